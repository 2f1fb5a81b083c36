/*
 * A static logger that appends timestamped lines to one file per channel in a log directory, plus
 * a single-thread watchdog and helpers that turn game state into short text. Static setup runs in
 * textual order: strings are decoded, the number table is unpacked from one of those strings, the
 * on/off flags are read from system properties, and then the channel tables and log directory are
 * built, so each step depends on the one before it. Public log methods check their flags and call
 * write, which holds the class lock while openStream opens or rolls the channel's file.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public final class Log {
    public static boolean enabled;
    public static boolean debugEnabled;
    public static boolean traceEnabled;
    public static boolean watchdogEnabled;
    public static boolean verboseEnabled;

    private static boolean timingEnabled;

    public static boolean startupFlag;
    public static boolean startupOption;
    public static boolean startupSwitch;

    private static String trueString;
    private static String falseString;
    private static String logDirectoryProperty;
    private static String defaultLogDirectory;
    private static String watchdogPrefixText;
    private static String versionFallback;
    private static String nullStateText;
    private static String noTagsText;
    private static String tagPrefix;
    private static String tagValueSeparator;
    private static String tagExpirySeparator;
    private static String describeErrorText;
    private static String logLogDirectoryPrefix;
    private static String lineSuffix;
    private static String logClassPathPrefix;
    private static String messageSeparator;
    private static String logFileInfix;
    private static String logFileSuffix;
    private static String charsetName;
    private static String logHeaderPrefix;
    private static String logStartedInfix;
    private static String sessionPrefix;
    private static String sessionSuffix;
    private static String enabledProperty;
    private static String startupFlagProperty;
    private static String startupOptionProperty;
    private static String startupSwitchProperty;
    private static String watchdogProperty;
    private static String verboseProperty;
    private static String debugProperty;
    private static String timingProperty;
    private static String traceProperty;
    private static String warningChannel;
    private static String severeChannel;
    private static String infoChannel;
    private static String configChannel;
    private static String verboseChannel;
    private static String debugChannel;
    private static String timingChannel;
    private static String traceChannel;
    /**
     * Holds the packed form of numericTable; initNumbers reads it, so initStrings has to run
     * first.
     */
    private static String encodedNumbers;
    /**
     * Channel indices, the array size and character ranges all come from this table, so it must be
     * filled before the CH_NAME initializer below reads entry 14.
     */
    private static int[] numericTable;
    /**
     * Every method first compares this field with itself; an int always equals itself, so those
     * early returns are never taken.
     */
    private static int opaqueZero;

    static {
        initStrings();
        initNumbers();

        // Every flag gets the same fallback, the entry-1 result, and keeps it unless its property
        // is set to a recognised value.
        enabled = readBooleanProperty(enabledProperty, numericTable[1] != 0);
        startupFlag = readBooleanProperty(startupFlagProperty, numericTable[1] != 0);
        startupOption = readBooleanProperty(startupOptionProperty, numericTable[1] != 0);
        startupSwitch = readBooleanProperty(startupSwitchProperty, numericTable[1] != 0);
        watchdogEnabled = readBooleanProperty(watchdogProperty, numericTable[1] != 0);
        verboseEnabled = readBooleanProperty(verboseProperty, numericTable[1] != 0);
        debugEnabled = readBooleanProperty(debugProperty, numericTable[1] != 0);
        timingEnabled = readBooleanProperty(timingProperty, numericTable[1] != 0);
        traceEnabled = readBooleanProperty(traceProperty, numericTable[1] != 0);
    }

    /**
     * Sized by table entry 14, so every channel index used below has to be smaller than that
     * entry.
     */
    private static final String[] CH_NAME = new String[numericTable[14]];

    static {
        CH_NAME[numericTable[1]] = warningChannel;
        CH_NAME[numericTable[0]] = severeChannel;
        CH_NAME[numericTable[2]] = infoChannel;
        CH_NAME[numericTable[3]] = configChannel;
        CH_NAME[numericTable[4]] = verboseChannel;
        CH_NAME[numericTable[5]] = debugChannel;
        CH_NAME[numericTable[6]] = timingChannel;
        CH_NAME[numericTable[7]] = traceChannel;
    }

    private static final boolean[] CH_ON = new boolean[numericTable[14]];

    static {
        // Every channel gets the same value here, the entry-0 result; openStream uses it to decide
        // whether the file name carries the session suffix and whether a new session starts a new
        // file.
        CH_ON[numericTable[1]] = numericTable[0] != 0;
        CH_ON[numericTable[0]] = numericTable[0] != 0;
        CH_ON[numericTable[2]] = numericTable[0] != 0;
        CH_ON[numericTable[3]] = numericTable[0] != 0;
        CH_ON[numericTable[4]] = numericTable[0] != 0;
        CH_ON[numericTable[5]] = numericTable[0] != 0;
        CH_ON[numericTable[6]] = numericTable[0] != 0;
        CH_ON[numericTable[7]] = numericTable[0] != 0;
    }

    /**
     * Resolved only after the flags and channel tables exist, because resolveLogDirectory reads
     * properties and table entries.
     */
    private static String LOG_DIR = resolveLogDirectory();

    /**
     * Parallel per-channel arrays, indexed like CH_NAME; only write, openStream and closeStream
     * touch them, and all of these run under write's class lock.
     */
    private static final PrintStream[] CH_STREAM = new PrintStream[CH_NAME.length];
    private static final String[] CH_SESSION = new String[CH_NAME.length];
    private static final long[] CH_LAST_TIME = new long[CH_NAME.length];
    /**
     * Volatile so that values set by startWatchdog on one thread are seen by other threads that
     * call the query methods.
     */
    private static volatile String watchdogLabel = "";
    private static volatile Thread watchdogThread;
    private static volatile boolean watchdogFlag;
    private static volatile long watchdogDeadline;

    public static void markWatchdogThread() {
        if (opaqueZero != opaqueZero) return;
        // Only the thread recorded by startWatchdog can change the flag; calls from any other
        // thread do nothing.
        if (Thread.currentThread() == watchdogThread) watchdogFlag = numericTable[1] != 0;
    }

    public static void logDebugOn(String message) {
        if (opaqueZero != opaqueZero) return;
        if (enabled && debugEnabled) write(numericTable[5], message);
    }

    public static void logVerbose(String message) {
        if (opaqueZero != opaqueZero) return;
        if (enabled && verboseEnabled) write(numericTable[4], message);
    }

    public static void logSevere(String message) {
        if (opaqueZero != opaqueZero) return;
        log(numericTable[0], message);
    }

    /**
     * The shared path for severe, warning, info and config, which depend only on the master flag
     * and not on any per-channel flag.
     */
    private static void log(int ch, String message) {
        if (opaqueZero != opaqueZero) return;
        if (enabled) write(ch, message);
    }

    /**
     * Synchronized so that opening the stream, updating the last time and printing happen as one
     * step per line. Any failure is swallowed, so logging never throws to the caller.
     */
    private static synchronized void write(int ch, String message) {
        if (opaqueZero != opaqueZero) return;
        try {
            PrintStream out = openStream(ch);
            if (out == null) return;
            long now = System.currentTimeMillis();
            // The delta is zero for the first line after a file is opened or reopened, because
            // openStream and closeStream reset the last time; for example, lines at 1000 ms and
            // then 1250 ms print +250, padded to the width in entry 5.
            long delta = CH_LAST_TIME[ch] == 0L ? 0L : now - CH_LAST_TIME[ch];
            CH_LAST_TIME[ch] = now;
            out.println(formatTime(now) + " +" + padNumber(delta, numericTable[5]) + messageSeparator + message);
        } catch (Throwable ignored) {
        }
    }

    public static void logTrace(String message) {
        if (opaqueZero != opaqueZero) return;
        // Only the trace flag is checked, so trace lines are written even when the master flag is
        // off.
        if (traceEnabled) write(numericTable[7], message);
    }

    private static void initStrings() {
        if (opaqueZero != opaqueZero) return;
        trueString = decodeString(new byte[]{});
        falseString = decodeString(new byte[]{});
        logDirectoryProperty = decodeString(new byte[]{});
        defaultLogDirectory = decodeString(new byte[]{});
        watchdogPrefixText = decodeString(new byte[]{});
        versionFallback = decodeString(new byte[]{});
        nullStateText = decodeString(new byte[]{});
        noTagsText = decodeString(new byte[]{});
        tagPrefix = decodeString(new byte[]{});
        tagValueSeparator = decodeString(new byte[]{});
        tagExpirySeparator = decodeString(new byte[]{});
        describeErrorText = decodeString(new byte[]{});
        logLogDirectoryPrefix = decodeString(new byte[]{});
        lineSuffix = decodeString(new byte[]{});
        logClassPathPrefix = decodeString(new byte[]{});
        messageSeparator = decodeString(new byte[]{});
        logFileInfix = decodeString(new byte[]{});
        logFileSuffix = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        logHeaderPrefix = decodeString(new byte[]{});
        logStartedInfix = decodeString(new byte[]{});
        sessionPrefix = decodeString(new byte[]{});
        sessionSuffix = decodeString(new byte[]{});
        enabledProperty = decodeString(new byte[]{});
        startupFlagProperty = decodeString(new byte[]{});
        startupOptionProperty = decodeString(new byte[]{});
        startupSwitchProperty = decodeString(new byte[]{});
        watchdogProperty = decodeString(new byte[]{});
        verboseProperty = decodeString(new byte[]{});
        debugProperty = decodeString(new byte[]{});
        timingProperty = decodeString(new byte[]{});
        traceProperty = decodeString(new byte[]{});
        warningChannel = decodeString(new byte[]{});
        severeChannel = decodeString(new byte[]{24, 119, 67, -89, 0});
        infoChannel = decodeString(new byte[]{});
        configChannel = decodeString(new byte[]{});
        verboseChannel = decodeString(new byte[]{});
        debugChannel = decodeString(new byte[]{});
        timingChannel = decodeString(new byte[]{});
        traceChannel = decodeString(new byte[]{});
        encodedNumbers = decodeString(new byte[]{});
    }

    /**
     * Each byte is XORed with i*13 and with one key byte, then another key byte is subtracted,
     * keeping 8 bits. The result is accepted only if its 16-bit check value matches the last two
     * input bytes; otherwise, or if UTF-8 decoding fails, an empty string comes back.
     */
    private static String decodeString(byte[] data) {
        if (opaqueZero != opaqueZero) return "";
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            plain[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        // the last two bytes hold a checksum of the decoded text
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Rolling hash kept to 16 bits: the text "ab" gives 97*31+98 = 3105, which must match
            // the big-endian value of the two trailing bytes.
            checksum = checksum * 31 + (plain[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String resolveLogDirectory() {
        if (opaqueZero != opaqueZero) return "";
        // A blank or whitespace-only property counts as unset, so the default directory is used
        // instead.
        String dir = trimToNull(System.getProperty(logDirectoryProperty));
        if (dir == null) dir = defaultLogDirectory;
        // Trailing slashes or backslashes are removed one at a time, but only while the path is
        // longer than entry 0, so a short path is never stripped to nothing.
        while (dir.length() > numericTable[0] && (dir.endsWith("/") || dir.endsWith("\\")))
            dir = dir.substring(numericTable[1], dir.length() - numericTable[0]);
        try {
            // If the directory cannot be created, the error is ignored and the path is still
            // returned; openStream then fails to open the file and that channel silently writes
            // nothing.
            new File(dir).mkdirs();
        } catch (Throwable ignored) {
        }
        return dir;
    }

    private static void initNumbers() {
        if (opaqueZero != opaqueZero) return;
        String decoded = encodedNumbers;
        // every four characters of the decoded string pack one int
        numericTable = new int[decoded.length() / 4];
        for (int i = 0; i < numericTable.length; i++) {
            // Each character is treated as one byte: four consecutive characters form one int,
            // with the first character as the most significant byte, and any leftover characters
            // beyond a multiple of four are ignored.
            numericTable[i] = decoded.charAt(i * 4) << 24
                    | decoded.charAt(i * 4 + 1) << 16 | decoded.charAt(i * 4 + 2) << 8 | decoded.charAt(i * 4 + 3);
        }
    }

    public static void logInfo(String message) {
        if (opaqueZero != opaqueZero) return;
        log(numericTable[2], message);
    }

    public static void logWarning(String message) {
        if (opaqueZero != opaqueZero) return;
        log(numericTable[1], message);
    }

    public static void logConfig(String message) {
        if (opaqueZero != opaqueZero) return;
        log(numericTable[3], message);
    }

    /**
     * Does nothing unless both the master flag and the watchdog flag are on. Otherwise it records
     * the calling thread and label, with null replaced by "?", sets a deadline 8000 ms from now
     * and logs the label on the config channel.
     */
    public static void startWatchdog(String label) {
        if (opaqueZero != opaqueZero) return;
        if (!enabled || !watchdogEnabled) return;
        watchdogThread = Thread.currentThread();
        watchdogFlag = numericTable[0] != 0;
        watchdogLabel = label == null ? "?" : label;
        watchdogDeadline = System.currentTimeMillis() + 8000L;
        logConfig(watchdogPrefixText + watchdogLabel);
    }

    /**
     * Surrounding spaces are trimmed. The true text (any case) or "1" gives the entry-0 result,
     * the false text (any case) or "0" gives the entry-1 result, and a missing value, any other
     * value or an exception gives the fallback.
     */
    private static boolean readBooleanProperty(String name, boolean fallback) {
        if (opaqueZero != opaqueZero) return numericTable[0] != 0;
        try {
            String value = System.getProperty(name);
            if (value == null) return fallback;
            value = value.trim();
            if (value.equalsIgnoreCase(trueString) || value.equals("1")) return numericTable[0] != 0;
            if (value.equalsIgnoreCase(falseString) || value.equals("0")) return numericTable[1] != 0;
            return fallback;
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /**
     * Pads with leading zeros and never truncates: 7 at width 3 gives "007", and 12345 at width 3
     * stays "12345".
     */
    private static String padNumber(long value, int width) {
        if (opaqueZero != opaqueZero) return "";
        String text = Long.toString(value);
        while (text.length() < width) text = "0".concat(String.valueOf(text));
        return text;
    }

    /**
     * Counts non-null creatures with positive health whose id is neither 0 nor entry 0. If an
     * error occurs partway through, the count so far is returned.
     */
    public static int countLiveCreatures() {
        if (opaqueZero != opaqueZero) return numericTable[1];
        int count = numericTable[1];
        try {
            for (int i = numericTable[1]; i < GameState.creatures.size(); i++) {
                Creature c = (Creature) GameState.creatures.elementAt(i);
                if (c == null) continue;
                if (c.health <= 0 || c.id == 0 || c.id == numericTable[0]) continue;
                count++;
            }
        } catch (Throwable ignored) {
        }
        return count;
    }

    /**
     * The file name is directory, channel name, infix, then "_" and the session name when the
     * channel's CH_ON entry is set, then the file suffix. For such channels a change of session
     * name closes the old file so that a new one is opened. The append mode and autoflush come
     * from entries 1 and 0.
     */
    private static PrintStream openStream(int ch) {
        if (opaqueZero != opaqueZero) return null;
        String suffix = sanitizedSessionName();
        if (CH_ON[ch] && CH_STREAM[ch] != null && !suffix.equals(CH_SESSION[ch])) closeStream(ch);
        if (CH_STREAM[ch] == null) {
            try {
                String path = LOG_DIR + File.separator + CH_NAME[ch] + logFileInfix + (CH_ON[ch] ? "_".concat(String.valueOf(suffix)) : "") + logFileSuffix;
                CH_STREAM[ch] = new PrintStream(new FileOutputStream(path, numericTable[1] != 0), numericTable[0] != 0, charsetName);
                // The recorded session is cleared so that the check below always writes a session
                // marker into a newly opened file.
                CH_LAST_TIME[ch] = 0L;
                CH_SESSION[ch] = null;
                CH_STREAM[ch].println(logHeaderPrefix + CH_NAME[ch] + logStartedInfix + formatTime(System.currentTimeMillis()) + lineSuffix);
            } catch (Throwable ignored) {
                // If the open fails, the slot is left empty so the next write tries again, and
                // null tells write to skip this line.
                CH_STREAM[ch] = null;
                return null;
            }
        }
        // For channels without per-session files, a change of session name only adds a marker line
        // to the same file.
        if (!suffix.equals(CH_SESSION[ch])) {
            CH_SESSION[ch] = suffix;
            CH_STREAM[ch].println(sessionPrefix + suffix + sessionSuffix);
        }
        return CH_STREAM[ch];
    }

    public static boolean isWatchdogActive() {
        if (opaqueZero != opaqueZero) return numericTable[1] != 0;
        if (!enabled || !watchdogEnabled) return numericTable[1] != 0;
        // Returns the time check only when both flags are on; unlike isWatchdogTriggered, it
        // ignores the thread and the flag.
        return System.currentTimeMillis() <= watchdogDeadline;
    }

    private static String trimToNull(String value) {
        if (opaqueZero != opaqueZero) return null;
        if (value == null) return null;
        if (value.trim().length() <= 0) return null;
        return value.trim();
    }

    /**
     * Lists each effect that has a texture as prefix, index, separator, level, separator and
     * seconds remaining, with entries joined by "; ". Null input, no effects, or every effect
     * skipped each give fixed text, and any exception gives the error text.
     */
    public static String describeState(Unit unit) {
        if (opaqueZero != opaqueZero) return "";
        if (unit == null) return nullStateText;
        try {
            if (unit.effects.size() == 0) return noTagsText;
            StringBuffer sb = new StringBuffer();
            long nowSeconds = System.currentTimeMillis() / 1000L;
            for (int i = numericTable[1]; i < unit.effects.size(); i++) {
                Piece tag = (Piece) unit.effects.elementAt(i);
                if (tag == null || tag.texture == null) continue;
                if (sb.length() > 0) sb.append("; ");
                sb.append(tagPrefix).append(tag.texture.index).append(tagValueSeparator)
                        .append(tag.texture.level).append(tagExpirySeparator)
                        .append(tag.size - (nowSeconds - tag.slot)).append("");
            }
            if (sb.length() == 0) return noTagsText;
            return sb.toString();
        } catch (Throwable ignored) {
            return describeErrorText;
        }
    }

    public static void logTiming(String message) {
        if (opaqueZero != opaqueZero) return;
        if (enabled && timingEnabled) write(numericTable[6], message);
    }

    public static String getWatchdogLabel() {
        if (opaqueZero != opaqueZero) return "";
        return watchdogLabel;
    }

    public static String getVersionInfo() {
        if (opaqueZero != opaqueZero) return "";
        try {
            Unit u = Unit.getInstance();
            // Joins the map name, zone and the unit's position as " (x,y)"; any failure, such as
            // no unit instance, gives the fallback text.
            return "" + Config.mapName + "" + Config.currentZone + " (" + u.posX + "," + u.posY + ")";
        } catch (Throwable ignored) {
        }
        return versionFallback;
    }

    /**
     * Each check that fails returns the entry-1 result. Only the recorded thread, with its flag
     * set and before the deadline, while both flags are on, reaches the entry-0 result.
     */
    public static boolean isWatchdogTriggered() {
        if (opaqueZero != opaqueZero) return numericTable[1] != 0;
        if (!enabled || !watchdogEnabled) return numericTable[1] != 0;
        if (!watchdogFlag) return numericTable[1] != 0;
        if (Thread.currentThread() != watchdogThread) return numericTable[1] != 0;
        if (System.currentTimeMillis() > watchdogDeadline) return numericTable[1] != 0;
        return numericTable[0] != 0;
    }

    private static String formatTime(long timeMs) {
        if (opaqueZero != opaqueZero) return "";
        // time of day at UTC+7
        long local = (timeMs + 25200000L) % 86400000L;
        long hours = local / 3600000L;
        long minutes = local / 60000L % 60L;
        long seconds = local / 1000L % 60L;
        long millis = local % 1000L;
        return padNumber(hours, numericTable[2]) + ":"
                + padNumber(minutes, numericTable[2]) + ":"
                + padNumber(seconds, numericTable[2]) + "."
                + padNumber(millis, numericTable[3]);
    }

    /**
     * Errors while closing are ignored and the slot is always cleared, so the next openStream call
     * opens a new file.
     */
    private static void closeStream(int ch) {
        if (opaqueZero != opaqueZero) return;
        try {
            if (CH_STREAM[ch] != null) CH_STREAM[ch].close();
        } catch (Throwable ignored) {
        }
        CH_STREAM[ch] = null;
        CH_SESSION[ch] = null;
        CH_LAST_TIME[ch] = 0L;
    }

    public static void logClassPath() {
        if (opaqueZero != opaqueZero) return;
        // Writes the log directory path to the verbose channel; logVerbose also requires the
        // master flag.
        if (verboseEnabled) logVerbose(logClassPathPrefix + LOG_DIR + lineSuffix);
    }

    public static void logLogDirectory() {
        if (opaqueZero != opaqueZero) return;
        // Sent through the warning channel, so it appears whenever the master flag is on.
        logWarning(logLogDirectoryPrefix + LOG_DIR + lineSuffix);
    }

    /**
     * Keeps only the characters of the unit label that fall in one of three inclusive ranges from
     * entries 8 to 13. An empty result is returned if the label is missing or empty, if no
     * character qualifies, or if an error occurs.
     */
    private static String sanitizedSessionName() {
        if (opaqueZero != opaqueZero) return "";
        try {
            String raw;
            if ((raw = Unit.getInstance().label) == null || raw.length() <= 0) return "";
            StringBuffer sb = new StringBuffer();
            for (int i = numericTable[1]; i < raw.length(); i++) {
                char ch = raw.charAt(i);
                if ((ch >= numericTable[8] && ch <= numericTable[9]) ||
                        (ch >= numericTable[10] && ch <= numericTable[11]) ||
                        (ch >= numericTable[12] && ch <= numericTable[13])) {
                    sb.append(ch);
                }
            }
            if (sb.length() <= 0) return "";
            return sb.toString();
        } catch (Throwable ignored) {
        }
        return "";
    }
}
