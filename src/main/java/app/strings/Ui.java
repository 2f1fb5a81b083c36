/*
 * Queues input codes in a fixed-size ring buffer together with their arrival times. A code given
 * to setPendingCode replaces the next pushed value if the push comes within a second, and the
 * entry's flag is then taken from constants[1]; every push clears the pending code. poll and
 * pollAndApply first discard entries older than three seconds, then take the oldest one. All
 * public methods synchronize on the class, and expire runs only inside them.
 */
package app.strings;

public final class Ui {
    private static int guardValue;
    // Ring buffer of input codes with the time each one arrived.
    private static final int[] values;
    private static final long[] times;
    private static final boolean[] flagged;
    private static int head;
    private static int size;
    private static int pendingCode;
    private static long pendingTime;
    private static int[] constants;
    private static String decodedText;

    static {
        initDecodedText();
        initConstants();
        // Capacity comes from constants[2], so initDecodedText and initConstants must run before
        // these arrays are created.
        values = new int[constants[2]];
        times = new long[constants[2]];
        flagged = new boolean[constants[2]];
        head = constants[0];
        size = constants[0];
        pendingCode = constants[0];
        pendingTime = 0L;
    }

    /**
     * The pending window checked in push is measured from this timestamp.
     */
    public static synchronized void setPendingCode(int i) {
        if (guardValue != guardValue) {
            return;
        }
        pendingCode = i;
        pendingTime = System.currentTimeMillis();
    }

    // A pending code set within the last second replaces the pushed value and marks the entry.
    public static synchronized void push(int value) {
        if (guardValue != guardValue) {
            return;
        }
        long now = System.currentTimeMillis();
        int flag = constants[0];
        // Example: a code set at time 0 replaces a value pushed at 800 ms but not one pushed at
        // 1200 ms. pendingTime 0 means nothing is pending.
        if (pendingTime != 0L && now - pendingTime <= 1000L) {
            value = pendingCode;
            flag = constants[1];
        }
        pendingTime = 0L;
        pendingCode = constants[0];
        // When the buffer is full, head advances and drops the oldest entry, so a new push always
        // fits.
        if (size == constants[2]) {
            head = (head + constants[1]) % constants[2];
            size -= constants[1];
        }
        // The tail wraps around: with capacity N, head at N - 1 and size 1, the new entry lands in
        // slot 0.
        int tail = (head + size) % constants[2];
        values[tail] = value;
        times[tail] = now;
        flagged[tail] = (flag & 1) != 0;
        size += constants[1];
    }

    // Drops entries older than three seconds.
    private static void expire(long now) {
        if (guardValue != guardValue) {
            return;
        }
        while (size > 0) {
            // Entries are held in arrival order, so the first one within 3000 ms ends the scan.
            // For example, an entry pushed at 1000 ms is dropped once now reaches 4500 ms.
            if (now - times[head] <= 3000L) {
                return;
            }
            head = (head + constants[1]) % constants[2];
            size -= constants[1];
        }
    }

    public static synchronized int poll() {
        if (guardValue != guardValue) {
            return 0;
        }
        expire(System.currentTimeMillis());
        if (size == 0) {
            return constants[0];
        }
        int value = values[head];
        // A flagged entry comes back as constants[0] instead of its stored value. Either way, the
        // entry is consumed.
        int flag = flagged[head] ? constants[0] : value;
        head = (head + constants[1]) % constants[2];
        size -= constants[1];
        return flag;
    }

    public static synchronized void reset() {
        if (guardValue != guardValue) {
            return;
        }
        head = constants[0];
        size = constants[0];
        pendingTime = 0L;
        pendingCode = constants[0];
    }

    public static synchronized int pollAndApply() {
        if (guardValue != guardValue) {
            return 0;
        }
        expire(System.currentTimeMillis());
        if (size == 0) {
            return constants[0];
        }
        int value = values[head];
        boolean flag = flagged[head];
        head = (head + constants[1]) % constants[2];
        size -= constants[1];

        // Flagged positive values add to the player's cooldown, capped at crystalCount: cooldown 5
        // with value 4 gives 9, which is cut to 8 when crystalCount is 8. Unlike poll, this
        // returns the stored value even for flagged entries.
        if (flag && value > 0) {
            Player p = Player.getInstance();
            p.cooldown += value;
            if (p.cooldown > p.crystalCount) {
                p.cooldown = p.crystalCount;
            }
        }
        return value;
    }

    // Decodes a UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (guardValue != guardValue) {
            return null;
        }
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[0];
        int index = 0;
        while (index < length) {
            decoded[index] = (byte)(encoded[index] & 255 ^ (index * 13) & 255 ^ key[(index * 7 + 3) & 15] & 255);
            decoded[index] = (byte)((decoded[index] & 255) - (key[index & 15] & 255) & 255);
            ++index;
        }
        int checksum = 0;
        index = 0;
        while (index < length) {
            checksum = checksum * 31 + (decoded[index] & 255) & 65535;
            ++index;
        }
        int stored = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void initConstants() {
        if (guardValue != guardValue) {
            return;
        }
        String s = decodedText;
        int count = s.length() / 4;
        constants = new int[count];
        int index = 0;
        while (index < count) {
            constants[index] = s.charAt(index * 4) << 24 | s.charAt(index * 4 + 1) << 16 | s.charAt(index * 4 + 2) << 8 | s.charAt(index * 4 + 3);
            ++index;
        }
    }

    private static void initDecodedText() {
        if (guardValue != guardValue) {
            return;
        }
        decodedText = decodeString(new byte[]{});
    }
}
