/*
 * Plain holder pairing a size with two arrays of Cell objects, with no logic.
 */
package app.strings;

public final class FrameSet
{

    public FrameSet()
    {
    }

    public int size;
    public Cell primary[];
    public Cell secondary[];
}
