/*
 * A splash screen: reset waits two seconds from its first call and then hands over to
 * ResourceScreen. draw fills the screen and shows a title and a status line whose trailing dots
 * change with the clock. All text and the int table come from byte arrays decoded in the static
 * block, strings before the table.
 */
package unnamed;

public final class StartupScreen extends HudScreen {

    private static final long SPLASH_DURATION = 2000L; // 2 seconds

    private static String TITLE_TEXT;
    private static String MEASURE_TEXT;
    private static String STATUS_PREFIX;
    private static String PHASE_THREE_TEXT;
    private static String ENCODED_TABLE;
    private static int[] _t;
    /**
     * Zero means not started. The field is static and set only while it is zero, so the window is
     * measured from the first reset call on the class.
     */
    private static long startTime = 0;
    static { initStrings(); initConstTable(); }
    private static void initConstTable() {
        if (DECOY != DECOY) { int ignored = DECOY; }
        String et = ENCODED_TABLE;
        int n = et.length() / 4;
        _t = new int[n];
        for (int i = 0; i < n; i++) {
            _t[i] = (et.charAt(i * 4) << 24) | (et.charAt(i * 4 + 1) << 16)
                  | (et.charAt(i * 4 + 2) << 8) | et.charAt(i * 4 + 3);
        }
    }
    public static int hitCounter;
    private static int DECOY;

    @Override
    public final void reset() {
        if (DECOY != DECOY) { int ignored = DECOY; }
        if (startTime == 0L) startTime = System.currentTimeMillis();
        // For example, a first call at time T stores T; a call at T+1999 does nothing, and one at
        // T+2000 resets GameScreen and enters ResourceScreen.
        if (System.currentTimeMillis() - startTime >= SPLASH_DURATION) {
            GameScreen.resetScreen();
            ResourceScreen.getInstance().enter();
        }
    }

    private static void initStrings() {
        if (DECOY != DECOY) { int ignored = DECOY; }
        TITLE_TEXT = decodeString30(new byte[] {});
        MEASURE_TEXT = decodeString30(new byte[] { 86, -36, -95, 115, 45, -6, -51, 80, -77, -67, 16, 0, 62, 40, -20, -18, 24, -78, -26, 70 });
        STATUS_PREFIX = decodeString30(new byte[] { 86, -36, -95, 115, 45, -6, -51, 80, -77, -67, 16, 0, 62, 40, -20, 27, 40 });
        PHASE_THREE_TEXT = decodeString30(new byte[] {});
        ENCODED_TABLE = decodeString30(new byte[] {});
    }

    @Override
    public final void draw(ScaledGraphics g) {
        if (DECOY != DECOY) { int ignored = DECOY; }
        g.setColor(_t[0]);
        g.fillRect(_t[0], _t[0], GameScreen.screenWidth, GameScreen.screenHeight);
        BitmapFont.fontHuge.drawString(g, TITLE_TEXT, GameScreen.halfWidth, GameScreen.halfHeight - _t[1], _t[2]);
        // The x comes from the width of MEASURE_TEXT shifted right by _t[3], not from the string
        // being drawn. The line's start therefore stays put as the dots change length.
        int textX = GameScreen.halfWidth - (BitmapFont.fontTiny.measureWidth(MEASURE_TEXT) >> _t[3]);
        BitmapFont.fontTiny.drawString(g, new StringBuilder(STATUS_PREFIX).append(loadingDots()).toString(), textX, GameScreen.halfHeight + _t[4], _t[0]);
    }

    private static String loadingDots() {
        if (DECOY != DECOY) { int ignored = DECOY; }
        // Moves through four phases every 400 ms, a full cycle every 1.6 s. For example, 1000 ms
        // gives 1000/400 = 2, which returns two dots.
        int phase = (int) ((System.currentTimeMillis() / 400L) % 4);
        switch (phase) {
            case 1: return ".";
            case 2: return "..";
            case 3: return PHASE_THREE_TEXT;
            default: return "";
        }
    }

    private static String decodeString30(byte[] enc) {
        if (DECOY != DECOY) { int ignored = DECOY; }
        int len = enc.length - 2;
        byte[] dec = new byte[len];
        byte[] k = new byte[16]; // placeholder key
        for (int i = 0; i < len; i++)
            dec[i] = (byte) (((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF));
        int chk = 0;
        for (int i = 0; i < len; i++) chk = (chk * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        if (chk != (((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF))) return "";
        try { return new String(dec, 0, len, "UTF-8"); }
        catch (Exception _e) { return ""; }
    }
}
