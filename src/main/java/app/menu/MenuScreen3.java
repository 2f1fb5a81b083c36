/*
 * Shows a row of selectable cells, highlights one, and draws a four-layer sprite preview plus text
 * for each cell that has a title; confirming a cell logs it, runs an action, records the title and
 * sends it through MessageSender. The static block decodes the text fields and a packed integer
 * table, constants8, before any instance exists, and the field initializers depend on that.
 * updateFocus moves selectedIndex from keys or pointer and arms selectDelay on touch, onExit
 * counts that delay down and activates, and accept handles button callbacks. getInstance keeps one
 * shared instance.
 */
package app.menu;

/** Selection screen showing a row of entries, each with a title, a value, a description
 *  and a preview composed of several sprite layers. */
public final class MenuScreen3 extends GameScene implements ValueCallback {

    /**
     * Set once by initStrings; activateSelected uses them to build the log line and the action
     * name.
     */
    private static String menuPrefix, menuSuffix, actionName;
    /**
     * Filled by initConstants and read by position everywhere: sizes, offsets, key indices, loop
     * bounds and boolean seeds all come from fixed slots, so changing the order of entries changes
     * behaviour throughout.
     */
    private static int[] constants8;
    /**
     * These instance initializers read constants8, which works because the static block has
     * already filled it by the time any constructor runs.
     */
    private int cellWidth = constants8[1];
    private int itemHeight = constants8[2];
    /**
     * Top-left corner of cell 0; cell i starts at baseX + i * (cellWidth + padding), both here and
     * in paint and updateFocus.
     */
    private int baseX, baseY;
    /**
     * Countdown armed by a touch inside the row; onExit lowers it once per call and activates the
     * selection when it reaches zero.
     */
    private int selectDelay;
    private int padding;
    private MenuButton menuItem;
    private static MenuScreen3 sharedInstance;

    public String[] titles;
    /**
     * Parallel per-cell arrays; the four texture indices pick entries of GameState2.frameSets for
     * the frame, mid, bottom and top preview layers.
     */
    public int[] values, topTextureIndex, midTextureIndex, botTextureIndex, frameTextureIndex;
    public String[] descriptions;
    /**
     * A negative value means no cell is selected, which blocks activation in both accept and
     * onExit.
     */
    public int selectedIndex;
    /**
     * Written again in activate when a non-null title is found; when it is set, activate passes
     * control to GameScreen2.
     */
    public boolean hasEntries = constants8[0] != 0;
    /**
     * Static so the last confirmed title stays readable without the instance; activateSelected
     * writes it.
     */
    public static String selectedName = "";
    /**
     * Per-cell key passed to Actor.getSharedSprite when a cell's own top layer cannot be drawn.
     */
    public byte[] shadeIndices;

    public MenuScreen3() {
        if (GameScreen.screenWidth < constants8[3]) cellWidth = constants8[4];
        padding = constants8[5];
        // Shift binds looser than minus and times, so the spare width (screen width minus the
        // whole row) is shifted first and the constant is then subtracted.
        baseX = (GameScreen.screenWidth - constants8[6] * cellWidth >> constants8[0]) - constants8[7];
        baseY = GameScreen.halfHeight - (itemHeight >> constants8[0]) + constants8[8];
        // Touch screens above a width threshold get their own cell size, padding and height;
        // narrower ones among them get a further padding and x adjustment.
        if (GameScreen.touchMode && GameScreen.screenWidth > constants8[9]) {
            cellWidth = constants8[10]; padding = constants8[11]; itemHeight = constants8[12];
            baseX = (GameScreen.screenWidth - constants8[6] * cellWidth >> constants8[0]) - constants8[13];
            baseY = GameScreen.halfHeight - (itemHeight >> constants8[0]);
            if (GameScreen.screenWidth < constants8[14]) {
                padding = constants8[15]; baseX = (GameScreen.screenWidth - constants8[6] * cellWidth >> constants8[0]) - constants8[15];
            }
        }
        // The menu button is assigned to leftTarget only after the top and right buttons exist.
        leftTarget = null;
        menuItem = new MenuButton(StringConstants.primaryLabel, this, constants8[16], null);
        topTarget = new MenuButton("", this, constants8[16], null);
        rightTarget = new MenuButton(StringConstants.actionLabel, this, constants8[17], null);
        leftTarget = menuItem;
        // In touch mode only the right button is kept.
        if (GameScreen.touchMode) { topTarget = null; leftTarget = null; }
        if (GameScreen.touchMode && GameScreen.screenWidth >= constants8[14]) {
            rightTarget.x = GameScreen.screenWidth / constants8[18] + constants8[19];
            rightTarget.y = GameScreen.screenHeight - constants8[20];
        }
    }

    @Override
    public final void accept(int actionId, Object data) {
        switch (actionId) {
        case 1000: if (selectedIndex >= 0) activateSelected(); break;
        case 1001: SocketLink.getInstance().disconnect(); GameScreen.instance.onDisconnect(); break;
        }
    }

    @Override
    public final void onExit() {
        GameState2.scrollOffset += constants8[0];
        // Wraps the offset back to a start value once it passes a bound derived from screen width.
        if (GameState2.scrollOffset > GameScreen.screenWidth * constants8[6] + constants8[24]) GameState2.scrollOffset = constants8[24];
        DescriptorLoader.selectEntry(this);
        // Activation fires only on the call that takes selectDelay from positive to exactly zero,
        // and only while a cell is still selected.
        if (selectDelay > 0) { selectDelay -= constants8[0];
            if (selectDelay == 0 && selectedIndex >= 0) activateSelected(); }
    }

    @Override
    public final void updateFocus() {
        super.updateFocus();
        // Forward and back keys step the selection and wrap to fixed indices at either end.
        if (GameScreen.keyPressedFlags[constants8[15]]) { selectedIndex += constants8[0]; if (selectedIndex >= constants8[6]) selectedIndex = constants8[21]; }
        if (GameScreen.keyPressedFlags[constants8[22]]) { selectedIndex -= constants8[0]; if (selectedIndex < 0) selectedIndex = constants8[18]; }
        if (GameScreen.pointerDown && GameScreen.hitTestPointer(baseX, baseY, constants8[6] * (cellWidth + padding), itemHeight)) {
            // Column is the pointer's distance from baseX divided by the cell pitch; with a pitch
            // of 60 and the pointer 130 pixels right of baseX, sel is 2, then clamped to the valid
            // range.
            int sel = (GameScreen.pointerX - baseX) / (cellWidth + padding);
            if (sel > constants8[18]) sel = constants8[18]; if (sel < 0) sel = constants8[21]; selectedIndex = sel;
        }
        if (GameScreen.touchActive) {
            // Activation is deferred through selectDelay and happens in onExit, not here; a touch
            // outside the row resets the selection instead.
            if (GameScreen.hitTestPointer(baseX, baseY, constants8[6] * (cellWidth + padding), itemHeight)) selectDelay = constants8[7];
            else selectedIndex = constants8[23];
        }
        GameScreen.clearDisabledKeys(); GameScreen.clearKeyFlags();
    }

    /**
     * Must run before initConstants because that method unpacks encodedConstants; the static block
     * calls them in this order.
     */
    private static void initStrings() {
        menuPrefix = decodeString16(new byte[]{});
        menuSuffix = decodeString16(new byte[]{});
        actionName = decodeString16(new byte[]{});
        encodedConstants = decodeString16(new byte[]{});
    }
    private static String encodedConstants;
    static { initStrings(); initConstants(); }
    /** Each constant is packed big-endian into four chars of the decoded string. */
    private static void initConstants() { String s = encodedConstants; int n = s.length() / 4; constants8 = new int[n]; for (int j = 0; j < n; j++) constants8[j] = (s.charAt(j*4) << 24) | (s.charAt(j*4+1) << 16) | (s.charAt(j*4+2) << 8) | s.charAt(j*4+3); }

    @Override
    public final void paint(ScaledGraphics g) {
        GameScreen.paint(g);
        for (int i = constants8[21]; i < constants8[6]; i++) {
            if (selectedIndex == i) { FrameDrawer.fillAccent(baseX + i * (cellWidth + padding), baseY, cellWidth, itemHeight, g); }
            else { FrameDrawer.fillShadow(baseX + i * (cellWidth + padding), baseY, cellWidth, itemHeight, g); }
            FrameDrawer.drawWindowFrame(baseX + i * (cellWidth + padding), baseY, cellWidth, itemHeight, g);
        }
        for (int i = constants8[21]; i < constants8[6]; i++) {
            // Untitled cells keep just their background and frame.
            if (titles[i] == null) continue;
            ItemSlots topSprite = GameState2.frameSets[topTextureIndex[i]];
            ItemSlots midSprite = GameState2.frameSets[midTextureIndex[i]];
            ItemSlots botSprite = GameState2.frameSets[botTextureIndex[i]];
            ItemSlots frameSprite = GameState2.frameSets[frameTextureIndex[i]];
            // Falls back to the shared sprite for this cell when the top layer has no slots, too
            // few slots, or any slot that is null or not yet loaded in SpriteCache.
            if (topSprite.slots == null || topSprite.slots.length < constants8[25]) {
                topSprite = Actor.getInstance().getSharedSprite(shadeIndices[i]);
            } else for (int j = constants8[21]; j < topSprite.slots.length; j++) {
                if (topSprite.slots[j] == null || !SpriteCache.isSpriteReady(topSprite.slots[j].spriteId)) {
                    topSprite = Actor.getInstance().getSharedSprite(shadeIndices[i]); break; } }
            // Horizontal anchor inside cell i: its left edge plus cellWidth divided by a constant.
            int cellX = baseX + i * (cellWidth + padding) + cellWidth / constants8[18];
            if (GameScreen.touchMode) {
                int cellY = baseY + itemHeight / constants8[18] - constants8[7];
                // Layers are drawn frame, mid, bottom, then top, so the top layer lands last. Each
                // frameTable entry gives the slot index, an x offset that is added and a y offset
                // that is subtracted, and the slot's own offsets are added on top.
                SpriteCache.drawSprite(g, frameSprite.slots[Actor.frameTable[constants8[21]][constants8[6]][constants8[21]]].spriteId,
                    cellX + Actor.frameTable[constants8[21]][constants8[6]][constants8[0]] + frameSprite.slots[Actor.frameTable[constants8[21]][constants8[6]][constants8[21]]].offsetX,
                    cellY - Actor.frameTable[constants8[21]][constants8[6]][constants8[18]] + frameSprite.slots[Actor.frameTable[constants8[21]][constants8[6]][constants8[21]]].offsetY, constants8[21], constants8[21]);
                SpriteCache.drawSprite(g, midSprite.slots[Actor.frameTable[constants8[21]][constants8[0]][constants8[21]]].spriteId,
                    cellX + Actor.frameTable[constants8[21]][constants8[0]][constants8[0]] + midSprite.slots[Actor.frameTable[constants8[21]][constants8[0]][constants8[21]]].offsetX,
                    cellY - Actor.frameTable[constants8[21]][constants8[0]][constants8[18]] + midSprite.slots[Actor.frameTable[constants8[21]][constants8[0]][constants8[21]]].offsetY, constants8[21], constants8[21]);
                SpriteCache.drawSprite(g, botSprite.slots[Actor.frameTable[constants8[21]][constants8[18]][constants8[21]]].spriteId,
                    cellX + Actor.frameTable[constants8[21]][constants8[18]][constants8[0]] + botSprite.slots[Actor.frameTable[constants8[21]][constants8[18]][constants8[21]]].offsetX,
                    cellY - Actor.frameTable[constants8[21]][constants8[18]][constants8[18]] + botSprite.slots[Actor.frameTable[constants8[21]][constants8[18]][constants8[21]]].offsetY, constants8[21], constants8[21]);
                SpriteCache.drawSprite(g, topSprite.slots[Actor.frameTable[constants8[21]][constants8[21]][constants8[21]]].spriteId,
                    cellX + Actor.frameTable[constants8[21]][constants8[21]][constants8[0]] + topSprite.slots[Actor.frameTable[constants8[21]][constants8[21]][constants8[21]]].offsetX,
                    cellY - Actor.frameTable[constants8[21]][constants8[21]][constants8[18]] + topSprite.slots[Actor.frameTable[constants8[21]][constants8[21]][constants8[21]]].offsetY, constants8[21], constants8[21]);
                // In touch mode every titled cell shows its text under the preview; the
                // description appears only on screens wider than a threshold.
                AppFont.presetO.drawString(g, titles[i], cellX, baseY + itemHeight / constants8[18] + constants8[7], constants8[18]);
                AppFont.presetE.drawString(g, StringConstants.valueLabels[constants8[0]] + ": " + values[i], cellX, baseY + itemHeight / constants8[18] + constants8[29], constants8[18]);
                if (GameScreen.screenWidth > constants8[9]) AppFont.presetE.drawString(g, descriptions[i], cellX, baseY + itemHeight / constants8[18] + constants8[30], constants8[18]);
            } else {
                int cellY = baseY + itemHeight / constants8[18] + constants8[26];
                SpriteCache.drawSprite(g, frameSprite.slots[Actor.frameTable[constants8[21]][constants8[6]][constants8[21]]].spriteId,
                    cellX + Actor.frameTable[constants8[21]][constants8[6]][constants8[0]] + frameSprite.slots[Actor.frameTable[constants8[21]][constants8[6]][constants8[21]]].offsetX,
                    cellY - Actor.frameTable[constants8[21]][constants8[6]][constants8[18]] + frameSprite.slots[Actor.frameTable[constants8[21]][constants8[6]][constants8[21]]].offsetY, constants8[21], constants8[21]);
                SpriteCache.drawSprite(g, midSprite.slots[Actor.frameTable[constants8[21]][constants8[0]][constants8[21]]].spriteId,
                    cellX + Actor.frameTable[constants8[21]][constants8[0]][constants8[0]] + midSprite.slots[Actor.frameTable[constants8[21]][constants8[0]][constants8[21]]].offsetX,
                    cellY - Actor.frameTable[constants8[21]][constants8[0]][constants8[18]] + midSprite.slots[Actor.frameTable[constants8[21]][constants8[0]][constants8[21]]].offsetY, constants8[21], constants8[21]);
                SpriteCache.drawSprite(g, botSprite.slots[Actor.frameTable[constants8[21]][constants8[18]][constants8[21]]].spriteId,
                    cellX + Actor.frameTable[constants8[21]][constants8[18]][constants8[0]] + botSprite.slots[Actor.frameTable[constants8[21]][constants8[18]][constants8[21]]].offsetX,
                    cellY - Actor.frameTable[constants8[21]][constants8[18]][constants8[18]] + botSprite.slots[Actor.frameTable[constants8[21]][constants8[18]][constants8[21]]].offsetY, constants8[21], constants8[21]);
                SpriteCache.drawSprite(g, topSprite.slots[Actor.frameTable[constants8[21]][constants8[21]][constants8[21]]].spriteId,
                    cellX + Actor.frameTable[constants8[21]][constants8[21]][constants8[0]] + topSprite.slots[Actor.frameTable[constants8[21]][constants8[21]][constants8[21]]].offsetX,
                    cellY - Actor.frameTable[constants8[21]][constants8[21]][constants8[18]] + topSprite.slots[Actor.frameTable[constants8[21]][constants8[21]][constants8[21]]].offsetY, constants8[21], constants8[21]);
                // Outside touch mode, only the selected cell's title, value and description are
                // shown, centred at halfWidth above the row.
                if (selectedIndex == i) {
                    AppFont.presetO.drawString(g, StringConstants.valueLabels[constants8[21]] + ": " + titles[i], GameScreen.halfWidth, baseY - constants8[27], constants8[18]);
                    AppFont.presetE.drawOutlined(g, StringConstants.valueLabels[constants8[0]] + ": " + values[i], GameScreen.halfWidth, baseY - constants8[28], constants8[18], AppFont.presetB);
                    AppFont.presetE.drawOutlined(g, descriptions[i], GameScreen.halfWidth, baseY - constants8[26], constants8[18], AppFont.presetB);
                }
            }
        }
        super.paint(g);
    }

    private void activateSelected() {
        // A null title means an empty cell, so control goes to GameScreen2 and nothing is sent.
        if (titles[selectedIndex] != null) {
            // Steps run in this order: log, run the named action, set Config.enabled and
            // selectedName, send the title, then queue the pending message and set
            // GameScreen.suspended.
            TraceLog.logVerbose(menuPrefix + titles[selectedIndex] + menuSuffix);
            Screen.runAction(actionName);
            Config.enabled = constants8[21] != 0; selectedName = titles[selectedIndex];
            MessageSender.getInstance().sendStringJ(titles[selectedIndex]);
            GameScreen.pushPending(StringConstants.pendingMessage); GameScreen.suspended = constants8[0] != 0;
        } else { GameScreen2.getInstance().activate(); }
    }

    @Override
    public final void activate() {
        ActionType.releaseAll(); System.gc(); super.activate();
        // Stops at the first non-null title; when no title is found, hasEntries keeps whatever
        // value it had before.
        for (int i = constants8[21]; i < titles.length; i++) {
            if (titles[i] != null) { hasEntries = constants8[21] != 0; break; } }
        if (hasEntries) GameScreen2.getInstance().activate();
    }

    /** Decodes an obfuscated string and checks it against the 16-bit running hash
     *  stored in its last two bytes; returns "" if the hash does not match. */
    private static String decodeString16(byte[] encrypted) {
        // The last two bytes carry the hash, so the payload is two bytes shorter than the input.
        int len = encrypted.length - 2;
        byte[] decrypted = new byte[len];
        byte[] keySchedule = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with a key byte picked by (i*7+3) mod 16 and with i*13 mod 256,
            // then the key byte at i mod 16 is subtracted mod 256.
            int ks0 = keySchedule[(i * 7 + 3) & 0xF] & 0xFF;
            int ks = keySchedule[i & 0xF] & 0xFF;
            int h = (i * 13) & 0xFF;
            int x = (encrypted[i] & 0xFF) ^ ks0 ^ h;
            int y = (x - ks) & 0xFF;
            decrypted[i] = (byte) y;
        }

        /* running-hash verification */
        int hash = 0;
        for (int i = 0; i < len; i++) {
            int byteVal = decrypted[i] & 0xFF;
            // Hash is kept to 16 bits; for payload bytes 1 and 2 it goes 1, then 1*31+2 = 33.
            hash = (hash * 31 + byteVal) & 0xFFFF;
        }

        // Stored hash is big-endian: the high byte is at len and the low byte at len+1.
        int storedHash = ((encrypted[len] & 0xFF) << 8) | (encrypted[len + 1] & 0xFF);
        if (hash != storedHash) return "";

        // A decoding exception gives "", the same result as a hash mismatch.
        try {
            return new String(decrypted, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
    /**
     * Created on first call, without synchronization; the layout is fixed from the screen size at
     * that moment.
     */
    public static MenuScreen3 getInstance() { if (sharedInstance == null) sharedInstance = new MenuScreen3(); return sharedInstance; }
}
