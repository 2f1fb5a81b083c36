/*
 * Route task that remembers a creature seen on one tile and, once that tile is the target again,
 * scans near the remembered coordinates for a matching creature. saveTarget stores a snapshot with
 * its capture time. logStep, reached from beginRoute or through dispatchClick and checkMove, arms
 * the route from that snapshot when it is at most 15 seconds old and matches the target tile, or
 * else from the current tile and the selected creature. On each tick, execute picks a target on
 * the target tile and, if none is found while armed, tries findByType and then findFallbackRoute.
 * Static strings and the constant table are filled once at class load and read by the methods.
 */
package unnamed;

/**
 * Задача маршрута: после смены тайла запоминает цель и повторно ищет её
 * на новом тайле в течение ограниченного времени.
 */
public class AutoRouteState extends BaseTask {
    /**
     * Passed to findByType, the fallback search and recordTarget; toString uses it as an index
     * into Creature.animSets when it lies in 1..length-1.
     */
    public int routeId;  // контекст маршрута
    private static String failPrefix,coordSeparator,pairSeparator,atSeparator,timeSuffix,errorPrefix,
        reuseFoundMsg,idleLabel,scanStartMsg;
    private static String abortMsg,timeoutMsg,noTargetMsg,noRouteMsg,searchFoundMsg,foundSeparator,tileSeparator;
    private static String moveBlockedMsg,blockedMsg,stuckMsg,routePrefix,beginMsg,restartReason;
    /**
     * Latch for beginRoute: once set, later blocked ticks skip logStep until execute or startRoute
     * reassigns it.
     */
    private boolean finished;
    /**
     * Armed flag: logStep sets it, resetRoute prints a failure line only while it is set, and
     * execute runs the fallback search only while it is set.
     */
    private boolean flagged;
    boolean validated;
    /**
     * Arming time from logStep; findFallbackRoute gives up once more than 45000 ms have passed
     * since it, and resetRoute reports the elapsed time.
     */
    private long startTime;
    /**
     * Armed tile (startX, startY), remembered coordinates (endX, endY) and two creature attributes
     * (dirA, dirB); the fallback scan runs only while the current map and zone equal startX and
     * startY.
     */
    private int startX,startY,dirA,dirB,endX,endY;
    /**
     * Zero until the first fallback scan after arming, then that scan's time, so the scan-start
     * line prints once per arming.
     */
    private long firstStuckTime;
    private static String activeLabel;

    /**
     * Snapshot written by saveTarget: tile, creature position, creature attributes and capture
     * time; logStep reuses it while it is fresh and on the target tile.
     */
    private int savedDirA,savedDirB,savedEndX,savedEndY,savedStartX,savedStartY;
        private long savedTime;

    /**
     * Filled by initConstantTable in the static initializer; the constructor and every method read
     * it, so class initialisation must finish first.
     */
    private static int[] constantTable=null; private static int opaqueGuard=0;

    public AutoRouteState() {
        startX = constantTable[0];
        startY = constantTable[0];
        dirA = constantTable[1];
        dirB = constantTable[0];
        savedStartX = constantTable[0];
        savedStartY = constantTable[0];
        savedDirA = constantTable[1];
        savedDirB = constantTable[0];
    }

    /**
     * Resets the base task, sets the target tile, looks up the route for the map and disarms
     * through resetRoute, which prints a failure line if a route was still armed. Zeroing
     * savedTime drops the snapshot, because logStep then computes an age of -1.
     */
    public void startRoute(int routeId, int mapId, int zone) {
        if (opaqueGuard!=opaqueGuard) opaqueGuard=-1;
        super.reset();
        validated = constantTable[2]!=0;
        targetMapId = mapId;
        targetZone = zone;
        this.routeId = routeId;
        dir=Config.lookupRoute(mapId);
        resetRoute(restartReason);
        finished = constantTable[2]!=0;
        savedStartX = constantTable[0];
        savedStartY = constantTable[0];
        savedDirA = constantTable[1];
        savedDirB = constantTable[0];
        savedTime = 0L;
    }

    /**
     * The report is printed before the fields are cleared, so it shows the old coordinates and the
     * time since arming. Clearing firstStuckTime makes the next scan announce itself again.
     */
    private void resetRoute(String reason) {
        if (opaqueGuard!=opaqueGuard) opaqueGuard=-1;
        if (flagged) {
            System.out.println(failPrefix + reason
                + coordSeparator + startX + pairSeparator + startY + atSeparator + endX + "," + endY + timeSuffix
                + (System.currentTimeMillis() - startTime));
        }
        flagged = constantTable[2]!=0;
        startX = constantTable[0];
        startY = constantTable[0];
        dirA = constantTable[1];
        dirB = constantTable[0];
        startTime = 0L;
        firstStuckTime = 0L;
    }

    /**
     * Forwards a tile position to the task held in Logger.pending: a NavigationState gets
     * onPosition, an AutoRouteState gets checkMove, and any other task or null is ignored. Any
     * Throwable is caught and only its class name is printed, so nothing propagates to the caller.
     */
    public static void dispatchClick(int tx, int ty) {
        if (opaqueGuard!=opaqueGuard) opaqueGuard=-1;
        try {
            BaseTask task=Logger.pending;
            if (task instanceof NavigationState) ((NavigationState)task).onPosition(tx,ty);
            else if (task instanceof AutoRouteState) ((AutoRouteState)task).checkMove(tx, ty);
        } catch (Throwable e) {
            System.out.println(errorPrefix + e.getClass().getName());
        }
    }

    private void checkMove(int x, int y) {
        if (opaqueGuard!=opaqueGuard) opaqueGuard=-1;
        int targetMap = getTargetMapId();
        int targetZone = getTargetZone();
        // A negative target zone lets any zone on the target map match.
        boolean atStart = Config.currentMapId == targetMap &&
            (targetZone < 0 || Config.currentZone == targetZone);
        if ((atStart && x != Config.currentMapId)?constantTable[3]!=0:constantTable[2]!=0) {
            logStep(moveBlockedMsg);
        }
    }

    private void logStep(String reason) {
        if (opaqueGuard!=opaqueGuard) opaqueGuard=-1;
        long now = System.currentTimeMillis();
        int targetMap = getTargetMapId();
        int targetZone = getTargetZone();
        // Age is -1 when no snapshot exists, so sameStart is false. For example, a snapshot saved
        // 10000 ms ago falls inside the 15000 ms window and counts if its tile matches the target.
        long age = savedTime > 0 ? now - savedTime : -1L;
        boolean sameStart = age >= 0L && age <= 15000L &&
                            savedStartX == targetMap && (targetZone < 0 || savedStartY == targetZone)?constantTable[3]!=0:constantTable[2]!=0;
        boolean sameTarget = Config.currentMapId == targetMap && (targetZone < 0 || Config.currentZone == targetZone)?constantTable[3]!=0:constantTable[2]!=0;

        // Suspension is checked before any field changes, so the disarm report still shows the
        // previous route.
        if (isSuspended()) {
            resetRoute(blockedMsg);
            return;
        }
        // Without a fresh snapshot or presence on the target tile there is nothing to arm from.
        if (!sameStart && !sameTarget) {
            resetRoute(stuckMsg);
            return;
        }

        Unit unit = Unit.getInstance();
        Creature boundary = unit.targetCreature;

        // A fresh snapshot wins. Otherwise the route starts from the current tile and the unit's
        // own position, which the selected creature's position replaces when it is alive and its
        // id passes both checks.
        startX = sameStart ? savedStartX : Config.currentMapId;
        startY = sameStart ? savedStartY : Config.currentZone;
        endX = sameStart ? savedEndX : unit.posX;
        endY = sameStart ? savedEndY : unit.posY;
        dirA = constantTable[1];
        dirB = constantTable[0];

        if (sameStart) {
            dirA = savedDirA;
            dirB = savedDirB;
        } else if (boundary != null && boundary.health > 0
                   && boundary.id != 0
                   && boundary.id != constantTable[3]) {
            endX = boundary.posX;
            endY = boundary.posY;
            dirA = boundary.mapIndex;
            dirB = boundary.kind;
        }

        // Restarts the 45-second window and clears firstStuckTime before arming, so the next
        // fallback scan prints its start line.
        startTime = now;
        firstStuckTime = 0L;
        flagged = constantTable[3]!=0;
        System.out.println(routePrefix + reason
            + coordSeparator + startX + pairSeparator + startY + atSeparator + endX + "," + endY + ")");
    }

    @Override
    protected void execute() {
        if (opaqueGuard!=opaqueGuard) opaqueGuard=-1;
        Unit state = Unit.getInstance();
        // While blocked, beginRoute arms the route once per latch; with Unit.autoReset set, the
        // task deactivates instead of continuing.
        if (isBlocked(state)) {
            beginRoute();
            if (Unit.autoReset) {
                setActive(constantTable[3]!=0);
                return;
            }
        } else {

        finished = constantTable[2]!=0;

        if (SettingsForm4.soundEnabled) {
            // When both calendar fields equal the settings, control passes to Logger.navTask after
            // onInit and this tick ends; the slot lookup decides how armed and needsRestart are
            // set first.
            if (NavigationState.getCalendarField(constantTable[6]) == SettingsForm4.countLimit &&
                    NavigationState.getCalendarField(constantTable[7]) == SettingsForm4.delay) {
                if (NavigationState.lookupSlot()==constantTable[8]) {
                    NavigationState.armed = constantTable[3]!=0;
                    NavigationState.needsRestart = constantTable[2]!=0;
                }
                Logger.navTask.onInit();
                Logger.setTask(Logger.navTask);
                return;
            }
            // Same hand-off when the first field is one past countLimit and the slot matches, with
            // armed and needsRestart taken from the swapped entries.
            if (NavigationState.getCalendarField(constantTable[6]) == SettingsForm4.countLimit+constantTable[3] &&
                    NavigationState.getCalendarField(constantTable[7]) == SettingsForm4.delay &&
                    NavigationState.lookupSlot()==constantTable[8]) {
                NavigationState.armed = constantTable[2]!=0;
                NavigationState.needsRestart = constantTable[3]!=0;
                Logger.navTask.onInit();
                Logger.setTask(Logger.navTask);
                return;
            }
            if (SettingsForm4.vibrateEnabled) {
                if (NavigationState.paused) {
                    Logger.navTask.onInit();
                    Logger.setTask(Logger.navTask);
                    return;
                }
                if (NavigationState.getCalendarField(constantTable[6]) == SettingsForm4.volume &&
                        NavigationState.getCalendarField(constantTable[7]) == SettingsForm4.bonus) {
                    // Sends the item's slot code and waits 200 ms only when the item is present
                    // and navigation is not paused.
                    if (Logger.contains(constantTable[9]) &&  !NavigationState.paused) {
                        ActionSender.instanceOf().sendSlotCode(Logger.lookupItem(constantTable[9]).slotIndex);
                        SaveManager.pause(200L);
                    }
                }
            }
        }
        // Checker is updated on every unblocked tick, and a paused checker ends the tick before
        // any target handling.
        Checker.update();
        if (Checker.isPaused()) return;
        int targetMap = getTargetMapId();
        int targetZone = getTargetZone();

        // Here the zone must match exactly, with no negative-zone wildcard; off the target tile
        // the task travels toward the target tile and coordinates.
        if (targetMap == Config.currentMapId && targetZone == Config.currentZone) {
            if (Unit.canJump && Logger.isOpen() && Logger.health() <= constantTable[10]) {
                if (!Config.canStand(Config.currentMapId)) {
                    BaseTask.complete();
                    return;
                }
            }
            // A follow target takes priority over creature selection, and followTargetFor is
            // called once to test and once to assign.
            if (Logger.hasFollow && followTargetFor() != null) {
                Unit.getInstance().followTarget = followTargetFor();
                jumpTo(constantTable[0]);
                return;
            }

            Creature target = currentTarget();
            if (target != null && SettingsForm3.shouldSkip(target)) target = null;
            int index = computeIndex(
                        Unit.interpolate,
                        Unit.debugMode,
                        Unit.traceMode);
            // Runs only when no target was chosen and the route is armed: first a search by
            // routeId type, then the scan near the remembered position.
            if (target == null && flagged) {
                target = findByType(routeId, index);
                if (target != null) applyTarget(target);
                else {
                    target = findFallbackRoute(index);
                    if (target != null) applyTarget(target);
                }
            }
            // recordTarget receives the result even when it is null.
            recordTarget(routeId, index, target);
            scheduleNext(constantTable[0]);
            return;
        }
            travelTo(targetMap, targetZone, getTargetX(), getTargetY());
        }}

        private void beginRoute() {
        if (opaqueGuard!=opaqueGuard) opaqueGuard=-1;
        if (finished) return;
        finished = constantTable[3]!=0;
        logStep(beginMsg);
    }

    /**
     * Snapshots a live target with an accepted id on the current tile for later use by logStep. A
     * null, dead or excluded target, or a suspended task, leaves any older snapshot in place.
     */
    void saveTarget(Creature target) {
        if (opaqueGuard!=opaqueGuard) opaqueGuard=-1;
        if (target == null || target.health<=0 || target.id==0 || target.id==constantTable[3] ||isSuspended()) return;
        savedStartX = Config.currentMapId;
        savedStartY = Config.currentZone;
        savedEndX = target.posX;
        savedEndY = target.posY;
        savedDirA = target.mapIndex;
        savedDirB = target.kind;
        savedTime = System.currentTimeMillis();
    }

    /**
     * Returns null and disarms when suspended or after more than 45000 ms (armed at t=0 and called
     * at t=45001 times out). It returns null without disarming when the current tile differs from
     * the armed one. Otherwise it searches once and disarms whether or not a creature is found, so
     * each arming yields one search.
     */
    private Creature findFallbackRoute(int index) {
        if (opaqueGuard!=opaqueGuard) opaqueGuard=-1;
                if (!flagged) return null;

        if (isSuspended()) {
            resetRoute(abortMsg);
            return null;
        }
        long now = System.currentTimeMillis();
                        if (now - startTime > 45000L) {
            resetRoute(timeoutMsg);
            return null;
        }
                if (Config.currentMapId != startX || Config.currentZone != startY) return null;

        if (firstStuckTime == 0L) {
            firstStuckTime = now;
            System.out.println(scanStartMsg + Config.currentMapId + pairSeparator + Config.currentZone);
        }
        Creature found = findRoute(endX, endY, routeId, index, constantTable[4], constantTable[5]);
        if (found == null) {
            System.out.println(noTargetMsg + Config.currentMapId +pairSeparator + Config.currentZone
                + atSeparator + endX + "," + endY + ")");
            resetRoute(noRouteMsg);
            return null;
        }
        System.out.println(searchFoundMsg + Config.currentMapId + pairSeparator + Config.currentZone +
            foundSeparator + found.mapIndex + "" + found.kind + tileSeparator + found.posX +","+found.posY+")");
        resetRoute(reuseFoundMsg);
        return found;
    }

    /**
     * Packs each group of four chars into one int with the first char in the high byte; leftover
     * chars are ignored, so a 9-char string gives two entries.
     */
    private static void initConstantTable() {
        if (opaqueGuard!=opaqueGuard) opaqueGuard=-1;
        String raw=encodedConstants;
        int len=raw.length()/4;
        constantTable=new int[len];
        for (int i=0;i<len;i++) {
            constantTable[i]=((raw.charAt(i*4)<<24)|(raw.charAt(i*4+1)<<16)|(raw.charAt(i*4+2)<<8)|(raw.charAt(i*4+3)));
            }
        }

    static {
        // Must run first, because initConstantTable reads encodedConstants, which initStrings
        // assigns.
        initStrings();
        initConstantTable();
        }
        private static String encodedConstants;

    /**
     * Decodes every log message, separator and label, plus the packed constant string, once at
     * class load.
     */
    private static void initStrings() {
        if (opaqueGuard!=opaqueGuard) opaqueGuard=-1;
                restartReason = decodeString(new byte[] {});
                failPrefix = decodeString(new byte[] {});
                coordSeparator = decodeString(new byte[] {});
                pairSeparator = decodeString(new byte[] {});
                atSeparator = decodeString(new byte[] {});
                timeSuffix = decodeString(new byte[] {});
                errorPrefix = decodeString(new byte[] {});
                moveBlockedMsg = decodeString(new byte[] {});
                blockedMsg = decodeString(new byte[] {});
                stuckMsg = decodeString(new byte[] {});
        routePrefix = decodeString(new byte[] {});
        beginMsg = decodeString(new byte[] {});
        abortMsg = decodeString(new byte[] {});
        timeoutMsg = decodeString(new byte[] {});
        scanStartMsg = decodeString(new byte[] {});
        noTargetMsg = decodeString(new byte[] {});
        noRouteMsg = decodeString(new byte[] {});
        searchFoundMsg = decodeString(new byte[] {});
        foundSeparator = decodeString(new byte[] {});
        tileSeparator = decodeString(new byte[] {});
        reuseFoundMsg = decodeString(new byte[] {});
        activeLabel = decodeString(new byte[] {});
        idleLabel = decodeString(new byte[] {});
                encodedConstants = decodeString(new byte[] {});
    }


        /**
         * The input is payload bytes followed by a two-byte big-endian checksum. Each payload byte
         * is XORed with i*13 and a key byte, then the key byte at i mod 16 is subtracted. The
         * result is hashed as sum*31+byte mod 65536 (bytes 1,2 give 33), and a mismatch or a UTF-8
         * failure yields an empty string.
         */
        private static String decodeString(byte[] enc) {
        if (opaqueGuard!=opaqueGuard) opaqueGuard=-1;
        int n=enc.length-2;
        final byte[] buf=new byte[n];
        final byte[] key={};
        for (int i=0;i<n;i++) {
            buf[i]=(byte)((enc[i]&0xff^(i*13&0xff)^key[i*7+3&0xf]&0xff)-(key[i&0xf]&0xff)&0xff);
        }
        int sum=0;
        for (int i=0;i<n;i++) sum=sum*31+(buf[i]&0xff)&0xffff;
        int exp=((enc[n]&0xff)<<8)|(enc[n+1]&0xff);
        if (sum!=exp) return "";
        try {
            return new String(buf,0,n,"UTF-8");
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * The label depends on active, and a routeId in 1..animSets.length-1 appends that set's label.
     */
    @Override
    public String toString() {
        if (opaqueGuard!=opaqueGuard) opaqueGuard=-1;
        String label = active ? activeLabel : idleLabel;
        if (routeId > 0 && routeId < Creature.animSets.length)
            return label + " " + Creature.animSets[routeId].label;
        return label;
    }
}
