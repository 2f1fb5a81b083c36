/*
 * Static helpers for splitting and replacing text, random numbers, reading length-prefixed byte
 * arrays, formatting times and grouped numbers, showing a dialog and handing a URL to the
 * platform. Decoded constants supply the indices, divisors and menu codes, so the static block
 * fills titlePrefix and the constant table before any helper can use them.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Random;

import nso.GameMidlet;

public final class TextUtil {
	
	private static int[] constants;
	private static String encodedConstants;
	private static String titlePrefix;

	static {
		initEncodedStrings();
		decodeConstants();
	}
	
	private static Random random = new Random();
	
	// Decodes an obfuscated string; returns "" when the trailing checksum does not match.
	private static String decode(byte[] data) {
		int k = data.length - 2; byte[] out = new byte[k];
		byte[] key = new byte[16]; // key placeholder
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
	
	public static String[] split(String str, String sep) {
		ObjectList vec = new ObjectList();
		int idx = str.indexOf(sep);
		// Each pass keeps the piece before the separator and continues after it; the remainder is
		// always added, so n separators give n+1 pieces.
		while (idx >= 0) {
			vec.addElement(str.substring(constants[4], idx));
			str = str.substring(idx+sep.length());
			idx = str.indexOf(sep);
		}
		vec.addElement(str);
		String[] result = new String[vec.size()];
		if (vec.size() > 0) {
			for (int i = constants[4]; i < vec.size(); i++)
				result[i] = (String) vec.elementAt(i);
		}
		return result;
	}
	
	public static String replaceAll(String sourceString, String replace, String replacement) {
		StringBuffer result = new StringBuffer();
		int idx = sourceString.indexOf(replace);
		// Matches are searched only in the unprocessed tail, so text inside an inserted
		// replacement is never replaced again.
		while (idx != constants[3]) {
			result.append(sourceString.substring(constants[4], idx) + replacement);
			sourceString = sourceString.substring(idx+replace.length());
			idx = sourceString.indexOf(replace);
		}
		result.append(sourceString);
		return result.toString();
	}

	public static int randomInt(int bound) {
		return random.nextInt(bound);
	}
	
	public static int randomRange(int min, int max) {
		// An empty or inverted range returns min without drawing a number.
		if (min >= max) return min;
		return min + random.nextInt(max - min + constants[2]);
	}
	
	public static int randomOffset(int base, int variance) {
		// The result lies in base..base+variance-1; Random.nextInt throws IllegalArgumentException
		// when variance is not positive.
		return base + random.nextInt(variance);
	}
	
	public static byte[] readBytesFromHolder(Packet2 holder) {
		try {
			// A negative length throws NegativeArraySizeException; like any other failure, it is
			// printed and turned into null.
			byte[] buffer = new byte[holder.getInput().readInt()];
			holder.getInput().read(buffer);
			return buffer;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	public static byte[] readLengthPrefixed(Packet2 holder) {
		try {
			byte[] buffer = new byte[holder.getInput().readInt()];
			holder.getInput().read(buffer);
			return buffer;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	public static void showDialog(String body, short dialogId) {
		// The title is titlePrefix followed by the decimal dialogId; both menu items target the
		// GameScreen instance, with codes constants[7] and constants[8].
		Messenger.sendMessage(body, titlePrefix.concat(String.valueOf(dialogId)), new MenuItem2("", GameScreen.getInstance(), constants[7], null), new MenuItem2("", GameScreen.getInstance(), constants[8], null));
	}
	
	public static String formatTime(int sec) {
		// constants[9] carries seconds into minutes and minutes into hours, and constants[10]
		// carries hours into days; the tests are strict, so a count exactly equal to the divisor
		// is not carried.
		int min = constants[4]; if (sec > constants[9]) { min = sec / constants[9]; sec = sec % constants[9]; }
		int hour = constants[4]; if (min > constants[9]) { hour = min / constants[9]; min = min % constants[9]; }
		int day = constants[4]; if (hour > constants[10]) { day = hour / constants[10]; hour = hour % constants[10]; }
		String result = "";
		// Only the largest nonzero unit and the next one are shown; below an hour, minute and
		// second values not above constants[11] get a leading 0.
		if (day > 0) result = result + day+"" + hour+"";
		else if (hour > 0) result = result + hour+"" + min+"'";
		else { result = result + ((min > constants[11]) ? "" + min : "0" + min) + ":" + ((sec > constants[11]) ? "" + sec : "0" + sec); }
		return result;
	}
	
	public static String formatNumber(String value) {
		String result = "", sign = "";
		if (value.equals("")) { return result; }
		
		if (value.charAt(constants[4]) == constants[5]) {
			sign = "-";
			value = value.substring(constants[2]);
		}
		
		for (int i = value.length() - constants[2]; i >= 0; i--) {
			// With j = value.length()-constants[2]-i counted from the right, a '.' follows char i
			// whenever j is a positive multiple of constants[6].
			if ((value.length()-constants[2]-i) % constants[6] == 0 && value.length()-constants[2]-i > 0) {
				result =  value.charAt(i) + "." + result;
			}
			else {
				result =  value.charAt(i) + result;
			}
		}
		
		return sign + result;
	}
	
	public static byte[] readBytes(DataInputStream dis) {
		try {
			byte[] buffer = new byte[dis.readInt()];
			// readFully either fills the buffer or throws EOFException, which yields null.
			dis.readFully(buffer);
			return buffer;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	private static void decodeConstants() {
		String s = encodedConstants; int n = s.length() / 4; constants = new int[n];
		for (int i = 0; i < n; i++) constants[i] = (s.charAt(i*4)<<24)|(s.charAt(i*4+1)<<16)|(s.charAt(i*4+2)<<8)|s.charAt(i*4+3);
	}
	
	private static void initEncodedStrings() {
		{ titlePrefix = decode(new byte[]{}); }
		{ encodedConstants = decode(new byte[]{}); }
	}

	public static void openPlatformUrl(String url) {
		try {
			GameMidlet.instance.platformRequest(url);
		}
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Because this is in finally, the MIDlet asks to be destroyed whether or not
			// platformRequest succeeded.
			GameMidlet.instance.notifyDestroyed();
		}
	}
	
}
