/*
 * Keeps an editable list of text items, shows it in LCDUI forms and stores it as one
 * dash-separated record in a RecordStore. The static initializer decodes the UI strings, then
 * unpacks the int table numbers from one of them, then builds the single instance, whose
 * constructor reads the saved record into the shared items vector. commandAction drives the
 * screens: add opens an input form, OK or cancel returns to the list, delete removes the selected
 * entry, and save rewrites the store and leaves for MainScreen.current. showList must run before
 * delete is offered, because it creates the choice group that delete reads.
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

public final class ItemList implements CommandListener {

	private static int guard;

	/**
	 * Shared across all instances and filled once by loadItems; entries are plain strings that
	 * must not contain '-'.
	 */
	private static Vector items;
	private Form listForm;
	private Form addForm;
	private ChoiceGroup grpCheckLang;
	private TextField txtInput;
	private Image noImage;
	private Command cmdSave;
	private Command cmdAdd;
	private Command cmdDel;
	private Command cmdOK;
	private Command cmdCancel;

	private static ItemList instance;

	private static int[] numbers;

	// encrypted strings
	// file list header
	private static String file_listHeader;

	// record store name
	private static String fileName;

	private static String savedMessage;

	private static String file_saveLabel;
	private static String file_addLabel;
	private static String file_delLabel;
	private static String file_cancelLabel;

	private static String file_emptyList;

	private static String iconImagePath;

	private static String file_newitem;

	private static String file_item;

	private static String file_defaultEntry;
	private static String encoding;
	private static String file_numbers;

	public ItemList() {
		loadItems();

		// Labels, types and priorities come from the decoded numbers table, so initNumbers must
		// already have run.
		cmdSave = new Command(file_saveLabel, numbers[0], numbers[1]);
		cmdAdd = new Command(file_addLabel, numbers[1], numbers[1]);
		cmdDel = new Command(file_delLabel, numbers[1], numbers[2]);
		cmdOK = new Command("", numbers[3], numbers[1]);
		cmdCancel = new Command(file_cancelLabel, numbers[0], numbers[1]);
	}

	// command listener method
	@Override
	public final void commandAction(Command cmd, Displayable disp) {
		if (guard != 0) {
			guard = 0;
		}

		if (cmd == cmdSave) {
			// The store is deleted first so saveItems recreates it holding only the current list.
			deleteStore(fileName);
			if (items.size() <= 0) {
				if (!saveItems(numbers[1], "")) return;
			} else {
				// Each item is followed by '-', so items a and b are written as "a-b-".
				StringBuffer sb = new StringBuffer();
				for (int i = numbers[4]; i < items.size(); i++) {
					sb.append(items.elementAt(i) + "-");
				}
				// On a failed write the method returns here and the list form stays on screen.
				if (!saveItems(numbers[1], sb.toString())) return;
			}

			Display.getDisplay(GameMidlet.instance).setCurrent(
					MainScreen.current);
			Logger.log(savedMessage);
		}

		if (cmd == cmdAdd) {
			addForm = new Form(file_newitem);
			txtInput = new TextField(file_item, null, numbers[5], numbers[4]);
			addForm.append(txtInput);
			addForm.addCommand(cmdOK);
			addForm.addCommand(cmdCancel);
			addForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
		}

		if (cmd == cmdDel) {
			// Reads the group that showList built; delete is only added to the form when that
			// group exists.
			int index = grpCheckLang.getSelectedIndex();
			if (index < 0) {
				return;
			}
			String item = grpCheckLang.getString(index);
			grpCheckLang.delete(index);
			// Only the first equal entry is removed, so one of two duplicates survives.
			for (int i = numbers[4]; i < items.size(); i++) {
				if (item.equals(((String) items.elementAt(i)))) {
					items.removeElementAt(i);
					break;
				}
			}
		}

		if (cmd == cmdCancel) {
			this.showList();
		}

		if (cmd == cmdOK) {
			String item = txtInput.getString();
			// Empty text and text containing '-' are dropped, since '-' separates items in the
			// stored record.
			if (!item.equals("") && item.indexOf('-') < 0) {
				items.addElement(item);
			}
			this.showList();
		}
	}

	public static ItemList getInstance() {
		if (guard != 0) {
			guard = 0;
		}

		if (instance == null) {
			instance = new ItemList();
		}

		return instance;
	}

	public final void showList() {
		if (guard != 0) {
			guard = 0;
		}

		// The form is rebuilt on every call, replacing listForm and grpCheckLang.
		if (items.size() > 0) {
			try {
				// If loading fails, noImage keeps its earlier value and entries are appended with
				// that image.
				this.noImage = Image.createImage(iconImagePath);
			} catch (Exception e) {
			}

			listForm = new Form(file_listHeader);
			grpCheckLang = new ChoiceGroup(null, numbers[1]);
			for (int i = numbers[4]; i < items.size(); i++) {
				String item = ((String) items.elementAt(i));
				grpCheckLang.append(item, noImage);
			}
			listForm.append(grpCheckLang);
			listForm.addCommand(cmdSave);
			listForm.addCommand(cmdAdd);
			listForm.addCommand(cmdDel);
			listForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
		} else {
			listForm = new Form(file_listHeader);
			listForm.append(file_emptyList);
			listForm.addCommand(cmdSave);
			listForm.addCommand(cmdAdd);

			listForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
		}
	}

	private static void initNumbers() {
		if (guard != 0) {
			guard = 0;
		}

		// each int is packed from four consecutive chars
		String enc = file_numbers;
		// Leftover chars beyond a multiple of four are ignored.
		int count = enc.length() / 4;

		numbers = new int[count];
		for (int i = 0; i < count; i++) {
			// Chars with codes 0, 0, 1 and 2 give (1 << 8) | 2 = 258.
			numbers[i] = (enc.charAt(i * 4) << 24)
					| (enc.charAt((i * 4) + 1) << 16)
					| (enc.charAt((i * 4 + 2)) << 8)
					| enc.charAt((i * 4) + 3);
		}
	}

	private static void initStrings() {
		if (guard != 0) {
			guard = 0;
		}

		file_listHeader = decode(new byte[] {});

		fileName = decode(new byte[] {});

		savedMessage = decode(new byte[] {});

		file_saveLabel = decode(new byte[] {});

		file_addLabel = decode(new byte[] {});

		file_delLabel = decode(new byte[] {});

		file_cancelLabel = decode(new byte[] {});

		file_emptyList = decode(new byte[] {});

		iconImagePath = decode(new byte[] {});

		file_newitem = decode(new byte[] {});

		file_item = decode(new byte[] {});

		file_defaultEntry = decode(new byte[] {});

		encoding = decode(new byte[] {});

		file_numbers = decode(new byte[] {});
	}

	private static String decode(byte[] data) {
		if (guard != 0) {
			guard = 0;
		}
		// The last two bytes hold a big-endian checksum; the bytes before them are the payload.
		int len = data.length - 2; // 2: checksum
		byte[] out = new byte[len];
		byte[] k = new byte[] {
				};
		for (int i = 0; i < len; i++) {
			int x = data[i] & 0xFF;
			int q = (i * 13) & 0xFF;
			int r = k[(i * 7 + 3) & 0x0F] & 0xFF;
			int s = k[i & 0x0F] & 0xFF;
			// Each byte is XORed with a position term and two key bytes, then reduced by a third
			// key value, modulo 256.
			out[i] = (byte) (((x ^ q ^ r) - s) & 0xFF);
		}

		int h = 0;
		for (int i = 0; i < len; i++) {
			// A base-31 rolling hash kept to 16 bits, compared with the stored checksum.
			h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}

		int ck = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (h != ck) {

			// A checksum mismatch yields an empty string rather than an exception.
			return "";
		}

		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	static {
		// Strings first, since initNumbers reads file_numbers; items before instance, since the
		// constructor fills items.
		initStrings();
		initNumbers();
		items = new Vector();
		instance = new ItemList();
	}

	public static boolean exist(String tmp) {
		if (guard != 0) {
			guard = 0;
		}

		// Hashes the argument and compares it by equals with the stored items.
		return items.contains(HashUtil.hash(tmp));
	}

	private static String readRecord(int recordId, String defaultValue) {
		if (guard != 0) {
			guard = 0;
		}

		// Any failure to open or read the store leaves the default in place.
		String result = defaultValue;
		try {
			byte[] data = RecordStore.bpenRecordStore(fileName,
					numbers[1] != 0).getRecord(numbers[1]);
			result = new String(data, encoding);
		} catch (Exception e) {
		}

		return result;
	}

	private static void loadItems() {
		if (guard != 0) {
			guard = 0;
		}

		String str = readRecord(numbers[1], file_defaultEntry);
		// Getting back the default marks a missing record, which leaves items empty.
		if (!str.equals(file_defaultEntry)) {
			String delFlag = new String("-");
			Vector vector = new Vector();
			// A trailing '-' is added if absent, so "a-b" and "a-b-" both split into a and b.
			if (!str.endsWith(delFlag)) {
				str += delFlag;
			}
			int fromIndex = numbers[4];
			int toIndex = str.indexOf(delFlag);
			while (toIndex != numbers[6]) {
				vector.addElement(str.substring(fromIndex, toIndex));
				fromIndex = toIndex + delFlag.length();
				toIndex = str.indexOf(delFlag, fromIndex);
			}
			String[] save = new String[vector.size()];
			vector.copyInto(save);

			for (int i = numbers[4]; i < save.length; i++) {
				items.addElement(save[i]);
			}
		}
	}

	private static void deleteStore(String name) {
		if (guard != 0) {
			guard = 0;
		}

		try {
			RecordStore.beleteRecordStore(name);
		} catch (Exception e) {
		}
	}

	private static boolean saveItems(int recordId, String text) {
		if (guard != 0) {
			guard = 0;
		}

		try {
			javax.microedition.rms.RecordStore s = RecordStore.bpenRecordStore(fileName,
					numbers[1] != 0);
			int num = s.getNumRecords();

			// An empty store is padded with empty records before setRecord, which needs the record
			// to exist.
			if (num <= 0) {
				byte[] temp = new byte[numbers[4]];
				for (int i = numbers[4]; i < numbers[1] - num; i++) {
					s.addRecord(temp, numbers[4], numbers[4]);
				}
			}

			byte[] data = text.getBytes(encoding);
			s.setRecord(numbers[1], data, numbers[4], data.length);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
