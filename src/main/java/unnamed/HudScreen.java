/*
 * Builds the shared base for game screens: each screen holds up to three soft-key items (left, up,
 * right), polls them for key or pointer presses, draws the soft-key bar, and draws map, zone and
 * position lines on GameState screens. Class loading decodes the prefix strings, unpacks the
 * numbers2 table from numbersData and derives the layout statics from it. Becoming active goes
 * through enter(), which replaces GameScreen.currentScreen. Input is handled by handleInput and
 * isHit. isHit also writes pressedSoftKey as a side effect, so calling it changes which bar box is
 * marked as pressed.
 */
package unnamed;

// Screen base with three soft-key items (left, up, right) and their input handling
public class HudScreen {
    /**
     * These layout values are shared by every screen. The static block sets all of them;
     * afterwards updateLayout rewrites softKeyBarHeight, and handleInput and isHit rewrite
     * pressedSoftKey.
     */
    public static int headerHeight;
    public static int softKeyWidth;
    public static int softKeyBarHeight;
    public static int pressedSoftKey;
    public static int defaultSpace;

    /**
     * Any of these items may be null. handleInput then skips the action, and draw passes null to
     * drawItemSlots for that slot.
     */
    public MenuItem2 rightItem;
    public MenuItem2 upItem;
    public MenuItem2 leftItem;

    private static int opaque;
    private static String firstLinePrefix;
    private static String secondLinePrefix;
    private static String thirdLinePrefix;
    /**
     * numbersData is a packed int table, four chars per entry, which initNumbers2 turns into
     * numbers2.
     */
    private static String numbersData;
    private static int[] numbers2;

    static {
        // initStrings must run first because initNumbers2 reads numbersData, and initStrings is
        // what fills it.
        initStrings();
        initNumbers2();
        defaultSpace = numbers2[4];
        // headerHeight and softKeyWidth are computed only here, so a later change to the shadow
        // font or to ScaledGraphics.scale does not update them.
        headerHeight = BitmapFont.fontShadow.getLineHeight() + numbers2[12];
        softKeyWidth = numbers2[13] * ScaledGraphics.scale;
        softKeyBarHeight = numbers2[14];
        pressedSoftKey = numbers2[5];
    }

    /**
     * Each entry is four consecutive chars combined high to low at shifts 24, 16, 8 and 0; for
     * example the chars 0, 0, 1, 2 give 0x102 = 258.
     */
    private static void initNumbers2() {
        if (opaque != opaque) {
            int i = opaque;
        }
        String data = numbersData;
        // Integer division drops any tail that is not a full entry; for example 10 chars give 2
        // entries and the last 2 chars are ignored.
        int length = (data.length() / 4);
        numbers2 = new int[length];
        for (int i2 = 0; i2 < length; i2++) {
            int shift = i2 * 4;
            char c = data.charAt(shift);
            int value = (c << 24);
            char c2 = data.charAt(shift + 1);
            int value2 = value | (c2 << 16);
            char c3 = data.charAt(i2 * 4 + 2);
            int value3 = value2 | (c3 << 8);
            char c4 = data.charAt(i2 * 4 + 3);
            // Each char is OR'd in at its full 16-bit width, so only chars up to 255 stay out of
            // the neighbouring byte.
            numbers2[i2] = value3 | c4;
        }
    }

    // Handle keyboard and pointer input
    public void handleInput() {
        MenuItem2 selected;
        if (opaque != opaque) {
            int i = opaque;
        }

        // A soft key counts as pressed when its key code is held or isHit reports a tap on the
        // current screen's matching item. The action fired, however, belongs to this instance. The
        // held flag and pointerHeld are then set to numbers2[4] != 0, which is the same value
        // isHit returns for no hit.
        if (GameScreen.keyHeld[numbers2[3]] || isHit(GameScreen.currentScreen.upItem)) {
            GameScreen.keyHeld[numbers2[3]] = numbers2[4] != 0 ? true : false;
            pressedSoftKey = numbers2[5];
            GameScreen.pointerHeld = numbers2[4] != 0 ? true : false;
            if (upItem != null) {
                upItem.fireAction();
            }
        }
        if (GameScreen.keyHeld[numbers2[6]] || isHit(GameScreen.currentScreen.leftItem)) {
            GameScreen.keyHeld[numbers2[6]] = numbers2[4] != 0;
            pressedSoftKey = numbers2[5];
            GameScreen.pointerHeld = numbers2[4] != 0;
            // While the ScreenController is active, its left item replaces this screen's left
            // item, even when the controller's item is null.
            if (ScreenController.getInstance().active) {
                selected = ScreenController.getInstance().leftItem;
                if (selected != null) {
                    selected.fireAction();
                }
            } else {
                selected = leftItem;
                if (selected != null) {
                    selected.fireAction();
                }
            }
        }
        if (GameScreen.keyHeld[numbers2[7]] || isHit(GameScreen.currentScreen.rightItem)) {
            GameScreen.keyHeld[numbers2[7]] = numbers2[4] != 0;
            pressedSoftKey = numbers2[5];
            GameScreen.pointerHeld = numbers2[4] != 0;
            // With the controller active, both paths return here, so this screen's own rightItem
            // is never fired in that case.
            if (ScreenController.getInstance().active) {
                selected = ScreenController.getInstance().rightItem;
                if (selected != null) {
                    selected.fireAction();
                    return;
                }
                return;
            }
            selected = rightItem;
            if (selected != null) {
                selected.fireAction();
            }
        }
    }

    public void onEvent(int event) {
        if (opaque != opaque) {
            int i = opaque;
        }
    }

    public void draw(ScaledGraphics g) {
        if (opaque != opaque) {
            int i = opaque;
        }
        // Cancelling the current translation makes the calls below use screen coordinates. The
        // clip then spans the full screen width and the screen height plus numbers2[0].
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(numbers2[4], numbers2[4], GameScreen.screenWidth, GameScreen.screenHeight + numbers2[0]);
        ShapeDrawer.drawDivider(g);
        // The soft-key slots come from one source in priority order: the speech bubble's renderer
        // in the middle slot, then the controller's items, then this screen's items. The slots are
        // skipped entirely while a menu or the list painter is showing.
        if (SpeechBubble.current != null) {
            ShapeDrawer.drawItemSlots(g, null, SpeechBubble.current.renderer, null);
        } else if (ScreenController.getInstance().active) {
            ShapeDrawer.drawItemSlots(g, ScreenController.getInstance().leftItem, ScreenController.getInstance().overlay, ScreenController.getInstance().rightItem);
        } else if (GameScreen.activeMenu == null && !GameScreen.listPainter.showing) {
            ShapeDrawer.drawItemSlots(g, leftItem, upItem, rightItem);
        }
        if (GameScreen.currentScreen instanceof GameState) {
            // The three info lines share x = baseX + numbers2[3] and are stacked at y offsets
            // numbers2[3], numbers2[10] and numbers2[11].
            BitmapFont.fontBlue.drawOutlinedString(g, firstLinePrefix + Config.mapName, Config.baseX + numbers2[3], Config.baseY + numbers2[3], numbers2[4], BitmapFont.fontYellow);
            BitmapFont.fontBlue.drawOutlinedString(g, secondLinePrefix + Config.currentZone, Config.baseX + numbers2[3], Config.baseY + numbers2[10], numbers2[4], BitmapFont.fontYellow);
            BitmapFont.fontBlue.drawOutlinedString(g, thirdLinePrefix + Unit.getInstance().posX + "/" + Unit.getInstance().posY, Config.baseX + numbers2[3], Config.baseY + numbers2[11], numbers2[4], BitmapFont.fontYellow);
            // the bot's lines (StatusPainter) follow under the map/zone/position lines, in the same style
            StatusPainter.drawOverlay(g, Config.baseX + numbers2[3], Config.baseY + numbers2[11]);
        }
    }

    public void reset() {
        if (opaque != opaque) {
            int i = opaque;
        }
    }

    public void enter() {
        if (opaque != opaque) {
            int i = opaque;
        }
        // The previous screen's leave() runs before currentScreen is replaced, so it still sees
        // itself as current. Re-entering the same screen calls its own leave() first.
        GameScreen.resetKeys();
        GameScreen.clearKeys();
        if (GameScreen.currentScreen != null) {
            GameScreen.currentScreen.leave();
        }
        GameScreen.currentScreen = this;
        GameCanvas.instance.setFullScreenMode(numbers2[0] != 0 ? true : false);
    }

    /**
     * Tests a pointer tap on one soft-key target. With an active menu, the boxes belong to that
     * menu's keys; otherwise they belong to the current screen's items. A match returns
     * numbers2[0] != 0 only when the pointer is stationary and held. A null target, or no match,
     * returns numbers2[4] != 0.
     */
    public static boolean isHit(MenuItem2 target) {
        if (opaque != opaque) {
            int i = opaque;
        }

        if (target == null) {
            return numbers2[4] != 0;
        }
        // An item whose posX and posY are both nonzero uses its own hit area. A zero on either
        // axis falls through to the fixed bar boxes.
        if (target.posX != 0 && target.posY != 0) {
            return target.isHit();
        }
        if (GameScreen.activeMenu != null) {
            // Each box is softKeyWidth wide and softKeyBarHeight + numbers2[8] tall, and starts
            // numbers2[3] above the bar. pressedSoftKey is written as soon as the pointer is
            // inside a box, even when target belongs to a different key.
            if (GameScreen.activeMenu.leftKey != null && GameScreen.isPointerInBox((GameScreen.screenWidth - softKeyWidth) >> numbers2[0], GameScreen.screenHeight - softKeyBarHeight - numbers2[3], softKeyWidth, softKeyBarHeight + numbers2[8])) {
                pressedSoftKey = numbers2[0];
                if (target == GameScreen.activeMenu.leftKey && GameScreen.stationary && GameScreen.pointerHeld) {
                    return numbers2[0] != 0;
                }
            }
            if (GameScreen.activeMenu.rightKey != null && GameScreen.isPointerInBox(numbers2[4], GameScreen.screenHeight - softKeyBarHeight - numbers2[3], softKeyWidth, softKeyBarHeight + numbers2[8])) {
                pressedSoftKey = numbers2[4];
                if (target == GameScreen.activeMenu.rightKey && GameScreen.stationary && GameScreen.pointerHeld) {
                    return numbers2[0] != 0;
                }
            }
            if (GameScreen.activeMenu.centerKey != null && GameScreen.isPointerInBox(GameScreen.screenWidth - softKeyWidth, GameScreen.screenHeight - softKeyBarHeight - numbers2[3], softKeyWidth, softKeyBarHeight + numbers2[8])) {
                pressedSoftKey = numbers2[9];
                // The right-edge box also accepts the ScreenController's right item as the target.
                if ((target == GameScreen.activeMenu.centerKey || ScreenController.getInstance().rightItem == target) && GameScreen.stationary && GameScreen.pointerHeld) {
                    return numbers2[0] != 0;
                }
            }
        } else {
            if (target == GameScreen.currentScreen.leftItem && GameScreen.isPointerInBox(numbers2[4], GameScreen.screenHeight - softKeyBarHeight - numbers2[3], softKeyWidth, softKeyBarHeight + numbers2[8])) {
                pressedSoftKey = numbers2[4];
                if (GameScreen.stationary && GameScreen.pointerHeld) {
                    return numbers2[0] != 0;
                }
            }
            if (target == GameScreen.currentScreen.rightItem && GameScreen.isPointerInBox(GameScreen.screenWidth - softKeyWidth, GameScreen.screenHeight - softKeyBarHeight - numbers2[3], softKeyWidth, softKeyBarHeight + numbers2[8])) {
                pressedSoftKey = numbers2[9];
                if (GameScreen.stationary && GameScreen.pointerHeld) {
                    return numbers2[0] != 0;
                }
            }
            // While a speech bubble is showing, any target passes the item check for this middle
            // box.
            if ((target == GameScreen.currentScreen.upItem || SpeechBubble.current != null) && GameScreen.isPointerInBox((GameScreen.screenWidth - softKeyWidth) >> numbers2[0], GameScreen.screenHeight - softKeyBarHeight - numbers2[3], softKeyWidth, softKeyBarHeight + numbers2[8])) {
                pressedSoftKey = numbers2[0];
                if (GameScreen.stationary && GameScreen.pointerHeld) {
                    return numbers2[0] != 0;
                }
            }
        }
        return numbers2[4] != 0;
    }
    /**
     * This must be called again whenever usePointerKeys changes, because the bar height and every
     * isHit box depend on softKeyBarHeight.
     */
    public static void updateLayout() {
        if (opaque != opaque) {
            int i = opaque;
        }
        if (GameScreen.usePointerKeys) {
            softKeyBarHeight = numbers2[1];
        } else {
            softKeyBarHeight = numbers2[2];
        }
    }

    public void leave() {
        if (opaque != opaque) {
            int i = opaque;
        }
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int i = opaque;
        }
        // A prefix whose checksum fails decodes to an empty string, and the info lines then show
        // only their values.
        firstLinePrefix = decodeString21(new byte[]{});
        secondLinePrefix = decodeString21(new byte[]{});
        thirdLinePrefix = decodeString21(new byte[]{});
        numbersData = decodeString21(new byte[]{});
    }

    /**
     * Each byte i is XOR'd with (i*13)&255, XOR'd with key[(i*7+3)&15], and then has key[i&15]
     * subtracted modulo 256. The result is accepted only if its 16-bit rolling checksum matches
     * the trailer.
     */
    private static String decodeString21(byte[] arr) {
        if (opaque != opaque) {
            int i = opaque;
        }
        // The last two bytes are not payload. They hold the expected checksum, high byte first.
        int length = arr.length - 2;
        byte[] buf = new byte[length];
        byte[] key = {};
        for (int i2 = 0; i2 < length; i2++) {
            int enc1 = arr[i2] & 255;
            int keyIdx = (i2 * 13) & 255;
            int enc3 = enc1 ^ keyIdx;
            int enc4 = key[((i2 * 7) + 3) & 15] & 255;
            int enc5 = enc3 ^ enc4;
            int enc6 = key[i2 & 15] & 255;
            buf[i2] = (byte) ((enc5 - enc6) & 255);
        }
        int checksum = 0;
        for (int i3 = 0; i3 < length; i3++) {
            // For example, the payload bytes 65, 66 give 65 and then 65*31+66 = 2081, so the
            // trailer must be 0x08, 0x21.
            checksum = checksum * 31 + (buf[i3] & 255);
            checksum &= 65535;
        }
        if (checksum != ((arr[length] & 255) << 8 | arr[length + 1] & 255)) {
            return "";
        }
        try {
            // Any exception raised by the UTF-8 conversion also yields an empty string.
            return new String(buf, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
