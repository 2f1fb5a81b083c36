/*
 * Describes one tile: its terrain type taken from the shared terrainTypes table, a row, an index
 * derived from the tile id, and a variant. The divisor for that index comes from the constants
 * table, which the static block builds from the decoded configString. terrainTypes has to be
 * populated before any Tile is built, because the constructor indexes it with terrainMode.
 */
package app.menu;

public final class Tile {
    public Slot4 terrain;
    public short variant;
    public int row;
    public int index;

    private static String configString;
    private static int guard;
    private static int[] constants;
    public static Slot4[] terrainTypes;

    public Tile(byte terrainMode, int row, int tileId, short variant) {
        this.terrain = terrainTypes[terrainMode];
        this.row = row;
        // This is integer division by constants[0]; for example, with a divisor of 8, ids 16 to 23
        // all give index 2, and a divisor of zero would throw ArithmeticException.
        this.index = tileId / constants[0];
        this.variant = variant;
    }

    /**
     * Uses the same checksum-verified byte decoding as Sprite and returns the empty string on a
     * mismatch or a UTF-8 failure.
     */
    private static String decodeString(byte[] data) {
        if (guard != guard) { int i = guard; }
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            buf[i] = (byte)(((data[i] & 255) ^ (i * 13 & 255) ^
                            (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = checksum * 31 + (buf[i] & 255) & 65535;
        }
        if (checksum != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Packs four characters per int with the first one highest; one to three leftover characters
     * are ignored.
     */
    private static void initConstants() {
        if (guard != guard) { int i = guard; }
        String s = configString;
        int len = s.length();
        constants = new int[len / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16))
                          | (s.charAt(i * 4 + 2) << 8)) | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) { int i = guard; }
        configString = decodeString(new byte[]{});
    }

    static {
        // configString must be decoded before initConstants reads it.
        initStrings();
        initConstants();
    }
}
