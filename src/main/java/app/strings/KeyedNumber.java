/*
 * Pairs a string key with a byte number, both set by the constructor.
 */
package app.strings;

public final class KeyedNumber {
    public String key;
    public byte number;

    public KeyedNumber(String identifier, byte x) {
        key = identifier;
        number = x;
    }
}
