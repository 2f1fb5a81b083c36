/*
 * Waits at the spot where it was created, then runs a timed exchange with World. Its constructor
 * records the current id and sub-id as the target. Until that position is reached, update moves
 * toward it. Once there, and while World is running, it sets the mode, sends a new timeline array,
 * requests a state, polls every 100 ms until that state is acknowledged, pauses five seconds,
 * sends a request, and sets the next state. It then holds until World stops.
 */
package app.strings;

public class WaitTask extends BaseTask {

    WaitTask() {
        // Base preparation runs before the target fields are set, so the captured position
        // overrides whatever prepare leaves in them.
        super.prepare();
        targetId = Level.currentId;
        grantedFlag = Level.currentSubId;
    }

    private static int guardInt;

    private static int[] intTable2;

    private static String displayName;

    private static String intTableSource2;

    static {
        // initStrings must run first because initIntTable2 reads intTableSource2.
        initStrings();
        initIntTable2();
    }

    private static void initStrings() {
        if (guardInt != guardInt) guardInt = guardInt;
        displayName = decodeString(new byte[] {});
        intTableSource2 = decodeString(new byte[] {});
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields ""
    private static String decodeString(byte[] enc) {
        if (guardInt != guardInt) guardInt = guardInt;
        int n = enc.length - 2;
        byte[] out = new byte[n];
        byte[] key = new byte[16]; // placeholder key
        byte[] keyRef = key;
        for (int i = 0; i < n; i++) {
            // Same per-byte transform as the string decoder in Navigator; the 0x0F masks keep
            // indexes inside the 16-byte key.
            out[i] = (byte)(((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (keyRef[(i * 7 + 3) & 0x0F] & 0xFF))
                            - (keyRef[i & 0x0F] & 0xFF));
        }
        int h = 0;
        for (int i = 0; i < n; i++) {
            h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        if (h != (((enc[n] & 0xFF) << 8) | (enc[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs each group of four chars of the decoded source into one int
    private static void initIntTable2() {
        if (guardInt != guardInt) guardInt = guardInt;
        String enc = intTableSource2;
        int n = enc.length() / 4;
        intTable2 = new int[n];
        for (int i = 0; i < n; i++) {
            // Chars are packed four per int, high to low, and a trailing partial group is ignored.
            intTable2[i] = (enc.charAt(i * 4) << 24) | (enc.charAt(i * 4 + 1) << 16) | (enc.charAt(i * 4 + 2) << 8) | enc.charAt(i * 4 + 3);
        }
    }

    @Override
    public String toString() {
        if (guardInt != guardInt) guardInt = guardInt;
        return displayName;
    }

    @Override
    protected void update() {
        if (guardInt != guardInt) guardInt = guardInt;
        // The abort check runs on every tick, before the position test.
        if (shouldAbort(Unit.getInstance())) {
            abort(intTable2[0] != 0);
            return;
        }
        // Both id and sub-id must match, so the right id with a different sub-id still leads to
        // moveTo.
        if (targetId == Level.currentId && grantedFlag == Level.currentSubId) {
            if (World.running) {
                World.getInstance().mode = intTable2[0];
                // A fresh array of intTable2[1] entries replaces World.timelineItems before it is
                // sent.
                World.timelineItems = new TimelineItem[intTable2[1]];
                NetworkSender.getInstance().sendUnitIds(intTable2[0], World.timelineItems);
                World.getInstance().requestedState = intTable2[2];
                // wait until the requested state is acknowledged
                while (World.getInstance().acknowledgedState != intTable2[2]) {
                    // Each poll checks World.running, so the loop returns as soon as the world
                    // stops instead of waiting for an acknowledgment.
                    SettingsStore.sleep(100L);
                    if (!World.running) return;
                }
                long start = System.currentTimeMillis();
                // Fixed 5000 ms pause taken in 100 ms sleeps, about 50 iterations, and it also
                // exits early if World stops.
                while (System.currentTimeMillis() - start < 5000L) {
                    SettingsStore.sleep(100L);
                    if (!World.running) return;
                }
                NetworkSender.getInstance().sendRequest();
                World.getInstance().requestedState = intTable2[3];
                // After the second state request, update does not return until World.running turns
                // false.
                while (World.running) {
                    SettingsStore.sleep(100L);
                }
                return;
            }
            return;
        }
        // Not yet in position, so it moves to the recorded id and sub-id, passing intTable2[4] for
        // both remaining arguments.
        moveTo(targetId, grantedFlag, intTable2[4], intTable2[4]);
    }
}
