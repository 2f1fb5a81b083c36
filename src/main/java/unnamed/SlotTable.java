/*
 * Holds a Slot array whose length is chosen by a kind code compared against values from a decoded
 * int table. The static initializer decodes a byte array into decodedString and packs it into
 * decodedTable before any constructor runs.
 */
package unnamed;

public final class SlotTable {

	private static int[] decodedTable;
	private static String decodedString;

	public Slot[] slots;

	/**
	 * The four checks are independent ifs, so if two matched the later one would win. A kind
	 * matching none of them leaves slots null.
	 */
	public SlotTable(int slotKind) {
		if (slotKind == 0)
			slots = new Slot[decodedTable[0]];
		if (slotKind == decodedTable[1])
			slots = new Slot[decodedTable[2]];
		if (slotKind == decodedTable[3])
			slots = new Slot[decodedTable[4]];
		if (slotKind == decodedTable[5])
			slots = new Slot[decodedTable[3]];
	}

	
	static {

		// The string must be decoded before decodeIntTable packs it.
		initDecodedString();
		decodeIntTable();
	}

	private static void
	initDecodedString() {

		byte[] bytes = new byte[0];

		decodedString = decodeString(bytes);
	}

	/**
	 * Uses the same decoding and 16-bit checksum scheme as ShapeDrawer.decodeString.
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
		int cs = 0;
		for (int i = 0; i < len; i++) {
			cs = (cs * 31 + (dec[i] & 0xFF)) & 0xFFFF;
		}
		int cs2 = ((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF);
		if (cs != cs2) return "";
		try {
			return new String(dec, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Packs four chars per int, highest byte first.
	 */
	private static void decodeIntTable() {
		String str = decodedString;

		int length = str.length() / 4;
		decodedTable = new int[length];
		for (int i = 0; i < length; i++)
			decodedTable[i] = str.charAt(i*4)<<24 | str.charAt(i*4+1)<<16 | str.charAt(i*4+2)<<8 | str.charAt(i*4+3);
	}
}
