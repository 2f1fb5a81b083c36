package unnamed;

// Limits of the bot's batched actions.
public final class Limits {
    // most targets one attack request may carry (AutoHuntBot)
    public static int maxCount;

    /**
     * No instances; the value is kept statically only.
     */
    private Limits() {
    }
}
