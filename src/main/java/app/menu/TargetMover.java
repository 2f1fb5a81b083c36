/*
 * Brings the actor back to a map and zone recorded earlier. saveStartPosition stores the current
 * ones, and each performTurn either moves toward them or calls onArrived once both match.
 * Interrupts are checked first but handled only while the actor is visible. toString builds the
 * display title from decoded text, picking one of two labels by SettingsForm5.viewIndex.
 */
package app.menu;

public class TargetMover
  extends Task
{
  public void saveStartPosition()
  {
    if (guardValue != guardValue) {
      int i = guardValue;
    }
    // reset() runs before the capture, so the recorded map and zone are the values that remain.
    reset();
    targetMap = ActionType.currentMap;
    grantedFlag = ActionType.currentZone;
  }
  
  @Override
  public String toString()
  {
    if (guardValue != guardValue) {
      int i = guardValue;
    }
    // viewIndex 0 picks labelA and any other value picks labelB; the closing parenthesis is
    // appended as literal text.
    return titlePrefix + (SettingsForm5.viewIndex == 0 ? labelA : labelB) + ")";
  }
  
  @Override
  protected void performTurn()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    if (shouldInterrupt(Actor.getInstance()))
    {
      if (Actor.isVisible)
      {
        handleInterrupt(keyCodes[0] != 0);
        return;
      }
    }
    else
    {
      // Arrival compares only map and zone; targetX and targetY steer the move but are not checked
      // here.
      if ((ActionType.currentMap == targetMap) && (ActionType.currentZone == grantedFlag))
      {
        onArrived();
        return;
      }
      moveTo(targetMap, grantedFlag, targetX, targetY);
    }
  }
  
  private static int[] keyCodes;
  private static String titlePrefix;
  private static String keyTable;
  private static String labelA;
  private static String labelB;
  private static int guardValue;
  
  static
  {
    initStrings();
    // initKeys reads keyTable, so the strings must be decoded first.
    initKeys();
  }
  
  private static void initStrings()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    labelA = decodeString(new byte[0]);
    labelB = decodeString(new byte[0]);
    titlePrefix = decodeString(new byte[] { -127, -44, 118, 93, -73, 100, -22, 0, 38, -96, -36, 86 });
    keyTable = decodeString(new byte[] { -64, 89, -6, -13, 0, 1 });
  }
  
  // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
  private static String decodeString(byte[] paramArrayOfByte)
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    // Mixes each payload byte with its position and key bytes, then checks the 16-bit hash h =
    // h*31 + byte before building a UTF-8 string.
    int j = paramArrayOfByte.length - 2;
    byte[] arrayOfByte1 = new byte[j];
    byte[] arrayOfByte2 = {};
    for (int k = 0; k < j; k++) {
      arrayOfByte1[k] = ((byte)(((paramArrayOfByte[k] & 0xFF ^ k * 13 & 0xFF ^ arrayOfByte2[(k * 7 + 3 & 0xF)] & 0xFF) - (arrayOfByte2[(k & 0xF)] & 0xFF) & 0xFF)));
    }
    int k = 0;
    for (int m = 0; m < j; m++) {
      k = k * 31 + (arrayOfByte1[m] & 0xFF) & 0xFFFF;
    }
    if (k != ((paramArrayOfByte[j] & 0xFF) << 8 | paramArrayOfByte[(j + 1)] & 0xFF)) {
      return "";
    }
    try
    {
      return new String(arrayOfByte1, 0, j, "UTF-8");
    }
    catch (Exception localException) {}
    return "";
  }
  
  // Packs every four characters of the decoded table into one int.
  private static void initKeys()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    String str = keyTable;
    // Characters after the last full group of four are ignored.
    int j = str.length() / 4;
    keyCodes = new int[j];
    for (int k = 0; k < j; k++) {
      keyCodes[k] = (str.charAt(k * 4) << 24 | str.charAt(k * 4 + 1) << 16 | str.charAt(k * 4 + 2) << 8 | str.charAt(k * 4 + 3));
    }
  }
}
