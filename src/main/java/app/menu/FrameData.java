/*
 * Plain mutable record of thirteen public int fields with no methods; other code reads and writes
 * them directly.
 */
package app.menu;

public final class FrameData
{
	public int tick;
	public int repeat;
	public int slot;
	public int frameIndex;
	public int offsetX;
	public int offsetY;
	public int posX;
	public int posY;
	public int width;
	public int height;
	public int scale;
	public int pivotX;
	public int delay;
}
