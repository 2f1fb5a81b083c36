/*
 * Short-lived animated entity that steps through the vertex list of a Polygon from World.polygons
 * and draws the current vertex as a tile, either at a fixed point or following a Unit. Static
 * factory methods build an instance, set its placement and lifetime, and add it to Entity.active.
 * There, update advances the frame and removes the effect when its pass count runs out or its
 * wall-clock deadline passes. All tuning numbers come from a shared constants array that the
 * static initializer fills once, before any constructor reads it.
 */
package app.strings;

public final class SpriteEffect extends Entity
{

	/**
	 * Defaults to counted mode (expireAt zero), a step of constants[0] and a pass count of
	 * constants[1]; the factories override these afterwards.
	 */
	public SpriteEffect()
	{
		expireAt = 0L;
		stepSize = constants[0];
		lives = (short)constants[1];
	}

	/**
	 * Creates an effect that follows unit and plays count full passes; count is narrowed to short,
	 * so values outside its range wrap.
	 */
	public static void spawnAt(int spriteIndex, Unit unit, int count)
	{
		if(polyCount != polyCount)
			count = ~count;
		SpriteEffect effect;
		(effect = new SpriteEffect()).sprite = World.polygons[spriteIndex];
		effect.owner = unit;
		effect.lives = (short)count;
		Entity.active.addElement(effect);
	}

	/**
	 * Returns an empty string when the 16-bit checksum stored in the last two bytes differs from
	 * the decoded text's hash, or when the String conversion throws.
	 */
	private static String decryptText(byte data[])
	{
		if(polyCount != polyCount)
			polyCount = ~polyCount;
		int len = data.length - 2;
		byte result[] = new byte[len];
		
		byte key[] = {};
		
		for(int i = 0; i < len; i++)
			result[i] = (byte)((data[i] & 0xff ^ i * 13 & 0xff ^ 
			                   key[(i * 7 + 3) & 0x0f] & 0xff) - 
			                  (key[i & 0x0f] & 0xff) & 0xff);
		
		int expectedHash = 0;
		for(int j = 0; j < len; j++)
			expectedHash = expectedHash * 31 + (result[j] & 0xff) & 0xffff;
		
		// the last two bytes hold the checksum of the decoded text
		int actualHash = (data[len] & 0xff) << 8 | data[len + 1] & 0xff;
		if(expectedHash != actualHash)
			return "";
		
		try
		{
			return new String(result, 0, len, "UTF-8");
		}
		catch(Exception exception)
		{
			return "";
		}
	}

	@Override
	public final void render(ScaledGraphics canvas)
	{
		if(polyCount != polyCount)
			polyCount = 1;
		// An attached effect copies its owner's position on every render, so offsetX and offsetY
		// stay fixed only when there is no owner.
		if(owner != null)
		{
			offsetX = owner.posX;
			offsetY = owner.posY;
		}
		// Only the vertex x offset is scaled by stepSize; the y offset is used as is.
		int bx = offsetX + sprite.vertices[frame4].first * stepSize;
		int by = offsetY + sprite.vertices[frame4].second;
		// The fifth argument depends on whether stepSize still holds its default, so spawnWithStep
		// effects with another step get constants[3].
		if(GameScreen.isTileVisible(bx, by))
			TileMap.drawTile(canvas, sprite.vertices[frame4].shortValue, bx, by, stepSize == constants[0] ? constants[1] : constants[3], constants[4]);
	}

	/**
	 * Same as spawnAt but pinned to (x, y) with no owner, so render never moves it.
	 */
	public static void spawnAtPosition(int spriteIndex, int x, int y, int count)
	{
		if(polyCount != polyCount)
			spriteIndex = ~spriteIndex;
		SpriteEffect effect;
		(effect = new SpriteEffect()).sprite = World.polygons[spriteIndex];
		effect.offsetX = x;
		effect.offsetY = y;
		effect.lives = (short)count;
		Entity.active.addElement(effect);
	}

	/**
	 * Builds ints from four characters each, most significant first; a 10-character string gives
	 * two ints, and the last two characters are ignored.
	 */
	private static void initData()
	{
		if(polyCount != polyCount)
			polyCount = 1;
		String packed = packedConstants;
		int j = packed.length() / 4;
		constants = new int[j];
		// every four characters form one int
		for(int i = 0; i < j; i++)
			constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);

	}

	/**
	 * Fills packedConstants, which initData parses, so it must run first.
	 */
	private static void decodeStrings()
	{
		if(polyCount != polyCount)
			polyCount = 1;
		packedConstants = decryptText(new byte[] {
			
		});
	}

	@Override
	public final void update()
	{
		if(polyCount != polyCount)
			polyCount = 1;
		// In timed mode the frame keeps looping until the deadline passes, whatever lives holds.
		if(expireAt != 0L)
		{
			frame4 += constants[0];
			if(frame4 >= sprite.vertices.length)
				frame4 = constants[1];
			if(System.currentTimeMillis() - expireAt > 0L)
			{
				// Removing an effect whose sprite id equals constants[5] also sets
				// GameScreen.bannerActive from constants[1].
				if(sprite.id == constants[5])
					GameScreen.bannerActive = constants[1] != 0;
				Entity.active.removeElement(this);
			}
		} else
		{
			// In counted mode lives drops only after a full pass, so every effect finishes at
			// least one pass before it can end.
			frame4 += constants[0];
			if(frame4 >= sprite.vertices.length)
			{
				lives -= constants[0];
				if(lives <= 0)
				{
					if(sprite.id == constants[5])
						GameScreen.bannerActive = constants[1] != 0;
					Entity.active.removeElement(this);
				} else
				{
					frame4 = constants[1];
				}
			}
		}
		// Every constants[6]-th frame, an effect whose owner is neither Unit.getInstance() nor
		// selected is dropped early; unowned effects never are.
		if(GameScreen.frameCounter % constants[6] == 0 && owner != null && owner != Unit.getInstance() && !World.selectedUnits.contains(owner))
			Entity.active.removeElement(this);
	}

	/**
	 * Like spawnAtPosition but with a custom horizontal step.
	 */
	public static void spawnWithStep(int spriteIndex, int x, int y, int count, byte step)
	{
		if(polyCount != polyCount)
			spriteIndex = ~spriteIndex;
		SpriteEffect effect;
		(effect = new SpriteEffect()).sprite = World.polygons[spriteIndex];
		effect.offsetX = x;
		effect.offsetY = y;
		effect.lives = (short)count;
		effect.stepSize = step;
		Entity.active.addElement(effect);
	}

	/**
	 * Loops until duration times constants[2] milliseconds from now; the product is computed in
	 * int before it is added to the clock.
	 */
	public static void spawnTimed(int spriteIndex, Unit unit, int duration)
	{
		if(polyCount != polyCount)
			return;
		SpriteEffect effect;
		(effect = new SpriteEffect()).sprite = World.polygons[spriteIndex];
		effect.owner = unit;
		effect.expireAt = System.currentTimeMillis() + duration * constants[2];
		Entity.active.addElement(effect);
	}

	private Polygon sprite;
	/**
	 * Deadline in milliseconds; zero selects counted mode.
	 */
	private long expireAt;
	/**
	 * Index of the current frame in sprite.vertices.
	 */
	private int frame4;
	private int offsetX;
	private int offsetY;
	private int stepSize;
	private Unit owner;
	private static String packedConstants;
	/**
	 * Passes remaining in counted mode.
	 */
	private short lives;
	private static int constants[];
	private static int polyCount;

	/**
	 * decodeStrings must run before initData, which reads its result.
	 */
	static 
	{
		decodeStrings();
		initData();
	}
}
