/*
 * Runs a level-stepping task that, while the static level is at or below intConstants[5], takes
 * one step per execute call and returns. On a special map it talks to an NPC to take a new tab,
 * hand in a finished one or drop an unfinished one; elsewhere it finishes the action on the tab's
 * map or travels back to targetMapId. handleMessage feeds the shared static level from incoming
 * text and wakes ThreadGate B waiters, which the waitOnB call in execute relies on. The static
 * initializer must decode strings, then unpack intConstants, then build lookupStrings, because
 * each stage reads the one before.
 */
package unnamed;

public final class LevelBot extends BaseTask {
    /**
     * Result of Unit.findQuest; null means none is held, which execute answers by asking the NPC
     * for one and blocking until it is signalled.
     */
    private SpriteInfo tab;
    private static String incompleteMessagePrefix, endMarker, encodedIntTable;
    /**
     * Static, so it is shared by every instance; handleMessage writes it and execute checks it
     * against the intConstants[5] limit.
     */
    private static int level;
    private static String limitExceededMessage;
    public static boolean isRunning;
    private static String toStringPrefix, startMarker;
    private static String[] lookupStrings;
    private static String exactMarker, nextLevelMessagePrefix;
    private static int opaqueSeed;
    private static String levelMessagePrefix, zeroCountMessage;
    /**
     * Filled by initIntTable; indexes into it serve as NPC option numbers, map ids, travel
     * arguments and the level limit.
     */
    private static int[] intConstants;
    private static String messageSuffix;

    @Override
    public final String toString() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        // Builds the prefix, then the current level, then the shared suffix.
        return new StringBuilder(toStringPrefix).append(level).append(messageSuffix).toString();
    }

    static {
        // Order is required: initIntTable reads encodedIntTable set at the end of initStrings, and
        // initLookupStrings needs both intConstants and the marker strings.
        initStrings();
        initIntTable();
        initLookupStrings();
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        exactMarker = decodeString(new byte[] {});
        startMarker = decodeString(new byte[] {});
        byte[] data = new byte[81];
        data[0]=29;data[1]=70;data[2]=107;data[3]=-100;data[4]=-94;data[5]=56;data[6]=-10;data[8]=-5;data[9]=121;data[10]=-83;data[11]=-55;data[12]=21;data[13]=127;data[14]=61;data[15]=59;data[16]=-104;data[17]=58;data[18]=-97;data[19]=-66;data[20]=-103;data[21]=81;data[22]=-90;data[23]=17;data[24]=21;data[25]=-79;data[26]=116;data[27]=41;data[28]=-27;data[29]=-87;data[30]=-87;data[31]=120;data[32]=61;data[33]=-29;data[34]=-99;data[35]=41;data[36]=97;data[37]=57;data[38]=-58;data[39]=85;data[40]=-49;data[41]=-7;data[42]=72;data[43]=-110;data[44]=71;data[45]=-97;data[46]=-13;data[47]=-127;data[48]=-8;data[49]=-52;data[50]=-83;data[51]=41;data[52]=65;data[53]=124;data[54]=-73;data[55]=-99;data[56]=-78;data[57]=-26;data[58]=-22;data[59]=-127;data[60]=-123;data[61]=-123;data[62]=50;data[63]=55;data[64]=9;data[65]=107;data[66]=-109;data[67]=-28;data[68]=-30;data[69]=51;data[70]=-11;data[71]=-61;data[72]=48;data[73]=-38;data[74]=-65;data[75]=-70;data[76]=-14;data[77]=-2;data[78]=-32;data[79]=117;data[80]=-32;
        endMarker = decodeString(data);
        nextLevelMessagePrefix = decodeString(new byte[] {});
        messageSuffix = decodeString(new byte[] {});
        zeroCountMessage = decodeString(new byte[] {});
        levelMessagePrefix = decodeString(new byte[] {});
        incompleteMessagePrefix = decodeString(new byte[] {});
        limitExceededMessage = decodeString(new byte[] {});
        toStringPrefix = decodeString(new byte[] {});
        byte[] data2 = new byte[46];
        data2[0]=-3;data2[1]=-54;data2[2]=29;data2[3]=8;data2[4]=48;data2[5]=-45;data2[6]=-42;data2[7]=-110;data2[8]=98;data2[9]=58;data2[10]=13;data2[11]=81;data2[12]=117;data2[13]=-25;data2[14]=-14;data2[15]=-23;data2[16]=45;data2[17]=26;data2[18]=-19;data2[19]=-22;data2[21]=-125;data2[22]=-122;data2[23]=-42;data2[24]=50;data2[25]=10;data2[26]=-35;data2[27]=-7;data2[28]=66;data2[29]=120;data2[30]=13;data2[31]=116;data2[32]=30;data2[33]=-83;data2[34]=120;data2[35]=51;data2[36]=23;data2[37]=48;data2[38]=53;data2[39]=115;data2[40]=-57;data2[41]=29;data2[42]=-24;data2[43]=51;data2[44]=67;data2[45]=39;
        // Decoded last; initIntTable unpacks this string into intConstants.
        encodedIntTable = decodeString(data2);
    }

    @Override
    public final void reload() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        // Only refetches tab and leaves level untouched, unlike restart.
        tab = Unit.findQuest(intConstants[1]);
    }

    private static void initLookupStrings() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        // Markers go into the slots at intConstants[1..3], and handleMessage reads them back
        // through the same indexes, so the two methods must use matching indexes.
        String[] names = new String[intConstants[0]];
        names[intConstants[1]] = exactMarker;
        names[intConstants[2]] = startMarker;
        names[intConstants[3]] = endMarker;
        lookupStrings = names;
    }

    /**
     * s must be non-null. An exact match with the first marker sets level to intConstants[4] and
     * wakes waitOnB callers. Otherwise the text between the start and end markers is trimmed and
     * parsed, so with start A and end B the text "xA 7 By" sets level to 7.
     */
    public static void handleMessage(String s) {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        if (s.equals(lookupStrings[intConstants[1]])) {
            level = intConstants[4];
            ThreadGate.notifyBWaiters();
            return;
        }
        int indexOf;
        int end;
        // The end marker is searched only after the start marker, so an end marker that occurs
        // earlier in s is ignored.
        if ((indexOf = s.indexOf(lookupStrings[intConstants[2]])) >= 0
                && (end = s.indexOf(lookupStrings[intConstants[3]], indexOf + lookupStrings[intConstants[2]].length())) >= 0) {
            String value = s.substring(indexOf + lookupStrings[intConstants[2]].length(), end).trim();
            try {
                level = Integer.parseInt(value);
                return;
            } catch (NumberFormatException e) {
                return;
            }
        }
    }

    // Decodes an obfuscated string; returns an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        // The last two bytes are a big-endian 16-bit checksum; the rest is the payload. Each byte
        // is XORed with i*13 and with a key byte at (i*7+3)&15, then the key byte at i&15 is
        // subtracted modulo 256.
        int i = data.length - 2;
        byte[] decoded = new byte[i];
        byte[] key = new byte[] {};
        for (int i1 = 0; i1 < i; i1++) {
            decoded[i1] = (byte) ((data[i1] & 0xff ^ i1 * 13 & 0xff ^ key[i1 * 7 + 3 & 0xf] & 0xff) - (key[i1 & 0xf] & 0xff) & 0xff);
        }
        int i1 = 0;
        for (int i2 = 0; i2 < i; i2++) {
            // Rolling hash h = h*31 + b mod 65536; for decoded bytes {1, 2} it gives 1, then 33,
            // so the trailer must be 0x00 0x21.
            i1 = i1 * 31 + (decoded[i2] & 0xff) & 0xffff;
        }
        if (i1 != ((data[i] & 0xff) << 8 | data[i + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, i, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void restart() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        // Resets level and tab, then keeps the current map as the target when it is special,
        // otherwise falls back to intConstants[2].
        level = intConstants[1];
        tab = Unit.findQuest(intConstants[1]);
        super.reset();
        if (Config.isSpecialMap(Config.currentMapId)) {
            targetMapId = Config.currentMapId;
        } else {
            targetMapId = intConstants[2];
        }
    }

    @Override
    public final void execute() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        // Past the limit, the task logs and halts instead of stepping.
        if (level <= intConstants[5]) {
            // While blocked, only the active flag is set, from whether intConstants[1] is
            // non-zero.
            if (isBlocked(Unit.getInstance())) {
                BaseTask.setActive(intConstants[1] != 0);
                return;
            }
            if (Config.isSpecialMap(Config.currentMapId)) {
                // Logs the upcoming level (level + intConstants[2]) and picks the NPC option. It
                // then waits for handleMessage to see the exact marker, so the refetch runs after
                // that wakeup.
                if (tab == null) {
                    Logger.log(new StringBuilder(nextLevelMessagePrefix).append(level + intConstants[2]).append(messageSuffix).toString());
                    GameState.chooseNpcOption(intConstants[6], intConstants[2], intConstants[1]);
                    ThreadGate.waitOnB();
                    tab = Unit.findQuest(intConstants[1]);
                    return;
                }
                // width at or above offset counts as done; hand-in needs Logger.getCount() above
                // zero, and clearing tab makes the next call request a new one.
                if (tab.width >= tab.offset) {
                    if (Logger.getCount() <= 0) {
                        Logger.log(zeroCountMessage);
                        return;
                    }
                    Logger.log(new StringBuilder(levelMessagePrefix).append(level).append(messageSuffix).toString());
                    GameState.chooseNpcOption(intConstants[6], intConstants[2], intConstants[3]);
                    tab = null;
                    return;
                }
                // Unfinished: drops it via option intConstants[0], clears the selection and moves
                // to targetZone.
                Logger.log(new StringBuilder(incompleteMessagePrefix).append(level).append(messageSuffix).toString());
                GameState.chooseNpcOption(intConstants[6], intConstants[2], intConstants[0]);
                Config.clearSelection();
                enterZone(targetZone);
                return;
            }
            // On the tab's map (height), a finished tab completes the task, otherwise finishAction
            // works on tab.count.
            if (tab != null && Config.currentMapId == tab.height) {
                if (tab.width >= tab.offset) {
                    BaseTask.complete();
                    return;
                }
                finishAction(tab.count, intConstants[2]);
                return;
            }
            // A target that is not special is reset to intConstants[2] before travelling. When
            // already on the target map with no matching tab, the call does nothing.
            if (Config.currentMapId != targetMapId) {
                if (!Config.isSpecialMap(targetMapId)) {
                    targetMapId = intConstants[2];
                }
                travelTo(targetMapId, intConstants[7], intConstants[8], intConstants[8]);
                return;
            }
        } else {
            Logger.log(limitExceededMessage);
            Logger.halt();
        }
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initIntTable() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        String s = encodedIntTable;
        int i = s.length() / 4;
        intConstants = new int[i];
        for (int i1 = 0; i1 < i; i1++) {
            // Packs four chars big-endian; a char above 0xff would overlap the next field. Chars
            // 0,0,1,2 give 258.
            intConstants[i1] = s.charAt(i1 * 4) << 24
                    | s.charAt(i1 * 4 + 1) << 16
                    | s.charAt(i1 * 4 + 2) << 8
                    | s.charAt(i1 * 4 + 3);
        }
    }
}
