/*
 * Plain holder for a titled grid of strings with row, column and spacing settings.
 */
package app.menu;

public final class TextTable {

    public String title;
    public int columns;
    public int rows;
    public int padding;
    public int gap;
    public String[][] cells;
}
