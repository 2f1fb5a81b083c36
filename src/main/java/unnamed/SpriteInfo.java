/*
 * Holds a sprite's kind, text, label, offset, size and count.
 */
package unnamed;

public final class SpriteInfo {
	public int kind;
	public String text;
	public String label;
	public int offset;
	public int width;
	public int count;
	public int height;

	/**
	 * Width comes before offset in the arguments, an order that differs from the field order, so
	 * callers must follow it.
	 */
	public SpriteInfo(final byte kind, final int width, final int offset,
			final String text, final String label, final int count,
			final int height) {
		this.width = width;
		this.offset = offset;
		this.kind = kind;
		this.text = text;
		this.label = label;
		this.count = count;
		this.height = height;
	}
}
