/*
 * Holds the seven values of one frame entry as public fields. The constructor copies each argument
 * into a field whose name differs from the parameter: toggle is widened from byte into kind, speed
 * fills width, speed2 fills index, position fills count and progress fills height.
 */
package app.menu;

public final class FrameInfo2 {
    public int width;
    public int index;
    public int kind;
    public String imageName;
    public String label;
    public int count;
    public int height;

    public FrameInfo2(byte toggle, int speed, int speed2, String speedType, String name, int position, int progress) {
        this.width = speed;
        this.index = speed2;
        this.kind = toggle;
        this.imageName = speedType;
        this.label = name;
        this.count = position;
        this.height = progress;
    }
}
