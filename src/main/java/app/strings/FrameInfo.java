/*
 * Serves both as a pose node (angle, x/y offsets, children keyed by id) and, through static
 * KeyValueStore tables, as a registry of pose sets filled from a Packet2. load clears the pose
 * tables and then reads sections in a fixed order. First comes one count shared by the stand,
 * crouch and jump sets, then a count for the sounds table, then one count shared by the attack,
 * hit and death sets, and last a keyframe count. The static block decodes the constant table,
 * packs it into intTable and creates the stores. Instance initializers read intTable, so that
 * block must finish before any FrameInfo is built.
 */
package app.strings;

public final class FrameInfo {
    public static KeyValueStore standPoses;
    public static KeyValueStore crouchPoses;
    private static int[] intTable;
    public int offsetY;
    public int angle;
    public static KeyValueStore keyframes;
    public static KeyValueStore deathPoses;
    public static KeyValueStore hitPoses;
    public static KeyValueStore attackPoses;
    private static KeyValueStore sounds;
    private static String stringTable;
    public static KeyValueStore jumpPoses;
    private static int guard;
    /**
     * Maps a child id, as a decimal string, to a FrameInfo that carries only offsetX and offsetY.
     */
    public KeyValueStore children = new KeyValueStore();
    /**
     * Reads intTable during construction, so it depends on the static block having run.
     */
    public int offsetX = intTable[0];

    // Packs every four characters of the decoded table into one int.
    private static void initIntTable() {
        if (guard != guard) {
            int _g = guard;
        }
        String s = stringTable;
        // A trailing group of one to three characters is dropped by the integer division.
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            // Each character takes one 8-bit slot; characters 0, 0, 1, 2 pack to 258.
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    // Refills all pose tables from the packet; a read error leaves them partly filled.
    public static void load(Packet2 pk) {
        if (guard != guard) {
            int _g = guard;
        }
        try {
            // The pose tables are emptied before reading, so entries from an earlier load do not
            // mix with the new ones.
            jumpPoses.map.clear();
            standPoses.map.clear();
            crouchPoses.map.clear();
            deathPoses.map.clear();
            attackPoses.map.clear();
            hitPoses.map.clear();
            keyframes.map.clear();
            // One unsigned count (0 to 255) drives the stand, crouch and jump loops, so all three
            // sections carry the same number of entries.
            int count = pk.getDataIn().readUnsignedByte();
            {
                int i = intTable[0];
                while (i < count) {
                    // node bounds the child loop: it runs while j < node - intTable[1], with j
                    // stepping by 3. A limit of 6 reads two children (j = 0, 3), and a limit of 7
                    // reads three (j = 0, 3, 6).
                    byte node = pk.getDataIn().readByte();
                    short id = pk.getDataIn().readShort();
                    short angle = pk.getDataIn().readShort();
                    FrameInfo frame = new FrameInfo();
                    frame.angle = angle;
                    {
                        int j = intTable[0];
                        while (j < node - intTable[1]) {
                            // Each child is three shorts: id, x and y.
                            short idc = pk.getDataIn().readShort();
                            short x = pk.getDataIn().readShort();
                            short y = pk.getDataIn().readShort();
                            FrameInfo frame2 = new FrameInfo();
                            frame2.offsetX = x;
                            frame2.offsetY = y;
                            frame.children.set(String.valueOf(idc), frame2);
                            j += 3;
                        }
                    }
                    // The whole pose, children included, is stored under its id as a decimal
                    // string.
                    standPoses.set(String.valueOf(id), frame);
                    i++;
                }
            }
            {
                int i = intTable[0];
                while (i < count) {
                    byte node = pk.getDataIn().readByte();
                    short id = pk.getDataIn().readShort();
                    short angle = pk.getDataIn().readShort();
                    FrameInfo frame = new FrameInfo();
                    frame.angle = angle;
                    {
                        int j = intTable[0];
                        while (j < node - intTable[1]) {
                            short idc = pk.getDataIn().readShort();
                            short x = pk.getDataIn().readShort();
                            short y = pk.getDataIn().readShort();
                            FrameInfo frame2 = new FrameInfo();
                            frame2.offsetX = x;
                            frame2.offsetY = y;
                            frame.children.set(String.valueOf(idc), frame2);
                            j += 3;
                        }
                    }
                    // Same layout as the stand section, read straight after it from the stream.
                    crouchPoses.set(String.valueOf(id), frame);
                    i++;
                }
            }
            {
                int i = intTable[0];
                while (i < count) {
                    byte node = pk.getDataIn().readByte();
                    short id = pk.getDataIn().readShort();
                    short angle = pk.getDataIn().readShort();
                    FrameInfo frame = new FrameInfo();
                    frame.angle = angle;
                    {
                        int j = intTable[0];
                        while (j < node - intTable[1]) {
                            short idc = pk.getDataIn().readShort();
                            short x = pk.getDataIn().readShort();
                            short y = pk.getDataIn().readShort();
                            FrameInfo frame2 = new FrameInfo();
                            frame2.offsetX = x;
                            frame2.offsetY = y;
                            frame.children.set(String.valueOf(idc), frame2);
                            j += 3;
                        }
                    }
                    // The jump section follows crouch and reuses the same count.
                    jumpPoses.set(String.valueOf(id), frame);
                    i++;
                }
            }
            // A new count, read as an unsigned byte, governs only the sounds section.
            count = pk.getDataIn().readUnsignedByte();
            {
                int i = intTable[0];
                while (i < count) {
                    // Each entry is an id and an angle with no node byte and no children.
                    short id = pk.getDataIn().readShort();
                    short angle = pk.getDataIn().readShort();
                    FrameInfo co = new FrameInfo();
                    co.angle = angle;
                    sounds.set(String.valueOf(id), co);
                    // i advances by 2 per entry, so a count of 4 reads two entries and a count of
                    // 5 reads three (i = 0, 2, 4).
                    i += 2;
                }
            }
            // The third count is shared by the attack, hit and death sections, read in that order.
            count = pk.getDataIn().readUnsignedByte();
            {
                int i = intTable[0];
                while (i < count) {
                    byte node = pk.getDataIn().readByte();
                    short id = pk.getDataIn().readShort();
                    short angle = pk.getDataIn().readShort();
                    FrameInfo frame = new FrameInfo();
                    frame.angle = angle;
                    {
                        int j = intTable[0];
                        while (j < node - intTable[1]) {
                            short idc = pk.getDataIn().readShort();
                            short x = pk.getDataIn().readShort();
                            short y = pk.getDataIn().readShort();
                            FrameInfo frame2 = new FrameInfo();
                            frame2.offsetX = x;
                            frame2.offsetY = y;
                            frame.children.set(String.valueOf(idc), frame2);
                            j += 3;
                        }
                    }
                    attackPoses.set(String.valueOf(id), frame);
                    i++;
                }
            }
            {
                int i = intTable[0];
                while (i < count) {
                    byte node = pk.getDataIn().readByte();
                    short id = pk.getDataIn().readShort();
                    short angle = pk.getDataIn().readShort();
                    FrameInfo frame = new FrameInfo();
                    frame.angle = angle;
                    {
                        int j = intTable[0];
                        while (j < node - intTable[1]) {
                            short idc = pk.getDataIn().readShort();
                            short x = pk.getDataIn().readShort();
                            short y = pk.getDataIn().readShort();
                            FrameInfo frame2 = new FrameInfo();
                            frame2.offsetX = x;
                            frame2.offsetY = y;
                            frame.children.set(String.valueOf(idc), frame2);
                            j += 3;
                        }
                    }
                    // Same layout as attack, read directly after it.
                    hitPoses.set(String.valueOf(id), frame);
                    i++;
                }
            }
            {
                int i = intTable[0];
                while (i < count) {
                    byte node = pk.getDataIn().readByte();
                    short id = pk.getDataIn().readShort();
                    short angle = pk.getDataIn().readShort();
                    FrameInfo frame = new FrameInfo();
                    frame.angle = angle;
                    {
                        int j = intTable[0];
                        while (j < node - intTable[1]) {
                            short idc = pk.getDataIn().readShort();
                            short x = pk.getDataIn().readShort();
                            short y = pk.getDataIn().readShort();
                            FrameInfo frame2 = new FrameInfo();
                            frame2.offsetX = x;
                            frame2.offsetY = y;
                            frame.children.set(String.valueOf(idc), frame2);
                            j += 3;
                        }
                    }
                    // Death is the last pose section, before the keyframe block.
                    deathPoses.set(String.valueOf(id), frame);
                    i++;
                }
            }
            // Read as a signed byte, so a wire value of 128 to 255 becomes negative and the loop
            // reads nothing.
            count = pk.getDataIn().readByte();
            {
                int i = intTable[0];
                while (i < count) {
                    short id = pk.getDataIn().readShort();
                    // Each keyframe entry always has intTable[2] rows, and each row has its own
                    // length prefix.
                    int[][] charFrames = new int[intTable[2]][];
                    {
                        int j = intTable[0];
                        while (j < intTable[2]) {
                            // A negative length makes the array allocation throw, which the outer
                            // catch absorbs and which ends the load at that point.
                            byte itemCount = pk.getDataIn().readByte();
                            charFrames[j] = new int[itemCount];
                            {
                                int k = intTable[0];
                                while (k < itemCount) {
                                    // Each value is a short widened to int, so negative wire
                                    // values stay negative.
                                    charFrames[j][k] = pk.getDataIn().readShort();
                                    k++;
                                }
                            }
                            j++;
                        }
                    }
                    // Values in keyframes are int[][] rather than FrameInfo, so readers must cast
                    // accordingly.
                    keyframes.set(String.valueOf(id), charFrames);
                    i++;
                }
            }
        } catch (Exception ex) {
        }
    }

    // Decodes the obfuscated constant table; an empty string when its checksum does not match.
    private static void initStrings() {
        if (guard != guard) {
            int _g = guard;
        }
        // Does the same decode and check as decodeString in the other classes, but inline, writing
        // to stringTable directly.
        byte[] d = new byte[]{};
        int n = d.length - 2;
        byte[] r = new byte[n];
        byte[] k = {};
        {
            int i = 0;
            while (i < n) {
                // XOR with (i*13)&0xFF and one key byte, then subtract another key byte, wrapping
                // to 8 bits; the &0x0F masks cycle through 16 key positions.
                r[i] = (byte) ((((d[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[((i * 7) + 3) & 0x0F] & 0xFF)) - (k[(i) & 0x0F] & 0xFF)) & 0xFF);
                i++;
            }
        }
        {
            int h = 0;
            {
                int j = 0;
                while (j < n) {
                    // A 16-bit rolling hash over the decoded bytes: h*31 + byte.
                    h = (h * 31 + (r[j] & 0xFF)) & 0xFFFF;
                    j++;
                }
            }
            if (h != ((d[n] & 0xFF) << 8 | (d[n + 1] & 0xFF))) {
                // On a mismatch the table is empty, so initIntTable builds an intTable with no
                // entries.
                stringTable = "";
            } else {
                try {
                    stringTable = new String(r, 0, n, "UTF-8");
                } catch (Exception e) {
                    stringTable = "";
                }
            }
        }
    }

    public FrameInfo() {
        // Uses the same value as offsetX's initializer. load overwrites both offsets on child
        // frames but leaves them in place on top-level frames.
        offsetY = intTable[0];
    }

    static {
        // Order matters: initIntTable reads stringTable, and the stores below are created after
        // it.
        initStrings();
        initIntTable();
        // load calls map.clear() on these stores, so they must exist before the first load.
        standPoses = new KeyValueStore();
        crouchPoses = new KeyValueStore();
        jumpPoses = new KeyValueStore();
        attackPoses = new KeyValueStore();
        hitPoses = new KeyValueStore();
        deathPoses = new KeyValueStore();
        sounds = new KeyValueStore();
        keyframes = new KeyValueStore();
    }
}
