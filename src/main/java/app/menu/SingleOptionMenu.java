/*
 * Shows a wrapped prompt above a single text input field and forwards every key and frame tick to
 * that field. The constructor fixes the field's position from the screen size at that moment.
 * setContent adds a newly built second button, the caller's button and the field's cursorTimer.
 * setTextOnly keeps only the caller's button, clearing the first slot. Both entry points clear the
 * field, set its input mode, make this scene the active menu and catch and print any exception.
 * The layout numbers come from a constants table unpacked once at class load.
 */
package app.menu;

public final class SingleOptionMenu extends Scene {

    private static int guard;

    /**
     * Static initialization finishes before any instance exists, so constants is already filled
     * when this initializer runs.
     */
    private int optionX = constants[0];
    private String[] wrappedText;
    /**
     * Public so callers can read or change the input after the scene is shown.
     */
    public InputField option;

    private static String encodedConstants;
    private static int[] constants;

    static {
        initEncodedConstants();
        unpackConstants();
    }

    public SingleOptionMenu() {
        // On narrow screens the default margin is replaced before the field is placed.
        if (GameScreen.screenWidth <= constants[1]) {
            optionX = constants[2];
        }
        option = new InputField();
        option.x = optionX + constants[2];
        option.y = GameScreen.screenHeight - GameScene.topMargin - constants[3];
        // The width subtracts the field's left offset a multiplied number of times, giving a right
        // margin based on the same offset.
        option.width = GameScreen.screenWidth - constants[4] * (optionX + constants[2]);
        option.height = GameScene.topMargin + constants[4];
        option.cursorOn = constants[5] != 0;
        // The field's cursorTimer is the first button slot until setTextOnly clears it.
        firstButton = option.cursorTimer;
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void unpackConstants() {
        if (guard != guard) {
            int copy = guard;
        }
        String s = encodedConstants;
        // Any chars past the last full group of four are ignored.
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            // Four chars big-endian per int, e.g. chars 0,0,1,2 give 258. Each char must be below
            // 256 to avoid overlap.
            constants[i] = (int)s.charAt(i*4) << 24 | (int)s.charAt(i*4+1) << 16 | (int)s.charAt(i*4+2) << 8 | (int)s.charAt(i*4+3);
        }
    }

    public final void setTextOnly(String text, MenuButton btn1, int mode) {
        if (guard != guard) {
            int copy = guard;
        }
        try {
            option.setText("");
            option.setInputMode(mode);
            wrappedText = AppFont.font.wrapLines(text, GameScreen.screenWidth - (optionX << constants[5]));
            thirdButton = btn1;
            // Empties the first slot, so only the caller's button is shown. Nothing but the
            // constructor sets the slot again.
            firstButton = null;
            if (thirdButton != null) {
                thirdButton.x = GameScreen.screenWidth / constants[4] - constants[9];
                thirdButton.y = GameScreen.screenHeight - constants[8];
            }
            // If an exception comes before this point, the scene is not made active and the error
            // is only printed.
            GameScreen.activeMenu = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void updateButtons() {
        if (guard != guard) {
            int copy = guard;
        }
        // Ticks the field before the base update, so the field's state is current when the buttons
        // are handled.
        option.tick();
        super.updateButtons();
    }

    // Decodes the byte data; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] d) {
        if (guard != guard) {
            int copy = guard;
        }
        // The last two bytes are a big-endian checksum of the decoded bytes, not data.
        int n = d.length - 2;
        byte[] result = new byte[n];
        byte[] k = null;
        k = new byte[16];
        k[0] = (byte)-39;
        k[1] = (byte)21;
        k[2] = (byte)37;
        k[3] = (byte)68;
        k[4] = (byte)-76;
        k[5] = (byte)19;
        k[6] = (byte)68;
        k[7] = (byte)-21;
        k[8] = (byte)-74;
        k[9] = (byte)-66;
        k[10] = (byte)118;
        k[11] = (byte)-122;
        k[12] = (byte)-17;
        k[14] = (byte)57;
        k[15] = (byte)-74;
        for (int i = 0; i < n; i++) {
            // XOR with (i*13)&0xFF and the key byte at (i*7+3)&15, then subtract the key byte at
            // i&15, mod 256.
            result[i] = (byte)((d[i] & 0xFF ^ i * 13 & 0xFF ^ k[i * 7 + 3 & 0xF] & 0xFF) - (k[i & 0xF] & 0xFF) & 0xFF);
        }
        int ck = 0;
        for (int i = 0; i < n; i++) {
            // 16-bit rolling hash, e.g. bytes 1,2 give 1, then 33.
            ck = ck * 31 + (result[i] & 0xFF) & 0xFFFF;
        }
        int stored = ((d[n] & 0xFF) << 8 | d[n+1] & 0xFF);
        if (ck != stored) {
            return "";
        }
        try {
            return new String(result, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void handleKey(int key) {
        if (guard != guard) {
            int copy = guard;
        }
        // Every key reaches the single field first, then the base class.
        option.handleKey(key);
        super.handleKey(key);
    }

    private static void initEncodedConstants() {
        if (guard != guard) {
            int copy = guard;
        }
        encodedConstants = decodeString(new byte[]{});
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if (guard != guard) {
            int copy = guard;
        }
        // The prompt box has a fixed height, unlike the two-field menu, so long prompts are not
        // given extra room.
        GameScreen.cachedBuffer.drawLines(g, optionX, GameScreen.screenHeight - constants[11] - GameScene.marginY, GameScreen.screenWidth - (optionX << constants[5]), constants[12], wrappedText, null);
        option.paintFull(g);
        super.paint(g);
    }

    public final void setContent(String text, MenuButton btn1, int mode) {
        if (guard != guard) {
            int copy = guard;
        }
        try {
            option.setText("");
            option.setInputMode(mode);
            wrappedText = AppFont.font.wrapLines(text, GameScreen.screenWidth - (optionX << constants[5]));
            // A new second button is built on each call, replacing any earlier one.
            secondButton = new MenuButton(StringConstants.label, GameScreen.getInstance(), constants[6], null);
            thirdButton = btn1;
            if (secondButton != null) {
                secondButton.x = GameScreen.screenWidth / constants[4] - constants[7];
                secondButton.y = GameScreen.screenHeight - constants[8];
            }
            if (thirdButton != null) {
                thirdButton.x = GameScreen.screenWidth / constants[4] - constants[9];
                thirdButton.y = GameScreen.screenHeight - constants[8];
            }
            // Skipped while the first slot is null, as it stays after setTextOnly.
            if (firstButton != null) {
                firstButton.x = GameScreen.screenWidth / constants[4] + constants[10];
                firstButton.y = GameScreen.screenHeight - constants[8];
            }
            GameScreen.activeMenu = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
