/*
 * Pairs an integer value with a shared NamedValue spec and renders it as text by putting the value
 * in place of "#" in the spec's name. A static initializer first decodes a byte table into a
 * string, then unpacks that string into the int array constants, which describe, shortLabel and
 * formatScaled all read. The two steps must run in that order. describe adds a "(low-value)" range
 * suffix for the ids its groups list, while shortLabel only does the substitution.
 */
package app.menu;

public final class Card {
    public byte kind;
    /**
     * Number shown in place of "#"; describe also derives the low end of its range from it.
     */
    public int value;
    /**
     * Its id picks the describe branch, its value selects scaled formatting and its name is the
     * template; it is null after the no-arg constructor, so it must be set before describe or
     * shortLabel is called.
     */
    public NamedValue spec;

    private static String packedConstants;

    private static int guard;

    /**
     * Read by position throughout this class; if decode returned the empty string the table is
     * empty and any constants[k] read throws ArrayIndexOutOfBoundsException.
     */
    private static int[] constants;

    static
    {
        initPackedConstants();

        unpackConstants();

    }

    public Card()
    {
    }

    /**
     * The spec is the GameState2.cards[i] object itself, so changes to that entry show in this
     * card; an i outside the array throws ArrayIndexOutOfBoundsException.
     */
    public Card(int i, int j)
    {
        value = j;
        spec = GameState2.cards[i];
    }

    private static void initPackedConstants()
    {
        if (false)
            guard = guard;

        byte[] data = new byte[114];
        data[0]   = 121;
        data[1]   = 89;
        data[2]   = 88;
        data[3]   = -125;
        data[4]   = -116;
        data[5]   = -75;
        data[6]   = 7;
        data[7]   = 87;
        data[8]   = 81;
        data[9]   = -123;
        data[10]  = 100;
        data[11]  = 104;
        data[12]  = 118;
        data[13]  = -103;
        data[14]  = 59;
        data[15]  = 122;
        data[16]  = -87;
        data[17]  = -119;
        data[18]  = -88;
        data[19]  = 103;
        data[20]  = -68;
        data[21]  = -27;
        data[22]  = 87;
        data[23]  = -43;
        data[24]  = 1;
        data[25]  = -75;
        data[26]  = -76;
        data[27]  = -75;
        data[28]  = -122;
        data[29]  = 73;
        data[30]  = 11;
        data[31]  = 1;
        data[32]  = -39;
        data[33]  = -7;
        data[34]  = -8;
        data[35]  = 83;
        data[36]  = 108;
        data[37]  = 21;
        data[38]  = -89;
        data[39]  = 57;
        data[40]  = 49;
        data[41]  = -27;
        data[42]  = -60;
        data[43]  = -44;
        data[44]  = -42;
        data[45]  = 121;
        data[46]  = -37;
        data[47]  = -32;
        data[48]  = 9;
        data[49]  = 41;
        data[50]  = -56;
        data[51]  = 50;
        data[52]  = 28;
        data[53]  = 69;
        data[54]  = -9;
        data[55]  = 54;
        data[56]  = -31;
        data[57]  = 21;
        data[58]  = 20;
        data[60]  = -26;
        data[61]  = 41;
        data[62]  = -85;
        data[63]  = -116;
        data[64]  = 57;
        data[65]  = 25;
        data[66]  = 24;
        data[67]  = -58;
        data[68]  = -52;
        data[69]  = 117;
        data[70]  = -57;
        data[71]  = 116;
        data[72]  = -111;
        data[73]  = 69;
        data[74]  = 36;
        data[75]  = 41;
        data[76]  = 54;
        data[77]  = -39;
        data[78]  = 123;
        data[79]  = -123;
        data[80]  = 105;
        data[81]  = 73;
        data[82]  = 104;
        data[83]  = -97;
        data[84]  = -4;
        data[85]  = -91;
        data[86]  = 23;
        data[87]  = -99;
        data[88]  = 65;
        data[89]  = 117;
        data[90]  = 116;
        data[91]  = 125;
        data[92]  = 70;
        data[93]  = -119;
        data[94]  = 75;
        data[95]  = 90;
        data[96]  = -103;
        data[97]  = -71;
        data[98]  = -72;
        data[99]  = -88;
        data[100] = -84;
        data[101] = -43;
        data[102] = 103;
        data[103] = -57;
        data[104] = 113;
        data[105] = -91;
        data[106] = -124;
        data[107] = -126;
        data[108] = -106;
        data[109] = -71;
        data[110] = 27;
        data[111] = 75;
        data[112] = -11;
        data[113] = 117;
        packedConstants = decode(data);
    }

    /**
     * Splits i into whole = i / constants[1], fraction = (i % constants[1]) / constants[2] and a
     * last field i % constants[2]. An exact multiple of constants[1] prints as a bare integer, a
     * multiple of constants[2] prints whole.fraction, and anything else appends the last field
     * directly after fraction. Java's % keeps the sign of i, so for a negative i the fields come
     * out negative.
     */
    private static String formatScaled(int i)
    {
        if (false)
            guard = guard;

        int whole;
        int fraction;
        int remainder;
        int digit;
        if (i % constants[1] == 0)
        {
            i = i / constants[1];
            return String.valueOf(i);

        } else

        if (i % constants[2] == 0)
        {
            whole = i / constants[1];
            fraction = i % constants[1] / constants[2];
            return whole + "." + fraction;

        } else
        {
            whole = i / constants[1];
            fraction = i % constants[1] / constants[2];
            remainder = i % constants[2];
            digit = remainder;
            String text = whole + "." + fraction + digit;
            return text;

        }
    }

    // Decodes the packed data; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decode(byte data[])
    {
        if (false)
            guard = guard;

        // The payload is every byte except the final two, which are read back below as a
        // big-endian 16-bit checksum.
        int i = data.length - 2;
        byte decoded[] = new byte[i];
        byte key[] = new byte[16];
        key[0]  = -75;
        key[1]  = -42;
        key[2]  = -108;
        key[3]  = -52;
        key[4]  = 33;
        key[5]  = -67;
        key[6]  = 73;
        key[7]  = -55;
        key[8]  = 113;
        key[9]  = 100;
        key[10] = -126;
        key[11] = 72;
        key[12] = 35;
        key[14] = 48;
        key[15] = -103;
        byte keyRef[] = key;
        // Each payload byte is XORed with the low byte of 13*j and with key[(7*j+3) & 15], then
        // key[j & 15] is subtracted modulo 256, so the key pattern repeats every 16 positions.
        for (int j = 0; j < i; j++)
            decoded[j] = (byte) ((data[j] & 255 ^ 13 * j & 255 ^ keyRef[7 * j + 3 & 15] & 255) - (keyRef[j & 15] & 255) & 255);

        // The hash runs over the decoded bytes, not the raw ones: k = 31*k + byte, cut to 16 bits
        // after each step.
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
        // A failed UTF-8 conversion also falls back to the empty string.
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
     * Four id tests each append " (low-value)" after the substituted name, with low = value -
     * offset + constants[3] and the offset taken from constants[27], constants[2], constants[17]
     * or constants[15] according to the group. Any other id gets the same text shortLabel builds.
     * For example, in the first group with value v the suffix reads (v - constants[27] +
     * constants[3]-v).
     */
    public final String describe()
    {
        if (false)
            guard = guard;

        String text;
        if (spec.id == 0 || spec.id == constants[3] || spec.id == constants[4] || spec.id == constants[5] || spec.id == constants[6] || spec.id == constants[7] || spec.id == constants[8] || spec.id == constants[9])
        {
            int k = (value - constants[27]) + constants[3];
            text = Formatter.replaceAll(spec.name, "#", String.valueOf(value)) + " (" + k + "-" + value + ")";

        } else
        {
            int start;
            if (spec.id == constants[10] || spec.id == constants[11] || spec.id == constants[12] || spec.id == constants[0] || spec.id == constants[13])
            {
                start = (value - constants[2]) + constants[3];
                text = Formatter.replaceAll(spec.name, "#", String.valueOf(value)) + " (" + start + "-" + value + ")";

            } else
            if (spec.id == constants[14] || spec.id == constants[15] || spec.id == constants[16] || spec.id == constants[17] || spec.id == constants[2] || spec.id == constants[18] || spec.id == constants[19] || spec.id == constants[20] || spec.id == constants[21] || spec.id == constants[22] || spec.id == constants[23] || spec.id == constants[24] || spec.id == constants[25])
            {
                int j = (value - constants[17]) + constants[3];
                text = Formatter.replaceAll(spec.name, "#", String.valueOf(value)) + " (" + j + "-" + value + ")";

            } else
            if (spec.id == constants[26])
            {
                int l = value - constants[15];
                int first = constants[3] + l;
                int low = first;
                text = Formatter.replaceAll(spec.name, "#", String.valueOf(value)) + " (" + low + "-" + value + ")";

            } else
            if (spec.value == constants[0])
            {
                String formatted = formatScaled(value);
                text = Formatter.replaceAll(spec.name, "#", formatted);
            } else
            {
                text = Formatter.replaceAll(spec.name, "#", String.valueOf(value));
            }
        }
        return text;
    }

    /**
     * Builds length() / 4 entries, so one to three leftover characters are ignored and an empty
     * string yields an empty table.
     */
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

    /**
     * Does the same substitution as describe's last two branches but adds no range suffix: scaled
     * through formatScaled when spec.value equals constants[0], plain decimal otherwise.
     */
    public final String shortLabel()
    {
        if (false)
            guard = guard;

        String text;
        if (spec.value == constants[0])
        {
            String formatted = formatScaled(value);
            text = Formatter.replaceAll(spec.name, "#", formatted);
        } else
        {
            text = Formatter.replaceAll(spec.name, "#", String.valueOf(value));
        }
        return text;
    }
}
