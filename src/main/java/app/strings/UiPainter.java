/*
 * Static drawing helpers for the UI, all painting through ScaledGraphics: filled boxes, layered
 * frames, tiled strips with text, a bottom divider bar, soft-key labels and message panels. Most
 * colours, offsets and tile coordinates come from intTable. The static initializer fills that
 * table by decoding a byte block into text and packing it four chars per int, then copies six
 * entries into the public colour and layout fields. Methods read GameScreen and World state at
 * call time, so screen size, images and the touch flag must be ready before painting.
 * drawMessageBox builds on drawPanel, and drawFramedText and drawBannerText share one strip
 * layout.
 */
package app.strings;

import javax.microedition.lcdui.Image;

public final class UiPainter {
    private static int opaqueFlag;

    /** Integer constants unpacked from {@link #encodedText}, four chars per value. */
    private static int[] intTable;

    private static String encodedText;

    /**
     * Fill colour for fillFocusBox, drawPanel and so drawMessageBox.
     */
    public static int focusColor;

    /**
     * Used by fillBox as its fill colour.
     */
    public static int borderColor;

    public static int marginX;

    public static int marginY;

    public static int gapSize;

    /**
     * Height of the bottom bar painted by drawDivider.
     */
    public static int barHeight;

    static {
        // initEncodedText must run first, because initIntTable reads the text it stores.
        initEncodedText();
        initIntTable();

        // The fixed indices up to 27 need a decoded text of at least 28 ints (112 chars); a
        // shorter table makes these reads throw while the class loads.
        focusColor = intTable[22];
        borderColor = intTable[23];

        marginX = intTable[24];
        marginY = intTable[25];
        gapSize = intTable[26];
        barHeight = intTable[27];
    }

    public static /* BOX */ void fillBox(int x, int y, int width, int height, ScaledGraphics g) {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        // Same shape as fillFocusBox, but filled with borderColor instead of focusColor.
        g.setColor(borderColor);

        g.fillRect(x, y, width, height);
    }

    /**
     * Draws a tiled strip and its text, clipped to the given area.
     */
    public static void drawFramedText(ScaledGraphics g, boolean lock, int x, int y, int width, int height,
                                      int textX, int textY, String text) {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        g.setColor(intTable[4]);

        // Both branches draw the same layout: a cap at x, a cap intTable[12] before the right
        // edge, one tile at x + width - intTable[16], then a row of fill tiles. They differ only
        // in the third argument, which picks other regions of World.frameTiles.
        if (lock) {
            g.drawRegion(World.frameTiles, intTable[4], intTable[11], intTable[12], intTable[13], intTable[4], x, y, intTable[4]);
            g.drawRegion(World.frameTiles, intTable[4], intTable[14], intTable[12], intTable[13], intTable[4], x + width - intTable[12],
                    y, intTable[4]);
            g.drawRegion(World.frameTiles, intTable[4], intTable[15], intTable[12], intTable[13], intTable[4], x + width - intTable[16],
                    y, intTable[4]);

            // The count uses integer division. For example, if intTable[16] were 16 and
            // intTable[12] were 8, width 64 gives (64 - 16) / 8 = 6. Each tile lands at x +
            // intTable[12] * (index + 1), so a width below intTable[16] gives no fill tiles.
            for (int index = intTable[4]; index < (width - intTable[16]) / intTable[12]; index++) {
                g.drawRegion(World.frameTiles, intTable[4], intTable[15], intTable[12], intTable[13], intTable[4],
                        x + intTable[12] + index * intTable[12], y, intTable[4]);
            }
        } else {
            g.drawRegion(World.frameTiles, intTable[4], intTable[4], intTable[12], intTable[13], intTable[4], x, y, intTable[4]);
            g.drawRegion(World.frameTiles, intTable[4], intTable[17], intTable[12], intTable[13], intTable[4], x + width - intTable[12],
                    y, intTable[4]);
            g.drawRegion(World.frameTiles, intTable[4], intTable[13], intTable[12], intTable[13], intTable[4], x + width - intTable[16],
                    y, intTable[4]);

            for (int index = intTable[4]; index < (width - intTable[16]) / intTable[12]; index++) {
                g.drawRegion(World.frameTiles, intTable[4], intTable[13], intTable[12], intTable[13], intTable[4],
                        x + intTable[12] + index * intTable[12], y, intTable[4]);
            }
        }

        // The clip is set after the strip, so it limits only the text. It insets the area by
        // intTable[0] and intTable[1] at the top-left and shrinks width and height by intTable[3].
        // This method does not restore it, so later drawing on g is clipped too.
        g.setClip(x + intTable[0], y + intTable[1], width - intTable[3], height - intTable[3]);

        BitmapFont.fontWide.drawString(g, text, textX, textY, intTable[4]);
    }

    public static /* LINE */ void drawFrame(int x, int y, int width, int height, ScaledGraphics g) {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        // Three nested rectangles, outermost first, each in its own colour, form a layered border;
        // drawPanel draws the same outline after its fill.
        g.setColor(intTable[4]);
        g.drawRect(x - intTable[5], y - intTable[5], width + intTable[0], height + intTable[0]);

        g.setColor(intTable[20]);
        g.drawRect(x - intTable[1], y - intTable[1], width + intTable[1], height + intTable[1]);

        g.setColor(intTable[21]);
        g.drawRect(x, y, width - intTable[1], height - intTable[1]);

        // Touch only. It draws digitImages[intTable[4]] whole at the top-left and three regions of
        // it at the top-right, bottom-left and bottom-right corners. Each region gets its own
        // sixth argument and a Constants value last. It then draws digitImages[intTable[1]] at x +
        // width / intTable[5], above the top edge.
        if (GameScreen.touchEnabled) {
            g.drawImage(GameScreen.digitImages[intTable[4]], x - intTable[3], y - intTable[0], intTable[18]);
            g.drawRegion(GameScreen.digitImages[intTable[4]], intTable[4], intTable[4], GameScreen.scrollOffset, GameScreen.tileWidth,
                    intTable[5], x + width + intTable[3], y - intTable[0], Constants.rowOffset);

            g.drawRegion(GameScreen.digitImages[intTable[4]], intTable[4], intTable[4], GameScreen.scrollOffset, GameScreen.tileWidth,
                    intTable[1], x - intTable[3], y + height + intTable[0], Constants.colOffset);
            g.drawRegion(GameScreen.digitImages[intTable[4]], intTable[4], intTable[4], GameScreen.scrollOffset, GameScreen.tileWidth,
                    intTable[0], x + width + intTable[3], y + height + intTable[0], Constants.gapSize);

            g.drawImage(GameScreen.digitImages[intTable[1]], x + width / intTable[5], y - intTable[3], Constants.baseX);
        }
    }

    public static /* DIVIDER */ void drawDivider(ScaledGraphics g) {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        // Drawn only without touch. The bar starts barHeight above the bottom and is barHeight +
        // intTable[1] high. The second fill is a line intTable[1] high in colour intTable[10],
        // starting intTable[1] below the bar's top.
        if (!GameScreen.touchEnabled) {
            g.setColor(intTable[4]);
            g.fillRect(intTable[4], GameScreen.screenHeight - barHeight, GameScreen.screenWidth, barHeight + intTable[1]);

            g.setColor(intTable[10]);
            g.fillRect(intTable[4], GameScreen.screenHeight - (barHeight - intTable[1]), GameScreen.screenWidth, intTable[1]);
        }
    }

    public static /* FOCUS BOX */ void fillFocusBox(int x, int y, int width, int height, ScaledGraphics g) {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        g.setColor(UiPainter.focusColor);

        g.fillRect(x, y, width, height);
    }

    /**
     * Paints the left, middle and right soft keys.
     */
    public static void drawSoftKeys(ScaledGraphics g, Button button1, Button button2, Button button3) {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        // The touch setting picks both the font and the extra vertical offset added to every
        // label's baseline.
        BitmapFont currentFont = GameScreen.touchEnabled ? BitmapFont.fontLarge : BitmapFont.fontWide;
        int extra = GameScreen.touchEnabled ? intTable[0] : intTable[1];

        // Without touch, only labels are drawn, all on one baseline taken from Layout.itemHeight.
        // The left label sits at intTable[2], the middle one at halfWidth and the right one
        // intTable[2] from the right edge, each with its own anchor value; any null button is
        // skipped.
        if (!GameScreen.touchEnabled) {
            if (button1 != null) {
                currentFont.drawString(g, button1.text, intTable[2], GameScreen.screenHeight - Layout.itemHeight + intTable[3] + extra,
                        intTable[4]);
            }

            if (button2 != null) {
                currentFont.drawString(g, button2.text, GameScreen.halfWidth, GameScreen.screenHeight - Layout.itemHeight + intTable[3] + extra,
                        intTable[5]);
            }

            if (button3 != null) {
                // A right button with an icon shows the icon, placed intTable[6] above the bottom,
                // in place of its text.
                if (button3.icon != null) {
                    g.drawImage(button3.icon, GameScreen.screenWidth - intTable[2], GameScreen.screenHeight - intTable[6], intTable[7]);
                } else {
                    currentFont.drawString(g, button3.text, GameScreen.screenWidth - intTable[2],
                            GameScreen.screenHeight - Layout.itemHeight + intTable[3] + extra, intTable[1]);
                }
            }
        } else {
            // With touch, a button is skipped when null or when its text measures zero width. A
            // button with positive posX and posY paints itself. Otherwise a background image goes
            // in its fixed slot, then the text.
            if (button1 != null && currentFont.stringWidth(button1.text) > 0) {
                if ((button1.posX > 0) && (button1.posY > 0)) {
                    button1.paint(g);
                } else {
                    // The left slot is number 0; the middle and right slots compare
                    // Layout.selectedSlot with intTable[1] and intTable[5]. The matching slot gets
                    // softKeyHighlight instead of softKeyBackground.
                    if (Layout.selectedSlot == 0) {
                        g.drawImage(World.softKeyHighlight, intTable[1], GameScreen.screenHeight - Layout.itemHeight + intTable[1], intTable[4]);
                    } else {
                        g.drawImage(World.softKeyBackground, intTable[1], GameScreen.screenHeight - Layout.itemHeight + intTable[1], intTable[4]);
                    }

                    currentFont.drawString(g, button1.text, intTable[8],
                            GameScreen.screenHeight - Layout.itemHeight + intTable[3] + extra, intTable[5]);
                }
            }

            if (button2 != null && currentFont.stringWidth(button2.text) > 0) {
                if ((button2.posX > 0) && (button2.posY > 0)) {
                    button2.paint(g);
                } else {
                    if (Layout.selectedSlot == intTable[1]) {
                        g.drawImage(World.softKeyHighlight, GameScreen.halfWidth - intTable[8], GameScreen.screenHeight - Layout.itemHeight + intTable[1],
                                intTable[4]);
                    } else {
                        g.drawImage(World.softKeyBackground, GameScreen.halfWidth - intTable[8], GameScreen.screenHeight - Layout.itemHeight + intTable[1],
                                intTable[4]);
                    }
                    currentFont.drawString(g, button2.text, GameScreen.halfWidth,
                            GameScreen.screenHeight - Layout.itemHeight + intTable[3] + extra, intTable[5]);
                }
            }

            if (button3 != null && currentFont.stringWidth(button3.text) > 0) {
                if ((button3.posX > 0) && (button3.posY > 0)) {
                    button3.paint(g);
                } else {
                    // Unlike the non-touch branch, the right button's icon is not consulted here;
                    // only its text is drawn.
                    if (Layout.selectedSlot == intTable[5]) {
                        g.drawImage(World.softKeyHighlight, GameScreen.screenWidth - intTable[9], GameScreen.screenHeight - Layout.itemHeight + intTable[1],
                                intTable[4]);
                    } else {
                        g.drawImage(World.softKeyBackground, GameScreen.screenWidth - intTable[9], GameScreen.screenHeight - Layout.itemHeight + intTable[1],
                                intTable[4]);
                    }

                    currentFont.drawString(g, button3.text, GameScreen.screenWidth - intTable[8],
                            GameScreen.screenHeight - Layout.itemHeight + intTable[3] + extra, intTable[5]);
                }
            }
        }
    }

    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        final String source = UiPainter.encodedText;

        intTable = new int[source.length() / 4];
        // Same packing as ItemBuffer: the first char is highest, and chars beyond a multiple of
        // four are dropped. Example: chars 0,1,0,3 give (1 << 16) | 3 = 65539.
        for (int index = 0; index < intTable.length; index++) {
            intTable[index] = (source.charAt(4 * index) << 24) | (source.charAt(4 * index + 1) << 16) |
                    (source.charAt(4 * index + 2) << 8) | source.charAt(4 * index + 3);
        }
    }

    /**
     * Draws a tiled strip and its text without clipping.
     */
    public static void drawBannerText(ScaledGraphics g, boolean closed, int x, int y, int width,
                                      int textX, int textY, String text) {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        g.setColor(intTable[4]);

        // The tile layout and region choice match drawFramedText, with closed in place of lock;
        // g's clip is left as the caller set it.
        if (closed) {
            g.drawRegion(World.frameTiles, intTable[4], intTable[11], intTable[12], intTable[13], intTable[4], x, y, intTable[4]);
            g.drawRegion(World.frameTiles, intTable[4], intTable[14], intTable[12], intTable[13], intTable[4], x + width - intTable[12],
                    y, intTable[4]);
            g.drawRegion(World.frameTiles, intTable[4], intTable[15], intTable[12], intTable[13], intTable[4], x + width - intTable[16],
                    y, intTable[4]);

            for (int index = intTable[4]; index < (width - intTable[16]) / intTable[12]; index++) {
                g.drawRegion(World.frameTiles, intTable[4], intTable[15], intTable[12], intTable[13], intTable[4],
                        x + intTable[12] + index * intTable[12], y, intTable[4]);
            }
        } else {
            g.drawRegion(World.frameTiles, intTable[4], intTable[4], intTable[12], intTable[13], intTable[4], x, y, intTable[4]);
            g.drawRegion(World.frameTiles, intTable[4], intTable[17], intTable[12], intTable[13], intTable[4], x + width - intTable[12],
                    y, intTable[4]);
            g.drawRegion(World.frameTiles, intTable[4], intTable[13], intTable[12], intTable[13], intTable[4], x + width - intTable[16],
                    y, intTable[4]);

            for (int index = intTable[4]; index < (width - intTable[16]) / intTable[12]; index++) {
                g.drawRegion(World.frameTiles, intTable[4], intTable[13], intTable[12], intTable[13], intTable[4],
                        x + intTable[12] + index * intTable[12], y, intTable[4]);
            }
        }

        BitmapFont.fontWide.drawString(g, text, textX, textY, intTable[4]);
    }

    /**
     * Draws a panel with centred lines of text, and an image above them when one is given.
     */
    public final void drawMessageBox(ScaledGraphics g, int x, int y, int width, int height, String[] lines, Image image) {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        // Without an image the panel is exactly the given box. The first line sits intTable[18]
        // below y minus one font height, and each next line one font height lower. lines must be
        // non-null; an empty array draws only the panel.
        if (image == null) {
            drawPanel(x, y, width, height, g);

            int lineY = y + intTable[18] - BitmapFont.fontWide.getHeight();
            int index = intTable[4];
            while (index < lines.length) {
                BitmapFont.fontWide.drawString(g, lines[index], x + width / intTable[5], lineY, intTable[5]);
                index++;
                lineY += BitmapFont.fontWide.getHeight();
            }
        } else {
            // With an image the panel grows upward by the image height while its bottom stays at y
            // + height. Each text line is lifted by the same amount, so its distance from the
            // panel top is kept. Example: image 20 high, y 100, height 60 gives a panel from 80 to
            // 160, with text 20 higher than without the image.
            drawPanel(x, y - image.getHeight(), width, height + image.getHeight(), g);
            // The image sits at x + width / intTable[5], intTable[3] above y + height /
            // intTable[5], anchored by intTable[19].
            g.drawImage(image, x + width / intTable[5], y + height / intTable[5] - intTable[3], intTable[19]);

            int lineY = y + intTable[18] - BitmapFont.fontWide.getHeight();
            int index = intTable[4];
            while (index < lines.length) {
                BitmapFont.fontWide.drawString(g, lines[index], x + width / intTable[5], lineY - image.getHeight(), intTable[5]);
                index++;
                lineY += BitmapFont.fontWide.getHeight();
            }
        }
    }

    /**
     * Fills a box with the focus colour and draws its frame.
     */
    public static void drawPanel(int x, int y, int width, int height, ScaledGraphics g) {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        // The fill comes first so the three outline rectangles drawn after it stay on top.
        g.setColor(UiPainter.focusColor);

        g.fillRect(x, y, width, height);

        g.setColor(intTable[4]);
        // The outer rectangle is offset by intTable[5] and grown by intTable[0]. The middle one is
        // offset and grown by intTable[1], and the inner one starts at x,y and shrinks by
        // intTable[1]. drawFrame uses the same numbers.
        g.drawRect(x - intTable[5], y - intTable[5], width + intTable[0], height + intTable[0]);

        g.setColor(intTable[20]);
        g.drawRect(x - intTable[1], y - intTable[1], width + intTable[1], height + intTable[1]);

        g.setColor(intTable[21]);
        g.drawRect(x, y, width - intTable[1], height - intTable[1]);

        // Touch-only corner pieces and the top image, placed exactly as in drawFrame.
        if (GameScreen.touchEnabled) {
            g.drawImage(GameScreen.digitImages[intTable[4]], x - intTable[3], y - intTable[0], intTable[18]);
            g.drawRegion(GameScreen.digitImages[intTable[4]], intTable[4], intTable[4], GameScreen.scrollOffset, GameScreen.tileWidth,
                    intTable[5], x + width + intTable[3], y - intTable[0], Constants.rowOffset);

            g.drawRegion(GameScreen.digitImages[intTable[4]], intTable[4], intTable[4], GameScreen.scrollOffset, GameScreen.tileWidth,
                    intTable[1], x - intTable[3], y + height + intTable[0], Constants.colOffset);
            g.drawRegion(GameScreen.digitImages[intTable[4]], intTable[4], intTable[4], GameScreen.scrollOffset, GameScreen.tileWidth,
                    intTable[0], x + width + intTable[3], y + height + intTable[0], Constants.gapSize);

            g.drawImage(GameScreen.digitImages[intTable[1]], x + width / intTable[5], y - intTable[3], Constants.baseX);
        }
    }

    /**
     * Decodes an encoded byte block; the last two bytes hold a checksum of the result.
     */
    private static String decodeString(byte[] rawData) {
        if (opaqueFlag != opaqueFlag) {
            return null;
        }

        // The last two bytes hold the checksum and are not decoded, so rawData must have at least
        // two bytes.
        int size = rawData.length - 2;
        byte[] decoded = new byte[size];
        final byte[] key = {};

        for (int index = 0; index < size; index++) {
            int first = rawData[index] & 0xFF;
            int second = (index * 13) & 0xFF;

            // Each byte is XORed with index * 13 (low 8 bits) and with the key byte at (index * 7
            // + 3) mod 16. The key byte at index mod 16 is then subtracted, wrapping within
            // 0..255. Example: index 2 uses 26, key byte 1 for the XOR and key byte 2 for the
            // subtraction.
            decoded[index] = (byte) (((first ^ second ^ (key[(index * 7 + 3) & 0xF] & 0xFF))
                    - (key[index & 0xF] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        int position = 0;
        while (position < size) {
            // Rolling base-31 hash over the decoded bytes, kept to 16 bits after every step.
            checksum = (checksum * 31 + (decoded[position] & 0xFF)) & 0xFFFF;
            position++;
        }

        // The stored value is big-endian, with byte size as the high half. A mismatch returns an
        // empty string instead of throwing.
        int expected = ((rawData[size] & 0xFF) << 8) | (rawData[size + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            // UTF-8 can merge several bytes into one char, so the string may be shorter than size;
            // initIntTable counts chars, not bytes.
            return new String(decoded, 0, size, "UTF-8");
        } catch (Exception error) {
            return "";
        }
    }

    private static void initEncodedText() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        // The array holds 124 encoded bytes followed by the two checksum bytes that decodeString
        // expects; any entry not assigned stays zero.
        byte[] raw = new byte[126];

        raw[0] = (byte) 0xa4;
        raw[1] = (byte) 0x34;
        raw[2] = (byte) 0x80;
        raw[3] = (byte) 0x28;
        raw[4] = (byte) 0x43;
        raw[5] = (byte) 0x5d;
        raw[6] = (byte) 0x23;
        raw[7] = (byte) 0x6e;
        raw[8] = (byte) 0xee;
        raw[9] = (byte) 0x44;
        raw[10] = (byte) 0x10;
        raw[11] = (byte) 0xa8;
        raw[12] = (byte) 0xe0;
        raw[13] = (byte) 0xde;
        raw[14] = (byte) 0xb0;
        raw[15] = (byte) 0xe2;
        raw[16] = (byte) 0x74;
        raw[17] = (byte) 0xe4;
        raw[18] = (byte) 0x70;
        raw[19] = (byte) 0xff;
        raw[20] = (byte) 0x73;
        raw[21] = (byte) 0x0d;
        raw[22] = (byte) 0x73;
        raw[23] = (byte) 0x1f;
        raw[24] = (byte) 0xbe;
        raw[25] = (byte) 0x74;
        raw[26] = (byte) 0xc0;
        raw[27] = (byte) 0x7e;
        raw[28] = (byte) 0x10;
        raw[29] = (byte) 0x0e;
        raw[30] = (byte) 0x80;
        raw[31] = (byte) 0xb4;
        raw[32] = (byte) 0x04;
        raw[33] = (byte) 0x94;
        raw[34] = (byte) 0x20;
        raw[35] = (byte) 0xe8;
        raw[36] = (byte) 0xa3;
        raw[37] = (byte) 0xfd;
        raw[38] = (byte) 0x83;
        raw[39] = (byte) 0x94;
        raw[40] = (byte) 0x8e;
        raw[41] = (byte) 0x6a;
        raw[42] = (byte) 0x38;
        raw[43] = (byte) 0x47;
        raw[44] = (byte) 0xc8;
        raw[45] = (byte) 0x7c;
        raw[46] = (byte) 0xc8;
        raw[47] = (byte) 0x5e;
        raw[48] = (byte) 0xd4;
        raw[49] = (byte) 0x44;
        raw[50] = (byte) 0xc1;
        raw[51] = (byte) 0x9f;
        raw[52] = (byte) 0xd3;
        raw[53] = (byte) 0xad;
        raw[54] = (byte) 0xf4;
        raw[55] = (byte) 0xfd;
        raw[56] = (byte) 0x5e;
        raw[57] = (byte) 0xd4;
        raw[58] = (byte) 0x85;
        raw[59] = (byte) 0xd5;
        raw[60] = (byte) 0x70;
        raw[61] = (byte) 0x6e;
        raw[62] = (byte) 0xfe;
        raw[63] = (byte) 0x91;
        raw[64] = (byte) 0xe4;
        raw[65] = (byte) 0x74;
        raw[66] = (byte) 0xc0;
        raw[67] = (byte) 0x93;
        raw[68] = (byte) 0x03;
        raw[69] = (byte) 0x9d;
        raw[70] = (byte) 0xe3;
        raw[71] = (byte) 0xe7;
        raw[72] = (byte) 0x2e;
        raw[73] = (byte) 0x84;
        raw[74] = (byte) 0x50;
        raw[75] = (byte) 0xdb;
        raw[76] = (byte) 0xa0;
        raw[77] = (byte) 0x9e;
        raw[78] = (byte) 0xf0;
        raw[79] = (byte) 0x12;
        raw[80] = (byte) 0xb4;
        raw[81] = (byte) 0x24;
        raw[82] = (byte) 0xb0;
        raw[83] = (byte) 0x1e;
        raw[84] = (byte) 0x33;
        raw[85] = (byte) 0x88;
        raw[86] = (byte) 0x8f;
        raw[87] = (byte) 0x80;
        raw[88] = (byte) 0x6a;
        raw[89] = (byte) 0xf9;
        raw[90] = (byte) 0x9c;
        raw[91] = (byte) 0xb5;
        raw[92] = (byte) 0x69;
        raw[93] = (byte) 0x77;
        raw[94] = (byte) 0x97;
        raw[95] = (byte) 0xee;
        raw[96] = (byte) 0xf8;
        raw[97] = (byte) 0xf6;
        raw[98] = (byte) 0x60;
        raw[99] = (byte) 0x0f;
        raw[100] = (byte) 0xa5;
        raw[101] = (byte) 0xaf;
        raw[102] = (byte) 0x11;
        raw[103] = (byte) 0x0d;
        raw[104] = (byte) 0xce;
        raw[105] = (byte) 0xa0;
        raw[106] = (byte) 0xec;
        raw[107] = (byte) 0x45;
        raw[109] = (byte) 0xbd;
        raw[110] = (byte) 0x28;
        raw[111] = (byte) 0x49;
        raw[112] = (byte) 0x14;
        raw[113] = (byte) 0x84;
        raw[114] = (byte) 0x1f;
        raw[115] = (byte) 0x9c;
        raw[116] = (byte) 0x56;
        raw[117] = (byte) 0x2c;
        raw[118] = (byte) 0x5e;
        raw[119] = (byte) 0xfc;
        raw[120] = (byte) 0x9e;
        raw[121] = (byte) 0x14;
        raw[122] = (byte) 0xa0;
        raw[123] = (byte) 0x0d;
        raw[124] = (byte) 0x87;
        raw[125] = (byte) 0x79;

        // The text is stored for initIntTable, which the static initializer runs right after this.
        String s1 = decodeString(raw);
        encodedText = s1;
    }
}
