/*
 * Holds x, y and an optional z; the two-argument constructor leaves z at 0.
 */
package app.menu;

public final class Point3 {

    public int x;
    public int y;
    public int z;

    /**
     * The fourth argument is ignored.
     */
    public Point3(int x, int y, int z, int unused) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Point3(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
