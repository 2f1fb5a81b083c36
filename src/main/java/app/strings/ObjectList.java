/*
 * A Vector subclass whose final, synchronized overrides each forward to the matching Vector
 * method; Formatter.split gathers its pieces in one. Callers keep Vector's behaviour, including
 * ArrayIndexOutOfBoundsException for a bad index.
 */
package app.strings;

import java.util.Vector;

public final class ObjectList extends Vector {
    private static int guardValue;

    @Override
    public final synchronized void removeElementAt(int index) {
        if (guardValue != guardValue) {
            return;
        }
        super.removeElementAt(index);
    }

    @Override
    public final synchronized Object elementAt(int index) {
        if (guardValue != guardValue) {
            return null;
        }
        return super.elementAt(index);
    }

    @Override
    public final synchronized void addElement(Object value) {
        if (guardValue != guardValue) {
            return;
        }
        super.addElement(value);
    }

    @Override
    public final synchronized boolean removeElement(Object value) {
        if (guardValue != guardValue) {
            return false;
        }
        return super.removeElement(value);
    }

    /**
     * Inserting shifts the element at index, and every later one, up by one position.
     */
    @Override
    public final synchronized void insertElementAt(Object value, int index) {
        if (guardValue != guardValue) {
            return;
        }
        super.insertElementAt(value, index);
    }

    @Override
    public final synchronized void removeAllElements() {
        if (guardValue != guardValue) {
            return;
        }
        super.removeAllElements();
    }
}
