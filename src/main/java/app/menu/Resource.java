/*
 * Parsed animation resource with its cells, layers and frame indices, stamped with creation and
 * request times.
 */
package app.menu;

public final class Resource {
    public long requestedAt;
    public long createdAt;
    public ImageData[] layers;
    public short[] indices;
    public Region[] cells;

    public Resource() {
        this.requestedAt = 0L;
        this.createdAt = System.currentTimeMillis();
    }
}
