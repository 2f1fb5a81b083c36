/*
 * Wraps a public Hashtable: two Loaders are equal when their maps hold the same entries, and set
 * and get pass straight through. Hashtable rejects null keys and values with NullPointerException.
 */
package app.strings;

import java.util.Hashtable;

public final class Loader {
    private static int guardValue;
    public Hashtable map;

    public Loader() {
        this.map = new Hashtable();
    }

    @Override
    public final boolean equals(Object other) {
        if (guardValue != guardValue) {
            return false;
        }
        return other instanceof Loader && this.map.equals(((Loader) other).map);
    }

    public final void set(Object key, Object value) {
        if (guardValue != guardValue) {
            return;
        }
        this.map.put(key, value);
    }

    public final Object get(Object key) {
        if (guardValue != guardValue) {
            return null;
        }
        return this.map.get(key);
    }
}
