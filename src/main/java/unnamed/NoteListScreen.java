/*
 * Keeps a list of short text items on a Form, lets the user edit it with Add and Delete commands,
 * and writes it to and reads it back from an RMS record store. The items live in one static Vector
 * that the whole class shares. The constructor fills that Vector from the stored record,
 * refreshList builds the screen from it, and the save command joins the items with '-' into a
 * single record before returning to the game canvas. The static block must run initStrings before
 * initConstants, which reads constantData, and both must run before the instance is created,
 * because the constructor needs the labels, the constant table and the items Vector.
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

public final class NoteListScreen implements CommandListener {
   private static String listTitle;
   private static String emptyText;
   private Command backCommand;
   private Command saveCommand;
   private Command addCommand;
   private Command confirmCommand;
   private Command deleteCommand;
   private Form listForm;
   private Form addForm;
   private ChoiceGroup itemChoice;
   private Image icon;
   private TextField inputField;
   private static String storeName;
   private static String addTitle;
   private static String inputLabel;
   private static String saveLabel;
   private static String addLabel;
   private static String deleteLabel;
   private static String backLabel;
   private static String iconPath;
   private static String statusMessage;
   private static String defaultValue;
   private static String charsetName;
   private static NoteListScreen instance;
   /**
    * In-memory copy of the saved list, shared by every method. No entry contains '-', because that
    * character separates entries in the stored record.
    */
   private static final Vector items;
   private static int guard;
   /**
    * Int table filled by initConstants. Its entries serve as command types and priorities, start
    * indices, the record id and the value that ends the split loop, so the code depends on their
    * order.
    */
   private static int[] constants;
   private static String constantData;

   static {
      initStrings();
      initConstants();
      items = new Vector();
      instance = new NoteListScreen();
   }

   /**
    * Restores any saved items into the shared list before the commands are built. confirmCommand
    * gets an empty label.
    */
   public NoteListScreen() {
      restoreItems();
      this.saveCommand = new Command(saveLabel, constants[0], constants[1]);
      this.addCommand = new Command(addLabel, constants[1], constants[1]);
      this.deleteCommand = new Command(deleteLabel, constants[1], constants[2]);
      this.confirmCommand = new Command("", constants[3], constants[1]);
      this.backCommand = new Command(backLabel, constants[0], constants[1]);
   }

   @Override
   public final void commandAction(Command command, Displayable displayable) {
      if(guard != guard) {
         int guardValue = guard;
      }

      StringBuffer buffer;
      String text;
      // Saving replaces the whole store: it is deleted first, then saveRecord recreates it with
      // one record holding every item followed by '-'. For items "a" and "bc" the record is
      // "a-bc-", and an empty list stores an empty string. If the write fails, the method returns
      // and the current screen stays.
      if(command == this.saveCommand) {
         deleteStore(storeName);
         if(items.size() <= 0) {
            if(!saveRecord(constants[1], "")) return;
         } else {
            buffer = new StringBuffer();

            for(int index = constants[4]; index < items.size(); ++index) {
               text = (String)items.elementAt(index);
               buffer.append(text + "-");
            }

            if(!saveRecord(constants[1], buffer.toString())) return;
         }

         // Control goes back to the game canvas and the status message is logged only after a
         // successful write.
         Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
         Logger.log(statusMessage);
      }

      if(command == this.addCommand) {
         // Every Add builds a new form and text field, so inputField always refers to the field
         // now shown. Both confirm and back on this form lead back to refreshList.
         this.addForm = new Form(addTitle);
         this.addForm.append(this.inputField = new TextField(inputLabel, null, constants[5], constants[4]));
         this.addForm.addCommand(this.confirmCommand);
         this.addForm.addCommand(this.backCommand);
         this.addForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.addForm);
      }

      // Delete changes the ChoiceGroup in place instead of rebuilding the form, then drops the
      // first items entry equal to the selected text. When texts are duplicated, the earliest
      // match is removed, which keeps the counts in step with the choice group.
      if(command == this.deleteCommand) {
         int selectedIndex = this.itemChoice.getSelectedIndex();
         // With no selection, the index is below zero and nothing changes.
         if(selectedIndex < 0) {
            return;
         }
         String selected = this.itemChoice.getString(selectedIndex);
         this.itemChoice.delete(selectedIndex);

         for(int index = constants[4]; index < items.size(); ++index) {
            if(selected.equals((String)items.elementAt(index))) {
               items.removeElementAt(index);
               break;
            }
         }
      } else {
         if(command == this.backCommand) {
            this.refreshList();
         }

         if(command == this.confirmCommand) {
            text = this.inputField.getString();
            // Empty input and any text containing '-' are dropped, because '-' is the separator in
            // the saved record and would split the item in two on the next restore. The list is
            // redrawn either way.
            if(!text.equals("") && text.indexOf('-') < 0) {
               items.addElement(text);
            }

            this.refreshList();
         }
      }

   }

   // Title of the list's form: the bot menu's label for it.
   public static String getTitle() {
      return listTitle;
   }

   /**
    * Returns the instance made by the static block, creating one only when the field is null.
    */
   public static NoteListScreen getInstance() {
      if(guard != guard) {
         int guardValue = guard;
      }

      if(instance == null) {
         instance = new NoteListScreen();
      }

      return instance;
   }

   /**
    * Rebuilds the list form from scratch on each call and makes it current. With no items it shows
    * the empty text and offers only save and add. Otherwise each item becomes one entry of a
    * ChoiceGroup, and delete is offered as well.
    */
   public final void refreshList() {
      if(guard != guard) {
         int guardValue = guard;
      }

      if(items.size() <= 0) {
         this.listForm = new Form(listTitle);
         this.listForm.append(emptyText);
         this.listForm.addCommand(this.saveCommand);
         this.listForm.addCommand(this.addCommand);
         this.listForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      } else {
         // The icon is reloaded every time. If loading throws, the error is ignored and the
         // earlier icon, initially null, is used for every entry.
         try {
            this.icon = Image.createImage(iconPath);
         } catch (Exception e) {
            ;
         }

         this.listForm = new Form(listTitle);
         this.itemChoice = new ChoiceGroup(null, constants[1]);
         int index = constants[4];

         while(true) {
            if(index < items.size()) {
               String item = (String)items.elementAt(index);
               this.itemChoice.append(item, this.icon);
               ++index;
               continue;
            }

            this.listForm.append(this.itemChoice);
            this.listForm.addCommand(this.saveCommand);
            this.listForm.addCommand(this.addCommand);
            this.listForm.addCommand(this.deleteCommand);
            this.listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
            break;
         }
      }

   }

   // Packs every four characters of constantData into one int.
   private static void initConstants() {
      if(guard != guard) {
         int guardValue = guard;
      }

      String data = constantData;
      // Characters past the last full group of four are ignored, so a 10-character string gives
      // two ints.
      int count = data.length() / 4;
      constants = new int[count];

      for(int index = 0; index < count; ++index) {
         // The first of the four characters goes to the highest shift and the fourth to the
         // lowest.
         constants[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }

   }

   private static void initStrings() {
      if(guard != guard) {
         int guardValue = guard;
      }

      saveLabel = decodeString(new byte[]{});
      addLabel = decodeString(new byte[]{});
      deleteLabel = decodeString(new byte[]{});
      backLabel = decodeString(new byte[]{});
      listTitle = decodeString(new byte[]{});
      emptyText = decodeString(new byte[]{});
      iconPath = decodeString(new byte[]{});
      storeName = decodeString(new byte[]{});
      statusMessage = decodeString(new byte[]{});
      addTitle = decodeString(new byte[]{});
      inputLabel = decodeString(new byte[]{});
      defaultValue = decodeString(new byte[]{});
      charsetName = decodeString(new byte[]{});
      constantData = decodeString(new byte[]{});
   }

   // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeString(byte[] encoded) {
      if(guard != guard) {
         int guardValue = guard;
      }

      // The last two bytes are excluded from the payload, so the output is two bytes shorter than
      // the input.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)((encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // At each step the running hash is multiplied by 31 and masked to 16 bits, so it fits the
         // two stored bytes.
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      // The stored checksum is read with its first byte as the high byte.
      if(checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
         return "";
      } else {
         try {
            // The bytes are decoded as UTF-8, and an encoding exception also gives an empty
            // string.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Returns true when the shared list holds an element that Vector.contains finds equal to the
    * result of ImageDecoder.hash for value.
    */
   public static boolean containsItem(String value) {
      if(guard != guard) {
         int guardValue = guard;
      }

      return items.contains(ImageDecoder.hash(value));
   }

   /**
    * Opens the store named storeName and decodes record constants[1] with charsetName. Any
    * failure, such as a missing store or record or an unknown charset, returns the fallback.
    */
   private static String readRecord(int recordId, String fallback) {
      if(guard != guard) {
         int guardValue = guard;
      }

      try {
         javax.microedition.rms.RecordStore store = RecordStore.openRecordStore(storeName, constants[1] != 0);
         byte[] record = store.getRecord(constants[1]);
         return new String(record, charsetName);
      } catch (Exception e) {
         return fallback;
      }
   }

   /**
    * Splits the stored record on '-' and appends each piece to items. A record equal to
    * defaultValue, including the read-failure case, adds nothing. A missing trailing separator is
    * added so the last piece is kept: "a-bc" becomes "a-bc-" and yields "a" and "bc". Two adjacent
    * separators yield an empty item.
    */
   private static void restoreItems() {
      if(guard != guard) {
         int guardValue = guard;
      }

      String stored;
      if(!(stored = readRecord(constants[1], defaultValue)).equals(defaultValue)) {
         String separator = "-";
         Vector parts = new Vector();
         if(!stored.endsWith(separator)) {
            stored = stored + separator;
         }

         int start = constants[4];

         // Each pass takes the text from start up to the next separator and moves start past it,
         // stopping once indexOf gives constants[6].
         for(int end = stored.indexOf(separator); end != constants[6]; end = stored.indexOf(separator, start)) {
            parts.addElement(stored.substring(start, end));
            start = end + separator.length();
         }

         String[] values = new String[parts.size()];
         parts.copyInto(values);

         for(int index = constants[4]; index < values.length; ++index) {
            items.addElement(values[index]);
         }
      }

   }

   /**
    * Every exception is swallowed, including the one for a store that does not exist yet, so
    * saving also works on a first run.
    */
   private static void deleteStore(String name) {
      if(guard != guard) {
         int guardValue = guard;
      }

      try {
         RecordStore.deleteRecordStore(name);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Opens the store named storeName, with the create flag taken from constants[1], and overwrites
    * record constants[1] with value encoded in charsetName. A store with no records first gets
    * empty placeholder records, because setRecord can only overwrite an id that addRecord has
    * already issued. Any exception returns false, which keeps the save command on the list screen.
    */
   private static boolean saveRecord(int recordId, String value) {
      if(guard != guard) {
         int guardValue = guard;
      }

      javax.microedition.rms.RecordStore store;
      int numRecords;
      try {
         if((numRecords = (store = RecordStore.openRecordStore(storeName, constants[1] != 0)).getNumRecords()) <= 0) {
            byte[] empty = new byte[constants[4]];

            for(int index = constants[4]; index < constants[1] - numRecords; ++index) {
               store.addRecord(empty, constants[4], constants[4]);
            }
         }

         byte[] bytes = value.getBytes(charsetName);
         store.setRecord(constants[1], bytes, constants[4], bytes.length);
         return true;
      } catch (Exception e) {
         return false;
      }
   }
}
