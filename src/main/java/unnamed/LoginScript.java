/*
 * Returns the character to the map and zone that were current at construction, then, while
 * GameState.active holds, runs a fixed handshake inside execute. The handshake sets the mode,
 * sends a fresh trackedItems array, requests a phase and polls until it is confirmed, waits five
 * seconds, sends an empty request, requests the next phase and then blocks until GameState.active
 * is false. Static setup decodes two strings before unpacking intConstants from the second.
 */
package unnamed;

public class LoginScript extends BaseTask {
    private static int opaqueSeed;
    private static String encodedIntTable;
    private static int[] intConstants;
    /**
     * Returned by toString.
     */
    private static String displayName;

    static {
        // initIntTable reads encodedIntTable, so initStrings must run first.
        initStrings();
        initIntTable();
    }

    /**
     * Takes the current map and zone after reset as the target, so execute travels back to this
     * spot.
     */
    LoginScript() {
        super.reset();
        targetMapId = Config.currentMapId;
        targetZone = Config.currentZone;
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        displayName = decodeString(new byte[] {});
        encodedIntTable = decodeString(new byte[] {});
    }

    // Decodes an obfuscated string; returns an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        // Same scheme as LevelBot: the two trailing bytes hold the checksum, and key indexes are
        // masked with 0xf, so they stay in 0..15.
        int i = data.length - 2;
        byte[] decoded = new byte[i];
        byte[] key = new byte[16]; // placeholder key
        byte[] table = key;
        for (int i1 = 0; i1 < i; i1++) {
            decoded[i1] = (byte) ((data[i1] & 0xff ^ i1 * 13 & 0xff ^ table[i1 * 7 + 3 & 0xf] & 0xff) - (table[i1 & 0xf] & 0xff) & 0xff);
        }
        int i1 = 0;
        for (int i2 = 0; i2 < i; i2++) {
            i1 = i1 * 31 + (decoded[i2] & 0xff) & 0xffff;
        }
        if (i1 != ((data[i] & 0xff) << 8 | data[i + 1] & 0xff)) return "";
        try { return new String(decoded, 0, i, "UTF-8"); } catch (Exception e) { return ""; }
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
            // Chars left after the last multiple of four are dropped, so a 10-char string yields 2
            // ints.
            intConstants[i1] = s.charAt(i1 * 4) << 24
                    | s.charAt(i1 * 4 + 1) << 16
                    | s.charAt(i1 * 4 + 2) << 8
                    | s.charAt(i1 * 4 + 3);
        }
    }

    @Override
    public String toString() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        return displayName;
    }

    @Override
    protected void execute() {
        if (opaqueSeed != opaqueSeed) {
            int i = opaqueSeed;
        }
        // While blocked, only sets the active flag and returns.
        if (isBlocked(Unit.getInstance())) {
            setActive(intConstants[0] != 0);
            return;
        }
        // A difference in either map or zone triggers travel.
        if (targetMapId != Config.currentMapId || targetZone != Config.currentZone) {
            travelTo(targetMapId, targetZone, intConstants[4], intConstants[4]);
            return;
        }
        if (GameState.active) {
            GameState.getInstance().mode = intConstants[0];
            // A new array of length intConstants[1] replaces any earlier one before it is sent.
            GameState.trackedItems = new TrackedItem[intConstants[1]];
            ActionSender.instanceOf().sendIntAnd(intConstants[0], GameState.trackedItems);
            GameState.getInstance().requestedPhase = intConstants[2];
            // Polls every 100 ms; it ends only when the phase is confirmed or the game goes
            // inactive.
            while (GameState.getInstance().confirmedPhase != intConstants[2]) {
                SaveManager.pause(100L);
                if (!GameState.active) return;
            }
            long startTime = System.currentTimeMillis();
            // Fixed five-second settle that still returns early if the game goes inactive.
            while (System.currentTimeMillis() - startTime < 5000) {
                SaveManager.pause(100L);
                if (!GameState.active) return;
            }
            ActionSender.instanceOf().sendEmptyRequestG();
            GameState.getInstance().requestedPhase = intConstants[3];
            // execute does not return until GameState.active is false, so it holds the caller's
            // thread.
            while (GameState.active) {
                SaveManager.pause(100L);
            }
        }
    }
}
