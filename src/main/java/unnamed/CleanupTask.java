/*
 * Runs as a task that loads one level by its id, asks the VM for a garbage collection, re-enters
 * the game state when the connection manager reports open, clears screen selections and sets the
 * screen's paused flag. When the class loads, a checksummed byte block is decoded to text and
 * packed into a static int table, and that table supplies the paused value.
 */
package unnamed;

public class CleanupTask implements Runnable {
    /**
     * Level id passed to Config.loadLevel each time run executes; fixed at construction.
     */
    private final int levelId;
    private static int[] numTable = null;
    private static int opaqueFlag = 0;
    private static String encodedText = null;

    static {
        // Order matters: initNumTable reads encodedText, so the text has to be decoded first.
        initEncodedText();
        initNumTable();
    }

    public CleanupTask(int levelId) {
        this.levelId = levelId;
    }

    private static void initEncodedText() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // encoded text block
        byte[] data = new byte[] {
                (byte) 0x2E,
                (byte) 0xCE,
                (byte) 0x0C,
                (byte) 0x70,
                (byte) 0x00,
                (byte) 0x00
        };
        encodedText = decodeString(data);
    }

    @Override
    public final void run() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        try {
            // A failed load is only printed, and the remaining steps still run, so selections are
            // cleared and paused is set even without a new level.
            Config.loadLevel(this.levelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        if (ConnectionManager.getInstance().open) {
            GameState.getInstance().enter();
        }
        GameScreen.clearSelections();
        // paused becomes true only when the first table entry is nonzero.
        GameScreen.paused = (numTable[0] != 0);
    }

    private static void initNumTable() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        String s = encodedText;
        // Four chars make one entry, so a 9-char text gives 2 entries and drops its last char.
        int n = s.length() / 4;
        numTable = new int[n];
        for (int i = 0; i < n; i++) {
            numTable[i] = (s.charAt(i * 4)     << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | (s.charAt(i * 4 + 3));
        }
    }

    private static String decodeString(byte[] buf) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        int len = buf.length - 2;
        byte[] data = new byte[len];
        byte[] seed = new byte[] {};

        // Decode
        for (int i = 0; i < len; i++) {
            int rot = (i * 7 + 3) & 0x0F;
            int m1 = (i * 13) & 0xFF;
            int v = (buf[i] & 0xFF) ^ m1;
            v = (v ^ (seed[rot] & 0xFF)) & 0xFF;
            int sub = seed[i & 0x0F] & 0xFF;
            v = (v - sub) & 0xFF;
            data[i] = (byte) v;
        }

        // Checksum
        int sum = 0;
        for (int j = 0; j < len; j++) {
            sum = (sum * 31 + (data[j] & 0xFF)) & 0xFFFF;
        }
        int chkHigh = buf[len] & 0xFF;
        int chkLow = buf[len + 1] & 0xFF;
        if (sum != ((chkHigh << 8) | chkLow)) {
            return "";
        }

        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
