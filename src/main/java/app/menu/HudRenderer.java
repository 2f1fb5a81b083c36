/*
 * Draws a stack of HUD text lines from a given position and returns the y below the last line
 * drawn. renderHud first sorts objects from GameState2.objects into three tallies by attackType.
 * If the player actor has a linked actor, it then adds a score total, a width/speed pair and a
 * countdown taken from the linked actor's clipboard. Each line sits 12 pixels below the one before
 * and uses the same outlined font presets. The static block fills the labels first, because the
 * numbers table is parsed from numbersSource.
 */
package app.menu;

public final class HudRenderer {
    private static String numbersSource;
    private static int[] numbers;
    private static int opaqueGuard;
    private static String blocksLabel;
    private static String separator;
    private static String scoreLabel;
    private static String positionLabel;
    private static String levelLabel;

    static {
        initStrings();
        initNumbers();
    }

    /**
     * Bytes are XORed with p*13 and a key byte, then a second key byte is subtracted. The trailing
     * two bytes must match a 16-bit hash*31 checksum of the result, or an empty string comes back.
     */
    private static String decodeText(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]{};
        for (int p = 0; p < len; ++p) {
            decoded[p] = (byte)((data[p] & 0xFF ^ p * 13 & 0xFF ^ key[p * 7 + 3 & 0xF] & 0xFF) - (key[p & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int q = 0; q < len; ++q) {
            hash = hash * 31 + (decoded[q] & 0xFF) & 0xFFFF;
        }
        if (hash != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * The updated y lets a caller keep drawing beneath the HUD. With a null graphics object or a
     * null object list, nothing is drawn and y comes back unchanged.
     */
    public static int renderHud(ScaledGraphics g, int x, int y) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int blocksA = numbers[0];
        int blocksB = numbers[0];
        int blocksC = numbers[0];
        ObjectList objects = GameState2.objects;
        if (g != null && objects != null) {
            unit s;
            Actor2 actor;
            Actor actor2;
            int score;
            // cellAt turns unreadable entries into null, so they are skipped instead of ending the
            // loop.
            for (int idx = numbers[0]; idx < objects.size(); ++idx) {
                actor = HudRenderer.cellAt(objects, idx);
                // Only objects with a positive delay and an id other than 0 or numbers[1] are
                // counted. attackType 0, numbers[1] and numbers[2] go to the A, B and C tallies,
                // and any other value is left out.
                if (actor == null || actor.delay <= 0 || actor.id == 0 || actor.id == numbers[1]) continue;
                if (actor.attackType == 0) {
                    ++blocksA;
                    continue;
                }
                if (actor.attackType == numbers[1]) {
                    ++blocksB;
                    continue;
                }
                if (actor.attackType != numbers[2]) continue;
                ++blocksC;
            }
            StringBuffer blocks = new StringBuffer(blocksLabel);
            blocks.append(blocksA).append(separator);
            blocks.append(blocksB).append(separator);
            blocks.append(blocksC);
            y += 12;
            AppFont.presetJ.drawOutlined(g, blocks.toString(), x, y, numbers[0], AppFont.presetK);
            // The score comes from the player actor's own units, but the remaining lines read the
            // linked actor.
            Actor me = (actor2 = Actor.getInstance()) == null ? null : actor2.linked;
            if (me != null) {
                score = numbers[0];
                if (actor2.units != null) {
                    for (int j = numbers[0]; j < actor2.units.length; ++j) {
                        s = actor2.units[j];
                        // The score sums slot over units whose item type is numbers[3], skipping
                        // null units and null items.
                        if (s == null || s.item == null || s.item.typeId != numbers[3]) continue;
                        score += s.slot;
                    }
                }
                int countdown = numbers[0];
                int now = (int)(System.currentTimeMillis() / 1000L);
                if (me.clipboard != null) {
                    for (int n2 = numbers[0]; n2 < me.clipboard.size(); ++n2) {
                        Tile entry = (Tile)me.clipboard.elementAt(n2);
                        if (entry == null || entry.terrain == null || entry.terrain.state != 0) continue;
                        // A row below numbers[4] is taken as elapsed seconds and rewritten in
                        // place as a start time, so later frames see a timestamp. For example, row
                        // 20 at now 1000 becomes 980.
                        if (entry.row < numbers[4]) {
                            entry.row = now - entry.row;
                        }
                        // Remaining time is index minus elapsed seconds, floored at numbers[0].
                        // With index 90, row 980 and now 1000, this gives 70. Only the first
                        // matching entry is used.
                        countdown = entry.index - (now - entry.row);
                        if (countdown < 0) {
                            countdown = numbers[0];
                        }
                        break;
                    }
                }
                y += 12;
                AppFont.presetJ.drawOutlined(g, scoreLabel.concat(String.valueOf(score)), x, y, numbers[0], AppFont.presetK);
                y += 12;
                AppFont.presetJ.drawOutlined(g, new StringBuilder(positionLabel).append(me.cellWidth).append("/").append(me.maxSpeed).toString(), x, y, numbers[0], AppFont.presetK);
                y += 12;
                AppFont.presetJ.drawOutlined(g, new StringBuilder(levelLabel).append(TextUtil.formatTime(countdown)).toString(), x, y, numbers[0], AppFont.presetK);
            }
        }
        return y;
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        blocksLabel = HudRenderer.decodeText(new byte[]{});
        separator = HudRenderer.decodeText(new byte[]{});
        scoreLabel = HudRenderer.decodeText(new byte[]{});
        positionLabel = HudRenderer.decodeText(new byte[]{});
        levelLabel = HudRenderer.decodeText(new byte[]{});
        byte[] encoded = new byte[]{118, -99, -73, -23, 114, 0, -50, 18, -67, 13, -57, -32, -99, 14, -46, -19, 107, 15, 45, -28, -4, 80, 119, 40};
        numbersSource = HudRenderer.decodeText(encoded);
    }

    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String s = numbersSource;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int k = 0; k < count; ++k) {
            // Four characters are packed big-endian into one int, so codes 0,0,1,2 give 258.
            HudRenderer.numbers[k] = s.charAt(k * 4) << 24 | s.charAt(k * 4 + 1) << 16 | s.charAt(k * 4 + 2) << 8 | s.charAt(k * 4 + 3);
        }
    }

    private static Actor2 cellAt(ObjectList list, int index) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        try {
            // Returns null instead of throwing when the element is not an Actor2 or the index is
            // out of range.
            return (Actor2)list.elementAt(index);
        }
        catch (RuntimeException e) {
            return null;
        }
    }
}
