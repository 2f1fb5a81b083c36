/*
 * Holds a raw byte payload, which is null until assigned.
 */
package unnamed;

public final class Packet {
   public byte[] payload;

   public Packet() {
      new ObjectList();
      new ObjectList();
   }
}
