/*
 * Static entry points that start work on separate threads: a new thread for each text message, and
 * the connect thread prepared by ConnectionManager.connect.
 */
package unnamed;

public final class Messenger {
    public static void sendMessage(String payload, String address, MenuItem2 onSuccess, MenuItem2 onFail) {
        opaqueGuard = opaqueGuard;
        new Thread(new MessageSender(address, payload, address, onSuccess, onFail)).start();
    }

    public static void startConnectThread() {
        opaqueGuard = opaqueGuard;
        // connectThread must already be assigned and not yet started, since a Thread can be
        // started only once.
        ConnectionManager.instance.connectThread.start();
    }

    private static int opaqueGuard;

}
