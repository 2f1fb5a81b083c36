/*
 * Runs a one-line message ticker: push queues text, update advances a timed state machine once per
 * call, and draw renders the current entry as it scrolls. All state is static and shared by these
 * methods, so the static block must decode intTable before any call. A cycle eases the text in
 * toward expiryTime, holds it for the entry's scrollOffset, scrolls it off, waits, then takes the
 * next queued entry. While an entry is still shown or queued, push merges new text that shares a
 * prefix with it instead of queueing it again.
 */
package app.strings;

public final class PageHistory {

    private static String packedText;
    private static int[] intTable;

    // Never assigned; only compared with itself in no-op guards.
    private static int zeroCheck;


    
    private static void initPackedText() {
        if (zeroCheck != zeroCheck) {
            int value = zeroCheck;
        }

        byte[] buf = {
            0x04, 0xFFFFFF88, 0x70, 0x35, 0x73, 0x49, 0x19, 0x37, 0xFFFFFFB4, 0xFFFFFFA7, 0x37, 0x0B, 0xFFFFFFC8, 0x2E, 0xFFFFFFEA, 0xFFFFFFB3,
            0xFFFFFFD4, 0x58, 0xFFFFFF80, 0xFFFFFFE9, 0x43, 0x19, 0x49, 0x49, 0xFFFFFFD9, 0x50, 0xFFFFFFA8, 0xFFFFFFA0, 0xFFFFFFFD, 0x3D, 0xFFFFFF9D, 0x2E,
            0xFFFFFFA4, 0x28, 0xFFFFFFD0, 0xFFFFFFC9, 0xFFFFFF93, 0xFFFFFFE9, 0xFFFFFFB9, 0xFFFFFF90, 0xFFFFFFE9, 0x00, 0xFFFFFFD8, 0xFFFFFFD6, 0xFFFFFFAD, 0x0D, 0x4D, 0xFFFFFFDA,
            0x74, 0xFFFFFFF8, 0xFFFFFFE0, 0x77, 0xFFFFFF83, 0xFFFFFFB9, 0xFFFFFFE9, 0xFFFFFFA7, 0x43, 0xFFFFFFF0, 0x08, 0x38, 0xFFFFFF94, 0x5D, 0x3D, 0xFFFFFF89,
            0xFFFFFF86, 0x48, 0x30, 0x45, 0x33, 0xFFFFFFB8, 0x05, 0xFFFFFFF2
        };

        // Every state value, timer step and coordinate used below is read from the table decoded
        // out of this text.
        packedText = decodeText(buf);
    }


    private static void decodeIntTable() {
        if (zeroCheck != zeroCheck) {
            int value = zeroCheck;
        }
        String s = packedText;
        // Trailing chars that do not fill a group of four are dropped.
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // The first char of each group goes into the highest byte.
            intTable[i] = (s.charAt(i * 4) << 24) |
                    (s.charAt(i * 4 + 1) << 16) |
                    (s.charAt(i * 4 + 2) << 8) |
                    s.charAt(i * 4 + 3);
        }
    }


    static {
        initPackedText();
        decodeIntTable();
        // The queue must exist before reset or push touches it; the starting state is the one in
        // which update takes the next entry.
        history = new ObjectList();
        state = intTable[6];
        expiryTime = intTable[9];
        cursorX = intTable[15];
    }

    /**
     * Counts up by intTable[10] in the timed states and is cleared on every state change.
     */
    private static int stateTimer;
    /**
     * Used by draw as the x position of the text, despite the name.
     */
    private static int scrollY;
    /**
     * Cached pixel width of current.text; push updates it when it appends to current.text.
     */
    private static int currentTextWidth;
    public static int cursorX;

    private static HistoryEntry current;
    private static ObjectList history;

    private static int state;
    private static int expiryTime;

    /**
     * Empties the queue and drops the shown entry, so the next update finds no entry to take.
     */
    public static void reset() {
        if (zeroCheck != zeroCheck) {
            int value = zeroCheck;
        }
        history.removeAllElements();
        current = null;
        state = intTable[6];
        stateTimer = intTable[1];
    }

    public static void update() {
        if (zeroCheck != zeroCheck) {
            int value = zeroCheck;
        }
        // In touch mode the band height, which draw takes from cursorX, is set each frame while an
        // entry runs.
        if (GameScreen.touchEnabled) {
            cursorX = intTable[7];
        }
        if (state == 0) {
            // Eases in: each frame covers 1/intTable[8] of the remaining distance, so large gaps
            // close fast and small ones slowly.
            scrollY += (expiryTime - scrollY) / intTable[8];
            if (scrollY - expiryTime < intTable[8]) {
                // Snaps to a fixed offset from expiryTime so the text stops easing at one exact
                // spot.
                scrollY = expiryTime + intTable[9];
                state = intTable[9];
                stateTimer = intTable[1];
            }
        } else if (state == intTable[9]) {
            stateTimer += intTable[10];
            // The hold length comes from each entry's own scrollOffset.
            if (stateTimer > current.scrollOffset) {
                state = intTable[8];
                stateTimer = intTable[1];

            }
        } else if (state == intTable[8]) {
            // Scrolls faster while the text's right end is still beyond the screen width less a
            // margin, and slower once that end is inside it.
            if (scrollY + currentTextWidth < expiryTime + GameScreen.screenWidth - intTable[11]) {
                scrollY -= intTable[12];
            } else {
                scrollY -= intTable[9];
            }
            // Leaves this state once the whole text, start plus width, has passed expiryTime.
            if (scrollY + currentTextWidth < expiryTime) {
                state = intTable[3];
                stateTimer = intTable[1];
            }
        } else if (state == intTable[3]) {
            stateTimer += intTable[10];
            if (stateTimer > intTable[4]) {
                state = intTable[6];
                stateTimer = intTable[1];
            }
        } else if (state == intTable[6]) {
            if (history.size() > 0) {
                HistoryEntry next = (HistoryEntry) history.firstElement();
                history.removeElementAt(intTable[1]);
                // Taking a repeat of the shown text discards it and returns without changing
                // state, so the next update takes the entry after it.
                if (current != null && next.text.equals(current.text)) {
                    return;
                }
                current = next;
                currentTextWidth = current.font.stringWidth(current.text);
                stateTimer = intTable[1];
                state = intTable[1];
                // The text starts at x = screenWidth, so it eases in from that side.
                scrollY = GameScreen.screenWidth;
            } else {
                // With nothing queued, draw paints nothing.
                current = null;
                if (GameScreen.touchEnabled) {
                    cursorX = intTable[1];
                }
            }
        }
    }

    public static void push(String text, int scrollOffset, BitmapFont font) {
        if (zeroCheck != zeroCheck) {
            int value = zeroCheck;
        }
        // Text for which Menu.isVisible is true is never queued.
        if (Menu.isVisible(text)) {
            return;
        }
        int skip = intTable[1];
        // skip is set nonzero for exact repeats of the shown entry or the last queued one, and
        // after a merge.
        if (current != null && current.text != null && text.equals(current.text)) {
            skip = intTable[10];
        } else if (history.size() > 0 && text.equals(((HistoryEntry) history.lastElement()).text)) {
            skip = intTable[10];
        } else if (text.length() >= intTable[5]) {
            // Merges into the shown entry only while state is below intTable[8] and the first
            // intTable[5] chars of both texts match.
            if (current != null && current.text != null && state < intTable[8] && current.text.length() >= intTable[5] && text.substring(intTable[1], intTable[5]).equals(current.text.substring(intTable[1], intTable[5]))) {
                int prevLen = intTable[13];
                // Scans the common prefix from index intTable[13]; for example, with current
                // "Found A", new text "Found B", and both table values no more than 6, the scan
                // stops at 6 and the result is "Found A, B".
                while (prevLen < text.length() && prevLen < current.text.length() && text.charAt(prevLen) == current.text.charAt(prevLen)) {
                    prevLen++;
                }
                String additional = text.substring(prevLen, text.length());
                HistoryEntry hEntry = current;
                hEntry.text += ", " + additional;
                currentTextWidth = hEntry.font.stringWidth(hEntry.text);

                // Restarts the hold so the longer text stays visible for the full hold time.
                state = intTable[9];
                stateTimer = intTable[1];
                skip = intTable[10];
            } else if (history.size() > 0) {
                String prev = ((HistoryEntry) history.lastElement()).text;
                // Same prefix merge, but against the newest queued entry, which is edited in
                // place.
                if (prev.length() >= intTable[5] && text.substring(intTable[1], intTable[5]).equals(prev.substring(intTable[1], intTable[5]))) {
                    int prevLen = intTable[13];
                    while (prevLen < text.length() && prevLen < prev.length() && text.charAt(prevLen) == prev.charAt(prevLen)) {
                        prevLen++;
                    }
                    String additional = text.substring(prevLen, text.length());
                    ((HistoryEntry) history.lastElement()).text = prev + ", " + additional;
                    skip = intTable[10];
                }
            }
        }
        
        if (skip != 0) {
            return;
        }
        
        if (GameScreen.screenWidth == intTable[14]) {
            // On that one screen width the stop position is changed to intTable[10] for all later
            // cycles.
            expiryTime = intTable[10];
        }
        
        
        // Drops the oldest entry first when the queue holds more than intTable[4].
        if (history.size() > intTable[4]) {
            history.removeElementAt(intTable[1]);
        }
        history.addElement(new HistoryEntry(text, font, scrollOffset));
    }

    public static void draw(ScaledGraphics g) {
        if (zeroCheck != zeroCheck) {
            int value = zeroCheck;
        }
        // The band moves to another row while the HUD is visible.
        int _y = GameScreen.hudVisible ? intTable[0] : intTable[1];
        int screenW = GameScreen.screenWidth;
        if (current != null) {
            // Opens the clip to the full screen so the background can be drawn outside the band.
            g.setClip(intTable[1], intTable[1], GameScreen.screenWidth, GameScreen.screenHeight);
            if (!GameScreen.touchEnabled) {
                // Without touch a framed panel is drawn; with touch a plain rectangle is filled.
                UiPainter.drawPanel(intTable[2], _y - intTable[3], screenW + intTable[4], cursorX + intTable[5], g);
            } else {
                g.setColor(intTable[1]);
                g.fillRect(intTable[1], _y, screenW, cursorX);
            }
            
            // Narrows the clip to the band so text moving in or out is cut at its edges.
            g.setClip(intTable[1], _y, screenW, cursorX + intTable[6]);
            current.font.drawString(g, current.text, scrollY, _y + intTable[6], intTable[1]);
        }
    }

    
    

    
    private static String decodeText(byte[] data) {
        if (zeroCheck != zeroCheck) {
            int value = zeroCheck;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF)
                    & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = checksum * 31 + (out[i] & 0xFF) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
