/*
 * Plain holder for a header's version and flags bytes plus an int size.
 */
package app.strings;

public final class FileHeader {
    public byte version;
    public byte flags;
    public int size;
}
