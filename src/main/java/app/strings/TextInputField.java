/*
 * A single-line text field for keypad phones with a blinking cursor and horizontal scrolling. Key
 * presses become characters either by multi-tap, where repeated presses cycle through a per-key
 * character string, or by direct insertion. Each edit keeps the text, the cursor index and the
 * pixel scroll in step, and rebuilds a masked copy for one input mode. tick() must run once per
 * frame: it ends multi-tap windows, drives the blink, and opens a native TextBox when the pointer
 * hits the field. Every constant comes from the numbers table, which static init decodes before
 * any instance can exist.
 */
package app.strings;

import javax.microedition.lcdui.Command;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

public final class TextInputField implements Callback {

    /**
     * Turned on by handleKey the first time a key in numbers[8]..numbers[11] arrives, stored
     * through RecordStoreUtil under capsKey, and restored by the constructor; it is never cleared
     * here.
     */
    public static boolean capsLockOn;
    /**
     * Per-key character strings used for multi-tap when inputMode is numbers[1], indexed by key
     * minus numbers[6].
     */
    private static String[] symbolDialPad;
    /**
     * Per-key strings used when inputMode is numbers[3] or numbers[2], indexed the same way as
     * symbolDialPad.
     */
    private static String[] digitDialPad;
    /**
     * Pressing this key cycles caseMode instead of typing a character.
     */
    private static int multiTapKey;
    /**
     * Multi-tap window lengths in ticks; only the entry at repeatIndex is ever loaded into
     * repeat0.
     */
    private static final int[] keyRepeatDelays;
    private static int repeatIndex;
    /**
     * Static, so it is shared by every field; each constructor overwrites it with the font line
     * height plus numbers[5], and the cursor bar is drawn this tall.
     */
    private static int lineHeight;
    /**
     * Created with this field as its Callback; onEvent deletes a character when it receives type
     * 1000.
     */
    public Button cursorBlink;
    public String title;
    /**
     * The real contents; maskedText is the display copy for masked mode, and displayText is
     * scratch that is rebuilt before each paint and scroll check.
     */
    private String text;
    private String maskedText;
    private String displayText;
    /**
     * Insertion index into text, kept between 0 and text.length() by every edit and cursor move.
     */
    private int cursorPos;
    public String prompt;
    /**
     * Counts up by numbers[5] each tick; the cursor shows while (repeat1 / numbers[32]) %
     * numbers[3] is 0, which gives the blink.
     */
    private int repeat1;
    public int fieldX;
    public int fieldY;
    private int maxLength;
    /**
     * Pixel shift applied to the text's x position; clampScroll keeps it at or below 0.
     */
    private int scrollOffset;
    /**
     * The key behind the character still open to multi-tap; numbers[13] marks that no key is
     * pending.
     */
    private int lastKey;
    /**
     * Ticks left in the current multi-tap window; while it is above 0 the cursor is hidden, a
     * repeat of lastKey replaces the last character, and masked mode shows that character in
     * clear.
     */
    private int repeat0;
    private int symbolIndex;
    /**
     * Ticks the cursor stays solid after a left or right move, so it doesn't blink out while being
     * moved.
     */
    private int visible;
    /**
     * Selects the dial pad, masking, which keys insertChar accepts and the TextBox constraints in
     * openEditor.
     */
    private int inputMode;
    /**
     * Cycled by multiTapKey from numbers[1] up to numbers[2] and then wrapped; it picks lower
     * case, upper case, or the last character of the key's string.
     */
    private int caseMode;
    private Command confirmCommand;
    public boolean dirty;
    public int fieldWidth;
    public int fieldHeight;
    /**
     * Works as the focus flag: the cursor is painted only while it is set, and tick clears it when
     * a pointer check misses the field.
     */
    public boolean needsRepaint;
    public String caption = "";
    /**
     * Supplies the Display on which openEditor shows its TextBox.
     */
    public static GameMidlet midlet;
    public static GameCanvas fontProvider;
    private static int opFlag;
    /**
     * Decoded text that unpackIntTable splits into ints, four chars each.
     */
    private static String packedNumbers;
    private static int[] numbers;

    /**
     * Sets every field from the constant table and derives the shared line height from the default
     * font, so unpackIntTable must already have run.
     */
    public TextInputField() {
        prompt = "";
        text = "";
        maskedText = "";
        displayText = "";
        cursorPos = numbers[1];
        repeat1 = numbers[1];
        maxLength = numbers[12];
        scrollOffset = numbers[1];
        lastKey = numbers[13];
        repeat0 = numbers[1];
        symbolIndex = numbers[1];
        visible = numbers[14];
        inputMode = numbers[1];
        caseMode = numbers[1];
        title = "";
        text = "";
        lineHeight = BitmapFont.defaultFont.getLineHeight() + numbers[5];
        cursorBlink = new Button(Labels.deleteLabel, this, numbers[15], null);
        // Restores caps-lock only when the stored byte equals numbers[5]; any other value leaves
        // the static flag as it was.
        if (RecordStoreUtil.getByte(capsKey) == numbers[5]) {
            capsLockOn = numbers[5] != 0;
        }
    }

    /**
     * Draws the framed text and, when focused, the cursor bar; it reads state but never changes
     * it, apart from displayText.
     */
    public final void paintField(ScaledGraphics g) {
        if (opFlag != opFlag) {
            opFlag = opFlag;
        }
        boolean focused = needsRepaint;
        boolean highlighted = focused;
        // Masked mode paints the asterisk copy built by rebuildDisplay instead of the real text.
        if (inputMode == numbers[3])
            displayText = maskedText;
        else
            displayText = text;
        // An empty field shows the prompt in place of the text.
        if (displayText.equals(""))
            displayText = prompt;
        // The text starts numbers[0] pixels in from the left plus the scroll. Its y is the spare
        // height (fieldHeight minus the font line height) divided by numbers[3].
        UiPainter.drawFramedText(g, highlighted, fieldX, fieldY, fieldWidth, numbers[0] + scrollOffset + fieldX, fieldY + (fieldHeight - BitmapFont.defaultFont.getLineHeight()) / numbers[3], displayText);
        g.setColor(numbers[1]);
        if (needsRepaint) {
            if (repeat0 == 0)
                if (visible > 0 || repeat1 / numbers[32] % numbers[3] == 0) {
                    g.setColor(numbers[33]);
                    // The bar's x is the text origin plus the pixel width of the characters before
                    // the cursor, minus numbers[5], so it sits just left of the next insertion
                    // point.
                    g.fillRect(numbers[32] + scrollOffset + fieldX + BitmapFont.defaultFont.stringWidth(displayText.substring(numbers[1], cursorPos)) - numbers[5], fieldY + (fieldHeight - lineHeight) / numbers[3] + numbers[5], numbers[5], lineHeight);
                }
        }
    }

    /**
     * Recomputes scrollOffset from the current text and cursorPos, so callers must update both
     * before calling it.
     */
    private void clampScroll() {
        if (opFlag != opFlag) {
            opFlag = opFlag;
        }
        if (inputMode == numbers[3])
            displayText = maskedText;
        else
            displayText = text;
        // When the text is scrolled left and its end leaves a gap at the right, the text is pulled
        // back so its end sits near the right edge.
        if (scrollOffset < 0)
            if (BitmapFont.defaultFont.stringWidth(displayText) + scrollOffset < fieldWidth - numbers[0] - numbers[16])
                scrollOffset = fieldWidth - numbers[14] - BitmapFont.defaultFont.stringWidth(displayText);
        // If the cursor has scrolled past the left edge, the text is shifted so the cursor lands
        // numbers[17] pixels inside the field.
        if (scrollOffset + BitmapFont.defaultFont.stringWidth(displayText.substring(numbers[1], cursorPos)) <= 0) {
            scrollOffset = -BitmapFont.defaultFont.stringWidth(displayText.substring(numbers[1], cursorPos));
            scrollOffset += numbers[17];
        } else if (scrollOffset + BitmapFont.defaultFont.stringWidth(displayText.substring(numbers[1], cursorPos)) >= fieldWidth - numbers[18]) {
            scrollOffset = fieldWidth - numbers[14] - BitmapFont.defaultFont.stringWidth(displayText.substring(numbers[1], cursorPos)) - numbers[19];
        }
        // The offset never goes positive, so short text always starts at its left inset.
        if (scrollOffset > 0)
            scrollOffset = numbers[1];
    }

    /**
     * Returns true when c falls inside any of the three ranges numbers[6]..numbers[7],
     * numbers[8]..numbers[9] or numbers[10]..numbers[11]; these are the same ranges insertChar
     * uses to filter keys.
     */
    public static boolean isTextChar(char c) {
        if (opFlag != opFlag) {
            opFlag = opFlag;
        }
        if ((c < numbers[6] || c > numbers[7]) && ((c < numbers[8] || c > numbers[9]) && (c < numbers[10] || c > numbers[11])))
            return numbers[1] != 0;
        return numbers[5] != 0;
    }

    /**
     * Does work only in masked mode; in other modes maskedText is left alone and is never painted.
     */
    private void rebuildDisplay() {
        if (opFlag != opFlag) {
            opFlag = opFlag;
        }
        // Builds one asterisk per character, so the mask length always matches text.length().
        if (inputMode == numbers[3]) {
            maskedText = "";
            for (int i = numbers[1]; i < text.length(); i++)
                maskedText = maskedText + "*";

            // the character just typed stays visible until the multi-tap timeout ends
            if (repeat0 > 0)
                if (cursorPos > 0)
                    maskedText = maskedText.substring(numbers[1], cursorPos - numbers[5]) + text.charAt(cursorPos - numbers[5]) + maskedText.substring(cursorPos, maskedText.length());
        }
    }

    /**
     * Replaces the contents and puts the cursor at the end; a null argument leaves everything
     * unchanged.
     */
    public final void setText(String s) {
        if (opFlag != opFlag) {
            opFlag = opFlag;
        }
        if (s != null) {
            // Clearing lastKey, repeat0 and symbolIndex makes the next key press start a new
            // character rather than change the last one.
            lastKey = numbers[13];
            repeat0 = numbers[1];
            symbolIndex = numbers[1];
            text = s;
            displayText = s;
            // repeat0 is already 0, so the reveal branch is skipped and it does not matter that
            // cursorPos is still the old value here.
            rebuildDisplay();
            cursorPos = s.length();
            // Runs after cursorPos is moved, because the scroll is measured from the width of the
            // text before the cursor.
            clampScroll();
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (opFlag != opFlag) {
            opFlag = opFlag;
        }
        // The payload is every byte except the final two.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] ks = new byte[]{};
        for (int i = 0; i < len; i++)
            result[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ ks[i * 7 + 3 & 0xf] & 0xff) - (ks[i & 0xf] & 0xff) & 0xff);

        // Rolling hash: sum = sum*31 + byte, masked to 16 bits after each step, then compared with
        // the last two bytes read high byte first.
        int sum = 0;
        for (int i = 0; i < len; i++)
            sum = sum * 31 + (result[i] & 0xff) & 0xffff;

        if (sum != ((data[len] & 0xff) << 8 | data[len + 1] & 0xff))
            return "";
        try {
            // A byte sequence that is not valid UTF-8 also gives an empty string.
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Builds the constant table, four chars per int.
    private static void unpackIntTable() {
        if (opFlag != opFlag) {
            opFlag = opFlag;
        }
        String s = packedNumbers;
        numbers = new int[s.length() / 4];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3));
        }
    }

    public final String getText() {
        if (opFlag != opFlag) {
            opFlag = opFlag;
        }
        return text;
    }

    /**
     * Removes the character before the cursor and steps the cursor back one; with the cursor at 0
     * nothing happens.
     */
    public final void deleteChar() {
        if (opFlag != opFlag) {
            opFlag = opFlag;
        }
        if (cursorPos > 0 && text.length() > 0) {
            text = text.substring(numbers[1], cursorPos - numbers[5]) + text.substring(cursorPos, text.length());
            cursorPos -= numbers[5];
            clampScroll();
            rebuildDisplay();
        }
    }

    /**
     * Like paintField, but draws a titled box with height and clips the cursor to the box's
     * inside.
     */
    public final void paintWithBorder(ScaledGraphics g) {
        if (opFlag != opFlag) {
            opFlag = opFlag;
        }
        // The clip is widened to the whole screen first so the box frame can draw wherever the
        // field sits.
        g.setClip(numbers[1], numbers[1], GameScreen.screenWidth, GameScreen.screenHeight);
        boolean focused = needsRepaint;
        boolean highlighted = focused;
        if (inputMode == numbers[3])
            displayText = maskedText;
        else
            displayText = text;
        if (displayText.equals(""))
            displayText = prompt;
        UiPainter.drawTitledBox(g, highlighted, fieldX, fieldY, fieldWidth, fieldHeight, numbers[0] + scrollOffset + fieldX, fieldY + (fieldHeight - BitmapFont.defaultFont.getLineHeight()) / numbers[3], displayText);
        // This inner clip is set after the box is drawn, so it limits only the cursor bar, and it
        // stays in place after the method returns.
        g.setClip(fieldX + numbers[2], fieldY + numbers[5], fieldWidth - numbers[0], fieldHeight - numbers[0]);
        g.setColor(numbers[1]);
        if (needsRepaint) {
            if (repeat0 == 0)
                if (visible > 0 || repeat1 / numbers[32] % numbers[3] == 0) {
                    g.setColor(numbers[33]);
                    g.fillRect(numbers[32] + scrollOffset + fieldX + BitmapFont.defaultFont.stringWidth(displayText.substring(numbers[1], cursorPos)) - numbers[5], fieldY + (fieldHeight - lineHeight) / numbers[3] + numbers[5], numbers[5], lineHeight);
                }
        }
    }

    /**
     * Opens the platform's full-screen editor, filled with the current text and limited to
     * maxLength. TextBoxListener gets both this field and the box, so it can handle the two
     * commands.
     */
    public final void openEditor() {
        if (opFlag != opFlag) {
            opFlag = opFlag;
        }
        confirmCommand = new Command(Labels.confirmLabel, numbers[0], numbers[1]);
        TextBox tb;
        (tb = new TextBox(title, "", maxLength, numbers[1])).addCommand(confirmCommand);
        tb.addCommand(new Command(commandLabel, numbers[2], numbers[1]));
        tb.setCommandListener(new TextBoxListener(this, tb));
        try {
            // The constraint value comes from inputMode; if setConstraints throws, the trace is
            // printed and the box is still shown with default constraints.
            if (inputMode == numbers[3])
                tb.setConstraints(numbers[4]);
            else if (inputMode == numbers[5])
                tb.setConstraints(numbers[3]);
            else
                tb.setConstraints(numbers[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tb.setString(text);
        tb.setMaxSize(maxLength);
        Display.getDisplay(midlet).setCurrent(tb);
    }

    /**
     * Inserts one char at the cursor and advances the cursor; the key code itself is the
     * character.
     */
    private void insertChar(int key) {
        if (opFlag != opFlag) {
            opFlag = opFlag;
        }
        // In modes numbers[3] and numbers[2], keys outside all three character ranges are dropped.
        if ((inputMode == numbers[3] || inputMode == numbers[2]) && (key < numbers[6] || key > numbers[7]) && (key < numbers[8] || key > numbers[9]) && (key < numbers[10] || key > numbers[11]))
            return;
        // Once the text is full, extra input is ignored without notice.
        if (text.length() < maxLength) {
            String before = text.substring(numbers[1], cursorPos) + (char) key;
            if (cursorPos < text.length())
                text = before + text.substring(cursorPos, text.length());
            else
                text = before;
            cursorPos += numbers[5];
            // Runs before clampScroll so the mask has the new length before it is used.
            rebuildDisplay();
            clampScroll();
        }
    }

    /**
     * Only stores the limit; existing text longer than it is not cut, but insertChar and multi-tap
     * stop adding.
     */
    public final void setMaxLength(int maxLength) {
        if (opFlag != opFlag) {
            opFlag = opFlag;
        }
        this.maxLength = maxLength;
    }

    /**
     * Fills every static label and key string; the static block calls it first because the key
     * strings feed the dial pads.
     */
    private static void initStrings() {
        if (opFlag != opFlag) {
            opFlag = opFlag;
        }
        commandLabel = decodeString(new byte[]{});
        capsKey = decodeString(new byte[]{-70, 32, 7, 0, 87, 91, 47, 24});
        keyText6 = decodeString(new byte[]{});
        keyText14 = decodeString(new byte[]{});
        keyText13 = decodeString(new byte[]{});
        keyText15 = decodeString(new byte[]{});
        keyText1 = decodeString(new byte[]{});
        keyText10 = decodeString(new byte[]{});
        keyText11 = decodeString(new byte[]{});
        keyText12 = decodeString(new byte[]{});
        keyText8 = decodeString(new byte[]{});
        keyText2 = decodeString(new byte[]{});
        keyText7 = decodeString(new byte[]{});
        keyText4 = decodeString(new byte[]{});
        keyText16 = decodeString(new byte[]{});
        keyText19 = decodeString(new byte[]{});
        keyText5 = decodeString(new byte[]{});
        keyText17 = decodeString(new byte[]{});
        keyText18 = decodeString(new byte[]{-118, 11, 1, 0, 66});
        keyText3 = decodeString(new byte[]{});
        keyText9 = decodeString(new byte[]{});
        packedNumbers = decodeString(new byte[]{75, -87, -100, 114, -61, -46, 81, 104, 34, -101, 78, -44, -32, -105, 4, 117, -101, 122, 108, -82, -13, -126, 1, 31, 114, -85, -98, 87, 16, 71, 52, 108, -21, 9, 60, -47, 35, 114, -15, 22, 66, -5, -18, 22, 64, 119, -28, 93, 59, -39, 115, 3, 7, -27, 96, -67, -47, 78, -10, -25, 112, 39, -108, -99, 11, -23, -95, -13, 43, 18, -111, -88, -41, 91, 14, -105, -8, -41, 68, -69, 79, -71, -84, 110, -69, 5, -128, 29, 113, 46, -97, 4, 24, -121, 116, 107, -24, -75, 124, 94, -29, -113, 49, 8, 2, 90, -82, 55, 0, -105, 36, 27, -5, 67, 76, -114, 19, 44, -31, 56, 82, -18, -2, 103, 48, 32, -44, -53, -53, 87, 28, -2, 67, 65, -47, -24, -94, 46, -50, 87, 96, 26, -124, 53, -95, 59, 58, -32, -39, 2, -127, -104, -55, 43, 30, -121, -66, -57, -76, -85, 112, -119, -68, 30, -86, -14, 113, 72, -8, 123, 110, -9, -17, -9, 100, 91, -118, 89, -116, 78, 22, -94, 33, 120, -36, -117, -66, 39, -100, -89, 20, 11, -72, 105, 92, -66, -10, -110, 17, 40, -82, -37, -114, 23, 92, 87, -60, 59, 22, 57, 44, -18, -12, 66, -63, -40, 120, -21, -34, 71, 38, 7, -12, -21, -28, -55, -4, -34, -96, 50, -79, -120, 74, 59, 46, -73, -2, 55, -92, -101, -82, -103, -52, 14, -47, 98, 97, -72, -46, 9, -59, -25, -80, -25, 53, 75, 75, -87, 19, 126, -61, -46, 16, 104, 34, -101, 14, -41, -32, -105, -115, 123, -101, 121, 62, -82, -13, -126, -112, 24, 114, -85, -82, 7, 16, 71, 104, 43, -21, 9, -88, 74, 102});
    }

    /**
     * Doesn't rebuild the mask, so call it before setText for masked mode to take effect at once.
     */
    public final void setInputMode(int variant) {
        if (opFlag != opFlag) {
            opFlag = opFlag;
        }
        inputMode = variant;
    }

    /**
     * Only type 1000 is handled: it deletes a character and clears lastKey so the next key starts
     * a fresh character. Other types are ignored.
     */
    @Override
    public final void onEvent(int type, Object data) {
        if (opFlag != opFlag) {
            opFlag = opFlag;
        }
        switch (type) {
            case 1000:
                deleteChar();
                lastKey = numbers[13];
                break;
        }
    }

    /**
     * Call once per frame; the multi-tap timeout, the blink and the solid-cursor countdown are all
     * measured in these ticks.
     */
    public final void tick() {
        if (opFlag != opFlag) {
            opFlag = opFlag;
        }
        repeat1 += numbers[5];
        if (repeat0 > 0) {
            repeat0 -= numbers[5];
            // When the window ends, the pending character is committed. Case mode numbers[5] is
            // kept only if the case key itself was the last press, so it applies to one following
            // character and then falls back.
            if (repeat0 == 0) {
                symbolIndex = numbers[1];
                if (caseMode == numbers[5])
                    if (lastKey != multiTapKey)
                        caseMode = numbers[1];
                lastKey = numbers[13];
                // Remasks now that repeat0 is 0, hiding the character that was shown in clear.
                rebuildDisplay();
            }
        }
        if (visible > 0)
            visible -= numbers[5];
        // Each paused tick runs a pointer hit test: a hit opens the native editor and a miss
        // clears focus.
        if (GameScreen.paused) {
            // Inside the MenuScreen2 menu the field scrolls with that view, so its scrollY is
            // subtracted from fieldY before the test; the instance is created if it is missing.
            if (GameScreen.gameMenu == MenuScreen2.instance) {
                if (MenuScreen2.instance == null)
                    MenuScreen2.instance = new MenuScreen2();
                int contentTop = MenuScreen2.instance.view.scrollY;
                if (GameScreen.checkPointerCell(fieldX, fieldY - contentTop, fieldWidth, fieldHeight))
                    openEditor();
                else
                    needsRepaint = numbers[1] != 0;
            } else {
                if (GameScreen.checkPointerCell(fieldX, fieldY, fieldWidth, fieldHeight))
                    openEditor();
                else
                    needsRepaint = numbers[1] != 0;
            }
        }
    }

    /**
     * Handles one key code in a fixed order: delete keys, caps-lock detection, caps-lock direct
     * typing, the case key, navigation keys, then multi-tap or direct insertion.
     */
    public final boolean handleKey(int key) {
        if (opFlag != opFlag) {
            opFlag = opFlag;
        }
        // Any of three delete codes removes the character before the cursor and ends any open
        // multi-tap.
        if (key == numbers[19] || key == numbers[20] || key == numbers[21]) {
            deleteChar();
            lastKey = numbers[13];
            return numbers[5] != 0;
        }
        // The first key seen in numbers[8]..numbers[11] turns caps-lock on for good and saves it.
        if (key >= numbers[8] && key <= numbers[11])
            if (!capsLockOn) {
                capsLockOn = numbers[5] != 0;
                RecordStoreUtil.putByte(capsKey, numbers[5]);
            }
        if (capsLockOn) {
            if (key == numbers[22]) {
                // Under caps-lock, a second press of numbers[22] within the window replaces the
                // character before the cursor with numbers[23]; a first press only opens the
                // window.
                if (key == lastKey && repeat0 > 0 && cursorPos > 0) {
                    text = text.substring(numbers[1], cursorPos - numbers[5]) + (char) numbers[23] + text.substring(cursorPos, text.length());
                    displayText = text;
                    rebuildDisplay();
                    clampScroll();
                    lastKey = numbers[13];
                    return numbers[1] != 0;
                } else {
                    lastKey = numbers[22];
                    repeat0 = keyRepeatDelays[repeatIndex];
                }
            }
            // Under caps-lock, codes at or above numbers[24] are inserted as they are, skipping
            // the dial pads.
            if (key >= numbers[24]) {
                insertChar(key);
                return numbers[1] != 0;
            }
        }
        if (key == multiTapKey) {
            // Example: if numbers[1] were 0 and numbers[2] were 3, presses would give 1, 2, 3,
            // then 0. repeat0 of numbers[5] makes the next tick close the window.
            caseMode += numbers[5];
            if (caseMode > numbers[2])
                caseMode = numbers[1];
            repeat0 = numbers[5];
            lastKey = key;
            return numbers[1] != 0;
        }
        // Two key codes are remapped onto others before the range check that follows.
        if (key == numbers[25])
            key = numbers[26];
        if (key == numbers[27])
            key = numbers[28];
        // Codes outside numbers[6]..numbers[28] are not dial-pad keys, so any open multi-tap is
        // cancelled before they are handled.
        if (key < numbers[6] || key > numbers[28]) {
            symbolIndex = numbers[1];
            lastKey = numbers[13];
            // Moves left one character and sets visible to keep the cursor solid while it moves;
            // at position 0 it returns the other flag.
            if (key == numbers[29]) {
                if (cursorPos > 0) {
                    cursorPos -= numbers[5];
                    clampScroll();
                    visible = numbers[14];
                    return numbers[1] != 0;
                } else {
                    return numbers[5] != 0;
                }
            }
            if (key == numbers[30]) {
                if (cursorPos < text.length()) {
                    cursorPos += numbers[5];
                    clampScroll();
                    visible = numbers[14];
                    return numbers[1] != 0;
                } else {
                    return numbers[5] != 0;
                }
            }
            if (key == numbers[31]) {
                deleteChar();
                return numbers[1] != 0;
            }
            // Other keys are only recorded in lastKey.
            lastKey = key;
            return numbers[5] != 0;
        }
        // The multi-tap modes: digitDialPad serves the numeric and masked modes, and symbolDialPad
        // serves mode numbers[1].
        if (inputMode == numbers[1] || inputMode == numbers[3] || inputMode == numbers[2]) {
            String[] dialPad;
            if (inputMode == numbers[3] || inputMode == numbers[2]) {
                dialPad = digitDialPad;
            } else {
                dialPad = symbolDialPad;
            }
            if (key == lastKey) {
                // same key again: cycle through the characters of that key
                symbolIndex = (symbolIndex + numbers[5]) % dialPad[key - numbers[6]].length();
                char ch = dialPad[key - numbers[6]].charAt(symbolIndex);
                char selected;
                // numbers[1] picks lower case, numbers[5] and numbers[3] both pick upper case, and
                // any other mode types the last character of the key's string.
                if (caseMode == numbers[1])
                    selected = Character.toLowerCase(ch);
                else if (caseMode == numbers[5])
                    selected = Character.toUpperCase(ch);
                else if (caseMode == numbers[3])
                    selected = Character.toUpperCase(ch);
                else
                    selected = dialPad[key - numbers[6]].charAt(dialPad[key - numbers[6]].length() - numbers[5]);
                // Replaces the character before the cursor, so cursorPos does not move and the
                // text length stays the same.
                String before = text.substring(numbers[1], cursorPos - numbers[5]) + selected;
                if (cursorPos < text.length())
                    text = before + text.substring(cursorPos, text.length());
                else
                    text = before;
                // Every press restarts the window, so steady repeats keep cycling the same slot.
                repeat0 = keyRepeatDelays[repeatIndex];
                rebuildDisplay();
            } else {
                if (text.length() < maxLength) {
                    // A one-shot upper case left over from an earlier letter is dropped here;
                    // right after the case key, tick has already reset lastKey to numbers[13], so
                    // the upper case survives for this letter.
                    if (caseMode == numbers[5])
                        if (lastKey != numbers[13])
                            caseMode = numbers[1];
                    symbolIndex = numbers[1];
                    char ch = dialPad[key - numbers[6]].charAt(symbolIndex);
                    char selected;
                    if (caseMode == numbers[1])
                        selected = Character.toLowerCase(ch);
                    else if (caseMode == numbers[5])
                        selected = Character.toUpperCase(ch);
                    else if (caseMode == numbers[3])
                        selected = Character.toUpperCase(ch);
                    else
                        selected = dialPad[key - numbers[6]].charAt(dialPad[key - numbers[6]].length() - numbers[5]);
                    // A new key inserts at the cursor and advances it, unlike the replace path
                    // above.
                    String before = text.substring(numbers[1], cursorPos) + selected;
                    if (cursorPos < text.length())
                        text = before + text.substring(cursorPos, text.length());
                    else
                        text = before;
                    repeat0 = keyRepeatDelays[repeatIndex];
                    cursorPos += numbers[5];
                    rebuildDisplay();
                    clampScroll();
                } else {
                    // nothing typed: the next press of this key starts a new character
                    key = numbers[13];
                }
                // Recording the key lets the next press of the same key cycle this character.
                lastKey = key;
            }
        } else if (inputMode == numbers[5]) {
            // Direct mode inserts the key code as typed; repeat0 of numbers[5] hides the cursor
            // until the next tick.
            insertChar(key);
            repeat0 = numbers[5];
        }
        return numbers[5] != 0;
    }

    private static String keyText6;
    private static String keyText14;
    private static String keyText13;
    private static String keyText15;
    private static String keyText4;
    private static String keyText1;
    private static String keyText10;
    private static String keyText11;
    private static String keyText2;
    private static String keyText12;
    private static String keyText16;
    private static String keyText7;
    private static String keyText8;
    private static String keyText19;
    private static String keyText5;
    private static String keyText17;
    private static String keyText18;
    private static String keyText3;
    private static String keyText9;
    private static String commandLabel;
    private static String capsKey;
    static {
        initStrings();
        unpackIntTable();
        // Only this entry of keyRepeatDelays is read by handleKey.
        repeatIndex = numbers[3];
        int[] delays = new int[numbers[34]];
        delays[numbers[1]] = numbers[35];
        delays[numbers[5]] = numbers[29];
        delays[numbers[3]] = numbers[36];
        delays[numbers[2]] = numbers[37];
        delays[numbers[0]] = numbers[38];
        delays[numbers[32]] = numbers[0];
        delays[numbers[38]] = numbers[3];
        keyRepeatDelays = delays;
        // Placeholder until the first constructor measures the font.
        lineHeight = numbers[1];
        // characters per keypad key for text input
        String[] symbols = new String[numbers[18]];
        // Slot numbers[1] cycles through a space and then '0'.
        symbols[numbers[1]] = " 0";
        symbols[numbers[5]] = keyText6;
        symbols[numbers[3]] = keyText14;
        symbols[numbers[2]] = keyText13;
        symbols[numbers[0]] = keyText15;
        symbols[numbers[32]] = keyText1;
        symbols[numbers[38]] = keyText10;
        symbols[numbers[34]] = keyText11;
        symbols[numbers[19]] = keyText12;
        symbols[numbers[37]] = keyText8;
        // The star and hash slots each type their own symbol.
        symbols[numbers[14]] = "*";
        symbols[numbers[36]] = "#";
        symbolDialPad = symbols;
        // characters per keypad key for numeric and password input
        String[] digits = new String[numbers[18]];
        digits[numbers[1]] = "0";
        digits[numbers[5]] = "1";
        digits[numbers[3]] = keyText2;
        digits[numbers[2]] = keyText7;
        digits[numbers[0]] = keyText4;
        digits[numbers[32]] = keyText1;
        digits[numbers[38]] = keyText16;
        digits[numbers[34]] = keyText11;
        digits[numbers[19]] = keyText19;
        digits[numbers[37]] = keyText5;
        // The slots that hold '*' and '#' in the symbol pad type '0' in this pad.
        digits[numbers[14]] = "0";
        digits[numbers[36]] = "0";
        digitDialPad = digits;
        String[] labels = new String[numbers[0]];
        labels[numbers[1]] = keyText17;
        labels[numbers[5]] = keyText18;
        labels[numbers[3]] = keyText3;
        labels[numbers[2]] = keyText9;
        // Set to a key code here; handleKey compares raw key codes with it before any dial-pad
        // lookup.
        multiTapKey = numbers[36];
        // Two-entry ranges, plus one three-entry one at slot numbers[29], are gathered from table
        // pairs into keyRanges, an array local to this block.
        int[][] keyRanges = new int[numbers[39]][];
        int[] range = new int[numbers[3]];
        range[numbers[1]] = numbers[24];
        range[numbers[5]] = numbers[6];
        keyRanges[numbers[1]] = range;
        range = new int[numbers[3]];
        range[numbers[1]] = numbers[40];
        range[numbers[5]] = numbers[41];
        keyRanges[numbers[5]] = range;
        range = new int[numbers[3]];
        range[numbers[1]] = numbers[42];
        range[numbers[5]] = numbers[43];
        keyRanges[numbers[3]] = range;
        range = new int[numbers[3]];
        range[numbers[1]] = numbers[44];
        range[numbers[5]] = numbers[45];
        keyRanges[numbers[2]] = range;
        range = new int[numbers[3]];
        range[numbers[1]] = numbers[46];
        range[numbers[5]] = numbers[47];
        keyRanges[numbers[0]] = range;
        range = new int[numbers[3]];
        range[numbers[1]] = numbers[48];
        range[numbers[5]] = numbers[49];
        keyRanges[numbers[32]] = range;
        range = new int[numbers[3]];
        range[numbers[1]] = numbers[50];
        range[numbers[5]] = numbers[51];
        keyRanges[numbers[38]] = range;
        range = new int[numbers[3]];
        range[numbers[1]] = numbers[52];
        range[numbers[5]] = numbers[53];
        keyRanges[numbers[34]] = range;
        range = new int[numbers[3]];
        range[numbers[1]] = numbers[54];
        range[numbers[5]] = numbers[55];
        keyRanges[numbers[19]] = range;
        range = new int[numbers[3]];
        range[numbers[1]] = numbers[7];
        range[numbers[5]] = numbers[56];
        keyRanges[numbers[37]] = range;
        range = new int[numbers[3]];
        range[numbers[1]] = numbers[25];
        range[numbers[5]] = numbers[57];
        keyRanges[numbers[14]] = range;
        range = new int[numbers[3]];
        range[numbers[1]] = numbers[27];
        range[numbers[5]] = numbers[58];
        keyRanges[numbers[36]] = range;
        range = new int[numbers[3]];
        range[numbers[1]] = numbers[59];
        range[numbers[5]] = numbers[60];
        keyRanges[numbers[18]] = range;
        range = new int[numbers[3]];
        range[numbers[1]] = numbers[61];
        range[numbers[5]] = numbers[10];
        keyRanges[numbers[16]] = range;
        range = new int[numbers[2]];
        range[numbers[1]] = numbers[62];
        range[numbers[5]] = numbers[63];
        range[numbers[3]] = numbers[11];
        keyRanges[numbers[29]] = range;
        range = new int[numbers[3]];
        range[numbers[1]] = numbers[64];
        range[numbers[5]] = numbers[65];
        keyRanges[numbers[30]] = range;
        range = new int[numbers[3]];
        range[numbers[1]] = numbers[67];
        range[numbers[5]] = numbers[68];
        keyRanges[numbers[66]] = range;
    }
}
