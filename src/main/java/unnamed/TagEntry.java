/*
 * Pairs a tag name with a one-byte value set by its constructor.
 */
package unnamed;

public final class TagEntry
{

    public TagEntry(String name, byte value)
    {
        tagName = name;
        tagValue = value;
    }

    public String tagName;
    public byte tagValue;
}
