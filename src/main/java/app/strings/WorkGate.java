/*
 * Coordinates one background worker thread running Settings2 through a single static lock. tick
 * marks the gate running and may start a new worker. releaseWorker lets a worker clear itself once
 * the gate stops or when forced. Ready and idle counters, stopRunning and pause let other threads
 * signal or wait on the lock. Each change to running is copied to Settings2.running under the
 * lock, so the two flags are set together.
 */
package app.strings;

public final class WorkGate {
    /**
     * Guards every static field below and serves as the monitor that pause waits on and the other
     * methods notify.
     */
    private static final Object lock = new Object();
    private static String packedKeyTable;
    private static int[] keyTable;
    private static boolean running = false;
    private static int readyCount = 0;
    private static int idleCount = 0;
    private static Thread worker = null;

    private static void initKeyTable() {
        final String input = packedKeyTable;
        final int size = input.length() / 4;
        keyTable = new int[size];

        for (int idx = 0; idx < size; idx++) {
            keyTable[idx] =
                    (input.charAt(idx * 4) << 24)
                            | (input.charAt(idx * 4 + 1) << 16)
                            | (input.charAt(idx * 4 + 2) << 8)
                            | input.charAt(idx * 4 + 3);
        }
    }

    static  {
        initStrings();
        initKeyTable();
    }


    /**
     * Sets the running flag and, depending on the current worker's state,
     * starts a new worker thread.
     */
    static boolean tick() {
        // keyTable[1] is chosen when the current worker is alive and keyTable[0] otherwise, and
        // any nonzero choice starts a new worker that replaces the reference.
        int spawnWorker;
        synchronized (lock) {
            running = keyTable[0] != 0;
            Settings2.running = keyTable[0] != 0;
            spawnWorker = (worker != null && worker.isAlive()) ? keyTable[1] : keyTable[0];
            if (spawnWorker != 0) {
                worker = new Thread(new Settings2());
                worker.start();
            }
            // Waking all waiters lets threads blocked in pause see the new running state at once.
            lock.notifyAll();
        }
        // Only the lowest bit of the chosen table value decides the result; a value of 3 returns
        // true.
        return (spawnWorker & 1) != 0;
    }

    /** Increments the ready counter and wakes all waiters. */
    public static void markReady() {
        synchronized (lock) {
            readyCount += keyTable[0];
            lock.notifyAll();
        }
    }

    /**
     * Clears the worker when it is the given thread, unless the gate is
     * running and the release is not forced.
     */
    static boolean releaseWorker(Thread thread, boolean force) {
        synchronized (lock) {
            // While the gate is running and force is false, nothing changes and the result comes
            // from keyTable[0].
            boolean canExit = !running || force;
            if (!canExit) {
                return keyTable[0] != 0;
            }
            // Only the current worker clears the reference, so a thread that was replaced cannot
            // wipe its successor.
            if (worker == thread) {
                worker = null;
                running = keyTable[1] != 0;
                Settings2.running = keyTable[1] != 0;
            }
            return keyTable[1] != 0;
        }
    }

    /** Increments the idle counter and wakes all waiters. */
    public static void markIdle() {
        synchronized (lock) {
            idleCount += keyTable[0];
            lock.notifyAll();
        }
    }

    /** Resets the running flag and wakes all waiters. */
    public static void stopRunning() {
        synchronized (lock) {
            running = keyTable[1] != 0;
            Settings2.running = keyTable[1] != 0;
            lock.notifyAll();
        }
    }

    static void pause(final long timeoutMs) {
        synchronized (lock) {
            try {
                // The wait ends after the timeout or on any notifyAll; a timeout of 0 waits until
                // notified.
                lock.wait(timeoutMs);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the caller can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    static boolean isRunning() {
        synchronized (lock) {
            return running;
        }
    }

    private static String decodeString(byte[] data) {
        final int len = data.length - 2;
        byte[] plain = new byte[len];
        byte[] key = new byte[] {};
        for (int idx = 0; idx < len; idx++) {
            plain[idx] =
                    (byte)
                            (((data[idx] & 0xFF)
                                    ^ ((idx * 13) & 0xFF)
                                    ^ (key[(idx * 7 + 3) & 0xF] & 0xFF))
                                    - (key[idx & 0xF] & 0xFF));
        }
        int checksum = 0;
        for (int idx = 0; idx < len; idx++) {
            checksum = (checksum * 31 + (plain[idx] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        packedKeyTable = decodeString(new byte[] { -16, 0, -39, 88, 109, 84, 17, -126, 23, -127 });
    }

    static int getCount(final int which) {
        synchronized (lock) {
            // Zero selects idleCount; any other value selects readyCount.
            return which == 0 ? idleCount : readyCount;
        }
    }

    static void interruptWorker() {
        final Thread w;
        synchronized (lock) {
            // The worker is read under the lock but interrupted outside it, so the lock is not
            // held during the interrupt.
            w = worker;
        }
        if (w != null) w.interrupt();
    }
}
