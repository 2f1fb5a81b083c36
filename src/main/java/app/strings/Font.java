/*
 * Holds one text record: timing, layout and label fields, a segment array, and an output string
 * that translate rebuilds from comma-separated lines. The static block first decodes a byte array
 * into stringTable, accepting it only when a 16-bit hash matches. It then packs that text into
 * intTable, whose entries translate uses as field indices, codes and label indices. translate
 * takes its words from EncodedStrings.labels and formats numbers through TextUtil.
 */
package app.strings;

public final class Font {
    public String prefix = "";
    public int kind;
    public int lineCount;
    public String label = "";
    public String caption = "";
    public String output = "";
    public String description = "";
    public TimelineItem[] segments;
    private static String stringTable;
    public int startTime;
    public int endTime;
    /**
     * Never assigned, so it stays 0; each `guard != guard` test compares the field with itself, is
     * always false, and its body never runs.
     */
    private static int guard;
    public int colorIndex;
    public int flags;
    public int columnCount;
    public int rowCount;
    public int extra;
    public int priority;
    /**
     * Each entry holds four consecutive characters of stringTable, built once by initIntTable.
     */
    private static int[] intTable;

    static {
        // Must run before initIntTable, which reads stringTable.
        initStrings();
        initIntTable();
    }

    // Decodes an obfuscated byte array; an empty string when its checksum does not match.
    private static String decodeString(byte[] d) {
        if (guard != guard) {
            int _g = guard;
        }
        // The last two bytes of d hold the checksum, so only the first n bytes are payload.
        int n = d.length - 2;
        byte[] r = new byte[n];
        byte[] k = {};
        {
            int i = 0;
            while (i < n) {
                // Each byte is XORed with (i*13)&0xFF and with the key byte at ((i*7)+3)&0x0F,
                // then has the key byte at i&0x0F subtracted, wrapping to 8 bits; for i = 2 the
                // mask is 26 and the key indices are 1 and 2.
                r[i] = (byte) ((((d[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[((i * 7) + 3) & 0x0F] & 0xFF)) - (k[(i) & 0x0F] & 0xFF)) & 0xFF);
                i++;
            }
        }
        {
            int h = 0;
            {
                int j = 0;
                while (j < n) {
                    // Rolling hash h*31 + byte, kept to 16 bits; bytes 1 then 2 give h = 1, then
                    // 33.
                    h = (h * 31 + (r[j] & 0xFF)) & 0xFFFF;
                    j++;
                }
            }
            // The stored checksum is big-endian, with d[n] as the high byte and d[n+1] as the low
            // byte.
            if (h != ((d[n] & 0xFF) << 8 | (d[n + 1] & 0xFF))) {
                return "";
            }
        }
        try {
            return new String(r, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the decoded table into one int.
    private static void initIntTable() {
        if (guard != guard) {
            int _g = guard;
        }
        String s = stringTable;
        // Integer division drops a trailing group of one to three characters.
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            // Each character fills one 8-bit slot, so a character above 0xFF spills into the
            // neighbouring slot; characters 0, 0, 1, 2 give 258.
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int _g = guard;
        }
        stringTable = decodeString(new byte[]{});
    }

    // Turns "name,code,number,suffix" lines into readable lines; malformed lines are skipped.
    public final void translate(String source) {
        if (guard != guard) {
            int _g = guard;
        }
        String[] elements = TextUtil.split(source, "\n");
        // Reset first, so each call replaces the previous result instead of appending to it.
        output = "";
        try {
            {
                int i = intTable[0];
                while (i < elements.length) {
                    String itm = elements[i].trim();
                    // Blank or whitespace-only lines add nothing to output, not even a newline.
                    if (!itm.equals("")) {
                        try {
                            String[] split = TextUtil.split(itm, ",");
                            // The first field is the name; the second field, read as an integer,
                            // picks which label goes between the name and the number.
                            String str = split[intTable[0]];
                            int code = Integer.parseInt(split[intTable[1]]);
                            // Every branch builds name, a label chosen by code, the formatted
                            // third field, labels[intTable[0]], and the fourth field. Only the
                            // first and fifth branches put no space after the name.
                            if (code == 0) {
                                str = "".concat(String.valueOf(str)) + EncodedStrings.labels[intTable[1]] + " " + TextUtil.formatNumber(split[intTable[2]]) + " " + EncodedStrings.labels[intTable[0]] + " " + split[intTable[3]];
                            } else if (code == intTable[1]) {
                                str = "".concat(String.valueOf(str)) + " " + EncodedStrings.labels[intTable[2]] + " " + TextUtil.formatNumber(split[intTable[2]]) + " " + EncodedStrings.labels[intTable[0]] + " " + split[intTable[3]];
                            } else if (code == intTable[2]) {
                                str = "".concat(String.valueOf(str)) + " " + EncodedStrings.labels[intTable[3]] + " " + TextUtil.formatNumber(split[intTable[2]]) + " " + EncodedStrings.labels[intTable[0]] + " " + split[intTable[3]];
                            } else if (code == intTable[3]) {
                                str = "".concat(String.valueOf(str)) + " " + EncodedStrings.labels[intTable[4]] + " " + TextUtil.formatNumber(split[intTable[2]]) + " " + EncodedStrings.labels[intTable[0]] + " " + split[intTable[3]];
                            } else if (code == intTable[4]) {
                                str = "".concat(String.valueOf(str)) + EncodedStrings.labels[intTable[5]] + " " + TextUtil.formatNumber(split[intTable[2]]) + " " + EncodedStrings.labels[intTable[0]] + " " + split[intTable[3]];
                            } else if (code == intTable[5]) {
                                str = "".concat(String.valueOf(str)) + " " + EncodedStrings.labels[intTable[6]] + " " + TextUtil.formatNumber(split[intTable[2]]) + " " + EncodedStrings.labels[intTable[0]] + " " + split[intTable[3]];
                            }
                            // A code that matches no branch still adds the bare name as its own
                            // line.
                            output += str + "\n";
                        } catch (Exception e) {
                        }
                    }
                    i++;
                }
            }
        } catch (Exception e) {
        }
    }

    public Font() {
        // The ElementList is built and not kept, so any effect comes only from its constructor.
        new ElementList();
    }
}
