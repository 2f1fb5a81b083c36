/*
 * A Task whose runStep checks the player actor's parts and then prompts, fetches a part or
 * performs an action. If cellWidth is zero or negative, the task finishes. If part numbers[1] is
 * not found at index numbers[2], the message is shown and the step ends. Otherwise part numbers[3]
 * decides the branch: walk near cell numbers[4] and send that slot's priority, or perform the
 * action on cell numbers[4] and report it through MessageSender. Each branch blocks the calling
 * thread with fixed pauses.
 */
package app.menu;

public class WaitTask
extends Task {
    private static String title;
    private static String numbersSource;
    private static int[] numbers;
    private static int opaqueGuard;
    private static String message;

    static {
        // Strings come first because initNumbers parses numbersSource.
        initStrings();
        initNumbers();
    }

    public final void endTurn() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // endTurn only restarts the task and changes no state of its own.
        super.restart();
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        message = WaitTask.decodeText(new byte[]{});
        title = WaitTask.decodeText(new byte[]{});
        numbersSource = WaitTask.decodeText(new byte[]{});
    }

    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String s = numbersSource;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int k = 0; k < count; ++k) {
            WaitTask.numbers[k] = s.charAt(k * 4) << 24 | s.charAt(k * 4 + 1) << 16 | s.charAt(k * 4 + 2) << 8 | s.charAt(k * 4 + 3);
        }
    }

    @Override
    protected void runStep() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (Actor.getInstance().cellWidth <= 0) {
            // finish receives true exactly when numbers[0] is non-zero.
            this.finish(numbers[0] != 0);
            return;
        }
        int me = Actor.getInstance().findPartIndex(numbers[1]);
        if (me != numbers[2]) {
            GameState.showMessage(message);
            GameState.pendingText = null;
            return;
        }
        int gear = Actor.getInstance().findPartIndex(numbers[3]);
        if (gear != numbers[2]) {
            // The walk target is the cell's position shifted by numbers[6] on y. The 500 ms pause
            // after moving and the 2500 ms pause after sending add up to three seconds per step.
            Actor.moveToward(GameState2.getCell(numbers[4]).posX, GameState2.getCell(numbers[4]).posY + numbers[6]);
            SaveManager.pause(500L);
            MessageSender.getInstance().sendByteG(Actor.findSlot(numbers[3]).priority);
            SaveManager.pause(2500L);
        } else {
            GameState2.performAction(numbers[4], numbers[5], numbers[5]);
            MessageSender.getInstance().sendThreeIndexed(numbers[4], numbers[5], numbers[5]);
            // One second of blocking follows the action before the next step can run.
            SaveManager.pause(1000L);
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
            // Each byte is XORed with p*13 and a key byte, then has a second key byte subtracted.
            // A failed 16-bit checksum in the last two bytes yields an empty string.
            decoded[p] = (byte)((data[p] & 0xFF ^ p * 13 & 0xFF ^ key[p * 7 + 3 & 0xF] & 0xFF) - (key[p & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int q = 0; q < len; ++q) {
            hash = hash * 31 + (decoded[q] & 0xFF) & 0xFFFF;
        }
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

    @Override
    public String toString() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return title;
    }
}
