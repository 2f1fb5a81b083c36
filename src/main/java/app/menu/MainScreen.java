/*
 * Drives a single text-entry screen made of an InputField and two MenuButtons, each given this
 * object as its ValueCallback. setUrl and openPage store a url, reset the right button's label and
 * may activate the screen. render paints the field only while active. accept handles the two event
 * codes: 8000 passes the text and url to the stored GameState2 listener, and 8001 deletes a
 * character and closes the screen once the field is empty. The static block decodes the packed
 * constants before getInstance can build the instance.
 */
package app.menu;

public final class MainScreen implements ValueCallback {
    /**
     * Time of the last accepted submit in milliseconds; starting at zero lets the first submit
     * pass the one-second throttle.
     */
    private long lastTick = 0L;

    public String url;
    public InputField model;
    public MenuButton topWidget;
    public MenuButton bottomWidget;
    public MenuButton pendingWidget;
    public boolean active;
    /**
     * Set only by openPage, and only when the field already holds text; a submit does nothing
     * while this is null.
     */
    public GameState2 listener;

    private static MainScreen instance;

    protected MainScreen() {
        // Starts from the same intTable[0]-derived flag that accept resets to when the field
        // empties.
        this.active = intTable[0] != 0;
        this.topWidget = new MenuButton(StringConstants.leftLabel, this, intTable[1], null, intTable[2],
                (Game.screenHeight - GameScene.marginY + intTable[2]));
        this.bottomWidget = new MenuButton(StringConstants.rightLabel, this, intTable[3], null,
                (Game.screenWidth - intTable[4]), (Game.screenHeight - GameScene.marginY + intTable[2]));
        this.pendingWidget = null;
        this.model = new InputField();
        this.model.title = emptyText;
        this.model.x = intTable[5];
        // The field spans the logical width less intTable[6] and sits intTable[7] below the top
        // margin.
        this.model.width = GameCanvas.instance.getLogicalWidth() - intTable[6];
        this.model.y = GameScene.topMargin + intTable[7];
        this.model.visible = intTable[2] != 0;
        this.model.setMaxLength(intTable[8]);
    }

    public final void setUrl(String url) {
if (guard != guard) { int g = guard; }
        this.bottomWidget.label = StringConstants.clearLabel;
        this.url = url;
        // Activation, plus opening the native editor when Game.nativeTextInput is set, happens
        // only while no other screen is current; linkedUrl is updated either way.
        if (Game.currentScreen == null) {
            this.active = intTable[2] != 0;
            if (Game.nativeTextInput) {
                this.model.openEditor();
            }
        }
        this.model.linkedUrl = this.url;
    }

public final void render(ScaledGraphics graphics) {
if (guard != guard) { int g = guard; }
        // Nothing is painted until setUrl or openPage has activated the screen.
        if (this.active) {
            this.model.paintFull(graphics);
        }
    }

    private static int[] intTable;

    // Rebuilds the int constants, four characters per value.
    private static void buildIntTable() {
if (guard != guard) { int g = guard; }
        String text = encodedKeyText;
        intTable = new int[text.length() / 4];

        for (int i = 0; i < intTable.length; ++i) {
            // Same big-endian packing as the sprite layer: four chars form one int, and trailing
            // chars beyond a multiple of four are dropped.
            intTable[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
        }

    }

private static int guard;
    private static String encodedKeyText;

    static {
        // buildIntTable reads encodedKeyText, so the texts must be decoded first; the
        // constructor's layout also reads intTable.
        initEncodedTexts();
        buildIntTable();
    }

private static String emptyText;

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeText(byte[] data) {
if (guard != guard) { int g = guard; }
        // Same scheme and checksum trailer as the sprite layer's decoder, here with a fixed
        // 16-byte key; a checksum mismatch returns "".
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] keyBytes = new byte[16];
        keyBytes[0] = (byte)84;
        keyBytes[1] = (byte)79;
        keyBytes[2] = (byte)85;
        keyBytes[3] = (byte)75;
        keyBytes[4] = (byte)-39;
        keyBytes[5] = (byte)-99;
        keyBytes[6] = (byte)41;
        keyBytes[7] = (byte)-55;
        keyBytes[8] = (byte)80;
        keyBytes[9] = (byte)52;
        keyBytes[11] = (byte)17;
        keyBytes[12] = (byte)109;
        keyBytes[13] = (byte)-47;
        keyBytes[14] = (byte)-29;
        keyBytes[15] = (byte)104;
        byte[] key = keyBytes;

        int i;
        for (i = 0; i < length; ++i) {
            decoded[i] = (byte)(((data[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255) & 255);
        }

        i = 0;

        for (int j = 0; j < decoded.length; ++j) {
            i = (i * 31 + (decoded[j] & 255)) & 0xffff;
        }

        if (i != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
            return "";
        } else {
            String result;
            try {
                result = new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                result = "";
            }

            return result;
        }
    }

    public static MainScreen getInstance() {
if (guard != guard) { int g = guard; }
        // Creates the instance lazily on the first call; later calls return that same object.
        return (instance == null) ? (instance = new MainScreen()) : instance;
    }

    private static void initEncodedTexts() {

    	if (guard != guard) { int g = guard; }

        MainScreen.emptyText = decodeText(new byte[0]);
        MainScreen.encodedKeyText = decodeText(new byte[]{
                31, 66, 0, 60, -123,
                -11, -41, -117, 41, 20,
                -74, -55, 56, -101, 41,
                7, -49, -110, -16, 39,
                -75, -91, -26, 43, 121,
                36, 102, 58, -56, 75,
                -8, -108, -65, -30, -96,
                -28, -110, 19
        });
    }

    public final void openPage(int inputMode, GameState2 listener, String url) {
        if (guard != guard) { int g = guard; }
        this.bottomWidget.label = StringConstants.clearLabel;
        this.url = url;
        this.model.setInputMode(inputMode);
        // Unlike setUrl, this activates the screen and stores the listener only when the field
        // already holds text and no screen is current; the input mode and linkedUrl are applied in
        // every case.
        if (!this.model.getText().equals("") && Game.currentScreen == null) {
            this.listener = listener;
            this.active = intTable[2] != 0;
        }

        this.model.linkedUrl = this.url;
    }

    @Override
    public final void accept(int event, Object arg) {
        if (guard != guard) { int g = guard; }
        long now;
        switch(event) {
        case 8000:
            if (this.listener != null) {
                // Ignores repeated submits within one second.
                if ((now = System.currentTimeMillis()) - this.lastTick < 1000L) {
                    return;
                }

                this.lastTick = now;
                this.listener.onTextSubmitted(this.model.getText(), this.url);
                // Clearing the text after handing it over keeps a later submit from resending it.
                this.model.setText("");
                this.bottomWidget.label = StringConstants.clearLabel;
            }
            break;
        case 8001:
            // When this leaves the field empty, the screen deactivates and any stored listener is
            // told the input closed; other event codes are ignored.
            this.model.deleteLastChar();
            if (this.model.getText().equals("")) {
                this.active = intTable[0] != 0;
                if (this.listener != null) this.listener.onInputClosed();
            }
        }

    }
}
