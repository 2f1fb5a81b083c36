/*
 * HealthBar draws a sprite tile and, while a timed window lasts, a colored rectangle whose top
 * moves down as time passes. The rectangle can blink on the shared frame counter. startTime and
 * duration define the window, which both draw and isFlashing test. Displayed health and armor come
 * from Settings when its override flags are set. Colors, sizes and flags come from a static int
 * table decoded in the static initializer.
 */
package app.strings;

public final class HealthBar {
    public int baseHealth;
    public int baseArmor;

    public int padding;
    public int width;
    public int stepHeight;
    public int stepWidth;

    public SectionKey[] segments;
    public ItemGroup sprite;

    /**
     * Milliseconds from System.currentTimeMillis; the window is active while less than duration
     * has passed since this time.
     */
    public long startTime;
    public int duration;

    public short state;

    public boolean blinking;

    private static int opaqueGuard = 0;
    private static int[] intTable;
    private static String encodedText;

    public HealthBar() {
        // The default for blinking is whether table entry 0 is nonzero; draw restores this value
        // when the window ends.
        blinking = intTable[0] != 0;
    }

    static {
        initEncoded();
        initIntTable();
    }

    public final void draw(int x, int y, ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = 0;
        }

        TileMap.drawTile(g, sprite.cooldown, x, y, intTable[0], Constants.tileSpan);

        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < duration) {
            g.setColor(intTable[1]);
            // Blinking swaps in the second color for the part of each frame cycle where
            // frameCounter modulo entry 2 exceeds entry 3.
            if (blinking && (GameScreen.frameCounter % intTable[2]) > intTable[3]) {
                g.setColor(intTable[4]);
            }

            // This grows from 0 toward 18 across the window; elapsed 500 with duration 1000 gives
            // 9. The top edge moves down by that much while the height shrinks by the same amount,
            // so the bottom edge stays fixed.
            int remainingHeight = (int) ((elapsed * 18) / duration);
            g.fillRect(x - intTable[5], y - intTable[5] + remainingHeight,
                    intTable[6], intTable[6] - remainingHeight);
        } else {
            // Once the window has passed, blinking is reset to its default so the next window
            // starts from it.
            blinking = intTable[0] != 0;
        }
    }

    /**
     * Returns the entry 7 flag while the window is active and the entry 0 flag after it.
     */
    public final boolean isFlashing() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        if (System.currentTimeMillis() - startTime >= duration) {
            return intTable[0] != 0; 
        }
        return intTable[7] != 0;
    }

    public final int getDisplayedHealth() {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = 0;
        }
        // When the Settings override is set, the value stored in this bar is ignored entirely.
        if (Settings.healthOverride) {
            return Settings.overrideHealth;
        } else {
            return baseHealth;
        }
    }

    public final int getDisplayedArmor() {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = 0;
        }
        if (Settings.armorOverride) {
            return Settings.overrideArmor;
        } else {
            return baseArmor;
        }
    }

    private static String decodeText(byte[] data) {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        int len = data.length;
        int payloadLen = len - 2;
        byte[] payload = new byte[payloadLen];
        byte[] key = {};

        for (int i = 0; i < payloadLen; i++) {
            int keyIdx1 = (i * 7 + 3) & 15; 
            int keyIdx2 = i & 15;           
            int xorVal = (i * 13) & 0xFF;
            int encByte = data[i] & 0xFF;
            int k1 = key[keyIdx1] & 0xFF;
            int k2 = key[keyIdx2] & 0xFF;
            payload[i] = (byte) (((encByte ^ xorVal ^ k1) - k2) & 0xFF);
        }

        int sum = 0;
        for (int i = 0; i < payloadLen; i++) {
            sum = (sum * 31 + (payload[i] & 0xFF)) & 0xFFFF;
        }

        int storedHash = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);
        if (sum != storedHash) return ""; 

        try {
            return new String(payload, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initEncoded() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        // 34 bytes give a 32-byte payload and a 2-byte checksum, so at most eight entries, enough
        // for the indexes 0 to 7 used here.
        byte[] data = new byte[34];
        data[0] = 66;   data[1] = 45;   data[2] = 112;  data[3] = 32;
        data[4] = 11;   data[5] = 110;  data[6] = 65;   data[7] = 62;
        data[8] = 7;    data[9] = 71;   data[10] = -6;  data[11] = -65;
        data[12] = 115; data[13] = -48; data[14] = 111; data[15] = 1;
        data[16] = -110;data[17] = -79; data[18] = 92;  data[19] = -68;
        data[20] = 59;  data[21] = -13; data[22] = 92;  data[23] = 52; 
        data[24] = 87;  data[25] = 119; data[26] = 42;  data[27] = 91;
        data[28] = -125;
        data[30] = 95;  data[31] = 82;  data[32] = -55;data[33] = -69;
        encodedText = decodeText(data);
    }

    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        String s = encodedText;
        int len = s.length() / 4;
        intTable = new int[len];
        for (int i = 0; i < len; i++) {
            // Each int is built from four characters, most significant first.
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | 
                          (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
