/*
 * Reacts to a command from a text-entry box. When the command's label equals Labels.okLabel, it
 * passes the box's text to the owning AppMidlet. For every command it then shows the shared canvas
 * again, sets full-screen mode and the owner's dirty flag from table entry 0. The table is decoded
 * and unpacked by the static initializer before any command arrives.
 */
package app.strings;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

final class TextBoxListener implements CommandListener {
    private AppMidlet owner;
    private final TextBox textBox;
    private static int opaqueGuard;
	private static String encodedConstants;
	private static int[] constants;

    TextBoxListener(AppMidlet appMidlet, TextBox textBox) {
        this.owner = appMidlet;
        this.textBox = textBox;
    }

    /**
     * Runs for every command on the box, not only the confirming one.
     */
    @Override
    public final void commandAction(Command command, Displayable displayable) {
        int guard = opaqueGuard;
        // The command is matched by its label text, not by identity, so any command with that
        // label applies the text.
        if (command.getLabel().equals(Labels.okLabel)) {
            this.owner.setText(this.textBox.getString());
        }
        // Any other command falls through to here, which discards the typed text.
        Display.getDisplay(AppMidlet.midlet).setCurrent(AppMidlet.canvas);
        ((Canvas)AppMidlet.canvas).setFullScreenMode(constants[0] != 0);
        // Uses the same table entry as the full-screen flag.
        this.owner.dirty = constants[0] != 0;
    }

    static {
        // Decoding comes first, because initConstants reads the decoded string.
        TextBoxListener.initEncodedConstants();
        TextBoxListener.initConstants();
    }

    // Unpacks the constant table, four chars per int
    private static void initConstants() {
        int guard = opaqueGuard;
        String string = encodedConstants;
        // A decoded string shorter than four chars gives an empty table.
        TextBoxListener.constants = new int[string.length() / 4];
        for (int i = 0; i < TextBoxListener.constants.length; ++i) {
            TextBoxListener.constants[i] = (string.charAt(i * 4) << 24) | (string.charAt(i * 4 + 1) << 16) | (string.charAt(i * 4 + 2) << 8) | string.charAt(i * 4 + 3);
        }
    }

    private static void initEncodedConstants() {
        int guard = opaqueGuard;
        // The last two bytes are the checksum that decodeString compares against its hash.
        encodedConstants = TextBoxListener.decodeString(new byte[]{29, 105, -121, 29, 0, 1});
    }

    // Decodes an obfuscated UTF-8 string; yields "" when the trailing checksum does not match
    private static String decodeString(byte[] data) {
        int j;
        int i;
        int guard = opaqueGuard;
        // The input must hold at least the two checksum bytes.
        byte[] decoded = new byte[data.length - 2];
        byte[] key = new byte[]{	};
        for (i = 0; i < decoded.length; ++i) {
            j = (data[i] & 255) ^ (i * 13 & 255) ^ (key[i * 7 + 3 & 15] & 255);
            decoded[i] = (byte)((j - (key[i & 15] & 255)) & 255);
        }
        i = 0;
        for (j = 0; j < decoded.length; ++j) {
            i = i * 31 + (decoded[j] & 255) & 65535;
        }
        int expected = (data[decoded.length] & 255) << 8 | data[decoded.length + 1] & 255;
        if (i != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, decoded.length, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }
}
