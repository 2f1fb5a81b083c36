/*
 * Full-screen game canvas that owns the frame loop, the input state and the shared dialog overlay.
 * The static initializer unpacks opcodeTable and the string fields. The constructor measures the
 * display, loads images and prepares layout, and startThread then runs run(), which advances
 * timers and screens each pass and calls repaint, so paint draws gameMenu, the status bar, any
 * overlay and the banner. Key and pointer callbacks fill static arrays and flags that the hit
 * tests and other screens read. Dialog helpers reuse dialogQueue through currentScreen, their
 * buttons route action codes back to onEvent, and setLevel prepares the parallax layers that
 * renderHud draws.
 */
package app.strings;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Callback so every Button built with instance or this sends its action code and object
 * to onEvent, and Runnable so startThread can run the frame loop on a thread of its own. Nearly
 * all state is static, so the object returned by getInstance and other screens share it directly.
 */
public final class GameScreen extends InputScreen implements Callback, Runnable
{
  /**
   * Menu that receives updates and painting when no currentScreen is set; onEvent reads its
   * selectedIndex when sending replies, and case 88820 fills it with buttons.
   */
  public static ItemMenu textInput;
  
  /**
   * Assigned in the constructor before the renderer and panels are built. The static dialog
   * helpers hand it to Button as the event receiver, so they depend on the constructor having run.
   */
  public static GameScreen instance;
  
  public static Image bannerImage;
  
  public static Image extraImage;
  
  public static Image[] cursorImages;
  
  /**
   * Loaded by initBuffers, one image per index below opcodeTable[14], and only while noPointer is
   * off.
   */
  private static Image[] iconImages;
  
  public static MenuPanel menuPanel;
  
  public static StartScreen startScreen;
  
  public static UiPainter renderer;
  
  /**
   * Single-field input panel whose option text is read by the single-value actions in onEvent;
   * created in initScreens.
   */
  public static MessagePanel inputScreen;
  
  /**
   * Two-field panel whose optionA and optionB texts are sent together by the pair actions in
   * onEvent.
   */
  public static ShopPanel shopState;
  
  public static OptionScreen optionScreen;
  
  public static ListPanel listScreen;
  
  private static InfoPanel infoPanel;
  
  /**
   * The one TextPanel behind every dialog helper. Each helper calls setLayout with new text and
   * buttons and points currentScreen at it, so a new dialog replaces whatever it was showing
   * instead of stacking.
   */
  public static TextPanel dialogQueue;
  
  public static Image[] digitImages;
  
  /**
   * Reused on every paint; paint swaps in the platform Graphics before drawing anything.
   */
  private ScaledGraphics canvasGraphics = new ScaledGraphics();
  
  /**
   * Selects colours, layer images and the layout rules in setLevel and the drawing branch in
   * renderHud; it starts at opcodeTable[9].
   */
  public static int currentLevel;
  
  /**
   * Animation frames, one row per slot and one column per frame (opcodeTable[8] columns);
   * renderTiles indexes it with slotIndex.
   */
  private static Image[][] tileGrid;
  
  /**
   * Current frame per slot. The value opcodeTable[9] marks a free slot: handlePointerSlot requires
   * it, and advanceTiles writes it back after the last frame.
   */
  private int[] slotIndex;
  
  /**
   * Horizontal position per slot; advanceTiles moves the slot at index 0 one way and the other
   * slot the opposite way.
   */
  private int[] slotX;
  
  /**
   * Vertical position per slot; advanceTiles changes it by opcodeTable[0] on every step of an
   * active slot.
   */
  private int[] tileY;
  
  /**
   * Active layout. run drives its onHide and handleInput and paint draws it first; keyPressed
   * calls gameMenu.onKey whenever currentScreen is null, so it has to be set before key input
   * arrives.
   */
  public static Layout gameMenu;
  
  /**
   * Overlay that takes key input ahead of gameMenu and is painted above it; null means no overlay.
   */
  public static Screen currentScreen;
  
  /**
   * Parallax layer images for the current level, loaded by setLevel. An entry stays null when the
   * level lists no image for that layer or the load failed, and renderHud tests each before
   * drawing.
   */
  private static Image[] sideImages;
  
  /**
   * Measured width per layer, used by renderHud as both the repeat step and the wrap modulus; it
   * stays zero for layers without an image.
   */
  private static int[] sideWidths;
  
  private static Image overlayImage;
  
  private static Image overlayBottom;
  
  private static Image cornerImage;
  
  /**
   * Horizontal position per drifting overlay copy, moved by updateAnimation; columnOffsets holds
   * the matching vertical position at the same index.
   */
  private static int[] overlayXs;
  
  private static int[] columnOffsets;
  
  /**
   * Two claimable entries for claimTicket, where opcodeTable[9] means free; ticketFlags and
   * scoreTable keep the two values given when an entry is claimed.
   */
  private static int[] flagTable;
  
  private static int[] ticketFlags;
  
  private static int[] scoreTable;
  
  /**
   * The frame loop in run continues while this is set; run sets it before entering the loop.
   */
  private static boolean running;
  
  /**
   * Result of the platform property prefix test in the constructor; notifyKey adds a sound suffix
   * to its connect string only when it is set.
   */
  private static boolean propertyMatched;
  
  /**
   * Set by setLevel once the layer positions are computed; renderHud draws layers only while it is
   * set.
   */
  private static boolean backgroundReady;
  
  public static int screenWidth;
  
  public static int screenHeight;
  
  /**
   * Half sizes come from dividing by opcodeTable[1], both here and in initScreens.
   */
  public static int halfWidth;
  
  public static int halfHeight;
  
  public static int digitWidth;
  
  public static int digitHeight;
  
  /**
   * Last pointer position in screen coordinates, written by press, drag and release.
   */
  public static int pointerX;
  
  public static int pointerY;
  
  /**
   * Press position; pointerDragged compares against it to decide whether the gesture still counts
   * as a tap.
   */
  public static int pointerStartX;
  
  public static int pointerStartY;
  
  /**
   * Set on press and cleared on release; the hit tests accept a pointer that is down or has just
   * been released.
   */
  public static boolean pointerInside;
  
  /**
   * Set on release and cleared by resetFlags, so a release stays visible to hit tests until the
   * flags are reset.
   */
  public static boolean pointerUp;
  
  /**
   * Set on press and cleared once a drag moves opcodeTable[15] or more on either axis.
   */
  public static boolean pointerTap;
  
  public static boolean bannerActive;
  
  public static boolean bannerVisible;
  
  /**
   * Written by keyReleased for the keys whose release is reported; not read in this class.
   */
  private static boolean[] releasedKeys;
  
  /**
   * Per-press key flags written by keyPressed and cleared by resetFlags, unlike keyHeld, which
   * also follows releases.
   */
  public static boolean[] keyStates;
  
  /**
   * Held state per key slot: keyPressed sets it, keyReleased and clearCells reset it.
   */
  public static boolean[] keyHeld;
  
  private static int pointerHistoryIndex;
  
  /**
   * Ring of recent drag positions; pointerHistoryIndex chooses the entry written next.
   */
  private static Counter[] pointerHistory;
  
  public static long lastTickMillis;
  
  /**
   * Time of the last key or pointer press. run uses it for the idle exit on the start screen and
   * wasRecentlyTouched compares against it.
   */
  private static long lastInputMillis;
  
  /**
   * Written only when run checks an active countdown.
   */
  public static long nowMillis;
  
  /**
   * Incremented once per loop pass and wrapped after opcodeTable[11]; it sets the phase for
   * blinking, overlay drift and frame selection.
   */
  public static int frameCounter;
  
  public static int lastKeyCode;
  
  /**
   * Decremented by one per 1000 ms by run; while it is positive paint shows a countdown notice.
   */
  public static int countdown;
  
  /**
   * Decremented once per loop pass while it is positive.
   */
  public static int comboTimer;
  
  /**
   * Counted down by tickTimer while flashActive is set; going negative ends the flash.
   */
  public static int pendingTimer;
  
  public static volatile int redrawCounter;
  
  public static boolean hasPointerEvents;
  
  /**
   * Gates the number keys that feed keyHeld and keyStates while World is the active layout.
   */
  public static boolean hudVisible;
  
  public static boolean rightSoftEnabled;
  
  /**
   * Set by pauseGame; run calls endRound on the loop thread when it sees it, and endRound clears
   * it first.
   */
  private boolean helpRequested;
  
  /**
   * Timestamps of the last pulse and flash raise, checked against 780 ms and 7800 ms in run.
   */
  private static long lastPulseMillis;
  
  private static long lastFlashMillis;
  
  // Never equal to itself being different; the checks using it do nothing
  private static int opcodeCheck;
  
  // Numeric constants unpacked from encodedOpcodes
  private static int[] opcodeTable;
  
  /**
   * These string fields are filled once by initEncodedStrings through decodeString; an entry ends
   * up empty when its stored checksum does not match.
   */
  private static String encodedPropKey;
  
  private static String encodedPrefix;
  
  private static String encodedPathA;
  
  private static String encodedSuffix;
  
  private static String encodedCornerPath;
  
  private static String encodedDigitPath;
  
  private static String encodedDevicePath;
  
  private static String encodedTitlePrefix;
  
  private static String encodedSpecialPath;
  
  private static String encodedSuffixOn;
  
  private static String encodedSuffixOff;
  
  private static String encodedStatusText;
  
  private static String encodedTilePath;
  
  private static String encodedSidePath;
  
  private static String encodedSidePath2;
  
  private static String encodedOverlayPath;
  
  private static String encodedOverlayBottomPath;
  
  private static String encodedMarkerPath;
  
  private static String encodedMarkerBottomPath;
  
  private static String encodedPlatformValue;
  
  private static String encodedPlatformKey;
  
  private static String encodedCountPrefix;
  
  private static String encodedDefaultText;
  
  private static String encodedSeparatorA;
  
  private static String encodedSeparatorB;
  
  private static String encodedLogPrefix;
  
  private static String encodedPathB;
  
  private static String encodedPathC;
  
  private static String encodedIconPath;
  
  private static String encodedOpcodes;
  
  public static boolean noPointer;
  
  public static boolean blinkFlag;
  
  /**
   * pulseFlag and flashFlag are raised by run on fixed intervals and reset on the following pass.
   */
  public static boolean pulseFlag;
  
  public static boolean flashFlag;
  
  /**
   * Selects the blinking full-view fill in renderHud; tickTimer ends it once pendingTimer runs
   * out.
   */
  public static boolean flashActive;
  
  /**
   * While set, run skips gameMenu.onHide and paint skips gameMenu.paint.
   */
  public static boolean screenBusy;
  
  /**
   * Set by setTitleText; paint shows it, or the titleLine and subtitleLine split from it with the
   * countdown in between.
   */
  public static String playerName;
  
  private static String titleLine;
  
  private static String subtitleLine;
  
  /**
   * Background colour of the current level, taken from Constants.backgroundColors in setLevel.
   */
  private static int fillColor;
  
  /**
   * Right shift per layer applied to World.viewX in renderHud; a shift of s scrolls that layer at
   * 1/2^s of the camera speed.
   */
  private static int[] shiftTable;
  
  /**
   * These y positions are computed by setLevel and read by renderHud as the top edge of each layer
   * row.
   */
  private static int bottomY;
  
  private static int frameSlot;
  
  private static int labelY;
  
  private static int hintY;
  
  private static int badgeY;
  
  private static int footerY;
  
  private static int poseIndex;
  
  /**
   * stripOffset and counterHold place overlayBottom.
   */
  private static int stripOffset;
  
  private static int counterHold;
  
  /**
   * Horizontal start of the banner text, decremented by renderBanner when the text is wider than
   * the screen.
   */
  private static int bannerOffset;
  
  public static boolean touchEnabled;
  
  public static boolean soundOn;
  
  public static boolean gameFlag;
  
  static
  {
    // Must come first: initOpcodes reads encodedOpcodes, and every later line here indexes
    // opcodeTable.
    initEncodedStrings();
    initOpcodes();
    noPointer = opcodeTable[2] != 0;
    hudVisible = opcodeTable[0] != 0;
    soundOn = opcodeTable[0] != 0;
    flashActive = opcodeTable[2] != 0;
    touchEnabled = opcodeTable[2] != 0;
    // All three key arrays share the length opcodeTable[28], which resetFlags and clearCells also
    // use as their loop bound.
    keyStates = new boolean[opcodeTable[28]];
    releasedKeys = new boolean[opcodeTable[28]];
    keyHeld = new boolean[opcodeTable[28]];
    // Its length is opcodeTable[19], while pointerDragged wraps its index after it passes
    // opcodeTable[14], so opcodeTable[14] has to stay below this length.
    pointerHistory = new Counter[opcodeTable[19]];
    textInput = new ItemMenu();
    new ElementList();
    pointerHistoryIndex = opcodeTable[2];
    digitImages = new Image[opcodeTable[1]];
    currentLevel = opcodeTable[9];
    lastInputMillis = 0L;
    new ElementList();
    bannerVisible = opcodeTable[2] != 0;
    bannerActive = opcodeTable[2] != 0;
    // screenWidth still holds its default here because it is measured only in the constructor and
    // initScreens; renderBanner replaces this value with the real width when the banner first
    // wraps.
    bannerOffset = screenWidth;
  }
    
  public GameScreen()
  {
    // Full-screen mode and the handler are set first, so the sizes read next are taken after the
    // mode change.
    MainScreen.display.setFullScreenMode(opcodeTable[0] != 0);
    MainScreen.display.setHandler(this);
    screenWidth = MainScreen.display.getScaledWidth();
    screenHeight = MainScreen.display.getScaledHeight();
    halfWidth = screenWidth / opcodeTable[1];
    halfHeight = screenHeight / opcodeTable[1];
    // The test passes only when the property value starts with encodedPrefix (indexOf returns 0).
    propertyMatched = System.getProperty(encodedPropKey).indexOf(encodedPrefix) == 0 ? (opcodeTable[0] & 1) != 0 : (opcodeTable[2] & 1) != 0;
    // On pointer devices, width thresholds pick flags: blinkFlag from opcodeTable[3] up, and
    // exactly one of hasPointerEvents (below opcodeTable[4]) or rightSoftEnabled (opcodeTable[4]
    // or more).
    if (MainScreen.display.hasPointerEvents())
    {
        touchEnabled = opcodeTable[0] != 0;
        if (screenWidth >= opcodeTable[3])
        {
            blinkFlag = opcodeTable[0] != 0;
        }
        if (screenWidth < opcodeTable[4])
        {
            hasPointerEvents = opcodeTable[0] != 0;
        }
        if (screenWidth >= opcodeTable[4])
        {
            rightSoftEnabled = opcodeTable[0] != 0;
        }
        gameFlag = checkSystemProperty();
    }
    // Created before OptionScreen and the loaders below, since any of them may show a dialog
    // through it.
    dialogQueue = new TextPanel();
    // Screens at most opcodeTable[5] high get smaller bar and item heights before OptionScreen and
    // Layout read them.
    if (screenHeight <= opcodeTable[5])
    {
      UiPainter.barHeightOverride = opcodeTable[6];
      Layout.itemHeight = opcodeTable[7];
    }
    optionScreen = new OptionScreen();

    // Assigned before the renderer and panels, because Buttons and the static dialog helpers take
    // instance as their receiver.
    instance = this;
    // Asks for a collection before the bulk image loading that follows.
    System.gc();
    
    renderer = new UiPainter();
    if (!noPointer)
    {
      // The null check means the frames load only once, even if another GameScreen is built. Each
      // name is encodedPathA plus row plus column plus encodedSuffix, so row 1, column 3 loads
      // encodedPathA + "13" + encodedSuffix.
      if (tileGrid == null)
      {
        tileGrid = new Image[opcodeTable[1]][opcodeTable[8]];
        for (int i = opcodeTable[2]; i < opcodeTable[1]; i++)
        {
          for (int j = opcodeTable[2]; j < opcodeTable[8]; j++)
          {
            Image img = loadImage(new StringBuilder(encodedPathA).append(i).append(j).append(encodedSuffix).toString());
            tileGrid[i][j] = img;
          }
        }
      }
      slotX = new int[opcodeTable[1]];
      tileY = new int[opcodeTable[1]];
      slotIndex = new int[opcodeTable[1]];
      // Both slots start at the free marker so handlePointerSlot can claim either one.
      slotIndex[opcodeTable[2]] = slotIndex[opcodeTable[0]] = opcodeTable[9];
    }
    // initBuffers reads noPointer, so it has to run after the pointer checks above.
    initBuffers();
    // Strings are loaded before Level.loadLevel and TileMap.initTiles, which come after.
    EncodedStrings.loadStrings(opcodeTable[2]);
    
    Level.loadLevel();
    
    cornerImage = loadImage(encodedCornerPath);
    
    // Digit images are loaded only with touch enabled; the shared digitWidth and digitHeight come
    // from the image at index opcodeTable[2].
    if (touchEnabled)
    {
      for (int i = opcodeTable[2]; i < opcodeTable[1]; i++)
      {
        Image img = loadImage(new StringBuilder(encodedDigitPath).append(i).append(encodedSuffix).toString());
        digitImages[i] = img;
      }
      digitWidth = ScaledGraphics.imageWidth(digitImages[opcodeTable[2]]);
      digitHeight = ScaledGraphics.imageHeight(digitImages[opcodeTable[2]]);
      ScaledGraphics.imageWidth(digitImages[opcodeTable[0]]);
      ScaledGraphics.imageHeight(digitImages[opcodeTable[0]]);
    }
    else if (RecordStoreUtil.getByte(encodedDevicePath) == opcodeTable[0])
    {
      // This assignment happens after tileGrid and initBuffers were set up with the earlier
      // noPointer value, so those remain loaded.
      noPointer = opcodeTable[0] != 0;
    }
    TileMap.initTiles();
    if (MainScreen.display.hasPointerEvents()) {
      new ElementList();
    }
    // Run after the small-screen override and the level load, so the item height accounts for
    // both.
    Layout.updateItemHeight();
    infoPanel = new InfoPanel();
  }
  
  /**
   * Three-button dialog: the yes button and a blank-label middle button share paramInt1 and
   * paramObject1, and the no button carries paramInt2 and paramObject2. Each button reports its
   * code and object to onEvent through instance.
   */
  public static void showDialog(String paramString, int paramInt1, Object paramObject1, int paramInt2, Object paramObject2)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    encodedLogPrefix.concat(String.valueOf(paramInt2));
    Button Button1 = new Button(EncodedStrings.yesLabel, instance, paramInt1, paramObject1);
    Button Button2 = new Button("", instance, paramInt1, paramObject1);
    Button Button3 = new Button(EncodedStrings.noLabel, instance, paramInt2, paramObject2);
    dialogQueue.setLayout(paramString, Button1, Button2, Button3);
    currentScreen = dialogQueue;
  }
  
  /**
   * Each call starts another loop thread running over the same static state.
   */
  public final void startThread()
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    new Thread(this).start();
  }
  
  /**
   * Clears held state for the key's slot and marks some slots as released. Unlike keyPressed, it
   * ignores currentScreen and World.moveLocked, so a key pressed before a lock or dialog still
   * gets its release. Keys '2', '4', '5', '6' and '8' (codes 50–56) share slots with -1/-38, -3,
   * -5/10, -4 and -2/-39, the same mapping keyPressed uses.
   */
  @Override
  public final void keyReleased(int keyCode)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    // Cleared on every release, so lastKeyCode only reflects a key that is still down.
    lastKeyCode = opcodeTable[2];
    switch (keyCode)
    {
    case -39: 
    case -2: 
      keyHeld[opcodeTable[24]] = opcodeTable[2] != 0;
      break;
    case -38: 
    case -1: 
      keyHeld[opcodeTable[1]] = opcodeTable[2] != 0;
      break;
    // Only these cases and the digit, '#' and '*' keys also write releasedKeys; the other codes
    // change keyHeld alone.
    case -22: 
    case -7: 
      keyHeld[opcodeTable[33]] = opcodeTable[2] != 0;
      releasedKeys[opcodeTable[33]] = opcodeTable[0] != 0;
      break;
    case -21: 
    case -6: 
      keyHeld[opcodeTable[26]] = opcodeTable[2] != 0;
      releasedKeys[opcodeTable[26]] = opcodeTable[0] != 0;
      break;
    case -5: 
    case 10: 
      keyHeld[opcodeTable[8]] = opcodeTable[2] != 0;
      releasedKeys[opcodeTable[8]] = opcodeTable[0] != 0;
      break;
    case -4: 
      keyHeld[opcodeTable[22]] = opcodeTable[2] != 0;
      break;
    case -3: 
      keyHeld[opcodeTable[19]] = opcodeTable[2] != 0;
      break;
    case 35: 
      keyHeld[opcodeTable[25]] = opcodeTable[2] != 0;
      releasedKeys[opcodeTable[25]] = opcodeTable[0] != 0;
      break;
    case 42: 
      keyHeld[opcodeTable[15]] = opcodeTable[2] != 0;
      releasedKeys[opcodeTable[15]] = opcodeTable[0] != 0;
      break;
    case 48: 
      keyHeld[opcodeTable[2]] = opcodeTable[2] != 0;
      releasedKeys[opcodeTable[2]] = opcodeTable[0] != 0;
      break;
    case 49: 
      // Number keys 1–6 and 8 count only while World is the active layout, the HUD is visible and
      // no PageScreen is open; 7 and 9 have no such gate.
      if ((gameMenu == World.instance) && (hudVisible) && (!PageScreen.getInstance().active))
      {
        keyHeld[opcodeTable[0]] = opcodeTable[2] != 0;
        releasedKeys[opcodeTable[0]] = opcodeTable[0] != 0;
      }
      break;
    case 50: 
      if ((gameMenu == World.instance) && (hudVisible) && (!PageScreen.getInstance().active))
      {
        keyHeld[opcodeTable[1]] = opcodeTable[2] != 0;
        releasedKeys[opcodeTable[1]] = opcodeTable[0] != 0;
      }
      break;
    case 51: 
      if ((gameMenu == World.instance) && (hudVisible) && (!PageScreen.getInstance().active))
      {
        keyHeld[opcodeTable[14]] = opcodeTable[2] != 0;
        releasedKeys[opcodeTable[14]] = opcodeTable[0] != 0;
      }
      break;
    case 52: 
      if ((gameMenu == World.instance) && (hudVisible) && (!PageScreen.getInstance().active))
      {
        keyHeld[opcodeTable[19]] = opcodeTable[2] != 0;
        releasedKeys[opcodeTable[19]] = opcodeTable[0] != 0;
      }
      break;
    case 53: 
      if ((gameMenu == World.instance) && (hudVisible) && (!PageScreen.getInstance().active))
      {
        keyHeld[opcodeTable[8]] = opcodeTable[2] != 0;
        releasedKeys[opcodeTable[8]] = opcodeTable[0] != 0;
      }
      break;
    case 54: 
      if ((gameMenu == World.instance) && (hudVisible) && (!PageScreen.getInstance().active))
      {
        keyHeld[opcodeTable[22]] = opcodeTable[2] != 0;
        releasedKeys[opcodeTable[22]] = opcodeTable[0] != 0;
      }
      break;
    case 55: 
      keyHeld[opcodeTable[16]] = opcodeTable[2] != 0;
      releasedKeys[opcodeTable[16]] = opcodeTable[0] != 0;
      break;
    case 56: 
      if ((gameMenu == World.instance) && (hudVisible) && (!PageScreen.getInstance().active))
      {
        keyHeld[opcodeTable[24]] = opcodeTable[2] != 0;
        releasedKeys[opcodeTable[24]] = opcodeTable[0] != 0;
      }
      break;
    case 57: 
      keyHeld[opcodeTable[35]] = opcodeTable[2] != 0;
      releasedKeys[opcodeTable[35]] = opcodeTable[0] != 0;
      break;
    default: 
      break;
    }
  }
  
  /**
   * Single OK button placed explicitly: opcodeTable[39] left of the horizontal centre and
   * opcodeTable[41] above the bottom edge.
   */
  public static void showMessage(String paramString, int paramInt, Object paramObject)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    Button localButton1 = null;
    Button localButton2 = new Button(EncodedStrings.okLabel, instance, paramInt, null, screenWidth / opcodeTable[1] - opcodeTable[39], screenHeight - opcodeTable[41]);
    Button localButton3 = null;
    dialogQueue.setLayout(paramString, localButton1, localButton2, localButton3);
    currentScreen = dialogQueue;
  }
  
  /**
   * Once these are cleared, paint's countdown notice falls back to encodedCountPrefix followed by
   * the count.
   */
  public static void clearPending()
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    playerName = null;
    titleLine = null;
    subtitleLine = null;
  }

  /**
   * Packs paramShort as element 0 and paramString3 as element 1 into the button's object, the same
   * layout that onEvent case 8883 unpacks. The left button sends opcodeTable[52] and the right one
   * opcodeTable[12].
   */
  public final void showMenu(String paramString1, String paramString2, short paramShort, String paramString3, String paramString4)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    ElementList localElementList = new ElementList();
    localElementList.addElement(paramShort);
    localElementList.addElement(paramString3);
    Button localButton1 = new Button(paramString1, this, opcodeTable[52], localElementList);
    Button localButton2 = null;
    Button localButton3 = new Button(paramString2, this, opcodeTable[12], null);
    dialogQueue.setLayout(paramString4, localButton1, localButton2, localButton3);
    currentScreen = dialogQueue;
  }
  
  /**
   * Moves the screen pointer into the entity's scrolled space and tests an inclusive box, but only
   * while the pointer is down or just released. For example, pointer x 10 with horizPos 100 gives
   * px 110, which hits a box at x 100 with width 20 because 100 ≤ 110 ≤ 120.
   */
  public static boolean hitTestEntity(int targetX, int targetY, int width, int height, ScrollPhysics entity)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    int px = pointerX + entity.horizPos;
    int py = entity.vertPos + pointerY;
    if (!pointerInside && !pointerUp) {
      return opcodeTable[2] != 0;
    }
    if ((px >= targetX) && (px <= targetX + width) && (py >= targetY) && (py <= targetY + height)) {
      return opcodeTable[0] != 0;
    }
    return opcodeTable[2] != 0;
  }
  
  /**
   * Checks run in order: simple layout, the two full-fill layout modes, flashing, then the layered
   * background; the first match draws and returns. If the background is ready but currentLevel
   * falls in none of the three ranges, nothing is drawn.
   */
  public static void renderHud(ScaledGraphics g)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    if (Settings.simpleLayout)
    {
      g.setColor(opcodeTable[2]);
      g.fillRect(opcodeTable[2], opcodeTable[2], World.viewWidth, World.viewHeight);
      return;
    }
    if ((Settings.layoutMode == opcodeTable[0]) || (Settings.layoutMode == opcodeTable[1]))
    {
      g.setColor(opcodeTable[2]);
      g.fillRect(opcodeTable[2], opcodeTable[2], World.viewWidth, World.viewHeight);
      return;
    }
    if (flashActive)
    {
      // Blinks by picking colour opcodeTable[17] when frameCounter modulo opcodeTable[15] is above
      // opcodeTable[16], and the other colour otherwise.
      if (frameCounter % opcodeTable[15] > opcodeTable[16]) {
        g.setColor(opcodeTable[17]);
      } else {
        g.setColor(opcodeTable[2]);
      }
      g.fillRect(opcodeTable[2], opcodeTable[2], World.viewWidth, World.viewHeight);
      return;
    }
    if (backgroundReady && !noPointer && sideImages != null)
    {
      // Fills only down to bottomY; the layer rows below are expected to cover the rest.
      g.setColor(fillColor);
      g.fillRect(opcodeTable[2], opcodeTable[2], World.viewWidth, bottomY);
      if ((currentLevel >= 0) && (currentLevel <= opcodeTable[0]))
      {
        if (sideImages[opcodeTable[2]] != null) {
          // Parallax: the start is minus the shifted camera x modulo the tile width, so the layer
          // seems to scroll slower. With viewX 200, shift 1 and modulus 24, 100 % 24 is 4, so
          // copies land at -4, 20, 44 and so on. In this range the steps are literals (24, 64,
          // 192) rather than sideWidths.
          for (int i = -((World.viewX >> opcodeTable[0]) % opcodeTable[18]); i < World.viewWidth; i += 24) {
            g.drawImage(sideImages[opcodeTable[2]], i, frameSlot, opcodeTable[2]);
          }
        }
        if (sideImages[opcodeTable[0]] != null) {
          for (int i = -((World.viewX >> opcodeTable[1]) % opcodeTable[18]); i < World.viewWidth; i += 24) {
            g.drawImage(sideImages[opcodeTable[0]], i, labelY, opcodeTable[2]);
          }
        }
        if (sideImages[opcodeTable[14]] != null) {
          for (int i = -((World.viewX >> opcodeTable[19]) % opcodeTable[20]); i < World.viewWidth; i += 64) {
            g.drawImage(sideImages[opcodeTable[14]], i, badgeY, opcodeTable[2]);
          }
        }
        // Drawing order sets depth: later rows and overlays here are painted over earlier ones.
        if (overlayBottom != null) {
          g.drawImage(overlayBottom, stripOffset, counterHold, opcodeTable[14]);
        }
        if (overlayImage != null) {
          for (int i = opcodeTable[2]; i < opcodeTable[1]; i++) {
            g.drawImage(overlayImage, overlayXs[i], columnOffsets[i], opcodeTable[14]);
          }
        }
        if (sideImages[opcodeTable[1]] != null) {
          for (int i = -((World.viewX >> opcodeTable[14]) % opcodeTable[21]); i < World.viewWidth; i += 192) {
            g.drawImage(sideImages[opcodeTable[1]], i, hintY, opcodeTable[2]);
          }
        }
      }
      else if ((currentLevel >= opcodeTable[1]) && (currentLevel <= opcodeTable[22]))
      {
        // In this range overlays are drawn first, and level opcodeTable[1] draws nothing but them.
        if (overlayBottom != null) {
          g.drawImage(overlayBottom, stripOffset, counterHold, opcodeTable[14]);
        }
        if (overlayImage != null) {
          for (int i = opcodeTable[2]; i < overlayXs.length; i++) {
            g.drawImage(overlayImage, overlayXs[i], columnOffsets[i], opcodeTable[14]);
          }
        }
        if (currentLevel != opcodeTable[1])
        {
          if (sideImages[opcodeTable[14]] != null) {
            // From here on the step and modulus both come from sideWidths and the shift from
            // shiftTable, as set by setLevel.
            for (int i = -((World.viewX >> shiftTable[opcodeTable[14]]) % sideWidths[opcodeTable[14]]); i < World.viewWidth; i += sideWidths[opcodeTable[14]]) {
              g.drawImage(sideImages[opcodeTable[14]], i, badgeY, opcodeTable[2]);
            }
          }
          if (sideImages[opcodeTable[1]] != null) {
            for (int i = -((World.viewX >> shiftTable[opcodeTable[1]]) % sideWidths[opcodeTable[1]]); i < World.viewWidth; i += sideWidths[opcodeTable[1]]) {
              g.drawImage(sideImages[opcodeTable[1]], i, hintY, opcodeTable[2]);
            }
          }
          if (sideImages[opcodeTable[0]] != null) {
            for (int i = -((World.viewX >> shiftTable[opcodeTable[0]]) % sideWidths[opcodeTable[0]]); i < World.viewWidth; i += sideWidths[opcodeTable[0]]) {
              g.drawImage(sideImages[opcodeTable[0]], i, poseIndex, opcodeTable[2]);
            }
          }
          if (sideImages[opcodeTable[2]] != null) {
            for (int i = -((World.viewX >> shiftTable[opcodeTable[2]]) % sideWidths[opcodeTable[2]]); i < World.viewWidth; i += sideWidths[opcodeTable[2]]) {
              g.drawImage(sideImages[opcodeTable[2]], i, footerY, opcodeTable[2]);
            }
          }
        }
      }
      else if ((currentLevel >= opcodeTable[16]) && (currentLevel <= opcodeTable[23]))
      {
        // This range fills the whole view with fillColor before drawing any layer.
        g.setColor(fillColor);
        g.fillRect(opcodeTable[2], opcodeTable[2], World.viewWidth, World.viewHeight);
        if ((currentLevel != opcodeTable[24]) && (sideImages[opcodeTable[14]] != null))
        {
          for (int i = -((World.viewX >> shiftTable[opcodeTable[14]]) % sideWidths[opcodeTable[14]]); i < World.viewWidth; i += sideWidths[opcodeTable[14]]) {
            if ((currentLevel != opcodeTable[25]) && (currentLevel != opcodeTable[26])) {
              g.drawImage(sideImages[opcodeTable[14]], i, badgeY, opcodeTable[2]);
            } else {
              // Levels opcodeTable[25] and opcodeTable[26] pin this row to the bottom edge:
              // viewHeight minus the image height.
              g.drawImage(sideImages[opcodeTable[14]], i, World.viewHeight - ScaledGraphics.imageHeight(sideImages[opcodeTable[14]]), opcodeTable[2]);
            }
          }
        }
        if ((currentLevel != opcodeTable[24]) && (currentLevel != opcodeTable[25]) && (currentLevel != opcodeTable[26]) && (sideImages[opcodeTable[1]] != null)) {
          if (Level.levelMode == opcodeTable[27]) {
            // In this level mode a single copy is drawn at x = viewWidth and the layer is not
            // tiled.
            g.drawImage(sideImages[opcodeTable[1]], World.viewWidth, hintY, opcodeTable[2]);
          } else {
            for (int i = -((World.viewX >> shiftTable[opcodeTable[1]]) % sideWidths[opcodeTable[1]]); i < World.viewWidth; i += sideWidths[opcodeTable[1]]) {
              if (currentLevel == opcodeTable[28]) {
                // Level opcodeTable[28] draws this row opcodeTable[26] lower than hintY.
                g.drawImage(sideImages[opcodeTable[1]], i, hintY + opcodeTable[26], opcodeTable[2]);
              } else {
                g.drawImage(sideImages[opcodeTable[1]], i, hintY, opcodeTable[2]);
              }
            }
          }
        }
        if ((currentLevel != opcodeTable[25]) && (currentLevel != opcodeTable[26]) && (sideImages[opcodeTable[0]] != null) && (Level.levelMode != opcodeTable[29]))
        {
          for (int i = -((World.viewX >> shiftTable[opcodeTable[0]]) % sideWidths[opcodeTable[0]]); i < World.viewWidth; i += sideWidths[opcodeTable[0]]) {
            g.drawImage(sideImages[opcodeTable[0]], i, poseIndex, opcodeTable[2]);
          }
        }
        if ((Level.levelMode == opcodeTable[27]) || (Level.levelMode == opcodeTable[30]))
        {
          // Specific level modes cover the band from footerY plus opcodeTable[32] downward with
          // colour opcodeTable[31] before the footer row is drawn on top.
          g.setColor(opcodeTable[31]);
          g.fillRect(opcodeTable[2], footerY + opcodeTable[32], World.viewWidth, World.viewHeight);
        }
        if (sideImages[opcodeTable[2]] != null)
        {
          for (int i = -((World.viewX >> shiftTable[opcodeTable[2]]) % sideWidths[opcodeTable[2]]); i < World.viewWidth; i += sideWidths[opcodeTable[2]]) {
            g.drawImage(sideImages[opcodeTable[2]], i, footerY, opcodeTable[2]);
          }
        }
        if (overlayImage != null) {
          if ((currentLevel != opcodeTable[33]) && (currentLevel != opcodeTable[6]))
          {
            for (int i = opcodeTable[2]; i < opcodeTable[1]; i++) {
              g.drawImage(overlayImage, overlayXs[i], columnOffsets[i], opcodeTable[14]);
            }
          }
          else
          {
            for (int i = opcodeTable[2]; i < opcodeTable[1]; i++) {
              // Levels opcodeTable[33] and opcodeTable[6] draw the overlays raised by
              // opcodeTable[34].
              g.drawImage(overlayImage, overlayXs[i], columnOffsets[i] - opcodeTable[34], opcodeTable[14]);
            }
          }
        }
      }
      return;
    }
    // Reached when the background is not ready, noPointer is set or sideImages is null, for
    // example after clearOverlays.
    g.setColor(fillColor);
    g.fillRect(opcodeTable[2], opcodeTable[2], World.viewWidth, World.viewHeight);
  }
  
  /**
   * Calling equals on the constant means a missing property (null) simply fails the comparison;
   * any Throwable from the lookup gives the opcodeTable[2] result.
   */
  private static boolean checkSystemProperty()
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    try
    {
      return encodedPlatformValue.equals(System.getProperty(encodedPlatformKey));
    }
    catch (Throwable localThrowable)
    {
      return opcodeTable[2] != 0;
    }
  }
  
  /**
   * Each overlay copy i steps every (opcodeTable[1] + i) << opcodeTable[14] frames, since + binds
   * tighter than <<, so each copy drifts at its own rate. Once a copy's x passes viewWidth plus
   * half the image width, it restarts at minus half the width, off the left edge.
   */
  public static void updateAnimation()
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    if ((noPointer) || (overlayImage == null)) {
      return;
    }
    for (int i = opcodeTable[2]; i < overlayXs.length; i++)
    {
      int j = opcodeTable[1] + i << opcodeTable[14];
      if (frameCounter % j == 0)
      {
        overlayXs[i] += opcodeTable[0];
        if (overlayXs[i] > World.viewWidth + (ScaledGraphics.imageWidth(overlayImage) >> opcodeTable[0]))
        {
          int k = ScaledGraphics.imageWidth(overlayImage) >> opcodeTable[0];
          overlayXs[i] = (-k);
        }
      }
    }
  }
  
  /**
   * Fills every string field by passing its byte array to decodeString; it must finish before
   * initOpcodes reads encodedOpcodes.
   */
  private static void initEncodedStrings()
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    byte[] kEmpty = new byte[0];
    encodedPropKey = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedPrefix = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedPathA = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedSuffix = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedCornerPath = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedDigitPath = decodeString(kEmpty);
    byte[] kDevicePath = new byte[] { 63, -94, 120, -93, -56, -44, 115, 108, 89, 45, 0, -12 };
    encodedDevicePath = decodeString(kDevicePath);
    kEmpty = new byte[0];
    encodedTitlePrefix = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedSuffixOff = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedSuffixOn = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedStatusText = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedTilePath = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedSidePath = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedSidePath2 = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedOverlayPath = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedOverlayBottomPath = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedMarkerPath = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedMarkerBottomPath = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedSpecialPath = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedPlatformValue = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedPlatformKey = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedCountPrefix = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedDefaultText = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedSeparatorA = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedSeparatorB = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedLogPrefix = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedPathB = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedPathC = decodeString(kEmpty);
    kEmpty = new byte[0];
    encodedIconPath = decodeString(kEmpty);
    
    // Every 4 chars of the decoded text form one entry of opcodeTable
    byte[] opcodeBytes = new byte[] {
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
        19, -127, 13
    };
    // Produced last and read only by initOpcodes, which splits it into opcodeTable.
    encodedOpcodes = decodeString(opcodeBytes);
  }
  
  /**
   * Resets the per-press flags and the pointer release flag; keyHeld is left alone so keys held
   * down stay held.
   */
  public static void resetFlags()
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    for (int i = opcodeTable[2]; i < opcodeTable[28]; i++) {
      keyStates[i] = opcodeTable[2] != 0;
    }
    pointerUp = opcodeTable[2] != 0;
  }
  
  /**
   * Frame loop: it advances timers, handles remote loader results, updates the overlay or text
   * input and then gameMenu, ends a round if one was requested, repaints and sleeps until the
   * frame delay has passed. Exceptions in a pass are caught, so the loop keeps going.
   */
  @Override
  public final void run()
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    try
    {
      // Short pause before the first pass.
      Thread.sleep(10L);
    }
    catch (InterruptedException localInterruptedException1) {}
    running = opcodeTable[0] != 0;
    while (running) {
      try
      {
        // nowMillis is updated only while a countdown runs, because of short-circuit evaluation.
        // Resetting lastTickMillis after each step allows one decrement per 1000 ms with no
        // catch-up: a pass at 2300 after a tick at 1000 decrements once, and the next step waits
        // until 3300.
        if ((countdown > 0) && ((nowMillis = System.currentTimeMillis()) - lastTickMillis >= 1000L))
        {
          // When the count reaches zero it logs, switches to screen opcodeTable[2] and resets
          // BuildFlags, in that order.
          if ((countdown -= opcodeTable[0]) == 0)
          {
            StatusLog.log(encodedStatusText);
            ScreenSwitcher.switchTo(opcodeTable[2]);
            BuildFlags.reset();
          }
          lastTickMillis = nowMillis;
        }
        long l2;
        // The !pulseFlag test sends the pass after a raise into the else branch, so a raise lasts
        // one loop pass and comes at most once per 780 ms.
        if (((l2 = System.currentTimeMillis()) - lastPulseMillis >= 780L) && (!pulseFlag))
        {
          lastPulseMillis = l2;
          pulseFlag = opcodeTable[0] != 0;
        }
        else
        {
          pulseFlag = opcodeTable[2] != 0;
        }
        // Same one-pass pattern as the pulse, on a 7800 ms interval.
        if ((l2 - lastFlashMillis >= 7800L) && (!flashFlag))
        {
          lastFlashMillis = l2;
          flashFlag = opcodeTable[0] != 0;
        }
        else
        {
          flashFlag = opcodeTable[2] != 0;
        }
        if (comboTimer > 0) {
          comboTimer -= opcodeTable[0];
        }
        // Shared marquee offset, wrapped at opcodeTable[10].
        if ((Layout.scrollX += opcodeTable[0]) >= opcodeTable[10])
        {
          Layout.scrollX = opcodeTable[2];
        }
        // The idle check runs only when frameCounter wraps. If at that moment there has been no
        // key or pointer press for over 20 s and the start screen is active, the application ends.
        if ((frameCounter += opcodeTable[0]) > opcodeTable[11])
        {
          if ((System.currentTimeMillis() - lastInputMillis > 20000L) && (gameMenu == startScreen))
          {
            GameMidlet.instance.notifyDestroyed();
          }
          frameCounter = opcodeTable[2];
        }
        // A ready loader result clears the overlay, then shows the polled message as a status, or
        // shows a failure dialog with an OK button when there is none.
        if (RemoteLoader.isReady())
        {
          RemoteLoader.addEntry();
          currentScreen = null;
          String str;
          if ((str = RemoteLoader.pollMessage()) != null)
          {
            showStatus(str);
          }
          else
          {
            Button localButton1 = new Button(EncodedStrings.okLabel, instance, opcodeTable[12], null);
            dialogQueue.setLayout(EncodedStrings.loaderFailedMessage, null, localButton1, null);
            currentScreen = dialogQueue;
          }
        }
        // An overlay takes the update ahead of the text input, and gameMenu still gets handleInput
        // every pass, even while a dialog is showing.
        if (gameMenu != null) {
          if (currentScreen != null)
          {
            currentScreen.update();
          }
          else if (textInput.active)
          {
            textInput.updateScrolling();
            textInput.updateInput();
          }
          if (!screenBusy) {
            gameMenu.onHide();
          }
          gameMenu.handleInput();
        }
        long l3 = System.currentTimeMillis();
        // Once the pause deadline passes, the pause ends and a positive GameState.score is passed
        // to World; a failure there is printed and does not stop the loop.
        if ((GameState.paused) && (l3 > GameState.elapsedTime))
        {
          GameState.paused = (opcodeTable[2] != 0);
          try
          {
            if (GameState.score > 0)
            {
              World.getInstance().handleAction(GameState.score, null);
            }
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
        }
        // Decrements only while positive, and resets the status bar on the pass where it reaches
        // zero.
        if ((StatusBar.position > 0) && (StatusBar.position -= opcodeTable[0]) == 0) {
          StatusBar.reset();
        }
        // pauseGame may run on another thread; the teardown itself happens here on the loop
        // thread.
        if (this.helpRequested) {
          endRound();
        }
        // serviceRepaints blocks until the pending paint has finished, so paint sees this pass's
        // updates and the next pass never overlaps a paint.
        MainScreen.display.repaint();
        MainScreen.display.serviceRepaints();
        
        // Pacing is measured from l2, taken near the top of the pass. With frameDelayMs 50 and 12
        // ms spent it sleeps 38 ms; a pass of 50 ms or more still sleeps 1 ms.
        long elapsed = System.currentTimeMillis() - l2;
        try
        {
          long l4 = Settings.frameDelayMs;
          if (elapsed < l4) {
            Thread.sleep(l4 - elapsed);
            continue;
          }
          Thread.sleep(1L);
        }
        catch (InterruptedException localInterruptedException2) {}
      }
      catch (Exception localException1)
      {
        // After a failed pass it waits one second before printing the exception and continuing, so
        // a repeating fault cannot spin the loop.
        try
        {
          Thread.sleep(1000L);
        }
        catch (InterruptedException localInterruptedException3)
        {
          localInterruptedException3.printStackTrace();
        }
        localException1.printStackTrace();
      }
    }
  }
  
  /**
   * Builds the screen on first use; later calls return the same object.
   */
  public static GameScreen getInstance()
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    if (instance == null)
    {
      instance = new GameScreen();
    }
    return instance;
  }
  
  /**
   * Clears every held key slot; keyStates and pointer flags are untouched.
   */
  public static void clearCells()
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    int i = opcodeTable[2];
    while (i < opcodeTable[28])
    {
      keyHeld[i] = (opcodeTable[2] != 0);
      i++;
    }
  }
  
  /**
   * Shows the wait message with a Close button through showPrompt.
   */
  public static void showInfo()
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    showPrompt(EncodedStrings.waitMessage);
  }
  
  /**
   * Button-less wait notice in display mode opcodeTable[49]; the user cannot dismiss it, so it
   * stays until another dialog or a cleared currentScreen replaces it.
   */
  public static void showShop()
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    dialogQueue.displayMode = opcodeTable[49];
    String str1 = EncodedStrings.waitMessage;
    Button localButton1 = null;
    Button localButton2 = null;
    Button localButton3 = null;
    dialogQueue.setLayout(str1, localButton1, localButton2, localButton3);
    currentScreen = dialogQueue;
    
    dialogQueue.wrapped = (opcodeTable[0] != 0);
  }
  
  /**
   * Only marks the request; run sees helpRequested on its next pass and calls endRound on the loop
   * thread.
   */
  public final void pauseGame()
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    screenBusy = (opcodeTable[2] != 0);
    helpRequested = (opcodeTable[0] != 0);
  }
  
  /**
   * Because of short-circuit evaluation, pendingTimer counts down only while flashActive is set;
   * the flash ends on the call where it drops below zero.
   */
  public static void tickTimer()
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    if (flashActive && (pendingTimer -= opcodeTable[0]) < 0)
    {
      flashActive = (opcodeTable[2] != 0);
    }
  }
  
  /**
   * Frames are stacked vertically in cornerImage as squares of side opcodeTable[23]. The frame is
   * frameCounter modulo opcodeTable[14], and its source y is that frame shifted left by
   * opcodeTable[19].
   */
  public static void drawFrame(int x, int y, ScaledGraphics g, boolean paramBoolean)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    int frame = frameCounter % opcodeTable[14];
    g.drawRegion(cornerImage, opcodeTable[2], frame << opcodeTable[19], opcodeTable[23], opcodeTable[23], opcodeTable[2], x, y, opcodeTable[14]);
  }
  
  /**
   * Ends the press but keeps the release position, with pointerUp set, so hit tests can still
   * match it until resetFlags runs.
   */
  @Override
  protected final void pointerReleased(int paramInt1, int paramInt2)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    pointerInside = (opcodeTable[2] != 0);
    pointerUp = opcodeTable[0] != 0;
    Layout.selectedIndex = opcodeTable[9];
    pointerX = paramInt1;
    pointerY = paramInt2;
  }
  
  /**
   * Re-measures the display before building the panels, so later layout uses the current size.
   */
  public static void initScreens()
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    screenWidth = MainScreen.display.getScaledWidth();
    screenHeight = MainScreen.display.getScaledHeight();
    halfWidth = (screenWidth / opcodeTable[1]);
    halfHeight = (screenHeight / opcodeTable[1]);
    startScreen = new StartScreen();
    listScreen = new ListPanel();
    menuPanel = new MenuPanel();
    inputScreen = new MessagePanel();
    shopState = new ShopPanel();
  }
  
  /**
   * The null checks allow this to run before initScreens has built the panels. Clearing
   * currentScreen gives key input back to gameMenu.
   */
  public static void closeScreens()
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    if (inputScreen != null) {
      inputScreen.option.setMaxLength(opcodeTable[49]);
    }
    if (shopState != null)
    {
      shopState.optionA.setMaxLength(opcodeTable[49]);
      shopState.optionB.setMaxLength(opcodeTable[49]);
    }
    currentScreen = null;
  }
  
  /**
   * Layers are painted bottom to top: gameMenu, status bar, overlay or text input, notice and
   * banner. Any exception is dropped so one bad frame cannot end painting.
   */
  @Override
  protected final void paint(Graphics paramGraphics)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    canvasGraphics.graphics = paramGraphics;
    try
    {
      if ((gameMenu != null) && (!screenBusy)) {
        gameMenu.paint(canvasGraphics);
        // The clip is reset after the menu because it may have narrowed it.
        canvasGraphics.setClip(opcodeTable[2], opcodeTable[2], screenWidth, screenHeight);
      }
      // Undoes whatever translation is in effect, so the following layers draw in screen
      // coordinates.
      canvasGraphics.translate(-canvasGraphics.getOffsetX(), -canvasGraphics.getOffsetY());
      canvasGraphics.setClip(opcodeTable[2], opcodeTable[2], screenWidth, screenHeight);
      StatusBar.paint(canvasGraphics);
      if (currentScreen != null) {
        currentScreen.paint(canvasGraphics);
      } else if (textInput.active) {
        textInput.paint(canvasGraphics);
      }
      if (countdown > 0)
      {
        // When setTitleText split the text, the live count goes between the two parts; otherwise
        // playerName is shown, or encodedCountPrefix plus the count. showNotice makes dialogQueue
        // the current screen, so the notice is drawn on the next frame.
        showNotice(titleLine != null ? titleLine + countdown + subtitleLine
            : playerName != null ? playerName : new StringBuilder(encodedCountPrefix).append(countdown).append("").toString());
      }
      else if ((BuildFlags.showStatusBar) && (gameMenu != World.instance))
      {
        // Without a countdown, the status notice appears only when BuildFlags.showStatusBar is on
        // and World is not the active layout.
        showNotice(playerName != null ? playerName : encodedDefaultText);
      }
      // Drawn last so the banner stays on top of every other layer.
      renderBanner(canvasGraphics);
    }
    catch (Exception localException) {}
  }
  
  /**
   * Two-button choice: the left button sends opcodeTable[51] with paramString3 as its object, and
   * the right one sends opcodeTable[12].
   */
  public final void showChoice(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    Button localButton1 = new Button(paramString1, this, opcodeTable[51], paramString3);
    Button localButton2 = null;
    Button localButton3 = new Button(paramString2, this, opcodeTable[12], null);
    dialogQueue.setLayout(paramString4, localButton1, localButton2, localButton3);
    currentScreen = dialogQueue;
  }
  
  /**
   * Builds the resource path as the scale value, then the layout-mode directory (encodedPathB for
   * mode opcodeTable[1], encodedPathC for other non-zero modes), then the name. Any load failure
   * returns null, which callers must handle.
   */
  public static Image loadImage(String paramString)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    String str2;
    if (Settings.layoutMode != 0)
    {
      if (Settings.layoutMode == opcodeTable[1]) {
        str2 = "" + ScaledGraphics.scale + encodedPathB + paramString;
      } else {
        str2 = "" + ScaledGraphics.scale + encodedPathC + paramString;
      }
    }
    else {
      str2 = "" + ScaledGraphics.scale + paramString;
    }
    Image img = null;
    try
    {
      img = Image.createImage(str2);
    }
    catch (Exception localException) {}
    return img;
  }
  
  /**
   * Keeps the whole text in playerName and tries to split it around a run of characters so paint
   * can insert the live count. The anchor j is the first separator, or else the first
   * opcodeTable[48] character after one in the range opcodeTable[37]–opcodeTable[42]. m steps back
   * over opcodeTable[45] characters, and n steps back over the range run. For example, j 10, two
   * such characters before it and a three-character run give m 8 and n 5: the title is characters
   * 0–4, the subtitle starts at 8 and characters 5–7 are replaced by the count.
   */
  public static void setTitleText(String paramString)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    if (paramString == null) {
      return;
    }
    playerName = paramString;
    titleLine = null;
    subtitleLine = null;
    
    int j = paramString.indexOf(encodedSeparatorA);
    if (j < 0) {
      j = paramString.indexOf(encodedSeparatorB);
    }
    if (j < 0) {
      for (int k = opcodeTable[0]; k < paramString.length(); k++) {
        if ((paramString.charAt(k) == opcodeTable[48]) && (paramString.charAt(k - opcodeTable[0]) >= opcodeTable[37]) && (paramString.charAt(k - opcodeTable[0]) <= opcodeTable[42]))
        {
          j = k;
          break;
        }
      }
    }
    // No anchor, or one at index 0, leaves only playerName set.
    if (j <= 0) {
      return;
    }
    int m = j;
    while ((m > 0) && (paramString.charAt(m - opcodeTable[0]) == opcodeTable[45])) {
      m--;
    }
    int n = m;
    while ((n > 0) && (paramString.charAt(n - opcodeTable[0]) >= opcodeTable[37]) && (paramString.charAt(n - opcodeTable[0]) <= opcodeTable[42])) {
      n--;
    }
    // No range run before m means there is nothing to replace, so both parts stay null.
    if (n >= m) {
      return;
    }
    titleLine = paramString.substring(opcodeTable[2], n);
    subtitleLine = paramString.substring(m);
  }
  
  /**
   * Same button-less, wrapped layout as showShop, but with caller text.
   */
  public static void showStatus(String paramString)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    dialogQueue.displayMode = opcodeTable[49];
    Button localButton1 = null;
    Button localButton2 = null;
    Button localButton3 = null;
    dialogQueue.setLayout(paramString, localButton1, localButton2, localButton3);
    currentScreen = dialogQueue;
    dialogQueue.wrapped = (opcodeTable[0] != 0);
  }
  
  /**
   * Caller buttons take the outer slots, and the middle slot stays empty.
   */
  public static void pushDialog(String paramString, Button paramButton1, Button paramButton2)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    dialogQueue.setLayout(paramString, paramButton1, null, paramButton2);
    currentScreen = dialogQueue;
  }
  
  /**
   * Claims entry opcodeTable[2] when it is free, otherwise entry opcodeTable[0]; if the chosen
   * entry is busy too, nothing changes and the opcodeTable[2] result is returned. With both
   * entries taken, every call fails until one is freed.
   */
  public static boolean claimTicket(int paramInt1, int paramInt2)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    if (noPointer) {
      return opcodeTable[2] != 0;
    }
    int j = (flagTable[opcodeTable[2]] == opcodeTable[9]) ? opcodeTable[2] : opcodeTable[0];
    if (flagTable[j] != opcodeTable[9]) {
      return opcodeTable[2] != 0;
    }
    flagTable[j] = opcodeTable[2];
    ticketFlags[j] = paramInt1;
    scoreTable[j] = paramInt2;
    return opcodeTable[0] != 0;
  }
  
  /**
   * Selects the shift table, loads the layer and overlay images for the level, and stacks the
   * layer rows upward from the view bottom, then shifts them all down so a reference row lands at
   * a fixed fraction of the view height. Levels 5 and 10 get the flat table and skip the standard
   * one through the labelled break. Levels not listed keep the previous shiftTable.
   */
  public static void setLevel(int paramInt)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    int poseOffset = opcodeTable[2];
    int hintOffset = opcodeTable[2];
    int badgeOffset = opcodeTable[2];
    currentLevel = paramInt;
    shifts:
    {
      switch (paramInt)
      {
      case 4: 
        poseOffset = opcodeTable[35];
        hintOffset = opcodeTable[22];
        break;
      case 5: 
      case 10: 
      {
        int[] flat = new int[opcodeTable[19]];
        flat[opcodeTable[2]] = opcodeTable[0];
        flat[opcodeTable[0]] = opcodeTable[0];
        flat[opcodeTable[1]] = opcodeTable[0];
        flat[opcodeTable[14]] = opcodeTable[0];
        shiftTable = flat;
        break shifts;
      }
      case 6: 
        poseOffset = opcodeTable[26];
        break;
      case 9: 
        poseOffset = opcodeTable[23];
        hintOffset = opcodeTable[15];
        badgeOffset = opcodeTable[22];
        break;
      case 13: 
        poseOffset = opcodeTable[10];
        break;
      case 2: 
      case 3: 
      case 7: 
      case 8: 
      case 11: 
      case 12: 
      case 14: 
      case 15: 
      case 16: 
        break;
      default: 
        break shifts;
      }
      int[] standard = new int[opcodeTable[19]];
      standard[opcodeTable[2]] = opcodeTable[0];
      standard[opcodeTable[0]] = opcodeTable[1];
      standard[opcodeTable[1]] = opcodeTable[14];
      standard[opcodeTable[14]] = opcodeTable[19];
      shiftTable = standard;
    }
    // Simple layout drops every image, puts all rows at the view bottom and still computes overlay
    // positions before returning.
    if (Settings.simpleLayout)
    {
      fillColor = opcodeTable[2];
      sideImages = null;
      sideWidths = new int[opcodeTable[19]];
      overlayImage = null;
      overlayBottom = null;
      backgroundReady = opcodeTable[2] != 0;
      bottomY = World.viewHeight;
      frameSlot = World.viewHeight;
      labelY = World.viewHeight;
      hintY = World.viewHeight;
      badgeY = World.viewHeight;
      footerY = World.viewHeight;
      poseIndex = World.viewHeight;
      stripOffset = (opcodeTable[14] * World.viewWidth / opcodeTable[19]);
      counterHold = bottomY / opcodeTable[14];
      int[] xs = new int[opcodeTable[1]];
      xs[opcodeTable[2]] = World.viewWidth / opcodeTable[14];
      xs[opcodeTable[0]] = opcodeTable[1] * World.viewWidth / opcodeTable[14];
      overlayXs = xs;
      int[] ys = new int[opcodeTable[1]];
      ys[opcodeTable[2]] = bottomY / opcodeTable[1] - opcodeTable[24];
      ys[opcodeTable[0]] = bottomY / opcodeTable[1] + opcodeTable[24];
      columnOffsets = ys;
      return;
    }
    // currentLevel must be a valid index into Constants.backgroundColors and Constants.layerIds.
    fillColor = Constants.backgroundColors[currentLevel];
    try
    {
      if (!noPointer)
      {
        sideImages = new Image[opcodeTable[19]];
        sideWidths = new int[opcodeTable[19]];
        for (int m = opcodeTable[2]; m < opcodeTable[19]; m++) {
          try
          {
            // A layer id of opcodeTable[9] means no image for this layer. Otherwise the name is
            // encodedTilePath plus layer index plus id plus encodedSuffix, so layer 2 with id 7
            // gives encodedTilePath + "27" + encodedSuffix.
            if (Constants.layerIds[currentLevel][m] != opcodeTable[9]) {
              sideImages[m] = loadImage(new StringBuilder(encodedTilePath).append(m).append(Constants.layerIds[currentLevel][m]).append(encodedSuffix).toString());
            }
          }
          catch (Exception localException1)
          {
            localException1.printStackTrace();
          }
          if (sideImages[m] != null) {
            sideWidths[m] = ScaledGraphics.imageWidth(sideImages[m]);
          }
        }
        // Some levels replace particular layers with fixed images and re-measure their widths.
        if (currentLevel == opcodeTable[15])
        {
          sideImages[opcodeTable[0]] = loadImage(encodedSidePath);
          sideImages[opcodeTable[1]] = loadImage(encodedSidePath);
          sideWidths[opcodeTable[0]] = ScaledGraphics.imageWidth(sideImages[opcodeTable[0]]);
          sideWidths[opcodeTable[1]] = ScaledGraphics.imageWidth(sideImages[opcodeTable[1]]);
        }
        if (currentLevel == opcodeTable[26])
        {
          sideImages[opcodeTable[14]] = loadImage(encodedSidePath2);
          sideWidths[opcodeTable[14]] = ScaledGraphics.imageWidth(sideImages[opcodeTable[14]]);
        }
        // These levels anchor footer and pose rows to the screen height, with an extra lift when
        // touch is off.
        if (currentLevel == opcodeTable[28])
        {
          if (touchEnabled)
          {
            footerY = (screenHeight - ScaledGraphics.imageHeight(sideImages[opcodeTable[2]]));
            poseIndex = (footerY - ScaledGraphics.imageHeight(sideImages[opcodeTable[0]]));
          }
          else
          {
            footerY = (screenHeight - ScaledGraphics.imageHeight(sideImages[opcodeTable[2]]) - opcodeTable[27]);
            poseIndex = (footerY - ScaledGraphics.imageHeight(sideImages[opcodeTable[0]]));
          }
        }
        if ((currentLevel == opcodeTable[6]) && (touchEnabled))
        {
          footerY = (screenHeight - ScaledGraphics.imageHeight(sideImages[opcodeTable[2]]));
          poseIndex = (footerY - ScaledGraphics.imageHeight(sideImages[opcodeTable[0]]) + opcodeTable[13]);
        }
        if (currentLevel == opcodeTable[23])
        {
          if (touchEnabled)
          {
            footerY = (screenHeight - ScaledGraphics.imageHeight(sideImages[opcodeTable[2]]));
            poseIndex = (footerY - ScaledGraphics.imageHeight(sideImages[opcodeTable[0]]) + opcodeTable[13]);
          }
          else
          {
            footerY = (screenHeight - ScaledGraphics.imageHeight(sideImages[opcodeTable[2]]) - opcodeTable[36]);
            poseIndex = (footerY - ScaledGraphics.imageHeight(sideImages[opcodeTable[0]]) + opcodeTable[13]);
          }
        }
      }
      if ((currentLevel >= 0) && (currentLevel <= opcodeTable[0]))
      {
        overlayImage = loadImage(encodedOverlayPath);
        overlayBottom = loadImage(encodedOverlayBottomPath);
      }
      else
      {
        overlayImage = null;
        overlayBottom = null;
      }
      if (currentLevel == opcodeTable[1])
      {
        overlayImage = loadImage(encodedMarkerPath);
        overlayBottom = loadImage(encodedMarkerBottomPath);
      }
      // Level mode opcodeTable[32] turns the overlay off for these levels.
      if ((currentLevel == opcodeTable[16]) || (currentLevel == opcodeTable[25]) || (currentLevel == opcodeTable[26])) {
        if (Level.levelMode == opcodeTable[32])
        {
          overlayImage = null;
        }
        else
        {
          overlayImage = loadImage(encodedOverlayPath);
        }
      }
      if ((paramInt == opcodeTable[33]) || (paramInt == opcodeTable[6]))
      {
        overlayImage = loadImage(encodedSpecialPath);
      }
    }
    catch (Exception localException2)
    {
      localException2.printStackTrace();
    }
    backgroundReady = (opcodeTable[2] != 0);
    if (!noPointer)
    {
      backgroundReady = (opcodeTable[0] != 0);
      // Rows stack upward: frameSlot sits one bottom-layer height above the view bottom, and
      // labelY and hintY sit above it. With viewHeight 200 and heights 40, 30 and 20, they become
      // 160, 130 and 110.
      if ((sideImages[opcodeTable[2]] != null) && (sideImages[opcodeTable[0]] != null) && (sideImages[opcodeTable[1]] != null)) {
        bottomY = (World.viewHeight - (ScaledGraphics.imageHeight(sideImages[opcodeTable[2]]) + ScaledGraphics.imageHeight(sideImages[opcodeTable[0]]) + ScaledGraphics.imageHeight(sideImages[opcodeTable[1]])) + opcodeTable[25]);
      }
      if (sideImages[opcodeTable[2]] != null) {
        frameSlot = (World.viewHeight - ScaledGraphics.imageHeight(sideImages[opcodeTable[2]]));
      }
      if (sideImages[opcodeTable[0]] != null) {
        labelY = (frameSlot - ScaledGraphics.imageHeight(sideImages[opcodeTable[0]]));
      }
      if (sideImages[opcodeTable[1]] != null) {
        hintY = (labelY - ScaledGraphics.imageHeight(sideImages[opcodeTable[1]]));
      }
      if (sideImages[opcodeTable[14]] != null) {
        badgeY = (labelY - ScaledGraphics.imageHeight(sideImages[opcodeTable[14]]) - opcodeTable[15]);
      }
      // Levels in this range restack using the per-level offsets picked in the switch; bottomY
      // follows badgeY, except that level opcodeTable[1] uses the full screen height.
      if ((currentLevel >= opcodeTable[1]) && (currentLevel <= opcodeTable[33]))
      {
        int n = World.viewHeight - ScaledGraphics.imageHeight(sideImages[opcodeTable[2]]);
        footerY = n;
        if (sideImages[opcodeTable[0]] != null)
        {
          n = n - ScaledGraphics.imageHeight(sideImages[opcodeTable[0]]) + poseOffset;
        }
        poseIndex = n;
        if (sideImages[opcodeTable[14]] != null) {
          n = n - ScaledGraphics.imageHeight(sideImages[opcodeTable[14]]) + badgeOffset;
        }
        badgeY = n;
        bottomY = n;
        if (sideImages[opcodeTable[1]] != null) {
          hintY = poseIndex - ScaledGraphics.imageHeight(sideImages[opcodeTable[1]]) + hintOffset;
        }
        if (currentLevel == opcodeTable[1]) {
          bottomY = screenHeight;
        }
      }
    }
    int i1;
    // i1 is how far the reference row (poseIndex or labelY) sits above the target line; clamped at
    // zero, it can only push rows down. With a target of 150 and labelY 130, i1 is 20 and every
    // row below moves 20 down.
    if ((currentLevel >= opcodeTable[1]) && (currentLevel <= opcodeTable[26]))
    {
      i1 = opcodeTable[1] * World.viewHeight / opcodeTable[14] - poseIndex;
    }
    else
    {
      i1 = opcodeTable[1] * World.viewHeight / opcodeTable[14] - labelY;
    }
    if (i1 < 0) {
      i1 = opcodeTable[2];
    }
    if ((Level.levelMode == opcodeTable[37]) && (Level.levelMode == opcodeTable[38])) {
      footerY += i1;
    }
    if ((currentLevel >= opcodeTable[1]) && (currentLevel <= opcodeTable[22])) {
      poseIndex += i1;
    }
    bottomY += i1;
    frameSlot += i1;
    labelY += i1;
    hintY += i1;
    badgeY += i1;
    
    // The default is two overlay copies placed around half of bottomY and separated vertically by
    // twice opcodeTable[24].
    stripOffset = (opcodeTable[14] * World.viewWidth / opcodeTable[19]);
    counterHold = bottomY / opcodeTable[14];
    overlayXs = new int[opcodeTable[1]];
    columnOffsets = new int[opcodeTable[1]];
    overlayXs[opcodeTable[2]] = (World.viewWidth / opcodeTable[14]);
    columnOffsets[opcodeTable[2]] = (bottomY / opcodeTable[1] - opcodeTable[24]);
    overlayXs[opcodeTable[0]] = (opcodeTable[1] * World.viewWidth / opcodeTable[14]);
    columnOffsets[opcodeTable[0]] = (bottomY / opcodeTable[1] + opcodeTable[24]);
    // Level opcodeTable[1] uses opcodeTable[8] overlay copies with their own positions, and
    // updateAnimation walks whatever length is set here.
    if (currentLevel == opcodeTable[1])
    {
      counterHold = bottomY / opcodeTable[8];
      overlayXs = new int[opcodeTable[8]];
      columnOffsets = new int[opcodeTable[8]];
      overlayXs[opcodeTable[2]] = (World.viewWidth / opcodeTable[14]);
      columnOffsets[opcodeTable[2]] = (bottomY / opcodeTable[14] - opcodeTable[39]);
      overlayXs[opcodeTable[0]] = (opcodeTable[14] * World.viewWidth / opcodeTable[19]);
      columnOffsets[opcodeTable[0]] = (bottomY / opcodeTable[14] + opcodeTable[26]);
      overlayXs[opcodeTable[1]] = (World.viewWidth / opcodeTable[14] - opcodeTable[6]);
      columnOffsets[opcodeTable[1]] = (bottomY / opcodeTable[14] + opcodeTable[26]);
      overlayXs[opcodeTable[14]] = (World.viewWidth / opcodeTable[6]);
      columnOffsets[opcodeTable[14]] = (bottomY / opcodeTable[1] + opcodeTable[26]);
      overlayXs[opcodeTable[19]] = (opcodeTable[1] * World.viewWidth / opcodeTable[14] + opcodeTable[40]);
      columnOffsets[opcodeTable[19]] = (bottomY / opcodeTable[14] + opcodeTable[26]);
    }
    if (!noPointer)
    {
      if (currentLevel == opcodeTable[24])
      {
        // This level pins both footer and pose to opcodeTable[41] above World.floorY.
        footerY = poseIndex = World.floorY - opcodeTable[41];
      }
      if ((currentLevel == opcodeTable[15]) && (sideImages[opcodeTable[14]] != null))
      {
        badgeY = hintY - ScaledGraphics.imageHeight(sideImages[opcodeTable[14]]);
      }
      if ((currentLevel == opcodeTable[25]) || (currentLevel == opcodeTable[26]))
      {
        badgeY = opcodeTable[2];
      }
    }
  }
  
  /**
   * Tests a point against the view with inclusive bounds and an extra opcodeTable[53] margin below
   * the bottom edge, so items slightly below the view still count as visible.
   */
  public static boolean isTileVisible(int paramInt1, int paramInt2)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    if (paramInt1 < World.viewX) {
      return opcodeTable[2] != 0;
    }
    if (paramInt1 > World.viewX + World.viewWidth) {
      return opcodeTable[2] != 0;
    }
    if (paramInt2 < World.viewY) {
      return opcodeTable[2] != 0;
    }
    if (paramInt2 <= World.viewY + World.viewHeight + opcodeTable[53]) {
      return opcodeTable[0] != 0;
    }
    return opcodeTable[2] != 0;
  }
  
  /**
   * Dispatches button action codes. Most cases read input fields first, close the screens and then
   * send a request through Service; validation failures show an alert or a toast rather than
   * sending.
   */
  @Override
  public final void onEvent(int action, Object param)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    switch (action)
    {
    case 1608: 
      // Codes 1608 and 16081 send the same two fields and differ only in the final byte argument.
      Service.getInstance().sendTextPair(shopState.optionA.getText(), shopState.optionB.getText(), (byte) opcodeTable[2]);
      closeScreens();
      return;
    case 1700: 
      Service.getInstance().sendTargetedText((short) opcodeTable[13], inputScreen.option.getText(), World.targetId);
      closeScreens();
      return;
    case 2024: 
      RemoteLoader.instance.retry();
      return;
    case 8880: 
      closeScreens();
      infoPanel.show();
      return;
    case 8881: 
      TextUtil.open((String) param);
      currentScreen = null;
      return;
    case 8882: 
      currentScreen = null;
      return;
    case 8883: 
    {
      // Expects the two-element list built by showMenu: a Short at index 0 and a String at index
      // 1.
      short shortValue = (Short) ((ElementList) param).elementAt(opcodeTable[2]);
      TextUtil.sendRequest((String) ((ElementList) param).elementAt(opcodeTable[0]), shortValue);
      currentScreen = null;
      return;
    }
    case 8884: 
      closeScreens();
      listScreen.show();
      return;
    case 8885: 
      GameMidlet.instance.notifyDestroyed();
      return;
    case 8886: 
      // Asks for confirmation; accept sends opcodeTable[54] and no sends opcodeTable[12].
      pushDialog(EncodedStrings.confirmMessage, new Button(EncodedStrings.acceptLabel, instance, opcodeTable[54], null), new Button(EncodedStrings.noLabel, instance, opcodeTable[12], null));
      return;
    case 8887: 
    {
      closeScreens();
      int intValue = (Integer) param;
      Service.getInstance().sendIntRequest(intValue);
      return;
    }
    case 8888: 
    {
      int intValue = (Integer) param;
      Service.getInstance().sendIntUpdate(intValue);
      closeScreens();
      return;
    }
    case 8889: 
    {
      String s = (String) param;
      closeScreens();
      Service.getInstance().sendNameRequest(s);
      return;
    }
    case 8890: 
      closeScreens();
      Service.getInstance().sendPick(((Integer) param).intValue());
      return;
    case 8891: 
      Service.getInstance().sendPick(opcodeTable[2]);
      currentScreen = null;
      return;
    case 8899: 
      BuildFlags.onConfirm();
      return;
    case 16081: 
      Service.getInstance().sendTextPair(shopState.optionA.getText(), shopState.optionB.getText(), (byte) opcodeTable[0]);
      closeScreens();
      return;
    case 88810: 
    {
      int intValue = (Integer) param;
      closeScreens();
      Service.getInstance().sendSlot(intValue);
      return;
    }
    case 88811: 
      closeScreens();
      Service.getInstance().sendPing();
      return;
    case 88812: 
    {
      Unit unit = (Unit) param;
      closeScreens();
      Service.getInstance().sendNameRequest(unit.name);
      return;
    }
    case 88813: 
    {
      closeScreens();
      Entry[] entries = (Entry[]) param;
      Service.getInstance().sendEntries(entries);
      return;
    }
    case 88814: 
    {
      Entry[] entries = (Entry[]) param;
      closeScreens();
      Service.getInstance().sendEntryChoice(entries);
      return;
    }
    case 88815: 
      World.getInstance();
      World.resetWorld();
      return;
    case 88816: 
      Service.getInstance().sendFieldPair(shopState.optionA.getText(), shopState.optionB.getText());
      closeScreens();
      return;
    case 88817: 
      if (Unit.getInstance().chunk != null) {
        Service.getInstance().sendReply((byte) opcodeTable[2], Unit.getInstance().chunk.profile.ownerId, textInput.selectedIndex, opcodeTable[2]);
        return;
      }
      Service.getInstance().sendReply((byte) opcodeTable[2], opcodeTable[2], textInput.selectedIndex, opcodeTable[2]);
      return;
    case 88818: 
    {
      short shortValue = (Short) param;
      Service.getInstance().sendShortText(shortValue, inputScreen.option.getText());
      closeScreens();
      return;
    }
    case 88819: 
    {
      short shortValue = (Short) param;
      Service.getInstance().sendShort(shortValue);
      World.getInstance().refresh();
      return;
    }
    case 88820: 
    {
      String[] labels = (String[]) param;
      if (Unit.getInstance().chunk == null) {
        return;
      }
      Integer integer = new Integer(textInput.selectedIndex);
      // With at most one label, the reply is sent directly; otherwise labels[1] onward become
      // buttons in textInput, each carrying the same selectedIndex. Three labels give two buttons,
      // and labels[0] is not used here.
      if (labels.length <= opcodeTable[0])
      {
        SpeechBubble.show("", opcodeTable[0], Unit.getInstance().chunk);
        Service.getInstance().sendReply((byte) opcodeTable[2], Unit.getInstance().chunk.profile.ownerId, integer.intValue(), opcodeTable[2]);
        return;
      }
      ElementList items = new ElementList();
      for (int i = opcodeTable[2]; i < labels.length - opcodeTable[0]; i++) {
        items.addElement(new Button(labels[i + opcodeTable[0]], instance, opcodeTable[55], integer));
      }
      textInput.setItems(items);
      return;
    }
    case 88821: 
    {
      int intValue = (Integer) param;
      SpeechBubble.show("", opcodeTable[0], Unit.getInstance().chunk);
      Service.getInstance().sendReply((byte) opcodeTable[2], Unit.getInstance().chunk.profile.ownerId, intValue, textInput.selectedIndex);
      return;
    }
    case 88822: 
      SpeechBubble.show("", opcodeTable[0], Unit.getInstance().chunk);
      Service.getInstance().sendReply((byte) opcodeTable[2], Unit.getInstance().chunk.profile.ownerId, textInput.selectedIndex, opcodeTable[2]);
      return;
    case 88823: 
      showAlert(EncodedStrings.firstNotice);
      return;
    case 88824: 
      showAlert(EncodedStrings.secondNotice);
      return;
    case 88825: 
      showAlert(EncodedStrings.thirdNotice);
      return;
    case 88826: 
      showAlert(EncodedStrings.fourthNotice);
      return;
    case 88827: 
      showAlert(EncodedStrings.fifthNotice);
      return;
    case 88828: 
      showAlert(EncodedStrings.sixthNotice);
      return;
    case 88829: 
    {
      String s;
      // An empty field does nothing, and the screens stay open.
      if ((s = inputScreen.option.getText()).equals("")) {
        return;
      }
      Service.getInstance().sendTextValue(s, ((Integer) param).intValue());
      showPrompt(EncodedStrings.waitMessage);
      return;
    }
    case 88830: 
    {
      int intValue = (Integer) param;
      closeScreens();
      Service.getInstance().sendAccept(intValue);
      return;
    }
    case 88831: 
    {
      int intValue = (Integer) param;
      closeScreens();
      Service.getInstance().sendDecline(intValue);
      return;
    }
    case 88832: 
    {
      String s = inputScreen.option.getText();
      closeScreens();
      if (!s.equals("")) {
        Service.getInstance().sendText(s);
        return;
      }
      break;
    }
    case 88833: 
    {
      String s = inputScreen.option.getText();
      closeScreens();
      if (!s.equals("")) {
        try
        {
          int parseInt = Integer.parseInt(s);
          // The amount must lie between 0 and the unit's dropCount inclusive; text that does not
          // parse is dropped silently.
          if ((Unit.getInstance().dropCount >= parseInt) && (parseInt >= 0))
          {
            Service.getInstance().sendAmount(parseInt);
            return;
          }
          Toast.show(EncodedStrings.amountOutOfRangeMessage, opcodeTable[32], Fonts.defaultFont);
          return;
        }
        catch (Exception e1)
        {
          return;
        }
      }
      break;
    }
    case 88834: 
    {
      String s = inputScreen.option.getText();
      closeScreens();
      if (!s.equals("")) {
        try
        {
          int parseInt;
          // Only positive counts are sent; zero, negative values and text that does not parse are
          // dropped.
          if ((parseInt = Integer.parseInt(s)) <= 0) {
            return;
          }
          Service.getInstance().sendCount(parseInt);
          return;
        }
        catch (Exception e1)
        {
          return;
        }
      }
      break;
    }
    case 88835: 
    {
      int index = Integer.parseInt((String) param);
      // Both parses sit outside any try in this case, so text that does not parse throws out of
      // onEvent; the quantity must be strictly between 0 and the ability's power.
      int quantity = Integer.parseInt(inputScreen.option.getText());
      currentScreen = null;
      if ((quantity > 0) && (quantity < Unit.getInstance().abilities[index].power))
      {
        Service.getInstance().sendIndexQuantity(index, quantity);
        return;
      }
      showAlert(EncodedStrings.quantityOutOfRangeMessage);
      return;
    }
    case 88836: 
      // Limits the input to opcodeTable[22] characters before showing the input panel, whose
      // confirm button sends opcodeTable[56].
      inputScreen.option.setMaxLength(opcodeTable[22]);
      inputScreen.showMessage(EncodedStrings.inputTitle, new Button(EncodedStrings.confirmLabel, instance, opcodeTable[56], null), opcodeTable[0]);
      return;
    case 88837: 
    {
      String s = inputScreen.option.getText();
      closeScreens();
      try
      {
        Service.getInstance().sendId(Integer.parseInt(s.trim()));
        return;
      }
      catch (Exception e1)
      {
        return;
      }
    }
    case 88838: 
    {
      String s = shopState.optionA.getText().trim();
      String s1 = shopState.optionB.getText().trim();
      closeScreens();
      // Both trimmed fields need at least opcodeTable[22] characters and values of at least
      // opcodeTable[57]; each failure shows its own alert.
      if ((s.length() >= opcodeTable[22]) && (s1.length() >= opcodeTable[22]))
      {
        try
        {
          int parseInt = Integer.parseInt(s);
          int parseInt1 = Integer.parseInt(s1);
          if ((parseInt >= opcodeTable[57]) && (parseInt1 >= opcodeTable[57]))
          {
            Service.getInstance().sendNumberPair(parseInt, parseInt1);
            return;
          }
          showAlert(EncodedStrings.valueTooLowMessage);
          return;
        }
        catch (Exception e1)
        {
          showAlert(EncodedStrings.invalidNumberMessage);
          return;
        }
      }
      showAlert(EncodedStrings.inputTooShortMessage);
      return;
    }
    case 88839: 
    {
      String s = inputScreen.option.getText();
      closeScreens();
      try
      {
        // Parsing only checks the text; the raw string goes on as the object of the confirmation
        // dialog's opcodeTable[58] button.
        Integer.parseInt(s);
        showDialog(EncodedStrings.confirmInputMessage, opcodeTable[58], s, opcodeTable[12], null);
        return;
      }
      catch (Exception e1)
      {
        Toast.show(EncodedStrings.invalidInputMessage, opcodeTable[32], Fonts.defaultFont);
        return;
      }
    }
    case 88840: 
    {
      Unit unit = (Unit) param;
      closeScreens();
      Service.getInstance().sendNameAdd(unit.name);
      return;
    }
    case 88841: 
    {
      Unit unit = (Unit) param;
      closeScreens();
      Service.getInstance().sendNameRemove(unit.name);
      return;
    }
    case 88842: 
      Service.getInstance().sendQuery();
      return;
    case 88843: 
    {
      String s = inputScreen.option.getText();
      closeScreens();
      if (s.equals(""))
      {
        showAlert(EncodedStrings.emptyInputMessage);
        return;
      }
      Service.getInstance().sendSearch(s);
      return;
    }
    case 888181: 
    {
      short shortValue = (Short) param;
      Service.getInstance().sendShortNote((short) shortValue, inputScreen.option.getText());
      closeScreens();
      return;
    }
    case 888361: 
    {
      String s = inputScreen.option.getText();
      closeScreens();
      // The code must have at least opcodeTable[22] characters and parse as an int before it is
      // sent.
      if ((s.length() >= opcodeTable[22]) && (!s.equals("")))
      {
        try
        {
          Service.getInstance().sendCode(Integer.parseInt(s));
          return;
        }
        catch (Exception e1)
        {
          showAlert(EncodedStrings.invalidNumberMessage);
          return;
        }
      }
      showAlert(EncodedStrings.inputTooShortMessage);
      return;
    }
    case 888391: 
      try
      {
        closeScreens();
        int parseInt = Integer.parseInt((String) param);
        Service.getInstance().sendCodeConfirm(parseInt);
        return;
      }
      catch (Exception e1)
      {
        return;
      }
    case 2042001: 
      RemoteLoader.instance.registerSlot();
      return;
    case 2042002: 
      currentScreen = null;
      // Rebuilds the panels before showing the splash screen.
      initScreens();
      SplashScreen.getInstance().show();
      SplashScreen.getInstance().onStart();
      return;
    default: 
      break;
    }
  }
  
  /**
   * Packs each group of four characters into one int, most significant first; characters 0, 0, 1,
   * 2 give 0x0102, which is 258. Characters left over after the last full group are ignored.
   */
  private static void initOpcodes()
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    String s = encodedOpcodes;
    int count = s.length() / 4;
    opcodeTable = new int[count];
    for (int x = 0; x < count; x++)
    {
      int a = s.charAt(x * 4) << 24;
      int b = s.charAt(x * 4 + 1) << 16;
      int c = s.charAt(x * 4 + 2) << 8;
      int d = s.charAt(x * 4 + 3);
      opcodeTable[x] = (a | b | c | d);
    }
  }
  
  /**
   * Each active slot moves to its next frame and drifts one step sideways and one step vertically;
   * past the last frame (opcodeTable[8]) the slot goes back to free. Keeping slotIndex below
   * opcodeTable[8] keeps renderTiles inside tileGrid.
   */
  public final void advanceTiles()
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    if (noPointer) {
      return;
    }
    for (int i = opcodeTable[2]; i < opcodeTable[1]; i++) {
      if (slotIndex[i] != opcodeTable[9]) {
        slotIndex[i] += opcodeTable[0];
        if (slotIndex[i] >= opcodeTable[8]) {
          slotIndex[i] = opcodeTable[9];
        }
        if (i == 0) {
          slotX[i] -= opcodeTable[0];
        } else {
          slotX[i] += opcodeTable[0];
        }
        tileY[i] -= opcodeTable[0];
      }
    }
  }
  
  /**
   * The slot comes from paramInt (opcodeTable[2] when it equals opcodeTable[0], otherwise
   * opcodeTable[0]), not from whichever slot is free. A busy slot rejects the request and keeps
   * its animation.
   */
  public final boolean handlePointerSlot(int paramInt, int paramInt1, int paramInt2)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    if (noPointer) {
    	return opcodeTable[2] != 0;
    }
    int j = paramInt == opcodeTable[0] ? opcodeTable[2] : opcodeTable[0];
    if (slotIndex[j] != opcodeTable[9]) {
      return opcodeTable[2] != 0;
    }
    slotIndex[j] = opcodeTable[2];
    slotX[j] = paramInt1;
    tileY[j] = paramInt2;
    return opcodeTable[0] != 0;
  }
  
  /**
   * Movement of opcodeTable[15] or more from the press on either axis cancels the tap. Each move
   * is recorded in the ring after the index advances, so the newest entry sits at
   * pointerHistoryIndex.
   */
  @Override
  protected final void pointerDragged(int paramInt1, int paramInt2)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    if ((CanvasMath.absInt(paramInt1 - pointerStartX) >= opcodeTable[15]) || (CanvasMath.absInt(paramInt2 - pointerStartY) >= opcodeTable[15])) {
      pointerTap = (opcodeTable[2] != 0);
    }
    pointerX = paramInt1;
    pointerY = paramInt2;
    if ((pointerHistoryIndex += opcodeTable[0]) > opcodeTable[14])
    {
      pointerHistoryIndex = opcodeTable[2];
    }
    pointerHistory[pointerHistoryIndex] = new Counter(paramInt1, paramInt2);
  }
  
  /**
   * Called from paint on each frame with a countdown or status, so it rebuilds the dialog every
   * frame.
   */
  public static void showNotice(String paramString)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    dialogQueue.displayMode = opcodeTable[49];
    dialogQueue.setLayout(paramString, null, null, null);
    currentScreen = dialogQueue;
    dialogQueue.wrapped = (opcodeTable[0] != 0);
  }
  
  /**
   * Draws only active slots whose position passes isTileVisible, using the slot's current frame
   * from tileGrid.
   */
  public final void renderTiles(ScaledGraphics paramCanvasPAOK)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    if (noPointer) {
      return;
    }
    for (int j = opcodeTable[2]; j < opcodeTable[1]; j++) {
      if ((slotIndex[j] != opcodeTable[9]) && (isTileVisible(slotX[j], tileY[j]))) {
        paramCanvasPAOK.drawImage(tileGrid[j][slotIndex[j]], slotX[j], tileY[j], opcodeTable[14]);
      }
    }
  }
  
  /**
   * Unlike the other button-less notices it uses display mode opcodeTable[2], and its Close button
   * sends opcodeTable[50].
   */
  public static void showWarning(String paramString)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    dialogQueue.displayMode = opcodeTable[2];
    Button localButton1 = null;
    Button localButton2 = new Button(EncodedStrings.closeLabel, instance, opcodeTable[50], null);
    Button localButton3 = null;
    dialogQueue.setLayout(paramString, localButton1, localButton2, localButton3);
    currentScreen = dialogQueue;
    dialogQueue.wrapped = (opcodeTable[0] != 0);
  }
  
  /**
   * With sideImages null, renderHud falls back to a plain fillColor fill until setLevel loads
   * layers again.
   */
  public static void clearOverlays()
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    sideImages = null;
    overlayImage = null;
    overlayBottom = null;
  }
  
  /**
   * Single caller-supplied button in the middle slot.
   */
  public static void pushMessage(String paramString, Button paramButton1)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    dialogQueue.setLayout(paramString, null, paramButton1, null);
    currentScreen = dialogQueue;
  }
  
  /**
   * Loads icons and sets up the claim tables only while noPointer is off; both claim entries start
   * at the free marker opcodeTable[9].
   */
  private static void initBuffers()
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    if (!noPointer)
    {
      iconImages = new Image[opcodeTable[14]];
      for (int j = opcodeTable[2]; j < opcodeTable[14]; j++)
      {
        Image img = loadImage(new StringBuilder(encodedIconPath).append(j).append(encodedSuffix).toString());
        iconImages[j] = img;
      }
      ticketFlags = new int[opcodeTable[1]];
      scoreTable = new int[opcodeTable[1]];
      flagTable = new int[opcodeTable[1]];
      flagTable[opcodeTable[2]] = (flagTable[opcodeTable[0]] = opcodeTable[9]);
    }
  }
  
  /**
   * The last two bytes hold a big-endian 16-bit checksum. Each payload byte is XORed with a
   * position mask (index × 13, low 8 bits) and a key byte, then reduced by a second key byte. The
   * result counts only if the checksum (running total × 31 plus each byte, kept to 16 bits)
   * matches; otherwise, or if UTF-8 decoding fails, the empty string is returned.
   */
  private static String decodeString(byte[] encoded)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    int n = encoded.length - 2;
    byte[] dec = new byte[n];
    byte[] enc = new byte[] {};
    for (int i1 = 0; i1 < n; i1++)
    {
      int b = encoded[i1] & 0xFF;
      int idx = i1 * 13 & 0xFF;
      int ek = enc[(i1 * 7 + 3 & 0xF)] & 0xFF;
      int eo = enc[(i1 & 0xF)] & 0xFF;
      dec[i1] = ((byte)((b ^ idx ^ ek) - eo & 0xFF));
    }
    int checksum = 0;
    for (int i1 = 0; i1 < n; i1++) {
      checksum = (checksum * 31 + (dec[i1] & 0xFF)) & 0xFFFF;
    }
    int storedChecksum = (encoded[n] & 0xFF) << 8 | encoded[(n + 1)] & 0xFF;
    if (checksum != storedChecksum) {
      return "";
    }
    try
    {
      return new String(dec, 0, n, "UTF-8");
    }
    catch (Exception e) {}
    return "";
  }
  
  /**
   * OK button sending opcodeTable[12], the same code used by the close and no buttons in the other
   * helpers.
   */
  public static void showAlert(String paramString)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    Button localButton1 = null;
    Button localButton2 = new Button(EncodedStrings.okLabel, instance, opcodeTable[12], null);
    Button localButton3 = null;
    dialogQueue.setLayout(paramString, localButton1, localButton2, localButton3);
    currentScreen = dialogQueue;
  }
  
  /**
   * Same inclusive box test as hitTestEntity, but offset by the world view position, so the box is
   * given in world coordinates.
   */
  public static boolean checkPointerBox(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    int px = pointerX + World.viewX;
    int py = World.viewY + pointerY;
    if (!pointerInside && !pointerUp) {
      return opcodeTable[2] != 0;
    }
    if ((px >= paramInt1) && (px <= paramInt1 + paramInt3) && (py >= paramInt2) && (py <= paramInt2 + paramInt4)) {
      return opcodeTable[0] != 0;
    }
    return opcodeTable[2] != 0;
  }
  
  /**
   * Screen-coordinate box test with inclusive edges, accepting a pointer that is down or just
   * released.
   */
  public static boolean checkPointerRegion(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    if ((pointerInside) || (pointerUp))
    {
      if ((pointerX >= paramInt1) && (pointerX <= paramInt1 + paramInt3) && (pointerY >= paramInt2) && (pointerY <= paramInt2 + paramInt4)) {
        return opcodeTable[0] != 0;
      }
    }
    return opcodeTable[2] != 0;
  }
  
  /**
   * Records the press time and, for the codes in the listed ranges, the key code. While an overlay
   * is open the key goes only to it and no key state changes. Otherwise gameMenu.onKey runs first,
   * then the key's slot is set in keyHeld and keyStates. Number keys 2, 4, 5, 6 and 8 are also
   * blocked by World.moveLocked, while 1 and 3 are not.
   */
  @Override
  public final void keyPressed(int paramInt)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    lastInputMillis = System.currentTimeMillis();
    if (((paramInt >= opcodeTable[37]) && (paramInt <= opcodeTable[42])) || ((paramInt >= opcodeTable[43]) && (paramInt <= opcodeTable[44])) || (paramInt == opcodeTable[15]) || (paramInt == opcodeTable[24]) || (paramInt == opcodeTable[33]) || (paramInt == opcodeTable[45])) {
      lastKeyCode = paramInt;
    }
    if (currentScreen != null)
    {
      currentScreen.setKeyState(paramInt);
      lastKeyCode = opcodeTable[2];
      return;
    }
    gameMenu.onKey(paramInt);
    switch (paramInt)
    {
    case -39: 
    case -2: 
      if (gameMenu instanceof World) {
        Unit.getInstance();
      }
      keyHeld[opcodeTable[24]] = (opcodeTable[0] != 0);
      keyStates[opcodeTable[24]] = (opcodeTable[0] != 0);
      break;
    case -38: 
    case -1: 
      if (gameMenu instanceof World) {
        Unit.getInstance();
      }
      keyHeld[opcodeTable[1]] = (opcodeTable[0] != 0);
      keyStates[opcodeTable[1]] = (opcodeTable[0] != 0);
      break;
    case -22: 
    case -7: 
      keyHeld[opcodeTable[33]] = (opcodeTable[0] != 0);
      keyStates[opcodeTable[33]] = (opcodeTable[0] != 0);
      break;
    case -21: 
    case -6: 
      keyHeld[opcodeTable[26]] = (opcodeTable[0] != 0);
      keyStates[opcodeTable[26]] = (opcodeTable[0] != 0);
      break;
    case -5: 
    case 10: 
      // With a PageScreen open, the confirm key goes only to it and sets no key state.
      if (PageScreen.getInstance().active)
      {
        PageScreen.getInstance().onEvent(opcodeTable[46], null);
        return;
      }
      if (gameMenu instanceof World) {
        Unit.getInstance();
      }
      // The confirm key also moves the unit to its focus tile when input is not locked and a focus
      // exists.
      if (!World.isInputLocked() && Unit.getInstance().focus != null) {
        Unit.moveTo(Unit.getInstance().focus.tileX, Unit.getInstance().focus.tileY);
      }
      keyHeld[opcodeTable[8]] = (opcodeTable[0] != 0);
      keyStates[opcodeTable[8]] = (opcodeTable[0] != 0);
      break;
    case -4: 
      if (gameMenu instanceof World) {
        Unit.getInstance();
      }
      keyHeld[opcodeTable[22]] = (opcodeTable[0] != 0);
      keyStates[opcodeTable[22]] = (opcodeTable[0] != 0);
      break;
    case -3: 
      if (gameMenu instanceof World) {
        Unit.getInstance();
      }
      keyHeld[opcodeTable[19]] = (opcodeTable[0] != 0);
      keyStates[opcodeTable[19]] = (opcodeTable[0] != 0);
      break;
    case 35: 
      keyHeld[opcodeTable[25]] = (opcodeTable[0] != 0);
      keyStates[opcodeTable[25]] = (opcodeTable[0] != 0);
      break;
    case 42: 
      keyHeld[opcodeTable[15]] = (opcodeTable[0] != 0);
      keyStates[opcodeTable[15]] = (opcodeTable[0] != 0);
      break;
    case 48: 
      keyHeld[opcodeTable[2]] = (opcodeTable[0] != 0);
      keyStates[opcodeTable[2]] = (opcodeTable[0] != 0);
      break;
    case 49: 
      if ((gameMenu == World.instance) && (hudVisible) && (!PageScreen.getInstance().active))
      {
        keyHeld[opcodeTable[0]] = (opcodeTable[0] != 0);
        keyStates[opcodeTable[0]] = (opcodeTable[0] != 0);
      }
      break;
    case 50: 
      if ((gameMenu == World.instance) && (hudVisible) && (!PageScreen.getInstance().active) && (!World.moveLocked))
      {
        keyHeld[opcodeTable[1]] = (opcodeTable[0] != 0);
        keyStates[opcodeTable[1]] = (opcodeTable[0] != 0);
      }
      break;
    case 51: 
      if ((gameMenu == World.instance) && (hudVisible) && (!PageScreen.getInstance().active))
      {
        keyHeld[opcodeTable[14]] = (opcodeTable[0] != 0);
        keyStates[opcodeTable[14]] = (opcodeTable[0] != 0);
      }
      break;
    case 52: 
      if ((gameMenu == World.instance) && (hudVisible) && (!PageScreen.getInstance().active) && (!World.moveLocked))
      {
        keyHeld[opcodeTable[19]] = (opcodeTable[0] != 0);
        keyStates[opcodeTable[19]] = (opcodeTable[0] != 0);
      }
      break;
    case 53: 
      if ((gameMenu == World.instance) && (hudVisible) && (!PageScreen.getInstance().active) && (!World.moveLocked))
      {
        keyHeld[opcodeTable[8]] = (opcodeTable[0] != 0);
        keyStates[opcodeTable[8]] = (opcodeTable[0] != 0);
      }
      break;
    case 54: 
      if ((gameMenu == World.instance) && (hudVisible) && (!PageScreen.getInstance().active) && (!World.moveLocked))
      {
        keyHeld[opcodeTable[22]] = (opcodeTable[0] != 0);
        keyStates[opcodeTable[22]] = (opcodeTable[0] != 0);
      }
      break;
    case 55: 
      keyHeld[opcodeTable[16]] = (opcodeTable[0] != 0);
      keyStates[opcodeTable[16]] = (opcodeTable[0] != 0);
      break;
    case 56: 
      if ((gameMenu == World.instance) && (hudVisible) && (!PageScreen.getInstance().active) && (!World.moveLocked))
      {
        keyHeld[opcodeTable[24]] = (opcodeTable[0] != 0);
        keyStates[opcodeTable[24]] = (opcodeTable[0] != 0);
      }
      break;
    case 57: 
      keyHeld[opcodeTable[35]] = (opcodeTable[0] != 0);
      keyStates[opcodeTable[35]] = (opcodeTable[0] != 0);
      break;
    default: 
      break;
    }
  }
  
  /**
   * Clears the request flag first so run does not start a second teardown, then shows the list
   * screen, frees world state and reloads the start level's background. A failure partway is
   * printed and leaves the rest undone.
   */
  public void endRound()
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    helpRequested = (opcodeTable[2] != 0);
    listScreen.show();
    try
    {
      Unit.resetStatics();
      World.releaseResources();
      World.clearEntities();
      closeScreens();
      StatusBar.reset();
      World.setFlag(opcodeTable[0] != 0);
      World.viewX = opcodeTable[13];
      setLevel(Level.startLevel);
      World.cards.removeAllElements();
      World.sprites.removeAllElements();
      World.effects.removeAllElements();
      World.queuedEvents.removeAllElements();
      Unit.fontRenderer = null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Same test as checkPointerRegion: inclusive screen box, pointer down or just released.
   */
  public static boolean checkPointerArea(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    if ((pointerInside) || (pointerUp))
    {
      if ((pointerX >= paramInt1) && (pointerX <= paramInt1 + paramInt3) && (pointerY >= paramInt2) && (pointerY <= paramInt2 + paramInt4)) {
        return opcodeTable[0] != 0;
      }
    }
    return opcodeTable[2] != 0;
  }
  
  /**
   * Reports the opcodeTable[0] outcome once 800 ms or more have passed since the last key or
   * pointer press, and the opcodeTable[2] outcome within that window.
   */
  public static boolean wasRecentlyTouched()
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    if (System.currentTimeMillis() - lastInputMillis >= 800L) {
      return opcodeTable[0] != 0;
    }
    return opcodeTable[2] != 0;
  }
  
  /**
   * Close button sending opcodeTable[12], with the text wrapped.
   */
  public static void showPrompt(String paramString)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    Button localButton1 = null;
    Button localButton2 = new Button(EncodedStrings.closeLabel, instance, opcodeTable[12], null);
    Button localButton3 = null;
    dialogQueue.setLayout(paramString, localButton1, localButton2, localButton3);
    currentScreen = dialogQueue;
    dialogQueue.wrapped = (opcodeTable[0] != 0);
  }
  
  /**
   * Starts a gesture as a possible tap and records where it began, so pointerDragged can measure
   * movement from here.
   */
  @Override
  protected final void pointerPressed(int paramInt1, int paramInt2)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    pointerInside = (opcodeTable[0] != 0);
    pointerTap = (opcodeTable[0] != 0);
    lastInputMillis = System.currentTimeMillis();
    pointerStartX = paramInt1;
    pointerStartY = paramInt2;
    pointerX = paramInt1;
    pointerY = paramInt2;
  }
  
  public static void notifyKey(int paramInt)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    // The connect string is the title prefix, then the version tag, then ":" and the serial
    // number; when propertyMatched is set, an on or off suffix follows according to soundOn.
    String str2 = new StringBuilder(encodedTitlePrefix).append(GameMidlet.versionTag).append(":").append(GameMidlet.serialNumber).toString();
    if (propertyMatched) {
      if (!soundOn) {
        str2 = str2 + encodedSuffixOff;
      } else {
        str2 = str2 + encodedSuffixOn;
      }
    }
    SocketLink.getInstance().connect(str2);
  }
  
  /**
   * Draws a strip of height opcodeTable[23] at the top with the banner text over it and
   * bannerImage at the origin. The text scrolls one step per paint only when wider than the
   * screen, and comes back in at the right edge once the offset drops below opcodeTable[47].
   */
  private static void renderBanner(ScaledGraphics paramCanvasPAOK1)
  {
    if (opcodeCheck != opcodeCheck) { int guard = opcodeCheck; }
    if (!bannerVisible) {
      return;
    }
    World.applyFont(paramCanvasPAOK1);
    if ((Fonts.bannerFont.stringWidth(EncodedStrings.bannerText) > screenWidth) && ((bannerOffset -= opcodeTable[0]) < opcodeTable[47]))
    {
      bannerOffset = screenWidth;
    }
    paramCanvasPAOK1.setColor(opcodeTable[2]);
    paramCanvasPAOK1.fillRect(opcodeTable[2], opcodeTable[2], screenWidth, opcodeTable[23]);
    Fonts.bannerFont.drawString(paramCanvasPAOK1, EncodedStrings.bannerText, bannerOffset + opcodeTable[32], opcodeTable[14], opcodeTable[2]);
    paramCanvasPAOK1.drawImage(bannerImage, opcodeTable[2], opcodeTable[2], opcodeTable[2]);
  }
}
