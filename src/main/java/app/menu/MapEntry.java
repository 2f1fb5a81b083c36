/*
 * Mutable record holding a string key, a string value and a count.
 */
package app.menu;

public final class MapEntry {

    public String key;
    public String value;
    public int count;
}
