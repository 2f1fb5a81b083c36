/*
 * Holds one frames array per instance, sized from a table of ints built once at class load: a byte
 * array is turned into text, and each four characters of that text become one int.
 */
package unnamed;

public final class FrameTable {
    private static String constantsText;
    private static int[] constants;

    static {
        // Order matters: initConstants parses constantsText, and the frames initializer below
        // reads constants.
        initConstantsText();
        initConstants();
    }

    public int[] frames = new int[constants[0]];

    private static void initConstantsText() {
        constantsText = decodeText(new byte[] {93, 75, 57, -105, 0, 3});
    }

    private static String decodeText(byte[] strData) {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        byte[] key = new byte[] {};
        int len = strData.length - 2;
        byte[] buf = new byte[len];
        for (int i = 0; i < len; i++)
            buf[i] = (byte) (((strData[i] & 255) ^ ((13 * i) & 255)
                    ^ (key[(7 * i + 3) & 15] & 255)) - (key[i & 15] & 255)
                    & 255);
        int checksum = 0;
        for (int i = 0; i < len; i++)
            checksum = ((checksum * 31) + (buf[i] & 255)) & 65535;
        // The last two input bytes are a big-endian 16-bit checksum of the decoded bytes; a
        // mismatch or a failed UTF-8 decode gives an empty string.
        if (checksum != ((strData[len] & 255) << 8) + (strData[len + 1] & 255))
            return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int[] parseConstants(String data) {
        // Integer division drops trailing characters short of a group of four; chars 0,0,1,2
        // become 258.
        int[] all = new int[data.length() / 4];
        for (int i = 0; i < all.length; i++)
            all[i] = data.charAt(i * 4) << 24
                    | data.charAt(i * 4 + 1) << 16
                    | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        return all;
    }

    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        constants = parseConstants(constantsText);
    }

    private static int opaqueGuard = 0;
}
