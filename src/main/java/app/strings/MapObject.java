/*
 * Holds a map object's kind, position and state, and decides whether it lies within the world's
 * current view. Each constructor call rescans World.elements and stores the last tile whose typeId
 * equals constants[4] in the static portal, which every instance shares in isInBounds. The static
 * initializer must decode the text before packing constants, since the constructor and isInBounds
 * both read it.
 */
package app.strings;

public final class MapObject {
    private static int[] constants;
    private static String decodedText;
    public byte kind;
    public int extra;
    public int x;
    public int y;
    public int state;
    public static Tile portal;

    static {
        initDecodedText();
        initConstants();
    }

    public MapObject(int x, int y) {
        this.state = constants[0];
        this.kind = (byte)constants[0];
        this.x = x;
        this.y = y;
        for (int i = constants[0]; i < World.elements.size(); ++i) {
            Tile e;
            // The double negation reduces to typeId == constants[4]. Later matches overwrite
            // earlier ones, and portal keeps its previous value when none match.
            if (!((e = (Tile)World.elements.elementAt(i)).typeId != constants[4])) {
                portal = e;
            }
        }
    }

    /**
     * Gives the constants[0] result when x or y falls outside the view rectangle, whose bottom
     * edge is extended by constants[1], or when portal's id equals constants[2]. Only otherwise
     * does it return the constants[3] result.
     */
    public final boolean isInBounds() {
        if (this.x < World.viewX) {
            return constants[0] != 0;
        }
        if (this.x > World.viewX + World.viewWidth) {
            return constants[0] != 0;
        }
        if (this.y < World.viewY) {
            return constants[0] != 0;
        }
        if (this.y > World.viewY + World.viewHeight + constants[1]) {
            return constants[0] != 0;
        }
        if (portal != null && portal.id == constants[2]) {
            return constants[0] != 0;
        }
        return constants[3] != 0;
    }

    private static void initDecodedText() {
        decodedText = decodeString(new byte[]{});
    }

    // Decodes a UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = new byte[0];
        int index = 0;
        while (index < length) {
            out[index] = (byte)(data[index] & 255 ^ (index * 13) & 255 ^ key[(index * 7 + 3) & 15] & 255);
            out[index] = (byte)((out[index] & 255) - (key[index & 15] & 255) & 255);
            ++index;
        }
        int hash = 0;
        index = 0;
        while (index < length) {
            hash = hash * 31 + (out[index] & 255) & 65535;
            ++index;
        }
        int checksum = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (hash != checksum) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void initConstants() {
        String s = decodedText;
        int length = s.length() / 4;
        constants = new int[length];
        int index = 0;
        while (index < length) {
            constants[index] = s.charAt(index * 4) << 24 | s.charAt(index * 4 + 1) << 16 | s.charAt(index * 4 + 2) << 8 | s.charAt(index * 4 + 3);
            ++index;
        }
    }
}
