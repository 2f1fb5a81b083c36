/*
 * Holds a short, two ints and two bytes. The static block decodes a checked string and packs it
 * into intTable before any instance exists. The byteValue initializer and every constructor read
 * intTable, so the class cannot build instances until that block has run.
 */
package app.strings;

public final class PairEntry {
    private static int guard;
    private static String stringTable;
    public short shortValue;
    public int second;
    private static int[] intTable;
    /**
     * Runs before each constructor body, so every instance starts with this byte.
     */
    public byte byteValue = (byte) intTable[0];
    public int first;
    public byte flag;

    static {
        initStrings();
        initIntTable();
    }

    public PairEntry(int pid, int user) {
        // All three constructors give shortValue the same value from intTable[1].
        shortValue = (short) intTable[1];
        first = pid;
        second = user;
    }

    public PairEntry(int pid, int act, int rx) {
        shortValue = (short) intTable[1];
        first = pid;
        second = act;
        // Narrowing keeps the low 8 bits; an rx of 300 stores 44.
        flag = (byte) rx;
    }

    // Decodes an obfuscated byte array; an empty string when its checksum does not match.
    private static String decodeString(byte[] d) {
        if (guard != guard) {
            int _g = guard;
        }
        // The last two bytes of d are a big-endian checksum, not payload.
        int n = d.length - 2;
        byte[] r = new byte[n];
        byte[] k = {};
        {
            int i = 0;
            while (i < n) {
                r[i] = (byte) ((((d[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[((i * 7) + 3) & 0x0F] & 0xFF)) - (k[(i) & 0x0F] & 0xFF)) & 0xFF);
                i++;
            }
        }
        {
            int h = 0;
            {
                int j = 0;
                while (j < n) {
                    // The 16-bit rolling hash must equal the trailing checksum, or the result is
                    // empty.
                    h = (h * 31 + (r[j] & 0xFF)) & 0xFFFF;
                    j++;
                }
            }
            if (h != ((d[n] & 0xFF) << 8 | (d[n + 1] & 0xFF))) {
                return "";
            }
        }
        try {
            return new String(r, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the decoded table into one int.
    private static void initIntTable() {
        if (guard != guard) {
            int _g = guard;
        }
        String s = stringTable;
        // A remainder of one to three characters is ignored.
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int _g = guard;
        }
        // Must finish before initIntTable, which the static block calls next.
        stringTable = decodeString(new byte[]{});
    }

    public PairEntry() {
        shortValue = (short) intTable[1];
    }
}
