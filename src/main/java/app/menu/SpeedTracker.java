/*
 * Tracks how fast the singleton Actor moves, keeping separate distance and time totals in a slot
 * chosen by whether the actor is alive. update is meant to be called each tick. It adds the change
 * in actor.lastUpdate to the slot's distance and the wall-clock gap to its duration, then the
 * getters turn those totals into per-hour speeds, seconds or a share of World.maxSpeeds. If the
 * level stays null for over 1000 ms, a reset is armed and applied on the next tick with a level.
 * addDistance feeds a separate running total that only getAverageSpeed reads.
 */
package app.menu;

public final class SpeedTracker {
    private static int opaqueValue;
    private static int[] ints;
    private static String str;
    /**
     * Indexed by the slot from slotFor. A lastPositions entry of -1 means the slot has no baseline
     * yet, so its first sample adds no distance.
     */
    private static final long[] distances;
    private static final long[] durations;
    private static final long[] lastPositions;
    private static int lastSlot;
    private static long totalDistance;
    /**
     * Zero means there is no timing baseline, so the next tick adds no duration.
     */
    private static long lastUpdateTime;
    /**
     * Time the level first went null; zero while a level is present.
     */
    private static long detachedSince;
    private static int resetCount;
    private static boolean resetPending;

    static {
        // initStr must run before initInts because ints is packed from str, and the arrays below
        // are sized and seeded from ints.
        initStr();
        initInts();
        distances = new long[ints[1]];
        durations = new long[ints[1]];
        lastPositions = new long[ints[1]];
        lastPositions[ints[0]] = -1;
        lastPositions[ints[3]] = -1;
        lastSlot = ints[2];
        resetPending = ints[3] != 0;
    }

    // ---- Decryption ----

    private static String decodeString(byte[] data) {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        // Each output byte is the input XORed with i*13 and one key byte, minus another key byte.
        // The last two input bytes are a big-endian checksum of the output, and a mismatch yields
        // an empty string.
        byte[] decoded = new byte[data.length - 2];
        byte[] key = new byte[]{};
        for (int i = 0; i < decoded.length; i++) {
            decoded[i] = (byte) ((data[i] ^ i*13 ^ key[(i*7+3) & 0xF]) - key[i & 0xF]);
        }
        int checksum = 0;
        for (byte b : decoded) {
            checksum = (checksum*31 + (b & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[data.length-2] & 0xFF) << 8) | (data[data.length-1] & 0xFF);
        if (checksum != expected) return "";
        try {
            return new String(decoded, 0, decoded.length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private static void initStr() {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        str = decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded string into one int.
    private static void initInts() {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        String encoded = str;
		// Leftover characters past a multiple of four are dropped, so a 10-character string gives
		// 2 ints.
		ints = new int[encoded.length()/4];
		for (int i = 0; i < ints.length; i++) {
			ints[i] = (encoded.charAt(i*4) << 24) | (encoded.charAt(i*4+1) << 16) | (encoded.charAt(i*4+2) << 8) | encoded.charAt(i*4+3);
		}
    }

    public static void addDistance(int distance) {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        // Zero and negative amounts are ignored, so the running total never decreases here.
        if (distance > 0) {
            totalDistance += distance;
        }
    }

    public static long getDistance() {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        return totalDistance;
    }

    static long currentTime() {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        long result = 0;
        // result is always 0 here, so the wall clock is returned.
        return result != 0 ? result : System.currentTimeMillis();
    }

    private static int currentSlot() {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        Actor actor = Actor.getInstance();
        // With no actor, readings come from slot ints[0].
        return actor == null ? ints[0] : slotFor(actor);
    }

    private static int slotFor(Actor actor) {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        return actor.isAlive() ? ints[0] : ints[3];
    }

    private static long computeSpeed(long distance, long duration) {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        // Duration is in milliseconds, so 500 units over 2000 ms gives 500*3600000/2000 = 900000
        // per hour. A non-positive duration returns 0 instead of dividing.
        return duration > 0 ? (long) ((distance * 3600000.0) / duration) : 0;
    }

    public static long getSpeedKmh() {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        int slot = currentSlot();
        return computeSpeed(distances[slot], durations[slot]);
    }

    public static long getLastSpeed() {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        return scaledShare(getSpeedKmh());
    }

    public static long scaledShare(long value) {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        Actor actor = Actor.getInstance();
        long[] maxSpeedByRange = World.maxSpeeds;
        // attackRange must index World.maxSpeeds and select a positive entry; otherwise the share
        // is 0.
        if (actor == null || maxSpeedByRange == null ||
                actor.attackRange < 0 || actor.attackRange >= maxSpeedByRange.length ||
                maxSpeedByRange[actor.attackRange] <= 0) {
            return 0;
        }
        // For example, a value of 900 against a maximum of 1800 gives 900*10000/1800 = 5000.
        return (long) ((value * 10000.0) / maxSpeedByRange[actor.attackRange]);
    }

    public static long getCurrentTotal() {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        return distances[currentSlot()];
    }

    public static long getAverageSpeed() {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        // The distance comes from addDistance, not the per-slot distances, while the time is the
        // sum of both slots.
        return computeSpeed(totalDistance, durations[ints[0]] + durations[ints[3]]);
    }

    public static int getActiveSeconds() {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        // Integer division truncates, so 12345 ms reads as 12.
        return (int) (durations[currentSlot()] / 1000);
    }

    public static int totalSeconds() {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        return (int) ((durations[ints[0]] + durations[ints[3]]) / 1000);
    }

    public static void update(BaseTask level, boolean groundIntegrity) {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        long now = currentTime();
        // A short null gap only clears the timing baseline. After more than 1000 ms, resetPending
        // is set for the next tick that has a level.
        if (level == null) {
            if (detachedSince == 0) {
                detachedSince = now;
            } else if (now - detachedSince > 1000) {
                resetPending = ints[3] != 0;
            }
            lastUpdateTime = 0;
            return;
        }
        detachedSince = 0;
        // The flag is cleared before resetStats runs, so the reset happens once per armed gap.
        if (resetPending) {
            resetPending = ints[0] != 0;
            resetStats();
        }
        Actor actor = Actor.getInstance();
        // Storing ints[2] in lastSlot makes the next valid tick take the slot-change branch
        // whenever ints[2] differs from the actor's slot.
        if (!groundIntegrity || actor == null) {
            lastUpdateTime = 0;
            lastSlot = ints[2];
            return;
        }
        int slot = slotFor(actor);
        // A slot change only records new baselines and adds neither distance nor time for this
        // tick.
        if (slot != lastSlot) {
            lastPositions[slot] = actor.lastUpdate;
            lastSlot = slot;
            lastUpdateTime = now;
            return;
        }
        long delta = now - lastUpdateTime;
        if (lastUpdateTime != 0 && delta > 0) {
            durations[slot] += delta;
        }
        if (lastPositions[slot] >= 0) {
            // The difference in actor.lastUpdate is added as is, so moving from 120 to 150 adds
            // 30, and a drop would subtract.
            distances[slot] += actor.lastUpdate - lastPositions[slot];
        }
        lastPositions[slot] = actor.lastUpdate;
        lastUpdateTime = now;
    }

    private static void resetStats() {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        totalDistance = 0;
        // Clears every slot from ints[0] up to ints[1], the array length, and drops both baselines
        // so the next tick starts fresh.
        for (int i = ints[0]; i < ints[1]; i++) {
            distances[i] = 0;
            durations[i] = 0;
            lastPositions[i] = -1;
        }
        lastSlot = ints[2];
        lastUpdateTime = 0;
        resetCount += ints[3];
    }

}
