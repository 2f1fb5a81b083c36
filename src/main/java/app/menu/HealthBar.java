/*
 * Holds one bar's settings and draws its icon with a timed flash overlay. The displayed current
 * and max values come from GameState override fields while their flags are set, and from the bar's
 * own baseValue and maxValue otherwise. Flash timing uses flashStart and flashDuration in
 * wall-clock milliseconds. isFlashing and drawBar both compare elapsed time against that duration,
 * and drawBar clears the flashing flag once the window has passed. Constants come from a static
 * int table decoded when the class loads, and the flashing field's initializer also reads it.
 */
package app.menu;

public final class HealthBar {

    public ResourceId[] segments;
    public long flashStart;
    public int flashDuration;
    /**
     * Reading intTable here works because static initialization finishes before any instance is
     * built.
     */
    public boolean flashing = intTable[0] != 0;
    public int maxValue;
    public int baseValue;
    public int offsetY;
    public ItemBundle icon;
    public int barWidth;
    public int barHeight;
    public int margin;
    public short shape;
    private static int opaqueGuard = 0;

    public final boolean isFlashing() {
        if (opaqueGuard != opaqueGuard) {
            int flipGuard = opaqueGuard;
        }
        // Inside the window the result is intTable[7] != 0, and afterward it is intTable[0] != 0.
        // A duration of 0 never opens a window.
        if (System.currentTimeMillis() - flashStart < flashDuration) {
            return intTable[7] != 0;
        } else {
            return intTable[0] != 0;
        }
    }

    public final int getDisplayedCurrent() {
        if (opaqueGuard != opaqueGuard) {
            int flipGuard = opaqueGuard;
        }
        // Current and max have separate override flags, so one value can be overridden while the
        // other still comes from this bar.
        if (GameState.overrideActive) {
            return GameState.overrideCurrent;
        } else {
            return baseValue;
        }
    }

    public final int getDisplayedMax() {
        if (opaqueGuard != opaqueGuard) {
            int flipGuard = opaqueGuard;
        }
        if (GameState.overrideMaxActive) {
            return GameState.overrideMax;
        } else {
            return maxValue;
        }
    }

    public final void drawBar(int x, int y, ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int flipGuard = opaqueGuard;
        }
        // The icon is drawn with icon.maxCount as its sprite id, so a null icon throws here.
        SpriteCache.drawSprite(g, icon.maxCount, x, y, intTable[0], LookupTables.textWidth);

        long elapsed = System.currentTimeMillis() - flashStart;

        if (elapsed < flashDuration) {
            g.setColor(intTable[1]);

            // While flashing is set, the colour switches on frames where animFrame mod intTable[2]
            // exceeds intTable[3], which makes the overlay blink.
            if (flashing && GameScreen.animFrame % intTable[2] > intTable[3]) {
                g.setColor(intTable[4]);
            }

            // The drained height grows linearly across the window toward 18. For example, 250 ms
            // into a 1000 ms window gives 250*18/1000 = 4 by integer division.
            int height = (int) (elapsed * 18L / flashDuration);
            // The top edge moves down by the same amount the height shrinks, so the bottom edge
            // stays fixed and the overlay drains from the top.
            g.fillRect(x - intTable[5], y - intTable[5] + height, intTable[6], intTable[6] - height);
        } else {
            // After the window ends, the blink flag is reset, so the next flash blinks only if
            // flashing is set again.
            flashing = intTable[0] != 0;
        }
    }

    private static String decodedText;

    static {
        // initStrings must run before initIntTable, which reads decodedText.
        initStrings();
        initIntTable();
    }
    private static int[] intTable;

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int flipGuard = opaqueGuard;
        }
        byte[] data = {0x42, 0x2D, 0x70, 0x20, 0x0B, 0x6E, 0x41, 0x3E, 0x07, 0x47, (byte) 0xFA, (byte) 0xBF, 0x73, (byte) 0xD0, 0x6F, 0x01, (byte) 0x92, (byte) 0xB1, 0x5C, (byte) 0xBC, 0x3B, (byte) 0xF3, 0x5C, 0x34, 0x57, 0x77, 0x2A, 0x5B, (byte) 0x83, 0x00, 0x5F, 0x52, (byte) 0xC9, (byte) 0xBB};
        decodedText = decodeText(data);
    }

    /**
     * Decodes all bytes except the last two, which hold a big-endian 16-bit checksum of the
     * result. A mismatch or a UTF-8 failure returns an empty string.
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

    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int flipGuard = opaqueGuard;
        }
        String s = decodedText;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Four characters become one int with the first in the top byte, and a trailing
            // partial group is dropped.
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
