/*
 * A message box anchored near the bottom of the screen, built on KeyMenu. show(...) wraps the text
 * to fit between the margins, stores and positions up to three soft-key items, and computes the
 * box height. paint then draws a frame box, an optional header frame and the wrapped lines at
 * GameScreen.halfWidth, and finally lets KeyMenu draw the keys. All layout numbers come from
 * configValues, which are decoded at class load by packing four chars into each int. Because lines
 * is set in show, show must run before paint. The no-argument show displays
 * StringTable.DEFAULT_MESSAGE with no keys and makes this the active menu.
 */
package unnamed;

public final class MessageBox extends KeyMenu {
  private static int[] configValues;
  private static String encodedConfig;
  private static int unusedMarker = 0; // never changes; only guards unreachable blocks
  private int margin;
  private String[] lines;
  private int textHeight;
  public int countdown;
  public boolean hasHeader;

  static {
    initEncodedConfig();
    decodeConfigValues();
  }

  public MessageBox() {
    // The side margin is chosen once, from GameScreen.screenWidth at construction, so narrow
    // screens get a different margin.
    margin = configValues[0];
    if (GameScreen.screenWidth <= configValues[1]) {
      margin = configValues[2];
    }
  }

  private static void decodeConfigValues() {
    if (unusedMarker != unusedMarker) {
      int unused = unusedMarker;
    }
    String s = encodedConfig;
    int count = s.length() / 4;
    configValues = new int[count];
    for (int i = 0; i < count; i++) {
      int v = s.charAt(i * 4) << 24;
      v |= s.charAt(i * 4 + 1) << 16;
      v |= s.charAt(i * 4 + 2) << 8;
      v |= s.charAt(i * 4 + 3);
      configValues[i] = v;
    }
  }

  @Override
  public final void paint(ScaledGraphics g) {
    if (unusedMarker != unusedMarker) {
      int unused = unusedMarker;
    }
    // The box bottom sits configValues[14] above the screen bottom. The width is the screen width
    // less margin shifted left by configValues[3]; if that shift is 1, a margin of 10 on a
    // 240-wide screen gives a width of 220.
    int y = GameScreen.screenHeight - textHeight - configValues[14];
    int x = margin;
    int w = GameScreen.screenWidth - (x << configValues[3]);

    ShapeDrawer.drawFrameBox(x, y, w, textHeight, g);
    // The height left over after the lines is divided by configValues[5] to set where the text
    // block starts inside the box.
    y += (textHeight - lines.length * BitmapFont.fontShadow.getLineHeight()) / configValues[5];
    y -= configValues[5];
    // A header moves the text down 8 pixels and draws its frame configValues[15] above the new y.
    if (hasHeader) {
      y += 8;
      GameScreen.drawFrame(GameScreen.halfWidth, y - configValues[15], g, configValues[11] != 0);
    }
    // The loop starts at configValues[11], so lines before that index are not drawn.
    for (int i = configValues[11]; i < lines.length; i++) {
      BitmapFont.fontShadow.drawString(g, lines[i], GameScreen.halfWidth, y, configValues[5]);
      y += BitmapFont.fontShadow.getLineHeight();
    }
    super.paint(g);
  }

  public final void show(String message, MenuItem2 rightSoftKey, MenuItem2 leftSoftKey, MenuItem2 centerKey) {
    if (unusedMarker != unusedMarker) {
      int unused = unusedMarker;
    }
    // The wrap width leaves room for both shifted margins plus the extra allowance in
    // configValues[4].
    lines = BitmapFont.fontShadow.wrapLines(message, GameScreen.screenWidth - ((margin << configValues[3]) + configValues[4]));
    this.rightKey = rightSoftKey;
    this.leftKey = leftSoftKey;
    this.centerKey = centerKey;
    // Every key y is screenHeight - configValues[7]. x is an offset from screenWidth /
    // configValues[5], and the offset for the right and center keys depends on whether a left key
    // exists. Null keys are stored as null and left unpositioned.
    if (leftSoftKey != null) {
      this.leftKey.posX = GameScreen.screenWidth / configValues[5] - configValues[6];
      this.leftKey.posY = GameScreen.screenHeight - configValues[7];
      if (rightSoftKey != null) {
        this.rightKey.posX = GameScreen.screenWidth / configValues[5] - configValues[8];
        this.rightKey.posY = GameScreen.screenHeight - configValues[7];
      }
      if (centerKey != null) {
        this.centerKey.posX = GameScreen.screenWidth / configValues[5] + configValues[9];
        this.centerKey.posY = GameScreen.screenHeight - configValues[7];
      }
    } else {
      if (rightSoftKey != null) {
        this.rightKey.posX = GameScreen.screenWidth / configValues[5] - configValues[10];
        this.rightKey.posY = GameScreen.screenHeight - configValues[7];
      }
      if (centerKey != null) {
        this.centerKey.posX = GameScreen.screenWidth / configValues[5] + configValues[2];
        this.centerKey.posY = GameScreen.screenHeight - configValues[7];
      }
    }
    hasHeader = configValues[11] != 0;
    textHeight = configValues[10];
    // The height stays at configValues[10] until there are at least configValues[12] lines. From
    // then on it grows by one line height per line plus configValues[13].
    if (lines.length >= configValues[12]) {
      textHeight = lines.length * BitmapFont.fontShadow.getLineHeight() + configValues[13];
    }
  }

  private static void initEncodedConfig() {
    if (unusedMarker != unusedMarker) {
      int unused = unusedMarker;
    }
    byte[] enc = {};
    encodedConfig = decodeString(enc);
  }

  @Override
  public final void handleInput() {
    if (unusedMarker != unusedMarker) {
      int unused = unusedMarker;
    }
    // While positive, countdown drops by configValues[3] per call. Only when it lands exactly on
    // configValues[3] are selections cleared and countdown reset to configValues[11].
    if (countdown > 0) {
      countdown -= configValues[3];
      if (countdown == configValues[3]) {
        GameScreen.clearSelections();
        countdown = configValues[11];
      }
    }
    super.handleInput();
  }

  public final void show() {
    if (unusedMarker != unusedMarker) {
      int unused = unusedMarker;
    }
    // With all keys null, no soft keys are positioned, and the box is sized from the default
    // message alone.
    show(StringTable.DEFAULT_MESSAGE, null, null, null);
    GameScreen.activeMenu = this;
  }

  /**
   * This works the same way as GameCanvas.decodeString: per-byte XOR and subtraction, then a
   * 16-bit hash compared with the two trailing bytes, with an empty string on mismatch.
   */
  private static String decodeString(byte[] enc) {
    if (unusedMarker != unusedMarker) {
      int unused = unusedMarker;
    }
    byte[] keyA = {};
    byte[] keyB = {};
    byte[] payload = new byte[enc.length - 2];
    for (int i = 0; i < payload.length; i++) {
      int b = enc[i] & 0xFF;
      b ^= (i * 13) & 0xFF;
      b ^= keyA[(i * 7 + 3) & 0x0F] & 0xFF;
      b -= keyB[i & 0x0F] & 0xFF;
      payload[i] = (byte) (b & 0xFF);
    }
    // checksum stored in the last two bytes
    int h = 0;
    for (int i = 0; i < payload.length; i++)
      h = (h * 31 + (payload[i] & 0xFF)) & 0xFFFF;
    // The high byte comes first, matching the hash's 16-bit range.
    int check = ((enc[payload.length] & 0xFF) << 8) | (enc[payload.length + 1] & 0xFF);
    if (h != check)
      return "";
    try {
      return new String(payload, 0, payload.length, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
