/*
 * Keeps the actor at a remembered map and zone and uses one slot there. assignSlot records the
 * current location and the slot. Each execute then finishes when blocked, travels back if the
 * actor is enabled and elsewhere, or calls useSlot. The static block decodes encodedTable before
 * initIntTable reads it.
 */
package app.menu;

public class GuardTask extends BaseTask {
    
    public int slot;
    
    private static int[] intTable;
    private static String encodedTable;
    private static String labelFirst;
    private static String labelOther;
    private static String labelPrefix;
    private static void initLabels() {
        byte[] buf = new byte[] {};
        labelPrefix = decodeString(buf);
        byte[] buf2 = new byte[] {};
        labelFirst = decodeString(buf2);
        byte[] buf3 = new byte[] {};
        labelOther = decodeString(buf3);
        byte[] buf4 = new byte[] {};
        encodedTable = decodeString(buf4);
    }
    static {
        initLabels();
        initIntTable();
    }
    @Override
    public String toString() {
        // labelFirst is chosen only when slot equals intTable[0], and a closing parenthesis is
        // always appended.
        return new StringBuilder(labelPrefix).append(slot==intTable[0] ? labelFirst : labelOther).append(")").toString();
    }
    @Override
    protected void execute() {
        if (isBlocked(Actor.getInstance())) {
            finish(intTable[0]!=0);
        } else if (Actor.enabled && (ActionType.currentMap != targetMap || ActionType.currentZone != grantedFlag)) {
            // Only an enabled actor travels; a disabled actor on the wrong map falls through to
            // useSlot.
            travelTo(targetMap, grantedFlag, intTable[1], intTable[1]);
        } else {
            useSlot(this.slot);
        }
    }
    
    /**
     * Captures where the actor is now, so later executes return to this map and zone before using
     * the slot. reset comes first so it cannot undo these fields.
     */
    public void assignSlot(int slot) {
        super.reset();
        targetMap = ActionType.currentMap;
        grantedFlag = ActionType.currentZone;
        this.slot = slot;
    }
    /**
     * Uses the same scheme as the other tasks' decoders, here indexing a fixed 16-byte key array
     * whose (i*7+3)&15 and i&15 positions always stay in range.
     */
    private static String decodeString(byte[] raw) {
        byte[] blockBuf = raw;
        int dataLen = blockBuf.length;
        // XOR stream cipher -- reverse encoding
        int chk = 0; // checksum
        byte[] data = new byte[dataLen - 2]; // decoded data
        byte[] key = new byte[16]; // decryption key
        for (int i = 0; i < data.length; i++) {
            int t = blockBuf[i] & 0xFF; // read enc byte
            int k = t ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 15] & 0xFF);
            k = k - (key[i & 15] & 0xFF) & 0xFF;
            data[i] = (byte) k;
        }
        for (int i = 0; i < data.length; i++) {
            chk *= 31;
            chk += data[i] & 0xFF;
            chk &= 0xFFFF;
        }
        int expected = ((blockBuf[dataLen - 2] & 0xFF) << 8) | (blockBuf[dataLen - 1] & 0xFF);
        if (chk != expected) {
            return "";
        }
        String result = "";
        try {
            result = new String(data, 0, data.length, "UTF-8");
        } catch (Exception e) {
            result = "";
        }
        return result;
    }
    private static void initIntTable() {
        String encoded = encodedTable;
        intTable = new int[encoded.length() / 4];
        for (int i = 0; i < intTable.length; i++) {
            // Four chars become one int, with the first char in the top byte; chars past the last
            // multiple of four are ignored.
            intTable[i] = (encoded.charAt(i*4) << 24) | (encoded.charAt(i*4+1) << 16) | (encoded.charAt(i*4+2) << 8) | encoded.charAt(i*4+3);
        }
    }
}
