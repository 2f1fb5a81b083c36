package unnamed;

/**
 * Drives a staged task one action per call: execute checks whether to stop or whether the task is
 * blocked, returns to the NPC zone when there is no progress or the progress is near its last
 * frame, and otherwise hands off to handleState, which picks an action from the actor's taskId and
 * the current progress kind. Every number it compares or sends comes from the constants table
 * unpacked at class load, apart from the literal 0 kinds, the case labels and the pause lengths.
 */
public class StateMachine extends BaseTask {
    /**
     * Ints unpacked by initConstants from dataTable. The same entries serve as flags, progress
     * kinds, map ids, option indices and item levels, so changing one entry can change several
     * branches at once. The highest index read is 28, so the table must unpack to at least 29
     * ints.
     */
    private static int[] constants;
    /**
     * Compared with the first cell of each row of an NPC's text grid in handleState cases 0 and 8;
     * the first row that matches is the option chosen.
     */
    private static String emptyText;
    /**
     * Returned unchanged by toString.
     */
    private static String text;
    /**
     * Decoded text that exists only to be unpacked into constants; nothing else reads it.
     */
    private static String dataTable;
    /**
     * Logged by execute when shouldStop returns true.
     */
    private static String message;
    private static int guard;

    static {
        // Order matters: initStrings assigns dataTable, which initConstants reads, so swapping
        // these calls would leave initConstants reading a null table.
        StateMachine.initStrings();
        StateMachine.initConstants();
    }

    public StateMachine() {
        super();
        super.reset();
    }

    @Override
    public String toString() {
        if(StateMachine.guard != StateMachine.guard) {
            int unused = StateMachine.guard;
        }

        return StateMachine.text;
    }

    /**
     * Chooses between two table flags based on taskId: at or above constants[0] the result is
     * constants[1] != 0, below it the result is constants[2] != 0. For example, if constants[0]
     * were 9, a taskId of 9 would take the constants[1] flag and a taskId of 8 would take the
     * constants[2] flag. constants[0] is also compared as a progress kind in case 7 and sent as a
     * byte in case 3.
     */
    public boolean shouldStop(Unit actor) {
        if(StateMachine.guard != StateMachine.guard) {
            int unused = StateMachine.guard;
        }

        return actor.taskId >= StateMachine.constants[0] ? StateMachine.constants[1] != 0 : StateMachine.constants[2] != 0;
    }

    @Override  // app.menu.BaseTask
    protected void execute() {
        if(StateMachine.guard != StateMachine.guard) {
            int unused = StateMachine.guard;
        }

        // The single shared actor; its taskId and taskProgress decide every branch below.
        Unit actor = Unit.getInstance();
        if(this.shouldStop(actor)) {
            // On stop, the message is logged and Logger.pending is cleared before returning, so
            // nothing else happens on this call.
            Logger.log(StateMachine.message);
            Logger.pending = null;
            return;
        }

        // The zone and NPC slot are read once here and passed to handleState, so every step in one
        // call uses the same pair.
        byte zone = GameState.schoolMapId();
        byte slot = GameState.schoolNpcId();
        // A blocked actor only sets the active flag from constants[2] and leaves the progress
        // checks for a later call.
        if(this.isBlocked(actor)) {
            setActive(StateMachine.constants[2] != 0);
            return;
        }

        // With no progress object, the call either travels to the NPC zone or, if already there,
        // picks option constants[2], sends the byte pair and waits on the gate. It never does both
        // in one call, so the talk happens on the first call made after arriving.
        if(actor.taskProgress == null) {
            if(Config.currentMapId != zone) {
                this.travelTo(zone, StateMachine.constants[17], StateMachine.constants[3], StateMachine.constants[3]);
            }
            else {
                GameState.chooseNpcOption(slot, StateMachine.constants[2], StateMachine.constants[2]);
                ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[2], StateMachine.constants[3]);
                ThreadGate.waitOnC();
                // targetZone is set only on the talking path, after waitOnC returns, and never on
                // the travel path.
                this.targetZone = StateMachine.constants[3];
            }

            return;
        }

        // Treats any kind at or past frames.length - constants[1] as near the end. For example,
        // with 5 frames and constants[1] equal to 1, kinds 4 and above land here. It then repeats
        // the same travel-or-talk sequence as the null case.
        if(actor.taskProgress.kind >= actor.taskProgress.frames.length - StateMachine.constants[1]) {
            if(Config.currentMapId != zone) {
                this.travelTo(zone, StateMachine.constants[17], StateMachine.constants[3], StateMachine.constants[3]);
            }
            else {
                GameState.chooseNpcOption(slot, StateMachine.constants[2], StateMachine.constants[2]);
                ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[2], StateMachine.constants[3]);
                ThreadGate.waitOnC();
                this.targetZone = StateMachine.constants[3];
            }

            return;
        }

        // Only reached with a non-null taskProgress whose kind is below the near-end threshold.
        this.handleState(actor, zone, slot);
    }

    /**
     * Requires actor.taskProgress to be non-null for cases 1 through 8, which execute guarantees
     * before calling it. Case 0 ignores the progress. Each case tests the kind against literal 0
     * first and then against table entries, in order. The first match acts and returns, so if two
     * entries held equal values, only the earlier branch could ever run. A kind with no match, or
     * a taskId outside 0 to 8, does nothing.
     */
    public void handleState(Unit actor, int zone, byte slot) {
        if(StateMachine.guard != StateMachine.guard) {
            int unused = StateMachine.guard;
        }

        switch(actor.taskId) {
            case 0: {
                // Scans the slot's text grid from row constants[2], checking column constants[2].
                // It chooses the first row equal to emptyText and waits on the gate. If no row
                // matches, the call ends without sending anything.
                TextGrid table = MovingEntity.definitions[slot];
                for(int row = StateMachine.constants[2]; row < table.cells.length; ++row) {
                    if(table.cells[row][StateMachine.constants[2]].equals(StateMachine.emptyText)) {
                        GameState.chooseNpcOption(slot, row, StateMachine.constants[2]);
                        ThreadGate.waitOnC();
                        return;
                    }
                }

                return;
            }
            case 1: {
                // Only the kind-0 step picks an NPC option before sending. The later kinds send
                // only the byte pair, with a middle value of constants[2], [1] or [4] depending on
                // the kind.
                if(actor.taskProgress.kind == 0) {
                    GameState.chooseNpcOption(slot, StateMachine.constants[2], StateMachine.constants[2]);
                    ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[1], StateMachine.constants[3]);
                    ThreadGate.waitOnC();
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[1]) {
                    ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[2], StateMachine.constants[3]);
                    ThreadGate.waitOnC();
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[4]) {
                    ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[1], StateMachine.constants[3]);
                    ThreadGate.waitOnC();
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[5]) {
                    ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[4], StateMachine.constants[3]);
                    ThreadGate.waitOnC();
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[6]) {
                    ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[2], StateMachine.constants[3]);
                    ThreadGate.waitOnC();
                    return;
                }

                break;
            }
            case 2: {
                // Sends the slotIndex of the first non-null inventory entry whose state.level
                // equals constants[7], and stops searching there. waitOnC still runs when no entry
                // matches, so the call blocks even when nothing was sent.
                if(actor.taskProgress.kind == 0) {
                    for(int index = StateMachine.constants[2]; index < actor.slots.length; ++index) {
                        TrackedItem item = actor.slots[index];
                        if(item != null && item.state.level == StateMachine.constants[7]) {
                            ActionSender.instanceOf().sendSlotCode(item.slotIndex);
                            break;
                        }
                    }

                    ThreadGate.waitOnC();
                    return;
                }

                // The map-gated pattern used throughout the following cases: on the target map,
                // prepareAction then finishAction runs in this call; off it, only travelTo is
                // issued, and the action waits for a later call made after arrival.
                if(actor.taskProgress.kind == StateMachine.constants[1]) {
                    if(Config.currentMapId == StateMachine.constants[8]) {
                        this.prepareAction(StateMachine.constants[3]);
                        this.finishAction(StateMachine.constants[2], StateMachine.constants[1]);
                        return;
                    }

                    this.travelTo(StateMachine.constants[8], StateMachine.constants[3], StateMachine.constants[3], StateMachine.constants[3]);
                    return;
                }

                break;
            }
            case 3: {
                if(actor.taskProgress.kind == 0) {
                    // Waits two seconds before the first interaction of this task. Unlike the
                    // other cases, it addresses NPC id constants[6] rather than the slot passed
                    // in.
                    SaveManager.pause(2000L);
                    GameState.chooseNpcOption(StateMachine.constants[6], StateMachine.constants[2], StateMachine.constants[2]);
                    ActionSender.instanceOf().sendTwoBytesShort(StateMachine.constants[0], StateMachine.constants[2], StateMachine.constants[5]);
                    ThreadGate.waitOnC();
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[1]) {
                    for(int index = StateMachine.constants[2]; index < actor.slots.length; ++index) {
                        TrackedItem item = actor.slots[index];
                        // Same first-match search as case 2, but it looks for level constants[9],
                        // the entry that the later steps of this case also use as their map id.
                        if(item != null && item.state.level == StateMachine.constants[9]) {
                            ActionSender.instanceOf().sendSlotCode(item.slotIndex);
                            break;
                        }
                    }

                    ThreadGate.waitOnC();
                    return;
                }

                // Both steps here gate on map constants[9] and differ only in the first argument
                // to finishAction: constants[4] here and constants[5] in the next step.
                if(actor.taskProgress.kind == StateMachine.constants[4]) {
                    if(Config.currentMapId == StateMachine.constants[9]) {
                        this.prepareAction(StateMachine.constants[3]);
                        this.finishAction(StateMachine.constants[1], StateMachine.constants[1]);
                        return;
                    }

                    this.travelTo(StateMachine.constants[9], StateMachine.constants[3], StateMachine.constants[3], StateMachine.constants[3]);
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[5]) {
                    if(Config.currentMapId == StateMachine.constants[9]) {
                        this.prepareAction(StateMachine.constants[3]);
                        this.finishAction(StateMachine.constants[4], StateMachine.constants[1]);
                        return;
                    }

                    this.travelTo(StateMachine.constants[9], StateMachine.constants[3], StateMachine.constants[3], StateMachine.constants[3]);
                    return;
                }

                break;
            }
            case 4: {
                // The first two steps use map constants[10], while the third switches to map
                // constants[9]. The argument to prepareAction also changes from step to step:
                // constants[3], [11] and then [12].
                if(actor.taskProgress.kind == 0) {
                    if(Config.currentMapId == StateMachine.constants[10]) {
                        this.prepareAction(StateMachine.constants[3]);
                        this.finishAction(StateMachine.constants[3], StateMachine.constants[1]);
                        return;
                    }

                    this.travelTo(StateMachine.constants[10], StateMachine.constants[3], StateMachine.constants[3], StateMachine.constants[3]);
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[1]) {
                    if(Config.currentMapId == StateMachine.constants[10]) {
                        this.prepareAction(StateMachine.constants[11]);
                        this.finishAction(StateMachine.constants[5], StateMachine.constants[1]);
                        return;
                    }

                    this.travelTo(StateMachine.constants[10], StateMachine.constants[3], StateMachine.constants[3], StateMachine.constants[3]);
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[4]) {
                    if(Config.currentMapId == StateMachine.constants[9]) {
                        this.prepareAction(StateMachine.constants[12]);
                        this.finishAction(StateMachine.constants[6], StateMachine.constants[1]);
                        return;
                    }

                    this.travelTo(StateMachine.constants[9], StateMachine.constants[3], StateMachine.constants[3], StateMachine.constants[3]);
                    return;
                }

                break;
            }
            case 5: {
                // Map constants[13] for both steps; the second uses prepareAction(constants[14])
                // and finishAction(constants[15], ...).
                if(actor.taskProgress.kind == 0) {
                    if(Config.currentMapId == StateMachine.constants[13]) {
                        this.prepareAction(StateMachine.constants[3]);
                        this.finishAction(StateMachine.constants[5], StateMachine.constants[1]);
                        return;
                    }

                    this.travelTo(StateMachine.constants[13], StateMachine.constants[3], StateMachine.constants[3], StateMachine.constants[3]);
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[1]) {
                    if(Config.currentMapId == StateMachine.constants[13]) {
                        this.prepareAction(StateMachine.constants[14]);
                        this.finishAction(StateMachine.constants[15], StateMachine.constants[1]);
                        return;
                    }

                    this.travelTo(StateMachine.constants[13], StateMachine.constants[3], StateMachine.constants[3], StateMachine.constants[3]);
                    return;
                }

                break;
            }
            case 6: {
                if(actor.taskProgress.kind == 0) {
                    if(Config.currentMapId == StateMachine.constants[16]) {
                        this.prepareAction(StateMachine.constants[3]);
                        this.finishAction(StateMachine.constants[3], StateMachine.constants[1]);
                        return;
                    }

                    this.travelTo(StateMachine.constants[16], StateMachine.constants[3], StateMachine.constants[3], StateMachine.constants[3]);
                    return;
                }

                // These three steps travel with second argument constants[17] and then pause 500
                // ms. They have no map check, so travelTo is issued again on every call until the
                // progress kind changes.
                if(actor.taskProgress.kind == StateMachine.constants[1]) {
                    this.travelTo(StateMachine.constants[4], StateMachine.constants[17], StateMachine.constants[3], StateMachine.constants[3]);
                    SaveManager.pause(500L);
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[4]) {
                    this.travelTo(StateMachine.constants[18], StateMachine.constants[17], StateMachine.constants[3], StateMachine.constants[3]);
                    SaveManager.pause(500L);
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[5]) {
                    this.travelTo(StateMachine.constants[16], StateMachine.constants[17], StateMachine.constants[3], StateMachine.constants[3]);
                    SaveManager.pause(500L);
                    return;
                }

                break;
            }
            case 7: {
                // The first step is map-gated on constants[18]. Every later step sends a byte pair
                // to the slot, whose middle value is constants[1], [2] or [4] depending on the
                // kind.
                if(actor.taskProgress.kind == 0) {
                    if(Config.currentMapId == StateMachine.constants[18]) {
                        this.prepareAction(StateMachine.constants[3]);
                        this.finishAction(StateMachine.constants[3], StateMachine.constants[1]);
                        return;
                    }

                    this.travelTo(StateMachine.constants[18], StateMachine.constants[3], StateMachine.constants[3], StateMachine.constants[3]);
                    return;
                }

                // In a single call this step travels to the NPC zone, picks option constants[2]
                // and sends the pair. Unlike the execute branches, it does not wait for arrival
                // before talking.
                if(actor.taskProgress.kind == StateMachine.constants[1]) {
                    this.travelTo(zone, StateMachine.constants[17], StateMachine.constants[3], StateMachine.constants[3]);
                    GameState.chooseNpcOption(slot, StateMachine.constants[2], StateMachine.constants[2]);
                    ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[1], StateMachine.constants[3]);
                    ThreadGate.waitOnC();
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[4]) {
                    ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[2], StateMachine.constants[3]);
                    ThreadGate.waitOnC();
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[5]) {
                    ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[1], StateMachine.constants[3]);
                    ThreadGate.waitOnC();
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[6]) {
                    ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[1], StateMachine.constants[3]);
                    ThreadGate.waitOnC();
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[19]) {
                    ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[4], StateMachine.constants[3]);
                    ThreadGate.waitOnC();
                    return;
                }

                // Like kinds constants[1] and constants[24], this step picks an option before
                // sending. The other steps in the chain send only the pair.
                if(actor.taskProgress.kind == StateMachine.constants[20]) {
                    GameState.chooseNpcOption(slot, StateMachine.constants[2], StateMachine.constants[2]);
                    ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[4], StateMachine.constants[3]);
                    ThreadGate.waitOnC();
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[21]) {
                    ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[2], StateMachine.constants[3]);
                    ThreadGate.waitOnC();
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[22]) {
                    ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[4], StateMachine.constants[3]);
                    ThreadGate.waitOnC();
                    return;
                }

                // constants[0] here is the same entry shouldStop uses as its taskId threshold.
                if(actor.taskProgress.kind == StateMachine.constants[0]) {
                    ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[4], StateMachine.constants[3]);
                    ThreadGate.waitOnC();
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[23]) {
                    ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[1], StateMachine.constants[3]);
                    ThreadGate.waitOnC();
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[24]) {
                    GameState.chooseNpcOption(slot, StateMachine.constants[2], StateMachine.constants[2]);
                    ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[2], StateMachine.constants[3]);
                    ThreadGate.waitOnC();
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[25]) {
                    ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[1], StateMachine.constants[3]);
                    ThreadGate.waitOnC();
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[26]) {
                    ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[4], StateMachine.constants[3]);
                    ThreadGate.waitOnC();
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[27]) {
                    ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[4], StateMachine.constants[3]);
                    ThreadGate.waitOnC();
                    return;
                }

                if(actor.taskProgress.kind == StateMachine.constants[28]) {
                    ActionSender.instanceOf().sendBytePairExtra(slot, StateMachine.constants[1], StateMachine.constants[3]);
                    ThreadGate.waitOnC();
                    return;
                }

                break;
            }
            case 8: {
                // The kind-0 step is map-gated on constants[16], the same map as case 6's first
                // step. Any other kind falls through to the talk sequence below.
                if(actor.taskProgress.kind == 0) {
                    if(Config.currentMapId == StateMachine.constants[16]) {
                        this.prepareAction(StateMachine.constants[3]);
                        this.finishAction(StateMachine.constants[3], StateMachine.constants[1]);
                        return;
                    }

                    this.travelTo(StateMachine.constants[16], StateMachine.constants[3], StateMachine.constants[3], StateMachine.constants[3]);
                    return;
                }

                // Travels to the NPC zone and opens the slot's panel before reading the grid, all
                // in the same call.
                this.travelTo(zone, StateMachine.constants[17], StateMachine.constants[3], StateMachine.constants[3]);
                GameState.getInstance().openPanel(slot);
                TextGrid table = MovingEntity.definitions[slot];
                // The same first-matching-row search as case 0, with an extra one-second pause
                // after the option is chosen and the gate has been waited on.
                for(int row = StateMachine.constants[2]; row < table.cells.length; ++row) {
                    if(table.cells[row][StateMachine.constants[2]].equals(StateMachine.emptyText)) {
                        GameState.chooseNpcOption(slot, row, StateMachine.constants[2]);
                        ThreadGate.waitOnC();
                        SaveManager.pause(1000L);
                        return;
                    }
                }

                break;
            }
            default:
                break;
        }
    }

    // Packs every four chars of the decoded table into one int.
    private static void initConstants() {
        if(StateMachine.guard != StateMachine.guard) {
            int unused = StateMachine.guard;
        }

        // The table length decides the count by floor division, so trailing chars beyond a
        // multiple of four are dropped. For example, a 10-char table yields 2 ints and ignores the
        // last 2 chars.
        String table = StateMachine.dataTable;
        int count = table.length() / 4;
        StateMachine.constants = new int[count];
        int i;
        for(i = 0; i < count; ++i) {
            // The first char goes in the top byte. For example, chars 0, 0, 1, 2 give (1 << 8) | 2
            // = 258. The shifts are 8 bits apart and no mask is applied, so a char above 255 would
            // overlap the bits of the char before it.
            StateMachine.constants[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if(StateMachine.guard != StateMachine.guard) {
            int unused = StateMachine.guard;
        }

        // The last two bytes are excluded from the payload. For example, a 7-byte input yields 5
        // decoded bytes and a 130-byte input yields 128.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        int i;
        for(i = 0; i < length; ++i) {
            // Each byte is XORed with (i * 13) & 255 and with the key byte at index (i * 7 + 3) &
            // 15. For i = 3, that is 39 and key index 24 & 15 = 8. The key byte at index i & 15,
            // index 3 for i = 3, is then subtracted modulo 256 in the next step.
            decoded[i] = ((byte)((encoded[i] & 255) ^ (i * 13 & 255) ^ key[i * 7 + 3 & 15] & 255));
            decoded[i] = ((byte)(decoded[i] - (key[i & 15] & 255)));
        }

        int checksum = 0;
        int j;
        for(j = 0; j < length; ++j) {
            // A rolling base-31 hash kept to 16 bits. For example, decoded bytes 1 and 2 give 0 *
            // 31 + 1 = 1, then 1 * 31 + 2 = 33.
            checksum = checksum * 31 + (decoded[j] & 255) & 65535;
        }

        // The stored checksum is read big-endian from the two trailing bytes. Following that
        // example, the bytes must be 0 and 33 for decoding to proceed.
        if(checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        }

        try {
            // The payload is read as UTF-8, so a multi-byte sequence produces fewer chars than
            // bytes. This matters to initConstants, which counts chars, not bytes.
            return new String(decoded, 0, length, "UTF-8");
        }
        catch(Exception e) {
        }

        return "";
    }

    private static void initStrings() {
        if(StateMachine.guard != StateMachine.guard) {
            int unused = StateMachine.guard;
        }

        // Five payload bytes plus the two checksum bytes. Index 4 is never assigned and keeps
        // Java's default of 0.
        byte[] messageBytes = new byte[7];
        messageBytes[0] = 127;
        messageBytes[1] = 53;
        messageBytes[2] = -124;
        messageBytes[3] = 124;
        messageBytes[5] = 51;
        messageBytes[6] = 17;
        StateMachine.emptyText = StateMachine.decodeString(new byte[0]);
        StateMachine.message = StateMachine.decodeString(messageBytes);
        StateMachine.text = StateMachine.decodeString(new byte[0]);

        // 128 payload bytes plus a two-byte checksum. Index 79 is never assigned and keeps Java's
        // default of 0.
        byte[] tableBytes = new byte[130];
        tableBytes[0] = -41;
        tableBytes[1] = -92;
        tableBytes[2] = 22;
        tableBytes[3] = -34;
        tableBytes[4] = -31;
        tableBytes[5] = -95;
        tableBytes[6] = 52;
        tableBytes[7] = -101;
        tableBytes[8] = -116;
        tableBytes[9] = -69;
        tableBytes[10] = -23;
        tableBytes[11] = 92;
        tableBytes[12] = 9;
        tableBytes[13] = 56;
        tableBytes[14] = 61;
        tableBytes[15] = -64;
        tableBytes[16] = 58;
        tableBytes[17] = 53;
        tableBytes[18] = -85;
        tableBytes[19] = 84;
        tableBytes[20] = -47;
        tableBytes[21] = -15;
        tableBytes[22] = 100;
        tableBytes[23] = -22;
        tableBytes[24] = -36;
        tableBytes[25] = -117;
        tableBytes[26] = 57;
        tableBytes[27] = -109;
        tableBytes[28] = -68;
        tableBytes[29] = 47;
        tableBytes[30] = 74;
        tableBytes[31] = 85;
        tableBytes[32] = 119;
        tableBytes[33] = 4;
        tableBytes[34] = -74;
        tableBytes[35] = 96;
        tableBytes[36] = -125;
        tableBytes[37] = 1;
        tableBytes[38] = -108;
        tableBytes[39] = 60;
        tableBytes[40] = -58;
        tableBytes[41] = -37;
        tableBytes[42] = 73;
        tableBytes[43] = -4;
        tableBytes[44] = 5;
        tableBytes[45] = 31;
        tableBytes[46] = -102;
        tableBytes[47] = -95;
        tableBytes[48] = -56;
        tableBytes[49] = -44;
        tableBytes[50] = -122;
        tableBytes[51] = 119;
        tableBytes[52] = 50;
        tableBytes[53] = -32;
        tableBytes[54] = -60;
        tableBytes[55] = 12;
        tableBytes[56] = 60;
        tableBytes[57] = -18;
        tableBytes[58] = 47;
        tableBytes[59] = 44;
        tableBytes[60] = -36;
        tableBytes[61] = 79;
        tableBytes[62] = -34;
        tableBytes[63] = -15;
        tableBytes[64] = -105;
        tableBytes[65] = -28;
        tableBytes[66] = 27;
        tableBytes[67] = 16;
        tableBytes[68] = -95;
        tableBytes[69] = 97;
        tableBytes[70] = -12;
        tableBytes[71] = 22;
        tableBytes[72] = 76;
        tableBytes[73] = 123;
        tableBytes[74] = -87;
        tableBytes[75] = -6;
        tableBytes[76] = 73;
        tableBytes[77] = 120;
        tableBytes[78] = 125;
        tableBytes[80] = -6;
        tableBytes[81] = -11;
        tableBytes[82] = 107;
        tableBytes[83] = -107;
        tableBytes[84] = -111;
        tableBytes[85] = -79;
        tableBytes[86] = 36;
        tableBytes[87] = -11;
        tableBytes[88] = -100;
        tableBytes[89] = 75;
        tableBytes[90] = -7;
        tableBytes[91] = 81;
        tableBytes[92] = 124;
        tableBytes[93] = -17;
        tableBytes[94] = 10;
        tableBytes[95] = 23;
        tableBytes[96] = 55;
        tableBytes[97] = 68;
        tableBytes[98] = -10;
        tableBytes[99] = -4;
        tableBytes[100] = -63;
        tableBytes[101] = -63;
        tableBytes[102] = 84;
        tableBytes[103] = -28;
        tableBytes[104] = -84;
        tableBytes[105] = -101;
        tableBytes[106] = 9;
        tableBytes[107] = -86;
        tableBytes[108] = -84;
        tableBytes[109] = -33;
        tableBytes[110] = 90;
        tableBytes[111] = 28;
        tableBytes[112] = 103;
        tableBytes[113] = 20;
        tableBytes[114] = -58;
        tableBytes[115] = 43;
        tableBytes[116] = 49;
        tableBytes[117] = 17;
        tableBytes[118] = -124;
        tableBytes[119] = -33;
        tableBytes[120] = -4;
        tableBytes[121] = -21;
        tableBytes[122] = 89;
        tableBytes[123] = -2;
        tableBytes[124] = -100;
        tableBytes[125] = 15;
        tableBytes[126] = -86;
        tableBytes[127] = -64;
        tableBytes[128] = -23;
        tableBytes[129] = 104;
        // Assigned last; initConstants runs only after this method returns, which is what makes
        // the static block's order work.
        StateMachine.dataTable = StateMachine.decodeString(tableBytes);
    }
}
