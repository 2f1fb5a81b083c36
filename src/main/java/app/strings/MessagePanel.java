/*
 * Shows a block of wrapped message text above a single text input field, with up to three buttons
 * below it. All positions come from the screen size and from constantTable. The static block first
 * turns a byte array into encodedStrings through decodeString, then splits that string into the
 * ints of constantTable. Both steps must finish before any instance exists, because the leftX
 * initializer already reads the table. After construction, showMessage or updateMessage loads the
 * text and makes this panel GameScreen.currentScreen. The frame calls update, setKeyState and
 * paint, which pass work to the input field before the base widget.
 */
package app.strings;

public final class MessagePanel extends BaseWidget {
	private static String encodedStrings;
	private static int[] constantTable;
	/**
	 * Field initializers run after the static block, so constantTable[0] is already filled here.
	 */
	private int leftX = constantTable[0];
	public TextInputField option;
	private String lines[];

	// Decode the packed constant table before any instance uses it
	static {
		initEncodedStrings();
		initConstants7();
	}

	public MessagePanel() {
		// Screens no wider than constantTable[1] replace the default left margin with
		// constantTable[2].
		if (GameScreen.screenWidth <= constantTable[1])
			leftX = constantTable[2];
		option = new TextInputField();
		option.fieldX = leftX + constantTable[2];
		option.fieldY = GameScreen.screenHeight - GameCanvas2.baseY - constantTable[3];
		// The field's width subtracts constantTable[4] times the field's left offset, so the space
		// to its right scales with the space to its left.
		option.fieldWidth = GameScreen.screenWidth - constantTable[4]
				* (leftX + constantTable[2]);
		option.fieldHeight = GameCanvas2.baseY + constantTable[4];
		option.needsRepaint = constantTable[5] != 0;
		// The field's cursorBlink button becomes the tertiary button until updateMessage clears
		// it.
		tertiaryButton = option.cursorBlink;
	}

	/**
	 * Each group of four chars becomes one int, with the first char in the top bits, so chars
	 * "\0\0\1\2" give 258. Trailing chars beyond a multiple of four are dropped.
	 */
	private static void initConstants7() {
		String masked = encodedStrings;
		int count = masked.length() / 4;
		constantTable = new int[count];
		for (int i = 0; i < count; i++) {
			constantTable[i] = (masked.charAt(i * 4) << 24)
					| (masked.charAt(i * 4 + 1) << 16)
					| (masked.charAt(i * 4 + 2) << 8)
					| masked.charAt(i * 4 + 3);
		}
	}

	/**
	 * Unlike showMessage, this creates no secondary button and clears the tertiary button, so only
	 * the supplied primary button is placed.
	 */
	public final void updateMessage(String message, Button primary,
			int keyRepeatSelected) {
		try {
			option.setText("");
			option.keyRepeatDelays(keyRepeatSelected);

			lines = BitmapFont.defaultFont.wrapLines(message,
					GameScreen.screenWidth - (leftX << constantTable[5]));
			primaryButton = primary;
			tertiaryButton = null;
			if (primaryButton != null) {
				primaryButton.posX = GameScreen.screenWidth / constantTable[4] - constantTable[9];
				primaryButton.posY = GameScreen.screenHeight - constantTable[8];
			}

			GameScreen.currentScreen = this;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void update() {
		option.tick();
		super.update();
	}

	/**
	 * The last two bytes of encoded hold a big-endian checksum, and every earlier byte is payload.
	 * Each payload byte is XORed with (i*13)&0xff, XORed with key7[(i*7+3)&15], then reduced by
	 * key7[i&15], modulo 256. For i=1 that uses 13, key7[10] and key7[1].
	 */
	private static String decodeString(byte[] encoded) {
		int len = encoded.length - 2;
		byte[] buf = new byte[len];
		byte[] key7 = { (byte) 0xd9, 0x15, 0x25, 0x44, (byte) 0xb4, 0x13, 0x44,
				(byte) 0xeb, (byte) 0xb6, (byte) 0xbe, 0x76, (byte) 0x86, (byte) 0xef, 0x00,
				0x39, (byte) 0xb6 };
		for (int i = 0; i < len; i++) {
			int b = encoded[i] & 0xff;
			int xor = (i * 13) & 0xff;
			int where = (i * 7 + 3) & 0x0f;
			b ^= xor;
			b ^= key7[where] & 0xff;
			int keyByte = key7[i & 0x0f] & 0xff;
			b -= keyByte;
			buf[i] = (byte) (b & 0xff);
		}
		int sum = 0;
		// The checksum is a rolling sum*31+byte kept to 16 bits: payload bytes 1,2 give 1*31+2=33,
		// which must match the trailing bytes 0x00,0x21. A mismatch returns "".
		for (int i = 0; i < len; i++) {
			sum = (sum * 31 + (buf[i] & 0xff)) & 0xffff;
		}
		int hiA = encoded[len] & 0xff;
		int loA = encoded[len + 1] & 0xff;
		int hiB = (sum >> 8) & 0xff;
		int loB = sum & 0xff;
		if (hiA != hiB || loA != loB) {
			return "";
		}
		try {
			return new String(buf, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public final void setKeyState(int key) {
		option.handleKey(key);
		super.setKeyState(key);
	}

	private static void initEncodedStrings() {
		byte[] raw = {
		};
		encodedStrings = decodeString(raw);
	}

	@Override
	public final void paint(ScaledGraphics scaledgraphics) {
		// The text box is drawn first, then the bordered input field, and super.paint runs last,
		// so the base widget draws over both.
		GameScreen.renderer.drawItems(scaledgraphics, leftX,
				GameScreen.screenHeight - constantTable[11] - GameCanvas2.itemHeight,
				GameScreen.screenWidth - (leftX << constantTable[5]),
				constantTable[12], lines, null);
		option.paintWithBorder(scaledgraphics);
		super.paint(scaledgraphics);
	}

	public final void showMessage(String message, Button primary,
			int keyRepeatSelected) {

		try {
			option.setText("");
			option.keyRepeatDelays(keyRepeatSelected);

			lines = BitmapFont.defaultFont.wrapLines(message,
					GameScreen.screenWidth - (leftX << constantTable[5]));
			// The secondary button is rebuilt on every call, so a button from an earlier call is
			// replaced.
			secondaryButton = new Button(EncodedStrings.fallbackText,
					GameScreen.getInstance(), constantTable[6], null);
			primaryButton = primary;
			if (secondaryButton != null) {
				secondaryButton.posX = GameScreen.screenWidth / constantTable[4] - constantTable[7];
				secondaryButton.posY = GameScreen.screenHeight - constantTable[8];
			}
			if (primaryButton != null) {
				primaryButton.posX = GameScreen.screenWidth / constantTable[4] - constantTable[9];
				primaryButton.posY = GameScreen.screenHeight - constantTable[8];
			}
			// The tertiary button is whatever was last assigned: the field's cursorBlink from the
			// constructor, or null after updateMessage.
			if (tertiaryButton != null) {
				tertiaryButton.posX = GameScreen.screenWidth / constantTable[4] + constantTable[10];
				tertiaryButton.posY = GameScreen.screenHeight - constantTable[8];
			}

			GameScreen.currentScreen = this;
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

}
