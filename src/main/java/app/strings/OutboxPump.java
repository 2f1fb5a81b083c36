/*
 * Background sender for one SocketLink. Its constructor installs a fresh queue on the owner, and
 * SocketLink.send appends packets to that same queue. run polls it every 10 ms while the owner is
 * connected, taking packets from index keyTable[0] and passing each to SocketLink.writeMessageTo,
 * but only while the owner's encrypted flag is set. The static initializer fills keyTable before
 * any pump exists, so run can index it.
 */
package app.strings;

final class OutboxPump implements Runnable {
    private static String packedKeyTable;
    private static int[] keyTable;

    /** Owning connection. */
    final SocketLink owner;

    /**
     * Builds one int from each group of four chars, with the first char shifted left 24, the next
     * 16, then 8, then 0; chars with codes 0, 0, 1, 2 give 258. A trailing group of fewer than
     * four chars is dropped by the integer division.
     */
    private static void initKeyTable() {
        final String input = packedKeyTable;
        final int size = input.length() / 4;
        keyTable = new int[size];

        for (int idx = 0; idx < size; idx++) {
            keyTable[idx] =
                    (input.charAt(idx * 4) << 24)
                            | (input.charAt(idx * 4 + 1) << 16)
                            | (input.charAt(idx * 4 + 2) << 8)
                            | input.charAt(idx * 4 + 3);
        }
    }

    /**
     * Replacing the owner's queue here discards anything queued on it earlier.
     */
    public OutboxPump(SocketLink owner) {
        this.owner = owner;
        SocketLink.setQueue(owner, new ElementList());
    }

    /**
     * Send loop. While connected, dequeues pending packets and writes them
     * once encryption is active.
     */
    @Override
    public final void run() {
        // The connected flag is checked only at the top of each pass, so a packet already removed
        // from the queue is still written after the owner disconnects.
        while (true) {
            if (!owner.connected) break;

            try {
                if (owner.encrypted) {
                    // While encrypted is false, packets stay queued rather than being dropped, and
                    // they go out once it turns true.
                    while (SocketLink.getQueue(owner).size() > 0) {
                        final Packet2 outgoing =
                                (Packet2) SocketLink.getQueue(owner).elementAt(keyTable[0]);
                        // The same index is used for both elementAt and removeElementAt, so the
                        // packet written is the one removed.
                        SocketLink.getQueue(owner).removeElementAt(keyTable[0]);
                        SocketLink.writeMessageTo(owner, outgoing);
                    }
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException x) {
                    // do nothing
                }
            } catch (Exception e) {
                // Any exception from a write is printed and the loop keeps running; it stops only
                // when connected is false.
                e.printStackTrace();
            }
        }
    }

    static  {
        initStrings();
        initKeyTable();
    }

    private static String decodeString(byte[] data) {
        final int len = data.length - 2;
        byte[] plain = new byte[len];
        byte[] key = new byte[] {};
        for (int idx = 0; idx < len; idx++) {
            plain[idx] =
                    (byte)
                            (((data[idx] & 0xFF)
                                    ^ ((idx * 13) & 0xFF)
                                    ^ (key[(idx * 7 + 3) & 0xF] & 0xFF))
                                    - (key[idx & 0xF] & 0xFF));
        }
        int checksum = 0;
        for (int idx = 0; idx < len; idx++) {
            checksum = (checksum * 31 + (plain[idx] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        packedKeyTable = decodeString(new byte[] { 24, 84, 35, -69, 0, 0 });
    }
}
