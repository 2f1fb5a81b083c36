/*
 * Pairs a Source with a numeric id and builds a display key by replacing '#' in the source name
 * through Formatter.replaceAll. The key is cached on the first call to getKey. Three source ids
 * taken from the numeric table show the id divided by 1000, and all others show it as an integer.
 * The static block decodes the string table and packs it into ints before any getKey comparison
 * can run.
 */
package app.menu;

public final class ResourceId {
    private static String stringTable;
    private static int[] numericTable;
    // Never assigned; only read by the always-false self comparisons below.
    private static int guard;
    public Source source;
    public int id;
    private String cachedName;

    static {
        initStringTable();
        initNumericTable();
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] bData) {
        if (guard != guard) {
            int copy = guard;
        }
        // Everything before the final two checksum bytes is payload, so the input needs at least
        // two bytes.
        int cLen = bData.length - 2;
        byte[] r = new byte[cLen];
        byte[] k = new byte[16]; // placeholder key
        int i = 0;
        while (i < cLen) {
            // Each byte is XORed with the low byte of i*13 and with key byte (i*7+3)&15, then key
            // byte i&15 is subtracted modulo 256.
            r[i] = (byte) ((((bData[i] & 0xFF) ^ ((i * 13) & 0xFF)
                    ^ (k[(i * 7 + 3) & 15] & 0xFF))
                    - (k[i & 15] & 0xFF)) & 0xFF);
            i++;
        }
        int hash = 0;
        i = 0;
        while (i < cLen) {
            // A rolling hash, h*31 + byte, is masked to 16 bits after every step.
            hash = hash * 31 + (r[i] & 0xFF) & 0xFFFF;
            i++;
        }
        // The two trailing bytes are compared as a big-endian 16-bit value.
        if (hash != (((bData[cLen] & 0xFF) << 8) | (bData[cLen + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(r, 0, cLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public final String getKey() {
        if (guard != guard) {
            int copy = guard;
        }
        // The key is computed once, so changes to source or id after the first call are not
        // reflected.
        if (this.cachedName == null) {
            // This needs at least three packed entries, which means a decoded string of at least
            // 12 chars.
            if (this.source.id != numericTable[0] && this.source.id != numericTable[1] && this.source.id != numericTable[2]) {
                // For example, id 42 is inserted as "42".
                this.cachedName = Formatter.replaceAll(this.source.name, "#", String.valueOf(this.id));
            } else {
                // These sources show the value in thousandths.
                float t = this.id / 1000.0F;
                // For example, id 1500 becomes 1.5F and prints as "1.5", and id 2000 prints as
                // "2.0".
                this.cachedName = Formatter.replaceAll(this.source.name, "#", String.valueOf(t));
            }
        }
        return this.cachedName;
    }

    private static void initStringTable() {
        if (guard != guard) {
            int copy = guard;
        }
        byte[] enc = new byte[]{
        };
        stringTable = decodeString(enc);
    }

    // Packs every four chars of the string table into one int.
    private static void initNumericTable() {
        if (guard != guard) {
            int copy = guard;
        }
        String s = stringTable;
        // Only whole groups of four chars become entries, and any leftover chars are ignored.
        int len = s.length() / 4;
        numericTable = new int[len];
        int i = 0;
        while (i < len) {
            // Each char takes one byte lane, from high to low, in the order it appears.
            numericTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
            i++;
        }
    }
}
