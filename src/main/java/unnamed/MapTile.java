/*
 * Decodes a level description from a packet into shared static lookup tables keyed by the decimal
 * text of 16-bit ids. Each table entry is a MapTile holding flags plus a nested map of sub-tiles,
 * each with an x position and a depth. A separate table maps ids to jagged arrays of path values.
 * loadLevel consumes the stream in one fixed order, so the sender's layout must match it exactly.
 */
package unnamed;

public final class MapTile
{

    /**
     * Each tile gets its own empty sub-entry map. xPos and depth start from the first packed key,
     * so at least one key must exist before any tile is built.
     */
    public MapTile()
    {
        subEntries = new DataMap();
        xPos = MapTile.numericKeys[0];
        depth = MapTile.numericKeys[0];
    }

    /**
     * Callers read the public tables afterwards. The tables are cleared in place rather than
     * replaced, so references held elsewhere see the new contents.
     */
    public static void loadLevel(Packet2 packet)
    {
        if(MapTile.guard != MapTile.guard)
        {
            int copy = MapTile.guard;
        }
        // Any read or allocation failure lands in the empty catch below. That leaves the tables
        // filled up to the failed record and the rest of the packet unread.
        try
        {
            // Empties seven of the tables before reading so their entries come solely from this
            // packet.
            MapTile.tertiaryTable.entries.clear();
            MapTile.primaryTable.entries.clear();
            MapTile.secondaryTable.entries.clear();
            MapTile.overlayTable.entries.clear();
            MapTile.bonusTable.entries.clear();
            MapTile.shadowTable.entries.clear();
            MapTile.pathTable.entries.clear();
            // One unsigned count, 0 to 255, governs each of the next three record blocks, so the
            // packet carries three times this many records before the index section.
            int entryCount = packet.getInput().readUnsignedByte();
            for(int j = MapTile.numericKeys[0]; j < entryCount; j++)
            {
                // Record layout: signed byte field count, short key, short flags, then sub-entry
                // triples of three shorts each.
                byte fieldCount = packet.getInput().readByte();
                short key = packet.getInput().readShort();
                short entryFlags = packet.getInput().readShort();
                MapTile entry = new MapTile();
                entry.flags = entryFlags;
                // The field count less the second packed key bounds the loop, stepping three per
                // sub-entry. For a bound of 6, k takes 0 and 3, so two sub-entries (six shorts)
                // are read.
                for(int k = MapTile.numericKeys[0]; k < fieldCount - MapTile.numericKeys[1]; k += 3)
                {
                    short subKey = packet.getInput().readShort();
                    short subX = packet.getInput().readShort();
                    short subDepth = packet.getInput().readShort();
                    MapTile subEntry = new MapTile();
                    subEntry.xPos = subX;
                    subEntry.depth = subDepth;
                    // Sub-tiles are keyed by the decimal text of their short id, so id -3 is
                    // stored under "-3", and lookups must use the same form.
                    entry.subEntries.put(String.valueOf(subKey), subEntry);
                }

                // All six record blocks parse identically and differ only in destination table, so
                // the block order decides which table receives which records.
                MapTile.primaryTable.put(String.valueOf(key), entry);
            }

            for(int j = MapTile.numericKeys[0]; j < entryCount; j++)
            {
                byte fieldCount = packet.getInput().readByte();
                short key = packet.getInput().readShort();
                short entryFlags = packet.getInput().readShort();
                MapTile entry = new MapTile();
                entry.flags = entryFlags;
                for(int k = MapTile.numericKeys[0]; k < fieldCount - MapTile.numericKeys[1]; k += 3)
                {
                    short subKey = packet.getInput().readShort();
                    short subX = packet.getInput().readShort();
                    short subDepth = packet.getInput().readShort();
                    MapTile subEntry = new MapTile();
                    subEntry.xPos = subX;
                    subEntry.depth = subDepth;
                    entry.subEntries.put(String.valueOf(subKey), subEntry);
                }

                MapTile.secondaryTable.put(String.valueOf(key), entry);
            }

            for(int j = MapTile.numericKeys[0]; j < entryCount; j++)
            {
                byte fieldCount = packet.getInput().readByte();
                short key = packet.getInput().readShort();
                short entryFlags = packet.getInput().readShort();
                MapTile entry = new MapTile();
                entry.flags = entryFlags;
                for(int k = MapTile.numericKeys[0]; k < fieldCount - MapTile.numericKeys[1]; k += 3)
                {
                    short subKey = packet.getInput().readShort();
                    short subX = packet.getInput().readShort();
                    short subDepth = packet.getInput().readShort();
                    MapTile subEntry = new MapTile();
                    subEntry.xPos = subX;
                    subEntry.depth = subDepth;
                    entry.subEntries.put(String.valueOf(subKey), subEntry);
                }

                MapTile.tertiaryTable.put(String.valueOf(key), entry);
            }

            // Counts shorts rather than records. The loop steps by two and reads two shorts each
            // pass, so 6 gives three entries and 5 also gives three (j = 0, 2, 4).
            int indexCount = packet.getInput().readUnsignedByte();
            for(int j = MapTile.numericKeys[0]; j < indexCount; j += 2)
            {
                short key = packet.getInput().readShort();
                short entryFlags = packet.getInput().readShort();
                // Index entries carry flags only; their sub-entry map stays empty.
                MapTile entry = new MapTile();
                entry.flags = entryFlags;
                MapTile.indexTable.put(String.valueOf(key), entry);
            }

            // A second unsigned count drives the bonus, shadow and overlay blocks, read in that
            // order.
            int extraCount = packet.getInput().readUnsignedByte();
            for(int j = MapTile.numericKeys[0]; j < extraCount; j++)
            {
                byte fieldCount = packet.getInput().readByte();
                short key = packet.getInput().readShort();
                short entryFlags = packet.getInput().readShort();
                MapTile entry = new MapTile();
                entry.flags = entryFlags;
                for(int k = MapTile.numericKeys[0]; k < fieldCount - MapTile.numericKeys[1]; k += 3)
                {
                    short subKey = packet.getInput().readShort();
                    short subX = packet.getInput().readShort();
                    short subDepth = packet.getInput().readShort();
                    MapTile subEntry = new MapTile();
                    subEntry.xPos = subX;
                    subEntry.depth = subDepth;
                    entry.subEntries.put(String.valueOf(subKey), subEntry);
                }

                MapTile.bonusTable.put(String.valueOf(key), entry);
            }

            for(int j = MapTile.numericKeys[0]; j < extraCount; j++)
            {
                byte fieldCount = packet.getInput().readByte();
                short key = packet.getInput().readShort();
                short entryFlags = packet.getInput().readShort();
                MapTile entry = new MapTile();
                entry.flags = entryFlags;
                for(int k = MapTile.numericKeys[0]; k < fieldCount - MapTile.numericKeys[1]; k += 3)
                {
                    short subKey = packet.getInput().readShort();
                    short subX = packet.getInput().readShort();
                    short subDepth = packet.getInput().readShort();
                    MapTile subEntry = new MapTile();
                    subEntry.xPos = subX;
                    subEntry.depth = subDepth;
                    entry.subEntries.put(String.valueOf(subKey), subEntry);
                }

                MapTile.shadowTable.put(String.valueOf(key), entry);
            }

            for(int j = MapTile.numericKeys[0]; j < extraCount; j++)
            {
                byte fieldCount = packet.getInput().readByte();
                short key = packet.getInput().readShort();
                short entryFlags = packet.getInput().readShort();
                MapTile entry = new MapTile();
                entry.flags = entryFlags;
                for(int k = MapTile.numericKeys[0]; k < fieldCount - MapTile.numericKeys[1]; k += 3)
                {
                    short subKey = packet.getInput().readShort();
                    short subX = packet.getInput().readShort();
                    short subDepth = packet.getInput().readShort();
                    MapTile subEntry = new MapTile();
                    subEntry.xPos = subX;
                    subEntry.depth = subDepth;
                    entry.subEntries.put(String.valueOf(subKey), subEntry);
                }

                MapTile.overlayTable.put(String.valueOf(key), entry);
            }

            // Signed, so a byte above 127 is negative and skips the path section entirely.
            byte pathCount = packet.getInput().readByte();
            for(int j = MapTile.numericKeys[0]; j < pathCount; j++)
            {
                short key = packet.getInput().readShort();
                // Every path record holds the same number of rows, set by the third packed key,
                // each row with its own length byte.
                int paths[][] = new int[MapTile.numericKeys[2]][];
                for(int k = MapTile.numericKeys[0]; k < MapTile.numericKeys[2]; k++)
                {
                    // A negative row length makes the array allocation throw, which the outer
                    // catch absorbs.
                    byte length = packet.getInput().readByte();
                    paths[k] = new int[length];
                    // Shorts are sign-extended into the int array, so 0xFFFF is stored as -1.
                    for(int m = MapTile.numericKeys[0]; m < length; m++)
                        paths[k][m] = packet.getInput().readShort();

                }

                MapTile.pathTable.put(String.valueOf(key), paths);
            }

        }
        catch(Exception exception)
        {
        }
    }

    // Packs every four chars of the decoded string into one int.
    private static void initNumericKeys()
    {
        if(MapTile.guard != MapTile.guard)
        {
            int copy = MapTile.guard;
        }
        int i = MapTile.encodedStrings.length() / 4;
        MapTile.numericKeys = new int[i];
        // A decoded string of length 10 gives two keys; the two chars past the last full group are
        // ignored.
        for(int j = 0; j < i; j++)
            MapTile.numericKeys[j] = MapTile.encodedStrings.charAt(j * 4) << 24 | MapTile.encodedStrings.charAt(j * 4 + 1) << 16 | MapTile.encodedStrings.charAt(j * 4 + 2) << 8 | MapTile.encodedStrings.charAt(j * 4 + 3);

    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] data)
    {
        if(MapTile.guard != MapTile.guard)
        {
            int copy = MapTile.guard;
        }
        int i = data.length - 2;
        byte[] abyte1 = new byte[i];
        byte[] abyte2 = {};
        // Each data byte is XORed with the low byte of 13 times its index and a table byte, then
        // reduced by another table byte modulo 256.
        for(int k = 0; k < i; k++)
            abyte1[k] = (byte)(((data[k] & 0xff ^ 13 * k & 0xff ^ abyte2[k * 7 + 3 & 0xf] & 0xff) - (abyte2[k & 0xf] & 0xff)) & 0xff);

        int j = 0;
        // Hash keeps 16 bits: decoded bytes 0x41,0x42 give 65, then 65*31+66 = 2081, which must
        // match trailing bytes 0x08,0x21.
        for(int l = 0; l < i; l++)
            j = j * 31 + (abyte1[l] & 0xff) & 0xffff;

        if(j != ((data[i] & 0xff) << 8 | data[i + 1] & 0xff))
            return "";
        try
        {
            return new String(abyte1, 0, i, "UTF-8");
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    private static void initEncodedStrings()
    {
        if(MapTile.guard != MapTile.guard)
        {
            int copy = MapTile.guard;
        }
        MapTile.encodedStrings = decodeString(new byte[] {});
    }

    private static int[] numericKeys;
    public DataMap subEntries;
    public int xPos;
    public int depth;
    public int flags;
    public static DataMap primaryTable;
    public static DataMap secondaryTable;
    public static DataMap tertiaryTable;
    public static DataMap bonusTable;
    public static DataMap shadowTable;
    public static DataMap overlayTable;
    /**
     * Filled by loadLevel but not readable outside this class.
     */
    private static DataMap indexTable;
    public static DataMap pathTable;
    private static String encodedStrings;
    private static int guard;

    static 
    {
        // Key packing reads the decoded string, so this order is required.
        initEncodedStrings();
        initNumericKeys();
        // Tables are created after the key table is built. loadLevel and all callers share these
        // single instances for the life of the class.
        MapTile.primaryTable = new DataMap();
        MapTile.secondaryTable = new DataMap();
        MapTile.tertiaryTable = new DataMap();
        MapTile.bonusTable = new DataMap();
        MapTile.shadowTable = new DataMap();
        MapTile.overlayTable = new DataMap();
        MapTile.indexTable = new DataMap();
        MapTile.pathTable = new DataMap();
    }
}
