/*
 * Keeps a static registry of item definitions keyed by code; register and find both box the id as
 * a Short so the keys match, and getPower needs the id to be registered first.
 */
package unnamed;

public final class ItemCatalog {

    private static int opaqueGuard;

    public static DataMap registry = new DataMap();

    public static ItemDefinition find(short id) {
         if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
        return (ItemDefinition) registry.get(Short.valueOf(id));
    }

    public static void register(ItemDefinition item) {
         if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
        registry.put(Short.valueOf(item.code), item);
    }

    public static short getPower(short id) {
         if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
        return find(id).power;
    }
}
