/*
 * A plain holder for a name, an ItemGroup array and a count, with nothing keeping the count in
 * step with the array.
 */
package app.strings;

public final class SpriteSet {
    public String name;
    public ItemGroup[] sprites;
    public int count;
}
