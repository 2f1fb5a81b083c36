/*
 * Stores a rectangle's left, top, right and bottom edges as shorts.
 */
package unnamed;

public final class ShortBounds {
	public short left;
	public short top;
	public short right;
	public short bottom;

	public ShortBounds(final short left, final short top, final short right, final short bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
