/*
 * Base screen with up to three soft-key buttons. paint moves the origin back to 0,0, clips to the
 * full screen and draws the bottom rule and soft keys. handleKey maps pairs of platform key codes
 * onto slots in Game's key flag arrays. updateButtons then fires each button whose slot flag is
 * set or that Layout.isFocusable accepts, and finally clears Game's key state. Subclasses or other
 * package code assign the buttons; a null button is skipped.
 */
package app.menu;

public abstract class Scene {

    MenuButton firstButton;
    public MenuButton thirdButton;
    MenuButton secondButton;
    private static int[] constants;
    private static String constantsData;

    static {
        initStrings();
        initConstants();
    }

    public void paint(ScaledGraphics g) {
        // Translating by the negated current offset restores the origin whatever earlier drawing
        // left behind.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(constants[0], constants[0], Game.screenWidth, Game.screenHeight);
        FrameDrawer.drawBottomRule(g);
        FrameDrawer.drawSoftKeys(g, this.secondButton, this.thirdButton, this.firstButton);
    }

    private static void initStrings() {
        constantsData = decode(new byte[0]);
    }

    // Unpacks four chars of the decoded data into each int constant.
    private static void initConstants() {
        String intsData = constantsData;
        constants = new int[intsData.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = intsData.charAt(i * 4) << 24 | intsData.charAt(i * 4 + 1) << 16 | intsData.charAt(i * 4 + 2) << 8 | intsData.charAt(i * 4 + 3);
        }
    }

    public void handleKey(int keyCode) {
        // Each case pair writes one slot: -39/-2 to constants[1], -38/-1 to constants[3], -22/-7
        // to constants[4], -21/-6 to constants[5], -5/10 to constants[6]; other codes change
        // nothing.
        switch (keyCode) {
            case -39:
            case -2:
                // Both the active flag and the pressed flag for the slot receive the same value,
                // the constants[2] flag.
                Game.keyActiveFlags[constants[1]] = constants[2] != 0;
                Game.keyPressedFlags[constants[1]] = constants[2] != 0;
                return;
            case -38:
            case -1:
                Game.keyActiveFlags[constants[3]] = constants[2] != 0;
                Game.keyPressedFlags[constants[3]] = constants[2] != 0;
                return;
            case -22:
            case -7:
                Game.keyActiveFlags[constants[4]] = constants[2] != 0;
                Game.keyPressedFlags[constants[4]] = constants[2] != 0;
                return;
            case -21:
            case -6:
                Game.keyActiveFlags[constants[5]] = constants[2] != 0;
                Game.keyPressedFlags[constants[5]] = constants[2] != 0;
                return;
            case -5:
            case 10:
                Game.keyActiveFlags[constants[6]] = constants[2] != 0;
                Game.keyPressedFlags[constants[6]] = constants[2] != 0;
                return;
            default:
                return;
        }
    }

    public void updateButtons() {
        // The third button uses slot constants[6], the same slot handleKey writes for -5 and 10;
        // the second and first buttons use constants[5] and constants[4], matching -21/-6 and
        // -22/-7.
        if (this.thirdButton != null && (Game.keyPressedFlags[constants[6]] || Layout.isFocusable(this.thirdButton))) {
            // The slot's pressed flag and the pointer fields are reset before fire, so the action
            // runs once per press and starts from reset pointer state.
            Game.keyPressedFlags[constants[6]] = constants[0] != 0;
            Game.pointerMoved = constants[0] != 0;
            Layout.hoverSlot = constants[7];
            Game.touchActive = constants[0] != 0;
            if (this.thirdButton != null) {
                this.thirdButton.fire();
            }
            // hoverSlot is set to constants[7] again after fire, because the action may have
            // changed it.
            Layout.hoverSlot = constants[7];
        }
        if (this.secondButton != null && (Game.keyPressedFlags[constants[5]] || Layout.isFocusable(this.secondButton))) {
            Game.keyPressedFlags[constants[5]] = constants[0] != 0;
            Game.pointerMoved = constants[0] != 0;
            Layout.hoverSlot = constants[7];
            Game.touchActive = constants[0] != 0;
            if (this.secondButton != null) {
                this.secondButton.fire();
            }
            Layout.hoverSlot = constants[7];
        }
        if (this.firstButton != null && (Game.keyPressedFlags[constants[4]] || Layout.isFocusable(this.firstButton))) {
            Game.keyPressedFlags[constants[4]] = constants[0] != 0;
            Game.pointerMoved = constants[0] != 0;
            Game.touchActive = constants[0] != 0;
            Layout.hoverSlot = constants[7];
            if (this.firstButton != null) {
                this.firstButton.fire();
            }
            Layout.hoverSlot = constants[7];
        }
        // Both clears run on every call, whether or not any button fired, so presses do not carry
        // into the next call.
        Game.clearKeyFlags();
        Game.clearDisabledKeys();
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decode(byte[] data) {
        // Input is the encoded bytes followed by a two-byte checksum, so the decoded length is two
        // less than the array length.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[0];
        for (int i2 = 0; i2 < length; i2++) {
            decoded[i2] = (byte) (((((data[i2] & 255) ^ ((i2 * 13) & 255)) ^ (key[((i2 * 7) + 3) & 15] & 255)) - (key[i2 & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = ((checksum * 31) + (decoded[i] & 255)) & 65535;
        }
        // The checksum is the rolling (h*31+byte) mod 65536 over decoded bytes, read from the last
        // two input bytes high byte first.
        if (checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
