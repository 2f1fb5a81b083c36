/*
 * Picks what a game task does from the player's experience level. The level is matched against a
 * table of level ranges, and the matching row gives a state id (used as a map id) and a text
 * label. When the state id equals numbers[3], tick runs a staged sequence over maps numbers[3],
 * numbers[9] and numbers[10], with progress kept in static flags. For any other state id, it
 * travels to targetMapId and engages the nearest target or searches the area. trackTarget records
 * a target's map, zone, position and type; if the task is later blocked, logStuck marks it stuck,
 * and findNearestTarget looks for a matching actor near that record until it is found or 45
 * seconds pass.
 */
package app.menu;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Instance fields hold one target record and its stuck state. Static fields hold stage progress
 * and schedule flags that all instances and static helpers share.
 */
public class PathBot extends BaseTask {
    private static String timeZoneId;
    private static String stuckLogPrefix;
    private static String zoneSeparator;
    private static String positionSeparator;
    private static String typeSeparator;
    private static String flagSeparator;
    private static String timeoutReason;
    private static String notFoundPrefix;
    private static String notFoundReason;
    private static String foundPrefix;
    private static String directionSeparator;
    private static String foundPositionSeparator;
    private static String clearedMessage;
    private static String abortPrefix;
    private static String stageThreeMessage;
    private static String finishedMessage;
    private static String toStringPrefix;
    private static String numberPoolData;
    private static int opaque;
    /**
     * Filled by initNumberPool; nearly every index, flag value and bound below is read from this
     * table, so it must be filled before any code that reads it runs.
     */
    private static int[] numbers;
    /**
     * Cleared by checkPendingCleanup after it resets and restarts the session, and only while
     * scheduledActionPending is not set.
     */
    public static boolean cleanupPending;
    public static boolean scheduledActionPending;
    /**
     * initialize overwrites this with numbers[1] != 0 whenever it is set.
     */
    public static boolean pendingReset;
    /**
     * The Done flags record finished stages and the Seen flags record that a special-category
     * sprite appeared on that stage's map; runPhase uses both to choose the current stage.
     */
    private static boolean stageOneDone;
    private static boolean stageTwoDone;
    private static boolean stageThreeDone;
    private static boolean stageOneSeen;
    private static boolean stageTwoSeen;
    private static boolean stageThreeSeen;
    /**
     * rangeMin, rangeMax, stateIds and labels are parallel tables indexed by the row
     * findRangeIndex returns; rangeMin and rangeMax bound each row inclusively.
     */
    private static final int[] rangeMin;
    private static final int[] rangeMax;
    private static final int[] stateIds;
    private static final String[] labels;
    /**
     * Makes logStuck act once per blocked period; tick clears it on every unblocked tick.
     */
    private boolean stuckChecked;
    private boolean stuck;
    private boolean targetFlag;
    private int savedMapId = PathBot.numbers[0];
    private int savedZoneId;
    private int targetX;
    private int targetY;
    private int targetType;
    /**
     * Starts at 0, so the first 30-second check in runPhase passes at once.
     */
    private long lastActionTime;
    /**
     * Set by trackTarget; logStuck only accepts a record made within the previous 15000 ms.
     */
    private long trackTime;
    /**
     * Start of the stuck period; findNearestTarget aborts once more than 45000 ms have passed
     * since it.
     */
    private long stuckTime;

    static {
        // initStrings must run first because initNumberPool reads numberPoolData, which it
        // produces; the tables below read numbers, so they come after both.
        initStrings();
        initNumberPool();
        // All four tables get the same length numbers[19], so a row index valid in one is valid in
        // all.
        int[] mins = new int[numbers[19]];
        mins[numbers[1]] = numbers[20];
        mins[numbers[4]] = numbers[21];
        mins[numbers[15]] = numbers[22];
        mins[numbers[23]] = numbers[24];
        mins[numbers[25]] = numbers[26];
        mins[numbers[27]] = numbers[28];
        rangeMin = mins;
        int[] maxs = new int[numbers[19]];
        maxs[numbers[1]] = numbers[29];
        maxs[numbers[4]] = numbers[30];
        maxs[numbers[15]] = numbers[31];
        maxs[numbers[23]] = numbers[32];
        maxs[numbers[25]] = numbers[33];
        maxs[numbers[27]] = numbers[34];
        rangeMax = maxs;
        int[] ids = new int[numbers[19]];
        ids[numbers[1]] = numbers[35];
        ids[numbers[4]] = numbers[36];
        ids[numbers[15]] = numbers[37];
        ids[numbers[23]] = numbers[38];
        ids[numbers[25]] = numbers[39];
        // This row's state id is numbers[3], the same value that makes tick run the staged
        // sequence in runPhase.
        ids[numbers[27]] = numbers[3];
        stateIds = ids;
        String[] names = new String[numbers[19]];
        names[numbers[1]] = "35";
        names[numbers[4]] = "45";
        names[numbers[15]] = "55";
        names[numbers[23]] = "65";
        names[numbers[25]] = "75";
        names[numbers[27]] = "95";
        labels = names;
    }

    public PathBot() {
        savedZoneId = numbers[0];
        targetType = numbers[0];
    }

    // Decodes an obfuscated string; returns an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        boolean opaqueCheck = opaque != opaque;
        int length = data.length;
        byte[] decoded = new byte[length - 2];
        byte[] key = new byte[]{};
        int checksum = 0;

        for(int index = 0; index < decoded.length; ++index) {
            // Each output byte is the input byte XORed with (index * 13) & 255 and with key[(index
            // * 7 + 3) & 15], minus key[index & 15], kept to 8 bits by the final mask.
            decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[(index * 7 + 3) & 15] & 255) - (key[index & 15] & 255) & 255);
        }

        for(int index = 0; index < length - 2; ++index) {
            // Rolling hash kept to 16 bits: for decoded bytes 1 and 2 it goes 0 -> 1 -> 1 * 31 + 2
            // = 33.
            checksum = (checksum * 31 + (decoded[index] & 255)) & '\uffff';
        }

        // The last two input bytes hold the expected hash, high byte first, so trailing bytes
        // 0x00, 0x21 match the example hash 33.
        if (checksum == ((data[length - 2] & 255) << 8 | data[length - 1] & 255)) {
            try {
                return new String(decoded, 0, length - 2, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }

    private boolean isTrackingEnabled() {
        boolean opaqueCheck = opaque != opaque;
        // Depends only on whether the level's state id is the staged one: numbers[4] != 0 for
        // other ids, numbers[1] != 0 for numbers[3].
        if (getStateId() != numbers[3]) {
            return numbers[4] != 0;
        }
        return numbers[1] != 0;
    }

    public void initialize() {
        boolean opaqueCheck = opaque != opaque;
        super.resetTask();
        // The target map is the state id of the player's current level row; mapAllowed is looked
        // up for that same id.
        targetMapId = getStateId();
        super.mapAllowed = Player4.isMapAllowed(getStateId());
        targetZoneId = numbers[2];
        // One value goes into all six stage flags; runPhase writes the same expression when it
        // resets them.
        stageOneDone = stageTwoDone = stageThreeDone = stageOneSeen = stageTwoSeen = stageThreeSeen = numbers[1] != 0;
        if (pendingReset) {
            pendingReset = numbers[1] != 0;
        }

        // Clears the target record so a stale record cannot mark a new run as stuck.
        this.resetState();
    }

    public static int getTimeField(int field) {
        boolean opaqueCheck = opaque != opaque;
        // A new Calendar is built on every call, so each result reflects the current time in the
        // timeZoneId zone; callers pass numbers[7] and numbers[8] and store the results as hour
        // and minute.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return calendar.get(field);
    }

    void trackTarget(Actor2 actor) {
        boolean opaqueCheck = opaque != opaque;
        // A record is kept only for a live actor: positive delay, id not 0 or numbers[4], no
        // existing stuck state, and an allowed current map. A later call overwrites the earlier
        // record.
        if (this.isTrackingEnabled() && !this.stuck && actor != null && actor.delay > 0 && actor.id != 0 && actor.id != numbers[4] && Player4.isMapAllowed(Player4.mapId)) {
            this.savedMapId = Player4.mapId;
            this.savedZoneId = Player4.zoneId;
            this.targetX = actor.posX;
            this.targetY = actor.posY;
            this.targetType = actor.kind2;
            this.targetFlag = actor.animating;
            this.trackTime = System.currentTimeMillis();
        }
    }

    private void runPhase() {
        boolean opaqueCheck = opaque != opaque;
        int hour = getTimeField(numbers[7]);
        int minute = getTimeField(numbers[8]);
        // Resets all progress when the player is on one of the three stage maps with Actor.points
        // at 0 and any flag set; targetMapId goes back to the first stage map.
        if ((Player4.mapId == numbers[3] || Player4.mapId == numbers[9] || Player4.mapId == numbers[10]) && Actor.points == 0
                && (stageOneDone || stageTwoDone || stageThreeDone || stageOneSeen || stageTwoSeen || stageThreeSeen)) {
            stageOneDone = numbers[1] != 0;
            stageTwoDone = numbers[1] != 0;
            stageThreeDone = numbers[1] != 0;
            stageOneSeen = numbers[1] != 0;
            stageTwoSeen = numbers[1] != 0;
            stageThreeSeen = numbers[1] != 0;
            targetMapId = numbers[3];
        }
        // Each stage follows the same steps: travel to its map, search while no special target has
        // been seen, select the nearest when one is present, and mark the stage done once a target
        // was seen and none remain.
        if (!stageOneDone && !stageTwoDone && !stageThreeDone) {
            if (Player4.mapId != numbers[3]) {
                moveTo(numbers[3], numbers[2], numbers[0], numbers[0]);
                return;
            }
            // Checked before the search branch so a stage ends on the first call after its special
            // targets disappear; the 250 ms sleep spaces out the following call.
            if (!hasSpecialTarget() && stageOneSeen) {
                stageOneDone = numbers[4] != 0;
                ThreadUtil.sleep(250L);
                return;
            }
            if (!stageOneSeen && !hasSpecialTarget()) {
                searchArea(numbers[11], numbers[0]);
                return;
            }
            // Seen is written here and Done on a later call, so a stage with these flags set as
            // numbers[4] != 0 needs at least two calls to finish.
            if (hasSpecialTarget()) {
                stageOneSeen = numbers[4] != 0;
                selectNearest();
                return;
            }
        } else if (stageOneDone && !stageTwoDone && !stageThreeDone) {
            if (Player4.mapId != numbers[9]) {
                moveTo(numbers[9], numbers[2], numbers[0], numbers[0]);
                return;
            }
            if (!hasSpecialTarget() && stageTwoSeen) {
                stageTwoDone = numbers[4] != 0;
                ThreadUtil.sleep(250L);
                return;
            }
            if (!stageTwoSeen && !hasSpecialTarget()) {
                searchArea(numbers[12], numbers[0]);
                return;
            }
            if (hasSpecialTarget()) {
                stageTwoSeen = numbers[4] != 0;
                selectNearest();
                return;
            }
        } else if (stageOneDone && stageTwoDone && !stageThreeDone) {
            if (Player4.mapId != numbers[10]) {
                moveTo(numbers[10], numbers[2], numbers[0], numbers[0]);
                return;
            }
            if (stageThreeSeen && !hasSpecialTarget()) {
                stageThreeDone = numbers[4] != 0;
                ThreadUtil.sleep(250L);
                return;
            }
            if (!stageThreeSeen && !hasSpecialTarget()) {
                // Outside the start window (hour not startHour, and not hour startHour +
                // numbers[4] before startMinute) it keeps searching. Inside it, it searches only
                // while points are below numbers[14], and otherwise announces every 30 s. With
                // startHour 20, hour 20 always takes the window branch.
                if (hour != Config.startHour && (hour != Config.startHour + numbers[4] || minute >= Config.startMinute)) {
                    searchArea(numbers[13], numbers[0]);
                } else {
                    if (Actor.points < numbers[14]) {
                        searchArea(numbers[13], numbers[0]);
                        return;
                    }
                    if (System.currentTimeMillis() - lastActionTime >= 30000L) {
                        GameState.sendMessage(stageThreeMessage);
                        lastActionTime = System.currentTimeMillis();
                        // checkScheduledAction runs first; it can clear scheduledActionPending,
                        // which lets checkPendingCleanup act in the same pass.
                        checkScheduledAction();
                        checkPendingCleanup();
                    }
                }
            }
            // Runs even after the window branch above, which has no return, so a special target
            // that appears during the wait is still selected on this call.
            if (hasSpecialTarget()) {
                stageThreeSeen = numbers[4] != 0;
                selectNearest();
                return;
            }
        } else if (stageOneDone && stageTwoDone && stageThreeDone) {
            // After all stages, the player is sent back to the first map unless already on one of
            // the three stage maps, and a finished message is sent at most every 30 s.
            if (Player4.mapId != numbers[3] && Player4.mapId != numbers[9] && Player4.mapId != numbers[10]) {
                moveTo(numbers[3], numbers[2], numbers[0], numbers[0]);
                return;
            }
            if (System.currentTimeMillis() - lastActionTime >= 30000L) {
                GameState.sendMessage(finishedMessage);
                lastActionTime = System.currentTimeMillis();
                checkScheduledAction();
                checkPendingCleanup();
            }
        }
    }

    @Override
    protected void tick() {
        boolean opaqueCheck = opaque != opaque;
        // A blocked tick logs the stuck record and passes numbers[1] != 0 to setRunning; no
        // movement or engagement happens on that tick.
        if (this.isBlocked(Actor.getInstance())) {
            this.logStuck();
            this.setRunning(numbers[1] != 0);
        } else {
            this.stuckChecked = numbers[1] != 0;
            // Queued actions are flushed once more than numbers[4] are waiting.
            if (GameState2.pendingMessages.size() > numbers[4]) {
                MessageSender.getInstance().sendQueuedActions();
            }

            if (getStateId() == numbers[3]) {
                this.runPhase();
            } else if (Player4.mapId == targetMapId) {
                int area = this.areaIndex(Actor.tileX, Actor.tileY, Actor.currentLevel);
                Actor2 target;
                if ((target = this.findNearestTarget()) != null) {
                    // An increase in the action count shows that engage produced an action, which
                    // ends any stuck state through clearPending.
                    long actionsBefore = this.getActionCount();
                    this.engage(numbers[0], area, target);
                    if (this.getActionCount() > actionsBefore) {
                        this.clearPending();
                    }
                } else {
                    // With no stuck target to return, the task searches the current area instead.
                    this.searchArea(numbers[0], area);
                }
            } else {
                this.moveTo(targetMapId, targetZoneId, numbers[0], numbers[0]);
            }
        }
    }

    private static int findRangeIndex() {
        boolean opaqueCheck = opaque != opaque;
        int level = Actor.getInstance().experienceLevel;
        // The first row whose inclusive range holds the level wins. If a row spans 40..60, level
        // 50 picks that row even if a later row also covers 50.
        for(int index = numbers[1]; index < rangeMin.length; ++index) {
            if (level >= rangeMin[index] && level <= rangeMax[index]) {
                return index;
            }
        }

        return numbers[0];
    }

    public static int getStateId() {
        boolean opaqueCheck = opaque != opaque;
        int index;
        // A negative index maps to numbers[0], which is also findRangeIndex's not-found result.
        return (index = findRangeIndex()) < 0 ? numbers[0] : stateIds[index];
    }

    public static String getLabel() {
        boolean opaqueCheck = opaque != opaque;
        int index;
        return (index = findRangeIndex()) < 0 ? "" : labels[index];
    }

    void onPosition(int mapX, int mapY) {
        boolean opaqueCheck = opaque != opaque;
        Actor player = Actor.getInstance();
        // Logs a stuck record when blocked and the given mapX differs from the current map id.
        if (this.isTrackingEnabled() && player != null && this.isBlocked(player) && mapX != Player4.mapId) {
            this.logStuck();
        }
    }

    public static void selectNearest() {
        boolean opaqueCheck = opaque != opaque;
        int bestDistance = numbers[17];
        Sprite2 nearest = null;
        Actor player = Actor.getInstance();

        for(int index = numbers[1]; index < GameState2.sprites.size(); ++index) {
            Sprite2 sprite = (Sprite2)GameState2.sprites.elementAt(index);
            int spriteDistance = distance(player.posX, player.posY, sprite.posX, sprite.posY);
            // A sprite is compared only while bestDistance still equals numbers[0] or the sprite
            // is closer than the best so far.
            if (bestDistance == numbers[0] || spriteDistance < bestDistance) {
                // A sprite qualifies if it is wanted, or the hero's animState is numbers[4] and
                // its type is numbers[18]. It must also pass one of three checks: mode above
                // numbers[15], category numbers[16], or marked with its type enabled.
                if ((GameState.isWanted(sprite.image) || player.hero.animState == numbers[4] && sprite.image.type == numbers[18]) && (GameState.getMode() > numbers[15] || sprite.image.category == numbers[16] || sprite.image.marked && GameState.isTypeEnabled(sprite.image.type))) {
                    bestDistance = spriteDistance;
                    nearest = sprite;
                }
            }
        }

        if (nearest != null) {
            // Only the closest qualifying sprite is acted on; with none, nothing is sent.
            MessageSender.getInstance().sendKind(nearest.kind);
        }

    }

    public static boolean hasSpecialTarget() {
        boolean opaqueCheck = opaque != opaque;

        for(int index = numbers[1]; index < GameState2.sprites.size(); ++index) {
            // Category numbers[16] is the category selectNearest accepts in any mode, so a true
            // result means runPhase's selection has a candidate of that kind.
            if (((Sprite2)GameState2.sprites.elementAt(index)).image.category == numbers[16]) {
                return numbers[4] != 0;
            }
        }

        return numbers[1] != 0;
    }

    private void logStuck() {
        boolean opaqueCheck = opaque != opaque;
        if (!this.stuckChecked) {
            this.stuckChecked = numbers[4] != 0;
            long now = System.currentTimeMillis();
            // Becomes stuck only for a record under 15000 ms old that was made on the current map
            // and zone; older or elsewhere records are ignored, but stuckChecked stays set until
            // an unblocked tick.
            if (this.isTrackingEnabled() && Player4.isMapAllowed(Player4.mapId) && this.trackTime > 0L && now - this.trackTime <= 15000L && this.savedMapId == Player4.mapId && this.savedZoneId == Player4.zoneId) {
                this.stuck = numbers[4] != 0;
                this.stuckTime = now;
                System.out.println(new StringBuilder(stuckLogPrefix).append(this.savedMapId).append(zoneSeparator).append(this.savedZoneId)
                        .append(positionSeparator).append(this.targetX).append(",").append(this.targetY).append(typeSeparator)
                        .append(this.targetType).append(flagSeparator).append(this.targetFlag).toString());
            }
        }

    }

    @Override
    public String toString() {
        boolean opaqueCheck = opaque != opaque;
        return new StringBuilder(toStringPrefix).append(getLabel()).toString();
    }

    private Actor2 findNearestTarget() {
        boolean opaqueCheck = opaque != opaque;
        if (this.isTrackingEnabled() && this.stuck) {
            // Once 45000 ms have passed since becoming stuck, abort clears the record and the task
            // stops looking.
            if (System.currentTimeMillis() - this.stuckTime > 45000L) {
                this.abort(timeoutReason);
                return null;
            } else if (Player4.mapId == this.savedMapId && Player4.zoneId == this.savedZoneId) {
                if (GameState2.actors.size() == 0) {
                    return null;
                } else {
                    Actor2 best = null;
                    int bestDistance = numbers[0];

                    for(int index = numbers[1]; index < GameState2.actors.size(); ++index) {
                        Actor2 candidate;
                        // Candidates must match the recorded type and animating flag and pass
                        // trackTarget's liveness checks; ignored actors are skipped only when the
                        // recorded flag is false.
                        if ((candidate = (Actor2)GameState2.actors.elementAt(index)) != null && candidate.delay > 0 && candidate.id != 0 && candidate.id != numbers[4] && candidate.animating == this.targetFlag && candidate.kind2 == this.targetType && (this.targetFlag || !SettingsForm2.isIgnored(candidate))) {
                            int dx = Math.abs(candidate.posX - this.targetX);
                            int dy = Math.abs(candidate.posY - this.targetY);
                            if (dx <= numbers[5] && dy <= numbers[6]) {
                                // Distance is the larger axis offset, so dx 3 and dy 5 give 5, and
                                // only actors inside the numbers[5] by numbers[6] box around the
                                // recorded point count.
                                int candidateDistance = dx > dy ? dx : dy;
                                if (best == null || candidateDistance < bestDistance) {
                                    best = candidate;
                                    bestDistance = candidateDistance;
                                }
                            }
                        }
                    }

                    if (best == null) {
                        System.out.println(new StringBuilder(notFoundPrefix).append(Player4.mapId).append(zoneSeparator).append(Player4.zoneId)
                                .append(positionSeparator).append(this.targetX).append(",").append(this.targetY).append(typeSeparator)
                                .append(this.targetType).toString());
                        // A missed search aborts at once, unlike the map-change case above.
                        this.abort(notFoundReason);
                        return null;
                    } else {
                        System.out.println(new StringBuilder(foundPrefix).append(Player4.mapId).append(zoneSeparator).append(Player4.zoneId)
                                .append(directionSeparator).append(best.direction).append("").append(best.kind2).append(foundPositionSeparator)
                                .append(best.posX).append(",").append(best.posY).append(")").toString());
                        return best;
                    }
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public static void checkPendingCleanup() {
        boolean opaqueCheck = opaque != opaque;
        // The scheduled action takes precedence: cleanup waits while scheduledActionPending is
        // set.
        if (cleanupPending && !scheduledActionPending) {
            GameState.reset();
            // The one-second pause separates the state reset from the session restart.
            ThreadUtil.sleep(1000L);
            Session.restart();
            cleanupPending = numbers[1] != 0;
        }
    }

    private void clearPending() {
        boolean opaqueCheck = opaque != opaque;
        // Only a stuck task prints the cleared message; otherwise nothing changes.
        if (this.stuck) {
            this.stuck = numbers[1] != 0;
            this.stuckTime = 0L;
            System.out.println(clearedMessage);
        }
    }

    public static void checkScheduledAction() {
        boolean opaqueCheck = opaque != opaque;
        int hour = getTimeField(numbers[7]);
        int minute = getTimeField(numbers[8]);
        // Fires only during the minute equal to numbers[4] in hour startHour + numbers[4], and
        // only if a caller reaches it then; runPhase calls it at most once per 30 s.
        if (scheduledActionPending && !cleanupPending && hour == Config.startHour + numbers[4] && minute == numbers[4]) {
            ActorList players = new ActorList();
            players.addElement(Actor.getInstance());
            // The request carries an empty first list, a list holding only the player, and
            // numbers[15]; the flag is cleared right after so it is sent once.
            MessageSender.getInstance().sendGroupRequest(new ActorList(), players, numbers[15]);
            scheduledActionPending = numbers[1] != 0;
            GameState.reset();
        }
    }

    private void resetState() {
        boolean opaqueCheck = opaque != opaque;
        // The same values as the field initializers and constructor, so a reset task matches a new
        // one.
        this.savedMapId = this.savedZoneId = numbers[0];
        this.targetX = this.targetY = numbers[1];
        this.targetType = numbers[0];
        this.targetFlag = numbers[1] != 0;
        this.trackTime = 0L;
        this.stuckTime = 0L;
        this.stuck = numbers[1] != 0;
        this.stuckChecked = numbers[1] != 0;
    }

    private void abort(String reason) {
        boolean opaqueCheck = opaque != opaque;
        // The reason is printed only when abandoning a stuck state, but the record is cleared in
        // every case.
        if (this.stuck) {
            System.out.println(abortPrefix.concat(String.valueOf(reason)));
        }

        this.resetState();
    }

    // Integer square root of the squared distance, computed by Newton iteration.
    public static int distance(int x1, int y1, int x2, int y2) {
        boolean opaqueCheck = opaque != opaque;
        int squared;
        // Equal points give numbers[1]; a sum that overflows int to zero or below takes the same
        // path.
        if ((squared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) <= 0) {
            return numbers[1];
        }
        // The loop needs root to stay nonzero, as root << numbers[4] is a divisor.
        int root = (squared + numbers[4]) / numbers[15];

        int previous;
        do {
            previous = root;
            root = root / numbers[15] + squared / (root << numbers[4]);
        } while(Math.abs(previous - root) > numbers[4]);

        return root;
    }

    // Unpacks four characters per int into the constant table.
    private static void initNumberPool() {
        boolean opaqueCheck = opaque != opaque;
        String data = numberPoolData;
        // Integer division drops any trailing one to three characters.
        int count = data.length() / 4;
        numbers = new int[count];

        for(int index = 0; index < count; ++index) {
            // Characters are packed high first, so chars 0, 0, 1, 2 give 258.
            numbers[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
        }

    }

    private static void initStrings() {
        boolean opaqueCheck = opaque != opaque;
        timeZoneId = decodeString(new byte[]{});
        stuckLogPrefix = decodeString(new byte[]{});
        zoneSeparator = decodeString(new byte[]{});
        positionSeparator = decodeString(new byte[]{});
        typeSeparator = decodeString(new byte[]{});
        flagSeparator = decodeString(new byte[]{});
        timeoutReason = decodeString(new byte[]{});
        notFoundPrefix = decodeString(new byte[]{});
        notFoundReason = decodeString(new byte[]{});
        foundPrefix = decodeString(new byte[]{});
        directionSeparator = decodeString(new byte[]{});
        foundPositionSeparator = decodeString(new byte[]{});
        clearedMessage = decodeString(new byte[]{});
        abortPrefix = decodeString(new byte[]{});
        stageThreeMessage = decodeString(new byte[]{});
        finishedMessage = decodeString(new byte[]{});
        toStringPrefix = decodeString(new byte[]{});
        // Decoded last; initNumberPool reads this value once initStrings returns.
        numberPoolData = decodeString(new byte[]{
                -93, 4, -103, -18, 113, -52, -34, -75, 75, 53,
                -52, 66, 36, 1, 5, 82, 115, -44, 105, 61,
                -124, -35, 75, -8, -8, 5, 28, -110, -106, -106,
                -16, -61, 4, -103, -4, -49, 84, -127, -69, -42,
                43, 88, 108, -30, -63, 82, 32, 51, -106, 119,
                46, -97, 36, 125, 41, 69, -5, -91, -68, -15,
                120, -10, 80, 99, -29, -115, 28, 111, -12, 0,
                93, -74, -117, -11, -53, 2, 33, 6, -122, 83,
                -10, 85, 121, 63, -60, -99, -66, 70, 91, -59,
                1, -8, 81, 86, -80, -119, 6, -91, -68, 109,
                -108, -19, 123, 78, 107, 21, 44, -112, -127, 102,
                -32, -10, 86, -11, -116, -101, 100, 61, -85, 26,
                59, 101, 124, -84, -79, -74, 16, 40, 102, -59,
                -36, 9, 52, 13, -101, -83, -53, -75, 76, -13,
                -31, -58, 64, 78, -74, 21, 44, 52, 4, 93,
                -53, -17, 26, -64, 93, -47, 80, 85, -79, 67,
                -58, 101, 33, 79, -44, -83, -107, 86, -85, -43,
                87, 98, 65, 38, 54, -77, 22, -75, -49, -29,
                12});
    }
}
