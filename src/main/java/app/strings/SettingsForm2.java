/*
 * Shows a settings form where the user ticks two options and edits two code lists, all backed by
 * static fields of Settings. getInstance builds one shared form whose constructor copies the
 * current Settings values into a choice group and two text fields. On the OK command,
 * commandAction parses both fields, recomputes the Settings flags and keys, saves a summary record
 * through RecordStoreUtil and passes a message to Settings.applyMessage. Any command then returns
 * the display to GameCanvas.current. Every label and numeric parameter comes from static fields
 * that the class initializer fills: first the strings via decodeString, then keyTable, which is
 * unpacked from one of those strings.
 */
package app.strings;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class SettingsForm2
extends Form
implements CommandListener {
    private static String okLabel;
    private final Command okCommand;
    private static String separator;
    private static int opaqueSeed;
    private static String title;
    private static String label1;
    private static String choiceLabel;
    private static String label2;
    private static SettingsForm2 instance;
    private final TextField inputField;
    private static String saveKey;
    private final ChoiceGroup optionGroup;
    private static String savePrefix;
    private static String option1;
    private static String messagePrefix;
    private final TextField secondInputField;
    private static String option2;
    private static String emptyMarker;
    private final Command cancelCommand;
    private static String keyData;
    private static String cancelLabel;
    private static int[] keyTable;

    // Decodes an encoded string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] cipher) {
        if (opaqueSeed != opaqueSeed) {
            int n = opaqueSeed;
        }
        // The input holds the payload followed by two trailing bytes, which are read as a
        // big-endian 16-bit checksum.
        int n = cipher.length - 2;
        byte[] byArray = new byte[n];
        byte[] keyStream = new byte[]{};
        for (int i = 0; i < n; ++i) {
            byArray[i] = (byte)((cipher[i] & 0xFF ^ i * 13 & 0xFF ^ keyStream[i * 7 + 3 & 0xF] & 0xFF) - (keyStream[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < n; ++j) {
            // A rolling hash of the output bytes, times 31 and kept to 16 bits; for the bytes {1,
            // 2} it goes 0*31+1 = 1, then 1*31+2 = 33.
            checksum = checksum * 31 + (byArray[j] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((cipher[n] & 0xFF) << 8 | cipher[n + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(byArray, 0, n, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * The form is built once, and its controls are filled from Settings only in the constructor,
     * so later calls return the same form showing whatever its fields last held.
     */
    public static SettingsForm2 getInstance() {
        if (opaqueSeed != opaqueSeed) {
            int n = opaqueSeed;
        }
        if (instance == null) {
            instance = new SettingsForm2();
        }
        return instance;
    }

    private SettingsForm2() {
        super(title);
        this.okCommand = new Command(okLabel, keyTable[0], keyTable[1]);
        this.cancelCommand = new Command(cancelLabel, keyTable[2], keyTable[3]);
        // The options array is sized by keyTable[3] and filled at the positions keyTable[4] and
        // keyTable[1], the same indices the selection calls and commandAction use.
        String[] options = new String[keyTable[3]];
        options[keyTable[4]] = option1;
        options[keyTable[1]] = option2;
        this.optionGroup = new ChoiceGroup(choiceLabel, keyTable[3], options, null);
        this.optionGroup.setSelectedIndex(keyTable[4], Settings.useFirst);
        this.optionGroup.setSelectedIndex(keyTable[1], Settings.useSecond);
        this.append(this.optionGroup);
        // keyTable[5] is the field's maximum size and keyTable[4] its constraints; an empty code
        // list starts the field blank.
        this.inputField = new TextField(label1, SettingsForm2.toText(Settings.firstCodes), keyTable[5], keyTable[4]);
        this.append(this.inputField);
        this.secondInputField = new TextField(label2, SettingsForm2.toText(Settings.secondCodes), keyTable[5], keyTable[4]);
        this.append(this.secondInputField);
        this.addCommand(this.okCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(this);
    }

    private static String toText(int[] codes) {
        if (opaqueSeed != opaqueSeed) {
            int n = opaqueSeed;
        }
        if (codes.length == 0) {
            return "";
        }
        return Settings.formatCodes(codes);
    }

    @Override
    public void commandAction(Command cmd, Displayable d) {
        if (opaqueSeed != opaqueSeed) {
            int n = opaqueSeed;
        }
        if (cmd == this.okCommand) {
            // Both fields are parsed before the flags are set, because each flag depends on the
            // length of its parsed list.
            Settings.firstCodes = Settings.parseCodes(this.inputField.getString());
            Settings.secondCodes = Settings.parseCodes(this.secondInputField.getString());
            // Takes the low bit of keyTable[1] only when the first entry is selected and at least
            // one code was parsed; otherwise it takes the low bit of keyTable[4].
            Settings.useFirst = this.optionGroup.isSelected(keyTable[4]) && Settings.firstCodes.length > 0 ? (keyTable[1] & 1) != 0 : (keyTable[4] & 1) != 0;
            Settings.useSecond = this.optionGroup.isSelected(keyTable[1]) && Settings.secondCodes.length > 0 ? (keyTable[1] & 1) != 0 : (keyTable[4] & 1) != 0;
            // Keys are derived after the code lists are replaced, so they always match the newly
            // parsed values.
            Settings.firstKey = Settings.encodeKey(Settings.firstCodes);
            Settings.secondKey = Settings.encodeKey(Settings.secondCodes);
            // The record is savePrefix, the two flags as "1"/"0", then both lists, all separated
            // by ";", with "-" for an empty list; for example, first on, second off and no second
            // codes gives savePrefix + "1;0;<first list>;-".
            RecordStoreUtil.putString(saveKey, new StringBuilder(savePrefix).append(Settings.useFirst ? "1" : "0").append(";").append(Settings.useSecond ? "1" : "0").append(";").append(Settings.firstCodes.length == 0 ? "-" : Settings.formatCodes(Settings.firstCodes)).append(";").append(Settings.secondCodes.length == 0 ? "-" : Settings.formatCodes(Settings.secondCodes)).toString());
            if (!Settings.useFirst) {
                // Set only when the first option ends up off; the value is whether keyTable[4] is
                // non-zero.
                Settings.firstSkipped = keyTable[4] != 0;
            }
            if (!Settings.useSecond) {
                BuildFlags.secondDisabled = keyTable[4] != 0;
            }
            // The message shows each list only when its flag is on, with emptyMarker in place of
            // an unused list and separator between the two.
            Settings.applyMessage(new StringBuilder(messagePrefix).append(Settings.useFirst ? Settings.formatCodes(Settings.firstCodes) : emptyMarker).append(separator).append(Settings.useSecond ? Settings.formatCodes(Settings.secondCodes) : emptyMarker).toString());
        }
        // Runs for every command, so Cancel leaves Settings untouched and simply returns to the
        // game screen.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.current);
    }

    // Unpacks four chars of keyData into each int of keyTable.
    private static void initKeyTable() {
        if (opaqueSeed != opaqueSeed) {
            int n = opaqueSeed;
        }
        String data = keyData;
        int entryCount = data.length() / 4;
        keyTable = new int[entryCount];
        for (int i = 0; i < entryCount; ++i) {
            // Each entry ORs four consecutive chars, shifted by 24, 16, 8 and 0 bits; for example,
            // the chars 0, 0, 1, 2 give 258.
            keyTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int n = opaqueSeed;
        }
        title = SettingsForm2.decodeString(new byte[]{});
        okLabel = SettingsForm2.decodeString(new byte[]{});
        cancelLabel = SettingsForm2.decodeString(new byte[]{});
        choiceLabel = SettingsForm2.decodeString(new byte[]{});
        option1 = SettingsForm2.decodeString(new byte[]{});
        option2 = SettingsForm2.decodeString(new byte[]{});
        label1 = SettingsForm2.decodeString(new byte[]{});
        label2 = SettingsForm2.decodeString(new byte[]{});
        saveKey = SettingsForm2.decodeString(new byte[]{});
        savePrefix = SettingsForm2.decodeString(new byte[]{});
        messagePrefix = SettingsForm2.decodeString(new byte[]{});
        emptyMarker = SettingsForm2.decodeString(new byte[]{});
        separator = SettingsForm2.decodeString(new byte[]{});
        keyData = SettingsForm2.decodeString(new byte[]{});
    }

    static {
        // The strings must be set first, because initKeyTable reads keyData, and both must finish
        // before the constructor uses title, the labels and keyTable.
        SettingsForm2.initStrings();
        SettingsForm2.initKeyTable();
    }
}
