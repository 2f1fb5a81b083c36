/*
 * Describes one monster type. The constructor stores the given stats and builds label from the
 * name followed by the id in parentheses, and MonsterRegistry keys instances by id and reads
 * damage through getDamage. isElite and isMinor test tier against ranges taken from the constants
 * table, which the static initializer decodes before any instance exists.
 */
package app.menu;

public final class Monster {
    /**
     * MonsterRegistry.register stores this monster under this key, boxed with Short.valueOf.
     */
    public short id;
    /**
     * isElite and isMinor compare it as a signed byte, so its range is -128 to 127.
     */
    public byte tier;
    public byte rank;
    public String label;
    public String description;
    public byte attack;
    public short damage;
    public short range;
    public boolean flagged;

    private static String packedConstants;

    private static int guard;

    private static int[] constants;

    static
    {
        initPackedConstants();

        unpackConstants();

    }

    public Monster(short monsterId, byte tier, byte rank, String name, String description, byte attack, short damage, short range, boolean flagged)
    {
        id = monsterId;
        this.tier = tier;
        this.rank = rank;
        // The label is built once: for name "Orc" and id 12 it reads "Orc (12)", and a later
        // change to id does not update it.
        label = name + " (" + id + ")";
        this.description = description;
        this.attack = attack;
        this.damage = damage;
        this.range = range;
        this.flagged = flagged;
    }

    private static void unpackConstants()
    {
        if (false)
            guard = guard;

        String packed = packedConstants;
        int i = packed.length() / 4;
        constants = new int[i];
        int j = i;
        // every four chars form one int, high byte first
        for (int k = 0; k < j; k++)
            constants[k] = (packed.charAt(k * 4) << 24) | (packed.charAt(k * 4 + 1) << 16) | (packed.charAt(k * 4 + 2) << 8) | packed.charAt(k * 4 + 3);

    }

    // Decodes the packed data; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decode(byte data[])
    {
        if (false)
            guard = guard;

        int i = data.length - 2;
        byte decoded[] = new byte[i];
        byte key[] = new byte[16];
        key[0]  = 109;
        key[1]  = -13;
        key[2]  = -36;
        key[3]  = -105;
        key[4]  = -23;
        key[5]  = -104;
        key[6]  = -123;
        key[7]  = -127;
        key[8]  = -65;
        key[9]  = -102;
        key[10] = -124;
        key[12] = 82;
        key[13] = 16;
        key[14] = 57;
        key[15] = -109;
        byte keyRef[] = key;
        for (int j = 0; j < i; j++)
            decoded[j] = (byte) ((data[j] & 255 ^ 13 * j & 255 ^ keyRef[7 * j + 3 & 15] & 255) - (keyRef[j & 15] & 255) & 255);

        int k = 0;
        for (int l = 0; l < i; l++)
            k = (31 * k + (decoded[l] & 255)) & 65535;

        int checksum = k;
        int mismatch = checksum != (65535 & ((255 & data[i]) << 8 | 255 & data[i + 1])) ? 1 : 0;
        String text;
        if (mismatch != 0)
        {
            String empty = "";
            return empty;

        }
        try
        {
            text = new String(decoded, 0, i, "UTF-8");
            return (String) text;

        }
        catch (Exception exception)
        {
            String empty = "";
            return empty;

        }
    }

    /**
     * The results come from constants[1] != 0 and constants[2] != 0 rather than literals; the tier
     * range constants[3] to constants[4] includes both ends.
     */
    public final boolean isElite()
    {
        if (false)
            guard = guard;

        int j = tier;
        int k = constants[3];
        if (j >= k && tier <= constants[4])
            return constants[1] != 0;
        else
            return constants[2] != 0;
    }

    /**
     * Same shape as isElite with the inclusive range 0 to constants[0], so a negative tier takes
     * the constants[2] branch.
     */
    public final boolean isMinor()
    {
        if (false)
            guard = guard;

        int j = tier;
        if (j >= 0 && tier <= constants[0])
            return constants[1] != 0;
        else
            return constants[2] != 0;
    }

    private static void initPackedConstants()
    {
        if (false)
            guard = guard;

        byte[] data = new byte[0];
        packedConstants = decode(data);
    }
}
