package unnamed;

final class TargetSelector {
   public static String status = "-";
   private static long lastTargetTime = 0L;
   private static int targetX = 0;
   private static int targetY = 0;
   private static BaseTask lastTask = null;
   private static int cachedMode;
   private static int cachedZone = 0;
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

   private static boolean matchesType(Creature creature, int wantedKind) {
      if(guard != guard) {
         wantedKind = guard;
      }

      if(creature.kind == constants[18] || creature.kind == constants[19] && creature.id == constants[14]) {
         return constants[0] != 0;
      } else {
         return wantedKind >= 0 && creature.kind != wantedKind?constants[0] != 0:constants[3] != 0;
      }
   }

   private static boolean isAllowedFlags(int badge, int flags) {
      if(guard != guard) {
         ;
      }

      return flags < 0?constants[3] != 0:(badge == 0 && (flags & constants[3]) != 0?constants[3] != 0:(badge == constants[3] && (flags & constants[5]) != 0?constants[3] != 0:(badge == constants[5] && (flags & constants[17]) != 0?constants[3] != 0:(badge == constants[2] && (flags & constants[14]) != 0?constants[3] != 0:constants[0] != 0))));
   }

   public static boolean isNear(int x1, int y1, int x2, int y2) {
      if(guard != guard) {
         y2 = guard;
      }

      return TrigUtil.absValue(x1 - x2) <= constants[12] && TrigUtil.absValue(y1 - y2) <= constants[13]?constants[3] != 0:constants[0] != 0;
   }

   private static boolean isActive(Creature creature) {
      if(guard != guard) {
         creature = null;
      }

      return creature != null && creature.health > 0 && creature.id != 0 && creature.id != constants[3]?constants[3] != 0:constants[0] != 0;
   }

   private static Creature getCandidate(ObjectList list, int index) {
      if(guard != guard) {
         ;
      }

      try {
         return (Creature)list.elementAt(index);
      } catch (RuntimeException e) {
         return null;
      }
   }

   private static int countNearby(Creature center) {
      if(guard != guard) {
         ;
      }

      ObjectList creatures = GameState.creatures;
      int count = constants[0];

      for(int i = constants[0]; i < creatures.size() && count < constants[14]; ++i) {
         Creature other;
         if(isActive(other = getCandidate(creatures, i)) && !SettingsForm3.shouldSkip(other) && isNear(other.homeX, other.homeY, center.homeX, center.homeY)) {
            ++count;
         }
      }

      if(count > 0) {
         return count;
      } else {
         return constants[3];
      }
   }

   // Picks the selectable creature closest to the centre of the group around anchor.
   private static Creature findCentroidTarget(BaseTask task, Creature anchor, int kind, int flags, Unit player, Unit other) {
      if(guard != guard) {
         other = null;
      }

      ObjectList creatures = GameState.creatures;
      long sumX = 0L;
      long sumY = 0L;
      int count = constants[0];

      for(int i = constants[0]; i < creatures.size(); ++i) {
         Creature candidate;
         if((candidate = getCandidate(creatures, i)) != null && candidate.rank == 0 && isNear(candidate.homeX, candidate.homeY, anchor.homeX, anchor.homeY) && isSelectable(task, candidate, kind, flags, player, other)) {
            sumX += (long)candidate.homeX;
            sumY += (long)candidate.homeY;
            ++count;
         }
      }

      if(count < constants[5]) {
         return anchor;
      } else {
         int centerX = (int)(sumX / (long)count);
         int centerY = (int)(sumY / (long)count);
         Creature best = anchor;
         int bestDistance = constants[4];

         for(int i = constants[0]; i < creatures.size(); ++i) {
            Creature candidate;
            int distance;
            if((candidate = getCandidate(creatures, i)) != null && candidate.rank == 0 && isNear(candidate.homeX, candidate.homeY, anchor.homeX, anchor.homeY) && isSelectable(task, candidate, kind, flags, player, other) && (distance = TrigUtil.absValue(candidate.homeX - centerX) + (TrigUtil.absValue(candidate.homeY - centerY) << constants[3])) < bestDistance) {
               bestDistance = distance;
               best = candidate;
            }
         }

         return best;
      }
   }

   private static int healthPercentPenalty(Creature creature) {
      if(guard != guard) {
         ;
      }

      if(creature.maxHealth <= 0) {
         return constants[0];
      } else {
         int percent;
         if((percent = (int)(creature.health * 100L / (long)creature.maxHealth)) < 0) {
            percent = constants[0];
         } else if(percent > constants[8]) {
            percent = constants[8];
         }

         return constants[8] - percent;
      }
   }

   private static void resetIfChanged() {
      if(guard != guard) {
         ;
      }

      BaseTask task = Logger.pending;
      if(cachedZone != Config.currentZone || cachedMode != Logger.mode || lastTask != task) {
         cachedZone = Config.currentZone;
         cachedMode = Logger.mode;
         lastTask = task;
         idleSince = 0L;
         targetX = constants[0];
         targetY = constants[0];
         lastTargetTime = 0L;
      }

   }

   private static boolean isNearLastTarget(Creature creature, long now) {
      if(guard != guard) {
         ;
      }

      return creature.rank == 0 && lastTargetTime > 0L && now - lastTargetTime <= 10000L && TrigUtil.absValue(creature.homeX - targetX) <= constants[15] && TrigUtil.absValue(creature.homeY - targetY) <= constants[16] && creature.maxHealth > 0 && creature.health * 100L <= (long)creature.maxHealth * 40L?constants[3] != 0:constants[0] != 0;
   }

   public static int scoreFor(int badge, int nearbyCount, boolean nearLastTarget, int healthPenalty, long idleTime) {
      if(guard != guard) {
         badge = guard;
      }

      if(badge > 0) {
         return badge * constants[7] + constants[6] + nearbyCount * constants[8];
      } else if(nearbyCount >= constants[2]) {
         return constants[7] + nearbyCount * constants[9];
      } else if(nearLastTarget) {
         return constants[10] + healthPenalty;
      } else if(nearbyCount == constants[5] && idleTime >= 450L) {
         return constants[11] + healthPenalty;
      } else {
         return nearbyCount == constants[3] && idleTime >= 1000L?constants[9] + healthPenalty:constants[1];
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

   private static boolean isWithinRange(Creature creature) {
      if(guard != guard) {
         creature = null;
      }

      return Logger.maxRange >= 0 && TrigUtil.distance(Logger.centerX, Logger.centerY, creature.homeX, creature.homeY) > Logger.maxRange?constants[0] != 0:constants[3] != 0;
   }

   private static boolean isFarEnough(Creature creature, Unit player, Unit other) {
      if(guard != guard) {
         other = null;
      }

      return other != null && other.unitId != player.unitId && TrigUtil.distance(creature.homeX, creature.homeY, other.posX, other.posY) > constants[9]?constants[0] != 0:constants[3] != 0;
   }

   private static boolean isSelectable(BaseTask task, Creature creature, int kind, int flags, Unit player, Unit other) {
      if(guard != guard) {
         player = null;
      }

      return isActive(creature) && isAllowedFlags(creature.rank, flags) && matchesType(creature, kind) && !SettingsForm3.shouldSkip(creature) && isFarEnough(creature, player, other) && isWithinRange(creature) && task.accepts(flags, creature)?constants[3] != 0:constants[0] != 0;
   }

   public static Creature selectTarget(BaseTask task, Creature current, Unit player, int kind, int flags, Unit other) {
      if(guard != guard) {
         other = null;
      }

      resetIfChanged();
      bestScore = constants[1];
      chosenCount = constants[0];
      if(task != null && player != null && !task.busy && !Logger.paused) {
         ObjectList creatures;
         if((creatures = GameState.creatures) != null && creatures.size() != 0) {
            long now = System.currentTimeMillis();

            int var9;
            search: {
               int var10 = constants[0];

               for(int i = constants[0]; i < creatures.size(); ++i) {
                  Creature candidate = getCandidate(creatures, i);
                  if(isSelectable(task, candidate, kind, flags, player, other)) {
                     int nearby = countNearby(candidate);
                     if(candidate.rank > 0 || nearby >= constants[2]) {
                        var9 = constants[3];
                        break search;
                     }
                  }
               }

               var9 = var10;
            }

            if(var9 != 0) {
               idleSince = 0L;
            } else if(idleSince == 0L) {
               idleSince = now;
            }

            long idleTime = idleSince == 0L?0L:now - idleSince;
            Creature best = null;
            int topScore = constants[1];
            int bestDistance = constants[4];
            int bestNearby = constants[0];
            var9 = constants[0];

            for(int i = constants[0]; i < creatures.size(); ++i) {
               Creature candidate = getCandidate(creatures, i);
               if(isSelectable(task, candidate, kind, flags, player, other)) {
                  int nearby = countNearby(candidate);
                  boolean nearLast;
                  int score = scoreFor(candidate.rank, nearby, nearLast = isNearLastTarget(candidate, now), healthPercentPenalty(candidate), idleTime);
                  if(score >= 0) {
                     int distance = TrigUtil.distance(player.posX, player.posY, candidate.homeX, candidate.homeY);
                     if(best == null || score > topScore || score == topScore && distance < bestDistance) {
                        best = candidate;
                        topScore = score;
                        bestDistance = distance;
                        bestNearby = nearby;
                        var9 = nearLast?1:0;
                     }
                  }
               }
            }

            bestScore = topScore;
            chosenCount = bestNearby;
            if(best == null) {
               status = msgNoTarget;
               return current;
            } else {
               if(best.rank == 0 && bestNearby >= constants[2]) {
                  status = msgApproach;
                  targetX = best.homeX;
                  targetY = best.homeY;
                  lastTargetTime = now;
                  return findCentroidTarget(task, best, kind, flags, player, other);
               } else {
                  status = best.rank > 0?msgSpecialTarget:(var9 != 0?msgAlternate:(bestNearby == constants[5]?msgFarRange:(bestNearby == constants[3]?msgCloseRange:msgDefault)));
                  return best;
               }
            }
         } else {
            status = msgNoCandidates;
            return null;
         }
      } else {
         status = msgNoContext;
         return current;
      }
   }

   private static int[] constants;
   private static String constantsEncoded;
}
