/*
 * Reads a bundled text resource and picks one delimited entry from it, chosen by an application or
 * system property. The entry is split into two strings and a positive count, which startGame uses
 * to start a level on a LevelSelectScreen2 screen. selectEntry, on its own path, picks the first
 * non-null level name of a LevelSelectScreen and fires an event on it. The two paths share static
 * state: ensureLoaded runs loadConfig once and sets valid, which startGame needs, while started
 * and busy feed shouldSkip, which gates selectEntry. Messages, the property name and the resource
 * path and charset are decoded from byte arrays first, and integer constants are then unpacked
 * into the numbers table.
 */
package app.strings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class StartupLoader {

    /**
     * Set at the start of loadConfig, so ensureLoaded reads the resource at most once.
     */
    private static boolean loaded;
    /**
     * Assigned from the numbers table at the start and end of loadConfig and by reportError;
     * startGame goes on only while it is true.
     */
    private static boolean valid;
    /**
     * Checked first in startGame so a start is not repeated once it is set; shouldSkip also reads
     * it.
     */
    private static boolean started;
    /**
     * Assigned by selectEntry on both of its result paths and read by shouldSkip.
     */
    private static boolean busy;

    /**
     * sourceUrl and sourceName take parts of the chosen entry in loadConfig and are copied into
     * LevelSelectScreen2.playerName and savedName by startGame.
     */
    private static String sourceUrl;
    private static String sourceName;
    /**
     * Passed as n to getNthField, so only positive values can select an entry.
     */
    private static int    entryIndex;
    /**
     * Parsed count from the entry; isWithinLimit compares it with the number of link titles, and
     * startGame derives the level from it.
     */
    private static int    maxCount;

    // Constant pool unpacked from numberData, four chars per value.
    private static int[] numbers;

    /**
     * Every string field below is filled by initStrings; numberData holds the text that
     * initNumbers packs into numbers.
     */
    private static String limitErrorPrefix;
    private static String limitErrorSeparator;
    private static String startLogPrefix;
    private static String startLogCountLabel;
    private static String startLogIndexLabel;
    private static String startFailedPrefix;
    private static String noEntryMessage;
    private static String selectLogPrefix;
    private static String selectLogSeparator;
    private static String selectFailedPrefix;
    private static String missingDataMessage;
    private static String missingEntryPrefix;
    private static String entryErrorPrefix;
    private static String badFormatSuffix;
    private static String badCountSuffix;
    private static String appProperty;
    private static String resourcePath;
    private static String resourceCharset;
    private static String errorPrefix;
    private static String errorSuffix;
    private static String numberData;

    static {
        // initStrings must run first because initNumbers reads numberData, which it sets; the
        // defaults below then read the numbers table.
        initStrings();
        initNumbers();
        sourceUrl = "";
        sourceName = "";
        entryIndex = numbers[0];
        maxCount = numbers[4];
    }

    /**
     * Yields numbers[3] != 0 once a start has happened on a valid config, before selectEntry has
     * run and outside debug builds; in every other case it yields numbers[0] != 0.
     */
    static boolean shouldSkip() {
        if (!busy && started && valid && !BuildFlags.debugBuild)
            return numbers[3] != 0;
        return numbers[0] != 0;
    }

    /**
     * Each failed check returns without touching started, so a later call can try again; only the
     * limit check also logs and clears valid.
     */
    public static void startGame(LevelSelectScreen2 s) {
        // Do not allow a second start.
        if (started) return;

        ensureLoaded();
        if (!valid) {
            return;
        }
        if (s == null || Game.ImageLoader != s) {
            return;
        }
        if (GameMidlet.linkTitles == null || GameMidlet.linkTitles.length == 0)
            return;
        int N = GameMidlet.linkTitles.length;
        if (!isWithinLimit(N)) {
            reportError(limitErrorPrefix + maxCount + limitErrorSeparator + N);
            return;
        }

        // Assigned before the calls below, so the flag keeps its value even if one of them throws.
        started = numbers[0] != 0;

        try {
            LevelSelectScreen2.startLevel(maxCount - numbers[0]);
            LevelSelectScreen2.playerName = sourceUrl;
            LevelSelectScreen2.savedName = sourceName;
            System.out.println(startLogPrefix + sourceUrl + startLogCountLabel + maxCount + startLogIndexLabel + entryIndex);
            s.onEvent(numbers[1], null);
        } catch (Throwable t) {
            System.out.println(startFailedPrefix + t.getClass().getName());
        }
    }

    /**
     * Builds each int from four chars, first char in the high byte: chars 0, 0, 1, 2 give 1 << 8 |
     * 2 = 258. Any chars beyond the last multiple of four are dropped.
     */
    private static void initNumbers() {
        String data = numberData;
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }

    private static void ensureLoaded() {
        if (loaded) return;
        loadConfig(readEncryptedString(), readConfiguredEntry());
    }

    static boolean loadConfig(String encoded, String configuredEntry) {
        // Assigned before any check, so a failed load is not retried by ensureLoaded.
        loaded = numbers[0] != 0;
        valid = numbers[3] != 0;
        sourceUrl = "";
        sourceName = "";
        maxCount = numbers[4];
        // A missing or unparsable property gives parseIntOrZero's default index.
        entryIndex = parseIntOrZero(configuredEntry);
        // Every failure path reports through reportError and returns numbers[3] != 0, leaving
        // sourceUrl and sourceName empty and maxCount reset.
        if (encoded == null) {
            reportError(missingDataMessage);
            return numbers[3] != 0;
        }

        // The leading marker is removed before fields are counted, so it never forms part of the
        // first field.
        String entry = getNthField(stripLeadingMarker(encoded), entryIndex);
        if (entry == null) {
            reportError(missingEntryPrefix + entryIndex);
            return numbers[3] != 0;
        }

        String[] parts = splitTriple(entry);
        if (parts == null) {
            reportError(entryErrorPrefix + entryIndex + badFormatSuffix);
            return numbers[3] != 0;
        }

        // A negative result is treated as failure; parseCount returns numbers[4] for missing,
        // invalid or non-positive text.
        int parsedMax = parseCount(parts[numbers[8]]);
        if (parsedMax < 0) {
            reportError(entryErrorPrefix + entryIndex + badCountSuffix);
            return numbers[3] != 0;
        }

        sourceUrl  = parts[numbers[3]];
        sourceName = parts[numbers[0]];
        maxCount   = parsedMax;
        valid      = numbers[0] != 0;
        return numbers[0] != 0;
    }

    /**
     * Splits an entry into exactly three separator-delimited parts, each trimmed.
     * Returns {@code null} if a separator is missing, there are extra separators,
     * or any part is empty.
     */
    static String[] splitTriple(String s) {
        if (s == null)
            return null;
        // The separator is the character whose code is numbers[6]; the second search starts past
        // the first separator so it finds a different one.
        int sep1 = s.indexOf(numbers[6]);
        if (sep1 < 0)
            return null;
        int sep2 = s.indexOf(numbers[6], sep1 + numbers[0]);
        if (sep2 < 0)
            return null;
        // For A<sep>B<sep>C the parts are A, B and C, while A<sep>B<sep>C<sep>D is rejected here.
        if (s.indexOf(numbers[6], sep2 + numbers[0]) >= 0)
            return null; // extra fields not allowed
        String url = s.substring(numbers[3], sep1).trim();
        String name = s.substring(sep1 + numbers[0], sep2).trim();
        String relCount = s.substring(sep2 + numbers[0]).trim();
        // Parts holding only whitespace are empty after trimming and make the whole entry fail.
        if (url.length() != 0 && name.length() != 0 && relCount.length() != 0) {
            String[] parts = new String[numbers[7]];
            parts[numbers[3]] = url;
            parts[numbers[0]] = name;
            parts[numbers[8]] = relCount;
            return parts;
        }
        return null;
    }

    /**
     * Parses a positive count string. Returns the failure value
     * {@code numbers[4]} if the string is missing, not a number, or not positive.
     */
    static int parseCount(String s) {
        if (s == null)
            return numbers[4];
        int n;
        try {
            // Surrounding whitespace is trimmed; non-digits and values outside the int range throw
            // NumberFormatException, which is caught.
            n = Integer.parseInt(s.trim());
        } catch (Exception e) {
            return numbers[4];
        }
        if (n <= 0)
            return numbers[4];
        return n;
    }

    /**
     * Returns the 1-based nth non-empty entry in a separator-delimited string.
     * Returns {@code null} if there are fewer than {@code n} non-empty entries.
     */
    static String getNthField(String data, int n) {
        // A null string or an n of zero or less returns null without scanning.
        if (data != null && n > 0) {
            int count = numbers[3];
            int fieldStart = numbers[3];
            int len = data.length();
            // The loop runs up to i == len so the last field, which has no trailing separator, is
            // also cut out.
            for (int i = numbers[3]; i <= len; i++) {
                if (i >= len || data.charAt(i) == numbers[5]) {
                    String field = data.substring(fieldStart, i).trim();
                    fieldStart = i + numbers[0];
                    // Blank fields are skipped without advancing count, so an empty field between
                    // two entries does not shift the numbering.
                    if (field.length() != 0 && ++count == n)
                        return field;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Parses a string as a positive integer. Returns the default entry index
     * {@code numbers[0]} for null, empty, invalid or non-positive input.
     */
    static int parseIntOrZero(String s) {
        if (s == null)
            return numbers[0];
        String t = s.trim();
        if (t.length() == 0)
            return numbers[0];
        int n;
        try {
            n = Integer.parseInt(t);
        } catch (Exception e) {
            return numbers[0];
        }
        if (n <= 0)
            return numbers[0];
        return n;
    }

    /**
     * Returns {@code true} if {@code maxCount} is positive and does not exceed
     * {@code N}.
     */
    static boolean isWithinLimit(int N) {
        // maxCount 5 passes for N = 5 and fails for N = 4; a maxCount of zero or less fails for
        // any N.
        if (maxCount > 0 && maxCount <= N)
            return numbers[0] != 0;
        return numbers[3] != 0;
    }

    /**
     * Selects the first non-null entry of the screen's level names.
     */
    public static void selectEntry(LevelSelectScreen u) {
        // Does nothing unless shouldSkip is false, u is the current Game.ImageLoader and its name
        // list exists.
        if (shouldSkip())
            return;
        if (u == null || Game.ImageLoader != u)
            return;
        if (u.levelNames == null)
            return;

        int idx = indexOfFirstNonNull(u.levelNames);
        if (idx < 0) {
            // busy is assigned even when no name is found, so shouldSkip sees the same flag after
            // either outcome.
            busy = numbers[0] != 0;
            System.out.println(noEntryMessage);
            return;
        }

        busy = numbers[0] != 0;
        try {
            u.selectedRow = idx;
            System.out.println(selectLogPrefix + idx + selectLogSeparator + u.levelNames[idx] + "\"");
            u.onEvent(numbers[2], null);
        } catch (Throwable t) {
            // Failures from the event handler are logged by class name only and do not propagate.
            System.out.println(selectFailedPrefix + t.getClass().getName());
        }
    }

    /**
     * Returns the configured entry, from the application property if set,
     * otherwise from the system property of the same name.
     */
    private static String readConfiguredEntry() {
        String value = readAppProperty();
        // A blank application property falls through to the system property; the returned value is
        // not trimmed here, parseIntOrZero trims it later.
        if (value != null && value.trim().length() > 0) {
            return value;
        }
        try {
            // System.getProperty may throw, for example a SecurityException, which becomes null.
            return System.getProperty(appProperty);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** Returns the index of the first non-null entry in {@code arr}, or {@code numbers[4]} if none found. */
    static int indexOfFirstNonNull(String[] arr) {
        if (arr == null)
            return numbers[4];
        for (int i = numbers[3]; i < arr.length; i++) {
            if (arr[i] != null)
                return i;
        }
        return numbers[4];
    }

    /**
     * Reads the {@link #appProperty} value from the running MIDlet.
     * Returns {@code null} if there is no MIDlet or the lookup fails.
     */
    private static String readAppProperty() {
        try {
            if (GameMidlet.instance == null) {
                return null;
            }
            return GameMidlet.instance.getAppProperty(appProperty);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Removes a single leading marker character, if present.
     */
    private static String stripLeadingMarker(String s) {
        // Null and empty input come back unchanged; only a marker at the start is considered, so a
        // second one stays.
        if (s != null && s.length() > 0 && s.charAt(numbers[3]) == numbers[10])
            return s.substring(numbers[0]);
        return s;
    }

    /**
     * Reads the bundled resource as text.
     *
     * @return the resource text, or null on any failure
     */
    private static String readEncryptedString() {
        InputStream is = null;
        try {
            is = "".getClass().getResourceAsStream(resourcePath);
            if (is == null)
                return null;
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[numbers[9]];
            int n;
            // read returns -1 at the end of the stream; a read of 0 bytes also ends the loop.
            while ((n = is.read(buf)) > 0)
                bo.write(buf, numbers[3], n);
            // An unsupported resourceCharset throws UnsupportedEncodingException, which lands in
            // the empty catch and yields null.
            return new String(bo.toByteArray(), resourceCharset);
        } catch (Throwable t) {
        } finally {
            // Close errors are ignored so they cannot replace the result already chosen.
            try {
                if (is != null)
                    is.close();
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Decodes an embedded string; the last two bytes hold a checksum of the
     * decoded bytes.
     *
     * @return the decoded string, or "" on failure.
     */
    private static String decodeString(byte[] d) {
        byte[] k = new byte[]{}; // key bytes
        // Arrays of two bytes decode to an empty string, provided both checksum bytes are zero.
        int dl = d.length - 2; // last two bytes = checksum
        byte[] plain = new byte[dl];
        for (int i = 0; i < dl; i++) {
            int di = d[i] & 0xFF;
            int x1 = (i * 13) & 0xFF;
            int x2 = k[(i * 7 + 3) & 0xF] & 0xFF;
            // Each byte is XORed with (i * 13) & 0xFF and a key byte at (i * 7 + 3) & 0xF, then
            // the key byte at i & 0xF is subtracted modulo 256; at i = 2 the mask is 26 and key
            // positions 1 and 2 are used.
            plain[i] = (byte)((di ^ x1 ^ x2) - (k[i & 0xF] & 0xFF) & 0xFF);
        }
        // Checksum verification
        int sum = 0;
        for (int i = 0; i < dl; i++) {
            // A rolling hash with base 31 kept to 16 bits: plain bytes 1, 2 give 1, then 1 * 31 +
            // 2 = 33.
            sum = (sum * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian, so the sum 33 must be stored as bytes 0 and 33.
        int stored = ((d[dl] & 0xFF) << 8) | (d[dl + 1] & 0xFF);
        if (sum != stored) return "";
        try { return new String(plain, 0, dl, "UTF-8"); } catch (Exception e) { return ""; }
    }

    /** Marks the configuration invalid and logs the error. */
    private static void reportError(String msg) {
        // Also reached when startGame's limit check fails, so a bad count makes later starts
        // return at the valid check.
        valid = numbers[3] != 0;
        System.out.println(errorPrefix + msg + errorSuffix);
    }

    /**
     * A checksum mismatch leaves that field as the empty string rather than failing class loading.
     */
    private static void initStrings() {
        limitErrorPrefix = decodeString(new byte[]{});
        limitErrorSeparator = decodeString(new byte[]{});
        startLogPrefix = decodeString(new byte[]{});
        startLogCountLabel = decodeString(new byte[]{});
        startLogIndexLabel = decodeString(new byte[]{});
        startFailedPrefix = decodeString(new byte[]{});
        noEntryMessage = decodeString(new byte[]{});
        selectLogPrefix = decodeString(new byte[]{
                112, -69, -41, 103, -61, -51, -36, 46, 56, -46, 77, -44, 10, 11, -20, 87,
                -113, 68, 5, -38, 54, 55, -116, 95, 28, -98, -47, 56, -10, -19, 0, -125});
        selectLogSeparator = decodeString(new byte[]{});
        selectFailedPrefix = decodeString(new byte[]{});
        missingDataMessage = decodeString(new byte[]{});
        missingEntryPrefix = decodeString(new byte[]{
                -100, -101, -9, 7, 16, 97, -29, 47, 76, -42, 5, -24, 0, 19, 94, 40,
                -116, 12, 6, -37, -32, 36, -53, -42, 41});
        entryErrorPrefix = decodeString(new byte[]{73, 109, 0, 3, 6, 77, 28});
        badFormatSuffix = decodeString(new byte[]{
                -115, 105, -11, 1, 6, 113, -44, 37, 4, 3, 9, -38, 0, 19, 94, 111,
                -104, 75, -16, -120, -37, 48, -128, 81, 16, -29, -36, 52, -11, 28, -45, 116,
                -20, -55, -87, -42, 8, -42, 77, -38, -50, 39});
        badCountSuffix = decodeString(new byte[]{});
        appProperty = decodeString(new byte[]{});
        resourcePath = decodeString(new byte[]{});
        resourceCharset = decodeString(new byte[]{});
        errorPrefix = decodeString(new byte[]{});
        errorSuffix = decodeString(new byte[]{});
        numberData = decodeString(new byte[]{});
    }
}
