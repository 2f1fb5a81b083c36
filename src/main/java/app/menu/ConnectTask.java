/*
 * Opens the link for a SocketLink owner on its own thread. run clears the ready flag, starts a
 * 20-second DelayedCheck timeout, opens the connection and its streams, starts the writer and
 * ReaderTask threads, and sends a first packet. If any step throws, run waits half a second and
 * calls handleFailure. That method tears the link down unless SocketLink.ready is already set.
 * Flag and packet-type values come from keyTable, which the static block fills.
 */
package app.menu;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

final class ConnectTask implements Runnable {
   private SocketLink owner;
   private final String address;

   ConnectTask(SocketLink owner, String address) {
      this.owner = owner;
      this.address = address;
   }

   /**
    * Returns a keyTable flag, which run ignores. When ready is not set, disconnect runs before the
    * flush, and the listener is flushed only if one is attached.
    */
   final boolean handleFailure() {
      if (opaqueGuard != opaqueGuard) opaqueGuard ^= 0;  // opaque predicate, always false
      if(SocketLink.ready) {
         return keyTable[2] != 0;
      } else {
         this.owner.disconnect();
         if(this.owner.listener != null) {
            this.owner.listener.flush();
         }

         return keyTable[0] != 0;
      }
   }

   @Override
   public final void run() {
      if (opaqueGuard != opaqueGuard) opaqueGuard ^= 0;  // opaque predicate, always false
      // Cleared before anything starts, so handleFailure only sees a ready value set during this
      // attempt.
      SocketLink.clearReady();
      // Timeout thread: after 20 seconds it closes the socket if closing is still set.
      this.owner.readerThread = new Thread(new DelayedCheck());
      this.owner.readerThread.start();
      this.owner.closing = keyTable[0] != 0;
      this.owner.running = keyTable[0] != 0;

      try {
         String s = this.address;
         // Any exception from here down goes to the catch, including a failed open.
         this.owner.socket = (SocketConnection)Connector.open(s);
         SocketLink.setOutput(this.owner, this.owner.socket.openDataOutputStream());
         this.owner.input = this.owner.socket.openDataInputStream();
         // The writer from SocketLink.getWriter and the ReaderTask both use the streams set just
         // above, so the streams must exist before either thread starts.
         this.owner.watchdogThread = new Thread(SocketLink.getWriter(this.owner));
         this.owner.watchdogThread.start();
         this.owner.timeoutThread = new Thread(new ReaderTask(this.owner));
         this.owner.timeoutThread.start();
         // ReaderTask compares its exit time with this value: more than 500 ms later it calls
         // Config.reset, and sooner it flushes the listener.
         this.owner.timestamp = System.currentTimeMillis();
         SocketLink.sendPacket(this.owner, new Packet((byte)keyTable[1]));
         // Reassigned only after the first packet is sent, so DelayedCheck's close depends on
         // whether this point was reached within its 20 seconds.
         this.owner.closing = keyTable[2] != 0;
         Dispatcher listener = this.owner.listener;
         System.out.println(statusMessage);
      } catch (Exception e) {
         try {
            Thread.sleep(500L);
         } catch (InterruptedException e1) {
            ;
         }

         this.handleFailure();
      }
   }

   /**
    * Each output byte is the input XORed with (i*13)&0xff and the key byte at (i*7+3)&0xf, minus
    * the key byte at i&0xf, mod 256. The last two bytes hold a big-endian checksum, cs = cs*31 +
    * byte mod 65536: for bytes {1, 2}, cs goes 1 then 33.
    */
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
      int stored = ((encoded[len] & 0xff) << 8) | (encoded[len + 1] & 0xff);
      if(cs != stored) return "";
      try {
         return new String(out, 0, len, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }



   private static int[] keyTable;

   private static String statusMessage;
   private static String encodedKeys;                // packed 4-chars-per-int

   private static int opaqueGuard;

   static {
      initStrings();
      initKeyTable();
   }

   private static void initKeyTable() {
      if (opaqueGuard != opaqueGuard) opaqueGuard ^= 0;  // opaque predicate, always false
      String s = encodedKeys;
      // Four chars make one int, first char highest, and a tail shorter than four chars is
      // dropped: chars 0, 0, 1, 2 give 258.
      int n = s.length() / 4;
      keyTable = new int[n];
      for (int i = 0; i < n; i++) {
         keyTable[i] = (s.charAt(i * 4) << 24)
                 | (s.charAt(i * 4 + 1) << 16)
                 | (s.charAt(i * 4 + 2) << 8)
                 | s.charAt(i * 4 + 3);
      }
   }

   private static void initStrings() {
      if (opaqueGuard != opaqueGuard) opaqueGuard ^= 0;  // opaque predicate, always false
      statusMessage = decryptString(new byte[] {});
      encodedKeys = decryptString(new byte[] {});
   }
}
