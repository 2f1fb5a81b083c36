/*
 * A clickable button with a label or icon, a position, a hit size taken from Layout, and an action
 * id with optional payload and listener. isPointerOver recomputes pressed from Game's pointer
 * fields on every call and reports a click only when touch is active and the pointer moved inside
 * a padded hit box. tryClick adds a positive-position check, calls fire, then clears
 * Game.pointerDown and pressed. fire sends the action to the listener if one is set, otherwise to
 * GameState2's handleAction. paint draws either the icon alone or a normal or pressed background
 * with the label.
 */
package app.menu;

import javax.microedition.lcdui.Image;

public final class MenuButton {

    public int x;
    public int y;
    public int hitWidth = Layout.marginX;
    public int hitHeight = Layout.marginY;
    public Listener listener;
    public int actionId;
    public String label;
    public Image icon;
    public Object payload;
    public String[] labels;
    public boolean pressed;
    private static String constantsData;
    private static int[] constants;

    static {
        initStrings();
        initConstants();
    }

    /**
     * x and y are first set to constants[0] and then replaced by i2 and i3; the hit size is read
     * again from Layout's current margins.
     */
    public MenuButton(String str, Listener callback, int i, Object obj, int i2, int i3) {
        x = constants[0];
        y = constants[0];
        pressed = constants[0] != 0;
        label = str;
        actionId = i;
        listener = callback;
        payload = obj;
        x = i2;
        y = i3;
        hitWidth = Layout.marginX;
        hitHeight = Layout.marginY;
    }

    public MenuButton(String str, Listener callback, int i, Object obj) {
        x = constants[0];
        y = constants[0];
        pressed = constants[0] != 0;
        label = str;
        actionId = i;
        listener = callback;
        payload = obj;
    }

    /**
     * Without a listener, fire falls back to GameState2.getInstance().handleAction.
     */
    public MenuButton(String str, int i, Object obj) {
        x = constants[0];
        y = constants[0];
        pressed = constants[0] != 0;
        label = str;
        actionId = i;
        payload = obj;
    }

    public MenuButton(String str, int i) {
        x = constants[0];
        y = constants[0];
        pressed = constants[0] != 0;
        label = str;
        actionId = i;
    }

    public MenuButton(String str, int i, int i2, int i3) {
        x = constants[0];
        y = constants[0];
        pressed = constants[0] != 0;
        label = str;
        actionId = i;
        x = i2;
        y = i3;
    }

    // Unpacks four chars of the decoded data into each int constant.
    private static void initConstants() {
        String intsData = constantsData;
        constants = new int[intsData.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            // Groups of four chars, each shifted by 24, 16, 8 and 0 bits, form each int; leftover
            // chars are dropped.
            constants[i] = intsData.charAt(i * 4) << 24 | intsData.charAt(i * 4 + 1) << 16 | intsData.charAt(i * 4 + 2) << 8 | intsData.charAt(i * 4 + 3);
        }
    }

    public final void fire() {
        // An actionId of zero or less makes the button inert: neither the listener nor GameState2
        // is called.
        if (actionId > 0) {
            if (listener != null) {
                listener.accept(actionId, payload);
            } else {
                GameState2.getInstance().handleAction(actionId, payload);
            }
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decode(byte[] data) {
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[0];
        for (int i2 = 0; i2 < length; i2++) {
            // Two key bytes (indices (i*7+3)&15 and i&15) and the position term i*13 are combined
            // per byte, and the result is masked back to 0–255.
            decoded[i2] = (byte) (((((data[i2] & 255) ^ ((i2 * 13) & 255)) ^ (key[((i2 * 7) + 3) & 15] & 255)) - (key[i2 & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = ((checksum * 31) + (decoded[i] & 255)) & 65535;
        }
        if (checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final boolean isPointerOver() {
        // pressed is reset on every call, so it holds only while the pointer stays down inside the
        // box.
        this.pressed = constants[0] != 0;
        // The hit box is shifted by constants[2] up and left and grown by constants[4] in each
        // dimension, giving a margin around hitWidth by hitHeight.
        if (Game.hitTestPointer(this.x - constants[2], this.y - constants[2], this.hitWidth + constants[4], this.hitHeight + constants[4])) {
            if (Game.pointerDown) {
                this.pressed = constants[5] != 0;
            }
            // A click needs both touchActive and pointerMoved; a pointer held down inside the box
            // only sets pressed.
            if (Game.touchActive && Game.pointerMoved) {
                return constants[5] != 0;
            }
        }
        return constants[0] != 0;
    }

    public final void paint(ScaledGraphics g) {
        if (this.icon != null) {
            // The icon is drawn at x and y plus its width and height divided by constants[1], with
            // anchor constants[2], and the early return skips the background and label.
            g.drawImage(this.icon, this.x + (ScaledGraphics.getImageWidth(this.icon) / constants[1]), this.y + (ScaledGraphics.getImageHeight(this.icon) / constants[1]), constants[2]);
            return;
        }
        if (label != "") {
            if (!this.pressed) {
                g.drawImage(GameState2.buttonImage, this.x, this.y, constants[0]);
            } else {
                g.drawImage(GameState2.buttonPressedImage, this.x, this.y, constants[0]);
            }
        }
        // The label is drawn for every button without an icon, offset by constants[3] and
        // constants[4] from the button origin.
        AppFont.presetD.drawString(g, this.label, this.x + constants[3], this.y + constants[4], constants[1]);
    }

    private static void initStrings() {
        constantsData = decode(new byte[0]);
    }

    public final void tryClick() {
        // A button whose x or y is zero or negative can never be clicked through this path.
        if (this.x > 0 && this.y > 0 && isPointerOver()) {
            fire();
            // After firing, pointerDown and pressed are reset to the constants[0] flag, so the
            // same press is not reported again.
            Game.pointerDown = constants[0] != 0;
            this.pressed = constants[0] != 0;
        }
    }
}
