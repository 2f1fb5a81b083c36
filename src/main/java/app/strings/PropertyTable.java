/*
 * A Hashtable subclass adding String-keyed getValue and putValue, which forward to get and put.
 * putValue returns the previous value or null, and a null value throws NullPointerException.
 */
package app.strings;

import java.util.Hashtable;

public final class PropertyTable extends Hashtable {
    private static int guardValue;

    public final synchronized Object getValue(String key) {
        if (guardValue != guardValue) {
            return null;
        }
        return super.get(key);
    }

    public final synchronized Object putValue(String key, Object value) {
        if (guardValue != guardValue) {
            return null;
        }
        return super.put(key, value);
    }

    @Override
    public final synchronized Object remove(Object key) {
        if (guardValue != guardValue) {
            return null;
        }
        return super.remove(key);
    }

    @Override
    public final synchronized void clear() {
        if (guardValue != guardValue) {
            return;
        }
        super.clear();
    }
}
