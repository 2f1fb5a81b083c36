/*
 * A task that drives a page-item routine step by step, one action per execute call, and returns
 * early after that action. Each call first handles a blocked unit or a finished state, then
 * travels back to the map and zone recorded by setup, then waits while Logger's count is at or
 * below a threshold. Only after those checks does stage pick a branch, where stage 0 may target a
 * creature found by findMatchingPage. Both branches otherwise send the slot code of the item found
 * by pageId, or log and clear Logger.pending once that item is gone. The only per-instance state
 * is pageId and stage; everything else is static state shared through Unit, Logger, Config and
 * GameState.
 */
package unnamed;

public class PageController extends BaseTask {

    /**
     * Item id checked with Logger.contains and resolved with Logger.lookupItem to the slot index
     * that is sent.
     */
    private int pageId;
    /**
     * Chooses which branch of execute runs: 0 or the value at constants[1].
     */
    private int stage;
    /**
     * Static, so one value is shared by every instance; creatures must have this kind to match,
     * and it is also the first argument to finishAction.
     */
    public static int targetId;
    private static String message;
    private static String name;
    private static String encodedConstants;
    private static int[] constants;
    /**
     * Read by the guard checks that open each method.
     */
    private static int guard;

    static {
        // initStrings must run first, because initConstants unpacks encodedConstants, which
        // initStrings sets.
        initStrings();
        initConstants();
    }

    public PageController() {
    }

    /**
     * Scans player slots from constants[0] and skips null or dirty items and those whose state
     * code StatusChecker.isListedShort rejects; each remaining item that Checker.isAvailable
     * accepts costs a 50 ms pause.
     */
    void pollItems() {
        if (guard != guard) { int g2 = guard; }
        Unit player = Unit.getInstance();
        for (int i = constants[0]; i < player.slots.length; i++) {
            TrackedItem item = player.slots[i];
            if (item != null && !item.dirty) {
                if (!StatusChecker.isListedShort(item.state.code)) {
                    continue;
                }
                if (Checker.isAvailable(item.slotIndex, item)) {
                    SaveManager.pause(50L);
                }
            }
        }
    }

    // The last two bytes of src hold a checksum of the decoded text.
    private static String decodeString(byte[] src) {
        if (guard != guard) { int g = guard; }
        byte[] key = {};
        // Everything before the two trailing checksum bytes is decoded.
        int len = src.length - 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int v = src[i] & 0xFF;
            int k1 = (i * 13) & 0xFF;
            int k2 = key[(i * 7 + 3) & 0xF] & 0xFF;
            // Each byte is xored with (i * 13) & 0xFF and the key byte at (i * 7 + 3) & 0xF, then
            // the key byte at i & 0xF is subtracted, keeping the low 8 bits.
            v = (v ^ k1 ^ k2) - (key[i & 0xF] & 0xFF);
            out[i] = (byte) (v & 0xFF);
        }
        int checksum = 0;
        // Rolling hash kept to 16 bits: decoded bytes {1, 2} give 1, then 1 * 31 + 2 = 33, so the
        // trailer must be 0x00 0x21.
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        // On a mismatch the result is an empty string rather than an exception.
        if (checksum != (((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        if (guard != guard) { int g2 = guard; }
        return name;
    }

    private static void initStrings() {
        if (guard != guard) { int g = guard; }
        byte[] data = {};
        message = decodeString(data);
        byte[] data2 = {};
        name = decodeString(data2);
        byte[] data3 = {};
        encodedConstants = decodeString(data3);
    }

    /**
     * Returns constants[1] != 0 at the first non-dirty slot whose state code equals a positive
     * entry of Logger.itemIds, and constants[0] != 0 if none does; entries of zero or below, such
     * as the -1 fillers loadState writes, never match.
     */
    boolean hasMatchingItem() {
        if (guard != guard) { int g2 = guard; }
        Unit player = Unit.getInstance();
        for (int i = constants[0]; i < player.slots.length; i++) {
            TrackedItem item = player.slots[i];
            for (int j = constants[0]; j < Logger.itemIds.length; j++) {
                if (item != null && Logger.itemIds[j] > 0
                        && item.state.code == Logger.itemIds[j]
                        && !item.dirty) {
                    return constants[1] != 0;
                }
            }
        }
        return constants[0] != 0;
    }

    @Override
    protected void execute() {
        if (guard != guard) { int g2 = guard; }
        if (isBlocked(Unit.getInstance())) {
            if (Unit.autoReset) {
                setActive(constants[0] != 0);
            }
            return;
        }
        if (Unit.getInstance().active && Unit.canFly) {
            finish();
            return;
        }
        // Sends the unit back to the map and zone captured in setup, using constants[3] for both
        // remaining arguments.
        if (targetMapId != Config.currentMapId || targetZone != Config.currentZone) {
            travelTo(targetMapId, targetZone, constants[3], constants[3]);
            return;
        }
        // While the count stays at or below constants[2], only items are polled, with a 200 ms
        // pause when a match exists.
        if (Logger.getCount() <= constants[2]) {
            if (hasMatchingItem()) {
                pollItems();
                SaveManager.pause(200L);
            }
            return;
        }
        if (stage == 0) {
            if (Logger.contains(pageId)) {
                Creature page = findMatchingPage();
                if (page == null) {
                    // No matching creature yet, so the page item's slot code is sent, and the next
                    // call checks again after the 300 ms wait.
                    ActionSender.instanceOf().sendSlotCode(Logger.lookupItem(pageId).slotIndex);
                    SaveManager.pause(300L);
                } else {
                    finishAction(targetId, computeIndex(Unit.blinking, Unit.interpolate, Unit.debugMode));
                }
            } else {
                // The page item is no longer held, so the message is logged and the pending entry
                // cleared.
                Logger.log(message);
                Logger.pending = null;
            }
        }
        if (stage == constants[1]) {
            if (Logger.contains(pageId)) {
                ActionSender.instanceOf().sendSlotCode(Logger.lookupItem(pageId).slotIndex);
                SaveManager.pause(25L);
            } else {
                Logger.log(message);
                Logger.pending = null;
            }
        }
    }

    /**
     * Returns the last creature, not the first, with a nonzero id other than constants[1] and kind
     * equal to targetId, or null if none qualifies.
     */
    private static Creature findMatchingPage() {
        if (guard != guard) { int g2 = guard; }
        Creature result = null;
        for (int i = constants[0]; i < GameState.creatures.size(); i++) {
            Creature c = (Creature) GameState.creatures.elementAt(i);
            if (c.id != 0) {
                if (c.id == constants[1]) {
                    continue;
                }
                if (c.kind != targetId) {
                    continue;
                }
                result = c;
            }
        }
        return result;
    }

    private static void initConstants() {
        if (guard != guard) { int g = guard; }
        String data = encodedConstants;
        // Four chars are packed into each int.
        int len = data.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            // Big-endian packing: chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Resets the base task, then pins the target to the current map and zone, so execute later
     * travels back there if the unit has moved.
     */
    public void setup(int pageId, int stage) {
        if (guard != guard) { int g2 = guard; }
        super.reset();
        this.pageId = pageId;
        this.targetMapId = Config.currentMapId;
        this.targetZone = Config.currentZone;
        this.stage = stage;
    }

}
