/*
 * Shows a prompt above two labelled text input fields and lets the user move focus between them
 * with keys or touch. setLabels lays out both fields and resets focus. setContent clears the
 * fields, wraps the prompt, attaches the side buttons and makes this scene the active menu.
 * setContent reads columnX from setLabels, so setLabels should run first. Each frame,
 * updateButtons syncs cursors and the first button slot with the focused field. handleKey sends
 * keys to the focused field. Every layout number comes from a constants table unpacked once at
 * class load from checksummed bytes.
 */
package app.menu;

public final class DualOptionMenu extends Scene implements ValueCallback {

    private static int guard;

    public InputField leftOption;
    public InputField rightOption;
    /**
     * Prompt lines wrapped to the column width by setContent; paint draws them in a box above the
     * fields.
     */
    private String[] wrappedText;
    /**
     * Number of wrapped prompt lines; paint raises the box's top and grows its height by one line
     * step per line.
     */
    private int lineCount;
    /**
     * Zero means leftOption is focused and gets keys, ticks and the visible cursor; any other
     * value means rightOption.
     */
    private int selected;
    /**
     * Left margin of the label column; setContent also uses it to size the prompt's wrap width.
     */
    private int columnX;
    /**
     * Width of the wider label, shared by both rows so the two fields line up.
     */
    private int labelWidth;

    private static String encodedConstants;
    /**
     * Table of layout values read by index throughout the class, built once in the static block.
     */
    private static int[] constants;

    static {
        // Must come first: unpackConstants reads the string this call stores.
        initEncodedConstants();
        unpackConstants();
    }

    public DualOptionMenu() {
        new MenuButton("", constants[0], null);
        // The fields get no position, size or label until setLabels runs.
        leftOption = new InputField();
        rightOption = new InputField();
    }

    public final void setLabels(String label0, String label1) {
        if (guard != guard) {
            int copy = guard;
        }
        // Measures both labels and keeps the larger width, so each field starts right of the
        // longer label.
        labelWidth = AppFont.font.stringWidth(label0) > AppFont.font.stringWidth(label1) ? AppFont.font.stringWidth(label0) : AppFont.font.stringWidth(label1);
        columnX = constants[1];
        selected = constants[2];
        // On screens at or below a width threshold, the margin is replaced by a different value.
        if (GameScreen.screenWidth <= constants[3]) {
            columnX = constants[4];
        }
        leftOption.x = columnX + labelWidth + constants[4];
        leftOption.y = GameScreen.screenHeight - constants[5] * GameScene.topMargin - constants[6];
        // The field shrinks by the label width and both side margins, so label plus field fit
        // across the screen.
        leftOption.width = GameScreen.screenWidth - constants[5] * columnX - labelWidth - constants[7];
        leftOption.height = GameScene.topMargin + constants[5];
        leftOption.cursorOn = constants[8] != 0;
        leftOption.label = label0;
        rightOption.x = columnX + labelWidth + constants[4];
        rightOption.y = GameScreen.screenHeight - GameScene.topMargin - constants[9];
        rightOption.width = GameScreen.screenWidth - constants[5] * columnX - labelWidth - constants[7];
        rightOption.height = GameScene.topMargin + constants[5];
        rightOption.label = label1;
        // The focused field's cursorTimer fills the first button slot, so that slot follows focus.
        firstButton = leftOption.cursorTimer;
    }

    @Override
    public final void updateButtons() {
        if (guard != guard) {
            int copy = guard;
        }
        // Key flags pick the field, and only the later branch assigns cursors, so a key press and
        // its cursor change land in the same frame.
        if (GameScreen.keyPressedFlags[constants[5]]) {
            selected = constants[2];
        }
        if (GameScreen.keyPressedFlags[constants[15]]) {
            selected = constants[8];
        }
        if (selected == 0) {
            leftOption.cursorOn = constants[8] != 0;
            rightOption.cursorOn = constants[2] != 0;
            firstButton = leftOption.cursorTimer;
            // Only the focused field ticks, so the other field's state stays frozen while it is
            // unfocused.
            leftOption.tick();
        } else {
            leftOption.cursorOn = constants[2] != 0;
            rightOption.cursorOn = constants[8] != 0;
            firstButton = rightOption.cursorTimer;
            rightOption.tick();
        }
        // Pointer hits change selection after cursors are synced, so a touch switches the cursor
        // only on the next frame. If the pointer hits both rectangles, the right field wins.
        if (GameScreen.touchMode && GameScreen.touchActive && GameScreen.pointerMoved) {
            if (GameScreen.hitTestPointer(leftOption.x, leftOption.y, leftOption.width, leftOption.height)) {
                selected = constants[2];
            }
            if (GameScreen.hitTestPointer(rightOption.x, rightOption.y, rightOption.width, rightOption.height)) {
                selected = constants[8];
            }
        }
        // Buttons are repositioned every frame from the current screen size, relative to a
        // fraction of its width, near the bottom edge.
        if (secondButton != null) {
            secondButton.x = GameScreen.screenWidth / constants[5] - constants[16];
            secondButton.y = GameScreen.screenHeight - constants[17];
        }
        if (thirdButton != null) {
            thirdButton.x = GameScreen.screenWidth / constants[5] - constants[18];
            thirdButton.y = GameScreen.screenHeight - constants[17];
        }
        if (firstButton != null) {
            firstButton.x = GameScreen.screenWidth / constants[5] + constants[19];
            firstButton.y = GameScreen.screenHeight - constants[17];
        }
        // Runs after the buttons get their positions, so the base class sees this frame's layout.
        super.updateButtons();
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if (guard != guard) {
            int copy = guard;
        }
        // The box's top moves up by one line step per wrapped line and its height grows by the
        // same amount, so its lower edge stays fixed.
        GameScreen.cachedBuffer.drawLines(g, columnX, GameScreen.screenHeight - constants[11] - GameScene.marginY - lineCount * constants[12], GameScreen.screenWidth - (columnX << constants[8]), constants[13] + lineCount * constants[12], wrappedText, null);
        // Draws the label and a colon to the left of the field, offset by labelWidth and a small
        // gap.
        AppFont.font.drawString(g, leftOption.label + ": ", leftOption.x - labelWidth - constants[14], leftOption.y + constants[14], constants[2]);
        leftOption.paintFull(g);
        // Widens the clip to the whole screen before the second row, so its label and field are
        // not cut off by whatever clip was set earlier in this paint.
        g.setClip(constants[2], constants[2], GameScreen.screenWidth, GameScreen.screenHeight);
        AppFont.font.drawString(g, rightOption.label + ": ", rightOption.x - labelWidth - constants[14], rightOption.y + constants[14], constants[2]);
        rightOption.paintFull(g);
        // The base class paints last, so the buttons appear over the fields.
        super.paint(g);
    }

    public final void setContent(String text, MenuButton btn2, MenuButton btn3, int mode0, int mode1) {
        if (guard != guard) {
            int copy = guard;
        }
        leftOption.setText("");
        leftOption.setInputMode(mode0);
        rightOption.setText("");
        rightOption.setInputMode(mode1);
        // Wrap width uses columnX from setLabels; with no earlier setLabels call, columnX is still
        // zero.
        wrappedText = AppFont.font.wrapLines(text, GameScreen.screenWidth - columnX * constants[10]);
        // Wraps the text a second time just to count lines, using the same width as the line
        // above.
        lineCount = AppFont.font.wrapText(text, GameScreen.screenWidth - columnX * constants[10]).size();
        secondButton = btn2;
        thirdButton = btn3;
        // Registers this scene as the active menu, so it starts getting updates and input from the
        // screen.
        GameScreen.activeMenu = this;
    }

    @Override
    public final void accept(int index, Object value) {
        if (guard != guard) {
            int copy = guard;
        }
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void unpackConstants() {
        if (guard != guard) {
            int copy = guard;
        }
        String s = encodedConstants;
        // Integer division drops any trailing chars that do not fill a group of four; an empty
        // string gives an empty table.
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            // Packs four chars big-endian, e.g. chars 0,0,1,2 give 1<<8 | 2 = 258. Each char must
            // be below 256, or its high bits spill into the next byte.
            constants[i] = (int)s.charAt(i*4) << 24 | (int)s.charAt(i*4+1) << 16 | (int)s.charAt(i*4+2) << 8 | (int)s.charAt(i*4+3);
        }
    }

    // Decodes the byte data; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] d) {
        if (guard != guard) {
            int copy = guard;
        }
        // The input needs at least two bytes; the last two are the checksum and are not decoded.
        int n = d.length - 2;
        byte[] result = new byte[n];
        byte[] k = null;
        k = new byte[16];
        k[0] = (byte)-104;
        k[1] = (byte)-38;
        k[2] = (byte)106;
        k[3] = (byte)9;
        k[4] = (byte)3;
        k[5] = (byte)-115;
        k[6] = (byte)-12;
        k[7] = (byte)-121;
        k[8] = (byte)40;
        k[9] = (byte)75;
        k[10] = (byte)-62;
        k[11] = (byte)-15;
        k[13] = (byte)32;
        k[14] = (byte)-61;
        k[15] = (byte)-89;
        for (int i = 0; i < n; i++) {
            // Each byte is XORed with (i*13)&0xFF and the key byte at (i*7+3)&15, then the key
            // byte at i&15 is subtracted mod 256. For i=1, that means key index 10 for the XOR and
            // key index 1 for the subtraction.
            result[i] = (byte)((d[i] & 0xFF ^ i * 13 & 0xFF ^ k[i * 7 + 3 & 0xF] & 0xFF) - (k[i & 0xF] & 0xFF) & 0xFF);
        }
        int ck = 0;
        for (int i = 0; i < n; i++) {
            // A rolling 16-bit hash over the decoded bytes, e.g. bytes 1,2 give 1, then 1*31+2 =
            // 33.
            ck = ck * 31 + (result[i] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is big-endian: the high byte comes first.
        int stored = ((d[n] & 0xFF) << 8 | d[n+1] & 0xFF);
        if (ck != stored) {
            return "";
        }
        try {
            // Any mismatch or encoding failure yields "", which leaves the constants table empty.
            return new String(result, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void handleKey(int key) {
        if (guard != guard) {
            int copy = guard;
        }
        // Keys reach only the focused field, then the base class, which also sees every key.
        if (selected == 0) {
            leftOption.handleKey(key);
        } else {
            rightOption.handleKey(key);
        }
        super.handleKey(key);
    }

    /**
     * Builds the checksummed byte payload and stores its decoded text for unpackConstants.
     */
    private static void initEncodedConstants() {
        if (guard != guard) {
            int copy = guard;
        }
        byte[] d = new byte[85];
        d[0] = (byte)-111;
        d[1] = (byte)21;
        d[2] = (byte)-83;
        d[3] = (byte)-61;
        d[4] = (byte)56;
        d[5] = (byte)56;
        d[6] = (byte)-102;
        d[7] = (byte)-33;
        d[8] = (byte)-55;
        d[9] = (byte)84;
        d[10] = (byte)11;
        d[11] = (byte)-26;
        d[12] = (byte)27;
        d[13] = (byte)74;
        d[14] = (byte)-8;
        d[15] = (byte)100;
        d[16] = (byte)-125;
        d[17] = (byte)-107;
        d[18] = (byte)90;
        d[19] = (byte)-42;
        d[20] = (byte)-96;
        d[21] = (byte)114;
        d[22] = (byte)-54;
        d[23] = (byte)-81;
        d[24] = (byte)-31;
        d[25] = (byte)98;
        d[26] = (byte)-37;
        d[27] = (byte)54;
        d[28] = (byte)-21;
        d[29] = (byte)-24;
        d[30] = (byte)-56;
        d[31] = (byte)52;
        d[32] = (byte)49;
        d[33] = (byte)-127;
        d[34] = (byte)10;
        d[35] = (byte)-26;
        d[36] = (byte)112;
        d[37] = (byte)-101;
        d[38] = (byte)58;
        d[39] = (byte)127;
        d[40] = (byte)-47;
        d[41] = (byte)9;
        d[42] = (byte)-85;
        d[43] = (byte)70;
        d[44] = (byte)-69;
        d[45] = (byte)-87;
        d[46] = (byte)24;
        d[47] = (byte)-60;
        d[48] = (byte)-31;
        d[49] = (byte)-112;
        d[50] = (byte)58;
        d[51] = (byte)-74;
        d[53] = (byte)-33;
        d[54] = (byte)106;
        d[55] = (byte)79;
        d[56] = (byte)1;
        d[57] = (byte)20;
        d[58] = (byte)123;
        d[59] = (byte)-106;
        d[60] = (byte)-117;
        d[61] = (byte)-1;
        d[62] = (byte)104;
        d[63] = (byte)-108;
        d[64] = (byte)-47;
        d[65] = (byte)109;
        d[66] = (byte)-22;
        d[67] = (byte)70;
        d[68] = (byte)-48;
        d[69] = (byte)58;
        d[70] = (byte)58;
        d[71] = (byte)31;
        d[72] = (byte)113;
        d[73] = (byte)-108;
        d[74] = (byte)85;
        d[75] = (byte)-90;
        d[76] = (byte)91;
        d[77] = (byte)10;
        d[78] = (byte)-99;
        d[79] = (byte)-92;
        d[80] = (byte)-127;
        d[81] = (byte)5;
        d[82] = (byte)50;
        d[83] = (byte)-114;
        d[84] = (byte)53;
        encodedConstants = decodeString(d);
    }

}
