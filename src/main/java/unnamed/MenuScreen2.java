/*
 * A form screen that lays out a column of labelled text fields in a framed, scrollable panel and
 * lets the user move between them with two keys or the pointer. Typed characters go to whichever
 * fields are flagged selected. When message 1 arrives, the text of seven fields is passed to
 * ActionSender, the HUD is hidden and GameState is entered. The static initializer decodes the
 * label and number tables before any instance exists. Every size, index and offset below is read
 * from numbers4, so the constructor and all other methods depend on that table being filled first.
 */
package unnamed;

public final class MenuScreen2 extends HudScreen implements Listener {
   private static String encodedLabel5;
   private static int[] numbers4;
   private static String encodedNumbers;
   private static String encodedLabel0;
   public static MenuScreen2 instance;
   public Scroller scroller;
   private String[] labels;
   private String[] defaults;
   /**
    * Sized from numbers4 when the instance is built, which is only safe because the static block
    * has already filled numbers4.
    */
   private ChoiceOption[] items = new ChoiceOption[numbers4[0]];
   private int panelX;
   private int panelY;
   private int panelWidth;
   private int listHeight;
   private int itemX;
   private int fieldWidth;
   /**
    * Cursor over the fields; the key handler lets it reach labels.length, one past the last label
    * index.
    */
   private int selected;
   private static String encodedLabel1;
   private static String encodedLabel2;
   private static String encodedLabel6;
   private static String encodedLabel7;
   private static String encodedLabel3;
   private static String encodedLabel4;
   private static int opaque;

   public MenuScreen2() {
      String[] labelStrings = new String[numbers4[1]];
      labelStrings[numbers4[2]] = encodedLabel0;
      labelStrings[numbers4[3]] = encodedLabel1;
      labelStrings[numbers4[4]] = encodedLabel2;
      labelStrings[numbers4[5]] = encodedLabel3;
      labelStrings[numbers4[6]] = encodedLabel4;
      labelStrings[numbers4[7]] = encodedLabel5;
      labelStrings[numbers4[8]] = encodedLabel6;
      labelStrings[numbers4[0]] = encodedLabel7;
      this.labels = labelStrings;
      String[] defaultStrings = new String[numbers4[1]];
      defaultStrings[numbers4[2]] = "";
      defaultStrings[numbers4[3]] = "";
      defaultStrings[numbers4[4]] = "";
      defaultStrings[numbers4[5]] = "";
      defaultStrings[numbers4[6]] = "";
      defaultStrings[numbers4[7]] = "";
      defaultStrings[numbers4[8]] = "";
      defaultStrings[numbers4[0]] = "";
      this.defaults = defaultStrings;
      this.scroller = new Scroller();
      // Publishes this screen through the static field, so the most recently built screen replaces
      // any earlier one.
      instance = this;
      this.panelX = GameScreen.halfWidth - numbers4[9];
      this.panelY = numbers4[10];
      this.panelWidth = numbers4[11];
      this.listHeight = GameScreen.screenHeight - numbers4[12];
      this.fieldWidth = this.panelWidth - numbers4[12];
      // Fields start left of the screen centre by fieldWidth divided by numbers4[4].
      this.itemX = GameScreen.halfWidth - this.fieldWidth / numbers4[4];

      for(int iter = numbers4[2]; iter < this.items.length; ++iter) {
         this.items[iter] = new ChoiceOption();
         this.items[iter].title = this.labels[iter];
         this.items[iter].x = this.itemX;
         // Row position grows linearly with the index; draw uses the same formula for labels, so
         // each label stays aligned with its field.
         this.items[iter].y = (iter + numbers4[3]) * numbers4[13];
         this.items[iter].width = this.fieldWidth;
         this.items[iter].height = HudScreen.headerHeight + numbers4[4];
         // Every field is cleared first, and then only index 0 is flagged selected, so typing
         // starts in the first field.
         this.items[iter].selected = numbers4[2] != 0;
         this.items[iter].setInputMode(numbers4[5]);
         this.items[iter].setText(this.defaults[iter]);
         if (iter == 0) {
            this.items[iter].selected = numbers4[3] != 0;
         }
      }

      this.leftItem = new MenuItem2(StringTable.menuTitle, this, numbers4[3], null);
   }

   @Override
   public final void handleInput() {
      if (opaque != opaque) {
         int unused = opaque;
      }

      // One key moves the cursor up and wraps from below zero to labels.length; the other moves it
      // down and wraps past labels.length back to numbers4[2]. The view is then scrolled so the
      // cursor row, selected times cellSize, is visible.
      if (GameScreen.keyHeld[numbers4[4]]) {
         --this.selected;
         if (this.selected < 0) {
            this.selected = this.labels.length;
         }

         this.scroller.scrollTo(this.selected * this.scroller.cellSize);
      } else if (GameScreen.keyHeld[numbers4[1]]) {
         ++this.selected;
         if (this.selected > this.labels.length) {
            this.selected = numbers4[2];
         }

         this.scroller.scrollTo(this.selected * this.scroller.cellSize);
      }

      // True when either movement key is held (De Morgan of both being up); keys are reset so one
      // press moves one step, and then the selected flags are rebuilt to match the cursor.
      if (! (! GameScreen.keyHeld[numbers4[4]] & ! GameScreen.keyHeld[numbers4[1]])) {
         GameScreen.resetKeys();

         for(int iter = numbers4[2]; iter < this.items.length; ++iter) {
            this.items[iter].selected = numbers4[2] != 0;
         }

         // Guards the case where the cursor sits at labels.length, which can lie beyond the items
         // array.
         if (this.selected < this.items.length) {
            this.items[this.selected].selected = numbers4[3] != 0;
         }

         this.scroller.scrollTo(this.selected * this.scroller.cellSize);
      }

      // A press inside the panel moves the cursor to the last field whose box contains the
      // pointer; the selected flags are rebuilt only by the key branch above.
      if (GameScreen.isPointerInBox(this.panelX, this.panelY, this.panelWidth, this.listHeight)
         && GameScreen.pointerHeld) {
         for(int iter = numbers4[2]; iter < this.items.length; ++iter) {
            if (GameScreen.isPointerInBox(
               this.items[iter].x, this.items[iter].y, this.items[iter].width, this.items[iter].height
            )) {
               this.selected = iter;
            }
         }
      }

      super.handleInput();
      GameScreen.resetKeys();
   }

   @Override
   public final void handleMessage(int event, Object arg) {
      if (opaque != opaque) {
         int unused = opaque;
      }

      switch(event) {
         case 1:
            // Field texts are sent in index order, reading the items addressed by numbers4[2]
            // through numbers4[8].
            ActionSender.instanceOf()
               .sendAction(
                  this.items[numbers4[2]].getText(),
                  this.items[numbers4[3]].getText(),
                  this.items[numbers4[4]].getText(),
                  this.items[numbers4[5]].getText(),
                  this.items[numbers4[6]].getText(),
                  this.items[numbers4[7]].getText(),
                  this.items[numbers4[8]].getText()
               );
            // The HUD is hidden before GameState takes over, so the next screen starts without it.
            GameScreen.showHud = numbers4[2] != 0;
            GameState.getInstance().enter();
            break;
         default:
            break;
      }
   }

   // Decodes an obfuscated string; returns empty text when the trailing checksum does not match.
   private static String decodeString27(byte[] data) {
      if (opaque != opaque) {
         int unused = opaque;
      }

      byte[] payload = data;
      // The last two bytes hold a big-endian checksum, so the output is two bytes shorter than the
      // input.
      int len = data.length - 2;
      byte[] out = new byte[len];
      byte[] key = new byte[]{};

      int checksum;
      for(checksum = 0; checksum < len; ++checksum) {
         out[checksum] = (byte)((payload[checksum] & 255 ^ checksum * 13 & 255 ^ key[checksum * 7 + 3 & 15] & 255)
            - (key[checksum & 15] & 255)
            & 255);
      }

      checksum = 0;

      for(int i = 0; i < len; ++i) {
         // Rolling hash kept to 16 bits: for output bytes 65 and 66, 0*31+65 = 65, then 65*31+66 =
         // 2081, which would have to match stored bytes 0x08 and 0x21.
         checksum = checksum * 31 + (out[i] & 255) & '\uffff';
      }

      if (checksum != ((payload[len] & 255) << 8 | payload[len + 1] & 255)) {
         return "";
      } else {
         try {
            // A checksum match can still hold invalid text, so a decoding failure also yields
            // empty text.
            return new String(out, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   @Override
   public final void onEvent(int eventChar) {
      if (opaque != opaque) {
         int unused = opaque;
      }

      super.onEvent(eventChar);

      // Each flagged field receives the character, so the key reaches more than one field if more
      // than one is flagged.
      for(int iter = numbers4[2]; iter < this.items.length; ++iter) {
         if (this.items[iter].selected) {
            this.items[iter].handleKey(eventChar);
         }
      }
   }

   @Override
   public final void draw(ScaledGraphics g) {
      if (opaque != opaque) {
         int unused = opaque;
      }

      g.setColor(numbers4[2]);
      // The whole screen is filled before the background and frame are drawn, so nothing from the
      // previous frame shows through.
      g.fillRect(numbers4[2], numbers4[2], GameScreen.screenWidth, GameScreen.screenHeight);
      GameScreen.drawBackground(g);
      ShapeDrawer.drawFrameBox(this.panelX, this.panelY, this.panelWidth, this.listHeight, g);
      BitmapFont.fontTiny
         .drawString(g, StringTable.menuTitle, GameScreen.halfWidth, this.panelY + numbers4[10], numbers4[4]);
      // The scroller is configured again on every frame, with one row per label, and its region is
      // the panel minus a top strip of numbers4[15] for the title.
      this.scroller.configure(
         this.labels.length,
         numbers4[13],
         this.panelX,
         this.panelY + numbers4[15],
         this.panelWidth,
         this.listHeight - numbers4[15],
         numbers4[3] != 0,
         numbers4[2]
      );
      this.scroller.paintRegion(g, this.panelX, this.panelY + numbers4[15], this.panelWidth, this.listHeight - numbers4[15]);

      for(int iter = numbers4[2]; iter < this.labels.length; ++iter) {
         // The last label is drawn in the white font and all others in blue; each is raised
         // numbers4[16] above its field's row.
         if (iter != this.labels.length - numbers4[3]) {
            BitmapFont.fontBlue
               .drawString(
                  g,
                  this.labels[iter],
                  GameScreen.halfWidth,
                  (iter + numbers4[3]) * numbers4[13] - numbers4[16],
                  numbers4[4]
               );
         } else {
            BitmapFont.fontWhite
               .drawString(
                  g,
                  this.labels[iter],
                  GameScreen.halfWidth,
                  (iter + numbers4[3]) * numbers4[13] - numbers4[16],
                  numbers4[4]
               );
         }
      }

      for(int i = numbers4[2]; i < this.items.length; ++i) {
         this.items[i].drawField(g);
      }

      super.draw(g);
   }

   @Override
   public final void enter() {
      if (opaque != opaque) {
         int unused = opaque;
      }

      super.enter();
      // The scroller starts fresh each time the screen is entered, while the typed field text is
      // kept.
      this.scroller.reset();
   }

   private static void initNumbers4() {
      if (opaque != opaque) {
         int unused = opaque;
      }

      String shorts = encodedNumbers;
      // Each int is built from four chars, highest first; leftover chars beyond a multiple of four
      // are ignored. For example, chars 0, 0, 1, 44 give 1<<8 | 44 = 300.
      int n = shorts.length() / 4;
      numbers4 = new int[n];

      for(int iter = 0; iter < n; ++iter) {
         numbers4[iter] = shorts.charAt(iter * 4) << 24
            | shorts.charAt(iter * 4 + 1) << 16
            | shorts.charAt(iter * 4 + 2) << 8
            | shorts.charAt(iter * 4 + 3);
      }
   }

   static {
      // Strings must be decoded first, because initNumbers4 reads encodedNumbers.
      initStrings();
      initNumbers4();
   }

   @Override
   public final void reset() {
      if (opaque != opaque) {
         int unused = opaque;
      }

      super.reset();
      // A view offset shared through GameState advances each update and wraps back to numbers4[9]
      // once it passes screenWidth*numbers4[5]+numbers4[9].
      GameState.viewX += numbers4[3];
      if (GameState.viewX > GameScreen.screenWidth * numbers4[5] + numbers4[9]) {
         GameState.viewX = numbers4[9];
      }

      for(int iter = numbers4[2]; iter < this.items.length; ++iter) {
         this.items[iter].tick();
      }

      ScrollState scrollState = new ScrollState();
      scrollState = this.scroller.advanceFrame();
      // While the scroller reports activity or a flip, the cursor follows its row index; the byte
      // cast keeps only the low eight bits, so indices above 127 turn negative.
      if (scrollState.active || scrollState.flipped) {
         this.selected = (byte)scrollState.index;
      }

      this.scroller.animate();
      scrollState.getClass();
      // When the cursor reaches the value numbers4[14], every field loses its selected flag, so
      // typed keys go nowhere until the flags are rebuilt.
      if (this.selected == numbers4[14]) {
         for(int iter = numbers4[2]; iter < this.items.length; ++iter) {
            this.items[iter].selected = numbers4[2] != 0;
         }
      }
   }

   private static void initStrings() {
      if (opaque != opaque) {
         int unused = opaque;
      }

      // Each label and the number table come out of decodeString27; any entry whose checksum fails
      // becomes empty text.
      encodedLabel0 = decodeString27(new byte[]{});
      encodedLabel1 = decodeString27(new byte[]{});
      encodedLabel2 = decodeString27(new byte[]{});
      encodedLabel3 = decodeString27(new byte[]{});
      encodedLabel4 = decodeString27(new byte[]{});
      encodedLabel5 = decodeString27(new byte[]{});
      byte[] bytes = new byte[67];
      bytes[0] = 100;
      bytes[1] = -22;
      bytes[2] = 49;
      bytes[3] = 75;
      bytes[4] = -77;
      bytes[5] = -6;
      bytes[6] = -58;
      bytes[7] = 75;
      bytes[9] = -35;
      bytes[10] = -54;
      bytes[11] = 56;
      bytes[12] = -85;
      bytes[13] = -19;
      bytes[14] = 48;
      bytes[15] = -103;
      bytes[16] = 34;
      bytes[17] = 83;
      bytes[18] = -65;
      bytes[19] = -93;
      bytes[20] = -9;
      bytes[21] = -50;
      bytes[22] = -53;
      bytes[23] = 3;
      bytes[24] = 80;
      bytes[25] = -19;
      bytes[26] = 22;
      bytes[27] = -107;
      bytes[28] = 91;
      bytes[29] = 44;
      bytes[31] = 123;
      bytes[32] = 44;
      bytes[33] = -14;
      bytes[34] = 108;
      bytes[35] = -116;
      bytes[36] = -21;
      bytes[37] = 88;
      bytes[38] = 7;
      bytes[39] = 34;
      bytes[40] = 125;
      bytes[41] = -117;
      bytes[42] = 68;
      bytes[43] = 101;
      bytes[44] = -74;
      bytes[45] = 120;
      bytes[46] = -22;
      bytes[47] = -54;
      bytes[48] = 55;
      bytes[49] = -102;
      bytes[50] = -95;
      bytes[51] = -121;
      bytes[52] = 35;
      bytes[53] = -106;
      bytes[54] = 21;
      bytes[55] = 83;
      bytes[56] = -105;
      bytes[57] = 73;
      bytes[58] = -88;
      bytes[59] = -6;
      bytes[60] = 126;
      bytes[61] = -20;
      bytes[62] = 85;
      bytes[63] = -93;
      bytes[64] = 65;
      bytes[65] = 13;
      bytes[66] = 49;
      encodedLabel6 = decodeString27(bytes);
      encodedLabel7 = decodeString27(new byte[]{});
      encodedNumbers = decodeString27(new byte[]{});
   }
}
