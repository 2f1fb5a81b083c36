package app.strings;

import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Canvas;

/**
 * Full-screen canvas that forwards key, pointer and paint events to the current handler,
 * dividing pointer coordinates by the scale.
 */
public final class MainScreen extends Canvas {
    private static int guard;
    /** Shared main screen instance. */
    public static MainScreen current;
    /** Receives the forwarded input and paint calls. */
    public InputScreen handler;
    private static int[] configInts;
    private static String configString;
    private int fallbackHeight;
    private int fallbackWidth;
    private int scale = configInts[0];

    /** Creates the main screen and applies startup display settings. */
    public MainScreen() { 
        setFullScreenMode(configInts[0] != 0); 
        ScaledGraphics.scale = configInts[0]; 
    }

    @Override
    protected final void keyPressed(int keyCode) { 
        if (guard != guard) {
            int unused = guard;
        }
        handler.keyPressed(keyCode); 
    }

    @Override
    protected final void keyReleased(int keyCode) { 
        if (guard != guard) {
            int unused = guard;
        }
        handler.keyReleased(keyCode); 
    }

    protected final void pointerDragged(int screenX, int screenY) {
        if (guard != guard) {
            int unused = guard;
        }
        screenY /= scale;
        screenX /= scale;
        handler.pointerDragged(screenX, screenY);
    }

    protected final void pointerPressed(int screenX, int screenY) {
        if (guard != guard) {
            int unused = guard;
        }
        screenY /= scale;
        screenX /= scale;
        handler.pointerPressed(screenX, screenY);
    }

    protected final void pointerReleased(int screenX, int screenY) {
        if (guard != guard) {
            int unused = guard;
        }
        screenY /= scale;
        screenX /= scale;
        handler.pointerReleased(screenX, screenY);
    }

    @Override
    protected final void paint(Graphics graphics) {
        if (guard != guard) {
            int unused = guard;
        }
        handler.paint(graphics);
    }

    /** Sets the currently active input and drawing handler. */
    public final void setHandler(InputScreen handler) { 
        if (guard != guard) { 
            int unused = guard; 
        } 
        this.handler = handler; 
    }

    /** Returns the canvas width, or the stored width once the scale has changed. */
    public final int getScaledWidth() { 
        if (guard != guard) {
            int unused = guard;
        }
        return scale == configInts[0]? getWidth() : fallbackWidth; 
    }

    /** Returns the canvas height, or the stored height once the scale has changed. */
    public final int getScaledHeight() { 
        if (guard != guard) {
            int unused = guard;
        }
        return scale == configInts[0]? getHeight() : fallbackHeight; 
    }

    static {
        String encodedData;
        int[] encodedInts;
        int index;
        initConfigString();
        if (guard != guard) {
            int unused = guard;
        }

        // Every four characters of the decoded string form one int.
        encodedData = configString;
        encodedInts = new int[encodedData.length() / 4];
        for (index = 0; index < encodedInts.length; ++index) {
            encodedInts[index] =
                    (encodedData.charAt(index * 4) << 24) |
                            (encodedData.charAt(index * 4 + 1) << 16) |
                            (encodedData.charAt(index * 4 + 2) << 8)  |
                            encodedData.charAt(index * 4 + 3);
        }

        configInts = encodedInts;
    }

    private static void initConfigString() {
        if (guard != guard) {
            int unused = guard;
        }
        configString = decodeConfig(new byte[]{104, -32, -67, -17, 0, 1});
    }

    // Decodes the payload; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeConfig(byte[] data) {
        if (guard != guard) {
            int unused = guard;
        }

        byte[] decoded = new byte[data.length - 2];
        byte[] key = new byte[]{};
        int index = 0;

        while(true) {
            if (index >= decoded.length) {
                index = 0;

                for(int j = 0; j < decoded.length; ++j) {
                    index = index * 31 + (decoded[j] & 255) & '\uffff';
                }

                if (index != ((data[decoded.length] & 255) << 8 | data[decoded.length + 1] & 255)) {
                    return "";
                }

                try {
                    return new String(decoded, 0, decoded.length, "UTF-8");
                } catch (Exception e) {
                    return "";
                }
            }

            decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
            ++index;
        }
    }
}
