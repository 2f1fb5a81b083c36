/*
 * A plain holder pairing a name and a label with an int id; every field is public and unchecked.
 */
package app.strings;

public final class NamedEntry {
    public String name;
    public String label;
    public int id;
}
