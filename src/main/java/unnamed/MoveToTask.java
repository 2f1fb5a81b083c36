/*
 * Walks the character to a spot taken from SettingsForm6 inside a target map and zone, then halts
 * the Logger. It follows the same steps as AssistTask: set the active flag when blocked, travel
 * when off the map or zone, move toward the spot and pause 500 ms, and halt once both coordinates
 * match. captureMoveTarget sets the target and must run first. numericKeys is filled at class load
 * from a decoded string.
 */
package unnamed;

public class MoveToTask extends BaseTask
{
	private static String displayName;
	private static int[] numericKeys;
	private static int opaqueFlag;
	private static String initString;
	
	static
	{
		initStrings();
		initNumericKeys();
	}
	
	@Override
	protected void execute()
	{
		if(opaqueFlag != opaqueFlag)
		{
			int flag = opaqueFlag;
		}
		
		if(this.isBlocked(Unit.getInstance()))
		{
			setActive(numericKeys[0] != 0);
		}
		else
		{
			if(Config.currentMapId == targetMapId && Config.currentZone == targetZone)
			{
				if(Unit.getInstance().posX == SettingsForm6.spotX && Unit.getInstance().posY == SettingsForm6.spotY)
				{
					// This halts only on an exact match of both coordinates. A unit standing one
					// tile off keeps moving and pausing.
					Logger.halt();
				}
				else
				{
					// When either coordinate of the spot equals numericKeys[1], the current
					// position is taken as the spot instead of walking, so arrival is met on the
					// following call.
					if(SettingsForm6.spotX != numericKeys[1] && SettingsForm6.spotY != numericKeys[1])
					{
						Unit.moveTo(SettingsForm6.spotX, SettingsForm6.spotY);
					}
					else
					{
						SettingsForm6.spotX = Unit.getInstance().posX;
						SettingsForm6.spotY = Unit.getInstance().posY;
					}
					
					SaveManager.pause(500L);
				}
			}
			else
			{
				// numericKeys[1] is passed for both coordinates of the travel destination.
				this.travelTo(targetMapId, targetZone, numericKeys[1], numericKeys[1]);
			}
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
		
		displayName = decodeString(new byte[] {});
		initString = decodeString(new byte[] {});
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
	
	public void captureMoveTarget()
	{
		if(opaqueFlag != opaqueFlag)
		{
			int flag = opaqueFlag;
		}
		
		// Reset runs before the target fields are written. The zone is read from
		// SettingsForm6.width, not from height as AssistTask does.
		super.reset();
		targetMapId = SettingsForm6.mapId;
		targetZone = SettingsForm6.width;
		targetX = SettingsForm6.spotX;
		targetY = SettingsForm6.spotY;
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
			// The key is indexed with & 15, so it is read from 16 positions in a cycle whatever
			// the length of the input.
			decoded[n] = (byte) ((encoded[n] & 255 ^ (n * 13 & 255) ^ (key[(n * 7 + 3) & 15] & 255)) - (key[n & 15] & 255));
			decoded[n] &= 255;
		}
		
		n = 0;
		
		for(int j = 0; j < length; ++j)
		{
			// This is a rolling sum, hash * 31 + byte, kept to 16 bits. For the bytes 65, 66 it
			// gives 65, then 65 * 31 + 66 = 2081.
			n = n * 31 + (decoded[j] & 255);
			n &= 65535;
		}
		
		// The last two input bytes hold the expected sum, high byte first. 2081 would be stored as
		// 0x08, 0x21.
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
