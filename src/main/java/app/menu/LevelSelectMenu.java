/*
 * Runs the game's title menu. It lays out a centered list of rows, moves the selection by key or
 * pointer, and paints each row with the player's name and the stored level. It also handles the
 * menu's action ids in accept. The static initializer decodes the string fields first and then
 * unpacks the constants table from one of them, so every later step, even the initializer of
 * selectedIndex, depends on that order. activate builds the shared buttons and labels that
 * updateFocus, onExit and paint read. The chosen level is persisted through RecordStorage under
 * levelKey and mirrored into GameMidlet fields.
 */
package app.menu;

import java.util.Calendar;
import java.util.TimeZone;

public final class LevelSelectMenu extends GameScene implements ValueCallback {
    private int itemWidth;
    private int itemHeight;
    /**
     * Row being highlighted, an index into menuLabels and into the current menuItems row. It can
     * sit outside either range, so every use that indexes menuItems checks bounds first.
     */
    private int selectedIndex = constants[0];
    /**
     * Top-left corner of the panel, computed in activate by centering itemWidth and itemHeight on
     * the screen.
     */
    private int originX;
    private int originY;
    private static int opaqueFlag;
    private static String logSuffix;
    private static String randomCodeKey;
    private static String guestPrefix;
    private static String levelKey;
    private static String flagKey;
    private static String dateLabelPrefix;
    private static String timePrefix;
    private static String noneId;
    private static String extraValue;
    private static String timeZoneId;
    private static String logPrefix;
    private static String playerTitleKey;
    private static String constantsSource;
    private static String rightLabel;
    private static String playerNameKey;
    public static String playerName;
    public static String playerTitle;
    /**
     * A name and title held until an action commits them; cases 10001 and 1003 copy them into
     * playerName and playerTitle, persist them and clear them back to "".
     */
    public static String pendingName;
    public static String pendingTitle;
    /**
     * The four buttons are static and built once by the first activate, so every instance of this
     * menu shares them and their labels reflect the touch mode seen at that first call.
     */
    private static MenuButton backButton;
    private static MenuButton upButton;
    private static MenuButton okButton;
    private static MenuButton downButton;
    private static int chosenLevel;
    /**
     * Two button rows: the short one is used while both playerName and pendingName are empty, the
     * full one otherwise, matching the length of menuLabels that activate picks for the same
     * state.
     */
    private static MenuButton[][] menuItems;
    private static String[] menuLabels;
    /**
     * Filled by initConstants10. Every numeric literal the class compares, indexes or draws with
     * comes from here, so nothing may read it before the static initializer has run.
     */
    private static int[] constants;

    static {
        // initStrings must come first: initConstants10 unpacks constantsSource, and the
        // RecordStorage reads below need playerNameKey and playerTitleKey.
        initStrings();
        initConstants10();
        playerName = RecordStorage.readString(playerNameKey);
        playerTitle = RecordStorage.readString(playerTitleKey);
        pendingName = "";
        pendingTitle = "";
        backButton = null;
        upButton = null;
        okButton = null;
        downButton = null;
        menuItems = null;
        // RecordStorage.readString can give null when nothing was saved; both names are normalised
        // to "" so the many equals("") checks in this class never meet null.
        if(playerName == null) {
            playerName = "";
        }
        if(playerTitle == null) {
            playerTitle = "";
        }
    }

    @Override
    public final void accept(final int actionId, final Object context) {
        if(opaqueFlag != opaqueFlag) {
            final int snapshot = opaqueFlag;
        }
        // Ids at or above constants[36] are level entries: case 1002 gives entry i the id i +
        // constants[36], so subtracting recovers i. Entry 3, for example, arrives as constants[36]
        // + 3 and maps back to index 3, which then selects titles, shorts and bytes from
        // GameMidlet's parallel arrays and is saved under levelKey.
        if(actionId >= constants[36]) {
            // An open socket is dropped before the level data is switched, as selectLevel also
            // does.
            if(SocketLink.getInstance().isRunning()) {
                SocketLink.getInstance().disconnect();
            }
            final int index = actionId - constants[36];
            GameScreen.cachedNotice.refresh = constants[2] != 0;
            GameMidlet.lastMessage = GameMidlet.entryTitles[index];
            GameMidlet.saveKey = GameMidlet.entryShorts[index];
            GameMidlet.debugLevel = GameMidlet.entryBytes[index];
            RecordStorage.writeByte(levelKey, index);
            GameScreen.cachedNotice.selectedIndex = index;
            return;
        }
        switch(actionId) {
            case 1000: {
                // A non-empty name that still satisfies hasNoName is one starting with
                // guestPrefix. That case asks for confirmation first: continue routes
                // constants[37] back to this object and cancel sends constants[38] to
                // GameScreen.instance.
                if(hasNoName() && !playerName.equals("")) {
                    GameScreen.pushWithTwoActions(StringConstants.confirmTitle, new MenuButton(StringConstants.continueLabel, this, constants[37], null), new MenuButton(StringConstants.cancelLabel, GameScreen.instance, constants[38], null));
                    return;
                }
                this.resetScreen();
                // Logs in with the fixed "-1" and noneId values instead of the player's stored
                // name.
                MessageSender.getInstance().sendLoginStrings("-1", noneId, extraValue);
                return;
            }
            case 10001: {
                // Same login as case 1000 after confirmation. A pending name, if any, is also
                // committed and written to storage here, but the login still uses the "-1" values.
                Config.musicOn = constants[2] != 0;
                this.resetScreen();
                MessageSender.getInstance().sendLoginStrings("-1", noneId, extraValue);
                if(!pendingName.equals("")) {
                    playerName = pendingName;
                    playerTitle = pendingTitle;
                    pendingName = "";
                    pendingTitle = "";
                    RecordStorage.writeString(playerNameKey, playerName);
                    RecordStorage.writeString(playerTitleKey, playerTitle);
                }
                return;
            }
            case 1002: {
                // Builds one button per entry from GameMidlet.entryNames, each with id offset by
                // constants[36] so the branch at the top of accept can recover its index.
                final ObjectList items = new ObjectList();
                for(int i = constants[2]; i < GameMidlet.entryNames.length; ++i) {
                    items.addElement(new MenuButton(GameMidlet.entryNames[i], this, i + constants[36], null));
                }
                GameScreen.cachedNotice.setItems(items);
                // In key mode the stored level, if it differs from constants[0], is mapped through
                // entryInts to preselect its row. Touch mode leaves the selection alone.
                if(RecordStorage.readByte(levelKey) != constants[0] && !GameScreen.touchMode) {
                    GameScreen.cachedNotice.selectedIndex = GameMidlet.entryInts[RecordStorage.readByte(levelKey)];
                }
                return;
            }
            case 1001: {
                // Asks before starting anew only when a guest-prefixed name exists and no pending
                // name is waiting; otherwise it goes straight to cachedMenu.
                if(hasNoName() && !playerName.equals("") && pendingName.equals("")) {
                    GameScreen.pushWithTwoActions(StringConstants.confirmTitle, new MenuButton(StringConstants.newGameLabel, this, constants[39], null), new MenuButton(StringConstants.cancelLabel, GameScreen.instance, constants[38], null));
                    return;
                }
                GameScreen.cachedMenu.activate();
                return;
            }
            case 10004: {
                // Closes any menu already on top before reopening cachedMenu.
                GameScreen.activeMenu = null;
                GameScreen.cachedMenu.activate();
                return;
            }
            case 1003: {
                Config.musicOn = (constants[2] != 0);
                this.resetScreen();
                // The pending name is committed before the login call below, so a newly entered
                // name is the one sent to MessageSender.
                if(!pendingName.equals("")) {
                    playerName = pendingName;
                    playerTitle = pendingTitle;
                    pendingName = "";
                    pendingTitle = "";
                    RecordStorage.writeString(playerNameKey, playerName);
                    RecordStorage.writeString(playerTitleKey, playerTitle);
                }
                TraceLog.logVerbose(LevelSelectMenu.logPrefix + playerName + LevelSelectMenu.logSuffix + SocketLink.getInstance().isRunning());
                MessageSender.getInstance().sendLoginStrings(playerName, playerTitle, extraValue);
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public final void onExit() {
        if(opaqueFlag != opaqueFlag) {
            final int snapshot = opaqueFlag;
        }
        // Sets the centre soft key to the button of the highlighted row, taken from the same row
        // that updateFocus fires from in touch mode.
        if(playerName.equals("") && pendingName.equals("")) {
            if(this.selectedIndex >= 0 && this.selectedIndex < LevelSelectMenu.menuItems[constants[2]].length) {
                this.topTarget = LevelSelectMenu.menuItems[constants[2]][this.selectedIndex];
            }
        }
        else if(this.selectedIndex >= 0 && this.selectedIndex < LevelSelectMenu.menuItems[constants[1]].length) {
            this.topTarget = LevelSelectMenu.menuItems[constants[1]][this.selectedIndex];
        }
        // Advances the shared scroll offset each exit and wraps it back to constants[7], the value
        // activate starts it at, once it passes screenWidth * constants[23] + constants[7].
        GameState2.scrollOffset += constants[1];
        if(GameState2.scrollOffset > GameScreen.screenWidth * constants[23] + constants[7]) {
            GameState2.scrollOffset = constants[7];
        }
        super.onExit();
        if(Logger.dailyEnabled && Logger.alarmTimes.length > 0 && Logger.clock != null) {
            // computeState runs only on the first pass while dailyTriggered is not yet set. Later
            // calls reuse alarmState, so each alarm remembers the day it last fired.
            if(!Logger.dailyTriggered) {
                Logger.dailyTriggered = (constants[1] != 0);
                Logger.alarmState = Logger.computeState(Logger.alarmTimes);
            }
            final Calendar now = Calendar.getInstance();
            now.setTimeZone(TimeZone.getTimeZone(LevelSelectMenu.timeZoneId));
            final int day = now.get(constants[4]);
            // Combines two Calendar fields selected by constants[29] and constants[30] into one
            // value, the first scaled by constants[33], so it can be compared with the entries of
            // alarmTimes.
            final int minuteOfDay = now.get(constants[29]) * constants[33] + now.get(constants[30]);
            for(int j = constants[2]; j < Logger.alarmTimes.length; ++j) {
                // An alarm fires once per value of the day field: its state is set to today as
                // soon as the time is reached. The loop breaks after the first alarm that changes
                // the settings, so later due alarms wait for the next call.
                if(Logger.alarmState[j] != day && minuteOfDay >= Logger.alarmTimes[j]) {
                    Logger.alarmState[j] = day;
                    // While alarmLocked is set, alarms whose time matches alarmSlots are only
                    // marked and change nothing.
                    if(!Logger.alarmLocked || !Logger.matches(Logger.alarmSlots, Logger.alarmTimes[j])) {
                        Logger.dailyTriggered = (constants[2] != 0);
                        Config.sfxOn = (constants[2] != 0);
                        Config.musicOn = (constants[2] != 0);
                        Config.apply();
                        break;
                    }
                }
            }
        }
        else if(Logger.dailyTriggered) {
            // When the daily feature is off or has no times or clock, a leftover trigger is
            // cleared so paint stops showing the clock overlay.
            Logger.dailyTriggered = (constants[2] != 0);
        }
        // Runs last, after the soft key, scroll offset and alarm settings are updated.
        DescriptorLoader.launch(this);
    }

    private static String twoDigits(final int value) {
        if(opaqueFlag != opaqueFlag) {
            final int snapshot = opaqueFlag;
        }
        // Adds one leading "0" to values below constants[15]; with 7 and a threshold above 7 the
        // result is "07". paint uses this for each part of the clock text.
        if(value < constants[15]) {
            return "0" + String.valueOf(value);
        }
        return String.valueOf(value);
    }

    private void resetScreen() {
        if(opaqueFlag != opaqueFlag) {
            final int snapshot = opaqueFlag;
        }
        // The status line is updated only while the socket is not running; the main menu is shown
        // either way.
        if(!SocketLink.getInstance().running) {
            GameScreen.updateStatusLine(constants[4]);
        }
        GameScreen.showMainMenu();
    }

    @Override
    public final void updateFocus() {
        if(opaqueFlag != opaqueFlag) {
            final int snapshot = opaqueFlag;
        }
        // Either of two key flags moves the selection up and the other pair moves it down. Both
        // directions wrap over menuLabels, so moving up from the first row lands on the last.
        if(GameScreen.keyPressedFlags[constants[3]] || GameScreen.keyPressedFlags[constants[6]]) {
            this.selectedIndex -= constants[1];
            if(this.selectedIndex < 0) {
                this.selectedIndex = LevelSelectMenu.menuLabels.length - constants[1];
            }
        }
        else if(GameScreen.keyPressedFlags[constants[28]] || GameScreen.keyPressedFlags[constants[5]]) {
            this.selectedIndex += constants[1];
            if(this.selectedIndex > LevelSelectMenu.menuLabels.length - constants[1]) {
                this.selectedIndex = constants[2];
            }
        }
        // The touch area starts at originY + constants[34], and the row is the pointer's distance
        // below that divided by the row pitch constants[25]. A pointer 2.5 pitches down picks row
        // 2, since integer division truncates.
        if(GameScreen.touchActive && GameScreen.hitTestPointer(this.originX + constants[15], this.originY + constants[34], this.itemWidth - constants[15], constants[8])) {
            if(GameScreen.pointerMoved) {
                this.selectedIndex = (GameScreen.pointerY - (this.originY + constants[34])) / constants[25];
            }
            // A touch fires the row's button at once, from the same row that onExit uses for the
            // soft key.
            if(playerName.equals("") && pendingName.equals("")) {
                if(this.selectedIndex >= 0 && this.selectedIndex < LevelSelectMenu.menuItems[constants[2]].length) {
                    LevelSelectMenu.menuItems[constants[2]][this.selectedIndex].fire();
                }
            }
            else if(this.selectedIndex >= 0 && this.selectedIndex < LevelSelectMenu.menuItems[constants[1]].length) {
                LevelSelectMenu.menuItems[constants[1]][this.selectedIndex].fire();
            }
        }
        super.updateFocus();
        // Key flags are cleared after handling so one press moves the selection only once.
        GameScreen.clearKeyFlags();
    }

    @Override
    public final void paint(final ScaledGraphics g) {
        if(opaqueFlag != opaqueFlag) {
            final int snapshot = opaqueFlag;
        }
        g.setColor(constants[2]);
        g.fillRect(constants[2], constants[2], GameScreen.screenWidth, GameScreen.screenHeight);
        // Centers the icon horizontally on halfWidth, using the same divisor constants[3] that
        // activate uses to center the panel, and places it relative to originY.
        g.drawImage(MenuScreen.iconImage, GameScreen.halfWidth - MenuScreen.iconImage.getWidth() / constants[3], this.originY + constants[15] - MenuScreen.iconImage.getHeight() / constants[3], constants[2]);
        // In key mode a selection still at constants[0] is moved to constants[2] so some level is
        // always selected.
        if(!GameScreen.touchMode && GameScreen.cachedNotice.selectedIndex == constants[0]) {
            GameScreen.cachedNotice.selectedIndex = constants[2];
        }
        final int startY = this.originY + constants[24];
        for(int i = constants[2]; i < LevelSelectMenu.menuLabels.length; ++i) {
            g.setColor(FrameDrawer.bottomY);
            g.fillRect(this.originX + constants[15], startY + i * constants[25], this.itemWidth - constants[26], constants[27]);
            FrameDrawer.drawWindowFrame(this.originX + constants[15], startY + i * constants[25], this.itemWidth - constants[26], constants[27], g);
            // The selected row is drawn twice, first in the normal fill and then again in the
            // highlight color with its frame.
            if(i == this.selectedIndex) {
                g.setColor(FrameDrawer.colorHighlight);
                g.fillRect(this.originX + constants[15], startY + i * constants[25], this.itemWidth - constants[26], constants[27]);
                FrameDrawer.drawWindowFrame(this.originX + constants[15], startY + i * constants[25], this.itemWidth - constants[26], constants[27], g);
            }
            if(i < LevelSelectMenu.menuLabels.length) {
                if(playerName.equals("") && pendingName.equals("")) {
                    // Rows constants[3] in the short layout and constants[23] in the full layout
                    // are both the row that holds downButton and exitLabel. The stored level's
                    // name is appended there, indexed straight from the byte under levelKey.
                    if(i == constants[3]) {
                        final String level = GameMidlet.entryNames[RecordStorage.readByte(levelKey)];
                        AppFont.presetE.drawString(g, LevelSelectMenu.menuLabels[i] + level, this.originX + this.itemWidth / constants[3], startY + i * constants[25] + constants[28], constants[3]);
                    }
                    else {
                        AppFont.presetE.drawString(g, LevelSelectMenu.menuLabels[i], this.originX + this.itemWidth / constants[3], startY + i * constants[25] + constants[28], constants[3]);
                    }
                }
                else if(i == 0) {
                    // A pending name is shown first; otherwise a stored name is shown unless it
                    // starts with guestPrefix, in which case the first label appears bare.
                    final String pName = pendingName.equals("") ? (playerName.startsWith(LevelSelectMenu.guestPrefix) ? "" : (": " + playerName)) : (": " + pendingName);
                    AppFont.presetE.drawString(g, LevelSelectMenu.menuLabels[i] + pName, this.originX + this.itemWidth / constants[3], startY + i * constants[25] + constants[28], constants[3]);
                }
                else if(i == constants[23]) {
                    final String level = GameMidlet.entryNames[RecordStorage.readByte(levelKey)];
                    AppFont.presetE.drawString(g, LevelSelectMenu.menuLabels[i] + level, this.originX + this.itemWidth / constants[3], startY + i * constants[25] + constants[28], constants[3]);
                }
                else {
                    AppFont.presetE.drawString(g, LevelSelectMenu.menuLabels[i], this.originX + this.itemWidth / constants[3], startY + i * constants[25] + constants[28], constants[3]);
                }
            }
        }
        // The date and clock overlay appears only after an alarm check has set dailyTriggered, and
        // it is hidden while another menu is on top.
        if(Logger.dailyEnabled && Logger.dailyTriggered && Logger.alarmTimes.length > 0 && GameScreen.activeMenu == null) {
            final Calendar now = Calendar.getInstance();
            now.setTimeZone(TimeZone.getTimeZone(LevelSelectMenu.timeZoneId));
            // The time is three Calendar fields, chosen by constants[29], [30] and [31], each
            // padded by twoDigits and joined with colons.
            final String time = twoDigits(now.get(constants[29])) + ":" + twoDigits(now.get(constants[30])) + ":" + twoDigits(now.get(constants[31]));
            AppFont.presetJ.drawOutlined(g, LevelSelectMenu.dateLabelPrefix + Logger.currentText(), constants[4], constants[4], constants[2], AppFont.presetK);
            AppFont.presetJ.drawOutlined(g, LevelSelectMenu.timePrefix + time, constants[4], constants[32], constants[2], AppFont.presetK);
        }
        if(GameScreen.activeMenu == null) {
            FrameDrawer.drawSoftKeys(g, this.leftTarget, this.topTarget, this.rightTarget);
        }
        super.paint(g);
    }

    @Override
    public final void activate() {
        if(opaqueFlag != opaqueFlag) {
            final int snapshot = opaqueFlag;
        }
        // The HUD flag depends on whether the stored byte under flagKey is zero. Each branch takes
        // the low bit of a table entry.
        GameScreen.hudVisible = (RecordStorage.readByte(LevelSelectMenu.flagKey) == 0) ? ((constants[1] & 1) != 0x0) : ((constants[2] & 1) != 0x0);
        GameState2.viewHeight = GameScreen.screenHeight;
        // Applies the layout in randomLayout, which an earlier activation chose, unless layoutType
        // equals constants[3].
        if(GameScreen.layoutType == constants[3]) {
            GameScreen.setLayout(constants[2]);
        }
        else {
            GameScreen.setLayout(ActionType.randomLayout);
        }
        super.activate();
        if(GameState2.pendingLayout != null) {
            GameState2.pendingLayout = null;
        }
        // The new value is picked after setLayout, so it only takes effect on the next activation.
        // currentTimeMillis() % 9 lies in 0..8; for example a time ending in ...1234 gives 1. Two
        // excluded results are replaced by constants[6].
        ActionType.randomLayout = (byte)(System.currentTimeMillis() % 9L);
        if(ActionType.randomLayout == constants[4] || ActionType.randomLayout == constants[5]) {
            ActionType.randomLayout = (byte)constants[6];
        }
        GameState2.setAnimated(constants[1] != 0);
        GameState2.scrollOffset = constants[7];
        this.itemWidth = constants[8];
        this.itemHeight = constants[9];
        // Screens whose width equals constants[10] or whose height is at most constants[11] get
        // the alternate item size; the panel is then centered on whichever size was chosen.
        if(GameScreen.screenWidth == constants[10] || GameScreen.screenHeight <= constants[11]) {
            this.itemWidth = constants[12];
            this.itemHeight = constants[13];
        }
        this.originX = GameScreen.screenWidth / constants[3] - this.itemWidth / constants[3];
        this.originY = GameScreen.screenHeight / constants[3] - this.itemHeight / constants[3];
        if(GameScreen.screenHeight <= constants[14]) {
            this.originY -= constants[15];
        }
        this.rightTarget = new MenuButton(LevelSelectMenu.rightLabel, GameScreen.instance, constants[16], null);
        this.leftTarget = null;
        // Touch mode starts with the selection at constants[0], while key mode starts on row
        // constants[2].
        this.selectedIndex = constants[0];
        if(!GameScreen.touchMode) {
            this.selectedIndex = constants[2];
        }
        if(GameScreen.touchMode && GameScreen.screenWidth >= constants[17]) {
            this.rightTarget.x = GameScreen.screenWidth / constants[3] + constants[18];
        }
        // backButton doubles as the marker that the shared buttons and rows were already built, so
        // this block runs once for the class.
        if(LevelSelectMenu.backButton == null) {
            LevelSelectMenu.backButton = new MenuButton(GameScreen.touchMode ? "" : StringConstants.blankLabel, this, constants[19], null);
            LevelSelectMenu.upButton = new MenuButton(GameScreen.touchMode ? "" : StringConstants.blankLabel, this, constants[20], null);
            LevelSelectMenu.downButton = new MenuButton(GameScreen.touchMode ? "" : StringConstants.blankLabel, this, constants[21], null);
            LevelSelectMenu.okButton = new MenuButton(GameScreen.touchMode ? "" : StringConstants.blankLabel, this, constants[22], null);
            // Row 0 is used while no player name is known, row 1 adds the extra entry
            final MenuButton[][] items = new MenuButton[constants[3]][];
            final MenuButton[] shortRow = new MenuButton[constants[23]];
            shortRow[constants[2]] = LevelSelectMenu.backButton;
            shortRow[constants[1]] = LevelSelectMenu.upButton;
            shortRow[constants[3]] = LevelSelectMenu.downButton;
            items[constants[2]] = shortRow;
            final MenuButton[] fullRow = new MenuButton[constants[6]];
            fullRow[constants[2]] = LevelSelectMenu.okButton;
            fullRow[constants[1]] = LevelSelectMenu.backButton;
            fullRow[constants[3]] = LevelSelectMenu.upButton;
            fullRow[constants[23]] = LevelSelectMenu.downButton;
            items[constants[1]] = fullRow;
            LevelSelectMenu.menuItems = items;
        }
        // The full label list with continueLabel first is used whenever a stored or pending name
        // exists. It is rebuilt on each activation, so its length always matches the button row
        // that onExit and updateFocus pick for the same state.
        if((LevelSelectMenu.playerName != null && !LevelSelectMenu.playerName.equals("")) || !LevelSelectMenu.pendingName.equals("")) {
            final String[] labels = new String[constants[6]];
            labels[constants[2]] = StringConstants.continueLabel;
            labels[constants[1]] = StringConstants.optionsLabel;
            labels[constants[3]] = StringConstants.helpLabel;
            labels[constants[23]] = StringConstants.exitLabel;
            LevelSelectMenu.menuLabels = labels;
        }
        else {
            final String[] labels = new String[constants[23]];
            labels[constants[2]] = StringConstants.optionsLabel;
            labels[constants[1]] = StringConstants.helpLabel;
            labels[constants[3]] = StringConstants.exitLabel;
            LevelSelectMenu.menuLabels = labels;
        }
        GameScreen.cachedNotice.selectedIndex = constants[2];
        GameMidlet.lastMessage = GameMidlet.entryTitles[constants[2]];
        // Restores the stored level only when its byte is a valid index into entryTitles.
        // Otherwise the first entry stays selected.
        if(RecordStorage.readByte(LevelSelectMenu.levelKey) >= 0 && RecordStorage.readByte(LevelSelectMenu.levelKey) < GameMidlet.entryTitles.length) {
            GameScreen.cachedNotice.selectedIndex = RecordStorage.readByte(LevelSelectMenu.levelKey);
            GameMidlet.lastMessage = GameMidlet.entryTitles[RecordStorage.readByte(LevelSelectMenu.levelKey)];
        }
        // A random code is generated and saved only the first time, so later activations keep the
        // same code.
        if(RecordStorage.readString(randomCodeKey) == null) {
            RecordStorage.writeString(randomCodeKey, randomCode());
        }
    }

    public static void startSelectedLevel() {
        if(opaqueFlag != opaqueFlag) {
            final int snapshot = opaqueFlag;
        }
        // Checks the stored level against 0 and entryNames.length - constants[1] before use; any
        // stored byte outside that range falls back to entry constants[2].
        LevelSelectMenu.chosenLevel = RecordStorage.readByte(LevelSelectMenu.levelKey);
        if(LevelSelectMenu.chosenLevel >= 0 && LevelSelectMenu.chosenLevel <= GameMidlet.entryNames.length - constants[1]) {
            selectLevel(LevelSelectMenu.chosenLevel);
        }
        else {
            selectLevel(constants[2]);
        }
    }

    // Unpacks four chars of the source string into each int of the constants table
    private static void initConstants10() {
        if(opaqueFlag != opaqueFlag) {
            final int snapshot = opaqueFlag;
        }
        final String source = LevelSelectMenu.constantsSource;
        // The source length is divided by 4 and any leftover chars are ignored. Four chars with
        // values 0, 0, 1, 2 pack into 1 << 8 | 2 = 258.
        final int count = source.length() / 4;
        LevelSelectMenu.constants = new int[count];
        for(int i = 0; i < count; ++i) {
            LevelSelectMenu.constants[i] = (source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3));
        }
    }
    
    public static boolean hasNoName() {
        if(opaqueFlag != opaqueFlag) {
            final int snapshot = opaqueFlag;
        }
        // Returns one table-derived flag when playerName is non-null and is either empty or starts
        // with guestPrefix, and the other flag in every other case, including null.
        return (LevelSelectMenu.playerName != null && (LevelSelectMenu.playerName.startsWith(LevelSelectMenu.guestPrefix) || LevelSelectMenu.playerName.equals(""))) ? (constants[1] != 0) : (constants[2] != 0);
    }

    public static String randomCode() {
        if(opaqueFlag != opaqueFlag) {
            final int snapshot = opaqueFlag;
        }
        String code = "";
        // Joins constants[30] - constants[2] random numbers drawn by MathUtil.randomInRange with
        // bounds constants[2] and constants[35]. Parts are appended without separators, so draws
        // 3, 12 and 0 give "3120" and the code's length varies with how many digits each part has.
        for(int j = constants[2]; j < constants[30]; ++j) {
            final String part = Integer.toString(MathUtil.randomInRange(constants[2], constants[35]));
            code += part;
        }
        return code;
    }

    private static void initStrings() {
        if(opaqueFlag != opaqueFlag) {
            final int snapshot = opaqueFlag;
        }
        // Each string field is decoded once here; the constants table and the RecordStorage reads
        // in the static initializer all depend on these results.
        LevelSelectMenu.levelKey = decodeString17(new byte[] {});
        LevelSelectMenu.flagKey = decodeString17(new byte[] {});
        LevelSelectMenu.rightLabel = decodeString17(new byte[] {});
        LevelSelectMenu.randomCodeKey = decodeString17(new byte[] {});
        LevelSelectMenu.guestPrefix = decodeString17(new byte[] {});
        LevelSelectMenu.timeZoneId = decodeString17(new byte[] {});
        LevelSelectMenu.dateLabelPrefix = decodeString17(new byte[] {});
        LevelSelectMenu.timePrefix = decodeString17(new byte[] {});
        LevelSelectMenu.noneId = decodeString17(new byte[] { -16, 110, 90, -9, -124, 0, 51 });
        LevelSelectMenu.extraValue = decodeString17(new byte[] {});
        LevelSelectMenu.playerNameKey = decodeString17(new byte[] {});
        LevelSelectMenu.playerTitleKey = decodeString17(new byte[] {});
        LevelSelectMenu.logPrefix = decodeString17(new byte[] {});
        LevelSelectMenu.logSuffix = decodeString17(new byte[] {});
        LevelSelectMenu.constantsSource = decodeString17(new byte[] {});
    }

    /**
     * Does no range check: index must be valid for entryTitles, entryShorts, entryBytes and, once
     * mapped, entryInts, or an ArrayIndexOutOfBoundsException is thrown; startSelectedLevel
     * validates before calling.
     */
    public static void selectLevel(final int index) {
        if(opaqueFlag != opaqueFlag) {
            final int snapshot = opaqueFlag;
        }
        if(SocketLink.getInstance().isRunning()) {
            SocketLink.getInstance().disconnect();
        }
        LevelSelectMenu.chosenLevel = index;
        // The choice is saved before GameMidlet's fields are updated, so activate and paint read
        // the same level afterwards.
        RecordStorage.writeByte(levelKey, chosenLevel);
        GameMidlet.lastMessage = GameMidlet.entryTitles[chosenLevel];
        GameMidlet.saveKey = GameMidlet.entryShorts[chosenLevel];
        GameMidlet.debugLevel = GameMidlet.entryBytes[chosenLevel];
        // The language is reset to index constants[2] on every level change.
        StringConstants.selectLanguage(constants[2]);
        GameScreen.cachedNotice.selectedIndex = GameMidlet.entryInts[LevelSelectMenu.chosenLevel];
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields ""
    private static String decodeString17(final byte[] src) {
        if(opaqueFlag != opaqueFlag) {
            final int snapshot = opaqueFlag;
        }
        final int len = src.length - 2;
        final byte[] plain = new byte[len];
        final byte[] key = new byte[] {};
        for(int i = 0; i < len; ++i) {
            // Each output byte is the input byte XORed with i * 13 and a key byte at (i * 7 + 3) &
            // 0xF, minus the key byte at i & 0xF. Both key indexes stay within 0..15.
            plain[i] = (byte)(((src[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        int sum = 0;
        for(int j = 0; j < len; ++j) {
            // Rolling hash kept to 16 bits: bytes 1 and 2 give 1, then 1 * 31 + 2 = 33. That must
            // match the last two source bytes read big-endian, here 0 and 33.
            sum = sum * 31 + (plain[j] & 0xFF) & 0xFFFF;
        }
        if(sum != ((src[len] & 0xFF) << 8 | (src[len + 1] & 0xFF))) {
            return "";
        }
        try {
            // An encoding failure also yields "" rather than throwing.
            return new String(plain, 0, len, "UTF-8");
        }
        catch(Exception e) {
            return "";
        }
    }
}
