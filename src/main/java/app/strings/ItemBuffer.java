/*
 * Builds Frame arrays whose lengths come from a table of integers filled once when the class
 * loads. The static initializer gets a text from decodeString, then initIntTable packs every four
 * chars of that text into one int. The constructor picks the array length by comparing its type
 * argument with entries of that table.
 */
package app.strings;

public final class ItemBuffer {
    private static String encodedText;

    /** Integer constants unpacked from {@link #encodedText}, four chars per value. */
    private static int[] intTable;

    private static int opaqueFlag;

    public Frame[] items;

    /**
     * The checks run in order and each match overwrites items, so the last matching branch wins;
     * when nothing matches, items stays null.
     */
    public ItemBuffer(int type) {
        if (type == 0) {
            items = new Frame[intTable[0]];
        }

        if (type == intTable[1]) {
            items = new Frame[intTable[2]];
        }

        if (type == intTable[3]) {
            items = new Frame[intTable[4]];
        }

        if (type == intTable[5]) {
            items = new Frame[intTable[3]];
        }
    }

    /**
     * Decodes the constant table.
     */
    static {
        // Order matters: initIntTable reads encodedText, which initEncodedText must set first.
        initEncodedText();
        initIntTable();
    }

    private static void initEncodedText() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        byte[] raw = {};
        String s1 = decodeString(raw);
        encodedText = s1;
    }

    /**
     * Decodes an encoded byte block; the last two bytes hold a checksum of the result.
     */
    private static String decodeString(byte[] rawData) {
        if (opaqueFlag != opaqueFlag) {
            return null;
        }

        int size = rawData.length - 2;
        byte[] decoded = new byte[size];
        final byte[] key = {};

        for (int index = 0; index < size; index++) {
            int first = rawData[index] & 0xFF;
            int second = (index * 13) & 0xFF;

            decoded[index] = (byte) (((first ^ second ^ (key[(index * 7 + 3) & 0xF] & 0xFF))
                    - (key[index & 0xF] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        int position = 0;
        while (position < size) {
            checksum = (checksum * 31 + (decoded[position] & 0xFF)) & 0xFFFF;
            position++;
        }

        int expected = ((rawData[size] & 0xFF) << 8) | (rawData[size + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(decoded, 0, size, "UTF-8");
        } catch (Exception error) {
            return "";
        }
    }

    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        final String source = ItemBuffer.encodedText;

        intTable = new int[source.length() / 4];
        for (int index = 0; index < intTable.length; index++) {
            // The first char goes to the highest position and each later one is shifted 8 bits
            // less. Example: chars 0,0,1,2 give 258. Trailing chars beyond a multiple of four are
            // dropped.
            intTable[index] = (source.charAt(4 * index) << 24) | (source.charAt(4 * index + 1) << 16) |
                    (source.charAt(4 * index + 2) << 8) | source.charAt(4 * index + 3);
        }
    }
}
