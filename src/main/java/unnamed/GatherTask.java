/*
 * Drives a gather cycle against a named target. It moves toward the target, interacts when idle,
 * and once GameState.active is set, submits a batch of matching slots and waits for the action to
 * finish. execute calls setActive when the unit is blocked. When Logger does not contain the kind,
 * it logs failureMessage and clears Logger.pending. findSlots picks the batch from the unit's
 * slots, and execute publishes it through GameState.trackedItems before sending it. Static setup
 * decodes strings before packing keyData into params, which supply the slot array length, start
 * index, range and phase value.
 */
package unnamed;

public class GatherTask extends BaseTask {

    private static int opaqueSeed;
    private static String labelPrefix;
    private static String failureMessage;
    private static String keyData;
    private static int[] params;
    private String target;
    private int kind;
    /**
     * Time of the last interact call, so interactions come at least 1000 ms apart; it starts at 0,
     * so the first eligible call is not delayed.
     */
    private long lastTime;

    public GatherTask(String targetName, int kindCode) {
        super.reset();
        target = targetName;
        kind = kindCode;
    }

    @Override
    public String toString() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // For example, kind 7 and target "Oak" give the prefix followed by "7/Oak".
        return new StringBuilder(labelPrefix).append(kind).append("/").append(target).toString();
    }

    static {
        initStrings();
        initParams();
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        failureMessage = decodeString(new byte[]{});
        labelPrefix = decodeString(new byte[]{});
        keyData = decodeString(new byte[]{});
    }

    // Packs every four characters of the blob into one int.
    private static void initParams() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String blob = keyData;
        int recordCount = blob.length() / 4;
        params = new int[recordCount];
        for (int recordIndex = 0; recordIndex < recordCount; recordIndex++) {
            params[recordIndex] = blob.charAt(recordIndex * 4) << 24
                    | blob.charAt(recordIndex * 4 + 1) << 16
                    | blob.charAt(recordIndex * 4 + 2) << 8
                    | blob.charAt(recordIndex * 4 + 3);
        }
    }

    // Reverses the string obfuscation; returns an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        int payloadLength = encoded.length - 2;
        byte[] decodedBytes = new byte[payloadLength];
        byte[] triad = new byte[] {};
        for (int decodedIndex = 0; decodedIndex < payloadLength; decodedIndex++) {
            int value = (encoded[decodedIndex] & 0xff) ^ ((decodedIndex * 13) & 0xff) ^ (triad[((decodedIndex * 7) + 3) & 0x0f] & 0xff);
            value -= triad[decodedIndex & 0x0f] & 0xff;
            decodedBytes[decodedIndex] = (byte) (value & 0xff);
        }

        int checksum = 0;
        for (int decodedIndex = 0; decodedIndex < payloadLength; decodedIndex++) {
            checksum = (checksum * 31 + (decodedBytes[decodedIndex] & 0xff)) & 0xffff;
        }

        int expectedChecksum = ((encoded[payloadLength] & 0xff) << 8) | (encoded[payloadLength + 1] & 0xff);
        if (checksum != expectedChecksum) {
            return "";
        }

        try {
            return new String(decodedBytes, 0, payloadLength, "UTF-8");
        } catch (Exception decodeError) {
            return "";
        }
    }

    @Override
    protected void execute() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        if (isBlocked(Unit.getInstance())) {
            setActive(params[1] != 0);
        } else if (Logger.contains(kind)) {
            TrackedItem[] slots = new TrackedItem[params[0]];
            Unit targetBase;
            if ((targetBase = SaveManager.findByName(target)) != null) {
                // Per-axis range test: with a range of 2 and a target at (5,5), a unit at (5,8) is
                // 3 away on y and moves; otherwise it may interact.
                if (Math.abs(targetBase.posX - Unit.getInstance().posX) > params[2] || Math.abs(targetBase.posY - Unit.getInstance().posY) > params[2]) {
                    Unit.moveTo(targetBase.posX, targetBase.posY);
                } else {
                    long interval = 1000L;
                    // Interaction is sent only while GameState.active is false and at least a
                    // second after the previous one.
                    if (!GameState.active && System.currentTimeMillis() - lastTime >= interval) {
                        ActionSender.instanceOf().interact(targetBase.unitId);
                        lastTime = System.currentTimeMillis();
                    }
                }
            }

            if (GameState.active) {
                // Batch size is the smaller of the kind count and params[0]: 7 matching units with
                // params[0] = 4 give 4, and 2 units give 2.
                int gatherSlots = Unit.countUnitsOfKind(kind) >= params[0] ? params[0] : Unit.countUnitsOfKind(kind);
                GameState.getInstance().mode = params[1];
                slots = this.findSlots(gatherSlots, kind);
                GameState.trackedItems = slots;
                ActionSender.instanceOf().sendIntAnd(params[1], GameState.trackedItems);
                GameState.getInstance().requestedPhase = params[3];
                long startTime = System.currentTimeMillis();
                // Waits one second in 100 ms steps. If active drops during the wait, it returns
                // early and sends nothing more.
                while (System.currentTimeMillis() - startTime < 1000L) {
                    SaveManager.pause(100L);
                    if (!GameState.active) {
                        return;
                    }
                }
                ActionSender.instanceOf().sendEmptyRequestG();
                // requestedPhase is written again after the empty request, not only before it.
                GameState.getInstance().requestedPhase = params[3];
                int idx;
                startTime = System.currentTimeMillis();
                // Nulls the unit's own slot for each chosen item, found through its slotIndex, so
                // findSlots skips those slots on later passes.
                for (idx = params[1]; idx < params[0]; ++idx) {
                    if (slots[idx] == null) continue;
                    TrackedItem current = slots[idx];
                    int position = current.slotIndex;
                    Unit.getInstance().slots[position] = null;
                }
                // Blocks, with no timeout, until GameState.active turns false.
                while (GameState.active) {
                    SaveManager.pause(200L);
                }
            }
        } else {
            // The kind is not in the logger: report it and detach the task by clearing pending.
            Logger.log(failureMessage);
            Logger.pending = null;
        }
    }

    /**
     * Scans the unit's slots from params[1] and copies up to count entries whose state code equals
     * type and that are not dirty. They go into an array of length params[0], filled from
     * params[1] in scan order. With count 2 and matches at 3, 5 and 8, it takes 3 and 5, and the
     * remaining entries stay null.
     */
    public TrackedItem[] findSlots(int count, int type) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        TrackedItem[] units = Unit.getInstance().slots;
        TrackedItem[] selected = new TrackedItem[params[0]];
        int picked = params[1];
        for (int slot = params[1]; slot < units.length; ++slot) {
            // Once count reaches 0, the loop keeps scanning but skips every slot.
            if (units[slot] == null || units[slot].state.code != type || units[slot].dirty || count <= 0) continue;
            selected[picked++] = units[slot];
            --count;
        }
        return selected;
    }
}
