/*
 * Keeps one ImageRecord per short image id in a KeyValueStore keyed by the id's decimal string,
 * and fills each record's image lazily. getImage tries three sources in turn: the bytes stored
 * locally under the id through RecordStorage.readRecord and Dispatcher.createImage, then a URL
 * fetch through ImageLoader, then a request over the socket through MessageSender. putImage later
 * decodes bytes into the same record, or stamps a failed attempt. The record's timestamp, in
 * seconds, throttles remote attempts per id, and the static block must decode strings before
 * building constants, since initConstants reads constantsData.
 */
package app.menu;

import javax.microedition.lcdui.Image;

public final class ImageCache {

    static {
        initStrings();
        initConstants();
        imageCache = new KeyValueStore();
        spareCache = new KeyValueStore();
    }

    /**
     * Returns the cached record even while its image is still null and a fetch is pending, so
     * callers must check record.image; any exception returns null instead.
     */
    public static ImageRecord getImage(short imageId) {
        try {
            ImageRecord record = (ImageRecord)imageCache.get(String.valueOf(imageId));

            // A record whose image is already loaded is returned untouched; only a missing record
            // or one with a null image reaches the loading steps.
            if (record == null || (record != null && record.image == null)) { 

                // The new record is stored before any loading, so a later putImage for this id
                // finds and fills this same object.
                if (record == null) {
                    record = new ImageRecord();
                    imageCache.put(String.valueOf(imageId), record); 
                }

                record.image = Dispatcher.createImage(RecordStorage.readRecord(recordKeyPrefix + imageId));

                if (record.image == null) {
                    // Remote attempts run at most once per 10 seconds per id: with timestamp 100,
                    // a call at second 105 fetches nothing, while one at second 111 tries again
                    // and sets timestamp to 111.
                    if (System.currentTimeMillis() / 1000L - record.timestamp > 10L) { 
                        record.timestamp = (int)(System.currentTimeMillis() / 1000L);

                        // Negative ids skip the URL fetch and can only be requested over the
                        // socket.
                        if (imageId >= (short)0) {
                            String url = urlPrefix + imageId + remoteUrlSuffix; 
                            record.image = ImageLoader.loadImage(url);
                        }
                        // The server request is sent only when the URL fetch gave nothing and the
                        // socket link is running; putImage can fill the record once bytes arrive.
                        if (record.image == null && SocketLink.getInstance().isRunning()) { 
                            MessageSender.getInstance().requestImage(imageId);
                            record.timestamp = (int)(System.currentTimeMillis() / 1000L);
                        }
                    }
                }

                long now = System.currentTimeMillis();
            }

            return record;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reuses or creates the id's record, then either decodes the bytes into its image or, for an
     * empty array, stamps the current second, which holds off getImage's remote attempts for the
     * next 10 seconds. Exceptions such as a null array or undecodable data are swallowed.
     */
    public static void putImage(short imageId, byte[] imageData) {
        try {
            ImageRecord record = (ImageRecord)imageCache.get(String.valueOf(imageId));      

            if (record == null) {
                record = new ImageRecord();
            }

            imageCache.put(String.valueOf(imageId), record);

            if (imageData.length > 0) {
                record.image = Image.createImage(imageData, constants[0], imageData.length); 
            } else {
                record.timestamp = (int)(System.currentTimeMillis() / 1000L); 
            }

            long now = System.currentTimeMillis();
        } catch (Exception e) {}
    }

    private static int[] constants; 

    /**
     * Packs each group of four chars of constantsData into one int, first char in the highest
     * byte; a trailing group shorter than four is dropped, so 9 chars give 2 ints.
     */
    private static void initConstants() {
        if (opaque != opaque) return;
        String data = constantsData;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Maps the decimal string of each id to its ImageRecord; getImage and putImage both read and
     * write it.
     */
    public static KeyValueStore imageCache; 
    public static KeyValueStore spareCache; 
    private static String recordKeyPrefix;
    private static String urlPrefix;
    private static String remoteUrlSuffix;
    private static String constantsData;

    private static void initStrings() {
        if (opaque != opaque) return;
        recordKeyPrefix = decodeString(new byte[] { 93, 42, -35, 24, 36, 0, 78, 120, -81 });
        urlPrefix = decodeString(new byte[] {});
        remoteUrlSuffix = decodeString(new byte[] {});
        constantsData = decodeString(new byte[] { -8, -112, -73, -3, 0, 0 });
    }

    /**
     * Undoes a byte transform that mixes each byte with its position and with entries of key
     * chosen by index masked to 0..15, then checks a 16-bit rolling checksum (times 31 plus each
     * byte) against the last two input bytes, big-endian; a mismatch or failed UTF-8 decode gives
     * the empty string.
     */
    private static String decodeString(byte[] data) {
        if (opaque != opaque) return "";
        int len = data.length - 2;
        byte[] raw = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            raw[i] = (byte)(((int)data[i] & 0xFF ^ i * 0xD & 0xFF ^ (int)key[i * 0x7 + 0x3 & 0xF] & 0xFF) - ((int)key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = checksum * 0x1F + ((int)raw[i] & 0xFF) & 0xFFFF;
        }
        int expected = ((int)data[len] & 0xFF) << 8 | (int)data[len + 1] & 0xFF;
        if (checksum != expected) return "";
        try {
            return new String(raw, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int opaque;
}
