/*
 * Draws a timed label or icon at a given point, either as plain text or as a cached image followed
 * by text, with an optional countdown to endTime. The constructor fixes endTime, drawAt picks text
 * or image by kind and picks the layout by mode, and updateFinished flags the countdown as over.
 * Images come from the shared TileMap.cache, then the record store, and otherwise are requested
 * over the network, re-requested at most once a minute per image. The separator string and the K
 * constant table are static and are decoded once when the class loads.
 */
package app.strings;

public final class TimedIcon {

    public short imageId;
    public short kind;
    /**
     * Absolute time in milliseconds for countdowns; for mode 0 it is whatever the caller passed.
     */
    public long endTime;
    public String text;
    public boolean finished;
    private byte mode;

    public TimedIcon (short p_imageId, short p_kind, long p_endTime, String p_text, byte p_mode) {
        // The argument is in seconds from now: at 1,000,000 ms, an argument of 30 becomes
        // 1,030,000.
        endTime = System.currentTimeMillis() + p_endTime * 1000L;
        text = p_text;
        imageId = p_imageId;
        kind = p_kind;
        mode = p_mode;
        // Mode 0 overwrites the computed value with the raw argument.
        if (mode == (byte) 0)
            endTime = p_endTime;
    }

    private static String separator;
    private static String packedInts;
    private static int[] K;
    static { initStrings(); initConstants(); }

    // Static helpers for unpacking the constant table and decoding strings
    private static int packedIntAt(String s, int i) { return s.charAt(i)<<24 | s.charAt(i+1)<<16 | s.charAt(i+2)<<8 | s.charAt(i+3); }
    private static int readBigEndian(byte[] k, int s, int n) { int r=0; for(int i=0;i<n;i++) r=((r<<8)|(k[s+i]&0xFF))&0xFFFF; return r; }

    private static void initConstants() {
        String p=packedInts;
        // Four chars pack into each constant, highest first, and any leftover chars are ignored.
        int n=p.length()/4;
        K=new int[n];
        for(int i=0;i<n;i++) K[i]=packedIntAt(p,i*4);
    }

    // Formats a duration in seconds, using the divisor from the constant table
    private static String formatTime(int total) {
        // With a divisor of 10 and a total of 345, s = 5, m = 34, mIn = 4 and h = 3, giving "3:4".
        // Once hours are present the seconds are dropped, and no part is zero-padded.
        int s=total % K[5], m=total / K[5];
        int mIn=m % K[5], h=m / K[5];
        // A negative total reaches the s<0 case when mIn is not positive: -5 with a divisor of 10
        // gives "0:-5".
        return h>0?h+":"+mIn:mIn>0?mIn+":"+s:s<0?"0:"+s:String.valueOf(s);
    }

    public final void drawAt (ScaledGraphics g, int x, int y) {
        // Kind K[0] draws text only; any other kind draws an image looked up by imageId.
        if (kind == K[0]) {
            if (mode == K[1]) {
                // Integer division truncates toward zero, so the last partial second counts as 0
                // and the text is hidden.
                int seconds = (int)((endTime - System.currentTimeMillis()) / 1000L);
                if (seconds > 0) {
                    // Each string is drawn twice, first with fontGeneral at a shifted position and
                    // then with fontLabel at the base point, so the label lies on top.
                    BitmapFont.fontGeneral.drawString(g, text + separator + formatTime(seconds), x - K[2], y + K[1], K[1]);
                    BitmapFont.fontLabel.drawString(g, text + separator + formatTime(seconds), x - K[3], y, K[1]);
                }
            } else {
                BitmapFont.fontGeneral.drawString(g, text, x + K[1], y + K[1], K[1]);
                BitmapFont.fontLabel.drawString(g, text, x, y, K[1]);
            }
        } else {
            // Cache keys are the decimal form of imageId.
            CacheEntry entry = (CacheEntry) TileMap.cache.get(String.valueOf(imageId));
            if (entry == null) {
                entry = new CacheEntry();
                // The entry is cached before loading, so a failed load leaves an entry without an
                // image, which the retry branch below handles.
                TileMap.cache.put(String.valueOf(imageId), entry);
                entry.image = HashUtil.decodeImage(RecordStoreUtil.readRecord(String.valueOf(imageId)));
                if (entry.image == null) {
                    // frameCount here holds the time of the last network request for this image.
                    entry.frameCount = System.currentTimeMillis();
                    NetworkSender.getInstance().sendIntT(imageId);
                }
            } else if (entry.image == null && System.currentTimeMillis() - entry.frameCount > 60000L) {
                entry.frameCount = System.currentTimeMillis();
                NetworkSender.getInstance().sendIntT(imageId);
            }
            if (entry != null && entry.image != null) {
                if (mode == 0) {
                    int nameWidth = BitmapFont.fontGeneral.stringWidth(text + separator);
                    // The image sits left of x by the text width plus the image width shifted by
                    // K[1], and the text follows to the right of the image; the vertical offset is
                    // the image height divided by K[3].
                    g.drawImage(entry.image, x - nameWidth - (entry.image.getWidth() << K[1]),
                                      y + ScaledGraphics.imageHeight(entry.image) / K[3], K[4]);
                    BitmapFont.fontGeneral.drawString(g, text,
                                                   x - nameWidth - (entry.image.getWidth() << K[1]) + K[1] + ScaledGraphics.imageWidth(entry.image),
                                                   y + K[1] + ScaledGraphics.imageHeight(entry.image) / K[3], K[4]);
                    BitmapFont.fontLabel.drawString(g, text,
                                                    x - nameWidth - (entry.image.getWidth() << K[1]) + ScaledGraphics.imageWidth(entry.image),
                                                    y + ScaledGraphics.imageHeight(entry.image) / K[3], K[4]);
                    return;
                }
                if (mode == K[1]) {
                    int seconds = (int)((endTime - System.currentTimeMillis()) / 1000L);
                    // For the countdown layout, the width is measured on the formatted time with
                    // ":" appended.
                    int timeWidth = BitmapFont.fontGeneral.stringWidth(formatTime(seconds) + ":");
                    g.drawImage(entry.image, x - timeWidth - (entry.image.getWidth() << K[1]),
                                      y + ScaledGraphics.imageHeight(entry.image) / K[3], K[4]);
                    BitmapFont.fontGeneral.drawString(g, separator + formatTime(seconds),
                                                   x - timeWidth - (entry.image.getWidth() << K[1]) + K[1] + ScaledGraphics.imageWidth(entry.image),
                                                   y + K[1] + ScaledGraphics.imageHeight(entry.image) / K[3], K[4]);
                    BitmapFont.fontLabel.drawString(g, separator + formatTime(seconds),
                                                    x - timeWidth - (entry.image.getWidth() << K[1]) + ScaledGraphics.imageWidth(entry.image),
                                                    y + ScaledGraphics.imageHeight(entry.image) / K[3], K[4]);
                }
            }
        }
    }

    private static void initStrings() { separator=decode(new byte[]{}); packedInts=decode(new byte[]{}); }

    private static String decode(byte[] e) {
        int length=e.length-2;
        byte[] d=new byte[length];
        byte[] k={ /* key placeholder */ };
        for(int i=0;i<d.length;i++) d[i]=(byte)(((e[i]&0xFF)^((i*13)&0xFF)^(k[(i*7+3)&15]&0xFF))-(k[i&15]&0xFF));
        int chk=0;
        for(int i=0;i<length;i++) chk=chk*31+(d[i]&0xFF)&0xFFFF;
        int got=readBigEndian(e,length,2);
        if(chk!=got) return "";
        try { return new String(d,0,length,"UTF-8"); } catch (Exception ex) { return ""; }
    }

    /**
     * Only countdown mode can finish; the flag is set once the current time reaches endTime and is
     * never cleared here.
     */
    public final void updateFinished() { if (mode == K[1] && System.currentTimeMillis() - endTime >= 0L) finished = K[1]!=0; }
}
