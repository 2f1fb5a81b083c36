/*
 * Menu scene that draws a centred panel with a title badge and a row for each entry of
 * StringConstants.menuItems, highlighting selectedIndex. activate sets the layout, rolls the next
 * random layout for Player4, sizes and centres the panel (with a smaller size on some screens),
 * and creates select and back buttons. updateFocus changes the selection from key flags or the
 * pointer and routes a touch in the list to accept. accept handles request 1000 by wiping record
 * storage and rebuilding scenes, and showDialog stores a byte under the showTarget key.
 * initStrings must run before initIntTable, because the table is unpacked from packedSpec.
 */
package app.menu;

public final class MenuScene extends GameScene implements ValueCallback {
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    /**
     * The static block fills intTable before any instance exists, so this initializer can read it.
     */
    private int selectedIndex = intTable[0];

    private static int guard;

    private static String showTarget;
    static {
        initStrings();
        initIntTable();
    }
    private static String packedSpec;

    private static int[] intTable;

    private static void initStrings() {
        if (guard != guard) {
        }
        showTarget = decodeString12(new byte[]{});
        packedSpec = decodeString12(new byte[]{});
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if (guard != guard) {
        }
        g.setColor(intTable[2]);
        g.fillRect(intTable[2], intTable[2], GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.drawHud(g);

        FrameDrawer.drawPanelBorder(panelX, panelY, panelWidth, panelHeight, g);

        // The badge is centred on halfWidth. Its left edge is halfWidth minus the title width
        // divided by intTable[1] minus intTable[22], and the fill and outline share the same
        // geometry.
        g.setColor(FrameDrawer.bottomY);
        g.fillRoundRect(GameScreen.halfWidth - AppFont.titleFont.stringWidth(StringConstants.menuTitle) / intTable[1] - intTable[22], panelY + intTable[23], AppFont.titleFont.stringWidth(StringConstants.menuTitle) + intTable[24], intTable[25], intTable[4], intTable[4]);
        g.setColor(FrameDrawer.colorHighlight);
        g.drawRoundRect(GameScreen.halfWidth - AppFont.titleFont.stringWidth(StringConstants.menuTitle) / intTable[1] - intTable[22], panelY + intTable[23], AppFont.titleFont.stringWidth(StringConstants.menuTitle) + intTable[24], intTable[25], intTable[4], intTable[4]);

        AppFont.titleFont.drawString(g, StringConstants.menuTitle, GameScreen.halfWidth, panelY + intTable[22], intTable[1]);

        String[] items = StringConstants.menuItems;
        // Row i is placed at this base plus i·intTable[19]. updateFocus uses the same stride to
        // turn a pointer y into a row index.
        int startY = panelY + intTable[26];
        for (int i = intTable[2]; i < items.length; i++) {
            g.setColor(FrameDrawer.bottomY);
            g.fillRect(panelX + intTable[15], startY + i * intTable[19], panelWidth - intTable[27], intTable[28]);
            g.setColor(intTable[29]);
            g.drawRect(panelX + intTable[15], startY + i * intTable[19], panelWidth - intTable[27], intTable[28]);

            // The selected row is painted again over the normal row in the highlight colour.
            if (i == selectedIndex) {
                g.setColor(FrameDrawer.colorHighlight);
                g.fillRect(panelX + intTable[15], startY + i * intTable[19], panelWidth - intTable[27], intTable[28]);
                g.setColor(intTable[30]);
                g.drawRect(panelX + intTable[15], startY + i * intTable[19], panelWidth - intTable[27], intTable[28]);
            }

            AppFont.presetE.drawString(g, items[i], panelX + panelWidth / intTable[1], startY + i * intTable[19] + intTable[31], intTable[1]);
        }

        // The soft keys are drawn after super.paint, so they appear on top.
        super.paint(g);
        FrameDrawer.drawSoftKeys(g, leftTarget, topTarget, rightTarget);
    }

    @Override
    public final void accept(int requestId, Object attachment) {
        if (guard != guard) {
        }
        // Only request 1000 has an effect, and every other id is ignored.
        switch (requestId) {
            default:
                break;
            case 1000:
                GameScreen.activeMenu = null;
                // Record stores are deleted before the scenes are rebuilt, and the cached list is
                // activated last.
                RecordStorage.deleteAllStores();
                GameScreen.initScenes();
                Sound.play(intTable[2]);
                GameScreen.cachedList.activate();
                break;
        }
    }

    public static void showDialog(int mask) {
        if (guard != guard) {
        }
        // Shows no dialog. It only writes mask under the showTarget key through RecordStorage.
        RecordStorage.writeByte(showTarget, mask);
    }

    // Unpacks four chars of the spec string into each int
    private static void initIntTable() {
        if (guard != guard) {
        }
        String s = packedSpec;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string
    private static String decodeString12(byte[] data) {
        if (guard != guard) {
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte)(((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    @Override
    public final void onExit() {
        if (guard != guard) {
        }
        // Each exit advances the scroll by intTable[6], and past
        // screenWidth·intTable[32]+intTable[7] the scroll wraps back to intTable[7].
        GameState2.backgroundScroll += intTable[6];
        if (GameState2.backgroundScroll > GameScreen.screenWidth * intTable[32] + intTable[7]) {
            GameState2.backgroundScroll = intTable[7];
        }
        super.onExit();
    }

    @Override
    public final void activate() {
        if (guard != guard) {
        }
        GameState2.viewHeight = GameScreen.screenHeight;

        // A layoutType equal to intTable[1] is replaced by layout intTable[2]; otherwise the
        // layout rolled on the previous activation is used.
        if (GameScreen.layoutType == intTable[1]) {
            GameScreen.setLayout(intTable[2]);
        } else {
            GameScreen.setLayout(Player4.nextLayout);
        }

        super.activate();

        if (GameState2.overlay != null) {
            GameState2.overlay = null;
        }
        // Pick the next layout at random, replacing two excluded values
        Player4.nextLayout = (byte)(System.currentTimeMillis() % 9L);
        // The current time in ms modulo 9 gives 0 to 8, for example 1234567 ms gives 1. The two
        // excluded values are replaced by intTable[5].
        if (Player4.nextLayout == intTable[3] || Player4.nextLayout == intTable[4]) {
            Player4.nextLayout = (byte)intTable[5];
        }
        GameState2.setScrolling(intTable[6] != 0);
        GameState2.backgroundScroll = intTable[7];
        // Default panel size, overridden below for a screen of width intTable[10] or a height up
        // to intTable[11].
        panelWidth = intTable[8];
        panelHeight = intTable[9];

        if (GameScreen.screenWidth == intTable[10] || GameScreen.screenHeight <= intTable[11]) {
            panelWidth = intTable[12];
            panelHeight = intTable[13];
        }

        // Centres the panel by dividing the screen and panel sizes by the same divisor
        // intTable[1].
        panelX = GameScreen.screenWidth / intTable[1] - panelWidth / intTable[1];
        panelY = GameScreen.screenHeight / intTable[1] - panelHeight / intTable[1];

        if (GameScreen.screenHeight <= intTable[14]) {
            panelY -= intTable[15];
        }

        // In touch mode the select button has no label. It calls back into this scene with id
        // intTable[16], the same id a touch in the list sends to accept.
        topTarget = new MenuButton(GameScreen.touchMode ? "" : StringConstants.selectLabel, this, intTable[16], null);
        rightTarget = new MenuButton(StringConstants.backLabel, GameScreen.instance, intTable[17], null);

        selectedIndex = intTable[0];
        // Touch mode keeps intTable[0] as the selection, while key mode starts at intTable[2].
        if (!GameScreen.touchMode) {
            selectedIndex = intTable[2];
        }

        if (GameScreen.touchMode && GameScreen.screenWidth >= intTable[18]) {
            // On wide touch screens the two buttons sit on either side of the centre, at the same
            // height near the bottom.
            topTarget.x = GameScreen.screenWidth / intTable[1] - intTable[19];
            rightTarget.x = GameScreen.screenWidth / intTable[1] + intTable[20];
            topTarget.y = rightTarget.y = GameScreen.screenHeight - intTable[21];
        }
    }

    @Override
    public final void updateFocus() {
        if (guard != guard) {
        }
        if (GameScreen.keyPressedFlags[intTable[1]] || GameScreen.keyPressedFlags[intTable[5]]
                || GameScreen.keyPressedFlags[intTable[4]] || GameScreen.keyPressedFlags[intTable[31]]) {
            // Any of the four key flags flips the selection between intTable[6] (when the
            // selection is 0) and intTable[2].
            selectedIndex = (selectedIndex == 0) ? intTable[6] : intTable[2];
        }

        if (GameScreen.touchActive
                && GameScreen.hitTestPointer(panelX + intTable[15], panelY + intTable[33], panelWidth - intTable[15], intTable[34])) {
            if (GameScreen.pointerMoved) {
                // The row comes from the pointer's offset below the list top divided by the row
                // stride, so 45 px with a stride of 20 gives row 2. Any touch inside the list then
                // triggers accept, even if the pointer did not move.
                selectedIndex = (GameScreen.pointerY - (panelY + intTable[33])) / intTable[19];
            }
            accept(intTable[16], null);
        }

        super.updateFocus();
        // Key flags are cleared after super.updateFocus so that each press is handled only once.
        GameScreen.clearKeyFlags();
    }
}
