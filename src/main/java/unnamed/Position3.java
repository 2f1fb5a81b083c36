/*
 * Holds a grid position as three short coordinates plus kind and flags bytes. When the class
 * loads, its static block decodes a packed byte string and packs that text into an int table. Each
 * new object's kind default reads the table's first entry, so the table must exist before any
 * object is built, which class initialization ensures.
 */
package unnamed;

public final class Position3 {

    public short depth;
    public short posX;
    public short posY;
    public byte kind = (byte) Position3.lookupTable[0];
    public byte flags;

    /* ── Static lookup table (decoded at startup) ── */
    private static int[] lookupTable;
    private static String decodedText;

    /* ── Decoder state ── */
    private static int opaqueInt;

    /**
     * Reverses a byte encoding: each byte is XORed with i*13 and a key byte, then another key byte
     * is subtracted. The last two source bytes hold a big-endian 16-bit checksum, computed as
     * checksum*31 plus each output byte, masked to 16 bits; output {1,2} gives 1 and then 33. A
     * mismatch or a failed UTF-8 conversion returns an empty string.
     */
    private static String decodeString(byte[] src) {
        if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
        int length = src.length - 2;
        byte[] buf = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; i++) {
            buf[i] = (byte) (((src[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((src[length] & 0xFF) << 8) | (src[length + 1] & 0xFF);
        if (checksum != expected) { return ""; }
        try { return new String(buf, 0, length, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    /* Packs every four chars of the decoded text into one int */
    private static void initLookup() {
        if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
        String decoded = decodedText;
        // Chars are taken four at a time with shifts of 24, 16, 8 and 0, so 'A','B','C','D' pack
        // to 0x41424344; trailing chars beyond a multiple of four are dropped, and 10 chars give 2
        // entries.
        int n = decoded.length() / 4;
        lookupTable = new int[n];
        for (int i = 0; i < n; i++) {
            lookupTable[i] = (decoded.charAt(i * 4) << 24)
                    | (decoded.charAt(i * 4 + 1) << 16)
                    | (decoded.charAt(i * 4 + 2) << 8)
                    | decoded.charAt(i * 4 + 3);
        }
    }

    private static void initDecodedText() {
        if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
        decodedText = decodeString(new byte[]{-50, 67, 103, 93, 0, 0});
    }



    /**
     * Arguments arrive as x, y, z, but z is stored as depth; each is narrowed to short, so 40000
     * becomes -25536.
     */
    public Position3(int x, int y, int z) {
        depth = (short) z;
        posX = (short) x;
        posY = (short) y;
    }

    static {
        // Must run first, because initLookup reads decodedText.
        initDecodedText();
        initLookup();
    }

}
