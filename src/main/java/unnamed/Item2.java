/*
 * Points into a Pose by index; getWidth returns the y of that point, so model and index must be
 * set first.
 */
package unnamed;

public final class Item2 {
   public boolean visible;
   private static int guard;
   public Unit sprite;
   public int index;
   public Pose model;
   public Creature owner;

   public final int getWidth() {
      if(guard != guard) {
         int ignored = guard;
      }

      return this.model.points[this.index].y;
   }
}
