package unnamed;

public final class ItemInfo
{

    public ItemInfo(String itemData, byte typeData, short valueData, short adminLevel, int creatorId, String dateCreated, ObjectList objectList, int itemIndex, int admin)
    {
        description = "";
        owner = new ObjectList();
        minLevel = numericKeys[0];
        maxLevel = numericKeys[0];
        itemName = itemData;
        weight = valueData;
        rarity = adminLevel;
        value = creatorId;
        description = dateCreated;
        owner = objectList;
        minLevel = itemIndex;
        maxLevel = admin;
        createdAt = System.currentTimeMillis();
        category = typeData;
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
        for(int k = 0; k < i; k++)
            abyte1[k] = (byte)(((data[k] & 0xff ^ 13 * k & 0xff ^ abyte2[k * 7 + 3 & 0xf] & 0xff) - (abyte2[k & 0xf] & 0xff)) & 0xff);

        int j = 0;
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
