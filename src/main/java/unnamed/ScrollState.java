package unnamed;

// Result of one Scroller frame: the selected item index, whether an item was
// selected this frame, and whether a touch is still held.
public final class ScrollState {
    public boolean active;   // Set while the touch is still held.
    public boolean flipped;   // Set when the gesture selected an item.
    public int index = tuning[0];
    private static String configText;
    private static int[] tuning;

    static {
        initConfig();
        initTuningTable();
    }

    public ScrollState() {
        this.flipped = tuning[1] != 0;
    }

    private static void initConfig() {
        // Decode the packed tuning table.
        byte[] encTuning = new byte[] {};
        configText = decodeString(encTuning);
    }

    private static void initTuningTable() {
        // Reconstruct the packed four-lane config words consumed as tuning[].
        String s = configText;
        int n = s.length() / 4;
        tuning = new int[n];
        for (int i = 0; i < n; ++i) {
            tuning[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] encrypted) {
        int size = encrypted.length - 2;
        byte[] buffer = new byte[size];
        byte[] mask = new byte[]{};

        for (int i = 0; i < size; ++i) {
            buffer[i] = (byte) (((encrypted[i] & 0xFF)
                    ^ (i * 13 & 0xFF)
                    ^ (mask[(i * 7 + 3) & 0xF] & 0xFF))
                    - (mask[i & 0xF] & 0xFF));
        }

        int checksum = 0;
        for (int i = 0; i < size; ++i) {
            checksum = (checksum * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
        }

        int stored = ((encrypted[size] & 0xFF) << 8) | (encrypted[size + 1] & 0xFF);
        if (checksum != stored) {
            return "";
        }

        try {
            return new String(buffer, 0, size, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }
}
