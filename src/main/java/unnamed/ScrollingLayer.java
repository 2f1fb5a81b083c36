/*
 * Animates a layer of sprite particles that follow the camera, in one of two modes. Each Stats
 * item keeps its position scaled up by table entry 1, so dividing by that entry gives pixels. Mode
 * 1 moves items along and steps each through animation frames from a shared cycle sprite. Mode 3
 * draws a radius-chosen frame of a shared slide sprite, shifted sideways by a radius-based
 * parallax offset. In both modes, update moves the items each tick and placeItem puts an item back
 * at a random cell near the camera once it leaves its area. Both sprites are static, created the
 * first time a layer of their mode is built, and shared by all layers.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ScrollingLayer extends Entity {
    /**
     * Animation strip for mode 1, built by the first mode 1 constructor and reused after that.
     */
    private static ImageStrip cycleSprite;
    private static int opFlag;
    private static String encodedKeys;
    private static Image slideImage;
    private static String cycleImagePath;
    private static Image cycleImage;
    private int count;
    private byte mode;
    private static String slideImagePath;
    /**
     * Holds the Stats items; render and update walk it by index up to count.
     */
    private ObjectList items;
    private static int[] keyTable;
    private static ImageStrip slideSprite;

    static {
        initStrings();
        initKeyTable();
        new Scroller();
        // The image paths are decoded by initStrings above, so the images can only load after it
        // has run.
        ScrollingLayer.slideImage = GameScreen.loadImage(ScrollingLayer.slideImagePath);
        ScrollingLayer.cycleImage = GameScreen.loadImage(ScrollingLayer.cycleImagePath);
    }

    public ScrollingLayer(final byte mode, final boolean flag, int count) {
        super();
        this.mode = (byte)ScrollingLayer.keyTable[0];
        this.count = ScrollingLayer.keyTable[0];
        this.items = new ObjectList();
        // These override the table defaults set just above; in mode 1 the count is replaced again
        // below.
        this.mode = mode;
        this.count = count;
        switch (mode) {
            case 1:
                // Mode 1 ignores the count argument; updating the parameter as well makes the fill
                // loop below use the new count.
                count = this.count = ScrollingLayer.keyTable[1];
                if (ScrollingLayer.cycleSprite == null) {
                    ScrollingLayer.cycleSprite = new ImageStrip(ScrollingLayer.cycleImage, ScrollingLayer.keyTable[2], ScrollingLayer.keyTable[1]);
                }
                break;
            case 3:
                if (ScrollingLayer.slideSprite == null) {
                    ScrollingLayer.slideSprite = new ImageStrip(ScrollingLayer.slideImage, ScrollingLayer.keyTable[3], ScrollingLayer.keyTable[3]);
                }
                break;
            default:
                break;
        }
        for (int i = ScrollingLayer.keyTable[0]; i < count; ++i) {
            // Positions are picked on a grid: a random cell times the cell size (table entry 3),
            // starting a fixed margin left of and above the camera, then scaled by table entry 1.
            final Stats item = new Stats((GameState.cameraX - ScrollingLayer.keyTable[4] + TrigUtil.randomInt((GameScreen.screenWidth + ScrollingLayer.keyTable[5]) / ScrollingLayer.keyTable[3]) * ScrollingLayer.keyTable[3]) * ScrollingLayer.keyTable[1], (GameState.cameraY - ScrollingLayer.keyTable[4] + TrigUtil.randomInt(GameScreen.screenHeight / ScrollingLayer.keyTable[3]) * ScrollingLayer.keyTable[3]) * ScrollingLayer.keyTable[1]);
            if (mode == ScrollingLayer.keyTable[6]) {
                item.radius = TrigUtil.randomInt(ScrollingLayer.keyTable[6]);
            } else {
                item.radius = TrigUtil.randomInt(ScrollingLayer.keyTable[7]);
            }
            // counter sets the animation cycle length, and a random delay below it makes items
            // start out of step with each other.
            item.counter = ScrollingLayer.keyTable[2] + (TrigUtil.randomInt(ScrollingLayer.keyTable[6]) << ScrollingLayer.keyTable[8]);
            item.speed = TrigUtil.randomInRange(ScrollingLayer.keyTable[9], ScrollingLayer.keyTable[10]);
            item.delay = TrigUtil.randomInt(item.counter);
            this.items.addElement(item);
        }
    }

    @Override
    public final void render(final ScaledGraphics scaledGraphics) {
        if (ScrollingLayer.opFlag != ScrollingLayer.opFlag) {
            final int flag = ScrollingLayer.opFlag;
        }
        // Undoing the current translation means everything after this draws in absolute screen
        // coordinates.
        scaledGraphics.translate(-scaledGraphics.getOffsetX(), -scaledGraphics.getOffsetY());
        scaledGraphics.setClip(ScrollingLayer.keyTable[0], ScrollingLayer.keyTable[11], GameScreen.screenWidth, ScrollingLayer.keyTable[12] + GameScreen.screenHeight);
        switch (this.mode) {
            case 1:
                for (int i = ScrollingLayer.keyTable[0]; i < this.count; ++i) {
                    final Stats item = (Stats)this.items.elementAt(i);
                    // The frame index is delay divided by the frame length counter / table entry
                    // 7, so one full delay cycle steps through that many frames.
                    ScrollingLayer.cycleSprite.drawTile(item.delay / (item.counter / ScrollingLayer.keyTable[7]), item.x / ScrollingLayer.keyTable[1] - GameState.cameraX, item.y / ScrollingLayer.keyTable[1] - GameState.cameraY, ScrollingLayer.keyTable[0], ScrollingLayer.keyTable[6], scaledGraphics);
                }
                return;
            case 3:
                for (int j = ScrollingLayer.keyTable[0]; j < this.count; ++j) {
                    final Stats item;
                    // Items whose radius is 0 are skipped.
                    if ((item = (Stats)this.items.elementAt(j)).radius > 0) {
                        GameState.getInstance();
                        // Scroller.shared is created on first use so its currentH can be read for
                        // the offset.
                        if (Scroller.shared == null) {
                            Scroller.shared = new Scroller();
                        }
                        // Parallax offset: items with a smaller radius move further.
                        final int offsetX = Scroller.shared.currentH * (ScrollingLayer.keyTable[8] - item.radius) * ScrollingLayer.keyTable[4] / ScrollingLayer.keyTable[13] - GameState.cameraX;
                        // The radius doubles as the frame index in the slide strip.
                        ScrollingLayer.slideSprite.drawTile(item.radius, offsetX + item.x / ScrollingLayer.keyTable[1], item.y / ScrollingLayer.keyTable[1] - GameState.cameraY, ScrollingLayer.keyTable[8], ScrollingLayer.keyTable[0], scaledGraphics);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void update() {
        if (ScrollingLayer.opFlag != ScrollingLayer.opFlag) {
            final int flag = ScrollingLayer.opFlag;
        }
        switch (this.mode) {
            case 1:
                for (int i = ScrollingLayer.keyTable[0]; i < this.count; ++i) {
                    final Stats item = (Stats)this.items.elementAt(i);
                    // Adding the scale factor once moves the item down one pixel per tick; x moves
                    // speed pixels per tick.
                    item.y += ScrollingLayer.keyTable[1];
                    item.x += item.speed * ScrollingLayer.keyTable[1];
                    if ((item.delay += ScrollingLayer.keyTable[10]) >= item.counter) {
                        item.delay = ScrollingLayer.keyTable[0];
                    }
                    // An item is respawned once it passes a radius-dependent line near the bottom
                    // of the screen, or drifts more than half a screen width past either side.
                    if (item.y / ScrollingLayer.keyTable[1] > GameState.cameraY + GameScreen.screenHeight - (ScrollingLayer.keyTable[6] - item.radius) * ScrollingLayer.keyTable[5] || item.x / ScrollingLayer.keyTable[1] < GameState.cameraX - GameScreen.halfWidth || item.x / ScrollingLayer.keyTable[1] > GameState.cameraX + GameScreen.screenWidth + GameScreen.halfWidth) {
                        if (item.y / ScrollingLayer.keyTable[1] > ScrollingLayer.keyTable[14]) {
                            TrigUtil.randomInt(ScrollingLayer.keyTable[7]);
                        }
                        this.placeItem(item);
                    }
                }
                return;
            case 3:
                for (int j = ScrollingLayer.keyTable[0]; j < this.count; ++j) {
                    final Stats item = (Stats)this.items.elementAt(j);
                    // A larger radius gives both a faster fall and a faster sideways drift.
                    item.y += (item.radius + ScrollingLayer.keyTable[10]) * ScrollingLayer.keyTable[3];
                    item.x += item.radius + ScrollingLayer.keyTable[10] << ScrollingLayer.keyTable[10];
                    if (item.y / ScrollingLayer.keyTable[1] > GameState.cameraY + GameScreen.screenHeight - (ScrollingLayer.keyTable[6] - item.radius) * ScrollingLayer.keyTable[15]) {
                        this.placeItem(item);
                    }
                    // The same radius-based parallax offset is added to x in the checks below, so
                    // wrapping depends on where the item is drawn.
                    final int offsetX = GameState.cameraX * (ScrollingLayer.keyTable[8] - item.radius) * ScrollingLayer.keyTable[4] / ScrollingLayer.keyTable[13];
                    // Wrap items that leave the screen horizontally to the other side.
                    if (item.x / ScrollingLayer.keyTable[1] + offsetX < GameState.cameraX - ScrollingLayer.keyTable[1]) {
                        // Moving by the screen width plus a margin puts the item just past the
                        // opposite edge, so the layer looks seamless while the camera pans.
                        item.x += (GameScreen.screenWidth + ScrollingLayer.keyTable[4]) * ScrollingLayer.keyTable[1];
                    }
                    if (item.x / ScrollingLayer.keyTable[1] + offsetX > GameState.cameraX + GameScreen.screenWidth + ScrollingLayer.keyTable[1]) {
                        item.x -= (GameScreen.screenWidth + ScrollingLayer.keyTable[4]) * ScrollingLayer.keyTable[1];
                    }
                }
                break;
            default:
                break;
        }
    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeText(final byte[] data) {
        if (ScrollingLayer.opFlag != ScrollingLayer.opFlag) {
            final int flag = ScrollingLayer.opFlag;
        }
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = new byte[0];
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Packs every four characters of the decoded string into one int.
    private static void initKeyTable() {
        if (ScrollingLayer.opFlag != ScrollingLayer.opFlag) {
            final int flag = ScrollingLayer.opFlag;
        }
        final String encodedKeys = ScrollingLayer.encodedKeys;
        final int length = encodedKeys.length() / 4;
        final int[] keyTable = new int[length];
        for (int i = 0; i < length; ++i) {
            keyTable[i] = (encodedKeys.charAt(i * 4) << 24 | encodedKeys.charAt(i * 4 + 1) << 16 | encodedKeys.charAt(i * 4 + 2) << 8 | encodedKeys.charAt(i * 4 + 3));
        }
        ScrollingLayer.keyTable = keyTable;
    }

    private void placeItem(final Stats item) {
        if (ScrollingLayer.opFlag != ScrollingLayer.opFlag) {
            final int flag = ScrollingLayer.opFlag;
        }
        // x is picked exactly as in the constructor, but y starts half a screen above the camera
        // rather than at a fixed margin. Only the position and radius are rerolled; counter, speed
        // and delay are kept.
        item.x = (GameState.cameraX - ScrollingLayer.keyTable[4] + TrigUtil.randomInt((GameScreen.screenWidth + ScrollingLayer.keyTable[5]) / ScrollingLayer.keyTable[3]) * ScrollingLayer.keyTable[3]) * ScrollingLayer.keyTable[1];
        item.y = (GameState.cameraY - GameScreen.halfHeight + TrigUtil.randomInt(GameScreen.screenHeight / ScrollingLayer.keyTable[3]) * ScrollingLayer.keyTable[3]) * ScrollingLayer.keyTable[1];
        if (this.mode == ScrollingLayer.keyTable[6]) {
            item.radius = TrigUtil.randomInt(ScrollingLayer.keyTable[6]);
            return;
        }
        item.radius = TrigUtil.randomInt(ScrollingLayer.keyTable[7]);
    }

    private static void initStrings() {
        if (ScrollingLayer.opFlag != ScrollingLayer.opFlag) {
            final int flag = ScrollingLayer.opFlag;
        }
        // Each result depends on its checksum; a mismatch leaves an empty string.
        ScrollingLayer.slideImagePath = decodeText(new byte[0]);
        ScrollingLayer.cycleImagePath = decodeText(new byte[0]);
        // Unpacked into keyTable by initKeyTable, which the static block runs right after this.
        ScrollingLayer.encodedKeys = decodeText(new byte[] { 14, 1, -112, -44, 60, 53, -113, -93, 80, -100, -19, 90, -56, -61, 105, 24, -34, -47, 96, 24, 12, 101, -33, -15, 0, -84, 61, -103, 56, 19, 89, 73, -82, -95, 48, 58, 27, -44, -46, -74, 115, 3, 16, -83, 104, 35, -119, -68, -69, 48, 69, -91, 107, -124, 55, 73, -32, 12, -64, -94, 88, 115, -7, 117, 78, 65, -48, -116, 124, -11, 79, 119, 29, -124 });
    }
}
