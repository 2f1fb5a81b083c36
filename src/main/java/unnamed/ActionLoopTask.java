/*
 * Sends one tracked item's slot code repeatedly until a step limit is reached, spacing sends by a
 * configured delay. It keeps going only while the current screen is a GameState and
 * Logger.getCount() stays positive. Class initialisation first decodes a byte table into a string
 * and then packs that string into intTable. Those values give the starting step index and the
 * per-send increment.
 */
package unnamed;

public class ActionLoopTask implements Runnable {
    private TrackedItem target;
    private long lastTick;
    private static String stringPool;
    /**
     * Instance initializers run only after static initialisation has filled intTable, so reading
     * index 0 here is valid.
     */
    private int stepIndex = intTable[0];
    private static int[] intTable;

    static {
        initStringPool();
        initIntTable();
    }

    public ActionLoopTask(TrackedItem target) {
        this.target = target;
    }

    @Override
    public void run() {
        // All three conditions are rechecked on every pass, so a screen change or a zero logger
        // count ends the loop at the next check.
        while (this.stepIndex < Config2.maxSteps
                && (GameScreen.currentScreen instanceof GameState)
                && Logger.getCount() > 0) {
            // lastTick starts at 0, so the first elapsed value equals the current time and the
            // first send happens on the first pass.
            long elapsed = System.currentTimeMillis() - this.lastTick;

            if (elapsed >= Config2.stepDelay) {
                ActionSender.instanceOf().sendSlotCode(this.target.slotIndex);
                this.stepIndex += intTable[1];

                SaveManager.pause(Config2.stepDelay);
                // lastTick is taken after the pause returns, so the next send needs a further
                // stepDelay measured from that moment.
                this.lastTick = System.currentTimeMillis();
            }
        }
    }

    private static void initStringPool() {
        byte[] pool = new byte[10];
        pool[0] = -23;
        pool[1] = -116;
        pool[2] = 74;
        pool[3] = -70;
        pool[4] = 2;
        pool[5] = 84;
        pool[6] = 98;
        pool[7] = -13;
        pool[9] = 1;

        stringPool = decodeBytes(pool);
    }

    // Decodes an encoded byte table; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeBytes(byte[] pool) {
        int len = pool.length - 2;
        byte[] result = new byte[len];
        byte[] mask = {};

        for (int i = 0; i < len; i++) {
            int b = pool[i] & 0xFF;
            b ^= (i * 13) & 0xFF;
            b ^= mask[(i * 7 + 3) & 15] & 0xFF;
            result[i] = (byte) ((b - (mask[i & 15] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling 16-bit hash over the decoded bytes; for decoded bytes 1 and 2 it gives
            // 1*31+2 = 33.
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian, with pool[len] as the high byte; a checksum of 33
        // matches the pair 0 and 33.
        if (checksum != (((pool[len] & 0xFF) << 8) | (pool[len + 1] & 0xFF))) {
            return "";
        }

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded string into one int.
    private static void initIntTable() {
        String s = stringPool;
        // Trailing characters that do not fill a group of four are dropped; a 10-character string
        // yields 2 ints.
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (s.charAt(i * 4) << 24)
                        | (s.charAt(i * 4 + 1) << 16)
                        | (s.charAt(i * 4 + 2) << 8)
                        | s.charAt(i * 4 + 3);
        }
    }
}
