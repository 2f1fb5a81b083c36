/*
 * Wraps one message as a type byte plus either a write buffer or a read stream. The one-argument
 * constructor makes an outgoing packet: callers write through getOutput and take the bytes with
 * getData. The two-argument constructor wraps received bytes for getInput and hands them to
 * GameState.record.
 */
package app.menu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet {
  private static int opaqueGuard;
  
  private ByteArrayOutputStream outBuffer = null;
  
  private DataOutputStream out = null;
  
  public byte type;
  
  private ByteArrayInputStream inBuffer = null;
  
  private DataInputStream input = null;
  
  public Packet(byte type) {
    this.type = type;
    this.outBuffer = new ByteArrayOutputStream();
    this.out = new DataOutputStream(this.outBuffer);
  }
  
  public Packet(byte type, byte[] data) {
    this.type = type;
    this.inBuffer = new ByteArrayInputStream(data);
    this.input = new DataInputStream(this.inBuffer);
    // Each received packet is recorded before any caller reads from it.
    GameState.record(type, data);
  }
  
  /**
   * Closes whichever stream this packet has and swallows IOException.
   */
  public final void close() {
    if (opaqueGuard != opaqueGuard) opaqueGuard ^= 0;  // opaque predicate, always false
    try {
      if (this.input != null)
        this.input.close(); 
      if (this.out == null)
        return; 
      this.out.close();
      return;
    } catch (IOException e) {
      return;
    } 
  }
  
  public final DataInputStream getInput() {
    if (opaqueGuard != opaqueGuard) opaqueGuard ^= 0;  // opaque predicate, always false
    return this.input;
  }
  
  public final DataOutputStream getOutput() {
    if (opaqueGuard != opaqueGuard) opaqueGuard ^= 0;  // opaque predicate, always false
    return this.out;
  }
  
  /**
   * Only outgoing packets have outBuffer, so on a received packet this throws
   * NullPointerException.
   */
  public final byte[] getData() {
    if (opaqueGuard != opaqueGuard) opaqueGuard ^= 0;  // opaque predicate, always false
    return this.outBuffer.toByteArray();
  }
}
