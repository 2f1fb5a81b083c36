/*
 * Wraps an LCDUI Graphics so that game code can draw in logical units: each drawing call
 * multiplies its positions and sizes by the shared static scale before forwarding, and the offset
 * and image-size getters divide device pixels back by it. The scale comes from a class initializer
 * that first rebuilds a byte table into text, then packs that text into an int table, and finally
 * reads entry 2 of that table. Those three static steps must run in that order, because each one
 * reads the static field the one before it fills. After that, every instance shares the same
 * scale.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * ScaledGraphics handles drawing graphics without having to worry about scaling in the game.
 */
public final class ScaledGraphics {

    /**
     * Target of every forwarded call; it is public and may be swapped between frames, so one
     * wrapper can be reused across paint cycles.
     */
    public Graphics graphics;
    /**
     * Multiplier shared by all instances, from logical units to device pixels; set once in the
     * static initializer from constant entry 2.
     */
    public static int scale;
    /**
     * Int table filled by decodeConstants from decodedText; getConstant indexes it directly.
     */
    private static int[] constants;

    /**
     * Text produced by decodeText during class initialization; it is the empty string when its
     * checksum test fails.
     */
    private static String decodedText;

    public ScaledGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    /**
     * Leaves graphics null, so a Graphics must be assigned to the public field before any drawing
     * call.
     */
    public ScaledGraphics() {}

    /**
     * Arc sizes are scaled along with the box, so corner roundness keeps the same proportion to
     * the rectangle at every scale.
     */
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        arcWidth *= scale;
        arcHeight *= scale;
        graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void fillRect(int x, int y, int width, int height) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        graphics.fillRect(x, y, width, height);
    }

    /**
     * Converts an image's pixel width back to logical units; integer division truncates, so a
     * 33-pixel-wide image at scale 2 reports 16.
     */
    public static int width(Image image) {
        return (image.getWidth() / scale);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        arcWidth *= scale;
        arcHeight *= scale;
        graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    /**
     * MIDP translation accumulates, so logical offsets add up in pixels; translate(5, 0) twice at
     * scale 3 leaves the device origin moved by 30.
     */
    public void translate(int x, int y) {
        x *= scale;
        y *= scale;
        graphics.translate(x, y);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        x1 *= scale;
        y1 *= scale;
        x2 *= scale;
        y2 *= scale;
        graphics.drawLine(x1, y1, x2, y2);
    }

    /**
     * Both the source rectangle and the destination point are scaled, which assumes the image
     * itself was prepared at the scaled resolution. The transform and anchor are flags and pass
     * through unchanged.
     */
    public void drawRegion(Image image, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
        x_src *= scale;
        y_src *= scale;
        x_dest *= scale;
        y_dest *= scale;
        width *= scale;
        height *= scale;
        graphics.drawRegion(image, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
    }

    /**
     * Only the bounding box is scaled; the angles are in degrees and do not depend on resolution.
     */
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        graphics.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    /**
     * The clip is given in logical units like the drawing calls, so a clip set here lines up with
     * shapes drawn with the same numbers.
     */
    public void setClip(int x, int y, int width, int height) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        graphics.setClip(x, y, width, height);
    }

    /**
     * Colour does not depend on resolution and is forwarded as is.
     */
    public void setColor(int RGB) {
        graphics.setColor(RGB);
    }

    /**
     * Undoes the scaling applied by translate; with scale 3 and a device translation of 15, this
     * returns 5. A translation that is not a multiple of scale is truncated.
     */
    public int getOffsetX() {
        return (graphics.getTranslateX() / scale);
    }

    /**
     * Only the anchor point is scaled; the image is drawn at its own pixel size, so its art must
     * already match the scale.
     */
    public void drawImage(Image image, int x, int y, int anchor) {
        x *= scale;
        y *= scale;
        graphics.drawImage(image, x, y, anchor);
    }

    public void drawRect(int x, int y, int width, int height) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        graphics.drawRect(x, y, width, height);
    }

    public int getOffsetY() {
        return (graphics.getTranslateY() / scale);
    }

    // Packs every four characters of the decoded text into one int.
    private static void decodeConstants() {
        // Each group of four characters becomes one int, with the first character in the high
        // byte: "ABCD" gives 0x41424344. The count uses integer division, so one to three trailing
        // characters are ignored, and a text shorter than four characters yields an empty table.
        String s = decodedText;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) |
                           (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Plain array lookup with no range check; callers rely on decodeConstants having run first.
     */
    private static int getConstant(int index) {
        return constants[index];
    }

    /**
     * Same truncating conversion as width, applied to the image height.
     */
    public static int height(Image image) {
        return (image.getHeight() / scale);
    }

    /**
     * Decodes the data bytes; the last two bytes hold a checksum of the decoded text.
     * Returns an empty string if the checksum does not match.
     */
    private static String decodeText(byte[] data) {
        // The two final bytes are the stored checksum, so only data.length - 2 bytes are decoded;
        // for the 254-byte table that is 252 bytes.
        int len = data.length - 2;
        byte[] key = new byte[]{};
        byte[] dec = new byte[len];
        for (int i = 0; i < len; i++) {
            // Each output byte XORs the input with the low byte of i * 13 and with the key byte at
            // (i * 7 + 3) & 0xF, then subtracts the key byte at i & 0xF. For i = 2 that is the
            // mask 26, key index 1 and key index 2. The & 0xF wraps both key indexes into 0 to 15.
            dec[i] = (byte)((data[i] ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash with multiplier 31, kept to 16 bits. For the decoded bytes 0x41, 0x42
            // it gives 65, then 65 * 31 + 66 = 2081, which is 0x0821.
            checksum = (checksum * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        }
        // The checksum is stored big-endian, high byte first; for 252 decoded bytes it sits in
        // data[252] and data[253].
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != stored) {
            return "";
        }
        // The decoded bytes are read as UTF-8, so multi-byte sequences turn into single chars, and
        // the text can have fewer chars than len. That text length is what decodeConstants divides
        // by four.
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initBytes() {
        // Fixed-size table whose last two entries form the checksum checked by decodeText.
        byte[] data = new byte[254];
        data[0] = 0x3F;
        data[1] = 0x2B;
        data[2] = 0x4D;
        data[3] = 0x21;
        data[4] = 0x59;
        data[5] = (byte) 0xFF;
        data[6] = 0x07;
        data[7] = 0x1A;
        data[8] = 0x37;
        data[9] = (byte) 0xFA;
        data[10] = 0x7C;
        data[11] = (byte) 0xEA;
        data[12] = (byte) 0xA7;
        data[13] = 0x45;
        data[14] = (byte) 0xAC;
        data[15] = (byte) 0x94;
        data[16] = (byte) 0xEF;
        data[17] = (byte) 0xFB;
        data[18] = (byte) 0xBD;
        data[19] = 0x69;
        data[20] = 0x69;
        data[21] = (byte) 0xAF;
        data[22] = 0x56;
        data[23] = 0x56;
        data[24] = 0x67;
        data[25] = (byte) 0xCA;
        data[26] = (byte) 0xAC;
        data[27] = 0x3B;
        data[28] = 0x57;
        data[29] = (byte) 0x95;
        data[30] = (byte) 0x9C;
        data[31] = 0x21;
        data[32] = (byte) 0x9F;
        data[33] = (byte) 0x8B;
        data[34] = (byte) 0xED;
        data[35] = 0x51;
        data[36] = (byte) 0xB9;
        data[37] = 0x5F;
        data[38] = (byte) 0xA6;
        data[39] = 0x16;
        data[40] = 0x57;
        data[41] = (byte) 0x9A;
        data[42] = (byte) 0xDC;
        data[43] = 0x73;
        data[44] = 0x07;
        data[45] = (byte) 0xA5;
        data[46] = 0x4C;
        data[47] = (byte) 0xD7;
        data[48] = 0x4F;
        data[49] = 0x5B;
        data[50] = (byte) 0xDD;
        data[51] = 0x4E;
        data[52] = (byte) 0xC9;
        data[53] = 0x0F;
        data[54] = (byte) 0xF6;
        data[55] = 0x28;
        data[56] = (byte) 0x87;
        data[57] = 0x6A;
        data[58] = 0x0C;
        data[59] = (byte) 0x90;
        data[60] = 0x37;
        data[61] = (byte) 0xF5;
        data[62] = 0x3C;
        data[63] = 0x26;
        data[64] = 0x7F;
        data[65] = 0x6B;
        data[66] = 0x0D;
        data[67] = 0x59;
        data[68] = 0x19;
        data[69] = 0x3F;
        data[70] = (byte) 0xC6;
        data[71] = 0x7D;
        data[72] = (byte) 0xF7;
        data[73] = 0x3A;
        data[74] = 0x3C;
        data[75] = (byte) 0xCD;
        data[76] = (byte) 0xE7;
        data[77] = 0x05;
        data[78] = (byte) 0xEC;
        data[79] = 0x4A;
        data[80] = 0x2F;
        data[81] = 0x3B;
        data[82] = 0x7D;
        data[83] = (byte) 0xE5;
        data[84] = 0x29;
        data[85] = (byte) 0xEF;
        data[86] = 0x16;
        data[87] = (byte) 0x8F;
        data[88] = 0x27;
        data[89] = 0x0A;
        data[90] = 0x6C;
        data[91] = (byte) 0xF5;
        data[92] = (byte) 0x97;
        data[93] = 0x55;
        data[94] = (byte) 0xDC;
        data[95] = (byte) 0xF8;
        data[96] = (byte) 0xDF;
        data[97] = (byte) 0xCB;
        data[98] = (byte) 0xAD;
        data[99] = 0x3C;
        data[100] = 0x79;
        data[101] = (byte) 0x9F;
        data[102] = 0x66;
        data[104] = 0x17;
        data[105] = (byte) 0xDA;
        data[106] = (byte) 0x9C;
        data[107] = 0x07;
        data[108] = 0x47;
        data[109] = 0x65;
        data[110] = (byte) 0x8C;
        data[111] = (byte) 0x8E;
        data[112] = (byte) 0x8F;
        data[113] = (byte) 0x9B;
        data[114] = (byte) 0x9D;
        data[115] = (byte) 0xEE;
        data[116] = (byte) 0x89;
        data[117] = 0x4F;
        data[118] = (byte) 0xB6;
        data[119] = 0x77;
        data[120] = 0x47;
        data[121] = (byte) 0xAA;
        data[122] = (byte) 0xCC;
        data[123] = 0x49;
        data[124] = 0x77;
        data[125] = (byte) 0xB5;
        data[126] = 0x7C;
        data[127] = 0x5D;
        data[128] = (byte) 0xBF;
        data[129] = (byte) 0xAB;
        data[130] = (byte) 0xCD;
        data[131] = (byte) 0x90;
        data[132] = (byte) 0xD9;
        data[133] = 0x7F;
        data[134] = (byte) 0x86;
        data[135] = (byte) 0xC4;
        data[136] = (byte) 0xB7;
        data[137] = 0x7A;
        data[138] = (byte) 0xFC;
        data[139] = 0x02;
        data[140] = 0x27;
        data[141] = (byte) 0xC5;
        data[142] = 0x2C;
        data[143] = 0x01;
        data[144] = 0x6F;
        data[145] = 0x7B;
        data[146] = 0x3D;
        data[147] = (byte) 0x94;
        data[148] = (byte) 0xE9;
        data[149] = 0x2F;
        data[150] = (byte) 0xD6;
        data[151] = (byte) 0xB6;
        data[152] = (byte) 0xE7;
        data[153] = 0x4A;
        data[154] = 0x2C;
        data[155] = (byte) 0xAE;
        data[156] = (byte) 0xD7;
        data[157] = 0x15;
        data[158] = 0x1C;
        data[159] = 0x56;
        data[160] = 0x1F;
        data[161] = 0x0B;
        data[162] = 0x6D;
        data[163] = (byte) 0xD7;
        data[164] = 0x39;
        data[165] = (byte) 0xDF;
        data[166] = 0x26;
        data[167] = 0x6B;
        data[168] = (byte) 0xD7;
        data[169] = 0x1A;
        data[170] = 0x5C;
        data[171] = (byte) 0xD1;
        data[172] = (byte) 0x87;
        data[173] = 0x25;
        data[174] = (byte) 0xCC;
        data[175] = (byte) 0xBB;
        data[176] = (byte) 0xCF;
        data[177] = (byte) 0xDB;
        data[178] = 0x5D;
        data[179] = (byte) 0xF2;
        data[180] = 0x49;
        data[181] = (byte) 0x8F;
        data[182] = 0x76;
        data[183] = 0x5C;
        data[184] = 0x07;
        data[185] = (byte) 0xEA;
        data[186] = (byte) 0x8C;
        data[187] = 0x04;
        data[188] = (byte) 0xB7;
        data[189] = 0x75;
        data[190] = (byte) 0xBC;
        data[191] = (byte) 0x9F;
        data[192] = (byte) 0xFF;
        data[193] = (byte) 0xEB;
        data[194] = (byte) 0x8D;
        data[195] = (byte) 0xCD;
        data[196] = (byte) 0x99;
        data[197] = (byte) 0xBF;
        data[198] = 0x46;
        data[199] = 0x11;
        data[200] = 0x77;
        data[201] = (byte) 0xBA;
        data[202] = (byte) 0xBC;
        data[203] = 0x5E;
        data[204] = 0x67;
        data[205] = (byte) 0x85;
        data[206] = 0x6C;
        data[207] = (byte) 0xDE;
        data[208] = (byte) 0xAF;
        data[209] = (byte) 0xBB;
        data[210] = (byte) 0xFD;
        data[211] = (byte) 0x9E;
        data[212] = (byte) 0xA9;
        data[213] = 0x6F;
        data[214] = (byte) 0x96;
        data[215] = (byte) 0xE2;
        data[216] = (byte) 0xA7;
        data[217] = (byte) 0x8A;
        data[218] = (byte) 0xEC;
        data[219] = 0x40;
        data[220] = 0x17;
        data[221] = (byte) 0xD5;
        data[222] = 0x5C;
        data[223] = 0x03;
        data[224] = 0x5F;
        data[225] = 0x4B;
        data[226] = 0x2D;
        data[227] = (byte) 0xA3;
        data[228] = (byte) 0xF9;
        data[229] = 0x1F;
        data[230] = (byte) 0xE6;
        data[231] = (byte) 0xB7;
        data[232] = (byte) 0x97;
        data[233] = 0x5A;
        data[234] = 0x1C;
        data[235] = (byte) 0xF1;
        data[236] = (byte) 0xC7;
        data[237] = (byte) 0xE5;
        data[238] = 0x0C;
        data[239] = 0x70;
        data[240] = 0x0F;
        data[241] = 0x1B;
        data[242] = 0x1D;
        data[243] = 0x74;
        data[244] = 0x09;
        data[245] = (byte) 0xCF;
        data[246] = 0x36;
        data[247] = (byte) 0x88;
        data[248] = (byte) 0xC7;
        data[249] = 0x2A;
        data[250] = 0x4C;
        data[251] = (byte) 0xF0;
        data[252] = 0x33;
        data[253] = (byte) 0x90;
        // This result is the only input to decodeConstants; a failed checksum leaves it empty
        // rather than throwing.
        decodedText = decodeText(data);
    }

    static {
        // The order matters: initBytes fills decodedText, decodeConstants reads it into constants,
        // and getConstant only works after that.
        initBytes();
        decodeConstants();
        // All drawing and size conversions depend on this value, and the image getters and offset
        // getters divide by it.
        scale = getConstant(2);
        // Builds a string from the constant table; the result is not kept.
        char[] c = new char[getConstant(3)];
        // Each statement writes the char value held in one table entry at the position held in
        // another. The array length is entry 3, so every position entry must be smaller than it,
        // and positions not written stay at char zero.
        c[getConstant(0)] = (char) getConstant(4);
        c[getConstant(2)] = (char) getConstant(5);
        c[getConstant(6)] = (char) getConstant(5);
        c[getConstant(7)] = (char) getConstant(8);
        c[getConstant(9)] = (char) getConstant(10);
        c[getConstant(11)] = (char) getConstant(12);
        c[getConstant(13)] = (char) getConstant(12);
        c[getConstant(14)] = (char) getConstant(15);
        c[getConstant(16)] = (char) getConstant(15);
        c[getConstant(17)] = (char) getConstant(18);
        c[getConstant(19)] = (char) getConstant(20);
        c[getConstant(21)] = (char) getConstant(15);
        c[getConstant(22)] = (char) getConstant(23);
        c[getConstant(24)] = (char) getConstant(25);
        c[getConstant(26)] = (char) getConstant(27);
        c[getConstant(28)] = (char) getConstant(29);
        c[getConstant(30)] = (char) getConstant(31);
        c[getConstant(32)] = (char) getConstant(5);
        c[getConstant(33)] = (char) getConstant(34);
        c[getConstant(35)] = (char) getConstant(36);
        c[getConstant(37)] = (char) getConstant(27);
        c[getConstant(38)] = (char) getConstant(29);
        c[getConstant(39)] = (char) getConstant(40);
        c[getConstant(41)] = (char) getConstant(20);
        c[getConstant(42)] = (char) getConstant(25);
        c[getConstant(43)] = (char) getConstant(44);
        c[getConstant(45)] = (char) getConstant(31);
        c[getConstant(46)] = (char) getConstant(47);
        c[getConstant(48)] = (char) getConstant(12);
        c[getConstant(49)] = (char) getConstant(50);
        c[getConstant(51)] = (char) getConstant(8);
        c[getConstant(52)] = (char) getConstant(40);
        c[getConstant(53)] = (char) getConstant(54);
        c[getConstant(55)] = (char) getConstant(15);
        c[getConstant(56)] = (char) getConstant(34);
        c[getConstant(57)] = (char) getConstant(58);
        c[getConstant(59)] = (char) getConstant(25);
        c[getConstant(60)] = (char) getConstant(5);
        c[getConstant(61)] = (char) getConstant(58);
        c[getConstant(62)] = (char) getConstant(5);
        new String(c);
    }
}
