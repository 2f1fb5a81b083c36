package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

// State of the current map (map id, zone, type, name) and the per-map tables; the tables, labels and
// mode constants are hidden data (absent from the build): declared as callers use them, no values invented.
public final class Config {
    // the map the player is on and its zone; -1 while a map change is pending
    public static int currentMapId;
    public static int currentZone;
    // type of the current map
    public static int mode;
    public static String mapName;
    // right edge of the current map, in pixels
    public static int limitX;
    public static int homeY;
    public static int count;
    // set while requests of the current map are not allowed
    public static boolean disabled;
    // background variant of the menu screens, drawn at random when a screen is built
    public static byte colorSeed;
    // text the top banner shows instead of its own, when set
    public static String bannerTextOverride;

    // where the map/zone/position lines of the HUD are drawn
    public static int baseX;
    public static int baseY;

    // world map: names of the maps by id, marked areas of the current map, its image and hint
    public static String[] slotNames;
    public static ObjectList boundsList = new ObjectList();
    public static Image menuIcon;
    public static String statusText;
    private static String mapImagePath;

    // images of map objects, by id
    public static Hashtable imageCache = new Hashtable();

    // modes of the party-support bot
    public static int ACTIVE;
    public static int ALWAYS;
    private static int[] modeSettings;

    // map ids of each kind, route of each map, map types that allow a request
    private static int[] validMaps;
    private static int[] specialMaps;
    private static int[] standMaps;
    private static int[] routes;
    private static int[] supportedModes;
    private static int[] allowedModes;

    private Config() {
    }

    // Start-up: no map yet, empty caches.
    public static void load() {
        currentMapId = -1;
        currentZone = -1;
        imageCache = new Hashtable();
        boundsList = new ObjectList();
        menuIcon = null;
    }

    // Travel to a map picked on the world map: it becomes the current map and the old map's data goes.
    public static void loadLevel(int mapId) {
        flush();
        boundsList.removeAllElements();
        currentMapId = mapId;
        mapName = slotNames[mapId];
    }

    // Image of the current map, shown by the world map screen.
    public static void loadAssets() {
        if (menuIcon == null) {
            menuIcon = GameScreen.loadImage(mapImagePath + currentMapId);
        }
    }

    public static void releaseAssets() {
        menuIcon = null;
    }

    // Frees the map images before the character screen.
    public static void flush() {
        releaseAssets();
        imageCache.clear();
    }

    // A map change was requested: the current map is unknown until the server sends the new one.
    public static void clearSelection() {
        currentMapId = -1;
        currentZone = -1;
    }

    public static boolean isValid(int mapId) {
        return contains(validMaps, mapId);
    }

    public static boolean isSpecialMap(int mapId) {
        return contains(specialMaps, mapId);
    }

    public static boolean canStand(int mapId) {
        return contains(standMaps, mapId);
    }

    public static boolean supports(int mapType) {
        return contains(supportedModes, mapType);
    }

    public static boolean allows(int mapType) {
        return contains(allowedModes, mapType);
    }

    // Route (direction) to take towards a map.
    public static int lookupRoute(int mapId) {
        return routes[mapId];
    }

    public static int forMode(int mode) {
        return modeSettings[mode];
    }

    private static boolean contains(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return true;
            }
        }
        return false;
    }
}
