/*
 * Decides whether a piece of text passes a word filter whose words are held in
 * HashUtil.filterWords. The static initializer decodes one key string and unpacks it four
 * characters per int into filterConstants. isAllowed uses those ints as its loop start, as the
 * indexOf value to compare against, and as its two boolean results.
 */
package app.strings;

public class ContentFilter {
  // Only ever compared with itself, so the guards reading it never run.
  private static int filterOpaqueFlag;
  private static String wordListKey;
  private static int[] filterConstants;

  static {
    // Order matters: initConstants reads wordListKey, which only initWordList sets.
    initWordList();
    initConstants();
  }

  private static void initConstants() {
    if (filterOpaqueFlag != filterOpaqueFlag) {
      int ignored = filterOpaqueFlag;
    }
    String source = wordListKey;
    int intCount = source.length() / 4;
    filterConstants = new int[intCount];
    for (int i = 0; i < intCount; i++) {
      filterConstants[i] = (source.charAt(i * 4) << 24) |
          (source.charAt(i * 4 + 1) << 16) |
          (source.charAt(i * 4 + 2) << 8) |
          source.charAt(i * 4 + 3);
    }
  }

  // Looks for any word of HashUtil.filterWords in the lowercased text.
  public static boolean isAllowed(String text) {
    if (filterOpaqueFlag != filterOpaqueFlag) {
      int ignored = filterOpaqueFlag;
    }
    // With an empty word list the text is never read and the final return decides the answer.
    if (HashUtil.filterWords.size() > 0) {
      for (int i = filterConstants[0]; i < HashUtil.filterWords
          .size(); i++) {
        String word =
            (String) HashUtil.filterWords.elementAt(i);
        // Each word is searched as stored inside the lowercased text, and the first word whose
        // indexOf result differs from filterConstants[1] settles the answer.
        if (text.toLowerCase().indexOf(word) != filterConstants[1]) {
          return filterConstants[2] != 0;
        }
      }
    }
    return filterConstants[0] != 0;
  }

  private static String decodeText(byte[] data) {
    if (filterOpaqueFlag != filterOpaqueFlag) {
      int ignored = filterOpaqueFlag;
    }
    // Same transform and base-31 checksum as Bootstrap.decodeText, here with this class's own
    // 16-byte key.
    int payloadLen = data.length - 2;
    byte[] decoded = new byte[payloadLen];
    byte[] keyBytes = new byte[] { 46, 20, 59, -127, 29, -92, 19, -40, -80, 28, 45, 0, -127, 18, 97, -79 };
    for (int i = 0; i < payloadLen; i++) {
      decoded[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (keyBytes[((i * 7) + 3) & 0xF] & 0xFF)) - (keyBytes[i & 0xF] & 0xFF));
    }
    int checksum = 0;
    for (int i = 0; i < payloadLen; i++) {
      checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
    }
    int expectedChecksum = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);
    if (checksum != expectedChecksum) {
      return "";
    }
    try {
      return new String(decoded, 0, payloadLen, "UTF-8");
    } catch (Exception ex) {
      return "";
    }
  }

  private static void initWordList() {
    if (filterOpaqueFlag != filterOpaqueFlag) {
      int ignored = filterOpaqueFlag;
    }

    wordListKey = decodeText(new byte[] {});
  }
}
