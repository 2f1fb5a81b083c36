/*
 * Keeps a fixed-size ring buffer of integer codes with their enqueue times and a held flag, all in
 * static state guarded by the class lock. setLastKey stores a pending key that the next enqueue
 * within windowMs takes over. poll and pollAndApply first drop entries older than maxAgeMs, then
 * dequeue from head. The static block must decode constants before the arrays are sized from
 * constants[2].
 */
package unnamed;

public final class ActionQueue {
	
	private static int keyCode;
	private static long keyTime;
	/**
	 * head is the slot of the oldest entry; count is the number of live slots from head, wrapping
	 * modulo constants[2].
	 */
	private static int head;
	private static int count;
	private static final int[] values;
	private static final long[] times;
	private static final boolean[] held;
	
	private static String encodedConstants;
	private static int[] constants;
	
	static {
		initEncodedStrings();
		decodeConstants();
		values = new int[constants[2]];
		times = new long[constants[2]];
		held = new boolean[constants[2]];
		head = constants[0];
		count = constants[0];
		keyCode = constants[0];
		// A keyTime of 0 means no key is pending; enqueue checks for it.
		keyTime = 0;
	}
	
	private static void initEncodedStrings() {
		{ encodedConstants = decode(new byte[]{}); }
	}
	
	private static long windowMs = 1000;

	// Decodes an obfuscated string; returns "" when the trailing checksum does not match.
	private static String decode(byte[] data) {
        // Each output byte is data[i] XOR (i*13 & 0xff) XOR one key byte, minus another key byte;
        // the last two input bytes hold a big-endian 16-bit checksum of the decoded bytes.
        int k = data.length - 2;
        byte[] out = new byte[k];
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
	
	public static synchronized void setLastKey(int code) {
		keyCode = code;
		keyTime = System.currentTimeMillis();
	}
	
	// A recent setLastKey call replaces the code and marks the entry as held.
	public static synchronized void enqueue(int code) {
		long now = System.currentTimeMillis();
		int flags = constants[0];
		// The window is inclusive: with keyTime 5000, the pending key is used at now 6000 (a
		// difference equal to windowMs) but not at 6001.
		if (keyTime != 0 && now - keyTime <= windowMs) {
			flags = constants[1];
			code = keyCode;
		}
		// Clearing the pending key here means each setLastKey affects at most one enqueue.
		keyTime = 0;
		keyCode = constants[0];
		if (count == constants[2]) {
			head = (head + constants[1]) % constants[2];
			count -= constants[1];
		}
		// Example: capacity 8, head 6 and count 3 give slot (6+3)%8 = 1.
		int idx = (head + count) % constants[2];
		values[idx] = code;
		times[idx] = now;
		held[idx] = (flags & 1) != 0;
		count += constants[1];
	}
	
	private static long maxAgeMs = 3000;
	
	private static void expire(long now) {
		// Entries are appended in call order, so the loop stops at the first one young enough; an
		// age of exactly maxAgeMs is kept.
		while (count > 0 && now - times[head] > maxAgeMs) {
			head = (head + constants[1]) % constants[2];
			count -= constants[1];
		}
	}
	
	private static void decodeConstants() {
		String s = encodedConstants; int n = s.length() / 4; constants = new int[n];
		for (int i = 0; i < n; i++) constants[i] = (s.charAt(i*4)<<24)|(s.charAt(i*4+1)<<16)|(s.charAt(i*4+2)<<8)|s.charAt(i*4+3);
	}
	
	public static synchronized int poll() {
		long now = System.currentTimeMillis();
		expire(now);
		if (count == 0) return constants[0];
		int value = held[head] ? constants[0] : values[head];
		head = (head + constants[1]) % constants[2];
		count -= constants[1];
		return value;
	}
	
	public static synchronized void reset() {
		head = constants[0];
		count = constants[0];
		keyTime = 0;
		keyCode = constants[0];
	}
	
	public static synchronized int pollAndApply() {
		long now = System.currentTimeMillis();
		expire(now);
		if (count == 0) return constants[0];
		int value = values[head];
		boolean isHeld = held[head];
		head = (head + constants[1]) % constants[2];
		count -= constants[1];
		// Unlike poll, the raw code is returned; a held positive code is also added to the Unit's
		// mana, capped at maxMana.
		if (isHeld && value > 0) {
			Unit u = Unit.getInstance();
			u.mana += value;
			if (u.mana > u.maxMana) u.mana = u.maxMana;
		}
		return value;
	}
}
