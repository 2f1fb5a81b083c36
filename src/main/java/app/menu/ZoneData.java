/*
 * Loads zone connection data and tile tables from a packet into shared static Loader tables.
 * loadFromReader clears six zone tables and tileTable, then reads records in a fixed sequence.
 * First come three groups of zones for zonesA, zonesB and zonesC, then typed entries for zonesG,
 * then three groups for zonesD, zonesE and zonesF, and finally tile rows for tileTable. Each zone
 * record is a ZoneData whose links map linked zone ids to further ZoneData objects carrying only
 * coordinates. Loop starts, link bounds and the tile row count come from the numbers table, which
 * the static block fills before creating the tables.
 */
package app.menu;

public final class ZoneData {

    /**
     * Per-zone links keyed by the linked zone id as text; values are ZoneData with only posX and
     * posY set.
     */
    public Loader links = new Loader();
    /**
     * Group value read from a zone record, or the type value for zonesG entries.
     */
    public int groupId;
    public static Loader zonesA;
    public static Loader zonesB;
    public static Loader zonesC;
    public static Loader zonesD;
    public static Loader zonesE;
    public static Loader zonesF;
    /**
     * Filled by loadFromReader but reachable only inside this class.
     */
    private static Loader zonesG;
    /**
     * Maps a tile index, as text, to an int[][] of rows read from the packet.
     */
    public static Loader tileTable;
    /**
     * Coordinates used when this instance is a link target; the default is taken from numbers[0].
     */
    public int posX = numbers[0];
    public int posY = numbers[0];
    private static int[] numbers;
    private static String packedNumbers;
    private static int guard;

    public ZoneData() {
    }

    // Unpacks four chars of the packed string into each int of the constant table.
    private static void initNumericTable() {
        if (guard != guard) {
            guard = guard;
        }
        String x = packedNumbers;
        int len = x.length();
        int outLen = len / 4;
        numbers = new int[outLen];
        int i = 0;
        while (i < outLen) {
            // Four chars per int, highest first; chars with codes 0, 0, 1, 2 give 258.
            numbers[i] = (x.charAt(i * 4) << 24) | (x.charAt(i * 4 + 1) << 16) | (x.charAt(i * 4 + 2) << 8) | x.charAt(i * 4 + 3);
            i++;
        }
    }

    /**
     * Reads the whole layout in one pass and must consume the stream in exactly this order, since
     * no record carries its own length. Any read or array failure is swallowed, leaving the tables
     * holding whatever was put before the failure.
     */
    public static void loadFromReader(Packet packet) {
        if (guard != guard) {
            guard = guard;
        }
        try {
            // Clearing first makes a reload replace earlier data in these seven tables.
            zonesC.map.clear();
            zonesA.map.clear();
            zonesB.map.clear();
            zonesF.map.clear();
            zonesD.map.clear();
            zonesE.map.clear();
            tileTable.map.clear();
            // One unsigned count c, from 0 to 255, serves all three following groups: c records
            // each for zonesA, zonesB and zonesC.
            int c = packet.getInput().readUnsignedByte();
            int i = numbers[0];
            while (i < c) {
                // Each record is a signed byte nLinks, then zone id and group as shorts, then link
                // triples.
                byte nLinks = packet.getInput().readByte();
                short zoneId = packet.getInput().readShort();
                short groupId = packet.getInput().readShort();
                ZoneData zoneData = new ZoneData();
                zoneData.groupId = groupId;
                int j = numbers[0];
                // j advances 3 per link read, one step per short, and stops once it reaches nLinks
                // minus numbers[1].
                while (j < nLinks - numbers[1]) {
                    short linkedZoneId = packet.getInput().readShort();
                    short x = packet.getInput().readShort();
                    short y = packet.getInput().readShort();
                    ZoneData linkData = new ZoneData();
                    linkData.posX = x;
                    linkData.posY = y;
                    // The key is the decimal text of the signed id, so -5 becomes "-5".
                    zoneData.links.put(String.valueOf(linkedZoneId), linkData);
                    j += 3;
                }
                zonesA.put(String.valueOf(zoneId), zoneData);
                i++;
            }
            i = numbers[0];
            while (i < c) {
                byte nLinks =  packet.getInput().readByte();
                short zoneId = packet.getInput().readShort();
                short groupId = packet.getInput().readShort();
                ZoneData zoneData = new ZoneData();
                zoneData.groupId = groupId;
                int j = numbers[0];
                while (j < nLinks - numbers[1]) {
                    short linkedZoneId = packet.getInput().readShort();
                    short x = packet.getInput().readShort();
                    short y = packet.getInput().readShort();
                    ZoneData linkData = new ZoneData();
                    linkData.posX = x;
                    linkData.posY = y;
                    zoneData.links.put(String.valueOf(linkedZoneId), linkData);
                    j += 3;
                }
                zonesB.put(String.valueOf(zoneId), zoneData);
                i++;
            }
            i = numbers[0];
            while (i < c) {
                byte nLinks =  packet.getInput().readByte();
                short zoneId = packet.getInput().readShort();
                short groupId = packet.getInput().readShort();
                ZoneData zoneData = new ZoneData();
                zoneData.groupId = groupId;
                
                for (int j = numbers[0]; j < nLinks - numbers[1]; j += 3) {
                    short linkedZoneId = packet.getInput().readShort();
                    short x = packet.getInput().readShort();
                    short y = packet.getInput().readShort();
                    ZoneData linkData = new ZoneData();
                    linkData.posX = x;
                    linkData.posY = y;
                    zoneData.links.put(String.valueOf(linkedZoneId), linkData);
                }
                zonesC.put(String.valueOf(zoneId), zoneData);
                i++;
            }
            // Count g is consumed two per record; each record is a zone id and a type as shorts,
            // stored in zonesG with the type in groupId.
            int g = packet.getInput().readUnsignedByte();
            i = numbers[0];
            while (i < g) {
                short zoneId = packet.getInput().readShort();
                short zoneType = packet.getInput().readShort();
                ZoneData gData = new ZoneData();
                gData.groupId = zoneType;
                zonesG.put(String.valueOf(zoneId), gData);
                i += 2;
            }
            // One count h serves the three groups for zonesD, zonesE and zonesF.
            int h = packet.getInput().readUnsignedByte();
            for (i = numbers[0]; i < h; i++) {
                byte nLinks =  packet.getInput().readByte();
                short zoneId = packet.getInput().readShort();
                short groupId = packet.getInput().readShort();
                ZoneData hData = new ZoneData();
                hData.groupId = groupId;
                int j = numbers[0];
                while (j < nLinks - numbers[1]) {
                    short linkedZoneId = packet.getInput().readShort();
                    short x = packet.getInput().readShort();
                    short y = packet.getInput().readShort();
                    ZoneData linkData = new ZoneData();
                    linkData.posX = x;
                    linkData.posY = y;
                    hData.links.put(String.valueOf(linkedZoneId), linkData);
                    j += 3;
                }
                zonesD.put(String.valueOf(zoneId), hData);
            }
            for (i = numbers[0]; i < h; i++) {
                byte nLinks =  packet.getInput().readByte();
                short zoneId = packet.getInput().readShort();
                short groupId = packet.getInput().readShort();
                ZoneData zData = new ZoneData();
                zData.groupId = groupId;
                int j = numbers[0];
                while (j < nLinks -  numbers[1]) {
                    short linkedZoneId = packet.getInput().readShort();
                    short x = packet.getInput().readShort();
                    short y = packet.getInput().readShort();
                    ZoneData linkData = new ZoneData();
                    linkData.posX = x;
                    linkData.posY = y;
                    zData.links.put(String.valueOf(linkedZoneId), linkData);
                    j += 3;
                }
                zonesE.put(String.valueOf(zoneId), zData);
            }
            for (i = numbers[0]; i < h; i++) {
                byte nLinks =  packet.getInput().readByte();
                short zoneId = packet.getInput().readShort();
                short groupId = packet.getInput().readShort();
                ZoneData zData = new ZoneData();
                zData.groupId = groupId;
                
                for (int j = numbers[0]; j < nLinks - numbers[1]; j += 3) {
                    short linkedZoneId = packet.getInput().readShort();
                    short x = packet.getInput().readShort();
                    short y = packet.getInput().readShort();
                    ZoneData linkData = new ZoneData();
                    linkData.posX = x;
                    linkData.posY = y;
                    zData.links.put(String.valueOf(linkedZoneId), linkData);
                }
                zonesF.put(String.valueOf(zoneId), zData);
            }
            // The tile count is read as a signed byte, so values from 128 up come out negative.
            int t = packet.getInput().readByte();
            for (i = numbers[0]; i < t; i++) {
                short tileIndex = packet.getInput().readShort();
                // Each tile has a fixed number of rows, numbers[2], and each row is prefixed by
                // its own column count.
                int[][] rows = new int[numbers[2]][];
                for (int j = numbers[0]; j < numbers[2]; j++) {
                    // Signed byte column count; a negative value makes the array allocation throw,
                    // which ends the load through the outer catch.
                    byte cols =  packet.getInput().readByte();
                    int[] row = new int[cols];
                    for (int k = numbers[0]; k < cols; k++) {
                        // Shorts widen to int with their sign kept, so 0xFFFF becomes -1.
                        int val = packet.getInput().readShort();
                        row[k] = val;
                    }
                    rows[j] = row;
                }
                tileTable.put(String.valueOf(tileIndex), rows);
            }
        } catch (Exception exc) {
        }
    }

    private static void initEncodedString() {
        if (guard != guard) {
            guard = guard;
        }
        byte[] encoded = {};
        packedNumbers = decodeString(encoded);
    }

    // Decodes the packed constant string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] encodedBytes) {
        if (guard != guard) {
            guard = guard;
        }
        // The checksum sits in the two trailing bytes, high byte first; only the bytes before them
        // are decoded.
        int len = encodedBytes.length - 2;
        byte[] decoded = new byte[len];
        byte[] keyBytes = {};
        int pos = 0;
        while (pos < len) {
            byte b = encodedBytes[pos];
            // Reverses each byte with XOR by the low byte of pos*13 and by one key byte, then
            // subtracts another key byte; key indexes wrap every 16.
            decoded[pos] = (byte) ((((b & 255) ^ ((pos * 13) & 255)) ^ (keyBytes[((pos * 7) + 3) & 15] & 255)) - (keyBytes[pos & 15] & 255));
            pos++;
        }
        int hash = 0;
        int i = 0;
        while (i < len) {
            // 16-bit rolling hash with multiplier 31 over the decoded bytes.
            hash = ((hash * 31) + (decoded[i] & 255)) & 65535;
            i++;
        }
        int checksum = hash & 65535;
        int expectedChecksum = ((encodedBytes[len] & 255) << 8) | (encodedBytes[len + 1] & 255);
        if (checksum != expectedChecksum) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception exc) {
            return "";
        }
    }

    static {
        // The constant table comes first because the posX and posY initializers read numbers[0],
        // and loadFromReader relies on the Loaders created next.
        initEncodedString();
        initNumericTable();
        zonesA = new Loader();
        zonesB = new Loader();
        zonesC = new Loader();
        zonesD = new Loader();
        zonesE = new Loader();
        zonesF = new Loader();
        zonesG = new Loader();
        tileTable = new Loader();
    }
}
