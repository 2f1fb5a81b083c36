/*
 * Groups four public int fields for a tile; none are set here.
 */
package app.menu;

public final class Region {
    public int tileWidth;
    public int row;
    public int tileHeight;
    public int srcX;

}
