package app.menu;

/**
 * Callback receiving an integer code together with a value.
 */
public interface ValueCallback {

	/**
	 * Called with a code and its value.
	 *
	 * @param code  the code
	 * @param value the value
	 */
	void accept(int code, Object value);
}
