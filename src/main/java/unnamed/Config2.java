package unnamed;

// Settings of the repeated item-use runs (RefreshTask, ActionLoopTask), set by the bot menu.
public final class Config2 {
    // pause between two uses, in milliseconds (RefreshTask)
    public static long sendInterval;
    // how many uses one ActionLoopTask run makes
    public static int maxSteps;
    // pause between two steps of an ActionLoopTask run, in milliseconds
    public static long stepDelay;

    private Config2() {
    }
}
