/*
 * Fetches a comma-separated server list over HTTP, or falls back to a built-in list, and installs
 * it into GameMidlet's link arrays before wiping stored records and entering a screen. The static
 * initializer decodes every text setting with decodeString and then unpacks the integer settings
 * from one of them, so initStrings must run before initNumbers. Both must finish before any fetch
 * or parse reads numbers. checkUpdate drives the flow: fetchSource, addEntry, then applyPayload,
 * which picks fetched or default text for applyConfig; any error text it returns goes to
 * GameScreen.showError.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

import nso.GameMidlet;

/**
 * All state is static; the single instance is used only for register and checkBuffer, and its run
 * method does nothing.
 */
public class ConfigLoader implements Runnable {

    private static String sourceUrl;
    private static String defaultSource;
    private static String charset;
    private static String entry;
    private static String tag;
    /**
     * Decoded text whose characters initNumbers packs four to an int.
     */
    private static String numbersData;
    private static volatile boolean active;
    private static String resultPrefix;
    private static String bufferPrefix;
    private static String bufferSuffix;
    private static String errorPrefix;
    private static String errorSuffix;
    private static String parseErrorPrefix;
    private static String applyErrorPrefix;
    public static ConfigLoader instance;
    /**
     * Indices 0 and 1 are the connect and read timeouts in milliseconds, 2 to 6 drive field
     * positions in applyConfig, and 7 is passed to the menu item in register.
     */
    private static int[] numbers;
    public static boolean isActive() { return active; }
    /**
     * Waits for any thread holding the class monitor, releases it at once, and returns null.
     */
    public static String getLock() { synchronized (ConfigLoader.class) {} return null; }
    // Packs every four chars of numbersData into one int.
    private static void initNumbers() {
        String data = numbersData;
        // Integer division drops a trailing partial group, so 10 characters give 2 ints and the
        // last 2 characters are unused.
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char is shifted as a full 16-bit value, so it stays in its own byte only when
            // it is below 256; the chars 65, 66, 67, 68 give 0x41424344.
            numbers[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Returns the body with all line breaks removed, because readLine strips terminators and lines
     * are appended directly. Any exception, including the IOException getInputStream raises for an
     * HTTP error status, yields null.
     */
    public static String fetchUrl(String addr) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(addr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(numbers[0]);
            conn.setReadTimeout(numbers[1]);
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) { sb.append(line); }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) try { reader.close(); } catch (Exception ignore) {}
            if (conn != null) conn.disconnect();
        }
    }

    static String fetchSource() { return fetchUrl(sourceUrl); }
    /**
     * Returns null on success or an error text. Parsing and installing sit in separate try blocks,
     * so a malformed list leaves GameMidlet's arrays untouched, and later failures carry a
     * different prefix.
     */
    static String applyConfig(String json) {
        try {
            String[] servers = TextUtil.split(json, ",");
            String[] names = new String[servers.length];
            String[] urls = new String[servers.length];
            short[] extras = new short[servers.length];
            byte[] types = new byte[servers.length];
            int[] ids = new int[servers.length];
            // numbers[2] is both the first entry parsed and the index of the name field. Slots
            // before it keep null or zero in every array.
            int count = numbers[2];
            for (int i = count; i < servers.length; i++) {
                String entry = servers[i].trim();
                String[] parts = TextUtil.split(entry, ":");
                // The reported position is offset by numbers[4] from the array index.
                if (parts.length < numbers[3]) { throw new Exception(errorPrefix + (i + numbers[4]) + errorSuffix); }
                names[i] = parts[count];
                urls[i] = parts[numbers[4]];
                extras[i] = Short.parseShort(parts[numbers[5]]);
                types[i] = Byte.parseByte(parts[numbers[6]]);
                // Each id equals the entry's position in the full split list, counting skipped
                // leading slots.
                ids[i] = i;
            }
            // Reached only after every entry parsed; one bad short or byte aborts before any array
            // is replaced.
            GameMidlet.linkNames = names; GameMidlet.linkUrls = urls; GameMidlet.linkOrders = extras; GameMidlet.linkKinds = types; GameMidlet.linkIds = ids;
        } catch (Exception e) { return parseErrorPrefix + e.getMessage() + ")"; }
        // hasNoChoice is read before deleteAllStores, so the choice of screen reflects the state
        // before records are wiped.
        try { GameMidlet.applyServerList(); boolean firstRun = MenuScreen.hasNoChoice(); RmsStore.deleteAllStores(); GameScreen.resetScreen(); if (firstRun) { GameScreen.menuScreen.enter(); } else { GameScreen.startScreen.enter(); } return null; } catch (Exception e) { return applyErrorPrefix + e.getMessage() + ")"; }
    }

    private static void initStrings() {
        entry = decodeString(new byte[]{  });
        bufferPrefix = decodeString(new byte[]{  });
        bufferSuffix = decodeString(new byte[]{  });
        charset = decodeString(new byte[]{  });
        // Built-in list that applyPayload uses when the fetch returns null.
        defaultSource = decodeString(new byte[]{
                76, -69, -102, -21, -121, -56, -60, 10, 34, 67, -119, -8, 69, 17, -109, -125,
                124, 97, -81, 51, -67, -97, -108, 39, -88, 112, 71, 104, 104, -110, -16, 16,
                -38, 63, 53, 29, 104, 99, -85, -93, 94, -38, -23, 82, 48, -92, 106, -43,
                -35, -59, 14, 80, 19, -8, -61, -103, -111, 42, -6, -56, 6, -2, 90, -66,
                62, 32, 29, 106, -10, 7, -61, -43, -23, 78, -35, -74, 8, 0, -108, 68,
                -95, -103, -88, -25, -56, -45, -40, 53, 47, 127, -115, -91, -90, 94, -70, 84,
                -92, -103, 75, 22, 110, -115, 97, 106, 13, -85, 125, 22, -88, 110, -12, -28,
                1, 57, 72, 7, 104, 115, 120, 85, 79, -33, 45, 5, 70, -66, 26, -12,
                -60, -6, 43, -74, -50, 109, -67, -108, -83, 14, 58, 2, -52, -104, 73, -62,
                -46, -35, -4, -91, 61, 20, -27, -70, -5, 61, 30, -46, -31, 30, 122, -108,
                98, 64, 125, 88, 42, 46, 2, 41, -34, 119, -67, -42, 104, 45, -76, -92,
                65, 121, -120, -57, -88, -77, -72, 21, 15, -97, 109, 69, -122, 126, -38, 52,
                -124, -70, 107, -10, -114, -107, 125, 74, 114, -57, 93, 54, -120, -115, 20, -60,
                33, 25, 40, 103, 72, 83, 88, -75, -81, -1, 13, 37, 38, -34, 58, -44,
                36, 25, -53, -106, -18, 53, -47, -22, -101, 52, -38, -30, -16, -21, 116, -96,
                72, 73, -15, 68, 27, -60, -4, -114, 13, -112, -89, -120, -58, 56, -122, 126,
                126, 118, -73, -3, -127, -61, 5, 7, -14, -114, 77, -71, -116, 14, -101, 113,
                105, 107, 99, 57, 124, -107, 95, 123, -94, 115, 71, 104, 102, -98, -16, 23,
                -28, -38, -7, -14, 103, 109, -85, -89, 94, -38, 53, 31, 44, -94, 52, -31,
                12, 4, -52, -122, -62, 12, 61, -60, 72, -48, -26, -14, 2, -8, 70, -52,
                18, -55, -44, -77, -62, 9, 4, -106, 55, -114, -53, -10, -47, 0, -108, -120,
                84, 105, -111, 34, 38, -26, -44, 120, -30, -68, -97, -102, 121, 31, -21, -110,
                98, 91, 75, 16, 117, 104, -82, 42, -35, 98, 105, 85, 113, 104, -9, 36,
                -14, -50, 113, -56, -102, 76, 126, 28, 116, -37, -27, 71, -121, -31, 65, -55,
                -60, 52, 27, -68, -52, 54, -79, -121, -95, 13, -59, 109, 12, -97, 21, -3,
                20, 41, -47, 98, -26, 38, 20, -72, 34, -4, -33, -36, 49, 80, 59, 82,
                -115, 64, -65, -120, 50, 40, 34, 35, -51, 111, 104, -54, 105, 36, -7, -93,
                73, -112, 76, 2, 70, -122, -78, 78, -52, -86, 123, 64, 126, 51, -119, 1,
                122, -96, -100, -16, -107, 72, -114, 10, -68, 14, 74, 66, 81, -114, 10, 4,
                -46, -16, -19, -88, -70, 53, 110 });
        resultPrefix = decodeString(new byte[]{  });
        sourceUrl = decodeString(new byte[]{  });
        errorPrefix = decodeString(new byte[]{  });
        errorSuffix = decodeString(new byte[]{  });
        parseErrorPrefix = decodeString(new byte[]{  });
        applyErrorPrefix = decodeString(new byte[]{  });
        tag = decodeString(new byte[]{  });
        numbersData = decodeString(new byte[]{  });
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] key = new byte[]{  };
        byte[] dec = new byte[len];
        for (int i = 0; i < len; i++) { dec[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF)); }
        int checksum = 0;
        for (int i = 0; i < len; i++) { checksum = (checksum * 31 + (dec[i] & 0xFF)) & 0xFFFF; }
        int check = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != check) { return ""; }
        try { return new String(dec, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    static { initStrings(); initNumbers(); instance = new ConfigLoader(); }
    /**
     * Every exception raised while building or encoding the text, including the one thrown at the
     * end, is caught, so the method returns normally with no result.
     */
    public void checkBuffer() {
        try {
            StringBuilder sb = new StringBuilder(bufferPrefix);
            sb.append(MainMenuScreen.title);
            sb.append("-");
            // Appending a null String adds the four characters "null".
            sb.append((String) null);
            sb.append(bufferSuffix);
            ByteBuffer.wrap(sb.toString().getBytes(charset));
            throw new NullPointerException();
        } catch (Exception e) {
            return;
        }
    }
    /**
     * Runs the blocking network fetch on the caller's thread. The entry is added and activeMenu
     * cleared before the list is applied, whatever the outcome.
     */
    public static void checkUpdate() { String json = fetchSource(); addEntry(); GameScreen.activeMenu = null; String result = applyPayload(json); if(result != null){ GameScreen.showError(result); } }
    /**
     * Any exception from showing the menu is ignored.
     */
    public void register() { try { GameScreen.showWithChoices(tag, new MenuItem2("", GameScreen.instance, numbers[7], null)); } catch (Exception e) {} }
    /**
     * Each call appends the entry once more.
     */
    public static void addEntry() { ResourceScreen.cache.addElement(entry); }
    /**
     * An error from the default list is returned without resultPrefix, while an error from fetched
     * text gets that prefix.
     */
    static String applyPayload(String json) { if(json == null) { return applyConfig(defaultSource); } String error = applyConfig(json); if(error == null) { return null; } else { return resultPrefix.concat(String.valueOf(error)); } }
    @Override
    public void run() { }
}
