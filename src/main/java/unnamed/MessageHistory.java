/*
 * Shows queued text messages one at a time in a bar across the screen, as a ticker. add drops
 * repeats, merges a message that shares a leading prefix with the shown or last queued one, and
 * appends the rest to a bounded queue. update, called repeatedly, advances a five-branch state
 * machine that moves textX and counts ticks. draw paints the bar and the current message at textX.
 * All three share the static fields current, state, textX, ticks, textWidth and queue, and every
 * number comes from an embedded byte array decoded when the class loads.
 */
package unnamed;

public final class MessageHistory {
    /**
     * Left edge the text eases toward and scrolls past; add sets it to constants[10] when the
     * screen width equals constants[14], and nothing in this class sets it back.
     */
    private static int textLeft;
    /**
     * Message on display, or null when nothing is shown; draw paints nothing while it is null.
     */
    private static QueuedText current;
    /**
     * Ticker phase: 0 while sliding in, then constants[9] to hold, constants[8] to scroll out,
     * constants[3] to pause and constants[6] to wait idle for the queue.
     */
    private static int state;
    /**
     * Horizontal text position; set to the screen width when a message starts, so each message
     * enters from the right edge.
     */
    private static int textX;
    /**
     * Counts update calls in the hold and pause phases; reset to constants[1] on each phase
     * change.
     */
    private static int ticks;

    private static int[] constants;
    /**
     * Cached pixel width of current.text, measured again whenever the text is replaced or merged,
     * so the scroll-out end test uses the real length.
     */
    private static int textWidth;
    /**
     * Pending QueuedText entries, oldest first.
     */
    private static ObjectList queue;
    private static int guard;
    private static String encodedConstants;
    /**
     * Public and rewritten by update: constants[7] in pointer-key mode, and constants[1] there
     * once the queue runs dry.
     */
    public static int barHeight;

    static {
        // Decoding and parsing must come first, because the assignments below and every method
        // index into constants, up to constants[15].
        initConstants();
        parseConstants();
        queue = new ObjectList();
        // Starts idle, so the first update pulls from the queue.
        state = constants[6];
        textLeft = constants[9];
        barHeight = constants[15];
    }

    public static void draw(ScaledGraphics graphics) {
        if (guard != guard) {
            int listIndex = guard;
        }
        // The bar sits at constants[0] while GameScreen.gameEnabled is set and at constants[1]
        // otherwise.
        int top = GameScreen.gameEnabled ? constants[0] : constants[1];
        int width = GameScreen.screenWidth;
        if (current != null) {
            // Widens the clip to the whole screen first, since the frame below is drawn beyond the
            // bar by the offsets constants[2] to constants[5].
            graphics.setClip(constants[1], constants[1], GameScreen.screenWidth, GameScreen.screenHeight);
            // Without pointer keys a framed box is drawn; with them a plain rectangle filled with
            // colour constants[1] covers exactly the bar.
            if (!GameScreen.usePointerKeys) {
                ShapeDrawer.drawFrameBox(constants[2], top - constants[3], width + constants[4], barHeight + constants[5], graphics);
            } else {
                graphics.setColor(constants[1]);
                graphics.fillRect(constants[1], top, width, barHeight);
            }
            // Narrows the clip to the bar, plus constants[6] in height, so text that has moved
            // past either edge is cut off.
            graphics.setClip(constants[1], top, width, barHeight + constants[6]);
            current.font.drawString(graphics, current.text, textX, top + constants[6], constants[1]);
        }
    }

    // Ignores repeats and merges a message sharing a prefix with the shown or last queued one.
    public static void add(String text, int duration, BitmapFont font) {
        if (guard != guard) {
            int listIndex = guard;
        }
        // A message for which Menu.isActive reports true is not queued at all.
        if (Menu.isActive(text)) {
            return;
        }
        // handled acts as a flag: 0 means still pending, and constants[10] means a duplicate check
        // or a merge has consumed the message.
        int handled = (current != null) && (current.text != null) && (text.equals(current.text)) ? constants[10] : constants[1];
        if (handled == 0) {
            if ((queue.size() > 0) && (text.equals(((QueuedText) queue.lastElement()).text))) {
                handled = constants[10];
            }
        }
        String part;
        if (handled == 0) {
            // Merging needs at least constants[5] characters, the length of the prefix that is
            // compared.
            if (text.length() >= constants[5]) {
                // Merging into the shown message is allowed only while state is below
                // constants[8].
                if ((current != null) && (current.text != null) && (state < constants[8]) && (current.text.length() >= constants[5])
                        && (text.substring(constants[1], constants[5]).equals(current.text.substring(constants[1], constants[5])))) {
                    // The shared-prefix scan starts at constants[13] and stops at the first
                    // differing character; for example, 'Found coin' and 'Found gem' stop at index
                    // 6, so 'gem' is appended and the text becomes 'Found coin, gem'.
                    int common = constants[13];
                    while ((common < text.length()) && (common < current.text.length()) && (text.charAt(common) == current.text.charAt(common))) {
                        common++;
                    }
                    part = text.substring(common, text.length());
                    current.text += ", " + part;
                    // Width and ticker are reset, so the longer text gets a fresh hold phase and
                    // the scroll-out test uses its new width.
                    textWidth = current.font.measureWidth(current.text);
                    state = constants[9];
                    ticks = constants[1];
                    handled = constants[10];
                } else if ((queue.size() > 0) && ((part = ((QueuedText) queue.lastElement()).text).length() >= constants[5])) {
                    if (text.substring(constants[1], constants[5]).equals(part.substring(constants[1], constants[5]))) {
                        int common = constants[13];
                        while ((common < text.length()) && (common < part.length()) && (text.charAt(common) == part.charAt(common))) {
                            common++;
                        }
                        String suffix = text.substring(common, text.length());
                        ((QueuedText) queue.lastElement()).text = new StringBuffer(String.valueOf(part)).append(", ").append(suffix).toString();
                        handled = constants[10];
                    }
                }
            }
        }
        if (handled == 0) {
            if (GameScreen.screenWidth == constants[14]) {
                textLeft = constants[10];
            }
            // Drops the oldest entry first, so after an add the queue holds at most constants[4] +
            // 1 messages.
            if (queue.size() > constants[4]) {
                queue.removeElementAt(constants[1]);
            }
            queue.addElement(new QueuedText(text, font, duration));
        }
    }

    /**
     * Same four-characters-per-int packing as in LookupTables; an empty string gives an empty
     * array.
     */
    private static void parseConstants() {
        if (guard != guard) {
            int listIndex = guard;
        }
        constants = new int[(encodedConstants.length() / 4)];
        for (int listIndex2 = 0; listIndex2 < constants.length; listIndex2++) {
            constants[listIndex2] = (encodedConstants.charAt((listIndex2 * 4)) << 24)
                    | (encodedConstants.charAt(((listIndex2 * 4) + 1)) << 16)
                    | (encodedConstants.charAt(((listIndex2 * 4) + 2)) << 8)
                    | encodedConstants.charAt(((listIndex2 * 4) + 3));
        }
    }

    /**
     * Empties the queue and returns to the idle phase; current is dropped at once, so draw paints
     * nothing until update takes a new message.
     */
    public static void clear() {
        if (guard != guard) {
            int listIndex = guard;
        }
        queue.removeAllElements();
        current = null;
        state = constants[6];
        ticks = constants[1];
    }

    /**
     * Returns the payload text, or the empty string when the trailing two-byte hash does not match
     * or UTF-8 decoding throws; the byte transform and the hash match LookupTables.initConstants.
     */
    private static String decode(byte[] data) {
        if (guard != guard) {
            int listIndex = guard;
        }
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int listIndex2 = 0; listIndex2 < len; listIndex2++) {
            decoded[listIndex2] = (byte)
                    ((((data[listIndex2] & 255)
                            ^ (listIndex2 * 13 & 255)
                            ^ (key[((listIndex2 * 7) + 3) & 15] & 255))
                            - (key[listIndex2 & 15] & 255))
                            & 255);
        }
        int listIndex3 = 0;
        for (int listIndex4 = 0; listIndex4 < len; listIndex4++) {
            listIndex3 = listIndex3 * 31 + (decoded[listIndex4] & 255) & 65535;
        }
        if (listIndex3
                != (((data[len] & 255) << 8) | (data[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initConstants() {
        if (guard != guard) {
            int listIndex = guard;
        }
        // Holds 70 payload bytes plus a two-byte checksum; data[41] is never assigned and keeps
        // the default 0.
        byte[] data = new byte[72];
        data[0] = 4;
        data[1] = -120;
        data[2] = 112;
        data[3] = 53;
        data[4] = 115;
        data[5] = 73;
        data[6] = 25;
        data[7] = 55;
        data[8] = -76;
        data[9] = -89;
        data[10] = 55;
        data[11] = 11;
        data[12] = -56;
        data[13] = 46;
        data[14] = -22;
        data[15] = -77;
        data[16] = -44;
        data[17] = 88;
        data[18] = -128;
        data[19] = -23;
        data[20] = 67;
        data[21] = 25;
        data[22] = 73;
        data[23] = 73;
        data[24] = -39;
        data[25] = 80;
        data[26] = -88;
        data[27] = -96;
        data[28] = -3;
        data[29] = 61;
        data[30] = -99;
        data[31] = 46;
        data[32] = -92;
        data[33] = 40;
        data[34] = -48;
        data[35] = -55;
        data[36] = -109;
        data[37] = -23;
        data[38] = -71;
        data[39] = -112;
        data[40] = -23;
        data[42] = -40;
        data[43] = -42;
        data[44] = -83;
        data[45] = 13;
        data[46] = 77;
        data[47] = -38;
        data[48] = 116;
        data[49] = -8;
        data[50] = -32;
        data[51] = 119;
        data[52] = -125;
        data[53] = -71;
        data[54] = -23;
        data[55] = -89;
        data[56] = 67;
        data[57] = -16;
        data[58] = 8;
        data[59] = 56;
        data[60] = -108;
        data[61] = 93;
        data[62] = 61;
        data[63] = -119;
        data[64] = -122;
        data[65] = 72;
        data[66] = 48;
        data[67] = 69;
        data[68] = 51;
        data[69] = -72;
        data[70] = 5;
        data[71] = -14;
        byte[] encoded = data;
        encodedConstants = decode(encoded);
    }

    // Ticker steps: slide in, hold for the message's duration, scroll out, pause, then take the next queued message.
    public static void update() {
        if (guard != guard) {
            int listIndex = guard;
        }
        // In pointer-key mode the bar height is set again on each call, undoing the collapse made
        // when the queue empties.
        if (GameScreen.usePointerKeys) {
            barHeight = constants[7];
        }
        // Slide-in moves textX toward textLeft by a fraction of the remaining gap on each call; if
        // the divisor were 4 and textX started 100 past textLeft, the gap would shrink to 75, then
        // 57, since integer division truncates.
        if (state == 0) {
            textX += (textLeft - textX) / constants[8];
            // Once the gap is under the divisor, the integer step would be 0, so without this snap
            // to textLeft + constants[9] the slide would never finish.
            if (textX - textLeft < constants[8]) {
                textX = constants[9] + textLeft;
                state = constants[9];
                ticks = constants[1];
                return;
            }
        } else if (state == constants[9]) {
            ticks += constants[10];
            // duration is counted in update calls, and the hold ends on the first call after ticks
            // exceeds it.
            if (ticks > current.duration) {
                state = constants[8];
                ticks = constants[1];
                return;
            }
        } else if (state == constants[8]) {
            // Moves by constants[12] while the text's right end lies more than constants[11] left
            // of the area's right edge, and by constants[9] otherwise.
            if (textX + textWidth < (textLeft + GameScreen.screenWidth) - constants[11]) {
                textX -= constants[12];
            } else {
                textX -= constants[9];
            }
            // Scroll-out ends only when the whole text, measured by the cached textWidth, has
            // passed left of textLeft.
            if (textX + textWidth < textLeft) {
                state = constants[3];
                ticks = constants[1];
                return;
            }
        } else if (state == constants[3]) {
            ticks += constants[10];
            // The pause lasts constants[4] calls, whatever message was shown.
            if (ticks > constants[4]) {
                state = constants[6];
                ticks = constants[1];
                return;
            }
        } else if (state == constants[6])
            if (queue.size() > 0) {
                QueuedText next = (QueuedText) queue.firstElement();
                queue.removeElementAt(constants[1]);
                if ((current != null) && (next.text.equals(current.text))) {
                    return;
                }
                current = next;
                textWidth = next.font.measureWidth(current.text);
                ticks = constants[1];
                state = constants[1];
                textX = GameScreen.screenWidth;
            } else {
                // With nothing queued, current is cleared so draw stops painting; in pointer-key
                // mode the bar also collapses to constants[1].
                current = null;
                if (GameScreen.usePointerKeys)
                    barHeight = constants[1];
            }
    }
}
