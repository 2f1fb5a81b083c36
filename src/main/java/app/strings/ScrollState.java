/*
 * Small result object that pollState fills with the chosen item index, a flag for a tap or held
 * selection, and whether the pointer is still pressed. Its constructor takes default values from
 * its own constant table, which the static initializer decodes and unpacks first.
 */
package app.strings;

public final class ScrollState {
    public int position;
    public boolean moving;
    public boolean pressed;
    private static int[] constants;
    private static String encodedConstants;
    private static int opaqueGuard;

    /**
     * The defaults are replaced by pollState right after construction.
     */
    public ScrollState() {
        this.position = constants[0];
        this.moving = constants[1] != 0;
    }

    static {
        // The string must be decoded before initConstants unpacks it.
        ScrollState.initEncodedConstants();
        ScrollState.initConstants();
    }

    // Unpacks the constant table, four chars per int
    private static void initConstants() {
        // Each int comes from four chars, one per byte lane.
        int guard = opaqueGuard;
        String string = encodedConstants;
        constants = new int[string.length() / 4];
        for (int i = 0; i < constants.length; ++i) {
            ScrollState.constants[i] = (string.charAt(i * 4) << 24) | (string.charAt(i * 4 + 1) << 16) | (string.charAt(i * 4 + 2) << 8) | string.charAt(i * 4 + 3);
        }
    }

    private static void initEncodedConstants() {
        int guard = opaqueGuard;
        encodedConstants = decodeString(new byte[]{	
        });
    }

    // Decodes an obfuscated UTF-8 string; yields "" when the trailing checksum does not match
    private static String decodeString(byte[] data) {
        int j;
        int i;
        int guard = opaqueGuard;
        // Needs at least two input bytes, because the last two hold the checksum.
        byte[] decoded = new byte[data.length - 2];
        byte[] key = new byte[]{	};
        for (i = 0; i < decoded.length; ++i) {
            j = (data[i] & 255) ^ (i * 13 & 255) ^ (key[i * 7 + 3 & 15] & 255);
            decoded[i] = (byte)((j - (key[i & 15] & 255)) & 255);
        }
        i = 0;
        for (j = 0; j < decoded.length; ++j) {
            i = i * 31 + (decoded[j] & 255) & 65535;
        }
        int expected = (data[decoded.length] & 255) << 8 | data[decoded.length + 1] & 255;
        if (i != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, decoded.length, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }
}
