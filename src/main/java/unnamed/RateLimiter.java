package unnamed;

// Uses the player's healing and mana items when the tasks see HP or MP run low: the item kinds are those
// of the ID-list form (first list: healing, second list: mana). Each kind of use waits out its own pause,
// so a low bar seen on every step doesn't spend an item on every step.
public final class RateLimiter {
    private static long lastLong;
    private static long lastShort;

    private RateLimiter() {
    }

    // Healing item: at most one every 3 s. Answers whether one was used.
    public static boolean canSendLong() {
        long now = System.currentTimeMillis();
        // The pause is checked before any lookup, so within 3 s of the last use nothing is
        // searched or sent.
        if (!Logger.firstEnabled || now - lastLong < 3000L) {
            return false;
        }
        if (useFirst(Logger.firstValues)) {
            // The time is recorded only when an item was found, so a player carrying none of the
            // kinds is tried again on the very next call.
            lastLong = now;
            return true;
        }
        return false;
    }

    // Mana item: at most one a second. Answers whether one was used.
    public static boolean canSendShortBurst() {
        long now = System.currentTimeMillis();
        if (!Logger.secondEnabled || now - lastShort < 1000L) {
            return false;
        }
        if (useFirst(Logger.secondValues)) {
            lastShort = now;
            return true;
        }
        return false;
    }

    // Uses the first item the player carries of the listed kinds.
    private static boolean useFirst(int[] kinds) {
        // List order is priority: an earlier kind is used before a later one even when both are
        // carried. An empty list uses nothing.
        for (int i = 0; i < kinds.length; i++) {
            TrackedItem item = Unit.findItemById(kinds[i]);
            if (item != null) {
                // Only one item is used per call, however many listed kinds are carried.
                ActionSender.instanceOf().sendSlotCode(item.slotIndex);
                return true;
            }
        }
        return false;
    }
}
