/*
 * Holds a text string, a template id, spacing, a row height and a two-dimensional grid of cell
 * strings.
 */
package unnamed;

public final class TextGrid {
    public String text;

    public int templateId;

    public int spacingX;

    public int spacingY;

    public int rowHeight;

    public String[][] cells;


}
