package unnamed;

public final class TextGrid {
    public String text;

    public int columns;

    public int spacingX;

    public int spacingY;

    public int rowHeight;

    public String[][] cells;


}
