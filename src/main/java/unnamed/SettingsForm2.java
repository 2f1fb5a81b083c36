/*
 * Shows a single settings form with two checkable options and two value-list text fields,
 * pre-filled from the static state on Logger. Saving parses both fields back into Logger, keeps
 * each option on only if it is checked and its list is non-empty, stores a summary string through
 * RmsStore, logs the result and returns to the game canvas; cancelling returns without changes.
 * All labels and numeric constants are built once in the static initializer, which must finish
 * before the first instance is created.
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

public final class SettingsForm2 extends Form implements CommandListener {
    private static SettingsForm2 instance;
    private static String formTitle;
    private static String firstFieldLabel;
    private static String secondFieldLabel;
    private static int opaqueZero;
    private static String cancelLabel;
    private static String optionGroupLabel;
    /**
     * Filled by initNumericTable; entries 4 and 1 serve as the indices of the first and second
     * choices throughout the form.
     */
    private static int[] numericTable;
    private final Command saveCommand;
    private final TextField firstField;
    private final TextField secondField;
    private final Command cancelCommand;
    private final ChoiceGroup optionGroup;
    private static String numericTableText;
    private static String saveLabel;
    private static String firstChoiceText;
    private static String secondChoiceText;
    private static String storageKey;
    private static String storedValuePrefix;
    private static String messagePrefix;
    private static String emptyPlaceholder;
    private static String separator;

    /**
     * Reads Logger's enabled flags and value lists only here, so the shared instance shows the
     * state from its first creation, not later changes to Logger.
     */
    private SettingsForm2() {
        super(formTitle);

        this.saveCommand = new Command(saveLabel, numericTable[0], numericTable[1]);
        this.cancelCommand = new Command(cancelLabel, numericTable[2], numericTable[3]);

        // The array is sized from the same table entry passed as the ChoiceGroup's type, and its
        // two slots are filled through entries 4 and 1.
        final String[] choices = new String[numericTable[3]];
        choices[numericTable[4]] = firstChoiceText;
        choices[numericTable[1]] = secondChoiceText;
        this.optionGroup = new ChoiceGroup(optionGroupLabel, numericTable[3], choices, null);
        this.optionGroup.setSelectedIndex(numericTable[4], Logger.firstEnabled);
        this.optionGroup.setSelectedIndex(numericTable[1], Logger.secondEnabled);
        this.append(this.optionGroup);

        // An empty list yields an empty field rather than Logger's formatting of nothing.
        this.firstField = new TextField(firstFieldLabel, toStringOrEmpty(Logger.firstValues), numericTable[5], numericTable[4]);
        this.append(this.firstField);
        this.secondField = new TextField(secondFieldLabel, toStringOrEmpty(Logger.secondValues), numericTable[5], numericTable[4]);
        this.append(this.secondField);

        this.addCommand(this.saveCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(this);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(final byte[] data) {
        int opaque = opaqueZero;
        if (opaque != opaqueZero) {
            final int opaqueBase = opaque;
        }
        // The last two bytes are excluded from decoding because they carry the expected checksum.
        final int length = data.length - 2;
        final byte[] out = new byte[length];
        final byte[] key = new byte[]{};
        for (int index = 0; index < length; ++index) {
            int value = data[index] & 0xFF;
            value ^= (index * 13) & 0xFF;
            value ^= key[(index * 7 + 3) & 0x0F] & 0xFF;
            value -= key[index & 0x0F] & 0xFF;
            out[index] = (byte)(value & 0xFF);
        }

        // Rolling hash of the decoded bytes, kept to 16 bits; for decoded bytes 65, 66 it runs
        // 0*31+65 = 65, then 65*31+66 = 2081.
        int checksum = 0;
        for (int index = 0; index < length; ++index) {
            checksum = ((checksum * 31) + (out[index] & 0xFF)) & 0xFFFF;
        }
        // Big-endian read of the trailer, so a checksum of 2081 (0x0821) needs trailer bytes 0x08,
        // 0x21; a mismatch yields an empty string.
        final int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(out, 0, length, "UTF-8");
        } catch (final Exception ignored) {
            return "";
        }
    }

    public static SettingsForm2 getInstance() {
        int opaque = opaqueZero;
        if (opaque != opaqueZero) {
            final int opaqueBase = opaque;
        }
        // Built lazily on the first call and reused afterwards.
        if (instance == null) {
            instance = new SettingsForm2();
        }
        return instance;
    }

    private static String toStringOrEmpty(final int[] values) {
        int opaque = opaqueZero;
        if (opaque != opaqueZero) {
            final int opaqueBase = opaque;
        }
        if (values.length == 0) {
            return "";
        }
        return Logger.formatValues(values);
    }

    @Override
    public void commandAction(final Command cmd, final Displayable disp) {
        int opaque = opaqueZero;
        if (opaque != opaqueZero) {
            final int opaqueBase = opaque;
        }
        // Only the save command changes state; any other command falls through to the screen
        // switch below.
        if (cmd == this.saveCommand) {
            Logger.firstValues = Logger.parseValues(this.firstField.getString());
            Logger.secondValues = Logger.parseValues(this.secondField.getString());

            // The flag takes the low bit of table entry 1 when the option is checked and the
            // parsed list has at least one value, otherwise the low bit of entry 4.
            Logger.firstEnabled = this.optionGroup.isSelected(numericTable[4]) && Logger.firstValues.length > 0
                    ? (numericTable[1] & 1) != 0
                    : (numericTable[4] & 1) != 0;
            Logger.secondEnabled = this.optionGroup.isSelected(numericTable[1]) && Logger.secondValues.length > 0
                    ? (numericTable[1] & 1) != 0
                    : (numericTable[4] & 1) != 0;

            Logger.firstEncoded = Logger.encodeValue(Logger.firstValues);
            Logger.secondEncoded = Logger.encodeValue(Logger.secondValues);

            // Layout is prefix, first flag, second flag, first list, second list, joined by ';';
            // with first on, second off and an empty second list it ends in 1;0;<first list>;-
            // where '-' marks an empty list.
            final StringBuffer buffer = new StringBuffer(storedValuePrefix);
            buffer.append(Logger.firstEnabled ? "1" : "0");
            buffer.append(";");
            buffer.append(Logger.secondEnabled ? "1" : "0");
            buffer.append(";");
            buffer.append(Logger.firstValues.length == 0 ? "-" : Logger.formatValues(Logger.firstValues));
            buffer.append(";");
            buffer.append(Logger.secondValues.length == 0 ? "-" : Logger.formatValues(Logger.secondValues));
            RmsStore.writeString(storageKey, buffer.toString());

            // The first fallback flag lives on Logger but the second on AppConfig, so both classes
            // are touched when an option ends up off.
            if (!Logger.firstEnabled) {
                Logger.firstFallback = numericTable[4] != 0;
            }
            if (!Logger.secondEnabled) {
                AppConfig.secondFallback = numericTable[4] != 0;
            }

            // A disabled option logs the placeholder even if its list is non-empty.
            final StringBuffer log = new StringBuffer(messagePrefix);
            log.append(Logger.firstEnabled ? Logger.formatValues(Logger.firstValues) : emptyPlaceholder);
            log.append(separator);
            log.append(Logger.secondEnabled ? Logger.formatValues(Logger.secondValues) : emptyPlaceholder);
            Logger.log(log.toString());
        }
        // Runs after saving or cancelling, handing the display back to the shared game canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // Unpacks the numeric constants, four chars per int.
    private static void initNumericTable() {
        int opaque = opaqueZero;
        if (opaque != opaqueZero) {
            final int opaqueBase = opaque;
        }
        final String packed = numericTableText;
        // Trailing characters beyond a multiple of four are ignored.
        final int count = packed.length() / 4;
        numericTable = new int[count];
        for (int index = 0; index < count; ++index) {
            // Four chars form one int, most significant first; chars 0, 0, 1, 2 give 258. A char
            // above 0xFF would spill into the neighbouring byte's bits.
            numericTable[index] = (packed.charAt(index * 4) << 24)
                    | (packed.charAt(index * 4 + 1) << 16)
                    | (packed.charAt(index * 4 + 2) << 8)
                    | packed.charAt(index * 4 + 3);
        }
    }

    private static void initStrings() {
        int opaque = opaqueZero;
        if (opaque != opaqueZero) {
            final int opaqueBase = opaque;
        }
        // Each label goes through checksum validation, so a bad entry becomes an empty string
        // rather than garbled text.
        formTitle = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        optionGroupLabel = decodeString(new byte[]{});
        firstChoiceText = decodeString(new byte[]{});
        secondChoiceText = decodeString(new byte[]{});
        firstFieldLabel = decodeString(new byte[]{});
        secondFieldLabel = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
        storedValuePrefix = decodeString(new byte[]{});
        messagePrefix = decodeString(new byte[]{});
        emptyPlaceholder = decodeString(new byte[]{});
        separator = decodeString(new byte[]{});
        numericTableText = decodeString(new byte[]{});
    }

    static {
        // initStrings must run first because initNumericTable unpacks numericTableText, and both
        // must precede any constructor call since it reads the table and labels.
        initStrings();
        initNumericTable();
    }
}
