/*
 * Keeps a shared list of text entries that the user can view, add to and delete from on LCDUI
 * forms, and saves it in a RecordStore as one record with the entries joined by '-'. The static
 * initializer decodes the labels and the numbers table, creates the shared vector, and then builds
 * the single instance. That instance's constructor loads the saved record into the vector.
 * showList rebuilds the list form from the vector. commandAction handles that form's commands and
 * the input form's, edits the vector and calls showList again. Saving rewrites the store and
 * returns to the game canvas.
 */
package app.menu;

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

public final class ItemList implements CommandListener {
    /**
     * Shared by every instance: loadItems fills it, commandAction edits it, and showList,
     * containsItem and the save branch read it. No entry holds '-', because loaded entries are cut
     * at '-' and typed ones containing it are rejected.
     */
    private static Vector items;
    private Command newCommand;
    private static String savedMessage;
    private TextField nameField;
    private static String storeName;
    private Command backCommand;
    private static String iconPath;
    private ChoiceGroup choiceGroup;
    private static String backLabel;
    private static String numbersData;
    private static String newLabel;
    private Command deleteCommand;
    private static String deleteLabel;
    private Form inputForm;
    private static int[] numbers;
    private static String listTitle;
    private static String fieldLabel;
    private static String inputTitle;
    private static String encoding;
    private static String emptyValue;
    private static int guard;
    private Image icon;
    private Command okCommand;
    private Command saveCommand;
    private static String saveLabel;
    private Form listForm;
    private static ItemList instance;

    static {
        // initStrings must run first because it sets numbersData, which initNumbers parses. The
        // vector must exist before the instance is built, because the constructor's loadItems
        // appends to it.
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new ItemList();
    }

    public ItemList() {
        // loadItems appends to the shared vector and does not replace it, so each construction
        // adds the stored entries again.
        loadItems();
        this.saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        this.newCommand = new Command(newLabel, numbers[1], numbers[1]);
        this.deleteCommand = new Command(deleteLabel, numbers[1], numbers[2]);
        this.okCommand = new Command("", numbers[3], numbers[1]);
        this.backCommand = new Command(backLabel, numbers[0], numbers[1]);
    }

    /**
     * Opens the store named storeName and returns record numbers[1], decoded with the stored
     * encoding name. Any exception, such as a missing store or record, gives defaultValue.
     */
    private static String readRecord(int recordId, String defaultValue) {
        if (guard != guard) {
            int value = guard;
        }
        try {
            byte[] record = RecordStore.cpenRecordStore(storeName, numbers[1] != 0).getRecord(numbers[1]);
            return new String(record, encoding);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        saveLabel = decodeString(new byte[]{});
        newLabel = decodeString(new byte[]{});
        byte[] deleteLabelBytes = new byte[6];
        deleteLabelBytes[0] = 46;
        deleteLabelBytes[2] = -13;
        deleteLabelBytes[3] = -29;
        deleteLabelBytes[4] = -14;
        deleteLabelBytes[5] = -71;
        deleteLabel = decodeString(deleteLabelBytes);
        backLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        storeName = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        inputTitle = decodeString(new byte[]{});
        byte[] fieldLabelBytes = new byte[7];
        fieldLabelBytes[0] = 42;
        fieldLabelBytes[2] = -6;
        fieldLabelBytes[3] = -16;
        fieldLabelBytes[4] = -110;
        fieldLabelBytes[5] = -26;
        fieldLabelBytes[6] = 103;
        fieldLabel = decodeString(fieldLabelBytes);
        emptyValue = decodeString(new byte[]{});
        encoding = decodeString(new byte[]{});
        numbersData = decodeString(new byte[]{});
    }

    // Every four characters of the data string form one int.
    private static void initNumbers() {
        if (guard != guard) {
            int value = guard;
        }
        String data = numbersData;
        // Characters after the last full group of four are ignored, so a 10-character string
        // yields two ints.
        int count = data.length() / 4;
        numbers = new int[count];
        for (int index = 0; index < count; index++) {
            // The first character of each group goes to the top byte: the codes 0, 0, 1, 2 give
            // 1*256+2 = 258.
            numbers[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8
                    | data.charAt(index * 4 + 3);
        }
    }

    /**
     * Any failure is swallowed, for example when the store does not exist yet, so the save branch
     * always goes on to writeRecord.
     */
    private static void deleteStore(String name) {
        if (guard != guard) {
            int value = guard;
        }
        try {
            RecordStore.celeteRecordStore(name);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Writes text, encoded with the encoding name, into record numbers[1] of storeName. It returns
     * false on any exception, so the caller can stop before leaving the list form.
     */
    private static boolean writeRecord(int recordId, String text) {
        if (guard != guard) {
            int value = guard;
        }
        try {
            javax.microedition.rms.RecordStore store;
            int numRecords;
            // A store with no records first gets blank records appended, numbers[1] minus
            // numbers[4] minus the current count of them, so setRecord has a record to overwrite.
            // A store that already has records is written to directly.
            if ((numRecords = (store = RecordStore.cpenRecordStore(storeName, numbers[1] != 0)).getNumRecords()) <= 0) {
                byte[] empty = new byte[numbers[4]];
                for (int index = numbers[4]; index < numbers[1] - numRecords; index++) {
                    store.addRecord(empty, numbers[4], numbers[4]);
                }
            }
            byte[] bytes = text.getBytes(encoding);
            store.setRecord(numbers[1], bytes, numbers[4], bytes.length);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The branches are separate ifs, so after save or new the later checks still run but match
     * nothing. Only the OK, back and delete paths redisplay the list.
     */
    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (guard != guard) {
            int value = guard;
        }
        if (command == this.saveCommand) {
            // Deleting the store first means writeRecord finds it without records and takes the
            // path that adds blank records before writing.
            deleteStore(storeName);
            if (items.size() <= 0) {
                // An empty list is saved as an empty string. A failed write returns here and
                // leaves the list form on screen.
                if (!writeRecord(numbers[1], "")) return;
            } else {
                // Each entry is followed by '-', so ["a", "b"] is saved as "a-b-", which loadItems
                // splits back into the same two entries.
                StringBuffer buffer = new StringBuffer();
                for (int i = numbers[4]; i < items.size(); i++) {
                    String item = (String) items.elementAt(i);
                    buffer.append(item + "-");
                }
                if (!writeRecord(numbers[1], buffer.toString())) return;
            }
            // The game canvas and the saved message appear only after a successful write.
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            GameState.showMessage(savedMessage);
        }
        if (command == this.newCommand) {
            // A new input form and text field are built each time, so nameField always refers to
            // the field on the form whose OK command fires.
            this.inputForm = new Form(inputTitle);
            this.inputForm.append(this.nameField = new TextField(fieldLabel, null, numbers[5], numbers[4]));
            this.inputForm.addCommand(this.okCommand);
            this.inputForm.addCommand(this.backCommand);
            this.inputForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.inputForm);
        }
        if (command != this.deleteCommand) {
            if (command == this.backCommand) {
                this.showList();
            }
            if (command == this.okCommand) {
                String text;
                // Empty text and text containing '-' are dropped silently, because '-' separates
                // entries and would split this one into several on the next load. The list is
                // shown again either way.
                if (!(text = this.nameField.getString()).equals("") && text.indexOf('-') < 0) {
                    items.addElement(text);
                }
                this.showList();
                return;
            }
        } else {
            int selectedIndex;
            // With no selection the index is negative and nothing is removed.
            if ((selectedIndex = this.choiceGroup.getSelectedIndex()) < 0) {
                return;
            }
            String selected = this.choiceGroup.getString(selectedIndex);
            // Only the first entry equal to the selected text is removed, so ["a", "a"] keeps one
            // "a". The form is rebuilt only when a match was removed.
            for (int i = numbers[4]; i < items.size(); i++) {
                if (selected.equals((String) items.elementAt(i))) {
                    items.removeElementAt(i);
                    this.showList();
                    return;
                }
            }
        }
    }

    /**
     * Vector.contains compares with equals against the value Dispatcher.hash returns for name, not
     * against name itself.
     */
    public static boolean containsItem(String name) {
        if (guard != guard) {
            int value = guard;
        }
        return items.contains(Dispatcher.hash(name));
    }

    // Splits the stored record on "-" and fills the item list.
    private static void loadItems() {
        if (guard != guard) {
            int value = guard;
        }
        String stored;
        // readRecord returns emptyValue on any failure, so a missing store leaves the vector
        // unchanged, and so does a record equal to emptyValue.
        if (!(stored = readRecord(numbers[1], emptyValue)).equals(emptyValue)) {
            String separator = "-";
            Vector parts = new Vector();
            String delimiter = separator;
            // A separator is appended when absent so the loop also cuts off the last entry: "a-b"
            // becomes "a-b-" and yields "a" and "b". Adjacent separators yield empty entries.
            if (!stored.endsWith(separator)) {
                stored = stored + separator;
            }
            int start = numbers[4];
            // Each pass takes the text from start up to the found separator and moves start past
            // it. The loop ends when indexOf returns numbers[6].
            for (int indexOf = stored.indexOf(separator); indexOf != numbers[6]; indexOf = stored.indexOf(delimiter, start)) {
                parts.addElement(stored.substring(start, indexOf));
                start = indexOf + delimiter.length();
            }
            String[] array = new String[parts.size()];
            parts.copyInto(array);
            for (int index = numbers[4]; index < array.length; index++) {
                items.addElement(array[index]);
            }
        }
    }

    public final void showList() {
        if (guard != guard) {
            int value = guard;
        }
        // With no entries the form gets neither a choice group nor the delete command, so the
        // delete branch, which reads choiceGroup, cannot fire from this form.
        if (items.size() <= 0) {
            this.listForm = new Form(listTitle);
            this.listForm.addCommand(this.saveCommand);
            this.listForm.addCommand(this.newCommand);
            this.listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
            return;
        }
        try {
            // A failed load is ignored, and the image already held, or null, is used for every
            // entry.
            this.icon = Image.createImage(iconPath);
        } catch (Exception e) {}
        // The form and choice group are rebuilt on every call, so they always follow the vector's
        // current order.
        this.listForm = new Form(listTitle);
        this.choiceGroup = new ChoiceGroup(null, numbers[1]);
        for (int i = numbers[4]; i < items.size(); i++) {
            String item = (String) items.elementAt(i);
            this.choiceGroup.append(item, this.icon);
        }
        this.listForm.append(this.choiceGroup);
        this.listForm.addCommand(this.saveCommand);
        this.listForm.addCommand(this.newCommand);
        this.listForm.addCommand(this.deleteCommand);
        this.listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
    }

    /**
     * Returns the instance made by the static initializer, and creates one only when the field is
     * null.
     */
    public static ItemList getInstance() {
        if (guard != guard) {
            int value = guard;
        }
        if (instance == null) {
            instance = new ItemList();
        }
        return instance;
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int value = guard;
        }
        // Each of the first length bytes is XORed with (index*13)&0xff and with the key byte at
        // (index*7+3)&0xf. The key byte at index&0xf is then subtracted, all modulo 256.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            decoded[index] = (byte) ((encoded[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
                    & 0xff);
        }
        int hash = 0;
        for (int index = 0; index < length; index++) {
            // A 16-bit rolling sum: decoded bytes 1 and 2 give 1, then 1*31+2 = 33, so the last
            // two encoded bytes would have to be 0 and 33.
            hash = hash * 31 + (decoded[index] & 0xff) & 0xffff;
        }
        if (hash != ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff)) {
            return "";
        }
        // An exception from the String constructor also gives an empty string.
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
