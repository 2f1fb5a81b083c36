/*
 * Keeps one static KeyValueStore of Cell objects keyed by each cell's shape. register stores a
 * cell under that key, and findItem looks it up with the same short key and casts the result back
 * to Cell.
 */
package app.menu;

public final class ItemRegistry {
    private static KeyValueStore cache = new KeyValueStore();
    // Never assigned; only read by the always-false self comparisons below.
    private static int guard;

    public static Cell findItem(short cellHashcode) {
        if (guard != guard) {
            int copy = guard;
        }
        // The cast holds because cache is private and only register writes to it, so every stored
        // value is a Cell.
        return (Cell) cache.get(cellHashcode);
    }

    public static void register(Cell cell) {
        if (guard != guard) {
            int copy = guard;
        }
        cache.put(cell.shape, cell);
    }
}
