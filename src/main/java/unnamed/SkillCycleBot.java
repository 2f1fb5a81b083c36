package unnamed;

public class SkillCycleBot extends BaseTask {
    private static String labelFirstMode;
    private static String labelOtherMode;
    private static String labelPrefix;
    private static String keyTable;
    private static int[] intTable;
    private static int opaqueGuard;

    static {
        initStrings();
        initIntTable();
    }

    @Override
    protected void execute() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (isBlocked(Unit.getInstance())) {
            if (Unit.autoReset) {
                setActive(intTable[0] != 0);
            }
        } else if (Config.currentMapId != targetMapId || Config.currentZone != targetZone) {
            travelTo(targetMapId, targetZone, targetX, targetY);
        } else {
            resumeTask();
        }
    }

    @Override
    public String toString() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String modeLabel;
        if (OptionsForm.theme == 0) {
            modeLabel = labelFirstMode;
        } else {
            modeLabel = labelOtherMode;
        }
        return new StringBuilder(labelPrefix).append(modeLabel).append(")").toString();
    }

    public void snapshotPosition() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        reset();
        targetMapId = Config.currentMapId;
        targetZone = Config.currentZone;
    }

    // Decodes an obfuscated string; yields an empty string when the checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int length = data.length - 2;
        byte[] buffer = new byte[length];
        byte[] key = new byte[0];
        for (int i = 0; i < length; i++) {
            buffer[i] = (byte) (((data[i] & 0xFF) ^ (13 * i & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int computedHash = 0;
        for (int i = 0; i < length; i++) {
            computedHash = computedHash * 31 + (buffer[i] & 0xFF) & 0xFFFF;
        }
        int storedHash = (data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF);
        if (computedHash != storedHash) {
            return "";
        }
        try {
            return new String(buffer, 0, length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        labelFirstMode = decodeString(
            new byte[]{
            });
        labelOtherMode = decodeString(
            new byte[]{
            });
        labelPrefix = decodeString(
            new byte[]{
                    -127, -44, 118, 93, -73, 100, -22, 0, 38, -96, -36, 86
            });
        keyTable = decodeString(
            new byte[]{
                    -64, 89, -6, -13, 0, 1
            });
    }

    // Packs each group of four characters into one int.
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String src = keyTable;
        intTable = new int[src.length() / 4];
        for (int i = 0; i < intTable.length; i++) {
            intTable[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16) | (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
        }
    }
}
