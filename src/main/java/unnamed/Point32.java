/*
 * Mutable holder for integer x, y and depth; the two-argument constructor leaves depth at 0.
 */
package unnamed;

public final class Point32 {
    public int x, y, depth;

    public Point32(int px, int py) {
        x = px;
        y = py;
    }

    public Point32(int px, int py, int pz, int depthVal) {
        x = px;
        y = py;
        depth = pz;
    }
}
