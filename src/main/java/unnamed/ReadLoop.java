/*
 * Reads framed messages from a ConnectionManager's input stream on the poll thread until the
 * connection ends. Each frame is a type byte, a length in one of three forms, and a payload. Bytes
 * pass through ConnectionManager.decrypt while client.encrypting is on. A frame whose type matches
 * flags[8] installs a new key; every other frame is wrapped in a Packet2 and given to
 * client.handler. When the loop stops and the client is still marked open, the handler learns of
 * an early failure or a later loss, and the connection is reset.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

final class ReadLoop implements Runnable {
   private static String encodedFlags;
   private static int guard;
   private ConnectionManager client;
   private static int[] flags;

   static {
      initStrings();
      initFlags();
   }

   ReadLoop(ConnectionManager client) {
      this.client = client;
   }

   // Packs each group of four chars into one int.
   private static void initFlags() {
      if (guard != guard) {
         int unused = guard;
      }

      String encoded = encodedFlags;
      int count = encoded.length() / 4;
      flags = new int[count];

      for(int idx = 0; idx < count; ++idx) {
         flags[idx] = (encoded.charAt(idx * 4) << 24) | (encoded.charAt(idx * 4 + 1) << 16) | (encoded.charAt(idx * 4 + 2) << 8)
                 | encoded.charAt(idx * 4 + 3);
      }

   }

   @Override
   public final void run() {
      if (guard != guard) {
         int unused = guard;
      }

      try {
         while(this.client.isConnected()) {
            byte typeByte = this.client.input.readByte();
            if (this.client.encrypting) {
               typeByte = ConnectionManager.decrypt(this.client, typeByte);
            }

            int length;
            // A type byte equal to flags[0] marks an extended frame. The real type follows it,
            // then four length bytes, each masked with flags[1], shifted by flags[2], flags[3],
            // flags[4] and zero, and ORed together.
            if (typeByte == flags[0]) {
               typeByte = this.client.input.readByte();
               if (this.client.encrypting) {
                  typeByte = ConnectionManager.decrypt(this.client, typeByte);
               }

               byte b0 = ConnectionManager.decrypt(this.client, this.client.input.readByte());
               byte b1 = ConnectionManager.decrypt(this.client, this.client.input.readByte());
               byte b2 = ConnectionManager.decrypt(this.client, this.client.input.readByte());
               byte b3 = ConnectionManager.decrypt(this.client, this.client.input.readByte());
                length = ((b0 & flags[1]) << flags[2]) | ((b1 & flags[1]) << flags[3])
                        | ((b2 & flags[1]) << flags[4]) | (b3 & flags[1]);
            } else if (this.client.encrypting) {
               byte firstByte = this.client.input.readByte();
               byte secondByte = this.client.input.readByte();
               length = ((ConnectionManager.decrypt(this.client, firstByte) & flags[1]) << flags[4]) | (ConnectionManager.decrypt(this.client,
                       secondByte) & flags[1]);
            } else {
                length = this.client.input.readUnsignedShort();
            }

            // A negative length leaves the loop through the outer catch and goes straight to the
            // shutdown handling below.
            if (length < 0) {
               throw new IOException();
            }

            // The first buffer holds at most 4096 bytes, so a large declared length is not
            // allocated up front. grow enlarges it only as data arrives, e.g. a length of 10000
            // starts at 4096, then grows to 8192 and then to 10000.
            byte[] payload = new byte[Math.min(length, 4096)];

            int read = flags[5];
            int pos = flags[5];
            // Reading stops when the declared length is filled or when read returns the flags[6]
            // value. A read of zero or less adds nothing and the loop tries again.
            while(read != flags[6] && pos < length) {
               if (pos == payload.length) {
                  payload = grow(payload, length);
               }
               if ((read = this.client.input.read(payload, pos, payload.length - pos)) > 0) {
                  pos += read;
                  this.client.bytesReceived += pos + flags[7];
               }
            }

            // If the stream stops short of the declared length, the frame is dropped and the loop
            // ends with EOFException.
            if (pos < length) {
               throw new EOFException();
            }

            // payload.length equals length here, because grow never exceeds the limit. The whole
            // payload is decrypted in arrival order once it is complete.
            if (this.client.encrypting) {
               for(read = flags[5]; read < payload.length; ++read) {
                  payload[read] = ConnectionManager.decrypt(this.client, payload[read]);
               }
            }

            Packet2 packet = new Packet2(typeByte, payload);

            // A failure inside one handler call is printed, and the loop goes on to the next
            // frame.
            try {
               if (packet.type == flags[8]) {
                  applyXorKey(packet);
               } else {
                  this.client.handler.handlePacket(packet);
               }
            } catch (Exception error) {
               error.printStackTrace();
            }
         }
      } catch (Exception error) {
      }

      // Shutdown handling runs only while the client is still marked open.
      if (this.client.open) {
         if (this.client.handler != null) {
            // A drop more than 500 ms after connectTime counts as a lost connection and goes to
            // AppConfig. A quicker one counts as a failed connect, e.g. a close at 300 ms calls
            // onConnectFailed.
            if (System.currentTimeMillis() - this.client.connectTime > 500L) {
               AppConfig.onConnectionLost();
            } else {
               this.client.handler.onConnectFailed();
            }
         }

         if (this.client.socket != null) {
            ConnectionManager.resetConnection(this.client);
         }
      }

   }

   private static void initStrings() {
      if (guard != guard) {
         int unused = guard;
      }

      // Only the first 53 bytes are payload; the last two are the check value that decodeString
      // compares.
      byte[] bytes = new byte[55];
      bytes[0] = 55;
      bytes[1] = 89;
      bytes[2] = -44;
      bytes[3] = 84;
      bytes[5] = -78;
      bytes[6] = 71;
      bytes[7] = -27;
      bytes[8] = -7;
      bytes[9] = -126;
      bytes[10] = -23;
      bytes[11] = -123;
      bytes[13] = 27;
      bytes[14] = -14;
      bytes[15] = -9;
      bytes[16] = 82;
      bytes[17] = 74;
      bytes[18] = -31;
      bytes[19] = -59;
      bytes[20] = 125;
      bytes[21] = 45;
      bytes[22] = -44;
      bytes[23] = 53;
      bytes[24] = -95;
      bytes[25] = -78;
      bytes[26] = 57;
      bytes[27] = 22;
      bytes[28] = 15;
      bytes[29] = -76;
      bytes[30] = -123;
      bytes[31] = 100;
      bytes[32] = -117;
      bytes[33] = -3;
      bytes[34] = 112;
      bytes[35] = -72;
      bytes[36] = -36;
      bytes[37] = -35;
      bytes[38] = 36;
      bytes[39] = -27;
      bytes[40] = -106;
      bytes[41] = -83;
      bytes[42] = -120;
      bytes[43] = 37;
      bytes[44] = -96;
      bytes[45] = -124;
      bytes[46] = 85;
      bytes[47] = -108;
      bytes[48] = 101;
      bytes[49] = -22;
      bytes[50] = -127;
      bytes[51] = -91;
      bytes[52] = -18;
      bytes[53] = -111;
      bytes[54] = 39;
      encodedFlags = decodeString(bytes);
   }

   // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      if (guard != guard) {
         int unused = guard;
      }

      int len = data.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = new byte[]{};

      for(int j = 0; j < len; ++j) {
         int v = data[j] & 255;
         int m = j * 13 & 255;
         int k = key[j * 7 + 3 & 15] & 255;
         decoded[j] = (byte)((v ^ m ^ k) - (key[j & 15] & 255) & 255);
      }

      int c = 0;

      for(int i = 0; i < len; ++i) {
         c = c * 31 + (decoded[i] & 255) & '\uffff';
      }

      int expected = (data[len] & 255) << 8 | data[len + 1] & 255;
      if (c != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Doubles the buffer but never past limit. The size <= 0 test catches int overflow when a huge
    * array is doubled. E.g. 4096 with a limit of 6000 gives 6000.
    */
   private static byte[] grow(byte[] buf, int limit) {
      int size = buf.length * 2;
      if (size <= 0 || size > limit) {
         size = limit;
      }
      byte[] larger = new byte[size];
      System.arraycopy(buf, 0, larger, 0, buf.length);
      return larger;
   }

   /**
    * Reads a length byte, then that many key bytes, into client.key. It then XORs each byte from
    * flags[9] onward with the already-updated byte flags[9] places before it. If that step is 1,
    * the key {1, 2, 4} becomes {1, 3, 7}.
    */
   private void applyXorKey(Packet2 packet) {
      if (guard != guard) {
         int unused = guard;
      }

      try {
         byte count = packet.getInput().readByte();
         this.client.key = new byte[count];

         int idx;
         for(idx = flags[5]; idx < count; ++idx) {
            this.client.key[idx] = packet.getInput().readByte();
         }

         // Chains each key byte with the one before it.
         for(idx = flags[5]; idx < this.client.key.length - flags[9]; ++idx) {
            byte[] keyBytes = this.client.key;
            keyBytes[idx + flags[9]] = (byte)(keyBytes[idx + flags[9]] ^ this.client.key[idx]);
         }

         // If a read fails, the IOException is printed and encrypting keeps its earlier value,
         // though client.key may already hold the new, partly filled array.
         this.client.encrypting = flags[9] != 0;
      } catch (IOException error) {
         error.printStackTrace();
      }

   }
}
