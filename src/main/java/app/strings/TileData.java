/*
 * Plain holder of five public short and byte arrays, with no logic.
 */
package app.strings;

public final class TileData
{

    public TileData()
    {
    }

    public short indices[];
    public byte data[];
    public byte flags[];
    public short offsets[];
    public byte pixels[];
}
