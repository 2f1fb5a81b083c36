/*
 * Shows a settings form with a three-entry choice group, four integer fields and an info text, and
 * saves the edited values through Prefs. The static initializer decodes labels and keys, parses
 * the numbers table, sets the starting thirdNumber and fourthNumber, and restores secondFlag and
 * thirdFlag from stored bytes. The constructor displays the current static values. On OK,
 * commandAction parses the fields, updates the public statics and GameState.flagA, writes them
 * with Prefs, and returns to the game canvas. Any other command returns there at once.
 */
package app.menu;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public class SettingsForm3 extends Form implements CommandListener {
    /**
     * The four public numbers hold the last values accepted by OK, and the constructor uses them
     * as the fields' starting texts.
     */
    public static int secondNumber;
    private static String fourthLabel;
    private static String secondChoice;
    private static String secondKey;
    private Command okCommand;
    private static String thirdLabel;
    private TextField firstField;
    private static int[] numbers;
    public static int firstNumber;
    private static String thirdChoice;
    private static String okLabel;
    private static String firstLabel;
    public static int fourthNumber;
    private TextField secondField;
    private static String firstKey;
    /**
     * These two flags mirror the choice entries at numbers[3] and numbers[0]. They are stored as
     * numbers[3] when set and numbers[7] when clear.
     */
    public static boolean secondFlag;
    private static String infoText;
    private static String savedMessage;
    private ChoiceGroup options;
    private TextField fourthField;
    private static String backLabel;
    private static String optionsLabel;
    private static int guard;
    public static int thirdNumber;
    private static String thirdKey;
    private static String secondLabel;
    private static String title;
    public static boolean thirdFlag;
    private static String valuesKey;
    private static String firstChoice;
    private static String numbersData;
    private TextField thirdField;

    static {
        // initStrings must come first because numbersData and the Prefs keys read below are among
        // the strings it decodes.
        initStrings();
        initNumbers();
        fourthNumber = numbers[8];
        thirdNumber = numbers[0];
        // A stored byte equal to numbers[7], or to neither value, gives the low bit of numbers[2].
        // A byte equal to numbers[3] and not numbers[7] gives the low bit of numbers[3].
        secondFlag = Prefs.readByte(secondKey) == numbers[7] ? (numbers[2] & 1) != 0
                : Prefs.readByte(secondKey) == numbers[3] ? (numbers[3] & 1) != 0 : (numbers[2] & 1) != 0;
        // Only a stored numbers[3] selects the low bit of numbers[3]. Any other byte gives the low
        // bit of numbers[2].
        thirdFlag = Prefs.readByte(thirdKey) == numbers[3] ? (numbers[3] & 1) != 0 : (numbers[2] & 1) != 0;
    }

    public SettingsForm3() {
        super(title);
        String label = optionsLabel;
        int choiceType = numbers[0];
        // The array has numbers[1] slots, and the three labels go to slots numbers[2], numbers[3]
        // and numbers[0]. These are the same indices that the selection calls and commandAction
        // use.
        String[] choices = new String[numbers[1]];
        choices[numbers[2]] = firstChoice;
        choices[numbers[3]] = secondChoice;
        choices[numbers[0]] = thirdChoice;
        this.append(this.options = new ChoiceGroup(label, choiceType, choices, null));
        // Each field starts with the current static value as text, so a thirdNumber of 5 shows
        // "5". The size limit is numbers[4] and the constraints are numbers[0].
        this.append(this.firstField = new TextField(firstLabel, String.valueOf(firstNumber), numbers[4], numbers[0]));
        this.append(this.secondField = new TextField(secondLabel, String.valueOf(secondNumber), numbers[4], numbers[0]));
        this.append(this.thirdField = new TextField(thirdLabel, String.valueOf(thirdNumber), numbers[4], numbers[0]));
        this.append(this.fourthField = new TextField(fourthLabel, String.valueOf(fourthNumber), numbers[4], numbers[0]));
        this.append(infoText);
        this.addCommand(this.okCommand = new Command(okLabel, numbers[5], numbers[2]));
        this.addCommand(new Command(backLabel, numbers[6], numbers[2]));
        this.setCommandListener(this);
        // Selections are set after the group is appended, so it opens showing GameState.flagA,
        // secondFlag and thirdFlag at the indices read back on OK.
        this.options.setSelectedIndex(numbers[2], GameState.flagA);
        this.options.setSelectedIndex(numbers[3], secondFlag);
        this.options.setSelectedIndex(numbers[0], thirdFlag);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (guard != guard) {
            int value = guard;
        }
        if (command == this.okCommand) {
            try {
                // All four fields are parsed before any static is assigned, so one empty or
                // non-numeric field leaves every number and flag unchanged.
                int newFirstNumber = Integer.parseInt(this.firstField.getString());
                int newSecondNumber = Integer.parseInt(this.secondField.getString());
                int newThirdNumber = Integer.parseInt(this.thirdField.getString());
                int newFourthNumber = Integer.parseInt(this.fourthField.getString());
                firstNumber = newFirstNumber;
                secondNumber = newSecondNumber;
                thirdNumber = newThirdNumber;
                fourthNumber = newFourthNumber;
                GameState.flagA = this.options.isSelected(numbers[2]);
                secondFlag = this.options.isSelected(numbers[3]);
                thirdFlag = this.options.isSelected(numbers[0]);
                // The written values are the ones the static initializer compares stored bytes
                // with, so a saved flag reads back the same way.
                Prefs.writeByte(firstKey, GameState.flagA ? numbers[3] : numbers[7]);
                Prefs.writeByte(secondKey, secondFlag ? numbers[3] : numbers[7]);
                Prefs.writeByte(thirdKey, thirdFlag ? numbers[3] : numbers[7]);
                // The four numbers are joined by ';', so 1, 2, 3 and 4 are stored as "1;2;3;4".
                Prefs.writeString(valuesKey, firstNumber + ";" + secondNumber + ";" + thirdNumber + ";" + fourthNumber);
                GameState.showMessage(savedMessage);
            } catch (NumberFormatException e) {
                // Returning here skips the screen change, so this form stays up with the bad
                // entry.
                return;
            }
        }
        // Reached after a successful save and for any command other than OK.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    /**
     * Makes this form the current screen. The fields keep whatever text they already hold and are
     * not refreshed from the statics here.
     */
    public void show() {
        if (guard != guard) {
            int value = guard;
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    // Every four characters of the data string form one int.
    private static void initNumbers() {
        if (guard != guard) {
            int value = guard;
        }
        String data = numbersData;
        // A string whose length is not a multiple of four loses its last one to three characters,
        // so 7 characters give one int.
        int count = data.length() / 4;
        numbers = new int[count];
        for (int index = 0; index < count; index++) {
            // Characters with codes 0, 1, 0, 0 give 1 << 16 = 65536, because the first character
            // of each group fills the top byte.
            numbers[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8
                    | data.charAt(index * 4 + 3);
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int value = guard;
        }
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        // For each byte the data is XORed with (index*13)&0xff and a key byte chosen by
        // (index*7+3)&0xf. The key byte at index&0xf is then subtracted, and only the low eight
        // bits are kept.
        for (int index = 0; index < length; index++) {
            decoded[index] = (byte) ((encoded[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
                    & 0xff);
        }
        int hash = 0;
        for (int index = 0; index < length; index++) {
            // Each step multiplies by 31, adds the byte and keeps 16 bits: bytes 2 and 3 give 2,
            // then 2*31+3 = 65, so the checksum bytes would be 0 and 65.
            hash = hash * 31 + (decoded[index] & 0xff) & 0xffff;
        }
        if (hash != ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff)) {
            return "";
        }
        // An exception from the String constructor also ends in an empty string.
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        // Every label, Prefs key and the numbers text is decoded once here. numbersData must be
        // set before initNumbers reads it.
        title = decodeString(new byte[]{});
        optionsLabel = decodeString(new byte[]{});
        firstChoice = decodeString(new byte[]{});
        secondChoice = decodeString(new byte[]{});
        thirdChoice = decodeString(new byte[]{});
        firstLabel = decodeString(new byte[]{});
        secondLabel = decodeString(new byte[]{});
        thirdLabel = decodeString(new byte[]{});
        fourthLabel = decodeString(new byte[]{});
        byte[] infoBytes = new byte[71];
        infoBytes[0] = -35;
        infoBytes[1] = -25;
        infoBytes[2] = -16;
        infoBytes[3] = 22;
        infoBytes[4] = 8;
        infoBytes[5] = -106;
        infoBytes[6] = -40;
        infoBytes[7] = -48;
        infoBytes[8] = -87;
        infoBytes[9] = -27;
        infoBytes[10] = 32;
        infoBytes[11] = -64;
        infoBytes[12] = 68;
        infoBytes[13] = 40;
        infoBytes[14] = -3;
        infoBytes[15] = 3;
        infoBytes[16] = -39;
        infoBytes[17] = -112;
        infoBytes[18] = -80;
        infoBytes[19] = -57;
        infoBytes[20] = -29;
        infoBytes[21] = 28;
        infoBytes[22] = 48;
        infoBytes[23] = -54;
        infoBytes[24] = 53;
        infoBytes[25] = 108;
        infoBytes[26] = -98;
        infoBytes[27] = -126;
        infoBytes[28] = -94;
        infoBytes[29] = -8;
        infoBytes[30] = 62;
        infoBytes[31] = 62;
        infoBytes[32] = 84;
        infoBytes[33] = 120;
        infoBytes[34] = 70;
        infoBytes[35] = -66;
        infoBytes[36] = -24;
        infoBytes[37] = -106;
        infoBytes[38] = 102;
        infoBytes[39] = -102;
        infoBytes[41] = 125;
        infoBytes[42] = -72;
        infoBytes[43] = -98;
        infoBytes[44] = -52;
        infoBytes[45] = -56;
        infoBytes[46] = -18;
        infoBytes[47] = 6;
        infoBytes[48] = -54;
        infoBytes[49] = 4;
        infoBytes[50] = 32;
        infoBytes[51] = 11;
        infoBytes[52] = -4;
        infoBytes[53] = -104;
        infoBytes[54] = 20;
        infoBytes[55] = -63;
        infoBytes[56] = -6;
        infoBytes[57] = -115;
        infoBytes[58] = 48;
        infoBytes[59] = 24;
        infoBytes[60] = -59;
        infoBytes[61] = -104;
        infoBytes[62] = -98;
        infoBytes[63] = -98;
        infoBytes[64] = -67;
        infoBytes[65] = -104;
        infoBytes[66] = -90;
        infoBytes[67] = 4;
        infoBytes[68] = -106;
        infoBytes[69] = 5;
        infoBytes[70] = 107;
        infoText = decodeString(infoBytes);
        okLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        firstKey = decodeString(new byte[]{});
        secondKey = decodeString(new byte[]{});
        thirdKey = decodeString(new byte[]{});
        valuesKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        numbersData = decodeString(new byte[]{});
    }
}
