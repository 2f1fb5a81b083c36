/*
 * Base for tickable, drawable objects, plus four shared ObjectLists. AnimatedEffect adds itself to
 * activeEffects and removes itself from it.
 */
package unnamed;

public abstract class Entity {
   public static ObjectList queueA;
   public static ObjectList queueB;
   public static ObjectList activeEffects = new ObjectList();
   public static ObjectList queueC;

   public abstract void update();

   public abstract void render(ScaledGraphics g);

   static {
      queueB = new ObjectList();
      queueC = new ObjectList();
      queueA = new ObjectList();
   }
}
