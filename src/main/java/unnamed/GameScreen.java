/*
 * Runs the game's main canvas as a shared singleton: it turns key and pointer events into static
 * key and pointer state, drives a frame loop on its own thread, paints the current screen with
 * banner, menus and overlay, and routes menu actions to requests. The constructor reads the
 * display size and capabilities, loads frame, digit and pointer images, and ends by creating the
 * start screen. startThread then runs run(), which on each pass advances the timers, feeds input
 * to activeMenu or the list painter and to currentScreen, performs any pending reset, and repaints
 * at the pace of Logger.frameDelay. setLayout computes the layered, scrolling background that
 * drawBackground paints. Every numeric constant comes from nums, which the static initializer
 * unpacks before anything else reads it, and most of the state is static and shared with the other
 * screens.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import nso.GameMidlet;

/**
 * MenuItem2 entries built here carry this instance and an action code that matches a case of
 * handleMessage. The Runnable side is the frame loop that startThread launches.
 */
public final class GameScreen extends BaseScreen implements Listener, Runnable {
    private static String separatorB;
    /**
     * Taken from the height of the first pointer image when pointer keys are in use; bannerWidth
     * is taken the same way from its width.
     */
    public static int bannerHeight;
    /**
     * Gates drawOverlayBar, so when this is unset paint skips both the overlay and the ticker bar.
     */
    public static boolean showHud;
    private static String timeoutTag;
    public static boolean usePointerKeys;
    /**
     * Integer table unpacked by decodeTable. Every index read in this class is a constant, the
     * highest being 58, so the decoded string needs at least 59 × 4 = 236 characters for those
     * reads to stay in bounds.
     */
    private static int[] nums;
    private static String zoneBackdropImagePath;
    /**
     * The screen that run() updates and paint draws on every frame. run and paint skip the screen
     * step while it is null.
     */
    public static HudScreen currentScreen;
    /**
     * A single wrapper reused by every paint; its graphics field is swapped for the platform
     * Graphics at the start of each call.
     */
    private ScaledGraphics drawer = new ScaledGraphics();
    private static String propPrefix;
    private static String backdropImagePath;
    /**
     * Raised by requestReset and consumed by the run loop, which calls resetGame on the loop
     * thread.
     */
    private boolean needsReset;
    private static int baseY;
    public static boolean skipIntro;
    private static String zoneParticleImagePath;
    public static Image splashImage;
    /**
     * Assigned on pointer release and by resetKeys. The hit tests accept this or pointerDown, so a
     * tap can still be matched after the pointer lifts.
     */
    public static boolean pointerHeld;
    private static boolean hasTiles;
    public static int pointerY;
    public static boolean pointerDown;
    /**
     * Time of the last blinkOn pulse; run spaces the pulses at least 780 ms apart.
     */
    private static long lastBlinkMillis;
    private static String framePrefix;
    public static int layoutId;
    /**
     * Seconds left on the on-screen countdown. run lowers it once per 1000 ms and reconnects when
     * it reaches zero, and paint shows a message while it is positive.
     */
    public static int countdown;
    private static int slotY3;
    private static String altBase;
    public static int bannerWidth;
    private static boolean debugEnabled;
    public static boolean logToggle;
    public static long lastCountdownMillis;
    private static String particleImagePath;
    private static String altRootA;
    public static KeyMenu activeMenu;
    /**
     * Current per-action key state, indexed by table entries and sized nums[28]. Presses set
     * entries, releases reset them, and clearKeys resets them all.
     */
    public static boolean[] keyStates;
    public static Image[] effectImages;
    private static Image overlayImg;
    /**
     * Updated only while countdown is positive, because the assignment sits on the right of the &&
     * in run.
     */
    public static long nowMillis;
    /**
     * Incremented once per loop pass and wrapped after it passes nums[11]. It drives the hide
     * flashing, animateTiles and drawFrame.
     */
    public static int frameTick;
    public static int pointerX;
    private static int trackX;
    /**
     * The text before the number that parseMessage found; with messageB it lets paint splice the
     * live countdown in place of that number.
     */
    private static String messageA;
    public static volatile int syncCounter;
    public static int pressStartY;
    private static Image animImage;
    private static int slotY2;
    public static boolean smallWidth;
    private int[] spriteX;
    /**
     * X offset of the ticker text. drawOverlayBar moves it left each paint and resets it to
     * screenWidth.
     */
    private static int showHudTimer;
    public static MainMenuScreen mainMenu;
    private static Image[] digitImages;
    private static int rowYTop;
    public static MenuScreen menuScreen;
    public static int pressStartX;
    /**
     * While set, run skips currentScreen.reset and paint skips currentScreen.draw; input handling
     * and the overlays still run.
     */
    public static boolean paused;
    private static int[] particleY;
    public static boolean legacyMode;
    private static String digitPrefix;
    /**
     * Write position in the hitHistory ring, wrapped by onPointerDragged.
     */
    private static int hitCount;
    public static TwoChoicePopup twoChoice;
    private static String labelBase;
    /**
     * Bottom of the filled sky area that drawBackground paints in fillColor; baseY and the
     * particle rows are derived from it.
     */
    private static int panelBottom;
    public static int screenHeight;
    private static String countdownPrefix;
    public static boolean blinkOn;
    private static String layerFillImagePath;
    private int[] spriteState;
    public static int hideTimer;
    private static Image overlayTile;
    public static GameScreen instance;
    private static String propKey;
    private static String platformKey;
    private static int rowY3;
    private static String platformValue;
    public static boolean platformMatch;
    private static String suffixWhenOn;
    /**
     * Width of each loaded background strip. setLayout records it whenever a strip loads, because
     * drawBackground uses it as both modulus and step.
     */
    private static int[] tileWidths;
    /**
     * Background layer images by layer index. An entry is null when its layer has no image id or
     * the load failed.
     */
    private static Image[] tileStripA;
    private static String layerTopImagePath;
    /**
     * Set by key presses and reset only by resetKeys, unlike keyStates, which releases reset.
     */
    public static boolean[] keyHeld;
    public static boolean gameEnabled;
    public static int screenWidth;
    private static String digitsTable;
    private static String messageB;
    public static boolean flashOn;
    private static String skipIntroKey;
    /**
     * Ring of recent drag points, nums[19] entries long.
     */
    private static Stats[] hitHistory;
    private static int rowY4;
    private static boolean running;
    /**
     * Time of the last flashOn pulse; run spaces these pulses at least 7800 ms apart.
     */
    private static long lastSecondMillis;
    public static int lastKey;
    /**
     * State of the two slots used by tryAllocSlot; the nums[9] value marks a slot as free.
     */
    private static int[] slotState;
    public static Image[] pointerImages;
    public static LevelSelectScreen startScreen;
    /**
     * Frames for the two sprites, indexed [sprite][frame]. Being static and null-checked in the
     * constructor, it is loaded once and shared by later instances.
     */
    private static Image[][] frameBuf;
    public static SingleChoicePopup singleChoice;
    public static int halfWidth;
    public static MessageBox messageBox;
    private static String connectionPrefix;
    public static int halfHeight;
    /**
     * Updated on key press and pointer press only, not on drag or release. isIdle and the idle
     * exit in run both measure from it.
     */
    private static long lastInputMillis;
    private static String separatorA;
    public static DragTracker statusPanel;
    public static int flashTimer;
    private static int[] slotY;
    private static String altParticleImagePath;
    public static boolean wideLayout;
    private static String animImagePath;
    public static Image footerImage;
    private static String pathSuffix;
    private static String pointerPrefix;
    /**
     * Right-shift applied to viewX for each background layer, so a larger shift scrolls that layer
     * more slowly. For example, viewX 400 becomes 200 with a shift of 1 and 50 with a shift of 3.
     */
    private static int[] tileDivisors;
    private static String suffixWhenOff;
    /**
     * Set on release for keys whose actions fire once, so a release can be detected after it has
     * happened.
     */
    private static boolean[] keyLatched;
    private static String defaultMessage;
    private int[] spriteY;
    /**
     * Set on press and reset once a drag moves nums[15] or more from the press point on either
     * axis, which separates taps from drags.
     */
    public static boolean stationary;
    public static MenuScreen2 secondMenu;
    /**
     * The full text last passed to parseMessage; paint shows it when no number could be split out.
     */
    public static String messageText;
    public static boolean hideActive;
    private static int[] particleX;
    public static ShapeDrawer shapes;
    public static boolean wideEnough;
    private static int rowY2;
    private static String tilePrefix;
    private static int fillColor;
    public static ListPainter listPainter;
    private static int[] slotX;

    static {
        // initStrings must run first because decodeTable reads digitsTable, and every statement
        // after these two reads nums.
        initStrings();
        decodeTable();
        skipIntro = (nums[2] != 0);
        gameEnabled = (nums[0] != 0);
        logToggle = (nums[0] != 0);
        hideActive = (nums[2] != 0);
        usePointerKeys = (nums[2] != 0);
        // The three key arrays share the length nums[28], which is also the bound that resetKeys
        // and clearKeys loop to.
        keyHeld = new boolean[nums[28]];
        keyLatched = new boolean[nums[28]];
        keyStates = new boolean[nums[28]];
        hitHistory = new Stats[nums[19]];
        listPainter = new ListPainter();
        new ObjectList();
        hitCount = nums[2];
        pointerImages = new Image[nums[1]];
        layoutId = nums[9];
        lastInputMillis = 0L;
        new ObjectList();
        showHud = (nums[2] != 0);
        legacyMode = (nums[2] != 0);
        // screenWidth still holds its default of zero here, since only the constructor sets it.
        // The ticker offset therefore starts at zero until drawOverlayBar resets it.
        showHudTimer = screenWidth;
    }

    public GameScreen() {
        // Full-screen mode is requested and the canvas shows this screen before the size is read
        // just below.
        GameCanvas.instance.setFullScreenMode(nums[0] != 0);
        GameCanvas.instance.setScreen(this);
        screenWidth = GameCanvas.instance.getScreenWidth();
        screenHeight = GameCanvas.instance.getScreenHeight();
        // resetScreen repeats these four size assignments when the screens are rebuilt.
        halfWidth = screenWidth / nums[1];
        halfHeight = screenHeight / nums[1];
        // If the property named by propKey starts with propPrefix, this takes bit 0 of nums[0];
        // otherwise it takes bit 0 of nums[2]. connectToServer reads the result to choose a URL
        // suffix.
        debugEnabled = (System.getProperty(propKey).indexOf(propPrefix) == 0) ? ((nums[0] & 1) != 0) : ((nums[2] & 1) != 0);
        // Size classes and the platform check apply only to devices that report pointer events;
        // other devices keep the class defaults.
        if (GameCanvas.instance.hasPointerEvents()) {
            usePointerKeys = (nums[0] != 0);
            if (screenWidth >= nums[3]) {
                wideEnough = (nums[0] != 0);
            }
            // smallWidth and wideLayout split on the same threshold nums[4], so at most one of
            // them is assigned here.
            if (screenWidth < nums[4]) {
                smallWidth = (nums[0] != 0);
            }
            if (screenWidth >= nums[4]) {
                wideLayout = (nums[0] != 0);
            }
            platformMatch = checkPlatform();
        }
        messageBox = new MessageBox();
        // Screens no taller than nums[5] get a smaller frame marker and soft-key bar before
        // HudScreen.updateLayout runs at the end of the constructor.
        if (screenHeight <= nums[5]) {
            ShapeDrawer.frameMarkerSize = nums[6];
            HudScreen.softKeyBarHeight = nums[7];
        }
        statusPanel = new DragTracker();
        // instance is published before the image loading below, so helpers that build MenuItem2
        // entries with instance already have a target.
        instance = this;
        System.gc();
        shapes = new ShapeDrawer();
        // Frame images and sprite arrays exist only when skipIntro is unset; updateSprites,
        // spawnSprite and drawSprites each check skipIntro before touching them.
        if (!skipIntro) {
            // File names are framePrefix + row + column + pathSuffix, so row 1, column 3 loads
            // framePrefix + "13" + pathSuffix.
            if (frameBuf == null) {
                frameBuf = new Image[nums[1]][nums[8]];
                for (int j = nums[2]; j < nums[1]; ++j) {
                    for (int k = nums[2]; k < nums[8]; ++k) {
                        frameBuf[j][k] = loadImage(framePrefix + j + k + pathSuffix);
                    }
                }
            }
            spriteX = new int[nums[1]];
            spriteY = new int[nums[1]];
            spriteState = new int[nums[1]];
            // Both sprite slots start at the nums[9] value, which the sprite methods treat as
            // idle.
            spriteState[nums[2]] = (spriteState[nums[0]] = nums[9]);
        }
        loadDigits();
        StringTable.applyLocale(nums[2]);
        Config.load();
        animImage = loadImage(animImagePath);
        // Pointer images are named pointerPrefix + index + pathSuffix, and the banner size comes
        // from the first one.
        if (usePointerKeys) {
            for (int l = nums[2]; l < nums[1]; ++l) {
                pointerImages[l] = loadImage(pointerPrefix + l + pathSuffix);
            }
            bannerWidth = ScaledGraphics.width(pointerImages[nums[2]]);
            bannerHeight = ScaledGraphics.height(pointerImages[nums[2]]);
            ScaledGraphics.width(pointerImages[nums[0]]);
            ScaledGraphics.height(pointerImages[nums[0]]);
        } else if (RmsStore.readByte(skipIntroKey) == nums[0]) {
            skipIntro = (nums[0] != 0);
        }
        SpriteCache.loadImages();
        if (GameCanvas.instance.hasPointerEvents()) {
            new ObjectList();
        }
        // Layout runs after the short-screen adjustments above, and the start screen is built
        // last, once shared images and config are in place.
        HudScreen.updateLayout();
        startScreen = new LevelSelectScreen();
    }

    /**
     * Opens messageBox with OK, a blank-labelled middle item that repeats the OK action and data,
     * and Cancel. Setting activeMenu afterwards makes the following frames send input and painting
     * to the box.
     */
    public static void showTwoButtons(String text, int okAction, Object okData, int cancelAction, Object cancelData) {
        labelBase.concat(String.valueOf(cancelAction));
        messageBox.show(text, new MenuItem2(StringTable.okLabel, instance, okAction, okData), new MenuItem2("", instance, okAction, okData), new MenuItem2(StringTable.cancelLabel, instance, cancelAction, cancelData));
        activeMenu = messageBox;
    }

    /**
     * Each call starts another thread over run(), so calling it twice would run two loops over the
     * same static state.
     */
    public final void startThread() {
        new Thread(this).start();
    }

    @Override
    public final void onKeyReleased(int key) {
        // A release resets lastKey; onKeyPressed sets it only for a chosen set of keys.
        lastKey = nums[2];
        // Direction codes share keyStates slots with keypad 2, 4, 5, 6 and 8. Releases of soft
        // keys, fire and the fixed keypad keys also set keyLatched.
        switch (key) {
            case -39:
            case -2:
                keyStates[nums[24]] = (nums[2] != 0);
                return;
            case -38:
            case -1:
                keyStates[nums[1]] = (nums[2] != 0);
                return;
            case -22:
            case -7:
                keyStates[nums[33]] = (nums[2] != 0);
                keyLatched[nums[33]] = (nums[0] != 0);
                return;
            case -21:
            case -6:
                keyStates[nums[26]] = (nums[2] != 0);
                keyLatched[nums[26]] = (nums[0] != 0);
                return;
            case -5:
            case 10:
                keyStates[nums[8]] = (nums[2] != 0);
                keyLatched[nums[8]] = (nums[0] != 0);
                return;
            case -4:
                keyStates[nums[22]] = (nums[2] != 0);
                return;
            case -3:
                keyStates[nums[19]] = (nums[2] != 0);
                return;
            case Canvas.KEY_POUND:
                keyStates[nums[25]] = (nums[2] != 0);
                keyLatched[nums[25]] = (nums[0] != 0);
                return;
            case Canvas.KEY_STAR:
                keyStates[nums[15]] = (nums[2] != 0);
                keyLatched[nums[15]] = (nums[0] != 0);
                return;
            case Canvas.KEY_NUM0:
                keyStates[nums[2]] = (nums[2] != 0);
                keyLatched[nums[2]] = (nums[0] != 0);
                return;
            case Canvas.KEY_NUM1:
                // Movement digits reset their slot only while the game screen is current, enabled
                // and no ScreenController is active. Unlike the press side, this omits the
                // actionLocked check, so a key pressed before a lock can still be released.
                if (currentScreen == GameState.gameScreen && gameEnabled && !ScreenController.getInstance().active) {
                    keyStates[nums[0]] = (nums[2] != 0);
                    keyLatched[nums[0]] = (nums[0] != 0);
                }
                return;
            case Canvas.KEY_NUM2:
                if (currentScreen == GameState.gameScreen && gameEnabled && !ScreenController.getInstance().active) {
                    keyStates[nums[1]] = (nums[2] != 0);
                    keyLatched[nums[1]] = (nums[0] != 0);
                }
                return;
            case Canvas.KEY_NUM3:
                if (currentScreen == GameState.gameScreen && gameEnabled && !ScreenController.getInstance().active) {
                    keyStates[nums[14]] = (nums[2] != 0);
                    keyLatched[nums[14]] = (nums[0] != 0);
                }
                return;
            case Canvas.KEY_NUM4:
                if (currentScreen == GameState.gameScreen && gameEnabled && !ScreenController.getInstance().active) {
                    keyStates[nums[19]] = (nums[2] != 0);
                    keyLatched[nums[19]] = (nums[0] != 0);
                }
                return;
            case Canvas.KEY_NUM5:
                if (currentScreen == GameState.gameScreen && gameEnabled && !ScreenController.getInstance().active) {
                    keyStates[nums[8]] = (nums[2] != 0);
                    keyLatched[nums[8]] = (nums[0] != 0);
                }
                break;
            case Canvas.KEY_NUM6:
                if (currentScreen == GameState.gameScreen && gameEnabled && !ScreenController.getInstance().active) {
                    keyStates[nums[22]] = (nums[2] != 0);
                    keyLatched[nums[22]] = (nums[0] != 0);
                }
                return;
            case Canvas.KEY_NUM7:
                keyStates[nums[16]] = (nums[2] != 0);
                keyLatched[nums[16]] = (nums[0] != 0);
                return;
            case Canvas.KEY_NUM8:
                if (currentScreen == GameState.gameScreen && gameEnabled && !ScreenController.getInstance().active) {
                    keyStates[nums[24]] = (nums[2] != 0);
                    keyLatched[nums[24]] = (nums[0] != 0);
                }
                return;
            case Canvas.KEY_NUM9:
                keyStates[nums[35]] = (nums[2] != 0);
                keyLatched[nums[35]] = (nums[0] != 0);
                return;
            default:
                break;
        }
    }

    /**
     * Shows a single Close item, placed nums[39] left of the horizontal centre and nums[41] above
     * the bottom edge. It carries the given action with null data.
     */
    public static void showLinks(String text, int action, Object data) {
        messageBox.show(text, null, new MenuItem2(StringTable.closeLabel, instance, action, null, screenWidth / nums[1] - nums[39], screenHeight - nums[41]), null);
        activeMenu = messageBox;
    }

    /**
     * With all three cleared, paint falls back to countdownPrefix or defaultMessage.
     */
    public static void clearMessages() {
        messageText = null;
        messageA = null;
        messageB = null;
    }

    /**
     * Packs state first and value second into args. The OK action's handler reads them back in
     * that order, as a Short and a String.
     */
    public final void showPrompt(String okText, String cancelText, short state, String value, String text) {
        ObjectList args;
        (args = new ObjectList()).addElement(state);
        args.addElement(value);
        messageBox.show(text, new MenuItem2(okText, this, nums[52], args), null, new MenuItem2(cancelText, this, nums[12], null));
        activeMenu = messageBox;
    }

    /**
     * Converts the screen-space pointer into the scroller's content space by adding its offsets,
     * then tests an inclusive rectangle. For example, x 10 with width 20 accepts pointX from 10 to
     * 30, which is 21 pixels.
     */
    public static boolean isPointInRect(int x, int y, int width, int height, Scroller scroller) {
        int pointX = pointerX + scroller.currentH;
        int pointY = scroller.currentV + pointerY;
        // Without a press or a held release there is nothing to hit, so the nums[2] result is
        // returned.
        if ((!pointerDown) && (!pointerHeld)) {
            return (nums[2] != 0);
        }
        if (pointX >= x && pointX <= x + width && pointY >= y && pointY <= y + height) {
            return (nums[0] != 0);
        }
        return (nums[2] != 0);
    }

    /**
     * Paints the backdrop for whatever layout setLayout last prepared. The branch depends on the
     * Logger settings, hideActive and the range that layoutId falls in. Each strip repeats across
     * the view from a start offset taken from the camera, so the layers scroll at different rates.
     */
    public static void drawBackground(ScaledGraphics g) {
        if (Logger.plainBackground) {
            g.setColor(nums[2]);
            g.fillRect(nums[2], nums[2], GameState.viewWidth, GameState.viewHeight);
            return;
        }
        // Graphics levels nums[0] and nums[1] skip all tiling and get the solid fill at the end.
        if ((Logger.graphicsLevel != nums[0]) && (Logger.graphicsLevel != nums[1])) {
            // While hideActive is set, the phase frameTick % nums[15] picks one of two fill
            // colours each frame, so the screen flashes until tickHide ends the state.
            if (hideActive) {
                if (frameTick % nums[15] > nums[16]) {
                    g.setColor(nums[17]);
                } else {
                    g.setColor(nums[2]);
                }
                g.fillRect(nums[2], nums[2], GameState.viewWidth, GameState.viewHeight);
                return;
            }
            // Tiling needs the strips that setLayout loaded; without them the whole view is filled
            // with fillColor further down.
            if (hasTiles && !skipIntro && tileStripA != null) {
                // The fill stops at panelBottom, and the strips drawn next cover the area below
                // it.
                g.setColor(fillColor);
                g.fillRect(nums[2], nums[2], GameState.viewWidth, panelBottom);
                if ((layoutId >= 0) && (layoutId <= nums[0])) {
                    if (tileStripA[nums[2]] != null) {
                        // Example of the start offset: with viewX 100, a shift of 2 and a modulus
                        // of 24, (100 >> 2) % 24 = 1, so the first copy lands at x = -1 and copies
                        // follow every 24 pixels until they pass viewWidth.
                        for (int i = -((GameState.viewX >> nums[0]) % nums[18]); i < GameState.viewWidth; i += 24) {
                            g.drawImage(tileStripA[nums[2]], i, rowYTop, nums[2]);
                        }
                    }
                    if (tileStripA[nums[0]] != null) {
                        for (int i = -((GameState.viewX >> nums[1]) % nums[18]); i < GameState.viewWidth; i += 24) {
                            g.drawImage(tileStripA[nums[0]], i, rowY2, nums[2]);
                        }
                    }
                    if (tileStripA[nums[14]] != null) {
                        // This layer uses shift nums[19], modulus nums[20] and a step of 64.
                        for (int i = -((GameState.viewX >> nums[19]) % nums[20]); i < GameState.viewWidth; i += 64) {
                            g.drawImage(tileStripA[nums[14]], i, slotY2, nums[2]);
                        }
                    }
                    // Painting order sets depth: the overlay image and particles go between the
                    // far strips and the nearest strip.
                    if (overlayImg != null) {
                        g.drawImage(overlayImg, trackX, baseY, nums[14]);
                    }
                    if (overlayTile != null) {
                        for (int i = nums[2]; i < nums[1]; ++i) {
                            g.drawImage(overlayTile, particleX[i], particleY[i], nums[14]);
                        }
                    }
                    // The nearest strip steps by 192 and is drawn last, so it covers the overlays;
                    // tiling ends here.
                    if (tileStripA[nums[1]] != null) {
                        for (int i = -((GameState.viewX >> nums[14]) % nums[21]); i < GameState.viewWidth; i += 192) {
                            g.drawImage(tileStripA[nums[1]], i, rowY3, nums[2]);
                        }
                        return;
                    }
                } else if ((layoutId >= nums[1]) && (layoutId <= nums[22])) {
                    if (overlayImg != null) {
                        g.drawImage(overlayImg, trackX, baseY, nums[14]);
                    }
                    if (overlayTile != null) {
                        for (int i = nums[2]; i < particleX.length; ++i) {
                            g.drawImage(overlayTile, particleX[i], particleY[i], nums[14]);
                        }
                    }
                    if (layoutId != nums[1]) {
                        if (tileStripA[nums[14]] != null) {
                            // Same start rule as above, except the shift comes from tileDivisors
                            // and both modulus and step are the strip's own width from tileWidths.
                            for (int i = -((GameState.viewX >> tileDivisors[nums[14]]) % tileWidths[nums[14]]); i < GameState.viewWidth; i += tileWidths[nums[14]]) {
                                g.drawImage(tileStripA[nums[14]], i, slotY2, nums[2]);
                            }
                        }
                        if (tileStripA[nums[1]] != null) {
                            for (int i = -((GameState.viewX >> tileDivisors[nums[1]]) % tileWidths[nums[1]]); i < GameState.viewWidth; i += tileWidths[nums[1]]) {
                                g.drawImage(tileStripA[nums[1]], i, rowY3, nums[2]);
                            }
                        }
                        if (tileStripA[nums[0]] != null) {
                            for (int i = -((GameState.viewX >> tileDivisors[nums[0]]) % tileWidths[nums[0]]); i < GameState.viewWidth; i += tileWidths[nums[0]]) {
                                g.drawImage(tileStripA[nums[0]], i, rowY4, nums[2]);
                            }
                        }
                        if (tileStripA[nums[2]] != null) {
                            for (int i = -((GameState.viewX >> tileDivisors[nums[2]]) % tileWidths[nums[2]]); i < GameState.viewWidth; i += tileWidths[nums[2]]) {
                                g.drawImage(tileStripA[nums[2]], i, slotY3, nums[2]);
                            }
                            return;
                        }
                    }
                } else if ((layoutId >= nums[16]) && (layoutId <= nums[23])) {
                    g.setColor(fillColor);
                    g.fillRect(nums[2], nums[2], GameState.viewWidth, GameState.viewHeight);
                    if ((layoutId != nums[24]) && (tileStripA[nums[14]] != null)) {
                        for (int i = -((GameState.viewX >> tileDivisors[nums[14]]) % tileWidths[nums[14]]); i < GameState.viewWidth; i += tileWidths[nums[14]]) {
                            // Layouts nums[25] and nums[26] pin this strip to the bottom edge
                            // instead of slotY2.
                            if ((layoutId != nums[25]) && (layoutId != nums[26])) {
                                g.drawImage(tileStripA[nums[14]], i, slotY2, nums[2]);
                            } else {
                                g.drawImage(tileStripA[nums[14]], i, GameState.viewHeight - ScaledGraphics.height(tileStripA[nums[14]]), nums[2]);
                            }
                        }
                    }
                    if ((layoutId != nums[24]) && (layoutId != nums[25]) && (layoutId != nums[26]) && (tileStripA[nums[1]] != null)) {
                        // In Config.mode nums[27], this layer is drawn once at x = viewWidth
                        // instead of being tiled.
                        if (Config.mode == nums[27]) {
                            g.drawImage(tileStripA[nums[1]], GameState.viewWidth, rowY3, nums[2]);
                        } else {
                            for (int i = -((GameState.viewX >> tileDivisors[nums[1]]) % tileWidths[nums[1]]); i < GameState.viewWidth; i += tileWidths[nums[1]]) {
                                // Layout nums[28] lowers this layer by nums[26] pixels.
                                if (layoutId == nums[28]) {
                                    g.drawImage(tileStripA[nums[1]], i, rowY3 + nums[26], nums[2]);
                                } else {
                                    g.drawImage(tileStripA[nums[1]], i, rowY3, nums[2]);
                                }
                            }
                        }
                    }
                    if ((layoutId != nums[25]) && (layoutId != nums[26]) && (tileStripA[nums[0]] != null) && (Config.mode != nums[29])) {
                        for (int i = -((GameState.viewX >> tileDivisors[nums[0]]) % tileWidths[nums[0]]); i < GameState.viewWidth; i += tileWidths[nums[0]]) {
                            g.drawImage(tileStripA[nums[0]], i, rowY4, nums[2]);
                        }
                    }
                    // Modes nums[27] and nums[30] add a solid band in colour nums[31] from
                    // nums[32] below slotY3 down to the view height.
                    if ((Config.mode == nums[27]) || (Config.mode == nums[30])) {
                        g.setColor(nums[31]);
                        g.fillRect(nums[2], slotY3 + nums[32], GameState.viewWidth, GameState.viewHeight);
                    }
                    if (tileStripA[nums[2]] != null) {
                        for (int i = -((GameState.viewX >> tileDivisors[nums[2]]) % tileWidths[nums[2]]); i < GameState.viewWidth; i += tileWidths[nums[2]]) {
                            g.drawImage(tileStripA[nums[2]], i, slotY3, nums[2]);
                        }
                    }
                    if (overlayTile != null) {
                        // Layouts nums[33] and nums[6] draw the particles nums[34] higher than
                        // their stored rows; all others use the stored rows.
                        if ((layoutId != nums[33]) && (layoutId != nums[6])) {
                            for (int n = nums[2]; n < nums[1]; ++n) {
                                g.drawImage(overlayTile, particleX[n], particleY[n], nums[14]);
                            }
                            return;
                        }
                        for (int n = nums[2]; n < nums[1]; ++n) {
                            g.drawImage(overlayTile, particleX[n], particleY[n] - nums[34], nums[14]);
                        }
                        return;
                    }
                }
                return;
            }
            // Fallback used when no strips are loaded or skipIntro is set.
            g.setColor(fillColor);
            g.fillRect(nums[2], nums[2], GameState.viewWidth, GameState.viewHeight);
            return;
        }
        g.setColor(nums[2]);
        g.fillRect(nums[2], nums[2], GameState.viewWidth, GameState.viewHeight);
    }

    /**
     * Compares the platform property with the stored value. String.equals gives false when the
     * property is absent, and any Throwable during the lookup yields the nums[2] result.
     */
    private static boolean checkPlatform() {
        try {
            return platformValue.equals(System.getProperty(platformKey));
        } catch (Throwable e) {
            return (nums[2] != 0);
        }
    }

    /**
     * Moves particle i by nums[0] on frames where frameTick is a multiple of (i + nums[1]) <<
     * nums[14], since + binds tighter than <<. If i + nums[1] were 2 and the shift 3, the particle
     * would move when frameTick % 16 == 0. Past the right edge plus a shifted width, it wraps to
     * the matching negative x.
     */
    public static void animateTiles() {
        if (!skipIntro && overlayTile != null) {
            for (int i = nums[2]; i < particleX.length; ++i) {
                if (frameTick % (i + nums[1] << nums[14]) == 0) {
                    particleX[i] += nums[0];
                    if (particleX[i] > GameState.viewWidth + (ScaledGraphics.width(overlayTile) >> nums[0])) {
                        particleX[i] = (-(ScaledGraphics.width(overlayTile) >> nums[0]));
                    }
                }
            }
        }
    }

    /**
     * Fills the string fields through decodeString. digitsTable is set last, and decodeTable needs
     * it.
     */
    private static void initStrings() {
        propKey = decodeString(new byte[]{});
        propPrefix = decodeString(new byte[]{});
        framePrefix = decodeString(new byte[]{});
        pathSuffix = decodeString(new byte[]{});
        animImagePath = decodeString(new byte[]{});
        pointerPrefix = decodeString(new byte[]{});
        byte[] keyBytes = new byte[12];
        keyBytes[0] = 63;
        keyBytes[1] = -94;
        keyBytes[2] = 120;
        keyBytes[3] = -93;
        keyBytes[4] = -56;
        keyBytes[5] = -44;
        keyBytes[6] = 115;
        keyBytes[7] = 108;
        keyBytes[8] = 89;
        keyBytes[9] = 45;
        keyBytes[11] = -12;
        skipIntroKey = decodeString(keyBytes);
        connectionPrefix = decodeString(new byte[]{});
        suffixWhenOff = decodeString(new byte[]{});
        suffixWhenOn = decodeString(new byte[]{});
        timeoutTag = decodeString(new byte[]{});
        tilePrefix = decodeString(new byte[]{});
        layerFillImagePath = decodeString(new byte[]{});
        layerTopImagePath = decodeString(new byte[]{});
        particleImagePath = decodeString(new byte[]{});
        backdropImagePath = decodeString(new byte[]{});
        zoneParticleImagePath = decodeString(new byte[]{});
        zoneBackdropImagePath = decodeString(new byte[]{});
        altParticleImagePath = decodeString(new byte[]{});
        platformValue = decodeString(new byte[]{});
        platformKey = decodeString(new byte[]{});
        countdownPrefix = decodeString(new byte[]{});
        defaultMessage = decodeString(new byte[]{});
        separatorA = decodeString(new byte[]{});
        separatorB = decodeString(new byte[]{});
        labelBase = decodeString(new byte[]{});
        altRootA = decodeString(new byte[]{});
        altBase = decodeString(new byte[]{});
        digitPrefix = decodeString(new byte[]{});
        byte[] tableBytes = new byte[263];
        tableBytes[0] = 67;
        tableBytes[1] = 49;
        tableBytes[2] = -15;
        tableBytes[3] = 121;
        tableBytes[4] = 90;
        tableBytes[5] = 119;
        tableBytes[6] = 3;
        tableBytes[7] = -14;
        tableBytes[8] = 50;
        tableBytes[9] = 74;
        tableBytes[10] = 106;
        tableBytes[11] = -55;
        tableBytes[12] = -25;
        tableBytes[13] = -17;
        tableBytes[14] = -117;
        tableBytes[15] = 60;
        tableBytes[16] = 35;
        tableBytes[17] = -31;
        tableBytes[18] = 1;
        tableBytes[19] = -87;
        tableBytes[20] = 42;
        tableBytes[21] = 39;
        tableBytes[22] = 83;
        tableBytes[23] = -124;
        tableBytes[24] = -96;
        tableBytes[25] = -38;
        tableBytes[26] = -70;
        tableBytes[27] = 25;
        tableBytes[28] = 23;
        tableBytes[29] = 44;
        tableBytes[30] = -69;
        tableBytes[31] = 41;
        tableBytes[32] = -29;
        tableBytes[33] = -96;
        tableBytes[34] = 81;
        tableBytes[35] = -104;
        tableBytes[36] = -70;
        tableBytes[37] = -48;
        tableBytes[38] = 110;
        tableBytes[39] = -105;
        tableBytes[40] = -97;
        tableBytes[41] = -23;
        tableBytes[42] = -115;
        tableBytes[43] = 40;
        tableBytes[44] = 2;
        tableBytes[45] = 76;
        tableBytes[46] = 107;
        tableBytes[47] = -39;
        tableBytes[48] = 51;
        tableBytes[49] = -123;
        tableBytes[50] = 97;
        tableBytes[51] = -56;
        tableBytes[52] = -93;
        tableBytes[53] = -9;
        tableBytes[54] = -13;
        tableBytes[55] = 100;
        tableBytes[56] = -96;
        tableBytes[57] = 28;
        tableBytes[58] = 108;
        tableBytes[59] = -71;
        tableBytes[60] = 119;
        tableBytes[61] = 95;
        tableBytes[62] = 103;
        tableBytes[63] = -119;
        tableBytes[64] = 3;
        tableBytes[65] = 113;
        tableBytes[66] = -52;
        tableBytes[67] = 56;
        tableBytes[68] = 26;
        tableBytes[69] = -73;
        tableBytes[70] = -43;
        tableBytes[71] = 52;
        tableBytes[72] = -14;
        tableBytes[73] = -118;
        tableBytes[74] = 49;
        tableBytes[75] = -119;
        tableBytes[76] = -30;
        tableBytes[77] = -20;
        tableBytes[78] = 8;
        tableBytes[79] = -8;
        tableBytes[80] = -106;
        tableBytes[81] = 98;
        tableBytes[82] = -63;
        tableBytes[83] = 104;
        tableBytes[84] = 42;
        tableBytes[85] = 31;
        tableBytes[86] = 19;
        tableBytes[87] = -60;
        tableBytes[88] = 34;
        tableBytes[89] = -66;
        tableBytes[90] = 122;
        tableBytes[91] = -39;
        tableBytes[92] = -41;
        tableBytes[93] = 63;
        tableBytes[94] = -5;
        tableBytes[95] = 105;
        tableBytes[96] = -93;
        tableBytes[97] = -98;
        tableBytes[98] = -111;
        tableBytes[99] = 88;
        tableBytes[100] = 122;
        tableBytes[101] = 23;
        tableBytes[102] = 105;
        tableBytes[103] = -108;
        tableBytes[104] = 18;
        tableBytes[105] = 106;
        tableBytes[106] = -102;
        tableBytes[107] = 41;
        tableBytes[108] = 7;
        tableBytes[109] = -49;
        tableBytes[110] = -77;
        tableBytes[111] = 25;
        tableBytes[112] = -13;
        tableBytes[113] = -127;
        tableBytes[114] = 84;
        tableBytes[115] = -120;
        tableBytes[116] = -118;
        tableBytes[117] = -57;
        tableBytes[118] = -89;
        tableBytes[119] = -92;
        tableBytes[120] = 66;
        tableBytes[121] = 26;
        tableBytes[122] = 39;
        tableBytes[123] = 121;
        tableBytes[124] = 55;
        tableBytes[125] = 31;
        tableBytes[126] = 77;
        tableBytes[127] = -55;
        tableBytes[128] = -61;
        tableBytes[129] = -79;
        tableBytes[130] = 61;
        tableBytes[131] = -8;
        tableBytes[132] = -38;
        tableBytes[133] = -9;
        tableBytes[134] = -70;
        tableBytes[135] = 116;
        tableBytes[136] = -127;
        tableBytes[137] = -54;
        tableBytes[138] = -22;
        tableBytes[139] = 73;
        tableBytes[140] = 103;
        tableBytes[141] = 111;
        tableBytes[142] = 39;
        tableBytes[143] = -7;
        tableBytes[144] = 19;
        tableBytes[145] = 97;
        tableBytes[146] = -10;
        tableBytes[147] = 40;
        tableBytes[148] = -22;
        tableBytes[149] = -89;
        tableBytes[150] = 29;
        tableBytes[151] = -126;
        tableBytes[152] = -30;
        tableBytes[153] = -6;
        tableBytes[154] = 58;
        tableBytes[155] = -114;
        tableBytes[156] = -105;
        tableBytes[157] = -65;
        tableBytes[158] = 59;
        tableBytes[159] = 113;
        tableBytes[160] = 99;
        tableBytes[161] = 17;
        tableBytes[162] = -47;
        tableBytes[163] = 40;
        tableBytes[164] = 58;
        tableBytes[165] = 87;
        tableBytes[166] = 35;
        tableBytes[167] = -125;
        tableBytes[168] = -46;
        tableBytes[169] = -86;
        tableBytes[170] = 74;
        tableBytes[171] = -44;
        tableBytes[172] = -57;
        tableBytes[173] = -113;
        tableBytes[174] = -21;
        tableBytes[175] = 118;
        tableBytes[176] = -77;
        tableBytes[177] = -63;
        tableBytes[178] = -31;
        tableBytes[179] = 126;
        tableBytes[180] = 74;
        tableBytes[181] = 7;
        tableBytes[182] = 115;
        tableBytes[183] = -83;
        tableBytes[184] = 2;
        tableBytes[185] = 90;
        tableBytes[186] = -102;
        tableBytes[187] = -26;
        tableBytes[188] = -9;
        tableBytes[189] = -33;
        tableBytes[190] = -101;
        tableBytes[191] = -121;
        tableBytes[192] = -125;
        tableBytes[193] = -15;
        tableBytes[194] = 49;
        tableBytes[195] = -104;
        tableBytes[196] = -102;
        tableBytes[197] = 55;
        tableBytes[198] = 98;
        tableBytes[199] = -12;
        tableBytes[200] = -65;
        tableBytes[201] = -55;
        tableBytes[202] = -19;
        tableBytes[203] = 72;
        tableBytes[204] = 98;
        tableBytes[205] = 109;
        tableBytes[206] = 19;
        tableBytes[207] = 57;
        tableBytes[208] = -45;
        tableBytes[209] = -95;
        tableBytes[210] = -52;
        tableBytes[211] = -24;
        tableBytes[212] = -86;
        tableBytes[213] = -28;
        tableBytes[214] = 94;
        tableBytes[215] = -112;
        tableBytes[216] = -94;
        tableBytes[217] = 58;
        tableBytes[218] = 28;
        tableBytes[219] = 4;
        tableBytes[220] = -46;
        tableBytes[221] = 127;
        tableBytes[222] = 123;
        tableBytes[223] = -49;
        tableBytes[224] = -31;
        tableBytes[226] = -111;
        tableBytes[227] = -40;
        tableBytes[228] = -104;
        tableBytes[229] = 85;
        tableBytes[230] = 94;
        tableBytes[231] = 20;
        tableBytes[232] = -110;
        tableBytes[233] = -22;
        tableBytes[234] = -24;
        tableBytes[235] = -87;
        tableBytes[236] = -121;
        tableBytes[237] = 105;
        tableBytes[238] = -23;
        tableBytes[239] = -55;
        tableBytes[240] = 115;
        tableBytes[242] = 11;
        tableBytes[243] = 79;
        tableBytes[244] = -43;
        tableBytes[245] = 71;
        tableBytes[246] = 32;
        tableBytes[247] = -30;
        tableBytes[248] = 116;
        tableBytes[249] = -77;
        tableBytes[250] = 90;
        tableBytes[251] = -26;
        tableBytes[252] = -11;
        tableBytes[253] = 5;
        tableBytes[254] = 25;
        tableBytes[255] = -24;
        tableBytes[256] = 67;
        tableBytes[257] = 4;
        tableBytes[258] = 51;
        tableBytes[259] = -22;
        tableBytes[260] = 19;
        tableBytes[261] = -127;
        tableBytes[262] = 13;
        digitsTable = decodeString(tableBytes);
    }

    /**
     * Resets keyHeld and pointerHeld only; keyStates is left to clearKeys.
     */
    public static void resetKeys() {
        for (int i = nums[2]; i < nums[28]; ++i) {
            keyHeld[i] = (nums[2] != 0);
        }
        pointerHeld = (nums[2] != 0);
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(10L);
        } catch (InterruptedException ignored) {
        }
        running = (nums[0] != 0);
        while (running) {
            try {
                // Fires at most once per second. A countdown of 3 with passes 1000 ms apart
                // reaches zero on the third, which logs timeoutTag, resets the session state and
                // reconnects. The stamp moves to the current time rather than forward by 1000, so
                // lateness is not made up.
                if (countdown > 0 && (nowMillis = System.currentTimeMillis()) - lastCountdownMillis >= 1000L) {
                    if ((countdown -= nums[0]) == 0) {
                        Log.logTiming(timeoutTag);
                        Session.setState(nums[2]);
                        AppConfig.reconnect();
                    }
                    lastCountdownMillis = nowMillis;
                }
                long frameStart;
                // blinkOn is a one-pass pulse. On the first pass at least 780 ms after the last
                // pulse it turns on and records the time, and the next pass's else branch turns it
                // off. flashOn works the same way every 7800 ms, so readers must check both on
                // every frame or they miss the pulse.
                if (((frameStart = System.currentTimeMillis()) - lastBlinkMillis >= 780L) && (!blinkOn)) {
                    lastBlinkMillis = frameStart;
                    blinkOn = (nums[0] != 0);
                } else {
                    blinkOn = (nums[2] != 0);
                }
                if ((frameStart - lastSecondMillis >= 7800L) && (!flashOn)) {
                    lastSecondMillis = frameStart;
                    flashOn = (nums[0] != 0);
                } else {
                    flashOn = (nums[2] != 0);
                }
                if (flashTimer > 0) {
                    flashTimer -= nums[0];
                }
                // A shared counter that wraps to nums[2] once it reaches nums[10].
                if ((HudScreen.defaultSpace += nums[0]) >= nums[10]) {
                    HudScreen.defaultSpace = nums[2];
                }
                // The idle check runs only when frameTick wraps. The exit therefore happens at the
                // first wrap after 20 s without a key or pointer press, while the main menu is
                // current.
                if ((frameTick += nums[0]) > nums[11]) {
                    // Quits when the main menu has been left idle
                    if ((System.currentTimeMillis() - lastInputMillis > 20000L) && (currentScreen == mainMenu)) {
                        GameMidlet.instance.notifyDestroyed();
                    }
                    frameTick = nums[2];
                }
                // A pending config load advances one entry per frame. While it is active,
                // activeMenu is replaced every frame by the lock error or the prompt box.
                if (ConfigLoader.isActive()) {
                    ConfigLoader.addEntry();
                    activeMenu = null;
                    String locked;
                    if ((locked = ConfigLoader.getLock()) != null) {
                        showError(locked);
                    } else {
                        messageBox.show(StringTable.promptText, null, new MenuItem2(StringTable.closeLabel, instance, nums[12], null), null);
                        activeMenu = messageBox;
                    }
                }
                // Only the topmost layer gets input: activeMenu, or else the list painter.
                // currentScreen is still updated (unless paused) and given handleInput on every
                // frame.
                if (currentScreen != null) {
                    if (activeMenu != null) {
                        activeMenu.handleInput();
                    } else if (listPainter.showing) {
                        listPainter.updateScroll();
                        listPainter.handleInput();
                    }
                    if (!paused) {
                        currentScreen.reset();
                    }
                    currentScreen.handleInput();
                }
                long currentTime = System.currentTimeMillis();
                // GameFlags works as a one-shot timer: the flag is cleared before the score is
                // delivered, so a failing handleMessage is not retried.
                if ((GameFlags.paused) && (currentTime > GameFlags.elapsedMillis)) {
                    GameFlags.paused = (nums[2] != 0);
                    try {
                        if (GameFlags.score > 0) {
                            GameState.getInstance().handleMessage(GameFlags.score, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The banner duration counts loop passes, and reset runs on the pass where it
                // reaches zero; zero or negative durations leave the banner alone.
                if (TextBanner.duration > 0 && (TextBanner.duration -= nums[0]) == 0) {
                    TextBanner.reset();
                }
                // Resetting on this thread keeps the reset in sequence with update and paint,
                // whatever thread called requestReset.
                if (this.needsReset) {
                    resetGame();
                }
                // serviceRepaints blocks until the pending paint has run, so frameTime below
                // includes painting.
                GameCanvas.instance.repaint();
                GameCanvas.instance.serviceRepaints();
                // Frame pacing: with a frameDelay of 50 and a 12 ms frame the loop sleeps 38 ms. A
                // frame slower than frameDelay still sleeps 1 ms so other threads get a turn.
                long frameTime = System.currentTimeMillis() - frameStart;
                try {
                    long frameDelay = Logger.frameDelay;
                    if (frameTime < frameDelay) {
                        Thread.sleep(frameDelay - frameTime);
                        continue;
                    }
                    Thread.sleep(1L);
                } catch (InterruptedException ignored) {
                }
            } catch (Exception e) {
                // An exception in any pass is printed after a one-second pause, and the loop then
                // continues with the next pass.
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException interrupted) {
                    interrupted.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Lazily builds the screen; the constructor also assigns instance itself.
     */
    public static GameScreen getInstance() {
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    public static void clearKeys() {
        for (int i = nums[2]; i < nums[28]; ++i) {
            keyStates[i] = (nums[2] != 0);
        }
    }

    /**
     * Goes through showWarning, so the loading text comes with a Back item mapped to action
     * nums[12].
     */
    public static void showLoading() {
        showWarning(StringTable.loadingText);
    }

    /**
     * Matches showError and showMessage except that the text is fixed to the loading string; the
     * box's countdown comes from nums[49].
     */
    public static void showNotice() {
        messageBox.countdown = nums[49];
        messageBox.show(StringTable.loadingText, null, null, null);
        activeMenu = messageBox;
        messageBox.hasHeader = (nums[0] != 0);
    }

    /**
     * Only raises flags; the run loop performs the actual reset on its next pass.
     */
    public final void requestReset() {
        paused = (nums[2] != 0);
        needsReset = (nums[0] != 0);
    }

    /**
     * The && short-circuit means hideTimer counts down only while hideActive is set. With a step
     * of 1, a timer of 2 ends the state on the third call (1, 0, -1).
     */
    public static void tickHide() {
        if (hideActive && (hideTimer -= nums[0]) < 0) {
            hideActive = (nums[2] != 0);
        }
    }

    /**
     * Frames are stacked vertically in animImage. Frame f starts at y = f << nums[19] and is
     * nums[23] pixels square, and frameTick % nums[14] picks f.
     */
    public static void drawFrame(int x, int y, ScaledGraphics g, boolean unused) {
        int frame = frameTick % nums[14];
        g.drawRegion(animImage, nums[2], frame << nums[19], nums[23], nums[23], nums[2], x, y, nums[14]);
    }

    @Override
    protected final void onPointerReleased(int x, int y) {
        // The release keeps the last coordinates and sets pointerHeld, so hit tests made after the
        // lift still find the tap; the soft-key press is reset to the nums[9] value.
        pointerDown = (nums[2] != 0);
        pointerHeld = (nums[0] != 0);
        HudScreen.pressedSoftKey = nums[9];
        pointerX = x;
        pointerY = y;
    }

    /**
     * Rebuilds the menu and popup screens for the current size; the earlier instances are
     * replaced, along with any text typed into them.
     */
    public static void resetScreen() {
        screenWidth = GameCanvas.instance.getScreenWidth();
        screenHeight = GameCanvas.instance.getScreenHeight();
        halfWidth = screenWidth / nums[1];
        halfHeight = screenHeight / nums[1];
        mainMenu = new MainMenuScreen();
        secondMenu = new MenuScreen2();
        menuScreen = new MenuScreen();
        singleChoice = new SingleChoicePopup();
        twoChoice = new TwoChoicePopup();
    }

    /**
     * handleMessage calls this before most requests. It restores the input length limit that case
     * 88836 lowers, then closes the active menu. The null checks cover calls made before
     * resetScreen has created the popups.
     */
    public static void clearSelections() {
        if (singleChoice != null) {
            singleChoice.choice.setMaxLength(nums[49]);
        }
        if (twoChoice != null) {
            twoChoice.firstChoice.setMaxLength(nums[49]);
            twoChoice.secondChoice.setMaxLength(nums[49]);
        }
        activeMenu = null;
    }

    @Override
    protected final void paint(Graphics graphics) {
        // The shared drawer is pointed at this frame's Graphics before anything is drawn.
        drawer.graphics = graphics;
        try {
            if ((currentScreen != null) && (!paused)) {
                currentScreen.draw(drawer);
                // The clip is reset after the screen draws so a narrowed clip does not cut off the
                // overlays.
                drawer.setClip(nums[2], nums[2], screenWidth, screenHeight);
            }
            // Undoes any translation left over from the screen, so the banner, menus and messages
            // use screen coordinates.
            drawer.translate(-drawer.getOffsetX(), -drawer.getOffsetY());
            drawer.setClip(nums[2], nums[2], screenWidth, screenHeight);
            TextBanner.draw(drawer);
            if (activeMenu != null) {
                activeMenu.paint(drawer);
            } else if (listPainter.showing) {
                listPainter.paint(drawer);
            }
            // With messageA "Wait ", messageB "s" and a countdown of 12, the text is "Wait 12s".
            // showMessage makes messageBox the activeMenu again on every frame this holds.
            if (countdown > 0) {
                showMessage(messageA != null ? messageA + countdown + messageB
                        : messageText != null ? messageText : countdownPrefix + countdown + "");
            } else if (AppConfig.disconnected && currentScreen != GameState.gameScreen) {
                showMessage((messageText != null) ? messageText : defaultMessage);
            }
            drawOverlayBar(drawer);
            return;
        } catch (Exception ignored) {
            return;
        }
    }

    /**
     * Shows two items: OK sends okData with action nums[51], and Cancel uses nums[12].
     */
    public final void showThreeButtons(String okText, String cancelText, String okData, String text) {
        messageBox.show(text, new MenuItem2(okText, this, nums[51], okData), null, new MenuItem2(cancelText, this, nums[12], null));
        activeMenu = messageBox;
    }

    /**
     * Builds the resource path from the scale prefix, then altRootA for graphics level nums[1] or
     * altBase for other nonzero levels, then the name; level 0 adds no root. Returns null if
     * createImage fails, so callers must null-check the result.
     */
    public static Image loadImage(String name) {
        String path;
        if (Logger.graphicsLevel != 0) {
            if (Logger.graphicsLevel == nums[1]) {
                path = "" + ScaledGraphics.scale + altRootA + name;
            } else {
                path = "" + ScaledGraphics.scale + altBase + name;
            }
        } else {
            path = "" + ScaledGraphics.scale + name;
        }
        Image result = null;
        try {
            result = Image.createImage(path);
        } catch (Exception localException) {
        }
        return result;
    }

    public static void parseMessage(String text) {
        // A null text leaves the previous split untouched.
        if (text == null) {
            return;
        }
        messageText = text;
        messageA = null;
        messageB = null;
        int splitAt;
        // Looks for the first separator, then the second, and only then scans for a pattern.
        if ((splitAt = text.indexOf(separatorA)) < 0) {
            splitAt = text.indexOf(separatorB);
        }
        if (splitAt < 0) {
            // The fallback scan starts at index nums[0] and stops at the first character equal to
            // nums[48] whose left neighbour lies in nums[37]..nums[42].
            for (int j = nums[0]; j < text.length(); ++j) {
                if ((text.charAt(j) == nums[48]) && (text.charAt(j - nums[0]) >= nums[37]) && (text.charAt(j - nums[0]) <= nums[42])) {
                    splitAt = j;
                    break;
                }
            }
        }
        // A split at index 0 has nothing before it that could hold a number.
        if (splitAt <= 0) {
            return;
        }
        int numberEnd;
        // Steps left over nums[45] characters, so padding between the number and the split point
        // ends up in messageB. If splitAt is 7, text[6] is padding and text[3..5] lie in range,
        // then numberEnd becomes 6 and numberStart 3, so messageA = text[0,3) and messageB =
        // text[6..].
        for (numberEnd = splitAt; (numberEnd > 0) && (text.charAt(numberEnd - nums[0]) == nums[45]); --numberEnd) {
        }
        int numberStart;
        for (numberStart = numberEnd; (numberStart > 0) && (text.charAt(numberStart - nums[0]) >= nums[37]) && (text.charAt(numberStart - nums[0]) <= nums[42]); --numberStart) {
        }
        // With no in-range characters before the split, messageA and messageB stay null and paint
        // shows messageText whole.
        if (numberStart >= numberEnd) {
            return;
        }
        // Splits around the number so the countdown can be shown in its place
        messageA = text.substring(nums[2], numberStart);
        messageB = text.substring(numberEnd);
    }

    /**
     * Shows a message-only box whose countdown comes from nums[49], and marks it as having a
     * header.
     */
    public static void showError(String text) {
        messageBox.countdown = nums[49];
        messageBox.show(text, null, null, null);
        activeMenu = messageBox;
        messageBox.hasHeader = (nums[0] != 0);
    }

    /**
     * Any of the items may be null; the middle position is always left empty.
     */
    public static void showWithButtons(String text, MenuItem2 okItem, MenuItem2 cancelItem) {
        messageBox.show(text, okItem, null, cancelItem);
        activeMenu = messageBox;
    }

    /**
     * Claims the slot at nums[2] if it holds the nums[9] free value, otherwise tries the slot at
     * nums[0]. It returns the nums[2] result when skipIntro is set or the chosen slot is busy, and
     * a claimed slot starts in state nums[2] at (x, y).
     */
    public static boolean tryAllocSlot(int x, int y) {
        if (skipIntro) {
            return (nums[2] != 0);
        }
        int slot = slotState[nums[2]] == nums[9] ? nums[2] : nums[0];
        if (slotState[slot] != nums[9]) {
            return (nums[2] != 0);
        }
        slotState[slot] = nums[2];
        slotX[slot] = x;
        slotY[slot] = y;
        return (nums[0] != 0);
    }

    /**
     * Prepares everything drawBackground reads: layer shifts, strip images and widths, overlay
     * images, row positions stacked up from the bottom of the view, a downward shift, and the
     * particle and overlay positions. It reads GameState.viewWidth and viewHeight, so those must
     * be set first; resetGame calls it with Config.colorSeed.
     */
    public static void setLayout(int layout) {
        // These offsets are only applied in the layered-range branch further down.
        int layer1Offset = nums[2];
        int layer2Offset = nums[2];
        int layer3Offset = nums[2];
        layoutId = layout;
        // The labelled block lets groups leave early. The first two groups and the default break
        // out of it, while cases 4, 6, 9, 13 and 16 set offsets and fall through to the shared
        // table after the switch. The default keeps the previous tileDivisors.
        shifts: {
            switch (layout) {
                case 2:
                case 3:
                case 7:
                case 8:
                case 11:
                case 12:
                case 14:
                case 15:
                    {
                        int[] values = new int[nums[19]];
                        values[nums[2]] = nums[0];
                        values[nums[0]] = nums[1];
                        values[nums[1]] = nums[14];
                        values[nums[14]] = nums[19];
                        tileDivisors = values;
                        break shifts;
                    }
                case 5:
                case 10:
                    {
                        // Every layer gets the same shift, so all the strips scroll together.
                        int[] values = new int[nums[19]];
                        values[nums[2]] = nums[0];
                        values[nums[0]] = nums[0];
                        values[nums[1]] = nums[0];
                        values[nums[14]] = nums[0];
                        tileDivisors = values;
                        break shifts;
                    }
                case 4:
                    layer1Offset = nums[35];
                    layer2Offset = nums[22];
                    break;
                case 6:
                    layer1Offset = nums[26];
                    break;
                case 9:
                    layer1Offset = nums[23];
                    layer2Offset = nums[15];
                    layer3Offset = nums[22];
                    break;
                case 13:
                    layer1Offset = nums[10];
                    break;
                case 16:
                    break;
                default:
                    break shifts;
            }
            int[] values = new int[nums[19]];
            values[nums[2]] = nums[0];
            values[nums[0]] = nums[1];
            values[nums[1]] = nums[14];
            values[nums[14]] = nums[19];
            tileDivisors = values;
        }
        // Plain-background mode drops every image and parks all rows at viewHeight. Overlay and
        // particle positions are still computed from panelBottom before returning.
        if (Logger.plainBackground) {
            fillColor = nums[2];
            tileStripA = null;
            tileWidths = new int[nums[19]];
            overlayTile = null;
            overlayImg = null;
            hasTiles = (nums[2] != 0);
            panelBottom = GameState.viewHeight;
            rowYTop = GameState.viewHeight;
            rowY2 = GameState.viewHeight;
            rowY3 = GameState.viewHeight;
            slotY2 = GameState.viewHeight;
            slotY3 = GameState.viewHeight;
            rowY4 = GameState.viewHeight;
            trackX = (nums[14] * GameState.viewWidth / nums[19]);
            baseY = (panelBottom / nums[14]);
            int[] xs = new int[nums[1]];
            xs[nums[2]] = (GameState.viewWidth / nums[14]);
            xs[nums[0]] = (nums[1] * GameState.viewWidth / nums[14]);
            particleX = xs;
            int[] ys = new int[nums[1]];
            ys[nums[2]] = (panelBottom / nums[1] - nums[24]);
            ys[nums[0]] = (panelBottom / nums[1] + nums[24]);
            particleY = ys;
            return;
        }
        // The fill colour is looked up by layoutId, outside the try, so an out-of-range id throws
        // from here.
        fillColor = LookupTables.rowValues[layoutId];
        try {
            if (!skipIntro) {
                tileStripA = new Image[nums[19]];
                tileWidths = new int[nums[19]];
                // Layer n loads tilePrefix + n + image id + pathSuffix unless its id equals the
                // nums[9] value; for example, layer 2 with id 7 gives tilePrefix + "27" +
                // pathSuffix. A failing layer is printed and the remaining layers still load.
                for (int n = nums[2]; n < nums[19]; ++n) {
                    try {
                        if (LookupTables.layerImageIds[layoutId][n] != nums[9]) {
                            tileStripA[n] = loadImage(tilePrefix + n + LookupTables.layerImageIds[layoutId][n] + pathSuffix);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (tileStripA[n] != null) {
                        tileWidths[n] = ScaledGraphics.width(tileStripA[n]);
                    }
                }
                // These layout overrides run after the loop, so they replace whatever the loop
                // loaded for those layers and update the widths to match.
                if (layoutId == nums[15]) {
                    tileStripA[nums[0]] = loadImage(layerFillImagePath);
                    tileStripA[nums[1]] = loadImage(layerFillImagePath);
                    tileWidths[nums[0]] = ScaledGraphics.width(tileStripA[nums[0]]);
                    tileWidths[nums[1]] = ScaledGraphics.width(tileStripA[nums[1]]);
                }
                if (layoutId == nums[26]) {
                    tileStripA[nums[14]] = loadImage(layerTopImagePath);
                    tileWidths[nums[14]] = ScaledGraphics.width(tileStripA[nums[14]]);
                }
                // Anchors rows to screenHeight: slotY3 sits one layer-0 height above it, less
                // nums[27] without pointer keys, and rowY4 one layer-1 height above that. Later
                // steps may overwrite these values.
                if (layoutId == nums[28]) {
                    if (usePointerKeys) {
                        rowY4 = (slotY3 = screenHeight - ScaledGraphics.height(tileStripA[nums[2]])) - ScaledGraphics.height(tileStripA[nums[0]]);
                    } else {
                        rowY4 = (slotY3 = screenHeight - ScaledGraphics.height(tileStripA[nums[2]]) - nums[27]) - ScaledGraphics.height(tileStripA[nums[0]]);
                    }
                }
                if (layoutId == nums[6] && usePointerKeys) {
                    rowY4 = (slotY3 = screenHeight - ScaledGraphics.height(tileStripA[nums[2]])) - ScaledGraphics.height(tileStripA[nums[0]]) + nums[13];
                }
                if (layoutId == nums[23]) {
                    if (usePointerKeys) {
                        rowY4 = (slotY3 = screenHeight - ScaledGraphics.height(tileStripA[nums[2]])) - ScaledGraphics.height(tileStripA[nums[0]]) + nums[13];
                    } else {
                        rowY4 = (slotY3 = screenHeight - ScaledGraphics.height(tileStripA[nums[2]]) - nums[36]) - ScaledGraphics.height(tileStripA[nums[0]])
                                + nums[13];
                    }
                }
            }
            // Overlay choices run in order and later matches replace earlier ones, so the
            // alternate particle image for nums[33] and nums[6] takes precedence.
            if ((layoutId >= 0) && (layoutId <= nums[0])) {
                overlayTile = loadImage(particleImagePath);
                overlayImg = loadImage(backdropImagePath);
            } else {
                overlayTile = null;
                overlayImg = null;
            }
            if (layoutId == nums[1]) {
                overlayTile = loadImage(zoneParticleImagePath);
                overlayImg = loadImage(zoneBackdropImagePath);
            }
            if ((layoutId == nums[16]) || (layoutId == nums[25]) || (layoutId == nums[26])) {
                // Config.mode nums[32] removes the particles for these layouts.
                if (Config.mode == nums[32]) {
                    overlayTile = null;
                } else {
                    overlayTile = loadImage(particleImagePath);
                }
            }
            if ((layout == nums[33]) || (layout == nums[6])) {
                overlayTile = loadImage(altParticleImagePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // hasTiles follows skipIntro, since drawBackground tiles only when strips were loaded.
        hasTiles = (nums[2] != 0);
        if (!skipIntro) {
            hasTiles = (nums[0] != 0);
            // panelBottom changes only when the first three layers all loaded; otherwise it keeps
            // its previous value.
            if ((tileStripA[nums[2]] != null) && (tileStripA[nums[0]] != null) && (tileStripA[nums[1]] != null)) {
                panelBottom = GameState.viewHeight - (ScaledGraphics.height(tileStripA[nums[2]]) + ScaledGraphics.height(tileStripA[nums[0]]) + ScaledGraphics.height(tileStripA[nums[1]]))
                        + nums[25];
            }
            // Rows stack upward from the bottom of the view. With viewHeight 320 and layer heights
            // 40, 30 and 50, rowYTop is 280, rowY2 250 and rowY3 200.
            if (tileStripA[nums[2]] != null) {
                rowYTop = (GameState.viewHeight - ScaledGraphics.height(tileStripA[nums[2]]));
            }
            if (tileStripA[nums[0]] != null) {
                rowY2 = (rowYTop - ScaledGraphics.height(tileStripA[nums[0]]));
            }
            if (tileStripA[nums[1]] != null) {
                rowY3 = (rowY2 - ScaledGraphics.height(tileStripA[nums[1]]));
            }
            if (tileStripA[nums[14]] != null) {
                // slotY2 sits above rowY2 by the height of layer nums[14] plus a gap of nums[15].
                slotY2 = (rowY2 - ScaledGraphics.height(tileStripA[nums[14]]) - nums[15]);
            }
            // For this range the stack is recomputed from the bottom with the per-layout offsets
            // chosen in the switch, and panelBottom becomes the top of the stack.
            if ((layoutId >= nums[1]) && (layoutId <= nums[33])) {
                int top;
                slotY3 = top = GameState.viewHeight - ScaledGraphics.height(tileStripA[nums[2]]);
                if (tileStripA[nums[0]] != null) {
                    top = top - ScaledGraphics.height(tileStripA[nums[0]]) + layer1Offset;
                }
                rowY4 = top;
                if (tileStripA[nums[14]] != null) {
                    top = top - ScaledGraphics.height(tileStripA[nums[14]]) + layer3Offset;
                }
                slotY2 = top;
                panelBottom = top;
                if (tileStripA[nums[1]] != null) {
                    rowY3 = rowY4 - ScaledGraphics.height(tileStripA[nums[1]]) + layer2Offset;
                }
                if (layoutId == nums[1]) {
                    // Layout nums[1] extends the sky fill to the bottom of the screen.
                    panelBottom = screenHeight;
                }
            }
        }
        int shift;
        // shift moves the rows down until the reference row (rowY4 for layouts nums[1]..nums[26],
        // otherwise rowY2) reaches nums[1]·viewHeight/nums[14]. For example, a line at 213 with
        // rowY2 at 200 gives 13. A negative result is replaced by nums[2].
        if ((layoutId >= nums[1]) && (layoutId <= nums[26])) {
            shift = nums[1] * GameState.viewHeight / nums[14] - rowY4;
        } else {
            shift = nums[1] * GameState.viewHeight / nums[14] - rowY2;
        }
        if (shift < 0) {
            shift = nums[2];
        }
        if (Config.mode == nums[37] && Config.mode == nums[38]) {
            slotY3 += shift;
        }
        // rowY4 is shifted only for layouts nums[1]..nums[22]; the rows below are shifted for
        // every layout.
        if ((layoutId >= nums[1]) && (layoutId <= nums[22])) {
            rowY4 += shift;
        }
        panelBottom += shift;
        rowYTop += shift;
        rowY2 += shift;
        rowY3 += shift;
        slotY2 += shift;
        // The overlay image and the two default particles are placed from the view width and the
        // shifted panelBottom.
        trackX = (nums[14] * GameState.viewWidth / nums[19]);
        baseY = (panelBottom / nums[14]);
        particleX = new int[nums[1]];
        particleY = new int[nums[1]];
        particleX[nums[2]] = (GameState.viewWidth / nums[14]);
        particleY[nums[2]] = (panelBottom / nums[1] - nums[24]);
        particleX[nums[0]] = (nums[1] * GameState.viewWidth / nums[14]);
        particleY[nums[0]] = (panelBottom / nums[1] + nums[24]);
        // Layout nums[1] uses nums[8] particles spread across the view instead of two.
        if (layoutId == nums[1]) {
            baseY = (panelBottom / nums[8]);
            particleX = new int[nums[8]];
            particleY = new int[nums[8]];
            particleX[nums[2]] = (GameState.viewWidth / nums[14]);
            particleY[nums[2]] = (panelBottom / nums[14] - nums[39]);
            particleX[nums[0]] = (nums[14] * GameState.viewWidth / nums[19]);
            particleY[nums[0]] = (panelBottom / nums[14] + nums[26]);
            particleX[nums[1]] = (GameState.viewWidth / nums[14] - nums[6]);
            particleY[nums[1]] = (panelBottom / nums[14] + nums[26]);
            particleX[nums[14]] = (GameState.viewWidth / nums[6]);
            particleY[nums[14]] = (panelBottom / nums[1] + nums[26]);
            particleX[nums[19]] = (nums[1] * GameState.viewWidth / nums[14] + nums[40]);
            particleY[nums[19]] = (panelBottom / nums[14] + nums[26]);
        }
        // These fixes run after the shift, so the shift does not move them.
        if (!skipIntro) {
            if (layoutId == nums[24]) {
                slotY3 = rowY4 = GameState.viewTop - nums[41];
            }
            if ((layoutId == nums[15]) && (tileStripA[nums[14]] != null)) {
                slotY2 = (rowY3 - ScaledGraphics.height(tileStripA[nums[14]]));
            }
            if ((layoutId == nums[25]) || (layoutId == nums[26])) {
                slotY2 = nums[2];
            }
        }
    }

    /**
     * Inclusive test against the camera rectangle with nums[53] extra pixels allowed below; the
     * left, right and top edges get no margin. drawSprites uses it to skip sprites outside the
     * view.
     */
    public static boolean isVisibleAt(int x, int y) {
        if (x < GameState.viewX) {
            return (nums[2] != 0);
        }
        if (x > GameState.viewX + GameState.viewWidth) {
            return (nums[2] != 0);
        }
        if (y < GameState.viewY) {
            return (nums[2] != 0);
        }
        if (y <= GameState.viewY + GameState.viewHeight + nums[53]) {
            return (nums[0] != 0);
        }
        return (nums[2] != 0);
    }

    /**
     * Handles action codes from MenuItem2 entries. Most cases read the popup text, call
     * clearSelections and send a request through ActionSender, and unknown codes do nothing. The
     * casts on data assume the type each code's item was built with.
     */
    @Override
    public final void handleMessage(int action, Object data) {
        switch (action) {
            // 1608 and 16081 send the same two fields and differ only in the byte flag, nums[2] or
            // nums[0].
            case 1608:
                ActionSender.instanceOf().sendPair(twoChoice.firstChoice.getText(), twoChoice.secondChoice.getText(), (byte) nums[2]);
                clearSelections();
                return;
            case 1700:
                ActionSender.instanceOf().sendShort((short) nums[13], singleChoice.choice.getText(), GameState.currentMapId);
                clearSelections();
                return;
            case 2024:
                ConfigLoader.instance.checkBuffer();
                return;
            case 8880:
                clearSelections();
                startScreen.enter();
                return;
            case 8881:
                TextUtil.openPlatformUrl((String) data);
                activeMenu = null;
                return;
            case 8882:
                activeMenu = null;
                return;
            // Reads args in the order showPrompt packs them: state as a Short, then the value as a
            // String.
            case 8883:
                {
                    ObjectList args = (ObjectList) data;
                    short state = ((Short) args.elementAt(nums[2])).shortValue();
                    TextUtil.showDialog((String) args.elementAt(nums[0]), state);
                    activeMenu = null;
                    return;
                }
            case 8884:
                clearSelections();
                secondMenu.enter();
                return;
            case 8885:
                GameMidlet.instance.notifyDestroyed();
                return;
            // Asks for confirmation first; only the Yes item, with action nums[54], moves on.
            case 8886:
                showWithButtons(StringTable.titleText, new MenuItem2(StringTable.yesLabel, instance, nums[54], null), new MenuItem2(StringTable.cancelLabel, instance, nums[12], null));
                return;
            case 8887:
                {
                    clearSelections();
                    int index = ((Integer) data).intValue();
                    ActionSender.instanceOf().setTarget(index);
                    return;
                }
            case 8888:
                {
                    int index = ((Integer) data).intValue();
                    ActionSender.instanceOf().setMode(index);
                    clearSelections();
                    return;
                }
            case 8889:
                {
                    String name = (String) data;
                    clearSelections();
                    ActionSender.instanceOf().selectName(name);
                    return;
                }
            case 8890:
                clearSelections();
                ActionSender.instanceOf().selectIndex(((Integer) data).intValue());
                return;
            case 8891:
                ActionSender.instanceOf().selectIndex(nums[2]);
                activeMenu = null;
                return;
            case 8899:
                AppConfig.retry();
                return;
            case 16081:
                ActionSender.instanceOf().sendPair(twoChoice.firstChoice.getText(), twoChoice.secondChoice.getText(), (byte) nums[0]);
                clearSelections();
                return;
            case 88810:
                {
                    int index = ((Integer) data).intValue();
                    clearSelections();
                    ActionSender.instanceOf().requestInfo(index);
                    return;
                }
            case 88811:
                clearSelections();
                ActionSender.instanceOf().cancelAll();
                return;
            case 88812:
                {
                    Unit unit = (Unit) data;
                    clearSelections();
                    ActionSender.instanceOf().selectName(unit.label);
                    return;
                }
            case 88813:
                {
                    clearSelections();
                    TrackedItem[] items = (TrackedItem[]) data;
                    ActionSender.instanceOf().addItems(items);
                    return;
                }
            case 88814:
                {
                    TrackedItem[] items = (TrackedItem[]) data;
                    clearSelections();
                    ActionSender.instanceOf().removeItems(items);
                    return;
                }
            case 88815:
                {
                    GameState.getInstance();
                    GameState.refresh();
                    return;
                }
            case 88816:
                ActionSender.instanceOf().sendFields(twoChoice.firstChoice.getText(), twoChoice.secondChoice.getText());
                clearSelections();
                return;
            case 88817:
                // The dialog choice uses the controller's template id, or nums[2] when there is no
                // controller.
                if (Unit.getInstance().controller != null) {
                    ActionSender.instanceOf().sendDialogChoice((byte) nums[2], Unit.getInstance().controller.template.templateId, listPainter.selectedIndex, nums[2]);
                    return;
                }
                ActionSender.instanceOf().sendDialogChoice((byte) nums[2], nums[2], listPainter.selectedIndex, nums[2]);
                return;
            case 88818:
                {
                    short maxZoom = ((Short) data).shortValue();
                    ActionSender.instanceOf().sendShortText(maxZoom, singleChoice.choice.getText());
                    clearSelections();
                    return;
                }
            case 88819:
                {
                    short heightIndex = ((Short) data).shortValue();
                    ActionSender.instanceOf().selectItem(heightIndex);
                    GameState.getInstance().updateView();
                    return;
                }
            case 88820:
                {
                    // With at most nums[0] lines the choice is sent at once. Otherwise the list
                    // shows one item for each trailing line, each carrying the selected index with
                    // action nums[55].
                    String[] statusLines = (String[]) data;
                    if (Unit.getInstance().controller == null) {
                        return;
                    }
                    Integer bannerIndex = new Integer(listPainter.selectedIndex);
                    if (statusLines.length <= nums[0]) {
                        SpeechBubble.create("", nums[0], Unit.getInstance().controller);
                        ActionSender.instanceOf().sendDialogChoice((byte) nums[2], Unit.getInstance().controller.template.templateId, bannerIndex.intValue(), nums[2]);
                        return;
                    }
                    ObjectList menuItems = new ObjectList();
                    for (int idx = nums[2]; idx < statusLines.length - nums[0]; ++idx) {
                        menuItems.addElement(new MenuItem2(statusLines[idx + nums[0]], instance, nums[55], bannerIndex));
                    }
                    listPainter.setItems(menuItems);
                    return;
                }
            case 88821:
                {
                    int choiceIndex = ((Integer) data).intValue();
                    SpeechBubble.create("", nums[0], Unit.getInstance().controller);
                    ActionSender.instanceOf().sendDialogChoice((byte) nums[2], Unit.getInstance().controller.template.templateId, choiceIndex, listPainter.selectedIndex);
                    return;
                }
            case 88822:
                {
                    SpeechBubble.create("", nums[0], Unit.getInstance().controller);
                    ActionSender.instanceOf().sendDialogChoice((byte) nums[2], Unit.getInstance().controller.template.templateId, listPainter.selectedIndex, nums[2]);
                    return;
                }
            // 88823 through 88828 show a fixed alert, each with a Close item.
            case 88823:
                showAlert(StringTable.lockedText);
                return;
            case 88824:
                showAlert(StringTable.unavailableText);
                return;
            case 88825:
                showAlert(StringTable.fullText);
                return;
            case 88826:
                showAlert(StringTable.deniedText);
                return;
            case 88827:
                showAlert(StringTable.waitText);
                return;
            case 88828:
                showAlert(StringTable.busyText);
                return;
            // Empty input sends nothing and leaves the popup open. Otherwise the text and the int
            // data are sent, and the loading box replaces the popup without clearSelections.
            case 88829:
                {
                    String choice;
                    if ((choice = singleChoice.choice.getText()).equals("")) {
                        return;
                    }
                    ActionSender.instanceOf().sendTimed(choice, ((Integer) data).intValue());
                    showWarning(StringTable.loadingText);
                    return;
                }
            case 88830:
                {
                    int index = ((Integer) data).intValue();
                    clearSelections();
                    ActionSender.instanceOf().acceptRequest(index);
                    return;
                }
            case 88831:
                {
                    int index = ((Integer) data).intValue();
                    clearSelections();
                    ActionSender.instanceOf().declineRequest(index);
                    return;
                }
            case 88832:
                {
                    String choice = singleChoice.choice.getText();
                    clearSelections();
                    if (!choice.equals("")) {
                        ActionSender.instanceOf().setName(choice);
                        return;
                    }
                    break;
                }
            // Accepts 0 up to dropTimer inclusive: with dropTimer 50, 50 is sent and 51 gets the
            // notice. Non-numeric text is ignored silently.
            case 88833:
                {
                    String choice = singleChoice.choice.getText();
                    clearSelections();
                    if (!choice.equals("")) {
                        try {
                            int amount = Integer.parseInt(choice);
                            if (Unit.getInstance().dropTimer >= amount && amount >= 0) {
                                ActionSender.instanceOf().sendAmount(amount);
                                return;
                            }
                            MessageQueue.enqueueStyled(StringTable.notEnoughText, nums[32], BitmapFont.fontBlue);
                            return;
                        } catch (Exception ignored) {
                            return;
                        }
                    }
                    break;
                }
            // Only positive counts are sent; zero, negative and non-numeric input are dropped
            // without a message.
            case 88834:
                {
                    String choice = singleChoice.choice.getText();
                    clearSelections();
                    if (!choice.equals("")) {
                        try {
                            int amount;
                            if ((amount = Integer.parseInt(choice)) <= 0) {
                                return;
                            }
                            ActionSender.instanceOf().sendCount(amount);
                            return;
                        } catch (Exception ignored) {
                            return;
                        }
                    }
                    break;
                }
            // Strict range: with countO 10, amounts 1 to 9 are sent and anything else triggers the
            // alert. The parse calls here are not inside a try.
            case 88835:
                {
                    int itemIndex = Integer.parseInt((String) data);
                    int amount = Integer.parseInt(singleChoice.choice.getText());
                    activeMenu = null;
                    if (amount > 0 && amount < Unit.getInstance().slots[itemIndex].countO) {
                        ActionSender.instanceOf().sendItemAmount(itemIndex, amount);
                        return;
                    }
                    showAlert(StringTable.amountOutOfRangeText);
                    return;
                }
            // Shortens the code field to nums[22] characters; the next clearSelections restores
            // the limit to nums[49].
            case 88836:
                singleChoice.choice.setMaxLength(nums[22]);
                singleChoice.show(StringTable.enterCodeText, new MenuItem2(StringTable.confirmLabel, instance, nums[56], null), nums[0]);
                return;
            case 88837:
                {
                    String text = singleChoice.choice.getText();
                    clearSelections();
                    try {
                        ActionSender.instanceOf().sendId(Integer.parseInt(text.trim()));
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                }
            // Both fields need at least nums[22] characters and values of at least nums[57]. Each
            // failure has its own alert: too short, too small, or not a number.
            case 88838:
                {
                    String width = twoChoice.firstChoice.getText().trim();
                    String height = twoChoice.secondChoice.getText().trim();
                    clearSelections();
                    if (width.length() >= nums[22] && height.length() >= nums[22]) {
                        try {
                            int w = Integer.parseInt(width);
                            int h = Integer.parseInt(height);
                            if (w >= nums[57] && h >= nums[57]) {
                                ActionSender.instanceOf().sendNumberPair(w, h);
                                return;
                            }
                            showAlert(StringTable.valueTooSmallText);
                            return;
                        } catch (Exception e) {
                            showAlert(StringTable.invalidNumberText);
                            return;
                        }
                    }
                    showAlert(StringTable.inputTooShortText);
                    return;
                }
            // Only checks that the text parses, then asks for confirmation and passes the original
            // text on as that action's data.
            case 88839:
                {
                    String choice = singleChoice.choice.getText();
                    clearSelections();
                    try {
                        Integer.parseInt(choice);
                        showTwoButtons(StringTable.confirmAmountText, nums[58], choice, nums[12], null);
                        return;
                    } catch (Exception ignored) {
                        MessageQueue.enqueueStyled(StringTable.invalidAmountText, nums[32], BitmapFont.fontBlue);
                        return;
                    }
                }
            case 88840:
                {
                    Unit unit = (Unit) data;
                    clearSelections();
                    ActionSender.instanceOf().addFriend(unit.label);
                    return;
                }
            case 88841:
                {
                    Unit unit = (Unit) data;
                    clearSelections();
                    ActionSender.instanceOf().removeFriend(unit.label);
                    return;
                }
            case 88842:
                ActionSender.instanceOf().requestList();
                return;
            case 88843:
                {
                    String choice = singleChoice.choice.getText();
                    clearSelections();
                    if (choice.equals("")) {
                        showAlert(StringTable.emptyInputText);
                        return;
                    }
                    ActionSender.instanceOf().sendText(choice);
                    return;
                }
            case 888181:
                {
                    short state = ((Short) data).shortValue();
                    ActionSender.instanceOf().submitShortText(state, singleChoice.choice.getText());
                    clearSelections();
                    return;
                }
            // Length is checked before parsing, so short input gets the too-short alert even when
            // it is a valid number.
            case 888361:
                {
                    String choice = singleChoice.choice.getText();
                    clearSelections();
                    if ((choice.length() >= nums[22]) && (!choice.equals(""))) {
                        try {
                            ActionSender.instanceOf().sendCode(Integer.parseInt(choice));
                            return;
                        } catch (Exception e) {
                            showAlert(StringTable.invalidNumberText);
                            return;
                        }
                    }
                    showAlert(StringTable.inputTooShortText);
                    return;
                }
            case 888391:
                try {
                    clearSelections();
                    int amount = Integer.parseInt((String) data);
                    ActionSender.instanceOf().sendChoice(amount);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 2042001:
                ConfigLoader.instance.register();
                return;
            case 2042002:
                activeMenu = null;
                // The screens are rebuilt before the resource screen is entered and resumed.
                resetScreen();
                ResourceScreen.getInstance().enter();
                ResourceScreen.getInstance().resume();
                return;
            default:
                break;
        }
    }

    // Unpacks the number table, four chars per int
    private static void decodeTable() {
        // Characters are combined big-endian, so chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
        // Characters left over beyond a multiple of four are ignored; a length of 10 yields 2
        // entries.
        String s = digitsTable;
        int count = s.length() / 4;
        nums = new int[count];
        for (int i = 0; i < count; ++i) {
            nums[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3));
        }
    }

    /**
     * Advances each active sprite one frame: its state grows by nums[0] and returns to the idle
     * value at nums[8], matching frameBuf's second dimension, which drawSprites indexes by state.
     * Sprite 0 moves x by -nums[0] and the other by +nums[0], and both move y by -nums[0].
     */
    public final void updateSprites() {
        if (!skipIntro) {
            for (int i = nums[2]; i < nums[1]; ++i) {
                if (spriteState[i] != nums[9]) {
                    spriteState[i] += nums[0];
                    if (spriteState[i] >= nums[8]) {
                        spriteState[i] = nums[9];
                    }
                    if (i == 0) {
                        spriteX[i] -= nums[0];
                    } else {
                        spriteX[i] += nums[0];
                    }
                    spriteY[i] -= nums[0];
                }
            }
        }
    }

    /**
     * Index nums[0] uses the slot at nums[2], and any other index uses the slot at nums[0]. A busy
     * slot refuses the spawn instead of restarting it.
     */
    public final boolean spawnSprite(int index, int x, int y) {
        if (skipIntro) {
            return (nums[2] != 0);
        }
        int slot = index == nums[0] ? nums[2] : nums[0];
        if (spriteState[slot] != nums[9]) {
            return (nums[2] != 0);
        }
        spriteState[slot] = nums[2];
        spriteX[slot] = x;
        spriteY[slot] = y;
        return (nums[0] != 0);
    }

    @Override
    protected final void onPointerDragged(int x, int y) {
        // Once the pointer has moved nums[15] or more from the press point on either axis, the
        // gesture no longer counts as stationary.
        if ((TrigUtil.absValue(x - pressStartX) >= nums[15]) || (TrigUtil.absValue(y - pressStartY) >= nums[15])) {
            stationary = (nums[2] != 0);
        }
        pointerX = x;
        pointerY = y;
        // The ring index wraps to nums[2] after it passes nums[14], and each drag adds a fresh
        // Stats entry at that position.
        if ((hitCount += nums[0]) > nums[14]) {
            hitCount = nums[2];
        }
        hitHistory[hitCount] = new Stats(x, y);
    }

    /**
     * Same box as showError; paint calls this every frame while a countdown or disconnect message
     * applies.
     */
    public static void showMessage(String text) {
        messageBox.countdown = nums[49];
        messageBox.show(text, null, null, null);
        activeMenu = messageBox;
        messageBox.hasHeader = (nums[0] != 0);
    }

    /**
     * Draws the frame that matches each active sprite's state, and only when isVisibleAt passes
     * for its position.
     */
    public final void drawSprites(ScaledGraphics g) {
        if (!skipIntro) {
            for (int i = nums[2]; i < nums[1]; ++i) {
                if ((spriteState[i] != nums[9]) && (isVisibleAt(spriteX[i], spriteY[i]))) {
                    g.drawImage(frameBuf[i][spriteState[i]], spriteX[i], spriteY[i], nums[14]);
                }
            }
        }
    }

    /**
     * Sets the box countdown to nums[2] and adds a Back item mapped to nums[50], unlike the
     * message-only variants.
     */
    public static void showInfo(String text) {
        messageBox.countdown = nums[2];
        messageBox.show(text, null, new MenuItem2(StringTable.backLabel, instance, nums[50], null), null);
        activeMenu = messageBox;
        messageBox.hasHeader = (nums[0] != 0);
    }

    /**
     * With the strips gone, drawBackground falls back to the plain fillColor fill until setLayout
     * loads them again.
     */
    public static void clearTiles() {
        tileStripA = null;
        overlayTile = null;
        overlayImg = null;
    }

    /**
     * The item goes in the middle position, with both side positions empty.
     */
    public static void showWithChoices(String text, MenuItem2 item) {
        messageBox.show(text, null, item, null);
        activeMenu = messageBox;
    }

    /**
     * Digit images are named digitPrefix + i + pathSuffix, and both slots start at the nums[9]
     * free value that tryAllocSlot looks for.
     */
    private static void loadDigits() {
        if (!skipIntro) {
            digitImages = new Image[nums[14]];
            for (int i = nums[2]; i < nums[14]; ++i) {
                digitImages[i] = loadImage(digitPrefix + i + pathSuffix);
            }
            slotX = new int[nums[1]];
            slotY = new int[nums[1]];
            (slotState = new int[nums[1]])[nums[2]] = slotState[nums[0]] = nums[9];
        }
    }

    /**
     * The payload is every byte except the last two. Each byte is XORed with index·13 and a key
     * byte, minus a second key byte, and masked to 8 bits. Any checksum mismatch or decoding
     * failure returns an empty string instead of throwing.
     */
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] key = {};
        for (int idx = 0; idx < length; ++idx) {
            result[idx] = (byte) ((data[idx] & 0xFF ^ idx * 13 & 0xFF ^ key[idx * 7 + 3 & 0xF] & 0xFF) - (key[idx & 0xF] & 0xFF)
                    & 0xFF);
        }
        // The last two bytes hold a checksum of the decoded text
        int checksum = 0;
        for (int idx = 0; idx < length; ++idx) {
            // A rolling checksum times 31, kept to 16 bits: decoded bytes 1, 2 give 1·31 + 2 = 33,
            // so the trailer must be 0x00, 0x21.
            checksum = checksum * 31 + (result[idx] & 0xFF) & 0xFFFF;
        }
        if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception localException) {
            return "";
        }
    }

    /**
     * Shows the text with a Close item mapped to action nums[12].
     */
    public static void showAlert(String text) {
        messageBox.show(text, null, new MenuItem2(StringTable.closeLabel, instance, nums[12], null), null);
        activeMenu = messageBox;
    }

    /**
     * Like isPointInRect, but it adds the camera offset, so the rectangle is given in world
     * coordinates.
     */
    public static boolean isHitBox(int x, int y, int width, int height) {
        int pointX = pointerX + GameState.viewX;
        int pointY = GameState.viewY + pointerY;
        if ((!pointerDown) && (!pointerHeld)) {
            return (nums[2] != 0);
        }
        if (pointX >= x && pointX <= x + width && pointY >= y && pointY <= y + height) {
            return (nums[0] != 0);
        }
        return (nums[2] != 0);
    }

    /**
     * Tests the raw screen-space pointer against an inclusive rectangle, the same way
     * isPointerInside does.
     */
    public static boolean isPointerInBox(int x, int y, int width, int height) {
        if ((!pointerDown) && (!pointerHeld)) {
            return (nums[2] != 0);
        }
        if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
            return (nums[0] != 0);
        }
        return (nums[2] != 0);
    }

    @Override
    public final void onKeyPressed(int key) {
        // Any key press counts as input for isIdle and for the idle exit in run.
        lastInputMillis = System.currentTimeMillis();
        // lastKey is recorded only for keys in nums[37]..nums[42] or nums[43]..nums[44], or one of
        // three single codes.
        if (((key >= nums[37]) && (key <= nums[42])) || ((key >= nums[43]) && (key <= nums[44])) || (key == nums[15]) || (key == nums[24]) || (key == nums[33]) || (key == nums[45])) {
            lastKey = key;
        }
        // An open menu swallows the key: currentScreen and the key arrays are left alone, and
        // lastKey is reset.
        if (activeMenu != null) {
            activeMenu.setKeyState(key);
            lastKey = nums[2];
            return;
        }
        // The screen receives every key before the key slots are updated.
        currentScreen.onEvent(key);
        switch (key) {
            case -39:
            case -2:
                if (currentScreen instanceof GameState) {
                    Unit.getInstance();
                }
                keyStates[nums[24]] = (nums[0] != 0);
                keyHeld[nums[24]] = (nums[0] != 0);
                return;
            case -38:
            case -1:
                if (currentScreen instanceof GameState) {
                    Unit.getInstance();
                }
                keyStates[nums[1]] = (nums[0] != 0);
                keyHeld[nums[1]] = (nums[0] != 0);
                return;
            case -22:
            case -7:
                keyStates[nums[33]] = (nums[0] != 0);
                keyHeld[nums[33]] = (nums[0] != 0);
                return;
            case -21:
            case -6:
                keyStates[nums[26]] = (nums[0] != 0);
                keyHeld[nums[26]] = (nums[0] != 0);
                return;
            case -5:
            case 10:
                // Fire goes to ScreenController while it is active. Otherwise, unless actions are
                // locked, the unit heads for its focus target's tile before the fire slot is set.
                if (ScreenController.getInstance().active) {
                    ScreenController.getInstance().handleMessage(nums[46], null);
                    return;
                }
                if (currentScreen instanceof GameState) {
                    Unit.getInstance();
                }
                if ((!GameState.isActionLocked()) && (Unit.getInstance().focusTarget != null)) {
                    Unit.moveTo(Unit.getInstance().focusTarget.tileX, Unit.getInstance().focusTarget.tileY);
                }
                keyStates[nums[8]] = (nums[0] != 0);
                keyHeld[nums[8]] = (nums[0] != 0);
                return;
            case -4:
                if (currentScreen instanceof GameState) {
                    Unit.getInstance();
                }
                keyStates[nums[22]] = (nums[0] != 0);
                keyHeld[nums[22]] = (nums[0] != 0);
                return;
            case -3:
                if (currentScreen instanceof GameState) {
                    Unit.getInstance();
                }
                keyStates[nums[19]] = (nums[0] != 0);
                keyHeld[nums[19]] = (nums[0] != 0);
                return;
            case Canvas.KEY_POUND:
                keyStates[nums[25]] = (nums[0] != 0);
                keyHeld[nums[25]] = (nums[0] != 0);
                return;
            case Canvas.KEY_STAR:
                keyStates[nums[15]] = (nums[0] != 0);
                keyHeld[nums[15]] = (nums[0] != 0);
                return;
            case Canvas.KEY_NUM0:
                keyStates[nums[2]] = (nums[0] != 0);
                keyHeld[nums[2]] = (nums[0] != 0);
                return;
            case Canvas.KEY_NUM1:
                // Keypad 1 and 3 skip the actionLocked check that 2, 4, 5, 6 and 8 have.
                if ((currentScreen == GameState.gameScreen) && (gameEnabled) && (!ScreenController.getInstance().active)) {
                    keyStates[nums[0]] = (nums[0] != 0);
                    keyHeld[nums[0]] = (nums[0] != 0);
                }
                return;
            case Canvas.KEY_NUM2:
                if ((currentScreen == GameState.gameScreen) && (gameEnabled) && (!ScreenController.getInstance().active) && (!GameState.actionLocked)) {
                    keyStates[nums[1]] = (nums[0] != 0);
                    keyHeld[nums[1]] = (nums[0] != 0);
                }
                return;
            case Canvas.KEY_NUM3:
                if ((currentScreen == GameState.gameScreen) && (gameEnabled) && (!ScreenController.getInstance().active)) {
                    keyStates[nums[14]] = (nums[0] != 0);
                    keyHeld[nums[14]] = (nums[0] != 0);
                }
                return;
            case Canvas.KEY_NUM4:
                if ((currentScreen == GameState.gameScreen) && (gameEnabled) && (!ScreenController.getInstance().active) && (!GameState.actionLocked)) {
                    keyStates[nums[19]] = (nums[0] != 0);
                    keyHeld[nums[19]] = (nums[0] != 0);
                }
                return;
            case Canvas.KEY_NUM5:
                if ((currentScreen == GameState.gameScreen) && (gameEnabled) && (!ScreenController.getInstance().active) && (!GameState.actionLocked)) {
                    keyStates[nums[8]] = (nums[0] != 0);
                    keyHeld[nums[8]] = (nums[0] != 0);
                }
                break;
            case Canvas.KEY_NUM6:
                if ((currentScreen == GameState.gameScreen) && (gameEnabled) && (!ScreenController.getInstance().active) && (!GameState.actionLocked)) {
                    keyStates[nums[22]] = (nums[0] != 0);
                    keyHeld[nums[22]] = (nums[0] != 0);
                }
                return;
            case Canvas.KEY_NUM7:
                keyStates[nums[16]] = (nums[0] != 0);
                keyHeld[nums[16]] = (nums[0] != 0);
                return;
            case Canvas.KEY_NUM8:
                if ((currentScreen == GameState.gameScreen) && (gameEnabled) && (!ScreenController.getInstance().active) && (!GameState.actionLocked)) {
                    keyStates[nums[24]] = (nums[0] != 0);
                    keyHeld[nums[24]] = (nums[0] != 0);
                }
                return;
            case Canvas.KEY_NUM9:
                keyStates[nums[35]] = (nums[0] != 0);
                keyHeld[nums[35]] = (nums[0] != 0);
                return;
            default:
                break;
        }
    }

    public void resetGame() {
        // The flag is reset first, so a failure below is printed once instead of being retried on
        // every pass of run.
        needsReset = (nums[2] != 0);
        secondMenu.enter();
        try {
            Unit.resetAll();
            GameState.resetWorld();
            GameState.resetCamera();
            clearSelections();
            TextBanner.reset();
            GameState.setLoading(nums[0] != 0);
            GameState.viewX = nums[13];
            // setLayout runs after the camera reset and after viewX is set, since it reads the
            // view geometry.
            setLayout(Config.colorSeed);
            GameState.npcs.removeAllElements();
            GameState.creatures.removeAllElements();
            GameState.movers.removeAllElements();
            GameState.entities.removeAllElements();
            Unit.instance = null;
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static boolean isPointerInside(int x, int y, int width, int height) {
        if ((!pointerDown) && (!pointerHeld)) {
            return (nums[2] != 0);
        }
        if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
            return (nums[0] != 0);
        }
        return (nums[2] != 0);
    }

    /**
     * True once 800 ms have passed since the last key or pointer press; input at 10,000 ms makes
     * it idle from 10,800 ms.
     */
    public static boolean isIdle() {
        if (System.currentTimeMillis() - lastInputMillis >= 800L) {
            return (nums[0] != 0);
        }
        return (nums[2] != 0);
    }

    /**
     * Shows the text with a Back item mapped to nums[12] and marks the box as having a header.
     */
    public static void showWarning(String text) {
        messageBox.show(text, null, new MenuItem2(StringTable.backLabel, instance, nums[12], null), null);
        activeMenu = messageBox;
        messageBox.hasHeader = (nums[0] != 0);
    }

    @Override
    protected final void onPointerPressed(int x, int y) {
        // The press records its start point, which onPointerDragged measures against for the
        // stationary threshold.
        pointerDown = (nums[0] != 0);
        stationary = (nums[0] != 0);
        lastInputMillis = System.currentTimeMillis();
        pressStartX = x;
        pressStartY = y;
        pointerX = x;
        pointerY = y;
    }

    public static void connectToServer(int unused) {
        // The URL is connectionPrefix + startUrl + ":" + appId. When debugEnabled is set, the
        // suffix depends on logToggle.
        String url = connectionPrefix + GameMidlet.startUrl + ":" + GameMidlet.appId;
        if (debugEnabled) {
            if (!logToggle) {
                url = url + suffixWhenOff;
            } else {
                url = url + suffixWhenOn;
            }
        }
        ConnectionManager.getInstance().connect(url);
    }

    private static void drawOverlayBar(ScaledGraphics g) {
        // This runs at the end of paint, after the menus, so the bar is drawn on top of everything
        // else.
        if (!showHud) {
            return;
        }
        GameState.drawOverlay(g);
        // Scrolls the ticker when its text is wider than the screen
        if (BitmapFont.fontHuge.measureWidth(StringTable.tickerText) > screenWidth && (showHudTimer -= nums[0]) < nums[47]) {
            showHudTimer = screenWidth;
        }
        // The bar is nums[23] tall with the text at nums[32] past the offset; the footer image is
        // drawn last, over the text.
        g.setColor(nums[2]);
        g.fillRect(nums[2], nums[2], screenWidth, nums[23]);
        BitmapFont.fontHuge.drawString(g, StringTable.tickerText, showHudTimer + nums[32], nums[14], nums[2]);
        g.drawImage(footerImage, nums[2], nums[2], nums[2]);
    }
}
