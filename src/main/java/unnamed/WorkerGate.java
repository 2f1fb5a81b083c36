/*
 * Static monitor that coordinates a single background worker thread running AppConfig, along with
 * a read counter and a write counter. Each method that changes state holds lock and calls
 * notifyAll, so a thread blocked in waitFor wakes when something changes instead of only at its
 * timeout. tryStart may create the worker, and releaseWorker tells the worker whether to stop and
 * gives up its slot. setIdle and interruptWorker push it toward stopping. Each time running
 * changes here, the same value is copied into AppConfig.active.
 */
package unnamed;

public final class WorkerGate {
    private static final Object lock = new Object();
    private static int readCount;
    private static int writeCount;
    private static Thread worker;
    private static boolean running;

    /**
     * Sets running from constants[0]. result is constants[1] while the current worker is alive and
     * constants[0] otherwise. A new AppConfig thread starts only when result is nonzero, and the
     * caller gets result's lowest bit.
     */
    static boolean tryStart() {
        int result;
        synchronized (lock) {
            boolean shouldRun = 0 != constants[0];
            running = shouldRun;
            AppConfig.active = shouldRun;
            if (worker != null && worker.isAlive()) {
                result = constants[1];
            } else {
                result = constants[0];
            }
            if (result != 0) {
                worker = new Thread(new AppConfig());
                worker.start();
            }
            lock.notifyAll();
        }
        return (result & 0x01) != 0;
    }

    public static void incrementWrites() {
        synchronized (lock) {
            // The step is constants[0], and notifyAll lets waiters see the new count.
            writeCount += constants[0];
            lock.notifyAll();
        }
    }

    /**
     * Tells a worker whether to stop. When running is false or shouldStop is set, it returns
     * constants[1] != 0 and may free the slot; otherwise it returns constants[0] != 0.
     */
    static boolean releaseWorker(Thread thread, boolean shouldStop) {
        synchronized (lock) {
            if (!running || shouldStop) {
                // The identity check keeps an older thread from clearing the slot of a newer
                // worker that tryStart has already started.
                if (worker == thread) {
                    worker = null;
                    boolean stopped = constants[1] != 0;
                    running = stopped;
                    AppConfig.active = stopped;
                }
                return constants[1] != 0;
            }
            return constants[0] != 0;
        }
    }

    public static void incrementReads() {
        synchronized (lock) {
            readCount += constants[0];
            lock.notifyAll();
        }
    }

    public static void setIdle() {
        synchronized (lock) {
            // running and AppConfig.active both take the value of constants[1] != 0, and waiters
            // are woken to see it.
            boolean idle = constants[1] != 0;
            running = idle;
            AppConfig.active = idle;
            lock.notifyAll();
        }
    }

    static void waitFor(long millis) {
        synchronized (lock) {
            try {
                // Waits at most millis, or with no timeout when millis is 0, and returns early on
                // any notifyAll from this class; an interrupt is re-asserted so the caller can
                // still see it.
                lock.wait(millis);
            } catch (InterruptedException interruptedException) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static boolean isRunning() {
        synchronized (lock) {
            return running;
        }
    }

    static int getCount(int index) {
        synchronized (lock) {
            // Index 0 selects readCount; any other value, negatives included, selects writeCount.
            return index == 0 ? readCount : writeCount;
        }
    }

    static void interruptWorker() {
        Thread target;
        synchronized (lock) {
            // The worker reference is copied under the lock and interrupted outside it, so
            // interrupt is never called while lock is held.
            target = worker;
        }
        if (target != null) {
            target.interrupt();
        }
    }

    private static int[] constants;
    private static int opaqueGuard;
    private static String keyString;

    static {
        // initStrings must run before initConstants because constants is built from keyString.
        initStrings();
        initConstants();
    }

    // Packs every four characters of the decoded string into one int
    private static void initConstants() {
        opaqueGuard = opaqueGuard;
        int[] array;
        int length;
        String s = keyString;
        // The count is floored to whole groups of four characters, each packed high to low into
        // one int.
        array = new int[length = s.length() / 4];
        for (int i = 0; i < length; i++) {
            array[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
        constants = array;
    }

    private static void initStrings() {
        opaqueGuard = opaqueGuard;
        byte[] strData = new byte[0x0A];
        strData[0x00] = (byte)0xF0;
        strData[0x02] = (byte)0xD9;
        strData[0x03] = (byte)0x58;
        strData[0x04] = (byte)0x6D;
        strData[0x05] = (byte)0x54;
        strData[0x06] = (byte)0x11;
        strData[0x07] = (byte)0x82;
        strData[0x08] = (byte)0x17;
        strData[0x09] = (byte)0x81;
        keyString = decodeString(strData);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the result
    private static String decodeString(byte[] encoded) {
        opaqueGuard = opaqueGuard;
        int n = encoded.length - 2;
        byte[] decoded = new byte[n];
        byte[] key = new byte[0];
        for (int i = 0; i < n; i++) {
            int step1 = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF);
            int step2 = (key[(i * 7 + 3) & 0x0F] & 0xFF);
            int step3 = (key[i & 0x0F] & 0xFF);
            decoded[i] = (byte)((step1 ^ step2) - step3 & 0xFF);
        }
        int computedChecksum = 0;
        for (int i = 0; i < n; i++) {
            computedChecksum = (computedChecksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expectedChecksum = ((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF);
        if (computedChecksum != expectedChecksum) {
            return "";
        }
        try {
            return new String(decoded, 0x00, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
