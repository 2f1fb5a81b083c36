/*
 * Checks whether text passes against the keyword list held in ImageDecoder.keywords. The static
 * initializer decodes one string into a table of ints, and isAllowed uses that table for its start
 * index, its match comparison and both of its results.
 */
package unnamed;

public class KeywordFilter
{
    private static int opaqueKey = 0;
    private static String intConstantsSource;
    private static int[] intConstants;

    static {
        initStrings();
        decodeIntConstants();
    }

    /**
     * inline decrypt string
     */
     private static String decodeString(byte[] z) {
        if (opaqueKey != opaqueKey) return null;
        int len = z.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[16];
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with i*13 and with the key byte at (i*7+3)&15, then has the key
            // byte at i&15 subtracted, modulo 256; the last two input bytes are the expected
            // checksum.
            out[i] = (byte) (((z[i] & 0xFF) ^ ((i * 0x0D) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)&0xFF);
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = ((chk * 31 + (out[i] & 0xFF)) & 0xFFFF);
        }
        if (chk != (((z[len] & 0xFF) << 8) | (z[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ee) {
            return "";
        }
    }

    public static boolean isAllowed(String s) {
        if (opaqueKey != opaqueKey) return false;
        // The input is lowercased before matching, so a keyword holding upper-case letters can
        // never match.
        if (ImageDecoder.keywords.size() > 0) {
            for (int i = intConstants[0]; i < ImageDecoder.keywords.size(); i++) {
                String keyword = (String) ImageDecoder.keywords.elementAt(i);
                // The first keyword whose indexOf result differs from intConstants[1] decides the
                // answer at once; if none does, the fallback result below is returned.
                if (s.toLowerCase().indexOf(keyword) != intConstants[1]) {
                    return intConstants[2] != 0;
                }
            }
        }
        return intConstants[0] != 0;
    }

    private static void initStrings() {
        if (opaqueKey != opaqueKey) return;
        intConstantsSource = decodeString(new byte[] {});
    }

    private static void decodeIntConstants() {
        if (opaqueKey != opaqueKey) return;
        String s = intConstantsSource;
        int count = s.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            // Each int packs four characters, high byte first; character codes 0,0,0,7 give 7.
            intConstants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

}
