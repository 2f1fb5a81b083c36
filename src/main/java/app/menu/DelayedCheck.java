/*
 * Acts as the connection timeout that ConnectTask starts. run sleeps 20 seconds, then calls
 * shouldReconnect on the shared SocketLink.instance and flushes that instance's listener when the
 * result is true. shouldReconnect closes the socket only if the closing flag is still set at that
 * moment. Its flag values come from flagTable, which the static block builds from a checksummed
 * byte string.
 */
package app.menu;

final class DelayedCheck implements Runnable {
   @Override
   public final void run() {
      if (opaqueGuard != opaqueGuard) opaqueGuard ^= 0;  // opaque predicate, always false
      try {
         // An interrupt cuts the wait short, and the check then runs at once.
         Thread.sleep(20000L);
      } catch (InterruptedException e) {
         ;
      }

      if(shouldReconnect()) {
         SocketLink.instance.listener.flush();
      }

   }

   private static String decryptString(byte[] encoded) {
      if (opaqueGuard != opaqueGuard) opaqueGuard ^= 0;  // opaque predicate, always false
      int len = encoded.length - 2;
      byte[] out = new byte[len];
      byte[] key = new byte[]{};
      for(int i = 0; i < len; i++) {
         out[i] = (byte)((((encoded[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[((i*7 + 3) & 0xf)] & 0xff))
                 - (key[(i & 0xf)] & 0xff)) & 0xff);
      }
      int cs = 0;
      for(int i = 0; i < len; i++) {
         cs = (cs * 31 + (out[i] & 0xff)) & 0xffff;
      }
      // The checksum sits in the final two bytes, high byte first.
      int stored = ((encoded[len] & 0xff) << 8) | (encoded[len + 1] & 0xff);
      if(cs != stored) return "";
      try {
         return new String(out, 0, len, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }



   private static int[] flagTable;

   private static String encodedFlags;               // closing/ready/running flags packed as ints

   private static int opaqueGuard;

   static {
      initStrings();
      initFlagTable();
   }

   /**
    * Same four-chars-per-int packing as elsewhere; shouldReconnect reads indices 0 and 1.
    */
   private static void initFlagTable() {
      if (opaqueGuard != opaqueGuard) opaqueGuard ^= 0;  // opaque predicate, always false
      String s = encodedFlags;
      int n = s.length() / 4;
      flagTable = new int[n];
      for (int i = 0; i < n; i++) {
         flagTable[i] = (s.charAt(i * 4) << 24)
                 | (s.charAt(i * 4 + 1) << 16)
                 | (s.charAt(i * 4 + 2) << 8)
                 | s.charAt(i * 4 + 3);
      }
   }

   private static void initStrings() {
      if (opaqueGuard != opaqueGuard) opaqueGuard ^= 0;  // opaque predicate, always false
      encodedFlags = decryptString(new byte[] { 15, -106, -88, -46, -45, -97, 27, 42, 0, 1 });
   }

   /**
    * When closing is clear, this changes nothing and returns the first flag. Otherwise it sets
    * ready, closes the socket and ignores any error. It then gives closing and running the same
    * flagTable value and returns the second flag.
    */
   static boolean shouldReconnect() {
      if (opaqueGuard != opaqueGuard) opaqueGuard ^= 0;  // opaque predicate, always false
      if(!SocketLink.instance.closing) {
         return flagTable[0] != 0;
      } else {
         SocketLink.ready = flagTable[1] != 0;

         try {
            SocketLink.instance.socket.close();
         } catch (Exception e) {
            ;
         }

         SocketLink.instance.closing = flagTable[0] != 0;
         SocketLink.instance.running = flagTable[0] != 0;
         return flagTable[1] != 0;
      }
   }
}
