/*
 * Holds one item's descriptive and numeric attributes as public mutable fields set by one
 * constructor. A static initializer decodes an embedded byte string and packs it into an int
 * table. The table's first entry seeds field defaults, so the decode must finish before any
 * instance is built.
 */
package unnamed;

public final class ItemInfo
{

    /**
     * Writes defaults first and then overwrites each with its argument, so a null description or
     * owner is stored as null. The owner list is kept by reference and shared with the caller.
     */
    public ItemInfo(String itemName, byte category, short weight, short rarity, int value, String description, ObjectList owner, int minLevel, int maxLevel)
    {
        this.description = "";
        this.owner = new ObjectList();
        this.minLevel = numericKeys[0];
        this.maxLevel = numericKeys[0];
        this.itemName = itemName;
        this.weight = weight;
        this.rarity = rarity;
        this.value = value;
        this.description = description;
        this.owner = owner;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        createdAt = System.currentTimeMillis();
        this.category = category;
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] data)
    {
        if(guard != guard)
        {
            int copy = guard;
        }
        int i = data.length - 2;
        byte[] abyte1 = new byte[i];
        byte[] abyte2 = {};
        // Each byte is XORed with the low byte of 13 times its index and with one table byte, then
        // has a second table byte subtracted, wrapping modulo 256.
        for(int k = 0; k < i; k++)
            abyte1[k] = (byte)(((data[k] & 0xff ^ 13 * k & 0xff ^ abyte2[k * 7 + 3 & 0xf] & 0xff) - (abyte2[k & 0xf] & 0xff)) & 0xff);

        int j = 0;
        // Rolling 16-bit hash: decoded bytes 0x41,0x42 give 65, then 65*31+66 = 2081.
        for(int l = 0; l < i; l++)
            j = j * 31 + (abyte1[l] & 0xff) & 0xffff;

        // The stored value is big-endian, so 2081 must appear as trailing bytes 0x08,0x21.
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
        if(guard != guard)
        {
            int copy = guard;
        }
        encodedStrings = decodeString(new byte[] {});
    }

    // Packs every four chars of the decoded string into one int.
    private static void initNumericKeys()
    {
        if(guard != guard)
        {
            int copy = guard;
        }
        int i = encodedStrings.length() / 4;
        numericKeys = new int[i];
        for(int j = 0; j < i; j++)
            numericKeys[j] = encodedStrings.charAt(j * 4) << 24 | encodedStrings.charAt(j * 4 + 1) << 16 | encodedStrings.charAt(j * 4 + 2) << 8 | encodedStrings.charAt(j * 4 + 3);

    }

    public int value = numericKeys[0];
    public String itemName = "";
    public String description;
    public short weight;
    public short rarity;
    public long createdAt;
    public byte category;
    public ObjectList owner;
    public int minLevel;
    public int maxLevel;
    private static int[] numericKeys;
    private static String encodedStrings;
    private static int guard;

    static 
    {
        initEncodedStrings();
        initNumericKeys();
    }
}
