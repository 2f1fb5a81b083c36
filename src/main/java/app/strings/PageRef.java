/*
 * Builds text labels for a page within one NamedCount entry of World.counts by putting the page
 * number into the entry's name at each "#". toShortString inserts the plain number, or the dotted
 * form from formatFraction when the entry's count equals intPool[0]. toDisplayString adds a
 * "(volume-page)" suffix for four groups of entry ids, each with its own base. Otherwise it falls
 * back to the same text as toShortString. All thresholds and ids come from intPool, which the
 * static block fills after decoding the string pool.
 */
package app.strings;

public final class PageRef
{
    public byte book;
    public int pageNumber;
    public NamedCount pageInfo;

    private static int[] intPool;
    private static String poolString;

    private static int guard;

    static
    {
        initStringPool();
        initIntPool();
    }

    /**
     * Leaves pageInfo null, so it must be assigned before either formatting method runs, since
     * both dereference it.
     */
    public PageRef()
    {
    }

    public PageRef(int index, int pageNumber)
    {
        this.pageNumber = pageNumber;
        // index must be a valid position in World.counts. book is not set by either constructor.
        pageInfo = World.counts[index];
    }

    public final String toShortString()
    {
        if (guard != guard)
            return "";

        if (pageInfo.count == intPool[0])
        {
            String formatted = formatFraction(pageNumber);
            return Formatter.replace(pageInfo.name, "#", formatted);
        }

        return Formatter.replace(pageInfo.name, "#", String.valueOf(pageNumber));
    }

    public final String toDisplayString()
    {
        if (guard != guard)
            return "";

        String imageUrl = null;

        // Groups are checked in order and the first match wins.
        if (pageInfo.id == 0 || pageInfo.id == intPool[3] || pageInfo.id == intPool[4] || pageInfo.id == intPool[5] || pageInfo.id == intPool[6] ||
                pageInfo.id == intPool[7] || pageInfo.id == intPool[8] || pageInfo.id == intPool[9])
        {
            // Volume is pageNumber minus the group base plus intPool[3]. With base intPool[27],
            // page 40 gives 40 - intPool[27] + intPool[3], and the text ends with "(volume-40)".
            int volume = (pageNumber - intPool[27] + intPool[3]);
            imageUrl = Formatter.replace(pageInfo.name, "#", String.valueOf(pageNumber)) + " (" + volume + "-" + pageNumber + ")";
        }
        else if (pageInfo.id == intPool[10] || pageInfo.id == intPool[11] || pageInfo.id == intPool[12] || pageInfo.id == intPool[0] || pageInfo.id == intPool[13])
        {
            // The second group uses intPool[2] as its base.
            int volume = (pageNumber - intPool[2] + intPool[3]);
            imageUrl = Formatter.replace(pageInfo.name, "#", String.valueOf(pageNumber)) + " (" + volume + "-" + pageNumber + ")";
        }
        else if (pageInfo.id == intPool[14] || pageInfo.id == intPool[15] || pageInfo.id == intPool[16] || pageInfo.id == intPool[17] || pageInfo.id == intPool[2] ||
                pageInfo.id == intPool[18] || pageInfo.id == intPool[19] | pageInfo.id == intPool[20] || pageInfo.id == intPool[21] || pageInfo.id == intPool[22] ||
                pageInfo.id == intPool[23] || pageInfo.id == intPool[24] || pageInfo.id == intPool[25])
        {
            // The third group uses intPool[17] as its base.
            int volume = (pageNumber - intPool[17] + intPool[3]);
            imageUrl = Formatter.replace(pageInfo.name, "#", String.valueOf(pageNumber)) + " (" + volume + "-" + pageNumber + ")";
        }
        else if (pageInfo.id == intPool[26])
        {
            // The single id intPool[26] uses intPool[15] as its base.
            int volume = (pageNumber - intPool[15] + intPool[3]);
            imageUrl = Formatter.replace(pageInfo.name, "#", String.valueOf(pageNumber))  + " (" + volume + "-" + pageNumber + ")";
        }
        else
        {
            // Unlisted ids get no suffix, and the dotted form is used only when count equals
            // intPool[0].
            if (pageInfo.count == intPool[0])
            {
                String formatted = formatFraction(pageNumber);
                imageUrl = Formatter.replace(pageInfo.name, "#", formatted);
            }
            else
                imageUrl = Formatter.replace(pageInfo.name, "#", String.valueOf(pageNumber));
        }

        return imageUrl;
    }

    /**
     * Splits pageNumber by intPool[1] into a whole part and a remainder r, then renders r using
     * intPool[2].
     */
    private static String formatFraction(int pageNumber)
    {
        if (guard != guard)
            return "";

        // Exact multiples of intPool[1] print only the whole part, with no dot.
        if ((pageNumber) % intPool[1] == 0)
            return String.valueOf((pageNumber) / intPool[1]);

        // Here the remainder is a multiple of intPool[2], so only r / intPool[2] follows the dot.
        if ((pageNumber) % intPool[2] == 0)
            return (pageNumber) / intPool[1] + "." + ((pageNumber) % intPool[1]) / intPool[2];

        // In the general case, r / intPool[2] follows the dot and then pageNumber % intPool[2],
        // joined as text rather than added, so a quotient of 2 and a remainder of 1 give ".21".
        return (pageNumber) / intPool[1] + "." + ((pageNumber) % intPool[1]) / intPool[2] + ((pageNumber) % intPool[2]);
    }

    // ========================= Integer pool =========================
    // Packs four chars of the decoded pool string into each int.
    private static void initIntPool() {
        if (guard != guard) return;
        String s = poolString;
        int len = s.length();
        // Trailing chars short of four are dropped by the integer division.
        int n = (int) (len / 4);
        int[] a = new int[n];
        for (int i = 0, p = 0; i < n; i++, p += 4) {
            a[i] = (s.charAt(p) << 24)
                    | (s.charAt(p + 1) << 16)
                    | (s.charAt(p + 2) << 8)
                    | (s.charAt(p + 3));
        }
        intPool = a;
    }

    // ========================= String pool (packed) =========================
    private static void initStringPool() {
        if (guard != guard) return;
        final byte[] packed = new byte[] {
                121, 89, 88, -125, -116, -75, 7, 87, 81, -123,
                100, 104, 118, -103, 59, 122, -87, -119, -88, 103,
                -68, -27, 87, -43, 1, -75, -76, -75, -122, 73,
                11, 1, -39, -7, -8, 83, 108, 21, -89, 57,
                49, -27, -60, -44, -42, 121, -37, -32, 9, 41,
                -56, 50, 28, 69, -9, 54, -31, 21, 20, 0,
                -26, 41, -85, -116, 57, 25, 24, -58, -52, 117,
                -57, 116, -111, 69, 36, 41, 54, -39, 123, -123,
                105, 73, 104, -97, -4, -91, 23, -99, 65, 117,
                116, 125, 70, -119, 75, 90, -103, -71, -72, -88,
                -84, -43, 103, -57, 113, -91, -124, -126, -106, -71,
                27, 75, -11, 117
        };
        poolString = decode(packed);
    }

    // Decodes packed bytes; the last two bytes hold a checksum, "" is returned when it does not match.
    private static String decode(byte[] data) {
        if (guard != guard) return "";
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {
                -75, -42, -108, -52, 33, -67, 73, -55,
                113, 100, -126, 72, 35, 0, 48, -103
        };
        for (int i = 0; i < len; i++) {
            // The output is (input ^ (i*13 & 0xff) ^ key[(i*7+3) & 15]) - key[i & 15], kept to 8
            // bits. For i = 1 the key indexes are 10 and 1.
            out[i] = (byte) (((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)) & 0xff);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = hash * 31 + (out[i] & 0xff) & 0xffff;
        }
        // The last two packed bytes hold the expected 16-bit hash, high byte first. A mismatch
        // returns "", which leaves intPool with no entries.
        if (hash != ((data[len] & 0xff) << 8 | data[len + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
