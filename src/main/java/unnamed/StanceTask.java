/*
 * Holds a mode together with the map and zone where it was set. execute applies that mode, unless
 * Unit.autoReset is on and the character has left that place; in that case it travels back and
 * skips the mode for that call. setMode records the current location, so the task later returns to
 * where the mode was chosen. toString builds a label from a prefix, one of two mode labels and a
 * closing parenthesis.
 */
package unnamed;

public class StanceTask extends BaseTask
{
	private static String initString;
	private static String otherModeLabel;
	private static String zeroModeLabel;
	private static String prefixLabel;
	private static int[] numericKeys;
	public int mode;
	private static int opaqueFlag;
	
	static
	{
		initStrings();
		initNumericKeys();
	}
	
	private static void initStrings()
	{
		if(opaqueFlag != opaqueFlag)
		{
			int flag = opaqueFlag;
		}
		
		prefixLabel = decodeString(new byte[] {});
		zeroModeLabel = decodeString(new byte[] {});
		otherModeLabel = decodeString(new byte[] {});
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
		// A 16-byte buffer matches the & 15 index masks in the loop below, so every key read stays
		// in range.
		final byte[] keyBuffer = new byte[16];
		final byte[] key = keyBuffer;

		int n;
		for(n = 0; n < length; ++n)
		{
			// Each byte is XORed with n * 13 and with one key byte, then another key byte is
			// subtracted; the result is kept to 8 bits.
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
			if(Unit.autoReset)
			{
				if(Config.currentMapId != this.targetMapId || Config.currentZone != this.targetZone)
				{
					this.travelTo(targetMapId, targetZone, numericKeys[1], numericKeys[1]);
					// This return keeps applyMode from running while the unit is still travelling
					// back.
					return;
				}
			}
			
			this.applyMode(this.mode);
		}
	}
	
	public void setMode(final int mode)
	{
		if(opaqueFlag != opaqueFlag)
		{
			int flag = opaqueFlag;
		}
		
		super.reset();
		// The current location is captured here, not a location from settings, so it marks where
		// setMode was called.
		targetMapId = Config.currentMapId;
		targetZone = Config.currentZone;
		this.mode = mode;
	}
	
	@Override
	public String toString()
	{
		if(opaqueFlag != opaqueFlag)
		{
			int flag = opaqueFlag;
		}
		
		// A mode equal to numericKeys[0] gets zeroModeLabel; every other value gets
		// otherModeLabel.
		return new StringBuilder(prefixLabel).append(mode == numericKeys[0] ? zeroModeLabel : otherModeLabel).append(")").toString();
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
}
