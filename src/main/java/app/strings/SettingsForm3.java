/*
 * Holds a settings screen and the static settings it edits. The static block decodes labels and a
 * table of int constants, then sets defaults, and loadSettings may later replace them from a
 * storage record. Each new form shows the current static values as a mode choice, three flag
 * entries and three threshold fields. Save writes the fields back to the statics and to the
 * record. shouldSkip reads the same statics to test a cell against one rule per cell type.
 */
package app.strings;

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

public class SettingsForm3 extends Form implements CommandListener
{
    /**
     * When false, shouldSkip returns the same result as for a cell that matches no rule.
     */
    public static boolean enabled;
    private static boolean applyToType0;
    private static boolean applyToType1;
    private static boolean applyToType2;

    private static int opaqueCounter = 0;

    private ChoiceGroup modeGroup;
    private ChoiceGroup flagGroup;
    // percentage thresholds, one per cell type
    private static int threshold1;
    private static int threshold2;
    private static int threshold3;

    private Command saveCommand;
    private TextField firstThresholdField;
    private TextField secondThresholdField;
    private TextField thirdThresholdField;

    // constants unpacked from intTableSource, four chars per int
    private static int[] intTable;

    private static String title;
    private static String modeLabel;
    private static String modeItemFirst;
    private static String modeItemSecond;
    private static String flagLabel;

    private static String flagItemA;
    private static String flagItemB;

    private static String flagItemC;

    private static String thirdLabel;
    private static String secondLabel;
    private static String firstLabel;
    private static String saveLabel;
    private static String resetLabel;

    /**
     * Key of the storage record that the save command writes and loadSettings reads.
     */
    private static String recordName;
    private static String savedMessage;
    /**
     * Set by initStrings and read by initIntTable, so the static block must call initStrings
     * first.
     */
    private static String intTableSource;

    /**
     * Builds every control from the current static values, so a form opened after loadSettings
     * shows the stored settings. Edits change nothing until the save command runs. Array sizes,
     * item indexes, choice types, field sizes, constraints, command types and priorities all come
     * from intTable.
     */
    public SettingsForm3()
    {
        super(title);
        String[] modeItems = new String[intTable[1]];
        modeItems[intTable[2]] = modeItemFirst;
        modeItems[intTable[0]] = modeItemSecond;
        this.modeGroup = new ChoiceGroup(modeLabel, intTable[0], modeItems, null);
        this.append(this.modeGroup);

        String[] flagItems = new String[intTable[3]];
        flagItems[intTable[2]] = flagItemA;
        flagItems[intTable[0]] = flagItemC;
        flagItems[intTable[1]] = flagItemB;
        this.flagGroup = new ChoiceGroup(flagLabel, intTable[1], flagItems, null);
        this.append(this.flagGroup);

        // thirdThresholdField shows threshold1 and firstThresholdField shows threshold3, and
        // commandAction reads them back with the same crossed pairing.
        this.thirdThresholdField = new TextField(thirdLabel, String.valueOf(threshold1), intTable[3], intTable[1]);
        this.append(this.thirdThresholdField);

        this.secondThresholdField = new TextField(secondLabel, String.valueOf(threshold2), intTable[3], intTable[1]);
        this.append(this.secondThresholdField);

        this.firstThresholdField = new TextField(firstLabel, String.valueOf(threshold3), intTable[3], intTable[1]);
        this.append(this.firstThresholdField);

        this.saveCommand = new Command(saveLabel, intTable[4], intTable[5]);
        this.addCommand(this.saveCommand);
        Command resetCommand = new Command(resetLabel, intTable[6], intTable[5]);
        this.addCommand(resetCommand);
        this.setCommandListener(this);

        // Index intTable[2] is selected when enabled is true and intTable[0] when it is false.
        int selectedMode = enabled ? intTable[2] : intTable[0];
        this.modeGroup.setSelectedIndex(selectedMode, intTable[0] != 0);
        // Flag indexes intTable[2], intTable[0] and intTable[1] map to types 0, 1 and 2, and
        // commandAction reads them back with the same mapping.
        this.flagGroup.setSelectedIndex(intTable[2], applyToType0);
        this.flagGroup.setSelectedIndex(intTable[0], applyToType1);
        this.flagGroup.setSelectedIndex(intTable[1], applyToType2);

    }

    /**
     * Tests the rules for types 0, intTable[0] and intTable[1] in that order and returns
     * intTable[0] != 0 at the first match. A rule matches when the cell has that type, its flag is
     * set, and value is at most maxValue times threshold/100.
     */
    public static boolean shouldSkip(Cell gridCell)
    {
        if(opaqueCounter != opaqueCounter)
        {
            // dead opaque block
        }

        // A null cell or a disabled feature returns the no-match result before any field of the
        // cell is read.
        if(gridCell == null || !enabled)
        {
            return (intTable[2] != 0);
        }

        // Dividing by 100.0 in floating point turns a threshold of 30 into 0.3 rather than 0. With
        // maxValue 200 the limit is 60.0, so value 60 matches and value 61 does not.
        if(gridCell.type == 0 && applyToType0 && gridCell.value <= gridCell.maxValue * (threshold1 / 100.0D))
        {
            return (intTable[0] != 0);
        }

        if(gridCell.type == intTable[0] && applyToType1 && gridCell.value <= gridCell.maxValue * (threshold2 / 100.0D))
        {
            return (intTable[0] != 0);
        }

        if(gridCell.type == intTable[1] && applyToType2 && gridCell.value <= gridCell.maxValue * (threshold3 / 100.0D))
        {
            return (intTable[0] != 0);
        }

        // The cell's type had no rule, or its flag was off, or its value was above the limit.
        return (intTable[2] != 0);
    }

    /**
     * Only the save command stores anything, and every other command, such as the reset command,
     * goes straight back to the main screen.
     */
    public void commandAction(Command command, Displayable displayable)
    {
        if(opaqueCounter != opaqueCounter)
        {
            // dead opaque block
        }

        if(command == this.saveCommand)
        {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(byteStream);
            try
            {
                // All three fields are parsed before any static changes. Non-numeric text throws
                // at this point, leaves the settings untouched and returns, so the form stays on
                // screen.
                int newThreshold1 = Integer.parseInt(this.thirdThresholdField.getString());
                int newThreshold2 = Integer.parseInt(this.secondThresholdField.getString());
                int newThreshold3 = Integer.parseInt(this.firstThresholdField.getString());
                // Selected index 0 takes the low bit of intTable[0] and any other index takes the
                // low bit of intTable[2].
                enabled = this.modeGroup.getSelectedIndex() == 0 ? (intTable[0] & 1) != 0 : (intTable[2] & 1) != 0;
                applyToType0 = this.flagGroup.isSelected(intTable[2]);
                applyToType1 = this.flagGroup.isSelected(intTable[0]);
                applyToType2 = this.flagGroup.isSelected(intTable[1]);
                threshold1 = newThreshold1;
                threshold2 = newThreshold2;
                threshold3 = newThreshold3;
                // Four booleans followed by three ints, in the same order that loadSettings reads
                // them, so both methods must change together.
                stream.writeBoolean(enabled);
                stream.writeBoolean(applyToType0);
                stream.writeBoolean(applyToType1);
                stream.writeBoolean(applyToType2);
                stream.writeInt(threshold1);
                stream.writeInt(threshold2);
                stream.writeInt(threshold3);
                // The statics are already updated when this runs. If the write throws, the new
                // values stay in memory, the record keeps the old ones, and the form is not
                // closed.
                Storage.writeRecord(recordName, byteStream.toByteArray());
                stream.flush();
                byteStream.flush();
                Ui.showMessage(savedMessage);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                return;
            }
        }

        // Reached after a successful save or after any other command.
        Display.getDisplay(GameMidlet.instance).setCurrent(MainCanvas.mainScreen);
    }

    /**
     * Builds each int from four consecutive chars shifted by 24, 16, 8 and 0 and ORed together.
     * Chars left over beyond a multiple of four are ignored. For example, chars with codes 0, 0, 1
     * and 2 give 258.
     */
    private static void initIntTable()
    {
        if(opaqueCounter != opaqueCounter)
        {
            // dead opaque block
        }
        String source = intTableSource;
        int count = source.length() / 4;
        intTable = new int[count];
        for(int i = 0; i < count; ++i)
        {
            intTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }
    }

    /**
     * Runs once when the class loads. It decodes the strings, unpacks the table, then takes the
     * flag defaults from entry 0, enabled from entry 2 and all three thresholds from entry 7.
     */
    static
    {
        initStrings();
        initIntTable();
        applyToType0 = intTable[0] != 0;
        applyToType1 = intTable[0] != 0;
        applyToType2 = intTable[0] != 0;
        enabled = intTable[2] != 0;
        threshold1 = intTable[7];
        threshold2 = intTable[7];
        threshold3 = intTable[7];
    }

    /**
     * Replaces the statics with the stored record. With no record the current values stay as they
     * are. If a read throws partway, the fields read before the failure keep their new values.
     */
    static void loadSettings()
    {
        if(opaqueCounter != opaqueCounter)
        {
            // dead opaque block
        }
        byte[] data;
        if((data = Storage.readRecord(recordName)) == null)
        {
            return;
        }
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream stream = new DataInputStream(byteStream);
        try
        {
            enabled = stream.readBoolean();
            applyToType0 = stream.readBoolean();
            applyToType1 = stream.readBoolean();
            applyToType2 = stream.readBoolean();
            threshold1 = stream.readInt();
            threshold2 = stream.readInt();
            threshold3 = stream.readInt();
            stream.close();
            byteStream.close();
        }
        catch(Exception e)
        {
            return;
        }
    }

    /**
     * Fills every label, the record name and the table source through decodeString, and any entry
     * that fails its checksum becomes an empty string.
     */
    private static void initStrings()
    {
        if(opaqueCounter != opaqueCounter)
        {
            // dead opaque block
        }
        title = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        modeItemFirst = decodeString(new byte[]{});
        modeItemSecond = decodeString(new byte[]{});
        flagLabel = decodeString(new byte[]{});
        flagItemA = decodeString(new byte[]{});
        flagItemC = decodeString(new byte[]{});
        byte[] flagItemBBytes = new byte[13];
        flagItemBBytes[0] = 43;
        flagItemBBytes[1] = -66;
        flagItemBBytes[2] = -29;
        flagItemBBytes[3] = 38;
        flagItemBBytes[4] = 107;
        flagItemBBytes[5] = -109;
        flagItemBBytes[6] = -70;
        flagItemBBytes[7] = -47;
        flagItemBBytes[8] = -16;
        flagItemBBytes[9] = -6;
        flagItemBBytes[11] = 57;
        flagItemBBytes[12] = 68;
        flagItemB = decodeString(flagItemBBytes);
        byte[] thirdLabelBytes = new byte[29];
        thirdLabelBytes[0] = 55;
        thirdLabelBytes[1] = 86;
        thirdLabelBytes[2] = 34;
        thirdLabelBytes[3] = 112;
        thirdLabelBytes[4] = 37;
        thirdLabelBytes[5] = 76;
        thirdLabelBytes[6] = 111;
        thirdLabelBytes[7] = 116;
        thirdLabelBytes[8] = 75;
        thirdLabelBytes[9] = -32;
        thirdLabelBytes[11] = 77;
        thirdLabelBytes[12] = -1;
        thirdLabelBytes[13] = -111;
        thirdLabelBytes[14] = -40;
        thirdLabelBytes[15] = 103;
        thirdLabelBytes[16] = -35;
        thirdLabelBytes[17] = 105;
        thirdLabelBytes[18] = -46;
        thirdLabelBytes[19] = 107;
        thirdLabelBytes[20] = -59;
        thirdLabelBytes[21] = -61;
        thirdLabelBytes[22] = -21;
        thirdLabelBytes[23] = -34;
        thirdLabelBytes[24] = -104;
        thirdLabelBytes[25] = -45;
        thirdLabelBytes[26] = 47;
        thirdLabelBytes[27] = -74;
        thirdLabelBytes[28] = 15;
        thirdLabel = decodeString(thirdLabelBytes);
        byte[] secondLabelBytes = new byte[22];
        secondLabelBytes[0] = 55;
        secondLabelBytes[1] = 86;
        secondLabelBytes[2] = 34;
        secondLabelBytes[3] = 111;
        secondLabelBytes[4] = 41;
        secondLabelBytes[5] = 33;
        secondLabelBytes[6] = -74;
        secondLabelBytes[7] = 13;
        secondLabelBytes[8] = 8;
        secondLabelBytes[9] = -6;
        secondLabelBytes[11] = 23;
        secondLabelBytes[12] = 119;
        secondLabelBytes[13] = -51;
        secondLabelBytes[14] = 125;
        secondLabelBytes[15] = 55;
        secondLabelBytes[16] = 104;
        secondLabelBytes[17] = 87;
        secondLabelBytes[18] = -113;
        secondLabelBytes[19] = 104;
        secondLabelBytes[20] = 25;
        secondLabelBytes[21] = 58;
        secondLabel = decodeString(secondLabelBytes);
        firstLabel = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        resetLabel = decodeString(new byte[]{});
        recordName = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{});
    }

    // XOR/subtract decoding; the last two bytes hold a 16-bit checksum of the result
    private static String decodeString(byte[] data)
    {
        if(opaqueCounter != opaqueCounter)
        {
            // dead opaque block
        }
        // The last two bytes hold the checksum, so the output is two bytes shorter than the input.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        int i;
        for(i = 0; i < length; ++i)
        {
            byte keyXor = (byte)(i * 13 & 255);
            byte keyLook = (byte)(key[i * 7 + 3 & 15] & 255);
            byte encodedByte = (byte)(data[i] & 255);
            // XORs each byte with the low byte of i*13 and with the key byte at (i*7+3)&15. It
            // then subtracts the key byte at i&15 and keeps the low 8 bits, so key indexes wrap
            // every 16.
            byte decodedByte = (byte)((encodedByte ^ keyXor ^ keyLook) - (byte)(key[i & 15] & 255) & 255);
            decoded[i] = decodedByte;
        }

        int checksum = 0;
        for(int j = 0; j < length; ++j)
        {
            // Computes h = h*31 + byte, modulo 65536. For decoded bytes 1 and 2 this gives 1 and
            // then 33, which matches trailing bytes 0 and 33 read big-endian.
            checksum = checksum * 31 + (decoded[j] & 255) & '\uffff';
        }

        if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255))
        {
            // A mismatch yields an empty string instead of an exception, so a bad entry becomes a
            // blank label.
            return "";
        }
        try
        {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch(Exception e)
        {
            return "";
        }
    }
}
