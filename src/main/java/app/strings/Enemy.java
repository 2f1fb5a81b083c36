/*
 * A projectile-like enemy with two motion modes picked by state. In the homing mode it steers
 * toward unit constants[5] in World.units each update and removes itself from World.enemies once
 * inside that unit's hit box. In the other mode it adds constants[1] to velY every update and
 * pulls velX into a range. When velY reaches constants[4], it switches state and re-aims at the
 * stored target. The static block decodes and packs constants before building frameTable.
 */
package app.strings;

public final class Enemy {
    private int targetX;
    private int targetY;
    private int angle;
    private int posX;
    private int posY;
    private int state;
    private int velX;
    private int velY;
    private int frame;
    /**
     * Frame limits built in the static block; update wraps frame when it equals the entry at
     * constants[5].
     */
    private static int[] frameTable;
    private static String constantsSource;
    private static int[] constants;

    private static void initSource() {
        constantsSource = decodeString(new byte[]{});
    }

    // Returns "" when the trailing two-byte checksum does not match.
    private static String decodeString(byte[] xorKeyIndex) {
        int len = xorKeyIndex.length - 2;
        byte[] raw = new byte[len];
        byte[] key = new byte[]{};

        for (int j = 0; j < len; j++) {
            raw[j] = (byte) (((xorKeyIndex[j] & 0xFF) ^ ((j * 13) & 0xFF) ^ (key[(j * 7 + 3) & 0xF] & 0xFF)) - (key[j & 0xF] & 0xFF));
        }

        int check = 0;
        for (int j = 0; j < len; j++) {
            check = (((check * 31) + (raw[j] & 0xFF)) & 0xFFFF);
        }

        int expected = ((xorKeyIndex[len] & 0xFF) << 8) | (xorKeyIndex[len + 1] & 0xFF);
        if (check != expected) {
            return "";
        }

        try {
            return new String(raw, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public final void update() {
        // A state of zero or below, or at or above constants[0], selects the homing branch.
        if (this.state <= 0 || this.state >= constants[0]) {
            Unit unit = (Unit) World.units.elementAt(constants[5]);
            this.targetX = unit.posX;
            // The aim point sits barOffset above the unit's position.
            this.targetY = unit.posY - unit.barOffset;
            // Moves with the velocity from the previous update before the new heading is computed.
            this.posX += this.velX;
            this.posY += this.velY;
            // angle grows by constants[3] each update and is the second argument to scaledCos and
            // scaledSin.
            this.angle += constants[3];
            this.velX = MathUtil.scaledCos(MathUtil.arcTangentAngle(this.targetX - this.posX, this.targetY - this.posY), this.angle);
            this.velY = MathUtil.scaledSin(MathUtil.arcTangentAngle(this.targetX - this.posX, this.targetY - this.posY), this.angle);
            this.frame += constants[3];
            // An exact match is required; the frame resets to constants[5] only when it equals the
            // table entry.
            if (this.frame == frameTable[constants[5]]) {
                this.frame = constants[5];
            }

            // The hit box is hitOffset wide and barOffset tall on each side of the aim point; the
            // comparisons are strict, so an enemy exactly on an edge stays.
            if (this.posX < this.targetX + unit.hitOffset && this.posX > this.targetX - unit.hitOffset && this.posY < this.targetY + unit.barOffset && this.posY > this.targetY - unit.barOffset) {
                World.enemies.removeElement(this);
            }
        } else {
            this.posX += this.velX;
            this.posY += this.velY;
            this.velY += constants[1];
            // velX moves by constants[3] toward the range between constants[2] and constants[1],
            // one step per update.
            if (this.velX < constants[2]) {
                this.velX += constants[3];
            }

            if (this.velX > constants[1]) {
                this.velX -= constants[3];
            }

            // The exact equality means velY, stepping by constants[1], must land on constants[4]
            // to leave this mode.
            if (this.velY == constants[4]) {
                if (this.state == constants[1]) {
                    this.state = constants[5];
                } else {
                    this.state = constants[0];
                }

                this.angle = constants[6];
                // Aims at targetX and targetY as stored by the last homing update, since this
                // branch does not refresh them.
                this.velX = MathUtil.scaledCos(MathUtil.arcTangentAngle(this.targetX - this.posX, this.targetY - this.posY), this.angle);
                this.velY = MathUtil.scaledSin(MathUtil.arcTangentAngle(this.targetX - this.posX, this.targetY - this.posY), this.angle);
            }
        }
    }

    // Packs every four chars of the source string into one int.
    private static void initConstants() {
        String s = constantsSource;
        constants = new int[s.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    static {
        initSource();
        initConstants();
        // Sized by constants[7]; only three slots are set, and the others stay zero.
        int[] loaded = new int[constants[7]];
        loaded[constants[5]] = constants[0];
        loaded[constants[3]] = constants[3];
        loaded[constants[1]] = constants[0];
        frameTable = loaded;
    }
}
