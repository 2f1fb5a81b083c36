/*
 * Reads framed packets from link.input for as long as the link reports it is connected. A frame is
 * a type byte followed by a two-byte length, or, when the type equals the marker in constants[0],
 * the real type byte and a four-byte length, then the payload. Once link.encrypted is set, every
 * byte passes through SocketLink.nextKeyByte in arrival order. One packet type is consumed here as
 * the session key, and all others go to the link's handler. When the loop ends, the handler is
 * told the connection was lost or failed, and the connection is reset.
 */
package app.strings;

import java.io.EOFException;
import java.io.IOException;

final class PacketReader implements Runnable {
   private static String constantsData;
   private SocketLink link;
   private static int[] constants;
   private static int _guard;

   static {
      initStrings();
      initConstants();
   }

   PacketReader(SocketLink link) {
      this.link = link;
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

   @Override
   public final void run() {
      boolean guardCheck = _guard == _guard;

      try {
         while(this.link.isConnected()) {
            PacketReader reader = this;
            byte type = this.link.input.readByte();
            if(this.link.encrypted) {
               type = SocketLink.nextKeyByte(this.link, type);
            }

            int length;
            if(type == constants[0]) {
               // Extended header: real type byte followed by a four-byte length
               type = this.link.input.readByte();
               if(this.link.encrypted) {
                  type = SocketLink.nextKeyByte(this.link, type);
               }

               byte b0 = SocketLink.nextKeyByte(this.link, this.link.input.readByte());
               byte b1 = SocketLink.nextKeyByte(this.link, this.link.input.readByte());
               byte b2 = SocketLink.nextKeyByte(this.link, this.link.input.readByte());
               byte b3 = SocketLink.nextKeyByte(this.link, this.link.input.readByte());
               // Each byte is masked with constants[1] and shifted by constants[2], [3] or [4], or
               // left unshifted. The two-byte encrypted length below uses the same mask and the
               // constants[4] shift.
               length = (b0 & constants[1]) << constants[2] | (b1 & constants[1]) << constants[3] | (b2 & constants[1]) << constants[4] | b3 & constants[1];
            } else if(this.link.encrypted) {
               byte high = this.link.input.readByte();
               byte low = this.link.input.readByte();
               length = (SocketLink.nextKeyByte(this.link, high) & constants[1]) << constants[4] | SocketLink.nextKeyByte(this.link, low) & constants[1];
            } else {
               // The plain short form yields 0 to 65535.
               length = this.link.input.readUnsignedShort();
            }

            // A negative length, which only the four-byte form can produce, ends the loop through
            // the outer catch.
            if(length < 0) {
               throw new IOException();
            }

            // The buffer grows with the bytes that actually arrive, up to the declared length
            byte[] data = new byte[Math.min(length, 65535)];
            int read = constants[5];
            int offset = constants[5];

            // Reading stops when read equals constants[6] or the declared length is reached. A
            // short stream is caught by the check after the loop.
            while(read != constants[6] && offset < length) {
               if(offset == data.length) {
                  // The buffer doubles but never passes the declared length. For a length of
                  // 200000 it goes from 65535 to 131070, then to 200000.
                  byte[] grown = new byte[(int)Math.min((long)length, (long)data.length * 2L)];
                  System.arraycopy(data, 0, grown, 0, offset);
                  data = grown;
               }

               read = reader.link.input.read(data, offset, data.length - offset);
               if(read > 0) {
                  offset += read;
                  reader.link.sentCount += offset + constants[7];
               }
            }

            if(offset != length) {
               throw new EOFException();
            }

            // The payload is decrypted only after it has fully arrived. Each byte consumes the
            // next key byte, so the type, length and payload must be decrypted in exactly this
            // order to stay in step.
            if(reader.link.encrypted) {
               for(int i = constants[5]; i < data.length; ++i) {
                  data[i] = SocketLink.nextKeyByte(reader.link, data[i]);
               }
            }

            Packet2 packet = new Packet2(type, data);

            // A handler exception is printed and the loop carries on; only stream errors end
            // reading.
            try {
               if(packet.type == constants[8]) {
                  handleKeyPacket(packet);
               } else {
                  this.link.handler.handlePacket(packet);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } catch (Exception e) {
         ;
      }

      // This cleanup runs only if the link is still marked connected. For example, ending 300 ms
      // after lastActivity calls onConnectionFailed, while ending 800 ms after it calls
      // Settings2.onConnectionLost.
      if(this.link.connected) {
         if(this.link.handler != null) {
            if(System.currentTimeMillis() - this.link.lastActivity > 500L) {
               HashUtil handler = this.link.handler;
               Settings2.onConnectionLost();
            } else {
               this.link.handler.onConnectionFailed();
            }
         }

         if(this.link.socket != null) {
            SocketLink.resetConnection(this.link);
         }
      }

   }

   private static void initStrings() {
      boolean guardCheck = _guard == _guard;
      byte[] data = new byte[]{(byte)55, (byte)89, (byte)212, (byte)84, (byte)0, (byte)178, (byte)71, (byte)229, (byte)249, (byte)130, (byte)233, (byte)133, (byte)0, (byte)27, (byte)242, (byte)247, (byte)82, (byte)74, (byte)225, (byte)197, (byte)125, (byte)45, (byte)212, (byte)53, (byte)161, (byte)178, (byte)57, (byte)22, (byte)15, (byte)180, (byte)133, (byte)100, (byte)139, (byte)253, (byte)112, (byte)184, (byte)220, (byte)221, (byte)36, (byte)229, (byte)150, (byte)173, (byte)136, (byte)37, (byte)160, (byte)132, (byte)85, (byte)148, (byte)101, (byte)234, (byte)129, (byte)165, (byte)238, (byte)145, (byte)39};
      // The static block unpacks constantsData right after this, so it must be filled first.
      constantsData = decode(data);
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

      // The checksum is stored high byte first, so bytes 0x12, 0x34 mean 0x1234.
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

   // Reads the session key from the packet and switches the link to encrypted mode
   private void handleKeyPacket(Packet2 packet) {
      boolean guardCheck = _guard == _guard;

      try {
         // The first payload byte is the key length. A negative value makes the array allocation
         // throw, which is not an IOException, so it reaches the handler catch in run and is
         // printed there.
         byte keyLength = packet.getDataIn().readByte();
         this.link.key = new byte[keyLength];

         for(int i = constants[5]; i < keyLength; ++i) {
            this.link.key[i] = packet.getDataIn().readByte();
         }

         // Chains the key bytes together with XOR
         for(int i = constants[5]; i < this.link.key.length - constants[9]; ++i) {
            // Work runs forward, so earlier results feed later ones. With a step of 1, the bytes
            // a, b, c become a, a^b, a^b^c.
            this.link.key[i + constants[9]] ^= this.link.key[i];
         }

         // The flag is set last, so the next byte read from input is already decrypted with the
         // new key.
         this.link.encrypted = constants[9] != 0;
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
}
