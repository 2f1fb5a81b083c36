package unnamed;

public final class ActivityTracker {
   private static final long[] totals;
   private static final long[] durations;
   private static final long[] lastValue;
   private static long lastSampleTime = 0L;
   private static long totalTicks = 0L;
   private static int lastIndex;
   private static boolean needsReset;
   private static int resetCount = 0;
   private static long nullSince = 0L;
   // Compared with itself, so the guarded branches never run.
   private static int guard;

   public static void addTicks(int var0) {
      if(guard != guard) {
         var0 = guard;
      }

      if(var0 > 0) {
         totalTicks += (long)var0;
      }

   }

   public static void sample(BaseTask var0, boolean var1) {
      if(guard != guard) {
         var0 = null;
      }

      long var2 = now();
      if(var0 == null) {
         if(nullSince == 0L) {
            nullSince = var2;
         } else if(var2 - nullSince > 1000L) {
            needsReset = constants[3] != 0;
         }

         lastSampleTime = 0L;
      } else {
         nullSince = 0L;
         if(needsReset) {
            needsReset = constants[0] != 0;
            reset();
         }

         Unit var4 = Unit.getInstance();
         if(var1 && var4 != null) {
            int var6;
            if((var6 = slotIndex(var4)) == lastIndex) {
               long var5 = var2 - lastSampleTime;
               if(lastSampleTime != 0L && var5 > 0L) {
                  ActivityTracker.durations[var6] += var5;
               }

               if(lastValue[var6] >= 0L) {
                  ActivityTracker.totals[var6] += var4.startTime - lastValue[var6];
               }
            }

            lastValue[var6] = var4.startTime;
            lastIndex = var6;
            lastSampleTime = var2;
         } else {
            lastSampleTime = 0L;
            lastIndex = constants[2];
         }

      }
   }

   private static void reset() {
      if(guard != guard) {
         ;
      }

      totalTicks = 0L;

      for(int var0 = constants[0]; var0 < constants[1]; ++var0) {
         totals[var0] = 0L;
         durations[var0] = 0L;
         lastValue[var0] = -1L;
      }

      lastIndex = constants[2];
      lastSampleTime = 0L;
      resetCount += constants[3];
   }

   private static int[] constants;
   private static String constantsEncoded;

   static {
      initConstants();
      decodeConstants();
      totals = new long[constants[1]];
      durations = new long[constants[1]];
      long[] var0 = new long[constants[1]];
      var0[constants[0]] = -1L;
      var0[constants[3]] = -1L;
      lastValue = var0;
      lastIndex = constants[2];
      needsReset = constants[3] != 0;
   }

   public static int getTotalSeconds() {
      if(guard != guard) {
         ;
      }

      return (int)((durations[constants[0]] + durations[constants[3]]) / 1000L);
   }

   private static void initConstants() {
      if(guard != guard) {
         ;
      }

      constantsEncoded = decodeString(new byte[]{});
   }

   public static int getCurrentSeconds() {
      if(guard != guard) {
         ;
      }

      int var0 = currentSlot();
      return (int)(durations[var0] / 1000L);
   }

   // Unpacks four chars per int into the constants table.
   private static void decodeConstants() {
      if(guard != guard) {
         ;
      }

      String var0 = constantsEncoded;
      int var1 = var0.length() / 4;
      constants = new int[var1];

      for(int var2 = 0; var2 < var1; ++var2) {
         constants[var2] = var0.charAt(var2 * 4) << 24 | var0.charAt('\u0001' + var2 * 4) << 16 | var0.charAt('\u0002' + var2 * 4) << 8 | var0.charAt('\u0003' + var2 * 4);
      }

   }

   public static long getScaledRate() {
      if(guard != guard) {
         ;
      }

      return normalizeByWeight(getCurrentRate());
   }

   // Decodes an encoded string; the last two bytes hold a checksum, and "" is returned on mismatch.
   private static String decodeString(byte[] var0) {
      if(guard != guard) {
         ;
      }

      byte var1 = 13;
      byte var2 = 7;
      byte var3 = 2;
      int var4 = var0.length - var3;
      byte[] var5 = new byte[var4];
      byte[] var6 = new byte[]{};

      for(int var7 = 0; var7 < var4; ++var7) {
         var5[var7] = (byte)((var0[var7] & 255 ^ var7 * var1 & 255 ^ var6[var7 * var2 + 3 & 15] & 255) - (var6[var7 % 16] & 255) & 255);
      }

      int var10 = 0;

      for(int var8 = 0; var8 < var4; ++var8) {
         var10 = var10 * 31 + (var5[var8] & 255) & '\uffff';
      }

      int var11 = (var0[var4] & 255) << 8 | var0[var4 + 1] & 255;
      if(var10 != var11) {
         return "";
      } else {
         try {
            return new String(var5, 0, var4, "UTF-8");
         } catch (Exception var9) {
            return "";
         }
      }
   }

   public static long normalizeByWeight(long var0) {
      if(guard != guard) {
         ;
      }

      Unit var2 = Unit.getInstance();
      long[] var3 = GameState.slotWeights;
      return var2 != null && var3 != null && var2.cursor >= 0 && var2.cursor < var3.length && var3[var2.cursor] > 0L?(long)((double)var0 * 10000.0D / (double)var3[var2.cursor]):0L;
   }

   private static int slotIndex(Unit var0) {
      if(guard != guard) {
         ;
      }

      return var0.isActive()?constants[0]:constants[3];
   }

   static long now() {
      if(guard != guard) {
         ;
      }

      return 0L != 0L?0L:System.currentTimeMillis();
   }

   private static long ratePerHour(long var0, long var2) {
      if(guard != guard) {
         ;
      }

      return var2 > 0L?(long)(3600000.0D * (double)var0 / (double)var2):0L;
   }

   private static int currentSlot() {
      if(guard != guard) {
         ;
      }

      Unit var0;
      return (var0 = Unit.getInstance()) == null?constants[0]:slotIndex(var0);
   }

   public static long getTicks() {
      if(guard != guard) {
         ;
      }

      return totalTicks;
   }

   public static long getCurrentCount() {
      if(guard != guard) {
         ;
      }

      int var0 = currentSlot();
      return totals[var0];
   }

   public static long getCurrentRate() {
      if(guard != guard) {
         ;
      }

      int var0 = currentSlot();
      return ratePerHour(totals[var0], durations[var0]);
   }

   public static long getOverallRate() {
      if(guard != guard) {
         ;
      }

      return ratePerHour(totalTicks, durations[constants[0]] + durations[constants[3]]);
   }
}
