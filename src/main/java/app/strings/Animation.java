package app.strings;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A one-shot (or repeating) sprite-sheet animation. The frame data
 * ({@link MapData}) and the image are loaded lazily and requested through
 * the {@link Dispatcher} while missing.
 */
public final class Animation extends Entity {

    /** Map index this animation reads from {@link #currentMaps}. */
    private short     id;
    /** World X. */
    private int       x;
    /** World Y. */
    private int       y;
    /** Remaining play-throughs; negative means "loop". */
    private byte      life = (byte)constants[0];
    private int       frame;
    /** True when the loop flag was set at spawn time. */
    private boolean   looping;
    /** When {@code != -1L} this is the wall-clock ms at which the animation expires. */
    private long      expiresAt = 0;
    private CacheEntry data;
    private int               layer;

    public Animation() {
    }

    /**
     * Stores {@code data} (raw bitmap data) under sprite {@code id}, persisting it to the
     * record store unless {@link GameMidlet#debugLevel} equals {@code constants[1]}.
     */
    public static void storeData(short id, byte[] data) {
        if (opaque != opaque) { int unused = opaque; }
        CacheEntry l;
        if ((l = (CacheEntry) dataCache.get(String.valueOf(id))) == null) {
            dataCache.put(String.valueOf(id), l = new CacheEntry());
        }
        l.image = HashUtil.decodeImage(data);

        if(GameMidlet.debugLevel != constants[1]) RecordStoreUtil.writeRecordChecked(sZ + String.valueOf(id), data);
    }

    // ================== INTEGER CONSTANTS (packed four chars each) ==================
    private static int[] constants;

    // ================== DECODED STRING TABLE ==================
    private static String sY;
    private static String sZ;
    private static String sX;

    private static MapData[] currentMaps;
    private static Hashtable dataCache;
    private static Hashtable maps;

    private static int opaque;

    // Decodes the bytes with a fixed 16-byte key; returns "" when the trailing 16-bit checksum does not match
    private static String decodeText(byte[] data) {
        if (opaque != opaque) { int unused = opaque; }
        int payloadLen = data.length - 2;
        byte[] result = new byte[payloadLen];

        // 16-byte key
        byte[] k = new byte[] {  };
        byte[] kk = k;

        for (int i = 0; i < payloadLen; i++) {
            int step1 = (data[i] & 0xFF) ^ ((i * 13) & 0xFF);
            int step2 = step1 ^ (kk[((i * 7 + 3) & 0xF)] & 0xFF);
            result[i] = (byte)(step2 - kk[i & 0xF] & 0xFF);
        }

        int h = 0;
        for (int i = 0; i < payloadLen; i++) {
            h = (h * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int expectedHash = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);
        if (h != expectedHash) return ""; 

        try { return new String(result, 0, payloadLen, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    /**
     * Parses the custom bitmap-resource binary into a {@link MapData}: tile bounds first,
     * then per-frame tile layers, then the frame sequence.
     */
    private static MapData parseMap(short mapId, byte[] bytes) {
        if (opaque != opaque) { int unused = opaque; }
        try {
            MapData map = new MapData();
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            DataInputStream dis = new DataInputStream(bais);
            map.tiles = new TileBounds[dis.readByte()];
            for(int i = constants[0]; i < map.tiles.length; i++) {
                map.tiles[i] = new TileBounds();
                dis.readByte();
                map.tiles[i].tileWidth = dis.readUnsignedByte();
                map.tiles[i].rowHeight = dis.readUnsignedByte();
                map.tiles[i].rowCount = dis.readUnsignedByte();
                map.tiles[i].columns = dis.readUnsignedByte();
            }
            map.layers = new TileData[dis.readShort()];
            for(int i = constants[0]; i < map.layers.length; i++) {
                map.layers[i] = new TileData();
                byte cnt = dis.readByte();
                map.layers[i].indices = new short[cnt];
                map.layers[i].offsets = new short[cnt];
                map.layers[i].data = new byte[cnt];
                for(int j = constants[0]; j < cnt; j++) {
                    map.layers[i].indices[j] = dis.readShort();
                    map.layers[i].offsets[j] = dis.readShort();
                    map.layers[i].data[j] = dis.readByte();
                }
            }
            short cnt = dis.readShort();
            map.frames = new short[cnt];
            for(int i = constants[0]; i < cnt; i++) {
                map.frames[i] = dis.readShort();
            }
            return map;
        } catch (Exception e) {
        }

        return null;
    }

    private static void initConstants() {
        if (opaque != opaque) { int unused = opaque; }
        String s = sX;
        int len = s.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) 
                 | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (opaque != opaque) { int unused = opaque; }
        sZ = decodeText(new byte[] {  });
        sY = decodeText(new byte[] {  });
        sX = decodeText(new byte[] {  });
    }

    static {
        initStrings();
        initConstants();
        currentMaps = new MapData[constants[3]];
        dataCache = new Hashtable();
        maps = new Hashtable();
    }

    /** Resolves this animation's {@link MapData} via {@link #id} (returns null if absent). */
    private MapData currentMap() {
        if (opaque != opaque) { int unused = opaque; }
        return currentMaps[id];
    }

    /**
     * Ensures the {@link MapData} for this sprite is loaded, pulls the animation
     * data from the cache / record store (requesting missing pieces through the
     * {@link Dispatcher}), advances {@link #frame} and handles the end of each
     * play-through.
     */
    @Override
    public final void update() {
        if (opaque != opaque) { int unused = opaque; }

        try {
          currentMaps[id] = (MapData) maps.get(String.valueOf(id));
          if (currentMap() == null) {
              currentMaps[id] = new MapData();
              maps.put(String.valueOf(id), currentMap());
              currentMap().lastUsed = System.currentTimeMillis(); Dispatcher.getInstance().sendByteShort((byte)constants[1], id);
          } else if (currentMap().frames == null && System.currentTimeMillis() - currentMap().lastUsed > 3000) {
              currentMap().lastUsed = System.currentTimeMillis(); Dispatcher.getInstance().sendByteShort((byte)constants[1], id);
          }

          if (currentMap().frames != null) {
            data = (CacheEntry)dataCache.get(String.valueOf(id));
            if(data == null){
              data = new CacheEntry();
              dataCache.put(String.valueOf(id),data);

              data.image = HashUtil.decodeImage(RecordStoreUtil.readRecord(sZ + id));
              if(data.image==null){
                data.frameCount = System.currentTimeMillis(); Dispatcher.getInstance().sendByteShort((byte)constants[0], id);
              }
            }else if(data.image==null && System.currentTimeMillis() - data.frameCount > 6000){
              data.frameCount = System.currentTimeMillis(); Dispatcher.getInstance().sendByteShort((byte)constants[0], id);
            }
          }
          
          if (data != null && data.image != null && currentMap().frames != null) {
            frame += constants[1];
            if (frame >= currentMap().frames.length) {
                if (expiresAt != -1) {
                    if(expiresAt - System.currentTimeMillis() <= 0) {
                        active.removeElement(this);
                    } else {
                        frame = constants[0];
                    }
                } else {
                    if (!looping) {
                        life -= constants[1];
                        if (life <= 0) {
                            active.removeElement(this);
                        } else {
                            frame = constants[0];
                        }
                    } else {
                        frame = constants[0];
                    }
                }
            }
            data.createdAt = System.currentTimeMillis();
          }
        } catch (Exception e) {
            System.out.println(sY + e.toString());
        }
    }

    /**
     * Parses and caches the {@link MapData} for the given sprite id unless its
     * frames are already loaded.
     */
    public static void loadMap(short mapId, byte[] bytes) {
        if (opaque != opaque) { int unused = opaque; }
        MapData currentMap = (MapData) maps.get(String.valueOf(mapId));
        if (currentMap == null || currentMap.frames == null) {
            currentMap = new MapData();
            currentMap = parseMap(mapId, bytes);
            if (currentMap != null) {
                maps.put(String.valueOf(mapId), currentMap);
            }
        }
    }

    /**
     * Adds a new animation to {@link #active}.
     *
     * @param mapId     map index resolved via {@link #loadMap}
     * @param x         world X
     * @param y         world Y
     * @param life      play-through budget; negative values produce a loop
     * @param timeLimit timeout, scaled by {@code constants[2]}; zero or less disables it
     * @param layer     positive draws normally, otherwise mirrored
     */
    public static void spawn(short mapId, int x, int y, byte life, short timeLimit, int layer) {
        if (opaque != opaque) { int unused = opaque; }

        Animation anim;
        (anim = new Animation()).id   = mapId;
        anim.x      = x;
        anim.y      = y;
        anim.life   = life;
        if(anim.life < 0) {
          anim.looping = constants[1] != 0;
        } else {
          anim.looping = constants[0] != 0;
        }
        if(timeLimit > 0) {
            anim.expiresAt = System.currentTimeMillis() + (timeLimit * constants[2]);
        } else {
            anim.expiresAt = -1;
        }
        anim.layer = layer;
        active.addElement(anim);
    }


    /** Draws the tiles of the current frame; mirrored when {@link #layer} is not positive. */
    @Override
    public final void render(ScaledGraphics g) {
        if (opaque != opaque) { int unused = opaque; }
        if (data != null && data.image != null && currentMap().frames != null) {
            TileData data2 = currentMap().layers[currentMap().frames[frame]];
            for (int i = constants[0]; i < data2.indices.length; i++) {
                TileBounds data3 = currentMap().tiles[data2.data[i]];
                if(layer > 0) {
                  g.drawRegion(data.image, data3.tileWidth, data3.rowHeight, data3.rowCount, data3.columns, constants[0], x + data2.indices[i], y + data2.offsets[i] - constants[1], constants[3]);
                } else {
                  g.drawRegion(data.image, data3.tileWidth, data3.rowHeight, data3.rowCount, data3.columns, constants[4], x - data2.indices[i], y + data2.offsets[i] - constants[1], constants[5]);
                }
            }
        }
    }

    /**
     * Drops any {@link CacheEntry} that has not been touched in the last
     * minute.
     */
    public static void purgeStaleData() {
        if (opaque != opaque) { int unused = opaque; }
        try {
            Enumeration keys = dataCache.keys();
            while (keys.hasMoreElements()) {
                String id = (String) keys.nextElement();
                CacheEntry data = (CacheEntry) dataCache.get(id);
                if (System.currentTimeMillis() - data.createdAt > 60000) {
                    dataCache.remove(id);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops any {@link MapData} created more than ten minutes ago.
     */
    public static void purgeStaleMaps() {
        if (opaque != opaque) { int unused = opaque; }
        try {
            Enumeration keys = maps.keys();
            while (keys.hasMoreElements()) {
                String id = (String) keys.nextElement();
                MapData data = (MapData) maps.get(id);
                if (System.currentTimeMillis() - data.loadedAt > 600000) {
                    maps.remove(id);
                }
            }
        } catch (Exception e) {
        }
    }
}
