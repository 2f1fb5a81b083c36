/*
 * Holds a type, a name and a code as public fields.
 */
package unnamed;

public final class CodedName {
	public int type;
	public String name;
	public int code;
}
