/*
 * Runs a farming loop in two phases, switched by the actor's loadLevel. While loadLevel is at or
 * below tuning[2], performTurn walks to the farm zone, stands on the spot stored in SettingsForm6
 * and periodically sends a selection of nearby actors. Once retreating is set, it walks back to
 * the home zone of the same map instead, and GameState.onReturnedHome is called on arrival. A
 * gauge check at the start of every turn can end the task or hand over to pendingTarget. Each
 * performTurn does one step and returns, so progress spans many calls, with thresholds and command
 * bytes taken from the tuning table.
 */
package app.menu;

public class AutoFarm
  extends Task
{
  /**
   * Points the task at the home zone (map speedLevel, zone lifeCount); both fields are assigned
   * after super.reset(), so these are the values left in place.
   */
  public void resetTarget()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    super.reset();
    grantedFlag = SettingsForm6.lifeCount;
    targetMap = SettingsForm6.speedLevel;
  }
  
  @Override
  protected void performTurn()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    // Uses currentGauge when positive, otherwise baseGauge, and scales it to a percentage of the
    // limit for the actor's attackRange; e.g. 200 against a limit of 1000 gives l2 = 20.
    long l1 = Actor.getInstance().currentGauge > 0L ? Actor.getInstance().currentGauge : Actor.getInstance().baseGauge;
    long l2 = 100L * l1 / GameState2.gaugeLimits[Actor.getInstance().attackRange];
    // With a positive currentGauge this branch fires once l2 exceeds 15, as with the 20 above; it
    // runs before any movement, so it can end the task in either phase.
    if (((Actor.getInstance().currentGauge <= 0L) || (Math.abs(l2) > 15L)) && ((Actor.getInstance().currentGauge > 0L) || (Math.abs(l2) < 0L)))
    {
      MessageSender.getInstance().sendByteCommand(tuning[0]);
      GameState.showMessage(stopMessage);
      // pendingTarget is a static hand-off slot: it becomes the current task once and is cleared,
      // so a later stop falls through to finishTask.
      if (pendingTarget != null)
      {
        GameState.currentTask = pendingTarget;
        GameState.taskCounter += tuning[1];
        pendingTarget = null;
      }
      else
      {
        GameState.finishTask();
      }
      return;
    }
    // Farming phase: entered while loadLevel is at or below tuning[2] and no retreat is under way.
    if ((Actor.getInstance().loadLevel <= tuning[2]) && (!retreating))
    {
      if (shouldInterrupt(Actor.getInstance()))
      {
        handleInterrupt(tuning[1] != 0);
        return;
      }
      if ((ActionType.currentMap == SettingsForm6.speedLevel) && (ActionType.currentZone == SettingsForm6.stageCount))
      {
        if ((Actor.getInstance().posX == SettingsForm6.volumeLevel) && (Actor.getInstance().posY == SettingsForm6.difficulty))
        {
          // Limits selections to one per 300 ms using the static lastActionTime, which advances
          // only when something was actually sent.
          if (System.currentTimeMillis() - lastActionTime >= 300L)
          {
            ObjectList localObjectList = new ObjectList();
            // Keeps actors with positive cellWidth inside a square of half-width tuning[3] around
            // the player; e.g. with half-width 2 at (10,10), (12,8) is accepted but (13,10) is
            // not. Because the cap test uses <=, the list can reach Limits.maxTargets + 1 entries.
            for (int j = tuning[0]; j < GameState2.nearbyActors.size(); j++)
            {
              Actor localActor;
              if ((localActor = (Actor)GameState2.nearbyActors.elementAt(j)).cellWidth > 0) {
                if ((Math.abs(Actor.getInstance().posX - localActor.posX) <= tuning[3]) && (Math.abs(Actor.getInstance().posY - localActor.posY) <= tuning[3]) && (localObjectList.size() <= Limits.maxTargets))
                {
                  localObjectList.addElement(localActor);
                }
              }
            }
            if (localObjectList.size() > 0)
            {
              // The first list passed is always empty; only the collected actors go out.
              MessageSender.getInstance().sendMixedSelection(new ObjectList(), localObjectList, tuning[4]);
              lastActionTime = System.currentTimeMillis();
            }
          }
          // Sleeps 100 ms on every turn spent on the spot, whether or not a selection was sent.
          SaveManager.pause(100L);
          return;
        }
        MessageSender.getInstance().sendByteCommand(tuning[5]);
        // A spot coordinate equal to tuning[6] means no spot is stored yet, so the current
        // position is adopted as the spot instead of walking.
        if ((SettingsForm6.volumeLevel == tuning[6]) || (SettingsForm6.difficulty == tuning[6]))
        {
          SettingsForm6.volumeLevel = Actor.getInstance().posX;
          SettingsForm6.difficulty = Actor.getInstance().posY;
        }
        else
        {
          Actor.moveToward(SettingsForm6.volumeLevel, SettingsForm6.difficulty);
        }
        SaveManager.pause(500L);
        return;
      }
      // tuning[6] is passed as both coordinates, the same value treated above as no stored spot.
      moveTo(SettingsForm6.speedLevel, SettingsForm6.stageCount, tuning[6], tuning[6]);
      return;
    }
    // Retreat phase: the flag takes the low bit of tuning[1] while loadLevel exceeds tuning[7],
    // otherwise the low bit of tuning[0]. Being an instance field, it keeps later turns in this
    // branch even after loadLevel falls back to tuning[2] or below.
    retreating = Actor.getInstance().loadLevel > tuning[7] ? (tuning[1] & 0x1) != 0 : (tuning[0] & 0x1) != 0;
    if (shouldInterrupt(Actor.getInstance()))
    {
      handleInterrupt(tuning[1] != 0);
      return;
    }
    // Home is the farm's map with zone lifeCount, and it reuses the same stored spot coordinates.
    if ((ActionType.currentMap == SettingsForm6.speedLevel) && (ActionType.currentZone == SettingsForm6.lifeCount))
    {
      if ((Actor.getInstance().posX == SettingsForm6.volumeLevel) && (Actor.getInstance().posY == SettingsForm6.difficulty))
      {
        GameState.onReturnedHome();
        return;
      }
      MessageSender.getInstance().sendByteCommand(tuning[5]);
      if ((SettingsForm6.volumeLevel == tuning[6]) || (SettingsForm6.difficulty == tuning[6]))
      {
        SettingsForm6.volumeLevel = Actor.getInstance().posX;
        SettingsForm6.difficulty = Actor.getInstance().posY;
      }
      else
      {
        Actor.moveToward(SettingsForm6.volumeLevel, SettingsForm6.difficulty);
      }
      SaveManager.pause(500L);
      return;
    }
    moveTo(SettingsForm6.speedLevel, SettingsForm6.lifeCount, tuning[6], tuning[6]);
  }
  
  @Override
  public String toString()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    return displayName;
  }
  
  public static Task pendingTarget = null;
  /**
   * Instance initializers run after the static block, so tuning is already filled when it is read
   * here.
   */
  private boolean retreating = tuning[0] != 0;
  /**
   * Static, so the 300 ms selection limit is shared by every AutoFarm instance.
   */
  private static long lastActionTime = 0L;
  private static String stopMessage;
  private static String displayName;
  private static String tuningSource;
  private static int[] tuning;
  private static int guardValue;
  
  static
  {
    // initStrings must run first because initTuning parses tuningSource.
    initStrings();
    initTuning();
    lastActionTime = 0L;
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
    // Each payload byte k is XORed with k*13 and one key byte, then another key byte is
    // subtracted, all mod 256.
    int j = paramArrayOfByte.length - 2;
    byte[] arrayOfByte1 = new byte[j];
    byte[] arrayOfByte2 = {};
    for (int k = 0; k < j; k++) {
      arrayOfByte1[k] = ((byte)(((paramArrayOfByte[k] & 0xFF ^ k * 13 & 0xFF ^ arrayOfByte2[(k * 7 + 3 & 0xF)] & 0xFF) - (arrayOfByte2[(k & 0xF)] & 0xFF) & 0xFF)));
    }
    int k = 0;
    for (int m = 0; m < j; m++) {
      // Rolling hash h = h*31 + byte, kept to 16 bits; decoded bytes 1, 2 give 1 and then 33, so
      // the trailer must be 0x00 0x21.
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
    // Integer division drops any trailing one to three characters; e.g. a 9-character source gives
    // two ints.
    int j = str.length() / 4;
    tuning = new int[j];
    for (int k = 0; k < j; k++) {
      // Each character fills one byte position from high to low, so chars 0, 0, 1, 2 pack to 258.
      tuning[k] = (str.charAt(k * 4) << 24 | str.charAt(k * 4 + 1) << 16 | str.charAt(k * 4 + 2) << 8 | str.charAt(k * 4 + 3));
    }
  }
}
