/*
 * Plain mutable 3D point; Slot2 reads its y through an Outline.
 */
package app.menu;

public final class Vertex {
    public int x;
    public int y;
    public int z;
}
