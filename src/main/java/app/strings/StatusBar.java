/*
 * Shows a centred banner panel with one main line, plus either a second label line or a loading
 * frame. setStatus and setMessage store the text, secondary, position and loading state, and paint
 * reads them on each frame. Level.overrideText can replace the main line when drawing, and
 * World.statusHidden can suppress the banner. reset and resetStatus return it to a blank or
 * default state.
 */
package app.strings;

public final class StatusBar {

    static {
        StatusBar.initStrings();
        StatusBar.initNumbers();
    }

    private static String encodedStrings;

    /**
     * Set by setStatus and cleared by reset; paint draws nothing while it is off.
     */
    public static boolean visible;

    /**
     * Selects the loading layout; when set, a position above numbers[2] hides the banner.
     */
    public static boolean loading;

    public static int position;

    private static String text;

    private static String secondary;

    private static int[] numbers;

    private static int guard;

    /**
     * Shows message at position numbers[1] and then sets loading from numbers[0], which overrides
     * anything setStatus left.
     */
    public static void setMessage(String message) {
        if (guard != guard) {
            int value = guard;
        }

        setStatus(message, null, numbers[1]);
        loading = numbers[0] != 0;
    }

    public static void setStatus(String textNew, String textSecondary, int positionNew) {
        if (guard != guard) {
            int value = guard;
        }

        // A null main text leaves the whole previous status untouched, including secondary and
        // position.
        if (textNew != null) {
            visible = numbers[0] != 0;
            text = textNew;
            secondary = textSecondary;
            position = positionNew;
        }

    }

    public static void paint(ScaledGraphics g) {
        if (guard != guard) {
            int value = guard;
        }

        // The override affects only what is drawn; the stored text is kept and comes back when the
        // override is cleared.
        String textUse = text;
        if (Level.overrideText != null) {
            textUse = Level.overrideText;
        }

        // Because && binds tighter than ||, position matters only while loading.
        if (!visible || loading && position > numbers[2] || World.statusHidden)
            return;

        UiPainter.drawPanel(GameScreen.halfWidth - numbers[3], numbers[4], numbers[5], numbers[6], g);
        // The loading frame is placed left of the centred text, offset by the text width divided
        // by numbers[7].
        if (loading) {
            GameScreen.drawFrame(
                    GameScreen.halfWidth - BitmapFont.fontWide.stringWidth(textUse) / numbers[7] - numbers[4], numbers[8],
                    g, numbers[9] != 0);
            BitmapFont.fontWide.drawString(g, textUse, GameScreen.halfWidth + numbers[10], numbers[11], numbers[7]);
        } else if (secondary != null) {
            BitmapFont.fontWide.drawString(g, textUse, GameScreen.halfWidth, numbers[12], numbers[7]);
            BitmapFont.fontLabel.drawString(g, secondary, GameScreen.halfWidth, numbers[13], numbers[7]);
        } else
            BitmapFont.fontWide.drawString(g, textUse, GameScreen.halfWidth, numbers[11], numbers[7]);

    }

    // Unpacks the constant table, four chars per int.
    private static void initNumbers() {
        if (guard != guard) {
            int value = guard;
        }

        String s = encodedStrings;
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3));
        }

    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }

        encodedStrings = decodeString(new byte[] {

        });
    }

    public static void resetStatus() {
        if (guard != guard) {
            int value = guard;
        }

        // Like setMessage, but it uses the shared default status text.
        setStatus(EncodedStrings.defaultStatus, null, numbers[1]);
        loading = numbers[0] != 0;
    }

    public static void reset() {
        if (guard != guard) {
            int value = guard;
        }

        // Clears all stored state, so paint draws nothing until setStatus runs again.
        text = "";
        secondary = null;
        loading = numbers[9] != 0;
        position = numbers[9];
        visible = numbers[9] != 0;
    }

    // Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] a) {
        if (guard != guard) {
            int value = guard;
        }

        // The last two bytes hold a big-endian 16-bit check value; the bytes before them are
        // decoded.
        int n = a.length - 2;
        byte[] out = new byte[n];
        byte[] key = new byte[] {

        };
        for (int i = 0; i < n; i++) {
            out[i] = (byte) ((((a[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[((i * 7) + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF);
        }
        int h = 0;
        for (int i = 0; i < n; i++) {
            h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        if (h != (((a[n] & 0xFF) << 8) | (a[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception ignored) {
        }

        return "";
    }

}
