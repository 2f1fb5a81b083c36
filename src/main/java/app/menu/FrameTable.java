/*
 * Holds the frameIndices array that ActorMover.render reads by index to choose sprites. Its length
 * comes from a constant decoded when the class loads, the same way ActorMover builds its
 * constants.
 */
package app.menu;

public final class FrameTable {
	private static int[] constants;
	private static String tableData;
	private static int dummyState;
	/**
	 * This initializer runs per instance, after the static block has filled constants.
	 */
	public int[] frameIndices = new int[constants[0]];

	static {
		// The order is required: initConstants reads the tableData string that initTableData sets.
		initTableData();
		initConstants();
	}

	private static void initTableData() {
		if (dummyState != dummyState) {
			int unused = dummyState;
		}
		var data = new byte[] {
				93, 75, 57, -105, 0, 3
		};
		tableData = decodeString(data);
	}

	// packs each group of four chars into one int
	private static void initConstants() {
		if (dummyState != dummyState) {
			int unused = dummyState;
		}
		String input = tableData;
		// Four chars make one constant, so a string shorter than four chars gives no constants.
		int constCount = input.length() / 4;
		constants = new int[constCount];
		for (int i = 0; i < constCount; i++) {
			// Each char is shifted into one byte of the int, high byte first.
			constants[i] = (input.charAt(i * 4) << 24) |
					(input.charAt(i * 4 + 1) << 16) |
					(input.charAt(i * 4 + 2) << 8) |
					input.charAt(i * 4 + 3);
		}
	}

	// decodes the byte array; the last two bytes hold a checksum of the result
	private static String decodeString(byte[] encoded) {
		if (dummyState != dummyState) {
			int unused = dummyState;
		}
		final int dataLen = encoded.length - 2;
		final byte[] data = new byte[dataLen];
		final byte[] seed = new byte[] {};
		for (int j = 0; j < dataLen; ++j) {
			data[j] = (byte) (((encoded[j] & 255) ^ (j * 13 & 255) ^ (seed[j * 7 + 3 & 15] & 255))
					- (seed[j & 15] & 255) & 255);
		}
		int sum = 0;
		for (int j = 0; j < dataLen; ++j) {
			int b = data[j] & 255;
			sum = (sum * 31 + b) & 65535;
		}
		// The checksum is read big-endian from the last two bytes and compared with the 16-bit
		// rolling hash above it. A mismatch returns an empty string.
		int stored = ((encoded[dataLen] & 255) << 8) | (encoded[dataLen + 1] & 255);
		if (sum != stored) {
			return "";
		}
		try {
			return new String(data, 0, dataLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

}
