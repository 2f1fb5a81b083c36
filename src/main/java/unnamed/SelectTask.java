/*
 * Goes to an NPC, opens a panel, and sends the slot index of each chosen inventory item, one at a
 * time. The kind given to the constructor picks the items. If it equals numericKeys[4], every
 * filled slot is sent; otherwise only items whose state code equals kind. Each execute ends with a
 * one-second pause and clears Logger.pending, whether or not any item was sent.
 */
package unnamed;

public class SelectTask extends BaseTask
{
	private int kind;
	private static String displayName;
	private static int opaqueFlag;
	private static int[] numericKeys;
	private static String initString;
	
	static
	{
		initStrings();
		initNumericKeys();
	}
	
	public SelectTask(final int kind)
	{
		super();
		// reset runs before kind is stored, so a reset cannot overwrite the kind passed in.
		reset();
		this.kind = kind;
	}
	
	@Override
	public String toString()
	{
		if(opaqueFlag != opaqueFlag)
		{
			int flag = opaqueFlag;
		}
		
		return displayName;
	}
	
	@Override
	protected void execute()
	{
		if(opaqueFlag != opaqueFlag)
		{
			int flag = opaqueFlag;
		}
		
		if(isBlocked(Unit.getInstance()))
		{
			setActive(numericKeys[0] != 0);
		}
		else
		{
			if(GameState.findNpc(numericKeys[1]) != null)
			{
				// The unit moves only when the NPC is farther than numericKeys[2] on either axis.
				// The method does not wait for arrival; it goes on to open the panel in the same
				// call.
				if(Math.abs(GameState.findNpc(numericKeys[1]).posX - Unit.getInstance().posX) > numericKeys[2] || Math.abs(GameState.findNpc(numericKeys[1]).posY - Unit.getInstance().posY) > numericKeys[2])
				{
					Unit.moveTo(GameState.findNpc(numericKeys[1]).posX, GameState.findNpc(numericKeys[1]).posY);
				}
			}
			
			GameState.getInstance().openPanel(numericKeys[3]);
			
			if(Logger.getCount() > 0)
			{
				// Slots are scanned from index numericKeys[0] to the end of the unit's slot array.
				// Empty slots are skipped in both branches.
				for(int slot = numericKeys[0]; slot < Unit.getInstance().slots.length; ++slot)
				{
					final TrackedItem item = Unit.getInstance().slots[slot];
					
					if(this.kind == numericKeys[4])
					{
						if(item != null)
						{
							ActionSender.instanceOf().sendByteF(item.slotIndex);
							// A 10 ms pause separates each send, so a full inventory costs about
							// 10 ms per filled slot.
							SaveManager.pause(10L);
						}
					}
					else if(item != null && item.state.code == this.kind)
					{
						ActionSender.instanceOf().sendByteF(item.slotIndex);
						SaveManager.pause(10L);
					}
				}
			}
			
			SaveManager.pause(1000L);
			// Logger.pending is cleared after the pause, once the whole pass is over.
			Logger.pending = null;
		}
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
	
	private static void initStrings()
	{
		if(opaqueFlag != opaqueFlag)
		{
			int flag = opaqueFlag;
		}
		
		displayName = decodeString(new byte[] { -86, -53, -121, 55, 111, -118, -11, -42, -15, 9, -94, 0, -9 });
		initString = decodeString(new byte[] {});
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
}
