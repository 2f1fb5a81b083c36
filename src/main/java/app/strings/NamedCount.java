/*
 * Mutable record pairing an int id and a name with a count.
 */
package app.strings;

public final class NamedCount {
    public int id;
    public String name;
    public int count;
}
