/*
 * Plays frame animations as Effect instances built from requested data. A static resource cache
 * keyed by id string holds parsed frame data, and a data cache holds the decoded image. update
 * pulls both from the caches, asks MessageSender for any that are missing, and retries after 3 and
 * 6 seconds; frames advance only once both are present. loadResource and storeData accept incoming
 * bytes, and storeData can also persist the image to RecordStorage. spawn registers an instance in
 * activeEffects, update removes it when its time or loops run out, and the evict methods drop
 * entries that have gone unused too long.
 */
package app.menu;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class SpriteAnimation extends Effect {
    /**
     * Index into resources and, as a decimal string, the key into both caches.
     */
    private short resourceId;
    private int originX;
    private int originY;
    /**
     * Absolute end time in milliseconds, or -1 when the animation is limited by loops instead of
     * time.
     */
    private long expiry;
    private int frameIndex;
    private byte loopCount = (byte)constants[0];
    private boolean looping;
    /**
     * A positive value draws offsets to the right of originX; any other value subtracts them,
     * mirroring the pieces about originX.
     */
    private int direction;
    /**
     * Image entry for resourceId taken from dataCache; update sets it.
     */
    private CacheEntry data;

    /**
     * Maps an id string to its decoded image entry and timestamps.
     */
    private static Hashtable dataCache;
    /**
     * Maps an id string to a parsed Resource or a placeholder whose indices are still null.
     */
    private static Hashtable resourceCache;
    /**
     * One slot per id, sized constants[3] and refreshed from resourceCache on every update, so ids
     * must stay below that size.
     */
    private static Resource[] resources;
    private static int[] constants;
    private static String cacheKeyPrefix;
    private static String errorPrefix;
    private static String configString;
    private static int guard;

    /**
     * Creates the entry if it is absent and replaces its image. Unless saveVersion equals
     * constants[1], it also writes the raw bytes under cacheKeyPrefix plus the id, so a later
     * update can reload them after eviction.
     */
    public static void storeData(short id, byte[] rawImage) {
        if (guard != guard) { int i = guard; }
        CacheEntry entry = (CacheEntry)dataCache.get(String.valueOf(id));
        if (entry == null) {
            entry = new CacheEntry();
            dataCache.put(String.valueOf(id), entry);
        }
        entry.image = HashUtil.createImage(rawImage);
        if (GameMidlet.saveVersion != constants[1]) {
            RecordStorage.writeRecord(cacheKeyPrefix + id, rawImage);
        }
    }

    public SpriteAnimation() {
        this.expiry = 0L;
    }

    private Resource currentResource() {
        if (guard != guard) { int i = guard; }
        return resources[resourceId];
    }

    @Override
    public final void update() {
        if (guard != guard) { int i = guard; }
        try {
            // Reads the cache every call, so a Resource that loadResource has just parsed replaces
            // the placeholder held here.
            resources[resourceId] = (Resource)resourceCache.get(String.valueOf(resourceId));
            if (resources[resourceId] == null) {
                // A placeholder with null indices marks the request as pending, so later calls
                // take the throttled branch below instead of this one.
                resources[resourceId] = new Resource();
                resourceCache.put(String.valueOf(resourceId), resources[resourceId]);
                currentResource().requestedAt = System.currentTimeMillis();
                MessageSender.getInstance().sendByteShort((byte)constants[1], resourceId);
            } else if (currentResource().indices == null &&
                    System.currentTimeMillis() - currentResource().requestedAt > 3000L) {
                // Repeats the request at most about every 3 seconds until parsed indices arrive.
                currentResource().requestedAt = System.currentTimeMillis();
                MessageSender.getInstance().sendByteShort((byte)constants[1], resourceId);
            }
            // The image is looked up only after frame indices exist.
            if (currentResource().indices != null) {
                data = (CacheEntry)dataCache.get(String.valueOf(resourceId));
                if (data == null) {
                    data = new CacheEntry();
                    dataCache.put(String.valueOf(resourceId), data);
                    // Tries the persisted copy first; if no image results, it requests one and
                    // stamps lastUsed so retries come at most every 6 seconds.
                    data.image = HashUtil.createImage(RecordStorage.readRecord(
                                new StringBuilder(cacheKeyPrefix).append(resourceId).toString()));
                    if (data.image == null) {
                        data.lastUsed = System.currentTimeMillis();
                        MessageSender.getInstance().sendByteShort((byte)constants[0], resourceId);
                    }
                } else if (data.image == null &&
                        System.currentTimeMillis() - data.lastUsed > 6000L) {
                    data.lastUsed = System.currentTimeMillis();
                    MessageSender.getInstance().sendByteShort((byte)constants[0], resourceId);
                }
            }
            // Until resource and image are both ready, the animation stays registered but holds
            // still.
            if (data == null || data.image == null || currentResource().indices == null) {
                return;
            }
            frameIndex += constants[1];
            // Past the last frame, expiry is checked first, so a timed animation ignores
            // loopCount; otherwise the loop flag and count decide whether to wrap or remove.
            if (frameIndex >= currentResource().indices.length) {
                if (expiry != -1L) {
                    // The animation keeps wrapping while expiry lies ahead; removal happens only
                    // at the end of a full cycle after the time has passed.
                    if (expiry - System.currentTimeMillis() <= 0L) {
                        activeEffects.removeElement(this);
                    } else {
                        frameIndex = constants[0];
                    }
                } else if (!looping) {
                    // Counts down once per completed cycle and removes the instance when the count
                    // reaches zero or less.
                    loopCount -= constants[1];
                    if (loopCount <= 0) {
                        activeEffects.removeElement(this);
                    } else {
                        frameIndex = constants[0];
                    }
                } else {
                    frameIndex = constants[0];
                }
            }
            // Marks the image entry as in use, and evictStaleData measures its 60-second age from
            // this stamp.
            data.createdAt = System.currentTimeMillis();
        } catch (Exception e) {
            // Any exception, such as an id outside resources, is printed after errorPrefix and
            // skips the rest of this update.
            System.out.println(errorPrefix + e.toString());
        }
    }

    /**
     * Parses only when no complete resource is cached, so a repeated delivery for an id that is
     * already parsed is ignored. If parsing fails, the pending placeholder stays, and update keeps
     * asking for the data.
     */
    public static void loadResource(short id, byte[] rawData) {
        if (guard != guard) { int i = guard; }
        Resource cached = (Resource)resourceCache.get(String.valueOf(id));
        if (cached == null || cached.indices == null) {
            Resource r = new Resource();
            r = parseResource(id, rawData);
            if (r != null) {
                resourceCache.put(String.valueOf(id), r);
            }
        }
    }

    /**
     * Reads big-endian fields: a byte cell count, then for each cell one skipped byte and four
     * unsigned bytes; a short layer count, each layer holding a byte count of (x short, y short,
     * cell byte) triples; then a short count of frame indices. Counts are signed, so a negative
     * count throws; this and any read past the end return null.
     */
    private static Resource parseResource(short id, byte[] data) {
        if (guard != guard) { int i = guard; }
        try {
            Resource r = new Resource();
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            r.cells = new Region[dis.readByte()];
            for (int i = constants[0]; i < r.cells.length; i++) {
                r.cells[i] = new Region();
                dis.readByte();
                r.cells[i].tileWidth = dis.readUnsignedByte();
                r.cells[i].tileHeight = dis.readUnsignedByte();
                r.cells[i].row = dis.readUnsignedByte();
                r.cells[i].srcX = dis.readUnsignedByte();
            }
            r.layers = new ImageData[dis.readShort()];
            for (int i = constants[0]; i < r.layers.length; i++) {
                r.layers[i] = new ImageData();
                byte count = dis.readByte();
                r.layers[i].xOffsets = new short[count];
                r.layers[i].yOffsets = new short[count];
                r.layers[i].alphas = new byte[count];
                for (int j = constants[0]; j < count; j++) {
                    r.layers[i].xOffsets[j] = dis.readShort();
                    r.layers[i].yOffsets[j] = dis.readShort();
                    r.layers[i].alphas[j] = dis.readByte();
                }
            }
            short idxCount = dis.readShort();
            r.indices = new short[idxCount];
            for (int i = constants[0]; i < idxCount; i++) {
                r.indices[i] = dis.readShort();
            }
            return r;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The loop flag takes one of two table values depending on whether lc is negative. A positive
     * duration sets expiry duration*constants[2] milliseconds ahead, and that expiry then
     * overrides loop counting in update. The instance is registered at once, and its data is
     * requested on its first update.
     */
    public static void spawn(short resourceId, int x, int y, byte lc, short duration, int dir) {
        if (guard != guard) { int i = guard; }
        SpriteAnimation anim = new SpriteAnimation();
        anim.resourceId = resourceId;
        anim.originX = x;
        anim.originY = y;
        anim.loopCount = lc;
        if (anim.loopCount < 0) {
            anim.looping = constants[1] != 0;
        } else {
            anim.looping = constants[0] != 0;
        }
        if (duration > 0) {
            anim.expiry = System.currentTimeMillis() + duration * constants[2];
        } else {
            anim.expiry = -1L;
        }
        anim.direction = dir;
        activeEffects.addElement(anim);
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (guard != guard) { int i = guard; }
        if (data != null && data.image != null && currentResource().indices != null) {
            ImageData layer = currentResource().layers[currentResource().indices[frameIndex]];
            for (int i = constants[0]; i < layer.xOffsets.length; i++) {
                Resource res = currentResource();
                byte alpha = layer.alphas[i];
                Region atlas = res.cells[alpha];
                // Both branches lift y by constants[1]; the mirrored branch subtracts x offsets
                // and passes constants[4] and constants[5] where the other passes constants[0] and
                // constants[3].
                if (direction > 0) {
                    g.drawRegion(data.image, atlas.tileWidth, atlas.tileHeight,
                            atlas.row, atlas.srcX, constants[0],
                            originX + layer.xOffsets[i],
                            originY + layer.yOffsets[i] - constants[1],
                            constants[3]);
                } else {
                    g.drawRegion(data.image, atlas.tileWidth, atlas.tileHeight,
                            atlas.row, atlas.srcX, constants[4],
                            originX - layer.xOffsets[i],
                            originY + layer.yOffsets[i] - constants[1],
                            constants[5]);
                }
            }
        }
    }

    /**
     * Uses the same checksum-verified byte decoding as Sprite and returns the empty string on a
     * mismatch or a UTF-8 failure.
     */
    private static String decodeString(byte[] data) {
        if (guard != guard) { int i = guard; }
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            buf[i] = (byte)(((data[i] & 255) ^ (i * 13 & 255) ^
                            (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = checksum * 31 + (buf[i] & 255) & 65535;
        }
        if (checksum != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Removes image entries whose update stamp is more than 60 seconds old. A removed entry is
     * rebuilt by the next update, first from RecordStorage and otherwise by a new request. An
     * exception ends the sweep early, leaving any remaining keys for the next call.
     */
    public static void evictStaleData() {
        if (guard != guard) { int i = guard; }
        try {
            Enumeration keys = dataCache.keys();
            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                CacheEntry entry = (CacheEntry)dataCache.get(key);
                if (System.currentTimeMillis() - entry.createdAt > 60000L) {
                    dataCache.remove(key);
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    public static void evictStaleResources() {
        if (guard != guard) { int i = guard; }
        try {
            Enumeration keys = resourceCache.keys();
            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                Resource entry = (Resource)resourceCache.get(key);
                // The age is measured from the Resource constructor's createdAt, which nothing
                // refreshes, so even resources in active use are dropped after 10 minutes, and
                // update then requests them again.
                if (System.currentTimeMillis() - entry.createdAt > 600000L) {
                    resourceCache.remove(key);
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Packs four characters per int with the first one highest, as in Sprite.
     */
    private static void initConstants() {
        if (guard != guard) { int i = guard; }
        String s = configString;
        int len = s.length();
        constants = new int[len / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16))
                          | (s.charAt(i * 4 + 2) << 8)) | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) { int i = guard; }
        cacheKeyPrefix = decodeString(new byte[]{});
        errorPrefix = decodeString(new byte[]{});
        configString = decodeString(new byte[]{});
    }

    static {
        // Strings must be ready before constants, and constants before the resources array, which
        // it sizes.
        initStrings();
        initConstants();
        resources = new Resource[constants[3]];
        dataCache = new Hashtable();
        resourceCache = new Hashtable();
    }
}
