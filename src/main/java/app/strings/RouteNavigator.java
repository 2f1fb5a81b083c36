/*
 * Runs a per-tick automation task that chooses a region code from the unit's level. It then either
 * hunts targets and items on that region's map or, for one region code, walks a three-stage map
 * sequence. tick is the entry point: when the unit is interrupted it tries once to resume a
 * recently recorded target, otherwise it dispatches to runStateMachine, to findTarget plus engage
 * on the target map, or to travelTo. recordTarget and onMapChanged feed that resume logic from
 * outside, sharing the lastX, lastY and target fields with findTarget. Phase flags, login flags
 * and lookup tables are static and shared by every instance, and the static initializer must fill
 * numericPool before any table or instance field reads it.
 */
package app.strings;

import java.util.Calendar;
import java.util.TimeZone;

public class RouteNavigator extends BaseTask {
   /**
    * regionMin, regionMax, regionCodes and labels are parallel arrays: entry k holds one inclusive
    * level band, its region code and its label, all filled in the static initializer.
    */
   private static final int[] regionMin;
   private static final int[] regionMax;
   private static final int[] regionCodes;
   private static final String[] labels;
   public static boolean pendingReset;
   public static boolean loggedIn;
   public static boolean restartPending;
   /**
    * Set by checkReconnect and cleared by clearRetry or resetState; while it is set, findTarget
    * searches for the remembered target and recordTarget will not overwrite it.
    */
   private boolean waitingForTarget;
   /**
    * Cleared on every uninterrupted tick and set by checkReconnect, so each interruption gets at
    * most one resume attempt.
    */
   private boolean syncDone;
   /**
    * Start of the 45-second window that findTarget allows for finding the remembered target again.
    */
   private long retryStartTime;
   private int targetX;
   private int targetY;
   private int targetPlane;
   private boolean eruptFlag;
   /**
    * Time recordTarget last ran; zero means nothing is recorded, and checkReconnect accepts a
    * value only if it is at most 15 seconds old.
    */
   private long targetSetTime;
   /**
    * lastX and lastY store the map id and zone id taken from Level, not tile coordinates; targetX
    * and targetY store the tile position, and targetPlane stores the tile's typeId.
    */
   private int lastX = numericPool[0];
   private int lastY;
   /**
    * Decoded from encodedNumericData in the static initializer; nearly every constant in the class
    * is an index into it, including this field initializer, so it must be filled first.
    */
   private static int[] numericPool;
   private static String encodedNumericData;
   private static String logResumePrefix;
   private static String logSeparatorA;
   private static String logSeparatorB;
   private static String logSeparatorC;
   private static String logStateSuffix;
   private static String timeoutReason;
   private static String logNoTargetPrefix;
   private static String noTargetMessage;
   private static String logTargetPrefix;
   private static String logTargetFoundMid;
   private static String logTargetCoordSuffix;
   private static String stopMessage;
   private static String logTimeoutPrefix;
   private static String timeZoneId;
   private static String phase2Message;
   private static String phase3Message;
   private static String toStringPrefix;
   /**
    * The six phase flags are static, so every instance and the static helpers share one copy of
    * the stage progress.
    */
   private static boolean phase1Active;
   private static boolean phase2Active;
   private static boolean phase3Active;
   private static boolean phase1Wait;
   private static boolean phase2Wait;
   private static boolean phase3Wait;
   /**
    * Starts at 0, so the first 30-second throttle check in runStateMachine passes immediately.
    */
   private long lastActionTime;
   private static int opaqueValue;

   /**
    * Gives lastY and targetPlane the same starting values that resetState later restores; lastX
    * gets its value from its field initializer.
    */
   public RouteNavigator() {
      this.lastY = numericPool[0];
      this.targetPlane = numericPool[0];
   }

   /**
    * The result depends only on whether the current region code equals the one that runs the phase
    * sequence: that region gives numericPool[1] != 0, and every other region gives numericPool[4]
    * != 0.
    */
   private boolean isActiveMode() {
      if(opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }

      return this.getRegionCode() != numericPool[3]?numericPool[4] != 0:numericPool[1] != 0;
   }

   public void reset() {
      if(opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }

      // Calls prepare on the base task first, then points the task at the current region's map and
      // records whether Level accepts that map id.
      super.prepare();
      this.targetMapId = getRegionCode();
      super.targetMapValid = Level.isValidMap(getRegionCode());
      this.grantedFlag = numericPool[2];
      // Clears all stage progress so the phase sequence starts again from stage one.
      phase1Active = numericPool[1] != 0;
      phase2Active = numericPool[1] != 0;
      phase3Active = numericPool[1] != 0;
      phase1Wait = numericPool[1] != 0;
      phase2Wait = numericPool[1] != 0;
      phase3Wait = numericPool[1] != 0;
      if(pendingReset) {
         pendingReset = numericPool[1] != 0;
      }

      // Drops any remembered resume target as well.
      this.resetState();
   }

   /**
    * Looks up the level band of the unit and returns its code, or the pool's index-0 value when
    * the lookup result is negative.
    */
   public static int getRegionCode() {
      if(opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }

      int index;
      return (index = findRegionIndex()) < 0?numericPool[0]:regionCodes[index];
   }

   private static int findRegionIndex() {
      if(opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }

      int level = Unit.getInstance().level;

      // Scans the bands in table order and returns the first one whose inclusive min..max range
      // contains the unit's level, so if bands overlap the earlier entry wins.
      for(int i = numericPool[1]; i < regionMin.length; ++i) {
         if(level >= regionMin[i] && level <= regionMax[i]) {
            return i;
         }
      }

      return numericPool[0];
   }

   public static String getLabel() {
      if(opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }

      int index;
      // Falls back to an empty label when the band lookup result is negative.
      return (index = findRegionIndex()) < 0?"":labels[index];
   }

   @Override
   protected void tick() {
      if(opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }

      Tile target;
      int area;
      // An interrupted unit triggers one resume check, and the running state is then set from
      // numericPool[1] != 0.
      if(this.isInterrupted(Unit.getInstance())) {
         this.checkReconnect();
         this.setRunning(numericPool[1] != 0);
      } else {
         // Clearing this re-arms checkReconnect for the next interruption.
         this.syncDone = numericPool[1] != 0;
         if(World.pendingItems.size() > numericPool[4]) {
            NetworkSender.getInstance().sendPendingRequest();
         }

         // One region code switches the task into the phase sequence instead of normal hunting.
         if(this.getRegionCode() == numericPool[3]) {
            this.runStateMachine();
         } else if(Level.mapId == this.targetMapId) {
            area = this.chooseArea(Unit.allowRelocation, Unit.debugTrace, Unit.musicEnabled);
            // findTarget returns non-null only during a resume; otherwise the task falls through
            // to searchArea.
            if((target = this.findTarget()) != null) {
               long actionsBefore = this.actionCount();
               this.engage(numericPool[0], area, target);
               // A rise in the action count means engage acted, so the resume is over and its wait
               // is dropped.
               if(this.actionCount() > actionsBefore) {
                  this.clearRetry();
               }
               return;
            }

            this.searchArea(numericPool[0], area);
         } else {
            // Off the target map, the task travels there before doing anything else.
            this.travelTo(this.targetMapId, this.grantedFlag, numericPool[0], numericPool[0]);
         }

      }
   }

   private void runStateMachine() {
      if(opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }

      // The hour and minute come from two separate calendar reads in the configured time zone.
      int currentHour = getCalendarField(numericPool[7]);
      int currentMinute = getCalendarField(numericPool[8]);
      // Being on any stage map with Unit.minLevel at zero while any stage flag is set wipes all
      // flags and retargets the first stage map.
      if((Level.mapId == numericPool[3] || Level.mapId == numericPool[9] || Level.mapId == numericPool[10]) && Unit.minLevel == 0 && (phase1Active || phase2Active || phase3Active || phase1Wait || phase2Wait || phase3Wait)) {
         phase1Active = numericPool[1] != 0;
         phase2Active = numericPool[1] != 0;
         phase3Active = numericPool[1] != 0;
         phase1Wait = numericPool[1] != 0;
         phase2Wait = numericPool[1] != 0;
         phase3Wait = numericPool[1] != 0;
         this.targetMapId = numericPool[3];
      }

      // Stage one: travel to its map; while priority items lie on the ground, mark the wait flag
      // and pick up the nearest one; before any were seen, search the area; once the flag is set
      // and none remain, mark the stage done and pause 250 ms.
      if(!phase1Active && !phase2Active && !phase3Active) {
         if(Level.mapId != numericPool[3]) {
            this.travelTo(numericPool[3], numericPool[2], numericPool[0], numericPool[0]);
         } else if(this.hasPriorityTarget() || !phase1Wait) {
            if(phase1Wait || this.hasPriorityTarget()) {
               if(this.hasPriorityTarget()) {
                  phase1Wait = numericPool[4] != 0;
                  pickNearestItem();
               }
            } else {
               this.searchArea(numericPool[11], numericPool[0]);
            }
         } else {
            phase1Active = numericPool[4] != 0;
            SettingsStore.sleep(250L);
         }
      } else if(phase1Active && !phase2Active && !phase3Active) {
         if(Level.mapId != numericPool[9]) {
            this.travelTo(numericPool[9], numericPool[2], numericPool[0], numericPool[0]);
         } else if(this.hasPriorityTarget() || !phase2Wait) {
            if(phase2Wait || this.hasPriorityTarget()) {
               if(this.hasPriorityTarget()) {
                  phase2Wait = numericPool[4] != 0;
                  pickNearestItem();
               }
            } else {
               this.searchArea(numericPool[12], numericPool[0]);
            }
         } else {
            phase2Active = numericPool[4] != 0;
            SettingsStore.sleep(250L);
         }
      } else if(phase1Active && phase2Active && !phase3Active) {
         if(Level.mapId != numericPool[10]) {
            this.travelTo(numericPool[10], numericPool[2], numericPool[0], numericPool[0]);
         } else {
            if(!phase3Wait || this.hasPriorityTarget()) {
               if(!phase3Wait && !this.hasPriorityTarget()) {
                  // Outside the configured hour, and outside the following window up to the
                  // timeout minute, it only searches; inside that window, a Unit.minLevel below
                  // the threshold still means searching.
                  if(currentHour != SettingsForm4.volume && (currentHour != SettingsForm4.volume + numericPool[4] || currentMinute >= SettingsForm4.timeout)) {
                     this.searchArea(numericPool[13], numericPool[0]);
                  } else if(Unit.minLevel < numericPool[14]) {
                     this.searchArea(numericPool[13], numericPool[0]);
                     return;
                  } else if(System.currentTimeMillis() - this.lastActionTime >= 30000L) {
                     Settings.showMessage(phase2Message);
                     this.lastActionTime = System.currentTimeMillis();
                     tryEnterArea();
                     restartIfNeeded();
                  }
               }

               if(this.hasPriorityTarget()) {
                  phase3Wait = numericPool[4] != 0;
                  pickNearestItem();
               }

               return;
            }

            phase3Active = numericPool[4] != 0;
            SettingsStore.sleep(250L);
            return;
         }
      } else if(phase1Active && phase2Active && phase3Active) {
         if(Level.mapId != numericPool[3] && Level.mapId != numericPool[9] && Level.mapId != numericPool[10]) {
            this.travelTo(numericPool[3], numericPool[2], numericPool[0], numericPool[0]);
            return;
         }

         if(System.currentTimeMillis() - this.lastActionTime >= 30000L) {
            Settings.showMessage(phase3Message);
            this.lastActionTime = System.currentTimeMillis();
            tryEnterArea();
            restartIfNeeded();
         }
      }

   }

   public static void pickNearestItem() {
      if(opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }

      int bestDistance = numericPool[17];
      Cell2 best = null;
      Unit unit = Unit.getInstance();

      for(int i = numericPool[1]; i < World.cells.size(); ++i) {
         Cell2 cell = (Cell2)World.cells.elementAt(i);
         int distance = isqrtDistance(unit.posX, unit.posY, cell.positionX, cell.positionY);
         // A cell qualifies if it is wanted, or if it matches the special item id while the
         // animation mode equals the pool's index-4 value; it must also fit, either because there
         // are enough free slots, or because it is the priority item type, or because it is
         // enabled and kept. A candidate replaces the current best only when strictly closer or
         // when bestDistance still equals the index-0 value, so ties keep the earlier cell.
         if((bestDistance == numericPool[0] || distance < bestDistance) && (Settings.isWanted(cell.image) || unit.currentAnimation.mode == numericPool[4] && cell.image.itemId == numericPool[18]) && (Settings.freeSlots() > numericPool[15] || cell.image.itemType == numericPool[16] || cell.image.enabled && Settings.isKept(cell.image.itemId))) {
            bestDistance = distance;
            best = cell;
         }
      }

      if(best != null) {
         // The pickup request is sent with the cell's kind field, not its index.
         NetworkSender.getInstance().pickUp(best.kind);
      }

   }

   public static boolean hasPriorityTarget() {
      if(opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }

      // Returns numericPool[4] != 0 at the first cell of the priority item type; when no cell
      // matches, including when World.cells is empty, it returns numericPool[1] != 0.
      for(int i = numericPool[1]; i < World.cells.size(); ++i) {
         if(((Cell2)World.cells.elementAt(i)).image.itemType == numericPool[16]) {
            return numericPool[4] != 0;
         }
      }

      return numericPool[1] != 0;
   }

   void onMapChanged(int mapId, int zoneId) {
      if(opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }

      Unit unit = Unit.getInstance();
      // A resume is attempted only when the unit is interrupted and the map id in the event
      // differs from the current Level.mapId.
      if(this.isActiveMode() && unit != null && this.isInterrupted(unit) && mapId != Level.mapId) {
         this.checkReconnect();
      }

   }

   void recordTarget(Tile tile) {
      if(opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }

      // Records only a live tile with a usable id on a valid map, and never while a resume is
      // pending, so the target being searched for is not replaced.
      if(this.isActiveMode() && !this.waitingForTarget && tile != null && tile.hp > 0 && tile.id != 0 && tile.id != numericPool[4] && Level.isValidMap(Level.mapId)) {
         this.lastX = Level.mapId;
         this.lastY = Level.zoneId;
         this.targetX = tile.x;
         this.targetY = tile.y;
         this.targetPlane = tile.typeId;
         this.eruptFlag = tile.eruptFlag;
         this.targetSetTime = System.currentTimeMillis();
      }

   }

   private void checkReconnect() {
      if(opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }

      // Guarded by syncDone so that repeated calls during one interruption do nothing.
      if(!this.syncDone) {
         this.syncDone = numericPool[4] != 0;
         long now = System.currentTimeMillis();
         // Resume only if the remembered target is recent and on the same map and zone
         if(this.isActiveMode() && Level.isValidMap(Level.mapId) && this.targetSetTime > 0L && now - this.targetSetTime <= 15000L && this.lastX == Level.mapId && this.lastY == Level.zoneId) {
            // Starts both the waiting state and the 45-second retry window.
            this.waitingForTarget = numericPool[4] != 0;
            this.retryStartTime = now;
            System.out.println(logResumePrefix + this.lastX + logSeparatorA + this.lastY + logSeparatorB + this.targetX + "," + this.targetY + logSeparatorC + this.targetPlane + logStateSuffix + this.eruptFlag);
         }

      }
   }

   @Override
   public String toString() {
      if(opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }

      return toStringPrefix + getLabel();
   }

   private Tile findTarget() {
      if(opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }

      if(this.isActiveMode() && this.waitingForTarget) {
         // For example, a window started at t and checked at t+46 s gives a difference of 46000
         // ms, which is over the limit, so the resume is dropped and the state is reset.
         if(System.currentTimeMillis() - this.retryStartTime > 45000L) {
            this.logAndReset(timeoutReason);
            return null;
         } else if(Level.mapId == this.lastX && Level.zoneId == this.lastY) {
            if(World.tiles.size() == 0) {
               return null;
            } else {
               Tile best = null;
               int bestDistance = numericPool[0];

               for(int i = numericPool[1]; i < World.tiles.size(); ++i) {
                  Tile candidate;
                  // A candidate must be alive, have a usable id, and match the remembered
                  // eruptFlag and typeId; the skip rule from the settings applies only when
                  // eruptFlag is false.
                  if((candidate = (Tile)World.tiles.elementAt(i)) != null && candidate.hp > 0 && candidate.id != 0 && candidate.id != numericPool[4] && candidate.eruptFlag == this.eruptFlag && candidate.typeId == this.targetPlane && (this.eruptFlag || !SettingsForm3.shouldSkip(candidate))) {
                     int dx = Math.abs(candidate.x - this.targetX);
                     int dy = Math.abs(candidate.y - this.targetY);
                     // The candidate must lie inside a box around the remembered position, with
                     // half-widths numericPool[5] and numericPool[6].
                     if(dx <= numericPool[5] && dy <= numericPool[6]) {
                        // Uses the larger of the two axis offsets; remembered (100,40) and
                        // candidate (103,45) give dx 3 and dy 5, so the distance is 5.
                        int distance = dx > dy?dx:dy;
                        if(best == null || distance < bestDistance) {
                           bestDistance = distance;
                           best = candidate;
                        }
                     }
                  }
               }

               // Finding no match ends the resume at once instead of waiting for the timeout.
               if(best == null) {
                  System.out.println(logNoTargetPrefix + Level.mapId + logSeparatorA + Level.zoneId + logSeparatorB + this.targetX + "," + this.targetY + logSeparatorC + this.targetPlane);
                  this.logAndReset(noTargetMessage);
                  return null;
               } else {
                  System.out.println(logTargetPrefix + Level.mapId + logSeparatorA + Level.zoneId + logTargetFoundMid + best.phase + "" + best.typeId + logTargetCoordSuffix + best.x + "," + best.y + ")");
                  return best;
               }
            }
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   private void resetState() {
      if(opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }

      // Restores the same starting values that the constructor and field initializer use, with no
      // timestamps and no waiting.
      this.lastX = numericPool[0];
      this.lastY = numericPool[0];
      this.targetX = numericPool[1];
      this.targetY = numericPool[1];
      this.targetPlane = numericPool[0];
      this.eruptFlag = numericPool[1] != 0;
      this.targetSetTime = 0L;
      this.retryStartTime = 0L;
      this.waitingForTarget = numericPool[1] != 0;
      this.syncDone = numericPool[1] != 0;
   }

   private void clearRetry() {
      if(opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }

      // Only the wait and its window are cleared; targetSetTime stays, so a later interruption
      // within 15 seconds can resume the same target again.
      if(this.waitingForTarget) {
         this.waitingForTarget = numericPool[1] != 0;
         this.retryStartTime = 0L;
         System.out.println(stopMessage);
      }
   }

   private void logAndReset(String reason) {
      if(opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }

      // Logs only when a resume was actually pending, but resets the state in every case.
      if(this.waitingForTarget) {
         System.out.println(logTimeoutPrefix + reason);
      }

      this.resetState();
   }

   public static void tryEnterArea() {
      if(opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }

      int currentHour = getCalendarField(numericPool[7]);
      int currentMinute = getCalendarField(numericPool[8]);
      // Acts only at the configured hour plus numericPool[4], at minute numericPool[4]: it sends a
      // selection holding just the unit, clears loggedIn and disconnects.
      if(loggedIn && !restartPending && currentHour == SettingsForm4.volume + numericPool[4] && currentMinute == numericPool[4]) {
         ElementList selection = new ElementList();
         selection.addElement(Unit.getInstance());
         NetworkSender.getInstance().sendSelectionLists(new ElementList(), selection, numericPool[15]);
         loggedIn = numericPool[1] != 0;
         Settings.disconnect();
      }

   }

   public static void restartIfNeeded() {
      if(opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }

      // Runs only after tryEnterArea (or other code) has cleared loggedIn; it disconnects, waits
      // one second, reconnects and clears the request.
      if(restartPending && !loggedIn) {
         Settings.disconnect();
         SettingsStore.sleep(1000L);
         BuildFlags.reconnect();
         restartPending = numericPool[1] != 0;
      }

   }

   public static int getCalendarField(int field) {
      if(opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }

      Calendar calendar;
      (calendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
      return calendar.get(field);
   }

   // Integer square root of the squared distance, by Newton iteration
   public static int isqrtDistance(int x1, int y1, int x2, int y2) {
      if(opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }

      int squared;
      // Zero distance, or a squared sum that overflows to a non-positive int, returns
      // numericPool[1] without iterating.
      if((squared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) <= 0) {
         return numericPool[1];
      } else {
         // The starting estimate is derived from the squared distance and numericPool[4] and
         // numericPool[15]; each step combines estimate and squared / (estimate shifted left by
         // numericPool[4]).
         int estimate = (squared + numericPool[4]) / numericPool[15];
         int previous;

         do {
            previous = estimate;
            estimate = estimate / numericPool[15] + squared / (estimate << numericPool[4]);
         } while(Math.abs(previous - estimate) > numericPool[4]);

         return estimate;
      }
   }

   private static void initStringFields() {
      if (opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }
      // Fills every text constant and finally encodedNumericData; it must finish before
      // initNumericPool reads that string.
      timeZoneId = decodeString(new byte[] {});
      logResumePrefix = decodeString(new byte[] {});
      logSeparatorA = decodeString(new byte[] {});
      logSeparatorB = decodeString(new byte[] {});
      logSeparatorC = decodeString(new byte[] {});
      logStateSuffix = decodeString(new byte[] {});
      timeoutReason = decodeString(new byte[] {});
      logNoTargetPrefix = decodeString(new byte[] {});
      noTargetMessage = decodeString(new byte[] {});
      logTargetPrefix = decodeString(new byte[] {});
      logTargetFoundMid = decodeString(new byte[] {});
      logTargetCoordSuffix = decodeString(new byte[] {});
      stopMessage = decodeString(new byte[] {});
      logTimeoutPrefix = decodeString(new byte[] {});
      phase2Message = decodeString(new byte[] {});
      phase3Message = decodeString(new byte[] {});
      toStringPrefix = decodeString(new byte[] {});
      byte[] packedNumbers = new byte[] {
         -93, 4, -103, -18, 113, -52, -34, -75, 75, 53, -52, 66, 36, 1, 5, 82, 115, -44, 105, 61,
         -124, -35, 75, -8, -8, 5, 28, -110, -106, -106, -16, -61, 4, -103, -4, -49, 84, -127, -69, -42,
         43, 88, 108, -30, -63, 82, 32, 51, -106, 119, 46, -97, 36, 125, 41, 69, -5, -91, -68, -15,
         120, -10, 80, 99, -29, -115, 28, 111, -12, 0, 93, -74, -117, -11, -53, 2, 33, 6, -122, 83,
         -10, 85, 121, 63, -60, -99, -66, 70, 91, -59, 1, -8, 81, 86, -80, -119, 6, -91, -68, 109,
         -108, -19, 123, 78, 107, 21, 44, -112, -127, 102, -32, -10, 86, -11, -116, -101, 100, 61, -85, 26,
         59, 101, 124, -84, -79, -74, 16, 40, 102, -59, -36, 9, 52, 13, -101, -83, -53, -75, 76, -13,
         -31, -58, 64, 78, -74, 21, 44, 52, 4, 93, -53, -17, 26, -64, 93, -47, 80, 85, -79, 67,
         -58, 101, 33, 79, -44, -83, -107, 86, -85, -43, 87, 98, 65, 38, 54, -77, 22, -75, -49, -29,
         12};
      encodedNumericData = decodeString(packedNumbers);
   }


   // The last two bytes hold a checksum; a mismatch yields an empty string
   private static String decodeString(byte[] enc) {
      if (opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }
      // Each byte is XORed with the low byte of i*13 and with a key byte chosen by (i*7+3)&15; the
      // key byte at i&15 is then subtracted, modulo 256.
      int len = enc.length - 2;
      byte[] buf = new byte[len];
      byte[] key = new byte[]{};
      for (int i = 0; i < len; i++) {
         int decrypted = (enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF);
         buf[i] = (byte)((decrypted - (key[i & 0x0F] & 0xFF)) & 0xFF);
      }
      int checksum = 0;
      for (int i = 0; i < len; i++) {
         // A base-31 rolling hash kept to 16 bits, compared with the last two input bytes read
         // big-endian.
         checksum = ((checksum * 31) + (buf[i] & 0xFF)) & 0xFFFF;
      }
      int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
      if (checksum != expected) {
         return "";
      }
      try {
         // A failed UTF-8 conversion also returns an empty string.
         return new String(buf, 0, len, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // Unpacks four characters into each int of the pool
   private static void initNumericPool() {
      if (opaqueValue != opaqueValue) {
         int dummy = opaqueValue;
      }
      String encoded = encodedNumericData;
      // Characters left over after the last full group of four are ignored; a length of 10 gives
      // two ints.
      int count = encoded.length() / 4;
      numericPool = new int[count];
      for (int i = 0; i < count; i++) {
         // The four chars are combined big-endian with 8-bit shifts; 0x00, 0x00, 0x01, 0x2C give
         // 300, and a char above 0xFF would overlap the bits of its neighbour.
         numericPool[i] = (encoded.charAt(i * 4) << 24) |
                          (encoded.charAt(i * 4 + 1) << 16) |
                          (encoded.charAt(i * 4 + 2) << 8) |
                          encoded.charAt(i * 4 + 3);
      }
   }

   static {
      // The order is required: strings first, then the pool decoded from them, then the band
      // tables, which are indexed and filled from pool values.
      initStringFields();
      initNumericPool();
      // Six band slots are written, at pool indices 1, 4, 15, 23, 25 and 27, in arrays sized by
      // numericPool[19].
      int[] mins = new int[numericPool[19]];
      mins[numericPool[1]] = numericPool[20];
      mins[numericPool[4]] = numericPool[21];
      mins[numericPool[15]] = numericPool[22];
      mins[numericPool[23]] = numericPool[24];
      mins[numericPool[25]] = numericPool[26];
      mins[numericPool[27]] = numericPool[28];
      regionMin = mins;
      int[] maxs = new int[numericPool[19]];
      maxs[numericPool[1]] = numericPool[29];
      maxs[numericPool[4]] = numericPool[30];
      maxs[numericPool[15]] = numericPool[31];
      maxs[numericPool[23]] = numericPool[32];
      maxs[numericPool[25]] = numericPool[33];
      maxs[numericPool[27]] = numericPool[34];
      regionMax = maxs;
      int[] codes = new int[numericPool[19]];
      codes[numericPool[1]] = numericPool[35];
      codes[numericPool[4]] = numericPool[36];
      codes[numericPool[15]] = numericPool[37];
      codes[numericPool[23]] = numericPool[38];
      codes[numericPool[25]] = numericPool[39];
      // The last band maps to the same code that tick and isActiveMode compare against, so units
      // in that level band run the phase sequence.
      codes[numericPool[27]] = numericPool[3];
      regionCodes = codes;
      String[] names = new String[numericPool[19]];
      // Labels are plain literals that getLabel returns and toString appends.
      names[numericPool[1]] = "35";
      names[numericPool[4]] = "45";
      names[numericPool[15]] = "55";
      names[numericPool[23]] = "65";
      names[numericPool[25]] = "75";
      names[numericPool[27]] = "95";
      labels = names;
   }
}
