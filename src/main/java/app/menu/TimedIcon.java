/*
 * Holds a text item or an icon with a label, either static or counting down to an expiry time.
 * draw chooses text-only output when category matches a table entry, otherwise it draws an image.
 * The image comes from SpriteCache, from a stored record, or from a server request sent through
 * MessageSender and retried at most once every 60 seconds. checkExpired sets finished for
 * countdown items, and formatTime renders the remaining seconds. A static initializer fills the
 * separator string and the constant table before any instance is used.
 */
package app.menu;

/**
 * Icon that displays an icon and optional text, optionally with a countdown timer.
 */
public final class TimedIcon {
    public String label; // 标签
    /**
     * Stays set once raised; nothing in this class clears it.
     */
    public boolean finished; // 计时器是否结束
    /**
     * An absolute time in milliseconds, except when mode is 0, where it holds the raw duration
     * argument.
     */
    public long expireTime; // 到期时间
    public short itemId; // 图标ID
    public short category;
    private byte mode;
    private static int[] constants;
    private static String constantData;
    private static String separator;

    static {
        initStrings();
        initConstants();
    }


    /**
     * @param duration 持续时间（单位秒）；mode 为 0 时直接作为 expireTime
     */
    public TimedIcon(short iconId, short category, long duration, String label, byte mode) {
        // Computed for every mode, then overwritten below when mode is 0.
        this.expireTime = System.currentTimeMillis() + duration * 1000L; // 到期时间 = 当前时间 + 持续时间
        this.label = label; // 标签
        this.itemId = iconId; // 图标ID
        this.category = category;
        this.mode = mode;
        if (this.mode == 0) {
            this.expireTime = duration;
        }
    }


    public final void checkExpired() {
        if (mode == constants[1]) { // 检查到期
            // Subtracting and comparing with zero marks the item finished from the expiry moment
            // onward.
            if (System.currentTimeMillis() - expireTime >= 0) {
                finished = constants[1] != 0; // 设置计时器结束
            }
        }
    }


    public final void draw(ScaledGraphics graphics, int x, int y) {
        SpriteCache.CachedSprite icon;
        if (category == constants[0]) {
            if (mode != constants[1]) {
                // Text is drawn twice: presetG shifted by constants[1], then presetI at (x, y) on
                // top, giving a two-layer label.
                AppFont.presetG.drawString(graphics, label, x + constants[1], y + constants[1], constants[1]);
                AppFont.presetI.drawString(graphics, label, x, y, constants[1]);
                return;
            }
            // timer
            int remaining = (int) ((expireTime - System.currentTimeMillis()) / 1000L);
            // Once time runs out nothing is drawn for a timer text item.
            if (remaining > 0) {
                AppFont.presetG.drawString(graphics, label + separator + formatTime(remaining), x - constants[2], y + constants[1], constants[1]);
                AppFont.presetI.drawString(graphics, label + separator + formatTime(remaining), x - constants[3], y, constants[1]);
            }
            return;
        }

        // look up the icon image, loading or requesting it when missing
        if ((icon = (SpriteCache.CachedSprite) SpriteCache.entryCache.get(String.valueOf(itemId))) == null) {
            icon = new SpriteCache.CachedSprite();
            SpriteCache.entryCache.put(String.valueOf(itemId), icon);
            icon.image = Dispatcher.decodeImage(RecordStorage.readRecord(String.valueOf(itemId)));
            if (icon.image == null) {
                icon.lastUsed = (System.currentTimeMillis());
                MessageSender.getInstance().requestImage(itemId);
            }
        } else if (icon.image == null && System.currentTimeMillis() - icon.lastUsed > 60000L) {
            icon.lastUsed = (System.currentTimeMillis());
            MessageSender.getInstance().requestImage(itemId);
        }
        if (icon != null && icon.image != null) {
            if (mode == 0) {
                int labelWidth = AppFont.presetG.stringWidth(label + separator);
                // The image sits left of x by the label-plus-separator width plus the shifted
                // image width. The label follows directly after the image's scaled width, and
                // vertical placement uses image height / constants[3].
                graphics.drawImage(icon.image, x - labelWidth - (icon.image.getWidth() << constants[1]), y + ScaledGraphics.getImageHeight(icon.image) / constants[3], constants[4]);
                AppFont.presetG.drawString(graphics, label, x - labelWidth - (icon.image.getWidth() << constants[1]) + constants[1] + ScaledGraphics.getImageWidth(icon.image), y + constants[1] + ScaledGraphics.getImageHeight(icon.image) / constants[3], constants[4]);
                AppFont.presetI.drawString(graphics, label, x - labelWidth - (icon.image.getWidth() << constants[1]) + ScaledGraphics.getImageWidth(icon.image), y + ScaledGraphics.getImageHeight(icon.image) / constants[3], constants[4]);
                return;
            }
            if (mode == constants[1]) {
                int remaining = (int) ((expireTime - System.currentTimeMillis()) / 1000L);
                // The width is measured on the time plus ":", while the text drawn uses separator
                // plus the time.
                int labelWidth = AppFont.presetG.stringWidth(formatTime(remaining) + ":");
                graphics.drawImage(icon.image, x - labelWidth - (icon.image.getWidth() << constants[1]), y + ScaledGraphics.getImageHeight(icon.image) / constants[3], constants[4]);
                AppFont.presetG.drawString(graphics, separator + formatTime(remaining), x - labelWidth - (icon.image.getWidth() << constants[1]) + constants[1] + ScaledGraphics.getImageWidth(icon.image), y + constants[1] + ScaledGraphics.getImageHeight(icon.image) / constants[3], constants[4]);
                AppFont.presetI.drawString(graphics, separator + formatTime(remaining), x - labelWidth - (icon.image.getWidth() << constants[1]) + ScaledGraphics.getImageWidth(icon.image), y + ScaledGraphics.getImageHeight(icon.image) / constants[3], constants[4]);
            }

        }

    }

    /**
     * Splits seconds by the table base into a remainder, minutes and hours. It shows hours:minutes
     * (seconds dropped), else minutes:seconds, else seconds alone. Parts are not zero-padded, so a
     * part of 5 prints as "5". Java's % keeps the sign, so a negative input yields "0:" followed
     * by a negative number.
     */
    private static String formatTime(int seconds) {
        String result;
        int hours = 0;
        int minutes = 0;
        int lfs = seconds % constants[5];
        minutes = seconds / constants[5];
        hours = minutes / constants[5];
        minutes = minutes % constants[5];
        if (hours > 0)
            result = hours + ":" + minutes;
        else if (minutes > 0)
            result = minutes + ":" + lfs;
        else if (lfs < 0)
            result = "0:" + lfs;
        else
            result = String.valueOf(lfs);
        return result;

    }
    /**
     * Same packing as in GameScene: four chars per int, high byte first, with an incomplete last
     * group ignored.
     */
    private static void initConstants() {
        String str = constantData;
        int n = str.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            constants[i] = (str.charAt(i * 4) << 24 | str.charAt(i * 4 + 1) << 16
                    | str.charAt(i * 4 + 2) << 8 | str.charAt(i * 4 + 3));
        }
    }

    /**
     * Runs before initConstants in the static block, since constantData is its input.
     */
    private static void initStrings() {
        separator = decodeString(new byte[]{});
        constantData = decodeString(new byte[]{});
    }

    /**
     * The same byte transform and 16-bit checksum check as GameScene, returning "" on a checksum
     * mismatch or a conversion failure.
     */
    private static String decodeString(byte[] obfuscated) {
        int len = obfuscated.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            result[i] = (byte) ((obfuscated[i] & 0xFF ^ i * 13 & 0xFF
                    ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != ((obfuscated[len] & 0xFF) << 8 | obfuscated[len + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }


}
