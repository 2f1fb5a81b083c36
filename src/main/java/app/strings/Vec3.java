/*
 * Holds three short coordinates plus kind and mode bytes, with mode initialised from a constant
 * table. Static initialisation decodes a six-byte array into a source string and packs it into
 * ints, so the table exists before any instance is built.
 */
package app.strings;

public final class Vec3 {
   private static int opaqueValue;
   private static int[] constants;
   public byte kind;
   public short x;
   public short y;
   public short z;
   /**
    * Reads constants[0] at construction; this works because the static block has already filled
    * constants.
    */
   public byte mode = (byte)constants[0];
   private static String constantsSource;

   // Decodes an obfuscated string; returns "" when the trailing checksum does not match
   private static String decode(byte[] data) {
      if(opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      // The last two bytes are the big-endian checksum; the rest is payload.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // A mismatch yields the empty string rather than an exception.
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

   // Packs every four characters of the decoded source into one int constant
   private static void initConstants() {
      if(opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      String source = constantsSource;
      byte stride = 4;
      int sourceLength = source.length();
      short divisor = stride;
      // Integer division drops any trailing characters beyond a multiple of four.
      int count = sourceLength / divisor;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = source.charAt(i * 4) << 24 | source.charAt(i * stride + 1) << 16 | source.charAt(i * stride + 2) << 8 | source.charAt(i * stride + 3);
      }

   }

   static {
      // initStrings must come first, since initConstants reads the constantsSource it sets.
      initStrings();
      initConstants();
   }

   /**
    * Each coordinate is narrowed to short, so values outside -32768 to 32767 wrap.
    */
   public Vec3(int x, int y, int z) {
      this.z = (short)z;
      this.x = (short)x;
      this.y = (short)y;
   }

   private static void initStrings() {
      if(opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      // Positions 4 and 5 are left at zero and are the checksum bytes that decode compares
      // against.
      byte[] data = new byte[6];
      data[0] = (byte)206;
      data[1] = 67;
      data[2] = 103;
      data[3] = 93;
      constantsSource = decode(data);
   }
}
