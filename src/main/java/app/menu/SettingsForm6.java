/*
 * Presents and persists the game settings on a MIDP form. Static fields hold the live values
 * shared with the rest of the game; the static initializer decodes every label, record key and a
 * packed number table, seeds defaults from that table and restores the sound flag and mode index
 * from RecordStorage. The constructor builds two choice groups and six text fields from the
 * current statics. On save, commandAction parses the fields, updates the statics, writes the sound
 * byte, a binary settings record and the mode byte, applies the chosen mode through Logger, then
 * returns the display to MainScreen.
 */
package app.menu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public class SettingsForm6 extends Form implements CommandListener {

    // ============================================================
    // ★ 設定項目（ゲーム本体と連携する static フィールド）
    // ============================================================
    public static int stageCount;     // ステージ数
    public static int lifeCount;      // 残機数
    public static int speedLevel;     // 速度レベル
    public static int volumeLevel;    // 音量レベル
    public static int difficulty;     // 難易度数値
    public static long scoreLimit;    // スコア上限
    public static boolean soundEnabled;  // 音ON/OFF

    // ============================================================
    // ★ UI コンポーネント
    // ============================================================
    private ChoiceGroup modeChoice;       // モード選択
    private ChoiceGroup soundChoice;      // サウンドオン/オフ

    private TextField stageCountField;
    private TextField lifeCountField;
    private TextField speedLevelField;
    private TextField volumeLevelField;
    private TextField difficultyField;
    private TextField scoreLimitField;

    private Command saveCommand;          // 保存 & 戻る
    /**
     * Static so the mode chosen on save survives after this form is discarded; the next
     * constructor preselects it.
     */
    private static int modeIndex;         // 現在のモード（記録保持）

    // ============================================================
    // ★ コンストラクタ
    // ============================================================
    public SettingsForm6() {

        // フォームのタイトル
        super(title);

        // --------------------------
        // ① モード変更 ChoiceGroup
        // --------------------------
        String[] modeLabels = new String[numberTable[0x03]];
        // Array length and slot positions all come from the number table, so those entries must be
        // distinct indexes below the length; an unwritten slot stays null, which ChoiceGroup
        // rejects.
        modeLabels[numberTable[0x00]] = mode0Label;
        modeLabels[numberTable[0x01]] = mode1Label;
        modeLabels[numberTable[0x04]] = mode3Label;
        modeLabels[numberTable[0x02]] = mode2Label;

        // The second argument is the MIDP choice type, taken from the table; the null image array
        // gives text-only entries.
        modeChoice = new ChoiceGroup(modeTitle,
            numberTable[0x01],
            modeLabels,
            null);

        append(modeChoice);

        // --------------------------
        // ② サウンド選択
        // --------------------------
        String[] soundLabels = new String[numberTable[0x04]];
        soundLabels[numberTable[0x00]] = soundOffLabel;
        soundLabels[numberTable[0x01]] = mode2Label;

        soundChoice = new ChoiceGroup(soundTitle,
            numberTable[0x01],
            soundLabels,
            null);

        append(soundChoice);

        // --------------------------
        // ③ 各種テキスト入力欄
        // --------------------------
        stageCountField = new TextField(stageCountLabel, String.valueOf(stageCount), numberTable[0x05], numberTable[0x04]);
        append(stageCountField);

        lifeCountField = new TextField(lifeCountLabel, String.valueOf(lifeCount), numberTable[0x05], numberTable[0x04]);
        append(lifeCountField);

        speedLevelField = new TextField(speedLevelLabel, String.valueOf(speedLevel), numberTable[0x05], numberTable[0x04]);
        append(speedLevelField);

        volumeLevelField = new TextField(volumeLevelLabel, String.valueOf(volumeLevel), numberTable[0x05], numberTable[0x04]);
        append(volumeLevelField);

        difficultyField = new TextField(difficultyLabel, String.valueOf(difficulty), numberTable[0x05], numberTable[0x04]);
        append(difficultyField);

        scoreLimitField = new TextField(scoreLimitLabel, String.valueOf(scoreLimit), numberTable[0x05], numberTable[0x04]);
        append(scoreLimitField);

        // 説明文
        append(footerText);

        // --------------------------
        // ④ 保存コマンド
        // --------------------------
        saveCommand = new Command(saveLabel, numberTable[0x03], numberTable[0x00]);
        // Kept in a field because commandAction identifies save by reference; the exit command is
        // not kept, so it reaches only the screen switch at the end.
        this.addCommand(saveCommand);

        // 戻るコマンド
        this.addCommand(new Command(exitLabel, numberTable[0x06], numberTable[0x00]));

        // CommandListener 設定
        this.setCommandListener(this);

        // --------------------------
        // ⑤ 前回の設定を復元
        // --------------------------
        modeChoice.setSelectedIndex(
            modeIndex,
            (numberTable[0x01] != 0));

        // Sound on selects the slot filled at table entry 0 and off the slot at entry 1; the
        // second argument decides whether that slot is selected.
        soundChoice.setSelectedIndex(
            (soundEnabled ? numberTable[0x00] : numberTable[0x01]),
            (numberTable[0x01] != 0));
    }

    // ============================================================
    // ★ サウンド ON/OFF の読み込み
    // ============================================================
    private static boolean loadSoundEnabled() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        // A missing record, or one whose byte at table entry 0 equals table entry 1, falls through
        // to the second result; Java bytes are signed, so a stored value above 127 compares as
        // negative.
        byte[] record = RecordStorage.readRecord(soundKey);

        if (record != null && record[numberTable[0x00]] != numberTable[0x01]) {
            return (numberTable[0x00] != 0);
        }

        return (numberTable[0x01] != 0);
    }

    // ============================================================
    // ★ 難読化文字列デコード
    // ============================================================
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        int len = data.length - 2;
        byte[] buf = new byte[len];

        byte[] key = new byte[] {};

        // XOR復号
        for (int i = 0; i < len; i++) {
            int v1 = data[i] & 0xFF;
            int v2 = (i * 13) & 0xFF;
            int v3 = key[(i * 7 + 3) & 15] & 0xFF;
            int v4 = key[i & 15] & 0xFF;

            // The cast to byte keeps only the low 8 bits, so the subtraction needs no explicit
            // mask here.
            byte b = (byte) ((v1 ^ v2 ^ v3) - v4);
            buf[i] = b;
        }

        // チェックサム検証
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits: bytes 1 then 2 give 1, then 1 * 31 + 2 = 33, matching
            // trailing bytes 0x00, 0x21; a mismatch or encoding failure yields an empty string.
            sum = (sum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);

        if (sum != expected) {
            return "";
        }

        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // ============================================================
    // ★ 4バイト単位で数値テーブルに復元
    // ============================================================
    private static void initNumberTable() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        String s = numberTableData;

        // Trailing characters beyond a multiple of four are ignored; each int takes four
        // characters high-first, so 65, 66, 67, 68 pack to 0x41424344.
        numberTable = new int[s.length() / 4];

        for (int i = 0; i < numberTable.length; i++) {
            numberTable[i] =
                (s.charAt(i * 4 + 0) << 24) |
                (s.charAt(i * 4 + 1) << 16) |
                (s.charAt(i * 4 + 2) << 8) |
                (s.charAt(i * 4 + 3));
        }
    }

    // ============================================================
    // ★ 設定項目の読み込み
    // ============================================================
    static void loadSettings() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        // The record is five big-endian ints followed by one long, 28 bytes in the order
        // commandAction writes them; fields are assigned as read, so a truncated record updates
        // only the leading fields and the exception is swallowed.
        byte[] record = RecordStorage.readRecord(settingsKey);

        if (record != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(record);
            DataInputStream dis = new DataInputStream(bais);

            try {
                stageCount  = dis.readInt();
                lifeCount   = dis.readInt();
                speedLevel  = dis.readInt();
                volumeLevel = dis.readInt();
                difficulty  = dis.readInt();
                scoreLimit  = dis.readLong();

                dis.close();
                bais.close();

            } catch (Exception e) {}
        }
    }

    // ============================================================
    // ★ モード保存のロード
    // ============================================================
    private static int loadModeIndex() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        // Accepts 0 up to table entry 2 inclusive; a negative value or one above that bound falls
        // back to the bound itself, so modeIndex stays within that range.
        int v = RecordStorage.readByte(modeKey);

        if (v >= 0 && v <= numberTable[0x02]) {
            return v;
        }
        return numberTable[0x02];
    }

    // ============================================================
    // ★ コマンドが押されたとき
    // ============================================================
    @Override
    public void commandAction(Command cmd, Displayable disp) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        // Any other command skips straight to the screen switch, so exit returns without saving.
        if (cmd == saveCommand) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            try {
                // 入力欄の値を読み取り
                int newStageCount = Integer.parseInt(stageCountField.getString());
                int newLifeCount  = Integer.parseInt(lifeCountField.getString());
                int newSpeedLevel = Integer.parseInt(speedLevelField.getString());
                int newVolumeLevel = Integer.parseInt(volumeLevelField.getString());
                int newDifficulty  = Integer.parseInt(difficultyField.getString());
                long newScoreLimit = Long.parseLong(scoreLimitField.getString());
                stageCount = newStageCount;
                lifeCount  = newLifeCount;
                speedLevel = newSpeedLevel;
                volumeLevel = newVolumeLevel;
                difficulty  = newDifficulty;
                scoreLimit  = newScoreLimit;

                // サウンドON/OFF
                soundEnabled =
                    (soundChoice.getSelectedIndex() == 0)
                    ? (numberTable[0x01] & 0x01) != 0
                    : (numberTable[0x00] & 0x01) != 0;

                // Written before the settings record; if a later step throws, the sound flag and
                // the six statics stay updated while the remaining writes are skipped.
                RecordStorage.writeByte(
                    soundKey,
                    (soundEnabled ? numberTable[0x01] : numberTable[0x07])
                );

                // 設定項目をバイナリにまとめて保存
                dos.writeInt(stageCount);
                dos.writeInt(lifeCount);
                dos.writeInt(speedLevel);
                dos.writeInt(volumeLevel);
                dos.writeInt(difficulty);
                dos.writeLong(scoreLimit);

                // DataOutputStream passes each write straight to the ByteArrayOutputStream, so
                // toByteArray already holds all 28 bytes before the flush calls that follow.
                RecordStorage.saveRecord(settingsKey, baos.toByteArray());

                dos.flush();
                baos.flush();

                // MODE記録
                modeIndex = modeChoice.getSelectedIndex();
                // Persisted under modeKey for loadModeIndex after being kept in the static, so
                // both this session and the next start preselect it.
                RecordStorage.writeByte(modeKey, modeIndex);

                // モードに応じた切り替え処理
                switch (modeIndex) {

                    // Indexes 0, 1 and 2 have their own branches and the default covers any other
                    // index; branch 0 and the default set Logger.enabled and write a byte under
                    // modeStoreKey before logging a message.
                    case 0:
                        Logger.enabled = (numberTable[0x01] != 0);
                        RecordStorage.writeByte(modeStoreKey, numberTable[0x01]);
                        Logger.log(mode0Message);
                        break;

                    case 1:
                        Logger.switchToSecondMode();
                        break;

                    case 2:
                        Logger.switchToThirdMode();
                        break;

                    default:
                        Logger.enabled = (numberTable[0x00] != 0);
                        RecordStorage.writeByte(modeStoreKey, numberTable[0x07]);
                        Logger.resetMode();
                        Logger.log(defaultModeMessage);
                        break;
                }

            } catch (Exception e) {
                // Returning here skips the screen switch, so the form stays visible after a parse
                // or storage failure.
                return;
            }
        }

        // フォームを閉じて元の画面へ戻る
        Display.getDisplay(GameMidlet.instance)
               .setCurrent(MainScreen.instance);
    }

	// 設定フォーム表示タイトル
	private static String title;

	// モード名や説明文
	private static String modeTitle;
	private static String mode0Label;
	private static String mode1Label;
	private static String mode2Label;

	// モード詳細説明
	private static String mode0Message;
	private static String mode3Label;

	// サウンド設定
	private static String soundTitle;
	private static String soundOffLabel;

	// 各種設定項目ラベル
	private static String stageCountLabel;
	private static String lifeCountLabel;
	private static String speedLevelLabel;
	private static String volumeLevelLabel;
	private static String difficultyLabel;
	private static String scoreLimitLabel;

	// ボタン／フッターなど
	private static String footerText;
	private static String saveLabel;
	private static String exitLabel;

	// モード保存時の通知
	private static String defaultModeMessage;

	// 保存に使われるレコードID群
	private static String settingsKey;
	/**
	 * Record names passed to RecordStorage: settingsKey names the 28-byte settings record, the
	 * other keys single bytes.
	 */
	private static String modeKey;
	private static String modeStoreKey;
	private static String soundKey;

	// 数値テーブル（難読化された定数）
	private static String numberTableData;
	/**
	 * Every table index in this class reads from here, up to 0x0B, so the table must hold at least
	 * twelve entries.
	 */
	private static int[] numberTable;

	// 不透明述語用のガード
	private static int opaqueGuard = 0;

	// ロード：文字列・数値テーブルの初期化
	static {
        // initStrings must run first because initNumberTable reads numberTableData, which
        // initStrings sets last; the two loads below need both keys and table, so they come after.
        initStrings();
		initNumberTable();

		// 数値テーブルから初期値を展開
		stageCount   = numberTable[0x08];
		lifeCount    = numberTable[0x09];
		speedLevel   = numberTable[0x04];
		volumeLevel  = numberTable[0x0A];
		difficulty   = numberTable[0x0B];

		// 初期値は80
		scoreLimit   = 80L;

        soundEnabled = loadSoundEnabled();
        modeIndex = loadModeIndex();
	}

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        soundKey = decodeString(new byte[] {});
        modeKey = decodeString(new byte[] {});
        title = decodeString(new byte[] {});
        modeTitle = decodeString(new byte[] {});
        mode0Label = decodeString(new byte[] {});
        mode1Label = decodeString(new byte[] {});
        mode3Label = decodeString(new byte[] {});
        mode2Label = decodeString(new byte[] {});
        soundTitle = decodeString(new byte[] {});
        soundOffLabel = decodeString(new byte[] {});
        stageCountLabel = decodeString(new byte[] {});
        lifeCountLabel = decodeString(new byte[] {});
        speedLevelLabel = decodeString(new byte[] {});
        volumeLevelLabel = decodeString(new byte[] {});
        difficultyLabel = decodeString(new byte[] {});
        scoreLimitLabel = decodeString(new byte[] {});
        footerText = decodeString(new byte[] {});
        saveLabel = decodeString(new byte[] {});
        exitLabel = decodeString(new byte[] {});
        settingsKey = decodeString(new byte[] {});
        modeStoreKey = decodeString(new byte[] {});
        mode0Message = decodeString(new byte[] {});
        defaultModeMessage = decodeString(new byte[] {});
        numberTableData = decodeString(new byte[] {});
    }
}
