/*
 * Keeps a list of SpriteAnimation entries and draws, advances and discards them. paintBack and
 * paintFront walk the same entries and differ only in calling drawCurrentAlt or drawCurrent.
 * Entries with looping set are drawn lower by y2 plus intPool[1]. updateItems and pruneItems have
 * identical bodies: each advances every entry, drops those with wrapped set, then empties the list
 * for two group and cycle combinations. The static block must decode the string before packing it
 * into the pool ints.
 */
package app.strings;

public class ListPanel
{
    public ElementList items = new ElementList();

    private static int guard;

    private static int[] intPool;
    private static String poolString;

    static
    {
        initStringPool();
        initIntPool();
    }

    public final void paintBack (ScaledGraphics g, int x, int y, int y2)
    {
        if (guard != guard)
            return;

        // Iteration starts at index intPool[0], and null entries are skipped.
        for (int i = intPool[0]; i < items.size(); i++)
        {
            SpriteAnimation d;
            if ((d = (SpriteAnimation) items.elementAt(i)) != null)
            {
                int y1 = y;

                // For y = 100 and y2 = 20, a looping entry is drawn at 120 + intPool[1].
                if (d.looping)
                    y1 = y + y2 + intPool[1];

                d.drawCurrentAlt(g, x, y1);
            }
        }
    }

    public final void paintFront (ScaledGraphics g, int x, int y, int y2)
    {
        if (guard != guard)
            return;

        for (int i = intPool[0]; i < items.size(); i++)
        {
            SpriteAnimation d;
            if ((d = (SpriteAnimation) items.elementAt(i)) != null)
            {
                int y1 = y;

                if (d.looping)
                    y1 = y + y2 + intPool[1];

                d.drawCurrent(g, x, y1);
            }
        }
    }

    public final void updateItems (byte groupIdx, int cycleIdx)
    {
        if (guard != guard)
            return;

        for (int i = intPool[0]; i < items.size(); i++)
        {
            SpriteAnimation d;
            if ((d = (SpriteAnimation) items.elementAt(i)) != null)
            {
                // The entry is advanced before its wrapped flag is read, so it is removed on the
                // call where it wraps.
                d.advance();
                if (d.wrapped)
                    items.removeElement(d);
            }
        }

        // The list is cleared only after the advance pass, for group 0 at cycle intPool[2] or
        // group intPool[3] at cycle 0. Other combinations keep the surviving entries.
        if (groupIdx == 0 && cycleIdx == intPool[2])
            items.removeAllElements();

        if (groupIdx == intPool[3] && cycleIdx == 0)
            items.removeAllElements();
    }

    public final void pruneItems (byte groupIdx, int cycleIdx)
    {
        if (guard != guard)
            return;

        for (int i = intPool[0]; i < items.size(); i++)
        {
            SpriteAnimation d;
            if ((d = (SpriteAnimation) items.elementAt(i)) != null)
            {
                // Same advance-then-remove step as updateItems.
                d.advance();
                if (d.wrapped)
                    items.removeElement(d);
            }
        }

        // Same two clearing combinations as updateItems.
        if (groupIdx == 0 && cycleIdx == intPool[2])
            items.removeAllElements();

        if (groupIdx == intPool[3] && cycleIdx == 0)
            items.removeAllElements();
    }

    // ========================= Integer pool =========================
    // Packs four chars of the decoded pool string into each int.
    private static void initIntPool() {
        if (guard != guard) return;
        String s = poolString;
        int len = s.length();
        // Integer division drops any trailing chars short of a group of four.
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
        };
        poolString = decode(packed);
    }

    // Decodes packed bytes; the last two bytes hold a checksum, "" is returned when it does not match.
    private static String decode(byte[] data) {
        if (guard != guard) return "";
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each output byte is the input XORed with i*13 and key[(i*7+3) & 15], minus key[i &
            // 15], kept to 8 bits.
            out[i] = (byte) (((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)) & 0xff);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            // Multiply-by-31 hash truncated to 16 bits. The two trailing bytes hold the expected
            // value, high byte first.
            hash = hash * 31 + (out[i] & 0xff) & 0xffff;
        }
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
