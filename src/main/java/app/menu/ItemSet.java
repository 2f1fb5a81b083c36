/*
 * Names a group of item bundles, with a count stored separately from the array.
 */
package app.menu;

public final class ItemSet {

    public String name;
    public int count;
    public ItemBundle[] items;
}
