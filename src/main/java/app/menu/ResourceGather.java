/*
 * Finds a target of kind tuning[0], travels to the map and zone where it sits, and calls actOn on
 * it turn after turn. Once the target's width reaches its index, it shows stopMessage and
 * finishes. refreshTarget and reacquire fill the target fields, and performTurn fills them itself
 * after requesting a warp when no target is known. Each working turn also compares two actor stats
 * with fractions scaled by tuning[8] and may trigger ThrottleGate polls or scans.
 */
package app.menu;

public final class ResourceGather
  extends Task
{
  public final void refreshTarget()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    // Refills the target data after super.reset(). The zone stays the current one only when the
    // actor is already on the target's map and the zone is a multiple of tuning[1]; e.g. with
    // tuning[1] = 3, zone 6 is kept but zone 7 falls back to 3.
    super.reset();
    target = Actor.findByKind(tuning[0]);
    if (target != null)
    {
      targetIndex = target.count;
      targetMap = target.height;
      if ((ActionType.currentMap == target.height) && (ActionType.currentZone % tuning[1] == 0))
      {
        grantedFlag = ActionType.currentZone;
        return;
      }
    }
    grantedFlag = tuning[1];
  }
  
  @Override
  public final void performTurn()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    // With no target, a warp is tried first; after a fixed 2 s wait the lookup is repeated, and
    // the turn ends whether or not it succeeded, without the fallback refreshTarget uses.
    if (target == null)
    {
      if (ActionType.isWarpAvailable(ActionType.currentMap))
      {
        GameState2.requestWarp(tuning[2], tuning[3], tuning[4]);
        ThreadGate.pause(2000L);
        target = Actor.findByKind(tuning[0]);
        if (target != null)
        {
          targetIndex = target.count;
          targetMap = target.height;
          if ((ActionType.currentMap == target.height) && (ActionType.currentZone % tuning[1] == 0))
          {
            grantedFlag = ActionType.currentZone;
            return;
          }
        }
        return;
      }
      // No return follows, so the same turn continues into the targetMap check with the fields as
      // they stand.
      moveTo(tuning[0], tuning[5], tuning[6], tuning[6]);
    }
    if (targetMap >= 0)
    {
      if (shouldInterrupt(Actor.getInstance()))
      {
        // When an interrupt is due but the actor is not visible, nothing is done this turn.
        if (Actor.isVisible)
        {
          handleInterrupt(tuning[0] != 0);
          return;
        }
      }
      else
      {
        if ((ActionType.currentMap != targetMap) || (ActionType.currentZone != grantedFlag))
        {
          moveTo(targetMap, grantedFlag, targetX, targetY);
          return;
        }
        // target can still be null here after the move branch above, so it is checked before the
        // completion test.
        if ((target != null) && (target.width >= target.index))
        {
          GameState.showMessage(stopMessage);
          GameState.finishTask();
          return;
        }
        actOn(targetIndex, tuning[7]);
        // Both checks compare a stat with a fraction of its maximum, scaled by tuning[8]; e.g.
        // with tuning[8] = 100 and a product of 5000, the threshold is 50. The result of isPollDue
        // is not used.
        if (Actor.getInstance().hpBarY < Actor.getInstance().duration * Actor.depthLimit / tuning[8]) {
          ThrottleGate.isPollDue();
        }
        if (Actor.getInstance().cellWidth < Actor.getInstance().maxSpeed * Actor.baseWidth / tuning[8])
        {
          // Seconds since the epoch, used below as index - (now - row); e.g. index 60, row 1000
          // and now 1020 leave 40.
          int i = (int)(System.currentTimeMillis() / 1000L);
          for (int j = tuning[4]; j < Actor.getInstance().clipboard.size(); j++)
          {
            Tile localTile;
            // Any matching tile with at least tuning[3] left ends the turn before the auto scan.
            if (((localTile = (Tile)Actor.getInstance().clipboard.elementAt(j)).terrain.typeId == tuning[9]) && (localTile.index - (i - localTile.row) >= tuning[3])) {
              return;
            }
          }
          ThrottleGate.isAutoScanDue();
          return;
        }
      }
    }
    else
    {
      GameState.finishTask();
    }
  }
  
  @Override
  public final String toString()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    return displayName;
  }
  
  private FrameInfo2 target;
  private int targetIndex;
  private static String displayName;
  private static String tuningSource;
  private static int[] tuning;
  private static String stopMessage;
  private static int guardValue;
  
  static
  {
    initStrings();
    initTuning();
  }
  
  private static void initStrings()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    stopMessage = decodeString(new byte[0]);
    displayName = decodeString(new byte[0]);
    tuningSource = decodeString(new byte[0]);
  }
  
  // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
  private static String decodeString(byte[] paramArrayOfByte)
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    int j = paramArrayOfByte.length - 2;
    byte[] arrayOfByte1 = new byte[j];
    byte[] arrayOfByte2 = new byte[16];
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
  private static void initTuning()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    String str = tuningSource;
    int j = str.length() / 4;
    tuning = new int[j];
    for (int k = 0; k < j; k++) {
      tuning[k] = (str.charAt(k * 4) << 24 | str.charAt(k * 4 + 1) << 16 | str.charAt(k * 4 + 2) << 8 | str.charAt(k * 4 + 3));
    }
  }
  
  @Override
  public void reacquire()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    // The target is looked up first, so it is already in place when super.reacquire() runs.
    target = Actor.findByKind(tuning[0]);
    super.reacquire();
  }
}
