/*
 * Edits display settings through five choice groups and a numeric text field, keeping the values
 * in static fields that other code reads, and persists them as one record in RecordStorage under
 * settingsKey. Static initialization decodes the labels, builds numericTable, and then sets the
 * pageSize default and both option flags from that table. The constructor copies the static fields
 * into the controls. The save command parses the field, updates the statics, serializes them in a
 * fixed order and stores the record. loadSettings reads the record back in that same order.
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

/**
 * The form is its own CommandListener, so save, back and any other command go to commandAction.
 */
public class SettingsForm5 extends Form implements CommandListener {
    private ChoiceGroup modeChoice;
    private ChoiceGroup viewChoice;
    private ChoiceGroup sizeChoice;
    private TextField pageSizeField;
    private Command saveCommand;
    public static int modeIndex;
    public static int viewIndex;
    public static int sizeIndex;
    /**
     * Starts at numericTable[7], is overwritten by loadSettings when a record exists, and is
     * replaced on each successful save.
     */
    public static int pageSize;
    /**
     * Mirrors the option group entry numericTable[2], written and read at the same position in the
     * record as secondOption.
     */
    private static boolean firstOption;
    public static boolean secondOption;
    private ChoiceGroup optionChoice;
    private ChoiceGroup colorChoice;
    public static int colorIndex;
    /**
     * Every int the form passes to LCDUI, as well as the option indexes, comes from this table, so
     * it needs at least eight entries because the default page size reads index 7.
     */
    private static int[] numericTable;
    private static String numericSource;
    private static String title;
    private static String colorChoiceTitle;
    private static String colorItemOne;
    private static String colorItemZero;
    private static String modeChoiceTitle;
    private static String modeItemZero;
    private static String modeItemOne;
    private static String modeItemTwo;
    private static String modeItemThree;
    private static String viewChoiceTitle;
    private static String viewItemOne;
    private static String viewItemZero;
    private static String sizeChoiceTitle;
    private static String sizeItemOne;
    private static String sizeItemZero;
    private static String optionChoiceTitle;
    private static String optionItemOne;
    private static String optionItemZero;
    private static String pageSizeLabel;
    private static String saveLabel;
    private static String backLabel;
    private static String settingsKey;
    private static String savedMessage;
    private static int opaqueGuard;
    
    
    static {
        SettingsForm5.initStrings();
        SettingsForm5.initNumbers();
        // Defaults are applied after the table exists, and loadSettings can replace them later.
        SettingsForm5.pageSize = SettingsForm5.numericTable[7];
        SettingsForm5.secondOption = (SettingsForm5.numericTable[2] != 0);
        SettingsForm5.firstOption = (SettingsForm5.numericTable[2] != 0);
    }
    
    public SettingsForm5() {
        super(SettingsForm5.title);
        this.append(this.colorChoice = new ChoiceGroup(SettingsForm5.colorChoiceTitle, SettingsForm5.numericTable[0], new String[] { SettingsForm5.colorItemOne, SettingsForm5.colorItemZero }, null));
        this.append(this.modeChoice = new ChoiceGroup(SettingsForm5.modeChoiceTitle, SettingsForm5.numericTable[0], new String[] { SettingsForm5.modeItemZero, SettingsForm5.modeItemOne, SettingsForm5.modeItemTwo, SettingsForm5.modeItemThree }, null));
        this.append(this.viewChoice = new ChoiceGroup(SettingsForm5.viewChoiceTitle, SettingsForm5.numericTable[0], new String[] { SettingsForm5.viewItemOne, SettingsForm5.viewItemZero }, null));
        this.append(this.sizeChoice = new ChoiceGroup(SettingsForm5.sizeChoiceTitle, SettingsForm5.numericTable[0], new String[] { SettingsForm5.sizeItemOne, SettingsForm5.sizeItemZero }, null));
        // Unlike the other groups, this one takes its type from numericTable[1], and its two
        // entries are set and read independently as firstOption and secondOption.
        this.append(this.optionChoice = new ChoiceGroup(SettingsForm5.optionChoiceTitle, SettingsForm5.numericTable[1], new String[] { SettingsForm5.optionItemOne, SettingsForm5.optionItemZero }, null));
        // The field starts with the current pageSize, its maximum size is numericTable[5] and its
        // constraints are numericTable[1].
        this.append(this.pageSizeField = new TextField(SettingsForm5.pageSizeLabel, String.valueOf(SettingsForm5.pageSize), SettingsForm5.numericTable[5], SettingsForm5.numericTable[1]));
        this.addCommand(this.saveCommand = new Command(SettingsForm5.saveLabel, SettingsForm5.numericTable[3], SettingsForm5.numericTable[2]));
        this.addCommand(new Command(SettingsForm5.backLabel, SettingsForm5.numericTable[6], SettingsForm5.numericTable[2]));
        this.setCommandListener((CommandListener)this);
        this.modeChoice.setSelectedIndex(SettingsForm5.modeIndex, SettingsForm5.numericTable[0] != 0);
        this.viewChoice.setSelectedIndex(SettingsForm5.viewIndex, SettingsForm5.numericTable[0] != 0);
        this.sizeChoice.setSelectedIndex(SettingsForm5.sizeIndex, SettingsForm5.numericTable[0] != 0);
        // Two separate calls set each entry's flag on its own, so both options can be on together.
        this.optionChoice.setSelectedIndex(SettingsForm5.numericTable[2], SettingsForm5.firstOption);
        this.optionChoice.setSelectedIndex(SettingsForm5.numericTable[0], SettingsForm5.secondOption);
        this.colorChoice.setSelectedIndex(SettingsForm5.colorIndex, SettingsForm5.numericTable[0] != 0);
    }
    
    @Override
    public void commandAction(final Command command, final Displayable displayable) {
        if (SettingsForm5.opaqueGuard != SettingsForm5.opaqueGuard) {
            final int n = SettingsForm5.opaqueGuard;
        }
        if (command == this.saveCommand) {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            try {
                // Parsing comes before any assignment, so text that is not an integer throws here
                // and no static field changes, nothing is saved, and the catch keeps the form on
                // screen.
                final int newPageSize = Integer.parseInt(this.pageSizeField.getString());
                SettingsForm5.modeIndex = this.modeChoice.getSelectedIndex();
                SettingsForm5.viewIndex = this.viewChoice.getSelectedIndex();
                SettingsForm5.sizeIndex = this.sizeChoice.getSelectedIndex();
                SettingsForm5.pageSize = newPageSize;
                SettingsForm5.firstOption = this.optionChoice.isSelected(SettingsForm5.numericTable[2]);
                SettingsForm5.secondOption = this.optionChoice.isSelected(SettingsForm5.numericTable[0]);
                SettingsForm5.colorIndex = this.colorChoice.getSelectedIndex();
                // The record holds four ints, two booleans and one int, 4*4 + 2 + 4 = 22 bytes,
                // and loadSettings must read back in exactly this order.
                dataOutputStream.writeInt(SettingsForm5.modeIndex);
                dataOutputStream.writeInt(SettingsForm5.viewIndex);
                dataOutputStream.writeInt(SettingsForm5.sizeIndex);
                dataOutputStream.writeInt(SettingsForm5.pageSize);
                dataOutputStream.writeBoolean(SettingsForm5.firstOption);
                dataOutputStream.writeBoolean(SettingsForm5.secondOption);
                dataOutputStream.writeInt(SettingsForm5.colorIndex);
                // If storing throws, the static fields are already updated but nothing is
                // persisted, no message is shown and the form stays displayed.
                RecordStorage.saveRecord(SettingsForm5.settingsKey, byteArrayOutputStream.toByteArray());
                dataOutputStream.flush();
                byteArrayOutputStream.flush();
                GameState.showMessage(SettingsForm5.savedMessage);
            }
            catch (Exception ex) {
                // Returning here skips the screen switch, so a failed save leaves the user on the
                // form.
                return;
            }
        }
        // Reached after a successful save or any non-save command.
        Display.getDisplay(GameMidlet.instance).setCurrent(MainScreen.instance);
    }
    
    // Decodes an encoded string; yields an empty string when the trailing checksum does not match.
    private static String decodeString(final byte[] array) {
        if (SettingsForm5.opaqueGuard != SettingsForm5.opaqueGuard) {
            final int guard = SettingsForm5.opaqueGuard;
        }
        // The last two input bytes hold the expected checksum, and the payload is everything
        // before them.
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = {};
        for (int i = 0; i < n; ++i) {
            // Every output byte depends on its index through i*13 and two table lookups that wrap
            // at 16 positions.
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        int n3 = 0;
        while (n3 < n) {
            // Same 16-bit hash as in GameSettingsForm: h = (h*31 + b) & 0xFFFF.
            n2 = (n2 * 31 + (array2[n3] & 0xFF) & 0xFFFF);
            ++n3;
        }
        // A mismatch returns an empty string rather than partly decoded text.
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    /**
     * Assigns the labels in turn, and numericSource is assigned last because initNumbers reads it
     * next.
     */
    private static void initStrings() {
        if (SettingsForm5.opaqueGuard != SettingsForm5.opaqueGuard) {
            final int n = SettingsForm5.opaqueGuard;
        }
        SettingsForm5.title = decodeString(new byte[0]);
        SettingsForm5.colorChoiceTitle = decodeString(new byte[0]);
        SettingsForm5.colorItemOne = decodeString(new byte[0]);
        SettingsForm5.colorItemZero = decodeString(new byte[0]);
        SettingsForm5.modeChoiceTitle = decodeString(new byte[0]);
        SettingsForm5.modeItemZero = decodeString(new byte[0]);
        SettingsForm5.modeItemOne = decodeString(new byte[0]);
        // This 27-byte input carries 25 payload bytes followed by its two checksum bytes.
        SettingsForm5.modeItemTwo = decodeString(new byte[] { -8, -92, -107, 81, -81, 84, -18, 104, 102, -25, -46, 0, 20, 99, -37, 77, -18, -19, 59, 50, -41, -102, -90, 4, -102, -36, -74 });
        SettingsForm5.modeItemThree = decodeString(new byte[0]);
        SettingsForm5.viewChoiceTitle = decodeString(new byte[0]);
        SettingsForm5.viewItemOne = decodeString(new byte[0]);
        SettingsForm5.viewItemZero = decodeString(new byte[0]);
        SettingsForm5.sizeChoiceTitle = decodeString(new byte[0]);
        SettingsForm5.sizeItemOne = decodeString(new byte[0]);
        SettingsForm5.sizeItemZero = decodeString(new byte[0]);
        SettingsForm5.optionChoiceTitle = decodeString(new byte[0]);
        SettingsForm5.optionItemOne = decodeString(new byte[0]);
        SettingsForm5.optionItemZero = decodeString(new byte[0]);
        SettingsForm5.pageSizeLabel = decodeString(new byte[0]);
        SettingsForm5.saveLabel = decodeString(new byte[0]);
        SettingsForm5.backLabel = decodeString(new byte[0]);
        SettingsForm5.settingsKey = decodeString(new byte[0]);
        SettingsForm5.savedMessage = decodeString(new byte[0]);
        SettingsForm5.numericSource = decodeString(new byte[0]);
    }
    
    // Packs every four characters of numericSource into one int.
    private static void initNumbers() {
        if (SettingsForm5.opaqueGuard != SettingsForm5.opaqueGuard) {
            final int n = SettingsForm5.opaqueGuard;
        }
        final String numericSource = SettingsForm5.numericSource;
        SettingsForm5.numericTable = new int[numericSource.length() / 4];
        for (int i = 0; i < SettingsForm5.numericTable.length; ++i) {
            // Each character is placed 8 bits above the next, so, for example, codes 0, 0, 0, 7
            // give 7.
            SettingsForm5.numericTable[i] = (numericSource.charAt(i * 4) << 24 | numericSource.charAt(i * 4 + 1) << 16 | numericSource.charAt(i * 4 + 2) << 8 | numericSource.charAt(i * 4 + 3));
        }
    }
    
    /**
     * Restores the static fields from the record written by the save command, leaving the defaults
     * in place when no record exists.
     */
    static void loadSettings() {
        if (SettingsForm5.opaqueGuard != SettingsForm5.opaqueGuard) {
            final int n = SettingsForm5.opaqueGuard;
        }
        final byte[] record = RecordStorage.readRecord(SettingsForm5.settingsKey);
        if (record != null) {
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
            final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            try {
                // Reads follow the write order exactly. A record that is too short stops at the
                // first failing read, which is silently caught, so earlier fields keep the new
                // values and later ones keep their old values. For example, a 16-byte record sets
                // the four ints but leaves both flags and colorIndex untouched.
                SettingsForm5.modeIndex = dataInputStream.readInt();
                SettingsForm5.viewIndex = dataInputStream.readInt();
                SettingsForm5.sizeIndex = dataInputStream.readInt();
                SettingsForm5.pageSize = dataInputStream.readInt();
                SettingsForm5.firstOption = dataInputStream.readBoolean();
                SettingsForm5.secondOption = dataInputStream.readBoolean();
                SettingsForm5.colorIndex = dataInputStream.readInt();
                dataInputStream.close();
                byteArrayInputStream.close();
            }
            catch (Exception ex) {}
        }
    }
}
