/*
 * Moves a tracked point toward the state's hit body or target on each update and draws a frame
 * chosen by the direction still left to travel. All numeric data is built at class load: encoded
 * bytes become a string, the string is packed four characters per int into constants, and
 * constants then fill the frame-index, angle-threshold and offset tables. update writes posX/posY
 * and targetX/targetY, and draw reads them to pick a frame. When the point enters a box around the
 * target, the lock timer reaches zero, or nothing is tracked, reset clears all motion state and
 * asks the state to update its targets.
 */
package app.strings;

public final class CameraFollower {

    // =========================================================================
    // Fields
    // =========================================================================

    private static int unusedFlag;

    /**
     * Supplies the frames array that draw indexes through frameIndices.
     */
    private FrameTable frameTable = null;
    /**
     * Shared unit: update reads hitBody and target from it, and reset writes cameraTarget and
     * calls back into it.
     */
    private Unit state;
    /**
     * Starts at constants[0] and drops by constants[9] on each tracked update while it is
     * positive. update resets when the timer equals zero exactly.
     */
    public int lockTimer = constants[0];
    /**
     * Current drawn position, moved by update and zeroed by reset.
     */
    public int posX;
    public int posY;
    /**
     * Recomputed on each tracked update and kept afterwards so draw can aim from posX/posY toward
     * it.
     */
    private int targetX;
    private int targetY;
    /**
     * Holds the last scaled gap added to the accumulator.
     */
    private int deltaX;
    private int deltaY;
    /**
     * Fixed-point accumulators: whole units move into posX/posY by a right shift, and the low bits
     * kept by the constants[8] mask carry into the next update, so small gaps still add up to
     * movement.
     */
    private int subX;
    private int subY;

    // =========================================================================
    // Constant decoding — all string and array data is decoded at class load
    // =========================================================================

    private static String tableData;
    static { initTableData(); }

    /**
     * Fills the encoded table and decodes it into tableData. It must run before initConstants, and
     * it does because static initializers run in textual order. The last two bytes are the
     * checksum that decodeBytes reads.
     */
    private static void initTableData() {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }
        byte[] encodedBytes = new byte[192];
        encodedBytes[0] = 28; encodedBytes[1] = -20; encodedBytes[2] = -97; encodedBytes[3] = -9; encodedBytes[4] = 43; encodedBytes[5] = -89; encodedBytes[6] = 87; encodedBytes[7] = 53; encodedBytes[8] = -116; encodedBytes[9] = 9; encodedBytes[10] = -102; encodedBytes[11] = -101; encodedBytes[12] = 5; encodedBytes[13] = 106; encodedBytes[14] = -118; encodedBytes[15] = 32; encodedBytes[16] = -52; encodedBytes[17] = 60; encodedBytes[18] = 111; encodedBytes[19] = 69; encodedBytes[20] = 27; encodedBytes[21] = -9; encodedBytes[22] = 7; encodedBytes[23] = 71; encodedBytes[24] = -36; encodedBytes[25] = 57; encodedBytes[26] = 74; encodedBytes[27] = 124; encodedBytes[28] = 10; encodedBytes[29] = -5; encodedBytes[30] = 121; encodedBytes[31] = 52; encodedBytes[32] = 121; encodedBytes[33] = -125; encodedBytes[34] = 2; encodedBytes[35] = -46; encodedBytes[36] = -53; encodedBytes[37] = 7; encodedBytes[38] = -9; encodedBytes[39] = -120; encodedBytes[40] = -20; encodedBytes[41] = 105; encodedBytes[42] = 58; encodedBytes[44] = -91; encodedBytes[45] = -118; encodedBytes[46] = 106; encodedBytes[47] = 119; encodedBytes[48] = 108; encodedBytes[49] = -100; encodedBytes[50] = 15; encodedBytes[51] = 32; encodedBytes[52] = -69; encodedBytes[53] = 87; encodedBytes[54] = -89; encodedBytes[55] = -93; encodedBytes[56] = 60; encodedBytes[57] = -103; encodedBytes[58] = -22; encodedBytes[59] = -34; encodedBytes[60] = -107; encodedBytes[61] = -38; encodedBytes[62] = 26; encodedBytes[63] = 47; encodedBytes[64] = 92; encodedBytes[65] = -84; encodedBytes[66] = -33; encodedBytes[67] = -64; encodedBytes[68] = 107; encodedBytes[69] = 103; encodedBytes[70] = -105; encodedBytes[71] = -17; encodedBytes[72] = 76; encodedBytes[73] = -55; encodedBytes[74] = -38; encodedBytes[75] = -22; encodedBytes[76] = 69; encodedBytes[77] = 42; encodedBytes[78] = -54; encodedBytes[79] = 27; encodedBytes[80] = 12; encodedBytes[81] = -4; encodedBytes[82] = -81; encodedBytes[83] = -108; encodedBytes[84] = 91; encodedBytes[85] = -73; encodedBytes[86] = 71; encodedBytes[87] = 27; encodedBytes[88] = -100; encodedBytes[89] = -7; encodedBytes[90] = -118; encodedBytes[91] = -96; encodedBytes[92] = 53; encodedBytes[93] = 122; encodedBytes[94] = -6; encodedBytes[95] = -63; encodedBytes[96] = -4; encodedBytes[97] = 12; encodedBytes[98] = 127; encodedBytes[99] = -86; encodedBytes[100] = 11; encodedBytes[101] = -57; encodedBytes[102] = 55; encodedBytes[103] = 69; encodedBytes[104] = -84; encodedBytes[105] = 41; encodedBytes[106] = 122; encodedBytes[107] = 92; encodedBytes[108] = -27; encodedBytes[109] = 74; encodedBytes[110] = -86; encodedBytes[111] = -83; encodedBytes[112] = -84; encodedBytes[113] = 92; encodedBytes[114] = 79; encodedBytes[115] = 126; encodedBytes[116] = -5; encodedBytes[117] = 23; encodedBytes[118] = -25; encodedBytes[119] = 113; encodedBytes[120] = -4; encodedBytes[121] = 89; encodedBytes[122] = 42; encodedBytes[123] = 60; encodedBytes[124] = -43; encodedBytes[125] = -102; encodedBytes[126] = 90; encodedBytes[127] = 67; encodedBytes[128] = -100; encodedBytes[129] = 108; encodedBytes[130] = 31; encodedBytes[131] = -62; encodedBytes[132] = -85; encodedBytes[133] = 39; encodedBytes[134] = -41; encodedBytes[135] = -50; encodedBytes[136] = 12; encodedBytes[137] = -119; encodedBytes[138] = 26; encodedBytes[139] = -90; encodedBytes[140] = -123; encodedBytes[141] = -22; encodedBytes[142] = 10; encodedBytes[143] = -31; encodedBytes[144] = -34; encodedBytes[145] = -68; encodedBytes[146] = -17; encodedBytes[147] = -89; encodedBytes[148] = -39; encodedBytes[149] = -54; encodedBytes[150] = -121; encodedBytes[151] = -55; encodedBytes[152] = 92; encodedBytes[153] = -4; encodedBytes[154] = 79; encodedBytes[155] = -9; encodedBytes[156] = 117; encodedBytes[157] = 58; encodedBytes[158] = -7; encodedBytes[159] = -98; encodedBytes[160] = 60; encodedBytes[161] = -52; encodedBytes[162] = -65; encodedBytes[163] = 90; encodedBytes[164] = 35; encodedBytes[165] = -121; encodedBytes[166] = 119; encodedBytes[167] = 25; encodedBytes[168] = 33; encodedBytes[169] = -88; encodedBytes[170] = -70; encodedBytes[171] = -121; encodedBytes[172] = 36; encodedBytes[173] = -23; encodedBytes[174] = -22; encodedBytes[175] = 7; encodedBytes[176] = -21; encodedBytes[177] = 79; encodedBytes[178] = -113; encodedBytes[179] = -57; encodedBytes[180] = 56; encodedBytes[181] = -107; encodedBytes[182] = 39; encodedBytes[183] = 41; encodedBytes[184] = -77; encodedBytes[185] = -62; encodedBytes[186] = 106; encodedBytes[187] = 87; encodedBytes[188] = 20; encodedBytes[189] = -52; encodedBytes[190] = 66; encodedBytes[191] = 51;
        tableData = decodeBytes(encodedBytes);
    }

    /**
     * Filled from tableData by initConstants. The three static blocks at the end of the class read
     * it, so they must stay after this block.
     */
    private static int[] constants;
    static { initConstants(); }

    /**
     * Maps an angle band index to a slot in frameTable.frames.
     */
    private static byte[] frameIndices;
    /**
     * Each adjacent pair of entries bounds one angle band that draw tests.
     */
    private static int[] thresholds;
    /**
     * Per-band value passed to TileMap.draw along with the position.
     */
    private static int[] offsets;

    // =========================================================================
    // Lifecycle
    // =========================================================================

    public CameraFollower(Unit state, FrameTable frameTable) {
        this.state = state;
        this.frameTable = frameTable;
    }

    // =========================================================================
    // Update — eases the position toward the target and resets once the
    // target is reached or the timer runs out
    // =========================================================================

    public final void update() {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }

        // hitBody is checked first, so it wins when both hitBody and target are set.
        if (state.hitBody != null || state.target != null) {
            if (state.hitBody != null) {
                targetX = state.hitBody.centerX;
                // The aim point's y is the body's centre minus its half height divided by
                // constants[1].
                targetY = state.hitBody.centerY - state.hitBody.halfHeight / constants[1];
            } else if (state.target != null) {
                targetX = state.target.posX;
                targetY = state.target.posY - state.target.bottomLimit / constants[1];
            }

            int dx = targetX - posX;
            int dy = targetY - posY;
            // dist is the plain sum of the signed gaps, not their absolute sum. It picks the shift
            // used below: constants[1] by default, constants[3] below constants[2], and
            // constants[5] below constants[4].
            int dist = dx + dy;
            int threshold = constants[1];
            if (dist < constants[2]) threshold = constants[3];
            else if (dist < constants[4]) threshold = constants[5];

            // An axis already at its target is skipped, so its accumulator keeps its old
            // remainder.
            if (posX != targetX) {
                // A positive gap under constants[6], or a negative one above constants[7], snaps
                // straight to the target instead of easing.
                if (dx > 0 && dx < constants[6]) {
                    posX = targetX;
                } else if (dx < 0 && dx > constants[7]) {
                    posX = targetX;
                } else {
                    // For a gap d, shift s = constants[5] and threshold t, subX grows by d·2^s and
                    // posX moves by subX >> t. The shift floors, so negative sums round toward
                    // negative infinity.
                    deltaX = (targetX - posX) << constants[5];
                    subX += deltaX;
                    posX += subX >> threshold;
                    subX &= constants[8];
                }
            }

            // The y axis follows the same snap-or-ease rules as x, sharing the same threshold.
            if (posY != targetY) {
                if (dy > 0 && dy < constants[6]) {
                    posY = targetY;
                } else if (dy < 0 && dy > constants[7]) {
                    posY = targetY;
                } else {
                    deltaY = (targetY - posY) << constants[5];
                    subY += deltaY;
                    posY += subY >> threshold;
                    subY &= constants[8];
                }
            }

            int lockMinX = constants[0];
            int lockMinY = constants[0];
            int lockMaxX = constants[0];
            int lockMaxY = constants[0];

            // The lock box's half-size is the tracked object's extent divided by constants[1]. A
            // hit body uses halfWidth and halfHeight, and a target uses chunkX and bottomLimit.
            if (state.hitBody != null) {
                lockMinX = targetX - state.hitBody.halfWidth / constants[1];
                lockMaxX = targetX + state.hitBody.halfWidth / constants[1];
                lockMinY = targetY - state.hitBody.halfHeight / constants[1];
                lockMaxY = targetY + state.hitBody.halfHeight / constants[1];
            } else if (state.target != null) {
                lockMinX = targetX - state.target.chunkX / constants[1];
                lockMaxX = targetX + state.target.chunkX / constants[1];
                lockMinY = targetY - state.target.bottomLimit / constants[1];
                lockMaxY = targetY + state.target.bottomLimit / constants[1];
            }

            // The timer only counts down while positive, so once at or below zero it stays put.
            if (lockTimer > 0) {
                lockTimer -= constants[9];
            }

            // The box test is inclusive on every edge.
            if (lockTimer == 0 ||
                    (posX >= lockMinX && posX <= lockMaxX && posY >= lockMinY && posY <= lockMaxY)) {
                reset();
            }
        } else {
            // With nothing to track, each update resets.
            reset();
        }
    }

    /**
     * Clears cameraTarget and zeroes the motion fields before calling updateTargets. refreshTarget
     * is called only when the state is flagged.
     */
    private void reset() {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }
        state.cameraTarget = null;
        // The chained assignment sets all eight motion fields to constants[0].
        subY = subX = deltaY = deltaX = targetY = targetX = posY = posX = constants[0];
        state.updateTargets();
        if (state.flagged) {
            state.refreshTarget();
        }
    }

    // =========================================================================
    // Draw — renders the frame matching the direction toward the target
    // =========================================================================

    public final void draw(ScaledGraphics g) {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }

        // The y gap is negated before the angle is computed, while the x gap is passed as is.
        int angle = Trig.arcTangentAngle(targetX - posX, -(targetY - posY));
        // This default is kept when no band contains the angle.
        int frameIndex = constants[0];

        // The loop bound keeps thresholds[i + constants[9]] inside the array. Bands are inclusive
        // at both ends, so an angle on a shared bound picks the earlier band.
        for (int i = constants[0]; i < thresholds.length - constants[9]; i++) {
            if (angle >= thresholds[i] && angle <= thresholds[i + constants[9]]) {
                // Bands at or past constants[10], the length of offsets, fall back to
                // constants[0].
                frameIndex = (i >= constants[10]) ? constants[0] : i;
                break;
            }
        }

        try {
            // The frame is found in two steps, band to frameIndices and then to frameTable.frames.
            // offsets[frameIndex] and constants[3] go to TileMap.draw.
            TileMap.draw(g, frameTable.frames[frameIndices[frameIndex]],
                    posX, posY, offsets[frameIndex], constants[3]);
        } catch (Exception e) {
            // Drawing failures are ignored
        }
    }

    // =========================================================================
    // Utility
    // =========================================================================

    private static String decodeBytes(byte[] encoded) {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }
        // The last two bytes hold the checksum, so they are excluded from the payload.
        int length = encoded.length - 2;
        byte[] result = new byte[length];
        byte[] seed = new byte[]{};

        // Each byte is XORed with (i*13)&0xFF and the seed byte at (i*7+3)&0xF, then has the seed
        // byte at i&0xF subtracted, all kept to 8 bits. For example, at i = 1 the position term is
        // 13 and the seed slots are 10 and 1.
        for (int i = 0; i < length; i++) {
            result[i] = (byte) ((encoded[i] & 0xFF ^ (i * 13 & 0xFF) ^ seed[(i * 7 + 3) & 0xF] & 0xFF)
                    - (seed[i & 0xF] & 0xFF) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Rolling hash over the decoded bytes, multiplying by 31 and keeping 16 bits.
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        // The expected checksum is read big-endian from the two trailing bytes.
        int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        // A checksum mismatch returns "" instead of throwing.
        if (checksum != expected) return "";

        try {
            // The decoded bytes are read as UTF-8, and any failure also yields "".
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initConstants() {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }
        String s = tableData;
        // Trailing characters beyond a multiple of four are ignored.
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Four characters pack big-endian into one int. For example, codes 0, 0, 1, 2 give
            // 258.
            constants[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    static {
        // Has constants[11] entries, each set to constants[0], constants[9] or constants[5].
        byte[] indices = new byte[constants[11]];
        indices[constants[0]] = (byte) constants[0];
        indices[constants[9]] = (byte) constants[9];
        indices[constants[5]] = (byte) constants[5];
        indices[constants[3]] = (byte) constants[9];
        indices[constants[1]] = (byte) constants[0];
        indices[constants[6]] = (byte) constants[9];
        indices[constants[12]] = (byte) constants[5];
        indices[constants[13]] = (byte) constants[9];
        indices[constants[14]] = (byte) constants[0];
        indices[constants[15]] = (byte) constants[9];
        indices[constants[16]] = (byte) constants[5];
        indices[constants[17]] = (byte) constants[9];
        indices[constants[18]] = (byte) constants[0];
        indices[constants[19]] = (byte) constants[9];
        indices[constants[20]] = (byte) constants[5];
        indices[constants[8]] = (byte) constants[9];
        indices[constants[10]] = (byte) constants[0];
        indices[constants[21]] = (byte) constants[9];
        indices[constants[22]] = (byte) constants[5];
        indices[constants[23]] = (byte) constants[9];
        indices[constants[24]] = (byte) constants[0];
        indices[constants[25]] = (byte) constants[9];
        indices[constants[26]] = (byte) constants[5];
        indices[constants[27]] = (byte) constants[9];
        indices[constants[28]] = (byte) constants[0];
        frameIndices = indices;
    }

    static {
        // Has constants[22] entries: slots take constants[0], constants[8], then constants[29]
        // through constants[44].
        int[] thresh = new int[constants[22]];
        thresh[constants[0]] = constants[0];
        thresh[constants[9]] = constants[8];
        thresh[constants[5]] = constants[29];
        thresh[constants[3]] = constants[30];
        thresh[constants[1]] = constants[31];
        thresh[constants[6]] = constants[32];
        thresh[constants[12]] = constants[33];
        thresh[constants[13]] = constants[34];
        thresh[constants[14]] = constants[35];
        thresh[constants[15]] = constants[36];
        thresh[constants[16]] = constants[37];
        thresh[constants[17]] = constants[38];
        thresh[constants[18]] = constants[39];
        thresh[constants[19]] = constants[40];
        thresh[constants[20]] = constants[41];
        thresh[constants[8]] = constants[42];
        thresh[constants[10]] = constants[43];
        thresh[constants[21]] = constants[44];
        thresholds = thresh;
    }

    static {
        // Has constants[10] entries, matching the band cut-off used in draw.
        int[] off = new int[constants[10]];
        off[constants[0]] = constants[0];
        off[constants[9]] = constants[0];
        off[constants[5]] = constants[0];
        off[constants[3]] = constants[13];
        off[constants[1]] = constants[12];
        off[constants[6]] = constants[12];
        off[constants[12]] = constants[12];
        off[constants[13]] = constants[5];
        off[constants[14]] = constants[5];
        off[constants[15]] = constants[3];
        off[constants[16]] = constants[3];
        off[constants[17]] = constants[1];
        off[constants[18]] = constants[6];
        off[constants[19]] = constants[6];
        off[constants[20]] = constants[6];
        off[constants[8]] = constants[9];
        offsets = off;
    }
}
