/*
 * A screen with three soft-key buttons (left, top, right) that becomes GameScreen.currentScene
 * when activated and pauses the scene it replaces. updateFocus is polled to turn either a pressed
 * key flag or a pointer hit found by isFocusable into a fire() on the matching button, or on a
 * MainScreen widget while MainScreen is active. paint draws the bottom soft-key bar from whichever
 * source has priority. The static fields (mode, margins, hoverSlot) are shared by every instance
 * and read by the hit tests. Most numeric choices index a static table built once from decoded
 * text.
 */
package app.menu;

/**
 * Represents a game interaction screen with navigation buttons.
 */
public class GameScene {
    public static int mode;
    public static int topMargin;
    public static int marginY;
    public static int marginX;
    public static int hoverSlot;
    public MenuButton leftTarget;
    public MenuButton topTarget;
    public MenuButton rightTarget;
    private static String labelA;
    private static String labelB;
    private static String labelC;
    private static int[] constants;
    private static String constantData;

    static {
        // initStrings must run before initConstants, because initConstants reads the constantData
        // that initStrings fills; the field assignments below need the table.
        initStrings();
        initConstants();
        mode = constants[4];
        // topMargin is the font's line height plus a table offset, and marginX grows with
        // ScaledGraphics.scale, so the left and right tap zones widen on scaled displays.
        topMargin = AppFont.presetO.getLineHeight() + constants[12];
        marginX = constants[13] * ScaledGraphics.scale;
        marginY = constants[14];
        hoverSlot = constants[5];
    }

    /**
     * Each byte is XORed with i*13 and one key byte, then has a second key byte subtracted, all
     * masked to 0..255. A 16-bit rolling hash (h*31 + b) of the result must equal the last two
     * input bytes read big-endian; otherwise the result is "". For output bytes {1, 2}: 0*31+1 =
     * 1, then 1*31+2 = 33, so the trailing bytes must be 0x00 0x21.
     */
    private static String decodeString(byte[] obfuscated) {
        int len = obfuscated.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            result[i] = (byte) ((obfuscated[i] & 0xFF ^ i * 13 & 0xFF
                    ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != ((obfuscated[len] & 0xFF) << 8 | obfuscated[len + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Packs each run of four chars into one int, the first char in the top byte; a trailing group
     * of fewer than four chars is dropped. Chars 0, 0, 1, 2 give (1<<8)|2 = 258.
     */
    private static void initConstants() {
        String str = constantData;
        int n = str.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            constants[i] = (str.charAt(i * 4) << 24 | str.charAt(i * 4 + 1) << 16
                    | str.charAt(i * 4 + 2) << 8 | str.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        labelA = decodeString(new byte[]{});
        labelC = decodeString(new byte[]{});
        labelB = decodeString(new byte[]{});
        constantData = decodeString(new byte[]{});
    }

    /**
     * Key state is cleared first so a press that opened this scene is not replayed as an action
     * inside it. The previous scene gets onPause before it is replaced.
     */
    public void activate() {
        GameScreen.clearKeyFlags();
        GameScreen.clearDisabledKeys();
        if (GameScreen.currentScene != null) {
            GameScreen.currentScene.onPause();
        }
        GameScreen.currentScene = this;
        GameCanvas.instance.setFullScreenMode(constants[0] != 0);
    }

    /**
     * Handles three channels in turn, indexed by constants[3], [6] and [7]. Each one fires on
     * either its key flag or a pointer hit on the current scene's matching target. The flag is
     * consumed and hoverSlot and touchActive are reset so the same press does not fire again on
     * the next poll. More than one channel can fire in a single call.
     */
    public void updateFocus() {
        if (GameScreen.keyPressedFlags[constants[3]] || isFocusable(((GameScene) GameScreen.currentScene).topTarget)) {
            GameScreen.keyPressedFlags[constants[3]] = constants[4] != 0;
            hoverSlot = constants[5];
            GameScreen.touchActive = constants[4] != 0;
            if (topTarget != null) {
                topTarget.fire();
            }
        }
        if (GameScreen.keyPressedFlags[constants[6]] || isFocusable(((GameScene) GameScreen.currentScene).leftTarget)) {
            GameScreen.keyPressedFlags[constants[6]] = constants[4] != 0;
            hoverSlot = constants[5];
            GameScreen.touchActive = constants[4] != 0;
            // While MainScreen is active its top widget takes the left action instead of this
            // scene's leftTarget.
            if (MainScreen.getInstance().active) {
                if (MainScreen.getInstance().topWidget != null) {
                    MainScreen.getInstance().topWidget.fire();
                }
            } else if (leftTarget != null) {
                leftTarget.fire();
            }
        }
        if (GameScreen.keyPressedFlags[constants[7]] || isFocusable(GameScreen.currentScene.rightTarget)) {
            GameScreen.keyPressedFlags[constants[7]] = constants[4] != 0;
            hoverSlot = constants[5];
            GameScreen.touchActive = constants[4] != 0;
            // Likewise, MainScreen's bottom widget takes the right action while MainScreen is
            // active.
            if (MainScreen.getInstance().active) {
                if (MainScreen.getInstance().bottomWidget != null) {
                    MainScreen.getInstance().bottomWidget.fire();
                }
            } else {
                if (rightTarget != null) {
                    rightTarget.fire();
                }
            }
        }

    }

    /**
     * Checks whether the pointer has activated the specified button.
     *
     * @param button the button to check
     * @return true if the pointer activated the button
     */
    public static boolean isFocusable(MenuButton button) {
        // A null button falls back to the table's default result.
        if (button == null) {
            return constants[4] != 0;
        }
        if (button.x != 0 && button.y != 0) {
            // positioned buttons do their own hit test
            return button.isTouched();
        }
        // With a menu open, the menu's three buttons own the bottom zones. Each zone is marginX
        // wide and marginY + constants[8] tall, starting at screenHeight - marginY - constants[3].
        // The middle zone's x is (screenWidth - marginX) >> constants[0], because shift binds
        // looser than minus. A hit updates hoverSlot for highlighting even when the asked-for
        // button is elsewhere. It counts as activation only if it is that zone's button and both
        // pointerMoved and touchActive are set.
        if (GameScreen.activeMenu != null) {
            if (GameScreen.activeMenu.firstButton != null && GameScreen.hitTestPointer(GameScreen.screenWidth - marginX >> constants[0], GameScreen.screenHeight - marginY - constants[3], marginX, marginY + constants[8])) {
                hoverSlot = constants[0];
                if (button == GameScreen.activeMenu.firstButton && GameScreen.pointerMoved && GameScreen.touchActive) {
                    return constants[0] != 0;
                }
            }
            if (GameScreen.activeMenu.secondButton != null && GameScreen.hitTestPointer(constants[4], GameScreen.screenHeight - marginY - constants[3], marginX, marginY + constants[8])) {
                hoverSlot = constants[4];
                if (button == GameScreen.activeMenu.secondButton && GameScreen.pointerMoved && GameScreen.touchActive) {
                    return constants[0] != 0;
                }
            }
            if (GameScreen.activeMenu.thirdButton != null && GameScreen.hitTestPointer(GameScreen.screenWidth - marginX, GameScreen.screenHeight - marginY - constants[3], marginX, marginY + constants[8])) {
                hoverSlot = constants[9];
                // The right zone also accepts MainScreen's bottomWidget, so that widget can be
                // tapped while a menu is open.
                if ((button == GameScreen.activeMenu.thirdButton || button == MainScreen.getInstance().bottomWidget) && GameScreen.pointerMoved && GameScreen.touchActive) {
                    return constants[0] != 0;
                }
            }
        } else {
            // Without a menu, the same three zones map to the current scene's left, right and top
            // targets.
            if (button == ((GameScene) GameScreen.currentScene).leftTarget && GameScreen.hitTestPointer(constants[4], GameScreen.screenHeight - marginY - constants[3], marginX, marginY + constants[8])) {
                hoverSlot = constants[4];
                if (GameScreen.pointerMoved && GameScreen.touchActive) {
                    return constants[0] != 0;
                }
            }
            if (button == GameScreen.currentScene.rightTarget && GameScreen.hitTestPointer(GameScreen.screenWidth - marginX, GameScreen.screenHeight - marginY - constants[3], marginX, marginY + constants[8])) {
                hoverSlot = constants[9];
                if (GameScreen.pointerMoved && GameScreen.touchActive) {
                    return constants[0] != 0;
                }
            }
            // An open HintPopup makes the middle zone live whatever button is passed.
            if (button == ((GameScene) GameScreen.currentScene).topTarget || HintPopup.current != null) {
                if (GameScreen.hitTestPointer(GameScreen.screenWidth - marginX >> constants[0], GameScreen.screenHeight - marginY - constants[3], marginX, marginY + constants[8])) {
                    hoverSlot = constants[0];
                    if (GameScreen.pointerMoved && GameScreen.touchActive) {
                        return constants[0] != 0;
                    }
                }
            }
        }
        // Reached when nothing matched or the pointer was not in an active, moved state.
        return constants[4] != 0;
    }

    /**
     * Called when another screen replaces this one.
     */
    public void onPause() {
    }

    public void onExit() {
    }

    /**
     * Translation is reset to the origin before clipping, so soft keys land at screen coordinates
     * whatever offset earlier drawing left behind.
     */
    public void paint(ScaledGraphics graphics) {
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(constants[4], constants[4], GameScreen.screenWidth, GameScreen.screenHeight + constants[0]);
        FrameDrawer.drawBottomRule(graphics);
        // Priority order: a hint popup's ticker, then MainScreen's widgets, then this scene's own
        // buttons. The own buttons are drawn only with no menu open and the cached notice not
        // hidden.
        if (HintPopup.current != null) {
            FrameDrawer.drawSoftKeys(graphics, null, HintPopup.current.ticker, null);
        } else if (MainScreen.getInstance().active) {
            FrameDrawer.drawSoftKeys(graphics, MainScreen.getInstance().topWidget, MainScreen.getInstance().pendingWidget, MainScreen.getInstance().bottomWidget);
        } else if (GameScreen.activeMenu == null && !GameScreen.cachedNotice.hidden) {
            FrameDrawer.drawSoftKeys(graphics, leftTarget, topTarget, rightTarget);
        }
        // Only for a GameState2 scene, three outlined lines are stacked at ActionType's label
        // position. They show the two ActionType values and the Actor's posX/posY.
        if (GameScreen.currentScene instanceof GameState2) {
            AppFont.presetJ.drawOutlined(graphics, labelA + ActionType.valueA, ActionType.labelX + constants[3], ActionType.labelY + constants[3], constants[4], AppFont.presetK);
            AppFont.presetJ.drawOutlined(graphics, labelC + ActionType.valueC, ActionType.labelX + constants[3], ActionType.labelY + constants[10], constants[4], AppFont.presetK);
            AppFont.presetJ.drawOutlined(graphics, labelB + Actor.getInstance().posX + "/" + Actor.getInstance().posY, ActionType.labelX + constants[3], ActionType.labelY + constants[11], constants[4], AppFont.presetK);
        }
    }


    /**
     * Must be called after GameScreen.touchMode changes, because the hit-zone heights in
     * isFocusable read marginY.
     */
    public static void updateMargin() {
        if (GameScreen.touchMode) {
            marginY = constants[1];
        } else {
            marginY = constants[2];
        }
    }

    /**
     * Does nothing here; key input in this class goes through updateFocus reading
     * GameScreen.keyPressedFlags.
     */
    public void handleKey(int key) {

    }
}
