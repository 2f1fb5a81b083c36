/*
 * Drives a repeatable collection routine for the player actor. Each runStep call either moves the
 * actor one step toward the current path point or, once it is there, picks up matching sprites at
 * the paired target point. Progress through the points is kept in the static index, which every
 * instance shares and which run() does not reset. bestPoints records the item count seen so far,
 * so a step only advances when that count grows. After the last point, index wraps to the first
 * and grantedFlag rotates before switchTo is called.
 */
package app.menu;

public class CollectTask
extends Task {
    private static int[] numbers;
    private int[] pathX;
    private int[] pathY;
    private static String message;
    private static int index;
    private static String title;
    private static int opaqueGuard;
    private int[] targetX;
    private int[] targetY;
    private static String numbersSource;
    private static int bestPoints;

    static {
        // Order matters: initNumbers parses numbersSource, which initStrings sets, and index is
        // read from the finished table.
        CollectTask.initStrings();
        CollectTask.initNumbers();
        index = numbers[1];
    }

    public CollectTask() {
        // Each of the four arrays has length numbers[0] and gets entries at slots numbers[1] and
        // numbers[3]. pathX/pathY is where the actor stands, and targetX/targetY at the same index
        // is where item sprites are looked for.
        int[] px = new int[numbers[0]];
        px[numbers[1]] = numbers[2];
        px[numbers[3]] = numbers[4];
        this.pathX = px;
        int[] py = new int[numbers[0]];
        py[numbers[1]] = numbers[5];
        py[numbers[3]] = numbers[6];
        this.pathY = py;
        int[] tx = new int[numbers[0]];
        tx[numbers[1]] = numbers[7];
        tx[numbers[3]] = numbers[8];
        this.targetX = tx;
        int[] ty = new int[numbers[0]];
        ty[numbers[1]] = numbers[5];
        ty[numbers[3]] = numbers[9];
        this.targetY = ty;
    }

    void collectItems() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        for (int i = numbers[1]; i < GameState2.sprites.size(); ++i) {
            Sprite2 sprite = (Sprite2)GameState2.sprites.elementAt(i);
            // A match must be a non-null, not-enabled sprite whose item type is numbers[11] and
            // whose position equals the current target point. Every match sends a pickup, so
            // nearestHit ends up on the last match found.
            if (sprite == null || sprite.enabled || sprite.item.typeId != numbers[11] || sprite.posX != this.targetX[index] || sprite.posY != this.targetY[index]) continue;
            Actor.getInstance().nearestHit = sprite;
            MessageSender.getInstance().sendPickUp(sprite.kind);
        }
    }

    public void run() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        super.restart();
        this.phase = numbers[10];
        this.grantedFlag = numbers[1];
        // This is the baseline count, so the first pickup of this run shows up as an increase in
        // runStep.
        bestPoints = Actor.countOfKind(numbers[11]);
    }

    @Override
    public String toString() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return title;
    }

    @Override
    protected void runStep() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (Task.shouldAbort()) {
            this.finish(numbers[3] != 0);
            return;
        }
        if (this.phase == ActionType.COLLECT) {
            // Once the count reaches numbers[12], each step only shows the message and returns, so
            // the task stays here until it is aborted.
            if (Actor.countOfKind(numbers[11]) >= numbers[12]) {
                GameState.showMessage(message);
                GameState.pendingText = null;
                return;
            }
            if (Actor.getInstance().posX != this.pathX[index] || Actor.getInstance().posY != this.pathY[index]) {
                Actor.moveToward(this.pathX[index], this.pathY[index]);
                return;
            }
            this.collectItems();
            // A point is retried on later steps until a pickup raises the count. For example, with
            // bestPoints 4 and a count of 5, bestPoints becomes 5 and index moves from numbers[1]
            // to the next slot.
            if (Actor.countOfKind(numbers[11]) > bestPoints) {
                bestPoints = Actor.countOfKind(numbers[11]);
                index += numbers[3];
                if (index < this.pathX.length) {
                    return;
                }
                index = numbers[1];
                this.grantedFlag += numbers[3];
                // grantedFlag cycles from numbers[1] up to numbers[13] and then back to
                // numbers[1].
                if (this.grantedFlag > numbers[13]) {
                    this.grantedFlag = numbers[1];
                }
                this.switchTo(this.grantedFlag);
            }
            return;
        }
        // Any phase other than COLLECT hands off to travelTo.
        this.travelTo(numbers[10], numbers[14], numbers[14], numbers[14]);
    }

    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String s = numbersSource;
        // Each group of four characters becomes one big-endian int: character codes 0,0,1,2 give
        // (1<<8)|2 = 258. Characters left over short of a group of four are ignored.
        int count = s.length() / 4;
        numbers = new int[count];
        for (int k = 0; k < count; ++k) {
            CollectTask.numbers[k] = s.charAt(k * 4) << 24 | s.charAt(k * 4 + 1) << 16 | s.charAt(k * 4 + 2) << 8 | s.charAt(k * 4 + 3);
        }
    }

    private static String decodeText(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]{};
        for (int p = 0; p < len; ++p) {
            // Each byte is XORed with a position term (p*13) and one key byte, then has a second
            // key byte subtracted, all modulo 256.
            decoded[p] = (byte)((data[p] & 0xFF ^ p * 13 & 0xFF ^ key[p * 7 + 3 & 0xF] & 0xFF) - (key[p & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int q = 0; q < len; ++q) {
            hash = hash * 31 + (decoded[q] & 0xFF) & 0xFFFF;
        }
        // The last two input bytes hold a 16-bit checksum of the output, computed as hash*31 +
        // byte and kept to 16 bits; bytes 1,2 give 33. A mismatch or a decoding error returns an
        // empty string.
        if (hash != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        message = CollectTask.decodeText(new byte[]{});
        title = CollectTask.decodeText(new byte[]{});
        numbersSource = CollectTask.decodeText(new byte[]{});
    }
}
