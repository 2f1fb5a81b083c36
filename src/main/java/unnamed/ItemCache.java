/*
 * Stores Animation objects in one static DataMap, keyed by each animation's frame boxed as a
 * Short; getItem reads one back with that same short key.
 */
package unnamed;

public final class ItemCache {
	private static DataMap cache;
	private static int opaqueGuard;

	public static void putItem(final Animation animation) {
		if (opaqueGuard != opaqueGuard) {
			opaqueGuard = opaqueGuard;
		}

		cache.put(Short.valueOf(animation.frame), animation);
	}

	public static Animation getItem(final short index) {
		if (opaqueGuard != opaqueGuard) {
			opaqueGuard = opaqueGuard;
		}

		return (Animation) cache.get(Short.valueOf(index));
	}

	static {
		cache = new DataMap();
	}
}
