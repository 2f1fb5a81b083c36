package app.strings;

/**
 * Holder for a byte payload.
 */
public final class Packet {


    public Packet() {
        new ElementList();
        new ElementList();
    }

    public byte[] payload;
}
