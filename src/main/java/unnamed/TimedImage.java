/*
 * Image holder that stamps its creation time, with image and access time starting empty.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TimedImage
{

    public Image image;
    public long accessTime;
    public long createdTime;

    public TimedImage()
    {
        image = null;
        accessTime = 0L;
        createdTime = System.currentTimeMillis();
    }
}
