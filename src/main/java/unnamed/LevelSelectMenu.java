/*
 * A singleton menu shows a row of entry cells, each with a layered character sprite and the
 * entry's name, score and subtitle, and launches the chosen entry. Every size, offset, key index
 * and loop bound comes from the constants table, which the static initializer unpacks before the
 * constructor lays out the grid. The constructor picks one of two layouts depending on
 * GameScreen.usePointerKeys and the screen width. The selection changes through keys or the
 * pointer in handleInput. An entry launches either when the countdown that reset ticks down
 * reaches zero or when message 1000 arrives.
 */
package unnamed;

public final class LevelSelectMenu extends HudScreen implements Listener {
    /**
     * Prefix and suffix wrap the selected name in the text that launchSelected passes to
     * Log.logTiming.
     */
    private static String commandPrefix;
    private static String commandSuffix;
    private static String storageKey;
    /**
     * Decoded text whose characters initStrings packs, four at a time, into constants.
     */
    private static String constantsSource;
    /**
     * Integer table read for every layout size, key index and loop bound here; it must be filled
     * by initStrings before any constructor runs.
     */
    private static int[] constants;

    /**
     * Parallel per-cell arrays; a null name marks an empty cell, which draw skips and which makes
     * launchSelected enter GameScene instead.
     */
    public String[] names;
    public String[] subtitles;
    public int[] scores;
    /**
     * Sprite ids index GameState.slotTables; the variants byte chooses the fallback frame table
     * when body sprites are not ready.
     */
    public int[] topSpriteIds;
    public int[] midSpriteIds;
    public int[] bottomSpriteIds;
    public int[] baseSpriteIds;
    public byte[] variants;

    /**
     * A negative value blocks launching in both reset and handleMessage; a pointer held outside
     * the grid sets it to constants[23].
     */
    public int selectedIndex;
    public boolean hasEntries;
    /**
     * Static so it outlives the menu; holds the name of the last entry launched.
     */
    public static String lastSelected = "";

    private static LevelSelectMenu instance;

    /**
     * Cell i's left edge is originX + i * (cellWidth + cellGap); draw and the pointer hit test in
     * handleInput both rely on this formula.
     */
    private int originX;
    private int originY;
    private int cellWidth;
    private int cellHeight;
    private int cellGap;

    private MenuItem2 launchButton;
    /**
     * Ticks that reset counts down; it is armed by holding the pointer inside the grid.
     */
    private int countdown;

    static {
        // Runs in the static initializer so constants is ready before getInstance or the
        // constructor reads it.
        initStrings();
    }

    public static LevelSelectMenu getInstance() {
        if (instance == null) {
            instance = new LevelSelectMenu();
        }
        return instance;
    }

    /**
     * constantsSource must be decoded before the packing loop reads it; leftover characters beyond
     * a multiple of four are ignored by the integer division.
     */
    private static void initStrings() {
        commandPrefix = decodeString(new byte[]{});
        commandSuffix = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
        // every four chars of the source string pack one int constant
        int len = constantsSource.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            // Characters are 16-bit, so a char above 0xFF spills into the neighbouring byte
            // through the OR; with chars 0, 0, 1, 44 the int is 1 * 256 + 44 = 300.
            constants[i] = (constantsSource.charAt(i * 4) << 24)
                | (constantsSource.charAt(i * 4 + 1) << 16)
                | (constantsSource.charAt(i * 4 + 2) << 8)
                | constantsSource.charAt(i * 4 + 3);
        }
    }

    public LevelSelectMenu() {
        cellWidth = constants[1];
        cellHeight = constants[2];
        hasEntries = constants[0] != 0;

        if (GameScreen.screenWidth < constants[3]) {
            cellWidth = constants[4];
        }

        cellGap = constants[5];
        // Centers the cells vertically by subtracting cellHeight shifted right by constants[0]
        // from the half height, then adds an offset.
        originY = GameScreen.halfHeight - (cellHeight >> constants[0]) + constants[8];
        // Subtracts constants[6] cell widths (gaps excluded) from the screen width and shifts the
        // rest; for example, with a 240-wide screen, three cells of 60 and a shift of 1, this
        // gives (240 - 180) >> 1 = 30 before the left offset.
        originX = ((GameScreen.screenWidth - constants[6] * cellWidth) >> constants[0]) - constants[7];

        // On wide pointer screens the pointer layout replaces every size and origin computed
        // above; screens narrower than constants[14] then swap in constants[15] as both gap and
        // left offset.
        if (GameScreen.usePointerKeys && GameScreen.screenWidth > constants[9]) {
            cellWidth = constants[10];
            cellGap = constants[11];
            cellHeight = constants[12];
            originX = ((GameScreen.screenWidth - constants[6] * cellWidth) >> constants[0]) - constants[13];
            originY = GameScreen.halfHeight - (cellHeight >> constants[0]);
            if (GameScreen.screenWidth < constants[14]) {
                cellGap = constants[15];
                originX = ((GameScreen.screenWidth - constants[6] * cellWidth) >> constants[0]) - constants[15];
            }
        }

        leftItem = null;
        launchButton = new MenuItem2(StringTable.startLabel, this, constants[16], null);

        upItem = new MenuItem2("", this, constants[16], null);

        rightItem = new MenuItem2(StringTable.exitLabel, this, constants[17], null);

        leftItem = launchButton;

        // In pointer mode only rightItem remains, and a pointer hold on a cell takes the launch
        // button's place through countdown.
        if (GameScreen.usePointerKeys) {
            upItem = null;
            leftItem = null;
        }
        if (GameScreen.usePointerKeys && GameScreen.screenWidth >= constants[14]) {
            rightItem.posX = (GameScreen.screenWidth / constants[18]) + constants[19];
            rightItem.posY = GameScreen.screenHeight - constants[20];
        }
    }

    @Override
    public final void enter() {
        Config.flush();
        System.gc();
        super.enter();

        // The first named entry sets hasEntries to constants[21] != 0 and stops the scan; if no
        // name is found, hasEntries keeps its previous value.
        for (int i = constants[21]; i < names.length; i++) {
            if (names[i] != null) {
                hasEntries = constants[21] != 0;
                break;
            }
        }

        if (hasEntries) {
            GameScene.getInstance().enter();
        }
    }

    @Override
    public final void reset() {
        // Scrolls GameState.viewX by constants[0] each tick and wraps it back to constants[24]
        // once it passes constants[6] screen widths.
        if ((GameState.viewX += constants[0]) > constants[6] * GameScreen.screenWidth + constants[24]) {
            GameState.viewX = constants[24];
        }
        LaunchConfig.selectEntry(this);
        // Launches only on the tick the countdown reaches exactly zero; a countdown that is
        // already zero does nothing.
        if (countdown > 0) {
            countdown -= constants[0];
            if (countdown == 0 && selectedIndex >= 0) {
                launchSelected();
            }
        }
    }

    @Override
    public final void draw(ScaledGraphics g) {
        GameScreen.drawBackground(g);

        // Frames are drawn for all cells first so that the sprites and text of the second pass sit
        // on top; the selected cell gets the back frame.
        for (int i = constants[21]; i < constants[6]; i++) {
            if (selectedIndex == i) {
                ShapeDrawer.drawBackFrame(originX + i * (cellWidth + cellGap), originY, cellWidth, cellHeight, g);
            } else {
                ShapeDrawer.drawCloseFrame(originX + i * (cellWidth + cellGap), originY, cellWidth, cellHeight, g);
            }
            ShapeDrawer.drawSelectBox(originX + i * (cellWidth + cellGap), originY, cellWidth, cellHeight, g);
        }

        for (int i = constants[21]; i < constants[6]; i++) {
            if (names[i] == null) {
                continue;
            }

            SlotTable bodyTable = GameState.slotTables[topSpriteIds[i]];
            SlotTable armTable = GameState.slotTables[midSpriteIds[i]];
            SlotTable legTable = GameState.slotTables[bottomSpriteIds[i]];
            SlotTable headTable = GameState.slotTables[baseSpriteIds[i]];

            // fall back to the default frame table when the body sprites are not all loaded
            if (bodyTable.slots == null || bodyTable.slots.length < constants[25]) {
                bodyTable = Unit.getInstance().getFrameTable(variants[i]);
            } else {
                // One null slot or unloaded cell is enough to switch to the fallback table, so the
                // loop breaks at the first one.
                for (int j = constants[21]; j < bodyTable.slots.length; j++) {
                    if (bodyTable.slots[j] == null || !SpriteCache.isLoaded(bodyTable.slots[j].cellIndex)) {
                        bodyTable = Unit.getInstance().getFrameTable(variants[i]);
                        break;
                    }
                }
            }

            int centerX = originX + i * (cellWidth + cellGap) + (cellWidth / constants[18]);
            int centerY;

            if (!GameScreen.usePointerKeys) {
                centerY = originY + (cellHeight / constants[18]) + constants[26];

                // Parts are drawn head, arm, leg, body, so later parts overlap earlier ones; each
                // part's animTables row gives the slot at [constants[21]], an x shift at
                // [constants[0]] and a y shift at [constants[18]], which is subtracted, and the
                // slot's own offsets are added on top.
                SpriteCache.drawCell(g, headTable.slots[Unit.animTables[constants[21]][constants[6]][constants[21]]].cellIndex,
                    centerX + Unit.animTables[constants[21]][constants[6]][constants[0]] + headTable.slots[Unit.animTables[constants[21]][constants[6]][constants[21]]].offsetX,
                    centerY - Unit.animTables[constants[21]][constants[6]][constants[18]] + headTable.slots[Unit.animTables[constants[21]][constants[6]][constants[21]]].offsetY,
                    constants[21], constants[21]);

                SpriteCache.drawCell(g, armTable.slots[Unit.animTables[constants[21]][constants[0]][constants[21]]].cellIndex,
                    centerX + Unit.animTables[constants[21]][constants[0]][constants[0]] + armTable.slots[Unit.animTables[constants[21]][constants[0]][constants[21]]].offsetX,
                    centerY - Unit.animTables[constants[21]][constants[0]][constants[18]] + armTable.slots[Unit.animTables[constants[21]][constants[0]][constants[21]]].offsetY,
                    constants[21], constants[21]);

                SpriteCache.drawCell(g, legTable.slots[Unit.animTables[constants[21]][constants[18]][constants[21]]].cellIndex,
                    centerX + Unit.animTables[constants[21]][constants[18]][constants[0]] + legTable.slots[Unit.animTables[constants[21]][constants[18]][constants[21]]].offsetX,
                    centerY - Unit.animTables[constants[21]][constants[18]][constants[18]] + legTable.slots[Unit.animTables[constants[21]][constants[18]][constants[21]]].offsetY,
                    constants[21], constants[21]);

                SpriteCache.drawCell(g, bodyTable.slots[Unit.animTables[constants[21]][constants[21]][constants[21]]].cellIndex,
                    centerX + Unit.animTables[constants[21]][constants[21]][constants[0]] + bodyTable.slots[Unit.animTables[constants[21]][constants[21]][constants[21]]].offsetX,
                    centerY - Unit.animTables[constants[21]][constants[21]][constants[18]] + bodyTable.slots[Unit.animTables[constants[21]][constants[21]][constants[21]]].offsetY,
                    constants[21], constants[21]);

                // In key mode only the selected entry's label, score and subtitle appear, centered
                // on the screen above the grid.
                if (selectedIndex == i) {
                    BitmapFont.fontShadow.drawString(g, StringTable.labelNames[constants[21]] + ": " + names[i], GameScreen.halfWidth, originY - constants[27], constants[18]);
                    BitmapFont.fontTiny.drawOutlinedString(g, StringTable.labelNames[constants[0]] + ": " + scores[i], GameScreen.halfWidth, originY - constants[28], constants[18], BitmapFont.fontMedium);
                    BitmapFont.fontTiny.drawOutlinedString(g, subtitles[i], GameScreen.halfWidth, originY - constants[26], constants[18], BitmapFont.fontMedium);
                }
            } else {
                centerY = originY + (cellHeight / constants[18]) - constants[7];

                SpriteCache.drawCell(g, headTable.slots[Unit.animTables[constants[21]][constants[6]][constants[21]]].cellIndex,
                    centerX + Unit.animTables[constants[21]][constants[6]][constants[0]] + headTable.slots[Unit.animTables[constants[21]][constants[6]][constants[21]]].offsetX,
                    centerY - Unit.animTables[constants[21]][constants[6]][constants[18]] + headTable.slots[Unit.animTables[constants[21]][constants[6]][constants[21]]].offsetY,
                    constants[21], constants[21]);

                SpriteCache.drawCell(g, armTable.slots[Unit.animTables[constants[21]][constants[0]][constants[21]]].cellIndex,
                    centerX + Unit.animTables[constants[21]][constants[0]][constants[0]] + armTable.slots[Unit.animTables[constants[21]][constants[0]][constants[21]]].offsetX,
                    centerY - Unit.animTables[constants[21]][constants[0]][constants[18]] + armTable.slots[Unit.animTables[constants[21]][constants[0]][constants[21]]].offsetY,
                    constants[21], constants[21]);

                SpriteCache.drawCell(g, legTable.slots[Unit.animTables[constants[21]][constants[18]][constants[21]]].cellIndex,
                    centerX + Unit.animTables[constants[21]][constants[18]][constants[0]] + legTable.slots[Unit.animTables[constants[21]][constants[18]][constants[21]]].offsetX,
                    centerY - Unit.animTables[constants[21]][constants[18]][constants[18]] + legTable.slots[Unit.animTables[constants[21]][constants[18]][constants[21]]].offsetY,
                    constants[21], constants[21]);

                SpriteCache.drawCell(g, bodyTable.slots[Unit.animTables[constants[21]][constants[21]][constants[21]]].cellIndex,
                    centerX + Unit.animTables[constants[21]][constants[21]][constants[0]] + bodyTable.slots[Unit.animTables[constants[21]][constants[21]][constants[21]]].offsetX,
                    centerY - Unit.animTables[constants[21]][constants[21]][constants[18]] + bodyTable.slots[Unit.animTables[constants[21]][constants[21]][constants[21]]].offsetY,
                    constants[21], constants[21]);

                // In pointer mode each cell labels itself below its sprite; the subtitle appears
                // only on screens wider than constants[9].
                BitmapFont.fontShadow.drawString(g, names[i], centerX, originY + (cellHeight / constants[18]) + constants[7], constants[18]);
                BitmapFont.fontTiny.drawString(g, StringTable.labelNames[constants[0]] + ": " + scores[i], centerX, originY + (cellHeight / constants[18]) + constants[29], constants[18]);

                if (GameScreen.screenWidth > constants[9]) {
                    BitmapFont.fontTiny.drawString(g, subtitles[i], centerX, originY + (cellHeight / constants[18]) + constants[30], constants[18]);
                }
            }
        }

        // The parent draws after the cells so its menu items appear over them.
        super.draw(g);
    }

    @Override
    public final void handleInput() {
        super.handleInput();

        // Key-driven movement wraps at both ends: forward past the last cell returns to
        // constants[21], and backward below zero goes to constants[18].
        if (GameScreen.keyHeld[constants[15]]) {
            selectedIndex += constants[0];
            if (selectedIndex >= constants[6]) {
                selectedIndex = constants[21];
            }
        }

        if (GameScreen.keyHeld[constants[22]]) {
            selectedIndex -= constants[0];
            if (selectedIndex < 0) {
                selectedIndex = constants[18];
            }
        }

        if (GameScreen.pointerDown && GameScreen.isPointerInside(originX, originY, constants[6] * (cellWidth + cellGap), cellHeight)) {
            // Integer division by the cell stride picks the cell; for example, 130 pixels into the
            // grid with a stride of 70 gives index 1, which is then clamped to the range
            // constants[21]..constants[18].
            int index = (GameScreen.pointerX - originX) / (cellWidth + cellGap);
            if (index > constants[18]) {
                index = constants[18];
            }
            if (index < 0) {
                index = constants[21];
            }
            selectedIndex = index;
        }

        // Holding inside the grid arms the countdown that reset uses to launch; holding outside
        // replaces the selection.
        if (GameScreen.pointerHeld) {
            if (GameScreen.isPointerInside(originX, originY, constants[6] * (cellWidth + cellGap), cellHeight)) {
                countdown = constants[7];
            } else {
                selectedIndex = constants[23];
            }
        }

        GameScreen.clearKeys();
        GameScreen.resetKeys();
    }

    /**
     * The caller must ensure selectedIndex is non-negative and within names; a named entry is
     * logged, recorded in lastSelected, sent through ActionSender and followed by pausing the
     * screen.
     */
    private void launchSelected() {
        if (names[selectedIndex] != null) {
            Log.logTiming(commandPrefix + names[selectedIndex] + commandSuffix);
            Checker.check(storageKey);
            AppConfig.skipIntro = constants[21] != 0;
            lastSelected = names[selectedIndex];
            ActionSender.instanceOf().sendEventText(names[selectedIndex]);
            GameScreen.showMessage(StringTable.noLevelMessage);
            GameScreen.paused = constants[0] != 0;
        } else {
            GameScene.getInstance().enter();
        }
    }

    @Override
    public final void handleMessage(int type, Object data) {
        // 1000 launches the current selection if there is one; 1001 disconnects and asks the
        // screen to reset.
        switch (type) {
            case 1000:
                if (selectedIndex >= 0) {
                    launchSelected();
                }
                break;
            case 1001:
                ConnectionManager.getInstance().disconnect();
                GameScreen.instance.requestReset();
                break;
        }
    }

    // the last two bytes hold a checksum of the decoded text; a mismatch yields ""
    private static String decodeString(byte[] data) {
        // The final two bytes are the checksum, so the text length is two less than the array
        // length.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[] {
        };
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the low byte of i * 13 and with the key byte at (i * 7 + 3)
            // & 0x0F, then has key[i & 0x0F] subtracted, all modulo 256.
            decoded[i] = (byte)((((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash times 31, kept to 16 bits; decoded bytes 1, 2 give 1, then 1 * 31 + 2 =
            // 33.
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian: the high byte comes first.
        int storedHash = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != storedHash) {
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8, and any failure also yields an empty string.
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
