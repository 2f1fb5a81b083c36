/*
 * Holds a frame count and an array of 3D points; Item2 reads one point's y by index.
 */
package unnamed;

public final class Pose {
   public int frameCount;
   public Point3[] points;
}
