package nso;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import lib.Display;
import lib.MIDlet;

public class GameMidlet extends MIDlet
{
    // state flags and link lists
    public static byte flags = 0;
    public static String[] linkTitles;
    public static String[] linkUrls;
    public static short[] linkIds;
    public static byte[] linkKinds;
    public static int[] linkTimes;

    public static byte debugLevel = 1;
    public static java.lang.String versionTag = "";
    public static int serialNumber = 14444;
    public static GameMidlet instance;

    public GameMidlet()
    {
        Bootstrap.init();
        MainCanvas.mainScreen = new MainCanvas();
        HashService.getInstance().setHasher(Hasher.getInstance());
        instance = this;
        new Launcher().start();
        IntroScreen.frameCounter = 0;
        Launcher.intro = new IntroScreen();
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

    protected void startApp()
    {
        if(StartupTasks.pending)
        {
            StartupTasks.runPending();
        }
        StartupTasks.run();
        Ui.resume();
        Display.getDisplay(this).setCurrent(MainCanvas.mainScreen);
        return;
    }

    public static void saveLinks()
    {
        ByteArrayOutputStream byteStream;
        DataOutputStream stream;
        byteStream = new ByteArrayOutputStream();
        stream = new DataOutputStream(byteStream);
        try
        {
            stream.writeByte(linkTitles.length);
            int i = 0;
            while(i < linkTitles.length)
            {
                stream.writeUTF(linkTitles[i]);
                stream.writeUTF(linkUrls[i]);
                stream.writeShort(linkIds[i]);
                stream.writeByte(linkKinds[i]);
                stream.writeInt(linkTimes[i]);
                ++i;
            }
            Storage.writeRecord("NJlink", byteStream.toByteArray());
            stream.close();
            LinkList.refresh();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return;
    }

    public static void openUrl(String url)
    {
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

    public static String readResourceText(String path)
    {
        String result = "";
        InputStream stream = result.getClass().getResourceAsStream("/" + path);
        try
        {
            byte[] buf = new byte[stream.available()];
            stream.read(buf);
            result = new String(buf, "UTF-8");
        }
        catch(Exception ignored)
        {
            result = "";
        }
        return result;
    }

}
