/*
 * Draws numbered sprite cells from one of two sources. A cell table read from a stored record
 * gives each index a sheet number and a rectangle in one of five preloaded sheet images, and cells
 * that pass the fit test are cut straight from that sheet. Other indices use separately stored
 * images held in a Hashtable of TimedImage, keyed by the index as a decimal string. Storage is
 * read first; otherwise ActionSender requests the image again at most once a minute, and
 * storeImage fills the entry when the data arrives. Class initialization decodes names and an int
 * table, loadCells and loadImages must run before drawing, and evictStale drops entries left
 * undrawn for three minutes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import nso.GameMidlet;

public final class SpriteCache {

    /**
     * Filled by drawCell, drawCellScaled, isLoaded and storeImage, and pruned by evictStale.
     */
    public static Hashtable cache;
    public short cropX;
    public short cropY;
    public short cropW;
    public short cropH;

    /* ── Static lookup table (decoded from packed bytes at startup) ── */
    private static int[] lookupTable;
    private static String tableKey;
    private static String imageKeyA, imageKeyB, imageKeyC, imageKeyD, imageKeyE;
    private static String dataKey;

    /* ── Decoder state ── */
    private static int opaqueInt;

    /**
     * Uses the same XOR, key and 16-bit checksum scheme as Position3.decodeString; a mismatch
     * yields an empty string.
     */
    private static String decodeString(byte[] src) {
        if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
        int length = src.length - 2;
        byte[] buf = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; i++) {
            buf[i] = (byte) (((src[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((src[length] & 0xFF) << 8) | (src[length + 1] & 0xFF);
        if (checksum != expected) { return ""; }
        try { return new String(buf, 0, length, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    /**
     * Sets the five sheet image names, the cell-table record name and the text behind lookupTable.
     */
    private static void initKeys() {
        if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
        imageKeyA = decodeString(new byte[]{});
        imageKeyB = decodeString(new byte[]{});
        imageKeyC = decodeString(new byte[]{});
        imageKeyD = decodeString(new byte[]{});
        imageKeyE = decodeString(new byte[]{});
        dataKey = decodeString(new byte[]{});
        tableKey = decodeString(new byte[]{
            -110, -122, -97, 106, -36, 50, 64, -62, 96, 41, -48, 80,
            22, -34, -68, 58, 66, 86, 111, -76, -20, 98, 16, -74,
            114, -127, 0, -125, -26, 14, -116, 104, 87, -17, -82});
    }

    /* Packs every four chars of the decoded key into one int */
    private static void initLookup() {
        if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
        String decoded = tableKey;
        // Packs four chars per entry as in Position3 and drops any leftover chars.
        int n = decoded.length() / 4;
        lookupTable = new int[n];
        for (int i = 0; i < n; i++) {
            lookupTable[i] = (decoded.charAt(i * 4) << 24)
                    | (decoded.charAt(i * 4 + 1) << 16)
                    | (decoded.charAt(i * 4 + 2) << 8)
                    | decoded.charAt(i * 4 + 3);
        }
    }

    static {
        // Order matters: initLookup reads tableKey set by initKeys, and cache must exist before
        // any draw or storeImage call.
        initKeys();
        initLookup();
        cache = new Hashtable();
    }

    public SpriteCache(int id, int x, int y, int w, int h) {
        this.cropX = (short) x;
        this.cropY = (short) y;
        this.cropW = (short) w;
        this.cropH = (short) h;
    }
    /**
     * One row per cell, filled by loadCells; the sheet index, x, y, width and final read value sit
     * in the columns named by lookupTable entries 1 to 5.
     */
    public static int[][] cells;
    /**
     * Returns the last of the four shorts read for the cell in loadCells; an index outside cells
     * throws.
     */
    public static int getCellH(int idx) { if (opaqueInt != opaqueInt) { int copy = opaqueInt; } return cells[idx][lookupTable[5]];}
    /**
     * Needs cells loaded first, and images too for any index within the table, since the fit test
     * reads both.
     */
    public static void drawCell(ScaledGraphics g, int idx, int dx, int dy, int transform, int anchor) {
        if (opaqueInt != opaqueInt) { int copy = opaqueInt; }

        /* Spritesheet path: use direct cell coordinates */
        if (idx < cells.length
                && cells[idx][lookupTable[2]] < images[cells[idx][lookupTable[1]]].getWidth()
                && cells[idx][lookupTable[4]] < images[cells[idx][lookupTable[1]]].getWidth()
                && cells[idx][lookupTable[3]] < images[cells[idx][lookupTable[1]]].getHeight()
                && cells[idx][lookupTable[5]] < images[cells[idx][lookupTable[1]]].getHeight()) {
            g.drawRegion(images[cells[idx][lookupTable[1]]],
                    cells[idx][lookupTable[2]], cells[idx][lookupTable[3]],
                    cells[idx][lookupTable[4]], cells[idx][lookupTable[5]],
                    transform, dx, dy, anchor);
            return;
        }

        /* Separate image path: load from storage or request it, retrying after a minute */
        TimedImage tImg;
        // On first sight of an index, the entry is cached before loading so later calls skip the
        // storage read; if storage yields no image, the server is asked and the time is recorded.
        if ((tImg = (TimedImage) cache.get(String.valueOf(idx))) == null) {
            tImg = new TimedImage();
            cache.put(String.valueOf(idx), tImg);
            tImg.image = ImageDecoder.decodeImage(RmsStore.readRecord(String.valueOf(idx)));
            if (tImg.image == null) {
                tImg.accessTime = System.currentTimeMillis();
                ActionSender.instanceOf().requestImage(idx);
            }
        } else if (tImg.image == null && System.currentTimeMillis() - tImg.accessTime > 60000L) {
            tImg.accessTime = System.currentTimeMillis();
            ActionSender.instanceOf().requestImage(idx);
        }
        if (tImg != null) {
            if (tImg.image != null) {
                g.drawRegion(tImg.image, lookupTable[1], lookupTable[1], tImg.image.getWidth(), tImg.image.getHeight(), transform, dx, dy, anchor);
            }
            // Stamped even while the image is missing, so evictStale keeps entries that are still
            // being drawn.
            tImg.createdTime = System.currentTimeMillis();
            return;
        }

}

    private static void loadCells() {
        if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
        try {
            // Record layout: a signed short count, then for each cell one unsigned byte and four
            // signed shorts, all big-endian as DataInputStream reads them.
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(RmsStore.readRecord(dataKey)));
            int total = dis.readShort();
            cells = new int[total][lookupTable[0]];
            for (int i = lookupTable[1]; i < total; i++) {
                cells[i][lookupTable[1]] = dis.readUnsignedByte();   // imgIdx
                cells[i][lookupTable[2]] = dis.readShort();                  // x
                cells[i][lookupTable[3]] = dis.readShort();                  // y
                cells[i][lookupTable[4]] = dis.readShort();                  // w
                cells[i][lookupTable[5]] = dis.readShort();
            }
        } catch (Exception e) {
            // Any failure, such as an absent record, is printed and swallowed, leaving cells as
            // last assigned and possibly only partly filled.
            e.printStackTrace();
        }
    }
    /**
     * Runs loadCells, so each construction rereads the whole table.
     */
    public SpriteCache() {
        loadCells();
    }

    /* Reports whether a cell can be drawn now, starting a load or request for it if not */
    public static boolean isLoaded(int idx) {
        if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
        // Same fit test as drawCell, inverted: only cells that fail it go through the cache.
        if (idx >= cells.length
                || cells[idx][lookupTable[2]] >= images[cells[idx][lookupTable[1]]].getWidth()
                || cells[idx][lookupTable[4]] >= images[cells[idx][lookupTable[1]]].getWidth()
                || cells[idx][lookupTable[3]] >= images[cells[idx][lookupTable[1]]].getHeight()
                || cells[idx][lookupTable[5]] >= images[cells[idx][lookupTable[1]]].getHeight()) {

            final TimedImage tImg;
            // For a cached entry, a present image yields the lookupTable[2] test; a missing one
            // may trigger a rate-limited re-request and yields the lookupTable[1] test.
            if ((tImg = (TimedImage) cache.get(String.valueOf(idx))) != null) {
                if (tImg.image != null) {
                    return lookupTable[2] != 0;
                }
                if (tImg.image == null && System.currentTimeMillis() - tImg.accessTime > 60000L) {
                    tImg.accessTime = System.currentTimeMillis();
                    ActionSender.instanceOf().requestImage(idx);
                    return lookupTable[1] != 0;
                }
                return lookupTable[1] != 0;
            } else {
                // An uncached index gets the same storage read and request as in drawCell. Unlike
                // the draw methods, isLoaded never updates createdTime, so checking alone does not
                // protect an entry from eviction.
                TimedImage tImg2 = new TimedImage();
                cache.put(String.valueOf(idx), tImg2);
                tImg2.image = ImageDecoder.decodeImage(RmsStore.readRecord(String.valueOf(idx)));
                if (tImg2.image == null) {
                    tImg2.accessTime = System.currentTimeMillis();
                    ActionSender.instanceOf().requestImage(idx);
                }
                return lookupTable[1] != 0;
            }
        }
        return lookupTable[2] != 0;
    }
    /* Draws a cell; tall separate images are treated as vertical frame strips selected by the frame argument */
    public static void drawCellScaled(ScaledGraphics g, int idx, int dx, int dy, int width, int height, int frame) {
        if (opaqueInt != opaqueInt) { int copy = opaqueInt; }

        // The sheet path ignores width, height and frame, and uses table entries for transform and
        // anchor instead of caller values.
        if (idx < cells.length
                && cells[idx][lookupTable[2]] < images[cells[idx][lookupTable[1]]].getWidth()
                && cells[idx][lookupTable[4]] < images[cells[idx][lookupTable[1]]].getWidth()
                && cells[idx][lookupTable[3]] < images[cells[idx][lookupTable[1]]].getHeight()
                && cells[idx][lookupTable[5]] < images[cells[idx][lookupTable[1]]].getHeight()) {
            g.drawRegion(images[cells[idx][lookupTable[1]]],
                    cells[idx][lookupTable[2]], cells[idx][lookupTable[3]],
                    cells[idx][lookupTable[4]], cells[idx][lookupTable[5]],
                    lookupTable[1], dx, dy, lookupTable[4]);
            return;
        }

        TimedImage tImg;
        if ((tImg = (TimedImage) cache.get(String.valueOf(idx))) == null) {
            tImg = new TimedImage();
            cache.put(String.valueOf(idx), tImg);
            tImg.image = ImageDecoder.decodeImage(RmsStore.readRecord(String.valueOf(idx)));
            if (tImg.image == null) {
                tImg.accessTime = System.currentTimeMillis();
                ActionSender.instanceOf().requestImage(idx);
            }
        } else if (tImg.image == null && System.currentTimeMillis() - tImg.accessTime > 60000L) {
            tImg.accessTime = System.currentTimeMillis();
            ActionSender.instanceOf().requestImage(idx);
        }
        if (tImg != null) {
            if (tImg.image != null) {
                // Images taller than lookupTable[7] are split into lookupTable[4] equal horizontal
                // bands, and frame f starts at row f*h. Integer division drops leftover rows, so a
                // 100-row image split three ways gives 33-row bands and its last row is never
                // drawn.
                if (tImg.image.getHeight() > lookupTable[7]) {
                    int w = tImg.image.getWidth();
                    int h = tImg.image.getHeight() / lookupTable[4];
                    g.drawRegion(tImg.image, lookupTable[1], frame * h, w, h, lookupTable[1], dx, dy, lookupTable[4]);
                } else {
                    g.drawRegion(tImg.image, lookupTable[1], lookupTable[1], tImg.image.getWidth(), tImg.image.getHeight(), lookupTable[1], dx, dy, lookupTable[4]);
                }
            }
            // Refreshes the draw time used by evictStale, as in drawCell.
            tImg.createdTime = System.currentTimeMillis();
            return;
        }
    }

    /* Removes cache entries not drawn for more than 180 seconds */
    public static void evictStale() {
        if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
        try {
            // Hashtable enumerations are not fail-fast, so removing entries during the loop does
            // not throw. An entry last drawn at t=0 is dropped once the elapsed time passes 180000
            // ms, for example at t=180001.
            Enumeration keys = cache.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                TimedImage entry = (TimedImage) cache.get(key);
                if (System.currentTimeMillis() - entry.createdTime > 180000L) { // 180 seconds (3 min)
                    cache.remove(key);
                }
            }
        } catch (Exception e) { /* empty catch block */ }
    }

    public static void warmUp() {
        if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
        // The instance is discarded; constructing it only triggers loadCells.
        new SpriteCache();
    }

        private static Image[] images;

    public static void loadImages() {
        if (opaqueInt != opaqueInt) { int copy = opaqueInt; }

        // Drops the old sheets and requests collection before loading, so old and new sheets need
        // not be held at once.
        images = null;
        System.gc();
        // Sized by lookupTable[0], the row length loadCells gives cells; each decoded name fills
        // the slot that cell rows reference by sheet index.
        Image[] imageLoader = new Image[lookupTable[0]];
        imageLoader[lookupTable[1]] = GameScreen.loadImage(imageKeyA);
        imageLoader[lookupTable[2]] = GameScreen.loadImage(imageKeyB);
        imageLoader[lookupTable[3]] = GameScreen.loadImage(imageKeyC);
        imageLoader[lookupTable[4]] = GameScreen.loadImage(imageKeyD);
        imageLoader[lookupTable[5]] = GameScreen.loadImage(imageKeyE);
        // The field is assigned only after every slot has been loaded.
        images = imageLoader;
        int[] rgb = new int[lookupTable[2]];
        rgb[lookupTable[1]] = lookupTable[6];
        Image.createRGBImage(rgb, lookupTable[2], lookupTable[2], lookupTable[2] != 0);
    }

    public static void releaseImages() {
        if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
        // After this, drawing any index inside the cell table needs loadImages again, because the
        // fit test reads images.
        images = null;
        System.gc();
    }

    /* Decodes received image data into the cache and, depending on the game version, saves it to storage */
    public static void storeImage(int id, byte[] data) {
        if (opaqueInt != opaqueInt) { int copy = opaqueInt; }

        TimedImage cachedEntry;
        // Reuses an existing entry so its timestamps survive, and creates one only for an unseen
        // index.
        if ((cachedEntry = (TimedImage) cache.get(String.valueOf(id))) == null) {
            cachedEntry = new TimedImage();
            cache.put(String.valueOf(id), cachedEntry);
        }
        cachedEntry.image = ImageDecoder.decodeImage(data);

        // Saving under the decimal id lets the storage read in drawCell find the image later; this
        // is skipped when GameMidlet.version equals lookupTable[2].
        if (GameMidlet.version != lookupTable[2]) {
            RmsStore.saveRecordLogged(String.valueOf(id), data);
        }
    }



}
