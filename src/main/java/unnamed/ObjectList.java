/*
 * A Vector whose element access and mutation methods are redeclared final and synchronized, each
 * delegating straight to Vector; TextUtil.split collects its pieces in one.
 */
package unnamed;

import java.util.Vector;

public final class ObjectList extends Vector {
    @Override
    public final synchronized void removeElementAt(int index) {
        super.removeElementAt(index);
    }

    @Override
    public final synchronized Object elementAt(int index) {
        // An index outside 0..size-1 raises ArrayIndexOutOfBoundsException, as Vector does.
        return super.elementAt(index);
    }

    @Override
    public final synchronized void addElement(Object o) {
        super.addElement(o);
    }

    @Override
    public final synchronized boolean removeElement( Object o) {
        return super.removeElement(o);
    }

    @Override
    public final synchronized void insertElementAt(Object obj, int index) {
        super.insertElementAt(obj, index);
    }

    @Override
    public final synchronized void removeAllElements() {
        super.removeAllElements();
    }
}
