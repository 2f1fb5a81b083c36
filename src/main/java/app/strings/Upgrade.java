/*
 * Public-field record for one upgrade entry, filled in once by its constructor.
 */
package app.strings;

public final class Upgrade {
    public int kind;
    public String iconName;
    public String label;
    public int cost;
    public int maxLevel;
    public int minLevel;
    public int baseValue;

    /**
     * Parameter order differs from field order, with minLevel and baseValue coming before iconName
     * and label. kind arrives as a byte and is widened to int.
     */
    public Upgrade(byte kind, int minLevel, int baseValue, String iconName, String label, int cost, int maxLevel) {
        this.minLevel = minLevel;
        this.baseValue = baseValue;
        this.kind = kind;
        this.iconName = iconName;
        this.label = label;
        this.cost = cost;
        this.maxLevel = maxLevel;
    }
}
