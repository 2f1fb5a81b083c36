package unnamed;

// A monster on the current map (the elements of GameState.creatures). A plain holder: the values come
// from the server's map data.
public class Creature {

    // The monster templates by kind; a template gives the monster's name.
    public static Template[] animSets;

    // The creature's index on the map, sent back to the server when it is attacked.
    public int mapIndex;
    // Template number.
    public int kind;
    // State code: the callers skip a creature whose code is 0 or one other value.
    public int id;
    // Current and full hit points.
    public int health;
    public int maxHealth;
    // 0 for a common monster; higher for the stronger sorts.
    public int rank;
    // Level, compared against the player's level.
    public int level;
    public boolean animated;

    /**
     * Where the creature stands now, apart from the home place below.
     */
    public int posX;
    public int posY;
    // Its place, used to pick and group targets.
    public int homeX;
    public int homeY;

    // The box SmoothFollower aims at while the creature is the player's focus (Unit.targetCreature).
    public int boundaryX;
    public int boundaryY;
    public int boundaryWidth;
    public int boundaryHeight;

    /**
     * One entry of animSets; its label is the monster's name.
     */
    public static final class Template {
        public String label;
    }
}
