/*
 * Walks the actor to a target like the move task. Once there, it sends one batch of nearby
 * characters that pass a set of filters, then finishes. setupTarget snapshots the map, the
 * lifeCount zone and the coordinates from SettingsForm6. A static timestamp shared by every
 * ScanTask throttles scanNearby, so two scans within 300 ms send only once.
 */
package app.menu;

public class ScanTask extends BaseTask {
    
    private static int[] intTable;
    private static String encodedTable;
    private static String titleText;
    private static void initTexts() {
        byte[] buf = new byte[] {};
        titleText = decodeString(buf);
        byte[] buf2 = new byte[] {};
        encodedTable = decodeString(buf2);
    }
    
    // Time of last scan
    private static long lastScanTime = 0;
    static {
        initTexts();
        initIntTable();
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
            // Both trailing travel arguments are intTable[1].
            travelTo(targetMap, grantedFlag, intTable[1], intTable[1]);
        } else if (Actor.getInstance().posX != SettingsForm6.volumeLevel || Actor.getInstance().posY != SettingsForm6.difficulty) {
            // Move to target
            if (SettingsForm6.volumeLevel != intTable[1] && SettingsForm6.difficulty != intTable[1]) {
                // This follows the same rule as the move task: a coordinate equal to intTable[1]
                // turns the current position into the target.
                Actor.moveToward(SettingsForm6.volumeLevel, SettingsForm6.difficulty);
            } else {
                // Stay in place
                SettingsForm6.volumeLevel = Actor.getInstance().posX;
                SettingsForm6.difficulty = Actor.getInstance().posY;
            }
            SaveManager.pause(500);
        } else {
            // The task finishes even when scanNearby returns early on the throttle, so that pass
            // sends nothing.
            scanNearby();
            GameState.finishTask();
        }
    }
    /**
     * Same decode and 16-bit trailer check as the other tasks.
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
    /**
     * Collects characters from GameState2.characters, starting at index intTable[2] and stopping
     * once maxApps are held, then sends them as one selection with an empty first list.
     */
    private void scanNearby() {
        // Throttle -- only scan every 300ms
        if (System.currentTimeMillis() - lastScanTime < 300L) {
            return;
        }
        // Maximum number of targets per request
        int maxApps = config != null ? config.maxTargets : intTable[0];
        // A non-null config overrides intTable[0]. A cap of zero or less adds nobody, so nothing
        // is sent.
        ObjectList nearby = new ObjectList();
        Actor self = Actor.getInstance();
        // The range is a square: with a limit of 3, offsets (3,2) pass and (4,0) fail. Candidates
        // must also differ from self by unitId, have positive cellWidth, avoid three state values,
        // match team2, and be neither excluded nor listed in ListEditor.
        for (int i = intTable[2]; i < GameState2.characters.size() && nearby.size() < maxApps; i++) {
            Actor npc;
            // Collect other nearby characters that pass the filters
            if ((npc = (Actor) GameState2.characters.elementAt(i)) != null 
                    && npc.unitId != self.unitId
                    && npc.cellWidth > 0
                    && npc.state != intTable[3] && npc.state != intTable[4] && npc.state != intTable[5]
                            && npc.team2 == intTable[6]
                                    && Math.abs(self.posX-npc.posX) <= intTable[7] 
                                            && Math.abs(self.posY-npc.posY) <= intTable[7]
                                                    && !GameState.isExcluded(npc.label)
                                                    && !ListEditor.containsEntry(npc.label)) {
                nearby.addElement(npc);
                // Add to scan buffer
            }
        }
        if (nearby.size() > 0) {
            // At least one target to scan
            MessageSender.getInstance().sendMixedSelection(new ObjectList(), nearby, intTable[8]);
            // The timestamp moves only after a send, so a pass that finds nobody lets the next
            // pass scan at once.
            lastScanTime = System.currentTimeMillis();
        }
    }
    private static void initIntTable() {
        String encoded = encodedTable;
        intTable = new int[encoded.length() / 4];
        for (int i = 0; i < intTable.length; i++) {
            // Four chars per int, with the first char highest; leftover chars are ignored.
            intTable[i] = (encoded.charAt(i*4) << 24) | (encoded.charAt(i*4+1) << 16) | (encoded.charAt(i*4+2) << 8) | encoded.charAt(i*4+3);
        }
    }
    
    /**
     * Unlike the move task, this takes the zone from lifeCount. reset runs first so it cannot undo
     * these fields.
     */
    public void setupTarget() {
        super.reset();
        targetMap = SettingsForm6.speedLevel;
        grantedFlag = SettingsForm6.lifeCount;
        targetX = SettingsForm6.volumeLevel;
        targetY = SettingsForm6.difficulty;
    }
}
