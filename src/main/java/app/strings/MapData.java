package app.strings;

/** In-memory animation resource descriptor – tile bounds, layers, frame sequence. */
public final class MapData {
    public long   loadedAt;  // timestamp when this object was created
    public long   lastUsed = 0;
    public TileData[]  layers;
    public TileBounds[] tiles;
    public short[]      frames;

    public MapData() {
        this.loadedAt = System.currentTimeMillis();
    }
}
