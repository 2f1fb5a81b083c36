package unnamed;

public final class RouteTask extends BaseTask {
    private static String stopText;
    private static String nameText;
    private static int opaqueGuard;
    private static String tableSource;
    private static int[] intTable;
    private SpriteInfo currentTarget;
    private int attempts;

    static {
        initStrings();
        initIntTable();
    }

    @Override
    public final void execute() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (currentTarget == null) {
            if (Config.isValid(Config.currentMapId)) {
                GameState.chooseNpcOption(intTable[2], intTable[3], intTable[4]);
                ThreadGate.sleepOnE(2000L);
                currentTarget = Unit.findQuest(intTable[0]);
                if (currentTarget != null) {
                    attempts = currentTarget.count;
                    targetMapId = currentTarget.height;
                    if (Config.currentMapId == currentTarget.height && Config.currentZone % intTable[1] == 0) {
                        targetZone = Config.currentZone;
                        return;
                    }
                }
                return;
            } else {
                travelTo(intTable[0], intTable[5], intTable[6], intTable[6]);
            }
        }
        if (targetMapId >= 0) {
            if (isBlocked(Unit.getInstance())) {
                if (Unit.autoReset) {
                    setActive(intTable[0] != 0);
                }
            } else if (Config.currentMapId != targetMapId || Config.currentZone != targetZone) {
                travelTo(targetMapId, targetZone, targetX, targetY);
            } else if (currentTarget != null && currentTarget.width >= currentTarget.offset) {
                Logger.log(stopText);
                Logger.halt();
            } else {
                finishAction(attempts, intTable[7]);
                if (Unit.getInstance().mana < Unit.getInstance().maxMana * Unit.deltaOffset / intTable[8]) {
                    RateLimiter.canSendShortBurst();
                }
                if (Unit.getInstance().hitPoints < Unit.getInstance().maxHitPoints * Unit.baseDelay / intTable[8]) {
                    int now = (int) (System.currentTimeMillis() / 1000L);
                    for (int i = intTable[4]; i < Unit.getInstance().effects.size(); i++) {
                        Piece piece = (Piece) Unit.getInstance().effects.elementAt(i);
                        if (piece.texture.index == intTable[9]
                                && piece.size - (now - piece.slot) >= intTable[3]) {
                            return;
                        }
                    }
                    RateLimiter.canSendLong();
                }
            }
        } else {
            Logger.halt();
        }
    }

    @Override
    public final String toString() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return nameText;
    }

    public final void refreshTarget() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        super.reset();
        currentTarget = Unit.findQuest(intTable[0]);
        if (currentTarget != null) {
            attempts = currentTarget.count;
            targetMapId = currentTarget.height;
            if (Config.currentMapId == currentTarget.height && Config.currentZone % intTable[1] == 0) {
                targetZone = Config.currentZone;
                return;
            }
        }
        targetZone = intTable[1];
    }

    @Override
    public void reload() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        currentTarget = Unit.findQuest(intTable[0]);
        super.reload();
    }

    // Decodes an obfuscated string; yields an empty string when the checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int length = data.length - 2;
        byte[] buffer = new byte[length];
        byte[] key = new byte[16]; // placeholder key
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
        stopText = decodeString(
            new byte[]{
            });
        nameText = decodeString(
            new byte[]{
            });
        tableSource = decodeString(
            new byte[]{
            });
    }

    // Packs each group of four characters into one int.
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String src = tableSource;
        intTable = new int[src.length() / 4];
        for (int i = 0; i < intTable.length; i++) {
            intTable[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16) | (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
        }
    }
}
