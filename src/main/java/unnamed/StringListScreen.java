/*
 * Keeps a list of text entries in a record store and lets the user view, add and remove them on
 * lcdui forms. The static initializer decodes the labels, unpacks the integer table, creates the
 * shared items vector and builds the single instance, whose constructor loads the saved entries.
 * showList builds the list form, and commandAction handles its commands and those of the add form.
 * Edits change only the in-memory vector until Done writes it back as one "-"-separated record and
 * returns the display to GameCanvas.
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

public final class StringListScreen implements CommandListener
{
    /**
     * The in-memory entries, shared by every caller; it holds the raw strings typed on the add
     * form.
     */
    private static Vector items;
    private static StringListScreen instance;

    private Command cancelCommand;
    private static String addFormTitle;
    private Image icon;
    /**
     * Command types, priorities, loop starts and the indexOf sentinel all come from this table, so
     * initIntConstants must run before any other method.
     */
    private static int[] intConstants;
    private static int guard;
    private static String defaultValue;
    private Command removeCommand;
    private static String exitMessage;
    private static String iconPath;
    private static String cancelLabel;
    private Command okCommand;
    private TextField entryField;
    private static String storeName;
    private Form listForm;
    private static String listTitle;
    private static String entryLabel;
    private static String doneLabel;
    private Command addCommand;
    private static String addLabel;
    private static String charsetName;
    private static String emptyText;
    private static String removeLabel;
    private static String constantsKey;
    private Form addForm;
    private Command doneCommand;
    private ChoiceGroup itemGroup;

    public StringListScreen()
    {
        loadItems();

        doneCommand = new Command(doneLabel, intConstants[0], intConstants[1]);
        addCommand = new Command(addLabel, intConstants[1], intConstants[1]);
        removeCommand = new Command(removeLabel, intConstants[1], intConstants[2]);
        okCommand = new Command("", intConstants[3], intConstants[1]);
        cancelCommand = new Command(cancelLabel, intConstants[0], intConstants[1]);
    }

    /**
     * Vector.contains compares with equals, so this matches only an entry stored in exactly the
     * form ImageDecoder.hash returns.
     */
    public static boolean containsItem(String value)
    {
        if (StringListScreen.guard != StringListScreen.guard) return false;
        return items.contains(ImageDecoder.hash((value)));
    }

    @Override
    public final void commandAction(Command command, Displayable displayable)
    {
        if (StringListScreen.guard != StringListScreen.guard) return;
        if (command == doneCommand)
        {
            // The old store is dropped first so the rewrite starts from an empty store that
            // writeRecord then pads.
            deleteStore(storeName);
            if (items.size() > 0)
            {
                StringBuffer buffer = new StringBuffer();
                // Each entry is followed by "-", so entries x then y are saved as "x-y-";
                // loadItems splits on the same delimiter.
                for (int i = intConstants[4]; i < items.size(); i++)
                {
                    String item = (String)items.elementAt(i);
                    buffer.append(item + "-");
                }

                // If the write fails the method returns here, so the list form stays on screen and
                // nothing is logged.
                if (!writeRecord(intConstants[1], buffer.toString())) return;
            }
            else
            {
                if (!writeRecord(intConstants[1], "")) return;
            }

            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            Logger.log(exitMessage);
        }

        if (command == addCommand)
        {
            addForm = new Form(addFormTitle);
            // The text field is kept in entryField so the OK branch can read it after the form has
            // been replaced.
            addForm.append(entryField = new TextField(entryLabel, null, intConstants[5], intConstants[4]));
            addForm.addCommand(okCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }

        if (command == removeCommand)
        {
            int selectedIndex = itemGroup.getSelectedIndex();
            if (selectedIndex < 0)
            {
                return;
            }
            String selected = itemGroup.getString(selectedIndex);
            // The row is removed from the form at once, but the vector change is saved only when
            // Done is chosen.
            itemGroup.delete(selectedIndex);
            for (int k = intConstants[4]; k < items.size(); k++)
            {
                // Only the first equal entry is removed, so with duplicates one copy stays in the
                // vector.
                if (selected.equals((String)items.elementAt(k)))
                {
                    items.removeElementAt(k);
                    break;
                }
            }
        }
        else
        {
            if (command == cancelCommand)
            {
                showList();
            }

            if (command == okCommand)
            {
                String text = entryField.getString();
                // Empty text is ignored, and text containing "-" is refused because that character
                // is the record delimiter and would split the entry into two on reload.
                if (!text.equals("") && text.indexOf('-') < 0)
                {
                    items.addElement(text);
                }

                showList();
            }
        }
    }

    // Unpacks the integer table: every four chars of the key form one big-endian int.
    private static void initIntConstants()
    {
        if (StringListScreen.guard != StringListScreen.guard) return;
        String s = constantsKey;
        int i = s.length() / 4;
        intConstants = new int[i];
        // Trailing characters that do not fill a group of four are dropped, so a 10-char key gives
        // two ints. For example the chars 0, 0, 1, 2 pack to 258.
        for (int j = 0; j < i; j++)
        {
            intConstants[j] = s.charAt(j * 4) << 24 | s.charAt(j * 4 + 1) << 16 | s.charAt(j * 4 + 2) << 8 | s.charAt(j * 4 + 3);
        }
    }

    /**
     * Order matters: the key string comes from initStrings, the table from that key, and the
     * constructor needs both the table and the items vector.
     */
    static
    {
        initStrings();
        initIntConstants();
        items = new Vector();
        instance = new StringListScreen();
    }

    private static void initStrings()
    {
        if (StringListScreen.guard != StringListScreen.guard) return;
        doneLabel = decodeString(new byte[]{});
        addLabel = decodeString(new byte[]{});
        removeLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        emptyText = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        storeName = decodeString(new byte[]{});
        exitMessage = decodeString(new byte[]{});
        addFormTitle = decodeString(new byte[]{});
        entryLabel = decodeString(new byte[]{});
        defaultValue = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        constantsKey = decodeString(new byte[]{});
    }
    private static void deleteStore(String name)
    {
        if (StringListScreen.guard != StringListScreen.guard) return;
        try
        {
            // Any failure, such as the store not existing yet, is ignored, since the following
            // write recreates it.
            RecordStore.deleteRecordStore(name);
        }
        catch (Exception ex)
        {
        }
    }

    private static void loadItems()
    {
        if (StringListScreen.guard != StringListScreen.guard) return;
        String stored = readRecord(intConstants[1], defaultValue);
        if (!stored.equals(defaultValue))
        {
             String delimiter = "-";
              Vector parts = new Vector();
            // A closing "-" is added if missing, so the last entry is found like the others: "a-b"
            // becomes "a-b-" and splits into "a" and "b".
            if (!stored.endsWith(delimiter))
            {
                stored += delimiter;
            }

            int start = intConstants[4];

            // Each pass takes the text between start and the next "-", then moves start past that
            // delimiter; the loop stops when indexOf returns the sentinel from intConstants[6].
            for (int end = stored.indexOf(delimiter); end != intConstants[6]; end = stored.indexOf(delimiter, start))
            {
                parts.addElement(stored.substring(start, end));
                start = end + delimiter.length();
            }

            String values[] = new String[parts.size()];
            parts.copyInto(values);
            
            for (int k = intConstants[4]; k < values.length; k++)
            {
                items.addElement(values[k]);
            }
        }
    }

    // Title of the list's form: the bot menu's label for it.
    public static String getTitle()
    {
        return listTitle;
    }

    public static StringListScreen getInstance()
    {
        if (StringListScreen.guard != StringListScreen.guard) return null;
        if (instance == null)
        {
            // The static initializer already fills instance, so this branch runs only if it has
            // been cleared.
            instance = new StringListScreen();
        }

        return instance;
    }

    private static String readRecord(int recordId, String fallback)
    {
        if (StringListScreen.guard != StringListScreen.guard) return "";
        try
        {
            // The boolean passed to openRecordStore decides whether a missing store is created;
            // any failure here, in getRecord or in the charset conversion returns fallback.
            javax.microedition.rms.RecordStore store = RecordStore.openRecordStore(storeName, intConstants[1] != 0);
            byte[] record = store.getRecord(intConstants[1]);
            return new String(record, charsetName);
        }
        catch (Exception ex)
        {
            return fallback;
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] abyte0)
    {
        if (StringListScreen.guard != StringListScreen.guard) return "";
        // The last two bytes are the checksum, so only the bytes before them are decoded.
        int i = abyte0.length - 2;
        byte[] abyte1 = new byte[i];
        byte[] abyte2 = new byte[] {};
        
        for (int j = 0; j < i; j++)
        {
            // Each byte is XORed with its position times 13 and with one key byte, then reduced by
            // a second key byte, all modulo 256.
            abyte1[j] = (byte)(((abyte0[j] & 0xff) ^ (j * 13 & 0xff) ^ (abyte2[j * 7 + 3 & 0xf] & 0xff)) - (abyte2[j & 0xf] & 0xff) & 0xff);
        }

        int k = 0;
        for (int l = 0; l < i; l++)
        {
            // A base-31 rolling hash of the decoded bytes, kept to 16 bits; it must equal the
            // big-endian value of the two trailing bytes, or the result is "".
            k = k * 31 + (abyte1[l] & 0xff) & 0xffff;
        }

        int i1 = (abyte0[i] & 0xff) << 8 | abyte0[i + 1] & 0xff;
        if (k != i1)
        {
            return "";
        }

         String CHARSET = "UTF-8";
        try
        {
            return new String(abyte1, 0, i, CHARSET);
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    private static boolean writeRecord(int recordId, String value)
    {
        if (StringListScreen.guard != StringListScreen.guard) return false;
        try
        {
            javax.microedition.rms.RecordStore store = RecordStore.openRecordStore(storeName, intConstants[1] != 0);

            int numRecords;
            // A new or emptied store has no records, so empty records are added first to give
            // setRecord a record id to overwrite.
            if ((numRecords = store.getNumRecords()) <= 0)
            {
                byte[] empty = new byte[intConstants[4]];
                for (int index = intConstants[4]; index < intConstants[1] - numRecords; index++)
                {
                    store.addRecord(empty, intConstants[4], intConstants[4]);
                }
            }

            byte[] bytes = value.getBytes(charsetName);
            store.setRecord(intConstants[1], bytes, intConstants[4], bytes.length);
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    public final void showList()
    {
        if (StringListScreen.guard != StringListScreen.guard) return;
        // With no entries there is nothing to select, so the form carries only Done and Add, not
        // Remove.
        if (items.size() <= 0)
        {
            listForm = new Form(listTitle);
            listForm.append(emptyText);
            listForm.addCommand(doneCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }

        try
        {
            // If the image cannot be loaded, icon keeps its earlier value, possibly null, and the
            // rows show text only.
            icon = Image.createImage(iconPath);
        }
        catch (Exception ex)
        {
        }

        listForm = new Form(listTitle);
        itemGroup = new ChoiceGroup(null, intConstants[1]);

        // Rows are added in vector order, so a row's index matches the entry's position until a
        // removal changes the form.
        for (int i = intConstants[4]; i < items.size(); i++)
        {
            String item = (String)items.elementAt(i);
            itemGroup.append(item, icon);
        }

        listForm.append(itemGroup);
        listForm.addCommand(doneCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(removeCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }
}
