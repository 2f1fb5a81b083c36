/*
 * Runs one automation step per execute call, on one of two paths chosen by a tier slot looked up
 * from the player's level. On the first path it walks a three-stage circuit over three maps: on
 * each map it steers toward movers and then marks the stage done once none are pending. On the
 * second path it travels to a target map and tries to find again a creature captured earlier near
 * its recorded position. Static flags and calendar checks gate a one-shot session request and a
 * reconnect. Every constant comes from numberTable, which the static initializer decodes before
 * any table that uses it is built.
 */
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

public class NavigationState extends BaseTask {
    public static boolean paused;
    public static boolean needsRestart;
    /**
     * Holds the map ID at capture time, not an x coordinate; captureTarget writes
     * Config.currentMapId here and tryResume compares it against the current map.
     */
    private int startX = numberTable[0];
    /**
     * Holds the zone at capture time; the resume and lookup checks compare it with
     * Config.currentZone.
     */
    private int startY;
    private int targetX;
    private int targetY;
    private int targetKind;
    private boolean animated;
    /**
     * Timestamp of the last captureTarget; tryResume accepts a resume only within 15000 ms of it.
     */
    private long lastSeenTime;
    /**
     * Set when tryResume arms a search; findMatchingTarget abandons the search once 45000 ms have
     * passed since this moment.
     */
    private long sessionStart;
    /**
     * Throttles the cooldown and alert branches of runPhase to one pass per 30000 ms.
     */
    private long lastCheckTime;
    /**
     * Set only by tryResume and cleared by clearPending or resetState; findMatchingTarget searches
     * only while it is set.
     */
    private boolean hasTarget;
    /**
     * Limits tryResume to one attempt per blocked stretch; execute clears it on every unblocked
     * pass.
     */
    private boolean reported;
    private static String timeZoneId;
    private static String recoveryLogPrefix;
    private static String coordSeparatorA;
    private static String coordSeparatorB;
    private static String directionSeparator;
    private static String recoveryFlagSuffix;
    private static String timeoutReason;
    private static String lookupFailPrefix;
    private static String noTargetReason;
    private static String matchLogPrefix;
    private static String matchLogMiddle;
    private static String matchLogSuffix;
    private static String endMessage;
    private static String abortPrefix;
    public static boolean armed;
    private static String cooldownMessage;
    private static String alertMessage;
    private static String stringPrefix;
    /**
     * The stage flags record finished stages of the circuit in order, and the waiting flags record
     * that a stage has already seen a pending mover, so an empty map counts as done only after
     * that.
     */
    private static boolean stageOne;
    private static boolean stageTwo;
    private static boolean stageThree;
    private static boolean waitingOne;
    private static boolean waitingTwo;
    private static boolean waitingThree;
    private static final int[] tierMinTable;
    private static final int[] tierMaxTable;
    private static final int[] slotTable;
    private static int opGuard;
    private static final String[] labelTable;
    private static int[] numberTable;
    private static String encodedNumbers;

    // Decodes an obfuscated string; returns "" when the checksum does not match.
    private static String decodeBytes(byte[] encoded) {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        int n = encoded.length - 2;
        byte[] out = new byte[n];
        byte[] k = new byte[] {};
        for (int i = 0; i < n; i++) {
            out[i] = (byte) ((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[((i * 7) + 3) & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF)) & 0xFF);
        }
        int c = 0;
        for (int i = 0; i < n; i++) { c = ((c * 31) + (out[i] & 0xFF)) & 0xFFFF; }
        if (c != (((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF))) return "";
        try { return new String(out, 0, n, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    static {
        initStrings();
        initNumbers();
        // Three parallel arrays of the same length are indexed by tier: the level bounds in
        // tierMinTable and tierMaxTable, the slot in slotTable, and the display text in
        // labelTable.
        int[] mins = new int[numberTable[19]];
        mins[numberTable[1]] = numberTable[20];
        mins[numberTable[4]] = numberTable[21];
        mins[numberTable[15]] = numberTable[22];
        mins[numberTable[23]] = numberTable[24];
        mins[numberTable[25]] = numberTable[26];
        mins[numberTable[27]] = numberTable[28];
        tierMinTable = mins;
        int[] maxes = new int[numberTable[19]];
        maxes[numberTable[1]] = numberTable[29];
        maxes[numberTable[4]] = numberTable[30];
        maxes[numberTable[15]] = numberTable[31];
        maxes[numberTable[23]] = numberTable[32];
        maxes[numberTable[25]] = numberTable[33];
        maxes[numberTable[27]] = numberTable[34];
        tierMaxTable = maxes;
        int[] slots = new int[numberTable[19]];
        slots[numberTable[1]] = numberTable[35];
        slots[numberTable[4]] = numberTable[36];
        slots[numberTable[15]] = numberTable[37];
        slots[numberTable[23]] = numberTable[38];
        slots[numberTable[25]] = numberTable[39];
        slots[numberTable[27]] = numberTable[3];
        slotTable = slots;
        String[] labels = new String[numberTable[19]];
        labels[numberTable[1]] = "35";
        labels[numberTable[4]] = "45";
        labels[numberTable[15]] = "55";
        labels[numberTable[23]] = "65";
        labels[numberTable[25]] = "75";
        labels[numberTable[27]] = "95";
        labelTable = labels;
    }

    public NavigationState() {
        this.startY = numberTable[0];
        this.targetKind = numberTable[0];
    }

    private boolean isActive() {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        // A tier slot equal to numberTable[3] selects the circuit path; the return value then
        // comes from numberTable[1], otherwise from numberTable[4].
        return lookupSlot() == numberTable[3] ? numberTable[1] != 0 : numberTable[4] != 0;
    }

    /**
     * Records where a creature stood and what it was, so it can be found again after a block. It
     * does not set hasTarget; only tryResume does that, within 15 s and on the same map and zone.
     */
    void captureTarget(Creature target) {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        // Skips dead creatures, ids 0 and numberTable[4], and invalid maps. It also keeps the
        // first snapshot while a search is running, because hasTarget blocks any overwrite.
        if (!this.isActive() || this.hasTarget || target == null || target.health <= 0 || target.id == 0 || target.id == numberTable[4] || !Config.isValid(Config.currentMapId)) {
            return;
        }
        this.startX = Config.currentMapId;
        this.startY = Config.currentZone;
        this.targetX = target.posX;
        this.targetY = target.posY;
        this.targetKind = target.kind;
        this.animated = target.animated;
        this.lastSeenTime = System.currentTimeMillis();
    }

    private void runPhase() {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        // Both calendar fields are read up front so the stage-three time window and startSession
        // see the same clock fields.
        int period = getCalendarField(numberTable[7]);
        int subPeriod = getCalendarField(numberTable[8]);
        // Back on any circuit map with no drops while any flag is set, the whole circuit restarts.
        // Clearing the flags here drops control into the first branch below.
        if ((Config.currentMapId == numberTable[3] || Config.currentMapId == numberTable[9] || Config.currentMapId == numberTable[10]) && Unit.dropAmount == 0 && (stageOne || stageTwo || stageThree || waitingOne || waitingTwo || waitingThree)) {
            stageOne = numberTable[1] != 0;
            stageTwo = numberTable[1] != 0;
            stageThree = numberTable[1] != 0;
            waitingOne = numberTable[1] != 0;
            waitingTwo = numberTable[1] != 0;
            waitingThree = numberTable[1] != 0;
            targetMapId = numberTable[3];
        }
        if (!stageOne && !stageTwo && !stageThree) {
            // Each stage first makes sure it is on its map, then acts: no pending mover after
            // waiting marks the stage done and pauses 250 ms; no mover and no waiting ends the
            // action; a pending mover sets waiting and steers toward the nearest one.
            if (Config.currentMapId != numberTable[3]) { travelTo(numberTable[3], numberTable[2], numberTable[0], numberTable[0]); return; }
            if (!hasPendingTarget() && waitingOne) { stageOne = numberTable[4] != 0; SaveManager.pause(250L); return; }
            if (!waitingOne && !hasPendingTarget()) { finishAction(numberTable[11], numberTable[0]); return; }
            if (hasPendingTarget()) { waitingOne = numberTable[4] != 0; pickNearestMover(); }
        } else if (stageOne && !stageTwo && !stageThree) {
            if (Config.currentMapId != numberTable[9]) { travelTo(numberTable[9], numberTable[2], numberTable[0], numberTable[0]); return; }
            if (!hasPendingTarget() && waitingTwo) { stageTwo = numberTable[4] != 0; SaveManager.pause(250L); return; }
            if (!waitingTwo && !hasPendingTarget()) { finishAction(numberTable[12], numberTable[0]); return; }
            if (hasPendingTarget()) { waitingTwo = numberTable[4] != 0; pickNearestMover(); }
        } else if (stageOne && stageTwo && !stageThree) {
            if (Config.currentMapId != numberTable[10]) { travelTo(numberTable[10], numberTable[2], numberTable[0], numberTable[0]); return; }
            if (waitingThree && !hasPendingTarget()) { stageThree = numberTable[4] != 0; SaveManager.pause(250L); return; }
            if (!waitingThree && !hasPendingTarget()) {
                // The window is open when the calendar period equals countLimit, or equals the
                // next period while subPeriod is still below SettingsForm4.delay.
                if (period == SettingsForm4.countLimit || (period == SettingsForm4.countLimit + numberTable[4] && subPeriod < SettingsForm4.delay)) {
                    if (Unit.dropAmount < numberTable[14]) { finishAction(numberTable[13], numberTable[0]); return; }
                    // Inside the window with enough drops, the session request and reconnect are
                    // tried at most once every 30 s instead of ending the action.
                    if (System.currentTimeMillis() - this.lastCheckTime >= 30000L) {
                        Logger.log(cooldownMessage);
                        this.lastCheckTime = System.currentTimeMillis();
                        startSession();
                        resetSession();
                    }
                } else { finishAction(numberTable[13], numberTable[0]); }
            }
            if (hasPendingTarget()) { waitingThree = numberTable[4] != 0; pickNearestMover(); }
        } else if (stageOne && stageTwo && stageThree) {
            // Once all three stages are done, it only requires being on one of the three circuit
            // maps. Every 30 s it logs an alert and retries the session request and the reconnect.
            if (Config.currentMapId != numberTable[3] && Config.currentMapId != numberTable[9] && Config.currentMapId != numberTable[10]) { travelTo(numberTable[3], numberTable[2], numberTable[0], numberTable[0]); return; }
            if (System.currentTimeMillis() - this.lastCheckTime < 30000L) { return; }
            Logger.log(alertMessage);
            this.lastCheckTime = System.currentTimeMillis();
            startSession();
            resetSession();
        }
    }

    @Override
    protected void execute() {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        // While blocked, the only work is one resume attempt and deactivation; no travel or
        // targeting happens.
        if (this.isBlocked(Unit.getInstance())) {
            this.tryResume();
            this.setActive(numberTable[1] != 0);
            return;
        }
        // Clearing reported here lets the next blocked stretch make one fresh resume attempt.
        this.reported = numberTable[1] != 0;
        if (GameState.pending.size() > numberTable[4]) { ActionSender.instanceOf().sendEmptyRequestQ(); }
        // The circuit path replaces the whole target-map flow; nothing after this runs for that
        // slot.
        if (lookupSlot() == numberTable[3]) { this.runPhase(); return; }
        if (Config.currentMapId == targetMapId) {
            int selectedStage = computeIndex(Unit.stageHint, Unit.interpolate, Unit.debugMode);
            Creature target = findMatchingTarget();
            if (target != null) {
                // Progress is sampled before and after recordTarget; only a rise counts as success
                // and ends the search through clearPending. Otherwise the target stays set for the
                // next pass.
                long lastPhase = progressValue();
                recordTarget(numberTable[0], selectedStage, target);
                if (progressValue() > lastPhase) { clearPending(); return; }
                return;
            }
            // No match, either because no search is armed or because the search just failed, so
            // the step ends with the computed stage.
            finishAction(numberTable[0], selectedStage);
            return;
        }
        travelTo(targetMapId, targetZone, numberTable[0], numberTable[0]);
    }

    /**
     * Returns the first tier whose inclusive [min, max] level range contains the player's level.
     * Overlapping ranges resolve to the lower index, and no match yields numberTable[0].
     */
    private static int findTierIndex() {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        int stage = Unit.getInstance().level;
        for (int i = numberTable[1]; i < tierMinTable.length; i++) { if (stage >= tierMinTable[i] && stage <= tierMaxTable[i]) return i; }
        return numberTable[0];
    }

    public static void pickNearestMover() {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        // The loop takes a mover when bestDistance still equals the numberTable[0] sentinel or
        // when the mover is strictly closer. Ties therefore keep the earlier mover, and a closer
        // mover that fails the filter does not lower the bar.
        int bestDistance = numberTable[17];
        TileMover bestMover = null;
        Unit player = Unit.getInstance();
        for (int i = numberTable[1]; i < GameState.movers.size(); i++) {
            TileMover mover = (TileMover) GameState.movers.elementAt(i);
            int distance = distance(player.posX, player.posY, mover.targetX, mover.targetY);
            if (bestDistance == numberTable[0] || distance < bestDistance) {
                // A mover qualifies only if its sprite is tracked, or if the player animation
                // index and sprite code match. It must then also pass a count, level or stackable
                // check.
                boolean inRange = Logger.isTracked(mover.sprite) || (player.animation2.index == numberTable[4] && mover.sprite.code == numberTable[18]);
                if (inRange && (Logger.getCount() > numberTable[15] || mover.sprite.level == numberTable[16] || (mover.sprite.stackable && Logger.isSet(mover.sprite.code)))) {
                    bestDistance = distance;
                    bestMover = mover;
                }
            }
        }
        // Sends only one request per call, for the single closest mover that qualified; if none
        // qualified, nothing is sent.
        if (bestMover != null) { ActionSender.instanceOf().sendTypeId(bestMover.typeId); }
    }

    public static boolean hasPendingTarget() {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        // Stops at the first mover whose sprite level equals numberTable[16]; runPhase treats this
        // as meaning work remains on the current map.
        for (int i = numberTable[1]; i < GameState.movers.size(); i++) { if (((TileMover) GameState.movers.elementAt(i)).sprite.level == numberTable[16]) return numberTable[4] != 0; }
        return numberTable[1] != 0;
    }

    private static void initStrings() {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        timeZoneId = decodeBytes(new byte[] {});
        recoveryLogPrefix = decodeBytes(new byte[] {});
        coordSeparatorA = decodeBytes(new byte[] {});
        coordSeparatorB = decodeBytes(new byte[] {});
        directionSeparator = decodeBytes(new byte[] {});
        recoveryFlagSuffix = decodeBytes(new byte[] {});
        timeoutReason = decodeBytes(new byte[] {});
        lookupFailPrefix = decodeBytes(new byte[] {});
        noTargetReason = decodeBytes(new byte[] {});
        matchLogPrefix = decodeBytes(new byte[] {});
        matchLogMiddle = decodeBytes(new byte[] {});
        matchLogSuffix = decodeBytes(new byte[] {});
        endMessage = decodeBytes(new byte[] {});
        abortPrefix = decodeBytes(new byte[] {});
        cooldownMessage = decodeBytes(new byte[] {});
        alertMessage = decodeBytes(new byte[] {});
        stringPrefix = decodeBytes(new byte[] {});
        encodedNumbers = decodeBytes(new byte[] {(byte)0xa3,(byte)0x04,(byte)0x99,(byte)0xee,(byte)0x71,(byte)0xcc,(byte)0xde,(byte)0xb5,(byte)0x4b,(byte)0x35,(byte)0xcc,(byte)0x42,(byte)0x24,(byte)0x01,(byte)0x05,(byte)0x52,(byte)0x73,(byte)0xd4,(byte)0x69,(byte)0x3d,(byte)0x84,(byte)0xdd,(byte)0x4b,(byte)0xf8,(byte)0xf8,(byte)0x05,(byte)0x1c,(byte)0x92,(byte)0x96,(byte)0x96,(byte)0xf0,(byte)0xc3,(byte)0x04,(byte)0x99,(byte)0xfc,(byte)0xcf,(byte)0x54,(byte)0x81,(byte)0xbb,(byte)0xd6,(byte)0x2b,(byte)0x58,(byte)0x6c,(byte)0xe2,(byte)0xc1,(byte)0x52,(byte)0x20,(byte)0x33,(byte)0x96,(byte)0x77,(byte)0x2e,(byte)0x9f,(byte)0x24,(byte)0x7d,(byte)0x29,(byte)0x45,(byte)0xfb,(byte)0xa5,(byte)0xbc,(byte)0xf1,(byte)0x78,(byte)0xf6,(byte)0x50,(byte)0x63,(byte)0xe3,(byte)0x8d,(byte)0x1c,(byte)0x6f,(byte)0xf4,(byte)0x00,(byte)0x5d,(byte)0xb6,(byte)0x8b,(byte)0xf5,(byte)0xcb,(byte)0x02,(byte)0x21,(byte)0x06,(byte)0x86,(byte)0x53,(byte)0xf6,(byte)0x55,(byte)0x79,(byte)0x3f,(byte)0xc4,(byte)0x9d,(byte)0xbe,(byte)0x46,(byte)0x5b,(byte)0xc5,(byte)0x01,(byte)0xf8,(byte)0x51,(byte)0x56,(byte)0xb0,(byte)0x89,(byte)0x06,(byte)0xa5,(byte)0xbc,(byte)0x6d,(byte)0x94,(byte)0xed,(byte)0x7b,(byte)0x4e,(byte)0x6b,(byte)0x15,(byte)0x2c,(byte)0x90,(byte)0x81,(byte)0x66,(byte)0xe0,(byte)0xf6,(byte)0x56,(byte)0xf5,(byte)0x8c,(byte)0x9b,(byte)0x64,(byte)0x3d,(byte)0xab,(byte)0x1a,(byte)0x3b,(byte)0x65,(byte)0x7c,(byte)0xac,(byte)0xb1,(byte)0xb6,(byte)0x10,(byte)0x28,(byte)0x66,(byte)0xc5,(byte)0xdc,(byte)0x09,(byte)0x34,(byte)0x0d,(byte)0x9b,(byte)0xad,(byte)0xcb,(byte)0xb5,(byte)0x4c,(byte)0xf3,(byte)0xe1,(byte)0xc6,(byte)0x40,(byte)0x4e,(byte)0xb6,(byte)0x15,(byte)0x2c,(byte)0x34,(byte)0x04,(byte)0x5d,(byte)0xcb,(byte)0xef,(byte)0x1a,(byte)0xc0,(byte)0x5d,(byte)0xd1,(byte)0x50,(byte)0x55,(byte)0xb0,(byte)0x43,(byte)0xc6,(byte)0x65,(byte)0x21,(byte)0x4f,(byte)0xd4,(byte)0xad,(byte)0x95,(byte)0x56,(byte)0xab,(byte)0xd5,(byte)0x57,(byte)0x62,(byte)0x41,(byte)0x26,(byte)0x36,(byte)0xb3,(byte)0x16,(byte)0xb5,(byte)0xcf,(byte)0xe3,(byte)0x0c});
    }

    public void onInit() {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        // Resets the base task first, then points the task at the map slot for the current tier
        // and enables it only when that map is valid. The circuit flags and the capture snapshot
        // are cleared so the next run starts from stage one.
        super.reset();
        this.targetMapId = lookupSlot();
        super.enabled = Config.isValid(lookupSlot());
        this.targetZone = numberTable[2];
        stageOne = numberTable[1] != 0;
        stageTwo = numberTable[1] != 0;
        stageThree = numberTable[1] != 0;
        waitingOne = numberTable[1] != 0;
        waitingTwo = numberTable[1] != 0;
        waitingThree = numberTable[1] != 0;
        // The paused flag is static, so clearing it here affects every instance.
        if (paused) { paused = numberTable[1] != 0; }
        this.resetState();
    }

    public static int lookupSlot() {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        // Guards against a negative tier index before indexing slotTable; currentLabel does the
        // same for labelTable.
        int tierIndex = findTierIndex();
        if (tierIndex < 0) { return numberTable[0]; }
        return slotTable[tierIndex];
    }

    private void tryResume() {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        // One attempt per blocked stretch; later calls return at once, even if the first attempt
        // failed.
        if (this.reported) { return; }
        this.reported = numberTable[4] != 0;
        long now = System.currentTimeMillis();
        // Resume needs a valid map, a capture at most 15000 ms old, and the same map and zone as
        // at capture. For example, a capture 10 s ago on the same map passes, while one 20 s ago
        // does not.
        boolean canResume = this.isActive() && Config.isValid(Config.currentMapId) && this.lastSeenTime > 0L && now - this.lastSeenTime <= 15000L && this.startX == Config.currentMapId && this.startY == Config.currentZone;
        if (!canResume) { return; }
        this.hasTarget = numberTable[4] != 0;
        // Starts the 45 s search window that findMatchingTarget checks.
        this.sessionStart = now;
        System.out.println(recoveryLogPrefix + this.startX + coordSeparatorA + this.startY + coordSeparatorB + this.targetX + "," + this.targetY + directionSeparator + this.targetKind + recoveryFlagSuffix + this.animated);
    }

    @Override
    public String toString() {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        // Shows the task as a fixed prefix plus the label of the player's current tier, or the
        // prefix alone when no tier matches.
        return stringPrefix + currentLabel();
    }

    private Creature findMatchingTarget() {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        if (!this.isActive() || !this.hasTarget) { return null; }
        // A stale search is abandoned, and resetState clears the whole snapshot, so only a new
        // captureTarget can start another.
        if (System.currentTimeMillis() - this.sessionStart > 45000L) { this.logAndReset(timeoutReason); return null; }
        if (Config.currentMapId != this.startX || Config.currentZone != this.startY) { return null; }
        if (GameState.creatures.size() == 0) { return null; }
        Creature bestTarget = null;
        int bestDistance = numberTable[0];
        for (int i = numberTable[1]; i < GameState.creatures.size(); i++) {
            Creature creature = (Creature) GameState.creatures.elementAt(i);
            // A candidate must be alive, have a usable id, and match both the captured kind and
            // the animated flag.
            if (creature == null || creature.health <= 0 || creature.id == 0 || creature.id == numberTable[4] || creature.animated != this.animated || creature.kind != this.targetKind) { continue; }
            if (!this.animated && SettingsForm3.shouldSkip(creature)) { continue; }
            int distX = Math.abs(creature.posX - this.targetX);
            int distY = Math.abs(creature.posY - this.targetY);
            // Per-axis limits reject far candidates; the survivors are ranked by the larger axis
            // offset. An offset of (3, 5) gives distance 5, and a later candidate replaces the
            // best only when strictly nearer, so the earlier one wins ties.
            if (distX > numberTable[5] || distY > numberTable[6]) { continue; }
            int distance = distX > distY ? distX : distY;
            if (bestTarget != null && distance >= bestDistance) { continue; }
            bestTarget = creature;
            bestDistance = distance;
        }
        if (bestTarget == null) {
            System.out.println(lookupFailPrefix + Config.currentMapId + coordSeparatorA + Config.currentZone + coordSeparatorB + this.targetX + "," + this.targetY + directionSeparator + this.targetKind);
            // A failed lookup ends the search at once rather than waiting for the timeout.
            this.logAndReset(noTargetReason);
            return null;
        }
        System.out.println(matchLogPrefix + Config.currentMapId + coordSeparatorA + Config.currentZone + matchLogMiddle + bestTarget.mapIndex + "" + bestTarget.kind + matchLogSuffix + bestTarget.posX + "," + bestTarget.posY + ")");
        return bestTarget;
    }

    /**
     * Works as the counterpart of startSession. It runs only while needsRestart is set and armed
     * is not, flushes the log, waits one second, reconnects, and then clears needsRestart so it
     * happens once.
     */
    public static void resetSession() {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        if (!needsRestart || armed) { return; }
        Logger.flush();
        SaveManager.pause(1000L);
        AppConfig.reconnect();
        // Clearing needsRestart makes later calls return at the first check until something sets
        // it again.
        needsRestart = numberTable[1] != 0;
    }

    private void clearPending() {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        // Does nothing without an active search, so the end message prints once per successful
        // search.
        if (!this.hasTarget) { return; }
        this.hasTarget = numberTable[1] != 0;
        this.sessionStart = 0L;
        System.out.println(endMessage);
    }

    public static void startSession() {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        int now = getCalendarField(numberTable[7]);
        int today = getCalendarField(numberTable[8]);
        // Acts only while armed is set and no restart is pending, which makes the request one-shot
        // per arming.
        if (!armed || needsRestart) { return; }
        // Fires only when the period field is one past countLimit and the second calendar field
        // equals numberTable[4].
        if (now != SettingsForm4.countLimit + numberTable[4] || today != numberTable[4]) { return; }
        ObjectList closing = new ObjectList();
        closing.addElement(Unit.getInstance());
        // Sends an empty list together with a list that holds only the player.
        ActionSender.instanceOf().sendTwoLists(new ObjectList(), closing, numberTable[15]);
        // Disarming right after sending keeps the next passes from repeating the request.
        armed = numberTable[1] != 0;
        Logger.flush();
    }

    private void resetState() {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        // Returns the snapshot to its construction-time values and also clears hasTarget and
        // reported, so the next capture and resume start from scratch.
        this.startX = numberTable[0];
        this.startY = numberTable[0];
        this.targetX = numberTable[1];
        this.targetY = numberTable[1];
        this.targetKind = numberTable[0];
        this.animated = numberTable[1] != 0;
        this.lastSeenTime = 0L;
        this.sessionStart = 0L;
        this.hasTarget = numberTable[1] != 0;
        this.reported = numberTable[1] != 0;
    }

    public static int getCalendarField(int id) {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        // Reads the requested field, such as an hour or day field, in the zone named by timeZoneId
        // rather than in the JVM default zone; TimeZone.getTimeZone yields GMT for an ID it does
        // not recognise.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return calendar.get(id);
    }

    // Integer square root of the squared distance, by Newton iteration.
    public static int distance(int x1, int y1, int x2, int y2) {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        int value = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        // A non-positive squared distance, meaning the same point, returns the table constant
        // before any division by the guess can happen.
        if (value <= 0) { return numberTable[1]; }
        int guess = (value + numberTable[4]) / numberTable[15];
        int previous;
        // Iterates until two successive guesses differ by no more than numberTable[4], so the
        // result may sit one step from the exact root.
        do { previous = guess; guess = guess / numberTable[15] + value / (guess << numberTable[4]); } while (Math.abs(previous - guess) > numberTable[4]);
        return guess;
    }

    private static void initNumbers() {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        String encoded = encodedNumbers;
        // Packs every four characters into one int, most significant first. For example, the
        // characters 0, 0, 1 and 2 give 258. Characters past the last full group of four are
        // ignored.
        numberTable = new int[encoded.length() / 4];
        for (int i = 0; i < numberTable.length; i++) {
            numberTable[i] = (encoded.charAt(i * 4) << 24) |
                (encoded.charAt(i * 4 + 1) << 16) |
                (encoded.charAt(i * 4 + 2) << 8) |
                encoded.charAt(i * 4 + 3);
        }
    }

    private void logAndReset(String reason) {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        // The reason prints only when a search was active, but the snapshot is reset in every
        // case.
        if (this.hasTarget) {
            System.out.println(abortPrefix + reason);
        }
        this.resetState();
    }

    public static String currentLabel() {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        int tierIndex = findTierIndex();
        if (tierIndex < 0) { return ""; }
        return labelTable[tierIndex];
    }

    /**
     * Called with a position update; it tries a resume only while the task is active, the player
     * is blocked, and cx differs from the current map ID.
     */
    void onPosition(int cx, int cy) {
        if (opGuard != opGuard) {
            int tmp = opGuard;
        }
        Unit player = Unit.getInstance();
        boolean active = this.isActive() && player != null && this.isBlocked(player) && cx != Config.currentMapId;
        if (!active) { return; }
        // tryResume's own reported guard still limits this to one attempt per blocked stretch,
        // shared with execute.
        this.tryResume();
    }
}
