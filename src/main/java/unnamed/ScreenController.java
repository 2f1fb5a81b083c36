/*
 * Runs a single shared text-entry screen: a ChoiceOption panel with a left and a right MenuItem2
 * soft key, shown only while active is set. Class loading first decodes the text constants and
 * then unpacks the int table from one of them, so initStrings must run before initKeyTable.
 * setLabel or startSession store the label and may activate the panel, paint draws it while
 * active, and handleMessage passes submit and delete events to the GameState listener. Event 8000
 * hands the panel text to the listener and clears it, and event 8001 deletes a character and turns
 * the panel off once it is empty.
 */
package unnamed;

public final class ScreenController implements Listener {
    /**
     * Label stored by setLabel and startSession and passed back to the listener with each
     * submitted text.
     */
    public String label;
    private static String encodedKeys;
    public ChoiceOption panel;
    /**
     * Receives submitted text; it is only set by startSession, and only when the panel already
     * holds text and no menu is open.
     */
    public GameState listener;
    /**
     * Created on the first getInstance call and shared after that.
     */
    private static ScreenController instance;
    private static int opFlag;
    public MenuItem2 leftItem;
    private static int[] keyTable;
    private static String initialText;
    /**
     * Time of the last accepted submit; starting at 0 lets the first submit through.
     */
    private long lastTickMillis;
    public MenuItem2 overlay;
    public MenuItem2 rightItem;
    /**
     * Controls whether paint draws the panel; it is set from table entries rather than literal
     * true or false.
     */
    public boolean active;

    static {
        initStrings();
        initKeyTable();
    }

    protected ScreenController() {
        super();
        // Both soft keys sit at the same height, a fixed offset below the top of the soft-key bar;
        // the right one is placed from the right screen edge.
        active = (keyTable[0] != 0);
        lastTickMillis = 0L;
        leftItem = new MenuItem2(StringTable.leftItemText, this, keyTable[1], null, keyTable[2], GameScreen.screenHeight - HudScreen.softKeyBarHeight + keyTable[2]);
        rightItem = new MenuItem2(StringTable.rightItemText, this, keyTable[3], null, GameScreen.screenWidth - keyTable[4], GameScreen.screenHeight - HudScreen.softKeyBarHeight + keyTable[2]);
        overlay = null;
        panel = new ChoiceOption();
        panel.title = initialText;
        panel.x = keyTable[5];
        // The panel spans the screen width less a margin and sits just below the header.
        panel.width = GameCanvas.instance.getScreenWidth() - keyTable[6];
        panel.y = HudScreen.headerHeight + keyTable[7];
        panel.selected = (keyTable[2] != 0);
        panel.setMaxLength(keyTable[8]);
    }

    public final void setLabel(final String label) {
        if (ScreenController.opFlag != ScreenController.opFlag) {
            final int flag = ScreenController.opFlag;
        }
        this.rightItem.data = StringTable.rightItemData;
        this.label = label;
        // The panel is activated only when no menu is open; the hint text is updated either way.
        if (GameScreen.activeMenu == null) {
            this.active = (keyTable[2] != 0);
            if (GameScreen.usePointerKeys) {
                this.panel.openEditor();
            }
        }
        this.panel.hintText = label;
    }

    public final void paint(final ScaledGraphics scaledGraphics) {
        if (ScreenController.opFlag != ScreenController.opFlag) {
            final int flag = ScreenController.opFlag;
        }
        // An inactive controller draws nothing, although its state is kept.
        if (this.active) {
            this.panel.render(scaledGraphics);
        }
    }

    // Packs every four characters of the decoded string into one int.
    private static void initKeyTable() {
        if (ScreenController.opFlag != ScreenController.opFlag) {
            final int flag = ScreenController.opFlag;
        }
        // Reads encodedKeys, so initStrings has to have run first. Each int takes four chars, most
        // significant first; for example, chars with codes 0, 0, 1, 44 give (1 << 8) | 44 = 300.
        // Any chars after the last full group of four are ignored.
        final String encodedKeys = ScreenController.encodedKeys;
        final int length = encodedKeys.length() / 4;
        final int[] keyTable = new int[length];
        for (int i = 0; i < length; ++i) {
            keyTable[i] = (encodedKeys.charAt(i * 4) << 24 | encodedKeys.charAt(i * 4 + 1) << 16 | encodedKeys.charAt(i * 4 + 2) << 8 | encodedKeys.charAt(i * 4 + 3));
        }
        ScreenController.keyTable = keyTable;
    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeText(final byte[] data) {
        if (ScreenController.opFlag != ScreenController.opFlag) {
            final int flag = ScreenController.opFlag;
        }
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = { 84, 79, 85, 75, -39, -99, 41, -55, 80, 52, 0, 17, 109, -47, -29, 104 };
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with (i * 13) & 0xFF and with the key byte at (i * 7 + 3) & 15,
            // then has the key byte at i & 15 subtracted; the result is masked back to one byte.
            decoded[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // A 16-bit rolling hash: for decoded bytes 1 and 2 it gives (0 * 31 + 1) * 31 + 2 =
            // 33.
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is big-endian: the first of the two trailing bytes is the high byte.
        // On a mismatch the result is an empty string.
        if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public static ScreenController getInstance() {
        if (ScreenController.opFlag != ScreenController.opFlag) {
            final int flag = ScreenController.opFlag;
        }
        if (ScreenController.instance == null) {
            return ScreenController.instance = new ScreenController();
        }
        return ScreenController.instance;
    }

    private static void initStrings() {
        if (ScreenController.opFlag != ScreenController.opFlag) {
            final int flag = ScreenController.opFlag;
        }
        ScreenController.initialText = decodeText(new byte[0]);
        ScreenController.encodedKeys = decodeText(new byte[] { 31, 66, 0, 60, -123, -11, -41, -117, 41, 20, -74, -55, 56, -101, 41, 7, -49, -110, -16, 39, -75, -91, -26, 43, 121, 36, 102, 58, -56, 75, -8, -108, -65, -30, -96, -28, -110, 19 });
    }

    public final void startSession(final int mode, final GameState listener, final String label) {
        if (ScreenController.opFlag != ScreenController.opFlag) {
            final int flag = ScreenController.opFlag;
        }
        this.rightItem.data = StringTable.rightItemData;
        this.label = label;
        // The input mode is set before the text is read; the listener is replaced only if the
        // panel is not empty and no menu is open.
        this.panel.setInputMode(mode);
        if (!this.panel.getText().equals("") && GameScreen.activeMenu == null) {
            this.listener = listener;
            this.active = (keyTable[2] != 0);
        }
        this.panel.hintText = label;
    }

    @Override
    public final void handleMessage(final int event, final Object argument) {
        if (ScreenController.opFlag != ScreenController.opFlag) {
            final int flag = ScreenController.opFlag;
        }
        switch (event) {
            case 8000:
                if (this.listener != null) {
                    final long currentTimeMillis;
                    // Ignore a submit that comes within a second of the last one.
                    if ((currentTimeMillis = System.currentTimeMillis()) - this.lastTickMillis < 1000L) {
                        return;
                    }
                    this.lastTickMillis = currentTimeMillis;
                    this.listener.submit(this.panel.getText(), this.label);
                    // Clearing the text after handing it over means the next submit starts from an
                    // empty panel.
                    this.panel.setText("");
                    this.rightItem.data = StringTable.rightItemData;
                    return;
                }
                break;
            case 8001:
                // The panel is deactivated only when this delete leaves it empty; the listener is
                // reset but stays assigned.
                this.panel.deleteChar();
                if (this.panel.getText().equals("")) {
                    this.active = (keyTable[0] != 0);
                    if (this.listener != null) this.listener.reset();
                    return;
                }
                break;
            default:
                break;
        }
    }
}
