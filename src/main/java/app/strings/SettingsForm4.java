/*
 * Shows a settings form with three checkbox flags and four integer text fields, and keeps their
 * values in public static fields. The static initializer sets default font size and line spacing
 * and reads the sound and music flags through Bootstrap, and the constructor copies all current
 * values into the form. On save, commandAction parses all four fields before changing anything. It
 * then updates the statics, stores each flag as a byte and the numbers as one ";"-joined string,
 * and returns to the main screen, which the back command also does.
 */
package app.strings;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public class SettingsForm4 extends Form implements CommandListener {
    /**
     * Constants from initNumbers, used as option indexes, ChoiceGroup and TextField types, sizes,
     * command types and stored flag bytes.
     */
    private static int[] numbers;
    private ChoiceGroup optionsGroup;
    private TextField volumeField;
    private TextField timeoutField;
    private TextField fontSizeField;
    private TextField lineSpacingField;
    private Command saveSettingsCommand;
    /**
     * Public statics read by the constructor and rewritten on save. Volume and timeout are not set
     * in this class's initializer.
     */
    public static boolean soundEnabled;
    public static boolean musicEnabled;
    public static int volume;
    public static int timeout;
    public static int fontSize;
    public static int lineSpacing;

    private static String title;
    private static String optionsLabel;
    private static String optionFlagLabel;
    private static String soundLabel;
    private static String musicLabel;
    private static String volumeLabel;
    private static String timeoutLabel;
    private static String fontSizeLabel;
    private static String lineSpacingLabel;
    private static String hintText;
    private static String saveLabel;
    private static String backLabel;
    private static String optionFlagKey;
    private static String soundKey;
    private static String musicKey;
    private static String settingsKey;
    private static String savedMessage;
    private static String numbersText;

    static {
        // initStrings must run first because initNumbers parses numbersText, and the defaults
        // below read numbers.
        initStrings();
        initNumbers();

        lineSpacing = numbers[8];
        fontSize = numbers[0];
        // A stored byte equal to numbers[3] takes the low bit of numbers[3]. Any other byte takes
        // the low bit of numbers[2], both when it equals numbers[7] and in the fallback.
        soundEnabled = Bootstrap.getByte(soundKey) == numbers[7] ? (numbers[2] & 0x01) != 0 : (Bootstrap.getByte(soundKey) == numbers[3] ? (numbers[3] & 0x01) != 0 : (numbers[2] & 0x01) != 0);
        // Save writes numbers[3] for true and numbers[7] for false, so only numbers[3] selects the
        // first branch here.
        musicEnabled = Bootstrap.getByte(musicKey) == numbers[3] ? (numbers[3] & 0x01) != 0 : (numbers[2] & 0x01) != 0;
    }

    public SettingsForm4() {
        super(title);

        // Slots numbers[2], numbers[3] and numbers[0] hold the option flag, sound and music
        // labels. These same indexes are used by setSelectedIndex below and by isSelected in
        // commandAction, so they must stay in step.
        String[] options = new String[numbers[1]];
        options[numbers[2]] = optionFlagLabel;
        options[numbers[3]] = soundLabel;
        options[numbers[0]] = musicLabel;

        optionsGroup = new ChoiceGroup(optionsLabel, numbers[0], options, null);
        append(optionsGroup);

        // Each field is filled from the current static value when the form is built, with maximum
        // size numbers[4] and constraints numbers[0].
        volumeField = new TextField(volumeLabel, String.valueOf(volume), numbers[4], numbers[0]);
        append(volumeField);

        timeoutField = new TextField(timeoutLabel, String.valueOf(timeout), numbers[4], numbers[0]);
        append(timeoutField);

        fontSizeField = new TextField(fontSizeLabel, String.valueOf(fontSize), numbers[4], numbers[0]);
        append(fontSizeField);

        lineSpacingField = new TextField(lineSpacingLabel, String.valueOf(lineSpacing), numbers[4], numbers[0]);
        append(lineSpacingField);

        append(hintText);
        saveSettingsCommand = new Command(saveLabel, numbers[5], numbers[2]);
        addCommand(saveSettingsCommand);
        // The back command is kept in no field: commandAction treats any command other than save
        // as back.
        addCommand(new Command(backLabel, numbers[6], numbers[2]));
        setCommandListener(this);

        // Selection is set after the group is appended, from Logger.optionFlag and the two static
        // flags.
        optionsGroup.setSelectedIndex(numbers[2], Logger.optionFlag);
        optionsGroup.setSelectedIndex(numbers[3], soundEnabled);
        optionsGroup.setSelectedIndex(numbers[0], musicEnabled);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (command == saveSettingsCommand) {
            try {
                // All four fields are parsed before any value is assigned. With volume "5" and
                // timeout "x", the exception is thrown before volume changes, so a bad entry
                // leaves every setting as it was.
                int newVolume = Integer.parseInt(volumeField.getString());
                int newTimeout = Integer.parseInt(timeoutField.getString());
                int newFontSize = Integer.parseInt(fontSizeField.getString());
                int newLineSpacing = Integer.parseInt(lineSpacingField.getString());
                volume = newVolume;
                timeout = newTimeout;
                fontSize = newFontSize;
                lineSpacing = newLineSpacing;
                Logger.optionFlag = optionsGroup.isSelected(numbers[2]);
                soundEnabled = optionsGroup.isSelected(numbers[3]);
                musicEnabled = optionsGroup.isSelected(numbers[0]);
                // True is stored as numbers[3] and false as numbers[7], the values the static
                // initializer compares against when reading sound and music back.
                Bootstrap.putByte(optionFlagKey, Logger.optionFlag ? numbers[3] : numbers[7]);
                Bootstrap.putByte(soundKey, soundEnabled ? numbers[3] : numbers[7]);
                Bootstrap.putByte(musicKey, musicEnabled ? numbers[3] : numbers[7]);
                // The numbers are saved in a fixed order, so volume 5, timeout 30, font size 12
                // and line spacing 2 are stored as "5;30;12;2".
                Bootstrap.putString(
                    settingsKey,
                    (new StringBuilder())
                        .append(volume)
                        .append(";")
                        .append(timeout)
                        .append(";")
                        .append(fontSize)
                        .append(";")
                        .append(lineSpacing)
                        .toString()
                );
                Logger.log(savedMessage);
            } catch (NumberFormatException e) {
                // Returning here skips the display change, so the form stays open for correction.
                return;
            }
        }
        // Reached after a successful save and for every other command, so both save and back end
        // on the main screen.
        Display.getDisplay(GameMidlet.instance).setCurrent(MainScreen.instance);
    }

    public void showSettings() {
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    // Packs every four characters of the decoded text into one int.
    private static void initNumbers() {
        String raw = numbersText;
        int count = raw.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Same packing as in NoteList: with no masking, chars above 0xFF overlap their
            // neighbours, and a length of 10 gives 2 ints, dropping the last two chars.
            numbers[i] = (raw.charAt(i * 4) << 24)
                       | (raw.charAt(i * 4 + 1) << 16)
                       | (raw.charAt(i * 4 + 2) << 8)
                       | raw.charAt(i * 4 + 3);
        }
    }

    // Descrambles an encoded string; the last two bytes hold a checksum of the result.
    private static String decodeString(byte[] data) {
        // A payload of n bytes needs n+2 input bytes, and the last two must be the big-endian
        // checksum.
        int descrambled_len = data.length - 2;
        byte[] descrambled = new byte[descrambled_len];
        byte[] TEDBYTES = {};

        for (int i = 0; i < descrambled_len; i++) {
            // The position term i*13 and the 16-byte cyclic key indexes make equal input bytes
            // decode differently at different positions.
            descrambled[i] = (byte)(((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (TEDBYTES[(i * 7 + 3) & 0xF] & 0xFF)) - (TEDBYTES[i & 0xF] & 0xFF));
        }

        int hash = 0;
        for (int i = 0; i < descrambled_len; i++) {
            // The hash is a 16-bit value, h = (h*31 + b) & 0xFFFF, compared with the stored value
            // below. A mismatch or a decoding error returns "".
            hash = (hash * 31 + (descrambled[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[descrambled_len] & 0xFF) << 8) | (data[descrambled_len + 1] & 0xFF);

        if (hash != expected) {
            return "";
        }

        try {
            return new String(descrambled, 0, descrambled_len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Must run before initNumbers, which reads numbersText, and before any constructor, which
     * reads the labels.
     */
    private static void initStrings() {
        title = decodeString(new byte[] {});
        optionsLabel = decodeString(new byte[] {});
        optionFlagLabel = decodeString(new byte[] {});
        soundLabel = decodeString(new byte[] {});
        musicLabel = decodeString(new byte[] {});
        volumeLabel = decodeString(new byte[] {});
        timeoutLabel = decodeString(new byte[] {});
        fontSizeLabel = decodeString(new byte[] {});
        lineSpacingLabel = decodeString(new byte[] {});
        hintText = decodeString(new byte[] {
                (byte)0xDD, (byte)0xE7, (byte)0xF0, (byte)0x16, (byte)0x08, (byte)0x96, (byte)0xD8, (byte)0xD0, (byte)0xA9, (byte)0xE5,
                (byte)0x20, (byte)0xC0, (byte)0x44, (byte)0x28, (byte)0xFD, (byte)0x03, (byte)0xD9, (byte)0x90, (byte)0xB0, (byte)0xC7,
                (byte)0xE3, (byte)0x1C, (byte)0x30, (byte)0xCA, (byte)0x35, (byte)0x6C, (byte)0x9E, (byte)0x82, (byte)0xA2, (byte)0xF8,
                (byte)0x3E, (byte)0x3E, (byte)0x54, (byte)0x78, (byte)0x46, (byte)0xBE, (byte)0xE8, (byte)0x96, (byte)0x66, (byte)0x9A,
                (byte)0x00, (byte)0x7D, (byte)0xB8, (byte)0x9E, (byte)0xCC, (byte)0xC8, (byte)0xEE, (byte)0x06, (byte)0xCA, (byte)0x04,
                (byte)0x20, (byte)0x0B, (byte)0xFC, (byte)0x98, (byte)0x14, (byte)0xC1, (byte)0xFA, (byte)0x8D, (byte)0x30, (byte)0x18,
                (byte)0xC5, (byte)0x98, (byte)0x9E, (byte)0x9E, (byte)0xBD, (byte)0x98, (byte)0xA6, (byte)0x04, (byte)0x96, (byte)0x05,
                (byte)0x6B
        });
        saveLabel = decodeString(new byte[] {});
        backLabel = decodeString(new byte[] {});
        optionFlagKey = decodeString(new byte[] {});
        soundKey = decodeString(new byte[] {});
        musicKey = decodeString(new byte[] {});
        settingsKey = decodeString(new byte[] {});
        savedMessage = decodeString(new byte[] {});
        numbersText = decodeString(new byte[] {});
    }
}
