/*
 * Wraps an LCDUI Graphics so callers draw in logical units: each coordinate and size is multiplied
 * by the shared static scale before being passed on, and device values read back (translation,
 * image size) are divided by it. The static initializer sets scale in a fixed order:
 * initDecodedText turns a byte table into text via decodeString, initNumbers packs that text into
 * numberTable, and one entry of the table becomes scale. Because scale is static, every instance
 * and both static image helpers use the same factor. Colours, arc angles, anchors and region
 * transforms are passed through unscaled.
 */
package app.menu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
    /**
     * Ints packed four characters at a time from decodedText by initNumbers; the static
     * initializer reads scale and the character-array entries from it by index.
     */
    private static int[] numberTable;
    /**
     * Output of decodeString, kept only so initNumbers can read it; it must be set before
     * initNumbers runs.
     */
    private static String decodedText;
    /**
     * Public and mutable, so assigning it changes the factor for every later call on every
     * instance; a value of zero would make the dividing getters throw ArithmeticException.
     */
    public static int scale;
    /**
     * Device-space target of every drawing call; the no-argument constructor leaves it null, so it
     * must be assigned before any method that uses it.
     */
    public Graphics graphics;

    static {
        {
            initDecodedText();
        }
        // Must follow initDecodedText, since it reads decodedText, and must precede the next line,
        // which indexes the resulting table.
        initNumbers();
        // Scale is the third packed int, so the decoded text must be at least twelve characters
        // long for this index to exist.
        scale = numberTable[2];
        // builds a string from the number table; the result is not kept
        char[] tmp = new char[numberTable[3]];
        // Both the slot position and the character value come from numberTable entries; any slot
        // not listed keeps Java's default char of zero.
        tmp[numberTable[0]] = (char) numberTable[4];
        tmp[numberTable[2]] = (char) numberTable[5];
        tmp[numberTable[6]] = (char) numberTable[5];
        tmp[numberTable[7]] = (char) numberTable[8];
        tmp[numberTable[9]] = (char) numberTable[10];
        tmp[numberTable[11]] = (char) numberTable[12];
        tmp[numberTable[13]] = (char) numberTable[12];
        tmp[numberTable[14]] = (char) numberTable[15];
        tmp[numberTable[16]] = (char) numberTable[15];
        tmp[numberTable[17]] = (char) numberTable[18];
        tmp[numberTable[19]] = (char) numberTable[20];
        tmp[numberTable[21]] = (char) numberTable[15];
        tmp[numberTable[22]] = (char) numberTable[23];
        tmp[numberTable[24]] = (char) numberTable[25];
        tmp[numberTable[26]] = (char) numberTable[27];
        tmp[numberTable[28]] = (char) numberTable[29];
        tmp[numberTable[30]] = (char) numberTable[31];
        tmp[numberTable[32]] = (char) numberTable[5];
        tmp[numberTable[33]] = (char) numberTable[34];
        tmp[numberTable[35]] = (char) numberTable[36];
        tmp[numberTable[37]] = (char) numberTable[27];
        tmp[numberTable[38]] = (char) numberTable[29];
        tmp[numberTable[39]] = (char) numberTable[40];
        tmp[numberTable[41]] = (char) numberTable[20];
        tmp[numberTable[42]] = (char) numberTable[25];
        tmp[numberTable[43]] = (char) numberTable[44];
        tmp[numberTable[45]] = (char) numberTable[31];
        tmp[numberTable[46]] = (char) numberTable[47];
        tmp[numberTable[48]] = (char) numberTable[12];
        tmp[numberTable[49]] = (char) numberTable[50];
        tmp[numberTable[51]] = (char) numberTable[8];
        tmp[numberTable[52]] = (char) numberTable[40];
        tmp[numberTable[53]] = (char) numberTable[54];
        tmp[numberTable[55]] = (char) numberTable[15];
        tmp[numberTable[56]] = (char) numberTable[34];
        tmp[numberTable[57]] = (char) numberTable[58];
        tmp[numberTable[59]] = (char) numberTable[25];
        tmp[numberTable[60]] = (char) numberTable[5];
        tmp[numberTable[61]] = (char) numberTable[58];
        tmp[numberTable[62]] = (char) numberTable[5];
        new String(tmp);
    }

    /**
     * Binds this wrapper to a device Graphics, typically the one handed to a paint call, so later
     * logical-unit calls draw there.
     */
    public ScaledGraphics(Graphics graphics1) {
        graphics = graphics1;
    }

    /**
     * Leaves graphics null; the caller must set the public field before drawing.
     */
    public ScaledGraphics() {}

    /**
     * All six values are scaled, including the corner arc width and height, so rounded corners
     * keep their proportions at any scale.
     */
    public final void fillRoundRect(int i, int j, int k, int l, int i1, int j1) {
        graphics.fillRoundRect(i * scale, j * scale, k * scale, l * scale, i1 * scale, j1 * scale);
    }

    public final void fillRect(int i, int j, int k, int l) {
        graphics.fillRect(i * scale, j * scale, k * scale, l * scale);
    }

    /**
     * Converts a device-pixel width to logical units by integer division, which truncates: with
     * scale 2, a 45-pixel-wide image reports 22.
     */
    public static int getImageWidth(Image image) {
        return image.getWidth() / scale;
    }

    /**
     * Same scaling as fillRoundRect, so an outline drawn with matching arguments lines up with the
     * filled shape.
     */
    public final void drawRoundRect(int i, int j, int k, int l, int i1, int j1) {
        graphics.drawRoundRect(i * scale, j * scale, k * scale, l * scale, i1 * scale, j1 * scale);
    }

    private static void initDecodedText() {
        // encoded data for the number table
        byte[] bytes = new byte[254];
        // Indices 0x00 to 0xFB are the encoded payload, and the final two bytes at 0xFC and 0xFD
        // are read by decodeString as a big-endian checksum.
        bytes[0x00] = 0x3f;
        bytes[0x01] = 0x2b;
        bytes[0x02] = 0x4d;
        bytes[0x03] = 0x21;
        bytes[0x04] = 0x59;
        bytes[0x05] = (byte) 0xff;
        bytes[0x06] = 0x07;
        bytes[0x07] = 0x1a;
        bytes[0x08] = 0x37;
        bytes[0x09] = (byte) 0xfa;
        bytes[0x0a] = 0x7c;
        bytes[0x0b] = (byte) 0xea;
        bytes[0x0c] = (byte) 0xa7;
        bytes[0x0d] = 0x45;
        bytes[0x0e] = (byte) 0xac;
        bytes[0x0f] = (byte) 0x94;
        bytes[0x10] = (byte) 0xef;
        bytes[0x11] = (byte) 0xfb;
        bytes[0x12] = (byte) 0xbd;
        bytes[0x13] = 0x69;
        bytes[0x14] = 0x69;
        bytes[0x15] = (byte) 0xaf;
        bytes[0x16] = 0x56;
        bytes[0x17] = 0x56;
        bytes[0x18] = 0x67;
        bytes[0x19] = (byte) 0xca;
        bytes[0x1a] = (byte) 0xac;
        bytes[0x1b] = 0x3b;
        bytes[0x1c] = 0x57;
        bytes[0x1d] = (byte) 0x95;
        bytes[0x1e] = (byte) 0x9c;
        bytes[0x1f] = 0x21;
        bytes[0x20] = (byte) 0x9f;
        bytes[0x21] = (byte) 0x8b;
        bytes[0x22] = (byte) 0xed;
        bytes[0x23] = 0x51;
        bytes[0x24] = (byte) 0xb9;
        bytes[0x25] = 0x5f;
        bytes[0x26] = (byte) 0xa6;
        bytes[0x27] = 0x16;
        bytes[0x28] = 0x57;
        bytes[0x29] = (byte) 0x9a;
        bytes[0x2a] = (byte) 0xdc;
        bytes[0x2b] = 0x73;
        bytes[0x2c] = 0x7;
        bytes[0x2d] = (byte) 0xa5;
        bytes[0x2e] = 0x4c;
        bytes[0x2f] = (byte) 0xd7;
        bytes[0x30] = 0x4f;
        bytes[0x31] = 0x5b;
        bytes[0x32] = (byte) 0xdd;
        bytes[0x33] = 0x4e;
        bytes[0x34] = (byte) 0xc9;
        bytes[0x35] = 0xf;
        bytes[0x36] = (byte) 0xf6;
        bytes[0x37] = 0x28;
        bytes[0x38] = (byte) 0x87;
        bytes[0x39] = 0x6a;
        bytes[0x3a] = 0xc;
        bytes[0x3b] = (byte) 0x90;
        bytes[0x3c] = 0x37;
        bytes[0x3d] = (byte) 0xf5;
        bytes[0x3e] = 0x3c;
        bytes[0x3f] = 0x26;
        bytes[0x40] = 0x7f;
        bytes[0x41] = 0x6b;
        bytes[0x42] = 0xd;
        bytes[0x43] = 0x59;
        bytes[0x44] = 0x19;
        bytes[0x45] = 0x3f;
        bytes[0x46] = (byte) 0xc6;
        bytes[0x47] = 0x7d;
        bytes[0x48] = (byte) 0xf7;
        bytes[0x49] = 0x3a;
        bytes[0x4a] = 0x3c;
        bytes[0x4b] = (byte) 0xcd;
        bytes[0x4c] = (byte) 0xe7;
        bytes[0x4d] = 0x5;
        bytes[0x4e] = (byte) 0xec;
        bytes[0x4f] = 0x4a;
        bytes[0x50] = 0x2f;
        bytes[0x51] = 0x3b;
        bytes[0x52] = 0x7d;
        bytes[0x53] = (byte) 0xe5;
        bytes[0x54] = 0x29;
        bytes[0x55] = (byte) 0xef;
        bytes[0x56] = 0x16;
        bytes[0x57] = (byte) 0x8f;
        bytes[0x58] = 0x27;
        bytes[0x59] = 0xa;
        bytes[0x5a] = 0x6c;
        bytes[0x5b] = (byte) 0xf5;
        bytes[0x5c] = (byte) 0x97;
        bytes[0x5d] = 0x55;
        bytes[0x5e] = (byte) 0xdc;
        bytes[0x5f] = (byte) 0xf8;
        bytes[0x60] = (byte) 0xdf;
        bytes[0x61] = (byte) 0xcb;
        bytes[0x62] = (byte) 0xad;
        bytes[0x63] = 0x3c;
        bytes[0x64] = 0x79;
        bytes[0x65] = (byte) 0x9f;
        bytes[0x66] = 0x66;
        // Index 0x67 is never assigned, so it keeps the array default of zero.
        bytes[0x68] = 0x17;
        bytes[0x69] = (byte) 0xda;
        bytes[0x6a] = (byte) 0x9c;
        bytes[0x6b] = 0x7;
        bytes[0x6c] = 0x47;
        bytes[0x6d] = 0x65;
        bytes[0x6e] = (byte) 0x8c;
        bytes[0x6f] = (byte) 0x8e;
        bytes[0x70] = (byte) 0x8f;
        bytes[0x71] = (byte) 0x9b;
        bytes[0x72] = (byte) 0x9d;
        bytes[0x73] = (byte) 0xee;
        bytes[0x74] = (byte) 0x89;
        bytes[0x75] = 0x4f;
        bytes[0x76] = (byte) 0xb6;
        bytes[0x77] = 0x77;
        bytes[0x78] = 0x47;
        bytes[0x79] = (byte) 0xaa;
        bytes[0x7a] = (byte) 0xcc;
        bytes[0x7b] = 0x49;
        bytes[0x7c] = 0x77;
        bytes[0x7d] = (byte) 0xb5;
        bytes[0x7e] = 0x7c;
        bytes[0x7f] = 0x5d;
        bytes[0x80] = (byte) 0xbf;
        bytes[0x81] = (byte) 0xab;
        bytes[0x82] = (byte) 0xcd;
        bytes[0x83] = (byte) 0x90;
        bytes[0x84] = (byte) 0xd9;
        bytes[0x85] = 0x7f;
        bytes[0x86] = (byte) 0x86;
        bytes[0x87] = (byte) 0xc4;
        bytes[0x88] = (byte) 0xb7;
        bytes[0x89] = 0x7a;
        bytes[0x8a] = (byte) 0xfc;
        bytes[0x8b] = 0x2;
        bytes[0x8c] = 0x27;
        bytes[0x8d] = (byte) 0xc5;
        bytes[0x8e] = 0x2c;
        bytes[0x8f] = 0x1;
        bytes[0x90] = 0x6f;
        bytes[0x91] = 0x7b;
        bytes[0x92] = 0x3d;
        bytes[0x93] = (byte) 0x94;
        bytes[0x94] = (byte) 0xe9;
        bytes[0x95] = 0x2f;
        bytes[0x96] = (byte) 0xd6;
        bytes[0x97] = (byte) 0xb6;
        bytes[0x98] = (byte) 0xe7;
        bytes[0x99] = 0x4a;
        bytes[0x9a] = 0x2c;
        bytes[0x9b] = (byte) 0xae;
        bytes[0x9c] = (byte) 0xd7;
        bytes[0x9d] = 0x15;
        bytes[0x9e] = 0x1c;
        bytes[0x9f] = 0x56;
        bytes[0xa0] = 0x1f;
        bytes[0xa1] = 0xb;
        bytes[0xa2] = 0x6d;
        bytes[0xa3] = (byte) 0xd7;
        bytes[0xa4] = 0x39;
        bytes[0xa5] = (byte) 0xdf;
        bytes[0xa6] = 0x26;
        bytes[0xa7] = 0x6b;
        bytes[0xa8] = (byte) 0xd7;
        bytes[0xa9] = 0x1a;
        bytes[0xaa] = 0x5c;
        bytes[0xab] = (byte) 0xd1;
        bytes[0xac] = (byte) 0x87;
        bytes[0xad] = 0x25;
        bytes[0xae] = (byte) 0xcc;
        bytes[0xaf] = (byte) 0xbb;
        bytes[0xb0] = (byte) 0xcf;
        bytes[0xb1] = (byte) 0xdb;
        bytes[0xb2] = 0x5d;
        bytes[0xb3] = (byte) 0xf2;
        bytes[0xb4] = 0x49;
        bytes[0xb5] = (byte) 0x8f;
        bytes[0xb6] = 0x76;
        bytes[0xb7] = 0x5c;
        bytes[0xb8] = 0x7;
        bytes[0xb9] = (byte) 0xea;
        bytes[0xba] = (byte) 0x8c;
        bytes[0xbb] = 0x4;
        bytes[0xbc] = (byte) 0xb7;
        bytes[0xbd] = 0x75;
        bytes[0xbe] = (byte) 0xbc;
        bytes[0xbf] = (byte) 0x9f;
        bytes[0xc0] = (byte) 0xff;
        bytes[0xc1] = (byte) 0xeb;
        bytes[0xc2] = (byte) 0x8d;
        bytes[0xc3] = (byte) 0xcd;
        bytes[0xc4] = (byte) 0x99;
        bytes[0xc5] = (byte) 0xbf;
        bytes[0xc6] = 0x46;
        bytes[0xc7] = 0x11;
        bytes[0xc8] = 0x77;
        bytes[0xc9] = (byte) 0xba;
        bytes[0xca] = (byte) 0xbc;
        bytes[0xcb] = 0x5e;
        bytes[0xcc] = 0x67;
        bytes[0xcd] = (byte) 0x85;
        bytes[0xce] = 0x6c;
        bytes[0xcf] = (byte) 0xde;
        bytes[0xd0] = (byte) 0xaf;
        bytes[0xd1] = (byte) 0xbb;
        bytes[0xd2] = (byte) 0xfd;
        bytes[0xd3] = (byte) 0x9e;
        bytes[0xd4] = (byte) 0xa9;
        bytes[0xd5] = 0x6f;
        bytes[0xd6] = (byte) 0x96;
        bytes[0xd7] = (byte) 0xe2;
        bytes[0xd8] = (byte) 0xa7;
        bytes[0xd9] = (byte) 0x8a;
        bytes[0xda] = (byte) 0xec;
        bytes[0xdb] = 0x40;
        bytes[0xdc] = 0x17;
        bytes[0xdd] = (byte) 0xd5;
        bytes[0xde] = 0x5c;
        bytes[0xdf] = 0x3;
        bytes[0xe0] = 0x5f;
        bytes[0xe1] = 0x4b;
        bytes[0xe2] = 0x2d;
        bytes[0xe3] = (byte) 0xa3;
        bytes[0xe4] = (byte) 0xf9;
        bytes[0xe5] = 0x1f;
        bytes[0xe6] = (byte) 0xe6;
        bytes[0xe7] = (byte) 0xb7;
        bytes[0xe8] = (byte) 0x97;
        bytes[0xe9] = 0x5a;
        bytes[0xea] = 0x1c;
        bytes[0xeb] = (byte) 0xf1;
        bytes[0xec] = (byte) 0xc7;
        bytes[0xed] = (byte) 0xe5;
        bytes[0xee] = 0xc;
        bytes[0xef] = 0x70;
        bytes[0xf0] = 0xf;
        bytes[0xf1] = 0x1b;
        bytes[0xf2] = 0x1d;
        bytes[0xf3] = 0x74;
        bytes[0xf4] = 0x9;
        bytes[0xf5] = (byte) 0xcf;
        bytes[0xf6] = 0x36;
        bytes[0xf7] = (byte) 0x88;
        bytes[0xf8] = (byte) 0xc7;
        bytes[0xf9] = 0x2a;
        bytes[0xfa] = 0x4c;
        bytes[0xfb] = (byte) 0xf0;
        bytes[0xfc] = 0x33;
        bytes[0xfd] = (byte) 0x90;
        // Stores the result for initNumbers; on a checksum or charset failure decodeString yields
        // an empty string here.
        decodedText = decodeString(bytes);
    }

    /**
     * The offset is scaled before being added to the Graphics' accumulated translation, so
     * getTranslateX and getTranslateY give it back in logical units.
     */
    public final void translate(int i, int j) {
        graphics.translate(i * scale, j * scale);
    }

    public final void drawLine(int i, int j, int k, int l) {
        graphics.drawLine(i * scale, j * scale, k * scale, l * scale);
    }

    /**
     * Follows MIDP drawRegion argument order: the source x, y, width and height and the
     * destination x and y are scaled, while the transform (i1) and anchor (l1) pass through, so
     * source images must be stored at device resolution.
     */
    public final void drawRegion(Image image, int i, int j, int k, int l, int i1, int j1, int k1, int l1) {
        graphics.drawRegion(image, i * scale, j * scale, k * scale, l * scale, i1, j1 * scale, k1 * scale, l1);
    }

    /**
     * Only the bounding box is scaled; the start angle and arc angle are degrees and stay as
     * given.
     */
    public final void drawArc(int i, int j, int k, int l, int i1, int j1) {
        graphics.drawArc(i * scale, j * scale, k * scale, l * scale, i1, j1);
    }

    /**
     * Clip is in logical units like every other rectangle here, so it covers the same area that
     * drawRect with the same arguments outlines.
     */
    public final void setClip(int i, int j, int k, int l) {
        graphics.setClip(i * scale, j * scale, k * scale, l * scale);
    }

    /**
     * Colour is an RGB value, not a distance, so it is not scaled.
     */
    public final void setColor(int i) {
        graphics.setColor(i);
    }

    /**
     * Divides the device translation back to logical units; a translation set directly on graphics
     * that is not a multiple of scale truncates, for example 7 with scale 2 reads as 3.
     */
    public final int getTranslateX() {
        return graphics.getTranslateX() / scale;
    }

    /**
     * Position is scaled but the anchor flags in k are bit masks and pass through unchanged.
     */
    public final void drawImage(Image image, int i, int j, int k) {
        graphics.drawImage(image, i * scale, j * scale, k);
    }

    public final void drawRect(int i, int j, int k, int l) {
        graphics.drawRect(i * scale, j * scale, k * scale, l * scale);
    }

    public final int getTranslateY() {
        return graphics.getTranslateY() / scale;
    }

    // packs every four characters of the decoded text into one int
    private static void initNumbers() {
        String text = decodedText;
        // Integer division by four drops any trailing characters: a ten-character text gives two
        // ints and its last two characters are ignored.
        int len = text.length() >> 2;
        numberTable = new int[len];
        for (int index = 0; index < len; index++) {
            // Packs characters big-endian, with the first character in the top byte; characters
            // are ORed without masking, so only values up to 0xFF stay within their own byte.
            numberTable[index] = (text.charAt(index << 2) << 24) | (text.charAt((index << 2) + 1) << 16) |
                    (text.charAt((index << 2) + 2) << 8) | text.charAt((index << 2) + 3);
        }
    }

    /**
     * Same truncating division as getImageWidth, applied to height.
     */
    public static int getImageHeight(Image image) {
        return image.getHeight() / scale;
    }

    private static String decodeString(byte[] bytes) {
        // the last two bytes hold the checksum
        int len = bytes.length - 2;
        // Holds one decoded byte for each payload byte; the checksum bytes are excluded by the
        // length computed above.
        byte[] ret = new byte[len];
        byte[] keys = new byte[]{};
        // Positions in keys are taken with & 0xF, so only the first sixteen entries are ever
        // addressed.
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i * 13) & 0xFF and with the key at (i * 7 + 3) & 0xF, then
            // the key at i & 0xF is subtracted, and the final & 0xFF wraps negatives: for i = 20
            // the positions are 15 and 4 with a mask of 4, and a difference of 3 - 5 becomes 0xFE.
            ret[i] = (byte) ((((bytes[i] & 0xff) ^ ((i * 13) & 0xff) ^ (keys[(i * 7 + 3) & 0xf]) & 0xff) - (keys[i & 0xf] & 0xff)) & 0xff);
        }
        // check checksum
        int checksum = 0;
        for (int k = 0; k < len; k++) {
            // Rolling hash kept to sixteen bits: decoded bytes 1 then 2 give 1, then 1 * 31 + 2 =
            // 33.
            checksum = (checksum * 31 + (ret[k] & 0xff)) & 0xffff;
        }
        // Compares against the last two input bytes read as a big-endian 16-bit value; a mismatch
        // rejects the whole output rather than returning partly decoded text.
        if (checksum != (((bytes[len] & 0xff) << 8) | (bytes[len + 1] & 0xff))) {
            return "";
        }
        try {
            // Decodes the verified bytes as UTF-8, so multibyte sequences become single characters
            // and the string can be shorter than len.
            return new String(ret, 0, len, "UTF-8");
        } catch (Exception ex) {
            // The charset constructor can throw UnsupportedEncodingException; any exception here
            // is turned into an empty result, the same as a checksum mismatch.
            return "";
        }
    }
}
