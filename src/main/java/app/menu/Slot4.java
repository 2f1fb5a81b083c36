/*
 * Plain holder of an int size and two byte fields, level and flags, with no behaviour.
 */
package app.menu;

public final class Slot4 {
    public int size;
    public byte level;
    public byte flags;
}
