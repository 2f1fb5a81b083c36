/*
 * Renders text from bitmap fonts, where each font pairs a glyph sheet image with a table of
 * per-glyph metrics read from a resource and a charset string whose character positions index that
 * table. The static initializer first fills the string fields, then unpacks the numbers table from
 * one of them, and only then builds the twenty shared presets, because the constructor and every
 * drawing method index into numbers. Measuring and drawing both map each character through
 * charset.indexOf to a metrics row, whose slots give the source region in the sheet and the
 * advance to the next glyph. wrapText builds on stringWidth to break text into lines, and
 * wrapLines turns its list into an array.
 */
package app.menu;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class AppFont
{
  /**
   * Glyph sheet that drawString and drawOutlined cut regions from; set by loadImage and set to
   * null by clearImage.
   */
  private Image image;
  /**
   * Extra pixels added after every glyph's advance, in measuring and in drawing alike.
   */
  private int spacing;
  private String imagePath;
  /**
   * A character's position in this string is its row in glyphMetrics.
   */
  private String charset;
  /**
   * Set from the last metrics row read, not a maximum over all rows.
   */
  private int lineHeight;
  /**
   * One row per glyph; slots numbers[0], numbers[2], numbers[3] and numbers[4] are filled from the
   * resource, and slot numbers[3] also serves as the advance in stringWidth and drawString.
   */
  private int[][] glyphMetrics;
  /**
   * Shared fonts built once when the class loads; presets in one group read the same metrics
   * resource, so they share glyph layout and differ only in image.
   */
  public static AppFont presetA;
  public static AppFont presetB;
  public static AppFont presetC;
  public static AppFont presetD;
  public static AppFont presetE;
  public static AppFont presetF;
  public static AppFont presetG;
  public static AppFont presetH;
  public static AppFont presetI;
  public static AppFont presetJ;
  public static AppFont presetK;
  public static AppFont presetL;
  public static AppFont presetM;
  public static AppFont presetN;
  public static AppFont presetO;
  public static AppFont presetP;
  public static AppFont presetQ;
  public static AppFont presetR;
  public static AppFont presetS;
  public static AppFont presetT;

  /**
   * Metrics resource read by presetA through presetF.
   */
  private static String resourcePathA;

  /**
   * Metrics resource read by presetG through presetN.
   */
  private static String resourcePathG;

  /**
   * Metrics resource read only by presetO.
   */
  private static String resourcePathO;

  /**
   * Metrics resource read by presetP through presetT.
   */
  private static String resourcePathP;

  private static String imageA;
  private static String imageB;
  private static String imageC;
  private static String imageD;
  private static String imageE;
  private static String imageF;
  private static String imageG;
  private static String imageH;
  private static String imageI;
  private static String imageJ;
  private static String imageK;
  private static String imageL;
  private static String imageM;
  private static String imageN;
  private static String imagePathO;
  private static String imageP;
  private static String imageQ;
  private static String imageR;
  private static String imageS;
  private static String imageT;


  /**
   * Charset of presetP through presetT; every other preset uses defaultCharset.
   */
  private static String charsetP;
  private static String defaultCharsetData;
  private static String defaultCharset;
  /**
   * Packed source for numbers; it must be set before initNumbers runs.
   */
  private static String numbersSource;
  /**
   * Table of constants indexed throughout the class; it stays null until initNumbers runs, so
   * nothing earlier in the static initializer may read it.
   */
  private static int[] numbers;

  private static int opaqueFlag;

  /**
   * Order matters: initNumbers reads numbersSource, which initStrings sets, and every constructor
   * reads numbers.
   */
  static
  {
    initStrings();
    initNumbers();

    defaultCharset = defaultCharsetData;

    presetA = new AppFont(defaultCharset, imageA, resourcePathA, numbers[0], (byte)numbers[0]);
    presetB = new AppFont(defaultCharset, imageB, resourcePathA, numbers[0], (byte)numbers[0]);
    presetC = new AppFont(defaultCharset, imageC, resourcePathA, numbers[0], (byte)numbers[0]);
    presetD = new AppFont(defaultCharset, imageD, resourcePathA, numbers[0], (byte)numbers[0]);
    presetE = new AppFont(defaultCharset, imageE, resourcePathA, numbers[0], (byte)numbers[0]);
    presetF = new AppFont(defaultCharset, imageF, resourcePathA, numbers[0], (byte)numbers[0]);
    presetG = new AppFont(defaultCharset, imageG, resourcePathG, numbers[0], (byte)numbers[0]);
    presetH = new AppFont(defaultCharset, imageH, resourcePathG, numbers[0], (byte)numbers[0]);
    presetI = new AppFont(defaultCharset, imageI, resourcePathG, numbers[0], (byte)numbers[0]);
    presetJ = new AppFont(defaultCharset, imageJ, resourcePathG, numbers[0], (byte)numbers[0]);
    presetK = new AppFont(defaultCharset, imageK, resourcePathG, numbers[0], (byte)numbers[0]);
    presetL = new AppFont(defaultCharset, imageL, resourcePathG, numbers[0], (byte)numbers[0]);
    presetM = new AppFont(defaultCharset, imageM, resourcePathG, numbers[0], (byte)numbers[0]);
    presetN = new AppFont(defaultCharset, imageN, resourcePathG, numbers[0], (byte)numbers[0]);
    // presetO alone passes numbers[5] as its spacing, and it uses its own image and metrics
    // resource.
    presetO = new AppFont(defaultCharset, imagePathO, resourcePathO, numbers[5], (byte)numbers[0]);
    presetP = new AppFont(charsetP, imageP, resourcePathP, numbers[0], (byte)numbers[0]);
    presetQ = new AppFont(charsetP, imageQ, resourcePathP, numbers[0], (byte)numbers[0]);
    presetR = new AppFont(charsetP, imageR, resourcePathP, numbers[0], (byte)numbers[0]);
    presetS = new AppFont(charsetP, imageS, resourcePathP, numbers[0], (byte)numbers[0]);
    presetT = new AppFont(charsetP, imageT, resourcePathP, numbers[0], (byte)numbers[0]);
  }

  /**
   * Loads the glyph sheet, then reads the metrics resource as a short glyph count followed by four
   * shorts per glyph. If reading fails, the inner catch closes the stream, and rows not yet
   * reached stay null; the outer catch only prints the trace.
   */
  private AppFont(String ch_, String imagePath_, String path, int space, byte dummy)
  {
    try
    {
      charset = ch_;
      spacing = space;
      imagePath = imagePath_;
      // Needs imagePath assigned on the line above, since loadImage reads the field.
      loadImage();
      DataInputStream dataInputStream = null;
      try
      {
        dataInputStream = new DataInputStream(getClass().getResourceAsStream(path));
        // A negative count throws when the array is allocated, and the inner catch handles it like
        // any other read failure.
        glyphMetrics = new int[dataInputStream.readShort()][];
        for (int i = numbers[0]; i < glyphMetrics.length; i++)
        {
          glyphMetrics[i] = new int[numbers[1]];
          glyphMetrics[i][numbers[0]] = dataInputStream.readShort();
          glyphMetrics[i][numbers[2]] = dataInputStream.readShort();
          glyphMetrics[i][numbers[3]] = dataInputStream.readShort();
          glyphMetrics[i][numbers[4]] = dataInputStream.readShort();
          // Overwritten on each pass, so lineHeight ends up as slot numbers[4] of the final row.
          lineHeight = glyphMetrics[i][numbers[4]];
        }
      }
      catch (Exception e)
      {
        try
        {
          dataInputStream.close();
        }
        catch (IOException ex)
        {
          ex.printStackTrace();
        }
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Reloads the sheet from imagePath; call it after clearImage and before drawing again.
   */
  public void loadImage()
  {
    // An int compared with itself is always equal, so this body always runs.
    if (opaqueFlag == opaqueFlag)
    {
      image = ImageLoader.load(imagePath);
    }
  }

  /**
   * After this call, drawString and drawOutlined pass a null image to drawRegion, as does any font
   * that uses this one as its outline font, until loadImage runs again.
   */
  public void clearImage()
  {
    if (opaqueFlag == opaqueFlag)
    {
      image = null;
    }
  }

  public int getLineHeight()
  {
    if (opaqueFlag == opaqueFlag)
    {
      return lineHeight;
    }
    return numbers[0];
  }

  /**
   * Picks the start x from anchor: 0 starts the text at x, a value equal to numbers[2] makes the
   * text end at x, and any other value moves it left by the full width shifted right numbers[2]
   * bits.
   */
  public void drawString(ScaledGraphics g, String str, int x, int y, int anchor)
  {
    if (opaqueFlag == opaqueFlag)
    {
      int strlen = str.length();
      final int offset;
      if (anchor == 0)
      {
        offset = x;
      }
      else if (anchor == numbers[2])
      {
        offset = x - stringWidth(str);
      }
      else
      {
        offset = x - (stringWidth(str) >> numbers[2]);
      }
      // n is the pen position; it grows by slot numbers[3] plus spacing per glyph, the same sum
      // stringWidth adds, so right-aligned text ends where stringWidth predicts.
      for (int m = numbers[0], n = offset; m < strlen; m++)
      {
        // An index equal to numbers[5] is remapped to row numbers[0] before the region is looked
        // up.
        int i = charset.indexOf(str.charAt(m));
        if (i == numbers[5])
        {
          i = numbers[0];
        }
        if (i >= 0)
        {
          // The row's four slots give the source region, and numbers[0] and numbers[6] are the
          // same fixed trailing arguments in every drawRegion call of this class.
          g.drawRegion(image, glyphMetrics[i][numbers[0]], glyphMetrics[i][numbers[2]], glyphMetrics[i][numbers[3]], glyphMetrics[i][numbers[4]], numbers[0], n, y, numbers[6]);
        }
        n += glyphMetrics[i][numbers[3]] + spacing;
      }
    }
  }

  /**
   * Sums slot numbers[3] plus spacing for each character, so spacing is counted after the last
   * glyph too: two glyphs with slot value 5 and spacing 1 add 12 to the starting value numbers[0].
   * An empty string returns numbers[0].
   */
  public int stringWidth(String str)
  {
    if (opaqueFlag == opaqueFlag)
    {
      int result = numbers[0];
      for (int i = numbers[0]; i < str.length(); i++)
      {
        int n = charset.indexOf(str.charAt(i));
        if (n == numbers[5])
        {
          n = numbers[0];
        }
        result += glyphMetrics[n][numbers[3]] + spacing;
      }
      return result;
    }
    return numbers[0];
  }

  /**
   * Draws each glyph three times: twice from clrFont's image, once shifted numbers[2] right and
   * once numbers[2] down, then once from this font's own image at the pen position, drawn last so
   * it lies over the other two. The source regions come from this font's glyphMetrics, so
   * clrFont's image must hold its glyphs at the same places and must already be loaded.
   */
  public void drawOutlined(ScaledGraphics g, String str, int x, int y, int anchor, AppFont clrFont)
  {
    if (opaqueFlag == opaqueFlag)
    {
      int strlen = str.length();
      final int offset;
      if (anchor == 0)
      {
        offset = x;
      }
      else if (anchor == numbers[2])
      {
        offset = x - stringWidth(str);
      }
      else
      {
        offset = x - (stringWidth(str) >> numbers[2]);
      }
      for (int m = numbers[0], n = offset; m < strlen; m++)
      {
        int i = charset.indexOf(str.charAt(m));
        if (i == numbers[5])
        {
          i = numbers[0];
        }
        if (i >= 0)
        {
          Image tempImg = clrFont.image;

          g.drawRegion(tempImg, glyphMetrics[i][numbers[0]], glyphMetrics[i][numbers[2]], glyphMetrics[i][numbers[3]], glyphMetrics[i][numbers[4]], numbers[0], n + numbers[2], y, numbers[6]);
          g.drawRegion(tempImg, glyphMetrics[i][numbers[0]], glyphMetrics[i][numbers[2]], glyphMetrics[i][numbers[3]], glyphMetrics[i][numbers[4]], numbers[0], n, y + numbers[2], numbers[6]);

          g.drawRegion(image, glyphMetrics[i][numbers[0]], glyphMetrics[i][numbers[2]], glyphMetrics[i][numbers[3]], glyphMetrics[i][numbers[4]], numbers[0], n, y, numbers[6]);
        }
        n += glyphMetrics[i][numbers[3]] + spacing;
      }
    }
  }

  /**
   * Splits str into lines no wider than width, and a character equal to numbers[7] ends the
   * current line outright. When an added character makes the pending line too wide, the code looks
   * back for the last character equal to numbers[8], adds the text before it as a line, and moves
   * i back so the characters after the cut are scanned again into a fresh line.
   */
  public ObjectList wrapText(String str, int width)
  {
    if (opaqueFlag == opaqueFlag)
    {
      ObjectList list = new ObjectList();
      String temp = "";
      for (int i = numbers[0]; i < str.length(); i++)
      {
        if (str.charAt(i) == numbers[7])
        {
          list.addElement(temp);
          temp = "";
        }
        else
        {
          temp += str.charAt(i);
          // The width of the whole pending line is recomputed for each added character, so the
          // cost grows with the square of the line length.
          if (stringWidth(temp) > width)
          {
            int m;
            // Scans from the last character backward; if no break character is found, m ends at
            // -1.
            for (m = temp.length() - numbers[2]; m >= 0; m--)
            {
              if (temp.charAt(m) == numbers[8])
              {
                break;
              }
            }
            if (m < 0)
            {
              m = temp.length() - numbers[2];
              // no separator: the overflowing character starts the next line
              if (m > 0) i--;
            }
            list.addElement(temp.substring(numbers[0], m));
            // Moves i back past the characters that followed the cut, then forward by numbers[2],
            // so the rescan picks up the text after the cut.
            i -= temp.length() - m;
            i += numbers[2];
            temp = "";
          }
          // Only the last index flushes the remainder, and only when it holds more than
          // whitespace; because this check sits in the else branch, text that ends with the
          // numbers[7] character adds no trailing line, and an empty str gives an empty list.
          if (i == str.length() - numbers[2])
          {
            if (!temp.trim().equals(""))
            {
              list.addElement(temp);
            }
          }
        }
      }
      return list;
    }
    return null;
  }


  /**
   * Gives the same lines as wrapText, copied into an array through each element's toString.
   */
  public String[] wrapLines(String str, int width)
  {
    if (opaqueFlag == opaqueFlag)
    {
      ObjectList list = wrapText(str, width);
      String[] arr = new String[list.size()];
      for (int m = numbers[0]; m < list.size(); m++)
      {
        arr[m] = list.elementAt(m).toString();
      }
      return arr;
    }
    return null;
  }

  /**
   * Fills every string field from encoded byte arrays through decodeString, including
   * numbersSource, which initNumbers reads next.
   */
  private static void initStrings()
  {
    if (opaqueFlag == opaqueFlag)
    {
      byte[] enc = new byte[]
        { (byte) 0x89, (byte) 0x28, (byte) 0xF1, (byte) 0x8A, (byte) 0x55, (byte) 0x30,
          (byte) 0xD4, (byte) 0xA4, (byte) 0x51, (byte) 0xF5, (byte) 0x0A, (byte) 0x74,
          (byte) 0x37, (byte) 0x96, (byte) 0xC4, (byte) 0x7D, (byte) 0x18, (byte) 0xE9,
          (byte) 0x04, (byte) 0x5C, (byte) 0x7C, (byte) 0x5A, (byte) 0xBA, (byte) 0xB1,
          (byte) 0x2B, (byte) 0x00, (byte) 0x9E, (byte) 0x9E, (byte) 0xF2, (byte) 0x7F,
          (byte) 0xEF, (byte) 0x2F, (byte) 0x6F, (byte) 0xF2, (byte) 0x58, (byte) 0x50,
          (byte) 0xBF, (byte) 0xAE, (byte) 0x18, (byte) 0x99, (byte) 0x5F, (byte) 0x08,
          (byte) 0x33, (byte) 0xAE, (byte) 0x28, (byte) 0xCF, (byte) 0x9E, (byte) 0x41,
          (byte) 0x3A, (byte) 0xCE, (byte) 0xF1, (byte) 0xAB, (byte) 0xB6, (byte) 0x15,
          (byte) 0xA1, (byte) 0x8B, (byte) 0x4F, (byte) 0xE3, (byte) 0xE8, (byte) 0x7E,
          (byte) 0x18, (byte) 0xA5, (byte) 0xF0, (byte) 0x3A, (byte) 0x3C, (byte) 0xD7,
          (byte) 0xC8, (byte) 0x4D, (byte) 0x84, (byte) 0x87, (byte) 0xF8, (byte) 0xE0,
          (byte) 0xE9, (byte) 0x8A, (byte) 0xCD, (byte) 0xBE, (byte) 0x23, (byte) 0x46,
          (byte) 0x0E, (byte) 0x63, (byte) 0x73, (byte) 0xB3, (byte) 0x91, (byte) 0x12,
          (byte) 0xA1, (byte) 0x76, (byte) 0xB6, (byte) 0xEA, (byte) 0xCC, (byte) 0xEA,
          (byte) 0x46, (byte) 0xFC, (byte) 0x8B, (byte) 0x1F, (byte) 0x2B, (byte) 0xB3,
          (byte) 0x83, (byte) 0x5D, (byte) 0x41, (byte) 0x22, (byte) 0xEB, (byte) 0x85,
          (byte) 0x31, (byte) 0x47, (byte) 0xFD, (byte) 0x23, (byte) 0x32, (byte) 0x07,
          (byte) 0x65, (byte) 0xCD, (byte) 0x66, (byte) 0x63, (byte) 0xFA, (byte) 0x0D,
          (byte) 0x93, (byte) 0x09, (byte) 0x1D, (byte) 0xF1, (byte) 0x88, (byte) 0x71,
          (byte) 0x71, (byte) 0x97, (byte) 0xE8, (byte) 0x01, (byte) 0x2B, (byte) 0xFF,
          (byte) 0x84, (byte) 0x71, (byte) 0xFD, (byte) 0x17, (byte) 0x0B, (byte) 0xD1,
          (byte) 0x44, (byte) 0x3D, (byte) 0xB8, (byte) 0xA1, (byte) 0x85, (byte) 0x43,
          (byte) 0xDC, (byte) 0x35, (byte) 0x77, (byte) 0xD2, (byte) 0x12, (byte) 0x41,
          (byte) 0x34, (byte) 0xE5, (byte) 0x00, (byte) 0xA9, (byte) 0x7D, (byte) 0x8B,
          (byte) 0x96, (byte) 0xDB, (byte) 0x2F, (byte) 0xC0, (byte) 0x2E, (byte) 0xBC,
          (byte) 0xFE, (byte) 0xBD, (byte) 0xF6, (byte) 0xC3, (byte) 0x6A, (byte) 0x9D,
          (byte) 0x73, (byte) 0x99, (byte) 0xAD, (byte) 0x71, (byte) 0x18, (byte) 0x01,
          (byte) 0xD1, (byte) 0xAA, (byte) 0xAC, (byte) 0xE6, (byte) 0xBC, (byte) 0x4D,
          (byte) 0x00, (byte) 0xE9, (byte) 0xFC, (byte) 0x67, (byte) 0x9B, (byte) 0x0D,
          (byte) 0xF7, (byte) 0xFF, (byte) 0x0A, (byte) 0x4F, (byte) 0xE5, (byte) 0x1A,
          (byte) 0x22, (byte) 0x14, (byte) 0xB1, (byte) 0x6C, (byte) 0x80, (byte) 0x42,
          (byte) 0xE4, (byte) 0x24, (byte) 0x8D, (byte) 0xDB, (byte) 0x0E, (byte) 0xC7,
          (byte) 0x10, (byte) 0x1F, (byte) 0x95, (byte) 0x44, (byte) 0x76, (byte) 0x36,
          (byte) 0xA3, (byte) 0xC7, (byte) 0x9C, (byte) 0x9E, (byte) 0xE9, (byte) 0x07,
          (byte) 0x3B, (byte) 0xA1, (byte) 0x17, (byte) 0x1F, (byte) 0xFE, (byte) 0xEF,
          (byte) 0x45, (byte) 0x0E, (byte) 0x42, (byte) 0x74, (byte) 0x05, (byte) 0x7D,
          (byte) 0xB6, (byte) 0x63, (byte) 0x47, (byte) 0x80, (byte) 0x29, (byte) 0xBB,
          (byte) 0x6B, (byte) 0x05, (byte) 0xBE, (byte) 0xC9, (byte) 0x5F, (byte) 0xD0,
          (byte) 0xE8, (byte) 0x6E, (byte) 0xE9, (byte) 0xA5, (byte) 0xC0, (byte) 0x29,
          (byte) 0x56, (byte) 0xCE, (byte) 0x1F, (byte) 0xE9, (byte) 0x95, (byte) 0x75,
          (byte) 0x76, (byte) 0x2E, (byte) 0x0F, (byte) 0xA3, (byte) 0xA5, (byte) 0xDC,
          (byte) 0x91, (byte) 0x9D, (byte) 0x19, (byte) 0xD4, (byte) 0x55, (byte) 0xF6,
          (byte) 0xA1, (byte) 0x02, (byte) 0xD8, (byte) 0xE5, (byte) 0x51, (byte) 0x2C,
          (byte) 0xFF, (byte) 0x73, (byte) 0x85, (byte) 0x0E, (byte) 0x88, (byte) 0x18,
          (byte) 0x60, (byte) 0xCA, (byte) 0xB7, (byte) 0x65, (byte) 0xB0, (byte) 0x29,
          (byte) 0xFE, (byte) 0xF0, (byte) 0x68, (byte) 0x50, (byte) 0x72, (byte) 0x7A,
          (byte) 0x5D, (byte) 0x21, (byte) 0x93, (byte) 0xD6, (byte) 0x69, (byte) 0xF3,
          (byte) 0xC3, (byte) 0x0C, (byte) 0xA0, (byte) 0x7B, (byte) 0xA4, (byte) 0x20,
          (byte) 0x2B, (byte) 0x1B, (byte) 0xBD, (byte) 0x42, (byte) 0x14, (byte) 0x71,
          (byte) 0xC3, (byte) 0xE6, (byte) 0xA9, (byte) 0x03, (byte) 0x13, (byte) 0xCC,
          (byte) 0x31, (byte) 0xB2, (byte) 0x40, (byte) 0x77, (byte) 0x71, (byte) 0xCF,
          (byte) 0x66, (byte) 0xFF, (byte) 0xA2, (byte) 0x94, (byte) 0x52, (byte) 0x5D,
          (byte) 0xD6, (byte) 0xF2, (byte) 0x0A, (byte) 0xFD, (byte) 0x02, (byte) 0xB9,
          (byte) 0x8D, (byte) 0x82, (byte) 0x05, (byte) 0x75, (byte) 0x80, (byte) 0x22,
          (byte) 0xF4, (byte) 0x9A, (byte) 0xC1, (byte) 0x70, (byte) 0x20, (byte) 0x09,
          (byte) 0x01, (byte) 0xA4, (byte) 0x4E, (byte) 0xE9, (byte) 0xBD, (byte) 0x4E,
          (byte) 0xD1, (byte) 0x81, (byte) 0x54, (byte) 0x2E, (byte) 0x31, (byte) 0x88,
          (byte) 0xB1, (byte) 0x2F, (byte) 0x0E, (byte) 0x02, (byte) 0xAA, (byte) 0x5D,
          (byte) 0xB4, (byte) 0x3B, (byte) 0x13, (byte) 0x85, (byte) 0x3E, (byte) 0x92,
          (byte) 0xFD, (byte) 0x39, (byte) 0x32, (byte) 0x04, (byte) 0x32, (byte) 0xCD,
          (byte) 0x66, (byte) 0x72, (byte) 0xFA, (byte) 0x0D, (byte) 0x82, (byte) 0x09,
          (byte) 0x1D, (byte) 0xE2, (byte) 0x88, (byte) 0x71, (byte) 0x40, (byte) 0x37,
          (byte) 0x23, (byte) 0xBE, (byte) 0x59, (byte) 0xD6, (byte) 0xB0, (byte) 0x79,
          (byte) 0x8D, (byte) 0x17, (byte) 0x0B, (byte) 0xBE, (byte) 0x67, (byte) 0x0F,
          (byte) 0xFB, (byte) 0xDF, (byte) 0x55, (byte) 0x8B, (byte) 0xA3, (byte) 0x1E,
          (byte) 0x90, (byte) 0xFF, (byte) 0x6F, (byte) 0xAF, (byte) 0x04, (byte) 0x8E,
          (byte) 0xF3, (byte) 0x71, (byte) 0x57, (byte) 0x5F, (byte) 0xB5, (byte) 0xCB,
          (byte) 0xF0, (byte) 0xFA, (byte) 0xDC, (byte) 0x9D, (byte) 0xEC, (byte) 0x43,
          (byte) 0xD0, (byte) 0x19, (byte) 0x51, (byte) 0xB7, (byte) 0xAB, (byte) 0x52,
          (byte) 0x87, (byte) 0xAF, (byte) 0x4F, (byte) 0x7F, (byte) 0x35, (byte) 0x9F,
          (byte) 0xF2, (byte) 0xC4, (byte) 0x92, (byte) 0x1A, (byte) 0x8B, (byte) 0x0B,
          (byte) 0xA4, (byte) 0x2B, (byte) 0xB1, (byte) 0x33, (byte) 0xC6, (byte) 0x95,
          (byte) 0x2E, (byte) 0x34, (byte) 0xCF, (byte) 0x60, (byte) 0x7B, (byte) 0xFE,
          (byte) 0x99, (byte) 0x28, (byte) 0xF9, (byte) 0x5D, (byte) 0x18, (byte) 0x01 };
      // Becomes defaultCharset in the static initializer, which presetA through presetO use.
      defaultCharsetData = decodeString(enc);

      imageA = decodeString(new byte[]
          {});

      resourcePathA = decodeString(new byte[]
          {});

      imageB = decodeString(new byte[]
          {});

      imageC = decodeString(new byte[]
          {});

      imageD = decodeString(new byte[]
          {});

      imageE = decodeString(new byte[]
          {});

      imageF = decodeString(new byte[]
          {});

      imageG = decodeString(new byte[]
          {});

      resourcePathG = decodeString(new byte[]
          {});

      imageH = decodeString(new byte[]
          {});

      imageI = decodeString(new byte[]
          {});

      imageJ = decodeString(new byte[]
          {});

      imageK = decodeString(new byte[]
          {});

      imageL = decodeString(new byte[]
          {});

      imageM = decodeString(new byte[]
          {});

      imageN = decodeString(new byte[]
          {});

      imagePathO = decodeString(new byte[]
          {});

      resourcePathO = decodeString(new byte[]
          {});

      charsetP = decodeString(new byte[]
          {});

      imageP = decodeString(new byte[]
          {});

      resourcePathP = decodeString(new byte[]
          {});

      imageQ = decodeString(new byte[]
          {});

      imageR = decodeString(new byte[]
          {});

      imageS = decodeString(new byte[]
          {});

      imageT = decodeString(new byte[]
          {});

      numbersSource = decodeString(new byte[]
          {});


    }
  }

  /**
   * Decodes all but the last two bytes. Each byte is XORed with i*13 masked to a byte and with the
   * key entry at (i*7+3)&0x0F, then the entry at i&0x0F is subtracted, with the result wrapping
   * within a byte. For i=2 the entries read are at 1 and 2, and the XOR term is 26.
   */
  private static String decodeString(byte[] enc)
  {
    final int n;
    if (opaqueFlag != opaqueFlag)
    {
      n = opaqueFlag;
    }

    byte[] data = new byte[enc.length - 2];
    byte[] keyTable = {};
    for (int i = 0; i < data.length; i++)
    {
      data[i] = (byte)((enc[i] & 0xFF ^ ((i * 13) & 0xFF) ^ keyTable[(i * 7 + 3) & 0x0F] & 0xFF) - (keyTable[i & 0x0F] & 0xFF) & 0xFF);
    }

    // Rolling hash over the decoded bytes, kept to 16 bits: bytes 1 and then 2 give 1, then
    // 31*1+2=33.
    int checksum = 0;
    for (int i = 0; i < data.length; i++)
    {
      checksum = 31 * checksum + (data[i] & 0xFF) & 0xFFFF;
    }
    // The last two input bytes hold the expected hash, high byte first; if the hash does not match
    // or the UTF-8 decode fails, the method returns an empty string.
    int expectedChecksum = ((enc[enc.length - 2] & 0xFF) << 8) | (enc[enc.length - 1] & 0xFF);
    if (checksum != expectedChecksum)
    {
      return "";
    }

    try
    {
      return new String(data, 0, data.length, "UTF-8");
    }
    catch (Exception e)
    {
      return "";
    }
  }

  /**
   * Builds each int from four chars, the first placed in the top byte, so chars 0, 0, 1, 2 give
   * 258. Integer division drops trailing chars when the length is not a multiple of four, so ten
   * chars yield two numbers.
   */
  private static void initNumbers()
  {
    if (opaqueFlag == opaqueFlag)
    {
      String nums = numbersSource;
      // each number is packed into four consecutive chars
      numbers = new int[nums.length() / 4];
      for (int i = 0; i < numbers.length; i++)
      {
        numbers[i] = (nums.charAt(i * 4) << 24) | (nums.charAt(i * 4 + 1) << 16) | (nums.charAt(i * 4 + 2) << 8) | nums.charAt(i * 4 + 3);
      }
    }
  }
}
