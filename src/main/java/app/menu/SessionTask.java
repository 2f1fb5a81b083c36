/*
 * Runs one menu step that, while the action type captured at construction is still current, sends
 * a card selection through MessageSender and then waits on GameState2 for the answer. The static
 * block fills label and the integer table before any instance exists, and execute reads fixed
 * slots of that table as the selected index, the array size and the request states. execute polls
 * in 100 ms steps and returns as soon as GameState2.running turns false. When the captured action
 * type no longer matches, it navigates back to it instead.
 */
package app.menu;

public class SessionTask extends Task {
    private static String label;
    private static int opaqueGuard;
    private static int[] intTable;
    private static String encodedIntTable;

    static {
        // initStrings must run first because initIntTable reads encodedIntTable, which initStrings
        // sets.
        initStrings();
        initIntTable();
    }

    /**
     * Takes a snapshot of the current action type and flag, which execute later compares with the
     * live values to tell whether the game has moved elsewhere.
     */
    SessionTask() {
        super.prepare();
        targetId = ActionType.current;
        this.grantedFlag = ActionType.currentFlag;
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            if (opaqueGuard != opaqueGuard) {
            }
        }
        label = decodeString(new byte[]{});
        encodedIntTable = decodeString(new byte[]{});
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(final byte[] paramArrayOfByte) {
        if (opaqueGuard != opaqueGuard) {
            if (opaqueGuard != opaqueGuard) {
            }
        }
        // The last two input bytes hold the checksum, so only length minus two bytes are decoded.
        int i = paramArrayOfByte.length - 2;
        byte[] arrayOfByte = new byte[i];
        byte[] key = new byte[]{83, -116, 121, 1, 0, 99, 48, -16, 1, -100, 72, 38, -66, -62, -82, 35};
        for (int j = 0; j < i; j++) {
            // Each byte is XORed with j*13 and one key byte, then a second key byte is subtracted;
            // for j = 2 the XOR key index is (2*7+3)&15 = 1 and the subtracted key index is 2.
            arrayOfByte[j] = (byte) ((paramArrayOfByte[j] & 0xFF ^ j * 0xD & 0xFF ^ key[(j * 7 + 3 & 0xF)] & 0xFF) - (key[(j & 0xF)] & 0xFF) & 0xFF);
        }
        int k = 0;
        for (int j = 0; j < i; j++) {
            // Rolling base-31 hash kept to 16 bits; decoded bytes 1 and 2 give 1, then 1*31+2 =
            // 33.
            k = k * 31 + (arrayOfByte[j] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is big-endian, so a hash of 33 must be stored as 0x00, 0x21.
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

    // Unpacks four chars of the decoded string into each int.
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            if (opaqueGuard != opaqueGuard) {
            }
        }
        String str = encodedIntTable;
        // Chars beyond a multiple of four are ignored, so a length of 9 gives two ints.
        int i = str.length() / 4;
        intTable = new int[i];
        for (int j = 0; j < i; j++) {
            // Chars 0, 0, 1, 2 give (1<<8)|2 = 258.
            intTable[j] = (str.charAt(j * 4) << 24 | str.charAt(j * 4 + 1) << 16 | str.charAt(j * 4 + 2) << 8 | str.charAt(j * 4 + 3));
        }
    }

    @Override
    public String toString() {
        if (opaqueGuard != opaqueGuard) {
            if (opaqueGuard != opaqueGuard) {
            }
        }
        return label;
    }

    @Override
    protected void execute() {
        if (opaqueGuard != opaqueGuard) {
            if (opaqueGuard != opaqueGuard) {
            }
        }
        if (isBlocked(Actor.getInstance())) {
            finish(intTable[0] != 0);
            return;
        }
        if ((targetId == ActionType.current) && (this.grantedFlag == ActionType.currentFlag)) {
            if (GameState2.running) {
                GameState2.getInstance().selectedIndex = intTable[0];
                GameState2.units = new Unit[intTable[1]];
                MessageSender.getInstance().sendIndexedCards(intTable[0], GameState2.units);
                GameState2.getInstance().requestState = intTable[2];
                // Polls every 100 ms until the response state echoes the request, and gives up if
                // the session stops.
                while (GameState2.getInstance().responseState != intTable[2]) {
                    SaveManager.pause(100L);
                    if (!GameState2.running) {
                        return;
                    }
                }
                long l = System.currentTimeMillis();
                // Fixed five-second wait before finishing, which still ends early if running goes
                // false.
                while (System.currentTimeMillis() - l < 5000L) {
                    SaveManager.pause(100L);
                    if (!GameState2.running) {
                        return;
                    }
                }
                MessageSender.getInstance().sendFinish();
                GameState2.getInstance().requestState = intTable[3];
                // After the finish request, execute blocks here until the session ends, so it does
                // not return while running stays true.
                while (GameState2.running) {
                    SaveManager.pause(100L);
                }
            }
        } else {
            // The action type or flag has changed since construction, so route back to the
            // captured target.
            navigateTo(targetId, grantedFlag, intTable[4], intTable[4]);
        }
    }
}
