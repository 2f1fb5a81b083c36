/*
 * Keeps one shared menu of MenuItem pages, a list of distinct string tags, and a selection cursor
 * that wraps at both ends when stepped. getInstance creates the menu lazily, and the constructor
 * seeds four pages from StringTable. setItemLine finds or adds a page by label and passes each
 * header and text to MenuItem.addEntry. A group of static flags is set together by setFlags and
 * tested together by isReady. The static initializer decodes the strings before unpacking the
 * constants, because initConstants reads encodedLabels and every other method indexes constants.
 */
package unnamed;

public final class Menu {
   public ObjectList items = new ObjectList();
   public static boolean loaded;
   public static boolean hidden;
   public static boolean locked;
   public static boolean sound;
   public static boolean filtering;
   private static Menu instance;
   public static boolean paused;
   private static String hiddenLabel;
   public static boolean active;
   public ObjectList tags = new ObjectList();
   /**
    * The field initializer reads constants, which the static initializer fills before any instance
    * can exist.
    */
   public int selected = Menu.constants[1];
   private static int[] constants;
   private static String encodedLabels;
   private static int guard;

   public Menu() {
      // stored first: the texts added below ask getInstance() for the current item
      instance = this;
      // Each page's label is entry constants[1] of its StringTable array, and the texts appended
      // below come from other entries of the same array, so findItem can look a page up by the
      // string it was created with.
      this.items.addElement(new MenuItem(StringTable.titles[constants[1]], constants[1]));
      this.items.addElement(new MenuItem(StringTable.details[constants[1]], constants[0]));
      this.items.addElement(new MenuItem(StringTable.subtitles[constants[1]], constants[2]));
      this.items.addElement(new MenuItem(StringTable.footers[constants[1]], constants[3]));
      MenuItem subtitleItem;
      (subtitleItem = this.findItem(StringTable.subtitles[constants[1]])).appendText((new StringBuilder("")).append(StringTable.subtitles[constants[0]]).toString());
      subtitleItem.appendText((new StringBuilder("")).append(StringTable.subtitles[constants[4]]).toString());
      subtitleItem.appendText((new StringBuilder("")).append(StringTable.subtitles[constants[2]]).toString());
      this.findItem(StringTable.details[constants[1]]).appendText((new StringBuilder("")).append(StringTable.details[constants[0]]).toString());
      this.findItem(StringTable.footers[constants[1]]).appendText((new StringBuilder("")).append(StringTable.footers[constants[0]]).toString());
      this.findItem(StringTable.titles[constants[1]]).appendText((new StringBuilder("")).append(StringTable.titles[constants[0]]).toString());
   }

   /**
    * Scans linearly from constants[1] and returns the first page whose label is equal by equals,
    * or null; setItemLine relies on that null to decide whether to add a page.
    */
   public final MenuItem findItem(String label) {
      if(guard != guard) {
         int check = guard;
      }

      for(int index = constants[1]; index < this.items.size(); ++index) {
         MenuItem item;
         if((item = (MenuItem)this.items.elementAt(index)).label.equals(label)) {
            return item;
         }
      }

      return null;
   }

   /**
    * Adds the tag only when no equal string is already listed, so the list never holds duplicates.
    */
   public final void addTag(String tag) {
      if(guard != guard) {
         int check = guard;
      }

      for(int index = constants[1]; index < this.tags.size(); ++index) {
         if(((String)this.tags.elementAt(index)).equals(tag)) {
            return;
         }
      }

      this.tags.addElement(tag);
   }

   /**
    * The result is constants[0] != 0 on a match and constants[1] != 0 otherwise, so its meaning
    * rests on those two entries.
    */
   public final boolean hasTag(String tag) {
      if(guard != guard) {
         int check = guard;
      }

      for(int index = constants[1]; index < this.tags.size(); ++index) {
         if(((String)this.tags.elementAt(index)).equals(tag)) {
            return constants[0] != 0;
         }
      }

      return constants[1] != 0;
   }

   /**
    * Steps back by constants[0]; a negative index wraps to size minus constants[0], so the cursor
    * never stays below zero.
    */
   public final void movePrevious() {
      if(guard != guard) {
         int check = guard;
      }

      this.selected -= constants[0];
      if(this.selected < 0) {
         this.selected = this.items.size() - constants[0];
      }

   }

   /**
    * Steps forward by constants[0]; going past size minus constants[0] wraps to constants[1],
    * mirroring movePrevious.
    */
   public final void moveNext() {
      if(guard != guard) {
         int check = guard;
      }

      this.selected += constants[0];
      if(this.selected > this.items.size() - constants[0]) {
         this.selected = constants[1];
      }

   }

   public final void removeTag(String tag) {
      if(guard != guard) {
         int check = guard;
      }

      for(int index = constants[1]; index < this.tags.size(); ++index) {
         if(((String)this.tags.elementAt(index)).equals(tag)) {
            // Only the first equal tag is removed, and the break stops the loop from running over
            // indices that the removal has just shifted.
            this.tags.removeElementAt(index);
            break;
         }
      }

   }

   /**
    * Reads the page at the cursor without a range check, so selected must be a valid index;
    * MenuItem's text methods call this on every append.
    */
   public final MenuItem current() {
      if(guard != guard) {
         int check = guard;
      }

      return (MenuItem)this.items.elementAt(this.selected);
   }

   /**
    * New pages take kind constants[4]; when GameScreen.usePointerKeys is false they start with
    * StringTable.emptyLine.
    */
   public final MenuItem addItem(String label) {
      if(guard != guard) {
         int check = guard;
      }

      MenuItem item = new MenuItem(label, constants[4]);
      if(!GameScreen.usePointerKeys) {
         item.appendText((new StringBuilder("")).append(StringTable.emptyLine).toString());
      }

      this.items.addElement(item);
      return item;
   }

   public final void selectItem(MenuItem item) {
      if(guard != guard) {
         int check = guard;
      }

      // The cursor becomes whatever items.indexOf returns for this item.
      this.selected = this.items.indexOf(item);
   }

   // Unpacks four chars per int from the decoded constant string.
   private static void initConstants() {
      if(guard != guard) {
         int check = guard;
      }

      String packed = encodedLabels;
      int count = packed.length() / 4;
      constants = new int[count];

      for(int index = 0; index < count; ++index) {
         // Packs big-endian: chars 0, 0, 1, 2 at positions 4i to 4i+3 give (1 << 8) | 2 = 258.
         // Chars left over past a multiple of four are dropped by the integer division above.
         constants[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
      }

   }

   /**
    * Sets the four flags that isReady tests; filtering, hidden and locked keep their values.
    */
   public static void setFlags(boolean value) {
      if(guard != guard) {
         int check = guard;
      }

      active = value;
      loaded = value;
      sound = value;
      paused = value;
   }

   private static void initStrings() {
      if(guard != guard) {
         int check = guard;
      }

      hiddenLabel = decodeString(new byte[]{});
      encodedLabels = decodeString(new byte[]{});
   }

   public static void clearInstance() {
      if(guard != guard) {
         int check = guard;
      }

      // After this, the next getInstance call builds a new Menu with fresh pages and tags.
      instance = null;
   }

   public static String filterLabel(String name) {
      if(guard != guard) {
         int check = guard;
      }

      // Returns hiddenLabel only when filtering is on, a Unit instance exists and name equals its
      // label; otherwise name comes back unchanged, including null.
      Unit unit = Unit.getInstance();
      return filtering && unit != null && name != null && name.equals(unit.label)?hiddenLabel:name;
   }

   public static boolean isActive(String name) {
      if(guard != guard) {
         int check = guard;
      }

      // The argument is not read; the result is the sound flag alone.
      return sound;
   }

   public final void selectLast() {
      if(guard != guard) {
         int check = guard;
      }

      // Points the cursor at index size minus constants[0], the same index movePrevious wraps to.
      this.selected = this.items.size() - constants[0];
   }

   public final void setItemLine(String itemLabel, String header, String text) {
      if(guard != guard) {
         int check = guard;
      }

      MenuItem item;
      if((item = this.findItem(itemLabel)) == null) {
         // Missing pages are created through addItem, so they get its kind and opening line before
         // this entry is added.
         item = this.addItem(itemLabel);
      }

      item.addEntry(header, text);
   }

   public static boolean isReady() {
      if(guard != guard) {
         int check = guard;
      }

      // Takes the constants[0] branch only when active, loaded, sound and paused are all set.
      return active && loaded && sound && paused?constants[0] != 0:constants[1] != 0;
   }

   public final void setSelected(int selected) {
      if(guard != guard) {
         int check = guard;
      }

      this.selected = selected;
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeString(byte[] data) {
      if(guard != guard) {
         int check = guard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for(int index = 0; index < length; ++index) {
         // Each byte is XORed with index*13 and with the key byte at (index*7+3) & 15, then the
         // key byte at index & 15 is subtracted, all modulo 256.
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // A rolling hash kept to 16 bits: bytes 0x41, 0x42 give 65, then 65*31+66 = 2081 =
         // 0x0821, so the trailing pair must be 0x08, 0x21.
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }

      // An exception while building the UTF-8 string also yields the empty string.
      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   public static Menu getInstance() {
      if(guard != guard) {
         int check = guard;
      }

      // Creates and stores the menu when none exists; the constructor also assigns instance
      // itself.
      return instance == null?(instance = new Menu()):instance;
   }

   static {
      initStrings();
      initConstants();
   }
}
