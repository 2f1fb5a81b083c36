/*
 * Shows a splash screen until a minimum time has passed, then hands over to SplashScene. paint
 * fills the screen with color constants[0], draws the title above centre and a status line below
 * it with a dot suffix that changes over time. onExit records its first call time in a static
 * field and proceeds only once 2000 ms have elapsed, calling Game.initScenes before activating
 * SplashScene. All state is static, so the timer is shared by every instance.
 */
package app.menu;

public final class SplashScreen extends Layout {

    private static String lastDots;
    private static long startTime;
    public static int counter;
    private static String title;
    private static String centeringText;
    private static String statusText;
    private static String constantsData;
    private static int[] constants;

    static {
        initStrings();
        initConstants();
    }

    // Unpacks four chars of the decoded data into each int constant.
    private static void initConstants() {
        String s = constantsData;
        constants = new int[s.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void onExit() {
        // A startTime of 0 means no call has been seen yet; the first call records the time and
        // every later call measures from it.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
        // Example: first call at 10000 ms; a call at 11999 returns early, a call at 12000 runs
        // initScenes and activate. startTime is never reset, so each call after that runs them
        // again.
        if (System.currentTimeMillis() - startTime < 2000L) {
            return;
        }
        Game.initScenes();
        SplashScene.getInstance().activate();
    }

    private static void initStrings() {
        title = decode(new byte[0]);
        centeringText = decode(new byte[] { (byte) 86, (byte) -36, (byte) -95, (byte) 115, (byte) 45, (byte) -6, (byte) -51, (byte) 80, (byte) -77, (byte) -67, (byte) 16, (byte) 0, (byte) 62, (byte) 40, (byte) -20, (byte) -18, (byte) 24, (byte) -78, (byte) -26, (byte) 70 });
        statusText = decode(new byte[] { (byte) 86, (byte) -36, (byte) -95, (byte) 115, (byte) 45, (byte) -6, (byte) -51, (byte) 80, (byte) -77, (byte) -67, (byte) 16, (byte) 0, (byte) 62, (byte) 40, (byte) -20, (byte) 27, (byte) 40 });
        lastDots = decode(new byte[0]);
        constantsData = decode(new byte[0]);
    }

    @Override
    public final void paint(ScaledGraphics g) {
        g.setColor(constants[0]);
        g.fillRect(constants[0], constants[0], Game.screenWidth, Game.screenHeight);
        AppFont.presetD.drawString(g, title, Game.halfWidth, Game.halfHeight - constants[1], constants[2]);
        // The status line is placed constants[4] below the vertical centre, while the title sits
        // constants[1] above it.
        int i = Game.halfHeight + constants[4];
        // The x offset comes from centeringText's width rather than the drawn string, so the
        // line's left edge stays fixed as the dot suffix grows and shrinks.
        int i2 = Game.halfWidth - (AppFont.TextRenderer.stringWidth(centeringText) >> constants[3]);
        AppFont.TextRenderer.drawString(g, statusText + dots(), i2, i, constants[0]);
    }

    // Picks the animated suffix from the clock, changing every 400 ms.
    private static String dots() {
        // Time divided by 400 ms, mod 4, gives phases 0–3; for example 1300 ms gives 3 (lastDots)
        // and 1600 ms gives 0 (empty).
        switch ((int) (System.currentTimeMillis() / 400L % 4L)) {
            case 1:
                return ".";
            case 2:
                return "..";
            case 3:
                return lastDots;
            default:
                return "";
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decode(byte[] data) {
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        // The key has 16 bytes, and both index expressions are masked with 15, so every lookup
        // stays within it.
        byte[] key = new byte[] { (byte) -42, (byte) 65, (byte) -103, (byte) -52, (byte) -9, (byte) -50, (byte) 85, (byte) 27, (byte) 110, (byte) -78, (byte) 0, (byte) -14, (byte) 88, (byte) 65, (byte) 47, (byte) 71 };
        for (int i2 = 0; i2 < length; i2++) {
            decoded[i2] = (byte) (((((data[i2] & 255) ^ ((i2 * 13) & 255)) ^ (key[((i2 * 7) + 3) & 15] & 255)) - (key[i2 & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = ((checksum * 31) + (decoded[i] & 255)) & 65535;
        }
        // On a checksum mismatch, or if UTF-8 decoding throws, the result is the empty string
        // rather than an exception.
        if (checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
