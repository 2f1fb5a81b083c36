/*
 * Reads framed messages from a SocketLink's input on its own thread until the link stops running
 * or a read fails. Each frame is a type byte, a length in one of three formats, then the body;
 * while encrypting is set, bytes pass through SocketLink.readCipher. One frame type installs a new
 * key through handleKeyPacket, and all other types go to the listener's dispatch. On exit, if
 * running is still set, the listener is reset or flushed and the connection is reset.
 */
package app.menu;

import java.io.EOFException;
import java.io.IOException;

final class ReaderTask implements Runnable {

   @Override
   public final void run() {
      if (opaqueGuard != opaqueGuard) opaqueGuard ^= 0;  // opaque predicate, always false
      try {
         while(this.session.isRunning()) {
            // The type byte is deciphered first, so the marker comparison below sees the plain
            // value.
            byte b = this.session.input.readByte();
            if(this.session.encrypting) {
               b = SocketLink.readCipher(this.session, b);
            }

            int length;
            // A marker type means the real type follows, then four length bytes combined by the
            // masks and shifts in keyTable.
            if(b == keyTable[0]) {
               b = this.session.input.readByte();
               if(this.session.encrypting) {
                  b = SocketLink.readCipher(this.session, b);
               }

               byte b1 = SocketLink.readCipher(this.session, this.session.input.readByte());
               byte b2 = SocketLink.readCipher(this.session, this.session.input.readByte());
               byte b3 = SocketLink.readCipher(this.session, this.session.input.readByte());
               byte b4 = SocketLink.readCipher(this.session, this.session.input.readByte());
               length = (b1 & keyTable[1]) << keyTable[2] | (b2 & keyTable[1]) << keyTable[3] | (b3 & keyTable[1]) << keyTable[4] | b4 & keyTable[1];
            } else if(this.session.encrypting) {
               byte b5 = this.session.input.readByte();
               byte b6 = this.session.input.readByte();
               length = (SocketLink.readCipher(this.session, b5) & keyTable[1]) << keyTable[4] | SocketLink.readCipher(this.session, (byte)b6) & keyTable[1];
            } else {
               // Plain frames use a big-endian unsigned 16-bit length, so bodies run from 0 to
               // 65535 bytes.
               length = this.session.input.readUnsignedShort();
            }

            byte[] data = new byte[length];
            int count = keyTable[5];
            int offset = keyTable[5];

            // read may return fewer bytes than asked, so the loop repeats until the body is full
            // or read returns the stop value in keyTable[6].
            while(count != keyTable[6] && offset < length) {
               count = this.session.input.read(data, offset, length - offset);
               if(count > 0) {
                  offset += count;
                  this.session.pendingCount += offset + keyTable[7];
               }
            }

            // A short body means the stream ended mid-frame, and the EOFException ends the outer
            // loop.
            if(offset < length) {
               throw new EOFException();
            }

            if(this.session.encrypting) {
               for(int i = keyTable[5]; i < data.length; ++i) {
                  data[i] = SocketLink.readCipher(this.session, data[i]);
               }
            }

            Packet packet = new Packet(b, data);

            // An error while handling one packet is printed, and reading goes on with the next
            // frame.
            try {
               if(packet.type == keyTable[8]) {
                  this.handleKeyPacket(packet);
               } else {
                  this.session.listener.dispatch(packet);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } catch (Exception e) {
         ;
      }

      // Cleanup runs only if running is still set; shouldReconnect reassigns it after a timeout
      // close.
      if(this.session.running) {
         if(this.session.listener != null) {
            // Exiting more than 500 ms after the connect timestamp calls Config.reset; sooner, the
            // listener is flushed.
            if(System.currentTimeMillis() - this.session.timestamp > 500L) {
               Dispatcher listener = this.session.listener;
               Config.reset();
            } else {
               this.session.listener.flush();
            }
         }

         if(this.session.socket != null) {
            SocketLink.resetConnection(this.session);
         }
      }

   }







   private SocketLink session;
   private static int[] keyTable;

   private static String encodedKeys;

   private static int opaqueGuard;

   ReaderTask(SocketLink session) {
      this.session = session;
   }

   static {
      initStrings();
      initKeyTable();
   }

   private static void initKeyTable() {
      if (opaqueGuard != opaqueGuard) opaqueGuard ^= 0;  // opaque predicate, always false
      String s = encodedKeys;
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
      encodedKeys = decryptString(new byte[] { 55, 89, -44, 84, 0, -78, 71, -27, -7, -126, -23, -123, 0, 27, -14, -9, 82, 74, -31, -59, 125, 45, -44, 53, -95, -78, 57, 22, 15, -76, -123, 100, -117, -3, 112, -72, -36, -35, 36, -27, -106, -83, -120, 37, -96, -124, 85, -108, 101, -22, -127, -91, -18, -111, 39 });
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
      int stored = ((encoded[len] & 0xff) << 8) | (encoded[len + 1] & 0xff);
      if(cs != stored) return "";
      try {
         return new String(out, 0, len, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Reads a count byte, then that many key bytes into session.key. The count is signed, so a
    * negative value makes the allocation throw, which run's per-packet catch prints.
    */
   private void handleKeyPacket(Packet packet) {
      if (opaqueGuard != opaqueGuard) opaqueGuard ^= 0;  // opaque predicate, always false
      try {
         byte b = packet.getInput().readByte();
         this.session.key = new byte[b];

         for(int i = keyTable[5]; i < b; ++i) {
            this.session.key[i] = packet.getInput().readByte();
         }

         // Ascending order makes each updated byte feed the next: with a start of 0 and a step of
         // 1, {a, b, c} becomes {a, a^b, a^b^c}.
         for(int i = keyTable[5]; i < this.session.key.length - keyTable[9]; ++i) {
            this.session.key[i + keyTable[9]] ^= this.session.key[i];
         }

         // Set only after the whole key is built, so the next frame is deciphered with the
         // finished key.
         this.session.encrypting = keyTable[9] != 0;
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
}
