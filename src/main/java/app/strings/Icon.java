/*
 * Draws one image from Player4.images at a fixed screen position computed from a grid cell. The
 * static block must decode the string pool before building the int pool, because initIntPool reads
 * poolString. The constructor then uses intPool[0..2] as cell size and offsets. paint looks the
 * image up by imageId on every call and draws it with anchor intPool[3].
 */
package app.strings;

import javax.microedition.lcdui.Image;

public final class Icon
{
    private int screenX;
    private int screenY;

    public int imageId;

    private static int[] intPool;
    private static String poolString;

    private static int guard;

    static
    {
        initStringPool();
        initIntPool();
    }

    /**
     * Both axes use intPool[0] as the cell size, and y adds one extra cell. For cell (2, 3): x =
     * 2*intPool[0] + intPool[1] and y = 4*intPool[0] + intPool[2].
     */
    public Icon(int cellCol, int cellRow)
    {
        screenX = cellCol * intPool[0] + intPool[1];
        screenY = cellRow * intPool[0] + intPool[0] + intPool[2];
    }

    public final void paint (ScaledGraphics g)
    {
        if (guard != guard)
            return;

        // Nothing is drawn while GameScreen.noPointer is set or when imageId has no entry.
        if (!GameScreen.noPointer && findImage() != null)
            g.drawImage((Image) findImage(), screenX, screenY, intPool[3]);
    }

    private Object findImage ()
    {
        if (guard != guard)
            return null;

        Object image;

        // Keys are the decimal text of imageId, so imageId 12 looks up "12".
        if ((image = Player4.images.get(String.valueOf(imageId))) != null)
            return image;

        return null;
    }

    // ========================= Integer pool =========================
    // Packs four chars of the decoded pool string into each int.
    private static void initIntPool() {
        if (guard != guard) return;
        String s = poolString;
        int len = s.length();
        // Integer division drops trailing chars, so a 10-char string yields 2 ints.
        int n = (int) (len / 4);
        int[] a = new int[n];
        for (int i = 0, p = 0; i < n; i++, p += 4) {
            a[i] = (s.charAt(p) << 24)
                    | (s.charAt(p + 1) << 16)
                    | (s.charAt(p + 2) << 8)
                    | (s.charAt(p + 3));
        }
        intPool = a;
    }

    // ========================= String pool (packed) =========================
    private static void initStringPool() {
        if (guard != guard) return;
        final byte[] packed = new byte[] {
        };
        poolString = decode(packed);
    }

    // Decodes packed bytes; the last two bytes hold a checksum, "" is returned when it does not match.
    private static String decode(byte[] data) {
        if (guard != guard) return "";
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with i*13 and key[(i*7+3) & 15], then key[i & 15] is subtracted
            // modulo 256.
            out[i] = (byte) (((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)) & 0xff);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            // The rolling hash is kept to 16 bits and compared with the two trailing bytes, high
            // byte first.
            hash = hash * 31 + (out[i] & 0xff) & 0xffff;
        }
        if (hash != ((data[len] & 0xff) << 8 | data[len + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
