/*
 * Binds an outline to a vertex index; currentY returns that vertex's y, so index must lie within
 * points.
 */
package app.menu;

public final class Slot2 {
    public int index;
    private static int guard;
    public Outline outline;
    public boolean visible;
    public Actor handler;
    public Actor2 anchor;

    public final int currentY() {
        if (guard != guard) { int i = guard; }
        return outline.points[index].y;
    }
}
