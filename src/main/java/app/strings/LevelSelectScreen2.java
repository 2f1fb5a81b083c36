/*
 * Runs the start menu screen: it shows a vertical list of entries whose set and labels depend on
 * whether a player name is known, lets the player move through it with keys or the pointer, and
 * turns each choice into a login, logout, name switch or server-link change. The static
 * initializer decodes the storage keys and labels, unpacks the constant table and loads the stored
 * names before any screen exists. show() lays out the menu and builds the shared buttons;
 * handleInput and onHide run each frame to move the selection and bind it to the soft key; paint
 * draws the result. Button presses come back through onEvent, which updates the shared name fields
 * and the link fields in GameMidlet and persists them through RecordStoreUtil.
 */
package app.strings;

import java.util.Calendar;
import java.util.TimeZone;

public final class LevelSelectScreen2 extends GameCanvas2 implements Callback {

   /**
    * The committed player name, stored under playerNameKey; the static initializer turns a missing
    * stored value into "" so the equals calls elsewhere always have a non-null receiver.
    */
   public static String playerName;
   public static String savedName;
   /**
    * A name waiting to replace playerName; it stays "" until set elsewhere and is copied into
    * playerName, then cleared, only by events 1003 and 10001.
    */
   public static String pendingName;
   public static String pendingSavedName;
   /**
    * Starts at the same sentinel constant that paint checks for in textInput.selectedRow; show()
    * moves it to constants4[2] on non-touch devices so a key-driven menu always has a highlighted
    * row.
    */
   private int selectedIndex = constants4[0];
   private int menuItemWidth;
   private int menuOriginY;
   private int originX;
   private int originY;
   /**
    * Index into the parallel GameMidlet link arrays, kept in step with the byte stored under
    * selectedLevelKey by startLevel.
    */
   private static int selectedLevel;
   /**
    * Shared by every instance and created once in show(); the same Button objects appear in both
    * menuRows rows, so a press fires the same event id whichever menu is showing.
    */
   private static Button entryFirst = null;
   private static Button entrySecond = null;
   private static Button entryFourth = null;
   private static Button entryThird = null;
   private static String[] menuLabels;
   /**
    * Two rows of buttons, chosen by whether a name is known; paint, onHide and handleInput all
    * pick the row with the same playerName/pendingName test.
    */
   private static Button[][] menuRows = null;
   private static int guard;
   private static String selectedLevelKey;
   private static String soundFlagKey;
   private static String timerLabelPrefix;
   private static String savedCodeKey;
   private static String headerLabelText;
   private static String exitCodeKey;
   private static String guestNamePrefix;
   private static String loadedMessagePrefix;
   private static String timeZoneId;
   private static String playerNameKey;
   private static String sessionSuffix;
   private static String savedNameKey;
   private static String clockPrefixText;
   private static String constantsData;
   private static String emptyValueKey;
   /**
    * Filled by initConstants4 from constantsData; every layout size, key index and event id in the
    * class is read from it, so nothing may use it before the static initializer runs.
    */
   private static int[] constants4;


   @Override
   public final void onEvent(int eventType, Object eventData) {
      // never true
      if(guard != guard) {
         int unused = guard;
      }

      // Event ids at or above constants4[36] come from the link list built in case 1002, where
      // each button's id is its list index plus constants4[36]; subtracting it back gives the
      // index, e.g. the third link's button fires constants4[36] + 2 and yields 2.
      if(eventType >= constants4[36]) {
         // Any open connection is dropped before the link fields change, so the old connection is
         // not reused for the new link.
         if(SocketLink.getInstance().isConnected()) {
            SocketLink.getInstance().disconnect();
         }

         int index = eventType - constants4[36];
         GameScreen.textInput.hasActive = constants4[2] != 0;
         // linkUrls, linkIds and linkKinds are parallel arrays read at the same index; persisting
         // that index lets show() and loadSavedLevel restore the choice later.
         GameMidlet.versionTag = GameMidlet.linkUrls[index];
         GameMidlet.serialNumber = GameMidlet.linkIds[index];
         GameMidlet.flags = GameMidlet.linkKinds[index];
         RecordStoreUtil.putByte(selectedLevelKey, index);
         GameScreen.textInput.selectedRow = index;
      } else {
         Button button;
         switch(eventType) {
         case 1000:
            // With isNameMissing true, a non-empty playerName must start with guestNamePrefix, so
            // a confirmation dialog appears only for a guest name; empty or full names log out at
            // once with the fixed "-1" and exitCodeKey values.
            if(isNameMissing() && !playerName.equals("")) {
               button = new Button(EncodedStrings.logoutLabel, this, constants4[37], (Object)null);
               GameScreen.pushDialog(EncodedStrings.dialogTitle, button, new Button(EncodedStrings.cancelLabel, GameScreen.instance, constants4[38], (Object)null));
            } else {
               goBack();
               NetworkSender.getInstance().sendLoginInfo("-1", exitCodeKey, emptyValueKey);
            }
            break;
         case 1001:
            // Like case 1000, but the dialog is also skipped while a pending name exists, going
            // straight to gameState.show().
            if(isNameMissing() && !playerName.equals("") && pendingName.equals("")) {
               button = new Button(EncodedStrings.switchLabel, this, constants4[39], (Object)null);
               GameScreen.pushDialog(EncodedStrings.dialogTitle, button, new Button(EncodedStrings.cancelLabel, GameScreen.instance, constants4[38], (Object)null));
            } else {
               GameScreen.gameState.show();
            }
            break;
         case 1002:
            ElementList entries = new ElementList();

            // One button per link title, each with id index + constants4[36], so the first branch
            // of this method can recover the index.
            for(int index = constants4[2]; index < GameMidlet.linkTitles.length; ++index) {
               button = new Button(GameMidlet.linkTitles[index], this, index + constants4[36], (Object)null);
               entries.addElement(button);
            }

            GameScreen.textInput.setEntries(entries);
            // On key-driven devices the highlighted row is restored from linkTimes at the stored
            // link index, but only when the stored byte differs from the constants4[0] sentinel.
            if(RecordStoreUtil.getByte(selectedLevelKey) != constants4[0] && !GameScreen.touchEnabled) {
               GameScreen.textInput.selectedRow = GameMidlet.linkTimes[RecordStoreUtil.getByte(selectedLevelKey)];
            }
            break;
         case 1003:
            BuildFlags.resetRequired = constants4[2] != 0;
            goBack();
            // Promotes the pending name and its saved value together, clears both pending fields,
            // then persists the pair so the next start loads them in the static initializer.
            if(!pendingName.equals("")) {
               playerName = pendingName;
               savedName = pendingSavedName;
               pendingName = "";
               pendingSavedName = "";
               RecordStoreUtil.putString(playerNameKey, playerName);
               RecordStoreUtil.putString(savedNameKey, savedName);
            }

            Logger.logStatus(new StringBuilder(loadedMessagePrefix).append(playerName).append(sessionSuffix).append(SocketLink.getInstance().isConnected()).toString());
            // Sends the just-committed name; with no pending name this resends the current
            // playerName and savedName.
            NetworkSender.getInstance().sendLoginInfo(playerName, savedName, emptyValueKey);
            break;
         case 10001:
            BuildFlags.resetRequired = constants4[2] != 0;
            goBack();
            // Here the logout is sent before the pending name is promoted, so the promoted name is
            // stored but not sent.
            NetworkSender.getInstance().sendLoginInfo("-1", exitCodeKey, emptyValueKey);
            if(!pendingName.equals("")) {
               playerName = pendingName;
               savedName = pendingSavedName;
               pendingName = "";
               pendingSavedName = "";
               RecordStoreUtil.putString(playerNameKey, playerName);
               RecordStoreUtil.putString(savedNameKey, savedName);
            }
            break;
         case 10004:
            // Clearing currentScreen first lets paint draw the soft keys again, since it skips
            // them while any screen is set.
            GameScreen.currentScreen = null;
            GameScreen.gameState.show();
         }
      }

   }

   // Decodes an obfuscated string; returns "" when the trailing 16-bit checksum does not match.
   private static String decodeString7(byte[] encoded) {
      if(guard != guard) {
         int unused = guard;
      }

      int payloadLen = encoded.length - 2;
      byte[] payload = new byte[payloadLen];
      byte[] key = new byte[]{};

      for(int expectedChecksum = 0; expectedChecksum < payloadLen; ++expectedChecksum) {
         payload[expectedChecksum] = (byte)((encoded[expectedChecksum] & 255 ^ expectedChecksum * 13 & 255 ^ key[expectedChecksum * 7 + 3 & 15] & 255) - (key[expectedChecksum & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < payloadLen; ++index) {
         // Rolling hash kept to 16 bits: for payload bytes 1 and 2 it goes 0*31+1 = 1, then 1*31+2
         // = 33.
         checksum = checksum * 31 + (payload[index] & 255) & '\uffff';
      }

      // The last two input bytes hold the expected checksum, high byte first, and are not part of
      // the payload.
      int expectedChecksum1 = (encoded[payloadLen] & 255) << 8 | encoded[payloadLen + 1] & 255;
      if(checksum != expectedChecksum1) {
         return "";
      } else {
         String decoded;
         try {
            // A failing UTF-8 conversion also yields "", so callers get the same result for a bad
            // checksum and a bad encoding.
            decoded = new String(payload, 0, payloadLen, "UTF-8");
         } catch (Exception exc) {
            return "";
         }

         return decoded;
      }
   }

   /**
    * Adds a leading "0" to values below constants4[15]; paint uses it for the three clock fields
    * joined by colons.
    */
   private static String padTwoDigits(int value) {
      if(guard != guard) {
         int unused = guard;
      }

      return value < constants4[15]?"0" + String.valueOf(value):String.valueOf(value);
   }

   private void goBack() {
      if(guard != guard) {
         int unused = guard;
      }

      // The key notification is sent only when no connection is open; the info screen is shown
      // either way.
      if(!SocketLink.getInstance().connected) {
         GameScreen.notifyKey(constants4[4]);
      }

      GameScreen.showInfo();
   }

   @Override
   public final void show() {
      if(guard != guard) {
         int unused = guard;
      }

      // A stored zero byte under soundFlagKey takes bit 0 of constants4[1], any other value bit 0
      // of constants4[2].
      GameScreen.hudVisible = RecordStoreUtil.getByte(soundFlagKey) == 0?(constants4[1] & 1) != 0:(constants4[2] & 1) != 0;
      World.viewHeight = GameScreen.screenHeight;
      if(GameScreen.currentLevel == constants4[3]) {
         GameScreen.setLevel(constants4[2]);
      } else {
         GameScreen.setLevel(Level.levelSlot);
      }

      super.show();
      if(World.cachedMap != null) {
         World.cachedMap = null;
      }

      // Picks a slot from the clock modulo 9, so it is in 0..8 before the two excluded values are
      // replaced by constants4[6].
      Level.levelSlot = (byte)((int)(System.currentTimeMillis() % 9L));
      if(Level.levelSlot == constants4[4] || Level.levelSlot == constants4[5]) {
         Level.levelSlot = (byte)constants4[6];
      }

      World.setFlag(constants4[1] != 0);
      World.scrollPosition = constants4[7];
      this.menuItemWidth = constants4[8];
      this.menuOriginY = constants4[9];
      // Narrow or short screens switch to the smaller menu width and height; the origin below is
      // then the screen size minus the menu size, each divided by constants4[3].
      if(GameScreen.screenWidth == constants4[10] || GameScreen.screenHeight <= constants4[11]) {
         this.menuItemWidth = constants4[12];
         this.menuOriginY = constants4[13];
      }

      this.originX = GameScreen.screenWidth / constants4[3] - this.menuItemWidth / constants4[3];
      this.originY = GameScreen.screenHeight / constants4[3] - this.menuOriginY / constants4[3];
      if(GameScreen.screenHeight <= constants4[14]) {
         this.originY -= constants4[15];
      }

      // The header soft key sends constants4[16] to GameScreen.instance, not to this screen's
      // onEvent.
      startButton = new Button(headerLabelText, GameScreen.instance, constants4[16], (Object)null);
      backButton = null;
      this.selectedIndex = constants4[0];
      if(!GameScreen.touchEnabled) {
         this.selectedIndex = constants4[2];
      }

      if(GameScreen.touchEnabled && GameScreen.screenWidth >= constants4[17]) {
         startButton.posX = GameScreen.screenWidth / constants4[3] + constants4[18];
      }

      String text;
      // Buttons are built only on the first show(); later calls reuse them, and their labels are
      // blank on touch devices because paint draws the visible text itself.
      if(entryFirst == null) {
         if(GameScreen.touchEnabled) {
            text = "";
         } else {
            text = EncodedStrings.blankLabel;
         }

         entryFirst = new Button(text, this, constants4[19], (Object)null);
         if(GameScreen.touchEnabled) {
            text = "";
         } else {
            text = EncodedStrings.blankLabel;
         }

         entrySecond = new Button(text, this, constants4[20], (Object)null);
         if(GameScreen.touchEnabled) {
            text = "";
         } else {
            text = EncodedStrings.blankLabel;
         }

         entryThird = new Button(text, this, constants4[21], (Object)null);
         if(GameScreen.touchEnabled) {
            text = "";
         } else {
            text = EncodedStrings.blankLabel;
         }

         entryFourth = new Button(text, this, constants4[22], (Object)null);
         // Row 0: menu without a stored name; row 1: menu with the extra name entry first.
         Button[][] rows = new Button[constants4[3]][];
         int rowIndex = constants4[2];
         Button[] row = new Button[constants4[23]];
         row[constants4[2]] = entryFirst;
         row[constants4[1]] = entrySecond;
         row[constants4[3]] = entryThird;
         rows[rowIndex] = row;
         rowIndex = constants4[1];
         row = new Button[constants4[6]];
         row[constants4[2]] = entryFourth;
         row[constants4[1]] = entryFirst;
         row[constants4[3]] = entrySecond;
         row[constants4[23]] = entryThird;
         rows[rowIndex] = row;
         menuRows = rows;
      }

      String[] labels;
      // The short label set is used only when playerName is null or empty and no name is pending;
      // each label array has the same size constant as the menuRows row it matches, so label i
      // names button i.
      if((playerName == null || playerName.equals(""))?pendingName.equals(""):false) {
         labels = new String[constants4[23]];
         labels[constants4[2]] = EncodedStrings.loginLabel;
         labels[constants4[1]] = EncodedStrings.saveLabel;
         labels[constants4[3]] = EncodedStrings.quitLabel;
         menuLabels = labels;
      } else {
         labels = new String[constants4[6]];
         labels[constants4[2]] = EncodedStrings.logoutLabel;
         labels[constants4[1]] = EncodedStrings.loginLabel;
         labels[constants4[3]] = EncodedStrings.saveLabel;
         labels[constants4[23]] = EncodedStrings.quitLabel;
         menuLabels = labels;
      }

      GameScreen.textInput.selectedRow = constants4[2];
      GameMidlet.versionTag = GameMidlet.linkUrls[constants4[2]];
      // The stored link index is used only if it falls inside linkUrls; otherwise the first link
      // stays selected.
      if(RecordStoreUtil.getByte(selectedLevelKey) >= 0 && RecordStoreUtil.getByte(selectedLevelKey) < GameMidlet.linkUrls.length) {
         GameScreen.textInput.selectedRow = RecordStoreUtil.getByte(selectedLevelKey);
         GameMidlet.versionTag = GameMidlet.linkUrls[RecordStoreUtil.getByte(selectedLevelKey)];
      }

      // A save code is generated only when none is stored yet, so it stays fixed across later
      // visits.
      if((RecordStoreUtil.getString(savedCodeKey)) == null) {
         text = buildSaveCode();
         RecordStoreUtil.putString(savedCodeKey, text);
      }

   }

   public static void loadSavedLevel() {
      if(guard != guard) {
         int unused = guard;
      }

      selectedLevel = RecordStoreUtil.getByte(selectedLevelKey);
      // Out-of-range stored values, including a negative byte, fall back to link constants4[2]
      // instead of indexing the link arrays.
      if(selectedLevel >= 0 && selectedLevel <= GameMidlet.linkTitles.length - constants4[1]) {
         startLevel(selectedLevel);
      } else {
         startLevel(constants4[2]);
      }

   }

   // Unpacks four chars per int into the constant table.
   private static void initConstants4() {
      if(guard != guard) {
         int unused = guard;
      }

      String encoded = constantsData;
      // Integer division drops trailing characters, so a length that is not a multiple of four
      // leaves its last one to three chars unused.
      int count = encoded.length() / 4;
      constants4 = new int[count];

      for(int index = 0; index < count; ++index) {
         // Big-endian packing: chars with codes 0, 0, 1, 2 give (1 << 8) | 2 = 258.
         constants4[index] = encoded.charAt(index * 4) << 24 | encoded.charAt(index * 4 + 1) << 16 | encoded.charAt(index * 4 + 2) << 8 | encoded.charAt(index * 4 + 3);
      }

   }

   public static String buildSaveCode() {
      if(guard != guard) {
         int unused = guard;
      }

      String code = "";

      // Each step appends Integer.toString of a random value in the range given by constants4[2]
      // and constants4[35], so a value with several digits adds several characters to the code.
      for(int index = constants4[2]; index < constants4[30]; ++index) {
         int n = Trig.randomRange(constants4[2], constants4[35]);
         String digit = Integer.toString(n);
         code = code + digit;
      }

      return code;
   }

   private static void initEncodedStrings() {
      if(guard != guard) {
         int unused = guard;
      }

      selectedLevelKey = decodeString7(new byte[]{});
      soundFlagKey = decodeString7(new byte[]{});
      headerLabelText = decodeString7(new byte[]{});
      savedCodeKey = decodeString7(new byte[]{});
      guestNamePrefix = decodeString7(new byte[]{});
      timeZoneId = decodeString7(new byte[]{});
      timerLabelPrefix = decodeString7(new byte[]{});
      clockPrefixText = decodeString7(new byte[]{});
      exitCodeKey = decodeString7(new byte[]{(byte)240, (byte)110, (byte)90, (byte)247, (byte)132, (byte)0, (byte)51});
      emptyValueKey = decodeString7(new byte[]{});
      playerNameKey = decodeString7(new byte[]{});
      savedNameKey = decodeString7(new byte[]{});
      loadedMessagePrefix = decodeString7(new byte[]{});
      sessionSuffix = decodeString7(new byte[]{});
      constantsData = decodeString7(new byte[]{});
   }

   @Override
   public final void paint(ScaledGraphics graphics) {
      if(guard != guard) {
         int unused = guard;
      }

      // Clears the whole screen first, since nothing else in this method redraws the area around
      // the menu.
      graphics.setColor(constants4[2]);
      graphics.fillRect(constants4[2], constants4[2], GameScreen.screenWidth, GameScreen.screenHeight);
      graphics.drawImage(Device.logoImage, GameScreen.halfWidth - Device.logoImage.getWidth() / constants4[3], this.originY + constants4[15] - Device.logoImage.getHeight() / constants4[3], constants4[2]);
      // Replaces the constants4[0] sentinel with a real row on key-driven devices so the list
      // always has a current row.
      if(!GameScreen.touchEnabled && GameScreen.textInput.selectedRow == constants4[0]) {
         GameScreen.textInput.selectedRow = constants4[2];
      }

      int rowTop = this.originY + constants4[24];

      for(int row = constants4[2]; row < menuLabels.length; ++row) {
         graphics.setColor(UiPainter.marginX);
         // Every row gets the base fill and frame; the selected row is then filled and framed
         // again in the highlight color on top.
         graphics.fillRect(this.originX + constants4[15], rowTop + row * constants4[25], this.menuItemWidth - constants4[26], constants4[27]);
         UiPainter.drawFrame(this.originX + constants4[15], rowTop + row * constants4[25], this.menuItemWidth - constants4[26], constants4[27], graphics);
         if(row == this.selectedIndex) {
            graphics.setColor(UiPainter.borderColor);
            graphics.fillRect(this.originX + constants4[15], rowTop + row * constants4[25], this.menuItemWidth - constants4[26], constants4[27]);
            UiPainter.drawFrame(this.originX + constants4[15], rowTop + row * constants4[25], this.menuItemWidth - constants4[26], constants4[27], graphics);
         }

         if(row < menuLabels.length) {
            String text;
            // In the short menu only row constants4[3] gets the current link title appended; the
            // stored byte indexes linkTitles without a range check here.
            if((playerName.equals("")) && (pendingName.equals(""))) {
               String levelTitle;
               if(row == constants4[3]) {
                  levelTitle = GameMidlet.linkTitles[RecordStoreUtil.getByte(selectedLevelKey)];
                  text = menuLabels[row] + levelTitle;
                  BitmapFont.fontBold.drawString(graphics, text, this.originX + this.menuItemWidth / constants4[3], rowTop + row * constants4[25] + constants4[28], constants4[3]);
               } else {
                  BitmapFont.fontBold.drawString(graphics, menuLabels[row], this.originX + this.menuItemWidth / constants4[3], rowTop + row * constants4[25] + constants4[28], constants4[3]);
               }
            } else if(row == 0) {
               // Row 0 of the long menu appends ": " and the pending name first, else the player
               // name, except that guest-prefixed names show the bare label.
               if(!pendingName.equals("")) {
                  text = new StringBuilder(": ").append(pendingName).toString();
               } else if(playerName.startsWith(guestNamePrefix)) {
                  text = "";
               } else {
                  text = new StringBuilder(": ").append(playerName).toString();
               }

               String label = menuLabels[row] + text;
               BitmapFont.fontBold.drawString(graphics, label, this.originX + this.menuItemWidth / constants4[3], rowTop + row * constants4[25] + constants4[28], constants4[3]);
            } else if(row == constants4[23]) {
               text = GameMidlet.linkTitles[RecordStoreUtil.getByte(selectedLevelKey)];
               String label = menuLabels[row] + text;
               BitmapFont.fontBold.drawString(graphics, label, this.originX + this.menuItemWidth / constants4[3], rowTop + row * constants4[25] + constants4[28], constants4[3]);
            } else {
               BitmapFont.fontBold.drawString(graphics, menuLabels[row], this.originX + this.menuItemWidth / constants4[3], rowTop + row * constants4[25] + constants4[28], constants4[3]);
            }
         }
      }

      // The clock overlay appears only while a schedule is enabled and active, has trigger times
      // and no dialog screen is set; the time is read in timeZoneId.
      if((Settings.scheduleEnabled) && Settings.scheduleActive && Settings.triggerTimes.length > 0 && GameScreen.currentScreen == null) {
         Calendar clock = Calendar.getInstance();
         clock.setTimeZone(TimeZone.getTimeZone(timeZoneId));
         String time = padTwoDigits(clock.get(constants4[29])) + ":" + padTwoDigits(clock.get(constants4[30])) + ":" + padTwoDigits(clock.get(constants4[31]));
         BitmapFont.fontHint.drawStringWithFont(graphics, new StringBuilder(timerLabelPrefix).append(Settings.currentText()).toString(), constants4[4], constants4[4], constants4[2], BitmapFont.fontNote);
         BitmapFont.fontHint.drawStringWithFont(graphics, clockPrefixText + time, constants4[4], constants4[32], constants4[2], BitmapFont.fontNote);
      }

      if(GameScreen.currentScreen == null) {
         UiPainter.drawSoftKeys(graphics, backButton, nextButton, startButton);
      }

      // The parent paint runs last, so whatever it draws lies over the menu and overlay.
      super.paint(graphics);
   }

   @Override
   public final void onHide() {
      if(guard != guard) {
         int unused = guard;
      }

      // Binds the soft key to the button under the current selection, taken from the menuRows row
      // that matches the name state; an out-of-range index keeps the previous nextButton.
      if(playerName.equals("") && pendingName.equals("")) {
         if(this.selectedIndex >= 0 && this.selectedIndex < menuRows[constants4[2]].length) {
            nextButton = menuRows[constants4[2]][this.selectedIndex];
         }
      } else if(this.selectedIndex >= 0 && this.selectedIndex < menuRows[constants4[1]].length) {
         nextButton = menuRows[constants4[1]][this.selectedIndex];
      }

      // The scroll position advances one step per call and wraps back to constants4[7] once it
      // passes screenWidth * constants4[23] + constants4[7].
      World.scrollPosition += constants4[1];
      if(World.scrollPosition > GameScreen.screenWidth * constants4[23] + constants4[7]) {
         World.scrollPosition = constants4[7];
      }

      super.onHide();
      boolean threshold;
      Calendar clock;
      if(Settings.scheduleEnabled && Settings.triggerTimes.length > 0 && Settings.clockOverride != null) {
         // On the first pass with a schedule, scheduleActive is set and lastTriggerDays is rebuilt
         // from the trigger times, so its indices line up with triggerTimes.
         if(!Settings.scheduleActive) {
            threshold = constants4[1] != 0;
            Settings.scheduleActive = threshold;
            Settings.lastTriggerDays = Settings.buildTimeState(Settings.triggerTimes);
         }

         clock = Calendar.getInstance();
         clock.setTimeZone(TimeZone.getTimeZone(timeZoneId));
         int dayToken = clock.get(constants4[4]);
         // Time of day is one number, the constants4[29] field times constants4[33] plus the
         // constants4[30] field, compared directly with each trigger time.
         int timeToken = clock.get(constants4[29]) * constants4[33] + clock.get(constants4[30]);
         // Each trigger time fires at most once per day unless it is in the skip list.
         for(int triggerIdx = constants4[2]; triggerIdx < Settings.triggerTimes.length; ++triggerIdx) {
            if(Settings.lastTriggerDays[triggerIdx] != dayToken && timeToken >= Settings.triggerTimes[triggerIdx]) {
               Settings.lastTriggerDays[triggerIdx] = dayToken;
               // A skipped time is still marked for today, so it is not retried until dayToken
               // changes.
               if((Settings.skipListEnabled) && (Settings.containsValue(Settings.skippedTimes, Settings.triggerTimes[triggerIdx]))) {
               } else {
                  threshold = constants4[2] != 0;
                  Settings.scheduleActive = threshold;
                  threshold = constants4[2] != 0;
                  BuildFlags.forceReload = threshold;
                  threshold = constants4[2] != 0;
                  BuildFlags.resetRequired = threshold;
                  // The first trigger that fires and is not skipped sets scheduleActive and both
                  // BuildFlags values from constants4[2], resets, and stops the loop, leaving
                  // later due triggers for a following call.
                  BuildFlags.reset();
                  break;
               }
            }
         }
      } else if(Settings.scheduleActive) {
         // When the schedule conditions fail, scheduleActive is set from constants4[2] only if it
         // was set.
         threshold = constants4[2] != 0;
         Settings.scheduleActive = threshold;
      }

      // Runs at the end of each call whatever the schedule outcome.
      StartupLoader.startGame(this);
   }

   @Override
   public final void handleInput() {
      if(guard != guard) {
         int unused = guard;
      }

      // The up keys take precedence: if either is down the down keys are ignored this frame. Both
      // directions wrap, e.g. with four labels, up from 0 gives 3 and down from 3 gives 0.
      if(!(GameScreen.keyStates[constants4[3]]?true:GameScreen.keyStates[constants4[6]])) {
         if(GameScreen.keyStates[constants4[28]] || GameScreen.keyStates[constants4[5]]) {
            this.selectedIndex += constants4[1];
            if(this.selectedIndex > menuLabels.length - constants4[1]) {
               this.selectedIndex = constants4[2];
            }
         }
      } else {
         this.selectedIndex -= constants4[1];
         if(this.selectedIndex < 0) {
            this.selectedIndex = menuLabels.length - constants4[1];
         }
      }

      if(GameScreen.paused && GameScreen.checkPointerCell(this.originX + constants4[15], this.originY + constants4[34], this.menuItemWidth - constants4[15], constants4[8])) {
         if(GameScreen.pointerMoved) {
            // While the pointer moves, the row is derived from its offset below the menu top
            // divided by the row pitch; the bounds check below guards positions past the last row.
            this.selectedIndex = (GameScreen.pointerY - (this.originY + constants4[34])) / constants4[25];
         }

         // A pointer press inside the menu fires the button at once from the row matching the name
         // state, sending its event id to onEvent.
         if(playerName.equals("") && pendingName.equals("")) {
            if(this.selectedIndex >= 0 && this.selectedIndex < menuRows[constants4[2]].length) {
               menuRows[constants4[2]][this.selectedIndex].fire();
            }
         } else if(this.selectedIndex >= 0 && this.selectedIndex < menuRows[constants4[1]].length) {
            menuRows[constants4[1]][this.selectedIndex].fire();
         }
      }

      super.handleInput();
      // Flags are reset only after the parent handler has also seen them.
      GameScreen.resetFlags();
   }

   /**
    * No range check here: levelIndex must be valid for linkUrls, linkIds, linkKinds and linkTimes,
    * which loadSavedLevel checks against linkTitles before calling.
    */
   public static void startLevel(int levelIndex) {
      if(guard != guard) {
         int unused = guard;
      }

      if(SocketLink.getInstance().isConnected()) {
         SocketLink.getInstance().disconnect();
      }

      selectedLevel = levelIndex;
      // Persisting before the fields change keeps the stored byte in step with the link fields.
      RecordStoreUtil.putByte(selectedLevelKey, selectedLevel);
      GameMidlet.versionTag = GameMidlet.linkUrls[selectedLevel];
      GameMidlet.serialNumber = GameMidlet.linkIds[selectedLevel];
      GameMidlet.flags = GameMidlet.linkKinds[selectedLevel];
      // Reloads the text table with constants4[2] after the link changes.
      EncodedStrings.loadStrings(constants4[2]);
      GameScreen.textInput.selectedRow = GameMidlet.linkTimes[selectedLevel];
   }

   static {
      // Order matters: the keys and constantsData must be decoded before the constant table is
      // unpacked and before any stored name is read under those keys.
      initEncodedStrings();
      initConstants4();
      playerName = RecordStoreUtil.getString(playerNameKey);
      savedName = RecordStoreUtil.getString(savedNameKey);
      pendingName = "";
      pendingSavedName = "";
      menuRows = null;
      if(playerName == null) {
         playerName = "";
      }

      if(savedName == null) {
         savedName = "";
      }

   }

   public static boolean isNameMissing() {
      if(guard != guard) {
         int unused = guard;
      }

      // A null playerName gives the constants4[2] value; guest-prefixed and empty names give the
      // constants4[1] value.
      return playerName != null && (playerName.startsWith(guestNamePrefix) || playerName.equals(""))?constants4[1] != 0:constants4[2] != 0;
   }
}
