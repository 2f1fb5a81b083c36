/*
 * Shows a form with a text field and row and column selectors, previews the chosen row and column
 * as three layered sprites, and sends the text with the selection on confirm. A static block fills
 * numberPool from a packed string and then builds tileMap, slotA and slotB from pool entries, all
 * before any instance exists. The selection lives in static fields: handleInput changes it from
 * keys, onEvent changes it from buttons, and show reseeds it. paint reads the same fields to pick
 * sprites and labels, and onEvent code 8000 sends the field text, the row and the tile index taken
 * from tileMap.
 */
package app.strings;

/**
 * Screen with a text field and two selectors (row and column). The selected
 * combination is previewed as three layered sprites and sent on confirm.
 */
public final class BoardScreen extends GameCanvas2
        implements Listener {

    private static String errorLabel;        // loaded at clinit
    private static String packedNumbers;     // loaded at clinit, unpacked into numberPool
    /**
     * Must be filled by the static block before any instance is built, because the moveAxis
     * initializer and every layout value read from it.
     */
    private static int[] numberPool;         // numeric constants, four chars per value

    // Sprite index per selection: tileMap[row][column]
    private static int[][] tileMap;
    // Per-row sprite indices of the two other preview layers
    private static int[] slotA;
    private static int[] slotB;

    private static BoardScreen instance;
    private static TextInputField boardPanel; // text input panel

    /**
     * Written by the arrow-button events just before it is compared with menuRow.
     */
    private int moveAxis = numberPool[0];   // selector set last by the arrow buttons
    private static int cursorRow;           // selected row
    private static int cursorColumn;        // selected column

    private Button topLabel;       // top label
    private Button bottomLabel;    // bottom label
    /**
     * Static, so the focused item carries over between showings. Value 0 focuses the text field,
     * and the entries at indices 7 and 3 focus the row and column selectors.
     */
    private static int menuRow;  // focused menu item

    public BoardScreen() {

        // Two fixed layouts. A screen exactly as wide as the entry at index 1 gets a board of that
        // width at the top, and any other width gets a board centred on both axes.
        if (GameScreen.screenWidth == numberPool[1]) {
            World.setPosition(numberPool[1], numberPool[2]);
            World.boardX = (GameScreen.screenWidth - numberPool[1]) / numberPool[3];
            World.boardY = numberPool[0];
        } else {
            World.setPosition(numberPool[4], numberPool[5]);
            World.boardX = (GameScreen.screenWidth - numberPool[4]) / numberPool[3];
            World.boardY = (GameScreen.screenHeight - numberPool[6]) / numberPool[3];
        }

        cursorRow = numberPool[7];

        boardPanel = new TextInputField();
        boardPanel.title = EncodedStrings.title;
        boardPanel.fieldWidth = numberPool[8];
        boardPanel.fieldX = World.boardX + numberPool[9];
        // Derives fieldX from the board's left edge, its width and the field width, with both
        // widths scaled by the same pool divisor. paint recomputes it every frame.
        boardPanel.fieldX = World.boardX + World.boardWidth / numberPool[3] - boardPanel.fieldWidth / numberPool[3];
        boardPanel.fieldY = World.boardY + numberPool[10];
        if (GameScreen.screenWidth == numberPool[1]) {
            boardPanel.fieldWidth = numberPool[11];
        }
        boardPanel.fieldHeight = numberPool[12];
        boardPanel.needsRepaint = numberPool[7] != 0;
        boardPanel.keyRepeatDelays(numberPool[0]);
        cursorRow = numberPool[7];
        cursorColumn = numberPool[0];

        prevButton = new Button(EncodedStrings.prevLabel, this, numberPool[13], null);
        nextButton2 = new Button(EncodedStrings.nextLabel, this, numberPool[14], null);
        topLabel = new Button("", this, numberPool[15],
                null, World.boardX + World.boardWidth / numberPool[3] - GameCanvas2.itemWidth / numberPool[3], World.boardY + numberPool[16] + numberPool[17]);
        bottomLabel = new Button("", this, numberPool[18], null, World.boardX + World.boardWidth / numberPool[3] - GameCanvas2.itemWidth / numberPool[3], World.boardY + numberPool[16] + numberPool[16]);
        // The inherited start button is taken from the text panel, and handleInput swaps it in and
        // out by focus.
        startButton = boardPanel.cursorBlink;
    }

    @Override
    public final void onKey(int key) {

        boardPanel.handleKey(key);
    }

    @Override
    public final void onEvent(int event, Object source) {

        switch (event) {
            case 8000:
                // The row is sent as is, along with the sprite index for the row and column, not
                // the column itself.
                NetworkSender.getInstance().sendStringWithBytes(boardPanel.getText(), cursorRow, tileMap[cursorRow][cursorColumn]);
                break;
            case 8001:
                // Goes to the data loader when the level list already has entries, and otherwise
                // to the level list.
                if (LevelSelectScreen.getInstance().hasEntries) {
                    GameScreen.dataLoader.show();
                } else {
                    LevelSelectScreen.getInstance().show();
                }
                break;
            case 8002:
                // Both fields are set from the same pool entry, so the guarded block below always
                // runs and the row selector takes focus.
                moveAxis = numberPool[7];
                menuRow = numberPool[7];
                if (moveAxis == menuRow) {
                    cursorRow -= numberPool[7];
                    if (cursorRow < 0) {
                        // Wraps below zero to the last row, measured from rowLabels.
                        cursorRow = EncodedStrings.rowLabels.length - numberPool[7];
                    }

                }

                break;
            case 8003:
                moveAxis = numberPool[3];
                menuRow = numberPool[3];
                if (moveAxis == menuRow) {
                    cursorColumn += numberPool[7];
                    // The column bound is taken from the first row's labels, so every row must
                    // have at least as many cell labels as that row.
                    if (cursorColumn > EncodedStrings.cellLabels[numberPool[0]].length - numberPool[7]) {
                        cursorColumn = numberPool[0];
                    }

                }

                break;
            default:
                break;
        }

    }

    @Override
    public final void onHide() {

        // Advances a shared horizontal scroll and wraps it back to the entry at index 8 once it
        // passes a bound derived from screen width.
        World.scrollX += numberPool[7];
        if (World.scrollX > GameScreen.screenWidth * numberPool[20] + numberPool[8]) {
            World.scrollX = numberPool[8];
        }
        // Only on wide enough touch screens: the three buttons are set on one bottom row, spaced
        // around the screen's horizontal middle.
        if (GameScreen.touchEnabled && GameScreen.screenWidth >= numberPool[21]) {
            if (nextButton2 != null) {
                nextButton2.posX = GameScreen.screenWidth / numberPool[3] - numberPool[22];
                nextButton2.posY = GameScreen.screenHeight - numberPool[12];
            }
            if (prevButton != null) {
                prevButton.posX = GameScreen.screenWidth / numberPool[3] - numberPool[23];
                prevButton.posY = GameScreen.screenHeight - numberPool[12];
            }
            if (startButton != null) {
                startButton.posX = GameScreen.screenWidth / numberPool[3] + numberPool[24];
                startButton.posY = GameScreen.screenHeight - numberPool[12];
            }
        }
        if (bottomLabel != null) {
            bottomLabel.release();
        }
        if (topLabel != null) {
            topLabel.release();
        }
    }

    @Override
    public final void show() {

        // The selection is seeded from the frame counter on each showing. The moduli are the same
        // pool entries that size tileMap and its rows, so for a non-negative counter both indices
        // stay in range.
        cursorRow = GameScreen.frameCounter % numberPool[3];
        cursorColumn = GameScreen.frameCounter % numberPool[19];
        super.show();
    }

    /**
     * Lazily creates the single screen on first call. The constructor also resets the static text
     * panel and selection.
     */
    public static BoardScreen getInstance() {

        if (instance == null) {
            instance = new BoardScreen();
        }
        return instance;
    }

    /**
     * The last two input bytes are a big-endian checksum, so the payload length is the input
     * length minus two.
     */
    private static String decodeString2(byte[] bytes) {
        int length = bytes.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        // decrypt: xor with position and key bytes, then subtract a position-dependent key byte
        for (int i = 0; i < length; i++) {
            // Both key lookups mask the index to 0..15, so the key is read cyclically over sixteen
            // positions.
            int k = key[(i * 7 + 3) & 0xF] & 0xFF;
            decoded[i] = (byte) ((((bytes[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ k) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        // verify 16-bit checksum (overflow wraps naturally)
        int sum = 0;
        for (int i = 0; i < length; i++) {
            // Worked example: decoded bytes {1, 2} give sum 1, then 1*31+2 = 33. The trailer must
            // then be bytes 0x00, 0x21.
            sum = (sum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        if (sum != ((bytes[length] & 0xFF) << 8 | bytes[length + 1] & 0xFF)) {
            // A checksum mismatch yields an empty string instead of an exception.
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        // Must run before initNumberPool, which unpacks packedNumbers.
        errorLabel = decodeString2(new byte[]{});
        packedNumbers = decodeString2(new byte[]{});
    }

    // each value is packed big-endian into four consecutive chars
    private static void initNumberPool() {
        String packed = packedNumbers;
        int count = packed.length() / 4;
        numberPool = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char fills one 8-bit slot, so the chars must hold values up to 0xFF. Example:
            // chars 0, 0, 1, 2 give (1<<8)|2 = 258. Any trailing chars beyond a multiple of four
            // are dropped by the integer division.
            numberPool[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
                    | packed.charAt(i * 4 + 3);
        }
    }

    static {
        initStrings();
        initNumberPool();
        // tileMap has numberPool[3] rows, and two of them are filled below, each with
        // numberPool[19] columns. show relies on these sizes for its modulo bounds.
        tileMap = new int[numberPool[3]][];
        int[] firstRow = new int[numberPool[19]];
        firstRow[numberPool[0]] = numberPool[40];
        firstRow[numberPool[7]] = numberPool[12];
        firstRow[numberPool[3]] = numberPool[41];
        firstRow[numberPool[20]] = numberPool[42];
        tileMap[numberPool[0]] = firstRow;
        int[] secondRow = new int[numberPool[19]];
        secondRow[numberPool[0]] = numberPool[3];
        secondRow[numberPool[7]] = numberPool[43];
        secondRow[numberPool[3]] = numberPool[44];
        secondRow[numberPool[20]] = numberPool[45];
        tileMap[numberPool[7]] = secondRow;
        // slotA and slotB are indexed by row only, so the two background preview layers change
        // with the row but not the column.
        slotA = new int[numberPool[3]];
        slotA[numberPool[0]] = numberPool[46];
        slotA[numberPool[7]] = numberPool[0];
        slotB = new int[numberPool[3]];
        slotB[numberPool[0]] = numberPool[34];
        slotB[numberPool[7]] = numberPool[7];
    }

    @Override
    public final void paint(ScaledGraphics g) {

        try {
            GameScreen.renderHud(g);
            UiPainter.drawPanel(World.boardX, World.boardY, World.boardWidth, World.boardHeight, g);
            // The spacing between selector rows depends on the same width test as the
            // constructor's layout.
            int labelSpacing = numberPool[29];
            if (GameScreen.screenWidth == numberPool[1]) {
                labelSpacing = numberPool[30];
            }
            int tile = tileMap[cursorRow][cursorColumn];
            // All three preview sprites come from World.itemBuffers: one chosen by row and column,
            // and two chosen by row alone.
            ItemBuffer boardBuf = World.itemBuffers[tile];
            ItemBuffer dropBuf = World.itemBuffers[slotA[cursorRow]];
            ItemBuffer tileBuf = World.itemBuffers[slotB[cursorRow]];
            int centerX = GameScreen.screenWidth / numberPool[3];
            int baseY = World.boardY + numberPool[31];
            // preview layers: the two per-row layers first, the selected tile on top
            TileMap.drawSprite(g, dropBuf.items[Unit.frameTable[numberPool[0]][numberPool[7]][numberPool[0]]].data,
                    centerX + Unit.frameTable[numberPool[0]][numberPool[7]][numberPool[7]] + dropBuf.items[Unit.frameTable[numberPool[0]][numberPool[7]][numberPool[0]]].anchorX,
                    baseY - Unit.frameTable[numberPool[0]][numberPool[7]][numberPool[3]] + dropBuf.items[Unit.frameTable[numberPool[0]][numberPool[7]][numberPool[0]]].anchorY, numberPool[0], numberPool[0]);
            TileMap.drawSprite(g, tileBuf.items[Unit.frameTable[numberPool[0]][numberPool[3]][numberPool[0]]].data,
                    centerX + Unit.frameTable[numberPool[0]][numberPool[3]][numberPool[7]] + tileBuf.items[Unit.frameTable[numberPool[0]][numberPool[3]][numberPool[0]]].anchorX,
                    baseY - Unit.frameTable[numberPool[0]][numberPool[3]][numberPool[3]] + tileBuf.items[Unit.frameTable[numberPool[0]][numberPool[3]][numberPool[0]]].anchorY, numberPool[0], numberPool[0]);
            TileMap.drawSprite(g, boardBuf.items[Unit.frameTable[numberPool[0]][numberPool[0]][numberPool[0]]].data,
                    centerX + Unit.frameTable[numberPool[0]][numberPool[0]][numberPool[7]] + boardBuf.items[Unit.frameTable[numberPool[0]][numberPool[0]][numberPool[0]]].anchorX,
                    baseY - Unit.frameTable[numberPool[0]][numberPool[0]][numberPool[3]] + boardBuf.items[Unit.frameTable[numberPool[0]][numberPool[0]][numberPool[0]]].anchorY, numberPool[0], numberPool[0]);
            if (!GameScreen.touchEnabled) {
                for (int i = numberPool[0]; i < EncodedStrings.menuItems.length; i++) {
                    if (menuRow == i) {
                        // Items after the first are pushed down by an extra offset.
                        int animOffset = numberPool[0];
                        if (i > 0) {
                            animOffset = numberPool[32];
                        }
                        // Draws a marker on each side of the focused item. When the frame counter
                        // modulo the entry at index 35 passes a threshold, both markers shift
                        // inward, which makes them blink in place.
                        TileMap.drawSprite(g, numberPool[33], World.boardX + numberPool[34] + (GameScreen.frameCounter % numberPool[35] > numberPool[20] ? numberPool[7] : numberPool[0]), World.boardY + numberPool[36] + i * labelSpacing + animOffset, numberPool[3], Constants.tileSpan);
                        TileMap.drawSprite(g, numberPool[33], World.boardX + World.boardWidth - numberPool[37] - (GameScreen.frameCounter % numberPool[35] > numberPool[20] ? numberPool[7] : numberPool[0]), World.boardY + numberPool[36] + i * labelSpacing + animOffset, numberPool[0], Constants.tileSpan);
                    }
                }
            }
            // Touch screens draw the selectors as labelled buttons. Key-driven screens draw frames
            // with a filled highlight on the focused selector and bold text.
            if (GameScreen.touchEnabled) {
                topLabel.text = EncodedStrings.rowLabels[cursorRow];
                topLabel.paint(g);
                bottomLabel.text = EncodedStrings.cellLabels[cursorRow][cursorColumn];
                bottomLabel.paint(g);
            } else {
                UiPainter.drawFrame(topLabel.posX, topLabel.posY, topLabel.width, topLabel.height, g);
                if (menuRow == numberPool[7]) {
                    g.setColor(UiPainter.borderColor);
                    g.fillRect(topLabel.posX, topLabel.posY, topLabel.width, topLabel.height);
                    UiPainter.drawFrame(topLabel.posX, topLabel.posY, topLabel.width, topLabel.height, g);
                }
                UiPainter.drawFrame(bottomLabel.posX, bottomLabel.posY, bottomLabel.width, bottomLabel.height, g);
                if (menuRow == numberPool[3]) {
                    g.setColor(UiPainter.borderColor);
                    g.fillRect(bottomLabel.posX, bottomLabel.posY, bottomLabel.width, bottomLabel.height);
                    UiPainter.drawFrame(bottomLabel.posX, bottomLabel.posY, bottomLabel.width, bottomLabel.height, g);
                }
                BitmapFont.fontBold.drawString(g, EncodedStrings.rowLabels[cursorRow], World.boardX + numberPool[38], World.boardY + numberPool[39] + labelSpacing, numberPool[3]);
                // The column text sits at labelSpacing shifted left by the entry at index 7, below
                // the row text.
                BitmapFont.fontBold.drawString(g, EncodedStrings.cellLabels[cursorRow][cursorColumn], World.boardX + numberPool[38], World.boardY + numberPool[39] + (labelSpacing << numberPool[7]), numberPool[3]);
            }
            // position and draw the text input panel
            boardPanel.fieldX = World.boardX + World.boardWidth / numberPool[3] - boardPanel.fieldWidth / numberPool[3];
            boardPanel.fieldY = World.boardY + numberPool[10];
            boardPanel.hintText = EncodedStrings.title;
            boardPanel.paintWithBorder(g);
            super.paint(g);
            g.setColor(numberPool[0]);
        } catch (Exception ex) {
            System.out.println(errorLabel);
            ex.printStackTrace();
        }

    }

    @Override
    public final void handleInput() {

        // The up and down keys move focus with wraparound over menuItems.
        if (GameScreen.keyStates[numberPool[3]]) {
            menuRow -= numberPool[7];
            if (menuRow < 0) {
                menuRow = EncodedStrings.menuItems.length - numberPool[7];
            }
        }
        if (GameScreen.keyStates[numberPool[25]]) {
            menuRow += numberPool[7];
            if (menuRow >= EncodedStrings.menuItems.length) {
                menuRow = numberPool[0];
            }
        }
        // Only while the text field has focus does it own the start button and get ticked.
        // Focusing the row selector clears the start button.
        if (menuRow == 0) {
            startButton = boardPanel.cursorBlink;
            boardPanel.tick();
        }
        if (menuRow == numberPool[7]) {
            // The left and right keys change whichever selector has focus, wrapping at both ends.
            if (GameScreen.keyStates[numberPool[19]]) {
                cursorRow -= numberPool[7];
                if (cursorRow < 0) {
                    cursorRow = EncodedStrings.rowLabels.length - numberPool[7];
                }
            }
            if (GameScreen.keyStates[numberPool[26]]) {
                cursorRow += numberPool[7];
                if (cursorRow > EncodedStrings.rowLabels.length - numberPool[7]) {
                    cursorRow = numberPool[0];
                }
            }
            startButton = null;
        }
        if (menuRow == numberPool[3]) {
            if (GameScreen.keyStates[numberPool[19]]) {
                cursorColumn -= numberPool[7];
                if (cursorColumn < 0) {
                    cursorColumn = EncodedStrings.cellLabels[numberPool[0]].length - numberPool[7];
                }
            }
            if (GameScreen.keyStates[numberPool[26]]) {
                cursorColumn += numberPool[7];
                if (cursorColumn > EncodedStrings.cellLabels[numberPool[0]].length - numberPool[7]) {
                    cursorColumn = numberPool[0];
                }
            }
        }
        if (GameScreen.paused) {
            // A pointer inside the board's content area moves focus back to the text field.
            if (GameScreen.checkPointerCell(World.boardX + numberPool[27], World.boardY + numberPool[28], World.boardWidth - numberPool[27], GameCanvas2.baseY)) {
                menuRow = numberPool[0];
            }
        }
        super.handleInput();
        // Cells and flags are cleared only after super.handleInput, so the base class still sees
        // this frame's input.
        GameScreen.clearCells();
        GameScreen.resetFlags();
    }


}
