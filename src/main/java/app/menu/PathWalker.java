/*
 * Hunts on a chosen map and can remember where a target was seen, so that the actor can search
 * there again after being interrupted. start fixes the route index and the target map and clears
 * any old anchor. On each tick an actor that is not busy first goes through a chain of settings
 * checks that may hand control to GameState.sideTask or use an item. It then either engages a
 * target on the target map or travels there. A busy actor calls beginTravel, which lets announce
 * open a route at most once while requested stays set. announce takes the route's map and goal
 * tile from a recent anchor written by recordAnchor, and falls back to the current map and the
 * player's or job's position. retryRoute searches near that goal once the actor is back on the
 * route's map, and resetTravel ends the route. forwardClick is the static entry that passes
 * reported positions to the running task.
 */
package app.menu;

/**
 * Hunting task that can remember where a target was seen and route back to it.
 */
public class PathWalker extends Task {

    /** Map of the current route. */
    private int viewX;

    private int viewY;

    /** Target recorded for the current route. */
    private int goalKind;

    private int goalIndex;

    private int goalX;

    private int goalY;

    /** Time when the current route started. */
    private long startTime;

    /**
     * Time the actor was first seen on the route's map in retryRoute; zero until then, so the lock
     * log line is printed once per route.
     */
    private long lockStart;

    /** Target remembered by recordAnchor; used while it is recent. */
    private int anchorX;

    private int anchorY;

    /**
     * Zero means no anchor has been recorded; announce uses an anchor only while it is at most
     * 15000 ms old.
     */
    private long anchorTime;

    private int anchorGoalKind;

    private int anchorGoalIndex;

    private int anchorGoalX;

    private int anchorGoalY;

    /**
     * announce assigns it from codes[3] and resetTravel from codes[2]; retryRoute returns at once,
     * and tick does no route search, unless it holds.
     */
    private boolean hasTarget;

    /**
     * beginTravel returns early while this is set, so announce runs once per stretch until the
     * not-busy branch of tick reassigns it.
     */
    private boolean requested;

    boolean halted;

    /**
     * Texts filled by initStrings; they supply the status texts and the prefixes and separators of
     * the route log lines.
     */
    private static String startResetMsg;

    private static String abortLogHead;

    private static String fieldSep;

    private static String commaSep;

    private static String coordSep;

    private static String elapsedSep;

    private static String errorLogHead;

    private static String moveMsg;

    private static String blockedMsg;

    private static String noTargetMsg;

    private static String stepLogHead;

    private static String beginMsg;

    private static String interruptMsg;

    private static String timeoutMsg;

    private static String lockLogHead;

    private static String noRouteLogHead;

    private static String noRouteMsg;

    private static String routeLogHead;

    private static String foundSep;

    private static String goalSuffix;

    private static String routeDoneMsg;

    private static String activeText;

    private static String idleText;

    /**
     * Packed source of codes, four chars per int, unpacked by initCodes.
     */
    private static String codeTable;

    private static int guardFlag;

    private static int[] codes;

    static {
        initStrings();
        initCodes();
    }

    private static String decodeText(byte[] str) {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        // The last two bytes carry the expected 16-bit rolling hash, high byte first; a mismatch
        // or a failed UTF-8 conversion returns the empty string.
        int len = str.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[] {};
        for (int index = 0; index < len; index++) {
            int encoded = str[index] & 0xFF;
            int pos = (index * 13) & 0xFF;
            int key2 = key[(index * 7 + 3) & 0x0F] & 0xFF;
            // Undoes the mask: XOR with (index * 13) & 0xFF and the key byte at (index * 7 + 3) &
            // 15, then subtract the key byte at index & 15, modulo 256.
            out[index] = (byte) (((encoded ^ pos ^ key2) - (key[index & 0x0F] & 0xFF)) & 0xFF);
        }
        int hash = 0;
        for (int index = 0; index < len; index++) {
            hash = ((hash * 31) + (out[index] & 0xFF)) & 0xFFFF;
        }
        int hi = str[len] & 0xFF;
        int lo = str[len + 1] & 0xFF;
        if (hash != ((hi << 8) | lo)) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Must run before initCodes, which reads codeTable.
     */
    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        startResetMsg = decodeText(new byte[] {});
        abortLogHead = decodeText(new byte[] {});
        fieldSep = decodeText(new byte[] {});
        commaSep = decodeText(new byte[] {});
        coordSep = decodeText(new byte[] {});
        elapsedSep = decodeText(new byte[] {});
        errorLogHead = decodeText(new byte[] {});
        moveMsg = decodeText(new byte[] {});
        blockedMsg = decodeText(new byte[] {});
        noTargetMsg = decodeText(new byte[] {});
        stepLogHead = decodeText(new byte[] {});
        beginMsg = decodeText(new byte[] {});
        interruptMsg = decodeText(new byte[] {});
        timeoutMsg = decodeText(new byte[] {});
        lockLogHead = decodeText(new byte[] {});
        noRouteLogHead = decodeText(new byte[] {});
        noRouteMsg = decodeText(new byte[] {});
        routeLogHead = decodeText(new byte[] {});
        foundSep = decodeText(new byte[] {});
        goalSuffix = decodeText(new byte[] {});
        routeDoneMsg = decodeText(new byte[] {});
        activeText = decodeText(new byte[] {});
        idleText = decodeText(new byte[] {});
        codeTable = decodeText(new byte[] {});
    }

    private static void initCodes() {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        String table = codeTable;
        int count = table.length() / 4;
        codes = new int[count];
        // Packs four chars into one int, high char first: the chars 0, 0, 1, 2 give 258.
        for (int index = 0; index < count; index++) {
            int b0 = table.charAt(index * 4);
            int b1 = table.charAt(index * 4 + 1);
            int b2 = table.charAt(index * 4 + 2);
            int b3 = table.charAt(index * 4 + 3);
            codes[index] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
    }

    {
        // Instance initializers run after the static block has filled codes, so these reads see
        // the unpacked table; they are the same idle values that resetTravel and start assign.
        viewX = codes[0];
        viewY = codes[0];
        goalKind = codes[1];
        goalIndex = codes[0];
        anchorX = codes[0];
        anchorY = codes[0];
        anchorGoalKind = codes[1];
        anchorGoalIndex = codes[0];
    }

    /**
     * Looks for a target near the recorded goal once the actor stands on the
     * route's map; ends the route when it is blocked, timed out or done.
     *
     * @return the target found, or null
     */
    private Actor2 retryRoute(int occluder) {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        if (!hasTarget) {
            return null;
        }
        // A visible or blocked actor ends the route instead of searching.
        if (isVisibleOrBlocked()) {
            resetTravel(interruptMsg);
            return null;
        }
        long now = System.currentTimeMillis();
        // The budget counts from announce's startTime: a route started at t = 1000 times out at t
        // = 46001, when 45001 ms have passed.
        if (now - startTime > 45000L) {
            resetTravel(timeoutMsg);
            return null;
        }
        // Off the route's map the route stays open, so later ticks can retry once the actor
        // arrives.
        if (Player4.mapX != viewX || Player4.mapY != viewY) {
            return null;
        }
        if (lockStart == 0L) {
            lockStart = now;
            System.out.println(new StringBuilder(lockLogHead).append(Player4.mapX).append(commaSep).append(Player4.mapY).toString());
        }
        // Searches around the remembered goal tile, using the selected target set, the occluder
        // flags and the codes[4] and codes[5] entries.
        Actor2 target =
            findTargetNear(goalX, goalY, routeIndex, occluder, codes[4], codes[5]);
        if (target == null) {
            System.out.println(new StringBuilder(noRouteLogHead).append(Player4.mapX).append(commaSep).append(Player4.mapY).append(coordSep)
                .append(goalX).append(",").append(goalY).append(")").toString());
            // The route is reset whether or not a target is found, so each route gets a single
            // search on its map.
            resetTravel(noRouteMsg);
            return null;
        }
        System.out.println(new StringBuilder(routeLogHead).append(Player4.mapX).append(commaSep).append(Player4.mapY).append(foundSep)
            .append(target.kind).append("").append(target.index).append(goalSuffix).append(target.tileX).append(",").append(target.tileY)
            .append(")").toString());
        resetTravel(routeDoneMsg);
        return target;
    }

    /** Index of the selected target set. */
    public int routeIndex;

    public void start(int route, int currentX, int currentY) {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        // The task state is reset first; resetTravel then logs an abort only if a route was still
        // open.
        super.reset();
        halted = codes[2] != 0;
        startMapX = currentX;
        grantedFlag = currentY;
        routeIndex = route;
        targetMap = Player4.mapAt(currentX);
        resetTravel(startResetMsg);
        requested = codes[2] != 0;
        anchorX = codes[0];
        anchorY = codes[0];
        anchorGoalKind = codes[1];
        anchorGoalIndex = codes[0];
        // A zero anchorTime gives announce an age of -1, so an anchor left from a previous run
        // cannot steer the new one.
        anchorTime = 0L;
    }

    /**
     * Forwards a reported position to the currently running task.
     *
     * @param x reported x
     * @param y reported y
     */
    public static void forwardClick(int x, int y) {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        // Dispatches by the type of the running task; any Throwable is caught and only its class
        // name is logged, so the caller never sees a failure.
        try {
            Task current = GameState.currentTask;
            if (current instanceof PathBot) {
                ((PathBot) current).onPosition(x, y);
            } else if (current instanceof PathWalker) {
                ((PathWalker) current).onMoved(x, y);
            }
        } catch (Throwable ex) {
            System.out.println(new StringBuilder(errorLogHead).append(ex.getClass().getName()).toString());
        }
    }

    @Override
    public String toString() {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        String base = running ? activeText : idleText;
        // A set name is appended only for an index from 1 to length - 1; with 5 sets, index 3
        // appends set 3's name, while index 0 or 5 gives the base text alone.
        if (routeIndex > 0 && routeIndex < Actor2.animSets.length) {
            return base + " " + Actor2.animSets[routeIndex].name;
        }
        return base;
    }

    /**
     * Remembers the given target together with the current map as a route anchor.
     *
     * @param target target to remember
     */
    void recordAnchor(Actor2 target) {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        // Ignores null targets, targets with no hp left, and targets whose id is 0 or equals
        // codes[3].
        if (target == null || target.hp <= 0 || target.id == 0 || target.id == codes[3]) {
            return;
        }
        // While the actor is visible or blocked the previous anchor is kept.
        if (isVisibleOrBlocked()) {
            return;
        }
        anchorX = Player4.mapX;
        anchorY = Player4.mapY;
        anchorGoalX = target.tileX;
        anchorGoalY = target.tileY;
        anchorGoalKind = target.kind;
        anchorGoalIndex = target.index;
        anchorTime = System.currentTimeMillis();
    }

    /**
     * Runs one step: while busy starts a pending route, otherwise handles the
     * configured positions and then hunts on the target map or travels there.
     */
    @Override
    protected void tick() {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        Actor player = Actor.getInstance();
        if (!isBusy(player)) {
            requested = codes[2] != 0;
            // With sound off this empty branch ends the chain, so none of the later checks,
            // vibration ones included, run.
            if (!SettingsForm3.sound) {
            } else if (PathBot.readValue(codes[6]) == SettingsForm3.width && PathBot.readValue(codes[7]) == SettingsForm3.height) {
                // The session flags are changed only when PathBot is in the state codes[8]; the
                // hand-off to sideTask happens either way.
                if (PathBot.getStateId() == codes[8]) {
                    PathBot.sessionArmed = codes[3] != 0;
                    PathBot.sessionDone = codes[2] != 0;
                }
                GameState.sideTask.prepare();
                GameState.setTask(GameState.sideTask);
                return;
            } else if (PathBot.readValue(codes[6]) == SettingsForm3.width + codes[3] && PathBot.readValue(codes[7]) == SettingsForm3.height
                && PathBot.getStateId() == codes[8]) {
                PathBot.sessionArmed = codes[2] != 0;
                PathBot.sessionDone = codes[3] != 0;
                GameState.sideTask.prepare();
                GameState.setTask(GameState.sideTask);
                return;
            } else if (!SettingsForm3.vibration) {
            } else if (!PathBot.pendingReset) {
                // The item is used only when both read values match depth and delay and the item
                // is held; the 200 ms pause follows the send, and the tick then continues.
                if (PathBot.readValue(codes[6]) == SettingsForm3.depth && PathBot.readValue(codes[7]) == SettingsForm3.delay
                    && GameState.hasItem(codes[9]) && !PathBot.pendingReset) {
                    MessageSender.getInstance().sendByteG(GameState.getItem(codes[9]).itemId);
                    SaveManager.pause(200L);
                }
            } else {
                // A pending reset hands control to sideTask instead of hunting.
                GameState.sideTask.prepare();
                GameState.setTask(GameState.sideTask);
                return;
            }
            Screen.refresh();
            // Nothing more runs on this tick while the screen reports it is blocking.
            if (Screen.isBlocking()) {
                return;
            }
            int mapX = targetMapX();
            int mapY = targetMapY();
            if (mapX == Player4.mapX && mapY == Player4.mapY) {
                // On the target map, retreats first when auto-return is on, supplies are at or
                // below codes[10] and the map is not a safe zone.
                if (Actor.enableSpecialD && GameState.autoReturnEnabled() && GameState.remainingSupplies() <= codes[10]
                    && !Player4.isSafeZone(Player4.mapX)) {
                    Task.retreat();
                    return;
                }
                if (GameState.autoAttack && pickAttackTarget() != null) {
                    Actor.getInstance().target2 = pickAttackTarget();
                    beginAttack(codes[0]);
                    return;
                }
                Actor2 x = currentTarget();
                // A current target that matches the filter is dropped, so a fresh one is searched
                // for.
                if (x != null && SettingsForm2.matchesFilter(x)) {
                    x = null;
                }
                int occluder = scanFlags(Actor.showHints, Actor.invertInput, Actor.showGrid);
                // The route is searched only when no target is left and a route is open: first the
                // selected target set, then retryRoute near the remembered goal.
                if (x == null && hasTarget) {
                    Actor2 msgTarget = findTarget(routeIndex, occluder);
                    if (msgTarget == null) {
                        msgTarget = retryRoute(occluder);
                        if (msgTarget != null) {
                            x = msgTarget;
                            selectTarget(msgTarget);
                        }
                    } else {
                        x = msgTarget;
                        selectTarget(msgTarget);
                    }
                }
                // engage is called even when no target was found.
                engage(routeIndex, occluder, x);
                waitTicks(codes[0]);
                return;
            }
            // Off the target map, the actor travels to its map and tile.
            travelTo(mapX, mapY, targetTileX(), targetTileY());
        } else {
            // beginTravel runs before the interrupt, so a busy spell can open a route even on a
            // tick that interrupts.
            beginTravel();
            if (Actor.isVisible) {
                interrupt(codes[3] != 0);
                return;
            }
        }
    }

    /**
     * Starts a new route when a reported x differs from the current map while
     * the actor is on the target map.
     *
     * @param currentX reported x
     * @param currentY reported y
     */
    private void onMoved(int currentX, int currentY) {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        int mapX = targetMapX();
        int mapY = targetMapY();
        // The ternary covers the whole && chain, and a negative mapY matches any y: with the actor
        // on map (5, 2), target (5, -1) and a reported x of 7, the codes[3] branch is chosen.
        boolean reset = Player4.mapX == mapX
            && (mapY < 0 || Player4.mapY == mapY)
            && currentX != Player4.mapX ? codes[3] != 0 : codes[2] != 0;
        if (reset) {
            announce(moveMsg);
        }
    }

    /**
     * Opens a route through announce, guarded by requested so that repeated busy ticks do not
     * restart it.
     */
    private void beginTravel() {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        if (requested) {
            return;
        }
        requested = codes[3] != 0;
        announce(beginMsg);
    }

    private void announce(String reason) {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        long now = System.currentTimeMillis();
        int mapX = targetMapX();
        int mapY = targetMapY();
        // An age of -1 stands for no anchor and is never recent.
        long anchorAge = anchorTime > 0L ? now - anchorTime : -1L;
        // The window includes both ends: an anchor recorded at 10000 is still recent at 24000,
        // 14000 ms later.
        boolean recentAnchor = anchorAge >= 0L && anchorAge <= 15000L;
        boolean anchorMatch = recentAnchor && anchorX == mapX && (mapY < 0 || anchorY == mapY);
        boolean msgMatch = (Player4.mapX == mapX) && (mapY < 0 || (Player4.mapY == mapY));
        boolean match = anchorMatch ? codes[3] != 0 : codes[2] != 0;
        boolean msgGoal = msgMatch ? codes[3] != 0 : codes[2] != 0;
        // The blocked check comes before any route field is written, so a blocked actor leaves no
        // half-built route.
        if (isVisibleOrBlocked()) {
            resetTravel(blockedMsg);
            return;
        }
        // With neither a recent matching anchor nor the actor on the target map, there is nothing
        // to return to.
        if (!match && !msgGoal) {
            resetTravel(noTargetMsg);
            return;
        }
        Actor player = Actor.getInstance();
        Actor2 job = player.job;
        // A matching anchor wins; otherwise the route uses the current map and the player's
        // position.
        viewX = match ? anchorX : Player4.mapX;
        viewY = match ? anchorY : Player4.mapY;
        goalX = match ? anchorGoalX : player.posX;
        goalY = match ? anchorGoalY : player.posY;
        goalKind = codes[1];
        goalIndex = codes[0];
        if (match) {
            goalKind = anchorGoalKind;
            goalIndex = anchorGoalIndex;
        } else if (job != null && job.hp > 0 && job.id != 0 && job.id != codes[3]) {
            goalX = job.tileX;
            goalY = job.tileY;
            goalKind = job.kind;
            goalIndex = job.index;
        }
        // Starts retryRoute's 45000 ms budget and clears lockStart so the lock line prints again
        // for this route.
        startTime = now;
        lockStart = 0L;
        hasTarget = codes[3] != 0;
        System.out.println(new StringBuilder(stepLogHead).append(reason).append(fieldSep).append(viewX).append(commaSep).append(viewY)
            .append(coordSep).append(goalX).append(",").append(goalY).append(")").toString());
    }

    private void resetTravel(String reason) {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        // The abort line, with the elapsed milliseconds, is printed only if a route was open; the
        // fields are cleared either way.
        if (hasTarget) {
            System.out.println(new StringBuilder(abortLogHead).append(reason).append(fieldSep).append(viewX).append(commaSep).append(viewY)
                .append(coordSep).append(goalX).append(",").append(goalY).append(elapsedSep).append(System.currentTimeMillis() - startTime)
                .toString());
        }
        hasTarget = codes[2] != 0;
        viewX = codes[0];
        viewY = codes[0];
        goalKind = codes[1];
        goalIndex = codes[0];
        startTime = 0L;
        lockStart = 0L;
    }
}
