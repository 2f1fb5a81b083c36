/*
 * Actor stores an id, a kind, a label, a level, a y position, an active flag and an owning Unit.
 * The static initializer runs decodeText over a fixed byte array, then packs the resulting text
 * into intTable. The constructors use the first seven entries of that table to map a type byte to
 * kind. updateAll and clearFor use entry 7 as the first index they scan in World.actors. The owner
 * is the Unit singleton when the id equals its cloudCount; otherwise it is looked up through
 * World.findActor.
 */
package app.strings;

public final class Actor {
    /**
     * Set once by initEncoded; empty when the checksum fails or the bytes cannot be decoded, which
     * leaves intTable with no entries.
     */
    private static String encodedText;
    private static int opaqueGuard = 0;
    /**
     * One int per four characters of encodedText; entries 0 to 6 supply kind values, and entry 7
     * is the start index for the scans over World.actors.
     */
    private static int[] intTable;

    public int id;
    public short kind;
    public int y;
    public Unit owner;
    public String label;
    public int level;
    public boolean active;

    /**
     * A type byte outside 0 to 6 matches no case, so kind keeps its default of 0.
     */
    public Actor(int id, byte type, String n, boolean activeStatus) {
        this.id = id;
        this.active = activeStatus;

        switch (type) {
            case 0x00: kind = (short) intTable[0]; break;
            case 0x01: kind = (short) intTable[1]; break;
            case 0x02: kind = (short) intTable[2]; break;
            case 0x03: kind = (short) intTable[3]; break;
            case 0x04: kind = (short) intTable[4]; break;
            case 0x05: kind = (short) intTable[5]; break;
            case 0x06: kind = (short) intTable[6]; break;
        }

        this.label = n;
        // An id equal to the singleton Unit's cloudCount is owned by that Unit directly, with no
        // World lookup.
        if (id == Unit.getInstance().cloudCount) {
            owner = Unit.getInstance();
        } else {
            owner = World.findActor(id);
        }
    }

    /**
     * This constructor sets no id, active flag or owner, so they stay 0, false and null, and
     * updateAll will later look up an owner for id 0 unless 0 equals cloudCount.
     */
    public Actor(byte type, int y, String lbl, int lvl) {
        switch (type) {
            case 0x00: kind = (short) intTable[0]; break;
            case 0x01: kind = (short) intTable[1]; break;
            case 0x02: kind = (short) intTable[2]; break;
            case 0x03: kind = (short) intTable[3]; break;
            case 0x04: kind = (short) intTable[4]; break;
            case 0x05: kind = (short) intTable[5]; break;
            case 0x06: kind = (short) intTable[6]; break;
        }

        this.label = lbl;
        this.y = y;
        this.level = lvl;
    }

    /**
     * Re-resolves the owner of every scanned actor whose id differs from cloudCount; actors owned
     * by the Unit singleton are left as they are.
     */
    public static void updateAll() {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = 0;
        }

        for (int i = intTable[7]; i < World.actors.size(); i++) {
            Actor a = (Actor) World.actors.elementAt(i);
            if (a.id != Unit.getInstance().cloudCount) {
                a.owner = World.findActor(a.id);
            }
        }
    }

    /**
     * Each payload byte i is XORed with (i*13)&0xFF and with key byte (i*7+3)&15, then key byte
     * i&15 is subtracted, all mod 256; for i = 2 these are 26, key index 1 and key index 2. A
     * 16-bit base-31 rolling sum over the payload must equal the last two input bytes read
     * big-endian, or an empty string is returned. Input needs at least two bytes.
     */
    private static String decodeText(byte[] data) {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        int len = data.length;
        int payloadLen = len - 2;
        byte[] payload = new byte[payloadLen];
        byte[] key = {};

        for (int i = 0; i < payloadLen; i++) {
            int keyIdx1 = (i * 7 + 3) & 0xF; 
            int keyIdx2 = i & 0xF;           
            int xorVal = (i * 13) & 0xFF;
            int encByte = data[i] & 0xFF;
            int k1 = key[keyIdx1] & 0xFF;
            int k2 = key[keyIdx2] & 0xFF;
            payload[i] = (byte) (((encByte ^ xorVal ^ k1) - k2) & 0xFF);
        }

        int sum = 0;
        for (int i = 0; i < payloadLen; i++) {
            // The mask keeps the sum in 0..65535 after each step, matching the two-byte stored
            // value.
            sum = (sum * 31 + (payload[i] & 0xFF)) & 0xFFFF;
        }

        int storedHash = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);
        if (sum != storedHash) return ""; 

        try {
            return new String(payload, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds 40 bytes, of which 38 are payload and 2 are the checksum, so the text can fill at
     * most nine table entries.
     */
    private static void initEncoded() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        byte[] data = new byte[40];
        data[0] = 0x7D;  data[1] = -8;    data[2] = 0x13;  data[3] = -65;
        data[4] = -72;   // Skip 5
        data[6] = 0x5D;  data[7] = -9;    data[8] = -109;   data[9] = -44;
        data[10] = 0x3F; data[11] = 0x15; data[12] = -118;  data[13] = -125;
        data[14] = 0x13; data[15] = 0x7C; data[16] = -83;   data[17] = 0x2A;
        data[18] = -93;  data[19] = -88;  data[20] = 0x01;  data[21] = 0x50;
        data[22] = 0x0B; data[23] = 0x41; data[24] = -114;  data[25] = 0x02;
        data[26] = -17;  data[27] = -37;  data[28] = -72;   data[29] = -75;
        data[30] = -68;  data[31] = 0x2C; data[32] = -47;   data[33] = -1;
        data[34] = -75;  data[35] = 0x1D; data[36] = -47;   data[37] = -96;
        data[38] = 0x66; data[39] = -41;
        encodedText = decodeText(data);
    }

    /**
     * Stops at the first actor whose id matches, so later actors with the same id keep their
     * owner; does nothing when none match.
     */
    public static void clearFor(int id) {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        for (int i = intTable[7]; i < World.actors.size(); i++) {
            Actor a = (Actor) World.actors.elementAt(i);
            if (a.id == id) {
                a.owner = null;
                return;
            }
        }
    }

    /**
     * Packs each group of four characters big-endian into one int; one to three leftover
     * characters are dropped, so text of length 10 gives 2 entries.
     */
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        String s = encodedText;
        int len = s.length() / 4;
        intTable = new int[len];
        for (int i = 0; i < len; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | 
                          (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    static {
        // The order matters: initIntTable reads encodedText, and the constructors read intTable.
        initEncoded();
        initIntTable();
    }
}
