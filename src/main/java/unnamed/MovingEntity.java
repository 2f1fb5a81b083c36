/*
 * Represents a non-player unit built from one entry of the static definitions table, and decides
 * and draws a small animated indicator above it. The static block decodes a text into the int
 * table constants, which every method below reads for its indices and sizes. update picks
 * currentFrame once, from the player's task state or the current talk target, and leaves it set
 * until resetAll clears it for every entry in GameState.npcs. draw renders special single sprites
 * for three template ids, or a three-part body from slot tables. It then steps the indicator
 * animation, using combatLevel as the frame cursor, and draws the name label.
 */
package unnamed;

public final class MovingEntity
   extends Unit
{
   private static int guardFlag;
   /**
    * Lookup table read by index throughout update, draw and resetAll; its length is the decoded
    * text length divided by four.
    */
   private static int[] constants;
   private static String decodedText;

   /**
    * The order matters: initConstants reads decodedText, so running it first would call length()
    * on a null string.
    */
   static
   {
      initDecodedText();
      initConstants();
   }
   /**
    * Definition row chosen in the constructor; its templateId, slot-table fields and text drive
    * both update and draw.
    */
   public TextGrid template;
   /**
    * Must be filled before any MovingEntity is constructed, since the constructor indexes it
    * directly and throws on an out-of-range index.
    */
   public static TextGrid[] definitions;

   /**
    * Builds the encoded byte array and stores the result of decodeText, which initConstants then
    * packs into ints.
    */
   private static void initDecodedText()
   {
      if (guardFlag != guardFlag) guardFlag = guardFlag;
      byte[] __q = new byte[104];
      __q[0] = -42;
      __q[1] = 36;
      __q[2] = -11;
      __q[3] = -14;
      __q[4] = 1;
      __q[5] = 70;
      __q[6] = -9;
      __q[7] = 81;
      __q[8] = -57;
      __q[9] = -30;
      __q[10] = -45;
      __q[11] = -65;
      __q[12] = 72;
      __q[13] = -119;
      __q[14] = -84;
      __q[15] = -71;
      __q[16] = 6;
      __q[17] = -12;
      __q[18] = 5;
      __q[19] = 35;
      __q[20] = -2;
      __q[21] = 87;
      __q[22] = 98;
      __q[23] = -101;
      __q[24] = -54;
      __q[25] = 17;
      __q[26] = -64;
      __q[27] = -112;
      __q[28] = -72;
      __q[29] = 89;
      __q[30] = -100;
      __q[31] = -11;
      __q[32] = 118;
      __q[33] = -124;
      __q[34] = 85;
      __q[35] = 104;
      __q[36] = 46;
      __q[37] = -89;
      __q[38] = -110;
      __q[39] = 76;
      __q[40] = -6;
      __q[41] = 65;
      __q[42] = -80;
      __q[43] = -27;
      __q[44] = -24;
      __q[45] = 105;
      __q[46] = 76;
      __q[47] = 29;
      __q[48] = -90;
      __q[49] = 84;
      __q[50] = 101;
      __q[51] = 68;
      __q[52] = 94;
      __q[53] = -9;
      __q[54] = -62;
      __q[55] = 70;
      __q[56] = 42;
      __q[57] = -79;
      __q[58] = 96;
      __q[59] = 73;
      __q[60] = -40;
      __q[61] = 57;
      __q[62] = 60;
      __q[63] = 65;
      __q[64] = -106;
      __q[65] = 100;
      __q[66] = -75;
      __q[67] = -49;
      __q[68] = -114;
      __q[69] = -57;
      __q[70] = -9;
      __q[71] = -19;
      __q[72] = 62;
      __q[73] = -31;
      __q[74] = 80;
      __q[75] = 62;
      __q[76] = 107;
      __q[77] = -55;
      __q[78] = -20;
      __q[79] = 122;
      __q[80] = 58;
      __q[81] = 52;
      __q[82] = -59;
      __q[83] = -30;
      __q[84] = -35;
      __q[85] = 23;
      __q[86] = 34;
      __q[87] = -33;
      __q[88] = -97;
      __q[89] = -47;
      __q[91] = 110;
      __q[92] = 21;
      __q[93] = -103;
      __q[94] = -36;
      __q[95] = -86;
      __q[96] = 105;
      __q[97] = 92;
      __q[98] = 21;
      __q[99] = -46;
      __q[100] = -18;
      __q[101] = -113;
      __q[102] = 90;
      __q[103] = -63;
      decodedText = decodeText(__q);
   }

   // Packs every four characters of the decoded text into one int constant.
   private static void initConstants()
   {
      if (guardFlag != guardFlag) guardFlag = guardFlag;
      String __k = decodedText;
      // Integer division drops any one to three trailing characters; for example, a 10-character
      // text yields 2 constants.
      int __len = __k.length() / 4;
      constants = new int[__len];
      for (int __i = 0; __i < __len; __i++)
      {
         // Each character fills one byte lane, high lane first, so 'A','B','C','D' (65,66,67,68)
         // pack to 0x41424344; this relies on each char fitting in 8 bits.
         constants[__i] = (__k.charAt(__i * 4) << 24) | (__k.charAt(__i * 4 + 1) << 16) | (__k.charAt(__i * 4 + 2) << 8) | __k.charAt(__i * 4 + 3);
      }

   }


   /**
    * The parameter order (facing, state, posX, posY, index) differs from the assignment order;
    * index selects the template from definitions.
    */
   public MovingEntity(int facing, int state, int posX, int posY, int index)
   {
      this.posX = posX;
      this.posY = posY;
      this.state = state;
      this.facing = facing;
      this.template = definitions[index];
   }

   @Override
   public final void update()
   {
      if (guardFlag != guardFlag) guardFlag = guardFlag;
      // Selection runs only while currentFrame is null, so once a frame is chosen it stays until
      // resetAll clears it.
      if (this.currentFrame == null)
      {
         // Maps the player's animation2.index to a template id; slots that are not assigned stay
         // 0.
         byte [] classNpcIds = new byte [ constants[2] ];
         classNpcIds[ constants[0] ] = (byte) constants[1];
         classNpcIds[ constants[3] ] = (byte) constants[4];
         classNpcIds[ constants[5] ] = (byte) constants[4];
         classNpcIds[ constants[6] ] = (byte) constants[7];
         classNpcIds[ constants[8] ] = (byte) constants[7];
         classNpcIds[ constants[9] ] = (byte) constants[10];
         classNpcIds[ constants[11] ] = (byte) constants[10];
         // First case: the player's taskId lies within the constants[4]..constants[7] range and
         // the player's animation maps to this entity's template.
         if (Unit.getInstance().taskId >= constants[4] && (Unit.getInstance().taskId <= constants[7]) && (Unit.getInstance().animation2.index > 0) && (classNpcIds[Unit.getInstance().animation2.index] == this.template.templateId))
         {
            if (Unit.getInstance().taskProgress != null)
            {
               // The inner null check repeats the outer one. The test holds only when
               // taskProgress.index is exactly constants[3] short of frames.length; otherwise
               // currentFrame stays null and the choice is retried on the next update.
               if (Unit.getInstance().taskProgress != null && (Unit.getInstance().taskProgress.index + constants[3] == Unit.getInstance().taskProgress.frames.length))
               {
                  this.currentFrame = GameState.templates[ constants[12] ];
                  this.combatLevel =  constants[0];
               }
            }
            else
            {
               // Without any task progress, this branch always picks the constants[13] template.
               this.currentFrame = GameState.templates[ constants[13] ];
               this.combatLevel =  constants[0];
            }
         }
         else
         {
            // The returned instance is discarded; talkNpcId is then read statically.
            GameState.getInstance();
            byte talkNpcId = GameState.talkNpcId();
            // If this entity is the talk target and there is no task progress, it falls to the
            // else branch. If it is the talk target with progress, it takes the inner branch. If
            // it is not the talk target, nothing is chosen and currentFrame stays null.
            if (Unit.getInstance().taskProgress != null || (talkNpcId != this.template.templateId))
            {
               if (Unit.getInstance().taskProgress != null && (talkNpcId == this.template.templateId))
               {
                  // The same final-frame test as above picks constants[12]; any other progress
                  // index picks constants[13].
                  if (Unit.getInstance().taskProgress.index + constants[3] == Unit.getInstance().taskProgress.frames.length)
                  {
                     this.currentFrame = GameState.templates[ constants[12] ];
                  }
                  else
                  {
                     this.currentFrame = GameState.templates[ constants[13] ];
                  }
                  // Whenever a frame is picked, the animation cursor restarts so the indicator
                  // plays from its start.
                  this.combatLevel =  constants[0];
               }
            }
            else
            {
               this.currentFrame = GameState.templates[ constants[13] ];
               this.combatLevel =  constants[0];
            }
         }
      }
      // Runs on every call, whether or not a frame was chosen.
      super.update();
   }


   /**
    * Every element of GameState.npcs must be a MovingEntity, or the cast throws
    * ClassCastException; clearing currentFrame makes the next update choose again.
    */
   public static void resetAll()
   {
      if (guardFlag != guardFlag) guardFlag = guardFlag;
      Unit entity;
      for (int i = constants[0]; i < GameState.npcs.size(); i++)
      {
         entity = (MovingEntity) GameState.npcs.elementAt(i);
         entity.currentFrame = null;
         entity.combatLevel =  constants[1];
      }
   }


   // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
   private static String decodeText(byte[] __data)
   {
      if (guardFlag != guardFlag) guardFlag = guardFlag;
      int __len = __data.length - 2;
      byte[] __buf = new byte[__len];
      byte[] __key = new byte[]{};
      for (int __i = 0; __i < __len; __i++)
      {
         int __k = __key[((__i * 7) + 0x3) & 0xF] & 0xFF;
         int __m = __key[__i & 0xF] & 0xFF;
         int __c = __data[__i] & 0xFF;
         int __p = __c ^ ((__i * 13) & 0xFF) ^ __k;
         __buf[__i] = (byte)((__p - __m) & 0xFF);
      }

      int __s = 0;
      for (int __i = 0; __i < __len; __i++)
      {
         // This is a 16-bit rolling hash, s = s*31 + byte, masked to 0xFFFF; for bytes 1 and 2 it
         // gives 1, then 31+2 = 33.
         __s = (__s * 0x1F + (__buf[__i] & 0xFF)) & 0xFFFF;
      }

      int __eH = __data[__len] & 0xFF;
      int __eL = __data[__len + 1] & 0xFF;
      // The stored checksum is read big-endian, with the high byte first from the second-to-last
      // position.
      if (__s != ((__eH << 8) | __eL)) return "";
      try
      {
         // Decoding is UTF-8; any exception during conversion also yields "".
         return new String(__buf, 0, __len, "UTF-8");
      }
      catch (Exception __e)
      {
         return "";
      }
   }

   @Override
   public final void draw(ScaledGraphics g)
   {
      if (guardFlag != guardFlag) guardFlag = guardFlag;
      // Nothing is drawn when the entity is off screen or its state equals constants[14].
      if (!isOnScreen() || (this.state == constants[14]))
      {
         return;
      }
      // A nonzero team hands drawing entirely to Unit.draw, skipping the body, the indicator and
      // the label.
      if (this.team != 0)
      {
         super.draw(g);
         return;
      }
      if (this.template != null)
      {
         // Three template ids are drawn as a single sprite cell. A marker sprite appears above the
         // entity when it is the player's current controller target, and this first id also prints
         // Config.count in green.
         if (this.template.templateId == constants[15])
         {
            if (Unit.getInstance().controller != null && Unit.getInstance().controller.equals(this))
            {
               SpriteCache.drawCell(g, constants[16], this.posX, this.posY - this.spriteHeight - constants[3], constants[0], constants[17]);
            }
            SpriteCache.drawCell(g, constants[18], this.posX, this.posY, constants[0], constants[17]);
            BitmapFont.fontGreen.drawString(g, String.valueOf(Config.count), this.posX, this.posY - constants[7] - constants[5] - BitmapFont.fontDefault.getLineHeight(), constants[5]);
            return;
         }
         if (this.template.templateId == constants[19])
         {
            if (Unit.getInstance().controller != null && Unit.getInstance().controller.equals(this))
            {
               SpriteCache.drawCell(g, constants[16], this.posX, this.posY - this.spriteHeight - constants[3], constants[0], constants[17]);
            }
            SpriteCache.drawCell(g, constants[20], this.posX, this.posY, constants[0], constants[17]);
            return;
         }
         if (this.template.templateId == constants[21])
         {
            if (Unit.getInstance().controller != null && Unit.getInstance().controller.equals(this))
            {
               SpriteCache.drawCell(g, constants[16], this.posX, this.posY - this.spriteHeight - constants[3], constants[0], constants[17]);
            }
            SpriteCache.drawCell(g, constants[22], this.posX, this.posY, constants[0], constants[17]);
            return;
         }
         // Otherwise the body has three parts, each drawn from the slot table named by a template
         // field. For each part, animTables[bodyFrame][part] holds a slot index, an x offset and a
         // y offset, and the slot adds its own cell and offsets.
         SlotTable headSlots = GameState.slotTables[this.template.rowHeight];
         SlotTable nextSlots = GameState.slotTables[this.template.spacingX];
         SlotTable armSlots = GameState.slotTables[this.template.spacingY];
         // When facing equals constants[3], x offsets are added. In the other direction they are
         // subtracted, mirroring the part positions, and the last two drawCell arguments differ.
         if (this.facing == constants[3])
         {
            SpriteCache.drawCell(g, headSlots.slots[Unit.animTables[this.bodyFrame][constants[0]][ constants[0] ]].cellIndex, this.posX + Unit.animTables[this.bodyFrame][constants[0]][ constants[3] ] + headSlots.slots[Unit.animTables[this.bodyFrame][constants[0]][ constants[0] ]].offsetX, this.posY - Unit.animTables[this.bodyFrame][constants[0]][ constants[5] ] + headSlots.slots[Unit.animTables[this.bodyFrame][constants[0]][ constants[0] ]].offsetY, constants[0], constants[0]);
            SpriteCache.drawCell(g, nextSlots.slots[Unit.animTables[this.bodyFrame][constants[3]][ constants[0] ]].cellIndex, this.posX + Unit.animTables[this.bodyFrame][constants[3]][ constants[3] ] + nextSlots.slots[Unit.animTables[this.bodyFrame][constants[3]][ constants[0] ]].offsetX, this.posY - Unit.animTables[this.bodyFrame][constants[3]][ constants[5] ] + nextSlots.slots[Unit.animTables[this.bodyFrame][constants[3]][ constants[0] ]].offsetY, constants[0], constants[0]);
            SpriteCache.drawCell(g, armSlots.slots[Unit.animTables[this.bodyFrame][constants[5]][ constants[0] ]].cellIndex, this.posX + Unit.animTables[this.bodyFrame][constants[5]][ constants[3] ] + armSlots.slots[Unit.animTables[this.bodyFrame][constants[5]][ constants[0] ]].offsetX, this.posY - Unit.animTables[this.bodyFrame][constants[5]][ constants[5] ] + armSlots.slots[Unit.animTables[this.bodyFrame][constants[5]][ constants[0] ]].offsetY, constants[0], constants[0]);
         }
         else
         {
            SpriteCache.drawCell(g, headSlots.slots[Unit.animTables[this.bodyFrame][constants[0]][ constants[0] ]].cellIndex, this.posX - Unit.animTables[this.bodyFrame][constants[0]][ constants[3] ] - headSlots.slots[Unit.animTables[this.bodyFrame][constants[0]][ constants[0] ]].offsetX, this.posY - Unit.animTables[this.bodyFrame][constants[0]][ constants[5] ] + headSlots.slots[Unit.animTables[this.bodyFrame][constants[0]][ constants[0] ]].offsetY, constants[5], constants[23]);
            SpriteCache.drawCell(g, nextSlots.slots[Unit.animTables[this.bodyFrame][constants[3]][ constants[0] ]].cellIndex, this.posX - Unit.animTables[this.bodyFrame][constants[3]][ constants[3] ] - nextSlots.slots[Unit.animTables[this.bodyFrame][constants[3]][ constants[0] ]].offsetX, this.posY - Unit.animTables[this.bodyFrame][constants[3]][ constants[5] ] + nextSlots.slots[Unit.animTables[this.bodyFrame][constants[3]][ constants[0] ]].offsetY, constants[5], constants[23]);
            SpriteCache.drawCell(g, armSlots.slots[Unit.animTables[this.bodyFrame][constants[5]][ constants[0] ]].cellIndex, this.posX - Unit.animTables[this.bodyFrame][constants[5]][ constants[3] ] - armSlots.slots[Unit.animTables[this.bodyFrame][constants[5]][ constants[0] ]].offsetX, this.posY - Unit.animTables[this.bodyFrame][constants[5]][ constants[5] ] + armSlots.slots[Unit.animTables[this.bodyFrame][constants[5]][ constants[0] ]].offsetY, constants[5], constants[23]);
         }
         // The indicator point at combatLevel supplies the cell (z) and an x,y offset from the
         // entity position.
         if (this.combatLevel >= 0 && (this.currentFrame != null) && (this.team == 0))
         {
            SpriteCache.drawCell(g, this.currentFrame.points[this.combatLevel].z, this.posX + this.currentFrame.points[this.combatLevel].x, this.posY + this.currentFrame.points[this.combatLevel].y, constants[0], constants[6]);
            // The cursor advances only on ticks divisible by constants[5], and wraps to the start
            // once it passes the last point.
            if (GameScreen.frameTick % constants[5] == 0)
            {
               this.combatLevel += constants[3];
               if (this.combatLevel >= this.currentFrame.points.length)
               {
                  this.combatLevel =  constants[0];
               }
            }
         }
         // The controller target gets its label raised by constants[2] and a marker drawn just
         // above its sprite; other entities get a label offset by constants[6].
         if (Unit.getInstance().controller != null && Unit.getInstance().controller.equals(this))
         {
            BitmapFont.fontBlue.drawOutlinedString(g, this.template.text, this.posX, this.posY - this.spriteHeight - BitmapFont.fontDefault.getLineHeight() - constants[2], constants[5], BitmapFont.fontYellow);
            SpriteCache.drawCell(g, constants[16], this.posX, this.posY - this.spriteHeight - constants[5], constants[0], constants[17]);
         }
         else
         {
            BitmapFont.fontBlue.drawOutlinedString(g, this.template.text, this.posX, this.posY - this.spriteHeight - constants[6] - BitmapFont.fontDefault.getLineHeight(), constants[5], BitmapFont.fontYellow);
         }
      }
   }
}
