/*
 * Holds one item's stats, set once through the constructor, and answers two level-band checks. The
 * static block decodes a packed text into an int table; isLowLevel and isHighLevel compare the
 * item's level with bounds from that table and return a flag also taken from it.
 */
package unnamed;

public final class ItemDefinition {

    public short code;

    public byte level;

    public byte tier;

    public String displayName;

    public String description;

    public byte defense;

    public short power;
    public short value;

    public boolean stackable;

    private static int opaqueGuard;

    private static int[] constants;
    private static String encodedText;



       private static void initEncodedText() {
          if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
         encodedText = decodeText(new byte[]{});
    }

    // Decrypts the packed text; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeText(byte[] raw) {
         if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
        // Each byte i is XORed with (i*13)&0xFF and key[(i*7+3)&0xF], then key[i&0xF] is
        // subtracted mod 256; for i=1 that uses key[10] and then key[1].
        int dataLen = raw.length - 2;
        byte[] data = new byte[dataLen];
        byte[] key = new byte[]{104, -15, -6, -78, -56, -126, -17, -10, -71, -72, -102, 33, 121, 22, 87, -47};
        int i = 0;
        while (i < dataLen) {
           data[i] = (byte) ((raw[i] & 0xFF ^ (i * 13) & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF)
                   - (key[i & 0xF] & 0xFF) & 0xFF);
           i++;
        }
        int checksum = 0;
        int j = 0;
        while (j < dataLen) {
           // Base-31 hash kept to 16 bits; decoded bytes {1, 2} give 1*31+2 = 33, so the trailer
           // must read 0x00 0x21.
           checksum = (checksum * 31 + (data[j] & 0xFF)) & 0xFFFF;
           j++;
        }
        int p = dataLen;
        int expected = ((raw[p] & 0xFF) << 8) | (raw[p + 1] & 0xFF);
        if (checksum != expected) {
           return "";
        }
        try {
           return new String(data, 0, dataLen, "UTF-8");
        } catch (Exception e) {
           return "";
        }
    }

    public ItemDefinition(short id, byte level, byte rank, String name, String desc,
                          byte defense, short power, short value, boolean stackable) {
        this.code = id;
        this.level = level;
        this.tier = rank;
        // The id is appended for display: name "Sword" with id 12 becomes "Sword (12)".
        this.displayName = name + " (" + id + ")";
        this.description = desc;
        this.defense = defense;
        this.power = power;
        this.value = value;
        this.stackable = stackable;
    }

    // Every four chars of the decoded text form one int constant.
    private static void initConstants() {
         if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
        String packed = encodedText;
        int count = packed.length() / 4;
        constants = new int[count];
        // Chars combine big-endian: chars 0,0,1,2 give 258, and a trailing remainder of fewer than
        // four chars is dropped.
        for (int index = 0; index < count; index++) {
           constants[index] = (packed.charAt(index * 4) << 24)
               | (packed.charAt(index * 4 + 1) << 16)
               | (packed.charAt(index * 4 + 2) << 8)
               | packed.charAt(index * 4 + 3);
        }
    }

    public final boolean isHighLevel() {
         if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
        // Inclusive band constants[3]..constants[4]; inside it the answer is constants[1] != 0,
        // outside it constants[2] != 0.
        if (this.level >= constants[3] && this.level <= constants[4]) {
            return constants[1] != 0;
        }
        return constants[2] != 0;
    }

    public final boolean isLowLevel() {
         if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
        // The band starts at 0, so a negative byte level always takes the constants[2] branch.
        if (this.level >= 0 && this.level <= constants[0]) {
            return constants[1] != 0;
        }
        return constants[2] != 0;
    }

    static {
        initEncodedText();
        initConstants();
    }
}
