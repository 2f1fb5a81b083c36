/*
 * Plain data record holding a start index, an item count and a short duration, all as public
 * fields with no behaviour.
 */
package app.strings;

public final class Frame {
   public byte startIndex;
   public byte count;
   public short duration;
}
