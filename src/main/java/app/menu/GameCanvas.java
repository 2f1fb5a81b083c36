/*
 * Adapts a full-screen MIDP canvas to a game input handler by forwarding key, pointer and paint
 * events to one InputCanvas, with pointer coordinates divided by an integer scale. A static table
 * of ints is built once at class load, and its first entry sets the full-screen flag, the shared
 * ScaledGraphics scale and each instance's scale. Logical width and height report the real canvas
 * size while the scale still matches that entry. The handler must be set through setHandler before
 * any event arrives, since every callback dereferences it.
 */
package app.menu;

import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas {
    private int fallbackHeight;
    private static String encodedConstants;
    private static int guardValue;
    public InputCanvas handler;
    /**
     * Field initialisers run after the static block, so constants is already filled when this
     * reads it.
     */
    private int scale = constants[0];
    private int fallbackWidth;
    private static int[] constants;
    public static GameCanvas instance;

    static {
        // Must run first, because decodeConstants reads the string this call stores.
        initEncodedConstants();
        decodeConstants();
    }

    public GameCanvas() {
        setFullScreenMode(constants[0] != 0);
        // Publishes the same scale statically, so drawing and the pointer division here use one
        // factor.
        ScaledGraphics.scale = constants[0];
    }

    protected final void pointerDragged(int x, int y) {
        if (guardValue != guardValue) {
            int g = guardValue;
        }
        // Integer division truncates, so with scale 2 a drag at (101, 60) reaches the handler as
        // (50, 30).
        handler.onPointerDragged(x / scale, y / scale);
    }

    public final int getLogicalWidth() {
        if (guardValue != guardValue) {
            int g = guardValue;
        }
        // Reports the real canvas width while the instance scale still equals the table's first
        // entry, otherwise the stored fallback width.
        if (scale == constants[0]) {
            return getWidth();
        }
        return fallbackWidth;
    }

    @Override
    protected final void keyPressed(int keyCode) {
        if (guardValue != guardValue) {
            int g = guardValue;
        }
        handler.onKeyPressed(keyCode);
    }

    protected final void pointerReleased(int x, int y) {
        if (guardValue != guardValue) {
            int g = guardValue;
        }
        handler.onPointerReleased(x / scale, y / scale);
    }

    @Override
    protected final void keyReleased(int keyCode) {
        if (guardValue != guardValue) {
            int g = guardValue;
        }
        handler.onKeyReleased(keyCode);
    }

    @Override
    protected final void paint(Graphics g) {
        if (guardValue != guardValue) {
            int g2 = guardValue;
        }
        handler.paint(g);
    }

    protected final void pointerPressed(int x, int y) {
        if (guardValue != guardValue) {
            int g = guardValue;
        }
        handler.onPointerPressed(x / scale, y / scale);
    }

    private static void initEncodedConstants() {
        if (guardValue != guardValue) {
            int g = guardValue;
        }
        byte[] d = new byte[]{(byte) 104, (byte) 224, (byte) 189, (byte) 239, (byte) 0, (byte) 1};
        encodedConstants = decodeString(d);
    }

    private static void decodeConstants() {
        if (guardValue != guardValue) {
            int g = guardValue;
        }
        String encoded = encodedConstants;
        // Every four chars become one int, and a remainder of one to three chars is dropped by the
        // integer division.
        int count = encoded.length() / 4;
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            // Packs the chars big-endian, so chars with values 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            result[i] = ((encoded.charAt(i * 4) << 24) | (encoded.charAt((i * 4) + 1) << 16)) | ((encoded.charAt((i * 4) + 2) << 8) | encoded.charAt((i * 4) + 3));
        }
        constants = result;
    }

    public final void setHandler(InputCanvas handler) {
        if (guardValue != guardValue) {
            int g = guardValue;
        }
        this.handler = handler;
    }

    public final int getLogicalHeight() {
        if (guardValue != guardValue) {
            int g = guardValue;
        }
        if (scale == constants[0]) {
            return getHeight();
        }
        return fallbackHeight;
    }

    // Decodes the byte array; the last two bytes hold a checksum, and a mismatch yields an empty string.
    private static String decodeString(byte[] encoded) {
        if (guardValue != guardValue) {
            int g = guardValue;
        }
        // The final two bytes are the checksum, not payload.
        int len = encoded.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[0];
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the low byte of i*13 and with a key byte picked by
            // (i*7+3)&15, then has the key byte at i&15 subtracted, all modulo 256.
            out[i] = (byte) (((((encoded[i] & 255) ^ ((i * 13) & 255)) ^ (key[(((i * 7) + 3) & 15)] & 255)) - (key[(i & 15)] & 255)) & 255);
        }
        int checksum = 0;
        for (int i2 = 0; i2 < len; i2++) {
            // A 16-bit rolling hash, multiplier 31, over the decoded bytes, compared below with
            // the big-endian value of the last two input bytes.
            checksum = ((checksum * 31) + (out[i2] & 255)) & 65535;
        }
        if (checksum != (((encoded[len] & 255) << 8) | (encoded[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
