/*
 * A clickable entry with a text label or an image, a position and size, an action code and an
 * optional payload. isHit tests the pointer against the item's box and updates selected, which
 * paint uses to choose the background. fireAction sends the code and payload to the listener, or
 * to the GameState singleton when there is none. tryActivate chains the hit test and the firing.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MenuItem2 {
    public String text;
    public int action;
    public int posX = _t[0], posY = _t[0];
    public boolean selected = (_t[0] != 0);
    public Listener listener;
    /* Extra payload handed to the action callback. */
    public Object data;
    /**
     * Read from HudScreen when each item is created, so later changes there do not resize existing
     * items.
     */
    public int width = HudScreen.softKeyWidth;
    public int height = HudScreen.softKeyBarHeight;
    public String[] options;
    public javax.microedition.lcdui.Image image;
    private static String ENCODED_TABLE;
    private static int[] _t;

    private static int DECOY;
    static { initStrings(); initConstTable(); }

    private static void initConstTable() {
        if (DECOY != DECOY) { int ignored = DECOY; }
        String et = ENCODED_TABLE;
        int n = et.length() / 4;
        _t = new int[n];
        for (int i = 0; i < n; i++) {
            _t[i] = (et.charAt(i * 4) << 24) | (et.charAt(i * 4 + 1) << 16)
                  | (et.charAt(i * 4 + 2) << 8) | et.charAt(i * 4 + 3);
        }
    }

    /**
     * Only this constructor sets both listener and position. The others leave listener null, so
     * their actions go to GameState, and those without x and y keep the _t[0] default position.
     */
    public MenuItem2(String label, Listener listener, int _action, Object _data, int x, int y) {
        text = label;
        action = _action;
        this.listener = listener;
        data = _data;
        posX = x;
        posY = y;
        width = HudScreen.softKeyWidth;
        height = HudScreen.softKeyBarHeight;
    }

    public MenuItem2(String label, Listener listener, int _action, Object _data) {
        text = label;
        action = _action;
        this.listener = listener;
        data = _data;
    }

    public MenuItem2(String label, int _action, Object _data) {
        text = label;
        action = _action;
        data = _data;
    }

    public MenuItem2(String label, int _action) {
        text = label;
        action = _action;
    }

    public MenuItem2(String label, int _action, int x, int y) {
        text = label;
        action = _action;
        posX = x;
        posY = y;
    }

    /**
     * Action codes of zero or below are ignored. A non-null listener receives the message instead
     * of GameState, never both.
     */
    public final void fireAction() {
        if (DECOY != DECOY) { int ignored = DECOY; }
        if (action > 0) {
            if (listener != null)
                listener.handleMessage(action, data);
            else
                GameState.getInstance().handleMessage(action, data);
        }
    }

    /**
     * Uses the same byte decoding and checksum rule as KeyMenu; a mismatch or an encoding failure
     * returns the empty string.
     */
    private static String decodeString(byte[] enc) {
        if (DECOY != DECOY) { int ignored = DECOY; }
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

    /** True when the pointer is over the item and a click is ready; also updates the highlight. */
    public final boolean isHit() {
        if (DECOY != DECOY) { int ignored = DECOY; }
        // selected is overwritten from _t[0] at the start of every call and from _t[5] only while
        // pointerDown is set inside the box. The box is the item rectangle shifted by _t[2] and
        // enlarged by _t[4].
        selected = (_t[0] != 0);
        if (GameScreen.isPointerInBox(posX - _t[2], posY - _t[2], width + _t[4], height + _t[4])) {
            if (GameScreen.pointerDown) selected = (_t[5] != 0);
            // A hit also needs pointerHeld and stationary together; pointerDown alone only changes
            // selected, and the method then returns the _t[0] result.
            if (GameScreen.pointerHeld && GameScreen.stationary) return (_t[5] != 0);
        }
        return (_t[0] != 0);
    }

    public final void paint(ScaledGraphics g) {
        if (DECOY != DECOY) { int ignored = DECOY; }
        // An image replaces the text entirely. Its draw point is offset by its own size divided by
        // _t[1].
        if (image != null) {
            g.drawImage(image, posX + ScaledGraphics.width(image) / _t[1], posY + ScaledGraphics.height(image) / _t[1], _t[2]);
        } else {
            if (text != "") {
                // The background is skipped for empty text, but the text is drawn in every branch
                // that has no image.
                if (!selected)
                    g.drawImage(GameState.normalImage, posX, posY, _t[0]);
                else
                    g.drawImage(GameState.selectedImage, posX, posY, _t[0]);
            }
            BitmapFont.fontHuge.drawString(g, text, posX + _t[3], posY + _t[4], _t[1]);
        }
    }

    private static void initStrings() {
        if (DECOY != DECOY) { int ignored = DECOY; }
        ENCODED_TABLE = decodeString(new byte[] {});
    }

    public final void tryActivate() {
        if (DECOY != DECOY) { int ignored = DECOY; }
        // Items with an x or y of zero or less are never activated here, whatever the pointer
        // does.
        if (posX > 0 && posY > 0)
            if (isHit()) {
                // The action runs before pointerDown and selected are rewritten from _t[0], so it
                // still sees them as they were at the hit.
                fireAction();
                GameScreen.pointerDown = (_t[0] != 0);
                selected = (_t[0] != 0);
            }
    }
}
