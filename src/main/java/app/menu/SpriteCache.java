/*
 * Draws sprites by number. A sprite is drawn either as a region cut from one of several atlas
 * images or, when its table row is missing or its region does not fit its atlas, as a whole image
 * held per sprite. The static initializer decodes the image and record names and the int table
 * packedIndices, whose entries serve as column indices and constants throughout. Constructing an
 * instance then loads spriteTable, and loadAtlas must run before any draw or readiness check
 * reaches the atlas bounds test. Per-sprite images live in entryCache: they are read from
 * RecordStorage, requested through MessageSender when absent, filled by putSprite, and dropped by
 * evictStale.
 */
package app.menu;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteCache
{
    /**
     * Paths of the atlas images, decoded once in initPaths and loaded into fixed atlas slots by
     * loadAtlas.
     */
    private static String imagePathA;

    private static String imagePathB;

    private static String imagePathC;

    private static String imagePathD;

    private static String imagePathE;

    /**
     * Record name that loadSpriteTable reads the sprite table from.
     */
    private static String spriteDataPath;
    
    /**
     * Decoded text that unpackInts splits into packedIndices; it is only read during static
     * initialization.
     */
    private static String packedIndexText;
    
    /**
     * Decoded ints used as column indices into spriteTable rows, as the row width, as the atlas
     * array size and as constant arguments; every method here depends on it.
     */
    private static int[] packedIndices;
    
    /**
     * One row per sprite; the columns picked by packedIndices[1] to [5] hold the atlas slot and
     * the region's x, y, width and height, in that order as passed to drawRegion.
     */
    public static int[][] spriteTable;
    
    /**
     * Maps the decimal string of a sprite number to its CacheEntry, so the same number always
     * finds the same entry.
     */
    public static Hashtable entryCache;
    
    public short clipX;
    public short clipY;
    public short clipWidth;
    public short clipHeight;
    
    private static Image[] atlasImages;
    
    /**
     * Keeps only the clip rectangle, narrowing each value to a short.
     */
    public SpriteCache(final int id, final int x, final int y, final int width, final int height)
    {
        this.clipX = (short)x;
        this.clipY = (short)y;
        this.clipWidth = (short)width;
        this.clipHeight = (short)height;
    }
    
    /**
     * Each new instance rereads spriteTable from the stored record, replacing the previous table.
     */
    public SpriteCache()
    {
        loadSpriteTable();
    }

    private static int guardFlag = 0;

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(final byte[] data) {
        if (guardFlag != guardFlag) {
            final int b = guardFlag;
        }
        // The payload is every byte but the trailing two, so an input shorter than two bytes
        // cannot be decoded.
        final int len = data.length - 2;
        final byte[] out = new byte[len];
        final byte[] key = {};
        for (int i = 0; i < len; ++i) {
            // Two key positions are taken per byte, both wrapped to 0..15: for i = 2, k = 17 & 0xF
            // = 1 and m = 2.
            final int k = i * 7 + 3 & 0xF;
            final int m = i & 0xF;
            // Undoes each byte by XOR with a position mask and one key byte, then subtracts
            // another key byte modulo 256.
            final int v = ((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[k] & 0xFF)) - (key[m] & 0xFF) & 0xFF;
            out[i] = (byte)v;
        }
        int h = 0;
        for (int j = 0; j < len; ++j) {
            // 16-bit rolling hash of the decoded bytes: for bytes 1, 2 it gives 1, then 1*31+2 =
            // 33.
            h = h * 31 + (out[j] & 0xFF) & 0xFFFF;
        }
        // The trailing two bytes are read big-endian and must equal the hash; otherwise the empty
        // string is returned in place of the text.
        final int stored = (data[len] & 0xFF) << 8 | (data[len + 1] & 0xFF);
        if (h != stored) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        }
        catch (final Exception e) {
            return "";
        }
    }
    
    public static int getSpriteHeight(final int index)
    {
        if (guardFlag != guardFlag) {
            final int b = guardFlag;
        }
        // Reads the height column of the sprite's row; the index must be within spriteTable.
        return SpriteCache.spriteTable[index][SpriteCache.packedIndices[5]];
    }
    
    public static void drawSprite(final ScaledGraphics g, final int index, final int x, final int y, final int transform, final int anchor) {
        if (guardFlag != guardFlag) {
            final int b = guardFlag;
        }
        // Fast path only when the row exists and its x, width, y and height are all below the
        // atlas image's width or height; any failing test sends the sprite to the per-sprite
        // cache.
        if (index < SpriteCache.spriteTable.length && SpriteCache.spriteTable[index][SpriteCache.packedIndices[2]] < SpriteCache.atlasImages[SpriteCache.spriteTable[index][SpriteCache.packedIndices[1]]].getWidth() && SpriteCache.spriteTable[index][SpriteCache.packedIndices[4]] < SpriteCache.atlasImages[SpriteCache.spriteTable[index][SpriteCache.packedIndices[1]]].getWidth() && SpriteCache.spriteTable[index][SpriteCache.packedIndices[3]] < SpriteCache.atlasImages[SpriteCache.spriteTable[index][SpriteCache.packedIndices[1]]].getHeight() && SpriteCache.spriteTable[index][SpriteCache.packedIndices[5]] < SpriteCache.atlasImages[SpriteCache.spriteTable[index][SpriteCache.packedIndices[1]]].getHeight()) {
            g.drawRegion(SpriteCache.atlasImages[SpriteCache.spriteTable[index][SpriteCache.packedIndices[1]]], SpriteCache.spriteTable[index][SpriteCache.packedIndices[2]], SpriteCache.spriteTable[index][SpriteCache.packedIndices[3]], SpriteCache.spriteTable[index][SpriteCache.packedIndices[4]], SpriteCache.spriteTable[index][SpriteCache.packedIndices[5]], transform, x, y, anchor);
            return;
        }
        // Fallback: the first miss creates and stores an entry before loading, so a failed load is
        // not retried from storage on later draws.
        CacheEntry cache = (CacheEntry)SpriteCache.entryCache.get(String.valueOf(index));
        if (cache == null) {
            cache = new CacheEntry();
            SpriteCache.entryCache.put(String.valueOf(index), cache);
            cache.image = HashUtil.toImage(RecordStorage.readRecord(String.valueOf(index)));
            // With no stored image, the send time is kept so that repeats can be throttled.
            if (cache.image == null) {
                cache.lastUsed = System.currentTimeMillis();
                MessageSender.getInstance().sendIntAf(index);
            }
        }
        else if (cache.image == null && System.currentTimeMillis() - cache.lastUsed > 60000L) {
            cache.lastUsed = System.currentTimeMillis();
            MessageSender.getInstance().sendIntAf(index);
        }
        if (cache != null) {
            if (cache.image != null) {
                // The whole cached image is drawn, with the caller's transform and anchor.
                g.drawRegion(cache.image, SpriteCache.packedIndices[1], SpriteCache.packedIndices[1], cache.image.getWidth(), cache.image.getHeight(), transform, x, y, anchor);
            }
            // The draw time is stamped here even when no image was drawn, and evictStale measures
            // age from this stamp.
            cache.createdAt = System.currentTimeMillis();
            return;
        }
    }
    
    private static void initPaths()
    {
        if (guardFlag != guardFlag) {
            final int b = guardFlag;
        }
        // Decodes each name in turn into its static field.
        final byte[] dataD = new byte[0];
        imagePathD = decodeString(dataD);
        final byte[] dataB = new byte[0];
        imagePathB = decodeString(dataB);
        final byte[] dataA = new byte[0];
        imagePathA = decodeString(dataA);
        final byte[] dataE = new byte[0];
        imagePathE = decodeString(dataE);
        final byte[] dataC = new byte[0];
        imagePathC = decodeString(dataC);
        final byte[] spriteData = new byte[0];
        spriteDataPath = decodeString(spriteData);
        final byte[] indexData = new byte[35];
        indexData[0] = -110;
        indexData[1] = -122;
        indexData[2] = -97;
        indexData[3] = 106;
        indexData[4] = -36;
        indexData[5] = 50;
        indexData[6] = 64;
        indexData[7] = -62;
        indexData[8] = 96;
        indexData[9] = 41;
        indexData[10] = -48;
        indexData[11] = 80;
        indexData[12] = 22;
        indexData[13] = -34;
        indexData[14] = -68;
        indexData[15] = 58;
        indexData[16] = 66;
        indexData[17] = 86;
        indexData[18] = 111;
        indexData[19] = -76;
        indexData[20] = -20;
        indexData[21] = 98;
        indexData[22] = 16;
        indexData[23] = -74;
        indexData[24] = 114;
        indexData[25] = -127;
        indexData[27] = -125;
        indexData[28] = -26;
        indexData[29] = 14;
        indexData[30] = -116;
        indexData[31] = 104;
        indexData[32] = 87;
        indexData[33] = -17;
        indexData[34] = -82;
        // Must finish before unpackInts runs, because that method splits this text.
        SpriteCache.packedIndexText = decodeString(indexData);
    }
    
    private static void loadSpriteTable() {
        if (guardFlag != guardFlag) {
            final int b = guardFlag;
        }
        try {
            // Record layout: a short count, then per sprite one unsigned byte for the atlas slot
            // and four shorts for the region.
            final DataInputStream is = new DataInputStream(new ByteArrayInputStream(RecordStorage.readRecord(SpriteCache.spriteDataPath)));
            final short totalSprites = is.readShort();
            // Each row is packedIndices[0] ints wide, and rows are filled starting at index
            // packedIndices[1].
            SpriteCache.spriteTable = new int[totalSprites][SpriteCache.packedIndices[0]];
            for (int i = SpriteCache.packedIndices[1]; i < totalSprites; ++i) {
                SpriteCache.spriteTable[i][SpriteCache.packedIndices[1]] = is.readUnsignedByte();
                SpriteCache.spriteTable[i][SpriteCache.packedIndices[2]] = is.readShort();
                SpriteCache.spriteTable[i][SpriteCache.packedIndices[3]] = is.readShort();
                SpriteCache.spriteTable[i][SpriteCache.packedIndices[4]] = is.readShort();
                SpriteCache.spriteTable[i][SpriteCache.packedIndices[5]] = is.readShort();
            }
        }
        catch (final Exception e) {
            // A missing or short record is only printed, so spriteTable keeps any rows built
            // before the failure.
            e.printStackTrace();
        }
    }
    
    public static boolean isSpriteReady(final int id)
    {
        if (guardFlag != guardFlag) {
            final int b = guardFlag;
        }
        // Runs the same bounds test as drawSprite; rows that pass return the packedIndices[2]
        // result at once.
        if (id >= SpriteCache.spriteTable.length || SpriteCache.spriteTable[id][SpriteCache.packedIndices[2]] >= SpriteCache.atlasImages[SpriteCache.spriteTable[id][SpriteCache.packedIndices[1]]].getWidth() || SpriteCache.spriteTable[id][SpriteCache.packedIndices[4]] >= SpriteCache.atlasImages[SpriteCache.spriteTable[id][SpriteCache.packedIndices[1]]].getWidth() || SpriteCache.spriteTable[id][SpriteCache.packedIndices[3]] >= SpriteCache.atlasImages[SpriteCache.spriteTable[id][SpriteCache.packedIndices[1]]].getHeight() || SpriteCache.spriteTable[id][SpriteCache.packedIndices[5]] >= SpriteCache.atlasImages[SpriteCache.spriteTable[id][SpriteCache.packedIndices[1]]].getHeight()) {
            // Shares drawSprite's loading and 60 s request throttle, but never stamps createdAt,
            // so checking readiness does not keep an entry from eviction.
            CacheEntry cache = (CacheEntry)SpriteCache.entryCache.get(String.valueOf(id));
            if (cache == null) {
                cache = new CacheEntry();
                SpriteCache.entryCache.put(String.valueOf(id), cache);
                cache.image = HashUtil.toImage(RecordStorage.readRecord(String.valueOf(id)));
                if (cache.image == null) {
                    cache.lastUsed = System.currentTimeMillis();
                    MessageSender.getInstance().sendIntAf(id);
                }
                // A first look always answers with the packedIndices[1] result, even when the
                // stored image just loaded.
                return SpriteCache.packedIndices[1] != 0;
            }
            if (cache.image != null) {
                // Only an entry already holding an image gives the same result as an atlas sprite.
                return SpriteCache.packedIndices[2] != 0;
            }
            if (cache.image == null && System.currentTimeMillis() - cache.lastUsed > 60000L) {
                cache.lastUsed = System.currentTimeMillis();
                MessageSender.getInstance().sendIntAf(id);
                return SpriteCache.packedIndices[1] != 0;
            }
            return SpriteCache.packedIndices[1] != 0;
        }
        return SpriteCache.packedIndices[2] != 0;
    }
    
    public static void drawSpriteSplit(final ScaledGraphics g, final int index, final int x, final int y, final int off1, final int end1, final int off2) {
        if (guardFlag != guardFlag) {
            final int b = guardFlag;
        }
        // Same atlas bounds test as drawSprite, but the transform and anchor are constants from
        // packedIndices, not arguments.
        if (index < SpriteCache.spriteTable.length && SpriteCache.spriteTable[index][SpriteCache.packedIndices[2]] < SpriteCache.atlasImages[SpriteCache.spriteTable[index][SpriteCache.packedIndices[1]]].getWidth() && SpriteCache.spriteTable[index][SpriteCache.packedIndices[4]] < SpriteCache.atlasImages[SpriteCache.spriteTable[index][SpriteCache.packedIndices[1]]].getWidth() && SpriteCache.spriteTable[index][SpriteCache.packedIndices[3]] < SpriteCache.atlasImages[SpriteCache.spriteTable[index][SpriteCache.packedIndices[1]]].getHeight() && SpriteCache.spriteTable[index][SpriteCache.packedIndices[5]] < SpriteCache.atlasImages[SpriteCache.spriteTable[index][SpriteCache.packedIndices[1]]].getHeight()) {
            g.drawRegion(SpriteCache.atlasImages[SpriteCache.spriteTable[index][SpriteCache.packedIndices[1]]], SpriteCache.spriteTable[index][SpriteCache.packedIndices[2]], SpriteCache.spriteTable[index][SpriteCache.packedIndices[3]], SpriteCache.spriteTable[index][SpriteCache.packedIndices[4]], SpriteCache.spriteTable[index][SpriteCache.packedIndices[5]], SpriteCache.packedIndices[1], x, y, SpriteCache.packedIndices[4]);
            return;
        }
        CacheEntry cache = (CacheEntry)SpriteCache.entryCache.get(String.valueOf(index));
        if (cache == null) {
            cache = new CacheEntry();
            SpriteCache.entryCache.put(String.valueOf(index), cache);
            cache.image = HashUtil.toImage(RecordStorage.readRecord(String.valueOf(index)));
            if (cache.image == null) {
                cache.lastUsed = System.currentTimeMillis();
                MessageSender.getInstance().sendIntAf(index);
            }
        }
        else if (cache.image == null && System.currentTimeMillis() - cache.lastUsed > 60000L) {
            cache.lastUsed = System.currentTimeMillis();
            MessageSender.getInstance().sendIntAf(index);
        }
        if (cache != null) {
            if (cache.image != null) {
                // Images taller than packedIndices[7] are treated as a vertical strip of
                // packedIndices[4] equal frames, and the frame numbered off2 is drawn.
                if (cache.image.getHeight() > SpriteCache.packedIndices[7]) {
                    final int w = cache.image.getWidth();
                    // Frame height is the image height divided by the frame count, so frame off2
                    // starts at off2 * h; with h = 30 and off2 = 2 it starts at y = 60.
                    final int h = cache.image.getHeight() / SpriteCache.packedIndices[4];
                    g.drawRegion(cache.image, SpriteCache.packedIndices[1], off2 * h, w, h, SpriteCache.packedIndices[1], x, y, SpriteCache.packedIndices[4]);
                }
                else {
                    g.drawRegion(cache.image, SpriteCache.packedIndices[1], SpriteCache.packedIndices[1], cache.image.getWidth(), cache.image.getHeight(), SpriteCache.packedIndices[1], x, y, SpriteCache.packedIndices[4]);
                }
            }
            // Stamps the draw time, as in drawSprite.
            cache.createdAt = System.currentTimeMillis();
            return;
        }
    }
    
    public static void evictStale()
    {
        if (guardFlag != guardFlag) {
            final int b = guardFlag;
        }
        try {
            // Removes entries while enumerating; any exception ends the pass silently and leaves
            // the remaining entries for the next call.
            final Enumeration keys = SpriteCache.entryCache.keys();
            while (keys.hasMoreElements()) {
                final String key = (String)keys.nextElement();
                final CacheEntry entry = (CacheEntry)SpriteCache.entryCache.get(key);
                // Entries not drawn for more than 180000 ms go: one drawn at t = 0 is removed by a
                // pass at t = 200000 but kept by one at t = 150000.
                if (System.currentTimeMillis() - entry.createdAt > 180000L) {
                    SpriteCache.entryCache.remove(key);
                }
            }
        }
        catch (final Exception ex) {}
    }
    
    // Every four chars of the decoded text form one int.
    private static void unpackInts() {
        if (guardFlag != guardFlag) {
            final int b = guardFlag;
        }
        final String packed = SpriteCache.packedIndexText;
        // Trailing characters beyond a multiple of four are dropped.
        final int len = packed.length() / 4;
        SpriteCache.packedIndices = new int[len];
        for (int i = 0; i < len; ++i) {
            // Packs the four chars big-endian: chars 0, 0, 1, 2 give 1 << 8 | 2 = 258.
            SpriteCache.packedIndices[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16) | (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
        }
    }
    
    public static void loadAtlas()
    {
        if (guardFlag != guardFlag) {
            final int b = guardFlag;
        }
        // The old atlas is released and collected before loading, so old and new images need not
        // be held at once.
        SpriteCache.atlasImages = null;
        System.gc();
        // The array is sized by the table's row width, and the five images go to the slots named
        // by packedIndices[1] to [5], the same slot numbers that spriteTable rows hold.
        final Image[] imgs = new Image[SpriteCache.packedIndices[0]];
        imgs[SpriteCache.packedIndices[1]] = Game.loadImage(SpriteCache.imagePathD);
        imgs[SpriteCache.packedIndices[2]] = Game.loadImage(SpriteCache.imagePathB);
        imgs[SpriteCache.packedIndices[3]] = Game.loadImage(SpriteCache.imagePathA);
        imgs[SpriteCache.packedIndices[4]] = Game.loadImage(SpriteCache.imagePathE);
        imgs[SpriteCache.packedIndices[5]] = Game.loadImage(SpriteCache.imagePathC);
        SpriteCache.atlasImages = imgs;
        final int[] nul = new int[SpriteCache.packedIndices[2]];
        nul[SpriteCache.packedIndices[1]] = SpriteCache.packedIndices[6];
        Image.createRGBImage(nul, SpriteCache.packedIndices[2], SpriteCache.packedIndices[2], SpriteCache.packedIndices[2] != 0);
    }
    
    public static void unloadAtlas()
    {
        if (guardFlag != guardFlag) {
            final int b = guardFlag;
        }
        // Until loadAtlas runs again, any draw that reaches the atlas bounds test has no images to
        // measure.
        SpriteCache.atlasImages = null;
        System.gc();
    }

    public static void putSprite(final int id, final byte[] data)
    {
        if (guardFlag != guardFlag) {
            final int b = guardFlag;
        }
        // Creates the entry if no draw has asked for the sprite yet, so the image is ready for the
        // next lookup.
        CacheEntry cache = (CacheEntry)SpriteCache.entryCache.get(String.valueOf(id));
        if (cache == null) {
            cache = new CacheEntry();
            SpriteCache.entryCache.put(String.valueOf(id), cache);
        }
        cache.image = HashUtil.toImage(data);
        // Persists the bytes under the sprite number so later fallbacks find them in
        // RecordStorage, except when GameMidlet.saveVersion equals packedIndices[2].
        if (GameMidlet.saveVersion != SpriteCache.packedIndices[2]) {
            RecordStorage.writeRecord(String.valueOf(id), data);
        }
    }
    
    // Constructing an instance loads the sprite table.
    public static void touch()
    {
        if (guardFlag != guardFlag) {
            final int b = guardFlag;
        }
        // The instance itself is discarded.
        final SpriteCache spriteCache = new SpriteCache();
    }
    
    static
    {
        // Order matters: initPaths sets packedIndexText, which unpackInts needs, before any method
        // can use packedIndices.
        initPaths();
        unpackInts();
        SpriteCache.entryCache = new Hashtable<Object, Object>();
    }
}
