package app.strings;

/**
 * Model descriptor — an {@link #id} plus its {@link #vertices}.
 */
public final class Polygon {
    public int id;
    public Vertex[] vertices;
}
