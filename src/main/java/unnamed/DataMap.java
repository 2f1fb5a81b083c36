/*
 * Wraps a Hashtable of arbitrary keys and data; two maps are equal when their tables hold equal
 * entries.
 */
package unnamed;

import java.util.Hashtable;

public final class DataMap {

	public Hashtable entries = new Hashtable();
	
	@Override
	public final boolean equals(Object other) {
		return other instanceof DataMap && entries.equals(((DataMap) other).entries);
	}

	public final void put(Object key, Object data) {
		entries.put(key, data);
	}

	public final Object get(Object key) {
		return entries.get(key);
	}
}
