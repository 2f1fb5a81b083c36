/*
 * Runs one attack pass for the acting character. Unless the base class reports it blocked, it
 * closes distance to a reference character, switches the game mode, and sends the priority byte of
 * each matching unit in the actor's altFrames, pausing between sends. intTable supplies every
 * constant and is unpacked from keyText, so initTexts must run before initIntTable.
 */
package app.menu;

public class AttackTask extends BaseTask {
    
    private static int[] intTable;
    private static String keyText;
    private static String nameText;
    private int targetId;

    /**
     * reset runs before targetId is stored, so whatever the base reset does cannot undo it.
     */
    public AttackTask(int targetId){
        reset();
        this.targetId = targetId;
    }
    
    private static void initTexts() {
        // Each array holds encoded text followed by a two-byte big-endian checksum that
        // decodeString strips and verifies.
        byte[] buf = new byte[] {-86, -53, -121, 55, 111, -118, -11, -42, -15, 9, -94, 0, -9};
        nameText = decodeString(buf);
        byte[] buf2 = new byte[] {};
        keyText = decodeString(buf2);
    }
    static {
        initTexts();
        initIntTable();
    }
    @Override
    public String toString() {
        return nameText;
    }
    @Override
    protected void execute() {
        if (isBlocked(Actor.getInstance())) {
            // The blocked path sends nothing and ends through finish, with intTable[0] tested
            // against zero as the flag.
            finish(intTable[0]!=0);
        } else {
            // Move closer when too far from the reference character
            if (GameState2.findCharacter(intTable[1]) != null 
                    && (Math.abs(GameState2.findCharacter(intTable[1]).posX-Actor.getInstance().posX) > intTable[2] 
                            || Math.abs(GameState2.findCharacter(intTable[1]).posY-Actor.getInstance().posY) > intTable[2])) {
                // The gap is checked per axis, so a character within intTable[2] on both axes is
                // not approached even if the diagonal distance is larger.
                Actor.moveToward(GameState2.findCharacter(intTable[1]).posX, GameState2.findCharacter(intTable[1]).posY);
            }
            GameState2.getInstance().setMode(intTable[3]);
            if (GameState.activeUnitCount() > 0) {
                // The loop starts at intTable[0], so slots below that index are never sent. When
                // targetId equals intTable[4], every non-null slot is sent; otherwise only units
                // whose stats id matches.
                for (int i=intTable[0]; i<Actor.getInstance().altFrames.length; i++) {
                    Unit m = Actor.getInstance().altFrames[i];
                    // Either every unit or only those with the matching id
                    if (targetId == intTable[4]) {
                        // Skip empty slots
                        if (m != null) {
                            MessageSender.getInstance().sendByteF(m.priority);
                            SaveManager.pause(10);
                        }
                    } else if (m != null && m.stats.id == targetId) {
                        MessageSender.getInstance().sendByteF(m.priority);
                        SaveManager.pause(10);
                    }
                }
            }
            SaveManager.pause(1000);
            // Clearing currentTask after the one-second pause is how this path ends the task,
            // unlike the blocked path, which calls finish.
            GameState.currentTask = null;
        }
    }
    /**
     * Decodes all but the last two bytes. Each byte is XORed with i*13 and the key byte at
     * (i*7+3)&15, and then the key byte at i&15 is subtracted modulo 256. A 16-bit hash (times 31
     * plus each byte) over the result must equal the trailer, or the empty string is returned.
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
        // For data {1,2} the hash is 1*31+2 = 33, so the trailer bytes must be 0x00 and 0x21.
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
        String encoded = keyText;
        intTable = new int[encoded.length() / 4];
        for (int i = 0; i < intTable.length; i++) {
            // Packs four chars into each int, with the first char in the top byte; char codes
            // 0,0,1,2 give 258. Integer division drops leftover chars, so 10 chars yield 2 ints.
            intTable[i] = (encoded.charAt(i*4) << 24) | (encoded.charAt(i*4+1) << 16) | (encoded.charAt(i*4+2) << 8) | encoded.charAt(i*4+3);
        }
    }
}
