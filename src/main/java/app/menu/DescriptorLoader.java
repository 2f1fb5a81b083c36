package app.menu;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads an entry list from a bundled resource, picks the entry chosen by an application
 * property and uses it to drive the level selection and entry selection menus.
 */
public final class DescriptorLoader {
    /**
     * Table of ints unpacked from encodedConstants; its entries serve throughout as array indices,
     * character codes, sizes and the source of every boolean flag via a comparison with zero.
     */
    private static int[] C;

    /**
     * Set by load, which loadDescriptor calls, so the resource and property are read at most once.
     */
    private static boolean initialized = false;
    /**
     * Set by launch once it gets past all of its guards, so later launch calls return at once.
     */
    private static boolean started = false;
    /**
     * Becomes true only when load parses a full entry, and is cleared again by reportError.
     */
    private static boolean loaded = false;
    /**
     * Set by selectEntry on its first pass past the guards; nothing in this class clears it
     * afterward, so isHalted stops later calls.
     */
    private static boolean busy = false;

    /**
     * The field number, counted over non-empty lines, taken from the application or system
     * property.
     */
    private static int requestedIndex;
    /**
     * Entry limit read from the third part of the chosen line; launch compares it with
     * GameMidlet.entryNames.length.
     */
    private static int maxEntries;

    private static String descriptorName;
    private static String descriptorValue;
    private static String encodedConstants;
    private static String countMismatchPrefix;
    private static String countMismatchSuffix;
    private static String loadedPrefix;
    private static String loadedMiddle;
    private static String loadedSuffix;
    private static String exceptionPrefix;
    private static String indexNotFoundMessage;
    private static String selectedPrefix;
    private static String selectedMiddle;
    private static String selectExceptionPrefix;
    private static String nullInputMessage;
    private static String indexNotFoundPrefix;
    private static String invalidFormatSuffix;
    private static String invalidCountSuffix;
    private static String parseErrorPrefix;
    private static String descriptorKey;
    private static String descriptorPath;
    private static String charsetName;
    private static String errorPrefix;
    private static String errorSuffix;

    static {
        // The order matters: decodeConstants reads encodedConstants, which decodeStrings sets
        // last, and C must exist before the two assignments below.
        decodeStrings();
        decodeConstants();
        descriptorName = "";
        descriptorValue = "";
        requestedIndex = C[0];
        maxEntries = C[4];
    }

    // Unpacks four characters per value into the constant table.
    private static void decodeConstants() {
        String raw = encodedConstants;
        // Any trailing characters that do not fill a group of four are ignored.
        int count = raw.length() / 4;
        C = new int[count];
        for (int i = 0; i < count; i++) {
            // Each character is shifted into one byte of the int, so characters with codes 0, 0,
            // 1, 2 give (1 << 8) | 2 = 258; a character code above 255 would spill into the
            // neighbouring byte.
            C[i] = (raw.charAt(i * 4) << 24)
                    | (raw.charAt(i * 4 + 1) << 16)
                    | (raw.charAt(i * 4 + 2) << 8)
                    | raw.charAt(i * 4 + 3);
        }
    }

    /**
     * Fills every message, key, path and charset field through decodeBytes, ending with
     * encodedConstants for decodeConstants.
     */
    private static void decodeStrings() {
        countMismatchPrefix = decodeBytes(new byte[]{});
        countMismatchSuffix = decodeBytes(new byte[]{});
        loadedPrefix = decodeBytes(new byte[]{});
        loadedMiddle = decodeBytes(new byte[]{});
        loadedSuffix = decodeBytes(new byte[]{});
        exceptionPrefix = decodeBytes(new byte[]{});
        indexNotFoundMessage = decodeBytes(new byte[]{});
        byte[] selectedPrefixData = new byte[32];
        selectedPrefixData[0] = 112;
        selectedPrefixData[1] = -69;
        selectedPrefixData[2] = -41;
        selectedPrefixData[3] = 103;
        selectedPrefixData[4] = -61;
        selectedPrefixData[5] = -51;
        selectedPrefixData[6] = -36;
        selectedPrefixData[7] = 46;
        selectedPrefixData[8] = 56;
        selectedPrefixData[9] = -46;
        selectedPrefixData[10] = 77;
        selectedPrefixData[11] = -44;
        selectedPrefixData[12] = 10;
        selectedPrefixData[13] = 11;
        selectedPrefixData[14] = -20;
        selectedPrefixData[15] = 87;
        selectedPrefixData[16] = -113;
        selectedPrefixData[17] = 68;
        selectedPrefixData[18] = 5;
        selectedPrefixData[19] = -38;
        selectedPrefixData[20] = 54;
        selectedPrefixData[21] = 55;
        selectedPrefixData[22] = -116;
        selectedPrefixData[23] = 95;
        selectedPrefixData[24] = 28;
        selectedPrefixData[25] = -98;
        selectedPrefixData[26] = -47;
        selectedPrefixData[27] = 56;
        selectedPrefixData[28] = -10;
        selectedPrefixData[29] = -19;
        selectedPrefixData[31] = -125;
        selectedPrefix = decodeBytes(selectedPrefixData);
        selectedMiddle = decodeBytes(new byte[]{});
        selectExceptionPrefix = decodeBytes(new byte[]{});
        nullInputMessage = decodeBytes(new byte[]{});
        byte[] indexNotFoundData = new byte[25];
        indexNotFoundData[0] = -100;
        indexNotFoundData[1] = -101;
        indexNotFoundData[2] = -9;
        indexNotFoundData[3] = 7;
        indexNotFoundData[4] = 16;
        indexNotFoundData[5] = 97;
        indexNotFoundData[6] = -29;
        indexNotFoundData[7] = 47;
        indexNotFoundData[8] = 76;
        indexNotFoundData[9] = -42;
        indexNotFoundData[10] = 5;
        indexNotFoundData[11] = -24;
        indexNotFoundData[13] = 19;
        indexNotFoundData[14] = 94;
        indexNotFoundData[15] = 40;
        indexNotFoundData[16] = -116;
        indexNotFoundData[17] = 12;
        indexNotFoundData[18] = 6;
        indexNotFoundData[19] = -37;
        indexNotFoundData[20] = -32;
        indexNotFoundData[21] = 36;
        indexNotFoundData[22] = -53;
        indexNotFoundData[23] = -42;
        indexNotFoundData[24] = 41;
        indexNotFoundPrefix = decodeBytes(indexNotFoundData);
        byte[] parseErrorData = new byte[7];
        parseErrorData[0] = 73;
        parseErrorData[1] = 109;
        parseErrorData[3] = 3;
        parseErrorData[4] = 6;
        parseErrorData[5] = 77;
        parseErrorData[6] = 28;
        parseErrorPrefix = decodeBytes(parseErrorData);
        byte[] invalidFormatData = new byte[42];
        invalidFormatData[0] = -115;
        invalidFormatData[1] = 105;
        invalidFormatData[2] = -11;
        invalidFormatData[3] = 1;
        invalidFormatData[4] = 6;
        invalidFormatData[5] = 113;
        invalidFormatData[6] = -44;
        invalidFormatData[7] = 37;
        invalidFormatData[8] = 4;
        invalidFormatData[9] = 3;
        invalidFormatData[10] = 9;
        invalidFormatData[11] = -38;
        invalidFormatData[13] = 19;
        invalidFormatData[14] = 94;
        invalidFormatData[15] = 111;
        invalidFormatData[16] = -104;
        invalidFormatData[17] = 75;
        invalidFormatData[18] = -16;
        invalidFormatData[19] = -120;
        invalidFormatData[20] = -37;
        invalidFormatData[21] = 48;
        invalidFormatData[22] = -128;
        invalidFormatData[23] = 81;
        invalidFormatData[24] = 16;
        invalidFormatData[25] = -29;
        invalidFormatData[26] = -36;
        invalidFormatData[27] = 52;
        invalidFormatData[28] = -11;
        invalidFormatData[29] = 28;
        invalidFormatData[30] = -45;
        invalidFormatData[31] = 116;
        invalidFormatData[32] = -20;
        invalidFormatData[33] = -55;
        invalidFormatData[34] = -87;
        invalidFormatData[35] = -42;
        invalidFormatData[36] = 8;
        invalidFormatData[37] = -42;
        invalidFormatData[38] = 77;
        invalidFormatData[39] = -38;
        invalidFormatData[40] = -50;
        invalidFormatData[41] = 39;
        invalidFormatSuffix = decodeBytes(invalidFormatData);
        invalidCountSuffix = decodeBytes(new byte[]{});
        descriptorKey = decodeBytes(new byte[]{});
        descriptorPath = decodeBytes(new byte[]{});
        charsetName = decodeBytes(new byte[]{});
        errorPrefix = decodeBytes(new byte[]{});
        errorSuffix = decodeBytes(new byte[]{});
        encodedConstants = decodeBytes(new byte[]{});
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeBytes(byte[] data) {
        // The payload is everything except the two trailing check bytes.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 0xf] & 0xff))
                    - (key[i & 0xf] & 0xff)) & 0xff);
        }
        // A 16-bit rolling hash: decoded bytes 65 and 66 give 65 * 31 + 66 = 2081, which must
        // match check bytes 0x08 and 0x21.
        int hash = 0;
        for (int i = 0; i < length; i++) {
            hash = (hash * 31 + (decoded[i] & 0xff)) & 0xffff;
        }
        // On a mismatch the string becomes empty instead of holding bad text.
        if (hash != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception exception) {
            return "";
        }
    }

    /**
     * Fills the level select menu from the loaded entry and confirms it, but only once, only while
     * that menu is the current scene, and only when the entry list holds at least maxEntries
     * names.
     */
    public static void launch(LevelSelectMenu menu) {
        if (started) {
            return;
        }

        // Runs load on the first call only; a failed load leaves loaded false, so every later call
        // stops at the next check.
        loadDescriptor();
        if (!loaded) {
            return;
        }
        if (menu == null || GameScreen.currentScene != menu) {
            return;
        }
        if (GameMidlet.entryNames == null || GameMidlet.entryNames.length == 0) {
            return;
        }
        // On failure reportError also clears loaded, so later calls return at the check above.
        if (!isWithinLimit(GameMidlet.entryNames.length)) {
            reportError(countMismatchPrefix + maxEntries + countMismatchSuffix + GameMidlet.entryNames.length);
            return;
        }

        // Set before the try block, so a call that throws is not retried on the next launch.
        started = C[0] != 0;
        try {
            // The level number is the entry limit offset by C[0].
            LevelSelectMenu.selectLevel(maxEntries - C[0]);
            LevelSelectMenu.playerName = descriptorName;
            LevelSelectMenu.playerTitle = descriptorValue;
            System.out.println(loadedPrefix + descriptorName + loadedMiddle + maxEntries + loadedSuffix + requestedIndex);
            // Confirms the menu with action code C[1] once the level and player fields are set.
            menu.accept(C[1], null);
        } catch (Throwable throwable) {
            // Errors from the menu calls are only printed by class name and never propagate to the
            // caller.
            System.out.println(exceptionPrefix + throwable.getClass().getName());
        }
    }

    /**
     * True when maxEntries is positive and no larger than entryCount; with maxEntries 5, 7 names
     * pass and 3 names fail.
     */
    static boolean isWithinLimit(int entryCount) {
        if (maxEntries > 0 && maxEntries <= entryCount) {
            return C[0] != 0;
        }
        return C[3] != 0;
    }

    /**
     * Selects the first non-null title in the entry menu and confirms it; it acts only after
     * launch has run, while the game is not suspended, and at most once.
     */
    public static void selectEntry(MenuScreen3 menu) {
        // isHalted is false only when launch has started, the entry is loaded, the game is not
        // suspended and this method has not run before.
        if (isHalted()) {
            return;
        }
        if (menu == null || GameScreen.currentScene != menu || menu.titles == null) {
            return;
        }

        // A negative result means no title is set.
        int selectedIndex = indexOfFirstNonNull(menu.titles);
        if (selectedIndex < 0) {
            // busy is set even when nothing is found, so a menu without titles also ends further
            // attempts.
            busy = C[0] != 0;
            System.out.println(indexNotFoundMessage);
            return;
        }

        busy = C[0] != 0;
        try {
            // The index is stored on the menu before it is confirmed with action code C[2], so
            // accept sees the chosen row.
            menu.selectedIndex = selectedIndex;
            System.out.println(selectedPrefix + selectedIndex + selectedMiddle + menu.titles[selectedIndex] + "\"");
            menu.accept(C[2], null);
        } catch (Throwable throwable) {
            System.out.println(selectExceptionPrefix + throwable.getClass().getName());
        }
    }

    private static void loadDescriptor() {
        if (initialized) {
            return;
        }
        load(readResourceText(), readProperty());
    }

    /**
     * Resets the name, value, limit and loaded flag before parsing, so any failed step leaves them
     * at their defaults; returns whether a complete entry was stored.
     */
    static boolean load(String resourceText, String propertyValue) {
        initialized = C[0] != 0;
        loaded = C[3] != 0;
        descriptorName = "";
        descriptorValue = "";
        maxEntries = C[4];
        // A missing, blank, non-numeric or non-positive property falls back to C[0].
        requestedIndex = parsePositiveInt(propertyValue);

        if (resourceText == null) {
            reportError(nullInputMessage);
            return C[3] != 0;
        }

        // Looks up the requested non-empty line after dropping a possible leading marker
        // character.
        String line = getNonEmptyField(stripPrefix(resourceText), requestedIndex);
        if (line == null) {
            reportError(indexNotFoundPrefix + requestedIndex);
            return C[3] != 0;
        }

        // The line must split into exactly three non-empty parts.
        String[] parts = splitTriple(line);
        if (parts == null) {
            reportError(parseErrorPrefix + requestedIndex + invalidFormatSuffix);
            return C[3] != 0;
        }

        // parsePositiveIntOrDefault returns either a positive number or C[4], so this check fails
        // only when C[4] is negative.
        int parsedMaxEntries = parsePositiveIntOrDefault(parts[C[8]]);
        if (parsedMaxEntries < 0) {
            reportError(parseErrorPrefix + requestedIndex + invalidCountSuffix);
            return C[3] != 0;
        }

        // Uses the same table indices splitTriple wrote: first part to the name, second part to
        // the value.
        descriptorName = parts[C[3]];
        descriptorValue = parts[C[0]];
        maxEntries = parsedMaxEntries;
        loaded = C[0] != 0;
        return C[0] != 0;
    }

    /**
     * Returns the C[3] flag only when every precondition for selectEntry holds, and the C[0] flag
     * otherwise.
     */
    static boolean isHalted() {
        if (!busy && started && loaded && !GameState.suspended) {
            return C[3] != 0;
        }
        return C[0] != 0;
    }

    /**
     * Splits text on character code C[5], skips segments that are empty after trimming, and counts
     * the rest upward from C[3]; returns the segment whose count reaches wantedField, or null if
     * too few exist or wantedField is not positive.
     */
    static String getNonEmptyField(String text, int wantedField) {
        if (text == null || wantedField <= 0) {
            return null;
        }

        int field = C[3];
        int start = C[3];
        int length = text.length();
        // The loop runs to length inclusive so the last segment is examined even without a
        // trailing delimiter.
        for (int index = C[3]; index <= length; index++) {
            if (index < length && text.charAt(index) != C[5]) {
                continue;
            }

            // Blank segments, such as those between two adjacent delimiters, still advance start
            // but do not raise the count.
            String candidate = text.substring(start, index).trim();
            start = index + C[0];
            if (candidate.length() == 0) {
                continue;
            }

            field++;
            if (field == wantedField) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Drops one leading character when the character at position C[3] has code C[10]; other text,
     * including empty text, is returned unchanged.
     */
    private static String stripPrefix(String text) {
        if (text != null && text.length() > 0 && text.charAt(C[3]) == C[10]) {
            return text.substring(C[0]);
        }
        return text;
    }

    /**
     * Returns C[4] for a null array or one that holds only nulls; selectEntry treats any negative
     * result as not found.
     */
    static int indexOfFirstNonNull(String[] values) {
        if (values == null) {
            return C[4];
        }
        for (int index = C[3]; index < values.length; index++) {
            if (values[index] != null) {
                return index;
            }
        }
        return C[4];
    }

    /**
     * " 7 " gives 7, while null, blank, "0", "-3" or "abc" all give C[0].
     */
    static int parsePositiveInt(String text) {
        if (text == null) {
            return C[0];
        }

        String value = text.trim();
        if (value.length() == 0) {
            return C[0];
        }

        int number;
        try {
            number = Integer.parseInt(value);
        } catch (Exception exception) {
            return C[0];
        }
        if (number <= 0) {
            return C[0];
        }
        return number;
    }

    /**
     * Unlike parsePositiveInt it does not check for a blank string first; blank, null, non-numeric
     * and non-positive input all yield C[4], and " 12" gives 12.
     */
    static int parsePositiveIntOrDefault(String text) {
        if (text == null) {
            return C[4];
        }

        int number;
        try {
            number = Integer.parseInt(text.trim());
        } catch (Exception exception) {
            return C[4];
        }
        if (number <= 0) {
            return C[4];
        }
        return number;
    }

    /**
     * With D as the delimiter C[6], "a D b D c" gives three trimmed parts, while "a D b", "a D b D
     * c D d" and "a D D c" all give null.
     */
    static String[] splitTriple(String line) {
        if (line == null) {
            return null;
        }

        int firstDelimiter = line.indexOf(C[6]);
        if (firstDelimiter < 0) {
            return null;
        }

        int secondDelimiter = line.indexOf(C[6], firstDelimiter + C[0]);
        if (secondDelimiter < 0) {
            return null;
        }

        // A third delimiter rejects the line instead of folding extra text into the last part.
        if (line.indexOf(C[6], secondDelimiter + C[0]) >= 0) {
            return null;
        }

        String first = line.substring(C[3], firstDelimiter).trim();
        String second = line.substring(firstDelimiter + C[0], secondDelimiter).trim();
        String third = line.substring(secondDelimiter + C[0]).trim();
        if (first.length() == 0 || second.length() == 0 || third.length() == 0) {
            return null;
        }

        // The array has C[7] slots, filled at indices C[3], C[0] and C[8].
        String[] parts = new String[C[7]];
        parts[C[3]] = first;
        parts[C[0]] = second;
        parts[C[8]] = third;
        return parts;
    }

    /**
     * The application property wins when it has non-blank text; otherwise the system property with
     * the same key is used, and a failure there yields null.
     */
    private static String readProperty() {
        String property = getAppProperty();
        if (property != null && property.trim().length() > 0) {
            return property;
        }
        try {
            return System.getProperty(descriptorKey);
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Any failure, including a missing midlet instance, is reported as null so readProperty can
     * fall back.
     */
    private static String getAppProperty() {
        try {
            if (GameMidlet.instance == null) {
                return null;
            }
            return GameMidlet.instance.getAppProperty(descriptorKey);
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Reads the whole resource at descriptorPath in chunks of C[9] bytes and decodes it with
     * charsetName; a missing resource or any error returns null, which load reports.
     */
    private static String readResourceText() {
        InputStream input = null;
        try {
            input = "".getClass().getResourceAsStream(descriptorPath);
            if (input == null) {
                return null;
            }

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[C[9]];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = input.read(buffer)) > 0) {
                output.write(buffer, C[3], count);
            }
            return new String(output.toByteArray(), charsetName);
        } catch (Throwable throwable) {
            return null;
        }
        finally {
            // The stream is closed on every path, and errors while closing are ignored.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Throwable throwable2) {}
        }
    }

    /**
     * Every error also marks the entry as not loaded, which keeps launch from going further.
     */
    private static void reportError(String message) {
        loaded = C[3] != 0;
        System.out.println(errorPrefix + message + errorSuffix);
    }
}
