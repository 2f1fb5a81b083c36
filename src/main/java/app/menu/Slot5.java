/*
 * Holds one slot's state: an index, a current capacity and the starting capacity copied from it,
 * plus a limit and a flag taken from the config table. The static block builds config once from a
 * checksummed byte string before any Slot5 is created.
 */
package app.menu;

public final class Slot5 {
  public int index;
  
  public int capacity;
  
  /**
   * Read on each construction, which works because the static block has filled config before the
   * first instance exists.
   */
  public int limit = config[0];
  
  public int initialCapacity;
  
  public boolean flagged;
  
  public Slot5(int index, int capacity) {
    this.index = index;
    this.capacity = capacity;
    // Keeps the starting value, since capacity is public and callers may change it.
    this.initialCapacity = capacity;
    this.flagged = (config[1] != 0);
  }

  private static String decryptString(byte[] encoded) {
    if (opaqueGuard != opaqueGuard) opaqueGuard ^= 0;  // opaque predicate, always false
    int len = encoded.length - 2;
    byte[] out = new byte[len];
    byte[] key = new byte[]{};
    for(int i = 0; i < len; i++) {
      out[i] = (byte)((((encoded[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[((i*7 + 3) & 0xf)] & 0xff))
              - (key[(i & 0xf)] & 0xff)) & 0xff);
    }
    int cs = 0;
    for(int i = 0; i < len; i++) {
      cs = (cs * 31 + (out[i] & 0xff)) & 0xffff;
    }
    // The stored checksum is the last two bytes, high byte first; a mismatch returns an empty
    // string.
    int stored = ((encoded[len] & 0xff) << 8) | (encoded[len + 1] & 0xff);
    if(cs != stored) return "";
    try {
      return new String(out, 0, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  private static int[] config;

  private static String encodedConfig;

  private static int opaqueGuard;

  static {
    initStrings();
    initConfig();
  }

  /**
   * Packs four chars into each int, first char highest; a length that is not a multiple of four
   * drops the tail.
   */
  private static void initConfig() {
    if (opaqueGuard != opaqueGuard) opaqueGuard ^= 0;  // opaque predicate, always false
    String s = encodedConfig;
    int n = s.length() / 4;
    config = new int[n];
    for (int i = 0; i < n; i++) {
      config[i] = (s.charAt(i * 4) << 24)
              | (s.charAt(i * 4 + 1) << 16)
              | (s.charAt(i * 4 + 2) << 8)
              | s.charAt(i * 4 + 3);
    }
  }

  private static void initStrings() {
    if (opaqueGuard != opaqueGuard) opaqueGuard ^= 0;  // opaque predicate, always false
    encodedConfig = decryptString(new byte[] {});
  }
}
