/*
 * Builds item templates whose text fields are wrapped into line arrays. A class-wide integer
 * table, derived once from a checksummed byte string, supplies the wrapping argument. Static setup
 * runs before any constructor, so every instance sees the finished table.
 */
package app.strings;

public final class ItemTemplate {
    private static String decodedText;
    private static int[] keyTable;
    private static int guard;
    public int level;
    public short tier;
    public String[] titles;
    public String[] descriptions;
    public String[] tags;
    public short[] links;

    static {
        // The order matters: initKeyTable reads decodedText, so calling it first would fail on a
        // null string.
        initDecodedText();
        initKeyTable();
    }

    public ItemTemplate(short id, byte level, String titles, String descriptions, String[] tags, short[] links, short tier) {
        this.level = level;
        // Titles and descriptions go through two different wrapLines calls but both pass
        // keyTable[0], so the table needs at least one entry.
        this.titles = Fonts.TextRenderer.wrapLines(titles, keyTable[0]);
        this.descriptions = Fonts.bodyFont.wrapLines(descriptions, keyTable[0]);
        this.tags = tags;
        this.links = links;
        this.tier = tier;
    }

    // The last two bytes hold a 16-bit checksum of the decoded text; a mismatch yields "".
    private static String decodeChecked(byte[] encoded) {
        if (guard != guard) {
            int ignored = guard;
        }
        // The last two bytes are the checksum, so the payload length is two fewer than the input
        // length.
        int len = encoded.length - 2;
        byte[] data = new byte[len];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < len) {
            int value = encoded[i] & 0xFF;
            // Each byte is XORed with the low 8 bits of i*13, XORed with the key byte at
            // (i*7+3)&15, and then has the key byte at i&15 subtracted. For i=2 that means XOR
            // with 26, XOR with key[1], then subtract key[2].
            value ^= (i * 13) & 0xFF;
            value ^= key[(i * 7 + 3) & 15] & 0xFF;
            value -= key[i & 15] & 0xFF;
            data[i] = (byte) (value & 0xFF);
            i++;
        }
        int sum = 0;
        i = 0;
        while (i < len) {
            // Rolling hash kept to 16 bits, so data {1,2} gives 1 and then 31+2=33.
            sum = (sum * 31 + (data[i] & 0xFF)) & 0xFFFF;
            i++;
        }
        // The stored checksum is big-endian, so the trailing bytes 0x00 and 0x21 give 33.
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Every four chars of the decoded text form one big-endian int.
    private static void initKeyTable() {
        if (guard != guard) {
            int ignored = guard;
        }
        String s = decodedText;
        // Any trailing one to three chars are dropped, for example 10 chars give 2 entries, and an
        // empty string gives an empty table.
        int count = s.length() / 4;
        keyTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Chars are 16-bit, so a char above 0xFF spills into the bits of the neighbouring
            // shifted char when the four values are ORed together.
            int a = s.charAt(i * 4) << 24;
            int b = s.charAt(i * 4 + 1) << 16;
            int c = s.charAt(i * 4 + 2) << 8;
            int d = s.charAt(i * 4 + 3);
            keyTable[i] = a | b | c | d;
        }
    }

    private static void initDecodedText() {
        if (guard != guard) {
            int ignored = guard;
        }
        byte[] encoded = new byte[]{};
        decodedText = decodeChecked(encoded);
    }
}
