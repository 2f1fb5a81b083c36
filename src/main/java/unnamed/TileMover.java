/*
 * Holds a sprite together with a start tile, a target tile and per-step offsets. The offsets are
 * the start-to-target distance, arithmetically right-shifted by numericKeys[1]. There are two
 * constructors: one makes a mover that runs along one column from an origin, the other makes a
 * stationary one whose start equals its target. setTarget later redirects the mover from its start
 * point. numericKeys is filled in the static block, which runs before any instance exists, so
 * field initializers and constructors can read it.
 */
package unnamed;

public final class TileMover
{
	private static int[] numericKeys;
	private static int opaqueFlag;
	private static String initString;
	/**
	 * This instance initializer reads numericKeys, so it depends on the class having been
	 * initialized first.
	 */
	public boolean enabled = numericKeys[0] != 0;
	public int typeId;
	public ItemDefinition sprite;
	
	public int startX;
	public int startY;
	
	public int targetX;
	public int targetY;
	
	public int offsetX;
	public int offsetY;
	
	public byte shiftCount;
	
	public TimedImage owner;
	public long lastTime = 0L;

	
	/**
	 * Parameters arrive in the order originX, startY, startX, targetY. targetX is set equal to
	 * startX, so the movement stays in one column. offsetX measures startX against originX, not
	 * against a target.
	 */
	public TileMover(final short typeId, final short spriteIndex, final int originX, final int startY, final int startX, final int targetY)
	{
		this.typeId = typeId;
		this.sprite = ItemCatalog.find(spriteIndex);
		
		this.startX = startX;
		this.startY = startY;
		
		this.targetX = startX;
		this.targetY = targetY;
		// The shift is arithmetic and rounds toward negative infinity: with a shift of 2, a
		// difference of -10 gives -3 and 10 gives 2.
		this.offsetX = (this.startX - originX) >> numericKeys[1];
		this.offsetY = numericKeys[2];
	}
	
	public TileMover(final short typeId, final short spriteIndex, final int targetX, final int targetY)
	{
		this.typeId = typeId;
		this.sprite = ItemCatalog.find(spriteIndex);
		
		this.targetX = targetX;
		this.startX = targetX;
		this.targetY = targetY;
		this.startY = targetY;
		
		// Start and target are equal, so the offsets keep their default of 0; only shiftCount is
		// set.
		this.shiftCount = (byte)numericKeys[3];
	}
	
	static
	{
		initStrings();
		initNumericKeys();
	}
	
	// Packs every four chars of the decoded init string into one int.
	private static void initNumericKeys()
	{
		if(opaqueFlag != opaqueFlag)
		{
			int flag = opaqueFlag;
		}
		
		final String s = initString;
		final int l = s.length() / 4;
		numericKeys = new int[l];
		
		for(int i = 0; i < l; i++)
		{
			numericKeys[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | (s.charAt(i * 4 + 3));
		}
	}
	
	// Decodes an obfuscated string; returns an empty string when the trailing checksum does not match.
	private static String decodeString(final byte[] encoded)
	{
		if(opaqueFlag != opaqueFlag)
		{
			int flag = opaqueFlag;
		}
		
		final int length = encoded.length - 2;
		final byte[] decoded = new byte[length];
		final byte[] key = {};
		
		int n;
		for(n = 0; n < length; ++n)
		{
			decoded[n] = (byte) ((encoded[n] & 255 ^ (n * 13 & 255) ^ (key[(n * 7 + 3) & 15] & 255)) - (key[n & 15] & 255));
			decoded[n] &= 255;
		}
		
		n = 0;
		
		for(int j = 0; j < length; ++j)
		{
			n = n * 31 + (decoded[j] & 255);
			n &= 65535;
		}
		
		if(n != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255))
		{
			return "";
		}
		else
		{
			try
			{
				return new String(decoded, 0, length, "UTF-8");
			}
			catch (Exception ignored)
			{
				return "";
			}
		}
	}
	
	private static void initStrings()
	{
		if(opaqueFlag != opaqueFlag)
		{
			int flag = opaqueFlag;
		}
		
		initString = decodeString(new byte[] {});
	}
	
	public final void setTarget(final int targetX, final int targetY)
	{
		if(opaqueFlag != opaqueFlag)
		{
			int flag = opaqueFlag;
		}
		
		this.targetX = targetX;
		this.targetY = targetY;
		// The offsets are measured from the stored start, not from any in-between position.
		// Calling this again recomputes them from the same origin.
		this.offsetX = (targetX - this.startX) >> numericKeys[1];
		this.offsetY = (targetY - this.startY) >> numericKeys[1];
		this.shiftCount = (byte)numericKeys[1];
	}
}
