/*
 * Holds one menu page: a label, a kind and a list of display lines, with every added text wrapped
 * by BitmapFont.fontGreen to width constants[2]. addEntry puts a header line built from
 * headerPrefix before the wrapped text, while appendText adds only the wrapped text. Both then cut
 * the list to constants[3] lines. Before adding, both check whether the GameState log view shows
 * this page as Menu's current page with its last-line index at the old end, and they call
 * GameState.refreshLines afterwards so the view follows the new lines.
 */
package unnamed;

public final class MenuItem {
   public String label;
   public int kind;
   private static String encodedConstants;
   private static int[] constants;
   private static String headerPrefix;
   private static int guard;
   public ObjectList lines = new ObjectList();

   public MenuItem(String label, int kind) {
      this.label = label;
      this.kind = kind;
   }

   private void trimLines() {
      if(guard != guard) {
         int check = guard;
      }

      // Each pass removes the element at index constants[1] until no more than constants[3] lines
      // remain.
      while(this.lines.size() > constants[3]) {
         this.lines.removeElementAt(constants[1]);
      }

   }

   private static void initStrings() {
      if(guard != guard) {
         int check = guard;
      }

      headerPrefix = decodeString(new byte[]{});
      encodedConstants = decodeString(new byte[]{});
   }

   public final void addEntry(String header, String text) {
      if(guard != guard) {
         int check = guard;
      }

      int needsRefresh = constants[0];
      // This is tested before anything is added, because the comparison with lines.size() minus
      // constants[1] must use the size before this call.
      if(GameState.isLogging && Menu.getInstance().current() == this && GameState.lastLineIndex == this.lines.size() - constants[1]) {
         needsRefresh = constants[1];
      }

      // String.valueOf turns a null header into "null" instead of failing inside concat.
      this.lines.addElement(headerPrefix.concat(String.valueOf(header)));
      ObjectList wrapped = BitmapFont.fontGreen.wrapText(text, constants[2]);

      for(int index = constants[0]; index < wrapped.size(); ++index) {
         this.lines.addElement((new StringBuilder("")).append(wrapped.elementAt(index)).toString());
      }

      if(needsRefresh != 0) {
         GameState.refreshLines();
      }

      // Trimming runs after the refresh, so the refresh sees the lines before any are dropped.
      this.trimLines();
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeString(byte[] data) {
      if(guard != guard) {
         int check = guard;
      }

      // Uses the same byte transform and 16-bit checksum as Menu.decodeString.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // Unpacks four chars per int from the decoded constant string.
   private static void initConstants() {
      if(guard != guard) {
         int check = guard;
      }

      // Uses the same four-chars-per-int packing as Menu; encodedConstants is already decoded
      // because the static initializer runs initStrings first.
      String packed = encodedConstants;
      int count = packed.length() / 4;
      constants = new int[count];

      for(int index = 0; index < count; ++index) {
         constants[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
      }

   }

   public final void appendText(String text) {
      if(guard != guard) {
         int check = guard;
      }

      int needsRefresh = constants[0];
      // As in addEntry, the view check must come before the lines grow.
      if(GameState.isLogging && Menu.getInstance().current() == this && GameState.lastLineIndex == this.lines.size() - constants[1]) {
         needsRefresh = constants[1];
      }

      ObjectList wrapped = BitmapFont.fontGreen.wrapText(text, constants[2]);

      for(int index = constants[0]; index < wrapped.size(); ++index) {
         this.lines.addElement(wrapped.elementAt(index));
      }

      if(needsRefresh != 0) {
         GameState.refreshLines();
      }

      this.trimLines();
   }

   static {
      initStrings();
      initConstants();
   }
}
