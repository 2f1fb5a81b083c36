/*
 * A single shared screen edits one entry made of three parts: the text in a choice box, a column
 * picked from the row labels, and an index within that column. Its static initializer decodes a
 * string into the integer table that every size, offset, key code and index in the class comes
 * from, then builds the tile lookup tables. Key input, pointer input and numbered menu messages
 * all change the same static selection fields. The draw code reads those fields to stack three
 * sprite layers and label the current choice. Message 8000 sends the text together with the column
 * and its looked-up tile index.
 */
package unnamed;

public final class GameScene extends HudScreen implements Listener {

    /**
     * Filled by initConstants from the decoded string; every numeric literal in the class is read
     * from it, so the static initializer must finish before any other member uses it.
     */
    private static int[]      constants;
    private static String     encodedConstants;
    private static String     errorMessage;
    private static GameScene  instance;
    private static ChoiceOption choice;
    private MenuItem2         menuButton;
    private MenuItem2         pauseButton;
    /**
     * Indexed first by selectedCol and then by selectedIndex; draw and message 8000 both read the
     * entry for the current selection.
     */
    private static int[][]    tileIndices;
    private static int[]      secondaryTiles;
    private static int[]      tertiaryTiles;
    /**
     * Focused row: row constants[0] drives the choice box, row constants[7] changes selectedCol
     * and row constants[3] changes selectedIndex.
     */
    private static int        selectedRow;
    private static int        selectedCol;
    private static int        selectedIndex;
    /**
     * Only ever assigned, in the constructor and in messages 8002 and 8003.
     */
    private int               moveAxis;

    static {
        // Strings must be decoded before initConstants, which reads encodedConstants, and the
        // constants must exist before the table-building lines below index into them.
        initStrings();
        initConstants();

        // Holds constants[3] rows, but only the rows at constants[0] and constants[7] are built;
        // secondaryTiles and tertiaryTiles below have the same length and are indexed by the same
        // selectedCol.
        tileIndices = new int[constants[3]][];

        int[] firstRow = new int[constants[19]];
        firstRow[constants[0]]  = constants[40];
        firstRow[constants[7]]  = constants[12];
        firstRow[constants[3]]  = constants[41];
        firstRow[constants[20]] = constants[42];
        tileIndices[constants[0]] = firstRow;

        int[] secondRow = new int[constants[19]];
        secondRow[constants[0]]  = constants[3];
        secondRow[constants[7]]  = constants[43];
        secondRow[constants[3]]  = constants[44];
        secondRow[constants[20]] = constants[45];
        tileIndices[constants[7]] = secondRow;

        secondaryTiles = new int[constants[3]];
        secondaryTiles[constants[0]] = constants[46];
        secondaryTiles[constants[7]] = constants[0];

        tertiaryTiles = new int[constants[3]];
        tertiaryTiles[constants[0]] = constants[34];
        tertiaryTiles[constants[7]] = constants[7];
    }

    public GameScene() {
        moveAxis = constants[0];
        // One exact screen width takes the frame size from constants[1] and constants[2] and pins
        // it to the top; any other width takes constants[4] and constants[5] and offsets it
        // vertically as well.
        if (GameScreen.screenWidth == constants[1]) {
            GameState.setSize(constants[1], constants[2]);
            GameState.originX = (GameScreen.screenWidth - constants[1]) / constants[3];
            GameState.originY = constants[0];
        } else {
            GameState.setSize(constants[4], constants[5]);
            GameState.originX = (GameScreen.screenWidth  - constants[4]) / constants[3];
            GameState.originY = (GameScreen.screenHeight - constants[6]) / constants[3];
        }
        selectedCol = constants[7];
        choice = new ChoiceOption();
        choice.title  = StringTable.menuTitle;
        choice.width = constants[8];
        choice.x   = GameState.originX + constants[9];
        // Uses the same divisor on the frame width and on the box width, which is the formula draw
        // reapplies every frame, so the earlier x assignment has no lasting effect.
        choice.x   = GameState.originX + GameState.width / constants[3] - choice.width / constants[3];
        choice.y   = GameState.originY + constants[10];
        if (GameScreen.screenWidth == constants[1]) {
            choice.width = constants[11];
        }
        choice.height      = constants[12];
        choice.selected    = constants[7] != 0;
        choice.setInputMode(constants[0]);
        selectedCol   = constants[7];
        selectedIndex = constants[0];
        upItem        = new MenuItem2(StringTable.upLabel,   this, constants[13], null);
        leftItem      = new MenuItem2(StringTable.leftLabel, this, constants[14], null);
        pauseButton   = new MenuItem2("", this, constants[15], null,
                                      GameState.originX + GameState.width / constants[3] - HudScreen.softKeyWidth / constants[3],
                                      GameState.originY + constants[16] + constants[17]);
        menuButton    = new MenuItem2("", this, constants[18], null,
                                      GameState.originX + GameState.width / constants[3] - HudScreen.softKeyWidth / constants[3],
                                      GameState.originY + constants[16] + constants[16]);
        // The right soft key becomes the choice box's own focus item while the choice row has
        // focus; handleInput clears it on the column row.
        rightItem     = choice.focusItem;
    }

    @Override
    public final void onEvent(int eventId) {
        choice.handleKey(eventId);
    }

    @Override
    public final void handleMessage(int eventId, Object parentScreen) {
        switch (eventId) {
            case 8000:
                // Sends the typed text, the column number and the tile index for the current
                // column and index.
                ActionSender.instanceOf().sendStringBytes(
                    choice.getText(), selectedCol, tileIndices[selectedCol][selectedIndex]);
                break;
            case 8001:
                // Goes to the start screen when the level list already has entries and otherwise
                // opens the level list.
                if (LevelSelectMenu.getInstance().hasEntries)
                    GameScreen.startScreen.enter();
                else
                    LevelSelectMenu.getInstance().enter();
                break;
            case 8002:
                // Focuses the column row and steps the column back by one, wrapping from below
                // zero to the last row label.
                moveAxis = constants[7];
                selectedRow = constants[7];
                if (moveAxis == selectedRow) {
                    selectedCol -= constants[7];
                    if (selectedCol < 0)
                        selectedCol = StringTable.rowLabels.length - constants[7];
                }
                break;
            case 8003:
                // Focuses the index row and steps the index forward, wrapping past the last entry
                // back to constants[0]; the bound comes from the first column's cellLabels row.
                moveAxis = constants[3];
                selectedRow = constants[3];
                if (moveAxis == selectedRow) {
                    selectedIndex += constants[7];
                    if (selectedIndex > StringTable.cellLabels[constants[0]].length - constants[7])
                        selectedIndex = constants[0];
                }
                break;
        }
    }

    @Override
    public final void reset() {
        // Moves viewX forward on every call and returns it to constants[8] once it passes
        // screenWidth times constants[20] plus constants[8].
        GameState.viewX += constants[7];
        if (GameState.viewX > GameScreen.screenWidth * constants[20] + constants[8])
            GameState.viewX = constants[8];
        // On pointer screens at least constants[21] wide, the three soft keys are moved to a line
        // constants[12] above the bottom edge, at fixed offsets around the horizontal centre.
        if (GameScreen.usePointerKeys && GameScreen.screenWidth >= constants[21]) {
            if (leftItem != null) {
                leftItem.posX = GameScreen.screenWidth  / constants[3] - constants[22];
                leftItem.posY = GameScreen.screenHeight - constants[12];
            }
            if (upItem != null) {
                upItem.posX = GameScreen.screenWidth  / constants[3] - constants[23];
                upItem.posY = GameScreen.screenHeight - constants[12];
            }
            if (rightItem != null) {
                rightItem.posX = GameScreen.screenWidth  / constants[3] + constants[24];
                rightItem.posY = GameScreen.screenHeight - constants[12];
            }
        }
        if (menuButton  != null) menuButton.tryActivate();
        if (pauseButton != null) pauseButton.tryActivate();
    }

    @Override
    public final void enter() {
        // For a non-negative frame tick, both remainders stay below the lengths of the arrays they
        // index: constants[3] for the tile tables and constants[19] for a tileIndices row.
        selectedCol   = GameScreen.frameTick % constants[3];
        selectedIndex = GameScreen.frameTick % constants[19];
        super.enter();
    }

    public static GameScene getInstance() {
        if (instance == null)
            instance = new GameScene();
        return instance;
    }

    // Decodes an obfuscated byte array; the last two bytes hold a checksum of the decoded text.
    private static String decodeString22(byte[] encoded) {
        // The last two bytes hold the checksum, not text, so only the bytes before them are
        // decoded.
        int len = encoded.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++)
            buf[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
        int hash = 0;
        // Hashes the decoded bytes with multiplier 31, masked to 16 bits after each step so the
        // result fits the two stored bytes.
        for (int i = 0; i < len; i++)
            hash = hash * 31 + (buf[i] & 0xFF) & 0xFFFF;
        int stored = (encoded[len] & 0xFF) << 8 | (encoded[len + 1] & 0xFF);
        // A checksum mismatch gives an empty string, and so does a failed UTF-8 conversion.
        if (hash != stored)
            return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        errorMessage     = decodeString22(new byte[] {});
        encodedConstants = decodeString22(new byte[] {});
    }

    // Every four chars of the encoded string form one big-endian int constant.
    private static void initConstants() {
        String raw = encodedConstants;
        // Characters left over after the last full group of four are ignored; for example, chars
        // 0, 0, 1 and 44 give 256 + 44 = 300.
        int count = raw.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++)
            constants[i] = (int) raw.charAt(i * 4) << 24
                         | (int) raw.charAt(i * 4 + 1) << 16
                         | (int) raw.charAt(i * 4 + 2) << 8
                         | (int) raw.charAt(i * 4 + 3);
    }

    @Override
    public final void draw(ScaledGraphics g) {
        try {
            GameScreen.drawBackground(g);
            ShapeDrawer.drawFrameBox(GameState.originX, GameState.originY,
                                     GameState.width, GameState.height, g);

            // Row spacing for the arrows and labels below: constants[29] by default, constants[30]
            // on the screen width that also chose the smaller frame.
            int rowHeight = constants[29];
            if (GameScreen.screenWidth == constants[1])
                rowHeight = constants[30];

            int slotIdx0   = tileIndices[selectedCol][selectedIndex];
            int slotIdx1   = secondaryTiles[selectedCol];
            int slotIdx2   = tertiaryTiles[selectedCol];

            SlotTable table0 = GameState.slotTables[slotIdx0];
            SlotTable table1 = GameState.slotTables[slotIdx1];
            SlotTable table2 = GameState.slotTables[slotIdx2];

            int drawX = GameScreen.screenWidth / constants[3];
            int drawY = GameState.originY + constants[31];

            // The three layers are drawn in the order secondary, tertiary, primary, so the
            // tileIndices layer ends up on top; each takes its slot number and its x and y offsets
            // from the entry in Unit.animTables for that layer.
            SpriteCache.drawCell(g,
                table1.slots[Unit.animTables[constants[0]][constants[7]][constants[0]]].cellIndex,
                drawX + Unit.animTables[constants[0]][constants[7]][constants[7]] + table1.slots[Unit.animTables[constants[0]][constants[7]][constants[0]]].offsetX,
                drawY - Unit.animTables[constants[0]][constants[7]][constants[3]]  + table1.slots[Unit.animTables[constants[0]][constants[7]][constants[0]]].offsetY,
                constants[0], constants[0]);
            SpriteCache.drawCell(g,
                table2.slots[Unit.animTables[constants[0]][constants[3]][constants[0]]].cellIndex,
                drawX + Unit.animTables[constants[0]][constants[3]][constants[7]] + table2.slots[Unit.animTables[constants[0]][constants[3]][constants[0]]].offsetX,
                drawY - Unit.animTables[constants[0]][constants[3]][constants[3]]  + table2.slots[Unit.animTables[constants[0]][constants[3]][constants[0]]].offsetY,
                constants[0], constants[0]);
            SpriteCache.drawCell(g,
                table0.slots[Unit.animTables[constants[0]][constants[0]][constants[0]]].cellIndex,
                drawX + Unit.animTables[constants[0]][constants[0]][constants[7]] + table0.slots[Unit.animTables[constants[0]][constants[0]][constants[0]]].offsetX,
                drawY - Unit.animTables[constants[0]][constants[0]][constants[3]]  + table0.slots[Unit.animTables[constants[0]][constants[0]][constants[0]]].offsetY,
                constants[0], constants[0]);

            if (!GameScreen.usePointerKeys) {
                for (int i = constants[0]; i < StringTable.rowNames.length; i++) {
                    if (selectedRow == i) {
                        // Rows after the first are pushed down by constants[32]; blinkX moves both
                        // arrows by constants[7] for part of each constants[35]-tick cycle.
                        int arrowOffset = (i > 0) ? constants[32] : constants[0];
                        int blinkX = (GameScreen.frameTick % constants[35] > constants[20]) ? constants[7] : constants[0];

                        SpriteCache.drawCell(g, constants[33],
                            GameState.originX + constants[34] + blinkX,
                            GameState.originY + constants[36] + i * rowHeight + arrowOffset,
                            constants[3], LookupTables.lastColumn);
                        // The right arrow mirrors the left one by using a different final-but-one
                        // argument and moving inward by blinkX.
                        SpriteCache.drawCell(g, constants[33],
                            GameState.originX + GameState.width - constants[37] - blinkX,
                            GameState.originY + constants[36] + i * rowHeight + arrowOffset,
                            constants[0], LookupTables.lastColumn);
                    }
                }
            }

            if (GameScreen.usePointerKeys) {
                pauseButton.text = StringTable.rowLabels[selectedCol];
                pauseButton.paint(g);
                menuButton.text = StringTable.cellLabels[selectedCol][selectedIndex];
                menuButton.paint(g);
            } else {
                // Without pointer keys, each button is outlined, and the focused row's button is
                // filled with the frame background and outlined again.
                ShapeDrawer.drawSelectBox(pauseButton.posX, pauseButton.posY,
                                          pauseButton.width, pauseButton.height, g);
                if (selectedRow == constants[7]) {
                    g.setColor(ShapeDrawer.frameBack);
                    g.fillRect(pauseButton.posX, pauseButton.posY,
                               pauseButton.width, pauseButton.height);
                    ShapeDrawer.drawSelectBox(pauseButton.posX, pauseButton.posY,
                                              pauseButton.width, pauseButton.height, g);
                }
                ShapeDrawer.drawSelectBox(menuButton.posX, menuButton.posY,
                                          menuButton.width, menuButton.height, g);
                if (selectedRow == constants[3]) {
                    g.setColor(ShapeDrawer.frameBack);
                    g.fillRect(menuButton.posX, menuButton.posY,
                               menuButton.width, menuButton.height);
                    ShapeDrawer.drawSelectBox(menuButton.posX, menuButton.posY,
                                              menuButton.width, menuButton.height, g);
                }
                BitmapFont.fontTiny.drawString(g, StringTable.rowLabels[selectedCol],
                    GameState.originX + constants[38],
                    GameState.originY + constants[39] + rowHeight,
                    constants[3]);
                BitmapFont.fontTiny.drawString(g, StringTable.cellLabels[selectedCol][selectedIndex],
                    GameState.originX + constants[38],
                    GameState.originY + constants[39] + (rowHeight << constants[7]),
                    constants[3]);
            }

            // Re-centres the choice box every frame, so any layout change to the frame is picked
            // up.
            choice.x  = GameState.originX + GameState.width / constants[3] - choice.width / constants[3];
            choice.y  = GameState.originY + constants[10];
            choice.hintText = StringTable.menuTitle;
            choice.render(g);

            super.draw(g);
            g.setColor(constants[0]);

        } catch (Exception ex) {
            System.out.println(errorMessage);
            ex.printStackTrace();
        }
    }

    @Override
    public final void handleInput() {
        // Moving the focus up or down wraps around the number of row names.
        if (GameScreen.keyHeld[constants[3]]) {
            selectedRow -= constants[7];
            if (selectedRow < 0)
                selectedRow = StringTable.rowNames.length - constants[7];
        }
        if (GameScreen.keyHeld[constants[25]]) {
            selectedRow += constants[7];
            if (selectedRow >= StringTable.rowNames.length)
                selectedRow = constants[0];
        }
        // Only the choice row advances the choice box and lends it the right soft key.
        if (selectedRow == 0) {
            rightItem = choice.focusItem;
            choice.tick();
        }
        if (selectedRow == constants[7]) {
            if (GameScreen.keyHeld[constants[19]]) {
                selectedCol -= constants[7];
                if (selectedCol < 0)
                    selectedCol = StringTable.rowLabels.length - constants[7];
            }
            if (GameScreen.keyHeld[constants[26]]) {
                selectedCol += constants[7];
                if (selectedCol > StringTable.rowLabels.length - constants[7])
                    selectedCol = constants[0];
            }
            rightItem = null;
        }
        // The index wraps using the length of the first column's cellLabels row, whatever column
        // is selected.
        if (selectedRow == constants[3]) {
            if (GameScreen.keyHeld[constants[19]]) {
                selectedIndex -= constants[7];
                if (selectedIndex < 0)
                    selectedIndex = StringTable.cellLabels[constants[0]].length - constants[7];
            }
            if (GameScreen.keyHeld[constants[26]]) {
                selectedIndex += constants[7];
                if (selectedIndex > StringTable.cellLabels[constants[0]].length - constants[7])
                    selectedIndex = constants[0];
            }
        }
        // A pointer press inside the header strip near the top of the frame focuses the choice
        // row.
        if (GameScreen.pointerHeld
                && GameScreen.isPointerInside(
                    GameState.originX + constants[27], GameState.originY + constants[28],
                    GameState.width - constants[27], HudScreen.headerHeight)) {
            selectedRow = constants[0];
        }
        // The parent handles input before the key state is cleared and reset, so it still sees
        // this frame's keys.
        super.handleInput();
        GameScreen.clearKeys();
        GameScreen.resetKeys();
    }

}
