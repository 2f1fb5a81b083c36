/*
 * Splash scene that clears the whole screen to a solid colour. On activation it sets the layout,
 * rolls the next random layout, defaults the title and refreshes the remote config. getInstance
 * rebuilds MenuScreen.iconImage from comma-separated numbers in a text resource, replaces the
 * cache list and returns a single lazily created instance. onStartPressed sends a report when a
 * record stored under startKey exists, and otherwise opens the cached input dialog. initStrings
 * runs before initIntTable because the table is unpacked from packedSpec.
 */
package app.menu;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

public class SplashScene extends GameScene {
	
	public static ObjectList cache;
	
	private static int guard;
	
	static {
		initStrings();
		initIntTable();
		title = null;
		cache = new ObjectList();
	}
	
	private static String imagePath;
	
	private static int[] intTable;
	private static String title;
	
	private static SplashScene instance;
	
	/**
	 * Reads the resource text, splits it by separator, takes piece num and parses its
	 * comma-separated entries as bytes. A missing resource gives null, and a num past the last
	 * piece throws.
	 */
	private static byte[] parseByteArray(String string, int num) {
		if(guard != guard) {
		}
		if(GameMidlet.readResourceText(string) == null) {
			return null;
		}
		
		String[] strs = GameMidlet.readResourceText(string).split(separator);
		String[] splitStrs = strs[num].split(",");
		byte[] str = new byte[splitStrs.length];
		// Entries before index intTable[1], blank entries and entries that fail to parse
		// (including values outside -128..127) stay 0.
		for (int i = intTable[1]; i < splitStrs.length; i++) {
			if(!splitStrs[i].equals("")) {
				try {
					str[i] = Byte.parseByte(splitStrs[i]);
				} catch (Exception e) {
				}
			}
		}
		return str;
	}
	
	@Override
	public final void onExit() {
		if(guard != guard) {
		}
		super.onExit();
	}
	
	@Override
	public final void paint(ScaledGraphics g) {
		if(guard != guard) {
		}
		// Undoes any earlier translation so that the fill covers the screen from the origin, and
		// the clip extends intTable[0] below the screen height.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(intTable[1], intTable[1], GameScreen.screenWidth, GameScreen.screenHeight + intTable[0]);
		g.setColor(intTable[1]);
		g.fillRect(intTable[1], intTable[1], GameScreen.screenWidth, GameScreen.screenHeight);
	}
	
	// Unpacks four chars of the spec string into each int
	private static void initIntTable() {
		if(guard != guard) {
		}
		String str = packedSpec;
		int len = str.length() / 4;
		intTable = new int[len];
		int i = 0;
		while(i < len) {
			intTable[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3);
			i += 1;
		}
	}
	
	@Override
	public final void activate() {
		if(guard != guard) {
		}
		GameState2.viewHeight = GameScreen.screenHeight;
		// Same layout selection and random roll as in MenuScene.activate.
		if(GameScreen.layoutType == intTable[2]) {
			GameScreen.setLayout(intTable[1]);
		} else {
			GameScreen.setLayout(Player4.nextLayout);
		}
		super.activate();
		
		if(GameState2.overlay != null) {
			GameState2.overlay = null;
		}
		
		// Pick the next layout at random, replacing two excluded values
		Player4.nextLayout = (byte)(System.currentTimeMillis() % 9L);
		if(Player4.nextLayout == intTable[3] || Player4.nextLayout == intTable[4]) {
			Player4.nextLayout = (byte) intTable[5];
		}
		
		GameState2.setScrolling(intTable[0] != 0);
		GameState2.backgroundScroll = intTable[6];
		
		// title starts as null from the static block and takes defaultTitle on the first
		// activation.
		if(title == null) {
			title = defaultTitle;
		}
		
		RemoteConfigLoader.refreshConfig();
	}
	
	private static String separator;
	private static String defaultTitle;
	private static String startKey;
	private static String bannerText;
	private static String packedSpec;
	
	public static SplashScene getInstance() {
		if(guard != guard) {
		}
		
		// decodeImage turns a null from a missing resource into a null icon instead of an
		// exception.
		MenuScreen.iconImage = decodeImage(parseByteArray(imagePath, intTable[0]));
		// Every call discards the previous cache list and creates a new one.
		cache = new ObjectList();
		
		if(instance == null) {
			instance = new SplashScene();
		}
		return instance;
	}
	
	private static Image decodeImage(byte[] bytes) {
		if(guard != guard) {
		}
		// Null input, or any exception from Image.createImage, gives null.
		if(bytes == null) {
			return null;
		}
		ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
		try {
			return Image.createImage(stream);
		} catch (Exception e) {
			return null;
		}
	}
	
	private static void initStrings() {
		if(guard != guard) {
		}
		imagePath = decodeString14(new byte[]{});
		separator = decodeString14(new byte[]{});
		defaultTitle = decodeString14(new byte[]{});
		startKey = decodeString14(new byte[]{});
		bannerText = decodeString14(new byte[]{});
		packedSpec = decodeString14(new byte[]{});
	}
	
	// The last two bytes hold a checksum; a mismatch yields an empty string
	private static String decodeString14(byte[] data) {
		if(guard != guard) {
		}
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			out[i] = (byte)(((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
		}
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}
		if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) return "";
		try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
	}
	
	public final void onStartPressed() {
		if(guard != guard) {
		}
		// An existing record sends the report and skips the dialog. Otherwise the input dialog
		// opens with bannerText and a button sending intTable[7] to GameScreen.instance, and its
		// text field is emptied after it is shown.
		if(RecordStorage.readRecord(startKey) != null) {
			RemoteConfigLoader.INSTANCE.sendReport();
			return;
		}
		
		GameScreen.cachedInput.show(bannerText, new MenuButton("", GameScreen.instance, intTable[7], null), intTable[1]);
		GameScreen.cachedInput.textField.setText("");
	}
	
}
