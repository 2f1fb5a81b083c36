/*
 * Draws a centred panel with a heading and one row per EncodedStrings.menuLines entry, marking the
 * selected row, and handles keys, pointer taps and events for it. show does the layout work: it
 * picks the level, sets a fresh Level.randomSeed, sizes and centres the panel, builds the next and
 * start buttons and resets the selection. handleInput moves the selection or turns a tap on the
 * list into an event, and onEvent answers event 1000 by wiping saved stores and starting over.
 * Ints for sizes, colours and offsets come from numbers, unpacked from numberText in the static
 * initializer.
 */
package app.strings;

public final class MenuScreen extends GameCanvas2 implements Callback {
    private int width, height;
    private static String soundKey;
    /**
     * Instance initializers run after the static block, so numbers is already filled here.
     */
    private int selected = MenuScreen.numbers[0];


    // Only ever compared with itself, so the checks on it never run.
    private static int opaqueMarker;
    private int originX, originY;
    private static int[] numbers;
    private static String numberText;

    static {
        // initStrings must come first because initNumbers reads numberText.
        initStrings();
        initNumbers();
    }

    private static void initStrings() {
        if (opaqueMarker != opaqueMarker) { int marker = opaqueMarker; }
        // Key under which playSound stores its byte.
        soundKey = decodeText(new byte[]{});
        numberText = decodeText(new byte[]{});

    }//initStrings END

    @Override
    public final void paint(ScaledGraphics graphics) {

        if (opaqueMarker != opaqueMarker) { int marker = opaqueMarker; }

        // Clears the whole screen before the HUD and panel are drawn over it.
        graphics.setColor(numbers[2]);
        graphics.fillRect(numbers[2], numbers[2], GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.renderHud(graphics);
        UiPainter.drawPanel(originX, originY, width, height, graphics);

        graphics.setColor(UiPainter.marginX);
        // The heading box is centred on halfWidth from the heading's string width, widened by
        // numbers[24] and shifted left by numbers[22]; the fill and the outline use the same box.
        graphics.fillRoundRect(GameScreen.halfWidth - BitmapFont.fontWide.stringWidth(EncodedStrings.heading) / numbers[1] - numbers[22], originY + numbers[23], BitmapFont.fontWide.stringWidth(EncodedStrings.heading) + numbers[24], numbers[25], numbers[4], numbers[4]);
        graphics.setColor(UiPainter.borderColor);
        graphics.drawRoundRect(GameScreen.halfWidth - BitmapFont.fontWide.stringWidth(EncodedStrings.heading) / numbers[1] - numbers[22], originY + numbers[23], BitmapFont.fontWide.stringWidth(EncodedStrings.heading) + numbers[24], numbers[25], numbers[4], numbers[4]);
        BitmapFont.fontWide.drawString(graphics, EncodedStrings.heading, GameScreen.halfWidth, originY + numbers[22], numbers[1]);

        int offset = numbers[2];
        String[] lines = EncodedStrings.menuLines;
        while (offset < lines.length) {
            graphics.setColor(UiPainter.marginX);
            // Row top is originY + numbers[26] + offset * numbers[19], so numbers[19] is the row
            // pitch that handleInput also uses to map a tap back to a row.
            graphics.fillRect(originX + numbers[15], originY + numbers[26] + offset * numbers[19], width - numbers[27], numbers[28]);
            graphics.setColor(numbers[29]);
            graphics.drawRect(originX + numbers[15], originY + numbers[26] + offset * numbers[19], width - numbers[27], numbers[28]);
            // The selected row is drawn again over the plain one, in borderColor with a
            // numbers[30] outline.
            if (offset == selected) {
                graphics.setColor(UiPainter.borderColor);
                graphics.fillRect(originX + numbers[15], originY + numbers[26] + offset * numbers[19], width - numbers[27], numbers[28]);
                graphics.setColor(numbers[30]);
                graphics.drawRect(originX + numbers[15], originY + numbers[26] + offset * numbers[19], width - numbers[27], numbers[28]);
            }
            BitmapFont.fontBold.drawString(graphics, lines[offset], originX + width / numbers[1], originY + numbers[26] + offset * numbers[19] + numbers[31], numbers[1]);
            offset++;
        }

        super.paint(graphics);
        UiPainter.drawSoftKeys(graphics, backButton, nextButton, startButton);
    }

    @Override
    public final void onEvent(int eventId, Object obj) {
        if (opaqueMarker != opaqueMarker) { int marker = opaqueMarker; }
        switch (eventId) {
            case 1000:
                // The current screen is dropped and every record store deleted before the screens
                // are rebuilt and level numbers[2] is started.
                GameScreen.currentScreen = null;
                RecordStoreUtil.deleteAllStores();
                GameScreen.initScreens();
                LevelSelectScreen2.startLevel(numbers[2]);
                GameScreen.dataLoader.show();
                break;
            // Any other event id is ignored.
            default:
                break;
        }
    }

    public static void playSound(int i) {
        if (opaqueMarker != opaqueMarker) { int marker = opaqueMarker; }
        // Records i as a byte in the record store under soundKey; nothing is played here.
        RecordStoreUtil.putByte(MenuScreen.soundKey, i);
    }

    private static void initNumbers() {
        if (opaqueMarker != opaqueMarker) { int marker = opaqueMarker; }

        String inNumbers = numberText;
        int byteWidth = 4;
        // Four chars make one int, as in the other unpackers; a length of 10 gives two ints and
        // drops the last two chars.
        int byteQuantity = inNumbers.length() / byteWidth;
        MenuScreen.numbers = new int[byteQuantity];
        for (int i = 0; i < byteQuantity; i++) {
            MenuScreen.numbers[i] = (inNumbers.charAt(i * byteWidth + 0) << 24) | (inNumbers.charAt(i * byteWidth + 1) << 16) | (inNumbers.charAt(i * byteWidth + 2) << 8) | inNumbers.charAt(i * byteWidth + 3);
        }
    }


    private static String decodeText(byte[] buffer) {
        if (opaqueMarker != opaqueMarker) { int marker = opaqueMarker; }

        int length = buffer.length - 2;
        byte[] output = new byte[length];
        byte[] keyBytes = {};
        for (int i = 0; i < length; i++) {
            // Same per-byte scheme as the other decoders: XOR with i * 13, XOR with key byte (i *
            // 7 + 3) & 15, subtract key byte i & 15, keep eight bits.
            output[i] = (byte) (((buffer[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (keyBytes[(i * 7 + 3) & 0xF] & 0xFF)) - (keyBytes[i & 0xF] & 0xFF) & 0xFF);
        }

        // The last two bytes hold a 16-bit checksum of the decoded text
        int checkSum = 0;
        for (int i = 0; i < length; i++) {
            // 16-bit rolling hash of the decoded bytes, checked against the two trailing input
            // bytes read big-endian; a mismatch returns an empty string.
            checkSum = (checkSum * 31 + (output[i] & 0xFF)) & 0xFFFF;
        }
        if (checkSum != (((buffer[length] & 0xFF) << 8) | (buffer[length + 1] & 0xFF))) return "";

        try {
            return new String(output, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void onHide() {
        if (opaqueMarker != opaqueMarker) { int marker = opaqueMarker; }
        // Each hide advances the shared scroll by numbers[6] and wraps it back to numbers[7] once
        // it passes screenWidth * numbers[32] + numbers[7].
        World.scrollX += numbers[6];
        if (World.scrollX > GameScreen.screenWidth * numbers[32] + numbers[7])
            World.scrollX = numbers[7];
        super.onHide();
    }

    @Override
    public final void show() {
        if (opaqueMarker != opaqueMarker) { int marker = opaqueMarker; }
        World.viewHeight = GameScreen.screenHeight;
        // Level numbers[1] switches to numbers[2]; any other level is replaced by the last stored
        // Level.randomSeed.
        if (GameScreen.currentLevel == numbers[1]) GameScreen.setLevel(numbers[2]);
        else GameScreen.setLevel(Level.randomSeed);
        super.show();

        if (World.cachedBanner != null)
            World.cachedBanner = null;


        // Current time modulo 9 gives a seed from 0 to 8; two of those values are then swapped for
        // numbers[5].
        Level.randomSeed = (byte) (System.currentTimeMillis() % 9L);
        if (Level.randomSeed == numbers[3] || Level.randomSeed == numbers[4]) Level.randomSeed = (byte) (numbers[5]);
        World.setTouchMode(numbers[6] != 0);
        World.scrollX = numbers[7];
        width = numbers[8];
        height = numbers[9];
        // A screen of width numbers[10], or one no taller than numbers[11], gets the smaller panel
        // size.
        if (GameScreen.screenWidth == numbers[10] || GameScreen.screenHeight <= numbers[11]) {
            width = numbers[12];
            height = numbers[13];
        }
        // Screen and panel are divided by the same numbers[1]; with 240, 200 and a divisor of 2
        // the origin is 120 - 100 = 20.
        originX = GameScreen.screenWidth / numbers[1] - width / numbers[1];
        originY = GameScreen.screenHeight / numbers[1] - height / numbers[1];
        if (GameScreen.screenHeight <= numbers[14]) originY -= numbers[15];

        // Under touch the next button has an empty label.
        nextButton = new Button(GameScreen.touchEnabled ? "" : EncodedStrings.nextLabel, this, numbers[16], null);

        startButton = new Button(EncodedStrings.startLabel, GameScreen.instance, numbers[17], null);
        selected = numbers[0];
        // Without touch the selection starts on numbers[2] rather than numbers[0].
        if (!GameScreen.touchEnabled) selected = numbers[2];

        // On touch screens at least numbers[18] wide, the two buttons sit either side of the
        // centre at a shared height numbers[21] above the bottom.
        if (GameScreen.touchEnabled && GameScreen.screenWidth >= numbers[18]) {
            nextButton.posX = GameScreen.screenWidth / numbers[1] - numbers[19];
            startButton.posX = GameScreen.screenWidth / numbers[1] + numbers[20];
            nextButton.posY = startButton.posY = GameScreen.screenHeight - numbers[21];
        }
    }//show() END


    @Override
    public final void handleInput() {
        if (opaqueMarker != opaqueMarker) { int marker = opaqueMarker; }
        if (GameScreen.keyStates[numbers[1]] || GameScreen.keyStates[numbers[5]] || GameScreen.keyStates[numbers[4]] || GameScreen.keyStates[numbers[31]])
            selected = selected == 0 ? numbers[6] : numbers[2];
        if (GameScreen.paused && GameScreen.checkPointerCell(originX + numbers[15], originY + numbers[33], width - numbers[15], numbers[34])) {
            // Maps the tap to a row by dividing its offset from the list top by the row pitch; a
            // tap 50 below the top with a pitch of 25 selects row 2.
            if (GameScreen.pointerMoved) selected = (GameScreen.pointerY - (originY + numbers[33])) / numbers[19];
            onEvent(numbers[16], null);
        }
        super.handleInput();
        // Flags are cleared only after the parent class has handled them, so one press is acted on
        // once.
        GameScreen.resetFlags();
    }
}
