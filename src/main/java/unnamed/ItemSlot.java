/*
 * Mutable holder for one slot's tracked item, index, stock, rate and label.
 */
package unnamed;

public final class ItemSlot {

    public TrackedItem descriptor;

    public int slotIndex;

    public int stock;

    public int baseRate;

    public String label = "";
}
