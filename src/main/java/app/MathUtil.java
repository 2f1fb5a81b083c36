/*
 * Provides integer-only trigonometry, an integer distance, random numbers, a canvas reset,
 * countdown text and string splitting, all driven by one shared constants array. Class
 * initialization decodes an embedded byte table into a string and unpacks each four characters
 * into one constant. It then uses those constants as index/value pairs to fill a sine table
 * covering the first of four angle bands, and creates the shared Random. The cosine and tangent
 * tables stay null until initTables runs, so it must be called before cos, scaledCos or
 * arcTangentAngle. scaledSin, scaledCos, arcTangentAngle and the tangent table share one
 * fixed-point shift, constants[4].
 */
package app;

import java.util.Random;

public final class MathUtil {

    /**
     * Holds the decoded string; only unpackConstants reads it, once, during class initialization.
     */
    private static String encodedData;
    /**
     * Every bound, index, shift and fallback value in the class comes from here, so it must be
     * filled before any other static method runs; the static block guarantees that order.
     */
    private static int[] constants;
    /**
     * Null until initTables runs; it is then filled for indices constants[1] through constants[2]
     * by mirroring sinTable.
     */
    private static short[] cosTable;
    /**
     * Holds sin/cos ratios shifted left by constants[4] bits; it is searched linearly by
     * arcTangentAngle and filled only in initTables.
     */
    private static int[] tangentTable;
    /**
     * Holds values only for the first angle band; cos and sin derive every other band from it by
     * mirroring and negation.
     */
    private static short[] sinTable;
    /**
     * Created once at class initialization and shared by randomInt and randomRange.
     */
    private static Random random;
    private static int opFlag;

    /**
     * Folds the normalized angle into the tabled band: the second and third bands negate the table
     * value, and the second and fourth read it mirrored from the band's far edge. Throws
     * NullPointerException if initTables has not run, because cosTable is assigned only there.
     */
    public static final int cos(int angle) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        // The bounds checks below assume the angle is already in [0, constants[7]); an input that
        // normalizeAngle only partly reduces falls into the last branch and can index outside the
        // table.
        int normalizedAngle = normalizeAngle(angle);
        
        // The boundaries constants[2], constants[5], constants[6] and constants[7] split the
        // normalized range into four bands, tested in ascending order.
        if (normalizedAngle >= 0 && normalizedAngle < constants[2]) {
            return cosTable[normalizedAngle];
        } else if (normalizedAngle >= constants[2] && normalizedAngle < constants[5]) {
            // Mirrors around constants[5], so an angle just below it reads a small index near the
            // start of the table.
            return -cosTable[constants[5] - normalizedAngle];
        } else if (normalizedAngle >= constants[5] && normalizedAngle < constants[6]) {
            return -cosTable[normalizedAngle - constants[5]];
        } else {
            // Covers the fourth band, from constants[6] upward, by mirroring back from
            // constants[7].
            return cosTable[constants[7] - normalizedAngle];
        }
    }

    /**
     * Uses the same four bands as cos but with sine's signs: positive in the first two bands and
     * negated in the last two.
     */
    public static final int sin(int angle) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        int normalizedAngle = normalizeAngle(angle);
        
        if (normalizedAngle >= 0 && normalizedAngle < constants[2]) {
            return sinTable[normalizedAngle];
        } else if (normalizedAngle >= constants[2] && normalizedAngle < constants[5]) {
            // The second band mirrors the first, so sine stays positive here while cos turns
            // negative.
            return sinTable[constants[5] - normalizedAngle];
        } else if (normalizedAngle >= constants[5] && normalizedAngle < constants[6]) {
            // The third band reuses the table from its own start, with the sign flipped.
            return -sinTable[normalizedAngle - constants[5]];
        } else {
            return -sinTable[constants[7] - normalizedAngle];
        }
    }

    /**
     * Applies at most one subtraction and one addition of 360, so an input several turns away is
     * returned only partly reduced.
     */
    public static final int normalizeAngle(int angle) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        
        // The upper limit here is constants[7], while the shift applied is the literal 360.
        if (angle >= constants[7]) {
            angle -= 360;
        }
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    /**
     * Multiplies the table value by scale and shifts right by constants[4] to drop the fixed-point
     * fraction. Arithmetic shift rounds negatives downward, e.g. -3 >> 1 is -2, and a large scale
     * can overflow the int product before the shift.
     */
    public static int scaledSin(int angle, int scale) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        // sin normalizes the angle again; the outer call only matters for inputs that one pass
        // leaves out of range.
        return sin(normalizeAngle(angle)) * scale >> constants[4];
    }

    public static int scaledCos(int angle, int scale) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        return cos(normalizeAngle(angle)) * scale >> constants[4];
    }

    /**
     * Returns an angle in table units for the vector (x, y) by matching |y/x| against tangentTable
     * and then moving the result into the right band from the signs of x and y. It needs
     * initTables to have filled tangentTable first.
     */
    public static final int arcTangentAngle(int x, int y) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        
        // A vertical vector has no ratio; positive y maps to constants[2], and every other y,
        // including zero, maps to constants[6].
        if (x == 0) {
            return y > 0 ? constants[2] : constants[6];
        }
        
        // Uses the same constants[4] shift as tangentTable so the two are comparable. Integer
        // division truncates toward zero, e.g. 7/2 gives 3, and a large y can overflow the left
        // shift.
        int ratio = Math.abs((y << constants[4]) / x);
        int angle = constants[1];
        
        // Stops at the first angle whose tabled tangent reaches the ratio, so the result is
        // rounded up to the next tabled entry.
        while (angle <= constants[2] && tangentTable[angle] < ratio) {
            angle++;
        }
        
        // If no entry reaches the ratio, the search falls back to constants[1] instead of running
        // past the table.
        if (angle > constants[2]) {
            angle = constants[1];
        }
        
        // Second band: mirrored from constants[5].
        if (y >= 0 && x < 0) {
            angle = constants[5] - angle;
        }
        
        // Third band: both signs negative, so the first-band angle is moved by 180.
        if (y < 0 && x < 0) {
            angle += 180;
        }
        
        // Fourth band: mirrored back from constants[7].
        if (y < 0 && x >= 0) {
            angle = constants[7] - angle;
        }
        
        return angle;
    }

    /**
     * Returns the integer square root of the squared Euclidean distance between two points. Large
     * coordinate differences can overflow the int sum.
     */
    public static int distance(int x1, int y1, int x2, int y2) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        
        // Squares the differences before adding them; the sum is zero only when both points
        // coincide.
        int distSquared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        // Identical points return constants[1] at once, which also keeps the loop below from
        // dividing by a zero estimate.
        if (distSquared <= 0) {
            return constants[1];
        }
        
        // Integer square root by Newton's iteration
        int prevSqrt = (distSquared + constants[8]) / constants[9];
        int currentSqrt;
        
        // Runs at least one refinement step, starting from the seed computed from distSquared
        // above.
        do {
            currentSqrt = prevSqrt;
            // Each new estimate combines the old one divided by constants[9] with distSquared
            // divided by the old one shifted left by constants[8]. The loop ends when two
            // successive estimates differ by no more than constants[8].
            prevSqrt = currentSqrt / constants[9] + distSquared / (currentSqrt << constants[8]);
        } while (Math.abs(currentSqrt - prevSqrt) > constants[8]);
        
        return prevSqrt;
    }

    /**
     * Must run after class initialization, because it reads sinTable. Calling it again allocates
     * fresh cosTable and tangentTable arrays, both sized by constants[0].
     */
    public static void initTables() {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        
        cosTable = new short[constants[0]];
        tangentTable = new int[constants[0]];
        int maxAngle = constants[2];
        
        // Covers only the first band, constants[1] through constants[2] inclusive, which is all
        // that cos and arcTangentAngle index.
        for (int i = constants[1]; i <= maxAngle; i++) {
            // Cosine in the first band is sine read from the other end of the band.
            cosTable[i] = sinTable[maxAngle - i];
            
            // A zero cosine would divide by zero, so that entry gets constants[3] instead of a
            // computed ratio.
            if (cosTable[i] == 0) {
                tangentTable[i] = constants[3];
            } else {
                tangentTable[i] = (sinTable[i] << constants[4]) / cosTable[i];
            }
        }
    }

    /**
     * Returns a value in [0, maxValue); Random.nextInt throws IllegalArgumentException when
     * maxValue is zero or negative.
     */
    public static int randomInt(int maxValue) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        return random.nextInt(maxValue);
    }

    /**
     * Returns a value from min inclusive to max exclusive, e.g. (3, 7) yields 3 to 6; max must
     * exceed min or nextInt throws.
     */
    public static int randomRange(int min, int max) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        return min + random.nextInt(max - min);
    }

    /**
     * Negates non-positive values, so zero stays zero.
     */
    public static int absInt(int value) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        // Integer.MIN_VALUE comes back unchanged, because its negation overflows to itself.
        return value > 0 ? value : -value;
    }

    /**
     * Relies on Game.screenWidth and Game.screenHeight being set before it is called.
     */
    public static void resetPosition(Canvas2 canvas) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        // Passes the negated current offsets to translate, then sets a clip the size of the game
        // screen anchored at constants[1] on both axes.
        canvas.translate(-canvas.getOffsetX(), -canvas.getOffsetY());
        canvas.setClip(constants[1], constants[1], Game.screenWidth, Game.screenHeight);
    }

    /**
     * Builds countdown text from the seconds left until endTime plus offset, keeping only the two
     * largest nonzero units.
     */
    public static String formatRemaining(long endTime, int offset) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        
        // Division truncates, so 1999 ms left gives 1 second, and anything under a full second
        // gives 0.
        long remaining = (endTime + offset - System.currentTimeMillis()) / 1000L;
        
        // Anything at or past the deadline returns an empty string.
        if (remaining <= 0L) {
            return "";
        }
        
        long days = 0L;
        long hours = 0L;
        long minutes = remaining / 60L;
        long seconds = remaining;
        
        // Splits the total by its largest unit. For example, 3725 seconds gives hours 1 and
        // minutes (3725 % 3600) / 60 = 2. In the days branch, minutes and seconds keep their
        // initial whole-total values but are never read.
        if (remaining >= 86400L) {
            days = remaining / 86400L;
            hours = (remaining % 86400L) / 3600L;
        } else if (remaining >= 3600L) {
            hours = remaining / 3600L;
            minutes = (remaining % 3600L) / 60L;
        } else if (remaining >= 60L) {
            minutes = remaining / 60L;
            seconds = remaining % 60L;
        }
        
        // The unit chosen here must match the branch above: days pair with hours, hours with
        // minutes, minutes with seconds.
        if (days > 0L) {
            if (hours < 1L) {
                return days + "";
            } else if (hours < 10L) {
                return days + "" + hours + "";
            } else {
                return days + "" + hours + "";
            }
        } else if (hours > 0L) {
            if (minutes < 1L) {
                return hours + "";
            } else if (minutes < 10L) {
                return hours + "" + minutes + "";
            } else {
                return hours + "" + minutes + "";
            }
        } else if (minutes > 0L) {
            // Both arms build the same text; the comparison with 10 has no effect on the result.
            return seconds < 10L ? (minutes + "" + seconds + "") : (minutes + "" + seconds + "");
        } else {
            // Under a minute, a single-digit count gets a "0" prefix.
            return seconds < 10L ? ("0" + seconds + "") : (seconds + "");
        }
    }

    /**
     * Splits recursively. Each level takes the text up to the first delimiter, recurses on the
     * rest with index advanced by constants[8], and stores its piece on the way back. The
     * delimiter must be non-empty, or indexOf returns 0 and the input never shrinks. Recursion
     * depth grows with the number of delimiters.
     */
    public static String[] splitString(String input, String delimiter, int index) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        
        String[] result;
        int delimPos = input.indexOf(delimiter);
        int endPos;
        
        // Adjacent delimiters, or one at the end of the input, produce empty pieces rather than
        // being skipped.
        if (delimPos >= 0) {
            result = splitString(input.substring(delimPos + delimiter.length()), delimiter, index + constants[8]);
            endPos = delimPos;
        } else {
            // Only the deepest level allocates, sized from its own index, so the array length
            // follows from the number of pieces found.
            result = new String[index + constants[8]];
            endPos = input.length();
        }
        
        // Each level writes only its own slot; a top-level call with a nonzero index leaves the
        // lower slots null.
        result[index] = input.substring(constants[1], endPos);
        return result;
    }

    // Decodes the packed bytes; the last two bytes hold a 16-bit checksum of the result
    private static String decodeString(byte[] data) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        
        // The last two bytes are the checksum and are excluded from the payload; input shorter
        // than two bytes makes the length negative and the array allocation throws.
        int length = data.length - 2;
        byte[] bytes = new byte[length];
        byte[] key = new byte[]{};
        
        for (int i = 0; i < length; i++) {
            int op1 = data[i] & 255;
            int op2 = i * 13 & 255;
            int op3 = key[i * 7 + 3 & 15] & 255;
            int op4 = key[i & 15] & 255;
            bytes[i] = (byte) ((op1 ^ op2 ^ op3) - op4 & 255);
        }
        
        // Rolling hash over the decoded bytes, each step multiplying by 31, adding the unsigned
        // byte and keeping the low 16 bits.
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (bytes[i] & 255)) & 0xffff;
        }
        
        // The stored checksum is big-endian, high byte first; any mismatch returns an empty string
        // instead of partial text.
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }
        
        try {
            // The UTF-8 charset is always present on Java platforms, so the catch only guards the
            // checked exception.
            return new String(bytes, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs first in the static block; unpackConstants and everything after depend on encodedData.
     */
    private static void initEncodedData() {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        
        byte[] data = new byte[]{-69, -81, 0x2b, -116, -116, 0x55, 2, -26, 0x7b, 7, 99, 0x37, 7, 0x32, -7, 0x1b, -92, -126, 0x1c, 1, -68, 5, 0x6c, -106, 0x2b, 0x37, -115, -67, 0x76, -81, 0xb, -66, 0x1b, 0xf, -118, -103, 0x6c, -11, -94, 0x49, 0x1b, 0x67, -61, 0x7f, 0x26, -97, -40, 0x4a, -53, -33, -69, 5, 0x1c, -91, -14, 0x7b, -53, -105, 0x13, -101, 0x16, -49, -88, 0x28, -5, -17, 0x6b, -40, -52, -107, -62, 0x2d, -69, -57, 0x23, 0x48, -58, 0x3f, 0x78, 0x16, -85, -65, 0x1b, 0x6c, -4, 0x45, 0x12, -33, 0x6b, -9, 0x73, 0x44, -74, 0x6f, 0x48, -60, 0x5b, 0x4f, -53, 0x37, 0x3f, 0x35, 0x62, -122, 0x50, 0x27, -125, 0x31, -92, -1, 0x18, -68, 0xb, -35, 9, 0x21, 0x5c, -27, -113, -74, 0xb, 0x57, -18, -18, 0x56, -113, -24, 0x60, 0x3b, 0x2f, -85, -108, -103, -43, -126, 0x66, -52, -121, -29, 0x51, -37, 0x55, -72, 0x5c, -21, -55, 0x5b, -127, 0x3c, 0x58, 0x1a, 0x16, -85, -73, 0x42, -127, -10, 0x20, -125, 0xc, -101, -113, 0x1b, -79, -20, 0x6a, 0xc, -58, -101, -25, 0x2c, -15, -90, 0x10, 0x75, -4, 0x4b, 0x5c, 0x7f, -31, -100, 0x25, 0x47, -10, 0x4b, 0x16, 0x20, 0x21, -106, 0x4f, 0x3c, -84, 0x7b, 0x6c, 0x4d, 0x11, 0x4c, 0x15, 0x69, -90, 0x3b, 0x46, 0x32, 0x11, 0x46, -65, -18, -100, 0x2b, 0x3c, 0x59, -63, 0x7c, -59, -110, 0x6f, -21, 0x77, -116, 0xf, -90, -17, -56, 0x4c, -13, -49, 0x4b, 0x76, -22, 0x15, -30, 6, -37, -114, 3, -79, -27, -111, 0x2b, 0x3c, -117, -97, 0x11, -95, -36, 0x7a, -9, -71, -117, -41, 0x53, -58, -42, 0xf, 0x6b, 0x2b, 0xa, -81, 0x2b, -47, -32, 0x55, 2, -23, 0x36, -90, 0x63, -47, -122, 0x5c, 0x38, -36, 0x6a, -126, 0x2b, 1, -68, 5, 0x70, -106, 0x2b, 9, -77, 1, 0x76, -81, 0x29, -116, 0x1b, 0xd, -100, 0x31, 0x6c, -11, -126, 0x46, 0x1b, 0x59, -94, 0x71, 0x26, -97, -5, 0x7c, -53, -35, -51, 0x61, 0x1c, -91, -44, 0x76, -53, -87, 0x50, -95, 0x16, -49, -115, 0x2c, -5, -19, 0x30, -111, -52, -117, -84, 0x26, -69, -57, 120, -111, -58, 0x31, 0x10, 0x1c, -85, -65, 0x65, -63, -4, 0x5b, -104, -42, 0x6b, -9, 0x2a, -63, -74, 0x61, -118, 0x48, 0x5b, 0x4f, -53, -103, -84, 0x35, 0x64, 0x48, -23, 0x27, -125, 0x31, 0x5d, 0x5f, 0x18, -70, -55, -65, -5, 0x21, 0x5c, -45, -78, -74, 9, 0x29, 0, 0x61, 0x56, -113, -59, 0x6c, 0x3b, 0x2d, 0x69, -81, 0xc, -43, -126, 0x32, -5, -121, -99, 0x1e, -97, -1, -72, 0x5c, -74, -1, 0x5b, -121, -5, 0x29, -46, 0x16, -85, 0x65, 0x33, -127, -12, 0x62, 0x2b, 0xc, -101, -113, 0x7c, -79, -20, 0x6b, -25, 0x15, -101, -25, 0x43, -63, -90, 0x1f, 0x5a, 0x3b, -126, 0x5f, 0x3b, -31, -19, 0x25, 0x72, -5, 0x44, 0x17, -109, 0x21, -92, 0x4f, 0x28, -85, 0x4b, 0x6f, -21, 0x11, 0x3b, 0x15, 0x42, -85, 0x1f, 0x47, -93, 0x11, 0xa, -65, -8, -101, 0xc, 0x3f, -101, 0x41, 9, -59, -110, 0x5b, 0x39, 0x77, -13, 0x4e, 0x72, -17, -56, 0x4c, -116, -49, 0x4b, 0x74, 0x77, -75, -30, 6, 3, -89, 3, -66, -75, -33, -104, 0x3c, -62, -97, 0x7b, -92, 0x73, 0x65, 0x32, 0x36, 0x51, -41, 0x53, -18, -86, 0xf, 0x68, -20, -16, -81, 0x2b, -44, 0x3e, 0x55, 2, -26, -65, 7, 0x63, -34, 0xf, 0x7f, 0x38, -36, 0x26, 0x7f, -37, 4, 0x7a, -123, 0x52, -106, 0x2b, -11, -77, 1, 0x6b, -31, -128, -116, 0x1b, 0xf, -52, 0x31, 0x6c, -24, 100, -10, 0x1b, 0x67, -61, -79, 0x26, -97, -35, -70, 0x63, -33, -69, 0x61, 0x5d, -91, -14, 0x7b, -119, 0x37, 0x13, -95, 0x16, 1, -88, 0x2c, -8, 0x2d, -108, -111, -52, -107, -121, 0x26, -69, -8, 0x1d, 0x22, -58, 0x3f, 0x78, 0x58, -85, -65, 0x18, 7, 9, 0x45, 0x12, -42, -92, -9, 0x73, -50, 0x74, 0x2b, 0x48, -52, 0x5b, 0x31, -53, -15, -85, -24, -28, -122, 0x5b, 24, -66, -71, 0x66, 0x5f, 24, -12, 11, 0x1f, -8, -28, -50, -27, -78, -74, -64, 0x57, -45, 0x6e, -117, 0x32, -24, 0x6c, 0x3b, 0x55, -85, 0x51, 11, 8, 0x2a, 0x66, -5, -121, 0x56, 0x51, 6, -14, 0x7d, -31, -21, -1, 0x5b, -51, 0x3c, -123, -41, -37, 9, -73, 0x33, -127, -95, 0x2f, -120, 11, 0x58, 0x51, 11, -79, -20, 0x27, 0x22, -58, -106, -104, -107, -15, -90, 0x1f, 9, -4, 0x4b, 0x62, -8, 0x12, -100, 0x25, 0x72, -122, 0x4b, 0x17, -18, 0x6e, 0x26, 0x4f, 0x28, -84, 10, 0x6f, -21, 0x14, -117, -40, 0x42, -90, 0x3b, -87, -93, 0x11, 0x5b, -14, 0x4e, -100, 0x2b, 0x3f, -56, 0x41, 0x7c, -40, 0x57, -114, -21, 0x77, -13, -99, 0x36, -17, -51, -117, 0x11, -49, 0x4b, 0x71, 0x79, -75, -30, 11, -106, -29, 3, -79, -26, 0x25, -104, 0x3c, -120, 0x62, -67, -95, -36, 0x65, 0x5b, 0x36, -117, -24, 0x6e, -94, -42, 15, 0x68, -108, -69, -81, 0x37, -47, 0x7d, -114};
        // A failed checksum leaves encodedData empty, and the constants array built from it would
        // then have no entries.
        encodedData = decodeString(data);
    }

    // Packs each group of four characters of the decoded string into one int
    private static void unpackConstants() {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        
        String str = encodedData;
        // Characters beyond the last full group of four are ignored.
        int length = str.length() / 4;
        constants = new int[length];
        
        for (int i = 0; i < length; i++) {
            // Each character is shifted into place and ORed in, so the groups map cleanly to bytes
            // only while each char is at most 0xFF; wider chars overlap their neighbour's bits.
            constants[i] = (str.charAt(i * 4) << 24)
                         | (str.charAt(i * 4 + 1) << 16)
                         | (str.charAt(i * 4 + 2) << 8)
                         | str.charAt(i * 4 + 3);
        }
    }

    static {
        // Decoding must come before unpacking, and unpacking before the table fill below, because
        // each step reads the previous one's result.
        initEncodedData();
        unpackConstants();
        
        // Sized by constants[0], like cosTable and tangentTable; slots not assigned below stay
        // zero.
        short[] table = new short[constants[0]];
        
        // Each following line pairs an index constant with a value constant, narrowed to short.
        table[constants[1]] = (short) constants[1];
        table[constants[8]] = (short) constants[10];
        table[constants[9]] = (short) constants[11];
        table[constants[12]] = (short) constants[13];
        table[constants[14]] = (short) constants[15];
        table[constants[16]] = (short) constants[17];
        table[constants[18]] = (short) constants[19];
        table[constants[20]] = (short) constants[21];
        table[constants[22]] = (short) constants[23];
        table[constants[24]] = (short) constants[25];
        table[constants[4]] = (short) constants[26];
        table[constants[27]] = (short) constants[28];
        table[constants[29]] = (short) constants[30];
        table[constants[31]] = (short) constants[32];
        table[constants[33]] = (short) constants[34];
        table[constants[35]] = (short) constants[36];
        table[constants[37]] = (short) constants[38];
        table[constants[39]] = (short) constants[40];
        table[constants[10]] = (short) constants[41];
        table[constants[42]] = (short) constants[43];
        table[constants[44]] = (short) constants[45];
        table[constants[46]] = (short) constants[47];
        table[constants[48]] = (short) constants[49];
        table[constants[50]] = (short) constants[51];
        table[constants[52]] = (short) constants[53];
        table[constants[54]] = (short) constants[55];
        table[constants[56]] = (short) constants[57];
        table[constants[58]] = (short) constants[59];
        table[constants[60]] = (short) constants[61];
        table[constants[62]] = (short) constants[63];
        table[constants[64]] = (short) constants[65];
        table[constants[66]] = (short) constants[67];
        table[constants[68]] = (short) constants[69];
        table[constants[70]] = (short) constants[71];
        table[constants[72]] = (short) constants[73];
        table[constants[74]] = (short) constants[75];
        table[constants[11]] = (short) constants[76];
        table[constants[77]] = (short) constants[78];
        table[constants[79]] = (short) constants[80];
        table[constants[81]] = (short) constants[82];
        table[constants[83]] = (short) constants[84];
        table[constants[85]] = (short) constants[86];
        table[constants[87]] = (short) constants[88];
        table[constants[89]] = (short) constants[90];
        table[constants[91]] = (short) constants[92];
        table[constants[93]] = (short) constants[94];
        table[constants[95]] = (short) constants[96];
        table[constants[97]] = (short) constants[98];
        table[constants[99]] = (short) constants[100];
        table[constants[101]] = (short) constants[102];
        table[constants[103]] = (short) constants[104];
        table[constants[105]] = (short) constants[106];
        table[constants[107]] = (short) constants[108];
        table[constants[109]] = (short) constants[110];
        table[constants[13]] = (short) constants[111];
        table[constants[112]] = (short) constants[113];
        table[constants[114]] = (short) constants[115];
        table[constants[116]] = (short) constants[117];
        table[constants[118]] = (short) constants[119];
        table[constants[120]] = (short) constants[121];
        table[constants[122]] = (short) constants[123];
        table[constants[124]] = (short) constants[125];
        table[constants[126]] = (short) constants[127];
        table[constants[128]] = (short) constants[129];
        table[constants[130]] = (short) constants[131];
        table[constants[132]] = (short) constants[133];
        table[constants[134]] = (short) constants[135];
        table[constants[136]] = (short) constants[137];
        table[constants[138]] = (short) constants[139];
        table[constants[140]] = (short) constants[141];
        table[constants[142]] = (short) constants[143];
        table[constants[15]] = (short) constants[144];
        table[constants[145]] = (short) constants[146];
        table[constants[147]] = (short) constants[148];
        table[constants[149]] = (short) constants[150];
        table[constants[151]] = (short) constants[152];
        table[constants[153]] = (short) constants[154];
        table[constants[155]] = (short) constants[156];
        table[constants[157]] = (short) constants[158];
        table[constants[159]] = (short) constants[160];
        table[constants[161]] = (short) constants[162];
        table[constants[163]] = (short) constants[164];
        table[constants[165]] = (short) constants[166];
        table[constants[167]] = (short) constants[168];
        table[constants[169]] = (short) constants[170];
        table[constants[171]] = (short) constants[172];
        table[constants[173]] = (short) constants[174];
        table[constants[175]] = (short) constants[176];
        // Two distinct indices receive the same value, constants[176], here and on the line above.
        table[constants[177]] = (short) constants[176];
        table[constants[17]] = (short) constants[178];
        table[constants[2]] = (short) constants[178];
        
        // Only sinTable is published here; initTables builds the cosine and tangent tables
        // separately.
        sinTable = table;
        // Created last, after all table data is in place.
        random = new Random();
    }
}
