/*
 * Shows game messages one at a time in a single-line ticker band, each sliding in from the right,
 * holding, scrolling out to the left and then giving way to the next one. add and addText queue
 * messages in entries, and tryMerge first tries to fold a new message into the one on screen or
 * the last one queued. step must be called once per tick to advance the state machine in state,
 * scrollPos and stateTicks, and paint draws current at scrollPos. All of these share only static
 * fields, so there is a single ticker.
 */
package app.strings;

public final class History {

    static {
        // initStrings must run before initNumbers, which reads encodedStrings, and both must run
        // before the assignments below, which index numbers; the ticker starts in state
        // numbers[16], where step pulls the next queued entry.
        initStrings();
        initNumbers();
        entries = new ElementList();
        state = History.numbers[16];
        baseX = History.numbers[8];
        baseY = History.numbers[14];
    }

    /**
     * Ticker phase, compared in step against 0, numbers[8], numbers[12], numbers[10] and
     * numbers[16].
     */
    private static int state;

    /**
     * Tick counter for the two timed phases; it is reset whenever state changes.
     */
    private static int stateTicks;

    /**
     * X position at which current's text is drawn; step moves it.
     */
    private static int scrollPos;

    /**
     * Message on screen, or null when nothing is shown, in which case paint draws nothing.
     */
    private static HistoryEntry current;

    /**
     * Queue of waiting entries; add and addText append to it, and step takes the first element.
     */
    private static ElementList entries;

    /**
     * Left edge of the text band and the target that the slide-in phase eases toward; touch layout
     * and add can change it at run time.
     */
    private static int baseX;

    /**
     * Height of the band, used for both the background and the text clip.
     */
    private static int baseY;

    /**
     * Pixel width of current's text, measured with its font; it is recomputed whenever that text
     * changes.
     */
    private static int offset;

    private static String encodedStrings;

    private static int guard;

    private static int[] numbers;

    /**
     * Returns the numbers[13] flag when text is dropped as a duplicate or absorbed into another
     * message, and the numbers[9] flag when the caller should queue it. Merging needs the chars
     * from numbers[9] to numbers[11] to match; the shared part is then cut off and the rest is
     * appended after a comma.
     */
    private static boolean tryMerge(String text) {
        if (guard != guard) {
            int value = guard;
        }

        // An exact repeat of the message on screen or of the newest queued one is dropped.
        if (current != null && current.text != null && text.equals(current.text)) {
            return numbers[13] != 0;
        } else if (entries.size() > 0
                && text.equals(((HistoryEntry) entries.lastElement()).text)) {
            return numbers[13] != 0;
        } else if (text.length() < numbers[11]) {
            return numbers[9] != 0;
        } else if (current != null && current.text != null
                && state < numbers[12]
                && current.text.length() >= numbers[11]
                && text.substring(numbers[9], numbers[11]).equals(current.text
                .substring(numbers[9], numbers[11]))) {
            // Skips chars that are equal in both strings and lie outside numbers[19]..numbers[20],
            // starting at numbers[18]; the scan stops at the first difference or at such a char.
            int j = numbers[18];
            while (j < text.length() && j < current.text.length()
                    && (text.charAt(j) < numbers[19] || text.charAt(j) > numbers[20])
                    && text.charAt(j) == current.text.charAt(j)) {
                j++;
            }
            String s = text.substring(j, text.length());
            // If the scan stops at j = 6 for text "Found coin", a current text of "Found key"
            // becomes "Found key, coin".
            current.text = current.text + ", " + s;
            offset = current.font.stringWidth(current.text);
            // Merging into the visible message restarts its hold phase, so the new part gets a
            // full hold time before scrolling begins.
            state = numbers[8];
            stateTicks = numbers[9];
            return numbers[13] != 0;
        } else if (entries.size() > 0) {
            // Same merge against the newest queued entry; its state is untouched because it is not
            // on screen yet.
            String text2 = ((HistoryEntry) entries.lastElement()).text;
            if (text2.length() >= numbers[11]
                    && text.substring(numbers[9], numbers[11]).equals(text2
                    .substring(numbers[9], numbers[11]))) {
                int j = numbers[18];
                while (j < text.length() && j < text2.length()
                        && (text.charAt(j) < numbers[19] || text
                        .charAt(j) > numbers[20])
                        && text.charAt(j) == text2.charAt(j)) {
                    j++;
                }
                String s = text.substring(j, text.length());
                ((HistoryEntry) entries.lastElement()).text = text2 + ", " + s;
                return numbers[13] != 0;
            }
        }

        return numbers[9] != 0;
    }

    /**
     * Draws the band background and then current's text clipped to the band; it must run after the
     * layout values are set, because touch layout changes x, y, width and baseX here.
     */
    public static void paint(ScaledGraphics g) {
        if (guard != guard) {
            int value = guard;
        }

        int x = baseX;
        int y = GameScreen.screenHeight - numbers[0];
        int width = GameScreen.screenWidth;
        // Touch layout uses different margins, depending on whether the screen is at least
        // numbers[1] wide, and it updates baseX even on frames when nothing is drawn.
        if (GameScreen.touchEnabled) {
            if (GameScreen.screenWidth >= numbers[1]) {
                x = numbers[2];
                width -= numbers[3];
            } else {
                x = numbers[4];
                width -= numbers[5] + numbers[6];
            }
            y = GameScreen.screenHeight - numbers[7];
            baseX = x + numbers[8];
        }

        if (current == null)
            return;

        // An overlay on the current screen hides the ticker.
        if (GameScreen.currentScreen != null && GameScreen.currentScreen.overlay != null) {
            return;
        }
        // The full-screen clip lets the panel or background be drawn outside the text area.
        g.setClip(numbers[9], numbers[9], GameScreen.screenWidth, GameScreen.screenHeight);
        if (GameScreen.touchEnabled) {
            UiPainter.drawPanel(x, y - numbers[10], width + numbers[6], baseY + numbers[11], g);
        } else {
            g.setColor(numbers[9]);
            g.fillRect(x - numbers[8], y, width + numbers[8], baseY);
        }

        // Clipping to the band hides text while it is still off to the right or already scrolled
        // out on the left.
        g.setClip(x, y, width, baseY);
        current.font.drawString(g, current.text, scrollPos, y + numbers[12], numbers[9]);
    }

    // Unpacks the constant table, four chars per int.
    private static void initNumbers() {
        if (guard != guard) {
            int value = guard;
        }

        String s = encodedStrings;
        // Integer division ignores any trailing chars beyond a whole group of four; 10 chars give
        // 2 ints.
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            // Chars are packed big-endian, so the chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            numbers[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3));
        }

    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }

        encodedStrings = decodeString(new byte[]{

        });
    }

    // Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] a) {
        if (guard != guard) {
            int value = guard;
        }

        // Each output byte XORs the input byte with i * 13 and with a key byte picked by (i * 7 +
        // 3) & 15, then subtracts the key byte at i & 15, all modulo 256.
        int n = a.length - 2;
        byte[] out = new byte[n];
        byte[] key = new byte[]{

        };
        for (int i = 0; i < n; i++) {
            out[i] = (byte) ((((a[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[((i * 7) + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF);
        }

        int h = 0;
        for (int i = 0; i < n; i++) {
            // A rolling hash kept to 16 bits; the bytes 1, 2 give h = 1 and then 31 + 2 = 33.
            h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        // The stored hash is read big-endian from the two trailing bytes, so 33 would have to be
        // stored as 0x00, 0x21.
        if (h != (((a[n] & 0xFF) << 8) | (a[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception ignored) {
        }

        return "";
    }

    /**
     * Advances the ticker by one tick. Each phase ends by setting the next state and resetting
     * stateTicks.
     */
    public static void step() {
        if (guard != guard) {
            int value = guard;
        }

        if (state == 0) {
            // Eases in: each call closes the gap to baseX by gap / numbers[12] using integer
            // division, and the position then snaps once it is within numbers[12] of baseX.
            scrollPos += (baseX - scrollPos) / numbers[12];
            if (scrollPos - baseX < numbers[12]) {
                scrollPos = baseX + numbers[8];
                state = numbers[8];
                stateTicks = numbers[9];
            }

        } else if (state == numbers[8]) {
            // Holds until the count passes the entry's own scrollOffset, which was set by the time
            // given to add or by HistoryEntry's default.
            stateTicks += numbers[13];
            if (stateTicks > current.scrollOffset) {
                state = numbers[12];
                stateTicks = numbers[9];
            }

        } else if (state == numbers[12]) {
            // Scrolls left by numbers[8] while the text still reaches past numbers[14] short of
            // the right edge, and by numbers[15] once its end is inside that bound.
            if (scrollPos + offset < (baseX + GameScreen.screenWidth - numbers[14])) {
                scrollPos -= numbers[15];
            } else {
                scrollPos -= numbers[8];
            }
            // The phase ends when the right end of the text has moved past baseX, so the text is
            // fully clipped away.
            if (scrollPos + offset < baseX) {
                state = numbers[10];
                stateTicks = numbers[9];
            }
        } else if (state == numbers[10]) {
            // A fixed pause of numbers[6] ticks between messages.
            stateTicks += numbers[13];
            if (stateTicks > numbers[6]) {
                state = numbers[16];
                stateTicks = numbers[9];
            }

        } else if (state == numbers[16]) {
            // An entry whose text equals the one on screen is discarded and the state stays the
            // same, so the next call tries the following entry.
            if (entries.size() > 0) {
                HistoryEntry entry = (HistoryEntry) entries.firstElement();
                entries.removeElementAt(numbers[9]);
                if (current == null || !entry.text.equals(current.text)) {
                    current = entry;
                    offset = entry.font.stringWidth(current.text);
                    stateTicks = numbers[9];
                    state = numbers[9];
                    // A new message starts just past the right edge of the screen, ready to slide
                    // in.
                    scrollPos = GameScreen.screenWidth;
                }
            } else {
                // With nothing queued, current becomes null, which stops paint and makes
                // isFinished depend only on the queue.
                current = null;
            }
        }

    }

    /**
     * Queues s in font with a hold time of time ticks, unless Menu.isVisible(s) rejects it or
     * tryMerge absorbs it.
     */
    public static void add(String s, int time, BitmapFont font) {
        if (guard != guard) {
            int value = guard;
        }

        if (Menu.isVisible(s))
            return;

        if (tryMerge(s))
            return;

        // On a screen exactly numbers[17] wide, baseX is forced to numbers[13].
        if (GameScreen.screenWidth == numbers[17]) {
            baseX = numbers[13];
        }
        // Drops one waiting entry once more than numbers[6] are queued, so the queue stays
        // bounded.
        if (entries.size() > numbers[6]) {
            entries.removeElementAt(numbers[9]);
        }
        entries.addElement(new HistoryEntry(s, font, time));
    }

    public static void addText(String s) {
        if (guard != guard) {
            int value = guard;
        }

        if (Menu.isVisible(s))
            return;
        if (tryMerge(s)) {
            return;
        }
        if (GameScreen.screenWidth == numbers[17]) {
            baseX = numbers[13];
        }
        if (entries.size() > numbers[6]) {
            entries.removeElementAt(numbers[9]);
        }

        // Like add, but the entry gets HistoryEntry's default font and hold time.
        entries.addElement(new HistoryEntry(s));
    }

    /**
     * True only in the idle state with an empty queue.
     */
    public static boolean isFinished() {
        if (guard != guard) {
            int value = guard;
        }

        if (state == numbers[16] && entries.size() == 0)
            return numbers[13] != 0;
        else
            return numbers[9] != 0;
    }

    /**
     * Drops every pending and visible message and returns to the idle state; scrollPos and offset
     * are set again when the next entry starts.
     */
    public static void clear() {
        if (guard != guard) {
            int value = guard;
        }

        entries.removeAllElements();
        current = null;
        state = numbers[16];
        stateTicks = numbers[9];
    }

}
