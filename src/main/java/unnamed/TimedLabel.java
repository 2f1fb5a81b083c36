/*
 * Holds one status label that is drawn either as plain text or next to an icon, optionally with a
 * countdown of the seconds remaining. The class setup decodes timePrefix and unpacks the numbers
 * table before any instance is used. Callers are expected to call update() to set finished once a
 * countdown passes its expiry, and to call draw() each frame. Icons are loaded lazily through
 * SpriteCache: first from the local record store, and otherwise by a server request that is
 * repeated at most once a minute while the image is still missing.
 */
package unnamed;

// Text label with optional countdown timer and icon support
public final class TimedLabel {
    public short iconId;      // Icon identifier
    public short kind;        // Label type: selects text-only or icon drawing
    public long expiry;       // End time in countdown mode, raw value otherwise
    public String text;       // Label text
    private byte mode;        // 0 = no countdown, numbers[1] = countdown timer
    public boolean finished;  // True when timer expires

    private static int opaque;
    private static String timePrefix;
    private static String numbersData;
    /**
     * numbers is unpacked from numbersData by initNumbers, using the same four-chars-per-int
     * layout as HudScreen.
     */
    private static int[] numbers;

    public TimedLabel(short icon, short textType, long duration, String label, byte timerFlag) {
        // duration is taken as seconds for the countdown; for example, 30 gives an expiry 30000 ms
        // after now. In mode 0 that product is discarded and expiry holds duration itself.
        long offset = duration * 1000L;
        this.expiry = System.currentTimeMillis() + offset;
        this.text = label;
        this.iconId = icon;
        this.kind = textType;
        this.mode = timerFlag;
        if (this.mode == 0) {
            this.expiry = duration;
        }
    }

    private static void initNumbers() {
        if (opaque != opaque) {
            int i = opaque;
        }
        String data = numbersData;
        int length = (data.length() / 4);
        numbers = new int[length];
        for (int i2 = 0; i2 < length; i2++) {
            int shift = i2 * 4;
            char c = data.charAt(shift);
            int value = (c << 24);
            char c2 = data.charAt(shift + 1);
            int value2 = value | (c2 << 16);
            char c3 = data.charAt(i2 * 4 + 2);
            int value3 = value2 | (c3 << 8);
            char c4 = data.charAt(i2 * 4 + 3);
            numbers[i2] = value3 | c4;
        }
    }

    private static String formatTime(int time) {
        if (opaque != opaque) {
            int i = opaque;
        }
        // The time is split with divisor n = numbers[5]. For example, with n above 5, time = 2n+5
        // gives "2:5", with no zero padding. When hours are present the seconds are dropped. A
        // negative time gives "0:" followed by the negative number.
        int seconds = time % numbers[5];
        int totalMinutes = time / numbers[5];
        int minutes = totalMinutes % numbers[5];
        int hours = totalMinutes / numbers[5];
        return hours > 0 ? hours + ":" + minutes : minutes > 0 ? minutes + ":" + seconds : seconds < 0 ? "0:" + String.valueOf(seconds) : String.valueOf(seconds);
    }

    /**
     * kind equal to numbers[0] selects text only. Any other kind draws the icon for iconId, and
     * draws nothing until that image has loaded.
     */
    public final void draw(ScaledGraphics graphics, int x, int y) {
        if (opaque != opaque) {
            int i = opaque;
        }
        if (kind == numbers[0]) {
            if (mode != numbers[1]) {
                // Outside countdown mode, the text is drawn twice: in the default font offset by
                // numbers[1], and then in green at x, y on top of it.
                BitmapFont.fontDefault.drawString(graphics, text, x + numbers[1], y + numbers[1], numbers[1]);
                BitmapFont.fontGreen.drawString(graphics, text, x, y, numbers[1]);
                return;
            }
            // The remaining time truncates toward zero, so 1999 ms left shows 1 and 999 ms left
            // draws nothing.
            long remaining = (expiry - System.currentTimeMillis()) / 1000L;
            int seconds = (int) remaining;
            if (seconds > 0) {
                StringBuilder formatted = new StringBuilder().append(text).append(timePrefix);
                String timeStr = formatTime(seconds);
                String label = formatted.append(timeStr).toString();
                BitmapFont.fontDefault.drawString(graphics, label, x - numbers[2], y + numbers[1], numbers[1]);
                StringBuilder formatted2 = new StringBuilder().append(text).append(timePrefix);
                String timeStr2 = formatTime(seconds);
                String label2 = formatted2.append(timeStr2).toString();
                BitmapFont.fontGreen.drawString(graphics, label2, x - numbers[3], y, numbers[1]);
                return;
            }
            return;
        }
        // Cache entries are keyed by the decimal form of iconId, and the same key names the record
        // in RmsStore.
        TimedImage cached = (TimedImage) SpriteCache.cache.get(String.valueOf(iconId));
        if (cached == null) {
            cached = new TimedImage();
            // The entry is stored before the image is decoded, so a failed load still leaves a
            // cached entry. The next draw then takes the throttled retry path below.
            SpriteCache.cache.put(String.valueOf(iconId), cached);
            cached.image = ImageDecoder.decodeImage(RmsStore.readRecord(String.valueOf(iconId)));
            if (cached.image == null) {
                cached.accessTime = System.currentTimeMillis();
                ActionSender.instanceOf().requestImage(iconId);
            }
        } else if (cached.image == null && System.currentTimeMillis() - cached.accessTime > 60000) {
            cached.accessTime = System.currentTimeMillis();
            ActionSender.instanceOf().requestImage(iconId);
        }
        if (cached == null || cached.image == null) {
            return;
        }
        if (mode == 0) {
            StringBuilder measured = new StringBuilder().append(text).append(timePrefix);
            String measureStr = measured.toString();
            int width = BitmapFont.fontDefault.measureWidth(measureStr);
            // The icon ends up left of x: the measured width of text plus prefix is subtracted,
            // and so is the image width shifted left by numbers[1]. The text follows just right of
            // the icon as a default-font copy offset by numbers[1] under a green copy.
            int imgW = cached.image.getWidth() << numbers[1];
            int imgH = ScaledGraphics.height(cached.image);
            int imgOffX = x - width - imgW;
            int imgOffY = y + imgH / numbers[3];
            graphics.drawImage(cached.image, imgOffX, imgOffY, numbers[4]);
            int textOffX = imgOffX + numbers[1] + ScaledGraphics.width(cached.image);
            int textOffY = y + numbers[1] + ScaledGraphics.height(cached.image) / numbers[3];
            BitmapFont.fontDefault.drawString(graphics, text, textOffX, textOffY, numbers[4]);
            int text2OffX = x - width - (cached.image.getWidth() << numbers[1]) + ScaledGraphics.width(cached.image);
            int text2OffY = y + ScaledGraphics.height(cached.image) / numbers[3];
            BitmapFont.fontGreen.drawString(graphics, text, text2OffX, text2OffY, numbers[4]);
        } else if (mode == numbers[1]) {
            // There is no positive check here, so an expired timer still draws, and formatTime
            // renders the negative seconds.
            long remaining2 = (expiry - System.currentTimeMillis()) / 1000L;
            int seconds2 = (int) remaining2;
            String timeStr = formatTime(seconds2);
            StringBuilder timerPrefix = new StringBuilder().append(timeStr).append(":");
            String timerStr = timerPrefix.toString();
            // The width is measured on the time plus ":", while the string drawn is timePrefix
            // plus the time, so the placement of the icon depends on the first of these.
            int timerWidth = BitmapFont.fontDefault.measureWidth(timerStr);
            int imgW2 = cached.image.getWidth() << numbers[1];
            int imgH2 = ScaledGraphics.height(cached.image);
            int imgOffX2 = x - timerWidth - imgW2;
            int imgOffY2 = y + imgH2 / numbers[3];
            graphics.drawImage(cached.image, imgOffX2, imgOffY2, numbers[4]);
            StringBuilder sepStr = new StringBuilder().append(timePrefix);
            String timeStr2 = formatTime(seconds2);
            String sepTimeStr = sepStr.append(timeStr2).toString();
            int textOffX2 = imgOffX2 + numbers[1] + ScaledGraphics.width(cached.image);
            int textOffY2 = y + numbers[1] + ScaledGraphics.height(cached.image) / numbers[3];
            BitmapFont.fontDefault.drawString(graphics, sepTimeStr, textOffX2, textOffY2, numbers[4]);
            StringBuilder sepStr2 = new StringBuilder().append(timePrefix);
            String timeStr3 = formatTime(seconds2);
            String sepTimeStr2 = sepStr2.append(timeStr3).toString();
            int text3OffX = imgOffX2 + ScaledGraphics.width(cached.image);
            int text3OffY = y + ScaledGraphics.height(cached.image) / numbers[3];
            BitmapFont.fontGreen.drawString(graphics, sepTimeStr2, text3OffX, text3OffY, numbers[4]);
        }
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int i = opaque;
        }
        // If a checksum fails, timePrefix becomes an empty string, and timers then show only the
        // formatted time.
        timePrefix = decodeString(new byte[]{});
        numbersData = decodeString(new byte[]{});
    }

    private static String decodeString(byte[] arr) {
        if (opaque != opaque) {
            int i = opaque;
        }
        int length = arr.length - 2;
        byte[] buf = new byte[length];
        byte[] key = {};
        for (int i2 = 0; i2 < length; i2++) {
            int enc1 = arr[i2] & 255;
            int keyIdx = (i2 * 13) & 255;
            int enc3 = enc1 ^ keyIdx;
            int enc4 = key[((i2 * 7) + 3) & 15] & 255;
            int enc5 = enc3 ^ enc4;
            int enc6 = key[i2 & 15] & 255;
            buf[i2] = (byte) ((enc5 - enc6) & 255);
        }
        int checksum = 0;
        for (int i3 = 0; i3 < length; i3++) {
            checksum = checksum * 31 + (buf[i3] & 255);
            checksum &= 65535;
        }
        // The trailer is the last two bytes, read high byte first as the checksum, which is the
        // running value*31 + byte kept to 16 bits. A mismatch yields an empty string.
        if (checksum != ((arr[length] & 255) << 8 | arr[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(buf, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void update() {
        if (opaque != opaque) {
            int i = opaque;
        }
        // Only countdown labels can finish. The comparison is >= 0, so the exact expiry
        // millisecond counts. finished is set to numbers[1] != 0 and is not cleared here.
        if (mode == numbers[1] && System.currentTimeMillis() - expiry >= 0) {
            finished = numbers[1] != 0 ? true : false;
        }
    }

    static {
        // initStrings must come first because it fills numbersData, which initNumbers reads.
        initStrings();
        initNumbers();
    }
}
