package app.strings;

public class RestTask extends BaseTask {

    private static String LABEL_PREFIX;
    private static String LABEL_LEVEL_ZERO;
    private static String LABEL_OTHER;
    public RestTask() {
    }

    @Override
    protected void runStep() {
        if (isUnitValid(Unit.getInstance())) {
            if (Unit.alertOff) {
                setPointerFlag(DATA_INTS[0] != 0);
            }
        } else if (Level.currentX == savedX && Level.currentY == savedY) {
            finishStep();
        } else {
            moveTo(savedX, savedY, savedZ, savedMode);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder(LABEL_PREFIX).append(SettingsForm6.levelIndex == 0 ? LABEL_LEVEL_ZERO : LABEL_OTHER).append(")").toString();
    }

    public void reset() {
        clearState();
        savedX = Level.currentX;
        savedY = Level.currentY;
    }



    private static void initStrings() {
        LABEL_LEVEL_ZERO = decodeString(new byte[]{});
        LABEL_OTHER = decodeString(new byte[]{});
        LABEL_PREFIX = decodeString(new byte[]{-127, -44, 118, 93, -73, 100, -22, 0, 38, -96, -36, 86});
        CONFIG_STR = decodeString(new byte[]{-64, 89, -6, -13, 0, 1});
    }

    private static int[] DATA_INTS;

    // Packs every four chars of CONFIG_STR into one int.
    private static void initConfigInts() {
        String str = CONFIG_STR;
        DATA_INTS = new int[str.length() / 4];
        for (int i = 0; i < DATA_INTS.length; i++) {
            DATA_INTS[i] = ((str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3));
        }
    }

    private static String CONFIG_STR;

    static {
        initStrings();
        initConfigInts();
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] encoded) {
        int len = encoded.length - 2;
        byte[] dec = new byte[len];

        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int keyByte = key[(i * 7 + 3) & 15] & 0xFF;
            dec[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ keyByte) - ((key[i & 15] & 0xFF)) & 0xFF);
        }

        int computed = 0;
        for (int i = 0; i < len; i++) {
            computed = (computed * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (computed != stored) {
            return "";
        }
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
