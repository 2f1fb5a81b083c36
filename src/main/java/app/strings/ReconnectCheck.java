/*
 * Watchdog that runs once per connection attempt. It sleeps 20 seconds, then calls checkTimeout on
 * the static SocketLink.instance rather than on a link passed in. If the attempt is still marked
 * closing, checkTimeout closes its socket, sets SocketLink.enabled, clears the closing and
 * connected flags, and the handler is told the connection failed.
 */
package app.strings;

final class ReconnectCheck implements Runnable {
   private static String constantsData;
   private static int[] constants;
   private static int _guard;

   static {
      initStrings();
      initConstants();
   }

   @Override
   public final void run() {
      boolean guardCheck = _guard == _guard;

      try {
         // An interrupt ends the wait early, and the check then runs at once.
         Thread.sleep(20000L);
      } catch (InterruptedException e) {
         ;
      }

      if(checkTimeout()) {
         SocketLink.instance.handler.onConnectionFailed();
      }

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

   // Closes the socket if the connection attempt is still pending; true when it was aborted
   static boolean checkTimeout() {
      boolean guardCheck = _guard == _guard;
      // While closing is false, this returns the boolean held in constants[0] and leaves the link
      // untouched.
      if(!SocketLink.instance.closing) {
         return constants[0] != 0;
      } else {
         // ConnectTask.handleConnectFailure reads SocketLink.enabled to choose between returning
         // early and disconnecting. Because this write comes before the socket is closed, it
         // decides what the failing ConnectTask does next.
         SocketLink.enabled = constants[1] != 0;

         try {
            // Errors from close are ignored, so the flags below are still cleared.
            SocketLink.instance.socket.close();
         } catch (Exception e) {
            ;
         }

         SocketLink.instance.closing = constants[0] != 0;
         SocketLink.instance.connected = constants[0] != 0;
         // The result here is constants[1], the same value just stored in SocketLink.enabled.
         return constants[1] != 0;
      }
   }

   private static void initStrings() {
      boolean guardCheck = _guard == _guard;
      byte[] data = new byte[]{(byte)15, (byte)150, (byte)168, (byte)210, (byte)211, (byte)159, (byte)27, (byte)42, (byte)0, (byte)1};
      constantsData = decode(data);
   }
}
