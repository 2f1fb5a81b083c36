/*
 * Repeats an NPC option request, a flag write and a refresh, sleeping Logger.frameDelay between
 * rounds. The round limit comes from the constructor. params, packed at class load from one
 * decoded string, give the start index and the option arguments. Logger.maxIterations also caps
 * the loop.
 */
package unnamed;

public class RepeatRunner implements Runnable {

    private static int opaqueSeed;

    private static String keyData;
    private static int[] params;

    /**
     * Exclusive upper bound for the loop index in run.
     */
    private int count;

    static {
        initStrings();
        initParams();
    }

    public RepeatRunner(int value) {
        count = value;
    }

    // Packs every four characters of the blob into one int.
    private static void initParams() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String blob = keyData;
        int recordCount = blob.length() / 4;
        params = new int[recordCount];
        for (int recordIndex = 0; recordIndex < recordCount; recordIndex++) {
            // Four characters per int, highest first; a trailing group of fewer than four
            // characters is dropped.
            params[recordIndex] = blob.charAt(recordIndex * 4) << 24
                    | blob.charAt(recordIndex * 4 + 1) << 16
                    | blob.charAt(recordIndex * 4 + 2) << 8
                    | blob.charAt(recordIndex * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // decodeString reads the last two bytes as the checksum and the rest as payload.
        byte[] encoded = new byte[] {
            -45, 111, -118, 32, 31, -111, -103, -51,
            0, 30
        };
        keyData = decodeString(encoded);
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
            // XOR with (index*13) mod 256 and a key byte, then subtract a second key byte,
            // wrapping to 8 bits; a checksum mismatch returns an empty string.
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

    @Override
    public void run() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // Example: with a start of 0, count 5 and maxIterations 2, rounds 0 to 3 run and the break
        // after round 3 ends the loop, giving four rounds instead of five.
        for (int iteration = params[0]; iteration < count; iteration++) {
            GameState.chooseNpcOption(params[1], params[0], params[0]);
            GameState.requestFlag = params[0];
            ActionSender.instanceOf().refresh();
            try {
                Thread.sleep(Logger.frameDelay);
            } catch (InterruptedException sleepError) {
                sleepError.printStackTrace();
            }
            // The cap is checked after the round's actions, so the round that first exceeds it
            // still runs.
            if (iteration > Logger.maxIterations) {
                break;
            }
        }
    }
}
