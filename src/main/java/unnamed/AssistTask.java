/*
 * Stands the character on a chosen spot in a target map and zone, then sends nearby living units
 * of one team in a single action, at most once every 300 ms. execute keeps the order: if the unit
 * is blocked it only sets the active flag; if it is off the target map or zone it travels there;
 * if it is on the map but off the spot it moves to the spot, then pauses 500 ms; once on the spot
 * it scans and halts. captureAttackTarget copies the target from SettingsForm6 and has to run
 * before execute. All numeric constants come from numericKeys, filled at class load after the
 * strings are set.
 */
package unnamed;

public class AssistTask extends BaseTask
{
	private static int[] numericKeys;
	private static String initString;
	private static int opaqueFlag;
	/**
	 * Static, so the 300 ms throttle is shared by every instance; while it is 0 the first scan
	 * always passes the time check.
	 */
	private static long lastScanTime = 0L;
	private static String displayName;
	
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
		
		displayName = decodeString(new byte[] {});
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
	
	@Override
	public String toString()
	{
		if(opaqueFlag != opaqueFlag)
		{
			int flag = opaqueFlag;
		}
		
		return displayName;
	}
	
	private void scanNearbyUnits()
	{
		if(opaqueFlag != opaqueFlag)
		{
			int flag = opaqueFlag;
		}
		
		// Calls arriving within 300 ms of the last send return at once without scanning.
		if(System.currentTimeMillis() - lastScanTime < 300L)
		{
			return;
		}
		else
		{
			// The cap on targets comes from settings when it is present, otherwise from
			// numericKeys[0].
			final int maxTargets = settings != null ? settings.maxCount : numericKeys[0];
			final ObjectList candidates = new ObjectList();
			final Unit self = Unit.getInstance();
			
			// The loop stops at the end of the unit list or as soon as the cap is reached,
			// whichever comes first.
			for(int index = numericKeys[2]; index < GameState.units.size() && candidates.size() < maxTargets; ++index)
			{
				final Unit other;
				// A unit qualifies if it is not this unit, has hit points, is in none of three
				// excluded states, is on team numericKeys[6], lies within numericKeys[7] of this
				// unit on both axes separately, and its label is in neither the Logger nor the
				// item list. With a range of 3 and self at (10,10), a unit at (13,8) passes and
				// one at (14,10) fails.
				if((other = (Unit) GameState.units.elementAt(index)) != null && other.unitId != self.unitId && other.hitPoints > 0 && other.state != numericKeys[3] && other.state != numericKeys[4] && other.state != numericKeys[5] && other.team == numericKeys[6] && Math.abs(self.posX - other.posX) <= numericKeys[7] && Math.abs(self.posY - other.posY) <= numericKeys[7] && !Logger.contains(other.label) && !ItemListScreen.hasItem(other.label))
				{
					candidates.addElement(other);
				}
			}
			
			if(candidates.size() > 0)
			{
				// The timestamp is set only after a send, so a scan that finds nobody can run
				// again on the very next call.
				ActionSender.instanceOf().sendTwoLists(new ObjectList(), candidates, numericKeys[8]);
				lastScanTime = System.currentTimeMillis();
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
			// Each char fills one byte of the int, high byte first: chars 0, 0, 1, 44 give (1 <<
			// 8) | 44 = 300. A char above 255 spills into the byte beside it. Leftover chars after
			// the last full group of four are dropped.
			numericKeys[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | (s.charAt(i * 4 + 3));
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
			if(Config.currentMapId == targetMapId && Config.currentZone == targetZone)
			{
				if(Unit.getInstance().posX == SettingsForm6.spotX && Unit.getInstance().posY == SettingsForm6.spotY)
				{
					this.scanNearbyUnits();
					Logger.halt();
				}
				else
				{
					// The unit walks only if neither spot coordinate equals numericKeys[1]. If
					// either one does, the current position becomes the spot, and the next call
					// then finds the unit on it.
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
				this.travelTo(targetMapId, targetZone, numericKeys[1], numericKeys[1]);
			}
		}
	}
	
	public void captureAttackTarget()
	{
		if(opaqueFlag != opaqueFlag)
		{
			int flag = opaqueFlag;
		}
		
		// The base state is reset first, so the fields copied below are not overwritten
		// afterwards.
		super.reset();
		targetMapId = SettingsForm6.mapId;
		targetZone = SettingsForm6.height;
		targetX = SettingsForm6.spotX;
		targetY = SettingsForm6.spotY;
	}
}
