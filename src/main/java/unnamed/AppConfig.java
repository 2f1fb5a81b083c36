package unnamed;

// Session switches (auto-login, auto-reconnect), what happens when the link drops, and the bot worker
// that WorkerGate starts and stops.
public final class AppConfig implements Runnable {
    // log in again by itself once connected (cleared by a manual login and by the daily stop)
    public static boolean autoLogin;
    // connect again by itself when the link drops (cleared by the daily stop)
    public static boolean autoReconnect;
    // the link dropped; GameScreen shows its message outside the game screen
    public static boolean disconnected;
    // the bot worker runs (kept by WorkerGate)
    public static boolean active;
    // no automatic login from the bundled account list (LaunchConfig)
    public static boolean restricted;
    // set when a character is entered from the character screen
    public static boolean skipIntro;
    // the second ID list of SettingsForm2 is off
    public static boolean secondFallback;

    public AppConfig() {
    }

    // Closes the link and opens a new one; the login follows once connected.
    // Called when the reconnect countdown runs out and when a bot run needs a fresh session.
    public static void reconnect() {
        disconnected = false;
        ConnectionManager.getInstance().disconnect();
        GameScreen.connectToServer(0);
    }

    // The link was lost: reconnect when auto-reconnect is on, else back to the start screens.
    public static void onConnectionLost() {
        disconnected = true;
        if (autoReconnect) {
            reconnect();
        } else {
            GameScreen.getInstance().requestReset();
        }
    }

    // The "retry" choice of the disconnect dialog: connect again now.
    public static void retry() {
        GameScreen.countdown = 0;
        reconnect();
    }

    // The daily stop (auto-login and auto-reconnect already off): ends the session.
    public static void stop() {
        WorkerGate.setIdle();
        disconnected = true;
        ConnectionManager.getInstance().disconnect();
        GameScreen.getInstance().requestReset();
    }

    // The bot worker: steps the current bot task until the gate releases this thread.
    public void run() {
        do {
            BaseTask task = Logger.pending;
            if (task != null) {
                task.perform();
            }
            // the pace of the engine loop (GameScreen.run): the frame delay, at least 1 ms, as wait(0)
            // would wait for a notify only
            WorkerGate.waitFor(Logger.frameDelay > 0L ? Logger.frameDelay : 1L);
        } while (WorkerGate.releaseWorker(Thread.currentThread(), false));
    }
}
