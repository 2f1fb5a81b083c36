/*
 * Plain mutable holder of thirteen public int fields for position, size, offsets and other values,
 * with no behaviour of its own.
 */
package app.strings;

public final class Cell
{

    public Cell()
    {
    }

    public int width;
    public int height;
    public int x;
    public int y;
    public int offsetX;
    public int offsetY;
    public int step;
    public int phase;
    public int frame;
    public int age;
    public int speed;
    public int radius;
    public int kind;
}
