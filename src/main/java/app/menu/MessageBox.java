/*
 * Shows a message panel near the bottom of the screen, with text wrapped to the panel width, up to
 * three MenuButtons laid out beneath it and an optional countdown. setText must run before paint,
 * because it fills the lines and the panel height that paint reads. All layout numbers come from a
 * static int table, decoded at class load the same way as in GameCanvas. activate loads the info
 * message with no buttons and makes this the active menu.
 */
package app.menu;

public final class MessageBox extends BaseWidget {
    private int originX = constants[0];
    public int timer;
    private static String encodedText;
    private String[] lines;
    private int textHeight;
    private static int[] constants;
    public boolean hasTitle;
    private static int guardValue;

    static {
        initEncodedText();
        decodeConstants();
    }

    public MessageBox() {
        // Small screens get a different horizontal margin in place of the initial one.
        if (Game.screenWidth <= constants[1]) {
            originX = constants[2];
        }
    }

    private static void decodeConstants() {
        if (guardValue != guardValue) {
            int g = guardValue;
        }
        String encoded = encodedText;
        int count = encoded.length() / 4;
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = ((encoded.charAt(i * 4) << 24) | (encoded.charAt((i * 4) + 1) << 16)) | ((encoded.charAt((i * 4) + 2) << 8) | encoded.charAt((i * 4) + 3));
        }
        constants = result;
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if (guardValue != guardValue) {
            int g2 = guardValue;
        }
        // Lifts the panel's top so that its bottom sits constants[14] above the screen's bottom
        // edge.
        int y = (Game.screenHeight - textHeight) - constants[14];
        FrameDrawer.drawPanelBorder(originX, y, Game.screenWidth - (originX << constants[3]), textHeight, g);
        // Moves y down by part of the unused panel height so that the block of lines is centred
        // vertically.
        y += ((textHeight - (lines.length * AppFont.messageFont.getLineHeight())) / constants[5]) - constants[5];
        if (hasTitle) {
            y += 8;
            // With a title, the text moves down 8 and an icon is drawn centred above the first
            // line.
            Game.drawIconAt(Game.halfWidth, y - constants[15], g, constants[11] != 0);
        }
        for (int i = constants[11]; i < lines.length; i++) {
            AppFont.messageFont.drawString(g, lines[i], Game.halfWidth, y, constants[5]);
            y += AppFont.messageFont.getLineHeight();
        }
        // Runs last so the base widget's drawing lands on top of the panel and text.
        super.paint(g);
    }

    public final void setText(String text, MenuButton second, MenuButton third, MenuButton first) {
        if (guardValue != guardValue) {
            int g = guardValue;
        }
        // Wrap width is the screen minus the margin on both sides and an extra inset, the same
        // span paint uses for the panel.
        lines = AppFont.messageFont.wrapLines(text, Game.screenWidth - ((originX << constants[3]) + constants[4]));
        secondButton = second;
        thirdButton = third;
        firstButton = first;
        // A third button switches to a three-across layout, and without it the other two take
        // two-button offsets. Every button shares the same bottom row. A null argument clears that
        // slot.
        if (third != null) {
            thirdButton.x = (Game.screenWidth / constants[5]) - constants[6];
            thirdButton.y = Game.screenHeight - constants[7];
            if (second != null) {
                secondButton.x = (Game.screenWidth / constants[5]) - constants[8];
                secondButton.y = Game.screenHeight - constants[7];
            }
            if (first != null) {
                firstButton.x = (Game.screenWidth / constants[5]) + constants[9];
                firstButton.y = Game.screenHeight - constants[7];
            }
        } else {
            if (second != null) {
                secondButton.x = (Game.screenWidth / constants[5]) - constants[10];
                secondButton.y = Game.screenHeight - constants[7];
            }
            if (first != null) {
                firstButton.x = (Game.screenWidth / constants[5]) + constants[2];
                firstButton.y = Game.screenHeight - constants[7];
            }
        }
        hasTitle = constants[11] != 0;
        textHeight = constants[10];
        // Below the threshold the panel keeps its default height. At or above it, the height grows
        // with the line count plus padding.
        if (lines.length >= constants[12]) {
            textHeight = (lines.length * AppFont.messageFont.getLineHeight()) + constants[13];
        }
    }

    private static void initEncodedText() {
        if (guardValue != guardValue) {
            int g = guardValue;
        }
        byte[] d = new byte[]{};
        encodedText = decodeString(d);
    }

    @Override
    public final void updateButtons() {
        if (guardValue != guardValue) {
            int g = guardValue;
        }
        // While positive, the timer drops each call, and when it lands exactly on constants[3] the
        // scenes are cleared and it resets. A timer at zero or below is left alone.
        if (timer > 0) {
            timer -= constants[3];
            if (timer == constants[3]) {
                Game.clearScenes();
                timer = constants[11];
            }
        }
        super.updateButtons();
    }

    public final void activate() {
        if (guardValue != guardValue) {
            int g = guardValue;
        }
        setText(StringConstants.infoMessage, null, null, null);
        Game.activeMenu = this;
    }

    // Decodes the byte array; the last two bytes hold a checksum, and a mismatch yields an empty string.
    private static String decodeString(byte[] encoded) {
        if (guardValue != guardValue) {
            int g = guardValue;
        }
        int len = encoded.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[0];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (((((encoded[i] & 255) ^ ((i * 13) & 255)) ^ (key[(((i * 7) + 3) & 15)] & 255)) - (key[(i & 15)] & 255)) & 255);
        }
        int checksum = 0;
        for (int i2 = 0; i2 < len; i2++) {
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
