/*
 * Counter holds a position, a count, an elapsed value, a maximum and a limit. The limit starts
 * from the first entry of a static table that the static initializer builds by decoding a byte
 * array and packing four characters per int.
 */
package app.strings;

public final class Counter {
    private static String encodedText;
    private static int opaqueGuard = 0;

    public int x, y;
    public int count;
    public int elapsed;
    public int max;
    /**
     * This initializer runs per instance, after class initialization has filled intTable, so the
     * field order in the source does not matter here.
     */
    public int limit = intTable[0];

    private static int[] intTable;

    public Counter(int x, int y) {
        this.x = x;
        this.y = y;
    }

    private static void initEncoded() {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = 0;
        }
        // Six bytes give a four-byte payload plus a two-byte checksum, which is enough for at most
        // one table entry.
        byte[] data = new byte[6];
        data[0] = -94; 
        data[1] = 0x48; 
        data[2] = 0x1B; 
        data[3] = 0x35;
        encodedText = decodeText(data);
    }

    /**
     * Uses the same XOR, subtract and 16-bit base-31 checksum scheme as the other classes; a
     * mismatch or a decoding failure yields an empty string.
     */
    private static String decodeText(byte[] data) {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        int len = data.length;
        int payloadLen = len - 2;
        byte[] payload = new byte[payloadLen];
        byte[] keyArr = {};

        for (int i = 0; i < payloadLen; i++) {
            int keyIdx1 = (i * 7 + 3) & 0xF;
            int keyIdx2 = i & 0xF;
            int xorVal = (i * 13) & 0xFF;
            int encByte = data[i] & 0xFF;
            int k1 = keyArr[keyIdx1] & 0xFF;
            int k2 = keyArr[keyIdx2] & 0xFF;
            payload[i] = (byte) (((encByte ^ xorVal ^ k1) - k2) & 0xFF);
        }

        int sum = 0;
        for (int i = 0; i < payloadLen; i++) {
            sum = (sum * 31 + (payload[i] & 0xFF)) & 0xFFFF;
        }

        int storedHash = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);
        if (sum != storedHash) return ""; 

        try {
            return new String(payload, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        String s = encodedText;
        // Any characters beyond a multiple of four are ignored.
        int len = s.length() / 4;
        intTable = new int[len];
        for (int i = 0; i < len; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | 
                          (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    static {
        // encodedText must be set before initIntTable packs it, and before any constructor reads
        // intTable[0].
        initEncoded();
        initIntTable();
    }
}
