/*
 * Keeps a single shared list of MenuItem pages, an index marking the selected page, a list of
 * string marks and four static enable flags. The constructor builds four fixed pages from the
 * StringConstants label arrays and appends their follow-up text. Later text goes through
 * setItemText, which finds a page by label or creates one. selectNext and selectPrevious move the
 * index with wraparound, and current returns the page at that index. maskLabel swaps the player's
 * own label for a stored text while masking is on.
 */
package app.menu;

public final class Menu 
{
    public ObjectList items = new ObjectList();
    /**
     * Indexes items. current() reads it without a range check, so any value set through
     * setSelectedIndex or select has to be a valid position.
     */
    public int selectedIndex = keyTable[1];
    private static Menu instance;
    public static boolean enabledMain;
    public static boolean enabledC;
    public static boolean enabledB;
    public static boolean enabledA;
    public static boolean flagD;
    public static boolean flagE;
    /**
     * Holds each id at most once, because addMark scans for an equal string before adding.
     */
    public ObjectList marks;
    public static boolean maskEnabled;
    /**
     * Returned by maskLabel in place of the player's label.
     */
    private static String maskedText;
    
    private static int[] keyTable;
    private static String encodedKeys;

    public static String maskLabel(String origName)
    {
        Actor currentPlayer = Actor.getInstance();
        
        // The name is returned unchanged when masking is off, when there is no player instance or
        // when the name is null.
        if (maskEnabled && currentPlayer != null && origName != null)
        {
        	String playerName = currentPlayer.label;
            if (origName.equals(playerName))
                return maskedText;
        }
        return origName;
    }

    public Menu()
    {
    	// stored first: the texts added below ask getInstance() for the current item
    	instance = this;
    	marks = new ObjectList();
    	
    	MenuItem entry;
    	items.addElement(new MenuItem(StringConstants.firstLabels[keyTable[1]], keyTable[1]));
        items.addElement(new MenuItem(StringConstants.secondLabels[keyTable[1]], keyTable[0]));
        items.addElement(new MenuItem(StringConstants.thirdLabels[keyTable[1]], keyTable[2]));
        items.addElement(new MenuItem(StringConstants.fourthLabels[keyTable[1]], keyTable[3]));
        
        // All four items already exist here, so current() has a valid first item when appendText
        // consults it.
        entry = findItem(StringConstants.thirdLabels[keyTable[1]]);
        entry.appendText(""+StringConstants.thirdLabels[keyTable[0]]);
        entry.appendText(""+StringConstants.thirdLabels[keyTable[4]]);
        entry.appendText(""+StringConstants.thirdLabels[keyTable[2]]);

        // Each page is found again by the same label it was created with. This relies on the four
        // labels at keyTable[1] being distinct, since findItem returns the first match.
        findItem(StringConstants.secondLabels[keyTable[1]]).appendText(""+
            StringConstants.secondLabels[keyTable[0]]);
        findItem(StringConstants.fourthLabels[keyTable[1]]).appendText(""+
            StringConstants.fourthLabels[keyTable[0]]);
        findItem(StringConstants.firstLabels[keyTable[1]]).appendText(""+
            StringConstants.firstLabels[keyTable[0]]);
    }
    
    public final void select(MenuItem item)
    {
        selectedIndex = items.indexOf(item);
    }

    public final void addMark(String markId)
    {
        // The scan compares with equals, so a repeated id leaves the list unchanged.
        for (int i = keyTable[1]; i < marks.size(); i++)
        {
            if (((String)marks.elementAt(i)).equals(markId))
                return;
        }
        marks.addElement(markId);
    }

    public final void removeMark(String markId)
    {
        for (int i = keyTable[1]; i < marks.size(); i++)
        {
            if (((String)marks.elementAt(i)).equals(markId))
            {
                // Removes only the first match; because addMark keeps ids unique, that is the only
                // one.
                marks.removeElementAt(i);
                return;
            }
        }
    }

    public final boolean hasMark(String markId)
    {
        for (int i = keyTable[1]; i < marks.size(); i++)
        {
            if (((String)marks.elementAt(i)).equals(markId))
                return keyTable[0] != 0;
        }
        return keyTable[1] != 0;
    }

    public final void selectNext()
    {
        selectedIndex += keyTable[0];
        // Past the last valid position (size minus keyTable[0], the same bound selectLast uses)
        // the index wraps back to keyTable[1].
        if (selectedIndex > items.size() - keyTable[0])
        {
            selectedIndex = keyTable[1];
        }
    }

    public final MenuItem current()
    {
        return (MenuItem)items.elementAt(selectedIndex);
    }

    public final void selectPrevious()
    {
        selectedIndex -= keyTable[0];
        // Below zero it wraps to the last valid position.
        if (selectedIndex < 0)
        {
            selectedIndex = items.size() - keyTable[0];
        }
    }

    
    public final void setItemText(String itemLabel, String prefix, String body) {
        MenuItem item = findItem(itemLabel);
        if (item == null)
        {
            // A missing page is created on demand, so text sent for an unknown label still lands
            // somewhere and adds one page.
            item = addItem(itemLabel);
        }
        item.addEntry(prefix, body);
    }

    public final MenuItem addItem(String label) {
    	MenuItem item = new MenuItem(label, keyTable[4]);
        // Outside touch mode a new page starts with the blank text block.
        if (!GameScreen.touchMode)
            item.appendText(""+StringConstants.blankText);
        items.addElement(item);
        return item;
    }
    
    public final MenuItem findItem(String label)
    {
        for (int i = keyTable[1]; i < items.size(); i++)
        {
            MenuItem item;
            if ((item = (MenuItem)items.elementAt(i)).label.equals(label))
                return item;
        }
        return null;
    }
    
    public static boolean isActive(String reqName) {
        return enabledB;
    }
    
    public static boolean isReady()
    {
        // Only when all four flags are set; setEnabled sets them together.
        if (enabledMain && enabledC && enabledB && enabledA)
            return keyTable[0] != 0;
        return keyTable[1] != 0;
    }

    public static void clearInstance()
    {
        // The next getInstance call builds a fresh menu, so items, marks and the selection start
        // over.
        instance = null;
    }
    
    public static void setEnabled(boolean state)
    {
        enabledMain = state;
        enabledB = state;
        enabledC = state;
        enabledA = state;
    }

    public final void selectLast() {
    	selectedIndex = items.size() - keyTable[0];
    }
    
    // Decodes a checksummed UTF-8 string; yields "" when the checksum does not match
    private static String decodeString(byte[] data) {
    	int length = data.length - 2;
    	byte[] decoded = new byte[length];
    	byte[] key = {};
    	for (int i = 0; i < length; i++) {
    		decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
    				& 0xff);
    	}
    	int checksum = 0;
    	for (int i = 0; i < length; i++) {
    		checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
    	}
    	if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
    		return "";
    	}
    	try {
    		return new String(decoded, 0, length, "UTF-8");
    	} catch (Exception e) {
    		return "";
    	}
    }
    
    public static Menu getInstance() {
    	if(instance == null) {
    		// Lazily creates the menu. The constructor also stores itself in instance before
    		// adding text, so nested calls during construction return the menu under construction.
    		return instance = new Menu();
    	}
    	return instance;
    }
    
    private static void initStrings() {
    	maskedText = decodeString(new byte[] {});
    	encodedKeys = decodeString(new byte[] {});
    }

    
    static {
        // initStrings must run first because initKeyTable reads encodedKeys.
        initStrings();
        initKeyTable();
    }

    // Each int is packed into four consecutive chars, high byte first
    private static void initKeyTable() {
    	String encoded = encodedKeys;
    	keyTable = new int[encoded.length() / 4];

        for(int i = 0; i < keyTable.length; i++) {
        	keyTable[i] = (encoded.charAt(4 * i) << 24) | (encoded.charAt(4 * i + 1) << 16) | (encoded.charAt(4 * i + 2) << 8) | encoded.charAt(4 * i + 3);
        }
    }
    
    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
    
}
