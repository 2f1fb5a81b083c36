package unnamed;

import java.util.Calendar;

// The bot's controller and its settings: the task that runs (stepped by the worker AppConfig),
// the item and name lists the tasks read, the auto mode and its timers, display options, and the
// daily stop schedule of the server-select screen. Messages go to the screen (log) and to the file
// log (writeLog).
public final class Logger {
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

    private Logger() {
    }

    // Start of the app (and its return from a pause): restores the saved settings once and starts the bot worker.
    public static void resume() {
        if (!loaded) {
            loaded = true;
            SaveManager.loadState();
            OptionsForm.loadSettings();
            SettingsForm3.loadSettings();
            SettingsForm5.loadSettings();
            SettingsForm6.loadSettings();
            gate = new WorkerGate();
        }
        WorkerGate.tryStart();
    }

    // Makes a task the running one and wakes the bot worker (AppConfig) when it isn't running.
    public static void setTask(BaseTask task) {
        if (navTask == null) {
            navTask = new NavigationState();
        }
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
        Log.logTrace(String.valueOf(type).concat(":").concat(String.valueOf(data.length)));
    }

    // Free places in the player's bag.
    public static int getCount() {
        TrackedItem[] slots = Unit.getInstance().slots;
        if (slots == null) {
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
            if (ids[i] > 0 && ids[i] == kind) {
                return true;
            }
        }
        return false;
    }

    // Whether healing items are set (first ID list), and how many of them the player carries.
    public static boolean isOpen() {
        return firstEnabled && firstValues.length > 0;
    }

    public static int health() {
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
        return ",".concat(formatValues(values)).concat(",");
    }

    // Day marks for the stop times: the times already past today count as fired today.
    public static int[] createDayMarks(int[] stopTimes) {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        int[] marks = new int[stopTimes.length];
        for (int i = 0; i < stopTimes.length; i++) {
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
