package unnamed;

// Base of every bot task. The bot's worker (AppConfig) calls perform() over and over on the task that is
// current (Logger.pending); each call runs one step of the task (execute()). A task keeps the spot it works at (map,
// zone, x, y), walks there with travelTo(), and hunts with the target helpers below: targets are picked
// by TargetSelector and hit with the current attack skill.
public abstract class BaseTask {
    // the attack skill the bot hits with (the skill presets put slot 1 here)
    public static Animation currentAnimation;
    // the monsters and the players of the next attack request
    public static ObjectList listedUnits = new ObjectList();
    public static ObjectList selectedUnits = new ObjectList();
    // whether the current task is acting; cleared while the player is dead
    public static boolean active;
    // last town the player stood in: where complete() takes him back
    private static int homeMapId = -1;
    // the task perform() ran last
    private static BaseTask lastPerformed;

    // the spot the task works at: map, zone, x and y (-1: any)
    public int targetMapId;
    public int targetZone;
    public int targetX;
    public int targetY;
    // route (direction) towards the target map
    public int dir;
    // whether the target map may be travelled to
    public boolean enabled;
    // set while the task is on its way to its spot: target picks then keep the target they have
    public boolean busy;
    // per-task attack limits; null: the task's own defaults
    public Limits settings;
    // modes of a task that acts on its own conditions (party support): what it does, when it acts,
    // and the setting of its mode (Config.forMode), here the time between two rounds in ms
    public int primaryMode;
    public int secondaryMode;
    public int modeConfig;
    private long lastTrigger;

    // steps still to skip before the task runs again, and attacks sent so far
    private int skipSteps;
    private long actionCount;

    protected BaseTask() {
        reset();
    }

    // One step of the task.
    protected abstract void execute();

    // Called by the bot worker (AppConfig) on the running task: one step, unless the task waits. A task that
    // just became the running one is taken up again first; a wait the controller asked for comes before.
    public final void perform() {
        ActivityTracker.sample(this, Config.currentMapId >= 0);
        if (Config.isSpecialMap(Config.currentMapId)) {
            homeMapId = Config.currentMapId;
        }
        if (Logger.delayMs > 0L) {
            long wait = Logger.delayMs;
            Logger.delayMs = 0L;
            SaveManager.pause(wait);
        }
        if (lastPerformed != this) {
            lastPerformed = this;
            reload();
        }
        if (skipSteps > 0) {
            skipSteps--;
            return;
        }
        if (!active && !isBlocked()) {
            active = true;
        }
        busy = false;
        execute();
    }

    // Starts the task over: no spot, no pending wait.
    public void reset() {
        targetMapId = -1;
        targetZone = -1;
        targetX = -1;
        targetY = -1;
        dir = -1;
        enabled = true;
        busy = false;
        skipSteps = 0;
        actionCount = 0L;
        active = true;
    }

    // The task is taken up again as the running one: waits no longer.
    public void reload() {
        skipSteps = 0;
        busy = false;
    }

    // Whether a unit can't act: gone or without hit points.
    public static boolean isBlocked(Unit unit) {
        return unit == null || unit.hitPoints <= 0;
    }

    // Whether the player can't act.
    public static boolean isBlocked() {
        return isBlocked(Unit.getInstance());
    }

    // The player can't act: records whether the task counts as acting, and waits a second.
    public static void setActive(boolean value) {
        active = value;
        SaveManager.pause(1000L);
    }

    // A short wait between two steps that must not follow at once.
    public static void finish() {
        SaveManager.pause(1000L);
    }

    // Takes the player back to the last town he stood in.
    public static void complete() {
        if (homeMapId >= 0 && Config.currentMapId != homeMapId) {
            new CleanupTask(homeMapId).run();
            SaveManager.pause(1000L);
        }
    }

    // Time until the attack skill can be used again, in ms.
    public static long getDelay() {
        Animation skill = currentAnimation;
        if (skill == null) {
            return 0L;
        }
        long left = skill.startTime + skill.durationMs - System.currentTimeMillis();
        return left > 0L ? left : 0L;
    }

    // Whether the task can't go on now: the player can't act, or the task was stopped.
    public boolean isSuspended() {
        return !active || isBlocked(Unit.getInstance());
    }

    // Goes to (mapId, zone, x, y) one move at a time: first the map, then the zone, then the place.
    public void travelTo(int mapId, int zone, int x, int y) {
        busy = true;
        if (Config.currentMapId != mapId) {
            if (enabled) {
                new CleanupTask(mapId).run();
            }
            SaveManager.pause(1000L);
            return;
        }
        if (zone >= 0 && Config.currentZone != zone) {
            enterZone(zone);
            return;
        }
        Unit player = Unit.getInstance();
        if (x >= 0 && y >= 0 && (player.posX != x || player.posY != y)) {
            Unit.moveTo(x, y);
            SaveManager.pause(500L);
        }
    }

    // Moves to another zone of the current map: it becomes the task's zone, and the next steps wait until
    // the player stands in it.
    public void enterZone(int zone) {
        targetZone = zone;
        busy = true;
        SaveManager.pause(1000L);
    }

    // Skips the next steps of the task.
    public void scheduleNext(int steps) {
        skipSteps = steps > 0 ? steps : 0;
    }

    // Which sorts of monsters may be hit, one bit each: normal, elite, boss.
    public static int computeIndex(boolean normal, boolean elite, boolean boss) {
        return (normal ? 1 : 0) | (elite ? 2 : 0) | (boss ? 4 : 0);
    }

    // Attacks sent by the task so far.
    public long progressValue() {
        return actionCount;
    }

    // The saved spot, as the hunt reads it.
    public int getTargetMapId() {
        return targetMapId;
    }

    public int getTargetZone() {
        return targetZone;
    }

    public int getTargetX() {
        return targetX;
    }

    public int getTargetY() {
        return targetY;
    }

    public int getPrimaryMode() {
        return primaryMode;
    }

    public int getSecondaryMode() {
        return secondaryMode;
    }

    // Whether the time of the mode has come round again since the last round.
    public boolean isTriggered() {
        long now = System.currentTimeMillis();
        if (modeConfig <= 0 || now - lastTrigger < modeConfig) {
            return false;
        }
        lastTrigger = now;
        return true;
    }

    // Whether a monster fits this task; a task with a spot only takes monsters of the map it stands on.
    public boolean accepts(int flags, Creature creature) {
        return targetMapId < 0 || Config.currentMapId == targetMapId;
    }

    // Picks the monster to hit next; tasks that hunt a smaller area override it.
    protected Creature pickTarget(Unit player, int kind, int flags, Unit other, boolean near) {
        return TargetSelector.selectTarget(this, currentTarget(), player, kind, flags, other);
    }

    // The monster the player aims at, if it is alive.
    public Creature currentTarget() {
        Creature target = Unit.getInstance().targetCreature;
        return target != null && target.health > 0 ? target : null;
    }

    // Aims the player at a monster.
    public void applyTarget(Creature target) {
        Unit.getInstance().targetCreature = target;
        if (this instanceof AutoRouteState) {
            ((AutoRouteState) this).saveTarget(target);
        } else if (this instanceof NavigationState) {
            ((NavigationState) this).captureTarget(target);
        }
    }

    public Creature findByType(int kind, int flags) {
        return pickTarget(Unit.getInstance(), kind, flags, null, false);
    }

    // The living monster of a kind (any kind when negative) closest to (x, y), within rangeX/rangeY of it.
    public Creature findRoute(int x, int y, int kind, int flags, int rangeX, int rangeY) {
        Creature best = null;
        int bestDistance = 0;
        for (int i = 0; i < GameState.creatures.size(); i++) {
            Creature creature = (Creature) GameState.creatures.elementAt(i);
            if (creature == null || creature.health <= 0 || creature.id == 0 || (kind >= 0 && creature.kind != kind)) {
                continue;
            }
            int dx = Math.abs(creature.posX - x);
            int dy = Math.abs(creature.posY - y);
            if (dx > rangeX || dy > rangeY || !accepts(flags, creature)) {
                continue;
            }
            int distance = dx > dy ? dx : dy;
            if (best == null || distance < bestDistance) {
                best = creature;
                bestDistance = distance;
            }
        }
        return best;
    }

    // The living monster closest to (x, y).
    public static Creature tileAt(int x, int y) {
        Creature best = null;
        int bestDistance = 0;
        for (int i = 0; i < GameState.creatures.size(); i++) {
            Creature creature = (Creature) GameState.creatures.elementAt(i);
            if (creature == null || creature.health <= 0 || creature.id == 0) {
                continue;
            }
            int distance = Math.abs(creature.posX - x) + Math.abs(creature.posY - y);
            if (best == null || distance < bestDistance) {
                best = creature;
                bestDistance = distance;
            }
        }
        return best;
    }

    // Walks to the first spot marked for the current map, when the player isn't there yet.
    public void applyPick(int flags, boolean near) {
        ObjectList spots = Logger.tileQueues[Config.currentMapId];
        int[] spot = (int[]) spots.elementAt(0);
        Unit player = Unit.getInstance();
        int reach = near ? 0 : reachX();
        if (Math.abs(player.posX - spot[0]) > reach || Math.abs(player.posY - spot[1]) > reach) {
            Unit.moveTo(spot[0], spot[1]);
            SaveManager.pause(500L);
        }
    }

    // Hunts monsters of a kind (any kind when negative) that the flags allow.
    public void finishAction(int kind, int flags) {
        recordTarget(kind, flags, findByType(kind, flags));
    }

    // Collects the items of a kind (any kind when negative) that lie on the ground near the player.
    public void prepareAction(int kind) {
        for (int i = 0; i < GameState.movers.size(); i++) {
            TileMover item = (TileMover) GameState.movers.elementAt(i);
            if (item != null && !item.enabled && (kind < 0 || item.typeId == kind)) {
                Unit.getInstance().owner = item;
                Unit.moveTo(item.targetX, item.targetY);
                ActionSender.instanceOf().sendTypeId(item.typeId);
                SaveManager.pause(200L);
            }
        }
    }

    // Hits a monster, or the best one of a kind when none is given; walks into reach first.
    public void recordTarget(int kind, int flags, Creature target) {
        if (target == null) {
            target = findByType(kind, flags);
        }
        if (target == null) {
            return;
        }
        applyTarget(target);
        Unit player = Unit.getInstance();
        if (Math.abs(player.posX - target.posX) > reachX() || Math.abs(player.posY - target.posY) > reachY()) {
            Unit.moveTo(target.posX, target.posY);
        }
        listedUnits.removeAllElements();
        selectedUnits.removeAllElements();
        listedUnits.addElement(target);
        sendAttack();
    }

    // A player to fight: the closest living one in reach who is neither in the party nor protected.
    public Unit followTargetFor() {
        Unit self = Unit.getInstance();
        Unit best = null;
        int bestDistance = 0;
        for (int i = 0; i < GameState.units.size(); i++) {
            Unit other = (Unit) GameState.units.elementAt(i);
            if (other == null || other.unitId == self.unitId || other.hitPoints <= 0 || other.team == self.team
                    || Logger.contains(other.label) || ItemListScreen.hasItem(other.label)) {
                continue;
            }
            int dx = Math.abs(other.posX - self.posX);
            int dy = Math.abs(other.posY - self.posY);
            if (dx > reachX() || dy > reachY()) {
                continue;
            }
            int distance = dx > dy ? dx : dy;
            if (best == null || distance < bestDistance) {
                best = other;
                bestDistance = distance;
            }
        }
        return best;
    }

    // Hits the player the bot follows, then waits the given number of steps.
    public void jumpTo(int steps) {
        Unit target = Unit.getInstance().followTarget;
        if (target == null || target.hitPoints <= 0) {
            return;
        }
        Unit player = Unit.getInstance();
        if (Math.abs(player.posX - target.posX) > reachX() || Math.abs(player.posY - target.posY) > reachY()) {
            Unit.moveTo(target.posX, target.posY);
        }
        listedUnits.removeAllElements();
        selectedUnits.removeAllElements();
        selectedUnits.addElement(target);
        sendAttack();
        scheduleNext(steps);
    }

    // Takes the skill of a key slot as the attack skill and hunts around the player with it.
    public void applyMode(int slot) {
        Animation skill = GameState.slotItem(slot);
        if (skill != null) {
            Unit.getInstance().selectedSkill = skill;
            currentAnimation = skill;
        }
        resumeTask();
    }

    // Hunts whatever the bot's options allow around the player.
    public void resumeTask() {
        finishAction(-1, computeIndex(Unit.interpolate, Unit.debugMode, Unit.traceMode));
    }

    // Sends the attack on listedUnits/selectedUnits once the skill is ready again.
    private void sendAttack() {
        Animation skill = currentAnimation;
        long now = System.currentTimeMillis();
        if (skill != null && now - skill.startTime < skill.durationMs) {
            return;
        }
        ActionSender.instanceOf().sendTwoLists(listedUnits, selectedUnits, 1);
        actionCount++;
        if (skill != null) {
            skill.startTime = now;
            skill.visible = true;
        }
    }

    // How far the attack skill reaches, across and down.
    private static int reachX() {
        return currentAnimation != null ? currentAnimation.getHeight() : 0;
    }

    private static int reachY() {
        return currentAnimation != null ? currentAnimation.getWidth() : 0;
    }
}
