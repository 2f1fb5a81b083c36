/*
 * Base scene with up to three soft-key buttons. paint undoes any translation, clips to the full
 * screen and draws a divider and the soft keys. setKeyState maps pairs of key codes to slots in
 * GameScreen.keyHeld and keyStates. update reads those slots, or Layout.isSelectable, to fire the
 * matching buttons, then resets GameScreen's per-frame flags and cells. setKeyState therefore has
 * to run before update for a key to take effect.
 */
package app.strings;

public abstract class SceneNode {
    private static String constantsSource;
    private static int[] constants;
    /**
     * Any of the three may be null; update and UiPainter.drawSoftKeys receive them as they are.
     */
    public Button primaryButton;
    Button secondaryButton;
    Button tertiaryButton;

    static {
        initSource();
        initConstants();
    }

    public void paint(ScaledGraphics graphics) {
        // Translating by the negated current offset returns the origin to 0,0, whatever earlier
        // translation was applied.
        graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
        graphics.setClip(constants[0], constants[0], GameScreen.screenWidth, GameScreen.screenHeight);
        UiPainter.drawDivider(graphics);
        // The buttons are passed as secondary, primary, tertiary, so each lands in the slot
        // UiPainter expects.
        UiPainter.drawSoftKeys(graphics, this.secondaryButton, this.primaryButton, this.tertiaryButton);
    }

    private static void initSource() {
        constantsSource = decodeText(new byte[]{});
    }

    // Packs every four chars of the source string into one int.
    private static void initConstants() {
        String s = constantsSource;
        constants = new int[s.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    public void setKeyState(int keyCode) {
        // Each case maps two key codes to the same slot; codes not listed leave every slot
        // unchanged.
        switch (keyCode) {
            case -39:
            case -2:
                // The held flag and the latched state are both written with the same value.
                GameScreen.keyHeld[constants[1]] = constants[2] != 0;
                GameScreen.keyStates[constants[1]] = constants[2] != 0;
                break;

            case -38:
            case -1:
                GameScreen.keyHeld[constants[3]] = constants[2] != 0;
                GameScreen.keyStates[constants[3]] = constants[2] != 0;
                break;

            case -22:
            case -7:
                GameScreen.keyHeld[constants[4]] = constants[2] != 0;
                GameScreen.keyStates[constants[4]] = constants[2] != 0;
                break;

            case -21:
            case -6:
                GameScreen.keyHeld[constants[5]] = constants[2] != 0;
                GameScreen.keyStates[constants[5]] = constants[2] != 0;
                break;

            case -5:
            case 10:
                GameScreen.keyHeld[constants[6]] = constants[2] != 0;
                GameScreen.keyStates[constants[6]] = constants[2] != 0;
        }
    }

    public void update() {
        // Fires on either a latched key or a selection reported by Layout.isSelectable.
        if (this.primaryButton != null && (GameScreen.keyStates[constants[6]] || Layout.isSelectable(this.primaryButton))) {
            // The key is cleared before firing, so the press is consumed and cannot fire again on
            // the next update.
            GameScreen.keyStates[constants[6]] = constants[0] != 0;
            GameScreen.pointerMoved = constants[0] != 0;
            Layout.selectedSlot = constants[7];
            GameScreen.paused = constants[0] != 0;

            if (this.primaryButton != null) {
                this.primaryButton.fire();
            }

            // Writing selectedSlot again after fire overrides any change the fired action made.
            Layout.selectedSlot = constants[7];
        }

        // The buttons are checked in order primary, secondary, tertiary, and more than one can
        // fire in the same update.
        if (this.secondaryButton != null && (GameScreen.keyStates[constants[5]] || Layout.isSelectable(this.secondaryButton))) {
            GameScreen.keyStates[constants[5]] = constants[0] != 0;
            GameScreen.pointerMoved = constants[0] != 0;
            Layout.selectedSlot = constants[7];
            GameScreen.paused = constants[0] != 0;

            if (this.secondaryButton != null) {
                this.secondaryButton.fire();
            }

            Layout.selectedSlot = constants[7];
        }

        if (this.tertiaryButton != null && (GameScreen.keyStates[constants[4]] || Layout.isSelectable(this.tertiaryButton))) {
            GameScreen.keyStates[constants[4]] = constants[0] != 0;
            GameScreen.pointerMoved = constants[0] != 0;
            GameScreen.paused = constants[0] != 0;
            Layout.selectedSlot = constants[7];

            if (this.tertiaryButton != null) {
                this.tertiaryButton.fire();
            }

            Layout.selectedSlot = constants[7];
        }

        // Runs after all three checks, so flags set this frame do not carry into the next one.
        GameScreen.resetFlags();
        GameScreen.clearCells();
    }

    // Returns "" when the trailing two-byte checksum does not match.
    private static String decodeText(byte[] xorKeyIndex) {
        int len = xorKeyIndex.length - 2;
        byte[] raw = new byte[len];
        byte[] key = new byte[]{};

        for (int j = 0; j < len; j++) {
            // The same per-byte reversal as in the other classes, with the key indices masked to
            // four bits.
            raw[j] = (byte) (((xorKeyIndex[j] & 0xFF) ^ ((j * 13) & 0xFF) ^ (key[(j * 7 + 3) & 0xF] & 0xFF)) - (key[j & 0xF] & 0xFF));
        }

        int check = 0;
        for (int j = 0; j < len; j++) {
            // For example, decoded bytes 1 and 2 give a checksum of 33.
            check = (((check * 31) + (raw[j] & 0xFF)) & 0xFFFF);
        }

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
}
