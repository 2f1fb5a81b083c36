/*
 * Edits a mode choice and a row of integer settings. The values live in the static fields enabled
 * and values, so they can be read without a form. getInstance builds one form on first use and
 * copies the static values into it each time. Save parses the fields and writes one flag byte
 * followed by one int per field to a record, which loadSettings reads back in the same order.
 * applyFlags treats each value as an id, finds the actor's matching HealthBar, may dispatch it to
 * GameState2 and, for slot 0, makes it the current target. Every size, index and default comes
 * from settingsTable, so the static block must decode strings, then unpack the table, then build
 * values.
 */
package app.menu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public class SettingsForm4 extends Form implements CommandListener {
    private final Command saveCommand;
    private final Command backCommand;
    private final ChoiceGroup modeGroup;
    private final TextField[] inputs;
    private final String[] fieldLabels;
    /**
     * Master switch: applyFlags does nothing while it is false; it is set from the choice group on
     * save and from the record's first byte on load.
     */
    public static boolean enabled;
    /**
     * One id per slot, sized settingsTable[0]; the value settingsTable[8] marks a slot as unset:
     * applyFlags skips it, and it replaces any field that fails to parse.
     */
    public static int[] values;
    private static String saveOkMessage;
    private static String tableSource;
    private static String saveFailMessage;
    private static String choiceOn;
    private static String loadFailPrefix;
    private static String optionLabelE;
    private static String optionLabelD;
    private static String optionLabelC;
    private static String recordKey;
    private static String saveCommandLabel;
    private static String optionLabelB;
    private static String choiceOff;
    private static String backCommandLabel;
    private static String groupLabel;
    private static String optionLabelA;
    private static String fieldSuffix;
    private static SettingsForm4 instance;
    private static String title;
    private static int[] settingsTable;
    private static int opaqueGuard;

    static {
        initStrings();
        initTable();

        // Five slots start at the unset value and enabled takes its start value from
        // settingsTable[1], so nothing is applied until settings are loaded or saved.
        values = new int[settingsTable[0]];
        values[settingsTable[1]] = settingsTable[8];
        values[settingsTable[2]] = settingsTable[8];
        values[settingsTable[3]] = settingsTable[8];
        values[settingsTable[4]] = settingsTable[8];
        values[settingsTable[5]] = settingsTable[8];
        enabled = settingsTable[1] != 0;
    }

    private SettingsForm4() {
        super(title);
        // The label array has settingsTable[0] entries, with five of them named; only indexes from
        // settingsTable[1] up to settingsTable[0] get text fields.
        String[] labels = new String[settingsTable[0]];
        labels[settingsTable[1]] = optionLabelA;
        labels[settingsTable[2]] = optionLabelB;
        labels[settingsTable[3]] = optionLabelC;
        labels[settingsTable[4]] = optionLabelD;
        labels[settingsTable[5]] = optionLabelE;
        fieldLabels = labels;
        inputs = new TextField[settingsTable[0]];

        saveCommand = new Command(saveCommandLabel, settingsTable[5], settingsTable[2]);
        backCommand = new Command(backCommandLabel, settingsTable[4], settingsTable[3]);
        // The choices array is sized by settingsTable[3], with two entries filled, for the off and
        // on choices.
        String[] choices = new String[settingsTable[3]];
        choices[settingsTable[1]] = choiceOff;
        choices[settingsTable[2]] = choiceOn;
        modeGroup = new ChoiceGroup(groupLabel, settingsTable[2], choices, null);
        append(modeGroup);

        // Each field shows the current values entry, so a form built after loadSettings already
        // holds the loaded ids.
        for (int idx = settingsTable[1]; idx < settingsTable[0]; idx++) {
            inputs[idx] = new TextField(
                    fieldLabels[idx] + fieldSuffix,
                    String.valueOf(values[idx]),
                    settingsTable[6],
                    settingsTable[1]);
            append(inputs[idx]);
        }

        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        title = decodeString(new byte[] {});
        optionLabelA = decodeString(new byte[] {});
        optionLabelB = decodeString(new byte[] {});
        optionLabelC = decodeString(new byte[] {});
        optionLabelD = decodeString(new byte[] {});
        optionLabelE = decodeString(new byte[] {});
        saveCommandLabel = decodeString(new byte[] {});
        backCommandLabel = decodeString(new byte[] {});
        groupLabel = decodeString(new byte[] {});
        choiceOff = decodeString(new byte[] {});
        choiceOn = decodeString(new byte[] {});
        fieldSuffix = decodeString(new byte[] {});
        recordKey = decodeString(new byte[] {});
        loadFailPrefix = decodeString(new byte[] {});
        saveOkMessage = decodeString(new byte[] {});
        saveFailMessage = decodeString(new byte[] {});
        tableSource = decodeString(new byte[] {});
    }

    private void saveSettings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        try {
            // Index 0 in the group gives the low bit of settingsTable[2] and any other index gives
            // the low bit of settingsTable[1].
            enabled = modeGroup.getSelectedIndex() == 0
                    ? (settingsTable[2] & 1) != 0
                    : (settingsTable[1] & 1) != 0;

            for (int idx = settingsTable[1]; idx < settingsTable[0]; idx++) {
                try {
                    // Parsing one field at a time means one bad entry, whether empty, non-numeric
                    // or too large for an int, resets only that slot to the unset value and the
                    // save goes on.
                    values[idx] = Integer.parseInt(inputs[idx].getString().trim());
                } catch (Exception e) {
                    values[idx] = settingsTable[8];
                }
            }

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            // The record layout is one flag byte and then one int per slot in index order;
            // loadSettings reads exactly this order, so both methods must change together.
            out.writeByte(enabled ? settingsTable[2] : settingsTable[1]);

            for (int idx = settingsTable[1]; idx < settingsTable[0]; idx++) {
                out.writeInt(values[idx]);
            }

            out.flush();
            // values and enabled are already updated in memory, so a failed write still changes
            // what applyFlags uses until the next load.
            RecordStorage.saveRecord(recordKey, buffer.toByteArray());
            GameState.showMessage(saveOkMessage);
        } catch (Exception e) {
            GameState.showMessage(saveFailMessage);
        }
    }

    // Decodes an encoded string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        int len = encoded.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            out[idx] = (byte) ((((encoded[idx] & 0xFF) ^ ((idx * 13) & 0xFF) ^ (key[(idx * 7 + 3) & 15] & 0xFF))
                    - (key[idx & 15] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int j = 0; j < len; j++) {
            checksum = ((checksum * 31) + (out[j] & 0xFF)) & 0xFFFF;
        }

        if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }

        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void applyAll() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        // The force flag is settingsTable[1] != 0.
        applyFlags(settingsTable[1] != 0);
    }

    public static void applyFlags(boolean force) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        // Returns early when the switch is off or when there is no actor or nearby list, so no
        // lookups or dispatches happen then.
        if (!enabled) {
            return;
        }

        Actor actor = Actor.getInstance();
        if (actor == null || actor.nearby == null) {
            return;
        }

        for (int type = settingsTable[1]; type < values.length; type++) {
            int wanted = values[type];
            if (wanted == settingsTable[8]) {
                continue;
            }

            // Slots whose id the actor does not hold are skipped, so stale ids in values do
            // nothing.
            HealthBar bar = actor.findById(wanted);
            if (bar == null) {
                continue;
            }

            HealthBar other = GameState2.findBar(type);
            // changed is settingsTable[1] when GameState2 already shows a bar with this id for the
            // slot, and settingsTable[2] otherwise; a nonzero result sends event settingsTable[9]
            // with the bar and the slot number as text.
            int changed = other != null && other.icon.id == wanted ? settingsTable[1] : settingsTable[2];
            if (changed != 0) {
                Object[] args = new Object[settingsTable[3]];
                args[settingsTable[1]] = bar;
                args[settingsTable[2]] = String.valueOf(type);
                GameState2.getInstance().dispatch(settingsTable[9], args);
            }

            // mark comes out as settingsTable[2] only when force is false and the owner or the
            // selected bar is missing or has a different id.
            int mark = !force
                    && (actor.owner == null || actor.owner.icon.id != wanted
                            || BaseTask.selected == null || BaseTask.selected.icon.id != wanted)
                    ? settingsTable[2] : settingsTable[1];
            // Only the first slot drives the current target.
            if (type == 0 && (changed != 0 || mark != 0)) {
                actor.owner = bar;
                actor.locked = bar;
                BaseTask.selected = bar;
            }
        }
    }

    // Unpacks four chars of the packed string into each int.
    private static void initTable() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        String s = tableSource;
        int count = s.length() / 4;
        settingsTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            settingsTable[idx] = (s.charAt(idx * 4) << 24)
                    | (s.charAt(idx * 4 + 1) << 16)
                    | (s.charAt(idx * 4 + 2) << 8)
                    | s.charAt(idx * 4 + 3);
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        if (command == saveCommand) {
            saveSettings();
        }

        // Every command, Back included, hands the display back to GameCanvas.instance; only Save
        // writes first.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    public static SettingsForm4 getInstance() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        if (instance == null) {
            instance = new SettingsForm4();
        }
        // Refreshing on every call keeps the form in line with values changed by loadSettings or
        // saveSettings since it was last shown.
        instance.refreshFields();
        return instance;
    }

    public static void loadSettings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        try {
            byte[] data = RecordStorage.readRecord(recordKey);
            // With no record, values keep their unset defaults and no message is shown.
            if (data == null) {
                return;
            }

            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // The flag byte is read only when the record has at least settingsTable[7] bytes; a
            // shorter record is read as ints from its first byte.
            if (data.length >= settingsTable[7]) {
                int value = in.readByte();
                // Only a byte equal to settingsTable[2] takes the low bit of settingsTable[2]; any
                // other byte takes the low bit of settingsTable[1].
                enabled = value == settingsTable[2]
                        ? (settingsTable[2] & 1) != 0
                        : (settingsTable[1] & 1) != 0;
            }

            for (int idx = settingsTable[1]; idx < settingsTable[0]; idx++) {
                // A record with too few ints throws at the first missing one; the slots already
                // read keep their new values and the error text is shown after loadFailPrefix.
                values[idx] = in.readInt();
            }

            if (instance != null) {
                instance.refreshFields();
            }
        } catch (Exception e) {
            GameState.showMessage(loadFailPrefix + e.getMessage());
        }
    }

    private void refreshFields() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        // Selects index settingsTable[1] when enabled and settingsTable[2] otherwise, so an open
        // form shows the loaded mode.
        modeGroup.setSelectedIndex(enabled ? settingsTable[1] : settingsTable[2], settingsTable[2] != 0);
        for (int idx = settingsTable[1]; idx < settingsTable[0]; idx++) {
            inputs[idx].setString(String.valueOf(values[idx]));
        }
    }
}
