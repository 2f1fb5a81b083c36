/*
 * Writes timestamped lines to one log file per channel in a log directory, with each channel
 * switched on or off by a system property read once at class initialisation. Each public log
 * method checks its flags and passes a channel index to writeLine. writeLine asks streamFor for
 * that channel's stream, which is opened lazily and begins with a file header, and which gets a
 * session header whenever the current session name changes. A separate trace window, opened by
 * startTrace, records the calling thread and a deadline that isTracing and isTracingCurrentThread
 * test. The rest of the class builds diagnostic text from game state.
 */
package app.strings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public final class Log {
  /**
   * Master switch checked by log and by the verbose, debug and status writers; logNotice ignores
   * it.
   */
  public static boolean enabled;
  public static boolean traceFileEnabled;
  public static boolean warnEnabled;
  public static boolean infoEnabled;
  public static boolean traceEnabled;
  public static boolean verboseEnabled;
  public static boolean debugEnabled;
  private static boolean statusEnabled;
  public static boolean noticeEnabled;

  private static int opaqueFlag;

  /**
   * Int constants unpacked by initNumbers and used everywhere as channel indexes, array sizes,
   * padding widths and character bounds, so it must be filled before any other static setup.
   */
  private static int[] numbers;
  /**
   * Packed source of numbers; it is set in initStrings and read by initNumbers, which fixes their
   * call order.
   */
  private static String encodedNumbers;

  /**
   * Compared case-insensitively by readFlagProperty, alongside the fixed texts "1" and "0".
   */
  private static String trueLiteral;
  private static String falseLiteral;

  /**
   * System property naming the log directory; defaultDirectory is used when it is missing or
   * blank.
   */
  private static String directoryPropertyKey;
  private static String defaultDirectory;

  private static String traceStartPrefix;
  private static String fallbackVersion;

  private static String nullSessionText;
  private static String noSessionsText;
  private static String sessionSeparatorPrefix;
  private static String sessionNameSeparator;
  private static String sessionTimeSeparator;
  private static String describeFailedText;

  private static String locationPrefix;
  private static String lineEnd;
  private static String directoryPrefix;
  private static String messageSeparator;

  private static String fileNameInfix;
  private static String fileExtension;
  private static String charsetName;
  private static String fileHeaderPrefix;
  private static String fileHeaderMiddle;
  private static String sessionHeaderPrefix;
  private static String sessionHeaderSuffix;

  private static String enabledPropertyKey;
  private static String traceFileFlagKey;
  private static String warnPropertyKey;
  private static String infoPropertyKey;
  private static String tracePropertyKey;
  private static String verbosePropertyKey;
  private static String debugPropertyKey;
  private static String statusPropertyKey;
  private static String noticePropertyKey;

  private static String infoFileName;
  private static String errorFileName;
  private static String warnFileName;
  private static String traceFileName;
  private static String verboseFileName;
  private static String debugFileName;
  private static String statusFileName;
  private static String noticeFileName;

  /**
   * Channel index to file base name; the same indexes are the ones passed by logError, logWarn and
   * the other writers.
   */
  private static final String[] fileNames;

  // Channels whose log file is split per session name
  private static final boolean[] enabledFlags;

  /**
   * Resolved once at class initialisation, with trailing slashes and backslashes removed, so paths
   * built in streamFor add exactly one separator.
   */
  private static String logDirectory;

  /**
   * One lazily opened stream per channel; null means not yet opened, closed, or the last open
   * failed, and streamFor retries on the next write.
   */
  private static final PrintStream[] streams;

  /**
   * Session name for which a session header was last written on each channel; null forces a header
   * on the next write.
   */
  private static final String[] lastSessions;

  /**
   * Time of the last line written on each channel; zero means none yet, which makes writeLine
   * print an elapsed time of zero.
   */
  private static final long[] lastTimes;

  /**
   * Volatile because startTrace writes it and lastTag() may read it from any thread.
   */
  private static volatile String lastTag;

  /**
   * Thread that last called startTrace; only that thread can clear traceActive or pass
   * isTracingCurrentThread.
   */
  private static volatile Thread traceThread;

  private static volatile boolean traceActive;

  /**
   * Epoch milliseconds until which tracing counts as on; it stays zero until startTrace runs, so
   * the time checks fail before then.
   */
  private static volatile long traceDeadline;

  static {
    // Strings must be decoded first because initNumbers reads encodedNumbers, and every later step
    // here indexes numbers.
    initStrings();
    initNumbers();
    // Each flag keeps the common default numbers[1] != 0 unless its property gives a recognised
    // true or false text.
    enabled = readFlagProperty(enabledPropertyKey, numbers[1] != 0);
    traceFileEnabled = readFlagProperty(traceFileFlagKey, numbers[1] != 0);
    warnEnabled = readFlagProperty(warnPropertyKey, numbers[1] != 0);
    infoEnabled = readFlagProperty(infoPropertyKey, numbers[1] != 0);
    traceEnabled = readFlagProperty(tracePropertyKey, numbers[1] != 0);
    verboseEnabled = readFlagProperty(verbosePropertyKey, numbers[1] != 0);
    debugEnabled = readFlagProperty(debugPropertyKey, numbers[1] != 0);
    statusEnabled = readFlagProperty(statusPropertyKey, numbers[1] != 0);
    noticeEnabled = readFlagProperty(noticePropertyKey, numbers[1] != 0);
    // The channel table has numbers[14] slots, filled at the positions numbers[0] to numbers[7];
    // for example, logError passes numbers[0] and so writes to the errorFileName file.
    String[] names = new String[numbers[14]];
    names[numbers[1]] = infoFileName;
    names[numbers[0]] = errorFileName;
    names[numbers[2]] = warnFileName;
    names[numbers[3]] = traceFileName;
    names[numbers[4]] = verboseFileName;
    names[numbers[5]] = debugFileName;
    names[numbers[6]] = statusFileName;
    names[numbers[7]] = noticeFileName;
    fileNames = names;
    // Every channel's split flag gets the same value, numbers[0] != 0; streamFor reads it to
    // decide whether the session name goes into the file name.
    boolean[] flags = new boolean[numbers[14]];
    flags[numbers[1]] = numbers[0] != 0;
    flags[numbers[0]] = numbers[0] != 0;
    flags[numbers[2]] = numbers[0] != 0;
    flags[numbers[3]] = numbers[0] != 0;
    flags[numbers[4]] = numbers[0] != 0;
    flags[numbers[5]] = numbers[0] != 0;
    flags[numbers[6]] = numbers[0] != 0;
    flags[numbers[7]] = numbers[0] != 0;
    enabledFlags = flags;

    // Runs after the strings and numbers exist, since it reads directoryPropertyKey,
    // defaultDirectory and numbers.
    logDirectory = resolveDefaultDirectory();

    // These three arrays run parallel to fileNames and are indexed by the same channel number.
    streams = new PrintStream[fileNames.length];
    lastSessions = new String[fileNames.length];
    lastTimes = new long[fileNames.length];
    lastTag = "";
  }

  /**
   * Fills each string constant through decodeString, which gives an empty string when the trailing
   * checksum does not match.
   */
  private static void initStrings() {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    trueLiteral = decodeString(new byte[] {});
    falseLiteral = decodeString(new byte[] {});
    directoryPropertyKey = decodeString(new byte[] {});
    defaultDirectory = decodeString(new byte[] {});
    traceStartPrefix = decodeString(new byte[] {});
    fallbackVersion = decodeString(new byte[] {});
    nullSessionText = decodeString(new byte[] {});
    noSessionsText = decodeString(new byte[] {});
    sessionSeparatorPrefix = decodeString(new byte[] {});
    sessionNameSeparator = decodeString(new byte[] {});
    sessionTimeSeparator = decodeString(new byte[] {});
    describeFailedText = decodeString(new byte[] {});
    locationPrefix = decodeString(new byte[] {});
    lineEnd = decodeString(new byte[] {});
    directoryPrefix = decodeString(new byte[] {});
    messageSeparator = decodeString(new byte[] {});
    fileNameInfix = decodeString(new byte[] {});
    fileExtension = decodeString(new byte[] {});
    charsetName = decodeString(new byte[] {});
    fileHeaderPrefix = decodeString(new byte[] {});
    fileHeaderMiddle = decodeString(new byte[] {});
    sessionHeaderPrefix = decodeString(new byte[] {});
    sessionHeaderSuffix = decodeString(new byte[] {});
    enabledPropertyKey = decodeString(new byte[] {});
    traceFileFlagKey = decodeString(new byte[] {});
    warnPropertyKey = decodeString(new byte[] {});
    infoPropertyKey = decodeString(new byte[] {});
    tracePropertyKey = decodeString(new byte[] {});
    verbosePropertyKey = decodeString(new byte[] {});
    debugPropertyKey = decodeString(new byte[] {});
    statusPropertyKey = decodeString(new byte[] {});
    noticePropertyKey = decodeString(new byte[] {});
    infoFileName = decodeString(new byte[] {});
    byte[] errorNameBytes = {24, 119, 67, -89, 0};
    errorFileName = decodeString(errorNameBytes);
    warnFileName = decodeString(new byte[] {});
    traceFileName = decodeString(new byte[] {});
    verboseFileName = decodeString(new byte[] {});
    debugFileName = decodeString(new byte[] {});
    statusFileName = decodeString(new byte[] {});
    noticeFileName = decodeString(new byte[] {});
    encodedNumbers = decodeString(new byte[] {});
  }

  // Each group of four chars packs one int constant
  private static void initNumbers() {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    String packed = encodedNumbers;
    // Integer division drops any one to three trailing chars; for example, chars with codes 0, 0,
    // 1 and 2 unpack to (1 << 8) | 2 = 258.
    int count = packed.length() / 4;
    numbers = new int[count];
    int index = 0;
    for (; index < count; ++index) {
      numbers[index] = packed.charAt(index * 4) << 24
              | packed.charAt(index * 4 + 1) << 16
              | packed.charAt(index * 4 + 2) << 8
              | packed.charAt(index * 4 + 3);
    }
  }

  /**
   * Has an effect only when called on the thread recorded by startTrace; calls from other threads
   * are ignored, and isTracing is not affected because it does not read traceActive.
   */
  public static void resetTraceThread() {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    if (Thread.currentThread() == traceThread) {
      traceActive = numbers[1] != 0;
    }
  }

  /**
   * Does nothing unless both enabled and traceEnabled are set. Called at time 1000 ms, it sets the
   * deadline to 9000, so the trace checks pass up to and including 9000. A null tag is stored as
   * "?". The start line goes through logTrace and therefore through log's enabled check.
   */
  public static void startTrace(String tag) {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    if (enabled && traceEnabled) {
      traceThread = Thread.currentThread();
      traceActive = numbers[0] != 0;
      lastTag = tag == null ? "?" : tag;
      traceDeadline = System.currentTimeMillis() + 8000L;
      logTrace(traceStartPrefix + lastTag);
      return;
    }
  }

  /**
   * Every condition must hold: both switches set, traceActive still set, the caller is the
   * recorded thread, and the deadline is not yet past.
   */
  public static boolean isTracingCurrentThread() {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    if (enabled && traceEnabled && traceActive && Thread.currentThread() == traceThread
            && System.currentTimeMillis() <= traceDeadline) {
      return numbers[0] != 0;
    }
    return numbers[1] != 0;
  }

  /**
   * Checks only the switches and the deadline, so after startTrace any thread sees tracing as on
   * until the deadline, even after resetTraceThread.
   */
  public static boolean isTracing() {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    if (enabled && traceEnabled && System.currentTimeMillis() <= traceDeadline) {
      return numbers[0] != 0;
    }
    return numbers[1] != 0;
  }

  public static String lastTag() {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    return lastTag;
  }

  /**
   * Counts elements that are non-null with hp above zero and an id other than 0 and numbers[0],
   * starting from numbers[1]. The list size is read on each pass. Any exception, such as a
   * ClassCastException from an element that is not an Actor, ends the loop and returns the count
   * reached so far.
   */
  public static int countActive() {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    int count = numbers[1];
    try {
      for (int index = numbers[1]; index < World.units.size(); index++) {
        Actor actor;
        if ((actor = (Actor) World.units.elementAt(index)) != null && actor.hp > 0 && actor.id != 0
                && actor.id != numbers[0]) {
          count++;
        }
      }
    } catch (Throwable ignored) {
    }
    return count;
  }

  /**
   * Error, warn, info and trace lines go through log and are gated only by the master switch, not
   * by a per-channel flag.
   */
  public static void logError(String message) {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    log(numbers[0], message);
  }

  public static void logWarn(String message) {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    log(numbers[2], message);
  }

  /**
   * Goes through logInfo, so it is written whenever the master switch is on.
   */
  public static void logLocation() {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    logInfo(locationPrefix + logDirectory + lineEnd);
  }

  public static void logDirectoryStatus() {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    // logVerbose repeats this check and also requires enabled.
    if (verboseEnabled) {
      logVerbose(directoryPrefix + logDirectory + lineEnd);
    }
  }

  public static void logInfo(String message) {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    log(numbers[1], message);
  }

  /**
   * Verbose, debug and status lines skip log() and check the master switch together with their own
   * flag.
   */
  public static void logVerbose(String message) {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    if (enabled && verboseEnabled) {
      writeLine(numbers[4], message);
    }
  }

  public static void logDebug(String message) {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    if (enabled && debugEnabled) {
      writeLine(numbers[5], message);
    }
  }

  public static void logTrace(String message) {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    log(numbers[3], message);
  }

  public static void logStatus(String message) {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    if (enabled && statusEnabled) {
      writeLine(numbers[6], message);
    }
  }

  public static void logNotice(String message) {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    // Only noticeEnabled is checked, so notice lines are written even while the master switch is
    // off.
    if (noticeEnabled) {
      writeLine(numbers[7], message);
    }
  }

  /**
   * The value is trimmed first. A true literal (any case) or "1" gives numbers[0] != 0, and a
   * false literal or "0" gives numbers[1] != 0. Any other text, a missing property, or an
   * exception from getProperty, such as a SecurityException, returns defaultValue.
   */
  static boolean readFlagProperty(String key, boolean defaultValue) {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    try {
      String value = System.getProperty(key);
      if (value != null) {
        value = value.trim();
        if (value.equalsIgnoreCase(trueLiteral) || value.equals("1")) {
          return numbers[0] != 0;
        }
        if (value.equalsIgnoreCase(falseLiteral) || value.equals("0")) {
          return numbers[1] != 0;
        }
        return defaultValue;
      }
      return defaultValue;
    } catch (Throwable ignored) {
      return defaultValue;
    }
  }

  private static String resolveDefaultDirectory() {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    String directory = trimToNull(System.getProperty(directoryPropertyKey));
    if (directory == null) {
      directory = defaultDirectory;
    }
    // Strips trailing separators one at a time while the length stays above numbers[0], so that at
    // most one character is left rather than an empty path.
    while (directory.length() > numbers[0] && (directory.endsWith("/") || directory.endsWith("\\"))) {
      directory = directory.substring(numbers[1], directory.length() - numbers[0]);
    }
    try {
      // The result of mkdirs is ignored; the directory is returned whether it exists or not, and a
      // failed open later shows up as a null stream in streamFor.
      new File(directory).mkdirs();
      return directory;
    } catch (Throwable ignored) {
      return directory;
    }
  }

  private static void log(int channel, String message) {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    if (enabled) {
      writeLine(channel, message);
      return;
    } else {
      return;
    }
  }

  /**
   * Synchronised on the class, and streamFor and closeStream run only from here, so all
   * per-channel state changes under one lock. A line is the clock time, " +", the milliseconds
   * since that channel's previous line zero-padded to width numbers[5], the separator and the
   * message. Any failure drops the line without reporting it.
   */
  private static synchronized void writeLine(int channel, String message) {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    try {
      PrintStream stream;
      if ((stream = streamFor(channel)) == null) {
        return;
      } else {
        long now = System.currentTimeMillis();
        long elapsed = lastTimes[channel] == 0L ? 0L : now - lastTimes[channel];
        lastTimes[channel] = now;
        stream.println(formatClock(now) + " +" + padNumber(elapsed, numbers[5]) + messageSeparator + message);
        return;
      }
    } catch (Throwable ignored) {
      return;
    }
  }

  private static PrintStream streamFor(int channel) {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    // The session name is worked out on every write, so a change of unit label takes effect on the
    // next line.
    String session = currentSessionName();
    // For a channel that splits per session, a changed session closes the current file so that the
    // block below reopens one named after the new session.
    if (enabledFlags[channel] && streams[channel] != null) {
      if (!session.equals(lastSessions[channel])) {
        closeStream(channel);
      }
    }
    if (streams[channel] == null) {
      try {
        // The path is the directory, a separator, the base name, the infix, "_" plus the session
        // name if the channel splits, and the extension.
        String path = logDirectory + File.separator + fileNames[channel] + fileNameInfix + (enabledFlags[channel] ? "_" + session : "") + fileExtension;

        // The append and autoflush arguments come from numbers[1] and numbers[0]. The counters are
        // reset so that the first line shows zero elapsed and the session header is written below.
        streams[channel] = new PrintStream(new FileOutputStream(path, numbers[1] != 0), numbers[0] != 0, charsetName);
        lastTimes[channel] = 0L;
        lastSessions[channel] = null;
        streams[channel].println(fileHeaderPrefix + fileNames[channel] + fileHeaderMiddle + formatClock(System.currentTimeMillis()) + lineEnd);
      } catch (Throwable ignored) {
        // A failed open leaves the slot null, so writeLine drops this message and the next write
        // tries to open the file again.
        streams[channel] = null;
        return null;
      }
    }

    // Channels that do not split keep one file and only get a new session header in it when the
    // session changes.
    if (!session.equals(lastSessions[channel])) {
      lastSessions[channel] = session;
      streams[channel].println(sessionHeaderPrefix + session + sessionHeaderSuffix);
    }
    return streams[channel];
  }

  /**
   * Clears all three per-channel slots, so that streamFor treats the channel as never opened; a
   * failing close is ignored.
   */
  private static void closeStream(int channel) {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    try {
      if (streams[channel] != null) {
        streams[channel].close();
      }
    } catch (Throwable ignored) {
    }
    streams[channel] = null;
    lastSessions[channel] = null;
    lastTimes[channel] = 0L;
  }

  // Keeps only the characters of the unit label that fall in the allowed ranges
  private static String currentSessionName() {
    // Returns an empty string when there is no instance or label, when no character falls in the
    // ranges from numbers[8] to numbers[13], or on any exception; a split file name then ends in
    // "_" followed by the extension.
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    try {
      Unit unit = Unit.getInstance();
      String label = unit.label;
      if (label != null && label.length() > 0) {
        StringBuffer buffer = new StringBuffer();
        int index = numbers[1];
        for (; index < label.length(); ++index) {
          char ch;
          if ((ch = label.charAt(index)) >= numbers[8] && ch <= numbers[9] || ch >= numbers[10] && ch <= numbers[11] || ch >= numbers[12] && ch <= numbers[13]) {
            buffer.append(ch);
          }
        }

        if (buffer.length() > 0) {
          return String.valueOf(buffer);
        }

        return "";
      }
      return "";
    } catch (Throwable ignored) {
      return "";
    }
  }

  /**
   * Lists each selected entry that has a kindRef as prefix, name, separator, count, separator and
   * remaining time, joined with "; ". The remaining time is spawnX - (nowSeconds - spawnY): spawnX
   * 60, spawnY 1000 and now 1030 give 30. An empty list, or no entry that qualifies, gives
   * noSessionsText; any exception gives describeFailedText.
   */
  public static String describeSessions(Unit unit) {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    if (unit == null) return nullSessionText;
    try {
      if (unit.selectedList.size() == 0) return noSessionsText;
      StringBuffer buffer = new StringBuffer();
      long nowSeconds = System.currentTimeMillis() / 1000L;
      int index = numbers[1];

      Unit2 entry;
      for (; index < unit.selectedList.size(); ++index) {
        if ((entry = (Unit2) unit.selectedList.elementAt(index)) != null && entry.kindRef != null) {
          if (buffer.length() > 0) {
            buffer.append("; ");
          }
          buffer.append(sessionSeparatorPrefix).append(entry.kindRef.name)
                  .append(sessionNameSeparator)
                  .append(entry.kindRef.count)
                  .append(sessionTimeSeparator)
                  .append(entry.spawnX - (nowSeconds - entry.spawnY))
                  .append("");
        }
      }
      return buffer.length() == 0 ? noSessionsText : buffer.toString();
    } catch (Throwable ignored) {
      return describeFailedText;
    }
  }

  /**
   * Title, subtitle and the unit position in parentheses; any exception, including a null instance
   * dereferenced at unit.posX, gives fallbackVersion.
   */
  public static String describeVersion() {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    try {
      Unit unit = Unit.getInstance();
      return "" + Level.title + "" + Level.subtitle + " (" + unit.posX + "," + unit.posY + ")";
    } catch (Throwable ignored) {
      return fallbackVersion;
    }
  }

  // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded bytes
  private static String decodeString(byte[] encoded) {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    int length = encoded.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = {};
    int index = 0;

    for (; index < length; ++index) {
      decoded[index] = (byte) (((encoded[index] & 255) ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
    }

    int checksum = 0;
    index = 0;

    for (; index < length; ++index) {
      checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
    }

    if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
      return "";
    } else {
      try {
        return new String(decoded, 0, length, "UTF-8");
      } catch (Exception ignored) {
        return "";
      }
    }
  }

  // Formats the time of day as HH:mm:ss.SSS with a fixed seven-hour offset
  private static String formatClock(long millis) {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    // 25200000 ms is seven hours and 86400000 ms is one day, so only the time of day remains. A
    // remainder of 3723456 gives 1 hour, 62 % 60 = 2 minutes, 3723 % 60 = 3 seconds and 456 ms,
    // padded to widths numbers[2] and numbers[3].
    millis = (millis + 25200000L) % 86400000L;
    return padNumber(millis / 3600000L, numbers[2]) + ":" + padNumber(millis / 60000L % 60L, numbers[2]) + ":" + padNumber(millis / 1000L % 60L, numbers[2]) + "." + padNumber(millis % 1000L, numbers[3]);
  }

  /**
   * Adds leading zeros until the text reaches the width; text already at or over the width is
   * returned unchanged.
   */
  private static String padNumber(long value, int width) {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    String text;
    for (text = Long.toString(value); text.length() < width; text = "0" + text) {
    }

    return text;
  }

  /**
   * Returns null for null or whitespace-only input, otherwise the trimmed text, so
   * resolveDefaultDirectory treats a blank property as unset.
   */
  private static String trimToNull(String value) {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    return value != null && value.trim().length() > 0 ? value.trim() : null;
  }
}
