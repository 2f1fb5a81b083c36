/*
 * Plays frame animations whose data comes from elsewhere. spawn builds an effect and adds it to
 * the shared activeEffects list. Each tick, update finds the effect's Sequence and TimedImage in
 * two static caches keyed by the id as a decimal string, or requests them, then advances the
 * frame. render then draws the parts of that frame from the image. Sequence bytes come in through
 * loadSequence and image bytes through store, while evictEntries and evictSequences drop cache
 * entries by age.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import nso.GameMidlet;

public final class AnimatedEffect extends Entity {
   private boolean looping;
   private long expiresAt;
   private static String recordPrefix;
   /**
    * Maps an id string to its Sequence. A cached Sequence whose frames are still null marks a
    * request already sent and not yet answered.
    */
   private static Hashtable sequenceCache;
   /**
    * Image entry that this effect shares with entryCache for its key. It stays null until update
    * has seen parsed frames.
    */
   private TimedImage entry;
   /**
    * Filled by initTable during static init; every numeric constant in this class is read from its
    * slots.
    */
   private static int[] table;
   private short key;
   private int originY;
   private byte repeatCount;
   private int frameIndex;
   private int layer;
   private int originX;
   /**
    * Indexed directly by effect key and sized from table[3]. update rewrites the slot from
    * sequenceCache each tick, so all effects with the same key read the same object; a key at or
    * beyond the length makes the index throw.
    */
   private static Sequence[] sequences;
   private static String errorPrefix;
   private static String encodedTable;
   private static Hashtable entryCache;
   private static int guard;

   static {
      // initStrings must come first because initTable unpacks encodedTable, which initStrings
      // sets.
      initStrings();
      initTable();
      sequences = new Sequence[table[3]];
      entryCache = new Hashtable();
      sequenceCache = new Hashtable();
   }

   public AnimatedEffect() {
      this.repeatCount = (byte)table[0];
      this.expiresAt = 0L;
   }

   /**
    * Reuses an existing TimedImage for the id, so effects already holding that entry see the new
    * image at their next draw. The raw bytes go to the record store only when GameMidlet.version
    * differs from table[1], and update reads them back from there on a cache miss.
    */
   public static void store(short id, byte[] data) {
      if(guard != guard) {
         int ignored = guard;
      }

      TimedImage cached;
      if((cached = (TimedImage)entryCache.get(String.valueOf(id))) == null) {
         cached = new TimedImage();
         entryCache.put(String.valueOf(id), cached);
      }

      cached.image = ImageDecoder.decodeImage(data);
      if(GameMidlet.version != table[1]) {
         RmsStore.saveRecordLogged(recordPrefix.concat(String.valueOf(id)), data);
      }

   }

   /**
    * Reads, in order: a signed byte cell count, and for each cell a skipped byte and four unsigned
    * bytes. Then a short layer count, and for each layer a byte part count followed by a short x,
    * a short y and a byte cell index per part. Last comes a short frame count with one short layer
    * index per frame. Any read past the end, or a negative count, throws and yields null.
    */
   private static Sequence parseSequence(short id, byte[] data) {
      if(guard != guard) {
         int ignored = guard;
      }

      try {
         Sequence sequence = new Sequence();
         DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
         sequence.cells = new CellRect[input.readByte()];

         for(int i = table[0]; i < sequence.cells.length; ++i) {
            sequence.cells[i] = new CellRect();
            input.readByte();
            sequence.cells[i].cellWidth = input.readUnsignedByte();
            sequence.cells[i].cellSize = input.readUnsignedByte();
            sequence.cells[i].cellCount = input.readUnsignedByte();
            sequence.cells[i].cellX = input.readUnsignedByte();
         }

         sequence.layers = new TileData[input.readShort()];

         for(int i = table[0]; i < sequence.layers.length; ++i) {
            sequence.layers[i] = new TileData();
            byte partCount = input.readByte();
            sequence.layers[i].xOffsets = new short[partCount];
            sequence.layers[i].yOffsets = new short[partCount];
            sequence.layers[i].palette = new byte[partCount];

            for(int j = table[0]; j < partCount; ++j) {
               sequence.layers[i].xOffsets[j] = input.readShort();
               sequence.layers[i].yOffsets[j] = input.readShort();
               sequence.layers[i].palette[j] = input.readByte();
            }
         }

         short frameCount = input.readShort();
         sequence.frames = new short[frameCount];

         for(int i = table[0]; i < frameCount; ++i) {
            sequence.frames[i] = input.readShort();
         }

         return sequence;
      } catch (Exception e) {
         return null;
      }
   }

   // Unpacks the decoded string into ints, four chars per value.
   private static void initTable() {
      if(guard != guard) {
         int ignored = guard;
      }

      // Trailing characters beyond a multiple of four are ignored; for example, 10 chars give 2
      // values.
      int count = (encodedTable = encodedTable).length() / 4;
      table = new int[count];

      for(int i = 0; i < count; ++i) {
         // Chars a, b, c, d combine as a<<24 | b<<16 | c<<8 | d; for example, chars 0, 0, 1, 2
         // give 258.
         table[i] = encodedTable.charAt(i * 4) << 24 | encodedTable.charAt(i * 4 + 1) << 16 | encodedTable.charAt(i * 4 + 2) << 8 | encodedTable.charAt(i * 4 + 3);
      }

   }

   private static void initStrings() {
      if(guard != guard) {
         int ignored = guard;
      }

      recordPrefix = decodeText(new byte[]{});
      errorPrefix = decodeText(new byte[]{});
      encodedTable = decodeText(new byte[]{});
   }

   /**
    * Returns whatever update last stored in the shared slot for this key, not a copy held by the
    * effect.
    */
   private Sequence currentSequence() {
      if(guard != guard) {
         int ignored = guard;
      }

      return sequences[this.key];
   }

   // Loads or requests the sequence and image, then advances the frame.
   @Override
   public final void update() {
      if(guard != guard) {
         int ignored = guard;
      }

      try {
         // When the id is missing, an empty placeholder is cached and one request sent. The else
         // branch below resends only after 3000 ms have passed while frames are still null.
         sequences[this.key] = (Sequence)sequenceCache.get(String.valueOf(this.key));
         if(sequences[this.key] == null) {
            sequences[this.key] = new Sequence();
            sequenceCache.put(String.valueOf(this.key), sequences[this.key]);
            this.currentSequence().lastRequested = System.currentTimeMillis();
            ActionSender.instanceOf().requestResource((byte)table[1], this.key);
         } else if(this.currentSequence().frames == null && System.currentTimeMillis() - this.currentSequence().lastRequested > 3000L) {
            this.currentSequence().lastRequested = System.currentTimeMillis();
            ActionSender.instanceOf().requestResource((byte)table[1], this.key);
         }

         // The image is sought only after frames exist: first from the record store, then by a
         // request of type table[0], retried after 6000 ms while the image stays null.
         if(this.currentSequence().frames != null) {
            if((this.entry = (TimedImage)entryCache.get(String.valueOf(this.key))) == null) {
               this.entry = new TimedImage();
               entryCache.put(String.valueOf(this.key), this.entry);
               this.entry.image = ImageDecoder.decodeImage(RmsStore.readRecord(recordPrefix + this.key));
               if(this.entry.image == null) {
                  this.entry.accessTime = System.currentTimeMillis();
                  ActionSender.instanceOf().requestResource((byte)table[0], this.key);
               }
            } else if(this.entry.image == null && System.currentTimeMillis() - this.entry.accessTime > 6000L) {
               this.entry.accessTime = System.currentTimeMillis();
               ActionSender.instanceOf().requestResource((byte)table[0], this.key);
            }
         }

         // No frame advance happens until both the frames and the decoded image are present.
         if(this.entry == null || this.entry.image == null || this.currentSequence().frames == null) {
            return;
         }

         // On wrap there are three cases. A timed effect restarts until its expiry passes and is
         // then removed. An untimed, non-looping effect spends one repeat per pass and is removed
         // at zero or below. A looping effect just restarts.
         this.frameIndex += table[1];
         if(this.frameIndex >= this.currentSequence().frames.length) {
            if(this.expiresAt != -1L) {
               if(this.expiresAt - System.currentTimeMillis() <= 0L) {
                  activeEffects.removeElement(this);
               } else {
                  this.frameIndex = table[0];
               }
            } else if(!this.looping) {
               // For example, a repeat count of 2 plays two full passes: after the first it drops
               // to 1 and restarts, after the second it reaches 0 and the effect is removed.
               this.repeatCount = (byte)(this.repeatCount - table[1]);
               if(this.repeatCount <= 0) {
                  activeEffects.removeElement(this);
               } else {
                  this.frameIndex = table[0];
               }
            } else {
               this.frameIndex = table[0];
            }
         }

         // Refreshed on every advancing tick, so evictEntries, with its 60 s limit, only drops
         // images no effect is still playing.
         this.entry.createdTime = System.currentTimeMillis();
      } catch (Exception e) {
         // Any exception, such as an out-of-range key, is printed after errorPrefix, and the tick
         // is skipped.
         System.out.println(errorPrefix + e.toString());
      }
   }

   /**
    * Replaces a placeholder, or a missing entry, with the parsed sequence; a sequence that already
    * has frames is kept. If parsing fails, the placeholder stays, so update's 3 s retry asks
    * again.
    */
   public static void loadSequence(short id, byte[] data) {
      if(guard != guard) {
         int ignored = guard;
      }

      Sequence cached = (Sequence)sequenceCache.get(String.valueOf(id));
      if(cached == null || cached.frames == null) {
         new Sequence();
         Sequence parsed = parseSequence(id, data);
         if(parsed != null) {
            sequenceCache.put(String.valueOf(id), parsed);
         }
      }

   }

   /**
    * A positive duration sets expiresAt to now plus duration times table[2], computed as an int
    * before widening. Otherwise expiresAt is -1, and repeatCount and looping decide when update
    * removes the effect.
    */
   public static void spawn(short key, int originX, int originY, byte repeatCount, short duration, int layer) {
      if(guard != guard) {
         int ignored = guard;
      }

      AnimatedEffect effect = new AnimatedEffect();
      effect.key = key;
      effect.originX = originX;
      effect.originY = originY;
      effect.repeatCount = repeatCount;
      // A negative repeat count means the effect loops.
      if(effect.repeatCount < 0) {
         effect.looping = table[1] != 0;
      } else {
         effect.looping = table[0] != 0;
      }

      if(duration > 0) {
         effect.expiresAt = System.currentTimeMillis() + (long)(duration * table[2]);
      } else {
         effect.expiresAt = -1L;
      }

      effect.layer = layer;
      // Membership in this shared list is what keeps the effect alive; update removes it once its
      // time or repeats run out.
      activeEffects.addElement(effect);
   }

   @Override
   public final void render(ScaledGraphics g) {
      if(guard != guard) {
         int ignored = guard;
      }

      if(this.entry != null && this.entry.image != null && this.currentSequence().frames != null) {
         TileData tile = this.currentSequence().layers[this.currentSequence().frames[this.frameIndex]];
         for(int i = table[0]; i < tile.xOffsets.length; ++i) {
            byte cellIndex = tile.palette[i];
            CellRect cell = this.currentSequence().cells[cellIndex];
            if(this.layer > 0) {
               g.drawRegion(this.entry.image, cell.cellWidth, cell.cellSize, cell.cellCount, cell.cellX, table[0], this.originX + tile.xOffsets[i], this.originY + tile.yOffsets[i] - table[1], table[3]);
            } else {
               g.drawRegion(this.entry.image, cell.cellWidth, cell.cellSize, cell.cellCount, cell.cellX, table[4], this.originX - tile.xOffsets[i], this.originY + tile.yOffsets[i] - table[1], table[5]);
            }
         }
      }
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, mismatch yields "".
   private static String decodeText(byte[] data) {
      if(guard != guard) {
         int ignored = guard;
      }

      // The final two bytes are held back as the checksum, so only the preceding bytes become
      // text.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         // Each byte is XORed with i*13 and a key byte, then has another key byte subtracted, all
         // modulo 256. Both key indices use & 15, so they cycle through 16 entries.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // A 16-bit rolling hash; for example, decoded bytes 1, 2 give 0*31+1 = 1, then 1*31+2 =
         // 33.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // The stored checksum is big-endian: the high byte comes first.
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
    * Drops images not advanced for over 60 s, and exceptions are swallowed. An effect still
    * holding a dropped entry gets a fresh one at its next update, which reads the record store
    * again.
    */
   public static void evictEntries() {
      if(guard != guard) {
         int ignored = guard;
      }

      try {
         Enumeration keys = entryCache.keys();

         while(keys.hasMoreElements()) {
            String cacheKey;
            TimedImage cached = (TimedImage)entryCache.get(cacheKey = (String)keys.nextElement());
            if(System.currentTimeMillis() - cached.createdTime > 60000L) {
               entryCache.remove(cacheKey);
            }
         }

      } catch (Exception e) {
      }
   }

   /**
    * Age is measured from the Sequence's creation, not its last use, so even active sequences are
    * dropped after 600 s and requested again by the next update.
    */
   public static void evictSequences() {
      if(guard != guard) {
         int ignored = guard;
      }

      try {
         Enumeration keys = sequenceCache.keys();

         while(keys.hasMoreElements()) {
            String cacheKey;
            Sequence cached = (Sequence)sequenceCache.get(cacheKey = (String)keys.nextElement());
            if(System.currentTimeMillis() - cached.timestamp > 600000L) {
               sequenceCache.remove(cacheKey);
            }
         }

      } catch (Exception e) {
      }
   }
}
