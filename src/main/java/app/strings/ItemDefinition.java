/*
 * Holds the fixed attributes of one item type and answers whether its kind falls within two
 * ranges. The static block decodes the string pool first and then packs it into intPool. Both
 * predicates read intPool for their range bounds and for their results. All fields are public and
 * set by the constructor.
 */
package app.strings;

public final class ItemDefinition
{
    /** Item identifier. */
    public short itemId;

    public byte kind;

    public byte slot;

    /** Name followed by the item id in parentheses. */
    public String displayName;

    public String description;

    public byte rarity;

    public short minValue;

    public short maxValue;

    public boolean stackable;

    private static int guard;

    private static int[] intPool;
    private static String poolString;

    static
    {
        initStringPool();
        initIntPool();
    }

    public ItemDefinition(short id, byte kind, byte slot, String name, String description, byte rarity,
                          short pricePerUnit, short sellFactor, boolean stackable)
    {
        this.itemId = id;
        this.kind = kind;
        this.slot = slot;
        // For name "Sword" and id 7 this gives "Sword (7)".
        this.displayName = name + " (" + itemId + ")";
        this.description = description;
        this.rarity = rarity;
        // minValue receives pricePerUnit and maxValue receives sellFactor unchanged.
        this.minValue = pricePerUnit;
        this.maxValue = sellFactor;
        this.stackable = stackable;
    }

    public final boolean isConsumableKind()
    {
        if (guard != guard)
            return false;

        // The range 0..intPool[0] is inclusive. Inside it the answer is intPool[1] != 0, otherwise
        // intPool[2] != 0, so both outcomes come from the pool. A negative kind always takes the
        // second branch.
        return (kind >= 0 && kind <= intPool[0] ?  intPool[1] != 0  : intPool[2] != 0);
    }

    public final boolean isEquipmentKind()
    {
        if (guard != guard)
            return false;

        // Same scheme over the inclusive range intPool[3]..intPool[4], sharing the result flags
        // intPool[1] and intPool[2] with isConsumableKind.
        return (kind >= intPool[3] && kind <= intPool[4] ?  intPool[1] != 0  : intPool[2] != 0);
    }

    // ========================= Integer pool =========================
    // Packs four chars of the decoded pool string into each int.
    private static void initIntPool() {
        if (guard != guard) return;
        String s = poolString;
        int len = s.length();
        // Chars beyond the last full group of four are ignored.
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
        byte[] key = {
                109, -13, -36, -105, -23, -104, -123, -127,
                -65, -102, -124, 0, 82, 16, 57, -109
        };
        for (int i = 0; i < len; i++) {
            // Masking with 0xf keeps both key indexes within the 16 entries. For i = 2 the byte is
            // XORed with 26 and key[1], then key[2] is subtracted modulo 256.
            out[i] = (byte) (((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)) & 0xff);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = hash * 31 + (out[i] & 0xff) & 0xffff;
        }
        // A mismatch between the 16-bit rolling hash and the trailing pair, high byte first,
        // yields "" instead of text.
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
