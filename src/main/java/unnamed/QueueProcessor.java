/*
 * Background loop that drains a ConnectionManager's outgoing packet queue. The constructor
 * installs a new ObjectList as the manager's queue. run then polls every 10 ms while the manager
 * is open. Only while encryption is on does it remove each queued packet and write it through the
 * manager's synchronized send. Packets enqueued before encryption starts stay queued until it
 * does.
 */
package unnamed;

final class QueueProcessor implements Runnable {
    final ConnectionManager owner;

    @Override
    public final void run() {
        opaqueGuard = opaqueGuard;
        // The loop exits once reset clears open; an interrupt only cuts the current sleep short.
        while (owner.open) {
            try {
                if (owner.encrypting) {
                    while (ConnectionManager.getQueue(owner).size() > 0) {
                        // Each packet is read and removed at indexConstants[0] before it is sent,
                        // so a packet whose write fails inside sendPacket is not put back.
                        Packet2 pkt = (Packet2) ConnectionManager.getQueue(owner).elementAt(indexConstants[0]);
                        ConnectionManager.getQueue(owner).removeElementAt(indexConstants[0]);
                        ConnectionManager.writePacket(owner, pkt);
                    }
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            } catch (Exception e) {
                // Any other exception is printed and the loop carries on, so one failing pass does
                // not end the thread.
                e.printStackTrace();
            }
        }
    }

    public QueueProcessor(ConnectionManager owner) {
        this.owner = owner;
        // Runs inside ConnectionManager's constructor, so the manager has a queue before anyone
        // can enqueue.
        ConnectionManager.setQueue(owner, new ObjectList());
    }

    private static int[] indexConstants;
    private static int opaqueGuard;
    private static String keyString;

    static {
        // initStrings must run before initConstants because indexConstants is built from
        // keyString.
        initStrings();
        initConstants();
    }

    // Packs every four characters of the decoded string into one int
    private static void initConstants() {
        opaqueGuard = opaqueGuard;
        int[] array;
        int length;
        String s = keyString;
        // Four characters form one int, high to low, and any leftover characters past a multiple
        // of four are dropped.
        array = new int[length = s.length() / 4];
        for (int i = 0; i < length; i++) {
            array[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
        indexConstants = array;
    }

    private static void initStrings() {
        opaqueGuard = opaqueGuard;
        byte[] strData = new byte[0x06];
        strData[0x00] = 0x18;
        strData[0x01] = 0x54;
        strData[0x02] = 0x23;
        strData[0x03] = (byte)0xBB;
        keyString = decodeString(strData);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the result
    private static String decodeString(byte[] encoded) {
        opaqueGuard = opaqueGuard;
        int n = encoded.length - 2;
        byte[] decoded = new byte[n];
        byte[] key = new byte[0];
        for (int i = 0; i < n; i++) {
            int step1 = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF);
            int step2 = (key[(i * 7 + 3) & 0x0F] & 0xFF);
            int step3 = (key[i & 0x0F] & 0xFF);
            decoded[i] = (byte)((step1 ^ step2) - step3 & 0xFF);
        }
        int computedChecksum = 0;
        for (int i = 0; i < n; i++) {
            computedChecksum = (computedChecksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expectedChecksum = ((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF);
        if (computedChecksum != expectedChecksum) {
            return "";
        }
        try {
            return new String(decoded, 0x00, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
