/*
 * Holds a screen position with frame, state and cooldown values, plus a target creature shared by
 * every instance. The constructor scans GameState.creatures to set the target. isInBounds tests
 * the position against the GameState view rectangle and the target's id, and returns flags taken
 * from decoded constants.
 */
package unnamed;

public final class Entity2 {
	
	public int cooldown;
	public int frame;
	public byte state;
	
	public int y;
	public int x;
	private static String encodedConstants;
	private static int[] constants;
	public static Creature target;
	
	static {
		initEncodedStrings();
		decodeConstants();
	}
	
	public Entity2(int x, int y) {
		this.frame = constants[0];
		this.state = (byte)constants[0];
		this.x = x;
		this.y = y;
		// Later matches overwrite earlier ones, so the last creature of kind constants[4] wins;
		// with no match, target keeps its earlier value.
		for (int i = constants[0]; i < GameState.creatures.size(); i++) {
			Creature c = (Creature)GameState.creatures.elementAt(i);
			if (c.kind == constants[4])
				target = c;
		}
	}
	
	public final boolean isInBounds() {
		// The comparisons are strict, so a point lying exactly on an edge still passes; the bottom
		// edge is extended by constants[1].
		if (x < GameState.viewX)
			return constants[0] != 0;
		if (x > GameState.viewX + GameState.viewWidth)
			return constants[0] != 0;
		if (y < GameState.viewY)
			return constants[0] != 0;
		if (y > GameState.viewY + GameState.viewHeight + constants[1])
			return constants[0] != 0;
		if (target != null && target.id == constants[2])
			return constants[0] != 0;
		return constants[3] != 0;
	}
	
	private static void initEncodedStrings() {
		{ encodedConstants = decode(new byte[]{}); }
	}

	// Decodes an obfuscated string; returns "" when the trailing checksum does not match.
	private static String decode(byte[] data) {
		// The checksum is computed over the decoded bytes, not the input bytes.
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
	
	private static void decodeConstants() {
		// Each group of four chars forms one int, the first char in the top byte; chars left over
		// past a multiple of four are ignored.
		String s = encodedConstants; int n = s.length() / 4; constants = new int[n];
		for (int i = 0; i < n; i++) constants[i] = (s.charAt(i*4)<<24)|(s.charAt(i*4+1)<<16)|(s.charAt(i*4+2)<<8)|s.charAt(i*4+3);
	}
}
