/*
 * Keeps a list of text items in a static Vector, shows them as a ChoiceGroup on a Form, and lets
 * the user add entries through a TextField form or delete the selected entry. On Done, the list is
 * joined into one hyphen-terminated string and written to a RecordStore, then the display returns
 * to MainScreen.screen. The static initializer must run in a fixed order: strings, then the
 * numbers built from constantsSource, then the Vector, and finally the instance, whose constructor
 * loads the stored items. Every Command type, priority and loop start is read from numbers.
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

public final class ItemListScreen implements CommandListener {
  private static ItemListScreen instance;
  /**
   * Filled by initNumbers from constantsSource, so it exists only after initStrings has run; the
   * constructor and every loop index into it.
   */
  private static int[] numbers;

  // String Constants
  private static String labelDone;
  private static String labelAdd;
  private static String labelDelete;
  private static String labelBack;
  private static String titleList;
  private static String iconPath;
  private static String storeName;
  private static String nextScreenKey;
  private static String titleInput;
  private static String labelInput;
  private static String emptyDefault;
  private static String charsetName;
  private static String constantsSource;

  /**
   * Static, so every instance and containsItem share one list; loadItems appends to it without
   * clearing it.
   */
  private static Vector items;
  private Form listForm;
  private Form inputForm;
  private Image icon;
  private ChoiceGroup itemChoice;
  private TextField textInput;
  private Command cmdDone;
  private Command cmdAdd;
  private Command cmdDelete;
  private Command cmdSave;
  private Command cmdBack;

  static {
    initStrings();
    initNumbers();
    items = new Vector();
    instance = new ItemListScreen();
  }

  public ItemListScreen() {
    // Loading runs before any Command is created, so a failed load still leaves the screen usable
    // with an empty list.
    loadItems();
    cmdDone = new Command(labelDone, numbers[0], numbers[1]);
    cmdAdd = new Command(labelAdd, numbers[1], numbers[1]);
    cmdDelete = new Command(labelDelete, numbers[1], numbers[2]);
    cmdSave = new Command("", numbers[3], numbers[1]);
    cmdBack = new Command(labelBack, numbers[0], numbers[1]);
  }

  public final void refreshList() {
    // With no items, the form gets neither a ChoiceGroup nor the Delete command.
    if (items.size() <= 0) {
      listForm = new Form(titleList);
      listForm.addCommand(cmdDone);
      listForm.addCommand(cmdAdd);
      listForm.setCommandListener(this);
      Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
      return;
    }

    // A failed image load is ignored; icon keeps its previous value, null at first, and entries
    // are appended with that image.
    try {
      icon = Image.createImage(iconPath);
    } catch (Exception ex) {
    }

    listForm = new Form(titleList);
    itemChoice = new ChoiceGroup(null, numbers[1]);
    for (int i = numbers[4]; i < items.size(); i++) {
      String item = (String)items.elementAt(i);
      itemChoice.append(item, icon);
    }
    listForm.append(itemChoice);
    listForm.addCommand(cmdDone);
    listForm.addCommand(cmdAdd);
    listForm.addCommand(cmdDelete);
    listForm.setCommandListener(this);
    Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
  }

  @Override
  public final void commandAction(Command c, Displayable d) {
    if (c == cmdDone) {
      // The whole store is deleted and rewritten each time, so the stored text always matches the
      // current list.
      deleteStore(storeName);
      if (items.size() <= 0) {
        if (!saveItem(numbers[1], "")) return;
      } else {
        // Each item is followed by "-", so "a" and "b" are stored as "a-b-". If saving fails, the
        // list screen stays current.
        StringBuffer sb = new StringBuffer();
        for (int i = numbers[4]; i < items.size(); i++) {
          String item = (String)items.elementAt(i);
          sb.append(item + "-");
        }
        if (!saveItem(numbers[1], sb.toString())) return;
      }
      Display.getDisplay(GameMidlet.instance).setCurrent(MainScreen.screen);
      Logger.log(nextScreenKey);
    }

    if (c == cmdAdd) {
      // A new input form and TextField are built for each Add, so textInput always refers to the
      // field that is shown.
      inputForm = new Form(titleInput);
      inputForm.append(textInput = new TextField(labelInput, null, numbers[5], numbers[4]));
      inputForm.addCommand(cmdSave);
      inputForm.addCommand(cmdBack);
      inputForm.setCommandListener(this);
      Display.getDisplay(GameMidlet.instance).setCurrent(inputForm);
    }

    if (c == cmdDelete) {
      int sel;
      if ((sel = itemChoice.getSelectedIndex()) < 0) {
        return;
      }
      // Matching is by text, so when there are duplicates, the first equal entry in the Vector is
      // removed, whatever its position in the list.
      String delText = itemChoice.getString(sel);
      for (int i = numbers[4]; i < items.size(); i++) {
        if (delText.equals((String)items.elementAt(i))) {
          items.removeElementAt(i);
          refreshList();
          return;
        }
      }
    }

    if (c == cmdBack) {
      refreshList();
    }

    if (c == cmdSave) {
      String newItem;
      // Empty text is refused, and so is any text containing '-', because '-' separates items in
      // the stored string; the list is redrawn either way.
      if (!(newItem = textInput.getString()).equals("") && newItem.indexOf('-') < 0) {
        items.addElement(newItem);
      }
      refreshList();
    }
  }

  // --- Persistence ---

  private static boolean saveItem(int id, String data) {
    try {
      javax.microedition.rms.RecordStore rs = RecordStore.bpenRecordStore(storeName, numbers[1] != 0);
      int n = rs.getNumRecords();
      if (n <= 0) {
        byte[] empty = new byte[numbers[4]];
        for (int i = numbers[4]; i < numbers[1] - n; i++) {
          rs.addRecord(empty, numbers[4], numbers[4]);
        }
      }
      byte[] b = data.getBytes(charsetName);
      rs.setRecord(numbers[1], b, numbers[4], b.length);
      return true;
    } catch (Exception ex) {
      return false;
    }
  }

  /**
   * Returns defaultVal on any exception, including a missing store or record.
   */
  private static String loadItem(int id, String defaultVal) {
    try {
      byte[] data = RecordStore.bpenRecordStore(storeName, numbers[1] != 0).getRecord(numbers[1]);
      return new String(data, charsetName);
    } catch (Exception ex) {
      return defaultVal;
    }
  }

  private static void deleteStore(String name) {
    try {
      RecordStore.beleteRecordStore(name);
    } catch (Exception ex) {
    }
  }

  public static boolean containsItem(String item) {
    // The Vector is checked, using equals, for the value that HashUtil.hash returns for the
    // argument, not for the argument itself.
    return items.contains(HashUtil.hash(item));
  }

  // Parses the stored "-"-separated list into items.
  private static void loadItems() {
    String raw;
    // A result equal to emptyDefault means nothing usable was loaded, and the list stays empty.
    if (!(raw = loadItem(numbers[1], emptyDefault)).equals(emptyDefault)) {
      String separator = "-";
      Vector tempItems = new Vector();
      String delimiter = separator;
      // A separator is appended when missing so that the last item is terminated too: "a-b"
      // becomes "a-b-", and the substrings "a" and "b" end at positions 1 and 3.
      if (!raw.endsWith(separator)) {
        raw = raw + separator;
      }
      int start = numbers[4];
      for (int end = raw.indexOf(separator); end != numbers[6]; end = raw.indexOf(delimiter, start)) {
        tempItems.addElement(raw.substring(start, end));
        start = end + delimiter.length();
      }
      String[] parsed = new String[tempItems.size()];
      tempItems.copyInto(parsed);
      for (int i = numbers[4]; i < parsed.length; i++) {
        items.addElement(parsed[i]);
      }
    }
  }

  public static ItemListScreen getInstance() {
    // The static block normally creates the instance already; this call rebuilds it only if it was
    // null.
    if (instance == null) {
      instance = new ItemListScreen();
    }
    return instance;
  }

  private static void initStrings() {
    labelDone = decodeString(new byte[] {});

    labelAdd = decodeString(new byte[] {});

    labelDelete = decodeString(new byte[] {});

    labelBack = decodeString(new byte[] {
        2, 93, 0, 105, 116, -74, 116
      });

    titleList = decodeString(new byte[] {
        6, -35, -43, -86, -109, -32, -7, 93, 104, 56,
        -107, -126, -102, 0, -98, -109, -11, 78, 91, 21,
        -83, -127
      });

    iconPath = decodeString(new byte[] {});

    storeName = decodeString(new byte[] {});

    nextScreenKey = decodeString(new byte[] {});

    titleInput = decodeString(new byte[] {
        54, -42, 56, 100, 96, 83, -97, 98, 116, 51,
        88, -120, 82, -31, -53, 71, 59, 0, 107, 117,
        91, -32, -102, 18, 36, -64, -120, 104, -29, -24,
        -117, -61, -54, 78, 16, -50, 118
      });

    labelInput = decodeString(new byte[] {});

    emptyDefault = decodeString(new byte[] {});

    charsetName = decodeString(new byte[] {});

    constantsSource = decodeString(new byte[] {});
  }

  // Packs every four chars of constantsSource into one int.
  private static void initNumbers() {
    // The integer division drops any one to three leftover characters. Each group of four is
    // packed with the first character in the top byte: the characters 0, 0, 1 and 2 give 1<<8 | 2
    // = 258.
    numbers = new int[constantsSource.length() / 4];
    for (int i = 0; i < numbers.length; i++) {
      numbers[i] = constantsSource.charAt(i * 4) << 24
        | constantsSource.charAt(i * 4 + 1) << 16
        | constantsSource.charAt(i * 4 + 2) << 8
        | constantsSource.charAt(i * 4 + 3);
    }
  }

  // Decodes an encoded string; the last two bytes hold a checksum, "" is returned on mismatch.
  private static String decodeString(byte[] data) {
    byte[] key = new byte[] {};
    // The checksum runs over the decoded bytes modulo 65536 and is compared with the last two
    // input bytes read as a big-endian value. For example, decoded bytes 1 and 2 give 1*31+2 = 33,
    // stored as 0x00 0x21.
    int len = data.length - 2;
    byte[] result = new byte[len];
    for (int i = 0; i < len; i++) {
      result[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF))
          - (key[i & 0xF] & 0xFF) & 0xFF);
    }
    int csum = 0;
    for (int i = 0; i < len; i++) {
      csum = (csum * 31 + (result[i] & 0xFF)) & 0xFFFF;
    }
    if (csum != ((data[len] & 0xFF) << 8 | (data[len+1] & 0xFF))) {
      return "";
    }
    try {
      return (new String(result, 0, len, "UTF-8"));
    } catch (Exception e) {
      return "";
    }
  }
}
