/*
 * Point holds x, y and a depth; the two-argument constructor leaves depth at 0, and the
 * four-argument one stores depth but does not use lineNo.
 */
package app.strings;

public final class Point {
    public int x, y;
    public int depth;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point(int x, int y, int depth, int lineNo) {
        this.x = x;
        this.y = y;
        this.depth = depth;
    }
}
