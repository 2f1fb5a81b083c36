/*
 * Static game status shared by all code: elapsed milliseconds, pause flag and score.
 */
package unnamed;

public final class GameFlags {
    public static long elapsedMillis;
    public static boolean paused;
    public static int score;
}
