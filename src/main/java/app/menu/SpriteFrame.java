/*
 * Holds a sprite frame's origin, depth, flags and mode, where mode starts from an int decoded once
 * per class. The static block decodes a short byte array into text and packs that text into
 * packedInts. Instance creation runs after the static block, so the mode initializer always finds
 * packedInts filled.
 */
package app.menu;

public final class SpriteFrame
{
    private static String packedText;
    private static int[] packedInts;
    
    public byte flags;
    public short depth;
    /**
     * Every frame starts with the same mode, taken from the first decoded int and narrowed to a
     * byte.
     */
    public byte mode = (byte)packedInts[0];
    public short originX;
    public short originY;
    
    /**
     * Arguments are narrowed to shorts, so 70000 becomes 4464.
     */
    public SpriteFrame(int x2, int y2, int z2)
    {
        this.depth = (short)z2;
        this.originX = (short)x2;
        this.originY = (short)y2;
    }
    private static int guardInt = 0;

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(final byte[] data) {
        if (guardInt != guardInt) {
            final int b = guardInt;
        }
        // All but the trailing two bytes are payload; those two hold the stored hash.
        final int len = data.length - 2;
        final byte[] out = new byte[len];
        final byte[] key = {};
        for (int i = 0; i < len; ++i) {
            final int k = i * 7 + 3 & 0xF;
            final int m = i & 0xF;
            // Reverses each byte with a position mask and key bytes at (i*7+3)&15 and i&15, modulo
            // 256.
            final int v = ((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[k] & 0xFF)) - (key[m] & 0xFF) & 0xFF;
            out[i] = (byte)v;
        }
        int h = 0;
        for (int j = 0; j < len; ++j) {
            // 16-bit rolling hash, for example bytes 1, 2 give 33; a mismatch yields the empty
            // string.
            h = h * 31 + (out[j] & 0xFF) & 0xFFFF;
        }
        final int stored = (data[len] & 0xFF) << 8 | (data[len + 1] & 0xFF);
        if (h != stored) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        }
        catch (final Exception e) {
            return "";
        }
    }
    
    // Every four chars of the decoded text form one int.
    private static void unpackInts() {
        if (guardInt != guardInt) {
            final int b = guardInt;
        }
        final String packed = SpriteFrame.packedText;
        // Leftover characters beyond a multiple of four are ignored.
        final int len = packed.length() / 4;
        SpriteFrame.packedInts = new int[len];
        for (int i = 0; i < len; ++i) {
            SpriteFrame.packedInts[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16) | (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
        }
    }
    
    private static void initPackedText()
    {
        if (guardInt != guardInt) {
            final int b = guardInt;
        }
        // Four payload bytes plus two hash bytes decode to at most four chars, so at most one int.
        final byte[] data = new byte[6];
        data[0] = -50;
        data[1] = 67;
        data[2] = 103;
        data[3] = 93;
        SpriteFrame.packedText = decodeString(data);
    }
    

    
    static
    {
        // The text must be decoded before unpackInts reads it.
        initPackedText();
        unpackInts();
    }
}
