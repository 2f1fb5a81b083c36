/*
 * Builds, when the class loads, a set of static integers, a one-dimensional symbolMap and a
 * two-dimensional transitionTable, all from numbers unpacked from a byte array. The static block
 * first has initEncodedData turn the bytes into text through decodeText, which undoes a
 * per-position XOR and subtraction against a key table and checks a 16-bit checksum. decodeNumbers
 * then packs each four chars of that text into one int in numTable. Every size, index and value in
 * both tables comes from numTable, so the block needs numTable to hold at least 36 entries,
 * because it reads up to index 35.
 */
package app.menu;

public final class Constants {

	// One-dimensional table built from the decoded numbers
	public static final int[] symbolMap;

	// Two-dimensional table built from the decoded numbers
	public static final int[][] transitionTable;

	/**
	 * Set from numTable[0], which is also the length of symbolMap and of the outer array of
	 * transitionTable.
	 */
	public static int baseY;

	// Values taken from the decoded numbers
	public static int baseIndex;
	public static int limit;
	public static int state;
	public static int phaseTimer;
	public static int scrollX;
	public static int textWidth;
	public static int targetX;

	// Numbers decoded from the packed string
	private static int[] numTable;

	// Opaque predicate guard, never changed
	private static int opaqueFlag;
	/**
	 * Text returned by decodeText; decodeNumbers reads it, so it must be set before decodeNumbers
	 * runs.
	 */
	private static String encodedData;

	static {

		// Decode the packed numbers
		initEncodedData();
		// decodeNumbers reads encodedData, so this call has to come after initEncodedData.
		decodeNumbers();

		// Copy the first decoded values
		baseY = numTable[0];
		baseIndex = numTable[1];
		limit = numTable[2];
		state = numTable[3];
		phaseTimer = numTable[4];
		scrollX = numTable[5];
		textWidth = numTable[6];
		targetX = numTable[7];
		// Each row is created by the first assignment that touches it, with numTable[9] columns.
		// The rows at numTable[8] and numTable[11] are allocated but get no explicit values, so
		// their cells keep Java's default zero.
		int[][] table;
		(table = new int[numTable[0]][])[numTable[8]] = new int[numTable[9]];
		(table[numTable[10]] = new int[numTable[9]])[numTable[8]] =
				numTable[10];
		table[numTable[10]][numTable[10]] = numTable[10];
		table[numTable[10]][numTable[11]] = numTable[10];
		table[numTable[10]][numTable[6]] = numTable[10];
		table[numTable[11]] = new int[numTable[9]];
		(table[numTable[6]] = new int[numTable[9]])[numTable[8]] =
				numTable[11];
		table[numTable[6]][numTable[10]] = numTable[11];
		table[numTable[6]][numTable[11]] = numTable[11];
		table[numTable[6]][numTable[6]] = numTable[11];
		(table[numTable[9]] = new int[numTable[9]])[numTable[8]] =
				numTable[6];
		table[numTable[9]][numTable[10]] = numTable[6];
		table[numTable[9]][numTable[11]] = numTable[6];
		table[numTable[9]][numTable[6]] = numTable[6];
		(table[numTable[12]] = new int[numTable[9]])[numTable[8]] =
				numTable[9];
		table[numTable[12]][numTable[10]] = numTable[13];
		table[numTable[12]][numTable[11]] = numTable[13];
		table[numTable[12]][numTable[6]] = numTable[9];
		(table[numTable[7]] = new int[numTable[9]])[numTable[8]] =
				numTable[12];
		table[numTable[7]][numTable[10]] = numTable[12];
		table[numTable[7]][numTable[11]] = numTable[12];
		table[numTable[7]][numTable[6]] = numTable[13];
		(table[numTable[14]] = new int[numTable[9]])[numTable[8]] =
				numTable[7];
		table[numTable[14]][numTable[10]] = numTable[7];
		table[numTable[14]][numTable[11]] = numTable[7];
		table[numTable[14]][numTable[6]] = numTable[12];
		(table[numTable[15]] = new int[numTable[9]])[numTable[8]] =
				numTable[14];
		table[numTable[15]][numTable[10]] = numTable[14];
		table[numTable[15]][numTable[11]] = numTable[13];
		table[numTable[15]][numTable[6]] = numTable[13];
		(table[numTable[16]] = new int[numTable[9]])[numTable[8]] =
				numTable[15];
		table[numTable[16]][numTable[10]] = numTable[15];
		table[numTable[16]][numTable[11]] = numTable[15];
		table[numTable[16]][numTable[6]] = numTable[14];
		(table[numTable[17]] = new int[numTable[9]])[numTable[8]] =
				numTable[16];
		table[numTable[17]][numTable[10]] = numTable[13];
		table[numTable[17]][numTable[11]] = numTable[13];
		table[numTable[17]][numTable[6]] = numTable[15];
		(table[numTable[18]] = new int[numTable[9]])[numTable[8]] =
				numTable[17];
		table[numTable[18]][numTable[10]] = numTable[13];
		table[numTable[18]][numTable[11]] = numTable[13];
		table[numTable[18]][numTable[6]] = numTable[16];
		(table[numTable[19]] = new int[numTable[9]])[numTable[8]] =
				numTable[18];
		table[numTable[19]][numTable[10]] = numTable[13];
		table[numTable[19]][numTable[11]] = numTable[13];
		table[numTable[19]][numTable[6]] = numTable[13];
		(table[numTable[20]] = new int[numTable[9]])[numTable[8]] =
				numTable[20];
		table[numTable[20]][numTable[10]] = numTable[20];
		table[numTable[20]][numTable[11]] = numTable[13];
		table[numTable[20]][numTable[6]] = numTable[13];
		(table[numTable[21]] = new int[numTable[9]])[numTable[8]] =
				numTable[21];
		table[numTable[21]][numTable[10]] = numTable[21];
		table[numTable[21]][numTable[11]] = numTable[21];
		table[numTable[21]][numTable[6]] = numTable[13];
		(table[numTable[22]] = new int[numTable[9]])[numTable[8]] =
				numTable[22];
		table[numTable[22]][numTable[10]] = numTable[22];
		table[numTable[22]][numTable[11]] = numTable[13];
		table[numTable[22]][numTable[6]] = numTable[13];
		(table[numTable[23]] = new int[numTable[9]])[numTable[8]] =
				numTable[23];
		table[numTable[23]][numTable[10]] = numTable[23];
		table[numTable[23]][numTable[11]] = numTable[23];
		table[numTable[23]][numTable[6]] = numTable[13];
		// The final field is assigned once, after every row has been filled.
		transitionTable = table;
		// Uses the same length as the outer array of transitionTable, so one index can address
		// both a row there and a slot here.
		int[] symbols = new int[numTable[0]];

		// Several slots share a value: the slots at numTable[6] and numTable[9] both get
		// numTable[27], and three slots get numTable[8].
		symbols[numTable[8]] = numTable[24];
		symbols[numTable[10]] = numTable[25];
		symbols[numTable[11]] = numTable[26];
		symbols[numTable[6]] = numTable[27];
		symbols[numTable[9]] = numTable[27];
		symbols[numTable[12]] = numTable[8];
		symbols[numTable[7]] = numTable[28];
		symbols[numTable[14]] = numTable[29];
		symbols[numTable[15]] = numTable[30];
		symbols[numTable[16]] = numTable[31];
		symbols[numTable[17]] = numTable[8];
		symbols[numTable[18]] = numTable[32];
		symbols[numTable[19]] = numTable[32];
		symbols[numTable[20]] = numTable[8];
		symbols[numTable[21]] = numTable[33];
		symbols[numTable[22]] = numTable[34];
		symbols[numTable[23]] = numTable[35];

		symbolMap = symbols;
	}

	// Decodes the packed string holding the numbers
	private static void initEncodedData() {
		if(opaqueFlag != opaqueFlag) {
			int copy = opaqueFlag;
		}

		// Encoded data followed by a two-byte checksum
		byte[] encodedStrings = new byte[] {};

		// decodeText returns an empty string when the checksum does not match or the bytes cannot
		// be read as text, and decodeNumbers then builds an empty numTable.
		encodedData = decodeText(encodedStrings);
	}

	// Obfuscated string decoder
	private static String decodeText(byte[] encodedStrings) {
		if(opaqueFlag != opaqueFlag) {
			int copy = opaqueFlag;
		}

		// The last two bytes hold the checksum, high byte first, so only the bytes before them are
		// decoded.
		final int dataSize = encodedStrings.length - 2; // Exclude checksum

		byte[] buffer = new byte[dataSize];
		byte[] XOR48 = {};

		// Obfuscate string decoding with lookup and XOR
		for (int i = 0; i < dataSize; i++) {
			int a = (encodedStrings[i] & 0xFF);
			// Each position gets its own mask. b is i*13 kept to one byte; for i=20 that gives 260
			// & 0xFF = 4. c uses key slot (20*7+3) & 15 = 15, and d uses key slot 20 & 15 = 4.
			int b = (i * 13) & 0xFF;
			int c = XOR48[(i * 7 + 3) & 0xF] & 0xFF;
			int d = XOR48[i & 0xF] & 0xFF;

			// The byte is XORed with b and c first, then d is subtracted. The cast keeps the low
			// eight bits, so a negative difference wraps around.
			buffer[i] = (byte)((a ^ b ^ c) - d);
		}

		// Checksum over the decoded bytes
		int checksum = 0;

		for (int i = 0; i < buffer.length; i++) {
			// Rolling hash that multiplies by 31, adds the unsigned byte and keeps the low 16
			// bits. For the bytes 1 then 2 it goes 1, then 31+2 = 33.
			checksum = (checksum * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
		}

		// Verify checksum
		int expectedChecksum = ((encodedStrings[dataSize] & 0xFF) << 8) |
			(encodedStrings[dataSize + 1] & 0xFF);

		// On a mismatch the whole result becomes empty, rather than returning text that is partly
		// wrong.
		if (checksum != expectedChecksum) {
			return "";
		}

		try {
			// Naming the charset by a string throws a checked exception, which is caught and also
			// gives an empty result.
			return new String(buffer, 0, dataSize, "UTF-8");
		}
		catch(Exception e) {
			return "";
		}
	}

	// Obfuscated number array decoder
	private static void decodeNumbers() {
		if(opaqueFlag != opaqueFlag) {
			int copy = opaqueFlag;
		}

		// Decode string to integer array
		String decodedString = encodedData;
		// Each number takes four chars, and the integer division drops any one to three trailing
		// chars.
		int numCount = decodedString.length() / 4;

		// Create array of appropriate size
		numTable = new int[numCount];

		// Pack four chars per int
		for (int i = 0; i < numCount; i++) {
			int index = i * 4;

			// Each char fills one byte lane, with the first char highest. For example, the chars
			// 0,0,1,2 give 258. The packing expects every char to fit in eight bits.
			numTable[i] = ((decodedString.charAt(index) << 24) |
				(decodedString.charAt(index + 1) << 16) |
				(decodedString.charAt(index + 2) << 8) |
				decodedString.charAt(index + 3));
		}
	}
}
