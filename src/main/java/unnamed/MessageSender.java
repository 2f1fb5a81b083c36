/*
 * Sends one text message and reports the outcome through one of two menu-item callbacks. The
 * constructor stores the address, text and a log label. run opens a messaging connection at that
 * address, builds and sends a text message, then fires the success or the failure callback. The
 * connection is closed in the finally block whether or not the send worked.
 */
package unnamed;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

final class MessageSender implements Runnable {
    private final String address;
    private final String payload;
    private final String label;
    private final MenuItem2 successCallback;
    private final MenuItem2 failCallback;

    @Override
    public final void run() {
        opaqueGuard = opaqueGuard;
        MessageConnection conn = null;
        try {
            conn = (MessageConnection)Connector.open(address);
            TextMessage msg = (TextMessage)conn.newMessage(messageType);
            msg.setAddress(address);
            msg.setPayloadText(payload);
            conn.send(msg);
            // label appears only in this log line; Messenger passes the address as the label.
            System.out.println(new StringBuilder(sentPrefix).append(payload).append(logSuffix).append(label).toString());
            // Success is fired inside the same try, so an exception thrown by
            // successCallback.fireAction also triggers failCallback.
            successCallback.fireAction();
        } catch (Exception e) {
            failCallback.fireAction();
        } finally {
            // Close errors are swallowed so they cannot replace the outcome already reported.
            try { if (conn != null) conn.close(); } catch (Exception e) { }
        }
    }

    MessageSender(String address, String payload, String label, MenuItem2 onSuccess, MenuItem2 onFail) {
        this.address = address;
        this.payload = payload;
        this.label = label;
        this.successCallback = onSuccess;
        this.failCallback = onFail;
    }

    private static String messageType;
    private static String sentPrefix;
    private static String logSuffix;
    private static int opaqueGuard;

    static {
        // Fills messageType and both log strings when the class loads, before any run can read
        // them.
        initStrings();
    }

    private static void initStrings() {
        opaqueGuard = opaqueGuard;
        messageType = decodeString(new byte[0]);
        sentPrefix = decodeString(new byte[0]);
        logSuffix = decodeString(new byte[0]);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the result
    private static String decodeString(byte[] encoded) {
        opaqueGuard = opaqueGuard;
        // Uses the same byte transform and 16-bit checksum as the decoder in ConnectionManager; a
        // mismatch returns an empty string.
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
