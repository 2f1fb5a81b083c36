/*
 * Shows a horizontal strip of buttons near the bottom of the screen and lets the user move through
 * it with keys or by touch drag, tap, hold and fling. setItems loads a list, wraps long labels and
 * lays out the origin, hit area and scroll bounds. Each frame, updateInput reads keys and the
 * pointer to change selectedIndex and targetScroll, and updateScrolling eases scrollPosition
 * toward targetScroll, applies fling and counts pauseTicks down until the selected button fires.
 * paint draws the items shifted by scrollPosition. onEvent rebuilds the list after an entry is
 * removed, and the scroll fields are static, so every instance shares them.
 */
package app.strings;

import javax.microedition.lcdui.Image;

public final class ItemMenu
        implements Listener {
    /**
     * Gates all of updateInput; the close paths, the outside-tap path and the end of the
     * pauseTicks countdown reassign it.
     */
    public boolean active;
    /**
     * Buttons in display order; item i is drawn and hit-tested at originX + i * itemHeight.
     */
    private ObjectList items;
    /**
     * Index into items; the code also stores intConstants[8] here and checks for that value before
     * calling elementAt.
     */
    public int selectedIndex;
    /**
     * Counted down once per active updateInput frame; the outside-tap test runs only when it is
     * zero or below.
     */
    public byte cooldown;
    private int scrollLimit;
    /**
     * Set on a press that arrives while flingSpeed is nonzero, so a touch that stops a fling is
     * not handled as a tap, hold or new fling.
     */
    private boolean lockedDirection;
    /**
     * Read by the close path in updateInput to decide whether the active menu's selection is sent
     * through Dispatcher.
     */
    public boolean needsSync;
    /**
     * Null in touch mode; otherwise a button near the bottom-right corner that Layout.isSelectable
     * checks as an extra close trigger.
     */
    private Button cursorItem;
    private int originY;
    private int bottomY;
    /**
     * Countdown in frames; when it reaches zero in updateScrolling, the selected button is fired.
     */
    private int pauseTicks;
    /**
     * Scroll velocity left after a release; updateScrolling divides it into targetScroll each
     * frame and then decays it.
     */
    private int flingSpeed;
    /**
     * Recent pointer x samples, newest at index 0; drag deltas and the fling direction are both
     * measured against it.
     */
    private int[] positionHistory;
    /**
     * Frames the pointer has been held during the current drag; a long enough still hold selects
     * the item under the pointer.
     */
    private int holdTicks;
    /**
     * Pointer x at the press; the hold test compares it with the current x, and it is replaced by
     * intConstants[15] once an item is picked.
     */
    private int lastFrame;
    private int originX;
    /**
     * Horizontal spacing of each item, despite the name; it is also the base for the label wrap
     * width.
     */
    private int itemHeight;
    /**
     * Height of the touch hit rectangle, and the height used to center label lines vertically.
     */
    private int rowHeight;
    private boolean scrolling;
    public boolean loading;
    private Button pendingItem;
    /**
     * Static, like scrollPosition and targetScroll, so a second instance reads and writes the same
     * scroll state.
     */
    private static int maxScroll;
    private static int scrollPosition;
    private static int targetScroll;
    /**
     * scrollStep and scrollRemainder form a fixed-point accumulator: the low bits of each easing
     * step carry over, so small gaps still close.
     */
    private int scrollStep;
    private int scrollRemainder;
    private static int fadeTimer;
    /**
     * Its actionId decides whether the back key calls onEvent or starts the pauseTicks countdown.
     */
    private Button backItem = new Button(Labels.backLabel, intConstants[0]);
    private static Image normalIcon;
    private static Image selectedIcon;
    private static String selectedIconPath;
    private static String normalIconPath;
    private static int opaqueGuard;

    static {
        // Order matters: buildIntConstants reads intTable, which initStrings fills, and both must
        // finish before the icon paths are loaded; instance field initializers such as backItem
        // run later, at construction.
        initStrings();
        buildIntConstants();
        normalIcon = Game.loadImage(normalIconPath);
        selectedIcon = Game.loadImage(selectedIconPath);
    }

    public ItemMenu() {
        cursorItem = Game.touchMode ? null : new Button(Labels.cursorLabel, intConstants[0], Game.screenWidth - intConstants[1], Game.screenHeight - Layout.itemHeight + intConstants[2]);
        pendingItem = null;
        // Drag history length comes from intConstants[3].
        positionHistory = new int[intConstants[3]];
    }

    private static void initStrings() {
        opaqueGuard = opaqueGuard;
        normalIconPath = decodeString(new byte[0]);
        selectedIconPath = decodeString(new byte[0]);
        // The last two bytes of each encoded array are the checksum that decodeString verifies.
        intTable = decodeString(
                new byte[]{-79, -74, 72, -36, -46, 88, 84, 95, -47, 27, 5, 67, -29, -48, -52, 104, 97, 102, -72, -56, -30, 8, 4, -18, -127, 43, -43, -110, 19, 0, -4, 9, 82, 85, 43, 125, -15, -71, -73, 119, -79, 123, -91, -32, 67,
                        48, 44, -51, -63, -58, -40, 83, 66, -88, -92, 50, 97, -117, 117, 63, 115, 96, 81, 88, -119, -71, -49, -31, 93, -59, -48, 110, 17, -37, 69, 16, -93, -112, -116, -95, -30, -27, -69, -115, 97, 9, 7, -8,
                        -63, -21, 21, -16, -45, -64, -68, 117, 81, 86, -88, -43, -14, 56, 52, -3, 62, 120, -72, 93, -60, -77, 34, -109, 1, 6, -104, 29, 2, -24, 50, -117, 64, 75, -75, -98, -12, -102, 28, 39, -57, 121,
                        32, -41, 0});
    }

    /**
     * Packs each group of four chars of intTable into one int, high char first; chars left over
     * after the last full group of four are ignored. For example, chars 0, 0, 1, 2 give (1 << 8) |
     * 2 = 258.
     */
    private static void buildIntConstants() {
        opaqueGuard = opaqueGuard;
        String s = intTable;
        int n = s.length() / 4;
        intConstants = new int[n];
        for (int i = 0; i < n; i++) {
            int idx = i * 4;
            intConstants[i] = (s.charAt(idx) << 24) | (s.charAt(idx + 1) << 16) | (s.charAt(idx + 2) << 8) | s.charAt(idx + 3);
        }
    }

    private static String intTable;

    private static int[] intConstants;

    @Override
    public final void onEvent(int eventId, Object data) {
        opaqueGuard = opaqueGuard;
        if (eventId == intConstants[14]) {
            LibraryEntry item = (LibraryEntry) data;
            items.removeAllElements();
            StringUtils.getInstance().deleteEntry(item.name);
            StringUtils.getInstance().entries.removeElement(item);
            for (int idx = intConstants[0]; idx < StringUtils.getInstance().entries.size(); idx++) {
                LibraryEntry item2 = (LibraryEntry) StringUtils.getInstance().entries.elementAt(idx);
                // Each payload is the entry's index in StringUtils entries at the time of this
                // rebuild.
                items.addElement(new Button(item2.name, null, intConstants[25], Integer.valueOf(idx)));
            }
            items.addElement(new Button(Labels.firstFooterLabel, null, intConstants[26], null));
            items.addElement(new Button(Labels.secondFooterLabel, null, intConstants[27], null));
            for (int idx = intConstants[0]; idx < items.size(); idx++) {
                Button item3 = (Button) items.elementAt(idx);
                if (Fonts.regular.stringWidth(item3.text) > itemHeight - intConstants[5]) {
                    item3.labels = Fonts.regular.wrapLines(item3.text, itemHeight - intConstants[5]);
                }
            }
            // Unlike setItems, this recomputed maxScroll is not raised to zero when the items fit
            // on screen.
            maxScroll = items.size() * itemHeight - Game.screenWidth;
            // Places the right edge of the selected item at a fixed fraction of the screen width,
            // then clamps the result. For example, itemHeight 40, selectedIndex 5 and a
            // screen-width term of 120 give 5*40 + 40 - 120 = 120.
            if ((targetScroll = selectedIndex * itemHeight + itemHeight - Game.screenWidth / intConstants[6]) > maxScroll) {
                targetScroll = maxScroll;
            }
            if (targetScroll < 0) {
                targetScroll = intConstants[0];
            }
            // At index 0 or at items.size() - intConstants[2], the view jumps straight to the
            // target instead of easing toward it.
            if (selectedIndex == items.size() - intConstants[2] || selectedIndex == 0) {
                scrollPosition = targetScroll;
            }
        }
    }

    /**
     * Call once per frame. Fling and easing are skipped while a drag is in progress, so the finger
     * stays in control.
     */
    public final void updateScrolling() {
        opaqueGuard = opaqueGuard;
        if (flingSpeed != 0 && !scrolling) {
            // When the fling pushes the target past either end, only the target is clamped; when
            // it stays in range, scrollPosition follows it at once.
            if ((targetScroll += flingSpeed / intConstants[19]) < 0) {
                targetScroll = intConstants[0];
            } else if (targetScroll > maxScroll) {
                targetScroll = maxScroll;
            } else {
                scrollPosition = targetScroll;
            }
            // Decays the fling by the ratio intConstants[22] / intConstants[17], and the next test
            // zeroes any speed inside the small band between intConstants[23] and
            // intConstants[19].
            flingSpeed = flingSpeed * intConstants[22] / intConstants[17];
            if (flingSpeed < intConstants[19] && flingSpeed > intConstants[23]) {
                flingSpeed = intConstants[0];
            }
        }
        if (scrollPosition != targetScroll && !scrolling) {
            // The gap is shifted left, added to the remainder, and the part above intConstants[9]
            // bits moves scrollPosition; masking with intConstants[24] keeps the fractional bits
            // for the next frame.
            scrollStep = targetScroll - scrollPosition << intConstants[6];
            scrollRemainder += scrollStep;
            scrollPosition += scrollRemainder >> intConstants[9];
            scrollRemainder &= intConstants[24];
        }
        if (originY > bottomY) {
            // Moves originY toward bottomY by a shifted fraction of the gap each frame; a step
            // that rounds to zero or below is replaced so the last bit of the gap still closes.
            int step = (originY - bottomY) >> intConstants[2];
            if (step <= 0) {
                step = intConstants[2];
            }
            originY -= step;
        }
        if (fadeTimer != 0) {
            // Halved by a shift each frame and clamped so it never stays negative.
            if ((fadeTimer >>= intConstants[2]) < 0) {
                fadeTimer = intConstants[0];
            }
        }
        // While counting, editMode is reassigned every frame. At zero, active is reassigned and
        // the selected button fires, but only if selectedIndex is not negative.
        if (pauseTicks > 0) {
            pauseTicks -= intConstants[2];
            BaseWidget.editMode = intConstants[0] != 0;
            if (pauseTicks == 0) {
                active = intConstants[0] != 0;
                Button currentItem;
                if (selectedIndex >= 0 && (currentItem = (Button) items.elementAt(selectedIndex)) != null) {
                    currentItem.fire();
                }
            }
        }
    }

    /**
     * Consumes one frame of input while active, then clears the key and pointer state through Game
     * so each press is handled once.
     */
    public final void updateInput() {
        opaqueGuard = opaqueGuard;
        if (active) {
            if (cooldown > 0) {
                cooldown -= intConstants[2];
            }
            boolean selectionChanged = intConstants[0] != 0;
            // The two previous keys step the selection back, wrapping to the last index; the two
            // next keys step it forward, wrapping to the first.
            if (Game.keyPressed[intConstants[6]] || Game.keyPressed[intConstants[9]]) {
                selectionChanged = intConstants[2] != 0;
                selectedIndex -= intConstants[2];
                if (selectedIndex < 0) {
                    selectedIndex = items.size() - intConstants[2];
                }
            } else if (Game.keyPressed[intConstants[5]] || Game.keyPressed[intConstants[10]]) {
                selectionChanged = intConstants[2] != 0;
                selectedIndex += intConstants[2];
                if (selectedIndex > items.size() - intConstants[2]) {
                    selectedIndex = intConstants[0];
                }
            } else if (Game.keyPressed[intConstants[11]]) {
                // With a pending action, the select key sends it to BaseWidget when that widget is
                // its listener, or else to onEvent; without one, it starts the countdown that
                // fires the selection.
                if (pendingItem != null) {
                    if (pendingItem.actionId > 0) {
                        if (pendingItem.listener == BaseWidget.getInstance()) {
                            BaseWidget.getInstance().handleAction(pendingItem.actionId, pendingItem.payload);
                        } else {
                            onEvent(pendingItem.actionId, pendingItem.payload);
                        }
                    }
                } else {
                    pauseTicks = intConstants[6];
                }
            } else if (Game.keyPressed[intConstants[12]]) {
                if (backItem.actionId > 0) {
                    onEvent(backItem.actionId, backItem.payload);
                } else {
                    pauseTicks = intConstants[6];
                }
            } else if (!loading && (Game.keyPressed[intConstants[13]] || Layout.isSelectable(cursorItem))) {
                active = intConstants[0] != 0;
                ChatUi.reset();
                if (needsSync) {
                    Dispatcher.getInstance().send((byte) intConstants[2], Player.getInstance().profile.details.id, Game.activeMenu.selectedIndex, intConstants[0]);
                    needsSync = intConstants[0] != 0;
                }
            }
            // Rebuilt every frame, so the remove action always matches the current selection.
            pendingItem = null;
            // In edit mode the selected entry gets a remove action
            if (BaseWidget.editMode && !Game.touchMode && selectedIndex != intConstants[8]) {
                Button currentItem = (Button) items.elementAt(selectedIndex);
                LibraryEntry match;
                // Only entries whose kind equals intConstants[6] can be removed.
                if ((match = StringUtils.getInstance().findEntry(currentItem.text)) != null && match.kind == intConstants[6]) {
                    pendingItem = new Button(Labels.removeLabel, this, intConstants[14], match);
                }
            }
            if (selectionChanged) {
                if ((targetScroll = selectedIndex * itemHeight + itemHeight - Game.screenWidth / intConstants[6]) > maxScroll) {
                    targetScroll = maxScroll;
                }
                if (targetScroll < 0) {
                    targetScroll = intConstants[0];
                }
                if (selectedIndex == items.size() - intConstants[2] || selectedIndex == 0) {
                    scrollPosition = targetScroll;
                }
            }
            // A tap outside the menu closes it
            if (cooldown <= 0 && !loading && Game.pointerReleased && !Game.isPointerInRect(originX, originY, scrollLimit, rowHeight) && !scrolling) {
                holdTicks = lastFrame = intConstants[0];
                scrolling = intConstants[0] != 0;
                active = intConstants[0] != 0;
                Game.pointerReleased = intConstants[0] != 0;
                return;
            }
            // Press and drag
            if (Game.pointerDown) {
                // Filling the history with the press x makes the first drag delta zero.
                if (!scrolling && Game.isPointerInRect(originX, originY, scrollLimit, rowHeight)) {
                    for (int k = intConstants[0]; k < positionHistory.length; k++) {
                        positionHistory[k] = Game.pointerX;
                    }
                    lastFrame = Game.pointerX;
                    scrolling = intConstants[2] != 0;
                    lockedDirection = flingSpeed != 0 ? (intConstants[2] & 0x1) != 0 : (intConstants[0] & 0x1) != 0;
                    flingSpeed = intConstants[0];
                } else if (scrolling) {
                    // After more than intConstants[11] frames with the pointer still at the press
                    // x, the item under it is picked. For example, targetScroll 80, pointerX 150,
                    // originX 10 and itemHeight 40 give (80+150-10)/40 = 5.
                    if ((holdTicks += intConstants[2]) > intConstants[11] && lastFrame == Game.pointerX && !lockedDirection) {
                        lastFrame = intConstants[15];
                        selectedIndex = (targetScroll + Game.pointerX - originX) / itemHeight;
                    }
                    int dy;
                    // Any movement cancels the selection by storing intConstants[8].
                    if ((dy = Game.pointerX - positionHistory[intConstants[0]]) != 0 && selectedIndex != intConstants[8]) {
                        selectedIndex = intConstants[8];
                    }
                    for (int k = positionHistory.length - intConstants[2]; k > 0; k--) {
                        positionHistory[k] = positionHistory[k - intConstants[2]];
                    }
                    positionHistory[intConstants[0]] = Game.pointerX;
                    // targetScroll is clamped to 0..maxScroll, but scrollPosition is not; past
                    // either end the delta is divided by intConstants[6], so the strip resists
                    // overscroll.
                    if ((targetScroll -= dy) < 0) {
                        targetScroll = intConstants[0];
                    }
                    if (targetScroll > maxScroll) {
                        targetScroll = maxScroll;
                    }
                    if (scrollPosition < 0 || scrollPosition > maxScroll) {
                        dy /= intConstants[6];
                    }
                    scrollPosition -= dy;
                }
            }
            // END_TOUCH
            if (Game.pointerReleased && scrolling) {
                int dy = Game.pointerX - positionHistory[intConstants[0]];
                Game.pointerReleased = intConstants[0] != 0;
                // A release that moved less than intConstants[16] from both the last sample and
                // the press counts as a tap: it stops the fling, selects the item under the
                // pointer and fires it after intConstants[17] frames.
                if (MathUtil.absInt(dy) < intConstants[16] && MathUtil.absInt(Game.pointerX - lastFrame) < intConstants[16] && !lockedDirection) {
                    flingSpeed = intConstants[0];
                    targetScroll = scrollPosition;
                    lastFrame = intConstants[15];
                    selectedIndex = (targetScroll + Game.pointerX - originX) / itemHeight;
                    holdTicks = intConstants[0];
                    pauseTicks = intConstants[17];
                } else if (selectedIndex != intConstants[8] && holdTicks > intConstants[11]) {
                    holdTicks = intConstants[0];
                    pauseTicks = intConstants[2];
                } else if (selectedIndex == intConstants[8] && !lockedDirection) {
                    if (scrollPosition < 0) {
                        targetScroll = intConstants[0];
                    } else if (scrollPosition > maxScroll) {
                        targetScroll = maxScroll;
                    } else {
                        int direction;
                        // The three terms telescope to pointerX -
                        // positionHistory[intConstants[6]]; for example, 100 - 112 gives -12.
                        int delta = Game.pointerX - positionHistory[intConstants[0]] + (positionHistory[intConstants[0]] - positionHistory[intConstants[2]]) + (positionHistory[intConstants[2]] - positionHistory[intConstants[6]]);
                        if (delta > intConstants[17]) {
                            direction = intConstants[17];
                        } else if (delta < intConstants[18]) {
                            direction = intConstants[18];
                        } else {
                            direction = intConstants[0];
                        }
                        // Because updateScrolling divides by the same intConstants[19], the first
                        // fling frame moves targetScroll by exactly -direction.
                        flingSpeed = -direction * intConstants[19];
                    }
                }
                scrolling = intConstants[0] != 0;
                holdTicks = intConstants[0];
                Game.pointerReleased = intConstants[0] != 0;
            }
            Game.resetKeys();
            Game.resetPointer();
        }
    }

    /**
     * Clears any translation, shifts the drawing by -scrollPosition, and draws each item's icon
     * and label lines. Exceptions are printed and swallowed, not passed on.
     */
    public final void paint(Canvas2 g) {
        opaqueGuard = opaqueGuard;
        try {
            g.translate(-g.getOffsetX(), -g.getOffsetY());
            g.translate(-scrollPosition, intConstants[0]);
            if (Game.touchMode) {
                for (int idx = intConstants[0]; idx < items.size(); idx++) {
                    if (idx == selectedIndex) {
                        g.drawImage(selectedIcon, originX + idx * itemHeight + intConstants[2], originY + intConstants[2], intConstants[0]);
                    } else {
                        g.drawImage(normalIcon, originX + idx * itemHeight + intConstants[2], originY + intConstants[2], intConstants[0]);
                    }
                    String[] lines;
                    // An item without wrapped labels is drawn as one line of its text.
                    if ((lines = ((Button) items.elementAt(idx)).labels) == null) {
                        lines = new String[intConstants[2]];
                        lines[intConstants[0]] = ((Button) items.elementAt(idx)).text;
                    }
                    // Centers the block of lines in rowHeight, with intConstants[20] as the line
                    // spacing.
                    int lineY = originY + (rowHeight - lines.length * intConstants[20]) / intConstants[6] + intConstants[2];
                    for (int lineIdx = intConstants[0]; lineIdx < lines.length; lineIdx++) {
                        if (BaseWidget.editMode) {
                            if (StringUtils.getInstance().isHighlighted(lines[lineIdx])) {
                                // In edit mode, highlighted lines alternate between two fonts
                                // according to frameCount, which makes them blink.
                                if (Game.frameCount % intConstants[17] > intConstants[11]) {
                                    Fonts.highlight.drawString(g, lines[lineIdx], originX + idx * itemHeight + itemHeight / intConstants[6] - intConstants[6], lineY + lineIdx * intConstants[20], intConstants[6]);
                                } else {
                                    Fonts.regular.drawString(g, lines[lineIdx], originX + idx * itemHeight + itemHeight / intConstants[6] - intConstants[6], lineY + lineIdx * intConstants[20], intConstants[6]);
                                }
                            } else {
                                Fonts.regular.drawString(g, lines[lineIdx], originX + idx * itemHeight + itemHeight / intConstants[6] - intConstants[6], lineY + lineIdx * intConstants[20], intConstants[6]);
                            }
                        } else {
                            Fonts.regular.drawString(g, lines[lineIdx], originX + idx * itemHeight + itemHeight / intConstants[6] - intConstants[6], lineY + lineIdx * intConstants[20], intConstants[6]);
                        }
                    }
                }
            } else {
                for (int idx = intConstants[0]; idx < items.size(); idx++) {
                    if (idx == selectedIndex) {
                        // The key-mode branch matches the touch branch except that icons and lines
                        // are raised by intConstants[21].
                        g.drawImage(selectedIcon, originX + idx * itemHeight + intConstants[2], originY + intConstants[2] - intConstants[21], intConstants[0]);
                    } else {
                        g.drawImage(normalIcon, originX + idx * itemHeight + intConstants[2], originY + intConstants[2] - intConstants[21], intConstants[0]);
                    }
                    String[] lines;
                    if ((lines = ((Button) items.elementAt(idx)).labels) == null) {
                        lines = new String[intConstants[2]];
                        lines[intConstants[0]] = ((Button) items.elementAt(idx)).text;
                    }
                    int lineY = originY + (rowHeight - lines.length * intConstants[20]) / intConstants[6] + intConstants[2] - intConstants[21];
                    for (int lineIdx = intConstants[0]; lineIdx < lines.length; lineIdx++) {
                        if (BaseWidget.editMode) {
                            if (StringUtils.getInstance().isHighlighted(lines[lineIdx])) {
                                if (Game.frameCount % intConstants[17] > intConstants[11]) {
                                    Fonts.highlight.drawString(g, lines[lineIdx], originX + idx * itemHeight + itemHeight / intConstants[6] - intConstants[6], lineY + lineIdx * intConstants[20], intConstants[6]);
                                } else {
                                    Fonts.regular.drawString(g, lines[lineIdx], originX + idx * itemHeight + itemHeight / intConstants[6] - intConstants[6], lineY + lineIdx * intConstants[20], intConstants[6]);
                                }
                            } else {
                                Fonts.regular.drawString(g, lines[lineIdx], originX + idx * itemHeight + itemHeight / intConstants[6] - intConstants[6], lineY + lineIdx * intConstants[20], intConstants[6]);
                            }
                        } else {
                            Fonts.regular.drawString(g, lines[lineIdx], originX + idx * itemHeight + itemHeight / intConstants[6] - intConstants[6], lineY + lineIdx * intConstants[20], intConstants[6]);
                        }
                    }
                }
            }
            // Resets the translation so later drawing starts from the origin.
            g.translate(-g.getOffsetX(), -g.getOffsetY());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loading, needsSync, the speech bubble and chat state are reset even when data is empty; an
     * empty list leaves the previous items and layout in place.
     */
    public final void setItems(ObjectList data) {
        opaqueGuard = opaqueGuard;
        loading = intConstants[0] != 0;
        needsSync = intConstants[0] != 0;
        SpeechBubble.current = null;
        ChatUi.reset();
        if (data.size() != 0) {
            items = data;
            itemHeight = intConstants[4];
            rowHeight = intConstants[4];
            for (int idx = intConstants[0]; idx < data.size(); idx++) {
                Button item = (Button) data.elementAt(idx);
                if (Fonts.regular.stringWidth(item.text) > itemHeight - intConstants[5]) {
                    item.labels = Fonts.regular.wrapLines(item.text, itemHeight - intConstants[5]);
                }
            }
            // Centers the strip horizontally; for example, a screen 240 wide with 4 items of 40
            // leaves 80, which is divided by intConstants[6]. A strip too wide for the screen
            // starts at intConstants[2] instead.
            originX = (Game.screenWidth - data.size() * itemHeight) / intConstants[6];
            if (originX <= 0) {
                originX = intConstants[2];
            }
            // Places the strip above the bottom bar, and raises it by a further intConstants[3] in
            // touch mode.
            bottomY = Game.screenHeight - rowHeight - (Painter.barHeight + intConstants[2]);
            if (Game.touchMode) {
                bottomY -= intConstants[3];
            }
            originY = bottomY;
            active = intConstants[2] != 0;
            selectedIndex = intConstants[0];
            // A strip narrower than the screen gets a maxScroll of zero, so it cannot scroll.
            if ((maxScroll = items.size() * itemHeight - Game.screenWidth) < 0) {
                maxScroll = intConstants[0];
            }
            targetScroll = intConstants[0];
            scrollPosition = intConstants[0];
            fadeTimer = intConstants[7];
            // The touch hit area spans the strip but is capped at the screen width minus
            // intConstants[6].
            scrollLimit = items.size() * itemHeight - intConstants[2];
            if (scrollLimit > Game.screenWidth - intConstants[6]) {
                scrollLimit = Game.screenWidth - intConstants[6];
            }
            if (Game.touchMode) {
                selectedIndex = intConstants[8];
            }
        }
    }

    /**
     * Each byte is XORed with a mask that depends on its position and with one key byte, then a
     * second key byte is subtracted. A 16-bit checksum of the result must match the last two input
     * bytes, read high byte first. Any mismatch or decoding failure yields an empty string.
     */
    private static String decodeString(byte[] enc) {
        opaqueGuard = opaqueGuard;
        int outLen = enc.length - 2;
        byte[] key = new byte[]{};
        byte[] plain = new byte[outLen];
        for (int i = 0; i < outLen; i++) {
            // The position mask is i*13 in the low byte; for example, i = 2 uses 26.
            int a = (enc[i] & 0xFF) ^ ((i * 13) & 0xFF);
            int b = key[(i * 7 + 3) & 0xF] & 0xFF;
            int c = key[i & 0xF] & 0xFF;
            plain[i] = (byte) ((a ^ b) - c & 0xFF);
        }
        int h = 0;
        // Running hash h = h*31 + v, kept to 16 bits. For plain bytes 1 and 2, it is 1 and then
        // 33, so the trailing bytes must be 0x00 and 0x21.
        for (int i = 0; i < outLen; i++) {
            int v = (plain[i] & 0xFF);
            h = (h * 31 + v) & 0xFFFF;
        }
        int e0 = enc[outLen] & 0xFF;
        int e1 = enc[outLen + 1] & 0xFF;
        int exp = (e0 << 8) | e1;
        if (h != exp) {
            return "";
        }
        try {
            // The checked bytes are decoded as UTF-8.
            return new String(plain, 0, outLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
