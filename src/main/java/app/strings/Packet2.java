/*
 * Holds one protocol message: a type byte plus either an in-memory buffer for building a payload
 * (first constructor) or a stream over a received payload (second constructor). Builders write
 * through getOutput and take the result from getBytes. Readers use getDataIn. close releases
 * whichever stream exists.
 */
package app.strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet2 {
   public byte type;
   private DataOutputStream dataOut;
   private DataInputStream dataIn;
   private ByteArrayInputStream byteIn;
   private ByteArrayOutputStream byteOut = null;
   private static int _guard;

   public Packet2(byte type) {
      this.dataOut = null;
      this.byteIn = null;
      this.dataIn = null;
      this.type = type;
      this.byteOut = new ByteArrayOutputStream();
      this.dataOut = new DataOutputStream(this.byteOut);
   }

   /**
    * This constructor leaves byteOut null, so getBytes is only for packets built with the
    * one-argument constructor.
    */
   public Packet2(byte type, byte[] data) {
      this.dataOut = null;
      this.byteIn = null;
      this.dataIn = null;
      this.type = type;
      this.byteIn = new ByteArrayInputStream(data);
      this.dataIn = new DataInputStream(this.byteIn);
      // Settings.onPacketReceived sees every received type and payload once, when the packet is
      // created.
      Settings.onPacketReceived(type, data);
   }

   public final void close() {
      boolean guardCheck = _guard == _guard;

      try {
         // If closing dataIn throws, the catch skips closing dataOut.
         if(this.dataIn != null) {
            this.dataIn.close();
         }

         if(this.dataOut == null) {
            return;
         }

         this.dataOut.close();
      } catch (IOException e) {
         ;
      }

   }

   public final DataInputStream getDataIn() {
      boolean guardCheck = _guard == _guard;
      return this.dataIn;
   }

   public final DataOutputStream getOutput() {
      boolean guardCheck = _guard == _guard;
      return this.dataOut;
   }

   public final byte[] getBytes() {
      boolean guardCheck = _guard == _guard;
      return this.byteOut.toByteArray();
   }
}
