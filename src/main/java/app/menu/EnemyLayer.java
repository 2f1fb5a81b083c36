/*
 * Runs a field of animated sprites that drift across the view around the camera, each one kept as
 * a Slot3 whose position is stored in fixed-point units (pixels times intTable[1]). The static
 * block decodes its strings, unpacks intTable from one of them and loads two images. The
 * constructor builds the shared TileStrip for its type on first use and scatters count slots. Each
 * update moves the slots and recycles any that leave the view through respawn. Each render draws
 * every slot from the strip. Only types 1 and 3 move or draw; any other type keeps its slots idle.
 */
package app.menu;

import javax.microedition.lcdui.Image;

public final class EnemyLayer extends Effect {
    /**
     * Shared by every type-1 layer; built from largeImage by the first such constructor and reused
     * by later ones.
     */
    private static TileStrip animA;
    /**
     * Shared by every type-3 layer; built from smallImage the first time a type-3 layer is
     * constructed.
     */
    private static TileStrip animB;
    private static Image smallImage;
    private static Image largeImage;
    private byte type = (byte)intTable[0];
    /**
     * Number of slots that render and update walk; for type 1 the constructor replaces the
     * argument with intTable[1].
     */
    private int count = intTable[0];
    private ObjectList items;

    static {
        // The order matters: buildIntTable reads encodedIntText, which initEncodedTexts fills, and
        // the two image loads take the other decoded strings.
        initEncodedTexts();
        buildIntTable();
        new PageScroller();
        smallImage = Game.loadImage(EnemyLayer.encodedTextA);
        largeImage = Game.loadImage(EnemyLayer.encodedTextB);
    }

public EnemyLayer(byte type, boolean flag, int count) {
        this.items = new ObjectList();
        this.type = type;
        this.count = count;
        // Only types 1 and 3 get a strip; case 3 falls through to default, and other types still
        // create slots that render and update then ignore.
        switch(type) {
        case 1:
            count = this.count = intTable[1];
            if (animA == null) {
                animA = new TileStrip(largeImage, intTable[2], intTable[1]);
            }
            break;
        case 3:
            if (animB == null) {
                animB = new TileStrip(smallImage, intTable[3], intTable[3]);
            }
        default:
            break;
        }

        // Each x starts at the camera's left edge less intTable[4], plus a random multiple of
        // intTable[3], so slots snap to a grid of intTable[3] pixels before being scaled by
        // intTable[1] into fixed-point units; y does the same over the screen height.
        for (int i = intTable[0]; i < count; ++i) {
            Slot3 slot;
            (slot = new Slot3((GameState2.cameraX - intTable[4] + MathUtil.randomInt((Game.screenWidth + intTable[5]) / intTable[3]) * intTable[3]) * intTable[1], (GameState2.cameraY - intTable[4] + MathUtil.randomInt(Game.screenHeight / intTable[3]) * intTable[3]) * intTable[1])).height = (type == intTable[6]) ? MathUtil.randomInt(intTable[6]) : MathUtil.randomInt(intTable[7]);
            // The random term is shifted left by intTable[8], so animation periods differ in steps
            // of 1 << intTable[8] above intTable[2].
            slot.steps = intTable[2] + (MathUtil.randomInt(intTable[6]) << intTable[8]);
            slot.width = MathUtil.randomInRange(intTable[9], intTable[10]);
            // A random starting tick drawn against steps offsets each slot's animation phase.
            slot.ticks = MathUtil.randomInt(slot.steps);
            this.items.addElement(slot);
        }

    }

    @Override
    public final void render(ScaledGraphics graphics) {
if (guard != guard) { int g = guard; }
        // Undoing the current translation makes the coordinates below relative to the screen,
        // whatever earlier painting translated.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(intTable[0], intTable[11], Game.screenWidth, intTable[12] + Game.screenHeight);
        switch (this.type) {
            case 1: {
                for (int i = intTable[0]; i < this.count; ++i) {
                    Slot3 slot = (Slot3) this.items.elementAt(i);

                    // The frame is ticks divided by one intTable[7]-th of the period; positions
                    // are divided by intTable[1] to turn fixed-point units back into pixels, then
                    // shifted by the camera.
                    animA.drawRow((slot.ticks / (slot.steps / intTable[7])),
                            (slot.x / intTable[1]) - GameState2.cameraX,
                            (slot.y / intTable[1]) - GameState2.cameraY,
                            intTable[0],
                            intTable[6],
                            graphics);
                }

                return;
            }
            case 3: {
                for (int i = intTable[0]; i < this.count; ++i) {
                    Slot3 slot;
                    // Slots whose height is zero or less are not drawn; for the rest, height also
                    // picks the strip row.
                    if ((slot = (Slot3) this.items.elementAt(i)).height > 0) {
                        GameState2.getInstance();
                        // PageScroller.shared is created on demand so that reading offsetX below
                        // never meets null.
                        if (PageScroller.shared == null) {
                            PageScroller.shared = new PageScroller();
                        }

                        // Parallax offset: lower layers follow the scroll position less.
                        int offset = ((PageScroller.shared.offsetX * (intTable[8] - slot.height) * intTable[4]) / intTable[13]) - GameState2.cameraX;
                        animB.drawRow(slot.height, offset + (slot.x / intTable[1]), (slot.y / intTable[1]) - GameState2.cameraY, intTable[8], intTable[0], graphics);
                    }
                }
            }
        }

    }

    @Override
    public final void update() {
if (guard != guard) { int g = guard; }
        switch (this.type) {
            case 1:
                for (int i = intTable[0]; i < this.count; ++i) {
                    Slot3 slot = (Slot3) this.items.elementAt(i);
                    // Type-1 slots move down one pixel and sideways by width pixels per update,
                    // both in fixed-point units; ticks advance by intTable[10] and wrap to zero
                    // once they reach steps.
                    slot.y += intTable[1];
                    slot.x += slot.width * intTable[1];
                    slot.ticks += intTable[10];
                    if (slot.ticks >= slot.steps) {
                        slot.ticks = intTable[0];
                    }

                    // A slot is recycled once it passes a bottom line raised by (intTable[6] -
                    // height) * intTable[5] pixels, or moves more than half a screen width beyond
                    // either side of the view.
                    if (slot.y / intTable[1] > GameState2.cameraY + Game.screenHeight -
                        (intTable[6] - slot.height) *
                        intTable[5] ||
                        slot.x / intTable[1] < GameState2.cameraX - Game.halfWidth || slot.x / intTable[1] > GameState2.cameraX + Game.screenWidth + Game.halfWidth) {

                        if (slot.y / intTable[1] > intTable[14]) {
                            MathUtil.randomInt(intTable[7]);
                        }

                        this.respawn(slot);
                    }
                }
                return;
            case 3:
                for (int i = intTable[0]; i < this.count; ++i) {
                    Slot3 slot = (Slot3) this.items.elementAt(i);
                    // Type-3 speed grows with height: y moves by (height + intTable[10]) *
                    // intTable[3] units, and because + binds tighter than <<, x moves by (height +
                    // intTable[10]) << intTable[10].
                    slot.y += (slot.height + intTable[10]) * intTable[3];
                    slot.x += slot.height + intTable[10] << intTable[10];
                    // This bottom line is raised by intTable[15] pixels per step that height falls
                    // below intTable[6].
                    if (slot.y / intTable[1] > GameState2.cameraY + Game.screenHeight -
                        ((intTable[6] - slot.height) * intTable[15])) {
                        this.respawn(slot);
                    }

                    // Wraps slots around horizontally once they leave the view.
                    int offset = (GameState2.cameraX * (intTable[8] - slot.height) * intTable[4]) / intTable[13];
                    if (slot.x / intTable[1] + offset < GameState2.cameraX - intTable[1]) {
                        slot.x += (Game.screenWidth + intTable[4]) * intTable[1];
                    }

                    if (slot.x / intTable[1] + offset > GameState2.cameraX + Game.screenWidth + intTable[1]) {
                        slot.x -= (Game.screenWidth + intTable[4]) * intTable[1];
                    }
                }
                break;
            default:
                break;
        }

    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeText(byte[] data) {
if (guard != guard) { int g = guard; }
        // Needs at least the two checksum bytes in data. Each output byte is the input XOR (i *
        // 13) XOR one key byte, minus another key byte, reduced mod 256; key indexes are masked
        // with & 15, so they range from 0 to 15.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        int i;
        for (i = 0; i < length; ++i) {
            decoded[i] = (byte)(((data[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255) & 255);
        }

        i = 0;

        // The checksum is a rolling hash h = h * 31 + byte kept to 16 bits; decoded bytes 1, 2
        // give 1, then 31 + 2 = 33. It is compared with the last two input bytes read big-endian.
        for (int j = 0; j < decoded.length; ++j) {
            i = (i * 31 + (decoded[j] & 255)) & 0xffff;
        }

        if (i != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
            return "";
        } else {
            String result;
            try {
                // Any exception thrown while building the UTF-8 string also yields "".
                result = new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                result = "";
            }

            return result;
        }
    }

    /**
     * Filled once during static initialization; every other member, including the instance field
     * initializers, reads its constants from here.
     */
    private static int[] intTable;

    // Rebuilds the int constants, four characters per value.
    private static void buildIntTable() {
if (guard != guard) { int g = guard; }
        String text = encodedIntText;
        intTable = new int[text.length() / 4];

        for (int i = 0; i < intTable.length; ++i) {
            // Chars combine big-endian, so chars 0, 0, 1, 2 give 258; a char above 255 would spill
            // into its neighbour's bits, and any trailing partial group of fewer than four is
            // dropped.
            intTable[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
        }

    }

private static int guard;
    private static String encodedIntText;

    private void respawn(Slot3 slot) {
if (guard != guard) { int g = guard; }
        // Uses the constructor's grid placement for x, but y starts half a screen above the
        // camera; steps, width and ticks keep their old values.
        slot.x = (GameState2.cameraX - intTable[4] + MathUtil.randomInt((Game.screenWidth + intTable[5]) / intTable[3]) * intTable[3]) * intTable[1];
        slot.y = (GameState2.cameraY - Game.halfHeight + MathUtil.randomInt(Game.screenHeight / intTable[3]) * intTable[3]) * intTable[1];
        if (this.type == intTable[6]) {
            slot.height = MathUtil.randomInt(intTable[6]);
        } else {
            slot.height = MathUtil.randomInt(intTable[7]);
        }
    }

    private static String encodedTextA;
    private static String encodedTextB;

private static void initEncodedTexts() {
if (guard != guard) { int g = guard; }
        // The first two strings go to Game.loadImage in the static block; the third is the packed
        // text that buildIntTable unpacks.
        EnemyLayer.encodedTextA = decodeText(new byte[]{});
        EnemyLayer.encodedTextB = decodeText(new byte[]{});

        EnemyLayer.encodedIntText = decodeText(new byte[]{
                14, 1, -112, -44, 60,
                53, -113, -93, 80, -100,
                -19, 90, -56, -61, 105,
                24, -34, -47, 96, 24,
                12, 101, -33, -15, 0,
                -84, 61, -103, 56, 19,
                89, 73, -82, -95, 48,
                58, 27, -44, -46, -74,
                115, 3, 16, -83, 104,
                35, -119, -68, -69, 48,
                69, -91, 107, -124, 55,
                73, -32, 12, -64, -94,
                88, 115, -7, 117, 78,
                65, -48, -116, 124, -11,
                79, 119, 29, -124
        });
    }
}
