package unnamed;

// State of the game session. GameScreen sets it back to 0 when the auto-reconnect countdown runs out,
// just before AppConfig.reconnect() starts a new connection.
public final class Session {
    public static int state;

    /**
     * The value is stored as given, with no range check.
     */
    public static void setState(int newState) {
        state = newState;
    }
}
