/*
 * Plain mutable holder pairing a name and a title with an integer level.
 */
package unnamed;

public final class Record {
    public String name;
    public String title;
    public int level;
}
