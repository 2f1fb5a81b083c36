/*
 * Turns pointer drags in one screen region into held-key flags, working as an on-screen pad.
 * update sets an anchor where a drag starts, moves a knob position after the pointer and sets one
 * of five GameScreen.keyHeld entries chosen by the drag angle. paint draws anchor and knob images,
 * and allReleased tests the same five entries. Layout sizes, thresholds and key indexes all come
 * from numbers, which the static initializer unpacks once from encodedText; clearFlags resets the
 * five entries before update writes one.
 */
package app.strings;

public class DragController {
    /**
     * Decoded text whose chars are unpacked four at a time into numbers; it must be set before
     * initNumbers runs.
     */
    private static String encodedText;
    private static int[] numbers;
    // Only ever compared with itself, so the checks on it never run.
    private static int opaqueMarker;
    /**
     * False until the pointer enters the pad region; the first in-region update seen while false
     * moves the anchor to the pointer.
     */
    private boolean active;
    /**
     * Anchor is where the drag began or the reset spot, pos is where the knob is drawn, and last
     * keeps the last placed knob spot for reuse when the drag distance is zero.
     */
    private int anchorX, anchorY, lastX, lastY, posX, posY;


    static {
        // Order matters: initNumbers reads encodedText, so the text must be decoded first.
        initEncodedText();
        initNumbers();
    }

    public DragController() {
        // Reads numbers and GameScreen.screenHeight, so both must be ready before an instance is
        // made.
        resetPosition();
    }


    public final void paint(ScaledGraphics graphics) {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }

        if (World.anchorImage != null) {
            // The same anchor flag, numbers[11], is passed to both draws, so each image is placed
            // at its point the same way.
            graphics.drawImage(World.anchorImage, anchorX, anchorY, numbers[11]);
        }
        if (World.posImage != null) {
            graphics.drawImage(World.posImage, posX, posY, numbers[11]);
        }
    }

    public static boolean allReleased() {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }

        // Returns numbers[1] != 0 only when none of the five entries is set; any set entry gives
        // numbers[2] != 0 instead.
        if (!GameScreen.keyHeld[numbers[2]]) {
            if (!GameScreen.keyHeld[numbers[13]]) {
                if (!GameScreen.keyHeld[numbers[11]]) {
                    if (!GameScreen.keyHeld[numbers[4]]) {
                        if (!GameScreen.keyHeld[numbers[9]]) {
                            int result = numbers[1];
                            return result != 0;
                        }
                    }
                }
            }
        }

        int result = numbers[2];
        return result != 0;
    }


    public final void update() {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }

        // With the pointer gone, the knob goes back to its rest spot, the drag ends and all five
        // flags are reset.
        if (!GameScreen.pointerInside) {
            resetPosition();
            active = numbers[1] != 0;
            clearFlags();
            return;
        }

        int curX = GameScreen.pointerX;
        int curY = GameScreen.pointerY;

        // The pad region is bounded by a shifted screen width minus numbers[3] on the right and a
        // shifted screen height on the top.
        if (curX <= (GameScreen.screenWidth >> numbers[2]) - numbers[3] && curY >= GameScreen.screenHeight >> numbers[2]) {
            // A new drag puts anchor, knob and last spot all on the touch point, so the pad
            // centres under the finger.
            if (!active) {
                lastX = posX = curX;
                lastY = posY = curY;
                anchorX = posX;
                anchorY = posY;
            }
            active = numbers[2] != 0;

            int deltaX = curX - anchorX,
                    deltaY = curY - anchorY,
                    distance = MathUtil.distance(curX, curY, anchorX, anchorY);
            // Moves within numbers[4] on both axes count as a dead zone: the knob stays put and
            // the flags keep their earlier values.
            boolean xExceeds = Math.abs(deltaX) > numbers[4],
                    yExceeds = Math.abs(deltaY) > numbers[4];

            if (xExceeds || yExceeds) {
                int angle = MathUtil.arcTangentAngle(deltaX, deltaY);

                if (!GameScreen.checkPointerCell(anchorX - numbers[5], anchorY - numbers[5], numbers[6], numbers[6])) {
                    // Outside the anchor area: clamp the knob to the anchor radius
                    if (distance != 0) {
                        // Scales the offset so the knob lands on a circle of radius numbers[5]
                        // along the drag; with a radius of 40 and a drag of (30, 40) at distance
                        // 50, the knob sits at anchor plus (24, 32).
                        lastX = posX = deltaX * numbers[5] / distance + anchorX;
                        lastY = posY = deltaY * numbers[5] / distance + anchorY;
                    } else {
                        // Zero distance would divide by zero above, so the knob is put back on the
                        // last placed spot.
                        posX = lastX;
                        posY = lastY;
                    }
                } else {
                    posX = curX;
                    posY = curY;
                }

                // Resets all five entries so only the branch below writes one for this update.
                clearFlags();

                // Angles in (numbers[8], numbers[7]] are split into four bands by descending
                // thresholds numbers[10], numbers[12] and numbers[14]; any other angle sets the
                // fifth entry.
                if (angle <= numbers[7] && angle > numbers[8]) {
                    if (angle > numbers[10]) {
                        GameScreen.keyHeld[numbers[11]] = numbers[2] != 0;
                    } else if (angle > numbers[12]) {
                        GameScreen.keyHeld[numbers[13]] = numbers[2] != 0;
                    } else if (angle > numbers[14]) {
                        GameScreen.keyHeld[numbers[2]] = numbers[2] != 0;
                    } else {
                        GameScreen.keyHeld[numbers[4]] = numbers[2] != 0;
                    }
                } else {
                    GameScreen.keyHeld[numbers[9]] = numbers[2] != 0;
                }
            }
            return;
        }

        // Pointer inside the screen but outside the pad region ends the drag and resets the flags,
        // without moving the knob.
        active = numbers[1] != 0;
        clearFlags();
    }


    private static void initNumbers() {
        int[] result;
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }

        String inputString = encodedText;
        int chunkSize = 4;
        int block = inputString.length() / chunkSize;

        result = new int[block];

        // Each int is packed into four consecutive chars
        for (int idx = 0; idx < block; ++idx) {
            // Each char is shifted into one slot and OR-ed; chars 0, 0, 1, 2 give 1 << 8 | 2 =
            // 258. Chars left over after the last full group of four are ignored.
            result[idx] = (inputString.charAt(idx * chunkSize) << 24) |
                    (inputString.charAt(idx * chunkSize + 1) << 16) |
                    (inputString.charAt(idx * chunkSize + 2) << 8) |
                    inputString.charAt(idx * chunkSize + 3);
        }

        DragController.numbers = result;
    }


    private static String decodeText(byte[] input) {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }

        int length = input.length - 2;
        byte[] padding = new byte[length];
        byte[] keyBytes = {};

        for (int i = 0; i < length; i++) {
            byte byteVal = input[i];
            byteVal &= 255;
            // Each byte is XOR-ed with i * 13 and with the key byte at (i * 7 + 3) & 15, then the
            // key byte at i & 15 is subtracted, all kept to eight bits.
            byteVal = (byte) (byteVal ^ (i * 13 & 255));
            int keyIndex = i * 7 + 3 & 15;
            byteVal = (byte) (byteVal ^ (byte) keyBytes[keyIndex]);
            byte keyVal = (byte) (keyBytes[i & 15] & 255);
            padding[i] = (byte) ((byteVal & 255) - keyVal);
            padding[i] = (byte) (padding[i] & 255);
        }

        // The last two bytes hold a 16-bit checksum of the decoded text
        int checkSum = 0;
        for (int j = 0; j < length; j++) {
            // Rolling hash kept to 16 bits; decoded bytes 1 and 2 give 1, then 1 * 31 + 2 = 33.
            checkSum = ((checkSum * 31) + (padding[j] & 255)) & 65535;
        }

        // The stored checksum is big-endian: the first of the two trailing bytes is the high byte.
        boolean valid = checkSum == (((input[length] & 255) << 8) | (input[length + 1] & 255));
        // A checksum mismatch yields an empty string instead of the text.
        if (!valid) return "";

        try {
            return new String(padding, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }


    private static void clearFlags() {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }

        // Writes numbers[1] != 0 to the same five indexes that allReleased tests and update sets.
        GameScreen.keyHeld[numbers[2]] = numbers[1] != 0;
        GameScreen.keyHeld[numbers[13]] = numbers[1] != 0;
        GameScreen.keyHeld[numbers[11]] = numbers[1] != 0;
        GameScreen.keyHeld[numbers[4]] = numbers[1] != 0;
        GameScreen.keyHeld[numbers[9]] = numbers[1] != 0;
    }

    private static void initEncodedText() {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        encodedText = decodeText(new byte[]{});
    }

    private void resetPosition() {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }

        // The rest spot is numbers[0] in from the left edge and numbers[0] up from the bottom
        // edge; last is set to match so a zero-distance drag falls back here.
        anchorX = numbers[0];
        posX = anchorX;

        anchorY = GameScreen.screenHeight - numbers[0];
        posY = anchorY;

        lastX = posX;
        lastY = posY;
    }
}
