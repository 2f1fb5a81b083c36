/*
 * Moves one enemy in two phases chosen by state. While state is strictly between 0 and
 * constants[0], it follows a ballistic path: velY grows by constants[1] each tick, velX is nudged
 * back toward the band from constants[2] to constants[1], and when velY lands exactly on
 * constants[4] the state changes and the velocity is re-aimed at the waypoint. In any other state
 * it homes on the first element of GameState2.actors and removes itself from GameState2.enemies
 * once inside that actor's box. The static block fills constants and then frameLimits before any
 * instance exists.
 */
package app.menu;

public final class Enemy {

    private int waypointY;
    private int velX;
    private int velY;
    private int angle;
    private int frameIndex;
    private int posY;
    private int posX;
    private int state;
    private int waypointX;
    private static int[] constants = null;
    private static int[] frameLimits = null;
    private static String constantsData;

    static {
        initStrings();
        initConstants();
        // frameLimits has constants[7] slots, and only the three indexed here are set; update
        // reads only frameLimits[constants[5]].
        frameLimits = new int[constants[7]];
        frameLimits[constants[5]] = constants[0];
        frameLimits[constants[3]] = constants[3];
        frameLimits[constants[1]] = constants[0];
    }

    private static void initStrings() {
        constantsData = decode(new byte[0]);
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decode(byte[] data) {
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[0];
        for (int i2 = 0; i2 < length; i2++) {
            // Each byte is XORed with (i*13) and with key[(i*7+3)&15], then has key[i&15]
            // subtracted, all masked to 8 bits; for i=2 that uses key[1] and key[2].
            decoded[i2] = (byte) (((((data[i2] & 255) ^ ((i2 * 13) & 255)) ^ (key[((i2 * 7) + 3) & 15] & 255)) - (key[i2 & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = ((checksum * 31) + (decoded[i] & 255)) & 65535;
        }
        // The last two input bytes hold a big-endian 16-bit checksum, compared against a rolling
        // hash (h*31+byte) kept modulo 65536 over the decoded bytes.
        if (checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void update() {
        if (this.state <= 0 || this.state >= constants[0]) {
            // Home in on the first actor and disappear once inside its bounds.
            Actor l = (Actor) GameState2.actors.elementAt(constants[5]);
            // The target is refreshed every tick, so it follows the actor; its y sits halfHeight
            // above the actor's posY.
            this.waypointX = l.posX;
            this.waypointY = l.posY - l.halfHeight;
            // Position advances by last tick's velocity before the new heading is computed, so
            // steering takes effect one tick later.
            this.posX += this.velX;
            this.posY += this.velY;
            this.angle += constants[3];
            // this.angle, raised by constants[3] every homing tick, is the second argument to
            // scaledSin and scaledCos.
            this.velX = MathUtil.scaledSin(MathUtil.angleOf(this.waypointX - this.posX, this.waypointY - this.posY), this.angle);
            this.velY = MathUtil.scaledCos(MathUtil.angleOf(this.waypointX - this.posX, this.waypointY - this.posY), this.angle);
            this.frameIndex += constants[3];
            if (this.frameIndex == frameLimits[constants[5]]) {
                this.frameIndex = constants[5];
            }
            // Strict comparisons: a point exactly on the box edge (waypointX plus or minus
            // halfWidth, waypointY plus or minus halfHeight) does not count as a hit.
            if (this.posX < this.waypointX + l.halfWidth && this.posX > this.waypointX - l.halfWidth && this.posY < this.waypointY + l.halfHeight && this.posY > this.waypointY - l.halfHeight) {
                GameState2.enemies.removeElement(this);
                return;
            }
            return;
        }
        this.posX += this.velX;
        this.posY += this.velY;
        this.velY += constants[1];
        if (this.velX < constants[2]) {
            this.velX += constants[3];
        }
        if (this.velX > constants[1]) {
            this.velX -= constants[3];
        }
        // The exact equality means the switch happens only if the velY sequence, growing by
        // constants[1] each tick, reaches constants[4] precisely.
        if (this.velY == constants[4]) {
            if (this.state == constants[1]) {
                this.state = constants[5];
            } else {
                this.state = constants[0];
            }
            this.angle = constants[6];
            this.velX = MathUtil.scaledSin(MathUtil.angleOf(this.waypointX - this.posX, this.waypointY - this.posY), this.angle);
            this.velY = MathUtil.scaledCos(MathUtil.angleOf(this.waypointX - this.posX, this.waypointY - this.posY), this.angle);
        }
    }

    // Unpacks four chars of the decoded data into each int constant.
    private static void initConstants() {
        // Characters after the last full group of four are ignored; the shifts expect each char to
        // fit in 8 bits, or bits overlap the next field.
        String s = constantsData;
        constants = new int[s.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }
}
