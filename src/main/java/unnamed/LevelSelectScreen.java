/*
 * Runs the account and server start screen, a centred box of labelled rows for play, new game,
 * account and server. enter builds the box and its rows, reset and draw refresh it each frame, and
 * handleInput turns keys or a pointer tap into a fired MenuItem2. Those items come back through
 * handleMessage as action codes that log in through ActionSender, open the main menu, or fill
 * GameScreen.listPainter with servers. The chosen server index is kept in RmsStore under serverKey
 * and copied into GameMidlet's start fields. The static initializer fills the string fields,
 * unpacks the int table every other member reads from, and loads the saved name and password.
 */
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

import nso.GameMidlet;

public final class LevelSelectScreen extends HudScreen implements Listener {
    private static int guard4;
    private int menuWidth;
    private int menuHeight;
    private int menuX;
    private int menuY;
    /**
     * Row cursor, used as an index both into menuLabels and into whichever menuItems row is
     * active, so both must keep the same order.
     */
    private int selectedIndex = constants[0];
    /**
     * Shared across instances and built once in enter; row constants[2] is used while no name is
     * saved or pending, row constants[1] otherwise.
     */
    private static MenuItem2[][] menuItems;
    private static String[] menuLabels;
    private static MenuItem2 optionOne;
    private static MenuItem2 optionTwo;
    private static MenuItem2 optionFour;
    private static MenuItem2 optionThree;
    private static String nameKey;
    /**
     * Saved login name; the static initializer turns a missing stored value into an empty string,
     * and a name starting with guestPrefix counts as anonymous.
     */
    public static String playerName;
    private static String passwordKey;
    public static String password;
    private static String seedKeyName;
    private static String serverKey;
    private static String fullscreenKey;
    /**
     * Credentials waiting to replace the saved ones; actions 1003 and 10001 move them into
     * playerName and password, persist them and clear these back to empty.
     */
    public static String pendingName;
    public static String pendingPassword;
    private static String titleLabel;
    private static String guestPrefix;
    private static String requestTag;
    private static String noSessionId;
    private static String logPrefix;
    private static String logSuffix;
    /**
     * Server index last applied by selectServer, also written under serverKey.
     */
    private static int selectedServer;
    private static String headerPrefix;
    private static String clockPrefix;
    private static String timeZoneId;
    private static String packedConstants;
    /**
     * Int table filled by unpackConstants; nearly every index, size and comparison in the class
     * reads from it.
     */
    private static int[] constants;

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString29(byte[] data) {
        guard();
        byte[] encoded;
        // The final two bytes are a checksum, so only the bytes before them are decoded.
        int length = (encoded = data).length - 2;
        data = new byte[length];
        byte[] key = new byte[]{};

        for (int index = 0; index < length; ++index) {
            // Each output byte is the input byte XORed with the low byte of index times 13 and
            // with one key byte, then reduced by a second key byte, all kept within 0 to 255.
            data[index] = (byte) ((encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
        }

        int checksum = 0;

        for (int index = 0; index < length; ++index) {
            // Rolling hash: multiply by 31, add the decoded byte, then keep the low 16 bits at
            // each step.
            checksum = checksum * 31 + (data[index] & 255) & '\uffff';
        }

        // The stored checksum is read big-endian from the two trailing bytes; a mismatch, like a
        // failed UTF-8 decode, yields an empty string.
        if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(data, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static String padTwoDigits(int value) {
        guard();
        // Adds a leading zero below the constants[15] threshold so clock fields line up; with a
        // threshold of 10, 7 becomes "07" while 12 stays "12".
        return value < constants[15] ? "0" + String.valueOf(value) : String.valueOf(value);
    }

    /**
     * Opens a connection through GameScreen only if ConnectionManager reports none open, then
     * shows the loading screen; login requests are sent after this so they have a connection.
     */
    private void reloadScreen() {
        guard();
        if (!ConnectionManager.getInstance().open) {
            GameScreen.connectToServer(constants[4]);
        }

        GameScreen.showLoading();
    }

    // Opaque check: the field always equals itself, so the body never runs.
    static void guard() {
        if (guard4 != guard4) {
            int value = guard4;
        }
    }

    /**
     * Prepares the screen: picks layout and colour seed, sizes and centres the box, builds the
     * shared rows once, chooses labels by whether a name exists, and restores the stored server.
     */
    @Override
    public final void enter() {
        guard();
        // The game flag takes one of two table values depending on whether the stored fullscreen
        // byte is zero.
        GameScreen.gameEnabled = RmsStore.readByte(fullscreenKey) == 0 ? (constants[1] & 1) != 0 : (constants[2] & 1) != 0;
        GameState.viewHeight = GameScreen.screenHeight;
        if (GameScreen.layoutId == constants[3]) {
            GameScreen.setLayout(constants[2]);
        } else {
            // setLayout receives the colour seed from before this call, because the seed is only
            // re-rolled further down.
            GameScreen.setLayout(Config.colorSeed);
        }

        super.enter();
        if (GameState.overlay != null) {
            GameState.overlay = null;
        }

        // Time modulo 9 gives a seed from 0 to 8; two of those values are then swapped for
        // constants[6].
        Config.colorSeed = (byte) ((int) (System.currentTimeMillis() % 9L));
        if (Config.colorSeed == constants[4] || Config.colorSeed == constants[5]) {
            Config.colorSeed = (byte) constants[6];
        }

        GameState.setActive(constants[1] != 0);
        GameState.viewX = constants[7];
        this.menuWidth = constants[8];
        this.menuHeight = constants[9];
        // Narrow or short screens switch to the alternate box size.
        if (GameScreen.screenWidth == constants[10] || GameScreen.screenHeight <= constants[11]) {
            this.menuWidth = constants[12];
            this.menuHeight = constants[13];
        }

        // The box is centred by subtracting half its size from half the screen; with a divisor of
        // 2, a 240 pixel screen and a 180 pixel box give menuX 30.
        this.menuX = GameScreen.screenWidth / constants[3] - this.menuWidth / constants[3];
        this.menuY = GameScreen.screenHeight / constants[3] - this.menuHeight / constants[3];
        if (GameScreen.screenHeight <= constants[14]) {
            this.menuY -= constants[15];
        }

        this.rightItem = new MenuItem2(titleLabel, GameScreen.instance, constants[16], null);
        this.leftItem = null;
        this.selectedIndex = constants[0];
        // Without pointer input the cursor starts on a row so keys have something to move.
        if (!GameScreen.usePointerKeys) {
            this.selectedIndex = constants[2];
        }

        if (GameScreen.usePointerKeys && GameScreen.screenWidth >= constants[17]) {
            this.rightItem.posX = GameScreen.screenWidth / constants[3] + constants[18];
        }

        // The option items are static, so they are created only on the first entry and reused
        // afterwards; with pointer input their labels are empty.
        if (optionOne == null) {
            optionOne = new MenuItem2(GameScreen.usePointerKeys ? "" : StringTable.selectLabel, this, constants[19], null);
            optionTwo = new MenuItem2(GameScreen.usePointerKeys ? "" : StringTable.selectLabel, this, constants[20], null);
            optionThree = new MenuItem2(GameScreen.usePointerKeys ? "" : StringTable.selectLabel, this, constants[21], null);
            optionFour = new MenuItem2(GameScreen.usePointerKeys ? "" : StringTable.selectLabel, this, constants[22], null);
            MenuItem2[][] rows = new MenuItem2[constants[3]][];
            int firstIndex = constants[2];
            MenuItem2[] firstRow = new MenuItem2[constants[23]];
            firstRow[constants[2]] = optionOne;
            firstRow[constants[1]] = optionTwo;
            firstRow[constants[3]] = optionThree;
            rows[firstIndex] = firstRow;
            int secondIndex = constants[1];
            MenuItem2[] secondRow = new MenuItem2[constants[6]];
            secondRow[constants[2]] = optionFour;
            // The named row puts optionFour in the slot where the named label list has playLabel
            // and shifts the three no-name options after it, keeping each label aligned with its
            // item.
            secondRow[constants[1]] = optionOne;
            secondRow[constants[3]] = optionTwo;
            secondRow[constants[23]] = optionThree;
            rows[secondIndex] = secondRow;
            menuItems = rows;
        }

        // A saved or pending name adds the play row, so this choice must match the row picked in
        // reset, draw and handleInput.
        if (playerName != null && !playerName.equals("") || !pendingName.equals("")) {
            String[] labels = new String[constants[6]];
            labels[constants[2]] = StringTable.playLabel;
            labels[constants[1]] = StringTable.newGameLabel;
            labels[constants[3]] = StringTable.accountLabel;
            labels[constants[23]] = StringTable.serverLabel;
            menuLabels = labels;
        } else {
            String[] labels = new String[constants[23]];
            labels[constants[2]] = StringTable.newGameLabel;
            labels[constants[1]] = StringTable.accountLabel;
            labels[constants[3]] = StringTable.serverLabel;
            menuLabels = labels;
        }

        GameScreen.listPainter.selectedIndex = constants[2];
        GameMidlet.startUrl = GameMidlet.linkUrls[constants[2]];
        // The stored server byte is only used when it indexes linkUrls; otherwise the first URL
        // set above stays.
        if (RmsStore.readByte(serverKey) >= 0 && RmsStore.readByte(serverKey) < GameMidlet.linkUrls.length) {
            GameScreen.listPainter.selectedIndex = RmsStore.readByte(serverKey);
            GameMidlet.startUrl = GameMidlet.linkUrls[RmsStore.readByte(serverKey)];
        }

        // The random code is generated once and kept afterwards because it is only written when
        // absent.
        if (RmsStore.readString(seedKeyName) == null) {
            RmsStore.writeString(seedKeyName, generateCode());
        }

    }

    /**
     * Per-frame update: binds the up slot to the item under the cursor, advances the scroll
     * offset, and runs the timed stop check.
     */
    @Override
    public final void reset() {
        guard();
        if (playerName.equals("") && pendingName.equals("")) {
            // The bounds check leaves upItem unchanged when the cursor is outside the active row,
            // such as its constants[0] starting value.
            if (this.selectedIndex >= 0 && this.selectedIndex < menuItems[constants[2]].length) {
                this.upItem = menuItems[constants[2]][this.selectedIndex];
            }
        } else if (this.selectedIndex >= 0 && this.selectedIndex < menuItems[constants[1]].length) {
            this.upItem = menuItems[constants[1]][this.selectedIndex];
        }

        // viewX grows by one table step per call and wraps back to its start once past a multiple
        // of the screen width.
        GameState.viewX += constants[1];
        if (GameState.viewX > GameScreen.screenWidth * constants[23] + constants[7]) {
            GameState.viewX = constants[7];
        }

        super.reset();
        if (Logger.enabled && Logger.times.length > 0 && Logger.notice != null) {
            // Day marks are built once, the first time the check runs after being inactive.
            if (!Logger.active) {
                Logger.active = constants[1] != 0;
                Logger.lastDays = Logger.createDayMarks(Logger.times, timeZoneId);
            }

            Calendar calendar;
            (calendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
            int day = calendar.get(constants[4]);
            // Two calendar fields are combined into one number that is compared with each entry of
            // Logger.times.
            int minutes = calendar.get(constants[29]) * constants[33] + calendar.get(constants[30]);

            for (int slot = constants[2]; slot < Logger.times.length; ++slot) {
                // A slot fires at most once per day: once its time has passed, today is recorded
                // before the exemption test, so an exempt slot is also used up for the day.
                if (Logger.lastDays[slot] != day && minutes >= Logger.times[slot]) {
                    Logger.lastDays[slot] = day;
                    if (!Logger.hasExemptions || !Logger.contains(Logger.exemptTimes, Logger.times[slot])) {
                        // The first non-exempt slot to fire disables auto reconnect and auto
                        // login, stops AppConfig and ends the loop.
                        Logger.active = constants[2] != 0;
                        AppConfig.autoReconnect = constants[2] != 0;
                        AppConfig.autoLogin = constants[2] != 0;
                        AppConfig.stop();
                        break;
                    }
                }
            }
        } else if (Logger.active) {
            // When the timed check no longer applies, an earlier active state is cleared.
            Logger.active = constants[2] != 0;
        }

        LaunchConfig.handleMidletStart(this);
    }

    /**
     * Paints the background, the row boxes and their labels, the optional notice clock, and the
     * soft-key slots, then lets the parent draw on top.
     */
    @Override
    public final void draw(ScaledGraphics g) {
        guard();
        g.setColor(constants[2]);
        g.fillRect(constants[2], constants[2], GameScreen.screenWidth, GameScreen.screenHeight);
        g.drawImage(MainMenuScreen.backgroundImage, GameScreen.halfWidth - MainMenuScreen.backgroundImage.getWidth() / constants[3], this.menuY + constants[15] - MainMenuScreen.backgroundImage.getHeight() / constants[3], constants[2]);
        // Key-only devices never leave the server list cursor at the constants[0] value; it is
        // reset to the first entry.
        if (!GameScreen.usePointerKeys && GameScreen.listPainter.selectedIndex == constants[0]) {
            GameScreen.listPainter.selectedIndex = constants[2];
        }

        int top = this.menuY + constants[24];

        // Each row sits one constants[25] pitch below the previous; every row gets a frame, and
        // the cursor row is overpainted with the highlight colour.
        for (int row = constants[2]; row < menuLabels.length; ++row) {
            g.setColor(ShapeDrawer.frameArrowUp);
            g.fillRect(this.menuX + constants[15], top + row * constants[25], this.menuWidth - constants[26], constants[27]);
            ShapeDrawer.drawSelectBox(this.menuX + constants[15], top + row * constants[25], this.menuWidth - constants[26], constants[27], g);
            if (row == this.selectedIndex) {
                g.setColor(ShapeDrawer.frameBack);
                g.fillRect(this.menuX + constants[15], top + row * constants[25], this.menuWidth - constants[26], constants[27]);
                ShapeDrawer.drawSelectBox(this.menuX + constants[15], top + row * constants[25], this.menuWidth - constants[26], constants[27], g);
            }

            if (row < menuLabels.length) {
                String serverName;
                if (playerName.equals("") && pendingName.equals("")) {
                    // Without a name the server label is at index constants[3], so the stored
                    // server name is appended there.
                    if (row == constants[3]) {
                        serverName = GameMidlet.linkNames[RmsStore.readByte(serverKey)];
                        BitmapFont.fontTiny.drawString(g, menuLabels[row] + serverName, this.menuX + this.menuWidth / constants[3], top + row * constants[25] + constants[28], constants[3]);
                    } else {
                        BitmapFont.fontTiny.drawString(g, menuLabels[row], this.menuX + this.menuWidth / constants[3], top + row * constants[25] + constants[28], constants[3]);
                    }
                } else if (row == 0) {
                    // The play row shows the pending name if there is one, otherwise the saved
                    // name unless it is a guest name.
                    BitmapFont.fontTiny.drawString(g, menuLabels[row] + (!pendingName.equals("") ? ": " + pendingName : (playerName.startsWith(guestPrefix) ? "" : ": " + playerName)), this.menuX + this.menuWidth / constants[3], top + row * constants[25] + constants[28], constants[3]);
                } else if (row == constants[23]) {
                    serverName = GameMidlet.linkNames[RmsStore.readByte(serverKey)];
                    BitmapFont.fontTiny.drawString(g, menuLabels[row] + serverName, this.menuX + this.menuWidth / constants[3], top + row * constants[25] + constants[28], constants[3]);
                } else {
                    BitmapFont.fontTiny.drawString(g, menuLabels[row], this.menuX + this.menuWidth / constants[3], top + row * constants[25] + constants[28], constants[3]);
                }
            }
        }

        // The notice and a zero-padded clock in timeZoneId are drawn only while the timed check is
        // active and no menu covers the screen.
        if (Logger.enabled && Logger.active && Logger.times.length > 0 && GameScreen.activeMenu == null) {
            Calendar calendar;
            (calendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
            String clock = padTwoDigits(calendar.get(constants[29])) + ":" + padTwoDigits(calendar.get(constants[30])) + ":" + padTwoDigits(calendar.get(constants[31]));
            BitmapFont.fontBlue.drawOutlinedString(g, headerPrefix + Logger.getNoticeText(), constants[4], constants[4], constants[2], BitmapFont.fontYellow);
            BitmapFont.fontBlue.drawOutlinedString(g, clockPrefix + clock, constants[4], constants[32], constants[2], BitmapFont.fontYellow);
        }

        // Soft-key slots are hidden while another menu is open.
        if (GameScreen.activeMenu == null) {
            ShapeDrawer.drawItemSlots(g, this.leftItem, this.upItem, this.rightItem);
        }

        super.draw(g);
    }

    @Override
    public final void handleInput() {
        guard();
        // Either key of the first pair moves the cursor back, wrapping from the first row to the
        // last; failing that, either key of the second pair moves it forward, wrapping from the
        // last to the first.
        if (!GameScreen.keyHeld[constants[3]] && !GameScreen.keyHeld[constants[6]]) {
            if (GameScreen.keyHeld[constants[28]] || GameScreen.keyHeld[constants[5]]) {
                ++this.selectedIndex;
                if (this.selectedIndex > menuLabels.length - constants[1]) {
                    this.selectedIndex = constants[2];
                }
            }
        } else {
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = menuLabels.length - constants[1];
            }
        }

        // A pointer press inside the box selects and fires a row in the same frame.
        if (GameScreen.pointerHeld && GameScreen.isPointerInside(this.menuX + constants[15], this.menuY + constants[34], this.menuWidth - constants[15], constants[8])) {
            if (GameScreen.stationary) {
                // With a row pitch of 20, a pointer 45 pixels below the row area's top gives index
                // 2 through integer division.
                this.selectedIndex = (GameScreen.pointerY - (this.menuY + constants[34])) / constants[25];
            }

            if (playerName.equals("") && pendingName.equals("")) {
                // Fires from the same row the labels came from; an index outside it does nothing.
                if (this.selectedIndex >= 0 && this.selectedIndex < menuItems[constants[2]].length) {
                    menuItems[constants[2]][this.selectedIndex].fireAction();
                }
            } else if (this.selectedIndex >= 0 && this.selectedIndex < menuItems[constants[1]].length) {
                menuItems[constants[1]][this.selectedIndex].fireAction();
            }
        }

        super.handleInput();
        // Keys are cleared after each pass so one press moves the cursor only once.
        GameScreen.resetKeys();
    }

    @Override
    public final void handleMessage(int action, Object data) {
        guard();
        // Server list items are numbered from constants[36] upward, so subtracting it gives the
        // server index back; list item 2 sends constants[36] plus 2 and selects server 2.
        if (action >= constants[36]) {
            // Drops a live connection so the next login uses the new server.
            if (ConnectionManager.getInstance().isConnected()) {
                ConnectionManager.getInstance().disconnect();
            }

            int serverIndex = action - constants[36];
            GameScreen.listPainter.showing = constants[2] != 0;
            // linkUrls, linkOrders and linkKinds are read at the same index, so they must stay
            // parallel.
            GameMidlet.startUrl = GameMidlet.linkUrls[serverIndex];
            GameMidlet.appId = GameMidlet.linkOrders[serverIndex];
            GameMidlet.flag = GameMidlet.linkKinds[serverIndex];
            RmsStore.writeByte(serverKey, serverIndex);
            GameScreen.listPainter.selectedIndex = serverIndex;
        } else {
            switch (action) {
                case 1000:
                    // A guest with a non-empty name gets a warning dialog whose play button sends
                    // constants[37]; everyone else logs in with the "-1" name and noSessionId.
                    if (isAnonymous() && !playerName.equals("")) {
                        GameScreen.showWithButtons(StringTable.warningTitle, new MenuItem2(StringTable.playLabel, this, constants[37], null), new MenuItem2(StringTable.cancelLabel, GameScreen.instance, constants[38], null));
                    } else {
                        this.reloadScreen();
                        ActionSender.instanceOf().login("-1", noSessionId, requestTag);
                    }

                    return;
                case 1001:
                    // A guest with nothing pending must confirm through a dialog before the main
                    // menu opens.
                    if (isAnonymous() && !playerName.equals("") && pendingName.equals("")) {
                        GameScreen.showWithButtons(StringTable.warningTitle, new MenuItem2(StringTable.confirmLabel, this, constants[39], null), new MenuItem2(StringTable.cancelLabel, GameScreen.instance, constants[38], null));
                        return;
                    }

                    GameScreen.mainMenu.enter();
                    return;
                case 1002:
                    ObjectList items = new ObjectList();

                    // Each server name becomes a list item whose action encodes its index.
                    for (int index = constants[2]; index < GameMidlet.linkNames.length; ++index) {
                        items.addElement(new MenuItem2(GameMidlet.linkNames[index], this, index + constants[36], null));
                    }

                    GameScreen.listPainter.setItems(items);
                    // On key-only devices the list cursor is moved to the stored server through
                    // linkIds, which maps a server index to its list position.
                    if (RmsStore.readByte(serverKey) != constants[0] && !GameScreen.usePointerKeys) {
                        GameScreen.listPainter.selectedIndex = GameMidlet.linkIds[RmsStore.readByte(serverKey)];
                    }

                    return;
                case 1003:
                    // Promotes pending credentials and saves them before logging in, so the login
                    // uses the new name and password; the case then falls into the default break.
                    AppConfig.autoLogin = constants[2] != 0;
                    this.reloadScreen();
                    if (!pendingName.equals("")) {
                        playerName = pendingName;
                        password = pendingPassword;
                        pendingName = "";
                        pendingPassword = "";
                        RmsStore.writeString(nameKey, playerName);
                        RmsStore.writeString(passwordKey, password);
                    }

                    Log.logTiming(logPrefix + playerName + logSuffix + ConnectionManager.getInstance().isConnected());
                    ActionSender.instanceOf().login(playerName, password, requestTag);
                default:
                    break;
                case 10001:
                    // Logs in with the "-1" name first and only afterwards promotes and saves any
                    // pending credentials.
                    AppConfig.autoLogin = constants[2] != 0;
                    this.reloadScreen();
                    ActionSender.instanceOf().login("-1", noSessionId, requestTag);
                    if (!pendingName.equals("")) {
                        playerName = pendingName;
                        password = pendingPassword;
                        pendingName = "";
                        pendingPassword = "";
                        RmsStore.writeString(nameKey, playerName);
                        RmsStore.writeString(passwordKey, password);
                    }
                    break;
                case 10004:
                    // Clears the active menu before the main menu opens.
                    GameScreen.activeMenu = null;
                    GameScreen.mainMenu.enter();
            }

        }
    }

    /**
     * Applies a server index: disconnects, saves the index, copies the parallel link fields,
     * reapplies the locale at table index constants[2] and moves the list cursor through linkIds.
     */
    public static void selectServer(int index) {
        guard();
        if (ConnectionManager.getInstance().isConnected()) {
            ConnectionManager.getInstance().disconnect();
        }

        selectedServer = index;
        RmsStore.writeByte(serverKey, selectedServer);
        GameMidlet.startUrl = GameMidlet.linkUrls[selectedServer];
        GameMidlet.appId = GameMidlet.linkOrders[selectedServer];
        GameMidlet.flag = GameMidlet.linkKinds[selectedServer];
        StringTable.applyLocale(constants[2]);
        GameScreen.listPainter.selectedIndex = GameMidlet.linkIds[selectedServer];
    }

    public static boolean isAnonymous() {
        guard();
        // True for a guest-prefixed or empty name; a null name returns false.
        return playerName != null && (playerName.startsWith(guestPrefix) || playerName.equals("")) ? constants[1] != 0 : constants[2] != 0;
    }

    public static void restoreServer() {
        guard();
        // The stored byte is reused only when it indexes linkNames; any other value falls back to
        // server constants[2].
        selectedServer = RmsStore.readByte(serverKey);
        if (selectedServer >= 0 && selectedServer <= GameMidlet.linkNames.length - constants[1]) {
            selectServer(selectedServer);
        } else {
            selectServer(constants[2]);
        }
    }

    // Every four characters of the packed string form one big-endian int.
    private static void unpackConstants() {
        guard();
        String packed = packedConstants;
        // Characters beyond the last full group of four are ignored.
        constants = new int[packed.length() / 4];

        for (int index = 0; index < constants.length; ++index) {
            // Characters with codes 0, 0, 1 and 44 give 1 times 256 plus 44, which is 300.
            constants[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
        }

    }

    /**
     * Builds a string of random numbers, one per loop pass, each drawn by TrigUtil.randomInRange
     * between two table bounds; enter stores it once under seedKeyName.
     */
    public static String generateCode() {
        guard();
        String code = "";

        for (int index = constants[2]; index < constants[30]; ++index) {
            code = code + Integer.toString(TrigUtil.randomInRange(constants[2], constants[35]));
        }

        return code;
    }

    /**
     * Fills every key, label and prefix field; packedConstants is filled here, so this must run
     * before unpackConstants.
     */
    private static void initStrings() {
        guard();
        serverKey = decodeString29(new byte[]{});
        fullscreenKey = decodeString29(new byte[]{});
        titleLabel = decodeString29(new byte[]{});
        seedKeyName = decodeString29(new byte[]{});
        guestPrefix = decodeString29(new byte[]{});
        timeZoneId = decodeString29(new byte[]{});
        headerPrefix = decodeString29(new byte[]{});
        clockPrefix = decodeString29(new byte[]{});
        byte[] sessionBytes = new byte[7];
        sessionBytes[0] = -16;
        sessionBytes[1] = 110;
        sessionBytes[2] = 90;
        sessionBytes[3] = -9;
        sessionBytes[4] = -124;
        sessionBytes[6] = 51;
        noSessionId = decodeString29(sessionBytes);
        requestTag = decodeString29(new byte[]{});
        nameKey = decodeString29(new byte[]{});
        passwordKey = decodeString29(new byte[]{});
        logPrefix = decodeString29(new byte[]{});
        logSuffix = decodeString29(new byte[]{});
        packedConstants = decodeString29(new byte[]{});
    }

    static {
        // Strings come first because the int table is unpacked from one of them, and the RmsStore
        // reads need the decoded key names.
        initStrings();
        unpackConstants();
        playerName = RmsStore.readString(nameKey);
        password = RmsStore.readString(passwordKey);
        pendingName = "";
        pendingPassword = "";
        // Leaving the option items null makes the first enter build the shared rows.
        optionOne = null;
        optionTwo = null;
        optionFour = null;
        optionThree = null;
        menuItems = null;
        // An empty string replaces a missing stored value, so later equals and startsWith calls
        // get a string.
        if (playerName == null) {
            playerName = "";
        }

        if (password == null) {
            password = "";
        }

    }
}
