/*
 * Keeps a list of animated sprites drawn from a base point and steps them each frame. Two draw
 * passes walk the list from index constants[0], one through drawLayer and one through
 * drawOverlayLayer, and shift looping sprites down by an extra offset; two update passes,
 * identical in body, advance each sprite, drop finished ones, and empty the whole list when
 * direction and maxX hit either edge pair taken from the table the static block decodes.
 */
package unnamed;

public class ItemLayer {
	public final void drawItems(ScaledGraphics g, int baseX, int baseY, int loopOffsetY) {
                if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
		// Starts at constants[0] rather than 0, so entries below that index are never drawn here;
		// null entries are skipped.
		for (int i = constants[0]; i < items.size(); i++) {
			AnimatedSprite sprite;
			if ((sprite = (AnimatedSprite) items.elementAt(i)) != null) {
				// Looping sprites draw at baseY plus loopOffsetY plus constants[1]; all others
				// draw at the plain base point.
				if(sprite.looping)
					sprite.drawLayer(g, baseX, baseY+loopOffsetY+constants[1]);
				else
					sprite.drawLayer(g, baseX, baseY);
			}
		}
	}

	public final void paintItems(ScaledGraphics g, int baseX, int baseY, int loopOffsetY) {
                if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
		for (int i = constants[0]; i < items.size(); i++) {
			AnimatedSprite sprite;
			if ((sprite = (AnimatedSprite) items.elementAt(i)) != null) {
				// Same offset rule as drawItems, but drawn through the overlay layer.
				if(sprite.looping)
					sprite.drawOverlayLayer(g, baseX, baseY+loopOffsetY+constants[1]);
				else
					sprite.drawOverlayLayer(g, baseX, baseY);
			}
		}
	}

	public final void refreshItems(byte direction, int maxX) {
        if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
		for (int i = constants[0]; i < items.size(); i++) {
			AnimatedSprite sprite;
			if ((sprite = (AnimatedSprite) items.elementAt(i)) != null) {
				// advance runs before the finished check, so a sprite that ends on this step is
				// removed in the same call.
				sprite.advance();
				if (sprite.finished) {
					items.removeElement(sprite);
				}
			}
		}

		// After stepping, the list is cleared outright when direction 0 meets maxX ==
		// constants[2], or direction constants[3] meets maxX == 0.
		if(direction==0 && maxX==constants[2])
			items.removeAllElements();

		if(direction==constants[3] && maxX==0)
			items.removeAllElements();
	}

	public final void updateItems(byte direction, int maxX) {
        if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
		for (int i = constants[0]; i < items.size(); i++) {
			AnimatedSprite sprite;
			if ((sprite = (AnimatedSprite) items.elementAt(i)) != null) {
				// Same steps as refreshItems: advance, remove when finished, then the two clearing
				// checks.
				sprite.advance();
				if (sprite.finished) {
					items.removeElement(sprite);
				}
			}
		}

		if(direction==0 && maxX==constants[2])
			items.removeAllElements();

		if(direction==constants[3] && maxX==0)
			items.removeAllElements();
	}
	/**
	 * Filled by the static block; these statics have no initializers, so nothing resets them after
	 * it runs.
	 */
	private static int[] constants;
        private static int opaqueGuard;
    	private static String encodedText;



       private static void initEncodedText() {
          if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
         encodedText = decodeText(new byte[]{});
    }

    // Decrypts the packed text; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeText(byte[] raw) {
         if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
        int dataLen = raw.length - 2;
        byte[] data = new byte[dataLen];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < dataLen) {
           data[i] = (byte) ((raw[i] & 0xFF ^ (i * 13) & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF)
                   - (key[i & 0xF] & 0xFF) & 0xFF);
           i++;
        }
        int checksum = 0;
        int j = 0;
        while (j < dataLen) {
           checksum = (checksum * 31 + (data[j] & 0xFF)) & 0xFFFF;
           j++;
        }
        int p = dataLen;
        int expected = ((raw[p] & 0xFF) << 8) | (raw[p + 1] & 0xFF);
        if (checksum != expected) {
           return "";
        }
        try {
           return new String(data, 0, dataLen, "UTF-8");
        } catch (Exception e) {
           return "";
        }
    }


    // Every four chars of the decoded text form one int constant.
    private static void initConstants() {
    if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
        String packed = encodedText;
        int count = packed.length() / 4;
        constants = new int[count];
        for (int index = 0; index < count; index++) {
           constants[index] = (packed.charAt(index * 4) << 24)
               | (packed.charAt(index * 4 + 1) << 16)
               | (packed.charAt(index * 4 + 2) << 8)
               | packed.charAt(index * 4 + 3);
        }
    }

    static {
        initEncodedText();
        initConstants();
    }
	/**
	 * One list per layer instance, holding AnimatedSprite entries or null.
	 */
	public ObjectList items = new ObjectList();	
}
