/*
 * Plain mutable record of one frame's index, position, size, origin, kind and timing values.
 */
package unnamed;

public final class FrameInfo {
  public int frameIndex;
  public int x;
  public int y;
  public int width;
  public int offsetX;
  public int height;
  public int kind;
  public int originX;
  public int originY;
  public int pivotY;
  public int stride;
  public int ticks;
  public int cycle;
}
