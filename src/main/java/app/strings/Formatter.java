/*
 * Collects static helpers for substring replacement and splitting, duration and digit-group
 * formatting, random numbers, length-prefixed byte reads, and opening a URL before ending the
 * MIDlet. The static initializer decodes two strings and then packs the second into constants,
 * which most methods read for indices, bounds and thresholds, so that order must hold. The three
 * byte readers all delegate to readSized and turn any failure into null.
 */
package app.strings;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;

public final class Formatter {
    private static Random random;
    private static int[] constants;
    private static String decodedText;
    private static String constantsSource;

    static {
        initStrings();
        initConstants();
        random = new Random();
    }

    /**
     * Finds the first occurrence of from, appends the text before it plus to, then cuts str past
     * the match. The loop ends when indexOf returns the value in constants[3], and the unmatched
     * tail is appended last. Matches never overlap because each search starts after the consumed
     * occurrence.
     */
    public static String replace(String str, String from, String to) {
        StringBuffer result = new StringBuffer();
        int index;
        while ((index = str.indexOf(from)) != constants[3]) {
            result.append(str.substring(constants[4], index) + to);
            str = str.substring(index + from.length());
        }
        result.append(str);
        return result.toString();
    }

    /**
     * Seconds carry into minutes and minutes into hours when above constants[9], and hours into
     * days when above constants[10]. The output form follows the largest nonzero unit: days then
     * hours, hours then minutes with an apostrophe, or else minutes and seconds joined by a colon,
     * each padded with a leading zero when not above constants[11].
     */
    public static String formatTime(int totalSeconds) {
        int minutes = constants[4];
        if (totalSeconds > constants[9]) {
            minutes = totalSeconds / constants[9];
            totalSeconds %= constants[9];
        }
        int hours = constants[4];
        if (minutes > constants[9]) {
            hours = minutes / constants[9];
            minutes %= constants[9];
        }
        int days = constants[4];
        if (hours > constants[10]) {
            days = hours / constants[10];
            hours %= constants[10];
        }
        String result = "";
        if (days > 0) {
            result = result + days + "";
            result = result + hours + "";
        } else if (hours > 0) {
            result = result + hours + "";
            result = result + minutes + "'";
        } else {
            if (minutes > constants[11]) {
                result = result + minutes;
            } else {
                result = result + "0" + minutes;
            }
            result = result + ":";
            if (totalSeconds > constants[11]) {
                result = result + totalSeconds;
            } else {
                result = result + "0" + totalSeconds;
            }
        }
        return result;
    }

    /**
     * The result runs from base up to, but not including, base + variance. Random.nextInt throws
     * IllegalArgumentException when variance is not positive.
     */
    public static int randomOffset(int base, int variance) {
        return base + random.nextInt(variance);
    }

    public static void sendRequest(String target, short id) {
        // The message is decodedText followed by the decimal digits of id. The two Buttons differ
        // only in the constants[7] and constants[8] arguments.
        Launcher.sendText(target, decodedText.concat(String.valueOf(id)), new Button("", Game.getIcon(), constants[7], null), new Button("", Game.getIcon(), constants[8], null));
    }

    // Inserts a "." between every group of digits, keeping a leading minus sign.
    public static String formatNumber(String str) {
        String separator = "";
        String prefix = "";
        if (str.equals("")) {
            return separator;
        }
        // A first character equal to constants[5] is stripped and becomes a plain minus in prefix,
        // so only the remaining characters are grouped.
        if (str.charAt(constants[4]) == constants[5]) {
            prefix = "-";
            str = str.substring(constants[2]);
        }
        // Walks from the last character to the first, prepending each one. A "." follows a
        // character when str.length() - constants[2] - index is a positive multiple of
        // constants[6], so groups are counted from the right end.
        int index = str.length() - constants[2];
        while (index >= 0) {
            if ((str.length() - constants[2] - index) % constants[6] == 0 && str.length() - constants[2] - index > 0) {
                separator = str.charAt(index) + "." + separator;
            } else {
                separator = str.charAt(index) + separator;
            }
            --index;
        }
        return prefix + separator;
    }

    /**
     * Returns null instead of throwing when the stream fails, ends early or declares a negative
     * length. The stack trace is still printed.
     */
    public static byte[] readBytes(DataInputStream in) {
        try {
            return readSized(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Reads an int length followed by that many bytes, growing the buffer only as data arrives.
    private static byte[] readSized(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            throw new IOException();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Example: a declared length of 3000 gets a 1024-byte chunk, and each pass reads at most
        // 1024 bytes until 3000 are copied. A length of 0 skips the loop and returns an empty
        // array. A -1 from read means the data ended early.
        byte[] chunk = new byte[Math.min(length, 1024)];
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    // Decodes a UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        // 16-byte key; placeholder values
        byte[] key = new byte[16];
        byte[] key2 = key;
        int index = 0;
        while (index < length) {
            // XORs each byte with index * 13 and with the key byte at (index * 7 + 3) & 15. It
            // then subtracts the key byte at index & 15, modulo 256.
            decoded[index] = (byte)(encoded[index] & 255 ^ (index * 13) & 255 ^ key2[(index * 7 + 3) & 15] & 255);
            decoded[index] = (byte)((decoded[index] & 255) - (key2[index & 15] & 255) & 255);
            ++index;
        }
        int checksum = 0;
        index = 0;
        while (index < length) {
            // A rolling hash kept to 16 bits. For bytes 65 and 66 it goes 65, then 65 * 31 + 66 =
            // 2081, and is checked against the big-endian trailing pair.
            checksum = checksum * 31 + (decoded[index] & 255) & 65535;
            ++index;
        }
        int stored = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * n separators give n + 1 parts, and a separator at the very end yields a final empty string.
     * Each match shortens input, so the last addElement adds whatever follows the final separator.
     */
    public static String[] split(String input, String separator) {
        ObjectList parts = new ObjectList();
        int index = input.indexOf(separator);
        while (index >= 0) {
            parts.addElement(input.substring(constants[4], index));
            index = (input = input.substring(index + separator.length())).indexOf(separator);
        }
        parts.addElement(input);
        String[] result = new String[parts.size()];
        if (parts.size() > 0) {
            int index2 = constants[4];
            while (index2 < parts.size()) {
                result[index2] = (String)parts.elementAt(index2);
                ++index2;
            }
        }
        return result;
    }

    public static int randomInt(int bound) {
        return random.nextInt(bound);
    }

    public static int randomBetween(int min, int max) {
        // An empty or inverted range returns min without using the Random. Otherwise nextInt gets
        // max - min plus constants[2].
        if (min >= max) {
            return min;
        }
        return min + random.nextInt(max - min + constants[2]);
    }

    public static byte[] readBlock(Packet packet) {
        try {
            return readSized(packet.getDataIn());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void initConstants() {
        String s = constantsSource;
        int count = s.length() / 4;
        constants = new int[count];
        int index = 0;
        while (index < count) {
            // Four chars go into one int, the first in the top bits. For example, codes 0, 0, 1
            // and 44 give 256 + 44 = 300.
            constants[index] = s.charAt(index * 4) << 24 | s.charAt(index * 4 + 1) << 16 | s.charAt(index * 4 + 2) << 8 | s.charAt(index * 4 + 3);
            ++index;
        }
    }

    private static void initStrings() {
        decodedText = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }

    public static void launchUrlAndExit(String url) {
        try {
            // notifyDestroyed sits in finally, so the MIDlet ends even when platformRequest
            // throws. In that case the exception is only printed.
            GameMidlet.instance.platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            GameMidlet.instance.notifyDestroyed();
        }
    }

    public static byte[] readChunk(Packet packet) {
        try {
            return readSized(packet.getDataIn());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
