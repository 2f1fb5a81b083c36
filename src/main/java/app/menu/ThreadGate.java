/*
 * Provides timed waits that other threads can end early. Each armX method sets its flag from
 * flagValues[0] and waits on its own lock: B and C for 2 s, D for 3 s. The matching releaseX
 * notifies that lock only while its flag is true, then sets the flag from flagValues[1]. pause()
 * pairs with releaseA in the same way with a 400 ms wait, while pause(long) and releaseE share a
 * lock with no flag.
 */
package app.menu;

public final class ThreadGate
{
  private static boolean gearActive;
  private static boolean longWaitActive;
  private static boolean syncRecordCancelled;
  private static final Object syncLock;
  private static int guardValue;
  private static final Object pauseLock;
  private static final Object longWaitLock;
  private static final Object gearLock;
  private static int[] flagValues;
  private static String flagSource;
  public static boolean signaledA;
  private static final Object shortWaitLock;
  
  static
  {
    initStrings();
    initFlags();
    shortWaitLock = new Object();
    gearLock = new Object();
    syncLock = new Object();
    longWaitLock = new Object();
    pauseLock = new Object();
    // Every flag starts from flagValues[1], the same value each release writes back, so all flags
    // start as they are after a release.
    signaledA = flagValues[1] != 0;
    gearActive = flagValues[1] != 0;
    syncRecordCancelled = flagValues[1] != 0;
    longWaitActive = flagValues[1] != 0;
  }
  
  public static void releaseC()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    if (syncRecordCancelled)
    {
      notifyLock(syncLock);
      syncRecordCancelled = flagValues[1] != 0;
    }
  }
  
  private static void notifyLock(Object paramObject)
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    // notifyAll needs the monitor, hence the synchronized block; it wakes every thread waiting on
    // that lock at that moment.
    synchronized (paramObject)
    {
      paramObject.notifyAll();
    }
  }
  
  // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
  private static String decodeString(byte[] paramArrayOfByte)
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    // Same byte mixing and 16-bit hash check as in the other task classes.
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
  
  public static void releaseA()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    if (signaledA)
    {
      notifyLock(shortWaitLock);
      signaledA = flagValues[1] != 0;
    }
  }
  
  public static void armB()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    gearActive = flagValues[0] != 0;
    waitOn(gearLock, 2000L);
  }
  
  public static void releaseD()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    if (longWaitActive)
    {
      notifyLock(longWaitLock);
      longWaitActive = flagValues[1] != 0;
    }
  }
  
  // Waits up to 400 ms; the result tells whether the wait was cut short by a notify.
  public static boolean pause()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    signaledA = flagValues[0] != 0;
    long l = System.currentTimeMillis();
    waitOn(shortWaitLock, 400L);
    // A notify, an interrupt or a spurious wakeup all end the wait early; e.g. a releaseA after
    // 150 ms gives an elapsed 150 < 400 and the flagValues[0] result.
    if (System.currentTimeMillis() - l < 400L) {
      return flagValues[0] != 0;
    }
    return flagValues[1] != 0;
  }
  
  public static void releaseB()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    if (gearActive)
    {
      notifyLock(gearLock);
      gearActive = flagValues[1] != 0;
    }
  }
  
  public static void armC()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    syncRecordCancelled = flagValues[0] != 0;
    waitOn(syncLock, 2000L);
  }
  
  public static void armD()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    longWaitActive = flagValues[0] != 0;
    waitOn(longWaitLock, 3000L);
  }
  
  private static void waitOn(Object paramObject, long paramLong)
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    // wait requires holding the monitor; an InterruptedException is swallowed, so an interrupt
    // just ends the wait early and leaves the thread's interrupt status cleared.
    synchronized (paramObject)
    {
      try
      {
        paramObject.wait(paramLong);
      }
      catch (InterruptedException localInterruptedException) {}
    }
  }
  
  /**
   * Apart from interrupts and spurious wakeups, only releaseE ends this wait before paramLong ms.
   */
  public static void pause(long paramLong)
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    waitOn(pauseLock, paramLong);
  }
  
  // Packs every four characters of the decoded table into one int.
  private static void initFlags()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    String str = flagSource;
    // Characters after the last full group of four are dropped.
    int j = str.length() / 4;
    flagValues = new int[j];
    for (int k = 0; k < j; k++) {
      flagValues[k] = (str.charAt(k * 4) << 24 | str.charAt(k * 4 + 1) << 16 | str.charAt(k * 4 + 2) << 8 | str.charAt(k * 4 + 3));
    }
  }
  
  private static void initStrings()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    flagSource = decodeString(new byte[0]);
  }
  
  public static void releaseE()
  {
    if (guardValue != guardValue) { int i = guardValue;
    }
    // With no flag check, every thread waiting in pause(long) at that moment is woken.
    notifyLock(pauseLock);
  }
}
