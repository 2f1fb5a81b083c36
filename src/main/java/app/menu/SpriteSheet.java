/*
 * Holds sprite images, frames, palettes, animation data and motion bytes as public fields for
 * other code to fill. The constructor takes step from the first packed number and sizes frames and
 * delays from the second, so those two arrays always have the same length. The static block
 * decodes a constant into the string table and then packs it into ints. The constructor needs that
 * table to hold at least two entries.
 */
package app.menu;

import javax.microedition.lcdui.Image;

public final class SpriteSheet {
    public Image[] images;
    public SpriteFrame[] sprites;
    public String title;
    private static int[] numericTable;
    public AnimFrame[] animations;
    public byte step;
    // Never assigned; only read by the always-false self comparisons below.
    private static int guard;
    public byte[][] palettes;
    public byte[] data;
    public byte[] sequence;
    public byte[][] frames;
    public byte[] delays;
    private static String stringTable;
    public int frameCount;
    public short spriteId;
    public byte direction;
    public byte phase;
    public byte speed;

    static {
        initStringTable();
        initNumericTable();
    }

    public SpriteSheet() {
        // The byte cast keeps only the low 8 bits of the packed int.
        this.step = (byte) SpriteSheet.numericTable[0];
        // Only the outer array is allocated, and each frames[i] stays null until it is assigned.
        this.frames = new byte[numericTable[1]][];
        this.delays = new byte[numericTable[1]];
    }

    private static void initStringTable() {
        if (guard != guard) {
            int copy = guard;
        }
        // Eight payload bytes followed by two checksum bytes.
        byte[] enc = new byte[]{123, -47, -45, -80, 64, 91, -57, 20, 0, 4};
        stringTable = decodeString(enc);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] bData) {
        if (guard != guard) {
            int copy = guard;
        }
        // The final two bytes are the checksum, so the payload length is the array length minus
        // two.
        int cLen = bData.length - 2;
        byte[] r = new byte[cLen];
        byte[] k = new byte[]{
        };
        int i = 0;
        while (i < cLen) {
            // The XOR uses position i*13 and key byte (i*7+3)&15, then key byte i&15 is
            // subtracted, wrapping modulo 256.
            r[i] = (byte) ((((bData[i] & 0xFF) ^ ((i * 13) & 0xFF)
                    ^ (k[(i * 7 + 3) & 15] & 0xFF))
                    - (k[i & 15] & 0xFF)) & 0xFF);
            i++;
        }
        int hash = 0;
        i = 0;
        while (i < cLen) {
            // Each step computes h*31 + byte and then masks the result to 16 bits.
            hash = hash * 31 + (r[i] & 0xFF) & 0xFFFF;
            i++;
        }
        // On a mismatch the method returns "", which packs into an empty numeric table.
        if (hash != (((bData[cLen] & 0xFF) << 8) | (bData[cLen + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(r, 0, cLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Packs every four chars of the string table into one int.
    private static void initNumericTable() {
        if (guard != guard) {
            int copy = guard;
        }
        String s = stringTable;
        // Leftover chars beyond a multiple of four are skipped. For example, 8 chars give two ints
        // and 7 chars give one.
        int len = s.length() / 4;
        numericTable = new int[len];
        int i = 0;
        while (i < len) {
            numericTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
            i++;
        }
    }
}
