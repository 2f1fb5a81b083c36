/*
 * Runs a level-selection screen that shows a horizontal strip of boxes, one per column up to
 * constantTable[6], and lets the user pick one by key or pointer. The constructor sizes the boxes
 * from the screen size and touch support. handleInput moves selectedRow, paint draws each non-null
 * entry's four layered sprites and its text, and launchSelected acts on the chosen column, either
 * at once through event 1000 or when the countdown run by onHide reaches zero. The static block
 * decodes the strings and then builds constantTable, which almost every member reads, so it must
 * be filled before any instance exists. The public per-column arrays are never assigned in this
 * class, yet paint and show dereference them directly.
 */
package app.strings;

public final class LevelSelectScreen extends Layout implements Callback {
   /**
    * Starts from constantTable[0]; show sets it from constantTable[21] once it finds a non-null
    * name, and when it is true show opens BoardScreen straight away.
    */
   public boolean hasEntries = constantTable[0] != 0;
   /**
    * Passed as the box width to fillBox and drawFrame, and with rowGap forms the horizontal pitch
    * from one column to the next.
    */
   private int rowHeight = constantTable[1];
   /**
    * Box height, also used to find the vertical centre of the strip for the sprites and text.
    */
   private int itemHeight3 = constantTable[2];
   /**
    * Top-left corner of the first box; every column's x is originX plus column times (rowHeight +
    * rowGap).
    */
   private int originX;
   private int originY;
   private int rowGap;
   /**
    * Countdown set by a paused pointer hit inside the strip; onHide decrements it and launches
    * when it reaches exactly zero.
    */
   private int pendingLaunchTicks;
   /**
    * Kept as its own reference because backButton is pointed at it and then nulled again on touch
    * devices.
    */
   private Button firstButton;
   /**
    * Parallel per-column arrays: a null name marks an empty column, which paint skips and
    * launchSelected treats by opening BoardScreen.
    */
   public String[] levelNames;
   public String[] descriptions;
   public int[] frameIndexA;
   public int[] frameIndexB;
   public int[] frameIndexC;
   public int[] frameIndexD;
   public int[] scores;
   public byte[] stateIndex;
   /**
    * Column index of the highlighted box; a negative value means no selection, and both launch
    * paths check for >= 0 before use.
    */
   public int selectedRow;
   public static String lastLevelName;
   private static int unusedCounter;
   private static String launchPrefix;
   private static String launchSuffix;
   private static String storageKey;
   /**
    * Packed characters that initConstants unpacks into constantTable, four characters per int.
    */
   private static String constantSource;
   private static int[] constantTable;
   private static LevelSelectScreen instance;

   public LevelSelectScreen() {
      // Narrow screens get the alternate box width before originX is computed from it.
      if (GameScreen.screenWidth < constantTable[3]) {
         this.rowHeight = constantTable[4];
      }

      this.rowGap = constantTable[5];
      // Because minus binds tighter than >>, the leftover width (screen width minus
      // constantTable[6] boxes) is shifted first and the offset subtracted after; for example, a
      // width of 240, boxes totalling 180 and a shift of 1 give 30 before the offset. The centring
      // ignores rowGap.
      this.originX = (GameScreen.screenWidth - constantTable[6] * this.rowHeight >> constantTable[0]) - constantTable[7];
      this.originY = GameScreen.halfHeight - (this.itemHeight3 >> constantTable[0]) + constantTable[8];
      // Wide touch screens replace the whole geometry, so the earlier values only matter on key
      // devices or narrow touch screens.
      if (GameScreen.touchEnabled && GameScreen.screenWidth > constantTable[9]) {
         this.rowHeight = constantTable[10];
         this.rowGap = constantTable[11];
         this.itemHeight3 = constantTable[12];
         this.originX = (GameScreen.screenWidth - constantTable[6] * this.rowHeight >> constantTable[0]) - constantTable[13];
         this.originY = GameScreen.halfHeight - (this.itemHeight3 >> constantTable[0]);
         // Below constantTable[14], touch layouts tighten the gap and reuse the same value as the
         // x offset.
         if (GameScreen.screenWidth < constantTable[14]) {
            this.rowGap = constantTable[15];
            this.originX = (GameScreen.screenWidth - constantTable[6] * this.rowHeight >> constantTable[0]) - constantTable[15];
         }
      }

      this.backButton = null;
      this.firstButton = new Button(EncodedStrings.backLabel, this, constantTable[16], null);
      this.nextButton = new Button("", this, constantTable[16], null);
      this.startButton = new Button(EncodedStrings.startLabel, this, constantTable[17], null);
      this.backButton = this.firstButton;
      // Touch devices drop the next and back buttons, so only the start button remains for the
      // base layout.
      if (GameScreen.touchEnabled) {
         this.nextButton = null;
         this.backButton = null;
      }

      // The same width threshold as the geometry above decides whether the start button is moved
      // near the bottom of the screen.
      if (GameScreen.touchEnabled && GameScreen.screenWidth >= constantTable[14]) {
         this.startButton.posX = GameScreen.screenWidth / constantTable[18] + constantTable[19];
         this.startButton.posY = GameScreen.screenHeight - constantTable[20];
      }
   }

   @Override
   public final void onEvent(int eventId, Object data) {
      if (unusedCounter != unusedCounter) {
         int unused = unusedCounter;
      }

      switch (eventId) {
         case 1000:
            if (this.selectedRow >= 0) {
               this.launchSelected();
            }
            break;
         case 1001:
            SocketLink.getInstance().disconnect();
            GameScreen.instance.returnToMenu();
      }
   }

   @Override
   public final void onHide() {
      if (unusedCounter != unusedCounter) {
         int unused = unusedCounter;
      }

      // The offset wraps back to constantTable[24] once it passes constantTable[6] screen widths
      // plus that same value.
      if ((World.scrollOffset = World.scrollOffset + constantTable[0]) > GameScreen.screenWidth * constantTable[6] + constantTable[24]) {
         World.scrollOffset = constantTable[24];
      }

      StartupLoader.update(this);
      if (this.pendingLaunchTicks > 0) {
         this.pendingLaunchTicks -= constantTable[0];
         // The launch fires only on the step that reaches zero, and only if the selection was not
         // cleared while counting down.
         if (this.pendingLaunchTicks == 0 && this.selectedRow >= 0) {
            this.launchSelected();
         }
      }
   }

   @Override
   public final void handleInput() {
      if (unusedCounter != unusedCounter) {
         int unused = unusedCounter;
      }

      super.handleInput();
      // Key constantTable[15] steps forward and wraps to constantTable[21]; key constantTable[22]
      // steps back and wraps to constantTable[18].
      if (GameScreen.keyStates[constantTable[15]]) {
         this.selectedRow += constantTable[0];
         if (this.selectedRow >= constantTable[6]) {
            this.selectedRow = constantTable[21];
         }
      }

      if (GameScreen.keyStates[constantTable[22]]) {
         this.selectedRow -= constantTable[0];
         if (this.selectedRow < 0) {
            this.selectedRow = constantTable[18];
         }
      }

      if (GameScreen.pointerInside) {
         // The hit area spans every column plus its gap; for example, with a pitch of 40, originX
         // 20 and pointerX 105, the column is 85 / 40 = 2.
         if (GameScreen.checkPointerCell(this.originX, this.originY, constantTable[6] * (this.rowHeight + this.rowGap), this.itemHeight3)) {
            int column = (GameScreen.pointerX - this.originX) / (this.rowHeight + this.rowGap);
            // A pointer inside the last gap can produce a column past the end, so it is clamped.
            if (column > constantTable[18]) {
               column = constantTable[18];
            }

            if (column < 0) {
               column = constantTable[21];
            }

            this.selectedRow = column;
         }
      }

      // While GameScreen.paused holds, a hit inside the strip schedules a launch after
      // constantTable[7] ticks instead of launching at once, and a miss resets the selection to
      // constantTable[23].
      if (GameScreen.paused) {
         if (GameScreen.checkPointerCell(this.originX, this.originY, constantTable[6] * (this.rowHeight + this.rowGap), this.itemHeight3)) {
            this.pendingLaunchTicks = constantTable[7];
         } else {
            this.selectedRow = constantTable[23];
         }
      }

      GameScreen.clearCells();
      GameScreen.resetFlags();
   }

   /**
    * Decodes the four static strings; constantSource must be set here before initConstants reads
    * it.
    */
   private static void initStrings() {
      if (unusedCounter != unusedCounter) {
         int unused = unusedCounter;
      }

      launchPrefix = decodeString6(new byte[]{});
      launchSuffix = decodeString6(new byte[]{});
      storageKey = decodeString6(new byte[]{});
      constantSource = decodeString6(new byte[]{});
   }

   /**
    * Packs each group of four characters into one int, so characters 0, 0, 1 and 44 give 256 + 44
    * = 300; any characters after the last full group of four are ignored.
    */
   private static void initConstants() {
      if (unusedCounter != unusedCounter) {
         int unused = unusedCounter;
      }

      String source = constantSource;
      int count = constantSource.length() / 4;
      constantTable = new int[count];

      // Each constant is packed into four consecutive characters, high byte first.
      for (int index = 0; index < count; index++) {
         // Characters are 16-bit, so a character above 255 would overlap the next byte's bits in
         // the OR.
         constantTable[index] = source.charAt(index * 4) << 24
            | source.charAt(index * 4 + 1) << 16
            | source.charAt(index * 4 + 2) << 8
            | source.charAt(index * 4 + 3);
      }
   }

   @Override
   public final void paint(ScaledGraphics g) {
      if (unusedCounter != unusedCounter) {
         int unused = unusedCounter;
      }

      GameScreen.renderHud(g);

      // The selected column gets fillBox and every other column gets fillFocusBox; all columns get
      // the same frame.
      for (int column = constantTable[21]; column < constantTable[6]; column++) {
         if (this.selectedRow == column) {
            UiPainter.fillBox(this.originX + column * (this.rowHeight + this.rowGap), this.originY, this.rowHeight, this.itemHeight3, g);
         } else {
            UiPainter.fillFocusBox(this.originX + column * (this.rowHeight + this.rowGap), this.originY, this.rowHeight, this.itemHeight3, g);
         }

         UiPainter.drawFrame(this.originX + column * (this.rowHeight + this.rowGap), this.originY, this.rowHeight, this.itemHeight3, g);
      }

      // Columns with a null name get a box but no sprites or text.
      for (int column = constantTable[21]; column < constantTable[6]; column++) {
         if (this.levelNames[column] != null) {
            ItemBuffer spriteA = World.itemBuffers[this.frameIndexA[column]];
            ItemBuffer spriteB = World.itemBuffers[this.frameIndexB[column]];
            ItemBuffer spriteC = World.itemBuffers[this.frameIndexC[column]];
            ItemBuffer spriteD = World.itemBuffers[this.frameIndexD[column]];
            // Fall back to the unit's icon sprite when any frame is missing or not loaded.
            if (spriteA.items != null && spriteA.items.length >= constantTable[25]) {
               // The first missing or unready part swaps the whole frame set for the icon sprite
               // chosen by stateIndex and stops checking.
               for (int part = constantTable[21]; part < spriteA.items.length; part++) {
                  if (spriteA.items[part] == null || !TileMap.isReady(spriteA.items[part].image)) {
                     Unit.loadIconSprites();
                     spriteA = Unit.getIconSprite(this.stateIndex[column]);
                     break;
                  }
               }
            } else {
               Unit.loadIconSprites();
               spriteA = Unit.getIconSprite(this.stateIndex[column]);
            }

            // centerX is the box's left edge plus its width divided by constantTable[18].
            int centerX = this.originX + column * (this.rowHeight + this.rowGap) + this.rowHeight / constantTable[18];
            int baseY;
            // Key devices place the sprite baseline below the box centre and show text only for
            // the selected column, centred above the strip.
            if (!GameScreen.touchEnabled) {
               baseY = this.originY + this.itemHeight3 / constantTable[18] + constantTable[26];
               // Each sprite is drawn from frameTable[c21][slot]: element [c21] picks the item,
               // [c0] adds an x offset and [c18] a y offset, plus the item's own offsets. The
               // order D, B, C, A leaves A on top.
               TileMap.drawImage(
                  g,
                  spriteD.items[Unit.frameTable[constantTable[21]][constantTable[6]][constantTable[21]]].image,
                  centerX
                     + Unit.frameTable[constantTable[21]][constantTable[6]][constantTable[0]]
                     + spriteD.items[Unit.frameTable[constantTable[21]][constantTable[6]][constantTable[21]]].offsetX,
                  baseY
                     - Unit.frameTable[constantTable[21]][constantTable[6]][constantTable[18]]
                     + spriteD.items[Unit.frameTable[constantTable[21]][constantTable[6]][constantTable[21]]].offsetY,
                  constantTable[21],
                  constantTable[21]
               );
               TileMap.drawImage(
                  g,
                  spriteB.items[Unit.frameTable[constantTable[21]][constantTable[0]][constantTable[21]]].image,
                  centerX
                     + Unit.frameTable[constantTable[21]][constantTable[0]][constantTable[0]]
                     + spriteB.items[Unit.frameTable[constantTable[21]][constantTable[0]][constantTable[21]]].offsetX,
                  baseY
                     - Unit.frameTable[constantTable[21]][constantTable[0]][constantTable[18]]
                     + spriteB.items[Unit.frameTable[constantTable[21]][constantTable[0]][constantTable[21]]].offsetY,
                  constantTable[21],
                  constantTable[21]
               );
               TileMap.drawImage(
                  g,
                  spriteC.items[Unit.frameTable[constantTable[21]][constantTable[18]][constantTable[21]]].image,
                  centerX
                     + Unit.frameTable[constantTable[21]][constantTable[18]][constantTable[0]]
                     + spriteC.items[Unit.frameTable[constantTable[21]][constantTable[18]][constantTable[21]]].offsetX,
                  baseY
                     - Unit.frameTable[constantTable[21]][constantTable[18]][constantTable[18]]
                     + spriteC.items[Unit.frameTable[constantTable[21]][constantTable[18]][constantTable[21]]].offsetY,
                  constantTable[21],
                  constantTable[21]
               );
               TileMap.drawImage(
                  g,
                  spriteA.items[Unit.frameTable[constantTable[21]][constantTable[21]][constantTable[21]]].image,
                  centerX
                     + Unit.frameTable[constantTable[21]][constantTable[21]][constantTable[0]]
                     + spriteA.items[Unit.frameTable[constantTable[21]][constantTable[21]][constantTable[21]]].offsetX,
                  baseY
                     - Unit.frameTable[constantTable[21]][constantTable[21]][constantTable[18]]
                     + spriteA.items[Unit.frameTable[constantTable[21]][constantTable[21]][constantTable[21]]].offsetY,
                  constantTable[21],
                  constantTable[21]
               );
               // Name, score and description share the same centre x, at three fixed heights above
               // originY.
               if (this.selectedRow == column) {
                  BitmapFont.fontWide
                     .drawString(
                        g,
                        EncodedStrings.fieldLabels[constantTable[21]] + ": " + this.levelNames[column],
                        GameScreen.halfWidth,
                        this.originY - constantTable[27],
                        constantTable[18]
                     );
                  BitmapFont.fontBold
                     .drawStringWithFont(
                        g,
                        EncodedStrings.fieldLabels[constantTable[0]] + ": " + this.scores[column],
                        GameScreen.halfWidth,
                        this.originY - constantTable[28],
                        constantTable[18],
                        BitmapFont.fontSmall
                     );
                  BitmapFont.fontBold
                     .drawStringWithFont(g, this.descriptions[column], GameScreen.halfWidth, this.originY - constantTable[26], constantTable[18], BitmapFont.fontSmall);
               }
            } else {
               // Touch devices raise the baseline above the centre and label every column under
               // its own sprite rather than only the selected one.
               baseY = this.originY + this.itemHeight3 / constantTable[18] - constantTable[7];
               TileMap.drawImage(
                  g,
                  spriteD.items[Unit.frameTable[constantTable[21]][constantTable[6]][constantTable[21]]].image,
                  centerX
                     + Unit.frameTable[constantTable[21]][constantTable[6]][constantTable[0]]
                     + spriteD.items[Unit.frameTable[constantTable[21]][constantTable[6]][constantTable[21]]].offsetX,
                  baseY
                     - Unit.frameTable[constantTable[21]][constantTable[6]][constantTable[18]]
                     + spriteD.items[Unit.frameTable[constantTable[21]][constantTable[6]][constantTable[21]]].offsetY,
                  constantTable[21],
                  constantTable[21]
               );
               TileMap.drawImage(
                  g,
                  spriteB.items[Unit.frameTable[constantTable[21]][constantTable[0]][constantTable[21]]].image,
                  centerX
                     + Unit.frameTable[constantTable[21]][constantTable[0]][constantTable[0]]
                     + spriteB.items[Unit.frameTable[constantTable[21]][constantTable[0]][constantTable[21]]].offsetX,
                  baseY
                     - Unit.frameTable[constantTable[21]][constantTable[0]][constantTable[18]]
                     + spriteB.items[Unit.frameTable[constantTable[21]][constantTable[0]][constantTable[21]]].offsetY,
                  constantTable[21],
                  constantTable[21]
               );
               TileMap.drawImage(
                  g,
                  spriteC.items[Unit.frameTable[constantTable[21]][constantTable[18]][constantTable[21]]].image,
                  centerX
                     + Unit.frameTable[constantTable[21]][constantTable[18]][constantTable[0]]
                     + spriteC.items[Unit.frameTable[constantTable[21]][constantTable[18]][constantTable[21]]].offsetX,
                  baseY
                     - Unit.frameTable[constantTable[21]][constantTable[18]][constantTable[18]]
                     + spriteC.items[Unit.frameTable[constantTable[21]][constantTable[18]][constantTable[21]]].offsetY,
                  constantTable[21],
                  constantTable[21]
               );
               TileMap.drawImage(
                  g,
                  spriteA.items[Unit.frameTable[constantTable[21]][constantTable[21]][constantTable[21]]].image,
                  centerX
                     + Unit.frameTable[constantTable[21]][constantTable[21]][constantTable[0]]
                     + spriteA.items[Unit.frameTable[constantTable[21]][constantTable[21]][constantTable[21]]].offsetX,
                  baseY
                     - Unit.frameTable[constantTable[21]][constantTable[21]][constantTable[18]]
                     + spriteA.items[Unit.frameTable[constantTable[21]][constantTable[21]][constantTable[21]]].offsetY,
                  constantTable[21],
                  constantTable[21]
               );
               BitmapFont.fontWide.drawString(g, this.levelNames[column], centerX, this.originY + this.itemHeight3 / constantTable[18] + constantTable[7], constantTable[18]);
               BitmapFont.fontBold
                  .drawString(
                     g, EncodedStrings.fieldLabels[constantTable[0]] + ": " + this.scores[column], centerX, this.originY + this.itemHeight3 / constantTable[18] + constantTable[29], constantTable[18]
                  );
               // Descriptions are drawn under each column only on screens wider than
               // constantTable[9].
               if (GameScreen.screenWidth > constantTable[9]) {
                  BitmapFont.fontBold
                     .drawString(g, this.descriptions[column], centerX, this.originY + this.itemHeight3 / constantTable[18] + constantTable[30], constantTable[18]);
               }
            }
         }
      }

      // Runs after the list, so whatever the base class paints lies on top of the boxes and
      // sprites.
      super.paint(g);
   }

   /**
    * Callers ensure selectedRow >= 0; a column with a null name opens BoardScreen instead of
    * launching.
    */
   private void launchSelected() {
      if (unusedCounter != unusedCounter) {
         int unused = unusedCounter;
      }

      if (this.levelNames[this.selectedRow] != null) {
         // Logs the launch, stores storageKey in Prefs, sets BuildFlags.active from
         // constantTable[21], records the name in lastLevelName and sends it over the network,
         // then shows the prompt and marks the screen busy.
         Logger.logStatus(launchPrefix + this.levelNames[this.selectedRow] + launchSuffix);
         Prefs.store(storageKey);
         BuildFlags.active = constantTable[21] != 0;
         lastLevelName = this.levelNames[this.selectedRow];
         NetworkSender.getInstance().sendSelection(this.levelNames[this.selectedRow]);
         GameScreen.showPrompt(EncodedStrings.launchPrompt);
         GameScreen.screenBusy = constantTable[0] != 0;
      } else {
         BoardScreen.getInstance().show();
      }
   }

   @Override
   public final void show() {
      if (unusedCounter != unusedCounter) {
         int unused = unusedCounter;
      }

      Level.release();
      System.gc();
      super.show();

      // Stops at the first non-null name; if none is found, hasEntries keeps its previous value.
      for (int index = constantTable[21]; index < this.levelNames.length; index++) {
         if (this.levelNames[index] != null) {
            this.hasEntries = constantTable[21] != 0;
            break;
         }
      }

      if (this.hasEntries) {
         BoardScreen.getInstance().show();
      }
   }

   /**
    * The last two input bytes are a big-endian 16-bit checksum, and the rest is decoded byte by
    * byte modulo 256. Input shorter than two bytes throws, because the array length becomes
    * negative.
    */
   private static String decodeString6(byte[] encoded) {
      if (unusedCounter != unusedCounter) {
         int unused = unusedCounter;
      }

      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int index = 0; index < decoded.length; index++) {
         byte value = (byte)(encoded[index] & 255);
         // Each byte is XORed with index * 13, then with one key byte, then has another key byte
         // subtracted.
         value = (byte)(value ^ index * 13 & 255);
         value = (byte)(value ^ key[index * 7 + 3 & 15] & 255);
         decoded[index] = (byte)((value & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for (int index = 0; index < decoded.length; index++) {
         // Base-31 polynomial kept to 16 bits; decoded bytes 65 then 66 give 65 * 31 + 66 = 2081.
         checksum = checksum * 31 + (decoded[index] & 255) & 65535;
      }

      // The last two bytes hold the expected checksum of the decoded text.
      int expected = (encoded[decoded.length] & 255) << 8 | encoded[decoded.length + 1] & 255;
      // A checksum mismatch or a failed UTF-8 conversion both return "" rather than throwing.
      if (checksum != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, decoded.length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Creates the single shared screen on the first call; the constructor reads constantTable,
    * which the static block has filled by then.
    */
   public static LevelSelectScreen getInstance() {
      if (unusedCounter != unusedCounter) {
         int unused = unusedCounter;
      }

      if (instance == null) {
         instance = new LevelSelectScreen();
      }

      return instance;
   }

   static {
      // initStrings must run first because initConstants unpacks constantSource, which only
      // initStrings assigns.
      initStrings();
      initConstants();
      lastLevelName = "";
   }
}
