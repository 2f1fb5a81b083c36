/*
 * Drives touch scrolling of one panel along one axis. configure sets the panel rectangle, item
 * size and scroll limits. Each frame, advanceFrame reads the pointer statics on GameScreen to
 * start a press, drag, or handle a release, which either reports an item index or starts a fling,
 * and it returns the outcome as a new ScrollState. animate then advances any fling and eases
 * currentH/V toward targetH/V, and paint or paintRegion apply those offsets to a ScaledGraphics.
 * Every constant is read from the tuning table built once in the static initializer.
 */
package unnamed;

// Touch-scroll controller for a list or grid panel. It handles dragging,
// flinging, easing toward the target offset and tap-to-select, along the axis
// chosen by the vertical flag.
public final class Scroller {
    public static Scroller shared;

    // targetH/V are the positions the controller eases toward each frame.
    // currentH/V are the pixel offsets actually used while painting.
    // velH/V and accH/V preserve the fractional scroll smoothing behaviour.
    private int targetH;
    private int targetV;
    public int currentH;
    public int currentV;
    private int velH;
    private int velV;
    private int accH;
    private int accV;

    // Recent pointer positions on the scroll axis, newest first.
    private int[] history = new int[tuning[0]];

    // maxH/V are the scroll limits. originX/Y and extentX/Y describe the
    // visible panel, cellSize is the size of one item and gridCols the number
    // of columns when the items form a grid.
    private int maxH;
    private int maxV;
    public int extentX;
    public int extentY;
    public int originX;
    public int originY;
    public int cellSize;
    private boolean vertical;
    private int gridCols;

    // Touch gesture state: press position, frames held, fling velocity,
    // selected item, and whether the press stopped a running fling.
    private int lastSample;
    private int idleCount;
    private int velocity;
    private int snapTarget;
    private boolean active;
    private boolean locked;

    /**
     * Filled once by the static block; every constant in the class is read by index from here, so
     * an index past its length throws ArrayIndexOutOfBoundsException.
     */
    private static int[] tuning;
    private static String configText;

    static {
        // initConfig must run first, because initTuningTable builds the table from configText.
        initConfig();
        initTuningTable();
    }

    public Scroller() {
        // Only a default; configure overwrites the axis flag.
        this.vertical = tuning[1] != 0;
    }

    public final void animate() {
        // Applies the fling velocity while no touch is held, then eases the
        // painted offsets toward their targets.
        if (this.velocity != 0 && !this.active) {
            // The fling moves the target by velocity / tuning[10] per frame. The painted offset
            // jumps with it only while the target stays inside 0..maxV. Otherwise the target is
            // pinned and the easing below brings currentV to it.
            if (this.vertical) {
                this.targetV += this.velocity / tuning[10];
                if (this.targetV < 0) {
                    this.targetV = tuning[2];
                } else if (this.targetV > this.maxV) {
                    this.targetV = this.maxV;
                } else {
                    this.currentV = this.targetV;
                }
            } else {
                this.targetH += this.velocity / tuning[10];
                if (this.targetH < 0) {
                    this.targetH = tuning[2];
                } else if (this.targetH > this.maxH) {
                    this.targetH = this.maxH;
                } else {
                    this.currentH = this.targetH;
                }
            }
            // Friction: the multiply runs before the division, so small velocities are not
            // truncated by integer division before scaling.
            this.velocity = this.velocity * tuning[11] / tuning[8];
            // Velocities strictly between tuning[12] and tuning[10] are replaced with tuning[2].
            if (this.velocity < tuning[10] && this.velocity > tuning[12]) {
                this.velocity = tuning[2];
            }
        }
        // Fixed-point easing: the gap is shifted left by tuning[6] and added to accH. The whole
        // part (accH >> tuning[13]) moves the offset, and masking with tuning[14] keeps the
        // remainder for the next frame, so fractional steps accumulate instead of being lost. It
        // is skipped while a touch is held, because dragging moves currentH directly.
        if (this.currentH != this.targetH && !this.active) {
            this.velH = this.targetH - this.currentH << tuning[6];
            this.accH += this.velH;
            this.currentH += this.accH >> tuning[13];
            this.accH &= tuning[14];
        }
        // Same easing on the other axis, with its own accumulator so the two remainders stay
        // separate.
        if (this.currentV != this.targetV && !this.active) {
            this.velV = this.targetV - this.currentV << tuning[6];
            this.accV += this.velV;
            this.currentV += this.accV >> tuning[13];
            this.accV &= tuning[14];
        }
    }

    /**
     * Both branches assign the same values, so the axis does not matter. originX/Y, cellSize,
     * gridCols and the gesture fields are left as they were, so configure is still needed before
     * advanceFrame divides by cellSize.
     */
    public final void reset() {
        // Reset pan offsets, absolute targets and cached extents.
        if (this.vertical) {
            this.targetH = tuning[2];
            this.targetV = tuning[2];
            this.currentH = tuning[2];
            this.currentV = tuning[2];
            this.velH = tuning[2];
            this.velV = tuning[2];
            this.accH = tuning[2];
            this.accV = tuning[2];
        } else {
            this.targetH = tuning[2];
            this.targetV = tuning[2];
            this.currentH = tuning[2];
            this.currentV = tuning[2];
            this.velH = tuning[2];
            this.velV = tuning[2];
            this.accH = tuning[2];
            this.accV = tuning[2];
        }
        this.maxH = tuning[2];
        this.maxV = tuning[2];
        this.extentX = tuning[2];
        this.extentY = tuning[2];
    }

    /**
     * Only the limit for the chosen axis is recomputed. For example, 20 items of 30 px in a 200 px
     * tall vertical panel give maxV = 600 - 200 = 400. The other limit keeps its previous value.
     */
    public final void configure(int itemCount, int itemSize, int x, int y, int width, int height, boolean vertical, int columns) {
        // Populate the controller for the current panel. vertical selects the
        // scroll axis and itemCount/itemSize are converted into the scroll
        // range right away.
        if (vertical) {
            this.originX = x;
            this.originY = y;
            this.cellSize = itemSize;
            this.extentX = width;
            this.extentY = height;
            this.vertical = vertical;
            this.gridCols = columns;
            this.maxV = itemCount * itemSize - height;
        } else {
            this.originX = x;
            this.originY = y;
            this.cellSize = itemSize;
            this.extentX = width;
            this.extentY = height;
            this.vertical = vertical;
            this.gridCols = columns;
            this.maxH = itemCount * itemSize - width;
        }
        // A list shorter than the panel gives a negative limit, which is replaced with tuning[2].
        if (this.maxV < 0) {
            this.maxV = tuning[2];
        }
        if (this.maxH < 0) {
            this.maxH = tuning[2];
        }
    }

    /**
     * Uses the caller's rectangle instead of the configured panel, and trims tuning[1] from the
     * clip height like paint does.
     */
    public final void paintRegion(unnamed.ScaledGraphics graphics, int x, int y, int width, int height) {
        // Clips to the given area and translates by the current scroll offset.
        graphics.setClip(x, y, width, height - tuning[1]);
        // Translates by the negated offsets the graphics reports, then by the scroll offsets, so
        // content drawn in panel coordinates appears shifted by currentH/V.
        graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
        graphics.translate(-this.currentH, -this.currentV);
    }

    /**
     * position is a pixel offset along the axis, not an item index. The target is placed (extent -
     * cellSize) / tuning[6] before it and clamped to the limits. Only the target changes, so
     * animate eases the view into place.
     */
    public final void scrollTo(int position) {
        // Scrolls so that the item at the given position sits in the middle
        // of the panel.
        if (this.vertical) {
            this.targetV = position - (this.extentY - this.cellSize) / tuning[6];
            if (this.targetV < 0) {
                this.targetV = tuning[2];
            }
            if (this.targetV > this.maxV) {
                this.targetV = this.maxV;
            }
        } else {
            this.targetH = position - (this.extentX - this.cellSize) / tuning[6];
            if (this.targetH < 0) {
                this.targetH = tuning[2];
            }
            if (this.targetH > this.maxH) {
                this.targetH = this.maxH;
            }
        }
    }

    // Clips to the panel and translates by the current scroll offset.
    public final void paint(unnamed.ScaledGraphics graphics) {
        // Both branches issue the same translate, so the axis flag does not change the painted
        // offset.
        graphics.setClip(this.originX, this.originY, this.extentX, this.extentY - tuning[1]);
        graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
        if (this.vertical) {
            graphics.translate(-this.currentH, -this.currentV);
        } else {
            graphics.translate(-this.currentH, -this.currentV);
        }
    }

    /**
     * Call once per frame after configure. It clears GameScreen.pointerHeld itself, so each
     * release is processed only once. The two halves mirror each other, except that only the
     * vertical half maps a tap to a grid cell.
     */
    public final ScrollState advanceFrame() {
        // Per-frame touch handling: starting a press, dragging, and on release
        // either selecting the tapped item or starting a fling from the recent
        // pointer history.
        if (this.vertical) {
            int left = this.originX;
            int top = this.originY;
            int width = this.extentX;
            int height = this.extentY;
            if (GameScreen.pointerDown) {
                // A press that starts outside the panel never arms the gesture, but once armed,
                // the drag keeps tracking even after the pointer leaves the box.
                if (this.active || !GameScreen.isPointerInBox(left, top, width, height)) {
                    if (!this.active) {
                        // The touch is outside the panel and no drag is in
                        // progress; nothing to do.
                    } else {
                        // idleCount counts frames held. Past tuning[4], with the pointer still at
                        // lastSample and no fling interrupted, the item under the pointer becomes
                        // a pending long-press selection. lastSample is then overwritten with
                        // tuning[5] so later frames no longer compare against the press point.
                        this.idleCount += tuning[1];
                        if (this.idleCount > tuning[4] && this.lastSample == GameScreen.pointerY && !this.locked) {
                            this.lastSample = tuning[5];
                            if (this.gridCols > tuning[1]) {
                                // Row comes from the vertical content position and column from the
                                // horizontal one. For example, targetV 100 with the pointer 50
                                // below top and cellSize 30 gives row 5; with 4 columns and column
                                // 2 the index is 22. A zero cellSize throws ArithmeticException.
                                int row = (this.targetV + GameScreen.pointerY - top) / this.cellSize;
                                int column = (this.targetH + GameScreen.pointerX - left) / this.cellSize;
                                this.snapTarget = row * this.gridCols + column;
                            } else {
                                this.snapTarget = (this.targetV + GameScreen.pointerY - top) / this.cellSize;
                            }
                        }
                        int delta;
                        // Any movement since the previous frame cancels a pending long-press
                        // selection by resetting snapTarget to tuning[3].
                        if ((delta = GameScreen.pointerY - this.history[tuning[2]]) != 0 && this.snapTarget != tuning[3]) {
                            this.snapTarget = tuning[3];
                        }
                        // Shifts every sample one slot toward the end, dropping the oldest, before
                        // the newest position is stored.
                        int slot = this.history.length - tuning[1];
                        while (slot > 0) {
                            this.history[slot] = this.history[slot - tuning[1]];
                            --slot;
                        }
                        this.history[tuning[2]] = GameScreen.pointerY;
                        // The target follows the finger but stays clamped to 0..maxV. currentV
                        // moves unclamped, so the content can be pulled past either end, and there
                        // each step is divided by tuning[6] to resist.
                        this.targetV -= delta;
                        if (this.targetV < 0) {
                            this.targetV = tuning[2];
                        }
                        if (this.targetV > this.maxV) {
                            this.targetV = this.maxV;
                        }
                        if (this.currentV < 0 || this.currentV > this.maxV) {
                            delta /= tuning[6];
                        }
                        this.currentV -= delta;
                    }
                } else {
                    // Fresh press: clear the rolling history and arm the state.
                    int slot = tuning[2];
                    // Every slot gets the press position, so the first fling estimate measures
                    // only real movement.
                    while (slot < this.history.length) {
                        this.history[slot] = GameScreen.pointerY;
                        ++slot;
                    }
                    this.lastSample = GameScreen.pointerY;
                    this.active = tuning[1] != 0;
                    this.snapTarget = tuning[3];
                    // locked records whether the press caught a running fling. Such a press never
                    // produces a tap, a long press or a new fling.
                    this.locked = this.velocity != 0 ? (tuning[1] & 1) != 0 : (tuning[2] & 1) != 0;
                    this.velocity = tuning[2];
                }
            }
            int selected = tuning[2];
            // Runs once per gesture: it needs an armed drag, and pointerHeld is cleared here.
            if (GameScreen.pointerHeld && this.active) {
                int moved = GameScreen.pointerY - this.history[tuning[2]];
                GameScreen.pointerHeld = tuning[2] != 0;
                // A tap is a release within tuning[7] of both the latest sample and lastSample. It
                // freezes scrolling at the painted offset and reports the item under the pointer.
                if (TrigUtil.absValue(moved) < tuning[7] && TrigUtil.absValue(GameScreen.pointerY - this.lastSample) < tuning[7] && !this.locked) {
                    this.velocity = tuning[2];
                    this.targetV = this.currentV;
                    this.lastSample = tuning[5];
                    if (this.gridCols > tuning[1]) {
                        int row = (this.targetV + GameScreen.pointerY - top) / this.cellSize;
                        int column = (this.targetH + GameScreen.pointerX - left) / this.cellSize;
                        this.snapTarget = row * this.gridCols + column;
                    } else {
                        this.snapTarget = (this.targetV + GameScreen.pointerY - top) / this.cellSize;
                    }
                    this.idleCount = tuning[2];
                    selected = tuning[1];
                } else if (this.snapTarget != tuning[3] && this.idleCount > tuning[4]) {
                    this.idleCount = tuning[2];
                    selected = tuning[1];
                } else if (this.snapTarget == tuning[3] && !this.locked) {
                    // Released past an end: the target goes back to the limit and animate eases
                    // currentV home.
                    if (this.currentV < 0) {
                        this.targetV = tuning[2];
                    } else if (this.currentV > this.maxV) {
                        this.targetV = this.maxV;
                    } else {
                        // The three steps telescope to pointerY minus history[tuning[6]]; for
                        // example, pointer 140 against an older sample of 100 gives 40. It is
                        // clamped to tuning[9]..tuning[8] and negated like the drag delta, so the
                        // fling continues the finger's direction.
                        int travel = GameScreen.pointerY - this.history[tuning[2]];
                        travel += this.history[tuning[2]] - this.history[tuning[1]];
                        travel += this.history[tuning[1]] - this.history[tuning[6]];
                        int clamped;
                        if (travel > tuning[8]) {
                            clamped = tuning[8];
                        } else if (travel < tuning[9]) {
                            clamped = tuning[9];
                        } else {
                            clamped = travel;
                        }
                        this.velocity = -clamped * tuning[10];
                    }
                }
                // The gesture ends on every release, whichever branch ran.
                this.active = tuning[2] != 0;
                this.idleCount = tuning[2];
                GameScreen.pointerHeld = tuning[2] != 0;
            }
            // A new ScrollState every frame. index carries snapTarget even when nothing was
            // selected, so flipped is what tells a selection happened.
            ScrollState state;
            (state = new ScrollState()).index = this.snapTarget;
            state.flipped = (selected & 1) != 0;
            state.active = this.active;
            return state;
        }
        // Horizontal axis: the same gesture logic on pointerX and targetH/currentH. Taps always
        // map to a single row of items, with no grid lookup.
        int left = this.originX;
        int top = this.originY;
        int width = this.extentX;
        int height = this.extentY;
        if (GameScreen.pointerDown) {
            if (this.active || !GameScreen.isPointerInBox(left, top, width, height)) {
                if (!this.active) {
                    // The touch is outside the panel and no drag is in progress.
                } else {
                    this.idleCount += tuning[1];
                    if (this.idleCount > tuning[4] && this.lastSample == GameScreen.pointerX && !this.locked) {
                        this.lastSample = tuning[5];
                        // Item index along the row; for example, targetH 60 with the pointer 75
                        // right of left and cellSize 45 gives (60+75)/45 = 3.
                        this.snapTarget = (this.targetH + GameScreen.pointerX - left) / this.cellSize;
                    }
                    int delta;
                    if ((delta = GameScreen.pointerX - this.history[tuning[2]]) != 0 && this.snapTarget != tuning[3]) {
                        this.snapTarget = tuning[3];
                    }
                    int slot = this.history.length - tuning[1];
                    while (slot > 0) {
                        this.history[slot] = this.history[slot - tuning[1]];
                        --slot;
                    }
                    this.history[tuning[2]] = GameScreen.pointerX;
                    this.targetH -= delta;
                    if (this.targetH < 0) {
                        this.targetH = tuning[2];
                    }
                    if (this.targetH > this.maxH) {
                        this.targetH = this.maxH;
                    }
                    if (this.currentH < 0 || this.currentH > this.maxH) {
                        // Rubber-band resistance while the painted offset is past either end.
                        delta /= tuning[6];
                    }
                    this.currentH -= delta;
                }
            } else {
                int slot = tuning[2];
                while (slot < this.history.length) {
                    this.history[slot] = GameScreen.pointerX;
                    ++slot;
                }
                this.lastSample = GameScreen.pointerX;
                this.active = tuning[1] != 0;
                this.snapTarget = tuning[3];
                this.locked = this.velocity != 0 ? (tuning[1] & 1) != 0 : (tuning[2] & 1) != 0;
                this.velocity = tuning[2];
            }
        }
        int selected = tuning[2];
        if (GameScreen.pointerHeld && this.active) {
            int moved = GameScreen.pointerX - this.history[tuning[2]];
            GameScreen.pointerHeld = tuning[2] != 0;
            if (TrigUtil.absValue(moved) < tuning[7] && TrigUtil.absValue(GameScreen.pointerX - this.lastSample) < tuning[7] && !this.locked) {
                this.velocity = tuning[2];
                this.targetH = this.currentH;
                this.lastSample = tuning[5];
                // The tap position is converted with targetH just set to currentH, so the index
                // matches what is on screen.
                this.snapTarget = (this.targetH + GameScreen.pointerX - left) / this.cellSize;
                this.idleCount = tuning[2];
                selected = tuning[1];
            } else if (this.snapTarget != tuning[3] && this.idleCount > tuning[4]) {
                this.idleCount = tuning[2];
                selected = tuning[1];
            } else if (this.snapTarget == tuning[3] && !this.locked) {
                if (this.currentH < 0) {
                    this.targetH = tuning[2];
                } else if (this.currentH > this.maxH) {
                    this.targetH = this.maxH;
                } else {
                    // Same telescoping estimate as the vertical half: pointerX minus the oldest
                    // sample used, then clamped and scaled by tuning[10].
                    int travel = GameScreen.pointerX - this.history[tuning[2]];
                    travel += this.history[tuning[2]] - this.history[tuning[1]];
                    travel += this.history[tuning[1]] - this.history[tuning[6]];
                    int clamped;
                    if (travel > tuning[8]) {
                        clamped = tuning[8];
                    } else if (travel < tuning[9]) {
                        clamped = tuning[9];
                    } else {
                        clamped = travel;
                    }
                    this.velocity = -clamped * tuning[10];
                }
            }
            this.active = tuning[2] != 0;
            this.idleCount = tuning[2];
            GameScreen.pointerHeld = tuning[2] != 0;
        }
        ScrollState state;
        (state = new ScrollState()).index = this.snapTarget;
        state.flipped = (selected & 1) != 0;
        state.active = this.active;
        return state;
    }

    /**
     * Each output byte is the input byte XORed with (i*13 & 0xFF) and the mask byte at (i*7+3) &
     * 0xF, minus the mask byte at i & 0xF. The last two input bytes hold a big-endian 16-bit
     * checksum of the output, computed as h = h*31 + b mod 65536.
     */
    private static String decodeString(byte[] array) {
        // Decodes a checksummed string literal; returns "" if the checksum
        // does not match.
        int n = array.length - 2;
        byte[] array2 = new byte[n];
        byte[] array3 = new byte[]{};
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte) (((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ ((int) array3[i * 7 + 3 & 0xF] & 0xFF)) - ((int) array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            // The catch exists because this String constructor declares
            // UnsupportedEncodingException.
            return new String(array2, 0, n, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initConfig() {
        configText = decodeString(new byte[]{});
    }

    private static void initTuningTable() {
        // Reconstruct the packed four-lane config words consumed as tuning[].
        String s = configText;
        // Each entry packs four consecutive chars, first char in the top byte. Trailing chars that
        // do not fill a group are dropped, and chars above 0xFF spill into the next lane because
        // they are ORed unmasked.
        int n = s.length() / 4;
        tuning = new int[n];
        for (int i = 0; i < n; ++i) {
            tuning[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

}
