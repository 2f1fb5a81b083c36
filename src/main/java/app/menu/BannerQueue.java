/*
 * Shows queued messages one at a time in a strip along the bottom of the screen. enqueue and add
 * first try to fold a new message into the current entry or the last queued one, and otherwise
 * append it to history, which also has a size cap. Each call to update advances a state machine:
 * slide in from the right, wait for the entry's duration, slide out to the left, pause, then take
 * the next entry from history. draw renders the current entry clipped to the strip, and in touch
 * mode it also rewrites originX, which update uses as the target of the animation.
 */
package app.menu;

public final class BannerQueue {
    private static BannerEntry current;

    /**
     * The state codes are 0 for sliding in, then numbers[8] waiting, numbers[12] sliding out,
     * numbers[10] pausing and numbers[16] ready.
     */
    private static int state;
    /**
     * position is the x of the text's left edge, and offset is the current text's width as
     * measured by its style.
     */
    private static int position;
    private static int originX;
    private static int offset;
    private static int stateTime;

    private static ObjectList history = new ObjectList();

    private static int guard;
    private static int lineHeight;

    private static int[] numbers;
    private static String encoded;

    static {
        initEncoded();
        initNumbers();

        // Starting in the ready code lets the first update take an entry straight from history.
        state = numbers[16];
        originX = numbers[8];
        lineHeight = numbers[14];
    }

    private static boolean tryMerge(final String message) {
        // A message equal to the current text or to the last queued text gets the same result as a
        // merge, so enqueue and add drop it.
        if (current != null && current.text != null && message.equals(current.text)) {
            return numbers[13] != 0;
        }
        if (history.size() > 0 && message.equals(((BannerEntry) history.lastElement()).text)) {
            return numbers[13] != 0;
        }
        // Messages shorter than numbers[11] chars are never merged; this check also keeps the
        // substring end index below within message.
        if (message.length() < numbers[11]) {
            return numbers[9] != 0;
        }
        int k;
        // A message can merge into the current entry only while state is below the slide-out code
        // and both texts share the leading substring.
        if (current != null && current.text != null && state < numbers[12]
                && current.text.length() >= numbers[11]
                && message
                .substring(
                        numbers[9],
                        numbers[11])
                .equals(current.text.substring(
                        numbers[9],
                        numbers[11]))) {
            // The scan stops at the first char that differs or falls within numbers[19] to
            // numbers[20]. If it stops at index 2 for "ab12" against "ab34", the suffix is "12"
            // and the text becomes "ab34, 12".
            for (k = numbers[18]; k < message.length() && k < current.text.length()
                    && (message.charAt(k) < numbers[19] || message.charAt(k) > numbers[20])
                    && message.charAt(k) == current.text.charAt(k); k++) {
            }
            final String suffix = message.substring(k, message.length());
            BannerEntry banner;
            banner = current;
            banner.text += ", " + suffix;
            // The width is measured again and the entry goes back to waiting, so a merge restarts
            // the display time and the slide-out uses the longer text.
            offset = banner.style.stringWidth(banner.text);
            state = numbers[8];
            stateTime = numbers[9];
            return numbers[13] != 0;
        }
        if (history.size() > 0) {
            final String v = ((BannerEntry) history.lastElement()).text;
            if (v.length() >= numbers[11] && message
                    .substring(
                            numbers[9],
                            numbers[11])
                    .equals(v.substring(
                            numbers[9],
                            numbers[11]))) {
                for (k = numbers[18]; k < message.length() && k < v.length()
                        && (message.charAt(k) < numbers[19] || message.charAt(k) > numbers[20])
                        && message.charAt(k) == v.charAt(k); k++) {
                }
                final String suffix = message.substring(k, message.length());
                ((BannerEntry) history.lastElement()).text = v + ", " + suffix;
                return numbers[13] != 0;
            }
        }
        return numbers[9] != 0;
    }

    public static void draw(final ScaledGraphics g) {
        // The local copy shadows the field, so the touch-mode layout below never changes where
        // this call draws.
        int originX = BannerQueue.originX;
        int originY = GameScreen.screenHeight - numbers[0];
        int width = GameScreen.screenWidth;

        if (GameScreen.touchMode) {
            if (GameScreen.screenWidth >= numbers[1]) {
                originX = numbers[2];
                width = GameScreen.screenWidth - numbers[3];
            } else {
                originX = numbers[4];
                width = GameScreen.screenWidth - numbers[5] - numbers[6];
            }
            originY = GameScreen.screenHeight - numbers[7];
            // Writing the field here moves the slide-in target that update uses on its next calls.
            BannerQueue.originX = originX + numbers[8];
        }

        if (current != null && (GameScreen.activeMenu == null
                || GameScreen.activeMenu.enabledMain == null)) {
            // The clip is first widened to the whole screen so the background can be drawn outside
            // the text strip.
            g.setClip(numbers[9], numbers[9], GameScreen.screenWidth,
                    GameScreen.screenHeight);
            if (GameScreen.touchMode) {
                FrameDrawer.drawPanelBorder(
                        originX, originY - numbers[10],
                        width + numbers[6], lineHeight + numbers[11], g);
            } else {
                g.setColor(numbers[9]);
                g.fillRect(
                        originX - numbers[8], originY,
                        width + numbers[8], lineHeight);
            }

            // Clipping to the strip hides the parts of the text that are still off to the right
            // while sliding in, or already past the left edge while sliding out.
            g.setClip(originX, originY, width, lineHeight);
            current.style.drawString(g, current.text, position,
                    originY + numbers[12], numbers[9]);
        }
    }

    // unpacks four chars into each int
    private static void initNumbers() {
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

    // unscrambles the packed bytes; the last two bytes hold a 16-bit checksum
    private static String decode(final byte[] src) {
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

    public static void update() {
        if (state == 0) {
            // show animation
            final int distance = originX - position;
            // Each step covers a share of the remaining gap, so the slide-in slows down as it
            // nears originX. The exit test below uses the same number as the divisor, so once
            // integer division would give a step of 0, the slide-in has already ended.
            final int step = distance / numbers[12];
            position += step;
            if (position - originX < numbers[12]) {
                position = originX + numbers[8];
                state = numbers[8];
                stateTime = numbers[9];
                return;
            }
        } else if (state == numbers[8]) {
            // awaiting
            stateTime += numbers[13];
            if (stateTime > current.duration) {
                state = numbers[12];
                stateTime = numbers[9];
                return;
            }
        } else if (state == numbers[12]) {
            // hide animation
            if (position + offset < originX + GameScreen.screenWidth - numbers[14]) {
                position -= numbers[15];
            } else {
                position -= numbers[8];
            }
            // The slide-out ends only when the whole text, its left edge plus its width, is left
            // of originX.
            if (position + offset < originX) {
                state = numbers[10];
                stateTime = numbers[9];
                return;
            }
        } else if (state == numbers[10]) {
            // pause before the next entry
            stateTime += numbers[13];
            // numbers[6] also caps the history size and pads the touch-mode width, so changing it
            // affects all three.
            if (stateTime > numbers[6]) {
                state = numbers[16];
                stateTime = numbers[9];
                return;
            }
        } else if (state == numbers[16]) {
            // ready
            if (history.size() > 0) {
                final BannerEntry next = (BannerEntry) history.firstElement();
                history.removeElementAt(numbers[9]);
                // A queued entry with the same text as the one just shown is dropped, and the
                // machine stays ready for the next call.
                if (current != null && next.text.equals(current.text)) {
                    return;
                }
                current = next;
                offset = next.style.stringWidth(current.text);
                stateTime = numbers[9];
                state = numbers[9];
                // The new entry starts at the right screen edge and slides in toward originX.
                position = GameScreen.screenWidth;
                return;
            }
            // With history empty, current becomes null, which stops draw from rendering anything.
            current = null;
        }
    }

    public static void enqueue(final String message, final int duration, final AppFont font) {
        if (Menu.isActive(message)) {
            return;
        }
        if (!tryMerge(message)) {
            // On this one screen width, the slide-in target is reset before the entry is queued.
            if (GameScreen.screenWidth == numbers[17]) {
                originX = numbers[13];
            }
            // The oldest entry is removed only while the size exceeds numbers[6], so history can
            // hold up to numbers[6] + 1 entries after the add.
            if (history.size() > numbers[6]) {
                history.removeElementAt(numbers[9]);
            }
            history.addElement(new BannerEntry(message, font, duration));
        }
    }

    public static void add(final String message) {
        // Same flow as enqueue, except the new entry gets the default font and duration; keep the
        // two methods in step.
        if (Menu.isActive(message)) {
            return;
        }
        if (!tryMerge(message)) {
            if (GameScreen.screenWidth == numbers[17]) {
                originX = numbers[13];
            }
            if (history.size() > numbers[6]) {
                history.removeElementAt(numbers[9]);
            }
            history.addElement(new BannerEntry(message));
        }
    }

    public static boolean isFinished() {
        // Reports completion only when the machine is ready and nothing is queued; an entry still
        // on screen counts as unfinished.
        if (state == numbers[16] && history.size() == 0) {
            return numbers[13] != 0;
        }
        return numbers[9] != 0;
    }

    public static void clear() {
        // position and offset are left as they are; they are set again when the next entry starts.
        history.removeAllElements();
        current = null;
        state = numbers[16];
        stateTime = numbers[9];
    }

}
