/*
 * A speech bubble entity that follows its source unit and removes itself when its time runs out or
 * the unit's item no longer points to it. create wraps the text, registers the bubble in
 * Entity.active and claims source.item for it. For multi-line text, showBubble keeps the paged
 * bubble in the static current together with all lines and a Button. The button's event makes
 * onEvent create the next bubble, and because that bubble takes over source.item, the previous one
 * removes itself on its next update.
 */
package app.strings;

/**
 * Speech bubble shown above a unit; multi-line text is paged through a button.
 */
public final class SpeechBubble extends Entity implements Callback
{
	private int anchorX;
	private int anchorY;

	/**
	 * Default width; create may replace it with a narrower width for short text or with the
	 * screen-width value.
	 */
	private int boxWidth = intTable[0];

	private Unit source;
	private String[] pageLines;
	/**
	 * Counts down in update; the bubble is removed only when this equals exactly zero.
	 */
	private int timeLeft;

	/**
	 * Shared by every paged sequence, so only one can be advanced at a time.
	 */
	public static SpeechBubble current;
	private int baseY;
	/**
	 * Shrinks each update until it is no more than intTable[2], sliding the box into place.
	 */
	private int slideOffset;
	private int lineIndex;
	private String[] allLines;
	public Button timer;

	/**
	 * The source must be non-null, since its position is read at once.
	 */
	public static SpeechBubble create(String text, int duration, Unit source)
	{
		SpeechBubble bubble = new SpeechBubble();

		if (text.length() < intTable[5])
		{
			bubble.boxWidth = intTable[6];
		}

		// Checked after the short-text rule, so it overrides that width.
		if (GameScreen.screenWidth == intTable[7])
		{
			bubble.boxWidth = intTable[7];
		}

		bubble.pageLines = BitmapFont.menu.wrapLines(text, bubble.boxWidth - intTable[5]);
		bubble.timeLeft = duration;
		bubble.source = source;
		bubble.anchorX = source.posX;
		bubble.anchorY = source.posY;
		// Any earlier bubble of this source sees that it is no longer source.item and removes
		// itself.
		source.item = bubble;
		bubble.slideOffset = intTable[8];

		Entity.active.addElement(bubble);
		return bubble;
	}

	/** Shows the text; text with several lines is shown one line per bubble, advanced by a button. */
	public static void showBubble(String text, int duration, Unit source)
	{
		String[] lines = Trig.splitString(text, "\n", intTable[1]);

		if (lines.length == intTable[2])
		{
			create(lines[intTable[1]], intTable[3], source);
		}
		else
		{
			current = create(lines[intTable[1]], intTable[3], source);
			current.lineIndex = intTable[1];
			current.allLines = lines;
			// Successor bubbles reuse this same button, so its events always come back to the
			// current bubble.
			current.timer = new Button(EncodedStrings.dismissText, current, intTable[4], null);
		}
	}

	@Override
	public final void update()
	{
		if (source != null)
		{
			anchorX = source.posX;
			anchorY = source.posY;
			baseY = source.bottomLimit + intTable[5];
		}
		if (timeLeft > 0)
		{
			timeLeft -= intTable[2];
		}
		if (slideOffset > intTable[2])
		{
			slideOffset -= intTable[2];
		}
		// Removal happens when another item replaced this one, when the item was cleared, or when
		// the timer hits zero.
		if ((source != null && source.item != null && source.item != this) || (source != null && source.item == null) || timeLeft == 0)
		{
			Entity.queueB.removeElement(this);
			Entity.active.removeElement(this);
		}
	}

	@Override
	public final void render(ScaledGraphics g)
	{
		int cx = anchorX;
		// This local shadows the field, which is read below as this.baseY.
		int baseY = anchorY;

		g.setColor(intTable[9]);
		g.fillRoundRect(cx - boxWidth / intTable[10] - intTable[2],
				baseY - this.baseY - intTable[11] + this.slideOffset - pageLines.length * intTable[12] - intTable[5],
				boxWidth + intTable[10], (pageLines.length + intTable[2]) * intTable[12] + intTable[2], intTable[12],
				intTable[12]);

		g.setColor(intTable[1]);
		g.drawRoundRect(cx - boxWidth / intTable[10] - intTable[2],
				baseY - this.baseY - intTable[11] + this.slideOffset - pageLines.length * intTable[12] - intTable[5],
				boxWidth + intTable[2], (pageLines.length + intTable[2]) * intTable[12], intTable[12], intTable[12]);

		TileMap.drawTile(g, intTable[13], cx - intTable[14],
				baseY - this.baseY - intTable[11] + this.slideOffset + intTable[10], intTable[1], intTable[15]);

		// The lines are shifted up by the total block height, so the text grows upward from the
		// anchor.
		for (int i = intTable[1]; i < pageLines.length; i++)
		{
			BitmapFont.general.drawString(g, pageLines[i], cx,
					baseY - this.baseY - intTable[11] + this.slideOffset + i * intTable[12]
							- pageLines.length * intTable[12] - intTable[16],
					intTable[10]);
		}
	}

	/** Advances the paged bubble to its next line, or closes it after the last one. */
	@Override
	public final void onEvent(int eventId, Object data)
	{
		// This works on the static current rather than this, and the next bubble inherits
		// current's remaining time.
		if (eventId == intTable[4])
		{
			int next = current.lineIndex;
			next++;

			if (next >= current.allLines.length)
			{
				// Clearing the item makes the last bubble remove itself on its next update.
				current.source.item = null;
				current = null;
				return;
			}

			SpeechBubble bubble = create(current.allLines[next], current.timeLeft, current.source);
			bubble.lineIndex = next;
			bubble.allLines = current.allLines;
			bubble.timer = current.timer;
			current = bubble;
		}
	}


	private static String keyData;
	private static int[] intTable;

	/** XOR-decode an encoded string block. */
	private static String decodeString(byte[] raw)
	{
		// The input is the payload followed by a two-byte big-endian checksum; a mismatch yields
		// an empty string.
		int len = raw.length - 2;
		byte[] payload = new byte[len];
		byte[] mask = new byte[] {};

		for (int i = 0; i < len; i++)
		{
			int m = mask[(i * 7 + 3) & 15] & 0xFF;
			int k = (i * 13) & 0xFF;
			int enc = raw[i] & 0xFF;
			int idx = i & 15;
			int dec = (enc ^ k ^ m);
			dec = (dec - (mask[idx] & 0xFF)) & 0xFF;
			payload[i] = (byte) dec;
		}

		int checksum = 0;
		for (int i = 0; i < len; i++)
			checksum = (payload[i] & 0xFF) + checksum * 31 & 0xFFFF;

		int expected = ((raw[len] & 0xFF) << 8) | (raw[len + 1] & 0xFF);
		if (checksum != expected)
			return "";

		try
		{
			return new String(payload, 0, len, "UTF-8");
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/** Decode packed int table from keyData. */
	private static void decodeIntTable()
	{
		String data = keyData;
		// Each int is packed from four chars, high first; with a length of 10, count is 2 and the
		// last two chars are ignored.
		int count = data.length() / 4;
		intTable = new int[count];
		for (int i = 0; i < count; i++)
		{
			intTable[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8)
					| data.charAt(i * 4 + 3);
		}
	}

	/** Decode both string and int tables at startup. */
	static
	{
		// keyData must be set before decodeIntTable reads it, and this runs before any instance's
		// boxWidth initializer uses intTable.
		keyData = decodeString(new byte[] {});
		decodeIntTable();
	}
}
