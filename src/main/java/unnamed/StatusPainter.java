/*
 * Draws a block of status text lines at a given position and returns the y of the last line drawn.
 * The first line counts live creatures in three rank groups. Further lines show the summed values
 * of matching item slots, the player's hit points over maximum, and the remaining time of the
 * first matching effect. Each line is drawn 12 pixels below the previous one. Drawing stops early
 * when the graphics, the creature list or the player state is absent. All labels and constants
 * come from tables decoded at class load.
 */
package unnamed;

public final class StatusPainter {
    private static String countPrefix;
    private static String separator;
    private static String powerPrefix;
    private static String ratioPrefix;
    private static String timePrefix;
    private static String poolData;
    private static int[] intPool;

    static {
        initStrings();
        initIntPool();
    }

    // Decodes an encoded byte table; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeBytes(byte[] pool) {
        int len = pool.length - 2;
        byte[] result = new byte[len];
        byte[] mask = {};

        for (int i = 0; i < len; i++) {
            int b = pool[i] & 0xFF;
            b ^= (i * 13) & 0xFF;
            b ^= mask[(i * 7 + 3) & 15] & 0xFF;
            result[i] = (byte) ((b - (mask[i & 15] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((pool[len] & 0xFF) << 8) | (pool[len + 1] & 0xFF))) {
            return "";
        }

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static int drawOverlay(ScaledGraphics g, int x, int y) {
        // The three counters start from the pooled base value, not a literal zero.
        int passiveCount = intPool[0];
        int aggressiveCount = intPool[0];
        int socialCount = intPool[0];

        ObjectList creatures = GameState.creatures;
        if (g != null && creatures != null) {
            // safeElementAt turns a failed read into null, so a list that shrinks during iteration
            // only skips entries.
            for (int i = intPool[0]; i < creatures.size(); i++) {
                Creature creature = safeElementAt(creatures, i);

                // Only creatures with positive health and an id that is neither 0 nor intPool[1]
                // are counted.
                if (creature != null && creature.health > 0 && creature.id != 0 && creature.id != intPool[1]) {
                    // Ranks other than the three compared values are ignored and fall into no
                    // group.
                    if (creature.rank == 0) {
                        passiveCount++;
                    } else if (creature.rank == intPool[1]) {
                        aggressiveCount++;
                    } else if (creature.rank == intPool[2]) {
                        socialCount++;
                    }
                }
            }

            // The line reads prefix, passive count, separator, aggressive count, separator, social
            // count.
            StringBuffer sb = new StringBuffer(countPrefix);
            sb.append(passiveCount).append(separator);
            sb.append(aggressiveCount).append(separator);
            sb.append(socialCount);

            // y is advanced before each draw, so the first line sits 12 pixels below the given y.
            y += 12;
            BitmapFont.fontBlue.drawOutlinedString(g, sb.toString(), x, y,
                    intPool[0], BitmapFont.fontYellow);

            Unit mc = Unit.getInstance();
            // A missing unit or child state skips every line after the counts, and the method
            // returns after drawing one line.
            Unit player = mc == null ? null : mc.childState;
            if (player != null) {
                int weaponPower = intPool[0];

                if (mc.slots != null) {
                    for (int i = intPool[0]; i < mc.slots.length; i++) {
                        TrackedItem item = mc.slots[i];
                        // Only slots whose state code equals intPool[3] add their valueR to the
                        // total.
                        if (item != null && item.state != null
                                && item.state.code == intPool[3]) {
                            weaponPower += item.valueR;
                        }
                    }
                }

                int armorDebuff = intPool[0];
                int nowSeconds = (int) (System.currentTimeMillis() / 1000L);

                if (player.effects != null) {
                    for (int i = intPool[0]; i < player.effects.size(); i++) {
                        Piece adv = (Piece) player.effects.elementAt(i);
                        if (adv != null && adv.texture != null && adv.texture.mode == 0) {
                            // A small slot value is treated as elapsed seconds and rewritten in
                            // place as a start time. With now 1000 and slot 30, slot becomes 970,
                            // and later calls skip this conversion.
                            if (adv.slot < intPool[4]) {
                                adv.slot = nowSeconds - adv.slot;
                            }

                            // Remaining time is size minus seconds since the start; with size 60
                            // and 30 seconds elapsed it gives 30.
                            armorDebuff = adv.size - (nowSeconds - adv.slot);
                            if (armorDebuff < 0) {
                                // A negative remainder is clamped to the base value, so an expired
                                // effect shows as no time left.
                                armorDebuff = intPool[0];
                            }
                            // Only the first effect with a texture in mode 0 is used.
                            break;
                        }
                    }
                }

                y += 12;
                BitmapFont.fontBlue.drawOutlinedString(g,
                        powerPrefix.concat(String.valueOf(weaponPower)), x, y,
                        intPool[0], BitmapFont.fontYellow);

                y += 12;
                // Shows current over maximum hit points, for example 45/60.
                BitmapFont.fontBlue.drawOutlinedString(g,
                        new StringBuilder(ratioPrefix).append(player.hitPoints).append("/")
                                .append(player.maxHitPoints).toString(), x, y,
                        intPool[0], BitmapFont.fontYellow);

                y += 12;
                BitmapFont.fontBlue.drawOutlinedString(g,
                        new StringBuilder(timePrefix)
                                .append(TextUtil.formatTime(armorDebuff)).toString(), x, y,
                        intPool[0], BitmapFont.fontYellow);
            }
        }

        // Returning the advanced y lets the caller draw further lines below this block.
        return y;
    }

    private static void initStrings() {
        countPrefix = decodeBytes(new byte[] {});
        separator = decodeBytes(new byte[] {});
        powerPrefix = decodeBytes(new byte[] {});
        ratioPrefix = decodeBytes(new byte[] {});
        timePrefix = decodeBytes(new byte[] {});

        byte[] pool = new byte[24];
        pool[0] = 118;
        pool[1] = -99;
        pool[2] = -73;
        pool[3] = -23;
        pool[4] = 114;
        pool[6] = -50;
        pool[7] = 18;
        pool[8] = -67;
        pool[9] = 13;
        pool[10] = -57;
        pool[11] = -32;
        pool[12] = -99;
        pool[13] = 14;
        pool[14] = -46;
        pool[15] = -19;
        pool[16] = 107;
        pool[17] = 15;
        pool[18] = 45;
        pool[19] = -28;
        pool[20] = -4;
        pool[21] = 80;
        pool[22] = 119;
        pool[23] = 40;

        // The 24-byte table holds the numeric constants read by initIntPool.
        poolData = decodeBytes(pool);
    }

    // Packs every four chars of the decoded string into one int.
    private static void initIntPool() {
        String s = poolData;
        int count = s.length() / 4;
        intPool = new int[count];
        for (int i = 0; i < count; i++) {
            intPool[i] = (s.charAt(i * 4) << 24)
                        | (s.charAt(i * 4 + 1) << 16)
                        | (s.charAt(i * 4 + 2) << 8)
                        | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Any RuntimeException thrown by elementAt or by the cast becomes null, which callers treat as
     * an absent creature.
     */
    private static Creature safeElementAt(ObjectList list, int index) {
        try {
            return (Creature) list.elementAt(index);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
