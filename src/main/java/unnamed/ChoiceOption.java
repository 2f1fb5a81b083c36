/*
 * Implements an editable single-line text field for a keypad-driven game screen. handleKey turns
 * key codes into characters in one of three ways: multi-tap cycling through per-key character
 * tables, direct insertion, or cursor moves. tick advances the blink and multi-tap timers and
 * opens a native TextBox when the field is tapped, and render or drawField paints the frame, the
 * visible slice of the text and the cursor bar. Editing methods change text and cursorPos and then
 * call rebuildMask and, on most paths, clampScroll, so the masked copy and the scroll offset
 * follow the text. Nearly every number is read from the static constants table, which the static
 * block fills from constantsSource before it builds the key tables; initStrings must therefore run
 * before initConstants, and both before any instance is made.
 */
package unnamed;

import javax.microedition.lcdui.Command;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import nso.GameMidlet;

/**
 * handleMessage is this class's Listener entry point; the constructor passes this instance as the
 * listener argument of its MenuItem2.
 */
public final class ChoiceOption implements Listener
{
    /**
     * Label of the second command that openEditor adds to the TextBox; filled by initStrings.
     */
    private static String cancelLabel;
    /**
     * Record store key under which handleKey saves the predictive flag and from which the
     * constructor reads it back.
     */
    private static String predictiveKey;
    private static String altChars4;
    private static String altChars3;
    private static String altChars5;
    private static String altChars1;
    /**
     * The digitChars strings fill entries of digitTable in the static block, one string per key,
     * indexed by key code minus constants[6].
     */
    private static String digitChars38;
    private static String digitChars19;
    private static String digitChars37;
    private static String digitChars3;
    private static String digitChars2;
    private static String digitChars0;
    /**
     * The keyChars strings fill entries of symbolTable, and two of them also fill entries of
     * digitTable; multi-tap cycles through the characters of each string.
     */
    private static String keyChars38;
    private static String keyChars34;
    private static String keyChars19;
    private static String keyChars37;
    private static String keyChars3;
    private static String keyChars2;
    private static String keyChars0;
    private static String keyChars32;
    private static String keyChars5;
    /**
     * Packed text that initConstants splits into four-character groups, one int per group.
     * initStrings sets it, so initStrings has to run first.
     */
    private static String constantsSource;
    /**
     * Field rectangle in screen coordinates, used for drawing and for pointer hit tests in tick.
     * When the field sits in MenuScreen2, y is shifted by the menu scroll before the test.
     */
    public int height;
    public int y;
    public int x;
    public String label;
    /**
     * Drawn in place of the text whenever the string to draw is empty, in the same position and
     * with the same frame.
     */
    public String hintText;
    /**
     * One '*' per character of text, built by rebuildMask, with at most one clear character while
     * a multi-tap is pending. It is drawn and measured instead of text when inputMode equals
     * constants[3].
     */
    private String maskedText;
    /**
     * Scratch copy of whichever string is being drawn or measured. Each draw or clamp pass sets it
     * afresh before reading it, so it carries nothing between calls.
     */
    private String drawText;
    /**
     * Menu item built in the constructor, with this field passed as its listener argument.
     */
    public MenuItem2 focusItem;
    /**
     * The real content of the field; cursorPos is an insertion point into it, and maskedText
     * mirrors its length.
     */
    private String text;
    /**
     * Upper bound on text length, checked by insertChar and by multi-tap when it adds a new
     * character, and passed to the TextBox as its maximum size.
     */
    private int maxLength;
    public int width;
    /**
     * Position within the current key's table entry. It advances on each repeat press, and it
     * returns to constants[1] when the multi-tap window closes or a non-text key arrives.
     */
    private int tapIndex;
    /**
     * Selects the behaviour. constants[3] masks the text; constants[3] and constants[2] restrict
     * typing to digitTable and to the three ranges in insertChar. Mode 0 uses symbolTable, and
     * constants[5] inserts raw key codes. It also picks the TextBox constraints in openEditor.
     */
    private int inputMode;
    /**
     * Key code that cycles caseMode instead of typing a character; the static block sets it to
     * constants[36] for all fields.
     */
    private static int repeatKey;
    /**
     * Case state stepped by repeatKey. 0 gives lower case, constants[5] and constants[3] give
     * upper case, and any other value picks the last character of the key's entry. tick ends
     * constants[5] once a character is committed, unless the last key was repeatKey.
     */
    private int caseMode;
    /**
     * Per-key character strings used in inputModes constants[3] and constants[2], indexed by key
     * code minus constants[6].
     */
    private static String[] digitTable;
    /**
     * Shared by every field and persisted through RmsStore. No path in this class switches it off
     * again once it is on.
     */
    public static boolean predictive;
    /**
     * Per-key character strings used in inputMode 0, indexed the same way as digitTable.
     */
    private static String[] symbolTable;
    /**
     * Chooses which entry of repeatDelays is the multi-tap window length; the static block sets it
     * to constants[3].
     */
    private static int repeatIndex;
    /**
     * Integer table unpacked from constantsSource. Almost every number in the class is read from
     * it, so nothing here works until the static block has filled it.
     */
    private static int[] constants;
    private static int debugGuard;
    /**
     * Previous text key. A second press of the same key cycles the character before the cursor,
     * and constants[13] marks no key, so the next press starts a new character.
     */
    private int lastKey;
    /**
     * Turns on the frame highlight and the cursor bar; tick clears it when a press lands outside
     * the field.
     */
    public boolean selected;
    public boolean fullScreen;
    /**
     * Ticks left in the multi-tap window. While it is positive, the cursor is hidden and the last
     * typed character stays readable in the mask. When tick brings it to zero, that character is
     * committed.
     */
    private int repeatCountdown;
    /**
     * Insertion point as a character index into text. The width of the characters before it places
     * the cursor bar and drives clampScroll.
     */
    private int cursorPos;
    /**
     * Ticks during which the cursor bar is drawn solid after a cursor move, before normal blinking
     * resumes.
     */
    private int blinkTimer;
    /**
     * Horizontal offset added to the text origin. clampScroll keeps it at zero or below, so long
     * text slides left to keep the cursor visible.
     */
    private int scrollX;
    /**
     * Incremented once per tick; divided by constants[32] and taken modulo constants[3], it gives
     * the blink phase.
     */
    private int frameCounter;
    /**
     * Static, so it is shared by every field and the most recently constructed field sets it; it
     * is the height of the cursor bar.
     */
    private static int lineHeight;
    /**
     * Multi-tap window lengths, filled in the static block; repeatIndex picks the one in use.
     */
    private static final int[] repeatDelays;
    /**
     * The OK command of the most recently opened TextBox.
     */
    private Command okCommand;
    /**
     * Used by openEditor to fetch the Display the TextBox is shown on, so it has to be set before
     * any field opens its editor.
     */
    public static GameMidlet midlet;
    public static GameCanvas canvas;
    /**
     * Title shown on the native TextBox.
     */
    public String title;

    /**
     * Starts with empty text, the cursor and the scroll at constants[1], no pending key and
     * blinkTimer at constants[14], so the cursor shows solid at first. It reads
     * BitmapFont.fontShadow, which must be ready before any field is built.
     */
    public ChoiceOption()
    {
        label = "";
        hintText = "";
        text = "";
        maskedText = "";
        drawText = "";
        cursorPos = constants[1];
        frameCounter = constants[1];
        maxLength = constants[12];
        scrollX = constants[1];
        lastKey = constants[13];
        repeatCountdown = constants[1];
        tapIndex = constants[1];
        blinkTimer = constants[14];
        inputMode = constants[1];
        caseMode = constants[1];
        title = "";
        text = "";
        // Overwrites the shared static lineHeight with the font line height plus constants[5], for
        // every field.
        lineHeight = BitmapFont.fontShadow.getLineHeight() + constants[5];
        focusItem = new MenuItem2(StringTable.labelMenu, this, constants[15], null);
        // Restores the flag saved by handleKey: a stored byte equal to constants[5] turns
        // predictive on for all fields. Any other value leaves predictive as it already is.
        boolean flag = RmsStore.readByte(predictiveKey) == constants[5];
        if (flag)
        {
            flag = constants[5] != 0;
            predictive = flag;
        }
    }

    // drawField: Draws the text field and its cursor onto the graphics context
    public final void drawField(ScaledGraphics g)
    {
        int guard = debugGuard;
        if (guard != debugGuard)
        {
            return;
        }

        // highlight keeps the selection state for the frame drawer, while showCursor is reused
        // below for the blink decision.
        boolean showCursor = selected;
        boolean highlight = showCursor;

        // Masked mode draws the stars and the other modes draw the real text. An empty result
        // falls back to hintText, so the hint appears where the text would be.
        if (inputMode == constants[3])
        {
            drawText = maskedText;
        }
        else
        {
            drawText = text;
        }

        if (drawText.equals(""))
        {
            drawText = hintText;
        }

        // Text starts constants[0] pixels inside the field and is shifted left by scrollX. centerY
        // puts the font line in the vertical middle of the field.
        int textX = x + scrollX + constants[0];
        int centerY = (height - BitmapFont.fontShadow.getLineHeight()) / constants[3];
        centerY += y;

        // The short title bar variant takes no height argument, unlike the frame call in render.
        ShapeDrawer.drawTitleBarShort(g, highlight, x, y, width, textX, centerY, drawText);
        g.setColor(constants[1]);

        if (selected)
        {
            // The cursor is hidden while a multi-tap character is pending, so the cycling
            // character itself is what stands out.
            if (repeatCountdown == 0)
            {
                // After a cursor move, blinkTimer keeps the bar solid. Otherwise frameCounter
                // divided by constants[32], modulo constants[3], gives the blink phase, and the
                // bar shows only in phase 0.
                if (blinkTimer > 0)
                {
                    showCursor = true;
                }
                else
                {
                    if (frameCounter / constants[32] % constants[3] == 0)
                    {
                        showCursor = true;
                    }
                    else
                    {
                        showCursor = false;
                    }
                }
                if (showCursor)
                {
                    g.setColor(constants[33]);
                    int scrollAbs = scrollX + x;
                    int offset = constants[32];
                    // The bar's x comes from the rendered width of the text before the cursor, so
                    // variable-width glyphs place it correctly; it is then pulled back by its own
                    // width.
                    int textWidthToCursor = BitmapFont.fontShadow.measureWidth(drawText.substring(constants[1], cursorPos));
                    int drawX = scrollAbs + offset + textWidthToCursor;
                    int drawWidth = constants[5];
                    drawX = drawX - drawWidth;
                    // Centred vertically with the shared lineHeight, then moved down by
                    // constants[5].
                    int halfGap = (height - lineHeight) / constants[3];
                    int drawY = y + halfGap + constants[5];
                    g.fillRect(drawX, drawY, drawWidth, lineHeight);
                }
            }
        }
    }

    // clampScroll: Adjusts scroll offset so the cursor stays within visible field area
    private void clampScroll()
    {
        int guard = debugGuard;
        if (guard != debugGuard)
        {
            return;
        }

        // Widths are measured on what is actually drawn, so in masked mode they come from
        // maskedText as it stands when this runs.
        if (inputMode == constants[3])
        {
            drawText = maskedText;
        }
        else
        {
            drawText = text;
        }

        // Recompute/clamp scrollX based on cursor position and widths
        if (scrollX < 0)
        {
            // When the text is scrolled and its right end now sits left of the margin, as after
            // deleting near the end, the scroll is eased back. The end of the text then lines up
            // with the margin instead of leaving a gap.
            int measured = BitmapFont.fontShadow.measureWidth(drawText);
            int combined = scrollX + measured;
            int threshold = width - constants[0] - constants[16];
            if (combined < threshold)
            {
                int textWidth = BitmapFont.fontShadow.measureWidth(drawText);
                scrollX = width - (constants[14] + textWidth);
            }
        }

        // Cursor at or left of the visible area: scroll so that the cursor sits constants[17]
        // pixels in from the left edge.
        int cursorSubstrWidth = BitmapFont.fontShadow.measureWidth(drawText.substring(constants[1], cursorPos));
        int leftEdge = cursorSubstrWidth + scrollX;
        if (leftEdge <= 0)
        {
            scrollX = -BitmapFont.fontShadow.measureWidth(drawText.substring(constants[1], cursorPos)) + constants[17];
        }
        else
        {
            // Cursor at or past the right margin of width minus constants[18]: scroll so that the
            // cursor ends at width minus constants[14] minus constants[19].
            int cursorRightEdge = scrollX + BitmapFont.fontShadow.measureWidth(drawText.substring(constants[1], cursorPos));
            int rightEdge = width - constants[18];
            if (cursorRightEdge >= rightEdge)
            {
                int widthToCursorEnd = BitmapFont.fontShadow.measureWidth(drawText.substring(constants[1], cursorPos));
                int baseOffset = constants[14] + widthToCursorEnd;
                baseOffset = baseOffset + constants[19];
                scrollX = width - baseOffset;
            }
        }

        // Short text is never moved right of its natural position, so scrollX stays at zero or
        // below.
        if (scrollX > 0)
        {
            scrollX = constants[1];
        }
    }

    // isTypable: Returns true if the given character is a typable/allowed character by range
    public static boolean isTypable(char c)
    {
        int guard = debugGuard;
        if (guard != debugGuard)
        {
            guard = debugGuard;
        }

        boolean result;

        // Three inclusive ranges are tested: constants[6] to constants[7], constants[8] to
        // constants[9], and constants[10] to constants[11]. A character in any of them gives
        // constants[5] != 0 and anything else gives constants[1] != 0; insertChar gates restricted
        // modes with the same ranges.
        int res1 = c >= constants[6] ? 1 : 0;
        if (res1 != 0)
        {
            res1 = c <= constants[7] ? 1 : 0;
        }

        if (res1 != 0)
        {
            result = constants[5] != 0;
        }
        else
        {
            int res2 = c >= constants[8] ? 1 : 0;
            if (res2 != 0)
            {
                res2 = c <= constants[9] ? 1 : 0;
            }
            if (res2 != 0)
            {
                result = constants[5] != 0;
            }
            else
            {
                int res3 = c >= constants[10] ? 1 : 0;
                if (res3 != 0)
                {
                    res3 = c <= constants[11] ? 1 : 0;
                }

                if (res3 != 0)
                {
                    result = constants[5] != 0;
                }
                else
                {
                    result = constants[1] != 0;
                }
            }
        }

        return result;
    }

    // rebuildMask: Rebuilds masked password display text based on the actual text
    private void rebuildMask()
    {
        int guard = debugGuard;
        if (guard != debugGuard)
        {
            return;
        }

        // Only masked mode keeps maskedText up to date; in the other modes it keeps whatever it
        // held before.
        boolean cond = inputMode == constants[3];
        if (cond)
        {
            maskedText = "";
            int tlen = text.length();
            int i = constants[1];
            // One star per character gives maskedText the same length as text, so cursorPos and
            // the substring widths work the same on both.
            while (i < tlen)
            {
                maskedText += '*';
                i = i + constants[5];
            }

            // tick calls this method again when the window closes, and that call turns the clear
            // character back into a star.
            if (repeatCountdown > 0)
            {
                cond = cursorPos > 0;
                if (cond)
                {
                    // Show the character just typed in clear text while multi-tap is pending
                    String left = maskedText.substring(constants[1], cursorPos - constants[5]);
                    String mid = String.valueOf(text.charAt(cursorPos - constants[5]));
                    String right = maskedText.substring(cursorPos, maskedText.length());
                    maskedText = left + mid + right;
                }
            }
        }
    }

    // setText: Sets the text content and resets editing state
    public final void setText(String newText)
    {
        int guard = debugGuard;
        if (guard != debugGuard)
        {
            return;
        }

        // A null argument leaves the field untouched. Otherwise any pending multi-tap is dropped,
        // the cursor goes to the end, and the mask is rebuilt before clampScroll measures it. No
        // check against maxLength is made here.
        if (newText != null)
        {
            lastKey = constants[13];
            repeatCountdown = constants[1];
            tapIndex = constants[1];
            text = newText;
            drawText = text;
            rebuildMask();
            cursorPos = text.length();
            clampScroll();
        }
    }

    // decodeString: Decodes an obfuscated byte array into a string, verifying its trailing checksum
    private static String decodeString(byte[] b)
    {
        int guard = debugGuard;
        if (guard != debugGuard)
        {
            guard = debugGuard;
        }

        // The last two input bytes hold a big-endian check value; the bytes before them are
        // transformed one by one into the output.
        int length = b.length;
        int adjustedLength = length - 2;
        byte[] decodedBytes = new byte[adjustedLength];

        byte[] cipherPad = {};

        int i = 0;
        for (; i < adjustedLength; i++)
        {
            // decode each byte with a few XORs and subtractions (obfuscation)
            int v = b[i] & 255;
            int mixedIndex = i * 13;
            mixedIndex &= 255; // & 0xff
            v ^= mixedIndex;

            int maskedPadIndex = i * 7;
            maskedPadIndex += 3;
            maskedPadIndex &= 15; // & 0xf
            v ^= cipherPad[maskedPadIndex] & 255;

            int mod = i & 15;
            v -= cipherPad[mod] & 255;

            int restoredIndex = i;
            decodedBytes[restoredIndex] = (byte)(v & 255);
        }

        // Check value: a rolling hash that multiplies by 31 and adds each transformed byte, kept
        // to 16 bits after every step. For transformed bytes 1 and 2 it runs 0*31+1 = 1, then
        // 1*31+2 = 33, so the two stored bytes must be 0 and 33.
        int checksum = 0;
        int t = 0;
        for (; t < adjustedLength; t++)
        {
            int b0 = decodedBytes[t] & 255;
            checksum *= 31;
            checksum += b0;
            checksum &= 65535; // & 0xffff
        }

        int stored0 = b[adjustedLength] & 255;
        int stored1 = b[adjustedLength + 1] & 255;

        int expected = stored0;
        expected <<= 8;
        expected |= stored1;

        // A mismatch, or a failure to build the UTF-8 string, gives back an empty string instead
        // of throwing.
        boolean match = checksum == expected;
        if (!match)
        {
            return "";
        }

        try
        {
            String result = new String(decodedBytes, 0, adjustedLength, "UTF-8");
            return result;
        }
        catch (Exception e)
        {
            return "";
        }
    }

    // initConstants: Unpacks the numeric constants, four chars per value
    private static void initConstants()
    {
        int guard = debugGuard;
        if (guard != debugGuard)
        {
            return;
        }

        // Each group of four chars becomes one int, with the first char shifted into the top byte:
        // chars with codes 0, 0, 1 and 2 give 1*256+2 = 258. Chars left over beyond a multiple of
        // four are ignored.
        String src = constantsSource;

        int charCount = src.length();
        int packedCount = charCount / 4;
        // A new array replaces any earlier table, so entries are only valid after this has run.
        constants = new int[packedCount];

        for (int i = 0; i < packedCount; ++i)
        {
            char c0 = src.charAt(i * 4);
            char c1 = src.charAt(i * 4 + 1);
            char c2 = src.charAt(i * 4 + 2);
            char c3 = src.charAt(i * 4 + 3);

            int value = c0 << 24;
            value |= c1 << 16;
            value |= c2 << 8;
            value |= c3;

            constants[i] = value;
        }
    }

    // getText: Returns the current text content
    public final String getText()
    {
        int guard = debugGuard;
        if (guard != debugGuard)
        {
            return null;
        }

        return text;
    }

    // deleteChar: Handles backspace — removes the character before the cursor
    public final void deleteChar()
    {
        int guard = debugGuard;
        if (guard != debugGuard)
        {
            guard = debugGuard;
        }

        // At the start of the text nothing happens. Otherwise the character before the cursor is
        // cut out, the cursor steps back, and then the scroll and the mask are recomputed.
        if (cursorPos > 0)
        {
            if (text.length() > 0)
            {
                String left = text.substring(constants[1], cursorPos - constants[5]);
                String right = text.substring(cursorPos, text.length());
                text = left + right;
                cursorPos = cursorPos - constants[5];
                clampScroll();
                rebuildMask();
            }
        }
    }

    // render: Clips graphics and paints the text field
    public final void render(ScaledGraphics g)
    {
        int l = debugGuard;
        if (l != debugGuard)
        {
            return;
        }

        // The clip is first opened to the whole screen, so the frame drawer is not cut off by a
        // clip left from earlier painting.
        g.setClip(constants[1], constants[1], GameScreen.screenWidth, GameScreen.screenHeight);

        // Selection state handed to the frame drawer for the highlight.
        boolean localCursorVisible = selected;

        if (inputMode == constants[3])
        {
            drawText = maskedText;
        }
        else
        {
            drawText = text;
        }

        if (drawText.equals(""))
        {
            drawText = hintText;
        }

        // Same layout as drawField: the text starts constants[0] in from the field's left plus
        // scrollX, and is centred vertically on the font line height.
        int textStart = constants[0];
        textStart += scrollX;
        int absTextX = x + textStart;

        int offsetY = (height - BitmapFont.fontShadow.getLineHeight()) / constants[3];
        int baselineY = y + offsetY;

        // Draw the field frame with its text
        ShapeDrawer.drawTitleBar(g, localCursorVisible, x, y, width, height, absTextX, baselineY, drawText);

        // Clip to the field's inner area for the cursor
        g.setClip(x + constants[2], y + constants[5], width - constants[0], height - constants[0]);

        // Set default brush color
        g.setColor(constants[1]);

        // Draw input cursor / highlight overlay
        boolean condShowCursor = selected;
        // Same visibility rule as drawField: the field is selected, no multi-tap is pending, and
        // either the cursor moved recently or the blink is in its on phase.
        if (condShowCursor)
        {
            condShowCursor = repeatCountdown == 0;
            if (condShowCursor)
            {
                if (blinkTimer > 0)
                {
                    condShowCursor = true;
                }
                else
                {
                    condShowCursor = frameCounter / constants[32] % constants[3] == 0;
                }
            }
        }

        if (condShowCursor)
        {
            g.setColor(constants[33]);

            // Cursor x is the text origin plus the width of the text before the cursor, less
            // constants[5].
            int cursorX = scrollX + x + constants[32];
            int substrWidth = BitmapFont.fontShadow.measureWidth(drawText.substring(constants[1], cursorPos));
            int drawXCorr = substrWidth - constants[5];
            cursorX = cursorX + drawXCorr;

            int vertOffset = height - lineHeight;
            vertOffset = vertOffset / constants[3];
            int drawYTop = y + vertOffset + constants[5];

            // The bar is constants[5] wide and lineHeight tall. The inner clip set above keeps it
            // inside the field's border even when scrolled text runs past the edges.
            g.fillRect(cursorX, drawYTop, constants[5], lineHeight);
        }
    }

    // openEditor: Opens the native text editor and sets up constraints/command listener
    public final void openEditor()
    {
        int guard = debugGuard;
        if (guard != debugGuard)
        {
            guard = debugGuard;
        }

        // The OK command is kept in okCommand, and both commands are reported to a
        // TextInputListener built with this field and the box.
        okCommand = new Command(StringTable.labelOk, constants[0], constants[1]);

        // The box starts empty and gets its content only after the constraints are set, because
        // TextBox.setString is checked against the constraints in force.
        TextBox textBox = new TextBox(title, "", maxLength, constants[1]);

        textBox.addCommand(okCommand);

        textBox.addCommand(new Command(cancelLabel, constants[2], constants[1]));

        textBox.setCommandListener(new TextInputListener(this, textBox));

        try
        {
            // Masked mode gets constraints constants[4], mode constants[5] gets constants[3], and
            // every other mode gets constants[1]. A rejected combination throws; the throw is
            // printed and the box keeps the constraints it was created with.
            if (inputMode == constants[3])
            {
                textBox.setConstraints(constants[4]);
            }
            else
            {
                if (inputMode == constants[5])
                {
                    textBox.setConstraints(constants[3]);
                }
                else
                {
                    textBox.setConstraints(constants[1]);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        textBox.setString(text);

        textBox.setMaxSize(maxLength);

        // Showing the box replaces the midlet's current screen; nothing in this method changes
        // text.
        Display.getDisplay(midlet).setCurrent(textBox);
    }

    // insertChar: Inserts a character at the cursor if the mode and the length limit allow it
    private void insertChar(int keyCode)
    {
        int guard = debugGuard;
        if (guard != debugGuard)
        {
            guard = debugGuard;
        }

        // Restricted modes constants[3] and constants[2] accept only codes in the same three
        // ranges as isTypable, while other modes accept any code. In every mode the text must
        // still be shorter than maxLength, and a key that fails either test is dropped without
        // notice.
        boolean restricted = inputMode == constants[3] || inputMode == constants[2];
        boolean inRange = keyCode >= constants[6] && keyCode <= constants[7]
                || keyCode >= constants[8] && keyCode <= constants[9]
                || keyCode >= constants[10] && keyCode <= constants[11];

        if ((!restricted || inRange) && text.length() < maxLength)
        {
            int prefixEnd = cursorPos;

            String left = text.substring(constants[1], prefixEnd);
            // The key code is cast straight to a char, so codes passed here must already be
            // character codes.
            String inserted = "" + (char) keyCode;

            String middle = left + inserted;

            // When the cursor is at the end there is no tail to append.
            if (prefixEnd < text.length())
            {
                String right = text.substring(prefixEnd, text.length());
                middle = middle + right;
            }

            text = middle;
            // The mask is rebuilt before the scroll is clamped, so clampScroll measures the new
            // stars in masked mode.
            cursorPos = prefixEnd + constants[5];
            rebuildMask();
            clampScroll();
        }
    }

    // reset: Sets the maximum character limit for the field
    public final void setMaxLength(int max)
    {
        int guard = debugGuard;
        if (guard != debugGuard)
        {
            guard = debugGuard;
        }

        // Applies to later insertions and to the next TextBox; text that is already longer is not
        // trimmed.
        maxLength = max;
    }

    // initStrings: Static initializer for decoded strings
    private static void initStrings()
    {
        int guard = debugGuard;
        if (guard != debugGuard)
        {
            return;
        }

        // Every table string comes from decodeString, so a failed check leaves the matching field
        // as an empty string.
        byte[] tmp = new byte[0];
        String resolved0 = decodeString(tmp);
        String value0 = resolved0;
        cancelLabel = value0;

        byte[] key1 = new byte[8];
        key1[0] = -70;
        key1[1] = 32;
        key1[2] = 7;
        key1[4] = 87;
        key1[5] = 91;
        key1[6] = 47;
        key1[7] = 24;
        String resolved1 = decodeString(key1);
        predictiveKey = resolved1;

        byte[] tmp2 = new byte[0];
        String k5 = decodeString(tmp2);
        keyChars5 = k5;

        byte[] tmp3 = new byte[0];
        String k3 = decodeString(tmp3);
        keyChars3 = k3;

        byte[] tmp4 = new byte[0];
        String k2 = decodeString(tmp4);
        keyChars2 = k2;

        byte[] tmp5 = new byte[0];
        String k0 = decodeString(tmp5);
        keyChars0 = k0;

        byte[] tmp6 = new byte[0];
        String k32 = decodeString(tmp6);
        keyChars32 = k32;

        byte[] tmp7 = new byte[0];
        String k38 = decodeString(tmp7);
        keyChars38 = k38;

        byte[] tmp8 = new byte[0];
        String k34 = decodeString(tmp8);
        keyChars34 = k34;

        byte[] tmp9 = new byte[0];
        String k19 = decodeString(tmp9);
        keyChars19 = k19;

        byte[] tmp10 = new byte[0];
        String k37 = decodeString(tmp10);
        keyChars37 = k37;

        byte[] tmp11 = new byte[0];
        String d3 = decodeString(tmp11);
        digitChars3 = d3;

        byte[] tmp12 = new byte[0];
        String d2 = decodeString(tmp12);
        digitChars2 = d2;

        byte[] tmp13 = new byte[0];
        String d0 = decodeString(tmp13);
        digitChars0 = d0;

        byte[] tmp14 = new byte[0];
        String d38 = decodeString(tmp14);
        digitChars38 = d38;

        byte[] tmp15 = new byte[0];
        String d19 = decodeString(tmp15);
        digitChars19 = d19;

        byte[] tmp16 = new byte[0];
        String d37 = decodeString(tmp16);
        digitChars37 = d37;

        byte[] tmp17 = new byte[0];
        String a1 = decodeString(tmp17);
        altChars1 = a1;

        byte[] tmp18 = new byte[5];
        tmp18[0] = -118;
        tmp18[1] = 11;
        tmp18[2] = 1;
        tmp18[4] = 66;
        String a5 = decodeString(tmp18);
        altChars5 = a5;

        byte[] tmp19 = new byte[0];
        String a3 = decodeString(tmp19);
        altChars3 = a3;

        byte[] tmp20 = new byte[0];
        String a4 = decodeString(tmp20);
        altChars4 = a4;

        // This blob yields constantsSource, which initConstants unpacks next; the assignment has
        // to happen before initConstants runs.
        byte[] configBlob = new byte[293];
        configBlob[0] = 75;
        configBlob[1] = -87;
        configBlob[2] = -100;
        configBlob[3] = 114;
        configBlob[4] = -61;
        configBlob[5] = -46;
        configBlob[6] = 81;
        configBlob[7] = 104;
        configBlob[8] = 34;
        configBlob[9] = -101;
        configBlob[10] = 78;
        configBlob[11] = -44;
        configBlob[12] = -32;
        configBlob[13] = -105;
        configBlob[14] = 4;
        configBlob[15] = 117;
        configBlob[16] = -101;
        configBlob[17] = 122;
        configBlob[18] = 108;
        configBlob[19] = -82;
        configBlob[20] = -13;
        configBlob[21] = -126;
        configBlob[22] = 1;
        configBlob[23] = 31;
        configBlob[24] = 114;
        configBlob[25] = -85;
        configBlob[26] = -98;
        configBlob[27] = 87;
        configBlob[28] = 16;
        configBlob[29] = 71;
        configBlob[30] = 52;
        configBlob[31] = 108;
        configBlob[32] = -21;
        configBlob[33] = 9;
        configBlob[34] = 60;
        configBlob[35] = -47;
        configBlob[36] = 35;
        configBlob[37] = 114;
        configBlob[38] = -15;
        configBlob[39] = 22;
        configBlob[40] = 66;
        configBlob[41] = -5;
        configBlob[42] = -18;
        configBlob[43] = 22;
        configBlob[44] = 64;
        configBlob[45] = 119;
        configBlob[46] = -28;
        configBlob[47] = 93;
        configBlob[48] = 59;
        configBlob[49] = -39;
        configBlob[50] = 115;
        configBlob[51] = 3;
        configBlob[52] = 7;
        configBlob[53] = -27;
        configBlob[54] = 96;
        configBlob[55] = -67;
        configBlob[56] = -47;
        configBlob[57] = 78;
        configBlob[58] = -10;
        configBlob[59] = -25;
        configBlob[60] = 112;
        configBlob[61] = 39;
        configBlob[62] = -108;
        configBlob[63] = -99;
        configBlob[64] = 11;
        configBlob[65] = -23;
        configBlob[66] = -95;
        configBlob[67] = -13;
        configBlob[68] = 43;
        configBlob[69] = 18;
        configBlob[70] = -111;
        configBlob[71] = -88;
        configBlob[72] = -41;
        configBlob[73] = 91;
        configBlob[74] = 14;
        configBlob[75] = -105;
        configBlob[76] = -8;
        configBlob[77] = -41;
        configBlob[78] = 68;
        configBlob[79] = -69;
        configBlob[80] = 79;
        configBlob[81] = -71;
        configBlob[82] = -84;
        configBlob[83] = 110;
        configBlob[84] = -69;
        configBlob[85] = 5;
        configBlob[86] = -128;
        configBlob[87] = 29;
        configBlob[88] = 113;
        configBlob[89] = 46;
        configBlob[90] = -97;
        configBlob[91] = 4;
        configBlob[92] = 24;
        configBlob[93] = -121;
        configBlob[94] = 116;
        configBlob[95] = 107;
        configBlob[96] = -24;
        configBlob[97] = -75;
        configBlob[98] = 124;
        configBlob[99] = 94;
        configBlob[100] = -29;
        configBlob[101] = -113;
        configBlob[102] = 49;
        configBlob[103] = 8;
        configBlob[104] = 2;
        configBlob[105] = 90;
        configBlob[106] = -82;
        configBlob[107] = 55;
        configBlob[109] = -105;
        configBlob[110] = 36;
        configBlob[111] = 27;
        configBlob[112] = -5;
        configBlob[113] = 67;
        configBlob[114] = 76;
        configBlob[115] = -114;
        configBlob[116] = 19;
        configBlob[117] = 44;
        configBlob[118] = -31;
        configBlob[119] = 56;
        configBlob[120] = 82;
        configBlob[121] = -18;
        configBlob[122] = -2;
        configBlob[123] = 103;
        configBlob[124] = 48;
        configBlob[125] = 32;
        configBlob[126] = -44;
        configBlob[127] = -53;
        configBlob[128] = -53;
        configBlob[129] = 87;
        configBlob[130] = 28;
        configBlob[131] = -2;
        configBlob[132] = 67;
        configBlob[133] = 65;
        configBlob[134] = -47;
        configBlob[135] = -24;
        configBlob[136] = -94;
        configBlob[137] = 46;
        configBlob[138] = -50;
        configBlob[139] = 87;
        configBlob[140] = 96;
        configBlob[141] = 26;
        configBlob[142] = -124;
        configBlob[143] = 53;
        configBlob[144] = -95;
        configBlob[145] = 59;
        configBlob[146] = 58;
        configBlob[147] = -32;
        configBlob[148] = -39;
        configBlob[149] = 2;
        configBlob[150] = -127;
        configBlob[151] = -104;
        configBlob[152] = -55;
        configBlob[153] = 43;
        configBlob[154] = 30;
        configBlob[155] = -121;
        configBlob[156] = -66;
        configBlob[157] = -57;
        configBlob[158] = -76;
        configBlob[159] = -85;
        configBlob[160] = 112;
        configBlob[161] = -119;
        configBlob[162] = -68;
        configBlob[163] = 30;
        configBlob[164] = -86;
        configBlob[165] = -14;
        configBlob[166] = 113;
        configBlob[167] = 72;
        configBlob[168] = -8;
        configBlob[169] = 123;
        configBlob[170] = 110;
        configBlob[171] = -9;
        configBlob[172] = -17;
        configBlob[173] = -9;
        configBlob[174] = 100;
        configBlob[175] = 91;
        configBlob[176] = -118;
        configBlob[177] = 89;
        configBlob[178] = -116;
        configBlob[179] = 78;
        configBlob[180] = 22;
        configBlob[181] = -94;
        configBlob[182] = 33;
        configBlob[183] = 120;
        configBlob[184] = -36;
        configBlob[185] = -117;
        configBlob[186] = -66;
        configBlob[187] = 39;
        configBlob[188] = -100;
        configBlob[189] = -89;
        configBlob[190] = 20;
        configBlob[191] = 11;
        configBlob[192] = -72;
        configBlob[193] = 105;
        configBlob[194] = 92;
        configBlob[195] = -66;
        configBlob[196] = -10;
        configBlob[197] = -110;
        configBlob[198] = 17;
        configBlob[199] = 40;
        configBlob[200] = -82;
        configBlob[201] = -37;
        configBlob[202] = -114;
        configBlob[203] = 23;
        configBlob[204] = 92;
        configBlob[205] = 87;
        configBlob[206] = -60;
        configBlob[207] = 59;
        configBlob[208] = 22;
        configBlob[209] = 57;
        configBlob[210] = 44;
        configBlob[211] = -18;
        configBlob[212] = -12;
        configBlob[213] = 66;
        configBlob[214] = -63;
        configBlob[215] = -40;
        configBlob[216] = 120;
        configBlob[217] = -21;
        configBlob[218] = -34;
        configBlob[219] = 71;
        configBlob[220] = 38;
        configBlob[221] = 7;
        configBlob[222] = -12;
        configBlob[223] = -21;
        configBlob[224] = -28;
        configBlob[225] = -55;
        configBlob[226] = -4;
        configBlob[227] = -34;
        configBlob[228] = -96;
        configBlob[229] = 50;
        configBlob[230] = -79;
        configBlob[231] = -120;
        configBlob[232] = 74;
        configBlob[233] = 59;
        configBlob[234] = 46;
        configBlob[235] = -73;
        configBlob[236] = -2;
        configBlob[237] = 55;
        configBlob[238] = -92;
        configBlob[239] = -101;
        configBlob[240] = -82;
        configBlob[241] = -103;
        configBlob[242] = -52;
        configBlob[243] = 14;
        configBlob[244] = -47;
        configBlob[245] = 98;
        configBlob[246] = 97;
        configBlob[247] = -72;
        configBlob[248] = -46;
        configBlob[249] = 9;
        configBlob[250] = -59;
        configBlob[251] = -25;
        configBlob[252] = -80;
        configBlob[253] = -25;
        configBlob[254] = 53;
        configBlob[255] = 75;
        configBlob[256] = 75;
        configBlob[257] = -87;
        configBlob[258] = 19;
        configBlob[259] = 126;
        configBlob[260] = -61;
        configBlob[261] = -46;
        configBlob[262] = 16;
        configBlob[263] = 104;
        configBlob[264] = 34;
        configBlob[265] = -101;
        configBlob[266] = 14;
        configBlob[267] = -41;
        configBlob[268] = -32;
        configBlob[269] = -105;
        configBlob[270] = -115;
        configBlob[271] = 123;
        configBlob[272] = -101;
        configBlob[273] = 121;
        configBlob[274] = 62;
        configBlob[275] = -82;
        configBlob[276] = -13;
        configBlob[277] = -126;
        configBlob[278] = -112;
        configBlob[279] = 24;
        configBlob[280] = 114;
        configBlob[281] = -85;
        configBlob[282] = -82;
        configBlob[283] = 7;
        configBlob[284] = 16;
        configBlob[285] = 71;
        configBlob[286] = 104;
        configBlob[287] = 43;
        configBlob[288] = -21;
        configBlob[289] = 9;
        configBlob[290] = -88;
        configBlob[291] = 74;
        configBlob[292] = 102;

        String resolvedConfig = decodeString(configBlob);
        constantsSource = resolvedConfig;
    }

    // setSelection: Sets the input mode
    public final void setInputMode(int mode)
    {
        int guard = debugGuard;
        if (guard != debugGuard)
        {
            guard = debugGuard;
        }

        // Set the mode before setText, because maskedText is only rebuilt by the editing methods
        // and is not recomputed here.
        inputMode = mode;
    }

    // handleMessage: Message handler — code 1000 deletes the character before the cursor
    @Override
    public final void handleMessage(int cmd, Object obj)
    {
        int l = debugGuard;
        if (l != debugGuard)
        {
            return;
        }

        // Only code 1000 is acted on. It deletes as backspace does and clears lastKey, so the next
        // key starts a new character; all other codes are ignored.
        switch (cmd)
        {
            case 1000:
                deleteChar();
                lastKey = constants[13];
                break;
            default:
                break;
        }
    }

    // tick: Frame update — advances timers and opens the native TextBox when the field is tapped
    public final void tick()
    {
        int l = debugGuard;
        if (l != debugGuard)
        {
            return;
        }

        // advance internal tick/frame counters
        frameCounter = frameCounter + constants[5];

        // When the multi-tap window runs out, the character is committed. tapIndex restarts and
        // lastKey is cleared, so the same key now starts a new character, and the mask hides the
        // character again.
        if (repeatCountdown > 0)
        {
            // decrement repeat timer
            repeatCountdown = repeatCountdown - constants[5];
            if (repeatCountdown == 0)
            {
                tapIndex = constants[1];
                // The one-shot upper case constants[5] ends with the committed character. The
                // exception is a window opened by repeatKey itself, so that choosing the case does
                // not undo itself.
                if (caseMode == constants[5])
                {
                    if (lastKey != repeatKey)
                    {
                        caseMode = constants[1];
                    }
                }
                lastKey = constants[13];
                rebuildMask();
            }
        }

        // blinkTimer runs down to 0, after which the cursor blinks again.
        if (blinkTimer > 0)
        {
            blinkTimer = blinkTimer - constants[5];
        }

        // handle taps on the field
        if (GameScreen.pointerHeld)
        {
            // Inside MenuScreen2 the field scrolls with the menu, so the hit test subtracts the
            // scroller's currentV from y.
            if (GameScreen.currentScreen == MenuScreen2.instance)
            {
                if (MenuScreen2.instance == null)
                {
                    MenuScreen2.instance = new MenuScreen2();
                }

                int scrollOffset = MenuScreen2.instance.scroller.currentV;
                int clickY = y - scrollOffset;
                boolean insideNow = GameScreen.isPointerInside(x, clickY, width, height);
                // A press outside deselects the field and a press inside opens the native editor;
                // in both cases tick returns at once.
                if (!insideNow)
                {
                    selected = constants[1] != 0;
                    return;
                }
                openEditor();
                return;
            }

            if (GameScreen.isPointerInside(x, y, width, height))
            {
                openEditor();
                return;
            }
            else
            {
                selected = constants[1] != 0;
                return;
            }
        }

        return;
    }

    // handleKey: Main key handler with cursor movement, backspace, printable char insertion, multi-tap
    public final boolean handleKey(int keyCode)
    {
        int guard = debugGuard;
        if (guard != debugGuard)
        {
            guard = debugGuard;
        }

        int keyArg = keyCode;

        // Delete keys remove the character before the cursor
        boolean isDel = (keyArg == constants[19]) ? true : (keyArg == constants[20] || keyArg == constants[21]);
        // Clearing lastKey means the next press of any key begins a new character rather than
        // cycling.
        if (isDel)
        {
            deleteChar();
            lastKey = constants[13];
            return true;
        }

        // Enable predictive mode (and persist it) the first time a key in this range is pressed
        if (!predictive)
        {
            // The constructor reads this byte back, so later sessions start with predictive
            // already on.
            boolean isNumericKey = (keyArg >= constants[8] && keyArg <= constants[11]);
            if (isNumericKey)
            {
                predictive = true;
                RmsStore.writeByte(predictiveKey, constants[5]);
            }
        }

        if (predictive)
        {
            // In predictive mode, a second press of key constants[22] inside the multi-tap window,
            // with a character before the cursor, replaces that character with char constants[23]
            // and ends key tracking. A first press only arms the window and then falls through to
            // the checks below.
            boolean keySpace = (keyArg == constants[22]);
            if (keySpace)
            {
                if (keyArg == lastKey)
                {
                    if (repeatCountdown > 0 && cursorPos > 0)
                    {
                        String prefix = text.substring(constants[1], cursorPos - constants[5]);
                        char newChar = (char) constants[23];
                        text = prefix + newChar + text.substring(cursorPos, text.length());
                        drawText = text;
                        rebuildMask();
                        clampScroll();
                        lastKey = constants[13];
                        return constants[1] != 0;
                    }
                }
                lastKey = constants[22];
                repeatCountdown = repeatDelays[repeatIndex];
            }

            // Codes at or above constants[24] are taken as finished characters and inserted as
            // they are, bypassing the key tables.
            boolean alpha = keyArg >= constants[24];
            if (alpha)
            {
                insertChar(keyArg);
                return constants[1] != 0;
            }
        }

        // repeatKey steps caseMode upward and wraps to constants[1] once it passes constants[2].
        // The short window of constants[5] makes tick commit on the next tick, and lastKey is set
        // to repeatKey so the one-shot rule there keeps the new case.
        boolean switchCaseKey = (keyArg == repeatKey);
        if (switchCaseKey)
        {
            caseMode = caseMode + constants[5];
            if (caseMode > constants[2])
            {
                caseMode = constants[1];
            }
            repeatCountdown = constants[5];
            lastKey = keyArg;
            return constants[1] != 0;
        }

        // Two keys are remapped before the range check so that they share the paths below:
        // constants[25] becomes constants[26], and constants[27] becomes constants[28].
        boolean isShift = (keyArg == constants[25]);
        if (isShift)
        {
            keyArg = constants[26];
        }

        boolean isRight = (keyArg == constants[27]);
        if (isRight)
        {
            keyArg = constants[28];
        }

        // Key codes from constants[6] to constants[28] index the character tables at keyArg minus
        // constants[6]; every key handled in this branch returns constants[5] != 0.
        boolean valid = (keyArg >= constants[6] && keyArg <= constants[28]);
        if (valid)
        {
            // Modes 0, constants[3] and constants[2] use multi-tap, and mode constants[5] inserts
            // the key code directly. Any other mode ignores the key but still returns the same
            // value.
            boolean modeAllowsText = (inputMode == 0) ? true : ((inputMode == constants[3] || inputMode == constants[2]));
            boolean mode5 = (inputMode == constants[5]);

            if (modeAllowsText)
            {
                String[] table = (inputMode == constants[3] || inputMode == constants[2]) ? digitTable : symbolTable;

                // The repeat test compares only lastKey, which tick clears when the window closes,
                // so a late press of the same key starts a new character. A repeat moves tapIndex
                // on modulo the entry length, replaces the character before the cursor and
                // restarts the window.
                if (keyArg == lastKey)
                {
                    tapIndex = (tapIndex + constants[5]) % table[keyArg - constants[6]].length();
                    char chosen = table[keyArg - constants[6]].charAt(tapIndex);
                    char outChar = chosen;

                    // The case is applied to the picked character: 0 gives lower case,
                    // constants[5] or constants[3] give upper case, and any other value ignores
                    // tapIndex and takes the entry's last character.
                    if (caseMode == 0)
                    {
                        outChar = Character.toLowerCase(chosen);
                    }
                    else
                    {
                        if (caseMode == constants[5])
                        {
                            outChar = Character.toUpperCase(chosen);
                        }
                        else
                        {
                            if (caseMode == constants[3])
                            {
                                outChar = Character.toUpperCase(chosen);
                            }
                            else
                            {
                                outChar = table[keyArg - constants[6]].charAt(table[keyArg - constants[6]].length() - constants[5]);
                            }
                        }
                    }

                    // A replacement keeps the text length unchanged, so maxLength is not checked
                    // and the cursor does not move.
                    String prefixStr = text.substring(constants[1], cursorPos - constants[5]);
                    String newText = prefixStr + outChar;

                    if (cursorPos < text.length())
                    {
                        String tail = text.substring(cursorPos, text.length());
                        newText = newText + tail;
                    }
                    text = newText;

                    repeatCountdown = repeatDelays[repeatIndex];
                    rebuildMask();
                }
                else
                {
                    // A different key adds a new character at the cursor only while there is room
                    // below maxLength.
                    if (text.length() < maxLength)
                    {
                        // A one-shot upper case that has already produced a character drops back
                        // to constants[1] before this one is typed.
                        boolean wentToLower = (caseMode == constants[5]) && (lastKey != constants[13]);
                        if (wentToLower)
                        {
                            caseMode = constants[1];
                        }
                        tapIndex = constants[1];
                        char chosen2 = table[keyArg - constants[6]].charAt(tapIndex);
                        char finalChar = chosen2;

                        if (caseMode == 0)
                        {
                            finalChar = Character.toLowerCase(chosen2);
                        }
                        else
                        {
                            if (caseMode == constants[5])
                            {
                                finalChar = Character.toUpperCase(chosen2);
                            }
                            else
                            {
                                if (caseMode == constants[3])
                                {
                                    finalChar = Character.toUpperCase(chosen2);
                                }
                                else
                                {
                                    finalChar = table[keyArg - constants[6]].charAt(table[keyArg - constants[6]].length() - constants[5]);
                                }
                            }
                        }

                        String prefixStr2 = text.substring(constants[1], cursorPos);
                        String newText2 = prefixStr2 + finalChar;

                        if (cursorPos < text.length())
                        {
                            String tail2 = text.substring(cursorPos, text.length());
                            newText2 = newText2 + tail2;
                        }
                        text = newText2;

                        repeatCountdown = repeatDelays[repeatIndex];
                        cursorPos = cursorPos + constants[5];
                        rebuildMask();
                        clampScroll();
                    }
                    else
                    {
                        // nothing typed: the next press of this key starts a new character
                        keyArg = constants[13];
                    }
                }

                // The recorded key decides whether the next press cycles this character or starts
                // a new one.
                lastKey = keyArg;
            }
            else if (mode5)
            {
                // Direct insertion opens a window of constants[5] ticks, so tick clears lastKey
                // soon after.
                insertChar(keyArg);
                repeatCountdown = constants[5];
            }
            return constants[5] != 0;
        }

        // Cursor movement and deletes
        tapIndex = constants[1];
        // Any key outside the table range ends multi-tap at once, and the pending character stays
        // as it was typed.
        lastKey = constants[13];

        boolean isLeft = (keyArg == constants[29]);
        // A successful move restarts blinkTimer, so the bar shows at its new place, and returns
        // constants[1] != 0. At either end of the text the move is refused and constants[5] != 0
        // is returned instead.
        if (isLeft)
        {
            if (cursorPos > 0)
            {
                cursorPos = cursorPos - constants[5];
                clampScroll();
                blinkTimer = constants[14];
                return constants[1] != 0;
            }
            return constants[5] != 0;
        }

        boolean isRight2 = (keyArg == constants[30]);
        if (isRight2)
        {
            if (cursorPos < text.length())
            {
                cursorPos = cursorPos + constants[5];
                clampScroll();
                blinkTimer = constants[14];
                return constants[1] != 0;
            }
            return constants[5] != 0;
        }

        // This delete code is checked only after the remaps and the multi-tap reset, and unlike
        // the delete keys at the top it does not clear lastKey itself.
        boolean isBackspace = (keyArg == constants[31]);
        if (isBackspace)
        {
            deleteChar();
            return constants[1] != 0;
        }

        // Unrecognised keys are still recorded, so a following press of the same key counts as a
        // repeat.
        lastKey = keyArg;
        return constants[5] != 0;
    }

    // static initializer equivalent
    static
    {
        // Order matters: initStrings sets constantsSource, initConstants turns it into the table,
        // and every statement after these two reads the table.
        initStrings();
        initConstants();

        // Picks which window length multi-tap uses, from the repeatDelays array filled just below.
        repeatIndex = constants[3];

        repeatDelays = new int[constants[34]];

        repeatDelays[constants[1]] = constants[35];
        repeatDelays[constants[5]] = constants[29];
        repeatDelays[constants[3]] = constants[36];
        repeatDelays[constants[2]] = constants[37];
        repeatDelays[constants[0]] = constants[38];
        repeatDelays[constants[32]] = constants[0];
        repeatDelays[constants[38]] = constants[3];

        // Stays at constants[1] until a constructor measures the font and overwrites it.
        lineHeight = constants[1];

        // One string per key offset; the literal entries are fixed here and the rest come from
        // initStrings.
        String[] symbolTmp = new String[constants[18]];

        symbolTmp[constants[1]] = " 0";
        symbolTmp[constants[5]] = keyChars5;
        symbolTmp[constants[3]] = keyChars3;
        symbolTmp[constants[2]] = keyChars2;
        symbolTmp[constants[0]] = keyChars0;
        symbolTmp[constants[32]] = keyChars32;
        symbolTmp[constants[38]] = keyChars38;
        symbolTmp[constants[34]] = keyChars34;
        symbolTmp[constants[19]] = keyChars19;
        symbolTmp[constants[37]] = keyChars37;
        symbolTmp[constants[14]] = "*";
        symbolTmp[constants[36]] = "#";

        symbolTable = symbolTmp;

        // Characters for the digit-restricted modes; several slots map to the literal "0" and two
        // reuse symbolTable strings.
        String[] digitTmp = new String[constants[18]];

        digitTmp[constants[1]] = "0";
        digitTmp[constants[5]] = "1";
        digitTmp[constants[3]] = digitChars3;
        digitTmp[constants[2]] = digitChars2;
        digitTmp[constants[0]] = digitChars0;
        digitTmp[constants[32]] = keyChars32;
        digitTmp[constants[38]] = digitChars38;
        digitTmp[constants[34]] = keyChars34;
        digitTmp[constants[19]] = digitChars19;
        digitTmp[constants[37]] = digitChars37;
        digitTmp[constants[14]] = "0";
        digitTmp[constants[36]] = "0";

        digitTable = digitTmp;

        String[] altTmp = new String[constants[0]];

        altTmp[constants[1]] = altChars1;
        altTmp[constants[5]] = altChars5;
        altTmp[constants[3]] = altChars3;
        altTmp[constants[2]] = altChars4;

        // Fixed once here, so every field cycles the case with the same key.
        repeatKey = constants[36];

        int[][] keyDefs = new int[constants[39]][];

        keyDefs[constants[1]] = new int[constants[3]];
        keyDefs[constants[1]][constants[1]] = constants[24];
        keyDefs[constants[1]][constants[5]] = constants[6];

        keyDefs[constants[5]] = new int[constants[3]];
        keyDefs[constants[5]][constants[1]] = constants[40];
        keyDefs[constants[5]][constants[5]] = constants[41];

        keyDefs[constants[3]] = new int[constants[3]];
        keyDefs[constants[3]][constants[1]] = constants[42];
        keyDefs[constants[3]][constants[5]] = constants[43];

        keyDefs[constants[2]] = new int[constants[3]];
        keyDefs[constants[2]][constants[1]] = constants[44];
        keyDefs[constants[2]][constants[5]] = constants[45];

        keyDefs[constants[0]] = new int[constants[3]];
        keyDefs[constants[0]][constants[1]] = constants[46];
        keyDefs[constants[0]][constants[5]] = constants[47];

        keyDefs[constants[32]] = new int[constants[3]];
        keyDefs[constants[32]][constants[1]] = constants[48];
        keyDefs[constants[32]][constants[5]] = constants[49];

        keyDefs[constants[38]] = new int[constants[3]];
        keyDefs[constants[38]][constants[1]] = constants[50];
        keyDefs[constants[38]][constants[5]] = constants[51];

        keyDefs[constants[34]] = new int[constants[3]];
        keyDefs[constants[34]][constants[1]] = constants[52];
        keyDefs[constants[34]][constants[5]] = constants[53];

        keyDefs[constants[19]] = new int[constants[3]];
        keyDefs[constants[19]][constants[1]] = constants[54];
        keyDefs[constants[19]][constants[5]] = constants[55];

        keyDefs[constants[37]] = new int[constants[3]];
        keyDefs[constants[37]][constants[1]] = constants[7];
        keyDefs[constants[37]][constants[5]] = constants[56];

        keyDefs[constants[14]] = new int[constants[3]];
        keyDefs[constants[14]][constants[1]] = constants[25];
        keyDefs[constants[14]][constants[5]] = constants[57];

        keyDefs[constants[36]] = new int[constants[3]];
        keyDefs[constants[36]][constants[1]] = constants[27];
        keyDefs[constants[36]][constants[5]] = constants[58];

        keyDefs[constants[18]] = new int[constants[3]];
        keyDefs[constants[18]][constants[1]] = constants[59];
        keyDefs[constants[18]][constants[5]] = constants[60];

        keyDefs[constants[16]] = new int[constants[3]];
        keyDefs[constants[16]][constants[1]] = constants[61];
        keyDefs[constants[16]][constants[5]] = constants[10];

        keyDefs[constants[29]] = new int[constants[2]];
        keyDefs[constants[29]][constants[1]] = constants[62];
        keyDefs[constants[29]][constants[5]] = constants[63];
        keyDefs[constants[29]][constants[3]] = constants[11];

        keyDefs[constants[30]] = new int[constants[3]];
        keyDefs[constants[30]][constants[1]] = constants[64];
        keyDefs[constants[30]][constants[5]] = constants[65];

        keyDefs[constants[66]] = new int[constants[3]];
        keyDefs[constants[66]][constants[1]] = constants[67];
        keyDefs[constants[66]][constants[5]] = constants[68];
    }
}
