/*
 * Static helpers shared by tasks: a sleep that ignores exceptions, saving and loading a fixed
 * sequence of Unit flags and the Settings id arrays through RecordStoreUtil, lookups over World
 * collections, and logging through announce. The static block decodes strings, then unpacks
 * constants from one of them, then sets enabled from constants[0]; this order is required because
 * each step reads the one before it. saveState and loadState must handle fields in exactly the
 * same order.
 */
package app.strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

public class Timer {

	private static int junkGuard;
	private static String prefixOn;
	private static String saveKey;
	private static int[] constants;
	private static String prefixOff;
	/**
	 * Assigned once, in the static block, from constants[0].
	 */
	public static boolean enabled;
	private static String constantsData;

	static {
		initStrings();
		initConstants();
		enabled = constants[0] != 0;
	}

	/**
	 * Any exception from Thread.sleep, interruption included, is dropped, so the call can return
	 * early and the caller is not told.
	 */
	public static void sleep(long millis) {
		if (junkGuard != junkGuard) {
			int tmp = junkGuard;
		}
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
		}
	}

	public static void saveState() {
		if (junkGuard != junkGuard) {
			int tmp = junkGuard;
		}
		// The field order here is the record format; loadState reads in the same sequence, so a
		// new field must go in the same position in both methods.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeBoolean(Unit.autoMove);
			out.writeInt(Unit.hpScale);
			out.writeBoolean(Unit.bgmEnabled);
			out.writeInt(Unit.dataOffset);
			out.writeBoolean(Unit.autoAttack2);
			out.writeInt(Unit.maxLevel);
			out.writeBoolean(Unit.bankOpen);
			out.writeBoolean(Unit.readOnly);
			out.writeBoolean(Unit.keepOpen);
			out.writeInt(Unit.initialCapacity);
			out.writeBoolean(Unit.shakeEnabled);
			out.writeInt(Unit.bestTime);
			out.writeBoolean(Unit.autoRun);
			out.writeInt(Unit.lastScore);
			out.writeBoolean(Unit.cheatsOn);
			out.writeInt(Unit.levelSeconds);
			out.writeBoolean(Unit.dead);
			out.writeBoolean(Unit.blinking);
			out.writeBoolean(Unit.alertOff);
			out.writeBoolean(Unit.chatOpen);
			out.writeBoolean(Unit.autoFlush);
			out.writeBoolean(Unit.alertOn);
			out.writeBoolean(Unit.debug);
			out.writeBoolean(Unit.bonusRound);
			out.writeBoolean(Unit.allowRelocation);
			out.writeBoolean(Unit.debugTrace);
			out.writeBoolean(Unit.musicEnabled);
			out.writeBoolean(Unit.invincible);
			out.writeBoolean(Unit.canTrade);
			// Counts only entries that are zero or more, so the -1 fillers set by loadState are
			// left out; the write loop below uses the same test, so the stored count matches the
			// number of shorts written.
			int count = constants[0];
			for (int k = constants[0]; k < Settings.selectedIds.length; k++)
				if (Settings.selectedIds[k] >= 0)
					count++;
			out.writeInt(count);
			for (int k = constants[0]; k < Settings.selectedIds.length; k++)
				if (Settings.selectedIds[k] >= 0)
					out.writeShort(Settings.selectedIds[k]);
			int count2 = constants[0];
			for (int k2 = constants[0]; k2 < Settings.pendingIds.length; k2++)
				if (Settings.pendingIds[k2] >= 0)
					count2++;
			out.writeInt(count2);
			for (int k2 = constants[0]; k2 < Settings.pendingIds.length; k2++)
				if (Settings.pendingIds[k2] >= 0)
					out.writeShort(Settings.pendingIds[k2]);
			out.writeBoolean(Unit.dialogOpen);
			out.writeBoolean(Unit.cutscene);
			out.writeBoolean(Unit.hudVisible);
			out.writeBoolean(Unit.enemyCollide);
			out.writeBoolean(Unit.castShadow);
			out.writeBoolean(Unit.debugDraw);
			out.writeBoolean(Unit.alwaysActive);
			out.flush();
			bytes.flush();
			// The record is written only after every field has been written; an exception anywhere
			// drops the save without any report.
			RecordStoreUtil.writeRecord(saveKey, bytes.toByteArray());
		} catch (Exception e) {
		}
	}

	public static void touch() {
		if (junkGuard != junkGuard) {
			int tmp = junkGuard;
		}
	}

	private static void initStrings() {
		if (junkGuard != junkGuard) {
			int tmp = junkGuard;
		}
		// Eight bytes, the last two being the checksum, so this decodes to at most six bytes.
		byte[] data = new byte[8];
		data[1] = -39;
		data[2] = 73;
		data[3] = -113;
		data[4] = 37;
		data[5] = 52;
		data[6] = -24;
		data[7] = -82;
		prefixOn = decodeString(data);
		prefixOff = decodeString(new byte[] {});
		saveKey = decodeString(new byte[] {});
		constantsData = decodeString(new byte[] {});
	}

	/**
	 * Clears hitBody and effect on the singleton, calls releaseMarker, sets the static autoAttack
	 * from constants[1], and makes the given unit the target.
	 */
	public static void setSession(Unit unit) {
		if (junkGuard != junkGuard) {
			int tmp = junkGuard;
		}
		Unit.getInstance().hitBody = null;
		Unit.getInstance().releaseMarker();
		Unit.getInstance().effect = null;
		Unit.getInstance();
		Unit.autoAttack = constants[1] != 0;
		Unit.getInstance().target = unit;
	}

	/**
	 * Any parse failure, including null input, which Integer.parseInt rejects, returns
	 * constants[2].
	 */
	public static int parseIntOrDefault(String s) {
		if (junkGuard != junkGuard) {
			int tmp = junkGuard;
		}
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return constants[2];
		}
	}

	/**
	 * Returns the first unit in World.unitVector whose label equals s, or null when none matches.
	 */
	public static Unit findByName(String s) {
		if (junkGuard != junkGuard) {
			int tmp = junkGuard;
		}
		for (int idx = constants[0]; idx < World.unitVector.size(); idx++) {
			Unit unit;
			if ((unit = (Unit) World.unitVector.elementAt(idx)).label.equals(s)) {
				return unit;
			}
		}
		return null;
	}

	// Unpacks four chars of the encoded string into each int.
	private static void initConstants() {
		if (junkGuard != junkGuard) {
			int tmp = junkGuard;
		}
		// Same unpacking as Driver.initConstants: four chars per int, with trailing extra chars
		// ignored.
		String encoded = constantsData;
		int count = encoded.length() / 4;
		constants = new int[count];
		for (int idx = 0; idx < count; idx++) {
			constants[idx] = encoded.charAt(idx * 4) << 24 | encoded.charAt(idx * 4 + 1) << 16
					| encoded.charAt(idx * 4 + 2) << 8 | encoded.charAt(idx * 4 + 3);
		}
	}

	/**
	 * Stores a byte under key and logs message behind prefixOn or prefixOff depending on success;
	 * the return value comes from constants[0] on success and constants[1] otherwise.
	 */
	public static boolean announce(boolean success, String message, String key) {
		if (junkGuard != junkGuard) {
			int tmp = junkGuard;
		}
		if (success) {
			RecordStoreUtil.putByte(key, constants[2]);
			Settings.log(prefixOn.concat(String.valueOf(message)));
		} else {
			RecordStoreUtil.putByte(key, constants[1]);
			Settings.log(prefixOff.concat(String.valueOf(message)));
		}
		if (!success)
			return constants[1] != 0;
		return constants[0] != 0;
	}

	// Decodes an encoded string; the last two bytes hold a checksum, mismatch yields "".
	private static String decodeString(byte[] data) {
		if (junkGuard != junkGuard) {
			int tmp = junkGuard;
		}
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int idx = 0; idx < len; idx++) {
			out[idx] = (byte) ((data[idx] & 0xFF ^ (idx * 13) & 0xFF ^ (key[(idx * 7 + 3) & 0xF]) & 0xFF)
					- (key[idx & 0xF] & 0xFF) & 0xFF);
		}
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

	/**
	 * Loads a level, waits 2 s, then handles each unit whose type id equals constants[5] by
	 * sending a dispatcher message, waiting 2 s and calling exit; the loop goes on after exit, so
	 * every match is handled.
	 */
	public static void resetPlayers() {
		if (junkGuard != junkGuard) {
			int tmp = junkGuard;
		}
		World.loadLevel(constants[4], constants[0], constants[0]);
		sleep(2000L);
		if (World.unitArray != null)
			for (int i = constants[0]; i < World.unitArray.length; i++)
				if (World.unitArray[i].info.typeId == constants[5]) {
					Dispatcher.getInstance().sendBytesAndShort(World.unitArray[i].kind, World.unitArray[i].cost,
							constants[1]);
					Timer.sleep(2000L);
					World.getInstance().exit();
				}
	}

	public static boolean allNamesLoaded() {
		if (junkGuard != junkGuard) {
			int tmp = junkGuard;
		}
		int index = constants[0];
		// Each required name must equal the label of some entry in World.activePlayers; the
		// labelled continue moves to the next name after a match.
		outer: while (index < Settings.requiredNames.size()) {
			String s = (String) Settings.requiredNames.elementAt(index);
			for (int j = constants[0]; j < World.activePlayers.size(); j++) {
				if (((Player3) World.activePlayers.elementAt(j)).label.equals(s)) {
					index++;
					continue outer;
				}
			}
			// The first missing name ends the search with the constants[0]-based result; an empty
			// name list reaches the constants[1]-based result.
			return constants[0] != 0;
		}
		return constants[1] != 0;
	}

	public static void loadState() {
		if (junkGuard != junkGuard) {
			int tmp = junkGuard;
		}
		// A missing record leaves every current value unchanged.
		if (RecordStoreUtil.readRecord(saveKey) != null) {
			ByteArrayInputStream bytes = new ByteArrayInputStream(RecordStoreUtil.readRecord(saveKey));
			DataInputStream in = new DataInputStream(bytes);
			try {
				Unit.autoMove = in.readBoolean();
				Unit.hpScale = in.readInt();
				Unit.bgmEnabled = in.readBoolean();
				Unit.dataOffset = in.readInt();
				Unit.autoAttack2 = in.readBoolean();
				Unit.maxLevel = in.readInt();
				Unit.bankOpen = in.readBoolean();
				Unit.readOnly = in.readBoolean();
				Unit.keepOpen = in.readBoolean();
				Unit.initialCapacity = in.readInt();
				Unit.shakeEnabled = in.readBoolean();
				Unit.bestTime = in.readInt();
				Unit.autoRun = in.readBoolean();
				Unit.lastScore = in.readInt();
				Unit.cheatsOn = in.readBoolean();
				Unit.levelSeconds = in.readInt();
				Unit.dead = in.readBoolean();
				Unit.blinking = in.readBoolean();
				Unit.alertOff = in.readBoolean();
				Unit.chatOpen = in.readBoolean();
				Unit.autoFlush = in.readBoolean();
				Unit.alertOn = in.readBoolean();
				Unit.debug = in.readBoolean();
				Unit.bonusRound = in.readBoolean();
				Unit.allowRelocation = in.readBoolean();
				Unit.debugTrace = in.readBoolean();
				Unit.musicEnabled = in.readBoolean();
				Unit.invincible = in.readBoolean();
				Unit.canTrade = in.readBoolean();
				int count = in.readInt();
				// The array grows only when it is too small, to constants[3] * (count /
				// constants[3] + constants[1]) with integer division.
				if (Settings.selectedIds.length < count)
					Settings.selectedIds = new short[constants[3] * (count / constants[3] + constants[1])];
				for (int idx = constants[0]; idx < count; idx++)
					Settings.selectedIds[idx] = in.readShort();
				// Slots past count are set to -1 so that saveState's zero-or-more test skips them
				// on the next save.
				for (int idx = count; idx < Settings.selectedIds.length; idx++)
					Settings.selectedIds[idx] = -1;
				int count2 = in.readInt();
				if (Settings.pendingIds.length < count2)
					Settings.pendingIds = new short[constants[3] * (count2 / constants[3] + constants[1])];
				for (int idx = constants[0]; idx < count2; idx++)
					Settings.pendingIds[idx] = in.readShort();
				for (int idx = count2; idx < Settings.pendingIds.length; idx++)
					Settings.pendingIds[idx] = -1;
				Unit.dialogOpen = in.readBoolean();
				Unit.cutscene = in.readBoolean();
				Unit.hudVisible = in.readBoolean();
				Unit.enemyCollide = in.readBoolean();
				Unit.castShadow = in.readBoolean();
				// These two fields are read on their own, so a record that ends before them still
				// loads, with both set from constants[0].
				try {
					Unit.debugDraw = in.readBoolean();
					Unit.alwaysActive = in.readBoolean();
				} catch (EOFException e) {
					Unit.debugDraw = constants[0] != 0;
					Unit.alwaysActive = constants[0] != 0;
				}
				// Any other exception stops the load part way through; fields already read keep
				// their new values.
				bytes.close();
				in.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Gives the constants[1]-based result as soon as a non-null item's image type id equals id,
	 * and the constants[0]-based result otherwise.
	 */
	public static boolean containsId(int id) {
		if (junkGuard != junkGuard) {
			int tmp = junkGuard;
		}
		for (int j = constants[0]; j < World.items.size(); j++) {
			Item3 item;
			if ((item = (Item3) World.items.elementAt(j)) != null && item.image.typeId == id)
				return constants[1] != 0;
		}
		return constants[0] != 0;
	}
}
