package unnamed;

public final class ItemGroup {
	public byte kind;
	public String title;
	public int baseCost;
	public Animation[] items;
	public int total;
	public String[] names;
	public int flagBits;
}
