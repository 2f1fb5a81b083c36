/*
 * Plain record of a cell index with signed byte x and y offsets; it has no behaviour.
 */
package unnamed;

public final class Slot {

    public short cellIndex;
    public byte offsetX;
    public byte offsetY;

}
