/*
 * Drives a level-based loop in which each execute call checks the current action type and a page
 * found through Actor.findByKind, then logs and sends one GameState2 event or navigates, doing one
 * step per call. Level is static and shared by all instances: parseLevel updates it from incoming
 * text, and reset sets it back to the starting value. The static block must run initStrings, then
 * initIntTable, then initKeys, because keys is built from decoded strings at positions taken from
 * the integer table. Once level passes the limit in intTable[5], execute logs a message and halts
 * the game instead of acting.
 */
package app.menu;

public final class Worker extends Task {
    private static int[] intTable;
    private static String encodedIntTable;
    private static int opaqueGuard;
    private FrameInfo2 page;
    private static String toStringPrefix;
    private static int level;
    private static String messageSuffix;
    private static String levelPrefix;
    private static String levelSuffix;
    private static String[] keys;
    private static String exactKey;
    public static boolean active;
    private static String nextLevelLogPrefix;
    private static String partialLogPrefix;
    private static String emptyCountMessage;
    private static String fullLogPrefix;
    private static String limitReachedMessage;

    static {
        initStrings();
        initIntTable();
        initKeys();
    }

    @Override
    public final String toString() {
        if (opaqueGuard != opaqueGuard) {
            if (opaqueGuard != opaqueGuard) {
            }
        }
        // Built from the static level, so every instance reports the same text.
        return toStringPrefix + level + messageSuffix;
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            if (opaqueGuard != opaqueGuard) {
            }
        }
        byte[] bytes = new byte[]{};
        exactKey = decodeString(bytes);
        levelPrefix = decodeString(new byte[]{});
        levelSuffix = decodeString(new byte[]{29, 70, 107, -100, -94, 56, -10, 0, -5, 121, -83, -55, 21, 127, 61, 59, -104, 58, -97, -66, -103, 81, -90, 17, 21, -79, 116, 41, -27, -87, -87, 120, 61, -29, -99, 41, 97, 57, -58, 85, -49, -7, 72, -110, 71, -97, -13, -127, -8, -52, -83, 41, 65, 124, -73, -99, -78, -26, -22, -127, -123, -123, 50, 55, 9, 107, -109, -28, -30, 51, -11, -61, 48, -38, -65, -70, -14, -2, -32, 117, -32});
        nextLevelLogPrefix = decodeString(new byte[]{});
        messageSuffix = decodeString(new byte[]{});
        emptyCountMessage = decodeString(new byte[]{});
        fullLogPrefix = decodeString(new byte[]{});
        partialLogPrefix = decodeString(new byte[]{});
        limitReachedMessage = decodeString(new byte[]{});
        toStringPrefix = decodeString(new byte[]{});
        encodedIntTable = decodeString(new byte[]{-3, -54, 29, 8, 48, -45, -42, -110, 98, 58, 13, 81, 117, -25, -14, -23, 45, 26, -19, -22, 0, -125, -122, -42, 50, 10, -35, -7, 66, 120, 13, 116, 30, -83, 120, 51, 23, 48, 53, 115, -57, 29, -24, 51, 67, 39});
    }

    @Override
    public final void onStart() {
        if (opaqueGuard != opaqueGuard) {
            if (opaqueGuard != opaqueGuard) {
            }
        }
        // Uses the same kind slot as reset; execute treats a null page as one that is not yet
        // opened.
        page = Actor.findByKind(intTable[1]);
    }

    private static void initKeys() {
        if (opaqueGuard != opaqueGuard) {
            if (opaqueGuard != opaqueGuard) {
            }
        }
        // The array size and the three slots come from the integer table, so those slots must be
        // distinct and below intTable[0], or the keys overwrite each other or the assignment
        // throws.
        String[] localArr = new String[intTable[0]];
        localArr[intTable[1]] = exactKey;
        localArr[intTable[2]] = levelPrefix;
        localArr[intTable[3]] = levelSuffix;
        keys = localArr;
    }

    public static void parseLevel(String paramString) {
        if (opaqueGuard != opaqueGuard) {
            if (opaqueGuard != opaqueGuard) {
            }
        }
        // An exact match with the first key sets level to its fixed value and releases gate B,
        // which execute arms when it requests a new page.
        if (paramString.equals(keys[intTable[1]])) {
            level = intTable[4];
            ThreadGate.releaseB();
            return;
        }
        String str;
        int i;
        int j;
        // The suffix is searched for only after the end of the prefix; for a prefix found at 3
        // with length 2, the search starts at 5, and the number is the trimmed text from 5 up to
        // the suffix.
        if ((i = paramString.indexOf(keys[intTable[2]])) >= 0 && (j = paramString.indexOf(keys[intTable[3]], i + keys[intTable[2]].length())) >= 0) {
            str = paramString.substring(i + keys[intTable[2]].length(), j).trim();
            try {
                // Text that is not a number leaves level unchanged instead of failing.
                level = Integer.parseInt(str);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(final byte[] paramArrayOfByte) {
        if (opaqueGuard != opaqueGuard) {
            if (opaqueGuard != opaqueGuard) {
            }
        }
        int i = paramArrayOfByte.length - 2;
        byte[] arrayOfByte = new byte[i];
        byte[] key = new byte[]{};
        for (int j = 0; j < i; j++) {
            // Same per-byte inverse transform as in SessionTask: XOR with j*13 and
            // key[(j*7+3)&15], then subtract key[j&15].
            arrayOfByte[j] = (byte) ((paramArrayOfByte[j] & 0xFF ^ j * 0xD & 0xFF ^ key[(j * 7 + 3 & 0xF)] & 0xFF) - (key[(j & 0xF)] & 0xFF) & 0xFF);
        }
        int k = 0;
        for (int j = 0; j < i; j++) {
            k = k * 31 + (arrayOfByte[j] & 0xFF) & 0xFFFF;
        }
        // The checksum is in the final two bytes, high byte first.
        int expected = (paramArrayOfByte[i] & 0xFF) << 8 | paramArrayOfByte[(i + 1)] & 0xFF;
        if (k != expected) {
            return "";
        }
        try {
            return new String(arrayOfByte, 0, i, "UTF-8");
        } catch (Exception localException) {
        }
        return "";
    }

    public final void reset() {
        if (opaqueGuard != opaqueGuard) {
            if (opaqueGuard != opaqueGuard) {
            }
        }
        // Level returns to the starting slot and the page is fetched again before super.prepare()
        // runs.
        level = intTable[1];
        page = Actor.findByKind(intTable[1]);
        super.prepare();
        // Keep the current action type as the target when it is available; otherwise fall back to
        // the default target in intTable[2].
        if (ActionType.isAvailable(ActionType.current)) {
            targetId = ActionType.current;
            return;
        }
        targetId = intTable[2];
    }

    @Override
    public final void execute() {
        if (opaqueGuard != opaqueGuard) {
            if (opaqueGuard != opaqueGuard) {
            }
        }
        // Level limit check; above intTable[5], the task stops the game.
        if (level <= intTable[5]) {
            if (isBlocked(Actor.getInstance())) {
                Task.finish(intTable[1] != 0);
                return;
            }
            if (ActionType.isAvailable(ActionType.current)) {
                // No page yet, so log the next level number, send the request event, arm gate B
                // and fetch the page, which may still be null on the next call.
                if (page == null) {
                    GameState.log(nextLevelLogPrefix + (level + intTable[2]) + messageSuffix);
                    GameState2.sendEvent(intTable[6], intTable[2], intTable[1]);
                    ThreadGate.armB();
                    page = Actor.findByKind(intTable[1]);
                    return;
                }
                // Width reaching index counts as a full page; with width 5 and index 5, this
                // branch is taken.
                if (this.page.width >= this.page.index) {
                    // With nothing available, the method returns without touching page, so the
                    // same check repeats on the next call.
                    if (GameState.availableCount() <= 0) {
                        GameState.log(emptyCountMessage);
                        return;
                    }
                    GameState.log(fullLogPrefix + level + messageSuffix);
                    GameState2.sendEvent(intTable[6], intTable[2], intTable[3]);
                    // Clearing page makes the next call take the request branch again.
                    page = null;
                    return;
                }
                // The page still has room, so send the partial event, clear the action type and
                // apply the granted flag again.
                GameState.log(partialLogPrefix + level + messageSuffix);
                GameState2.sendEvent(intTable[6], intTable[2], intTable[0]);
                ActionType.clear();
                applyFlag(grantedFlag);
                return;
            }
            // When the current action type equals the page's height, a full page completes the
            // task; otherwise the task selects at page.count.
            if ((page != null) && (ActionType.current == page.height)) {
                if (this.page.width >= this.page.index) {
                    Task.complete();
                    return;
                }
                select(page.count, intTable[2]);
                return;
            }
            // Elsewhere, navigate to the target, first resetting it to intTable[2] if it is no
            // longer available.
            if (ActionType.current != this.targetId) {
                if (!ActionType.isAvailable(targetId)) {
                    targetId = intTable[2];
                }
                navigateTo(targetId, intTable[7], intTable[8], intTable[8]);
            }
        } else {
            // Past the level limit, log the message and halt.
            GameState.log(limitReachedMessage);
            GameState.halt();
        }
    }

    // Unpacks four chars of the decoded string into each int.
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            if (opaqueGuard != opaqueGuard) {
            }
        }
        String str = encodedIntTable;
        // Four chars make each int, and trailing chars are dropped.
        int i = str.length() / 4;
        intTable = new int[i];
        for (int j = 0; j < i; j++) {
            intTable[j] = (str.charAt(j * 4) << 24 | str.charAt(j * 4 + 1) << 16 | str.charAt(j * 4 + 2) << 8 | str.charAt(j * 4 + 3));
        }
    }
}
