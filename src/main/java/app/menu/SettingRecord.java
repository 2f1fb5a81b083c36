/*
 * Holds one setting item: title, current value, bounds and an enabled flag come from constructor
 * arguments, while the default is picked from a static int table by item index. The static
 * initializer builds that table by decoding a byte array into a string and packing every four
 * characters into one int, so the first construction triggers that decoding and the table must be
 * ready before the switch reads it.
 */
package app.menu;

public final class SettingRecord {

    // 設定項目のタイトル
    public String title;

    // 現在の値
    public int count;

    // 初期値 / 最小 / 最大
    public int defaultValue;
    public int minValue;
    public int maxValue;

    // 追加の数値（このクラス内では設定されない）
    public int extraValue;

    // 機能の有効/無効フラグ
    public boolean enabled;

    // 設定項目ごとに値を固定でセットする巨大 switch
    public SettingRecord(int itemIndex, int max, int min, String title, int value, boolean enabled) {

        // 難読化テーブルから設定値をロード
        switch (itemIndex) {
            // Indexes 0 through 6 each read the table entry at the same position; any other index
            // leaves defaultValue at Java's default of 0, and a matching case needs the table to
            // hold at least itemIndex + 1 entries.
            case 0: defaultValue = numberTable[0x0]; break;
            case 1: defaultValue = numberTable[0x1]; break;
            case 2: defaultValue = numberTable[0x2]; break;
            case 3: defaultValue = numberTable[0x3]; break;
            case 4: defaultValue = numberTable[0x4]; break;
            case 5: defaultValue = numberTable[0x5]; break;
            case 6: defaultValue = numberTable[0x6]; break;
        }

        // 実際のセット
        this.minValue = min;
        // The parameter order puts max before min; value is stored as given, with no clamping to
        // either bound.
        this.maxValue = max;
        this.title = title;
        this.count = value;
        this.enabled = enabled;
    }

    // ---------------------------------------------------------
    // 難読化された数値テーブル（初期化時にデコードされる）
    // ---------------------------------------------------------
    private static int[] numberTable;

    private static int opaqueGuard = 0;

    // XOR + 減算 + チェックサム付き難読化文字列
    private static String encodedTable;

    static {
        // Must run before initNumberTable, which reads encodedTable and would fail on null.
        initEncodedTable();
        initNumberTable();
    }

    private static void initEncodedTable() {
        if (opaqueGuard != opaqueGuard) {
            // 絶対に走らないが静的解析妨害のため存在
            int ignored = opaqueGuard;
        }

        // 複数バイトを特殊アルゴリズムで変換して 1 つの文字列にしている
        encodedTable = decodeString(new byte[] {});
    }

    private static void initNumberTable() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        // 先ほどの解読文字列から 4 文字ずつ int を取り出す
        String s = encodedTable;
        int length = s.length() / 4;
        numberTable = new int[length];

        for (int i = 0; i < length; i++) {
            numberTable[i] =
                (s.charAt(i*4+0) << 24) |
                (s.charAt(i*4+1) << 16) |
                (s.charAt(i*4+2) << 8)  |
                (s.charAt(i*4+3));
        }
    }

    // XOR＋減算＋チェックサムで構成された自作の文字列難読化
    private static String decodeString(byte[] data) {

        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        // 最後の2バイトはハッシュ
        int length = data.length - 2;
        byte[] buffer = new byte[length];

        // プレフィックスキー
        byte[] prefixKey = new byte[] {};

        for (int i = 0; i < length; i++) {
            int enc = data[i] & 0xFF;
            int idx = (i * 13) & 0xFF;
            int key = prefixKey[(i * 7 + 3) & 0x0F] & 0xFF;
            int pos = i & 0x0F;

            // Each output byte is the input byte XORed with (i * 13) & 0xFF and a key byte, minus
            // a second key byte, kept to 8 bits; for i = 2 the position term is 26.
            buffer[i] = (byte)((enc ^ idx ^ key) - (prefixKey[pos] & 0xFF) & 0xFF);
        }

        // チェックサム計算
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
        }

        int storedChecksum = ((data[length] & 0xFF) << 8)
                           | (data[length + 1] & 0xFF);

        // チェックサム不一致なら空文字返し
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
