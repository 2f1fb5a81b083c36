/*
 * Holds one message for BannerQueue: its text, the font that measures and draws it, and how long
 * it stays shown. The one-argument constructor uses the body font and a default duration taken
 * from the decoded numbers table; the three-argument constructor takes all three values as given.
 */
package app.menu;

public final class BannerEntry {
    /**
     * Package-private so BannerQueue can measure the text with it and draw it.
     */
    AppFont style;

    /**
     * Public and mutable because BannerQueue.tryMerge appends merged suffixes to text in place.
     */
    public String text;
    public int duration;

    private static String encoded;
    private static int[] numbers;

    static {
        initEncoded();
        initNumbers();
    }

    public BannerEntry(final String text) {
        this.style = AppFont.bodyFont;
        this.text = text;
        // Each entry built this way starts with the same decoded default duration.
        this.duration = numbers[0];
    }

    public BannerEntry(final String text, final AppFont style, final int duration) {
        // Nothing is checked here; a null style fails later, when BannerQueue calls stringWidth on
        // it.
        this.style = style;
        this.text = text;
        this.duration = duration;
    }

    // unscrambles the packed bytes; the last two bytes hold a 16-bit checksum
    private static String decode(final byte[] src) {
        // Same checksum-verified decoding as Banner.decode; a change to one should be made in
        // both.
        final int len = src.length - 2;
        final byte[] buf = new byte[len];
        final byte[] key = {};
        for (int i = 0; i < len; i++) {
            buf[i] = (byte) ((((src[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
                    - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for (int j = 0; j < len; j++) {
            sum = ((sum * 31) + (buf[j] & 0xFF)) & 0xFFFF;
        }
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

    // unpacks four chars into each int
    private static void initNumbers() {
        // Unpacks four chars big-endian into each int, as Banner.initNumbers does.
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
                65,
                -8,
                41,
                -26,
                0,
                20
        });
    }

}
