/*
 * Runs one pass of a routine that brings the player near a given character, opens a menu, then
 * sends inventory entries one at a time. Static setup decodes two strings and packs the second
 * into the params table. execute reads from that table the start index, character id, range, menu
 * id and a match-all kind. execute either hands off to the wait handling or does the full pass,
 * which ends with a one-second pause and clearing Logger.currentTask.
 */
package app.menu;

public class ClearTask extends BaseTask {

    private static int opaqueSeed;
    private static String description;
    private static String keyData;
    private static int[] params;
    /**
     * Kind filter for the inventory pass, compared with each unit's stats.kind; when it equals
     * params[4], every non-null entry is sent instead.
     */
    private int kind;

    public ClearTask(int kindValue) {
        initialize();
        kind = kindValue;
    }

    @Override
    protected void execute() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        if (shouldWait(Player.getInstance())) {
            handleWait(params[0] != 0);
        } else {
            if (World.getCharacter(params[1]) != null) {
                // The range test is per axis: with a range of 3 and the player at (10,10), a
                // character at (14,11) is 4 away on x, so the player moves, while one at (12,13)
                // is within 3 on both axes and the player stays put. Only one moveToward call is
                // made per execute.
                if (Math.abs(World.getCharacter(params[1]).posX - Player.getInstance().posX) > params[2] || Math.abs(World.getCharacter(params[1]).posY - Player.getInstance().posY) > params[2]) {
                    Player.moveToward(World.getCharacter(params[1]).posX, World.getCharacter(params[1]).posY);
                }
            }
            World.getInstance().openMenu(params[3]);
            // The inventory pass needs a positive logger count, but the menu above is opened
            // either way.
            if (Logger.getTotalCount() > 0) {
                for (int index = params[0]; index < Player.getInstance().inventory2.length; ++index) {
                    Unit unit = Player.getInstance().inventory2[index];
                    if (kind == params[4]) {
                        if (unit != null) {
                            Dispatcher.getInstance().sendItem(unit.priority);
                            // Gap after each send, so a pass that sends n entries takes at least
                            // 10n ms before the final pause.
                            Timer.pause(10L);
                        }
                        continue;
                    }
                    if (unit == null || unit.stats.kind != kind) continue;
                    Dispatcher.getInstance().sendItem(unit.priority);
                    Timer.pause(10L);
                }
            }
            Timer.pause(1000L);
            // The task reference is cleared only on this path, not after handleWait.
            Logger.currentTask = null;
        }
    }

    @Override
    public String toString() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        return description;
    }

    // Reverses the string obfuscation; returns an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        int payloadLength = encoded.length - 2;
        byte[] decodedBytes = new byte[payloadLength];
        byte[] triad = new byte[] {};
        for (int decodedIndex = 0; decodedIndex < payloadLength; decodedIndex++) {
            // Each payload byte is XORed with (index*13) mod 256 and one key byte, then has
            // another key byte subtracted, wrapping to 8 bits. For example, index 20 uses key
            // positions 143&15 = 15 and 20&15 = 4.
            int value = (encoded[decodedIndex] & 0xff) ^ ((decodedIndex * 13) & 0xff) ^ (triad[((decodedIndex * 7) + 3) & 0x0f] & 0xff);
            value -= triad[decodedIndex & 0x0f] & 0xff;
            decodedBytes[decodedIndex] = (byte) (value & 0xff);
        }

        int checksum = 0;
        for (int decodedIndex = 0; decodedIndex < payloadLength; decodedIndex++) {
            // Rolling hash mod 65536: payload bytes 1 and 2 give 1, then 1*31+2 = 33. The result
            // is compared with the last two encoded bytes, read high byte first.
            checksum = (checksum * 31 + (decodedBytes[decodedIndex] & 0xff)) & 0xffff;
        }

        int expectedChecksum = ((encoded[payloadLength] & 0xff) << 8) | (encoded[payloadLength + 1] & 0xff);
        if (checksum != expectedChecksum) {
            return "";
        }

        try {
            return new String(decodedBytes, 0, payloadLength, "UTF-8");
        } catch (Exception decodeError) {
            return "";
        }
    }

    // Packs every four characters of the blob into one int.
    private static void initParams() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String blob = keyData;
        int recordCount = blob.length() / 4;
        params = new int[recordCount];
        for (int recordIndex = 0; recordIndex < recordCount; recordIndex++) {
            params[recordIndex] = blob.charAt(recordIndex * 4) << 24
                    | blob.charAt(recordIndex * 4 + 1) << 16
                    | blob.charAt(recordIndex * 4 + 2) << 8
                    | blob.charAt(recordIndex * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        description = decodeString(new byte[]{});
        keyData = decodeString(new byte[]{});
    }

    static {
        // initStrings must run first because initParams reads keyData, which initStrings sets.
        initStrings();
        initParams();
    }
}
