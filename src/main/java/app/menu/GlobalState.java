/*
 * Holds three mutable public static values that any class can read or write.
 */
package app.menu;

public final class GlobalState {

    public static long elapsedMillis;
    public static int frameCount;
    public static boolean flagEnabled;
}
