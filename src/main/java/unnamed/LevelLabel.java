/*
 * Builds display text for a level attached to a category record taken from GameState.levels. The
 * static block decodes a packed, checksummed byte table into ints; describe and describeShort then
 * use those ints to pick a formatting rule from the record's type and code. describe adds a
 * "(min-max)" range whose width depends on which group of types matches, while describeShort never
 * adds a range. Both fall back to inserting the plain level, and use formatLevel's dotted form
 * only when the record's code equals constants[0].
 */
package unnamed;

public final class LevelLabel {

    /**
     * The level shown in the text, and the upper end of any range describe adds.
     */
    public int level;

    /**
     * Must be set before describe or describeShort, which read its type, code and name; the
     * no-argument constructor leaves it null.
     */
    public CodedName info;

    public byte category;

    private static int opaqueGuard;

    private static int[] constants;
    private static String encodedText;



       private static void initEncodedText() {
          if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
         // describe reads up to constants[27], so this table must decode, with a matching
         // checksum, to at least 112 chars (28 ints of four chars each).
         encodedText = decodeText(new byte[]{
                                                           (byte) 0x79,
                                                           (byte) 0x59,
                                                           (byte) 0x58,
                                                           (byte) 0x83,
                                                           (byte) 0x8C,
                                                           (byte) 0xB5,
                                                           (byte) 0x07,
                                                           (byte) 0x57,
                                                           (byte) 0x51,
                                                           (byte) 0x85,
                                                           (byte) 0x64,
                                                           (byte) 0x68,
                                                           (byte) 0x76,
                                                           (byte) 0x99,
                                                           (byte) 0x3B,
                                                           (byte) 0x7A,
                                                           (byte) 0xA9,
                                                           (byte) 0x89,
                                                           (byte) 0xA8,
                                                           (byte) 0x67,
                                                           (byte) 0xBC,
                                                           (byte) 0xE5,
                                                           (byte) 0x57,
                                                           (byte) 0xD5,
                                                           (byte) 0x01,
                                                           (byte) 0xB5,
                                                           (byte) 0xB4,
                                                           (byte) 0xB5,
                                                           (byte) 0x86,
                                                           (byte) 0x49,
                                                           (byte) 0x0B,
                                                           (byte) 0x01,
                                                           (byte) 0xD9,
                                                           (byte) 0xF9,
                                                           (byte) 0xF8,
                                                           (byte) 0x53,
                                                           (byte) 0x6C,
                                                           (byte) 0x15,
                                                           (byte) 0xA7,
                                                           (byte) 0x39,
                                                           (byte) 0x31,
                                                           (byte) 0xE5,
                                                           (byte) 0xC4,
                                                           (byte) 0xD4,
                                                           (byte) 0xD6,
                                                           (byte) 0x79,
                                                           (byte) 0xDB,
                                                           (byte) 0xE0,
                                                           (byte) 0x09,
                                                           (byte) 0x29,
                                                           (byte) 0xC8,
                                                           (byte) 0x32,
                                                           (byte) 0x1C,
                                                           (byte) 0x45,
                                                           (byte) 0xF7,
                                                           (byte) 0x36,
                                                           (byte) 0xE1,
                                                           (byte) 0x15,
                                                           (byte) 0x14,
                                                           (byte) 0,
                                                           (byte) 0xE6,
                                                           (byte) 0x29,
                                                           (byte) 0xAB,
                                                           (byte) 0x8C,
                                                           (byte) 0x39,
                                                           (byte) 0x19,
                                                           (byte) 0x18,
                                                           (byte) 0xC6,
                                                           (byte) 0xCC,
                                                           (byte) 0x75,
                                                           (byte) 0xC7,
                                                           (byte) 0x74,
                                                           (byte) 0x91,
                                                           (byte) 0x45,
                                                           (byte) 0x24,
                                                           (byte) 0x29,
                                                           (byte) 0x36,
                                                           (byte) 0xD9,
                                                           (byte) 0x7B,
                                                           (byte) 0x85,
                                                           (byte) 0x69,
                                                           (byte) 0x49,
                                                           (byte) 0x68,
                                                           (byte) 0x9F,
                                                           (byte) 0xFC,
                                                           (byte) 0xA5,
                                                           (byte) 0x17,
                                                           (byte) 0x9D,
                                                           (byte) 0x41,
                                                           (byte) 0x75,
                                                           (byte) 0x74,
                                                           (byte) 0x7D,
                                                           (byte) 0x46,
                                                           (byte) 0x89,
                                                           (byte) 0x4B,
                                                           (byte) 0x5A,
                                                           (byte) 0x99,
                                                           (byte) 0xB9,
                                                           (byte) 0xB8,
                                                           (byte) 0xA8,
                                                           (byte) 0xAC,
                                                           (byte) 0xD5,
                                                           (byte) 0x67,
                                                           (byte) 0xC7,
                                                           (byte) 0x71,
                                                           (byte) 0xA5,
                                                           (byte) 0x84,
                                                           (byte) 0x82,
                                                           (byte) 0x96,
                                                           (byte) 0xB9,
                                                           (byte) 0x1B,
                                                           (byte) 0x4B,
                                                           (byte) 0xF5,
                                                           (byte) 0x75});
    }

    // Decrypts the packed text; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeText(byte[] raw) {
         if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
        // The last two bytes are the checksum trailer, so only raw.length - 2 bytes are decoded.
        int dataLen = raw.length - 2;
        byte[] data = new byte[dataLen];
        byte[] key = new byte[]{
           (byte) 134, (byte) 195, (byte) 154, (byte) 190, (byte) 41, (byte) 185,
           (byte) 41, (byte) 243, (byte) 3, (byte) 21, (byte) 174, (byte) 49,
           (byte) 14, (byte) 30, (byte) 32, (byte) 184
        };
        int i = 0;
        while (i < dataLen) {
           // Per byte i: XOR with (i*13)&0xFF and with key[(i*7+3)&0xF], then subtract key[i&0xF]
           // mod 256. At i=0 this uses key[3] and key[0]; at i=1, key[10] and key[1]; at i=2,
           // key[1] and key[2].
           data[i] = (byte) ((raw[i] & 0xFF ^ (i * 13) & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF)
                   - (key[i & 0xF] & 0xFF) & 0xFF);
           i++;
        }
        int checksum = 0;
        int j = 0;
        while (j < dataLen) {
           // Base-31 rolling hash masked to 16 bits at each step; decoded bytes {1, 2} give 1,
           // then 1*31+2 = 33.
           checksum = (checksum * 31 + (data[j] & 0xFF)) & 0xFFFF;
           j++;
        }
        int p = dataLen;
        // The trailer is big-endian: bytes 0x00 0x21 read as 33.
        int expected = ((raw[p] & 0xFF) << 8) | (raw[p + 1] & 0xFF);
        if (checksum != expected) {
           return "";
        }
        try {
           // Any exception while building the String also returns "", the same result as a
           // checksum mismatch.
           return new String(data, 0, dataLen, "UTF-8");
        } catch (Exception e) {
           return "";
        }
    }

    /**
     * Leaves info null and level 0; both must be assigned before any describe call.
     */
    public LevelLabel() {
    }

    /**
     * Takes the category record by index from GameState.levels, so categoryIndex must lie within
     * that array; category is not set here.
     */
    public LevelLabel(int categoryIndex, int ownerLevel) {
        this.level = ownerLevel;
        this.info = GameState.levels[categoryIndex];
    }

    /**
     * Renders value as a dotted number using two divisors, d1 = constants[1] and d2 =
     * constants[2]: a multiple of d1 prints only value/d1, a multiple of d2 adds one digit (value
     * mod d1)/d2 after a dot, and anything else also appends value mod d2. Example: 3*d1 gives
     * "3", 3*d1 + 2*d2 gives "3.2", and 3*d1 + 2*d2 + 1 gives "3.21".
     */
    private static String formatLevel(int value) {
         if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
        if (value % constants[1] == 0) {
            return String.valueOf(value / constants[1]);
        }
        if (value % constants[2] == 0) {
            // The digit after the dot counts the whole d2 units left once whole d1 units are
            // removed.
            return (value / constants[1]) + "." + (value % constants[1] / constants[2]);
        }
        // value mod d2 is appended as-is with no padding, so it reads as one digit only while it
        // is below 10.
        return (value / constants[1]) + "."
                + (value % constants[1] / constants[2]) + (value % constants[2]);
    }

    // Every four chars of the decoded text form one int constant.
    private static void initConstants() {
        if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
        String packed = encodedText;
        int count = packed.length() / 4;
        constants = new int[count];
        // Chars combine big-endian: chars 0,0,1,2 give 1<<8 | 2 = 258, and any leftover chars past
        // the last full group of four are ignored.
        for (int index = 0; index < count; index++) {
           constants[index] = (packed.charAt(index * 4) << 24)
               | (packed.charAt(index * 4 + 1) << 16)
               | (packed.charAt(index * 4 + 2) << 8)
               | packed.charAt(index * 4 + 3);
        }
    }

    public final String describe() {
         if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
        // First type group: the range reaches back constants[27] levels, offset by constants[3],
        // so for level L the text ends in " (L - constants[27] + constants[3]-L)".
        if (info.type == 0 || info.type == constants[3] || info.type == constants[4] || info.type == constants[5] || info.type == constants[6] || info.type == constants[7] || info.type == constants[8] || info.type == constants[9]) {
            int minLevel = this.level - constants[27] + constants[3];
            // The name and the level text go through TextUtil.replaceAll with "#", then the range
            // is added; for example level 20 with a minimum of 11 ends in " (11-20)".
            return TextUtil.replaceAll(this.info.name, "#", String.valueOf(this.level))
                    + " (" + minLevel + "-" + this.level + ")";
        }
        // The second group uses constants[2] as the span. A type equal to constants[0] returns
        // here with a range, before the code check further down is reached.
        if (info.type == constants[10] || info.type == constants[11] || info.type == constants[12] || info.type == constants[0] || info.type == constants[13]) {
            int minLevel = this.level - constants[2] + constants[3];
            return TextUtil.replaceAll(this.info.name, "#", String.valueOf(this.level))
                    + " (" + minLevel + "-" + this.level + ")";
        }
        // The third group uses constants[17] as the span; groups are tested in order, so a type
        // value found in an earlier group never reaches this one.
        if (info.type == constants[14] || info.type == constants[15] || info.type == constants[16] || info.type == constants[17] || info.type == constants[2] || info.type == constants[18] || info.type == constants[19] || info.type == constants[20] || info.type == constants[21] || info.type == constants[22] || info.type == constants[23] || info.type == constants[24] || info.type == constants[25]) {
            int minLevel = this.level - constants[17] + constants[3];
            return TextUtil.replaceAll(this.info.name, "#", String.valueOf(this.level))
                    + " (" + minLevel + "-" + this.level + ")";
        }
        // A single type, constants[26], with span constants[15]; every ranged branch builds the
        // same text and differs only in the span.
        if (info.type == constants[26]) {
            int minLevel = this.level - constants[15] + constants[3];
            return TextUtil.replaceAll(this.info.name, "#", String.valueOf(this.level))
                    + " (" + minLevel + "-" + this.level + ")";
        }
        // Only types that match no group get here; the code, not the type, decides whether the
        // level is shown in formatLevel's dotted form.
        if (info.code == constants[0]) {
            return TextUtil.replaceAll(this.info.name, "#", formatLevel(this.level));
        }
        return TextUtil.replaceAll(this.info.name, "#", String.valueOf(this.level));
    }

    /**
     * Same naming as the tail of describe, but without any type check or range suffix: code
     * constants[0] gets the dotted form and any other code gets the plain level.
     */
    public final String describeShort() {
         if(opaqueGuard !=opaqueGuard)
         {
         int alwaysTrueInt =opaqueGuard;
         }
        if (info.code == constants[0]) {
            return TextUtil.replaceAll(this.info.name, "#", formatLevel(this.level));
        }
        return TextUtil.replaceAll(this.info.name, "#", String.valueOf(this.level));
    }

    static {
        // initEncodedText must run before initConstants, which reads encodedText; both finish
        // before any instance method can use constants.
        initEncodedText();
        initConstants();
    }
}
