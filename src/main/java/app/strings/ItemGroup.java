/*
 * Mutable record grouping item cells with a name, aliases, order, cooldown, rarity and flags.
 */
package app.strings;

public final class ItemGroup {
    public int order;
    public String name;
    public String[] aliases;
    public Cell[] items;
    public int cooldown;
    public byte rarity;
    public int flags;
}
