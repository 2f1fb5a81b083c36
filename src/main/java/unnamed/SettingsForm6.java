package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import nso.GameMidlet;

public class SettingsForm6 extends Form implements CommandListener {
    private TextField widthField;
    private TextField heightField;
    private TextField depthField;
    private TextField goldField;
    private ChoiceGroup soundGroup;
    private TextField livesField;
    private TextField timeField;
    private Command saveCommand;
    private ChoiceGroup modeGroup;

    private static String text01;
    private static String text02;
    private static String text03;
    private static String text04;
    private static String text05;
    private static String text06;
    private static String text07;
    private static String text08;
    private static String text09;
    private static String text10;
    private static String text11;
    private static String text12;
    private static String text13;
    private static String text14;
    private static String text15;
    private static String text16;
    private static String text17;
    private static String text18;
    private static String text19;
    private static String text20;
    private static String text21;
    private static String text22;
    private static String text23;
    private static String text24;

    private static int[] numTable = null;
    private static int opaqueFlag = 0;
    private static int mode = 0;

    public static int width = 0;
    public static int height = 0;
    public static int depth = 0;
    public static int speed = 0;
    public static int lives = 0;
    public static long timeLimit = 0;
    public static boolean soundOn = false;

    static {
        initTexts();
        initNumTable();
        width = numTable[8];
        height = numTable[9];
        depth = numTable[4];
        speed = numTable[10];
        lives = numTable[11];
        timeLimit = 80L;
        soundOn = readSoundOn();
        mode = readMode();
    }

    private static void initTexts() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        byte[] b15 = new byte[] {};
        text15 = decodeString(b15);

        byte[] b11 = new byte[] {};
        text11 = decodeString(b11);

        byte[] b24 = new byte[] {};
        text24 = decodeString(b24);

        byte[] b03 = new byte[] {};
        text03 = decodeString(b03);

        byte[] b18 = new byte[] {};
        text18 = decodeString(b18);

        byte[] b16 = new byte[] {};
        text16 = decodeString(b16);

        byte[] b05 = new byte[] {};
        text05 = decodeString(b05);

        byte[] b19 = new byte[] {};
        text19 = decodeString(b19);

        byte[] b10 = new byte[] {};
        text10 = decodeString(b10);

        byte[] b04 = new byte[] {};
        text04 = decodeString(b04);

        byte[] b20 = new byte[] {};
        text20 = decodeString(b20);

        byte[] b21 = new byte[] {};
        text21 = decodeString(b21);

        byte[] b14 = new byte[] {};
        text14 = decodeString(b14);

        byte[] b06 = new byte[] {};
        text06 = decodeString(b06);

        byte[] b08 = new byte[] {};
        text08 = decodeString(b08);

        byte[] b23 = new byte[] {};
        text23 = decodeString(b23);

        byte[] b07 = new byte[] {};
        text07 = decodeString(b07);

        byte[] b01 = new byte[] {};
        text01 = decodeString(b01);

        byte[] b09 = new byte[] {};
        text09 = decodeString(b09);

        byte[] b12 = new byte[] {};
        text12 = decodeString(b12);

        byte[] b17 = new byte[] {};
        text17 = decodeString(b17);

        byte[] b13 = new byte[] {};
        text13 = decodeString(b13);

        byte[] b02 = new byte[] {};
        text02 = decodeString(b02);

        byte[] b22 = new byte[] {};
        text22 = decodeString(b22);
    }

    static void loadSettings() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        byte[] data = RmsStore.readRecord(text12);
        if (data != null) {
            java.io.ByteArrayInputStream bis = new java.io.ByteArrayInputStream(data);
            java.io.DataInputStream dis = new java.io.DataInputStream(bis);
            try {
                width = dis.readInt();
                height = dis.readInt();
                depth = dis.readInt();
                speed = dis.readInt();
                lives = dis.readInt();
                timeLimit = dis.readLong();
                dis.close();
                bis.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public SettingsForm6() {
        super(text24);

        String[] modeItems = new String[numTable[3]];
        modeItems[numTable[0]] = text18;
        modeItems[numTable[1]] = text16;
        modeItems[numTable[4]] = text05;
        modeItems[numTable[2]] = text19;
        modeGroup = new ChoiceGroup(text03, numTable[1], modeItems, null);
        this.append(modeGroup);

        String[] soundItems = new String[numTable[4]];
        soundItems[numTable[0]] = text04;
        soundItems[numTable[1]] = text19;
        soundGroup = new ChoiceGroup(text10, numTable[1], soundItems, null);
        this.append(soundGroup);

        widthField = new TextField(text20, String.valueOf(width), numTable[5], numTable[4]);
        this.append(widthField);
        heightField = new TextField(text21, String.valueOf(height), numTable[5], numTable[4]);
        this.append(heightField);
        depthField = new TextField(text14, String.valueOf(depth), numTable[5], numTable[4]);
        this.append(depthField);
        goldField = new TextField(text06, String.valueOf(speed), numTable[5], numTable[4]);
        this.append(goldField);
        livesField = new TextField(text08, String.valueOf(lives), numTable[5], numTable[4]);
        this.append(livesField);
        timeField = new TextField(text23, String.valueOf(timeLimit), numTable[5], numTable[4]);
        this.append(timeField);

        this.append(text07);

        saveCommand = new Command(text01, numTable[3], numTable[0]);
        this.addCommand(saveCommand);
        this.addCommand(new Command(text09, numTable[6], numTable[0]));
        this.setCommandListener(this);

        modeGroup.setSelectedIndex(mode, (numTable[1] != 0));
        soundGroup.setSelectedIndex(soundOn ? numTable[0] : numTable[1], (numTable[1] != 0));
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        if (c == saveCommand) {
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream dos = new java.io.DataOutputStream(bos);
            try {
                width = Integer.parseInt(widthField.getString());
                height = Integer.parseInt(heightField.getString());
                depth = Integer.parseInt(depthField.getString());
                speed = Integer.parseInt(goldField.getString());
                lives = Integer.parseInt(livesField.getString());
                timeLimit = Long.parseLong(timeField.getString());
                soundOn = (soundGroup.getSelectedIndex() == 0) ? ((numTable[1] & 1) != 0) : ((numTable[0] & 1) != 0);

                RmsStore.writeByte(text15, soundOn ? numTable[1] : numTable[7]);
                dos.writeInt(width);
                dos.writeInt(height);
                dos.writeInt(depth);
                dos.writeInt(speed);
                dos.writeInt(lives);
                dos.writeLong(timeLimit);
                RmsStore.saveRecord(text12, bos.toByteArray());
                dos.flush();
                bos.flush();

                mode = modeGroup.getSelectedIndex();
                RmsStore.writeByte(text11, mode);

                switch (mode) {
                    case 0:
                        Logger.logEnabled = (numTable[1] != 0);
                        RmsStore.writeByte(text17, numTable[1]);
                        Logger.log(text13);
                        break;
                    case 1:
                        Logger.selectSecondOption();
                        break;
                    case 2:
                        Logger.selectThirdOption();
                        break;
                    default:
                        Logger.logEnabled = (numTable[0] != 0);
                        RmsStore.writeByte(text17, numTable[7]);
                        Logger.disableOutput();
                        Logger.log(text02);
                        break;
                }
            } catch (Exception e) {
                // ignore
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    private static int readMode() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        int modeVal = RmsStore.readByte(text11);
        if (modeVal >= 0 && modeVal <= numTable[2]) {
            return modeVal;
        } else {
            return numTable[2];
        }
    }

    private static boolean readSoundOn() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        byte[] data = RmsStore.readRecord(text15);
        if (data == null || data[numTable[0]] == numTable[1]) {
            return (numTable[1] != 0);
        }
        return (numTable[0] != 0);
    }

    private static void initNumTable() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        String s = text22;
        int n = s.length() / 4;
        numTable = new int[n];
        for (int i = 0; i < n; i++) {
            numTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] buf) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        int len = buf.length - 2;
        byte[] data = new byte[len];
        byte[] seed = new byte[] {};

        // Decode
        for (int i = 0; i < len; i++) {
            int rot = (i * 7 + 3) & 0x0F;
            int m1 = (i * 13) & 0xFF;
            int v = (buf[i] & 0xFF) ^ m1;
            v = (v ^ (seed[rot] & 0xFF)) & 0xFF;
            int sub = seed[i & 0x0F] & 0xFF;
            v = (v - sub) & 0xFF;
            data[i] = (byte) v;
        }

        // Checksum
        int sum = 0;
        for (int j = 0; j < len; j++) {
            sum = (sum * 31 + (data[j] & 0xFF)) & 0xFFFF;
        }
        int chkHigh = buf[len] & 0xFF;
        int chkLow = buf[len + 1] & 0xFF;
        if (sum != ((chkHigh << 8) | chkLow)) {
            return "";
        }

        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
