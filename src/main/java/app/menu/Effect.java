/*
 * Abstract base for effects that subclasses update and render; the static lists are shared queues,
 * and activeEffects holds running instances.
 */
package app.menu;

public abstract class Effect {
    public static ObjectList pendingOne;
    public static ObjectList pendingTwo;
    public static ObjectList activeEffects = new ObjectList();
    public static ObjectList pendingThree;

    static {
        pendingTwo = new ObjectList();
        pendingThree = new ObjectList();
        pendingOne = new ObjectList();
    }

    public abstract void update();
    public abstract void render(ScaledGraphics g);
}
