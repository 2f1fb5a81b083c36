/*
 * Makes one NPC option selection per execute and adds params[0] to a running total each time the
 * unit's update counter rises. execute checks that the NPC exists and chooses the option. It then
 * polls every 50 ms for up to three seconds, until the counter rises, ready is set, or
 * Logger.pending stops pointing at this task. stopWith detaches the task from Logger.pending and
 * logs a message. It is used when the NPC is missing and when no update arrives; in the second
 * case the message reports the total so far. Static setup decodes the messages and the param
 * source before packing params.
 */
package unnamed;

public class CountingTask extends BaseTask {

    private static int opaqueSeed;
    private static String failureMessage;
    private static String messagePrefix;
    private static String messageSuffix;
    private static String description;
    private static String paramSource;
    private static int[] params;
    /**
     * volatile, so a resetReady call from another thread ends the wait loop at its next 50 ms
     * check.
     */
    private volatile boolean ready;
    private int total;

    public CountingTask() {
        reset();
    }

    private void stopWith(String message) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // Pending is cleared only while it still refers to this task, so a task that has already
        // replaced it is left in place.
        if (Logger.pending == this) {
            Logger.pending = null;
        }

        Logger.log(message);
    }

    @Override
    protected void execute() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        if (GameState.findNpc(params[1]) == null) {
            stopWith(failureMessage);
            return;
        }

        int previousCount = Unit.getInstance().updateCount;
        // When params[2] is nonzero, ready starts true and the loop below exits at once without
        // waiting for the counter.
        ready = params[2] != 0;
        GameState.chooseNpcOption(params[1], params[3], params[2]);
        // Deadline example: a start at 10000 ms stops polling at 13000 ms, after about 60 sleeps
        // of 50 ms.
        long waitUntil = System.currentTimeMillis() + 3000L;
        while (Logger.pending == this && !ready
                && Unit.getInstance().updateCount <= previousCount
                && System.currentTimeMillis() < waitUntil) {
            SaveManager.pause(50L);
        }

        // If pending changed during the wait, the task was stopped or replaced, so neither the
        // total nor any message is touched.
        if (Logger.pending != this) {
            return;
        }

        if (Unit.getInstance().updateCount > previousCount) {
            // total is not cleared here, so it grows by params[0] on each successful run; with
            // params[0] = 5, three successes give 15.
            total += params[0];
        } else {
            // The message is the prefix, then the current total, then the suffix.
            stopWith(new StringBuilder(messagePrefix).append(total).append(messageSuffix).toString());
        }
    }

    @Override
    public String toString() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        return description;
    }

    public int getTotal() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        return total;
    }

    public void resetReady(String message) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // Sets ready from params[0]; when that is nonzero, an execute that is waiting leaves its
        // loop.
        ready = params[0] != 0;
    }

    static {
        initStrings();
        initParams();
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        failureMessage = decodeString(new byte[]{});
        messagePrefix = decodeString(new byte[]{});
        // decodeString reads the final two bytes as the checksum and the rest as payload.
        byte[] messageSuffixEncoded = new byte[] {
            -118, -126, -45, -42, 96, -104, 0,
            -2, -9, 49, -15, 59, -19
        };
        messageSuffix = decodeString(messageSuffixEncoded);
        description = decodeString(new byte[]{});
        paramSource = decodeString(new byte[]{});
    }

    // Packs every four characters of the blob into one int.
    private static void initParams() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String blob = paramSource;
        int recordCount = blob.length() / 4;
        params = new int[recordCount];
        for (int recordIndex = 0; recordIndex < recordCount; recordIndex++) {
            // Four characters form one int, highest first. A 10-character blob gives 2 values and
            // drops its last 2 characters. A character wider than 8 bits overlaps the next field
            // in the OR.
            params[recordIndex] = blob.charAt(recordIndex * 4) << 24
                    | blob.charAt(recordIndex * 4 + 1) << 16
                    | blob.charAt(recordIndex * 4 + 2) << 8
                    | blob.charAt(recordIndex * 4 + 3);
        }
    }

    // Reverses the string obfuscation; returns an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        int payloadLength = encoded.length - 2;
        byte[] decodedBytes = new byte[payloadLength];
        byte[] triad = new byte[] {};
        for (int decodedIndex = 0; decodedIndex < payloadLength; decodedIndex++) {
            // Each byte is XORed with (index*13) mod 256 and a key byte, then has another key byte
            // subtracted, mod 256. A checksum mismatch and a UTF-8 failure both yield an empty
            // string, so callers cannot tell the two apart.
            int value = (encoded[decodedIndex] & 0xff) ^ ((decodedIndex * 13) & 0xff) ^ (triad[((decodedIndex * 7) + 3) & 0x0f] & 0xff);
            value -= triad[decodedIndex & 0x0f] & 0xff;
            decodedBytes[decodedIndex] = (byte) (value & 0xff);
        }

        int checksum = 0;
        for (int decodedIndex = 0; decodedIndex < payloadLength; decodedIndex++) {
            checksum = (checksum * 31 + (decodedBytes[decodedIndex] & 0xff)) & 0xffff;
        }

        int expectedChecksum = ((encoded[payloadLength] & 0xff) << 8) | (encoded[payloadLength + 1] & 0xff);
        if (checksum != expectedChecksum) {
            return "";
        }

        try {
            return new String(decodedBytes, 0, payloadLength, "UTF-8");
        } catch (Exception decodeError) {
            return "";
        }
    }
}
