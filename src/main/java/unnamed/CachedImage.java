/*
 * Holds an image together with a mutable access timestamp, both in public fields.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class CachedImage
{

    public Image image;
    public long accessTime;
}
