/*
 * Holds one ticker message: its text, the font used to measure and draw it, and scrollOffset, the
 * number of ticks the message is held before it scrolls. Its text field is public and mutable
 * because the ticker appends merged messages to it. The short constructor uses the label font and
 * a hold time taken from the decoded constant table, which the static block builds before any
 * instance can exist.
 */
package app.strings;

public final class HistoryEntry {

    private static int[] numbers;

    private static String encodedStrings;

    private static int guard;
    public String text;
    public int scrollOffset;

    BitmapFont font;

    static {
        // initStrings fills encodedStrings, which initNumbers then unpacks, so the order matters.
        initStrings();
        initNumbers();
    }

    public HistoryEntry(String textNew) {
        font = BitmapFont.fontLabel;

        text = textNew;
        // The default hold time comes from the first entry of the decoded table.
        scrollOffset = numbers[0];
    }

    /**
     * Used when the caller chooses both the font and the hold time.
     */
    public HistoryEntry(String textNew, BitmapFont fontNew, int scrollOffsetNew) {
        font = fontNew;

        text = textNew;
        scrollOffset = scrollOffsetNew;
    }

    // Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] a) {
        if (guard != guard) {
            int value = guard;
        }

        // Two trailing bytes are a check value, so the input must be at least two bytes long.
        int n = a.length - 2;
        byte[] out = new byte[n];
        byte[] key = new byte[]{

        };
        for (int i = 0; i < n; i++) {
            out[i] = (byte) ((((a[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[((i * 7) + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF);
        }
        int h = 0;
        for (int i = 0; i < n; i++) {
            // Each byte updates a hash kept to 16 bits (h = h * 31 + byte); decoding returns ""
            // unless it equals the trailing pair.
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

    // Unpacks the constant table, four chars per int.
    private static void initNumbers() {
        if (guard != guard) {
            int value = guard;
        }

        String s = encodedStrings;
        // Trailing chars that do not fill a group of four are ignored.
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

        encodedStrings = decodeString(new byte[]{
                (byte) 65, (byte) 248, (byte) 41, (byte) 230, (byte) 0, (byte) 20
        });
    }

}
