package unnamed;

import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Display;
import nso.GameMidlet;

// Checks the bot makes around its actions: whether the player has the game covered (a form, the chat
// bar), whether an item may be handed in, and the mark a character launch leaves in the record store.
public final class Checker {
    private static boolean paused;

    private Checker() {
    }

    // Looks whether the game screen is covered: a form in front of it, or the chat bar open.
    public static void update() {
        Displayable shown = Display.getDisplay(GameMidlet.instance).getCurrent();
        paused = shown != GameCanvas.instance || ScreenController.getInstance().active;
    }

    // Whether the bot waits for the player (as last seen by update()).
    public static boolean isPaused() {
        return paused;
    }

    // Uses a listed item of the bag once: it stays marked until the server sends the bag again.
    public static boolean isAvailable(int slot, TrackedItem item) {
        if (item == null || item.dirty) {
            return false;
        }
        ActionSender.instanceOf().sendSlotCode(slot);
        item.dirty = true;
        return true;
    }

    // Marks in the record store that a character was launched.
    public static void check(String key) {
        RmsStore.writeByte(key, 1);
    }
}
