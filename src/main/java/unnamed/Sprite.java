/*
 * Draws and steps a strip animation cut from one of six GameState effect images, chosen by kind.
 * advance moves frame forward, either on every call for kind 0 or on every table[2]th call for
 * kinds matching table[1] to table[5]. draw offsets the source x by the frame times a per-kind
 * cell size. Nothing here limits frame, so callers decide when the animation ends.
 */
package unnamed;

public final class Sprite {
   private static int[] table;
   private int kind;
   private static int guard;
   private int y;
   private static String encoded;
   private int x;
   public int frame;
   private int tickCounter;

   static {
      // initEncoded must run first because initTable unpacks encoded.
      initEncoded();
      initTable();
   }

   public Sprite(int x, int y, int kind) {
      // frame and tickCounter start at table[0], the same slot draw passes as the source offset
      // for every kind.
      this.frame = table[0];
      this.tickCounter = table[0];
      this.x = x;
      this.y = y;
      this.kind = kind;
   }

   // Unpacks the decoded string into ints, four chars per value.
   private static void initTable() {
      if(guard != guard) {
         int ignored = guard;
      }

      int count = (encoded = encoded).length() / 4;
      table = new int[count];

      for(int i = 0; i < count; ++i) {
         table[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   public final void draw(ScaledGraphics g) {
      if(guard != guard) {
         int ignored = guard;
      }

      // Kind 0 and the table[1] kind draw square cells at x, y. The other kinds add table[6] and
      // table[4] to the position, and a kind matching no branch draws nothing.
      if(this.kind == 0) {
         g.drawRegion(GameState.effectImageSmall, table[0], this.frame * table[3], table[3], table[3], table[0], this.x, this.y, table[0]);
      } else if(this.kind == table[1]) {
         g.drawRegion(GameState.effectImageMedium, table[0], this.frame * table[6], table[6], table[6], table[0], this.x, this.y, table[7]);
      } else if(this.kind == table[2]) {
         // This kind's cells are table[9] wide and table[8] tall, and each frame steps the source
         // by table[8].
         g.drawRegion(GameState.effectImageWide, table[0], this.frame * table[8], table[9], table[8], table[0], this.x + table[6], this.y + table[4], table[6]);
      } else if(this.kind == table[3]) {
         // The shift multiplies frame by 2 to the power table[3]; for example, a shift of 3 steps
         // 8 pixels per frame.
         g.drawRegion(GameState.effectImageLarge, table[0], this.frame << table[3], table[10], table[10], table[0], this.x + table[6], this.y + table[4], table[6]);
      } else if(this.kind == table[4]) {
         g.drawRegion(GameState.effectImageLargeAlt, table[0], this.frame << table[3], table[10], table[10], table[0], this.x + table[6], this.y + table[4], table[6]);
      } else if(this.kind == table[5]) {
         g.drawRegion(GameState.effectImageSquare, table[0], this.frame * table[9], table[9], table[9], table[0], this.x + table[6], this.y + table[4], table[6]);
      }

   }

   public final void advance() {
      if(guard != guard) {
         int ignored = guard;
      }

      // tickCounter counts every call, and frame moves only when the count is a multiple of
      // table[2]; for example, with 3 it moves on calls 3, 6, 9.
      if(this.kind == table[1]) {
         this.tickCounter += table[1];
         if(this.tickCounter % table[2] == 0) {
            this.frame += table[1];
         }
      } else if(this.kind == 0) {
         // Kind 0 has no divisor and moves one frame per call.
         this.frame += table[1];
      } else if(this.kind == table[2] || this.kind == table[3] || this.kind == table[4] || this.kind == table[5]) {
         this.tickCounter += table[1];
         if(this.tickCounter % table[2] == 0) {
            this.frame += table[1];
         }
      }

   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, mismatch yields "".
   private static String decodeText(byte[] data) {
      if(guard != guard) {
         int ignored = guard;
      }

      // The last two bytes are the big-endian checksum and are not part of the text.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[16];
      byte[] mask = key;

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ mask[i * 7 + 3 & 15] & 255) - (mask[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // Same 16-bit rolling hash as the other decoders; for example, bytes 1, 2 give 33.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initEncoded() {
      if(guard != guard) {
         int ignored = guard;
      }

      encoded = decodeText(new byte[]{});
   }
}
