/*
 * Record with a name, label, type, level, weight, count and a min/max range, tied to an
 * ElementList owner and stamped with the creation time. The static block decodes a checked string
 * and packs it into intTable. The minValue and maxValue initializers and the constructor read
 * intTable, so the block must run first.
 */
package app.strings;

public final class RecordEntry {
    public short level;
    /**
     * This initializer's list is replaced by elemName in the constructor.
     */
    public ElementList owner = new ElementList();
    public String name = "";
    /**
     * Both bounds start at intTable[0] and are then overwritten by minVal and maxVal.
     */
    public int minValue = intTable[0];
    public int maxValue = intTable[0];
    public byte type;
    public short weight;
    public int count;
    public String label = "";
    public long timestamp;
    private static String stringTable;
    private static int guard;
    private static int[] intTable;

    static {
        initStrings();
        initIntTable();
    }

    // Decodes an obfuscated byte array; an empty string when its checksum does not match.
    private static String decodeString(byte[] d) {
        if (guard != guard) {
            int _g = guard;
        }
        // The final two bytes are the checksum, so n counts only payload bytes.
        int n = d.length - 2;
        byte[] r = new byte[n];
        byte[] k = {};
        {
            int i = 0;
            while (i < n) {
                r[i] = (byte) ((((d[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[((i * 7) + 3) & 0x0F] & 0xFF)) - (k[(i) & 0x0F] & 0xFF)) & 0xFF);
                i++;
            }
        }
        {
            int h = 0;
            {
                int j = 0;
                while (j < n) {
                    // Hash h*31 + byte, kept to 16 bits and compared with the trailing pair.
                    h = (h * 31 + (r[j] & 0xFF)) & 0xFFFF;
                    j++;
                }
            }
            if (h != ((d[n] & 0xFF) << 8 | (d[n + 1] & 0xFF))) {
                return "";
            }
        }
        try {
            return new String(r, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int _g = guard;
        }
        stringTable = decodeString(new byte[]{});
    }

    // Packs every four characters of the decoded table into one int.
    private static void initIntTable() {
        if (guard != guard) {
            int _g = guard;
        }
        String s = stringTable;
        // Integer division drops a partial trailing group.
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    public RecordEntry(String playerName, byte playerType, short teamId, short unitId, int state, String unitName, ElementList elemName, int minVal, int maxVal) {
        // Overwritten by state a few lines below, so only state survives.
        count = intTable[0];
        name = playerName;
        // teamId is stored in level and unitId in weight.
        level = teamId;
        weight = unitId;
        count = state;
        label = unitName;
        owner = elemName;
        minValue = minVal;
        maxValue = maxVal;
        // Milliseconds since the epoch, taken when the record is built.
        timestamp = System.currentTimeMillis();
        type = playerType;
    }
}
