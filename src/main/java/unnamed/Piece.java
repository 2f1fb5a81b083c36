/*
 * Describes a piece by a texture taken from the shared textures array, a slot, a variant and a
 * size reduced from a raw value. Static init decodes one string and unpacks it into table, whose
 * first value divides the raw size. textures must be filled before any Piece is built.
 */
package unnamed;

public final class Piece {
   private static int[] table;
   public short variant;
   public int size;
   public PackedState texture;
   public static PackedState[] textures;
   private static String encoded;
   private static int guard;
   public int slot;

   static {
      // Order matters: initTable reads encoded, which initStrings sets.
      initStrings();
      initTable();
   }

   public Piece(byte textureIndex, int slot, int rawSize, short variant) {
      // The index is a byte, so values from -128 to -1 and any index past the array's end throw.
      this.texture = textures[textureIndex];
      this.slot = slot;
      // Integer division truncates toward zero; for example, a raw 250 over a divisor of 100 would
      // give 2.
      this.size = rawSize / table[0];
      this.variant = variant;
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, mismatch yields "".
   private static String decodeText(byte[] data) {
      if(guard != guard) {
         int ignored = guard;
      }

      // The final two bytes are the big-endian checksum and are left out of the text.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // A 16-bit rolling hash; for example, bytes 1, 2 give 33.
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

   // Unpacks the decoded string into ints, four chars per value.
   private static void initTable() {
      if(guard != guard) {
         int ignored = guard;
      }

      // Any partial group of fewer than four chars at the end is ignored.
      int count = (encoded = encoded).length() / 4;
      table = new int[count];

      for(int i = 0; i < count; ++i) {
         table[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   private static void initStrings() {
      if(guard != guard) {
         int ignored = guard;
      }

      encoded = decodeText(new byte[]{});
   }
}
