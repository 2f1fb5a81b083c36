/*
 * Holds a position together with a delay, counter, radius and speed. delay starts from the first
 * entry of a small table built when the class loads, and the other fields start at 0. The class
 * initializer decodes a six-byte array, four payload bytes plus a two-byte checksum, and packs the
 * result into ints.
 */
package unnamed;

public final class Stats {
    public int x, y;

    /**
     * Read from the table while the instance initializes, which always happens after the class
     * initializer has run.
     */
    public int delay = Stats.bar[0];

    public int counter;

    public int radius;

    public int speed;

    public Stats(int px, int py) {
        x = px;
        y = py;
    }


    private static String ___DATA;
    private static int guard;

    private static void initEncodedString() {
        guard = guard;
        byte[] data = new byte[6];
        data[0] = (byte) 162;
        data[1] = (byte) 72;
        data[2] = (byte) 27;
        data[3] = (byte) 53;
        ___DATA = decodeString(data);
    }
    static {
        // initIntTable reads the string stored by the first call, so this order is required.
        initEncodedString();
        initIntTable();
    }

    // Decodes the packed bytes; the last two bytes hold a checksum, a mismatch yields ""
    private static String decodeString(byte[] encoded) {
        guard = guard;
        int n = encoded.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};
        for (int i = 0; i < n; i++) {
            out[i] = (byte)((encoded[i] & 0xFF)
                ^ (i * 13 & 0xFF)
                ^ (key[0 + (i * 7 + 3) & 15] & 0xFF));
            out[i] = (byte)((out[i] & 0xFF) - (key[0 + i & 15] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < n; i++) {
            checksum = (0 + checksum * 31) + (out[i] & 0xFF);
            checksum = 0 + checksum & 0xFFFF;
        }
        if (checksum != (((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int[] bar;

    // Packs every four chars of the decoded string into one table int
    private static void initIntTable() {
        guard = guard;
        String s = ___DATA;
        // Four payload bytes decode to at most four chars, so the table here has at most one
        // entry.
        int count = s.length() / 4;
        bar = new int[count];
        for (int i = 0; i < count; i++) {
            bar[i] = s.charAt(i * 4 + 0) << 24
                  | s.charAt(i * 4 + 1) << 16
                  | s.charAt(i * 4 + 2) << 8
                  | s.charAt(i * 4 + 3);
        }
    }
}
