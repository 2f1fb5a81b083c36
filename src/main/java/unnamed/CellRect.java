/*
 * Plain holder for four public int cell measurements, with no behaviour.
 */
package unnamed;

public final class CellRect
{

    public int cellX;
    public int cellSize;
    public int cellWidth;
    public int cellCount;
}
