/*
 * A task whose update step checks the shared unit's state each call and then either moves to a
 * stored pair, handles matching abilities once Settings.remaining() drops to a threshold, or acts
 * on the configured slot according to mode. When mode is 0 it looks for a tile first; when mode
 * equals constantTable[1] it sends the slot's cost at once. The static block decodes strings
 * before it builds constantTable from one of them. configure must run before update so that slot,
 * mode and the stored pair are set.
 */
package app.strings;

public class Driver extends BaseTask {

	/**
	 * Chooses the branch in update (0, or equal to constantTable[1]); assigned only by configure.
	 */
	private int mode;
	private static String encodedConstants;
	public static int currentPlayer;
	private static String label;
	private static String errorMessage;
	private static int[] constantTable;
	private static int junkGuard2;
	/**
	 * Index passed to Settings.isReady and Settings.getEntry; assigned only by configure.
	 */
	private int slot;

	static {
		// initLabels must run first, because initConstants reads encodedConstants, which
		// initLabels assigns; in the reverse order it would read null.
		initLabels();
		initConstants();
	}

	/**
	 * Scans the unit's abilities from constantTable[0], calls RuleChecks.isInTable and
	 * Prefs.isAffordable on each unchanged entry, and pauses 50 ms for each entry that passes
	 * both.
	 */
	void processPending() {
		if (junkGuard2 != junkGuard2) {
			int tmp = junkGuard2;
		}
		Unit unit = Unit.getInstance();
		for (int idx = constantTable[0]; idx < unit.abilities.length; idx++) {
			TimelineItem entry;
			// Null and changed entries are skipped, and && short-circuits, so entry.info is never
			// read on a null entry.
			if ((entry = unit.abilities[idx]) != null && !entry.changed) {
				if (RuleChecks.isInTable(entry.info.typeId) && Prefs.isAffordable(entry.cost, entry)) {
					Timer.sleep(50L);
				}
			}
		}
	}

	// Decodes an encoded string; the last two bytes hold a checksum, mismatch yields "".
	private static String decodeString(byte[] data) {
		if (junkGuard2 != junkGuard2) {
			int tmp = junkGuard2;
		}
		// data needs at least two bytes; len leaves out the two trailing checksum bytes.
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int idx = 0; idx < len; idx++) {
			out[idx] = (byte) ((data[idx] & 0xFF ^ (idx * 13) & 0xFF ^ (key[(idx * 7 + 3) & 0xF]) & 0xFF)
					- (key[idx & 0xF] & 0xFF) & 0xFF);
		}
		// A 16-bit hash with base 31; for decoded bytes 1 and 2 it is 1*31+2 = 33, which must
		// equal the big-endian value of the last two input bytes.
		int hash = 0;
		for (int k = 0; k < len; k++)
			hash = (hash * 31 + (out[k] & 0xFF)) & 0xFFFF;
		if (hash != ((data[len] & 0xFF) << 8 | (data[len + 1] & 0xFF)))
			return "";
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public String toString() {
		if (junkGuard2 != junkGuard2) {
			int tmp = junkGuard2;
		}
		return label;
	}

	private static void initLabels() {
		if (junkGuard2 != junkGuard2) {
			int tmp = junkGuard2;
		}
		errorMessage = decodeString(new byte[] {});
		label = decodeString(new byte[] {});
		encodedConstants = decodeString(new byte[] {});
	}

	/**
	 * A nested scan; the first unchanged ability whose type id equals a positive entry of
	 * Settings.selectedIds returns a result taken from constantTable[1], and no match falls
	 * through to constantTable[0].
	 */
	boolean hasPendingTarget() {
		if (junkGuard2 != junkGuard2) {
			int tmp = junkGuard2;
		}
		Unit unit = Unit.getInstance();
		for (int idx = constantTable[0]; idx < unit.abilities.length; idx++) {
			TimelineItem ti = unit.abilities[idx];
			for (int j = constantTable[0]; j < Settings.selectedIds.length; j++) {
				if (ti != null && Settings.selectedIds[j] > 0 && ti.info.typeId == Settings.selectedIds[j]
						&& !ti.changed) {
					return constantTable[1] != 0;
				}
			}
		}
		return constantTable[0] != 0;
	}

	@Override
	protected void update() {
		if (junkGuard2 != junkGuard2) {
			int tmp = junkGuard2;
		}
		if (checkUnit(Unit.getInstance())) {
			if (Unit.alertOff)
				setSleeping(constantTable[0] != 0);
			return;
		}
		if (Unit.getInstance().hovering && Unit.castShadow) {
			pause();
			return;
		}
		if (stateFlag == Level.stateA && grantedFlag == Level.stateB) {
			// At or below the threshold only pending processing runs, followed by a 200 ms pause,
			// and the mode branches are skipped.
			if (Settings.remaining() <= constantTable[2]) {
				if (hasPendingTarget()) {
					processPending();
					Timer.sleep(200L);
				}
				return;
			}
			// The two mode tests are separate ifs, so a mode matching both would run both blocks.
			if (mode == 0) {
				if (Settings.isReady(slot)) {
					Tile church = findCurrentCandidate();
					// With no tile found it sends the slot entry's cost; otherwise it moves toward
					// currentPlayer, using a range built from three Unit flags.
					if (church == null) {
						Dispatcher.getInstance().sendByteK(Settings.getEntry(slot).cost);
						Timer.sleep(300L);
					} else
						moveTowards(currentPlayer, computeRange(Unit.allowRelocation, Unit.debugTrace, Unit.musicEnabled));
				} else {
					// A slot that is not ready is logged and Settings.current is cleared.
					Settings.log(errorMessage);
					Settings.current = null;
				}
			}
			if (mode == constantTable[1]) {
				if (Settings.isReady(slot)) {
					Dispatcher.getInstance().sendByteK(Settings.getEntry(slot).cost);
					Timer.sleep(25L);
				} else {
					Settings.log(errorMessage);
					Settings.current = null;
				}
			}
		} else
			moveTo(stateFlag, grantedFlag, constantTable[3], constantTable[3]);
	}

	/**
	 * Keeps the last tile in World.tiles whose id is nonzero, differs from constantTable[1] and
	 * whose typeId equals currentPlayer; returns null if there is none.
	 */
	private static Tile findCurrentCandidate() {
		if (junkGuard2 != junkGuard2) {
			int tmp = junkGuard2;
		}
		Tile found = null;
		for (int i = constantTable[0]; i < World.tiles.size(); i++) {
			Tile candidate;
			if ((candidate = (Tile) World.tiles.elementAt(i)).id != 0 && candidate.id != constantTable[1] && candidate.typeId == Driver.currentPlayer)
				found = candidate;
		}
		return found;
	}

	// Unpacks four chars of the encoded string into each int.
	private static void initConstants() {
		if (junkGuard2 != junkGuard2) {
			int tmp = junkGuard2;
		}
		String encoded = encodedConstants;
		// Characters past the last full group of four are ignored, so length 9 gives 2 ints; the
		// string "\0\0\1\2" unpacks to 258.
		int count = encoded.length() / 4;
		constantTable = new int[count];
		for (int idx = 0; idx < count; idx++) {
			constantTable[idx] = encoded.charAt(idx * 4) << 24 | encoded.charAt(idx * 4 + 1) << 16
					| encoded.charAt(idx * 4 + 2) << 8 | encoded.charAt(idx * 4 + 3);
		}
	}

	/**
	 * Calls super.reset() first, then stores slot and mode and sets stateFlag and grantedFlag to
	 * Level.stateA and Level.stateB, so update's main branch is taken on the next call.
	 */
	public void configure(int index, int mode) {
		if (junkGuard2 != junkGuard2) {
			int tmp = junkGuard2;
		}
		super.reset();
		slot = index;
		stateFlag = Level.stateA;
		grantedFlag = Level.stateB;
		this.mode = mode;
	}
}
