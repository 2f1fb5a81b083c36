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

   public static void addTicks(int ticks) {
      if(guard != guard) {
         ticks = guard;
      }

      if(ticks > 0) {
         totalTicks += (long)ticks;
      }

   }

   public static void sample(BaseTask task, boolean onMap) {
      if(guard != guard) {
         task = null;
      }

      long currentTime = now();
      if(task == null) {
         if(nullSince == 0L) {
            nullSince = currentTime;
         } else if(currentTime - nullSince > 1000L) {
            needsReset = constants[3] != 0;
         }

         lastSampleTime = 0L;
      } else {
         nullSince = 0L;
         if(needsReset) {
            needsReset = constants[0] != 0;
            reset();
         }

         Unit unit = Unit.getInstance();
         if(onMap && unit != null) {
            int slot;
            if((slot = slotIndex(unit)) == lastIndex) {
               long elapsed = currentTime - lastSampleTime;
               if(lastSampleTime != 0L && elapsed > 0L) {
                  ActivityTracker.durations[slot] += elapsed;
               }

               if(lastValue[slot] >= 0L) {
                  ActivityTracker.totals[slot] += unit.startTime - lastValue[slot];
               }
            }

            lastValue[slot] = unit.startTime;
            lastIndex = slot;
            lastSampleTime = currentTime;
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

      for(int i = constants[0]; i < constants[1]; ++i) {
         totals[i] = 0L;
         durations[i] = 0L;
         lastValue[i] = -1L;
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
      long[] initialValues = new long[constants[1]];
      initialValues[constants[0]] = -1L;
      initialValues[constants[3]] = -1L;
      lastValue = initialValues;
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

      return (int)(durations[currentSlot()] / 1000L);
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

   public static long normalizeByWeight(long rate) {
      if(guard != guard) {
         ;
      }

      Unit unit = Unit.getInstance();
      long[] weights = GameState.slotWeights;
      return unit != null && weights != null && unit.level >= 0 && unit.level < weights.length && weights[unit.level] > 0L?(long)((double)rate * 10000.0D / (double)weights[unit.level]):0L;
   }

   private static int slotIndex(Unit unit) {
      if(guard != guard) {
         ;
      }

      return unit.isActive()?constants[0]:constants[3];
   }

   static long now() {
      if(guard != guard) {
         ;
      }

      return 0L != 0L?0L:System.currentTimeMillis();
   }

   private static long ratePerHour(long count, long elapsedMillis) {
      if(guard != guard) {
         ;
      }

      return elapsedMillis > 0L?(long)(3600000.0D * (double)count / (double)elapsedMillis):0L;
   }

   private static int currentSlot() {
      if(guard != guard) {
         ;
      }

      Unit unit;
      return (unit = Unit.getInstance()) == null?constants[0]:slotIndex(unit);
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

      return totals[currentSlot()];
   }

   public static long getCurrentRate() {
      if(guard != guard) {
         ;
      }

      int slot = currentSlot();
      return ratePerHour(totals[slot], durations[slot]);
   }

   public static long getOverallRate() {
      if(guard != guard) {
         ;
      }

      return ratePerHour(totalTicks, durations[constants[0]] + durations[constants[3]]);
   }
}
