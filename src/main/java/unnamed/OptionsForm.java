/*
 * Builds a settings screen whose choice groups and text field show the current static option
 * values, and writes them back when the save command fires. The static block fills the labels
 * through decodeText in initStrings before any form exists. It then fills constantTable, which
 * supplies option indices, choice types and command parameters, from one decoded string in
 * initNumbers. On save, the selections become the public static fields and are serialized as one
 * record through RmsStore, and loadSettings reads that record back in the same field order. Any
 * command that is not a failed save ends by showing GameCanvas.instance.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import nso.GameMidlet;

public class OptionsForm extends Form implements CommandListener {

    private static String formTitle;
    private static String midletTypeLabel;
    private static String midletTypeOptionA;
    private static String midletTypeOptionB;
    private static String languageLabel;
    private static String languageOptionA;
    private static String languageOptionB;
    private static String languageOptionC;
    private static String languageOptionD;
    private static String themeLabel;
    private static String themeOptionA;
    private static String themeOptionB;
    private static String drawModeLabel;
    private static String drawModeOptionA;
    private static String drawModeOptionB;
    private static String directionLabel;
    private static String directionOptionA;
    private static String directionOptionB;
    private static String pageLimitLabel;

    private static String saveCommandLabel;
    private static String backCommandLabel;
    private static String settingsKey;
    private static String savedMessage;
    /**
     * Only initNumbers reads this string; each four chars of it become one entry of constantTable.
     */
    private static String constantsData;
    private static int[] constantTable;
    static {
        initStrings();
        initNumbers();
        maxPages = constantTable[7];
        // drawUp and autoSpawn both start from the same table entry, so they always share a
        // default.
        drawUp = constantTable[2] != 0;
        autoSpawn = constantTable[2] != 0;
    }

    // Current values.
    public static int languageIndex;
    public static int theme;
    public static int midletType;
    public static int spawnMode;
    public static int maxPages;
    /**
     * Private, so it only travels between drawChoice and the saved record.
     */
    private static boolean autoSpawn;
    public static boolean drawUp;

    private ChoiceGroup languageChoice;
    private ChoiceGroup themeChoice;
    private ChoiceGroup midletTypeChoice;
    private ChoiceGroup spawnModeChoice;
    private ChoiceGroup drawChoice;
    private TextField pageField;
    private Command saveCommand;

    /**
     * Each block sizes an option array and fills its slots at indices taken from constantTable, so
     * the on-screen order of options depends on those entries rather than on source order.
     */
    public OptionsForm() {
        super(formTitle);

        {
            String[] options = new String[constantTable[1]];
            options[constantTable[2]] = midletTypeOptionA;
            options[constantTable[0]] = midletTypeOptionB;
            midletTypeChoice = new ChoiceGroup(midletTypeLabel, constantTable[0], options, null);
            append(midletTypeChoice);
        }
        {
            String[] options = new String[constantTable[3]];
            options[constantTable[2]] = languageOptionA;
            options[constantTable[0]] = languageOptionB;
            options[constantTable[1]] = languageOptionC;
            options[constantTable[4]] = languageOptionD;
            languageChoice = new ChoiceGroup(languageLabel, constantTable[0], options, null);
            append(languageChoice);
        }
        {
            String[] options = new String[constantTable[1]];
            options[constantTable[2]] = themeOptionA;
            options[constantTable[0]] = themeOptionB;
            themeChoice = new ChoiceGroup(themeLabel, constantTable[0], options, null);
            append(themeChoice);
        }
        {
            String[] options = new String[constantTable[1]];
            options[constantTable[2]] = drawModeOptionA;
            options[constantTable[0]] = drawModeOptionB;
            spawnModeChoice = new ChoiceGroup(drawModeLabel, constantTable[0], options, null);
            append(spawnModeChoice);
        }
        {
            String[] options = new String[constantTable[1]];
            options[constantTable[2]] = directionOptionA;
            options[constantTable[0]] = directionOptionB;
            // This group gets constantTable[1] as its choice type instead of constantTable[0], and
            // it is read element by element with isSelected, so autoSpawn and drawUp are two
            // separate flags inside one group.
            drawChoice = new ChoiceGroup(directionLabel, constantTable[1], options, null);
            append(drawChoice);
        }
        // The initial text is maxPages. The maximum size and input constraints come from
        // constantTable[5] and constantTable[1].
        pageField = new TextField(pageLimitLabel, String.valueOf(maxPages),
                constantTable[5], constantTable[1]);
        append(pageField);

        // Command type and priority come from the table. commandAction recognizes save only by
        // reference to saveCommand, so the back command and any other command simply return to the
        // game screen.
        saveCommand = new Command(saveCommandLabel, constantTable[3], constantTable[2]);
        addCommand(saveCommand);
        Command back = new Command(backCommandLabel, constantTable[6], constantTable[2]);
        addCommand(back);
        setCommandListener(this);

        // Show the current values.
        languageChoice.setSelectedIndex(languageIndex, constantTable[0] != 0);
        themeChoice.setSelectedIndex(theme, constantTable[0] != 0);
        spawnModeChoice.setSelectedIndex(spawnMode, constantTable[0] != 0);
        // The two calls set the two flags of drawChoice by element position, one flag per element.
        drawChoice.setSelectedIndex(constantTable[2], autoSpawn);
        drawChoice.setSelectedIndex(constantTable[0], drawUp);
        midletTypeChoice.setSelectedIndex(midletType, constantTable[0] != 0);
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (c == saveCommand) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                // The page limit is parsed before anything is assigned, so non-numeric text throws
                // before any field changes, and the catch returns with the form still shown. If a
                // later step such as saveRecord throws, the static fields already hold the new
                // values but the record is not written, and the form still stays.
                int newMaxPages = Integer.parseInt(pageField.getString());
                languageIndex = languageChoice.getSelectedIndex();
                theme = themeChoice.getSelectedIndex();
                spawnMode = spawnModeChoice.getSelectedIndex();
                maxPages = newMaxPages;
                autoSpawn = drawChoice.isSelected(constantTable[2]);
                drawUp = drawChoice.isSelected(constantTable[0]);
                midletType = midletTypeChoice.getSelectedIndex();

                // The record layout is four ints, two booleans and one int, in this order:
                // languageIndex, theme, spawnMode, maxPages, autoSpawn, drawUp, midletType. That
                // gives 5×4 + 2×1 = 22 bytes. loadSettings reads in the same order, so the two
                // methods must change together.
                dos.writeInt(languageIndex);
                dos.writeInt(theme);
                dos.writeInt(spawnMode);
                dos.writeInt(maxPages);
                dos.writeBoolean(autoSpawn);
                dos.writeBoolean(drawUp);
                dos.writeInt(midletType);

                RmsStore.saveRecord(settingsKey, baos.toByteArray());
                dos.flush();
                baos.flush();
                Logger.log(savedMessage);
            } catch (Exception e) {
                return;
            }
        }
        // Return to the game screen.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    /** Applies the saved values, if there are any. */
    static void loadSettings() {
        // A null record means nothing has been saved yet, so the fields keep their static-block
        // defaults.
        byte[] data = RmsStore.readRecord(settingsKey);
        if (data == null) {
            return;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        // Fields are read one by one. A short or malformed record therefore leaves the earlier
        // fields updated and the later ones unchanged, and the exception is swallowed.
        try {
            languageIndex = dis.readInt();
            theme = dis.readInt();
            spawnMode = dis.readInt();
            maxPages = dis.readInt();
            autoSpawn = dis.readBoolean();
            drawUp = dis.readBoolean();
            midletType = dis.readInt();
            dis.close();
            bais.close();
        } catch (Exception e) {
        }
    }

    /** Decodes an encoded string; returns "" if the trailing checksum does not match. */
    private static String decodeText(byte[] data) {
        // The last two bytes hold the checksum; everything before them is payload.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        // Each payload byte is undone in three steps: XOR with the low byte of i*13, XOR with one
        // key byte, then subtract another key byte, masking the result to 8 bits. For i = 20, i*13
        // = 260, and 260 & 0xff = 4.
        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xff;
            b = b ^ (i * 13 & 0xff);
            b = b ^ (key[(i * 7 + 3) & 0xf] & 0xff);
            b = b - (key[i & 0xf] & 0xff);
            out[i] = (byte) (b & 0xff);
        }
        // This is a rolling 16-bit checksum over the decoded bytes: sum = (sum*31 + b) mod 65536.
        // For decoded bytes 65 and 66 it goes 65, then 65*31+66 = 2081, which would have to be
        // stored as 0x08, 0x21.
        int sum = 0;
        for (int k = 0; k < len; k++) {
            sum = (sum * 31 + (out[k] & 0xff)) & 0xffff;
        }
        // The stored checksum is big-endian: the first trailing byte is the high half and the
        // second is the low half.
        int storedSum = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
        if (sum != storedSum) return "";
        try {
            // The payload is read as UTF-8. A failed check or an encoding error yields an empty
            // string rather than an exception.
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The last assignment here sets constantsData, which initNumbers parses afterwards.
     */
    private static void initStrings() {
        formTitle = decodeText(new byte[]{});
        midletTypeLabel = decodeText(new byte[]{});
        midletTypeOptionA = decodeText(new byte[]{});
        midletTypeOptionB = decodeText(new byte[]{});
        languageLabel = decodeText(new byte[]{});
        languageOptionA = decodeText(new byte[]{});
        languageOptionB = decodeText(new byte[]{});
        languageOptionC = decodeText(new byte[]{ -8, -92, -107, 81, -81, 84, -18, 104, 102, -25, -46, 0, 20, 99, -37, 77, -18, -19, 59, 50, -41, -102, -90, 4, -102, -36, -74});
        languageOptionD = decodeText(new byte[]{});
        themeLabel = decodeText(new byte[]{});
        themeOptionA = decodeText(new byte[]{});
        themeOptionB = decodeText(new byte[]{});
        drawModeLabel = decodeText(new byte[]{});
        drawModeOptionA = decodeText(new byte[]{});
        drawModeOptionB = decodeText(new byte[]{});
        directionLabel = decodeText(new byte[]{});
        directionOptionA = decodeText(new byte[]{});
        directionOptionB = decodeText(new byte[]{});
        pageLimitLabel = decodeText(new byte[]{});
        saveCommandLabel = decodeText(new byte[]{});
        backCommandLabel = decodeText(new byte[]{});
        settingsKey = decodeText(new byte[]{});
        savedMessage = decodeText(new byte[]{});
        constantsData = decodeText(new byte[]{});
    }

    /** Packs every four chars of the constants string into one int. */
    private static void initNumbers() {
        // The entry count is length/4, so up to three trailing chars are ignored. Each char fills
        // one byte of the int, high byte first: chars 0,0,1,2 give 1<<8 | 2 = 258. The shifts are
        // ORed without masking, so a char above 0xff would spill into the next byte's bits.
        String blob = constantsData;
        int count = blob.length() / 4;
        constantTable = new int[count];
        for (int i = 0; i < count; i++) {
            constantTable[i] = (blob.charAt(i * 4) << 24)
                    | (blob.charAt(i * 4 + 1) << 16)
                    | (blob.charAt(i * 4 + 2) << 8)
                    | blob.charAt(i * 4 + 3);
        }
    }
}
