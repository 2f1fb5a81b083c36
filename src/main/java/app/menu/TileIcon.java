package app.menu;

import javax.microedition.lcdui.Image;

/**
 * A single icon drawn at a fixed screen position.
 * Its id is used to look up the image for rendering.
 */
public final class TileIcon {
    public int id;

    private int pixelX;
    private int pixelY;

    private static String packedConstants;

    private static int guard;

    private static int[] constants;

    static
    {
        initPackedConstants();

        unpackConstants();

    }

    // Decodes the packed data; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decode(byte data[])
    {
        if (false)
            guard = guard;

        int i = data.length - 2;
        byte decoded[] = new byte[i];
        byte key[] = new byte[0];
        for (int j = 0; j < i; j++)
            decoded[j] = (byte) ((data[j] & 255 ^ 13 * j & 255 ^ key[7 * j + 3 & 15] & 255) - (key[j & 15] & 255) & 255);

        int k = 0;
        for (int l = 0; l < i; l++)
            k = (31 * k + (decoded[l] & 255)) & 65535;

        int checksum = k;
        int mismatch = checksum != (65535 & ((255 & data[i]) << 8 | 255 & data[i + 1])) ? 1 : 0;
        String text;
        if (mismatch != 0)
        {
            String empty = "";
            return empty;

        }
        try
        {
            text = new String(decoded, 0, i, "UTF-8");
            return (String) text;

        }
        catch (Exception exception)
        {
            String empty = "";
            return empty;

        }
    }

    private static void initPackedConstants()
    {
        if (false)
            guard = guard;

        byte[] data = new byte[0];
        packedConstants = decode(data);
    }

    /**
     * Creates a tile icon at a grid coordinate.
     */
    public TileIcon(int x, int y)
    {
        pixelX = x * constants[0] + constants[1];
        pixelY = y * constants[0] + constants[0] + constants[2];
    }

    private static void unpackConstants()
    {
        if (false)
            guard = guard;

        String packed = packedConstants;
        int i = packed.length() / 4;
        constants = new int[i];
        int j = i;
        // every four chars form one int, high byte first
        for (int k = 0; k < j; k++)
            constants[k] = (packed.charAt(k * 4) << 24) | (packed.charAt(k * 4 + 1) << 16) | (packed.charAt(k * 4 + 2) << 8) | packed.charAt(k * 4 + 3);

    }

    /**
     * Draws this tile icon onto a scaled graphics context.
     */
    public final void paint(ScaledGraphics g)
    {
        if (false)
            guard = guard;

        if (!GameScreen.noImages && getImage() != null)
            g.drawImage((Image)getImage(), pixelX, pixelY, constants[3]);
    }

    /**
     * Retrieves the image associated with this icon's id from
     * ActionType's registry.
     */
    private Object getImage()
    {
        if (false)
            guard = guard;

        Object obj = ActionType.registry.get(String.valueOf(id));
        if (obj != null)
        {
            return obj;
        }
        return null;
    }
}
