/*
 * A Hashtable with String-keyed get and put wrappers; setProperty returns the previous value or
 * null, and Hashtable rejects null keys and values.
 */
package unnamed;

import java.util.Hashtable;

public final class PropertyTable extends Hashtable {

	public final synchronized Object getProperty(String key) {
		return super.get(key);
	}

	public final synchronized Object setProperty(String key, Object value) {
		return super.put(key, value);
	}

	@Override
	public final synchronized Object remove(Object key) {
		return super.remove(key);
	}

	@Override
	public final synchronized void clear() {
		super.clear();
	}
}
