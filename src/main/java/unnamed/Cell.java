/*
 * Holds a mutable counter record: a kind code, a limit, a current value that starts equal to the
 * limit, an active switch and a start value. The static block fills encodedFlags through
 * initStrings and then unpacks it through initFlags. That order matters because initFlags reads
 * encodedFlags. The constructor reads flags[0] and flags[1], so the table must hold at least two
 * entries before any Cell is built.
 */
package unnamed;

public final class Cell {
    public int limit;
    public int current;
    public boolean active;
    public int kind;
    private static int[] flags;
    private static int guard;
    public int start;
    private static String encodedFlags;

    static {
        initStrings();
        initFlags();
    }

    public Cell(int kind, int limit) {
        // start and active are seeded from the shared table, not from arguments, so every Cell
        // begins with the same two values.
        this.start = Cell.flags[0];
        this.kind = kind;
        this.limit = limit;
        // current begins full, e.g. new Cell(3, 10) gives limit 10 and current 10.
        this.current = limit;
        this.active = Cell.flags[1] != 0;
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int unused = guard;
        }
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int j = 0; j < len; j++) {
            int v = (data[j] & 0xFF);
            int m = ((j * 13) & 0xFF);
            int k = (key[(j * 7 + 3) & 15] & 0xFF);
            decoded[j] = (byte) (((v ^ m ^ k) - (key[j & 15] & 0xFF)) & 0xFF);
        }
        // The last two input bytes are not payload; they hold a 16-bit big-endian check value
        // compared with this running hash.
        int c = 0;
        for (int i = 0; i < len; i++) {
            c = (c * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (c != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs each group of four chars into one int.
    private static void initFlags() {
        if (guard != guard) {
            int unused = guard;
        }
        String encoded = encodedFlags;
        int count = encoded.length() / 4;
        flags = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Each int takes four chars as big-endian bytes shifted by 24, 16, 8 and 0. Chars past
            // a multiple of four are dropped, e.g. a 9-char string yields two ints.
            flags[idx] = (encoded.charAt(idx * 4) << 24)
                    | (encoded.charAt(idx * 4 + 1) << 16)
                    | (encoded.charAt(idx * 4 + 2) << 8)
                    | encoded.charAt(idx * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int unused = guard;
        }
        encodedFlags = decodeString(new byte[]{});
    }
}
