/*
 * Turns comma-separated command lines into readable sentences and carries many public descriptive
 * fields. parseScript splits its input into lines and each line into fields. It then picks a
 * phrase from StringConstants.words by the line's numeric type field and appends the composed
 * sentence to output. Field positions, phrase indexes and branch values come from the static
 * numbers table, which the static initializer fills by decoding packedNumbers and unpacking it.
 */
package app.menu;

public final class ScriptText {
   public Unit[] segments;
   public String title = "";
   public int zoneId;
   public int depth;
   public int kind;
   public int cursorIndex;
   public int lineCount;
   public int argCount;
   public int flagCount;
   public int stepCount;
   public int jumpTarget;
   public int count;
   public String label = "";
   public String caption = "";
   public String output = "";
   public String note = "";
   private static int[] numbers;
   private static int guard;
   private static String packedNumbers;

   public ScriptText() {
      this.label = "";
      this.caption = "";
      this.output = "";
      this.note = "";
      new ObjectList();
   }

   /**
    * Rebuilds output from scratch on each call, giving one output line per usable input line.
    * Blank lines are skipped. A line with missing fields or a non-integer type field throws inside
    * the inner try and is dropped without adding any text.
    */
   public final void parseScript(String cmds) {
        if (guard != guard) {
            guard = guard;
        }

        String[] lines = TextUtil.split(cmds, "\n");
        this.output = "";

        // Any exception escaping the loop stops parsing and keeps the output built so far.
        try {
            for (int i = numbers[0]; i < lines.length; i++) {
                String line = lines[i].trim();

                if (!line.equals("")) {
                    String commandStr = "";

                    try {
                        String[] parts = TextUtil.split(line, ",");
                        String part = parts[numbers[0]];
                        // The head field is the fallback text, so a type value matching no branch
                        // still emits the bare head.
                        commandStr = part;

                        // Type field selecting the phrase; the first branch tests literal 0 and
                        // the rest test table values, and the first match wins.
                        int d = Integer.parseInt(parts[numbers[1]]);

                        if (d == 0) {
                            commandStr = "".concat(String.valueOf(part));
                            // Joins head, phrase, formatted number field, a second phrase and the
                            // last field; this branch and the numbers[4] branch put no space
                            // between head and phrase, the others do.
                            commandStr = commandStr + StringConstants.words[numbers[1]] + " " + TextUtil.formatNumber(parts[numbers[2]]) + " " + StringConstants.words[numbers[0]] + " " + parts[numbers[3]];
                        } else if (d == numbers[1]) {
                            commandStr = "".concat(String.valueOf(part));
                            commandStr = commandStr + " " + StringConstants.words[numbers[2]] + " " + TextUtil.formatNumber(parts[numbers[2]]) + " " + StringConstants.words[numbers[0]] + " " + parts[numbers[3]];
                        } else if (d == numbers[2]) {
                            commandStr = "".concat(String.valueOf(part));
                            commandStr = commandStr + " " + StringConstants.words[numbers[3]] + " " + TextUtil.formatNumber(parts[numbers[2]]) + " " + StringConstants.words[numbers[0]] + " " + parts[numbers[3]];
                        } else if (d == numbers[3]) {
                            commandStr = "".concat(String.valueOf(part));
                            commandStr = commandStr + " " + StringConstants.words[numbers[4]] + " " + TextUtil.formatNumber(parts[numbers[2]]) + " " + StringConstants.words[numbers[0]] + " " + parts[numbers[3]];
                        } else if (d == numbers[4]) {
                            commandStr = "".concat(String.valueOf(part));
                            commandStr = commandStr + StringConstants.words[numbers[5]] + " " + TextUtil.formatNumber(parts[numbers[2]]) + " " + StringConstants.words[numbers[0]] + " " + parts[numbers[3]];
                        } else if (d == numbers[5]) {
                            commandStr = "".concat(String.valueOf(part));
                            commandStr = commandStr + " " + StringConstants.words[numbers[6]] + " " + TextUtil.formatNumber(parts[numbers[2]]) + " " + StringConstants.words[numbers[0]] + " " + parts[numbers[3]];
                        }

                        this.output = this.output + commandStr + "\n";
                    } catch (Exception exc) {
                    }
                }
            }
        } catch (Exception exc2) {
        }
    }

   private static void initEncodedString() {
      if (guard != guard) {
         guard = guard;
      }
      byte[] encoded = {};
      packedNumbers = decodeString(encoded);
   }

   // Decodes the packed constant string; yields "" when the trailing checksum does not match.
   private static String decodeString(byte[] encodedBytes) {
      if (guard != guard) {
         guard = guard;
      }
      // The last two bytes hold the checksum, so only the bytes before them are decoded.
      int len = encodedBytes.length - 2;
      byte[] decoded = new byte[len];
      byte[] keyBytes = {};
      int pos = 0;
      while (pos < len) {
         byte b = encodedBytes[pos];
         // Each byte is undone by XOR with the low byte of pos*13 and with one key byte, then by
         // subtracting a second key byte; both key indexes wrap at 16.
         decoded[pos] = (byte) ((((b & 255) ^ ((pos * 13) & 255)) ^ (keyBytes[((pos * 7) + 3) & 15] & 255)) - (keyBytes[pos & 15] & 255));
         pos++;
      }
      int hash = 0;
      int i = 0;
      while (i < len) {
         // Rolling hash with multiplier 31 kept to 16 bits; bytes 1 then 2 give 1*31+2 = 33.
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

   // Unpacks four chars of the packed string into each int of the constant table.
   private static void initNumericTable() {
      if (guard != guard) {
         guard = guard;
      }
      String x = packedNumbers;
      // Characters past the last full group of four are ignored, so a 10-char string yields 2
      // ints.
      int outLen = x.length() / 4;
      numbers = new int[outLen];
      for (int i = 0; i < outLen; i++) {
         numbers[i] = x.charAt(i * 4) << 24 | x.charAt(i * 4 + 1) << 16 | x.charAt(i * 4 + 2) << 8 | x.charAt(i * 4 + 3);
      }
   }

   static {
      // Order matters: initNumericTable reads packedNumbers, which initEncodedString sets.
      initEncodedString();
      initNumericTable();
   }
}
