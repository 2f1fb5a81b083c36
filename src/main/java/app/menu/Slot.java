/*
 * Mutable slot record holding a position, an index, a layer, and mode and kind values whose
 * defaults come from a static constant table. The static initializer decodes packedNumbers and
 * unpacks it into numbers before any instance exists, since the mode and kind initializers read
 * numbers[0] and numbers[1].
 */
package app.menu;

public final class Slot {

    public int position;
    public byte mode = (byte) Slot.numbers[0];
    public int index;
    public short kind = (short) Slot.numbers[1];
    public byte layer;
    private static int[] numbers;
    private static int guard;
    private static String packedNumbers;

    public Slot(int position, int index) {
        this.position = position;
        this.index = index;
    }

    /**
     * The third argument goes into layer, not mode, cut to its low byte: 300 is stored as 44. Mode
     * keeps its table default.
     */
    public Slot(int position, int index, int mode) {
        this.position = position;
        this.index = index;
        this.layer = (byte) mode;

    }

    /**
     * Leaves position, index and layer at zero.
     */
    public Slot() {
    }

    // Decodes the packed constant string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] encodedBytes) {
        if (guard != guard) {
            guard = guard;
        }
        // The last two bytes hold the checksum, high byte first, so only the bytes before them are
        // decoded.
        int len = encodedBytes.length - 2;
        byte[] decoded = new byte[len];
        byte[] keyBytes = {};
        int pos = 0;
        while (pos < len) {
            byte b = encodedBytes[pos];
            decoded[pos] = (byte) ((((b & 255) ^ ((pos * 13) & 255)) ^ (keyBytes[((pos * 7) + 3) & 15] & 255)) - (keyBytes[pos & 15] & 255));
            pos++;
        }
        int hash = 0;
        int i = 0;
        while (i < len) {
            hash = ((hash * 31) + (decoded[i] & 255)) & 65535;
            i++;
        }
        int expectedChecksum = ((encodedBytes[len] & 255) << 8) | (encodedBytes[len + 1] & 255);
        if (hash != expectedChecksum) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception exc) {
            return "";
        }
    }

    private static void initEncodedString() {
        if (guard != guard) {
            guard = guard;
        }
        byte[] encoded = {};
        packedNumbers = decodeString(encoded);
    }

    // Unpacks four chars of the packed string into each int of the constant table.
    private static void initNumericTable() {
        if (guard != guard) {
            guard = guard;
        }
        String x = packedNumbers;
        // Four chars form each int, so a trailing partial group is dropped.
        int outLen = x.length() / 4;
        numbers = new int[outLen];
        for (int i = 0; i < outLen; i++) {
            numbers[i] = x.charAt(i * 4) << 24 | x.charAt(i * 4 + 1) << 16 | x.charAt(i * 4 + 2) << 8 | x.charAt(i * 4 + 3);
        }
    }

    static {
        // initEncodedString must run first because initNumericTable reads packedNumbers.
        initEncodedString();
        initNumericTable();
    }
}
