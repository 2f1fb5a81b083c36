/*
 * Builds a form with two selection lists, one turning the logging session on or off and one
 * picking between two routes, and applies the choice to the shared static state in Logger. The
 * static initializer decodes every label and the number table, then unpacks that table into
 * numbers, whose entries the constructor uses as array sizes, item slots, choice types and command
 * types. The constructor preselects both lists from Logger's state. Confirming either stops a
 * running session or restarts it with fresh timers and a chosen route; every command then returns
 * to MainScreen.current.
 */
package app.strings;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * Dialog that switches the session on or off and picks its route. On
 * confirm the session state, route and timers are updated and the result
 * is logged.
 */
public class ModeForm extends Form implements CommandListener {

    /**
     * Filled by initNumbers from numberTableData; indexes 0 to 4 are read, so the table must
     * decode to at least twenty chars before any form is constructed.
     */
    private static int[] numbers;

    private ChoiceGroup sessionChoice;
    private ChoiceGroup routeChoice;
    private Command confirmCommand;
    private static String confirmCommandLabel;
    private static String secondCommandLabel;
    private static String labelA;
    private static String labelB;
    private static String sessionItemB;
    private static String routeLabel;
    private static String routeItemA;
    private static String routeItemB;
    private static String routeNameB;
    private static String stopMessage;
    private static String idleMessage;
    private static String statusPrefix;
    private static String connectPrefix;
    private static String separatorText;
    private static String positionSeparator;
    private static String clearMessage;
    private static String disconnectMessage;
    private static String title;

    private static int opaqueGuard;

    static {
        // initStrings must run first: it decodes numberTableData, which initNumbers then splits
        // into the numbers table.
        initStrings();
        initNumbers();
    }

    public ModeForm() {
        super(title);
        // Both item arrays are sized by numbers[1] and filled at slots numbers[2] and numbers[0],
        // so those two must be distinct indexes below that size.
        String[] sessionItems = new String[numbers[1]];
        sessionItems[numbers[2]] = labelB;
        sessionItems[numbers[0]] = sessionItemB;
        append(sessionChoice = new ChoiceGroup(
            labelB,
            numbers[0],
            sessionItems,
            null
        ));
        String[] routeItems = new String[numbers[1]];
        routeItems[numbers[2]] = routeItemA;
        routeItems[numbers[0]] = routeItemB;
        append(routeChoice = new ChoiceGroup(
            routeLabel,
            numbers[0],
            routeItems,
            null
        ));
        addCommand(confirmCommand = new Command(
            confirmCommandLabel, numbers[3], numbers[2]));
        addCommand(new Command(
            secondCommandLabel, numbers[4], numbers[2]));
        setCommandListener(this);
        // A running session selects slot numbers[2] and a stopped one slot numbers[0], mirroring
        // commandAction, which treats numbers[0] as the off choice.
        sessionChoice.setSelectedIndex(
            Logger.sessionOn ? numbers[2] : numbers[0], numbers[0] != 0);
        routeChoice.setSelectedIndex(Logger.routeIndex, numbers[0] != 0);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
       if (command == confirmCommand) {
            int sessionSelected = sessionChoice.getSelectedIndex();
            int routeSelected = routeChoice.getSelectedIndex();
            if (sessionSelected == numbers[0]) {
                // session switched off: only acts if it was running
                if (Logger.sessionOn) {
                    Logger.sessionOn = numbers[2] != 0;
                    Logger.log(stopMessage);
                    Logger.notify(idleMessage);
                }
            } else {
                // a running route walker is dropped before the session restarts
                if (Logger.task instanceof RouteWalker) {
                    Logger.log(clearMessage);
                    // Only a task that is a RouteWalker is cleared; a task of any other type stays
                    // in place while the session restarts.
                    Logger.task = null;
                    Logger.notify(disconnectMessage);
                }
                // Choosing on always zeroes elapsedMs and lastTickMs and stamps startedAt with the
                // wall clock, even if the session was already running, so confirming on twice
                // restarts the timing.
                Logger.sessionOn = numbers[0] != 0;
                Logger.routeIndex = routeSelected;
                Logger.elapsedMs = 0;
                Logger.lastTickMs = 0;
                Logger.startedAt = System.currentTimeMillis();
                // Route index 0 reports labelA and any other index routeNameB; the same target
                // text goes into both the log line and the notification.
                String target = routeSelected == 0 ? labelA : routeNameB;
                Logger.log(statusPrefix + target + ")");
                Logger.notify(
                    connectPrefix + target + separatorText
                        + Player4.worldId + positionSeparator
                        + Player.getInstance().posX + ","
                        + Player.getInstance().posY + ")"
                );
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(MainScreen.current);
    }
    private static void initStrings(){
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        title = decodeText(new byte[]{});
        labelB = decodeText(new byte[]{});
        sessionItemB = decodeText(new byte[]{});
        routeLabel = decodeText(new byte[]{});
        routeItemA = decodeText(new byte[]{});
        routeItemB = decodeText(new byte[]{});
        confirmCommandLabel = decodeText(new byte[]{});
        secondCommandLabel = decodeText(new byte[]{});
        stopMessage = decodeText(new byte[]{});
        idleMessage = decodeText(new byte[]{});
        clearMessage = decodeText(new byte[]{});
        disconnectMessage = decodeText(new byte[]{});
        labelA = decodeText(new byte[]{});
        routeNameB = decodeText(new byte[]{});
        statusPrefix = decodeText(new byte[]{});
        connectPrefix = decodeText(new byte[]{});
        separatorText = decodeText(new byte[]{});
        positionSeparator = decodeText(new byte[]{});
        numberTableData = decodeText(new byte[]{});
    }

    private static void initNumbers(){
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // every four chars of the table pack one big-endian int
        numbers = new int[numberTableData.length() / 4];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = numberTableData.charAt(i * 4) << 0x18 | numberTableData.charAt(i * 4 + 1) << 0x10 |
                numberTableData.charAt(i * 4 + 2) << 0x08 | numberTableData.charAt(i * 4 + 3);
        }
    }
    private static String numberTableData;

    /**
     * Each text byte is XORed with i*13 and with the key byte at (i*7+3) mod 16, then reduced by
     * the key byte at i mod 16, all modulo 256; the input carries two bytes beyond the text.
     */
    private static String decodeText(byte[] data) {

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
        // The checksum is a 16-bit rolling hash: for decoded bytes 65 and 66 it runs 65, then
        // 65*31+66 = 2081, so the trailing bytes must be 0x08 and 0x21.
        for (int i = 0; i < length; i++) {
            sum = (sum * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        }
        if (sum != ((data[length] & 0xFF) << 8
                | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            // Both failure paths return an empty string, so callers never receive null and a bad
            // entry shows as a blank label.
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception ignore) {
        }
        return "";
    }

}
