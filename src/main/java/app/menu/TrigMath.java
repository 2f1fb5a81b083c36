/*
 * Provides integer-only trigonometry and small game helpers as static methods: fixed-point sine
 * and cosine by table lookup, an inverse-tangent scan, an iterative integer distance, random
 * numbers, string splitting, countdown text and graphics recentering. The static initializer
 * decodes a byte table into packedData, packs that text into the constants array, fills sinTable
 * from index/value pairs taken from constants, then creates the shared Random. initTables must
 * then be called once to derive cosTable and tanTable from sinTable. sin, scaledSin and angleOf
 * read those two arrays and throw NullPointerException before it runs, while cos and scaledCos
 * need only the static initializer. The table size, most range bounds and the shift counts come
 * from constants rather than literals.
 */
package app.menu;

import java.util.Random;

public final class TrigMath
{
    /**
     * Holds fixed-point values only at the slots the static initializer writes; every other slot
     * keeps the default zero. cos reads it directly, and initTables derives the other two tables
     * from it.
     */
    private static short[] sinTable;
    /**
     * Null until initTables runs; slot i then holds sinTable's entry mirrored about index
     * constants[2], and sin reads its results from here.
     */
    private static short[] cosTable;
    /**
     * Null until initTables runs; slot i holds sinTable[i] shifted left by constants[4] and
     * divided by cosTable[i], or constants[3] where that divisor is zero. angleOf scans it upward
     * and stops at the first entry that reaches the slope, so the order of its values decides the
     * angle found.
     */
    private static int[] tanTable;
    /**
     * One generator, created without a fixed seed and shared by randomInRange and randomInt.
     */
    private static Random random;
    /**
     * Filled by initConstants, one entry per four chars of packedData; entry 0 sizes the tables,
     * and the other entries serve as table indices, table values, range bounds and shift counts.
     */
    private static int[] constants;
    /**
     * Decoded text produced by initPackedData and read only by initConstants.
     */
    private static String packedData;
    // only read by self-comparisons that are always false
    private static int guard;
    
    static {
        // Order matters: initConstants reads packedData, and every statement after it indexes
        // constants, so both must finish before the table is touched.
        initPackedData();
        initConstants();
        // Each statement stores the value at one constants index into the slot named by another.
        // Slots no statement names stay zero, and the last four statements write only two distinct
        // values into four slots.
        sinTable = new short[TrigMath.constants[0]];
        sinTable[TrigMath.constants[1]] = (short)TrigMath.constants[1];
        sinTable[TrigMath.constants[8]] = (short)TrigMath.constants[10];
        sinTable[TrigMath.constants[9]] = (short)TrigMath.constants[11];
        sinTable[TrigMath.constants[12]] = (short)TrigMath.constants[13];
        sinTable[TrigMath.constants[14]] = (short)TrigMath.constants[15];
        sinTable[TrigMath.constants[16]] = (short)TrigMath.constants[17];
        sinTable[TrigMath.constants[18]] = (short)TrigMath.constants[19];
        sinTable[TrigMath.constants[20]] = (short)TrigMath.constants[21];
        sinTable[TrigMath.constants[22]] = (short)TrigMath.constants[23];
        sinTable[TrigMath.constants[24]] = (short)TrigMath.constants[25];
        sinTable[TrigMath.constants[4]] = (short)TrigMath.constants[26];
        sinTable[TrigMath.constants[27]] = (short)TrigMath.constants[28];
        sinTable[TrigMath.constants[29]] = (short)TrigMath.constants[30];
        sinTable[TrigMath.constants[31]] = (short)TrigMath.constants[32];
        sinTable[TrigMath.constants[33]] = (short)TrigMath.constants[34];
        sinTable[TrigMath.constants[35]] = (short)TrigMath.constants[36];
        sinTable[TrigMath.constants[37]] = (short)TrigMath.constants[38];
        sinTable[TrigMath.constants[39]] = (short)TrigMath.constants[40];
        sinTable[TrigMath.constants[10]] = (short)TrigMath.constants[41];
        sinTable[TrigMath.constants[42]] = (short)TrigMath.constants[43];
        sinTable[TrigMath.constants[44]] = (short)TrigMath.constants[45];
        sinTable[TrigMath.constants[46]] = (short)TrigMath.constants[47];
        sinTable[TrigMath.constants[48]] = (short)TrigMath.constants[49];
        sinTable[TrigMath.constants[50]] = (short)TrigMath.constants[51];
        sinTable[TrigMath.constants[52]] = (short)TrigMath.constants[53];
        sinTable[TrigMath.constants[54]] = (short)TrigMath.constants[55];
        sinTable[TrigMath.constants[56]] = (short)TrigMath.constants[57];
        sinTable[TrigMath.constants[58]] = (short)TrigMath.constants[59];
        sinTable[TrigMath.constants[60]] = (short)TrigMath.constants[61];
        sinTable[TrigMath.constants[62]] = (short)TrigMath.constants[63];
        sinTable[TrigMath.constants[64]] = (short)TrigMath.constants[65];
        sinTable[TrigMath.constants[66]] = (short)TrigMath.constants[67];
        sinTable[TrigMath.constants[68]] = (short)TrigMath.constants[69];
        sinTable[TrigMath.constants[70]] = (short)TrigMath.constants[71];
        sinTable[TrigMath.constants[72]] = (short)TrigMath.constants[73];
        sinTable[TrigMath.constants[74]] = (short)TrigMath.constants[75];
        sinTable[TrigMath.constants[11]] = (short)TrigMath.constants[76];
        sinTable[TrigMath.constants[77]] = (short)TrigMath.constants[78];
        sinTable[TrigMath.constants[79]] = (short)TrigMath.constants[80];
        sinTable[TrigMath.constants[81]] = (short)TrigMath.constants[82];
        sinTable[TrigMath.constants[83]] = (short)TrigMath.constants[84];
        sinTable[TrigMath.constants[85]] = (short)TrigMath.constants[86];
        sinTable[TrigMath.constants[87]] = (short)TrigMath.constants[88];
        sinTable[TrigMath.constants[89]] = (short)TrigMath.constants[90];
        sinTable[TrigMath.constants[91]] = (short)TrigMath.constants[92];
        sinTable[TrigMath.constants[93]] = (short)TrigMath.constants[94];
        sinTable[TrigMath.constants[95]] = (short)TrigMath.constants[96];
        sinTable[TrigMath.constants[97]] = (short)TrigMath.constants[98];
        sinTable[TrigMath.constants[99]] = (short)TrigMath.constants[100];
        sinTable[TrigMath.constants[101]] = (short)TrigMath.constants[102];
        sinTable[TrigMath.constants[103]] = (short)TrigMath.constants[104];
        sinTable[TrigMath.constants[105]] = (short)TrigMath.constants[106];
        sinTable[TrigMath.constants[107]] = (short)TrigMath.constants[108];
        sinTable[TrigMath.constants[109]] = (short)TrigMath.constants[110];
        sinTable[TrigMath.constants[13]] = (short)TrigMath.constants[111];
        sinTable[TrigMath.constants[112]] = (short)TrigMath.constants[113];
        sinTable[TrigMath.constants[114]] = (short)TrigMath.constants[115];
        sinTable[TrigMath.constants[116]] = (short)TrigMath.constants[117];
        sinTable[TrigMath.constants[118]] = (short)TrigMath.constants[119];
        sinTable[TrigMath.constants[120]] = (short)TrigMath.constants[121];
        sinTable[TrigMath.constants[122]] = (short)TrigMath.constants[123];
        sinTable[TrigMath.constants[124]] = (short)TrigMath.constants[125];
        sinTable[TrigMath.constants[126]] = (short)TrigMath.constants[127];
        sinTable[TrigMath.constants[128]] = (short)TrigMath.constants[129];
        sinTable[TrigMath.constants[130]] = (short)TrigMath.constants[131];
        sinTable[TrigMath.constants[132]] = (short)TrigMath.constants[133];
        sinTable[TrigMath.constants[134]] = (short)TrigMath.constants[135];
        sinTable[TrigMath.constants[136]] = (short)TrigMath.constants[137];
        sinTable[TrigMath.constants[138]] = (short)TrigMath.constants[139];
        sinTable[TrigMath.constants[140]] = (short)TrigMath.constants[141];
        sinTable[TrigMath.constants[142]] = (short)TrigMath.constants[143];
        sinTable[TrigMath.constants[15]] = (short)TrigMath.constants[144];
        sinTable[TrigMath.constants[145]] = (short)TrigMath.constants[146];
        sinTable[TrigMath.constants[147]] = (short)TrigMath.constants[148];
        sinTable[TrigMath.constants[149]] = (short)TrigMath.constants[150];
        sinTable[TrigMath.constants[151]] = (short)TrigMath.constants[152];
        sinTable[TrigMath.constants[153]] = (short)TrigMath.constants[154];
        sinTable[TrigMath.constants[155]] = (short)TrigMath.constants[156];
        sinTable[TrigMath.constants[157]] = (short)TrigMath.constants[158];
        sinTable[TrigMath.constants[159]] = (short)TrigMath.constants[160];
        sinTable[TrigMath.constants[161]] = (short)TrigMath.constants[162];
        sinTable[TrigMath.constants[163]] = (short)TrigMath.constants[164];
        sinTable[TrigMath.constants[165]] = (short)TrigMath.constants[166];
        sinTable[TrigMath.constants[167]] = (short)TrigMath.constants[168];
        sinTable[TrigMath.constants[169]] = (short)TrigMath.constants[170];
        sinTable[TrigMath.constants[171]] = (short)TrigMath.constants[172];
        sinTable[TrigMath.constants[173]] = (short)TrigMath.constants[174];
        sinTable[TrigMath.constants[175]] = (short)TrigMath.constants[176];
        sinTable[TrigMath.constants[177]] = (short)TrigMath.constants[176];
        sinTable[TrigMath.constants[17]] = (short)TrigMath.constants[178];
        sinTable[TrigMath.constants[2]] = (short)TrigMath.constants[178];
        TrigMath.random = new Random();
    }
    
    // XOR-decodes the bytes and checks the trailing 16-bit checksum
    private static String decodeString(final byte[] array) {
        if (TrigMath.guard != TrigMath.guard) {
            final int guardCopy = TrigMath.guard;
        }
        // The final two bytes are not payload; they carry the expected checksum, high byte first.
        // An input shorter than two bytes makes length negative, and the array allocation then
        // throws NegativeArraySizeException.
        final int length = array.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = new byte[0];
        // The i*13 term makes each output byte depend on its position, so one input byte value
        // decodes differently at different offsets.
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        // Rolling hash kept to 16 bits: for decoded bytes {1, 2} it goes 0*31+1 = 1, then 1*31+2 =
        // 33, so the trailer must be the bytes 0x00 and 0x21.
        for (int j = 0; j < length; ++j) {
            checksum = ((checksum * 31 + (decoded[j] & 0xFF)) & 0xFFFF);
        }
        final int expected = ((array[length] & 0xFF) << 8) | (array[length + 1] & 0xFF);
        // A mismatch returns an empty string instead of throwing, so the empty result is the only
        // sign of a bad table.
        if (checksum != expected) {
            return "";
        }
        try {
            // Any exception from the UTF-8 conversion also collapses to the empty string.
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    /**
     * Normalizes the angle, picks one of four ranges bounded by constants[2], constants[5] and
     * constants[6], and reads cosTable either at an offset or mirrored from constants[5] or
     * constants[7]. Results in the middle two ranges are negated, and all results keep the
     * fixed-point scale of the table.
     */
    public static final int sin(final int angle) {
        if (TrigMath.guard != TrigMath.guard) {
            final int guardCopy = TrigMath.guard;
        }
        final int degrees;
        if ((degrees = normalizeDegrees(angle)) >= 0 && degrees < TrigMath.constants[2]) {
            return TrigMath.cosTable[degrees];
        }
        if (degrees >= TrigMath.constants[2] && degrees < TrigMath.constants[5]) {
            return -TrigMath.cosTable[TrigMath.constants[5] - degrees];
        }
        if (degrees >= TrigMath.constants[5] && degrees < TrigMath.constants[6]) {
            return -TrigMath.cosTable[degrees - TrigMath.constants[5]];
        }
        return TrigMath.cosTable[TrigMath.constants[7] - degrees];
    }
    
    /**
     * Makes at most one correction each way with no loop: a value at or above constants[7] loses
     * 360 once, and a negative value gains 360 once. An input more than one turn outside the range
     * therefore comes back still out of range.
     */
    public static final int normalizeDegrees(int angle) {
        if (TrigMath.guard != TrigMath.guard) {
            final int guardCopy = TrigMath.guard;
        }
        if (angle >= TrigMath.constants[7]) {
            angle -= 360;
        }
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }
    
    /**
     * Works from the squared distance between the two points and refines an integer estimate from
     * it by iteration, without floating point.
     */
    public static int distance(final int x1, final int y1, final int x2, final int y2) {
        if (TrigMath.guard != TrigMath.guard) {
            final int guardCopy = TrigMath.guard;
        }
        final int squared;
        // A zero squared distance returns constants[1] at once. So does a negative sum, which
        // occurs when the squared terms overflow int for coordinates far apart.
        if ((squared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) <= 0) {
            return TrigMath.constants[1];
        }
        // Starting guess is the squared distance plus constants[8], divided by constants[9].
        int estimate = (squared + TrigMath.constants[8]) / TrigMath.constants[9];
        int previous;
        // Each round adds the previous estimate divided by constants[9] to the squared distance
        // divided by the estimate shifted left by constants[8]. The loop ends once two successive
        // estimates differ by at most constants[8].
        do {
            previous = estimate;
            estimate = estimate / TrigMath.constants[9] + squared / (estimate << TrigMath.constants[8]);
        } while (Math.abs(previous - estimate) > TrigMath.constants[8]);
        return estimate;
    }
    
    /**
     * Returns a value from min inclusive to max exclusive; for example, min 5 and max 8 give 5, 6
     * or 7. Random.nextInt throws IllegalArgumentException unless max is greater than min.
     */
    public static int randomInRange(final int min, final int max) {
        if (TrigMath.guard != TrigMath.guard) {
            final int guardCopy = TrigMath.guard;
        }
        return min + TrigMath.random.nextInt(max - min);
    }
    
    /**
     * Follows the same four ranges as sin but reads sinTable, so it works before initTables. The
     * first two ranges return positive entries, with the second mirrored from constants[5]. The
     * last two return negated entries, with the fourth mirrored from constants[7].
     */
    public static final int cos(int angle) {
        if (TrigMath.guard != TrigMath.guard) {
            final int guardCopy = TrigMath.guard;
        }
        final int degrees;
        if ((degrees = normalizeDegrees(angle)) >= 0 && degrees < TrigMath.constants[2]) {
            return TrigMath.sinTable[degrees];
        }
        if (degrees >= TrigMath.constants[2] && degrees < TrigMath.constants[5]) {
            return TrigMath.sinTable[TrigMath.constants[5] - degrees];
        }
        if (degrees >= TrigMath.constants[5] && degrees < TrigMath.constants[6]) {
            return -TrigMath.sinTable[degrees - TrigMath.constants[5]];
        }
        return -TrigMath.sinTable[TrigMath.constants[7] - degrees];
    }
    
    /**
     * Multiplication binds before the shift, so the fixed-point value is scaled by length first
     * and its fraction bits are then dropped by constants[4]. The arithmetic shift rounds toward
     * negative infinity, so a negative product comes out one lower than truncation whenever
     * nonzero bits are dropped.
     */
    public static int scaledSin(final int angle, final int length) {
        if (TrigMath.guard != TrigMath.guard) {
            final int guardCopy = TrigMath.guard;
        }
        return sin(normalizeDegrees(angle)) * length >> TrigMath.constants[4];
    }
    
    /**
     * Zero and negative inputs are negated; Integer.MIN_VALUE comes back unchanged because its
     * negation overflows.
     */
    public static int abs(int value) {
        if (TrigMath.guard != TrigMath.guard) {
            final int guardCopy = TrigMath.guard;
        }
        if (value > 0) {
            return value;
        }
        return -value;
    }
    
    /**
     * Turns a direction vector into an angle in two steps: it finds the first-quadrant angle whose
     * tangent matches the slope, then places that angle in the quadrant given by the signs of dx
     * and dy.
     */
    public static final int angleOf(final int dx, final int dy) {
        if (TrigMath.guard != TrigMath.guard) {
            final int guardCopy = TrigMath.guard;
        }
        // A vertical vector cannot be divided by dx. Positive dy gives constants[2], while
        // negative dy and the zero vector both give constants[6].
        if (dx == 0) {
            if (dy > 0) {
                return TrigMath.constants[2];
            }
            return TrigMath.constants[6];
        }
        else {
            // Slope as a fixed-point ratio that uses the same constants[4] shift as tanTable. Its
            // absolute value keeps the scan in the first quadrant, and a large dy can overflow the
            // shift.
            final int abs = Math.abs((dy << TrigMath.constants[4]) / dx);
            int angle;
            // Linear scan from constants[1] for the first tangent that reaches the slope. If no
            // entry up to constants[2] reaches it, the angle falls back to constants[1].
            for (angle = TrigMath.constants[1]; angle <= TrigMath.constants[2] && TrigMath.tanTable[angle] < abs; ++angle) {}
            if (angle > TrigMath.constants[2]) {
                angle = TrigMath.constants[1];
            }
            // Quadrant correction: dx negative with dy non-negative reflects about constants[5];
            // both negative adds half a turn; dy negative with dx non-negative reflects about
            // constants[7].
            if (dy >= 0 && dx < 0) {
                angle = TrigMath.constants[5] - angle;
            }
            if (dy < 0 && dx < 0) {
                angle += 180;
            }
            if (dy < 0 && dx >= 0) {
                angle = TrigMath.constants[7] - angle;
            }
            return angle;
        }
    }
    
    /**
     * Splits text at each occurrence of separator with one recursive call per occurrence. The
     * array is allocated only in the deepest call, once the number of pieces is known, and each
     * call writes its leading piece at its own count on the way back.
     */
    public static String[] splitString(final String text, final String separator, final int count) {
        if (TrigMath.guard != TrigMath.guard) {
            final int guardCopy = TrigMath.guard;
        }
        int index;
        String[] parts;
        // Each level passes count advanced by constants[8], so later pieces land at larger
        // indices. Indices below the caller's starting count are never written and stay null.
        if ((index = text.indexOf(separator)) >= 0) {
            parts = splitString(text.substring(index + separator.length()), separator, count + TrigMath.constants[8]);
        }
        else {
            parts = new String[count + TrigMath.constants[8]];
            // No separator is left, so the whole remaining text becomes the last piece.
            index = text.length();
        }
        parts[count] = text.substring(TrigMath.constants[1], index);
        return parts;
    }
    
    /**
     * Converts the time left until startTime plus duration milliseconds into text of at most two
     * units, chosen by size: days with hours, hours with minutes, minutes with seconds, or seconds
     * alone.
     */
    public static String formatCountdown(final long startTime, final int duration) {
        if (TrigMath.guard != TrigMath.guard) {
            final int guardCopy = TrigMath.guard;
        }
        final long remaining;
        // Whole seconds remaining, truncated toward zero; a timer that has run out, or has under a
        // second left, returns the empty string.
        if ((remaining = (startTime + duration - System.currentTimeMillis()) / 1000L) <= 0L) {
            return "";
        }
        long hours = 0L;
        long days = 0L;
        long minutes = remaining / 60L;
        long seconds = remaining;
        // Only the branch for the largest unit recomputes the numbers it prints. Below one minute
        // none of them runs, so seconds keeps the full remaining value and minutes stays 0.
        if (remaining >= 86400L) {
            days = remaining / 86400L;
            hours = remaining % 86400L / 3600L;
        }
        else if (remaining >= 3600L) {
            hours = remaining / 3600L;
            minutes = remaining % 3600L / 60L;
        }
        else if (remaining >= 60L) {
            minutes = remaining / 60L;
            seconds = remaining % 60L;
        }
        // Example: 90000 seconds gives 90000 / 86400 = 1 day and 90000 % 86400 / 3600 = 1 hour, so
        // this branch is taken with hours equal to 1.
        if (days > 0L) {
            if (hours < 1L) {
                return days + "";
            }
            if (hours < 10L) {
                return days + "" + hours + "";
            }
            return days + "" + hours + "";
        }
        else if (hours > 0L) {
            if (minutes < 1L) {
                return hours + "";
            }
            if (minutes < 10L) {
                return hours + "" + minutes + "";
            }
            return hours + "" + minutes + "";
        }
        else {
            if (minutes > 0L) {
                if (seconds < 10L) {
                    return minutes + "" + seconds + "";
                }
                return minutes + "" + seconds + "";
            }
            else {
                // Below ten seconds a leading zero is added, so 7 seconds left yields 07.
                if (seconds < 10L) {
                    return "0" + seconds + "";
                }
                return seconds + "";
            }
        }
    }
    
    // packs every four chars of the decoded string into one int
    private static void initConstants() {
        if (TrigMath.guard != TrigMath.guard) {
            final int guardCopy = TrigMath.guard;
        }
        final String packedData = TrigMath.packedData;
        // Trailing chars that do not fill a group of four are dropped by the integer division
        // below.
        final int length = packedData.length();
        TrigMath.constants = new int[length / 4];
        final int count = TrigMath.constants.length;
        for (int i = 0; i < count; ++i) {
            // Each char is promoted to a 16-bit int before shifting, so a char above 0xFF would
            // spill into the neighbouring byte through the OR. Chars 0, 0, 1 and 44 give 256 + 44
            // = 300.
            TrigMath.constants[i] = (packedData.charAt(i * 4) << 24 | packedData.charAt(i * 4 + 1) << 16 | packedData.charAt(i * 4 + 2) << 8 | packedData.charAt(i * 4 + 3));
        }
    }
    
    /**
     * Runs the embedded byte table through decodeString; the static initializer calls this first
     * because initConstants depends on its result.
     */
    private static void initPackedData() {
        if (TrigMath.guard != TrigMath.guard) {
            final int guardCopy = TrigMath.guard;
        }
        // The last two bytes of this array are the checksum trailer that decodeString verifies.
        TrigMath.packedData = decodeString(new byte[] {
            -69, -81, 43, -116, -116, 85, 2, -26, 123, 7,
            99, 55, 7, 50, -7, 27, -92, -126, 28, 1,
            -68, 5, 108, -106, 43, 55, -115, -67, 118, -81,
            11, -66, 27, 15, -118, -103, 108, -11, -94, 73,
            27, 103, -61, 127, 38, -97, -40, 74, -53, -33,
            -69, 5, 28, -91, -14, 123, -53, -105, 19, -101,
            22, -49, -88, 40, -5, -17, 107, -40, -52, -107,
            -62, 45, -69, -57, 35, 72, -58, 63, 120, 22,
            -85, -65, 27, 108, -4, 69, 18, -33, 107, -9,
            115, 68, -74, 111, 72, -60, 91, 79, -53, 55,
            63, 53, 98, -122, 80, 39, -125, 49, -92, -1,
            24, -68, 11, -35, 9, 33, 92, -27, -113, -74,
            11, 87, -18, -18, 86, -113, -24, 96, 59, 47,
            -85, -108, -103, -43, -126, 102, -52, -121, -29, 81,
            -37, 85, -72, 92, -21, -55, 91, -127, 60, 88,
            26, 22, -85, -73, 66, -127, -10, 32, -125, 12,
            -101, -113, 27, -79, -20, 106, 12, -58, -101, -25,
            44, -15, -90, 16, 117, -4, 75, 92, 127, -31,
            -100, 37, 71, -10, 75, 22, 32, 33, -106, 79,
            60, -84, 123, 108, 77, 17, 76, 21, 105, -90,
            59, 70, 50, 17, 70, -65, -18, -100, 43, 60,
            89, -63, 124, -59, -110, 111, -21, 119, -116, 15,
            -90, -17, -56, 76, -13, -49, 75, 118, -22, 21,
            -30, 6, -37, -114, 3, -79, -27, -111, 43, 60,
            -117, -97, 17, -95, -36, 122, -9, -71, -117, -41,
            83, -58, -42, 15, 107, 43, 10, -81, 43, -47,
            -32, 85, 2, -23, 54, -90, 99, -47, -122, 92,
            56, -36, 106, -126, 43, 1, -68, 5, 112, -106,
            43, 9, -77, 1, 118, -81, 41, -116, 27, 13,
            -100, 49, 108, -11, -126, 70, 27, 89, -94, 113,
            38, -97, -5, 124, -53, -35, -51, 97, 28, -91,
            -44, 118, -53, -87, 80, -95, 22, -49, -115, 44,
            -5, -19, 48, -111, -52, -117, -84, 38, -69, -57,
            120, -111, -58, 49, 16, 28, -85, -65, 101, -63,
            -4, 91, -104, -42, 107, -9, 42, -63, -74, 97,
            -118, 72, 91, 79, -53, -103, -84, 53, 100, 72,
            -23, 39, -125, 49, 93, 95, 24, -70, -55, -65,
            -5, 33, 92, -45, -78, -74, 9, 41, 0, 97,
            86, -113, -59, 108, 59, 45, 105, -81, 12, -43,
            -126, 50, -5, -121, -99, 30, -97, -1, -72, 92,
            -74, -1, 91, -121, -5, 41, -46, 22, -85, 101,
            51, -127, -12, 98, 43, 12, -101, -113, 124, -79,
            -20, 107, -25, 21, -101, -25, 67, -63, -90, 31,
            90, 59, -126, 95, 59, -31, -19, 37, 114, -5,
            68, 23, -109, 33, -92, 79, 40, -85, 75, 111,
            -21, 17, 59, 21, 66, -85, 31, 71, -93, 17,
            10, -65, -8, -101, 12, 63, -101, 65, 9, -59,
            -110, 91, 57, 119, -13, 78, 114, -17, -56, 76,
            -116, -49, 75, 116, 119, -75, -30, 6, 3, -89,
            3, -66, -75, -33, -104, 60, -62, -97, 123, -92,
            115, 101, 50, 54, 81, -41, 83, -18, -86, 15,
            104, -20, -16, -81, 43, -44, 62, 85, 2, -26,
            -65, 7, 99, -34, 15, 127, 56, -36, 38, 127,
            -37, 4, 122, -123, 82, -106, 43, -11, -77, 1,
            107, -31, -128, -116, 27, 15, -52, 49, 108, -24,
            100, -10, 27, 103, -61, -79, 38, -97, -35, -70,
            99, -33, -69, 97, 93, -91, -14, 123, -119, 55,
            19, -95, 22, 1, -88, 44, -8, 45, -108, -111,
            -52, -107, -121, 38, -69, -8, 29, 34, -58, 63,
            120, 88, -85, -65, 24, 7, 9, 69, 18, -42,
            -92, -9, 115, -50, 116, 43, 72, -52, 91, 49,
            -53, -15, -85, -24, -28, -122, 91, 24, -66, -71,
            102, 95, 24, -12, 11, 31, -8, -28, -50, -27,
            -78, -74, -64, 87, -45, 110, -117, 50, -24, 108,
            59, 85, -85, 81, 11, 8, 42, 102, -5, -121,
            86, 81, 6, -14, 125, -31, -21, -1, 91, -51,
            60, -123, -41, -37, 9, -73, 51, -127, -95, 47,
            -120, 11, 88, 81, 11, -79, -20, 39, 34, -58,
            -106, -104, -107, -15, -90, 31, 9, -4, 75, 98,
            -8, 18, -100, 37, 114, -122, 75, 23, -18, 110,
            38, 79, 40, -84, 10, 111, -21, 20, -117, -40,
            66, -90, 59, -87, -93, 17, 91, -14, 78, -100,
            43, 63, -56, 65, 124, -40, 87, -114, -21, 119,
            -13, -99, 54, -17, -51, -117, 17, -49, 75, 113,
            121, -75, -30, 11, -106, -29, 3, -79, -26, 37,
            -104, 60, -120, 98, -67, -95, -36, 101, 91, 54,
            -117, -24, 110, -94, -42, 15, 104, -108, -69, -81,
            55, -47, 125, -114 });
    }
    
    /**
     * Returns a value from 0 to bound minus one; Random.nextInt throws IllegalArgumentException
     * for a bound of zero or less.
     */
    public static int randomInt(final int bound) {
        if (TrigMath.guard != TrigMath.guard) {
            final int guardCopy = TrigMath.guard;
        }
        return TrigMath.random.nextInt(bound);
    }
    
    /**
     * Uses the same fixed-point scaling as scaledSin but goes through cos, so it does not depend
     * on initTables.
     */
    public static int scaledCos(final int angle, final int length) {
        if (TrigMath.guard != TrigMath.guard) {
            final int guardCopy = TrigMath.guard;
        }
        return cos(normalizeDegrees(angle)) * length >> TrigMath.constants[4];
    }
    
    /**
     * Translates by the negation of the offsets reported by getTranslateX and getTranslateY. It
     * then sets the clip to GameScreen.screenWidth by GameScreen.screenHeight, starting at
     * constants[1] on both axes.
     */
    public static void recenter(final ScaledGraphics scaledGraphics) {
        if (TrigMath.guard != TrigMath.guard) {
            final int guardCopy = TrigMath.guard;
        }
        scaledGraphics.translate(-scaledGraphics.getTranslateX(), -scaledGraphics.getTranslateY());
        scaledGraphics.setClip(TrigMath.constants[1], TrigMath.constants[1], GameScreen.screenWidth, GameScreen.screenHeight);
    }
    
    /**
     * Builds cosTable and tanTable from sinTable. Call it after class initialization and before
     * sin, scaledSin or angleOf, which read these arrays; calling it again replaces both arrays
     * with fresh copies.
     */
    public static void initTables() {
        if (TrigMath.guard != TrigMath.guard) {
            final int guardCopy = TrigMath.guard;
        }
        TrigMath.cosTable = new short[TrigMath.constants[0]];
        TrigMath.tanTable = new int[TrigMath.constants[0]];
        // Only indices constants[1] through constants[2] inclusive are filled; higher slots of
        // both new arrays stay zero.
        for (int i = TrigMath.constants[1]; i <= TrigMath.constants[2]; ++i) {
            // Reads sinTable backward from constants[2]; for example, cosTable[constants[2]] is
            // sinTable[0].
            TrigMath.cosTable[i] = TrigMath.sinTable[TrigMath.constants[2] - i];
            // A zero divisor gets the fixed value constants[3] instead of a division, so the scan
            // in angleOf still finds an entry at that index.
            if (TrigMath.cosTable[i] == 0) {
                TrigMath.tanTable[i] = TrigMath.constants[3];
            }
            else {
                TrigMath.tanTable[i] = (TrigMath.sinTable[i] << TrigMath.constants[4]) / TrigMath.cosTable[i];
            }
        }
    }
}
