/*
 * Shows two ChoiceOption fields, each with a "label: " prefix drawn to its left, under a message
 * box that grows with its line count. setLabels must run before configure, because it sets
 * marginX, which configure uses for the wrap width. The selection field decides which of the two
 * fields receives ticks, key codes and the center soft key. handleInput updates it from held keys
 * or the pointer, and setKeyState and paint follow it. The static block decodes a byte table into
 * a string and unpacks it into the int table that holds all sizes and offsets.
 */
package unnamed;

public final class TwoChoicePopup extends KeyMenu implements Listener {
	private int marginX;
	private int labelWidth;
	private int lineCount;
	public ChoiceOption firstChoice;
	public ChoiceOption secondChoice;
	private String[] wrappedLines;
	private static int opaqueFlag = 0;
	private int selection;
	private static String encodedTable2;
	private static int[] numericConstants;
	
	static {
		initEncodedTable();
		initNumericConstants();
	}
	
	public TwoChoicePopup() {
		new MenuItem2("", TwoChoicePopup.numericConstants[0x0 + 0], null);
		// Both fields keep their default positions until setLabels lays them out.
		this.firstChoice = new ChoiceOption();
		this.secondChoice = new ChoiceOption();
	}

	public final void setLabels(final String firstLabel, final String secondLabel) {
		if (TwoChoicePopup.opaqueFlag != TwoChoicePopup.opaqueFlag);
		// The wider of the two labels sets labelWidth, so both fields start at the same x and
		// their labels line up.
		this.labelWidth = ((BitmapFont.fontShadow.measureWidth(firstLabel) > BitmapFont.fontShadow.measureWidth(secondLabel)) ? BitmapFont.fontShadow.measureWidth(firstLabel) : BitmapFont.fontShadow.measureWidth(secondLabel));
		this.marginX = TwoChoicePopup.numericConstants[0x1 + 0];
		// The selection resets to entry 2, the same value handleInput assigns for key entry 5 or a
		// pointer inside the first field.
		this.selection = TwoChoicePopup.numericConstants[0x2 + 0];
		if (GameScreen.screenWidth <= TwoChoicePopup.numericConstants[0x3 + 0]) {
			this.marginX = TwoChoicePopup.numericConstants[0x4 + 0];
		}
		this.firstChoice.x = this.marginX + this.labelWidth + TwoChoicePopup.numericConstants[0x4 + 0];
		// The first field sits entry 5 header heights plus entry 6 above the bottom. The second
		// sits one header height plus entry 9 above it.
		this.firstChoice.y = GameScreen.screenHeight - TwoChoicePopup.numericConstants[0x5 + 0] * HudScreen.headerHeight - TwoChoicePopup.numericConstants[0x6 + 0];
		this.firstChoice.width = GameScreen.screenWidth - TwoChoicePopup.numericConstants[0x5 + 0] * this.marginX - this.labelWidth - TwoChoicePopup.numericConstants[0x7 + 0];
		this.firstChoice.height = HudScreen.headerHeight + TwoChoicePopup.numericConstants[0x5 + 0];
		// Only the first field's selected flag is set here. The second field's flag changes only
		// once handleInput runs.
		this.firstChoice.selected = (TwoChoicePopup.numericConstants[0x8 + 0] != 0);
		this.firstChoice.label = firstLabel;
		this.secondChoice.x = this.marginX + this.labelWidth + TwoChoicePopup.numericConstants[0x4 + 0];
		this.secondChoice.y = GameScreen.screenHeight - HudScreen.headerHeight - TwoChoicePopup.numericConstants[0x9 + 0];
		this.secondChoice.width = GameScreen.screenWidth - TwoChoicePopup.numericConstants[0x5 + 0] * this.marginX - this.labelWidth - TwoChoicePopup.numericConstants[0x7 + 0];
		this.secondChoice.height = HudScreen.headerHeight + TwoChoicePopup.numericConstants[0x5 + 0];
		this.secondChoice.label = secondLabel;
		this.centerKey = this.firstChoice.focusItem;
	}
	
	@Override
	public final void handleInput() {
		if (TwoChoicePopup.opaqueFlag != TwoChoicePopup.opaqueFlag);
		// Held key entry 5 picks the first field and key entry 15 the second. If both are held the
		// second wins, because it is checked later.
		if (GameScreen.keyHeld[TwoChoicePopup.numericConstants[0x5 + 0]]) {
			this.selection = TwoChoicePopup.numericConstants[0x2 + 0];
		}
		if (GameScreen.keyHeld[TwoChoicePopup.numericConstants[0xF + 0]]) {
			this.selection = TwoChoicePopup.numericConstants[0x8 + 0];
		}
		// A selection of 0 means the first field, and any other value means the second. Only the
		// chosen field is flagged, becomes the center key and is ticked.
		if (this.selection == 0) {
			this.firstChoice.selected = (TwoChoicePopup.numericConstants[0x8 + 0] != 0);
			this.secondChoice.selected = (TwoChoicePopup.numericConstants[0x2 + 0] != 0);
			this.centerKey = this.firstChoice.focusItem;
			this.firstChoice.tick();
		}
		else {
			this.firstChoice.selected = (TwoChoicePopup.numericConstants[0x2 + 0] != 0);
			this.secondChoice.selected = (TwoChoicePopup.numericConstants[0x8 + 0] != 0);
			this.centerKey = this.secondChoice.focusItem;
			this.secondChoice.tick();
		}
		// The pointer changes the selection only when pointer keys are enabled, the pointer is
		// held and it is stationary. The flags above were already applied, so the change shows on
		// the next call. If both rectangles contain the pointer, the second field wins.
		if (GameScreen.usePointerKeys && GameScreen.pointerHeld && GameScreen.stationary) {
			if (GameScreen.isPointerInside(this.firstChoice.x, this.firstChoice.y, this.firstChoice.width, this.firstChoice.height)) {
				this.selection = TwoChoicePopup.numericConstants[0x2 + 0];
			}
			if (GameScreen.isPointerInside(this.secondChoice.x, this.secondChoice.y, this.secondChoice.width, this.secondChoice.height)) {
				this.selection = TwoChoicePopup.numericConstants[0x8 + 0];
			}
		}
		// The soft keys are placed again on every call, because the center key switches between
		// the two fields' focus items.
		if (this.rightKey != null) {
			this.rightKey.posX = GameScreen.screenWidth / TwoChoicePopup.numericConstants[0x5 + 0] - TwoChoicePopup.numericConstants[0x10 + 0];
			this.rightKey.posY = GameScreen.screenHeight - TwoChoicePopup.numericConstants[0x11 + 0];
		}
		if (this.leftKey != null) {
			this.leftKey.posX = GameScreen.screenWidth / TwoChoicePopup.numericConstants[0x5 + 0] - TwoChoicePopup.numericConstants[0x12 + 0];
			this.leftKey.posY = GameScreen.screenHeight - TwoChoicePopup.numericConstants[0x11 + 0];
		}
		if (this.centerKey != null) {
			this.centerKey.posX = GameScreen.screenWidth / TwoChoicePopup.numericConstants[0x5 + 0] + TwoChoicePopup.numericConstants[0x13 + 0];
			this.centerKey.posY = GameScreen.screenHeight - TwoChoicePopup.numericConstants[0x11 + 0];
		}
		super.handleInput();
	}
	
	@Override
	public final void paint(final ScaledGraphics scaledGraphics) {
		if (TwoChoicePopup.opaqueFlag != TwoChoicePopup.opaqueFlag);
		// Each wrapped line moves the box top up by entry 12 and adds entry 12 to its height. The
		// bottom therefore stays fixed at the screen height minus entry 11 minus the soft-key bar
		// plus entry 13.
		GameScreen.shapes.drawList(scaledGraphics, this.marginX, GameScreen.screenHeight - TwoChoicePopup.numericConstants[0xB + 0] - HudScreen.softKeyBarHeight - this.lineCount * TwoChoicePopup.numericConstants[0xC + 0], GameScreen.screenWidth - (this.marginX << TwoChoicePopup.numericConstants[0x8 + 0]), TwoChoicePopup.numericConstants[0xD + 0] + this.lineCount * TwoChoicePopup.numericConstants[0xC + 0], this.wrappedLines, null);
		// The label ends entry 14 plus labelWidth left of the field. Since the field x is
		// marginX+labelWidth+entry 4, the label starts at marginX+entry 4−entry 14. A null label
		// prints as "null".
		BitmapFont.fontShadow.drawString(scaledGraphics, String.valueOf(this.firstChoice.label) + ": ", this.firstChoice.x - this.labelWidth - TwoChoicePopup.numericConstants[0xE + 0], this.firstChoice.y + TwoChoicePopup.numericConstants[0xE + 0], TwoChoicePopup.numericConstants[0x2 + 0]);
		this.firstChoice.render(scaledGraphics);
		// A full-screen clip is restored before the second label, so any clip left by the first
		// field's render does not cut it off.
		scaledGraphics.setClip(TwoChoicePopup.numericConstants[0x2 + 0], TwoChoicePopup.numericConstants[0x2 + 0], GameScreen.screenWidth, GameScreen.screenHeight);
		BitmapFont.fontShadow.drawString(scaledGraphics, String.valueOf(this.secondChoice.label) + ": ", this.secondChoice.x - this.labelWidth - TwoChoicePopup.numericConstants[0xE + 0], this.secondChoice.y + TwoChoicePopup.numericConstants[0xE + 0], TwoChoicePopup.numericConstants[0x2 + 0]);
		this.secondChoice.render(scaledGraphics);
		super.paint(scaledGraphics);
	}
	
	/**
	 * Both fields get an empty text and their own input mode. The wrap width multiplies marginX by
	 * entry 10, and lineCount comes from a separate wrapText call on the same text and width. If
	 * setLabels has not run yet, marginX is still 0.
	 */
	public final void configure(final String text, final MenuItem2 rightKey, final MenuItem2 leftKey, final int firstSelection, final int secondSelection) {
		if (TwoChoicePopup.opaqueFlag != TwoChoicePopup.opaqueFlag);
		this.firstChoice.setText("");
		this.firstChoice.setInputMode(firstSelection);
		this.secondChoice.setText("");
		this.secondChoice.setInputMode(secondSelection);
		this.wrappedLines = BitmapFont.fontShadow.wrapLines(text, GameScreen.screenWidth - this.marginX * TwoChoicePopup.numericConstants[0xA + 0]);
		this.lineCount = BitmapFont.fontShadow.wrapText(text, GameScreen.screenWidth - this.marginX * TwoChoicePopup.numericConstants[0xA + 0]).size();
		this.rightKey = rightKey;
		this.leftKey = leftKey;
		GameScreen.activeMenu = this;
	}
	
	@Override
	public final void handleMessage(final int messageId, final Object data) {
		// Messages received as a Listener are ignored.
		if (TwoChoicePopup.opaqueFlag != TwoChoicePopup.opaqueFlag);
	}
	
	private static void initNumericConstants() {
		if (TwoChoicePopup.opaqueFlag != TwoChoicePopup.opaqueFlag);
		// Four chars are packed into each int, big-endian, exactly as in SingleChoicePopup. If
		// decoding failed, the string is empty and the table has no entries.
		final String rawData = TwoChoicePopup.encodedTable2;
		final int[] numericConstants = new int[rawData.length() / 4];
		for (int i = 0; i < numericConstants.length; ++i) {
			numericConstants[i] = ((rawData.charAt(i * 4 + 0) << 24) | (rawData.charAt(i * 4 + 1) << 16) | (rawData.charAt(i * 4 + 2) <<  8) | (rawData.charAt(i * 4 + 3) <<  0));
		}
		TwoChoicePopup.numericConstants = numericConstants;
	}
	
	// Decodes the payload and checks it against the trailing 16-bit checksum; returns "" on mismatch.
	private static String decodeString(final byte[] encoded) {
		if (TwoChoicePopup.opaqueFlag != TwoChoicePopup.opaqueFlag);
		final int length = encoded.length - 2;
		final byte[] key = { -104, -38, 106, 9, 3, -115, -12, -121, 40, 75, -62, -15, 0, 32, -61, -89 };
		final byte[] decoded = new byte[length];
		// The decoding uses the same XOR, mix and subtract scheme as SingleChoicePopup but a
		// different 16-byte key.
		for (int i = 0; i < length; ++i) {
			final byte encodedByte = encoded[i];
			final byte mixByte = key[7 * i + 3 & 0xF];
			final byte offsetByte = key[i & 0xF];
			decoded[i] = (byte)((encodedByte & 0xFF ^ 13 * i & 0xFF ^ mixByte & 0xFF) - (offsetByte & 0xFF) & 0xFF);
		}
		int checksum = 0;
		for (int j = 0; j < length; ++j) {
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
		if (TwoChoicePopup.opaqueFlag != TwoChoicePopup.opaqueFlag);
		// Key codes follow the same rule as handleInput: 0 routes to the first field, and anything
		// else to the second.
		if (this.selection == 0) {
			this.firstChoice.handleKey(keyCode);
		}
		else {
			this.secondChoice.handleKey(keyCode);
		}
		super.setKeyState(keyCode);
	}
	
	private static void initEncodedTable() {
		if (TwoChoicePopup.opaqueFlag != TwoChoicePopup.opaqueFlag);
		// The table is decoded once at class load. If its checksum does not match, the string is
		// empty, and any later table lookup throws an array index exception.
		TwoChoicePopup.encodedTable2 = decodeString(new byte[] { -111, 21, -83, -61, 56, 56, -102, -33, -55, 84, 11, -26, 27, 74, -8, 100, -125, -107, 90, -42, -96, 114, -54, -81, -31, 98, -37, 54, -21, -24, -56, 52, 49, -127, 10, -26, 112, -101, 58, 127, -47, 9, -85, 70, -69, -87, 24, -60, -31, -112, 58, -74, 0, -33, 106, 79, 1, 20, 123, -106, -117, -1, 104, -108, -47, 109, -22, 70, -48, 58, 58, 31, 113, -108, 85, -90, 91, 10, -99, -92, -127, 5, 50, -114, 53 });
	}
}
