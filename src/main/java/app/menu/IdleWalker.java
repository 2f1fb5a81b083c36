/*
 * Keeps the actor near a saved spot and walks it back there when it is away. snapshotStart must
 * run first: it copies the current map from Player4 and the actor's tile position into the
 * inherited start fields that tick later travels to. On each tick a busy actor is interrupted when
 * visible, an actor that is not visible or already on the saved map wanders and waits, and any
 * other actor travels back to the saved map and tile. The static block fills the label and the int
 * table codes, whose entries feed the tick calls.
 */
package app.menu;

/**
 * Task that stays around its start position and travels back there when away.
 */
public class IdleWalker extends Task {

    /** Label returned by toString. */
    private static String label;

    /** Packed integer constants, four chars per value. */
    private static String codeSource;

    private static int guardFlag;

    private static int[] codes;

    static {
        initStrings();
        initCodes();
    }

    @Override
    public final void tick() {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }

        // The busy check comes first, so a busy actor never wanders or travels on this tick,
        // whether or not it is interrupted.
        if (isBusy(Actor.getInstance())) {
            if (Actor.isVisible) {
                interrupt(codes[0] != 0);
            }

            return;
        } else if (!Actor.isVisible
            || startMapX == Player4.mapX
                && grantedFlag == Player4.mapY) {
            // Wanders with the amount from codes[1] and the flags scanFlags builds from the three
            // Actor settings, then waits the same codes[1] number of ticks.
            wander(codes[1], scanFlags(Actor.showHints, Actor.invertInput,
                Actor.showGrid));
            waitTicks(codes[1]);
            return;
        } else {
            // The destination is the map and tile that snapshotStart saved; grantedFlag holds the
            // saved map y.
            travelTo(startMapX, grantedFlag, startX, startY);
            return;
        }

    }

    public final void snapshotStart() {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }

        // The reset runs before the start fields are written, so it cannot overwrite the freshly
        // captured position.
        super.reset();
        startMapX = Player4.mapX;
        grantedFlag = Player4.mapY;
        startX = Actor.getInstance().posX;
        startY = Actor.getInstance().posY;
    }

    @Override
    protected final Actor2 pickTile(Actor player, int maxRange, int minRange,
        Actor nearestScanner, boolean clipCandidates) {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }

        // scanArea runs only when scanning is on and the target list for the current map x is not
        // empty; either branch returns the player's own tile.
        if (GameState.scanEnabled
            && GameState.mapTargets[Player4.mapX].size() > 0) {
            scanArea(minRange, clipCandidates);
            return Task.tileTarget(player.posX, player.posY);
        }
        return Task.tileTarget(player.posX, player.posY);
    }

    @Override
    public final String toString() {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }

        return label;
    }

    /**
     * Runs before initCodes in the static block because initCodes reads codeSource.
     */
    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }

        label = decodeText(new byte[] {});
        codeSource = decodeText(new byte[] {});
    }

    private static void initCodes() {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }

        String table = codeSource;
        int count = table.length() / 4;
        codes = new int[count];
        // Each int is built from four chars, high char first: the chars 0, 0, 1, 2 give (1 << 8) |
        // 2 = 258. Characters left over after the last full group of four are not read.
        for (int index = 0; index < count; index++) {
            int b0 = table.charAt(index * 4);
            int b1 = table.charAt(index * 4 + 1);
            int b2 = table.charAt(index * 4 + 2);
            int b3 = table.charAt(index * 4 + 3);
            codes[index] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
    }

    /**
     * Decodes an embedded string; returns an empty string when the trailing
     * checksum does not match.
     */
    private static String decodeText(byte[] encoded) {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }

        // The last two input bytes are the expected checksum, high byte first; only the bytes
        // before them are decoded.
        int payloadLength = encoded.length - 2;
        byte[] decoded = new byte[payloadLength];
        byte[] key = new byte[] {};
        for (int index = 0; index < payloadLength; index++) {
            int value = encoded[index] & 0xFF;
            int position = (index * 13) & 0xFF;
            int keyPos = (index * 7 + 3) & 0x0F;
            int keyVal = key[keyPos] & 0xFF;
            // Undoes a per-byte mask: XOR with (index * 13) & 0xFF and with the key byte at (index
            // * 7 + 3) & 15, then subtract the key byte at index & 15, all modulo 256.
            decoded[index] = (byte)(((value ^ position ^ keyVal) - (key[index & 0x0F] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int index = 0; index < payloadLength; index++) {
            // Rolling 16-bit hash: decoded bytes 65, 66 give 65, then 65 * 31 + 66 = 2081.
            checksum = (checksum * 31 + (decoded[index] & 0xFF)) & 0xFFFF;
        }

        int expectedHigh = encoded[payloadLength] & 0xFF;
        int expectedLow = encoded[payloadLength + 1] & 0xFF;
        if (checksum != ((expectedHigh << 8) | expectedLow)) {
            return "";
        }
        // A failed UTF-8 conversion also yields the empty string, as a checksum mismatch does.
        try {
            return new String(decoded, 0, payloadLength, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }
}
