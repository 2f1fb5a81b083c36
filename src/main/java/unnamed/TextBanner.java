/*
 * Holds one centered banner in static fields that setMessage, showText, showDefault and reset
 * write and draw reads. It shows either a title with an optional subtitle or a framed multi-line
 * form. The banner is painted only while active and not hidden by GameState.bannerHidden. A Config
 * override replaces its text at draw time without changing the stored text. Flags, duration and
 * layout positions come from a number table built in the static initializer.
 */
package unnamed;

public final class TextBanner {
	public static boolean active;
	public static boolean multiline;

	private static String text;
	private static String subtitle;
	public static int duration;
	private static String encodedNumbers;
	private static int[] numbers;
	private static int guard;

	static {
		decodeTable();
		buildNumbers();
	}

	/**
	 * Sets the text with the table's default duration, then sets multiline from entry 0, the same
	 * entry setMessage uses for active.
	 */
	public static void showText(String text) {
		setMessage(text, null, n(1));
		multiline = n(0) != 0;
	}
	/**
	 * A null text leaves the previous banner, its flags and its duration untouched.
	 */
	public static void setMessage(String text, String subtitle, int duration) {
		if (text != null) {
			active = n(0) != 0;
			TextBanner.text = text;
			TextBanner.subtitle = subtitle;
			TextBanner.duration = duration;
		}
	}
	public static void draw(ScaledGraphics g) {
		String s = text;
		// a text set in the config replaces the banner text
		if (Config.bannerTextOverride != null) {
			s = Config.bannerTextOverride;
		}
		// A multiline banner is shown only once duration is at or below n(2); other banners show
		// whenever active.
		if (active && (!multiline || duration <= n(2))) {
			if (!GameState.bannerHidden) {
				ShapeDrawer.drawFrameBox(GameScreen.halfWidth - n(3), n(4), n(5), n(6), g);
				if (multiline) {
					// The frame's left edge is offset from the center by the text width divided by
					// n(7), so the frame widens with the text.
					GameScreen.drawFrame(GameScreen.halfWidth - BitmapFont.fontShadow.measureWidth(s) / n(7) - n(4), n(8), g, n(9) != 0);
					BitmapFont.fontShadow.drawString(g, s, GameScreen.halfWidth + n(10), n(11), n(7));
				} else if (subtitle != null) {
					BitmapFont.fontShadow.drawString(g, s, GameScreen.halfWidth, n(12), n(7));
					BitmapFont.fontGreen.drawString(g, subtitle, GameScreen.halfWidth, n(13), n(7));
				} else {
					BitmapFont.fontShadow.drawString(g, s, GameScreen.halfWidth, n(11), n(7));
				}
			}
		}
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
		encodedNumbers = decodeString(new byte[] {});
	}

	public static void showDefault() {
		setMessage(StringTable.defaultBannerText, null, n(1));
		multiline = n(0) != 0;
	}
	/**
	 * Returns every field to its table default, with text emptied and subtitle cleared.
	 */
	public static void reset()
	{
		text = "";
		subtitle = null;
		multiline = n(9) != 0;
		duration = n(9);
		active = n(9) != 0;
	}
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
		if (_h != _stored) {
			return "";
		}
		try {
			return new String(d, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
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
