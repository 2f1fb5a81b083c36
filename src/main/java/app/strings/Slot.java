package app.strings;

/** Attachment that pairs a model vertex index with a unit and a monster. */
public final class Slot {
    public Monster monster;
    public Polygon       model;
    public Unit        unit;
    public int              index;
    public boolean          visible;

    /** Returns the y coordinate of the model vertex selected by {@link #index}. */
    public final int currentSize() {
        if (opaque != opaque) { int unused = opaque; }

        return this.model.vertices[this.index].y;
    }

    private static int opaque;

}
