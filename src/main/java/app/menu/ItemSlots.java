/*
 * Holds an array of FrameInfo slots whose length comes from a private int table. That table is
 * decoded from packed bytes and split into ints when the class is initialized, using the same
 * scheme as the menu frame table.
 */
package app.menu;

/**
 * Array of slot entries whose size is chosen by the constructor argument.
 */
public final class ItemSlots {

    public FrameInfo[] slots;

    /**
     * Maps count to an array length: 0 uses constants[0], and counts equal to constants[1],
     * constants[3] or constants[5] use constants[2], constants[4] or constants[3]. The checks are
     * independent, so a later match overwrites an earlier one, and an unmatched count leaves slots
     * null.
     */
    public ItemSlots(int count) {
        if (count == 0) slots = new FrameInfo[constants[0]];
        if (count == constants[1]) slots = new FrameInfo[constants[2]];
        if (count == constants[3]) slots = new FrameInfo[constants[4]];
        if (count == constants[5]) slots = new FrameInfo[constants[3]];
    }

    private static String constantData;
    private static int[] constants;

    // Constant table: packed bytes are decoded to a string, then every 4 chars form one int.
    private static void initConstantData() {
        constantData = decode(new byte[]{});
    }

    private static String decode(byte[] data) {
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void unpackConstants() {
        String data = constantData;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    static {
        // Runs at class initialization, before any constructor, so the table exists by the time
        // count is compared.
        initConstantData();
        unpackConstants();
    }

}
