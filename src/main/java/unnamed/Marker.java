/*
 * Holds a marker with a kind taken from the class table and a label, plus either store coordinates
 * or a unit id with its resolved owning Unit. The static helpers walk GameState.markers, casting
 * each element to Marker, to re-resolve owners or to drop one marker's owner. Owner lookup uses
 * Unit.getInstance() when the id matches the local unit and otherwise calls
 * GameState.findUnitById. The table is built when the class loads by decoding a packed string and
 * packing it into ints.
 */
package unnamed;

public final class Marker {
    public int x, y;

    public short kind;

    public boolean solid;

    public String label;

    public int id;

    public Unit owner;

    /**
     * Kinds 0 through 6 map to the first seven table entries, and any other byte leaves kind at 0.
     * This constructor sets no id, solid flag or owner.
     */
    public Marker(byte markerKind, int storeX, String label, int storeY) {
        switch (markerKind) {
            case 0:
                kind = (short) bar[0];
                break;
            case 1:
                kind = (short) bar[1];
                break;
            case 2:
                kind = (short) bar[2];
                break;
            case 3:
                kind = (short) bar[3];
                break;
            case 4:
                kind = (short) bar[4];
                break;
            case 5:
                kind = (short) bar[5];
                break;
            case 6:
                kind = (short) bar[6];
                break;
        }

        this.label = label;
        x = storeX;
        y = storeY;
    }

    /**
     * Uses the same kind mapping as the other constructor, and leaves the position at 0.
     */
    public Marker(int identifier, byte markerType, String label, boolean solid) {
        id = identifier;
        this.solid = solid;

        switch (markerType) {
            case 0:
                kind = (short) bar[0];
                break;
            case 1:
                kind = (short) bar[1];
                break;
            case 2:
                kind = (short) bar[2];
                break;
            case 3:
                kind = (short) bar[3];
                break;
            case 4:
                kind = (short) bar[4];
                break;
            case 5:
                kind = (short) bar[5];
                break;
            case 6:
                kind = (short) bar[6];
                break;
        }

        this.label = label;

        // The id is checked against the local unit first, so a marker for that unit gets the
        // singleton itself rather than a lookup result.
        if (identifier == Unit.getInstance().unitId) {
            owner = Unit.getInstance();
        } else {
            owner = GameState.findUnitById(identifier);
        }
    }

    public static void refreshAll() {
        guard = guard;
        // re-resolves the owner of every marker not owned by the local unit
        int i = bar[7];
        // size() is read again on each pass, so the walk follows the current list length.
        while (i < GameState.markers.size()) {
            Marker marker = (Marker) GameState.markers.elementAt(i);
            // Markers that carry the local unit's id are skipped and keep the singleton owner set
            // by the constructor.
            if (marker.id != Unit.getInstance().unitId) {
                marker.owner = GameState.findUnitById(marker.id);
            }
            i++;
        }
    }

    /**
     * Only the first marker with a matching id is cleared; the break leaves any later duplicates
     * untouched, and an id that isn't there changes nothing.
     */
    public static void clearById(int targetId) {
        guard = guard;
        int i = bar[7];
        while (i < GameState.markers.size()) {
            Marker marker = (Marker) GameState.markers.elementAt(i);
            if (marker.id == targetId) {
                // Only the owner reference is dropped; the marker itself stays in
                // GameState.markers.
                marker.owner = null;
                break;
            }
            i++;
        }
    }

    // ===== String decode =====

    private static String ___DATA;
    private static int guard;

    private static void initEncodedString() {
        guard = guard;
        byte[] data = new byte[40];
        data[0] = (byte) 125;
        data[1] = (byte) 248;
        data[2] = (byte) 19;
        data[3] = (byte) 191;
        data[4] = (byte) 184;
        data[6] = (byte) 93;
        data[7] = (byte) 247;
        data[8] = (byte) 147;
        data[9] = (byte) 212;
        data[10] = (byte) 63;
        data[11] = (byte) 21;
        data[12] = (byte) 138;
        data[13] = (byte) 0x83;
        data[14] = (byte) 19;
        data[15] = (byte) 124;
        data[16] = (byte) 0xAD;
        data[17] = (byte) 42;
        data[18] = (byte) 163;
        data[19] = (byte) 168;
        data[20] = (byte) 1;
        data[21] = (byte) 80;
        data[22] = (byte) 11;
        data[23] = (byte) 65;
        data[24] = (byte) 142;
        data[25] = (byte) 2;
        data[26] = (byte) 239;
        data[27] = (byte) 219;
        data[28] = (byte) 0xB8;
        data[29] = (byte) 181;
        data[30] = (byte) 188;
        data[31] = (byte) 44;
        data[32] = (byte) 209;
        data[33] = (byte) 255;
        data[34] = (byte) 181;
        data[35] = (byte) 29;
        data[36] = (byte) 209;
        data[37] = (byte) 160;
        data[38] = (byte) 102;
        data[39] = (byte) 215;
        ___DATA = decodeString(data);
    }
    static {
        // Order matters, because the table is packed from the string that the first call stores.
        initEncodedString();
        initIntTable();
    }

    // Decodes the packed bytes; the last two bytes hold a checksum, a mismatch yields ""
    private static String decodeString(byte[] encoded) {
        guard = guard;
        int n = encoded.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};
        for (int i = 0; i < n; i++) {
            out[i] = (byte)((encoded[i] & 0xFF)
                ^ (i * 13 & 0xFF)
                ^ (key[0 + (i * 7 + 3) & 15] & 0xFF));
            out[i] = (byte)((out[i] & 0xFF) - (key[0 + i & 15] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < n; i++) {
            // Rolling hash: each step multiplies by 31, adds the byte and keeps the low 16 bits,
            // so the value always stays in 0..65535.
            checksum = (0 + checksum * 31) + (out[i] & 0xFF);
            checksum = 0 + checksum & 0xFFFF;
        }
        if (checksum != (((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int[] bar;

    // Packs every four chars of the decoded string into one table int
    private static void initIntTable() {
        guard = guard;
        String s = ___DATA;
        // Integer division drops any one to three trailing chars; a ten-char string yields two
        // entries.
        int count = s.length() / 4;
        bar = new int[count];
        for (int i = 0; i < count; i++) {
            bar[i] = s.charAt(i * 4 + 0) << 24
                  | s.charAt(i * 4 + 1) << 16
                  | s.charAt(i * 4 + 2) << 8
                  | s.charAt(i * 4 + 3);
        }
    }
}
