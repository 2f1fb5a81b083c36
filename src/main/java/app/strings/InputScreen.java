/*
 * Abstract contract for a screen that receives key codes and pointer coordinates and paints onto a
 * Graphics.
 */
package app.strings;

import javax.microedition.lcdui.Graphics;

public abstract class InputScreen {
    public abstract void keyPressed(int keyCode);

    public abstract void keyReleased(int keyCode);

    protected abstract void pointerPressed(int x, int y);

    protected abstract void pointerDragged(int x, int y);

    protected abstract void pointerReleased(int x, int y);

    protected abstract void paint(Graphics graphics);
}
