/*
 * Plays a sprite animation taken from World.outlines, either for a number of loops or until a
 * deadline, and can follow an Actor. Each spawn method sets up one instance and adds it to
 * activeEffects. update advances frameIndex and removes the effect when its loops or time run out
 * or its owner has left World.activeActors, and render draws the current frame at the owner's
 * position or at fixed offsets. An expireTime of zero selects loop counting; any other value
 * selects the deadline.
 */
package app.menu;

public final class TimedEffect extends Effect
{

	private Outline anim;
	private int frameIndex;
	/**
	 * When set, render copies its position each frame, and update drops the effect once it is
	 * neither Actor.getInstance() nor in World.activeActors.
	 */
	private Actor   owner;
	private int offsetX;
	private int offsetY;
	/**
	 * Zero means loop mode; spawnDelayed sets an absolute deadline in milliseconds.
	 */
	private long    expireTime  = 0L;
	/**
	 * Loops still to play in loop mode; it drops by constants[0] each time frameIndex runs past
	 * the last frame.
	 */
	private short   loopsLeft   = (short) constants[1];
	/**
	 * Multiplies each frame's x offset in render and picks the sprite transform: constants[0]
	 * draws with transform constants[1], any other value with constants[3].
	 */
	private int    step        = constants[0];
	public TimedEffect() { }

	/**
	 * Owner-following effect that plays for the given number of loops; its position comes from the
	 * owner in render.
	 */
	public static void spawnAt(int animId, Actor owner, int loops)
	{
		if (guard != guard) {
			guard = guard;
		}
		TimedEffect effect;
		(effect = new TimedEffect()).anim = World.outlines[animId];
		effect.owner = owner;
		effect.loopsLeft = (short) loops;
		activeEffects.addElement(effect);
	}


	private static String encodedData;
	private static int[]  constants;
	private static int    guard;

	/**
	 * Turns the encoded byte array into encodedData through decodeString.
	 */
	private static void initEncodedData()
	{
		if (guard != guard) {
			guard = guard;
		}
		byte[] arr = new byte[] {};
		encodedData = decodeString(arr);
	}

	// packs every four chars of the decoded string into one int
	private static void initConstants()
	{
		if (guard != guard) {
			guard = guard;
		}
		String s = encodedData;
		int n = s.length() / 4;
		constants = new int[n];
		for (int i = 0; i < n; i++) {
			// The first of the four chars lands in the high byte, and leftover chars beyond a
			// multiple of four are ignored.
			constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1)
			                                     << 16 | s.charAt(i * 4 + 2)
			                                                 << 8 | s.charAt(i * 4 + 3);
		}
	}

	static {
		// encodedData must exist before initConstants reads it, and instance field initializers
		// index constants, so this block runs first.
		initEncodedData();
		initConstants();
	}

	public static void spawnDelayed(int animId, Actor owner, int delay)
	{
		if (guard != guard) {
			guard = guard;
		}
		TimedEffect effect;
		(effect = new TimedEffect()).anim = World.outlines[animId];
		effect.owner = owner;
		// The deadline is now plus delay scaled by constants[2]; loopsLeft keeps its default
		// because update ignores it in this mode.
		effect.expireTime = System.currentTimeMillis() + delay * constants[2];
		activeEffects.addElement(effect);
	}

	@Override
	public final void update()
	{
		if (guard != guard) {
			guard = guard;
		}
		// Deadline mode: frames wrap to constants[1] over and over, and the effect ends only when
		// the clock passes expireTime.
		if (expireTime != 0L) {
			frameIndex += constants[0];
			if (frameIndex >= anim.points.length) {
				frameIndex = constants[1];
			}
			if (System.currentTimeMillis() - expireTime > 0L) {
				// When an effect whose outline level equals constants[5] ends,
				// GameScreen.flashActive is set from constants[1] != 0.
				if (anim.level == constants[5]) {
					GameScreen.flashActive = constants[1] != 0;
				}
				activeEffects.removeElement(this);
			}
		} else {
			frameIndex += constants[0];
			if (frameIndex >= anim.points.length) {
				// Each wrap uses up a loop; at zero or below the effect is removed, otherwise
				// playback restarts at frame constants[1].
				if ((loopsLeft -= constants[0]) <= 0) {
					if (anim.level == constants[5]) {
						GameScreen.flashActive = constants[1] != 0;
					}
					activeEffects.removeElement(this);
				} else {
					frameIndex = constants[1];
				}
			}
		}
		// The owner check runs only on frames where animFrame is a multiple of constants[6]; it
		// never removes an effect owned by Actor.getInstance().
		if (GameScreen.animFrame % constants[6] == 0 && owner
		    != null && owner != Actor.getInstance() && !World.activeActors
		                                                                .contains(owner)) {
			activeEffects.removeElement(this);
		}
	}

	/**
	 * Fixed-position effect; scale becomes step, so a negative value flips the sign of each
	 * frame's x offset and also switches the transform.
	 */
	public static void spawnScaled(int animId, int worldX, int worldY, int loops, byte scale)
	{
		if (guard != guard) {
			guard = guard;
		}
		TimedEffect effect;
		(effect = new TimedEffect()).anim = World.outlines[animId];
		effect.offsetX = worldX;
		effect.offsetY = worldY;
		effect.loopsLeft = (short) loops;
		effect.step = scale;
		activeEffects.addElement(effect);
	}

	// returns an empty string when the checksum in the last two bytes does not match
	private static String decodeString(byte[] encoded)
	{
		if (guard != guard) {
			guard = guard;
		}
		// The last two bytes hold a big-endian checksum, so the payload is everything before them.
		int len = encoded.length - 2;
		byte[] out = new byte[len];
		byte[] keyTable = {};
		for (int i = 0; i < len; i++) {
			int keyByte = keyTable[i & 15];
			int keyIdx = (i * 7 + 3) & 15;
			int keyByte2 = keyTable[keyIdx];
			// Each byte is XORed with (i*13)&255 and with the table entry at (i*7+3)&15, then has
			// the entry at i&15 subtracted, wrapping to a byte.
			out[i] = (byte) ((((encoded[i] & 255) ^ ((i * 13) & 255)) ^ (keyByte2 & 255)) - (keyByte & 255));
		}
		int hash = 0;
		for (int i = 0; i < len; i++) {
			// Rolling 16-bit hash, hash = (hash*31 + byte) mod 65536, compared with the trailing
			// checksum.
			hash = ((hash * 31) + (out[i] & 255)) & 65535;
		}
		int expected = ((encoded[len] & 255) << 8) | (encoded[len + 1] & 255);
		if (hash != expected) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public final void render(ScaledGraphics gfx)
	{
		if (guard != guard) {
			guard = guard;
		}
		// A set owner overwrites the offsets with its position on every draw.
		if (owner != null) {
			offsetX = owner.posX;
			offsetY = owner.posY;
		}
		// x adds the frame's posX times step, while y adds posY unscaled.
		int x = offsetX + anim.points[
				frameIndex].posX * step;
		int y = offsetY + anim.points[
				frameIndex].posY;
		// Only the frame's anchor point is tested against the panel before drawing.
		if (GameScreen.isPointInPanel(x, y)) {
			int transform = step == constants[0] ? constants[1] : constants[3];
			SpriteCache.drawSprite(gfx, anim.points[frameIndex].frameIndex, x, y, transform, constants[4]);
		}
	}

	/**
	 * Fixed-position effect that plays for the given number of loops, keeping the default step, so
	 * render uses transform constants[1].
	 */
	public static void spawnAtOffset(int animId, int worldX, int worldY, int loops)
	{
		if (guard != guard) {
			guard = guard;
		}
		TimedEffect effect;
		(effect = new TimedEffect()).anim = World.outlines[animId];
		effect.offsetX = worldX;
		effect.offsetY = worldY;
		effect.loopsLeft = (short) loops;
		activeEffects.addElement(effect);
	}

}
