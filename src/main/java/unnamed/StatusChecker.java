package unnamed;

/*
 * StatusChecker - maps the state of a TrackedItem to an integer status code.
 *
 * All numeric codes and thresholds come from a constant table that is
 * decoded from an obfuscated byte array during static initialization.
 */
public final class StatusChecker {

    //==================== Decoded string labels ====================
    private static String label4;

    //==================== Decoded constant table ====================
    // Integer table built from encodedTable, four characters per entry
    private static int[] constants;
    private static String label24, label30, label8, label26, label23, label19, label25, label29, label13, label28, label31;
    private static String label7;
    private static int opaqueConstant;
    private static String label1, label12, label9, label21, label14, label3, label5, label32;
    private static String encodedTable;
    private static String label2, label11, label22;
    private static String label20, unknownLabelPrefix, label17, label6;
    private static String label27, label10, label0, label18;
    private static String label15, label16;

    //==================== Static initialization ====================

    static {
        initLabels();
        initConstants();
    }

    //==================== Core classification functions ====================

    /*
     * Check if the item is in a safe state for processing.
     *
     * @param trackedItem The item to check
     * @return true if in safe state, false otherwise
     */
    public static boolean isSafeState(TrackedItem trackedItem) {
        // Opaque predicate, always false
        if (opaqueConstant != opaqueConstant) {
            // Never executed
        }
        
        if (trackedItem != null && trackedItem.state != null) {
            // Check if item is in a valid state
            if (trackedItem.state.level >= 0 && trackedItem.state.level <= constants[26]) {
                // Valid state range
                if (trackedItem.state.code < constants[24]) {
                    // Within safe slot range
                    return constants[12] != 0;
                }
                return constants[13] != 0;
            } else {
                // Invalid state
                return constants[13] != 0;
            }
        } else if (trackedItem == null) {
            // Null item
            return constants[13] != 0;
        } else {
            // No item model
            return constants[13] != 0;
        }
    }

    /*
     * Check if the code is one of the special codes.
     *
     * @param code The code value to check
     * @return true if special code, false otherwise
     */
    public static boolean isSpecialCode(int code) {
        // Opaque predicate, always false
        if (opaqueConstant != opaqueConstant) {
            // Never executed
        }
        
        if (!(code == constants[12]) && !(code == constants[14]) && !(code == constants[15]) && !(code == constants[16])) {
            return constants[13] != 0;
        }
        return constants[12] != 0;
    }

    //==================== String decoding ====================

    /*
     * Decode the label strings and the constant table.
     */
    private static void initLabels() {
        // Opaque predicate, always false
        if (opaqueConstant != opaqueConstant) {
            // Never executed
        }
        
        // Decode all labels
        label0 = decodeString(new byte[] {});
        label1 = decodeString(new byte[] {});
        label2 = decodeString(new byte[] {});
        label3 = decodeString(new byte[] {});
        label4 = decodeString(new byte[] {});
        label5 = decodeString(new byte[] {});
        label6 = decodeString(new byte[] {});
        label7 = decodeString(new byte[] {});
        label8 = decodeString(new byte[] {});
        label9 = decodeString(new byte[] {});
        label10 = decodeString(new byte[] {});
        label11 = decodeString(new byte[] {});
        label12 = decodeString(new byte[] {});
        label13 = decodeString(new byte[] {});
        label14 = decodeString(new byte[] {});
        label15 = decodeString(new byte[] {});
        label16 = decodeString(new byte[] {});
        label17 = decodeString(new byte[] {});
        label18 = decodeString(new byte[] {});
        label19 = decodeString(new byte[] {});
        label20 = decodeString(new byte[] {});
        label21 = decodeString(new byte[] {});
        label22 = decodeString(new byte[] {});
        label23 = decodeString(new byte[] {});
        label24 = decodeString(new byte[] {});
        label25 = decodeString(new byte[] {});
        label26 = decodeString(new byte[] {});
        label27 = decodeString(new byte[] {});
        label28 = decodeString(new byte[] {});
        label29 = decodeString(new byte[] {});
        label30 = decodeString(new byte[] {});
        label31 = decodeString(new byte[] {});
        label32 = decodeString(new byte[] {});
        unknownLabelPrefix = decodeString(new byte[] {});
        // Encoded data for the constant table
        byte[] tempEncodedData = new byte[126];
        tempEncodedData[0] = -105; tempEncodedData[1] = -13; tempEncodedData[2] = -120;
        tempEncodedData[3] = -69; tempEncodedData[4] = -88; tempEncodedData[5] = -122;
        tempEncodedData[6] = 91; tempEncodedData[7] = -22; tempEncodedData[8] = -26;
        tempEncodedData[9] = -117; tempEncodedData[10] = 16; tempEncodedData[11] = 29;
        tempEncodedData[12] = -99; tempEncodedData[13] = 23; tempEncodedData[14] = -38;
        tempEncodedData[15] = -10; tempEncodedData[16] = 71; tempEncodedData[17] = 35;
        tempEncodedData[18] = 120; tempEncodedData[19] = 86; tempEncodedData[20] = -104;
        tempEncodedData[21] = -42; tempEncodedData[22] = 11; tempEncodedData[23] = -127;
        tempEncodedData[24] = -74; tempEncodedData[25] = -69; tempEncodedData[26] = -64;
        tempEncodedData[27] = -59; tempEncodedData[28] = 109; tempEncodedData[29] = -57;
        tempEncodedData[30] = -22; tempEncodedData[31] = -94; tempEncodedData[32] = 55;
        tempEncodedData[33] = 83; tempEncodedData[34] = 40; tempEncodedData[35] = 106;
        tempEncodedData[36] = 72; tempEncodedData[37] = 38; tempEncodedData[38] = -5;
        tempEncodedData[39] = 85; tempEncodedData[40] = -122; tempEncodedData[41] = -21;
        tempEncodedData[42] = -80; tempEncodedData[43] = -79; tempEncodedData[44] = 61;
        tempEncodedData[45] = -9; tempEncodedData[46] = 58; tempEncodedData[47] = 94;
        tempEncodedData[48] = -25; tempEncodedData[49] = -125; tempEncodedData[50] = 24;
        tempEncodedData[51] = 10; tempEncodedData[52] = 56; tempEncodedData[53] = 118;
        tempEncodedData[54] = -85; tempEncodedData[55] = 119; tempEncodedData[56] = 86;
        tempEncodedData[57] = 27; tempEncodedData[58] = 96; tempEncodedData[59] = 106;
        tempEncodedData[60] = 13; tempEncodedData[61] = -89; tempEncodedData[62] = 74;
        tempEncodedData[63] = 25; tempEncodedData[64] = -41; tempEncodedData[65] = -77;
        tempEncodedData[66] = -56; tempEncodedData[67] = -1; tempEncodedData[68] = -24;
        tempEncodedData[69] = 70; tempEncodedData[70] = -101; tempEncodedData[71] = 61;
        tempEncodedData[72] = 38; tempEncodedData[73] = 75; tempEncodedData[74] = 80;
        tempEncodedData[75] = 65; tempEncodedData[76] = -35; tempEncodedData[77] = 87;
        tempEncodedData[78] = -102; tempEncodedData[79] = 78; tempEncodedData[80] = -121;
        tempEncodedData[81] = -29; tempEncodedData[82] = -72; tempEncodedData[83] = -87;
        tempEncodedData[84] = -40; tempEncodedData[85] = -106; tempEncodedData[86] = 75;
        tempEncodedData[87] = -78; tempEncodedData[88] = -10; tempEncodedData[89] = 123;
        tempEncodedData[91] = 52; tempEncodedData[92] = -83; tempEncodedData[93] = 7;
        tempEncodedData[94] = -86; tempEncodedData[95] = -64; tempEncodedData[96] = 119;
        tempEncodedData[97] = 19; tempEncodedData[98] = 101; tempEncodedData[99] = -95;
        tempEncodedData[100] = -120; tempEncodedData[101] = -26; tempEncodedData[102] = 59;
        tempEncodedData[103] = -113; tempEncodedData[104] = -58; tempEncodedData[105] = -85;
        tempEncodedData[106] = -16; tempEncodedData[107] = -5; tempEncodedData[108] = 125;
        tempEncodedData[109] = 55; tempEncodedData[110] = -6; tempEncodedData[111] = -33;
        tempEncodedData[112] = 39; tempEncodedData[113] = 67; tempEncodedData[114] = 88;
        tempEncodedData[115] = 96; tempEncodedData[116] = 120; tempEncodedData[117] = 54;
        tempEncodedData[118] = -21; tempEncodedData[119] = -47; tempEncodedData[120] = -106;
        tempEncodedData[121] = -37; tempEncodedData[122] = -96; tempEncodedData[123] = -104;
        tempEncodedData[124] = 73; tempEncodedData[125] = -46;
        encodedTable = decodeString(tempEncodedData);
    }

    /*
     * Check if a short value is one of the positive entries in Logger.codes.
     *
     * @param value The value to check
     * @return true if found, false otherwise
     */
    public static boolean isListedShort(short value) {
        // Opaque predicate, always false
        if (opaqueConstant != opaqueConstant) {
            // Never executed
        }
        
        short[] listEntries = Logger.itemIds;
        for (int index = constants[13]; index < listEntries.length; index++) {
            if (listEntries[index] > 0 && value == listEntries[index]) {
                return constants[12] != 0;
            }
        }
        return constants[13] != 0;
    }

    /*
     * Check if the code matches a known code.
     *
     * @param code The code value to check
     * @return true if known code, false otherwise
     */
    public static boolean isKnownCode(int code) {
        // Opaque predicate, always false
        if (opaqueConstant != opaqueConstant) {
            // Never executed
        }
        
        // Check against known codes
        if (code == constants[0] || code == constants[1] || code == constants[2] || 
            code == constants[3] || code == constants[4] || code == constants[5] ||
            code == constants[6] || code == constants[7] || code == constants[8] ||
            code == constants[9] || code == constants[10] || code == constants[11]) {
            return constants[12] != 0;
        }
        
        return constants[13] != 0;
    }

    /*
     * Decode an XOR-obfuscated byte array whose last two bytes hold a
     * 16-bit checksum of the decoded data.
     *
     * @param encoded Encoded byte array
     * @return Decoded string, or "" if the checksum does not match
     */
    private static String decodeString(byte[] encoded) {
        // Opaque predicate, always false
        if (opaqueConstant != opaqueConstant) {
            // Never executed
        }
        
        int dataLen = encoded.length - 2;
        byte[] decoded = new byte[dataLen];
        // Key table for XOR transformation (placeholder key, 16 bytes)
        byte[] keyTable = new byte[16];

        // Decode with key table
        for (int pos = 0; pos < dataLen; pos++) {
            int transformed = (encoded[pos] & 255) ^ ((pos * 13) & 255);
            decoded[pos] = (byte)(((transformed ^ (keyTable[(pos * 7 + 3) & 15] & 255)) - (keyTable[pos & 15] & 255)) & 255);
        }

        // Validate checksum
        int computed = 0;
        for (int k = 0; k < dataLen; k++) {
            computed = (computed * 31 + (decoded[k] & 255)) & 65535;
        }
        if (computed != ((encoded[dataLen] & 255) << 8 | encoded[dataLen + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    //==================== Status analysis ====================

    /*
     * Analyze the item state and classify it.
     *
     * @param trackedItem The item to analyze
     * @param timestamp Current timestamp
     * @return Status code
     */
    public static int classify(TrackedItem trackedItem, long timestamp) {
        // Opaque predicate, always false
        if (opaqueConstant != opaqueConstant) {
            // Never executed
        }
        
        if (trackedItem != null && trackedItem.state != null) {
            byte level = trackedItem.state.level;
            short code = trackedItem.state.code;
            if (level == constants[17]) {
                if (code >= 0 && code <= constants[18]) {
                    return constants[1];
                }
                return constants[16];
            }
            if (trackedItem.position > 0 && trackedItem.state.defense < constants[19]) {
                return constants[12];
            }
            // Is value in Logger.codes?
            if (isListedShort(code)) {
                return constants[0];
            }
            if (trackedItem.enabledJ) {
                return constants[18];
            }
            // Seen within the last 5 seconds
            if (timestamp - trackedItem.lastSeen < 5000L) {
                return constants[20];
            }
            if (level >= constants[14] && (level < constants[21] || level > constants[22])) {
                return constants[16];
            }
            if (level < constants[14] && !Unit.fullscreen) {
                if (trackedItem.state.defense < constants[23] && code <= constants[24]) {
                    return constants[2];
                }
                return constants[25];
            }
            if (!trackedItem.enabledK) {
                return constants[26];
            }
            if (hasMatchingSlot(trackedItem, constants[27])) {
                return constants[14];
            }
            if (level >= constants[21] && level <= constants[22]) {
                if (trackedItem.valueY != 0) {
                    return constants[15];
                }
                return constants[3];
            }
            if (trackedItem.valueY == constants[1] && code <= constants[24]) {
                return constants[4];
            }
            if (countMatchingSlots(trackedItem, constants[0]) == 0) {
                return constants[5];
            }
            // Analyze item type
            if (level == constants[12]) {
                if (hasMatchingSlot(trackedItem, constants[13]) && hasMatchingSlot(trackedItem, constants[12])) {
                    if (hasMatchingSlot(trackedItem, constants[25]) || hasMatchingSlot(trackedItem, constants[26])) {
                        if (hasMatchingSlot(trackedItem, constants[14])) {
                            return constants[16];
                        }
                        return constants[8];
                    }
                    return constants[7];
                }
                return constants[6];
            }
            if (hasMatchingSlot(trackedItem, constants[16]) && hasMatchingSlot(trackedItem, constants[2])) {
                if (countMatchingSlots(trackedItem, constants[13]) < constants[0]) {
                    return constants[10];
                }
                if (level == constants[25] && !hasMatchingSlot(trackedItem, constants[7])) {
                    return constants[11];
                }
                return constants[16];
            }
            return constants[9];
        }
        // Null item or no model
        return constants[13];
    }

    private static void initConstants() {
        // Opaque predicate, always false
        if (opaqueConstant != opaqueConstant) {
            // Never executed
        }
        
        // Convert encoded string to integer array
        String tableData = encodedTable;
        int count = tableData.length() / 4;
        constants = new int[count];
        for (int charIdx = 0; charIdx < count; charIdx++) {
            constants[charIdx] = (tableData.charAt(charIdx * 4) << 24) |
                                (tableData.charAt(charIdx * 4 + 1) << 16) |
                                (tableData.charAt(charIdx * 4 + 2) << 8) |
                                tableData.charAt(charIdx * 4 + 3);
        }
    }

    /*
     * Compute a rank code for the item.
     *
     * @param trackedItem The item to rank
     * @return Rank code
     */
    public static int computeRank(TrackedItem trackedItem) {
        // Opaque predicate, always false
        if (opaqueConstant != opaqueConstant) {
            // Never executed
        }
        
        if (trackedItem != null && trackedItem.state != null) {
            // Check if safe
            if (!isSafeState(trackedItem)) {
                return constants[28];
            }
            if (trackedItem.position > 0) {
                return constants[30];
            }
            return constants[21];
        } else if (trackedItem == null) {
            return constants[13];
        } else {
            return constants[13];
        }
    }

    /*
     * Count elements in the item vector whose info code matches.
     *
     * @param trackedItem The item to check
     * @param code The code to count
     * @return Count of matching elements
     */
    private static int countMatchingSlots(TrackedItem trackedItem, int code) {
        // Opaque predicate, always false
        if (opaqueConstant != opaqueConstant) {
            // Never executed
        }
        
        if (trackedItem.items == null) {
            return constants[13];
        }
        int count = constants[13];
        for (int index = constants[13]; index < trackedItem.items.size(); index++) {
            LevelLabel labelInstance;
            if ((labelInstance = (LevelLabel)trackedItem.items.elementAt(index)) != null && 
                labelInstance.info != null && 
                labelInstance.info.code == code) {
                count++;
            }
        }
        return count;
    }

    
    //==================== Encoded string access ====================
    
    /**
     * Get a decoded label by index.
     * Indices outside 0..32 return the prefix label followed by the index.
     * 
     * @param index Label index
     * @return Decoded label string
     */
    public static String getLabel(int index) {
        // Opaque predicate, always false
        if (opaqueConstant != opaqueConstant) {
            // Never executed
        }
        
        // Select label from decoded strings
        switch (index) {
            case 0: return label0;
            case 1: return label1;
            case 2: return label2;
            case 3: return label3;
            case 4: return label4;
            case 5: return label5;
            case 6: return label6;
            case 7: return label7;
            case 8: return label8;
            case 9: return label9;
            case 10: return label10;
            case 11: return label11;
            case 12: return label12;
            case 13: return label13;
            case 14: return label14;
            case 15: return label15;
            case 16: return label16;
            case 17: return label17;
            case 18: return label18;
            case 19: return label19;
            case 20: return label20;
            case 21: return label21;
            case 22: return label22;
            case 23: return label23;
            case 24: return label24;
            case 25: return label25;
            case 26: return label26;
            case 27: return label27;
            case 28: return label28;
            case 29: return label29;
            case 30: return label30;
            case 31: return label31;
            case 32: return label32;
            default: return unknownLabelPrefix.concat(String.valueOf(index));
        }
    }
    
    /*
     * Check if the item vector contains an element whose info kind matches.
     *
     * @param trackedItem The item to check
     * @param code The kind to search for
     * @return true if found, false otherwise
     */
    private static boolean hasMatchingSlot(TrackedItem trackedItem, int code) {
        // Opaque predicate, always false
        if (opaqueConstant != opaqueConstant) {
            // Never executed
        }
        
        if (trackedItem.items == null) {
            // No items vector
            return constants[13] != 0;
        }
        for (int k = constants[13]; k < trackedItem.items.size(); k++) {
            LevelLabel labelInstance;
            if ((labelInstance = (LevelLabel)trackedItem.items.elementAt(k)) != null && 
                labelInstance.info != null && 
                labelInstance.info.type == code) {
                // Found the code
                return constants[12] != 0;
            }
        }
        // Not found
        return constants[13] != 0;
    }

    //==================== Status analysis with age check ====================

    /*
     * Analyze item state including age-based checks.
     *
     * @param trackedItem The item to analyze
     * @param timestamp Current timestamp
     * @return Status code
     */
    public static int classifyTimed(TrackedItem trackedItem, long timestamp) {
        // Opaque predicate, always false
        if (opaqueConstant != opaqueConstant) {
            // Never executed
        }
        
        if (trackedItem != null && trackedItem.state != null) {
            // Check dirty flag
            if (trackedItem.dirty) {
                return constants[17];
            }
            if (trackedItem.enabledJ) {
                return constants[18];
            }
            // Check age
            if (timestamp - trackedItem.lastSeen < 5000L) {
                return constants[20];
            }
            // Check safe state
            if (!isSafeState(trackedItem)) {
                return constants[28];
            }
            if (!trackedItem.enabledK) {
                return constants[26];
            }
            if (trackedItem.valueY == constants[1]) {
                return constants[4];
            }
            return constants[29];
        } else if (trackedItem == null) {
            return constants[13];
        } else {
            return constants[13];
        }
    }
}
