package lib;

/** Static access to the MIDlet's display (javax Display can't be subclassed). */
public final class Display {
    private Display() {
    }

    public static javax.microedition.lcdui.Display getDisplay(javax.microedition.midlet.MIDlet midlet) {
        return javax.microedition.lcdui.Display.getDisplay(midlet);
    }
}
