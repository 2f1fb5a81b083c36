/*
 * Places a cached image at a grid position and draws it. The static block first decodes a packed
 * text into an int table; the constructor turns a column and row into pixel coordinates from that
 * table, and draw fetches the image keyed by imageId from Config.imageCache on each call and draws
 * it at those coordinates unless GameScreen.skipIntro is set.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageSprite {

    /**
     * Key into Config.imageCache, looked up as its decimal string; set it before draw, since the
     * constructor leaves it at 0.
     */
    public int imageId;

    private int x, y;

    private static int opaqueGuard;

    private static int[] constants;
    private static String encodedText;

       private static void initEncodedText() {
          if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
         encodedText = decodeText(new byte[]{});
    }

    // Decrypts the packed text; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeText(byte[] raw) {
         if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
        int dataLen = raw.length - 2;
        byte[] data = new byte[dataLen];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < dataLen) {
           data[i] = (byte) ((raw[i] & 0xFF ^ (i * 13) & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF)
                   - (key[i & 0xF] & 0xFF) & 0xFF);
           i++;
        }
        int checksum = 0;
        int j = 0;
        while (j < dataLen) {
           checksum = (checksum * 31 + (data[j] & 0xFF)) & 0xFFFF;
           j++;
        }
        int p = dataLen;
        int expected = ((raw[p] & 0xFF) << 8) | (raw[p + 1] & 0xFF);
        if (checksum != expected) {
           return "";
        }
        try {
           return new String(data, 0, dataLen, "UTF-8");
        } catch (Exception e) {
           return "";
        }
    }

    public ImageSprite(int column, int row) {
        // Both axes scale by constants[0], but y adds one extra cell, so row 0 lands at
        // constants[0] + constants[2] while column 0 lands at constants[1].
        x = column * constants[0] + constants[1];
        y = (row * constants[0]) + constants[0] + constants[2];
    }

    private Object lookupImage() {
         if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
        Object cached;
        if ((cached = Config.imageCache.get(String.valueOf(imageId))) != null) {
            return cached;
        }
        return null;
    }

    // Every four chars of the decoded text form one int constant.
    private static void initConstants() {
         if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
        String packed = encodedText;
        int count = packed.length() / 4;
        constants = new int[count];
        for (int index = 0; index < count; index++) {
           constants[index] = (packed.charAt(index * 4) << 24)
               | (packed.charAt(index * 4 + 1) << 16)
               | (packed.charAt(index * 4 + 2) << 8)
               | packed.charAt(index * 4 + 3);
        }
    }

    public final void draw(ScaledGraphics g) {
         if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
        // lookupImage runs twice, once to test for null and once to fetch the image that is drawn;
        // constants[3] is passed as drawImage's last argument.
        if (!GameScreen.skipIntro && lookupImage() != null) {
                g.drawImage((Image) lookupImage(),
                        x, y,
                        constants[3]);
        }
    }

    static {
        // initConstants reads encodedText, so the decode step has to run first.
        initEncodedText();
        initConstants();
    }
}
