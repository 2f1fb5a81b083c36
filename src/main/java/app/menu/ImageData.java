/*
 * Plain holder of three byte arrays and two short arrays, with no methods or checks.
 */
package app.menu;

public final class ImageData
{
	public byte[]  pixels;
	public byte[]  alphas;
	public byte[]  palette;
	public short[] xOffsets;
	public short[] yOffsets;
}
