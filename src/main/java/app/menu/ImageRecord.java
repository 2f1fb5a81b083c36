/*
 * Pairs an image with a timestamp; neither field is set here.
 */
package app.menu;

import javax.microedition.lcdui.Image;

public final class ImageRecord
{
    public Image image;
    public long timestamp;
}
