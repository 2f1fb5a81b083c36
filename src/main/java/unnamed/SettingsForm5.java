/*
 * Keeps per-slot skill settings in shared static state, edits them in a MIDP Form, stores them in
 * the record store and applies them to the game's skill slots. Static setup decodes the UI strings
 * and a config table, then sizes values from that table and marks five entries with the "no value"
 * sentinel codes[8]. getInstance builds the form once and refreshes its fields from the static
 * state on each call. saveSettings and loadSettings use the same record layout: one flag byte,
 * then one int per slot. applySettings reads enabled and values even when no form exists.
 */
package unnamed;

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

import nso.GameMidlet;

public class SettingsForm5 extends Form implements CommandListener {
    private static String labelSetting;
    private final Command saveCommand;
    private static String labelSetting2;
    private static String labelSetting3;
    private static int[] codes;
    private static String savedMessage;
    private static String labelMode;
    private static String saveFailMessage;
    private static String tableData;
    private final String[] labels;
    /**
     * Sprite ids, one per slot, indexed from codes[1]. An entry equal to codes[8] means no id for
     * that slot, and applySettings skips it.
     */
    public static int[] values;
    private static String saveLabel;
    private final TextField[] inputs;
    private static String storeKey;
    private static String modeTitle;
    private static String backLabel;
    private static String loadFailPrefix;
    /**
     * Written by saveSettings and loadSettings. When it is false, applySettings returns without
     * touching any slot.
     */
    public static boolean enabled;
    private static int guard;
    private static String fieldSuffix;
    private final ChoiceGroup modeChoice;
    private static String title;
    private static String modeOption2;
    /**
     * Created lazily by getInstance. loadSettings refreshes the view only if this has already been
     * built.
     */
    private static SettingsForm5 instance;
    private static String labelExtra;
    private final Command backCommand;
    private static String modeOption1;

    static{
        // initTable parses tableData, so initStrings must run before it. values is then sized from
        // the table's first entry.
        initStrings();
        initTable();
        values = new int[codes[0]];
        values[codes[1]] = codes[8];
        values[codes[2]] = codes[8];
        values[codes[3]] = codes[8];
        values[codes[4]] = codes[8];
        values[codes[5]] = codes[8];
        enabled = codes[1] != 0;
    }

    private SettingsForm5() {
        super(title);
        inputs = new TextField[codes[0]];
        labels = new String[codes[0]];
        labels[codes[1]] = labelMode;
        labels[codes[2]] = labelSetting2;
        labels[codes[3]] = labelExtra;
        labels[codes[4]] = labelSetting;
        labels[codes[5]] = labelSetting3;

        // MIDP Command takes a label, a command type and a priority, here all drawn from the
        // table.
        saveCommand = new Command(saveLabel, codes[5], codes[2]);
        backCommand = new Command(backLabel, codes[4], codes[3]);

        String[] options = new String[codes[3]];
        options[codes[1]] = modeOption1;
        options[codes[2]] = modeOption2;
        // The choice group holds two options with no images. Its selected index becomes the
        // enabled flag.
        modeChoice = new ChoiceGroup(
                modeTitle, codes[2],
                options,
                null
        );

        append(this.modeChoice);

        for(int index = codes[1]; index < codes[0]; ++index) {
            // TextField takes a label, initial text, maximum size and constraints. Each field
            // starts with the slot's current value.
            inputs[index] = new TextField(this.labels[index] + fieldSuffix, String.valueOf(values[index]), codes[6], codes[1]);
            append(inputs[index]);
        }

        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    private static void initStrings(){
        if(guard != guard) guard = 0;
        title = decodeString(new byte[]{});
        labelMode = decodeString(new byte[]{});
        labelSetting2 = decodeString(new byte[]{});
        labelExtra = decodeString(new byte[]{});
        labelSetting = decodeString(new byte[]{});
        labelSetting3 = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        modeTitle = decodeString(new byte[]{});
        modeOption1 = decodeString(new byte[]{});
        modeOption2 = decodeString(new byte[]{});
        fieldSuffix = decodeString(new byte[]{});
        storeKey = decodeString(new byte[]{});
        loadFailPrefix = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        saveFailMessage = decodeString(new byte[]{});
        tableData = decodeString(new byte[]{});
    }

    /**
     * enabled and values are updated before anything is written, so a failed store still leaves
     * the new settings active in memory. A field that is empty or not a number falls back to the
     * codes[8] sentinel.
     */
    private void saveSettings() {
        if(guard != guard) guard = 0;
        try {
            enabled = (modeChoice.getSelectedIndex() == 0) ? (codes[2] & 1) != 0 : (codes[1] & 1) != 0;
            for(int index = codes[1]; index < codes[0]; ++index) {
                try {
                    values[index] = Integer.parseInt(inputs[index].getString().trim());
                } catch (Exception e) {
                    values[index] = codes[8];
                }
            }

            // The write order must match loadSettings' read order: the flag byte, then ints from
            // codes[1] to codes[0].
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeByte(enabled ? codes[2] : codes[1]);
            for(int index = codes[1]; index < codes[0]; ++index) {
                out.writeInt(values[index]);
            }

            out.flush();
            RmsStore.saveRecord(storeKey, buffer.toByteArray());
            Logger.log(savedMessage);
        } catch (Exception e) {
            Logger.log(saveFailMessage);
        }
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data){
        if(guard != guard) guard = 0;
        int length = data.length-2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for(int k=0; k<length; k++){
            decoded[k] = (byte)(((data[k]&255)^((k*13)&255)^(key[(k*7+3)&15]&255)) - (key[k&15]&255));
        }
        int hash = 0;
        for(int m=0; m<length; m++){
            hash = hash*31 + (decoded[m]&255);
            hash &= 65535;
        }
        int expected = ((data[length]&255)<<8) | (data[length+1]&255);
        if(hash != expected) return "";
        try{
            return new String(decoded, 0, length, "UTF-8");
        }catch(Exception e){
            return "";
        }
    }

    public static void refresh() {
        if(guard != guard) guard = 0;
        // Delegates to applySettings with a force flag taken from the table.
        applySettings(codes[1] != 0);
    }

    /**
     * For each slot with an id, it looks the sprite up on the unit. When the slot is empty or
     * holds another sprite id, it posts message codes[9] to GameState with the sprite and the slot
     * index as a string. Only slot 0 can also become the unit's selected skill, brush and
     * BaseTask's current animation.
     */
    public static void applySettings(boolean force) {
        if(guard != guard) guard = 0;
        if (!enabled) {
            return;
        }

        Unit unit;
        if ((unit = Unit.getInstance()) != null && unit.skillList != null) {
            for(int index = codes[1]; index < values.length; ++index) {
                int value = values[index];
                if (value != codes[8]) {
                    Animation found = unit.findSprite(value);
                    if (found != null) {
                        boolean changed;
                        Animation current;
                        changed = ((current = GameState.slotItem(index)) == null || current.sprite.id != value) ? codes[2] != 0 : codes[1] != 0;
                        if (changed) {
                            Object[] args = new Object[codes[3]];
                            args[codes[1]] = found;
                            args[codes[2]] = String.valueOf(index);
                            GameState.getInstance().handleMessage(codes[9], args);
                        }

                        // Java parses this as (force || match) ? a : b, so force and a full match
                        // choose the same branch.
                        boolean restore = force || (unit.selectedSkill != null && unit.selectedSkill.sprite.id == value && BaseTask.currentAnimation != null && BaseTask.currentAnimation.sprite.id == value) ? codes[1] != 0 : codes[2] != 0;
                        // The check uses a literal 0 rather than codes[1], so only the first array
                        // entry is ever made the active skill.
                        if (index == 0 && (changed || restore)) {
                            unit.selectedSkill = found;
                            unit.brush = found;
                            BaseTask.currentAnimation = found;
                        }
                    }
                }
            }
        }
    }

    // Packs every four chars of the table string into one int.
    private static void initTable(){
        if(guard != guard) guard = 0;
        String text = tableData;
        int count = text.length()/4;
        codes = new int[count];
        for(int k=0; k<count; k++){
            codes[k] = (text.charAt(k*4)<<24)|(text.charAt(k*4+1)<<16)|(text.charAt(k*4+2)<<8)|text.charAt(k*4+3);
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if(guard != guard) guard = 0;
        if (command == this.saveCommand) {
            saveSettings();
        }
        // Both commands return to the game canvas; only the save command stores anything first.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    public static SettingsForm5 getInstance() {
        if(guard != guard) guard = 0;
        if (instance == null) {
            instance = new SettingsForm5();
        }

        // The view is refreshed on every call, so fields show values changed by loadSettings or
        // saveSettings since the last display.
        instance.updateView();
        return instance;
    }

    public static void loadSettings() {
        if(guard != guard) guard = 0;
        try {
            byte[] data;
            // With no stored record, the current in-memory defaults stay as they are.
            if ((data = RmsStore.readRecord(storeKey)) == null) {
                return;
            }

            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // The flag byte is read only when the record has at least codes[7] bytes; otherwise
            // the first readInt starts at byte zero.
            if (data.length >= codes[7]) {
                enabled = (in.readByte() == codes[2]) ? (codes[2] & 1) != 0 : (codes[1] & 1) != 0;
            }

            for(int index = codes[1]; index < codes[0]; ++index) {
                values[index] = in.readInt();
            }

            if (instance != null) {
                instance.updateView();
            }
        } catch (Exception e) {
            // A short record ends in an exception here; values read before the failure stay
            // updated.
            Logger.log(new StringBuilder(loadFailPrefix).append(e.getMessage()).toString());
        }

    }

    private void updateView() {
        if(guard != guard) guard = 0;
        // The index mapping is the inverse of saveSettings only when codes[1] and codes[2] are the
        // two choice positions.
        this.modeChoice.setSelectedIndex(enabled ? codes[1] : codes[2], codes[2] != 0);
        for(int index = codes[1]; index < codes[0]; ++index) {
            inputs[index].setString(String.valueOf(values[index]));
        }

    }
}
