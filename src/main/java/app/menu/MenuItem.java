/*
 * Holds one labelled page of display lines and its style. addEntry adds a header line, built from
 * entryPrefix and the prefix, followed by the body wrapped by AppFont.presetI. appendText adds
 * wrapped text without a header. Both cap the list through trimLines and, when this page is the
 * menu's current one with wrapping enabled, ask GameState2 to refresh if its lastLineIndex matched
 * the old line count.
 */
package app.menu;

public final class MenuItem
{
    public ObjectList lines = new ObjectList();
    public String label;
    public int style;
    
    private static String entryPrefix;
    
    public MenuItem(String label, int style)
    {
        this.label = label;
        this.style = style;
    }

    private void trimLines()
    {
        // Lines are dropped at the fixed index numTable[1], not at the end, until the count is no
        // more than numTable[3]. Lines before that index stay.
        while (lines.size() > numTable[3])
        {
            lines.removeElementAt(numTable[1]);
        }
    }

    public final void addEntry(String prefix, String body)
    {
        int doRefresh = numTable[0];
        // The check runs before any lines are added, so it compares lastLineIndex with the old
        // line count.
        if (GameState2.wrapEnabled)
            if (Menu.getInstance().current() == this && GameState2.lastLineIndex == lines.size() - numTable[1])
                doRefresh = numTable[1];
        // String.valueOf turns a null prefix into the text "null" rather than failing.
        lines.addElement(entryPrefix.concat(String.valueOf(prefix)));
        ObjectList wrappedLines = AppFont.presetI.wrapText(body, numTable[2]);
        
        for (int lineIdx = numTable[0]; lineIdx < wrappedLines.size(); lineIdx++)
        {
            lines.addElement(""+wrappedLines.elementAt(lineIdx));
        }
        // The refresh runs before trimming, so it sees the list with the new lines still above the
        // cap.
        if(doRefresh != 0) GameState2.getState().refreshLines();
        trimLines();
    }
    
    public final void appendText(String text) {
    	int refreshState = numTable[0];
    	if(GameState2.wrapEnabled && Menu.getInstance().current() == this && GameState2.lastLineIndex == lines.size() - numTable[1]) refreshState = numTable[1];
    	
        ObjectList splitLines = AppFont.presetI.wrapText(text, numTable[2]);
        for(int i = numTable[0]; i < splitLines.size(); i++) {
            // Unlike addEntry, elements are added as returned by wrapText without converting them
            // to String.
            lines.addElement(splitLines.elementAt(i));
        }
        
        if(refreshState != 0) 
        	GameState2.getState().refreshLines();
        trimLines();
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
    
    private static String encodedTable;
    private static void initStrings() {
    	entryPrefix = decodeString(new byte[] {});
        
        encodedTable = decodeString(new byte[] {});
    }
    
    static {
    	// initStrings must run first because initNumTable reads encodedTable.
    	initStrings();
        initNumTable();
    }
    
    private static int[] numTable;
    // Each int is packed into four consecutive chars, high byte first
    private static void initNumTable() {
    	String encoded = encodedTable;
    	numTable = new int[encoded.length() / 4];
    	for(int i = 0; i < numTable.length; i++) {
        	numTable[i] = (encoded.charAt(4 * i) << 24) | (encoded.charAt(4 * i + 1) << 16) | (encoded.charAt(4 * i + 2) << 8) | encoded.charAt(4 * i + 3);
        }
    }
    
}
