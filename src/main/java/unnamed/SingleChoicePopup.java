/*
 * Shows one ChoiceOption field beneath a box of wrapped message text, with soft keys along the
 * bottom edge. The static block decodes a string and unpacks it into an int table, and every size
 * and offset below is read from that table, so the table must be filled before any instance is
 * built or painted. The constructor places the field from the screen size and header height. show
 * or showMenu resets the field, wraps the message, places the soft keys and makes this popup
 * GameScreen.activeMenu. From then on input, keys and painting pass through the field first and
 * then through KeyMenu.
 */
package unnamed;

public final class SingleChoicePopup extends KeyMenu {
	public ChoiceOption choice;
	private int margin;
	private String[] wrappedLines;
	private static String encodedString;
	private static int opaqueFlag = 0;
	private static int[] numericConstants;
	
	static {
		initEncodedString();
		initNumericConstants();
	}
	
	public SingleChoicePopup() {
		// The margin is table entry 0, or entry 2 on screens no wider than entry 1. show, showMenu
		// and paint all reuse it, so changing it here moves the text box and the wrap width
		// together.
		this.margin = SingleChoicePopup.numericConstants[0x0 + 0];
		if (GameScreen.screenWidth <= SingleChoicePopup.numericConstants[0x1 + 0]) {
			this.margin = SingleChoicePopup.numericConstants[0x2 + 0];
		}
		(this.choice = new ChoiceOption()).x = this.margin + SingleChoicePopup.numericConstants[0x2 + 0];
		this.choice.y = GameScreen.screenHeight - HudScreen.headerHeight - SingleChoicePopup.numericConstants[0x3 + 0];
		this.choice.width = GameScreen.screenWidth - SingleChoicePopup.numericConstants[0x4 + 0] * (this.margin + SingleChoicePopup.numericConstants[0x2 + 0]);
		this.choice.height = HudScreen.headerHeight + SingleChoicePopup.numericConstants[0x4 + 0];
		this.choice.selected = (SingleChoicePopup.numericConstants[0x5 + 0] != 0);
		// The field's focus item starts as the center key. show keeps it and positions it, while
		// showMenu sets it to null.
		this.centerKey = this.choice.focusItem;
	}
	
	/**
	 * Each run of four chars becomes one int, big-endian: chars 0, 0, 1 and 44 give 1*256+44 =
	 * 300. Any char above 255 would overlap its neighbour in the OR. Leftover chars when the
	 * length is not a multiple of four are dropped.
	 */
	private static void initNumericConstants() {
		if (SingleChoicePopup.opaqueFlag != SingleChoicePopup.opaqueFlag);
		final String rawData = SingleChoicePopup.encodedString;
		final int[] numericConstants = new int[rawData.length() / 4];
		for (int i = 0; i < numericConstants.length; ++i) {
			numericConstants[i] = ((rawData.charAt(i * 4 + 0) << 24) | (rawData.charAt(i * 4 + 1) << 16) | (rawData.charAt(i * 4 + 2) <<  8) | (rawData.charAt(i * 4 + 3) <<  0));
		}
		SingleChoicePopup.numericConstants = numericConstants;
	}
	
	/**
	 * Unlike show, this sets only the left key, clears the center key and leaves rightKey as it
	 * was. Any exception is printed and swallowed, so the popup may not become active.
	 */
	public final void showMenu(final String text, final MenuItem2 leftKey, final int selection) {
		if (SingleChoicePopup.opaqueFlag != SingleChoicePopup.opaqueFlag);
		try {
			this.choice.setText("");
			this.choice.setInputMode(selection);
			// The wrap width is the screen width minus margin shifted by entry 5. paint uses the
			// same expression for the box width, so the lines fit the drawn box.
			this.wrappedLines = BitmapFont.fontShadow.wrapLines(text, GameScreen.screenWidth - (this.margin << SingleChoicePopup.numericConstants[0x5 + 0]));
			this.leftKey = leftKey;
			this.centerKey = null;
			if (this.leftKey != null) {
				this.leftKey.posX = GameScreen.screenWidth / SingleChoicePopup.numericConstants[0x4 + 0] - SingleChoicePopup.numericConstants[0x9 + 0];
				this.leftKey.posY = GameScreen.screenHeight - SingleChoicePopup.numericConstants[0x8 + 0];
			}
			GameScreen.activeMenu = this;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public final void handleInput() {
		if (SingleChoicePopup.opaqueFlag != SingleChoicePopup.opaqueFlag);
		// The field advances before the base class processes the soft keys.
		this.choice.tick();
		super.handleInput();
	}
	
	// Decodes the payload and checks it against the trailing 16-bit checksum; returns "" on mismatch.
	private static String decodeString(final byte[] encoded) {
		if (SingleChoicePopup.opaqueFlag != SingleChoicePopup.opaqueFlag);
		final int length = encoded.length - 2;
		final byte[] key = { -39, 21, 37, 68, -76, 19, 68, -21, -74, -66, 118, -122, -17, 0, 57, -74 };
		final byte[] decoded = new byte[length];
		// Byte i is XORed with the low byte of 13*i and with key[(7i+3) mod 16], then key[i mod
		// 16] is subtracted modulo 256. For example, i=1 mixes with key[10] and subtracts key[1].
		for (int i = 0; i < length; ++i) {
			final byte encodedByte = encoded[i];
			final byte mixByte = key[7 * i + 3 & 0xF];
			final byte offsetByte = key[i & 0xF];
			decoded[i] = (byte)((encodedByte & 0xFF ^ 13 * i & 0xFF ^ mixByte & 0xFF) - (offsetByte & 0xFF) & 0xFF);
		}
		int checksum = 0;
		for (int j = 0; j < length; ++j) {
			// The checksum is a multiply-by-31 hash over the decoded bytes, kept to 16 bits. It
			// must equal the last two input bytes read big-endian.
			checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
		}
		if (checksum != ((encoded[length] & 0xFF) << 8 | (encoded[length + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		}
		catch (final Exception ex) {
			return "";
		}
	}
	
	@Override
	public final void setKeyState(final int keyCode) {
		if (SingleChoicePopup.opaqueFlag != SingleChoicePopup.opaqueFlag);
		// The key goes to the field first and then to KeyMenu.
		this.choice.handleKey(keyCode);
		super.setKeyState(keyCode);
	}
	
	private static void initEncodedString() {
		if (SingleChoicePopup.opaqueFlag != SingleChoicePopup.opaqueFlag);
		SingleChoicePopup.encodedString = decodeString(new byte[0]);
	}
	
	@Override
	public final void paint(final ScaledGraphics scaledGraphics) {
		if (SingleChoicePopup.opaqueFlag != SingleChoicePopup.opaqueFlag);
		GameScreen.shapes.drawList(scaledGraphics, this.margin, GameScreen.screenHeight - SingleChoicePopup.numericConstants[0xB + 0] - HudScreen.softKeyBarHeight, GameScreen.screenWidth - (this.margin << SingleChoicePopup.numericConstants[0x5 + 0]), SingleChoicePopup.numericConstants[0xC + 0], this.wrappedLines, null);
		this.choice.render(scaledGraphics);
		super.paint(scaledGraphics);
	}
	
	/**
	 * Each call builds a fresh right key from StringTable.emptyText and the GameScreen instance,
	 * using command value entry 6. It then places the right, left and center keys at the screen
	 * height minus entry 8, offset from screen width divided by entry 4.
	 */
	public final void show(final String text, final MenuItem2 leftKey, final int selection) {
		if (SingleChoicePopup.opaqueFlag != SingleChoicePopup.opaqueFlag);
		try {
			this.choice.setText("");
			this.choice.setInputMode(selection);
			this.wrappedLines = BitmapFont.fontShadow.wrapLines(text, GameScreen.screenWidth - (this.margin << SingleChoicePopup.numericConstants[0x5 + 0]));
			this.rightKey = new MenuItem2(StringTable.emptyText, GameScreen.getInstance(), SingleChoicePopup.numericConstants[0x6 + 0], null);
			this.leftKey = leftKey;
			if (this.rightKey != null) {
				this.rightKey.posX = GameScreen.screenWidth / SingleChoicePopup.numericConstants[0x4 + 0] - SingleChoicePopup.numericConstants[0x7 + 0];
				this.rightKey.posY = GameScreen.screenHeight - SingleChoicePopup.numericConstants[0x8 + 0];
			}
			if (this.leftKey != null) {
				this.leftKey.posX = GameScreen.screenWidth / SingleChoicePopup.numericConstants[0x4 + 0] - SingleChoicePopup.numericConstants[0x9 + 0];
				this.leftKey.posY = GameScreen.screenHeight - SingleChoicePopup.numericConstants[0x8 + 0];
			}
			if (this.centerKey != null) {
				this.centerKey.posX = GameScreen.screenWidth / SingleChoicePopup.numericConstants[0x4 + 0] + SingleChoicePopup.numericConstants[0xA + 0];
				this.centerKey.posY = GameScreen.screenHeight - SingleChoicePopup.numericConstants[0x8 + 0];
			}
			GameScreen.activeMenu = this;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
