/*
 * Plain holder of two frame arrays and a size count, without behavior.
 */
package unnamed;

public final class AnimationSet {
  public FrameInfo[] altFrames;
  public FrameInfo[] frames;
  public int size;
}
