/*
 * A waiting screen that fills the display and draws a title and a status line with cycling dots.
 * onHide stamps the time of its first call, then returns early on each call until 2000 ms have
 * passed. After that it initialises GameScreen's screens and shows the splash screen. The static
 * block decodes the texts and the constants source before packing the constants.
 */
package app.strings;

public final class Intro extends Layout {
    public static int frameCounter;
    /**
     * Zero means onHide has not run yet.
     */
    private static long startTime;
    private static String titleText;
    private static String measureKey;
    private static String statusText;
    private static String lastDotsFrame;
    private static String constantsSource;

    static {
        // The decoded constantsSource must exist before initConstants packs it.
        initStrings();
        initConstants();
    }

    @Override
    public final void onHide() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        // If the first call is at 1000 ms, a call at 2500 returns and one at 3000 moves on;
        // startTime is never reset, so every later call moves on too.
        if (System.currentTimeMillis() - startTime < 2000) {
            return;
        }

        GameScreen.initScreens();
        SplashScreen.getInstance().show();
    }


    private static void initStrings() {
        titleText = decodeString(new byte[]{});
        // Used only to measure width, so the status line's x stays fixed while the dots change
        // length.
        measureKey = decodeString(new byte[]{86, -36, -95, 115, 45, -6, -51, 80, -77, -67, 16, 0, 62, 40, -20, -18, 24, -78, -26, 70});
        statusText = decodeString(new byte[]{86, -36, -95, 115, 45, -6, -51, 80, -77, -67, 16, 0, 62, 40, -20, 27, 40});
        lastDotsFrame = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }

    // Returns "" when the trailing two-byte checksum does not match.
    private static String decodeString(byte[] xorKeyIndex) {
        int len = xorKeyIndex.length - 2;
        byte[] raw = new byte[len];
        // Sixteen bytes covers every index that the 0xF masks below can produce.
        byte[] key = new byte[16];

        for (int j = 0; j < len; j++) {
            // Reverses per byte: XOR with (j*13)&0xFF and key[(j*7+3)&0xF], then subtract
            // key[j&0xF].
            raw[j] = (byte) (((xorKeyIndex[j] & 0xFF) ^ ((j * 13) & 0xFF) ^ (key[(j * 7 + 3) & 0xF] & 0xFF)) - (key[j & 0xF] & 0xFF));
        }

        int check = 0;
        for (int j = 0; j < len; j++) {
            check = (((check * 31) + (raw[j] & 0xFF)) & 0xFFFF);
        }

        // Big-endian 16-bit checksum taken from the last two input bytes.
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

    private static int[] constants;

    // Packs every four chars of the source string into one int.
    private static void initConstants() {
        String s = constantsSource;
        // Trailing chars that do not fill a group of four are ignored.
        constants = new int[s.length() / 4];
        for (int j = 0; j < constants.length; j++) {
            constants[j] = (s.charAt(j * 4) << 24) | (s.charAt(j * 4 + 1) << 16) | (s.charAt(j * 4 + 2) << 8) | s.charAt(j * 4 + 3);
        }
    }

    @Override
    public final void paint(ScaledGraphics graphics) {
        graphics.setColor(constants[0]);
        graphics.fillRect(constants[0], constants[0], GameScreen.screenWidth, GameScreen.screenHeight);

        BitmapFont.fontLarge.drawString(graphics, titleText, GameScreen.halfWidth, GameScreen.halfHeight - constants[1], constants[2]);

        int msgW = BitmapFont.fontBold.stringWidth(measureKey);
        // Centres the measured width by shifting it right by constants[3] before subtracting from
        // the half width.
        int msgX = GameScreen.halfWidth - (msgW >> constants[3]);
        BitmapFont.fontBold.drawString(graphics, new StringBuilder(statusText).append(animatedDots()).toString(), msgX, GameScreen.halfHeight + constants[4], constants[0]);
    }

    private static String animatedDots() {
        // Four phases of 400 ms each: at 1300 ms the index is (1300/400)%4 = 3, which returns
        // lastDotsFrame.
        switch ((int) ((System.currentTimeMillis() / 400L) % 4L)) {
            case 1:
                return ".";
            case 2:
                return "..";
            case 3:
                return lastDotsFrame;
            default:
                return "";
        }
    }
}
