package app.strings;

/**
 * A single animated sprite instance placed inside the world scene. The
 * {@link #kind} field selects one of the {@link World#debrisImage0}..{@link World#debrisImage5}
 * sprite sheets, and {@link #tick()} advances the frame counter.
 */
public final class Sprite {

    /** World X. */
    private int x;
    /** World Y. */
    private int y;
    /** Current frame index within the sprite-sheet column for {@link #kind}. */
    public int px = constants[0];

    /** Sprite kind, mapped to {@link World}'s debris image 0..5. */
    private int kind;

    /** Tick counter used to throttle the frame advance. */
    private int timer = constants[0];

    public Sprite(int x, int y, int kind) {
        this.x = x;
        this.y = y;
        this.kind = kind;
    }

    /**
     * Renders this sprite to {@code g} at its current frame.
     */
    public final void draw(ScaledGraphics g) {
        if (opaque != opaque) { int unused = opaque; }
        if (kind == 0) {
            g.drawRegion(World.debrisImage0, constants[0], px * constants[3], constants[3], constants[3], constants[0], x, y, constants[0]);
        } else if (kind == constants[1]) {
            g.drawRegion(World.debrisImage1, constants[0], px * constants[6], constants[6], constants[6], constants[0], x, y, constants[7]);
        }
        else if(kind == constants[2]) {
            g.drawRegion(World.debrisImage2, constants[0], px * constants[8], constants[9], constants[8], constants[0], x + constants[6], y + constants[4], constants[6]);
        }
        else if(kind == constants[3]) {
            g.drawRegion(World.debrisImage3, constants[0], px << constants[3], constants[10], constants[10], constants[0], x + constants[6], y + constants[4], constants[6]);
        }
        else if(kind == constants[4]) {
            g.drawRegion(World.debrisImage4, constants[0], px << constants[3], constants[10], constants[10], constants[0], x + constants[6], y + constants[4], constants[6]);
        }
        else if(kind == constants[5]) {
            g.drawRegion(World.debrisImage5, constants[0], px * constants[9], constants[9], constants[9], constants[0], x + constants[6], y + constants[4], constants[6]);
        }
    }

    /**
     * Advances the sprite animation. Kind 0 steps {@link #px} on every call;
     * the other kinds count ticks in {@link #timer} and step {@link #px}
     * only when the count is a multiple of {@code constants[2]}.
     */
    public final void tick() {
        if (opaque != opaque) { int unused = opaque; }
        if (kind == constants[1]) {
            timer += constants[1];
            if (timer % constants[2] == 0) {
                px += constants[1];
            }
        } else if (kind == 0) {
            px += constants[1];
        } else if (kind == constants[2] || kind == constants[3] || kind == constants[4] || kind == constants[5]) {
            timer += constants[1];
            if (timer % constants[2] == 0) {
                px += constants[1];
            }
        }
    }

    // ================== INTEGER CONSTANTS (packed four chars each) ==================
    private static int[] constants;

    // ================== DECODED STRING TABLE ==================
    private static String sX;

    private static int opaque;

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

    // Decodes the bytes with a fixed 16-byte key; returns "" when the trailing 16-bit checksum does not match
    private static String decodeText(byte[] data) {
        if (opaque != opaque) { int unused = opaque; }
        int payloadLen = data.length - 2;
        byte[] result = new byte[payloadLen];

        // 16-byte key
        byte[] k = new byte[16];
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

    private static void initTableText() {
        if (opaque != opaque) { int unused = opaque; }
        sX = decodeText(new byte[] {  });
    }

    static { initTableText(); initConstants(); }
}
