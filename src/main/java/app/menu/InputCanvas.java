/*
 * Contract for a screen that handles key presses and releases, pointer press, drag and release,
 * and paints itself onto a Graphics.
 */
package app.menu;

import javax.microedition.lcdui.Graphics;

public abstract class InputCanvas {

    public abstract void onKeyPressed(int keyCode);

    public abstract void onKeyReleased(int keyCode);

    protected abstract void paint(Graphics g);

    protected abstract void onPointerDragged(int x, int y);

    protected abstract void onPointerPressed(int x, int y);

    protected abstract void onPointerReleased(int x, int y);
}
