/*
 * Runs one deposit-style step per execute call for a BaseTask. With the unit at zero hit points,
 * it deactivates the task. If two unit-type index lookups both equal a reference value, it selects
 * an NPC and sends a byte pair. If only the first lookup matches, it walks next to the NPC and
 * uses an item by slot. Otherwise it logs failMessage and clears Logger.pending. Strings and the
 * int pool are decoded at class load, in that order, because initIntPool reads poolData.
 */
package unnamed;

public class DepositTask extends BaseTask {
    private static String failMessage;
    private static String poolData;
    private static String displayName;
    private static int[] intPool;

    static {
        initStrings();
        initIntPool();
    }

    /**
     * Only delegates to BaseTask.reset; no state of this class is touched.
     */
    public final void tick() {
        super.reset();
    }

    private static void initStrings() {
        failMessage = decodeBytes(new byte[] {});
        displayName = decodeBytes(new byte[] {});
        poolData = decodeBytes(new byte[] {});
    }

    // Packs every four chars of the decoded string into one int.
    private static void initIntPool() {
        String s = poolData;
        int count = s.length() / 4;
        intPool = new int[count];
        for (int i = 0; i < count; i++) {
            intPool[i] = (s.charAt(i * 4) << 24)
                        | (s.charAt(i * 4 + 1) << 16)
                        | (s.charAt(i * 4 + 2) << 8)
                        | s.charAt(i * 4 + 3);
        }
    }

    @Override
    protected void execute() {
        if (Unit.getInstance().hitPoints <= 0) {
            // The active flag comes from whether a pooled value is nonzero.
            setActive(intPool[0] != 0);
            return;
        }

        // Both lookups must equal intPool[2] to take the NPC branch; if only the first does, the
        // walk-and-use branch runs instead.
        if (Unit.getInstance().indexOfUnitType(intPool[1]) == intPool[2]) {
            if (Unit.getInstance().indexOfUnitType(intPool[3]) == intPool[2]) {
                GameState.selectNpc(intPool[4], intPool[5], intPool[5]);
                // The same NPC id and pair of values go to both the local selection and the sent
                // message, so the two stay consistent.
                ActionSender.instanceOf().sendBytePairExtra(intPool[4], intPool[5], intPool[5]);

                SaveManager.pause(1_000);
                return;
            }

            // The target is the NPC's tile shifted vertically by intPool[6]; findNpc is called
            // twice, once for each coordinate.
            Unit.moveTo(GameState.findNpc(intPool[4]).posX, GameState.findNpc(intPool[4]).posY + intPool[6]);
            SaveManager.pause(500);

            // Uses the item found by id through its slot index after the short pause for movement.
            ActionSender.instanceOf().sendSlotCode(Unit.findItemById(intPool[3]).slotIndex);

            // Each branch returns after its pause, so one execute call performs at most one
            // action.
            SaveManager.pause(2_500);
            return;
        }

        Logger.log(failMessage);
        // pending is cleared after logging, so the failure message is the last thing this step
        // leaves behind.
        Logger.pending = null;
    }

    // Decodes an encoded byte table; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeBytes(byte[] pool) {
        int len = pool.length - 2;
        byte[] result = new byte[len];
        byte[] mask = {};

        for (int i = 0; i < len; i++) {
            int b = pool[i] & 0xFF;
            b ^= (i * 13) & 0xFF;
            b ^= mask[(i * 7 + 3) & 15] & 0xFF;
            result[i] = (byte) ((b - (mask[i & 15] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((pool[len] & 0xFF) << 8) | (pool[len + 1] & 0xFF))) {
            return "";
        }

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        // Returns the decoded display name, which is empty if its table failed the checksum.
        return displayName;
    }
}
