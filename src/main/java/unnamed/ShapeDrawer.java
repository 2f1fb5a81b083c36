/*
 * Static helpers that paint the game's UI chrome onto a ScaledGraphics: plain and bordered frames,
 * tiled title bars, a selection box, a centred text list, a bottom divider strip and the three
 * soft-key labels. Nearly every colour, offset, sprite coordinate, transform and anchor comes from
 * decodedTable. The static initializer builds that table once: initEncodedTable turns a byte array
 * into a string via decodeString, and decodeIntTable packs that string into ints. Entries 22 to 27
 * are then copied into the public frame fields. All methods are static except drawList, which
 * needs an instance.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ShapeDrawer {

	/**
	 * Public style values copied from decodedTable entries 22 to 27 in the static initializer;
	 * here frameClose fills frame boxes, frameBack fills back frames and frameMarkerSize sets the
	 * divider strip height.
	 */
	public static int frameClose, frameArrowDown, frameArrowUp, frameCheck, frameMarkerSize, frameBack;
	private static String encodedTable;
	/**
	 * Int table shared by all drawing methods; it is built once during class initialization, so
	 * every value drawn from it is fixed for the life of the class.
	 */
	private static int[] decodedTable;

	/**
	 * Fills the whole rectangle with frameBack and draws no border.
	 */
	public static void drawBackFrame(int posX, int posY, int width, int height, ScaledGraphics g) {
		g.setColor(frameBack);
		g.fillRect(posX, posY, width, height);
	}

	/**
	 * Tiles a title bar from the sprite sheet and then prints the title; the bar flag only changes
	 * which source x coordinates are read, while the destination layout is the same in both
	 * branches.
	 */
	public static void drawTitleBar(ScaledGraphics g, boolean bar, int posX, int posY, int width, int height, int offsetX, int offsetY, String title) {

		g.setColor(decodedTable[4]);

		// Each branch draws a left cap at posX, a piece ending t[12] before the right edge, a
		// piece ending t[16] before it, and then a run of middle tiles.
		if (bar) {
			g.drawRegion(GameState.spriteSheet, decodedTable[4], decodedTable[11], decodedTable[12], decodedTable[13], decodedTable[4], posX, posY,
					decodedTable[4]);
			g.drawRegion(GameState.spriteSheet, decodedTable[4], decodedTable[14], decodedTable[12], decodedTable[13], decodedTable[4], posX +
					width - decodedTable[12], posY, decodedTable[4]);
			g.drawRegion(GameState.spriteSheet, decodedTable[4], decodedTable[15], decodedTable[12], decodedTable[13], decodedTable[4], posX +
					width - decodedTable[16], posY, decodedTable[4]);

			// The number of middle tiles is (width - t[16]) / t[12], truncated, so any leftover
			// narrower than one tile stays unfilled; each tile starts t[12] past posX plus i tile
			// widths.
			for (int i = decodedTable[4]; i < (width - decodedTable[16]) / decodedTable[12]; i++) {
				g.drawRegion(GameState.spriteSheet, decodedTable[4], decodedTable[15], decodedTable[12], decodedTable[13], decodedTable[4], 
						posX + decodedTable[12] + i * decodedTable[12], posY, decodedTable[4]);
			}

		} else {
			g.drawRegion(GameState.spriteSheet, decodedTable[4], decodedTable[4], decodedTable[12], decodedTable[13], decodedTable[4], posX, posY,
					decodedTable[4]);
			g.drawRegion(GameState.spriteSheet, decodedTable[4], decodedTable[17], decodedTable[12], decodedTable[13], decodedTable[4], posX +
					width - decodedTable[12], posY, decodedTable[4]);
			g.drawRegion(GameState.spriteSheet, decodedTable[4], decodedTable[13], decodedTable[12], decodedTable[13], decodedTable[4], posX +
					width - decodedTable[16], posY, decodedTable[4]);

			for (int i = decodedTable[4]; i < (width - decodedTable[16]) / decodedTable[12]; i++) {
				g.drawRegion(GameState.spriteSheet, decodedTable[4], decodedTable[13], decodedTable[12], decodedTable[13], decodedTable[4], 
						posX + decodedTable[12] + i * decodedTable[12], posY, decodedTable[4]);
			}
		}

		// The clip is inset from the bar and stays set after return, so later drawing on g is
		// clipped too until a caller resets it.
		g.setClip(posX + decodedTable[0], posY + decodedTable[1], width - decodedTable[3], height - decodedTable[3]);

		BitmapFont.fontShadow.drawString(g, title, offsetX, offsetY, decodedTable[4]);

	}

	/**
	 * Outlines a box with three nested rectangles in three colours, stepping inward from outside
	 * the box; unlike drawFrameBox it leaves the interior unfilled.
	 */
	public static void drawSelectBox(int posX, int posY, int width, int height, ScaledGraphics g) {

		g.setColor(decodedTable[4]);
		g.drawRect(posX - decodedTable[5], posY - decodedTable[5], width + decodedTable[0], height + decodedTable[0]);
		g.setColor(decodedTable[20]);
		g.drawRect(posX - decodedTable[1], posY - decodedTable[1], width + decodedTable[1], height + decodedTable[1]);
		g.setColor(decodedTable[21]);
		g.drawRect(posX, posY, width - decodedTable[1], height - decodedTable[1]);

		// With pointer keys, one corner image is drawn untransformed at the top-left and reused
		// through drawRegion with three transforms for the other corners; a second image sits
		// centred above the top edge.
		if (GameScreen.usePointerKeys) {
			g.drawImage(GameScreen.pointerImages[decodedTable[4]], posX - decodedTable[3], posY - decodedTable[0], decodedTable[18]);

			g.drawRegion(GameScreen.pointerImages[decodedTable[4]], decodedTable[4], decodedTable[4], GameScreen.bannerWidth, GameScreen.bannerHeight, decodedTable[5],
					posX + width + decodedTable[3], posY - decodedTable[0], LookupTables.offset);

			g.drawRegion(GameScreen.pointerImages[decodedTable[4]], decodedTable[4], decodedTable[4], GameScreen.bannerWidth, GameScreen.bannerHeight, decodedTable[1],
					posX - decodedTable[3], posY + height + decodedTable[0], LookupTables.margin);

			g.drawRegion(GameScreen.pointerImages[decodedTable[4]], decodedTable[4], decodedTable[4], GameScreen.bannerWidth, GameScreen.bannerHeight, decodedTable[0],
					posX + width + decodedTable[3], posY + height + decodedTable[0], LookupTables.padding);

			g.drawImage(GameScreen.pointerImages[decodedTable[1]], posX + width / decodedTable[5], posY - decodedTable[3], LookupTables.rowCount);
		}
	}

	/**
	 * Draws the same tiled bar as drawTitleBar, but leaves the clip unchanged and passes the
	 * height and offsetX arguments as the title position.
	 */
	public static void drawTitleBarShort(ScaledGraphics g, boolean bar, int posX, int posY, int width, int height, int offsetX, String title) {

		g.setColor(decodedTable[4]);

		if (bar) {
			g.drawRegion(GameState.spriteSheet, decodedTable[4], decodedTable[11], decodedTable[12], decodedTable[13], decodedTable[4], posX, posY, decodedTable[4]);
			g.drawRegion(GameState.spriteSheet, decodedTable[4], decodedTable[14], decodedTable[12], decodedTable[13], decodedTable[4], posX +
					width - decodedTable[12], posY, decodedTable[4]);
			g.drawRegion(GameState.spriteSheet, decodedTable[4], decodedTable[15], decodedTable[12], decodedTable[13], decodedTable[4], posX +
					width - decodedTable[16], posY, decodedTable[4]);

			for (int i = decodedTable[4]; i < (width - decodedTable[16]) / decodedTable[12]; i++) {
				g.drawRegion(GameState.spriteSheet, decodedTable[4], decodedTable[15], decodedTable[12], decodedTable[13], decodedTable[4], posX +
						decodedTable[12] + i * decodedTable[12], posY, decodedTable[4]);
			}

		} else { 
			g.drawRegion(GameState.spriteSheet, decodedTable[4], decodedTable[4], decodedTable[12], decodedTable[13], decodedTable[4], posX, posY, decodedTable[4]);
			g.drawRegion(GameState.spriteSheet, decodedTable[4], decodedTable[17], decodedTable[12], decodedTable[13], decodedTable[4], posX +
					width - decodedTable[12], posY, decodedTable[4]);
			g.drawRegion(GameState.spriteSheet, decodedTable[4], decodedTable[13], decodedTable[12], decodedTable[13], decodedTable[4], posX +
					width - decodedTable[16], posY, decodedTable[4]);

			for (int i = decodedTable[4]; i < (width - decodedTable[16]) / decodedTable[12]; i++) {
				g.drawRegion(GameState.spriteSheet, decodedTable[4], decodedTable[13], decodedTable[12], decodedTable[13], decodedTable[4], posX +
						decodedTable[12] + i * decodedTable[12], posY, decodedTable[4]);
			}
		}

		BitmapFont.fontShadow.drawString(g, title, height, offsetX, decodedTable[4]);
	}

	/**
	 * Draws a framed block of text lines, each centred on posX + width / t[5]; the first baseline
	 * is posY + t[18] minus one line height, and each later line moves down one line height.
	 */
	public final void drawList(ScaledGraphics g, int posX, int posY, int width, int height, String[] lines, Image image) {
		if (image == null) { 
			drawFrameBox(posX, posY, width, height, g);

			int localY = posY + decodedTable[18] - BitmapFont.fontShadow.getLineHeight();

			for (int i = decodedTable[4]; i < lines.length; i++) {
				BitmapFont.fontShadow.drawString(g, lines[i], posX + width / decodedTable[5], localY, decodedTable[5]);

				localY += BitmapFont.fontShadow.getLineHeight();
			}
		} else {

			// With an image, the frame grows upward by the image height, so the box bottom stays
			// put; the text lines are lifted by the same amount to stay inside it.
			drawFrameBox(posX, posY - image.getHeight(), width, height + image.getHeight(), g);

			g.drawImage(image, posX + width / decodedTable[5], posY + height / decodedTable[5] - decodedTable[3], decodedTable[19]);

			int localY = posY + decodedTable[18] - BitmapFont.fontShadow.getLineHeight();

			for (int i = decodedTable[4]; i < lines.length; i++) {
				BitmapFont.fontShadow.drawString(g, lines[i], posX + width / decodedTable[5], localY - image.getHeight(), 
						decodedTable[5]);
				localY += BitmapFont.fontShadow.getLineHeight();
			}
		}
	}

	/**
	 * Fills a 126-byte buffer whose last two bytes hold the checksum that decodeString checks; the
	 * decoded text becomes encodedTable.
	 */
	private static void 
	initEncodedTable() {
		byte[] bytes = new byte[126];
		bytes[0] = -92;
		bytes[1] = 52;
		bytes[2] = -128;
		bytes[3] = 40;
		bytes[4] = 67;
		bytes[5] = 93;
		bytes[6] = 35;
		bytes[7] = 110;
		bytes[8] = -18;
		bytes[9] = 68;
		bytes[10] = 16;
		bytes[11] = -88;
		bytes[12] = -32;
		bytes[13] = -34;
		bytes[14] = -80;
		bytes[15] = -30;
		bytes[16] = 116;
		bytes[17] = -28;
		bytes[18] = 112;
		bytes[19] = -1;
		bytes[20] = 115;
		bytes[21] = 13;
		bytes[22] = 115;
		bytes[23] = 31;
		bytes[24] = -66;
		bytes[25] = 116;
		bytes[26] = -64;
		bytes[27] = 126;
		bytes[28] = 16;
		bytes[29] = 14;
		bytes[30] = -128;
		bytes[31] = -76;
		bytes[32] = 4;
		bytes[33] = -108;
		bytes[34] = 32;
		bytes[35] = -24;
		bytes[36] = -93;
		bytes[37] = -3;
		bytes[38] = -125;
		bytes[39] = -108;
		bytes[40] = -114;
		bytes[41] = 106;
		bytes[42] = 56;
		bytes[43] = 71;
		bytes[44] = -56;
		bytes[45] = 124;
		bytes[46] = -56;
		bytes[47] = 94;
		bytes[48] = -44;
		bytes[49] = 68;
		bytes[50] = -63;
		bytes[51] = -97;
		bytes[52] = -45;
		bytes[53] = -83;
		bytes[54] = -12;
		bytes[55] = -3;
		bytes[56] = 94;
		bytes[57] = -44;
		bytes[58] = -123;
		bytes[59] = -43;
		bytes[60] = 112;
		bytes[61] = 110;
		bytes[62] = -2;
		bytes[63] = -111;
		bytes[64] = -28;
		bytes[65] = 116;
		bytes[66] = -64;
		bytes[67] = -109;
		bytes[68] = 3;
		bytes[69] = -99;
		bytes[70] = -29;
		bytes[71] = -25;
		bytes[72] = 46;
		bytes[73] = -124;
		bytes[74] = 80;
		bytes[75] = -37;
		bytes[76] = -96;
		bytes[77] = -98;
		bytes[78] = -16;
		bytes[79] = 18;
		bytes[80] = -76;
		bytes[81] = 36;
		bytes[82] = -80;
		bytes[83] = 30;
		bytes[84] = 51;
		bytes[85] = -120;
		bytes[86] = -113;
		bytes[87] = -128;
		bytes[88] = 106;
		bytes[89] = -7;
		bytes[90] = -100;
		bytes[91] = -75;
		bytes[92] = 105;
		bytes[93] = 119;
		bytes[94] = -105;
		bytes[95] = -18;
		bytes[96] = -8;
		bytes[97] = -10;
		bytes[98] = 96;
		bytes[99] = 15;
		bytes[100] = -91;
		bytes[101] = -81;
		bytes[102] = 17;
		bytes[103] = 13;
		bytes[104] = -50;
		bytes[105] = -96;
		bytes[106] = -20;
		bytes[107] = 69;
		bytes[109] = -67;
		bytes[110] = 40;
		bytes[111] = 73;
		bytes[112] = 20;
		bytes[113] = -124;
		bytes[114] = 31;
		bytes[115] = -100;
		bytes[116] = 86;
		bytes[117] = 44;
		bytes[118] = 94;
		bytes[119] = -4;
		bytes[120] = -98;
		bytes[121] = 20;
		bytes[122] = -96;
		bytes[123] = 13;
		bytes[124] = -121;
		bytes[125] = 121;
		encodedTable = decodeString(bytes);
	}

	/**
	 * Soft-key mode only: paints a strip frameMarkerSize + t[1] tall at the screen bottom, then a
	 * t[1]-tall line in a second colour inside it.
	 */
	public static void drawDivider(ScaledGraphics g) {

		if (!GameScreen.usePointerKeys) {
			g.setColor(decodedTable[4]);
			g.fillRect(decodedTable[4], GameScreen.screenHeight - frameMarkerSize, GameScreen.screenWidth, frameMarkerSize + decodedTable[1]);
			g.setColor(decodedTable[10]);
			g.fillRect(decodedTable[4], GameScreen.screenHeight - (frameMarkerSize - decodedTable[1]), GameScreen.screenWidth, decodedTable[1]);
		}
	}

	/**
	 * Packs each run of four chars into one int, first char in the top byte. For example, chars
	 * with codes 0, 0, 1, 2 give 258. A string of 10 chars yields 2 ints, because the 2 trailing
	 * chars are dropped by the integer division.
	 */
	private static void decodeIntTable() {
		String str = encodedTable;

		int length = str.length() / 4;
		decodedTable = new int[length];
		for (int i = 0; i < length; i++)
			decodedTable[i] = str.charAt(i*4)<<24 | str.charAt(i*4+1)<<16 | str.charAt(i*4+2)<<8 | str.charAt(i*4+3);
	}

	/**
	 * Fills the box with frameClose, then draws the same three outlines and pointer corner images
	 * as drawSelectBox; the fill comes first so the outlines land on top of it.
	 */
	public static void drawFrameBox(int posX, int posY, int width, int height, ScaledGraphics g) {

		g.setColor(frameClose);
		g.fillRect(posX, posY, width, height);
		g.setColor(decodedTable[4]);
		g.drawRect(posX - decodedTable[5], posY - decodedTable[5], width + decodedTable[0], height + decodedTable[0]);
		g.setColor(decodedTable[20]);
		g.drawRect(posX - decodedTable[1], posY - decodedTable[1], width + decodedTable[1], height + decodedTable[1]);
		g.setColor(decodedTable[21]);
		g.drawRect(posX, posY, width - decodedTable[1], height - decodedTable[1]);

		if (GameScreen.usePointerKeys) {
			g.drawImage(GameScreen.pointerImages[decodedTable[4]], posX - decodedTable[3], posY - decodedTable[0], decodedTable[18]);

			g.drawRegion(GameScreen.pointerImages[decodedTable[4]], decodedTable[4], decodedTable[4], GameScreen.bannerWidth, GameScreen.bannerHeight, decodedTable[5],
					posX + width + decodedTable[3], posY - decodedTable[0], LookupTables.offset);

			g.drawRegion(GameScreen.pointerImages[decodedTable[4]], decodedTable[4], decodedTable[4], GameScreen.bannerWidth, GameScreen.bannerHeight, decodedTable[1],
					posX - decodedTable[3], posY + height + decodedTable[0], LookupTables.margin);

			g.drawRegion(GameScreen.pointerImages[decodedTable[4]], decodedTable[4], decodedTable[4], GameScreen.bannerWidth, GameScreen.bannerHeight, decodedTable[0],
					posX + width + decodedTable[3], posY + height + decodedTable[0], LookupTables.padding);

			g.drawImage(GameScreen.pointerImages[decodedTable[1]], posX + width / decodedTable[5], posY - decodedTable[3], LookupTables.rowCount);
		}
	}

	/**
	 * Fills the rectangle with frameClose and draws no border.
	 */
	public static void drawCloseFrame(int posX, int posY, int width, int height, ScaledGraphics g) {
		g.setColor(frameClose);
		g.fillRect(posX, posY, width, height);
	}

	/**
	 * Paints the left, centre and right soft-key labels along the bar at the screen bottom;
	 * pointer mode uses the huge font, a different text offset and press markers.
	 */
	public static void drawItemSlots(ScaledGraphics g, MenuItem2 leftItem, MenuItem2 centerItem, MenuItem2 rightItem) {
		BitmapFont font = (GameScreen.usePointerKeys) ? BitmapFont.fontHuge : BitmapFont.fontShadow;
		int textOffsetY = (GameScreen.usePointerKeys) ? decodedTable[0] : decodedTable[1];

		if (GameScreen.usePointerKeys) {
			if (leftItem != null) {
				// Items whose text measures zero width are skipped entirely in pointer mode.
				if (font.measureWidth(leftItem.text) > 0) {
					// An item with both positions above zero paints itself; otherwise it gets the
					// default slot layout.
					if ((leftItem.posX > 0) && (leftItem.posY > 0)) {
						leftItem.paint(g);
					} else {
						// The slot's marker shows markerOn while HudScreen.pressedSoftKey equals
						// that slot's index (0 left, t[1] centre, t[5] right) and markerOff
						// otherwise.
						if (HudScreen.pressedSoftKey == 0) {
							g.drawImage(GameState.markerOn, decodedTable[1], GameScreen.screenHeight - HudScreen.softKeyBarHeight + decodedTable[1],
									decodedTable[4]);
						} else {
							g.drawImage(GameState.markerOff, decodedTable[1], GameScreen.screenHeight - HudScreen.softKeyBarHeight + decodedTable[1],
									decodedTable[4]);
						}

						font.drawString(g, leftItem.text, decodedTable[8], GameScreen.screenHeight - HudScreen.softKeyBarHeight + decodedTable[3] + textOffsetY,
								decodedTable[5]);
					}
				}
			}

			if (centerItem != null) {
				if (font.measureWidth(centerItem.text) > 0) {
					if ((centerItem.posX > 0) && (centerItem.posY > 0)) {
						centerItem.paint(g);
					} else {
						if (HudScreen.pressedSoftKey == decodedTable[1]) {
							g.drawImage(GameState.markerOn, GameScreen.halfWidth - decodedTable[8], GameScreen.screenHeight - HudScreen.softKeyBarHeight +
									decodedTable[1], decodedTable[4]);
						} else {
							g.drawImage(GameState.markerOff, GameScreen.halfWidth - decodedTable[8], GameScreen.screenHeight - HudScreen.softKeyBarHeight +
									decodedTable[1], decodedTable[4]);
						}

						font.drawString(g, centerItem.text, GameScreen.halfWidth, GameScreen.screenHeight - HudScreen.softKeyBarHeight + decodedTable[3] +
								textOffsetY, decodedTable[5]);
					}
				}
			}

			if (rightItem != null) {
				if (font.measureWidth(rightItem.text) > 0) {
					if ((rightItem.posX > 0) && (rightItem.posY > 0)) {

						rightItem.paint(g);
					} else {

						if (HudScreen.pressedSoftKey == decodedTable[5]) {
							g.drawImage(GameState.markerOn, GameScreen.screenWidth - decodedTable[9], GameScreen.screenHeight - HudScreen.softKeyBarHeight +
									decodedTable[1], decodedTable[4]);
						} else {
							g.drawImage(GameState.markerOff, GameScreen.screenWidth - decodedTable[9], GameScreen.screenHeight - HudScreen.softKeyBarHeight +
									decodedTable[1], decodedTable[4]);
						}

						font.drawString(g, rightItem.text, GameScreen.screenWidth - decodedTable[8], GameScreen.screenHeight - HudScreen.softKeyBarHeight +
								decodedTable[3] + textOffsetY, decodedTable[5]);
					}
				}
			}

		} else { 
			// Without pointer keys, left and centre only need to be non-null; there is no width
			// test or marker.
			if (leftItem != null) font.drawString(g, leftItem.text, decodedTable[2], 
					GameScreen.screenHeight - HudScreen.softKeyBarHeight + decodedTable[3] + textOffsetY, decodedTable[4]);
			if (centerItem != null) font.drawString(g, centerItem.text, GameScreen.halfWidth, 
					GameScreen.screenHeight - HudScreen.softKeyBarHeight + decodedTable[3] + textOffsetY, decodedTable[5]);

			if (rightItem != null) {
				// A right item with an image shows that image in place of its text.
				if (rightItem.image != null) g.drawImage(rightItem.image, GameScreen.screenWidth - decodedTable[2], GameScreen.screenHeight - decodedTable[6], 
						decodedTable[7]);
				else font.drawString(g, rightItem.text, GameScreen.screenWidth - decodedTable[2], 
						GameScreen.screenHeight - HudScreen.softKeyBarHeight + decodedTable[3] + textOffsetY, decodedTable[1]);
			}
		}
	}

	static {

		// initEncodedTable must run before decodeIntTable, which reads encodedTable, and the frame
		// fields can only be read after the table exists.
		initEncodedTable();
		decodeIntTable();

		frameClose = decodedTable[22];
		frameBack = decodedTable[23];
		frameArrowUp = decodedTable[24];
		frameCheck = decodedTable[25];
		frameArrowDown = decodedTable[26];
		frameMarkerSize = decodedTable[27];


	}

	/**
	 * Reverses the byte encoding: every byte but the last two is XORed with (i * 13) & 0xFF, XORed
	 * with one key entry and reduced by another; the result is accepted only if its checksum
	 * matches the trailing two bytes.
	 */
	private static String decodeString(final byte[] bytes) {
		final int len = bytes.length - 2;
		final byte[] dec = new byte[len];

		final byte[] key = {};

		for (int i = 0; i < len; i++) {
			int b = bytes[i] & 0xFF;
			b ^= (i * 13) & 0xFF;
			b ^= key[(i * 7 + 3) & 15] & 0xFF;
			b -= key[i & 15] & 0xFF;
			dec[i] = (byte) (b & 0xFF);
		}
		// The checksum is a base-31 rolling hash kept to 16 bits; for decoded bytes 1 and 2 it is
		// (0 * 31 + 1) * 31 + 2 = 33.
		int cs = 0;
		for (int i = 0; i < len; i++) {
			cs = (cs * 31 + (dec[i] & 0xFF)) & 0xFFFF;
		}
		// The stored checksum is the last two input bytes read big-endian.
		int cs2 = ((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF);
		// On a checksum mismatch or a decoding failure the method returns an empty string, which
		// leaves decodeIntTable with a zero-length table.
		if (cs != cs2) return "";
		try {
			return new String(dec, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
