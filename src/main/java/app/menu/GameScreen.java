/*
 * Runs the game's main canvas. A background thread, started by startThread, loops through timers,
 * menus and the current scene and then repaints, while the platform's key and pointer callbacks
 * record input in shared static flags that scenes read. Every constant, array size and index comes
 * from numberPool, which the static initializer unpacks from a string that initStrings prepares,
 * so those two must run before anything else reads a field. A boolean is set by comparing a pool
 * entry with zero, with entries 0 and 2 giving the two outcomes. One messageDialog serves every
 * pop-up helper, and accept dispatches the command codes its buttons carry.
 */
package app.menu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as the canvas for input callbacks, as the Runnable whose run method drives the frame loop,
 * and as the ValueCallback that receives every MenuCommand built with instance or this.
 */
public final class GameScreen extends InputCanvas implements ValueCallback, Runnable {
    private static String countSeparatorAlt;
    public static int touchButtonHeight;
    public static boolean tickerVisible;
    private static String countdownEndEvent;
    public static boolean touchMode;
    /**
     * Integer table filled by initNumberPool. Nearly every constant, array length, index and
     * boolean in the class is read from it, so it must be filled before any other static field is
     * set.
     */
    private static int[] numberPool;
    private static String altBackdropImagePath;
    public static Scene currentScene;
    /**
     * Wrapper that paint points at the platform Graphics on each call, so scenes and overlays draw
     * through the same object.
     */
    private ScaledGraphics screenGraphics = new ScaledGraphics();
    private static String platformPrefix;
    private static String backdropImagePath;
    /**
     * Set by scheduleReset, checked once per loop pass in run, and cleared at the start of
     * resetGame, so a reset runs on the loop thread and not on the caller's thread.
     */
    private boolean repaintPending;
    private static int hudY;
    public static boolean imagesDisabled;
    private static String altCloudImagePath;
    public static Image splashImage;
    /**
     * Set when the pointer is lifted and reset by clearPressedKeys. The hit tests accept a
     * position while either this flag or pointerDown holds.
     */
    public static boolean pointerReleased;
    private static boolean layoutReady;
    public static int pointerY;
    public static boolean pointerDown;
    /**
     * Time of the last blinkShort pulse, compared with the clock on each loop pass.
     */
    private static long lastBlinkTime;
    private static String tileImagePrefix;
    public static int layoutType;
    /**
     * Seconds left on the on-screen countdown. run decrements it about once per second, and paint
     * shows a hint while it is positive.
     */
    public static int countdownSeconds;
    private static int layoutMarginE;
    private static String otherPathSegment;
    public static int touchButtonWidth;
    private static boolean platformMatched;
    public static boolean useSecondarySuffix;
    public static long frameTimeLast;
    private static String cloudImagePath;
    private static String altPathSegment;
    /**
     * Dialog that takes keys ahead of the scene and paints over it. Each push helper points it at
     * messageDialog, and assigning null closes the dialog.
     */
    public static Dialog activeMenu;
    /**
     * Per-key held state, indexed by pool entries and sized by entry 28. onKeyPressed and
     * onKeyReleased write it, and clearDisabledKeys wipes it.
     */
    public static boolean[] keyActiveFlags;
    public static Image[] frameImages;
    private static Image panelBorderImage;
    public static long frameTimeNow;
    public static int animFrame;
    public static int pointerX;
    private static int layoutInnerX;
    private static String textHead;
    public static volatile int sharedState;
    public static int pressStartY;
    private static Image iconImage;
    private static int layoutMarginD;
    public static boolean smallTouchScreen;
    private int[] tileOffsetX;
    /**
     * Left edge of the footer ticker text. drawFooter moves it each paint while the text is wider
     * than the screen.
     */
    private static int tickerX;
    public static TitleScreen titleScreen;
    private static Image[] slotImages;
    private static int layoutMarginA;
    public static AuxScreen auxScreen;
    public static int pressStartX;
    /**
     * While set, run skips currentScene.update and paint skips drawing the scene. Overlays and
     * menus keep running.
     */
    public static boolean suspended;
    /**
     * Vertical positions of the panel sprites, recomputed by setLayout alongside layoutPosX.
     */
    private static int[] layoutPosY;
    public static boolean extraFlag;
    private static String slotImagePrefix;
    private static int touchIndex;
    public static DualInputMenu dualInput;
    private static String confirmTag;
    private static int layoutHeight;
    public static int screenHeight;
    private static String countdownPrefix;
    public static boolean blinkShort;
    private static String specialLayerPath;
    /**
     * Animation frame for each of the two tiles. Pool entry 9 marks a tile as idle, and claimTile
     * and updateTiles both test against it.
     */
    private int[] tileFrame;
    public static int flashTimer;
    private static Image panelImage;
    public static GameScreen instance;
    private static String platformPropertyKey;
    private static String platformCheckKey;
    private static int layoutMarginC;
    private static String platformCheckValue;
    public static boolean specialPlatform;
    private static String layerImagePrefix;
    /**
     * Width of each backdrop layer image. drawHud uses it both as the tiling step and as the
     * modulus of the parallax start, and it stays 0 for a layer whose image is missing.
     */
    private static int[] layoutWidths;
    private static Image[] layoutImages;
    private static String overlayLayerPath;
    /**
     * Edge flags set on key press and wiped by clearPressedKeys, so a reader sees a press once
     * until the next clear.
     */
    public static boolean[] keyPressedFlags;
    public static boolean hudVisible;
    public static int screenWidth;
    private static String numberPoolData;
    private static String textTail;
    public static boolean blinkLong;
    private static String lowDetailKey;
    /**
     * Ring buffer of recent drag positions, written by onPointerDragged at touchIndex.
     */
    private static TouchPoint[] touchHistory;
    private static int layoutMarginF;
    private static boolean running;
    private static long lastSlowTime;
    public static int lastKeyCode;
    /**
     * Per-slot state for the two slot effects. Pool entry 9 marks a slot as free, and allocSlot
     * changes it when the slot is taken.
     */
    private static int[] slotFree;
    public static Image[] touchButtons;
    private static SubMenuScreen subMenu;
    private static Image[][] tileImages;
    public static TextInputMenu textInput;
    public static int halfWidth;
    public static MessageDialog messageDialog;
    private static String statusPrefix;
    public static int halfHeight;
    /**
     * Time of the last key press or pointer press. The idle exit in run and isTouchIdle both
     * measure from it.
     */
    private static long lastTouchTime;
    private static String countSeparator;
    public static Overlay overlay;
    public static int shakeTimer;
    private static int[] slotY;
    private static String shiftedCloudImagePath;
    public static boolean largeTouchScreen;
    private static String iconImagePath;
    public static Image tickerIcon;
    private static String imageSuffix;
    private static String touchButtonPrefix;
    /**
     * Right shift applied to WorldScene.viewX for each layer, so that layers with larger shifts
     * scroll more slowly. setLayout replaces the array.
     */
    private static int[] layoutShifts;
    private static String primaryStatusSuffix;
    /**
     * Set on release for a subset of keys. No member of this class clears it.
     */
    private static boolean[] keyReleasedFlags;
    private static String defaultHintText;
    private int[] tileOffsetY;
    public static boolean pointerStill;
    public static HomeScreen homeScreen;
    public static String pendingText;
    public static boolean flashActive;
    private static int[] layoutPosX;
    public static FrameDrawer frameDrawer;
    public static boolean mediumTouchScreen;
    private static int layoutMarginB;
    private static String secondaryStatusSuffix;
    private static int backgroundColor;
    public static ChoiceMenu choiceMenu;
    private static int[] slotX;

    static {
        // initStrings must come first because it produces numberPoolData. initNumberPool then
        // turns that string into the table that every line below indexes.
        initStrings();
        initNumberPool();
        // Each flag here takes the result of a pool entry compared with zero, not a literal.
        imagesDisabled = numberPool[2] != 0;
        hudVisible = numberPool[0] != 0;
        useSecondarySuffix = numberPool[0] != 0;
        flashActive = numberPool[2] != 0;
        touchMode = numberPool[2] != 0;
        keyPressedFlags = new boolean[numberPool[28]];
        keyReleasedFlags = new boolean[numberPool[28]];
        keyActiveFlags = new boolean[numberPool[28]];
        // Holds drag points. onPointerDragged writes it at touchIndex and wraps the index once it
        // passes entry 14.
        touchHistory = new TouchPoint[numberPool[19]];
        choiceMenu = new ChoiceMenu();
        new ItemList();
        touchIndex = numberPool[2];
        touchButtons = new Image[numberPool[1]];
        layoutType = numberPool[9];
        lastTouchTime = 0L;
        new ItemList();
        tickerVisible = numberPool[2] != 0;
        extraFlag = numberPool[2] != 0;
        // screenWidth has not been assigned yet when the class initializes, so tickerX starts from
        // the int default. drawFooter sets it to the real width on its first wrap.
        tickerX = screenWidth;
    }

    /**
     * The order of steps matters here: the screen size is read before halfWidth, the touch classes
     * and the spacing rules use it, and instance is published before the loaders and scenes that
     * follow.
     */
    public GameScreen() {
        // Full-screen mode is switched before the size is read, since the reported width and
        // height can change with the mode.
        GameCanvas.instance.setFullScreenMode(numberPool[0] != 0);
        GameCanvas.instance.setScreen(this);
        screenWidth = GameCanvas.instance.getScreenWidth();
        screenHeight = GameCanvas.instance.getScreenHeight();
        // The half sizes divide by pool entry 1.
        halfWidth = screenWidth / numberPool[1];
        halfHeight = screenHeight / numberPool[1];
        // An indexOf result of 0 means the system property value begins with platformPrefix, and
        // platformMatched takes the entry-0 or entry-2 bit accordingly.
        platformMatched = System.getProperty(platformPropertyKey).indexOf(platformPrefix) == 0
                ? (numberPool[0] & 1) != 0
                : (numberPool[2] & 1) != 0;
        // Touch classes come from width thresholds. Small and large split on the same entry-4
        // threshold with < and >=, so on a pointer device exactly one of those two assignments
        // runs, while medium uses its own entry-3 threshold.
        if (GameCanvas.instance.hasPointerEvents()) {
            touchMode = numberPool[0] != 0;
            if (screenWidth >= numberPool[3]) {
                mediumTouchScreen = numberPool[0] != 0;
            }
            if (screenWidth < numberPool[4]) {
                smallTouchScreen = numberPool[0] != 0;
            }
            if (screenWidth >= numberPool[4]) {
                largeTouchScreen = numberPool[0] != 0;
            }
            specialPlatform = checkPlatform();
        }
        messageDialog = new MessageDialog();
        // Screens no taller than pool entry 5 get tighter spacing in FrameDrawer and Scene.
        if (screenHeight <= numberPool[5]) {
            FrameDrawer.compactSpacing = numberPool[6];
            Scene.compactSpacing = numberPool[7];
        }
        overlay = new Overlay();
        // instance is assigned here, before FrameDrawer and the later loaders, so any code reached
        // from this point that reads GameScreen.instance finds this object.
        instance = this;
        // Requests a garbage collection just before the image loads below.
        System.gc();
        frameDrawer = new FrameDrawer();
        if (!imagesDisabled) {
            // tileImages is static, so the tile frames are loaded once and reused by later
            // instances.
            if (tileImages == null) {
                tileImages = new Image[numberPool[1]][numberPool[8]];
                for (int i = numberPool[2]; i < numberPool[1]; i++) {
                    for (int j = numberPool[2]; j < numberPool[8]; j++) {
                        // Each tile frame's file name is the prefix followed by the tile index and
                        // then the frame index. Tile 1, frame 3 gives prefix + "13" + suffix.
                        tileImages[i][j] = loadImage(new StringBuilder(tileImagePrefix).append(i).append(j)
                                .append(imageSuffix).toString());
                    }
                }
            }
            tileOffsetX = new int[numberPool[1]];
            tileOffsetY = new int[numberPool[1]];
            tileFrame = new int[numberPool[1]];
            // Both tiles start at the idle marker (entry 9), so updateTiles and drawTiles skip
            // them until claimTile starts one.
            tileFrame[numberPool[2]] = tileFrame[numberPool[0]] = numberPool[9];
        }
        initSlots();
        StringConstants.load(numberPool[2]);
        MapInfo.load();
        iconImage = loadImage(iconImagePath);
        // On touch devices the button images are loaded, and the button size is taken from the
        // first image.
        if (touchMode) {
            for (int i = numberPool[2]; i < numberPool[1]; i++) {
                touchButtons[i] = loadImage(new StringBuilder(touchButtonPrefix).append(i).append(imageSuffix).toString());
            }
            touchButtonWidth = ScaledGraphics.getImageWidth(touchButtons[numberPool[2]]);
            touchButtonHeight = ScaledGraphics.getImageHeight(touchButtons[numberPool[2]]);
            ScaledGraphics.getImageWidth(touchButtons[numberPool[0]]);
            ScaledGraphics.getImageHeight(touchButtons[numberPool[0]]);
        } else if (Preferences.getInt(lowDetailKey) == numberPool[0]) {
            imagesDisabled = numberPool[0] != 0;
        }
        Assets.load();
        if (GameCanvas.instance.hasPointerEvents()) {
            new ItemList();
        }
        Scene.init();
        subMenu = new SubMenuScreen();
    }

    /**
     * Builds a yes/no dialog. The blank middle button carries the same command and value as the
     * yes button, and the no button carries rightCmd. The dialog then becomes the active menu.
     */
    public static void pushMessage(String msg, int leftCmd, Object leftVal, int rightCmd, Object rightVal) {
        confirmTag.concat(String.valueOf(rightCmd));
        messageDialog.setContent(msg, new MenuCommand(StringConstants.yesLabel, instance, leftCmd, leftVal),
                new MenuCommand("", instance, leftCmd, leftVal),
                new MenuCommand(StringConstants.noLabel, instance, rightCmd, rightVal));
        activeMenu = messageDialog;
    }

    /**
     * Each call starts a new thread running run, which loops for as long as running holds.
     */
    public final void startThread() {
        new Thread(this).start();
    }

    @Override
    public final void onKeyReleased(int keyCode) {
        // Any release resets lastKeyCode, whichever key it was.
        lastKeyCode = numberPool[2];
        // Paired cases treat two device codes as one logical key. Codes 48 to 57, 42 and 35 are
        // the standard MIDP keypad codes for the digits, * and #.
        switch (keyCode) {
            case -39:
            case -2:
                keyActiveFlags[numberPool[24]] = numberPool[2] != 0;
                return;
            case -38:
            case -1:
                keyActiveFlags[numberPool[1]] = numberPool[2] != 0;
                return;
            case -22:
            case -7:
                keyActiveFlags[numberPool[33]] = numberPool[2] != 0;
                keyReleasedFlags[numberPool[33]] = numberPool[0] != 0;
                return;
            case -21:
            case -6:
                keyActiveFlags[numberPool[26]] = numberPool[2] != 0;
                keyReleasedFlags[numberPool[26]] = numberPool[0] != 0;
                return;
            case -5:
            case 10:
                keyActiveFlags[numberPool[8]] = numberPool[2] != 0;
                keyReleasedFlags[numberPool[8]] = numberPool[0] != 0;
                return;
            case -4:
                keyActiveFlags[numberPool[22]] = numberPool[2] != 0;
                return;
            case -3:
                keyActiveFlags[numberPool[19]] = numberPool[2] != 0;
                return;
            case 35:
                keyActiveFlags[numberPool[25]] = numberPool[2] != 0;
                keyReleasedFlags[numberPool[25]] = numberPool[0] != 0;
                return;
            case 42:
                keyActiveFlags[numberPool[15]] = numberPool[2] != 0;
                keyReleasedFlags[numberPool[15]] = numberPool[0] != 0;
                return;
            case 48:
                keyActiveFlags[numberPool[2]] = numberPool[2] != 0;
                keyReleasedFlags[numberPool[2]] = numberPool[0] != 0;
                return;
            case 49:
                // Digits 1 to 6 and 8 change flags only when the world scene is current, the HUD
                // is shown and the main screen is inactive. The release handler does not test
                // WorldScene.inputLocked.
                if (currentScene == WorldScene.current && hudVisible && !MainScreen.getInstance().active) {
                    keyActiveFlags[numberPool[0]] = numberPool[2] != 0;
                    keyReleasedFlags[numberPool[0]] = numberPool[0] != 0;
                }
                return;
            case 50:
                if (currentScene == WorldScene.current && hudVisible && !MainScreen.getInstance().active) {
                    keyActiveFlags[numberPool[1]] = numberPool[2] != 0;
                    keyReleasedFlags[numberPool[1]] = numberPool[0] != 0;
                }
                return;
            case 51:
                if (currentScene == WorldScene.current && hudVisible && !MainScreen.getInstance().active) {
                    keyActiveFlags[numberPool[14]] = numberPool[2] != 0;
                    keyReleasedFlags[numberPool[14]] = numberPool[0] != 0;
                }
                return;
            case 52:
                if (currentScene == WorldScene.current && hudVisible && !MainScreen.getInstance().active) {
                    keyActiveFlags[numberPool[19]] = numberPool[2] != 0;
                    keyReleasedFlags[numberPool[19]] = numberPool[0] != 0;
                }
                return;
            case 53:
                if (currentScene == WorldScene.current && hudVisible && !MainScreen.getInstance().active) {
                    keyActiveFlags[numberPool[8]] = numberPool[2] != 0;
                    keyReleasedFlags[numberPool[8]] = numberPool[0] != 0;
                }
                break;
            case 54:
                if (currentScene == WorldScene.current && hudVisible && !MainScreen.getInstance().active) {
                    keyActiveFlags[numberPool[22]] = numberPool[2] != 0;
                    keyReleasedFlags[numberPool[22]] = numberPool[0] != 0;
                }
                return;
            case 55:
                keyActiveFlags[numberPool[16]] = numberPool[2] != 0;
                keyReleasedFlags[numberPool[16]] = numberPool[0] != 0;
                return;
            case 56:
                if (currentScene == WorldScene.current && hudVisible && !MainScreen.getInstance().active) {
                    keyActiveFlags[numberPool[24]] = numberPool[2] != 0;
                    keyReleasedFlags[numberPool[24]] = numberPool[0] != 0;
                }
                return;
            case 57:
                keyActiveFlags[numberPool[35]] = numberPool[2] != 0;
                keyReleasedFlags[numberPool[35]] = numberPool[0] != 0;
                return;
            default:
                break;
        }
    }

    /**
     * Shows a one-button prompt whose close button is positioned at screenWidth / entry 1 − entry
     * 39 across and screenHeight − entry 41 down. The button passes rightCmd back to accept with a
     * null value.
     */
    public static void pushPrompt(String msg, int rightCmd, Object rightVal) {
        messageDialog.setContent(msg, null,
                new MenuCommand(StringConstants.closeLabel, instance, rightCmd, null,
                        screenWidth / numberPool[1] - numberPool[39], screenHeight - numberPool[41]),
                null);
        activeMenu = messageDialog;
    }

    /**
     * Once these three fields are cleared, paint falls back to countdownPrefix or defaultHintText.
     */
    public static void clearPendingText() {
        pendingText = null;
        textHead = null;
        textTail = null;
    }

    /**
     * Packs value and text into an ItemList in that order. This is the shape that the 8883 branch
     * of accept reads back, as a Short at element 0 and a String at element 1.
     */
    public final void pushDialog(String leftLabel, String rightLabel, short value, String text, String message) {
        ItemList args = new ItemList();
        args.addElement(value);
        args.addElement(text);
        messageDialog.setContent(message, new MenuCommand(leftLabel, this, numberPool[52], args), null,
                new MenuCommand(rightLabel, this, numberPool[12], null));
        activeMenu = messageDialog;
    }

    /**
     * Converts the screen pointer to content coordinates by adding the scroller's offsets, then
     * tests the rectangle with inclusive edges. With pointerX 10 and scrollX 100 the test point is
     * 110, which falls inside a box with x 100 and w 20 because that box spans 100 to 120.
     */
    public static boolean hitTestKeyed(int x, int y, int w, int h, ScrollView scroller) {
        int pointerRelX = pointerX + scroller.scrollX;
        int pointerRelY = scroller.scrollY + pointerY;
        // With no press in progress and no release pending, no rectangle is hit.
        if (!pointerDown && !pointerReleased) {
            return numberPool[2] != 0;
        }
        if (pointerRelX >= x && pointerRelX <= x + w && pointerRelY >= y && pointerRelY <= y + h) {
            return numberPool[0] != 0;
        }
        return numberPool[2] != 0;
    }

    /**
     * Paints the world backdrop back to front. The choice of branch depends on loading state,
     * platform mode, the flash effect and the layout group of layoutType, and all positions come
     * from what setLayout last stored.
     */
    public static void drawHud(ScaledGraphics g) {
        // During loading the whole view is filled with the entry-2 color and nothing else is
        // drawn.
        if (GameConfig.isLoading) {
            g.setColor(numberPool[2]);
            g.fillRect(numberPool[2], numberPool[2], WorldScene.viewWidth, WorldScene.viewHeight);
            return;
        }
        // Platform modes equal to entries 0 or 1 skip the backdrop and get the plain fill at the
        // end of the method.
        if (GameConfig.platformMode != numberPool[0] && GameConfig.platformMode != numberPool[1]) {
            if (flashActive) {
                // The flash switches color on animFrame modulo entry 15, taking entry 17 when the
                // remainder exceeds entry 16.
                if (animFrame % numberPool[15] > numberPool[16]) {
                    g.setColor(numberPool[17]);
                } else {
                    g.setColor(numberPool[2]);
                }
                g.fillRect(numberPool[2], numberPool[2], WorldScene.viewWidth, WorldScene.viewHeight);
                return;
            }
            // Layers are drawn only after setLayout has marked the layout ready with images
            // enabled. Otherwise the view is filled with backgroundColor alone.
            if (layoutReady && !imagesDisabled && layoutImages != null) {
                g.setColor(backgroundColor);
                g.fillRect(numberPool[2], numberPool[2], WorldScene.viewWidth, layoutHeight);
                // The first layout group tiles its layers with fixed steps of 24, 64 and 192
                // pixels, and it reads shifts and moduli from the pool instead of from
                // layoutShifts.
                if (layoutType >= 0 && layoutType <= numberPool[0]) {
                    if (layoutImages[numberPool[2]] != null) {
                        // The parallax start is the negated remainder of the shifted view
                        // position. With viewX 100, a shift of 1 and a modulus of 24, the start is
                        // −(50 % 24) = −2, so copies land at −2, 22, 46 and so on, until one
                        // reaches viewWidth.
                        for (int base = -((WorldScene.viewX >> numberPool[0]) % numberPool[18]); base < WorldScene.viewWidth; base += 24) {
                            g.drawImage(layoutImages[numberPool[2]], base, layoutMarginA, numberPool[2]);
                        }
                    }
                    if (layoutImages[numberPool[0]] != null) {
                        for (int base = -((WorldScene.viewX >> numberPool[1]) % numberPool[18]); base < WorldScene.viewWidth; base += 24) {
                            g.drawImage(layoutImages[numberPool[0]], base, layoutMarginB, numberPool[2]);
                        }
                    }
                    if (layoutImages[numberPool[14]] != null) {
                        for (int base = -((WorldScene.viewX >> numberPool[19]) % numberPool[20]); base < WorldScene.viewWidth; base += 64) {
                            g.drawImage(layoutImages[numberPool[14]], base, layoutMarginD, numberPool[2]);
                        }
                    }
                    if (panelBorderImage != null) {
                        // The border image is drawn once at layoutInnerX and hudY, between the far
                        // layers and the near layer.
                        g.drawImage(panelBorderImage, layoutInnerX, hudY, numberPool[14]);
                    }
                    if (panelImage != null) {
                        for (int i = numberPool[2]; i < numberPool[1]; i++) {
                            g.drawImage(panelImage, layoutPosX[i], layoutPosY[i], numberPool[14]);
                        }
                    }
                    if (layoutImages[numberPool[1]] != null) {
                        for (int base = -((WorldScene.viewX >> numberPool[14]) % numberPool[21]); base < WorldScene.viewWidth; base += 192) {
                            g.drawImage(layoutImages[numberPool[1]], base, layoutMarginC, numberPool[2]);
                        }
                        // This return is reached only when the near layer exists. Without it,
                        // control reaches the return at the end of the ready branch.
                        return;
                    }
                } else if (layoutType >= numberPool[1] && layoutType <= numberPool[22]) {
                    if (panelBorderImage != null) {
                        g.drawImage(panelBorderImage, layoutInnerX, hudY, numberPool[14]);
                    }
                    if (panelImage != null) {
                        for (int i = numberPool[2]; i < layoutPosX.length; i++) {
                            g.drawImage(panelImage, layoutPosX[i], layoutPosY[i], numberPool[14]);
                        }
                    }
                    if (layoutType != numberPool[1]) {
                        if (layoutImages[numberPool[14]] != null) {
                            // A layer whose image failed to load keeps width 0, but the null check
                            // here skips the loop before the width is used as a modulus.
                            for (int base = -((WorldScene.viewX >> layoutShifts[numberPool[14]]) % layoutWidths[numberPool[14]]); base < WorldScene.viewWidth; base += layoutWidths[numberPool[14]]) {
                                g.drawImage(layoutImages[numberPool[14]], base, layoutMarginD, numberPool[2]);
                            }
                        }
                        if (layoutImages[numberPool[1]] != null) {
                            for (int base = -((WorldScene.viewX >> layoutShifts[numberPool[1]]) % layoutWidths[numberPool[1]]); base < WorldScene.viewWidth; base += layoutWidths[numberPool[1]]) {
                                g.drawImage(layoutImages[numberPool[1]], base, layoutMarginC, numberPool[2]);
                            }
                        }
                        if (layoutImages[numberPool[0]] != null) {
                            for (int base = -((WorldScene.viewX >> layoutShifts[numberPool[0]]) % layoutWidths[numberPool[0]]); base < WorldScene.viewWidth; base += layoutWidths[numberPool[0]]) {
                                g.drawImage(layoutImages[numberPool[0]], base, layoutMarginF, numberPool[2]);
                            }
                        }
                        if (layoutImages[numberPool[2]] != null) {
                            for (int base = -((WorldScene.viewX >> layoutShifts[numberPool[2]]) % layoutWidths[numberPool[2]]); base < WorldScene.viewWidth; base += layoutWidths[numberPool[2]]) {
                                g.drawImage(layoutImages[numberPool[2]], base, layoutMarginE, numberPool[2]);
                            }
                            return;
                        }
                    }
                } else if (layoutType >= numberPool[16] && layoutType <= numberPool[23]) {
                    g.setColor(backgroundColor);
                    g.fillRect(numberPool[2], numberPool[2], WorldScene.viewWidth, WorldScene.viewHeight);
                    if (layoutType != numberPool[24] && layoutImages[numberPool[14]] != null) {
                        for (int base = -((WorldScene.viewX >> layoutShifts[numberPool[14]]) % layoutWidths[numberPool[14]]); base < WorldScene.viewWidth; base += layoutWidths[numberPool[14]]) {
                            if (layoutType != numberPool[25] && layoutType != numberPool[26]) {
                                g.drawImage(layoutImages[numberPool[14]], base, layoutMarginD, numberPool[2]);
                            } else {
                                g.drawImage(layoutImages[numberPool[14]], base,
                                        WorldScene.viewHeight - ScaledGraphics.getImageHeight(layoutImages[numberPool[14]]),
                                        numberPool[2]);
                            }
                        }
                    }
                    if (layoutType != numberPool[24] && layoutType != numberPool[25] && layoutType != numberPool[26]
                            && layoutImages[numberPool[1]] != null) {
                        // For map type entry 27, layer 2 is drawn a single time at x = viewWidth
                        // instead of being tiled.
                        if (MapInfo.mapType == numberPool[27]) {
                            g.drawImage(layoutImages[numberPool[1]], WorldScene.viewWidth, layoutMarginC, numberPool[2]);
                        } else {
                            for (int base = -((WorldScene.viewX >> layoutShifts[numberPool[1]]) % layoutWidths[numberPool[1]]); base < WorldScene.viewWidth; base += layoutWidths[numberPool[1]]) {
                                // Layout type entry 28 draws layer 2 lower by pool entry 26.
                                if (layoutType == numberPool[28]) {
                                    g.drawImage(layoutImages[numberPool[1]], base, layoutMarginC + numberPool[26], numberPool[2]);
                                } else {
                                    g.drawImage(layoutImages[numberPool[1]], base, layoutMarginC, numberPool[2]);
                                }
                            }
                        }
                    }
                    if (layoutType != numberPool[25] && layoutType != numberPool[26] && layoutImages[numberPool[0]] != null
                            && MapInfo.mapType != numberPool[29]) {
                        for (int base = -((WorldScene.viewX >> layoutShifts[numberPool[0]]) % layoutWidths[numberPool[0]]); base < WorldScene.viewWidth; base += layoutWidths[numberPool[0]]) {
                            g.drawImage(layoutImages[numberPool[0]], base, layoutMarginF, numberPool[2]);
                        }
                    }
                    // For the two listed map types, a solid band in color entry 31 is drawn from
                    // layoutMarginE + entry 32 downward, underneath layer 0.
                    if (MapInfo.mapType == numberPool[27] || MapInfo.mapType == numberPool[30]) {
                        g.setColor(numberPool[31]);
                        g.fillRect(numberPool[2], layoutMarginE + numberPool[32], WorldScene.viewWidth, WorldScene.viewHeight);
                    }
                    if (layoutImages[numberPool[2]] != null) {
                        for (int base = -((WorldScene.viewX >> layoutShifts[numberPool[2]]) % layoutWidths[numberPool[2]]); base < WorldScene.viewWidth; base += layoutWidths[numberPool[2]]) {
                            g.drawImage(layoutImages[numberPool[2]], base, layoutMarginE, numberPool[2]);
                        }
                    }
                    if (panelImage != null) {
                        // Layout types entry 33 and entry 6 draw the panels higher by entry 34.
                        if (layoutType != numberPool[33] && layoutType != numberPool[6]) {
                            for (int i = numberPool[2]; i < numberPool[1]; i++) {
                                g.drawImage(panelImage, layoutPosX[i], layoutPosY[i], numberPool[14]);
                            }
                            return;
                        }
                        for (int i = numberPool[2]; i < numberPool[1]; i++) {
                            g.drawImage(panelImage, layoutPosX[i], layoutPosY[i] - numberPool[34], numberPool[14]);
                        }
                        return;
                    }
                }
                return;
            }
            g.setColor(backgroundColor);
            g.fillRect(numberPool[2], numberPool[2], WorldScene.viewWidth, WorldScene.viewHeight);
            return;
        }
        g.setColor(numberPool[2]);
        g.fillRect(numberPool[2], numberPool[2], WorldScene.viewWidth, WorldScene.viewHeight);
    }

    /**
     * Any failure while reading the property, not just a mismatch, produces the entry-2 outcome.
     */
    private static boolean checkPlatform() {
        try {
            return platformCheckValue.equals(System.getProperty(platformCheckKey));
        } catch (Throwable t) {
            return numberPool[2] != 0;
        }
    }

    // Scrolls the cloud sprites, wrapping them around once they leave the view
    public static void updateAnimation() {
        if (!imagesDisabled && panelImage != null) {
            for (int i = numberPool[2]; i < layoutPosX.length; i++) {
                // The period is (i + entry 1) shifted left by entry 14, because + binds tighter
                // than <<. The divisor grows with i, so each later panel steps less often than the
                // one before it and drifts more slowly.
                if (animFrame % (i + numberPool[1] << numberPool[14]) == 0) {
                    layoutPosX[i] += numberPool[0];
                    // A panel wraps once it is past the right edge by the shifted image width, and
                    // it re-enters at the negative of that amount, just off the left edge.
                    if (layoutPosX[i] > WorldScene.viewWidth + (ScaledGraphics.getImageWidth(panelImage) >> numberPool[0])) {
                        layoutPosX[i] = -(ScaledGraphics.getImageWidth(panelImage) >> numberPool[0]);
                    }
                }
            }
        }
    }

    /**
     * Fills the string fields through decodeString. numberPoolData is produced last, and
     * initNumberPool reads it straight afterward.
     */
    private static void initStrings() {
        platformPropertyKey = decodeString(new byte[]{});
        platformPrefix = decodeString(new byte[]{});
        tileImagePrefix = decodeString(new byte[]{});
        imageSuffix = decodeString(new byte[]{});
        iconImagePath = decodeString(new byte[]{});
        touchButtonPrefix = decodeString(new byte[]{});
        lowDetailKey = decodeString(new byte[]{63, -94, 120, -93, -56, -44, 115, 108, 89, 45, 0, -12});
        statusPrefix = decodeString(new byte[]{});
        primaryStatusSuffix = decodeString(new byte[]{});
        secondaryStatusSuffix = decodeString(new byte[]{});
        countdownEndEvent = decodeString(new byte[]{});
        layerImagePrefix = decodeString(new byte[]{});
        specialLayerPath = decodeString(new byte[]{});
        overlayLayerPath = decodeString(new byte[]{});
        cloudImagePath = decodeString(new byte[]{});
        backdropImagePath = decodeString(new byte[]{});
        altCloudImagePath = decodeString(new byte[]{});
        altBackdropImagePath = decodeString(new byte[]{});
        shiftedCloudImagePath = decodeString(new byte[]{});
        platformCheckValue = decodeString(new byte[]{});
        platformCheckKey = decodeString(new byte[]{});
        countdownPrefix = decodeString(new byte[]{});
        defaultHintText = decodeString(new byte[]{});
        countSeparator = decodeString(new byte[]{});
        countSeparatorAlt = decodeString(new byte[]{});
        confirmTag = decodeString(new byte[]{});
        altPathSegment = decodeString(new byte[]{});
        otherPathSegment = decodeString(new byte[]{});
        slotImagePrefix = decodeString(new byte[]{});
        numberPoolData = decodeString(new byte[]{
                67, 49, -15, 121, 90, 119, 3, -14, 50, 74,
                106, -55, -25, -17, -117, 60, 35, -31, 1, -87,
                42, 39, 83, -124, -96, -38, -70, 25, 23, 44,
                -69, 41, -29, -96, 81, -104, -70, -48, 110, -105,
                -97, -23, -115, 40, 2, 76, 107, -39, 51, -123,
                97, -56, -93, -9, -13, 100, -96, 28, 108, -71,
                119, 95, 103, -119, 3, 113, -52, 56, 26, -73,
                -43, 52, -14, -118, 49, -119, -30, -20, 8, -8,
                -106, 98, -63, 104, 42, 31, 19, -60, 34, -66,
                122, -39, -41, 63, -5, 105, -93, -98, -111, 88,
                122, 23, 105, -108, 18, 106, -102, 41, 7, -49,
                -77, 25, -13, -127, 84, -120, -118, -57, -89, -92,
                66, 26, 39, 121, 55, 31, 77, -55, -61, -79,
                61, -8, -38, -9, -70, 116, -127, -54, -22, 73,
                103, 111, 39, -7, 19, 97, -10, 40, -22, -89,
                29, -126, -30, -6, 58, -114, -105, -65, 59, 113,
                99, 17, -47, 40, 58, 87, 35, -125, -46, -86,
                74, -44, -57, -113, -21, 118, -77, -63, -31, 126,
                74, 7, 115, -83, 2, 90, -102, -26, -9, -33,
                -101, -121, -125, -15, 49, -104, -102, 55, 98, -12,
                -65, -55, -19, 72, 98, 109, 19, 57, -45, -95,
                -52, -24, -86, -28, 94, -112, -94, 58, 28, 4,
                -46, 127, 123, -49, -31, 0, -111, -40, -104, 85,
                94, 20, -110, -22, -24, -87, -121, 105, -23, -55,
                115, 0, 11, 79, -43, 71, 32, -30, 116, -77,
                90, -26, -11, 5, 25, -24, 67, 4, 51, -22,
                19, -127, 13});
    }

    /**
     * Clears only the one-shot press flags and the pending release. Held keys in keyActiveFlags
     * are left as they are.
     */
    public static void clearPressedKeys() {
        for (int i = numberPool[2]; i < numberPool[28]; i++) {
            keyPressedFlags[i] = numberPool[2] != 0;
        }
        pointerReleased = numberPool[2] != 0;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(10L);
        } catch (InterruptedException e) {
        }

        // running is static and is set here, so the loop keeps going until some other code changes
        // it.
        running = numberPool[0] != 0;

        while (running) {
            try {
                // frameTimeNow is assigned inside the condition, so short-circuiting means it is
                // refreshed only while a countdown is running.
                if (countdownSeconds > 0 && (frameTimeNow = System.currentTimeMillis()) - frameTimeLast >= 1000L) {
                    // When the count reaches zero, the end event is logged, the session timer is
                    // stopped and the config is reset, all in the same pass.
                    if ((countdownSeconds -= numberPool[0]) == 0) {
                        EventLog.add(countdownEndEvent);
                        SessionTimer.stop(numberPool[2]);
                        Config.reset();
                    }
                    // The next second is counted from this tick's time, not from frameTimeLast +
                    // 1000, so a late tick pushes back later ones instead of being made up.
                    frameTimeLast = frameTimeNow;
                }

                long blinkNow;
                // blinkNow also marks the start of the frame, and the pacing at the bottom of the
                // loop measures elapsed time from it.
                if ((blinkNow = System.currentTimeMillis()) - lastBlinkTime >= 780L && !blinkShort) {
                    lastBlinkTime = blinkNow;
                    blinkShort = numberPool[0] != 0;
                } else {
                    blinkShort = numberPool[2] != 0;
                }

                // Same pulse scheme as blinkShort with a period of 7800 ms, ten times the short
                // one.
                if (blinkNow - lastSlowTime >= 7800L && !blinkLong) {
                    lastSlowTime = blinkNow;
                    blinkLong = numberPool[0] != 0;
                } else {
                    blinkLong = numberPool[2] != 0;
                }

                if (shakeTimer > 0) {
                    shakeTimer -= numberPool[0];
                }

                // Scene.tick counts passes and wraps back to entry 2 once it reaches entry 10.
                if ((Scene.tick += numberPool[0]) >= numberPool[10]) {
                    Scene.tick = numberPool[2];
                }

                if ((animFrame += numberPool[0]) > numberPool[11]) {
                    // leave the app when the title screen has been idle too long
                    if (System.currentTimeMillis() - lastTouchTime > 20000L && currentScene == titleScreen) {
                        GameMidlet.instance.notifyDestroyed();
                    }
                    animFrame = numberPool[2];
                }

                // When a background load has finished, any open dialog is replaced either by the
                // load error or by a completion notice whose close button carries command entry
                // 12.
                if (ResourceLoader.isReady()) {
                    ResourceLoader.finish();
                    activeMenu = null;
                    String loadError;
                    if ((loadError = ResourceLoader.getError()) != null) {
                        pushFatalMessage(loadError);
                    } else {
                        messageDialog.setContent(StringConstants.loadCompleteText, null,
                                new MenuCommand(StringConstants.closeLabel, instance, numberPool[12], null), null);
                        activeMenu = messageDialog;
                    }
                }

                if (currentScene != null) {
                    // An open dialog takes priority over the choice menu, and only one of them
                    // updates per pass.
                    if (activeMenu != null) {
                        activeMenu.update();
                    } else if (choiceMenu.active) {
                        choiceMenu.updateScroll();
                        choiceMenu.handleInput();
                    }

                    if (!suspended) {
                        currentScene.update();
                    }

                    // Focus is updated even while suspended, unlike update.
                    currentScene.updateFocus();
                }

                long currentTime = System.currentTimeMillis();
                if (PendingAction.scheduled && currentTime > PendingAction.dueTime) {
                    // The flag is cleared before the action runs, so an action that throws is not
                    // retried on the next pass. Ids of 0 or less are dropped.
                    PendingAction.scheduled = numberPool[2] != 0;
                    try {
                        if (PendingAction.actionId > 0) {
                            WorldScene.getInstance().accept(PendingAction.actionId, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The banner is reset on the pass where its counter reaches exactly zero, and the
                // counter is decremented only while it is positive.
                if (Banner.timeLeft > 0 && (Banner.timeLeft -= numberPool[0]) == 0) {
                    Banner.reset();
                }

                if (this.repaintPending) {
                    resetGame();
                }

                // serviceRepaints does not return until the pending paint has finished, so
                // painting stays on the frame cadence and does not overlap the next update.
                GameCanvas.instance.repaint();
                GameCanvas.instance.serviceRepaints();

                long elapsed = System.currentTimeMillis() - blinkNow;
                try {
                    long interval = GameConfig.frameIntervalMs;
                    // With a 50 ms interval, a pass that took 20 ms sleeps 30 ms, and a pass that
                    // took 60 ms sleeps 1 ms to yield before the next one.
                    if (elapsed < interval) {
                        Thread.sleep(interval - elapsed);
                        continue;
                    }
                    Thread.sleep(1L);
                } catch (InterruptedException e) {
                }
            } catch (Exception e) {
                // A failing pass is logged after a one-second pause, and the loop carries on.
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Lazy accessor. The constructor also assigns instance itself, so it holds the first
     * GameScreen built by either route.
     */
    public static GameScreen getInstance() {
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    /**
     * Wipes every held-key flag, for example so that a key held before a screen change does not
     * carry over.
     */
    public static void clearDisabledKeys() {
        for (int i = numberPool[2]; i < numberPool[28]; i++) {
            keyActiveFlags[i] = numberPool[2] != 0;
        }
    }

    public static void showMainMenu() {
        pushPendingText(StringConstants.pleaseWaitText);
    }

    /**
     * Same dialog setup as pushNotice and pushFatalMessage, with the please-wait text and close
     * delay entry 49.
     */
    public static void showExitMenu() {
        messageDialog.closeDelay = numberPool[49];
        messageDialog.setContent(StringConstants.pleaseWaitText, null, null, null);
        activeMenu = messageDialog;
        messageDialog.closeOnKey = numberPool[0] != 0;
    }

    /**
     * Stores the entry-2 outcome in suspended and requests a reset. The reset itself runs in
     * resetGame on the next loop pass.
     */
    public final void scheduleReset() {
        suspended = numberPool[2] != 0;
        repaintPending = numberPool[0] != 0;
    }

    public static void tickDelay() {
        // flashTimer counts down only while the flash is on, and the flash ends once the timer
        // drops below zero. Starting from 2, the third call ends it.
        if (flashActive && (flashTimer -= numberPool[0]) < 0) {
            flashActive = numberPool[2] != 0;
        }
    }

    public static void drawIconAt(int x, int y, ScaledGraphics g, boolean fromLeft) {
        // Picks a square cell of side entry 23 from a vertical strip. The row is animFrame modulo
        // entry 14, and the y offset is that row shifted left by entry 19.
        int frame = animFrame % numberPool[14];
        g.drawRegion(iconImage, numberPool[2], frame << numberPool[19], numberPool[23], numberPool[23], numberPool[2], x, y,
                numberPool[14]);
    }

    @Override
    protected final void onPointerReleased(int px, int py) {
        // Releasing sets hoverSlot to the idle marker (entry 9) and stores the release position
        // for the hit tests.
        pointerDown = numberPool[2] != 0;
        pointerReleased = numberPool[0] != 0;
        Scene.hoverSlot = numberPool[9];
        pointerX = px;
        pointerY = py;
    }

    /**
     * Re-reads the screen size and rebuilds the title, home, aux and input screens, discarding any
     * previous instances.
     */
    public static void initScenes() {
        screenWidth = GameCanvas.instance.getScreenWidth();
        screenHeight = GameCanvas.instance.getScreenHeight();
        halfWidth = screenWidth / numberPool[1];
        halfHeight = screenHeight / numberPool[1];
        titleScreen = new TitleScreen();
        homeScreen = new HomeScreen();
        auxScreen = new AuxScreen();
        textInput = new TextInputMenu();
        dualInput = new DualInputMenu();
    }

    /**
     * Restores the input fields' maximum length to entry 49 and closes any dialog. Most accept
     * branches call this before or after sending.
     */
    public static void clearScenes() {
        if (textInput != null) {
            textInput.option.setMaxLength(numberPool[49]);
        }
        if (dualInput != null) {
            dualInput.leftOption.setMaxLength(numberPool[49]);
            dualInput.rightOption.setMaxLength(numberPool[49]);
        }
        activeMenu = null;
    }

    @Override
    protected final void paint(Graphics g) {
        screenGraphics.graphics = g;
        try {
            if (currentScene != null && !suspended) {
                currentScene.paint(screenGraphics);
                screenGraphics.setClip(numberPool[2], numberPool[2], screenWidth, screenHeight);
            }

            // Subtracting the current translation puts the origin back at screen 0,0, so whatever
            // translation the scene left does not shift the overlays.
            screenGraphics.translate(-screenGraphics.getTranslateX(), -screenGraphics.getTranslateY());
            screenGraphics.setClip(numberPool[2], numberPool[2], screenWidth, screenHeight);
            Banner.draw(screenGraphics);

            if (activeMenu != null) {
                activeMenu.paint(screenGraphics);
            } else if (choiceMenu.active) {
                choiceMenu.paint(screenGraphics);
            }

            if (countdownSeconds > 0) {
                String hint;
                // Hint precedence: a split status text with the live count inserted between its
                // head and tail, then pendingText, then countdownPrefix followed by the seconds.
                if (textHead != null) {
                    hint = textHead + countdownSeconds + textTail;
                } else if (pendingText != null) {
                    hint = pendingText;
                } else {
                    hint = new StringBuilder(countdownPrefix).append(countdownSeconds).append("").toString();
                }

                // pushNotice runs during paint, so messageDialog's content is set again and it is
                // made active on every frame while the countdown lasts.
                pushNotice(hint);
            } else if (Config.hintsEnabled && currentScene != WorldScene.current) {
                String hint = (pendingText != null) ? pendingText : defaultHintText;
                pushNotice(hint);
            }

            drawFooter(screenGraphics);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Two-button dialog. The left button carries command entry 51 with leftValue, and the right
     * button carries command entry 12.
     */
    public final void pushTwoChoice(String leftLabel, String rightLabel, String leftValue, String msg) {
        messageDialog.setContent(msg,
                new MenuCommand(leftLabel, this, numberPool[51], leftValue), null,
                new MenuCommand(rightLabel, this, numberPool[12], null));
        activeMenu = messageDialog;
    }

    /**
     * Builds the resource path as the scale value, then a segment chosen by platform mode, then
     * the path. In mode 0 with scale 2 and path "/a.png", the result is "2/a.png".
     */
    public static Image loadImage(String path) {
        String fullPath;

        if (GameConfig.platformMode != 0) {
            if (GameConfig.platformMode == numberPool[1]) {
                fullPath = "" + ScaledGraphics.scale + altPathSegment + path;
            } else {
                fullPath = "" + ScaledGraphics.scale + otherPathSegment + path;
            }
        } else {
            fullPath = "" + ScaledGraphics.scale + path;
        }

        Image img = null;
        try {
            // A missing or invalid image gives null instead of an exception, which is why drawHud
            // and setLayout check layers for null.
            img = Image.createImage(fullPath);
        } catch (Exception e) {
            // image not found or invalid - return null
        }
        return img;
    }

    // Splits the status text around its number so the countdown can be inserted there
    public static void parseStatusText(String text) {
        // A null text leaves the current pendingText and split parts untouched.
        if (text == null)
            return;

        pendingText = text;
        textHead = null;
        textTail = null;

        // countSeparator is looked for first, then countSeparatorAlt.
        int separatorIdx;
        if ((separatorIdx = text.indexOf(countSeparator)) < 0)
            separatorIdx = text.indexOf(countSeparatorAlt);

        if (separatorIdx < 0) {
            // Fallback: the first character equal to entry 48 whose preceding character lies in
            // the range from entry 37 to entry 42 counts as the separator.
            for (int i = numberPool[0]; i < text.length(); i++) {
                if (text.charAt(i) == numberPool[48] &&
                        text.charAt(i - numberPool[0]) >= numberPool[37] &&
                        text.charAt(i - numberPool[0]) <= numberPool[42]) {
                    separatorIdx = i;
                    break;
                }
            }
        }

        // A separator at index 0 leaves no room for a number before it, so head and tail stay
        // null.
        if (separatorIdx <= 0)
            return;

        // Walk backwards from the separator to find the end of the number
        int numEnd = separatorIdx;
        // Characters equal to entry 45 just before the separator are skipped and stay in the tail.
        while (numEnd > 0 && text.charAt(numEnd - numberPool[0]) == numberPool[45]) {
            numEnd--;
        }

        // Walk backwards from numEnd to find the start of the number
        int numStart = numEnd;
        while (numStart > 0 &&
                text.charAt(numStart - numberPool[0]) >= numberPool[37] &&
                text.charAt(numStart - numberPool[0]) <= numberPool[42]) {
            numStart--;
        }

        // If no in-range run was found, head and tail stay null and paint shows pendingText
        // unchanged.
        if (numStart >= numEnd)
            return;

        // With a run at indices 4 and 5, numStart is 4 and numEnd is 6, so head is text[0..4) and
        // tail is text[6..]. paint then shows head + countdownSeconds + tail, replacing the old
        // number with the live one.
        textHead = text.substring(numberPool[2], numStart);
        textTail = text.substring(numEnd);
    }

    public static void pushFatalMessage(String text) {
        messageDialog.closeDelay = numberPool[49];
        messageDialog.setContent(text, null, null, null);
        activeMenu = messageDialog;
        messageDialog.closeOnKey = numberPool[0] != 0;
    }

    /**
     * Shows a dialog with caller-built commands on the left and right buttons and none in the
     * middle.
     */
    public static void pushWithTwoActions(String text, MenuCommand leftAction, MenuCommand rightAction) {
        messageDialog.setContent(text, leftAction, null, rightAction);
        activeMenu = messageDialog;
    }

    /**
     * Claims the first free slot of the two and records where its effect starts.
     */
    public static boolean allocSlot(int x, int y) {
        if (imagesDisabled) {
            return numberPool[2] != 0;
        }

        // Slot 0 is tried when it holds the free marker, otherwise slot 1. If both are taken, the
        // test below fails and nothing is changed.
        int slotIdx = slotFree[numberPool[2]] == numberPool[9] ? numberPool[2] : numberPool[0];
        if (slotFree[slotIdx] != numberPool[9]) {
            return numberPool[2] != 0;
        }

        slotFree[slotIdx] = numberPool[2];
        slotX[slotIdx] = x;
        slotY[slotIdx] = y;
        return numberPool[0] != 0;
    }

    // Set active layout type and load/release corresponding resources
    public static void setLayout(int type) {
        // Vertical adjustments for the stacked layers. They stay at entry 2 except for the types
        // that set them below, and the stacking in the ready branch applies them.
        int leftButtonOffset = numberPool[2];
        int centerButtonOffset = numberPool[2];
        int rightButtonOffset = numberPool[2];

        // The type is stored first because LayoutTable lookups and every later test read
        // layoutType.
        layoutType = type;

        // The labeled block lets cases that build their own shift array skip the shared default.
        // Cases that only use break leave the switch and fall into the default array below it.
        shiftSetup: {
            switch (type) {
                case 2: {
                    int[] shifts = new int[numberPool[19]];
                    shifts[numberPool[2]] = numberPool[0];
                    shifts[numberPool[0]] = numberPool[1];
                    shifts[numberPool[1]] = numberPool[14];
                    shifts[numberPool[14]] = numberPool[19];
                    layoutShifts = shifts;
                    break shiftSetup;
                }
                case 3: {
                    int[] shifts = new int[numberPool[19]];
                    shifts[numberPool[2]] = numberPool[0];
                    shifts[numberPool[0]] = numberPool[1];
                    shifts[numberPool[1]] = numberPool[14];
                    shifts[numberPool[14]] = numberPool[19];
                    layoutShifts = shifts;
                    break shiftSetup;
                }
                // Types 4, 6, 9 and 13 set button offsets, and they and type 16 then take the
                // default shifts.
                case 4:
                    leftButtonOffset = numberPool[35];
                    centerButtonOffset = numberPool[22];
                    break;
                // Types 5 and 10 give every layer the same shift, so all layers scroll at one
                // speed.
                case 5: {
                    int[] shifts = new int[numberPool[19]];
                    shifts[numberPool[2]] = numberPool[0];
                    shifts[numberPool[0]] = numberPool[0];
                    shifts[numberPool[1]] = numberPool[0];
                    shifts[numberPool[14]] = numberPool[0];
                    layoutShifts = shifts;
                    break shiftSetup;
                }
                case 6:
                    leftButtonOffset = numberPool[26];
                    break;
                case 7: {
                    int[] shifts = new int[numberPool[19]];
                    shifts[numberPool[2]] = numberPool[0];
                    shifts[numberPool[0]] = numberPool[1];
                    shifts[numberPool[1]] = numberPool[14];
                    shifts[numberPool[14]] = numberPool[19];
                    layoutShifts = shifts;
                    break shiftSetup;
                }
                case 8: {
                    int[] shifts = new int[numberPool[19]];
                    shifts[numberPool[2]] = numberPool[0];
                    shifts[numberPool[0]] = numberPool[1];
                    shifts[numberPool[1]] = numberPool[14];
                    shifts[numberPool[14]] = numberPool[19];
                    layoutShifts = shifts;
                    break shiftSetup;
                }
                case 9:
                    leftButtonOffset = numberPool[23];
                    centerButtonOffset = numberPool[15];
                    rightButtonOffset = numberPool[22];
                    break;
                case 10: {
                    int[] shifts = new int[numberPool[19]];
                    shifts[numberPool[2]] = numberPool[0];
                    shifts[numberPool[0]] = numberPool[0];
                    shifts[numberPool[1]] = numberPool[0];
                    shifts[numberPool[14]] = numberPool[0];
                    layoutShifts = shifts;
                    break shiftSetup;
                }
                case 11: {
                    int[] shifts = new int[numberPool[19]];
                    shifts[numberPool[2]] = numberPool[0];
                    shifts[numberPool[0]] = numberPool[1];
                    shifts[numberPool[1]] = numberPool[14];
                    shifts[numberPool[14]] = numberPool[19];
                    layoutShifts = shifts;
                    break shiftSetup;
                }
                case 12: {
                    int[] shifts = new int[numberPool[19]];
                    shifts[numberPool[2]] = numberPool[0];
                    shifts[numberPool[0]] = numberPool[1];
                    shifts[numberPool[1]] = numberPool[14];
                    shifts[numberPool[14]] = numberPool[19];
                    layoutShifts = shifts;
                    break shiftSetup;
                }
                case 13:
                    leftButtonOffset = numberPool[10];
                    break;
                case 14: {
                    int[] shifts = new int[numberPool[19]];
                    shifts[numberPool[2]] = numberPool[0];
                    shifts[numberPool[0]] = numberPool[1];
                    shifts[numberPool[1]] = numberPool[14];
                    shifts[numberPool[14]] = numberPool[19];
                    layoutShifts = shifts;
                    break shiftSetup;
                }
                case 15: {
                    int[] shifts = new int[numberPool[19]];
                    shifts[numberPool[2]] = numberPool[0];
                    shifts[numberPool[0]] = numberPool[1];
                    shifts[numberPool[1]] = numberPool[14];
                    shifts[numberPool[14]] = numberPool[19];
                    layoutShifts = shifts;
                    break shiftSetup;
                }
                case 16:
                    break;
                // Types outside the listed cases keep the previous layoutShifts array.
                default:
                    break shiftSetup;
            }
            // layouts with button offsets use the default scroll shifts
            int[] shifts = new int[numberPool[19]];
            shifts[numberPool[2]] = numberPool[0];
            shifts[numberPool[0]] = numberPool[1];
            shifts[numberPool[1]] = numberPool[14];
            shifts[numberPool[14]] = numberPool[19];
            layoutShifts = shifts;
        }

        // During loading, every layer is dropped and all margins are parked at the view height.
        // The method returns before any image is loaded and before layoutReady is set.
        if (GameConfig.isLoading) {
            // Loading placeholder: reset all layout values and center the UI
            backgroundColor = numberPool[2];
            layoutImages = null;
            layoutWidths = new int[numberPool[19]];
            panelImage = null;
            panelBorderImage = null;
            layoutReady = numberPool[2] != 0;
            layoutHeight = WorldScene.viewHeight;
            layoutMarginA = WorldScene.viewHeight;
            layoutMarginB = WorldScene.viewHeight;
            layoutMarginC = WorldScene.viewHeight;
            layoutMarginD = WorldScene.viewHeight;
            layoutMarginE = WorldScene.viewHeight;
            layoutMarginF = WorldScene.viewHeight;
            // The border's x position is entry 14 × viewWidth / entry 19.
            layoutInnerX = numberPool[14] * WorldScene.viewWidth / numberPool[19];
            hudY = layoutHeight / numberPool[14];
            int[] posX = new int[numberPool[1]];
            posX[numberPool[2]] = WorldScene.viewWidth / numberPool[14];
            posX[numberPool[0]] = numberPool[1] * WorldScene.viewWidth / numberPool[14];
            layoutPosX = posX;
            int[] posY = new int[numberPool[1]];
            posY[numberPool[2]] = layoutHeight / numberPool[1] - numberPool[24];
            posY[numberPool[0]] = layoutHeight / numberPool[1] + numberPool[24];
            layoutPosY = posY;
            return;
        }

        // layoutType indexes LayoutTable directly, so it must be a valid index into
        // backgroundColors and layerIds.
        backgroundColor = LayoutTable.backgroundColors[layoutType];

        // Load layout images for this type
        try {
            if (!imagesDisabled) {
                layoutImages = new Image[numberPool[19]];
                layoutWidths = new int[numberPool[19]];

                for (int j = numberPool[2]; j < numberPool[19]; j++) {
                    try {
                        // A layerIds entry equal to the idle marker (entry 9) means the layout has
                        // no image for layer j.
                        if (LayoutTable.layerIds[layoutType][j] != numberPool[9]) {
                            // The layer file name is the prefix, the layer index, the layer id and
                            // the suffix. Layer 2 with id 5 gives prefix + "25" + suffix.
                            layoutImages[j] = loadImage(new StringBuilder(layerImagePrefix).append(j)
                                    .append(LayoutTable.layerIds[layoutType][j]).append(imageSuffix).toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (layoutImages[j] != null)
                        layoutWidths[j] = ScaledGraphics.getImageWidth(layoutImages[j]);
                }

                // For this type, layers 1 and 2 are replaced with the same special image.
                if (layoutType == numberPool[15]) {
                    layoutImages[numberPool[0]] = loadImage(specialLayerPath);
                    layoutImages[numberPool[1]] = loadImage(specialLayerPath);
                    layoutWidths[numberPool[0]] = ScaledGraphics.getImageWidth(layoutImages[numberPool[0]]);
                    layoutWidths[numberPool[1]] = ScaledGraphics.getImageWidth(layoutImages[numberPool[1]]);
                }

                if (layoutType == numberPool[26]) {
                    layoutImages[numberPool[14]] = loadImage(overlayLayerPath);
                    layoutWidths[numberPool[14]] = ScaledGraphics.getImageWidth(layoutImages[numberPool[14]]);
                }

                // These types stack layers 0 and 1 up from the bottom of the screen, and non-touch
                // devices leave an extra gap of entry 27 (or entry 36) for the soft-key area.
                if (layoutType == numberPool[28]) {
                    if (touchMode) {
                        layoutMarginF = (layoutMarginE = screenHeight - ScaledGraphics.getImageHeight(layoutImages[numberPool[2]]))
                                - ScaledGraphics.getImageHeight(layoutImages[numberPool[0]]);
                    } else {
                        layoutMarginF = (layoutMarginE = screenHeight - ScaledGraphics.getImageHeight(layoutImages[numberPool[2]])
                                - numberPool[27]) - ScaledGraphics.getImageHeight(layoutImages[numberPool[0]]);
                    }
                }

                if (layoutType == numberPool[6] && touchMode) {
                    layoutMarginF = (layoutMarginE = screenHeight - ScaledGraphics.getImageHeight(layoutImages[numberPool[2]]))
                            - ScaledGraphics.getImageHeight(layoutImages[numberPool[0]]) + numberPool[13];
                }

                if (layoutType == numberPool[23]) {
                    if (touchMode) {
                        layoutMarginF = (layoutMarginE = screenHeight - ScaledGraphics.getImageHeight(layoutImages[numberPool[2]]))
                                - ScaledGraphics.getImageHeight(layoutImages[numberPool[0]]) + numberPool[13];
                    } else {
                        layoutMarginF = (layoutMarginE = screenHeight - ScaledGraphics.getImageHeight(layoutImages[numberPool[2]])
                                - numberPool[36]) - ScaledGraphics.getImageHeight(layoutImages[numberPool[0]])
                                + numberPool[13];
                    }
                }
            }

            // Panel and border images depend on the layout group. Types outside the first group
            // clear them unless a later check reloads them.
            if (layoutType >= 0 && layoutType <= numberPool[0]) {
                panelImage = loadImage(cloudImagePath);
                panelBorderImage = loadImage(backdropImagePath);
            } else {
                panelImage = null;
                panelBorderImage = null;
            }

            if (layoutType == numberPool[1]) {
                panelImage = loadImage(altCloudImagePath);
                panelBorderImage = loadImage(altBackdropImagePath);
            }

            if (layoutType == numberPool[16] || layoutType == numberPool[25] || layoutType == numberPool[26]) {
                // Map type entry 32 suppresses the panels for these layouts.
                if (MapInfo.mapType == numberPool[32]) {
                    panelImage = null;
                } else {
                    panelImage = loadImage(cloudImagePath);
                }
            }

            // Types entry 33 and entry 6 swap in the shifted panel image. drawHud also raises
            // those panels.
            if (type == numberPool[33] || type == numberPool[6]) {
                panelImage = loadImage(shiftedCloudImagePath);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Compute layout margins from image heights
        layoutReady = numberPool[2] != 0;

        if (!imagesDisabled) {
            layoutReady = numberPool[0] != 0;

            if (layoutImages[numberPool[2]] != null &&
                    layoutImages[numberPool[0]] != null &&
                    layoutImages[numberPool[1]] != null) {
                // The ground line is the view height minus the three bottom layers' heights plus
                // entry 25.
                layoutHeight = WorldScene.viewHeight -
                        (ScaledGraphics.getImageHeight(layoutImages[numberPool[2]])
                                + ScaledGraphics.getImageHeight(layoutImages[numberPool[0]])
                                + ScaledGraphics.getImageHeight(layoutImages[numberPool[1]]))
                        + numberPool[25];
            }

            // Margins stack upward. With viewHeight 300 and layer heights 40, 30 and 50, A = 260,
            // B = 230 and C = 180.
            if (layoutImages[numberPool[2]] != null)
                layoutMarginA = WorldScene.viewHeight -
                        ScaledGraphics.getImageHeight(layoutImages[numberPool[2]]);

            if (layoutImages[numberPool[0]] != null)
                layoutMarginB = layoutMarginA -
                        ScaledGraphics.getImageHeight(layoutImages[numberPool[0]]);

            if (layoutImages[numberPool[1]] != null)
                layoutMarginC = layoutMarginB -
                        ScaledGraphics.getImageHeight(layoutImages[numberPool[1]]);

            // Layer 3 sits above B with its own height plus entry 15 of spacing, so it shares the
            // same base as layer 2.
            if (layoutImages[numberPool[14]] != null)
                layoutMarginD = layoutMarginB -
                        ScaledGraphics.getImageHeight(layoutImages[numberPool[14]]) - numberPool[15];

            // For this type range the stack is rebuilt from E upward, adding the button offsets.
            // With E = 260, layer 1 height 30 and leftButtonOffset 5, F = 235, and D and
            // layoutHeight then sit above F by layer 3's height.
            if (layoutType >= numberPool[1] && layoutType <= numberPool[33]) {
                int top;
                layoutMarginE = top = WorldScene.viewHeight -
                        ScaledGraphics.getImageHeight(layoutImages[numberPool[2]]);

                if (layoutImages[numberPool[0]] != null)
                    top = top - ScaledGraphics.getImageHeight(layoutImages[numberPool[0]]) + leftButtonOffset;

                layoutMarginF = top;

                if (layoutImages[numberPool[14]] != null)
                    top = top - ScaledGraphics.getImageHeight(layoutImages[numberPool[14]]) + rightButtonOffset;

                layoutMarginD = top;
                layoutHeight = top;

                if (layoutImages[numberPool[1]] != null)
                    layoutMarginC = layoutMarginF -
                            ScaledGraphics.getImageHeight(layoutImages[numberPool[1]])
                            + centerButtonOffset;

                // Type entry 1 spans the whole screen height.
                if (layoutType == numberPool[1])
                    layoutHeight = screenHeight;
            }
        }

        // Compute vertical offset so the layout sits in the lower part of the screen
        int centerOffset;

        if (layoutType >= numberPool[1] && layoutType <= numberPool[26]) {
            // The offset moves the ground line down toward a fraction of the view (entry 1 / entry
            // 14). A target of 200 with F at 150 gives an offset of 50, which is added to the
            // margins below.
            centerOffset = numberPool[1] * WorldScene.viewHeight / numberPool[14] - layoutMarginF;
        } else {
            centerOffset = numberPool[1] * WorldScene.viewHeight / numberPool[14] - layoutMarginB;
        }

        // A negative offset is raised to entry 2, so the layers are never moved upward.
        if (centerOffset < 0)
            centerOffset = numberPool[2];

        if (MapInfo.mapType == numberPool[37] && MapInfo.mapType == numberPool[38]) {
            layoutMarginE = layoutMarginE + centerOffset;
        }

        if (layoutType >= numberPool[1] && layoutType <= numberPool[22]) {
            layoutMarginF = layoutMarginF + centerOffset;
        }

        layoutHeight = layoutHeight + centerOffset;
        layoutMarginA = layoutMarginA + centerOffset;
        layoutMarginB = layoutMarginB + centerOffset;
        layoutMarginC = layoutMarginC + centerOffset;
        layoutMarginD = layoutMarginD + centerOffset;
        // Panel positions are derived from the final layoutHeight, so they are computed only after
        // the offset has been added.
        layoutInnerX = numberPool[14] * WorldScene.viewWidth / numberPool[19];
        hudY = layoutHeight / numberPool[14];
        layoutPosX = new int[numberPool[1]];
        layoutPosY = new int[numberPool[1]];
        layoutPosX[numberPool[2]] = WorldScene.viewWidth / numberPool[14];
        layoutPosY[numberPool[2]] = layoutHeight / numberPool[1] - numberPool[24];
        layoutPosX[numberPool[0]] = numberPool[1] * WorldScene.viewWidth / numberPool[14];
        layoutPosY[numberPool[0]] = layoutHeight / numberPool[1] + numberPool[24];

        // Type entry 1 replaces the two panel positions with a larger set, whose array length is
        // entry 8, spread across the width.
        if (layoutType == numberPool[1]) {
            hudY = layoutHeight / numberPool[8];
            layoutPosX = new int[numberPool[8]];
            layoutPosY = new int[numberPool[8]];
            layoutPosX[numberPool[2]] = WorldScene.viewWidth / numberPool[14];
            layoutPosY[numberPool[2]] = layoutHeight / numberPool[14] - numberPool[39];
            layoutPosX[numberPool[0]] = numberPool[14] * WorldScene.viewWidth / numberPool[19];
            layoutPosY[numberPool[0]] = layoutHeight / numberPool[14] + numberPool[26];
            layoutPosX[numberPool[1]] = WorldScene.viewWidth / numberPool[14] - numberPool[6];
            layoutPosY[numberPool[1]] = layoutHeight / numberPool[14] + numberPool[26];
            layoutPosX[numberPool[14]] = WorldScene.viewWidth / numberPool[6];
            layoutPosY[numberPool[14]] = layoutHeight / numberPool[1] + numberPool[26];
            layoutPosX[numberPool[19]] = numberPool[1] * WorldScene.viewWidth / numberPool[14] + numberPool[40];
            layoutPosY[numberPool[19]] = layoutHeight / numberPool[14] + numberPool[26];
        }

        // Apply final offsets for specific layouts
        if (!imagesDisabled) {
            if (layoutType == numberPool[24]) {
                // For this type, both ground margins are pinned to WorldScene.bottomY minus entry
                // 41.
                layoutMarginE = layoutMarginF = WorldScene.bottomY - numberPool[41];
            }

            if (layoutType == numberPool[15] && layoutImages[numberPool[14]] != null) {
                layoutMarginD = layoutMarginC - ScaledGraphics.getImageHeight(layoutImages[numberPool[14]]);
            }

            // These types draw layer 3 bottom-aligned in drawHud, so its margin is zeroed.
            if (layoutType == numberPool[25] || layoutType == numberPool[26]) {
                layoutMarginD = numberPool[2];
            }
        }
    }

    /**
     * True when the point lies within the view's horizontal span and between the top of the view
     * and its bottom plus an allowance of entry 53. All edges are inclusive.
     */
    public static boolean isPointInPanel(int x, int y) {
        if (x < WorldScene.viewX)
            return numberPool[2] != 0;

        if (x > WorldScene.viewX + WorldScene.viewWidth)
            return numberPool[2] != 0;

        if (y < WorldScene.viewY)
            return numberPool[2] != 0;

        if (y <= WorldScene.viewY + WorldScene.viewHeight + numberPool[53])
            return numberPool[0] != 0;

        return numberPool[2] != 0;
    }

    @Override
    public final void accept(int action, Object value) {
        switch (action) {
            // 1608 and 16081 send the two input fields and differ only in the final byte, entry 2
            // versus entry 0.
            case 1608:
                MessageSender.getInstance().sendTwoStrings(dualInput.leftOption.getText(),
                        dualInput.rightOption.getText(), (byte) numberPool[2]);
                clearScenes();
                return;

            case 1700:
                MessageSender.getInstance().sendShortStringByte((short) numberPool[13],
                        textInput.option.getText(), WorldScene.channel);
                clearScenes();
                return;

            // 2024 continues a paused resource load, and 2042001 cancels it.
            case 2024:
                ResourceLoader.instance.resume();
                return;

            case 8880:
                clearScenes();
                subMenu.show();
                return;

            // The value must be the link text, because it is cast to String.
            case 8881:
                TextUtil.openLink((String) value);
                activeMenu = null;
                return;

            case 8882:
                activeMenu = null;
                return;

            case 8883: {
                // Expects the ItemList shape that pushDialog builds: a Short at element 0 and a
                // String at element 1.
                short shortValue = (Short) ((ItemList) value).elementAt(numberPool[2]);
                TextUtil.showAlert((String) ((ItemList) value).elementAt(1), shortValue);
                activeMenu = null;
                return;
            }

            case 8884:
                clearScenes();
                homeScreen.show();
                return;

            case 8885:
                GameMidlet.instance.notifyDestroyed();
                return;

            // Opens a nested confirmation whose accept button carries command entry 54 and whose
            // no button carries entry 12.
            case 8886:
                pushWithTwoActions(StringConstants.confirmText,
                        new MenuCommand(StringConstants.acceptLabel, instance, numberPool[54], null),
                        new MenuCommand(StringConstants.noLabel, instance, numberPool[12], null));
                return;

            case 8887: {
                clearScenes();
                int choice = (Integer) value;
                MessageSender.getInstance().sendChoice(choice);
                return;
            }

            case 8888: {
                int choice = (Integer) value;
                MessageSender.getInstance().sendConfirmChoice(choice);
                clearScenes();
                return;
            }

            case 8889: {
                String s = (String) value;
                clearScenes();
                MessageSender.getInstance().sendRequest(s);
                return;
            }

            case 8890:
                clearScenes();
                MessageSender.getInstance().sendOption(((Integer) value).intValue());
                return;

            case 8891:
                // Sends option entry 2 and closes the dialog without calling clearScenes.
                MessageSender.getInstance().sendOption(numberPool[2]);
                activeMenu = null;
                return;

            case 8899:
                Config.apply();
                return;

            case 16081:
                MessageSender.getInstance().sendTwoStrings(dualInput.leftOption.getText(),
                        dualInput.rightOption.getText(), (byte) numberPool[0]);
                clearScenes();
                return;

            case 88810: {
                int selection = (Integer) value;
                clearScenes();
                MessageSender.getInstance().sendSelection(selection);
                return;
            }

            case 88811:
                clearScenes();
                MessageSender.getInstance().sendCancel();
                return;

            case 88812: {
                Player player = (Player) value;
                clearScenes();
                MessageSender.getInstance().sendRequest(player.id);
                return;
            }

            case 88813: {
                clearScenes();
                ItemEntry[] items = (ItemEntry[]) value;
                MessageSender.getInstance().sendItems(items);
                return;
            }

            case 88814: {
                ItemEntry[] items = (ItemEntry[]) value;
                clearScenes();
                MessageSender.getInstance().returnItems(items);
                return;
            }

            case 88815:
                WorldScene.getInstance();
                WorldScene.reset();
                return;

            case 88816:
                MessageSender.getInstance().sendTwoFields(dualInput.leftOption.getText(),
                        dualInput.rightOption.getText());
                clearScenes();
                return;

            case 88817:
                // Without a target, entry 2 is sent in place of the target's id.
                if (Player.getInstance().target != null) {
                    MessageSender.getInstance().sendAction((byte) numberPool[2], Player.getInstance().target.info.id,
                            choiceMenu.selectedIndex, numberPool[2]);
                    return;
                }
                MessageSender.getInstance().sendAction((byte) numberPool[2], numberPool[2], choiceMenu.selectedIndex,
                        numberPool[2]);
                return;

            case 88818: {
                short shortValue = (Short) value;
                MessageSender.getInstance().sendShortText(shortValue, textInput.option.getText());
                clearScenes();
                return;
            }

            case 88819: {
                short shortValue = (Short) value;
                MessageSender.getInstance().sendShort(shortValue);
                WorldScene.getInstance().refresh();
                return;
            }

            case 88820: {
                // The first string is skipped. If there is no target nothing happens, and with at
                // most entry 0 strings the action is sent at once.
                String[] extraButtons = (String[]) value;
                if (Player.getInstance().target == null)
                    return;

                Integer selected = new Integer(choiceMenu.selectedIndex);

                if (extraButtons.length <= numberPool[0]) {
                    HintPopup.createPopup("", numberPool[0], Player.getInstance().target);
                    MessageSender.getInstance().sendAction((byte) numberPool[2], Player.getInstance().target.info.id,
                            selected.intValue(), numberPool[2]);
                    return;
                }

                ItemList extraButtonList = new ItemList();
                // Every remaining string becomes a button carrying command entry 55 and the
                // current selection. {"A","B","C"} yields buttons "B" and "C".
                for (int i = numberPool[2]; i < extraButtons.length - numberPool[0]; i++) {
                    extraButtonList.addElement(new MenuCommand(extraButtons[i + numberPool[0]], instance, numberPool[55], selected));
                }

                choiceMenu.setItems(extraButtonList);
                return;
            }

            case 88821: {
                int option = (Integer) value;
                HintPopup.createPopup("", numberPool[0], Player.getInstance().target);
                MessageSender.getInstance().sendAction((byte) numberPool[2], Player.getInstance().target.info.id,
                        option, choiceMenu.selectedIndex);
                return;
            }

            case 88822:
                HintPopup.createPopup("", numberPool[0], Player.getInstance().target);
                MessageSender.getInstance().sendAction((byte) numberPool[2], Player.getInstance().target.info.id,
                        choiceMenu.selectedIndex, numberPool[2]);
                return;

            // Codes 88823 to 88828 each show a fixed message with a close button.
            case 88823:
                showMessage(StringConstants.invalidActionText);
                return;

            case 88824:
                showMessage(StringConstants.unavailableActionText);
                return;

            case 88825:
                showMessage(StringConstants.requirementText);
                return;

            case 88826:
                showMessage(StringConstants.limitReachedText);
                return;

            case 88827:
                showMessage(StringConstants.insufficientText);
                return;

            case 88828:
                showMessage(StringConstants.cooldownText);
                return;

            case 88829: {
                String charName;
                // An empty name is ignored. Otherwise a please-wait dialog replaces the input as
                // the active menu.
                if ((charName = textInput.option.getText()).equals(""))
                    return;

                MessageSender.getInstance().sendNameWithValue(charName, ((Integer) value).intValue());
                pushPendingText(StringConstants.pleaseWaitText);
                return;
            }

            case 88830: {
                int amount = (Integer) value;
                clearScenes();
                MessageSender.getInstance().sendPurchase(amount);
                return;
            }

            case 88831: {
                int amount = (Integer) value;
                clearScenes();
                MessageSender.getInstance().sendSale(amount);
                return;
            }

            case 88832: {
                String searchText = textInput.option.getText();
                clearScenes();
                // For 88832, 88833 and 88834, an empty input ends the action after the inputs have
                // already been closed.
                if (!searchText.equals("")) {
                    MessageSender.getInstance().sendSearch(searchText);
                    return;
                }
                break;
            }

            case 88833: {
                String amount = textInput.option.getText();
                clearScenes();
                if (!amount.equals("")) {
                    try {
                        int val = Integer.parseInt(amount);
                        // The amount must lie between 0 and the player's gold, inclusive. With 500
                        // gold, "600" shows the funds message and "-1" is dropped silently.
                        if (Player.getInstance().gold >= val && val >= 0) {
                            MessageSender.getInstance().sendTransfer(val);
                            return;
                        }
                        PageMessage.show(StringConstants.notEnoughFundsText, numberPool[32], AppFont.standard);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                break;
            }

            case 88834: {
                String qty = textInput.option.getText();
                clearScenes();
                if (!qty.equals("")) {
                    try {
                        int val;
                        // Quantities of zero or less are dropped without a message.
                        if ((val = Integer.parseInt(qty)) <= 0)
                            return;
                        MessageSender.getInstance().sendWithdraw(val);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                break;
            }

            case 88835: {
                // The value is the item index as text, and the count comes from the input field.
                int itemIndex = Integer.parseInt((String) value);
                int count = Integer.parseInt(textInput.option.getText());
                activeMenu = null;

                // The count must be positive and strictly below the owned amount. With 5 owned, 1
                // to 4 are sent and 5 shows the invalid-quantity message.
                if (count > 0 && count < Player.getInstance().items[itemIndex].count) {
                    MessageSender.getInstance().sendItemCount(itemIndex, count);
                    return;
                }

                showMessage(StringConstants.invalidQuantityText);
                return;
            }

            case 88836:
                // Opens numeric entry limited to entry 22 characters, with its send button
                // carrying command entry 56.
                textInput.option.setMaxLength(numberPool[22]);
                textInput.setContent(StringConstants.enterValueTitle,
                        new MenuCommand(StringConstants.sendLabel, instance, numberPool[56], null), numberPool[0]);
                return;

            case 88837: {
                String code = textInput.option.getText();
                clearScenes();
                try {
                    // The code is trimmed before parsing, and a parse failure ends the action with
                    // no message.
                    MessageSender.getInstance().sendCode(Integer.parseInt(code.trim()));
                    return;
                } catch (Exception e) {
                    return;
                }
            }

            case 88838: {
                String leftVal = dualInput.leftOption.getText().trim();
                String rightVal = dualInput.rightOption.getText().trim();
                clearScenes();

                // Both fields must be at least entry 22 characters long after trimming and parse
                // to at least entry 57. Each failure shows its own message.
                if (leftVal.length() >= numberPool[22] && rightVal.length() >= numberPool[22]) {
                    try {
                        int numLeft = Integer.parseInt(leftVal);
                        int numRight = Integer.parseInt(rightVal);
                        if (numLeft >= numberPool[57] && numRight >= numberPool[57]) {
                            MessageSender.getInstance().sendNumberPair(numLeft, numRight);
                            return;
                        }
                        showMessage(StringConstants.valueTooLowText);
                        return;
                    } catch (Exception e) {
                        showMessage(StringConstants.invalidNumberText);
                        return;
                    }
                }
                showMessage(StringConstants.inputTooShortText);
                return;
            }

            case 88839: {
                String numberText = textInput.option.getText();
                clearScenes();
                try {
                    // The parse only checks that the text is numeric. The confirm dialog then
                    // carries the text forward with command entry 58.
                    Integer.parseInt(numberText);
                    pushMessage(StringConstants.confirmAmountText, numberPool[58], numberText, numberPool[12], null);
                    return;
                } catch (Exception e) {
                    PageMessage.show(StringConstants.notANumberText, numberPool[32], AppFont.standard);
                    return;
                }
            }

            case 88840: {
                Player player = (Player) value;
                clearScenes();
                MessageSender.getInstance().sendAccept(player.id);
                return;
            }

            case 88841: {
                Player player = (Player) value;
                clearScenes();
                MessageSender.getInstance().sendReject(player.id);
                return;
            }

            case 88842:
                MessageSender.getInstance().sendRefresh();
                return;

            case 88843: {
                String text = textInput.option.getText();
                clearScenes();
                if (text.equals("")) {
                    showMessage(StringConstants.emptyInputText);
                    return;
                }
                MessageSender.getInstance().sendMessage(text);
                return;
            }

            case 888181: {
                short shortValue = (Short) value;
                MessageSender.getInstance().sendShortTextReply((short) shortValue, textInput.option.getText());
                clearScenes();
                return;
            }

            case 888361: {
                String inputAlt = textInput.option.getText();
                clearScenes();
                // The length test already rules out empty text when entry 22 is positive. A parse
                // failure shows the invalid-number message.
                if (inputAlt.length() >= numberPool[22] && !inputAlt.equals("")) {
                    try {
                        MessageSender.getInstance().sendNumber(Integer.parseInt(inputAlt));
                        return;
                    } catch (Exception e) {
                        showMessage(StringConstants.invalidNumberText);
                        return;
                    }
                }
                showMessage(StringConstants.inputTooShortText);
                return;
            }

            case 888391:
                try {
                    clearScenes();
                    int code = Integer.parseInt((String) value);
                    MessageSender.getInstance().sendConfirmedNumber(code);
                    return;
                } catch (Exception e) {
                    return;
                }

            case 2042001:
                ResourceLoader.instance.cancel();
                return;

            case 2042002:
                // Closes the dialog, rebuilds the screens and shows and starts the menu scene.
                activeMenu = null;
                initScenes();
                MenuScene.getInstance().show();
                MenuScene.getInstance().onStart();
                return;

            default:
                break;
        }
    }

    // Unpacks the number table: every four characters form one big-endian int
    private static void initNumberPool() {
        String data = numberPoolData;
        // Leftover characters beyond a multiple of four are ignored. A 10-character string yields
        // two entries.
        int count = data.length() / 4;
        numberPool = new int[count];

        for (int i = 0; i < count; i++) {
            // Characters with codes 0, 0, 1 and 44 give (1 << 8) | 44 = 300.
            numberPool[i] = data.charAt(i * 4) << 24 |
                    data.charAt(i * 4 + 1) << 16 |
                    data.charAt(i * 4 + 2) << 8 |
                    data.charAt(i * 4 + 3);
        }
    }

    /**
     * Advances each running tile one frame, moves tile 0 left and the other tile right, and moves
     * both up. A tile goes back to idle after its last frame.
     */
    public final void updateTiles() {
        if (!imagesDisabled) {
            for (int i = numberPool[2]; i < numberPool[1]; i++) {
                if (tileFrame[i] != numberPool[9]) {
                    tileFrame[i] += numberPool[0];
                    // tileImages has entry 8 frames per tile, so resetting at that count keeps
                    // drawTiles within the array.
                    if (tileFrame[i] >= numberPool[8])
                        tileFrame[i] = numberPool[9];

                    if (i == 0)
                        tileOffsetX[i] -= numberPool[0];
                    else
                        tileOffsetX[i] += numberPool[0];

                    tileOffsetY[i] -= numberPool[0];
                }
            }
        }
    }

    public final boolean claimTile(int preferredSlot, int x, int y) {
        if (imagesDisabled)
            return numberPool[2] != 0;

        // preferredSlot equal to entry 0 selects index entry 2, and any other value selects index
        // entry 0. A running tile at that index refuses the claim.
        int slotIdx = preferredSlot == numberPool[0] ? numberPool[2] : numberPool[0];
        if (tileFrame[slotIdx] != numberPool[9])
            return numberPool[2] != 0;

        tileFrame[slotIdx] = numberPool[2];
        tileOffsetX[slotIdx] = x;
        tileOffsetY[slotIdx] = y;
        return numberPool[0] != 0;
    }

    @Override
    protected final void onPointerDragged(int x, int y) {
        // pointerStill drops once the drag moves at least entry 15 from the press point on either
        // axis, and it is not restored until the next press.
        if (MathUtil.abs(x - pressStartX) >= numberPool[15] || MathUtil.abs(y - pressStartY) >= numberPool[15])
            pointerStill = numberPool[2] != 0;

        pointerX = x;
        pointerY = y;

        // touchIndex advances before the write and wraps to entry 2 once it exceeds entry 14.
        if ((touchIndex += numberPool[0]) > numberPool[14])
            touchIndex = numberPool[2];

        touchHistory[touchIndex] = new TouchPoint(x, y);
    }

    public static void pushNotice(String msg) {
        // Same setup as pushFatalMessage and showExitMenu: close delay entry 49, no buttons,
        // closes on a key.
        messageDialog.closeDelay = numberPool[49];
        messageDialog.setContent(msg, null, null, null);
        activeMenu = messageDialog;
        messageDialog.closeOnKey = numberPool[0] != 0;
    }

    public final void drawTiles(ScaledGraphics g) {
        if (!imagesDisabled) {
            for (int i = numberPool[2]; i < numberPool[1]; i++) {
                // Only running tiles whose position passes isPointInPanel are drawn, at their
                // current frame.
                if (tileFrame[i] != numberPool[9] && isPointInPanel(tileOffsetX[i], tileOffsetY[i]))
                    g.drawImage(tileImages[i][tileFrame[i]], tileOffsetX[i], tileOffsetY[i], numberPool[14]);
            }
        }
    }

    /**
     * Unlike pushNotice, the close delay is entry 2, and an OK button carries command entry 50.
     */
    public static void pushPending(String text) {
        messageDialog.closeDelay = numberPool[2];
        messageDialog.setContent(text, null, new MenuCommand(StringConstants.okLabel, instance, numberPool[50], null), null);
        activeMenu = messageDialog;
        messageDialog.closeOnKey = numberPool[0] != 0;
    }

    /**
     * Dropping these references means drawHud skips the layers and panels until setLayout loads
     * them again.
     */
    public static void clearLayoutImages() {
        layoutImages = null;
        panelImage = null;
        panelBorderImage = null;
    }

    public static void pushAction(String text, MenuCommand action) {
        messageDialog.setContent(text, null, action, null);
        activeMenu = messageDialog;
    }

    /**
     * Loads the slot effect images (entry 14 of them) and marks both slots free with the entry-9
     * marker.
     */
    private static void initSlots() {
        if (!imagesDisabled) {
            slotImages = new Image[numberPool[14]];
            for (int i = numberPool[2]; i < numberPool[14]; i++) {
                slotImages[i] = loadImage(new StringBuilder(slotImagePrefix).append(i).append(imageSuffix).toString());
            }
            slotX = new int[numberPool[1]];
            slotY = new int[numberPool[1]];
            slotFree = new int[numberPool[1]];
            slotFree[numberPool[2]] = slotFree[numberPool[0]] = numberPool[9];
        }
    }

    /**
     * Every byte before the last two is mixed with 13 times its position and with two key bytes
     * chosen by position, then reduced to 8 bits. The last two input bytes hold a big-endian
     * 16-bit check.
     */
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        // the last two bytes hold a checksum of the decoded text
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // The check is a running hash × 31 + byte, kept to 16 bits. Decoded bytes 1 and 2 give
            // 1 and then 33, so the trailing bytes would have to be 0 and 33.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // A check mismatch or a decoding failure returns an empty string instead of throwing.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void showMessage(String text) {
        messageDialog.setContent(text, null, new MenuCommand(StringConstants.closeLabel, instance, numberPool[12], null), null);
        activeMenu = messageDialog;
    }

    /**
     * Like hitTestKeyed, but it offsets the pointer by the world view origin. With pointerX 5 and
     * viewX 200, a tile at x 200 with w 16 is hit.
     */
    public static boolean hitTestWorld(int x, int y, int w, int h) {
        int worldX = pointerX + WorldScene.viewX;
        int worldY = WorldScene.viewY + pointerY;
        if (!pointerDown && !pointerReleased) {
            return numberPool[2] != 0;
        }
        if (worldX >= x && worldX <= x + w && worldY >= y && worldY <= y + h) {
            return numberPool[0] != 0;
        }
        return numberPool[2] != 0;
    }

    /**
     * Tests the raw screen pointer against the rectangle with inclusive edges. It has the same
     * body as isPointerIn.
     */
    public static boolean hitTestScreen(int x, int y, int w, int h) {
        if (!pointerDown && !pointerReleased) {
            return numberPool[2] != 0;
        }
        if (pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h) {
            return numberPool[0] != 0;
        }
        return numberPool[2] != 0;
    }

    @Override
    public final void onKeyPressed(int keyCode) {
        // Key presses count as activity for the idle exit in run and for isTouchIdle.
        lastTouchTime = System.currentTimeMillis();
        // lastKeyCode records only codes inside the pool-defined ranges or equal to the listed
        // entries. Other keys leave the previous value.
        if (keyCode >= numberPool[37] && keyCode <= numberPool[42] || keyCode >= numberPool[43] && keyCode <= numberPool[44]
                || keyCode == numberPool[15] || keyCode == numberPool[24] || keyCode == numberPool[33]
                || keyCode == numberPool[45]) {
            lastKeyCode = keyCode;
        }
        if (activeMenu != null) {
            activeMenu.onKey(keyCode);
            // A key consumed by a dialog also clears lastKeyCode, so scenes do not act on it.
            lastKeyCode = numberPool[2];
            return;
        }
        // currentScene must be set before keys arrive, because nothing checks it for null here.
        currentScene.onKey(keyCode);
        switch (keyCode) {
            case -39:
            case -2:
                if (currentScene instanceof WorldScene) {
                    Player.getInstance();
                }
                keyActiveFlags[numberPool[24]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[24]] = numberPool[0] != 0;
                return;
            case -38:
            case -1:
                if (currentScene instanceof WorldScene) {
                    Player.getInstance();
                }
                keyActiveFlags[numberPool[1]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[1]] = numberPool[0] != 0;
                return;
            case -22:
            case -7:
                keyActiveFlags[numberPool[33]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[33]] = numberPool[0] != 0;
                return;
            case -21:
            case -6:
                keyActiveFlags[numberPool[26]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[26]] = numberPool[0] != 0;
                return;
            case -5:
            case 10:
                // Fire goes to the main screen as command entry 46 when that screen is active, and
                // no flags are set in that case.
                if (MainScreen.getInstance().active) {
                    MainScreen.getInstance().accept(numberPool[46], null);
                    return;
                }
                if (currentScene instanceof WorldScene) {
                    Player.getInstance();
                }
                // Outside busy states, fire also walks the player to the focused object's tile.
                if (!WorldScene.isBusy() && Player.getInstance().focus != null) {
                    Player.moveTo(Player.getInstance().focus.tileX, Player.getInstance().focus.tileY);
                }
                keyActiveFlags[numberPool[8]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[8]] = numberPool[0] != 0;
                return;
            case -4:
                if (currentScene instanceof WorldScene) {
                    Player.getInstance();
                }
                keyActiveFlags[numberPool[22]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[22]] = numberPool[0] != 0;
                return;
            case -3:
                if (currentScene instanceof WorldScene) {
                    Player.getInstance();
                }
                keyActiveFlags[numberPool[19]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[19]] = numberPool[0] != 0;
                return;
            case 35:
                keyActiveFlags[numberPool[25]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[25]] = numberPool[0] != 0;
                return;
            case 42:
                keyActiveFlags[numberPool[15]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[15]] = numberPool[0] != 0;
                return;
            case 48:
                keyActiveFlags[numberPool[2]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[2]] = numberPool[0] != 0;
                return;
            case 49:
                if (currentScene == WorldScene.current && hudVisible && !MainScreen.getInstance().active) {
                    keyActiveFlags[numberPool[0]] = numberPool[0] != 0;
                    keyPressedFlags[numberPool[0]] = numberPool[0] != 0;
                }
                return;
            case 50:
                // Keys 2, 4, 5, 6 and 8 are also blocked while WorldScene.inputLocked is set. Key
                // 1 and key 3 ignore the lock.
                if (currentScene == WorldScene.current && hudVisible && !MainScreen.getInstance().active
                        && !WorldScene.inputLocked) {
                    keyActiveFlags[numberPool[1]] = numberPool[0] != 0;
                    keyPressedFlags[numberPool[1]] = numberPool[0] != 0;
                }
                return;
            case 51:
                if (currentScene == WorldScene.current && hudVisible && !MainScreen.getInstance().active) {
                    keyActiveFlags[numberPool[14]] = numberPool[0] != 0;
                    keyPressedFlags[numberPool[14]] = numberPool[0] != 0;
                }
                return;
            case 52:
                if (currentScene == WorldScene.current && hudVisible && !MainScreen.getInstance().active
                        && !WorldScene.inputLocked) {
                    keyActiveFlags[numberPool[19]] = numberPool[0] != 0;
                    keyPressedFlags[numberPool[19]] = numberPool[0] != 0;
                }
                return;
            case 53:
                if (currentScene == WorldScene.current && hudVisible && !MainScreen.getInstance().active
                        && !WorldScene.inputLocked) {
                    keyActiveFlags[numberPool[8]] = numberPool[0] != 0;
                    keyPressedFlags[numberPool[8]] = numberPool[0] != 0;
                }
                break;
            case 54:
                if (currentScene == WorldScene.current && hudVisible && !MainScreen.getInstance().active
                        && !WorldScene.inputLocked) {
                    keyActiveFlags[numberPool[22]] = numberPool[0] != 0;
                    keyPressedFlags[numberPool[22]] = numberPool[0] != 0;
                }
                return;
            case 55:
                keyActiveFlags[numberPool[16]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[16]] = numberPool[0] != 0;
                return;
            case 56:
                if (currentScene == WorldScene.current && hudVisible && !MainScreen.getInstance().active
                        && !WorldScene.inputLocked) {
                    keyActiveFlags[numberPool[24]] = numberPool[0] != 0;
                    keyPressedFlags[numberPool[24]] = numberPool[0] != 0;
                }
                return;
            case 57:
                keyActiveFlags[numberPool[35]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[35]] = numberPool[0] != 0;
                return;
            default:
                break;
        }
    }

    public void resetGame() {
        // The flag is cleared first, so the run loop does not start the reset again on the next
        // pass.
        repaintPending = numberPool[2] != 0;
        homeScreen.show();

        try {
            Player.resetAll();
            WorldScene.clearState();
            WorldScene.clearMap();
            clearScenes();
            Banner.reset();
            WorldScene.setLoading(numberPool[0] != 0);
            // The view is moved and setLayout runs before the scene lists are emptied. setLayout
            // recomputes margins against the current view size.
            WorldScene.viewX = numberPool[13];
            setLayout(MapInfo.homeLayout);
            WorldScene.effects.removeAllElements();
            WorldScene.actors.removeAllElements();
            WorldScene.drops.removeAllElements();
            WorldScene.markers.removeAllElements();
            Player.cached = null;
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Same rule as hitTestScreen: nothing is hit unless a press or an unconsumed release is
     * pending.
     */
    public static boolean isPointerIn(int x, int y, int w, int h) {
        if (!pointerDown && !pointerReleased)
            return numberPool[2] != 0;

        if (pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h)
            return numberPool[0] != 0;

        return numberPool[2] != 0;
    }

    public static boolean isTouchIdle() {
        // Idle means at least 800 ms since the last key or pointer press.
        if (System.currentTimeMillis() - lastTouchTime >= 800L)
            return numberPool[0] != 0;

        return numberPool[2] != 0;
    }

    public static void pushPendingText(String text) {
        // Shows text with an OK button carrying command entry 12 and lets any key close it.
        messageDialog.setContent(text, null, new MenuCommand(StringConstants.okLabel, instance, numberPool[12], null), null);
        activeMenu = messageDialog;
        messageDialog.closeOnKey = numberPool[0] != 0;
    }

    @Override
    protected final void onPointerPressed(int x, int y) {
        // A press resets pointerStill and records the start point that onPointerDragged measures
        // movement from.
        pointerDown = numberPool[0] != 0;
        pointerStill = numberPool[0] != 0;
        lastTouchTime = System.currentTimeMillis();
        pressStartX = x;
        pressStartY = y;
        pointerX = x;
        pointerY = y;
    }

    public static void updateStatusLine(int index) {
        // The line is statusPrefix, the login name, a colon and the login key, plus one of two
        // suffixes when the platform matched. It is sent over the shared connection.
        String info = new StringBuilder(statusPrefix).append(GameMidlet.loginName).append(":")
                .append(GameMidlet.loginKey).toString();

        if (platformMatched) {
            if (!useSecondarySuffix) {
                info = info + primaryStatusSuffix;
            } else {
                info = info + secondaryStatusSuffix;
            }
        }

        Connection.getInstance().send(info);
    }

    private static void drawFooter(ScaledGraphics g) {
        // When the ticker is hidden, the footer and its background are skipped entirely.
        if (!tickerVisible)
            return;

        WorldScene.drawTickerBackground(g);

        // scroll the ticker text when it is wider than the screen
        if (AppFont.ticker.stringWidth(StringConstants.tickerText) > screenWidth
                && (tickerX -= numberPool[0]) < numberPool[47]) {
            tickerX = screenWidth;
        }

        g.setColor(numberPool[2]);
        // A band of height entry 23 is cleared along the top before the text and icon are drawn
        // over it.
        g.fillRect(numberPool[2], numberPool[2], screenWidth, numberPool[23]);
        AppFont.ticker.drawString(g, StringConstants.tickerText, tickerX + numberPool[32], numberPool[14], numberPool[2]);
        g.drawImage(tickerIcon, numberPool[2], numberPool[2], numberPool[2]);
    }
}
