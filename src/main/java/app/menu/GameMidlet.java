/*
 * Boots the application: the constructor wires the shared canvas, the socket listener and the game
 * loop thread, then installs a splash scene. startApp logs host details, runs GameState start-up
 * and shows the canvas. Static helpers open a link and quit, read a bundled UTF-8 text resource,
 * and save the parallel entry arrays as one record before starting the selected level.
 */
package app.menu;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
    @Override
    protected void destroyApp(boolean z) {
    }

    @Override
    protected void pauseApp() {
    }

    public static byte debugLevel = 0;

    public GameMidlet() {
        SaveManager.tick();
        GameCanvas.instance = new GameCanvas();
        SocketLink.getInstance().setListener(Dispatcher.getInstance());

        // instance is set before the GameScreen thread starts, so code on that thread can already
        // reach GameMidlet.instance.
        instance = this;
        GameScreen engine = new GameScreen();
        engine.startThread();

        SplashScreen.frameCounter = 0;
        GameScreen.currentScene = new SplashScreen();
    }

    public static GameMidlet instance;

    @Override
    protected void startApp() {
        if (TraceLog.enabled) {
            TraceLog.logLogDir();
        }
        TraceLog.logHostInfo();
        GameState.onStart();
        Display.getDisplay(this).setCurrent(GameCanvas.instance);
    }

    public static void openLinkAndExit(String url) {
        if (!url.equals("")) {
            try {
                instance.platformRequest(url);
                instance.notifyDestroyed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Paths are resolved from the jar root, and any failure, including a missing resource, returns
     * an empty string.
     */
    public static String readResourceText(String path) {
        String result;
        Class resourceLoader = "".getClass();
        InputStream stream = resourceLoader.getResourceAsStream("/" + path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int n;
            while ((n = stream.read(bytes)) != -1) {
                out.write(bytes, 0, n);
            }
            result = new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    public static String[] entryNames;
    public static String[] entryTitles;
    public static short[] entryShorts;
    public static byte[] entryBytes;
    public static int[] entryInts;

    /**
     * Layout is a count byte, then for each entry two UTF strings, a short, a byte and an int. The
     * count keeps only the low 8 bits of the length. The selected level starts only if saving did
     * not throw.
     */
    public static void saveEntries() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeByte(entryNames.length);
            for (int i = 0; i < entryNames.length; i++) {
                dos.writeUTF(entryNames[i]);
                dos.writeUTF(entryTitles[i]);
                dos.writeShort(entryShorts[i]);
                dos.writeByte(entryBytes[i]);
                dos.writeInt(entryInts[i]);
            }

            RecordStorage.saveRecord("NJlink", baos.toByteArray());
            dos.close();

            LevelSelectMenu.startSelectedLevel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte saveVersion = 1;
    public static int saveKey = 14444;
    public static String lastMessage = "";

}
