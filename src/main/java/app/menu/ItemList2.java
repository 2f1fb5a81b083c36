/*
 * Keeps a list of TileMapLayer objects and drives them each frame. The two paint methods draw
 * every layer, while updateItems and resetItems advance every layer, drop those that report
 * finished, and clear the whole list at two phase/remaining combinations. Enabled layers are drawn
 * shifted down by cameraY plus constants[1], and the rest use y unchanged. The static initializer
 * decodes the constants table before any method reads it.
 */
package app.menu;

public class ItemList2 {
    /**
     * Holds TileMapLayer entries or nulls; any other element type fails the cast in every loop.
     */
    public ObjectList items;

    private static String packedConstants;

    private static int guard;

    private static int[] constants;

    static
    {
        initPackedConstants();

        unpackConstants();

    }

    public ItemList2()
    {
        items = new ObjectList();
    }

    public final void paintFront(ScaledGraphics g, int x, int y, int cameraY)
    {
        if (false)
            guard = guard;

        // Iteration starts at constants[0], so entries before that index are never drawn.
        for (int i = constants[0]; i < items.size(); i++)
        {
            TileMapLayer layer = (TileMapLayer)items.elementAt(i);
            if (layer == null)
            {
                continue;
            }
            int drawY = y;
            if (layer.enabled)
            {
                drawY = y + cameraY + constants[1];
            }
            // Calling drawFrame here and drawLayer in paintBack is the only difference between the
            // two paint methods.
            layer.drawFrame(g, x, drawY);
        }

    }

    /**
     * phase and remaining matter only after the loop and never affect which layers are advanced.
     */
    public final void updateItems(byte phase, int remaining)
    {
        if (false)
            guard = guard;

        for (int i = constants[0]; i < items.size(); i++)
        {
            TileMapLayer layer = (TileMapLayer)items.elementAt(i);
            if (layer == null)
            {
                continue;
            }
            layer.advanceFrame();
            if (layer.finished)
            {
                // Removal shrinks size(), which the loop condition rereads on each pass.
                items.removeElement(layer);
            }
        }

        // Either condition empties the list after the per-layer pass and discards layers that were
        // just advanced; both checks always run, so meeting both only clears an already empty list
        // a second time.
        if (phase == 0 && remaining == constants[2])
        {
            items.removeAllElements();
        }
        if (phase == constants[3] && remaining == 0)
        {
            items.removeAllElements();
        }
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

    public final void paintBack(ScaledGraphics g, int x, int y, int cameraY)
    {
        if (false)
            guard = guard;

        for (int i = constants[0]; i < items.size(); i++)
        {
            TileMapLayer layer = (TileMapLayer)items.elementAt(i);
            if (layer == null)
            {
                continue;
            }
            int drawY = y;
            if (layer.enabled)
            {
                drawY = y + cameraY + constants[1];
            }
            layer.drawLayer(g, x, drawY);
        }

    }

    /**
     * Unpacks four characters per int as in Card; this table supplies the start index, the y
     * offset and the two clearing values.
     */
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
     * Runs the same steps as updateItems in the same order: advance, drop finished layers, then
     * the two clearing checks.
     */
    public final void resetItems(byte phase, int remaining)
    {
        if (false)
            guard = guard;

        for (int i = constants[0]; i < items.size(); i++)
        {
            TileMapLayer layer = (TileMapLayer)items.elementAt(i);
            if (layer == null)
            {
                continue;
            }
            layer.advanceFrame();
            if (layer.finished)
            {
                items.removeElement(layer);
            }
        }

        if (phase == 0 && remaining == constants[2])
        {
            items.removeAllElements();
        }
        if (phase == constants[3] && remaining == 0)
        {
            items.removeAllElements();
        }
    }

    /**
     * Sets packedConstants from decode; the static block calls it before unpackConstants, which
     * reads that field.
     */
    private static void initPackedConstants()
    {
        if (false)
            guard = guard;

        byte[] data = new byte[0];
        packedConstants = decode(data);
    }
}
