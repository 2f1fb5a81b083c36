/*
 * Static entry points: one hands a text message to a new SmsSender thread, reusing the address as
 * its display name, and one starts whatever reader thread SocketLink.connect last stored on the
 * shared instance.
 */
package app.strings;

public final class Launcher {

    public static void sendText(
            String text, String address, Button successCallback, Button errorCallback) {
        String addrCopy = address;
        String textCopy = text;
        SmsSender sender =
                new SmsSender(addrCopy, textCopy, addrCopy, successCallback, errorCallback);
        new Thread(sender).start();
    }

    public static void startReader() {
        SocketLink.getInstance().readerThread.start();
    }
}
