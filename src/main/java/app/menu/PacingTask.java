/*
 * Sends the priority byte of a Unit through MessageSender again and again, at least
 * Config2.actionDelay apart. The send counter starts at timingTable[0], and the loop ends when it
 * reaches settings.slot, when Game.ImageLoader is no longer a GameState2, or when the GameState
 * queue is empty at the end of a pass. timingTable comes from a string decoded at class load, so
 * the static block must fill timingSource before initTimingTable unpacks it. lastTickMillis
 * belongs to the instance and starts at zero, so the first pass can send at once.
 */
package app.menu;

public class PacingTask implements Runnable {
    private Unit settings;
    /**
     * Time of the last send, set after the sleep, so the next send waits at least a full delay
     * after the previous sleep ended.
     */
    private long lastTickMillis;
    private static String timingSource;
    private static int[] timingTable;
    private static int opaqueGuard;

    static {
        initStrings();
        initTimingTable();
    }

    PacingTask(Unit settings) {
        this.settings = settings;
    }

    // Decodes an encoded string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        int len = encoded.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            out[idx] = (byte) ((((encoded[idx] & 0xFF) ^ ((idx * 13) & 0xFF) ^ (key[(idx * 7 + 3) & 15] & 0xFF))
                    - (key[idx & 15] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int j = 0; j < len; j++) {
            checksum = ((checksum * 31) + (out[j] & 0xFF)) & 0xFFFF;
        }

        if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }

        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void run() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        try {
            // Counting starts at the table value, not zero: with a start of 0 and slot 3, the
            // sends bring the count to 1, 2 and 3, and the task returns after the third.
            int count = timingTable[0];
            do {
                // Checked on every pass, so a change of screen stops sending before the next byte
                // goes out.
                if (!(Game.ImageLoader instanceof GameState2)) {
                    return;
                }

                // While the delay has not passed, the pass sends nothing and the loop checks again
                // at once without sleeping, as long as the queue is not empty.
                if ((System.currentTimeMillis() - lastTickMillis) >= Config2.actionDelay) {
                    MessageSender.getInstance().sendByteG(settings.priority);
                    Thread.sleep(Config2.actionDelay);
                    lastTickMillis = System.currentTimeMillis();
                    count++;
                    if (count >= settings.slot) {
                        return;
                    }
                }
            } while (GameState.queueSize() > 0);
            return;
        } catch (InterruptedException e) {
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        // The two trailing bytes stay zero and are read by decodeString as the expected checksum.
        byte[] encoded = new byte[6];
        encoded[0] = -77;
        encoded[1] = -15;
        encoded[2] = -37;
        encoded[3] = 101;
        timingSource = decodeString(encoded);
    }

    // Unpacks four chars of the packed string into each int.
    private static void initTimingTable() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        String s = timingSource;
        int count = s.length() / 4;
        timingTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            timingTable[idx] = (s.charAt(idx * 4) << 24)
                    | (s.charAt(idx * 4 + 1) << 16)
                    | (s.charAt(idx * 4 + 2) << 8)
                    | s.charAt(idx * 4 + 3);
        }
    }
}
