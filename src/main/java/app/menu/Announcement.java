/*
 * Stores a text message tied either to a unit id or to a screen position, with a kind code looked
 * up from a static int table. The id-based constructor resolves the owning actor right away. It
 * checks the player's own actor first and otherwise asks GameState2.findActor. Two static helpers
 * walk GameState2.announcements to re-resolve or clear those owners later. The int table is built
 * when the class loads: a byte array is decoded into text, then each four characters are packed
 * into one int, and the constructors and helpers read that table afterward.
 */
package app.menu;

public final class Announcement {
    public int id;
    public Actor owner;
    public short kind;
    public String text;
    public boolean hidden;
    public int x;
    public int y;

    /**
     * Builds an announcement bound to a unit id. A type outside 0 to 6 matches no case, so kind
     * keeps its default of 0, and x and y stay 0.
     */
    public Announcement(int id, byte type, String text, boolean hidden) {
        this.id = id;
        this.hidden = hidden;

        switch (type) {
            case 0:
                this.kind = (short) intTable[0];
                break;
            case 1:
                this.kind = (short) intTable[1];
                break;
            case 2:
                this.kind = (short) intTable[2];
                break;
            case 3:
                this.kind = (short) intTable[3];
                break;
            case 4:
                this.kind = (short) intTable[4];
                break;
            case 5:
                this.kind = (short) intTable[5];
                break;
            case 6:
                this.kind = (short) intTable[6];
                break;
            default:
                break;
        }

        this.text = text;

        // The player's own actor comes straight from the singleton. Every other id goes through
        // GameState2.findActor, and refreshOwners may replace that result later.
        if (id == Actor.getInstance().unitId) {
            owner = Actor.getInstance();
        } else {
            owner = GameState2.findActor(id);
        }
    }

    /**
     * Builds a position-based announcement. No id or owner is set, so id stays 0, owner stays null
     * and hidden stays false. Kind follows the same type-to-table mapping as the id-based
     * constructor.
     */
    public Announcement(byte type, int x, String text, int y) {
        switch (type) {
            case 0:
                this.kind = (short) intTable[0];
                break;
            case 1:
                this.kind = (short) intTable[1];
                break;
            case 2:
                this.kind = (short) intTable[2];
                break;
            case 3:
                this.kind = (short) intTable[3];
                break;
            case 4:
                this.kind = (short) intTable[4];
                break;
            case 5:
                this.kind = (short) intTable[5];
                break;
            case 6:
                this.kind = (short) intTable[6];
                break;
            default:
                break;
        }

        this.text = text;
        this.x = x;
        this.y = y;
    }

    /**
     * Re-resolves the owner of each stored announcement whose id differs from the player's unitId,
     * so entries point at the current actor objects. Entries for the player keep the owner set at
     * construction.
     */
    public static void refreshOwners() {
        if (opaqueGuard != opaqueGuard) {
            int flipGuard = opaqueGuard;
        }
        // The first index scanned is intTable[7] from the decoded table, not a literal.
        for (int i = intTable[7]; i < GameState2.announcements.size(); i++) {
            Announcement a = (Announcement) GameState2.announcements.elementAt(i);

            if (a.id != Actor.getInstance().unitId) {
                a.owner = GameState2.findActor(a.id);
            }
        }
    }

    /**
     * Clears the owner of the first announcement with the given id and then returns at once. Later
     * announcements with the same id keep their owner, and an id with no match leaves the list
     * unchanged.
     */
    public static void clearOwnerById(int id) {
        if (opaqueGuard != opaqueGuard) {
            int flipGuard = opaqueGuard;
        }
        for (int i = intTable[7]; i < GameState2.announcements.size(); i++) {
            Announcement a = (Announcement) GameState2.announcements.elementAt(i);

            if (a.id == id) {
                a.owner = null;
                return;
            }
        }
    }

    private static String decodedText;
    private static int opaqueGuard = 0;
    /**
     * Packed constants read by the constructors and helpers; initIntTable fills it once.
     */
    private static int[] intTable;

    static {
        // initStrings must run first because initIntTable reads decodedText. Both finish before
        // any constructor or static helper of this class can run.
        initStrings();
        initIntTable();
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int flipGuard = opaqueGuard;
        }
        byte[] data = {0x7D, (byte) 0xF8, 0x13, (byte) 0xBF, (byte) 0xB8, 0x00, 0x5D, (byte) 0xF7, (byte) 0x93, (byte) 0xD4, 0x3F, 0x15, (byte) 0x8A, (byte) 0x83, 0x13, 0x7C, (byte) 0xAD, 0x2A, (byte) 0xA3, (byte) 0xA8, 0x01, 0x50, 0x0B, 0x41, (byte) 0x8E, 0x02, (byte) 0xEF, (byte) 0xDB, (byte) 0xB8, (byte) 0xB5, (byte) 0xBC, 0x2C, (byte) 0xD1, (byte) 0xFF, (byte) 0xB5, 0x1D, (byte) 0xD1, (byte) 0xA0, 0x66, (byte) 0xD7};
        decodedText = decodeText(data);
    }

    /**
     * Reverses a per-byte transform on every byte except the last two, which hold a big-endian
     * 16-bit checksum of the decoded bytes. A checksum mismatch or a failed UTF-8 conversion
     * returns an empty string instead of throwing.
     */
    private static String decodeText(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int flipGuard = opaqueGuard;
        }
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = new byte[]{};

        for (int i = 0; i < len; i++) {
            // Each byte is XORed with i*13 kept to 8 bits, then with the key byte at (i*7+3) mod
            // 16, then reduced by the key byte at i mod 16. Masking keeps the result within a
            // byte.
            int t = (data[i] & 0xFF) ^ ((i * 13) & 0xFF);
            t ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
            t -= key[i & 0x0F] & 0xFF;
            result[i] = (byte) (t & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling checksum kept to 16 bits: for decoded bytes 0x41 and 0x42 it goes 65, then
            // 65*31+66 = 2081.
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        // The two trailing bytes form the expected value, high byte first. For example, 0x08 and
        // 0x21 give 0x0821 = 2081, which matches the checksum example above.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) return "";

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int flipGuard = opaqueGuard;
        }
        String s = decodedText;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Four consecutive characters become one int, with the first in the top byte, so
            // character codes 0, 0, 1, 2 give 258. Characters left over after the last full group
            // of four are ignored.
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
