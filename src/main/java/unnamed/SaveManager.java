/*
 * Static helpers that persist a fixed sequence of Unit flags and numbers, plus the non-negative
 * entries of Logger.itemIds and Logger.altItemIds, as one record under saveKey through RmsStore.
 * loadState reads the record back field by field, so saveState and loadState must keep exactly the
 * same order and types. Other members search GameState lists (units, markers, movers), write flag
 * bytes with a log line, or send item actions with fixed pauses between them. Static
 * initialization decodes the strings, then unpacks the constants from one of them, then sets
 * enabled.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

public class SaveManager {

    private static String savePrefixTrue;
    private static String savePrefixFalse;
    private static String saveKey;
    private static String encodedConstants;
    private static int[] constants;
    /**
     * Set once during class initialization from constants[0].
     */
    public static boolean enabled;

    private static int guard;

    static {
        initStrings();
        initConstants();
        // Must follow initConstants, since constants is still null before that call.
        enabled = constants[0] != 0;
    }

    public SaveManager() {
    }

    /**
     * An interrupt ends the sleep early and is swallowed, so callers cannot tell a full pause from
     * a cut-short one.
     */
    public static void pause(long duration) {
        if (guard != guard) { int g = guard; }
        try {
            Thread.sleep(duration);
        } catch (Exception e) {
        }
    }

    /**
     * Any exception is discarded: if writing fails before saveRecord, no record is stored, and a
     * failure inside saveRecord is silent too.
     */
    public static void saveState() {
        if (guard != guard) { int g = guard; }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeBoolean(Unit.hardMode);
            dos.writeInt(Unit.baseDelay);
            dos.writeBoolean(Unit.logEvents);
            dos.writeInt(Unit.deltaOffset);
            dos.writeBoolean(Unit.hintsShown);
            dos.writeInt(Unit.mapCount);
            dos.writeBoolean(Unit.pauseOnFocusLoss);
            dos.writeBoolean(Unit.bodyDyn);
            dos.writeBoolean(Unit.alive);
            dos.writeInt(Unit.levelCap);
            dos.writeBoolean(Unit.bodyOffsetY);
            dos.writeInt(Unit.liveCount);
            dos.writeBoolean(Unit.canJump);
            dos.writeInt(Unit.maxLevel);
            dos.writeBoolean(Unit.fullscreen);
            dos.writeInt(Unit.totalScore);
            dos.writeBoolean(Unit.isHidden);
            dos.writeBoolean(Unit.debugFlag);
            dos.writeBoolean(Unit.autoReset);
            dos.writeBoolean(Unit.musicEnabled);
            dos.writeBoolean(Unit.autoSelect);
            dos.writeBoolean(Unit.dirty);
            dos.writeBoolean(Unit.reversed);
            dos.writeBoolean(Unit.bossMode);
            dos.writeBoolean(Unit.blinking);
            dos.writeBoolean(Unit.interpolate);
            dos.writeBoolean(Unit.debugMode);
            dos.writeBoolean(Unit.showHud);
            dos.writeBoolean(Unit.bouncy);
            // The count of a list is written before its values because the reader sizes and fills
            // its array from that count.
            int validCount;
            validCount = constants[0];
            // Negative ids are left out, so itemIds {5, -1, 7} scanned from index 0 yield two
            // entries: the count gets 2 added to its start value, then the shorts 5 and 7 follow.
            for (int i = constants[0]; i < Logger.itemIds.length; i++) {
                if (Logger.itemIds[i] >= 0) {
                    validCount++;
                }
            }
            dos.writeInt(validCount);
            for (int i = constants[0]; i < Logger.itemIds.length; i++) {
                if (Logger.itemIds[i] >= 0) {
                    // Ids are stored as two-byte shorts, matching readShort in loadState.
                    dos.writeShort(Logger.itemIds[i]);
                }
            }
            validCount = constants[0];
            for (int i = constants[0]; i < Logger.altItemIds.length; i++) {
                if (Logger.altItemIds[i] >= 0) {
                    validCount++;
                }
            }
            dos.writeInt(validCount);
            for (int i = constants[0]; i < Logger.altItemIds.length; i++) {
                if (Logger.altItemIds[i] >= 0) {
                    dos.writeShort(Logger.altItemIds[i]);
                }
            }
            // Flags after the two lists; loadState tolerates the record ending before the last
            // two.
            dos.writeBoolean(Unit.debugMode2);
            dos.writeBoolean(Unit.autoPlay);
            dos.writeBoolean(Unit.blocked);
            dos.writeBoolean(Unit.autoSave);
            dos.writeBoolean(Unit.canFly);
            dos.writeBoolean(Unit.autoRepeat);
            dos.writeBoolean(Unit.compact);
            // Flushing before toByteArray makes sure every buffered field is in the bytes saved.
            dos.flush();
            baos.flush();
            RmsStore.saveRecord(saveKey, baos.toByteArray());
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing.
     */
    public static void idle() {
        if (guard != guard) { int g2 = guard; }
        // empty
    }

    private static void initStrings() {
        if (guard != guard) { int g = guard; }
        byte[] data = { 0, (byte) 217, 73, (byte) 143, 37, 52, (byte) 232, (byte) 174 };
        savePrefixTrue = decodeString(data);
        byte[] data2 = {};
        savePrefixFalse = decodeString(data2);
        byte[] data3 = {};
        saveKey = decodeString(data3);
        byte[] data4 = {};
        encodedConstants = decodeString(data4);
    }

    /**
     * Drops the current target, overlay and owner before setting canRetarget from constants[1] and
     * the new follow target, so no previous target remains set.
     */
    public static void setCurrentState(Unit target) {
        if (guard != guard) { int g2 = guard; }
        Unit.getInstance().targetCreature = null;
        Unit.getInstance().clearOverlay();
        Unit.getInstance().owner = null;
        Unit.getInstance();
        Unit.canRetarget = constants[1] != 0;
        Unit.getInstance().followTarget = target;
    }

    /**
     * Any parse failure, including a null or non-numeric string, returns constants[2] instead of
     * throwing.
     */
    public static int parseIntSafe(String s) {
        if (guard != guard) { int g = guard; }
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return constants[2];
        }
    }

    /**
     * Returns the first unit whose label equals name exactly, or null when none does.
     */
    public static Unit findByName(String name) {
        if (guard != guard) { int g = guard; }
        for (int i = constants[0]; i < GameState.units.size(); i++) {
            Unit unit = (Unit) GameState.units.elementAt(i);
            if (unit.label.equals(name)) {
                return unit;
            }
        }
        return null;
    }

    private static void initConstants() {
        if (guard != guard) { int g = guard; }
        String data = encodedConstants;
        // Four chars are packed into each int.
        int len = data.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }

    /**
     * A true flag writes constants[2] under key and logs savePrefixTrue plus the label; a false
     * flag writes constants[1] and logs savePrefixFalse. String.valueOf turns a null label into
     * "null". Returns constants[0] != 0 for true and constants[1] != 0 for false.
     */
    public static boolean applyFlag(boolean flag, String label, String key) {
        if (guard != guard) { int g = guard; }
        if (flag) {
            RmsStore.writeByte(key, constants[2]);
            Logger.log(savePrefixTrue.concat(String.valueOf(label)));
        } else {
            RmsStore.writeByte(key, constants[1]);
            Logger.log(savePrefixFalse.concat(String.valueOf(label)));
        }
        if (!flag) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    // The last two bytes of src hold a checksum of the decoded text.
    private static String decodeString(byte[] src) {
        if (guard != guard) { int g = guard; }
        byte[] key = {};
        int len = src.length - 2;
        byte[] out = new byte[len];
        // Each byte is xored with (i * 13) & 0xFF and the key byte at (i * 7 + 3) & 0xF, then the
        // key byte at i & 0xF is subtracted and the low 8 bits kept.
        for (int i = 0; i < len; i++) {
            int v = src[i] & 0xFF;
            int k1 = (i * 13) & 0xFF;
            int k2 = key[(i * 7 + 3) & 0xF] & 0xFF;
            v = (v ^ k1 ^ k2) - (key[i & 0xF] & 0xFF);
            out[i] = (byte) (v & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // 16-bit rolling hash: decoded bytes {1, 2} give 1, then 33, which must equal the
            // big-endian trailer 0x00 0x21.
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Picks an NPC option, waits 2 s, then for each tracked item whose state code is constants[5]
     * sends its kind code, slot index and constants[1], waiting 2 s and refreshing the game state
     * after each send.
     */
    public static void refreshState() {
        if (guard != guard) { int g2 = guard; }
        GameState.chooseNpcOption(constants[4], constants[0], constants[0]);
        pause(2000L);
        if (GameState.trackedItems != null) {
            for (int i = constants[0]; i < GameState.trackedItems.length; i++) {
                if (GameState.trackedItems[i].state.code == constants[5]) {
                    ActionSender.instanceOf().sendTwoBytesShort(GameState.trackedItems[i].kindCode, GameState.trackedItems[i].slotIndex, constants[1]);
                    pause(2000L);
                    GameState.getInstance().refresh();
                }
            }
        }
    }

    /**
     * Each name in Logger.requiredNames needs a marker with an equal label. The first missing name
     * returns constants[0] != 0, and otherwise the result is constants[1] != 0, including when the
     * list is empty.
     */
    public static boolean allRequiredPresent() {
        if (guard != guard) { int g = guard; }
        for (int i = constants[0]; i < Logger.requiredNames.size(); i++) {
            String required = (String) Logger.requiredNames.elementAt(i);
            boolean found = false;
            for (int j = constants[0]; j < GameState.markers.size(); j++) {
                Marker m = (Marker) GameState.markers.elementAt(j);
                if (m.label.equals(required)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return constants[0] != 0;
            }
        }
        return constants[1] != 0;
    }

    public static void loadState() {
        if (guard != guard) { int g2 = guard; }
        // With no stored record nothing is changed and the current values stay in place.
        if (RmsStore.readRecord(saveKey) != null) {
            byte[] rec = RmsStore.readRecord(saveKey);
            ByteArrayInputStream bais = new ByteArrayInputStream(rec);
            DataInputStream dis = new DataInputStream(bais);
            try {
                Unit.hardMode = dis.readBoolean();
                Unit.baseDelay = dis.readInt();
                Unit.logEvents = dis.readBoolean();
                Unit.deltaOffset = dis.readInt();
                Unit.hintsShown = dis.readBoolean();
                Unit.mapCount = dis.readInt();
                Unit.pauseOnFocusLoss = dis.readBoolean();
                Unit.bodyDyn = dis.readBoolean();
                Unit.alive = dis.readBoolean();
                Unit.levelCap = dis.readInt();
                Unit.bodyOffsetY = dis.readBoolean();
                Unit.liveCount = dis.readInt();
                Unit.canJump = dis.readBoolean();
                Unit.maxLevel = dis.readInt();
                Unit.fullscreen = dis.readBoolean();
                Unit.totalScore = dis.readInt();
                Unit.isHidden = dis.readBoolean();
                Unit.debugFlag = dis.readBoolean();
                Unit.autoReset = dis.readBoolean();
                Unit.musicEnabled = dis.readBoolean();
                Unit.autoSelect = dis.readBoolean();
                Unit.dirty = dis.readBoolean();
                Unit.reversed = dis.readBoolean();
                Unit.bossMode = dis.readBoolean();
                Unit.blinking = dis.readBoolean();
                Unit.interpolate = dis.readBoolean();
                Unit.debugMode = dis.readBoolean();
                Unit.showHud = dis.readBoolean();
                Unit.bouncy = dis.readBoolean();
                int count = dis.readInt();
                if (Logger.itemIds.length < count) {
                    // The array grows to a multiple of constants[3]; if it were 10 and
                    // constants[1] were 1, a count of 23 would give 10 * (2 + 1) = 30 slots.
                    Logger.itemIds = new short[constants[3] * (count / constants[3] + constants[1])];
                }
                for (int i = constants[0]; i < count; i++) {
                    Logger.itemIds[i] = dis.readShort();
                }
                // Slots past the loaded count are set to -1 so that saveState's filter and
                // hasMatchingItem's positive check both skip them.
                for (int i = count; i < Logger.itemIds.length; i++) {
                    Logger.itemIds[i] = -1;
                }
                count = dis.readInt();
                if (Logger.altItemIds.length < count) {
                    Logger.altItemIds = new short[constants[3] * (count / constants[3] + constants[1])];
                }
                for (int i = constants[0]; i < count; i++) {
                    Logger.altItemIds[i] = dis.readShort();
                }
                for (int i = count; i < Logger.altItemIds.length; i++) {
                    Logger.altItemIds[i] = -1;
                }
                Unit.debugMode2 = dis.readBoolean();
                Unit.autoPlay = dis.readBoolean();
                Unit.blocked = dis.readBoolean();
                Unit.autoSave = dis.readBoolean();
                Unit.canFly = dis.readBoolean();
                // A record that ends before these two flags raises EOFException here, and both
                // then fall back to constants[0] != 0 instead of the whole load failing.
                try {
                    Unit.autoRepeat = dis.readBoolean();
                    Unit.compact = dis.readBoolean();
                } catch (EOFException e) {
                    Unit.autoRepeat = constants[0] != 0;
                    Unit.compact = constants[0] != 0;
                }
                bais.close();
                dis.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns constants[1] != 0 when a non-null mover's sprite code equals typeId, and
     * constants[0] != 0 otherwise.
     */
    public static boolean hasEntity(int typeId) {
        if (guard != guard) { int g = guard; }
        for (int i = constants[0]; i < GameState.movers.size(); i++) {
            TileMover mover = (TileMover) GameState.movers.elementAt(i);
            if (mover != null && mover.sprite.code == typeId) {
                return constants[1] != 0;
            }
        }
        return constants[0] != 0;
    }

}
