/*
 * Shows a word-wrapped text box above a Unit as an active Entity effect, and for text with line
 * breaks pages through the parts one bubble at a time. create sizes and wraps the text, stores the
 * bubble in the owner's table field and adds it to Entity.activeEffects. update follows the owner,
 * counts the duration down, and removes the bubble once the owner's table points elsewhere or is
 * cleared, or the duration reaches zero. show tracks paged bubbles in the static current together
 * with a MenuItem2. handleMessage replaces current with a bubble for the next part, and that
 * bubble takes over the owner's table, so the previous bubble removes itself.
 */
package unnamed;

public final class SpeechBubble extends Entity implements Listener {
   private int offsetY;
   private int anchorX;
   private Unit owner;
   private int width = SpeechBubble.constants[0];
   private static int[] constants;
   private int lineOffset;
   private int partIndex;
   private static String emptyString;
   public MenuItem2 renderer;
   private int anchorY;
   private String[] textLines;
   private int duration;
   private static int guard;
   public static SpeechBubble current;
   private String[] allParts;

   private static void initStrings() {
      if(guard != guard) {
         int check = guard;
      }

      emptyString = decodeString(new byte[]{});
   }

   public static SpeechBubble create(String text, int duration, Unit owner) {
      if(guard != guard) {
         int check = guard;
      }

      SpeechBubble bubble = new SpeechBubble();
      // Width starts at constants[0]; texts shorter than constants[5] chars get constants[6], and
      // a screen width of exactly constants[7] overrides both.
      if(text.length() < constants[5]) {
         bubble.width = constants[6];
      }

      if(GameScreen.screenWidth == constants[7]) {
         bubble.width = constants[7];
      }

      // The wrap width is the box width less constants[5].
      bubble.textLines = BitmapFont.fontWhite.wrapLines(text, bubble.width - constants[5]);
      bubble.duration = duration;
      bubble.owner = owner;
      bubble.anchorX = owner.posX;
      bubble.anchorY = owner.posY;
      // Claiming the owner's table retires any earlier bubble on the same unit, because that
      // bubble's update then sees a table that is not itself.
      owner.table = bubble;
      // update lowers offsetY by constants[2] while it is above constants[2], so the box slides
      // from this start toward its resting place.
      bubble.offsetY = constants[8];
      Entity.activeEffects.addElement(bubble);
      return bubble;
   }

   @Override
   public final void update() {
      if(guard != guard) {
         int check = guard;
      }

      if(this.owner != null) {
         this.anchorX = this.owner.posX;
         this.anchorY = this.owner.posY;
         // lineOffset lifts the box above the owner's sprite height; with no owner, the last
         // anchor stays in place.
         this.lineOffset = this.owner.spriteHeight + constants[5];
      }

      // Counting stops at zero, and the removal check below tests for exactly zero.
      if(this.duration > 0) {
         this.duration -= constants[2];
      }

      if(this.offsetY > constants[2]) {
         this.offsetY -= constants[2];
      }

      // With no owner, only the duration ends the bubble; with an owner, the bubble also ends when
      // the owner's table is null or holds another object.
      if(this.owner != null && this.owner.table != null && this.owner.table != this || this.owner != null && this.owner.table == null || this.duration == 0) {
         Entity.queueC.removeElement(this);
         Entity.activeEffects.removeElement(this);
      }

   }

   @Override
   public final void render(ScaledGraphics graphics) {
      if(guard != guard) {
         int check = guard;
      }

      int x = this.anchorX;
      int y = this.anchorY;
      graphics.setColor(constants[9]);
      // The height is (line count + constants[2]) rows of constants[12], and the top rises by one
      // row per line, so the bottom edge does not depend on the line count and longer text grows
      // the box upward. The fill comes before the outline so the outline stays visible.
      graphics.fillRoundRect(x - this.width / constants[10] - constants[2], y - this.lineOffset - constants[11] + this.offsetY - this.textLines.length * constants[12] - constants[5], this.width + constants[10], (this.textLines.length + constants[2]) * constants[12] + constants[2], constants[12], constants[12]);
      graphics.setColor(constants[1]);
      graphics.drawRoundRect(x - this.width / constants[10] - constants[2], y - this.lineOffset - constants[11] + this.offsetY - this.textLines.length * constants[12] - constants[5], this.width + constants[2], (this.textLines.length + constants[2]) * constants[12], constants[12], constants[12]);
      // The cell's position does not depend on the line count, so it stays at the box's base.
      SpriteCache.drawCell(graphics, constants[13], x - constants[14], y - this.lineOffset - constants[11] + this.offsetY + constants[10], constants[1], constants[15]);

      for(int line = constants[1]; line < this.textLines.length; ++line) {
         // Line i sits i rows below a top that rises with the line count, which matches the box
         // drawn above.
         BitmapFont.fontDefault.drawString(graphics, this.textLines[line], x, y - this.lineOffset - constants[11] + this.offsetY + line * constants[12] - this.textLines.length * constants[12] - constants[16], constants[10]);
      }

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

   public static void show(String text, int duration, Unit owner) {
      if(guard != guard) {
         int check = guard;
      }

      String[] parts;
      // Splits on newline; when the split gives constants[2] parts, a plain bubble is made and
      // current is left alone, and otherwise the first part opens a paged sequence.
      if((parts = TrigUtil.splitInto(text, "\n", constants[1])).length == constants[2]) {
         // Bubbles made here take duration constants[3].
         create(parts[constants[1]], constants[3], owner);
      } else {
         (current = create(parts[constants[1]], constants[3], owner)).partIndex = constants[1];
         current.allParts = parts;
         // The MenuItem2 receives this bubble and constants[4], the same id that handleMessage
         // responds to.
         current.renderer = new MenuItem2(StringTable.closeLabel, current, constants[4], null);
      }
   }

   @Override
   public final void handleMessage(int eventId, Object source) {
      if(guard != guard) {
         int check = guard;
      }

      // Works on the static current rather than this, so it advances whichever paged sequence is
      // showing.
      if(eventId == constants[4]) {
         int nextIndex = current.partIndex;
         ++nextIndex;
         if(nextIndex >= current.allParts.length) {
            // Clearing the owner's table makes the showing bubble remove itself on its next
            // update.
            current.owner.table = null;
            current = null;
         } else {
            SpeechBubble next;
            (next = create(current.allParts[nextIndex], current.duration, current.owner)).partIndex = nextIndex;
            next.allParts = current.allParts;
            next.renderer = current.renderer;
            current = next;
         }
      }
   }

   // Unpacks four chars per int from the decoded constant string.
   private static void initConstants() {
      if(guard != guard) {
         int check = guard;
      }

      // Uses the same packing as Menu, read from emptyString, which initStrings fills before this
      // runs.
      String packed = emptyString;
      int count = packed.length() / 4;
      constants = new int[count];

      for(int index = 0; index < count; ++index) {
         constants[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
      }

   }

   static {
      initStrings();
      initConstants();
   }
}
