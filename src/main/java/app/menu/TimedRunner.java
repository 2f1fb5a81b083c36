/*
 * A Runnable that repeatedly sends the held unit's priority through MessageSender, spaced by
 * Config2.tickInterval. It stops once the step count reaches Config2.stepLimit, the current scene
 * stops being a GameState2, or GameState.activeCount() drops to zero. Static setup decodes text
 * and then parses it into the numbers table, which gives the counter's start value and step size.
 */
package app.menu;

public class TimedRunner
implements Runnable
{
    private static String text;
    private static int[] numbers;
    private static int opaqueGuard;
    private unit unit;
    /**
     * This relies on the static block having filled numbers, which happens before any instance is
     * built.
     */
    private int stepCount = numbers[0];
    private long lastTickTime;

    static {
        initText();
        initNumbers();
    }

    public TimedRunner(unit unit) {
        this.unit = unit;
    }

    @Override
    public void run() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // All three conditions are rechecked on every pass, so leaving the game scene ends the
        // loop after the current send.
        while (this.stepCount < Config2.stepLimit && GameScreen.currentScene instanceof GameState2 && GameState.activeCount() > 0) {
            // lastTickTime starts at 0, so the first pass sends at once.
            if (System.currentTimeMillis() - this.lastTickTime >= Config2.tickInterval) {
                MessageSender.getInstance().sendByteG(this.unit.priority);
                this.stepCount += numbers[1];
                SaveManager.pause(Config2.tickInterval);
                // The time is stamped after the pause, so the next send waits a full interval
                // counted from when the pause returns.
                this.lastTickTime = System.currentTimeMillis();
            }
        }
    }

    private static void initText() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        byte[] encoded = new byte[10];
        encoded[0] = -23;
        encoded[1] = -116;
        encoded[2] = 74;
        encoded[3] = -70;
        encoded[4] = 2;
        encoded[5] = 84;
        encoded[6] = 98;
        encoded[7] = -13;
        encoded[9] = 1;
        // Byte 8 keeps its default of 0, and the last two bytes are the checksum that decodeText
        // checks.
        text = TimedRunner.decodeText(encoded);
    }

    private static String decodeText(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]{};
        for (int p = 0; p < len; ++p) {
            // Each byte is XORed with p*13 and a key byte, then has a second key byte subtracted,
            // modulo 256.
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

    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String s = text;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int k = 0; k < count; ++k) {
            // Four characters are packed big-endian per int, and any trailing partial group is
            // dropped.
            TimedRunner.numbers[k] = s.charAt(k * 4) << 24 | s.charAt(k * 4 + 1) << 16 | s.charAt(k * 4 + 2) << 8 | s.charAt(k * 4 + 3);
        }
    }
}
