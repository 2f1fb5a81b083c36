/*
 * Draws numbered tiles either as rectangles cut from a few preloaded sheet images or as whole
 * per-id images held in a timed cache. Static initialisation decodes the sheet and record names
 * and builds an int constant table; constructing a TileMap with no arguments reads the per-id
 * rectangle table, and loadImages must run before draw, drawFrame or isReady test the sheets. When
 * an id has no usable sheet rectangle, a cache entry is made and filled from a record named by the
 * id. If that yields no image, the id is sent through NetworkSender, again at most once a minute
 * per entry. store installs image bytes for an id, and purgeCache evicts entries not drawn for
 * three minutes.
 */
package app.strings;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class TileMap {
   private static String sheetName1;
   private static String tableRecordName;
   /**
    * One row per id: column constants[1] picks the sheet, and columns constants[2] to constants[5]
    * are passed to drawRegion as source x, y, width and height.
    */
   public static int[][] table;
   private static String sheetName3;
   private static String sheetName2;
   public short x;
   public short y;
   public short width;
   public short height;
   /**
    * Ints packed from constantsSource, used throughout as table columns, sheet slots and drawing
    * arguments.
    */
   private static int[] constants;
   private static String constantsSource;
   private static String sheetName4;
   private static String sheetName5;
   /**
    * Keyed by the id's decimal string; in each CacheEntry, frameCount holds the time of the last
    * network request and createdAt the time of the last draw.
    */
   public static Hashtable cache;
   /**
    * Sheets indexed by the table's constants[1] column; null between unloadImages and the end of
    * loadImages.
    */
   private static Image[] images;
   private static int opaqueValue;

   // Decodes an obfuscated string; returns "" when the trailing checksum does not match
   private static String decode(byte[] data) {
      if(opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      // The last two bytes of data are a big-endian checksum and the rest is payload, so data
      // needs at least two bytes.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         // Each payload byte is XORed with the low byte of i*13 and one key byte, then another key
         // byte is subtracted, all modulo 256; key positions are masked to the range 0 to 15.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // A multiply-by-31 rolling hash, masked to 16 bits after every step.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // The trailing bytes are read high byte first, so 0x12 then 0x34 must equal a checksum of
      // 0x1234.
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * The id argument is ignored; each coordinate is narrowed to short, so values outside -32768 to
    * 32767 wrap.
    */
   public TileMap(int id, int x, int y, int width, int height) {
      this.x = (short)x;
      this.y = (short)y;
      this.width = (short)width;
      this.height = (short)height;
   }

   /**
    * Built only for its side effect of reading the table; the instance's own fields stay at their
    * defaults.
    */
   public TileMap() {
      loadTable();
   }

   /**
    * Returns the column that draw passes as region height; id must be below table.length, as no
    * range check is made.
    */
   public static int regionHeight(int id) {
      if(opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      return table[id][constants[5]];
   }

   // Draws the tile from the sprite sheets, or from its cached image which is requested when missing
   public static void draw(ScaledGraphics graphics, int id, int x, int y, int transform, int anchor) {
      if(opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      // The sheet is used only if id is inside the table and the row's x and width are below the
      // sheet width and its y and height below the sheet height; any other row falls through to
      // the cache.
      if(id < table.length && table[id][constants[2]] < images[table[id][constants[1]]].getWidth() && table[id][constants[4]] < images[table[id][constants[1]]].getWidth() && table[id][constants[3]] < images[table[id][constants[1]]].getHeight() && table[id][constants[5]] < images[table[id][constants[1]]].getHeight()) {
         graphics.drawRegion(images[table[id][constants[1]]], table[id][constants[2]], table[id][constants[3]], table[id][constants[4]], table[id][constants[5]], transform, x, y, anchor);
      } else {
         CacheEntry entry;
         // The entry is cached before loading, so a failed load is not retried from the record
         // store on later calls.
         if((entry = (CacheEntry)cache.get(String.valueOf(id))) == null) {
            entry = new CacheEntry();
            cache.put(String.valueOf(id), entry);
            // The record is named by the decimal id, so id 42 reads record "42".
            entry.image = Factory.createImage(RecordStoreUtil.readRecord(String.valueOf(id)));
            if(entry.image == null) {
               entry.frameCount = System.currentTimeMillis();
               NetworkSender.getInstance().sendIntT(id);
            }
         } else if(entry.image == null && System.currentTimeMillis() - entry.frameCount > 60000L) {
            entry.frameCount = System.currentTimeMillis();
            NetworkSender.getInstance().sendIntT(id);
         }

         if(entry != null) {
            if(entry.image != null) {
               // The whole cached image is drawn, with both source origin coordinates taken from
               // constants[1].
               graphics.drawRegion(entry.image, constants[1], constants[1], entry.image.getWidth(), entry.image.getHeight(), transform, x, y, anchor);
            }

            // Refreshed even when no image exists yet, which keeps the entry from being purged
            // while it is still being drawn.
            entry.createdAt = System.currentTimeMillis();
         }
      }
   }

   /**
    * Must run before initConstants, which reads the constantsSource set here; the names feed
    * loadImages and loadTable.
    */
   private static void initStrings() {
      if(opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      sheetName1 = decode(new byte[]{});
      sheetName2 = decode(new byte[]{});
      sheetName3 = decode(new byte[]{});
      sheetName4 = decode(new byte[]{});
      sheetName5 = decode(new byte[]{});
      tableRecordName = decode(new byte[]{});
      byte[] constantsData = new byte[]{(byte)146, (byte)134, (byte)159, (byte)106, (byte)220, (byte)50, (byte)64, (byte)194, (byte)96, (byte)41, (byte)208, (byte)80, (byte)22, (byte)222, (byte)188, (byte)58, (byte)66, (byte)86, (byte)111, (byte)180, (byte)236, (byte)98, (byte)16, (byte)182, (byte)114, (byte)129, (byte)0, (byte)131, (byte)230, (byte)14, (byte)140, (byte)104, (byte)87, (byte)239, (byte)174};
      constantsSource = decode(constantsData);
   }

   /**
    * The record holds a short row count, then per row one unsigned byte (the sheet index) followed
    * by four shorts (the rectangle).
    */
   private static void loadTable() {
      if(opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      try {
         DataInputStream stream = new DataInputStream(new ByteArrayInputStream(RecordStoreUtil.readRecord(tableRecordName)));
         // Rows are allocated constants[0] ints wide, enough for the five columns filled below.
         table = new int[stream.readShort()][constants[0]];

         for(int i = constants[1]; i < table.length; ++i) {
            table[i][constants[1]] = stream.readUnsignedByte();
            table[i][constants[2]] = stream.readShort();
            table[i][constants[3]] = stream.readShort();
            table[i][constants[4]] = stream.readShort();
            table[i][constants[5]] = stream.readShort();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Makes the same choice and the same loading and network side effects as draw, but never
    * refreshes createdAt; it returns constants[2] != 0 when a sheet region or cached image is
    * available and constants[1] != 0 otherwise.
    */
   public static boolean isReady(int id) {
      if(opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      if(id < table.length && table[id][constants[2]] < images[table[id][constants[1]]].getWidth() && table[id][constants[4]] < images[table[id][constants[1]]].getWidth() && table[id][constants[3]] < images[table[id][constants[1]]].getHeight() && table[id][constants[5]] < images[table[id][constants[1]]].getHeight()) {
         return constants[2] != 0;
      } else {
         CacheEntry entry;
         if((entry = (CacheEntry)cache.get(String.valueOf(id))) == null) {
            entry = new CacheEntry();
            cache.put(String.valueOf(id), entry);
            entry.image = Factory.createImage(RecordStoreUtil.readRecord(String.valueOf(id)));
            if(entry.image == null) {
               entry.frameCount = System.currentTimeMillis();
               NetworkSender.getInstance().sendIntT(id);
            }

            return constants[1] != 0;
         } else if(entry.image != null) {
            return constants[2] != 0;
         } else if(entry.image == null && System.currentTimeMillis() - entry.frameCount > 60000L) {
            entry.frameCount = System.currentTimeMillis();
            NetworkSender.getInstance().sendIntT(id);
            return constants[1] != 0;
         } else {
            return constants[1] != 0;
         }
      }
   }

   // Like draw, but a tall cached image is split into vertical frames and only the given frame is drawn
   public static void drawFrame(ScaledGraphics graphics, int id, int x, int y, int transform, int anchor, int frame) {
      if(opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      if(id < table.length && table[id][constants[2]] < images[table[id][constants[1]]].getWidth() && table[id][constants[4]] < images[table[id][constants[1]]].getWidth() && table[id][constants[3]] < images[table[id][constants[1]]].getHeight() && table[id][constants[5]] < images[table[id][constants[1]]].getHeight()) {
         // The sheet path ignores the caller's transform and anchor, using constants[1] and
         // constants[4] instead.
         graphics.drawRegion(images[table[id][constants[1]]], table[id][constants[2]], table[id][constants[3]], table[id][constants[4]], table[id][constants[5]], constants[1], x, y, constants[4]);
      } else {
         CacheEntry entry;
         if((entry = (CacheEntry)cache.get(String.valueOf(id))) == null) {
            entry = new CacheEntry();
            cache.put(String.valueOf(id), entry);
            entry.image = Factory.createImage(RecordStoreUtil.readRecord(String.valueOf(id)));
            if(entry.image == null) {
               entry.frameCount = System.currentTimeMillis();
               NetworkSender.getInstance().sendIntT(id);
            }
         } else if(entry.image == null && System.currentTimeMillis() - entry.frameCount > 60000L) {
            entry.frameCount = System.currentTimeMillis();
            NetworkSender.getInstance().sendIntT(id);
         }

         if(entry != null) {
            if(entry.image != null) {
               // An image taller than constants[7] is cut into constants[4] equal horizontal
               // strips by integer division; for example a 90-pixel image and a divisor of 4 give
               // 22-pixel strips, frame 2 starts at y 44, and the last 2 rows are never drawn.
               if(entry.image.getHeight() > constants[7]) {
                  graphics.drawRegion(entry.image, constants[1], frame * (entry.image.getHeight() / constants[4]), entry.image.getWidth(), entry.image.getHeight() / constants[4], constants[1], x, y, constants[4]);
               } else {
                  graphics.drawRegion(entry.image, constants[1], constants[1], entry.image.getWidth(), entry.image.getHeight(), constants[1], x, y, constants[4]);
               }
            }

            entry.createdAt = System.currentTimeMillis();
         }
      }
   }

   // Drops cached images that have not been drawn for three minutes
   public static void purgeCache() {
      if(opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      try {
         Enumeration keys = cache.keys();

         while(keys.hasMoreElements()) {
            String key = null;
            CacheEntry entry = (CacheEntry)cache.get(key = (String)keys.nextElement());
            // Age is measured from createdAt, the last draw, so entries still being drawn survive.
            if(System.currentTimeMillis() - entry.createdAt > 180000L) {
               cache.remove(key);
            }
         }
      } catch (Exception e) {
         ;
      }
   }

   // Packs every four characters of the decoded source into one int constant
   private static void initConstants() {
      if(opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      String source = constantsSource;
      byte stride = 4;
      int sourceLength = source.length();
      short divisor = stride;
      // Characters beyond a multiple of four are dropped, so a 10-character source gives two
      // constants.
      int count = sourceLength / divisor;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = source.charAt(i * 4) << 24 | source.charAt(i * stride + 1) << 16 | source.charAt(i * stride + 2) << 8 | source.charAt(i * stride + 3);
      }

   }

   public static void loadImages() {
      if(opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      // The old sheets are released and collection requested before loading, so both sets need not
      // fit in memory together.
      images = null;
      System.gc();
      Image[] loaded = new Image[constants[0]];
      loaded[constants[1]] = ImageLoader.load(sheetName1);
      loaded[constants[2]] = ImageLoader.load(sheetName2);
      loaded[constants[3]] = ImageLoader.load(sheetName3);
      loaded[constants[4]] = ImageLoader.load(sheetName4);
      loaded[constants[5]] = ImageLoader.load(sheetName5);
      // Assigned only once every slot is loaded; until then images stays null.
      images = loaded;
      int[] pixels = new int[constants[2]];
      pixels[constants[1]] = constants[6];
      Image.createRGBImage(pixels, constants[2], constants[2], constants[2] != 0);
   }

   /**
    * Afterwards, drawing or testing any id inside the table needs loadImages first, since the
    * sheet test reads images.
    */
   public static void unloadImages() {
      if(opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      images = null;
      System.gc();
   }

   /**
    * Creates the entry if absent and replaces its image, leaving frameCount and createdAt
    * untouched.
    */
   public static void store(int id, byte[] data) {
      if(opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      CacheEntry entry;
      if((entry = (CacheEntry)cache.get(String.valueOf(id))) == null) {
         entry = new CacheEntry();
         cache.put(String.valueOf(id), entry);
      }

      entry.image = Factory.createImage(data);
      // Unless debugLevel equals constants[2], the bytes are saved under the decimal id, so a
      // later miss after purging reloads them from the record store instead of the network.
      if(GameMidlet.debugLevel != constants[2]) {
         RecordStoreUtil.writeRecordChecked(String.valueOf(id), data);
      }

   }

   /**
    * Creates a throwaway instance only to run loadTable, and forces static initialisation first.
    */
   public static void warmUp() {
      if(opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      new TileMap();
   }

   static {
      // The order matters: initConstants reads the string decoded here, and all methods index
      // constants.
      initStrings();
      initConstants();
      cache = new Hashtable();
   }
}
