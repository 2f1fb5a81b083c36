/*
 * Abstract contract for a screen: painting onto an lcdui Graphics, plus separate handlers for key
 * press and release and for pointer press, release and drag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** Holds input + paint dispatch. */
public abstract class BaseScreen {
    protected abstract void paint(javax.microedition.lcdui.Graphics g);
    public abstract void onKeyPressed(int keyCode);
    public abstract void onKeyReleased(int keyCode);
    protected abstract void onPointerPressed(int x, int y);
    protected abstract void onPointerReleased(int x, int y);
    protected abstract void onPointerDragged(int x, int y);
}
