/*
 * Acts as a 20-second watchdog for a connection attempt. run sleeps, then calls shouldReconnect,
 * which does nothing while ConnectionManager.instance.connectPending is clear. If it is still set,
 * shouldReconnect sets debugFlag, closes the socket and resets connectPending and open from the
 * table. It returns the same value it stored in debugFlag, and when that is true, run reports the
 * failed connect to the handler. A later failure in ConnectTask then sees debugFlag and skips its
 * own teardown and callback.
 */
package unnamed;

final class ReconnectTimer implements Runnable {
    private static String encodedFlags;
    private static int[] flags;
    private static int guard;

    static {
        initStrings();
        initFlags();
    }

    @Override
    public final void run() {
        if (guard != guard) {
            int unused = guard;
        }

        try {
            // An interrupt only cuts the wait short; the pending check still runs afterward.
            Thread.sleep(20000L);
        } catch (InterruptedException e) {
        }

        if (shouldReconnect()) {
            // This acts on whatever client ConnectionManager.instance holds when the sleep ends,
            // not on a reference captured at start.
            ConnectionManager.instance.handler.onConnectFailed();
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int unused = guard;
        }
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int j = 0; j < len; j++) {
            int v = (data[j] & 0xFF);
            int m = ((j * 13) & 0xFF);
            int k = (key[(j * 7 + 3) & 15] & 0xFF);
            decoded[j] = (byte) (((v ^ m ^ k) - (key[j & 15] & 0xFF)) & 0xFF);
        }
        int c = 0;
        for (int i = 0; i < len; i++) {
            c = (c * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // Worked check: decoded bytes {1, 2} hash to 33, so the trailing pair must be 0x00 0x21.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (c != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs each group of four chars into one int.
    private static void initFlags() {
        if (guard != guard) {
            int unused = guard;
        }
        String encoded = encodedFlags;
        int count = encoded.length() / 4;
        flags = new int[count];
        for (int idx = 0; idx < count; idx++) {
            flags[idx] = (encoded.charAt(idx * 4) << 24)
                    | (encoded.charAt(idx * 4 + 1) << 16)
                    | (encoded.charAt(idx * 4 + 2) << 8)
                    | encoded.charAt(idx * 4 + 3);
        }
    }

    /**
     * Needs at least two table entries, since both flags[0] and flags[1] are read.
     */
    static boolean shouldReconnect() {
        if (guard != guard) {
            int unused = guard;
        }
        if (!ConnectionManager.instance.connectPending) {
            return flags[0] != 0;
        } else {
            ConnectionManager.debugFlag = flags[1] != 0;

            try {
                // Close errors are ignored, so the state fields below are reset either way.
                ConnectionManager.instance.socket.close();
            } catch (Exception e) {
            }

            ConnectionManager.instance.connectPending = flags[0] != 0;
            ConnectionManager.instance.open = flags[0] != 0;
            return flags[1] != 0;
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int unused = guard;
        }
        // Of these ten bytes, the first eight are payload and the last two are the check value.
        byte[] bytes = new byte[10];
        bytes[0] = 15;
        bytes[1] = -106;
        bytes[2] = -88;
        bytes[3] = -46;
        bytes[4] = -45;
        bytes[5] = -97;
        bytes[6] = 27;
        bytes[7] = 42;
        bytes[9] = 1;
        encodedFlags = decodeString(bytes);
    }
}
