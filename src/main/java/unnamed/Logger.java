package unnamed;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import nso.GameMidlet;

// The bot's controller and its settings: the task that runs (stepped by the worker AppConfig),
// the item and name lists the tasks read, the auto mode and its timers, display options, and the
// daily stop schedule of the server-select screen. Messages go to the screen (log) and to the file
// log (writeLog).
public final class Logger implements CommandListener {
    // the running task; null: the bot is idle
    public static BaseTask pending;
    // the scheduled event run the auto-hunt hands over to
    public static NavigationState navTask;
    // extra wait before the next step, in ms
    public static long delayMs;
    // the bot holds still (targets are not picked), and the bot mode target picks were made for
    public static boolean paused;
    public static int mode;
    // hunting area: targets farther than maxRange from (centerX, centerY) are left alone; -1: no limit
    public static int maxRange = -1;
    public static int centerX;
    public static int centerY;
    // gate of the bot worker; the link going down stops the worker through it
    public static WorkerGate gate;

    // auto mode (start form): on/off, side, and its timers
    public static boolean autoMode;
    public static int side;
    public static long elapsedTime;
    public static long pausedTime;
    public static long startTime;

    // item-ID lists of the bot options (saved by SaveManager) and names that must be in the party
    public static short[] itemIds = new short[0];
    public static short[] altItemIds = new short[0];
    public static ObjectList requiredNames = new ObjectList();

    // the two ID lists of the ID-list form: on/off, values, lookup keys
    public static boolean firstEnabled;
    public static boolean secondEnabled;
    public static int[] firstValues = new int[0];
    public static int[] secondValues = new int[0];
    /**
     * Starts as ",", which holds no ",id,", so nothing matches until a list is set.
     */
    public static String firstEncoded = ",";
    public static String secondEncoded = ",";
    public static boolean firstFallback;

    // option flags of the forms
    public static boolean musicEnabled;
    public static boolean logEnabled;
    // fight the closest player in reach
    public static boolean hasFollow;
    // hunt the spots marked for each map (tileQueues[mapId] holds int[]{x, y} spots)
    public static boolean debugEnabled;
    public static ObjectList[] tileQueues = new ObjectList[0];

    // display options of the game screen
    public static int graphicsLevel;
    public static boolean plainBackground;
    public static long frameDelay;
    // most rounds a repeated NPC request (RepeatRunner) runs
    public static int maxIterations;
    // reach of the attack skill when set, in place of its own
    public static boolean hasWidthOverride;
    public static int widthOverride;
    public static boolean hasHeightOverride;
    public static int heightOverride;

    // daily stop schedule (minutes of the day), times to skip, notice shown, and the day each time last fired
    public static boolean enabled;
    public static boolean active;
    public static int[] times = new int[0];
    public static boolean hasExemptions;
    public static int[] exemptTimes = new int[0];
    public static String notice;
    public static int[] lastDays = new int[0];

    private static boolean loaded;

    // The bot menu (GameState opens it with the '#' key): its list and what each line stands for, the
    // bag item whose tasks are shown, and the entry a typed value (name or number) is asked for.
    private static final Logger menu = new Logger();
    private static List menuList;
    private static Vector menuEntries = new Vector();
    private static TrackedItem chosenItem;
    private static TextBox prompt;
    private static Object promptEntry;
    private static PathWalker namedFollower;
    /**
     * At most two values in a row: only ActionLoopTask asks a second time.
     */
    private static int[] typed = new int[2];
    private static int typedCount;
    private static Command backCommand;
    private static Command okCommand;

    private Logger() {
    }

    // Start of the app (and its return from a pause): restores the saved settings once and starts the bot worker.
    public static void resume() {
        // Settings are restored only on the first call; later calls only try to start the worker
        // again.
        if (!loaded) {
            loaded = true;
            SaveManager.loadState();
            OptionsForm.loadSettings();
            SettingsForm3.loadSettings();
            SettingsForm5.loadSettings();
            SettingsForm6.loadSettings();
            // The gate is made after the settings are loaded.
            gate = new WorkerGate();
        }
        WorkerGate.tryStart();
    }

    // The bot menu. Its lines: the bot tasks, each set up as its own code shows and labelled by its
    // toString() (the auto-hunt once per kind of monster on the map); the settings forms (their title);
    // the name lists (their title); then the items of the player's bag (their name), each leading to the
    // tasks that work on one item kind. A task chosen becomes the running one (setTask) and the game
    // comes back; a form or list is shown and returns to the game itself on Save/Back.
    public static void openMenu() {
        // Each task is set up here with the player and map as they are when the menu opens, not
        // when the task is chosen.
        Vector entries = new Vector();
        for (int i = 0; i < GameState.creatures.size(); i++) {
            Creature creature = (Creature) GameState.creatures.elementAt(i);
            // huntsKind casts every entry to AutoRouteState, so this loop must run before anything
            // else is added to entries. There is one hunt per monster kind, however many of that
            // kind are on the map.
            if (creature != null && !huntsKind(entries, creature.kind)) {
                AutoRouteState hunt = new AutoRouteState();
                hunt.startRoute(creature.kind, Config.currentMapId, Config.currentZone);
                entries.addElement(hunt);
            }
        }
        HoldState hold = new HoldState();
        hold.captureOrigin();
        entries.addElement(hold);
        AutoHuntBot farm = new AutoHuntBot();
        farm.resetFromBase();
        entries.addElement(farm);
        AssistTask assist = new AssistTask();
        assist.captureAttackTarget();
        entries.addElement(assist);
        MoveToTask move = new MoveToTask();
        move.captureMoveTarget();
        entries.addElement(move);
        SkillCycleBot stay = new SkillCycleBot();
        stay.snapshotPosition();
        entries.addElement(stay);
        // the two key slots the stance task keeps using (its label tells slot 0 from the other)
        for (int slot = 0; slot < 2; slot++) {
            StanceTask stance = new StanceTask();
            stance.setMode(slot);
            entries.addElement(stance);
        }
        RouteTask quest = new RouteTask();
        quest.refreshTarget();
        entries.addElement(quest);
        LevelBot levels = new LevelBot();
        levels.restart();
        entries.addElement(levels);
        entries.addElement(new StateMachine());
        entries.addElement(new ItemState());
        // the quest runner for each class of ItemState's tables
        for (int i = 1; i < ItemState.pieceCosts.length; i++) {
            entries.addElement(new ItemState(i));
        }
        PathWalkTask pickUp = new PathWalkTask();
        pickUp.run();
        entries.addElement(pickUp);
        WinCheckTask useAtSpot = new WinCheckTask();
        useAtSpot.run();
        entries.addElement(useAtSpot);
        DepositTask buyAndUse = new DepositTask();
        buyAndUse.tick();
        entries.addElement(buyAndUse);
        entries.addElement(new LoginScript());
        entries.addElement(new CountingTask());
        // repeated NPC request: the number of rounds is typed when chosen
        entries.addElement(new RepeatRunner(0));
        // party support, following the party leader (moving to him or staying), or a player named when chosen
        PathWalker follow = new PathWalker();
        follow.configure(Config.ACTIVE, Config.ALWAYS, true, true);
        entries.addElement(follow);
        PathWalker support = new PathWalker();
        support.configure(Config.ACTIVE, Config.ALWAYS, false, true);
        entries.addElement(support);
        // Kept so that choose() can tell it apart and ask for a name.
        namedFollower = new PathWalker();
        namedFollower.configure(Config.ACTIVE, Config.ALWAYS, true, true, 1, null);
        entries.addElement(namedFollower);
        entries.addElement(new StartForm());
        entries.addElement(SettingsForm2.getInstance());
        entries.addElement(new SettingsForm3());
        entries.addElement(new SettingsForm4());
        entries.addElement(SettingsForm5.getInstance());
        entries.addElement(new OptionsForm());
        entries.addElement(new SettingsForm6());
        entries.addElement(ItemList.getInstance());
        entries.addElement(ItemListScreen.getInstance());
        entries.addElement(NoteListScreen.getInstance());
        entries.addElement(StringListScreen.getInstance());
        TrackedItem[] slots = Unit.getInstance().slots;
        // A player without a bag gets no item lines.
        for (int i = 0; slots != null && i < slots.length; i++) {
            if (slots[i] != null) {
                entries.addElement(slots[i]);
            }
        }
        showMenu(StringTable.menuTitle, entries);
    }

    private static boolean huntsKind(Vector entries, int kind) {
        for (int i = 0; i < entries.size(); i++) {
            if (((AutoRouteState) entries.elementAt(i)).routeId == kind) {
                return true;
            }
        }
        return false;
    }

    // The tasks that work on one kind of item of the bag: sell/store all of the kind at the NPC, the
    // summon-item hunt (using it and hunting, or using it only), giving the items to a player (named when
    // chosen), and using the item again and again (count and pause typed when chosen).
    private static void openItemMenu(TrackedItem item) {
        chosenItem = item;
        int kind = item.state.code;
        Vector entries = new Vector();
        entries.addElement(new SelectTask(kind));
        for (int stage = 0; stage < 2; stage++) {
            PageController summon = new PageController();
            summon.setup(kind, stage);
            entries.addElement(summon);
        }
        // Placeholder: choosing it asks for a name and starts a new GatherTask for that name.
        entries.addElement(new GatherTask("", kind));
        entries.addElement(new ActionLoopTask(item));
        entries.addElement(new RefreshTask(item));
        showMenu(item.state.displayName, entries);
    }

    private static void showMenu(String title, Vector entries) {
        // The commands are made once and reused by every menu and prompt.
        if (backCommand == null) {
            backCommand = new Command(StringTable.backLabel, Command.BACK, 1);
            okCommand = new Command(StringTable.okLabel, Command.OK, 1);
        }
        menuEntries = entries;
        // The list is built in the order of entries, so a selected index maps straight to
        // menuEntries.
        menuList = new List(title, List.IMPLICIT);
        for (int i = 0; i < entries.size(); i++) {
            menuList.append(labelOf(entries.elementAt(i)), null);
        }
        menuList.addCommand(backCommand);
        menuList.setCommandListener(menu);
        Display.getDisplay(GameMidlet.instance).setCurrent(menuList);
    }

    // The label a line of the menu shows: the task's own toString(), the title of a form or list, the
    // name of a bag item.
    private static String labelOf(Object entry) {
        // Displayable is checked first, so a form is labelled by its title.
        if (entry instanceof Displayable) {
            return ((Displayable) entry).getTitle();
        }
        if (entry instanceof ItemList) {
            return ItemList.getTitle();
        }
        if (entry instanceof ItemListScreen) {
            return ItemListScreen.getTitle();
        }
        if (entry instanceof NoteListScreen) {
            return NoteListScreen.getTitle();
        }
        if (entry instanceof StringListScreen) {
            return StringListScreen.getTitle();
        }
        if (entry instanceof TrackedItem) {
            return ((TrackedItem) entry).state.displayName;
        }
        return String.valueOf(entry);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == List.SELECT_COMMAND && d == menuList) {
            choose(menuEntries.elementAt(menuList.getSelectedIndex()));
        } else if (c == okCommand && d == prompt) {
            typedValue(prompt.getString());
        } else {
            // Back, or any other command, returns to the game without starting anything.
            backToGame();
        }
    }

    private static void choose(Object entry) {
        if (entry instanceof TrackedItem) {
            openItemMenu((TrackedItem) entry);
        } else if (entry instanceof Displayable) {
            Display.getDisplay(GameMidlet.instance).setCurrent((Displayable) entry);
        } else if (entry instanceof ItemList) {
            ((ItemList) entry).showList();
        } else if (entry instanceof ItemListScreen) {
            ((ItemListScreen) entry).showList();
        } else if (entry instanceof NoteListScreen) {
            ((NoteListScreen) entry).refreshList();
        } else if (entry instanceof StringListScreen) {
            ((StringListScreen) entry).showList();
        } else if (entry instanceof GatherTask || entry == namedFollower) {
            // Reset here so values left by a prompt closed with Back don't count.
            typedCount = 0;
            ask(entry, StringTable.nameLabel, TextField.ANY);
        } else if (entry instanceof RepeatRunner || entry instanceof ActionLoopTask || entry instanceof RefreshTask) {
            typedCount = 0;
            ask(entry, labelOf(entry), TextField.NUMERIC);
        } else {
            start(entry);
        }
    }

    // Asks for the value a chosen entry needs: a player's name, a number of rounds or a pause in ms.
    private static void ask(Object entry, String title, int constraints) {
        promptEntry = entry;
        // At most 32 characters.
        prompt = new TextBox(title, "", 32, constraints);
        prompt.addCommand(okCommand);
        prompt.addCommand(backCommand);
        prompt.setCommandListener(menu);
        Display.getDisplay(GameMidlet.instance).setCurrent(prompt);
    }

    private static void typedValue(String text) {
        Object entry = promptEntry;
        if (entry instanceof GatherTask) {
            // The kind comes from the bag item chosen before.
            start(new GatherTask(text, chosenItem.state.code));
        } else if (entry instanceof PathWalker) {
            ((PathWalker) entry).configure(Config.ACTIVE, Config.ALWAYS, true, true, 1, text);
            start(entry);
        } else {
            typed[typedCount++] = SaveManager.parseIntSafe(text);
            if (entry instanceof ActionLoopTask && typedCount < 2) {
                // first the number of uses, then the pause between two of them
                ask(entry, labelOf(entry), TextField.NUMERIC);
            } else if (entry instanceof ActionLoopTask) {
                Config2.maxSteps = typed[0];
                Config2.stepDelay = typed[1];
                start(entry);
            } else if (entry instanceof RefreshTask) {
                Config2.sendInterval = typed[0];
                start(entry);
            } else {
                // the rounds typed: the runner's count and the most rounds it may run
                maxIterations = typed[0];
                // A new runner with the typed count replaces the menu's placeholder
                // RepeatRunner(0).
                start(new RepeatRunner(typed[0]));
            }
        }
    }

    // A bot task becomes the running one; a runnable one-off job runs on a thread of its own.
    private static void start(Object entry) {
        if (entry instanceof BaseTask) {
            setTask((BaseTask) entry);
        } else {
            // Anything else that reaches here must be Runnable, or the cast throws.
            new Thread((Runnable) entry).start();
        }
        backToGame();
    }

    private static void backToGame() {
        // The menu and the prompt are dropped once the game is back.
        menuList = null;
        prompt = null;
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // Makes a task the running one and wakes the bot worker (AppConfig) when it isn't running.
    public static void setTask(BaseTask task) {
        // The navigation state is made with the first task and then kept.
        if (navTask == null) {
            navTask = new NavigationState();
        }
        // Replaces any task running now.
        pending = task;
        WorkerGate.tryStart();
    }

    // The running task is done.
    public static void halt() {
        pending = null;
    }

    // Drops the connection to the server.
    public static void flush() {
        ConnectionManager.getInstance().disconnect();
    }

    // Farm-spot modes: attack the players at the farm spot, or go to it; or stop.
    public static void selectSecondOption() {
        AssistTask task = new AssistTask();
        task.captureAttackTarget();
        setTask(task);
    }

    public static void selectThirdOption() {
        MoveToTask task = new MoveToTask();
        task.captureMoveTarget();
        setTask(task);
    }

    public static void disableOutput() {
        halt();
    }

    // A message for the player, on the screen.
    public static void log(String text) {
        MessageQueue.enqueuePlain(text);
    }

    // A line of the bot's file log.
    public static void writeLog(String text) {
        Log.logInfo(text);
    }

    // Every packet the server sends passes here: traced in the file log.
    public static void log(byte type, byte[] data) {
        // data must not be null; e.g. type 5 with 12 bytes gives "5:12".
        Log.logTrace(String.valueOf(type).concat(":").concat(String.valueOf(data.length)));
    }

    // Free places in the player's bag.
    public static int getCount() {
        TrackedItem[] slots = Unit.getInstance().slots;
        if (slots == null) {
            // No bag means no free place.
            return 0;
        }
        int free = 0;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                free++;
            }
        }
        return free;
    }

    // The player's item of a kind, or null; whether he has one; its place in the bag.
    public static TrackedItem lookupItem(int kind) {
        return Unit.findItemById(kind);
    }

    public static boolean contains(int kind) {
        return lookupItem(kind) != null;
    }

    public static int indexOf(int kind) {
        return Unit.getInstance().indexOfUnitType(kind);
    }

    // Whether a player of that name is in the party.
    public static boolean contains(String name) {
        for (int i = 0; i < GameState.markers.size(); i++) {
            Marker marker = (Marker) GameState.markers.elementAt(i);
            if (marker != null && marker.label != null && marker.label.equals(name)) {
                return true;
            }
        }
        return false;
    }

    // Whether an item on the ground is one to pick up, and whether an item kind is listed.
    public static boolean isTracked(ItemDefinition item) {
        return item != null && isListed(altItemIds, item.code);
    }

    public static boolean isSet(int kind) {
        return isListed(itemIds, kind);
    }

    private static boolean isListed(short[] ids, int kind) {
        for (int i = 0; i < ids.length; i++) {
            // Entries of 0 or below never match, so kind 0 is never listed.
            if (ids[i] > 0 && ids[i] == kind) {
                return true;
            }
        }
        return false;
    }

    // Whether healing items are set (first ID list), and how many of them the player carries.
    public static boolean isOpen() {
        // The list must be switched on and also non-empty.
        return firstEnabled && firstValues.length > 0;
    }

    public static int health() {
        // Sums over every listed kind; a kind listed twice is counted twice.
        int count = 0;
        for (int i = 0; i < firstValues.length; i++) {
            count += Unit.countUnitsOfKind(firstValues[i]);
        }
        return count;
    }

    // "1,2,3" to {1, 2, 3}; what isn't a number is left out.
    public static int[] parseValues(String text) {
        String[] parts = TextUtil.split(text, ",");
        int[] values = new int[parts.length];
        int count = 0;
        for (int i = 0; i < parts.length; i++) {
            try {
                // Spaces around a number are trimmed; e.g. "1, x,3" gives {1, 3}.
                values[count] = Integer.parseInt(parts[i].trim());
                count++;
            } catch (NumberFormatException e) {
            }
        }
        int[] result = new int[count];
        System.arraycopy(values, 0, result, 0, count);
        return result;
    }

    public static String formatValues(int[] values) {
        // {4, 7} gives "4,7"; an empty list gives "".
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                text.append(',');
            }
            text.append(values[i]);
        }
        return text.toString();
    }

    // Lookup key of a list: ",1,2,3,", searched for ",id,".
    public static String encodeValue(int[] values) {
        // Commas at both ends let ",7," be found without matching 17 or 71; e.g. {4, 7} gives
        // ",4,7,".
        return ",".concat(formatValues(values)).concat(",");
    }

    // Day marks for the stop times: the times already past today count as fired today.
    public static int[] createDayMarks(int[] stopTimes, String timeZoneId) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Minutes since midnight; e.g. 13:05 is 785.
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        int[] marks = new int[stopTimes.length];
        for (int i = 0; i < stopTimes.length; i++) {
            // At 785, a stop time of 780 gets today's day, so it won't fire again today; later
            // times get -1.
            marks[i] = minutes >= stopTimes[i] ? day : -1;
        }
        return marks;
    }

    public static boolean contains(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return true;
            }
        }
        return false;
    }

    public static String getNoticeText() {
        return notice;
    }
}
