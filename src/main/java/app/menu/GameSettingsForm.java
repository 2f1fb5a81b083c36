/*
 * Presents a form with two single-choice groups that turn an automatic mode on or off and pick its
 * variant, reading and writing shared fields in GameState. All labels and messages come from
 * decodeString during static initialization. The int table that initNumbers builds from the last
 * decoded string supplies the choice-group type, command types, priorities and selection indices,
 * so initStrings must run before initNumbers. The constructor seeds both selections from
 * GameState. commandAction applies them on the ok command and, for every command, hands the
 * display back to MainScreen.instance.
 */
package app.menu;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * The form registers itself as its own CommandListener, so both the ok and back commands arrive in
 * commandAction.
 */
public class GameSettingsForm extends Form implements CommandListener {
    private ChoiceGroup enableChoice;
    private ChoiceGroup sortChoice;
    private Command okCommand;
    /**
     * Built once by initNumbers, and every int constant the form passes to LCDUI or compares
     * against is read from it, so it must hold at least five entries because the back command uses
     * index 4.
     */
    private static int[] numericTable;
    /**
     * Set last in initStrings and read only by initNumbers, which uses whole groups of four
     * characters and ignores any remainder.
     */
    private static String numericSource;
    private static String title;
    private static String enableItemOne;
    private static String enableItemZero;
    private static String sortChoiceTitle;
    private static String sortItemOne;
    private static String sortItemZero;
    private static String okLabel;
    private static String backLabel;
    private static String disableMessage;
    private static String disableAction;
    private static String unloadMessage;
    private static String unloadAction;
    private static String sortNameZero;
    private static String sortNameOther;
    private static String sortStatusPrefix;
    private static String sortStatusPrefix2;
    private static String sortSeparator;
    private static String positionSeparator;
    private static int opaqueGuard;
    
    
    static {
        // initNumbers reads numericSource, which initStrings assigns, so swapping these two calls
        // would leave initNumbers with a null string.
        GameSettingsForm.initStrings();
        GameSettingsForm.initNumbers();
    }
    
    
    
    public GameSettingsForm() {
        super(GameSettingsForm.title);
        // enableItemOne serves both as the group title and as its first element.
        this.append(this.enableChoice = new ChoiceGroup(GameSettingsForm.enableItemOne, GameSettingsForm.numericTable[0], new String[] { GameSettingsForm.enableItemOne, GameSettingsForm.enableItemZero }, null));
        this.append(this.sortChoice = new ChoiceGroup(GameSettingsForm.sortChoiceTitle, GameSettingsForm.numericTable[0], new String[] { GameSettingsForm.sortItemOne, GameSettingsForm.sortItemZero }, null));
        this.addCommand(this.okCommand = new Command(GameSettingsForm.okLabel, GameSettingsForm.numericTable[3], GameSettingsForm.numericTable[2]));
        this.addCommand(new Command(GameSettingsForm.backLabel, GameSettingsForm.numericTable[4], GameSettingsForm.numericTable[2]));
        this.setCommandListener((CommandListener)this);
        // Selects entry numericTable[2] when GameState.autoEnabled is set, else entry
        // numericTable[0], while commandAction treats index numericTable[0] as the disable choice,
        // so the two places must stay in step.
        this.enableChoice.setSelectedIndex(GameState.autoEnabled ? GameSettingsForm.numericTable[2] : GameSettingsForm.numericTable[0], GameSettingsForm.numericTable[0] != 0);
        // GameState.autoMode is used directly as an index, so it must lie within the two sort
        // items (0 or 1).
        this.sortChoice.setSelectedIndex(GameState.autoMode, GameSettingsForm.numericTable[0] != 0);
    }
    
    @Override
    public void commandAction(final Command command, final Displayable displayable) {
        if (GameSettingsForm.opaqueGuard != GameSettingsForm.opaqueGuard) {
            final int n = GameSettingsForm.opaqueGuard;
        }
        // Only the ok command applies the choices, while back and any other command fall straight
        // through to the screen switch.
        if (command == this.okCommand) {
            final int selectedIndex = this.enableChoice.getSelectedIndex();
            final int selectedIndex2 = this.sortChoice.getSelectedIndex();
            // Choosing disable acts only when the mode is currently on, so disabling twice shows
            // no message and logs nothing the second time.
            if (selectedIndex == GameSettingsForm.numericTable[0]) {
                if (GameState.autoEnabled) {
                    GameState.autoEnabled = (GameSettingsForm.numericTable[2] != 0);
                    GameState.showMessage(GameSettingsForm.disableMessage);
                    GameState.logEvent(GameSettingsForm.disableAction);
                }
            }
            else {
                // A running ScriptTask is cleared, with a message and a log entry, before the mode
                // starts, and an active task of any other type is left as it is.
                if (GameState.activeTask instanceof ScriptTask) {
                    GameState.showMessage(GameSettingsForm.unloadMessage);
                    GameState.activeTask = null;
                    GameState.logEvent(GameSettingsForm.unloadAction);
                }
                GameState.autoEnabled = (GameSettingsForm.numericTable[0] != 0);
                GameState.autoMode = selectedIndex2;
                // Counters and start time are reset on every enable, including re-confirming while
                // the mode is already on, so totals always count from this moment.
                GameState.autoCounter = 0L;
                GameState.autoTotal = 0L;
                GameState.autoStartTime = System.currentTimeMillis();
                // Sort index 0 selects sortNameZero, and any other index selects sortNameOther.
                final String s = (selectedIndex2 == 0) ? GameSettingsForm.sortNameZero : GameSettingsForm.sortNameOther;
                GameState.showMessage(GameSettingsForm.sortStatusPrefix + s + ")");
                // The log line records the chosen name together with Player4.location and the
                // player's posX and posY at the moment of enabling.
                GameState.logEvent(GameSettingsForm.sortStatusPrefix2 + s + GameSettingsForm.sortSeparator + Player4.location + GameSettingsForm.positionSeparator + Player.getInstance().posX + "," + Player.getInstance().posY + ")");
            }
        }
        // Reached for every command, so the form always closes back to the main screen.
        Display.getDisplay(GameMidlet.instance).setCurrent(MainScreen.instance);
    }
    
    /**
     * Assigns the decoded labels one by one, and numericSource is assigned last because
     * initNumbers depends on it.
     */
    private static void initStrings() {
        if (GameSettingsForm.opaqueGuard != GameSettingsForm.opaqueGuard) {
            final int n = GameSettingsForm.opaqueGuard;
        }
        GameSettingsForm.title = decodeString(new byte[0]);
        GameSettingsForm.enableItemOne = decodeString(new byte[0]);
        GameSettingsForm.enableItemZero = decodeString(new byte[0]);
        GameSettingsForm.sortChoiceTitle = decodeString(new byte[0]);
        GameSettingsForm.sortItemOne = decodeString(new byte[0]);
        GameSettingsForm.sortItemZero = decodeString(new byte[0]);
        GameSettingsForm.okLabel = decodeString(new byte[0]);
        GameSettingsForm.backLabel = decodeString(new byte[0]);
        GameSettingsForm.disableMessage = decodeString(new byte[0]);
        GameSettingsForm.disableAction = decodeString(new byte[0]);
        GameSettingsForm.unloadMessage = decodeString(new byte[0]);
        GameSettingsForm.unloadAction = decodeString(new byte[0]);
        GameSettingsForm.sortNameZero = decodeString(new byte[0]);
        GameSettingsForm.sortNameOther = decodeString(new byte[0]);
        GameSettingsForm.sortStatusPrefix = decodeString(new byte[0]);
        GameSettingsForm.sortStatusPrefix2 = decodeString(new byte[0]);
        GameSettingsForm.sortSeparator = decodeString(new byte[0]);
        GameSettingsForm.positionSeparator = decodeString(new byte[0]);
        GameSettingsForm.numericSource = decodeString(new byte[0]);
    }
    
    // Packs every four characters of numericSource into one int.
    private static void initNumbers() {
        if (GameSettingsForm.opaqueGuard != GameSettingsForm.opaqueGuard) {
            final int n = GameSettingsForm.opaqueGuard;
        }
        final String numericSource = GameSettingsForm.numericSource;
        GameSettingsForm.numericTable = new int[numericSource.length() / 4];
        for (int i = 0; i < GameSettingsForm.numericTable.length; ++i) {
            // Characters are shifted 8 bits apart without masking, so each one is expected to fit
            // in a byte. For example, codes 0, 0, 1, 2 give 1<<8 | 2 = 258.
            GameSettingsForm.numericTable[i] = (numericSource.charAt(i * 4) << 24 | numericSource.charAt(i * 4 + 1) << 16 | numericSource.charAt(i * 4 + 2) << 8 | numericSource.charAt(i * 4 + 3));
        }
    }
    
    // Decodes an encoded string; yields an empty string when the trailing checksum does not match.
    private static String decodeString(final byte[] array) {
        if (GameSettingsForm.opaqueGuard != GameSettingsForm.opaqueGuard) {
            final int guard = GameSettingsForm.opaqueGuard;
        }
        // The final two bytes of the input are the checksum, and everything before them is
        // payload.
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = {};
        for (int i = 0; i < n; ++i) {
            // Each payload byte is mixed with its position (i*13) and two table bytes at indexes
            // (i*7+3)&0xF and i&0xF, and the result is masked to 0..255.
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        int n3 = 0;
        while (n3 < n) {
            // Rolling 16-bit hash h = (h*31 + b) & 0xFFFF. For example, payload bytes 1 and 2 give
            // 1, then 31 + 2 = 33.
            n2 = (n2 * 31 + (array2[n3] & 0xFF) & 0xFFFF);
            ++n3;
        }
        // The trailing two bytes are read big-endian, so a hash of 33 must be stored as 0x00,
        // 0x21.
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            // A decoding failure also yields an empty string, so callers never receive null from
            // here.
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
