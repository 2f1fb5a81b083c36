/*
 * Keeps up to three soft-key items and ties them to GameScreen's shared input state. setKeyState
 * records key presses into GameScreen's keyStates and keyHeld slots. handleInput later reads those
 * slots, or a pointer hit from HudScreen, fires the matching items and then calls GameScreen's key
 * reset methods. paint draws the divider and the items at full screen size. Indexes and values
 * come from a static int table built from decoded text.
 */
package unnamed;

public abstract class KeyMenu {
    /* Soft-key dispatch: subclasses fill the leftKey, rightKey
       and centerKey slots with their own MenuItem2. */
    MenuItem2 centerKey;
    public MenuItem2 leftKey;
    MenuItem2 rightKey;

    private static String ENCODED_TABLE;
    private static int guard;
    private static int[] _t;
    static { initStrings(); initConstTable(); }
    /**
     * Packs each run of four characters of ENCODED_TABLE into one int, first character in the top
     * byte; for example, codes 0, 0, 1, 2 give 258, and a trailing group shorter than four is
     * dropped by the division. It reads ENCODED_TABLE, so the static block must call initStrings
     * first.
     */
    private static void initConstTable() {
        if (guard != guard) { int ignored = guard; }
        String et = ENCODED_TABLE;
        int n = et.length() / 4;
        _t = new int[n];
        for (int i = 0; i < n; i++) {
            _t[i] = (et.charAt(i * 4) << 24) | (et.charAt(i * 4 + 1) << 16)
                  | (et.charAt(i * 4 + 2) << 8) | et.charAt(i * 4 + 3);
        }
    }

    public void paint(ScaledGraphics g) {
        if (guard != guard) { int ignored = guard; }
        // Translates by the negated offsets before clipping to the whole screen; the divider is
        // drawn first, so the slots paint over it.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(_t[0], _t[0], GameScreen.screenWidth, GameScreen.screenHeight);
        ShapeDrawer.drawDivider(g);
        ShapeDrawer.drawItemSlots(g, rightKey, leftKey, centerKey);
    }

    private static void initStrings() {
        if (guard != guard) { int ignored = guard; }
        ENCODED_TABLE = decodeString(new byte[] {});
    }

    /**
     * Both codes in a case write the same slot of keyStates and keyHeld with one flag. handleInput
     * reads the slots set for 10/-5, -6/-21 and -7/-22. Any code outside the ten listed leaves the
     * state unchanged.
     */
    public void setKeyState(int keyCode) {
        if (guard != guard) { int ignored = guard; }
        switch (keyCode) {
            case -2:
            case -39:
                GameScreen.keyStates[_t[1]] = GameScreen.keyHeld[_t[1]] = (_t[2] != 0);
                return;
            case -1:
            case -38:
                GameScreen.keyStates[_t[3]] = GameScreen.keyHeld[_t[3]] = (_t[2] != 0);
                return;
            case -7:
            case -22:
                GameScreen.keyStates[_t[4]] = GameScreen.keyHeld[_t[4]] = (_t[2] != 0);
                return;
            case -6:
            case -21:
                GameScreen.keyStates[_t[5]] = GameScreen.keyHeld[_t[5]] = (_t[2] != 0);
                return;
            case 10:
            case -5:
                GameScreen.keyStates[_t[6]] = GameScreen.keyHeld[_t[6]] = (_t[2] != 0);
                return;
            default:
                return;
        }
    }

    /**
     * Left, right and center are checked in that order and independently, so one call can fire
     * more than one item. An item fires when it is non-null and either its keyHeld slot is set or
     * HudScreen.isHit reports it. The slot, stationary and pointerHeld are rewritten before the
     * action runs, so the action sees the updated flags.
     */
    public void handleInput() {
        if (guard != guard) { int ignored = guard; }
        if (leftKey != null
            && (GameScreen.keyHeld[_t[6]] || HudScreen.isHit(leftKey))) {
            GameScreen.keyHeld[_t[6]] = (_t[0] != 0);
            GameScreen.stationary = (_t[0] != 0);
            // pressedSoftKey is written with _t[7] both before and after fireAction, so nothing
            // the action stores there outlasts the call.
            HudScreen.pressedSoftKey = _t[7];
            GameScreen.pointerHeld = (_t[0] != 0);
            if (leftKey != null) leftKey.fireAction();
            HudScreen.pressedSoftKey = _t[7];
        }

        if (rightKey != null
            && (GameScreen.keyHeld[_t[5]] || HudScreen.isHit(rightKey))) {
            GameScreen.keyHeld[_t[5]] = (_t[0] != 0);
            GameScreen.stationary = (_t[0] != 0);
            HudScreen.pressedSoftKey = _t[7];
            GameScreen.pointerHeld = (_t[0] != 0);
            if (rightKey != null) rightKey.fireAction();
            HudScreen.pressedSoftKey = _t[7];
        }

        if (centerKey != null
            && (GameScreen.keyHeld[_t[4]] || HudScreen.isHit(centerKey))) {
            GameScreen.keyHeld[_t[4]] = (_t[0] != 0);
            GameScreen.stationary = (_t[0] != 0);
            GameScreen.pointerHeld = (_t[0] != 0);
            HudScreen.pressedSoftKey = _t[7];
            if (centerKey != null) centerKey.fireAction();
            HudScreen.pressedSoftKey = _t[7];
        }
        // Both GameScreen calls run on every pass, whether or not an item fired.
        GameScreen.clearKeys();
        GameScreen.resetKeys();
    }

    /**
     * The last two bytes hold a big-endian 16-bit checksum. Every other byte is XORed with
     * (i*13)&0xFF and one key byte, and then a second key byte is subtracted. The rolling sum
     * chk*31 + byte, kept to 16 bits, must match the checksum, or the result is the empty string;
     * an encoding failure also gives the empty string.
     */
    private static String decodeString(byte[] enc) {
        if (guard != guard) { int ignored = guard; }
        int len = enc.length - 2;
        byte[] dec = new byte[len];
        byte[] k = new byte[] {};
        for (int i = 0; i < len; i++)
            dec[i] = (byte) (((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF));
        int chk = 0;
        for (int i = 0; i < len; i++) chk = (chk * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        if (chk != (((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF))) return "";
        try { return new String(dec, 0, len, "UTF-8"); }
        catch (Exception _e) { return ""; }
    }
}
