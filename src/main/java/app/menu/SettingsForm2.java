/*
 * Holds filter settings in static fields that every form instance and matchesFilter share.
 * matchesFilter tests an actor's delay against a percentage of its layer, with a separate setting
 * for each of three attack types. The form shows a mode choice, three option boxes and three
 * numeric threshold fields, all seeded from those statics. Saving parses the fields, updates the
 * statics and writes them as one record, which loadSettings reads back in the same order. The
 * static initializer fills the labels, the record key and default values from packed data before
 * any of this runs.
 */
package app.menu;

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

public class SettingsForm2 extends Form implements CommandListener {
    public SettingsForm2() {
        super(titleText);


        append(modeChoice = new ChoiceGroup(modeLabel, ChoiceGroup.EXCLUSIVE, new String[]{modeOptionOne, modeOptionTwo}, null));


        append(optionsChoice = new ChoiceGroup(optionsLabel, ChoiceGroup.MULTIPLE, new String[]{optionOne, optionTwo, optionThree}, null));


        append(thresholdField1 = new TextField(threshold1Label, String.valueOf(threshold1), 3, TextField.NUMERIC));
        append(thresholdField2 = new TextField(threshold2Label, String.valueOf(threshold2), 3, TextField.NUMERIC));
        append(thresholdField3 = new TextField(threshold3Label, String.valueOf(threshold3), 3, TextField.NUMERIC));

        // Command type and priority come from numberTable, which the static initializer fills
        // before any constructor can run.
        addCommand(saveCommand = new Command(saveLabel, numberTable[4], numberTable[5]));
        addCommand(new Command(resetLabel, numberTable[6], numberTable[5]));


        setCommandListener(this);


        // Mode index 0 means enabled, which matches how commandAction reads the choice back.
        modeChoice.setSelectedIndex(enabled ? 0 : 1, true);


        optionsChoice.setSelectedIndex(0, option1);
        optionsChoice.setSelectedIndex(1, option2);
        optionsChoice.setSelectedIndex(2, option3);
    }


    public static boolean enabled;


    private static boolean option1;
    private static boolean option2;
    private static boolean option3;

    /**
     * Each threshold is a percentage of an actor's layer, one for each attack type.
     */
    private static int threshold1;
    private static int threshold2;
    private static int threshold3;


    /**
     * Attack types 0, 1 and 2 each use their own option flag and threshold, while any other type,
     * a null actor or disabled mode gives false. Example: with threshold1 at 50 and layer at 200,
     * the limit is 200 × 0.5 = 100.0, so a type-0 actor with delay 100 matches and one with delay
     * 101 does not.
     */
    public static boolean matchesFilter(Actor2 actor) {
        if (actor == null) {
            return false;
        }
        if (!enabled) {
            return false;
        }

        if (actor.attackType == 0) {

            if (option1 && actor.delay <= (double) actor.layer * (threshold1 / 100.0)) {
                return true;
            }
        }
        else if (actor.attackType == 1) {

            if (option2 && actor.delay <= (double) actor.layer * (threshold2 / 100.0)) {
                return true;
            }
        }
        else if (actor.attackType == 2) {

            if (option3 && actor.delay <= (double) actor.layer * (threshold3 / 100.0)) {
                return true;
            }
        }


        return false;
    }

    /**
     * Any command other than save, such as the reset command, goes straight to showing the game
     * canvas without changing anything.
     */
    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (command == saveCommand) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                // All three fields are parsed before any static changes. Text that fails to parse
                // throws here, leaves the settings untouched and returns with the form still
                // shown.
                int newThreshold1 = Integer.parseInt(thresholdField1.getString());
                int newThreshold2 = Integer.parseInt(thresholdField2.getString());
                int newThreshold3 = Integer.parseInt(thresholdField3.getString());
                enabled = modeChoice.getSelectedIndex() == 0;


                option1 = optionsChoice.isSelected(0);
                option2 = optionsChoice.isSelected(1);
                option3 = optionsChoice.isSelected(2);


                threshold1 = newThreshold1;
                threshold2 = newThreshold2;
                threshold3 = newThreshold3;


                // Write order must match the read order in loadSettings: four booleans, then three
                // ints, 16 bytes in all.
                dos.writeBoolean(enabled);
                dos.writeBoolean(option1);
                dos.writeBoolean(option2);
                dos.writeBoolean(option3);
                dos.writeInt(threshold1);
                dos.writeInt(threshold2);
                dos.writeInt(threshold3);


                RecordStorage.saveRecord(settingsKey, baos.toByteArray());

                dos.flush();
                baos.flush();

                GameState.showNotice(savedNotice);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    private static String titleText;

    private ChoiceGroup modeChoice;

    private static String modeLabel;

    private static String modeOptionOne;

    private static String modeOptionTwo;
    private ChoiceGroup optionsChoice;

    private static String optionsLabel;

    private static String optionOne;

    private static String optionTwo;

    private static String optionThree;
    private TextField thresholdField1;

    private static String threshold1Label;
    private TextField thresholdField2;

    private static String threshold2Label;
    private TextField thresholdField3;

    private static String threshold3Label;
    private Command saveCommand;

    private static String saveLabel;

    private static String resetLabel;

    private static String settingsKey;

    private static String savedNotice;


    /**
     * With no stored record, the current values stay as they are. If reading fails partway, the
     * fields read before the failure keep their new values and the rest keep their old ones.
     */
    static void loadSettings() {
        byte[] data;
        if ((data = RecordStorage.readRecord(settingsKey)) != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {
                enabled = dis.readBoolean();
                option1 = dis.readBoolean();
                option2 = dis.readBoolean();
                option3 = dis.readBoolean();
                threshold1 = dis.readInt();
                threshold2 = dis.readInt();
                threshold3 = dis.readInt();

                dis.close();
                bais.close();
            } catch (Exception e) {
            }
        }
    }


    // Decodes an obfuscated string; the last two bytes hold a checksum, empty text on mismatch.
    private static String decodeString(byte[] data) {

        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] keyTable = {};
        for (int i = 0; i < len; i++) {
            int chained = (i * 13) & 0xFF;
            int keyed = keyTable[(i * 7 + 3) & 0xF] & 0xFF;
            result[i] = (byte) (((((data[i] & 0xFF) ^ chained ^ keyed) - (keyTable[i & 0xF] & 0xFF)) & 0xFF));
        }

        // The checksum runs over the decoded bytes as sum × 31 + byte, kept to 16 bits, and is
        // compared with the last two input bytes read big-endian. Example: decoded bytes 1 and 2
        // give 1, then 1 × 31 + 2 = 33, so the trailer must be 0 and 33.
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int[] numberTable;
    private static String numberTableData;

    // Packs every four chars of numberTableData into one int.
    private static void initNumberTable() {
        String s = numberTableData;
        int count = s.length() / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char is shifted into one byte lane, so only its low 8 bits are expected. For
            // example, chars 0, 0, 1, 2 give 1 × 256 + 2 = 258. Characters after the last full
            // group of four are ignored.
            int value = (s.charAt(i * 4) << 24);
            value = value | (s.charAt(i * 4 + 1) << 16);
            value = value | (s.charAt(i * 4 + 2) << 8);
            value = value | s.charAt(i * 4 + 3);
            numberTable[i] = value;
        }
    }


    /**
     * numberTableData must be set here before initNumberTable reads it. Any input whose checksum
     * fails leaves its field as an empty string.
     */
    private static void initStrings() {
        titleText = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        modeOptionOne = decodeString(new byte[]{});
        modeOptionTwo = decodeString(new byte[]{});
        optionsLabel = decodeString(new byte[]{});
        optionOne = decodeString(new byte[]{});
        optionTwo = decodeString(new byte[]{});
        optionThree = decodeString(new byte[]{43, -66, -29, 38, 107, -109, -70, -47, -16, -6, 0, 57, 68});
        threshold1Label = decodeString(new byte[]{55, 86, 34, 112, 37, 76, 111, 116, 75, -32, 0, 77, -1, -111, -40, 103, -35, 105, -46, 107, -59, -61, -21, -34, -104, -45, 47, -74, 15});
        threshold2Label = decodeString(new byte[]{55, 86, 34, 111, 41, 33, -74, 13, 8, -6, 0, 23, 119, -51, 125, 55, 104, 87, -113, 104, 25, 58});
        threshold3Label = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        resetLabel = decodeString(new byte[]{});
        settingsKey = decodeString(new byte[]{});
        savedNotice = decodeString(new byte[]{});
        numberTableData = decodeString(new byte[]{});
    }

    static {
        // Runs once at class initialization, before any constructor or matchesFilter call, and the
        // strings must be decoded before the table is packed. All three options share
        // numberTable[0] and all three thresholds share numberTable[7] as defaults until
        // loadSettings replaces them.
        initStrings();
        initNumberTable();
        option1 = numberTable[0] != 0;
        option2 = numberTable[0] != 0;
        option3 = numberTable[0] != 0;
        enabled = numberTable[2] != 0;
        threshold1 = numberTable[7];
        threshold2 = numberTable[7];
        threshold3 = numberTable[7];
    }
}
