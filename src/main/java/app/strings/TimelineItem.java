/*
 * Holds one item's state (its own kind, a shared info object, turn, time and a list of PageRef
 * effects) and answers yes/no questions by comparing those values with entries of a static int
 * table. The static block first decodes two byte arrays into a time-zone ID and a string, and then
 * unpacks that string four characters at a time into the table. Every boolean answer comes from
 * constants[1] != 0 or constants[0] != 0 rather than a literal. copy gives shiftTurn fresh PageRef
 * objects to move without touching the source item. Two formatters turn timeMillis into date text
 * or a coarse elapsed-time string.
 */
package app.strings;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

/** タイム枠を表すクラス。 */
public final class TimelineItem {

  // ---------- 定数プール ----------
  private static int debugFlag;          // 自身との比較にのみ使われる値
  /**
   * Set once by initEncodedStrings and handed to TimeZone.getTimeZone in formatTimestamp.
   */
  private static String zoneId; //タイムゾーンID
  /**
   * The constructor fills this from constants[0], so it depends on the static table already
   * existing.
   */
  public int defaultValue;             // 既定値

  // ---------- 基本ステータス ----------
  public Sprite info;
  public Image icon;
  /**
   * timeMillis at zero or below makes both formatters return Labels.timeNotSet.
   */
  public boolean visible; public int level; private int rank; public int cost; public int score; public int health; public int damage; public int range; public int power; public int speed; public int count; private int flags; public long timeMillis; public boolean changed; public boolean locked; public boolean selected;

  /**
   * Decoded text that initConstants reads; each four characters become one table entry.
   */
  private static String encodedConstants;
  /**
   * Indexed up to 40 (hasEffectOfType40 reads constants[40]), so the table needs at least 41
   * entries or those reads throw.
   */
  private static int[] constants;

  public Camera owner;

  // ---------- ロジック ----------
  public int kind; public boolean active; public ObjectList effects; public int turn; public int startTurn; public long nextTime; public long prevTime; public long lastUpdate;

  static {
    // Order matters: initConstants reads encodedConstants, so it has to run after
    // initEncodedStrings has assigned it.
    initEncodedStrings();
    initConstants();
  }

  /** 新しいインスタンスを生成 */
  public TimelineItem() { visible = constants[0] != 0; defaultValue = constants[0]; lastUpdate = 0; }
  /** 時刻を日付文字列に整形する */
  public final String formatTimestamp() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    if (timeMillis <= 0) {
      return Labels.timeNotSet;
    }
    // Calendar field numbers come from table entries (indices 8, 9, 25, 29, 1), so those entries
    // must be valid Calendar field IDs.
    Calendar c = Calendar.getInstance();
    c.setTimeZone(TimeZone.getTimeZone(zoneId));
    c.setTime(new Date(timeMillis));
    int h = c.get(constants[8]);
    int min = c.get(constants[9]);
    int y = c.get(constants[25]);
    // The table entry at index 1 is added to the field read through index 29 before printing.
    int momth = c.get(constants[29]) + constants[1];
    int d = c.get(constants[1]);
    // The result is year/month/day, a space, then hour and minute joined with no separator or
    // padding, and a trailing apostrophe.
    return y + "/" + momth + "/" + d + " " + h + "" + min + "\'";
  }
  /** ステータスからステータスが範囲内かどうか判定する */
  public final boolean isLowRange() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    // Reads info.kind, so info must be non-null; a value in the inclusive span 0 to constants[12]
    // gives the constants[1] answer, and anything outside gives the constants[0] answer.
    if (info.kind < 0) return constants[0] != 0;
    if (info.kind > constants[12]) return constants[0] != 0;
    return constants[1] != 0;
  }
  /** ステータスと状態が指定カテゴリかどうか判定する */
  public final boolean isSpecialState() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    // The first match among four entries returns the constants[1] answer; all other values fall
    // through to constants[0].
    if (info.kind == constants[23]) return constants[1] != 0;
    else if (info.kind == constants[25]) return constants[1] != 0;
    else if (info.kind == constants[3]) return constants[1] != 0;
    else if (info.kind == constants[5]) return constants[1] != 0;
    return constants[0] != 0;
  }
  /** 暗号化文字列をデコードして定数／ID保持領域に配置する */
  private static void initEncodedStrings() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    // Each array is handed to decodeString, which treats its last two bytes as a checksum and the
    // rest as payload.
    byte[] zData = new byte[]{};
	byte[] cData = new byte[]{};
    zoneId = decodeString(zData);
    encodedConstants = decodeString(cData);
  }
  /** ステータスが差分に含めるか判定する */
  public final boolean isMovable() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    // Every predicate here tests the item's own kind field, and the chain stops at the first one
    // that matches.
    if (isCombatKind()) return constants[1] != 0;
    else if (isKindEleven()) return constants[1] != 0;
    else if (isKindTwelve()) return constants[1] != 0;
    else if (isOwned()) return constants[1] != 0;
    else if (isKindTwentyEightAlt()) return constants[1] != 0;
    return constants[0] != 0;
  }
  /** 複製を作成します */
  public final TimelineItem copy() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    // Built through the constructor, so visible and defaultValue come from the table; info is
    // shared by reference with the source.
    TimelineItem ti = new TimelineItem();
    ti.info = info;
    if (effects != null) {
      // A new list and a new PageRef per entry let shiftTurn change pageNumber on the copy alone,
      // though each pageInfo stays shared.
      ti.effects = new ObjectList();
      for (int i = constants[0]; i < effects.size(); i++) {
      PageRef ref = new PageRef();
      ref.pageInfo = ((PageRef) (effects.elementAt(i))).pageInfo;
      ref.pageNumber = ((PageRef) (effects.elementAt(i))).pageNumber;
      ti.effects.addElement(ref);
      }
    }
    // Fields not assigned here, such as score, icon, owner, selected and startTurn, keep their
    // constructor values in the copy.
    ti.level = level; ti.rank = rank; ti.cost = cost; ti.power = power; ti.timeMillis = timeMillis; ti.changed = changed; ti.health = health; ti.turn = turn; ti.damage = damage; ti.speed = speed; ti.count = count; ti.flags = flags;
	ti.range = range; ti.kind = kind; ti.locked = locked;
    return ti;
  }
  /** 種別が34番の値かを判定します。 */
  public final boolean isOwned() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    if (kind == constants[34]) return constants[1] != 0;
    return constants[0] != 0;
  }
  /** 種別が指定群のいずれかかを判定します。 */
  public final boolean isCombatKind() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    // Eighteen table entries are checked in a fixed order; any match gives the constants[1]
    // answer.
    if (kind == constants[15]) return constants[1] != 0;
    else if (kind == constants[16]) return constants[1] != 0;
    else if (kind == constants[17]) return constants[1] != 0;
    else if (kind == constants[18]) return constants[1] != 0;
    else if (kind == constants[19]) return constants[1] != 0;
    else if (kind == constants[20]) return constants[1] != 0;
    else if (kind == constants[21]) return constants[1] != 0;
    else if (kind == constants[32]) return constants[1] != 0;
    else if (kind == constants[33]) return constants[1] != 0;
    else if (kind == constants[26]) return constants[1] != 0;
    else if (kind == constants[22]) return constants[1] != 0;
    else if (kind == constants[13]) return constants[1] != 0;
    else if (kind == constants[14]) return constants[1] != 0;
    else if (kind == constants[6]) return constants[1] != 0;
    else if (kind == constants[29]) return constants[1] != 0;
    else if (kind == constants[2]) return constants[1] != 0;
    else if (kind == constants[4]) return constants[1] != 0;
    else if (kind == constants[28]) return constants[1] != 0;
    return constants[0] != 0;
  }
  /** 状態／回数情報を指定ターンへ平行移動します */
  public final TimelineItem shiftTurn(int targetTurn) {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    // Works only on a copy, so the receiver is never modified; changed is set on the copy even
    // when delta is zero.
    TimelineItem sl = copy();
    sl.changed = constants[1] != 0;
    // delta can be negative to move backward; for example, turn 3 to target 5 gives delta 2, so a
    // matching ref gains 2 times its multiplier.
    int delta = targetTurn - sl.turn;
    if (delta == 0) {
      return sl;
    }
    sl.turn = targetTurn;
    if (sl.effects != null) 
    for (int i = constants[0]; i < sl.effects.size(); i++) {
    PageRef ref = (PageRef) (sl.effects.elementAt(i));
    // Only the first branch whose entry equals typeId applies. Types 2–3 use constants[12], 4–6
    // constants[7], 7–15 constants[25], 16–21 constants[24] and 22 constants[23]. An unmatched
    // typeId leaves pageNumber unchanged.
    if (ref.pageInfo.typeId == constants[2]) {
      ref.pageNumber = ref.pageNumber + (delta * constants[12]);
    }
    else if (ref.pageInfo.typeId == constants[3]) {
      ref.pageNumber = ref.pageNumber + (delta * constants[12]);
    }
    else if (ref.pageInfo.typeId == constants[4]) {
      ref.pageNumber = ref.pageNumber + (delta * constants[7]);
    }
    else if (ref.pageInfo.typeId == constants[5]) {
      ref.pageNumber = ref.pageNumber + (delta * constants[7]);
    }
    else if (ref.pageInfo.typeId == constants[6]) {
      ref.pageNumber = ref.pageNumber + (delta * constants[7]);
    }
    else if (ref.pageInfo.typeId == constants[7]) {
      ref.pageNumber = ref.pageNumber + (delta * constants[25]);
    }
    else if (ref.pageInfo.typeId == constants[8]) {
      ref.pageNumber = ref.pageNumber + (delta * constants[25]);
    }
    else if (ref.pageInfo.typeId == constants[9]) {
      ref.pageNumber = ref.pageNumber + (delta * constants[25]);
    }
    else if (ref.pageInfo.typeId == constants[10]) {
      ref.pageNumber = ref.pageNumber + (delta * constants[25]);
    }
    else if (ref.pageInfo.typeId == constants[11]) {
      ref.pageNumber = ref.pageNumber + (delta * constants[25]);
    }
    else if (ref.pageInfo.typeId == constants[12]) {
      ref.pageNumber = ref.pageNumber + (delta * constants[25]);
    }
    else if (ref.pageInfo.typeId == constants[13]) {
      ref.pageNumber = ref.pageNumber + (delta * constants[25]);
    }
    else if (ref.pageInfo.typeId == constants[14]) {
      ref.pageNumber = ref.pageNumber + (delta * constants[25]);
    }
    else if (ref.pageInfo.typeId == constants[15]) {
      ref.pageNumber = ref.pageNumber + (delta * constants[25]);
    }
    else if (ref.pageInfo.typeId == constants[16]) {
      ref.pageNumber = ref.pageNumber + (delta * constants[24]);
    }
    else if (ref.pageInfo.typeId == constants[17]) {
      ref.pageNumber = ref.pageNumber + (delta * constants[24]);
    }
    else if (ref.pageInfo.typeId == constants[18]) {
      ref.pageNumber = ref.pageNumber + (delta * constants[24]);
    }
    else if (ref.pageInfo.typeId == constants[19]) {
      ref.pageNumber = ref.pageNumber + (delta * constants[24]);
    }
    else if (ref.pageInfo.typeId == constants[20]) {
      ref.pageNumber = ref.pageNumber + (delta * constants[24]);
    }
    else if (ref.pageInfo.typeId == constants[21]) {
      ref.pageNumber = ref.pageNumber + (delta * constants[24]);
    }
    else if (ref.pageInfo.typeId == constants[22]) {
      ref.pageNumber = ref.pageNumber + (delta * constants[23]);
    }
    }
    return sl;
  }
  /** ステータスがMid範囲に含まれるかを返します。 */
  public final boolean isMidRange() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    // Matches info.kind against literal 0 plus four table entries.
    if (info.kind == 0) return constants[1] != 0;
    else if (info.kind == constants[29]) return constants[1] != 0;
    else if (info.kind == constants[30]) return constants[1] != 0;
    else if (info.kind == constants[2]) return constants[1] != 0;
    else if (info.kind == constants[4]) return constants[1] != 0;
    return constants[0] != 0;
  }
  /** ステータスが40番の効果を保持しているかを返します。 */
  public final boolean hasEffectOfType40() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    // A null effects list is treated like a list with no match and gives the constants[0] answer.
    if (effects != null) 
    for (int i = constants[0]; i < effects.size(); i++) { if (((PageRef) (effects.elementAt(i))).pageInfo.typeId == constants[40]) return constants[1] != 0; }
    return constants[0] != 0;
  }
  /** ステータスが11番であるかを判定します。 */
  public final boolean isKindEleven() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    if (kind == constants[11]) return constants[1] != 0;
    return constants[0] != 0;
  }
  /** 経過時間を単位付きの短い文字列に整形します */
  public final String formatElapsed() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    if (timeMillis <= 0) {
      return Labels.timeNotSet;
    }
    // Thresholds are in seconds (30-day months, 7-day weeks, days, hours, minutes), and integer
    // division truncates. For example, 90061000 ms is 90061 s, which reaches 86400, so the result
    // is "1 " plus daysUnit. Under 60 seconds the result is an empty string.
    if (timeMillis / 1000 >= 2592000) return (timeMillis / 1000 / 2592000) + " " + Labels.monthsUnit;
    if (timeMillis / 1000 >= 604800) return (timeMillis / 1000 / 604800) + " " + Labels.weeksUnit;
    if (timeMillis / 1000 >= 86400) return (timeMillis / 1000 / 86400) + " " + Labels.daysUnit;
    if (timeMillis / 1000 >= 3600) return (timeMillis / 1000 / 3600) + " " + Labels.hoursUnit;
    if (timeMillis / 1000 >= 60) return (timeMillis / 1000 / 60) + " " + Labels.minutesUnit;
    return "";
  }
  /** バイト列を復号し、チェックサムが一致すれば文字列を返します */
  private static String decodeString(byte[] data) {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    // The last two bytes hold a big-endian checksum, and everything before them is the payload.
    int dataLen = data.length;
    int payloadLen = dataLen - 2;
    byte[] payload = new byte[payloadLen];
    byte[] key = new byte[]{};
    for (int i = 0; i < payloadLen; i = i + 1) {
      // Each payload byte is XORed with (i*13)&0xff and one key byte, then another key byte is
      // subtracted modulo 256; both key indices wrap at 16.
      int b = (data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 15] & 0xff) ;
            b = (b - (key[i & 15] & 0xff)) & 0xff;
      payload[i] = (byte) b;
    }
    int hash = 0;
    // A 16-bit rolling hash (multiply by 31, add the byte) must equal the stored checksum, or
    // decoding is abandoned.
    for (int i = 0; i < payloadLen; i = i + 1) { hash = (hash * 31 + (payload[i] & 0xff)) & 0xffff; }
    int expected = ((data[payloadLen] & 0xff) << 8) | (data[payloadLen + 1] & 0xff);
    if (hash != expected) return "";
    // The payload is read as UTF-8; any exception from the conversion yields the same empty result
    // as a checksum mismatch.
    try { return new String(payload, 0, payloadLen, "UTF-8"); }
    catch (Exception e) { return ""; }
  }
  /** ステータスに対して時刻があるかを判定します。 */
  public final boolean isInWindow() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    boolean skip = false;
    // Only an info.kind inside the inclusive span constants[26] to constants[27] sets skip, which
    // then gives the constants[1] answer.
    if (constants[26] <= info.kind) {
      if (info.kind <= constants[27]) skip = constants[1] != 0;
    }
    if (!skip) return constants[0] != 0;
    return constants[1] != 0;
  }
  /** 38番の効果の値を返します。見つからなければ既定の値を返します。 */
  public final int effectValue() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    if (effects != null) 
    for (int i = constants[0]; i < effects.size(); i++) {
    // Returns the pageNumber of the first effect with a matching type; with no match or a null
    // list it falls back to constants[39].
    if (((PageRef) (effects.elementAt(i))).pageInfo.typeId == constants[38]) return ((PageRef) (effects.elementAt(i))).pageNumber;
    }
    return constants[39];
  }
  /** 分類値が現在のターンと一致するか判定する */
  public final boolean isAtCurrentTurn() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    // Compares the tag from classifyRarity with this item's turn field.
    if (classifyRarity() == turn) return constants[1] != 0;
    return constants[0] != 0;
  }
  /** ステータスが通常時刻に含むかを返します。 */
  public final boolean isKindGroupA() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    boolean excluded = false;
    // A match among these four entries returns the constants[1] answer, whatever the local
    // variable's name suggests.
    if (kind == constants[25]) excluded = constants[1] != 0;
    else if (kind == constants[23]) excluded = constants[1] != 0;
    else if (kind == constants[30]) excluded = constants[1] != 0;
    else if (kind == constants[31]) excluded = constants[1] != 0;
    if (excluded) return constants[1] != 0;
    return constants[0] != 0;
  }
  /** ステータスが特定ステータスに含まれるかを返します。 */
  public final boolean isKindGroupB() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    if (kind == constants[3]) return constants[1] != 0;
    else if (kind == constants[5]) return constants[1] != 0;
    return constants[0] != 0;
  }
  /** ステータスが範囲外の場合に時刻を無効化します。 */
  public final void clearTimeIfExpired() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    // Outside the window timeMillis becomes 0, after which both formatters return
    // Labels.timeNotSet.
    boolean inRange = isInWindow();
    if (!inRange) {
      timeMillis = 0L;
    }
  }
  /** 種別が28番の値かを判定します。 */
  public final boolean isKindTwentyEight() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    // Tests info.kind, whereas isKindTwentyEightAlt compares the same entry with the item's own
    // kind.
    if (info.kind == constants[28]) return constants[1] != 0;
    return constants[0] != 0;
  }
  /**
   * 4文字ずつ組み合わせて整数の定数表を復元します。
   */
  private static void initConstants() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    String encoded = encodedConstants;
    // Characters beyond the last full group of four are ignored. Each entry ORs four character
    // codes shifted by 24, 16, 8 and 0; for example, codes 0, 0, 1, 2 give 258.
    int valLen = encoded.length() / 4;
    constants = new int[valLen];
    for (int i = 0; i < valLen; i = i + 1) {
      int b0 = encoded.charAt(i * 4);
      int b1 = encoded.charAt(i * 4 + 1);
      int b2 = encoded.charAt(i * 4 + 2);
      int b3 = encoded.charAt(i * 4 + 3);
      constants[i] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
    }
  }
  /** 希少度の範囲から分類値を返します。 */
  public final int classifyRarity() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    int tag;
    // The ranges are half-open and checked in order: (0, c15) gives c30, [c15, c35) gives c4,
    // [c35, c36) gives c9 and [c36, c37) gives c11. Anything else, including a rarity of zero or
    // below, gives c22.
    if (info.rarity > 0 && info.rarity < constants[15]) tag = constants[30];
    else if (info.rarity >= constants[15] && info.rarity < constants[35]) tag = constants[4];
    else if (info.rarity >= constants[35] && info.rarity < constants[36]) tag = constants[9];
    else if (info.rarity >= constants[36] && info.rarity < constants[37]) tag = constants[11];
    else tag = constants[22];
    return tag;
  }
  /** ステータスが12番かを判定します。 */
  public final boolean isKindTwelve() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    if (kind == constants[12]) return constants[1] != 0;
    return constants[0] != 0;
  }
  /** ステータスが1番が判定します。 */
  public final boolean isTypeOne() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    // Compares info.kind with constants[1], the same entry that supplies the true answer.
    if (info.kind == constants[1]) return constants[1] != 0;
    return constants[0] != 0;
  }
  /** ステータスの状態で特定カテゴリに適用かを返します。 */
  public final boolean isKindTwentyEightAlt() {
    if (debugFlag != debugFlag) { debugFlag = 0; }
    // Uses the item's own kind, not info.kind.
    if (kind == constants[28]) return constants[1] != 0;
    return constants[0] != 0;
  }
}
