package app.strings;

public class AttackTask extends BaseTask {

    public static BaseTask pendingTarget;
    private static long lastActionTime;

    private static int[] DATA_INTS;
    private static String DONE_MESSAGE;
    private static String TASK_NAME;
    private boolean skipMode;
    private static String CONFIG_STR;

    public AttackTask() {
        skipMode = DATA_INTS[0] != 0;
    }

    @Override
    protected void runStep() {
        long t = (Unit.getInstance().startTime2 > 0 ? (long) Unit.getInstance().startTime2 : (long) Unit.getInstance().elapsedTicks) * 100L / (long) World.tileLengths[Unit.getInstance().cellWidth];

        if (Unit.getInstance().startTime2 > 0 && Math.abs(t) <= 15 || Unit.getInstance().startTime2 <= 0 && Math.abs(t) >= 0) {
            if (Unit.getInstance().rawFlag > DATA_INTS[2] || skipMode) {
                skipMode = Unit.getInstance().rawFlag > DATA_INTS[7] ? ((DATA_INTS[1] & 1) != 0) : ((DATA_INTS[0] & 1) != 0);
                if (isUnitValid(Unit.getInstance())) {
                    setPointerFlag(DATA_INTS[1] != 0);
                } else if (Level.currentX == SettingsForm7.maxCount && Level.currentY == SettingsForm7.startAmmo) {
                    if (Unit.getInstance().posX == SettingsForm7.gold && Unit.getInstance().posY == SettingsForm7.bonus) {
                        Logger.onArrival();
                    } else {
                        NetworkSender.getInstance().sendByteN(DATA_INTS[5]);
                        if (SettingsForm7.gold == DATA_INTS[6] || SettingsForm7.bonus == DATA_INTS[6]) {
                            SettingsForm7.gold = Unit.getInstance().posX;
                            SettingsForm7.bonus = Unit.getInstance().posY;
                        } else {
                            Unit.moveToCoords(SettingsForm7.gold, SettingsForm7.bonus);
                        }
                        SettingsStore.sleep(500L);
                    }
                } else {
                    moveTo(SettingsForm7.maxCount, SettingsForm7.startAmmo, DATA_INTS[6], DATA_INTS[6]);
                }
            } else {
                if (isUnitValid(Unit.getInstance())) {
                    setPointerFlag(DATA_INTS[1] != 0);
                } else if (Level.currentX != SettingsForm7.maxCount || Level.currentY != SettingsForm7.startHealth) {
                    moveTo(SettingsForm7.maxCount, SettingsForm7.startHealth, DATA_INTS[6], DATA_INTS[6]);
                } else if (Unit.getInstance().posX == SettingsForm7.gold && Unit.getInstance().posY == SettingsForm7.bonus) {
                    if (System.currentTimeMillis() - lastActionTime >= 300L) {
                        // collect nearby units, then send the list once
                        ElementList nearby = new ElementList();
                        for (int i = DATA_INTS[0]; i < World.units.size(); i++) {
                            Unit unit2 = (Unit) World.units.elementAt(i);

                            if (unit2.crateSlots > 0 && Math.abs(Unit.getInstance().posX - unit2.posX) <= DATA_INTS[3] && Math.abs(Unit.getInstance().posY - unit2.posY) <= DATA_INTS[3] && nearby.size() <= Tuning.maxGroup) {
                                nearby.addElement(unit2);
                            }
                        }
                        if (nearby.size() > 0) {
                            NetworkSender.getInstance().sendSelectionLists(new ElementList(), nearby, DATA_INTS[4]);
                            lastActionTime = System.currentTimeMillis();
                        }
                    }
                    SettingsStore.sleep(100L);
                } else {
                    NetworkSender.getInstance().sendByteN(DATA_INTS[5]);
                    if (SettingsForm7.gold == DATA_INTS[6] || SettingsForm7.bonus == DATA_INTS[6]) {
                        SettingsForm7.gold = Unit.getInstance().posX;
                        SettingsForm7.bonus = Unit.getInstance().posY;
                    } else {
                        Unit.moveToCoords(SettingsForm7.gold, SettingsForm7.bonus);
                    }
                    SettingsStore.sleep(500L);
                }
            }
        } else {
            NetworkSender.getInstance().sendByteN(DATA_INTS[0]);

            Logger.log(DONE_MESSAGE);
            if (pendingTarget != null) {
                Logger.nextTask = pendingTarget;
                Logger.pendingCount = Logger.pendingCount + DATA_INTS[1];
                pendingTarget = null;
            } else {
                Logger.advanceTask();
            }
        }
    }

    @Override
    public String toString() {
        return TASK_NAME;
    }

    public void resetTarget() {
        clearState();
        savedY = SettingsForm7.startAmmo;
        savedX = SettingsForm7.maxCount;
    }



    private static void initStrings() {
        DONE_MESSAGE = decodeString(new byte[]{});
        TASK_NAME = decodeString(new byte[]{});
        CONFIG_STR = decodeString(new byte[]{});
    }

    // Packs every four chars of CONFIG_STR into one int.
    private static void initConfigInts() {
        String str = CONFIG_STR;
        DATA_INTS = new int[str.length() / 4];
        for (int i = 0; i < DATA_INTS.length; i++) {
            DATA_INTS[i] = ((str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3));
        }
    }

    static {
        initStrings();
        initConfigInts();
        lastActionTime = 0L;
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
