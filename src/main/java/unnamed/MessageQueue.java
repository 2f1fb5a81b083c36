/*
 * Shows short text messages one at a time in a bar near the bottom of the screen, scrolling each
 * in from the right, holding it, and scrolling it out to the left before taking the next.
 * enqueuePlain and enqueueStyled pass each new text to tryMerge, which may fold it into the
 * showing or the last queued message; otherwise the text is appended to a bounded first-in
 * first-out queue. tick advances a state machine kept in static fields, and draw paints the
 * current message at scrollPos. Layout and timing values are read through n from a number table
 * built in the static initializer.
 */
package unnamed;

public final class MessageQueue {
	private static int targetX;
	private static int state;
	private static ObjectList queue;
	private static QueuedText current;
	private static int textWidth;
	private static int stateTicks;
	private static int scrollPos;
	private static String encodedNumbers;
	private static int lineHeight;
	private static int[] numbers;
	private static int guard;
	static {
		decodeTable();
		buildNumbers();
		queue = new ObjectList();
		state = n(16);
		targetX = n(8);
		lineHeight = n(14);
	}
	/**
	 * Callers queue the text only when this returns false. Exact repeats of the current or the
	 * last queued text return the n(13) flag and change nothing. A text that shares the window
	 * [n(9), n(11)) with the current message has its differing tail appended to that message, but
	 * only while state is numerically below the scroll-out value. Failing that, the same test is
	 * made against the last queued message.
	 */
	private static boolean tryMerge(String text) {
		boolean mergeEnabled = (n(13) != 0);
		if (current != null && current.text != null && text.equals(current.text)) {
			return mergeEnabled;
		} else if (queue.size() > 0 && text.equals(((QueuedText) queue.lastElement()).text)) {
			return mergeEnabled;
		} else {
			int mergeWindow = n(11);
			// texts shorter than the shared prefix are never merged
			if (text.length() < mergeWindow) {
				return n(9) != 0;
			}
			else
			{
				// merge this message onto the end of the current message
				int mergeSpeedThreshold = n(12);
				int mergeDuration = n(8);
				int mergeIndex = n(9);

				// Both lengths are checked against the window end first, so the substring calls
				// cannot throw.
				if (current != null && current.text != null && state < mergeSpeedThreshold
						&& current.text.length() >= mergeWindow
						&& text.substring(mergeIndex, mergeWindow).equals(current.text.substring(mergeIndex, mergeWindow))) {
					// advance i to the first uncommon character
					int i = n(18); // start index for merge comparison

					int endAnnotation = n(20);
					int startAnnotation = n(19);

					// The scan stops at the first differing character, at the end of either text,
					// or at a character whose code lies in [n(19), n(20)]. Such characters and
					// everything after them stay in the appended tail. For example, if the scan
					// starts at 0, a current 'Got 3 coins' and a new 'Got 5 coins' stop at index
					// 4, and the current text becomes 'Got 3 coins, 5 coins'.
					while (i < text.length() && i < current.text.length() &&
						(text.charAt(i) < startAnnotation || text.charAt(i) > endAnnotation) &&
						text.charAt(i) == current.text.charAt(i)) {
						i++;
					}
					String newText = text.substring(i, text.length());
					current.text += ", " + newText;
					// Width is remeasured because tick uses it to decide when the longer text has
					// fully scrolled out. State is set to the idle value with ticks reset, so the
					// merged message is held for its full duration again.
					textWidth = current.font.measureWidth(current.text);
					state = mergeDuration;
					stateTicks = n(9);
					return mergeEnabled;
				} else
				{
					String otherText;
					// merge this message onto the end of the last queued message
					if (queue.size() > 0 && (otherText = ((QueuedText)queue.lastElement()).text).length() >= mergeWindow
							&& text.substring(mergeIndex, mergeWindow).equals(otherText.substring(mergeIndex, mergeWindow))) {
						// advance i to the first uncommon character
						int i = n(18); // start index for merge comparison

						int endAnnotation = n(20);
						int startAnnotation = n(19);

						while (i < text.length() && i < otherText.length() &&
							(text.charAt(i) < startAnnotation || text.charAt(i) > endAnnotation) &&
							text.charAt(i) == otherText.charAt(i)) {
							i++;
						}
						String newText = text.substring(i, text.length());
						String mergedText = otherText + ", " + newText;
						((QueuedText) queue.lastElement()).text = mergedText;
						return mergeEnabled;
					} else
					{
						return n(9) != 0;
					}
				}
			}
		}
	}
	/**
	 * Paints only when a message is current and the active menu, if any, has no left key. Under
	 * pointer keys the bar is moved and narrowed according to the screen width. targetX is also
	 * rewritten from the new left edge, which changes the resting and exit positions that tick
	 * uses.
	 */
	public static void draw(ScaledGraphics g) {
		int targetY = GameScreen.screenHeight - n(0);

		int drawX = targetX; // Use saved X
		int drawY = targetY;
		int drawWidth = GameScreen.screenWidth;


		if (GameScreen.usePointerKeys)
		{
			if (GameScreen.screenWidth >= n(1))
			{
				drawX = n(2);
				drawWidth = GameScreen.screenWidth - n(3);
			}
			else
			{
				drawX = n(4);
				drawWidth = GameScreen.screenWidth - n(5) - n(6);
			}

			drawY = GameScreen.screenHeight - n(7);
			targetX = drawX + n(8);
		}

		if (current != null && (GameScreen.activeMenu == null || GameScreen.activeMenu.leftKey == null))
		{
			// The clip is widened to the full screen so the box is drawn whole, then narrowed so
			// the scrolling text cannot paint outside the bar.
			g.setClip(n(9), n(9), GameScreen.screenWidth, GameScreen.screenHeight);

			if (GameScreen.usePointerKeys)
			{
				ShapeDrawer.drawFrameBox(drawX, drawY - n(10), drawWidth + n(6), lineHeight + n(11), g);
			}
			else
			{
				// plain filled bar
				g.setColor(n(9));
				g.fillRect(drawX - n(8), drawY, drawWidth + n(8), lineHeight);
			}

			g.setClip(drawX, drawY, drawWidth, lineHeight); // Clip text to box

			current.font.drawString(g, current.text, scrollPos, drawY + n(12), n(9));
		}
	}

	// unpacks four chars of the decoded table into each number
	private static void buildNumbers() {
		String s = encodedNumbers;
		int j = s.length() / 4;
		numbers = new int[j];
		for (int x = 0; x < j; x++) {
			// Each char fills one byte position, big-endian: chars 0, 0, 1, 44 give 0x0000012C =
			// 300. Chars beyond a multiple of four are dropped, so a length of 10 yields 2
			// numbers.
			numbers[x] = (s.charAt(x * 4) << 24) | (s.charAt(x * 4 + 1) << 16) |
				   (s.charAt(x * 4 + 2) << 8) | s.charAt(x * 4 + 3);
		}
	}

	private static void decodeTable() {
		encodedNumbers = decodeString(new byte[] {});
	}

	/**
	 * Each byte is XORed with (i*13)&0xFF and with the key byte at (i*7+3)&15, then has the key
	 * byte at i&15 subtracted, modulo 256. The last two input bytes hold a 16-bit big-endian
	 * checksum of the result. A checksum mismatch or a decoding failure yields an empty string.
	 */
	private static String decodeString(byte[] data) {
		int len = data.length - 2;
		byte[] d = new byte[len];
		byte[] _k = new byte[] {};
		for (int i = 0; i < len; i++) {
			d[i] = (byte)((data[i] & 0xFF ^ (i * 13) & 0xFF ^ _k[(i * 7 + 3) & 0x0F] & 0xFF) - (_k[i & 0x0F] & 0xFF) & 0xFF);
		}
		// integrity check
		int _h = 0;
		// Rolling hash h = (h*31 + byte) & 0xFFFF; for bytes 1, 2 it is 1*31 + 2 = 33.
		for (int _j = 0; _j < len; _j++) _h = (_h * 31 + (d[_j] & 0xFF)) & 0xFFFF;
		int _stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (_h != _stored) return "";
		try { return new String(d, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
	}

	/**
	 * Each call advances one step. current must be non-null in every state but waiting, since idle
	 * reads current.duration.
	 */
	public static void tick() {
		// advances the scroll state machine of the current message
		if (state == 0) { // scrolling in
			// scrollPos starts at the screen width, above targetX, so the step is negative and
			// shrinks as the text nears targetX. With a positive divisor, integer division makes
			// the step zero once the gap is under n(12), and the test below then snaps the text
			// into place so it cannot stall.
			scrollPos += (targetX - scrollPos) / n(12);
			if (scrollPos - targetX < n(12)) {
				scrollPos = targetX + n(8);
				state = n(8);
				stateTicks = n(9);
			}
		} else if (state == n(8)) { // idle
			stateTicks += n(13);
			if (stateTicks > current.duration) {
				state = n(12);
				stateTicks = n(9);
			}
		} else if (state == n(12)) { // scrolling out
			if (scrollPos + textWidth < targetX + GameScreen.screenWidth - n(14)) {
				scrollPos -= n(15); // forcefully move it out of the way
			} else {
				scrollPos -= n(8);
			}
			// The message counts as gone once its right edge, scrollPos + textWidth, is left of
			// targetX; this is why textWidth must be remeasured after a merge.
			if (scrollPos + textWidth < targetX) {
				state = n(10);
				stateTicks = n(9);
			}
		} else if (state == n(10)) { // delay
			stateTicks += n(13);
			if (stateTicks > n(6)) {
				state = n(16);
				stateTicks = n(9);
			}
		} else if (state == n(16)) { // waiting for the next message
			if (queue.size() > 0) {
				// pick the oldest
				QueuedText next = (QueuedText)queue.firstElement();
				queue.removeElementAt(n(9));
				// A dequeued text equal to the one just shown is discarded and the machine stays
				// waiting, so the next tick tries the following entry.
				if (current != null && next.text.equals(current.text)) {
					return;
				}
				current = next;
				textWidth = current.font.measureWidth(current.text);

				stateTicks = n(9);
				state = n(9);
				// Starting at the screen width puts the text just past the right edge for the
				// scroll-in.
				scrollPos = GameScreen.screenWidth;
			} else {
				// With current cleared, draw stops painting the bar.
				current = null;
			}
		}
	}
	/**
	 * Texts for which Menu.isActive is true are dropped. Once the queue holds more than n(6)
	 * entries, the oldest is removed before each add, so these adders keep it at most n(6)+1 long.
	 */
	public static void enqueueStyled(String text, int duration, BitmapFont font) {
		if (Menu.isActive(text)) {
			return;
		}

		if (!tryMerge(text))
		{

			if (GameScreen.screenWidth == n(17)) targetX = n(13);

			if (queue.size() > n(6)) {
				queue.removeElementAt(n(9));
			}
			queue.addElement(new QueuedText(text, font, duration));
		}
	}

	/**
	 * Follows the same path as enqueueStyled, but the entry takes QueuedText's default font and
	 * duration.
	 */
	public static void enqueuePlain(String text) {
		if (Menu.isActive(text)) {
			return;
		}

		if (!tryMerge(text))
		{

			if (GameScreen.screenWidth == n(17)) targetX = n(13);

			if (queue.size() > n(6)) {
				queue.removeElementAt(n(9));
			}
			queue.addElement(new QueuedText(text));
		}
	}

	/**
	 * Reports the n(13) flag only when the machine is waiting and nothing is queued. A message
	 * still showing or queued gives the n(9) flag.
	 */
	public static boolean isIdle() {
		if (state == n(16) && queue.size() == 0) {
			return n(13) != 0;
		}
		return n(9) != 0;
	}
	/**
	 * scrollPos and textWidth are left as they are; the next dequeue sets both.
	 */
	public static void clear() {
		queue.removeAllElements();
		current = null;
		state = n(16);
		stateTicks = n(9);
	}
	// reads a value from the decoded number table
	private static int n(int i) {
		if (guard != guard) {
			guard = 0;
		}
		// Rebuilds the table if a read happens before it is filled. An index outside the table
		// throws ArrayIndexOutOfBoundsException.
		if (numbers == null) {
			buildNumbers();
		}
		return numbers[i];
	}
}
