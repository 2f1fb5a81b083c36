/*
 * Shows a settings form with three on/off options and four numeric fields, and keeps the chosen
 * values in public static fields that other classes read. The static initializer decodes the
 * labels and the number table, sets the default bonus and volume, and restores the sound and
 * vibrate flags from RmsStore bytes. The constructor fills the widgets from the current static
 * values. On save, commandAction parses and stores the values, writes the flags as bytes and the
 * numbers as one ';'-separated string through RmsStore, and returns to GameCanvas.instance unless
 * parsing fails.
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

public class SettingsForm4 extends Form implements CommandListener {

    private ChoiceGroup optionsGroup;
    private TextField countField;
    private TextField delayField;
    private TextField volumeField;
    private TextField bonusField;
    private Command saveCommand;

    public static int delay = 0;

    public static int countLimit = 0;

    /**
     * Restored when the class loads and updated on save. The music flag is kept in
     * Logger.musicEnabled instead.
     */
    public static boolean soundEnabled;

    public static boolean vibrateEnabled;

    public static int volume = 0;

    public static int bonus = 0;

    private static String titleLabel;

    private static String groupLabel;

    private static String musicOptionLabel;

    private static String soundOptionLabel;

    private static String vibrateOptionLabel;

    private static String countLabel;

    private static String delayLabel;

    private static String volumeLabel;

    private static String bonusLabel;

    private static String footerText;

    private static String saveLabel;

    private static String cancelLabel;

    private static String musicKey;

    private static String soundKey;

    private static String vibrateKey;

    private static String settingsKey;

    private static String savedMessage;

    /**
     * Decoded text that initNumbers packs four chars at a time into numbers.
     */
    private static String numbersData;

    private static int opaqueFlag;

    private static int[] numbers;

    static {
        initStrings();
        initNumbers();
        bonus = numbers[8];
        volume = numbers[0];
        // A stored byte equal to numbers[3] maps to the low bit of numbers[3], and any other byte
        // maps to the low bit of numbers[2]. Save writes numbers[3] for on and numbers[7] for off,
        // which matches this mapping. For sound, the numbers[7] test comes first but gives the
        // same result as the fallback.
        soundEnabled = RmsStore.readByte(soundKey) == numbers[7] ? (numbers[2] & 1) != 0
                : (RmsStore.readByte(soundKey) == numbers[3] ? (numbers[3] & 1) != 0
                : (numbers[2] & 1) != 0);
        vibrateEnabled = RmsStore.readByte(vibrateKey) == numbers[3] ? (numbers[3] & 1) != 0
                : (numbers[2] & 1) != 0;
    }

    public SettingsForm4() {
        super(titleLabel);
        String choiceTitle = groupLabel;
        int choiceType = numbers[0];
        // The array of numbers[1] entries is filled at indexes numbers[2], numbers[3] and
        // numbers[0]. These are the same indexes used later to set and read the music, sound and
        // vibrate checkboxes.
        String[] items = new String[numbers[1]];

        items[numbers[2]] = musicOptionLabel;
        items[numbers[3]] = soundOptionLabel;
        items[numbers[0]] = vibrateOptionLabel;

        optionsGroup = new ChoiceGroup(choiceTitle, choiceType, items, null);
        append(optionsGroup);

        // Each field starts from the current static value, with maximum size numbers[4] and
        // constraints numbers[0].
        countField = new TextField(countLabel, String.valueOf(countLimit),
                numbers[4], numbers[0]);
        append(countField);

        delayField = new TextField(delayLabel, String.valueOf(delay),
                numbers[4], numbers[0]);
        append(delayField);

        volumeField = new TextField(volumeLabel, String.valueOf(volume),
                numbers[4], numbers[0]);
        append(volumeField);

        bonusField = new TextField(bonusLabel, String.valueOf(bonus),
                numbers[4], numbers[0]);
        append(bonusField);

        // Form.append(String) adds the footer as a plain text item below the fields.
        append(footerText);

        saveCommand = new Command(saveLabel, numbers[5], numbers[2]);
        addCommand(saveCommand);
        addCommand(new Command(cancelLabel, numbers[6], numbers[2]));
        setCommandListener(this);

        // Checkbox states mirror the current flags, so the form opens with what is in effect now.
        optionsGroup.setSelectedIndex(numbers[2], Logger.musicEnabled);
        optionsGroup.setSelectedIndex(numbers[3], soundEnabled);
        optionsGroup.setSelectedIndex(numbers[0], vibrateEnabled);
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        do {
        } while (opaqueFlag == Integer.MAX_VALUE);

        // React to command
        if (c == saveCommand) {
            try {
                // All four fields are parsed before any is assigned, so one invalid entry leaves
                // every setting unchanged. The catch then returns and the form stays on screen.
                int newCountLimit = Integer.parseInt(countField.getString());
                int newDelay = Integer.parseInt(delayField.getString());
                int newVolume = Integer.parseInt(volumeField.getString());
                int newBonus = Integer.parseInt(bonusField.getString());
                countLimit = newCountLimit;
                delay = newDelay;
                volume = newVolume;
                bonus = newBonus;

                int musicRawValue = optionsGroup.isSelected(numbers[2]) ? 1 : 0;
                Logger.musicEnabled = musicRawValue == 1;

                int vibrateRawValue = optionsGroup.isSelected(numbers[0]) ? 1
                        : 0;
                vibrateEnabled = vibrateRawValue == 1;

                int soundRawValue = optionsGroup.isSelected(numbers[3]) ? 1 : 0;
                soundEnabled = soundRawValue == 1;

                // Each flag is written as numbers[3] when on and numbers[7] when off, which are
                // the bytes the static initializer compares against.
                RmsStore.writeByte(musicKey, Logger.musicEnabled ? numbers[3]
                        : numbers[7]);

                RmsStore.writeByte(soundKey, soundEnabled ? numbers[3]
                        : numbers[7]);

                RmsStore.writeByte(vibrateKey, vibrateEnabled ? numbers[3]
                        : numbers[7]);

                // Saved as count;delay;volume;bonus, for example 10;500;3;0.
                String saveValue = countLimit + ";" + delay + ";" + volume
                        + ";" + bonus;
                RmsStore.writeString(settingsKey, saveValue);
                Logger.log(savedMessage);

            } catch (NumberFormatException e) {
                return;
            }
        }

        // Reached after a successful save and for any other command, such as cancel, which drops
        // the edits without storing them.
        Display.getDisplay(GameMidlet.instance).setCurrent(
                GameCanvas.instance);
    }

    public void show() {
        do {
        } while (opaqueFlag == Integer.MAX_VALUE);

        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    /**
     * Same big-endian packing as in ItemList, four chars to each int.
     */
    private static void initNumbers() {
        do {
        } while (opaqueFlag == Integer.MAX_VALUE);

        String data = numbersData;
        numbers = new int[data.length() / 4];

        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | (data.charAt(i * 4 + 3));
        }
    }

    private static String decodeString(byte[] input) {
        do {
        } while (opaqueFlag == Integer.MAX_VALUE);

        int len = input.length - 2, checksum = 0;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            int val = input[i] & 0xFF;
            int prime = i * 13 & 0xFF;
            decoded[i] = (byte) ((val ^ prime ^ key[(i * 7 + 3) & 15] & 0xFF) - (key[i & 15] & 0xFF) & 0xFF);
        }
        for (int i = 0; i < len; i++)
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        // The last two bytes must equal the 16-bit hash of the decoded text. On a mismatch or a
        // decoding failure an empty string is returned.
        if (checksum != (((input[len] & 0xFF) << 8) | (input[len + 1] & 0xFF)))
            return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs before initNumbers because numbersData, the source of numbers, is decoded here.
     */
    private static void initStrings() {
        do {
        } while (opaqueFlag == Integer.MAX_VALUE);

        titleLabel = decodeString(new byte[]{});
        groupLabel = decodeString(new byte[]{});
        musicOptionLabel = decodeString(new byte[]{});
        soundOptionLabel = decodeString(new byte[]{});
        vibrateOptionLabel = decodeString(new byte[]{});
        countLabel = decodeString(new byte[]{});
        delayLabel = decodeString(new byte[]{});
        volumeLabel = decodeString(new byte[]{});
        bonusLabel = decodeString(new byte[]{});

        footerText = decodeString(new byte[]{
                -35, -25, -16, 22, 8, -106, -40, -48, -87, -27,
                32, -64, 68, 40, -3, 3, -39, -112, -80, -57,
                -29, 28, 48, -54, 53, 108, -98, -126, -94, -8,
                62, 62, 84, 120, 70, -66, -24, -106, 102, -102,
                0, 125, -72, -98, -52, -56, -18, 6, -54, 4,
                32, 11, -4, -104, 20, -63, -6, -115, 48, 24,
                -59, -104, -98, -98, -67, -104, -90, 4, -106, 5,
                107});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});

        musicKey = decodeString(new byte[]{});
        soundKey = decodeString(new byte[]{});
        vibrateKey = decodeString(new byte[]{});
        settingsKey = decodeString(new byte[]{});

        savedMessage = decodeString(new byte[]{});
        numbersData = decodeString(new byte[]{});
    }
}
