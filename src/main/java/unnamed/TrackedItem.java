/*
 * Holds one tracked entry: a shared ItemDefinition, a list of LevelLabel entries and many
 * counters. It answers questions about the entry by comparing kindCode, state.level and
 * state.defense with entries of a static int table. The static block decodes two strings and then
 * unpacks one of them into constantTable, so every lookup, including the flagged and valueFb field
 * initializers, needs class initialization to have finished. moveTo builds on copy to return a
 * repositioned clone with shifted item levels, leaving the original unchanged. getAgeText and
 * getDateText render dateMillis, and clearTimestamp zeroes it when state.level leaves the
 * configured range.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class TrackedItem {
    /**
     * Shared by reference with every copy, so changing its level or defense affects all clones at
     * once.
     */
    public ItemDefinition state;
    /**
     * Each element is cast to LevelLabel wherever the list is read, so any other element type
     * raises ClassCastException.
     */
    public ObjectList items;
    public int countO;
    public int slotIndex;
    private int modeP;
    public int valueR;
    /**
     * getAgeText treats this as an elapsed duration and getDateText as an absolute instant; zero
     * or negative means not set in both.
     */
    public long dateMillis;
    /**
     * Compared with computePosition in isAtPosition and rewritten by moveTo.
     */
    public int position;
    public boolean dirty;
    public int kindCode;
    public int valueS;
    public Image image;
    /**
     * Evaluated per instance from constantTable, which works only because class initialization
     * fills the table before any constructor runs.
     */
    public boolean flagged = constantTable[0]!=0;
    public int valueU;
    public int valueV;
    public int valueFa;
    private int flagX;
    public int valueFb = constantTable[0];
    public int countN;
    public int valueW;
    public boolean enabledJ;
    public boolean enabledK;
    public long lastSeen;
    public int valueY;
    public Pose owner;
    public boolean selected;
    public long startTime = 0l;
    public long endTime;

    /**
     * Never assigned in this class, so it stays 0; the guards that compare it with itself can
     * never be true, because an int always equals itself.
     */
    private static int opaqueFlag;
    private static String encodedConstants;

    static {

        // Must run first: initConstants reads encodedConstants, which this call sets.
        initStrings();
        initConstants();
    }

    private static void initStrings() {
        if(opaqueFlag!=opaqueFlag) return;

        // timeZoneName and constantTable are declared further down without initializers; giving
        // them one would reset them after this block, because static initializers run in text
        // order.
        timeZoneName = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{});
    }

    public TrackedItem() {
    }

    public final String getAgeText() {
        if(opaqueFlag!=opaqueFlag) return null;

        // Thresholds are checked from the largest unit down, with a month counted as 30 days; for
        // example 90,000,000 ms is 90,000 s, below a week but at least 86,400 s, so the result is
        // "1 " plus daysUnit.
        if (dateMillis <= 0L) {
            return (StringTable.notSet);
        } else if (dateMillis / 1000L >= 30 * 24L * 3600L) {
            return ((dateMillis / 1000L) / (30 * 24L * 3600L)) + " " + StringTable.monthsUnit;
        } else if (dateMillis / 1000L >= 7 * 24L * 3600L) {
            return ((dateMillis / 1000L) / (7 * 24L * 3600L)) + " " + StringTable.weeksUnit;
        } else if (dateMillis / 1000L >= 24L * 3600L) {
            return ((dateMillis / 1000L) / (24L * 3600L)) + " " + StringTable.daysUnit;
        } else if (dateMillis / 1000L >= 3600L) {
            return ((dateMillis / 1000L) / (3600L)) + " " + StringTable.hoursUnit;
        } else if (dateMillis / 1000L >= 60L) {
            return ((dateMillis / 1000L) / (60L)) + " " + StringTable.minutesUnit;
        } else {
            // Durations under one minute give an empty string, not notSet.
            return "";
        }
    }

    private static String timeZoneName;

    public final String getDateText() {
        if(opaqueFlag!=opaqueFlag) return null;

        if (dateMillis <= 0L) {
            return (StringTable.notSet);
        } else {
            Calendar cal = Calendar.getInstance();
            // Fields are read in the named zone rather than the device default, so the same
            // instant can render differently in different zones.
            cal.setTimeZone(TimeZone.getTimeZone(timeZoneName));
            cal.setTime(new Date(dateMillis));
            int mCalYearW = cal.get(constantTable[8]);
            int mCalMonthW = cal.get(constantTable[9]);
            int mCalDateW = cal.get(constantTable[25]);
            // Offset by constantTable[1] before display, unlike the other four fields.
            int mCalDayW = cal.get(constantTable[29])+constantTable[1];
            int mCalDayOfMonth = cal.get(constantTable[1]);
            // Joins five calendar fields as "a/b/c d" with the last field directly after and a
            // trailing apostrophe.
            return (mCalDateW + "/" + mCalDayW + "/" + mCalDayOfMonth + " " + mCalYearW + ""+mCalMonthW+"'");
        }
    }

    public final boolean isActiveKind() {
        if(opaqueFlag!=opaqueFlag) return false;

        // Kinds matched by isOtherKind or any of the four single-kind tests give the first result;
        // every other kindCode gives the second.
        if (isOtherKind()) {
            return (constantTable[1]!=0);
        } else if (isKindB() || isKindE() || isTypeA() ||  isKindF()) {
            return (constantTable[1]!=0);
        } else {
            return (constantTable[0]!=0);

        }
    }

    public final boolean isOtherKind() {
        if(opaqueFlag!=opaqueFlag) return false;

        // Membership test against eighteen table entries; constantTable[28] also appears in
        // isKindF.
        if (kindCode == constantTable[15] ||
                kindCode == constantTable[16] ||
                kindCode == constantTable[17] ||
                kindCode == constantTable[18] ||
                kindCode == constantTable[19] ||
                kindCode == constantTable[20] ||
                kindCode == constantTable[21] ||
                kindCode == constantTable[32] ||
                kindCode == constantTable[33] ||
                kindCode == constantTable[26] ||
                kindCode == constantTable[22] ||
                kindCode == constantTable[13] ||
                kindCode == constantTable[14] ||
                kindCode == constantTable[6] ||
                kindCode == constantTable[29] ||
                kindCode == constantTable[2] ||
                kindCode == constantTable[4] ||
                kindCode == constantTable[28]) {

            return (constantTable[1]!=0);
        } else {
            return (constantTable[0]!=0);
        }
    }

    public final boolean isKindB() {
        if(opaqueFlag!=opaqueFlag) return false;

        if (kindCode == constantTable[11]) {
            return (constantTable[1]!=0);
        } else {
            return (constantTable[0]!=0);
        }
    }

    public final boolean isKindC() {
        if(opaqueFlag!=opaqueFlag) return false;

        if (kindCode == constantTable[25] ||
                kindCode == constantTable[23] ||
                kindCode == constantTable[30] ||
                kindCode == constantTable[31]) {
            return (constantTable[1]!=0);
        } else {
            return (constantTable[0]!=0);
        }
    }

    public final boolean isKindD() {
        if(opaqueFlag!=opaqueFlag) return false;

        if (kindCode == constantTable[3] ||
                kindCode == constantTable[5]) {
            return (constantTable[1]!=0);
        } else {
            return (constantTable[0]!=0);
        }
    }

    public final boolean isKindE() {
        if(opaqueFlag!=opaqueFlag) return false;

        if (kindCode == constantTable[12]) {
            return (constantTable[1]!=0);
        } else {
            return (constantTable[0]!=0);
        }
    }

    public final boolean isKindF() {
        if(opaqueFlag!=opaqueFlag) return false;

        if (kindCode == constantTable[28]) {
            return (constantTable[1]!=0);
        } else {
            return (constantTable[0]!=0);
        }
    }

    public final boolean isTypeA() {
        if(opaqueFlag!=opaqueFlag) return false;

        if (kindCode == constantTable[34]) {
            return (constantTable[1]!=0);
        } else {
            return (constantTable[0]!=0);
        }
    }

    public final boolean isStateOne() {
        if(opaqueFlag!=opaqueFlag) return false;

        // All state tests read state.level, so state must be non-null before any of them is
        // called.
        if (state.level == constantTable[1]) {
            return (constantTable[1]!=0);
        } else {
            return (constantTable[0]!=0);
        }
    }

    public final boolean isStateX() {
        if(opaqueFlag!=opaqueFlag) return false;

        if (state.level == constantTable[28]) {
            return (constantTable[1]!=0);
        } else {
            return (constantTable[0]!=0);
        }
    }

    public final boolean isLowState() {
        if(opaqueFlag!=opaqueFlag) return false;

        // Inclusive range from 0 up to constantTable[12]; negative levels fall outside.
        if (state.level >= 0 && state.level <= constantTable[12]) {
            return (constantTable[1]!=0);
        } else {
            return (constantTable[0]!=0);
        }
    }

    public final boolean isSpecialMode() {
        if(opaqueFlag!=opaqueFlag) return false;

        if (state.level == 0 ||
                state.level == constantTable[29] ||
                state.level == constantTable[30] ||
                state.level == constantTable[2] ||
                state.level == constantTable[4]) {
            return (constantTable[1]!=0);
        }
        return (constantTable[0]!=0);
    }

    public final boolean isSpecialState() {
        if(opaqueFlag!=opaqueFlag) return false;

        if (state.level == constantTable[23] ||
                state.level == constantTable[25] ||
                state.level == constantTable[3] ||
                state.level == constantTable[5]) {
            return (constantTable[1]!=0);
        } else {
            return (constantTable[0]!=0);
        }
    }

    public final boolean isWithinRange() {
        if(opaqueFlag!=opaqueFlag) return false;

        // Both bounds are inclusive; clearTimestamp relies on this test.
        if (constantTable[26] <= state.level &&
                state.level <= constantTable[27]) {
            return (constantTable[1]!=0);
        } else {
            return (constantTable[0]!=0);
        }
    }

    public final boolean isAtPosition() {
        if(opaqueFlag!=opaqueFlag) return false;

        // Compares the bucket derived from state.defense with the stored position field.
        if (computePosition() == position) {
            return (constantTable[1]!=0);
        } else {
            return (constantTable[0]!=0);
        }
    }

    public final boolean hasFlagItem() {
        if(opaqueFlag!=opaqueFlag) return false;

        // A null list is treated like an empty one and the result is the not-found value.
        if (items != null) {
            for (int i = constantTable[0]; i < items.size(); i++) {
                LevelLabel item = (LevelLabel) items.elementAt(i);
                if (item.info.type == constantTable[40]) {
                    return (constantTable[1]!=0);
                }
            }
        }
        return (constantTable[0]!=0);
    }

    public final int computePosition() {
        if(opaqueFlag!=opaqueFlag) return 0;

        // Buckets are half-open intervals over state.defense; defense of zero or below, or at or
        // above constantTable[37], falls to the last branch.
        if (state.defense > 0 && state.defense < constantTable[15]) {
            return constantTable[30];
        } else if (state.defense >= constantTable[15] && state.defense < constantTable[35]) {
            return constantTable[4];
        } else if (state.defense >= constantTable[35] && state.defense < constantTable[36]) {
            return constantTable[9];
        } else if (state.defense >= constantTable[36] && state.defense < constantTable[37]) {
            return constantTable[11];
        } else {
            return constantTable[22];
        }

    }

    // 位置の差に応じて各項目の値を補正したコピーを返す
    public final TrackedItem moveTo(int pos) {
        if(opaqueFlag!=opaqueFlag) return null;

        // Works on a copy so the original's items keep their levels; copy gives the clone new
        // LevelLabel objects but shares each info.
        TrackedItem shallow = copy();

        // The clone is marked dirty even when the position does not change.
        shallow.dirty = (constantTable[1]!=0);

        // Signed distance; for example moving from 5 to 2 gives -3, so each matching item level
        // drops by 3 times its type's multiplier.
        int offset = pos - shallow.position;

        if (offset == 0) {
            return shallow;
        }

        shallow.position = pos;

        if (shallow.items != null) {
            for (int i = constantTable[0]; i < shallow.items.size(); i++) {
                LevelLabel item = (LevelLabel) shallow.items.elementAt(i);

                // Each type group has its own multiplier from the table; items whose type matches
                // no group keep their level.
                if (item.info.type == constantTable[2] ||
                        item.info.type == constantTable[3]) {
                    item.level += offset * constantTable[12];
                } else if (item.info.type == constantTable[4] ||
                        item.info.type == constantTable[5] ||
                        item.info.type == constantTable[6]) {
                    item.level += offset * constantTable[7];
                } else if (item.info.type == constantTable[7] ||
                        item.info.type == constantTable[8] ||
                        item.info.type == constantTable[9] ||
                        item.info.type == constantTable[10] ||
                        item.info.type == constantTable[11] ||
                        item.info.type == constantTable[12] ||
                        item.info.type == constantTable[13] ||
                        item.info.type == constantTable[14] ||
                        item.info.type == constantTable[15]) {

                    item.level += offset * constantTable[25];
                } else if(item.info.type == constantTable[16] ||
                        item.info.type == constantTable[17] ||
                        item.info.type == constantTable[18] ||
                        item.info.type == constantTable[19] ||
                        item.info.type == constantTable[20] ||
                        item.info.type == constantTable[21]){

                    item.level += offset * constantTable[24];
                } else if(item.info.type == constantTable[22]) {

                    item.level += offset * constantTable[23];
                }
            }
        }

        return shallow;
    }

    public final int getValueOfType() {
        if(opaqueFlag!=opaqueFlag) return 0;

        if (items != null) {
            for (int i = constantTable[0]; i < items.size(); i++) {
                // Only the first matching item counts; later items of the same type are ignored.
                if (((LevelLabel) items.elementAt(i)).info.type == constantTable[38]) {
                    return ((LevelLabel) items.elementAt(i)).level;
                }
            }
        }
        // Default returned when the list is null or holds no item of that type.
        return constantTable[39];
    }

    public final void clearTimestamp() {
        if(opaqueFlag!=opaqueFlag) return;

        // Out of range zeroes the timestamp, so both text methods then return notSet.
        if (!isWithinRange()) {
            dateMillis = 0L;
        }
    }

    public final TrackedItem copy() {
        if(opaqueFlag!=opaqueFlag) return null;

        TrackedItem shallow = new TrackedItem();

        // Only one level deep: the definition and each item's info are shared, while the list and
        // LevelLabel wrappers are new.
        shallow.state = state;

        if (items != null) {
            shallow.items = new ObjectList();

            for (int x = constantTable[0]; x < items.size(); x++) {
                LevelLabel item = new LevelLabel();
                item.info = ((LevelLabel) items.elementAt(x)).info;
                item.level = ((LevelLabel) items.elementAt(x)).level;
                shallow.items.addElement(item);
            }
        }

        // image, flagged, valueFa, valueFb, countN, enabledJ, enabledK, lastSeen, owner, startTime
        // and endTime are not copied; the clone keeps its field defaults for them.
        shallow.countO = countO;
        shallow.modeP = modeP;
        shallow.slotIndex = slotIndex;
        shallow.valueR = valueR;
        shallow.dateMillis = dateMillis;
        shallow.dirty = dirty;
        shallow.valueS = valueS;
        shallow.position = position;
        shallow.valueU = valueU;
        shallow.valueV = valueV;
        shallow.valueW = valueW;
        shallow.flagX = flagX;
        shallow.valueY = valueY;

        shallow.kindCode = kindCode;
        shallow.selected = selected;

        return shallow;
    }

    private static int[] constantTable;

    // 4文字ずつを1つのintにまとめて定数表を作る
    private static void initConstants() {
        if(opaqueFlag!=opaqueFlag) return;

        String encoded = encodedConstants;
        // Characters left over when the length is not a multiple of 4 are ignored.
        int count = encoded.length() / 4;
        constantTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Big-endian packing, one byte per char; for example chars 0, 0, 1, 2 give 258. A char
            // above 0xFF would spill into the bits of its neighbour.
            constantTable[i] =
                    (encoded.charAt(i * 4) << 24) |
                    (encoded.charAt(i * 4 + 1) << 16) |
                    (encoded.charAt(i * 4 + 2) << 8) |
                    encoded.charAt(i * 4 + 3);
        }
    }

    // 末尾2バイトはチェックサム。一致しなければ空文字列を返す
    private static String decodeString(byte[] bytes) {
        if(opaqueFlag!=opaqueFlag) return null;

        // The last two input bytes are not payload but a big-endian 16-bit checksum.
        int len = bytes.length-2;
        byte[] result = new byte[len];
        byte[] key = new byte[]{};
        for(int i=0; i<len; i++){
            int enc = bytes[i] & 0xff;
            int pos = i * 13;
            // Because & binds tighter than ^, this XORs the byte with (i*13)&0xff and a key byte
            // at index (i*7+3)&15.
            int expected = enc ^ pos & 0xff ^ key[(i * 7 + 3) & 0x0F] & 0xff;
            // Subtracts a second key byte, chosen by i&15, modulo 256; key indices are always
            // masked into the range 0 to 15.
            result[i] = (byte)((expected - (key[(i & 0x0F)] & 0xff)) & 0xff);
        }
        int checksum = 0;
        for(int i=0; i<len; i++){
            // Rolling hash that multiplies by 31 and keeps the low 16 bits, computed over the
            // decoded bytes, not the input.
            checksum = (checksum * 31 + (result[i] & 0xff)) & 0xFFFF;
        }
        int expcheck = 0x0000;
        expcheck |= (bytes[len] & 0xff) << 8;
        expcheck |= (bytes[len+1] & 0xff);
        if(checksum != expcheck){
            // A checksum mismatch gives an empty string instead of an exception.
            return "";
        }
        try{
            return new String(result, 0, len, "UTF-8");
        }catch(Exception e){
        }
        // Reached only when UTF-8 decoding throws, which also yields an empty string.
        return "";
    }

}
