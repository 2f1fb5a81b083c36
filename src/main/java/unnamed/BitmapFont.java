/*
 * Renders text from bitmap fonts: each font pairs a glyph image, loaded through
 * GameScreen.loadImage, with a table of per-glyph metrics read from a resource stream. A
 * character's position in the font's charset string selects its metrics row. measureWidth,
 * drawString, drawOutlinedString and the wrapping methods all step across text with the same
 * per-character advance, so measured width and drawn width agree. The static initializer runs
 * initStrings, then initNumbers, then builds every shared font; that order is required because
 * initNumbers reads a string set by initStrings, and every constructor and method indexes the
 * numbers table. All fonts are created once, when the class is first used.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class BitmapFont {
  /**
   * Shared font instances, each assigned once in the static initializer and never reassigned in
   * this class.
   */
  public static BitmapFont fontSmall;
  public static BitmapFont fontMedium;
  public static BitmapFont fontLarge;
  public static BitmapFont fontHuge;
  public static BitmapFont fontTiny;
  public static BitmapFont fontIcon;
  public static BitmapFont fontDefault;
  public static BitmapFont fontRed;
  public static BitmapFont fontGreen;
  public static BitmapFont fontBlue;
  public static BitmapFont fontYellow;
  public static BitmapFont fontWhite;
  public static BitmapFont fontGray;
  public static BitmapFont fontBlack;
  public static BitmapFont fontShadow;
  public static BitmapFont fontHeader;
  public static BitmapFont fontHeaderBold;
  public static BitmapFont fontHeaderItalic;
  public static BitmapFont fontHeaderLarge;
  public static BitmapFont fontHeaderSmall;
  private Image image;
  /**
   * Characters this font can render; a character's index here is its row in glyphMetrics.
   */
  private String charset;
  /**
   * Kept after construction so loadImage can reload the image after releaseImage has dropped it.
   */
  private String imagePath;
  /**
   * Extra pixels added after every glyph's advance, both when measuring and when drawing.
   */
  private int letterSpacing;
  /**
   * Holds the column numbers[4] value of the last metrics row read, not a maximum over all glyphs.
   */
  private int lineHeight;
  /**
   * One row per glyph, filled from the data resource; columns numbers[0], numbers[2], numbers[3]
   * and numbers[4] are read, and numbers[3] is the horizontal advance used by every layout method.
   */
  private int[][] glyphMetrics;
  private static int guard;
  private static String charsetString;
  private static String charsetSource;
  private static String fontNameSmall;
  private static String fontDataPathA;
  private static String fontNameMedium;
  private static String fontNameLarge;
  private static String fontNameHuge;
  private static String fontNameTiny;
  private static String fontNameIcon;
  private static String fontNameDefault;
  private static String fontDataPathDefault;
  private static String fontNameRed;
  private static String fontNameGreen;
  private static String fontNameBlue;
  private static String fontNameYellow;
  private static String fontNameWhite;
  private static String fontNameGray;
  private static String fontNameBlack;
  private static String imagePathShadow;
  private static String fontDataPathShadow;
  private static String imagePathHeader;
  private static String fontNameHeader;
  private static String fontDataPathB;
  private static String fontNameHeaderBold;
  private static String fontNameHeaderItalic;
  private static String fontNameHeaderLarge;
  private static String fontNameHeaderSmall;
  private static String numberTableSource;
  /**
   * Integer table unpacked by initNumbers; nearly every index and constant in this class is read
   * from it, so it must be filled before any font is built.
   */
  private static int[] numbers;

  /**
   * The flag argument is not read in this constructor.
   */
  private BitmapFont(String charset, String imagePath, String dataPath, int letterSpacing, byte flag) {
    try {
      this.charset = charset;
      this.letterSpacing = letterSpacing;
      this.imagePath = imagePath;
      DataInputStream stream = null;
      // Runs after imagePath is assigned because loadImage reads that field.
      loadImage();
      try {
        stream = new DataInputStream(getClass().getResourceAsStream(dataPath));
        // The first short in the resource gives the number of glyph rows to allocate.
        glyphMetrics = new int[stream.readShort()][];
        // Each row reads four shorts in stream order, so the resource must list glyphs in the same
        // order as the charset string.
        for (int i = numbers[0]; i < glyphMetrics.length; i++) {
          glyphMetrics[i] = new int[numbers[1]];
          glyphMetrics[i][numbers[0]] = stream.readShort();
          glyphMetrics[i][numbers[2]] = stream.readShort();
          glyphMetrics[i][numbers[3]] = stream.readShort();
          glyphMetrics[i][numbers[4]] = stream.readShort();
          // Overwritten on every row, so the final value comes from the last glyph in the file.
          lineHeight = glyphMetrics[i][numbers[4]];
        }
      } catch (Exception e) {
        try {
          stream.close();
        } catch (IOException closeError) {
          closeError.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
  private static String decodeString(byte[] data) {
    if (guard != guard) { int unused = guard; }
    int length = data.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = new byte[] {};
    for (int j = 0; j < length; j++) {
      // Each output byte XORs the input byte with (j*13) and with a key byte at (j*7+3)&0xF, then
      // subtracts the key byte at j&0xF, keeping 8 bits. The &0xF makes both key indices wrap
      // every 16 positions. For j=2 the XOR term is 26, the first key index is 17&15=1 and the
      // subtracted key byte is key[2].
      decoded[j] = (byte) ((data[j] & 0xFF ^ (j * 13) & 0xFF ^ key[(j * 7 + 3) & 0xF] & 0xFF) - (key[j & 0xF] & 0xFF) & 0xFF);
    }
    int checksum = 0;
    for (int k = 0; k < length; k++) {
      // A base-31 rolling hash cut to 16 bits at every step; decoded bytes 1 then 2 give 0*31+1=1,
      // then 1*31+2=33.
      checksum = checksum * 31 + (decoded[k] & 0xFF) & 0xFFFF;
    }
    // The stored checksum is big-endian: data[length] is the high byte. Any mismatch makes the
    // result the empty string.
    if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) return "";
    try {
      return new String(decoded, 0, length, "UTF-8");
    } catch (Exception e) { return ""; }
  }

  public final int measureWidth(String text) {
    if (guard != guard) { int unused = guard; }
    // The sum starts at numbers[0], and each character adds its advance plus letterSpacing. With
    // advances wa and wb, the string "ab" adds wa+wb+2*letterSpacing.
    int width = numbers[0];
    for (int idx = numbers[0]; idx < text.length(); idx++) {
      int glyphIndex;
      // When indexOf returns the value stored in numbers[5], row numbers[0] is used in its place,
      // so a character not in the charset is measured as that glyph.
      if ((glyphIndex = charset.indexOf(text.charAt(idx))) == numbers[5]) glyphIndex = numbers[0];
      width += glyphMetrics[glyphIndex][numbers[3]] + letterSpacing;
    }
    return width;
  }

  public final int getLineHeight() {
    if (guard != guard) { int unused = guard; }
    return lineHeight;
  }

  public final void drawString(ScaledGraphics graphics, String text, int x, int y, int align) {
    if (guard != guard) { int unused = guard; }
    int length = text.length();
    int cursorX;
    // Align 0 starts at x. Align numbers[2] ends the text at x: width 40 and x 100 start at 60.
    // Any other value shifts left by the width right-shifted by numbers[2].
    if (align == 0) cursorX = x;
    else if (align == numbers[2]) cursorX = x - measureWidth(text);
    else cursorX = x - (measureWidth(text) >> numbers[2]);
    for (int i = numbers[0]; i < length; i++) {
      int glyphIndex;
      if ((glyphIndex = charset.indexOf(text.charAt(i))) == numbers[5]) glyphIndex = numbers[0];
      // Only non-negative indices are drawn. The cursor still advances on the next line, so
      // spacing matches measureWidth either way.
      if (glyphIndex >= 0) {
        // The source rectangle comes from the glyph's metrics row. The remaining arguments are the
        // numbers[0] and numbers[6] table values, passed unchanged to ScaledGraphics.drawRegion.
        graphics.drawRegion(image, glyphMetrics[glyphIndex][numbers[0]], glyphMetrics[glyphIndex][numbers[2]], glyphMetrics[glyphIndex][numbers[3]], glyphMetrics[glyphIndex][numbers[4]], numbers[0], cursorX, y, numbers[6]);
      }
      cursorX += glyphMetrics[glyphIndex][numbers[3]] + letterSpacing;
    }
  }

  private static void initStrings() {
    if (guard != guard) { int unused = guard; }
    // 450 bytes: the last two are the checksum, so 448 bytes are decoded. Indices never assigned
    // below keep Java's default of zero.
    byte[] data = new byte[450];
    data[0] = -119; data[1] = 40; data[2] = -15; data[3] = -118; data[4] = 85; data[5] = 48; data[6] = -44; data[7] = -92;
    data[8] = 81; data[9] = -11; data[10] = 10; data[11] = 116; data[12] = 55; data[13] = -106; data[14] = -60; data[15] = 125;
    data[16] = 24; data[17] = -23; data[18] = 4; data[19] = 92; data[20] = 124; data[21] = 90; data[22] = -70; data[23] = -79;
    data[24] = 43; data[26] = -98; data[27] = -98; data[28] = -14; data[29] = 127; data[30] = -17; data[31] = 47;
    data[32] = 111; data[33] = -14; data[34] = 88; data[35] = 80; data[36] = -65; data[37] = -82; data[38] = 24; data[39] = -103;
    data[40] = 95; data[41] = 8; data[42] = 51; data[43] = -82; data[44] = 40; data[45] = -49; data[46] = -98; data[47] = 65;
    data[48] = 58; data[49] = -50; data[50] = -15; data[51] = -85; data[52] = -74; data[53] = 21; data[54] = -95; data[55] = -117;
    data[56] = 79; data[57] = -29; data[58] = -24; data[59] = 126; data[60] = 24; data[61] = -91; data[62] = -16; data[63] = 58;
    data[64] = 60; data[65] = -41; data[66] = -56; data[67] = 77; data[68] = -124; data[69] = -121; data[70] = -8; data[71] = -32;
    data[72] = -23; data[73] = -118; data[74] = -51; data[75] = -66; data[76] = 35; data[77] = 70; data[78] = 14; data[79] = 99;
    data[80] = 115; data[81] = -77; data[82] = -111; data[83] = 18; data[84] = -95; data[85] = 118; data[86] = -74; data[87] = -22;
    data[88] = -52; data[89] = -22; data[90] = 70; data[91] = -4; data[92] = -117; data[93] = 31; data[94] = 43; data[95] = -77;
    data[96] = -125; data[97] = 93; data[98] = 65; data[99] = 34; data[100] = -21; data[101] = -123; data[102] = 49; data[103] = 71;
    data[104] = -3; data[105] = 35; data[106] = 50; data[107] = 7; data[108] = 101; data[109] = -51; data[110] = 102; data[111] = 99;
    data[112] = -6; data[113] = 13; data[114] = -109; data[115] = 9; data[116] = 29; data[117] = -15; data[118] = -120; data[119] = 113;
    data[120] = 113; data[121] = -105; data[122] = -24; data[123] = 1; data[124] = 43; data[125] = -1; data[126] = -124; data[127] = 113;
    data[128] = -3; data[129] = 23; data[130] = 11; data[131] = -47; data[132] = 68; data[133] = 61; data[134] = -72; data[135] = -95;
    data[136] = -123; data[137] = 67; data[138] = -36; data[139] = 53; data[140] = 119; data[141] = -46; data[142] = 18; data[143] = 65;
    data[144] = 52; data[145] = -27; data[147] = -87; data[148] = 125; data[149] = -117; data[150] = -106; data[151] = -37; data[152] = 47;
    data[153] = -64; data[154] = 46; data[155] = -68; data[156] = -2; data[157] = -67; data[158] = -10; data[159] = -61; data[160] = 106;
    data[161] = -99; data[162] = 115; data[163] = -103; data[164] = -83; data[165] = 113; data[166] = 24; data[167] = 1; data[168] = -47;
    data[169] = -86; data[170] = -84; data[171] = -26; data[172] = -68; data[173] = 77; data[175] = -23; data[176] = -4; data[177] = 103;
    data[178] = -101; data[179] = 13; data[180] = -9; data[181] = -1; data[182] = 10; data[183] = 79; data[184] = -27; data[185] = 26;
    data[186] = 34; data[187] = 20; data[188] = -79; data[189] = 108; data[190] = -128; data[191] = 66; data[192] = -28; data[193] = 36;
    data[194] = -115; data[195] = -37; data[196] = 14; data[197] = -57; data[198] = 16; data[199] = 31; data[200] = -107; data[201] = 68;
    data[202] = 118; data[203] = 54; data[204] = -93; data[205] = -57; data[206] = -100; data[207] = -98; data[208] = -23; data[209] = 7;
    data[210] = 59; data[211] = -95; data[212] = 23; data[213] = 31; data[214] = -2; data[215] = -17; data[216] = 69; data[217] = 14;
    data[218] = 66; data[219] = 116; data[220] = 5; data[221] = 125; data[222] = -74; data[223] = 99; data[224] = 71; data[225] = -128;
    data[226] = 41; data[227] = -69; data[228] = 107; data[229] = 5; data[230] = -66; data[231] = -55; data[232] = 95; data[233] = -48;
    data[234] = -24; data[235] = 110; data[236] = -23; data[237] = -91; data[238] = -64; data[239] = 41; data[240] = 86; data[241] = -50;
    data[242] = 31; data[243] = -23; data[244] = -107; data[245] = 117; data[246] = 118; data[247] = 46; data[248] = 15; data[249] = -93;
    data[250] = -91; data[251] = -36; data[252] = -111; data[253] = -99; data[254] = 25; data[255] = -44; data[256] = 85; data[257] = -10;
    data[258] = -95; data[259] = 2; data[260] = -40; data[261] = -27; data[262] = 81; data[263] = 44; data[264] = -1; data[265] = 115;
    data[266] = -123; data[267] = 14; data[268] = -120; data[269] = 24; data[270] = 96; data[271] = -54; data[272] = -73; data[273] = 101;
    data[274] = -80; data[275] = 41; data[276] = -2; data[277] = -16; data[278] = 104; data[279] = 80; data[280] = 114; data[281] = 122;
    data[282] = 93; data[283] = 33; data[284] = -109; data[285] = -42; data[286] = 105; data[287] = -13; data[288] = -61; data[289] = 12;
    data[290] = -96; data[291] = 123; data[292] = -92; data[293] = 32; data[294] = 43; data[295] = 27; data[296] = -67; data[297] = 66;
    data[298] = 20; data[299] = 113; data[300] = -61; data[301] = -26; data[302] = -87; data[303] = 3; data[304] = 19; data[305] = -52;
    data[306] = 49; data[307] = -78; data[308] = 64; data[309] = 119; data[310] = 113; data[311] = -49; data[312] = 102; data[313] = -1;
    data[314] = -94; data[315] = -108; data[316] = 82; data[317] = 93; data[318] = -42; data[319] = -14; data[320] = 10; data[321] = -3;
    data[322] = 2; data[323] = -71; data[324] = -115; data[325] = -126; data[326] = 5; data[327] = 117; data[328] = -128; data[329] = 34;
    data[330] = -12; data[331] = -102; data[332] = -63; data[333] = 112; data[334] = 32; data[335] = 9; data[336] = 1; data[337] = -92;
    data[338] = 78; data[339] = -23; data[340] = -67; data[341] = 78; data[342] = -47; data[343] = -127; data[344] = 84; data[345] = 46;
    data[346] = 49; data[347] = -120; data[348] = -79; data[349] = 47; data[350] = 14; data[351] = 2; data[352] = -86; data[353] = 93;
    data[354] = -76; data[355] = 59; data[356] = 19; data[357] = -123; data[358] = 62; data[359] = -110; data[360] = -3; data[361] = 57;
    data[362] = 50; data[363] = 4; data[364] = 50; data[365] = -51; data[366] = 102; data[367] = 114; data[368] = -6; data[369] = 13;
    data[370] = -126; data[371] = 9; data[372] = 29; data[373] = -30; data[374] = -120; data[375] = 113; data[376] = 64; data[377] = 55;
    data[378] = 35; data[379] = -66; data[380] = 89; data[381] = -42; data[382] = -80; data[383] = 121; data[384] = -115; data[385] = 23;
    data[386] = 11; data[387] = -66; data[388] = 103; data[389] = 15; data[390] = -5; data[391] = -33; data[392] = 85; data[393] = -117;
    data[394] = -93; data[395] = 30; data[396] = -112; data[397] = -1; data[398] = 111; data[399] = -81; data[400] = 4; data[401] = -114;
    data[402] = -13; data[403] = 113; data[404] = 87; data[405] = 95; data[406] = -75; data[407] = -53; data[408] = -16; data[409] = -6;
    data[410] = -36; data[411] = -99; data[412] = -20; data[413] = 67; data[414] = -48; data[415] = 25; data[416] = 81; data[417] = -73;
    data[418] = -85; data[419] = 82; data[420] = -121; data[421] = -81; data[422] = 79; data[423] = 127; data[424] = 53; data[425] = -97;
    data[426] = -14; data[427] = -60; data[428] = -110; data[429] = 26; data[430] = -117; data[431] = 11; data[432] = -92; data[433] = 43;
    data[434] = -79; data[435] = 51; data[436] = -58; data[437] = -107; data[438] = 46; data[439] = 52; data[440] = -49; data[441] = 96;
    data[442] = 123; data[443] = -2; data[444] = -103; data[445] = 40; data[446] = -7; data[447] = 93; data[448] = 24; data[449] = 1;
    // The long table yields the charset string shared by most fonts. Each later field is decoded
    // from its own array, in the same way.
    charsetSource = decodeString(data);
    data = new byte[] {}; fontNameSmall = decodeString(data);
    data = new byte[] {}; fontDataPathA = decodeString(data);
    data = new byte[] {}; fontNameMedium = decodeString(data);
    data = new byte[] {}; fontNameLarge = decodeString(data);
    data = new byte[] {}; fontNameHuge = decodeString(data);
    data = new byte[] {}; fontNameTiny = decodeString(data);
    data = new byte[] {}; fontNameIcon = decodeString(data);
    data = new byte[] {}; fontNameDefault = decodeString(data);
    data = new byte[] {}; fontDataPathDefault = decodeString(data);
    data = new byte[] {}; fontNameRed = decodeString(data);
    data = new byte[] {}; fontNameGreen = decodeString(data);
    data = new byte[] {}; fontNameBlue = decodeString(data);
    data = new byte[] {}; fontNameYellow = decodeString(data);
    data = new byte[] {}; fontNameWhite = decodeString(data);
    data = new byte[] {}; fontNameGray = decodeString(data);
    data = new byte[] {}; fontNameBlack = decodeString(data);
    data = new byte[] {}; imagePathShadow = decodeString(data);
    data = new byte[] {}; fontDataPathShadow = decodeString(data);
    data = new byte[] {}; imagePathHeader = decodeString(data);
    data = new byte[] {}; fontNameHeader = decodeString(data);
    data = new byte[] {}; fontDataPathB = decodeString(data);
    data = new byte[] {}; fontNameHeaderBold = decodeString(data);
    data = new byte[] {}; fontNameHeaderItalic = decodeString(data);
    data = new byte[] {}; fontNameHeaderLarge = decodeString(data);
    data = new byte[] {}; fontNameHeaderSmall = decodeString(data);
    // numberTableSource is set last here, and initNumbers reads it, so initStrings must run first.
    data = new byte[] {}; numberTableSource = decodeString(data);
  }

  public final void releaseImage() {
    if (guard != guard) { int unused = guard; }
    // Only the image reference is dropped; metrics and imagePath stay, so calling loadImage
    // restores the font.
    image = null;
  }

  public final ObjectList wrapText(String text, int maxWidth) {
    if (guard != guard) { int unused = guard; }
    ObjectList lines = new ObjectList();
    String line = "";
    // Builds lines one character at a time. After an overflow, idx is moved back so that
    // characters cut from the end of a line are scanned again into the next line.
    for (int idx = numbers[0]; idx < text.length(); idx++) {
      // The character equal to numbers[7] ends the current line at once, even if it is empty.
      if (text.charAt(idx) == numbers[7]) {
        lines.addElement(line);
        line = "";
      } else {
        line = line + text.charAt(idx);
        // The width is recomputed for the whole growing line after each appended character, so
        // wrapping cost grows with line length.
        if (measureWidth(line) > maxWidth) {
          int breakIndex;
          // Searches backward, starting numbers[2] positions before the end of the line, for a
          // character equal to numbers[8]; breakIndex ends at that position or below zero.
          for (breakIndex = line.length() - numbers[2]; breakIndex >= 0 && line.charAt(breakIndex) != numbers[8]; breakIndex--) { }
          if (breakIndex < 0) {
            // With no break character found, the line is cut just before its newest character.
            breakIndex = line.length() - numbers[2];
            // no separator: the overflowing character starts the next line
            if (breakIndex > 0) idx--;
          }
          // The break character itself is excluded from the emitted line, because substring stops
          // before breakIndex.
          lines.addElement(line.substring(numbers[0], breakIndex));
          // Steps idx back by the number of characters dropped after breakIndex, then forward by
          // numbers[2]. A line of 12 characters broken at 8 moves idx back by 4 before that step,
          // so the next line is rebuilt from the dropped characters.
          idx = idx - (line.length() - breakIndex) + numbers[2];
          line = "";
        }
        // At the last character of the text, the unfinished line is emitted unless it holds only
        // whitespace. Text that ends with the line-end character adds nothing more here.
        if (idx == text.length() - numbers[2] && !line.trim().equals("")) lines.addElement(line);
      }
    }
    return lines;
  }

  public final void loadImage() {
    if (guard != guard) { int unused = guard; }
    // The image is replaced by whatever GameScreen.loadImage returns for the stored path.
    image = GameScreen.loadImage(imagePath);
  }

  /**
   * Draws the glyph from outlineFont's image twice, offset by numbers[2] in x and then in y, and
   * then draws this font's own image at the cursor. All three draws use this font's metrics rows,
   * so outlineFont's image must share this font's glyph layout.
   */
  public final void drawOutlinedString(ScaledGraphics graphics, String text, int x, int y, int align, BitmapFont outlineFont) {
    if (guard != guard) { int unused = guard; }
    int length = text.length();
    int cursorX;
    if (align == 0) cursorX = x;
    else if (align == numbers[2]) cursorX = x - measureWidth(text);
    else cursorX = x - (measureWidth(text) >> numbers[2]);
    for (int i = numbers[0]; i < length; i++) {
      int glyphIndex;
      if ((glyphIndex = charset.indexOf(text.charAt(i))) == numbers[5]) glyphIndex = numbers[0];
      if (glyphIndex >= 0) {
        graphics.drawRegion(outlineFont.image, glyphMetrics[glyphIndex][numbers[0]], glyphMetrics[glyphIndex][numbers[2]], glyphMetrics[glyphIndex][numbers[3]], glyphMetrics[glyphIndex][numbers[4]], numbers[0], cursorX + numbers[2], y, numbers[6]);
        graphics.drawRegion(outlineFont.image, glyphMetrics[glyphIndex][numbers[0]], glyphMetrics[glyphIndex][numbers[2]], glyphMetrics[glyphIndex][numbers[3]], glyphMetrics[glyphIndex][numbers[4]], numbers[0], cursorX, y + numbers[2], numbers[6]);
        // Drawn last, so this font's glyph lies over the two offset copies.
        graphics.drawRegion(image, glyphMetrics[glyphIndex][numbers[0]], glyphMetrics[glyphIndex][numbers[2]], glyphMetrics[glyphIndex][numbers[3]], glyphMetrics[glyphIndex][numbers[4]], numbers[0], cursorX, y, numbers[6]);
      }
      // Advances by this font's metrics, not outlineFont's, keeping alignment consistent with
      // measureWidth.
      cursorX += glyphMetrics[glyphIndex][numbers[3]] + letterSpacing;
    }
  }

  // Unpacks the number table: every four chars of the decoded string form one int.
  private static void initNumbers() {
    if (guard != guard) { int unused = guard; }
    String table = numberTableSource;
    // Integer division drops up to three trailing characters when the length is not a multiple of
    // four.
    int count = table.length() / 4;
    numbers = new int[count];
    for (int idx = 0; idx < count; idx++) {
      // Big-endian packing: the characters 0, 0, 1, 2 give (1<<8)|2 = 258. The bits of a char
      // above 0xFF would overlap the next shift, because chars are 16-bit.
      numbers[idx] = (table.charAt(idx * 4) << 24) | (table.charAt(idx * 4 + 1) << 16) | (table.charAt(idx * 4 + 2) << 8) | table.charAt(idx * 4 + 3);
    }
  }

  static {
    // Must run in this order: initNumbers reads numberTableSource, which initStrings sets, and the
    // constructors below index numbers.
    initStrings(); initNumbers();
    charsetString = charsetSource;
    // The first six fonts share the metrics resource fontDataPathA, and each loads its own image.
    // Every constructor call reads its metrics resource again, even when the path is shared.
    fontSmall = new BitmapFont(charsetString, fontNameSmall, fontDataPathA, numbers[0], (byte) numbers[0]);
    fontMedium = new BitmapFont(charsetString, fontNameMedium, fontDataPathA, numbers[0], (byte) numbers[0]);
    fontLarge = new BitmapFont(charsetString, fontNameLarge, fontDataPathA, numbers[0], (byte) numbers[0]);
    fontHuge = new BitmapFont(charsetString, fontNameHuge, fontDataPathA, numbers[0], (byte) numbers[0]);
    fontTiny = new BitmapFont(charsetString, fontNameTiny, fontDataPathA, numbers[0], (byte) numbers[0]);
    fontIcon = new BitmapFont(charsetString, fontNameIcon, fontDataPathA, numbers[0], (byte) numbers[0]);
    // These eight fonts share the metrics resource fontDataPathDefault while each loads a separate
    // image.
    fontDefault = new BitmapFont(charsetString, fontNameDefault, fontDataPathDefault, numbers[0], (byte) numbers[0]);
    fontRed = new BitmapFont(charsetString, fontNameRed, fontDataPathDefault, numbers[0], (byte) numbers[0]);
    fontGreen = new BitmapFont(charsetString, fontNameGreen, fontDataPathDefault, numbers[0], (byte) numbers[0]);
    fontBlue = new BitmapFont(charsetString, fontNameBlue, fontDataPathDefault, numbers[0], (byte) numbers[0]);
    fontYellow = new BitmapFont(charsetString, fontNameYellow, fontDataPathDefault, numbers[0], (byte) numbers[0]);
    fontWhite = new BitmapFont(charsetString, fontNameWhite, fontDataPathDefault, numbers[0], (byte) numbers[0]);
    fontGray = new BitmapFont(charsetString, fontNameGray, fontDataPathDefault, numbers[0], (byte) numbers[0]);
    fontBlack = new BitmapFont(charsetString, fontNameBlack, fontDataPathDefault, numbers[0], (byte) numbers[0]);
    // The only font built with letterSpacing taken from numbers[5] instead of numbers[0].
    fontShadow = new BitmapFont(charsetString, imagePathShadow, fontDataPathShadow, numbers[5], (byte) numbers[0]);
    // The five header fonts pass imagePathHeader as their charset argument and share the metrics
    // resource fontDataPathB, so their glyph lookup differs from the other fonts.
    fontHeader = new BitmapFont(imagePathHeader, fontNameHeader, fontDataPathB, numbers[0], (byte) numbers[0]);
    fontHeaderBold = new BitmapFont(imagePathHeader, fontNameHeaderBold, fontDataPathB, numbers[0], (byte) numbers[0]);
    fontHeaderItalic = new BitmapFont(imagePathHeader, fontNameHeaderItalic, fontDataPathB, numbers[0], (byte) numbers[0]);
    fontHeaderLarge = new BitmapFont(imagePathHeader, fontNameHeaderLarge, fontDataPathB, numbers[0], (byte) numbers[0]);
    fontHeaderSmall = new BitmapFont(imagePathHeader, fontNameHeaderSmall, fontDataPathB, numbers[0], (byte) numbers[0]);
  }

  public final String[] wrapLines(String text, int maxWidth) {
    if (guard != guard) { int unused = guard; }
    ObjectList lines;
    // The array is sized from the list returned by wrapText, so it holds exactly the wrapped
    // lines.
    String[] result = new String[(lines = wrapText(text, maxWidth)).size()];
    for (int idx = numbers[0]; idx < lines.size(); idx++) {
      // Each list element is converted with toString; wrapText only adds Strings, so the values
      // come back unchanged.
      result[idx] = lines.elementAt(idx).toString();
    }
    return result;
  }
}
