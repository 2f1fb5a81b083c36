/*
 * Draws and advances a frame-strip sprite whose kind selects one of six World frame sheets. Every
 * size, kind code, offset and step comes from the constants table, which the static block builds
 * once by decoding configString and packing four characters into each int. tick advances progress,
 * the current frame, either on every call or on every constants[2]-th call. draw turns progress
 * into a source y offset down the chosen sheet.
 */
package app.menu;

public final class Sprite {
    public int progress;
    private int x;
    private int y;
    private int kind;
    private int tickCounter;

    private static String configString;
    private static int[] constants;
    private static int guard;

    /**
     * Both counters start at constants[0]; this relies on the static block having already filled
     * constants.
     */
    public Sprite(int x, int y, int kind) {
        this.progress = constants[0];
        this.tickCounter = constants[0];
        this.x = x;
        this.y = y;
        this.kind = kind;
    }

    /**
     * The kind picks the sheet and the frame size, and the source y is progress times the frame
     * height; a kind that matches none of the six tests draws nothing. All branches after the
     * first two shift the stored position by constants[6] in x and constants[4] in y.
     */
    public final void draw(ScaledGraphics g) {
        if (guard != guard) { int i = guard; }
        if (kind == 0) {
            int srcY = progress * constants[3];
            g.drawRegion(World.kindZeroFrames, constants[0], srcY, constants[3], constants[3], constants[0], x, y, constants[0]);
        } else if (kind == constants[1]) {
            int st = progress * constants[6];
            g.drawRegion(World.kindOneFrames, constants[0], st, constants[6], constants[6], constants[0], x, y, constants[7]);
        } else if (kind == constants[2]) {
            int m = progress * constants[8];
            g.drawRegion(World.kindTwoFrames, constants[0], m, constants[9], constants[8], constants[0], x + constants[6], y + constants[4], constants[6]);
        } else if (kind == constants[3]) {
            // Here the source y is progress shifted left by constants[3] bits, so each frame step
            // is 2 to the power constants[3] pixels rather than a multiplied height.
            int srcY = progress << constants[3];
            g.drawRegion(World.kindThreeFrames, constants[0], srcY, constants[10], constants[10], constants[0], x + constants[6], y + constants[4], constants[6]);
        } else if (kind == constants[4]) {
            int srcY = progress << constants[3];
            g.drawRegion(World.kindFourFrames, constants[0], srcY, constants[10], constants[10], constants[0], x + constants[6], y + constants[4], constants[6]);
        } else if (kind == constants[5]) {
            int w = progress * constants[9];
            g.drawRegion(World.kindFiveFrames, constants[0], w, constants[9], constants[9], constants[0], x + constants[6], y + constants[4], constants[6]);
        }
    }

    /**
     * A kind equal to 0 advances constants[1] on every call, while the other listed kinds count
     * calls and advance only when the counter is a multiple of constants[2]. For example, with a
     * divisor of 4, progress rises when the counter reaches 4, 8 and 12. Kinds outside the list
     * never advance.
     */
    public final void tick() {
        if (guard != guard) { int i = guard; }
        if (kind == constants[1]) {
            tickCounter += constants[1];
            if (tickCounter % constants[2] == 0) {
                progress += constants[1];
            }
        } else if (kind == 0) {
            progress += constants[1];
        } else if (kind == constants[2] ||
                   kind == constants[3] ||
                   kind == constants[4] ||
                   kind == constants[5]) {
            tickCounter += constants[1];
            if (tickCounter % constants[2] == 0) {
                progress += constants[1];
            }
        }
    }

    /**
     * Recovers text from data whose last two bytes hold a big-endian checksum. Each byte is XORed
     * with i*13 and with a key byte, then has another key byte subtracted, all mod 256. The key is
     * indexed through 4-bit masks, so the key pattern repeats every 16 bytes.
     */
    private static String decodeString(byte[] data) {
        if (guard != guard) { int i = guard; }
        int len = data.length - 2;
        byte[] buf = new byte[len];
        // placeholder for the 16-byte string key
        byte[] key = new byte[16];
        byte[] keyRef = key;
        for (int i = 0; i < len; i++) {
            buf[i] = (byte)(((data[i] & 255) ^ (i * 13 & 255) ^
                            (keyRef[(i * 7 + 3) & 15] & 255)) - (keyRef[i & 15] & 255) & 255);
        }
        // Rolling hash checksum*31 + byte, kept to 16 bits; for example, bytes 1 and 2 give 1*31 +
        // 2 = 33.
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = checksum * 31 + (buf[i] & 255) & 65535;
        }
        // A checksum mismatch returns the empty string instead of garbled text, and a failure to
        // decode as UTF-8 does the same.
        if (checksum != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) { int i = guard; }
        configString = decodeString(new byte[]{});
    }

    /**
     * Packs four characters into each int with the first one highest; because of the integer
     * division, any trailing one to three characters are ignored. For example, the codes 0, 0, 1,
     * 2 give (1<<8)|2 = 258.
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

    static {
        // Strings must be decoded first, because initConstants reads configString, and the
        // constructor, draw and tick all depend on the table.
        initStrings();
        initConstants();
    }
}
