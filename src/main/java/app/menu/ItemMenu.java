/*
 * Shows a horizontally scrolling row of boxed menu buttons, driven by keys or by pointer drags.
 * setItems lays out the list and must run before the other methods, since items is only assigned
 * there. Each frame handleInput moves the selection and the scroll target, and updateScroll eases
 * the visible scroll, decays a fling and counts down pendingTimer. When that timer reaches zero,
 * updateScroll fires the selected button, so a choice is usually acted on a few frames after the
 * input. paint draws every box at its scrolled x. scrollPos, scrollTarget and maxScroll are
 * static, so they are shared by every instance.
 */
package app.menu;

import javax.microedition.lcdui.Image;

/**
 * Implements ValueCallback so the view popup built in handleInput can send its action back through
 * accept.
 */
public final class ItemMenu implements ValueCallback {
    /**
     * handleInput does nothing while this is false. setItems sets it, and it is cleared on close,
     * on a tap outside the boxes and when pendingTimer runs out.
     */
    public boolean active;
    /**
     * While set, neither the close key nor a tap outside the box area closes the menu.
     */
    public boolean paused;
    /**
     * When set, closing the menu sends a four-byte message and then clears the flag, so the
     * message goes out once per change.
     */
    public boolean dirty;
    /**
     * True while a pointer drag that began inside the box area is in progress. updateScroll skips
     * fling and easing then, because handleInput moves the scroll directly.
     */
    private boolean animating;
    /**
     * Set on a press that lands while a fling is still running, so that press only stops the
     * coasting and never selects a box.
     */
    private boolean dragLocked;
    /**
     * Index into items. handleInput compares it with constants[8], which touch mode assigns when
     * nothing is chosen.
     */
    public int selectedIndex;

    /**
     * Drawn y of the boxes. updateScroll slides it toward bottomY whenever it is larger.
     */
    private int currentY;
    private int bottomY;
    /**
     * Horizontal pitch from one box to the next, and the base of the label wrap width. setItems
     * sets it equal to boxHeight.
     */
    private int itemHeight;
    private int boxHeight;
    /**
     * Width of the pointer hit area, capped in setItems at screenWidth - constants[6].
     */
    private int maxOffset;
    /**
     * Screen x of the first box, set so the row is centred when it fits.
     */
    private int originX;

    private ObjectList items;

    private MenuButton backItem;
    private MenuButton confirmItem = new MenuButton(StringConstants.confirmText,
            constants[0]);
    private MenuButton popupItem;

    /**
     * Pointer x at the start of a drag. It is replaced by constants[15] once a tap or hold has
     * chosen a box.
     */
    private int lastPointer;
    /**
     * Counted down on each active handleInput. While it is positive, a tap outside the boxes does
     * not close the menu.
     */
    public byte cooldown;
    /**
     * Frames the pointer has been held during a drag. Going past constants[11] counts as a hold.
     */
    private int holdCounter;
    /**
     * Frames left before the selected button fires. Zero means nothing is pending.
     */
    private int pendingTimer;
    /**
     * Recent pointer x samples, newest at index 0, with constants[3] entries. Drag deltas and
     * fling speed are read from them.
     */
    private int[] history;

    /**
     * Fling speed, stored multiplied by constants[19]. updateScroll divides it back before
     * applying it.
     */
    private int scrollVelocity;

    private static int scrollPos;
    private static int scrollTarget;
    private static int maxScroll;

    /**
     * scrollDelta and scrollRemainder form a fixed-point accumulator, so slow easing still
     * advances by whole pixels.
     */
    private int scrollDelta;
    private int scrollRemainder;

    private static Image normalIcon;
    private static Image selectedIcon;
    /**
     * Set to constants[7] by setItems and shifted right by constants[2] on each updateScroll until
     * it reaches zero.
     */
    private static int fadeLevel;

    private static String normalIconPath;
    private static String selectedIconPath;
    private static String encodedConstants;
    /**
     * Every tuning value in the class is read by index from this array, so changing the order of
     * the packed data changes behaviour throughout.
     */
    private static int[] constants;

    private static int guard;

    static {
        // initStrings has to run first, because initConstants reads encodedConstants and the icon
        // loads below use the decoded paths.
        initStrings();
        initConstants();
        normalIcon = GameScreen.loadImage(normalIconPath);
        selectedIcon = GameScreen.loadImage(selectedIconPath);
    }

    // Decodes the two icon paths and the packed constant string.
    private static void initStrings() {
        if (guard != guard) {
            return;
        }
        normalIconPath = decodeText(new byte[] {});
        selectedIconPath = decodeText(new byte[] {});
        // initConstants turns each four decoded characters into one int, so any characters past
        // the last full group of four are ignored.
        encodedConstants = decodeText(new byte[] { -79, -74, 72, -36, -46, 88, 84, 95, -47, 27, 5, 67, -29, -48, -52,
                104, 97, 102, -72, -56, -30, 8, 4, -18, -127, 43, -43, -110, 19, 0, -4, 9, 82, 85, 43, 125, -15, -71,
                -73, 119, -79, 123, -91, -32, 67, 48, 44, -51, -63, -58, -40, 83, 66, -88, -92, 50, 97, -117, 117, 63,
                115, 96, 81, 88, -119, -71, -49, -31, 93, -59, -48, 110, 17, -37, 69, 16, -93, -112, -116, -95, -30,
                -27, -69, -115, 97, 9, 7, -8, -63, -21, 21, -16, -45, -64, -68, 117, 81, 86, -88, -43, -14, 56, 52,
                -3, 62, 120, -72, 93, -60, -77, 34, -109, 1, 6, -104, 29, 2, -24, 50, -117, 64, 75, -75, -98, -12,
                -102, 28, 39, -57, 121, 32, -41, 0 });
    }

    // Expands the packed constant string into the int[] used throughout the
    // class.
    private static void initConstants() {
        if (guard != guard) {
            return;
        }
        String encoded = encodedConstants;
        // Integer division drops a partial group: ten characters give two ints, and the last two
        // characters are ignored.
        int count = encoded.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Big-endian packing: the characters 0, 0, 1, 2 give 1*256 + 2 = 258. The characters
            // are not masked, so only values up to 0xFF stay within their own byte.
            constants[i] = (encoded.charAt(i * 4) << 24) |
                    (encoded.charAt(i * 4 + 1) << 16) |
                    (encoded.charAt(i * 4 + 2) << 8) |
                    encoded.charAt(i * 4 + 3);
        }
    }

    public ItemMenu() {
        // The back button exists only outside touch mode. It is placed from the screen size,
        // GameScene.marginY and constants[1] and constants[2].
        backItem = GameScreen.touchMode ? null
                : new MenuButton(StringConstants.backText,
                        constants[0], GameScreen.screenWidth - constants[1],
                        GameScreen.screenHeight - GameScene.marginY +
                                constants[2]);
        popupItem = null;
        // History length comes from constants[3]. handleInput's shifting and its reads of indexes
        // constants[2] and constants[6] rely on that length.
        history = new int[constants[3]];
    }

    // Removes the given marked item and rebuilds the button list from the
    // remaining items.
    @Override
    public final void accept(int actionId, Object payload) {
        if (guard != guard) {
            return;
        }
        // Only constants[14] is handled, the action id that handleInput gives the view popup. Any
        // other id falls through with no effect.
        if (actionId == constants[14]) {
            // Read the Object and cast to MenuItem to get its properties
            MenuItem markItem = (MenuItem) payload;
            // items is the same ObjectList that was passed to setItems, so clearing it here also
            // empties the caller's list before it is rebuilt.
            items.removeAllElements();
            // The mark and the item are removed from the shared Menu before rebuilding, so the
            // removed item is not added back below.
            Menu.getInstance().removeMark(markItem.label);
            Menu.getInstance().items.removeElement(markItem);
            // Each remaining Menu item becomes a button with action constants[25] and its boxed
            // index as payload. The payload is the position after the removal.
            for (int index = constants[0]; index < Menu.getInstance().items.size(); index++) {
                MenuItem item = (MenuItem) Menu.getInstance().items
                        .elementAt(index);
                items.addElement(
                        new MenuButton(item.label, null, constants[25], Integer.valueOf(index)));
            }
            // Two fixed buttons, with actions constants[26] and constants[27], are always appended
            // after the Menu items.
            items.addElement(new MenuButton(StringConstants.firstExtraLabel,
                    null, constants[26], null));
            items.addElement(new MenuButton(StringConstants.secondExtraLabel,
                    null, constants[27], null));
            // Labels wider than itemHeight - constants[5] are split into lines. Shorter ones keep
            // a null labels array, and paint then draws them on one line.
            for (int index = constants[0]; index < items.size(); index++) {
                MenuButton item = (MenuButton) items.elementAt(index);
                if (AppFont.presetJ.stringWidth(item.label) > itemHeight - constants[5]) {
                    item.labels = AppFont.presetJ.wrapLines(item.label,
                            itemHeight - constants[5]);
                }
            }
            // Total row width minus screen width gives how far the row can scroll.
            maxScroll = items.size() * itemHeight - GameScreen.screenWidth;
            // Puts the far edge of the selected box at screenWidth / constants[6]. For example,
            // itemHeight 40, selectedIndex 2 and a divisor result of 120 give 80 + 40 - 120 = 0.
            scrollTarget = selectedIndex * itemHeight + itemHeight -
                    GameScreen.screenWidth / constants[6];
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = constants[0];
            }
            // At the first index, or at size - constants[2], the view snaps instead of easing, so
            // a wrap-around jump does not sweep across the whole row.
            if (selectedIndex == items.size() - constants[2] ||
                    selectedIndex == 0) {
                scrollPos = scrollTarget;
            }
        }
    }

    /**
     * Per-frame update. It applies and decays the fling, eases scrollPos toward scrollTarget,
     * slides the boxes into place, decays fadeLevel and fires a pending selection.
     */
    public final void updateScroll() {
        if (guard != guard) {
            return;
        }
        if (scrollVelocity != 0 && !animating) {
            // Undoes the constants[19] scaling applied when handleInput stored the fling speed.
            scrollTarget += scrollVelocity / constants[19];
            // When the target is clamped at an edge, scrollPos is not copied and the easing below
            // brings it back. Otherwise scrollPos follows the target directly.
            if (scrollTarget < 0) {
                scrollTarget = constants[0];
            } else if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            } else {
                scrollPos = scrollTarget;
            }
            // The speed is scaled by constants[22] / constants[17] each frame. Once it falls
            // between constants[23] and constants[19], exclusive, it is zeroed so the fling ends.
            scrollVelocity = scrollVelocity * constants[22] / constants[17];
            if (scrollVelocity < constants[19] &&
                    scrollVelocity > constants[23]) {
                scrollVelocity = constants[0];
            }
        }
        if (scrollPos != scrollTarget && !animating) {
            // The gap is shifted left by constants[6] and added to the remainder. The part above
            // constants[9] bits moves scrollPos, and masking with constants[24] keeps the leftover
            // fraction for later frames.
            scrollDelta = (scrollTarget - scrollPos) << constants[6];
            scrollRemainder += scrollDelta;
            scrollPos += scrollRemainder >> constants[9];
            scrollRemainder &= constants[24];
        }
        if (currentY > bottomY) {
            int velocity;
            // The step is the gap shifted right by constants[2], but at least constants[2], so a
            // small gap still closes.
            if ((velocity = (currentY - bottomY) >> constants[2]) <= 0) {
                velocity = constants[2];
            }
            currentY -= velocity;
        }
        if (fadeLevel != 0) {
            if ((fadeLevel >>= constants[2]) < 0) {
                fadeLevel = constants[0];
            }
        }
        if (pendingTimer > 0) {
            pendingTimer -= constants[2];
            // menuOpen is forced on every frame of the countdown, not only when it ends.
            GameState2.menuOpen = constants[0] != 0;
            if (pendingTimer == 0) {
                active = constants[0] != 0;
                MenuButton item;
                // The menu is deactivated before the button fires. A negative index skips firing.
                if (selectedIndex >= 0 &&
                        (item = (MenuButton) items.elementAt(selectedIndex)) != null) {
                    item.fire();
                }
            }
        }
    }

    /**
     * Runs only while active. Keys are handled first, then the view popup is rebuilt, the scroll
     * target is recentred, and finally pointer press, drag and release are processed.
     */
    public final void handleInput() {
        if (guard != guard) {
            return;
        }
        if (active) {
            if (cooldown > 0) {
                cooldown -= constants[2];
            }
            // Set when a key moves the selection, so the scroll target is recentred further down.
            int layoutChanged = constants[0];
            if (GameScreen.keyPressedFlags[constants[6]] ||
                    GameScreen.keyPressedFlags[constants[9]]) {
                // Steps back and wraps to the last item. Index 0 becomes size - constants[2].
                selectedIndex -= constants[2];
                layoutChanged = constants[2];
                if (selectedIndex < 0) {
                    selectedIndex = items.size() - constants[2];
                }
            } else if (GameScreen.keyPressedFlags[constants[5]] ||
                    GameScreen.keyPressedFlags[constants[10]]) {
                // Steps forward and wraps past the last item to constants[0].
                selectedIndex += constants[2];
                layoutChanged = constants[2];
                if (selectedIndex > items.size() - constants[2]) {
                    selectedIndex = constants[0];
                }
            } else if (GameScreen.keyPressedFlags[constants[11]]) {
                // A view popup with a positive id goes to the current game state if that state is
                // its listener, and to accept otherwise. Without a popup, the selected button
                // fires after pendingTimer = constants[6] frames.
                if (popupItem != null) {
                    if (popupItem.actionId > 0) {
                        if (popupItem.listener == GameState2.current()) {
                            GameState2.current().activate(popupItem.actionId,
                                    popupItem.payload);
                        } else {
                            accept(popupItem.actionId, popupItem.payload);
                        }
                    }
                } else {
                    pendingTimer = constants[6];
                }
            } else if (GameScreen.keyPressedFlags[constants[12]]) {
                // A confirm id that is not positive falls back to a delayed fire of the selected
                // button, the same as the fire key does.
                if (confirmItem.actionId > 0) {
                    accept(confirmItem.actionId, confirmItem.payload);
                } else {
                    pendingTimer = constants[6];
                }
            } else if (!paused && (GameScreen.keyPressedFlags[constants[13]] ||
                    GameScene.isFocusable(backItem))) {
                active = constants[0] != 0;
                Banner.reset();
                if (dirty) {
                    MessageSender.getInstance().sendFourBytes(
                            (byte) constants[2],
                            Actor.getInstance().action.cachedInput.focusCode,
                            GameScreen.cachedNotice.selectedIndex, constants[0]);
                    dirty = constants[0] != 0;
                }
            }
            // The popup is rebuilt every frame from the current selection. It exists only in key
            // mode while the menu is open, for a Menu item whose style equals constants[6].
            popupItem = null;
            if (GameState2.menuOpen && !GameScreen.touchMode &&
                    selectedIndex != constants[8]) {
                MenuButton currentItem = (MenuButton) items
                        .elementAt(selectedIndex);
                MenuItem menuItem;
                if ((menuItem = Menu.getInstance()
                        .findItem(currentItem.label)) != null &&
                        menuItem.style == constants[6]) {
                    popupItem = new MenuButton(StringConstants.viewLabel, this,
                            constants[14], menuItem);
                }
            }
            // Uses the same centring and edge snapping as accept.
            if (layoutChanged != 0) {
                scrollTarget = selectedIndex * itemHeight + itemHeight -
                        GameScreen.screenWidth / constants[6];
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
                if (scrollTarget < 0) {
                    scrollTarget = constants[0];
                }
                if (selectedIndex == items.size() - constants[2] ||
                        selectedIndex == 0) {
                    scrollPos = scrollTarget;
                }
            }
            int pointerDelta;
            // A touch that ends outside the box area, when not cooling down, paused or dragging,
            // closes the menu. It consumes the touch and returns early.
            if (cooldown <= 0 && !paused && GameScreen.touchActive &&
                    !GameScreen.hitTestRectBuffer(originX, bottomY, maxOffset,
                            boxHeight)
                    && !animating) {
                holdCounter = lastPointer = constants[0];
                animating = constants[0] != 0;
                active = constants[0] != 0;
                GameScreen.touchActive = constants[0] != 0;
                return;
            } else if (GameScreen.pointerDown) {
                // Filling the history with the press x makes the first drag deltas zero. A press
                // during a fling stops the fling and sets dragLocked, using the low bit of
                // constants[2], or of constants[0] if no fling was running.
                if (!animating && GameScreen.hitTestRectBuffer(originX,
                        bottomY, maxOffset, boxHeight)) {
                    for (int i = constants[0]; i < history.length; i++) {
                        history[i] = GameScreen.pointerX;
                    }
                    lastPointer = GameScreen.pointerX;
                    animating = constants[2] != 0;
                    dragLocked = scrollVelocity != 0 ? (constants[2] & 1) != 0
                            : (constants[0] & 1) != 0;
                    scrollVelocity = constants[0];
                } else if (animating) {
                    // A hold selects the box under the pointer: scrollTarget 40, pointerX 100,
                    // originX 20 and itemHeight 40 give (40 + 100 - 20) / 40 = 3.
                    holdCounter += constants[2];
                    if (holdCounter > constants[11] &&
                            lastPointer == GameScreen.pointerX &&
                            !dragLocked) {
                        lastPointer = constants[15];
                        selectedIndex = (scrollTarget + GameScreen.pointerX
                                - originX)
                                / itemHeight;
                    }
                    // Any movement since the last sample clears the selection to constants[8], so
                    // a drag never fires a box.
                    if ((pointerDelta = GameScreen.pointerX
                            - history[constants[0]]) != 0 &&
                            selectedIndex != constants[8]) {
                        selectedIndex = constants[8];
                    }
                    // Shifts the samples one place older so index 0 can take the newest x.
                    for (int i = history.length - constants[2]; i > 0; i--) {
                        history[i] = history[i - constants[2]];
                    }
                    history[constants[0]] = GameScreen.pointerX;
                    // Dragging right lowers the target. The target is clamped, but scrollPos moves
                    // by a delta divided by constants[6] once it is past an edge, which gives
                    // resistance, and updateScroll later eases it back.
                    scrollTarget -= pointerDelta;
                    if (scrollTarget < 0) {
                        scrollTarget = constants[0];
                    }
                    if (scrollTarget > maxScroll) {
                        scrollTarget = maxScroll;
                    }
                    if (scrollPos < 0 || scrollPos > maxScroll) {
                        pointerDelta /= constants[6];
                    }
                    scrollPos -= pointerDelta;
                }
            }
            // Release after a drag. Exactly one of three outcomes applies: tap, hold, or fling.
            if (GameScreen.touchActive && animating) {
                pointerDelta = GameScreen.pointerX - history[constants[0]];
                GameScreen.touchActive = constants[0] != 0;
                // A tap moved less than constants[16] both since the last sample and since the
                // press. It selects the box under the pointer and fires after constants[17]
                // frames.
                if (TrigMath.abs(pointerDelta) < constants[16] &&
                        TrigMath.abs(GameScreen.pointerX - lastPointer) < constants[16] &&
                        !dragLocked) {
                    scrollVelocity = constants[0];
                    scrollTarget = scrollPos;
                    lastPointer = constants[15];
                    selectedIndex = (scrollTarget + GameScreen.pointerX
                            - originX) / itemHeight;
                    holdCounter = constants[0];
                    pendingTimer = constants[17];
                } else if (selectedIndex != constants[8] &&
                        holdCounter > constants[11]) {
                    holdCounter = constants[0];
                    pendingTimer = constants[2];
                } else if (selectedIndex == constants[8] && !dragLocked) {
                    if (scrollPos < 0) {
                        scrollTarget = constants[0];
                    } else if (scrollPos > maxScroll) {
                        scrollTarget = maxScroll;
                    } else {
                        // The three differences telescope to pointerX - history[constants[6]], the
                        // distance moved over the last few samples.
                        int delta = GameScreen.pointerX - history[constants[0]]
                                + (history[constants[0]] - history[constants[2]]) +
                                (history[constants[2]] - history[constants[6]]);
                        // Only a distance beyond constants[17] or below constants[18] starts a
                        // fling, and it is capped at that bound. Smaller moves give no fling.
                        int velocity = delta > constants[17] ? constants[17]
                                : (delta < constants[18] ? constants[18]
                                        : constants[0]);
                        // Negated because a rightward drag scrolls toward lower targets, and
                        // scaled by constants[19] to match the division in updateScroll.
                        scrollVelocity = -velocity * constants[19];
                    }
                }
                holdCounter = constants[0];
                GameScreen.touchActive = constants[0] != 0;
                animating = constants[0] != 0;
            }
            // Clears the key flags on each active frame, so one key press acts only once.
            GameScreen.clearKeyFlags();
            GameScreen.clearDisabledKeys();
        }
    }

    /**
     * Resets any earlier translation, then shifts by -scrollPos so each box is drawn at its row x.
     * The two branches differ only in the constants[21] lift used outside touch mode.
     */
    public final void paint(ScaledGraphics g) {
        if (guard != guard) {
            return;
        }
        // Any exception while drawing is printed and swallowed. The rest of the menu is skipped
        // for that frame, and the error does not reach the caller.
        try {
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.translate(-scrollPos, constants[0]);
            if (GameScreen.touchMode) {
                for (int i = constants[0]; i < items.size(); i++) {
                    if (i == selectedIndex) {
                        g.drawImage(selectedIcon,
                                originX + i * itemHeight + constants[2],
                                currentY + constants[2], constants[0]);
                    } else {
                        g.drawImage(normalIcon,
                                originX + i * itemHeight + constants[2],
                                currentY + constants[2], constants[0]);
                    }
                    String[] labels;
                    // Unwrapped buttons are drawn as a single line holding their label.
                    if ((labels = ((MenuButton) items.elementAt(i)).labels) == null) {
                        labels = new String[constants[2]];
                        labels[constants[0]] = ((MenuButton) items
                                .elementAt(i)).label;
                    }
                    // Centres the block of lines in the box using line height constants[20]. With
                    // boxHeight 40, two lines of 12 and a divisor of 2, this gives currentY + 8 +
                    // constants[2].
                    int textY = currentY
                            + (boxHeight - labels.length * constants[20])
                            / constants[6]
                            + constants[2];
                    for (int line = constants[0]; line < labels.length;
                            line++) {
                        // A marked label blinks between the two fonts, depending on whether
                        // animFrame % constants[17] is above constants[11]. Unmarked labels always
                        // use presetJ.
                        if (GameState2.menuOpen) {
                            if (Menu.getInstance().hasMark(labels[line])) {
                                if (GameScreen.animFrame %
                                        constants[17] > constants[11]) {
                                    AppFont.presetL.drawString(g, labels[line],
                                            originX + i * itemHeight +
                                                    itemHeight / constants[6] -
                                                    constants[6],
                                            textY + line * constants[20],
                                            constants[6]);
                                } else {
                                    AppFont.presetJ.drawString(g, labels[line],
                                            originX + i * itemHeight +
                                                    itemHeight / constants[6] -
                                                    constants[6],
                                            textY + line * constants[20],
                                            constants[6]);
                                }
                            } else {
                                AppFont.presetJ.drawString(g, labels[line],
                                        originX + i * itemHeight +
                                                itemHeight / constants[6] -
                                                constants[6],
                                        textY + line * constants[20],
                                        constants[6]);
                            }
                        } else {
                            AppFont.presetJ.drawString(g, labels[line],
                                    originX + i * itemHeight +
                                            itemHeight / constants[6] -
                                            constants[6],
                                    textY + line * constants[20],
                                    constants[6]);
                        }
                    }
                }
            } else {
                // Same layout as the touch branch, but the icons and text are raised by
                // constants[21].
                for (int i = constants[0]; i < items.size(); i++) {
                    if (i == selectedIndex) {
                        g.drawImage(selectedIcon,
                                originX + i * itemHeight + constants[2],
                                currentY + constants[2] - constants[21],
                                constants[0]);
                    } else {
                        g.drawImage(normalIcon,
                                originX + i * itemHeight + constants[2],
                                currentY + constants[2] - constants[21],
                                constants[0]);
                    }
                    String[] labels;
                    if ((labels = ((MenuButton) items.elementAt(i)).labels) == null) {
                        labels = new String[constants[2]];
                        labels[constants[0]] = ((MenuButton) items
                                .elementAt(i)).label;
                    }
                    int textY = currentY
                            + (boxHeight - labels.length * constants[20])
                            / constants[6]
                            + constants[2] - constants[21];
                    for (int line = constants[0]; line < labels.length;
                            line++) {
                        if (GameState2.menuOpen) {
                            if (Menu.getInstance().hasMark(labels[line])) {
                                if (GameScreen.animFrame %
                                        constants[17] > constants[11]) {
                                    AppFont.presetL.drawString(g, labels[line],
                                            originX + i * itemHeight +
                                                    itemHeight / constants[6] -
                                                    constants[6],
                                            textY + line * constants[20],
                                            constants[6]);
                                } else {
                                    AppFont.presetJ.drawString(g, labels[line],
                                            originX + i * itemHeight +
                                                    itemHeight / constants[6] -
                                                    constants[6],
                                            textY + line * constants[20],
                                            constants[6]);
                                }
                            } else {
                                AppFont.presetJ.drawString(g, labels[line],
                                        originX + i * itemHeight +
                                                itemHeight / constants[6] -
                                                constants[6],
                                        textY + line * constants[20],
                                        constants[6]);
                            }
                        } else {
                            AppFont.presetJ.drawString(g, labels[line],
                                    originX + i * itemHeight +
                                            itemHeight / constants[6] -
                                            constants[6],
                                    textY + line * constants[20],
                                    constants[6]);
                        }
                    }
                }
            }
            // Clears the translation so drawing done after this method is not offset by the
            // scroll.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Loads the new list into the menu and rebuilds box layout and scroll bounds
    public final void setItems(ObjectList list) {
        if (guard != guard) {
            return;
        }
        // These resets happen even for an empty list. An empty list then returns early and keeps
        // the previous items and active state.
        paused = constants[0] != 0;
        dirty = constants[0] != 0;
        HintPopup.current = null;
        Banner.reset();
        if (list.size() == 0) {
            return;
        }
        items = list;
        // Boxes are square, with both sizes set to constants[4].
        itemHeight = boxHeight = constants[4];
        for (int index = constants[0]; index < list.size(); index++) {
            MenuButton item = (MenuButton) list.elementAt(index);
            // Pre-wraps long labels to the same width that accept uses.
            if (AppFont.presetJ.stringWidth(item.label) > itemHeight - constants[5]) {
                item.labels = AppFont.presetJ.wrapLines(item.label,
                        itemHeight - constants[5]);
            }
        }
        // Centres the row: screenWidth 240 and four boxes of 40 give (240 - 160) / constants[6]. A
        // row wider than the screen starts at constants[2] instead.
        originX = (GameScreen.screenWidth - list.size() * itemHeight)
                / constants[6];
        if (originX <= 0) {
            originX = constants[2];
        }
        // Places the boxes above the frame inset. In touch mode they are raised a further
        // constants[3].
        bottomY = GameScreen.screenHeight - boxHeight -
                (FrameDrawer.insetY + constants[2]);
        if (GameScreen.touchMode) {
            bottomY -= constants[3];
        }
        // The boxes start at rest, so updateScroll has no slide to do.
        currentY = bottomY;
        active = constants[2] != 0;
        selectedIndex = constants[0];
        // Clamped at zero so a row that fits the screen cannot scroll.
        if ((maxScroll = items.size() * itemHeight -
                GameScreen.screenWidth) < 0) {
            maxScroll = constants[0];
        }
        scrollTarget = constants[0];
        scrollPos = constants[0];
        fadeLevel = constants[7];
        // The hit width is the row width minus constants[2], capped at screenWidth - constants[6].
        if ((maxOffset = list.size() * itemHeight -
                constants[2]) > GameScreen.screenWidth - constants[6]) {
            maxOffset = GameScreen.screenWidth - constants[6];
        }
        // Touch mode starts with no selection, so nothing fires until the user taps a box.
        if (GameScreen.touchMode) {
            selectedIndex = constants[8];
        }
    }

    // Decodes a packed byte array whose last two bytes hold a 16-bit checksum
    // of the decoded text; returns "" when the checksum does not match.
    private static String decodeText(byte[] packed) {
        if (guard != guard) {
            return "";
        }
        // The last two bytes are the checksum, so only the bytes before them are decoded.
        int len = packed.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i * 13) & 0xFF and with the key byte at (i * 7 + 3) & 0xF,
            // and then has the key byte at i & 0xF subtracted. The result wraps to a byte.
            out[i] = (byte) (((packed[i] & 0xFF) ^ ((i * 13) & 0xFF)
                    ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
                    - (key[i & 0xF] & 0xFF));
        }
        int sum = 0;
        // Rolling hash: multiply by 31 and add each decoded byte, kept to 16 bits. The last two
        // packed bytes, read high byte first, must match it.
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        if (sum != (((packed[len] & 0xFF) << 8)
                | (packed[len + 1] & 0xFF))) {
            return "";
        }
        try {
            // Decodes as UTF-8. An encoding failure, like a checksum mismatch, returns an empty
            // string.
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
