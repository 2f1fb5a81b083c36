package unnamed;

public final class PathWalker extends BaseTask {
   private static String lastTargetName = null;
   private String targetName = null;
   private boolean allowMove;
   private boolean aggressive;
   private int mode = intConstants[0];
   private long lastActionTime = 0L;
   private static String msgNoPath;
   private static String msgIdle;
   private static String msgBlockedNoTarget;
   private static String msgBlockedTarget;
   private static String msgStatePrefix;
   private static String msgNoTarget;
   private static String msgSuffixA;
   private static String textActive;
   private static String textActiveFlagged;
   private static String textIdle;
   private static String logPathStep;
   private static String logCoordOpen;
   private static String logArrowCoords;
   private static String logMoveRequest;
   private static String logMoveFrom;
   private static String logMoveTo;
   private static String logDwFrom;
   private static String logArrowMid;
   private static String logMoveEnd;
   private static String logFromPart;
   private static String logToPart;
   private static String logClickStart;
   private static String logClickEnd;
   private static String logWaitPart;
   private static String logWaitEnd;
   private static String logPathPart;
   private static String logCoordClose;
   private static String logDoneCoords;
   private static String logDoneTime;
   private static String logElapsed;
   private static String logTimingA;
   private static String logTimingB;
   private static String logTimingC;
   private static String logTimingD;
   private static String logTimingE;
   private static String logTimingF;
   private static String logTimingG;
   private static String logTotalElapsed;
   private static String logIdPart;
   private static String logCvPart;
   private static String logPrefixMsg;
   private static String logMsgSuffix;
   private static long lastLogTime = 0L;
   private static String lastLogMessage = null;
   private static String logPrefixEdge;
   private static String logFieldSep1;
   private static String logSuffix;
   private static String logPrefixNode;
   private static String logNodePart;
   private static String logCvSuffix;
   private static String logSeparatorG;
   private static String logSecondMove;
   private static String logSecondEnd;
   private static String logPathDump;
   private static String logReturnMove;
   private static String logToCoords;
   private static String logDwDx;
   private static String logSizeSuffix;
   private static String logCoordsMid;
   private static String logCoordsEnd;
   private static String logDurationPart;
   private static String logBetweenTimes;
   private static String logFromCoords;
   private static String logToCoordsAlt;
   private static String logStateSuffix;
   private static String logTargetPart;
   private static String encodedConstants;
   private static int[] intConstants;
   static {
      initStrings();
      intConstants = initIntConstants();
   }

   public PathWalker() {
   }

   private Unit findTarget() {
      if (this.mode == 0) {
         if (GameState.markers.size() == 0) {
            return null;
         } else {
            Marker first = (Marker)GameState.markers.firstElement();
            return first != null ? first.owner : null;
         }
      } else if (this.targetName != null && this.targetName.length() != 0) {
         Unit found = SaveManager.findByName(this.targetName);
         if (found != null) {
            return found;
         } else {
            for(int i = intConstants[0]; i < GameState.markers.size(); ++i) {
               Marker marker = (Marker)GameState.markers.elementAt(i);
               if (marker != null && marker.owner != null && marker.owner.label != null && marker.owner.label.equals(this.targetName)) {
                  return marker.owner;
               }
            }

            return null;
         }
      } else {
         return null;
      }
   }

   @Override
   public final String toString() {
      return this.allowMove && this.aggressive ? textActiveFlagged : (this.aggressive ? textActive : textIdle);
   }

   @Override
   public final void execute() {
      Unit player;
      if ((player = Unit.getInstance()) != null && player.animation2 != null) {
         if (BaseTask.isBlocked(player)) {
            BaseTask.setActive(intConstants[1] != 0);
         } else if (this.getPrimaryMode() == Config.ACTIVE && (this.isTriggered() || this.getSecondaryMode() == Config.ALWAYS)) {
            Marker.refreshAll();
            if (this.aggressive && GameState.markers.size() > intConstants[1] && player.animation2.state == intConstants[3]) {
               for(int i = intConstants[0]; i < player.skills.size(); ++i) {
                  Animation animation;
                  if ((animation = (Animation)player.skills.elementAt(i)) != null && animation.sprite != null && animation.sprite.lastUpdate == intConstants[4]) {
                     if (System.currentTimeMillis() - this.lastActionTime > 3000L) {
                        for(int j = intConstants[0]; j < GameState.markers.size(); ++j) {
                           Marker marker;
                           if ((marker = (Marker)GameState.markers.elementAt(j)) != null && marker.id != player.unitId && marker.owner != null && marker.owner.hitPoints <= 0) {
                              int startX = player.posX;
                              int startY = player.posY;
                              Unit targetUnit = marker.owner;
                              Unit.moveTo(targetUnit.posX, targetUnit.posY);
                              SaveManager.pause(500L);
                              if (BaseTask.isBlocked(targetUnit)) {
                                 this.lastActionTime = System.currentTimeMillis();
                                 ActionSender.instanceOf().sendIntY(marker.id);
                                 if (Log.watchdogEnabled) {
                                    Log.logConfig(new StringBuilder().append(logPathStep).append(marker.label).append("#").append(marker.id).append(logCoordOpen).append(targetUnit.posX).append(",").append(targetUnit.posY).append(logArrowCoords).append(startX).append(",").append(startY).append(")").toString());
                                 }

                                 animation.startTime = System.currentTimeMillis();
                                 animation.visible = intConstants[1] != 0;
                                 player.setOwner(GameState.templates[animation.sprite.id], intConstants[0]);
                                 SaveManager.pause(1000L);
                              }

                              Unit.moveTo(startX, startY);
                              return;
                           }
                        }
                     }
                     break;
                  }
               }
            }

            Unit target = this.findTarget();
            lastTargetName = target != null ? target.label : this.targetName;
            int canMove = this.mode == intConstants[1] ? (target != null ? intConstants[1] : intConstants[0]) : this.hasQueuedOther() && target != null ? intConstants[1] : intConstants[0];
            if (this.allowMove && canMove != 0 && player.animation2.state == intConstants[3]) {
               for(int i = intConstants[0]; i < player.skills.size(); ++i) {
                  Animation animation;
                  if ((animation = (Animation)player.skills.elementAt(i)) != null && animation.sprite != null && !animation.isRunning() && animation.sprite.lastUpdate == intConstants[5] && (animation.sprite.id < intConstants[6] || animation.sprite.id > intConstants[7])) {
                     int startX = player.posX;
                     int startY = player.posY;
                     int moveX = target.destX;
                     int moveY = target.destY;
                     if (moveX == 0 && moveY == 0) {
                        moveX = target.posX;
                        moveY = target.posY;
                     }

                     long startTime = System.currentTimeMillis();
                     if (Log.watchdogEnabled) {
                        Log.logConfig(new StringBuilder().append(logPrefixEdge).append(animation.sprite.id).append(logFieldSep1).append(animation.durationMs).append(logFromCoords).append(startX).append(",").append(startY).append(logToCoordsAlt).append(target.posX).append(",").append(target.posY).append(logToCoords).append(target.destX).append(",").append(target.destY).append(logDwDx).append(moveX).append(",").append(moveY).append(logSizeSuffix).append(target.effects.size()).toString());
                     }

                     if (Log.watchdogEnabled) {
                        Log.logConfig(new StringBuilder().append(logPrefixNode).append(animation.sprite.id).append(" \"").append(animation.sprite.name).append(logDurationPart).append(animation.durationMs).append(logSeparatorG).append(target.label).append("#").append(target.unitId).append(logCoordOpen).append(target.posX).append(",").append(target.posY).append(logCoordsMid).append(moveX).append(",").append(moveY).append(logCoordsEnd).append(startX).append(",").append(startY).append(logCvPart).append(TrigUtil.distance(startX, startY, target.posX, target.posY)).append(logStateSuffix).append(Log.getVersionInfo()).toString());
                     }

                     if (Log.watchdogEnabled) {
                        Log.logConfig(new StringBuilder().append(logPathDump).append(Log.describeState(target)).toString());
                     }

                     Log.startWatchdog(new StringBuilder().append(logMoveRequest).append(animation.sprite.id).append(logMoveTo).append(startX).append(",").append(startY).append(logMoveFrom).append(target.posX).append(",").append(target.posY).append(logDwFrom).append(target.destX).append(",").append(target.destY).append(logArrowMid).append(moveX).append(",").append(moveY).append(")").toString());
                     if (Log.watchdogEnabled) {
                        Log.logConfig(new StringBuilder().append(logMoveEnd).append(moveX).append(",").append(moveY).append(")").toString());
                     }

                     Unit.moveTo(moveX, moveY);
                     Log.markWatchdogThread();
                     long firstMoveDone = System.currentTimeMillis();
                     if (Log.watchdogEnabled) {
                        Log.logConfig(new StringBuilder().append(logTimingA).append(firstMoveDone - startTime).append(logFromPart).append(player.posX).append(",").append(player.posY).append(logToCoordsAlt).append(target.posX).append(",").append(target.posY).append(logToCoords).append(target.destX).append(",").append(target.destY).append(logSizeSuffix).append(target.effects.size()).toString());
                     }

                     if (Log.watchdogEnabled) {
                        Log.logConfig(new StringBuilder().append(logTimingB).append(firstMoveDone - startTime).append(logNodePart).append(player.posX).append(",").append(player.posY).append(logCvSuffix).append(TrigUtil.distance(player.posX, player.posY, moveX, moveY)).append(logSuffix).toString());
                     }

                     SaveManager.pause(200L);
                     long pauseDone = System.currentTimeMillis();
                     if (Log.watchdogEnabled) {
                        Log.logConfig(new StringBuilder().append(logElapsed).append(pauseDone - firstMoveDone).toString());
                     }

                     moveX = target.destX;
                     moveY = target.destY;
                     if (moveX == 0 && moveY == 0) {
                        moveX = target.posX;
                        moveY = target.posY;
                     }

                     Log.startWatchdog(new StringBuilder().append(logSecondMove).append(animation.sprite.id).append(logToPart).append(target.posX).append(",").append(target.posY).append(logDwFrom).append(target.destX).append(",").append(target.destY).append(logArrowMid).append(moveX).append(",").append(moveY).append(")").toString());
                     long secondMoveStart = System.currentTimeMillis();
                     if (Log.watchdogEnabled) {
                        Log.logConfig(new StringBuilder().append(logSecondEnd).append(moveX).append(",").append(moveY).append(logToCoordsAlt).append(target.posX).append(",").append(target.posY).append(logToCoords).append(target.destX).append(",").append(target.destY).append(")").toString());
                     }

                     Unit.moveTo(moveX, moveY);
                     Log.markWatchdogThread();
                     long secondMoveDone = System.currentTimeMillis();
                     if (Log.watchdogEnabled) {
                        Log.logConfig(new StringBuilder().append(logTimingC).append(secondMoveDone - secondMoveStart).append(logFromPart).append(player.posX).append(",").append(player.posY).append(logToCoordsAlt).append(target.posX).append(",").append(target.posY).append(logToCoords).append(target.destX).append(",").append(target.destY).append(logSizeSuffix).append(target.effects.size()).toString());
                     }

                     if (Log.watchdogEnabled) {
                        Log.logConfig(new StringBuilder().append(logTimingD).append(System.currentTimeMillis() - firstMoveDone).append(logNodePart).append(player.posX).append(",").append(player.posY).append(logCoordsMid).append(moveX).append(",").append(moveY).append(logCvPart).append(TrigUtil.distance(player.posX, player.posY, moveX, moveY)).append("").toString());
                     }

                     long sendStart = System.currentTimeMillis();
                     ActionSender.instanceOf().sendShortH(animation.sprite.id);
                     long skillSent = System.currentTimeMillis();
                     ActionSender.instanceOf().sendPartCode();
                     long partSent = System.currentTimeMillis();
                     if (Log.watchdogEnabled) {
                        Log.logConfig(new StringBuilder().append(logTimingE).append(skillSent - sendStart).append(logBetweenTimes).append(partSent - skillSent).append(logFromPart).append(player.posX).append(",").append(player.posY).append(")").toString());
                     }

                     if (Log.watchdogEnabled) {
                        Log.logConfig(new StringBuilder().append(logClickStart).append(animation.sprite.id).append(logClickEnd).toString());
                     }

                     animation.startTime = System.currentTimeMillis();
                     animation.visible = intConstants[1] != 0;
                     player.setOwner(GameState.templates[animation.sprite.id], intConstants[0]);
                     if (Log.watchdogEnabled) {
                        Log.logConfig(new StringBuilder().append(logWaitPart).append(System.currentTimeMillis() - partSent).append(logWaitEnd).toString());
                     }

                     SaveManager.pause(1000L);
                     long waitDone = System.currentTimeMillis();
                     if (Log.watchdogEnabled) {
                        Log.logConfig(new StringBuilder().append(logTimingG).append(waitDone - partSent).append(logFromPart).append(player.posX).append(",").append(player.posY).append(logToCoordsAlt).append(target.posX).append(",").append(target.posY).append(logToCoords).append(target.destX).append(",").append(target.destY).append(logSizeSuffix).append(target.effects.size()).toString());
                     }

                     if (Log.watchdogEnabled) {
                        Log.logConfig(new StringBuilder().append(logTargetPart).append(System.currentTimeMillis() - partSent).append(logPathPart).append(Log.describeState(target)).toString());
                     }

                     Log.startWatchdog(new StringBuilder().append(logReturnMove).append(animation.sprite.id).append(logMoveTo).append(startX).append(",").append(startY).append(")").toString());
                     long returnStart = System.currentTimeMillis();
                     if (Log.watchdogEnabled) {
                        Log.logConfig(new StringBuilder().append(logCoordClose).append(startX).append(",").append(startY).append(")").toString());
                     }

                     Unit.moveTo(startX, startY);
                     Log.markWatchdogThread();
                     long returnDone = System.currentTimeMillis();
                     if (Log.watchdogEnabled) {
                        Log.logConfig(new StringBuilder().append(logTimingF).append(returnDone - returnStart).append(logFromPart).append(player.posX).append(",").append(player.posY).append(")").toString());
                     }

                     if (Log.watchdogEnabled) {
                        Log.logConfig(new StringBuilder().append(logTotalElapsed).append(returnDone - startTime).append(logIdPart).append(animation.sprite.id).toString());
                     }

                     if (Log.watchdogEnabled) {
                        Log.logConfig(new StringBuilder().append(logDoneCoords).append(startX).append(",").append(startY).append(logDoneTime).append(System.currentTimeMillis() - startTime).append("").toString());
                     }

                     lastLogMessage = null;
                     return;
                  }
               }

               logStatus(msgNoPath);
               return;
            }

            logStatus(!this.allowMove ? msgIdle : (player.animation2.state != intConstants[3] ? new StringBuilder().append(msgStatePrefix).append(player.animation2.state).toString() : (target == null ? (this.mode == intConstants[1] ? new StringBuilder().append(msgNoTarget).append(this.targetName).append(msgSuffixA).toString() : msgBlockedNoTarget) : msgBlockedTarget)));
         } else {
            this.configure(this.getPrimaryMode(), this.getSecondaryMode(), intConstants[2] != 0, intConstants[2] != 0);
         }
      }
   }

   // Decodes an encoded string; the last two bytes hold a checksum of the decoded text
   private static String decodeText(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         int indexMask = i * 13 & 255;
         int keyMask = key[i * 7 + 3 & 15] & 255;
         int value = (data[i] & 255) ^ indexMask ^ keyMask;
         int keyOffset = key[i & 15] & 255;
         value -= keyOffset;
         decoded[i] = (byte)(value & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (checksum != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Logs a status message, skipping repeats of the same message within 10 seconds
   private static void logStatus(String message) {
      if (Log.watchdogEnabled) {
         long now = System.currentTimeMillis();
         if (!message.equals(lastLogMessage) || now - lastLogTime >= 10000L) {
            lastLogMessage = message;
            lastLogTime = now;
            Log.logConfig(new StringBuilder().append(logPrefixMsg).append(message).append(logMsgSuffix).append(Log.getVersionInfo()).toString());
         }

      }
   }

   private static void initStrings() {
      logPathStep = decodeText(new byte[]{});
      logCoordOpen = decodeText(new byte[]{});
      logArrowCoords = decodeText(new byte[]{});
      logPrefixEdge = decodeText(new byte[]{});
      logFieldSep1 = decodeText(new byte[]{});
      logFromCoords = decodeText(new byte[]{});
      logToCoordsAlt = decodeText(new byte[]{});
      byte[] toCoordsData = new byte[18];
      toCoordsData[0] = 33;
      toCoordsData[1] = 27;
      toCoordsData[2] = 110;
      toCoordsData[3] = -44;
      toCoordsData[4] = 18;
      toCoordsData[5] = -46;
      toCoordsData[6] = 5;
      toCoordsData[7] = 59;
      toCoordsData[8] = -25;
      toCoordsData[9] = -90;
      toCoordsData[10] = -19;
      toCoordsData[11] = -95;
      toCoordsData[12] = 61;
      toCoordsData[14] = -46;
      toCoordsData[15] = 55;
      toCoordsData[16] = -41;
      toCoordsData[17] = -101;
      logToCoords = decodeText(toCoordsData);
      logDwDx = decodeText(new byte[]{});
      byte[] sizeSuffixData = new byte[18];
      sizeSuffixData[0] = 33;
      sizeSuffixData[1] = 27;
      sizeSuffixData[2] = 110;
      sizeSuffixData[3] = -44;
      sizeSuffixData[4] = 18;
      sizeSuffixData[5] = -46;
      sizeSuffixData[6] = 5;
      sizeSuffixData[7] = 59;
      sizeSuffixData[8] = -40;
      sizeSuffixData[9] = -85;
      sizeSuffixData[10] = -18;
      sizeSuffixData[11] = -69;
      sizeSuffixData[12] = 3;
      sizeSuffixData[14] = 36;
      sizeSuffixData[15] = 34;
      sizeSuffixData[16] = 45;
      sizeSuffixData[17] = 3;
      logSizeSuffix = decodeText(sizeSuffixData);
      logPrefixNode = decodeText(new byte[]{});
      logDurationPart = decodeText(new byte[]{});
      logSeparatorG = decodeText(new byte[]{});
      logCoordsMid = decodeText(new byte[]{});
      logCoordsEnd = decodeText(new byte[]{});
      logCvPart = decodeText(new byte[]{});
      logStateSuffix = decodeText(new byte[]{});
      logPathDump = decodeText(new byte[]{});
      logMoveRequest = decodeText(new byte[]{});
      logMoveTo = decodeText(new byte[]{});
      logMoveFrom = decodeText(new byte[]{});
      logDwFrom = decodeText(new byte[]{});
      logArrowMid = decodeText(new byte[]{});
      logMoveEnd = decodeText(new byte[]{});
      logTimingA = decodeText(new byte[]{});
      logFromPart = decodeText(new byte[]{});
      logTimingB = decodeText(new byte[]{});
      logNodePart = decodeText(new byte[]{});
      logCvSuffix = decodeText(new byte[]{});
      logSuffix = decodeText(new byte[]{});
      logElapsed = decodeText(new byte[]{});
      logSecondMove = decodeText(new byte[]{});
      logToPart = decodeText(new byte[]{});
      logSecondEnd = decodeText(new byte[]{});
      logTimingC = decodeText(new byte[]{});
      logTimingD = decodeText(new byte[]{});
      logTimingE = decodeText(new byte[]{});
      logBetweenTimes = decodeText(new byte[]{});
      byte[] clickStartData = new byte[22];
      clickStartData[0] = 60;
      clickStartData[1] = 57;
      clickStartData[2] = 16;
      clickStartData[3] = -105;
      clickStartData[4] = -49;
      clickStartData[5] = -64;
      clickStartData[6] = 105;
      clickStartData[7] = 111;
      clickStartData[8] = 10;
      clickStartData[9] = -86;
      clickStartData[10] = -108;
      clickStartData[11] = -69;
      clickStartData[12] = 3;
      clickStartData[14] = -60;
      clickStartData[15] = -12;
      clickStartData[16] = -79;
      clickStartData[17] = 31;
      clickStartData[18] = -106;
      clickStartData[19] = 79;
      clickStartData[20] = 46;
      clickStartData[21] = 90;
      logClickStart = decodeText(clickStartData);
      logClickEnd = decodeText(new byte[]{});
      logWaitPart = decodeText(new byte[]{});
      logWaitEnd = decodeText(new byte[]{});
      logTimingG = decodeText(new byte[]{});
      logTargetPart = decodeText(new byte[]{});
      byte[] pathPartData = new byte[42];
      pathPartData[0] = 109;
      pathPartData[1] = -10;
      pathPartData[2] = 50;
      pathPartData[3] = -53;
      pathPartData[4] = 29;
      pathPartData[5] = -115;
      pathPartData[6] = 12;
      pathPartData[7] = 58;
      pathPartData[8] = -6;
      pathPartData[9] = 97;
      pathPartData[10] = -19;
      pathPartData[11] = -65;
      pathPartData[12] = 51;
      pathPartData[14] = -15;
      pathPartData[15] = -29;
      pathPartData[16] = -50;
      pathPartData[17] = 19;
      pathPartData[18] = -107;
      pathPartData[19] = 8;
      pathPartData[20] = 45;
      pathPartData[21] = -35;
      pathPartData[22] = 69;
      pathPartData[23] = 81;
      pathPartData[24] = -82;
      pathPartData[25] = 81;
      pathPartData[26] = 71;
      pathPartData[27] = 123;
      pathPartData[28] = -13;
      pathPartData[29] = 124;
      pathPartData[30] = 21;
      pathPartData[31] = -90;
      pathPartData[32] = -59;
      pathPartData[33] = 80;
      pathPartData[34] = -110;
      pathPartData[35] = 10;
      pathPartData[36] = 33;
      pathPartData[37] = 96;
      pathPartData[38] = -6;
      pathPartData[39] = -49;
      pathPartData[40] = -21;
      pathPartData[41] = -34;
      logPathPart = decodeText(pathPartData);
      logReturnMove = decodeText(new byte[]{});
      logCoordClose = decodeText(new byte[]{});
      logTimingF = decodeText(new byte[]{});
      byte[] totalElapsedData = new byte[21];
      totalElapsedData[0] = 83;
      totalElapsedData[1] = 37;
      totalElapsedData[2] = 14;
      totalElapsedData[3] = -27;
      totalElapsedData[4] = -63;
      totalElapsedData[5] = -18;
      totalElapsedData[6] = 101;
      totalElapsedData[7] = 18;
      totalElapsedData[8] = -73;
      totalElapsedData[9] = -118;
      totalElapsedData[10] = -10;
      totalElapsedData[11] = -38;
      totalElapsedData[12] = -64;
      totalElapsedData[14] = 32;
      totalElapsedData[15] = -21;
      totalElapsedData[16] = -119;
      totalElapsedData[17] = 31;
      totalElapsedData[18] = -31;
      totalElapsedData[19] = 17;
      totalElapsedData[20] = 95;
      logTotalElapsed = decodeText(totalElapsedData);
      logIdPart = decodeText(new byte[]{});
      logDoneCoords = decodeText(new byte[]{});
      logDoneTime = decodeText(new byte[]{});
      msgNoPath = decodeText(new byte[]{});
      msgIdle = decodeText(new byte[]{});
      msgStatePrefix = decodeText(new byte[]{});
      msgNoTarget = decodeText(new byte[]{});
      byte[] suffixData = new byte[18];
      suffixData[0] = 24;
      suffixData[1] = 27;
      suffixData[2] = 110;
      suffixData[3] = -59;
      suffixData[4] = 23;
      suffixData[5] = -37;
      suffixData[6] = 7;
      suffixData[7] = 111;
      suffixData[9] = -90;
      suffixData[10] = -104;
      suffixData[11] = -19;
      suffixData[12] = 54;
      suffixData[13] = -12;
      suffixData[14] = 32;
      suffixData[15] = -14;
      suffixData[16] = 33;
      suffixData[17] = -33;
      msgSuffixA = decodeText(suffixData);
      msgBlockedNoTarget = decodeText(new byte[]{});
      byte[] blockedTargetData = new byte[70];
      blockedTargetData[0] = 109;
      blockedTargetData[1] = -52;
      blockedTargetData[2] = 96;
      blockedTargetData[3] = -33;
      blockedTargetData[4] = -96;
      blockedTargetData[5] = -47;
      blockedTargetData[6] = 1;
      blockedTargetData[7] = 33;
      blockedTargetData[8] = -2;
      blockedTargetData[9] = 97;
      blockedTargetData[10] = -108;
      blockedTargetData[11] = -65;
      blockedTargetData[12] = -64;
      blockedTargetData[14] = 39;
      blockedTargetData[15] = -22;
      blockedTargetData[16] = -65;
      blockedTargetData[17] = 25;
      blockedTargetData[18] = -117;
      blockedTargetData[19] = 71;
      blockedTargetData[20] = 38;
      blockedTargetData[21] = -123;
      blockedTargetData[22] = 95;
      blockedTargetData[23] = 82;
      blockedTargetData[24] = -25;
      blockedTargetData[25] = -29;
      blockedTargetData[26] = 63;
      blockedTargetData[27] = 124;
      blockedTargetData[28] = 48;
      blockedTargetData[29] = 43;
      blockedTargetData[30] = 25;
      blockedTargetData[31] = -96;
      blockedTargetData[32] = -52;
      blockedTargetData[33] = 98;
      blockedTargetData[34] = -110;
      blockedTargetData[35] = 43;
      blockedTargetData[36] = -3;
      blockedTargetData[37] = 45;
      blockedTargetData[38] = -94;
      blockedTargetData[39] = -102;
      blockedTargetData[40] = -103;
      blockedTargetData[41] = -53;
      blockedTargetData[42] = -120;
      blockedTargetData[43] = 70;
      blockedTargetData[44] = -93;
      blockedTargetData[45] = 20;
      blockedTargetData[46] = -54;
      blockedTargetData[47] = -97;
      blockedTargetData[48] = 42;
      blockedTargetData[49] = -70;
      blockedTargetData[50] = -94;
      blockedTargetData[51] = 101;
      blockedTargetData[52] = -115;
      blockedTargetData[53] = 35;
      blockedTargetData[54] = -10;
      blockedTargetData[55] = -1;
      blockedTargetData[56] = -69;
      blockedTargetData[57] = 71;
      blockedTargetData[58] = -17;
      blockedTargetData[59] = -35;
      blockedTargetData[60] = -90;
      blockedTargetData[61] = 71;
      blockedTargetData[62] = 97;
      blockedTargetData[63] = 1;
      blockedTargetData[64] = 38;
      blockedTargetData[65] = -118;
      blockedTargetData[66] = 33;
      blockedTargetData[67] = -36;
      blockedTargetData[68] = 57;
      blockedTargetData[69] = -46;
      msgBlockedTarget = decodeText(blockedTargetData);
      logPrefixMsg = decodeText(new byte[]{});
      logMsgSuffix = decodeText(new byte[]{});
      textActiveFlagged = decodeText(new byte[]{});
      textActive = decodeText(new byte[]{});
      textIdle = decodeText(new byte[]{});
      byte[] constantsData = new byte[38];
      constantsData[0] = -2;
      constantsData[1] = 123;
      constantsData[2] = -46;
      constantsData[3] = -73;
      constantsData[4] = -128;
      constantsData[5] = -83;
      constantsData[6] = -96;
      constantsData[7] = 78;
      constantsData[8] = 90;
      constantsData[10] = 77;
      constantsData[11] = 93;
      constantsData[12] = 99;
      constantsData[13] = 79;
      constantsData[14] = 84;
      constantsData[15] = -96;
      constantsData[16] = 46;
      constantsData[17] = -85;
      constantsData[18] = 34;
      constantsData[19] = 105;
      constantsData[20] = -80;
      constantsData[21] = -3;
      constantsData[22] = -16;
      constantsData[23] = 59;
      constantsData[24] = -57;
      constantsData[25] = 113;
      constantsData[26] = -40;
      constantsData[27] = -56;
      constantsData[28] = 80;
      constantsData[29] = 92;
      constantsData[30] = -95;
      constantsData[31] = 76;
      constantsData[32] = 94;
      constantsData[33] = -37;
      constantsData[34] = 114;
      constantsData[35] = 31;
      constantsData[36] = -105;
      constantsData[37] = 8;
      encodedConstants = decodeText(constantsData);
   }

   public final boolean hasQueuedOther() {
      if (!this.active) {
         return intConstants[0] != 0;
      } else if (GameState.markers.size() == 0) {
         return intConstants[0] != 0;
      } else {
         Marker first = (Marker)GameState.markers.firstElement();
         if (first != null && first.id != Unit.getInstance().unitId) {
            return intConstants[1] != 0;
         } else {
            return intConstants[0] != 0;
         }
      }
   }

   // Unpacks the decoded constant string, four chars per int
   private static int[] initIntConstants() {
      String source;
      int[] values = new int[(source = encodedConstants).length() / 4];

      for(int i = 0; i < values.length; ++i) {
         values[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

      return values;
   }

   public final void configure(int primaryMode, int secondaryMode, boolean allowMove, boolean aggressive, int mode, String targetName) {
      super.reset();
      this.primaryMode = primaryMode;
      this.secondaryMode = secondaryMode;
      this.modeConfig = Config.forMode(primaryMode);
      this.allowMove = allowMove;
      this.aggressive = aggressive;
      this.mode = mode == intConstants[1] ? intConstants[1] : intConstants[0];
      this.targetName = this.mode == intConstants[1] && targetName != null ? targetName : null;
      this.active = intConstants[1] != 0;
   }

   public final void configure(int primaryMode, int secondaryMode, boolean allowMove, boolean aggressive) {
      this.configure(primaryMode, secondaryMode, allowMove, aggressive, intConstants[0], null);
   }

   public static boolean isCurrentTarget(Unit unit) {
      if (unit == null) {
         return intConstants[0] != 0;
      } else {
         try {
            for(int i = intConstants[0]; i < GameState.markers.size(); ++i) {
               Marker marker;
               if ((marker = (Marker)GameState.markers.elementAt(i)) != null && marker.id == unit.unitId) {
                  return intConstants[1] != 0;
               }
            }

            if (lastTargetName != null && lastTargetName.equals(unit.label)) {
               return intConstants[1] != 0;
            } else {
               return intConstants[0] != 0;
            }
         } catch (Throwable e) {
            return intConstants[0] != 0;
         }
      }
   }
}
