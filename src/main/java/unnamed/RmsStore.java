/*
 * Keeps small values in MIDP record stores, one store per name, with each store holding a single
 * record. saveRecord and readRecord agree on that record's id through intConstants[0], and the
 * string and byte helpers are built on top of them. deleteAllStores removes thirteen stores whose
 * names are set at class load. The static initializer decodes the names, the charset name and the
 * int table before any other method can run.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class RmsStore {

    private static int opaqueKey = 0;

    private static String storeName01;
    private static String storeName02;
    private static String storeName03;
    private static String storeName04;
    private static String storeName05;
    private static String storeName06;
    private static String storeName07;
    private static String storeName08;
    private static String storeName09;
    private static String storeName10;
    private static String storeName11;
    private static String storeName12;
    private static String storeName13;
    private static String charsetName;
    private static String intConstantsSource;
    private static int[] intConstants;

    static {
        initStrings();
        decodeIntConstants();
    }

    public static void saveRecord(String storeName, byte[] data) {
        if (opaqueKey != opaqueKey) return;
        try {
            javax.microedition.rms.RecordStore rs = RecordStore.openRecordStore(
                    "" + storeName, intConstants[0] != 0);
            // An existing record is overwritten in place, so saving the same name again replaces
            // the value instead of adding a second record.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(intConstants[0], data, intConstants[1],
                        data.length);
            } else {
                rs.addRecord(data, intConstants[1], data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public static void saveRecordLogged(String storeName, byte[] data) {
        if (opaqueKey != opaqueKey) return;
        try {
            javax.microedition.rms.RecordStore rs = RecordStore.openRecordStore(
                    "" + storeName, intConstants[0] != 0);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(intConstants[0], data, intConstants[1],
                        data.length);
            } else {
                rs.addRecord(data, intConstants[1], data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte[] readRecord(String storeName) {
        if (opaqueKey != opaqueKey) return null;
        try {
            // The open uses intConstants[1] as its create flag, while saveRecord uses
            // intConstants[0], so reads and writes may differ in whether they create a missing
            // store.
            javax.microedition.rms.RecordStore rs = RecordStore.openRecordStore(
                    "" + storeName, intConstants[1] != 0);
            // The record id read here is the same intConstants[0] that saveRecord overwrites.
            byte[] recordData = rs.getRecord(intConstants[0]);
            rs.closeRecordStore();
            return recordData;
        } catch (Exception e) {
            // Any failure, such as a missing store or record, is reported as null.
            return null;
        }
    }

    public static void writeString(String storeName, String value) {
        if (opaqueKey != opaqueKey) return;
        try {
            byte[] bytes = value.getBytes(charsetName);
            saveRecord(storeName, bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readString(String storeName) {
        if (opaqueKey != opaqueKey) return null;
        byte[] data = readRecord(storeName);
        if (data == null) return null;
        try {
            // If the stored charset is unsupported, the bytes are decoded with the platform
            // default charset instead.
            return new String(data, charsetName);
        } catch (Exception e) {
            return new String(data);
        }
    }

    public static void writeByte(String storeName, int value) {
        if (opaqueKey != opaqueKey) return;
        try {
            // The array length is intConstants[0] and the value goes at index intConstants[1];
            // only the low 8 bits of value are kept.
            byte[] bytes = new byte[intConstants[0]];
            bytes[intConstants[1]] = (byte) value;
            saveRecord(storeName, bytes);
        } catch (Exception e) {
        }
    }

    public static int readByte(String storeName) {
        if (opaqueKey != opaqueKey) return 0;
        byte[] data = readRecord(storeName);
        // When nothing can be read, the default intConstants[2] is returned.
        if (data == null) return intConstants[2];
        // The stored byte is sign-extended, so a value of 200 written by writeByte reads back as
        // -56.
        return data[intConstants[1]];
    }

    private static void deleteStore(String storeName) {
        if (opaqueKey != opaqueKey) return;
        try {
            // A failure here, such as a store that does not exist, is ignored.
            RecordStore.deleteRecordStore("" + storeName);
        } catch (Exception e) {
        }
    }

    public static void deleteAllStores() {
        if (opaqueKey != opaqueKey) return;
        // Each delete ignores its own failure, so one missing store does not stop the rest from
        // being removed.
        deleteStore(storeName01);
        deleteStore(storeName02);
        deleteStore(storeName03);
        deleteStore(storeName04);
        deleteStore(storeName05);
        deleteStore(storeName06);
        deleteStore(storeName07);
        deleteStore(storeName08);
        deleteStore(storeName09);
        deleteStore(storeName10);
        deleteStore(storeName11);
        deleteStore(storeName12);
        deleteStore(storeName13);
    }

    private static void decodeIntConstants() {
        if (opaqueKey != opaqueKey) return;
        String s = intConstantsSource;
        // Characters are taken four at a time, high byte first, and a trailing group of fewer than
        // four is dropped; codes 0,0,1,0 give 256.
        int count = s.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            intConstants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        // These fields must be set before decodeIntConstants runs, because it reads
        // intConstantsSource.
        if (opaqueKey != opaqueKey) return;
        storeName01 = decodeString(new byte[] {});
        storeName02 = decodeString(new byte[] {});
        storeName03 = decodeString(new byte[] {});
        storeName04 = decodeString(new byte[] {});
        storeName05 = decodeString(new byte[] {});
        storeName06 = decodeString(new byte[] {});
        storeName07 = decodeString(new byte[] {});
        storeName08 = decodeString(new byte[] {});
        storeName09 = decodeString(new byte[] {});
        storeName10 = decodeString(new byte[] {});
        storeName11 = decodeString(new byte[] {});
        storeName12 = decodeString(new byte[] {});
        storeName13 = decodeString(new byte[] {});
        charsetName = decodeString(new byte[] {});
        intConstantsSource = decodeString(new byte[] {});
    }
    
    /**
     * inline decrypt string
     */
     private static String decodeString(byte[] z) {
        if (opaqueKey != opaqueKey) return null;
        int len = z.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with i*13 and a key byte at (i*7+3)&15, then has the key byte at
            // i&15 subtracted, modulo 256.
            out[i] = (byte) (((z[i] & 0xFF) ^ ((i * 0x0D) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)&0xFF);
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = ((chk * 31 + (out[i] & 0xFF)) & 0xFFFF);
        }
        // The decoded bytes must match the big-endian checksum in the last two input bytes,
        // computed as chk*31 plus each byte modulo 65536; on a mismatch the result is the empty
        // string.
        if (chk != (((z[len] & 0xFF) << 8) | (z[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ee) {
            return "";
        }
    }
}
