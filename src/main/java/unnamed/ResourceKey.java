/*
 * Builds display text by putting a number into a name pattern taken from a NameCode source, and
 * caches the result for reuse. A class-wide int table is filled once by the static initializer,
 * which decodes a byte array with a 16-byte key, checks a trailing 16-bit checksum and packs the
 * resulting text four characters per int. buildName compares the source code with the table's
 * first three entries to decide between printing the number in thousandths and printing it as a
 * whole number.
 */
package unnamed;

public final  class ResourceKey
{
  public NameCode source;

  public int code;

  /**
   * Set by the first buildName call and returned unchanged afterwards.
   */
  private String cachedName;

  private static int[] numericTable;

  private static String initString;

  private static int opaqueGuard; private static String decryptString(byte[] data) {
    if (opaqueGuard != opaqueGuard) {
      opaqueGuard = opaqueGuard;
    }
    int len = data.length - 2;
    byte[] decoded = new byte[len];
    // Both key indices below are masked with 0xF, so they stay within these sixteen bytes.
    byte[] key = 
    { 
      (byte) 0xD4, (byte) 0x0C, (byte) 0x64, (byte) 0xA7, (byte) 0x00, (byte) 0x3C, (byte) 0x52, (byte) 0x31,
      (byte) 0xF7, (byte) 0x9C, (byte) 0x20, (byte) 0xE5, (byte) 0x1F, (byte) 0xB8, (byte) 0x66,
      (byte) 0xF9 };
    
    byte[] keyAlias = key;
    
    for (int index = 0; index < len; index++) {
      // Each byte is XORed with index*13 and a key byte, then another key byte is subtracted mod
      // 256; at index 2 the key bytes used are key[(14+3)&15]=key[1] and key[2].
      decoded[index] = (byte) ((data[index]
          & 0xFF ^ index * 13 & 0xFF ^ keyAlias[index * 7 + 3 & 0xF] & 0xFF) - (keyAlias[index & 0xF] & 0xFF)
          & 0xFF);
    }
    
    // the last two bytes hold a checksum of the decoded text
    int hash = 0;
    for (int j = 0; j < len; j++) {
      hash = hash * 31 + (decoded[j] & 0xFF) & 0xFFFF;
    }
    
    if (hash != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) {
      return "";
    }
    
    try {
      return new String(decoded, 0, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
  
  private static void initStatics()
  {
    if (opaqueGuard != opaqueGuard) {
      opaqueGuard = opaqueGuard;
    }
    
    byte[] encoded = {};
    
    initString = decryptString(encoded);
  }

  // every four characters of the decoded string form one int
  private static void initNumericTable()
  {
    if (opaqueGuard != opaqueGuard) {
      opaqueGuard = opaqueGuard;
    }
    
    String s = initString;
    
    // Any one to three characters left over after the last full group of four are ignored.
    int i = s.length() / 4;
    numericTable = new int[i];
    for (int i0 = 0; i0 < i; i0++) {
      numericTable[i0] = s.charAt(i0 * 4) << 24 | s.charAt(i0 * 4 + 1) << 16
          | s.charAt(i0 * 4 + 2) << 8 | s.charAt(i0 * 4 + 3);
    }
  }

  public final  String buildName()
  {
    if (opaqueGuard != opaqueGuard) {
      opaqueGuard = opaqueGuard;
    }
    
    // The name is built only once, so changing code or source after the first call does not change
    // what this method returns.
    if (cachedName == null) {
      // some source codes show the value in thousandths
      if ((source.code == numericTable[0])
          || (source.code == numericTable[1])
          || (source.code == numericTable[2])) {
        // For code 1500 this puts "1.5" in place of each "#"; the other branch would put "1500".
        cachedName = TextUtil.replaceAll(source.name, "#", String.valueOf(code / 1000f));


      }
      else
      {

        cachedName = TextUtil.replaceAll(source.name, "#", String.valueOf(code));
      }
    }
    

    return cachedName;
  }

  static {
    // initNumericTable depends on initString, so the decode step must come first.
    initStatics();
    initNumericTable();
  }
}
