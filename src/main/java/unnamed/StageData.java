/*
 * Holds the data of one stage: raw and palette bytes, images, frame regions, positioned entries,
 * and row and tile byte grids. The static initializer decodes a fixed byte array into a string,
 * checking a trailing two-byte checksum, and packs that string four characters per int into a
 * class-wide table. The constructor takes the default depth and the row count from the first two
 * table entries, so decoding and packing must finish before any instance is created. Most other
 * fields start at zero or null and are set by code elsewhere.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class StageData {
	public String title;
	public byte kind;
	public byte[] data;
	public int count;
	public byte depth;
	public byte[] palette;
	public byte[] bytes;
	public Image[] images;
	public AnimFrame[] regions;
	public Position3[] entries;
	public byte[][] rows;
	public short stride;
	public byte mode;
	public byte layer;
	public byte[][] tiles;
	private static String initString;
	private static int[] numericTable;
	private static int opaqueGuard;

	private static void initStatics() {
		if (opaqueGuard != opaqueGuard) {
			opaqueGuard = opaqueGuard;
		}

		// Ten bytes: the last two are the checksum, which leaves eight to decode; eight one-byte
		// characters pack into two ints, the number of entries the constructor reads.
		initString = decryptString(new byte[] { (byte) 0x7B, (byte) 0xD1,
				(byte) 0xD3, (byte) 0xB0, (byte) 0x40, (byte) 0x5B, (byte) 0xC7,
				(byte) 0x14, (byte) 0x00, (byte) 0x04 });
	}

	// returns an empty string when the trailing checksum does not match
	private static String decryptString(final byte[] data) {
		if (opaqueGuard != opaqueGuard) {
			opaqueGuard = opaqueGuard;
		}

		final int len = data.length - 2;
		final byte[] decoded = new byte[len];
		final byte[] key = new byte[] {};

		for (int index = 0; index < len; ++index) {
			decoded[index] = (byte) ((data[index] & 0xFF ^ index * 13 & 0xFF ^ key[index * 7 + 3 & 0xF] & 0xFF) - (key[index & 0xF] & 0xFF)
					& 0xFF);
		}

		int hash = 0;
		for (int j = 0; j < len; ++j) {
			hash = hash * 31 + (decoded[j] & 0xFF) & 0xFFFF;
		}

		// The checksum is stored with its high byte first.
		if (hash != ((data[len] & 0xFF) << 8 | (data[len + 1] & 0xFF))) {
			return "";
		}

		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// every four characters of the decoded string form one int
	private static void initNumericTable() {
		if (opaqueGuard != opaqueGuard) {
			opaqueGuard = opaqueGuard;
		}

		final String s = initString;
		final int i = s.length() / 4;
		numericTable = new int[i];
		for (int i2 = 0; i2 < i; ++i2) {
			numericTable[i2] = s.charAt(i2 * 4) << 24 | s.charAt(i2 * 4 + 1) << 16 | s.charAt(i2 * 4 + 2) << 8
					| s.charAt(i2 * 4 + 3);
		}
	}

	static {
		initStatics();
		initNumericTable();
	}

	public StageData() {
		// The cast keeps only the low eight bits of the table value.
		this.depth = (byte) StageData.numericTable[0];
		// Only the outer array is allocated here; every row stays null until it is assigned, and
		// the bytes array gets the same length filled with zeros.
		this.rows = new byte[StageData.numericTable[1]][];
		this.bytes = new byte[StageData.numericTable[1]];
	}
}
