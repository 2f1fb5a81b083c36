/*
 * Cuts a source image into horizontal rows of fixed height and draws one chosen row through
 * ScaledGraphics. The constructor records the image and tile size and precomputes the top y offset
 * of each row, and drawRow looks that offset up and passes it on. A static initializer first turns
 * a byte array into a string and then packs that string into an int table, so the two steps must
 * run in that order. The first table entry serves both as the loop start and as the source x of
 * every drawn region.
 */
package app.menu;

import javax.microedition.lcdui.Image;

public final class TileStrip {
    private static int opFlag = 0;
    private static String encodedText;
    private static int[] intTable;

    static {
        initEncodedText();
        initIntTable();
    }

    private Image image;
    private int[] rowOffsets;
    private int tileWidth;
    private int tileHeight;
    private int rowCount;
    private int height;

    public TileStrip(Image sourceImage, int width, int tileHeight) {
        this.image = sourceImage;
        this.tileWidth = width;
        this.tileHeight = tileHeight;
        this.height = sourceImage.getHeight();
        // Integer division drops any partial row, e.g. a height of 100 with tileHeight 32 gives 3
        // rows, and the bottom 4 pixels are never drawn.
        this.rowCount = this.height / tileHeight;
        this.rowOffsets = new int[this.rowCount];

        // Each offset is the row index times tileHeight, so row 2 with tileHeight 32 starts at y
        // 64; any entries below the starting index stay 0.
        for (int j = intTable[0]; j < this.rowCount; j++) {
            this.rowOffsets[j] = j * tileHeight;
        }
    }

    public final void drawRow(int row, int x, int y, int srcTop, int srcBottom, ScaledGraphics g) {
        if (opFlag != 0) {
        }

        // A row outside 0 to rowCount-1 draws nothing and raises no error.
        if (row >= 0 && row < this.rowCount) {
            // The arguments go in this order: image, source x, the row's y offset, the tile size,
            // srcTop, the destination x and y, and srcBottom last.
            g.drawRegion(
                this.image,
                intTable[0], 
                this.rowOffsets[row], 
                this.tileWidth,
                this.tileHeight,
                srcTop,
                x,
                y,
                srcBottom
            );
        }
    }

    private static void initEncodedText() {
        if (opFlag != 0) {
        }
        // The last two bytes of the array are a checksum, not payload.
        byte[] encrypted = new byte[]{-71, 124, -91, -1, 0, 0};
        encodedText = decodeString(encrypted);
    }

    private static String decodeString(byte[] data) {
        if (opFlag != 0) {
        }

        // Everything except the trailing two checksum bytes is payload, so an array shorter than
        // two bytes throws NegativeArraySizeException here.
        int payloadLength = data.length - 2;
        byte[] decrypted = new byte[payloadLength];
        byte[] key = new byte[]{69, 120, -32, -109, 20, 40, -28, 76, 97, 63, 8, 12, 61, 34, -44, 34};

        // Each byte is unmasked in three steps: XOR with the low byte of 13*i, XOR with the key
        // entry at (7*i+3) mod 16, then subtract the key entry at i mod 16, wrapping modulo 256.
        // For i = 1 this means XOR 13, key index 10, then minus key[1].
        for (int i = 0; i < payloadLength; ++i) {
            byte value = data[i];
            value = (byte) (value ^ (byte) (13 * i & 0xFF));
            value = (byte) (value ^ key[7 * i + 3 & 0xF] & 0xFF);
            value = (byte) ((value & 0xFF) - (key[i & 0xF] & 0xFF));
            decrypted[i] = value;
        }

        // Rolling base-31 hash over the unmasked bytes, cut to 16 bits after every step.
        int hash = 0;
        for (int i = 0; i < payloadLength; ++i) {
            hash = 31 * hash + (decrypted[i] & 0xFF) & 0xFFFF;
        }

        // The expected hash is read big-endian from the two trailing bytes.
        int expectedHash = (data[payloadLength] & 255) << 8
            | data[payloadLength + 1] & 255;
        // A checksum mismatch returns an empty string instead of throwing.
        if (hash != expectedHash) {
            return "";
        }

        try {
            // A failed UTF-8 decode also yields an empty string.
            return new String(decrypted, 0, payloadLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initIntTable() {
        if (opFlag != 0) {
        }

        String str = encodedText;
        // Every four chars pack into one int, most significant first; leftover chars beyond a
        // multiple of four are ignored, e.g. chars 0, 0, 1, 2 give 258.
        int count = str.length() / 4;
        intTable = new int[count];

        for (int i = 0; i < count; ++i) {
            intTable[i] = str.charAt(i * 4) << 24
                | str.charAt(i * 4 + 1) << 16
                | str.charAt(i * 4 + 2) << 8
                | str.charAt(i * 4 + 3);
        }
    }
}
