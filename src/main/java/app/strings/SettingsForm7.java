/*
 * Provides an LCDUI settings form for the starting values (health, ammo, count, gold, bonus, time
 * limit) plus a mode choice and a sound choice. At class load, the static block fills the string
 * fields, builds numTable, sets the defaults and reads the sound and mode bytes from the record
 * store. The constructor shows the current static values. On save, commandAction parses every
 * field before changing any static, then persists the sound byte, a 28-byte settings record and
 * the mode byte, and applies the chosen mode through Settings. loadSettings reads the same record
 * back.
 */
package app.strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public class SettingsForm7 extends Form implements CommandListener {
	private static String soundKey;
	private static String modeKey;
	private static String formTitle;
	private static String modeTitle;
	private static String modeOption0;
	private static String modeOption1;
	private static String modeOption3;
	private static String modeOption2;
	private static String soundTitle;
	private static String soundOption;
	private static String healthLabel;
	private static String ammoLabel;
	private static String countLabel;
	private static String goldLabel;
	private static String bonusLabel;
	private static String timeLabel;
	private static String footerText;
	private static String saveLabel;
	private static String cancelLabel;
	private static String settingsKey;
	private static String soundLevelKey;
	private static String soundOnMessage;
	private static String defaultMessage;
	private static String numberTableSource;

	private final TextField healthField;
	private final TextField ammoField;
	private final TextField countField;
	private final TextField goldField;
	private final TextField bonusField;
	private final TextField timeField;
	private final ChoiceGroup modeGroup;
	private final ChoiceGroup soundGroup;
	private final Command saveCommand;
	private static int[] numTable;
	private static int opaqueFlag;
	public static int startHealth;
	public static int startAmmo;
	public static int maxCount;
	public static int gold;
	public static int bonus;
	public static long timeLimit;
	public static boolean soundOn;
	private static int modeIndex;


	public SettingsForm7() {
		super(formTitle);
		// The array length and every slot position come from numTable entries, so the option order
		// depends on that table.
		String[] items = new String[numTable[3]];
		items[numTable[0]] = modeOption0;
		items[numTable[1]] = modeOption1;
		items[numTable[4]] = modeOption3;
		items[numTable[2]] = modeOption2;
		// The choice type and the text-field size and constraints all come from numTable. Under
		// the LCDUI contract, a TextField whose initial text breaks its constraints or exceeds its
		// maximum size throws.
		this.append(modeGroup = new ChoiceGroup(modeTitle, numTable[1],
			items,
			null));
		items = new String[numTable[4]];
		items[numTable[0]] = soundOption;
		items[numTable[1]] = modeOption2;
		this.append(this.soundGroup = new ChoiceGroup(
			soundTitle, numTable[1],
			items,
			null));
		this.append(this.healthField = new TextField(healthLabel, String.valueOf(SettingsForm7.startHealth), numTable[5], numTable[4]));
		this.append(this.ammoField = new TextField(ammoLabel, String.valueOf(SettingsForm7.startAmmo), numTable[5], numTable[4]));
		this.append(this.countField = new TextField(countLabel, String.valueOf(SettingsForm7.maxCount), numTable[5], numTable[4]));
		this.append(this.goldField = new TextField(goldLabel,
			String.valueOf(SettingsForm7.gold), numTable[5], numTable[4]));
		this.append(this.bonusField =new TextField(bonusLabel, String.valueOf(SettingsForm7.bonus), numTable[5], numTable[4]));
		this.append(this.timeField = new TextField(timeLabel, String.valueOf(SettingsForm7.timeLimit), numTable[5], numTable[4]));
		this.append(footerText);
		this.addCommand(this.saveCommand = new Command(saveLabel, numTable[3], numTable[0]));
		this.addCommand(new Command(cancelLabel, numTable[6], numTable[0]));
		this.setCommandListener(this);
		// The second argument is true exactly when numTable[1] is non-zero.
		this.modeGroup.setSelectedIndex(SettingsForm7.modeIndex, numTable[1] != 0);
		// When sound is on, the entry at numTable[0] is selected; otherwise the entry at
		// numTable[1] is selected.
		this.soundGroup.setSelectedIndex(SettingsForm7.soundOn ? numTable[0] : numTable[1], numTable[1] != 0);
	}

	static {
		// Both init steps must come first, because the defaults below index numTable and the
		// record reads use the decoded keys. timeLimit is the only default given as a literal.
		initStrings();
		initNumbers();
		startHealth = numTable[8];
		startAmmo = numTable[9];
		maxCount = numTable[4];
		gold = numTable[10];
		bonus = numTable[11];
		timeLimit = 80;
		soundOn = SettingsForm7.readSoundOn();
		modeIndex = SettingsForm7.readModeIndex();
	}

	private static boolean readSoundOn() {
		byte[] rec;
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		rec = RecordStoreUtil.readRecord(SettingsForm7.soundKey);
		// The method returns numTable[0]!=0 when the record exists and its byte at numTable[0]
		// differs from numTable[1]; a missing record or a matching byte returns numTable[1]!=0
		// instead.
		return rec != null && rec[numTable[0]] != numTable[1] ? numTable[0] != 0 : numTable[1] != 0;
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
	private static String decodeString(final byte[] encoded) {
		final int logicLen;
		final String result;
		byte[] mask;
		byte[] data;
		int checksum;
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		logicLen = encoded.length - 2;
		data = new byte[logicLen];
		mask =  new byte[] {

		};
		for (int i = 0; i < logicLen; i++) {
			data[i] = (byte) (((encoded[i] & 0xff ^
					i * 0x0d & 0xff ^
					mask[(i * 7 + 3) & 0x0f] & 0xff) -
					(mask[i & 0x0f] & 0xff)) & 0xff);
		}
		checksum = 0;
		for (int i = 0; i < logicLen; i++) {
			checksum = (checksum * 31 + (data[i] & 0xff)) & 0xffff;
		}
		if (checksum != ((encoded[logicLen] & 0xff) << 8 | (encoded[logicLen + 1] & 0xff))) {
			return "";
		}
		try {
			result = new String(data, 0, logicLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
		return result;
	}

	private static void initNumbers() {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		final String text = numberTableSource;
		numTable = new int[text.length() / 4];
		for (int i = 0; i < numTable.length; i++) {
			numTable[i] =
					text.charAt(i * 4) << 24 |
					text.charAt(i * 4 + 1) << 16 |
					text.charAt(i * 4 + 2) << 8 |
					text.charAt(i * 4 + 3);
		}
	}

	static void loadSettings() {
		final byte[] rec;
		final ByteArrayInputStream bais;
		final DataInputStream dis;
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		// The record layout is five big-endian ints followed by a long, 28 bytes in all. A missing
		// record changes nothing. A short record keeps what was already read: with 12 bytes, only
		// startHealth, startAmmo and maxCount change before the EOF is swallowed.
		rec = RecordStoreUtil.readRecord(SettingsForm7.settingsKey);
		if (rec != null) {
			bais = new ByteArrayInputStream(rec);
			dis = new DataInputStream(bais);
			try {
				SettingsForm7.startHealth = dis.readInt();
				SettingsForm7.startAmmo = dis.readInt();
				SettingsForm7.maxCount = dis.readInt();
				SettingsForm7.gold = dis.readInt();
				SettingsForm7.bonus = dis.readInt();
				SettingsForm7.timeLimit = dis.readLong();
				dis.close();
				bais.close();
			} catch (Exception e) {

			}
		}
	}

	private static int readModeIndex() {
		final int idx;
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		idx = RecordStoreUtil.getByte(SettingsForm7.modeKey);
		// An index from 0 to numTable[2] is kept; anything else, including a negative value,
		// becomes numTable[2].
		return idx >= 0 && idx <= numTable[2] ? idx : numTable[2];
	}

	@Override
	public void commandAction(final Command c, final Displayable d) {
		int idx;
		final OutputStream baos;
		final DataOutputStream dos;
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		if (c == saveCommand) {
			dos = new DataOutputStream(baos = new ByteArrayOutputStream());
			try {
				// All six values are parsed into locals before any static is assigned. A bad
				// number therefore leaves every setting unchanged, and the catch returns without
				// switching the display.
				int newStartHealth = Integer.parseInt(healthField.getString());
				int newStartAmmo = Integer.parseInt(ammoField.getString());
				int newMaxCount = Integer.parseInt(countField.getString());
				int newGold = Integer.parseInt(goldField.getString());
				int newBonus = Integer.parseInt(bonusField.getString());
				long newTimeLimit = Long.parseLong(timeField.getString());
				SettingsForm7.startHealth = newStartHealth;
				SettingsForm7.startAmmo = newStartAmmo;
				SettingsForm7.maxCount = newMaxCount;
				SettingsForm7.gold = newGold;
				SettingsForm7.bonus = newBonus;
				SettingsForm7.timeLimit = newTimeLimit;
				// Picking the first sound option takes the low bit of numTable[1]; any other
				// option takes the low bit of numTable[0].
				SettingsForm7.soundOn = soundGroup.getSelectedIndex() == 0 ? (numTable[1] &
						1) != 0 : (numTable[0] &
						1) != 0;
				// The sound byte is stored before the settings record, so a failure later in this
				// block still leaves the sound choice persisted.
				RecordStoreUtil.putByte(SettingsForm7.soundKey, SettingsForm7.soundOn ? numTable[1] : numTable[7]);
				// The write order must match loadSettings: five ints, then a long.
				dos.writeInt(SettingsForm7.startHealth);
				dos.writeInt(SettingsForm7.startAmmo);
				dos.writeInt(SettingsForm7.maxCount);
				dos.writeInt(SettingsForm7.gold);
				dos.writeInt(SettingsForm7.bonus);
				dos.writeLong(SettingsForm7.timeLimit);
				RecordStoreUtil.writeRecord(SettingsForm7.settingsKey, ((ByteArrayOutputStream) baos).toByteArray());
				dos.flush();
				baos.flush();
				SettingsForm7.modeIndex = modeGroup.getSelectedIndex();
				RecordStoreUtil.putByte(SettingsForm7.modeKey, SettingsForm7.modeIndex);
				idx = SettingsForm7.modeIndex;
				// Mode 0 sets the sound flag from numTable[1], stores numTable[1] under
				// soundLevelKey and shows a message. Modes 1 and 2 delegate to Settings. Any other
				// index sets the flag from numTable[0], stores numTable[7] and shows the default
				// message.
				switch (idx) {
					case 0:
						Settings.soundEnabled = numTable[1] != 0;
						RecordStoreUtil.putByte(SettingsForm7.soundLevelKey, numTable[1]);
						Settings.notifyUser(SettingsForm7.soundOnMessage);
						break;
					case 1:
						Settings.selectModeOne();
						break;
					case 2:
						Settings.selectModeTwo();
						break;
					default:
						Settings.soundEnabled = numTable[0] != 0;
						RecordStoreUtil.putByte(SettingsForm7.soundLevelKey, numTable[7]);
						Settings.selectModeDefault();
						Settings.notifyUser(SettingsForm7.defaultMessage);
						break;
				}
			} catch (Exception e) {
				// Any failure leaves the form on screen. Statics assigned before the failure keep
				// their new values.
				return;
			}
		}
		// This is reached by every command other than save, and by a save that completed, and it
		// returns the display to GameCanvas.current.
		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.current);
	}

	private static void initStrings() {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}

		// Each field is filled in declaration order. numberTableSource is filled last, and the
		// static block relies on it being ready before initNumbers runs.
		SettingsForm7.soundKey = decodeString(new byte[] {

		});
		SettingsForm7.modeKey = decodeString(new byte[] {

				
		});
		SettingsForm7.formTitle = decodeString(new byte[] {

		});
		SettingsForm7.modeTitle = decodeString(new byte[] {

		});
		SettingsForm7.modeOption0 = decodeString(new byte[] {

		});
		SettingsForm7.modeOption1 = decodeString(new byte[] {

		});
		SettingsForm7.modeOption3 = decodeString(new byte[] {
				
		});
		SettingsForm7.modeOption2 = decodeString(new byte[] {

		});
		SettingsForm7.soundTitle = decodeString(new byte[] {

		});
		SettingsForm7.soundOption = decodeString(new byte[] {

		});
		SettingsForm7.healthLabel = decodeString(new byte[] {

		});
		SettingsForm7.ammoLabel = decodeString(new byte[] {

		});
		SettingsForm7.countLabel = decodeString(new byte[] {

		});
		SettingsForm7.goldLabel = decodeString(new byte[] {

		});
		SettingsForm7.bonusLabel = decodeString(new byte[] {

		});
		SettingsForm7.timeLabel = decodeString(new byte[] {

		});
		SettingsForm7.footerText = decodeString(new byte[] {

		});
		SettingsForm7.saveLabel = decodeString(new byte[] {

		});
		SettingsForm7.cancelLabel = decodeString(new byte[] {

		});
		SettingsForm7.settingsKey = decodeString(new byte[] {

		});
		SettingsForm7.soundLevelKey = decodeString(new byte[] {

		});

		SettingsForm7.soundOnMessage = decodeString(new byte[] {

		});
		SettingsForm7.defaultMessage = decodeString(new byte[] {

		});
		SettingsForm7.numberTableSource = decodeString(new byte[] {

		});
	}
}
