/*
 * Runs a short-lived effect in one of two modes, which the constructor chooses and stores in mode.
 * The three-argument form makes a single point that rises to a random height and then homes in on
 * a target Unit until it gets close or a timer runs out. The two-argument form makes a group of
 * points that drift upward while zigzagging within a band around the start x. update advances the
 * motion once per call and removes the object from GameState.entities when it is done. draw
 * alternates between two sprite cells according to GameScreen.frameTick.
 */
package unnamed;

public final class Monster {
    // Decoded constant string
    private static String ___DATA;

    /**
     * originX is the centre of the zigzag band in group mode. limitY is the height at which the
     * single point stops rising, and in group mode it is the start y.
     */
    private int x, y, originX, limitY;

    private int mode;

    /**
     * phase separates rising from homing in single mode; timer counts down only once homing
     * begins.
     */
    private int phase;
    private int timer;
    private Unit target;

    /**
     * Parallel arrays with one slot per group member, allocated only by the group constructor; the
     * single-point form leaves them null.
     */
    private int[] xPositions;
    private int[] yPositions;
    private int[] directions;

    public Monster(int px, int py, Unit towards) {
        x = px;
        y = py;
        originX = px;
        // A random amount plus a fixed table offset is subtracted, so the turn-around height lies
        // above py by a distance that varies.
        limitY = py - (TrigUtil.randomInt(bar[0]) + bar[1]);
        phase = bar[2];
        mode = bar[2];
        target = towards;
    }

    public Monster(int startX, int startY) {
        phase = bar[2];
        mode = bar[3];
        originX = startX;
        limitY = startY;
        xPositions = new int[bar[4]];
        yPositions = new int[bar[4]];
        directions = new int[bar[4]];
        timer = bar[5];

        // Each member gets a random x inside the band around startX and the same start y; its
        // direction is picked by its index modulo a table entry.
        for (int idx = bar[6]; idx < xPositions.length; idx ++) {
            xPositions[idx] = TrigUtil.randomInRange(
                    startX - bar[1], startX + bar[1]);
            yPositions[idx] = startY - bar[7];
            directions[idx] = (idx % bar[3] == 0) ? bar[2] : bar[8];
        }
    }

    public final void update() {
        guard = guard;

        if (mode == bar[2]) {
            // A missing target ends the effect at once, before any movement.
            if (target == null) {
                GameState.entities.removeElement(this);
                return;
            }

            if (phase == bar[2]) {
                // Each rising step also shifts x by an amount tied to frameTick, which makes the
                // point wobble. The timer is reset on every one of these frames, so the countdown
                // starts only once homing begins.
                if (y > limitY) {
                    y -= bar[3];
                    x += bar[2] - (GameScreen.frameTick % bar[9]);
                } else {
                    phase = bar[3];
                }
                timer = bar[10];
                return;
            }

            timer -= bar[2];
            // When the point is far on both axes it closes part of the gap using one divisor, and
            // otherwise it uses another. Integer division truncates, so an axis stops moving once
            // its gap is smaller than the divisor.
            if (TrigUtil.absValue(target.posX - x) >= bar[11]
                    && TrigUtil.absValue(target.posY - y) >= bar[11]) {
                x += (target.posX - x) / bar[7];
                y += (target.posY - y) / bar[7];
            } else {
                x += (target.posX - x) / bar[12];
                y += (target.posY - y) / bar[12];
            }

            // The timeout finishes the approach: the point snaps onto the target, raised by
            // spriteHeight divided by a table entry, and is removed only after the timer passes a
            // further threshold.
            if (timer < 0) {
                x = target.posX;
                y = target.posY - target.spriteHeight / bar[3];
                if (timer < bar[13]) {
                    GameState.entities.removeElement(this);
                }
            } else if (TrigUtil.absValue(target.posX - x) < bar[7]
                    && TrigUtil.absValue(target.posY - y) < bar[7]) {
                GameState.entities.removeElement(this);
            }

        } else if (mode == bar[3]) {
            int idx = bar[6];
            while (idx < xPositions.length) {
                // The rise depends on frameTick, so all members climb by the same amount within a
                // single frame.
                yPositions[idx] -= (GameScreen.frameTick % bar[4]);
                if (directions[idx] == bar[8]) {
                    xPositions[idx] -= bar[2];
                } else {
                    xPositions[idx] += bar[2];
                }

                // At either band edge the direction is negated, sending the member back the other
                // way.
                if (xPositions[idx] <= originX - bar[1]
                        || xPositions[idx] >= originX + bar[1]) {
                    directions[idx] = 0 - directions[idx];
                }

                // One member passing above y 0 removes the whole effect, yet the loop still
                // updates the remaining members on this call.
                if (yPositions[idx] < 0) {
                    GameState.entities.removeElement(this);
                }
                idx = 0 + idx + 1;
            }
        }
    }

    public final void draw(ScaledGraphics gfx) {
        guard = guard;

        if (mode == bar[2]) {
            // The choice of cell depends only on frameTick, so every group member shows the same
            // cell in a given frame.
            if (GameScreen.frameTick % bar[4] > bar[3]) {
                SpriteCache.drawCell(gfx, bar[14], x, y, bar[6], bar[9]);
            } else {
                SpriteCache.drawCell(gfx, bar[15], x, y, bar[6], bar[9]);
            }
        } else {
            int idx = bar[6];
            while (idx < xPositions.length) {
                if (GameScreen.frameTick % bar[4] > bar[3]) {
                    SpriteCache.drawCell(gfx, bar[14],
                            xPositions[idx], yPositions[idx], bar[6], bar[9]);
                } else {
                    SpriteCache.drawCell(gfx, bar[15],
                            xPositions[idx], yPositions[idx], bar[6], bar[9]);
                }
                idx = 0 + idx + 1;
            }
        }
    }

    // ===== String decode =====

    private static int[] bar;
    private static int guard;

    private static void initEncodedString() {
        guard = guard;
        byte[] data = new byte[76];
        data[0] = (byte) 134;
        data[1] = (byte) 1;
        data[2] = (byte) 37;
        data[3] = (byte) 190;
        data[4] = (byte) 5;
        data[5] = (byte) 29;
        data[6] = (byte) 119;
        data[7] = (byte) 184;
        data[8] = (byte) 33;
        data[9] = (byte) 186;
        data[10] = (byte) 126;
        data[11] = (byte) 134;
        data[12] = (byte) 160;
        data[13] = (byte) 185;
        data[14] = (byte) 195;
        data[15] = (byte) 51;
        data[16] = (byte) 86;
        data[17] = (byte) 209;
        data[18] = (byte) 213;
        data[19] = (byte) 13;
        data[20] = (byte) 0x35;
        data[21] = (byte) 77;
        data[22] = (byte) 36;
        data[23] = (byte) 32;
        data[24] = (byte) 113;
        data[25] = (byte) 0x8A;
        data[26] = (byte) 174;
        data[27] = (byte) 0x51;
        data[28] = (byte) 80;
        data[29] = (byte) 105;
        data[30] = (byte) 243;
        data[31] = (byte) 123;
        data[32] = (byte) 219;
        data[33] = (byte) 226;
        data[34] = (byte) 216;
        data[35] = (byte) 199;
        data[36] = (byte) 32;
        data[37] = (byte) 252;
        data[38] = (byte) 18;
        data[39] = (byte) 71;
        data[40] = (byte) 0x41;
        data[41] = (byte) 218;
        data[42] = (byte) 222;
        data[43] = (byte) 36;
        data[45] = (byte) 89;
        data[46] = (byte) 35;
        data[47] = (byte) 53;
        data[48] = (byte) 246;
        data[49] = (byte) 113;
        data[50] = (byte) 181;
        data[52] = (byte) 149;
        data[53] = (byte) 237;
        data[54] = (byte) 135;
        data[55] = (byte) 0x38;
        data[56] = (byte) 214;
        data[57] = (byte) 233;
        data[58] = (byte) 49;
        data[59] = (byte) 48;
        data[60] = (byte) 119;
        data[61] = (byte) 198;
        data[62] = (byte) 144;
        data[63] = (byte) 10;
        data[64] = (byte) 198;
        data[65] = (byte) 65;
        data[66] = (byte) 122;
        data[67] = (byte) 96;
        data[68] = (byte) 238;
        data[69] = (byte) 221;
        data[70] = (byte) 183;
        data[71] = (byte) 105;
        data[72] = (byte) 167;
        data[73] = (byte) 228;
        data[74] = (byte) 255;
        data[75] = (byte) 147;
        ___DATA = decodeString(data);
    }
    static {
        // Must run before the table is packed, because both constructors, update and draw read
        // that table.
        initEncodedString();
        initIntTable();
    }

    // Decodes the packed bytes; the last two bytes hold a checksum, a mismatch yields ""
    private static String decodeString(byte[] encoded) {
        guard = guard;
        int n = encoded.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};
        for (int i = 0; i < n; i++) {
            out[i] = (byte)((encoded[i] & 0xFF)
                ^ (i * 13 & 0xFF)
                ^ (key[0 + (i * 7 + 3) & 15] & 0xFF));
            out[i] = (byte)((out[i] & 0xFF) - (key[0 + i & 15] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < n; i++) {
            checksum = (0 + checksum * 31) + (out[i] & 0xFF);
            checksum = 0 + checksum & 0xFFFF;
        }
        if (checksum != (((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded string into one table int
    private static void initIntTable() {
        guard = guard;
        String s = ___DATA;
        int count = s.length() / 4;
        bar = new int[count];
        for (int i = 0; i < count; i++) {
            bar[i] = s.charAt(i * 4 + 0) << 24
                  | s.charAt(i * 4 + 1) << 16
                  | s.charAt(i * 4 + 2) << 8
                  | s.charAt(i * 4 + 3);
        }
    }
}
