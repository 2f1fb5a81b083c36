/*
 * Describes an item template. The constructor stores a type, labels, group ids and a tier, and
 * wraps the name and value text through two Fonts renderers, passing the first packed number as
 * the second argument. The static block must run initStringTable before initNumericTable, because
 * the numeric table is built from the decoded string.
 */
package app.menu;

public final class ItemTemplate {
    private static String stringTable;
    public int type;
    public String[] names;
    public String[] tags;
    public String[] labels;
    public short[] groupIds;
    public short tier;
    private static int[] numericTable;
    // Never assigned; only read by the always-false self comparisons below.
    private static int guard;

    /**
     * shape is accepted but not stored. Reading numericTable[0] requires the decoded string to be
     * at least four chars long.
     */
    public ItemTemplate(short shape, byte obj, String nameStrs, String values, String[] items, short[] button, short arrayLength) {
        this.type = obj;
        this.names = Fonts.TextRenderer.wrapLines(nameStrs, numericTable[0]);
        this.tags = Fonts.DetailRenderer.wrapLines(values, numericTable[0]);
        this.labels = items;
        this.groupIds = button;
        this.tier = arrayLength;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] bData) {
        if (guard != guard) {
            int copy = guard;
        }
        // The input must hold at least two bytes, since the final two are the checksum and only
        // the bytes before them are payload.
        int cLen = bData.length - 2;
        byte[] r = new byte[cLen];
        byte[] k = new byte[]{
        };
        int i = 0;
        while (i < cLen) {
            // Each byte is XORed with the low byte of i*13 and with key byte (i*7+3) mod 16, then
            // key byte i mod 16 is subtracted, and the result is kept in 0..255. For example, at
            // i=2 the XOR uses 26 and key[1], and key[2] is subtracted.
            r[i] = (byte) ((((bData[i] & 0xFF) ^ ((i * 13) & 0xFF)
                    ^ (k[(i * 7 + 3) & 15] & 0xFF))
                    - (k[i & 15] & 0xFF)) & 0xFF);
            i++;
        }
        int hash = 0;
        i = 0;
        while (i < cLen) {
            // & binds after +, so the whole sum h*31+b is cut to 16 bits on each step. For
            // example, payload bytes 1 and 2 give 1, then 31+2 = 33.
            hash = hash * 31 + (r[i] & 0xFF) & 0xFFFF;
            i++;
        }
        // The stored checksum is big-endian: byte cLen is the high half and byte cLen+1 is the low
        // half.
        if (hash != (((bData[cLen] & 0xFF) << 8) | (bData[cLen + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(r, 0, cLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Packs every four chars of the string table into one int.
    private static void initNumericTable() {
        if (guard != guard) {
            int copy = guard;
        }
        String s = stringTable;
        // Chars after the last full group of four are dropped. For example, a 10-char string
        // yields two ints.
        int len = s.length() / 4;
        numericTable = new int[len];
        int i = 0;
        while (i < len) {
            // Each char is shifted into one byte lane, so only chars below 256 pack without
            // spilling into the lane above.
            numericTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
            i++;
        }
    }

    private static void initStringTable() {
        if (guard != guard) {
            int copy = guard;
        }
        byte[] enc = new byte[]{
        };
        stringTable = decodeString(enc);
    }

    static {
        initStringTable();
        initNumericTable();
    }
}
