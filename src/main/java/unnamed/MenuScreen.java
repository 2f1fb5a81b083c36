/*
 * Shows a centred menu panel. enter sizes and places the panel from the screen dimensions, creates
 * the two soft-key items and picks the starting row. draw paints the background, frame and title
 * badge, then one bar per StringTable label with the selected row highlighted, and finally the HUD
 * items. handleInput changes the selection from held keys or the pointer and forwards an action to
 * handleMessage. Action 1000 clears the record stores, resets the screen, selects a server and
 * enters the start screen. startGame and hasNoChoice share the record named by screenKey.
 */
package unnamed;

public final class MenuScreen extends HudScreen implements Listener {
   private static int sentinel;
   private int panelWidth;
   private int panelHeight;
   private int selectedIndex;
   /**
    * originX and originY are the panel's top-left corner, set in enter and used both for drawing
    * and for the pointer hit test.
    */
   private int originY;
   /**
    * Record name under which startGame stores the chosen level.
    */
   private static String screenKey;
   private int originX;
   private static int[] intTable;
   private static String intTableText;

   public MenuScreen() {
      // Initial selection; enter assigns it again on each visit.
      this.selectedIndex = intTable[0];
   }

	   static {
	      // initStrings must run first, because initIntTable reads intTableText.
	      initStrings();
	      initIntTable();
	   }

   private static void initStrings() {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      screenKey = decodeString(new byte[]{});
      intTableText = decodeString(new byte[]{});
   }

   @Override
   public final void draw(ScaledGraphics g) {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      // Clears the whole screen before the background, so nothing from the previous screen shows
      // through.
      g.setColor(intTable[2]);
      g.fillRect(intTable[2], intTable[2], GameScreen.screenWidth, GameScreen.screenHeight);
      GameScreen.drawBackground(g);
      ShapeDrawer.drawFrameBox(this.originX, this.originY, this.panelWidth, this.panelHeight, g);
      g.setColor(ShapeDrawer.frameArrowUp);
      // The badge spans the title width plus padding, offset left of halfWidth by part of that
      // width. It is filled here and outlined next with the same geometry.
      g.fillRoundRect(GameScreen.halfWidth - BitmapFont.fontShadow.measureWidth(StringTable.titleText) / intTable[1] - intTable[22], this.originY + intTable[23], BitmapFont.fontShadow.measureWidth(StringTable.titleText) + intTable[24], intTable[25], intTable[4], intTable[4]);
      g.setColor(ShapeDrawer.frameBack);
      g.drawRoundRect(GameScreen.halfWidth - BitmapFont.fontShadow.measureWidth(StringTable.titleText) / intTable[1] - intTable[22], this.originY + intTable[23], BitmapFont.fontShadow.measureWidth(StringTable.titleText) + intTable[24], intTable[25], intTable[4], intTable[4]);
      BitmapFont.fontShadow.drawString(g, StringTable.titleText, GameScreen.halfWidth, this.originY + intTable[22], intTable[1]);
      String[] labels = StringTable.labels;
      int top = this.originY + intTable[26];

      // Row n's bar starts at top + n*intTable[19]; for example, row 2 sits two row pitches below
      // the first. The selected row is repainted over the plain bar with frameBack and outline
      // colour intTable[30].
      for(int row = intTable[2]; row < labels.length; ++row) {
         g.setColor(ShapeDrawer.frameArrowUp);
         g.fillRect(this.originX + intTable[15], top + row * intTable[19], this.panelWidth - intTable[27], intTable[28]);
         g.setColor(intTable[29]);
         g.drawRect(this.originX + intTable[15], top + row * intTable[19], this.panelWidth - intTable[27], intTable[28]);
         if (row == this.selectedIndex) {
            g.setColor(ShapeDrawer.frameBack);
            g.fillRect(this.originX + intTable[15], top + row * intTable[19], this.panelWidth - intTable[27], intTable[28]);
            g.setColor(intTable[30]);
            g.drawRect(this.originX + intTable[15], top + row * intTable[19], this.panelWidth - intTable[27], intTable[28]);
         }

         BitmapFont.fontTiny.drawString(g, labels[row], this.originX + this.panelWidth / intTable[1], top + row * intTable[19] + intTable[31], intTable[1]);
      }

      // The HUD is drawn after the rows so it stays on top, and the item slots follow it.
      super.draw(g);
      ShapeDrawer.drawItemSlots(g, this.leftItem, this.upItem, this.rightItem);
   }

   @Override
   public final void handleMessage(int action, Object data) {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      switch(action) {
      // Only this action is handled; any other value is ignored. handleInput and the up item send
      // intTable[16], which reaches here only when it equals 1000.
      case 1000:
         GameScreen.activeMenu = null;
         RmsStore.deleteAllStores();
         GameScreen.resetScreen();
         LevelSelectScreen.selectServer(intTable[2]);
         GameScreen.startScreen.enter();
      default:
      }
   }

   public static void startGame(int level) {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      // Stores the level under screenKey, which makes hasNoChoice return false afterwards.
      RmsStore.writeByte(screenKey, level);
   }

   // No record under screenKey yet: startGame has not stored the choice, so the start-up shows this screen.
   public static boolean hasNoChoice() {
      return RmsStore.readRecord(screenKey) == null;
   }

   private static void initIntTable() {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      // Each int is packed as four chars, high byte first
      String data = intTableText;
      intTable = new int[(int)(data.length() / 4)];

      for(int slot = 0; slot < intTable.length; ++slot) {
         intTable[slot] = data.charAt(slot * 4) << 24 | data.charAt(slot * 4 + 1) << 16 | data.charAt(slot * 4 + 2) << 8 | data.charAt(slot * 4 + 3);
      }

   }

   private static String decodeString(byte[] packed) {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      int len = packed.length - 2;
      byte[] buf = new byte[len];
      byte[] key = new byte[]{};

      for(int i = 0; i < len; ++i) {
         buf[i] = (byte)((packed[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int acc = 0;

      for(int i = 0; i < len; ++i) {
         acc = acc * 31 + (buf[i] & 255) & '\uffff';
      }

      // The last two bytes hold a checksum of the decoded text
      if (acc != ((packed[len] & 255) << 8 | packed[len + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(buf, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   @Override
   public final void reset() {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      // Each reset scrolls viewX by intTable[6]. Past screenWidth*intTable[32]+intTable[7] it
      // wraps back to intTable[7], the start value enter also uses.
      GameState.viewX += intTable[6];
      if (GameState.viewX > GameScreen.screenWidth * intTable[32] + intTable[7]) {
         GameState.viewX = intTable[7];
      }

      super.reset();
   }

   @Override
   public final void enter() {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      GameState.viewHeight = GameScreen.screenHeight;
      // The layout uses colorSeed from the previous visit, because the new seed is chosen only
      // after super.enter.
      if (GameScreen.layoutId == intTable[1]) {
         GameScreen.setLayout(intTable[2]);
      } else {
         GameScreen.setLayout(Config.colorSeed);
      }

      super.enter();
      if (GameState.overlay != null) {
         GameState.overlay = null;
      }

      // currentTimeMillis % 9 gives 0 to 8; the two values intTable[3] and intTable[4] are
      // replaced by intTable[5].
      Config.colorSeed = (byte)((int)(System.currentTimeMillis() % 9L));
      if (Config.colorSeed == intTable[3] || Config.colorSeed == intTable[4]) {
         Config.colorSeed = (byte)intTable[5];
      }

      GameState.setActive(intTable[6] != 0);
      GameState.viewX = intTable[7];
      this.panelWidth = intTable[8];
      this.panelHeight = intTable[9];
      // Screens of width intTable[10], or of height up to intTable[11], get the smaller panel.
      if (GameScreen.screenWidth == intTable[10] || GameScreen.screenHeight <= intTable[11]) {
         this.panelWidth = intTable[12];
         this.panelHeight = intTable[13];
      }

      // Centring subtracts half the panel from half the screen on each axis, using intTable[1] as
      // the divisor.
      this.originX = GameScreen.screenWidth / intTable[1] - this.panelWidth / intTable[1];
      this.originY = GameScreen.screenHeight / intTable[1] - this.panelHeight / intTable[1];
      if (GameScreen.screenHeight <= intTable[14]) {
         this.originY -= intTable[15];
      }

      // With pointer keys the up item gets an empty label.
      this.upItem = new MenuItem2(GameScreen.usePointerKeys ? "" : StringTable.continueLabel, this, intTable[16], null);
      this.rightItem = new MenuItem2(StringTable.quitLabel, GameScreen.instance, intTable[17], null);
      this.selectedIndex = intTable[0];
      if (!GameScreen.usePointerKeys) {
         this.selectedIndex = intTable[2];
      }

      // On wide pointer screens both items share one y, placed either side of the centre.
      if (GameScreen.usePointerKeys && GameScreen.screenWidth >= intTable[18]) {
         this.upItem.posX = GameScreen.screenWidth / intTable[1] - intTable[19];
         this.rightItem.posX = GameScreen.screenWidth / intTable[1] + intTable[20];
         this.upItem.posY = this.rightItem.posY = GameScreen.screenHeight - intTable[21];
      }

   }

   @Override
   public final void handleInput() {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      if (GameScreen.keyHeld[intTable[1]] || GameScreen.keyHeld[intTable[5]] || GameScreen.keyHeld[intTable[4]] || GameScreen.keyHeld[intTable[31]]) {
         // Any of the four held keys toggles: index 0 moves to intTable[6], and any other index
         // moves to intTable[2].
         this.selectedIndex = this.selectedIndex == 0 ? intTable[6] : intTable[2];
      }

      if (GameScreen.pointerHeld && GameScreen.isPointerInBox(this.originX + intTable[15], this.originY + intTable[33], this.panelWidth - intTable[15], intTable[34])) {
         if (GameScreen.stationary) {
            // Row from the y offset divided by the row pitch; for example, 45 below the box top
            // with a pitch of 20 gives row 2.
            this.selectedIndex = (GameScreen.pointerY - (this.originY + intTable[33])) / intTable[19];
         }

         // Fires on every held pointer inside the box, whether or not the pointer is stationary.
         this.handleMessage(intTable[16], null);
      }

      super.handleInput();
      // Keys are reset only after the superclass has read this frame's input.
      GameScreen.resetKeys();
   }
}
