/*
 * Holds a settings screen and the static state behind it: a master switch, three per-rank rule
 * flags and three percentage thresholds that shouldSkip reads to judge a creature by its health.
 * The static block fills the labels and a constant table, then sets defaults; loadSettings can
 * overwrite them from a stored record. The form shows the current values, and its save command
 * writes them back to the statics and to the record store. The write order in commandAction and
 * the read order in loadSettings share one record layout, so both must change together.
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

public class SettingsForm3 extends Form implements CommandListener {
   /**
    * Master switch; when false, shouldSkip never reaches the per-rank rules.
    */
   public static boolean enabled;
   private static boolean ruleEnabledA;
   private static boolean ruleEnabledB;
   private static boolean ruleEnabledC;
   /**
    * Percentages of maxHealth, one per creature rank; each pairs with the rule flag of the same
    * letter.
    */
   private static int thresholdA;
   private static int thresholdB;
   private static int thresholdC;
   private ChoiceGroup modeGroup;
   private ChoiceGroup ruleGroup;
   private TextField thresholdFieldA;
   private TextField thresholdFieldB;
   private TextField thresholdFieldC;
   private Command saveCommand;
   /**
    * Labels, the store key and the packed constant string are filled once by initStrings in the
    * static block.
    */
   private static String title;
   private static String modeLabel;
   private static String modeOption1;
   private static String modeOption0;
   private static String ruleLabel;
   private static String ruleOption2;
   private static String ruleOption0;
   private static String ruleOption1;
   private static String thresholdLabelA;
   private static String thresholdLabelB;
   private static String thresholdLabelC;
   private static String saveLabel;
   private static String backLabel;
   private static String storeKey;
   private static String savedMessage;
   private static int opaqueMarker;
   /**
    * Unpacked from encodedConstants by initConstants; every index used below must exist in it.
    */
   private static int[] constantTable;
   private static String encodedConstants;

   public SettingsForm3() {
      super(title);
      String[] modeOptions = new String[constantTable[1]];
      modeOptions[constantTable[2]] = modeOption1;
      modeOptions[constantTable[0]] = modeOption0;
      // The mode group has one selected index for on or off, read back by index comparison in
      // commandAction.
      this.append(this.modeGroup = new ChoiceGroup(modeLabel, constantTable[0], modeOptions, null));
      String[] ruleOptions = new String[constantTable[3]];
      ruleOptions[constantTable[2]] = ruleOption2;
      ruleOptions[constantTable[0]] = ruleOption0;
      ruleOptions[constantTable[1]] = ruleOption1;
      // Rule checkboxes map table index 2 to rule A, 0 to B and 1 to C; commandAction uses the
      // same mapping, so both places must stay in step.
      this.append(this.ruleGroup = new ChoiceGroup(ruleLabel, constantTable[1], ruleOptions, null));
      this.append(this.thresholdFieldA = new TextField(thresholdLabelA, String.valueOf(thresholdA), constantTable[3], constantTable[1]));
      this.append(this.thresholdFieldB = new TextField(thresholdLabelB, String.valueOf(thresholdB), constantTable[3], constantTable[1]));
      this.append(this.thresholdFieldC = new TextField(thresholdLabelC, String.valueOf(thresholdC), constantTable[3], constantTable[1]));
      this.addCommand(this.saveCommand = new Command(saveLabel, constantTable[4], constantTable[5]));
      this.addCommand(new Command(backLabel, constantTable[6], constantTable[5]));
      this.setCommandListener(this);
      // Preselects the mode entry from the current switch so the form opens on the stored state.
      this.modeGroup.setSelectedIndex(enabled ? constantTable[2] : constantTable[0], constantTable[0]!= 0);
      this.ruleGroup.setSelectedIndex(constantTable[2], ruleEnabledA);
      this.ruleGroup.setSelectedIndex(constantTable[0], ruleEnabledB);
      this.ruleGroup.setSelectedIndex(constantTable[1], ruleEnabledC);
   }

   // True when the creature's current health has dropped to the configured percentage for its kind.
   public static boolean shouldSkip(Creature creature) {
      if(opaqueMarker != opaqueMarker) {
         int marker = opaqueMarker;
      }

      // A null creature or a disabled switch falls through to the non-match result below.
      if(creature != null && enabled) {
         // Rank 0 uses rule A, the rank equal to table entry 0 uses B, and the rank equal to entry
         // 1 uses C. Dividing by 100.0 keeps the fraction: threshold 50 and maxHealth 200 give a
         // limit of 100.0, so health 100 matches and 101 does not.
         if(creature.rank == 0 && ruleEnabledA && creature.health <= creature.maxHealth * (thresholdA / 100.0)) {
            // A match returns the truth of table entry 0; no match returns the truth of entry 2.
            return constantTable[0]!= 0;
         }

         if(creature.rank == constantTable[0] && ruleEnabledB && creature.health <= creature.maxHealth * (thresholdB / 100.0)) {
            return constantTable[0]!= 0;
         }

         if(creature.rank == constantTable[1] && ruleEnabledC && creature.health <= creature.maxHealth * (thresholdC / 100.0)) {
            return constantTable[0]!= 0;
         }
      }

      return constantTable[2]!= 0;
   }

   @Override
   public void commandAction(Command c, Displayable d) {
      if(opaqueMarker != opaqueMarker) {
         int marker = opaqueMarker;
      }

      // Any other command, such as back, skips saving and goes straight to the game canvas.
      if(c == this.saveCommand) {
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(buffer);

         try {
            // All three fields are parsed before any static is assigned, so non-numeric text
            // throws here, leaves every setting unchanged and returns without leaving the form.
            int newThresholdA = Integer.parseInt(this.thresholdFieldA.getString());
            int newThresholdB = Integer.parseInt(this.thresholdFieldB.getString());
            int newThresholdC = Integer.parseInt(this.thresholdFieldC.getString());
            // Mode index 0 takes the low bit of table entry 0; any other index takes the low bit
            // of entry 2.
            enabled = this.modeGroup.getSelectedIndex() == 0?(constantTable[0] & 1) != 0:(constantTable[2] & 1) != 0;
            ruleEnabledA = this.ruleGroup.isSelected(constantTable[2]);
            ruleEnabledB = this.ruleGroup.isSelected(constantTable[0]);
            ruleEnabledC = this.ruleGroup.isSelected(constantTable[1]);
            thresholdA = newThresholdA;
            thresholdB = newThresholdB;
            thresholdC = newThresholdC;
            // Layout: four booleans, then three ints, in the order loadSettings reads them back.
            out.writeBoolean(enabled);
            out.writeBoolean(ruleEnabledA);
            out.writeBoolean(ruleEnabledB);
            out.writeBoolean(ruleEnabledC);
            out.writeInt(thresholdA);
            out.writeInt(thresholdB);
            out.writeInt(thresholdC);
            RmsStore.saveRecord(storeKey, buffer.toByteArray());
            out.flush();
            buffer.flush();
            Logger.log(savedMessage);
         } catch (Exception ex) {
            ex.printStackTrace();
            return;
         }
      }

      // Reached after a successful save or a non-save command and hands the display back to the
      // game canvas.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
   }

   // Unpacks the constant table: every four chars form one big-endian int.
   private static void initConstants() {
      if(opaqueMarker != opaqueMarker) {
         int marker = opaqueMarker;
      }

      String decoded = encodedConstants;
      // Length is floored to whole groups, so one to three trailing chars are ignored; chars
      // 0,0,0,100 give the int 100.
      int count = decoded.length() / 4;
      constantTable = new int[count];

      for(int i = 0; i < count; ++i) {
         constantTable[i] = decoded.charAt(i * 4) << 24 | decoded.charAt(i * 4 + 1) << 16 | decoded.charAt(i * 4 + 2) << 8 | decoded.charAt(i * 4 + 3);
      }

   }

   static void loadSettings() {
      if(opaqueMarker != opaqueMarker) {
         int marker = opaqueMarker;
      }

      byte[] data;
      // A missing record leaves the defaults from the static block in place.
      if((data = RmsStore.readRecord(storeKey)) != null) {
         ByteArrayInputStream buffer = new ByteArrayInputStream(data);
         DataInputStream in = new DataInputStream(buffer);

         try {
            // Reads in the same order commandAction writes; if the record is short, fields read
            // before the failure keep their new values.
            enabled = in.readBoolean();
            ruleEnabledA = in.readBoolean();
            ruleEnabledB = in.readBoolean();
            ruleEnabledC = in.readBoolean();
            thresholdA = in.readInt();
            thresholdB = in.readInt();
            thresholdC = in.readInt();
            in.close();
            buffer.close();
         } catch (Exception ex) {
            // unreadable record: keep the current settings
         }
      }

   }

   // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] buf) {
      if(opaqueMarker != opaqueMarker) {
         int marker = opaqueMarker;
      }

      // The last two bytes are the checksum, not text.
      int length = buf.length - 2;
      byte[] result = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         // Each byte is XORed with the low byte of i*13 and a key byte, then another key byte is
         // subtracted, all kept to eight bits.
         result[i] = (byte)(((buf[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
      }

      int sum = 0;

      for(int i = 0; i < length; ++i) {
         // Rolling hash kept to 16 bits: bytes 65 then 66 give 65, then 65*31+66 = 2081.
         sum = (sum * 31 + (result[i] & 255) & '\uffff');
      }

      // The stored checksum is big-endian; a mismatch or a failed UTF-8 conversion yields an empty
      // string.
      int expected = (buf[length] & 255) << 8 | buf[length + 1] & 255;
      if(sum != expected) {
         return "";
      } else {
         try {
            return new String(result, 0, length, "UTF-8");
         } catch (Exception ex) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if(opaqueMarker != opaqueMarker) {
         int marker = opaqueMarker;
      }

      title = decodeString(new byte[]{});
      modeLabel = decodeString(new byte[]{});
      modeOption1 = decodeString(new byte[]{});
      modeOption0 = decodeString(new byte[]{});
      ruleLabel = decodeString(new byte[]{});
      ruleOption2 = decodeString(new byte[]{});
      ruleOption0 = decodeString(new byte[]{});
      ruleOption1 = decodeString(new byte[]{(byte)43, (byte)-66, (byte)-29, (byte)38, (byte)107, (byte)-109, (byte)-70, (byte)-47, (byte)-16, (byte)-6, (byte)0, (byte)57, (byte)68});
      thresholdLabelA = decodeString(new byte[]{(byte)55, (byte)86, (byte)34, (byte)112, (byte)37, (byte)76, (byte)111, (byte)116, (byte)75, (byte)-32, (byte)0, (byte)77, (byte)-1, (byte)-111, (byte)-40, (byte)103, (byte)-35, (byte)105, (byte)-46, (byte)107, (byte)-59, (byte)-61, (byte)-21, (byte)-34, (byte)-104, (byte)-45, (byte)47, (byte)-74, (byte)15});
      thresholdLabelB = decodeString(new byte[]{(byte)55, (byte)86, (byte)34, (byte)111, (byte)41, (byte)33, (byte)-74, (byte)13, (byte)8, (byte)-6, (byte)0, (byte)23, (byte)119, (byte)-51, (byte)125, (byte)55, (byte)104, (byte)87, (byte)-113, (byte)104, (byte)25, (byte)58});
      thresholdLabelC = decodeString(new byte[]{});
      saveLabel = decodeString(new byte[]{});
      backLabel = decodeString(new byte[]{});
      storeKey = decodeString(new byte[]{});
      savedMessage = decodeString(new byte[]{});
      encodedConstants = decodeString(new byte[]{});
   }

   static {
      // Strings must be decoded first, because initConstants unpacks encodedConstants, and the
      // defaults below index the table it builds.
      initStrings();
      initConstants();
      // Defaults: rule flags come from table entry 0, the switch from entry 2, and all three
      // thresholds from entry 7.
      ruleEnabledA = constantTable[0]!= 0;
      ruleEnabledB = constantTable[0]!= 0;
      ruleEnabledC = constantTable[0]!= 0;
      enabled = constantTable[2]!= 0;
      thresholdA = constantTable[7];
      thresholdB = constantTable[7];
      thresholdC = constantTable[7];
   }
}
