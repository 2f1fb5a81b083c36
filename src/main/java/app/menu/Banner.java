/*
 * Holds one global banner message with optional subtitle and countdown value, and draws it in one
 * of three layouts. The static block decodes a packed string and unpacks it into the numbers
 * table, which then supplies every position, size, default time and flag value. show, showDefault
 * and setText fill the shared static fields, reset clears them, and draw reads them without
 * changing any state.
 */
package app.menu;

public final class Banner {
    public static boolean scrolling = false;

    public static boolean active = false;
    public static String text;
    public static String subtitle;

    /**
     * setText and reset assign timeLeft, and draw reads it only while scrolling is set.
     */
    public static int timeLeft;
    private static int guard;

    static {
        // initEncoded must run before initNumbers, which reads encoded. The numbers and encoded
        // fields are declared below this block without initializers, so the values set here
        // survive; giving them an initializer such as "= null" would overwrite them after the
        // block runs.
        initEncoded();
        initNumbers();
    }


    private static int[] numbers;
    private static String encoded;
    public static void show(final String s) {
        // Because setText ignores a null message, show(null) leaves the text unchanged but still
        // sets scrolling.
        setText(s, null, numbers[1]);
        scrolling = numbers[0] != 0;
    }

    public static void setText(final String message, final String sub, final int time) {
        // A null message leaves every field as it was, including active and timeLeft.
        if (message != null) {
            active = numbers[0] != 0;
            text = message;
            subtitle = sub;
            Banner.timeLeft = time;
        }
    }

    public static void draw(final ScaledGraphics g) {
        String label = text;
        // The override replaces only the title line; the subtitle still comes from the subtitle
        // field.
        if (ActionType.overrideText != null) {
            label = ActionType.overrideText;
        }
        if (!active) {
            return;
        }
        // while scrolling, only drawn once the time has run down far enough
        if (scrolling && timeLeft > numbers[2]) {
            return;
        }
        if (GameState2.bannerBlocked) {
            return;
        }
        // The same panel border is drawn for all three layouts below.
        FrameDrawer.drawPanelBorder(
                GameScreen.halfWidth - numbers[3],
                numbers[4],
                numbers[5],
                numbers[6],
                g);

        if (scrolling) {
            // The indicator's x is computed from the title's measured width, so it moves with the
            // label length.
            GameScreen.drawIndicator(
                    GameScreen.halfWidth - AppFont.titleFont.stringWidth(label) / numbers[7]
                            - numbers[4],
                    numbers[8],
                    g, numbers[9] != 0);

            AppFont.titleFont.drawString(
                    g, label, GameScreen.halfWidth + numbers[10], numbers[11],
                    numbers[7]);
            return;
        }
        if (subtitle != null) {
            AppFont.titleFont.drawString(
                    g, label,
                    GameScreen.halfWidth, numbers[12], numbers[7]);
            AppFont.bodyFont.drawString(
                    g, subtitle,
                    GameScreen.halfWidth, numbers[13], numbers[7]);
            return;
        }
        // With no subtitle and no scrolling, the single title line uses the same y as the
        // scrolling title.
        AppFont.titleFont.drawString(
                g, label,
                GameScreen.halfWidth, numbers[11], numbers[7]);
    }

    // unpacks four chars into each int
    private static void initNumbers() {
        // Packs each group of four chars big-endian, so chars 0, 0, 1, 2 become (1 << 8) | 2 =
        // 258. Chars past the last full group of four are dropped, and an empty decoded string
        // gives an empty table.
        final String num = encoded;
        int arrLen = num.length() / 4;
        numbers = new int[arrLen];
        for (int i = 0; i < arrLen; i++) {
            numbers[i] = (num.charAt(i * 4) << 24)
                    | (num.charAt(i * 4 + 1) << 16)
                    | (num.charAt(i * 4 + 2) << 8)
                    | num.charAt(i * 4 + 3);
        }
    }

    private static void initEncoded() {
        encoded = decode(new byte[]{

        });
    }

    public static void showDefault() {
        setText(StringConstants.defaultBanner, null, numbers[1]);
        scrolling = numbers[0] != 0;
    }

    public static void reset() {
        // text becomes "" rather than null. One table entry sets timeLeft and both flags, so the
        // flags end up true exactly when timeLeft is nonzero.
        text = "";
        subtitle = null;
        scrolling = numbers[9] != 0;
        timeLeft = numbers[9];
        active = numbers[9] != 0;
    }

    // unscrambles the packed bytes; the last two bytes hold a 16-bit checksum
    private static String decode(final byte[] src) {
        // The last two bytes are the checksum and are not part of the payload.
        final int len = src.length - 2;
        final byte[] buf = new byte[len];
        final byte[] key = {};
        for (int i = 0; i < len; i++) {
            buf[i] = (byte) ((((src[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
                    - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for (int j = 0; j < len; j++) {
            // A rolling hash modulo 0x10000: payload bytes 1, 2 give 1 and then 1 * 31 + 2 = 33.
            sum = ((sum * 31) + (buf[j] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is read high byte first, so bytes 0, 33 would match the example
        // above.
        int expected = ((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (final Exception ignored) {
            return "";
        }
    }

}
