/*
 * Runs a level-driven routine as a BaseTask. Static setup runs in a fixed order: initStrings fills
 * the string fields, initIntTable builds intTable from one of those strings, and initKeys places
 * three marker strings into keys at positions taken from intTable. parseLevel is static and writes
 * the shared static level from incoming text, and update reads that level on every tick. update
 * then gets a page by kind, compares its minLevel with its baseValue, logs, records World events,
 * and either advances, purchases, finishes or moves toward targetId.
 */
package app.strings;

public final class Navigator extends BaseTask {

    /**
     * Unit found by kind intTable[1]; null means none is held, and update sets it back to null in
     * the stuck case so the next tick looks it up again.
     */
    private Upgrade page;

    public static boolean enabled;
    /**
     * Static and shared by every instance: written by parseLevel and init, read by update and
     * toString.
     */
    private static int level;

    private static int opaqueGuard;

    /**
     * Array of size intTable[0] holding the exact-match key and the start and end markers at
     * indexes intTable[1], intTable[2] and intTable[3].
     */
    private static String[] keys;

    private static String toString_enc;

    static {
        // Order matters: initIntTable reads intTable_enc set by initStrings, and initKeys reads
        // both intTable and the key strings, so swapping these calls leaves them null.
        initStrings();
        initIntTable();
        initKeys();
    }

    @Override
    public final String toString() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard;
        return new StringBuilder(toString_enc).append(level).append(levelLogSuffix).toString();
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard;
        toString_enc = decode(new byte[] {});
        exactKey = decode(new byte[] {});
        levelStartKey = decode(new byte[] {});
        levelEndKey = decode(new byte[] {
            (byte)29, (byte)70, (byte)107, (byte)-100, (byte)-94, (byte)56, (byte)-10, (byte)0,
            (byte)-5, (byte)121, (byte)-83, (byte)-55, (byte)21, (byte)127, (byte)61, (byte)59,
            (byte)-104, (byte)58, (byte)-97, (byte)-66, (byte)-103, (byte)81, (byte)-90, (byte)17,
            (byte)21, (byte)-79, (byte)116, (byte)41, (byte)-27, (byte)-87, (byte)-87, (byte)120,
            (byte)61, (byte)-29, (byte)-99, (byte)41, (byte)97, (byte)57, (byte)-58, (byte)85,
            (byte)-49, (byte)-7, (byte)72, (byte)-110, (byte)71, (byte)-97, (byte)-13, (byte)-127,
            (byte)-8, (byte)-52, (byte)-83, (byte)41, (byte)65, (byte)124, (byte)-73, (byte)-99,
            (byte)-78, (byte)-26, (byte)-22, (byte)-127, (byte)-123, (byte)-123, (byte)50, (byte)55,
            (byte)9, (byte)107, (byte)-109, (byte)-28, (byte)-30, (byte)51, (byte)-11, (byte)-61,
            (byte)48, (byte)-38, (byte)-65, (byte)-70, (byte)-14, (byte)-2, (byte)-32, (byte)117,
            (byte)-32
        });
        levelLogPrefix = decode(new byte[] {});
        levelLogSuffix = decode(new byte[] {});
        noSuppliesLog = decode(new byte[] {});
        stuckLog = decode(new byte[] {});
        fullLog = decode(new byte[] {});
        tooHighLog = decode(new byte[] {});
        // intTable is built from this string, with four chars per entry.
        intTable_enc = decode(new byte[] {
            (byte)-3, (byte)-54, (byte)29, (byte)8, (byte)48, (byte)-45, (byte)-42, (byte)-110,
            (byte)98, (byte)58, (byte)13, (byte)81, (byte)117, (byte)-25, (byte)-14, (byte)-23,
            (byte)45, (byte)26, (byte)-19, (byte)-22, (byte)0, (byte)-125, (byte)-122, (byte)-42,
            (byte)50, (byte)10, (byte)-35, (byte)-7, (byte)66, (byte)120, (byte)13, (byte)116,
            (byte)30, (byte)-83, (byte)120, (byte)51, (byte)23, (byte)48, (byte)53, (byte)115,
            (byte)-57, (byte)29, (byte)-24, (byte)51, (byte)67, (byte)39
        });
    }

    @Override
    public final void initialize() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard;
        // Uses the same kind index as init and update, so all three look up the same page.
        page = Unit.findByKind(intTable[1]);
    }

    private static void initKeys() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard;
        // Indexes intTable[1] to intTable[3] must each be below intTable[0], or the stores throw
        // ArrayIndexOutOfBoundsException.
        String[] temp = new String[intTable[0]];
        temp[intTable[1]] = exactKey;
        temp[intTable[2]] = levelStartKey;
        temp[intTable[3]] = levelEndKey;
        keys = temp;
    }

    public static void parseLevel(String text) {
        if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard;
        // An exact match of the whole text wins over marker search: level becomes intTable[4] and
        // the wait lock is released, with no parsing.
        if (text.equals(keys[intTable[1]])) {
            level = intTable[4];
            WaitGate.waitLockB();
        } else {
            int start = text.indexOf(keys[intTable[2]]);
            int end;
            // The end marker is searched only after the end of the start marker, so an end marker
            // that appears earlier is ignored. If either marker is missing, level is unchanged.
            if (start >= 0 && (end = text.indexOf(keys[intTable[3]], start + keys[intTable[2]].length())) >= 0) {
                // Hypothetical example: with markers "<" and ">", "go < 12 >" yields " 12 " and,
                // after trim, 12. Non-numeric text is caught below and leaves level as it was.
                String raw = text.substring(start + keys[intTable[2]].length(), end).trim();
                try {
                    level = Integer.parseInt(raw);
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields ""
    private static String decode(byte[] enc) {
        if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard;
        // The payload is everything but the two trailing checksum bytes.
        int n = enc.length - 2;
        byte[] out = new byte[n];
        byte[] key = new byte[] {};
        for (int i = 0; i < n; i++) {
            // Each byte is XORed with the low byte of i*13 and with key byte (i*7+3)&15, then key
            // byte i&15 is subtracted. The masks keep key indexes within 0..15.
            out[i] = (byte)(((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF))
                            - (key[i & 0x0F] & 0xFF));
        }
        int h = 0;
        for (int i = 0; i < n; i++) {
            // Rolling 16-bit hash. For bytes 65 and 66: h=65, then 65*31+66=2081.
            h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        // The checksum is big-endian: enc[n] is the high byte.
        int stored = ((enc[n] & 0xFF) << 8) | (enc[n + 1] & 0xFF);
        if (h != stored) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void init() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard;
        // Resets the shared level and the page, runs the base preparation, then targets the
        // current id if it is eligible, else intTable[2].
        level = intTable[1];
        page = Unit.findByKind(intTable[1]);
        super.prepare();
        if (Level.isEligible(Level.currentId)) {
            targetId = Level.currentId;
        } else {
            targetId = intTable[2];
        }
    }

    @Override
    public final void update() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard;
        // Acts only while level is at most intTable[5]; above that it logs and stops the settings.
        if (level <= intTable[5]) {
            if (shouldAbort(Unit.getInstance())) {
                BaseTask.abort(intTable[1] != 0);
                return;
            }
            if (Level.isEligible(Level.currentId)) {
                // With no page held it logs level+intTable[2], records an event, arms the wait
                // lock and looks the page up again.
                if (page == null) {
                    Settings.log(new StringBuilder(levelLogPrefix)
                                               .append((level + intTable[2])).append(levelLogSuffix).toString());
                    World.recordEvent(intTable[6], intTable[2], intTable[1]);
                    WaitGate.armLockB();
                    page = Unit.findByKind(intTable[1]);
                } else if (page.minLevel >= page.baseValue) {
                    if (Settings.getSupplies() > 0) {
                        Settings.log(new StringBuilder(stuckLog)
                                   .append(level).append(levelLogSuffix).toString());
                        World.recordEvent(intTable[6], intTable[2], intTable[3]);
                        page = null;
                    } else {
                        Settings.log(noSuppliesLog);
                    }
                } else {
                    // Otherwise (minLevel below baseValue) it records the event, refreshes Level
                    // and advances with grantedFlag, returning so nothing else runs this tick.
                    Settings.log(new StringBuilder(fullLog)
                               .append(level).append(levelLogSuffix).toString());
                    World.recordEvent(intTable[6], intTable[2], intTable[0]);
                    Level.refresh();
                    advance(grantedFlag);
                    return;
                }
            } else if (page != null && Level.currentId == page.maxLevel) {
                if (page.minLevel >= page.baseValue) {
                    BaseTask.finishTask();
                } else {
                    purchase(page.cost, intTable[2]);
                }
            } else if (Level.currentId != targetId) {
                // An ineligible target falls back to intTable[2] before moving.
                if (!Level.isEligible(targetId)) {
                    targetId = intTable[2];
                }
                moveTo(targetId, intTable[7], intTable[8], intTable[8]);
            }
        } else {
            Settings.log(tooHighLog);
            Settings.stop();
        }
    }

    private static String exactKey;
    private static String levelStartKey;
    private static String levelEndKey;
    private static String levelLogPrefix;
    private static String levelLogSuffix;
    private static String noSuppliesLog;
    private static String stuckLog;
    private static String fullLog;
    private static String tooHighLog;
    private static String intTable_enc;
    private static int[] intTable;

    // Packs each group of four chars of the decoded source into one int
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard;
        String enc = intTable_enc;
        // Integer division drops any chars after the last full group of four.
        int n = enc.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            // Each char is shifted into a byte lane. For example, chars 0,0,1,2 give 1<<8|2 = 258.
            // A char above 0xFF overlaps the next lane because the values are ORed.
            intTable[i] = (enc.charAt(i * 4) << 24) | (enc.charAt(i * 4 + 1) << 16) | (enc.charAt(i * 4 + 2) << 8) | enc.charAt(i * 4 + 3);
        }
    }
}
