/*
 * Plain holder of offset arrays and raw pixel, palette and index bytes.
 */
package unnamed;

public final class TileData {
  public short[] xOffsets;
  public short[] yOffsets;
  public byte[] pixels;
  public byte[] palette;
  public byte[] indices;
}
