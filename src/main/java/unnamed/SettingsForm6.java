/*
 * Edits and persists game settings: five ints and a time limit held as public statics, a sound
 * switch and a mode choice. When the class loads, its texts are decoded, an int table is unpacked
 * from one of them, defaults come from that table, and sound and mode are read from the record
 * store. loadSettings replaces the numeric statics with a stored record. The form shows the
 * current values, and its save command parses, stores and applies them before returning to the
 * game canvas.
 */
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
    private TextField mapIdField;
    private TextField spotXField;
    private ChoiceGroup soundGroup;
    private TextField spotYField;
    private TextField timeField;
    private Command saveCommand;
    private ChoiceGroup modeGroup;

    private static String saveLabel;
    private static String stoppedMessage;
    private static String modeLabel;
    private static String onLabel;
    private static String text05;
    private static String spotXLabel;
    private static String noteText;
    private static String spotYLabel;
    private static String backLabel;
    private static String soundLabel;
    private static String modeStoreKey;
    private static String storeKey;
    private static String enabledMessage;
    private static String mapIdLabel;
    private static String soundStoreKey;
    private static String text16;
    private static String logStoreKey;
    private static String text18;
    private static String offLabel;
    private static String widthLabel;
    private static String heightLabel;
    private static String text22;
    private static String timeLabel;
    private static String title;

    private static int[] numTable = null;
    private static int opaqueFlag = 0;
    /**
     * Index of the selected mode, kept between 0 and numTable[2] by readMode and taken from
     * modeGroup on save.
     */
    private static int mode = 0;

    public static int width = 0;
    public static int height = 0;
    public static int mapId = 0;
    public static int spotX = 0;
    public static int spotY = 0;
    public static long timeLimit = 0;
    public static boolean soundOn = false;

    static {
        // initNumTable reads text22, so initTexts must come first; the defaults and both store
        // reads below index numTable, so they must follow it.
        initTexts();
        initNumTable();
        width = numTable[8];
        height = numTable[9];
        mapId = numTable[4];
        spotX = numTable[10];
        spotY = numTable[11];
        timeLimit = 80L;
        // Sound and mode are read from their own store keys, separate from the record that
        // loadSettings reads.
        soundOn = readSoundOn();
        mode = readMode();
    }

    private static void initTexts() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        byte[] b15 = new byte[] {};
        soundStoreKey = decodeString(b15);

        byte[] b11 = new byte[] {};
        modeStoreKey = decodeString(b11);

        byte[] b24 = new byte[] {};
        title = decodeString(b24);

        byte[] b03 = new byte[] {};
        modeLabel = decodeString(b03);

        byte[] b18 = new byte[] {};
        text18 = decodeString(b18);

        byte[] b16 = new byte[] {};
        text16 = decodeString(b16);

        byte[] b05 = new byte[] {};
        text05 = decodeString(b05);

        byte[] b19 = new byte[] {};
        offLabel = decodeString(b19);

        byte[] b10 = new byte[] {};
        soundLabel = decodeString(b10);

        byte[] b04 = new byte[] {};
        onLabel = decodeString(b04);

        byte[] b20 = new byte[] {};
        widthLabel = decodeString(b20);

        byte[] b21 = new byte[] {};
        heightLabel = decodeString(b21);

        byte[] b14 = new byte[] {};
        mapIdLabel = decodeString(b14);

        byte[] b06 = new byte[] {};
        spotXLabel = decodeString(b06);

        byte[] b08 = new byte[] {};
        spotYLabel = decodeString(b08);

        byte[] b23 = new byte[] {};
        timeLabel = decodeString(b23);

        byte[] b07 = new byte[] {};
        noteText = decodeString(b07);

        byte[] b01 = new byte[] {};
        saveLabel = decodeString(b01);

        byte[] b09 = new byte[] {};
        backLabel = decodeString(b09);

        byte[] b12 = new byte[] {};
        storeKey = decodeString(b12);

        byte[] b17 = new byte[] {};
        logStoreKey = decodeString(b17);

        byte[] b13 = new byte[] {};
        enabledMessage = decodeString(b13);

        byte[] b02 = new byte[] {};
        stoppedMessage = decodeString(b02);

        byte[] b22 = new byte[] {};
        text22 = decodeString(b22);
    }

    static void loadSettings() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // commandAction writes this record as five ints and then one long, 28 bytes in all, and it
        // is read back in the same order.
        byte[] data = RmsStore.readRecord(storeKey);
        if (data != null) {
            java.io.ByteArrayInputStream bis = new java.io.ByteArrayInputStream(data);
            java.io.DataInputStream dis = new java.io.DataInputStream(bis);
            // Fields are assigned as they are read, so a short record updates the leading fields
            // and leaves the rest at their previous values; the exception is swallowed.
            try {
                width = dis.readInt();
                height = dis.readInt();
                mapId = dis.readInt();
                spotX = dis.readInt();
                spotY = dis.readInt();
                timeLimit = dis.readLong();
                dis.close();
                bis.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public SettingsForm6() {
        super(title);

        // Item counts and positions, choice types, field sizes and command types here all come
        // from numTable rather than literals.
        String[] modeItems = new String[numTable[3]];
        modeItems[numTable[0]] = text18;
        modeItems[numTable[1]] = text16;
        modeItems[numTable[4]] = text05;
        modeItems[numTable[2]] = offLabel;
        modeGroup = new ChoiceGroup(modeLabel, numTable[1], modeItems, null);
        this.append(modeGroup);

        String[] soundItems = new String[numTable[4]];
        soundItems[numTable[0]] = onLabel;
        soundItems[numTable[1]] = offLabel;
        soundGroup = new ChoiceGroup(soundLabel, numTable[1], soundItems, null);
        this.append(soundGroup);

        // Each field shows the current static value and takes numTable[5] as its maximum size and
        // numTable[4] as its constraints.
        widthField = new TextField(widthLabel, String.valueOf(width), numTable[5], numTable[4]);
        this.append(widthField);
        heightField = new TextField(heightLabel, String.valueOf(height), numTable[5], numTable[4]);
        this.append(heightField);
        mapIdField = new TextField(mapIdLabel, String.valueOf(mapId), numTable[5], numTable[4]);
        this.append(mapIdField);
        spotXField = new TextField(spotXLabel, String.valueOf(spotX), numTable[5], numTable[4]);
        this.append(spotXField);
        spotYField = new TextField(spotYLabel, String.valueOf(spotY), numTable[5], numTable[4]);
        this.append(spotYField);
        timeField = new TextField(timeLabel, String.valueOf(timeLimit), numTable[5], numTable[4]);
        this.append(timeField);

        this.append(noteText);

        saveCommand = new Command(saveLabel, numTable[3], numTable[0]);
        this.addCommand(saveCommand);
        this.addCommand(new Command(backLabel, numTable[6], numTable[0]));
        this.setCommandListener(this);

        // Selections are applied after both groups are appended, using mode and soundOn as they
        // were read at class load or at the last save.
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
                // All six fields are parsed before any static changes, so a non-numeric entry
                // throws here, leaves every setting as it was and returns without leaving the
                // form.
                int newWidth = Integer.parseInt(widthField.getString());
                int newHeight = Integer.parseInt(heightField.getString());
                int newMapId = Integer.parseInt(mapIdField.getString());
                int newSpotX = Integer.parseInt(spotXField.getString());
                int newSpotY = Integer.parseInt(spotYField.getString());
                long newTimeLimit = Long.parseLong(timeField.getString());
                width = newWidth;
                height = newHeight;
                mapId = newMapId;
                spotX = newSpotX;
                spotY = newSpotY;
                timeLimit = newTimeLimit;
                // Choice index 0 maps to the low bit of numTable[1], and any other index maps to
                // the low bit of numTable[0].
                soundOn = (soundGroup.getSelectedIndex() == 0) ? ((numTable[1] & 1) != 0) : ((numTable[0] & 1) != 0);

                // The sound byte is stored under its own key before the numeric record. A failure
                // in a later step leaves the statics already updated and skips the return to the
                // canvas.
                RmsStore.writeByte(soundStoreKey, soundOn ? numTable[1] : numTable[7]);
                dos.writeInt(width);
                dos.writeInt(height);
                dos.writeInt(mapId);
                dos.writeInt(spotX);
                dos.writeInt(spotY);
                dos.writeLong(timeLimit);
                // DataOutputStream passes each write straight to the byte stream, so toByteArray
                // already holds all 28 bytes before the flushes that follow.
                RmsStore.saveRecord(storeKey, bos.toByteArray());
                dos.flush();
                bos.flush();

                mode = modeGroup.getSelectedIndex();
                RmsStore.writeByte(modeStoreKey, mode);

                // Mode 0 turns logging on and stores that choice, modes 1 and 2 hand off to
                // Logger, and any other index turns logging off, stores that and stops output
                // before logging the stopped message.
                switch (mode) {
                    case 0:
                        Logger.logEnabled = (numTable[1] != 0);
                        RmsStore.writeByte(logStoreKey, numTable[1]);
                        Logger.log(enabledMessage);
                        break;
                    case 1:
                        Logger.selectSecondOption();
                        break;
                    case 2:
                        Logger.selectThirdOption();
                        break;
                    default:
                        Logger.logEnabled = (numTable[0] != 0);
                        RmsStore.writeByte(logStoreKey, numTable[7]);
                        Logger.disableOutput();
                        Logger.log(stoppedMessage);
                        break;
                }
            } catch (Exception e) {
                // ignore
                return;
            }
        }
        // Reached by the back command and by a successful save; a failed save has already returned
        // and stays on this form.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    private static int readMode() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        int modeVal = RmsStore.readByte(modeStoreKey);
        // A stored value is accepted only from 0 to numTable[2]; a negative or larger value falls
        // back to numTable[2].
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
        byte[] data = RmsStore.readRecord(soundStoreKey);
        // A missing record, or one whose byte at index numTable[0] equals numTable[1], counts as
        // on; any other stored byte counts as off.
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
        // Four chars per entry, so leftover chars past a multiple of four are dropped and an empty
        // text gives an empty table.
        int n = s.length() / 4;
        numTable = new int[n];
        for (int i = 0; i < n; i++) {
            // The first char lands in the top byte, so chars 0,0,1,2 pack to 258.
            numTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] buf) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        // The final two bytes of buf hold a big-endian checksum, and only the bytes before them
        // are decoded.
        int len = buf.length - 2;
        byte[] data = new byte[len];
        byte[] seed = new byte[] {};

        // Decode
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i*13)&0xFF and with the seed byte at (i*7+3)&15, then the
            // seed byte at i&15 is subtracted, all kept to 8 bits; for i=1 the mask is 13 and the
            // seed index is 10.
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
        // Rolling hash over the decoded bytes, times 31 plus each byte, kept to 16 bits; bytes 1
        // and 2 give 1*31+2 = 33.
        for (int j = 0; j < len; j++) {
            sum = (sum * 31 + (data[j] & 0xFF)) & 0xFFFF;
        }
        int chkHigh = buf[len] & 0xFF;
        int chkLow = buf[len + 1] & 0xFF;
        // A checksum mismatch yields an empty string rather than an exception, and so does a
        // failed UTF-8 conversion below.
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
