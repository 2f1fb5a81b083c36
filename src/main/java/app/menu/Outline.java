/*
 * Pairs a level number with an ordered array of vertices.
 */
package app.menu;

public final class Outline {
    public int level;
    public Vertex[] points;
}
