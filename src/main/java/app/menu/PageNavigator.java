package app.menu;

public final class PageNavigator {

	// Queue of text banners that scroll through a clipped bar one after
	// another.

	private static BannerEntry current;
	private static ObjectList history;
	private static int scrollPos;
	private static int phase;
	private static int phaseTimer;
	private static int textWidth;
	private static int targetX;
	public static int baseY;

	private static int[] numTable;

	// Opaque predicate guard, never changed
	private static int opaqueFlag;
	private static String encodedData;

	static {
		initEncodedData();
		decodeNumbers();
		history = new ObjectList();
		phase = numTable[6];
		targetX = numTable[9];
		baseY = numTable[15];
	}

	public static void navigateTo(String text, int duration, AppFont font) {
		if (Menu.isActive(text)) return;

		int duplicate;

		if (current != null && current.text != null && text.equals(current.text)) {
			duplicate = numTable[10]; // same as what's already showing
		}
		else if (history.size() > 0
				&& text.equals(((BannerEntry)history.lastElement()).text)) {
			duplicate = numTable[10]; // same as last queued
		}
		else if (text.length() >= numTable[5]) {
			// A text sharing its prefix with the shown one is merged into it
			if (current != null && current.text != null
					&& phase < numTable[8]
					&& current.text.length() >= numTable[5]
					&& text.substring(numTable[1], numTable[5]).equals(
							current.text.substring(numTable[1], numTable[5]))) {

				// Find the common-character length
				int suffixPos = numTable[13];
				while (suffixPos < text.length()
						&& suffixPos < current.text.length()) {
					if (text.charAt(suffixPos) != current.text.charAt(suffixPos)) break;
					suffixPos++;
				}

				String suffix = text.substring(suffixPos, text.length());
				current.text += ", " + suffix;
				textWidth = current.style.stringWidth(current.text);
				phase = numTable[9];
				phaseTimer = numTable[1];
				duplicate = numTable[10];
			}
			else if (history.size() > 0
					&& ((BannerEntry)history.lastElement()).text.length() >= numTable[5]
					&& text.substring(numTable[1], numTable[5]).equals(
						((BannerEntry)history.lastElement()).text.substring(numTable[1], numTable[5]))) {

				// Same check for the last queued item
				String lastText = ((BannerEntry)history.lastElement()).text;
				int suffixPos = numTable[13];
				while (suffixPos < text.length()
						&& suffixPos < lastText.length()) {
					if (text.charAt(suffixPos) != lastText.charAt(suffixPos)) break;
					suffixPos++;
				}

				String suffix = text.substring(suffixPos, text.length());
				((BannerEntry)history.lastElement()).text = lastText + ", " + suffix;

				duplicate = numTable[10];
			}
			else {
				duplicate = numTable[1];
			}
		}
		else {
			duplicate = numTable[1];
		}

		if (duplicate == 0) {
			if (GameScreen.screenWidth == numTable[14]) {
				targetX = numTable[10];
			}

			// Limit history
			if (history.size() > numTable[4]) history.removeElementAt(numTable[1]);

			history.addElement(new BannerEntry(text, font, duration));
		}
	}

	public static void tick() {
		// Touch mode uses its own bar height
		if (GameScreen.touchMode) baseY = numTable[7];

		if (phase == 0) { // Scroll into view
			// Decelerating scroll using integer division
			scrollPos += (targetX - scrollPos) / numTable[8];

			// Snap once close to the target
			if (scrollPos - targetX < numTable[8]) {
				scrollPos = targetX + numTable[9];
				phase = numTable[9]; // Display phase
				phaseTimer = numTable[1];
			}
		}
		else if (phase == numTable[9]) { // Display
			phaseTimer += numTable[10];
			if (phaseTimer > current.duration) {
				phase = numTable[8]; // Scroll out
				phaseTimer = numTable[1];
			}
		}
		else if (phase == numTable[8]) { // Scroll out

			if (scrollPos + textWidth < targetX + GameScreen.screenWidth
					- numTable[11]) {
				scrollPos -= numTable[12];
			}
			else {
				scrollPos -= numTable[9];
			}

			if (scrollPos + textWidth < targetX) {
				phase = numTable[3];
				phaseTimer = numTable[1];
			}
		}
		else if (phase == numTable[3]) { // Short pause
			phaseTimer += numTable[10];
			if (phaseTimer > numTable[4]) {
				phase = numTable[6]; // End; go to wait position
				phaseTimer = numTable[1];
			}
		}
		else if (phase == numTable[6]) { // Idle, take the next queued entry
			if (history.size() > 0) {
				// Get next entry
				BannerEntry next = (BannerEntry)history.firstElement();
				history.removeElementAt(numTable[1]);

				// Ensure it's different to what's already showing
				if (current != null && next.text.equals(current.text)) {
					return;
				}

				// Initialize scroll
				current = next;
				textWidth = next.style.stringWidth(current.text);
				phaseTimer = numTable[1];
				phase = numTable[1];
				scrollPos = GameScreen.screenWidth;
			}
			else {
				current = null;

				if (GameScreen.touchMode) baseY = numTable[1];
			}
		}
	}

	public static void reset() {
		history.removeAllElements();
		current = null;
		phase = numTable[6];
		phaseTimer = numTable[1];
	}

	// Drawing
	public static void draw(ScaledGraphics g) {
		int y = GameScreen.hudVisible
			? numTable[0] : numTable[1];
		int viewW = GameScreen.screenWidth;

		// There may not be anything to draw
		if (current != null) {

			g.setClip(numTable[1], numTable[1], GameScreen.screenWidth,
				GameScreen.screenHeight);

			if (!GameScreen.touchMode) {
				// Draw border around bar
				FrameDrawer.drawPanelBorder(numTable[2], y - numTable[3],
					viewW + numTable[4], baseY + numTable[5], g);
			}
			else {
				// Plain filled background
				g.setColor(numTable[1]);
				g.fillRect(numTable[1], y, viewW, baseY);
			}

			// Clip to inside of region
			g.setClip(numTable[1], y, viewW, baseY + numTable[6]);

			// Finally, show the text
			current.style.drawString(g, current.text, scrollPos,
				y + numTable[6], numTable[1]);
		}
	}

	// Decodes the packed string holding the numbers
	private static void initEncodedData() {
		if(opaqueFlag != opaqueFlag) {
			int copy = opaqueFlag;
		}

		// Encoded data followed by a two-byte checksum
		byte[] encodedStrings = new byte[] {
			4, -120, 112, 53, 115, 73, 25, 55, -76, -89,
			55, 11, -56, 46, -22, -77, -44, 88, -128, -23,
			67, 25, 73, 73, -39, 80, -88, -96, -3, 61,
			-99, 46, -92, 40, -48, -55, -109, -23, -71, -112,
			-23, 0, -40, -42, -83, 13, 77, -38, 116, -8,
			-32, 119, -125, -71, -23, -89, 67, -16, 8, 56,
			-108, 93, 61, -119, -122, 72, 48, 69, 51, -72,
			5, -14
		};

		encodedData = decodeText(encodedStrings);
	}

	private static void decodeNumbers() {
		if(opaqueFlag != opaqueFlag) {
			int copy = opaqueFlag;
		}

		String decodedString = encodedData;
		int numCount = decodedString.length() / 4;
		numTable = new int[numCount];

		// Pack four chars per int
		for (int i = 0; i < numCount; i++) {
			numTable[i] = ((decodedString.charAt(i * 4) << 24) |
				(decodedString.charAt(i * 4 + 1) << 16) |
				(decodedString.charAt(i * 4 + 2) << 8) |
				decodedString.charAt(i * 4 + 3));
		}
	}

	private static String decodeText(byte[] encodedStrings) {
		if(opaqueFlag != opaqueFlag) {
			int copy = opaqueFlag;
		}

		final int dataSize = encodedStrings.length - 2; // Exclude checksum
		byte[] buffer = new byte[dataSize];
		byte[] key = {};
		for (int i = 0; i < dataSize; i++) {
			buffer[i] = (byte)((((encodedStrings[i] & 0xFF) ^ ((i * 13) & 0xFF)
				^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
		}

		int checksum = 0;
		for (int i = 0; i < dataSize; i++) {
			checksum = (checksum * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
		}

		// Verify checksum
		if (checksum != (((encodedStrings[dataSize] & 0xFF) << 8)
				| (encodedStrings[dataSize + 1] & 0xFF))) {
			return "";
		}

		try {
			return new String(buffer, 0, dataSize, "UTF-8");
		}
		catch(Exception e) {
			return "";
		}
	}
}
