/*
 * Particle has two behaviors, chosen by mode. The three-argument constructor makes a single homing
 * particle that rises to floorY and then closes on its target Unit. It removes itself from
 * World.particles on arrival, on timeout, or when the target is null. The two-argument constructor
 * makes a group of points that rise while bouncing sideways within a band around baseX. update
 * advances one frame, and draw picks between two tiles using GameScreen.frameCounter. Every number
 * comes from a static table decoded at class load.
 */
package app.strings;

public final class Particle {
    /**
     * In homing mode, equals entry 2 while rising and entry 3 once floorY has been reached.
     */
    private int phase;
    private Unit target;
    private int baseX, floorY;
    private int mode; // selects homing or drifting behaviour
    private int x, y;
    /**
     * Parallel arrays of length entry 4 holding each point's position and horizontal direction;
     * only the group constructor allocates them.
     */
    private int[] xs, ys, dirs;
    /**
     * Homing countdown, refilled on every rising frame and decremented while chasing.
     */
    private int timer;

    private static int[] intTable;
    private static String encodedText;
    private static int opaqueGuard = 0;

    public Particle(int x, int y, Unit target) {
        this.x = x;
        this.y = y;
        this.baseX = x;
        // floorY sits a random distance plus entry 1 away from the start y, and the rising phase
        // moves y toward it.
        this.floorY = y - (Trig.randomInt(intTable[0]) + intTable[1]);
        this.phase = intTable[2];
        this.mode = intTable[2];
        this.target = target;
    }

    public Particle(int baseX, int floorY) {
        this.phase = intTable[2];
        // Mode entry 3 marks a group particle, which update and draw handle through the arrays.
        this.mode = intTable[3];
        this.baseX = baseX;
        this.floorY = floorY;
        this.xs = new int[intTable[4]];
        this.ys = new int[intTable[4]];
        this.dirs = new int[intTable[4]];
        this.timer = intTable[5];

        for (int i = intTable[6]; i < xs.length; i++) {
            xs[i] = Trig.randomRange(baseX - intTable[1], baseX + intTable[1]);
            ys[i] = floorY - intTable[7];
            // Points whose index is a multiple of entry 3 start with direction entry 2; the rest
            // start with entry 8.
            dirs[i] = (i % intTable[3] == 0) ? intTable[2] : intTable[8];
        }
    }

    public final void update() {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = 0;
        }

        if (mode == intTable[2]) {
            // A null target ends the particle at once, before any movement.
            if (target == null) {
                World.particles.removeElement(this);
                return;
            }

            if (phase == intTable[2]) {
                if (y > floorY) {
                    y -= intTable[3];
                    // While rising, x is nudged by entry 2 minus frameCounter modulo entry 9,
                    // which gives a frame-dependent sideways wobble.
                    x += intTable[2] - (GameScreen.frameCounter % intTable[9]);
                } else {
                    phase = intTable[3];
                }
                // Because the timer is refilled on each rising frame, the chase countdown always
                // starts from the full value.
                timer = intTable[10];
            } else {
                timer -= intTable[2];

                // The larger divisor, entry 7, applies only when both axes are far from the
                // target; if either axis is close, the step uses entry 12 instead.
                if (Trig.absInt(target.posX - x) >= intTable[11] && Trig.absInt(target.posY - y) >= intTable[11]) {
                    x += (target.posX - x) / intTable[7];
                    y += (target.posY - y) / intTable[7];
                } else {
                    x += (target.posX - x) / intTable[12];
                    y += (target.posY - y) / intTable[12];
                }

                // After the timeout the particle sticks to the target, offset upward by
                // bottomLimit divided by entry 3, and is removed only once the timer drops below
                // entry 13.
                if (timer < 0) {
                    x = target.posX;
                    y = target.posY - (target.bottomLimit / intTable[3]);
                    if (timer < intTable[13]) {
                        World.particles.removeElement(this);
                        return;
                    }
                } else if (Trig.absInt(target.posX - x) < intTable[7] && Trig.absInt(target.posY - y) < intTable[7]) {
                    World.particles.removeElement(this);
                    return;
                }
            }
        } else if (mode == intTable[3]) {
            for (int i = intTable[6]; i < xs.length; i++) {
                // The rise per frame follows frameCounter modulo entry 4, so points move unevenly
                // from frame to frame.
                ys[i] -= GameScreen.frameCounter % intTable[4];

                if (dirs[i] == intTable[8]) {
                    xs[i] -= intTable[2];
                } else {
                    xs[i] += intTable[2];
                }

                // Reaching either edge of the band around baseX reverses that point's direction
                // for the next frame.
                if (xs[i] <= baseX - intTable[1] || xs[i] >= baseX + intTable[1]) {
                    dirs[i] = -dirs[i];
                }

                // A single point passing y < 0 removes the whole particle, but the loop still
                // updates the remaining points this frame.
                if (ys[i] < 0) {
                    World.particles.removeElement(this);
                }
            }
        }
    }

    /**
     * Both modes use the same two tiles and switch between them on the same frame-counter test,
     * drawing one tile per point in group mode.
     */
    public final void draw(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = 0;
        }

        if (mode == intTable[2]) {
            if ((GameScreen.frameCounter % intTable[4]) > intTable[3]) {
                TileMap.drawTile(g, intTable[14], x, y, intTable[6], intTable[9]);
            } else {
                TileMap.drawTile(g, intTable[15], x, y, intTable[6], intTable[9]);
            }
        } else {
            for (int i = intTable[6]; i < xs.length; i++) {
                if ((GameScreen.frameCounter % intTable[4]) > intTable[3]) {
                    TileMap.drawTile(g, intTable[14], xs[i], ys[i], intTable[6], intTable[9]);
                } else {
                    TileMap.drawTile(g, intTable[15], xs[i], ys[i], intTable[6], intTable[9]);
                }
            }
        }
    }

    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = 0;
        }

        String s = encodedText;
        int len = s.length() / 4;
        intTable = new int[len];
        for (int i = 0; i < len; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | 
                          (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Decodes inline with the same per-byte XOR, subtract and 16-bit base-31 checksum as the
     * decodeText helpers in the other classes. 76 bytes give a 74-byte payload, enough for the
     * table entries 0 to 15 that are read. A mismatch leaves encodedText empty.
     */
    private static void initEncoded() {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = 0;
        }

        byte[] data = new byte[76];
        data[0] = -122; 
        data[1] = 0x01; 
        data[2] = 0x25; 
        data[3] = -66; 
        data[4] = 0x05; 
        data[5] = 0x1D; 
        data[6] = 0x77; 
        data[7] = -72; 
        data[8] = 0x21; 
        data[9] = -70; 
        data[10] = 0x7E; 
        data[11] = -122; 
        data[12] = -96; 
        data[13] = -71; 
        data[14] = -61; 
        data[15] = 0x33; 
        data[16] = 0x56; 
        data[17] = -47; 
        data[18] = -43; 
        data[19] = 0x0D; 
        data[20] = 0x35; 
        data[21] = 0x4D; 
        data[22] = 0x24; 
        data[23] = 0x20; 
        data[24] = 0x71; 
        data[25] = -118; 
        data[26] = -82; 
        data[27] = 0x51; 
        data[28] = 0x50; 
        data[29] = 0x69; 
        data[30] = -13; 
        data[31] = 0x7B; 
        data[32] = -37; 
        data[33] = -30; 
        data[34] = -40; 
        data[35] = -57; 
        data[36] = 0x20; 
        data[37] = -4; 
        data[38] = 0x12; 
        data[39] = 0x47; 
        data[40] = 0x41; 
        data[41] = -38; 
        data[42] = -34; 
        data[43] = 0x24; 
        // Offset 44 skipped
        data[45] = 0x59; 
        data[46] = 0x23; 
        data[47] = 0x35; 
        data[48] = -10; 
        data[49] = 0x71; 
        data[50] = -75; 
        // Offset 51 skipped
        data[52] = -107; 
        data[53] = -19; 
        data[54] = -121; 
        data[55] = 0x38; 
        data[56] = -42; 
        data[57] = -23; 
        data[58] = 0x31; 
        data[59] = 0x30; 
        data[60] = 0x77; 
        data[61] = -58; 
        data[62] = -112; 
        data[63] = 0x0A; 
        data[64] = -58; 
        data[65] = 0x41; 
        data[66] = 0x7A; 
        data[67] = 0x60; 
        data[68] = -18; 
        data[69] = -35; 
        data[70] = -73; 
        data[71] = 0x69; 
        data[72] = -89; 
        data[73] = -28; 
        data[74] = -1; 
        data[75] = -109; 

        int len = data.length;
        byte[] payload = new byte[len - 2];
        byte[] key = new byte[0];

        for (int i = 0; i < payload.length; i++) {
            int k1 = key[(i * 7 + 3) & 15] & 0xFF;
            int k2 = key[i & 15] & 0xFF;
            int k3 = (i * 13) & 0xFF;
            int d = data[i] & 0xFF;
            payload[i] = (byte) ((d ^ k3 ^ k1) - k2 & 0xFF);
        }

        int chk = 0;
        for (int i = 0; i < payload.length; i++) {
            chk = (chk * 31 + (payload[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[len - 2] & 0xFF) << 8) | (data[len - 1] & 0xFF);
        if (chk != expected) {
            encodedText = "";
        } else {
            try {
                encodedText = new String(payload, 0, payload.length, "UTF-8");
            } catch (Exception e) {
                encodedText = "";
            }
        }
    }

    static {
        // initEncoded must run first because initIntTable reads encodedText, and both constructors
        // read intTable.
        initEncoded();
        initIntTable();
    }
}
