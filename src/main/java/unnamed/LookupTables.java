/*
 * Builds read-only lookup data when the class loads, from one packed string of integers.
 * initConstants turns an embedded byte array into that string after checking a two-byte checksum.
 * parseConstants then splits the string into ints, four characters at a time. The static block
 * copies chosen entries into the public scalar fields, a two-level table of constants[0] rows, and
 * a parallel array of the same length. Both steps must run, in that order, before anything reads
 * constants, because every value and index below is taken from it.
 */
package unnamed;

public final class LookupTables {
    public static int lastColumn;
    public static int spacing;
    public static int baseValue;
    public static int rowCount;
    private static int guard;

    public static int stepSize;
    /**
     * Holds the unpacked integers; the static block reads indices up to 35, so it must hold at
     * least 36 entries.
     */
    private static int[] constants;
    /**
     * Same length as layerImageIds and filled at the same row indices, so rowValues[r] sits beside
     * layerImageIds[r].
     */
    public static final int[] rowValues;
    /**
     * Indexed first by row, then by one of the four column indices constants[8], [10], [11] and
     * [6]; rows the static block never assigns stay null, and rows it allocates but does not fill
     * hold zeros.
     */
    public static final int[][] layerImageIds;
    public static int offset;

    public static int margin;
    public static int padding;
    /**
     * Output of initConstants and input of parseConstants; set to the empty string when the
     * checksum does not match or UTF-8 decoding throws, and an empty string leaves constants
     * empty.
     */
    private static String encodedConstants;

    static {
        // all numbers come from an encoded string that is decoded when the class loads
        initConstants();
        parseConstants();
        // The eight scalar fields are plain copies of entries 0 to 7.
        rowCount = constants[0];
        baseValue = constants[1];
        offset = constants[2];
        spacing = constants[3];
        margin = constants[4];
        padding = constants[5];
        lastColumn = constants[6];
        stepSize = constants[7];
        // Row count comes from constants[0], the same length the parallel array below uses, so
        // every row index written here must be below it.
        int[][] table = new int[constants[0]][];
        // Every row gets constants[9] slots, which must exceed each of the column indices written
        // below; this first row is never filled, so all its slots read 0.
        table[constants[8]] = new int[constants[9]];
        // Each filled row holds one value in all four columns, or its own value in some columns
        // and constants[13] in the rest; for example, the row at constants[12] holds constants[9]
        // at both ends and constants[13] in the middle two.
        table[constants[10]] = new int[constants[9]];
        ((int[])table[constants[10]])[constants[8]] = constants[10];
        ((int[])table[constants[10]])[constants[10]] = constants[10];
        ((int[])table[constants[10]])[constants[11]] = constants[10];
        ((int[])table[constants[10]])[constants[6]] = constants[10];
        // Allocated but never filled, like the first row, so its four columns stay 0.
        table[constants[11]] = new int[constants[9]];
        table[constants[6]] = new int[constants[9]];
        ((int[])table[constants[6]])[constants[8]] = constants[11];
        ((int[])table[constants[6]])[constants[10]] = constants[11];
        ((int[])table[constants[6]])[constants[11]] = constants[11];
        ((int[])table[constants[6]])[constants[6]] = constants[11];
        table[constants[9]] = new int[constants[9]];
        ((int[])table[constants[9]])[constants[8]] = constants[6];
        ((int[])table[constants[9]])[constants[10]] = constants[6];
        ((int[])table[constants[9]])[constants[11]] = constants[6];
        ((int[])table[constants[9]])[constants[6]] = constants[6];
        table[constants[12]] = new int[constants[9]];
        ((int[])table[constants[12]])[constants[8]] = constants[9];
        ((int[])table[constants[12]])[constants[10]] = constants[13];
        ((int[])table[constants[12]])[constants[11]] = constants[13];
        ((int[])table[constants[12]])[constants[6]] = constants[9];
        table[constants[7]] = new int[constants[9]];
        ((int[])table[constants[7]])[constants[8]] = constants[12];
        ((int[])table[constants[7]])[constants[10]] = constants[12];
        ((int[])table[constants[7]])[constants[11]] = constants[12];
        ((int[])table[constants[7]])[constants[6]] = constants[13];
        table[constants[14]] = new int[constants[9]];
        ((int[])table[constants[14]])[constants[8]] = constants[7];
        ((int[])table[constants[14]])[constants[10]] = constants[7];
        ((int[])table[constants[14]])[constants[11]] = constants[7];
        ((int[])table[constants[14]])[constants[6]] = constants[12];
        table[constants[15]] = new int[constants[9]];
        ((int[])table[constants[15]])[constants[8]] = constants[14];
        ((int[])table[constants[15]])[constants[10]] = constants[14];
        ((int[])table[constants[15]])[constants[11]] = constants[13];
        ((int[])table[constants[15]])[constants[6]] = constants[13];
        table[constants[16]] = new int[constants[9]];
        ((int[])table[constants[16]])[constants[8]] = constants[15];
        ((int[])table[constants[16]])[constants[10]] = constants[15];
        ((int[])table[constants[16]])[constants[11]] = constants[15];
        ((int[])table[constants[16]])[constants[6]] = constants[14];
        table[constants[17]] = new int[constants[9]];
        ((int[])table[constants[17]])[constants[8]] = constants[16];
        ((int[])table[constants[17]])[constants[10]] = constants[13];
        ((int[])table[constants[17]])[constants[11]] = constants[13];
        ((int[])table[constants[17]])[constants[6]] = constants[15];
        table[constants[18]] = new int[constants[9]];
        ((int[])table[constants[18]])[constants[8]] = constants[17];
        ((int[])table[constants[18]])[constants[10]] = constants[13];
        ((int[])table[constants[18]])[constants[11]] = constants[13];
        ((int[])table[constants[18]])[constants[6]] = constants[16];
        table[constants[19]] = new int[constants[9]];
        ((int[])table[constants[19]])[constants[8]] = constants[18];
        ((int[])table[constants[19]])[constants[10]] = constants[13];
        ((int[])table[constants[19]])[constants[11]] = constants[13];
        ((int[])table[constants[19]])[constants[6]] = constants[13];
        // From here several rows store their own index value, for example the row at constants[20]
        // holds constants[20] in its first two columns.
        table[constants[20]] = new int[constants[9]];
        ((int[])table[constants[20]])[constants[8]] = constants[20];
        ((int[])table[constants[20]])[constants[10]] = constants[20];
        ((int[])table[constants[20]])[constants[11]] = constants[13];
        ((int[])table[constants[20]])[constants[6]] = constants[13];
        table[constants[21]] = new int[constants[9]];
        ((int[])table[constants[21]])[constants[8]] = constants[21];
        ((int[])table[constants[21]])[constants[10]] = constants[21];
        ((int[])table[constants[21]])[constants[11]] = constants[21];
        ((int[])table[constants[21]])[constants[6]] = constants[13];
        table[constants[22]] = new int[constants[9]];
        ((int[])table[constants[22]])[constants[8]] = constants[22];
        ((int[])table[constants[22]])[constants[10]] = constants[22];
        ((int[])table[constants[22]])[constants[11]] = constants[13];
        ((int[])table[constants[22]])[constants[6]] = constants[13];
        table[constants[23]] = new int[constants[9]];
        ((int[])table[constants[23]])[constants[8]] = constants[23];
        ((int[])table[constants[23]])[constants[10]] = constants[23];
        ((int[])table[constants[23]])[constants[11]] = constants[23];
        ((int[])table[constants[23]])[constants[6]] = constants[13];
        // Assigned once here because the field is final; every reader gets this same array.
        layerImageIds = table;
        int[] values = new int[constants[0]];
        values[constants[8]] = constants[24];
        values[constants[10]] = constants[25];
        values[constants[11]] = constants[26];
        values[constants[6]] = constants[27];
        // The rows at constants[6] and constants[9] share one value, as do the rows at
        // constants[18] and constants[19] further down.
        values[constants[9]] = constants[27];
        // Several rows store constants[8], which the table above also uses as a column index.
        values[constants[12]] = constants[8];
        values[constants[7]] = constants[28];
        values[constants[14]] = constants[29];
        values[constants[15]] = constants[30];
        values[constants[16]] = constants[31];
        values[constants[17]] = constants[8];
        values[constants[18]] = constants[32];
        values[constants[19]] = constants[32];
        values[constants[20]] = constants[8];
        values[constants[21]] = constants[33];
        values[constants[22]] = constants[34];
        values[constants[23]] = constants[35];
        rowValues = values;
    }

    /**
     * Packs each run of four characters into one int, first character in the highest byte:
     * characters with codes 1, 2, 3 and 4 give 0x01020304. The length is the string length divided
     * by four, so up to three trailing characters are ignored, and an empty string gives an empty
     * array.
     */
    private static void parseConstants() {
        if (guard != guard) {
            int listIndex = guard;
        }
        constants = new int[(encodedConstants.length() / 4)];
        for (int listIndex2 = 0; listIndex2 < constants.length; listIndex2++) {
            constants[listIndex2] = (encodedConstants.charAt((listIndex2 * 4)) << 24) | (encodedConstants.charAt(((listIndex2 * 4) + 1)) << 16) | (encodedConstants.charAt(((listIndex2 * 4) + 2)) << 8) | encodedConstants.charAt(((listIndex2 * 4) + 3));
        }
    }

    /**
     * Rebuilds encodedConstants from an embedded byte array whose last two bytes are a checksum
     * over the decoded payload.
     */
    private static void initConstants() {
        if (guard != guard) {
            int listIndex = guard;
        }
        byte[] hexStr = {};
        int len = hexStr.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        // Each payload byte i is XORed with the low byte of i*13 and with key byte ((i*7)+3)&15,
        // then reduced by key byte i&15, all modulo 256; at i = 0 that is (data[0] ^ key[3]) -
        // key[0]. The &15 masks mean only the first 16 key bytes take part.
        for (int listIndex2 = 0; listIndex2 < len; listIndex2++) {
            decoded[listIndex2] = (byte) ((((hexStr[listIndex2] & 255) ^ (listIndex2 * 13 & 255) ^ (key[((listIndex2 * 7) + 3) & 15] & 255)) - (key[listIndex2 & 15] & 255)) & 255);
        }
        int listIndex3 = 0;
        // Rolling 16-bit hash, h = (h*31 + b) & 65535, since + binds tighter than &; decoded bytes
        // 1 then 2 give 1, then 33.
        for (int listIndex4 = 0; listIndex4 < len; listIndex4++) {
            listIndex3 = listIndex3 * 31 + (decoded[listIndex4] & 255) & 65535;
        }
        // The last two bytes hold the expected hash, high byte first; a mismatch yields an empty
        // string instead of an exception.
        if (listIndex3 != (((hexStr[len] & 255) << 8) | (hexStr[len + 1] & 255))) {
            encodedConstants = "";
        } else {
            try {
                // The charset-name form of the String constructor throws a checked exception,
                // hence the catch, which also falls back to empty.
                encodedConstants = new String(decoded, 0, len, "UTF-8");
            } catch (Exception e) {
                encodedConstants = "";
            }
        }
    }
}
