package app.strings;

// Movement target with triggered collection.
public final class GatherTask extends BaseTask {

    private Upgrade target;
    private int targetIndex;

    @Override
    public final String toString() {
        return TASK_NAME;
    }

    public final void reload() {
        clearState();
        target = Unit.findByKind(DATA_INTS[0]);
        if (target != null) {
            targetIndex = target.costValue;
            savedX = target.maxLevel;
            if (Level.currentX == target.maxLevel && Level.currentY % DATA_INTS[1] == 0) {
                savedY = Level.currentY;
                return;
            }
        }
        savedY = DATA_INTS[1];
    }

    @Override
    public void begin() {
        target = Unit.findByKind(DATA_INTS[0]);
        super.begin();
    }

    @Override
    public final void runStep() {
        // Find target runtime index once.
        if (target == null) {
            if (Level.isReachable(Level.currentX)) {
                World.spawnAt(DATA_INTS[2], DATA_INTS[3], DATA_INTS[4]);
                WaitGate.pause(2000L);

                target = Unit.findByKind(DATA_INTS[0]);
                if (target != null) {
                    targetIndex = target.costValue;
                    savedX = target.maxLevel;
                    if (Level.currentX == target.maxLevel && Level.currentY % DATA_INTS[1] == 0) {
                        savedY = Level.currentY;
                    }
                }
                return;
            } else {
                moveTo(DATA_INTS[0], DATA_INTS[5], DATA_INTS[6], DATA_INTS[6]);
            }
        }
        if (savedX < 0) {
            Logger.advanceTask();
            return;
        }

        if (isUnitValid(Unit.getInstance())) {
            if (Unit.alertOff) {
                setPointerFlag(DATA_INTS[0] != 0);
            }
        } else if (Level.currentX != savedX || Level.currentY != savedY) {
            moveTo(savedX, savedY, savedZ, savedMode);
        } else {
            // Finished once minLevel reaches baseValue.
            if (target != null && target.minLevel >= target.baseValue) {
                Logger.log(DONE_MESSAGE);
                Logger.advanceTask();

            } else {
                collect(targetIndex, DATA_INTS[7]);
                if (Unit.getInstance().cooldown < (Unit.getInstance().crystalCount * Unit.dataOffset / DATA_INTS[8])) {
                    ThrottleGate.canShowBanner();
                }
                if (Unit.getInstance().crateSlots < (Unit.getInstance().bounceCount * Unit.hpScale / DATA_INTS[8])) {
                    // Skip while a matching entry still has enough time left.
                    int now = (int) (System.currentTimeMillis() / 1000L);
                    for (int i = DATA_INTS[4]; i < Unit.getInstance().selectedList.size(); i++) {
                        Unit2 unit = (Unit2) Unit.getInstance().selectedList.elementAt(i);

                        if (unit.kindRef.typeId == DATA_INTS[9]) {
                            int remaining = unit.spawnX - (now - unit.spawnY);
                            if (remaining >= DATA_INTS[3]) {
                                return;
                            }
                        }

                    }
                    ThrottleGate.canShowInterstitial();
                }
            }
        }
    }

    private static String DONE_MESSAGE;
    private static String TASK_NAME;

    private static void initStrings() {
        DONE_MESSAGE = decodeString(new byte[]{});
        TASK_NAME = decodeString(new byte[]{});
        CONFIG_STR = decodeString(new byte[]{});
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

        byte[] key = new byte[16]; // placeholder key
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
