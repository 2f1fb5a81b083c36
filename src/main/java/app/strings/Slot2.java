/*
 * Plain record for one slot. It holds an id, a current value with a copy in baseValue, an enabled
 * flag and a state. The initial state and the enabled flag come from the constant table, which the
 * static block unpacks before any instance is created.
 */
package app.strings;

public final class Slot2 {
   public int id;
   /**
    * This initializer runs after the static block, so constants is already filled when state reads
    * from it.
    */
   public int state = Slot2.constants[0];
   public int value;
   public boolean enabled;
   public int baseValue;
   private static int[] constants;
   private static String constantsData;
   private static int _guard;

   static {
      initStrings();
      initConstants();
   }

   public Slot2(int id, int value) {
      this.id = id;
      this.value = value;
      // baseValue keeps the value given at construction, so the public value field can change
      // later while the starting figure stays available.
      this.baseValue = value;
      // Every new slot gets the same enabled flag, taken from constants[1].
      this.enabled = constants[1] != 0;
   }

   // Decodes an obfuscated string; returns "" if the trailing 16-bit checksum does not match
   private static String decode(byte[] data) {
      boolean guardCheck = _guard == _guard;
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int n;
      for(n = 0; n < length; ++n) {
         decoded[n] = (byte)((data[n] & 255 ^ n * 13 & 255 ^ key[n * 7 + 3 & 15] & 255) - (key[n & 15] & 255) & 255);
      }

      n = 0;

      for(int pos = 0; pos < length; ++pos) {
         n = n * 31 + (decoded[pos] & 255) & '\uffff';
      }

      // The decoded text is returned only if this stored checksum matches the computed one;
      // otherwise the result is an empty string.
      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if(n != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Unpacks the constant pool: every four chars form one int
   private static void initConstants() {
      boolean guardCheck = _guard == _guard;
      String data = constantsData;
      // Four chars make one int. For example, chars 0, 0, 1, 2 give 258.
      int count = data.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         char c0 = data.charAt(i * 4);
         char c1 = data.charAt(i * 4 + 1);
         char c2 = data.charAt(i * 4 + 2);
         char c3 = data.charAt(i * 4 + 3);
         constants[i] = c0 << 24 | c1 << 16 | c2 << 8 | c3;
      }

   }

   private static void initStrings() {
      boolean guardCheck = _guard == _guard;
      byte[] data = new byte[0];
      constantsData = decode(data);
   }
}
