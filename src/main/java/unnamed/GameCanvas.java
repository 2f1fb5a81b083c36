/*
 * A full-screen MIDP Canvas that passes paint, key and pointer events to whichever BaseScreen was
 * given to setScreen. At class load, a string is built from a byte array, and each group of four
 * characters in it is packed into one int of configValues. The constructor reads configValues[0]
 * as the scale factor, shares it with ScaledGraphics.scale, and uses it to choose full-screen
 * mode. Pointer coordinates are divided by that scale before they reach the screen. setScreen must
 * be called before any event arrives, since every handler dereferences screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas {
  private static int[] configValues;
  private static String encodedConfig;
  private static int unusedMarker = 0; // never changes; only guards unreachable blocks
  public static GameCanvas instance;
  public BaseScreen screen;
  private int scale;
  private int fallbackWidth;
  private int fallbackHeight;

  static {
    // initEncodedConfig must run first, because decodeConfigValues reads the encodedConfig field
    // that it fills.
    initEncodedConfig();
    decodeConfigValues();
  }

  public GameCanvas() {
    scale = configValues[0];
    setFullScreenMode(configValues[0] != 0);
    ScaledGraphics.scale = configValues[0];
  }

  protected final void pointerDragged(int x, int y) {
    if (unusedMarker != unusedMarker) {
      int unused = unusedMarker;
    }
    // Integer division turns device coordinates into logical ones; with scale 2, a drag at (101,
    // 50) reaches the screen as (50, 25).
    x /= scale;
    y /= scale;
    screen.onPointerDragged(x, y);
  }

  public final int getScreenWidth() {
    if (unusedMarker != unusedMarker) {
      int unused = unusedMarker;
    }
    // scale is private and assigned only from configValues[0] in the constructor, so this returns
    // the Canvas width; fallbackWidth is used only when the two differ.
    if (scale == configValues[0])
      return getWidth();

    return fallbackWidth;
  }

  @Override
  protected final void keyPressed(int keyCode) {
    if (unusedMarker != unusedMarker) {
      int unused = unusedMarker;
    }
    screen.onKeyPressed(keyCode);
  }

  protected final void pointerReleased(int x, int y) {
    if (unusedMarker != unusedMarker) {
      int unused = unusedMarker;
    }
    x /= scale;
    y /= scale;
    screen.onPointerReleased(x, y);
  }

  @Override
  protected final void keyReleased(int keyCode) {
    if (unusedMarker != unusedMarker) {
      int unused = unusedMarker;
    }
    screen.onKeyReleased(keyCode);
  }

  @Override
  protected final void paint(Graphics g) {
    if (unusedMarker != unusedMarker) {
      int unused = unusedMarker;
    }
    screen.paint(g);
  }

  protected final void pointerPressed(int x, int y) {
    if (unusedMarker != unusedMarker) {
      int unused = unusedMarker;
    }
    x /= scale;
    y /= scale;
    screen.onPointerPressed(x, y);
  }

  private static void initEncodedConfig() {
    if (unusedMarker != unusedMarker) {
      int unused = unusedMarker;
    }
    byte[] enc = new byte[6];
    enc[0] = 104;
    enc[1] = -32;
    enc[2] = -67;
    enc[3] = -17;
    enc[5] = 1;
    encodedConfig = decodeString(enc);
  }

  private static void decodeConfigValues() {
    if (unusedMarker != unusedMarker) {
      int unused = unusedMarker;
    }
    String s = encodedConfig;
    int count = s.length() / 4;
    configValues = new int[count];
    for (int i = 0; i < count; i++) {
      // Four consecutive chars form one big-endian int, so chars 0, 0, 1, 2 give 258; any trailing
      // chars beyond a multiple of four are dropped.
      int v = s.charAt(i * 4) << 24;
      v |= s.charAt(i * 4 + 1) << 16;
      v |= s.charAt(i * 4 + 2) << 8;
      v |= s.charAt(i * 4 + 3);
      configValues[i] = v;
    }
  }

  /**
   * The new screen receives every later paint, key and pointer event.
   */
  public final void setScreen(BaseScreen value) {
    if (unusedMarker != unusedMarker) {
      int unused = unusedMarker;
    }
    screen = value;
  }

  public final int getScreenHeight() {
    if (unusedMarker != unusedMarker) {
      int unused = unusedMarker;
    }
    if (scale == configValues[0])
      return getHeight();

    return fallbackHeight;
  }

  /**
   * Each payload byte is XORed with (i * 13) & 0xFF and with a keyA entry, and then has a keyB
   * entry subtracted. A 16-bit hash of the result is then compared with the last two bytes of enc,
   * and a mismatch or a failed UTF-8 conversion yields an empty string.
   */
  private static String decodeString(byte[] enc) {
    if (unusedMarker != unusedMarker) {
      int unused = unusedMarker;
    }
    byte[] keyA = {};
    byte[] keyB = {};
    // The final two bytes of enc hold the check value, so the payload is two bytes shorter.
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
    // Payload bytes 1, 2 give h = 1 and then 1 * 31 + 2 = 33; the mask keeps h within 16 bits.
    for (int i = 0; i < payload.length; i++)
      h = (h * 31 + (payload[i] & 0xFF)) & 0xFFFF;
    // The two trailing bytes are read high byte first.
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
