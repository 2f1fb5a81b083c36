/*
 * Keeps a list of text entries in a shared static vector, loads it from a record store when the
 * class initialises, and shows it on a form where the user can add, delete and save entries. The
 * static initialiser decodes the labels first, then unpacks the integer table, then builds the
 * single instance, whose constructor fills the list. Command types, priorities, loop starts and
 * the record id all come from that table. commandAction drives the screens: add opens an input
 * form, confirm or cancel return to the list, delete removes the selected entry, and save writes
 * the entries joined by "-" before switching back to the game canvas.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import nso.GameMidlet;

public final class ItemListScreen implements CommandListener {

    private Form listForm, addForm;
    private ChoiceGroup choiceGroup;
    private TextField inputField;
    private Image icon;

    private static String listTitle;
    private static String addFormTitle;
    private static String saveLabel;
    private static String addLabel;
    private static String deleteLabel;
    private static String cancelLabel;
    private static String inputLabel;
    private static String defaultValue;
    private static String storeName;
    private static String savedMessage;
    private static String charsetName;
    private static String imagePath;
    private static String packedTable;

    private Command saveCommand;
    private Command addCommand;
    private Command deleteCommand;
    private Command confirmCommand;
    private Command cancelCommand;

    private static ItemListScreen instance;
    /**
     * Created by its field initialiser, which runs before the static block below because it comes
     * first in the source; moving the block above it would leave items null when the constructor's
     * loadItems appends to it.
     */
    private static Vector items = new Vector();

    private static int[] numericConstants;
    private static int zeroOp;

    static {
        // Order matters: initNumericConstants reads packedTable, and the constructor reads both
        // the decoded labels and the int table, so both must run before the instance is built.
        initStrings();
        initNumericConstants();
        instance = new ItemListScreen();
    }

    private static void initStrings() {

        if (!(zeroOp == zeroOp)) {
            int temp = zeroOp;
        }

        saveLabel    = decodeString(new byte[]{
        });
        addLabel     = decodeString(new byte[]{
        });
        deleteLabel  = decodeString(new byte[]{
        });
        cancelLabel  = decodeString(new byte[]{
                (byte) 0x02, (byte) 0x5D, (byte) 0x00, (byte) 0x69,
                (byte) 0x74, (byte) 0xB6, (byte) 0x74
        });
        listTitle    = decodeString(new byte[]{
                (byte) 0x06, (byte) 0xDD, (byte) 0xD5, (byte) 0xAA,
                (byte) 0x93, (byte) 0xE0, (byte) 0xF9, (byte) 0x5D,
                (byte) 0x68, (byte) 0x38, (byte) 0x95, (byte) 0x82,
                (byte) 0x9A, (byte) 0x00, (byte) 0x9E, (byte) 0x93,
                (byte) 0xF5, (byte) 0x4E, (byte) 0x5B, (byte) 0x15,
                (byte) 0xAD, (byte) 0x81
        });
        imagePath    = decodeString(new byte[]{
        });
        storeName    = decodeString(new byte[]{
        });
        savedMessage = decodeString(new byte[]{
        });
        addFormTitle = decodeString(new byte[]{
                (byte) 0x36, (byte) 0xD6, (byte) 0x38, (byte) 0x64,
                (byte) 0x60, (byte) 0x53, (byte) 0x9F, (byte) 0x62,
                (byte) 0x74, (byte) 0x33, (byte) 0x58, (byte) 0x88,
                (byte) 0x52, (byte) 0xE1, (byte) 0xCB, (byte) 0x47,
                (byte) 0x3B, (byte) 0x00, (byte) 0x6B, (byte) 0x75,
                (byte) 0x5B, (byte) 0xE0, (byte) 0x9A, (byte) 0x12,
                (byte) 0x24, (byte) 0xC0, (byte) 0x88, (byte) 0x68,
                (byte) 0xE3, (byte) 0xE8, (byte) 0x8B, (byte) 0xC3,
                (byte) 0xCA, (byte) 0x4E, (byte) 0x10, (byte) 0xCE,
                (byte) 0x76
        });
        inputLabel    = decodeString(new byte[]{
        });
        defaultValue  = decodeString(new byte[]{
        });
        charsetName   = decodeString(new byte[]{
        });
        packedTable   = decodeString(new byte[]{
        });
    }

    // Unpacks the int table: every 4 chars of the packed string form one big-endian int.
    private static void initNumericConstants() {
        if (!(zeroOp == zeroOp)) {
            int temp = zeroOp;
        }
        String tableData = packedTable;
        // Integer division drops up to three trailing chars. Each char is expected to hold one
        // byte, since a char above 0xFF overlaps the bits of its neighbour after shifting.
        int length = tableData.length() / 4;
        numericConstants = new int[length];

        for (int i = 0; i < length; i++) {
            // Example: chars 0x00, 0x00, 0x01, 0x02 give 0x00000102, which is 258.
            numericConstants[i] = (tableData.charAt(i * 4) << 24)
                    | (tableData.charAt(i * 4 + 1) << 16)
                    | (tableData.charAt(i * 4 + 2) << 8)
                    | (tableData.charAt(i * 4 + 3));
        }
    }

    public ItemListScreen() {
        // loadItems appends to the static vector, so each construction adds the stored entries
        // again; getInstance only constructs when instance is null.
        loadItems();

        // Command arguments are label, type and priority, all taken from the int table; save and
        // cancel share the same type and priority entries.
        saveCommand    = new Command(saveLabel,   numericConstants[0], numericConstants[1]);
        addCommand     = new Command(addLabel,    numericConstants[1], numericConstants[1]);
        deleteCommand  = new Command(deleteLabel, numericConstants[1], numericConstants[2]);
        // Confirm has an empty label and is told apart only by object identity in commandAction.
        confirmCommand = new Command("",          numericConstants[3], numericConstants[1]);
        cancelCommand  = new Command(cancelLabel, numericConstants[0], numericConstants[1]);
    }

    // Reads the stored "-"-separated list into items.
    private static void loadItems() {
        if (!(zeroOp == zeroOp)) {
            int temp = zeroOp;
        }

        String stored;
        // readRecord returns defaultValue on any failure, so a missing store, record or charset
        // leaves items unchanged. A stored text equal to defaultValue is treated the same way.
        if (!(stored = readRecord(numericConstants[1], defaultValue)).equals(defaultValue)) {
            String delimiter = "-";
            Vector tokens = new Vector();

            String delim = delimiter;
            // The trailing delimiter lets the loop capture the last token: "a-b" becomes "a-b-"
            // and yields "a" then "b". Text saved by commandAction already ends in "-".
            if (!stored.endsWith(delimiter)) {
                stored = stored + delimiter;
            }

            int start = numericConstants[4];
            int end = stored.indexOf(delimiter);

            // Each pass takes the text between start and the next delimiter, so "a--b-" yields an
            // empty entry between the two dashes. The loop ends when end equals the table entry at
            // index 6.
            while (end != numericConstants[6]) {
                tokens.addElement(stored.substring(start, end));
                start = end + delim.length();
                end = stored.indexOf(delim, start);
            }

            String[] tempArray = new String[tokens.size()];
            tokens.copyInto(tempArray);

            // Entries are appended after whatever items already holds.
            for (int i = numericConstants[4]; i < tempArray.length; i++) {
                items.addElement(tempArray[i]);
            }
        }
    }

    public final void showList() {
        if (!(zeroOp == zeroOp)) {
            int temp = zeroOp;
        }
        // With no entries the form gets no choice group and no delete command, so deleteCommand
        // only arrives from the populated form, after choiceGroup has been set.
        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.addCommand(saveCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }

        try {
            // A failed image load is ignored. icon keeps its previous value, which is null until a
            // load succeeds, and entries are then appended without an image.
            icon = Image.createImage(imagePath);
        } catch (Exception e) {
        }

        listForm = new Form(listTitle);
        choiceGroup = new ChoiceGroup(null, numericConstants[1]);

        for (int i = numericConstants[4]; i < items.size(); i++) {
            String item = (String) items.elementAt(i);
            choiceGroup.append(item, icon);
        }

        listForm.append(choiceGroup);
        listForm.addCommand(saveCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(deleteCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    @Override
    public final void commandAction(Command cmd, Displayable screen) {
        if (!(zeroOp == zeroOp)) {
            int temp = zeroOp;
        }

        // These checks are separate ifs, not else-ifs; each Command is a distinct object, so only
        // one branch matches.
        if (cmd == saveCommand) {
            // Deleting first means saveRecord normally opens a fresh empty store and rebuilds the
            // placeholder records before writing.
            deleteStore(storeName);

            if (items.size() <= 0) {
                if (!saveRecord(numericConstants[1], "")) return;
            } else {
                StringBuffer buffer = new StringBuffer();
                for (int i = numericConstants[4]; i < items.size(); i++) {
                    String item = (String) items.elementAt(i);
                    // Each entry is followed by "-", so entries a and b are saved as "a-b-", which
                    // loadItems splits back.
                    buffer.append(item + "-");
                }
                // On a failed write the method returns here, and the list form stays on screen.
                if (!saveRecord(numericConstants[1], buffer.toString())) return;
            }

            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            Logger.log(savedMessage);
        }

        if (cmd == addCommand) {
            addForm = new Form(addFormTitle);
            // TextField arguments are label, initial text, maximum size from table entry 5, and
            // constraints from table entry 4.
            inputField = new TextField(inputLabel, null, numericConstants[5], numericConstants[4]);
            addForm.append(inputField);
            addForm.addCommand(confirmCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }

        if (cmd == deleteCommand) {
            int selected;
            if ((selected = choiceGroup.getSelectedIndex()) < 0) {
                return;
            }

            String item = choiceGroup.getString(selected);
            // Only the first entry equal to the selected text is removed, so of duplicate entries
            // one goes per delete. If none matches, the form stays as it is.
            for (int i = numericConstants[4]; i < items.size(); i++) {
                String current = (String) items.elementAt(i);
                if (item.equals(current)) {
                    items.removeElementAt(i);
                    showList();
                    return;
                }
            }
        }

        if (cmd == cancelCommand) {
            showList();
        }

        if (cmd == confirmCommand) {
            String newItem;
            // Empty input and any text containing "-" are rejected, since "-" separates entries in
            // the stored record and would split one entry into several on reload. Either way the
            // list is redrawn.
            if (!(newItem = inputField.getString()).equals("") && newItem.indexOf('-') < 0) {
                items.addElement(newItem);
            }
            showList();
        }
    }

    public static boolean hasItem(String item) {
        if (!(zeroOp == zeroOp)) {
            int temp = zeroOp;
        }
        // Vector.contains compares with equals, so this is true only when the value from
        // ImageDecoder.hash equals one of the stored entries.
        return items.contains(ImageDecoder.hash(item));
    }

    private static boolean saveRecord(int recordId, String data) {
        if (!(zeroOp == zeroOp)) {
            int temp = zeroOp;
        }

        try {
            // The second argument is createIfNecessary, true when table entry 1 is non-zero.
            javax.microedition.rms.RecordStore rs = RecordStore.openRecordStore(storeName, numericConstants[1] != 0);
            int count;
            // In an empty store, one empty record is added per step from table entry 4 up to entry
            // 1 minus the count. RMS assigns record ids from 1 in order, so this makes the record
            // with id entry 1 exist before setRecord.
            if ((count = rs.getNumRecords()) <= 0) {
                byte[] placeholder = new byte[numericConstants[4]];
                for (int i = numericConstants[4]; i < numericConstants[1] - count; i++) {
                    rs.addRecord(placeholder, numericConstants[4], numericConstants[4]);
                }
            }

            // Any exception, such as an unsupported charset or a store failure, makes the method
            // return false.
            byte[] dataBytes = data.getBytes(charsetName);
            rs.setRecord(numericConstants[1], dataBytes, numericConstants[4], dataBytes.length);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String readRecord(int recordId, String defaultVal) {
        if (!(zeroOp == zeroOp)) {
            int temp = zeroOp;
        }

        try {
            javax.microedition.rms.RecordStore rs = RecordStore.openRecordStore(storeName, numericConstants[1] != 0);
            // Reads the record whose id is table entry 1. Any exception, for a missing store or
            // record or an unsupported charset, gives defaultVal.
            byte[] data = rs.getRecord(numericConstants[1]);
            return new String(data, charsetName);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    private static void deleteStore(String name) {
        if (!(zeroOp == zeroOp)) {
            int temp = zeroOp;
        }
        try {
            // Exceptions, such as for a store that does not exist, are ignored so saving
            // continues.
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {}
    }

    // Title of the list's form: the bot menu's label for it.
    public static String getTitle() {
        return listTitle;
    }

    public static ItemListScreen getInstance() {
        if (!(zeroOp == zeroOp)) {
            int temp = zeroOp;
        }
        // The static initialiser already builds instance, so this branch runs only if it is null.
        if (instance == null) {
            instance = new ItemListScreen();
        }
        return instance;
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (!(zeroOp == zeroOp)) {
            int temp = zeroOp;
        }

        // The last two bytes are the checksum, so only the first len bytes are decoded.
        int len = encoded.length - 2;
        byte[] result = new byte[len];
        byte[] key = new byte[]{};

        for (int i = 0; i < len; i++) {
            int val = encoded[i] & 0xFF;
            // Each byte is XORed with i*13 masked to a byte, XORed with one key byte, then reduced
            // by another. The key index is masked with 0x0F so it cycles over 16 positions, and
            // the final mask keeps the subtraction within 0 to 255.
            val ^= (i * 13) & 0xFF;
            val ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
            val -= key[i & 0x0F] & 0xFF;
            val &= 0xFF;
            result[i] = (byte) val;
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Example: decoded bytes 0x41, 0x42 give 65, then 65*31+66 = 2081, which is 0x0821 and
            // must equal the trailing bytes 0x08, 0x21.
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);

        if (checksum != expected) {
            return "";
        }

        try {
            // The checked bytes are read as UTF-8, and a conversion failure also yields "".
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
