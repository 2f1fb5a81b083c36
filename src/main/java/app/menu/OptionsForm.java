/*
 * Builds a settings form with a two-entry choice group and two text fields, filled from the values
 * and flags held in GameState, and reused through a single shared instance. When Save is chosen,
 * the typed text is parsed into value arrays, each entry's flag is recomputed, checksums are
 * stored, and a semicolon-joined record is written through RecordStorage before a summary is
 * shown. Every command, Save or not, then hands the display back to the game canvas. The static
 * initializer must decode the labels and unpack the constants table before the first instance is
 * built, because the constructor reads both.
 */
package app.menu;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class OptionsForm extends Form implements CommandListener
{
    private static int guard;
    private static String title;
    private static String saveLabel;
    private static String backLabel;
    private static String groupLabel;
    private static String firstOptionLabel;
    private static String secondOptionLabel;
    private static String firstLabel;
    private static String secondLabel;
    private static String settingsKey;
    private static String logPrefix;
    private static String summaryPrefix;
    private static String emptyValue;
    private static String separator;
    private static String constantsData;
    private static int[] constants;
    private static OptionsForm instance;
    private final TextField firstField;
    private final TextField secondField;
    private final ChoiceGroup optionGroup;
    private final Command saveCommand;
    private final Command backCommand;

    static {
        // initStrings must run first because initConstants unpacks constantsData, which
        // initStrings assigns.
        initStrings();
        initConstants();
    }

    private OptionsForm() {

        super(OptionsForm.title);
        // Each command takes its label, command type and priority from entries of the constants
        // table.
        this.saveCommand = new Command(OptionsForm.saveLabel, OptionsForm.constants[0], OptionsForm.constants[1]);
        this.backCommand = new Command(OptionsForm.backLabel, OptionsForm.constants[2], OptionsForm.constants[3]);
        final String optionGroup = OptionsForm.groupLabel;
        final int left = OptionsForm.constants[3];
        final String[] strings = new String[OptionsForm.constants[3]];
        strings[OptionsForm.constants[4]] = OptionsForm.firstOptionLabel;
        strings[OptionsForm.constants[1]] = OptionsForm.secondOptionLabel;
        (this.optionGroup = new ChoiceGroup(optionGroup, left, strings, null)).setSelectedIndex(OptionsForm.constants[4], GameState.firstEnabled);
        this.optionGroup.setSelectedIndex(OptionsForm.constants[1], GameState.secondEnabled);
        this.append(this.optionGroup);
        // Both fields use constants[5] as their maximum size and constants[4] as their input
        // constraints, and start with the stored values as text.
        this.append(this.firstField = new TextField(OptionsForm.firstLabel, OptionsForm.toText(GameState.firstValues), OptionsForm.constants[5], OptionsForm.constants[4]));
        this.append(this.secondField = new TextField(OptionsForm.secondLabel, OptionsForm.toText(GameState.secondValues), OptionsForm.constants[5], OptionsForm.constants[4]));
        this.addCommand(this.saveCommand);
        this.addCommand(this.backCommand);
        // Registering this form as the listener sends both commands to commandAction.
        this.setCommandListener(this);
    }

    public static OptionsForm getInstance() {
        final int guard = OptionsForm.guard;
        // The form is built only on the first call, so later calls return the same fields with
        // whatever text was last typed, not text refreshed from GameState.
        if (OptionsForm.instance == null) {
            OptionsForm.instance = new OptionsForm();
        }
        return OptionsForm.instance;
    }

    @Override
    public void commandAction(final Command command, final Displayable displayable) {
        final int guard = OptionsForm.guard;
        if (command == this.saveCommand) {
            GameState.firstValues = GameState.parseValues(this.firstField.getString());
            GameState.secondValues = GameState.parseValues(this.secondField.getString());
            // An entry is enabled only if its box is checked and its parsed list has at least one
            // value; a checked box over empty text falls back to the same result as an unchecked
            // one.
            GameState.firstEnabled = (this.optionGroup.isSelected(OptionsForm.constants[4]) && GameState.firstValues.length > 0) ? ((OptionsForm.constants[1] & 0x1) != 0x0) : ((OptionsForm.constants[4] & 0x1) != 0x0);
            GameState.secondEnabled = (this.optionGroup.isSelected(OptionsForm.constants[1]) && GameState.secondValues.length > 0) ? ((OptionsForm.constants[1] & 0x1) != 0x0) : ((OptionsForm.constants[4] & 0x1) != 0x0);
            GameState.firstCode = GameState.checksumOf(GameState.firstValues);
            GameState.secondCode = GameState.checksumOf(GameState.secondValues);
            // The record is logPrefix, the two flags as "1" or "0", then each list formatted or
            // "-" when empty, all joined by ";"; with the first list filled and the second empty
            // it ends in "1;0;<values>;-".
            RecordStorage.writeString(OptionsForm.settingsKey, new StringBuilder(OptionsForm.logPrefix).append(GameState.firstEnabled ? "1" : "0").append(";").append(GameState.secondEnabled ? "1" : "0").append(";").append((GameState.firstValues.length == 0) ? "-" : GameState.formatValues(GameState.firstValues)).append(";").append((GameState.secondValues.length == 0) ? "-" : GameState.formatValues(GameState.secondValues)).toString());
            // Reset flags are only written for entries that came out disabled, and enabled entries
            // leave them untouched.
            if (!GameState.firstEnabled) {
                GameState.firstReset = (OptionsForm.constants[4] != 0);
            }
            if (!GameState.secondEnabled) {
                Config.resetSecond = (OptionsForm.constants[4] != 0);
            }
            // A disabled entry shows emptyValue in the summary even when its list holds values.
            GameState.showSummary(new StringBuilder(OptionsForm.summaryPrefix).append(GameState.firstEnabled ? GameState.formatValues(GameState.firstValues) : OptionsForm.emptyValue).append(OptionsForm.separator).append(GameState.secondEnabled ? GameState.formatValues(GameState.secondValues) : OptionsForm.emptyValue).toString());
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    private static String toText(final int[] array) {
        final int guard = OptionsForm.guard;
        // An empty array yields "" directly, so the field opens blank rather than holding whatever
        // formatValues gives for no values.
        if (array.length == 0) {
            return "";
        }
        return GameState.formatValues(array);
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(final byte[] array) {
        final int guard = OptionsForm.guard;
        // The final two bytes are excluded from the payload and read back as the stored checksum.
        final int length = array.length - 2;
        final byte[] array2 = new byte[length];
        final byte[] array3 = new byte[0];
        for (int i = 0; i < length; ++i) {
            // Each output byte is the input byte XORed with i*13 and a table byte, then reduced by
            // another table byte, all modulo 256.
            array2[i] = (byte) (((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[(i * 7 + 3) & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n = 0;
        for (int j = 0; j < length; ++j) {
            // The checksum is a base-31 rolling hash kept to 16 bits; decoded bytes {1, 2} give 1,
            // then 1*31+2 = 33, so the stored bytes must be 0x00 and 0x21.
            n = n * 31 + (array2[j] & 0xFF) & 0xFFFF;
        }
        if (n != ((array[length] & 0xFF) << 8 | array[length + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(array2, 0, length, "UTF-8");
        }
        catch (final Exception ex) {
            return "";
        }
    }

    // Unpacks the constants table, four chars per int.
    private static void initConstants() {
        final int guard = OptionsForm.guard;
        final String data = OptionsForm.constantsData;
        // Leftover characters beyond a multiple of four are ignored.
        final int count = data.length() / 4;
        OptionsForm.constants = new int[count];
        for (int i = 0; i < count; ++i) {
            // Characters are combined big-endian, so the four chars 0, 0, 0, 5 unpack to the int
            // 5.
            OptionsForm.constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        final int guard = OptionsForm.guard;
        OptionsForm.title = OptionsForm.decodeString(new byte[0]);
        OptionsForm.saveLabel = OptionsForm.decodeString(new byte[0]);
        OptionsForm.backLabel = OptionsForm.decodeString(new byte[0]);
        OptionsForm.groupLabel = OptionsForm.decodeString(new byte[0]);
        OptionsForm.firstOptionLabel = OptionsForm.decodeString(new byte[0]);
        OptionsForm.secondOptionLabel = OptionsForm.decodeString(new byte[0]);
        OptionsForm.firstLabel = OptionsForm.decodeString(new byte[0]);
        OptionsForm.secondLabel = OptionsForm.decodeString(new byte[0]);
        OptionsForm.settingsKey = OptionsForm.decodeString(new byte[0]);
        OptionsForm.logPrefix = OptionsForm.decodeString(new byte[0]);
        OptionsForm.summaryPrefix = OptionsForm.decodeString(new byte[0]);
        OptionsForm.emptyValue = OptionsForm.decodeString(new byte[0]);
        OptionsForm.separator = OptionsForm.decodeString(new byte[0]);
        OptionsForm.constantsData = OptionsForm.decodeString(new byte[0]);
    }
}
