/*
 * Holds an index together with byte-sized mode and level values.
 */
package unnamed;

public final class PackedState {
	public int index;
	public byte mode;
	public byte level;
}
