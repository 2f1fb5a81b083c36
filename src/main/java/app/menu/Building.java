/*
 * Building is an Actor with a position, facing, state and a type record taken from the shared
 * blockTypes table. Every numeric value it uses, from array sizes to sprite ids and offsets, comes
 * from the constants table, which the static initializer builds when the class loads. update picks
 * a dying effect only while none is set; drawSprite then draws the building, steps that effect's
 * frames and shows the type's title. resetAnimations clears the effect on a range of actors so the
 * next update picks one again.
 */
package app.menu;

public final class Building extends Actor {
    // Integer constants unpacked from packedConstants, four chars per value
    private static int[] constants;
    /**
     * Holds the text built by initPackedBytes; initConstants11 reads it straight away, so it must
     * be set first.
     */
    private static String packedConstants;
    static { initPackedBytes(); initConstants11(); }
    private static int guard3;

    /**
     * Selects the drawing branch in drawSprite through its rows value, and is compared with the
     * hero's animation row and the next target type in update.
     */
    public TextTable blockType;
    /**
     * Shared by all instances and indexed by the constructor, so it must be filled before any
     * Building is made.
     */
    public static TextTable[] blockTypes;


    /**
     * Copies the arguments into the inherited Actor fields. typeIndex must lie inside blockTypes
     * or the lookup throws ArrayIndexOutOfBoundsException.
     */
    public Building(int facing, int state, int posX, int posY, int typeIndex) {
        this.posX = posX;
        this.posY = posY;
        this.state = state;
        this.facing = facing;
        this.blockType = blockTypes[typeIndex];
    }


    /**
     * Builds the packed byte array and hands it to decodeString19. Its last two bytes are the
     * checksum that decodeString19 checks, not text.
     */
    private static void initPackedBytes() {
        if (guard3 != guard3) { int ignored = guard3; }
        byte[] d = new byte[104];
        d[0]=(byte)0xD6; d[1]=(byte)0x24; d[2]=(byte)0xF5; d[3]=(byte)0xF2; d[4]=(byte)0x01; d[5]=(byte)0x46; d[6]=(byte)0xF7; d[7]=(byte)0x51; d[8]=(byte)0xC7; d[9]=(byte)0xE2; d[10]=(byte)0xD3; d[11]=(byte)0xBF; d[12]=(byte)0x48; d[13]=(byte)0x89; d[14]=(byte)0xAC; d[15]=(byte)0xB9; d[16]=(byte)0x06; d[17]=(byte)0xF4; d[18]=(byte)0x05; d[19]=(byte)0x23; d[20]=(byte)0xFE; d[21]=(byte)0x57; d[22]=(byte)0x62; d[23]=(byte)0x9B; d[24]=(byte)0xCA; d[25]=(byte)0x11; d[26]=(byte)0xC0; d[27]=(byte)0x90; d[28]=(byte)0xB8; d[29]=(byte)0x59; d[30]=(byte)0x9C; d[31]=(byte)0xF5; d[32]=(byte)0x76; d[33]=(byte)0x84; d[34]=(byte)0x55; d[35]=(byte)0x68; d[36]=(byte)0x2E; d[37]=(byte)0xA7; d[38]=(byte)0x92; d[39]=(byte)0x4C; d[40]=(byte)0xFA; d[41]=(byte)0x41; d[42]=(byte)0xB0; d[43]=(byte)0xE5; d[44]=(byte)0xE8; d[45]=(byte)0x69; d[46]=(byte)0x4C; d[47]=(byte)0x1D; d[48]=(byte)0xA6; d[49]=(byte)0x54; d[50]=(byte)0x65; d[51]=(byte)0x44; d[52]=(byte)0x5E; d[53]=(byte)0xF7; d[54]=(byte)0xC2; d[55]=(byte)0x46; d[56]=(byte)0x2A; d[57]=(byte)0xB1; d[58]=(byte)0x60; d[59]=(byte)0x49; d[60]=(byte)0xD8; d[61]=(byte)0x39; d[62]=(byte)0x3C; d[63]=(byte)0x41; d[64]=(byte)0x96; d[65]=(byte)0x64; d[66]=(byte)0xB5; d[67]=(byte)0xCF; d[68]=(byte)0x8E; d[69]=(byte)0xC7; d[70]=(byte)0xF7; d[71]=(byte)0xED; d[72]=(byte)0x3E; d[73]=(byte)0xE1; d[74]=(byte)0x50; d[75]=(byte)0x3E; d[76]=(byte)0x6B; d[77]=(byte)0xC9; d[78]=(byte)0xEC; d[79]=(byte)0x7A; d[80]=(byte)0x3A; d[81]=(byte)0x34; d[82]=(byte)0xC5; d[83]=(byte)0xE2; d[84]=(byte)0xDD; d[85]=(byte)0x17; d[86]=(byte)0x22; d[87]=(byte)0xDF; d[88]=(byte)0x9F; d[89]=(byte)0xD1;  d[91]=(byte)0x6E; d[92]=(byte)0x15; d[93]=(byte)0x99; d[94]=(byte)0xDC; d[95]=(byte)0xAA; d[96]=(byte)0x69; d[97]=(byte)0x5C; d[98]=(byte)0x15; d[99]=(byte)0xD2; d[100]=(byte)0xEE; d[101]=(byte)0x8F; d[102]=(byte)0x5A; d[103]=(byte)0xC1;
        packedConstants = decodeString19(d);
    }

    private static void initConstants11() {
        if (guard3 != guard3) { int ignored = guard3; }
        String s = Building.packedConstants;
        // Only whole groups of four chars count, so a 10-char string gives n = 2 and the last two
        // chars are dropped.
        int n = (s.length() / 4);
        int[] arr = new int[n];
        // Each group is combined big-endian, the first char going to the top byte. For example,
        // the chars 0x00, 0x00, 0x01, 0x2C give 0x12C, which is 300. The combining uses OR, so a
        // char above 0xFF spills into the bits of its neighbour.
        for (int i = 0; i < n; i++) arr[i] = ((((s.charAt(i*4)) << 24) | ((s.charAt(i*4+1)) << 16) | ((s.charAt(i*4+2)) << 8) | (s.charAt(i*4+3)))); constants = arr;
    }

    /**
     * Walks GameState2.actors from index constants[0] to the end and casts each element to
     * Building. Every element in that range must be a Building, or a ClassCastException is thrown.
     */
    public static void resetAnimations() {
        if (guard3 != guard3) { int ignored = guard3; }
        int start = constants[0];
        for (int i = start; i < GameState2.actors.size(); ++i) {
            Building building;
            (building = (Building)GameState2.actors.elementAt(i)).dyingEffect = null;
            building.effectIndexB2 = constants[1];
        }
    }

    /**
     * Chooses an effect only while dyingEffect is null; once set, it stays until resetAnimations
     * clears it. super.update runs on every call either way.
     */
    @Override
    public final void update() {
        if (guard3 != guard3) { int ignored = guard3; }
        if (dyingEffect == null) {
            // Maps a hero animState to the row value it matches. Slots that are not assigned below
            // stay 0, and the size is constants[2], so a larger animState would throw.
            byte[] animRows = new byte[constants[2]];
            animRows[constants[0]] = (byte)constants[1];
            animRows[constants[3]] = (byte)constants[4];
            animRows[constants[5]] = (byte)constants[4];
            animRows[constants[6]] = (byte)constants[7];
            animRows[constants[8]] = (byte)constants[7];
            animRows[constants[9]] = (byte)constants[10];
            animRows[constants[11]] = (byte)constants[10];
            final byte[] animRowTable = animRows;
            // The first path needs scanCount within constants[4]..constants[7] inclusive, and a
            // positive hero animState whose table entry equals blockType.rows. The && stops early,
            // so a nonpositive animState is never used as an index.
            if ((Actor.getInstance().scanCount >= constants[4] && Actor.getInstance().scanCount <= constants[7])
                    && (Actor.getInstance().hero.animState > 0
                    && animRowTable[Actor.getInstance().hero.animState] == blockType.rows)) {

                // When a projectile exists, an effect is chosen only once progress + constants[3]
                // equals the path length. Until then dyingEffect stays null and the test repeats
                // on the next update.
                if (Actor.getInstance().projectile != null) {
                    if (Actor.getInstance().projectile != null
                            && Actor.getInstance().projectile.progress + constants[3] == Actor.getInstance().projectile.path.length) {
                        dyingEffect = GameState2.effects[constants[12]];
                        effectIndexB2 = constants[0];
                    }
                } else {
                    // With no projectile on this path, the effect is chosen right away.
                    dyingEffect = GameState2.effects[constants[13]];
                    effectIndexB2 = constants[0];
                }
            } else {
                // This path runs when the scan or animation test fails; the next target type then
                // decides.
                GameState2.prepareTargets();
                final byte targetType = GameState2.nextTargetType();
                // Three outcomes follow. A matching target with no projectile gives
                // effects[constants[13]]. A matching target with a projectile gives constants[12]
                // at the final path step and constants[13] before it. A target that does not match
                // chooses nothing.
                if (Actor.getInstance().projectile != null || targetType != blockType.rows) {
                    if (Actor.getInstance().projectile != null && targetType == blockType.rows) {
                        if (Actor.getInstance().projectile.progress + constants[3] == Actor.getInstance().projectile.path.length) {
                            dyingEffect = GameState2.effects[constants[12]];
                        } else {
                            dyingEffect = GameState2.effects[constants[13]];
                        }
                        // Each branch that sets an effect also restarts its frame index at
                        // constants[0], so drawSprite starts the animation from that frame.
                        effectIndexB2 = constants[0];
                    }
                } else {
                    dyingEffect = GameState2.effects[constants[13]];
                    effectIndexB2 = constants[0];
                }
            }
        }
        super.update();
    }


    /**
     * Output is two bytes shorter than the input, since those two bytes store the checksum.
     */
    private static String decodeString19(byte[] d) {
        if (guard3 != guard3) { int ignored = guard3; }
        int len = d.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            int vb = d[i] & 0xff;
            int k1 = key[(i * 7 + 3) & 15] & 0xff;
            int k2 = key[i & 15] & 0xff;
            // The position term is masked to a byte; for example, i = 20 gives 260 & 0xff = 4.
            int res = (vb ^ (i * 13 & 0xff) ^ k1) - k2;
            out[i] = (byte)(res & 0xff);
        }
        // The last two bytes hold a checksum of the decoded text
        int sum = 0;
        // A rolling hash kept to 16 bits. For the decoded bytes 0x41, 0x42 it runs 65, then
        // 65*31+66 = 2081, which is 0x0821.
        for (int i = 0; i < len; i++) sum = (sum * 31 + (out[i] & 0xff)) & 0xffff;
        // Reads the stored checksum big-endian: the first byte is the high byte.
        int exp = ((d[len] & 0xff) << 8) | (d[len + 1] & 0xff);
        // A mismatch returns "" instead of the text, and so does a decoding failure on the next
        // line.
        if (sum != exp) return "";
        // Multi-byte UTF-8 sequences become single chars, so the string can be shorter than len.
        // That in turn lowers n in initConstants11.
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    /**
     * Draws nothing unless the building is in bounds and its state differs from constants[14]. A
     * nonzero team2 hands all drawing to Actor. Otherwise blockType.rows picks either a single
     * fixed sprite or three layered frame sprites.
     */
    @Override
    public final void drawSprite(ScaledGraphics canvas) {
        if (guard3 != guard3) { int ignored = guard3; }
        if (isInBounds() && state != constants[14]) {
            if (team2 != 0) {
                super.drawSprite(canvas);
            } else {
                if (blockType != null) {
                    if (blockType.rows == constants[15]) {

                        // When this building is the current action, a marker sprite is drawn above
                        // it at posY - baseOffset - constants[3].
                        if (Actor.getInstance().action != null && Actor.getInstance().action.equals(this)) {

                            SpriteCache.drawSprite(canvas, constants[16], posX, (posY - baseOffset) - constants[3],
                                    constants[0], constants[17]);
                        }

                        SpriteCache.drawSprite(canvas, constants[18], posX, posY, constants[0], constants[17]);

                        // The gold amount is placed above the sprite using presetG's line height,
                        // though the text is drawn with presetI.
                        AppFont.presetI.drawString(canvas, String.valueOf(Player4.gold), posX, posY - constants[7] - constants[5] - AppFont.presetG.getLineHeight(), constants[5]);


                    } else {

                        // The two other fixed-sprite kinds differ from each other only in the
                        // sprite id, constants[20] or constants[22]. Unlike the gold kind, they
                        // show no text.
                        if (blockType.rows == constants[19]) {

                            if (Actor.getInstance().action != null && Actor.getInstance().action.equals(this)) {

                                SpriteCache.drawSprite(canvas, constants[16], posX, (posY - baseOffset) - constants[3],
                                        constants[0], constants[17]);
                            }
                            SpriteCache.drawSprite(canvas, constants[20], posX, posY, constants[0], constants[17]);

                        } else if (blockType.rows == constants[21]) {
                            if (Actor.getInstance().action != null && Actor.getInstance().action.equals(this)) {

                                SpriteCache.drawSprite(canvas, constants[16], posX, (posY - baseOffset) - constants[3],
                                        constants[0], constants[17]);
                            }
                            SpriteCache.drawSprite(canvas, constants[22], posX, posY, constants[0], constants[17]);

                        } else {

                            // Each layer takes its frame set from a different field of blockType.
                            // Layer j reads Actor.frameTable[drawY][j'], where j' is constants[0],
                            // constants[3] or constants[5]. Within that row, the entry at
                            // constants[0] is the slot index, the entry at constants[3] is an x
                            // shift and the entry at constants[5] is a y shift.
                            final ItemSlots firstFrames = GameState2.frameSets[blockType.columns];
                            final ItemSlots secondFrames = GameState2.frameSets[blockType.padding];
                            final ItemSlots thirdFrames = GameState2.frameSets[blockType.gap];
                            // The facing branch adds the x shifts and the other branch subtracts
                            // them, mirroring the layers. For posX 100, a table shift of 5 and a
                            // slot offsetX of 3, that gives 108 against 92. The y math is the same
                            // in both branches; only the last two drawSprite arguments change.
                            if (facing == constants[3]) {

                                SpriteCache.drawSprite(
                                        canvas,
                                        firstFrames.slots[Actor.frameTable[drawY][constants[0]][constants[0]]].imageIndex,
                                        posX
                                                + Actor.frameTable[drawY][constants[0]][constants[3]]
                                                + firstFrames.slots[Actor.frameTable[drawY][constants[0]][constants[0]]].offsetX,
                                        posY
                                                - Actor.frameTable[drawY][constants[0]][constants[5]]
                                                + firstFrames.slots[Actor.frameTable[drawY][constants[0]][constants[0]]].offsetY,
                                        constants[0], constants[0]);

                                SpriteCache.drawSprite(
                                        canvas,
                                        secondFrames.slots[Actor.frameTable[drawY][constants[3]][constants[0]]].imageIndex,
                                        posX
                                                + Actor.frameTable[drawY][constants[3]][constants[3]]
                                                + secondFrames.slots[Actor.frameTable[drawY][constants[3]][constants[0]]].offsetX,
                                        posY
                                                - Actor.frameTable[drawY][constants[3]][constants[5]]
                                                + secondFrames.slots[Actor.frameTable[drawY][constants[3]][constants[0]]].offsetY,
                                        constants[0], constants[0]);

                                SpriteCache.drawSprite(
                                        canvas,
                                        thirdFrames.slots[Actor.frameTable[drawY][constants[5]][constants[0]]].imageIndex,
                                        posX
                                                + Actor.frameTable[drawY][constants[5]][constants[3]]
                                                + thirdFrames.slots[Actor.frameTable[drawY][constants[5]][constants[0]]].offsetX,
                                        posY
                                                - Actor.frameTable[drawY][constants[5]][constants[5]]
                                                + thirdFrames.slots[Actor.frameTable[drawY][constants[5]][constants[0]]].offsetY,
                                        constants[0], constants[0]);

                            } else {
                                SpriteCache.drawSprite(
                                        canvas,
                                        firstFrames.slots[Actor.frameTable[drawY][constants[0]][constants[0]]].imageIndex,
                                        posX
                                                - Actor.frameTable[drawY][constants[0]][constants[3]]
                                                - firstFrames.slots[Actor.frameTable[drawY][constants[0]][constants[0]]].offsetX,
                                        posY
                                                - Actor.frameTable[drawY][constants[0]][constants[5]]
                                                + firstFrames.slots[Actor.frameTable[drawY][constants[0]][constants[0]]].offsetY,
                                        constants[5], constants[23]);

                                SpriteCache.drawSprite(
                                        canvas,
                                        secondFrames.slots[Actor.frameTable[drawY][constants[3]][constants[0]]].imageIndex,
                                        posX
                                                - Actor.frameTable[drawY][constants[3]][constants[3]]
                                                - secondFrames.slots[Actor.frameTable[drawY][constants[3]][constants[0]]].offsetX,
                                        posY
                                                - Actor.frameTable[drawY][constants[3]][constants[5]]
                                                + secondFrames.slots[Actor.frameTable[drawY][constants[3]][constants[0]]].offsetY,
                                        constants[5], constants[23]);

                                SpriteCache.drawSprite(
                                        canvas,
                                        thirdFrames.slots[Actor.frameTable[drawY][constants[5]][constants[0]]].imageIndex,
                                        posX
                                                - Actor.frameTable[drawY][constants[5]][constants[3]]
                                                - thirdFrames.slots[Actor.frameTable[drawY][constants[5]][constants[0]]].offsetX,
                                        posY
                                                - Actor.frameTable[drawY][constants[5]][constants[5]]
                                                + thirdFrames.slots[Actor.frameTable[drawY][constants[5]][constants[0]]].offsetY,
                                        constants[5], constants[23]);
                            }

                            // The overlay runs only after update has chosen an effect and while
                            // the index is nonnegative.
                            if (effectIndexB2 >= 0 && dyingEffect != null && team2 == 0) {

                                SpriteCache.drawSprite(canvas, dyingEffect.frames[effectIndexB2].imageIndex,
                                        posX + dyingEffect.frames[effectIndexB2].offsetX,
                                        posY + dyingEffect.frames[effectIndexB2].offsetY, constants[0],
                                        constants[6]);

                                // The frame advances by constants[3] only on animFrame values that
                                // are multiples of constants[5], which slows the effect relative
                                // to the screen's frame count.
                                if (GameScreen.animFrame % constants[5] == 0) {

                                    effectIndexB2 += constants[3];

                                    // Wraps back to constants[0] past the last frame, so the
                                    // effect loops until resetAnimations clears it.
                                    if (effectIndexB2 >= dyingEffect.frames.length) {

                                        effectIndexB2 = constants[0];
                                    }
                                }
                            }


                            // A selected building shows its title higher, by constants[2] plus
                            // presetG's line height, with the marker at offset constants[5].
                            // Unselected buildings raise the title by constants[6] only.
                            if (Actor.getInstance().action != null && Actor.getInstance().action.equals(this)) {

                                AppFont.presetJ.drawOutlined(canvas, blockType.title, posX, posY - baseOffset
                                                - AppFont.presetG.getLineHeight() - constants[2], constants[5],
                                        AppFont.presetK);

                                SpriteCache.drawSprite(canvas, constants[16], posX, (posY - baseOffset) - constants[5],
                                        constants[0], constants[17]);

                            } else {

                                AppFont.presetJ.drawOutlined(canvas, blockType.title, posX, posY - baseOffset
                                                - constants[6] - AppFont.presetG.getLineHeight(), constants[5],
                                        AppFont.presetK);
                            }
                        }
                    }
                }
            }
        }
    }


}
