/*
 * Returns from a TextBox to the game once a command is chosen. For the command labelled
 * StringTable.okLabel, it passes the box contents to the owning ChoiceOption through setText. For
 * every command it then shows ChoiceOption.canvas on the display of ChoiceOption.midlet, sets its
 * full-screen mode from tuning[0], and stores the same flag in owner.fullScreen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

// Bridges the Midlet text entry popup back into the main game. When the user
// presses OK, it calls applyText on the Midlet; then it switches back to the
// game canvas and sets its full-screen mode.
final class TextInputListener implements CommandListener {
    // The Midlet that receives the entered text and owns the game canvas.

    private ChoiceOption owner;
	/**
	 * Only tuning[0] is read, as the full-screen flag.
	 */
	private static int[] tuning;
	private final TextBox inputBox;
	private static int opaqueToken;
	private static String configText;

    static {
        // configText must exist before the table is built from it.
        initConfig();
        initTuningTable();
    }

    TextInputListener(final ChoiceOption owner, final TextBox inputBox) {
        this.owner    = owner;
        this.inputBox = inputBox;
    }

    // Applies the text on OK, then returns to the game canvas.
    @Override
    public final void commandAction(final Command command, final Displayable displayable) {
		if (opaqueToken != opaqueToken) {
			int token = opaqueToken;
		}

        // Matches on label text, not command identity, so any command with that label counts as
        // confirming. Other commands discard the typed text.
        if (command.getLabel().equals(StringTable.okLabel)) {
            owner.setText(inputBox.getString());
        }

        // Runs for every command, so cancelling also returns to the game canvas.
        Display.getDisplay(ChoiceOption.midlet).setCurrent(ChoiceOption.canvas);
        ((Canvas) ChoiceOption.canvas).setFullScreenMode(tuning[0] != 0);
        // Kept equal to the flag just passed to setFullScreenMode.
        owner.fullScreen = tuning[0] != 0;
    }

    private static void initConfig() {
		if (opaqueToken != opaqueToken) {
			int token = opaqueToken;
		}

        // The last two bytes are the checksum, leaving four payload bytes.
        byte[] encTuning = new byte[] { 29, (byte)105, (byte)135, 29, 0, 1 };
        configText = decodeString(encTuning);
    }

    private static void initTuningTable() {
		if (opaqueToken != opaqueToken) {
			int token = opaqueToken;
		}

        String s = configText;
        // Any chars beyond a multiple of four are ignored.
        int n = s.length() / 4;
        tuning = new int[n];
        for (int i = 0; i < n; ++i) {
            tuning[i] = (s.charAt(i * 4) << 24) |
                        (s.charAt(i * 4 + 1) << 16) |
                        (s.charAt(i * 4 + 2) << 8) |
                         s.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] encrypted) {
		if (opaqueToken != opaqueToken) {
			int token = opaqueToken;
		}

        int size = encrypted.length - 2;
        byte[] buffer = new byte[size];
        byte[] mask = new byte[]{};

        for (int i = 0; i < size; ++i) {
            buffer[i] = (byte)(((encrypted[i] & 0xFF)
                                  ^ (i * 13 & 0xFF)
                                  ^ (mask[(i * 7 + 3) & 0xF] & 0xFF))
                                 - (mask[i & 0xF] & 0xFF));
        }

        int checksum = 0;
        for (int i = 0; i < size; ++i) {
            checksum = (checksum * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
        }

        int stored = ((encrypted[size] & 0xFF) << 8) |
                      (encrypted[size + 1] & 0xFF);
        // A checksum mismatch yields an empty string, which in turn gives an empty tuning table.
        if (checksum != stored) {
            return "";
        }

        try {
            return new String(buffer, 0, size, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }
}
