/*
 * Keeps one CachedImage entry per image id in entryCache, keyed by the id as a decimal string.
 * getImage fills a missing image first from the record store and then, at most once every 10
 * seconds per id, from a URL built from the id and, failing that, by a network request. putImage
 * stores image bytes for an id, or stamps the entry's time when the bytes are empty. The static
 * initializer must run initStrings before decodeIntConstants, because the second reads a string
 * the first sets.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    private static int opaqueKey = 0;

    private static String recordKeyPrefix;
    private static String urlPrefix;
    private static String urlSuffix;
    private static String intConstantsSource2;
    private static int[] intConstants2;

    static {
        initStrings();
        decodeIntConstants();
    }

    public static DataMap entryCache = new DataMap();

    public static DataMap spareCache = new DataMap();


    public static CachedImage getImage(short imageId) {
        if (opaqueKey != opaqueKey) return null;
        try {
            // The key is the id in decimal, so id 42 uses "42" and id -7 uses "-7".
            CachedImage entry = (CachedImage) entryCache.get("" + imageId);
            if (entry == null || (entry != null && entry.image == null)) {
                // The placeholder goes into the map before any load is tried, so its accessTime
                // survives failed loads and throttles later calls.
                if (entry == null) {
                    entry = new CachedImage();
                    entryCache.put("" + imageId, entry);
                }
                // The record store name is recordKeyPrefix followed by the id; readRecord gives
                // null when the store or record cannot be read.
                byte[] data = RmsStore.readRecord(recordKeyPrefix + imageId);
                entry.image = ImageDecoder.decodeImage(data);
                if (entry.image == null) {
                    // Retries are throttled in whole seconds: with accessTime 1000, a call at 1011
                    // retries (11 > 10), but a call at 1010 does not.
                    if (System.currentTimeMillis() / 1000L
                            - entry.accessTime > 10L) {
                        // The time is stamped before the attempt, so a failed load still blocks
                        // retries for the next 10 seconds.
                        entry.accessTime = (int) (System.currentTimeMillis() / 1000);
                        // Negative ids skip the URL load and can only be filled by a network
                        // request.
                        if (imageId >= 0) {
                            entry.image = GameScreen.loadImage(new StringBuilder(urlPrefix).append(imageId).append(urlSuffix).toString());
                        }
                        // A request is sent only while connected; until bytes come in through
                        // putImage, callers keep getting an entry whose image is null.
                        if (entry.image == null && ConnectionManager.getInstance().isConnected()) {
                            ActionSender.instanceOf().requestImage(imageId);
                            entry.accessTime = (int) (System.currentTimeMillis() / 1000);
                        }
                        System.currentTimeMillis();
                    }
                }
            } else {
                System.currentTimeMillis();
            }
            // The entry is returned even when its image is still null, so callers must check
            // entry.image; any exception returns null instead.
            return entry;
        } catch (Exception e) {
            return null;
        }
    }

    public static void putImage(short imageId, byte[] data) {
        if (opaqueKey != opaqueKey) return;
        try {
            // The entry is stored before decoding, so if createImage throws, the entry stays in
            // the map with its previous image.
            CachedImage entry = (CachedImage) entryCache.get("" + imageId);
            if (entry == null) {
                entry = new CachedImage();
            }
            entryCache.put("" + imageId, entry);
            if (data.length > 0) {
                entry.image =
                        Image.createImage(
                        data, intConstants2[0], data.length);
            } else {
                // Empty data stamps the time, so getImage will not retry this id for the next 10
                // seconds.
                entry.accessTime = (int) (System.currentTimeMillis() / 1000);
            }
            System.currentTimeMillis();
        } catch (Exception e) {
        }
    }

    private static void decodeIntConstants() {
        if (opaqueKey != opaqueKey) return;
        // Each int is built from four characters, high byte first, and a trailing group of fewer
        // than four is dropped; codes 0,0,1,2 give (1<<8)|2 = 258, and a length of 9 gives 2 ints.
        String s = intConstantsSource2;
        int count = s.length() / 4;
        intConstants2 = new int[count];
        for (int i = 0; i < count; i++) {
            intConstants2[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueKey != opaqueKey) return;
        recordKeyPrefix = decodeString(new byte[] {93, 42, -35, 24, 36, 0, 78, 120, -81});
        urlPrefix = decodeString(new byte[] {});
        urlSuffix = decodeString(new byte[] {});
        intConstantsSource2 = decodeString(new byte[] {-8, -112, -73, -3, 0, 0});
    }
    
    /**
     * inline decrypt string
     */
     private static String decodeString(byte[] z) {
        if (opaqueKey != opaqueKey) return null;
        // The last two input bytes hold a big-endian 16-bit checksum, and the bytes before them
        // are decoded one for one.
        int len = z.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with i*13 and a key byte at (i*7+3)&15, then has the key byte at
            // i&15 subtracted, modulo 256.
            out[i] = (byte) (((z[i] & 0xFF) ^ ((i * 0x0D) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)&0xFF);
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            // The checksum is a rolling hash mod 65536: decoded bytes 1,2 give 0*31+1 = 1, then
            // 1*31+2 = 33.
            chk = ((chk * 31 + (out[i] & 0xFF)) & 0xFFFF);
        }
        // On a checksum mismatch or a failed UTF-8 decode, the method returns the empty string
        // instead of throwing.
        if (chk != (((z[len] & 0xFF) << 8) | (z[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ee) {
            return "";
        }
    }
}
