/*
 * Runs one update step that either moves toward a looked-up actor or sends a looked-up value, with
 * every constant drawn from an int table built in the static initializer. If the actor exists and
 * its state differs from the table value, the step moves toward it only when it is farther than a
 * threshold on either axis. Otherwise the current action kind must match one of six table values
 * and a GameState lookup must succeed. Both paths then pause SaveManager for any elapsed time,
 * send the index together with the chosen value, and sleep 100 ms.
 */
package app.menu;

final class UpdateTask implements Runnable {
    private static int opFlag = 0;
    private static String encodedText;
    private static int[] intTable;

    static {
        initEncodedText();
        initIntTable();
    }

    private final int index;

    /**
     * The index is sent as the first value of every pair this task emits.
     */
    UpdateTask(int i) {
        this.index = i;
    }

    @Override
    public final void run() {
        if (opFlag != 0) {
        }

        Actor player = GameState2.getActor(intTable[0]);
        int someValue = intTable[1];
        boolean shouldUpdate = false;

        if (player != null) {
            // A null actor leaves shouldUpdate false, which sends control to the action-kind
            // branch.
            shouldUpdate = player.state != intTable[2];
        }

        if (shouldUpdate) {
            // The distance is checked per axis, not as a true distance. Even when neither axis
            // exceeds the threshold, the method still falls through and sends the default table
            // value.
            if (Math.abs(player.posX - Actor.getInstance().posX) > intTable[3]
                    || Math.abs(player.posY - Actor.getInstance().posY) > intTable[3]) {
                Actor.moveToward(player.posX, player.posY);
            }
        } else {
            boolean kindMatch = ActionType.kind == intTable[4]
                    || ActionType.kind == intTable[5]
                    || ActionType.kind == intTable[6]
                    || ActionType.kind == intTable[7]
                    || ActionType.kind == intTable[8]
                    || ActionType.kind == intTable[9];

            // A kind that matches none of the six values returns before anything is sent.
            if (!kindMatch) {
                return;
            }

            // A second key is tried only when the first lookup is negative, and a negative result
            // from both ends the run.
            someValue = GameState.lookup(intTable[10]);
            if (someValue < 0) {
                someValue = GameState.lookup(intTable[11]);
                if (someValue < 0) {
                    return;
                }
            }
        }

        long elapsed = Task.elapsed();
        // The pause happens only for a positive elapsed time, so zero or negative values skip it.
        if (elapsed > 0L) {
            SaveManager.pause(elapsed);
        }

        MessageSender.getInstance().sendPairM(this.index, someValue);

        try {
            // An interrupt during the sleep is printed and swallowed, so run still returns
            // normally, and the thread's interrupt status is cleared.
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    private static void initIntTable() {
        if (opFlag != 0) {
        }

        String input = encodedText;
        int numInts = input.length() / 4;
        intTable = new int[numInts];

        // Packs four chars per int, most significant first, in the same way as the tile strip's
        // table.
        for (int i = 0; i < numInts; ++i) {
            intTable[i] = input.charAt(i * 4) << 24
                    | input.charAt(i * 4 + 1) << 16
                    | input.charAt(i * 4 + 2) << 8
                    | input.charAt(i * 4 + 3);
        }

    }

    private static String decodeString(byte[] encoded) {
        if (opFlag != 0) {
        }

        int length = encoded.length - 2;
        byte[] decrypted = new byte[length];
        byte[] key = new byte[0];

        for (int i = 0; i < length; ++i) {
            byte value = encoded[i];
            value = (byte) (value ^ (byte) (13 * i & 255));
            value = (byte) (value ^ key[7 * i + 3 & 0xF] & 255);
            value = (byte) ((value & 0xFF) - (key[i & 0xF] & 0xFF));
            decrypted[i] = value;
        }

        int hashCheck = 0;

        for (int i = 0; i < length; ++i) {
            hashCheck = 31 * hashCheck + (decrypted[i] & 255) & '\uffff';
        }

        int targetHash = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
        if (hashCheck != targetHash) {
            return "";
        }

        try {
            return new String(decrypted, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initEncodedText() {
        if (opFlag != 0) {
        }

        byte[] dummy = new byte[0];
        encodedText = decodeString(dummy);
    }
}
