/*
 * Pairs a name with an int code.
 */
package unnamed;

public final class NameCode {
	public String name;

	public int code;
}
