/*
 * Provides integer-degree trigonometry from lookup tables, plus small helpers for distance, random
 * numbers, string splitting, countdown text and resetting a graphics context. Class initialization
 * runs initData, which decodes a fixed byte payload into encodedData, then initConstants, which
 * packs that string into the constants array. The static block then fills sinTable from pairs of
 * those constants. Every boundary, table size and shift the methods use is read from constants, so
 * both init steps must finish before anything else runs. cosTable and atanTable stay null until
 * initTables is called, and cos, scaledSin and angleOf need them.
 */
package unnamed;

import java.util.Random;

public final class TrigUtil
{
  /**
   * Sine lookup of length constants[0], filled once in the static block; sin reads it directly and
   * initTables mirrors it into cosTable, and any index not assigned there holds zero.
   */
  private static short[] sinTable;

  /**
   * Cosine lookup built by initTables as a reversed copy of the first sinTable range; null before
   * that call, so cos would throw a NullPointerException.
   */
  private static short[] cosTable;

  /**
   * Per-angle tangent in the same fixed-point scale as the tables (sine shifted left by
   * constants[4], divided by cosine), searched linearly by angleOf; built only by initTables.
   */
  private static int[] atanTable;

  /**
   * One generator shared by randomInt and randomInRange, created as the last step of class
   * initialization.
   */
  private static Random random;

  /**
   * Decoded text of the initData payload; its only reader is initConstants, which turns it into
   * numbers.
   */
  private static String encodedData;

  /**
   * Every number the class relies on: table length, quadrant boundaries, shift widths, step sizes
   * and the index/value pairs that seed sinTable.
   */
  private static int[] constants;

  static
  {
      // Order matters here: initConstants reads encodedData, and each table line below indexes
      // constants, so running these two calls in another order or after the table fill would fail.
      initData();
      initConstants();
      // Each following line stores the value constant in the slot named by the index constant; the
      // cast to short keeps only the low 16 bits, and slots never named stay zero. Two value
      // constants are stored twice, under different index constants.
      short[] table = new short[constants[0]];
      table[constants[1]] = (short) constants[1];
      table[constants[8]] = (short) constants[10];
      table[constants[9]] = (short) constants[11];
      table[constants[12]] = (short) constants[13];
      table[constants[14]] = (short) constants[15];
      table[constants[16]] = (short) constants[17];
      table[constants[18]] = (short) constants[19];
      table[constants[20]] = (short) constants[21];
      table[constants[22]] = (short) constants[23];
      table[constants[24]] = (short) constants[25];
      table[constants[4]] = (short) constants[26];
      table[constants[27]] = (short) constants[28];
      table[constants[29]] = (short) constants[30];
      table[constants[31]] = (short) constants[32];
      table[constants[33]] = (short) constants[34];
      table[constants[35]] = (short) constants[36];
      table[constants[37]] = (short) constants[38];
      table[constants[39]] = (short) constants[40];
      table[constants[10]] = (short) constants[41];
      table[constants[42]] = (short) constants[43];
      table[constants[44]] = (short) constants[45];
      table[constants[46]] = (short) constants[47];
      table[constants[48]] = (short) constants[49];
      table[constants[50]] = (short) constants[51];
      table[constants[52]] = (short) constants[53];
      table[constants[54]] = (short) constants[55];
      table[constants[56]] = (short) constants[57];
      table[constants[58]] = (short) constants[59];
      table[constants[60]] = (short) constants[61];
      table[constants[62]] = (short) constants[63];
      table[constants[64]] = (short) constants[65];
      table[constants[66]] = (short) constants[67];
      table[constants[68]] = (short) constants[69];
      table[constants[70]] = (short) constants[71];
      table[constants[72]] = (short) constants[73];
      table[constants[74]] = (short) constants[75];
      table[constants[11]] = (short) constants[76];
      table[constants[77]] = (short) constants[78];
      table[constants[79]] = (short) constants[80];
      table[constants[81]] = (short) constants[82];
      table[constants[83]] = (short) constants[84];
      table[constants[85]] = (short) constants[86];
      table[constants[87]] = (short) constants[88];
      table[constants[89]] = (short) constants[90];
      table[constants[91]] = (short) constants[92];
      table[constants[93]] = (short) constants[94];
      table[constants[95]] = (short) constants[96];
      table[constants[97]] = (short) constants[98];
      table[constants[99]] = (short) constants[100];
      table[constants[101]] = (short) constants[102];
      table[constants[103]] = (short) constants[104];
      table[constants[105]] = (short) constants[106];
      table[constants[107]] = (short) constants[108];
      table[constants[109]] = (short) constants[110];
      table[constants[13]] = (short) constants[111];
      table[constants[112]] = (short) constants[113];
      table[constants[114]] = (short) constants[115];
      table[constants[116]] = (short) constants[117];
      table[constants[118]] = (short) constants[119];
      table[constants[120]] = (short) constants[121];
      table[constants[122]] = (short) constants[123];
      table[constants[124]] = (short) constants[125];
      table[constants[126]] = (short) constants[127];
      table[constants[128]] = (short) constants[129];
      table[constants[130]] = (short) constants[131];
      table[constants[132]] = (short) constants[133];
      table[constants[134]] = (short) constants[135];
      table[constants[136]] = (short) constants[137];
      table[constants[138]] = (short) constants[139];
      table[constants[140]] = (short) constants[141];
      table[constants[142]] = (short) constants[143];
      table[constants[15]] = (short) constants[144];
      table[constants[145]] = (short) constants[146];
      table[constants[147]] = (short) constants[148];
      table[constants[149]] = (short) constants[150];
      table[constants[151]] = (short) constants[152];
      table[constants[153]] = (short) constants[154];
      table[constants[155]] = (short) constants[156];
      table[constants[157]] = (short) constants[158];
      table[constants[159]] = (short) constants[160];
      table[constants[161]] = (short) constants[162];
      table[constants[163]] = (short) constants[164];
      table[constants[165]] = (short) constants[166];
      table[constants[167]] = (short) constants[168];
      table[constants[169]] = (short) constants[170];
      table[constants[171]] = (short) constants[172];
      table[constants[173]] = (short) constants[174];
      table[constants[175]] = (short) constants[176];
      table[constants[177]] = (short) constants[176];
      table[constants[17]] = (short) constants[178];
      table[constants[2]] = (short) constants[178];
      // Published only after every entry is set, so sin never sees a partly filled table.
      sinTable = table;
      // Created last, so randomInt and randomInRange work as soon as class initialization has
      // finished.
      random = new Random();
  }

  // Decodes the payload; the last two bytes hold a checksum of the decoded bytes.
  private static String decodeBytes(byte x[]) {
      // Output is two bytes shorter than the input because the last two bytes are the checksum; an
      // input shorter than two bytes gives a negative array size and throws.
      byte temp[] = new byte[x.length - 2];
      byte key[] = new byte[] {};
      // Each byte is unmasked independently: its unsigned value is XORed with (i * 13) mod 256 and
      // with the key byte at (i * 7 + 3) mod 16, then the key byte at i mod 16 is subtracted and
      // the result cut back to a byte; for i = 2 the mask is 26 and the key slots used are 1 and
      // 2.
      for (int i = 0; i < temp.length; ++i)
          temp[i] = (byte) (((x[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255));
      // Rolling hash over the decoded bytes, h = 31h + byte, kept to 16 bits; the bytes 1 and 2
      // give 1 and then 31 + 2 = 33.
      int checksum = 0;
      for (int i = 0; i < temp.length; ++i)
          checksum = ((31 * checksum) + (temp[i] & 255)) & 65535;
      // The stored checksum is big-endian: the second-to-last byte is the high half and the last
      // byte is the low half.
      int expectedChecksum = ((x[x.length - 2] & 255) << 8) | (x[x.length - 1] & 255);
      // A mismatch returns an empty string rather than throwing, so corruption shows up later as
      // an empty constants array.
      if (checksum != expectedChecksum)
          return "";
      // The charset-name overload declares a checked UnsupportedEncodingException, which is why
      // the catch is needed; any failure yields an empty string.
      try {
          return new String(temp, 0, temp.length, "UTF-8");
      } catch(Exception e) {
          return "";
      }
  }

  /**
   * Returns value when it is positive and its negation otherwise, so zero maps to zero and
   * Integer.MIN_VALUE negates to itself through int overflow.
   */
  public static int absValue(int value)
  {
    if(value > 0) {
      return value;
    }
    return -value;
  }

  /**
   * Result lies in [0, bound); java.util.Random rejects a bound that is not positive with an
   * IllegalArgumentException.
   */
  public static int randomInt(int bound) {
      return random.nextInt(bound);
  }

  /**
   * Folds the normalized angle into the first range of cosTable using the ascending boundaries
   * constants[2], constants[5], constants[6] and constants[7]. It reads directly in the first
   * band, mirrors about constants[5] and negates in the second, shifts by constants[5] and negates
   * in the third, and mirrors about constants[7] in the last. Calling it before initTables throws.
   */
  public static final int cos(int degrees) {
      degrees = normalizeAngle(degrees);
      if((degrees >= 0) && (degrees < constants[2]))
          return cosTable[degrees];
      if((degrees >= constants[2]) && (degrees < constants[5]))
          return -cosTable[constants[5] - degrees];
      if((degrees >= constants[5]) && (degrees < constants[6]))
          return -cosTable[degrees - constants[5]];
      else
          return cosTable[constants[7] - degrees];
  }

  /**
   * Builds the fixed 774-byte payload and decodes it into encodedData; the last two bytes are the
   * checksum over the decoded bytes, so changing any earlier byte without recomputing them makes
   * decoding yield an empty string.
   */
  private static void initData()
  {
      byte[] data = new byte[774];
      data[0] = -69;
      data[1] = -81;
      data[2] = 43;
      data[3] = -116;
      data[4] = -116;
      data[5] = 85;
      data[6] = 2;
      data[7] = -26;
      data[8] = 123;
      data[9] = 7;
      data[10] = 99;
      data[11] = 55;
      data[12] = 7;
      data[13] = 50;
      data[14] = -7;
      data[15] = 27;
      data[16] = -92;
      data[17] = -126;
      data[18] = 28;
      data[19] = 1;
      data[20] = -68;
      data[21] = 5;
      data[22] = 108;
      data[23] = -106;
      data[24] = 43;
      data[25] = 55;
      data[26] = -115;
      data[27] = -67;
      data[28] = 118;
      data[29] = -81;
      data[30] = 11;
      data[31] = -66;
      data[32] = 27;
      data[33] = 15;
      data[34] = -118;
      data[35] = -103;
      data[36] = 108;
      data[37] = -11;
      data[38] = -94;
      data[39] = 73;
      data[40] = 27;
      data[41] = 103;
      data[42] = -61;
      data[43] = 127;
      data[44] = 38;
      data[45] = -97;
      data[46] = -40;
      data[47] = 74;
      data[48] = -53;
      data[49] = -33;
      data[50] = -69;
      data[51] = 5;
      data[52] = 28;
      data[53] = -91;
      data[54] = -14;
      data[55] = 123;
      data[56] = -53;
      data[57] = -105;
      data[58] = 19;
      data[59] = -101;
      data[60] = 22;
      data[61] = -49;
      data[62] = -88;
      data[63] = 40;
      data[64] = -5;
      data[65] = -17;
      data[66] = 107;
      data[67] = -40;
      data[68] = -52;
      data[69] = -107;
      data[70] = -62;
      data[71] = 45;
      data[72] = -69;
      data[73] = -57;
      data[74] = 35;
      data[75] = 72;
      data[76] = -58;
      data[77] = 63;
      data[78] = 120;
      data[79] = 22;
      data[80] = -85;
      data[81] = -65;
      data[82] = 27;
      data[83] = 108;
      data[84] = -4;
      data[85] = 69;
      data[86] = 18;
      data[87] = -33;
      data[88] = 107;
      data[89] = -9;
      data[90] = 115;
      data[91] = 68;
      data[92] = -74;
      data[93] = 111;
      data[94] = 72;
      data[95] = -60;
      data[96] = 91;
      data[97] = 79;
      data[98] = -53;
      data[99] = 55;
      data[100] = 63;
      data[101] = 53;
      data[102] = 98;
      data[103] = -122;
      data[104] = 80;
      data[105] = 39;
      data[106] = -125;
      data[107] = 49;
      data[108] = -92;
      data[109] = -1;
      data[110] = 24;
      data[111] = -68;
      data[112] = 11;
      data[113] = -35;
      data[114] = 9;
      data[115] = 33;
      data[116] = 92;
      data[117] = -27;
      data[118] = -113;
      data[119] = -74;
      data[120] = 11;
      data[121] = 87;
      data[122] = -18;
      data[123] = -18;
      data[124] = 86;
      data[125] = -113;
      data[126] = -24;
      data[127] = 96;
      data[128] = 59;
      data[129] = 47;
      data[130] = -85;
      data[131] = -108;
      data[132] = -103;
      data[133] = -43;
      data[134] = -126;
      data[135] = 102;
      data[136] = -52;
      data[137] = -121;
      data[138] = -29;
      data[139] = 81;
      data[140] = -37;
      data[141] = 85;
      data[142] = -72;
      data[143] = 92;
      data[144] = -21;
      data[145] = -55;
      data[146] = 91;
      data[147] = -127;
      data[148] = 60;
      data[149] = 88;
      data[150] = 26;
      data[151] = 22;
      data[152] = -85;
      data[153] = -73;
      data[154] = 66;
      data[155] = -127;
      data[156] = -10;
      data[157] = 32;
      data[158] = -125;
      data[159] = 12;
      data[160] = -101;
      data[161] = -113;
      data[162] = 27;
      data[163] = -79;
      data[164] = -20;
      data[165] = 106;
      data[166] = 12;
      data[167] = -58;
      data[168] = -101;
      data[169] = -25;
      data[170] = 44;
      data[171] = -15;
      data[172] = -90;
      data[173] = 16;
      data[174] = 117;
      data[175] = -4;
      data[176] = 75;
      data[177] = 92;
      data[178] = 127;
      data[179] = -31;
      data[180] = -100;
      data[181] = 37;
      data[182] = 71;
      data[183] = -10;
      data[184] = 75;
      data[185] = 22;
      data[186] = 32;
      data[187] = 33;
      data[188] = -106;
      data[189] = 79;
      data[190] = 60;
      data[191] = -84;
      data[192] = 123;
      data[193] = 108;
      data[194] = 77;
      data[195] = 17;
      data[196] = 76;
      data[197] = 21;
      data[198] = 105;
      data[199] = -90;
      data[200] = 59;
      data[201] = 70;
      data[202] = 50;
      data[203] = 17;
      data[204] = 70;
      data[205] = -65;
      data[206] = -18;
      data[207] = -100;
      data[208] = 43;
      data[209] = 60;
      data[210] = 89;
      data[211] = -63;
      data[212] = 124;
      data[213] = -59;
      data[214] = -110;
      data[215] = 111;
      data[216] = -21;
      data[217] = 119;
      data[218] = -116;
      data[219] = 15;
      data[220] = -90;
      data[221] = -17;
      data[222] = -56;
      data[223] = 76;
      data[224] = -13;
      data[225] = -49;
      data[226] = 75;
      data[227] = 118;
      data[228] = -22;
      data[229] = 21;
      data[230] = -30;
      data[231] = 6;
      data[232] = -37;
      data[233] = -114;
      data[234] = 3;
      data[235] = -79;
      data[236] = -27;
      data[237] = -111;
      data[238] = 43;
      data[239] = 60;
      data[240] = -117;
      data[241] = -97;
      data[242] = 17;
      data[243] = -95;
      data[244] = -36;
      data[245] = 122;
      data[246] = -9;
      data[247] = -71;
      data[248] = -117;
      data[249] = -41;
      data[250] = 83;
      data[251] = -58;
      data[252] = -42;
      data[253] = 15;
      data[254] = 107;
      data[255] = 43;
      data[256] = 10;
      data[257] = -81;
      data[258] = 43;
      data[259] = -47;
      data[260] = -32;
      data[261] = 85;
      data[262] = 2;
      data[263] = -23;
      data[264] = 54;
      data[265] = -90;
      data[266] = 99;
      data[267] = -47;
      data[268] = -122;
      data[269] = 92;
      data[270] = 56;
      data[271] = -36;
      data[272] = 106;
      data[273] = -126;
      data[274] = 43;
      data[275] = 1;
      data[276] = -68;
      data[277] = 5;
      data[278] = 112;
      data[279] = -106;
      data[280] = 43;
      data[281] = 9;
      data[282] = -77;
      data[283] = 1;
      data[284] = 118;
      data[285] = -81;
      data[286] = 41;
      data[287] = -116;
      data[288] = 27;
      data[289] = 13;
      data[290] = -100;
      data[291] = 49;
      data[292] = 108;
      data[293] = -11;
      data[294] = -126;
      data[295] = 70;
      data[296] = 27;
      data[297] = 89;
      data[298] = -94;
      data[299] = 113;
      data[300] = 38;
      data[301] = -97;
      data[302] = -5;
      data[303] = 124;
      data[304] = -53;
      data[305] = -35;
      data[306] = -51;
      data[307] = 97;
      data[308] = 28;
      data[309] = -91;
      data[310] = -44;
      data[311] = 118;
      data[312] = -53;
      data[313] = -87;
      data[314] = 80;
      data[315] = -95;
      data[316] = 22;
      data[317] = -49;
      data[318] = -115;
      data[319] = 44;
      data[320] = -5;
      data[321] = -19;
      data[322] = 48;
      data[323] = -111;
      data[324] = -52;
      data[325] = -117;
      data[326] = -84;
      data[327] = 38;
      data[328] = -69;
      data[329] = -57;
      data[330] = 120;
      data[331] = -111;
      data[332] = -58;
      data[333] = 49;
      data[334] = 16;
      data[335] = 28;
      data[336] = -85;
      data[337] = -65;
      data[338] = 101;
      data[339] = -63;
      data[340] = -4;
      data[341] = 91;
      data[342] = -104;
      data[343] = -42;
      data[344] = 107;
      data[345] = -9;
      data[346] = 42;
      data[347] = -63;
      data[348] = -74;
      data[349] = 97;
      data[350] = -118;
      data[351] = 72;
      data[352] = 91;
      data[353] = 79;
      data[354] = -53;
      data[355] = -103;
      data[356] = -84;
      data[357] = 53;
      data[358] = 100;
      data[359] = 72;
      data[360] = -23;
      data[361] = 39;
      data[362] = -125;
      data[363] = 49;
      data[364] = 93;
      data[365] = 95;
      data[366] = 24;
      data[367] = -70;
      data[368] = -55;
      data[369] = -65;
      data[370] = -5;
      data[371] = 33;
      data[372] = 92;
      data[373] = -45;
      data[374] = -78;
      data[375] = -74;
      data[376] = 9;
      data[377] = 41;
      data[379] = 97;
      data[380] = 86;
      data[381] = -113;
      data[382] = -59;
      data[383] = 108;
      data[384] = 59;
      data[385] = 45;
      data[386] = 105;
      data[387] = -81;
      data[388] = 12;
      data[389] = -43;
      data[390] = -126;
      data[391] = 50;
      data[392] = -5;
      data[393] = -121;
      data[394] = -99;
      data[395] = 30;
      data[396] = -97;
      data[397] = -1;
      data[398] = -72;
      data[399] = 92;
      data[400] = -74;
      data[401] = -1;
      data[402] = 91;
      data[403] = -121;
      data[404] = -5;
      data[405] = 41;
      data[406] = -46;
      data[407] = 22;
      data[408] = -85;
      data[409] = 101;
      data[410] = 51;
      data[411] = -127;
      data[412] = -12;
      data[413] = 98;
      data[414] = 43;
      data[415] = 12;
      data[416] = -101;
      data[417] = -113;
      data[418] = 124;
      data[419] = -79;
      data[420] = -20;
      data[421] = 107;
      data[422] = -25;
      data[423] = 21;
      data[424] = -101;
      data[425] = -25;
      data[426] = 67;
      data[427] = -63;
      data[428] = -90;
      data[429] = 31;
      data[430] = 90;
      data[431] = 59;
      data[432] = -126;
      data[433] = 95;
      data[434] = 59;
      data[435] = -31;
      data[436] = -19;
      data[437] = 37;
      data[438] = 114;
      data[439] = -5;
      data[440] = 68;
      data[441] = 23;
      data[442] = -109;
      data[443] = 33;
      data[444] = -92;
      data[445] = 79;
      data[446] = 40;
      data[447] = -85;
      data[448] = 75;
      data[449] = 111;
      data[450] = -21;
      data[451] = 17;
      data[452] = 59;
      data[453] = 21;
      data[454] = 66;
      data[455] = -85;
      data[456] = 31;
      data[457] = 71;
      data[458] = -93;
      data[459] = 17;
      data[460] = 10;
      data[461] = -65;
      data[462] = -8;
      data[463] = -101;
      data[464] = 12;
      data[465] = 63;
      data[466] = -101;
      data[467] = 65;
      data[468] = 9;
      data[469] = -59;
      data[470] = -110;
      data[471] = 91;
      data[472] = 57;
      data[473] = 119;
      data[474] = -13;
      data[475] = 78;
      data[476] = 114;
      data[477] = -17;
      data[478] = -56;
      data[479] = 76;
      data[480] = -116;
      data[481] = -49;
      data[482] = 75;
      data[483] = 116;
      data[484] = 119;
      data[485] = -75;
      data[486] = -30;
      data[487] = 6;
      data[488] = 3;
      data[489] = -89;
      data[490] = 3;
      data[491] = -66;
      data[492] = -75;
      data[493] = -33;
      data[494] = -104;
      data[495] = 60;
      data[496] = -62;
      data[497] = -97;
      data[498] = 123;
      data[499] = -92;
      data[500] = 115;
      data[501] = 101;
      data[502] = 50;
      data[503] = 54;
      data[504] = 81;
      data[505] = -41;
      data[506] = 83;
      data[507] = -18;
      data[508] = -86;
      data[509] = 15;
      data[510] = 104;
      data[511] = -20;
      data[512] = -16;
      data[513] = -81;
      data[514] = 43;
      data[515] = -44;
      data[516] = 62;
      data[517] = 85;
      data[518] = 2;
      data[519] = -26;
      data[520] = -65;
      data[521] = 7;
      data[522] = 99;
      data[523] = -34;
      data[524] = 15;
      data[525] = 127;
      data[526] = 56;
      data[527] = -36;
      data[528] = 38;
      data[529] = 127;
      data[530] = -37;
      data[531] = 4;
      data[532] = 122;
      data[533] = -123;
      data[534] = 82;
      data[535] = -106;
      data[536] = 43;
      data[537] = -11;
      data[538] = -77;
      data[539] = 1;
      data[540] = 107;
      data[541] = -31;
      data[542] = -128;
      data[543] = -116;
      data[544] = 27;
      data[545] = 15;
      data[546] = -52;
      data[547] = 49;
      data[548] = 108;
      data[549] = -24;
      data[550] = 100;
      data[551] = -10;
      data[552] = 27;
      data[553] = 103;
      data[554] = -61;
      data[555] = -79;
      data[556] = 38;
      data[557] = -97;
      data[558] = -35;
      data[559] = -70;
      data[560] = 99;
      data[561] = -33;
      data[562] = -69;
      data[563] = 97;
      data[564] = 93;
      data[565] = -91;
      data[566] = -14;
      data[567] = 123;
      data[568] = -119;
      data[569] = 55;
      data[570] = 19;
      data[571] = -95;
      data[572] = 22;
      data[573] = 1;
      data[574] = -88;
      data[575] = 44;
      data[576] = -8;
      data[577] = 45;
      data[578] = -108;
      data[579] = -111;
      data[580] = -52;
      data[581] = -107;
      data[582] = -121;
      data[583] = 38;
      data[584] = -69;
      data[585] = -8;
      data[586] = 29;
      data[587] = 34;
      data[588] = -58;
      data[589] = 63;
      data[590] = 120;
      data[591] = 88;
      data[592] = -85;
      data[593] = -65;
      data[594] = 24;
      data[595] = 7;
      data[596] = 9;
      data[597] = 69;
      data[598] = 18;
      data[599] = -42;
      data[600] = -92;
      data[601] = -9;
      data[602] = 115;
      data[603] = -50;
      data[604] = 116;
      data[605] = 43;
      data[606] = 72;
      data[607] = -52;
      data[608] = 91;
      data[609] = 49;
      data[610] = -53;
      data[611] = -15;
      data[612] = -85;
      data[613] = -24;
      data[614] = -28;
      data[615] = -122;
      data[616] = 91;
      data[617] = 24;
      data[618] = -66;
      data[619] = -71;
      data[620] = 102;
      data[621] = 95;
      data[622] = 24;
      data[623] = -12;
      data[624] = 11;
      data[625] = 31;
      data[626] = -8;
      data[627] = -28;
      data[628] = -50;
      data[629] = -27;
      data[630] = -78;
      data[631] = -74;
      data[632] = -64;
      data[633] = 87;
      data[634] = -45;
      data[635] = 110;
      data[636] = -117;
      data[637] = 50;
      data[638] = -24;
      data[639] = 108;
      data[640] = 59;
      data[641] = 85;
      data[642] = -85;
      data[643] = 81;
      data[644] = 11;
      data[645] = 8;
      data[646] = 42;
      data[647] = 102;
      data[648] = -5;
      data[649] = -121;
      data[650] = 86;
      data[651] = 81;
      data[652] = 6;
      data[653] = -14;
      data[654] = 125;
      data[655] = -31;
      data[656] = -21;
      data[657] = -1;
      data[658] = 91;
      data[659] = -51;
      data[660] = 60;
      data[661] = -123;
      data[662] = -41;
      data[663] = -37;
      data[664] = 9;
      data[665] = -73;
      data[666] = 51;
      data[667] = -127;
      data[668] = -95;
      data[669] = 47;
      data[670] = -120;
      data[671] = 11;
      data[672] = 88;
      data[673] = 81;
      data[674] = 11;
      data[675] = -79;
      data[676] = -20;
      data[677] = 39;
      data[678] = 34;
      data[679] = -58;
      data[680] = -106;
      data[681] = -104;
      data[682] = -107;
      data[683] = -15;
      data[684] = -90;
      data[685] = 31;
      data[686] = 9;
      data[687] = -4;
      data[688] = 75;
      data[689] = 98;
      data[690] = -8;
      data[691] = 18;
      data[692] = -100;
      data[693] = 37;
      data[694] = 114;
      data[695] = -122;
      data[696] = 75;
      data[697] = 23;
      data[698] = -18;
      data[699] = 110;
      data[700] = 38;
      data[701] = 79;
      data[702] = 40;
      data[703] = -84;
      data[704] = 10;
      data[705] = 111;
      data[706] = -21;
      data[707] = 20;
      data[708] = -117;
      data[709] = -40;
      data[710] = 66;
      data[711] = -90;
      data[712] = 59;
      data[713] = -87;
      data[714] = -93;
      data[715] = 17;
      data[716] = 91;
      data[717] = -14;
      data[718] = 78;
      data[719] = -100;
      data[720] = 43;
      data[721] = 63;
      data[722] = -56;
      data[723] = 65;
      data[724] = 124;
      data[725] = -40;
      data[726] = 87;
      data[727] = -114;
      data[728] = -21;
      data[729] = 119;
      data[730] = -13;
      data[731] = -99;
      data[732] = 54;
      data[733] = -17;
      data[734] = -51;
      data[735] = -117;
      data[736] = 17;
      data[737] = -49;
      data[738] = 75;
      data[739] = 113;
      data[740] = 121;
      data[741] = -75;
      data[742] = -30;
      data[743] = 11;
      data[744] = -106;
      data[745] = -29;
      data[746] = 3;
      data[747] = -79;
      data[748] = -26;
      data[749] = 37;
      data[750] = -104;
      data[751] = 60;
      data[752] = -120;
      data[753] = 98;
      data[754] = -67;
      data[755] = -95;
      data[756] = -36;
      data[757] = 101;
      data[758] = 91;
      data[759] = 54;
      data[760] = -117;
      data[761] = -24;
      data[762] = 110;
      data[763] = -94;
      data[764] = -42;
      data[765] = 15;
      data[766] = 104;
      data[767] = -108;
      data[768] = -69;
      data[769] = -81;
      data[770] = 55;
      data[771] = -47;
      data[772] = 125;
      data[773] = -114;
      // Stored rather than returned because initConstants, called next from the static block,
      // reads it from the field.
      encodedData = decodeBytes(data);
  }

  /**
   * Moves an angle by at most one full turn in each direction: inputs below zero gain 360 once,
   * and inputs at or above constants[7] lose 360 once, so values more than one turn outside the
   * table range stay outside it.
   */
  public static final int normalizeAngle(int degrees)
  {
    // Compared against constants[7], the same upper boundary that sin and cos use for their last
    // band.
    if(degrees >= constants[7]) {
      degrees -= 360;
    }
    // Checked after the subtraction, so an input that was only just negative ends up inside the
    // table range.
    if(degrees < 0) {
      degrees += 360;
    }
    return degrees;
  }

  /**
   * Integer Euclidean distance between two points, computed as a Newton square root of the squared
   * distance.
   */
  public static int distance(int x1, int y1, int x2, int y2)
  {
    // Each squared difference overflows int once a coordinate difference passes 46340, which can
    // wrap the sum negative.
    int distanceSquared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
    // Catches coincident points (sum zero) and any sum that wrapped negative, returning
    // constants[1] without iterating.
    if(distanceSquared <= 0) {
      return constants[1];
    }
    // integer square root by Newton iteration
    int estimate = (distanceSquared + constants[8]) / constants[9];
    // Holds the previous estimate so the loop condition can measure how far one step moved.
    int previous;
    do {
      previous = estimate;
      estimate = estimate / constants[9] + distanceSquared / (estimate << constants[8]);
    } while(Math.abs(previous - estimate) > constants[8]);

    // Returned once two successive estimates differ by no more than constants[8], so the result is
    // approximate to within that step.
    return estimate;
  }

  /**
   * Returns the cos table value times multiplier, shifted right by constants[4] to drop the
   * fixed-point scale; the arithmetic shift rounds negative products toward negative infinity. It
   * depends on initTables having run.
   */
  public static int scaledSin(int degrees, int multiplier)
  {
    return cos(normalizeAngle(degrees)) * multiplier >> constants[4];
  }

  /**
   * Splits s at each occurrence of token by recursing on the text after the first match, with
   * count as the slot for the current piece. The deepest call, which finds no token, allocates the
   * array sized count + constants[8], so the array is sized only once. Each level then writes its
   * own piece on the way back. Recursion depth equals the number of matches, and token must be
   * non-empty, because indexOf of an empty token returns 0 and the string would never shrink.
   */
  public static String[] splitInto(String s, String token, int count)
  {
    String parts[];
    int index;
    if((index = s.indexOf(token)) >= 0) {
        parts = splitInto(s.substring(index + token.length()), token, count + constants[8]);
    } else {
        parts = new String[count + constants[8]];
        index = s.length();
    }
    // Runs after the recursive call has returned the shared array, so pieces are written from last
    // to first into their fixed slots.
    parts[count] = s.substring(constants[1], index);
    return parts;
  }

  // Each int is packed from four consecutive chars of the decoded payload.
  private static void initConstants() {
      String str = encodedData;
      // Length is the floor of the string length over four, so one to three trailing chars are
      // ignored, and an empty string gives an empty array.
      constants = new int[str.length() / 4];
      // Chars are combined without masking, so each is expected to fit in 8 bits; chars 1, 2, 3, 4
      // give 0x01020304, which is 16909060.
      for(int i = 0; i < constants.length; i++)
          constants[i] = (str.charAt(i * 4) << 24) | (str.charAt((i * 4) + 1) << 16) | (str.charAt((i * 4) + 2) << 8) | (str.charAt((i * 4) + 3));
  }

  /**
   * Translates g by the negation of its own getOffsetX and getOffsetY, then sets the clip to a
   * GameScreen.screenWidth by GameScreen.screenHeight rectangle whose corner is at constants[1] on
   * both axes.
   */
  public static void reflectPoint(ScaledGraphics g)
  {
    g.translate(-g.getOffsetX(), -g.getOffsetY());
    g.setClip(constants[1], constants[1], GameScreen.screenWidth, GameScreen.screenHeight);
  }

  /**
   * The second argument acts as an exclusive upper bound, not a width: (5, 10) yields 5 through 9.
   * range must exceed min, or Random.nextInt throws.
   */
  public static int randomInRange(int min, int range)
  {
    return min + random.nextInt(range - min);
  }

  /**
   * Returns the sin table value times multiplier, shifted right by constants[4]. Unlike scaledSin
   * it needs only sinTable, which is ready after class initialization.
   */
  public static int scaledCos(int degrees, int multiplier) {
      return sin(normalizeAngle(degrees)) * multiplier >> constants[4];
  }

  /**
   * Same band boundaries as cos: the first two bands return positive table values, mirroring the
   * second one about constants[5], and the last two negate them. Usable right after class
   * initialization, since sinTable is built in the static block.
   */
  public static final int sin(int degrees) {
      degrees = normalizeAngle(degrees);
      if((degrees >= 0) && (degrees < constants[2]))
          return sinTable[degrees];
      if((degrees >= constants[2]) && (degrees < constants[5]))
          return sinTable[constants[5] - degrees];
      if((degrees >= constants[5]) && (degrees < constants[6]))
          return -sinTable[degrees - constants[5]];
      else
          return -sinTable[constants[7] - degrees];
  }

  /**
   * Converts a vector (x, y) to a table angle. A vertical vector returns constants[2] when y is
   * positive and constants[6] otherwise, a result that also covers (0, 0). In all other cases the
   * slope is looked up in atanTable and moved into the right quadrant, so initTables must have
   * run.
   */
  public static final int angleOf(int x, int y)  {
      if(x == 0) {
          if(y > 0) {
              return constants[2];
          } else {
              return constants[6];
          }
      }
      // Slope magnitude in the same fixed-point scale as atanTable; shifting y left by
      // constants[4] can overflow for large y.
      int ratio = Math.abs((y << constants[4]) / x);
      int i;
      // Linear scan for the first angle whose stored tangent reaches the slope, costing up to
      // constants[2] + 1 steps per call.
      for(i = constants[1]; i <= constants[2] && atanTable[i] < ratio; i++);
      // No entry reached the slope, so the angle falls back to constants[1].
      if(i > constants[2]) {
          i = constants[1];
      }
      // Second quadrant: mirrors the first-quadrant angle about constants[5].
      if(y >= 0 && x < 0) {
          i = constants[5] - i;
      }
      // Both components negative: adds a half turn, 180, to the first-quadrant angle.
      if(y < 0 && x < 0) {
          i += 180;
      }
      // Fourth quadrant: mirrors about constants[7]; a vector with x > 0 and y = 0 falls in none
      // of these three branches and keeps its first-quadrant result.
      if(y < 0 && x >= 0) {
          i = constants[7] - i;
      }
      return i;
  }

  /**
   * Seconds still left before time + earlyOffset, measured from the current wall-clock
   * milliseconds and cut toward zero by integer division; when nothing is left it returns an empty
   * string.
   */
  public static String formatCountdown(long time, int earlyOffset) {
      long seconds = (time + earlyOffset - System.currentTimeMillis()) / 1000;
      if(seconds <= 0) {
          return "";
      }
      // min starts at seconds / 60 and sec at seconds; each branch below overwrites only the
      // fields that its output format uses.
      long day = 0, hour = 0, min = seconds / 60, sec = seconds;
      // With 90000 seconds, day is 1 and hour is 3600 / 3600 = 1; minutes and seconds are not
      // shown.
      if(seconds >= 24 * 60 * 60) {
          day = seconds / (24 * 60 * 60);
          hour = (seconds % (24 * 60 * 60)) / (60 * 60);
      } else if(seconds >= 60 * 60) {
          hour = seconds / (60 * 60);
          min = (seconds % (60 * 60)) / 60;
      } else if(seconds >= 60) {
          min = seconds / 60;
          sec = seconds % 60;
      }
      // When hour is zero only the day count is returned; otherwise day and hour are combined.
      if(day > 0) {
          return hour < 1 ? (day + "") : ((hour < 10 ? "" : "") + day + "" + hour + "");
      }
      // Shows only the hour when fewer than one minute remains past the hour, and otherwise
      // combines hour and minute.
      if(hour > 0) {
          return min < 1 ? (hour + "") : ((min < 10 ? "" : "") + hour + "" + min + "");
      }
      if(min > 0) {
          return (sec < 10 ? "" : "") + min + "" + sec + "";
      }
      // Under one minute, values below 10 gain a leading zero, so 7 seconds gives "07".
      return (sec < 10 ? "0" : "") + sec + "";
  }

  /**
   * Must be called after class initialization and before cos, scaledSin or angleOf. For each index
   * up to constants[2], cosTable takes the mirrored sine sinTable[constants[2] - i], and atanTable
   * takes the fixed-point ratio of sine to that cosine. Wherever the cosine is zero, constants[3]
   * is stored instead, which avoids a division by zero. Entries above constants[2] stay zero, and
   * each call replaces both arrays.
   */
  public static void initTables() {
      cosTable = new short[constants[0]];
      atanTable = new int[constants[0]];
      for(int i = constants[1]; i <= constants[2]; i++) {
          cosTable[i] = sinTable[constants[2] - i];
          if(cosTable[i] == 0) {
              atanTable[i] = constants[3];
          } else {
              atanTable[i] = (sinTable[i] << constants[4]) / cosTable[i];
          }
      }
  }
}
