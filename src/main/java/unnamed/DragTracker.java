/*
 * Turns a held pointer into an on-screen joystick. update reads the shared pointer position from
 * GameScreen and fixes an anchor where the press began. It moves a knob toward the pointer,
 * keeping it on a rim once the pointer leaves a box around the anchor, and turns the drag angle
 * into one set entry among five GameScreen.keyStates slots. render draws the GameState markers at
 * the anchor and the knob, and isIdle reports whether all five slots are clear. Every constant
 * comes from intTable, which the static block builds only after initText has supplied its packed
 * text.
 */
package unnamed;

public class DragTracker {
      private static int sentinel;
      /**
       * True while a press is being tracked; cleared on release or when the press lands outside
       * the pad's region.
       */
      private boolean dragging;
      private int curX;
      private int curY;
      private int anchorX;
      private int anchorY;
      /**
       * Last knob position computed on the rim, reused when the pointer sits exactly on the
       * anchor.
       */
      private int lastX;
      private int lastY;
      private static int[] intTable;
      private static String intTableText;

	   static {
	      // initText must run first, because initIntTable reads intTableText.
	      initText();
	      initIntTable();
	   }

   public DragTracker() {
      // Gives the anchor and the knob their resting coordinates so render has positions before the
      // first update.
      this.reset();
   }

   public final void render(ScaledGraphics g) {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      if (GameState.anchorMarker != null) {
         g.drawImage(GameState.anchorMarker, this.anchorX, this.anchorY, intTable[11]);
      }

      if (GameState.curMarker != null) {
         // The knob is drawn after the anchor, so it paints over it.
         g.drawImage(GameState.curMarker, this.curX, this.curY, intTable[11]);
      }

   }

   public static boolean isIdle() {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      // Yields intTable[1] != 0 when all five slots are clear and intTable[2] != 0 otherwise, the
      // same constants update writes when clearing and when setting a slot.
      return !GameScreen.keyStates[intTable[2]] && !GameScreen.keyStates[intTable[13]] && !GameScreen.keyStates[intTable[11]] && !GameScreen.keyStates[intTable[4]] && !GameScreen.keyStates[intTable[9]] ? intTable[1] != 0 : intTable[2] != 0;
   }

   public final void update() {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      if (!GameScreen.pointerDown) {
         // On release the knob returns to rest and every slot is cleared, so no key stays held
         // after the finger lifts.
         this.reset();
         this.dragging = intTable[1] != 0;
         clearFlags();
      } else {
         int pointX = GameScreen.pointerX;
         int pointY = GameScreen.pointerY;
         // Presses past the x limit derived from screenWidth, or above the y limit derived from
         // screenHeight, do not drive the pad.
         if (pointX > (GameScreen.screenWidth >> intTable[2]) - intTable[3] || pointY < GameScreen.screenHeight >> intTable[2]) {
            this.dragging = intTable[1] != 0;
            clearFlags();
            return;
         }

         if (!this.dragging) {
            // On the first frame of a press the anchor, knob and last position all start at the
            // pointer, so the pad centres where the press landed.
            this.curX = pointX;
            this.anchorX = pointX;
            this.curY = pointY;
            this.anchorY = pointY;
            this.lastX = this.curX;
            this.lastY = this.curY;
         }

         this.dragging = intTable[2] != 0;
         // Deltas are measured from the anchor, not from the previous frame. For example, anchor
         // (40,200) and pointer (70,160) give deltaX 30 and deltaY -40.
         int deltaX = pointX - this.anchorX;
         int deltaY = pointY - this.anchorY;
         int radius = TrigUtil.distance(pointX, pointY, this.anchorX, this.anchorY);
         // Inside this dead zone the method returns before clearFlags, so the knob and whichever
         // slot was set stay as they were.
         if (Math.abs(deltaX) <= intTable[4] && Math.abs(deltaY) <= intTable[4]) {
            return;
         }

         int angle = TrigUtil.angleOf(deltaX, deltaY);
         // The box is a square of side intTable[6] whose corner lies intTable[5] up and left of
         // the anchor.
         if (!GameScreen.isPointerInBox(this.anchorX - intTable[5], this.anchorY - intTable[5], intTable[6], intTable[6])) {
            // Outside the pad: clamp the knob to the pad's rim
            if (radius != 0) {
               // Scales the delta to length intTable[5]. With delta (30,-40) and a radius of 50,
               // the knob lands at the anchor plus (30*r/50, -40*r/50), truncated toward zero.
               this.curX = deltaX * intTable[5] / radius + this.anchorX;
               this.curY = deltaY * intTable[5] / radius + this.anchorY;
               this.lastX = this.curX;
               this.lastY = this.curY;
            } else {
               // A zero radius would divide by zero, so the last rim position is kept instead.
               this.curX = this.lastX;
               this.curY = this.lastY;
            }
         } else {
            this.curX = pointX;
            this.curY = pointY;
         }

         // Clearing first means a change of direction never leaves the previous slot set as well.
         clearFlags();
         // Angles in (intTable[8], intTable[7]] are split by the descending thresholds
         // intTable[10], [12] and [14]. Each else-if tests only a lower bound because higher bands
         // are already taken, and any other angle sets slot intTable[9].
         if (angle <= intTable[7] && angle > intTable[8]) {
            if (angle > intTable[10]) {
               GameScreen.keyStates[intTable[11]] = intTable[2] != 0;
            } else if (angle > intTable[12]) {
               GameScreen.keyStates[intTable[13]] = intTable[2] != 0;
            } else if (angle > intTable[14]) {
               GameScreen.keyStates[intTable[2]] = intTable[2] != 0;
            } else {
               GameScreen.keyStates[intTable[4]] = intTable[2] != 0;
            }
         } else {
            GameScreen.keyStates[intTable[9]] = intTable[2] != 0;
         }

      }
   }

   private static void initIntTable() {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      // Each int is packed as four chars, high byte first
      String data = intTableText;
      // Integer division drops any trailing one to three chars that do not form a whole int.
      intTable = new int[(int)(data.length() / 4)];

      for(int slot = 0; slot < intTable.length; ++slot) {
         // The chars are ORed in without masking, so each is expected to fit in eight bits.
         intTable[slot] = data.charAt(slot * 4) << 24 | data.charAt(slot * 4 + 1) << 16 | data.charAt(slot * 4 + 2) << 8 | data.charAt(slot * 4 + 3);
      }

   }

   private static String decodeString(byte[] packed) {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      // The last two bytes are the checksum, so only the bytes before them are decoded.
      int len = packed.length - 2;
      byte[] buf = new byte[len];
      byte[] key = new byte[]{};

      for(int i = 0; i < len; ++i) {
         // Each byte is unmixed by XOR with i*13 and key[(i*7+3)&15], then by subtracting
         // key[i&15], all modulo 256.
         buf[i] = (byte)((packed[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int acc = 0;

      for(int i = 0; i < len; ++i) {
         // Rolling hash kept to 16 bits. For example, bytes 65 then 66 give 65, then 65*31+66 =
         // 2081.
         acc = acc * 31 + (buf[i] & 255) & '\uffff';
      }

      // The last two bytes hold a checksum of the decoded text
      if (acc != ((packed[len] & 255) << 8 | packed[len + 1] & 255)) {
         // A mismatch yields an empty string rather than an exception.
         return "";
      } else {
         try {
            return new String(buf, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void clearFlags() {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      // Writes the same constant to the five slots that update sets and isIdle checks.
      GameScreen.keyStates[intTable[2]] = intTable[1] != 0;
      GameScreen.keyStates[intTable[13]] = intTable[1] != 0;
      GameScreen.keyStates[intTable[11]] = intTable[1] != 0;
      GameScreen.keyStates[intTable[4]] = intTable[1] != 0;
      GameScreen.keyStates[intTable[9]] = intTable[1] != 0;
   }

   private static void initText() {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      intTableText = decodeString(new byte[]{});
   }

   private void reset() {
      if (sentinel != sentinel) {
         sentinel = sentinel;
      }

      // At rest the knob sits intTable[0] from the left edge and the same distance above the
      // bottom.
      this.anchorX = this.curX = intTable[0];
      this.anchorY = this.curY = GameScreen.screenHeight - intTable[0];
      // The last position matches the rest point, so a zero-radius frame right after a reset keeps
      // the knob there.
      this.lastX = this.curX;
      this.lastY = this.curY;
   }
}
