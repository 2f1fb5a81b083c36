/*
 * Scrolls a clipped list or grid of equal-sized cells along one axis, chosen by the vertical flag.
 * configure sets the view rectangle and the scroll limit. update reads TouchInput each frame to
 * drag the content, detect taps and long presses, and start a fling; animate then decays the fling
 * and eases the drawn offset towards the target. paint or paintWithOffset clips the graphics and
 * shifts its origin by the current offset, so later drawing lands scrolled. Numeric thresholds
 * come from intConstants, which the static initializer fills from stringConstants.
 */
package app.menu;

public final class PageScroller {
    private static int opaqueGuard;
    /**
     * Set when a press lands while a fling is still moving, so that press only stops the fling;
     * tap, long-press and fling handling are all skipped until release.
     */
    private boolean locked;
    private int maxX;
    private int maxY;
    /**
     * Recent pointer positions on the scroll axis, newest at index intConstants[2]; update shifts
     * older samples along each dragged frame and sums recent differences to size a fling.
     */
    private int[] history;
    /**
     * Where the content is headed on the y axis, kept within the range up to maxY; offsetY is the
     * position actually drawn and can overshoot during a drag.
     */
    private int targetY;
    private boolean dragging;
    public int viewWidth;
    /**
     * Pointer coordinate when the press began; comparing it with the live pointer tells a still
     * press from a drag, and it is overwritten with intConstants[5] once a selection is made.
     */
    private int pointerStart;
    private int targetX;
    /**
     * Fixed-point accumulator for animate: its high bits move offsetX and the bits kept by the
     * mask carry the leftover fraction into the next frame.
     */
    private int springX;
    private static int[] intConstants;
    /**
     * Index of the cell picked by a tap or long press, or intConstants[3] when none is picked;
     * update returns it as ScrollResult.offset.
     */
    private int selected;
    /**
     * Chooses the axis that every scroll, fling and hit-test path uses; the other axis's target is
     * still read by the grid hit test.
     */
    private boolean vertical;
    private int columns;
    private static String stringConstants;
    public static PageScroller shared;
    public int offsetX;
    /**
     * Frames counted while a drag is held; past intConstants[4] with the pointer unmoved, the
     * press counts as a long press.
     */
    private int idleTicks;
    private int deltaY;
    /**
     * Fling speed scaled by intConstants[10]; animate divides that factor back out before adding
     * it to the target.
     */
    private int velocity;
    public int originX;
    private int springY;
    public int offsetY;
    public int cellSize;
    private int deltaX;
    public int originY;
    public int viewHeight;

    static {
        // initIntConstants unpacks stringConstants, so the string step has to run first.
        initStringConstants();
        initIntConstants();
    }

    public PageScroller() {
        // The history length and the default axis come from the unpacked constants, which the
        // static initializer has already set.
        history = new int[intConstants[0]];
        vertical = intConstants[1] != 0;
    }

    /**
     * Call once per frame. While no drag is held, it moves the target by the fling, scales the
     * speed by intConstants[11]/intConstants[8] each frame, and clears it once it falls inside the
     * dead band. It then eases each drawn offset towards its target.
     */
    public final void animate() {
        if (opaqueGuard != opaqueGuard) {
            int __scVerify = opaqueGuard;
        }
        // Fling: move the target by the decaying velocity and clamp it to the scroll range
        if (velocity != 0 && !dragging) {
            if (vertical) {
                targetY += velocity / intConstants[10];
                if (targetY < 0) {
                    targetY = intConstants[2];
                } else if (targetY > maxY) {
                    targetY = maxY;
                } else {
                    // The offset jumps straight to the target only when the target stayed inside
                    // the range; after a clamp, the easing below carries the offset there instead.
                    offsetY = targetY;
                }
            } else {
                targetX += velocity / intConstants[10];
                if (targetX < 0) {
                    targetX = intConstants[2];
                } else if (targetX > maxX) {
                    targetX = maxX;
                } else {
                    offsetX = targetX;
                }
            }
            // Multiplying before dividing keeps precision for small speeds in integer arithmetic.
            velocity = velocity * intConstants[11] / intConstants[8];
            // Speeds strictly between intConstants[12] and intConstants[10] are dropped, which
            // ends the fling instead of letting it creep.
            if (velocity < intConstants[10] && velocity > intConstants[12]) {
                velocity = intConstants[2];
            }
        }
        // Ease the visible offset towards the target in fixed point
        if (offsetX != targetX && !dragging) {
            // The gap is shifted up by intConstants[6] bits and the accumulated sum shifted down
            // by intConstants[13] bits, so each frame covers a fraction of the remaining gap. For
            // example, with shifts of 1 and 3, a 40-pixel gap adds 80 to the accumulator and moves
            // the offset 80>>3 = 10 pixels.
            deltaX = targetX - offsetX << intConstants[6];
            springX += deltaX;
            offsetX += springX >> intConstants[13];
            springX &= intConstants[14];
        }
        if (offsetY != targetY && !dragging) {
            deltaY = targetY - offsetY << intConstants[6];
            springY += deltaY;
            offsetY += springY >> intConstants[13];
            springY &= intConstants[14];
        }
    }

    /**
     * Stores the view geometry and sets the limit for the active axis as total content length
     * minus visible length. For example, 20 items of 30 pixels in a 200-high view give maxY 400.
     * Only the active axis's limit is recomputed here.
     */
    public final void configure(int itemCount, int cellSize, int originX, int originY, int viewWidth, int viewHeight,
            boolean vertical, int columns) {
        if (opaqueGuard != opaqueGuard) {
            int __scVerify = opaqueGuard;
        }
        this.originX = originX;
        this.originY = originY;
        this.cellSize = cellSize;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.vertical = vertical;
        this.columns = columns;
        if (vertical) {
            maxY = itemCount * cellSize - viewHeight;
        } else {
            maxX = itemCount * cellSize - viewWidth;
        }
        // Both limits are checked because the inactive axis can still hold a value from an earlier
        // call; a negative limit (content shorter than the view) becomes intConstants[2].
        if (maxY < 0) {
            maxY = intConstants[2];
        }
        if (maxX < 0) {
            maxX = intConstants[2];
        }
    }

    /**
     * Works like paint but takes a caller-given clip rectangle, with its height reduced by
     * intConstants[1].
     */
    public final void paintWithOffset(ScaledGraphics g, int xOff, int yOff, int w, int h) {
        if (opaqueGuard != opaqueGuard) {
            int __scVerify = opaqueGuard;
        }
        g.setClip(xOff, yOff, w, h - intConstants[1]);
        // Undoes any translation g already carries, so the scroll offset is applied from the
        // absolute origin and not stacked on an earlier call.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-offsetX, -offsetY);
    }

    /**
     * index is a pixel position on the active axis, since it is subtracted straight into a pixel
     * target. The target moves back by the view length minus one cell, divided by intConstants[6],
     * then is clamped; for example, view 200, cell 40 and a divisor of 2 turn index 300 into
     * target 220.
     */
    public final void scrollTo(int index) {
        if (opaqueGuard != opaqueGuard) {
            int __scVerify = opaqueGuard;
        }
        if (vertical) {
            targetY = index - (viewHeight - cellSize) / intConstants[6];
            if (targetY < 0) {
                targetY = intConstants[2];
            }
            if (targetY > maxY) {
                targetY = maxY;
            }
        } else {
            targetX = index - (viewWidth - cellSize) / intConstants[6];
            if (targetX < 0) {
                targetX = intConstants[2];
            }
            if (targetX > maxX) {
                targetX = maxX;
            }
        }
    }

    // Decodes an obfuscated constant string; returns "" when the trailing checksum does not match
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int __scVerify = opaqueGuard;
        }
        // The last two bytes hold a 16-bit checksum, and everything before them is payload.
        int payloadLen = encoded.length - 2;
        byte[] out = new byte[payloadLen];
        byte[] key = new byte[] {};
        for (int idx = 0; idx < payloadLen; idx++) {
            out[idx] = (byte) (((encoded[idx] & 0xFF) ^ ((idx * 13) & 0xFF) ^ (key[(idx * 7 + 3) & 0x0F] & 0xFF)) - (key[idx & 0x0F] & 0xFF) & 0xFF);
        }
        // The checksum multiplies by 31 and adds each decoded byte, masked to 16 bits, and is
        // compared with the big-endian two-byte trailer.
        int hash = 0;
        for (int idx = 0; idx < payloadLen; idx++) {
            hash = (hash * 31 + (out[idx] & 0xFF)) & 0xFFFF;
        }
        int storedHash = ((encoded[payloadLen] & 0xFF) << 8) | (encoded[payloadLen + 1] & 0xFF);
        if (hash != storedHash) {
            return "";
        }
        try {
            return new String(out, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks four chars of the decoded string into each int constant
    private static void initIntConstants() {
        if (opaqueGuard != opaqueGuard) {
            int __scVerify = opaqueGuard;
        }
        String packed = stringConstants;
        // Characters past the last full group of four are ignored; the first character of each
        // group becomes the most significant byte.
        int count = packed.length() / 4;
        intConstants = new int[count];
        for (int idx = 0; idx < count; idx++) {
            intConstants[idx] = (packed.charAt(idx * 4) << 24)
                    | (packed.charAt(idx * 4 + 1) << 16)
                    | (packed.charAt(idx * 4 + 2) << 8)
                    | packed.charAt(idx * 4 + 3);
        }
    }

    /**
     * Handles one frame of TouchInput on the active axis. A press inside the view starts a drag,
     * and each later held frame moves target and offset by the pointer change. An unmoved hold
     * selects the cell under the pointer. On release, a short tap selects, a long-press pick is
     * confirmed, or recent movement launches a fling. Returns a fresh ScrollResult with the
     * selection, whether it was confirmed this frame, and whether dragging continues.
     */
    public final ScrollResult update() {
        if (opaqueGuard != opaqueGuard) {
            int __scVerify = opaqueGuard;
        }
        if (vertical) {
            PageScroller scroller = this;
            int ox = originX;
            int oy = originY;
            int ww = viewWidth;
            int wh = viewHeight;
            if (TouchInput.pointerDown) {
                // Only a press starting inside the view begins a drag. Filling every history slot
                // with the press point makes the first delta and any early fling sum measure only
                // movement since the press.
                if (!dragging && TouchInput.isPointerIn(ox, oy, ww, wh)) {
                    for (int idx = intConstants[2]; idx < scroller.history.length; idx++) {
                        scroller.history[idx] = TouchInput.pointerY;
                    }
                    scroller.pointerStart = TouchInput.pointerY;
                    scroller.dragging = intConstants[1] != 0;
                    scroller.selected = intConstants[3];
                    scroller.locked = scroller.velocity != 0 ? (intConstants[1] & 1) != 0 : (intConstants[2] & 1) != 0;
                    scroller.velocity = intConstants[2];
                } else if (dragging) {
                    idleTicks += intConstants[1];
                    // Long press: the hold has lasted past intConstants[4] frames with the pointer
                    // exactly where it started. Overwriting pointerStart makes the equality fail
                    // afterwards, so the pick happens once.
                    if (idleTicks > intConstants[4] && pointerStart == TouchInput.pointerY && !locked) {
                        pointerStart = intConstants[5];
                        if (columns > intConstants[1]) {
                            // Grid hit test in content space. For example, with cell 40, 3
                            // columns, targetY 100, targetX 0, and the pointer 30 below and 90
                            // right of the origin, row is 130/40 = 3, col is 90/40 = 2 and the
                            // index is 11.
                            int row = (targetY + TouchInput.pointerY - oy) / cellSize;
                            int col = (targetX + TouchInput.pointerX - ox) / cellSize;
                            selected = row * columns + col;
                        } else {
                            selected = (targetY + TouchInput.pointerY - oy) / cellSize;
                        }
                    }
                    // Movement since the previous frame; any movement cancels a pending pick, so a
                    // drag never ends as a selection.
                    int delta = TouchInput.pointerY - this.history[intConstants[2]];
                    if (delta != 0) {
                        if (selected != intConstants[3]) {
                            selected = intConstants[3];
                        }
                    }
                    for (int idx = this.history.length - intConstants[1]; idx > 0; idx--) {
                        scroller.history[idx] = scroller.history[idx - intConstants[1]];
                    }
                    scroller.history[intConstants[2]] = TouchInput.pointerY;
                    // The target moves opposite to the finger and is clamped, while the drawn
                    // offset follows unclamped, so content can be pulled past either end.
                    scroller.targetY -= delta;
                    if (scroller.targetY < 0) {
                        scroller.targetY = intConstants[2];
                    }
                    if (scroller.targetY > scroller.maxY) {
                        scroller.targetY = scroller.maxY;
                    }
                    // Past an end, the move is divided by intConstants[6] to resist more
                    // overscroll; the test uses the offset from before this frame's move.
                    if (scroller.offsetY < 0 || scroller.offsetY > scroller.maxY) {
                        delta /= intConstants[6];
                    }
                    scroller.offsetY -= delta;
                }
            }
            // sticky becomes intConstants[1] only on the branches where release confirms a
            // selection.
            int sticky = intConstants[2];
            if (TouchInput.pointerReleased && scroller.dragging) {
                int span = TouchInput.pointerY - scroller.history[intConstants[2]];
                TouchInput.pointerReleased = intConstants[2] != 0;
                // Tap: both the last-frame move and the total move since the press stay below
                // intConstants[7]. The tap stops all motion, freezes the target at the drawn
                // offset and selects the cell under the pointer.
                if (TrigMath.abs(span) < intConstants[7]
                        && TrigMath.abs(TouchInput.pointerY - scroller.pointerStart) < intConstants[7]
                        && !scroller.locked) {
                    scroller.velocity = intConstants[2];
                    scroller.targetY = scroller.offsetY;
                    scroller.pointerStart = intConstants[5];
                    if (scroller.columns > intConstants[1]) {
                        int row = (scroller.targetY + TouchInput.pointerY - oy) / scroller.cellSize;
                        int col = (scroller.targetX + TouchInput.pointerX - ox) / scroller.cellSize;
                        scroller.selected = row * scroller.columns + col;
                    } else {
                        scroller.selected = (scroller.targetY + TouchInput.pointerY - oy) / scroller.cellSize;
                    }
                    scroller.idleTicks = intConstants[2];
                    sticky = intConstants[1];
                } else if (scroller.selected != intConstants[3] && scroller.idleTicks > intConstants[4]) {
                    // A long press already picked a cell during the hold, so release only confirms
                    // it.
                    scroller.idleTicks = intConstants[2];
                    sticky = intConstants[1];
                } else if (scroller.selected == intConstants[3] && !scroller.locked) {
                    // With no selection, an overshot offset snaps its target back to the nearest
                    // end; otherwise the finger's recent motion becomes a fling.
                    if (scroller.offsetY < 0) {
                        scroller.targetY = intConstants[2];
                    } else if (scroller.offsetY > scroller.maxY) {
                        scroller.targetY = scroller.maxY;
                    } else {
                        // The terms telescope to pointer minus the older history sample. For
                        // example, samples 110 (newest) and 100 (older) with release at 145 give
                        // 35 + 10 = 45, then the span is clamped between intConstants[9] and
                        // intConstants[8].
                        span = TouchInput.pointerY - scroller.history[intConstants[2]]
                                + (scroller.history[intConstants[2]] - scroller.history[intConstants[1]])
                                + (scroller.history[intConstants[1]] - scroller.history[intConstants[6]]);
                        int cap = intConstants[8];
                        if (span > cap) {
                            span = cap;
                        } else if (span < intConstants[9]) {
                            span = intConstants[9];
                        }
                        // Negated to match targetY -= delta during the drag, so content keeps
                        // moving the way it was dragged.
                        scroller.velocity = -span * intConstants[10];
                    }
                }
                scroller.dragging = intConstants[2] != 0;
                scroller.idleTicks = intConstants[2];
                TouchInput.pointerReleased = intConstants[2] != 0;
            }
            ScrollResult result = new ScrollResult();
            // offset carries the selected cell index, not a scroll position.
            result.offset = scroller.selected;
            result.sticky = (sticky & 1) != 0;
            result.dragging = scroller.dragging;
            return result;
        } else {
            // The same state machine on the x axis, except that taps and long presses pick a
            // column index only and ignore columns.
            PageScroller scroller = this;
            int ox = originX;
            int oy = originY;
            int ww = viewWidth;
            int wh = viewHeight;
            if (TouchInput.pointerDown) {
                if (!dragging && TouchInput.isPointerIn(ox, oy, ww, wh)) {
                    for (int idx = intConstants[2]; idx < scroller.history.length; idx++) {
                        scroller.history[idx] = TouchInput.pointerX;
                    }
                    scroller.pointerStart = TouchInput.pointerX;
                    scroller.dragging = intConstants[1] != 0;
                    scroller.selected = intConstants[3];
                    scroller.locked = scroller.velocity != 0 ? (intConstants[1] & 1) != 0 : (intConstants[2] & 1) != 0;
                    scroller.velocity = intConstants[2];
                } else if (dragging) {
                    idleTicks += intConstants[1];
                    if (idleTicks > intConstants[4] && pointerStart == TouchInput.pointerX && !locked) {
                        pointerStart = intConstants[5];
                        selected = (targetX + TouchInput.pointerX - ox) / cellSize;
                    }
                    int delta = TouchInput.pointerX - this.history[intConstants[2]];
                    if (delta != 0) {
                        if (selected != intConstants[3]) {
                            selected = intConstants[3];
                        }
                    }
                    for (int idx = this.history.length - intConstants[1]; idx > 0; idx--) {
                        scroller.history[idx] = scroller.history[idx - intConstants[1]];
                    }
                    scroller.history[intConstants[2]] = TouchInput.pointerX;
                    scroller.targetX -= delta;
                    if (scroller.targetX < 0) {
                        scroller.targetX = intConstants[2];
                    }
                    if (scroller.targetX > scroller.maxX) {
                        scroller.targetX = scroller.maxX;
                    }
                    if (scroller.offsetX < 0 || scroller.offsetX > scroller.maxX) {
                        delta /= intConstants[6];
                    }
                    scroller.offsetX -= delta;
                }
            }
            int sticky = intConstants[2];
            if (TouchInput.pointerReleased && scroller.dragging) {
                int span = TouchInput.pointerX - scroller.history[intConstants[2]];
                TouchInput.pointerReleased = intConstants[2] != 0;
                if (TrigMath.abs(span) < intConstants[7]
                        && TrigMath.abs(TouchInput.pointerX - scroller.pointerStart) < intConstants[7]
                        && !scroller.locked) {
                    scroller.velocity = intConstants[2];
                    scroller.targetX = scroller.offsetX;
                    scroller.pointerStart = intConstants[5];
                    scroller.selected = (scroller.targetX + TouchInput.pointerX - ox) / scroller.cellSize;
                    scroller.idleTicks = intConstants[2];
                    sticky = intConstants[1];
                } else if (scroller.selected != intConstants[3] && scroller.idleTicks > intConstants[4]) {
                    scroller.idleTicks = intConstants[2];
                    sticky = intConstants[1];
                } else if (scroller.selected == intConstants[3] && !scroller.locked) {
                    if (scroller.offsetX < 0) {
                        scroller.targetX = intConstants[2];
                    } else if (scroller.offsetX > scroller.maxX) {
                        scroller.targetX = scroller.maxX;
                    } else {
                        span = TouchInput.pointerX - scroller.history[intConstants[2]]
                                + (scroller.history[intConstants[2]] - scroller.history[intConstants[1]])
                                + (scroller.history[intConstants[1]] - scroller.history[intConstants[6]]);
                        int cap = intConstants[8];
                        if (span > cap) {
                            span = cap;
                        } else if (span < intConstants[9]) {
                            span = intConstants[9];
                        }
                        scroller.velocity = -span * intConstants[10];
                    }
                }
                scroller.dragging = intConstants[2] != 0;
                scroller.idleTicks = intConstants[2];
                TouchInput.pointerReleased = intConstants[2] != 0;
            }
            ScrollResult result = new ScrollResult();
            result.offset = scroller.selected;
            result.sticky = (sticky & 1) != 0;
            result.dragging = scroller.dragging;
            return result;
        }
    }

    /**
     * Clips to the view rectangle, with the height reduced by intConstants[1], and translates g by
     * minus the offset, so cells drawn at content coordinates appear scrolled. g stays clipped and
     * shifted until the caller resets it.
     */
    public final void paint(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int __scVerify = opaqueGuard;
        }
        g.setClip(originX, originY, viewWidth, viewHeight - intConstants[1]);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-offsetX, -offsetY);
    }

    private static void initStringConstants() {
        if (opaqueGuard != opaqueGuard) {
            int __scVerify = opaqueGuard;
        }
        stringConstants = decodeString(new byte[] {});
    }

    /**
     * Sets offsets, targets, spring state, limits and view size to intConstants[2]. Velocity, drag
     * state, selection, history, origin, cell size and axis are left as they are, so configure is
     * needed again before the view can scroll.
     */
    public final void reset() {
        if (opaqueGuard != opaqueGuard) {
            int __scVerify = opaqueGuard;
        }
        targetX = intConstants[2];
        targetY = intConstants[2];
        offsetX = intConstants[2];
        offsetY = intConstants[2];
        deltaX = intConstants[2];
        deltaY = intConstants[2];
        springX = intConstants[2];
        springY = intConstants[2];
        maxX = intConstants[2];
        maxY = intConstants[2];
        viewWidth = intConstants[2];
        viewHeight = intConstants[2];
    }
}
