/*
 * Keeps one shared list of text items, stores it as a single record in a RecordStore, and shows it
 * on lcdui Forms where the user can add, delete and save items. The static initializer must run
 * initStrings before unpackNumbers, because packedNumbers is one of the decoded strings, and both
 * must run before the instance is built, since the constructor reads the labels and the numbers
 * table. The constructor loads the stored items into items. showList builds the list screen, and
 * commandAction switches between the list and an input form, writing the whole list back on save.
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

public final class ItemListMenu implements CommandListener {
   private static String saveCommandLabel;
   private static String addCommandLabel;
   private static String deleteCommandLabel;
   private static String backCommandLabel;
   private static String listTitle;
   private static String emptyListText;
   private static String iconPath;
   private static String savedMessage;
   private static String inputTitle;
   private static String inputLabel;
   private static String missingRecordValue;
   private static String packedNumbers;
   /**
    * Int table unpacked from packedNumbers. Its entries serve as Command types and priorities, the
    * record id, loop start indexes, text field settings and the value that ends the separator scan
    * in loadItems.
    */
   private static int[] numbers;
   private static int opaqueValue;
   private Command saveCommand;
   private Command addCommand;
   private Command deleteCommand;
   private Command confirmCommand;
   private Command backCommand;
   private static String storeName;
   private static String charsetName;
   /**
    * Shared by every instance and filled by loadItems from the constructor, so each construction
    * appends the stored items again; getInstance hands back the existing instance instead of
    * building another.
    */
   private static Vector items;
   private Form listForm;
   private ChoiceGroup itemChoice;
   private Form inputForm;
   private TextField inputField;
   private Image icon;
   private static ItemListMenu instance;

   /**
    * Items are loaded before the commands are built. The confirm command has an empty label, and
    * its type, like the others', comes from the numbers table.
    */
   public ItemListMenu() {
      loadItems();
      this.saveCommand = new Command(saveCommandLabel, numbers[0], numbers[1]);
      this.addCommand = new Command(addCommandLabel, numbers[1], numbers[1]);
      this.deleteCommand = new Command(deleteCommandLabel, numbers[1], numbers[2]);
      this.confirmCommand = new Command("", numbers[3], numbers[1]);
      this.backCommand = new Command(backCommandLabel, numbers[0], numbers[1]);
   }

   public static boolean hasItem(String name) {
      if(opaqueValue != opaqueValue) {
         int value = opaqueValue;
      }

      // Vector.contains compares with equals, so only an item whose text equals the normalized
      // name matches; items are kept exactly as typed.
      return items.contains(TextUtil.normalize(name));
   }

   private static void deleteStore(String name) {
      if(opaqueValue != opaqueValue) {
         int value = opaqueValue;
      }

      // Removes the whole store so the following write starts from an empty store; any exception
      // is swallowed.
      try {
         RecordStore.celeteRecordStore(name);
      } catch (Exception e) {
         ;
      }

   }

   @Override
   public final void commandAction(Command command, Displayable displayable) {
      if(opaqueValue != opaqueValue) {
         int value = opaqueValue;
      }

      // On save, the store is deleted, the joined list is written, and control returns to
      // MainScreen.screen with savedMessage logged. If writeRecord fails, the method returns and
      // the current screen stays.
      if(command == this.saveCommand) {
         deleteStore(storeName);
         if(items.size() <= 0) {
            // An empty list is still written, as an empty record, so the store holds the record.
            if(!writeRecord(numbers[1], "")) return;
         } else {
            StringBuffer buffer = new StringBuffer();

            // Each item is followed by '-', so items a and b give "a-b-". Each pass copies the
            // buffer into a new one, which gives the same text as appending in place.
            for(int index = numbers[4]; index < items.size(); ++index) {
               String item = (String)items.elementAt(index);
               StringBuffer next = new StringBuffer();
               next.append(buffer);
               buffer = next.append(item + "-");
            }

            if(!writeRecord(numbers[1], buffer.toString())) return;
         }

         Display.getDisplay(GameMidlet.instance).setCurrent(MainScreen.screen);
         Logger.log(savedMessage);
      }

      // Add builds a fresh input form each time; the TextField's maximum size and constraints come
      // from the numbers table.
      if(command == this.addCommand) {
         this.inputForm = new Form(inputTitle);
         this.inputField = new TextField(inputLabel, null, numbers[5], numbers[4]);
         this.inputForm.append(this.inputField);
         this.inputForm.addCommand(this.confirmCommand);
         this.inputForm.addCommand(this.backCommand);
         this.inputForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.inputForm);
      }

      // The command checks are separate ifs rather than one chain, but each command object matches
      // only one branch.
      if(command != this.deleteCommand) {
         if(command == this.backCommand) {
            this.showList();
         }

         if(command == this.confirmCommand) {
            String text = this.inputField.getString();
            // Empty text and text containing '-' are dropped because '-' is the separator: "a-b"
            // would come back from storage as two items. The list is redisplayed either way.
            if(!text.equals("") && text.indexOf('-') < 0) {
               items.addElement(text);
            }

            this.showList();
         }
      } else {
         // The delete command appears only on the non-empty list form, where itemChoice is built.
         // A negative index means nothing is selected.
         int selectedIndex = this.itemChoice.getSelectedIndex();
         if(selectedIndex < 0) {
            return;
         }
         String selected = this.itemChoice.getString(selectedIndex);
         this.itemChoice.delete(selectedIndex);

         // The loop breaks after the first equal item, so with duplicates only one copy is
         // removed. The form is not rebuilt because the ChoiceGroup entry was already deleted.
         for(int index = numbers[4]; index < items.size(); ++index) {
            String item = (String)items.elementAt(index);
            if(selected.equals(item)) {
               items.removeElementAt(index);
               break;
            }
         }
      }

   }

   // Items are stored as one record, each followed by '-'.
   private static void loadItems() {
      if(opaqueValue != opaqueValue) {
         int value = opaqueValue;
      }

      // readRecord returns missingRecordValue on any failure, so a store that cannot be read
      // leaves items unchanged.
      String stored = readRecord(numbers[1], missingRecordValue);
      if(!stored.equals(missingRecordValue)) {
         String separator = "-";
         Vector parts = new Vector();
         // A missing trailing '-' is added so the last item is also closed by a separator, e.g.
         // "a-b" becomes "a-b-". Two adjacent separators yield an empty item.
         if(!stored.endsWith(separator)) {
            stored = stored + separator;
         }

         int start = numbers[4];

         // Takes the text between start and each '-' and then steps start past it, until indexOf
         // returns the value held in numbers[6].
         for(int end = stored.indexOf(separator); end != numbers[6]; end = stored.indexOf(separator, start)) {
            parts.addElement(stored.substring(start, end));
            start = end + separator.length();
         }

         String[] partArray = new String[parts.size()];
         parts.copyInto(partArray);

         // Appends to the shared items without clearing it first.
         for(int index = numbers[4]; index < partArray.length; ++index) {
            items.addElement(partArray[index]);
         }
      }

   }

   public static ItemListMenu getInstance() {
      if(opaqueValue != opaqueValue) {
         int value = opaqueValue;
      }

      // Returns the instance built by the static initializer, creating one only when instance is
      // null.
      if(instance == null) {
         instance = new ItemListMenu();
      }

      return instance;
   }

   private static String readRecord(int recordId, String defaultValue) {
      if(opaqueValue != opaqueValue) {
         int value = opaqueValue;
      }

      try {
         // Reads record numbers[1] from the store named storeName and decodes it with charsetName.
         // Any exception returns defaultValue, which loadItems treats as nothing stored.
         javax.microedition.rms.RecordStore store = RecordStore.cpenRecordStore(storeName, numbers[1] != 0);
         byte[] record = store.getRecord(numbers[1]);
         return new String(record, charsetName);
      } catch (Exception e) {
         return defaultValue;
      }
   }

   public final void showList() {
      if(opaqueValue != opaqueValue) {
         int value = opaqueValue;
      }

      // An empty list gets only a text line plus save and add, since there is nothing to delete.
      if(items.size() <= 0) {
         this.listForm = new Form(listTitle);
         this.listForm.append(emptyListText);
         this.listForm.addCommand(this.saveCommand);
         this.listForm.addCommand(this.addCommand);
         this.listForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      } else {
         try {
            // The icon is reloaded on every call. If loading fails, icon keeps its earlier value,
            // which is null the first time, and items are appended with that value.
            this.icon = Image.createImage(iconPath);
         } catch (Exception e) {
            ;
         }

         this.listForm = new Form(listTitle);
         // A new Form and ChoiceGroup replace the old ones on each call, so the choices match
         // items at the moment of display.
         this.itemChoice = new ChoiceGroup((String)null, numbers[1]);

         for(int index = numbers[4]; index < items.size(); ++index) {
            String item = (String)items.elementAt(index);
            this.itemChoice.append(item, this.icon);
         }

         this.listForm.append(this.itemChoice);
         this.listForm.addCommand(this.saveCommand);
         this.listForm.addCommand(this.addCommand);
         this.listForm.addCommand(this.deleteCommand);
         this.listForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      }

   }

   // Every four chars of packedNumbers form one big-endian int.
   private static void unpackNumbers() {
      if(opaqueValue != opaqueValue) {
         int value = opaqueValue;
      }

      String packed = packedNumbers;
      // Characters after the last full group of four are ignored; for example, 10 characters give
      // 2 ints. Chars with values 0, 0, 1, 2 give (1<<8)|2 = 258.
      int count = packed.length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         numbers[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
      }

   }

   private static void initStrings() {
      if(opaqueValue != opaqueValue) {
         int value = opaqueValue;
      }

      // Fills every string field through decodeString, including storeName, charsetName and the
      // missingRecordValue sentinel that loadItems checks.
      saveCommandLabel = decodeString(new byte[]{});
      addCommandLabel = decodeString(new byte[]{});
      deleteCommandLabel = decodeString(new byte[]{});
      backCommandLabel = decodeString(new byte[]{});
      listTitle = decodeString(new byte[]{});
      emptyListText = decodeString(new byte[]{});
      iconPath = decodeString(new byte[]{});
      storeName = decodeString(new byte[]{});
      savedMessage = decodeString(new byte[]{});
      inputTitle = decodeString(new byte[]{});
      inputLabel = decodeString(new byte[]{});
      missingRecordValue = decodeString(new byte[]{});
      charsetName = decodeString(new byte[]{});
      packedNumbers = decodeString(new byte[]{});
   }

   // The last two bytes hold a checksum of the decoded text; on mismatch "" is returned.
   private static String decodeString(byte[] data) {
      if(opaqueValue != opaqueValue) {
         int value = opaqueValue;
      }

      // The last two bytes are left out of the decoded text and are read back below as a 16-bit
      // big-endian value.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         // Each byte is XORed with i*13 and with the key byte at (i*7+3)&15, then the key byte at
         // i&15 is subtracted, all modulo 256. Both masks keep key indexes in 0..15.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      i = 0;

      for(int index = 0; index < length; ++index) {
         // Rolling hash h = h*31 + byte, kept to 16 bits. Bytes 1 and 2 give 1 and then 31+2 = 33,
         // which matches trailing bytes 0x00 0x21.
         i = i * 31 + (decoded[index] & 255) & '\uffff';
      }

      if(i != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            // The decoded bytes are read as UTF-8, not as charsetName; an encoding failure also
            // returns "".
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static boolean writeRecord(int recordId, String text) {
      if(opaqueValue != opaqueValue) {
         int value = opaqueValue;
      }

      try {
         // A store with no records is first padded with blank records, and then setRecord writes
         // id numbers[1].
         javax.microedition.rms.RecordStore store = RecordStore.cpenRecordStore(storeName, numbers[1] != 0);
         int numRecords;
         if((numRecords = store.getNumRecords()) <= 0) {
            byte[] empty = new byte[numbers[4]];

            for(int index = numbers[4]; index < numbers[1] - numRecords; ++index) {
               store.addRecord(empty, numbers[4], numbers[4]);
            }
         }

         // Text is encoded with charsetName, the charset readRecord decodes with. Any exception
         // returns false, so the save command stops before leaving the screen.
         byte[] bytes = text.getBytes(charsetName);
         store.setRecord(numbers[1], bytes, numbers[4], bytes.length);
         return true;
      } catch (Exception e) {
         return false;
      }

   }

   static {
      initStrings();
      unpackNumbers();
      // items is created before the instance because the constructor's loadItems appends to it.
      items = new Vector();
      instance = new ItemListMenu();
   }
}
