/*
 * Animates small sprites in one of two modes chosen by the constructor. In the first, a single
 * sprite rises from its start to a raised home height and then homes in on a target actor. In the
 * second, a flock of points climbs and sways side to side around a home x. Each update call
 * advances one step and removes the critter from GameState2.critters when its run ends. Render
 * draws the current positions, alternating between two sprite ids on GameScreen.animFrame. All
 * tuning numbers come from a static int table decoded when the class loads.
 */
package app.menu;

public final class Critter {
    private int x;
    private int y;

    private int modeTimer;

    private Actor target;
    private int countdown;

    private int homeX;
    private int homeY;
    private int[] xs;
    private int[] ys;
    private int[] dirs;

    private int mode;
    private static int opaqueGuard = 0;

    public Critter(int x, int y, Actor target) {
        this.x = x;
        this.y = y;
        this.homeX = x;
        // The home height sits above the start by a random amount plus intTable[1]. Both modeTimer
        // and mode start at intTable[2], which update treats as the rising phase.
        this.homeY = y - (TrigMath.randomInt(intTable[0]) + intTable[1]);
        this.modeTimer = intTable[2];
        this.mode = intTable[2];  // single critter that rises, then seeks the target
        this.target = target;
    }

    /**
     * Flock constructor. Each point starts at a random x within intTable[1] of homeX, at a height
     * intTable[7] above homeY.
     */
    public Critter(int homeX, int homeY) {
        this.modeTimer = intTable[2];
        this.mode = intTable[3];  // drifting flock
        this.homeX = homeX;
        this.homeY = homeY;
        this.xs = new int[intTable[4]];
        this.ys = new int[intTable[4]];
        this.dirs = new int[intTable[4]];
        this.countdown = intTable[5];

        for (int i = intTable[6]; i < xs.length; i++) {
            xs[i] = TrigMath.randomInRange(homeX - intTable[1], homeX + intTable[1]);
            ys[i] = homeY - intTable[7];
            // Points whose index is divisible by intTable[3] start with direction intTable[2], and
            // all others start with intTable[8]. This splits the flock into two groups that sway
            // in opposite directions.
            dirs[i] = (i % intTable[3] == 0) ? intTable[2] : intTable[8];
        }
    }

    public final void update() {
        if (opaqueGuard != opaqueGuard) {
            int flipGuard = opaqueGuard;
        }
        if (mode == intTable[2]) {
            // A critter whose target is gone removes itself from the shared list before touching
            // any target fields.
            if (target == null) {
                GameState2.critters.removeElement(this);
                return;
            }

            // Rising phase: while y is still greater than homeY, y drops by intTable[3] and x
            // shifts by intTable[2] minus animFrame mod intTable[9]. Once homeY is reached,
            // modeTimer switches to intTable[3], which ends the rise. Because countdown is reset
            // on every rising tick, the chase starts with the full count.
            if (modeTimer == intTable[2]) {
                if (y > homeY) {
                    y -= intTable[3];
                    x += (intTable[2] - GameScreen.animFrame % intTable[9]);
                } else {
                    modeTimer = intTable[3];
                }

                countdown = intTable[10]; // reset countdown
                return;
            }

            // Each chase tick uses up one unit of the countdown.
            countdown -= intTable[2];

            // When the gap is at least intTable[11] on both axes, the critter closes 1/intTable[7]
            // of it; otherwise it closes 1/intTable[12]. With a divisor of 4, a gap of 100 closes
            // by 25. Integer division means a gap smaller than the divisor gives no movement.
            if (TrigMath.abs(target.posX - x) >= intTable[11] && TrigMath.abs(target.posY - y) >= intTable[11]) {
                x += (target.posX - x) / intTable[7];
                y += (target.posY - y) / intTable[7];
            } else {
                x += (target.posX - x) / intTable[12];
                y += (target.posY - y) / intTable[12];
            }

            // Once the countdown runs out, the critter snaps to the target, raised by baseOffset
            // divided by intTable[3]. It is removed only after the count falls below intTable[13],
            // so it rides on the target for a few ticks first.
            if (countdown < 0) {
                x = target.posX;
                y = target.posY - (target.baseOffset / intTable[3]);

                if (countdown < intTable[13]) {
                    GameState2.critters.removeElement(this);
                    return;
                }
            } else if (TrigMath.abs(target.posX - x) < intTable[7] && TrigMath.abs(target.posY - y) < intTable[7]) {
                GameState2.critters.removeElement(this);
                return;
            }
        } else if (mode == intTable[3]) {
            for (int i = intTable[6]; i < xs.length; i++) {
                // The upward step changes with animFrame, so points climb at a varying speed.
                ys[i] -= (GameScreen.animFrame % intTable[4]);  // move up

                if (dirs[i] == intTable[8]) xs[i] -= intTable[2];
                else xs[i] += intTable[2];

                // Direction flips when a point reaches either edge, intTable[1] left or right of
                // homeX, which keeps the sway inside that band.
                if (xs[i] <= homeX - intTable[1] || xs[i] >= homeX + intTable[1]) {
                    dirs[i] = -dirs[i];
                }

                // The loop keeps running over the remaining points after this removal, so one pass
                // can call removeElement more than once.
                if (ys[i] < 0) GameState2.critters.removeElement(this);  // remove critter
            }
        }
    }

    /**
     * The sprite id alternates with animFrame mod intTable[4] in both modes. Any mode other than
     * intTable[2] is drawn as a flock from the xs and ys arrays.
     */
    public final void render(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int flipGuard = opaqueGuard;
        }
        if (mode == intTable[2]) {
            if (GameScreen.animFrame % intTable[4] > intTable[3]) {
                SpriteCache.drawSprite(g, intTable[14], x, y, intTable[6], intTable[9]);
            } else {
                SpriteCache.drawSprite(g, intTable[15], x, y, intTable[6], intTable[9]);
            }
        } else {
            for (int i = intTable[6]; i < xs.length; i++) {
                if (GameScreen.animFrame % intTable[4] > intTable[3]) {
                    SpriteCache.drawSprite(g, intTable[14], xs[i], ys[i], intTable[6], intTable[9]);
                } else {
                    SpriteCache.drawSprite(g, intTable[15], xs[i], ys[i], intTable[6], intTable[9]);
                }
            }
        }
    }

    private static int[] intTable;

    private static String decodedText;

    static {
        // initStrings must run before initIntTable because the table is built from decodedText.
        // Both constructors read the table, and class loading completes before either can run.
        initStrings();
        initIntTable();
    }

    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int flipGuard = opaqueGuard;
        }
        String s = decodedText;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Packs four characters into one int with the first in the top byte. Characters left
            // over after the last full group of four are ignored.
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int flipGuard = opaqueGuard;
        }
        byte[] data = {(byte) 0x86, 0x01, 0x25, (byte) 0xBE, 0x05, 0x1D, 0x77, (byte) 0xB8, 0x21, (byte) 0xBA, 0x7E, (byte) 0x86, (byte) 0xA0, (byte) 0xB9, (byte) 0xC3, 0x33, 0x56, (byte) 0xD1, (byte) 0xD5, 0x0D, 0x35, 0x4D, 0x24, 0x20, 0x71, (byte) 0x8A, (byte) 0xAE, 0x51, 0x50, 0x69, (byte) 0xF3, 0x7B, (byte) 0xDB, (byte) 0xE2, (byte) 0xD8, (byte) 0xC7, 0x20, (byte) 0xFC, 0x12, 0x47, 0x41, (byte) 0xDA, (byte) 0xDE, 0x24, 0x00, 0x59, 0x23, 0x35, (byte) 0xF6, 0x71, (byte) 0xB5, 0x00, (byte) 0x95, (byte) 0xED, (byte) 0x87, 0x38, (byte) 0xD6, (byte) 0xE9, 0x31, 0x30, 0x77, (byte) 0xC6, (byte) 0x90, 0x0A, (byte) 0xC6, 0x41, 0x7A, 0x60, (byte) 0xEE, (byte) 0xDD, (byte) 0xB7, 0x69, (byte) 0xA7, (byte) 0xE4, (byte) 0xFF, (byte) 0x93};
        decodedText = decodeText(data);
    }

    /**
     * Decodes all bytes except the last two, then checks the result against the big-endian 16-bit
     * checksum held in those two bytes. A mismatch or a failed UTF-8 conversion returns an empty
     * string.
     */
    private static String decodeText(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int flipGuard = opaqueGuard;
        }
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = new byte[]{};

        for (int i = 0; i < len; i++) {
            int t = (data[i] & 0xFF) ^ ((i * 13) & 0xFF);
            t ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
            t -= key[i & 0x0F] & 0xFF;
            result[i] = (byte) (t & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Checksum rule: multiply by 31, add the byte, keep 16 bits. Bytes 0x41 and 0x42 give
            // 65, then 2081.
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) return "";

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
