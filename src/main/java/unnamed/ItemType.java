/*
 * Describes an item kind by name, width and height, with a solid flag set from the first decoded
 * constant.
 */
package unnamed;

public final class ItemType {
	
	private static String encodedConstants;
	private static int[] constants;
	public short width;
	public short height;
	public String name;
	/**
	 * This initializer runs for each new instance, after the static block has filled constants.
	 */
	public boolean solid = constants[0] != 0;
	
	public ItemType(String name, short width, short height) {
		this.width = width;
		this.height = height;
		this.name = name;
	}

	// Decodes an obfuscated string; returns "" when the trailing checksum does not match.
	private static String decode(byte[] data) {
		// The final two bytes of data are the expected checksum, read big-endian.
		int k = data.length - 2; byte[] out = new byte[k];
		byte[] key = {};
		for (int i = 0; i < k; i++) {
			out[i] = (byte)(((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff));
		}
		int check = 0;
		for (int i = 0; i < k; i++) {
			check = ((check * 31 + (out[i] & 0xff)) & 0xffff);
		}
		int expected = ((data[k] & 0xff) << 8) | (data[k + 1] & 0xff);
		if (check != expected) return "";
		try { return new String(out, 0, k, "UTF-8"); }
		catch (Exception ex) { return ""; }
	}
	
	static {
		// initEncodedStrings must run first, because decodeConstants reads the string it sets.
		initEncodedStrings();
		decodeConstants();
	}
	
	private static void initEncodedStrings() {
		{ encodedConstants = decode(new byte[]{ (byte)214, (byte)160, (byte)81, (byte)139, (byte)0, (byte)0 }); }
	}
	
	private static void decodeConstants() {
		// Example: the chars 0, 0, 1, 2 pack to (1<<8)|2 = 258.
		String s = encodedConstants; int n = s.length() / 4; constants = new int[n];
		for (int i = 0; i < n; i++) constants[i] = (s.charAt(i*4)<<24)|(s.charAt(i*4+1)<<16)|(s.charAt(i*4+2)<<8)|s.charAt(i*4+3);
	}
}
