/*
 * Holds one sprite's kind, looked-up image and position, together with a start point and per-axis
 * steps derived by shifting distances right by intTable[1]. Every constant comes from intTable,
 * filled in the static block from decodedTable. Class initialization completes before any instance
 * exists, so field initializers and constructors can read the table.
 */
package app.menu;

public final class Sprite2 {
    public int kind;
    /**
     * This is evaluated per instance, after the static block has already filled intTable.
     */
    public boolean enabled = intTable[0] != 0;
    public Monster image;
    public Attachment attachment;
    public int posX, posY;
    public int startX, startY;
    public long ticks = 0L;
    public int stepX, stepY;
    public byte scale;

    /**
     * The parameters arrive as fromX, startY, startX, posY. posX starts at startX, not at fromX.
     */
    public Sprite2(short kind, short imageIdx, int fromX, int startY, int startX, int posY) {
        this.kind = kind;
        this.image = MonsterRegistry.findMonster(imageIdx);
        this.startX = startX;
        this.startY = startY;
        this.posX = startX;
        this.posY = posY;
        // The shift is arithmetic and rounds toward minus infinity: with a shift of 2, a distance
        // of 10 gives 2 and -5 gives -2. scale keeps its default of zero here.
        this.stepX = (startX - fromX) >> intTable[1];
        this.stepY = intTable[2];
    }

    /**
     * This constructor leaves both steps at zero and sets only scale from the table.
     */
    public Sprite2(short kind, short imageIdx, int startX, int startY) {
        this.kind = kind;
        this.image = MonsterRegistry.findMonster(imageIdx);
        this.posX = startX;
        this.startX = startX;
        this.posY = startY;
        this.startY = startY;
        this.scale = (byte) intTable[3];
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
        // Steps measure from the start point to the new position, not from the previous position.
        this.stepX = (x - this.startX) >> intTable[1];
        this.stepY = (y - this.startY) >> intTable[1];
        // scale is set from the same table entry that serves as the shift amount.
        this.scale = (byte) intTable[1];
    }

    /**
     * Neither this field nor decodedTable has an initializer, so their later declarations do not
     * overwrite what the static block stored.
     */
    private static int[] intTable;
    private static void initIntTable() {
        String encoded = decodedTable;
        intTable = new int[encoded.length() / 4];
        for (int i = 0; i < intTable.length; i++) {
            intTable[i] = (encoded.charAt(i*4) << 24) | (encoded.charAt(i*4+1) << 16) | (encoded.charAt(i*4+2) << 8) | encoded.charAt(i*4+3);
        }
    }
    static {
        initDecodedTable();
        initIntTable();
    }
    private static String decodedTable;
    /**
     * Uses the same decode and 16-bit trailer check as the task classes.
     */
    private static String decodeString(byte[] raw) {
        byte[] blockBuf = raw;
        int dataLen = blockBuf.length;
        // XOR stream cipher -- reverse encoding
        int chk = 0; // checksum
        byte[] data = new byte[dataLen - 2]; // decoded data
        byte[] key = "".getBytes(); // decryption key
        for (int i = 0; i < data.length; i++) {
            int t = blockBuf[i] & 0xFF; // read enc byte
            int k = t ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 15] & 0xFF);
            k = k - (key[i & 15] & 0xFF) & 0xFF;
            data[i] = (byte) k;
        }
        for (int i = 0; i < data.length; i++) {
            chk *= 31;
            chk += data[i] & 0xFF;
            chk &= 0xFFFF;
        }
        int expected = ((blockBuf[dataLen - 2] & 0xFF) << 8) | (blockBuf[dataLen - 1] & 0xFF);
        if (chk != expected) {
            return "";
        }
        String result = "";
        try {
            result = new String(data, 0, data.length, "UTF-8");
        } catch (Exception e) {
            result = "";
        }
        return result;
    }
    private static void initDecodedTable() {
        decodedTable = decodeString(new byte[] {});
    }
}
