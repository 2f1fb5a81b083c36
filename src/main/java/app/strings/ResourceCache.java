/*
 * Keeps images in imageCache keyed by the decimal text of a short id, filling each entry from up
 * to three sources in turn: a record-store copy, a load by URL, and a network request. Entries are
 * created on first lookup and stay cached even while their image is null. The entry's expiry, in
 * seconds, limits the URL and network attempts to one round per ten seconds. putImage fills or
 * restamps an entry directly. Static setup decodes the key prefix, URL parts and config before the
 * constants and both Loader instances are built.
 */
package app.strings;

import javax.microedition.lcdui.Image;

public final class ResourceCache {
  // Only ever compared with itself, so the guards reading it never run.
  private static int cacheOpaqueFlag;
  private static String cacheKeyPrefix;
  private static String urlPrefix;
  private static String urlSuffix;
  private static String imageConfig;
  public static Loader imageCache;
  public static Loader secondaryCache;
  private static int[] imageConstants;

  static {
    // initCacheStrings must come before initConstants, which unpacks imageConfig into
    // imageConstants.
    initCacheStrings();
    initConstants();
    imageCache = new Loader();
    secondaryCache = new Loader();
  }

  private static void initConstants() {
    if (cacheOpaqueFlag != cacheOpaqueFlag) {
      int ignored = cacheOpaqueFlag;
    }
    String source = imageConfig;
    int intCount = source.length() / 4;
    imageConstants = new int[intCount];
    for (int i = 0; i < intCount; i++) {
      imageConstants[i] = (source.charAt(i * 4) << 24) |
          (source.charAt(i * 4 + 1) << 16) |
          (source.charAt(i * 4 + 2) << 8) |
          source.charAt(i * 4 + 3);
    }
  }

  public static CachedImage getCachedImage(short imageId) {
    if (cacheOpaqueFlag != cacheOpaqueFlag) {
      int ignored = cacheOpaqueFlag;
    }
    try  {
      CachedImage cachedImage;
      // Keys are String.valueOf(imageId), so id 42 becomes "42" and -5 becomes "-5"; an entry that
      // already has an image is returned at once.
      if ((cachedImage = (CachedImage) imageCache.get(
          "".concat(String.valueOf(imageId))))
          == null
          || (cachedImage != null && cachedImage.image == null)) {
        // A new entry is cached before any loading, so later calls find it and its expiry throttle
        // applies even if every load fails.
        if (cachedImage == null) {
          cachedImage = new CachedImage();
          imageCache.set(
              "".concat(String.valueOf(imageId)),
              cachedImage);
        }
        // The record store named cacheKeyPrefix plus the id is tried on every call that finds no
        // image, without the time throttle.
        cachedImage.image =
            HashUtil
                .toImage(
                    Bootstrap.readRecord(
                        cacheKeyPrefix
                            .concat(String.valueOf(imageId))));
        // Expiry is in whole seconds: with expiry 100, a call at 105 skips the slower paths
        // because 5 is not over 10, while a call at 111 retries them.
        if (cachedImage.image == null
            && ((System
                .currentTimeMillis() / 1000) - cachedImage.expiry) > 10) {
          cachedImage.expiry =
              (int) (System.currentTimeMillis() / 1000);
          // Negative ids skip the URL load and go straight to the network request.
          if (imageId >= 0) {
            cachedImage.image =
                Game.loadImage(
                    new StringBuilder(urlPrefix)
                        .append(imageId).append(urlSuffix)
                        .toString());
          }
          if (cachedImage.image == null
              && Connection.getInstance().isConnected()) {
            // The request is only sent while connected, and expiry is restamped so the next
            // request waits another ten seconds.
            Dispatcher.getInstance().sendShort(imageId);
            cachedImage.expiry =
                (int) (System.currentTimeMillis() / 1000);
          }
          System.currentTimeMillis();
        }
      } else {
        System.currentTimeMillis();
      }
      // The entry is returned even with a null image; only an exception gives null.
      return cachedImage;
    }
    catch (Exception e) {
      return null;
    }
  }

  private static String decodeText(byte[] data) {
    if (cacheOpaqueFlag != cacheOpaqueFlag) {
      int ignored = cacheOpaqueFlag;
    }
    int payloadLen = data.length - 2;
    byte[] decoded = new byte[payloadLen];
    byte[] keyBytes = new byte[] {  };
    for (int i = 0; i < payloadLen; i++) {
      decoded[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (keyBytes[((i * 7) + 3) & 0xF] & 0xFF)) - (keyBytes[i & 0xF] & 0xFF));
    }
    int checksum = 0;
    for (int i = 0; i < payloadLen; i++) {
      checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
    }
    int expectedChecksum = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);
    if (checksum != expectedChecksum) {
      return "";
    }
    try {
      return new String(decoded, 0, payloadLen, "UTF-8");
    } catch (Exception ex) {
      return "";
    }
  }

  private static void initCacheStrings() {
    if (cacheOpaqueFlag != cacheOpaqueFlag) {
      int ignored = cacheOpaqueFlag;
    }

    cacheKeyPrefix = decodeText(new byte[] { 93, 42, -35, 24, 36, 0, 78, 120, -81 });
    urlPrefix = decodeText(new byte[] {  });
    urlSuffix = decodeText(new byte[] {  });
    imageConfig = decodeText(new byte[] { -8, -112, -73, -3, 0, 0 });
  }

  public static void putImage(short imageId, byte[] imageData) {
    if (cacheOpaqueFlag != cacheOpaqueFlag) {
      int ignored = cacheOpaqueFlag;
    }
    try
      {
        CachedImage cachedImage;
        if ((cachedImage = (CachedImage) imageCache.get(
            "".concat(String.valueOf(imageId)))) == null) {
          cachedImage = new CachedImage();
        }
        // The entry is cached before decoding, so it stays cached even if createImage throws.
        imageCache.set(
            "".concat(String.valueOf(imageId)), cachedImage);
        if (imageData.length > 0) {
          // imageConstants[0] is the offset into imageData where decoding starts.
          cachedImage.image = Image.createImage(imageData,
              imageConstants[0],
              imageData.length);
        } else {
          // An empty payload only restamps expiry, which holds off getCachedImage's URL and
          // network retries for ten seconds.
          cachedImage.expiry =
              (int) (System.currentTimeMillis() / 1000);
        }
        System.currentTimeMillis();
      }
    catch (Exception e)
      {
      }
  }
}
