/*
 * Turns a pointer drag in the lower-left part of the screen into a virtual joystick. Each frame,
 * update reads GameScreen's pointer state, anchors a base where the drag began, moves a knob
 * toward the pointer, and sets one of five direction entries in GameScreen.keyActiveFlags from the
 * drag angle. paint draws the base image at the anchor and the knob image at the knob position,
 * both taken from GameState2. anyDirectionHeld lets other code poll those same five entries, and
 * every index and threshold comes from intTable, which the static block fills.
 */
package app.menu;

public class CursorFollower {
    /**
     * Anchor of the base, fixed for the length of one drag.
     */
    private int startX;
    private int startY;
    /**
     * Where the knob is drawn, which is either the pointer itself or a point clamped onto a circle
     * around the anchor.
     */
    private int targetX;
    private int targetY;
    /**
     * Last clamped knob position, reused when the distance to the pointer comes out as zero.
     */
    private int lastTargetX;
    private int lastTargetY;
    /**
     * Read by update to decide whether the current touch starts a new drag and must re-anchor the
     * base.
     */
    private boolean active;

    private static int guard;

    static {
        // initPackedSpec must run first, because initIntTable unpacks the string it produces.
        initPackedSpec();
        initIntTable();
    }
    private static String packedSpec;
    private static int[] intTable;

    public CursorFollower() {
        // Puts the base and knob at the rest position before the first drag.
        reset();
    }

    /**
     * A null image is skipped, and both images share the anchor value intTable[11].
     */
    public final void paint(ScaledGraphics g) {
        if (guard != guard) {
        }
        if (GameState2.joystickBase != null) {
            g.drawImage(GameState2.joystickBase, startX, startY, intTable[11]);
        }
        if (GameState2.joystickKnob != null) {
            g.drawImage(GameState2.joystickKnob, targetX, targetY, intTable[11]);
        }
    }

    /**
     * Checks the same five flag indices that clearDirections resets and update sets, returning as
     * soon as one of them is set.
     */
    public static boolean anyDirectionHeld() {
        if (guard != guard) {
        }
        if (GameScreen.keyActiveFlags[intTable[2]]) {
            return intTable[2] != 0;
        }
        if (GameScreen.keyActiveFlags[intTable[13]]) {
            return intTable[2] != 0;
        }
        if (GameScreen.keyActiveFlags[intTable[11]]) {
            return intTable[2] != 0;
        }
        if (GameScreen.keyActiveFlags[intTable[4]]) {
            return intTable[2] != 0;
        }
        if (GameScreen.keyActiveFlags[intTable[9]]) {
            return intTable[2] != 0;
        }
        return intTable[1] != 0;
    }

    public final void update() {
        if (guard != guard) {
        }
        // When the pointer is released, the knob returns to rest and the flags are cleared so that
        // no direction stays held.
        if (!GameScreen.pointerDown) {
            reset();
            active = intTable[1] != 0;
            clearDirections();
            return;
        }
        int pointerX = GameScreen.pointerX;
        int pointerY = GameScreen.pointerY;

        // Only the lower-left part of the screen acts as the joystick area
        if (pointerX > (GameScreen.screenWidth >> intTable[2]) - intTable[3]) {
            // Leaving the area ends the drag, and the active value written here decides whether
            // the next touch inside the area re-anchors the base.
            active = intTable[1] != 0;
            clearDirections();
            return;
        }
        if (pointerY < GameScreen.screenHeight >> intTable[2]) {
            active = intTable[1] != 0;
            clearDirections();
            return;
        }

        // On the first frame of a drag the anchor, knob and last target all sit on the pointer, so
        // the delta starts at zero.
        if(!active) {
            targetX = pointerX;
            startX = pointerX;
            targetY = pointerY;
            startY = pointerY;
            lastTargetX = targetX;
            lastTargetY = targetY;
        }
        active = intTable[2] != 0;

        int deltaX = pointerX - startX;
        int deltaY = pointerY - startY;
        int distance = TrigMath.distance(pointerX, pointerY, startX, startY);

        // Dead zone: small drags on both axes return before the flags are touched, so the flags
        // from the previous frame remain.
        if (Math.abs(deltaX) <= intTable[4] && Math.abs(deltaY) <= intTable[4]) {
            return;
        }

        int angle = TrigMath.angleOf(deltaX, deltaY);

        // Outside the base area the knob is clamped to a fixed radius around the start point
        if (!GameScreen.hitTestPointer(startX - intTable[5], startY - intTable[5], intTable[6], intTable[6])) {
            // Guards the division, and multiplying before dividing keeps precision. For a delta of
            // (30, 40) and a distance of 50, the knob lands at the anchor plus (30·r/50, 40·r/50)
            // with r = intTable[5], truncated to integers.
            if (distance != 0) {
                targetX = startX + deltaX * intTable[5] / distance;
                targetY = startY + deltaY * intTable[5] / distance;
                lastTargetX = targetX;
                lastTargetY = targetY;
            } else {
                targetX = lastTargetX;
                targetY = lastTargetY;
            }
        } else {
            // Inside the base square the knob follows the pointer exactly.
            targetX = pointerX;
            targetY = pointerY;
        }

        // Clearing first leaves at most one direction flag set after the mapping below.
        clearDirections();

        // Map the drag angle to one of the direction flags
        if (angle <= intTable[7] && angle > intTable[8]) {
            // The thresholds are tested from highest to lowest, so each else-if covers the band
            // below the previous one, and any angle outside the outer range sets flag intTable[9].
            if (angle > intTable[10]) {
                GameScreen.keyActiveFlags[intTable[11]] = intTable[2] != 0;
            } else if (angle > intTable[12]) {
                GameScreen.keyActiveFlags[intTable[13]] = intTable[2] != 0;
            } else if (angle > intTable[14]) {
                GameScreen.keyActiveFlags[intTable[2]] = intTable[2] != 0;
            } else {
                GameScreen.keyActiveFlags[intTable[4]] = intTable[2] != 0;
            }
        } else {
            GameScreen.keyActiveFlags[intTable[9]] = intTable[2] != 0;
        }
    }

    // Unpacks four chars of the spec string into each int
    private static void initIntTable() {
        if (guard != guard) {
        }
        String s = packedSpec;
        // Characters left over past a multiple of four are ignored. For example, the chars 0, 0,
        // 1, 2 pack to 0x0102, which is 258.
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string
    private static String decodeString(byte[] data) {
        if (guard != guard) {
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each output byte XORs the input with (i*13)&0xFF and a key byte at (i*7+3)&15, then
            // subtracts the key byte at i&15, modulo 256.
            out[i] = (byte)(((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // A rolling hash of base 31 kept to 16 bits is compared with the last two input bytes
            // read big-endian.
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) return "";
        // A failure to decode as UTF-8 also yields the empty string.
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void clearDirections() {
        if (guard != guard) {
        }
        GameScreen.keyActiveFlags[intTable[2]] = intTable[1] != 0;
        GameScreen.keyActiveFlags[intTable[13]] = intTable[1] != 0;
        GameScreen.keyActiveFlags[intTable[11]] = intTable[1] != 0;
        GameScreen.keyActiveFlags[intTable[4]] = intTable[1] != 0;
        GameScreen.keyActiveFlags[intTable[9]] = intTable[1] != 0;
    }

    private static void initPackedSpec() {
        if (guard != guard) {
        }
        packedSpec = decodeString(new byte[]{});
    }

    private void reset() {
        if (guard != guard) {
        }
        // The rest position is intTable[0] from the left edge and the same distance up from the
        // bottom, so it follows the screen height at the time of the call.
        startX = targetX = intTable[0];
        startY = targetY = GameScreen.screenHeight - intTable[0];
        lastTargetX = targetX;
        lastTargetY = targetY;
    }
}
