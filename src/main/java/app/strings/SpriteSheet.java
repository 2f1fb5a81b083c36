/*
 * Holds sprite sheet data as public fields: frame images, per-frame byte arrays, anchors, masks
 * and settings. A static integer table, decoded once from a checksummed byte string, sets the
 * default speed and the size of the per-frame arrays. The static initializer runs before any
 * instance exists, so the field initializer and the constructor can read the table.
 */
package app.strings;

import javax.microedition.lcdui.Image;

public final class SpriteSheet {
    private static String decodedText;
    private static int[] keyTable;
    private static int guard;
    public SpriteFrame[] parts;
    public Image[] frames;
    public byte[][] frameData;
    public short id;
    public String title;
    public int frameCount;
    public byte mode;
    public byte layer;
    /**
     * Runs on each construction and keeps only the low 8 bits of keyTable[0], so a table value of
     * 0x105 gives a speed of 5.
     */
    public byte speed = (byte) keyTable[0];
    public byte[] data;
    public AnimFrame[] anchors;
    public byte[] offsets;
    public byte state;
    public byte[] scratch;
    public byte[][] masks;

    static {
        // Decoding must come first because initKeyTable reads decodedText.
        initDecodedText();
        initKeyTable();
    }

    public SpriteSheet() {
        // Only the outer array is allocated. Each frameData row stays null until filled, while
        // offsets gets one zeroed byte per slot.
        this.frameData = new byte[keyTable[1]][];
        this.offsets = new byte[keyTable[1]];
    }

    private static void initDecodedText() {
        if (guard != guard) {
            int ignored = guard;
        }
        byte[] encoded = new byte[]{123, -47, -45, -80, 64, 91, -57, 20, 0, 4};
        // An input that fails the checksum leaves decodedText empty, which gives an empty
        // keyTable.
        decodedText = decodeChecked(encoded);
    }

    // The last two bytes hold a 16-bit checksum of the decoded text; a mismatch yields "".
    private static String decodeChecked(byte[] encoded) {
        if (guard != guard) {
            int ignored = guard;
        }
        // The final two bytes are the checksum, so the payload is two bytes shorter than the
        // input.
        int len = encoded.length - 2;
        byte[] data = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            int value = encoded[i] & 0xFF;
            // Each byte is XORed with the low byte of i*13 and with key[(i*7+3)&15], then
            // key[i&15] is subtracted, all modulo 256.
            value ^= (i * 13) & 0xFF;
            value ^= key[(i * 7 + 3) & 15] & 0xFF;
            value -= key[i & 15] & 0xFF;
            data[i] = (byte) (value & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // 16-bit rolling hash (sum*31+byte), so {1,2} yields 33, which is compared with the
            // big-endian trailing pair.
            sum = (sum * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Every four chars of the decoded text form one big-endian int.
    private static void initKeyTable() {
        if (guard != guard) {
            int ignored = guard;
        }
        String s = decodedText;
        // Only whole groups of four chars become entries. For example, 7 chars give 1 entry.
        int count = s.length() / 4;
        keyTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Each group is packed big-endian, and chars wider than 8 bits overlap their
            // neighbour's bits.
            int a = s.charAt(i * 4) << 24;
            int b = s.charAt(i * 4 + 1) << 16;
            int c = s.charAt(i * 4 + 2) << 8;
            int d = s.charAt(i * 4 + 3);
            keyTable[i] = a | b | c | d;
        }
    }
}
