/*
 * Static logger that appends timestamped lines to one file per stream index under a log directory,
 * with each level gated by flags read from system properties when the class loads. The static
 * initializer first builds the string and int tables, because every flag default, array size and
 * stream index reads them. Public log methods pick a stream index and reach writeLine, which takes
 * the class lock, lazily opens the file through openStream and prefixes the clock time and the
 * milliseconds since that stream's previous line. A separate owned-session state holds a thread, a
 * tag and a deadline in volatile fields that isOwnerActive and isDeadlineActive read. Further
 * helpers build status text from Actor, GameState2 and Tile state.
 */
package c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * All state is static and shared by every thread; only writeLine is synchronized, so the stream
 * arrays are guarded by the class lock.
 */
public final class Log {
    /**
     * Master switch checked by every log method except logTrace, which looks only at traceFlag.
     */
    public static boolean enabled;

    public static boolean consoleFlag;

    public static boolean fileFlag;

    public static boolean gcFlag;

    /**
     * Must be set together with enabled for beginOwnedSession, isOwnerActive and isDeadlineActive
     * to do anything.
     */
    public static boolean ownerSessionFlag;

    public static boolean infoFlag;

    public static boolean debugFlag;

    private static boolean verboseFlag;

    public static boolean traceFlag;

    /**
     * Length of the owned-session window: a session begun at time 1000 has deadline 9000, and both
     * checks pass up to and including 9000.
     */
    private static final long UI_OWNER_TIMEOUT_MS = 8000L;

    // Offset added to the epoch time so the clock shows UTC+7.
    private static final long UTC_OFFSET_MS = 25200000L;

    /**
     * formatTime takes the offset time modulo this value to keep only the time of day.
     */
    private static final long DAY_MS = 86400000L;

    /**
     * Indexed by stream index; each entry is the base of that stream's file name.
     */
    private static final String[] streamNames;

    /**
     * When an entry is set, that stream's file name gains "_" plus the sanitized actor label, and
     * the file is reopened whenever the label changes.
     */
    private static final boolean[] suffixByStream;

    /**
     * Opened lazily; null means not yet opened, closed, or a failed open that the next write
     * retries.
     */
    private static final PrintStream[] streams;

    /**
     * Last label announced in each stream; null forces a switch line on the next write.
     */
    private static final String[] lastSuffixes;

    /**
     * Zero means no write since the stream was (re)opened, so the next line shows an elapsed time
     * of 0.
     */
    private static final long[] lastWriteTimes;

    /**
     * Resolved once at class load, with trailing separators removed.
     */
    private static String logDir;

    /**
     * The volatile session fields are read by other threads outside the class lock.
     */
    private static volatile String lastTag;

    private static volatile Thread ownerThread;

    private static volatile boolean ownerActive;

    private static volatile long deadline;

    /**
     * Ints used as stream indices, pad widths, character bounds and sources of boolean values;
     * every other static step reads it, so it must be built before anything else runs.
     */
    private static int[] numericConstants;

    private static String trueWord;

    private static String falseWord;

    private static String logDirProperty;

    private static String defaultLogDir;

    private static String sessionStartPrefix;

    private static String versionFallbackText;

    private static String nullStackText;

    private static String emptyText;

    private static String entryPrefix;

    private static String entryMiddle;

    private static String remainingSuffix;

    private static String describeErrorText;

    private static String startLinePrefix;

    private static String lineSuffix;

    private static String hostInfoPrefix;

    private static String messageSeparator;

    private static String fileNameInfix;

    private static String fileExtension;

    private static String charsetName;

    private static String openedPrefix;

    private static String openedMiddle;

    private static String switchedSuffixPrefix;

    private static String switchedSuffix;

    private static String enabledFlagKey;

    private static String consoleFlagKey;

    private static String fileFlagKey;

    private static String gcFlagKey;

    private static String ownerFlagKey;

    private static String infoFlagKey;

    private static String debugFlagKey;

    private static String verboseFlagKey;

    private static String traceFlagKey;

    private static String streamNameOne;

    private static String streamNameZero;

    private static String streamNameTwo;

    private static String streamNameThree;

    private static String streamNameFour;

    private static String streamNameFive;

    private static String streamNameSix;

    private static String streamNameSeven;

    private static String numericSource;

    static {
        // Order matters: numericSource is filled by initEncodedStrings, and initNumericConstants
        // reads it.
        initEncodedStrings();
        initNumericConstants();
        // Each flag defaults to numericConstants[1] != 0 and is replaced only by a recognized
        // property value.
        enabled = readBooleanProperty(enabledFlagKey, numericConstants[1] != 0);
        consoleFlag = readBooleanProperty(consoleFlagKey, numericConstants[1] != 0);
        fileFlag = readBooleanProperty(fileFlagKey, numericConstants[1] != 0);
        gcFlag = readBooleanProperty(gcFlagKey, numericConstants[1] != 0);
        ownerSessionFlag = readBooleanProperty(ownerFlagKey, numericConstants[1] != 0);
        infoFlag = readBooleanProperty(infoFlagKey, numericConstants[1] != 0);
        debugFlag = readBooleanProperty(debugFlagKey, numericConstants[1] != 0);
        verboseFlag = readBooleanProperty(verboseFlagKey, numericConstants[1] != 0);
        traceFlag = readBooleanProperty(traceFlagKey, numericConstants[1] != 0);
        // The array length and the eight slots all come from the constant table.
        String[] names = new String[numericConstants[14]];
        names[numericConstants[1]] = streamNameOne;
        names[numericConstants[0]] = streamNameZero;
        names[numericConstants[2]] = streamNameTwo;
        names[numericConstants[3]] = streamNameThree;
        names[numericConstants[4]] = streamNameFour;
        names[numericConstants[5]] = streamNameFive;
        names[numericConstants[6]] = streamNameSix;
        names[numericConstants[7]] = streamNameSeven;
        streamNames = names;
        // All eight streams receive the same value, numericConstants[0] != 0.
        boolean[] suffixes = new boolean[numericConstants[14]];
        suffixes[numericConstants[1]] = numericConstants[0] != 0;
        suffixes[numericConstants[0]] = numericConstants[0] != 0;
        suffixes[numericConstants[2]] = numericConstants[0] != 0;
        suffixes[numericConstants[3]] = numericConstants[0] != 0;
        suffixes[numericConstants[4]] = numericConstants[0] != 0;
        suffixes[numericConstants[5]] = numericConstants[0] != 0;
        suffixes[numericConstants[6]] = numericConstants[0] != 0;
        suffixes[numericConstants[7]] = numericConstants[0] != 0;
        suffixByStream = suffixes;
        // Needs logDirProperty and defaultLogDir from the string table.
        logDir = resolveLogDir();
        // These three arrays run parallel to streamNames, so any index valid there is valid in
        // each of them.
        streams = new PrintStream[streamNames.length];
        lastSuffixes = new String[streamNames.length];
        lastWriteTimes = new long[streamNames.length];
        // Starts empty so getLastTag never returns null before a session begins.
        lastTag = "";
    }

    /**
     * Records the calling thread as owner, turns a null tag into "?" and sets the deadline to now
     * plus 8000 ms; the start line goes through logFine, which checks enabled again.
     */
    public static void beginOwnedSession(String tag) {
        if (!enabled || !ownerSessionFlag) return;
        ownerThread = Thread.currentThread();
        ownerActive = numericConstants[0] != 0;
        lastTag = (tag == null) ? "?" : tag;
        deadline = System.currentTimeMillis() + UI_OWNER_TIMEOUT_MS;
        Log.logFine(sessionStartPrefix + lastTag);
    }

    /**
     * Only the owner thread can change ownerActive; calls from any other thread are ignored.
     */
    public static void resetOwnerFlag() {
        if (Thread.currentThread() == ownerThread) ownerActive = numericConstants[1] != 0;
    }

    /**
     * Passes only if both flags, ownerActive and the owner thread all match and the current time
     * has not passed the deadline.
     */
    public static boolean isOwnerActive() {
        if (enabled && ownerSessionFlag && ownerActive && Thread.currentThread() == ownerThread && System.currentTimeMillis() <= deadline) return numericConstants[0] != 0;
        return numericConstants[1] != 0;
    }

    /**
     * Unlike isOwnerActive, this ignores the calling thread and ownerActive, so any thread sees an
     * open window until the deadline.
     */
    public static boolean isDeadlineActive() {
        if (enabled && ownerSessionFlag && System.currentTimeMillis() <= deadline) return numericConstants[0] != 0;
        return numericConstants[1] != 0;
    }

    public static String getLastTag() {
        return lastTag;
    }

    /**
     * The four methods from here to logFine differ only in stream index, from numericConstants[0]
     * to [3], and depend on enabled alone.
     */
    public static void logError(String message) {
        Log.writeIfEnabled(numericConstants[0], message);
    }

    public static void logNotice(String message) {
        Log.writeIfEnabled(numericConstants[1], message);
    }

    public static void logWarning(String message) {
        Log.writeIfEnabled(numericConstants[2], message);
    }

    public static void logFine(String message) {
        Log.writeIfEnabled(numericConstants[3], message);
    }

    /**
     * Info, debug and verbose each need both enabled and their own flag.
     */
    public static void logInfo(String message) {
        if (!enabled || !infoFlag) return;
        Log.writeLine(numericConstants[4], message);
    }

    public static void logDebug(String message) {
        if (!enabled || !debugFlag) return;
        Log.writeLine(numericConstants[5], message);
    }

    public static void logVerbose(String message) {
        if (!enabled || !verboseFlag) return;
        Log.writeLine(numericConstants[6], message);
    }

    /**
     * Checks only traceFlag, so trace lines are written even when enabled is false.
     */
    public static void logTrace(String message) {
        if (!traceFlag) return;
        Log.writeLine(numericConstants[7], message);
    }

    public static void logLogDir() {
        Log.logNotice(startLinePrefix + logDir + lineSuffix);
    }

    /**
     * infoFlag is checked here and again inside logInfo, which also requires enabled.
     */
    public static void logInfoLogDir() {
        if (infoFlag) {
            Log.logInfo(hostInfoPrefix + logDir + lineSuffix);
        }
    }

    private static void writeIfEnabled(int index, String message) {
        if (!enabled) return;
        Log.writeLine(index, message);
    }

    /**
     * Every Throwable is swallowed, so a logging failure never reaches the caller and that line is
     * silently lost.
     */
    private static synchronized void writeLine(int index, String message) {
        try {
            PrintStream printStream = openStream(index);
            if (printStream == null) return;
            long now = System.currentTimeMillis();
            // Elapsed time is per stream: a previous write at 5000 and now at 5230 prints 230,
            // left-padded to numericConstants[5] digits.
            long elapsed = (lastWriteTimes[index] == 0L) ? 0L : (now - lastWriteTimes[index]);
            lastWriteTimes[index] = now;
            printStream.println(formatTime(now) + " +" + Log.padNumber(elapsed, numericConstants[5]) + messageSeparator + message);
        }
        catch (Throwable ex) {
        }
    }

    /**
     * The label is recomputed on each call and is never null, because sanitizedSessionTag returns
     * "" on every failure path.
     */
    private static PrintStream openStream(int index) {
        String suffix = sanitizedSessionTag();
        // For labelled streams, a label change closes the old file so that reopening builds the
        // name from the new label.
        if (suffixByStream[index] && streams[index] != null && !suffix.equals(lastSuffixes[index])) Log.closeStream(index);
        if (streams[index] == null) try {
            String path = logDir + File.separator + streamNames[index] + fileNameInfix + (suffixByStream[index] ? ("_" + suffix) : "") + fileExtension;
            // Append mode, auto-flush and the charset all come from the tables.
            streams[index] = new PrintStream(new FileOutputStream(path, numericConstants[1] != 0), numericConstants[0] != 0, charsetName);
            // Clearing lastSuffixes makes the switch marker below follow the header line right
            // after every open.
            lastWriteTimes[index] = 0L;
            lastSuffixes[index] = null;
            streams[index].println(openedPrefix + streamNames[index] + openedMiddle + formatTime(System.currentTimeMillis()) + lineSuffix);
        }
        catch (Throwable ex) {
            // Leaving the slot null lets the next write try to open the file again.
            streams[index] = null;
            return null;
        }
        // A marker is written whenever the label differs from the one last announced, including
        // unlabelled streams when the actor's label changes.
        if (!suffix.equals(lastSuffixes[index])) { lastSuffixes[index] = suffix;
        streams[index].println(switchedSuffixPrefix + suffix + switchedSuffix); }
        return streams[index];
    }

    /**
     * Close errors are ignored, and the slot is cleared regardless, so the next openStream reopens
     * from scratch.
     */
    private static void closeStream(int index) {
        try {
            if (streams[index] != null) streams[index].close();
        }
        catch (Throwable ex) {
        }
        streams[index] = null;
        lastSuffixes[index] = null;
        lastWriteTimes[index] = 0L;
    }

    // Keeps only the characters within the three configured ranges of the actor's label.
    private static String sanitizedSessionTag() {
        // Any failure, such as Actor.getInstance throwing, yields "".
        try {
            String label = Actor.getInstance().label;
            if (label == null || label.length() <= 0) return "";
            StringBuffer buffer = new StringBuffer();
            int i = numericConstants[1];
            while (i < label.length()) {
                char cc = label.charAt(i);
                // Bounds are inclusive; a character is kept if it lies in any one of the three
                // ranges, and kept characters stay in their original order.
                if ((cc >= numericConstants[8]
                        && cc <= numericConstants[9])
                        || (cc >= numericConstants[10]
                        && cc <= numericConstants[11])
                        || (cc >= numericConstants[12]
                        && cc <= numericConstants[13])) buffer.append(cc);
                ++i;
            }
            if (buffer.length() <= 0) return "";
            return buffer.toString();
        }
        catch (Throwable ex) {
        }
        return "";
    }

    /**
     * Returns null for null or whitespace-only input, otherwise the trimmed text: "  logs "
     * becomes "logs".
     */
    private static String trimToNull(String value) {
        if (value != null && value.trim().length() > 0) return value.trim();
        return null;
    }

    /**
     * The system property wins; the default applies only when the property is missing or blank.
     */
    private static String resolveLogDir() {
        String dir = trimToNull(System.getProperty(logDirProperty));
        if (dir == null) dir = defaultLogDir;
        // Each pass cuts the final character while the text ends in "/" or "\", so a run of mixed
        // separators is removed one by one.
        while (dir.length() > numericConstants[0] && (dir.endsWith("/") || dir.endsWith("\\"))) {
            dir = dir.substring(numericConstants[1], dir.length() - numericConstants[0]);
        }
        try {
            // A mkdirs failure is ignored; later opens then fail and those lines are dropped.
            new File(dir).mkdirs();
        }
        catch (Throwable ex) {
        }
        return dir;
    }

    /**
     * Left-pads with zeros and never truncates: 42 at width 4 gives "0042", while 12345 at width 4
     * stays "12345".
     */
    private static String padNumber(long value, int width) {
        String text;
        for (text = Long.toString(value); text.length() < width; text = "0" + text) {
        }
        return text;
    }

    private static String formatTime(long millis) {
        // Shifting by the offset before the modulo yields milliseconds into the local day; 3723004
        // splits into hours 1, minutes 2, seconds 3 and millis 4, each padded to the widths in
        // numericConstants[2] and [3].
        long dayMillis = (millis + UTC_OFFSET_MS) % DAY_MS;
        return Log.padNumber(dayMillis / 3600000L, numericConstants[2])
                + ":"
                + Log.padNumber(dayMillis / 60000L % 60L, numericConstants[2])
                + ":"
                + Log.padNumber(dayMillis / 1000L % 60L, numericConstants[2])
                + "." + Log.padNumber(dayMillis % 1000L, numericConstants[3]);
    }

    /**
     * Joins the version and build names with the actor's coordinates; any exception, such as a
     * missing actor, returns the fallback text.
     */
    public static String describeVersion() {
        try {
            Actor actor = Actor.getInstance();
            return "" + ActionType.versionName + "" + ActionType.buildName
                    + " (" + actor.posX
                    + "," + actor.posY + ")";
        }
        catch (Throwable ex) {
        }
        return versionFallbackText;
    }

    /**
     * The trimmed value matches trueWord case-insensitively or "1" for one result, falseWord or
     * "0" for the other; a missing, unrecognized or unreadable property gives the default.
     */
    static boolean readBooleanProperty(String key, boolean defaultValue) {
        try {
            String value = System.getProperty(key);
            if (value == null) return defaultValue;
            value = value.trim();
            if (value.equalsIgnoreCase(trueWord) || value.equals("1")) return numericConstants[0] != 0;
            if (!value.equalsIgnoreCase(falseWord) && !value.equals("0")) return defaultValue;
            return numericConstants[1] != 0;
        }
        catch (Throwable ex) {
        }
        return defaultValue;
    }

    /**
     * Counts actorList entries with positive delay whose id is neither 0 nor numericConstants[0],
     * starting from numericConstants[1]; an exception such as a failed cast stops the loop and
     * returns the count so far.
     */
    public static int countLiveThreads() {
        int count = numericConstants[1];
        try {
            for (int i = numericConstants[1]; i < GameState2.actorList.size(); ++i) {
                Actor2 actor = (Actor2) GameState2.actorList.elementAt(i);
                if (actor != null && actor.delay > 0 && actor.id != 0 && actor.id != numericConstants[0]) ++count;
            }
        }
        catch (Throwable ex) {
        }
        return count;
    }

    /**
     * For each clipboard Tile with a terrain, appends its marker, its goal and a remaining value
     * of index minus the seconds since row: index 60 with row 15 seconds ago gives 45.
     */
    public static String describeEntries(Actor l) {
        if (l == null) return nullStackText;
        try {
            if (l.clipboard.size() == 0) return emptyText;
            StringBuffer buffer = new StringBuffer();
            long nowSeconds = System.currentTimeMillis() / 1000L;
            for (int i = numericConstants[1]; i < l.clipboard.size(); ++i) {
                Tile entry = (Tile) l.clipboard.elementAt(i);
                if (entry == null || entry.terrain == null) continue;
                // "; " separates entries, and skipped null entries add no separator; if none
                // qualify, emptyText is returned.
                if (buffer.length() > 0) buffer.append("; ");
                buffer.append(entryPrefix)
                        .append(entry.terrain.cursorMarker)
                        .append(entryMiddle)
                        .append(entry.terrain.goal)
                        .append(remainingSuffix)
                        .append(entry.index - (nowSeconds - entry.row))
                        .append("");
            }
            if (buffer.length() == 0) return emptyText;
            return buffer.toString();
        }
        catch (Throwable ex) {
        }
        return describeErrorText;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        // The final two bytes are excluded from the payload and read as the expected checksum.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        int i;
        for (i = 0; i < length; ++i) decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
        int checksum = 0;
        // A rolling hash multiplies by 31 and adds each decoded byte, masked to 16 bits; it is
        // compared with the two trailing bytes read big-endian.
        for (i = 0; i < length; ++i) checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        int expected = ((data[length] & 0xff) << 8) | (data[length + 1] & 0xff);
        if (checksum != expected) return "";
        try
        {
            // Decoded bytes are read as UTF-8; an encoding failure also returns "".
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
        }
        return "";
    }

    // Every four characters of numericSource pack one int.
    private static void initNumericConstants() {
        String numeric = numericSource;
        // Integer division drops a trailing group shorter than four characters: ten characters
        // give two ints.
        int numericCount = numeric.length() / 4;
        numericConstants = new int[numericCount];
        int i = 0;
        while (i < numericCount) {
            // The first character of each group is shifted highest, so the group reads big-endian.
            numericConstants[i] = numeric.charAt(i * 4) << 24
                    | numeric.charAt(i * 4 + 1) << 16
                    | numeric.charAt(i * 4 + 2) << 8
                    | numeric.charAt(i * 4 + 3);
            ++i;
        }
    }

    /**
     * Fills every string field the rest of the class reads, so it runs first in the static
     * initializer; each value passes through decodeString's checksum.
     */
    private static void initEncodedStrings() {
        trueWord = decodeString(new byte[]{});
        falseWord = decodeString(new byte[]{});
        logDirProperty = decodeString(new byte[]{});
        defaultLogDir = decodeString(new byte[]{});
        sessionStartPrefix = decodeString(new byte[]{});
        versionFallbackText = decodeString(new byte[]{});
        nullStackText = decodeString(new byte[]{});
        emptyText = decodeString(new byte[]{});
        entryPrefix = decodeString(new byte[]{});
        entryMiddle = decodeString(new byte[]{});
        remainingSuffix = decodeString(new byte[]{});
        describeErrorText = decodeString(new byte[]{});
        startLinePrefix = decodeString(new byte[]{});
        lineSuffix = decodeString(new byte[]{});
        hostInfoPrefix = decodeString(new byte[]{});
        messageSeparator = decodeString(new byte[]{});
        fileNameInfix = decodeString(new byte[]{});
        fileExtension = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        openedPrefix = decodeString(new byte[]{});
        openedMiddle = decodeString(new byte[]{});
        switchedSuffixPrefix = decodeString(new byte[]{});
        switchedSuffix = decodeString(new byte[]{});
        enabledFlagKey = decodeString(new byte[]{});
        consoleFlagKey = decodeString(new byte[]{});
        fileFlagKey = decodeString(new byte[]{});
        gcFlagKey = decodeString(new byte[]{});
        ownerFlagKey = decodeString(new byte[]{});
        infoFlagKey = decodeString(new byte[]{});
        debugFlagKey = decodeString(new byte[]{});
        verboseFlagKey = decodeString(new byte[]{});
        traceFlagKey = decodeString(new byte[]{});
        streamNameOne = decodeString(new byte[]{});
        streamNameZero = decodeString(new byte[]{24, 119, 67, -89, 0});
        streamNameTwo = decodeString(new byte[]{});
        streamNameThree = decodeString(new byte[]{});
        streamNameFour = decodeString(new byte[]{});
        streamNameFive = decodeString(new byte[]{});
        streamNameSix = decodeString(new byte[]{});
        streamNameSeven = decodeString(new byte[]{});
        numericSource = decodeString(new byte[]{});
    }

}
