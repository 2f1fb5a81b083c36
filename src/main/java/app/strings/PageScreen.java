/*
 * Implements a single shared text-entry screen with a cancel button, an action button and one
 * input field. getInstance creates it on the first call and reuses it. setUrl and loadPage store
 * the URL and show it as the field's hint, and may switch the screen active. onEvent then routes
 * delete and submit events from the buttons to the field and to the stored World listener. The
 * static block decodes a packed string and unpacks it into intKeys, which set the layout sizes and
 * flag values.
 */
package app.strings;

public final class PageScreen implements Callback {
    private long lastEventTime = 0L;
    public Button cancelButton;

    public String currentUrl;

    public Button actionButton;

    /**
     * The initial value is read from intKeys, so it depends on the static block having filled
     * intKeys; class initialization finishes before any instance field initializer runs.
     */
    public boolean active = intKeys[0] != 0;

    // packed int constants, four chars per value
    private static String encodedKeyString;

    public Button pendingButton;

    public TextInputField pageView;

    // never differs from itself, so the checks on it do nothing
    private static int guardValue;

    public World listener;

    private static int[] intKeys;

    private static String blankText;

    private static PageScreen instance;

    static {
        // initStrings must come first, because initIntKeys unpacks encodedKeyString, which only
        // initStrings assigns.
        initStrings();
        initIntKeys();
    }

    protected PageScreen() {
        // Both buttons sit on the bottom row at screenHeight minus itemHeight plus intKeys[2]. The
        // action button is inset intKeys[4] from the right edge, and the field spans the scaled
        // canvas width less intKeys[6].
        cancelButton = new Button(EncodedStrings.cancelLabel, 
                this, intKeys[1], null,
                intKeys[2], GameScreen.screenHeight - GameCanvas2.itemHeight + intKeys[2]);
        actionButton = new Button(EncodedStrings.actionLabel, 
                this, intKeys[3], null,
                GameScreen.screenWidth - intKeys[4], GameScreen.screenHeight - GameCanvas2.itemHeight + intKeys[2]);
        pageView = new TextInputField();
        pendingButton = null;
        pageView.title = blankText;
        pageView.fieldX = intKeys[5];
        pageView.fieldWidth = GameCanvas.current.getScaledWidth() - intKeys[6];
        pageView.fieldHeight = GameCanvas2.baseY + intKeys[7];
        pageView.needsRepaint = intKeys[2] != 0;
        pageView.setMaxLength(intKeys[8]);
    }

    public final void draw(ScaledGraphics g) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        // Nothing is painted until setUrl or loadPage has set active.
        if (active) {
            pageView.paintWithBorder(g);
        }
    }

    public final void setUrl(String url) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        actionButton.text = EncodedStrings.idleLabel;
        currentUrl = url;

        // The screen only becomes active when no other screen is current. On touch devices the
        // editor is also opened so text can be typed; the hint below is updated either way.
        if (GameScreen.currentScreen == null) {
            active = intKeys[2] != 0;
            if (GameScreen.touchEnabled) {
                pageView.openEditor();
            }
        }
        pageView.hintText = url;
    }

    public static PageScreen getInstance() {
        if (guardValue != guardValue) {
            int g = guardValue;
        }
        // The instance is built on the first call and returned afterwards, so every caller shares
        // listener, currentUrl and the field's text.
        if (instance == null) {
            instance = new PageScreen();
        }
        return instance;
    }

    public final void loadPage(int charCode, World callback, String url) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        actionButton.text = EncodedStrings.idleLabel;
        currentUrl = url;
        // The key is passed to the field first, so the emptiness test below already sees the
        // character just typed.
        pageView.handleKey(charCode);

        // The callback is stored only when the field now holds text and no other screen is
        // current; otherwise any earlier listener stays in place.
        if (!pageView.getText().equals("") && GameScreen.currentScreen == null) {
            listener = callback;
            active = intKeys[2] != 0;
        }
        pageView.hintText = url;
    }

    /**
     * Handles an event code: 8000 submits the entered text, 8001 deletes a character.
     *
     * @param eventId the event code
     * @param source  the event's object
     */
    @Override
    public final void onEvent(int eventId, Object source) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        long now;
        switch (eventId) {
            case 8001:
                // Deleting the last character deactivates the screen and calls cancel, but
                // listener keeps its reference.
                pageView.deleteChar();
                if (pageView.getText().equals("")) {
                    active = intKeys[0] != 0;
                    if (listener != null) listener.cancel();
                }
                break;
            case 8000:
                if (listener == null) {
                    break;
                }
                // Submits closer together than one second are dropped. For example, with
                // lastEventTime 5000, a submit at 5600 is ignored (600 < 1000), while one at 6000
                // is accepted and becomes the new lastEventTime.
                if ((now = System.currentTimeMillis()) - lastEventTime < 1000L) {
                    break;
                }
                lastEventTime = now;
                // The text is read and handed to the listener before the field is cleared, and the
                // action button returns to its idle label.
                listener.submit(pageView.getText(), currentUrl);
                pageView.setText("");
                actionButton.text = EncodedStrings.idleLabel;
                break;
        }
    }

    private static String decodeString(byte[] src) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        // The final two bytes of src are a big-endian 16-bit checksum, and the rest is the encoded
        // body.
        int srcLen = src.length - 2;
        byte[] out = new byte[srcLen];
        byte[] key = new byte[]{
            0x54, 0x4F, 0x55, 0x4B, (byte)0xD9, (byte)0x9D, 0x29, (byte)0xC9,
            0x50, 0x34, 0x00, 0x11, 0x6D, (byte)0xD1, (byte)0xE3, 0x68
        };
        for (int i = 0; i < srcLen; i++) {
            // Each byte is XORed with (i*13 & 0xFF) and with one key byte, then has another key
            // byte subtracted, and the result is truncated to 8 bits.
            out[i] = (byte)(
                ((src[i] & 0xFF) ^ (((i * 0x0D) & 0xFF) ^ (key[(i * 0x07 + 3) & 0x0F] & 0xFF))) - (key[i & 0x0F] & 0xFF)
            );
        }
        int crc = 0;
        for (int i = 0; i < srcLen; i++) {
            // Worked checksum: decoded bytes {1, 2} give 1, then 1*31+2 = 33, so the trailer must
            // be 0x00 0x21.
            crc = (crc * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((src[srcLen] & 0xFF) << 8) | (src[srcLen + 1] & 0xFF);
        // On a checksum mismatch or a failed UTF-8 conversion, the method returns an empty string
        // rather than throwing.
        if (crc != expected) {
            return "";
        }
        try {
            return new String(out, 0, srcLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initIntKeys() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        String s = encodedKeyString;
        int count = s.length() / 4;
        intKeys = new int[count];
        for (int i = 0; i < count; i++) {
            // Four chars are packed big-endian into each int, so "ABCD" gives 0x41424344. Chars
            // left over after the last full group of four are ignored.
            intKeys[i] = (s.charAt(i * 4) << 24)
                | (s.charAt(i * 4 + 1) << 16)
                | (s.charAt(i * 4 + 2) << 8)
                | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        blankText = decodeString(new byte[]{});
        encodedKeyString = decodeString(new byte[]{
            (byte)0x1F, 0x42, 0x00, 0x3C, (byte)0x85, (byte)0xF5, (byte)0xD7, (byte)0x8B, 0x29, 0x14, (byte)0xB6, (byte)0xC9, 0x38, (byte)0x9B, 0x29,
            0x07, (byte)0xCF, (byte)0x92, (byte)0xF0, 0x27, (byte)0xB5, (byte)0xA5, (byte)0xE6, 0x2B, 0x79, 0x24, 0x66, 0x3A, (byte)0xC8, 0x4B, (byte)0xF8,
            (byte)0x94, (byte)0xBF, (byte)0xE2, (byte)0xA0, (byte)0xE4, (byte)0x92, 0x13
        });
    }
}
