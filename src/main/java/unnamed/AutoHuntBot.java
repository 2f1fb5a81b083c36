package unnamed;

public class AutoHuntBot extends BaseTask {
    public static BaseTask target;
    private boolean retreating;
    private static long lastAttackTime;
    private static String logMessage;
    private static String nameText;
    private static String tableSource;
    private static int[] intTable;
    private static int opaqueGuard;

    static {
        initStrings();
        initIntTable();
        lastAttackTime = 0L;
    }

    {
        retreating = intTable[0] != 0;
    }

    @Override
    protected void execute() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        long percent = ((Unit.getInstance().elapsedTime > 0L) ? Unit.getInstance().elapsedTime : Unit.getInstance().totalTime) * 100L
                / GameState.levelTable[Unit.getInstance().level];
        if ((Unit.getInstance().elapsedTime > 0L && Math.abs(percent) <= 15L)
                || (Unit.getInstance().elapsedTime <= 0L && Math.abs(percent) >= 0L)) {
            if (Unit.getInstance().quality > intTable[2] || retreating) {
                retreating = (Unit.getInstance().quality > intTable[7])
 ? ((intTable[1] & 1) != 0)
 : ((intTable[0] & 1) != 0);
                if (isBlocked(Unit.getInstance())) {
                    setActive(intTable[1] != 0);
                } else if (Config.currentMapId == SettingsForm6.mapId && Config.currentZone == SettingsForm6.height) {
                    if (Unit.getInstance().posX == SettingsForm6.spotX && Unit.getInstance().posY == SettingsForm6.spotY) {
                        Logger.flush();
                    } else {
                        ActionSender.instanceOf().sendByteAa(intTable[5]);
                        if (SettingsForm6.spotX == intTable[6] || SettingsForm6.spotY == intTable[6]) {
                            SettingsForm6.spotX = Unit.getInstance().posX;
                            SettingsForm6.spotY = Unit.getInstance().posY;
                        } else {
                            Unit.moveTo(SettingsForm6.spotX, SettingsForm6.spotY);
                        }
                        SaveManager.pause(500L);
                    }
                } else {
                    travelTo(SettingsForm6.mapId, SettingsForm6.height, intTable[6], intTable[6]);
                }
            } else if (isBlocked(Unit.getInstance())) {
                setActive(intTable[1] != 0);
            } else if (Config.currentMapId == SettingsForm6.mapId && Config.currentZone == SettingsForm6.width) {
                if (Unit.getInstance().posX == SettingsForm6.spotX && Unit.getInstance().posY == SettingsForm6.spotY) {
                    if (System.currentTimeMillis() - lastAttackTime >= 300L) {
                        ObjectList neighborUnits = new ObjectList();
                        for (int j = intTable[0]; j < GameState.units.size(); j++) {
                            Unit unit = (Unit) GameState.units.elementAt(j);
                            if (unit.hitPoints > 0 && Math.abs(Unit.getInstance().posX - unit.posX) <= intTable[3]
                                    && Math.abs(Unit.getInstance().posY - unit.posY) <= intTable[3]) {
                                if (neighborUnits.size() <= Limits.maxCount) {
                                    neighborUnits.addElement(unit);
                                }
                            }
                        }
                        if (neighborUnits.size() > 0) {
                            ActionSender.instanceOf()
                                    .sendTwoLists(new ObjectList(), neighborUnits, intTable[4]);
                            lastAttackTime = System.currentTimeMillis();
                        }
                    }
                    SaveManager.pause(100L);
                } else {
                    ActionSender.instanceOf().sendByteAa(intTable[5]);
                    if (SettingsForm6.spotX == intTable[6] || SettingsForm6.spotY == intTable[6]) {
                        SettingsForm6.spotX = Unit.getInstance().posX;
                        SettingsForm6.spotY = Unit.getInstance().posY;
                    } else {
                        Unit.moveTo(SettingsForm6.spotX, SettingsForm6.spotY);
                    }
                    SaveManager.pause(500L);
                }
            } else {
                travelTo(SettingsForm6.mapId, SettingsForm6.width, intTable[6], intTable[6]);
            }
        } else {
            ActionSender.instanceOf().sendByteAa(intTable[0]);
            Logger.log(logMessage);
            if (target != null) {
                Logger.pending = target;
                Logger.delayMs += intTable[1];
                target = null;
            } else {
                Logger.halt();
            }
        }
    }

    @Override
    public String toString() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return nameText;
    }

    public void resetFromBase() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        super.reset();
        targetZone = SettingsForm6.height;
        targetMapId = SettingsForm6.mapId;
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
        logMessage = decodeString(new byte[]{});
        nameText = decodeString(new byte[]{});
        tableSource = decodeString(new byte[]{});
    }

    // Packs each group of four characters into one int.
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String src = tableSource;
        intTable = new int[src.length() / 4];
        for (int i = 0; i < intTable.length; i++) {
            intTable[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16) | (src.charAt(i * 4 + 2) << 8)
                    | src.charAt(i * 4 + 3);
        }
    }
}
