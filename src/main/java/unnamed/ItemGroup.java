/*
 * Groups a name, base cost, Animation array, names and flag bits.
 */
package unnamed;

public final class ItemGroup {
	public byte lastUpdate;
	public String name;
	public int baseCost;
	public Animation[] items;
	public int id;
	public String[] names;
	public int flagBits;
}
