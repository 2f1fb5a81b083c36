/*
 * A plain holder for a caption, a grid of cell strings, row and column counts and cell sizes, with
 * no check linking them.
 */
package app.strings;

public final class Table {
    public String caption;
    public String[][] cells;
    public int rowCount;
    public int columnCount;
    public int cellHeight;
    public int cellWidth;
}
