/*
 * Reads an account list from a bundled resource, picks one entry by a position taken from an app
 * or system property, and uses the entry's name, password and count to drive the game's server and
 * level select screens. handleMidletStart loads the configuration lazily through ensureLoaded,
 * which calls init. init fills playerName, password, count and the ready flag, and logError clears
 * ready on any failure. The static flags running and busy are set when handleMidletStart and
 * selectEntry act, and are checked on later calls. All text labels and the numeric table are
 * decoded at class load, and every method depends on them.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import nso.GameMidlet;

public final class LaunchConfig {

    /**
     * ensureLoaded skips init once this is true; init sets it from the table's first entry at the
     * start of every call.
     */
    private static boolean initialized;
    /**
     * Set only at the end of a fully successful init; logError clears it, so handleMidletStart
     * stops at its ready check.
     */
    private static boolean ready;
    /**
     * Set by handleMidletStart before it touches the menu; while it is true, later calls return at
     * once and isBlocked lets selection proceed.
     */
    private static boolean running;
    /**
     * Set by selectEntry on both its found and not-found paths, which makes isBlocked hold for
     * later calls.
     */
    private static boolean busy;

    private static String playerName = "";
    private static String password = "";
    /**
     * 1-based position of the chosen entry in the resource list, as read by getNthField.
     */
    private static int index;
    /**
     * Third field of the chosen entry; it is checked against the link count and then offset by the
     * table's first entry before being passed to selectServer.
     */
    private static int count;
    // Only ever compared with itself; the guarded blocks never run.
    private static int opaqueInt;

    private static String sizeMessage;
    private static String sizeSuffix;
    private static String startMessage;
    private static String countLabel;
    private static String indexLabel;
    private static String exceptionPrefix;
    private static String noSelectionMessage;
    private static String selectMessage;
    private static String valueSeparator;
    private static String errorPrefixB;
    private static String noInputMessage;
    private static String missingEntryPrefix;
    private static String badIndexPrefix;
    private static String badFormatSuffix;
    private static String badCountSuffix;
    private static String propertyKey;
    private static String resourcePath;
    private static String resourceCharset;
    private static String logPrefix;
    private static String errorSuffix;
    private static String constantsSource;

    /**
     * Built by initConstants from constantsSource; its entries serve as boolean results, message
     * codes, separator characters, an array size, an array slot and a buffer size.
     */
    private static int[] constants;

    static {
        initStrings();
        initConstants();
        playerName = "";
        password = "";
        index = constants[0];
        count = constants[4];
    }

    /**
     * Selection is blocked while busy, before a login has started, before the config is ready, or
     * when AppConfig.restricted is set; both outcomes come from table entries compared with zero.
     */
    static boolean isBlocked() {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        if (busy || !running || !ready || AppConfig.restricted) {
            return constants[0] != 0;
        }
        return constants[3] != 0;
    }

    public static void handleMidletStart(LevelSelectScreen menu) {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        // Keeps the launch from repeating once running has been set.
        if (running)
            return;

        // The first call reads the resource and property; a failed load leaves ready cleared and
        // the method returns.
        ensureLoaded();
        if (!ready)
            return;

        // Acts only while the given menu is the visible screen and the link list is non-empty.
        if (menu == null || GameScreen.currentScreen != menu)
            return;
        if (GameMidlet.linkNames == null || GameMidlet.linkNames.length == 0)
            return;

        // count must lie between 1 and the number of links; for example, with 5 links and count 7
        // the error is logged, and logError clears ready, so later calls stop at the ready check.
        if (!isWithinRange(GameMidlet.linkNames.length)) {
            logError(sizeMessage + count + sizeSuffix + GameMidlet.linkNames.length);
            return;
        }

        // Set before calling into the menu, so a call that throws below still blocks a repeat.
        running = constants[0] != 0;
        try {
            LevelSelectScreen.selectServer(count - constants[0]);
            LevelSelectScreen.playerName = playerName;
            LevelSelectScreen.password = password;
            System.out.println(
                    startMessage + playerName + countLabel + count + indexLabel
                            + index);
            // Sends the menu a message code from the table; any failure only prints the
            // exception's class name.
            menu.handleMessage(constants[1], null);
            return;
        } catch (Throwable e) {
            System.out.println(exceptionPrefix + e.getClass().getName());
            return;
        }
    }

    // Unpacks the numeric table: every four chars of the source string form one int.
    private static void initConstants() {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        String enc = constantsSource;
        int n = enc.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            constants[i] = (enc.charAt(i * 4) << 24)
                    | (enc.charAt(i * 4 + 1) << 16)
                    | (enc.charAt(i * 4 + 2) << 8)
                    | enc.charAt(i * 4 + 3);
        }
    }

    static boolean isWithinRange(int linkCount) {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        // A zero, negative or too-large count fails; for example, count 3 with 3 links passes.
        if (count <= 0 || count > linkCount) {
            return constants[3] != 0;
        }
        return constants[0] != 0;
    }

    public static void selectEntry(LevelSelectMenu menu) {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        if (isBlocked())
            return;

        if (menu == null || GameScreen.currentScreen != menu)
            return;

        // Picks the first non-null name in the menu's list and sends the menu a message code from
        // the table.
        String[] links = menu.names;
        if (links == null)
            return;

        int target = firstNonNullIndex(links);
        // A negative result means no usable name; busy is still set, so the search is not
        // repeated.
        if (target < 0) {
            busy = constants[0] != 0;
            System.out.println(noSelectionMessage);
            return;
        }

        // busy is set before handleMessage, so an exception from it does not allow another
        // attempt.
        busy = constants[0] != 0;
        try {
            menu.selectedIndex = target;
            System.out.println(selectMessage + target + valueSeparator
                    + links[target] + "\"");
            menu.handleMessage(constants[2], null);
            return;
        } catch (Throwable e) {
            System.out.println(errorPrefixB + e.getClass().getName());
            return;
        }
    }

    /**
     * Null, blank, non-numeric and non-positive text all fall back to the table's first entry; "
     * 3 " gives 3.
     */
    static int parsePositive(String indexStr) {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        if (indexStr == null)
            return constants[0];
        indexStr = indexStr.trim();
        if (indexStr.length() == 0)
            return constants[0];
        int value;
        try {
            value = Integer.parseInt(indexStr);
        } catch (Exception e) {
            return constants[0];
        }
        return value > 0 ? value : constants[0];
    }

    // Splits the entry into exactly three non-empty fields.
    static String[] splitTriple(String input) {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        if (input == null)
            return null;

        // The separator character comes from the table; the second and third searches start just
        // past the previous match.
        int first = input.indexOf(constants[6]);
        if (first < 0)
            return null;

        int second = input.indexOf(constants[6], first + constants[0]);
        if (second < 0)
            return null;

        // A third separator makes the entry invalid, so no field, including the password, can
        // contain it.
        if (input.indexOf(constants[6], second + constants[0]) >= 0)
            return null;

        // Fields are trimmed; with separator S, "name S pw S 2" gives name, pw and 2 in slots 0, 1
        // and 2.
        String part0 = input.substring(constants[3], first).trim();
        String part1 = input.substring(first + constants[0], second).trim();
        String part2 = input.substring(second + constants[0]).trim();

        if (part0.length() == 0 || part1.length() == 0 || part2.length() == 0)
            return null;

        String[] result = new String[constants[7]];
        result[constants[3]] = part0;
        result[constants[0]] = part1;
        result[constants[8]] = part2;
        return result;
    }

    /**
     * Non-numeric and non-positive values both fall back to the table's fifth entry, which is also
     * the not-found result of firstNonNullIndex.
     */
    static int parsePositiveInt(String value) {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        if (value == null)
            return constants[4];
        int n;
        try {
            n = Integer.parseInt(value.trim());
        } catch (Exception e) {
            return constants[4];
        }
        return n > 0 ? n : constants[4];
    }

    static boolean init(String raw, String indexStr) {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        // Clears the credentials, count and ready first, so a failed parse never leaves data from
        // an earlier entry behind.
        initialized = constants[0] != 0;
        ready = constants[3] != 0;
        playerName = "";
        password = "";
        count = constants[4];

        // A missing or invalid position falls back to the default from parsePositive before the
        // entry is looked up.
        index = parsePositive(indexStr);
        if (raw == null) {
            logError(noInputMessage);
            return constants[3] != 0;
        }

        // The leading marker is removed before the list is split, then index selects the entry.
        String entry = getNthField(stripPrefix(raw), index);
        if (entry == null) {
            logError(missingEntryPrefix + index);
            return constants[3] != 0;
        }

        String[] parts = splitTriple(entry);
        if (parts == null) {
            logError(
                    badIndexPrefix + index + badFormatSuffix);
            return constants[3] != 0;
        }

        int parsedCount = parsePositiveInt(parts[constants[8]]);
        // A parsed number passes only if it is above zero, so only the fallback value can reach
        // this check.
        if (parsedCount < 0) {
            logError(
                    badIndexPrefix + index + badCountSuffix);
            return constants[3] != 0;
        }

        // Fields are stored only after every check has passed, and ready is set last.
        playerName = parts[constants[3]];
        password = parts[constants[0]];
        count = parsedCount;
        ready = constants[0] != 0;
        return constants[0] != 0;
    }

    private static void ensureLoaded() {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        // After the first call sets initialized, the resource and property are not read again,
        // even if that load failed.
        if (initialized)
            return;
        init(readResource(), getProperty());
    }

    // Returns the index-th (1-based) non-empty field of the separated list.
    static String getNthField(String src, int index) {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        if (src == null || index <= 0)
            return null;

        int found = constants[3];
        int start = constants[3];
        int len = src.length();
        // The loop runs up to i == len, so the last field, which has no trailing separator, is
        // still emitted; with S as separator, "A S S B" and index 2 give B, because the empty
        // field is skipped.
        for (int i = constants[3]; i <= len; i++) {
            if (i < len && src.charAt(i) != constants[5])
                continue;
            String part = src.substring(start, i).trim();
            start = i + constants[0];
            if (part.length() == 0)
                continue;
            found++;
            if (found == index)
                return part;
        }
        return null;
    }

    private static String getProperty() {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        // A non-blank app property wins; otherwise the system property with the same key is used,
        // and any exception gives null, which parsePositive turns into the default.
        String prop = getAppProperty();
        if (prop != null && prop.trim().length() > 0)
            return prop;
        try {
            return System.getProperty(propertyKey);
        } catch (Throwable e) {
            return null;
        }
    }

    static int firstNonNullIndex(String[] values) {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        // Returns the table's fifth entry when the array is null or holds only nulls.
        if (values == null)
            return constants[4];
        for (int i = constants[3]; i < values.length; i++) {
            if (values[i] != null)
                return i;
        }
        return constants[4];
    }

    private static String getAppProperty() {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        try {
            // Without a registered midlet instance there is no app property, so null is returned.
            if (GameMidlet.instance == null)
                return null;
            return GameMidlet.instance.getAppProperty(propertyKey);
        } catch (Throwable e) {
            return null;
        }
    }

    private static String stripPrefix(String raw) {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        // Removes one leading character that matches the table's marker; null, empty and unmarked
        // input are returned unchanged.
        if (raw == null || raw.length() <= 0)
            return raw;
        if (raw.charAt(constants[3]) != constants[10])
            return raw;
        return raw.substring(constants[0]);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the result.
    private static String decodeString(byte[] enc) {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        int len = enc.length - 2;
        byte[] data = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with a mask from its position, then XORed with one key byte and
            // reduced by another, both chosen from the position.
            int a = (enc[i] & 0xFF) ^ (i * 13 & 0xFF);
            a ^= (key[(i * 7 + 3) & 0x0F] & 0xFF);
            a -= (key[i & 0x0F] & 0xFF);
            data[i] = (byte) (a & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // A rolling hash with multiplier 31, kept to 16 bits; a mismatch with the trailing two
            // bytes, or a decoding failure, gives the empty string.
            sum = (sum * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int checksum = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (sum != checksum)
            return "";
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String readResource() {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        InputStream is = null;
        try {
            is = "".getClass().getResourceAsStream(resourcePath);
            if (is == null)
                return null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Reads the whole resource into memory in chunks the size of a table entry, then
            // decodes it with the configured charset.
            byte[] chunk = new byte[constants[9]];
            int n;
            while ((n = is.read(chunk)) > 0) {
                bos.write(chunk, constants[3], n);
            }
            return new String(bos.toByteArray(), resourceCharset);
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (Throwable ignored) {
            }
        }
    }

    private static void logError(String message) {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        // Clearing ready here makes every logged problem stop handleMidletStart and selection.
        ready = constants[3] != 0;
        System.out.println(logPrefix + message + errorSuffix);
    }

    /**
     * Each label is decoded once at class load; constantsSource must be set here before
     * initConstants runs.
     */
    private static void initStrings() {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        sizeMessage = decodeString(new byte[] {});
        sizeSuffix = decodeString(new byte[] {});
        startMessage = decodeString(new byte[] {});
        countLabel = decodeString(new byte[] {});
        indexLabel = decodeString(new byte[] {});
        exceptionPrefix = decodeString(new byte[] {});
        noSelectionMessage = decodeString(new byte[] {});
        selectMessage = decodeString(new byte[] {
                112, -69, -41, 103, -61, -51, -36, 46, 56, -46, 77, -44,
                10, 11, -20, 87, -113, 68, 5, -38, 54, 55, -116, 95,
                28, -98, -47, 56, -10, -19, 0, -125
        });
        valueSeparator = decodeString(new byte[] {});
        errorPrefixB = decodeString(new byte[] {});
        noInputMessage = decodeString(new byte[] {});
        missingEntryPrefix = decodeString(new byte[] {
                -100, -101, -9, 7, 16, 97, -29, 47, 76, -42, 5, -24,
                0, 19, 94, 40, -116, 12, 6, -37, -32, 36, -53, -42, 41
        });
        badIndexPrefix = decodeString(new byte[] {
                73, 109, 0, 3, 6, 77, 28
        });
        badFormatSuffix = decodeString(new byte[] {
                -115, 105, -11, 1, 6, 113, -44, 37, 4, 3, 9, -38,
                0, 19, 94, 111, -104, 75, -16, -120, -37, 48, -128, 81,
                16, -29, -36, 52, -11, 28, -45, 116, -20, -55, -87, -42,
                8, -42, 77, -38, -50, 39
        });
        badCountSuffix = decodeString(new byte[] {});
        propertyKey = decodeString(new byte[] {});
        resourcePath = decodeString(new byte[] {});
        resourceCharset = decodeString(new byte[] {});
        logPrefix = decodeString(new byte[] {});
        errorSuffix = decodeString(new byte[] {});
        constantsSource = decodeString(new byte[] {});
    }
}
