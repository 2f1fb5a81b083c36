/*
 * Holds a slot's position and size plus step and tick counters. Ticks start from the first entry
 * of an int table decoded when the class loads.
 */
package app.menu;

public final class Slot3 {
    public int x;
    public int y;
    public int width;
    public int height;
    public int steps;
    /**
     * This initializer runs on every construction and reads the static table, which is already
     * filled because class initialization comes first.
     */
    public int ticks = intTable[0];

    /**
     * Only the position is set here; width, height and steps stay 0 until assigned.
     */
    public Slot3(int x, int y) {
        this.x = x;
        this.y = y;
    }
    private static String decodedText;
    private static int[] intTable;
    static {
        // Order matters: initIntTable builds the table from the decodedText that initStrings
        // produces.
        initStrings();
        initIntTable();
    }
    private static int opaqueGuard = 0;

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int flipGuard = opaqueGuard;
        }
        // Only the first four bytes are decoded and the last two are the checksum, so the text
        // yields at most one table entry.
        byte[] data = {(byte) 0xA2, 0x48, 0x1B, 0x35, 0x00, 0x00};
        decodedText = decodeText(data);
    }

    private static String decodeText(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int flipGuard = opaqueGuard;
        }
        // Everything before the final two bytes is decoded, and the final two are read back as a
        // big-endian 16-bit checksum. A mismatch or a failed UTF-8 conversion returns an empty
        // string.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = new byte[]{};

        for (int i = 0; i < len; i++) {
            int t = (data[i] & 0xFF) ^ ((i * 13) & 0xFF);
            t ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
            t -= key[i & 0x0F] & 0xFF;
            result[i] = (byte) (t & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Checksum rule: multiply by 31 and add each byte, keeping 16 bits, so 0x41 and 0x42
            // give 2081.
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) return "";

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int flipGuard = opaqueGuard;
        }
        String s = decodedText;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // The first character of each group of four lands in the top byte of the int.
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
