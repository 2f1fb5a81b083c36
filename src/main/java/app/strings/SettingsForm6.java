/*
 * Holds settings in public static fields and shows a form for editing them, saving them to the
 * record store on request. Class initialization decodes every label and the number table, unpacks
 * the table into numbers, and seeds numericValue and both option flags from it; loadSettings can
 * later overwrite all seven fields from a stored record. The constructor builds four choice lists,
 * a fifth group carrying the two option flags, and a numeric text field, each preset from the
 * statics. Saving copies the form back into the statics and writes them in the order loadSettings
 * reads.
 */
package app.strings;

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

/**
 * Settings form whose selections are kept in static fields and written to
 * the record store when the save command is chosen.
 */
public class SettingsForm6 extends Form implements CommandListener {

    static {
        // init9 must come first because it decodes numberTableData; load7 then fills numbers, and
        // only after that can the defaults below read numbers[7], so the table needs at least
        // eight entries.
        init9();
        load7();
        numericValue = SettingsForm6.numbers[7];
        // Both option flags start from the same entry, numbers[2], so they are equal until a save
        // or loadSettings changes them.
        optionOne = SettingsForm6.numbers[2] != 0;
        optionTwo = SettingsForm6.numbers[2] != 0;
    }


    public SettingsForm6() {
        super(title);
        // Item arrays are sized from the table and filled at slots numbers[2], numbers[0],
        // numbers[1] and numbers[4]; the slots used in each array must be distinct and below its
        // size.
        String[] colorItems = new String[numbers[1]];
        colorItems[numbers[2]] = colorItemA;
        colorItems[numbers[0]] = colorItemB;
        append(colorChoice = new ChoiceGroup(colorLabel, numbers[0],
                colorItems,
                null));
        // The difficulty list is the only one with four items, so numbers[3] must be larger than
        // every slot index used for it.
        String[] difficultyItems = new String[numbers[3]];
        difficultyItems[numbers[2]] = difficultyItemA;
        difficultyItems[numbers[0]] = difficultyItemB;
        difficultyItems[numbers[1]] = difficultyItemC;
        difficultyItems[numbers[4]] = difficultyItemD;
        append(difficultyChoice = new ChoiceGroup(difficultyLabel, numbers[0],
                difficultyItems,
                null));
        String[] levelItems = new String[numbers[1]];
        levelItems[numbers[2]] = levelItemA;
        levelItems[numbers[0]] = levelItemB;
        append(levelChoice = new ChoiceGroup(levelLabel, numbers[0],
                levelItems,
                null));
        String[] speedItems = new String[numbers[1]];
        speedItems[numbers[2]] = speedItemA;
        speedItems[numbers[0]] = speedItemB;
        append(speedChoice = new ChoiceGroup(speedLabel, numbers[0],
                speedItems,
                null));
        String[] countItems = new String[numbers[1]];
        countItems[numbers[2]] = countItemA;
        countItems[numbers[0]] = countItemB;
        // Unlike the other lists this group is built with type numbers[1], and its two items are
        // set one by one from the option flags instead of through a single selected index.
        append(checkGroup = new ChoiceGroup(countLabel, numbers[1],
                countItems,
                null));
        // The field starts with numericValue as text, is limited to numbers[5] chars and uses
        // numbers[1] as its constraints; the save path parses it back as an int.
        append(valueField = new TextField(valueFieldLabel,
                String.valueOf(numericValue),
                numbers[5],
                numbers[1]));
        addCommand(saveCommand = new Command(saveCommandLabel,
                numbers[3], numbers[2]));
        addCommand(new Command(applyCommandLabel,
                numbers[6], numbers[2]));
        setCommandListener(this);
        difficultyChoice.setSelectedIndex(difficultyIndex, numbers[0] != 0);
        levelChoice.setSelectedIndex(levelIndex, numbers[0] != 0);
        speedChoice.setSelectedIndex(speedIndex, numbers[0] != 0);
        // Slot numbers[2] carries optionTwo and slot numbers[0] carries optionOne, the same
        // pairing the save path reads back.
        checkGroup.setSelectedIndex(numbers[2], optionTwo);
        checkGroup.setSelectedIndex(numbers[0], optionOne);
        colorChoice.setSelectedIndex(colorIndex, numbers[0] != 0);
    }

    public static int numericValue;
    private static String title;
    private static String colorLabel;
    private static String colorItemA;
    private static String colorItemB;

    private static String countItemB;
    private static String countLabel;
    private static String speedItemB;
    private static String speedItemA;
    private static String speedLabel;
    private static String difficultyItemA;
    private static String difficultyItemB;
    private static String difficultyLabel;
    private static String difficultyItemC;
    private static String difficultyItemD;
    private static String levelItemB;
    private static String levelItemA;
    private static String levelLabel;
    private ChoiceGroup checkGroup;
    public static boolean optionOne;
    private Command saveCommand;
    private static String saveCommandLabel;
    private static String applyCommandLabel;
    private static boolean optionTwo;
    private ChoiceGroup difficultyChoice;
    private ChoiceGroup colorChoice;
    private static String countItemA;
    private ChoiceGroup levelChoice;
    private static String valueFieldLabel;
    private ChoiceGroup speedChoice;
    private static String storeKey;
    private TextField valueField;
    public static int difficultyIndex;
    public static int levelIndex;
    public static int speedIndex;
    public static int colorIndex;
    private static String savedMessage;
    private static int opaqueGuard;

    private static void init9(){
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // A string whose trailing checksum does not match decodes to empty, so that label appears
        // blank; numberTableData is decoded last because load7 reads it next.
        title = decodeString(new byte[]{});
        colorLabel = decodeString(new byte[]{});
        colorItemA = decodeString(new byte[]{});
        colorItemB = decodeString(new byte[]{});
        difficultyLabel = decodeString(new byte[]{});
        difficultyItemA = decodeString(new byte[]{});
        difficultyItemB = decodeString(new byte[]{});
        difficultyItemC = decodeString(new byte[]{-8, -92, -107, 81, -81, 0x54, -18, 104, 102, -25, -46, 0, 20, 99, -37, 77, -18, -19, 59, 50, -41, -102, -90, 4, -102, -36, -74});

        difficultyItemD = decodeString(new byte[]{});
        levelLabel = decodeString(new byte[]{});
        levelItemA = decodeString(new byte[]{});
        levelItemB = decodeString(new byte[]{});
        speedLabel = decodeString(new byte[]{});
        speedItemA = decodeString(new byte[]{});
        speedItemB = decodeString(new byte[]{});
        countLabel = decodeString(new byte[]{});
        countItemA = decodeString(new byte[]{});
        countItemB = decodeString(new byte[]{});
        valueFieldLabel = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        applyCommandLabel = decodeString(new byte[]{});
        storeKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        numberTableData = decodeString(new byte[]{});

    }

    private static String numberTableData;
    private static void load7() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // every four chars of the table pack one big-endian int
        numbers = new int[numberTableData.length() / 4];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = numberTableData.charAt(i * 4) << 0x18 | numberTableData.charAt(i * 4 + 1) << 0x10 | numberTableData.charAt(i * 4 + 2) << 0x08 | numberTableData.charAt(i * 4 + 3);
        }
    }

    private static int[] numbers;

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (command == saveCommand) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            try {
                // Parsing comes before any assignment, so non-numeric or empty text throws
                // NumberFormatException and leaves every static unchanged; the early return also
                // keeps this form on screen.
                int newNumericValue = Integer.parseInt(valueField.getString());
                difficultyIndex = difficultyChoice.getSelectedIndex();
                levelIndex = levelChoice.getSelectedIndex();
                speedIndex = speedChoice.getSelectedIndex();
                numericValue = newNumericValue;
                optionTwo = checkGroup.isSelected(numbers[2]);
                optionOne = checkGroup.isSelected(numbers[0]);
                colorIndex = colorChoice.getSelectedIndex();
                // The record layout is fixed: difficulty, level, speed and the number as four
                // ints, then optionTwo and optionOne as booleans, then color as an int,
                // 4+4+4+4+1+1+4 = 22 bytes.
                dataOutputStream.writeInt(difficultyIndex);
                dataOutputStream.writeInt(levelIndex);
                dataOutputStream.writeInt(speedIndex);
                dataOutputStream.writeInt(numericValue);
                dataOutputStream.writeBoolean(optionTwo);
                dataOutputStream.writeBoolean(optionOne);
                dataOutputStream.writeInt(colorIndex);
                // If writing the record throws, the statics have already been updated, but nothing
                // is logged and the form stays open.
                RecordStoreUtil.writeRecord(storeKey, byteArrayOutputStream.toByteArray());
                dataOutputStream.flush();
                byteArrayOutputStream.flush();
                Logger.log(savedMessage);
            } catch (Exception ignore) {
                return;
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(MainScreen.current);
    }

    /**
     * Each text byte is XORed with i*13 and with the key byte at (i*7+3) mod 16, then reduced by
     * the key byte at i mod 16, all modulo 256; the last two bytes hold the expected checksum.
     */
    private static String decodeString(byte[] data) {

        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] epochKey = new byte[]{};
        for (int i = 0; i < length; i++) {
            plain[i] = (byte) ((((data[i] & 0xFF)
                    ^ ((i * 13) & 0xFF)
                    ^ (epochKey[(i * 7 + 3) & 0x0F] & 0xFF))

                    - (epochKey[i & 0x0F] & 0xFF)) & 0xFF);
        }
        // the last two bytes hold a checksum of the decoded text
        int sum = 0;
        // For decoded bytes 1, 2 and 3 the hash runs 1, 33, 1026, so the trailing pair must be
        // 0x04 and 0x02.
        for (int i = 0; i < length; i++) {
            sum = (sum * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        }
        if (sum != ((data[length] & 0xFF) << 8
                | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception ignore) {
        }
        return "";
    }

    /**
     * Reads the saved record back into the statics; when readRecord returns null every field keeps
     * its current value.
     */
    static void loadSettings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        byte[] record = RecordStoreUtil.readRecord(storeKey);
        if (record != null) {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            try {
                // Fields are read in the order commandAction writes them; a record shorter than 22
                // bytes throws partway, so the fields read so far are updated and the rest keep
                // their old values.
                difficultyIndex = dataInputStream.readInt();
                levelIndex = dataInputStream.readInt();
                speedIndex = dataInputStream.readInt();
                numericValue = dataInputStream.readInt();
                optionTwo = dataInputStream.readBoolean();
                optionOne = dataInputStream.readBoolean();
                colorIndex = dataInputStream.readInt();
                dataInputStream.close();
                byteArrayInputStream.close();
            } catch (Exception ignore) {
                return;
            }
        }
    }
}
