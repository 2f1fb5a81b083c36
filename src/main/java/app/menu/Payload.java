/*
 * Holder for a raw byte array in the public data field.
 */
package app.menu;

public final class Payload {
    public byte[] data;

    public Payload() {
        new ObjectList();
        new ObjectList();
    }
}
