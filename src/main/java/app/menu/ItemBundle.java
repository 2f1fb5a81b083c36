/*
 * Plain holder that groups a cost, an array of Cell items, aliases, flag bits, a name and a byte
 * rank, with no behaviour.
 */
package app.menu;

public final class ItemBundle {
    public int goldCost;
    public Cell[] items;
    public int maxCount;
    public String[] aliases;
    public int flagBits;
    public String name;
    public byte rank;
}
