package app.menu;

import javax.microedition.lcdui.Image;

/**
 * One shared scene reached through getInstance; almost all of its state is static, so the views,
 * camera and cursor persist across activations and are reset only where activate and
 * recomputeLayout reset them.
 */
public final class Arena extends app.menu.GameScene implements app.menu.ValueCallback {
    /**
     * Constant table read by nearly every expression in the class; it is filled once in the static
     * block and never written again, so any change to an index here must match the decoded data.
     */
    private static int[] numbers;
    /**
     * Decoded text from which initNumbers unpacks the table; it must be set before initNumbers
     * runs.
     */
    private static String numbersText;
    /**
     * Lazily created single scene object returned by getInstance.
     */
    private static Arena instance;
    /**
     * Label for leftTarget, which activate, the constructor and recomputeLayout rebuild with it.
     */
    private static String emptyLabel;
    /**
     * Selection in force before the last selectNearest call; numbers[4] means none, and a match
     * with the new pick triggers the send.
     */
    private static int prevNearest;
    /**
     * Location index refreshed every frame from GameState2.getFocusedLocation; paint treats values
     * below 0 as no focus.
     */
    private static int focusIndex;
    /**
     * Location under the cursor after the last pick, or numbers[4] when nothing matched; paint
     * labels it and CleanupTask receives it.
     */
    private static int nearestIndex;
    private static int opFlag;
    /**
     * Counter that updateFocus advances each frame and wraps to numbers[0] once it passes
     * numbers[29].
     */
    private static int animTick;
    /**
     * Marker x per location, indexed like ActionType.locationNames and offset by mapOffsetX when
     * drawn or hit-tested.
     */
    private static int[] spriteXs;
    /**
     * Marker y per location, paired with spriteXs by index and offset by mapOffsetY.
     */
    private static int[] spriteYs;
    private static String bgImagePath;
    private static String dotImagePath;
    private static String buttonImagePath;
    /**
     * Prefix drawn in front of nearestIndex in the count label at the end of paint.
     */
    private static String countPrefix;
    /**
     * Overview background; activate loads all three images only while this is null, and onPause
     * clears it so the next activate reloads them.
     */
    private static Image bgImage;
    private static Image dotImage;
    private static Image buttonImage;
    /**
     * Background size cached at load time; paint compares these with the screen size to choose
     * where the background goes.
     */
    private static int bgSizeX;
    private static int bgSizeY;
    /**
     * Shift added to every marker coordinate; activate sets it only when the screen is larger than
     * the background, otherwise the previous value is kept.
     */
    private static int mapOffsetX;
    private static int mapOffsetY;
    /**
     * Cursor position in the same coordinates as the translated drawing, so paint draws
     * buttonImage here before the camera translation is removed.
     */
    private static int cursorX;
    private static int cursorY;
    /**
     * Current camera scroll; paint translates by its negative, and updateFocus keeps it within 0
     * to scrollMax.
     */
    private static int camX;
    private static int camY;
    /**
     * Position the camera eases toward; set to centre the cursor, or moved directly by pointer
     * drags.
     */
    private static int targetCamX;
    private static int targetCamY;
    /**
     * Easing accumulators; after each step only the bits kept by the numbers[31] mask are carried
     * into the next frame.
     */
    private static int velX;
    private static int velY;
    /**
     * Scaled gap between target and camera for the current easing step.
     */
    private static int deltaX;
    private static int deltaY;
    /**
     * Largest camera scroll per axis; recomputeLayout sets them from the content size and clamps
     * them at 0.
     */
    private static int scrollMaxX;
    private static int scrollMaxY;

    /**
     * Largest cursor x, set by recomputeLayout for the active view; the cursor keys stop here.
     */
    private int maxX;
    /**
     * Screen position of the map image's top-left corner in map mode, also the origin for every
     * minimap dot.
     */
    private int mapLeft;
    private int maxY;
    private int mapTop;
    /**
     * Pointer position from the previous frame, so a drag moves the camera by the change since
     * then rather than since the press.
     */
    private int lastPointerX;
    private int lastPointerY;
    /**
     * True while the map view is shown; accept flips it and recomputeLayout adapts buttons, bounds
     * and cursor to it.
     */
    private boolean mapMode;
    /**
     * Drag-armed flag: set when the pointer moves above the bottom margin, cleared when a touch
     * ends; the static table is already filled when this initializer runs because static
     * initialization precedes any instance.
     */
    private boolean recentered = (numbers[0] != 0);

    static {
        // initStrings must run first because initNumbers parses numbersText; in the other order
        // data would be null and class initialization would fail with a NullPointerException.
        initStrings();
        initNumbers();
        // Left null so the first activate loads the images.
        bgImage = null;
        // Starting offsets, used until activate finds the screen larger than the background on an
        // axis.
        mapOffsetX = numbers[0];
        mapOffsetY = numbers[0];
        // Marker positions of each location on the overview background
        int[] xs = new int[numbers[38]];
        // Each entry is indexed by a location index read from the table; indices not assigned here
        // keep Java's default 0 for a new int array. This first location gets numbers[17], the
        // same value as its y below.
        xs[numbers[0]] = numbers[17];
        xs[numbers[17]] = numbers[39];
        xs[numbers[5]] = numbers[40];
        xs[numbers[18]] = numbers[41];
        xs[numbers[30]] = numbers[42];
        xs[numbers[21]] = numbers[43];
        xs[numbers[32]] = numbers[44];
        xs[numbers[45]] = numbers[46];
        xs[numbers[19]] = numbers[39];
        xs[numbers[47]] = numbers[48];
        xs[numbers[13]] = numbers[49];
        xs[numbers[50]] = numbers[51];
        xs[numbers[9]] = numbers[52];
        xs[numbers[53]] = numbers[54];
        xs[numbers[37]] = numbers[55];
        xs[numbers[31]] = numbers[56];
        xs[numbers[57]] = numbers[58];
        xs[numbers[24]] = numbers[59];
        xs[numbers[28]] = numbers[60];
        xs[numbers[61]] = numbers[62];
        xs[numbers[6]] = numbers[63];
        xs[numbers[64]] = numbers[65];
        xs[numbers[66]] = numbers[67];
        xs[numbers[68]] = numbers[69];
        xs[numbers[70]] = numbers[71];
        xs[numbers[72]] = numbers[73];
        xs[numbers[8]] = numbers[74];
        xs[numbers[75]] = numbers[76];
        xs[numbers[77]] = numbers[46];
        xs[numbers[78]] = numbers[79];
        xs[numbers[27]] = numbers[80];
        xs[numbers[69]] = numbers[81];
        xs[numbers[82]] = numbers[83];
        xs[numbers[84]] = numbers[85];
        xs[numbers[86]] = numbers[60];
        xs[numbers[35]] = numbers[12];
        xs[numbers[87]] = numbers[88];
        xs[numbers[89]] = numbers[90];
        xs[numbers[91]] = numbers[92];
        xs[numbers[93]] = numbers[94];
        xs[numbers[7]] = numbers[95];
        xs[numbers[96]] = numbers[97];
        xs[numbers[98]] = numbers[99];
        xs[numbers[100]] = numbers[101];
        xs[numbers[102]] = numbers[103];
        xs[numbers[104]] = numbers[105];
        xs[numbers[106]] = numbers[86];
        xs[numbers[107]] = numbers[108];
        xs[numbers[109]] = numbers[7];
        xs[numbers[110]] = numbers[111];
        xs[numbers[112]] = numbers[67];
        xs[numbers[113]] = numbers[114];
        xs[numbers[108]] = numbers[115];
        xs[numbers[116]] = numbers[117];
        xs[numbers[118]] = numbers[119];
        xs[numbers[73]] = numbers[120];
        xs[numbers[121]] = numbers[17];
        xs[numbers[122]] = numbers[123];
        xs[numbers[124]] = numbers[125];
        xs[numbers[67]] = numbers[126];
        xs[numbers[127]] = numbers[128];
        xs[numbers[129]] = numbers[130];
        xs[numbers[94]] = numbers[131];
        xs[numbers[132]] = numbers[68];
        xs[numbers[133]] = numbers[63];
        xs[numbers[134]] = numbers[135];
        xs[numbers[136]] = numbers[137];
        xs[numbers[138]] = numbers[139];
        xs[numbers[140]] = numbers[54];
        xs[numbers[141]] = numbers[6];
        xs[numbers[142]] = numbers[106];
        xs[numbers[131]] = numbers[142];
        xs[numbers[143]] = numbers[111];
        xs[numbers[144]] = numbers[5];
        // From here on every location gets numbers[17] as its x; paint treats a location whose x
        // and y both equal numbers[17] as having no position and skips its current-location icon
        // and label.
        xs[numbers[145]] = numbers[17];
        xs[numbers[146]] = numbers[17];
        xs[numbers[147]] = numbers[17];
        xs[numbers[148]] = numbers[17];
        xs[numbers[111]] = numbers[17];
        xs[numbers[149]] = numbers[17];
        xs[numbers[150]] = numbers[17];
        xs[numbers[74]] = numbers[17];
        xs[numbers[114]] = numbers[17];
        xs[numbers[151]] = numbers[17];
        xs[numbers[152]] = numbers[17];
        xs[numbers[153]] = numbers[17];
        xs[numbers[154]] = numbers[17];
        xs[numbers[155]] = numbers[17];
        xs[numbers[36]] = numbers[17];
        xs[numbers[156]] = numbers[17];
        xs[numbers[65]] = numbers[17];
        xs[numbers[157]] = numbers[17];
        xs[numbers[95]] = numbers[17];
        xs[numbers[158]] = numbers[17];
        xs[numbers[159]] = numbers[17];
        xs[numbers[160]] = numbers[17];
        xs[numbers[161]] = numbers[17];
        xs[numbers[162]] = numbers[17];
        xs[numbers[163]] = numbers[17];
        xs[numbers[99]] = numbers[17];
        xs[numbers[25]] = numbers[17];
        xs[numbers[164]] = numbers[17];
        xs[numbers[165]] = numbers[17];
        xs[numbers[166]] = numbers[17];
        xs[numbers[167]] = numbers[17];
        xs[numbers[168]] = numbers[17];
        xs[numbers[169]] = numbers[17];
        xs[numbers[170]] = numbers[17];
        xs[numbers[171]] = numbers[17];
        xs[numbers[172]] = numbers[17];
        xs[numbers[173]] = numbers[17];
        xs[numbers[76]] = numbers[17];
        xs[numbers[174]] = numbers[17];
        xs[numbers[175]] = numbers[17];
        xs[numbers[115]] = numbers[17];
        xs[numbers[176]] = numbers[17];
        xs[numbers[63]] = numbers[17];
        xs[numbers[97]] = numbers[17];
        xs[numbers[177]] = numbers[17];
        xs[numbers[178]] = numbers[17];
        xs[numbers[179]] = numbers[17];
        xs[numbers[180]] = numbers[17];
        xs[numbers[181]] = numbers[17];
        xs[numbers[182]] = numbers[17];
        xs[numbers[183]] = numbers[17];
        xs[numbers[44]] = numbers[17];
        xs[numbers[135]] = numbers[17];
        xs[numbers[184]] = numbers[17];
        xs[numbers[185]] = numbers[17];
        xs[numbers[186]] = numbers[17];
        xs[numbers[187]] = numbers[17];
        xs[numbers[188]] = numbers[17];
        xs[numbers[189]] = numbers[17];
        xs[numbers[190]] = numbers[17];
        xs[numbers[101]] = numbers[17];
        xs[numbers[191]] = numbers[17];
        xs[numbers[192]] = numbers[17];
        xs[numbers[193]] = numbers[17];
        xs[numbers[194]] = numbers[17];
        xs[numbers[195]] = numbers[17];
        xs[numbers[40]] = numbers[17];
        xs[numbers[196]] = numbers[17];
        xs[numbers[120]] = numbers[17];
        xs[numbers[197]] = numbers[17];
        xs[numbers[198]] = numbers[17];
        xs[numbers[199]] = numbers[17];
        xs[numbers[200]] = numbers[17];
        xs[numbers[128]] = numbers[17];
        xs[numbers[46]] = numbers[17];
        xs[numbers[201]] = numbers[17];
        xs[numbers[202]] = numbers[17];
        xs[numbers[203]] = numbers[17];
        xs[numbers[204]] = numbers[17];
        xs[numbers[205]] = numbers[17];
        xs[numbers[103]] = numbers[17];
        xs[numbers[206]] = numbers[17];
        xs[numbers[39]] = numbers[17];
        xs[numbers[207]] = numbers[17];
        xs[numbers[119]] = numbers[17];
        xs[numbers[208]] = numbers[17];
        xs[numbers[34]] = numbers[17];
        xs[numbers[209]] = numbers[17];
        xs[numbers[210]] = numbers[17];
        xs[numbers[211]] = numbers[17];
        xs[numbers[212]] = numbers[17];
        xs[numbers[213]] = numbers[17];
        xs[numbers[214]] = numbers[17];
        xs[numbers[215]] = numbers[17];
        xs[numbers[216]] = numbers[17];
        xs[numbers[217]] = numbers[17];
        xs[numbers[218]] = numbers[17];
        xs[numbers[219]] = numbers[17];
        xs[numbers[220]] = numbers[17];
        xs[numbers[48]] = numbers[17];
        xs[numbers[41]] = numbers[17];
        xs[numbers[105]] = numbers[17];
        xs[numbers[221]] = numbers[17];
        xs[numbers[222]] = numbers[17];
        xs[numbers[223]] = numbers[17];
        xs[numbers[117]] = numbers[17];
        xs[numbers[224]] = numbers[17];
        xs[numbers[225]] = numbers[17];
        xs[numbers[226]] = numbers[17];
        xs[numbers[227]] = numbers[17];
        xs[numbers[228]] = numbers[17];
        xs[numbers[229]] = numbers[17];
        xs[numbers[230]] = numbers[17];
        xs[numbers[79]] = numbers[17];
        xs[numbers[231]] = numbers[17];
        xs[numbers[232]] = numbers[17];
        xs[numbers[233]] = numbers[17];
        xs[numbers[234]] = numbers[17];
        xs[numbers[235]] = numbers[17];
        // Published only after every entry is written, since paint, selectNearest and
        // recomputeLayout index it directly.
        spriteXs = xs;
        // Same length as xs, so both tables cover the same range of location indices.
        int[] ys = new int[numbers[38]];
        // The first location gets numbers[17] on both axes, so it counts as having no position.
        ys[numbers[0]] = numbers[17];
        ys[numbers[17]] = numbers[140];
        ys[numbers[5]] = numbers[146];
        ys[numbers[18]] = numbers[36];
        ys[numbers[30]] = numbers[150];
        ys[numbers[21]] = numbers[170];
        ys[numbers[32]] = numbers[155];
        ys[numbers[45]] = numbers[115];
        ys[numbers[19]] = numbers[192];
        ys[numbers[47]] = numbers[34];
        ys[numbers[13]] = numbers[216];
        ys[numbers[50]] = numbers[42];
        ys[numbers[9]] = numbers[236];
        ys[numbers[53]] = numbers[80];
        ys[numbers[37]] = numbers[237];
        ys[numbers[31]] = numbers[238];
        ys[numbers[57]] = numbers[239];
        ys[numbers[24]] = numbers[240];
        ys[numbers[28]] = numbers[241];
        ys[numbers[61]] = numbers[242];
        ys[numbers[6]] = numbers[76];
        ys[numbers[64]] = numbers[114];
        ys[numbers[66]] = numbers[149];
        ys[numbers[68]] = numbers[67];
        ys[numbers[70]] = numbers[216];
        ys[numbers[72]] = numbers[84];
        ys[numbers[8]] = numbers[77];
        ys[numbers[75]] = numbers[86];
        ys[numbers[77]] = numbers[104];
        ys[numbers[78]] = numbers[6];
        ys[numbers[27]] = numbers[118];
        ys[numbers[69]] = numbers[102];
        ys[numbers[82]] = numbers[61];
        ys[numbers[84]] = numbers[7];
        ys[numbers[86]] = numbers[127];
        ys[numbers[35]] = numbers[25];
        ys[numbers[87]] = numbers[105];
        ys[numbers[89]] = numbers[213];
        ys[numbers[91]] = numbers[101];
        ys[numbers[93]] = numbers[225];
        ys[numbers[7]] = numbers[49];
        ys[numbers[96]] = numbers[243];
        ys[numbers[98]] = numbers[244];
        ys[numbers[100]] = numbers[245];
        ys[numbers[102]] = numbers[80];
        ys[numbers[104]] = numbers[244];
        ys[numbers[106]] = numbers[43];
        ys[numbers[107]] = numbers[246];
        ys[numbers[109]] = numbers[247];
        ys[numbers[110]] = numbers[248];
        ys[numbers[112]] = numbers[249];
        ys[numbers[113]] = numbers[250];
        ys[numbers[108]] = numbers[251];
        ys[numbers[116]] = numbers[252];
        ys[numbers[118]] = numbers[71];
        ys[numbers[73]] = numbers[248];
        ys[numbers[121]] = numbers[5];
        ys[numbers[122]] = numbers[253];
        ys[numbers[124]] = numbers[254];
        ys[numbers[67]] = numbers[195];
        ys[numbers[127]] = numbers[57];
        ys[numbers[129]] = numbers[28];
        ys[numbers[94]] = numbers[243];
        ys[numbers[132]] = numbers[255];
        ys[numbers[133]] = numbers[256];
        ys[numbers[134]] = numbers[230];
        ys[numbers[136]] = numbers[179];
        ys[numbers[138]] = numbers[178];
        ys[numbers[140]] = numbers[191];
        ys[numbers[141]] = numbers[170];
        ys[numbers[142]] = numbers[44];
        ys[numbers[131]] = numbers[135];
        ys[numbers[143]] = numbers[46];
        ys[numbers[144]] = numbers[18];
        // Pairs with the x run above: each of these locations now has numbers[17] on both axes.
        ys[numbers[145]] = numbers[17];
        ys[numbers[146]] = numbers[17];
        ys[numbers[147]] = numbers[17];
        ys[numbers[148]] = numbers[17];
        ys[numbers[111]] = numbers[17];
        ys[numbers[149]] = numbers[17];
        ys[numbers[150]] = numbers[17];
        ys[numbers[74]] = numbers[17];
        ys[numbers[114]] = numbers[17];
        ys[numbers[151]] = numbers[17];
        ys[numbers[152]] = numbers[17];
        ys[numbers[153]] = numbers[17];
        ys[numbers[154]] = numbers[17];
        ys[numbers[155]] = numbers[17];
        ys[numbers[36]] = numbers[17];
        ys[numbers[156]] = numbers[17];
        ys[numbers[65]] = numbers[17];
        ys[numbers[157]] = numbers[17];
        ys[numbers[95]] = numbers[17];
        ys[numbers[158]] = numbers[17];
        ys[numbers[159]] = numbers[17];
        ys[numbers[160]] = numbers[17];
        ys[numbers[161]] = numbers[17];
        ys[numbers[162]] = numbers[17];
        ys[numbers[163]] = numbers[17];
        ys[numbers[99]] = numbers[17];
        ys[numbers[25]] = numbers[17];
        ys[numbers[164]] = numbers[17];
        ys[numbers[165]] = numbers[17];
        ys[numbers[166]] = numbers[17];
        ys[numbers[167]] = numbers[17];
        ys[numbers[168]] = numbers[17];
        ys[numbers[169]] = numbers[17];
        ys[numbers[170]] = numbers[17];
        ys[numbers[171]] = numbers[17];
        ys[numbers[172]] = numbers[17];
        ys[numbers[173]] = numbers[17];
        ys[numbers[76]] = numbers[17];
        ys[numbers[174]] = numbers[17];
        ys[numbers[175]] = numbers[17];
        ys[numbers[115]] = numbers[17];
        ys[numbers[176]] = numbers[17];
        ys[numbers[63]] = numbers[17];
        ys[numbers[97]] = numbers[17];
        ys[numbers[177]] = numbers[17];
        ys[numbers[178]] = numbers[17];
        ys[numbers[179]] = numbers[17];
        ys[numbers[180]] = numbers[17];
        ys[numbers[181]] = numbers[17];
        ys[numbers[182]] = numbers[17];
        ys[numbers[183]] = numbers[17];
        ys[numbers[44]] = numbers[17];
        ys[numbers[135]] = numbers[17];
        ys[numbers[184]] = numbers[17];
        ys[numbers[185]] = numbers[17];
        ys[numbers[186]] = numbers[17];
        ys[numbers[187]] = numbers[17];
        ys[numbers[188]] = numbers[17];
        ys[numbers[189]] = numbers[17];
        ys[numbers[190]] = numbers[17];
        ys[numbers[101]] = numbers[17];
        ys[numbers[191]] = numbers[17];
        ys[numbers[192]] = numbers[17];
        ys[numbers[193]] = numbers[17];
        ys[numbers[194]] = numbers[17];
        ys[numbers[195]] = numbers[17];
        ys[numbers[40]] = numbers[17];
        ys[numbers[196]] = numbers[17];
        ys[numbers[120]] = numbers[17];
        ys[numbers[197]] = numbers[17];
        ys[numbers[198]] = numbers[17];
        ys[numbers[199]] = numbers[17];
        ys[numbers[200]] = numbers[17];
        ys[numbers[128]] = numbers[17];
        ys[numbers[46]] = numbers[17];
        ys[numbers[201]] = numbers[17];
        ys[numbers[202]] = numbers[17];
        ys[numbers[203]] = numbers[17];
        ys[numbers[204]] = numbers[17];
        ys[numbers[205]] = numbers[17];
        ys[numbers[103]] = numbers[17];
        ys[numbers[206]] = numbers[17];
        ys[numbers[39]] = numbers[17];
        ys[numbers[207]] = numbers[17];
        ys[numbers[119]] = numbers[17];
        ys[numbers[208]] = numbers[17];
        ys[numbers[34]] = numbers[17];
        ys[numbers[209]] = numbers[17];
        ys[numbers[210]] = numbers[17];
        ys[numbers[211]] = numbers[17];
        ys[numbers[212]] = numbers[17];
        ys[numbers[213]] = numbers[17];
        ys[numbers[214]] = numbers[17];
        ys[numbers[215]] = numbers[17];
        ys[numbers[216]] = numbers[17];
        ys[numbers[217]] = numbers[17];
        ys[numbers[218]] = numbers[17];
        ys[numbers[219]] = numbers[17];
        ys[numbers[220]] = numbers[17];
        ys[numbers[48]] = numbers[17];
        ys[numbers[41]] = numbers[17];
        ys[numbers[105]] = numbers[17];
        ys[numbers[221]] = numbers[17];
        ys[numbers[222]] = numbers[17];
        ys[numbers[223]] = numbers[17];
        ys[numbers[117]] = numbers[17];
        ys[numbers[224]] = numbers[17];
        ys[numbers[225]] = numbers[17];
        ys[numbers[226]] = numbers[17];
        ys[numbers[227]] = numbers[17];
        ys[numbers[228]] = numbers[17];
        ys[numbers[229]] = numbers[17];
        ys[numbers[230]] = numbers[17];
        ys[numbers[79]] = numbers[17];
        ys[numbers[231]] = numbers[17];
        ys[numbers[232]] = numbers[17];
        ys[numbers[233]] = numbers[17];
        ys[numbers[234]] = numbers[17];
        ys[numbers[235]] = numbers[17];
        // After this point both tables are read-only for the rest of the class.
        spriteYs = ys;
    }

    /**
     * Constructor used only by getInstance; activate rebuilds these same buttons every time it
     * runs.
     */
    public Arena() {
        // Each button gets this scene as its callback plus a command value from the table, which
        // reaches accept.
        this.rightTarget = new MenuButton(StringConstants.closeLabel, this, numbers[1], null);
        this.topTarget = new MenuButton(StringConstants.mapLabel, this, numbers[2], null);
        this.leftTarget = new MenuButton(emptyLabel, this, numbers[3], null);
        // Starts with no earlier pick, so the first selectNearest cannot send anything.
        prevNearest = numbers[4];
    }

    /**
     * Draws one frame: clears the screen, translates by the camera, draws either the overview or
     * the map view with their labels, then resets the translation so the base scene and the
     * screen-fixed legends draw in screen coordinates.
     */
    @Override
    public final void paint(ScaledGraphics g) {
        if (opFlag != opFlag) { opFlag = 0; }
        // Set non-zero when a focus marker or an explosion tile is drawn; it later moves the count
        // label and decides between the marker legend and the map hint.
        int markerShown = numbers[0];

        // Clears the whole screen first, because the background image may not cover it.
        g.setColor(numbers[0]);
        g.fillRect(numbers[0], numbers[0], GameScreen.screenWidth, GameScreen.screenHeight);
        // Two translations accumulate: a fixed table margin, then minus the camera scroll, so
        // world content scrolls while later code removes both at once.
        g.translate(numbers[13], numbers[13]);
        g.translate(-camX, -camY);

        // In the overview the background is centred on each axis where the screen is larger than
        // it; otherwise it sits at the origin on that axis so it can be scrolled, with anchor
        // values taken from LookupTables.
        if (!mapMode) {
            // Overview mode: background + sprite positions
            if (GameScreen.screenWidth > bgSizeX && GameScreen.screenHeight > bgSizeY)
                g.drawImage(bgImage, GameScreen.halfWidth, GameScreen.halfHeight, LookupTables.textWidth);
            else if (GameScreen.screenWidth > bgSizeX)
                g.drawImage(bgImage, GameScreen.halfWidth, numbers[0], LookupTables.baseY);
            else if (GameScreen.screenHeight > bgSizeY)
                g.drawImage(bgImage, numbers[0], GameScreen.halfHeight, LookupTables.targetX);
            else
                g.drawImage(bgImage, numbers[0], numbers[0], numbers[0]);

            // Guards every table lookup by currentLocation below; an index outside the name list
            // draws no location content at all.
            if (ActionType.currentLocation >= 0 && ActionType.currentLocation < ActionType.locationNames.length) {
                // Alignment for the current-location label, chosen below from the marker's x.
                int anchor = numbers[0];
                // Skips locations whose x and y both hold the no-position value numbers[17].
                if (spriteXs[ActionType.currentLocation] != numbers[17] || spriteYs[ActionType.currentLocation] != numbers[17]) {
                    // Picks one of three alignments by horizontal band: x below numbers[25], x
                    // above numbers[26], or in between.
                    if (spriteXs[ActionType.currentLocation] < numbers[25]) anchor = numbers[0];
                    else if (spriteXs[ActionType.currentLocation] > numbers[26]) anchor = numbers[17];
                    else anchor = numbers[5];
                    // Marks the current location at its offset position; the last argument is the
                    // boolean numbers[0] != 0.
                    GameScreen.drawIconAt((spriteXs[ActionType.currentLocation] + mapOffsetX), spriteYs[ActionType.currentLocation] + mapOffsetY, g, numbers[0] != 0);
                }
                // Marker-relative y of the label already drawn, used below to keep the
                // nearest-location label from overlapping it.
                int labelY = numbers[0];
                boolean hasFocus = false;
                // A focused location takes over the label slot, so the current location's name is
                // not drawn when focusIndex is 0 or more.
                if (focusIndex >= 0) {
                    hasFocus = true;
                    int fa;
                    if (spriteXs[focusIndex] < numbers[25]) fa = numbers[0];
                    else if (spriteXs[focusIndex] > numbers[26]) fa = numbers[17];
                    else fa = numbers[5];
                    // The label sits numbers[6] above the marker, using presetI for the focused
                    // name and presetK for the outline.
                    AppFont.presetI.drawOutlined(g, ActionType.locationNames[focusIndex], spriteXs[focusIndex] + mapOffsetX, spriteYs[focusIndex] + mapOffsetY - numbers[6], fa, AppFont.presetK);
                    // Adds a dot on the focused marker, centred by the numbers[18] anchor.
                    g.drawImage(dotImage, spriteXs[focusIndex] + mapOffsetX, spriteYs[focusIndex] + mapOffsetY, numbers[18]);
                    markerShown = numbers[17];
                    // Stored without mapOffsetY so it compares with textY below in the same marker
                    // coordinates.
                    labelY = spriteYs[focusIndex] - numbers[6];
                } else if (spriteXs[ActionType.currentLocation] != numbers[17] || spriteYs[ActionType.currentLocation] != numbers[17]) {
                    // Without focus the current location's label becomes the one to avoid.
                    labelY = spriteYs[ActionType.currentLocation] - numbers[6];
                    AppFont.presetJ.drawOutlined(g, ActionType.locationNames[ActionType.currentLocation], spriteXs[ActionType.currentLocation] + mapOffsetX, spriteYs[ActionType.currentLocation] + mapOffsetY - numbers[6], anchor, AppFont.presetK);
                }
                // Each entry in the player's bodyZone holds a location index in its height field;
                // one dot is drawn per entry.
                for (int i = 0; i < Actor.getInstance().bodyZone.size(); i++) {
                    FrameInfo2 fi = (FrameInfo2) Actor.getInstance().bodyZone.elementAt(i);
                    // Skips entries whose index is negative or past the marker table instead of
                    // failing.
                    if (fi.height >= 0 && fi.height < spriteXs.length)
                        g.drawImage(dotImage, spriteXs[fi.height] + mapOffsetX, spriteYs[fi.height] + mapOffsetY, numbers[18]);
                }
                // Labels the nearest pick only when it is not the location already labelled: the
                // current location when nothing is focused, or the focused one.
                if (nearestIndex >= 0 && ((!hasFocus && ActionType.currentLocation != nearestIndex) || (hasFocus && nearestIndex != focusIndex))) {
                    int na;
                    if (spriteXs[nearestIndex] < numbers[25]) na = numbers[0];
                    else if (spriteXs[nearestIndex] > numbers[26]) na = numbers[17];
                    else na = numbers[5];
                    // Same three-band alignment as above, applied to the nearest location.
                    int textX = spriteXs[nearestIndex];
                    int textY = spriteYs[nearestIndex] - numbers[6];
                    // Keep the label apart from the other label
                    if (textY > labelY && textY - labelY < numbers[27]) textY += 40;
                    // Pushes a close label away: with labelY 100 and textY 110 the gap of 10 moves
                    // textY to 150 if 10 is under numbers[27]; with textY 97, a gap of 3 under
                    // numbers[6] lifts it to 92.
                    if (textY < labelY && labelY - textY < numbers[6]) textY -= 5;
                    // The offsets are added only here, so the overlap checks above work in marker
                    // coordinates.
                    AppFont.presetJ.drawOutlined(g, ActionType.locationNames[nearestIndex], textX + mapOffsetX, textY + mapOffsetY, na, AppFont.presetK);
                }
            }
            // The cursor image is drawn while the camera translation still applies, so it scrolls
            // with the content.
            g.drawImage(buttonImage, cursorX - numbers[5], cursorY, numbers[0]);
            // Subtracting the current translation returns the origin to the screen corner,
            // removing both earlier translate calls.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            // Base-scene drawing comes after the reset, so it is not shifted by the camera.
            super.paint(g);
        } else {
            // Map mode: tile minimap
            g.drawImage(ActionType.mapImage, mapLeft, mapTop, numbers[0]);
            // World positions below are divided by numbers[9] to map them onto map-image pixels,
            // then offset by mapLeft and mapTop.
            int i = 0;
            // One small square per actor in GameState2.actors.
            while (i < GameState2.actors.size()) {
                Actor2 b = (Actor2) GameState2.actors.elementAt(i);
                int sx = b.posX / numbers[9];
                int sy = b.posY / numbers[9];
                // Colour by how an actor's kind compares with the player's attackRange: below the
                // band attackRange ± numbers[5], above it, or inside it.
                if (b.kind < Actor.getInstance().attackRange - numbers[5]) g.setColor(numbers[14]);
                else if (b.kind > Actor.getInstance().attackRange + numbers[5]) g.setColor(numbers[15]);
                else g.setColor(numbers[16]);
                // A numbers[18]-sized square starting numbers[17] left of and above the scaled
                // point.
                g.fillRect(mapLeft + sx - numbers[17], mapTop + sy - numbers[17], numbers[18], numbers[18]);
                i++;
            }
            i = 0;
            // Announcements with an owner other than the player are drawn as blinking two-colour
            // squares at that owner's position.
            while (i < GameState2.announcements.size()) {
                Announcement m = (Announcement) GameState2.announcements.elementAt(i);
                if (m.owner != null && m.owner != Actor.getInstance()) {
                    int sx = m.owner.posX / numbers[9];
                    int sy = m.owner.posY / numbers[9];
                    // Blinks by drawing only while animFrame modulo numbers[13] is below
                    // numbers[19].
                    if (GameScreen.animFrame % numbers[13] < numbers[19]) {
                        g.setColor(numbers[20]);
                        // Outer square in numbers[20] with an inner square in numbers[22] drawn
                        // over it, so the inner colour is ringed by the outer one.
                        g.fillRect(mapLeft + sx - numbers[5], mapTop + sy - numbers[5], numbers[21], numbers[21]);
                        g.setColor(numbers[22]);
                        g.fillRect(mapLeft + sx - numbers[17], mapTop + sy - numbers[17], numbers[18], numbers[18]);
                    }
                }
                i++;
            }
            // updateMarkers is called just before the explosionTiles loop reads that list.
            GameState2.getInstance();
            GameState2.updateMarkers();
            i = 0;
            // Explosion tiles do not blink; each also gets a dot and sets markerShown, which hides
            // the map hint below.
            while (i < GameState2.explosionTiles.size()) {
                ExplosionTile e = (ExplosionTile) GameState2.explosionTiles.elementAt(i);
                int sx = e.posX / numbers[9];
                int sy = e.posY / numbers[9];
                g.setColor(numbers[20]);
                g.fillRect(mapLeft + sx - numbers[5], mapTop + sy - numbers[5], numbers[21], numbers[21]);
                g.setColor(numbers[22]);
                g.fillRect(mapLeft + sx - numbers[17], mapTop + sy - numbers[17], numbers[18], numbers[18]);
                g.drawImage(dotImage, mapLeft + sx, mapTop + sy, numbers[18]);
                markerShown = numbers[17];
                i++;
            }
            // Marked areas are plotted at the centre of their box: the averages of left and right
            // and of top and bottom, scaled like the other points.
            for (int j = 0; j < ActionType.markedAreas.size(); j = (byte) (j + numbers[17])) {
                ShortBox bx = (ShortBox) ActionType.markedAreas.elementAt(j);
                // With left 100, right 300 and a divisor of 2 here, the centre x is 200 before the
                // numbers[9] scaling.
                int avgX = (bx.left + bx.right) / numbers[5];
                int sx = avgX / numbers[9];
                int avgY = (bx.top + bx.bottom) / numbers[5];
                int sy = avgY / numbers[9];
                // Marked areas blink on the same animFrame test as announcements.
                if (GameScreen.animFrame % numbers[13] < numbers[19]) {
                    g.setColor(numbers[0]);
                    g.fillRect(mapLeft + sx - numbers[5], mapTop + sy - numbers[5], numbers[21], numbers[21]);
                    g.setColor(numbers[20]);
                    g.fillRect(mapLeft + sx - numbers[17], mapTop + sy - numbers[17], numbers[18], numbers[18]);
                }
            }
            // The player's own square is drawn last so it sits above the other map points.
            int playerSx = Actor.getInstance().posX / numbers[9];
            int playerSy = Actor.getInstance().posY / numbers[9];
            g.setColor(numbers[20]);
            // The outer square is drawn every frame, so the player's position never vanishes.
            g.fillRect(mapLeft + playerSx - numbers[5], mapTop + playerSy - numbers[5], numbers[21], numbers[21]);
            // The inner square appears only while animFrame modulo numbers[13] exceeds
            // numbers[21].
            if (GameScreen.animFrame % numbers[13] > numbers[21]) {
                g.setColor(numbers[23]);
                g.fillRect(mapLeft + playerSx - numbers[17], mapTop + playerSy - numbers[17], numbers[18], numbers[18]);
            }
            // Cursor image over the map, still in translated coordinates.
            g.drawImage(buttonImage, cursorX - numbers[5], cursorY, numbers[0]);
            // Resets the origin before the base scene and the hint, as in the overview branch.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            super.paint(g);
            // The hint is shown only when no explosion tile set markerShown this frame.
            if (markerShown == 0)
                AppFont.presetI.drawString(g, ActionType.mapHint, numbers[13], GameScreen.screenHeight - numbers[24], numbers[0]);
        }
        // Shows the count label only for a nearest index above 0, in both views.
        if (nearestIndex > 0) {
            // Moves the count label to numbers[28] when the marker legend below is drawn,
            // otherwise numbers[21].
            int numY = markerShown != 0 ? numbers[28] : numbers[21];
            AppFont.presetJ.drawOutlined(g, countPrefix + nearestIndex, numbers[21], numY, numbers[0], AppFont.presetK);
        }
        // Legend of a dot and markerLabel, drawn in screen coordinates after the resets.
        if (markerShown != 0) {
            g.drawImage(dotImage, numbers[13], numbers[13], numbers[18]);
            AppFont.presetI.drawString(g, StringConstants.markerLabel, numbers[6], numbers[21], numbers[0]);
        }
    }

    /**
     * Fills the static strings: labels, the three image paths, the count prefix and the encoded
     * text behind the constant table, each through decode.
     */
    private static void initStrings() {
        if (opFlag != opFlag) { opFlag = 0; }
        emptyLabel = decode(new byte[]{});
        // Nine bytes: seven data bytes plus the two-byte checksum that decode checks.
        byte[] bgBytes = new byte[9];
        bgBytes[0] = -62; bgBytes[1] = 80; bgBytes[2] = 67; bgBytes[3] = -108;
        bgBytes[4] = 110; bgBytes[5] = -23; bgBytes[6] = 60; bgBytes[7] = 48;
        bgImagePath = decode(bgBytes);
        dotImagePath = decode(new byte[]{});
        buttonImagePath = decode(new byte[]{});
        countPrefix = decode(new byte[]{});
        String encoded;
        // 1141 bytes of which the last two are the checksum; the decoded text is split into ints
        // by initNumbers, four characters each.
        byte[] encodedBytes = new byte[1141];
        encodedBytes[0] = -19; encodedBytes[1] = -55; encodedBytes[2] = -48; encodedBytes[3] = 98;
        encodedBytes[4] = -2; encodedBytes[5] = 127; encodedBytes[6] = -48; encodedBytes[7] = 66;
        encodedBytes[8] = -120; encodedBytes[9] = -72; encodedBytes[10] = 65; encodedBytes[11] = 60;
        encodedBytes[12] = -40; encodedBytes[13] = -44; encodedBytes[14] = 55; encodedBytes[15] = 82;
        encodedBytes[16] = 11; encodedBytes[17] = -37; encodedBytes[18] = 108; encodedBytes[19] = -17;
        encodedBytes[20] = -115; encodedBytes[21] = 18; encodedBytes[22] = -60; encodedBytes[23] = 50;
        encodedBytes[24] = -17; encodedBytes[25] = 79; encodedBytes[26] = -48; encodedBytes[27] = -17;
        encodedBytes[28] = -19; encodedBytes[29] = 93; encodedBytes[30] = 5; encodedBytes[31] = 2;
        encodedBytes[32] = 77; encodedBytes[33] = 105; encodedBytes[34] = 92; encodedBytes[35] = -126;
        encodedBytes[36] = 30; encodedBytes[37] = -33; encodedBytes[38] = 93; encodedBytes[39] = 33;
        encodedBytes[40] = 16; encodedBytes[41] = -40; encodedBytes[42] = -37; encodedBytes[43] = -97;
        encodedBytes[44] = -67; encodedBytes[45] = 109; encodedBytes[46] = 35; encodedBytes[47] = -14;
        encodedBytes[48] = -99; encodedBytes[49] = -70; encodedBytes[50] = -84; encodedBytes[51] = -46;
        encodedBytes[52] = 110; encodedBytes[53] = -116; encodedBytes[54] = -21; encodedBytes[55] = 17;
        encodedBytes[56] = -64; encodedBytes[57] = 41; encodedBytes[58] = -25; encodedBytes[59] = 79;
        encodedBytes[60] = -115; encodedBytes[61] = 61; encodedBytes[62] = 93; encodedBytes[63] = -94;
        encodedBytes[64] = 111; encodedBytes[65] = 35; encodedBytes[66] = -18; encodedBytes[67] = 88;
        encodedBytes[68] = -8; encodedBytes[69] = -27; encodedBytes[70] = 21; encodedBytes[71] = -126;
        encodedBytes[72] = 127; encodedBytes[73] = 120; encodedBytes[74] = 1; encodedBytes[75] = 127;
        encodedBytes[76] = -104; encodedBytes[77] = -126; encodedBytes[78] = 52; encodedBytes[79] = 77;
        encodedBytes[80] = -3; encodedBytes[81] = -39; encodedBytes[82] = -32; encodedBytes[83] = 114;
        encodedBytes[84] = -113; encodedBytes[85] = 111; encodedBytes[86] = -59; encodedBytes[87] = -79;
        encodedBytes[88] = 99; encodedBytes[89] = 72; encodedBytes[90] = 81; encodedBytes[91] = 47;
        encodedBytes[92] = 37; encodedBytes[93] = -99; encodedBytes[94] = 4; encodedBytes[95] = -99;
        encodedBytes[96] = -50; encodedBytes[97] = -24; encodedBytes[98] = 77; encodedBytes[99] = 3;
        encodedBytes[100] = -34; encodedBytes[101] = 31; encodedBytes[102] = -75; encodedBytes[103] = -28;
        encodedBytes[104] = 80; encodedBytes[105] = -104; encodedBytes[106] = -28; encodedBytes[108] = -3;
        encodedBytes[109] = -83; encodedBytes[110] = 23; encodedBytes[111] = 50; encodedBytes[112] = -98;
        encodedBytes[113] = -72; encodedBytes[115] = -110; encodedBytes[116] = 46; encodedBytes[117] = 60;
        encodedBytes[118] = 101; encodedBytes[119] = -47; encodedBytes[121] = -116; encodedBytes[122] = -15;
        encodedBytes[123] = -113; encodedBytes[124] = -51; encodedBytes[125] = 62; encodedBytes[126] = -97;
        encodedBytes[127] = -30; encodedBytes[128] = 109; encodedBytes[129] = 73; encodedBytes[130] = 114;
        encodedBytes[131] = -30; encodedBytes[132] = 126; encodedBytes[133] = -1; encodedBytes[134] = 67;
        encodedBytes[135] = 1; encodedBytes[136] = -16; encodedBytes[137] = 19; encodedBytes[138] = -15;
        encodedBytes[139] = -65; encodedBytes[140] = -99; encodedBytes[141] = 13; encodedBytes[142] = 75;
        encodedBytes[143] = -46; encodedBytes[144] = -67; encodedBytes[145] = -103; encodedBytes[146] = -111;
        encodedBytes[147] = 50; encodedBytes[148] = 78; encodedBytes[149] = -81; encodedBytes[150] = 15;
        encodedBytes[151] = 113; encodedBytes[152] = -96; encodedBytes[153] = 9; encodedBytes[154] = -47;
        encodedBytes[155] = 111; encodedBytes[156] = 109; encodedBytes[157] = -35; encodedBytes[158] = -59;
        encodedBytes[159] = 34; encodedBytes[160] = -51; encodedBytes[161] = -23; encodedBytes[162] = -16;
        encodedBytes[163] = -1; encodedBytes[164] = -98; encodedBytes[165] = 95; encodedBytes[166] = -11;
        encodedBytes[167] = -7; encodedBytes[168] = -112; encodedBytes[169] = 88; encodedBytes[170] = 97;
        encodedBytes[171] = 17; encodedBytes[172] = 61; encodedBytes[173] = -19; encodedBytes[174] = 87;
        encodedBytes[175] = -79; encodedBytes[176] = -100; encodedBytes[177] = 57; encodedBytes[178] = -64;
        encodedBytes[179] = 82; encodedBytes[180] = -88; encodedBytes[181] = 107; encodedBytes[182] = -91;
        encodedBytes[183] = -111; encodedBytes[184] = 64; encodedBytes[185] = 110; encodedBytes[186] = 61;
        encodedBytes[187] = -49; encodedBytes[188] = 13; encodedBytes[189] = -67; encodedBytes[190] = 101;
        encodedBytes[191] = -116; encodedBytes[192] = 45; encodedBytes[193] = 9; encodedBytes[194] = 16;
        encodedBytes[195] = -1; encodedBytes[196] = -70; encodedBytes[197] = 63; encodedBytes[198] = -107;
        encodedBytes[199] = -63; encodedBytes[200] = -13; encodedBytes[201] = 127; encodedBytes[202] = -127;
        encodedBytes[203] = -1; encodedBytes[204] = -35; encodedBytes[205] = -64; encodedBytes[206] = -9;
        encodedBytes[207] = 18; encodedBytes[208] = 125; encodedBytes[209] = 80; encodedBytes[210] = 96;
        encodedBytes[211] = -14; encodedBytes[212] = 14; encodedBytes[213] = -83; encodedBytes[214] = -47;
        encodedBytes[215] = 49; encodedBytes[216] = -32; encodedBytes[217] = -56; encodedBytes[218] = -38;
        encodedBytes[219] = -81; encodedBytes[220] = -83; encodedBytes[221] = 29; encodedBytes[222] = -123;
        encodedBytes[223] = 111; encodedBytes[224] = -115; encodedBytes[225] = -87; encodedBytes[226] = -80;
        encodedBytes[227] = -97; encodedBytes[228] = -27; encodedBytes[229] = -97; encodedBytes[230] = 53;
        encodedBytes[231] = 97; encodedBytes[232] = -53; encodedBytes[233] = 24; encodedBytes[234] = 33;
        encodedBytes[235] = 95; encodedBytes[236] = -72; encodedBytes[237] = -106; encodedBytes[238] = -105;
        encodedBytes[239] = -78; encodedBytes[240] = -35; encodedBytes[241] = 52; encodedBytes[242] = 34;
        encodedBytes[243] = 18; encodedBytes[244] = -82; encodedBytes[245] = 79; encodedBytes[246] = -10;
        encodedBytes[247] = 81; encodedBytes[248] = -128; encodedBytes[249] = 105; encodedBytes[250] = 121;
        encodedBytes[251] = 15; encodedBytes[252] = 77; encodedBytes[253] = -4; encodedBytes[254] = -116;
        encodedBytes[255] = 98; encodedBytes[256] = -19; encodedBytes[257] = -54; encodedBytes[258] = -5;
        encodedBytes[259] = 98; encodedBytes[260] = -2; encodedBytes[261] = 127; encodedBytes[262] = -59;
        encodedBytes[263] = -127; encodedBytes[264] = 112; encodedBytes[265] = -71; encodedBytes[266] = 107;
        encodedBytes[267] = 63; encodedBytes[268] = 29; encodedBytes[269] = -116; encodedBytes[270] = -28;
        encodedBytes[271] = 82; encodedBytes[272] = 61; encodedBytes[273] = 26; encodedBytes[274] = -23;
        encodedBytes[275] = -78; encodedBytes[276] = -50; encodedBytes[277] = 47; encodedBytes[278] = -112;
        encodedBytes[279] = -15; encodedBytes[280] = 32; encodedBytes[281] = -119; encodedBytes[282] = 76;
        encodedBytes[283] = -17; encodedBytes[284] = -19; encodedBytes[285] = 93; encodedBytes[286] = -117;
        encodedBytes[287] = 2; encodedBytes[288] = 77; encodedBytes[289] = 105; encodedBytes[290] = 91;
        encodedBytes[291] = -126; encodedBytes[292] = 30; encodedBytes[293] = -33; encodedBytes[294] = -85;
        encodedBytes[295] = 33; encodedBytes[296] = 16; encodedBytes[297] = -40; encodedBytes[298] = -41;
        encodedBytes[299] = -97; encodedBytes[300] = -67; encodedBytes[301] = 109; encodedBytes[302] = 28;
        encodedBytes[303] = -14; encodedBytes[304] = -99; encodedBytes[305] = -71; encodedBytes[306] = 105;
        encodedBytes[307] = -46; encodedBytes[308] = 110; encodedBytes[309] = -113; encodedBytes[310] = 4;
        encodedBytes[311] = 17; encodedBytes[312] = -64; encodedBytes[313] = 40; encodedBytes[314] = 9;
        encodedBytes[315] = 79; encodedBytes[316] = -115; encodedBytes[317] = 61; encodedBytes[318] = -28;
        encodedBytes[319] = 126; encodedBytes[320] = -83; encodedBytes[321] = -119; encodedBytes[322] = -112;
        encodedBytes[323] = -55; encodedBytes[324] = -66; encodedBytes[325] = -65; encodedBytes[326] = 21;
        encodedBytes[327] = 118; encodedBytes[328] = -80; encodedBytes[329] = 120; encodedBytes[330] = 1;
        encodedBytes[331] = -50; encodedBytes[332] = 93; encodedBytes[333] = -51; encodedBytes[334] = 119;
        encodedBytes[335] = -87; encodedBytes[336] = -3; encodedBytes[337] = -39; encodedBytes[338] = -32;
        encodedBytes[339] = -61; encodedBytes[340] = -114; encodedBytes[341] = 111; encodedBytes[342] = -59;
        encodedBytes[343] = -83; encodedBytes[344] = 96; encodedBytes[345] = 72; encodedBytes[346] = 81;
        encodedBytes[347] = 82; encodedBytes[348] = 45; encodedBytes[349] = -99; encodedBytes[350] = 71;
        encodedBytes[351] = -128; encodedBytes[352] = -74; encodedBytes[353] = 41; encodedBytes[354] = 48;
        encodedBytes[355] = 66; encodedBytes[356] = -103; encodedBytes[357] = 122; encodedBytes[358] = -75;
        encodedBytes[359] = -31; encodedBytes[360] = 80; encodedBytes[361] = 95; encodedBytes[362] = -2;
        encodedBytes[363] = -33; encodedBytes[364] = -3; encodedBytes[365] = -83; encodedBytes[366] = -9;
        encodedBytes[367] = 50; encodedBytes[368] = 93; encodedBytes[369] = 122; encodedBytes[370] = 42;
        encodedBytes[371] = -110; encodedBytes[372] = 46; encodedBytes[373] = -49; encodedBytes[374] = 66;
        encodedBytes[375] = -47; encodedBytes[377] = -23; encodedBytes[378] = 33; encodedBytes[379] = -113;
        encodedBytes[380] = -51; encodedBytes[381] = 125; encodedBytes[382] = 5; encodedBytes[383] = -30;
        encodedBytes[384] = 109; encodedBytes[385] = 73; encodedBytes[386] = -116; encodedBytes[387] = -30;
        encodedBytes[388] = 126; encodedBytes[389] = -4; encodedBytes[390] = 73; encodedBytes[391] = 1;
        encodedBytes[392] = -16; encodedBytes[393] = 56; encodedBytes[394] = -26; encodedBytes[395] = -65;
        encodedBytes[396] = -99; encodedBytes[397] = 12; encodedBytes[398] = 122; encodedBytes[399] = -46;
        encodedBytes[400] = -67; encodedBytes[401] = -103; encodedBytes[402] = 122; encodedBytes[403] = 50;
        encodedBytes[404] = 78; encodedBytes[405] = -84; encodedBytes[406] = 47; encodedBytes[407] = 113;
        encodedBytes[408] = -96; encodedBytes[409] = 8; encodedBytes[410] = 56; encodedBytes[411] = 111;
        encodedBytes[412] = 109; encodedBytes[413] = -35; encodedBytes[414] = 65; encodedBytes[415] = -126;
        encodedBytes[416] = -51; encodedBytes[417] = -23; encodedBytes[418] = 20; encodedBytes[419] = 2;
        encodedBytes[420] = -98; encodedBytes[421] = 95; encodedBytes[422] = -38; encodedBytes[423] = -95;
        encodedBytes[424] = -112; encodedBytes[425] = 88; encodedBytes[426] = -10; encodedBytes[427] = 31;
        encodedBytes[428] = 61; encodedBytes[429] = -19; encodedBytes[430] = -115; encodedBytes[431] = 114;
        encodedBytes[432] = 29; encodedBytes[433] = 57; encodedBytes[434] = 93; encodedBytes[435] = 82;
        encodedBytes[436] = -18; encodedBytes[437] = 15; encodedBytes[438] = -120; encodedBytes[439] = -111;
        encodedBytes[440] = 64; encodedBytes[441] = -88; encodedBytes[442] = -13; encodedBytes[443] = 73;
        encodedBytes[444] = 13; encodedBytes[445] = -67; encodedBytes[446] = 39; encodedBytes[447] = 14;
        encodedBytes[448] = 45; encodedBytes[449] = 9; encodedBytes[450] = 16; encodedBytes[451] = -32;
        encodedBytes[452] = -112; encodedBytes[453] = 63; encodedBytes[454] = -107; encodedBytes[455] = -63;
        encodedBytes[456] = 77; encodedBytes[457] = -8; encodedBytes[458] = -127; encodedBytes[459] = -1;
        encodedBytes[460] = 31; encodedBytes[461] = 18; encodedBytes[462] = -9; encodedBytes[463] = 18;
        encodedBytes[464] = 125; encodedBytes[465] = 15; encodedBytes[466] = 96; encodedBytes[467] = -14;
        encodedBytes[468] = 14; encodedBytes[469] = 62; encodedBytes[470] = 69; encodedBytes[471] = 49;
        encodedBytes[472] = -32; encodedBytes[473] = -100; encodedBytes[474] = -47; encodedBytes[475] = -81;
        encodedBytes[476] = -83; encodedBytes[477] = -51; encodedBytes[478] = -57; encodedBytes[479] = -62;
        encodedBytes[480] = -115; encodedBytes[481] = -6; encodedBytes[482] = -80; encodedBytes[483] = -62;
        encodedBytes[484] = 94; encodedBytes[485] = 41; encodedBytes[486] = 53; encodedBytes[487] = 97;
        encodedBytes[488] = -48; encodedBytes[489] = 78; encodedBytes[490] = 33; encodedBytes[491] = 95;
        encodedBytes[492] = 125; encodedBytes[493] = -2; encodedBytes[494] = -105; encodedBytes[495] = -78;
        encodedBytes[496] = -35; encodedBytes[497] = -117; encodedBytes[498] = -128; encodedBytes[499] = 18;
        encodedBytes[500] = -82; encodedBytes[501] = -35; encodedBytes[502] = -27; encodedBytes[503] = 81;
        encodedBytes[504] = -128; encodedBytes[505] = 61; encodedBytes[506] = 113; encodedBytes[507] = 15;
        encodedBytes[508] = 77; encodedBytes[509] = -65; encodedBytes[510] = 52; encodedBytes[511] = 98;
        encodedBytes[512] = -19; encodedBytes[513] = -55; encodedBytes[514] = 26; encodedBytes[515] = 98;
        encodedBytes[516] = -2; encodedBytes[517] = 127; encodedBytes[518] = -109; encodedBytes[519] = 31;
        encodedBytes[520] = 112; encodedBytes[521] = -72; encodedBytes[522] = 65; encodedBytes[523] = -3;
        encodedBytes[524] = -109; encodedBytes[525] = -115; encodedBytes[526] = 55; encodedBytes[527] = 82;
        encodedBytes[528] = 5; encodedBytes[529] = 25; encodedBytes[530] = 32; encodedBytes[531] = -78;
        encodedBytes[532] = 7; encodedBytes[533] = 47; encodedBytes[534] = -123; encodedBytes[535] = -15;
        encodedBytes[536] = -29; encodedBytes[537] = 51; encodedBytes[538] = -111; encodedBytes[539] = -17;
        encodedBytes[540] = -19; encodedBytes[541] = -105; encodedBytes[542] = 7; encodedBytes[543] = 2;
        encodedBytes[544] = 76; encodedBytes[545] = 68; encodedBytes[546] = 112; encodedBytes[547] = -126;
        encodedBytes[548] = 30; encodedBytes[549] = -30; encodedBytes[550] = -61; encodedBytes[551] = 33;
        encodedBytes[552] = 16; encodedBytes[553] = -40; encodedBytes[554] = 61; encodedBytes[555] = -97;
        encodedBytes[556] = -67; encodedBytes[557] = 109; encodedBytes[558] = -107; encodedBytes[559] = 65;
        encodedBytes[560] = -99; encodedBytes[561] = -71; encodedBytes[562] = 64; encodedBytes[563] = 21;
        encodedBytes[564] = 110; encodedBytes[565] = -113; encodedBytes[566] = 34; encodedBytes[567] = 60;
        encodedBytes[568] = -64; encodedBytes[569] = 40; encodedBytes[570] = 49; encodedBytes[571] = 8;
        encodedBytes[572] = -115; encodedBytes[573] = 61; encodedBytes[574] = -89; encodedBytes[575] = -3;
        encodedBytes[576] = -83; encodedBytes[577] = -119; encodedBytes[578] = -112; encodedBytes[579] = -30;
        encodedBytes[580] = -66; encodedBytes[581] = -65; encodedBytes[582] = 21; encodedBytes[584] = -80;
        encodedBytes[585] = 120; encodedBytes[586] = 1; encodedBytes[587] = -31; encodedBytes[588] = 93;
        encodedBytes[589] = -51; encodedBytes[590] = 119; encodedBytes[591] = -48; encodedBytes[592] = -3;
        encodedBytes[593] = -39; encodedBytes[594] = -33; encodedBytes[595] = -127; encodedBytes[596] = -114;
        encodedBytes[597] = 111; encodedBytes[598] = -59; encodedBytes[599] = -14; encodedBytes[600] = 96;
        encodedBytes[601] = 72; encodedBytes[602] = 82; encodedBytes[603] = 81; encodedBytes[604] = 45;
        encodedBytes[605] = -99; encodedBytes[606] = 71; encodedBytes[607] = 6; encodedBytes[608] = 13;
        encodedBytes[609] = 41; encodedBytes[610] = 48; encodedBytes[611] = -99; encodedBytes[612] = -34;
        encodedBytes[613] = 31; encodedBytes[614] = -75; encodedBytes[615] = -89; encodedBytes[616] = 80;
        encodedBytes[617] = -104; encodedBytes[618] = -95; encodedBytes[619] = -105; encodedBytes[620] = -3;
        encodedBytes[621] = -83; encodedBytes[622] = 23; encodedBytes[623] = 123; encodedBytes[624] = 93;
        encodedBytes[625] = 121; encodedBytes[627] = 72; encodedBytes[628] = 46; encodedBytes[629] = -49;
        encodedBytes[630] = 101; encodedBytes[631] = -102; encodedBytes[633] = -24; encodedBytes[634] = -15;
        encodedBytes[635] = -61; encodedBytes[636] = -51; encodedBytes[637] = 125; encodedBytes[638] = -25;
        encodedBytes[639] = -81; encodedBytes[640] = 109; encodedBytes[641] = 73; encodedBytes[642] = 80;
        encodedBytes[643] = 51; encodedBytes[644] = 126; encodedBytes[645] = -1; encodedBytes[646] = 85;
        encodedBytes[647] = 81; encodedBytes[648] = -16; encodedBytes[649] = 56; encodedBytes[650] = -63;
        encodedBytes[651] = 12; encodedBytes[652] = -99; encodedBytes[653] = 13; encodedBytes[654] = -73;
        encodedBytes[655] = -90; encodedBytes[656] = -67; encodedBytes[657] = -103; encodedBytes[658] = -96;
        encodedBytes[659] = -99; encodedBytes[660] = 78; encodedBytes[661] = -81; encodedBytes[662] = 5;
        encodedBytes[663] = 39; encodedBytes[664] = -96; encodedBytes[665] = 8; encodedBytes[666] = 17;
        encodedBytes[667] = -40; encodedBytes[668] = 109; encodedBytes[669] = -35; encodedBytes[670] = -121;
        encodedBytes[671] = -5; encodedBytes[672] = -51; encodedBytes[673] = -23; encodedBytes[674] = -16;
        encodedBytes[675] = -89; encodedBytes[676] = -98; encodedBytes[677] = 95; encodedBytes[678] = -11;
        encodedBytes[679] = -4; encodedBytes[680] = -112; encodedBytes[681] = 88; encodedBytes[682] = 97;
        encodedBytes[683] = -95; encodedBytes[684] = 61; encodedBytes[685] = -19; encodedBytes[686] = 87;
        encodedBytes[687] = 13; encodedBytes[688] = 29; encodedBytes[689] = 57; encodedBytes[690] = -64;
        encodedBytes[691] = -14; encodedBytes[692] = -18; encodedBytes[693] = 15; encodedBytes[694] = -91;
        encodedBytes[695] = -16; encodedBytes[696] = 64; encodedBytes[697] = -88; encodedBytes[698] = -79;
        encodedBytes[699] = 109; encodedBytes[700] = 13; encodedBytes[701] = -67; encodedBytes[702] = 39;
        encodedBytes[703] = 71; encodedBytes[704] = 45; encodedBytes[705] = 9; encodedBytes[706] = 16;
        encodedBytes[707] = 28; encodedBytes[708] = 62; encodedBytes[709] = 63; encodedBytes[710] = -107;
        encodedBytes[711] = -90; encodedBytes[712] = 48; encodedBytes[713] = -8; encodedBytes[714] = -127;
        encodedBytes[715] = 87; encodedBytes[716] = -35; encodedBytes[717] = 77; encodedBytes[718] = -9;
        encodedBytes[719] = 123; encodedBytes[720] = 125; encodedBytes[721] = 89; encodedBytes[722] = 96;
        encodedBytes[723] = 72; encodedBytes[724] = 14; encodedBytes[725] = -17; encodedBytes[726] = 69;
        encodedBytes[727] = 90; encodedBytes[728] = -32; encodedBytes[729] = -56; encodedBytes[730] = -47;
        encodedBytes[731] = 3; encodedBytes[732] = -83; encodedBytes[733] = 29; encodedBytes[734] = -57;
        encodedBytes[735] = -81; encodedBytes[736] = -115; encodedBytes[737] = -87; encodedBytes[738] = -80;
        encodedBytes[739] = 116; encodedBytes[740] = 94; encodedBytes[741] = -97; encodedBytes[742] = 53;
        encodedBytes[743] = 17; encodedBytes[744] = -48; encodedBytes[745] = 24; encodedBytes[746] = 33;
        encodedBytes[747] = -50; encodedBytes[748] = 125; encodedBytes[749] = 45; encodedBytes[750] = -105;
        encodedBytes[751] = 33; encodedBytes[752] = -35; encodedBytes[753] = -7; encodedBytes[754] = -128;
        encodedBytes[755] = -100; encodedBytes[756] = -82; encodedBytes[757] = 79; encodedBytes[758] = -27;
        encodedBytes[759] = 38; encodedBytes[760] = -128; encodedBytes[761] = 104; encodedBytes[762] = 113;
        encodedBytes[763] = -105; encodedBytes[764] = 77; encodedBytes[765] = -3; encodedBytes[766] = 103;
        encodedBytes[767] = -5; encodedBytes[768] = -19; encodedBytes[769] = -55; encodedBytes[770] = -48;
        encodedBytes[771] = -24; encodedBytes[772] = -2; encodedBytes[773] = 127; encodedBytes[774] = -43;
        encodedBytes[775] = -6; encodedBytes[776] = 112; encodedBytes[777] = -72; encodedBytes[778] = 65;
        encodedBytes[779] = -93; encodedBytes[780] = 29; encodedBytes[781] = -115; encodedBytes[782] = 55;
        encodedBytes[783] = -51; encodedBytes[784] = 61; encodedBytes[785] = 25; encodedBytes[786] = 32;
        encodedBytes[787] = -16; encodedBytes[788] = 78; encodedBytes[789] = 47; encodedBytes[790] = -123;
        encodedBytes[791] = -15; encodedBytes[792] = -30; encodedBytes[793] = 9; encodedBytes[794] = -111;
        encodedBytes[795] = -17; encodedBytes[796] = -19; encodedBytes[797] = 31; encodedBytes[798] = -123;
        encodedBytes[799] = 2; encodedBytes[800] = 77; encodedBytes[801] = 105; encodedBytes[802] = 14;
        encodedBytes[803] = 31; encodedBytes[804] = 30; encodedBytes[805] = -33; encodedBytes[806] = 117;
        encodedBytes[807] = -29; encodedBytes[808] = -108; encodedBytes[809] = -40; encodedBytes[810] = -31;
        encodedBytes[811] = -97; encodedBytes[812] = 127; encodedBytes[813] = -24; encodedBytes[814] = -41;
        encodedBytes[815] = -14; encodedBytes[816] = -99; encodedBytes[817] = 123; encodedBytes[818] = -7;
        encodedBytes[819] = -46; encodedBytes[820] = 110; encodedBytes[821] = -113; encodedBytes[822] = 99;
        encodedBytes[823] = -103; encodedBytes[824] = -64; encodedBytes[825] = 40; encodedBytes[826] = 49;
        encodedBytes[827] = -115; encodedBytes[828] = 6; encodedBytes[829] = 61; encodedBytes[830] = -89;
        encodedBytes[831] = -94; encodedBytes[832] = 111; encodedBytes[833] = 3; encodedBytes[834] = -112;
        encodedBytes[835] = 34; encodedBytes[836] = -66; encodedBytes[837] = -3; encodedBytes[838] = -104;
        encodedBytes[839] = 65; encodedBytes[840] = -80; encodedBytes[841] = 120; encodedBytes[842] = 67;
        encodedBytes[843] = -14; encodedBytes[844] = 93; encodedBytes[845] = -51; encodedBytes[846] = 119;
        encodedBytes[847] = 80; encodedBytes[848] = 114; encodedBytes[849] = -39; encodedBytes[850] = -32;
        encodedBytes[851] = 114; encodedBytes[852] = -56; encodedBytes[853] = 31; encodedBytes[854] = -59;
        encodedBytes[855] = -79; encodedBytes[856] = 96; encodedBytes[857] = -114; encodedBytes[858] = -30;
        encodedBytes[859] = 47; encodedBytes[860] = 45; encodedBytes[861] = -99; encodedBytes[862] = 5;
        encodedBytes[863] = -16; encodedBytes[864] = 13; encodedBytes[865] = 41; encodedBytes[866] = 48;
        encodedBytes[868] = 107; encodedBytes[869] = 31; encodedBytes[870] = -75; encodedBytes[871] = -31;
        encodedBytes[872] = -110; encodedBytes[873] = 34; encodedBytes[874] = -95; encodedBytes[875] = -33;
        encodedBytes[876] = -3; encodedBytes[877] = -17; encodedBytes[878] = 120; encodedBytes[879] = 50;
        encodedBytes[880] = 93; encodedBytes[881] = 121; encodedBytes[882] = 126; encodedBytes[883] = -6;
        encodedBytes[884] = 46; encodedBytes[885] = -49; encodedBytes[886] = 101; encodedBytes[887] = 19;
        encodedBytes[888] = -23; encodedBytes[889] = -24; encodedBytes[890] = -15; encodedBytes[891] = -113;
        encodedBytes[892] = 15; encodedBytes[893] = -42; encodedBytes[894] = -25; encodedBytes[895] = -30;
        encodedBytes[896] = 109; encodedBytes[897] = -117; encodedBytes[898] = -13; encodedBytes[899] = -30;
        encodedBytes[900] = 126; encodedBytes[901] = -1; encodedBytes[902] = 19; encodedBytes[903] = -98;
        encodedBytes[904] = -16; encodedBytes[905] = 56; encodedBytes[906] = -63; encodedBytes[907] = 125;
        encodedBytes[908] = 62; encodedBytes[909] = 13; encodedBytes[910] = -73; encodedBytes[911] = -46;
        encodedBytes[912] = 127; encodedBytes[913] = 59; encodedBytes[914] = -96; encodedBytes[915] = 50;
        encodedBytes[916] = 78; encodedBytes[917] = -19; encodedBytes[918] = -96; encodedBytes[919] = 113;
        encodedBytes[920] = -96; encodedBytes[921] = 8; encodedBytes[922] = 83; encodedBytes[923] = -117;
        encodedBytes[924] = 109; encodedBytes[925] = -35; encodedBytes[926] = -121; encodedBytes[927] = 64;
        encodedBytes[928] = 104; encodedBytes[929] = -23; encodedBytes[930] = -16; encodedBytes[931] = 2;
        encodedBytes[932] = -40; encodedBytes[933] = 1; encodedBytes[934] = -11; encodedBytes[935] = -95;
        encodedBytes[936] = -112; encodedBytes[937] = -98; encodedBytes[938] = -56; encodedBytes[939] = 31;
        encodedBytes[940] = 61; encodedBytes[941] = -19; encodedBytes[942] = 21; encodedBytes[943] = -38;
        encodedBytes[944] = 29; encodedBytes[945] = 57; encodedBytes[946] = -64; encodedBytes[947] = 16;
        encodedBytes[948] = -73; encodedBytes[949] = 15; encodedBytes[950] = -91; encodedBytes[951] = -111;
        encodedBytes[952] = -126; encodedBytes[953] = 6; encodedBytes[954] = -79; encodedBytes[955] = -49;
        encodedBytes[956] = 13; encodedBytes[957] = -1; encodedBytes[958] = 124; encodedBytes[959] = 34;
        encodedBytes[960] = 45; encodedBytes[961] = 9; encodedBytes[962] = 110; encodedBytes[963] = -42;
        encodedBytes[964] = 62; encodedBytes[965] = 63; encodedBytes[966] = -107; encodedBytes[967] = 3;
        encodedBytes[968] = -64; encodedBytes[969] = -8; encodedBytes[970] = -127; encodedBytes[971] = -1;
        encodedBytes[972] = 31; encodedBytes[973] = 28; encodedBytes[974] = -9; encodedBytes[975] = 18;
        encodedBytes[976] = 125; encodedBytes[977] = -101; encodedBytes[978] = 46; encodedBytes[979] = -14;
        encodedBytes[980] = 14; encodedBytes[981] = -17; encodedBytes[982] = 3; encodedBytes[983] = -123;
        encodedBytes[984] = -32; encodedBytes[985] = -56; encodedBytes[986] = -47; encodedBytes[987] = 109;
        encodedBytes[988] = 26; encodedBytes[989] = 29; encodedBytes[990] = -57; encodedBytes[991] = -62;
        encodedBytes[992] = 79; encodedBytes[993] = 119; encodedBytes[994] = -80; encodedBytes[995] = -62;
        encodedBytes[996] = 94; encodedBytes[997] = -35; encodedBytes[998] = -116; encodedBytes[999] = 97;
        encodedBytes[1000] = -48; encodedBytes[1001] = 24; encodedBytes[1002] = 99; encodedBytes[1003] = -121;
        encodedBytes[1004] = 125; encodedBytes[1005] = 45; encodedBytes[1006] = -105; encodedBytes[1007] = 112;
        encodedBytes[1008] = 100; encodedBytes[1009] = -7; encodedBytes[1010] = -128; encodedBytes[1011] = 18;
        encodedBytes[1012] = -24; encodedBytes[1013] = 5; encodedBytes[1014] = -27; encodedBytes[1015] = 81;
        encodedBytes[1016] = -128; encodedBytes[1017] = -82; encodedBytes[1018] = 45; encodedBytes[1019] = 15;
        encodedBytes[1020] = 77; encodedBytes[1021] = -3; encodedBytes[1022] = 37; encodedBytes[1023] = -65;
        encodedBytes[1024] = -19; encodedBytes[1025] = -55; encodedBytes[1026] = -48; encodedBytes[1027] = 32;
        encodedBytes[1028] = -68; encodedBytes[1029] = 127; encodedBytes[1030] = -43; encodedBytes[1031] = -127;
        encodedBytes[1032] = -78; encodedBytes[1033] = 123; encodedBytes[1034] = 65; encodedBytes[1035] = 63;
        encodedBytes[1036] = 29; encodedBytes[1037] = -50; encodedBytes[1038] = -73; encodedBytes[1039] = 82;
        encodedBytes[1040] = 61; encodedBytes[1041] = 25; encodedBytes[1042] = 93; encodedBytes[1043] = -38;
        encodedBytes[1044] = -50; encodedBytes[1045] = 47; encodedBytes[1046] = -123; encodedBytes[1047] = 50;
        encodedBytes[1048] = -24; encodedBytes[1049] = -120; encodedBytes[1050] = -111; encodedBytes[1051] = -18;
        encodedBytes[1052] = -26; encodedBytes[1053] = 93; encodedBytes[1054] = 7; encodedBytes[1055] = 3;
        encodedBytes[1056] = 89; encodedBytes[1057] = 105; encodedBytes[1058] = 112; encodedBytes[1059] = -127;
        encodedBytes[1060] = 26; encodedBytes[1061] = -33; encodedBytes[1062] = 117; encodedBytes[1063] = 33;
        encodedBytes[1064] = -45; encodedBytes[1065] = 112; encodedBytes[1066] = -31; encodedBytes[1067] = -97;
        encodedBytes[1068] = -67; encodedBytes[1069] = 46; encodedBytes[1070] = -93; encodedBytes[1071] = -14;
        encodedBytes[1072] = -99; encodedBytes[1073] = -71; encodedBytes[1074] = 61; encodedBytes[1075] = 66;
        encodedBytes[1076] = 110; encodedBytes[1077] = -113; encodedBytes[1078] = 37; encodedBytes[1079] = -46;
        encodedBytes[1080] = 45; encodedBytes[1081] = 40; encodedBytes[1082] = 49; encodedBytes[1083] = 79;
        encodedBytes[1084] = 72; encodedBytes[1085] = -111; encodedBytes[1086] = -89; encodedBytes[1087] = -94;
        encodedBytes[1088] = -83; encodedBytes[1089] = 68; encodedBytes[1090] = 55; encodedBytes[1091] = 34;
        encodedBytes[1092] = -66; encodedBytes[1093] = -65; encodedBytes[1094] = 80; encodedBytes[1095] = -9;
        encodedBytes[1096] = -80; encodedBytes[1097] = 120; encodedBytes[1098] = 1; encodedBytes[1099] = -68;
        encodedBytes[1100] = -23; encodedBytes[1101] = -51; encodedBytes[1102] = 119; encodedBytes[1103] = -110;
        encodedBytes[1104] = 62; encodedBytes[1105] = 3; encodedBytes[1106] = -32; encodedBytes[1107] = 114;
        encodedBytes[1108] = -113; encodedBytes[1109] = -106; encodedBytes[1110] = -59; encodedBytes[1111] = -79;
        encodedBytes[1112] = 97; encodedBytes[1113] = 66; encodedBytes[1114] = 81; encodedBytes[1115] = 47;
        encodedBytes[1116] = 45; encodedBytes[1117] = -34; encodedBytes[1118] = 22; encodedBytes[1119] = 66;
        encodedBytes[1120] = 13; encodedBytes[1121] = 41; encodedBytes[1122] = 77; encodedBytes[1123] = 50;
        encodedBytes[1124] = -34; encodedBytes[1125] = 31; encodedBytes[1126] = -75; encodedBytes[1127] = 34;
        encodedBytes[1128] = -43; encodedBytes[1129] = -104; encodedBytes[1130] = -95; encodedBytes[1131] = -33;
        encodedBytes[1132] = 56; encodedBytes[1133] = 2; encodedBytes[1134] = 23; encodedBytes[1135] = 50;
        encodedBytes[1136] = 93; encodedBytes[1137] = -76; encodedBytes[1138] = 81; encodedBytes[1139] = -119;
        encodedBytes[1140] = 8;
        // If the checksum fails decode yields an empty string, which gives an empty table, and the
        // first table read in the static block then throws.
        encoded = decode(encodedBytes);
        // Must be assigned before initNumbers runs, which the static block ensures.
        numbersText = encoded;
    }

    /**
     * Releases what activate acquired, in the opposite direction: it drops the background and dot
     * images, unloads the map, and reloads the atlas and the font images that activate cleared.
     */
    @Override
    public final void onPause() {
        if (opFlag != opFlag) { opFlag = 0; }
        // The base pause work runs first, before this scene's own resources are dropped.
        super.onPause();
        // Clearing bgImage is also the signal for the next activate to reload all three images.
        bgImage = null;
        dotImage = null;
        // Requests collection right after dropping the image references, before the atlas and
        // fonts are loaded again.
        System.gc();
        // Map unloaded before the atlas and fonts come back, which keeps the map and those images
        // from being loaded together.
        ActionType.unloadMap();
        SpriteCache.loadAtlas();
        // Same presets in the same order as the clearImage calls in activate.
        AppFont.presetR.loadImage();
        AppFont.presetT.loadImage();
        AppFont.presetQ.loadImage();
        AppFont.presetS.loadImage();
        AppFont.presetS.loadImage();
        AppFont.presetP.loadImage();
        AppFont.presetG.loadImage();
        AppFont.presetM.loadImage();
        AppFont.presetH.loadImage();
        AppFont.presetN.loadImage();
        AppFont.presetL.loadImage();
        AppFont.presetB.loadImage();
        AppFont.presetC.loadImage();
        AppFont.presetA.loadImage();
        AppFont.presetE.loadImage();
    }

    // Picks the location under the cursor; picking the same one twice sends it.
    private static void selectNearest() {
        if (opFlag != opFlag) { opFlag = 0; }
        // Remembers the pick in force before this call; the confirm test compares against it.
        prevNearest = nearestIndex;
        // Cleared first, so a cursor over no marker leaves nearestIndex at numbers[4].
        nearestIndex = numbers[4];
        int i = numbers[0];
        // Scans in index order and stops at the first hit, so where markers overlap the lower
        // index wins.
        while (i < spriteXs.length) {
            // A hit needs the cursor strictly within numbers[13] of the offset marker on both
            // axes, a square area rather than a circle.
            if (TrigMath.abs(cursorX - (spriteXs[i] + mapOffsetX)) < numbers[13]
                    && TrigMath.abs(cursorY - (spriteYs[i] + mapOffsetY)) < numbers[13]) {
                nearestIndex = i;
                // Two consecutive picks of the same location confirm it; updateFocus clears
                // nearestIndex before key moves, so only taps and activate can reach here with a
                // real earlier pick.
                if (prevNearest != numbers[4] && prevNearest == nearestIndex) {
                    // Sends the confirmed index and then resets both indices, so a third pick of
                    // the same spot starts a fresh selection.
                    MessageSender.getInstance().sendLocationChoice(nearestIndex);
                    prevNearest = numbers[4];
                    nearestIndex = numbers[4];
                }
                // Returns on the first match, leaving the remaining locations unchecked.
                return;
            }
            i++;
        }
    }

    /**
     * Returns the shared scene, creating it on the first call; later calls reuse that object and
     * its static state.
     */
    public static Arena getInstance() {
        if (opFlag != opFlag) { opFlag = 0; }
        if (instance == null) instance = new Arena();
        return instance;
    }

    /**
     * Rebuilds the layout for the current view: button set, map placement, scroll limits, cursor
     * bounds and start position, then resets the camera to scroll toward the cursor. It reads
     * ActionType.mapImage in both views, so the map must already be loaded.
     */
    private void recomputeLayout() {
        if (opFlag != opFlag) { opFlag = 0; }
        // The map view has no left button; touch layout in updateFocus checks for null because of
        // this.
        if (mapMode) leftTarget = null;
        else leftTarget = new MenuButton(emptyLabel, this, numbers[3], null);

        // Measured through ScaledGraphics so the size matches how paint draws the image.
        int imgW = ScaledGraphics.getImageWidth(ActionType.mapImage);
        int imgH = ScaledGraphics.getImageHeight(ActionType.mapImage);

        // Centres the map horizontally; with a 240 screen and 200 image, and a divisor of 2 here,
        // mapLeft is 20.
        mapLeft = (GameScreen.screenWidth - imgW) / numbers[5];
        // Centres vertically in the height left after reserving numbers[6] at the bottom.
        mapTop  = (GameScreen.screenHeight - numbers[6] - imgH) / numbers[5];
        // A map larger than the screen starts at the corner and is scrolled instead of being
        // centred off-screen.
        if (mapLeft < 0) mapLeft = numbers[0];
        if (mapTop < 0) mapTop = numbers[0];

        // In map mode the content is the map image plus margins, and the cursor starts on the
        // player.
        if (mapMode) {
            // Scroll range is content size minus screen size; negative results become 0 further
            // down.
            scrollMaxX = imgW + numbers[6] - GameScreen.screenWidth;
            scrollMaxY = ScaledGraphics.getImageHeight(ActionType.mapImage) + numbers[7] - GameScreen.screenHeight;

            // Cursor bounds are the map size plus the same margins.
            maxX = imgW + numbers[6];
            maxY = imgH + numbers[7];
            // Keeps the cursor range at least as large as the visible area, so a small map still
            // lets the cursor cross the screen.
            if (maxY < GameScreen.screenHeight - numbers[8]) maxY = GameScreen.screenHeight - numbers[8];
            if (maxX < GameScreen.screenWidth) maxX = GameScreen.screenWidth;

            // Places the cursor at the player's scaled world position, the same mapping paint uses
            // for the player square.
            cursorX = mapLeft + Actor.getInstance().posX / numbers[9];
            cursorY = mapTop  + Actor.getInstance().posY / numbers[9];
        } else {
            // In the overview the scroll range comes from the fixed size numbers[10], independent
            // of the background image.
            scrollMaxX = numbers[10] - GameScreen.screenWidth;
            scrollMaxY = numbers[10] - GameScreen.screenHeight;
            // Starts on the current location's marker; this indexes the tables directly, so
            // currentLocation must be a valid location index here.
            cursorX = spriteXs[ActionType.currentLocation] + mapOffsetX;
            cursorY = spriteYs[ActionType.currentLocation] + mapOffsetY;
            // Overview cursor bounds are fixed sizes shifted by the marker offset.
            maxX = numbers[11] + mapOffsetX;
            maxY = numbers[12] + mapOffsetY;
        }
        // Both views pull the far bounds in by numbers[13], the same margin the near bounds use in
        // updateFocus.
        maxX -= numbers[13];
        maxY -= numbers[13];

        // When content fits on screen the range is 0 and the camera cannot move.
        if (scrollMaxX < 0) scrollMaxX = numbers[0];
        if (scrollMaxY < 0) scrollMaxY = numbers[0];

        // The camera restarts at 0 each time, so switching views scrolls from the corner toward
        // the new cursor.
        camY = numbers[0];
        camX = numbers[0];
        targetCamY = numbers[0];
        targetCamX = numbers[0];
        // Targets centring the cursor; the target is not clamped here, but updateFocus clamps the
        // camera after every step.
        targetCamX = cursorX - GameScreen.halfWidth;
        targetCamY = cursorY - GameScreen.halfHeight;
    }

    /**
     * Per-frame input and camera update: eases the camera, moves the cursor by keys, handles drags
     * and taps, refreshes the focused location and lays out buttons for touch screens.
     */
    @Override
    public final void updateFocus() {
        if (opFlag != opFlag) { opFlag = 0; }
        // Base focus handling runs before this scene reads keys and pointer state.
        super.updateFocus();
        // Advances animTick and wraps it to numbers[0] once it passes numbers[29].
        if ((animTick += numbers[17]) > numbers[29]) animTick = numbers[0];

        // Ease the camera towards its target
        if (camX != targetCamX || camY != targetCamY) {
            // Shift binds looser than subtraction, so the whole gap is shifted: (targetCamX -
            // camX) << numbers[17].
            deltaX = targetCamX - camX << numbers[17];
            deltaY = targetCamY - camY << numbers[17];
            // Velocity accumulates the scaled gap every frame; its shifted value moves the camera
            // and the masked low part is carried over.
            velX += deltaX;
            // Moves the camera by velX shifted right by numbers[30], an arithmetic shift that
            // keeps the sign for leftward moves.
            camX += velX >> numbers[30];
            // Masks velX with numbers[31], keeping only those bits for the next frame.
            velX &= numbers[31];
            velY += deltaY;
            camY += velY >> numbers[30];
            velY &= numbers[31];
            // Clamps after each step; a target beyond the range keeps this branch running each
            // frame with the camera held at the limit.
            if (camX < 0) camX = numbers[0];
            if (camX > scrollMaxX) camX = scrollMaxX;
            if (camY < 0) camY = numbers[0];
            if (camY > scrollMaxY) camY = scrollMaxY;
        }
        // Becomes non-zero when any arrow key moved the cursor this frame.
        int cursorMoved = numbers[0];
        // Each direction is checked separately, so two keys held together move diagonally,
        // numbers[30] pixels per axis per frame.
        if (GameScreen.keyActiveFlags[numbers[5]]) {
            // Upward movement stops numbers[13] above the marker offset, the near edge of the
            // cursor range.
            if ((cursorY -= numbers[30]) < mapOffsetY - numbers[13]) cursorY = mapOffsetY - numbers[13];
            cursorMoved = numbers[17];
        }
        // Downward movement stops at maxY from recomputeLayout.
        if (GameScreen.keyActiveFlags[numbers[19]]) {
            if ((cursorY += numbers[30]) > maxY) cursorY = maxY;
            cursorMoved = numbers[17];
        }
        // Leftward movement stops numbers[13] left of the marker offset.
        if (GameScreen.keyActiveFlags[numbers[30]]) {
            if ((cursorX -= numbers[30]) < mapOffsetX - numbers[13]) cursorX = mapOffsetX - numbers[13];
            cursorMoved = numbers[17];
        }
        // Rightward movement stops at maxX.
        if (GameScreen.keyActiveFlags[numbers[32]]) {
            if ((cursorX += numbers[30]) > maxX) cursorX = maxX;
            cursorMoved = numbers[17];
        }
        // After a key move the camera target follows the cursor and a fresh pick is made.
        if (cursorMoved != 0) {
            targetCamX = cursorX - GameScreen.halfWidth;
            targetCamY = cursorY - GameScreen.halfHeight;
            nearestIndex = numbers[4]; // a key move only selects; a second tap confirms
            // Because nearestIndex was just cleared, selectNearest sees no earlier pick and cannot
            // send.
            selectNearest();
        }
        GameState2.getInstance();
        // Refreshed each frame so paint labels whatever GameState2 currently reports.
        focusIndex = GameState2.getFocusedLocation();

        // A pointer move above the bottom button margin arms dragging and records the start point;
        // moves in the margin are left to the buttons.
        if (GameScreen.pointerMoved && GameScreen.pointerY < GameScreen.screenHeight - GameScene.marginY) {
            // Clears the move flag (assigning numbers[0] != 0) so the same event is handled only
            // once.
            GameScreen.pointerMoved = (numbers[0] != 0);
            recentered = (numbers[17] != 0);
            lastPointerX = GameScreen.pointerX;
            lastPointerY = GameScreen.pointerY;
        } else if (GameScreen.pointerDown && recentered) {
            // Moves the target opposite to the finger: dragging right from x 100 to 130 lowers
            // targetCamX by 30, so content follows the finger.
            targetCamX -= (GameScreen.pointerX - lastPointerX);
            targetCamY -= (GameScreen.pointerY - lastPointerY);
            // Drag targets are clamped to the scroll range so the camera cannot leave the content.
            if (targetCamX < 0) targetCamX = numbers[0];
            if (targetCamY < 0) targetCamY = numbers[0];
            if (targetCamX > scrollMaxX) targetCamX = scrollMaxX;
            if (targetCamY > scrollMaxY) targetCamY = scrollMaxY;
            // While dragging the camera jumps straight to the target, skipping the easing.
            camX = targetCamX;
            camY = targetCamY;
            // Updates the reference point so the next frame applies only the new movement.
            lastPointerX = GameScreen.pointerX;
            lastPointerY = GameScreen.pointerY;
        }

        // A finished touch is handled once: as a tap if it barely moved, then the drag is
        // disarmed.
        if (GameScreen.touchActive) {
            // Distance from the press point to the current pointer on each axis.
            int dragDx = GameScreen.pressStartX - GameScreen.pointerX;
            int dragDy = GameScreen.pressStartY - GameScreen.pointerY;
            // Movement under numbers[13] on both axes counts as a tap, not a drag.
            if (TrigMath.abs(dragDx) < numbers[13] && TrigMath.abs(dragDy) < numbers[13]) {
                // Converts the press position to content coordinates by adding the camera scroll,
                // less numbers[19]: camX 50 and pressStartX 100 give 150 - numbers[19].
                cursorX = camX + GameScreen.pressStartX - numbers[19];
                cursorY = camY + GameScreen.pressStartY - numbers[19];
                // Unlike key moves, nearestIndex is not cleared first, so tapping the same marker
                // twice sends the choice.
                selectNearest();
            }
            // Disarms dragging until the pointer moves above the margin again.
            recentered = (numbers[0] != 0);
            // Consumes the touch so the tap is not processed again next frame.
            GameScreen.touchActive = (numbers[0] != 0);
        }

        // On touch screens at least numbers[33] wide the buttons are placed in one row around the
        // screen centre every frame.
        if (GameScreen.touchMode && GameScreen.screenWidth >= numbers[33]) {
            // Left button only when present; map mode sets it to null.
            if (leftTarget != null) leftTarget.x = GameScreen.screenWidth / numbers[5] - numbers[34];
            topTarget.x = GameScreen.screenWidth / numbers[5] - numbers[35];
            rightTarget.x = GameScreen.screenWidth / numbers[5] + numbers[36];
            // Shared row y, numbers[8] above the bottom edge.
            int buttonY = GameScreen.screenHeight - numbers[8];
            rightTarget.y = buttonY;
            topTarget.y = buttonY;
            if (leftTarget != null) leftTarget.y = buttonY;
        }
    }

    // Decodes an obfuscated string; returns "" when the checksum does not match.
    private static String decode(byte[] raw) {
        if (opFlag != opFlag) { opFlag = 0; }
        // The last two bytes of raw are the checksum, not data.
        int dataLen = raw.length - 2;
        byte[] dec = new byte[dataLen];
        byte[] key = new byte[16];
        key[1] = -107; key[2] = 95; key[3] = -19; key[4] = -38;
        key[5] = -3; key[6] = -61; key[8] = -88; key[9] = -110;
        key[10] = 81; key[11] = -80; key[12] = -127; key[13] = 88;
        key[14] = 124; key[15] = 16;
        // Each data byte is XORed with (i * 13) & 0xFF and with the key byte at (i * 7 + 3) & 0xF,
        // then reduced by the key byte at i & 0xF; for i = 2 that is XOR 26, key index 1, minus
        // key index 2.
        for (int i = 0; i < dataLen; i++) {
            // Operands are masked to 0..255 so sign extension of negative bytes cannot leak into
            // the XOR; the final cast keeps the low 8 bits.
            dec[i] = (byte) (((raw[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        int cs = 0;
        // Rolling checksum: cs = cs * 31 + byte, kept to 16 bits; decoded bytes 1 and 2 give 1,
        // then 33.
        for (int i = 0; i < dataLen; i++) cs = (cs * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        // Stored checksum, high byte first, from the two trailing bytes.
        int expected = ((raw[dataLen] & 0xFF) << 8) | (raw[dataLen + 1] & 0xFF);
        // A mismatch returns an empty string instead of text built from wrong bytes.
        if (cs != expected) return "";
        try {
            // Decoded bytes are read as UTF-8; an encoding failure also returns an empty string.
            return new String(dec, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks the constant table, four chars per int
    private static void initNumbers() {
        // Requires numbersText to be set; initStrings runs just before this in the static block.
        if (opFlag != opFlag) { opFlag = 0; }
        String data = numbersText;
        // Only whole groups of four characters count; one to three trailing characters are
        // ignored.
        int count = data.length() / 4;
        numbers = new int[count];
        int idx = 0;
        for (int i = 0; i < count; i++) {
            // Big-endian packing with each character in its own byte slot: characters 0, 0, 1, 2
            // give 258. A character above 0xFF would spill into the neighbouring slot's bits.
            numbers[i] = (data.charAt(idx++) << 24) | (data.charAt(idx++) << 16)
                       | (data.charAt(idx++) << 8) | data.charAt(idx++);
        }
    }

    /**
     * Button callback: each command value selects an action; unknown values are ignored.
     */
    @Override
    public final void accept(int cmd, Object payload) {
        if (opFlag != opFlag) { opFlag = 0; }
        // These are literal command values, compared directly rather than through the table.
        switch (cmd) {
        case 1000:
            // When the player's cellWidth is 0 or less, or its state equals numbers[37], the top
            // button becomes GameState2's backButton and cellWidth is reset to numbers[0].
            if (Actor.getInstance().cellWidth <= 0 || Actor.getInstance().state == numbers[37]) {
                // This replacement lasts until the next activate, which rebuilds topTarget.
                topTarget = GameState2.getInstance().backButton;
                Actor.getInstance().cellWidth = numbers[0];
            }
            // GameState2's activate runs for this command whether or not the button swap happened.
            GameState2.getInstance().activate();
            break;
        case 1001:
            // When mapMode is false it takes the low bit of numbers[17], otherwise the low bit of
            // numbers[0].
            mapMode = !mapMode ? (numbers[17] & 0x1) != 0 : (numbers[0] & 0x1) != 0;
            // Layout depends on mapMode, so it is rebuilt right after the view changes.
            recomputeLayout();
            break;
        case 14004:
            // Runs CleanupTask on its own thread with nearestIndex copied at this moment, since an
            // int argument is passed by value; later picks do not change it.
            new Thread(new CleanupTask(nearestIndex)).start();
            break;
        default:
            break;
        }
    }

    /**
     * Prepares the scene each time it is shown: loads the map and images, sets the marker offset,
     * lays out the view, makes an initial pick and clears font images; onPause undoes these steps.
     */
    @Override
    public final void activate() {
        if (opFlag != opFlag) { opFlag = 0; }
        // Base activation runs first; the scene's own resources are loaded after it.
        super.activate();
        // The atlas is unloaded before the map is loaded, the reverse of onPause.
        SpriteCache.unloadAtlas();
        ActionType.loadMap();
        // Fresh buttons every activation, which also drops any backButton that accept put in
        // topTarget.
        rightTarget = new MenuButton(StringConstants.closeLabel, this, numbers[1], null);
        topTarget = new MenuButton(StringConstants.mapLabel, this, numbers[2], null);
        leftTarget = new MenuButton(emptyLabel, this, numbers[3], null);
        // Images load once per activate/onPause cycle, gated only on bgImage.
        if (bgImage == null) {
            bgImage = GameScreen.loadImage(bgImagePath);
            dotImage = GameScreen.loadImage(dotImagePath);
            buttonImage = GameScreen.loadImage(buttonImagePath);
            // Cached so paint can compare them with the screen size each frame without measuring
            // again.
            bgSizeX = ScaledGraphics.getImageWidth(bgImage);
            bgSizeY = ScaledGraphics.getImageHeight(bgImage);
        }
        // Centres the background horizontally, shifted a further numbers[9]; a screen narrower
        // than the image keeps the previous offset.
        if (GameScreen.screenWidth > bgSizeX)
            mapOffsetX = GameScreen.halfWidth - bgSizeX / numbers[5] - numbers[9];
        // Same centring vertically, without the extra shift.
        if (GameScreen.screenHeight > bgSizeY)
            mapOffsetY = GameScreen.halfHeight - bgSizeY / numbers[5];
        // Must follow loadMap and the offset update, because it reads the map size and places the
        // cursor at the offset marker.
        recomputeLayout();
        // Cleared so the pick below sees no earlier selection and cannot send.
        nearestIndex = numbers[4];
        // With the cursor just placed on the current location, this normally selects that location
        // in the overview.
        selectNearest();
        // Clears the same font presets that onPause loads back, in the same order.
        AppFont.presetR.clearImage();
        AppFont.presetT.clearImage();
        AppFont.presetQ.clearImage();
        AppFont.presetS.clearImage();
        AppFont.presetS.clearImage();
        AppFont.presetP.clearImage();
        AppFont.presetG.clearImage();
        AppFont.presetM.clearImage();
        AppFont.presetH.clearImage();
        AppFont.presetN.clearImage();
        AppFont.presetL.clearImage();
        AppFont.presetB.clearImage();
        AppFont.presetC.clearImage();
        AppFont.presetA.clearImage();
        AppFont.presetE.clearImage();
        // Requests collection after the font images are cleared.
        System.gc();
        // Leaves no earlier pick recorded when activation ends.
        prevNearest = numbers[4];
    }
}
