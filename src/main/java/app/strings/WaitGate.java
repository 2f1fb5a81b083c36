package app.strings;

public final class WaitGate {
    private static final Object lockA = new Object();
    private static final Object lockB = new Object();
    private static final Object lockC = new Object();
    private static final Object lockD = new Object();
    private static final Object lockE = new Object();
    private static int[] DATA_INTS;
    public static boolean flagW;
    private static boolean flagX;
    private static boolean flagY;
    private static boolean flagZ;

    // Wakes a pending wait on lock A.
    public static void signalLockA() {
        if (flagW) {
            notifyLock(lockA);
            flagW = (DATA_INTS[1] != 0);
        }
    }

    // Sets the flag and waits up to 2 s on lock B.
    public static void armLockB() {
        flagX = DATA_INTS[0] != 0;
        waitLock(lockB, 2000L);
    }

    // Wakes a pending wait on lock B.
    public static void waitLockB() {
        if (flagX) {
            notifyLock(lockB);
            flagX = (DATA_INTS[1] != 0);
        }
    }

    // Waits up to 400 ms on lock A; the result tells whether it was woken before the timeout.
    public static boolean waitLockAWithTiming() {
        flagW = DATA_INTS[0] != 0;
        long start = System.currentTimeMillis();
        waitLock(lockA, 400L);
        return System.currentTimeMillis() - start < 400L ? (DATA_INTS[0] != 0) : (DATA_INTS[1] != 0);
    }

    // Sets the flag and waits up to 2 s on lock C.
    public static void armLockC() {
        flagY = DATA_INTS[0] != 0;
        waitLock(lockC, 2000L);
    }

    // Wakes a pending wait on lock C.
    public static void signalLockC() {
        if (flagY) {
            notifyLock(lockC);
            flagY = (DATA_INTS[1] != 0);
        }
    }

    // Sets the flag and waits up to 3 s on lock D.
    public static void armLockD() {
        flagZ = DATA_INTS[0] != 0;
        waitLock(lockD, 3000L);
    }

    // Wakes a pending wait on lock D.
    public static void waitLockD() {
        if (flagZ) {
            notifyLock(lockD);
            flagZ = (DATA_INTS[1] != 0);
        }
    }

    // Pauses for requested milliseconds unless woken.
    public static void pause(long ms) {
        waitLock(lockE, ms);
    }

    // Wakes a timed pause.
    public static void signalLockE() {
        notifyLock(lockE);
    }

    private static void notifyLock(Object lock) {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    private static void waitLock(Object lock, long timeout) {
        synchronized (lock) {
            try {
                lock.wait(timeout);
            } catch (InterruptedException e) {
            }

        }
    }

    private static void initStrings() {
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

    private static String CONFIG_STR;

    static {
        initStrings();
        initConfigInts();
        flagW = DATA_INTS[1] != 0;
        flagX = DATA_INTS[1] != 0;
        flagY = DATA_INTS[1] != 0;
        flagZ = DATA_INTS[1] != 0;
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
