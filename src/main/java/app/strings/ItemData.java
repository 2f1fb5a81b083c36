/*
 * Mutable record of a label, start position and length, linked to its owning TimelineItem.
 */
package app.strings;

public final class ItemData
{
    public int length;
    public TimelineItem owner;

    public String label = "";

    public int startX;

    public int startY;
}
