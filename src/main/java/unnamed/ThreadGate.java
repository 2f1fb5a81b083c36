package unnamed;

public final class ThreadGate {
    private static final Object lockA;
    private static final Object lockB;
    private static final Object lockC;
    private static final Object lockD;
    private static final Object lockE;
    public static boolean flagA;
    private static boolean flagB;
    private static boolean flagC;
    private static boolean flagD;
    private static String tableSource;
    private static int[] intTable;
    private static int opaqueGuard;

    static {
        initStrings();
        initIntTable();
        lockA = new Object();
        lockB = new Object();
        lockC = new Object();
        lockD = new Object();
        lockE = new Object();
        flagA = intTable[1] != 0;
        flagB = intTable[1] != 0;
        flagC = intTable[1] != 0;
        flagD = intTable[1] != 0;
    }

    public static boolean waitOnA() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        flagA = intTable[0] != 0;
        long start = System.currentTimeMillis();
        timedWait(lockA, 0x190L);
        return (System.currentTimeMillis() - start >= 0x190L) ? (intTable[1] != 0) : (intTable[0] != 0);
    }

    public static void notifyAWaiters() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (flagA) {
            notifyLock(lockA);
            flagA = intTable[1] != 0;
        }
    }

    public static void waitOnB() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        flagB = intTable[0] != 0;
        timedWait(lockB, 2000L);
    }

    public static void notifyBWaiters() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (flagB) {
            notifyLock(lockB);
            flagB = intTable[1] != 0;
        }
    }

    public static void waitOnC() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        flagC = intTable[0] != 0;
        timedWait(lockC, 2000L);
    }

    public static void notifyCWaiters() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (flagC) {
            notifyLock(lockC);
            flagC = intTable[1] != 0;
        }
    }

    public static void waitOnD() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        flagD = intTable[0] != 0;
        timedWait(lockD, 3000L);
    }

    public static void notifyDWaiters() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (flagD) {
            notifyLock(lockD);
            flagD = intTable[1] != 0;
        }
    }

    public static void sleepOnE(long millis) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        timedWait(lockE, millis);
    }

    public static void notifyEWaiters() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        notifyLock(lockE);
    }

    private static void timedWait(Object lock, long millis) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        synchronized(lock) {
            try {
                lock.wait(millis);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private static void notifyLock(Object lock) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        synchronized(lock) {
            lock.notifyAll();
        }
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
