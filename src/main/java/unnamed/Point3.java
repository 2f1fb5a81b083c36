/*
 * Mutable integer triple; all three fields are zero until set.
 */
package unnamed;

public final class Point3 {
   public int x;
   public int y;
   public int z;
}
