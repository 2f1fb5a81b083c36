/*
 * Holds a public int array of frames whose length comes from a constant unpacked at class load. A
 * six-byte buffer is decoded into a string, the string is packed four characters per int into
 * constants, and constants[0] sizes frames for each new instance.
 */
package app.strings;

public final class FrameTable {

    // =========================================================================
    // Fields
    // =========================================================================

    private static int opaqueFlag;

    /**
     * Sized by constants[0] when each instance is created, after class initialization has filled
     * constants.
     */
    public int[] frames = new int[constants[0]];

    // =========================================================================
    // Constant decoding — all string and array data is decoded at class load
    // =========================================================================

    private static String encodedData;
    static { initEncodedData(); }

    private static void initEncodedData() {
        if (opaqueFlag != opaqueFlag) { int value = opaqueFlag; }
        // The last two bytes of the buffer are the checksum that decodeBytes checks.
        byte[] buf = new byte[6];
        buf[0] = 93; buf[1] = 75; buf[2] = 57; buf[3] = -105; buf[5] = 3;
        encodedData = decodeBytes(buf);
    }

    /**
     * Filled by initConstants. Its static block runs after the one that sets encodedData.
     */
    private static int[] constants;
    static { initConstants(); }

    // =========================================================================
    // Constant initializers
    // =========================================================================

    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) { int value = opaqueFlag; }
        String s = encodedData;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Four characters pack big-endian into one int, and any leftover characters are
            // ignored.
            constants[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    // =========================================================================
    // Utility
    // =========================================================================

    private static String decodeBytes(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) { int value = opaqueFlag; }
        // The trailing two checksum bytes are excluded from the payload.
        int length = encoded.length - 2;
        byte[] result = new byte[length];
        byte[] seed = new byte[]{};

        for (int i = 0; i < length; i++) {
            // Each byte is XORed with (i*13)&0xFF and a seed byte, then has another seed byte
            // subtracted, kept to 8 bits.
            result[i] = (byte) ((encoded[i] & 0xFF ^ (i * 13 & 0xFF) ^ seed[(i * 7 + 3) & 0xF] & 0xFF)
                    - (seed[i & 0xF] & 0xFF) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        // A mismatch against the big-endian trailing checksum returns "".
        if (checksum != expected) return "";

        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
