/*
 * Persists small values in MIDP record stores, one record per named store, and can wipe a fixed
 * set of thirteen named stores. The static initializer first decodes the store names, a charset
 * name and a config string, then unpacks that config string into the constants array. Those
 * constants serve as record id, offset, byte index, open flag and default value in every read and
 * write. putByte/getByte and putString/getString wrap a single byte or a charset-encoded string
 * around readRecord and writeRecord. Reads report failures as null or a default; writes mostly
 * drop them.
 */
package app.strings;

import javax.microedition.rms.RecordStore;

public final class Bootstrap {
  // Only ever compared with itself, so the guards reading it never run.
  private static int opaqueFlag;
  private static String storeNameA;
  private static String storeNameB;
  private static String storeNameC;
  private static String storeNameD;
  private static String storeNameE;
  private static String storeNameF;
  private static String storeNameG;
  private static String storeNameH;
  private static String storeNameI;
  private static String storeNameJ;
  private static String storeNameK;
  private static String storeNameL;
  private static String storeNameM;
  private static String charsetName;
  private static String configData;
  /**
   * Filled from configData, four characters per int; index 0 is the record id and putByte buffer
   * length, index 1 the offset, byte index and readRecord open flag, index 2 the getByte default.
   */
  private static int[] constants;

  private static void initStrings() {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    charsetName = decodeText(new byte[] {});
    storeNameA = decodeText(new byte[] {});
    storeNameB = decodeText(new byte[] {});
    storeNameC = decodeText(new byte[] {});
    storeNameD = decodeText(new byte[] {});
    storeNameE = decodeText(new byte[] {});
    storeNameF = decodeText(new byte[] {});
    storeNameG = decodeText(new byte[] {});
    storeNameH = decodeText(new byte[] {});
    storeNameI = decodeText(new byte[] {});
    storeNameJ = decodeText(new byte[] {});
    storeNameK = decodeText(new byte[] {});
    storeNameL = decodeText(new byte[] {});
    storeNameM = decodeText(new byte[] {});
    configData = decodeText(new byte[] {});
  }

  static {
    // initStrings must run first, because initConstants unpacks configData, which only initStrings
    // sets.
    initStrings();
    initConstants();
  }

  private static void initConstants() {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    String source = configData;
    // Each int takes four characters packed big-endian, first character highest, and trailing
    // characters beyond a multiple of four are dropped; for example chars 0,0,1,2 give (1<<8)|2 =
    // 258.
    int intCount = source.length() / 4;
    constants = new int[intCount];
    for (int i = 0; i < intCount; i++) {
      constants[i] = (source.charAt(i * 4) << 24) |
          (source.charAt(i * 4 + 1) << 16) |
          (source.charAt(i * 4 + 2) << 8) |
          source.charAt(i * 4 + 3);
    }
  }

  /**
   * Undoes a per-byte transform and checks a trailing 16-bit checksum; the last two input bytes
   * hold that checksum big-endian, so the text is two bytes shorter than the input.
   */
  private static String decodeText(byte[] data) {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    int payloadLen = data.length - 2;
    byte[] decoded = new byte[payloadLen];
    byte[] keyBytes = new byte[] {};
    for (int i = 0; i < payloadLen; i++) {
      // Byte i is XORed with (i*13)&0xFF and with key byte ((i*7)+3)&0xF, then key byte i&0xF is
      // subtracted and the result cut to 8 bits; byte 0 uses key indexes 3 and 0, byte 1 uses 10
      // and 1, and the key pattern repeats every 16 bytes.
      decoded[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (keyBytes[((i * 7) + 3) & 0xF] & 0xFF)) - (keyBytes[i & 0xF] & 0xFF));
    }
    int checksum = 0;
    for (int i = 0; i < payloadLen; i++) {
      // Base-31 rolling hash kept to 16 bits: decoded bytes 1,2 give 1, then 1*31+2 = 33.
      checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
    }
    int expectedChecksum = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);
    // A mismatch returns the empty string instead of throwing, so callers see a bad entry the same
    // as an empty one.
    if (checksum != expectedChecksum) {
      return "";
    }
    try {
      return new String(decoded, 0, payloadLen, "UTF-8");
    } catch (Exception ex) {
      return "";
    }
  }

  public static void putByte(String storeName, int value) {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    try
      {
        // Only the low 8 bits of value are kept, placed at index constants[1] of a
        // constants[0]-byte buffer; any failure is ignored with no trace.
        byte[] outBytes = new byte[constants[0]];
        outBytes[constants[1]] = (byte) value;
        writeRecord(storeName, outBytes);
      }
    catch (Exception ex)
      {
      }
  }

  public static int getByte(String storeName) {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    byte[] raw;
    if ((raw = readRecord(storeName)) == null) {
      // A missing store or record, or any read failure, yields the default constants[2].
      return constants[2];
    }
    // The stored byte is sign-extended, so a saved 200 reads back as -56.
    return raw[constants[1]];
  }

  public static String getString(String storeName) {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    byte[] raw;
    if ((raw = readRecord(storeName)) == null) {
      // Null here means the store or its record could not be read.
      return null;
    }
    try {
      // If charsetName is not supported, the bytes are decoded with the platform default charset
      // instead.
      return new String(raw, charsetName);
    } catch (Exception ex) {
      return new String(raw);
    }
  }

  public static byte[] readRecord(String storeName) {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    try
      {
        javax.microedition.rms.RecordStore store;
        // The name goes through String.valueOf, so a null name opens a store called "null"; the
        // open flag is constants[1] != 0 and the record fetched is id constants[0].
        byte[] data = (store =
                    RecordStore.bpenRecordStore(
                        "".concat(String.valueOf(storeName)),
                        constants[1] != 0
                    )
            ).getRecord(constants[0]);
        store.closeRecordStore();
        return data;
      }
    catch (Exception ex)
      {
        // Any failure, including a missing store or record, comes back as null.
        return null;
      }
  }

  public static void putString(String storeName, String value) {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    try
      {
        // A null value or an unsupported charset lands in the catch, where it is only printed.
        writeRecord(storeName, value.getBytes(charsetName));
      }
    catch (Exception ex)
      {
        ex.printStackTrace();
      }
  }

  public static void writeRecord(String storeName, byte[] data) {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    try
      {
        javax.microedition.rms.RecordStore store;
        // A store that already has records gets record constants[0] overwritten; an empty one gets
        // the data added as its first record, read from offset constants[1]; here the open flag is
        // constants[0] != 0.
        if ((store =
                RecordStore.bpenRecordStore(
                    "".concat(String.valueOf(storeName)), constants[0] != 0)
            ).getNumRecords() > 0) {
          store.setRecord(constants[0], data, constants[1],
            data.length);
        } else {
          store.addRecord(data, constants[1], data.length);
        }
        store.closeRecordStore();
      }
    catch (Exception ex)
      {
      }
  }

  /**
   * Errors, such as the store not existing, are ignored so deleteAllStores always goes on to the
   * next name.
   */
  private static void deleteStore(String storeName) {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    try {
      RecordStore.beleteRecordStore(
          "".concat(String.valueOf(storeName)));
    } catch (Exception e) {
    }
  }

  public static void deleteAllStores() {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    deleteStore(storeNameA);
    deleteStore(storeNameB);
    deleteStore(storeNameC);
    deleteStore(storeNameD);
    deleteStore(storeNameE);
    deleteStore(storeNameF);
    deleteStore(storeNameG);
    deleteStore(storeNameH);
    deleteStore(storeNameI);
    deleteStore(storeNameJ);
    deleteStore(storeNameK);
    deleteStore(storeNameL);
    deleteStore(storeNameM);
  }

  /**
   * Same open, overwrite-or-add and close steps as writeRecord, but failures are printed rather
   * than dropped.
   */
  public static void writeRecordChecked(String storeName, byte[] data) {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    try
      {
        javax.microedition.rms.RecordStore store;
        if ((store =
                RecordStore.bpenRecordStore(
                    "".concat(String.valueOf(storeName)), constants[0] != 0)
            ).getNumRecords() > 0) {
          store.setRecord(constants[0], data, constants[1],
            data.length);
        } else {
          store.addRecord(data, constants[1], data.length);
        }
        store.closeRecordStore();
      }
    catch (Exception ex)
      {
        ex.printStackTrace();
      }
  }
}
