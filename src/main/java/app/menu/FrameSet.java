/*
 * Plain holder pairing a count with two arrays of FrameData records; it has no methods.
 */
package app.menu;

public final class FrameSet
{
	public int       frameCount;
	public FrameData[] frames;
	public FrameData[] mirroredFrames;
}
