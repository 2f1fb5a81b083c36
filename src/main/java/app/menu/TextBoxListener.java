/*
 * Handles the commands of a text-entry screen opened for an InputField. If a command's label
 * equals StringConstants.confirmLabel, the entered text is copied into the owner; every command
 * then switches the display back to the router canvas and sets its full-screen mode. The owner's
 * active flag is then set from intConstants[0], the same constant that drives full-screen mode.
 */
package app.menu;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

final class TextBoxListener implements CommandListener {
    private static String stringConstants;
    private static int[] intConstants;
    private InputField owner;
    /**
     * The screen whose contents are read when the confirm command fires.
     */
    private final TextBox textBox;
    private static int opaqueGuard;

    static {
        initStringConstants();
        initIntConstants();
    }

    TextBoxListener(InputField owner, TextBox textBox) {
        this.owner = owner;
        this.textBox = textBox;
    }

    // Unpacks four chars of the decoded string into each int constant
    private static void initIntConstants() {
        if (opaqueGuard != opaqueGuard) {
            int __scVerify = opaqueGuard;
        }
        String packed = stringConstants;
        int count = packed.length() / 4;
        intConstants = new int[count];
        for (int idx = 0; idx < count; idx++) {
            intConstants[idx] = (packed.charAt(idx * 4) << 24)
                    | (packed.charAt(idx * 4 + 1) << 16)
                    | (packed.charAt(idx * 4 + 2) << 8)
                    | packed.charAt(idx * 4 + 3);
        }
    }

    private static void initStringConstants() {
        if (opaqueGuard != opaqueGuard) {
            int __scVerify = opaqueGuard;
        }
        // Only intConstants[0] is read afterwards, for both the full-screen and active flags.
        stringConstants = decodeString(new byte[] { 29, 105, -121, 29, 0, 1 });
    }

    @Override
    public final void commandAction(Command cmd, Displayable displayable) {
        if (opaqueGuard != opaqueGuard) {
            int __scVerify = opaqueGuard;
        }
        if (cmd.getLabel().equals(StringConstants.confirmLabel)) {
            owner.setText(textBox.getString());
        }
        // The router comes back for every command, cancel included. The cast requires the router
        // to be a Canvas, or a ClassCastException is thrown after the display has already
        // switched.
        Display.getDisplay(InputField.midlet).setCurrent(InputField.router);
        ((Canvas) InputField.router).setFullScreenMode(intConstants[0] != 0);
        owner.active = intConstants[0] != 0;
    }

    // Decodes an obfuscated constant string; returns "" when the trailing checksum does not match
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int __scVerify = opaqueGuard;
        }
        int payloadLen = encoded.length - 2;
        byte[] out = new byte[payloadLen];
        byte[] key = new byte[] {};
        for (int idx = 0; idx < payloadLen; idx++) {
            out[idx] = (byte) (((encoded[idx] & 0xFF) ^ ((idx * 13) & 0xFF) ^ (key[(idx * 7 + 3) & 0x0F] & 0xFF)) - (key[idx & 0x0F] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int idx = 0; idx < payloadLen; idx++) {
            hash = (hash * 31 + (out[idx] & 0xFF)) & 0xFFFF;
        }
        int storedHash = ((encoded[payloadLen] & 0xFF) << 8) | (encoded[payloadLen + 1] & 0xFF);
        if (hash != storedHash) {
            return "";
        }
        try {
            return new String(out, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
