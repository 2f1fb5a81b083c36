/*
 * Tracks a scrollable view's rectangle and its scroll offset along one axis. It turns pointer
 * drags, read from the shared Game fields, into a target offset and eases the drawn offset towards
 * that target. configure sets the geometry and the maximum offsets. pollState follows the pointer
 * and reports a chosen item index. update advances any fling and the spring. render and drawAt
 * then clip and translate a ScaledGraphics by the drawn offset. Every tuning number comes from a
 * table unpacked in the static initializer, so that must finish before any instance is built.
 */
package app.strings;

public final class ScrollPhysics {
    private static int opaqueGuard;
    public int viewX;
    public int viewY;
    public int viewWidth;
    public int viewHeight;
    public int itemSize;
    private int columns;
    /**
     * Drawn offsets: during a drag they can pass outside zero to the maximum, while the targets
     * are always clamped back into range.
     */
    public int horizPos;
    public int vertPos;
    private int horizTarget;
    private int vertTarget;
    private int horizSpring;
    private int vertSpring;
    private int horizVelocity;
    private int vertVelocity;
    /**
     * Chooses which axis pollState, update and centerOn work on; the other axis's fields are left
     * unchanged.
     */
    private boolean vertical;
    private int horizMax;
    private int vertMax;
    /**
     * Index of the chosen item; the table entry at index 3 is compared against it as the marker
     * for no selection.
     */
    private int focusIndex;
    /**
     * Recent pointer coordinates along the active axis; each move shifts every entry one slot
     * towards the end before the newest is stored.
     */
    private int[] history;
    private boolean pressed;
    /**
     * Set when a press interrupts a running fling, so that press can neither select an item nor
     * start a new fling.
     */
    private boolean locked;
    /**
     * Counts pollState calls while pressed; once the count passes table entry 4, a motionless
     * press selects the item under the pointer.
     */
    private int idleTicks;
    /**
     * Pointer coordinate at press time; it is overwritten from table entry 5 once a selection is
     * made, so the long-press test cannot fire again for that press.
     */
    private int anchor;
    private int flingVelocity;
    public static ScrollPhysics current;
	private static int[] constants;
	private static String encodedConstants;

    /**
     * The history length comes from table entry 0, and the default axis comes from entry 1.
     */
    public ScrollPhysics() {
        history = new int[constants[0x0]];
        vertical = constants[0x1] != 0;
    }

    /**
     * Expects one call per tick, and does nothing while the pointer is pressed, so a drag alone
     * controls the position.
     */
    public final void update() {
        int guard = opaqueGuard;
        if (flingVelocity != 0 && !pressed) {
            if (vertical) {
                // The fling moves the target by the velocity divided by entry 0xA, which reverses
                // the scaling pollState applied when it stored the velocity.
                vertTarget += flingVelocity / constants[0xA];
                if (vertTarget < 0) {
                    vertTarget = constants[0x2];
                } else if (vertTarget > vertMax) {
                    vertTarget = vertMax;
                } else {
                    // The position jumps with the target only while it stays in range; a clamped
                    // target is left for the spring below to ease towards.
                    vertPos = vertTarget;
                }
            } else {
                horizTarget += flingVelocity / constants[0xA];
                if (horizTarget < 0) {
                    horizTarget = constants[0x2];
                } else if (horizTarget > horizMax) {
                    horizTarget = horizMax;
                } else {
                    horizPos = horizTarget;
                }
            }
            // Each tick the velocity is multiplied by the ratio of entries 0xB and 0x8, and it is
            // zeroed once it falls strictly between entries 0xC and 0xA.
            flingVelocity = flingVelocity * constants[0xB] / constants[0x8];
            if (flingVelocity < constants[0xA] && flingVelocity > constants[0xC]) {
                flingVelocity = constants[0x2];
            }
        }
        // Fixed-point spring easing the drawn position towards the target
        if (horizPos != horizTarget && !pressed) {
            // The gap is scaled up by a shift and added into the velocity, and the position moves
            // by the velocity shifted back down. Masking with entry 0xE keeps only those bits of
            // the velocity as carry for the next tick.
            horizSpring = (horizTarget - horizPos) << constants[0x6];
            horizVelocity += horizSpring;
            horizPos += horizVelocity >> constants[0xD];
            horizVelocity &= constants[0xE];
        }
        if (vertPos != vertTarget && !pressed) {
            vertSpring = (vertTarget - vertPos) << constants[0x6];
            vertVelocity += vertSpring;
            vertPos += vertVelocity >> constants[0xD];
            vertVelocity &= constants[0xE];
        }
    }

    /**
     * Stores the geometry but does not touch positions or targets. Only the chosen axis's maximum
     * is recomputed, and the other keeps its earlier value.
     */
    public final void configure(int count, int size, int left, int top, int width, int height, boolean isVertical, int columnCount) {
        ScrollPhysics scrollPhysics = this;
        int guard = opaqueGuard;
        scrollPhysics.viewX = left;
        scrollPhysics.viewY = top;
        scrollPhysics.itemSize = size;
        scrollPhysics.viewWidth = width;
        scrollPhysics.viewHeight = height;
        scrollPhysics.vertical = isVertical;
        scrollPhysics.columns = columnCount;
        if (isVertical) {
            // Example: 10 items of size 20 in a view 150 high give vertMax 50; with height 250 the
            // result is -50, which the check below replaces with table entry 2.
            scrollPhysics.vertMax = count * size - height;
        } else {
            scrollPhysics.horizMax = count * size - width;
        }
        if (scrollPhysics.vertMax < 0) {
            scrollPhysics.vertMax = constants[0x2];
        }
        if (scrollPhysics.horizMax < 0) {
            scrollPhysics.horizMax = constants[0x2];
        }
    }

    /**
     * The first translate cancels any existing offset, so the scroll shift is applied from an
     * absolute origin. The clip height is reduced by table entry 1.
     */
    public final void render(ScaledGraphics scaledGraphics, int x, int y, int width, int height) {
        int guard = opaqueGuard;
        scaledGraphics.setClip(x, y, width, height - constants[0x1]);
        scaledGraphics.translate(-scaledGraphics.getOffsetX(), -scaledGraphics.getOffsetY());
        scaledGraphics.translate(-horizPos, -vertPos);
    }

    /**
     * Sets only the target, so the spring in update slides the view there. The item's offset is
     * placed within the view using the spare space divided by entry 6, and the result is clamped
     * into range.
     */
    public final void centerOn(int offset) {
        int guard = opaqueGuard;
        if (vertical) {
            vertTarget = offset - (viewHeight - itemSize) / constants[0x6];
            if (vertTarget < 0) {
                vertTarget = constants[0x2];
            }
            if (vertTarget > vertMax) {
                vertTarget = vertMax;
            }
        } else {
            horizTarget = offset - (viewWidth - itemSize) / constants[0x6];
            if (horizTarget < 0) {
                horizTarget = constants[0x2];
            }
            if (horizTarget > horizMax) {
                horizTarget = horizMax;
            }
        }
    }

    // Decodes an obfuscated UTF-8 string; yields "" when the trailing checksum does not match
    private static String decodeString(byte[] data) {
        // Each output byte is XORed with an index-derived term and a key byte, then reduced by a
        // second key byte. A 16-bit base-31 hash of the result is checked against the last two
        // input bytes, read big-endian. The input needs at least two bytes.
        int j;
        int i;
        int guard = opaqueGuard;
        byte[] decoded = new byte[data.length - 2];
        byte[] key = new byte[]{	};
        for (i = 0; i < decoded.length; ++i) {
            j = (data[i] & 255) ^ (i * 13 & 255) ^ (key[i * 7 + 3 & 15] & 255);
            decoded[i] = (byte)((j - (key[i & 15] & 255)) & 255);
        }
        i = 0;
        for (j = 0; j < decoded.length; ++j) {
            i = i * 31 + (decoded[j] & 255) & 65535;
        }
        int expected = (data[decoded.length] & 255) << 8 | data[decoded.length + 1] & 255;
        if (i != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, decoded.length, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    static {
        // The encoded string must be ready before initConstants reads it. If decoding yields an
        // empty string, the table has no entries at all.
        ScrollPhysics.initEncodedConstants();
        ScrollPhysics.initConstants();
    }

    // Unpacks the constant table, four chars per int
    private static void initConstants() {
        // Each char fills one byte lane of the int. Trailing chars that do not make up a full
        // group of four are ignored.
        int guard = opaqueGuard;
        String string = encodedConstants;
        constants = new int[string.length() / 4];
        for (int i = 0; i < constants.length; ++i) {
            ScrollPhysics.constants[i] = (string.charAt(i * 4) << 24) | (string.charAt(i * 4 + 1) << 16) | (string.charAt(i * 4 + 2) << 8) | string.charAt(i * 4 + 3);
        }
    }

    /**
     * Returns a fresh ScrollState on each call. The vertical branch below also handles grids,
     * while the horizontal branch treats items as a single row.
     */
    public final ScrollState pollState() {
        int top;
        int left;
        ScrollPhysics self;
        int guard = opaqueGuard;
        if (vertical) {
            self = this;
            left = viewX;
            top = viewY;
            int width = viewWidth;
            int height = viewHeight;
            if (Game.pointerDown) {
                // A press counts only if it starts inside the view. Filling the history with the
                // press point makes the first delta and the fling momentum start from it.
                if (!pressed && Game.checkPointerRegion(left, top, width, height)) {
                    for (int i = constants[0x2]; i < self.history.length; ++i) {
                        self.history[i] = Game.pointerY;
                    }
                    self.anchor = Game.pointerY;
                    pressed = constants[0x1] != 0;
                    focusIndex = constants[0x3];
                    // A press that lands while a fling is running stops the fling and locks this
                    // press.
                    locked = flingVelocity != 0 ? (constants[0x1] & 1) != 0 : (constants[0x2] & 1) != 0;
                    flingVelocity = constants[0x2];
                } else if (pressed) {
                    idleTicks += constants[0x1];
                    // The long press fires only while the pointer is still exactly at the anchor.
                    if (idleTicks > constants[0x4] && anchor == Game.pointerY && !locked) {
                        anchor = constants[0x5];
                        if (columns > constants[0x1]) {
                            // Grid example: vertTarget 40, pointerY-top 30 and itemSize 20 give
                            // row 3; horizTarget 0 and pointerX-left 45 give column 2; with 4
                            // columns the index is 3*4+2 = 14.
                            int row = (vertTarget + Game.pointerY - top) / itemSize;
                            int column = (horizTarget + Game.pointerX - left) / itemSize;
                            focusIndex = row * columns + column;
                        } else {
                            focusIndex = (vertTarget + Game.pointerY - top) / itemSize;
                        }
                    }
                    // The delta is measured from the newest sample, and any movement drops a
                    // pending selection.
                    int delta = Game.pointerY - this.history[constants[0x2]];
                    if (delta != 0 && focusIndex != constants[0x3]) {
                        focusIndex = constants[0x3];
                    }
                    int i = this.history.length - constants[0x1];
                    while (i > 0) {
                        self.history[i] = self.history[i-- - constants[0x1]];
                    }
                    self.history[constants[0x2]] = Game.pointerY;
                    // The target moves against the pointer and is clamped. The drawn position
                    // moves too, with the delta divided by entry 6 once it is already past an
                    // edge, which gives resistance there.
                    self.vertTarget -= delta;
                    if (self.vertTarget < 0) {
                        self.vertTarget = constants[0x2];
                    }
                    if (self.vertTarget > self.vertMax) {
                        self.vertTarget = self.vertMax;
                    }
                    if (self.vertPos < 0 || self.vertPos > self.vertMax) {
                        delta /= constants[0x6];
                    }
                    self.vertPos -= delta;
                }
            }
            // Its low bit becomes ScrollState.moving, which is set after a tap or a held
            // selection.
            int tapped = constants[0x2];
            if (Game.released && self.pressed) {
                int moved = Game.pointerY - self.history[constants[0x2]];
                Game.released = constants[0x2] != 0;
                // A tap needs little movement both since the last sample and since the press. It
                // freezes the target at the current position and selects from that position.
                if (MathUtil.absInt(moved) < constants[0x7] && MathUtil.absInt(Game.pointerY - self.anchor) < constants[0x7] && !self.locked) {
                    self.flingVelocity = constants[0x2];
                    self.vertTarget = self.vertPos;
                    self.anchor = constants[0x5];
                    if (self.columns > constants[0x1]) {
                        int row = (self.vertTarget + Game.pointerY - top) / self.itemSize;
                        int column = (self.horizTarget + Game.pointerX - left) / self.itemSize;
                        self.focusIndex = row * self.columns + column;
                    } else {
                        self.focusIndex = (self.vertTarget + Game.pointerY - top) / self.itemSize;
                    }
                    self.idleTicks = constants[0x2];
                    tapped = constants[0x1];
                } else if (self.focusIndex != constants[0x3] && self.idleTicks > constants[0x4]) {
                    self.idleTicks = constants[0x2];
                    tapped = constants[0x1];
                } else if (self.focusIndex == constants[0x3] && !self.locked) {
                    // A drag released past an edge only springs back to the edge without a fling.
                    if (self.vertPos < 0) {
                        self.vertTarget = constants[0x2];
                    } else if (self.vertPos > self.vertMax) {
                        self.vertTarget = self.vertMax;
                    } else {
                        int step;
                        // The three differences add up to the pointer minus the history entry at
                        // index entry 6. That sum is clamped between entries 9 and 8, then negated
                        // and scaled by 0xA, so the fling runs opposite to the pointer's motion.
                        int momentum = Game.pointerY - self.history[constants[0x2]] + (self.history[constants[0x2]] - self.history[constants[0x1]]) + (self.history[constants[0x1]] - self.history[constants[0x6]]);
                        if (momentum > constants[0x8]) {
                            step = constants[0x8];
                        } else if (momentum < constants[0x9]) {
                            step = constants[0x9];
                        } else {
                            step = momentum;
                        }
                        self.flingVelocity = -step * constants[0xA];
                    }
                }
                // The press state and tick count are cleared whatever the release led to.
                self.pressed = constants[0x2] != 0;
                self.idleTicks = constants[0x2];
                Game.released = constants[0x2] != 0;
            }
            ScrollState state = new ScrollState();
            state.position = self.focusIndex;
            state.moving = (tapped & 1) != 0;
            state.pressed = self.pressed;
            return state;
        }
        // Horizontal mirror of the logic above, using X coordinates and horizTarget, with no grid
        // handling.
        self = this;
        left = viewX;
        top = viewY;
        int width = viewWidth;
        int height = viewHeight;
        if (Game.pointerDown) {
            if (!pressed && Game.checkPointerRegion(left, top, width, height)) {
                for (int i = constants[0x2]; i < self.history.length; ++i) {
                    self.history[i] = Game.pointerX;
                }
                self.anchor = Game.pointerX;
                pressed = constants[0x1] != 0;
                focusIndex = constants[0x3];
                locked = flingVelocity != 0 ? (constants[0x1] & 1) != 0 : (constants[0x2] & 1) != 0;
                flingVelocity = constants[0x2];
            } else if (pressed) {
                idleTicks += constants[0x1];
                if (idleTicks > constants[0x4] && anchor == Game.pointerX && !locked) {
                    anchor = constants[0x5];
                    // Only the horizontal offset is used, so this index ignores columns.
                    focusIndex = (horizTarget + Game.pointerX - left) / itemSize;
                }
                int delta = Game.pointerX - this.history[constants[0x2]];
                if (delta != 0 && focusIndex != constants[0x3]) {
                    focusIndex = constants[0x3];
                }
                int i = this.history.length - constants[0x1];
                while (i > 0) {
                    self.history[i] = self.history[i-- - constants[0x1]];
                }
                self.history[constants[0x2]] = Game.pointerX;
                self.horizTarget -= delta;
                if (self.horizTarget < 0) {
                    self.horizTarget = constants[0x2];
                }
                if (self.horizTarget > self.horizMax) {
                    self.horizTarget = self.horizMax;
                }
                if (self.horizPos < 0 || self.horizPos > self.horizMax) {
                    delta /= constants[0x6];
                }
                self.horizPos -= delta;
            }
        }
        int tapped = constants[0x2];
        if (Game.released && self.pressed) {
            int moved = Game.pointerX - self.history[constants[0x2]];
            Game.released = constants[0x2] != 0;
            // A horizontal tap selects from the frozen horizontal offset.
            if (MathUtil.absInt(moved) < constants[0x7] && MathUtil.absInt(Game.pointerX - self.anchor) < constants[0x7] && !self.locked) {
                self.flingVelocity = constants[0x2];
                self.horizTarget = self.horizPos;
                self.anchor = constants[0x5];
                self.focusIndex = (self.horizTarget + Game.pointerX - left) / self.itemSize;
                self.idleTicks = constants[0x2];
                tapped = constants[0x1];
            } else if (self.focusIndex != constants[0x3] && self.idleTicks > constants[0x4]) {
                self.idleTicks = constants[0x2];
                tapped = constants[0x1];
            } else if (self.focusIndex == constants[0x3] && !self.locked) {
                if (self.horizPos < 0) {
                    self.horizTarget = constants[0x2];
                } else if (self.horizPos > self.horizMax) {
                    self.horizTarget = self.horizMax;
                } else {
                    int step;
                    // Same telescoping momentum as the vertical case, taken along X.
                    int momentum = Game.pointerX - self.history[constants[0x2]] + (self.history[constants[0x2]] - self.history[constants[0x1]]) + (self.history[constants[0x1]] - self.history[constants[0x6]]);
                    if (momentum > constants[0x8]) {
                        step = constants[0x8];
                    } else if (momentum < constants[0x9]) {
                        step = constants[0x9];
                    } else {
                        step = momentum;
                    }
                    self.flingVelocity = -step * constants[0xA];
                }
            }
            self.pressed = constants[0x2] != 0;
            self.idleTicks = constants[0x2];
            Game.released = constants[0x2] != 0;
        }
        ScrollState state = new ScrollState();
        state.position = self.focusIndex;
        state.moving = (tapped & 1) != 0;
        state.pressed = self.pressed;
        return state;
    }

    /**
     * Same clip and translation as render, with the view's own rectangle as the clip.
     */
    public final void drawAt(ScaledGraphics scaledGraphics) {
        int guard = opaqueGuard;
        scaledGraphics.setClip(viewX, viewY, viewWidth, viewHeight - constants[0x1]);
        scaledGraphics.translate(-scaledGraphics.getOffsetX(), -scaledGraphics.getOffsetY());
        scaledGraphics.translate(-horizPos, -vertPos);
    }

    /**
     * Must run before initConstants, which unpacks this string.
     */
    private static void initEncodedConstants() {
        int guard = opaqueGuard;
        encodedConstants = ScrollPhysics.decodeString(new byte[]{	
        });
    }

    /**
     * Clears offsets, springs, maxima and view size. View origin, item size, history, press state
     * and fling velocity are kept.
     */
    public final void reset() {
        int guard = opaqueGuard;
        horizTarget = constants[0x2];
        vertTarget = constants[0x2];
        horizPos = constants[0x2];
        vertPos = constants[0x2];
        horizSpring = constants[0x2];
        vertSpring = constants[0x2];
        horizVelocity = constants[0x2];
        vertVelocity = constants[0x2];
        horizMax = constants[0x2];
        vertMax = constants[0x2];
        viewWidth = constants[0x2];
        viewHeight = constants[0x2];
    }
}
