package app.strings;

/**
 * A menu entry with a label, a kind and a bounded list of text lines.
 */
public final class MenuItem
{
	public String label;
	public int kind;

	public ElementList lines = new ElementList();

	public MenuItem(String label, int kind)
	{
		this.label = label;
		this.kind = kind;
	}

	/** Add a text, wrapped into lines. */
	public final void addText(String text)
	{
		boolean newLine = false;
		if (World.pendingDelay && Menu.getInstance().currentItem() == this)
		{
			if (World.frameCounter == lines.size() - 1)
			{
				newLine = true;
			}
		}

		ElementList parts = BitmapFont.label.wrapText(text, intTable[2]);

		for (int i = 0; i < parts.size(); i++)
		{
			lines.addElement(parts.elementAt(i));
		}
		if (newLine)
		{
			World.activeScreen().refresh();
		}

		trimLines();
	}

	/** Add a prefixed label line followed by the wrapped text. */
	public final void addLabeledText(String label, String text)
	{
		boolean newLine = false;
		if (World.pendingDelay && Menu.getInstance().currentItem() == this)
		{
			if (World.frameCounter == lines.size() - 1)
			{
				newLine = true;
			}
		}
		lines.addElement(prefix.concat(String.valueOf(label)));
		ElementList parts = BitmapFont.label.wrapText(text, intTable[2]);
		for (int i = 0; i < parts.size(); i++)
		{
			lines.addElement(String.valueOf(parts.elementAt(i)));
		}
		if (newLine)
		{
			World.activeScreen().refresh();
		}

		trimLines();
	}

	/** Remove the line at index 1 while the list exceeds the maximum count. */
	private void trimLines()
	{
		while (lines.size() > intTable[3])
		{
			lines.removeElementAt(1);
		}
	}

	/** XOR-decode an encoded string block. */
	private static String decodeString(byte[] raw)
	{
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
		int count = data.length() / 4;
		intTable = new int[count];
		for (int i = 0; i < count; i++)
		{
			intTable[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8)
					| data.charAt(i * 4 + 3);
		}
	}

	private static int[] intTable;
	private static String keyData;
	private static String prefix;

	/** Decode both string and int tables at startup. */
	static
	{
		prefix = decodeString(new byte[] {});
		keyData = decodeString(new byte[] {});
		decodeIntTable();
	}
}
