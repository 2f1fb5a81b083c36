/*
 * Parsed animation data. timestamp is fixed at construction and drives age eviction; lastRequested
 * paces request retries.
 */
package unnamed;

public final class Sequence {
   public short[] frames;
   public long timestamp;
   public long lastRequested = 0L;
   public TileData[] layers;
   public CellRect[] cells;

   public Sequence() {
      this.timestamp = System.currentTimeMillis();
   }
}
