/*
 * Mutable id and name pair that SectionKey reads when building its key string.
 */
package app.strings;

public final class Section {
    public int id;
    public String name;
}
