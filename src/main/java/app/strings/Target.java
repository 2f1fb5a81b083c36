/*
 * Describes a named target with a width, a height and an enabled flag. The static initializer
 * decodes a fixed byte array into encodedSource and then packs that text into constants. Those two
 * calls must keep their order, because the constructor reads constants[0] for the flag.
 */
package app.strings;

public final class Target {
    private static int guardValue;
    private static int[] constants;
    public boolean enabled;
    public short width;
    public short height;
    public String name;
    private static String encodedSource;

    static {
        initEncodedSource();
        initConstants();
    }

    public Target(String title, short width, short height) {
        // enabled is true only when constants[0] is nonzero.
        this.enabled = constants[0] != 0;
        this.width = width;
        this.height = height;
        this.name = title;
    }

    // Decodes a UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (guardValue != guardValue) {
            return null;
        }
        // The final two input bytes hold a big-endian 16-bit checksum, so only the bytes before
        // them are decoded. A mismatch yields an empty string rather than an exception.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[0];
        int index = 0;
        while (index < length) {
            decoded[index] = (byte)(encoded[index] & 255 ^ (index * 13) & 255 ^ key[(index * 7 + 3) & 15] & 255);
            decoded[index] = (byte)((decoded[index] & 255) - (key[index & 15] & 255) & 255);
            ++index;
        }
        int checksum = 0;
        index = 0;
        while (index < length) {
            checksum = checksum * 31 + (decoded[index] & 255) & 65535;
            ++index;
        }
        int stored = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initEncodedSource() {
        byte[] bytes = new byte[6];
        bytes[0] = -42;
        bytes[1] = -96;
        bytes[2] = 81;
        bytes[3] = -117;
        encodedSource = decodeString(bytes);
    }

    // Packs every four characters of the decoded text into one int.
    private static void initConstants() {
        String s = encodedSource;
        // count rounds down, so a text of 7 characters gives one int and its last three characters
        // are ignored.
        int count = s.length() / 4;
        constants = new int[count];
        int index = 0;
        while (index < count) {
            constants[index] = s.charAt(index * 4) << 24 | s.charAt(index * 4 + 1) << 16 | s.charAt(index * 4 + 2) << 8 | s.charAt(index * 4 + 3);
            ++index;
        }
    }
}
