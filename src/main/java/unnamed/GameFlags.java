package unnamed;

public final class GameFlags {
    public static long time;
    public static boolean flag;
    public static int value;
}
