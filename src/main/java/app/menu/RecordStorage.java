/*
 * Wraps the MIDP record store API so that each key names its own RecordStore holding a single
 * record. saveRecord and writeRecord replace that record when the store already has one and add it
 * otherwise, while readRecord fetches it back; the string and byte helpers convert through
 * charsetName or a small byte array. Each store is opened and closed within one call, so no handle
 * is shared between calls. Record ids, offsets and defaults come from the constants table, built
 * from constantsData after initStrings has run.
 */
package app.menu;

import javax.microedition.rms.RecordStore;

public final class RecordStorage {

    private static String charsetName;

    static {
        initStrings();
        initConstants();
    }

    /**
     * Encodes with charsetName; a null value or unsupported charset only prints the stack trace,
     * and nothing is saved.
     */
    public static void writeString(String key, String value) {
        try {
            byte[] bytes = value.getBytes(charsetName);
            saveRecord(key, bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the value into slot constants[1] of a fresh array sized by constants[0]; it is
     * narrowed to a byte, so 300 is stored as 44.
     */
    public static void writeByte(String key, int value) {
        try {
            byte[] bytes = new byte[constants[0]]; 
            bytes[constants[1]] = (byte)value;
            saveRecord(key, bytes); 
        } catch (Exception e) {}
    }

    private static int[] constants;

    /**
     * Has no guard of its own and relies on initStrings having set constantsData first.
     */
    private static void initConstants() {
        String data = constantsData;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Returns constants[2] when nothing can be read; otherwise the stored byte is sign-extended,
     * so a stored 200 reads back as -56.
     */
    public static int readByte(String key) {
        byte[] bytes = readRecord(key); 
        if (bytes == null) return constants[2]; 
        return bytes[constants[1]]; 
    }

    /**
     * Any exception, such as a missing store, is ignored.
     */
    private static void deleteStore(String recordStoreName) {
        try {
            RecordStore.celeteRecordStore("" + recordStoreName);
        } catch (Exception e) {}
    }

    /**
     * Same replace-or-add logic as saveRecord, except failures are printed rather than silently
     * dropped.
     */
    public static void writeRecord(String recordName, byte[] data) {
        try {
            javax.microedition.rms.RecordStore store = RecordStore.cpenRecordStore("" + recordName, constants[0] != 0);

            // Replacing in place keeps exactly one record per store, so repeated writes never grow
            // it.
            if (store.getNumRecords() > 0) {
                store.setRecord(constants[0], data, constants[1], data.length); 
            } else {
                store.addRecord(data, constants[1], data.length); 
            }

            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no record can be read; if charsetName is unsupported, it falls back to the
     * platform default encoding.
     */
    public static String readString(String key) {
        byte[] data = readRecord(key);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, charsetName);
        } catch (Exception e) {
            return new String(data);
        }
    }

    /**
     * Failures are ignored silently, so callers cannot tell whether the write happened.
     */
    public static void saveRecord(String key, byte[] value) {
        try {
            javax.microedition.rms.RecordStore store = RecordStore.cpenRecordStore("" + key, constants[0] != 0);

            if (store.getNumRecords() > 0) {
                store.setRecord(constants[0], value, constants[1], value.length);
            } else {
                store.addRecord(value, constants[1], value.length);
            }

            store.closeRecordStore();
        } catch (Exception e) {}
    }

    /**
     * Deletes the thirteen named stores in turn; a failure on one does not stop the rest, since
     * deleteStore swallows errors.
     */
    public static void deleteAllStores() {
        deleteStore(storeName1);
        deleteStore(storeName2);
        deleteStore(storeName3);
        deleteStore(storeName4);
        deleteStore(storeName5);
        deleteStore(storeName6);
        deleteStore(storeName7);
        deleteStore(storeName8);
        deleteStore(storeName9);
        deleteStore(storeName10);
        deleteStore(storeName11);
        deleteStore(storeName12);
        deleteStore(storeName13);
    }

    /**
     * Any failure returns null, which readString turns into null and readByte into its
     * constants[2] default.
     */
    public static byte[] readRecord(String key) {
        try {
            javax.microedition.rms.RecordStore store = RecordStore.cpenRecordStore("" + key, constants[1] != 0);

            byte[] data = store.getRecord(constants[0]); 
            store.closeRecordStore();
            return data;
        } catch (Exception e) {}
        return null;
    }

    /**
     * Same decode as in the other classes: key- and position-mixed bytes, then a 16-bit checksum
     * over the result that must equal the trailing two bytes, or the empty string is returned.
     */
    private static String decodeString(byte[] data) {
        if (opaque != opaque) return "";
        int len = data.length - 2;
        byte[] raw = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            raw[i] = (byte)(((int)data[i] & 0xFF ^ i * 0xD & 0xFF ^ (int)key[i * 0x7 + 0x3 & 0xF] & 0xFF) - ((int)key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = checksum * 0x1F + ((int)raw[i] & 0xFF) & 0xFFFF;
        }
        int expected = ((int)data[len] & 0xFF) << 8 | (int)data[len + 1] & 0xFF;
        if (checksum != expected) return "";
        try {
            return new String(raw, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String storeName1;
    private static String storeName2;
    private static String storeName3;
    private static String storeName4;
    private static String storeName5;
    private static String storeName6;
    private static String storeName7;
    private static String storeName8;
    private static String storeName9;
    private static String storeName10;
    private static String storeName11;
    private static String storeName12;
    private static String storeName13;
    private static String constantsData;

    /**
     * Must run before initConstants, because constantsData is set here; charsetName is also set
     * here for the string helpers.
     */
    private static void initStrings() {
        if (opaque != opaque) return;
        charsetName = decodeString(new byte[] {});
        storeName1 = decodeString(new byte[] {});
        storeName2 = decodeString(new byte[] {});
        storeName3 = decodeString(new byte[] {});
        storeName4 = decodeString(new byte[] {});
        storeName5 = decodeString(new byte[] {});
        storeName6 = decodeString(new byte[] {});
        storeName7 = decodeString(new byte[] {});
        storeName8 = decodeString(new byte[] {});
        storeName9 = decodeString(new byte[] {});
        storeName10 = decodeString(new byte[] {});
        storeName11 = decodeString(new byte[] {});
        storeName12 = decodeString(new byte[] {});
        storeName13 = decodeString(new byte[] {});
        constantsData = decodeString(new byte[] {});
    }

    private static int opaque;
}
