/*
 * Static score, elapsed time and pause flag shared across the game.
 */
package app.strings;

public final class GameState {
    public static long elapsedTime;
    public static int score;
    public static boolean paused;
}
