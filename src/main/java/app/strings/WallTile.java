/*
 * WallTile is a Unit whose static data comes from a byte array: initEncoded decodes it into a
 * string and checks its checksum, then initNumbers packs that string into the int table used as
 * constants by every method. update picks an overlay animation for pathD, once per reset, from the
 * shared Unit.getInstance() state and World's current kind. draw renders either a single tile or a
 * three-part sprite chosen by kind3.rowCount, steps the overlay frame, and draws a caption.
 * resetAll clears pathD on the units in World.units so the next update chooses the overlay again.
 */
package app.strings;

public final class WallTile extends Unit {
    /**
     * Constants unpacked from encoded, four chars per int; indexes and values throughout the class
     * are read from here.
     */
    private static int[] numbers;
    private static String encoded;
    private static int opaqueFlag;
    /**
     * Row of kinds chosen in the constructor; its rowCount selects both the drawing branch and the
     * overlay match in update.
     */
    public Table kind3;
    public static Table[] kinds;

    static {
        // Order matters: initNumbers reads encoded, so running it first would dereference a null
        // string.
        initEncoded();
        initNumbers();
    }

    /**
     * kinds must already be filled before any construction, and paramK must be a valid index into
     * it, or the lookup below throws.
     */
    public WallTile(int facing, int state, int posX, int posY, int paramK) {
        this.posX  = posX;
        this.posY  = posY;
        this.state = state;
        this.facing = facing;
        this.kind3 =  kinds[paramK];
    }

    private static void initEncoded() {

        // The last two bytes of this array are a big-endian checksum over the decoded payload, so
        // only the first 102 bytes become text.
        byte[] __s = new byte[104];
        __s[0] = (byte)0xD6; __s[1] = (byte)0x24; __s[2] = (byte)0xF5; __s[3] = (byte)0xF2;
        __s[4] = (byte)0x01; __s[5] = (byte)0x46; __s[6] = (byte)0xF7; __s[7] = (byte)0x51;
        __s[8] = (byte)0xC7; __s[9] = (byte)0xE2; __s[10] = (byte)0xD3; __s[11] = (byte)0xBF;
        __s[12] = (byte)0x48; __s[13] = (byte)0x89; __s[14] = (byte)0xAC; __s[15] = (byte)0xB9;
        __s[16] = (byte)0x06; __s[17] = (byte)0xF4; __s[18] = (byte)0x05; __s[19] = (byte)0x23;
        __s[20] = (byte)0xFE; __s[21] = (byte)0x57; __s[22] = (byte)0x62; __s[23] = (byte)0x9B;
        __s[24] = (byte)0xCA; __s[25] = (byte)0x11; __s[26] = (byte)0xC0; __s[27] = (byte)0x90;
        __s[28] = (byte)0xB8; __s[29] = (byte)0x59; __s[30] = (byte)0x9C; __s[31] = (byte)0xF5;
        __s[32] = (byte)0x76; __s[33] = (byte)0x84; __s[34] = (byte)0x55; __s[35] = (byte)0x68;
        __s[36] = (byte)0x2E; __s[37] = (byte)0xA7; __s[38] = (byte)0x92; __s[39] = (byte)0x4C;
        __s[40] = (byte)0xFA; __s[41] = (byte)0x41; __s[42] = (byte)0xB0; __s[43] = (byte)0xE5;
        __s[44] = (byte)0xE8; __s[45] = (byte)0x69; __s[46] = (byte)0x4C; __s[47] = (byte)0x1D;
        __s[48] = (byte)0xA6; __s[49] = (byte)0x54; __s[50] = (byte)0x65; __s[51] = (byte)0x44;
        __s[52] = (byte)0x5E; __s[53] = (byte)0xF7; __s[54] = (byte)0xC2; __s[55] = (byte)0x46;
        __s[56] = (byte)0x2A; __s[57] = (byte)0xB1; __s[58] = (byte)0x60; __s[59] = (byte)0x49;
        __s[60] = (byte)0xD8; __s[61] = (byte)0x39; __s[62] = (byte)0x3C; __s[63] = (byte)0x41;
        __s[64] = (byte)0x96; __s[65] = (byte)0x64; __s[66] = (byte)0xB5; __s[67] = (byte)0xCF;
        __s[68] = (byte)0x8E; __s[69] = (byte)0xC7; __s[70] = (byte)0xF7; __s[71] = (byte)0xED;
        __s[72] = (byte)0x3E; __s[73] = (byte)0xE1; __s[74] = (byte)0x50; __s[75] = (byte)0x3E;
        __s[76] = (byte)0x6B; __s[77] = (byte)0xC9; __s[78] = (byte)0xEC; __s[79] = (byte)0x7A;
        __s[80] = (byte)0x3A; __s[81] = (byte)0x34; __s[82] = (byte)0xC5; __s[83] = (byte)0xE2;
        __s[84] = (byte)0xDD; __s[85] = (byte)0x17; __s[86] = (byte)0x22; __s[87] = (byte)0xDF;
        __s[88] = (byte)0x9F; __s[89] = (byte)0xD1;   __s[91] = (byte)0x6E;
        __s[92] = (byte)0x15; __s[93] = (byte)0x99; __s[94] = (byte)0xDC; __s[95] = (byte)0xAA;
        __s[96] = (byte)0x69; __s[97] = (byte)0x5C; __s[98] = (byte)0x15; __s[99] = (byte)0xD2;
        __s[100] = (byte)0xEE; __s[101] = (byte)0x8F; __s[102] = (byte)0x5A; __s[103] = (byte)0xC1;

        encoded = decodeString9(__s);
    }
    // Assembles encoded string into int[] at runtime.
    private static void initNumbers() {

        String __st = encoded;
        // Integer division drops a trailing partial group: a length of 10 gives 2 ints and ignores
        // the last 2 chars.
        int __n = __st.length() / 4;
        numbers = new int[__n];
        int __i;
        for (__i = 0; __i < __n; __i++) {
            // Chars are combined big-endian, so chars 0,0,1,2 give 258; each char must fit in 8
            // bits or it ORs into its neighbour's byte.
            numbers[__i] =
            (__st.charAt(__i * 4)     << 24) |
            (__st.charAt(__i * 4 + 1) << 16) |
            (__st.charAt(__i * 4 + 2) << 8)  |
            (__st.charAt(__i * 4 + 3));
        }
    }

    public static void resetAll(){

            int __i;
            // Every unit from this index to the end of World.units is cast to WallTile, so a unit
            // of another type there throws ClassCastException.
            for (__i = numbers[0]; __i < World.units.size(); __i++) {
                WallTile __wp = (WallTile)World.units.elementAt(__i);
                // A null pathD makes the next update choose the overlay again.
                __wp.pathD = null; __wp.counterF = numbers[1];
            }
    }

    @Override
    public final void update(){
        // The choice is made only while pathD is null; once set it stays until resetAll clears it.
        if (pathD == null) {
            // Lookup table of size numbers[2] where only the seeded indices are nonzero; the
            // animation index used below must be smaller than that size.
            byte[] panel          = new byte[numbers[2]];
            panel[numbers[0]] = (byte)numbers[1];
            panel[numbers[3]] = (byte)numbers[4];
            panel[numbers[5]] = (byte)numbers[4];
            panel[numbers[6]] = (byte)numbers[7];
            panel[numbers[8]] = (byte)numbers[7];
            panel[numbers[9]] = (byte)numbers[10];
            panel[numbers[11]] = (byte)numbers[10];

            byte[] cells = panel;
            // The coins bounds are inclusive, and index 0 is excluded before it is used to read
            // the table.
            if (Unit.getInstance().coins >= numbers[4] && Unit.getInstance().coins <= numbers[7] && Unit.getInstance().currentAnimation.index > 0 && cells[Unit.getInstance().currentAnimation.index] == this.kind3.rowCount  ) {
                if (Unit.getInstance().animSequence != null) {
                    // When a sequence is running, the overlay is set only on its last-but-one
                    // step; otherwise pathD stays null and the check repeats next update.
                    if (Unit.getInstance().animSequence != null && Unit.getInstance().animSequence.position + numbers[3] == Unit.getInstance().animSequence.frames.length) {
                        pathD     = World.pathTable[numbers[12]];
                        counterF = numbers[0];
                    }
                }
                else {
                    // With no sequence running, the alternate path is chosen at once.
                    pathD     = World.pathTable[numbers[13]];
                    counterF = numbers[0];
                }
            }
            else {
                // advance is called on every update that reaches this branch while pathD is null,
                // so it runs repeatedly until an overlay is chosen.
                World.advance();
                byte cp = World.currentKind();

                if (Unit.getInstance().animSequence ==null && cp==this.kind3.rowCount) {
                    pathD     = World.pathTable[numbers[13]];
                    counterF = numbers[0];
                }
                else {
                    // Unlike the first branch, a running sequence here always sets a path:
                    // numbers[12] on the matching step and numbers[13] otherwise.
                    if (Unit.getInstance().animSequence != null&& cp==this.kind3.rowCount) {
                        if (Unit.getInstance().animSequence.position + numbers[3] == Unit.getInstance().animSequence.frames.length) {
                            pathD = World.pathTable[numbers[12]];
                        }
                        else {
                            pathD = World.pathTable[numbers[13]];
                        }
                        counterF = numbers[0];
                    }
                }
            }
        }

        // The parent update runs on every call, whether or not an overlay was chosen.
        super.update();
    }



    /**
     * Reverses a per-byte transform, then validates a rolling checksum before building a UTF-8
     * string; returns an empty string on a mismatch or an encoding failure.
     */
    private static String decodeString9(byte[] s) {
        int len, i;
        byte[] result;
        byte[] key = {};
        int sum;
        len  = s.length - 2;
        result = new byte[len];
        for (i = 0; i < len; i++) {
            // Each byte is XORed with (i*13)&0xFF and a key byte at (i*7+3)&0xF, then has the key
            // byte at i&0xF subtracted, wrapped to 8 bits; for i=2 the first mask is 26.
            result[i] = (byte)((((s[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        sum = 0;
        // Rolling hash mod 65536: decoded bytes 1 then 2 give 1, then 1*31+2 = 33.
        for (i = 0; i < len; i++) sum = (sum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        // The stored checksum is read big-endian from the two trailing bytes, so 33 must be stored
        // as 0 then 33.
        if (sum != (((s[len] & 0xFF) << 8) | (s[len+1] & 0xFF))) return "";
        try { return new String(result, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    @Override
    public final void draw(ScaledGraphics k) {
        // Nothing is drawn off screen or in the state numbers[14].
        if (isOnScreen() && state != numbers[14]) {

            // Units with a nonzero side use the parent's drawing and skip every branch below.
            if (side != 0) {
                super.draw(k);
                return;
            }
            if (kind3 != null) {
                if (kind3.rowCount == numbers[15]) {
                    // A marker tile is drawn above this tile only when the shared instance's chunk
                    // is this unit.
                    if (Unit.getInstance().chunk != null && Unit.getInstance().chunk.equals(this)) {
                        TileMap.drawTile(k, numbers[16], posX, posY - bottomLimit - numbers[3], numbers[0], numbers[17]);
                    }
                    // The score label sits above the tile, lifted by two constants plus a line
                    // height.
                    TileMap.drawTile(k, numbers[18], posX, posY, numbers[0], numbers[17]);
                    //------------scores------------
                    BitmapFont.fontLabel.drawString(k, String.valueOf(Level.score), posX, posY - numbers[7]- numbers[5] - BitmapFont.fontGeneral.getLineHeight(), numbers[5]);

                } else if (kind3.rowCount == numbers[19]) {
                    if (Unit.getInstance().chunk != null && Unit.getInstance().chunk.equals(this)) {
                        TileMap.drawTile(k, numbers[16], posX, posY - bottomLimit - numbers[3], numbers[0], numbers[17]);
                    }
                    TileMap.drawTile(k, numbers[20], posX, posY, numbers[0], numbers[17]);
                } else if (kind3.rowCount == numbers[21]) {
                    if (Unit.getInstance().chunk != null && Unit.getInstance().chunk.equals(this)) {
                        TileMap.drawTile(k, numbers[16], posX, posY - bottomLimit - numbers[3], numbers[0], numbers[17]);
                    }
                    TileMap.drawTile(k, numbers[22], posX, posY, numbers[0], numbers[17]);
                } else {

                    // The three sprite parts come from separate item buffers chosen by kind3's
                    // columnCount, cellWidth and cellHeight.
                    ItemBuffer f = World.itemBuffers[kind3.columnCount];
                    ItemBuffer f1 = World.itemBuffers[kind3.cellWidth];
                    ItemBuffer f2 = World.itemBuffers[kind3.cellHeight];

                    // For each part i, frameTable[animFrame][i] gives the item index, an x offset
                    // and a y offset; facing right adds the x offsets to posX.
                    if (facing == numbers[3]) { //right
                        TileMap.drawTile(k, f.items[Unit.frameTable[animFrame][numbers[0]][numbers[0]]].spriteIndex,
                                posX +  Unit.frameTable[animFrame][numbers[0]][numbers[3]] +  f.items[Unit.frameTable[animFrame][numbers[0]][numbers[0]]].offsetX,
                                posY -  Unit.frameTable[animFrame][numbers[0]][numbers[5]] +  f.items[Unit.frameTable[animFrame][numbers[0]][numbers[0]]].offsetY,
                                numbers[0], numbers[0]);

                        TileMap.drawTile(k, f1.items[Unit.frameTable[animFrame][numbers[3]][numbers[0]]].spriteIndex,
                                posX +  Unit.frameTable[animFrame][numbers[3]][numbers[3]] +  f1.items[Unit.frameTable[animFrame][numbers[3]][numbers[0]]].offsetX,
                                posY -  Unit.frameTable[animFrame][numbers[3]][numbers[5]] +  f1.items[Unit.frameTable[animFrame][numbers[3]][numbers[0]]].offsetY,
                                numbers[0], numbers[0]);

                        TileMap.drawTile(k, f2.items[Unit.frameTable[animFrame][numbers[5]][numbers[0]]].spriteIndex,
                                posX +  Unit.frameTable[animFrame][numbers[5]][numbers[3]] +  f2.items[Unit.frameTable[animFrame][numbers[5]][numbers[0]]].offsetX,
                                posY -  Unit.frameTable[animFrame][numbers[5]][numbers[5]] +  f2.items[Unit.frameTable[animFrame][numbers[5]][numbers[0]]].offsetY,
                                numbers[0], numbers[0]);

                    } else { //left
                        // Facing left subtracts both x offsets and passes different trailing draw
                        // arguments than the right-facing branch.
                        TileMap.drawTile(k, f.items[Unit.frameTable[animFrame][numbers[0]][numbers[0]]].spriteIndex,
                                posX -  Unit.frameTable[animFrame][numbers[0]][numbers[3]] - f.items[Unit.frameTable[animFrame][numbers[0]][numbers[0]]].offsetX,
                                posY -  Unit.frameTable[animFrame][numbers[0]][numbers[5]] + f.items[Unit.frameTable[animFrame][numbers[0]][numbers[0]]].offsetY,
                                numbers[5], numbers[23]);

                        TileMap.drawTile(k, f1.items[Unit.frameTable[animFrame][numbers[3]][numbers[0]]].spriteIndex,
                                posX -  Unit.frameTable[animFrame][numbers[3]][numbers[3]] - f1.items[Unit.frameTable[animFrame][numbers[3]][numbers[0]]].offsetX,
                                posY -  Unit.frameTable[animFrame][numbers[3]][numbers[5]] + f1.items[Unit.frameTable[animFrame][numbers[3]][numbers[0]]].offsetY,
                                numbers[5], numbers[23]);

                        TileMap.drawTile(k, f2.items[Unit.frameTable[animFrame][numbers[5]][numbers[0]]].spriteIndex,
                                posX -  Unit.frameTable[animFrame][numbers[5]][numbers[3]] - f2.items[Unit.frameTable[animFrame][numbers[5]][numbers[0]]].offsetX,
                                posY -  Unit.frameTable[animFrame][numbers[5]][numbers[5]] + f2.items[Unit.frameTable[animFrame][numbers[5]][numbers[0]]].offsetY,
                                numbers[5], numbers[23]);

                    }
                    // The overlay is drawn only after update has chosen pathD, using counterF as
                    // the current frame index.
                    if (counterF >= 0 && pathD != null && this.side == 0) {
                        TileMap.drawTile(k, pathD.frames[counterF].image,
                                this.posX + pathD.frames[counterF].offsetX, this.posY + pathD.frames[counterF].offsetY,
                                numbers[0], numbers[6]);

                        // advance the overlay frame every few ticks
                        if (GameScreen.frameCounter % numbers[5] == 0) {

                            // The frame advances only on ticks where GameScreen.frameCounter is a
                            // multiple of numbers[5], and wraps to numbers[0] after the last
                            // frame.
                            counterF += numbers[3];
                            if (counterF >= pathD.frames.length) { counterF = numbers[0];
                            }
                        }
                    }

                    // The caption is lifted higher and gets a marker tile when the shared
                    // instance's chunk is this unit.
                    if (Unit.getInstance().chunk != null && Unit.getInstance().chunk.equals(this)) {
                        BitmapFont.fontHint.drawStringWithFont(k, kind3.caption, posX, posY - bottomLimit - BitmapFont.fontGeneral.getLineHeight() - numbers[2], numbers[5], BitmapFont.fontNote);
                        TileMap.drawTile(k, numbers[16], posX, posY - bottomLimit - numbers[5], numbers[0], numbers[17]);
                    } else {
                        // Without that match, the caption sits at a fixed offset above the tile.
                        BitmapFont.fontHint.drawStringWithFont(k, kind3.caption, posX, posY - bottomLimit - numbers[6] - BitmapFont.fontGeneral.getLineHeight(), numbers[5], BitmapFont.fontNote);
                    }
                }
            }
        }

    }

}
