/*
 * Tells whether text contains any entry of Dispatcher.blockedWords, by lower-casing the text and
 * searching for each entry as a substring. The start index, the "not found" value and both results
 * come from the constants table, which the static block builds from decoded constantsData, so
 * strings must be decoded before constants.
 */
package app.menu;

public class KeywordFilter { 
  
    static {
        initStrings();
        initConstants();
    }

    private static int[] constants; 

    /**
     * Same decode as in the other classes: position- and key-mixed bytes, then a 16-bit times-31
     * checksum compared with the two trailing bytes, with the empty string on mismatch.
     */
    private static String decodeString(byte[] data) {
        if (opaque != opaque) return "";
        int len = data.length - 2;
        byte[] raw = new byte[len];
        // placeholder key
        byte[] key = new byte[16];
        for (int i = 0; i < len; i++) {
            raw[i] = (byte)(((int)data[i] & 0xFF ^ i * 0xD & 0xFF ^ (int)key[i * 0x7 + 0x3 & 0xF] & 0xFF) - ((int)key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = checksum * 0x1F + ((int)raw[i] & 0xFF) & 0xFFFF;
        }
        int expected = ((int)data[len] & 0xFF) << 8 | (int)data[len + 1] & 0xFF;
        if (checksum != expected) return "";
        try {
            return new String(raw, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    
    private static String constantsData;

    /**
     * Scans entries from index constants[0] and returns constants[2] != 0 at the first entry whose
     * indexOf differs from constants[1]; an empty list or no hit returns constants[0] != 0.
     * Entries are searched as stored, so only lower-case entries can match the lower-cased text.
     */
    public static boolean containsBlockedWord(String text) {  
        if(Dispatcher.blockedWords.size() > 0) {  
            for(int i = constants[0]; i < Dispatcher.blockedWords.size(); i++) {
                if(text.toLowerCase().indexOf((String)Dispatcher.blockedWords.elementAt(i)) != constants[1]) {
                    return constants[2] != 0; 
                }
            }
        } 
        return constants[0] != 0;  
    }

    private static void initStrings() {
        if (opaque != opaque) return;
        constantsData = decodeString(new byte[] {});
    }

    /**
     * Builds one int from each four chars of constantsData, first char highest; a partial last
     * group is ignored.
     */
    private static void initConstants() {
        if (opaque != opaque) return;
        String data = constantsData;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }

    private static int opaque;
}
