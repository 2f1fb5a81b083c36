package app.strings;

/**
 * <p>Base class of every world-scene entity. Holds four shared element
 * lists.</p>
 */
public abstract class Entity {

    /** Live entities; animations add and remove themselves here. */
    public static ElementList active;
    public static ElementList pending;
    public static ElementList queueA;
    public static ElementList queueB;

    /** Advances this entity by one tick. */
    public abstract void update();

    /** Paints this entity into {@code g}. */
    public abstract void render(ScaledGraphics g);

    static {
        active = new ElementList();
        queueA  = new ElementList();
        queueB  = new ElementList();
        pending = new ElementList();
    }
}
