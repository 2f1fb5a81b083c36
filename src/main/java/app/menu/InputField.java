/*
 * Provides an on-screen text entry field that keeps the typed string, a starred copy for masked
 * entry, a cursor index and a horizontal scroll offset, and draws them through FrameDrawer and the
 * Fonts.presetO font. Key presses go through handleKey, which inserts characters directly, cycles
 * multi-tap characters from the static key maps, moves the cursor or deletes; after each edit
 * updateMasked refreshes maskedText and clampScroll refreshes scrollPx. tick must run once per
 * frame: it drives the cursor blink, ends a pending multi-tap character, and on a touch inside the
 * field opens a system TextBox. The static initializer decodes numTableData into numTable before
 * it builds any other static table, because nearly every constant is read from numTable.
 */
package app.menu;

import javax.microedition.lcdui.Command;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

/**
 * Passes itself as the callback of the MenuButton built in the constructor; accept reacts only to
 * id 1000.
 */
public final class InputField implements ValueCallback {
    /**
     * Label of the second command that openTextBox adds to the TextBox.
     */
    private static String secondCommandLabel;
    /**
     * Must be set before openTextBox runs, because it is passed to Display.getDisplay.
     */
    public static GameMidlet midlet;
    public static GameCanvas router;
    /**
     * The real content; cursorPos indexes into it and stays between 0 and its length.
     */
    private String text;
    /**
     * One '*' per character of text, rebuilt by updateMasked, and read only when mode equals
     * numTable[3].
     */
    private String maskedText;
    /**
     * Scratch string picked again before each draw or measurement; while text is empty it holds
     * hintText.
     */
    private String displayText;
    /**
     * When set, the frame is drawn highlighted and the cursor may be drawn; tick clears it when a
     * touch lands outside the field.
     */
    public boolean cursorOn;
    public boolean marked;
    /**
     * Insertion point: characters go in before this index and deleteChar removes the character
     * just before it.
     */
    private int cursorPos;
    /**
     * Frame counter raised by tick; the cursor is drawn when flash / numTable[32] is even, which
     * makes it blink.
     */
    private int flash;
    /**
     * Limit checked by insertChar and by the new-key branch of handleKey, and passed to the
     * TextBox as its maximum size.
     */
    private int maxChars;
    /**
     * Horizontal offset added to the text's x position; clampScroll never leaves it above
     * numTable[1].
     */
    private int scrollPx;
    /**
     * Previous key code for multi-tap; numTable[13] means no character is pending, so the next
     * press starts a new character.
     */
    private int lastKeyCode;
    /**
     * Ticks left before a pending multi-tap character is committed; while it runs the cursor is
     * hidden and the character stays visible in masked mode.
     */
    private int multitapTimer;
    /**
     * Index into the current key's character string, advanced by each repeated press.
     */
    private int multitapCycle;
    /**
     * Letter case chosen by the case key: 0 lowercase, numTable[5] and numTable[3] uppercase, any
     * other value picks the key's last character.
     */
    private int caseMode;
    /**
     * Entry mode: numTable[3] masks the text, numTable[3] and numTable[2] use digitKeyMap and
     * restrict insertChar, 0 uses letterKeyMap, numTable[5] inserts key codes directly.
     */
    private int mode;

    // Record store key for the helpShown flag
    private static String helpFlagKey;
    // Set once direct character input was seen; enables inserting key codes as characters
    public static boolean helpShown = false;

    private static String letterKey1;
    private static String letterKey2;
    private static String letterKey3;
    private static String letterKey4;
    private static String sharedKey5;
    private static String letterKey6;
    private static String sharedKey7;
    private static String letterKey8;
    private static String letterKey9;
    private static String digitKey2;
    private static String digitKey3;
    private static String digitKey4;
    private static String digitKey6;
    private static String digitKey8;
    private static String digitKey9;
    private static String spareLabel0;
    private static String spareLabel1;
    private static String spareLabel2;
    private static String spareLabel3;
    /**
     * Indexed by key - numTable[6]; each entry is the character sequence cycled by repeated
     * presses of that key.
     */
    private static String[] letterKeyMap;
    /**
     * Same layout as letterKeyMap, used in the modes that restrict input; several slots share
     * strings with letterKeyMap.
     */
    private static String[] digitKeyMap;

    // Shown while the field is empty
    public String hintText;
    /**
     * Built fresh on every openTextBox call.
     */
    private Command okCommand;
    /**
     * Field bounds in screen pixels, used both for drawing and for touch hit tests in tick.
     */
    public int x;
    public int y;
    public int w;
    public int h;
    public String title;
    /**
     * Used only as the index into multitapDelays that picks how long a multi-tap character stays
     * pending.
     */
    private static int chatHistoryCapacity;
    /**
     * Constants unpacked by initNumTable; most numeric values in this class are read from here.
     */
    private static int[] numTable;
    private static String numTableData;
    /**
     * Button built with this field as its callback, so its events arrive in accept.
     */
    public MenuButton cursorTimer;

    /**
     * Tick counts that multitapTimer is reset to after a multi-tap press.
     */
    private static final int[] multitapDelays;
    /**
     * Static, so every new InputField overwrites it with the font's line height plus numTable[5].
     */
    private static int cursorHeight;
    /**
     * Key code that cycles caseMode in handleKey and that tick checks before ending one-shot
     * uppercase.
     */
    private static int digitKeyIndex;
    public String label = "";

    /**
     * Countdown set when the cursor moves; while above zero the cursor is drawn without blinking,
     * so it stays visible right after a move.
     */
    private int matched;

    static {
        // initStrings has to run first, because initNumTable reads the numTableData string that it
        // fills in.
        initStrings();
        initNumTable();

        chatHistoryCapacity = numTable[3];

        // Filled only at the indices given by numTable entries; any other slot stays zero.
        multitapDelays = new int[numTable[34]];
        multitapDelays[numTable[1]] = numTable[35];
        multitapDelays[numTable[5]] = numTable[29];
        multitapDelays[numTable[3]] = numTable[36];
        multitapDelays[numTable[2]] = numTable[37];
        multitapDelays[numTable[0]] = numTable[38];
        multitapDelays[numTable[32]] = numTable[0];
        multitapDelays[numTable[38]] = numTable[3];

        cursorHeight = numTable[1];

        // The slot holding " 0" makes repeated presses of that key alternate between a space and a
        // zero; the "*" and "#" slots hold one character, so cycling them always yields the same
        // one.
        letterKeyMap = new String[numTable[18]];
        letterKeyMap[numTable[1]] = " 0";
        letterKeyMap[numTable[5]] = letterKey1;
        letterKeyMap[numTable[3]] = letterKey2;
        letterKeyMap[numTable[2]] = letterKey3;
        letterKeyMap[numTable[0]] = letterKey4;
        letterKeyMap[numTable[32]] = sharedKey5;
        letterKeyMap[numTable[38]] = letterKey6;
        letterKeyMap[numTable[34]] = sharedKey7;
        letterKeyMap[numTable[19]] = letterKey8;
        letterKeyMap[numTable[37]] = letterKey9;
        letterKeyMap[numTable[14]] = "*";
        letterKeyMap[numTable[36]] = "#";

        digitKeyMap = new String[numTable[18]];
        digitKeyMap[numTable[1]] = "0";
        digitKeyMap[numTable[5]] = "1";
        digitKeyMap[numTable[3]] = digitKey2;
        digitKeyMap[numTable[2]] = digitKey3;
        digitKeyMap[numTable[0]] = digitKey4;
        digitKeyMap[numTable[32]] = sharedKey5;
        digitKeyMap[numTable[38]] = digitKey6;
        digitKeyMap[numTable[34]] = sharedKey7;
        digitKeyMap[numTable[19]] = digitKey8;
        digitKeyMap[numTable[37]] = digitKey9;
        digitKeyMap[numTable[14]] = "0";
        digitKeyMap[numTable[36]] = "0";

        String[] labels = new String[numTable[0]];
        labels[numTable[1]] = spareLabel0;
        labels[numTable[5]] = spareLabel1;
        labels[numTable[3]] = spareLabel2;
        labels[numTable[2]] = spareLabel3;

        // The case key is the key whose map slot is numTable[36], the "#" slot in letterKeyMap.
        digitKeyIndex = numTable[36];

        int[][] glyphMap = new int[numTable[39]][];
        glyphMap[numTable[1]] = new int[]{numTable[24], numTable[6]};
        glyphMap[numTable[5]] = new int[]{numTable[40], numTable[41]};
        glyphMap[numTable[3]] = new int[]{numTable[42], numTable[43]};
        glyphMap[numTable[2]] = new int[]{numTable[44], numTable[45]};
        glyphMap[numTable[0]] = new int[]{numTable[46], numTable[47]};
        glyphMap[numTable[32]] = new int[]{numTable[48], numTable[49]};
        glyphMap[numTable[38]] = new int[]{numTable[50], numTable[51]};
        glyphMap[numTable[34]] = new int[]{numTable[52], numTable[53]};
        glyphMap[numTable[19]] = new int[]{numTable[54], numTable[55]};
        glyphMap[numTable[37]] = new int[]{numTable[7], numTable[56]};
        glyphMap[numTable[14]] = new int[]{numTable[25], numTable[57]};
        glyphMap[numTable[36]] = new int[]{numTable[27], numTable[58]};
        glyphMap[numTable[18]] = new int[]{numTable[59], numTable[60]};
        glyphMap[numTable[16]] = new int[]{numTable[61], numTable[10]};
        glyphMap[numTable[29]] = new int[]{numTable[62], numTable[63], numTable[11]};
        glyphMap[numTable[30]] = new int[]{numTable[64], numTable[65]};
        glyphMap[numTable[66]] = new int[]{numTable[67], numTable[68]};
    }

    /**
     * Resets all editing state, sizes the cursor from the current font, and restores helpShown
     * from the record store.
     */
    public InputField() {
        hintText = "";
        text = "";
        maskedText = "";
        displayText = "";
        cursorPos = numTable[1];
        flash = numTable[1];
        maxChars = numTable[12];
        scrollPx = numTable[1];
        lastKeyCode = numTable[13];
        multitapTimer = numTable[1];
        multitapCycle = numTable[1];
        matched = numTable[14];
        mode = numTable[1];
        caseMode = numTable[1];
        title = "";
        text = "";
        cursorHeight = Fonts.presetO.getLineHeight() + numTable[5];
        cursorTimer = new MenuButton(StringConstants.helpLabel, this, numTable[15], null);
        // A stored byte equal to numTable[5] means direct input was switched on in an earlier run,
        // so it stays on after a restart.
        if (RecordStorage.readByte(helpFlagKey) == numTable[5]) {
            helpShown = numTable[5] != 0;
        }
    }

    // Draws the field frame, its text and the blinking cursor
    public final void paintText(ScaledGraphics scaledGraphics) {
        // Text starts at x + numTable[0] + scrollPx and sits (h - line height) / numTable[3] below
        // y.
        boolean boxBorder = cursorOn;
        if (mode == numTable[3]) {
            displayText = maskedText;
        } else {
            displayText = text;
        }
        if (displayText.equals("")) {
            displayText = hintText;
        }
        FrameDrawer.drawTitledFrame(scaledGraphics, boxBorder, x, y, w, numTable[0] + scrollPx + x, y + (h - Fonts.presetO.getLineHeight()) / numTable[3], displayText);
        scaledGraphics.setColor(numTable[1]);
        // The cursor is left out while a multi-tap character is pending, and its x is the pixel
        // width of displayText up to cursorPos.
        if (cursorOn && multitapTimer == 0) {
            if (matched > 0 || (flash / numTable[32] % numTable[3] == 0)) {
                scaledGraphics.setColor(numTable[33]);
                scaledGraphics.fillRect(numTable[32] + scrollPx + x + Fonts.presetO.stringWidth(displayText.substring(numTable[1], cursorPos)) - numTable[5], y + (h - cursorHeight) / numTable[3] + numTable[5], numTable[5], cursorHeight);
            }
        }
    }

    /**
     * Uses the masked string in masked mode, so the positions match what the paint methods draw.
     */
    private void clampScroll() {
        if (mode == numTable[3]) {
            displayText = maskedText;
        } else {
            displayText = text;
        }
        int textW = Fonts.presetO.stringWidth(displayText);
        // Scroll so the cursor stays visible inside the field
        if (scrollPx < 0 && (scrollPx + textW < w - numTable[0] - numTable[16])) {
            scrollPx = w - numTable[14] - textW;
        }
        int cursorPx = Fonts.presetO.stringWidth(displayText.substring(numTable[1], cursorPos));
        // A cursor at or left of the left edge is scrolled back in with numTable[17] pixels to
        // spare; a cursor past w - numTable[18] is scrolled so it sits near the right edge.
        if (scrollPx + cursorPx <= 0) {
            scrollPx = -Fonts.presetO.stringWidth(displayText.substring(numTable[1], cursorPos));
            scrollPx += numTable[17];
        } else if (scrollPx + Fonts.presetO.stringWidth(displayText.substring(numTable[1], cursorPos)) >= w - numTable[18]) {
            scrollPx = w - numTable[14] - Fonts.presetO.stringWidth(displayText.substring(numTable[1], cursorPos)) - numTable[19];
        }
        // Text shorter than the field always stays pinned to the left edge instead of drifting
        // right.
        if (scrollPx > 0) {
            scrollPx = numTable[1];
        }
    }

    /**
     * Accepts characters in three inclusive ranges, the same ranges insertChar enforces in the
     * restricted modes, and returns the numTable[5] flag on a match and the numTable[1] flag
     * otherwise.
     */
    public static boolean isAllowedChar(char c) {
        if ((c >= numTable[6] && c <= numTable[7])) {
            return numTable[5] != 0;
        }
        if ((c >= numTable[8] && c <= numTable[9])) {
            return numTable[5] != 0;
        }
        if ((c >= numTable[10] && c <= numTable[11])) {
            return numTable[5] != 0;
        }
        return numTable[1] != 0;
    }

    /**
     * Only masked mode rebuilds maskedText; in the other modes it keeps its last value.
     */
    private void updateMasked() {
        if (mode == numTable[3]) {
            maskedText = "";
            for (int i = numTable[1]; i < text.length(); i++) {
                maskedText = maskedText + "*";
            }
            // The character just typed stays readable while multitapTimer runs
            if (multitapTimer > 0 && cursorPos > 0) {
                // The character just before the cursor replaces its star, so the user sees the
                // multi-tap letter being chosen until tick ends the timer.
                maskedText = maskedText.substring(numTable[1], cursorPos - numTable[5]) + text.charAt(cursorPos - numTable[5]) + maskedText.substring(cursorPos, maskedText.length());
            }
        }
    }

    /**
     * A null argument is ignored; otherwise pending multi-tap state is dropped and the cursor
     * moves to the end.
     */
    public final void setText(String s) {
        if (s != null) {
            lastKeyCode = numTable[13];
            multitapTimer = numTable[1];
            multitapCycle = numTable[1];
            text = s;
            displayText = s;
            // The mask is rebuilt before clampScroll, because clampScroll measures maskedText in
            // masked mode.
            updateMasked();
            cursorPos = s.length();
            clampScroll();
        }
    }

    public final String getText() {
        return text;
    }

    /**
     * The last two bytes of enc hold a big-endian 16-bit check value; each output byte is derived
     * from the input byte, its position and the key bytes, and the output must hash to the check
     * value under a times-31 sum kept to 16 bits.
     */
    private static String decodeString(byte[] enc) {
        int len = enc.length - 2;
        byte[] pt = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            pt[i] = (byte) (((((int) enc[i] & 0xFF) ^ ((13 * i) & 0xFF)) ^ ((int) key[(i * 7 + 3) & 15] & 0xFF)) - ((int) key[i & 15] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) sum = (sum * 31 + ((int) pt[i] & 0xFF)) & 0xFFFF;
        int stored = ((int) enc[len] & 0xFF) << 8 | ((int) enc[len + 1] & 0xFF);
        // A check mismatch or a failed UTF-8 conversion yields an empty string instead of an
        // exception.
        if (sum != stored) return "";
        try {
            return new String(pt, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Removes the character before the cursor and steps the cursor back; at the start of the text
     * or on empty text it does nothing.
     */
    public final void deleteChar() {
        if (cursorPos > 0 && text.length() > 0) {
            text = text.substring(numTable[1], cursorPos - numTable[5])
                    + text.substring(cursorPos, text.length());
            cursorPos -= numTable[5];
            clampScroll();
            updateMasked();
        }
    }

    /**
     * Resets the clip to the whole screen so the frame and text draw in full, then narrows it to
     * the field interior before drawing the cursor.
     */
    public final void paintFull(ScaledGraphics scaledGraphics) {
        scaledGraphics.setClip(numTable[1], numTable[1], GameScreen.screenWidth, GameScreen.screenHeight);
        boolean boxBorder = cursorOn;
        if (mode == numTable[3]) {
            displayText = maskedText;
        } else {
            displayText = text;
        }
        if (displayText.equals("")) {
            displayText = hintText;
        }
        FrameDrawer.drawLabeledFrame(scaledGraphics, boxBorder, x, y, w, h, numTable[0] + scrollPx + x, y + (h - Fonts.presetO.getLineHeight()) / numTable[3], displayText);
        // The clip stays on the field interior after this method returns, so callers that draw
        // afterwards are clipped to it.
        scaledGraphics.setClip(x + numTable[2], y + numTable[5], w - numTable[0], h - numTable[0]);
        scaledGraphics.setColor(numTable[1]);
        if (cursorOn && multitapTimer == 0) {
            if (matched > 0 || (flash / numTable[32] % numTable[3] == 0)) {
                scaledGraphics.setColor(numTable[33]);
                scaledGraphics.fillRect(numTable[32] + scrollPx + x + Fonts.presetO.stringWidth(displayText.substring(numTable[1], cursorPos)) - numTable[5], y + (h - cursorHeight) / numTable[3] + numTable[5], numTable[5], cursorHeight);
            }
        }
    }

    /**
     * Opens a system TextBox preloaded with the title, the current text and maxChars, and makes it
     * the current screen; TextBoxListener handles its commands.
     */
    public final void openTextBox() {
        this.okCommand = new Command(StringConstants.okLabel, numTable[0], numTable[1]);
        TextBox tb = new TextBox(title, "", maxChars, numTable[1]);
        tb.addCommand(this.okCommand);
        tb.addCommand(new Command(secondCommandLabel, numTable[2], numTable[1]));
        tb.setCommandListener(new TextBoxListener(this, tb));
        try {
            // Constraints follow the mode; if setConstraints throws, the box keeps the numTable[1]
            // constraints passed to its constructor.
            if (mode == numTable[3]) {
                tb.setConstraints(numTable[4]);
            } else if (mode == numTable[5]) {
                tb.setConstraints(numTable[3]);
            } else {
                tb.setConstraints(numTable[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The text goes in after the constraints are set, so it is checked against the constraints
        // chosen for this mode.
        tb.setString(text);
        tb.setMaxSize(maxChars);
        Display.getDisplay(midlet).setCurrent(tb);
    }

    /**
     * Inserts one character at the cursor and advances it; too long text drops the character
     * without any notice.
     */
    private void insertChar(int ch) {
        // In modes numTable[3] and numTable[2], characters outside the three ranges accepted by
        // isAllowedChar are dropped.
        if (((mode == numTable[3] || mode == numTable[2]) && (ch < numTable[6] || ch > numTable[7])
                && (ch < numTable[8] || ch > numTable[9])
                && (ch < numTable[10] || ch > numTable[11]))) {
            return;
        }
        if (text.length() >= maxChars) return;
        String s = text.substring(numTable[1], cursorPos) + (char) ch;
        if (cursorPos < text.length()) {
            s += text.substring(cursorPos, text.length());
        }
        text = s;
        cursorPos += numTable[5];
        updateMasked();
        clampScroll();
    }

    /**
     * Text that is already longer is not trimmed; the limit only blocks later insertions.
     */
    public final void setMaxLength(int i) {
        maxChars = i;
    }

    /**
     * Fills the command label, the record store key, the key map strings and numTableData; it must
     * run before initNumTable.
     */
    private static void initStrings() {
        secondCommandLabel = decodeString(new byte[]{});
        helpFlagKey = decodeString(new byte[]{-70, 32, 7, 0, 87, 91, 47, 24});
        letterKey1 = decodeString(new byte[]{});
        letterKey2 = decodeString(new byte[]{});
        letterKey3 = decodeString(new byte[]{});
        letterKey4 = decodeString(new byte[]{});
        sharedKey5 = decodeString(new byte[]{});
        letterKey6 = decodeString(new byte[]{});
        sharedKey7 = decodeString(new byte[]{});
        letterKey8 = decodeString(new byte[]{});
        letterKey9 = decodeString(new byte[]{});
        digitKey2 = decodeString(new byte[]{});
        digitKey3 = decodeString(new byte[]{});
        digitKey4 = decodeString(new byte[]{});
        digitKey6 = decodeString(new byte[]{});
        digitKey8 = decodeString(new byte[]{});
        digitKey9 = decodeString(new byte[]{});
        spareLabel0 = decodeString(new byte[]{});
        spareLabel1 = decodeString(new byte[]{-118, 11, 1, 0, 66});
        spareLabel2 = decodeString(new byte[]{});
        spareLabel3 = decodeString(new byte[]{});
        numTableData = decodeString(new byte[]{
                75, -87, -100, 114, -61, -46, 81, 104, 34, -101,
                78, -44, -32, -105, 4, 117, -101, 122, 108, -82,
                -13, -126, 1, 31, 114, -85, -98, 87, 16, 71,
                52, 108, -21, 9, 60, -47, 35, 114, -15, 22,
                66, -5, -18, 22, 64, 119, -28, 93, 59, -39,
                115, 3, 7, -27, 96, -67, -47, 78, -10, -25,
                112, 39, -108, -99, 11, -23, -95, -13, 43, 18,
                -111, -88, -41, 91, 14, -105, -8, -41, 68, -69,
                79, -71, -84, 110, -69, 5, -128, 29, 113, 46,
                -97, 4, 24, -121, 116, 107, -24, -75, 124, 94,
                -29, -113, 49, 8, 2, 90, -82, 55, 0, -105,
                36, 27, -5, 67, 76, -114, 19, 44, -31, 56,
                82, -18, -2, 103, 48, 32, -44, -53, -53, 87,
                28, -2, 67, 65, -47, -24, -94, 46, -50, 87,
                96, 26, -124, 53, -95, 59, 58, -32, -39, 2,
                -127, -104, -55, 43, 30, -121, -66, -57, -76, -85,
                112, -119, -68, 30, -86, -14, 113, 72, -8, 123,
                110, -9, -17, -9, 100, 91, -118, 89, -116, 78,
                22, -94, 33, 120, -36, -117, -66, 39, -100, -89,
                20, 11, -72, 105, 92, -66, -10, -110, 17, 40,
                -82, -37, -114, 23, 92, 87, -60, 59, 22, 57,
                44, -18, -12, 66, -63, -40, 120, -21, -34, 71,
                38, 7, -12, -21, -28, -55, -4, -34, -96, 50,
                -79, -120, 74, 59, 46, -73, -2, 55, -92, -101,
                -82, -103, -52, 14, -47, 98, 97, -72, -46, 9,
                -59, -25, -80, -25, 53, 75,
                75, -87, 19, 126, -61, -46, 16, 104, 34, -101,
                14, -41, -32, -105, -115, 123, -101, 121, 62, -82,
                -13, -126, -112, 24, 114, -85, -82, 7, 16, 71,
                104, 43, -21, 9, -88, 74, 102});
    }

    /**
     * Packs each four consecutive characters into one int, first character in the top byte; for
     * example the char codes 0, 0, 1, 2 give (1 << 8) | 2 = 258. Leftover characters past a
     * multiple of four are ignored.
     */
    private static void initNumTable() {
        String d = numTableData;
        numTable = new int[d.length() / 4];
        for (int i = 0; i < numTable.length; i++) {
            numTable[i] = (d.charAt(i * 4) << 24) | (d.charAt(i * 4 + 1) << 16) | (d.charAt(i * 4 + 2) << 8) | d.charAt(i * 4 + 3);
        }
    }

    /**
     * maskedText is not rebuilt here; that happens on the next edit or when the multi-tap timer
     * runs out.
     */
    public final void setInputMode(int i) {
        mode = i;
    }

    /**
     * Id 1000 deletes before the cursor and clears lastKeyCode so the next key press starts a
     * fresh character; other ids are ignored.
     */
    @Override
    public final void accept(int id, Object o2) {
        switch (id) {
            case 1000:
                deleteChar();
                lastKeyCode = numTable[13];
                return;
            default:
        }
    }

    /**
     * Call once per frame: advances the blink counter, counts down the multi-tap and steady-cursor
     * timers, and handles touches.
     */
    public final void tick() {
        flash += numTable[5];
        if (multitapTimer > 0) {
            multitapTimer -= numTable[5];
            // When the timer runs out the pending character is committed; one-shot uppercase
            // (caseMode numTable[5]) ends unless the case key itself started the timer, and the
            // mask hides the character again.
            if (multitapTimer == 0) {
                multitapCycle = numTable[1];
                if (caseMode == numTable[5] && lastKeyCode != digitKeyIndex) caseMode = numTable[1];
                lastKeyCode = numTable[13];
                updateMasked();
            }
        }
        if (matched > 0) matched -= numTable[5];
        if (GameScreen.touchActive) {
            // In the MenuScreen2 scene the field is hit-tested shifted up by renderer.scale,
            // matching that screen's scroll offset; a touch inside opens the TextBox and a touch
            // outside clears cursorOn.
            if (GameScreen.currentScene == MenuScreen2.instance) {
                if (MenuScreen2.instance == null) MenuScreen2.instance = new MenuScreen2();
                int scrollOffset = MenuScreen2.instance.renderer.scale;
                if (GameScreen.hitTestPointer(x, y - scrollOffset, w, h)) {
                    openTextBox();
                    return;
                }
                cursorOn = numTable[1] != 0;
                return;
            }
            if (GameScreen.hitTestPointer(x, y, w, h)) {
                openTextBox();
                return;
            }
            cursorOn = numTable[1] != 0;
        }
    }

    // Processes one key code for multi-tap and direct text entry.
    public final boolean handleKey(int key) {
        if ((key == numTable[19] || key == numTable[20]) || key == numTable[21]) {
            // These keys delete the character before the cursor
            deleteChar();
            // Clearing lastKeyCode stops the next press of a map key from cycling the character
            // that was just deleted.
            lastKeyCode = numTable[13];
            return numTable[5] != 0;
        }

        // A key in this range switches on direct character input, remembered in the record store
        if (key >= numTable[8] && key <= numTable[11]) {
            // The record store is written only on the first such key, so later keys in the range
            // skip the write.
            if (!helpShown) {
                helpShown = numTable[5] != 0;
                RecordStorage.writeByte(helpFlagKey, numTable[5]);
            }
        }
        if (helpShown) {
            // Pressing this key again within the multi-tap delay replaces the last character
            if (key == numTable[22]) {
                if (key == lastKeyCode && multitapTimer > 0 && cursorPos > 0) {
                    // The character before the cursor is replaced with numTable[23] and the cursor
                    // stays put.
                    text = text.substring(numTable[1], cursorPos - numTable[5])
                            + (char) numTable[23] + text.substring(cursorPos, text.length());
                    displayText = text;
                    updateMasked();
                    clampScroll();
                    lastKeyCode = numTable[13];
                    return numTable[1] != 0;
                }
                // A first press records the key and starts the timer, then goes on to the
                // insertion check below.
                lastKeyCode = numTable[22];
                multitapTimer = multitapDelays[chatHistoryCapacity];
            }

            // Higher key codes are inserted as characters
            if (key >= numTable[24]) {
                // Returns the numTable[1] flag whether or not insertChar actually added the
                // character.
                insertChar(key);
                return numTable[1] != 0;
            }
        }

        // Cycles the case mode
        if (key == digitKeyIndex) {
            // caseMode wraps back to numTable[1] after numTable[2]; setting the timer to
            // numTable[5] lets tick see the case key as the last key and keep one-shot uppercase.
            caseMode += numTable[5];
            if (caseMode > numTable[2]) caseMode = numTable[1];
            multitapTimer = numTable[5];
            lastKeyCode = key;
            return numTable[1] != 0;
        }

        // Map alias key codes onto the top of the key range
        if (key == numTable[25]) key = numTable[26];
        if (key == numTable[27]) key = numTable[28];

        // Keys in this range index the maps at key - numTable[6].
        if (key >= numTable[6] && key <= numTable[28]) {
            if (mode == 0 || (mode == numTable[3] || mode == numTable[2])) {
                // Multi-tap input through the key maps
                String[] map;
                if (mode == numTable[3] || mode == numTable[2]) {
                    map = digitKeyMap;
                } else {
                    map = letterKeyMap;
                }

                if (key == lastKeyCode) {
                    // Same key pressed again: cycle through its characters
                    multitapCycle = (multitapCycle + numTable[5]) % map[key - numTable[6]].length();
                    char ch = map[key - numTable[6]].charAt(multitapCycle);
                    char out;
                    if (caseMode == 0) {
                        out = Character.toLowerCase(ch);
                    } else if (caseMode == numTable[5]) {
                        out = Character.toUpperCase(ch);
                    } else if (caseMode == numTable[3]) {
                        out = Character.toUpperCase(ch);
                    } else {
                        // Remaining case mode: use the key's last character
                        out = map[key - numTable[6]].charAt(map[key - numTable[6]].length() - numTable[5]);
                    }
                    // The repeat overwrites the character before the cursor, so text length and
                    // cursorPos stay the same and no length check is needed.
                    String s = text.substring(numTable[1], cursorPos - numTable[5]) + out;
                    if (cursorPos < text.length()) s += text.substring(cursorPos, text.length());
                    text = s;
                    multitapTimer = multitapDelays[chatHistoryCapacity];
                    updateMasked();
                } else {
                    // New key: append its first character
                    if (text.length() < maxChars) {
                        // Case mode 1 lasts only until another key was pressed
                        if (caseMode == numTable[5] && lastKeyCode != numTable[13]) {
                            caseMode = numTable[1];
                        }
                        multitapCycle = numTable[1];
                        char ch = map[key - numTable[6]].charAt(multitapCycle);
                        char out;
                        if (caseMode == 0) {
                            out = Character.toLowerCase(ch);
                        } else if (caseMode == numTable[5]) {
                            out = Character.toUpperCase(ch);
                        } else if (caseMode == numTable[3]) {
                            out = Character.toUpperCase(ch);
                        } else {
                            out = map[key - numTable[6]].charAt(map[key - numTable[6]].length() - numTable[5]);
                        }
                        // The new character goes in at the cursor, and the cursor moves past it.
                        String s = text.substring(numTable[1], cursorPos) + out;
                        if (cursorPos < text.length()) s += text.substring(cursorPos, text.length());
                        text = s;
                        multitapTimer = multitapDelays[chatHistoryCapacity];
                        cursorPos += numTable[5];
                        updateMasked();
                        clampScroll();
                    } else {
                        // nothing typed: the next press of this key starts a new character
                        key = numTable[13];
                    }
                }
                // Recording the key lets the next press of the same key within the timer cycle the
                // character instead of adding one.
                lastKeyCode = key;

            } else if (mode == numTable[5]) {
                // Direct mode: insert the key code as a character
                insertChar(key);
                multitapTimer = numTable[5];
            }

        } else {
            // Any other key ends the multi-tap sequence
            multitapCycle = numTable[1];
            // Cursor keys, delete and unknown keys all end the pending character first.
            lastKeyCode = numTable[13];

            // Moves the cursor left; at the start of the text it falls through to the final return
            // instead.
            if (key == numTable[29]) {
                if (cursorPos > 0) {
                    cursorPos -= numTable[5];
                    clampScroll();
                    // Holds the cursor steady for numTable[14] ticks so it stays visible after the
                    // move.
                    matched = numTable[14];
                    return numTable[1] != 0;
                }
            } else if (key == numTable[30]) {
                // Moves the cursor right, up to the end of the text.
                if (cursorPos < text.length()) {
                    cursorPos += numTable[5];
                    clampScroll();
                    matched = numTable[14];
                    return numTable[1] != 0;
                }
            } else if (key == numTable[31]) {
                // This delete returns the numTable[1] flag, unlike the delete keys checked at the
                // top, which return the numTable[5] flag.
                deleteChar();
                return numTable[1] != 0;
            } else {
                // Storing the unknown key means a later map key is never taken for a repeat of the
                // earlier character.
                lastKeyCode = key;
            }
        }

        // Reached for map keys, direct input, the case of no space left, and cursor moves blocked
        // at either end.
        return numTable[5] != 0;
    }
}
