/*
 * Shows a text bubble that follows an Actor: createPopup sizes and wraps the text, links the popup
 * to the actor through actor.popup and adds it to activeEffects. Each frame, update copies the
 * actor's position, counts lifetime and the slide offset down, and takes the popup out of both
 * effect lists once the actor no longer points at it or lifetime reaches zero. render draws the
 * box, a sprite and the wrapped lines relative to that position. show splits text at "\n" and, for
 * multi-piece text, keeps the chain in the static current so that accept can step to the next
 * piece whenever the shared button reports its value.
 */
package app.menu;

public final class HintPopup extends Effect implements ValueCallback
{
    private int lineOffset;
    private String[] lines;
    /**
     * Shared by every popup of one show chain; accept hands the same button on to each new popup.
     */
    public MenuButton ticker;
    private int width;
    private int fadeOffset;
    private Actor anchor;
    /**
     * The live popup of the multi-piece chain started by show; null when no chain is running or
     * after the last piece.
     */
    public static HintPopup current;
    /**
     * The split text of a chain and the index of the piece this popup shows, both copied forward
     * by accept.
     */
    private String[] sourceLines;
    private int lineIndex;
    private int lifetime;
    private int anchorX;
    private int anchorY;
    
    private static int[] numTable;
    private static String encodedStrings;

    public HintPopup()
    {
    	width = numTable[0];
    }
    
    @Override
    public final void update()
    {
        if (anchor != null)
        {
            anchorX = anchor.posX;
            anchorY = anchor.posY;
            // Follows the anchor each frame, so a moving actor carries its bubble along.
            lineOffset = anchor.baseOffset + numTable[5];
        }
        if (lifetime > 0)
        {
            lifetime -= numTable[2];
        }
        // fadeOffset shrinks in steps of numTable[2] until it is no longer above that step. render
        // adds it to every y coordinate, so the bubble shifts each frame until the offset stops
        // changing.
        if (fadeOffset > numTable[2])
        {
            fadeOffset -= numTable[2];
        }
        // Removal fires when another popup has taken the actor's popup slot, when the slot has
        // been cleared, or when lifetime is exactly zero. A popup with no anchor is removed only
        // by its lifetime.
        if (anchor != null && anchor.popup != null && anchor.popup != this || anchor != null && anchor.popup == null || lifetime == 0)
        {
            pendingEffects.removeElement(this);
            activeEffects.removeElement(this);
        }
    }

    @Override
    public final void render(ScaledGraphics drawContext)
    {
        ScaledGraphics g = drawContext;
        int cx = anchorX;
        int baseY = anchorY;
        
        g.setColor(numTable[9]);
        // The top edge subtracts lines.length rows of numTable[12] and the height adds rows in
        // step. Extra lines therefore grow the box upward while its lower edge stays fixed
        // relative to the anchor.
        g.fillRoundRect(cx - width / numTable[10] - numTable[2], baseY - lineOffset - numTable[11] + fadeOffset - lines.length * numTable[12] - numTable[5], width + numTable[10], (lines.length + numTable[2]) * numTable[12] + numTable[2], numTable[12], numTable[12]);
        g.setColor(numTable[1]);
        g.drawRoundRect(cx - width / numTable[10] - numTable[2], baseY - lineOffset - numTable[11] + fadeOffset - lines.length * numTable[12] - numTable[5], width + numTable[2], (lines.length + numTable[2]) * numTable[12], numTable[12], numTable[12]);
        SpriteCache.drawSprite(g, numTable[13], cx - numTable[14], baseY - lineOffset - numTable[11] + fadeOffset + numTable[10], numTable[1], numTable[15]);
        
        for (int ci = numTable[1]; ci < lines.length; ci++)
        {
            // Each line's y also subtracts lines.length rows, so the text is stacked upward from
            // the same lower reference the box uses.
            AppFont.presetG.drawString(g, lines[ci], cx, baseY - lineOffset - numTable[11] + fadeOffset + ci * numTable[12] - lines.length * numTable[12] - numTable[16], numTable[10]);
        }
    }
    
    public static HintPopup createPopup(String text, int displayTime, Actor targetActor)
    {
        HintPopup popup = new HintPopup();
        // The default width comes from the constructor. Short text switches to numTable[6], and a
        // screen width equal to numTable[7] overrides both. Wrapping then uses the chosen width
        // minus numTable[5].
        if (text.length() < numTable[5])
            popup.width = numTable[6];
        if (GameScreen.screenWidth == numTable[7])
            popup.width = numTable[7];
        popup.lines = AppFont.presetL.wrapLines(text, popup.width - numTable[5]);
        popup.lifetime = displayTime;
        popup.anchor = targetActor;
        popup.anchorX = targetActor.posX;
        popup.anchorY = targetActor.posY;
        // Claiming the actor's slot makes any earlier popup on the same actor fail its slot check
        // in update and remove itself. Both text and targetActor are dereferenced, so neither may
        // be null.
        targetActor.popup = popup;
        popup.fadeOffset = numTable[8];
        activeEffects.addElement(popup);
        
        return popup;
    }

    public static void show(String text, int displayTime, Actor targetActor)
    {
    	String[] lines;
        // When the split yields exactly numTable[2] pieces, a plain popup is made and no chain
        // state is stored.
        if ((lines = TrigMath.splitString(text, "\n", numTable[1])).length == numTable[2])
        {
            createPopup(lines[numTable[1]], numTable[3], targetActor);
            return;
        }
        current = createPopup(lines[numTable[1]], numTable[3], targetActor);
        current.lineIndex = numTable[1];
        current.sourceLines = lines;
        // The button's callback is this first popup. Later steps therefore reach accept on it,
        // which is why accept works through current rather than this.
        current.ticker = new MenuButton(StringConstants.closeLabel, current, numTable[4], null);
    }
    
    @Override
    public final void accept(int value, Object source)
    {
        if (value == numTable[4])
        {
            int nextLineIdx = current.lineIndex;
            nextLineIdx++;
            // After the last piece, clearing the anchor's slot lets the final popup drop itself in
            // its next update.
            if (nextLineIdx >= current.sourceLines.length)
            {
                current.anchor.popup = null;
                current = null;
                return;
            }
            // The next popup takes the previous one's remaining lifetime. Its createPopup call
            // claims the anchor slot, which retires the previous popup.
            HintPopup buttonPopup = createPopup(current.sourceLines[nextLineIdx], current.lifetime, current.anchor);
            buttonPopup.lineIndex = nextLineIdx;
            buttonPopup.sourceLines = current.sourceLines;
            buttonPopup.ticker = current.ticker;
            current = buttonPopup;
        }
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
    		// A rolling hash times 31, kept to 16 bits, is compared with the last two bytes read
    		// high byte first.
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
    
    private static void initStrings() {
    	encodedStrings = decodeString(new byte[] {});
    }

    
    static {
    	// initStrings must run first because initNumTable reads encodedStrings.
    	initStrings();
        initNumTable();
    }

    // Each int is packed into four consecutive chars, high byte first
    private static void initNumTable() {
    	String encoded = encodedStrings;
    	numTable = new int[encoded.length() / 4];

        for(int i = 0; i < numTable.length; i++) {
        	numTable[i] = (encoded.charAt(4 * i) << 24) | (encoded.charAt(4 * i + 1) << 16) | (encoded.charAt(4 * i + 2) << 8) | encoded.charAt(4 * i + 3);
        }
    }
}
