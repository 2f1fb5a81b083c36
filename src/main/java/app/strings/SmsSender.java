/*
 * Sends one text message and reports the result through one of two Button callbacks.
 * Launcher.sendText builds it and runs it on its own thread, so the callbacks fire on that thread,
 * not the caller's. The message type and two log fragments are static fields set once when the
 * class loads.
 */
package app.strings;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

final class SmsSender implements Runnable {
    private static String messageType;
    private static String logPrefix;
    private static String logSeparator;

    static  {
        initStrings();
    }

    private final String address;
    private final String text;
    private final String displayName;
    private final Button successCallback;
    private final Button errorCallback;

    SmsSender(
            String address,
            String text,
            String displayName,
            Button successCallback,
            Button errorCallback) {
        this.address = address;
        this.text = text;
        this.displayName = displayName;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void run() {
        MessageConnection conn = null;
        try {
            // The same address string both opens the connection and becomes the message's
            // destination.
            conn = (MessageConnection) Connector.open(this.address);
            TextMessage textMsg = (TextMessage) conn.newMessage(messageType);
            textMsg.setAddress(this.address);
            textMsg.setPayloadText(this.text);
            conn.send(textMsg);
            // The log line is printed only after send returns. String.valueOf turns a null
            // fragment into the text null instead of throwing.
            System.out.println(
                    new StringBuilder()
                            .append(String.valueOf(logPrefix))
                            .append(this.text)
                            .append(String.valueOf(logSeparator))
                            .append(this.displayName));
            // Success is reported only after the send and the log line; the return still runs the
            // finally block, which closes the connection.
            this.successCallback.fire();
            return;
        } catch (Exception ex) {
            // Any failure fires errorCallback instead: opening, casting, building or sending the
            // message. The same happens if successCallback.fire throws, so both callbacks can fire
            // for one message.
            this.errorCallback.fire();
        } finally {
            // Close errors are swallowed so they cannot override the callback already fired.
            try { if (conn != null) conn.close(); } catch (Exception ex) { }
        }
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
        messageType = decodeString(new byte[] {});
        logPrefix = decodeString(new byte[] {});
        logSeparator = decodeString(new byte[] {});
    }
}
