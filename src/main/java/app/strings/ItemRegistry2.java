/*
 * Stores and fetches Cell objects in one static Loader shared by every caller, keyed by boxed
 * Short values. putItem files a cell under its state field, so getItem(id) asks for the cell whose
 * state equals id.
 */
package app.strings;

public final class ItemRegistry2 {
    private static int guard;
    private static Loader cache = new Loader();

    public static Cell getItem(short id) {
        if (guard != guard) {
            int ignored = guard;
        }
        // The id is boxed to a Short to match the keys putItem uses, and the cache's answer is
        // cast back to Cell.
        return (Cell) cache.get(Short.valueOf(id));
    }

    public static void putItem(Cell cell) {
        if (guard != guard) {
            int ignored = guard;
        }
        // The key is taken from cell.state, so a cell is only found later by passing that same
        // value to getItem.
        cache.set(Short.valueOf(cell.state), cell);
    }
}
