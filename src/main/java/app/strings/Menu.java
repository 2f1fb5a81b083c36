package app.strings;

/**
 * Holds the menu items with their text lines, the current selection and a set of tags.
 */
public final class Menu
{
	public static boolean initialized;
	public static boolean enabled;
	public static boolean visible;
	public static boolean debugOn;
	public static boolean paused;
	public static boolean locked;

	private static Menu instance;

	// Item list and selection -- each MenuItem holds label + text lines
	public ElementList items = new ElementList();
	public int selectedIndex;

	// Tags set by addTag/removeTag, checked by hasTag
	public ElementList tags;

	public static boolean localized;
	private static String replacementText;

	/** Select the last item in the menu. */
	public final void selectLast()
	{
		selectedIndex = items.size() - 1;
	}

	/** Append a labeled text to the named item, creating the item if needed. */
	public final void setEntry(String itemLabel, String entryLabel, String entryValue)
	{
		MenuItem item = findItem(itemLabel);
		if (item == null)
		{
			item = addItem(itemLabel);
		}
		item.addLabeledText(entryLabel, entryValue);
	}

	/** Search items by label. Returns null if not found. */
	public final MenuItem findItem(String itemLabel)
	{
		for (int i = 0; i < items.size(); i++)
		{
			MenuItem item = (MenuItem) items.elementAt(i);
			if (item.label.equals(itemLabel))
				return item;
		}
		return null;
	}

	/** Add a tag if not already present. */
	public final void addTag(String tag)
	{
		for (int i = 0; i < tags.size(); i++)
		{
			String existing = (String) tags.elementAt(i);
			if (existing.equals(tag))
			{
				return;
			}
		}
		tags.addElement(tag);
	}

	/** Returns true if the given tag is in the tag set. */
	public final boolean hasTag(String tag)
	{
		for (int i = 0; i < tags.size(); i++)
		{
			String existing = (String) tags.elementAt(i);
			if (existing.equals(tag))
			{
				return true;
			}
		}
		return false;
	}

	/** Remove a tag from the tag set. */
	public final void removeTag(String tag)
	{
		for (int i = 0; i < tags.size(); i++)
		{
			String existing = (String) tags.elementAt(i);
			if (existing.equals(tag))
			{
				tags.removeElementAt(i);
				break;
			}
		}
	}

	/** Get the currently selected MenuItem. */
	public final MenuItem currentItem()
	{
		return (MenuItem) items.elementAt(selectedIndex);
	}

	/** Add a new item; without touch input it gets a default text line. */
	public final MenuItem addItem(String label)
	{
		MenuItem item = new MenuItem(label, intTable[4]);
		if (!GameScreen.touchEnabled)
		{
			item.addText(String.valueOf(EncodedStrings.emptyText));
		}
		items.addElement(item);
		return item;
	}

	/** Select an item directly. */
	public final void selectItem(MenuItem item)
	{
		selectedIndex = items.indexOf(item);
	}

	/** Wrapping increment. */
	public final void selectNext()
	{
		selectedIndex++;
		if (selectedIndex > items.size() - 1)
		{
			selectedIndex = 0;
		}
	}

	/** Wrapping decrement. */
	public final void selectPrevious()
	{
		selectedIndex--;
		if (selectedIndex < 0)
		{
			selectedIndex = items.size() - 1;
		}
	}

	/** Set the current index. */
	public final void setSelectedIndex(int idx)
	{
		selectedIndex = idx;
	}

	// ----- Static methods -----

	/** Returns true if all four state flags are set. */
	public static boolean allFlagsSet()
	{
		return enabled && initialized && visible && debugOn;
	}

	/** Drop the shared instance. */
	public static void reset()
	{
		instance = null;
	}

	/** Set all four state flags at once. */
	public static void setAllFlags(boolean state)
	{
		enabled = state;
		initialized = state;
		visible = state;
		debugOn = state;
	}

	/** Replace the player's own label with the replacement text while localized is set. */
	public static String translate(String text)
	{
		Unit player = Unit.getPlayer();
		if (localized && player != null && text != null && text.equals(player.label))
		{
			return replacementText;
		}
		return text;
	}

	/** Returns the current visible flag. */
	public static boolean isVisible(String unused)
	{
		return visible;
	}

	/** Get-or-create initialization. */
	public static Menu getInstance()
	{
		if (instance == null)
		{
			instance = new Menu();
			return instance;
		}
		return instance;
	}

	// ----- Constructor -----

	/** Initialize with default items. */
	public Menu()
	{
		// stored first: the texts added below ask getInstance() for the current item
		instance = this;
		tags = new ElementList();

		items.addElement(new MenuItem(EncodedStrings.nameLabels[0], 0));
		items.addElement(new MenuItem(EncodedStrings.tagLabels[0], 1));
		items.addElement(new MenuItem(EncodedStrings.flagLabels[0], intTable[2]));
		items.addElement(new MenuItem(EncodedStrings.levelLabels[0], intTable[3]));

		MenuItem item = findItem(EncodedStrings.flagLabels[0]);
		item.addText(String.valueOf(EncodedStrings.flagLabels[1]));
		item.addText(String.valueOf(EncodedStrings.flagLabels[intTable[4]]));
		item.addText(String.valueOf(EncodedStrings.flagLabels[intTable[2]]));

		item = findItem(EncodedStrings.tagLabels[0]);
		item.addText(String.valueOf(EncodedStrings.tagLabels[1]));

		item = findItem(EncodedStrings.levelLabels[0]);
		item.addText(String.valueOf(EncodedStrings.levelLabels[1]));

		item = findItem(EncodedStrings.nameLabels[0]);
		item.addText(String.valueOf(EncodedStrings.nameLabels[1]));
	}


	// === Tables decoded at startup ===
	private static String keyData;
	private static int[] intTable;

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

	/** Decode both string and int tables at startup. */
	static
	{
		replacementText = decodeString(new byte[] {});
		keyData = decodeString(new byte[] {});
		decodeIntTable();
	}
}
