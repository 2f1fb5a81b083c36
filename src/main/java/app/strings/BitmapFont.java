/*
 * Loads bitmap fonts and uses them to measure, draw and wrap text. Each instance pairs a charset
 * string, where a character's position picks its glyph record, with a table of records read from a
 * binary resource and an image from which those records' rectangles are cut. The static
 * initializer decodes the string fields, unpacks the integer pool from one of them, and only then
 * builds the shared public instances, because every glyph record slot and most loop bounds come
 * from that pool. Drawing and stringWidth add the same per-character advance, so alignment and
 * wrapping agree with what is drawn.
 */
package app.strings;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class BitmapFont {
   // Integer constant pool, unpacked from constantsText
   private static int[] constants;
   /**
    * A character's index in this string is its index into glyphs, so the string and the glyph
    * resource must list characters in the same order.
    */
   private String charset;
   /**
    * Holds the value from slot constants[4] of the last record read; if no record is read it keeps
    * the int default.
    */
   private int lineHeight;
   /**
    * Input to decodeString for charsetText: payload bytes followed by two checksum bytes.
    */
   private static final byte[] encodedCharset = new byte[]{-119, 40, -15, -118, 85, 48, -44, -92, 81, -11, 10, 116, 55, -106, -60, 125, 24, -23, 4, 92, 124, 90, -70, -79, 43, 0, -98, -98, -14, 127, -17, 47, 111, -14, 88, 80, -65, -82, 24, -103, 95, 8, 51, -82, 40, -49, -98, 65, 58, -50, -15, -85, -74, 21, -95, -117, 79, -29, -24, 126, 24, -91, -16, 58, 60, -41, -56, 77, -124, -121, -8, -32, -23, -118, -51, -66, 35, 70, 14, 99, 115, -77, -111, 18, -95, 118, -74, -22, -52, -22, 70, -4, -117, 31, 43, -77, -125, 93, 65, 34, -21, -123, 49, 71, -3, 35, 50, 7, 101, -51, 102, 99, -6, 13, -109, 9, 29, -15, -120, 113, 113, -105, -24, 1, 43, -1, -124, 113, -3, 23, 11, -47, 68, 61, -72, -95, -123, 67, -36, 53, 119, -46, 18, 65, 52, -27, 0, -87, 125, -117, -106, -37, 47, -64, 46, -68, -2, -67, -10, -61, 106, -99, 115, -103, -83, 113, 24, 1, -47, -86, -84, -26, -68, 77, 0, -23, -4, 103, -101, 13, -9, -1, 10, 79, -27, 26, 34, 20, -79, 108, -128, 66, -28, 36, -115, -37, 14, -57, 16, 31, -107, 68, 118, 54, -93, -57, -100, -98, -23, 7, 59, -95, 23, 31, -2, -17, 69, 14, 66, 116, 5, 125, -74, 99, 71, -128, 41, -69, 107, 5, -66, -55, 95, -48, -24, 110, -23, -91, -64, 41, 86, -50, 31, -23, -107, 117, 118, 46, 15, -93, -91, -36, -111, -99, 25, -44, 85, -10, -95, 2, -40, -27, 81, 44, -1, 115, -123, 14, -120, 24, 96, -54, -73, 101, -80, 41, -2, -16, 104, 80, 114, 122, 93, 33, -109, -42, 105, -13, -61, 12, -96, 123, -92, 32, 43, 27, -67, 66, 20, 113, -61, -26, -87, 3, 19, -52, 49, -78, 64, 119, 113, -49, 102, -1, -94, -108, 82, 93, -42, -14, 10, -3, 2, -71, -115, -126, 5, 117, -128, 34, -12, -102, -63, 112, 32, 9, 1, -92, 78, -23, -67, 78, -47, -127, 84, 46, 49, -120, -79, 47, 14, 2, -86, 93, -76, 59, 19, -123, 62, -110, -3, 57, 50, 4, 50, -51, 102, 114, -6, 13, -126, 9, 29, -30, -120, 113, 64, 55, 35, -66, 89, -42, -80, 121, -115, 23, 11, -66, 103, 15, -5, -33, 85, -117, -93, 30, -112, -1, 111, -81, 4, -114, -13, 113, 87, 95, -75, -53, -16, -6, -36, -99, -20, 67, -48, 25, 81, -73, -85, 82, -121, -81, 79, 127, 53, -97, -14, -60, -110, 26, -117, 11, -92, 43, -79, 51, -58, -107, 46, 52, -49, 96, 123, -2, -103, 40, -7, 93, 24, 1};
   /**
    * Filled by initStrings; the static initializer passes the fields named *FontName as image
    * paths and the fields named *Path as glyph resource paths.
    */
   private static String tinyFontName;
   private static String glyphDataPath;
   private static String smallFontName;
   private static String mediumFontName;
   private static String largeFontName;
   private static String boldFontName;
   private static String italicFontName;
   private static String generalFontName;
   private static String defaultFontPath;
   private static String headingFontName;
   private static String labelFontName;
   private static String hintFontName;
   private static String noteFontName;
   private static String menuFontName;
   private static String titleFontName;
   private static String statusFontName;
   private static String wideFontName;
   private static String wideFontPath;
   private static String altCharsetText;
   private static String outlineFontName;
   private static String fontResourcePath;
   private static String shadowFontName;
   private static String inverseFontName;
   private static String fullFontName;
   private static String plainFontName;
   /**
    * Must be decoded before initConstants runs, since that method unpacks it.
    */
   private static String constantsText;
   private static String charsetText;
   /**
    * Kept so loadImage can restore the image after releaseImage.
    */
   private String imagePath;
   /**
    * Added after every glyph's advance, including the last one in a string.
    */
   private int charSpacing;
   /**
    * One int array per glyph record, filled from the glyph resource in file order.
    */
   private int[][] glyphs;
   /**
    * Set by loadImage and cleared by releaseImage; call loadImage again before drawing after a
    * release.
    */
   private Image image;
   /**
    * Built once in the static initializer and shared by all callers.
    */
   public static BitmapFont fontTiny;
   public static BitmapFont fontSmall;
   public static BitmapFont fontMedium;
   public static BitmapFont fontLarge;
   public static BitmapFont fontBold;
   public static BitmapFont fontItalic;
   public static BitmapFont fontGeneral;
   public static BitmapFont fontHeading;
   public static BitmapFont fontLabel;
   public static BitmapFont fontHint;
   public static BitmapFont fontNote;
   public static BitmapFont fontMenu;
   public static BitmapFont fontTitle;
   public static BitmapFont fontStatus;
   public static BitmapFont fontWide;
   public static BitmapFont fontOutline;
   public static BitmapFont fontShadow;
   public static BitmapFont fontInverse;
   public static BitmapFont fontFull;
   public static BitmapFont fontPlain;

   /**
    * Sets the fields and loads the image before reading glyphs. The glyph resource holds a short
    * count followed by four shorts per record. Any failure is caught here, so the object is still
    * created with whatever was read before the failure.
    */
   private BitmapFont(String charset, String imagePath, String glyphPath, int charSpacing, byte reserved) {
      try {
         this.charset = charset;
         this.charSpacing = charSpacing;
         this.imagePath = imagePath;
         DataInputStream stream = null;
         // Needs imagePath, which is assigned just above.
         this.loadImage();

         try {
            stream = new DataInputStream(this.getClass().getResourceAsStream(glyphPath));
            // The count is a signed short, so a stored value above 32767 comes out negative; the
            // array allocation then throws and the handlers below catch it.
            this.glyphs = new int[stream.readShort()][];

            // Each glyph record holds four shorts; the last one also sets the line height
            for(int index = constants[0]; index < this.glyphs.length; ++index) {
               // Each record array has constants[1] slots, of which the four read below are
               // filled.
               this.glyphs[index] = new int[constants[1]];
               this.glyphs[index][constants[0]] = stream.readShort();
               this.glyphs[index][constants[2]] = stream.readShort();
               this.glyphs[index][constants[3]] = stream.readShort();
               this.glyphs[index][constants[4]] = stream.readShort();
               // Overwritten on every pass, so the last record decides the value.
               this.lineHeight = this.glyphs[index][constants[4]];
            }

            return;
         } catch (Exception e) {
            try {
               stream.close();
               return;
            } catch (IOException closeError) {
               closeError.printStackTrace();
               return;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Requires constantsText to be decoded first. Any one to three characters left after the last
    * full group of four are ignored; for example, 6 characters give one int. Each char is shifted
    * as a 16-bit value, so chars above 0xFF overlap their neighbours in the OR; for example,
    * 0,0,1,2 unpack to 258.
    */
   private static void initConstants() {
      String packed = constantsText;
      int count = packed.length() / 4;
      constants = new int[count];

      // Every four characters form one big-endian int
      for(int i = 0; i < count; ++i) {
         constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   /**
    * Fills every string field from encoded bytes; constantsText is decoded last, and the static
    * block runs this before initConstants.
    */
   private static void initStrings() {
      charsetText = decodeString(encodedCharset);
      tinyFontName = decodeString(new byte[0]);
      glyphDataPath = decodeString(new byte[0]);
      smallFontName = decodeString(new byte[0]);
      mediumFontName = decodeString(new byte[0]);
      largeFontName = decodeString(new byte[0]);
      boldFontName = decodeString(new byte[0]);
      italicFontName = decodeString(new byte[0]);
      generalFontName = decodeString(new byte[0]);
      defaultFontPath = decodeString(new byte[0]);
      headingFontName = decodeString(new byte[0]);
      labelFontName = decodeString(new byte[0]);
      hintFontName = decodeString(new byte[0]);
      noteFontName = decodeString(new byte[0]);
      menuFontName = decodeString(new byte[0]);
      titleFontName = decodeString(new byte[0]);
      statusFontName = decodeString(new byte[0]);
      wideFontName = decodeString(new byte[0]);
      wideFontPath = decodeString(new byte[0]);
      altCharsetText = decodeString(new byte[0]);
      outlineFontName = decodeString(new byte[0]);
      fontResourcePath = decodeString(new byte[0]);
      shadowFontName = decodeString(new byte[0]);
      inverseFontName = decodeString(new byte[0]);
      fullFontName = decodeString(new byte[0]);
      plainFontName = decodeString(new byte[0]);
      constantsText = decodeString(new byte[0]);
   }

   static {
      // The order is required: constructors read constants and the decoded paths, so strings must
      // be decoded and constants unpacked before any font is built.
      initStrings();
      initConstants();
      // The first six fonts use glyphDataPath, the next eight use defaultFontPath, fontWide uses
      // wideFontPath, and the last five use altCharsetText with fontResourcePath.
      fontTiny = new BitmapFont(charsetText, tinyFontName, glyphDataPath, constants[0], (byte)constants[0]);
      fontSmall = new BitmapFont(charsetText, smallFontName, glyphDataPath, constants[0], (byte)constants[0]);
      fontMedium = new BitmapFont(charsetText, mediumFontName, glyphDataPath, constants[0], (byte)constants[0]);
      fontLarge = new BitmapFont(charsetText, largeFontName, glyphDataPath, constants[0], (byte)constants[0]);
      fontBold = new BitmapFont(charsetText, boldFontName, glyphDataPath, constants[0], (byte)constants[0]);
      fontItalic = new BitmapFont(charsetText, italicFontName, glyphDataPath, constants[0], (byte)constants[0]);
      fontGeneral = new BitmapFont(charsetText, generalFontName, defaultFontPath, constants[0], (byte)constants[0]);
      fontHeading = new BitmapFont(charsetText, headingFontName, defaultFontPath, constants[0], (byte)constants[0]);
      fontLabel = new BitmapFont(charsetText, labelFontName, defaultFontPath, constants[0], (byte)constants[0]);
      fontHint = new BitmapFont(charsetText, hintFontName, defaultFontPath, constants[0], (byte)constants[0]);
      fontNote = new BitmapFont(charsetText, noteFontName, defaultFontPath, constants[0], (byte)constants[0]);
      fontMenu = new BitmapFont(charsetText, menuFontName, defaultFontPath, constants[0], (byte)constants[0]);
      fontTitle = new BitmapFont(charsetText, titleFontName, defaultFontPath, constants[0], (byte)constants[0]);
      fontStatus = new BitmapFont(charsetText, statusFontName, defaultFontPath, constants[0], (byte)constants[0]);
      // Differs from the others by taking constants[5] as its spacing.
      fontWide = new BitmapFont(charsetText, wideFontName, wideFontPath, constants[5], (byte)constants[0]);
      fontOutline = new BitmapFont(altCharsetText, outlineFontName, fontResourcePath, constants[0], (byte)constants[0]);
      fontShadow = new BitmapFont(altCharsetText, shadowFontName, fontResourcePath, constants[0], (byte)constants[0]);
      fontInverse = new BitmapFont(altCharsetText, inverseFontName, fontResourcePath, constants[0], (byte)constants[0]);
      fontFull = new BitmapFont(altCharsetText, fullFontName, fontResourcePath, constants[0], (byte)constants[0]);
      fontPlain = new BitmapFont(altCharsetText, plainFontName, fontResourcePath, constants[0], (byte)constants[0]);
   }

   /**
    * Picks the start x from align, then for each character looks up its glyph index in charset,
    * copies that record's rectangle from the image, and advances by slot constants[3] plus
    * charSpacing. With x 100 and a width of 40, the right-aligned branch starts at 60.
    */
   public final void drawString(ScaledGraphics graphics, String text, int x, int y, int align) {
      int length = text.length();
      int drawX;
      // Align 0 starts at x; otherwise the text is shifted left by its full or half width
      if (align == 0) {
         drawX = x;
      } else if (align == constants[2]) {
         drawX = x - this.stringWidth(text);
      } else {
         drawX = x - (this.stringWidth(text) >> constants[2]);
      }

      for(int i = constants[0]; i < length; ++i) {
         int glyph;
         // When indexOf's result equals constants[5], the glyph at index constants[0] is used in
         // its place.
         if ((glyph = this.charset.indexOf(text.charAt(i))) == constants[5]) {
            glyph = constants[0];
         }

         if (glyph >= 0) {
            // Source rectangle from the record's four slots, transform constants[0], and anchor
            // constants[6] at the pen position.
            graphics.drawRegion(this.image, this.glyphs[glyph][constants[0]], this.glyphs[glyph][constants[2]], this.glyphs[glyph][constants[3]], this.glyphs[glyph][constants[4]], constants[0], drawX, y, constants[6]);
         }

         // Uses the same advance that stringWidth sums, so the drawn width matches the measured
         // width.
         drawX += this.glyphs[glyph][constants[3]] + this.charSpacing;
      }

   }

   /**
    * Lays out and looks up characters as drawString does, but draws each glyph twice from the
    * other font's image, offset by constants[2] in x and then in y. Because this font's rectangles
    * cut both images, the other font's image must place its glyphs at the same positions.
    */
   public final void drawStringWithFont(ScaledGraphics graphics, String text, int x, int y, int align, BitmapFont shadowFont) {
      int length = text.length();
      int drawX;
      if (align == 0) {
         drawX = x;
      } else if (align == constants[2]) {
         drawX = x - this.stringWidth(text);
      } else {
         drawX = x - (this.stringWidth(text) >> constants[2]);
      }

      for(int i = constants[0]; i < length; ++i) {
         int glyph;
         if ((glyph = this.charset.indexOf(text.charAt(i))) == constants[5]) {
            glyph = constants[0];
         }

         if (glyph >= 0) {
            // Two offset passes with the other font's image, then this font's image on top
            graphics.drawRegion(shadowFont.image, this.glyphs[glyph][constants[0]], this.glyphs[glyph][constants[2]], this.glyphs[glyph][constants[3]], this.glyphs[glyph][constants[4]], constants[0], drawX + constants[2], y, constants[6]);
            graphics.drawRegion(shadowFont.image, this.glyphs[glyph][constants[0]], this.glyphs[glyph][constants[2]], this.glyphs[glyph][constants[3]], this.glyphs[glyph][constants[4]], constants[0], drawX, y + constants[2], constants[6]);
            graphics.drawRegion(this.image, this.glyphs[glyph][constants[0]], this.glyphs[glyph][constants[2]], this.glyphs[glyph][constants[3]], this.glyphs[glyph][constants[4]], constants[0], drawX, y, constants[6]);
         }

         drawX += this.glyphs[glyph][constants[3]] + this.charSpacing;
      }

   }

   /**
    * Sums each character's advance. Three glyphs of width 5 with spacing 1 give 18, since spacing
    * is counted after the last glyph too.
    */
   public final int stringWidth(String text) {
      int width = constants[0];

      for(int i = constants[0]; i < text.length(); ++i) {
         int glyph;
         if ((glyph = this.charset.indexOf(text.charAt(i))) == constants[5]) {
            glyph = constants[0];
         }

         width += this.glyphs[glyph][constants[3]] + this.charSpacing;
      }

      return width;
   }

   public final int getLineHeight() {
      return this.lineHeight;
   }

   /**
    * Builds lines one character at a time. A character equal to constants[7] ends the current
    * line. When an added character makes the line wider than maxWidth, the line is cut at the last
    * constants[8] character, and the separator is left out of the emitted text. Empty text yields
    * an empty list.
    */
   public final ElementList wrapText(String text, int maxWidth) {
      ElementList lines = new ElementList();
      String line = "";

      for(int i = constants[0]; i < text.length(); ++i) {
         if (text.charAt(i) == constants[7]) {
            lines.addElement(line);
            line = "";
         } else {
            line = line + text.charAt(i);
            if (this.stringWidth(line) > maxWidth) {
               // Break at the last separator in the line if there is one
               int breakAt;
               // Scans back from the final character of the line; breakAt ends negative if the
               // line has no separator.
               for(breakAt = line.length() - constants[2]; breakAt >= 0 && line.charAt(breakAt) != constants[8]; --breakAt) {
               }

               if (breakAt < 0) {
                  breakAt = line.length() - constants[2];
                  // no separator: the overflowing character starts the next line
                  if (breakAt > 0) --i;
               }

               // The line is emitted up to but not including breakAt.
               lines.addElement(line.substring(constants[0], breakAt));
               // Moves i back by the characters from breakAt to the line end and then forward by
               // constants[2], so the characters after the break are scanned again into a fresh
               // line.
               i = i - (line.length() - breakAt) + constants[2];
               line = "";
            }

            // The remainder is emitted only when the loop is at the last index; a final line of
            // only whitespace is dropped.
            if (i == text.length() - constants[2] && !line.trim().equals("")) {
               lines.addElement(line);
            }
         }
      }

      return lines;
   }

   /**
    * Copies the toString of each element of wrapText's result into an array of the same size.
    */
   public final String[] wrapLines(String text, int maxWidth) {
      ElementList lines;
      String[] result = new String[(lines = this.wrapText(text, maxWidth)).size()];

      for(int i = constants[0]; i < lines.size(); ++i) {
         result[i] = lines.elementAt(i).toString();
      }

      return result;
   }

   /**
    * Replaces the current image with whatever ImageLoader returns for imagePath.
    */
   public final void loadImage() {
      this.image = ImageLoader.loadImage(this.imagePath);
   }

   /**
    * Drops this instance's reference so the image can be reclaimed while the font is not in use.
    */
   public final void releaseImage() {
      this.image = null;
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text
   private static String decodeString(byte[] data) {
      // The payload is every byte except the final two.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         // Each byte is XORed with the low byte of i*13 and with a key byte at (i*7+3)&15, then
         // the key byte at i&15 is subtracted, modulo 256; both key indexes wrap every 16
         // positions.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int j = 0; j < length; ++j) {
         // Rolling hash with multiplier 31, kept to 16 bits; decoded bytes 1 and 2 give 1, then
         // 33.
         checksum = checksum * 31 + (decoded[j] & 255) & '\uffff';
      }

      // The two trailing bytes are read big-endian; a mismatch returns an empty string instead of
      // the decoded text.
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            // Decodes the bytes as UTF-8; an encoding failure also returns an empty string.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
