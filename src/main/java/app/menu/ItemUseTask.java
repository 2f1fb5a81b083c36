package app.menu;

public class ItemUseTask extends BaseTask {
    /**
     * Ints unpacked from packedTable by initParamTable; run and tick read them by fixed index for
     * the start states, the kind passed to Actor.countOfKind, a count limit, target coordinates, a
     * slot id and the arguments to advance.
     */
    private static int[] paramTable;
    private static String packedTable;
    private static String label;
    private static String failMessage;
    private static int opaqueGuard;
    /**
     * Highest Actor.countOfKind result seen since run; it is static, so every instance shares it,
     * and tick compares each new count against it.
     */
    private static int bestScore;
    /**
     * When true, the next tick that finds the actor on the target sends a slot priority and
     * pauses; it is re-armed each time bestScore rises.
     */
    private static boolean retryPending;

    static {
        // initStrings must run first because initParamTable reads packedTable, which initStrings
        // fills.
        initStrings();
        initParamTable();
    }

    // Decodes an encoded string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        int len = encoded.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            out[idx] = (byte) ((((encoded[idx] & 0xFF) ^ ((idx * 13) & 0xFF) ^ (key[(idx * 7 + 3) & 15] & 0xFF))
                    - (key[idx & 15] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int j = 0; j < len; j++) {
            checksum = ((checksum * 31) + (out[j] & 0xFF)) & 0xFFFF;
        }

        if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }

        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks four chars of the packed string into each int.
    private static void initParamTable() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        String s = packedTable;
        int count = s.length() / 4;
        paramTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            paramTable[idx] = (s.charAt(idx * 4) << 24)
                    | (s.charAt(idx * 4 + 1) << 16)
                    | (s.charAt(idx * 4 + 2) << 8)
                    | s.charAt(idx * 4 + 3);
        }
    }

    @Override
    public String toString() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        return label;
    }

    public void run() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        // super.init runs before the fields are set, so the values loaded here are the ones tick
        // starts from.
        super.init();
        state = paramTable[0];
        subState = paramTable[1];
        // Records the current count as the baseline, so only items gained after run count as
        // progress in tick.
        bestScore = Actor.countOfKind(paramTable[2]);
        retryPending = paramTable[3] != 0;
    }

    @Override
    protected void tick() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        // Once BaseTask reports ready, the task finishes with the flag from paramTable[3] and does
        // nothing else this tick.
        if (BaseTask.isReady()) {
            finish(paramTable[3] != 0);
            return;
        }

        if (state == ActionType.WORKING) {
            // Reaching the limit in paramTable[4] shows failMessage and clears the pending
            // message; the actor is not moved on that tick.
            if (Actor.countOfKind(paramTable[2]) >= paramTable[4]) {
                GameState.showMessage(failMessage);
                GameState.pendingMessage = null;
                return;
            }

            // Steps toward the target (paramTable[5], paramTable[6]) until both coordinates match;
            // only a tick spent on the target can send or update bestScore.
            if (Actor.getInstance().posX != paramTable[5]
                    || Actor.getInstance().posY != paramTable[6]) {
                Actor.moveToward(paramTable[5], paramTable[6]);
            } else {
                if (retryPending) {
                    // Sends the priority of the slot found for paramTable[7], then blocks this
                    // thread for 1000 ms; retryPending is then set from paramTable[1].
                    MessageSender.getInstance().sendByteG(
                            Actor.findSlot(paramTable[7]).priority);
                    SaveManager.pause(1000L);
                    retryPending = paramTable[1] != 0;
                }

                // A count above the best seen means the last send had an effect, so the best is
                // raised and another send is armed.
                if (Actor.countOfKind(paramTable[2]) > bestScore) {
                    bestScore = Actor.countOfKind(paramTable[2]);
                    retryPending = paramTable[3] != 0;
                }
            }
        } else {
            // In any state but WORKING, advance gets paramTable[0] and paramTable[8] three times.
            advance(paramTable[0], paramTable[8], paramTable[8], paramTable[8]);
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        label = decodeString(new byte[] {});
        failMessage = decodeString(new byte[] {});
        packedTable = decodeString(new byte[] {});
    }
}
