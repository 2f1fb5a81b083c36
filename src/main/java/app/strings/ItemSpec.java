/*
 * Holds one item's data as public mutable fields. The constructor copies its arguments and maps
 * kindIndex to a kind value taken from numTable. Both static tables are built once at class load,
 * strings first, then numbers. slot is not set by the constructor.
 */
package app.strings;

public final class ItemSpec {
	public int code;
	public int rank;
	public int level;
	public String label;
	public int kind;
	public boolean enabled;
	public int slot;

	private static String tableSource;
	private static int[] numTable;
	private static int opaqueFlag;
	static {
		initStrings();
		// initNumbers reads tableSource, so it depends on initStrings having run first.
		initNumbers();
	}


	public ItemSpec(final int kindIndex, int rank, int level, String label, int code, boolean enabled) {
		// Only kindIndex values 0 to 6 set kind, each from the numTable entry of the same index;
		// any other value leaves kind at 0. Any of these cases needs numTable to hold at least
		// that many entries, or the access throws.
		switch (kindIndex) {
			case 0:
				this.kind = numTable[0];
				break;
			case 1:
				this.kind = numTable[1];
				break;
			case 2:
				this.kind = numTable[2];
				break;
			case 3:
				this.kind = numTable[3];
				break;
			case 4:
				this.kind = numTable[4];
				break;
			case 5:
				this.kind = numTable[5];
				break;
			case 6:
				this.kind = numTable[6];
				break;
		}
		this.rank = rank;
		this.level = level;
		this.label = label;
		this.code = code;
		this.enabled = enabled;
	}

	private static void initStrings() {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		tableSource = decodeString(new byte[] {
				
				
		});
	}

	private static void initNumbers() {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		final String text = tableSource;
		// The table length is the string length divided by 4, rounded down; an empty string gives
		// an empty table.
		numTable = new int[text.length() / 4];
		for (int i = 0; i < numTable.length; i++) {
			// Four consecutive chars form one int, with the first char in the top byte.
			numTable[i] =
					text.charAt(i * 4) << 24 |
					text.charAt(i * 4 + 1) << 16 |
					text.charAt(i * 4 + 2) << 8 |
					text.charAt(i * 4 + 3);
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
	private static String decodeString(final byte[] encoded) {
		final int logicLen;
		final String result;
		byte[] mask;
		byte[] data;
		int checksum;
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		// Input shorter than two bytes makes logicLen negative, and the array allocation then
		// throws.
		logicLen = encoded.length - 2;
		data = new byte[logicLen];
		mask =  new byte[] {

		};
		for (int i = 0; i < logicLen; i++) {
			// The position-dependent XOR with i*13 means identical input bytes at different
			// positions decode differently. The mask subtraction is wrapped back to 0..255 by &
			// 0xff.
			data[i] = (byte) (((encoded[i] & 0xff ^
					i * 0x0d & 0xff ^
					mask[(i * 7 + 3) & 0x0f] & 0xff) -
					(mask[i & 0x0f] & 0xff)) & 0xff);
		}
		checksum = 0;
		for (int i = 0; i < logicLen; i++) {
			// The checksum is a rolling hash times 31, kept to 16 bits. It is compared against the
			// last two bytes read big-endian, and "" is returned if they differ.
			checksum = (checksum * 31 + (data[i] & 0xff)) & 0xffff;
		}
		if (checksum != ((encoded[logicLen] & 0xff) << 8 | (encoded[logicLen + 1] & 0xff))) {
			return "";
		}
		try {
			result = new String(data, 0, logicLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
		return result;
	}
}
