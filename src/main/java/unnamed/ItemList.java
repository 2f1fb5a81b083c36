/*
 * Keeps an editable list of text items, shows it on LCDUI forms and saves it in one RecordStore
 * record as a single '-'-joined string. The static initializer decodes the labels and the number
 * table, creates the shared item Vector and builds the shared instance, whose constructor loads
 * the stored items before it creates its commands. showList builds the list form. commandAction
 * runs the add, remove, cancel and done flows, and done rewrites the store and returns to
 * GameCanvas.instance. containsItem lets other code test a hashed string against the loaded items.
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

public final class ItemList implements CommandListener {

    /**
     * Vector пунктов списка.
     */
    private static Vector items;

    /**
     * Name of the RecordStore that readRecord, saveRecord and deleteStore all work on.
     */
    private static String storeName;

    private static ItemList instance;

    private Form listForm;
    private Form addForm;
    private ChoiceGroup itemGroup;
    private TextField inputField;

    private Command doneCommand;
    private Command addCommand;
    private Command removeCommand;
    private Command saveCommand;
    private Command cancelCommand;

    private Image icon;

    private static String listTitle;
    private static String addTitle;
    private static String inputLabel;

    private static String doneLabel;
    private static String addLabel;
    private static String removeLabel;
    private static String cancelLabel;

    private static String iconPath;

    /**
     * Decoded text that initNumbers packs into the numbers table, so initStrings must have set it
     * first.
     */
    private static String constantsData;

    /**
     * Default passed to readRecord. loadItems treats getting it back as nothing stored and loads
     * no items.
     */
    private static String emptyValue;

    private static String savedMessage;

    /**
     * Charset used both to encode in saveRecord and to decode in readRecord, so the stored text
     * reads back the same.
     */
    private static String charsetName;

    private static int opaqueFlag;

    /**
     * Integer table, filled by initNumbers, that every method uses for command types, priorities,
     * record ids, loop starts and field sizes.
     */
    private static int[] numbers;

    static {
        // Order matters here. numbers comes from a decoded string, so initStrings runs first, and
        // items must exist before the constructor runs because loadItems appends to it.
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new ItemList();
    }

    /**
     * Appends any stored items to the shared Vector, then creates the five commands. The save
     * command gets an empty label.
     */
    public ItemList() {
        loadItems();

        doneCommand = new Command(doneLabel, numbers[0], numbers[1]);
        addCommand = new Command(addLabel, numbers[1], numbers[1]);
        removeCommand = new Command(removeLabel, numbers[1], numbers[2]);
        saveCommand = new Command("", numbers[3], numbers[1]);
        cancelCommand = new Command(cancelLabel, numbers[0], numbers[1]);
    }

    // Сохраняем строку в хранилище; при пустом хранилище сначала создаём запись
    private static boolean saveRecord(int id, String data) {
        do {
        } while (opaqueFlag == Integer.MAX_VALUE);

        try {
            javax.microedition.rms.RecordStore recordStore = RecordStore.openRecordStore(storeName, numbers[1] != 0);
            int recordCount = recordStore.getNumRecords();

            // When the store has no records, empty records are added first so that setRecord has a
            // record at id numbers[1] to overwrite. setRecord on a missing id throws, and the
            // method would then return false.
            if (recordCount <= 0) {
                byte[] emptyRecord = new byte[numbers[4]];

                for (int i = numbers[4]; i < numbers[1] - recordCount; i++)
                    recordStore.addRecord(emptyRecord, numbers[4], numbers[4]);
            }

            byte[] recordData = data.getBytes(charsetName);
            recordStore.setRecord(numbers[1], recordData, numbers[4], recordData.length);
            return true;
        } catch (Exception e) {
            // Any RMS or charset failure is reported only as false. commandAction then returns and
            // the list form stays on screen.
            return false;
        }
    }

    // Удаляет хранилище
    private static void deleteStore(String name) {
        do {
        } while (opaqueFlag == Integer.MAX_VALUE);

        try {
            // Errors, such as the store not existing yet, are ignored so that done can go on to
            // write a fresh store.
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {

        }
    }

    @Override
    public final void commandAction(Command c, Displayable d) {
        do {
        } while (opaqueFlag == Integer.MAX_VALUE);

        if (c == doneCommand) {
            // The whole store is deleted before the write, so the record afterwards holds only the
            // current list.
            deleteStore(storeName);
            if (items.size() <= 0) {
                if (!saveRecord(numbers[1], "")) return;
            } else {
                // пункты сохраняются через "-"
                StringBuffer allItems = new StringBuffer();
                for (int i = numbers[4]; i < items.size(); i++) {
                    String value = (String) items.elementAt(i);
                    // Each item gets a trailing '-'. For example, items a and b give "a-b-", which
                    // loadItems splits back into a and b.
                    allItems.append(value + "-");
                }
                if (!saveRecord(numbers[1], allItems.toString())) return;

            }
            // Only reached when the save succeeded. A failed save has already returned and left
            // the list form showing.
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);

            Logger.log(savedMessage);
        }

        if (c == addCommand) {
            // A new add form and text field are built on each add. inputField is what the save
            // branch reads later.
            addForm = new Form(addTitle);

            inputField = new TextField(inputLabel, null, numbers[5], numbers[4]);
            addForm.append(inputField);

            addForm.addCommand(saveCommand);

            addForm.addCommand(cancelCommand);

            addForm.setCommandListener(this);

            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }

        if (c == removeCommand) {
            int selectedIndex = itemGroup.getSelectedIndex();

            // A negative index means nothing is selected, so nothing is removed.
            if (selectedIndex < 0)
                return;

            String selectedValue = itemGroup.getString(selectedIndex);

            // Items are matched by string value and only the first equal entry is removed, so with
            // duplicates each remove takes away one copy. The form is rebuilt only when a match is
            // found.
            for (int i = numbers[4]; i < items.size(); i++) {
                String vectorValue = (String) items.elementAt(i);
                if (selectedValue.equals(vectorValue)) {
                    items.removeElementAt(i);
                    showList();
                    break;
                }
            }
        }

        if (c == cancelCommand) {
            // Cancel returns to the list form and leaves the items unchanged.
            showList();
        }

        if (c == saveCommand) {
            // Empty input is dropped, and so is input containing '-'. Because '-' separates items
            // in the stored record, such a value would come back as several items after a reload.
            // In both cases the list form is shown again.
            String value = inputField.getString();
            if (!value.equals("") && value.indexOf('-') < 0)
                items.addElement(value);

            showList();
            return;
        }

    }

    /**
     * Проверяет, есть ли хеш строки среди пунктов списка.
     */
    public static boolean containsItem(String item) {
        do {
        } while (opaqueFlag == Integer.MAX_VALUE);

        // Vector.contains compares with equals, so a match needs a list entry exactly equal to the
        // string that ImageDecoder.hash returns for the argument.
        return items.contains(ImageDecoder.hash(item));
    }

    // Попытка загрузить все из хранилища
    private static void loadItems() {
        do {
        } while (opaqueFlag == Integer.MAX_VALUE);

        String storedValue = readRecord(numbers[1], emptyValue);

        if (!storedValue.equals(emptyValue)) {
            String delimiter = "-";
            Vector valuesList = new Vector();

            // A trailing '-' is ensured so that the last item is also followed by a delimiter and
            // is picked up by the loop.
            if (!storedValue.endsWith(delimiter)) {
                storedValue = storedValue + delimiter;
            }
            int startIndex = numbers[4];
            int delimiterIndex = storedValue.indexOf(delimiter);
            // Each pass takes the text between startIndex and the next '-'. For example, "ab-c"
            // becomes "ab-c-" and yields "ab" then "c". An empty item between two '-' is kept as
            // an empty string. The loop stops when indexOf returns the value held in numbers[6].
            while (delimiterIndex != numbers[6]) {
                String value = storedValue.substring(startIndex,
                        delimiterIndex);
                valuesList.addElement(value);
                startIndex = delimiterIndex + delimiter.length();
                delimiterIndex = storedValue.indexOf(delimiter, startIndex);
            }
            String[] loadedValues = new String[valuesList.size()];

            valuesList.copyInto(loadedValues);
            for (int i = numbers[4]; i < loadedValues.length; i++)
                items.addElement(loadedValues[i]);
        }
    }

    // Читает сохранённую строку; при ошибке возвращает значение по умолчанию
    private static String readRecord(int id, String defaultValue) {
        do {
        } while (opaqueFlag == Integer.MAX_VALUE);

        try {
            // Opens the store, creating it when numbers[1] is non-zero, and reads record
            // numbers[1]. A missing store or record, or an unsupported charset, ends in the
            // default value.
            byte[] recordData = RecordStore.openRecordStore(storeName, numbers[1] != 0)
                    .getRecord(numbers[1]);
            return new String(recordData, charsetName);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Sets every label and setting string through decodeString. Any input whose checksum does not
     * match yields an empty string instead.
     */
    private static void initStrings() {
        do {
        } while (opaqueFlag == Integer.MAX_VALUE);

        doneLabel = decodeString(new byte[]{});
        addLabel = decodeString(new byte[]{});
        removeLabel = decodeString(new byte[]{46, 0, -13, -29, -14, -71});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        storeName = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        addTitle = decodeString(new byte[]{});
        inputLabel = decodeString(new byte[]{42, 0, -6, -16, -110, -26, 103});
        emptyValue = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    // Каждые 4 символа строки дают одно число
    private static void initNumbers() {
        do {
        } while (opaqueFlag == Integer.MAX_VALUE);

        String data = constantsData;
        numbers = new int[data.length() / 4];

        // Chars are combined big-endian, so chars 0, 0, 1, 2 give 1*256 + 2 = 258. A char above
        // 0xFF would spill into the neighbouring byte, and chars left over past a multiple of four
        // are ignored.
        for (int i = 0; i < numbers.length; i++)
            numbers[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | (data.charAt(i * 4 + 3));
    }

    // Последние два байта входа - контрольная сумма
    private static String decodeString(byte[] input) {
        do {
        } while (opaqueFlag == Integer.MAX_VALUE);

        int len = input.length - 2, checksum = 0;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            int value = input[i] & 0xFF;
            int prime = i * 13 & 0xFF;
            // Each byte is XORed with i*13 and with one key byte, and then a second key byte is
            // subtracted, all modulo 256. Both key indexes are masked to 0..15, so the key is read
            // as a 16-byte cycle.
            decoded[i] = (byte) ((value ^ prime ^ key[(i * 7 + 3) & 15] & 0xFF) - (key[i & 15] & 0xFF) & 0xFF);
        }
        for (int i = 0; i < len; i++)
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;

        // The last two input bytes hold the expected hash, high byte first. A mismatch returns an
        // empty string instead of garbled text.
        if (checksum != (((input[len] & 0xFF) << 8) | (input[len + 1] & 0xFF))) {
            return "";
        }

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Title of the list's form: the bot menu's label for it.
    public static String getTitle() {
        return listTitle;
    }

    /**
     * Builds a new instance only if the field is null. Normally the static initializer has already
     * set it.
     */
    public static ItemList getInstance() {
        do {
        } while (opaqueFlag == Integer.MAX_VALUE);

        if (instance == null)
            instance = new ItemList();
        return instance;
    }

    /**
     * Rebuilds the list form from items on every call. With no items the form has only done and
     * add, so remove never runs against an empty list. Otherwise the icon is loaded, each item is
     * appended with it to a new ChoiceGroup, and remove is added as well.
     */
    public final void showList() {
        do {
        } while (opaqueFlag == Integer.MAX_VALUE);

        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.addCommand(doneCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }

        try {
            // A failed image load is ignored. Items are then appended with whatever icon held
            // before, which is null until a load succeeds.
            icon = Image.createImage(iconPath);
        } catch (Exception exc) {
        }
        listForm = new Form(listTitle);

        itemGroup = new ChoiceGroup(null, numbers[1]);

        for (int i = numbers[4]; i < items.size(); i++) {
            String value = (String) items.elementAt(i);
            itemGroup.append(value, icon);
        }
        listForm.append(itemGroup);
        listForm.addCommand(doneCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(removeCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }
}
