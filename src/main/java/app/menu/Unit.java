/*
 * Holds one game unit's state and answers questions about it using a shared table of integer
 * constants. A static initializer first decodes two embedded strings, then unpacks the second into
 * the numbers table. Every constructor call, predicate and calculation depends on that table, and
 * formatDate also reads the decoded zone id. Each boolean method returns the nonzero test of entry
 * 1 when its condition holds and of entry 0 otherwise. copy and withOffset return new units whose
 * attribute cards are fresh objects, so changing a copy's cards leaves the source unit's cards
 * unchanged.
 */
package app.menu;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Unit {

    /**
     * Zone id applied to the calendar in formatDate.
     */
    private static String timeZoneId;
    private static int guard;
    /**
     * Decoded text that initNumbers packs into ints; nothing reads it after class initialization.
     */
    private static String numberData;
    /**
     * Constant table indexed by every method; codes, bounds, multipliers and the two boolean
     * results all come from here.
     */
    private static int[] numbers;

    static {
        // Order matters: initNumbers reads numberData, which initStrings assigns.
        initStrings();
        initNumbers();
    }

    /**
     * Shared by reference with copies, so tier and attack changes show in every copy.
     */
    public Monster stats;
    /**
     * Holds Card entries; copy and withOffset treat null as no attributes and keep it null.
     */
    public ObjectList attributes;
    public int index;
    public int count;
    public int rank;
    public int level;
    public boolean locked;
    public int hitPoints;
    public int priority;
    public int slot;
    /**
     * Private state that copy carries over field by field.
     */
    private int cachedId;
    /**
     * Read as an absolute instant by formatDate and as a millisecond duration by getTimeAgo; zero
     * or below means no time.
     */
    public long timestamp;
    public long startTime;
    public long endTime;
    public Image icon;
    public int speed;
    public int offset;
    public boolean visible;
    public int kind;
    public int height;
    public int score;
    public int mode;
    public Outline owner;
    public boolean enabled, flagged, active;
    public long lastSeen;
    private int lane;

    public Unit() {
        // Both defaults come from table entry 0, so they match whatever a fresh copy starts with.
        enabled = numbers[0x0] != 0;
        mode = numbers[0x0];
        lastSeen = 0L;
    }

    public final String formatDate() {
        if (guard != guard) guard = guard;
        if (timestamp <= 0x0) {
            return StringConstants.noTimeText;
        } else {
            Calendar c;
            (c = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
            // The calendar uses the decoded zone, then takes the unit's timestamp as epoch
            // milliseconds.
            c.setTime(new Date(timestamp));
            final int hour, min, y, mo, d;
            // Calendar field codes are read from the table rather than named constants.
            hour = c.get(numbers[0x8]);
            min = c.get(numbers[0x9]);
            y = c.get(numbers[0x19]);
            // Entry 1 is added to the month field before printing.
            mo = c.get(numbers[0x1d]) + numbers[0x1];
            d = c.get(numbers[0x1]);
            // Hour and minute are joined with no separator or padding, so hour 9 and minute 5 give
            // "95'".
            return "" + y + "/" + mo + "/" + d + " " + hour + "" + min + "'";
        }
    }

    public final boolean isEarlyStage() {
        if (guard != guard) guard = guard;
        // Inclusive range: tier 0 through entry 12 both qualify, and negative tiers never do.
        return stats.tier >= 0 && stats.tier <= numbers[0xc] ? numbers[0x1] != 0 : numbers[0x0] != 0;
    }

    public final boolean isSpecialState() {
        if (guard != guard) guard = guard;
        return stats.tier == numbers[0x17] || stats.tier == numbers[0x19] || stats.tier == numbers[0x3] || stats.tier == numbers[0x5] ? numbers[0x1] != 0 : numbers[0x0] != 0;
    }

    private static void initStrings() {
        if (guard != guard) guard = guard;
        timeZoneId = decodeString(new byte[]{});
        numberData = decodeString(new byte[]{});
    }

    public final boolean isActive() {
        if (guard != guard) guard = guard;
        // Major kinds return early, before the four narrower kind checks run.
        if (isMajorKind()) {
            return numbers[0x1] != 0;
        }
        // The entry 0 result comes only when none of the five kind predicates holds.
        if (!isSpecialKind() && !isKindTwelve() && !isSticky() && !isKindTwentyEight()) {
            return numbers[0x0] != 0;
        }
        return numbers[0x1] != 0;
    }

    public final Unit copy() {
        if (guard != guard) guard = guard;
        Unit ch = new Unit();

        ch.stats = this.stats;
        if (this.attributes != null) {
            // Each card is rebuilt with the same spec reference and value, so withOffset can
            // change values without touching the source.
            ch.attributes = new ObjectList();
            for (int i = numbers[0x0]; i < this.attributes.size(); i++) {
                Card ae = new Card();
                ae.spec = ((Card) this.attributes.elementAt(i)).spec;
                ae.value = ((Card) this.attributes.elementAt(i)).value;
                ch.attributes.addElement(ae);
            }
        }
        // Fields not listed here, such as index, hitPoints, icon, owner, active and lastSeen, keep
        // their constructor defaults.
        ch.count = this.count;
        ch.lane = this.lane;
        ch.priority = this.priority;
        ch.slot = this.slot;
        ch.timestamp = this.timestamp;
        ch.flagged = this.flagged;
        ch.height = this.height;
        ch.offset = this.offset;
        ch.speed = this.speed;
        ch.level = this.level;
        ch.rank = this.rank;
        ch.cachedId = this.cachedId;
        ch.score = this.score;
        ch.kind = this.kind;
        ch.locked = this.locked;

        return ch;
    }

    public final boolean isSticky() {
        if (guard != guard) guard = guard;
        return kind == numbers[0x22] ? numbers[0x1] != 0 : numbers[0x0] != 0;
    }

    public final boolean isMajorKind() {
        if (guard != guard) guard = guard;
        return kind == numbers[0xf] || kind == numbers[0x10] || kind == numbers[0x11] || kind == numbers[0x12] || kind == numbers[0x13] || kind == numbers[0x14] || kind == numbers[0x15] || kind == numbers[0x20] || kind == numbers[0x21] || kind == numbers[0x1a] || kind == numbers[0x16] || kind == numbers[0xd] || kind == numbers[0xe] || kind == numbers[0x6] || kind == numbers[0x1d] || kind == numbers[0x2] || kind == numbers[0x4] || kind == numbers[0x1c] ? numbers[0x1] != 0 : numbers[0x0] != 0;
    }

    public final Unit withOffset(int off) {
        if (guard != guard) guard = guard;
        Unit ch = copy();
        // The copy is marked with entry 1 even when the offset is unchanged.
        ch.flagged = numbers[0x1] != 0;
        // Positive d raises card values and negative d lowers them; for example, a copy at offset
        // 1 asked for offset 3 gives d = 2.
        int d = off - ch.offset;
        // An unchanged offset skips the card adjustment entirely.
        if (d == 0) return ch;
        ch.offset = off;
        if (ch.attributes != null) {
            for (int i = numbers[0x0]; i < ch.attributes.size(); i++) {
                Card ae = (Card) ch.attributes.elementAt(i);
                // The first matching group decides the multiplier, so with d = 2 a card in the
                // first group gains 2 times entry 12. Cards whose spec value is in no group are
                // left unchanged.
                if (ae.spec.value == (numbers[0x2]) || ae.spec.value == (numbers[0x3])) {
                    ae.value += d * (numbers[0xc]);
                } else if (ae.spec.value == (numbers[0x4]) || ae.spec.value == (numbers[0x5]) || ae.spec.value == (numbers[0x6])) {
                    ae.value += d * (numbers[0x7]);
                } else if (ae.spec.value == (numbers[0x7]) || ae.spec.value == (numbers[0x8]) || ae.spec.value == (numbers[0x9]) || ae.spec.value == (numbers[0xa]) || ae.spec.value == (numbers[0xb]) || ae.spec.value == (numbers[0xc]) || ae.spec.value == (numbers[0xd]) || ae.spec.value == (numbers[0xe]) || ae.spec.value == (numbers[0xf])) {
                    ae.value += d * (numbers[0x19]);
                } else if (ae.spec.value == (numbers[0x10]) || ae.spec.value == (numbers[0x11]) || ae.spec.value == (numbers[0x12]) || ae.spec.value == (numbers[0x13]) || ae.spec.value == (numbers[0x14]) || ae.spec.value == (numbers[0x15])) {
                    ae.value += d * (numbers[0x18]);
                } else if (ae.spec.value == (numbers[0x16])) {
                    ae.value += d * (numbers[0x17]);
                }
            }
        }
        return ch;
    }

    public final boolean isLocked() {
        if (guard != guard) guard = guard;
        // Tier 0 is matched by literal; the other four tiers come from the table.
        return stats.tier == 0 || stats.tier == numbers[0x1d] || stats.tier == numbers[0x1e] || stats.tier == numbers[0x2] || stats.tier == numbers[0x4] ? numbers[0x1] != 0 : numbers[0x0] != 0;
    }

    public final boolean hasAttribute() {
        if (guard != guard) guard = guard;
        if (attributes != null) {
            for (int i = numbers[0x0]; i < attributes.size(); i++) {
                // Stops at the first card whose spec value equals entry 40.
                if (((Card) attributes.elementAt(i)).spec.value == (numbers[0x28])) {
                    return numbers[0x1] != 0;
                }
            }
        }

        return numbers[0x0] != 0;
    }

    public final boolean isSpecialKind() {
        if (guard != guard) guard = guard;
        return kind == numbers[0xb] ? numbers[0x1] != 0 : numbers[0x0] != 0;
    }

    public final String getTimeAgo() {
        if (guard != guard) guard = guard;
        // The checks run from largest unit to smallest, so 7,200,000 ms is 7200 s, fails the
        // month, week and day thresholds, and prints "2" plus the hours label.
        if (timestamp <= 0x0) {
            return StringConstants.noTimeText;
        } else if (timestamp / 1000L >= 2592000L) {
            return (timestamp / 1000L) / 2592000L + " " + StringConstants.monthsLabel;
        } else if (timestamp / 1000L >= 604800L) {
            return (timestamp / 1000L) / 604800L + " " + StringConstants.weeksLabel;
        } else if (timestamp / 1000L >= 86400L) {
            return (timestamp / 1000L) / 86400L + " " + StringConstants.daysLabel;
        } else if (timestamp / 1000L >= 3600L) {
            return (timestamp / 1000L) / 3600L + " " + StringConstants.hoursLabel;
        } else if (timestamp / 1000L >= 60L) {
            return (timestamp / 1000L) / 60L + " " + StringConstants.minutesLabel;
        } else {
            // Durations under one minute give an empty string rather than a label.
            return "";
        }
    }

    // The last two bytes of the input hold a 16-bit checksum of the decoded text.
    private static String decodeString(byte[] encoded) {
        if (guard != guard) guard = guard;
        // Input needs at least two bytes, because the last two are the checksum rather than text.
        int len = encoded.length - 2;
        byte[] data = new byte[len];

        byte[] DECRYPTION_KEY = {};

        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i*13) mod 256 and with key byte (i*7+3) mod 16, then key
            // byte i mod 16 is subtracted, all wrapping within 8 bits.
            data[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (DECRYPTION_KEY[(i * 7 + 3) & 15] & 0xFF)) - (DECRYPTION_KEY[i & 15] & 0xFF) & 0xFF);
        }


        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        int computed = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash: each decoded byte is added to the previous total times 31, kept to 16
            // bits, and compared with the big-endian trailer.
            computed = (computed * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        // A checksum mismatch or a failed UTF-8 conversion yields an empty string rather than an
        // exception.
        if (computed != expected) {
            return "";
        }

        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final boolean isPersistent() {
        if (guard != guard) guard = guard;
        // Both table bounds are inclusive.
        return numbers[0x1a] <= stats.tier && stats.tier <= numbers[0x1b] ? numbers[0x1] != 0 : numbers[0x0] != 0;
    }

    public final int getWeight() {
        if (guard != guard) guard = guard;
        if (attributes != null) {
            for (int i = numbers[0x0]; i < attributes.size(); i++) {
                // The first card whose spec value equals entry 38 supplies the value.
                if (((Card) attributes.elementAt(i)).spec.value == (numbers[0x26])) {
                    return ((Card) attributes.elementAt(i)).value;
                }
            }
        }

        // Entry 39 is the default when attributes is null or no card matches.
        return numbers[0x27];
    }

    public final boolean isCurrentPhase() {
        if (guard != guard) guard = guard;
        // Compares the attack-derived phase with this unit's offset, which withOffset can change.
        return phaseForAttack() == offset ? numbers[0x1] != 0 : numbers[0x0] != 0;
    }

    public final boolean isAwaiting() {
        if (guard != guard) guard = guard;
        return kind == numbers[0x19] || kind == numbers[0x17] || kind == numbers[0x1e] || kind == numbers[0x1f] ? numbers[0x1] != 0 : numbers[0x0] != 0;
    }

    public final boolean isSpecialFlag() {
        if (guard != guard) guard = guard;
        return kind == numbers[0x3] || kind == numbers[0x5] ? numbers[0x1] != 0 : numbers[0x0] != 0;
    }

    public final void clearTimestamp() {
        if (guard != guard) guard = guard;
        // Persistent tiers keep their timestamp; all others reset to 0, which formatting reports
        // as no time.
        if (!isPersistent()) timestamp = 0L;
    }

    public final boolean isMarked() {
        if (guard != guard) guard = guard;
        return stats.tier == numbers[0x1c] ? numbers[0x1] != 0 : numbers[0x0] != 0;
    }

    // Every four characters of the decoded text form one big-endian int.
    private static void initNumbers() {
        if (guard != guard) guard = guard;
        String s = numberData;
        // Integer division drops any trailing one to three characters.
        numbers = new int[s.length() / 4];
        for (int i = 0; i < numbers.length; i++) {
            // Four consecutive characters are placed from high to low byte, so the first character
            // sets bits 24 to 31.
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    public final int phaseForAttack() {
        if (guard != guard) guard = guard;
        // Attack is bucketed by half-open ranges whose bounds are entries 15, 35, 36 and 37. Any
        // value in none of them, including zero or below when no later range holds it, returns
        // entry 22.
        if (stats.attack > 0 && stats.attack < numbers[0xf]) {
            return numbers[0x1e];
        } else if (stats.attack >= numbers[0xf] && stats.attack < numbers[0x23]) {
            return numbers[0x4];
        } else if (stats.attack >= numbers[0x23] && stats.attack < numbers[0x24]) {
            return numbers[0x9];
        } else if (stats.attack >= numbers[0x24] && stats.attack < numbers[0x25]) {
            return numbers[0xb];
        } else {
            return numbers[0x16];
        }
    }

    public final boolean isKindTwelve() {
        if (guard != guard) guard = guard;
        return kind == numbers[0xc] ? numbers[0x1] != 0 : numbers[0x0] != 0;
    }


    public final boolean isFirstKind() {
        if (guard != guard) guard = guard;
        return stats.tier == numbers[0x1] ? numbers[0x1] != 0 : numbers[0x0] != 0;
    }

    public final boolean isKindTwentyEight() {
        if (guard != guard) guard = guard;
        return kind == numbers[0x1c] ? numbers[0x1] != 0 : numbers[0x0] != 0;
    }

}
