/*
 * Serves as the MIDlet entry point. The constructor creates the canvas, wires the connection
 * listener to the image decoder, stores the instance, starts the GameScreen thread and installs a
 * StartupScreen. startApp then shows that canvas. Static helpers save the link list to RMS, open a
 * URL and then exit, and read a bundled text resource.
 */
package nso;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import unnamed.ConnectionManager;
import unnamed.GameCanvas;
import unnamed.GameScreen;
import unnamed.ImageDecoder;
import unnamed.LevelSelectScreen;
import unnamed.Log;
import unnamed.Logger;
import unnamed.RmsStore;
import unnamed.SaveManager;
import unnamed.StartupScreen;

public class GameMidlet extends MIDlet
{
    // state flags and link lists
    public static byte flag = 0;
    /**
     * These are parallel arrays, and index i describes one link across all five. applyServerList
     * needs each of them to be at least as long as linkNames.
     */
    public static String[] linkNames;
    public static String[] linkUrls;
    public static short[] linkOrders;
    public static byte[] linkKinds;
    public static int[] linkIds;

    public static byte version = 1;
    public static java.lang.String startUrl = "";
    public static int appId = 14444;
    public static GameMidlet instance;

    /**
     * The canvas must exist before startApp shows it. instance is set here because openUrl and the
     * display switch in SettingsForm3 read it.
     */
    public GameMidlet()
    {
        SaveManager.idle();
        GameCanvas.instance = new GameCanvas();
        ConnectionManager.getInstance().setListener(ImageDecoder.getInstance());
        instance = this;
        new GameScreen().startThread();
        StartupScreen.hitCounter = 0;
        GameScreen.currentScreen = new StartupScreen();
        return;
    }

    protected void pauseApp()
    {
        return;
    }

    protected void destroyApp(boolean isForced)
    {
        return;
    }

    /**
     * Shows the canvas built in the constructor after the logging steps.
     */
    protected void startApp()
    {
        if(Log.enabled)
        {
            Log.logLogDirectory();
        }
        Log.logClassPath();
        Logger.resume();
        Display.getDisplay(this).setCurrent(GameCanvas.instance);
        return;
    }

    public static void applyServerList()
    {
        ByteArrayOutputStream byteStream;
        DataOutputStream stream;
        byteStream = new ByteArrayOutputStream();
        stream = new DataOutputStream(byteStream);
        try
        {
            // The count is written as a single byte, so it matches the list only for at most 255
            // entries.
            stream.writeByte(linkNames.length);
            int i = 0;
            while(i < linkNames.length)
            {
                stream.writeUTF(linkNames[i]);
                stream.writeUTF(linkUrls[i]);
                stream.writeShort(linkOrders[i]);
                stream.writeByte(linkKinds[i]);
                stream.writeInt(linkIds[i]);
                ++i;
            }
            // The record is stored before restoreServer runs. If any write throws, the exception
            // is printed and nothing is saved.
            RmsStore.saveRecord("NJlink", byteStream.toByteArray());
            stream.close();
            LevelSelectScreen.restoreServer();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return;
    }

    public static void openUrl(String url)
    {
        // An empty URL does nothing. Otherwise the MIDlet ends after the platform request, and if
        // that request throws, notifyDestroyed is skipped.
        if(!url.equals(""))
        {
            try
            {
                instance.platformRequest(url);
                instance.notifyDestroyed();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return;
    }

    public static String readResource(String path)
    {
        String result = "";
        // The leading "/" resolves the path from the JAR root. A missing resource gives a null
        // stream, the read then throws, and the method returns "".
        InputStream stream = result.getClass().getResourceAsStream("/" + path);
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while((n = stream.read(buf)) != -1)
            {
                out.write(buf, 0, n);
            }
            result = new String(out.toByteArray(), "UTF-8");
        }
        catch(Exception ignored)
        {
            result = "";
        }
        return result;
    }

}
