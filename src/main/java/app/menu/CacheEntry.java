/*
 * Holds a cached image, a creation time stamped in milliseconds when the entry is built, and a
 * last-use time that starts at zero.
 */
package app.menu;

import javax.microedition.lcdui.Image;

public final class CacheEntry {
    public Image image = null;
    public long createdAt;
    public long lastUsed = 0L;

    public CacheEntry() {
        this.createdAt = System.currentTimeMillis();
    }
}
