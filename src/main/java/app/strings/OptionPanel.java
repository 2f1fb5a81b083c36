/*
 * Shows wrapped text with two labelled text input fields, only one of which takes keys at a time.
 * Sizes come from the screen size and from constantTable, which the static block fills by running
 * decodeString on a byte array and packing every four chars of the result into one int. layout
 * sets the margin, label width and field rectangles, and must run before setOptions, whose wrap
 * width reads boxWidth. setOptions then loads the text, takes the buttons and makes this panel the
 * current screen. Each frame, update picks the focused field from keys or the pointer, ticks it
 * and places the buttons. setKeyState and paint follow that choice.
 */
package app.strings;

public final class OptionPanel extends BaseWidget implements Callback {
	private static String encodedTable;
	private static int[] constantTable;
	private String[] lines;
	public TextInputField optionA, optionB;
	private int lineCount;
	/**
	 * The value 0 selects optionA and any other value selects optionB. It is set only from
	 * constantTable[2] or constantTable[8].
	 */
	private int selection;
	/**
	 * This is the wider label's pixel width, so both fields start at the same x and both labels
	 * end at the same point.
	 */
	private int maxLabelWidth;
	private int boxWidth;

	// Decode the packed constant table before any instance uses it
	static {
		initEncodedTable();
		initConstants6();
	}

	public OptionPanel() {
		new Button("", constantTable[0], null);
		optionA = new TextInputField();
		optionB = new TextInputField();
	}

	/**
	 * This resets selection to constantTable[2], so each new layout starts from the same field.
	 */
	public final void layout(String labelA, String labelB) {
		maxLabelWidth = BitmapFont.defaultFont.stringWidth(labelA) > BitmapFont.defaultFont
				.stringWidth(labelB) ? BitmapFont.defaultFont.stringWidth(labelA)
						: BitmapFont.defaultFont.stringWidth(labelB);

		boxWidth = constantTable[1];
		selection = constantTable[2];

		if (GameScreen.screenWidth <= constantTable[3]) {
			boxWidth = constantTable[4];
		}

		// Each field starts after the box margin, the widest label and constantTable[4]. paint
		// draws its label in that gap.
		optionA.fieldX = boxWidth + maxLabelWidth + constantTable[4];
		// optionA sits constantTable[5] row heights above the bottom, less constantTable[6], while
		// optionB sits one row height up, less constantTable[9], stacking the two fields.
		optionA.fieldY = GameScreen.screenHeight - constantTable[5]
				* GameCanvas2.baseY - constantTable[6];
		optionA.fieldWidth = GameScreen.screenWidth - constantTable[5]
				* boxWidth - maxLabelWidth - constantTable[7];
		optionA.fieldHeight = GameCanvas2.baseY + constantTable[5];
		optionA.needsRepaint = constantTable[8] != 0;
		optionA.label = labelA;

		optionB.fieldX = boxWidth + maxLabelWidth + constantTable[4];
		optionB.fieldY = GameScreen.screenHeight - GameCanvas2.baseY
				- constantTable[9];
		optionB.fieldWidth = GameScreen.screenWidth - constantTable[5]
				* boxWidth - maxLabelWidth - constantTable[7];
		optionB.fieldHeight = GameCanvas2.baseY + constantTable[5];
		optionB.label = labelB;
		tertiaryButton = optionA.cursorBlink;
	}

	@Override
	public final void update() {
		// Two key states force the selection, and the key at constantTable[15] is checked second,
		// so it wins if both are held.
		if (GameScreen.keyStates[constantTable[5]]) {
			selection = constantTable[2];
		}

		if (GameScreen.keyStates[constantTable[15]]) {
			selection = constantTable[8];
		}

		// Only the focused field ticks and lends its cursorBlink as the tertiary button. Its
		// needsRepaint comes from constantTable[8] and the other field's from constantTable[2].
		if (selection == 0) {
			optionA.needsRepaint = constantTable[8] != 0;
			optionB.needsRepaint = constantTable[2] != 0;
			tertiaryButton = optionA.cursorBlink;
			optionA.tick();
		} else {
			optionA.needsRepaint = constantTable[2] != 0;
			optionB.needsRepaint = constantTable[8] != 0;
			tertiaryButton = optionB.cursorBlink;
			optionB.tick();
		}

		// A pointer hit only counts when touch is on, the screen is paused and the pointer moved.
		// optionB is tested second, so it wins where the two rectangles overlap.
		if (GameScreen.touchEnabled && GameScreen.paused
				&& GameScreen.pointerMoved) {
			if (GameScreen.checkPointerCell(optionA.fieldX, optionA.fieldY,
					optionA.fieldWidth, optionA.fieldHeight)) {
				selection = constantTable[2];
			}
			if (GameScreen.checkPointerCell(optionB.fieldX, optionB.fieldY,
					optionB.fieldWidth, optionB.fieldHeight)) {
				selection = constantTable[8];
			}
		}

		// The buttons are placed again every frame because the tertiary button changes with the
		// selection.
		if (secondaryButton != null) {
			secondaryButton.posX = GameScreen.screenWidth / constantTable[5] - constantTable[16];
			secondaryButton.posY = GameScreen.screenHeight - constantTable[17];
		}
		if (primaryButton != null) {
			primaryButton.posX = GameScreen.screenWidth / constantTable[5] - constantTable[18];
			primaryButton.posY = GameScreen.screenHeight - constantTable[17];
		}
		if (tertiaryButton != null) {
			tertiaryButton.posX = GameScreen.screenWidth / constantTable[5] + constantTable[19];
			tertiaryButton.posY = GameScreen.screenHeight - constantTable[17];
		}

		super.update();
	}

	@Override
	public final void paint(ScaledGraphics scaledgraphics) {
		// The box top moves up by lineCount*constantTable[12] while its height grows by the same
		// amount, so its bottom edge stays fixed. For lineCount 3, both change by
		// 3*constantTable[12].
		GameScreen.renderer.drawItems(scaledgraphics, boxWidth,
				GameScreen.screenHeight - constantTable[11]
						- GameCanvas2.itemHeight - lineCount
						* constantTable[12], GameScreen.screenWidth
						- (boxWidth << constantTable[8]), constantTable[13]
						+ lineCount * constantTable[12], lines, null);

		// Each label is drawn in front of its field, at fieldX minus the widest label width and
		// constantTable[14], with a colon added.
		BitmapFont.defaultFont.drawString(scaledgraphics, optionA.label
				+ ": ", optionA.fieldX
				- maxLabelWidth - constantTable[14], optionA.fieldY + constantTable[14],
				constantTable[2]);
		optionA.paintWithBorder(scaledgraphics);
		// The clip is reset to the whole screen between the two fields, so optionB's label does
		// not inherit whatever clip is left after optionA is drawn.
		scaledgraphics.setClip(constantTable[2], constantTable[2],
				GameScreen.screenWidth, GameScreen.screenHeight);
		BitmapFont.defaultFont.drawString(scaledgraphics, optionB.label
				+ ": ", optionB.fieldX
				- maxLabelWidth - constantTable[14], optionB.fieldY + constantTable[14],
				constantTable[2]);
		optionB.paintWithBorder(scaledgraphics);

		super.paint(scaledgraphics);
	}

	/**
	 * Both fields are emptied and given their own key-repeat settings. The first setting goes to
	 * optionA and the second to optionB.
	 */
	public final void setOptions(String s, Button secondary, Button primary,
			int keyRepeatSelected, int keyRepeatDeselected) {

		optionA.setText("");
		optionA.keyRepeatDelays(keyRepeatSelected);

		optionB.setText("");
		optionB.keyRepeatDelays(keyRepeatDeselected);

		lines = BitmapFont.defaultFont.wrapLines(s, GameScreen.screenWidth
				- boxWidth * constantTable[10]);
		// The same text is wrapped again with wrapText so that lineCount can size the box in
		// paint.
		lineCount = BitmapFont.defaultFont.wrapText(s,
				GameScreen.screenWidth - boxWidth * constantTable[10]).size();

		secondaryButton = secondary;
		primaryButton = primary;
		
		GameScreen.currentScreen = this;
	}

	@Override
	public final void onEvent(int type, Object context) {
	}

	/**
	 * The ints are packed four chars at a time, big-endian, the same way MessagePanel builds its
	 * constantTable.
	 */
	private static void initConstants6() {
		String masked = encodedTable;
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
	 * This decodes like the MessagePanel version but with its own 16-byte key. The two trailing
	 * bytes must equal the 16-bit rolling checksum of the payload, or the result is "".
	 */
	private static String decodeString(byte[] encoded) {
		int len = encoded.length - 2;
		byte[] buf = new byte[len];
		byte[] key7 = { (byte) 0x98, (byte) 0xda, 0x6a, 0x09, 0x03, (byte) 0x8d,
				(byte) 0xf4, (byte) 0x87, 0x28, 0x4b, (byte) 0xc2, (byte) 0xf1, 0x00,
				0x20, (byte) 0xc3, (byte) 0xa7 };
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
		// Keys go only to the focused field before the base widget sees them.
		if (selection == 0) {
			optionA.handleKey(key);
		} else {
			optionB.handleKey(key);
		}
		super.setKeyState(key);
	}

	private static void initEncodedTable() {
		byte[] raw = {
				(byte) 0x91, 0x15, (byte) 0xAD, (byte) 0xC3, 0x38, 0x38, (byte) 0x9A, (byte) 0xDF,
				(byte) 0xC9, 0x54, 0x0B, (byte) 0xE6, 0x1B, 0x4A, (byte) 0xF8, 0x64,
				(byte) 0x83, (byte) 0x95, 0x5A, (byte) 0xD6, (byte) 0xA0, 0x72, (byte) 0xCA, (byte) 0xAF,
				(byte) 0xE1, 0x62, (byte) 0xDB, 0x36, (byte) 0xEB, (byte) 0xE8, (byte) 0xC8, 0x34,
				0x31, (byte) 0x81, 0x0A, (byte) 0xE6, 0x70, (byte) 0x9B, 0x3A, 0x7F,
				(byte) 0xD1, 0x09, (byte) 0xAB, 0x46, (byte) 0xBB, (byte) 0xA9, 0x18, (byte) 0xC4,
				(byte) 0xE1, (byte) 0x90, 0x3A, (byte) 0xB6, 0x00, (byte) 0xDF, 0x6A, 0x4F,
				0x01, 0x14, 0x7B, (byte) 0x96, (byte) 0x8B, (byte) 0xFF, 0x68, (byte) 0x94,
				(byte) 0xD1, 0x6D, (byte) 0xEA, 0x46, (byte) 0xD0, 0x3A, 0x3A, 0x1F,
				0x71, (byte) 0x94, 0x55, (byte) 0xA6, 0x5B, 0x0A, (byte) 0x9D, (byte) 0xA4,
				(byte) 0x81, 0x05, 0x32, (byte) 0x8E, 0x35
		};
		// This must complete before initConstants6 runs, which reads encodedTable.
		encodedTable = decodeString(raw);
	}

}
