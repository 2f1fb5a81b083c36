/*
 * Base menu screen that owns three soft-key buttons (back, next and start), sends key presses and
 * pointer hits to them, and paints the soft-key bar. show registers the instance as
 * GameScreen.gameMenu after the previous menu runs onLeave. handleInput and isSelectable then read
 * buttons from that registered menu, and isSelectable records which bottom cell the pointer is
 * over in the shared selectedSlot. Layout fields and flags are static and come from the K table,
 * which the first static block unpacks from a decoded string. The second static block reads K, so
 * it relies on Java running static blocks in source order.
 */
package app.strings;

public class GameCanvas2 {

    public static int baseX;
    public static int baseY;
    public static int itemWidth;
    public static int itemHeight;
    /**
     * Shared by all instances; written whenever handleInput fires a button or isSelectable finds
     * the pointer in a soft-key cell.
     */
    public static int selectedSlot;
    public Button startButton;
    public Button backButton;
    public Button nextButton;

    private static String firstLinePrefix, secondLinePrefix, thirdLinePrefix, packedInts;
    /**
     * Integers unpacked by initConstants; every index, offset and boolean flag in this class is
     * looked up here.
     */
    private static int[] K;
    static { initStrings(); initConstants(); }

    // Static helpers for unpacking the constant table and decoding strings
    private static int packedIntAt(String s, int i) { return s.charAt(i)<<24 | s.charAt(i+1)<<16 | s.charAt(i+2)<<8 | s.charAt(i+3); }
    /**
     * Folds n bytes big-endian and masks to 16 bits after each step, so only the last two bytes
     * count; bytes 0x12 and 0x34 give 0x1234 (4660).
     */
    private static int readBigEndian(byte[] k, int s, int n) { int r=0; for(int i=0;i<n;i++) r=((r<<8)|(k[s+i]&0xFF))&0xFFFF; return r; }

    private static void initConstants() {
        String p=packedInts;
        // Each constant takes four chars, highest first, so a trailing remainder of one to three
        // chars is dropped; chars 0, 0, 1, 2 pack to 258.
        int n=p.length()/4;
        K=new int[n];
        for(int i=0;i<n;i++) K[i]=packedIntAt(p,i*4);
    }

    static {
        baseX = K[4];
        // The vertical base is one wide-font line height plus a constant gap, taken from whatever
        // font is loaded when the class initializes.
        baseY = BitmapFont.fontWide.getLineHeight() + K[12];
        // Width is multiplied by ScaledGraphics.scale but height is not; updateItemHeight later
        // replaces the height with a touch or non-touch value.
        itemWidth = K[13] * ScaledGraphics.scale;
        itemHeight = K[14];
        selectedSlot = K[5];
    }

    public void show () {
        GameScreen.resetFlags();
        GameScreen.clearCells();
        // The old menu gets onLeave before the assignment, because after it the old menu is no
        // longer reachable through gameMenu.
        if (GameScreen.gameMenu != null) GameScreen.gameMenu.onLeave();
        GameScreen.gameMenu = this;
        GameCanvas.current.setFullScreenMode(K[0] != 0);
    }

    public void handleInput() {
        // Fires on either the key flag or a pointer hit; the hit test uses the registered menu's
        // next button, while the button fired is this instance's own.
        if (GameScreen.keyStates[K[3]] || isSelectable(((GameCanvas2)GameScreen.gameMenu).nextButton)) {
            // The key flag, slot and pause flag are rewritten from constants before the button
            // fires, the same three writes as in the other two branches.
            GameScreen.keyStates[K[3]] = K[4]!=0; selectedSlot=K[5]; GameScreen.paused=K[4]!=0;
            if (nextButton != null) nextButton.fire();
        }
        if (GameScreen.keyStates[K[6]] || isSelectable(((GameCanvas2)GameScreen.gameMenu).backButton)) {
            GameScreen.keyStates[K[6]] = K[4]!=0; selectedSlot=K[5]; GameScreen.paused=K[4]!=0;
            // While a PageScreen is active, back and start go to its cancel and action buttons
            // instead of this menu's; next is never redirected.
            if (PageScreen.getInstance().active) { if (PageScreen.getInstance().cancelButton != null) PageScreen.getInstance().cancelButton.fire(); }
            else if (backButton != null) backButton.fire();
        }
        if (GameScreen.keyStates[K[7]] || isSelectable(GameScreen.gameMenu.startButton)) {
            GameScreen.keyStates[K[7]] = K[4]!=0; selectedSlot=K[5]; GameScreen.paused=K[4]!=0;
            if (PageScreen.getInstance().active) { if (PageScreen.getInstance().actionButton != null) PageScreen.getInstance().actionButton.fire(); }
            else if (startButton != null) startButton.fire();
        }
    }

    public void onHide() {}

    /**
     * Null returns the K[4] flag, a button with both coordinates nonzero does its own hit test,
     * and anything else is checked against fixed cells along the bottom edge.
     */
    public static boolean isSelectable(Button p_btn) {
        if (p_btn == null) return K[4]!=0;
        if (p_btn.posX != 0 && p_btn.posY != 0) return p_btn.containsPointer();
        if (GameScreen.currentScreen != null) {
            if (GameScreen.currentScreen.cancelButton != null &&
                    GameScreen.checkPointerCell(GameScreen.screenWidth - itemWidth >> K[0], GameScreen.screenHeight - itemHeight - K[3], itemWidth, itemHeight + K[8])) {
                // The slot is recorded on any hit in this cell, even when p_btn is a different
                // button.
                selectedSlot = K[0];
                // A matching button returns the K[0] flag only if the pointer has moved and
                // GameScreen.paused is set; otherwise the later cells are still tried.
                if (p_btn == GameScreen.currentScreen.cancelButton && GameScreen.pointerMoved && GameScreen.paused)
                    return K[0]!=0;
            }
            if (GameScreen.currentScreen.startButton != null &&
                    GameScreen.checkPointerCell(K[4], GameScreen.screenHeight - itemHeight - K[3], itemWidth, itemHeight + K[8])) {
                selectedSlot = K[4];
                if (p_btn == GameScreen.currentScreen.startButton && GameScreen.pointerMoved && GameScreen.paused)
                    return K[0]!=0;
            }
            if (GameScreen.currentScreen.actionButton != null &&
                    GameScreen.checkPointerCell(GameScreen.screenWidth - itemWidth, GameScreen.screenHeight - itemHeight - K[3], itemWidth, itemHeight + K[8])) {
                selectedSlot = K[9];
                // The right-edge cell also accepts the PageScreen action button.
                if ((p_btn == GameScreen.currentScreen.actionButton || PageScreen.getInstance().actionButton == p_btn) && GameScreen.pointerMoved && GameScreen.paused)
                    return K[0]!=0;
            }
        } else {
            // Without a current screen, the cells map to the registered menu's back, start and
            // next buttons.
            if (p_btn == ((GameCanvas2)GameScreen.gameMenu).backButton &&
                    GameScreen.checkPointerCell(K[4], GameScreen.screenHeight - itemHeight - K[3], itemWidth, itemHeight + K[8])) {
                selectedSlot = K[4];
                if (GameScreen.pointerMoved && GameScreen.paused) return K[0]!=0;
            }
            if (p_btn == GameScreen.gameMenu.startButton &&
                    GameScreen.checkPointerCell(GameScreen.screenWidth - itemWidth, GameScreen.screenHeight - itemHeight - K[3], itemWidth, itemHeight + K[8])) {
                selectedSlot = K[9];
                if (GameScreen.pointerMoved && GameScreen.paused) return K[0]!=0;
            }
            // While a speech bubble is showing, any button that reaches this test counts as hit in
            // the shifted cell.
            if ((p_btn == ((GameCanvas2)GameScreen.gameMenu).nextButton || SpeechBubble.current != null) &&
                    GameScreen.checkPointerCell(GameScreen.screenWidth - itemWidth >> K[0], GameScreen.screenHeight - itemHeight - K[3], itemWidth, itemHeight + K[8])) {
                selectedSlot = K[0];
                if (GameScreen.pointerMoved && GameScreen.paused) return K[0]!=0;
            }
        }
        // Falls back to the K[4] flag when no cell matched.
        return K[4]!=0;
    }

    public void paint(ScaledGraphics g) {
        // Undoes any translation so the bar is drawn in absolute screen coordinates.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(K[4], K[4], GameScreen.screenWidth, GameScreen.screenHeight + K[0]);
        UiPainter.drawDivider(g);
        // A speech bubble takes priority over an active page, and an active page takes priority
        // over this menu. A bubble shows only its timer in the middle slot, and this menu's own
        // buttons appear only when there is no current screen and no text input is active.
        if (SpeechBubble.current != null)
            UiPainter.drawSoftKeys(g, null, SpeechBubble.current.timer, null);
        else if (PageScreen.getInstance().active)
            UiPainter.drawSoftKeys(g, PageScreen.getInstance().cancelButton, PageScreen.getInstance().pendingButton, PageScreen.getInstance().actionButton);
        else if (GameScreen.currentScreen == null && !GameScreen.textInput.active)
            UiPainter.drawSoftKeys(g, backButton, nextButton, startButton);

        // Only World menus get the three info lines: Level.valueA, Level.valueB and the unit's
        // position as "x/y", stacked at offsets K[3], K[10] and K[11] below Level.labelY.
        if (GameScreen.gameMenu instanceof World) {
            BitmapFont.fontHint.drawString(g, firstLinePrefix + Level.valueA, Level.labelX + K[3], Level.labelY + K[3], K[4], BitmapFont.fontNote);
            BitmapFont.fontHint.drawString(g, secondLinePrefix + Level.valueB, Level.labelX + K[3], Level.labelY + K[10], K[4], BitmapFont.fontNote);
            BitmapFont.fontHint.drawString(g, thirdLinePrefix + Unit.getInstance().posX + "/" + Unit.getInstance().posY, Level.labelX + K[3], Level.labelY + K[11], K[4], BitmapFont.fontNote);
        }
    }

    public void onLeave() {}
    public void onKey(int p_unused) {}

    private static void initStrings() { firstLinePrefix=decode(new byte[]{}); secondLinePrefix=decode(new byte[]{}); thirdLinePrefix=decode(new byte[]{}); packedInts=decode(new byte[]{}); }

    private static String decode(byte[] e) {
        // The last two bytes hold a checksum, not text.
        int length=e.length-2;
        byte[] d=new byte[length];
        byte[] k={ /* key placeholder */ };
        // Each byte is XORed with (i*13)&0xFF and with key byte (i*7+3)&15, then key byte i&15 is
        // subtracted, so the key is indexed modulo 16.
        for(int i=0;i<d.length;i++) d[i]=(byte)(((e[i]&0xFF)^((i*13)&0xFF)^(k[(i*7+3)&15]&0xFF))-(k[i&15]&0xFF));
        int chk=0;
        // The running hash is multiplied by 31, the byte is added, and the result is kept to 16
        // bits; bytes 65 and 66 give 65*31+66 = 2081.
        for(int i=0;i<length;i++) chk=chk*31+(d[i]&0xFF)&0xFFFF;
        int got=readBigEndian(e,length,2);
        // A checksum mismatch yields an empty string rather than an exception.
        if(chk!=got) return "";
        try { return new String(d,0,length,"UTF-8"); } catch (Exception ex) { return ""; }
    }

    /**
     * Until this runs, itemHeight keeps the K[14] value set during static initialization.
     */
    public static void updateItemHeight() { itemHeight = GameScreen.touchEnabled ? K[1] : K[2]; }
}
