/*
 * Runs a menu screen where an entry from levelNames and one from itemNames are chosen, text is
 * typed into an InputField, and that text is sent with the chosen indices. The static initializer
 * decodes the constants first and then builds the tile tables, because every later step reads
 * constants6. getInstance builds a single screen. updateFocus moves focus between rows and steps
 * levelIndex or pageIndex with wraparound, and accept handles the button codes. onExit lays out
 * the touch buttons and polls the two label buttons, and paint draws the layered sprites, row
 * markers and labels from the same shared indices.
 */
package app.menu;

public final class GameScreen2
extends GameScene
implements ButtonListener {
    /**
     * Shared text input. Its text is what case 8000 sends, and paint repositions it each frame
     * before drawing.
     */
    private static InputField view;
    /**
     * Built in the static block as constants6[3] rows of constants6[19] ids each. It is read as
     * tileIds[levelIndex][pageIndex], both when sending and when choosing the top sprite.
     */
    private static int[][] tileIds;
    /**
     * Selected column in itemNames and tileIds. It wraps at the length of itemNames' first row.
     */
    private static int pageIndex;
    /**
     * Decoded text whose chars initConstants8 packs into constants6, so it must be set before that
     * call.
     */
    private static String encodedConstants;
    private static int[] constants6;
    private static GameScreen2 instance;
    /**
     * This initializer reads constants6, which works only because the static block has filled it
     * before any instance exists. accept writes this field and then compares it with moveFlag.
     */
    private int pendingAction = constants6[0];
    /**
     * Indexed by levelIndex to pick the item slots drawn first, under the others. frontTiles is
     * indexed the same way for the layer drawn second.
     */
    private static int[] backTiles;
    private static int[] frontTiles;
    /**
     * Button that shows levelNames[levelIndex]. mapSprite shows itemNames[levelIndex][pageIndex].
     */
    private MenuButton previewSprite;
    private MenuButton mapSprite;
    /**
     * Selected row in levelNames, and the first index into tileIds, backTiles and frontTiles.
     */
    private static int levelIndex;
    /**
     * Focused menu row, from 0 to menuLabels.length - 1. Row constants6[7] edits levelIndex, row
     * constants6[3] edits pageIndex, and row 0 drives the text field.
     */
    private static int moveFlag;
    // Never assigned, so comparing it with itself is always false.
    private static int opaqueCheck;
    /**
     * Printed by paint when drawing throws.
     */
    private static String errorMessage;

    static {
        // initEncodedStrings must run before initConstants8, which reads encodedConstants. Every
        // line after these two indexes constants6.
        GameScreen2.initEncodedStrings();
        GameScreen2.initConstants8();
        // tileIds gets constants6[3] rows of constants6[19] entries. activate keeps its starting
        // indices below these same two bounds.
        int[][] ids = new int[constants6[3]][];
        int[] firstRow = new int[constants6[19]];
        firstRow[constants6[0]] = constants6[40];
        firstRow[constants6[7]] = constants6[12];
        firstRow[constants6[3]] = constants6[41];
        firstRow[constants6[20]] = constants6[42];
        ids[constants6[0]] = firstRow;
        int[] secondRow = new int[constants6[19]];
        secondRow[constants6[0]] = constants6[3];
        secondRow[constants6[7]] = constants6[43];
        secondRow[constants6[3]] = constants6[44];
        secondRow[constants6[20]] = constants6[45];
        ids[constants6[7]] = secondRow;
        tileIds = ids;
        int[] back = new int[constants6[3]];
        back[constants6[0]] = constants6[46];
        back[constants6[7]] = constants6[0];
        backTiles = back;
        int[] front = new int[constants6[3]];
        front[constants6[0]] = constants6[34];
        front[constants6[7]] = constants6[7];
        frontTiles = front;
    }

    public GameScreen2() {
        // The layout is chosen once here, by comparing screenWidth with constants6[1]. Because
        // getInstance builds only one screen, a later change of screen size does not rerun it.
        if (GameScreen.screenWidth == constants6[1]) {
            GameState2.setPosition(constants6[1], constants6[2]);
            // The area is offset by the leftover width divided by constants6[3]. On this branch
            // originY is 0, while the other branch also offsets it by the leftover height.
            GameState2.originX = (GameScreen.screenWidth - constants6[1]) / constants6[3];
            GameState2.originY = constants6[0];
        } else {
            GameState2.setPosition(constants6[4], constants6[5]);
            GameState2.originX = (GameScreen.screenWidth - constants6[4]) / constants6[3];
            GameState2.originY = (GameScreen.screenHeight - constants6[6]) / constants6[3];
        }
        GameScreen2.levelIndex = constants6[7];
        GameScreen2.view = new InputField();
        GameScreen2.view.title = StringConstants.titleText;
        GameScreen2.view.width = constants6[8];
        GameScreen2.view.x = GameState2.originX + constants6[9];
        // Places the field at half the area width minus half its own width, each divided by
        // constants6[3]. paint recomputes the same value every frame.
        GameScreen2.view.x = GameState2.originX + GameState2.areaWidth / constants6[3] - GameScreen2.view.width / constants6[3];
        GameScreen2.view.y = GameState2.originY + constants6[10];
        if (GameScreen.screenWidth == constants6[1]) {
            GameScreen2.view.width = constants6[11];
        }
        GameScreen2.view.height = constants6[12];
        GameScreen2.view.cursorOn = constants6[7] != 0;
        GameScreen2.view.setInputMode(constants6[0]);
        GameScreen2.levelIndex = constants6[7];
        GameScreen2.pageIndex = constants6[0];
        this.backButton = new MenuButton(StringConstants.backLabel, this, constants6[13], null);
        this.nextButton = new MenuButton(StringConstants.nextLabel, this, constants6[14], null);
        this.previewSprite = new MenuButton("", this, constants6[15], null, GameState2.originX + GameState2.areaWidth / constants6[3] - GameScene.marginX / constants6[3], GameState2.originY + constants6[16] + constants6[17]);
        this.mapSprite = new MenuButton("", this, constants6[18], null, GameState2.originX + GameState2.areaWidth / constants6[3] - GameScene.marginX / constants6[3], GameState2.originY + constants6[16] + constants6[16]);
        // startButton reuses the field's cursorTimer object, so the base class treats it as the
        // start control while row 0 has focus.
        this.startButton = GameScreen2.view.cursorTimer;
    }

    @Override
    public final void onKeyPressed(int n) {
        if (opaqueCheck != opaqueCheck) {
            int value = opaqueCheck;
        }
        // Every key press goes to the text field, whichever row has focus.
        GameScreen2.view.handleKey(n);
    }

    @Override
    public final void accept(int n, Object object) {
        if (opaqueCheck != opaqueCheck) {
            int value = opaqueCheck;
        }
        // Codes other than 8000 to 8003 are ignored.
        switch (n) {
            case 8000: {
                // Sends the typed text with levelIndex and the tile id at
                // tileIds[levelIndex][pageIndex]. For example, levelIndex 1 and pageIndex 2 send
                // tileIds[1][2].
                MessageSender.getInstance().sendStringBytes(GameScreen2.view.getText(), levelIndex, tileIds[levelIndex][pageIndex]);
                break;
            }
            case 8001: {
                // When MenuScreen3 reports entries, control goes to GameScreen.fallbackScreen
                // instead of MenuScreen3.
                if (MenuScreen3.getInstance().hasEntries) {
                    GameScreen.fallbackScreen.activate();
                    break;
                }
                MenuScreen3.getInstance().activate();
                break;
            }
            case 8002: {
                // pendingAction and moveFlag get the same value, so the inequality below is false
                // and the decrement always runs. Focus also moves to the level row. Going below 0
                // wraps, so levelIndex 0 becomes levelNames.length - 1.
                this.pendingAction = constants6[7];
                GameScreen2.moveFlag = constants6[7];
                if (this.pendingAction != GameScreen2.moveFlag || (levelIndex -= constants6[7]) >= 0) break;
                levelIndex = StringConstants.levelNames.length - constants6[7];
                break;
            }
            case 8003: {
                // Same pattern for the item row: pageIndex advances and returns to 0 once it
                // passes the last index of itemNames[0]. With four entries, 3 becomes 0.
                this.pendingAction = constants6[3];
                GameScreen2.moveFlag = constants6[3];
                if (this.pendingAction != GameScreen2.moveFlag || (pageIndex += constants6[7]) <= StringConstants.itemNames[constants6[0]].length - constants6[7]) break;
                pageIndex = constants6[0];
                break;
            }
        }
    }

    @Override
    public final void onExit() {
        int n;
        if (opaqueCheck != opaqueCheck) {
            n = opaqueCheck;
        }
        // tickCounter wraps back to constants6[8] once it exceeds screenWidth times constants6[20]
        // plus constants6[8].
        if ((GameState2.tickCounter += constants6[7]) > GameScreen.screenWidth * constants6[20] + constants6[8]) {
            GameState2.tickCounter = constants6[8];
        }
        // The three buttons are laid out in a row near the bottom only in touch mode on screens at
        // least constants6[21] wide. Each x is offset from screenWidth divided by constants6[3].
        if (GameScreen.touchMode && GameScreen.screenWidth >= constants6[21]) {
            if (this.nextButton != null) {
                this.nextButton.x = GameScreen.screenWidth / constants6[3] - constants6[22];
                this.nextButton.y = GameScreen.screenHeight - constants6[12];
            }
            if (this.backButton != null) {
                this.backButton.x = GameScreen.screenWidth / constants6[3] - constants6[23];
                this.backButton.y = GameScreen.screenHeight - constants6[12];
            }
            if (this.startButton != null) {
                this.startButton.x = GameScreen.screenWidth / constants6[3] + constants6[24];
                this.startButton.y = GameScreen.screenHeight - constants6[12];
            }
        }
        // Gives both label buttons a chance to register a click on each call.
        if (this.mapSprite != null) {
            this.mapSprite.tryClick();
        }
        if (this.previewSprite != null) {
            this.previewSprite.tryClick();
        }
    }

    @Override
    public final void activate() {
        if (opaqueCheck != opaqueCheck) {
            int value = opaqueCheck;
        }
        // Starting indices come from frameCount modulo the two tileIds dimensions, so for a
        // non-negative frameCount they stay in range. If constants6[19] were 4, a frameCount of 7
        // would give pageIndex 3.
        GameScreen2.levelIndex = GameScreen.frameCount % constants6[3];
        GameScreen2.pageIndex = GameScreen.frameCount % constants6[19];
        super.activate();
    }

    public static GameScreen2 getInstance() {
        if (opaqueCheck != opaqueCheck) {
            int value = opaqueCheck;
        }
        // The first call constructs the screen, and later calls return that same object.
        if (instance == null) {
            instance = new GameScreen2();
        }
        return instance;
    }

    // Decodes an encoded UTF-8 string; yields "" when the trailing checksum does not match.
    private static String decodeString11(byte[] n) {
        if (opaqueCheck != opaqueCheck) {
            int value = opaqueCheck;
        }
        // The last two input bytes hold the checksum, so only length - 2 bytes are decoded.
        int n2 = n.length - 2;
        byte[] n3 = new byte[n2];
        byte[] n4 = new byte[]{};
        int n5 = 0;
        do {
            if (n5 >= n2) break;
            n3[n5] = (byte)(((n[n5] & 255 ^ n5 * 13 & 255 ^ n4[n5 * 7 + 3 & 15] & 255) - (n4[n5 & 15] & 255) & 255) - 0);
            ++n5;
        } while (true);
        int n6 = 0;
        int n7 = 0;
        do {
            if (n7 >= n2) break;
            // Rolling 16-bit hash h = (h * 31 + byte) & 65535. Decoded bytes 1 and 2 give 31 + 2 =
            // 33, which must equal the big-endian value of the last two input bytes.
            n6 = n6 * 31 + (n3[n7] & 255) & 65535;
            ++n7;
        } while (true);
        if (n6 != ((n[n2] & 255) << 8 | n[n2 + 1] & 255)) {
            return "";
        }
        // A failed UTF-8 conversion also yields "".
        try {
            return new String(n3, 0, n2, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    private static void initEncodedStrings() {
        if (opaqueCheck != opaqueCheck) {
            int value = opaqueCheck;
        }
        GameScreen2.errorMessage = GameScreen2.decodeString11(new byte[]{});
        GameScreen2.encodedConstants = GameScreen2.decodeString11(new byte[]{});
    }

    // Each group of four chars in the encoded string packs one int constant.
    private static void initConstants8() {
        if (opaqueCheck != opaqueCheck) {
            int value = opaqueCheck;
        }
        String string = encodedConstants;
        // Chars beyond a multiple of four are dropped. Chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
        int count = string.length() / 4;
        constants6 = new int[count];
        for (int i = 0; i < count; ++i) {
            GameScreen2.constants6[i] = string.charAt(i * 4) << 24 | string.charAt(i * 4 + 1) << 16 | string.charAt(i * 4 + 2) << 8 | string.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void paint(ScaledGraphics n) {
        if (opaqueCheck != opaqueCheck) {
            int value = opaqueCheck;
        }
        try {
            GameScreen.drawHud((ScaledGraphics)n);
            FrameDrawer.drawPanelBorder(GameState2.originX, GameState2.originY, GameState2.areaWidth, GameState2.areaHeight, (ScaledGraphics)n);
            // Row spacing n2 is constants6[29], or constants6[30] when screenWidth equals
            // constants6[1], the same test the constructor uses.
            int n2 = constants6[29];
            if (GameScreen.screenWidth == constants6[1]) {
                n2 = GameScreen2.constants6[30];
            }
            // Three layers are drawn in order: the backTiles slot, then the frontTiles slot, then
            // the selected tileIds cell on top.
            int n3 = tileIds[levelIndex][pageIndex];
            int backTile = backTiles[levelIndex];
            int n4 = frontTiles[levelIndex];
            ItemSlots itemSlots = GameState2.itemSlots[n3];
            ItemSlots itemSlots2 = GameState2.itemSlots[backTile];
            ItemSlots itemSlots3 = GameState2.itemSlots[n4];
            int n5 = GameScreen.screenWidth / GameScreen2.constants6[3];
            int n6 = GameState2.originY + GameScreen2.constants6[31];
            // For each layer, an Actor.frameTable entry supplies three values. The first picks the
            // slot, the second is added to screenWidth / constants6[3] along with the slot's
            // offsetX, and the third is subtracted from n6 before offsetY is added.
            SpriteCache.drawSprite((ScaledGraphics)n, itemSlots2.slots[Actor.frameTable[GameScreen2.constants6[0]][GameScreen2.constants6[7]][GameScreen2.constants6[0]]].spriteId, n5 + Actor.frameTable[GameScreen2.constants6[0]][GameScreen2.constants6[7]][GameScreen2.constants6[7]] + itemSlots2.slots[Actor.frameTable[GameScreen2.constants6[0]][GameScreen2.constants6[7]][GameScreen2.constants6[0]]].offsetX, n6 - Actor.frameTable[GameScreen2.constants6[0]][GameScreen2.constants6[7]][GameScreen2.constants6[3]] + itemSlots2.slots[Actor.frameTable[GameScreen2.constants6[0]][GameScreen2.constants6[7]][GameScreen2.constants6[0]]].offsetY, GameScreen2.constants6[0], GameScreen2.constants6[0]);
            SpriteCache.drawSprite((ScaledGraphics)n, itemSlots3.slots[Actor.frameTable[GameScreen2.constants6[0]][GameScreen2.constants6[3]][GameScreen2.constants6[0]]].spriteId, n5 + Actor.frameTable[GameScreen2.constants6[0]][GameScreen2.constants6[3]][GameScreen2.constants6[7]] + itemSlots3.slots[Actor.frameTable[GameScreen2.constants6[0]][GameScreen2.constants6[3]][GameScreen2.constants6[0]]].offsetX, n6 - Actor.frameTable[GameScreen2.constants6[0]][GameScreen2.constants6[3]][GameScreen2.constants6[3]] + itemSlots3.slots[Actor.frameTable[GameScreen2.constants6[0]][GameScreen2.constants6[3]][GameScreen2.constants6[0]]].offsetY, GameScreen2.constants6[0], GameScreen2.constants6[0]);
            SpriteCache.drawSprite((ScaledGraphics)n, itemSlots.slots[Actor.frameTable[GameScreen2.constants6[0]][GameScreen2.constants6[0]][GameScreen2.constants6[0]]].spriteId, n5 + Actor.frameTable[GameScreen2.constants6[0]][GameScreen2.constants6[0]][GameScreen2.constants6[7]] + itemSlots.slots[Actor.frameTable[GameScreen2.constants6[0]][GameScreen2.constants6[0]][GameScreen2.constants6[0]]].offsetX, n6 - Actor.frameTable[GameScreen2.constants6[0]][GameScreen2.constants6[0]][GameScreen2.constants6[3]] + itemSlots.slots[Actor.frameTable[GameScreen2.constants6[0]][GameScreen2.constants6[0]][GameScreen2.constants6[0]]].offsetY, GameScreen2.constants6[0], GameScreen2.constants6[0]);
            if (!GameScreen.touchMode) {
                // Without touch input, markers are drawn on both sides of the focused row. Each
                // shifts inward by constants6[7] when frameCount % constants6[35] exceeds
                // constants6[20], and rows after the first get an extra constants6[32] gap.
                for (int i = constants6[0]; i < StringConstants.menuLabels.length; ++i) {
                    if (moveFlag != i) continue;
                    int rowOffset = i > 0 ? GameScreen2.constants6[32] : GameScreen2.constants6[0];
                    SpriteCache.drawSprite((ScaledGraphics)n, GameScreen2.constants6[33], GameState2.originX + GameScreen2.constants6[34] + (GameScreen.frameCount % GameScreen2.constants6[35] > GameScreen2.constants6[20] ? GameScreen2.constants6[7] : GameScreen2.constants6[0]), GameState2.originY + GameScreen2.constants6[36] + i * n2 + rowOffset, GameScreen2.constants6[3], LookupTables.textWidth);
                    SpriteCache.drawSprite((ScaledGraphics)n, GameScreen2.constants6[33], GameState2.originX + GameState2.areaWidth - GameScreen2.constants6[37] - (GameScreen.frameCount % GameScreen2.constants6[35] > GameScreen2.constants6[20] ? GameScreen2.constants6[7] : GameScreen2.constants6[0]), GameState2.originY + GameScreen2.constants6[36] + i * n2 + rowOffset, GameScreen2.constants6[0], LookupTables.textWidth);
                }
            }
            // In touch mode the label buttons paint themselves. Otherwise each box is framed and
            // filled with the highlight colour when its row has focus. The names are then drawn as
            // text at one and two row spacings below constants6[39].
            if (GameScreen.touchMode) {
                this.previewSprite.label = StringConstants.levelNames[levelIndex];
                this.previewSprite.paint((ScaledGraphics)n);
                this.mapSprite.label = StringConstants.itemNames[levelIndex][pageIndex];
                this.mapSprite.paint((ScaledGraphics)n);
            } else {
                FrameDrawer.drawWindowFrame(this.previewSprite.x, this.previewSprite.y, this.previewSprite.hitWidth, this.previewSprite.hitHeight, (ScaledGraphics)n);
                if (moveFlag == constants6[7]) {
                    n.setColor(FrameDrawer.colorHighlight);
                    n.fillRect(this.previewSprite.x, this.previewSprite.y, this.previewSprite.hitWidth, this.previewSprite.hitHeight);
                    FrameDrawer.drawWindowFrame(this.previewSprite.x, this.previewSprite.y, this.previewSprite.hitWidth, this.previewSprite.hitHeight, (ScaledGraphics)n);
                }
                FrameDrawer.drawWindowFrame(this.mapSprite.x, this.mapSprite.y, this.mapSprite.hitWidth, this.mapSprite.hitHeight, (ScaledGraphics)n);
                if (moveFlag == constants6[3]) {
                    n.setColor(FrameDrawer.colorHighlight);
                    n.fillRect(this.mapSprite.x, this.mapSprite.y, this.mapSprite.hitWidth, this.mapSprite.hitHeight);
                    FrameDrawer.drawWindowFrame(this.mapSprite.x, this.mapSprite.y, this.mapSprite.hitWidth, this.mapSprite.hitHeight, (ScaledGraphics)n);
                }
                AppFont.presetE.drawString((ScaledGraphics)n, StringConstants.levelNames[levelIndex], GameState2.originX + constants6[38], GameState2.originY + constants6[39] + n2, constants6[3]);
                AppFont.presetE.drawString((ScaledGraphics)n, StringConstants.itemNames[levelIndex][pageIndex], GameState2.originX + constants6[38], GameState2.originY + constants6[39] + (n2 << constants6[7]), constants6[3]);
            }
            // Repositioning every frame keeps the field placed by the constructor's formula even
            // if its width or the area has changed.
            GameScreen2.view.x = GameState2.originX + GameState2.areaWidth / GameScreen2.constants6[3] - GameScreen2.view.width / GameScreen2.constants6[3];
            GameScreen2.view.y = GameState2.originY + constants6[10];
            GameScreen2.view.caption = StringConstants.titleText;
            GameScreen2.view.paintFull((ScaledGraphics)n);
            super.paint((ScaledGraphics)n);
            n.setColor(constants6[0]);
            return;
        }
        catch (Exception exception) {
            System.out.println(errorMessage);
            exception.printStackTrace();
            return;
        }
    }

    @Override
    public final void updateFocus() {
        if (opaqueCheck != opaqueCheck) {
            int value = opaqueCheck;
        }
        // keyStates[constants6[3]] moves focus back and keyStates[constants6[25]] forward,
        // wrapping at both ends. With three menu labels, moving back from row 0 gives row 2.
        if (GameScreen.keyStates[constants6[3]] && (moveFlag -= constants6[7]) < 0) {
            moveFlag = StringConstants.menuLabels.length - constants6[7];
        }
        if (GameScreen.keyStates[constants6[25]] && (moveFlag += constants6[7]) >= StringConstants.menuLabels.length) {
            moveFlag = constants6[0];
        }
        // Row 0 restores the start control and advances the text field on each call.
        if (moveFlag == 0) {
            this.startButton = GameScreen2.view.cursorTimer;
            GameScreen2.view.tick();
        }
        if (moveFlag == constants6[7]) {
            // On the level row, keyStates[constants6[19]] and keyStates[constants6[26]] step
            // levelIndex with wrap over levelNames. startButton is cleared, so the base class has
            // no start control on this row.
            if (GameScreen.keyStates[constants6[19]] && (levelIndex -= constants6[7]) < 0) {
                levelIndex = StringConstants.levelNames.length - constants6[7];
            }
            if (GameScreen.keyStates[constants6[26]] && (levelIndex += constants6[7]) > StringConstants.levelNames.length - constants6[7]) {
                levelIndex = constants6[0];
            }
            this.startButton = null;
        }
        if (moveFlag == constants6[3]) {
            // pageIndex wraps over the length of itemNames[0], the same bound accept uses.
            // startButton keeps whatever an earlier row left.
            if (GameScreen.keyStates[constants6[19]] && (pageIndex -= constants6[7]) < 0) {
                pageIndex = StringConstants.itemNames[constants6[0]].length - constants6[7];
            }
            if (GameScreen.keyStates[constants6[26]] && (pageIndex += constants6[7]) > StringConstants.itemNames[constants6[0]].length - constants6[7]) {
                pageIndex = constants6[0];
            }
        }
        // A pointer press inside the area returns focus to row 0.
        if (GameScreen.pointerPressed && GameScreen.hitTestPointer(GameState2.originX + constants6[27], GameState2.originY + constants6[28], GameState2.areaWidth - constants6[27], GameScene.hudBottom)) {
            moveFlag = constants6[0];
        }
        super.updateFocus();
        // Keys are cleared only after super.updateFocus has run, so the base class still sees this
        // call's input.
        GameScreen.clearDisabledKeys();
        GameScreen.clearKeyFlags();
    }
}
