/*
 * Runs one connection attempt for a SocketLink on its own thread. It starts a ReconnectCheck
 * watchdog, opens the socket at the given URL, attaches the output and input streams to the link,
 * starts the two worker threads, and passes a first Packet2 to SocketLink.writeMessageTo. The
 * closing and connected flags on the shared link are set from the unpacked constant table, not
 * from literals. Any exception during setup leads, after a half-second pause, to
 * handleConnectFailure.
 */
package app.strings;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

final class ConnectTask implements Runnable {
   private final String url;
   private SocketLink link;
   private static int[] constants;
   private static String successMessage;
   private static String constantsData;
   private static int _guard;

   static {
      // initStrings must run first, because initConstants reads constantsData, which initStrings
      // fills.
      initStrings();
      initConstants();
   }

   ConnectTask(SocketLink link, String url) {
      this.link = link;
      this.url = url;
   }

   /**
    * When SocketLink.enabled is set, this returns the boolean held in constants[2] and leaves the
    * link alone. Otherwise it disconnects, tells the handler (if one is set) that the connection
    * failed, and returns the boolean held in constants[0]. run ignores the result.
    */
   final boolean handleConnectFailure() {
      boolean guardCheck = _guard == _guard;
      if(SocketLink.enabled) {
         return constants[2] != 0;
      } else {
         this.link.disconnect();
         if(this.link.handler != null) {
            this.link.handler.onConnectionFailed();
         }

         return constants[0] != 0;
      }
   }

   @Override
   public final void run() {
      boolean guardCheck = _guard == _guard;
      SocketLink.enableFlag();
      // The watchdog starts before Connector.open, so its 20-second timer also covers a slow open.
      this.link.pingThread = new Thread(new ReconnectCheck());
      this.link.pingThread.start();
      // Both flags are reset before the open, so a watchdog or reader left over from an earlier
      // attempt sees a fresh state.
      this.link.closing = constants[0] != 0;
      this.link.connected = constants[0] != 0;

      try {
         this.link.socket = (SocketConnection)Connector.open(this.url);
         SocketLink.writeTo(this.link, this.link.socket.openDataOutputStream());
         // link.input must be assigned before the PacketReader thread below starts, since that
         // thread reads from it straight away.
         this.link.input = this.link.socket.openDataInputStream();
         this.link.readThread = new Thread(SocketLink.getWriter(this.link));
         this.link.readThread.start();
         this.link.writerThread = new Thread(new PacketReader(this.link));
         this.link.writerThread.start();
         // PacketReader compares this time against the clock when its loop ends, choosing between
         // connection lost and connection failed.
         this.link.lastActivity = System.currentTimeMillis();
         SocketLink.writeMessageTo(this.link, new Packet2((byte)constants[1]));
         // ReconnectCheck.checkTimeout closes the socket only while closing is true, so this write
         // decides whether the watchdog later aborts the link.
         this.link.closing = constants[2] != 0;
         HashUtil handler = this.link.handler;
         System.out.println(successMessage);
      } catch (Exception e) {
         try {
            // An interrupt only cuts the pause short; the failure is still handled.
            Thread.sleep(500L);
         } catch (InterruptedException ie) {
            ;
         }

         this.handleConnectFailure();
      }
   }

   // Decodes an obfuscated string; returns "" if the trailing 16-bit checksum does not match
   private static String decode(byte[] data) {
      boolean guardCheck = _guard == _guard;
      // The last two bytes hold a big-endian 16-bit checksum. The rest are unmasked one by one:
      // XOR with n*13 and with a key byte, then subtract another key byte, all modulo 256. For n =
      // 2 the key indices are (2*7+3)&15 = 1 and 2&15 = 2.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int n;
      for(n = 0; n < length; ++n) {
         decoded[n] = (byte)((data[n] & 255 ^ n * 13 & 255 ^ key[n * 7 + 3 & 15] & 255) - (key[n & 15] & 255) & 255);
      }

      n = 0;

      for(int pos = 0; pos < length; ++pos) {
         // A hash with multiplier 31, cut to 16 bits after each step, must equal the stored
         // checksum.
         n = n * 31 + (decoded[pos] & 255) & '\uffff';
      }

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
      // Leftover chars beyond a multiple of four are ignored; for example, 10 chars give 2 ints.
      // Chars 0,0,1,2 pack to 258.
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
      successMessage = decode(new byte[]{});
      constantsData = decode(new byte[]{});
   }
}
