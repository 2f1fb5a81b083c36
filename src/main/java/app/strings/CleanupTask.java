/*
 * Runs one stage-loading step and then clears the UI state. Loading errors are printed and do not
 * stop the rest of the run. The static block fills numberTableSource first and then packs it into
 * numTable, and run reads numTable[0] to set GameScreen.screenBusy.
 */
package app.strings;

public class CleanupTask implements Runnable {
	private final int stageIndex;

	private static String numberTableSource;
	private static int[] numTable;
	private static int opaqueFlag;
	static {
		// initNumbers reads numberTableSource, so initStrings must run first; with the order
		// reversed, text.length() in initNumbers would be called on null.
		initStrings();
		initNumbers();
	}

	public CleanupTask(final int index) {
		this.stageIndex = index;
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
	private static String decodeString(final byte[] encoded) {
		// logicLen is encoded.length - 2, so the input needs at least two bytes; a shorter array
		// gives a negative size for data and throws.
		final int logicLen;
		final String result;
		byte[] mask;
		byte[] data;
		int checksum;
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		logicLen = encoded.length - 2;
		data = new byte[logicLen];
		mask =  new byte[] {

		};
		for (int i = 0; i < logicLen; i++) {
			// Each output byte XORs the input byte with the low byte of i*13 and with the mask
			// byte at (i*7+3)&15, then subtracts the mask byte at i&15 and wraps to 0..255. Both
			// mask indices stay in 0..15.
			data[i] = (byte) (((encoded[i] & 0xff ^
					i * 0x0d & 0xff ^
					mask[(i * 7 + 3) & 0x0f] & 0xff) -
					(mask[i & 0x0f] & 0xff)) & 0xff);
		}
		checksum = 0;
		for (int i = 0; i < logicLen; i++) {
			// This is a 16-bit polynomial hash with multiplier 31. For data {0x41, 0x42}, the
			// steps are 65 and then 65*31+66 = 2081, so the trailer bytes must be 0x08, 0x21.
			checksum = (checksum * 31 + (data[i] & 0xff)) & 0xffff;
		}
		// The two trailing bytes are read big-endian.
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

	private static void initStrings() {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		numberTableSource = decodeString(new byte[] {
				0x2e, -0x32,
				0x0c, 0x70,
				0x00, 0x00,
		});
	}

	@Override
	public final void run() {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		try {
			// The exception is only printed, so garbage collection, the connection check and
			// closing the screens still happen after a failed load.
			Level.load(stageIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
		final SocketLink conn = SocketLink.getInstance();
		// The world is told the stage is loaded only while the socket link reports connected.
		if (conn.connected) {
			World.getInstance().onStageLoaded();
		}
		GameScreen.closeScreens();
		// screenBusy ends up true exactly when numTable[0] is non-zero.
		GameScreen.screenBusy = numTable[0] != 0;
	}

	private static void initNumbers() {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		final String text = numberTableSource;
		// Every four chars become one int, high char first, and length/4 drops any one to three
		// trailing chars. For example, chars 0, 0, 1, 0x2C give 256 + 44 = 300. Each char is
		// shifted without masking, so a char above 0xFF spills into the neighbouring byte field.
		numTable = new int[text.length() / 4];
		for (int i = 0; i < numTable.length; i++) {
			numTable[i] =
					text.charAt(i * 4) << 24 |
					text.charAt(i * 4 + 1) << 16 |
					text.charAt(i * 4 + 2) << 8 |
					text.charAt(i * 4 + 3);
		}
	}
}
