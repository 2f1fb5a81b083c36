/*
 * Draws the framed panels, titled header strips, bottom rule and three soft-key labels of menu
 * screens onto a ScaledGraphics. It reads its offsets, sizes, colors and anchors from a static int
 * table built once in the class initializer. Class init decodes a packed byte array into a string,
 * splits the string into ints, then copies six table slots into the public color and inset fields.
 * drawPanelBorder is a shadow fill followed by the same three outlines as drawWindowFrame, and
 * drawTextLines builds on drawPanelBorder. In touch mode, frame images from GameScreen are added
 * at the corners and along the top edge.
 */
package app.menu;

import javax.microedition.lcdui.Image;

/**
 * Menu frame/panel renderer. Draws bordered panels, window frames,
 * labeled frames, highlights, and soft-key bars used throughout the
 * game's menu and dialog screens.
 */
public final class FrameDrawer {

    /**
     * Decoded table text, holding four chars per table entry; in this class it is read only by
     * unpackConstants.
     */
    private static String constantData;
    /**
     * Int table indexed by every drawing method; it is filled once by unpackConstants, and its
     * length is the decoded string length divided by four.
     */
    private static int[] constants;

    /**
     * Copied from table slots 22 to 27 in the static initializer; colorShadow and colorHighlight
     * feed the fill helpers and insetY sizes the bottom rule.
     */
    public static int colorShadow, colorHighlight, bottomY, insetX, colorLabel, insetY;

    /**
     * Fills the rectangle with colorShadow first so the three outlines drawn after it stay on top;
     * the outer two outlines are offset outward from x,y by table amounts, and the inner one sits
     * at x,y shrunk by constants[1].
     */
    public static void drawPanelBorder(int x, int y, int w, int h, ScaledGraphics g) {
        g.setColor(colorShadow);
        g.fillRect(x, y, w, h);
        g.setColor(constants[4]);
        g.drawRect(x - constants[5], y - constants[5], w + constants[0], h + constants[0]);
        g.setColor(constants[20]);
        g.drawRect(x - constants[1], y - constants[1], w + constants[1], h + constants[1]);
        g.setColor(constants[21]);
        g.drawRect(x, y, w - constants[1], h - constants[1]);
        // In touch mode one frame image goes at the top-left corner, and the same region is drawn
        // at the other three corners, each with its own transform argument and anchored to that
        // corner; a second image is then centered on the top edge.
        if (GameScreen.touchMode) {
            g.drawImage(GameScreen.frameImages[constants[4]], x - constants[3], y - constants[0], constants[18]);
            g.drawRegion(GameScreen.frameImages[constants[4]], constants[4], constants[4], GameScreen.tileWidth, GameScreen.frameWidth, constants[5], x + w + constants[3], y - constants[0], Anchors.topRight);
            g.drawRegion(GameScreen.frameImages[constants[4]], constants[4], constants[4], GameScreen.tileWidth, GameScreen.frameWidth, constants[1], x - constants[3], y + h + constants[0], Anchors.bottomLeft);
            g.drawRegion(GameScreen.frameImages[constants[4]], constants[4], constants[4], GameScreen.tileWidth, GameScreen.frameWidth, constants[0], x + w + constants[3], y + h + constants[0], Anchors.bottomRight);
            g.drawImage(GameScreen.frameImages[constants[1]], x + w / constants[5], y - constants[3], Anchors.topCenter);
        }
    }

    public static void fillShadow(int x, int y, int w, int h, ScaledGraphics g) {
        g.setColor(colorShadow);
        g.fillRect(x, y, w, h);
    }

    public static void fillAccent(int x, int y, int w, int h, ScaledGraphics g) {
        g.setColor(colorHighlight);
        g.fillRect(x, y, w, h);
    }

    /**
     * Text starts at y + constants[18] minus one line height, is placed horizontally at x + w /
     * constants[5], and moves down one line height per entry from index constants[4] on. With an
     * empty lines array only the panel is drawn.
     */
    public final void drawTextLines(ScaledGraphics g, int x, int y, int w, int h, String[] lines, Image icon) {
        int ty;
        if (icon == null) {
            drawPanelBorder(x, y, w, h, g);
            ty = y + constants[18] - AppFont.presetO.getLineHeight();
            for (int i = constants[4]; i < lines.length; i++) {
                AppFont.presetO.drawString(g, lines[i], x + w / constants[5], ty, constants[5]);
                ty += AppFont.presetO.getLineHeight();
            }
        } else {
            // The top edge moves up by the icon height while the height grows by the same amount,
            // so the bottom edge stays at y + h; each text line below is shifted up by that same
            // icon height.
            drawPanelBorder(x, y - icon.getHeight(), w, h + icon.getHeight(), g);
            g.drawImage(icon, x + w / constants[5], y + h / constants[5] - constants[3], constants[19]);
            ty = y + constants[18] - AppFont.presetO.getLineHeight();
            for (int i = constants[4]; i < lines.length; i++) {
                AppFont.presetO.drawString(g, lines[i], x + w / constants[5], ty - icon.getHeight(), constants[5]);
                ty += AppFont.presetO.getLineHeight();
            }
        }
    }

    /**
     * Same outlines and touch-mode corner images as drawPanelBorder but without the shadow fill,
     * so whatever is already under the rectangle shows through.
     */
    public static void drawWindowFrame(int x, int y, int w, int h, ScaledGraphics g) {
        g.setColor(constants[4]);
        g.drawRect(x - constants[5], y - constants[5], w + constants[0], h + constants[0]);
        g.setColor(constants[20]);
        g.drawRect(x - constants[1], y - constants[1], w + constants[1], h + constants[1]);
        g.setColor(constants[21]);
        g.drawRect(x, y, w - constants[1], h - constants[1]);
        if (GameScreen.touchMode) {
            g.drawImage(GameScreen.frameImages[constants[4]], x - constants[3], y - constants[0], constants[18]);
            g.drawRegion(GameScreen.frameImages[constants[4]], constants[4], constants[4], GameScreen.tileWidth, GameScreen.frameWidth, constants[5], x + w + constants[3], y - constants[0], Anchors.topRight);
            g.drawRegion(GameScreen.frameImages[constants[4]], constants[4], constants[4], GameScreen.tileWidth, GameScreen.frameWidth, constants[1], x - constants[3], y + h + constants[0], Anchors.bottomLeft);
            g.drawRegion(GameScreen.frameImages[constants[4]], constants[4], constants[4], GameScreen.tileWidth, GameScreen.frameWidth, constants[0], x + w + constants[3], y + h + constants[0], Anchors.bottomRight);
            g.drawImage(GameScreen.frameImages[constants[1]], x + w / constants[5], y - constants[3], Anchors.topCenter);
        }
    }

    public static void drawSoftKeys(ScaledGraphics g, MenuButton leftBtn, MenuButton centerBtn, MenuButton rightBtn) {
        // Touch mode switches to presetD and a different vertical offset, and both feed every
        // label position below.
        AppFont font = GameScreen.touchMode ? AppFont.presetD : AppFont.presetO;
        int yOffset = GameScreen.touchMode ? constants[0] : constants[1];
        // Keypad mode draws plain labels at the left margin, the screen center and the right
        // margin on one baseline measured from marginY; there is no width check here, so an empty
        // label still goes to drawString.
        if (!GameScreen.touchMode) {
            if (leftBtn != null) {
                font.drawString(g, leftBtn.label, constants[2], GameScreen.screenHeight - GameScene.marginY + constants[3] + yOffset, constants[4]);
            }
            if (centerBtn != null) {
                font.drawString(g, centerBtn.label, GameScreen.halfWidth, GameScreen.screenHeight - GameScene.marginY + constants[3] + yOffset, constants[5]);
            }
            if (rightBtn != null) {
                // A right button with an icon shows the icon instead of its label, at a position
                // measured from the screen bottom rather than from marginY.
                if (rightBtn.icon != null) {
                    g.drawImage(rightBtn.icon, GameScreen.screenWidth - constants[2], GameScreen.screenHeight - constants[6], constants[7]);
                } else {
                    font.drawString(g, rightBtn.label, GameScreen.screenWidth - constants[2], GameScreen.screenHeight - GameScene.marginY + constants[3] + yOffset, constants[1]);
                }
            }
        } else {
            // In touch mode a button is skipped when its label measures zero width. A button with
            // positive x and y paints itself; otherwise it gets a fixed slot, with the highlight
            // icon when GameScene.hoverSlot equals that slot's index (0 left, constants[1] center,
            // constants[5] right), the normal icon otherwise, and its label.
            if (leftBtn != null && font.stringWidth(leftBtn.label) > 0) {
                if (leftBtn.x > 0 && leftBtn.y > 0) {
                    leftBtn.paint(g);
                } else {
                    if (GameScene.hoverSlot == 0) {
                        g.drawImage(GameState2.highlightIcon, constants[1], GameScreen.screenHeight - GameScene.marginY + constants[1], constants[4]);
                    } else {
                        g.drawImage(GameState2.normalIcon, constants[1], GameScreen.screenHeight - GameScene.marginY + constants[1], constants[4]);
                    }
                    font.drawString(g, leftBtn.label, constants[8], GameScreen.screenHeight - GameScene.marginY + constants[3] + yOffset, constants[5]);
                }
            }
            if (centerBtn != null && font.stringWidth(centerBtn.label) > 0) {
                if (centerBtn.x > 0 && centerBtn.y > 0) {
                    centerBtn.paint(g);
                } else {
                    if (GameScene.hoverSlot == constants[1]) {
                        g.drawImage(GameState2.highlightIcon, GameScreen.halfWidth - constants[8], GameScreen.screenHeight - GameScene.marginY + constants[1], constants[4]);
                    } else {
                        g.drawImage(GameState2.normalIcon, GameScreen.halfWidth - constants[8], GameScreen.screenHeight - GameScene.marginY + constants[1], constants[4]);
                    }
                    font.drawString(g, centerBtn.label, GameScreen.halfWidth, GameScreen.screenHeight - GameScene.marginY + constants[3] + yOffset, constants[5]);
                }
            }
            if (rightBtn != null && font.stringWidth(rightBtn.label) > 0) {
                if (rightBtn.x > 0 && rightBtn.y > 0) {
                    rightBtn.paint(g);
                } else {
                    if (GameScene.hoverSlot == constants[5]) {
                        g.drawImage(GameState2.highlightIcon, GameScreen.screenWidth - constants[9], GameScreen.screenHeight - GameScene.marginY + constants[1], constants[4]);
                    } else {
                        g.drawImage(GameState2.normalIcon, GameScreen.screenWidth - constants[9], GameScreen.screenHeight - GameScene.marginY + constants[1], constants[4]);
                    }
                    font.drawString(g, rightBtn.label, GameScreen.screenWidth - constants[8], GameScreen.screenHeight - GameScene.marginY + constants[3] + yOffset, constants[5]);
                }
            }
        }
    }

    /**
     * Keypad mode only: a band of height insetY + constants[1] starting at screenHeight - insetY,
     * then a constants[1]-tall strip in color constants[10] starting constants[1] below the band's
     * top.
     */
    public static void drawBottomRule(ScaledGraphics g) {
        if (!GameScreen.touchMode) {
            g.setColor(constants[4]);
            g.fillRect(constants[4], GameScreen.screenHeight - insetY, GameScreen.screenWidth, insetY + constants[1]);
            g.setColor(constants[10]);
            g.fillRect(constants[4], GameScreen.screenHeight - (insetY - constants[1]), GameScreen.screenWidth, constants[1]);
        }
    }

    /**
     * The active flag picks one of two sets of source offsets in frameSheet. The left piece goes
     * at x, two right pieces at x + w - constants[12] and x + w - constants[16], and middle tiles
     * of width constants[12] from x + constants[12]. The tile count (w - constants[16]) /
     * constants[12] is rounded down by integer division. The title is drawn last, so it sits over
     * the strip.
     */
    public static void drawTitledFrame(ScaledGraphics g, boolean active, int x, int y, int w, int textX, int textY, String title) {
        g.setColor(constants[4]);
        if (active) {
            g.drawRegion(GameState2.frameSheet, constants[4], constants[11], constants[12], constants[13], constants[4], x, y, constants[4]);
            g.drawRegion(GameState2.frameSheet, constants[4], constants[14], constants[12], constants[13], constants[4], x + w - constants[12], y, constants[4]);
            g.drawRegion(GameState2.frameSheet, constants[4], constants[15], constants[12], constants[13], constants[4], x + w - constants[16], y, constants[4]);
            for (int i = constants[4]; i < (w - constants[16]) / constants[12]; i++) {
                g.drawRegion(GameState2.frameSheet, constants[4], constants[15], constants[12], constants[13], constants[4], x + constants[12] + i * constants[12], y, constants[4]);
            }
        } else {
            g.drawRegion(GameState2.frameSheet, constants[4], constants[4], constants[12], constants[13], constants[4], x, y, constants[4]);
            g.drawRegion(GameState2.frameSheet, constants[4], constants[17], constants[12], constants[13], constants[4], x + w - constants[12], y, constants[4]);
            g.drawRegion(GameState2.frameSheet, constants[4], constants[13], constants[12], constants[13], constants[4], x + w - constants[16], y, constants[4]);
            for (int i = constants[4]; i < (w - constants[16]) / constants[12]; i++) {
                g.drawRegion(GameState2.frameSheet, constants[4], constants[13], constants[12], constants[13], constants[4], x + constants[12] + i * constants[12], y, constants[4]);
            }
        }
        AppFont.presetO.drawString(g, title, textX, textY, constants[4]);
    }

    /**
     * Draws the same strip as drawTitledFrame, then clips to the frame inset by constants[0] and
     * constants[1] at the top-left and shrunk by constants[3] in width and height, so the label
     * cannot paint outside that rectangle.
     */
    public static void drawLabeledFrame(ScaledGraphics g, boolean active, int x, int y, int w, int h, int textX, int textY, String label) {
        g.setColor(constants[4]);
        if (active) {
            g.drawRegion(GameState2.frameSheet, constants[4], constants[11], constants[12], constants[13], constants[4], x, y, constants[4]);
            g.drawRegion(GameState2.frameSheet, constants[4], constants[14], constants[12], constants[13], constants[4], x + w - constants[12], y, constants[4]);
            g.drawRegion(GameState2.frameSheet, constants[4], constants[15], constants[12], constants[13], constants[4], x + w - constants[16], y, constants[4]);
            for (int i = constants[4]; i < (w - constants[16]) / constants[12]; i++) {
                g.drawRegion(GameState2.frameSheet, constants[4], constants[15], constants[12], constants[13], constants[4], x + constants[12] + i * constants[12], y, constants[4]);
            }
        } else {
            g.drawRegion(GameState2.frameSheet, constants[4], constants[4], constants[12], constants[13], constants[4], x, y, constants[4]);
            g.drawRegion(GameState2.frameSheet, constants[4], constants[17], constants[12], constants[13], constants[4], x + w - constants[12], y, constants[4]);
            g.drawRegion(GameState2.frameSheet, constants[4], constants[13], constants[12], constants[13], constants[4], x + w - constants[16], y, constants[4]);
            for (int i = constants[4]; i < (w - constants[16]) / constants[12]; i++) {
                g.drawRegion(GameState2.frameSheet, constants[4], constants[13], constants[12], constants[13], constants[4], x + constants[12] + i * constants[12], y, constants[4]);
            }
        }
        // The clip is not restored before returning, so later drawing on g stays limited to this
        // rectangle until the caller changes it.
        g.setClip(x + constants[0], y + constants[1], w - constants[3], h - constants[3]);
        AppFont.presetO.drawString(g, label, textX, textY, constants[4]);
    }

    // Constant table: packed bytes are decoded to a string, then every 4 chars form one int.
    private static void initConstantData() {
        // The last two bytes carry the checksum; all bytes before them decode to the table text.
        byte[] data = {-92, 52, -128, 40, 67, 93, 35, 110, -18, 68, 16, -88, -32, -34, -80, -30, 116, -28, 112, -1, 115, 13, 115, 31, -66, 116, -64, 126, 16, 14, -128, -76, 4, -108, 32, -24, -93, -3, -125, -108, -114, 106, 56, 71, -56, 124, -56, 94, -44, 68, -63, -97, -45, -83, -12, -3, 94, -44, -123, -43, 112, 110, -2, -111, -28, 116, -64, -109, 3, -99, -29, -25, 46, -124, 80, -37, -96, -98, -16, 18, -76, 36, -80, 30, 51, -120, -113, -128, 106, -7, -100, -75, 105, 119, -105, -18, -8, -10, 96, 15, -91, -81, 17, 13, -50, -96, -20, 69, 0, -67, 40, 73, 20, -124, 31, -100, 86, 44, 94, -4, -98, 20, -96, 13, -121, 121};
        constantData = decode(data);
    }

    /**
     * Each output byte is the input byte XORed with the low byte of i * 13 and with one key byte,
     * minus another key byte, kept to 8 bits; both key indices wrap at 16.
     */
    private static String decode(byte[] data) {
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
        }
        // Rolling hash h = h * 31 + byte, kept to 16 bits; for decoded bytes 1 and 2 it goes 0, 1,
        // 33. It must equal the last two input bytes read big-endian, otherwise an empty string
        // comes back and the table gets no entries.
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        // An exception from the UTF-8 conversion also yields the empty string.
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Each group of four chars becomes one int, with the first char shifted into the top 8 bits; a
     * 10-char string gives a count of 2, and its last two chars are ignored. Chars are shifted but
     * not masked, so one above 255 would spill into the neighbouring field.
     */
    private static void unpackConstants() {
        String data = constantData;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    static {
        // Order matters: the table is decoded before unpacking, and unpacked before the six public
        // fields are read, which needs at least 28 entries.
        initConstantData();
        unpackConstants();
        colorShadow = constants[22]; colorHighlight = constants[23]; bottomY = constants[24];
        insetX = constants[25]; colorLabel = constants[26]; insetY = constants[27];
    }

}
