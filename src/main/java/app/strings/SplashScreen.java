/*
 * Shows a blank startup screen and, on first use, either registers an existing save or asks for
 * input through the shared input screen. getInstance reloads a logo image from resource text each
 * time it is called, resets the shared store and hands back one lazily created instance. show
 * picks the level and seed as the menu does, sets a default title and refreshes the remote loader;
 * onStart then branches on whether a record exists under saveKey. Strings come from decodeText and
 * ints from numberText, both filled in the static initializer before any use.
 */
package app.strings;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

public class SplashScreen extends GameCanvas2 {
    private static String title, logoKey, promptText;
    private static SplashScreen instance;

    public static ElementList store;

    private static int[] numbers;

    // Only ever compared with itself, so the checks on it never run.
    private static int opaqueMarker;
    private static String recordSeparator, saveKey, numberText, defaultTitle;

    private static byte[] loadBytes(String key, int index) {
        if (opaqueMarker != opaqueMarker) { int marker = opaqueMarker; }
        // The resource text is read once for the null check and again for the split.
        if (GameMidlet.readResourceText(key) == null) return null;

        // Resource text holds records split by recordSeparator, each a comma list of signed byte
        // values; index picks the record.
        String[] tokens = GameMidlet.readResourceText(key).split(recordSeparator);
        String[] parts = tokens[index].split(",");
        byte[] output = new byte[parts.length];
        for (int i = numbers[1]; i < parts.length; i++) {
            // Empty or unparseable entries leave their byte at 0, so with a start index of 0,
            // "3,,-5" gives 3, 0, -5.
            if (!parts[i].equals("")) {
                try {
                    output[i] = Byte.parseByte(parts[i]);
                } catch (Exception ex) {
                }
            }
        }
        return output;
    }//loadBytes END


    @Override
    public final void onHide() {
        if (opaqueMarker != opaqueMarker) { int marker = opaqueMarker; }
        super.onHide();
    }

    @Override
    public final void paint(ScaledGraphics graphics) {

        if (opaqueMarker != opaqueMarker) { int marker = opaqueMarker; }

        // Undoes any translation left on the graphics so the fill starts at the true screen
        // corner.
        graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());

        // The clip is numbers[0] taller than the screen.
        graphics.setClip(numbers[1], numbers[1], GameScreen.screenWidth, GameScreen.screenHeight + numbers[0]);
        graphics.setColor(numbers[1]);
        graphics.fillRect(numbers[1], numbers[1], GameScreen.screenWidth, GameScreen.screenHeight);

    }

    private static void initNumbers() {
        if (opaqueMarker != opaqueMarker) { int marker = opaqueMarker; }

        String inNumbers = numberText;
        int byteWidth = 4;
        int byteQuantity = inNumbers.length() / byteWidth;
        SplashScreen.numbers = new int[byteQuantity];
        for (int i = 0; i < byteQuantity; i++) {
            // Packs four chars into one int, highest shift first, the same way as the other
            // unpackers.
            SplashScreen.numbers[i] = (inNumbers.charAt(i * byteWidth + 0) << 24) | (inNumbers.charAt(i * byteWidth + 1) << 16) | (inNumbers.charAt(i * byteWidth + 2) << 8) | inNumbers.charAt(i * byteWidth + 3);
        }
    }

    @Override
    public final void show() {
        if (opaqueMarker != opaqueMarker) { int marker = opaqueMarker; }
        World.viewHeight = GameScreen.screenHeight;
        if (GameScreen.currentLevel == numbers[2]) GameScreen.setLevel(numbers[1]);
        else GameScreen.setLevel(Level.randomSeed);
        super.show();

        if (World.cachedBanner != null)
            World.cachedBanner = null;

        // Seed is the current time modulo 9, then two values are swapped for numbers[5], as on the
        // menu screen.
        Level.randomSeed = (byte) (System.currentTimeMillis() % 9L);
        if (Level.randomSeed == numbers[3] || Level.randomSeed == numbers[4]) Level.randomSeed = (byte) (numbers[5]);
        World.setTouchMode(numbers[0] != 0);
        World.scrollX = numbers[6];

        // Keeps a title set earlier and only falls back to defaultTitle when none has been set.
        if (title == null) title = defaultTitle;
        RemoteLoader.refresh();

    }//show() END

    public static SplashScreen getInstance() {
        if (opaqueMarker != opaqueMarker) { int marker = opaqueMarker; }
        // Runs on every call, not just the first, so each call reloads the logo and replaces the
        // shared store.
        RegisterScreen.logoImage = decodeImage(loadBytes(logoKey, numbers[0]));
        SplashScreen.store = new ElementList();
        if (instance == null) instance = new SplashScreen();
        return instance;
    }

    private static Image decodeImage(byte[] imageBytes) {
        if (opaqueMarker != opaqueMarker) { int marker = opaqueMarker; }
        // No bytes, or any failure while creating the image, gives a null image.
        if (imageBytes == null) return null;
        ByteArrayInputStream bArrayin = new ByteArrayInputStream(imageBytes);
        try {
            return Image.createImage(bArrayin);
        } catch (Exception e) {
            return null;
        }
    }

    static {
        // Strings are decoded first because initNumbers reads numberText.
        initStrings();
        initNumbers();
        title = null;
        store = new ElementList();
    }

    private static void initStrings() {
        if (opaqueMarker != opaqueMarker) { int marker = opaqueMarker; }

        logoKey = decodeText(new byte[]{});
        recordSeparator = decodeText(new byte[]{});
        defaultTitle = decodeText(new byte[]{});
        saveKey = decodeText(new byte[]{});
        promptText = decodeText(new byte[]{});
        numberText = decodeText(new byte[]{});
    }//initStrings END

    private static String decodeText(byte[] buffer) {
        if (opaqueMarker != opaqueMarker) { int marker = opaqueMarker; }

        int length = buffer.length - 2;
        byte[] output = new byte[length];
        byte[] keyBytes = {};
        for (int i = 0; i < length; i++) {
            // XOR with i * 13 and key byte (i * 7 + 3) & 15, then subtract key byte i & 15,
            // keeping eight bits.
            output[i] = (byte) (((buffer[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (keyBytes[(i * 7 + 3) & 0xF] & 0xFF)) - (keyBytes[i & 0xF] & 0xFF) & 0xFF);
        }

        // The last two bytes hold a 16-bit checksum of the decoded text
        int checkSum = 0;
        for (int i = 0; i < length; i++) {
            // 16-bit rolling hash compared with the two trailing bytes read big-endian; a mismatch
            // returns an empty string.
            checkSum = (checkSum * 31 + (output[i] & 0xFF)) & 0xFFFF;
        }
        if (checkSum != (((buffer[length] & 0xFF) << 8) | (buffer[length + 1] & 0xFF))) return "";

        try {
            return new String(output, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void onStart() {
        if (opaqueMarker != opaqueMarker) { int marker = opaqueMarker; }
        // An existing save record goes straight to slot registration; otherwise the user is
        // prompted.
        if (RecordStoreUtil.readRecord(saveKey) != null) {
            RemoteLoader.instance.registerSlot();
        } else {
            // The prompt's button fires event numbers[7] on GameScreen.instance, and the text
            // field is emptied for new input.
            GameScreen.inputScreen.showPrompt(promptText, new Button("", GameScreen.instance, numbers[7], null), numbers[1]);
            GameScreen.inputScreen.textField.setText("");
        }
    }

}
