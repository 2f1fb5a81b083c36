package app.strings;

/** Model vertex descriptor — three coordinates. */
public final class Vertex {
    public int x, y, z;
}
