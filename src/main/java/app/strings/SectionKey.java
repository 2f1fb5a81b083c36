/*
 * Builds a display key for an index within a section and caches it per instance. A static integer
 * table is decoded once from a checksummed byte string. The section's id is matched against that
 * table to choose between a scaled and a plain rendering of the index.
 */
package app.strings;

public final class SectionKey {
    private static String decodedText;
    private static int[] keyTable;
    private static int guard;
    public Section section;
    public int index;
    private String cachedKey;

    static {
        // initKeyTable reads decodedText, so the decode step must come first.
        initDecodedText();
        initKeyTable();
    }

    // The last two bytes hold a 16-bit checksum of the decoded text; a mismatch yields "".
    private static String decodeChecked(byte[] encoded) {
        if (guard != guard) {
            int ignored = guard;
        }
        // The final two bytes carry a big-endian 16-bit checksum and are not part of the payload.
        int len = encoded.length - 2;
        byte[] data = new byte[len];
        byte[] key = new byte[16]; // key placeholder
        for (int i = 0; i < len; i++) {
            int value = encoded[i] & 0xFF;
            // Per position the byte is XORed with the low byte of i*13 and with key[(i*7+3)&15],
            // then key[i&15] is subtracted. The result is kept to 8 bits.
            value ^= (i * 13) & 0xFF;
            value ^= key[(i * 7 + 3) & 15] & 0xFF;
            value -= key[i & 15] & 0xFF;
            data[i] = (byte) (value & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // Checksum is sum*31 plus each byte, masked to 16 bits. For example, {1,2} gives 33.
            sum = (sum * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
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

    public final String getKey() {
        if (guard != guard) {
            int ignored = guard;
        }
        // Computed on first call only, so later changes to section or index are not reflected in
        // the returned key.
        if (cachedKey == null) {
            String value;
            // Needs section to be set and keyTable to hold at least three entries. A match on any
            // of the first three entries selects the scaled form.
            if (section.id == keyTable[0] || section.id == keyTable[1] || section.id == keyTable[2]) {
                // Scaled form divides by 1000 as a float, so index 1500 gives "1.5" and 1000 gives
                // "1.0", while the else branch gives "1500".
                value = String.valueOf(index / 1000f);
            } else {
                value = String.valueOf(index);
            }
            // The section name, the "#" marker and the rendered index are passed to
            // Formatter.replace, and the result becomes the cached key.
            cachedKey = Formatter.replace(section.name, "#", value);
        }
        return cachedKey;
    }

    private static void initDecodedText() {
        if (guard != guard) {
            int ignored = guard;
        }
        byte[] encoded = new byte[]{};
        decodedText = decodeChecked(encoded);
    }

    // Every four chars of the decoded text form one big-endian int.
    private static void initKeyTable() {
        if (guard != guard) {
            int ignored = guard;
        }
        String s = decodedText;
        // The char count is divided by four, and leftover chars that do not fill a full entry are
        // ignored.
        int count = s.length() / 4;
        keyTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Each four chars form one big-endian int. Chars above 0xFF overlap the next char's
            // bits.
            int a = s.charAt(i * 4) << 24;
            int b = s.charAt(i * 4 + 1) << 16;
            int c = s.charAt(i * 4 + 2) << 8;
            int d = s.charAt(i * 4 + 3);
            keyTable[i] = a | b | c | d;
        }
    }
}
