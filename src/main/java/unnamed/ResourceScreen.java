/*
 * Shows a blank screen while it loads data from an application resource. getInstance decodes one
 * section of the resource named by imageKey into MainMenuScreen.backgroundImage, starts a fresh
 * cache list and returns a single shared instance. readResourceBytes splits the resource text by
 * splitSeparator, takes the requested section and parses its comma-separated numbers as signed
 * bytes. enter sets layout and view state and ends with ConfigLoader.checkUpdate. resume registers
 * ConfigLoader when a record exists under resumeKey, and otherwise shows an error choice.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

import nso.GameMidlet;

public class ResourceScreen extends HudScreen {
   private static String defaultLabel;
   private static String imageKey;
   private static String errorKey;
   /**
    * Replaced with a new empty list on every getInstance call.
    */
   public static ObjectList cache;
   private static int[] intTable;
   private static int sentinel;
   private static String defaultLabelText;
   private static String intTableText;
   private static String splitSeparator;
   private static ResourceScreen instance;
   private static String resumeKey;

	   static {
	      initStrings();
	      initIntTable();
	      // Left null so the first enter copies defaultLabelText into it.
	      defaultLabel = null;
	      cache = new ObjectList();
	   }

   private static byte[] readResourceBytes(String resourceName, int section) {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      // A missing resource yields null; otherwise the resource is read a second time below.
      if (GameMidlet.readResource(resourceName) == null) {
         return null;
      } else {
         // Pick one section of the resource and parse it as comma-separated bytes
         String resource = GameMidlet.readResource(resourceName);
         String[] dataChunk = resource.split(splitSeparator)[section].split(",");
         byte[] imageArray = new byte[dataChunk.length];

         // Slots before intTable[1] stay 0, as do empty entries and any entry outside -128..127 or
         // not numeric. For example, "1,,200" yields 1, 0, 0 when parsing starts at 0.
         for(int cursor = intTable[1]; cursor < dataChunk.length; ++cursor) {
            if (!dataChunk[cursor].equals("")) {
               try {
                  imageArray[cursor] = Byte.parseByte(dataChunk[cursor]);
               } catch (Exception e) {
               }
            }
         }

         return imageArray;
      }
   }

   @Override
   public final void reset() {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      super.reset();
   }

   @Override
   public final void draw(ScaledGraphics g) {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      // Undoes any translation so the fill starts at the real screen origin; the clip reaches
      // intTable[0] below the screen height.
      g.translate(-g.getOffsetX(), -g.getOffsetY());
      g.setClip(intTable[1], intTable[1], GameScreen.screenWidth, GameScreen.screenHeight + intTable[0]);
      g.setColor(intTable[1]);
      g.fillRect(intTable[1], intTable[1], GameScreen.screenWidth, GameScreen.screenHeight);
   }

   private static void initIntTable() {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      // Each int is packed as four chars, high byte first
      String data = intTableText;
      intTable = new int[(int)(data.length() / 4)];

      for(int slot = 0; slot < intTable.length; ++slot) {
         intTable[slot] = data.charAt(slot * 4) << 24 | data.charAt(slot * 4 + 1) << 16 | data.charAt(slot * 4 + 2) << 8 | data.charAt(slot * 4 + 3);
      }

   }

   @Override
   public final void enter() {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      GameState.viewHeight = GameScreen.screenHeight;
      if (GameScreen.layoutId == intTable[2]) {
         GameScreen.setLayout(intTable[1]);
      } else {
         GameScreen.setLayout(Config.colorSeed);
      }

      super.enter();
      if (GameState.overlay != null) {
         GameState.overlay = null;
      }

      // Same seed rule as MenuScreen.enter: 0 to 8, with two values replaced by intTable[5].
      Config.colorSeed = (byte)((int)(System.currentTimeMillis() % 9L));
      if (Config.colorSeed == intTable[3] || Config.colorSeed == intTable[4]) {
         Config.colorSeed = (byte)intTable[5];
      }

      GameState.setActive(intTable[0] != 0);
      GameState.viewX = intTable[6];
      if (defaultLabel == null) {
         // Assigned only once, on the first visit.
         defaultLabel = defaultLabelText;
      }

      ConfigLoader.checkUpdate();
   }

   public static ResourceScreen getInstance() {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      // The image is decoded on every call, even when the instance already exists.
      MainMenuScreen.backgroundImage = decodeImage(readResourceBytes(imageKey, intTable[0]));
      cache = new ObjectList();
      if (instance == null) {
         instance = new ResourceScreen();
      }

      return instance;
   }

   private static Image decodeImage(byte[] data) {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      ByteArrayInputStream is = new ByteArrayInputStream(data);

      try {
         // Any failure to build the image yields null instead of an exception.
         return Image.createImage(is);
      } catch (Exception e) {
         return null;
      }
   }

   private static void initStrings() {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      imageKey = decodeString(new byte[]{});
      splitSeparator = decodeString(new byte[]{});
      defaultLabelText = decodeString(new byte[]{});
      resumeKey = decodeString(new byte[]{});
      errorKey = decodeString(new byte[]{});
      intTableText = decodeString(new byte[]{});
   }

   private static String decodeString(byte[] packed) {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      int len = packed.length - 2;
      byte[] buf = new byte[len];
      byte[] key = new byte[]{};

      for(int i = 0; i < len; ++i) {
         buf[i] = (byte)((packed[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int acc = 0;

      for(int i = 0; i < len; ++i) {
         acc = acc * 31 + (buf[i] & 255) & '\uffff';
      }

      // The last two bytes hold a checksum of the decoded text
      if (acc != ((packed[len] & 255) << 8 | packed[len + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(buf, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public final void resume() {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      // Without a record under resumeKey, an error choice is shown whose item sends action
      // intTable[7] to GameScreen.instance, and its choice text is cleared.
      if (RmsStore.readRecord(resumeKey) != null) {
         ConfigLoader.instance.register();
      } else {
         GameScreen.singleChoice.show(errorKey, new MenuItem2("", GameScreen.instance, intTable[7], null), intTable[1]);
         GameScreen.singleChoice.choice.setText("");
      }
   }
}
