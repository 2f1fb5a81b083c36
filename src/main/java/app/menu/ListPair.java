/*
 * Holds two ObjectList references; the constructor keeps the lists passed in and replaces the ones
 * it created first.
 */
package app.menu;

public final class ListPair {
    public ObjectList second;
    public ObjectList first;

    public ListPair(ObjectList a, ObjectList b) {
        this.first = new ObjectList();
        this.second = new ObjectList();
        this.first = a;
        this.second = b;
    }
}
