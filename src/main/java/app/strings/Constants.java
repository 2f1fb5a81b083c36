/*
 * Holds numeric layout values and two lookup tables, all read out of a packed text that is decoded
 * once when the class loads. The static block first builds packedText with decodeText, then
 * decodeIntTable turns it into intTable. It then copies entries of intTable into the public fields
 * and uses other entries both as indices and as values to fill transitions and levelWidths. Every
 * later read of those public fields sees only what that single pass stored.
 */
package app.strings;

public final class Constants {
    /**
     * Filled only by initPackedText and read only by decodeIntTable, so it must be set before the
     * table is decoded.
     */
    private static String packedText;
    /**
     * Every public value in this class is copied from, or indexed by, an entry of this table.
     */
    private static int[] intTable;

    /**
     * Sized by intTable[0]; each slot is chosen by one intTable entry and filled with another.
     */
    public static final int[] levelWidths;
    /**
     * Jagged table: the outer length is intTable[0], each filled row has intTable[9] columns, and
     * any outer slot the static block does not assign stays null.
     */
    public static final int[][] transitions;

    public static int rowOffset;
    public static int colOffset;

    public static int gapSize;

    public static int tileSpan;
    public static int barHeight;

    public static int baseX;
    public static int lineHeight;
    public static int stepCount;

    // Never assigned; only compared with itself in no-op guards.
    private static int zeroCheck;


    /**
     * Runs the byte input through decodeText; if the checksum fails, decodeText returns an empty
     * string and packedText is empty.
     */
    private static void initPackedText() {
        if (zeroCheck != zeroCheck) {
            int value = zeroCheck;
        }

        packedText = decodeText(new byte[]{});
    }

    private static void decodeIntTable() {
        if (zeroCheck != zeroCheck) {
            int value = zeroCheck;
        }
        String s = packedText;
        // Four chars make one int, so any one to three trailing chars are ignored, and an empty
        // string yields an empty table.
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // The first char of each group goes into the highest byte, so the four chars are read
            // in big-endian order.
            intTable[i] = (s.charAt(i * 4) << 24) |
                    (s.charAt(i * 4 + 1) << 16) |
                    (s.charAt(i * 4 + 2) << 8) |
                    s.charAt(i * 4 + 3);
        }
    }

    /**
     * Undoes a per-byte transform and then checks the result against the last two input bytes,
     * which hold a 16-bit checksum; only the bytes before those two are decoded.
     */
    private static String decodeText(byte[] data) {
        if (zeroCheck != zeroCheck) {
            int value = zeroCheck;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each output byte is the input byte XORed with (i * 13) and with one key byte, minus
            // a second key byte, taken mod 256; the two key indices differ for the same i.
            out[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF)
                    & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash in which each step multiplies by 31, adds the byte and keeps the low 16
            // bits, so the value always fits the two trailing bytes.
            checksum = checksum * 31 + (out[i] & 0xFF) & 0xFFFF;
        }
        // The two trailing bytes are read high byte first.
        int expected = ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF);
        if (checksum != expected) {
            // On a checksum mismatch, an empty string comes back instead of an exception.
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            // A failure while building the UTF-8 string also yields an empty string.
            return "";
        }
    }

    static {
        // The order is required: decodeIntTable reads packedText, and every line below reads
        // intTable.
        initPackedText();
        decodeIntTable();
        baseX = intTable[0];
        lineHeight = intTable[1];
        rowOffset = intTable[2];
        stepCount = intTable[3];
        colOffset = intTable[4];
        gapSize = intTable[5];
        tileSpan = intTable[6];
        barHeight = intTable[7];
        // Each row is indexed by an intTable entry; the rows set four columns, at indices
        // intTable[8], [10], [11] and [6], and leave every other column at 0.
        int[][] t = new int[intTable[0]][];

        // A fresh int array is all zeros, so this row and the one at t[intTable[11]] map every
        // column to 0.
        t[intTable[8]] = new int[intTable[9]];

        int[] row1 = new int[intTable[9]];
        row1[intTable[8]] = intTable[10];
        row1[intTable[10]] = intTable[10];
        row1[intTable[11]] = intTable[10];
        row1[intTable[6]] = intTable[10];
        t[intTable[10]] = row1;

        t[intTable[11]] = new int[intTable[9]];

        int[] row2 = new int[intTable[9]];
        row2[intTable[8]] = intTable[11];
        row2[intTable[10]] = intTable[11];
        row2[intTable[11]] = intTable[11];
        row2[intTable[6]] = intTable[11];
        t[intTable[6]] = row2;

        int[] row3 = new int[intTable[9]];
        row3[intTable[8]] = intTable[6];
        row3[intTable[10]] = intTable[6];
        row3[intTable[11]] = intTable[6];
        row3[intTable[6]] = intTable[6];
        t[intTable[9]] = row3;

        int[] row4 = new int[intTable[9]];
        row4[intTable[8]] = intTable[9];
        row4[intTable[10]] = intTable[13];
        row4[intTable[11]] = intTable[13];
        row4[intTable[6]] = intTable[9];
        t[intTable[12]] = row4;

        int[] row5 = new int[intTable[9]];
        row5[intTable[8]] = intTable[12];
        row5[intTable[10]] = intTable[12];
        row5[intTable[11]] = intTable[12];
        row5[intTable[6]] = intTable[13];
        t[intTable[7]] = row5;

        int[] row6 = new int[intTable[9]];
        row6[intTable[8]] = intTable[7];
        row6[intTable[10]] = intTable[7];
        row6[intTable[11]] = intTable[7];
        row6[intTable[6]] = intTable[12];
        t[intTable[14]] = row6;

        int[] row7 = new int[intTable[9]];
        row7[intTable[8]] = intTable[14];
        row7[intTable[10]] = intTable[14];
        row7[intTable[11]] = intTable[13];
        row7[intTable[6]] = intTable[13];
        t[intTable[15]] = row7;

        int[] row8 = new int[intTable[9]];
        row8[intTable[8]] = intTable[15];
        row8[intTable[10]] = intTable[15];
        row8[intTable[11]] = intTable[15];
        row8[intTable[6]] = intTable[14];
        t[intTable[16]] = row8;

        int[] row9 = new int[intTable[9]];
        row9[intTable[8]] = intTable[16];
        row9[intTable[10]] = intTable[13];
        row9[intTable[11]] = intTable[13];
        row9[intTable[6]] = intTable[15];
        t[intTable[17]] = row9;

        int[] row10 = new int[intTable[9]];
        row10[intTable[8]] = intTable[17];
        row10[intTable[10]] = intTable[13];
        row10[intTable[11]] = intTable[13];
        row10[intTable[6]] = intTable[16];
        t[intTable[18]] = row10;

        int[] row11 = new int[intTable[9]];
        row11[intTable[8]] = intTable[18];
        row11[intTable[10]] = intTable[13];
        row11[intTable[11]] = intTable[13];
        row11[intTable[6]] = intTable[13];
        t[intTable[19]] = row11;

        int[] row12 = new int[intTable[9]];
        row12[intTable[8]] = intTable[20];
        row12[intTable[10]] = intTable[20];
        row12[intTable[11]] = intTable[13];
        row12[intTable[6]] = intTable[13];
        t[intTable[20]] = row12;

        int[] row13 = new int[intTable[9]];
        row13[intTable[8]] = intTable[21];
        row13[intTable[10]] = intTable[21];
        row13[intTable[11]] = intTable[21];
        row13[intTable[6]] = intTable[13];
        t[intTable[21]] = row13;

        int[] row14 = new int[intTable[9]];
        row14[intTable[8]] = intTable[22];
        row14[intTable[10]] = intTable[22];
        row14[intTable[11]] = intTable[13];
        row14[intTable[6]] = intTable[13];
        t[intTable[22]] = row14;

        int[] row15 = new int[intTable[9]];
        row15[intTable[8]] = intTable[23];
        row15[intTable[10]] = intTable[23];
        row15[intTable[11]] = intTable[23];
        row15[intTable[6]] = intTable[13];
        t[intTable[23]] = row15;

        // Published only after every row has been placed.
        transitions = t;
        // Same outer length as transitions, intTable[0]; slots that are not assigned below keep 0.
        int[] lw = new int[intTable[0]];

        lw[intTable[8]] = intTable[24];
        lw[intTable[10]] = intTable[25];
        lw[intTable[11]] = intTable[26];
        lw[intTable[6]] = intTable[27];
        lw[intTable[9]] = intTable[27];
        lw[intTable[12]] = intTable[8];
        lw[intTable[7]] = intTable[28];
        lw[intTable[14]] = intTable[29];
        lw[intTable[15]] = intTable[30];
        lw[intTable[16]] = intTable[31];
        lw[intTable[17]] = intTable[8];
        lw[intTable[18]] = intTable[32];
        lw[intTable[19]] = intTable[32];
        lw[intTable[20]] = intTable[8];
        lw[intTable[21]] = intTable[33];
        lw[intTable[22]] = intTable[34];
        lw[intTable[23]] = intTable[35];
        levelWidths = lw;
    }
}
