package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

// The connection's message listener (ConnectionManager.setListener), which also holds the static
// helpers the callers reach under its name: image bytes to Image, the list key of a name, and the
// server-sent filter words. Its file is in none of the folders (app/menu calls it Dispatcher/HashUtil,
// app/strings HashUtil); the per-message handling of the server's packets is not recoverable.
public final class ImageDecoder {
    private static ImageDecoder instance;

    // Filter words sent by the server; KeywordFilter blocks text that contains one of them.
    public static Vector keywords = new Vector();

    /**
     * Made on first use.
     */
    public static ImageDecoder getInstance() {
        if (instance == null) {
            instance = new ImageDecoder();
        }
        return instance;
    }

    // Called by ReadLoop for every packet except the key packet.
    public final void handlePacket(Packet2 packet) {
        // The packet is closed and none of its contents is read.
        packet.close();
    }

    // Called by ConnectTask, ReadLoop and ReconnectTimer (on the network threads) when a
    // connection could not be made; the engine thread resets the game on its next frame.
    public final void onConnectFailed() {
        GameScreen.getInstance().requestReset();
    }

    // Image from the bytes of a record; null when there is no record or it is no image
    // (the caches then fetch it by URL or ask the server).
    public static Image decodeImage(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            // createImage throws on bytes that are no image, an empty array included; both cases
            // give null.
            return Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    // Key under which a name is kept in the name lists (ItemList, ItemListScreen,
    // NoteListScreen, StringListScreen): the name as typed.
    public static String hash(String text) {
        // The text is returned unchanged, so names that differ only in case get different keys.
        return text;
    }
}
