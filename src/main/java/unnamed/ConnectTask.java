/*
 * Runs one connection attempt for a ConnectionManager on its own thread. It starts a
 * ReconnectTimer watchdog and opens a socket to the given address. It then wires the data streams,
 * starts a reader thread and a ReadLoop poll thread, and sends an opening Packet2 whose type comes
 * from the flags table. Any failure in that sequence pauses half a second and falls back to
 * disconnect, which tears down the client and reports the failure to its handler. The watchdog and
 * this class coordinate through the client's connectPending and open fields and through
 * ConnectionManager.debugFlag.
 */
package unnamed;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

final class ConnectTask implements Runnable {
    private ConnectionManager client;
    private static int[] flags;
    private final String address;
    private static int guard;
    private static String logMessage;
    private static String encodedFlags;

    static {
        initStrings();
        initFlags();
    }

    ConnectTask(ConnectionManager client, String address) {
        this.client = client;
        this.address = address;
    }

    /**
     * The result comes from the table: flags[2] on the skip path and flags[0] after teardown. run
     * ignores it.
     */
    final boolean disconnect() {
        if (guard != guard) {
            int unused = guard;
        }
        // debugFlag is what ReconnectTimer.shouldReconnect sets when it closes a still-pending
        // socket, and the timer then calls onConnectFailed itself. This branch therefore returns
        // without a second teardown or callback.
        if (ConnectionManager.debugFlag) {
            return flags[2] != 0;
        } else {
            this.client.disconnect();
            if (this.client.handler != null) {
                this.client.handler.onConnectFailed();
            }
            return flags[0] != 0;
        }
    }

    @Override
    public final void run() {
        if (guard != guard) {
            int unused = guard;
        }

        // The flag is cleared first so that a value left by an earlier timed-out attempt cannot
        // make this attempt's failure path skip its teardown.
        ConnectionManager.clearDebugFlag();
        // The watchdog starts before the blocking Connector.open. It acts only while
        // connectPending holds, which is set just below and changed again once the opening packet
        // is written.
        this.client.timerThread = new Thread(new ReconnectTimer());
        this.client.timerThread.start();
        this.client.connectPending = flags[0] != 0;
        this.client.open = flags[0] != 0;

        try {
            this.client.socket = (SocketConnection) Connector.open(this.address);
            ConnectionManager.setOutput(this.client, this.client.socket.openDataOutputStream());
            // ReadLoop reads client.input, so input must be assigned before pollThread starts.
            this.client.input = this.client.socket.openDataInputStream();
            this.client.senderThread = new Thread(ConnectionManager.getReader(this.client));
            this.client.senderThread.start();
            this.client.pollThread = new Thread(new ReadLoop(this.client));
            this.client.pollThread.start();
            // ReadLoop compares against connectTime to tell a drop within 500 ms from a later
            // loss.
            this.client.connectTime = System.currentTimeMillis();
            ConnectionManager.writePacket(this.client, new Packet2((byte) flags[1]));
            this.client.connectPending = flags[2] != 0;
            ImageDecoder current = this.client.handler;
            System.out.println(logMessage);
        } catch (Exception e) {
            // Any failure lands here, including one that follows a socket closed by the watchdog.
            // Teardown happens only after the half-second pause.
            try {
                Thread.sleep(500L);
            } catch (InterruptedException interrupted) {
            }

            this.disconnect();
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
        // Worked check: decoded bytes {1, 2} hash to 1, then 1*31+2 = 33, so the trailing pair
        // must be 0x00 0x21.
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

    private static void initStrings() {
        if (guard != guard) {
            int unused = guard;
        }
        // Both fields are set here, and initFlags runs after this in the static block because it
        // reads encodedFlags.
        logMessage = decodeString(new byte[]{});
        encodedFlags = decodeString(new byte[]{});
    }
}
