/*
 * Walks the actor to a target taken from SettingsForm6 and finishes once the actor stands there.
 * resetTarget snapshots the map, zone and coordinates. Each execute does one step: finish when
 * blocked, travel when on the wrong map or zone, step toward the live coordinates with a 500 ms
 * pause, or finish the task on arrival. intTable is unpacked from encodedTable, so initTexts must
 * run first.
 */
package app.menu;

public class MoveTask2 extends BaseTask {
    
    private static int[] intTable;
    private static String encodedTable;
    private static String titleText;
    private static void initTexts() {
        byte[] buf = new byte[] {};
        titleText = decodeString(buf);
        byte[] buf2 = new byte[] {};
        encodedTable = decodeString(buf2);
    }
    static {
        initTexts();
        initIntTable();
    }
    
    public void resetTarget() {
        // reset comes first so it cannot undo the four target fields assigned after it.
        super.reset();
        targetMap = SettingsForm6.speedLevel;
        grantedFlag = SettingsForm6.stageCount;
        targetX = SettingsForm6.volumeLevel;
        targetY = SettingsForm6.difficulty;
    }
    @Override
    public String toString() {
        return titleText;
    }
    @Override
    protected void execute() {
        if (isBlocked(Actor.getInstance())) {
            finish(intTable[0]!=0);
        } else if (ActionType.currentMap != targetMap || ActionType.currentZone != grantedFlag) {
            // intTable[1] is passed as both trailing travel arguments.
            travelTo(targetMap, grantedFlag, intTable[1], intTable[1]);
        } else if (Actor.getInstance().posX != SettingsForm6.volumeLevel || Actor.getInstance().posY != SettingsForm6.difficulty) {
            // Move to target
            if (SettingsForm6.volumeLevel != intTable[1] && SettingsForm6.difficulty != intTable[1]) {
                // The actor moves only when neither coordinate equals intTable[1]; if either does,
                // the current position becomes the target instead.
                Actor.moveToward(SettingsForm6.volumeLevel, SettingsForm6.difficulty);
            } else {
                // Stay in place
                SettingsForm6.volumeLevel = Actor.getInstance().posX;
                // Copying the position makes the position check pass on the next execute, so with
                // map and zone unchanged the task then finishes.
                SettingsForm6.difficulty = Actor.getInstance().posY;
            }
            // The pause follows either branch, so each moving step takes at least 500 ms.
            SaveManager.pause(500);
        } else {
            // Arrival is judged against the live SettingsForm6 coordinates, not the targetX and
            // targetY stored by resetTarget.
            GameState.finishTask();
        }
    }
    /**
     * Uses the same decode and 16-bit trailer check as the other tasks.
     */
    private static String decodeString(byte[] raw) {
        byte[] blockBuf = raw;
        int dataLen = blockBuf.length;
        // XOR stream cipher -- reverse encoding
        int chk = 0; // checksum
        byte[] data = new byte[dataLen - 2]; // decoded data
        byte[] key = "".getBytes(); // decryption key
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
            // Packs four chars per int, with the first char highest; a length of 10 yields 2 ints.
            intTable[i] = (encoded.charAt(i*4) << 24) | (encoded.charAt(i*4+1) << 16) | (encoded.charAt(i*4+2) << 8) | encoded.charAt(i*4+3);
        }
    }
}
