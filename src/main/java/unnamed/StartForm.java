/*
 * Shows two choice groups, one for whether automatic mode runs and one for its side, both preset
 * from Logger.autoMode and Logger.side. The labels and the table of indices, choice types and
 * command parameters are decoded in the static block, the same way OptionsForm does it. The apply
 * command either stops a running automatic mode, or clears a pending AutoRouteState and starts the
 * mode. Starting resets Logger's timers and logs the chosen side, map name and unit position. Both
 * commands then return to GameCanvas.instance.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import nso.GameMidlet;

/**
 * Form that switches the automatic mode on or off and picks its side.
 */
public class StartForm extends Form implements CommandListener {
    /**
     * Selecting the element at constantTable[0] means stop; any other selection means start.
     */
    private ChoiceGroup enabledChoice;
    private ChoiceGroup rangeChoice;
    private Command applyCommand;

    private static String formTitle;
    private static String firstGroupLabel;
    private static String firstGroupOptionA;
    private static String secondGroupLabel;
    private static String secondGroupOptionA;
    private static String secondGroupOptionB;
    private static String startCommandLabel;
    private static String exitCommandLabel;
    private static String stopMessage;
    private static String pausedNotice;
    private static String unloadNotice;
    private static String resumeNotice;
    private static String sideNameA;
    private static String sideNameB;
    private static String startedPrefix;
    private static String statusPrefix;
    private static String statusSeparator;
    private static String positionLabel;

    private static String constantsData;
    private static int[] constantTable;
    static {
        // initStrings goes first because initNumbers parses the constantsData it sets.
        initStrings();
        initNumbers();
    }

    public StartForm() {
        super(formTitle);

        {
            String[] options = new String[constantTable[1]];
            options[constantTable[2]] = firstGroupLabel;
            options[constantTable[0]] = firstGroupOptionA;
            enabledChoice = new ChoiceGroup(firstGroupLabel, constantTable[0], options, null);
            append(enabledChoice);
        }
        {
            String[] options = new String[constantTable[1]];
            options[constantTable[2]] = secondGroupOptionA;
            options[constantTable[0]] = secondGroupOptionB;
            rangeChoice = new ChoiceGroup(secondGroupLabel, constantTable[0], options, null);
            append(rangeChoice);
        }

        applyCommand = new Command(startCommandLabel, constantTable[3], constantTable[2]);
        addCommand(applyCommand);
        Command cancel = new Command(exitCommandLabel, constantTable[4], constantTable[2]);
        addCommand(cancel);
        setCommandListener(this);

        // Show the current values.
        enabledChoice.setSelectedIndex(Logger.autoMode ? constantTable[2] : constantTable[0], constantTable[0] != 0);
        // Logger.side is used directly as an index, so it must lie inside rangeChoice's option
        // count.
        rangeChoice.setSelectedIndex(Logger.side, constantTable[0] != 0);
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (c == applyCommand) {
            int nextEnabled = enabledChoice.getSelectedIndex();
            int nextSide = rangeChoice.getSelectedIndex();
            // Choosing stop only acts when the mode is running. If it is already off, nothing is
            // logged and only the screen changes.
            if (nextEnabled == constantTable[0]) {
                if (Logger.autoMode) {
                    Logger.autoMode = constantTable[2] != 0;
                    Logger.log(stopMessage);
                    Logger.writeLog(pausedNotice);
                }
            } else {
                // Starting drops a pending AutoRouteState before the mode is enabled, with a log
                // entry on each side of the drop. Any other kind of pending state is left in
                // place.
                if (Logger.pending instanceof AutoRouteState) {
                    Logger.log(unloadNotice);
                    Logger.pending = null;
                    Logger.writeLog(resumeNotice);
                }
                // This branch runs even when the mode is already on, so applying again restarts
                // the timers and logs again.
                Logger.autoMode = constantTable[0] != 0;
                Logger.side = nextSide;
                // Reset the timers for this start.
                Logger.elapsedTime = 0;
                Logger.pausedTime = 0;
                Logger.startTime = System.currentTimeMillis();
                // Side 0 is named with sideNameA; every other index is named with sideNameB.
                String side = nextSide == 0 ? sideNameA : sideNameB;
                Logger.log(startedPrefix + side + ")");
                // The status line joins the side, Config.mapName and the unit's posX,posY, all
                // read at this moment.
                Logger.writeLog(statusPrefix + side + statusSeparator
                        + Config.mapName + positionLabel
                        + Unit.getInstance().posX + "," + Unit.getInstance().posY + ")");
            }
        }
        // Runs for both commands, including cancel.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    private static void initStrings() {
        formTitle = decodeText(new byte[]{});
        firstGroupLabel = decodeText(new byte[]{});
        firstGroupOptionA = decodeText(new byte[]{});
        secondGroupLabel = decodeText(new byte[]{});
        secondGroupOptionA = decodeText(new byte[]{});
        secondGroupOptionB = decodeText(new byte[]{});
        startCommandLabel = decodeText(new byte[]{});
        exitCommandLabel = decodeText(new byte[]{});
        stopMessage = decodeText(new byte[]{});
        pausedNotice = decodeText(new byte[]{});
        unloadNotice = decodeText(new byte[]{});
        resumeNotice = decodeText(new byte[]{});
        sideNameA = decodeText(new byte[]{});
        sideNameB = decodeText(new byte[]{});
        startedPrefix = decodeText(new byte[]{});
        statusPrefix = decodeText(new byte[]{});
        statusSeparator = decodeText(new byte[]{});
        positionLabel = decodeText(new byte[]{});
        constantsData = decodeText(new byte[]{});
    }

    /** Packs every four chars of the constants string into one int. */
    private static void initNumbers() {
        // Four chars make each entry, high byte first, and a remainder of fewer than four chars is
        // dropped.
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

    /** Decodes an encoded string; returns "" if the trailing checksum does not match. */
    private static String decodeText(byte[] data) {
        // The two trailing bytes hold a big-endian 16-bit checksum of the decoded bytes, built as
        // sum*31 + b. A mismatch returns an empty string.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xff;
            b = b ^ (i * 13 & 0xff);
            b = b ^ (key[(i * 7 + 3) & 0xf] & 0xff);
            b = b - (key[i & 0xf] & 0xff);
            out[i] = (byte) (b & 0xff);
        }
        int sum = 0;
        for (int k = 0; k < len; k++) {
            sum = (sum * 31 + (out[k] & 0xff)) & 0xffff;
        }
        int storedSum = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
        if (sum != storedSum) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
