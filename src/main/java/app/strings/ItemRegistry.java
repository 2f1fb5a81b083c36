/*
 * Static lookup of ItemDefinition objects keyed by itemId in one shared KeyValueStore.
 */
package app.strings;

public final class ItemRegistry
{
    public static KeyValueStore cache = new KeyValueStore();

    private static int guard;

    public static void putItem (ItemDefinition item)
    {
        if (guard != guard)
            return;

        cache.set(item.itemId, item);
    }

    public static ItemDefinition getItem (short itemId)
    {
        if (guard != guard)
            return null;

        return (ItemDefinition) cache.get(itemId);
    }

    public static short getMinValue (short itemId)
    {
        if (guard != guard)
            return -1;

        // There is no null check, so the id must have been registered with putItem first.
        return getItem(itemId).minValue;
    }

}
