/*
 * Runs one teardown pass: it releases the stage number given at construction through Player4,
 * requests garbage collection, shuts the World down only while the Connection reports it is
 * running, clears the game screen's scenes and sets GameScreen.suspended from the first entry of a
 * static int table. That table is built in the static initializer, which decodes a fixed byte
 * array into a string and packs its characters four at a time, so it is ready before any run.
 */
package app.menu;

public class CleanupTask implements Runnable {

    // 解放処理に渡す番号
    private final int stageNumber;

    public CleanupTask(int stageNumber) {
        this.stageNumber = stageNumber;
    }

    @Override
    public final void run() {

        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        try {
            // 例外はログ出力のみで処理を続ける
            Player4.release(stageNumber);

        } catch (Exception e) {

            // ログ出力
            e.printStackTrace();
        }

        // メモリ解放
        System.gc();

        // 接続がまだ動いているなら終了処理
        if (Connection.getInstance().running) {
            World.getInstance().shutdown();
        }

        // シーン破棄
        GameScreen.clearScenes();

        // 中断フラグを更新
        GameScreen.suspended = numberTable[0] != 0;
    }

    // ------------------------------------------------------------------------
    // 文字列・数値は難読化されて実行時にデコードされる
    // ------------------------------------------------------------------------
    private static int opaqueGuard = 0;

    private static String encodedTable;

    private static int[] numberTable;

    static {
        initEncodedTable();
        initNumberTable();
    }

    private static void initEncodedTable() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        encodedTable = decodeString(new byte[] {
            46, -50, 12, 112, 0, 0
        });
    }

    private static void initNumberTable() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        String s = encodedTable;

        // Integer division drops trailing characters that do not fill a group of four, so a
        // 6-character string gives one int and a string shorter than four characters gives an
        // empty table.
        int length = s.length() / 4;
        numberTable = new int[length];

        for (int i = 0; i < length; i++) {
            // Characters are combined high-first: 65, 66, 67, 68 pack to 0x41424344; a char above
            // 0xFF would spill into the bits of the one before it.
            numberTable[i] =
                (s.charAt(i*4 + 0) << 24) |
                (s.charAt(i*4 + 1) << 16) |
                (s.charAt(i*4 + 2) << 8) |
                (s.charAt(i*4 + 3));
        }
    }

    // デコード：キーによる XOR と減算、チェックサム検証
    private static String decodeString(byte[] data) {

        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        int length = data.length - 2;
        byte[] buffer = new byte[length];

        byte[] prefixKey = new byte[] {};

        for (int i = 0; i < length; i++) {

            int enc = data[i] & 0xFF;
            int idx = (i * 13) & 0xFF;
            int key1 = prefixKey[(i * 7 + 3) & 0x0F] & 0xFF;
            int key2 = prefixKey[i & 0x0F] & 0xFF;

            buffer[i] = (byte)((enc ^ idx ^ key1) - key2 & 0xFF);
        }

        // ローリングチェックサム
        int checksum = 0;

        for (int i = 0; i < length; i++) {
            // Rolling 16-bit hash: bytes 1 then 2 give 1, then 1 * 31 + 2 = 33, so stored trailing
            // bytes 0x00, 0x21 would match.
            checksum = (checksum * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
        }

        int storedChecksum =
            ((data[length] & 0xFF) << 8) |
            (data[length + 1] & 0xFF);

        if (checksum != storedChecksum) {
            return "";
        }

        try {
            return new String(buffer, 0, length, "UTF-8");

        } catch (Exception e) {
            return "";
        }
    }
}
