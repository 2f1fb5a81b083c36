/*
 * Keeps a persistent list of names in a record store and lets the user view, add and delete them
 * on LCDUI forms. Class initialisation decodes the label strings and the number table first, then
 * creates the shared items vector, then the singleton, whose constructor loads the stored record
 * into that vector, so this order must hold. showMenu and commandAction pass control back and
 * forth: the list form offers clear, add and delete, the edit form offers save and cancel. The
 * clear command joins the items with dashes, writes them back and returns the display to the game
 * canvas.
 */
package app.strings;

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

public final class FavoritesMenu implements CommandListener
{
    private Form listForm, editForm;
    private Command clearCommand, addCommand, deleteCommand, saveCommand, cancelCommand;
    private ChoiceGroup choices;
    private TextField nameField;
    private Image icon;
    /**
     * Shared by all instances; filled by loadItems and edited by commandAction, and searched by
     * isListed.
     */
    private static Vector items;
    private static FavoritesMenu instance;
    
    /**
     * Filled once by initStrings during class initialisation, before decodeNumbers reads
     * numberTable.
     */
    private static String clearLabel, addLabel, deleteLabel, cancelLabel, listTitle,
            emptyText, iconPath, storeName, clearedMessage, editTitle,
            nameLabel, defaultItems, charsetName, numberTable;
    /**
     * Built by decodeNumbers; its entries supply command types, priorities, record ids, loop
     * starts and the split sentinel used throughout.
     */
    private static int[] numbers;
    private static int opaqueFlag = 0;

    static { initStrings(); decodeNumbers(); items = new Vector(); instance = new FavoritesMenu(); }

    /**
     * Checks the shared vector with equals-based contains against the value HashUtil.hash returns
     * for s, so it matches only if an equal object was stored.
     */
    public static boolean isListed(String s)
    {
        if (opaqueFlag != 0) opaqueFlag = opaqueFlag;
        return items.contains(HashUtil.hash(s));
    }

    /**
     * Each branch compares c with one command; none of them can match more than one, so at most
     * one branch runs per call.
     */
    public final void commandAction(Command c, Displayable d)
    {
        if (opaqueFlag != 0) opaqueFlag = opaqueFlag;

        /* ---- Save the list and return to the game ---- */
        if (c == clearCommand)
        {
            // The old store is removed first so the write below starts from a fresh store that
            // writeRecord fills in.
            deleteStore(storeName);
            if (items.size() <= 0)
            {
                // If the write fails the method returns, leaving the list form showing and the log
                // message unwritten.
                if (!writeRecord(numbers[1], "")) return;
            }
            else
            {
                StringBuffer sb = new StringBuffer();
                for (int i = numbers[4]; i < items.size(); i++)
                {
                    String itm = (String) items.elementAt(i);
                    // Each item is followed by a dash, so items "a" and "b" are saved as "a-b-",
                    // which loadItems splits back into two items.
                    sb.append(itm + "-");
                }
                if (!writeRecord(numbers[1], sb.toString())) return;
            }
            javax.microedition.lcdui.Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.current);
            Logger.log(clearedMessage);
        }

        /* ---- Show add-name form ---- */
        if (c == addCommand)
        {
            editForm = new Form(editTitle);
            // The field is recreated each time, so text typed earlier is not kept between visits.
            nameField = new TextField(nameLabel, null, numbers[5], numbers[4]);
            editForm.append(nameField);
            editForm.addCommand(saveCommand);
            editForm.addCommand(cancelCommand);
            editForm.setCommandListener(this);
            javax.microedition.lcdui.Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
        }

        if (c == deleteCommand)
        {
            int idx = choices.getSelectedIndex();
            if (idx < 0)
            {
                return;
            }
            // Only the first entry in items equal to this text is removed, so with duplicate names
            // one copy stays in the vector.
            String val = choices.getString(idx);
            choices.delete(idx);
            for (int i = numbers[4]; i < items.size(); i++)
            {
                if (val.equals((String) items.elementAt(i)))
                {
                    items.removeElementAt(i);
                    break;
                }
            }
            return;
        }

        if (c == cancelCommand)
        {
            showMenu();
        }

        if (c == saveCommand)
        {
            String val = nameField.getString();
            // Empty names and names with a dash are dropped because the dash is the separator in
            // the stored record.
            if (!val.equals("") && val.indexOf('-') < 0)
            {
                items.addElement(val);
            }
            showMenu();
        }
    }

    public static FavoritesMenu getInstance()
    {
        if (opaqueFlag != 0) opaqueFlag = opaqueFlag;
        if (instance == null)
        {
            instance = new FavoritesMenu();
        }
        return instance;
    }

    /**
     * Loads the stored entries before the commands exist; the save command is given an empty
     * label.
     */
    public FavoritesMenu()
    {
        loadItems();
        clearCommand = new Command(clearLabel, numbers[0], numbers[1]);
        addCommand = new Command(addLabel, numbers[1], numbers[1]);
        deleteCommand = new Command(deleteLabel, numbers[1], numbers[2]);
        saveCommand = new Command("", numbers[3], numbers[1]);
        cancelCommand = new Command(cancelLabel, numbers[0], numbers[1]);
    }

    private static void loadItems()
    {
        if (opaqueFlag != 0) opaqueFlag = opaqueFlag;
        // Any read failure yields defaultItems, which skips the split and leaves items unchanged.
        String raw = readRecord(numbers[1], defaultItems);
        if (!raw.equals(defaultItems))
        {
            String separator = "-";
            Vector splits = new Vector();
            String buffer = raw;
            // A trailing dash is added if absent so the last piece is also found: "a-b" becomes
            // "a-b-" and gives "a" and "b".
            if (!raw.endsWith("-"))
            {
                buffer += "-";
            }
            int idx = numbers[4];
            int next = buffer.indexOf(separator);
            // The loop stops when indexOf returns the sentinel numbers[6]; two dashes in a row
            // give an empty piece, which is kept.
            while (next != numbers[6])
            {
                splits.addElement(buffer.substring(idx, next));
                idx = next + separator.length();
                next = buffer.indexOf(separator, idx);
            }
            String[] arr = new String[splits.size()];
            splits.copyInto(arr);
            for (int i = numbers[4]; i < arr.length; i++)
            {
                items.addElement(arr[i]);
            }
        }
    }

    public final void showMenu()
    {
        if (opaqueFlag != 0) opaqueFlag = opaqueFlag;

        // Empty list
        if (items.size() <= 0)
        {
            listForm = new Form(listTitle);
            listForm.append(emptyText);
            listForm.addCommand(clearCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            javax.microedition.lcdui.Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }

        try
        {
            // If loading fails the earlier icon value is kept, which is null until a load
            // succeeds, and entries are then shown without an image.
            icon = Image.createImage(iconPath);
        }
        catch (Exception e)
        {
        }
        listForm = new Form(listTitle);
        choices = new ChoiceGroup(null, numbers[1]);
        for (int i = numbers[4]; i < items.size(); i++)
        {
            String name = (String) items.elementAt(i);
            choices.append(name, icon);
        }
        listForm.append(choices);
        listForm.addCommand(clearCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(deleteCommand);
        listForm.setCommandListener(this);
        javax.microedition.lcdui.Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    private static void deleteStore(String store)
    {
        if (opaqueFlag != 0) opaqueFlag = opaqueFlag;
        try
        {
            // Any exception, for example when the store does not exist, is swallowed.
            RecordStore.beleteRecordStore(store);
        }
        catch (Exception e)
        {
        }
    }

    private static String readRecord(int idx, String fallback)
    {
        if (opaqueFlag != 0) opaqueFlag = opaqueFlag;
        try
        {
            // Opens the store, creating it when numbers[1] is nonzero, and reads record
            // numbers[1]; any exception returns the fallback.
            javax.microedition.rms.RecordStore store = RecordStore.bpenRecordStore(storeName, numbers[1] != 0);
            byte[] data = store.getRecord(numbers[1]);
            return new String(data, charsetName);
        }
        catch (Exception e)
        {
        }
        return fallback;
    }

    private static boolean writeRecord(int idx, String val)
    {
        if (opaqueFlag != 0) opaqueFlag = opaqueFlag;
        try
        {
            javax.microedition.rms.RecordStore store = RecordStore.bpenRecordStore(storeName, numbers[1] != 0);
            int count = store.getNumRecords();
            // A new store has no records, so empty placeholder records are added until record id
            // numbers[1] exists for setRecord below.
            if (count <= 0)
            {
                byte[] empty = new byte[numbers[4]];
                for (int i = numbers[4]; i < ((numbers[1] - count)); i++)
                {
                    store.addRecord(empty, numbers[4], numbers[4]);
                }
            }
            byte[] data = val.getBytes(charsetName);
            store.setRecord(numbers[1], data, numbers[4], data.length);
            return true;
        }
        catch (Exception e)
        {
            // Any exception, including an unsupported charset, reports failure so the caller keeps
            // the current screen.
            return false;
        }
    }

    private static void initStrings()
    {
        if (opaqueFlag != 0) opaqueFlag = opaqueFlag;
        clearLabel = decodeString(new byte[]{});
        addLabel = decodeString(new byte[]{});
        deleteLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        emptyText = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        storeName = decodeString(new byte[]{});
        clearedMessage = decodeString(new byte[]{});
        editTitle = decodeString(new byte[]{});
        nameLabel = decodeString(new byte[]{});
        defaultItems = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        numberTable = decodeString(new byte[]{});
    }

    // Packs every four characters of the table into one int
    private static void decodeNumbers()
    {
        if (opaqueFlag != 0) opaqueFlag = opaqueFlag;
        String tbl = numberTable;
        int count = tbl.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++)
        {
            // Packs four chars big-endian into one int, so chars 0, 0, 0, 5 give 5; characters
            // past the last full group of four are ignored.
            numbers[i] = (tbl.charAt(i * 4) << 24) | (tbl.charAt(i * 4 + 1) << 16) | (tbl.charAt(i * 4 + 2) << 8) | tbl.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch
    private static String decodeString(byte[] data)
    {
        if (opaqueFlag != 0) opaqueFlag = opaqueFlag;
        int dataLen = data.length;
        byte[] decoded = new byte[dataLen - 2];
        byte[] key = new byte[] {};
        for (int i = 0; i < decoded.length; i++)
        {
            // Each byte is XORed with (i*13)&0xFF and a key byte chosen by (i*7+3)&15, then
            // reduced by the key byte at i&15.
            int k = data[i] & 0xFF;
            int tg = (i * 0xD) & 0xFF;
            int km = key[(i * 0x7 + 3) & 0xF] & 0xFF;
            decoded[i] = (byte) ((k ^ tg ^ km) - (key[i & 0xF] & 0xFF));
        }
        int hash = 0;
        for (int i = 0; i < decoded.length; i++)
        {
            // The checksum is a 16-bit rolling hash with multiplier 31 over the decoded bytes,
            // compared against the last two input bytes read big-endian.
            hash = ((hash * 0x1F) + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[dataLen - 2] & 0xFF) << 8) | (data[dataLen - 1] & 0xFF);
        if (hash != stored) return "";
        try
        {
            return new String(decoded, 0, decoded.length, "UTF-8");
        }
        catch (Exception e)
        {
        }
        return "";
    }

}
