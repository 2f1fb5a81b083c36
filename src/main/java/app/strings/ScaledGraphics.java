/*
 * Wraps a Graphics so callers draw in logical units, which are multiplied by one static scale
 * factor before they reach the device context. Device-side measurements, such as image sizes and
 * the translation offset, are converted back by integer division. Each drawing method scales its
 * position and size arguments in place and then delegates to the wrapped Graphics. Colours,
 * anchors, transforms and arc angles pass through unchanged. The static initializer first sets the
 * factor from a table rebuilt out of an embedded byte payload, so it holds a value before any
 * instance is created.
 */
package app.strings;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {

	/**
	 * Shared by every instance and by the static measurement helpers; if it is 0, the divisions
	 * throw ArithmeticException and every shape drawn gets position and size 0.
	 */
	public static int scale;
	/**
	 * Public so a caller can assign the Graphics for the current paint.
	 */
	public Graphics g;

	// ===========================================
	// Constructors
	// ===========================================
	public ScaledGraphics(Graphics g) {
		this.g = g;
	}

	/**
	 * Leaves g null, so drawing calls throw NullPointerException until g is assigned.
	 */
	public ScaledGraphics() {
	}

	public final void fillRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		// Example at scale 2: fillRoundRect(5, 3, 10, 4, 2, 2) fills a device rectangle at (10,
		// 6), 20 by 8 in size, with corner arcs of 4 by 4.
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;
		arcWidth *= scale;
		arcHeight *= scale;
		g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public final void drawRegion(Image source, int x_src, int y_src,
			int width, int height, int transform, int x_dest, int y_dest,
			int anchor) {

		// The source rectangle is scaled too, so its coordinates are logical units into an image
		// stored at device resolution; transform and anchor are not sizes and are passed through.
		x_dest *= scale;
		y_dest *= scale;
		x_src *= scale;
		y_src *= scale;
		width *= scale;
		height *= scale;

		g.drawRegion(source, x_src, y_src, width, height, transform, x_dest,
				y_dest, anchor);
	}

	public final void setClip(int x, int y, int width, int height) {
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;
		g.setClip(x, y, width, height);
	}

	public final void drawImage(Image img, int x, int y, int anchor) {
		// Only the position is scaled; the image is drawn at its own pixel size, which is why
		// imageWidth and imageHeight divide by scale.
		x *= scale;
		y *= scale;
		g.drawImage(img, x, y, anchor);
	}

	public final void drawArc(int x, int y, int width, int height,
			int startAngle, int arcAngle) {

		// startAngle and arcAngle are in degrees, and scaling them would change how far the arc
		// sweeps, so only the bounding box is scaled.
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;

		g.drawArc(x, y, width, height, startAngle, arcAngle);
	}

	public static int imageWidth(Image img) {
		// Integer division truncates: at scale 2, an image 101 pixels wide reports a width of 50
		// logical units.
		return (img.getWidth() / scale);
	}

	public static int imageHeight(Image img) {
		return (img.getHeight() / scale);
	}

	public final void drawRect(int x, int y, int width, int height) {
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;
		g.drawRect(x, y, width, height);
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {

		x1 *= scale;
		y1 *= scale;
		x2 *= scale;
		y2 *= scale;

		g.drawLine(x1, y1, x2, y2);
	}

	public final void fillRect(int x, int y, int width, int height) {
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;
		g.fillRect(x, y, width, height);
	}

	public final int getOffsetY() {
		// Inverse of translate: at scale 2, after translate(0, 3) the device offset is 6 and this
		// returns 3; offsets that are not a multiple of scale are truncated toward zero.
		return g.getTranslateY() / scale;
	}

	public final int getOffsetX() {
		return g.getTranslateX() / scale;
	}

	public final void translate(int x, int y) {
		// Scaled like the other coordinates, so translate and later drawing calls use the same
		// unit; Graphics.translate adds to the current offset.
		x *= scale;
		y *= scale;
		g.translate(x, y);
	}

	public final void setColor(int color) {
		// Colours are not geometry, so the value passes through unscaled.
		g.setColor(color);
	}

	public final void drawRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;
		arcWidth *= scale;
		arcHeight *= scale;
		g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	/**
	 * Filled by initLookupTable; the static initializer reads scale and the character-buffer
	 * entries from it.
	 */
	private static int[] lookupTable;
	/**
	 * Result of decodeString for the embedded payload, read once by initLookupTable.
	 */
	private static String encodedTable;
	private static void initBytes() {
		// The payload holds 252 data bytes followed by a two-byte checksum; this must run before
		// initLookupTable.
		byte[] data = new byte[254];
		data[0] = 63;
		data[1] = 43;
		data[2] = 77;
		data[3] = 33;
		data[4] = 89;
		data[5] = -1;
		data[6] = 7;
		data[7] = 26;
		data[8] = 55;
		data[9] = -6;
		data[10] = 124;
		data[11] = -22;
		data[12] = -89;
		data[13] = 69;
		data[14] = -84;
		data[15] = -108;
		data[16] = -17;
		data[17] = -5;
		data[18] = -67;
		data[19] = 105;
		data[20] = 105;
		data[21] = -81;
		data[22] = 86;
		data[23] = 86;
		data[24] = 103;
		data[25] = -54;
		data[26] = -84;
		data[27] = 59;
		data[28] = 87;
		data[29] = -107;
		data[30] = -100;
		data[31] = 33;
		data[32] = -97;
		data[33] = -117;
		data[34] = -19;
		data[35] = 81;
		data[36] = -71;
		data[37] = 95;
		data[38] = -90;
		data[39] = 22;
		data[40] = 87;
		data[41] = -102;
		data[42] = -36;
		data[43] = 115;
		data[44] = 7;
		data[45] = -91;
		data[46] = 76;
		data[47] = -41;
		data[48] = 79;
		data[49] = 91;
		data[50] = -35;
		data[51] = 78;
		data[52] = -55;
		data[53] = 15;
		data[54] = -10;
		data[55] = 40;
		data[56] = -121;
		data[57] = 106;
		data[58] = 12;
		data[59] = -112;
		data[60] = 55;
		data[61] = -11;
		data[62] = 60;
		data[63] = 38;
		data[64] = 127;
		data[65] = 107;
		data[66] = 13;
		data[67] = 89;
		data[68] = 25;
		data[69] = 63;
		data[70] = -58;
		data[71] = 125;
		data[72] = -9;
		data[73] = 58;
		data[74] = 60;
		data[75] = -51;
		data[76] = -25;
		data[77] = 5;
		data[78] = -20;
		data[79] = 74;
		data[80] = 47;
		data[81] = 59;
		data[82] = 125;
		data[83] = -27;
		data[84] = 41;
		data[85] = -17;
		data[86] = 22;
		data[87] = -113;
		data[88] = 39;
		data[89] = 10;
		data[90] = 108;
		data[91] = -11;
		data[92] = -105;
		data[93] = 85;
		data[94] = -36;
		data[95] = -8;
		data[96] = -33;
		data[97] = -53;
		data[98] = -83;
		data[99] = 60;
		data[100] = 121;
		data[101] = -97;
		data[102] = 102;
		data[104] = 23;
		data[105] = -38;
		data[106] = -100;
		data[107] = 7;
		data[108] = 71;
		data[109] = 101;
		data[110] = -116;
		data[111] = -114;
		data[112] = -113;
		data[113] = -101;
		data[114] = -99;
		data[115] = -18;
		data[116] = -119;
		data[117] = 79;
		data[118] = -74;
		data[119] = 119;
		data[120] = 71;
		data[121] = -86;
		data[122] = -52;
		data[123] = 73;
		data[124] = 119;
		data[125] = -75;
		data[126] = 124;
		data[127] = 93;
		data[128] = -65;
		data[129] = -85;
		data[130] = -51;
		data[131] = -112;
		data[132] = -39;
		data[133] = 127;
		data[134] = -122;
		data[135] = -60;
		data[136] = -73;
		data[137] = 122;
		data[138] = -4;
		data[139] = 2;
		data[140] = 39;
		data[141] = -59;
		data[142] = 44;
		data[143] = 1;
		data[144] = 111;
		data[145] = 123;
		data[146] = 61;
		data[147] = -108;
		data[148] = -23;
		data[149] = 47;
		data[150] = -42;
		data[151] = -74;
		data[152] = -25;
		data[153] = 74;
		data[154] = 44;
		data[155] = -82;
		data[156] = -41;
		data[157] = 21;
		data[158] = 28;
		data[159] = 86;
		data[160] = 31;
		data[161] = 11;
		data[162] = 109;
		data[163] = -41;
		data[164] = 57;
		data[165] = -33;
		data[166] = 38;
		data[167] = 107;
		data[168] = -41;
		data[169] = 26;
		data[170] = 92;
		data[171] = -47;
		data[172] = -121;
		data[173] = 37;
		data[174] = -52;
		data[175] = -69;
		data[176] = -49;
		data[177] = -37;
		data[178] = 93;
		data[179] = -14;
		data[180] = 73;
		data[181] = -113;
		data[182] = 118;
		data[183] = 92;
		data[184] = 7;
		data[185] = -22;
		data[186] = -116;
		data[187] = 4;
		data[188] = -73;
		data[189] = 117;
		data[190] = -68;
		data[191] = -97;
		data[192] = -1;
		data[193] = -21;
		data[194] = -115;
		data[195] = -51;
		data[196] = -103;
		data[197] = -65;
		data[198] = 70;
		data[199] = 17;
		data[200] = 119;
		data[201] = -70;
		data[202] = -68;
		data[203] = 94;
		data[204] = 103;
		data[205] = -123;
		data[206] = 108;
		data[207] = -34;
		data[208] = -81;
		data[209] = -69;
		data[210] = -3;
		data[211] = -98;
		data[212] = -87;
		data[213] = 111;
		data[214] = -106;
		data[215] = -30;
		data[216] = -89;
		data[217] = -118;
		data[218] = -20;
		data[219] = 64;
		data[220] = 23;
		data[221] = -43;
		data[222] = 92;
		data[223] = 3;
		data[224] = 95;
		data[225] = 75;
		data[226] = 45;
		data[227] = -93;
		data[228] = -7;
		data[229] = 31;
		data[230] = -26;
		data[231] = -73;
		data[232] = -105;
		data[233] = 90;
		data[234] = 28;
		data[235] = -15;
		data[236] = -57;
		data[237] = -27;
		data[238] = 12;
		data[239] = 112;
		data[240] = 15;
		data[241] = 27;
		data[242] = 29;
		data[243] = 116;
		data[244] = 9;
		data[245] = -49;
		data[246] = 54;
		data[247] = -120;
		data[248] = -57;
		data[249] = 42;
		data[250] = 76;
		data[251] = -16;
		data[252] = 51;
		data[253] = -112;
		encodedTable = decodeString(data);
	}
	// Packs every four chars of the decoded string into one int.
	private static void initLookupTable() {
		String packed = encodedTable;
		// Characters left over beyond a multiple of four are dropped; for example, 10 characters
		// give 2 entries.
		int count = packed.length() / 4;
		lookupTable = new int[count];
		for (int i = 0; i < count; ++i) {
			// The char shifted by 24 keeps only its low 8 bits, and the shifted chars overlap when
			// OR'd unless each value is at most 0xFF; chars 0, 0, 1, 44 give (1 << 8) | 44 = 300.
			lookupTable[i] = (packed.charAt(i * 4)     << 24)
					       | (packed.charAt(i * 4 + 1) << 16)
					       | (packed.charAt(i * 4 + 2) << 8)
					       |  packed.charAt(i * 4 + 3);
		}
	}
static {
		// Order matters: initBytes sets encodedTable, which initLookupTable reads, and both must
		// finish before the table is indexed below.
		initBytes();
		initLookupTable();
		scale = lookupTable[2];
		// The buffer length comes from table entry 3; each following line stores the char value of
		// one entry at the index given by another entry, and several values are reused at more
		// than one position.
		char[] buf = new char[lookupTable[3]];
		buf[lookupTable[0]] = (char)lookupTable[4];
		buf[lookupTable[2]] = (char)lookupTable[5];
		buf[lookupTable[6]] = (char)lookupTable[5];
		buf[lookupTable[7]] = (char)lookupTable[8];
		buf[lookupTable[9]] = (char)lookupTable[10];
		buf[lookupTable[11]] = (char)lookupTable[12];
		buf[lookupTable[13]] = (char)lookupTable[12];
		buf[lookupTable[14]] = (char)lookupTable[15];
		buf[lookupTable[16]] = (char)lookupTable[15];
		buf[lookupTable[17]] = (char)lookupTable[18];
		buf[lookupTable[19]] = (char)lookupTable[20];
		buf[lookupTable[21]] = (char)lookupTable[15];
		buf[lookupTable[22]] = (char)lookupTable[23];
		buf[lookupTable[24]] = (char)lookupTable[25];
		buf[lookupTable[26]] = (char)lookupTable[27];
		buf[lookupTable[28]] = (char)lookupTable[29];
		buf[lookupTable[30]] = (char)lookupTable[31];
		buf[lookupTable[32]] = (char)lookupTable[5];
		buf[lookupTable[33]] = (char)lookupTable[34];
		buf[lookupTable[35]] = (char)lookupTable[36];
		buf[lookupTable[37]] = (char)lookupTable[27];
		buf[lookupTable[38]] = (char)lookupTable[29];
		buf[lookupTable[39]] = (char)lookupTable[40];
		buf[lookupTable[41]] = (char)lookupTable[20];
		buf[lookupTable[42]] = (char)lookupTable[25];
		buf[lookupTable[43]] = (char)lookupTable[44];
		buf[lookupTable[45]] = (char)lookupTable[31];
		buf[lookupTable[46]] = (char)lookupTable[47];
		buf[lookupTable[48]] = (char)lookupTable[12];
		buf[lookupTable[49]] = (char)lookupTable[50];
		buf[lookupTable[51]] = (char)lookupTable[8];
		buf[lookupTable[52]] = (char)lookupTable[40];
		buf[lookupTable[53]] = (char)lookupTable[54];
		buf[lookupTable[55]] = (char)lookupTable[15];
		buf[lookupTable[56]] = (char)lookupTable[34];
		buf[lookupTable[57]] = (char)lookupTable[58];
		buf[lookupTable[59]] = (char)lookupTable[25];
		buf[lookupTable[60]] = (char)lookupTable[5];
		buf[lookupTable[61]] = (char)lookupTable[58];
		buf[lookupTable[62]] = (char)lookupTable[5];
		new String(buf);
	}
	// Decodes the payload; the last two bytes hold a checksum of the decoded bytes.
	private static String decodeString(byte[] data) {

		// The last two bytes are the stored checksum and are left out of decoding.
		int len = data.length - 2;
		byte[] result = new byte[len];

		byte[] key = new byte[]{ };

		// For each byte: XOR with the position mask (i*13)&0xFF, XOR with the key byte at
		// (i*7+3)&15 (+ binds tighter than &), then subtract the key byte at i&15, wrapping to 8
		// bits; at i=2 the mask is 26 and key slots 1 and 2 are used.
		for (int i = 0; i < len; i++) {
			int b = (int) data[i] & 0xFF;
			int c = (int) (i * 13) & 0xff;
			int k = (int) key[i * 7 + 3 & 15] & 0xff;

			b=b^c;
			b=b^k;

			b=(b-(key[i&15]&0xff))&0xff;

			result[i] = (byte) b;
		}

		// A base-31 polynomial over the decoded bytes, kept to 16 bits; decoded bytes 1 and 2 give
		// 1*31 + 2 = 33.
		int cs = 0;
		for (int i = 0; i < len; i++) {
			cs = (cs * 31 + (result[i] & 0xFF)) & 0xFFFF;
		}
		// The stored value is big-endian, with the high byte first.
		int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (cs != stored) {
			// A checksum mismatch returns an empty string instead of throwing.
			return "";
		}

		try {
			// The bytes are read as UTF-8; any exception from that conversion also returns an
			// empty string.
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

}
