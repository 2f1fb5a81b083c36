/*
 * A clickable screen button that stores a label, an action id, an optional payload and listener, a
 * position and a size. It paints either its own image or a background image under the label; the
 * background changes with the pressed flag. On pointer release, release asks containsPointer for a
 * hit test through GameScreen, and a hit calls fire. fire passes the id and payload to the
 * listener if one is set, otherwise to World. The static block fills the shared constants table,
 * which the field initialisers and every method read.
 */
package app.strings;

import javax.microedition.lcdui.Image;

public final class Button {
    private static String constantsSource;
    /**
     * Filled by the static block before any constructor runs, so the posX and posY initialisers
     * below can index it.
     */
    private static int[] constants;
    public int actionId;
    public String text;
    public Object payload;
    public int posX = constants[0];
    public int posY = constants[0];
    /**
     * Copied from Layout when the button is built, so later changes to Layout.itemWidth do not
     * resize existing buttons.
     */
    public int width = Layout.itemWidth;
    public int height;
    public boolean pressed;
    public Image image;
    public Listener listener;
    public String[] labels;

    static {
        // The source string must be decoded before initConstants packs it.
        initSource();
        initConstants();
    }

    public Button(String label, int id, Object param) {
        height = Layout.itemHeight;
        // Each constructor starts the button unpressed or pressed according to whether
        // constants[0] is nonzero.
        pressed = constants[0] != 0;
        this.text = label;
        this.actionId = id;
        this.payload = param;
    }

    /**
     * No payload is set here, so fire passes null with the id.
     */
    public Button(String label, int id, int x, int y) {
        height = Layout.itemHeight;
        pressed = constants[0] != 0;
        this.text = label;
        this.actionId = id;
        this.posX = x;
        this.posY = y;
    }

    public Button(String label, Listener listener, int id, Object param, int x, int y) {
        height = Layout.itemHeight;
        pressed = constants[0] != 0;
        this.text = label;
        this.actionId = id;
        this.listener = listener;
        this.payload = param;
        this.posX = x;
        this.posY = y;
        // Width and height are read from Layout again, giving the same result as the field
        // defaults.
        this.width = Layout.itemWidth;
        this.height = Layout.itemHeight;
    }

    public Button(String label, Listener listener, int id, Object payload) {
        height = Layout.itemHeight;
        pressed = constants[0] != 0;
        this.text = label;
        this.actionId = id;
        this.listener = listener;
        this.payload = payload;
    }

    /**
     * With no listener and no payload, fire sends this id to World.handleAction with a null
     * payload.
     */
    public Button(String text, int actionId) {
        height = Layout.itemHeight;
        pressed = constants[0] != 0;
        this.text = text;
        this.actionId = actionId;
    }

    // Packs every four chars of the source string into one int.
    private static void initConstants() {
        String s = constantsSource;
        // Integer division drops one to three trailing chars that do not form a full group of
        // four.
        constants = new int[s.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            // For example, chars with codes 0x12, 0x34, 0x56 and 0x78 pack to 0x12345678.
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    public final void fire() {
        // An id of zero or below makes the button inert.
        if (this.actionId > 0) {
            if (this.listener != null) {
                this.listener.onEvent(this.actionId, this.payload);
            } else {
                World.getInstance().handleAction(this.actionId, this.payload);
            }
        }
    }

    public final boolean containsPointer() {
        // Cleared on every call so that a press does not stick once the pointer leaves the
        // rectangle.
        this.pressed = constants[0] != 0;

        // The hit rectangle is widened: it starts constants[2] further left and up, and grows by
        // constants[4] in width and height.
        if (GameScreen.checkPointerCell(this.posX - constants[2], this.posY - constants[2], this.width + constants[4], this.height + constants[4])) {
            if (GameScreen.pointerInside) {
                this.pressed = constants[5] != 0;
            }

            // Reports a hit with constants[5] only while GameScreen.paused and pointerMoved are
            // both set; otherwise it answers with constants[0].
            return GameScreen.paused && GameScreen.pointerMoved ? constants[5] != 0 : constants[0] != 0;
        }

        return constants[0] != 0;
    }

    public final void paint(ScaledGraphics graphics) {
        if (this.image != null) {
            // The position is offset by the image size divided by constants[1] and drawn with
            // anchor constants[2].
            graphics.drawImage(this.image, this.posX + ScaledGraphics.imageWidth(this.image) / constants[1], this.posY + ScaledGraphics.imageHeight(this.image) / constants[1], constants[2]);
        } else {
            if (this.text != "") {
                if (!this.pressed) {
                    graphics.drawImage(World.buttonImage, this.posX, this.posY, constants[0]);
                } else {
                    graphics.drawImage(World.buttonPressedImage, this.posX, this.posY, constants[0]);
                }
            }

            // The label is drawn constants[3] right and constants[4] down from the top-left
            // corner.
            BitmapFont.fontLarge.drawString(graphics, this.text, this.posX + constants[3], this.posY + constants[4], constants[1]);
        }
    }

    private static void initSource() {
        constantsSource = decodeString(new byte[]{});
    }

    // Returns "" when the trailing two-byte checksum does not match.
    private static String decodeString(byte[] xorKeyIndex) {
        // The last two bytes hold the checksum; only the bytes before them are decoded.
        int len = xorKeyIndex.length - 2;
        byte[] raw = new byte[len];
        byte[] key = new byte[]{};

        for (int j = 0; j < len; j++) {
            // Each byte is XORed with (j*13)&0xFF and the key byte at (j*7+3)&0xF, then reduced by
            // the key byte at j&0xF, truncating to 8 bits.
            raw[j] = (byte) (((xorKeyIndex[j] & 0xFF) ^ ((j * 13) & 0xFF) ^ (key[(j * 7 + 3) & 0xF] & 0xFF)) - (key[j & 0xF] & 0xFF));
        }

        int check = 0;
        for (int j = 0; j < len; j++) {
            // Rolling 16-bit hash: decoded bytes 1 and 2 give 1 and then 1*31+2 = 33.
            check = (((check * 31) + (raw[j] & 0xFF)) & 0xFFFF);
        }

        // The stored checksum is big-endian: the high byte comes first.
        int expected = ((xorKeyIndex[len] & 0xFF) << 8) | (xorKeyIndex[len + 1] & 0xFF);
        if (check != expected) {
            return "";
        }

        try {
            return new String(raw, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public final void release() {
        // Buttons at x or y of zero or less never respond to a release.
        if (this.posX > 0 && this.posY > 0) {
            if (this.containsPointer()) {
                this.fire();
                // Clears the pointer and pressed state once the action runs, so a single touch
                // triggers it only once.
                GameScreen.pointerInside = constants[0] != 0;
                this.pressed = constants[0] != 0;
            }
        }
    }
}
