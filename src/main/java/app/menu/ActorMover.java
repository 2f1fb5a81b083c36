/*
 * Moves a marker position toward a point on the actor's current job or second target, and draws it
 * with a sprite chosen by direction. The static block decodes tableData, unpacks it into
 * constants, and builds three lookup tables from those constants; every later step reads them.
 * update runs once per tick: it recomputes the goal point, moves posX/posY part of the way there,
 * and calls reset when movement should stop. render turns the angle from the position to the goal
 * into a frame slot, then into a sprite index and a draw offset.
 */
package app.menu;

public final class ActorMover {
	/**
	 * Draw offset for each frame slot; render passes it to SpriteCache.drawSprite.
	 */
	private static int[] frameOffsets;
	/**
	 * Maps a frame slot to an index into FrameTable.frameIndices. The entries repeat a four-step
	 * cycle, so several slots share one sprite.
	 */
	private static byte[] frameMap;
	/**
	 * Ascending angle limits; render takes the first slot whose closed range holds the angle.
	 */
	private static int[] angleBounds;
	private Actor target;
	private FrameTable frames = null;
	private int targetX;
	private int targetY;
	private int stepX;
	private int stepY;
	/**
	 * Fixed-point remainders carried between ticks, so movement smaller than one pixel is not
	 * lost.
	 */
	private int subPosX;
	private int subPosY;
	public int posX;
	public int posY;
	/**
	 * Read when each instance is built, which is after the static block has filled constants.
	 */
	public int cooldown = constants[0];
	private static int[] constants;
	private static String tableData;
	private static int dummyState;

	static {
		// initTableData must run first, because initConstants reads the tableData string it sets.
		initTableData();
		initConstants();
		// direction slot -> index into the frame table
		byte[] map = new byte[constants[11]];
		// The slot indices and the values stored are both constants, so changing the constant
		// table changes this mapping as well.
		map[constants[0]] = (byte) constants[0];
		map[constants[9]] = (byte) constants[9];
		map[constants[5]] = (byte) constants[5];
		map[constants[3]] = (byte) constants[9];
		map[constants[1]] = (byte) constants[0];
		map[constants[6]] = (byte) constants[9];
		map[constants[12]] = (byte) constants[5];
		map[constants[13]] = (byte) constants[9];
		map[constants[14]] = (byte) constants[0];
		map[constants[15]] = (byte) constants[9];
		map[constants[16]] = (byte) constants[5];
		map[constants[17]] = (byte) constants[9];
		map[constants[18]] = (byte) constants[0];
		map[constants[19]] = (byte) constants[9];
		map[constants[20]] = (byte) constants[5];
		map[constants[8]] = (byte) constants[9];
		map[constants[10]] = (byte) constants[0];
		map[constants[21]] = (byte) constants[9];
		map[constants[22]] = (byte) constants[5];
		map[constants[23]] = (byte) constants[9];
		map[constants[24]] = (byte) constants[0];
		map[constants[25]] = (byte) constants[9];
		map[constants[26]] = (byte) constants[5];
		map[constants[27]] = (byte) constants[9];
		map[constants[28]] = (byte) constants[0];
		frameMap = map;
		// angle ranges; slot j covers [bounds[j], bounds[j + 1]]
		int[] bounds = new int[constants[22]];
		bounds[constants[0]] = constants[0];
		bounds[constants[9]] = constants[8];
		bounds[constants[5]] = constants[29];
		bounds[constants[3]] = constants[30];
		bounds[constants[1]] = constants[31];
		bounds[constants[6]] = constants[32];
		bounds[constants[12]] = constants[33];
		bounds[constants[13]] = constants[34];
		bounds[constants[14]] = constants[35];
		bounds[constants[15]] = constants[36];
		bounds[constants[16]] = constants[37];
		bounds[constants[17]] = constants[38];
		bounds[constants[18]] = constants[39];
		bounds[constants[19]] = constants[40];
		bounds[constants[20]] = constants[41];
		bounds[constants[8]] = constants[42];
		bounds[constants[10]] = constants[43];
		bounds[constants[21]] = constants[44];
		angleBounds = bounds;
		// render reads this with the same slot index as frameMap. Slots the clamp in render can
		// never produce have no entry here.
		int[] offsets = new int[constants[10]];
		offsets[constants[0]] = constants[0];
		offsets[constants[9]] = constants[0];
		offsets[constants[5]] = constants[0];
		offsets[constants[3]] = constants[13];
		offsets[constants[1]] = constants[12];
		offsets[constants[6]] = constants[12];
		offsets[constants[12]] = constants[12];
		offsets[constants[13]] = constants[5];
		offsets[constants[14]] = constants[5];
		offsets[constants[15]] = constants[3];
		offsets[constants[16]] = constants[3];
		offsets[constants[17]] = constants[1];
		offsets[constants[18]] = constants[6];
		offsets[constants[19]] = constants[6];
		offsets[constants[20]] = constants[6];
		offsets[constants[8]] = constants[9];
		frameOffsets = offsets;
	}

	/**
	 * Position, goal and remainders start at zero; the first update moves from there.
	 */
	public ActorMover(Actor actor, FrameTable frames) {
		target = actor;
		this.frames = frames;
	}

	// decodes the byte array; the last two bytes hold a checksum of the result
	private static String decodeString(byte[] encoded) {
		if (dummyState != dummyState) {
			int unused = dummyState;
		}
		// The final two bytes are the checksum, so only the bytes before them are decoded.
		final int dataLen = encoded.length - 2;
		final byte[] data = new byte[dataLen];
		final byte[] seed = new byte[] {};
		// Each output byte is the input byte XORed with j*13 and with one seed byte, then has a
		// second seed byte subtracted, all kept to 8 bits.
		for (int j = 0; j < dataLen; ++j) {
			data[j] = (byte) (((encoded[j] & 255) ^ (j * 13 & 255) ^ (seed[j * 7 + 3 & 15] & 255))
					- (seed[j & 15] & 255) & 255);
		}
		// Rolling 16-bit hash: for decoded bytes 1 then 2, the sum goes 0 to 1, then 1*31+2 = 33.
		int sum = 0;
		for (int j = 0; j < dataLen; ++j) {
			int b = data[j] & 255;
			sum = (sum * 31 + b) & 65535;
		}
		// The stored checksum is big-endian: the high byte comes first.
		int stored = ((encoded[dataLen] & 255) << 8) | (encoded[dataLen + 1] & 255);
		if (sum != stored) {
			return "";
		}
		try {
			return new String(data, 0, dataLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initTableData() {
		if (dummyState != dummyState) {
			int unused = dummyState;
		}
		var tableData = new byte[] {
				28, -20, -97, -9, 43, -89, 87, 53, -116, 9, -102, -101, 5, 106,
				-118, 32, -52, 60, 111, 69, 27, -9, 7, 71, -36, 57, 74, 124,
				10, -5, 121, 52, 121, -125, 2, -46, -53, 7, -9, -120, -20, 105,
				58, 0, -91, -118, 106, 119, 108, -100, 15, 32, -69, 87, -89, -93,
				60, -103, -22, -34, -107, -38, 26, 47, 92, -84, -33, -64, 107, 103,
				-105, -17, 76, -55, -38, -22, 69, 42, -54, 27, 12, -4, -81, -108,
				91, -73, 71, 27, -100, -7, -118, -96, 53, 122, -6, -63, -4, 12,
				127, -86, 11, -57, 55, 69, -84, 41, 122, 92, -27, 74, -86, -83,
				-84, 92, 79, 126, -5, 23, -25, 113, -4, 89, 42, 60, -43, -102,
				90, 67, -100, 108, 31, -62, -85, 39, -41, -50, 12, -119, 26, -90,
				-123, -22, 10, -31, -34, -68, -17, -89, -39, -54, -121, -55, 92, -4,
				79, -9, 117, 58, -7, -98, 60, -52, -65, 90, 35, -121, 119, 25,
				33, -88, -70, -121, 36, -23, -22, 7, -21, 79, -113, -57, 56, -107,
				39, 41, -77, -62, 106, 87, 20, -52, 66, 51
		};
		ActorMover.tableData = ActorMover.decodeString(tableData);
	}

	public final void render(ScaledGraphics canvas) {
		if (dummyState != dummyState) {
			int unused = dummyState;
		}
		// The y difference is negated before the angle is computed, so the angle is not measured
		// in raw screen y.
		int angle = TrigMath.angleOf(targetX - posX, -(targetY - posY));
		int frameIndex = constants[0];
		// The loop stops one entry early because each range also reads bounds[j + 1]. If no range
		// matches, slot constants[0] is used.
		for (int j = constants[0]; j < angleBounds.length - constants[9]; j++) {
			if (angle >= angleBounds[j] && angle <= angleBounds[j + constants[9]]) {
				// A matching slot at or above constants[10] falls back to slot constants[0].
				frameIndex = j >= constants[10] ? constants[0] : j;
				break;
			}
		}
		// Any exception from the table lookups or the draw skips this frame without reporting it.
		try {
			int frame = frames.frameIndices[frameMap[frameIndex]];
			SpriteCache.drawSprite(canvas, frame, posX, posY, frameOffsets[frameIndex], constants[3]);
			return;
		} catch (Exception e2) {
			return;
		}
	}

	// packs each group of four chars into one int
	private static void initConstants() {
		if (dummyState != dummyState) {
			int unused = dummyState;
		}
		String data = tableData;
		// Each constant takes four chars, and any leftover chars are ignored.
		int constCount = data.length() / 4;
		constants = new int[constCount];
		for (int i = 0; i < constCount; i++) {
			// Each char is shifted into one byte position, so the chars 0, 0, 1, 2 give 258.
			constants[i] = (data.charAt(i * 4) << 24) |
					(data.charAt(i * 4 + 1) << 16) |
					(data.charAt(i * 4 + 2) << 8) |
					data.charAt(i * 4 + 3);
		}
	}

	public final void update() {
		if (dummyState != dummyState) {
			int unused = dummyState;
		}
		// With neither a job nor a second target, control goes straight to reset.
		if (target.job != null || target.target2 != null) {
			if (target.job != null) {
				targetX = target.job.centerX;
				// The goal is raised from the job's centre by a fraction of its height.
				targetY = target.job.centerY - target.job.height / constants[1];
			} else if (target.target2 != null) {
				targetX = target.target2.posX;
				targetY = target.target2.posY - target.target2.baseOffset / constants[1];
			}
			int dx = targetX - posX;
			int dy = targetY - posY;
			int sdx = constants[1];
			// The shift count sdx depends on how far away the goal is: a small sum of the signed
			// gaps gets constants[3], a middling one constants[5], otherwise constants[1].
			if (dx + dy < constants[2]) {
				sdx = constants[3];
			} else if (dx + dy < constants[4]) {
				sdx = constants[5];
			}
			if (posX != targetX) {
				// A gap strictly between constants[7] and constants[6] snaps straight to the goal,
				// so the fractional approach never stalls short of it.
				if (dx > 0 && dx < constants[6]) {
					posX = targetX;
				} else if (dx < 0 && dx > constants[7]) {
					posX = targetX;
				} else {
					// The gap is shifted left by constants[5] and added to the remainder. Shifting
					// right by sdx gives a fraction of the gap: roughly gap·2^constants[5]/2^sdx
					// pixels per tick.
					stepX = targetX - posX << constants[5];
					subPosX = subPosX + stepX;
					posX += subPosX >> sdx;
					// Only the low bits kept by the constants[8] mask carry over to the next tick.
					subPosX = subPosX & constants[8];
				}
			}
			if (posY != targetY) {
				if (dy > 0 && dy < constants[6]) {
					posY = targetY;
				} else if (dy < 0 && dy > constants[7]) {
					posY = targetY;
				} else {
					stepY = targetY - posY << constants[5];
					subPosY = subPosY + stepY;
					posY += subPosY >> sdx;
					subPosY = subPosY & constants[8];
				}
			}
			// area around the target point
			int targetXMin = constants[0];
			int targetXMax = constants[0];
			int targetYMin = constants[0];
			int targetYMax = constants[0];
			if (target.job != null) {
				// The box spans half the job's width and height either side of the goal.
				targetXMin = targetX - target.job.width / constants[1];
				targetXMax = targetX + target.job.width / constants[1];
				targetYMin = targetY - target.job.height / constants[1];
				targetYMax = targetY + target.job.height / constants[1];
			} else if (target.target2 != null) {
				// For a second target the box width comes from its team field and the height from
				// baseOffset.
				targetXMin = targetX - target.target2.team / constants[1];
				targetXMax = targetX + target.target2.team / constants[1];
				targetYMin = targetY - target.target2.baseOffset / constants[1];
				targetYMax = targetY + target.target2.baseOffset / constants[1];
			}
			// Counts down once per tick while a goal exists, and never goes below zero.
			if (cooldown > 0) {
				cooldown -= constants[9];
			}
			// Movement continues only while the cooldown is still running and the position is
			// outside the box. Reaching the box or running out of time both stop it.
			if (cooldown != 0 && (posX < targetXMin || posX > targetXMax || posY < targetYMin
					|| posY > targetYMax)) {
				return;
			}
		}
		reset();// stop, remove ref
	}

	private void reset() {
		if (dummyState != dummyState) {
			int unused = dummyState;
		}
		// Clears the actor's target field before the AI update, so updateAi and refreshTarget see
		// it already cleared.
		target.target = null;
		// Zeroing the position means the next movement starts again from the origin. cooldown is
		// not changed here.
		subPosX = subPosY = stepX = stepY = targetX = targetY = posX = posY = constants[0];
		target.updateAi();
		if (target.active2) {
			target.refreshTarget();
		}
	}

}
