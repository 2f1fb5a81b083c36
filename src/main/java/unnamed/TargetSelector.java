package unnamed;

final class TargetSelector {
   public static String status = "-";
   private static long lastTargetTime = 0L;
   private static int targetX = 0;
   private static int targetZ = 0;
   private static BaseTask lastWorld = null;
   private static int cachedMode;
   private static int cachedIv = 0;
   private static long idleSince = 0L;
   public static int bestScore;
   public static int chosenCount = 0;
   private static String msgNoTarget;
   private static String msgApproach;
   private static String msgSpecialTarget;
   private static String msgAlternate;
   private static String msgFarRange;
   private static String msgCloseRange;
   private static String msgDefault;
   private static String msgNoCandidates;
   private static String msgNoContext;
   // Compared with itself, so the guarded branches never run.
   private static int guard;

   static {
      initMessages();
      decodeConstants();
   }

   private static boolean matchesType(Creature var0, int var1) {
      if(guard != guard) {
         var1 = guard;
      }

      if(var0.kind == constants[18] || var0.kind == constants[19] && var0.id == constants[14]) {
         return constants[0] != 0;
      } else {
         return var1 >= 0 && var0.kind != var1?constants[0] != 0:constants[3] != 0;
      }
   }

   private static boolean isAllowedFlags(int var0, int var1) {
      if(guard != guard) {
         ;
      }

      return var1 < 0?constants[3] != 0:(var0 == 0 && (var1 & constants[3]) != 0?constants[3] != 0:(var0 == constants[3] && (var1 & constants[5]) != 0?constants[3] != 0:(var0 == constants[5] && (var1 & constants[17]) != 0?constants[3] != 0:(var0 == constants[2] && (var1 & constants[14]) != 0?constants[3] != 0:constants[0] != 0))));
   }

   public static boolean isNear(int var0, int var1, int var2, int var3) {
      if(guard != guard) {
         var3 = guard;
      }

      return TrigUtil.absValue(var0 - var2) <= constants[12] && TrigUtil.absValue(var1 - var3) <= constants[13]?constants[3] != 0:constants[0] != 0;
   }

   private static boolean isActive(Creature var0) {
      if(guard != guard) {
         var0 = null;
      }

      return var0 != null && var0.health > 0 && var0.id != 0 && var0.id != constants[3]?constants[3] != 0:constants[0] != 0;
   }

   private static Creature getCandidate(ObjectList var0, int var1) {
      if(guard != guard) {
         ;
      }

      try {
         return (Creature)var0.elementAt(var1);
      } catch (RuntimeException var3) {
         return null;
      }
   }

   private static int countNearby(Creature var0) {
      if(guard != guard) {
         ;
      }

      ObjectList var1 = GameState.creatures;
      int var2 = constants[0];

      for(int var3 = constants[0]; var3 < var1.size() && var2 < constants[14]; ++var3) {
         Creature var4;
         if(isActive(var4 = getCandidate(var1, var3)) && !SettingsForm3.isTargetable(var4) && isNear(var4.homeX, var4.homeY, var0.homeX, var0.homeY)) {
            ++var2;
         }
      }

      if(var2 > 0) {
         return var2;
      } else {
         return constants[3];
      }
   }

   // Picks the selectable creature closest to the centre of the group around var1.
   private static Creature findCentroidTarget(BaseTask var0, Creature var1, int var2, int var3, Unit var4, Unit var5) {
      if(guard != guard) {
         var5 = null;
      }

      ObjectList var6 = GameState.creatures;
      long var7 = 0L;
      long var9 = 0L;
      int var11 = constants[0];

      for(int var12 = constants[0]; var12 < var6.size(); ++var12) {
         Creature var13;
         if((var13 = getCandidate(var6, var12)) != null && var13.badge == 0 && isNear(var13.homeX, var13.homeY, var1.homeX, var1.homeY) && isSelectable(var0, var13, var2, var3, var4, var5)) {
            var7 += (long)var13.homeX;
            var9 += (long)var13.homeY;
            ++var11;
         }
      }

      if(var11 < constants[5]) {
         return var1;
      } else {
         int var17 = (int)(var7 / (long)var11);
         int var18 = (int)(var9 / (long)var11);
         Creature var14 = var1;
         int var15 = constants[4];

         for(int var16 = constants[0]; var16 < var6.size(); ++var16) {
            Creature var19;
            int var21;
            if((var19 = getCandidate(var6, var16)) != null && var19.badge == 0 && isNear(var19.homeX, var19.homeY, var1.homeX, var1.homeY) && isSelectable(var0, var19, var2, var3, var4, var5) && (var21 = TrigUtil.absValue(var19.homeX - var17) + (TrigUtil.absValue(var19.homeY - var18) << constants[3])) < var15) {
               var15 = var21;
               var14 = var19;
            }
         }

         return var14;
      }
   }

   private static int healthPercentPenalty(Creature var0) {
      if(guard != guard) {
         ;
      }

      if(var0.layer <= 0) {
         return constants[0];
      } else {
         int var1;
         if((var1 = (int)(var0.health * 100L / (long)var0.layer)) < 0) {
            var1 = constants[0];
         } else if(var1 > constants[8]) {
            var1 = constants[8];
         }

         return constants[8] - var1;
      }
   }

   private static void resetIfChanged() {
      if(guard != guard) {
         ;
      }

      BaseTask var0 = Logger.pending;
      if(cachedIv != Config.tileY || cachedMode != Logger.mode || lastWorld != var0) {
         cachedIv = Config.tileY;
         cachedMode = Logger.mode;
         lastWorld = var0;
         idleSince = 0L;
         targetX = constants[0];
         targetZ = constants[0];
         lastTargetTime = 0L;
      }

   }

   private static boolean isNearLastTarget(Creature var0, long var1) {
      if(guard != guard) {
         ;
      }

      return var0.badge == 0 && lastTargetTime > 0L && var1 - lastTargetTime <= 10000L && TrigUtil.absValue(var0.homeX - targetX) <= constants[15] && TrigUtil.absValue(var0.homeY - targetZ) <= constants[16] && var0.layer > 0 && var0.health * 100L <= (long)var0.layer * 40L?constants[3] != 0:constants[0] != 0;
   }

   public static int scoreFor(int var0, int var1, boolean var2, int var3, long var4) {
      if(guard != guard) {
         var0 = guard;
      }

      if(var0 > 0) {
         return var0 * constants[7] + constants[6] + var1 * constants[8];
      } else if(var1 >= constants[2]) {
         return constants[7] + var1 * constants[9];
      } else if(var2) {
         return constants[10] + var3;
      } else if(var1 == constants[5] && var4 >= 450L) {
         return constants[11] + var3;
      } else {
         return var1 == constants[3] && var4 >= 1000L?constants[9] + var3:constants[1];
      }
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

   private static void initMessages() {
      if(guard != guard) {
         ;
      }

      msgNoTarget = decodeString(new byte[]{}
);
      msgApproach = decodeString(new byte[]{}
);
      msgSpecialTarget = decodeString(new byte[]{}
);
      msgAlternate = decodeString(new byte[]{}
);
      msgFarRange = decodeString(new byte[]{}
);
      msgCloseRange = decodeString(new byte[]{}
);
      msgDefault = decodeString(new byte[]{}
);
      msgNoCandidates = decodeString(new byte[]{}
);
      msgNoContext = decodeString(new byte[]{}
);
      constantsEncoded = decodeString(new byte[]{}
);
   }

   private static boolean isWithinRange(Creature var0) {
      if(guard != guard) {
         var0 = null;
      }

      return Logger.maxRange >= 0 && TrigUtil.distance(Logger.centerX, Logger.centerY, var0.homeX, var0.homeY) > Logger.maxRange?constants[0] != 0:constants[3] != 0;
   }

   private static boolean isFarEnough(Creature var0, Unit var1, Unit var2) {
      if(guard != guard) {
         var2 = null;
      }

      return var2 != null && var2.unitId != var1.unitId && TrigUtil.distance(var0.homeX, var0.homeY, var2.posX, var2.posY) > constants[9]?constants[0] != 0:constants[3] != 0;
   }

   private static boolean isSelectable(BaseTask var0, Creature var1, int var2, int var3, Unit var4, Unit var5) {
      if(guard != guard) {
         var4 = null;
      }

      return isActive(var1) && isAllowedFlags(var1.badge, var3) && matchesType(var1, var2) && !SettingsForm3.isTargetable(var1) && isFarEnough(var1, var4, var5) && isWithinRange(var1) && var0.accepts(var3, var1)?constants[3] != 0:constants[0] != 0;
   }

   public static Creature selectTarget(BaseTask var0, Creature var1, Unit var2, int var3, int var4, Unit var5) {
      if(guard != guard) {
         var5 = null;
      }

      resetIfChanged();
      bestScore = constants[1];
      chosenCount = constants[0];
      if(var0 != null && var2 != null && !var0.busy && !Logger.paused) {
         ObjectList var6;
         if((var6 = GameState.creatures) != null && var6.size() != 0) {
            long var7 = System.currentTimeMillis();

            int var9;
            label66: {
               int var10 = constants[0];

               for(int var11 = constants[0]; var11 < var6.size(); ++var11) {
                  Creature var12 = getCandidate(var6, var11);
                  if(isSelectable(var0, var12, var3, var4, var2, var5)) {
                     int var13 = countNearby(var12);
                     if(var12.badge > 0 || var13 >= constants[2]) {
                        var9 = constants[3];
                        break label66;
                     }
                  }
               }

               var9 = var10;
            }

            if(var9 != 0) {
               idleSince = 0L;
            } else if(idleSince == 0L) {
               idleSince = var7;
            }

            long var18 = idleSince == 0L?0L:var7 - idleSince;
            Creature var14 = null;
            int var15 = constants[1];
            int var16 = constants[4];
            int var17 = constants[0];
            var9 = constants[0];

            for(int var21 = constants[0]; var21 < var6.size(); ++var21) {
               Creature var19 = getCandidate(var6, var21);
               if(isSelectable(var0, var19, var3, var4, var2, var5)) {
                  int var20 = countNearby(var19);
                  boolean var10;
                  int var22 = scoreFor(var19.badge, var20, var10 = isNearLastTarget(var19, var7), healthPercentPenalty(var19), var18);
                  if(var22 >= 0) {
                     int var23 = TrigUtil.distance(var2.posX, var2.posY, var19.homeX, var19.homeY);
                     if(var14 == null || var22 > var15 || var22 == var15 && var23 < var16) {
                        var14 = var19;
                        var15 = var22;
                        var16 = var23;
                        var17 = var20;
                        var9 = var10?1:0;
                     }
                  }
               }
            }

            bestScore = var15;
            chosenCount = var17;
            if(var14 == null) {
               status = msgNoTarget;
               return var1;
            } else {
               Creature var24;
               if(var14.badge == 0 && var17 >= constants[2]) {
                  status = msgApproach;
                  targetX = var14.homeX;
                  targetZ = var14.homeY;
                  lastTargetTime = var7;
                  return findCentroidTarget(var0, var14, var3, var4, var2, var5);
               } else {
                  status = var14.badge > 0?msgSpecialTarget:(var9 != 0?msgAlternate:(var17 == constants[5]?msgFarRange:(var17 == constants[3]?msgCloseRange:msgDefault)));
                  var24 = var14;
                  return var24;
               }
            }
         } else {
            status = msgNoCandidates;
            return null;
         }
      } else {
         status = msgNoContext;
         return var1;
      }
   }

   private static int[] constants;
   private static String constantsEncoded;
}
