package unnamed;

public final class CodedName {
	public int kind;
	public String name;
	public int code;
}
