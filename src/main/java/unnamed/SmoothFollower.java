/*
 * Moves a drawn position toward a point on whatever the given Unit is targeting, and draws a
 * directional sprite there. update takes the target point from the unit's creature target, or else
 * its follow target. It eases posX and posY toward that point through velocity accumulators, and
 * resets everything through snap when the position lands inside the target's box, the hold
 * countdown reaches zero, or the unit has no target. draw turns the offset from the position to
 * the target into an angle, maps the angle to a zone, and draws the frame and offset chosen for
 * that zone.
 */
package unnamed;

public final class SmoothFollower {
    private static String constantsText;
    private static int[] constants;
    private static int[] frameOffsets;
    private static byte[] zoneFrames;
    private static int[] zoneBounds;

    static {
        initConstantsText();
        initConstants();

        // All three tables index by values from constants, so they can only be built after
        // initConstants; zoneFrames maps each zone to an index into FrameTable.frames, and entries
        // not set here keep Java's default.
        zoneFrames = new byte[constants[11]];
        zoneFrames[constants[0]] = (byte) constants[0];
        zoneFrames[constants[9]] = (byte) constants[9];
        zoneFrames[constants[5]] = (byte) constants[5];
        zoneFrames[constants[3]] = (byte) constants[9];
        zoneFrames[constants[1]] = (byte) constants[0];
        zoneFrames[constants[6]] = (byte) constants[9];
        zoneFrames[constants[12]] = (byte) constants[5];
        zoneFrames[constants[13]] = (byte) constants[9];
        zoneFrames[constants[14]] = (byte) constants[0];
        zoneFrames[constants[15]] = (byte) constants[9];
        zoneFrames[constants[16]] = (byte) constants[5];
        zoneFrames[constants[17]] = (byte) constants[9];
        zoneFrames[constants[18]] = (byte) constants[0];
        zoneFrames[constants[19]] = (byte) constants[9];
        zoneFrames[constants[20]] = (byte) constants[5];
        zoneFrames[constants[8]] = (byte) constants[9];
        zoneFrames[constants[10]] = (byte) constants[0];
        zoneFrames[constants[21]] = (byte) constants[9];
        zoneFrames[constants[22]] = (byte) constants[5];
        zoneFrames[constants[23]] = (byte) constants[9];
        zoneFrames[constants[24]] = (byte) constants[0];
        zoneFrames[constants[25]] = (byte) constants[9];
        zoneFrames[constants[26]] = (byte) constants[5];
        zoneFrames[constants[27]] = (byte) constants[9];
        zoneFrames[constants[28]] = (byte) constants[0];

        // draw reads zoneBounds in pairs: zone i covers angles from zoneBounds[i] to zoneBounds[i
        // + constants[9]], both ends included.
        zoneBounds = new int[constants[22]];
        zoneBounds[constants[0]] = constants[0];
        zoneBounds[constants[9]] = constants[8];
        zoneBounds[constants[5]] = constants[29];
        zoneBounds[constants[3]] = constants[30];
        zoneBounds[constants[1]] = constants[31];
        zoneBounds[constants[6]] = constants[32];
        zoneBounds[constants[12]] = constants[33];
        zoneBounds[constants[13]] = constants[34];
        zoneBounds[constants[14]] = constants[35];
        zoneBounds[constants[15]] = constants[36];
        zoneBounds[constants[16]] = constants[37];
        zoneBounds[constants[17]] = constants[38];
        zoneBounds[constants[18]] = constants[39];
        zoneBounds[constants[19]] = constants[40];
        zoneBounds[constants[20]] = constants[41];
        zoneBounds[constants[8]] = constants[42];
        zoneBounds[constants[10]] = constants[43];
        zoneBounds[constants[21]] = constants[44];

        // frameOffsets holds the per-zone value passed to SpriteCache.drawCell; its length is
        // constants[10], which is why draw falls back to zone constants[0] for any i at or beyond
        // that.
        frameOffsets = new int[constants[10]];
        frameOffsets[constants[0]] = constants[0];
        frameOffsets[constants[9]] = constants[0];
        frameOffsets[constants[5]] = constants[0];
        frameOffsets[constants[3]] = constants[13];
        frameOffsets[constants[1]] = constants[12];
        frameOffsets[constants[6]] = constants[12];
        frameOffsets[constants[12]] = constants[12];
        frameOffsets[constants[13]] = constants[5];
        frameOffsets[constants[14]] = constants[5];
        frameOffsets[constants[15]] = constants[3];
        frameOffsets[constants[16]] = constants[3];
        frameOffsets[constants[17]] = constants[1];
        frameOffsets[constants[18]] = constants[6];
        frameOffsets[constants[19]] = constants[6];
        frameOffsets[constants[20]] = constants[6];
        frameOffsets[constants[8]] = constants[9];
    }

    private Unit focus;
    private FrameTable frameTable = null;
    /**
     * Public so callers can start a countdown; update lowers it while it is positive and snaps
     * when it is exactly zero.
     */
    public int holdTicks = constants[0];
    /**
     * posX and posY are the drawn position; targetX and targetY keep the last point aimed at.
     */
    public int posX;
    public int posY;
    private int targetX;
    private int targetY;
    private int stepX;
    private int stepY;
    /**
     * velX and velY carry the masked remainder of the accumulated step from one update to the
     * next.
     */
    private int velX;
    private int velY;

    public SmoothFollower(Unit unit, FrameTable table) {
        this.focus = unit;
        this.frameTable = table;
    }

    public final void draw(ScaledGraphics gfx) {
        // The vertical offset is negated before angleOf sees it, so the angle is measured with y
        // flipped relative to posY.
        int angle = TrigUtil.angleOf(this.targetX - this.posX,
                -(this.targetY - this.posY));
        int zone = constants[0];
        // The bound length - constants[9] keeps i + constants[9] inside the array; the first pair
        // whose range holds the angle wins, and if none does, zone keeps its start value.
        for (int i = constants[0]; i < (zoneBounds.length - constants[9]); i++) {
            if (angle < zoneBounds[i] || angle > zoneBounds[i + constants[9]])
                continue;
            zone = (i >= constants[10]) ? constants[0] : i;
            break;
        }
        // Any exception from the table lookups or the draw call is swallowed, so that frame is
        // simply not drawn.
        try {
            SpriteCache.drawCell(gfx, frameTable.frames[zoneFrames[zone]],
                    posX, posY, frameOffsets[zone], constants[3]);
        } catch (Exception e) {
        }
    }

    public final void update() {
        // With neither target set, the follower snaps at once through the trailing else.
        if (focus.targetCreature != null || focus.followTarget != null) {
            // The creature target wins when both are set: its point is boundaryX, and boundaryY
            // raised by boundaryHeight / constants[1], while a follow target uses posX, posY and
            // spriteHeight the same way.
            if (focus.targetCreature != null) {
                targetX = focus.targetCreature.boundaryX;
                targetY = focus.targetCreature.boundaryY
                        - (focus.targetCreature.boundaryHeight / constants[1]);
            } else if (focus.followTarget != null) {
                targetX = focus.followTarget.posX;
                targetY = focus.followTarget.posY
                        - (focus.followTarget.spriteHeight / constants[1]);
            }

            int deltaX = targetX - posX;
            int deltaY = targetY - posY;
            int smoothing = constants[1];
            // smoothing is the right shift applied to velocity; it is chosen from the signed sum
            // deltaX + deltaY, so large offsets of opposite sign can cancel and fall under a
            // threshold.
            if (deltaX + deltaY < constants[2])
                smoothing = constants[3];
            else if (deltaX + deltaY < constants[4])
                smoothing = constants[5];
            if (posX != targetX) {
                // deltaX was taken before any move; an offset strictly between constants[7] and
                // constants[6] jumps straight to the target instead of easing.
                if (deltaX > 0 && deltaX < constants[6])
                    posX = targetX;
                else if (deltaX < 0 && deltaX > constants[7])
                    posX = targetX;
                else {
                    // Shift binds looser than minus, so the whole difference is shifted by
                    // constants[5]; it is added to velX, posX moves by velX >> smoothing, and velX
                    // is then masked with constants[8], so only those bits carry into the next
                    // tick.
                    stepX = targetX - posX << constants[5];
                    velX += stepX;
                    posX += velX >> smoothing;
                    velX &= constants[8];
                }
            }
            if (posY != targetY) {
                if (deltaY > 0 && deltaY < constants[6])
                    posY = targetY;
                else if (deltaY < 0 && deltaY > constants[7])
                    posY = targetY;
                else {
                    // The vertical axis repeats the same easing with deltaY, stepY and velY.
                    stepY = targetY - posY << constants[5];
                    velY += stepY;
                    posY += velY >> smoothing;
                    velY &= constants[8];
                }
            }

            // The snap box is the target point widened on each side by the target's width and
            // height, each divided by constants[1].
            int minX = constants[0], minY = constants[0], maxX = constants[0], maxY = constants[0];
            if (focus.targetCreature != null) {
                minX = targetX - focus.targetCreature.boundaryWidth / constants[1];
                maxX = targetX + focus.targetCreature.boundaryWidth / constants[1];
                minY = targetY - focus.targetCreature.boundaryHeight / constants[1];
                maxY = targetY + focus.targetCreature.boundaryHeight / constants[1];
            } else if (focus.followTarget != null) {
                minX = targetX - focus.followTarget.spriteWidth
                        / constants[1];
                maxX = targetX + focus.followTarget.spriteWidth
                        / constants[1];
                minY = targetY - (focus.followTarget.spriteHeight / constants[1]);
                maxY = targetY + (focus.followTarget.spriteHeight / constants[1]);
            }

            // A negative holdTicks is never counted down and never equals zero, and a decrement
            // that steps past zero ends the same way, so only the box test can then trigger snap.
            if (holdTicks > 0)
                holdTicks -= constants[9];
            if (holdTicks == 0 || (posX >= minX && posX <= maxX && posY >= minY
                    && posY <= maxY))
                snap();
        } else
            snap();

    }

    /**
     * Clears the unit's currentTile and resets position, target, step and velocity to constants[0]
     * before asking the unit to rebuild its target list and, when active3 is set, to update its
     * target.
     */
    private void snap() {
        focus.currentTile = null;
        posX = posY = targetX = targetY = stepX = stepY = velX = velY = constants[0];
        focus.updateTargetList();
        if (focus.active3)
            focus.updateTarget();
    }

    private static int[] parseConstants(String data) {
        // Each group of four chars becomes one int with the first char in the top byte; a length
        // that is not a multiple of four drops the leftover chars.
        int[] all = new int[data.length() / 4];
        for (int i = 0; i < all.length; i++)
            all[i] = data.charAt(i * 4) << 24
                    | data.charAt(i * 4 + 1) << 16
                    | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        return all;
    }

    private static void initConstantsText() {
        constantsText = decodeText(new byte[] {28, -20, -97, -9, 43, -89, 87, 53, -116, 9, -102, -101, 5, 106, -118, 32, -52, 60, 111, 69, 27, -9, 7, 71, -36, 57, 74, 124, 10, -5, 121, 52, 121, -125, 2, -46, -53, 7, -9, -120, -20, 105, 58, 0, -91, -118, 106, 119, 108, -100, 15, 32, -69, 87, -89, -93, 60, -103, -22, -34, -107, -38, 26, 47, 92, -84, -33, -64, 107, 103, -105, -17, 76, -55, -38, -22, 69, 42, -54, 27, 12, -4, -81, -108, 91, -73, 71, 27, -100, -7, -118, -96, 53, 122, -6, -63, -4, 12, 127, -86, 11, -57, 55, 69, -84, 41, 122, 92, -27, 74, -86, -83, -84, 92, 79, 126, -5, 23, -25, 113, -4, 89, 42, 60, -43, -102, 90, 67, -100, 108, 31, -62, -85, 39, -41, -50, 12, -119, 26, -90, -123, -22, 10, -31, -34, -68, -17, -89, -39, -54, -121, -55, 92, -4, 79, -9, 117, 58, -7, -98, 60, -52, -65, 90, 35, -121, 119, 25, 33, -88, -70, -121, 36, -23, -22, 7, -21, 79, -113, -57, 56, -107, 39, 41, -77, -62, 106, 87, 20, -52, 66, 51});
    }

    private static String decodeText(byte[] strData) {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        byte[] key = new byte[] {};
        int len = strData.length - 2;
        byte[] buf = new byte[len];
        // decrypt
        for (int i = 0; i < len; i++)
            buf[i] = (byte) (((strData[i] & 255) ^ ((13 * i) & 255)
                    ^ (key[(7 * i + 3) & 15] & 255)) - (key[i & 15] & 255)
                    & 255);
        // checksum
        int checksum = 0;
        for (int i = 0; i < len; i++)
            checksum = ((checksum * 31) + (buf[i] & 255)) & 65535;

        // The trailing two bytes are compared as a big-endian 16-bit checksum; a mismatch or a
        // failed UTF-8 decode returns an empty string, which parseConstants turns into an empty
        // table.
        if (checksum != ((strData[len] & 255) << 8) + (strData[len + 1] & 255))
            return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        // constantsText must already be set, which the static block ensures by calling
        // initConstantsText first.
        constants = parseConstants(constantsText);
    }

    private static int opaqueGuard = 0;
}
