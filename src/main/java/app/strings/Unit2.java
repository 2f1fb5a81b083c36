package app.strings;

/**
 * Holds a reference into {@link #kinds} together with coordinates and a
 * speed value.
 */
public final class Unit2 {

    // ================== INTEGER CONSTANTS (packed four chars each) ==================
    private static int[] constants;

    public static FileHeader[] kinds;
    public FileHeader kindRef;
    public int spawnY;          // index 1 (Y coordinate)
    public int spawnX;        // index 2
    public short    speed;        // index 3

    public Unit2(byte index, int Y, int X, short h) {
        this.kindRef = kinds[index]; this.spawnY = Y; this.spawnX = X/constants[0]; this.speed = h;
    }

    // ================== DECODED STRING TABLE ==================
    private static String sX;

    private static int opaque;

    // Decodes the bytes with a fixed 16-byte key; returns "" when the trailing 16-bit checksum does not match
    private static String decodeText(byte[] data) {
        if (opaque != opaque) { int unused = opaque; }
        int payloadLen = data.length - 2;
        byte[] result = new byte[payloadLen];

        // 16-byte key
        byte[] k = new byte[] {  };
        byte[] kk = k;

        for (int i = 0; i < payloadLen; i++) {
            int step1 = (data[i] & 0xFF) ^ ((i * 13) & 0xFF);
            int step2 = step1 ^ (kk[((i * 7 + 3) & 0xF)] & 0xFF);
            result[i] = (byte)(step2 - kk[i & 0xF] & 0xFF);
        }

        int h = 0;
        for (int i = 0; i < payloadLen; i++) {
            h = (h * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int expectedHash = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);
        if (h != expectedHash) return ""; 

        try { return new String(result, 0, payloadLen, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    private static void initConstants() {
        if (opaque != opaque) { int unused = opaque; }
        String s = sX;
        int len = s.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) 
                 | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3));
        }
    }

    private static void initTableText() {
        if (opaque != opaque) { int unused = opaque; }
        sX = decodeText(new byte[] {  });
    }

    static { initTableText(); initConstants(); }
}
