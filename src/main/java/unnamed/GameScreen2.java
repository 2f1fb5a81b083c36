/*
 * Shows a scrollable map screen with two modes, chosen by inEditMode. In one mode it draws a
 * minimap image with coloured dots for creatures, marked owners, NPCs, bounds regions and the
 * player. In the other it draws a map picture with labelled cells, whose positions come from cellX
 * and cellY. The static block must run initStrings before initNumberTable, because the second
 * splits the string the first decodes and almost every constant afterwards is read from
 * numberTable. enter loads images, computes offsets, calls resetLayout and picks a starting cell.
 * Each frame, handleInput moves the cursor (cameraX/cameraY) by keys or pointer and eases the
 * scroll (posX/posY) toward targetX/targetY, and draw paints everything shifted by that scroll.
 * handleMessage reacts to the soft-key ids, and leave undoes the image and font swaps that enter
 * made.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class GameScreen2 extends HudScreen implements Listener {
  /**
   * Single shared screen, created lazily by getInstance and reused on every later call.
   */
  private static GameScreen2 instance;
  /**
   * Set once a pointer press starts above the soft-key bar and cleared when the press ends. Only
   * while it is set does pointer motion pan the view. The initializer reads numberTable, which is
   * safe here because the static block has filled the table before any instance can be built.
   */
  private boolean wasDragging = numberTable[0] != 0;
  /**
   * Flipped by message 1001. It picks the minimap or the cell-map branch in draw and resetLayout,
   * and whether leftItem exists.
   */
  private boolean inEditMode;
  /**
   * Pointer X from the previous drag frame. The next frame's delta is measured against it.
   */
  private int lastPointerX;
  /**
   * Pointer Y from the previous drag frame, the vertical partner of lastPointerX.
   */
  private int lastPointerY;
  /**
   * Left edge of the minimap image in scrolled coordinates, centred by resetLayout and clamped to
   * numberTable[0] when the image is wider than the screen.
   */
  private int originX;
  /**
   * Top edge of the minimap image, centred in the screen height left after subtracting
   * numberTable[6], and clamped like originX.
   */
  private int originY;
  /**
   * Right-most value cameraX may reach through the right key; resetLayout derives it per mode and
   * then pulls it in by numberTable[13].
   */
  private int limitX;
  /**
   * Lowest value cameraY may reach through the down key, derived like limitX.
   */
  private int limitY;
  /**
   * Scroll offset the view eases toward; handleInput sets it to the cursor minus half the screen,
   * or shifts it directly while dragging.
   */
  private static int targetX;
  /**
   * Vertical scroll target, handled like targetX.
   */
  private static int targetY;
  /**
   * Current horizontal scroll. draw translates by its negative, and handleInput keeps it within 0
   * and maxX after each easing step.
   */
  private static int posX;
  /**
   * Current vertical scroll, kept within 0 and maxY.
   */
  private static int posY;
  /**
   * Fixed-point accumulator for horizontal easing; the bits left after masking carry a partial
   * step into the next frame.
   */
  private static int accumX;
  /**
   * Per-frame horizontal increment: the remaining distance to targetX shifted left by
   * numberTable[17].
   */
  private static int velX;
  /**
   * Fixed-point accumulator for vertical easing, working like accumX.
   */
  private static int accumY;
  /**
   * Per-frame vertical increment, derived like velX.
   */
  private static int velY;
  /**
   * Cursor X in scrolled map coordinates. The highlight image is drawn here, and selectNearbyCell
   * compares it with cell positions.
   */
  private static int cameraX;
  /**
   * Cursor Y in scrolled map coordinates.
   */
  private static int cameraY;
  /**
   * Largest allowed posX, never below numberTable[0] once resetLayout has clamped it.
   */
  private static int maxX;
  /**
   * Largest allowed posY, clamped like maxX.
   */
  private static int maxY;
  /**
   * Horizontal shift added to every cellX entry so the map picture and its cells are centred on
   * wide screens; enter sets it.
   */
  private static int mapOffsetX;
  /**
   * Vertical shift added to every cellY entry, set by enter when the screen is taller than the
   * cursor image.
   */
  private static int mapOffsetY;
  /**
   * Counts handleInput calls and wraps back to numberTable[0] once it passes numberTable[29].
   */
  private static int frameCounter;
  // Screen positions of the selectable map cells
  private static int[] cellX;
  /**
   * Indexed by the same cell ids as cellX. draw gives no frame or current-map label to a cell
   * whose X and Y both equal numberTable[17].
   */
  private static int[] cellY;
  /**
   * Width of cursorImage; enter compares it with the screen to choose the anchor and mapOffsetX.
   */
  private static int cursorWidth;
  /**
   * Height of cursorImage, used the same way for the vertical anchor and mapOffsetY.
   */
  private static int cursorHeight;
  /**
   * Resource path decoded by initStrings and read by enter when it loads cursorImage.
   */
  private static String cursorImagePath;
  /**
   * Map picture drawn behind the cells. It is null until the first enter, and leave sets it back
   * to null so the next enter reloads all three images.
   */
  private static Image cursorImage;
  /**
   * Resource path for markerImage, decoded by initStrings.
   */
  private static String markerImagePath;
  /**
   * Icon drawn on NPCs, quest cells, the selected cell and the top-left corner; leave releases it.
   */
  private static Image markerImage;
  /**
   * Resource path for highlightImage, decoded by initStrings.
   */
  private static String highlightImagePath;
  /**
   * Image drawn at the cursor in both modes.
   */
  private static Image highlightImage;
  /**
   * Decoded text that initNumberTable reads four characters at a time.
   */
  private static String numberTableData;
  /**
   * Integer constants unpacked from numberTableData. Every index used in this class has to exist,
   * or the static block and the methods fail with an index error.
   */
  private static int[] numberTable;
  /**
   * Label for leftItem, decoded by initStrings.
   */
  private static String emptyLabel;
  /**
   * Cell under the cursor, or numberTable[4] when none is. draw labels it, and message 14004
   * passes it to CleanupTask.
   */
  private static int selectedCell;
  /**
   * Refreshed from GameState.currentMapId() on every handleInput call; a negative value means draw
   * labels currentMapId instead.
   */
  private static int selectedIndex;
  /**
   * Cell that was selected before the latest selectNearbyCell call, kept so a second pick of the
   * same cell can be recognised.
   */
  private static int previousSelection;
  /**
   * Text drawn before the selectedCell number in the corner label.
   */
  private static String cellLabelPrefix;

  /**
   * Builds the three soft-key items, each with this screen as its listener and an id from
   * numberTable[1] to numberTable[3]. It also clears previousSelection so a first pick is never
   * taken as a confirmation.
   */
  public GameScreen2() {
    rightItem = new MenuItem2(StringTable.rightLabel, this, numberTable[1], null);
    upItem = new MenuItem2(StringTable.upLabel, this, numberTable[2], null);
    leftItem = new MenuItem2(emptyLabel, this, numberTable[3], null);
    previousSelection = numberTable[4];
  }

  /**
   * Clears the screen and draws the current mode in scrolled coordinates. It then resets the
   * translation, lets HudScreen draw its part in screen coordinates, and adds the corner labels
   * shared by both modes.
   */
  @Override
  public final void draw(ScaledGraphics graphics) {
    // Becomes non-zero once any markerImage is drawn over the map. The final block then draws the
    // corner icon and hint, and moves the cell-number label to another row.
    int markerDrawn = numberTable[0];
    graphics.setColor(numberTable[0]);
    graphics.fillRect(numberTable[0], numberTable[0], GameScreen.screenWidth, GameScreen.screenHeight);
    // A fixed margin of numberTable[13] comes first, then the negative scroll, so every later map
    // coordinate is shifted by the current view.
    graphics.translate(numberTable[13], numberTable[13]);
    graphics.translate(-posX, -posY);
    if (inEditMode) {
      int cx;
      int cy;
      // Minimap picture. The dots below are placed relative to the same origin.
      graphics.drawImage(Config.menuIcon, originX, originY, numberTable[0]);
      for (int i = numberTable[0]; i < GameState.creatures.size(); i++) {
        Creature creature = (Creature) GameState.creatures.elementAt(i);
        // World positions are divided by numberTable[9] to reach minimap pixels, then offset from
        // originX and originY.
        cx = (creature.posX / numberTable[9]);
        cy = (creature.posY / numberTable[9]);
        // Colour depends on how far the creature's level is from the player's. It is one colour
        // more than numberTable[5] below, another more than numberTable[5] above, and a third
        // within that band, bounds included.
        if (creature.level < Unit.getInstance().level - numberTable[5]) {
          graphics.setColor(numberTable[14]);
        } else if (creature.level > Unit.getInstance().level + numberTable[5]) {
          graphics.setColor(numberTable[15]);
        } else {
          graphics.setColor(numberTable[16]);
        }
        // Square of side numberTable[18], shifted back by numberTable[17] so it sits around the
        // scaled point.
        graphics.fillRect(originX + cx - numberTable[17], originY + cy - numberTable[17], numberTable[18], numberTable[18]);
      }
      for (int i = numberTable[0]; i < GameState.markers.size(); i++) {
        Marker marker = (Marker) GameState.markers.elementAt(i);
        // Only markers that have an owner other than the player's unit get a dot.
        if (marker.owner != null && marker.owner != Unit.getInstance()) {
          cx = (marker.owner.posX / numberTable[9]);
          cy = (marker.owner.posY / numberTable[9]);
          // Drawn only while the frame tick modulo numberTable[13] is below numberTable[19], so
          // these dots blink on a fixed cycle.
          if ((GameScreen.frameTick % numberTable[13]) < numberTable[19]) {
            graphics.setColor(numberTable[20]);
            // Outer square of one colour with a smaller inner square of another on top, giving a
            // bordered dot.
            graphics.fillRect(originX + cx - numberTable[5], originY + cy - numberTable[5], numberTable[21], numberTable[21]);
            graphics.setColor(numberTable[22]);
            graphics.fillRect(originX + cx - numberTable[17], originY + cy - numberTable[17], numberTable[18], numberTable[18]);
          }
        }
      }
      // The instance is fetched before the static sort, and the NPCs are re-sorted every frame, so
      // their draw order follows the current sort.
      GameState.getInstance();
      GameState.sortNpcs();
      for (int i = numberTable[0]; i < GameState.npcs.size(); i++) {
        MovingEntity unit = (MovingEntity) GameState.npcs.elementAt(i);
        cx = (unit.posX / numberTable[9]);
        cy = (unit.posY / numberTable[9]);
        graphics.setColor(numberTable[20]);
        graphics.fillRect(originX + cx - numberTable[5], originY + cy - numberTable[5], numberTable[21], numberTable[21]);
        graphics.setColor(numberTable[22]);
        graphics.fillRect(originX + cx - numberTable[17], originY + cy - numberTable[17], numberTable[18], numberTable[18]);
        // Each NPC also gets markerImage, and setting markerDrawn makes the final block show the
        // corner icon and hint.
        graphics.drawImage(markerImage, originX + cx, originY + cy, numberTable[18]);
        markerDrawn = numberTable[17];
      }
      // Steps through the bounds regions; each becomes a blinking dot at a point derived from its
      // edges.
      for (int i = numberTable[0]; i < Config.boundsList.size(); i = (byte) (i + numberTable[17])) {
        ShortBounds bounds = (ShortBounds) Config.boundsList.elementAt(i);
        // The sum of the left and right edges is divided by numberTable[5] and then by the minimap
        // scale numberTable[9]; the top and bottom edges are treated the same way.
        cx = (bounds.left + bounds.right) / numberTable[5] / numberTable[9];
        cy = (bounds.top + bounds.bottom) / numberTable[5] / numberTable[9];
        // Same blink test as the marker dots, so both blink in step.
        if ((GameScreen.frameTick % numberTable[13]) < numberTable[19]) {
          graphics.setColor(numberTable[0]);
          graphics.fillRect(originX + cx - numberTable[5], originY + cy - numberTable[5], numberTable[21], numberTable[21]);
          graphics.setColor(numberTable[20]);
          graphics.fillRect(originX + cx - numberTable[17], originY + cy - numberTable[17], numberTable[18], numberTable[18]);
        }
      }
      // The player's dot is drawn last among the dots, so it sits on top of any that overlap it.
      cx = (Unit.getInstance().posX / numberTable[9]);
      cy = (Unit.getInstance().posY / numberTable[9]);
      graphics.setColor(numberTable[20]);
      graphics.fillRect(originX + cx - numberTable[5], originY + cy - numberTable[5], numberTable[21], numberTable[21]);
      // The inner square shows only while the tick modulo numberTable[13] is above
      // numberTable[21], so the centre flashes while the outer square stays.
      if ((GameScreen.frameTick % numberTable[13]) > numberTable[21]) {
        graphics.setColor(numberTable[23]);
        graphics.fillRect(originX + cx - numberTable[17], originY + cy - numberTable[17], numberTable[18], numberTable[18]);
      }
      // Highlight at the cursor, shifted left by numberTable[5].
      graphics.drawImage(highlightImage, cameraX - numberTable[5], cameraY, numberTable[0]);
      // Undoes every translate above, using the graphics object's own offsets, so HudScreen draws
      // in plain screen coordinates.
      graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
      super.draw(graphics);
      // The status text takes the bottom row only when no NPC marker was drawn.
      if (markerDrawn == 0) {
        BitmapFont.fontGreen.drawString(graphics, Config.statusText, numberTable[13], GameScreen.screenHeight - numberTable[24], numberTable[0]);
      }
    } else {
      // Centres the map picture on each axis where the screen is larger than the picture. On an
      // axis where it is not, it pins that edge to numberTable[0] and picks the anchor flags from
      // LookupTables to match.
      if (GameScreen.screenWidth > cursorWidth && GameScreen.screenHeight > cursorHeight) {
        graphics.drawImage(cursorImage, GameScreen.halfWidth, GameScreen.halfHeight, LookupTables.lastColumn);
      } else if (GameScreen.screenWidth > cursorWidth) {
        graphics.drawImage(cursorImage, GameScreen.halfWidth, numberTable[0], LookupTables.rowCount);
      } else if (GameScreen.screenHeight > cursorHeight) {
        graphics.drawImage(cursorImage, numberTable[0], GameScreen.halfHeight, LookupTables.stepSize);
      } else {
        graphics.drawImage(cursorImage, numberTable[0], numberTable[0], numberTable[0]);
      }
      // Cell labels are drawn only when currentMapId is a valid index into slotNames; the later
      // cellX reads rely on this check.
      if (Config.currentMapId < Config.slotNames.length && Config.currentMapId >= 0) {
        int slotAlign = numberTable[0];
        int align;
        // The current map's cell gets a frame unless both of its coordinates equal
        // numberTable[17].
        if (cellX[Config.currentMapId] != numberTable[17] || cellY[Config.currentMapId] != numberTable[17]) {
          // Picks one of three text anchors from the cell's X: below numberTable[25], above
          // numberTable[26], or in between. This keeps labels near the picture's edges from
          // running off it.
          if (cellX[Config.currentMapId] < numberTable[25]) {
            slotAlign = numberTable[0];
          } else if (cellX[Config.currentMapId] > numberTable[26]) {
            slotAlign = numberTable[17];
          } else {
            slotAlign = numberTable[5];
          }
          GameScreen.drawFrame(cellX[Config.currentMapId] + mapOffsetX, cellY[Config.currentMapId] + mapOffsetY, graphics, numberTable[0] != 0);
        }
        int labelY = numberTable[0];
        // When GameState reports a map, that cell gets its name, a marker and the markerDrawn
        // flag. Its label height is kept in labelY so the selection label can avoid it.
        if (selectedIndex >= 0) {
          if (cellX[selectedIndex] < numberTable[25]) {
            align = numberTable[0];
          } else if (cellX[selectedIndex] > numberTable[26]) {
            align = numberTable[17];
          } else {
            align = numberTable[5];
          }
          BitmapFont.fontGreen.drawOutlinedString(graphics, Config.slotNames[selectedIndex], cellX[selectedIndex] + mapOffsetX, cellY[selectedIndex] + mapOffsetY - numberTable[6], align, BitmapFont.fontYellow);
          graphics.drawImage(markerImage, cellX[selectedIndex] + mapOffsetX, cellY[selectedIndex] + mapOffsetY, numberTable[18]);
          markerDrawn = numberTable[17];
          labelY = cellY[selectedIndex] - numberTable[6];
        } else if (cellX[Config.currentMapId] != numberTable[17] || cellY[Config.currentMapId] != numberTable[17]) {
          labelY = cellY[Config.currentMapId] - numberTable[6];
          BitmapFont.fontBlue.drawOutlinedString(graphics, Config.slotNames[Config.currentMapId], cellX[Config.currentMapId] + mapOffsetX, cellY[Config.currentMapId] + mapOffsetY - numberTable[6], slotAlign, BitmapFont.fontYellow);
        }
        // Each quest's height field is read as a cell id and gets a marker; ids outside cellX are
        // skipped.
        for (int i = numberTable[0]; i < Unit.getInstance().quests.size(); i++) {
          SpriteInfo item = (SpriteInfo) Unit.getInstance().quests.elementAt(i);
          if (item.height >= 0 && item.height < cellX.length) {
            graphics.drawImage(markerImage, cellX[item.height] + mapOffsetX, cellY[item.height] + mapOffsetY, numberTable[18]);
          }
        }
        // The cursor's cell is labelled only when it differs from the cell labelled above:
        // selectedIndex when that is set, otherwise currentMapId.
        if (selectedCell >= 0 && (selectedIndex < 0 && Config.currentMapId != selectedCell || selectedIndex >= 0 && selectedCell != selectedIndex)) {
          if (cellX[selectedCell] < numberTable[25]) {
            align = numberTable[0];
          } else if (cellX[selectedCell] > numberTable[26]) {
            align = numberTable[17];
          } else {
            align = numberTable[5];
          }
          int cellLeft = cellX[selectedCell];
          int cellLabelY = cellY[selectedCell] - numberTable[6];
          // keep the label clear of the one drawn above
          if (cellLabelY > labelY && cellLabelY - labelY < numberTable[27]) {
            cellLabelY += 40;
          }
          // A label just above the first one, within numberTable[6], is nudged 5 pixels higher;
          // for example, 95 becomes 90.
          if (cellLabelY < labelY && labelY - cellLabelY < numberTable[6]) {
            cellLabelY -= 5;
          }
          BitmapFont.fontBlue.drawOutlinedString(graphics, Config.slotNames[selectedCell], cellLeft + mapOffsetX, cellLabelY + mapOffsetY, align, BitmapFont.fontYellow);
        }
      }
      // Highlight and HUD are drawn as in the other mode, after the reset translation, so the HUD
      // covers the map.
      graphics.drawImage(highlightImage, cameraX - numberTable[5], cameraY, numberTable[0]);
      graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
      super.draw(graphics);
    }
    // Cell 0 and the no-selection value get no corner label. Otherwise the row is numberTable[28]
    // when a marker was drawn and numberTable[21] when not.
    if (selectedCell > 0) {
      int textY = (markerDrawn != 0 ? numberTable[28] : numberTable[21]);
      BitmapFont.fontBlue.drawOutlinedString(graphics, (new StringBuilder()).append(cellLabelPrefix).append(selectedCell).toString(), numberTable[21], textY, numberTable[0], BitmapFont.fontYellow);
    }
    // Corner icon and hint text, shown only when some marker was drawn in this frame.
    if (markerDrawn != 0) {
      graphics.drawImage(markerImage, numberTable[13], numberTable[13], numberTable[18]);
      BitmapFont.fontGreen.drawString(graphics, StringTable.hintText, numberTable[6], numberTable[21], numberTable[0]);
    }
  }

  /**
   * Decodes every encoded string field with decodeString. It has to run before initNumberTable,
   * which reads numberTableData.
   */
  private static void initStrings() {
    byte[] labelData = {};
    emptyLabel = decodeString(labelData);
    byte[] cursorPathData = {-62, 80, 67, -108, 110, -23, 60, 48, 0};
    cursorImagePath = decodeString(cursorPathData);
    byte[] markerPathData = {};
    markerImagePath = decodeString(markerPathData);
    byte[] highlightPathData = {};
    highlightImagePath = decodeString(highlightPathData);
    byte[] prefixData = {};
    cellLabelPrefix = decodeString(prefixData);
    // Decoded into the packed text that initNumberTable splits into integers.
    byte[] tableData = {
        -19, -55, -48, 98, -2, 127, -48, 66, -120, -72, 65, 60, -40, -44, 55, 82,
        11, -37, 108, -17, -115, 18, -60, 50, -17, 79, -48, -17, -19, 93, 5, 2,
        77, 105, 92, -126, 30, -33, 93, 33, 16, -40, -37, -97, -67, 109, 35, -14,
        -99, -70, -84, -46, 110, -116, -21, 17, -64, 41, -25, 79, -115, 61, 93, -94,
        111, 35, -18, 88, -8, -27, 21, -126, 127, 120, 1, 127, -104, -126, 52, 77,
        -3, -39, -32, 114, -113, 111, -59, -79, 99, 72, 81, 47, 37, -99, 4, -99,
        -50, -24, 77, 3, -34, 31, -75, -28, 80, -104, -28, 0, -3, -83, 23, 50,
        -98, -72, 0, -110, 46, 60, 101, -47, 0, -116, -15, -113, -51, 62, -97, -30,
        109, 73, 114, -30, 126, -1, 67, 1, -16, 19, -15, -65, -99, 13, 75, -46,
        -67, -103, -111, 50, 78, -81, 15, 113, -96, 9, -47, 111, 109, -35, -59, 34,
        -51, -23, -16, -1, -98, 95, -11, -7, -112, 88, 97, 17, 61, -19, 87, -79,
        -100, 57, -64, 82, -88, 107, -91, -111, 64, 110, 61, -49, 13, -67, 101, -116,
        45, 9, 16, -1, -70, 63, -107, -63, -13, 127, -127, -1, -35, -64, -9, 18,
        125, 80, 96, -14, 14, -83, -47, 49, -32, -56, -38, -81, -83, 29, -123, 111,
        -115, -87, -80, -97, -27, -97, 53, 97, -53, 24, 33, 95, -72, -106, -105, -78,
        -35, 52, 34, 18, -82, 79, -10, 81, -128, 105, 121, 15, 77, -4, -116, 98,
        -19, -54, -5, 98, -2, 127, -59, -127, 112, -71, 107, 63, 29, -116, -28, 82,
        61, 26, -23, -78, -50, 47, -112, -15, 32, -119, 76, -17, -19, 93, -117, 2,
        77, 105, 91, -126, 30, -33, -85, 33, 16, -40, -41, -97, -67, 109, 28, -14,
        -99, -71, 105, -46, 110, -113, 4, 17, -64, 40, 9, 79, -115, 61, -28, 126,
        -83, -119, -112, -55, -66, -65, 21, 118, -80, 120, 1, -50, 93, -51, 119, -87,
        -3, -39, -32, -61, -114, 111, -59, -83, 96, 72, 81, 82, 45, -99, 71, -128,
        -74, 41, 48, 66, -103, 122, -75, -31, 80, 95, -2, -33, -3, -83, -9, 50,
        93, 122, 42, -110, 46, -49, 66, -47, 0, -23, 33, -113, -51, 125, 5, -30,
        109, 73, -116, -30, 126, -4, 73, 1, -16, 56, -26, -65, -99, 12, 122, -46,
        -67, -103, 122, 50, 78, -84, 47, 113, -96, 8, 56, 111, 109, -35, 65, -126,
        -51, -23, 20, 2, -98, 95, -38, -95, -112, 88, -10, 31, 61, -19, -115, 114,
        29, 57, 93, 82, -18, 15, -120, -111, 64, -88, -13, 73, 13, -67, 39, 14,
        45, 9, 16, -32, -112, 63, -107, -63, 77, -8, -127, -1, 31, 18, -9, 18,
        125, 15, 96, -14, 14, 62, 69, 49, -32, -100, -47, -81, -83, -51, -57, -62,
        -115, -6, -80, -62, 94, 41, 53, 97, -48, 78, 33, 95, 125, -2, -105, -78,
        -35, -117, -128, 18, -82, -35, -27, 81, -128, 61, 113, 15, 77, -65, 52, 98,
        -19, -55, 26, 98, -2, 127, -109, 31, 112, -72, 65, -3, -109, -115, 55, 82,
        5, 25, 32, -78, 7, 47, -123, -15, -29, 51, -111, -17, -19, -105, 7, 2,
        76, 68, 112, -126, 30, -30, -61, 33, 16, -40, 61, -97, -67, 109, -107, 65,
        -99, -71, 64, 21, 110, -113, 34, 60, -64, 40, 49, 8, -115, 61, -89, -3,
        -83, -119, -112, -30, -66, -65, 21, 0, -80, 120, 1, -31, 93, -51, 119, -48,
        -3, -39, -33, -127, -114, 111, -59, -14, 96, 72, 82, 81, 45, -99, 71, 6,
        13, 41, 48, -99, -34, 31, -75, -89, 80, -104, -95, -105, -3, -83, 23, 123,
        93, 121, 0, 72, 46, -49, 101, -102, 0, -24, -15, -61, -51, 125, -25, -81,
        109, 73, 80, 51, 126, -1, 85, 81, -16, 56, -63, 12, -99, 13, -73, -90,
        -67, -103, -96, -99, 78, -81, 5, 39, -96, 8, 17, -40, 109, -35, -121, -5,
        -51, -23, -16, -89, -98, 95, -11, -4, -112, 88, 97, -95, 61, -19, 87, 13,
        29, 57, -64, -14, -18, 15, -91, -16, 64, -88, -79, 109, 13, -67, 39, 71,
        45, 9, 16, 28, 62, 63, -107, -90, 48, -8, -127, 87, -35, 77, -9, 123,
        125, 89, 96, 72, 14, -17, 69, 90, -32, -56, -47, 3, -83, 29, -57, -81,
        -115, -87, -80, 116, 94, -97, 53, 17, -48, 24, 33, -50, 125, 45, -105, 33,
        -35, -7, -128, -100, -82, 79, -27, 38, -128, 104, 113, -105, 77, -3, 103, -5,
        -19, -55, -48, -24, -2, 127, -43, -6, 112, -72, 65, -93, 29, -115, 55, -51,
        61, 25, 32, -16, 78, 47, -123, -15, -30, 9, -111, -17, -19, 31, -123, 2,
        77, 105, 14, 31, 30, -33, 117, -29, -108, -40, -31, -97, 127, -24, -41, -14,
        -99, 123, -7, -46, 110, -113, 99, -103, -64, 40, 49, -115, 6, 61, -89, -94,
        111, 3, -112, 34, -66, -3, -104, 65, -80, 120, 67, -14, 93, -51, 119, 80,
        114, -39, -32, 114, -56, 31, -59, -79, 96, -114, -30, 47, 45, -99, 5, -16,
        13, 41, 48, 0, 107, 31, -75, -31, -110, 34, -95, -33, -3, -17, 120, 50,
        93, 121, 126, -6, 46, -49, 101, 19, -23, -24, -15, -113, 15, -42, -25, -30,
        109, -117, -13, -30, 126, -1, 19, -98, -16, 56, -63, 125, 62, 13, -73, -46,
        127, 59, -96, 50, 78, -19, -96, 113, -96, 8, 83, -117, 109, -35, -121, 64,
        104, -23, -16, 2, -40, 1, -11, -95, -112, -98, -56, 31, 61, -19, 21, -38,
        29, 57, -64, 16, -73, 15, -91, -111, -126, 6, -79, -49, 13, -1, 124, 34,
        45, 9, 110, -42, 62, 63, -107, 3, -64, -8, -127, -1, 31, 28, -9, 18,
        125, -101, 46, -14, 14, -17, 3, -123, -32, -56, -47, 109, 26, 29, -57, -62,
        79, 119, -80, -62, 94, -35, -116, 97, -48, 24, 99, -121, 125, 45, -105, 112,
        100, -7, -128, 18, -24, 5, -27, 81, -128, -82, 45, 15, 77, -3, 37, -65,
        -19, -55, -48, 32, -68, 127, -43, -127, -78, 123, 65, 63, 29, -50, -73, 82,
        61, 25, 93, -38, -50, 47, -123, 50, -24, -120, -111, -18, -26, 93, 7, 3,
        89, 105, 112, -127, 26, -33, 117, 33, -45, 112, -31, -97, -67, 46, -93, -14,
        -99, -71, 61, 66, 110, -113, 37, -46, 45, 40, 49, 79, 72, -111, -89, -94,
        -83, 68, 55, 34, -66, -65, 80, -9, -80, 120, 1, -68, -23, -51, 119, -110,
        62, 3, -32, 114, -113, -106, -59, -79, 97, 66, 81, 47, 45, -34, 22, 66,
        13, 41, 77, 50, -34, 31, -75, 34, -43, -104, -95, -33, 56, 2, 23, 50,
        93, -76, 81, -119, 8};
    // The checksum in the last two bytes has to match, or numberTableData becomes "" and
    // initNumberTable builds an empty table.
    numberTableData = decodeString(tableData);
  }

  /**
   * Handles the soft-key ids: 1000 leaves for the game state, 1001 switches modes, and 14004
   * starts a CleanupTask for the selected cell.
   */
  @Override
  public final void handleMessage(int id, Object data) {
    switch (id) {
      case 1000:
        // When the player has no hit points left, or is in state numberTable[37], the game state's
        // up item is copied over and hitPoints is set to numberTable[0] before switching.
        if (Unit.getInstance().hitPoints <= 0 || Unit.getInstance().state == numberTable[37]) {
          upItem = GameState.getInstance().upItem;
          Unit.getInstance().hitPoints = numberTable[0];
        }
        // Leaves this screen by entering the shared GameState.
        GameState.getInstance().enter();
        return;
      case 1001:
        // Turns edit mode on when it was off, with the low bit of numberTable[17], and off when it
        // was on, with the low bit of numberTable[0]. resetLayout then rebuilds items, bounds and
        // cursor for the new mode.
        inEditMode = !inEditMode ? (numberTable[17] & 1) != 0 : (numberTable[0] & 1) != 0;
        resetLayout();
        return;
      case 14004:
        // CleanupTask runs on its own thread with the selected cell passed in, so this handler
        // returns at once.
        new Thread(new CleanupTask(selectedCell)).start();
        break;
      default:
        break;
    }
  }

  // The last two bytes hold a checksum; a mismatch yields an empty string.
  private static String decodeString(byte[] encoded) {
    // The last two bytes are the stored checksum and are not decoded.
    int length = encoded.length - 2;
    byte[] decoded = new byte[length];
    // Sixteen-byte key; both lookups below mask the index with 15 so it wraps.
    byte[] key = new byte[]{0, -107, 95, -19, -38, -3, -61, 0, -88, -110, 81, -80, -127, 88, 124, 16};

    for (int index = 0; index < length; index++) {
      // Each byte is XORed with index*13, then XORed with key[(index*7+3)&15], then has
      // key[index&15] subtracted and is masked to 8 bits. At index 2, for example, the salt is 26,
      // the XOR key index is 17&15=1 and the subtracted key index is 2.
      int value = encoded[index] & 255;
      int salt = index * 13 & 255;
      int mixed = value ^ salt;
      int keyIndex = index * 7 + 3 & 15;
      int keyByte = key[keyIndex] & 255;
      value = mixed ^ keyByte;
      keyIndex = index & 15;
      keyByte = key[keyIndex] & 255;
      value -= keyByte;
      value &= 255;
      decoded[index] = (byte) value;
    }

    // Rolling hash over the decoded bytes, multiplying by 31 and keeping 16 bits; decoded bytes 1
    // then 2 give 1, then 1*31+2 = 33.
    int checksum = 0;

    for (int position = 0; position < length; position++) {
      checksum = checksum * 31 + (decoded[position] & 255);
      checksum &= 65535;
    }

    // The stored value is big-endian: the first trailing byte is the high byte.
    int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
    if (checksum != expected) {
      return "";
    } else {
      try {
        // The decoded bytes are read as UTF-8; an encoding error also gives "".
        return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
        return "";
      }
    }
  }

  // Each constant is packed into four characters, high byte first.
  private static void initNumberTable() {
    // Whole groups of four characters become entries; with 10 characters, count is 2 and the last
    // two are ignored.
    String data = numberTableData;
    int count = data.length() / 4;
    numberTable = new int[count];

    for (int index = 0; index < count; index++) {
      int part = (index * 4);
      part = data.charAt(part);
      // The four characters fill bits 24–31, 16–23, 8–15 and 0–7; the characters 0, 0, 1, 2 give
      // (1 << 8) | 2 = 258.
      int value = part << 24;
      part = (index * 4 + 1);
      part = data.charAt(part);
      part <<= 16;
      value |= part;
      part = (index * 4 + 2);
      part = data.charAt(part);
      part <<= 8;
      value |= part;
      part = (index * 4 + 3);
      part = data.charAt(part);
      value |= part;
      numberTable[index] = value;
    }

  }

  /**
   * Makes this screen active. It frees sprite images and loads the Config assets, rebuilds the
   * soft keys and loads this screen's images if needed. Then it computes the centring offsets,
   * lays out the current mode and releases font images, reversing each step in leave.
   */
  @Override
  public final void enter() {
    // The parent enter runs first, before any resource is swapped.
    super.enter();
    SpriteCache.releaseImages();
    Config.loadAssets();
    // The soft keys are rebuilt on each entry, replacing any items left from an earlier visit or
    // copied in by message 1000.
    rightItem = new MenuItem2(StringTable.rightLabel, this, numberTable[1], null);
    upItem = new MenuItem2(StringTable.upLabel, this, numberTable[2], null);
    leftItem = new MenuItem2(emptyLabel, this, numberTable[3], null);
    // The three images load only while cursorImage is null. leave nulls it, so every entry after a
    // leave loads them again.
    if (cursorImage == null) {
      cursorImage = GameScreen.loadImage(cursorImagePath);
      markerImage = GameScreen.loadImage(markerImagePath);
      highlightImage = GameScreen.loadImage(highlightImagePath);
      cursorWidth = ScaledGraphics.width(cursorImage);
      cursorHeight = ScaledGraphics.height(cursorImage);
    }
    // The offset changes only when the screen is wider than the map picture; otherwise it keeps
    // its last value, numberTable[0] from the static block at first.
    if (GameScreen.screenWidth > cursorWidth) {
      mapOffsetX = GameScreen.halfWidth - cursorWidth / numberTable[5] - numberTable[9];
    }
    if (GameScreen.screenHeight > cursorHeight) {
      mapOffsetY = GameScreen.halfHeight - cursorHeight / numberTable[5];
    }
    // Must follow the offset step, since the cell-map layout puts the cursor at cellX +
    // mapOffsetX.
    resetLayout();
    // The selection is cleared first, so selectNearbyCell records no previous cell and cannot take
    // the starting cell as a confirmation.
    selectedCell = numberTable[4];
    selectNearbyCell();
    // Font images are released while this screen is up to free memory; leave loads exactly this
    // list back, including the repeated large header font.
    BitmapFont.fontHeaderItalic.releaseImage();
    BitmapFont.fontHeaderSmall.releaseImage();
    BitmapFont.fontHeaderBold.releaseImage();
    BitmapFont.fontHeaderLarge.releaseImage();
    BitmapFont.fontHeaderLarge.releaseImage();
    BitmapFont.fontHeader.releaseImage();
    BitmapFont.fontDefault.releaseImage();
    BitmapFont.fontGray.releaseImage();
    BitmapFont.fontRed.releaseImage();
    BitmapFont.fontBlack.releaseImage();
    BitmapFont.fontWhite.releaseImage();
    BitmapFont.fontMedium.releaseImage();
    BitmapFont.fontLarge.releaseImage();
    BitmapFont.fontSmall.releaseImage();
    BitmapFont.fontTiny.releaseImage();
    System.gc();
    // Clears previousSelection after the starting pick, so the first later pick of that cell does
    // not confirm it.
    previousSelection = numberTable[4];
  }

  /**
   * Reverses enter. It drops the map images, returns the Config assets, and reloads the sprite
   * cache and each font released on entry.
   */
  @Override
  public final void leave() {
    super.leave();
    // Nulling cursorImage makes the next enter load all three images again; highlightImage is not
    // nulled here but is replaced then.
    cursorImage = null;
    markerImage = null;
    // Collection runs after the images are dropped and before other resources are loaded, so their
    // memory can be reclaimed first.
    System.gc();
    Config.releaseAssets();
    SpriteCache.loadImages();
    BitmapFont.fontHeaderItalic.loadImage();
    BitmapFont.fontHeaderSmall.loadImage();
    BitmapFont.fontHeaderBold.loadImage();
    BitmapFont.fontHeaderLarge.loadImage();
    BitmapFont.fontHeaderLarge.loadImage();
    BitmapFont.fontHeader.loadImage();
    BitmapFont.fontDefault.loadImage();
    BitmapFont.fontGray.loadImage();
    BitmapFont.fontRed.loadImage();
    BitmapFont.fontBlack.loadImage();
    BitmapFont.fontWhite.loadImage();
    BitmapFont.fontMedium.loadImage();
    BitmapFont.fontLarge.loadImage();
    BitmapFont.fontSmall.loadImage();
    BitmapFont.fontTiny.loadImage();
  }

  // Selecting the same cell twice in a row sends it and clears the selection.
  private static void selectNearbyCell() {
    // The old selection is saved and the current one cleared, so a cursor away from every cell
    // leaves no selection.
    previousSelection = selectedCell;
    selectedCell = numberTable[4];

    // Linear scan for the first cell whose on-screen position is within numberTable[13] of the
    // cursor on both axes; later cells that also qualify are not considered.
    for (int i = numberTable[0]; i < cellX.length; i++) {
      if (TrigUtil.absValue(cameraX - (cellX[i] + mapOffsetX)) < numberTable[13]
          && TrigUtil.absValue(cameraY - (cellY[i] + mapOffsetY)) < numberTable[13]) {
        selectedCell = i;
        // A match on the same cell as the previous selection sends it through ActionSender and
        // clears both fields, so a third pick starts over. handleInput clears selectedCell before
        // key moves, so only pointer taps can reach this branch.
        if (previousSelection != numberTable[4] && previousSelection == selectedCell) {
          ActionSender.instanceOf().selectCell(selectedCell);
          previousSelection = numberTable[4];
          selectedCell = numberTable[4];
        }
        break;
      }
    }

  }

  /**
   * Returns the shared screen, building it the first time it is asked for.
   */
  public static GameScreen2 getInstance() {
    if (instance == null) {
      instance = new GameScreen2();
    }

    return instance;
  }

  /**
   * Sets up the soft keys, minimap origin, scroll bounds, cursor limits and starting cursor for
   * the current mode. It then points the scroll target at the cursor while the scroll itself
   * restarts from numberTable[0].
   */
  private void resetLayout() {
    if (inEditMode) {
      // Edit mode has no left soft key; handleInput checks for null before placing it.
      leftItem = null;
    } else {
      leftItem = new MenuItem2(emptyLabel, this, numberTable[3], null);
    }

    int mapWidth = ScaledGraphics.width(Config.menuIcon);
    // Half the spare width and half the spare height, after reserving numberTable[6] for the bar,
    // using the numberTable[5] divisor.
    originX = (GameScreen.screenWidth - mapWidth) / numberTable[5];
    originY = (GameScreen.screenHeight - numberTable[6] - ScaledGraphics.height(Config.menuIcon)) / numberTable[5];
    if (originX < 0) {
      originX = numberTable[0];
    }

    if (originY < 0) {
      originY = numberTable[0];
    }

    if (inEditMode) {
      // The scrollable range is the minimap plus a margin minus the screen, and the cursor limit
      // is the minimap plus that margin. Each limit grows to at least the screen size so the
      // cursor can cross the whole display.
      maxX = mapWidth + numberTable[6] - GameScreen.screenWidth;
      maxY = ScaledGraphics.height(Config.menuIcon) + numberTable[7] - GameScreen.screenHeight;
      limitX = mapWidth + numberTable[6];
      limitY = ScaledGraphics.height(Config.menuIcon) + numberTable[7];
      if (limitY < GameScreen.screenHeight - numberTable[8]) {
        limitY = GameScreen.screenHeight - numberTable[8];
      }

      if (limitX < GameScreen.screenWidth) {
        limitX = GameScreen.screenWidth;
      }

      // The cursor starts on the player, scaled into minimap coordinates by the same
      // numberTable[9] divisor draw uses.
      cameraX = originX + Unit.getInstance().posX / numberTable[9];
      cameraY = originY + Unit.getInstance().posY / numberTable[9];
    } else {
      // Cell-map bounds come from table constants. The cursor starts on the current map's cell, so
      // currentMapId has to index cellX and cellY here.
      maxX = numberTable[10] - GameScreen.screenWidth;
      maxY = numberTable[10] - GameScreen.screenHeight;
      cameraX = cellX[Config.currentMapId] + mapOffsetX;
      cameraY = cellY[Config.currentMapId] + mapOffsetY;
      limitX = numberTable[11] + mapOffsetX;
      limitY = numberTable[12] + mapOffsetY;
    }

    // Both limits are pulled in by numberTable[13] in either mode.
    limitX -= numberTable[13];
    limitY -= numberTable[13];
    // A map smaller than the screen clamps to zero, so the view does not scroll.
    if (maxX < 0) {
      maxX = numberTable[0];
    }

    if (maxY < 0) {
      maxY = numberTable[0];
    }

    // Scroll resets to zero and the target is the cursor centred on screen. handleInput then eases
    // toward it, clamping to 0..maxX and 0..maxY.
    posY = numberTable[0];
    posX = numberTable[0];
    targetY = numberTable[0];
    targetX = numberTable[0];
    targetX = cameraX - GameScreen.halfWidth;
    targetY = cameraY - GameScreen.halfHeight;
  }

  /**
   * Runs once per frame after the parent's input handling. It eases the scroll, moves the cursor
   * by keys, follows pointer drags and taps, and places the soft keys for pointer screens.
   */
  @Override
  public final void handleInput() {
    super.handleInput();
    frameCounter += numberTable[17];
    if (frameCounter > numberTable[29]) {
      frameCounter = numberTable[0];
    }

    // ease the view towards the target in fixed point
    if (posX != targetX || posY != targetY) {
      // Example: a target 10 pixels ahead adds 10 << numberTable[17] to accumX. Only the part
      // above the shift numberTable[30] moves posX this frame, so the view slows as it nears the
      // target.
      velX = targetX - posX << numberTable[17];
      velY = targetY - posY << numberTable[17];
      accumX += velX;
      posX += accumX >> numberTable[30];
      accumX &= numberTable[31];
      accumY += velY;
      posY += accumY >> numberTable[30];
      accumY &= numberTable[31];
      // The eased scroll is clamped to 0..maxX and 0..maxY; the target is not clamped, so a target
      // beyond the bounds leaves the view resting at the edge.
      if (posX < 0) {
        posX = numberTable[0];
      }

      if (posX > maxX) {
        posX = maxX;
      }

      if (posY < 0) {
        posY = numberTable[0];
      }

      if (posY > maxY) {
        posY = maxY;
      }
    }

    int moved = numberTable[0];
    // Each held direction key moves the cursor by numberTable[30]. Up and left stop
    // numberTable[13] before the map offset, down and right stop at the limits, and two keys can
    // combine for a diagonal.
    if (GameScreen.keyStates[numberTable[5]]) {
      cameraY -= numberTable[30];
      if (cameraY < mapOffsetY - numberTable[13]) {
        cameraY = mapOffsetY - numberTable[13];
      }

      moved = numberTable[17];
    }

    if (GameScreen.keyStates[numberTable[19]]) {
      cameraY += numberTable[30];
      if (cameraY > limitY) {
        cameraY = limitY;
      }

      moved = numberTable[17];
    }

    if (GameScreen.keyStates[numberTable[30]]) {
      cameraX -= numberTable[30];
      if (cameraX < mapOffsetX - numberTable[13]) {
        cameraX = mapOffsetX - numberTable[13];
      }

      moved = numberTable[17];
    }

    if (GameScreen.keyStates[numberTable[32]]) {
      cameraX += numberTable[30];
      if (cameraX > limitX) {
        cameraX = limitX;
      }

      moved = numberTable[17];
    }

    // After any key move the view retargets on the cursor and the selection is recomputed from
    // scratch.
    if (moved != 0) {
      targetX = cameraX - GameScreen.halfWidth;
      targetY = cameraY - GameScreen.halfHeight;
      selectedCell = numberTable[4]; // a key move only selects; a second tap confirms
      selectNearbyCell();
    }

    GameState.getInstance();
    // Taken from GameState each frame, so draw's map label follows the game state without a
    // message.
    selectedIndex = GameState.currentMapId();
    // A fresh press above the soft-key bar starts a drag. It clears the stationary flag so this
    // runs once per press and stores the press point as the first reference.
    if (GameScreen.stationary && GameScreen.pointerY < GameScreen.screenHeight - HudScreen.softKeyBarHeight) {
      GameScreen.stationary = numberTable[0] != 0;
      wasDragging = numberTable[17] != 0;
      lastPointerX = GameScreen.pointerX;
      lastPointerY = GameScreen.pointerY;
    } else if (GameScreen.pointerDown && wasDragging) {
      targetX -= GameScreen.pointerX - lastPointerX;
      targetY -= GameScreen.pointerY - lastPointerY;
      if (targetX < 0) {
        targetX = numberTable[0];
      }

      if (targetY < 0) {
        targetY = numberTable[0];
      }

      if (targetX > maxX) {
        targetX = maxX;
      }

      if (targetY > maxY) {
        targetY = maxY;
      }

      posX = targetX;
      posY = targetY;
      lastPointerX = GameScreen.pointerX;
      lastPointerY = GameScreen.pointerY;
    }

    // On release, movement under numberTable[13] on both axes from the press point counts as a
    // tap. The cursor goes to the tapped map point minus numberTable[19], and a nearby cell is
    // picked without clearing the selection, so a second tap on it confirms.
    if (GameScreen.pointerHeld) {
      int dragX = GameScreen.pressStartX - GameScreen.pointerX;
      int dragY = GameScreen.pressStartY - GameScreen.pointerY;
      if (TrigUtil.absValue(dragX) < numberTable[13] && TrigUtil.absValue(dragY) < numberTable[13]) {
        cameraX = posX + GameScreen.pressStartX - numberTable[19];
        cameraY = posY + GameScreen.pressStartY - numberTable[19];
        selectNearbyCell();
      }

      // Both flags are cleared, so the release is handled once and a new press is needed before
      // the next drag.
      wasDragging = numberTable[0] != 0;
      GameScreen.pointerHeld = numberTable[0] != 0;
    }

    // On pointer screens at least numberTable[33] wide, the soft keys are set around the screen
    // centre at a shared height. The left key is placed only when it exists.
    if (GameScreen.usePointerKeys && GameScreen.screenWidth >= numberTable[33]) {
      if (leftItem != null) {
        leftItem.posX = GameScreen.screenWidth / numberTable[5] - numberTable[34];
      }
      upItem.posX = GameScreen.screenWidth / numberTable[5] - numberTable[35];
      rightItem.posX = GameScreen.screenWidth / numberTable[5] + numberTable[36];
      upItem.posY = rightItem.posY = GameScreen.screenHeight - numberTable[8];
      if (leftItem != null) {
        leftItem.posY = upItem.posY;
      }
    }

  }

  static {
    // The strings must be decoded before the table is unpacked, and both must finish before
    // anything reads numberTable, including the lines below.
    initStrings();
    initNumberTable();
    // Starting state: no images loaded and no centring offset until enter computes one.
    cursorImage = null;
    mapOffsetX = numberTable[0];
    mapOffsetY = numberTable[0];
    // Cell count is numberTable[38]. Each entry's index and value both come from the table, and
    // cells whose X and Y both take numberTable[17] get no frame or current-map label in draw.
    cellX = new int[numberTable[38]];
    cellX[numberTable[0]] = numberTable[17];
    cellX[numberTable[17]] = numberTable[39];
    cellX[numberTable[5]] = numberTable[40];
    cellX[numberTable[18]] = numberTable[41];
    cellX[numberTable[30]] = numberTable[42];
    cellX[numberTable[21]] = numberTable[43];
    cellX[numberTable[32]] = numberTable[44];
    cellX[numberTable[45]] = numberTable[46];
    cellX[numberTable[19]] = numberTable[39];
    cellX[numberTable[47]] = numberTable[48];
    cellX[numberTable[13]] = numberTable[49];
    cellX[numberTable[50]] = numberTable[51];
    cellX[numberTable[9]] = numberTable[52];
    cellX[numberTable[53]] = numberTable[54];
    cellX[numberTable[37]] = numberTable[55];
    cellX[numberTable[31]] = numberTable[56];
    cellX[numberTable[57]] = numberTable[58];
    cellX[numberTable[24]] = numberTable[59];
    cellX[numberTable[28]] = numberTable[60];
    cellX[numberTable[61]] = numberTable[62];
    cellX[numberTable[6]] = numberTable[63];
    cellX[numberTable[64]] = numberTable[65];
    cellX[numberTable[66]] = numberTable[67];
    cellX[numberTable[68]] = numberTable[69];
    cellX[numberTable[70]] = numberTable[71];
    cellX[numberTable[72]] = numberTable[73];
    cellX[numberTable[8]] = numberTable[74];
    cellX[numberTable[75]] = numberTable[76];
    cellX[numberTable[77]] = numberTable[46];
    cellX[numberTable[78]] = numberTable[79];
    cellX[numberTable[27]] = numberTable[80];
    cellX[numberTable[69]] = numberTable[81];
    cellX[numberTable[82]] = numberTable[83];
    cellX[numberTable[84]] = numberTable[85];
    cellX[numberTable[86]] = numberTable[60];
    cellX[numberTable[35]] = numberTable[12];
    cellX[numberTable[87]] = numberTable[88];
    cellX[numberTable[89]] = numberTable[90];
    cellX[numberTable[91]] = numberTable[92];
    cellX[numberTable[93]] = numberTable[94];
    cellX[numberTable[7]] = numberTable[95];
    cellX[numberTable[96]] = numberTable[97];
    cellX[numberTable[98]] = numberTable[99];
    cellX[numberTable[100]] = numberTable[101];
    cellX[numberTable[102]] = numberTable[103];
    cellX[numberTable[104]] = numberTable[105];
    cellX[numberTable[106]] = numberTable[86];
    cellX[numberTable[107]] = numberTable[108];
    cellX[numberTable[109]] = numberTable[7];
    cellX[numberTable[110]] = numberTable[111];
    cellX[numberTable[112]] = numberTable[67];
    cellX[numberTable[113]] = numberTable[114];
    cellX[numberTable[108]] = numberTable[115];
    cellX[numberTable[116]] = numberTable[117];
    cellX[numberTable[118]] = numberTable[119];
    cellX[numberTable[73]] = numberTable[120];
    cellX[numberTable[121]] = numberTable[17];
    cellX[numberTable[122]] = numberTable[123];
    cellX[numberTable[124]] = numberTable[125];
    cellX[numberTable[67]] = numberTable[126];
    cellX[numberTable[127]] = numberTable[128];
    cellX[numberTable[129]] = numberTable[130];
    cellX[numberTable[94]] = numberTable[131];
    cellX[numberTable[132]] = numberTable[68];
    cellX[numberTable[133]] = numberTable[63];
    cellX[numberTable[134]] = numberTable[135];
    cellX[numberTable[136]] = numberTable[137];
    cellX[numberTable[138]] = numberTable[139];
    cellX[numberTable[140]] = numberTable[54];
    cellX[numberTable[141]] = numberTable[6];
    cellX[numberTable[142]] = numberTable[106];
    cellX[numberTable[131]] = numberTable[142];
    cellX[numberTable[143]] = numberTable[111];
    // From here on, a long run of cells all take numberTable[17] as their X.
    cellX[numberTable[144]] = numberTable[5];
    cellX[numberTable[145]] = numberTable[17];
    cellX[numberTable[146]] = numberTable[17];
    cellX[numberTable[147]] = numberTable[17];
    cellX[numberTable[148]] = numberTable[17];
    cellX[numberTable[111]] = numberTable[17];
    cellX[numberTable[149]] = numberTable[17];
    cellX[numberTable[150]] = numberTable[17];
    cellX[numberTable[74]] = numberTable[17];
    cellX[numberTable[114]] = numberTable[17];
    cellX[numberTable[151]] = numberTable[17];
    cellX[numberTable[152]] = numberTable[17];
    cellX[numberTable[153]] = numberTable[17];
    cellX[numberTable[154]] = numberTable[17];
    cellX[numberTable[155]] = numberTable[17];
    cellX[numberTable[36]] = numberTable[17];
    cellX[numberTable[156]] = numberTable[17];
    cellX[numberTable[65]] = numberTable[17];
    cellX[numberTable[157]] = numberTable[17];
    cellX[numberTable[95]] = numberTable[17];
    cellX[numberTable[158]] = numberTable[17];
    cellX[numberTable[159]] = numberTable[17];
    cellX[numberTable[160]] = numberTable[17];
    cellX[numberTable[161]] = numberTable[17];
    cellX[numberTable[162]] = numberTable[17];
    cellX[numberTable[163]] = numberTable[17];
    cellX[numberTable[99]] = numberTable[17];
    cellX[numberTable[25]] = numberTable[17];
    cellX[numberTable[164]] = numberTable[17];
    cellX[numberTable[165]] = numberTable[17];
    cellX[numberTable[166]] = numberTable[17];
    cellX[numberTable[167]] = numberTable[17];
    cellX[numberTable[168]] = numberTable[17];
    cellX[numberTable[169]] = numberTable[17];
    cellX[numberTable[170]] = numberTable[17];
    cellX[numberTable[171]] = numberTable[17];
    cellX[numberTable[172]] = numberTable[17];
    cellX[numberTable[173]] = numberTable[17];
    cellX[numberTable[76]] = numberTable[17];
    cellX[numberTable[174]] = numberTable[17];
    cellX[numberTable[175]] = numberTable[17];
    cellX[numberTable[115]] = numberTable[17];
    cellX[numberTable[176]] = numberTable[17];
    cellX[numberTable[63]] = numberTable[17];
    cellX[numberTable[97]] = numberTable[17];
    cellX[numberTable[177]] = numberTable[17];
    cellX[numberTable[178]] = numberTable[17];
    cellX[numberTable[179]] = numberTable[17];
    cellX[numberTable[180]] = numberTable[17];
    cellX[numberTable[181]] = numberTable[17];
    cellX[numberTable[182]] = numberTable[17];
    cellX[numberTable[183]] = numberTable[17];
    cellX[numberTable[44]] = numberTable[17];
    cellX[numberTable[135]] = numberTable[17];
    cellX[numberTable[184]] = numberTable[17];
    cellX[numberTable[185]] = numberTable[17];
    cellX[numberTable[186]] = numberTable[17];
    cellX[numberTable[187]] = numberTable[17];
    cellX[numberTable[188]] = numberTable[17];
    cellX[numberTable[189]] = numberTable[17];
    cellX[numberTable[190]] = numberTable[17];
    cellX[numberTable[101]] = numberTable[17];
    cellX[numberTable[191]] = numberTable[17];
    cellX[numberTable[192]] = numberTable[17];
    cellX[numberTable[193]] = numberTable[17];
    cellX[numberTable[194]] = numberTable[17];
    cellX[numberTable[195]] = numberTable[17];
    cellX[numberTable[40]] = numberTable[17];
    cellX[numberTable[196]] = numberTable[17];
    cellX[numberTable[120]] = numberTable[17];
    cellX[numberTable[197]] = numberTable[17];
    cellX[numberTable[198]] = numberTable[17];
    cellX[numberTable[199]] = numberTable[17];
    cellX[numberTable[200]] = numberTable[17];
    cellX[numberTable[128]] = numberTable[17];
    cellX[numberTable[46]] = numberTable[17];
    cellX[numberTable[201]] = numberTable[17];
    cellX[numberTable[202]] = numberTable[17];
    cellX[numberTable[203]] = numberTable[17];
    cellX[numberTable[204]] = numberTable[17];
    cellX[numberTable[205]] = numberTable[17];
    cellX[numberTable[103]] = numberTable[17];
    cellX[numberTable[206]] = numberTable[17];
    cellX[numberTable[39]] = numberTable[17];
    cellX[numberTable[207]] = numberTable[17];
    cellX[numberTable[119]] = numberTable[17];
    cellX[numberTable[208]] = numberTable[17];
    cellX[numberTable[34]] = numberTable[17];
    cellX[numberTable[209]] = numberTable[17];
    cellX[numberTable[210]] = numberTable[17];
    cellX[numberTable[211]] = numberTable[17];
    cellX[numberTable[212]] = numberTable[17];
    cellX[numberTable[213]] = numberTable[17];
    cellX[numberTable[214]] = numberTable[17];
    cellX[numberTable[215]] = numberTable[17];
    cellX[numberTable[216]] = numberTable[17];
    cellX[numberTable[217]] = numberTable[17];
    cellX[numberTable[218]] = numberTable[17];
    cellX[numberTable[219]] = numberTable[17];
    cellX[numberTable[220]] = numberTable[17];
    cellX[numberTable[48]] = numberTable[17];
    cellX[numberTable[41]] = numberTable[17];
    cellX[numberTable[105]] = numberTable[17];
    cellX[numberTable[221]] = numberTable[17];
    cellX[numberTable[222]] = numberTable[17];
    cellX[numberTable[223]] = numberTable[17];
    cellX[numberTable[117]] = numberTable[17];
    cellX[numberTable[224]] = numberTable[17];
    cellX[numberTable[225]] = numberTable[17];
    cellX[numberTable[226]] = numberTable[17];
    cellX[numberTable[227]] = numberTable[17];
    cellX[numberTable[228]] = numberTable[17];
    cellX[numberTable[229]] = numberTable[17];
    cellX[numberTable[230]] = numberTable[17];
    cellX[numberTable[79]] = numberTable[17];
    cellX[numberTable[231]] = numberTable[17];
    cellX[numberTable[232]] = numberTable[17];
    cellX[numberTable[233]] = numberTable[17];
    cellX[numberTable[234]] = numberTable[17];
    cellX[numberTable[235]] = numberTable[17];
    // Same length as cellX, filled through the same sequence of index entries, so each id gets its
    // X and Y from matching lines.
    cellY = new int[numberTable[38]];
    cellY[numberTable[0]] = numberTable[17];
    cellY[numberTable[17]] = numberTable[140];
    cellY[numberTable[5]] = numberTable[146];
    cellY[numberTable[18]] = numberTable[36];
    cellY[numberTable[30]] = numberTable[150];
    cellY[numberTable[21]] = numberTable[170];
    cellY[numberTable[32]] = numberTable[155];
    cellY[numberTable[45]] = numberTable[115];
    cellY[numberTable[19]] = numberTable[192];
    cellY[numberTable[47]] = numberTable[34];
    cellY[numberTable[13]] = numberTable[216];
    cellY[numberTable[50]] = numberTable[42];
    cellY[numberTable[9]] = numberTable[236];
    cellY[numberTable[53]] = numberTable[80];
    cellY[numberTable[37]] = numberTable[237];
    cellY[numberTable[31]] = numberTable[238];
    cellY[numberTable[57]] = numberTable[239];
    cellY[numberTable[24]] = numberTable[240];
    cellY[numberTable[28]] = numberTable[241];
    cellY[numberTable[61]] = numberTable[242];
    cellY[numberTable[6]] = numberTable[76];
    cellY[numberTable[64]] = numberTable[114];
    cellY[numberTable[66]] = numberTable[149];
    cellY[numberTable[68]] = numberTable[67];
    cellY[numberTable[70]] = numberTable[216];
    cellY[numberTable[72]] = numberTable[84];
    cellY[numberTable[8]] = numberTable[77];
    cellY[numberTable[75]] = numberTable[86];
    cellY[numberTable[77]] = numberTable[104];
    cellY[numberTable[78]] = numberTable[6];
    cellY[numberTable[27]] = numberTable[118];
    cellY[numberTable[69]] = numberTable[102];
    cellY[numberTable[82]] = numberTable[61];
    cellY[numberTable[84]] = numberTable[7];
    cellY[numberTable[86]] = numberTable[127];
    cellY[numberTable[35]] = numberTable[25];
    cellY[numberTable[87]] = numberTable[105];
    cellY[numberTable[89]] = numberTable[213];
    cellY[numberTable[91]] = numberTable[101];
    cellY[numberTable[93]] = numberTable[225];
    cellY[numberTable[7]] = numberTable[49];
    cellY[numberTable[96]] = numberTable[243];
    cellY[numberTable[98]] = numberTable[244];
    cellY[numberTable[100]] = numberTable[245];
    cellY[numberTable[102]] = numberTable[80];
    cellY[numberTable[104]] = numberTable[244];
    cellY[numberTable[106]] = numberTable[43];
    cellY[numberTable[107]] = numberTable[246];
    cellY[numberTable[109]] = numberTable[247];
    cellY[numberTable[110]] = numberTable[248];
    cellY[numberTable[112]] = numberTable[249];
    cellY[numberTable[113]] = numberTable[250];
    cellY[numberTable[108]] = numberTable[251];
    cellY[numberTable[116]] = numberTable[252];
    cellY[numberTable[118]] = numberTable[71];
    cellY[numberTable[73]] = numberTable[248];
    cellY[numberTable[121]] = numberTable[5];
    cellY[numberTable[122]] = numberTable[253];
    cellY[numberTable[124]] = numberTable[254];
    cellY[numberTable[67]] = numberTable[195];
    cellY[numberTable[127]] = numberTable[57];
    cellY[numberTable[129]] = numberTable[28];
    cellY[numberTable[94]] = numberTable[243];
    cellY[numberTable[132]] = numberTable[255];
    cellY[numberTable[133]] = numberTable[256];
    cellY[numberTable[134]] = numberTable[230];
    cellY[numberTable[136]] = numberTable[179];
    cellY[numberTable[138]] = numberTable[178];
    cellY[numberTable[140]] = numberTable[191];
    cellY[numberTable[141]] = numberTable[170];
    cellY[numberTable[142]] = numberTable[44];
    cellY[numberTable[131]] = numberTable[135];
    cellY[numberTable[143]] = numberTable[46];
    cellY[numberTable[144]] = numberTable[18];
    // The matching run sets these cells' Y to numberTable[17], the pairing draw checks before
    // framing or labelling a current-map cell.
    cellY[numberTable[145]] = numberTable[17];
    cellY[numberTable[146]] = numberTable[17];
    cellY[numberTable[147]] = numberTable[17];
    cellY[numberTable[148]] = numberTable[17];
    cellY[numberTable[111]] = numberTable[17];
    cellY[numberTable[149]] = numberTable[17];
    cellY[numberTable[150]] = numberTable[17];
    cellY[numberTable[74]] = numberTable[17];
    cellY[numberTable[114]] = numberTable[17];
    cellY[numberTable[151]] = numberTable[17];
    cellY[numberTable[152]] = numberTable[17];
    cellY[numberTable[153]] = numberTable[17];
    cellY[numberTable[154]] = numberTable[17];
    cellY[numberTable[155]] = numberTable[17];
    cellY[numberTable[36]] = numberTable[17];
    cellY[numberTable[156]] = numberTable[17];
    cellY[numberTable[65]] = numberTable[17];
    cellY[numberTable[157]] = numberTable[17];
    cellY[numberTable[95]] = numberTable[17];
    cellY[numberTable[158]] = numberTable[17];
    cellY[numberTable[159]] = numberTable[17];
    cellY[numberTable[160]] = numberTable[17];
    cellY[numberTable[161]] = numberTable[17];
    cellY[numberTable[162]] = numberTable[17];
    cellY[numberTable[163]] = numberTable[17];
    cellY[numberTable[99]] = numberTable[17];
    cellY[numberTable[25]] = numberTable[17];
    cellY[numberTable[164]] = numberTable[17];
    cellY[numberTable[165]] = numberTable[17];
    cellY[numberTable[166]] = numberTable[17];
    cellY[numberTable[167]] = numberTable[17];
    cellY[numberTable[168]] = numberTable[17];
    cellY[numberTable[169]] = numberTable[17];
    cellY[numberTable[170]] = numberTable[17];
    cellY[numberTable[171]] = numberTable[17];
    cellY[numberTable[172]] = numberTable[17];
    cellY[numberTable[173]] = numberTable[17];
    cellY[numberTable[76]] = numberTable[17];
    cellY[numberTable[174]] = numberTable[17];
    cellY[numberTable[175]] = numberTable[17];
    cellY[numberTable[115]] = numberTable[17];
    cellY[numberTable[176]] = numberTable[17];
    cellY[numberTable[63]] = numberTable[17];
    cellY[numberTable[97]] = numberTable[17];
    cellY[numberTable[177]] = numberTable[17];
    cellY[numberTable[178]] = numberTable[17];
    cellY[numberTable[179]] = numberTable[17];
    cellY[numberTable[180]] = numberTable[17];
    cellY[numberTable[181]] = numberTable[17];
    cellY[numberTable[182]] = numberTable[17];
    cellY[numberTable[183]] = numberTable[17];
    cellY[numberTable[44]] = numberTable[17];
    cellY[numberTable[135]] = numberTable[17];
    cellY[numberTable[184]] = numberTable[17];
    cellY[numberTable[185]] = numberTable[17];
    cellY[numberTable[186]] = numberTable[17];
    cellY[numberTable[187]] = numberTable[17];
    cellY[numberTable[188]] = numberTable[17];
    cellY[numberTable[189]] = numberTable[17];
    cellY[numberTable[190]] = numberTable[17];
    cellY[numberTable[101]] = numberTable[17];
    cellY[numberTable[191]] = numberTable[17];
    cellY[numberTable[192]] = numberTable[17];
    cellY[numberTable[193]] = numberTable[17];
    cellY[numberTable[194]] = numberTable[17];
    cellY[numberTable[195]] = numberTable[17];
    cellY[numberTable[40]] = numberTable[17];
    cellY[numberTable[196]] = numberTable[17];
    cellY[numberTable[120]] = numberTable[17];
    cellY[numberTable[197]] = numberTable[17];
    cellY[numberTable[198]] = numberTable[17];
    cellY[numberTable[199]] = numberTable[17];
    cellY[numberTable[200]] = numberTable[17];
    cellY[numberTable[128]] = numberTable[17];
    cellY[numberTable[46]] = numberTable[17];
    cellY[numberTable[201]] = numberTable[17];
    cellY[numberTable[202]] = numberTable[17];
    cellY[numberTable[203]] = numberTable[17];
    cellY[numberTable[204]] = numberTable[17];
    cellY[numberTable[205]] = numberTable[17];
    cellY[numberTable[103]] = numberTable[17];
    cellY[numberTable[206]] = numberTable[17];
    cellY[numberTable[39]] = numberTable[17];
    cellY[numberTable[207]] = numberTable[17];
    cellY[numberTable[119]] = numberTable[17];
    cellY[numberTable[208]] = numberTable[17];
    cellY[numberTable[34]] = numberTable[17];
    cellY[numberTable[209]] = numberTable[17];
    cellY[numberTable[210]] = numberTable[17];
    cellY[numberTable[211]] = numberTable[17];
    cellY[numberTable[212]] = numberTable[17];
    cellY[numberTable[213]] = numberTable[17];
    cellY[numberTable[214]] = numberTable[17];
    cellY[numberTable[215]] = numberTable[17];
    cellY[numberTable[216]] = numberTable[17];
    cellY[numberTable[217]] = numberTable[17];
    cellY[numberTable[218]] = numberTable[17];
    cellY[numberTable[219]] = numberTable[17];
    cellY[numberTable[220]] = numberTable[17];
    cellY[numberTable[48]] = numberTable[17];
    cellY[numberTable[41]] = numberTable[17];
    cellY[numberTable[105]] = numberTable[17];
    cellY[numberTable[221]] = numberTable[17];
    cellY[numberTable[222]] = numberTable[17];
    cellY[numberTable[223]] = numberTable[17];
    cellY[numberTable[117]] = numberTable[17];
    cellY[numberTable[224]] = numberTable[17];
    cellY[numberTable[225]] = numberTable[17];
    cellY[numberTable[226]] = numberTable[17];
    cellY[numberTable[227]] = numberTable[17];
    cellY[numberTable[228]] = numberTable[17];
    cellY[numberTable[229]] = numberTable[17];
    cellY[numberTable[230]] = numberTable[17];
    cellY[numberTable[79]] = numberTable[17];
    cellY[numberTable[231]] = numberTable[17];
    cellY[numberTable[232]] = numberTable[17];
    cellY[numberTable[233]] = numberTable[17];
    cellY[numberTable[234]] = numberTable[17];
    cellY[numberTable[235]] = numberTable[17];
  }
}
