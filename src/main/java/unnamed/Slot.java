package unnamed;

public final class Slot {

    public short length;
    public byte typeCode;
    public byte variant;

}
