/*
 * Walks the unit along a short waypoint route on a target map. At each reached waypoint it claims
 * matching movers, and it advances the route whenever the count of a unit kind rises above its
 * best so far. pathIndex and bestProgress are static, so every instance shares the route position
 * and progress baseline. The coordinate arrays belong to each instance. run() must be called
 * before execute, because it sets the target map and zone and records the starting count. When the
 * route wraps, the task moves on to the next zone, cycling back after intPool[13].
 */
package unnamed;

public class PathWalkTask extends BaseTask {
    private static String stopMessage;
    private static String displayName;
    private static String poolData;
    private static int[] intPool;
    private static int bestProgress;
    private static int pathIndex;
    private int[] waypointXs;
    private int[] waypointYs;
    private int[] targetXs;
    private int[] targetYs;

    static {
        initStrings();
        initIntPool();
        // The route start is set once at class load and shared, so a new instance continues where
        // another left off.
        pathIndex = intPool[1];
    }

    public PathWalkTask() {
        // Each array has intPool[0] slots, but only indices intPool[1] and intPool[3] are filled;
        // any other slot keeps 0.
        this.waypointXs = new int[intPool[0]];
        this.waypointXs[intPool[1]] = intPool[2];
        this.waypointXs[intPool[3]] = intPool[4];

        this.waypointYs = new int[intPool[0]];
        this.waypointYs[intPool[1]] = intPool[5];
        this.waypointYs[intPool[3]] = intPool[6];

        this.targetXs = new int[intPool[0]];
        this.targetXs[intPool[1]] = intPool[7];
        this.targetXs[intPool[3]] = intPool[8];

        this.targetYs = new int[intPool[0]];
        // The first target Y reuses intPool[5], the same value as the first waypoint Y.
        this.targetYs[intPool[1]] = intPool[5];
        this.targetYs[intPool[3]] = intPool[9];
    }

    void checkTargets() {
        for (int i = intPool[1]; i < GameState.movers.size(); i++) {
            TileMover mover = (TileMover) GameState.movers.elementAt(i);
            // The mover must be disabled, have the given sprite code and match both target
            // coordinates for the current path index.
            if (mover != null && !mover.enabled
                    && mover.sprite.code == intPool[11] && mover.targetX == this.targetXs[pathIndex]
                    && mover.targetY == this.targetYs[pathIndex]) {
                // Every match overwrites owner, so the last matching mover in the list wins, while
                // a typeId is sent for each match.
                Unit.getInstance().owner = mover;
                ActionSender.instanceOf().sendTypeId(mover.typeId);
            }
        }
    }

    public void run() {
        super.reset();

        this.targetMapId = intPool[10];
        this.targetZone = intPool[1];

        // Baseline for progress; execute advances the route only when the count later exceeds
        // this.
        bestProgress = Unit.countUnitsOfKind(intPool[11]);
    }

    @Override
    public String toString() {
        return displayName;
    }

    @Override
    protected void execute() {
        if (BaseTask.isBlocked()) {
            setActive(intPool[3] != 0);
            return;
        }

        // Off the target map, the task only travels there; none of the route logic runs until the
        // map id matches.
        if (this.targetMapId == Config.currentMapId) {
            // Reaching the quota logs stopMessage and clears pending instead of continuing the
            // route.
            if (Unit.countUnitsOfKind(intPool[11]) >= intPool[12]) {
                Logger.log(stopMessage);

                Logger.pending = null;
                return;
            }

            if (Unit.getInstance().posX != this.waypointXs[pathIndex]
                    || Unit.getInstance().posY != this.waypointYs[pathIndex]) {
                // Returning right after moveTo means checkTargets runs only once the unit stands
                // exactly on the waypoint.
                Unit.moveTo(this.waypointXs[pathIndex], this.waypointYs[pathIndex]);

                return;
            }

            checkTargets();

            // For example, with best 3 and count 4, best becomes 4 and pathIndex steps by
            // intPool[3]. Reaching the array length wraps it to the start and increments the zone,
            // which itself wraps past intPool[13].
            if (Unit.countUnitsOfKind(intPool[11]) > bestProgress) {
                bestProgress = Unit.countUnitsOfKind(intPool[11]);
                if ((pathIndex += intPool[3]) >= this.waypointXs.length) {
                    pathIndex = intPool[1];
                    this.targetZone += intPool[3];
                    if (this.targetZone > intPool[13]) {
                        this.targetZone = intPool[1];
                    }
                    enterZone(this.targetZone);

                    return;
                }
            }
        } else {
            // Travels to the target map id with the same pooled value for the other three
            // arguments.
            travelTo(intPool[10], intPool[14], intPool[14], intPool[14]);
        }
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

    private static void initStrings() {
        // poolData must be decoded here before initIntPool runs, which the static block ensures by
        // calling this first.
        stopMessage = decodeBytes(new byte[] {});
        displayName = decodeBytes(new byte[] {});
        poolData = decodeBytes(new byte[] {});
    }
}
