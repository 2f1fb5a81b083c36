/*
 * Holds one item record as public mutable fields, with its kind chosen from a small static int
 * table built when the class loads. The table comes from a checksummed byte block that
 * decodeString turns into a string and initNumTable then packs four chars per int, so the decode
 * has to run first.
 */
package unnamed;

public final class ItemData {
    public int slot;
    public int kind;
    public int rank;
    public int level;
    public String label;
    public int count;
    public boolean enabled;

    private static int[] numTable = null;
    private static int opaqueFlag = 0;
    private static String encodedText = null;

    static {
        initEncodedText();
        initNumTable();
    }

    /**
     * kindIndex 0 to 6 picks the matching table entry as kind; any other index leaves kind at 0.
     * slot is never set here and stays 0.
     */
    public ItemData(int kindIndex, int rank, int level, String label, int count, boolean enabled) {
        switch(kindIndex) {
            case 0:
                this.kind = numTable[0];
                break;
            case 1:
                this.kind = numTable[1];
                break;
            case 2:
                this.kind = numTable[2];
                break;
            case 3:
                this.kind = numTable[3];
                break;
            case 4:
                this.kind = numTable[4];
                break;
            case 5:
                this.kind = numTable[5];
                break;
            case 6:
                this.kind = numTable[6];
                break;
        }
        this.rank = rank;
        this.level = level;
        this.label = label;
        this.count = count;
        this.enabled = enabled;
    }

    private static void initEncodedText() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // encoded text block
        byte[] data = new byte[] {};
        encodedText = decodeString(data);
    }

    private static void initNumTable() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        String s = encodedText;
        // Four chars per entry, so a 9-char string yields 2 entries and drops its last char; an
        // empty string yields an empty table.
        int n = s.length() / 4;
        numTable = new int[n];
        for (int i = 0; i < n; i++) {
            // The first char lands in the top byte, so chars 0,0,1,2 give 258. Each char is
            // shifted as a full 16-bit value, so the four bytes stay apart only when every char is
            // below 256.
            numTable[i] = (s.charAt(i * 4)     << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | (s.charAt(i * 4 + 3));
        }
    }

    private static String decodeString(byte[] buf) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        // The last two bytes of buf are a big-endian checksum and are not part of the decoded
        // text.
        int len = buf.length - 2;
        byte[] data = new byte[len];
        byte[] seed = new byte[] {};

        // Decode
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i*13)&0xFF and with the seed byte at (i*7+3)&15, then the
            // seed byte at i&15 is subtracted, all kept to 8 bits; for i=2 the mask is 26 and the
            // seed index is 1.
            int rot = (i * 7 + 3) & 0x0F;
            int m1 = (i * 13) & 0xFF;
            int v = (buf[i] & 0xFF) ^ m1;
            v = (v ^ (seed[rot] & 0xFF)) & 0xFF;
            int sub = seed[i & 0x0F] & 0xFF;
            v = (v - sub) & 0xFF;
            data[i] = (byte) v;
        }

        // Checksum
        int sum = 0;
        for (int j = 0; j < len; j++) {
            // Rolling hash of the decoded bytes, times 31 plus each byte, kept to 16 bits; bytes 1
            // and 2 give 1*31+2 = 33.
            sum = (sum * 31 + (data[j] & 0xFF)) & 0xFFFF;
        }
        int chkHigh = buf[len] & 0xFF;
        int chkLow = buf[len + 1] & 0xFF;
        if (sum != ((chkHigh << 8) | chkLow)) {
            return "";
        }

        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
