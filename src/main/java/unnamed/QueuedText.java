/*
 * One entry of the message queue: the text, the font it is drawn with, and how long it stays in
 * the idle state. text is public and mutable because merging appends to the last queued entry in
 * place. The default duration comes from entry 0 of a number table that the static initializer
 * builds before any constructor reads it.
 */
package unnamed;

public final class QueuedText {
	private static int[] numbers;
	public String text;
	public int duration;
	BitmapFont font;
	private static String encodedNumbers;
	private static int guard;

	static {
		decodeTable();
		buildNumbers();
	}

	/**
	 * Plain messages use the green font and the table's default duration.
	 */
	public QueuedText(String text) {
		this.font = BitmapFont.fontGreen;
		this.text = text;
		this.duration = n(0);
	}
	public QueuedText(String text, BitmapFont font, int duration) {
		this.font = font;
		this.text = text;
		this.duration = duration;
	}

	/**
	 * Uses the same decoding and checksum scheme as the other table readers.
	 */
	private static String decodeString(byte[] data) {
		int len = data.length - 2;
		byte[] d = new byte[len];
		byte[] _k = new byte[] {};
		for (int i = 0; i < len; i++) {
			d[i] = (byte)((data[i] & 0xFF ^ (i * 13) & 0xFF ^ _k[(i * 7 + 3) & 0x0F] & 0xFF) - (_k[i & 0x0F] & 0xFF) & 0xFF);
		}
		// integrity check
		int _h = 0;
		for (int _j = 0; _j < len; _j++) _h = (_h * 31 + (d[_j] & 0xFF)) & 0xFFFF;
		int _stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (_h != _stored) return "";
		try { return new String(d, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
	}


	// unpacks four chars of the decoded table into each number
	private static void buildNumbers() {
		String s = encodedNumbers;
		int i = s.length() / 4;
		numbers = new int[i];
		for (int j = 0; j < i; j++) {
			numbers[j] = (s.charAt(j * 4) << 24) | (s.charAt(j * 4 + 1) << 16) |
						(s.charAt(j * 4 + 2) << 8) | s.charAt(j * 4 + 3);
		}
	}

	private static void decodeTable() {
		encodedNumbers = decodeString(new byte[] {65, -8, 41, -26, 0, 20});
	}

	// reads a value from the decoded number table
	private static int n(int i) {
		if (guard != guard) {
			guard = 0;
		}
		if (numbers == null) {
			buildNumbers();
		}
		return numbers[i];
	}
}
