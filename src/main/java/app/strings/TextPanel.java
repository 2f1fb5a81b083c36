/*
 * Draws a text panel at the bottom of the screen. setLayout wraps the text to the panel's inner
 * width, places up to three buttons along the bottom edge and sizes the panel from the line count.
 * paint then draws the panel box, an optional frame and the centered lines, and calls the base
 * paint last. All layout numbers come from intConfig, which the static block builds from a decoded
 * string. update counts timer down and closes the game screens at a set value. show lays out
 * Labels.textKey with no buttons and makes the panel current. paint reads lines, so setLayout has
 * to run before it.
 */
package app.strings;

/**
 * Bottom panel showing wrapped text lines with optional buttons; a countdown timer closes the screens.
 */
public final class TextPanel extends SceneNode {
    private static int guard;
    private static String stringConfig;
    private static int[] intConfig;

    static {
        // initIntTable reads stringConfig, so this order must stay.
        initStringConfig();
        initIntTable();
    }

    private static void initIntTable() {
        if (guard != guard) {
            int unused = guard;
        }
        // Every four characters of the decoded string form one int.
        String encodedData = stringConfig;
        int[] encodedInts = new int[encodedData.length() / 4];
        for (int index = 0; index < encodedInts.length; ++index) {
            // Packs four characters into one int with shifts of 24, 16, 8 and 0, first character
            // highest; for example, characters 0, 0, 1, 2 give 258. Any characters after the last
            // full group of four are ignored.
            encodedInts[index] = (encodedData.charAt(index * 4) << 24) | (encodedData.charAt(index * 4 + 1) << 16) | (encodedData.charAt(index * 4 + 2) << 8) | encodedData.charAt(index * 4 + 3);
        }

        intConfig = encodedInts;
    }

    private static void initStringConfig() {
        if (guard != guard) {
            int unused = guard;
        }
        byte[] encoded = new byte[0];
        stringConfig = decodeText(encoded);
    }

    // Decodes the payload; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeText(byte[] rawBytes) {
        if (guard != guard) {
            int unused = guard;
        }

        byte[] decoded = new byte[rawBytes.length - 2];
        byte[] rotorKey = new byte[]{};
        int i = 0;
        while (i < decoded.length) {
            // Each byte is XORed with the low 8 bits of i*13 and with one key byte, and then a
            // second key byte is subtracted, keeping 8 bits; both key indexes are masked to the
            // range 0 to 15.
            decoded[i] = (byte) ((rawBytes[i] & 255 ^ (i * 13) & 255 ^ rotorKey[(i * 7 + 3) & 15] & 255) - (rotorKey[i & 15] & 255) & 255);
            i++;
        }
        int hash = 0;
        int j = 0;
        while (j < decoded.length) {
            // Rolling hash kept to 16 bits: decoded bytes {1, 2} give 1*31+2 = 33, which must
            // equal the big-endian value of the two trailing bytes.
            hash = (hash * 31 + (decoded[j] & 255)) & 65535;
            j++;
        }
        if (hash != ((rawBytes[decoded.length] & 255) << 8 | rawBytes[decoded.length + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, decoded.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** Countdown; when it runs down, the game screens are closed. */
    public int timer;
    /** Wrapped text lines. */
    private String[] lines;
    /** Panel height. */
    private int textHeight;
    private int offsetX = intConfig[0];
    /** When set, an extra frame is drawn above the text. */
    public boolean wrapped;

    public TextPanel() {
        // Screens no wider than intConfig[1] use the smaller margin from intConfig[2].
        if (GameScreen.screenWidth <= intConfig[1]) {
            offsetX = intConfig[2];
        }
    }

    @Override
    public final void paint(ScaledGraphics g3d) {
        if (guard != guard) {
            int unused = guard;
        }

        int y = GameScreen.screenHeight - textHeight - intConfig[14];
        // Panel width is the screen width minus offsetX shifted by intConfig[3]; setLayout wraps
        // text to that width less intConfig[4], so the lines fit inside the box.
        UiPainter.drawPanel(offsetX, y, GameScreen.screenWidth - (offsetX << intConfig[3]), textHeight, g3d);
        // Shares the leftover height out between the lines by dividing it by intConfig[5], then
        // moves up by intConfig[5].
        y += (textHeight - lines.length * Fonts.wide.getLineHeight()) / intConfig[5] - intConfig[5];
        if (wrapped) {
            y += 8;
            GameScreen.drawFrame(GameScreen.halfWidth, y - intConfig[15], g3d, intConfig[11] != 0);
        }

        // Starts at intConfig[11], the same value that sets wrapped and resets timer.
        for (int i = intConfig[11]; i < lines.length; ++i) {
            Fonts.wide.drawString(g3d, lines[i], GameScreen.halfWidth, y, intConfig[5]);
            y += Fonts.wide.getLineHeight();
        }
        // Runs last, so whatever the base paint draws appears over the panel and text.
        super.paint(g3d);

    }

    public final void setLayout(String text, Button secondary, Button primary, Button tertiary) {
        if (guard != guard) {
            int unused = guard;
        }

        lines = Fonts.wide.wrapLines(text, GameScreen.screenWidth - ((offsetX << intConfig[3]) + intConfig[4]));

        secondaryButton = secondary;
        primaryButton = primary;
        tertiaryButton = tertiary;
        // All buttons share the bottom row at screenHeight - intConfig[7]. Their x offsets from
        // the divided screen width depend on whether there is a primary button.
        if (primary != null) {
            primaryButton.posX = GameScreen.screenWidth / intConfig[5] - intConfig[6];
            primaryButton.posY = GameScreen.screenHeight - intConfig[7];
            if (secondary != null) {
                secondaryButton.posX = GameScreen.screenWidth / intConfig[5] - intConfig[8];
                secondaryButton.posY = GameScreen.screenHeight - intConfig[7];
            }

            if (tertiary != null) {
                tertiaryButton.posX = GameScreen.screenWidth / intConfig[5] + intConfig[9];
                tertiaryButton.posY = GameScreen.screenHeight - intConfig[7];
            }
        } else {
            if (secondary != null) {
                secondaryButton.posX = GameScreen.screenWidth / intConfig[5] - intConfig[10];
                secondaryButton.posY = GameScreen.screenHeight - intConfig[7];
            }

            if (tertiary != null) {
                tertiaryButton.posX = GameScreen.screenWidth / intConfig[5] + intConfig[2];
                tertiaryButton.posY = GameScreen.screenHeight - intConfig[7];
            }
        }

        wrapped = intConfig[11] != 0;
        textHeight = intConfig[10];
        // Height stays at intConfig[10] until the line count reaches intConfig[12]; from then on
        // it grows by one line height per line plus intConfig[13].
        if (lines.length >= intConfig[12]) {
            textHeight = lines.length * Fonts.wide.getLineHeight() + intConfig[13];
        }

    }

    @Override
    public final void update() {
        if (guard != guard) {
            int unused = guard;
        }

        // Steps down by intConfig[3] per update. Screens close only when the result equals that
        // step exactly. With step s and timer 3s, this happens on the second update.
        if (timer > 0) {
            timer -= intConfig[3];
            if (timer == intConfig[3]) {
                GameScreen.closeScreens();
                timer = intConfig[11];
            }
        }

        super.update();
    }

    /** Lays out the panel without buttons and makes it the current screen. */
    public final void show() {
        if (guard != guard) {
            int unused = guard;
        }

        setLayout(Labels.textKey, null, null, null);
        GameScreen.currentScreen = this;
    }
}
