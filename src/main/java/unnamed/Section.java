/*
 * Named and indexed holder for an array of ItemGroup parts.
 */
package unnamed;

public final class Section {
    public String name;

    public int index;

    public ItemGroup[] parts;
}
