/*
 * Moves a homing projectile toward either a Unit or a Target, turning its heading by a bounded
 * step each update and drawing either a cycling effect sprite or a sheet region sized by tier. The
 * static initializer decodes a byte payload into a string, packs that string into the constants
 * array, and builds the three lookup tables from it; most thresholds, indices and sizes below are
 * read from that array, so it must be filled before any instance exists. spawn and spawnTargeted
 * add new instances to Entity.active, and update removes them on arrival or timeout. tier, frameId
 * and the particles list are static and shared by every missile.
 */
package app.strings;

import java.util.Vector;

public final class HomingMissile extends Entity {
    /**
     * Tilt per table index; update copies tiltTable[tableIndex] into tilt, which render multiplies
     * by constants[45] to choose the source row for the top tier band.
     */
    private static byte[] tiltTable;
    /**
     * Value per table index that update stores in the shared frameId, which render passes as the
     * sixth drawRegion argument.
     */
    private static int[] frameTable;
    /**
     * Angle bounds searched by update: the first consecutive pair that brackets the movement angle
     * gives the table index.
     */
    private static int[] rangeTable;

    /**
     * Decoded text; initConstants turns each group of four chars into one int.
     */
    private static String encodedConstants;

    private int x2;
    private int y2;
    /**
     * Static, so the last missile to steer sets it and every non-effect missile draws with that
     * value.
     */
    private static int frameId;
    /**
     * Selects the sprite-cycling path in render and the counter-based opening heading in the Unit
     * constructor; also forwarded to showHitSplat on arrival.
     */
    private boolean isEffect;
    /**
     * Grows by constants[21] per steered update while below constants[20], and scales velX and
     * velY.
     */
    private short speed;
    private int heading;
    private int velX;
    private int velY;
    /**
     * Counts updates; once it passes constants[16] the missile ends even if it has not arrived.
     */
    private int tickCounter;
    /**
     * Written only by spawn, so each missile reads whatever tier the latest spawn set; update and
     * render use it to pick debris and draw-size bands.
     */
    private static int tier;
    private int kind;
    private int animType;
    private int variant;
    /**
     * Set to constants[3] by the Unit constructor and constants[2] by the Target constructor;
     * update tests it against zero and constants[2] to choose the end check.
     */
    private int mode;
    /**
     * Null for Target missiles, which therefore skip the steering block at the top of update.
     */
    private Unit goal;
    private Target target;
    private int tableIndex;
    private static Vector particles;
    private int tilt;
    /**
     * Reset to constants[2] in each constructor before the effect branch reads it.
     */
    private int stepCounter;
    /**
     * Filled once by initConstants; every index used in this class must be below its length.
     */
    private static int[] constants;

    /**
     * Unit-seeking missile: starts at speed constants[1] and takes its first heading either from
     * the counter (effects) or from which side of the goal it starts on.
     */
    private HomingMissile(int x2, int y2, boolean isEffect, short tier, int kind, int animType, int variant, Unit goal) {
        this.speed = (short) constants[1];
        this.stepCounter = constants[2];
        this.tilt = constants[3];
        this.mode = constants[3];
        this.x2 = x2;
        this.y2 = y2;
        this.isEffect = isEffect;
        this.kind = kind;
        this.animType = animType;
        this.variant = variant;
        this.goal = goal;
        if (isEffect) {
            // stepCounter was just set to constants[2], so the opening heading is constants[2] *
            // constants[4].
            setHeading(this.stepCounter * constants[4]);
            this.stepCounter += constants[2];
            if (this.stepCounter > constants[5]) {
                this.stepCounter = constants[2];
            }
            return;
        }
        // Starting right of the goal picks heading constants[6], otherwise constants[7], so the
        // first move points back across the goal's x.
        if (x2 > goal.posX) {
            setHeading(constants[6]);
        } else {
            setHeading(constants[7]);
        }
    }

    /**
     * Target-seeking missile; goal stays null and mode is constants[2], so update uses only the
     * Target end check.
     */
    private HomingMissile(int x2, int y2, Target target) {
        this.speed = (short) constants[1];
        this.stepCounter = constants[2];
        this.tilt = constants[3];
        this.mode = constants[2];
        this.x2 = x2;
        this.y2 = y2;
        this.target = target;
        if (x2 > target.width) {
            setHeading(constants[6]);
        } else {
            setHeading(constants[7]);
        }
        this.speed = (short) constants[1];
        // Overrides the side-based heading chosen above, so every targeted missile starts at
        // heading constants[8], with velocity recomputed for it.
        this.heading = constants[8];
        this.velX = (this.speed * MathUtil.cos(this.heading)) >> constants[0];
        this.velY = (this.speed * MathUtil.sin(this.heading)) >> constants[0];
    }

    @Override
    public final void update() {
        int diff;
        // Adds one Debris per update to the shared particles list; the tier band sets the Debris's
        // third argument, and a tier of zero or below adds none.
        if (tier > constants[9]) {
            Debris debris = new Debris(this.x2, this.y2, constants[10]);
            particles.addElement(debris);
        } else if (tier > constants[11] && tier <= constants[9]) {
            Debris debris = new Debris(this.x2, this.y2, constants[12]);
            particles.addElement(debris);
        } else if (tier > constants[13] && tier <= constants[11]) {
            Debris debris = new Debris(this.x2, this.y2, constants[14]);
            particles.addElement(debris);
        } else if (tier > 0 && tier <= constants[13]) {
            Debris debris = new Debris(this.x2, this.y2, constants[5]);
            particles.addElement(debris);
        }
        // Steering block for Unit missiles: runs only while the goal is farther than constants[15]
        // on either axis and tickCounter is at most constants[16].
        if (goal != null) {
            int deltaX = goal.posX - this.x2;
            // Aims above goal.posY by bottomLimit shifted right by constants[2] bits rather than
            // at the raw position.
            int deltaY = (goal.posY - (goal.bottomLimit >> constants[2])) - this.y2;
            this.tickCounter += constants[2];
            if ((MathUtil.absInt(deltaX) >= constants[15] || MathUtil.absInt(deltaY) >= constants[15]) && this.tickCounter <= constants[16]) {
                int headingF = MathUtil.arcTangentAngle(deltaX, deltaY);
                // Turns only when the error is under constants[4] or the squared distance exceeds
                // constants[17]; close in with a wide error, the heading is left alone.
                if (Math.abs(headingF - this.heading) < constants[4] || (deltaX * deltaX) + (deltaY * deltaY) > constants[17]) {
                    // Errors under constants[18] snap straight to the wanted angle; larger ones
                    // rotate by exactly constants[18], so turn rate per update is capped.
                    if (Math.abs(headingF - this.heading) < constants[18]) {
                        this.heading = headingF;
                    } else if ((headingF - this.heading >= 0 && headingF - this.heading < constants[8]) || headingF - this.heading < constants[19]) {
                        this.heading = MathUtil.normalizeAngle(this.heading + constants[18]);
                    } else {
                        this.heading = MathUtil.normalizeAngle(this.heading - constants[18]);
                    }
                }
                if (this.speed < constants[20]) {
                    this.speed = (short) (this.speed + constants[21]);
                }
                this.velX = (this.speed * MathUtil.cos(this.heading)) >> constants[0];
                this.velY = (this.speed * MathUtil.sin(this.heading)) >> constants[0];
                // Moves by the remaining gap plus velocity, shifted right by constants[0] bits; an
                // arithmetic shift rounds toward negative infinity, so with any positive shift a
                // sum of -1 still moves -1 while +1 moves 0.
                int dxOffset = (deltaX + this.velX) >> constants[0];
                this.x2 += dxOffset;
                int dyOffset = (deltaY + this.velY) >> constants[0];
                this.y2 += dyOffset;
                // dy is negated so the angle is measured with y pointing up, matching the layout
                // of rangeTable.
                int arcForFrame = MathUtil.arcTangentAngle(dxOffset, -dyOffset);
                // find the angle range the movement direction falls into
                int i = constants[3];
                while (true) {
                    if (i >= rangeTable.length - constants[2]) {
                        diff = constants[3];
                        break;
                    }
                    if (arcForFrame >= rangeTable[i] && arcForFrame <= rangeTable[i + constants[2]]) {
                        // Indices at or beyond constants[15], the length of frameTable, fall back
                        // to constants[3], keeping the frameTable lookup in range.
                        diff = i >= constants[15] ? constants[3] : i;
                        break;
                    }
                    i++;
                }
                this.tableIndex = diff;
                this.tilt = tiltTable[this.tableIndex];
                frameId = frameTable[this.tableIndex];
            }
        }
        int dxToTarget = constants[3];
        int dyToTarget = constants[3];
        // Second end check: the constants[2] mode tests the Target, mode zero tests the goal, and
        // any other mode skips both and steers with a zero offset.
        if (this.mode != 0) {
            if (this.mode == constants[2]) {
                dxToTarget = this.target.width - this.x2;
                dyToTarget = this.target.height - constants[0] - this.y2;
                // For a Target missile this is the only increment, so its timeout counts one per
                // update.
                this.tickCounter += constants[2];
                if ((MathUtil.absInt(dxToTarget) < constants[15] && MathUtil.absInt(dyToTarget) < constants[15]) || this.tickCounter > constants[16]) {
                    // Sets enabled to true, since constants[2] is the value compared with zero,
                    // and returns before any further movement.
                    this.target.enabled = constants[2] != 0;
                    Entity.active.removeElement(this);
                    return;
                }
            }
        } else {
            dxToTarget = this.goal.posX - this.x2;
            dyToTarget = (this.goal.posY - constants[0]) - this.y2;
            // A Unit missile that also ran the steering block has already counted this update
            // once, so its timeout advances by two per update.
            this.tickCounter += constants[2];
            // In goal states constants[12] or constants[22], the missile also closes
            // 1/constants[10] of the gap at once; integer division truncates toward zero, so gaps
            // smaller than constants[10] add nothing.
            if (this.goal.state == constants[12] || this.goal.state == constants[22]) {
                this.x2 += (this.goal.posX - this.x2) / constants[10];
                this.y2 += (this.goal.posY - this.y2) / constants[10];
            }
            // Arrival within constants[15] on both axes, or timeout, hands the hit to the goal's
            // showHitSplat and removes this missile.
            if ((MathUtil.absInt(dxToTarget) < constants[15] && MathUtil.absInt(dyToTarget) < constants[15]) || this.tickCounter > constants[16]) {
                this.goal.showHitSplat(this.animType, this.variant, this.isEffect, this.kind);
                Entity.active.removeElement(this);
                return;
            }
        }
        int headingB = MathUtil.arcTangentAngle(dxToTarget, dyToTarget);
        // Same capped turn rule as the steering block, applied to the end-check offsets; velX and
        // velY are not recomputed here.
        if (Math.abs(headingB - this.heading) < constants[4] || (dxToTarget * dxToTarget) + (dyToTarget * dyToTarget) > constants[17]) {
            if (Math.abs(headingB - this.heading) < constants[18]) {
                this.heading = headingB;
            } else if ((headingB - this.heading >= 0 && headingB - this.heading < constants[8]) || headingB - this.heading < constants[19]) {
                this.heading = MathUtil.normalizeAngle(this.heading + constants[18]);
            } else {
                this.heading = MathUtil.normalizeAngle(this.heading - constants[18]);
            }
        }
        int dxOff = (dxToTarget + this.velX) >> constants[0];
        this.x2 += dxOff;
        int dyOff = (dyToTarget + this.velY) >> constants[0];
        this.y2 += dyOff;
        int idx = constants[3];
        // Advances every shared debris particle once per missile update and drops those whose px
        // passes constants[5].
        while (idx < particles.size()) {
            Debris part = (Debris) particles.elementAt(idx);
            part.tick();
            if (part.px > constants[5]) {
                particles.removeElementAt(idx);
            }
            idx++;
        }
    }

    /**
     * Stores tier in the static field before constructing, so the new missile and all existing
     * ones use this value from now on.
     */
    public static void spawn(int x2, int y2, boolean isEffect, short tier, int kind, int animType, int variant, Unit goal) {
        HomingMissile.tier = tier;
        Entity.active.addElement(new HomingMissile(x2, y2, isEffect, tier, kind, animType, variant, goal));
    }

    /**
     * Recomputes velocity from the current speed, so changing speed later needs another call or a
     * manual recompute.
     */
    private void setHeading(int heading) {
        this.heading = heading;
        this.velX = (this.speed * MathUtil.cos(heading)) >> constants[0];
        this.velY = (this.speed * MathUtil.sin(heading)) >> constants[0];
    }

    @Override
    public final void render(Canvas2 canvas) {
        if (this.isEffect) {
            // Effect missiles cycle sprites by the global frame counter: the remainder modulo each
            // kind's period chooses which sprite id to draw this frame.
            int idx = Game.frameCounter % constants[23];
            if (this.kind == constants[24]) {
                // With the period constants[23], remainders below constants[14] draw one sprite
                // and the rest draw the other.
                if (idx < constants[14]) {
                    SpriteRenderer.drawFrame(canvas, constants[25], this.x2, this.y2, constants[3], constants[5]);
                }
                if (idx >= constants[14]) {
                    SpriteRenderer.drawFrame(canvas, constants[26], this.x2, this.y2, constants[3], constants[5]);
                    return;
                }
                return;
            }
            if (this.kind == constants[27]) {
                // Four-phase cycle: the thresholds constants[14], constants[30], constants[32] and
                // constants[15] split the period into bands, each drawing one sprite; remainders
                // at or above constants[15] draw nothing.
                int elapsed2 = Game.frameCounter % constants[28];
                if (elapsed2 < constants[14]) {
                    SpriteRenderer.drawFrame(canvas, constants[29], this.x2, this.y2, constants[3], constants[5]);
                }
                if (elapsed2 >= constants[14] && elapsed2 < constants[30]) {
                    SpriteRenderer.drawFrame(canvas, constants[31], this.x2, this.y2, constants[3], constants[5]);
                }
                if (elapsed2 >= constants[30] && elapsed2 < constants[32]) {
                    SpriteRenderer.drawFrame(canvas, constants[29], this.x2, this.y2, constants[3], constants[5]);
                }
                if (elapsed2 >= constants[32] && elapsed2 < constants[15]) {
                    SpriteRenderer.drawFrame(canvas, constants[33], this.x2, this.y2, constants[3], constants[5]);
                    return;
                }
                return;
            }
            if (this.kind == constants[34]) {
                int elapsed3 = Game.frameCounter % constants[35];
                if (elapsed3 < constants[14]) {
                    SpriteRenderer.drawFrame(canvas, constants[36], this.x2, this.y2, constants[3], constants[5]);
                }
                if (elapsed3 >= constants[14] && elapsed3 < constants[30]) {
                    SpriteRenderer.drawFrame(canvas, constants[37], this.x2, this.y2, constants[3], constants[5]);
                }
                if (elapsed3 >= constants[30] && elapsed3 < constants[32]) {
                    SpriteRenderer.drawFrame(canvas, constants[38], this.x2, this.y2, constants[3], constants[5]);
                }
                if (elapsed3 >= constants[32] && elapsed3 < constants[15]) {
                    SpriteRenderer.drawFrame(canvas, constants[39], this.x2, this.y2, constants[3], constants[5]);
                    return;
                }
                return;
            }
            if (this.kind == constants[40]) {
                int elapsed4 = Game.frameCounter % constants[28];
                if (elapsed4 < constants[14]) {
                    SpriteRenderer.drawFrame(canvas, constants[41], this.x2, this.y2, constants[3], constants[5]);
                }
                if (elapsed4 >= constants[14] && elapsed4 < constants[30]) {
                    SpriteRenderer.drawFrame(canvas, constants[31], this.x2, this.y2, constants[3], constants[5]);
                }
                if (elapsed4 >= constants[30] && elapsed4 < constants[32]) {
                    SpriteRenderer.drawFrame(canvas, constants[42], this.x2, this.y2, constants[3], constants[5]);
                }
                if (elapsed4 >= constants[32] && elapsed4 < constants[15]) {
                    SpriteRenderer.drawFrame(canvas, constants[33], this.x2, this.y2, constants[3], constants[5]);
                    return;
                }
                return;
            }
            if (this.kind == constants[43] || this.kind == constants[44]) {
                int elapsed5 = Game.frameCounter % constants[28];
                if (elapsed5 < constants[14]) {
                    SpriteRenderer.drawFrame(canvas, constants[41], this.x2, this.y2, constants[3], constants[5]);
                }
                if (elapsed5 >= constants[14] && elapsed5 < constants[30]) {
                    SpriteRenderer.drawFrame(canvas, constants[31], this.x2, this.y2, constants[3], constants[5]);
                }
                if (elapsed5 >= constants[30] && elapsed5 < constants[32]) {
                    SpriteRenderer.drawFrame(canvas, constants[42], this.x2, this.y2, constants[3], constants[5]);
                }
                if (elapsed5 >= constants[32] && elapsed5 < constants[15]) {
                    SpriteRenderer.drawFrame(canvas, constants[33], this.x2, this.y2, constants[3], constants[5]);
                    return;
                }
                return;
            }
            // Effect kinds not matched above draw nothing.
            return;
        }
        // Non-effect missiles draw a square region of World.sheet sized by tier band; only the top
        // band offsets the source y by tilt, so only it shows the tilt rows.
        if (tier > constants[9]) {
            canvas.drawRegion(World.sheet, constants[3], this.tilt * constants[45], constants[46], constants[45], frameId, this.x2, this.y2, constants[3]);
        } else if (tier > constants[11] && tier <= constants[9]) {
            canvas.drawRegion(World.sheet, constants[3], constants[3], constants[22], constants[22], frameId, this.x2, this.y2, constants[3]);
        } else if (tier > constants[13] && tier <= constants[11]) {
            canvas.drawRegion(World.sheet, constants[3], constants[3], constants[30], constants[30], frameId, this.x2, this.y2, constants[3]);
        } else if (tier > 0 && tier <= constants[13]) {
            canvas.drawRegion(World.sheet, constants[3], constants[3], constants[30], constants[30], frameId, this.x2, this.y2, constants[3]);
        }
        int i = constants[3];
        // Draws every shared particle on each missile render, skipping null entries.
        while (i < particles.size()) {
            Debris part = (Debris) particles.elementAt(i);
            if (part != null) {
                part.draw(canvas);
            }
            i++;
        }
    }

    /**
     * Adds a Target-seeking missile; tier is untouched, so it draws with whatever band the latest
     * spawn set.
     */
    public static void spawnTargeted(int x2, int y2, Target target) {
        Entity.active.addElement(new HomingMissile(x2, y2, target));
    }

    // Decodes the payload; the last two bytes hold a checksum of the decoded text.
    private static String decodeStrings(byte[] input) {
        // All bytes before the final two are payload; the decoded array has the same length.
        int keyLength = input.length - 2;
        byte[] decoded = new byte[keyLength];
        byte[] key = {};
        for (int i = 0; i < keyLength; i++) {
            // Each byte is combined with a position-based value (i * 13) and with key bytes chosen
            // by i, then reduced to a byte.
            decoded[i] = (byte) ((((input[i] & 255) ^ ((i * 13) & 255)) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255));
        }
        int expectedChecksum = ((input[keyLength] & 255) << 8) | (input[keyLength + 1] & 255);
        int actualChecksum = 0;
        // Rolling hash over the decoded bytes, kept to 16 bits; for bytes {1, 2} it gives 0*31+1 =
        // 1, then 1*31+2 = 33.
        for (int b : decoded) {
            actualChecksum = ((actualChecksum * 31) + (b & 255)) & 65535;
        }
        // A mismatch returns an empty string, and initConstants then builds an empty array.
        if (actualChecksum != expectedChecksum) {
            return "";
        }
        try {
            return new String(decoded, 0, keyLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        String data = encodedConstants;
        // Trailing chars that do not fill a group of four are ignored.
        int count = data.length() / 4;
        constants = new int[count];
        int i = 0;
        while (i < count) {
            // Big-endian packing: chars with codes 0, 0, 1, 2 give (1 << 8) | 2 = 258; a char
            // above 255 would spill into the next higher byte.
            constants[i] = (data.charAt(i * 4) << 24) |
                    (data.charAt(i * 4 + 1) << 16) |
                    (data.charAt(i * 4 + 2) << 8) |
                    data.charAt(i * 4 + 3);
            i++;
        }
    }

    static {
        byte[] payload = new byte[]{37, 59, 63, -83, 37, -38, 88, 116, -16, 98, -122, -77, 28, 88, 53, 125, -11,
                -21, -49, 45, 21, -118, -9, 27, -96, 82, 86, -95, 92, -120, 5, 44, -79, -101, -97, 71, -121, 6,
                7, -44, -112, -26, 38, 18, -68, -74, -43, -35, 85, -67, -81, 23, -75, 39, 87, -28, 64, -36, -10,
                -62, -116, -28, -91, -115, 101, 107, 127, -25, 101, -34, 103, -76, 32, -94, -58, -14, 92, 43, 56,
                -30, -8, 106, 80, 72, -103, -54, -73, 100, -32, -110, -106, -90, 44, 72, 69, 109, -45, -37, -33,
                -121, 12, -70, -57, 20, 98, 66, 102, 87, -45, 120, 21, 24, -80, -117, -17, 87, 64, 106, 23, 36,
                -108, 50, 54, 7, 51, -88, -27, -51, -83, -69, -65, 34, 1, 90, 39, -12, 124, -30, 6, 55, 102, -40,
                -75, -3, 9, 107, 79, -9, -122, 10, 119, -103, -105, -46, -42, -25, -28, 8, -123, -88, 126, 27,
                31, -62, -1, -6, -121, 84, -46, 63, -90, -110, 33, -10, 40, 93, -43, -48, 113, 98, 53, -86, -41,
                58, 80, 114, 118, 66, 82, -57, 37, 13, -27, 18, -1, 103, -27, 125, -25, 52, -80, 9, 70, 114, -36,
                -110, -11, 61, -75, -76, -113, 55, -43, 65, 55, -60, 96, 45, 22, 34, -84, -10, -59, -19, 69, 78,
                95, 7, -123, 39, 71, -108, 80, -12, -26, -46, 124, -64, -107, -99, 21, -16, 111, -41, 117, 22,
                -105, -92, 0, 79, -74, -126, 76, 65, 101, 77, 37, -70, 63, -89, 37, -104, -43, 116, -16, 98,
                -60, 87, 28, 88, 53, 62, 120, -21, -49, 119, 80, 19, -9, 4, -96, 23, 14, 98, -20, -120, 72, 114,
                -123, -101, -98, 90, -59, 122, -8, 27, -112, 2, 37, 80, -68, -72, -38, 100, 85, 75, -82, -91,
                110, -60};
        // Order matters: decoding fills encodedConstants, which initConstants reads, and every
        // table below is indexed and sized from constants.
        encodedConstants = decodeStrings(payload);
        initConstants();
        particles = new Vector();
        // Missiles render with frameId constants[3] until the first steering update sets it from
        // frameTable.
        frameId = constants[3];
        // Sized by constants[47]; each write below must use an index below that length.
        tiltTable = new byte[constants[47]];
        tiltTable[constants[3]] = (byte) constants[3];
        tiltTable[constants[2]] = (byte) constants[2];
        tiltTable[constants[10]] = (byte) constants[10];
        tiltTable[constants[5]] = (byte) constants[2];
        tiltTable[constants[14]] = (byte) constants[3];
        tiltTable[constants[12]] = (byte) constants[2];
        tiltTable[constants[48]] = (byte) constants[10];
        tiltTable[constants[23]] = (byte) constants[2];
        tiltTable[constants[30]] = (byte) constants[3];
        tiltTable[constants[49]] = (byte) constants[2];
        tiltTable[constants[0]] = (byte) constants[10];
        tiltTable[constants[50]] = (byte) constants[2];
        tiltTable[constants[32]] = (byte) constants[3];
        tiltTable[constants[51]] = (byte) constants[2];
        tiltTable[constants[22]] = (byte) constants[10];
        tiltTable[constants[18]] = (byte) constants[2];
        tiltTable[constants[15]] = (byte) constants[3];
        tiltTable[constants[35]] = (byte) constants[2];
        tiltTable[constants[52]] = (byte) constants[10];
        tiltTable[constants[53]] = (byte) constants[2];
        tiltTable[constants[28]] = (byte) constants[3];
        tiltTable[constants[54]] = (byte) constants[2];
        tiltTable[constants[55]] = (byte) constants[10];
        tiltTable[constants[45]] = (byte) constants[2];
        tiltTable[constants[56]] = (byte) constants[3];
        // Length constants[15] matches the clamp in update, so a chosen tableIndex always fits
        // this table.
        frameTable = new int[constants[15]];
        frameTable[constants[3]] = constants[3];
        frameTable[constants[2]] = constants[3];
        frameTable[constants[10]] = constants[3];
        frameTable[constants[5]] = constants[23];
        frameTable[constants[14]] = constants[48];
        frameTable[constants[12]] = constants[48];
        frameTable[constants[48]] = constants[48];
        frameTable[constants[23]] = constants[10];
        frameTable[constants[30]] = constants[10];
        frameTable[constants[49]] = constants[5];
        frameTable[constants[0]] = constants[5];
        frameTable[constants[50]] = constants[14];
        frameTable[constants[32]] = constants[12];
        frameTable[constants[51]] = constants[12];
        frameTable[constants[22]] = constants[12];
        frameTable[constants[18]] = constants[2];
        // Sized by constants[52]; update compares each entry with the next, so only pairs up to
        // the second-to-last entry are searched.
        rangeTable = new int[constants[52]];
        rangeTable[constants[3]] = constants[3];
        rangeTable[constants[2]] = constants[18];
        rangeTable[constants[10]] = constants[57];
        rangeTable[constants[5]] = constants[58];
        rangeTable[constants[14]] = constants[59];
        rangeTable[constants[12]] = constants[60];
        rangeTable[constants[48]] = constants[61];
        rangeTable[constants[23]] = constants[62];
        rangeTable[constants[30]] = constants[63];
        rangeTable[constants[49]] = constants[64];
        rangeTable[constants[0]] = constants[65];
        rangeTable[constants[50]] = constants[66];
        rangeTable[constants[32]] = constants[67];
        rangeTable[constants[51]] = constants[68];
        rangeTable[constants[22]] = constants[69];
        rangeTable[constants[18]] = constants[70];
        rangeTable[constants[15]] = constants[71];
        rangeTable[constants[35]] = constants[72];
    }
}
