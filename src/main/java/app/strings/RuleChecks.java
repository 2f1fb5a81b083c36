/*
 * Classifies TimelineItem objects into integer codes and tests codes and states against fixed
 * sets, with every threshold, code and boolean result read from the ruleConstants array instead of
 * written as literals. Class initialization first decodes a byte array into encodedConstants; the
 * static block then runs initStrings and initConstants, which packs that string four chars per int
 * into ruleConstants, and every public method depends on this having completed. classify and
 * classifyPending walk ordered chains of checks where the first match returns, calling isInRange,
 * isInTable (which reads Logger.stateTable) and the effect helpers countMatching and
 * hasChildOfType. getLabel maps a code to one of the label strings set in initStrings.
 */
package app.strings;

/**
 * Rule check utilities.
 * Labels and numeric constants are stored XOR-encoded.
 */
public final class RuleChecks {

    /**
     * Java runs static initializers in textual order, so this field initializer finishes before
     * the static block below and the string is set when initConstants reads it; moving the
     * declaration below the static block would leave it null there.
     */
    private static String encodedConstants =
            decodeString(new byte[]{
                (byte) 0x97, (byte) 0xf3, (byte) 0x88, (byte) 0xbb, (byte) 0xa8, (byte) 0x86, (byte) 0x5b, (byte) 0xea,
                (byte) 0xe6, (byte) 0x8b, (byte) 0x10, (byte) 0x1d, (byte) 0x9d, (byte) 0x17, (byte) 0xda, (byte) 0xf6,
                (byte) 0x47, (byte) 0x23, (byte) 0x78, (byte) 0x56, (byte) 0x98, (byte) 0xd6, (byte) 0x0b, (byte) 0x81,
                (byte) 0xb6, (byte) 0xbb, (byte) 0xc0, (byte) 0xc5, (byte) 0x6d, (byte) 0xc7, (byte) 0xea, (byte) 0xa2,
                (byte) 0x37, (byte) 0x53, (byte) 0x28, (byte) 0x6a, (byte) 0x48, (byte) 0x26, (byte) 0xfb, (byte) 0x55,
                (byte) 0x86, (byte) 0xeb, (byte) 0xb0, (byte) 0xb1, (byte) 0x3d, (byte) 0xf7, (byte) 0x3a, (byte) 0x5e,
                (byte) 0xe7, (byte) 0x83, (byte) 0x18, (byte) 0x0a, (byte) 0x38, (byte) 0x76, (byte) 0xab, (byte) 0x77,
                (byte) 0x56, (byte) 0x1b, (byte) 0x60, (byte) 0x6a, (byte) 0x0d, (byte) 0xa7, (byte) 0x4a, (byte) 0x19,
                (byte) 0xd7, (byte) 0xb3, (byte) 0xc8, (byte) 0xff, (byte) 0xe8, (byte) 0x46, (byte) 0x9b, (byte) 0x3d,
                (byte) 0x26, (byte) 0x4b, (byte) 0x50, (byte) 0x41, (byte) 0xdd, (byte) 0x57, (byte) 0x9a, (byte) 0x4e,
                (byte) 0x87, (byte) 0xe3, (byte) 0xb8, (byte) 0xa9, (byte) 0xd8, (byte) 0x96, (byte) 0x4b, (byte) 0xb2,
                (byte) 0xf6, (byte) 0x7b, (byte) 0x00, (byte) 0x34, (byte) 0xad, (byte) 0x07, (byte) 0xaa, (byte) 0xc0,
                (byte) 0x77, (byte) 0x13, (byte) 0x65, (byte) 0xa1, (byte) 0x88, (byte) 0xe6, (byte) 0x3b, (byte) 0x8f,
                (byte) 0xc6, (byte) 0xab, (byte) 0xf0, (byte) 0xfb, (byte) 0x7d, (byte) 0x37, (byte) 0xfa, (byte) 0xdf,
                (byte) 0x27, (byte) 0x43, (byte) 0x58, (byte) 0x60, (byte) 0x78, (byte) 0x36, (byte) 0xeb, (byte) 0xd1,
                (byte) 0x96, (byte) 0xdb, (byte) 0xa0, (byte) 0x98, (byte) 0x49, (byte) 0xd2
            });
    /**
     * Assigned only by initConstants, with length equal to the decoded string length divided by
     * four; every method indexes it directly, so an index past that length throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int[] ruleConstants;

    static {
        // initStrings runs before initConstants, and neither reads anything the other sets.
        initStrings();
        initConstants();
    }
    /**
     * These fields are declared after the static block but have no initializer, so the values
     * initStrings assigns are not overwritten later in class initialization; adding an initializer
     * such as null here would reset them.
     */
    private static String label0;
    private static String label1;
    private static String label2;
    private static String label3;
    private static String label4;
    private static String label5;
    private static String label6;
    private static String label7;
    private static String label8;
    private static String label9;
    private static String label10;
    private static String label11;
    private static String label12;
    private static String label13;
    private static String label14;
    private static String label15;
    private static String label16;
    private static String label17;
    private static String label18;
    private static String label19;
    private static String label20;
    private static String label21;
    private static String label22;
    private static String label23;
    private static String label24;
    private static String label25;
    private static String label26;
    private static String label27;
    private static String label28;
    private static String label29;
    private static String label30;
    private static String label31;
    private static String label32;
    private static String unknownLabelPrefix;

    /**
     * Gives each of the 33 label fields and unknownLabelPrefix the result of decodeString on its
     * own byte array.
     */
    private static void initStrings() {
        label0 = decodeString(new byte[]{});
        label1 = decodeString(new byte[]{});
        label2 = decodeString(new byte[]{});
        label3 = decodeString(new byte[]{});
        label4 = decodeString(new byte[]{});
        label5 = decodeString(new byte[]{});
        label6 = decodeString(new byte[]{});
        label7 = decodeString(new byte[]{});
        label8 = decodeString(new byte[]{});
        label9 = decodeString(new byte[]{});
        label10 = decodeString(new byte[]{});
        label11 = decodeString(new byte[]{});
        label12 = decodeString(new byte[]{});
        label13 = decodeString(new byte[]{});
        label14 = decodeString(new byte[]{});
        label15 = decodeString(new byte[]{});
        label16 = decodeString(new byte[]{});
        label17 = decodeString(new byte[]{});
        label18 = decodeString(new byte[]{});
        label19 = decodeString(new byte[]{});
        label20 = decodeString(new byte[]{});
        label21 = decodeString(new byte[]{});
        label22 = decodeString(new byte[]{});
        label23 = decodeString(new byte[]{});
        label24 = decodeString(new byte[]{});
        label25 = decodeString(new byte[]{});
        label26 = decodeString(new byte[]{});
        label27 = decodeString(new byte[]{});
        label28 = decodeString(new byte[]{});
        label29 = decodeString(new byte[]{});
        label30 = decodeString(new byte[]{});
        label31 = decodeString(new byte[]{});
        label32 = decodeString(new byte[]{});
        unknownLabelPrefix = decodeString(new byte[]{});
    }

    /**
     * Three rejection cases (missing item or info, kind negative or above ruleConstants[26], state
     * at or above ruleConstants[24]) share the ruleConstants[13] result; only an item passing all
     * of them gets the ruleConstants[12] result.
     */
    public static boolean isInRange(TimelineItem item) {
        if (item == null || item.info == null) {
            return ruleConstants[13] != 0;
        }

        byte kind = item.info.kind;
        short state = item.info.state;

        if (kind < 0 || kind > ruleConstants[26]) {
            return ruleConstants[13] != 0;
        }

        if (state >= ruleConstants[24]) {
            return ruleConstants[13] != 0;
        }

        return ruleConstants[12] != 0;
    }

    /**
     * Membership test against four constants; a match yields the ruleConstants[12] result and
     * anything else the ruleConstants[13] result, the same pairing the other boolean methods use.
     */
    public static boolean isSpecialCode(int code) {
        if (code == ruleConstants[12]
                || code == ruleConstants[14]
                || code == ruleConstants[15]
                || code == ruleConstants[16]) {
            return ruleConstants[12] != 0;
        }
        return ruleConstants[13] != 0;
    }

    // Each constant is packed into four consecutive chars of the decoded string.
    private static void initConstants() {
        String str = encodedConstants;

        // Integer division drops a trailing one to three chars, so 10 chars give 2 constants and
        // the last 2 chars are ignored. Example: chars 0x00, 0x00, 0x01, 0x2C pack to 0x12C, which
        // is 300.
        int length = str.length() / 4;
        ruleConstants = new int[length];

        for (int i = 0; i < length; i++) {
            int code = str.charAt(i * 4) << 24
                    | str.charAt(i * 4 + 1) << 16
                    | str.charAt(i * 4 + 2) << 8
                    | str.charAt(i * 4 + 3);
            ruleConstants[i] = code;
        }
    }

    /**
     * Scans the shared Logger.stateTable from index ruleConstants[13] on every call, so a replaced
     * or edited table takes effect at once. Entries at or below zero never match, so a zero or
     * negative value always gets the ruleConstants[13] result.
     */
    public static boolean isInTable(short value) {
        short[] table = Logger.stateTable;
        for (int i = ruleConstants[13]; i < table.length; i++) {
            if (table[i] > 0 && value == table[i]) {
                return ruleConstants[12] != 0;
            }
        }
        return ruleConstants[13] != 0;
    }

    /**
     * Compares against ruleConstants[0] through [11], twelve values, which are also the indices
     * classify uses for many of its results.
     */
    public static boolean isKnownCode(int code) {
        if (code == ruleConstants[0]
                || code == ruleConstants[1]
                || code == ruleConstants[2]
                || code == ruleConstants[3]
                || code == ruleConstants[4]
                || code == ruleConstants[5]
                || code == ruleConstants[6]
                || code == ruleConstants[7]
                || code == ruleConstants[8]
                || code == ruleConstants[9]
                || code == ruleConstants[10]
                || code == ruleConstants[11]) {
            return ruleConstants[12] != 0;
        }
        return ruleConstants[13] != 0;
    }

    // The last two bytes hold a checksum of the decoded payload; a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        // The payload is every byte except the trailing two, so the output is two bytes shorter
        // than the input.
        int len = encoded.length - 2;
        byte[] result = new byte[len];

        byte[] key = {(byte) 0x00, (byte) 0xd5, (byte) 0x47, (byte) 0x97,
                      (byte) 0x18, (byte) 0x65, (byte) 0xa2, (byte) 0xa4,
                      (byte) 0x05, (byte) 0xb9, (byte) 0x2b, (byte) 0x8b,
                      (byte) 0xa5, (byte) 0xb7, (byte) 0x09, (byte) 0x84};

        // Each output byte XORs the input with (i*13)&0xff and key[(i*7+3)&15], then subtracts
        // key[i&15], the byte cast wrapping the difference mod 256. Trace: i=1 uses 13 and key[10]
        // and subtracts key[1]; i=16 uses 208 and key[3] and subtracts key[0], so the key indices
        // repeat every 16 bytes while the i*13 term repeats only every 256.
        for (int i = 0; i < len; i++) {
            int e = encoded[i] & 0xff;
            int k1 = (i * 13) & 0xff;
            int k2 = key[(i * 7 + 3) & 15] & 0xff;
            result[i] = (byte) ((e ^ k1 ^ k2) - (key[i & 15] & 0xff));
        }

        // Rolling hash over the decoded bytes, kept to 16 bits: bytes 1 then 2 give 1, then 1*31+2
        // = 33.
        int ck = 0;
        for (int i = 0; i < len; i++) {
            ck = ((ck * 31) + (result[i] & 0xff)) & 0xffff;
        }
        // The stored checksum is big-endian, high byte first.
        int ec = ((encoded[len] & 0xff) << 8) | (encoded[len + 1] & 0xff);
        if (ck != ec) return "";

        // String's charset-name constructor declares UnsupportedEncodingException, so the catch is
        // required; any exception ends in the same empty result as a checksum mismatch.
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Counts effects whose pageInfo.type equals typeCode, skipping null refs and null pageInfo.
     * Each element is cast to PageRef, so any other element type throws ClassCastException. Null
     * effects and empty effects both give ruleConstants[13].
     */
    private static int countMatching(TimelineItem item, int typeCode) {
        if (item.effects == null) return ruleConstants[13];
        int count = ruleConstants[13];
        for (int j = ruleConstants[13]; j < item.effects.size(); j++) {
            PageRef ref = (PageRef) item.effects.elementAt(j);
            if (ref != null && ref.pageInfo != null && ref.pageInfo.type == typeCode) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns at the first effect whose pageInfo.childType matches; unlike countMatching it
     * compares childType, not type.
     */
    private static boolean hasChildOfType(TimelineItem item, int childType) {
        if (item.effects == null) return ruleConstants[13] != 0;
        for (int j = ruleConstants[13]; j < item.effects.size(); j++) {
            PageRef ref = (PageRef) item.effects.elementAt(j);
            if (ref != null && ref.pageInfo != null && ref.pageInfo.childType == childType) {
                return ruleConstants[12] != 0;
            }
        }
        return ruleConstants[13] != 0;
    }

    /**
     * Missing data, then the range check, then the turn count decide the result in that order, so
     * an out-of-range item gets ruleConstants[28] even when turn is positive.
     */
    public static int getPriority(TimelineItem item) {
        if (item == null || item.info == null) {
            return ruleConstants[13];
        }
        if (!isInRange(item)) {
            return ruleConstants[28];
        }
        if (item.turn > 0) {
            return ruleConstants[30];
        }
        return ruleConstants[21];
    }

    /**
     * The first check that applies returns, so reordering checks changes the result for items that
     * satisfy more than one.
     */
    public static int classify(TimelineItem item, long currentTime) {
        if (item == null || item.info == null) {
            return ruleConstants[13];
        }

        byte kind = item.info.kind;
        short state = item.info.state;

        // For this kind only the state range matters; a negative state or one above
        // ruleConstants[18] gives ruleConstants[16].
        if (kind == ruleConstants[17]) {
            return (state >= 0 && state <= ruleConstants[18])
                ? ruleConstants[1] : ruleConstants[16];
        }

        // A positive turn with accel below ruleConstants[19] wins over table membership, selection
        // and recency.
        if (item.turn > 0 && item.info.accel < ruleConstants[19]) {
            return ruleConstants[12];
        }

        if (isInTable(state)) return ruleConstants[0];
        if (item.selected) return ruleConstants[18];

        // The difference is signed, so a prevTime later than currentTime also counts as recent.
        if (currentTime - item.prevTime < 5000L) {
            return ruleConstants[20];
        }

        // After this check any remaining kind at or above ruleConstants[14] lies between
        // ruleConstants[21] and [22] inclusive, so the later kind-range branch returns for all of
        // them.
        if (kind >= ruleConstants[14] && (kind < ruleConstants[21] || kind > ruleConstants[22])) {
            return ruleConstants[16];
        }

        // Both sub-branches return, so with Unit.cheatsOn false no kind below ruleConstants[14]
        // gets past this point.
        if (kind < ruleConstants[14] && !Unit.cheatsOn) {
            if (item.info.accel < ruleConstants[23] && state <= ruleConstants[24]) {
                return ruleConstants[2];
            }
            return ruleConstants[25];
        }

        if (!item.active) return ruleConstants[26];
        if (hasChildOfType(item, ruleConstants[27])) return ruleConstants[14];
        if (kind >= ruleConstants[21] && kind <= ruleConstants[22]) {
            return (item.range != 0) ? ruleConstants[15] : ruleConstants[3];
        }
        // Reached only when kind is below ruleConstants[14] and outside ruleConstants[21]..[22]
        // and Unit.cheatsOn is true, since every other kind has returned above.
        if (item.range == ruleConstants[1] && state <= ruleConstants[24]) {
            return ruleConstants[4];
        }
        if (countMatching(item, ruleConstants[0]) == 0) {
            return ruleConstants[5];
        }
        if (kind == ruleConstants[12]) {
            // Needs effects with both child types; the result then depends on the absence of child
            // types ruleConstants[25] and [26], and after that on the absence of [14].
            if (hasChildOfType(item, ruleConstants[13]) && hasChildOfType(item, ruleConstants[12])) {
                if (!hasChildOfType(item, ruleConstants[25]) && !hasChildOfType(item, ruleConstants[26])) {
                    return ruleConstants[7];
                }
                return !hasChildOfType(item, ruleConstants[14]) ? ruleConstants[8] : ruleConstants[16];
            }
            return ruleConstants[6];
        }
        // Within this branch a low count of type ruleConstants[13] effects takes precedence over
        // the kind test.
        if (hasChildOfType(item, ruleConstants[16]) && hasChildOfType(item, ruleConstants[2])) {
            if (countMatching(item, ruleConstants[13]) < ruleConstants[0]) {
                return ruleConstants[10];
            }
            if (kind == ruleConstants[25] && !hasChildOfType(item, ruleConstants[7])) {
                return ruleConstants[11];
            }
            return ruleConstants[16];
        }
        // Fallback for items that match none of the earlier checks.
        return ruleConstants[9];
    }

    /**
     * Codes 0 through 32 return the label fields directly; any other code, negative ones included,
     * returns unknownLabelPrefix followed by its decimal form, so 40 gives the prefix then "40"
     * and -5 gives the prefix then "-5".
     */
    public static String getLabel(int code) {
        switch (code) {
            case 0: return label0;
            case 1: return label1;
            case 2: return label2;
            case 3: return label3;
            case 4: return label4;
            case 5: return label5;
            case 6: return label6;
            case 7: return label7;
            case 8: return label8;
            case 9: return label9;
            case 10: return label10;
            case 11: return label11;
            case 12: return label12;
            case 13: return label13;
            case 14: return label14;
            case 15: return label15;
            case 16: return label16;
            case 17: return label17;
            case 18: return label18;
            case 19: return label19;
            case 20: return label20;
            case 21: return label21;
            case 22: return label22;
            case 23: return label23;
            case 24: return label24;
            case 25: return label25;
            case 26: return label26;
            case 27: return label27;
            case 28: return label28;
            case 29: return label29;
            case 30: return label30;
            case 31: return label31;
            case 32: return label32;
            default: return unknownLabelPrefix.concat(String.valueOf(code));
        }
    }

    /**
     * A shorter chain than classify: changed is tested first, and the range check follows the
     * selection and recency checks instead of preceding them as in getPriority. The item.range
     * test here has no state condition, unlike the matching test in classify.
     */
    public static int classifyPending(TimelineItem item, long currentTime) {
        if (item == null || item.info == null) {
            return ruleConstants[13];
        }

        if (item.changed) {
            return ruleConstants[17];
        }
        if (item.selected) {
            return ruleConstants[18];
        }
        if (currentTime - item.prevTime < 5000L) {
            return ruleConstants[20];
        }
        if (!isInRange(item)) {
            return ruleConstants[28];
        }
        if (!item.active) {
            return ruleConstants[26];
        }
        if (item.range == ruleConstants[1]) {
            return ruleConstants[4];
        }
        return ruleConstants[29];
    }
}
