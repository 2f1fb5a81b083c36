/*
 * Maintains one background layer of sprite items, each kept as a Counter whose x and y are pixel
 * positions multiplied by intKeys[1]. The constructor picks the mode from its kind argument,
 * lazily builds the shared sprite strip for that mode, and seeds items at random grid positions
 * around the camera. update moves every item and calls resetItem to place it again once it leaves
 * its bounds. render divides the positions back to pixels and draws each item relative to
 * World.cameraX and cameraY. Both images are loaded once, in the static block, from keys that
 * initStrings decodes.
 */
package app.strings;

import javax.microedition.lcdui.Image;

/**
 * Background layer of sprite items. In mode 1 the items move down and sideways
 * and are reset when they leave the screen; in mode 3 they are drawn with a
 * parallax offset and wrapped around horizontally.
 */
public final class ScrollLayer extends Entity {
    // never differs from itself, so the checks on it do nothing
    private static int guardValue;
    /**
     * These defaults are overwritten by the constructor.
     */
    private byte mode = (byte)intKeys[0];
    private int count = intKeys[0];
    private ElementList items = new ElementList();
    private static String bushImageKey;
    private static String cloudImageKey;
    private static int[] intKeys;
    // packed int constants, four chars per value
    private static String encodedKeyString;

    /**
     * The strips are shared by every instance and built by the first constructor call of the
     * matching kind.
     */
    private static TileStrip cloudSprites;
    private static TileStrip bushSprites;
    private static Image cloudImage;
    private static Image bushImage;

    static {
        initStrings();
        initIntKeys();
        new ScrollPhysics();
        // The image keys are decoded in initStrings above, so these loads must stay after it.
        bushImage = GameScreen.loadImage(bushImageKey);
        cloudImage = GameScreen.loadImage(cloudImageKey);
    }

    public ScrollLayer(byte kind, boolean flag, int count) {
        mode = kind;
        this.count = count;
        switch (kind) {
            case 1:
                // For kind 1, the count argument is replaced by intKeys[1], both in the field and
                // in the local loop bound.
                count = this.count = intKeys[1];
                if (cloudSprites == null) {
                    cloudSprites = new TileStrip(cloudImage, intKeys[2], intKeys[1]);
                }
                break;
            case 3:
                if (bushSprites == null) {
                    bushSprites = new TileStrip(bushImage, intKeys[3], intKeys[3]);
                }
                break;
        }
        for (int i = intKeys[0]; i < count; i++) {
            // Positions are snapped to multiples of intKeys[3] pixels, starting intKeys[4] pixels
            // left of and above the camera.
            int baseX = World.cameraX - intKeys[4]
                    + MathUtil.randomInt((GameScreen.screenWidth + intKeys[5]) / intKeys[3]) * intKeys[3];
            int baseY = World.cameraY - intKeys[4]
                    + MathUtil.randomInt(GameScreen.screenHeight / intKeys[3]) * intKeys[3];
            // Coordinates are stored multiplied by intKeys[1]; render, update and resetItem all
            // divide or multiply by the same factor.
            Counter c = new Counter(baseX * intKeys[1], baseY * intKeys[1]);
            // The kind decides the bound for max, which later serves as the tile index and depth
            // in mode 3 and as the bottom margin in mode 1.
            if (kind == intKeys[6]) {
                c.max = MathUtil.randomInt(intKeys[6]);
            } else {
                c.max = MathUtil.randomInt(intKeys[7]);
            }
            // elapsed is the length of the animation cycle and limit its random starting point;
            // count is the horizontal step applied in mode 1.
            c.elapsed = intKeys[2] + (MathUtil.randomInt(intKeys[6]) << intKeys[8]);
            c.count = MathUtil.randomRange(intKeys[9], intKeys[10]);
            c.limit = MathUtil.randomInt(c.elapsed);
            items.addElement(c);
        }
    }

    /**
     * Draws every item of the layer with the sprite strip of its mode.
     */
    @Override
    public final void render(ScaledGraphics g) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        // Any existing translation is undone so items are drawn in screen coordinates. The clip
        // covers the screen width and a height extended by intKeys[12].
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(intKeys[0], intKeys[11], GameScreen.screenWidth, intKeys[12] + GameScreen.screenHeight);

        ScrollLayer self;
        int drawX;
        Counter layer;
        switch (mode) {
            case 1:
                self = this;
                for (int i = intKeys[0]; i < self.count; i++) {
                    layer = (Counter)self.items.elementAt(i);
                    // The tile index is the position of limit within its cycle. For example, if
                    // elapsed/intKeys[7] is 10, a limit of 25 selects tile 2.
                    cloudSprites.drawTile(
                        layer.limit / (layer.elapsed / intKeys[7]),
                        layer.x / intKeys[1] - World.cameraX,
                        layer.y / intKeys[1] - World.cameraY,
                        intKeys[0], intKeys[6], g
                    );
                }
                break;
            case 3:
                for (int i = intKeys[0]; i < count; i++) {
                    layer = (Counter)items.elementAt(i);
                    // Items whose max is 0 are skipped. For the rest, ScrollPhysics.current is
                    // created if absent so that horizPos can be read.
                    if (layer.max > 0) {
                        World.refresh();
                        if (ScrollPhysics.current == null) {
                            ScrollPhysics.current = new ScrollPhysics();
                        }
                        // The shift scales with (intKeys[8] - max), so items with different max
                        // values move by different amounts, which gives the parallax.
                        int offset = ScrollPhysics.current.horizPos
                                * (intKeys[8] - layer.max) * intKeys[4] / intKeys[13]
                                - World.cameraX;
                        drawX = offset + layer.x / intKeys[1];
                        bushSprites.drawTile(
                            layer.max,
                            drawX,
                            layer.y / intKeys[1] - World.cameraY,
                            intKeys[8], intKeys[0], g
                        );
                    }
                }
                break;
        }
    }

    /**
     * Updates all tracked items for the layer, wrapping them to stay on-screen.
     */
    @Override
    public final void update() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        ScrollLayer self;
        switch (mode) {
            case 1:
                self = this;
                for (int i = intKeys[0]; i < self.count; i++) {
                    Counter layer = (Counter)self.items.elementAt(i);
                    Counter item = layer;
                    // Each tick moves the item down one pixel (intKeys[1] in stored units) and
                    // sideways by count pixels.
                    layer.y += intKeys[1];
                    item.x += item.count * intKeys[1];
                    // limit advances by intKeys[10] and wraps to intKeys[0] once it reaches
                    // elapsed, which cycles the tile chosen in render.
                    item.limit += intKeys[10];
                    if (item.limit >= item.elapsed) {
                        item.limit = intKeys[0];
                    }
                    // An item is reset once it falls below the bottom edge less a margin that
                    // depends on max, or once it is more than half a screen width beyond either
                    // side of the view.
                    if (item.y / intKeys[1] > World.cameraY + GameScreen.screenHeight - (intKeys[6] - item.max) * intKeys[5]
                            || item.x / intKeys[1] < World.cameraX - GameScreen.halfWidth
                            || item.x / intKeys[1] > World.cameraX + GameScreen.screenWidth + GameScreen.halfWidth) {
                        if (item.y / intKeys[1] > intKeys[14]) {
                            MathUtil.randomInt(intKeys[7]);
                        }
                        self.resetItem(item);
                    }
                }
                break;
            case 3:
                self = this;
                for (int i = intKeys[0]; i < self.count; i++) {
                    Counter layer = (Counter)self.items.elementAt(i);
                    Counter item = layer;
                    // Both the vertical and horizontal speed grow with max, so items with a larger
                    // max move faster.
                    layer.y += (item.max + intKeys[10]) * intKeys[3];
                    item.x += (item.max + intKeys[10]) << intKeys[10];
                    if (item.y / intKeys[1] > World.cameraY + GameScreen.screenHeight - (intKeys[6] - item.max) * intKeys[15]) {
                        self.resetItem(item);
                    }
                    // This is the same depth-scaled shift that render applies, so the wrap tests
                    // below use the position the item is drawn at.
                    int parallax = World.cameraX * (intKeys[8] - item.max) * intKeys[4] / intKeys[13];
                    // When the drawn position leaves the view by more than intKeys[1] pixels, the
                    // item jumps by screenWidth plus intKeys[4] pixels to the opposite side, so
                    // horizontal items wrap instead of being reset.
                    if (item.x / intKeys[1] + parallax < World.cameraX - intKeys[1]) {
                        item.x += (GameScreen.screenWidth + intKeys[4]) * intKeys[1];
                    }
                    if (item.x / intKeys[1] + parallax > World.cameraX + GameScreen.screenWidth + intKeys[1]) {
                        item.x -= (GameScreen.screenWidth + intKeys[4]) * intKeys[1];
                    }
                }
                break;
        }
    }

    private static String decodeString(byte[] src) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        // Uses the same format as the body in PageScreen: an encoded body followed by a two-byte
        // big-endian checksum, with an empty string returned on mismatch.
        int srcLen = src.length - 2;
        byte[] out = new byte[srcLen];
        byte[] key = new byte[0];
        for (int i = 0; i < srcLen; i++) {
            out[i] = (byte)(
                ((src[i] & 0xFF) ^ (((i * 0x0D) & 0xFF) ^ (key[(i * 0x07 + 3) & 0x0F] & 0xFF))) - (key[i & 0x0F] & 0xFF)
            );
        }
        int crc = 0;
        for (int i = 0; i < srcLen; i++) {
            crc = (crc * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((src[srcLen] & 0xFF) << 8) | (src[srcLen + 1] & 0xFF);
        if (crc != expected) {
            return "";
        }
        try {
            return new String(out, 0, srcLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initIntKeys() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        String s = encodedKeyString;
        // Each group of four chars becomes one big-endian int, and a partial final group is
        // dropped.
        int count = s.length() / 4;
        intKeys = new int[count];
        for (int i = 0; i < count; i++) {
            intKeys[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    /**
     * The item is placed again on the same pixel grid as in the constructor, but vertically it
     * starts from half a screen above the camera. Its elapsed, limit and count values are kept.
     */
    private void resetItem(Counter item) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        item.x = (World.cameraX - intKeys[4]
                + MathUtil.randomInt((GameScreen.screenWidth + intKeys[5]) / intKeys[3]) * intKeys[3]) * intKeys[1];
        item.y = (World.cameraY - GameScreen.halfHeight
                + MathUtil.randomInt(GameScreen.screenHeight / intKeys[3]) * intKeys[3]) * intKeys[1];
        // The bound for max follows the same rule as in the constructor, keyed on the mode stored
        // at construction.
        if (mode == intKeys[6]) {
            item.max = MathUtil.randomInt(intKeys[6]);
        } else {
            item.max = MathUtil.randomInt(intKeys[7]);
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        bushImageKey = decodeString(new byte[]{});
        cloudImageKey = decodeString(new byte[]{});
        encodedKeyString = decodeString(new byte[]{
            0x0E, 0x01, (byte)0x90, (byte)0xD4, 0x3C, 0x35, (byte)0x8F, (byte)0xA3, 0x50, (byte)0x9C, (byte)0xED, 0x5A,
            (byte)0xC8, (byte)0xC3, 0x69, 0x18, (byte)0xDE, (byte)0xD1, 0x60, 0x18, 0x0C, 0x65, (byte)0xDF, (byte)0xF1,
            0x00, (byte)0xAC, 0x3D, (byte)0x99, 0x38, 0x13, 0x59, 0x49, (byte)0xAE, (byte)0xA1, 0x30, 0x3A,
            0x1B, (byte)0xD4, (byte)0xD2, (byte)0xB6, 0x73, 0x03, 0x10, (byte)0xAD, 0x68, 0x23, (byte)0x89, (byte)0xBC,
            (byte)0xBB, 0x30, 0x45, (byte)0xA5, 0x6B, (byte)0x84, 0x37, 0x49, (byte)0xE0, 0x0C, (byte)0xC0, (byte)0xA2, 0x58, 0x73,
            (byte)0xF9, 0x75, 0x4E, 0x41, (byte)0xD0, (byte)0x8C, 0x7C, (byte)0xF5, 0x4F, 0x77, 0x1D, (byte)0x84
        });
    }
}
