/*
 * Builds and plays an animated sprite layer for one page id. load looks up the page's bytes in
 * ImageCache.spareCache, or registers an empty Payload and requests them. parseData then fills
 * clip rectangles, layers of frames, a playback script, optional palette groups and three
 * sequences. advanceFrame moves a cursor through the script to pick the current layer, and the
 * draw methods copy clipped regions of the page's cached image for that layer. The static block
 * must finish first, because instance field initializers already index the constants table it
 * builds.
 */
package app.menu;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class TileMapLayer  {
	private static String stringLoadPrefix;
	private static String stringCountSuffix;
	private static String stringSizeSuffix;
	private static String stringFailPrefix;
	private static String stringReady;
	private static String stringNormal;
	private static String stringFailPageLabel;
	private static String stringFailLengthLabel;
	private static String stringFailSuffix;
	private static String stringDrawError;
	private static String stringConstants;
	private static int opaque;

  /**
   * Reads the constants table, which the static block fills before any instance exists, so
   * constructors can rely on these defaults.
   */
  public boolean enabled = constants[1] != 0;

  public short pageId = (short) constants[1];
  public byte rowCount; public byte flags; public byte arrayLength;
  private byte[][] sequences = new byte[constants[0]][];
  /**
   * Each script entry is an index into layers. advanceFrame moves scriptPos along the script and
   * copies the entry into currentFrame.
   */
  public byte script[]; private short scriptPos=0; //Referencia Actual del frame e indicador para recorrerlo.
  private byte currentFrame=0; //Referencia Actual de la secuencia (layer) (recuperada de script)
  public ObjectList layers = new ObjectList();
  /**
   * Indexed by each SpriteFrame's depth when drawing, so a frame's depth must be below the picture
   * count read by parseData.
   */
  private SpriteCache tileRecords[];

  public long expireTime;
  public int timeout;
  /**
   * Selects the branch taken in advanceFrame. It is set from the timing value by the second
   * constructor or by setTiming.
   */
  private byte playMode = (byte) constants[1]; //Modo en el que se reproduce la animacion
  private boolean paused = false; //Pausa la ejecucion de la animacion
  private long deadline;

  public boolean finished=false; //Si ya se reprodujo por completo

  private boolean hasPalette; public byte[] palette;
  /**
   * Collect the palette groups as strings while the script is read; toByteArray later turns them
   * into the public byte arrays.
   */
  private ObjectList heightValues = new ObjectList(), zValues = new ObjectList(), xValues = new ObjectList(), yValues = new ObjectList();
  public byte[] heights, depths,
                dimensions, yCoords;
  public byte[] colorCodes,widths;
  private byte sequenceLengths[] = new byte[constants[0]];
  private ObjectList sizeValues = new ObjectList(), coordValues = new ObjectList(), widthValues = new ObjectList();

  private static int[] constants;

  public long lastUpdate;
  public boolean ready;

  //**************************************************************************

  public TileMapLayer(short pageId, boolean hasPalette) {
  this.pageId=pageId;
  this.hasPalette=hasPalette;
  // hasPalette is assigned before load because parseData reads it to decide whether to split the
  // script into groups.
  load();
  }

  public TileMapLayer(short pageId, long expireTime, int timeout, boolean enabled) {
  this.pageId=pageId;
  this.expireTime=expireTime;
  this.timeout=timeout;
  this.enabled=enabled;
  // Data is loaded before the timing is chosen. The values -1 and 0 select fixed modes, and any
  // other value is a duration from now. For example, 5000 makes the layer expire five seconds
  // after construction.
  load();
  if (expireTime==-1) {
	playMode = (byte) constants[4];
  } else if (expireTime==0) {
	playMode = (byte) constants[9];
  } else {
	this.expireTime+=System.currentTimeMillis();
	playMode = (byte) constants[2];
  }
  }

  //**************************************************

  public final void advanceFrame() {
    if (opaque != opaque) { int copy = opaque; }
  // With no layers parsed there is nothing to step through. Any exception inside, such as a null
  // script after a failed parse, is swallowed, and the frame stays unchanged.
  if (layers.size()>0)
  try {
    if (!paused) {
	  switch (playMode) {
	    case 1:
          // Steps by the table's step value and wraps to the start once past the end, marking the
          // animation finished. Cases 1 and 0 differ only in the order of these two assignments,
          // so they leave the same state.
          scriptPos+=constants[9]; if (scriptPos>=script.length) {finished = constants[9] != 0; scriptPos=(byte) constants[1]; }
	      currentFrame=(byte)script[scriptPos];
	      break;
		case 0:
          scriptPos+=constants[9]; if (scriptPos>=script.length) {scriptPos=(byte) constants[1]; finished = constants[9] != 0;}
	      currentFrame=(byte)script[scriptPos];
	      break;
	    case 2:
          scriptPos+=constants[9];
		  // Expiry only marks the animation finished. The cursor keeps looping, so the caller
		  // decides when to stop drawing.
		  if (expireTime-System.currentTimeMillis()<0L) {finished = constants[9] != 0;}
	      if (scriptPos>=script.length) scriptPos=(byte) constants[1];
		  currentFrame=(byte)script[scriptPos];
		  break;
	    case 3:
          // On wrap, a flag from the table goes to setPaused. That flag is stored only when
          // timeout is positive, and then a deadline of timeout ms ahead is set if it pauses.
          scriptPos+=constants[9]; if (scriptPos>=script.length) {scriptPos=(byte) constants[1]; setPaused(constants[9] != 0); }
	      currentFrame=(byte)script[scriptPos];
		  break;
	  } //switch
    } else {
		// While paused, nothing advances until the deadline passes. After that, setPaused is
		// called with the other table flag.
		if (deadline-System.currentTimeMillis()>=0L) return;
		setPaused(constants[1] != 0);
	} } catch (Exception e) {} }

  /**
   * Reverses a per-byte transform that mixes each byte with its position and a key table. It then
   * checks a 16-bit checksum held in the last two bytes. A checksum mismatch or invalid UTF-8
   * yields an empty string instead of an exception.
   */
  private static String decodeString(byte[] data) {
    if (opaque != opaque) { int copy = opaque; }
	// The last two bytes hold the checksum, so they are excluded from the text.
	int length = data.length - 2;
	byte[] decoded = new byte[length];
	byte[] key = {};
	for (int i = 0; i < length; i++) {
	  decoded[i] = (byte)((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)) & 0xFF);
	}
	// Suma de control de 16 bits guardada en los dos ultimos bytes
	int checksum = 0;
	for (int i = 0; i < length; i++) {
	  // Rolling hash over the decoded bytes kept to 16 bits. For decoded bytes {1, 2}: 0*31+1 = 1,
	  // then 1*31+2 = 33, so the stored pair must be 0x00, 0x21.
	  checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
	}
	// The stored checksum is big-endian: the high byte comes first.
	if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
	  return "";
	}
	try {
	  return new String(decoded, 0, length, "UTF-8");
	} catch (Exception e) {
	  return "";
	}
  }

  /**
   * Must run before initConstants, which reads stringConstants.
   */
  private static void initStrings() {
	if (opaque != opaque) { int copy = opaque; }
	stringLoadPrefix = decodeString(new byte[] {});
	stringCountSuffix = decodeString(new byte[] {});
	stringSizeSuffix = decodeString(new byte[] {});
	stringFailPrefix = decodeString(new byte[] {});
	stringReady = decodeString(new byte[] {});
	stringNormal = decodeString(new byte[] {});
	stringFailPageLabel = decodeString(new byte[] {});
	stringFailLengthLabel = decodeString(new byte[] {});
	stringFailSuffix = decodeString(new byte[] {});
	stringDrawError = decodeString(new byte[] {41,58,-3,81,0,125,112,58,121,-59,22,123,35,78,55,-80,34,24,15,-62,111,-38,32,-85,77,-4,51,-82,-46,-98,7,-32,-76,101,37});
	stringConstants = decodeString(new byte[] {});
  }
  /**
   * A pause only takes effect when timeout is positive. Unpausing leaves deadline untouched.
   * Without a timeout, paused is forced to a fixed table flag whatever is passed in.
   */
  private void setPaused(boolean paused) {
	if (opaque != opaque) { int copy = opaque; }
    if (timeout > 0) {
      this.paused = paused;
      if (this.paused) deadline = System.currentTimeMillis()+timeout;
      else return;
	}
    else this.paused = constants[1] != 0;
  }

  //**************************************************
  /** Intenta cargar los datos en caso de no estar listos */
  private boolean isAvailable() {
	if (opaque != opaque) { int copy = opaque; }
    // If data has not arrived yet, this path triggers another load, which may request it or parse
    // it. The result here ignores ready even when load has just set it.
    if (ready) return constants[9] != 0;
    load();
    return constants[1] != 0;
  }

  //**************************************************

  public final void drawFrame(ScaledGraphics scaled, int originX, int originY) {
	  if (opaque != opaque) { int copy = opaque; }
    try {
      if (!isAvailable()) return;
		if (paused) return;
		if (currentFrame>=layers.size()) {
		  return;
	    }
		ObjectList lista = ( (ListPair) layers.elementAt(currentFrame)).second;
      for (int i = constants[1]; i < lista.size(); i++) {
         SpriteFrame g = (SpriteFrame) lista.elementAt(i);
         // The picture record gives the source rectangle. The image itself is the same page image
         // for every frame in the loop.
         SpriteCache cache = tileRecords[g.depth];
         ImageRecord recordRef = null;
         // A page with no cached image skips the frame rather than failing the whole draw.
         if ((recordRef = ImageCache.getImage(pageId)) == null) continue;
           if (recordRef.image != null) {
             short offsetX = g.originX;
	         short offsetY = g.originY;
             int columns=cache.clipWidth, height=cache.clipHeight, baseX=cache.clipX, baseY=cache.clipY;
			 //Recorta la region a los limites de la imagen
			 if (baseX > recordRef.image.getWidth()) {
			   baseX = constants[1]; }
			 if (baseY > recordRef.image.getHeight()) {
			   baseY = constants[1]; }
			 // Shrinks the region to fit inside the image. With a 100-pixel-wide image, clipX 90
			 // and clipWidth 20, columns becomes 10. A start past the edge, such as clipX 120, is
			 // first reset to the table's base value.
			 if (baseX + columns > recordRef.image.getWidth()) {
			   columns = (recordRef.image.getWidth() - baseX); }
			 if (baseY + height > recordRef.image.getHeight()) {
			   height = recordRef.image.getHeight() - baseY;	}
             // The frame's own flag picks one of two render transforms. The frame origin is added
             // to the caller's origin.
             scaled.drawRegion(recordRef.image,
					  baseX,
					  baseY,
					  columns,
					  height,
					  g.flags==constants[9]?constants[2]:constants[1],
					  originX + offsetX, originY + offsetY,
					  constants[1]
                        );
           }
      }
	  } catch (Exception e) {e.printStackTrace(); System.err.println(stringDrawError+pageId );}
  }

 /**
  * Parses each string element as a byte, so a non-numeric or out-of-range element throws
  * NumberFormatException. An empty list gives an empty array.
  */
 private static byte[] toByteArray(ObjectList list) {
   if (opaque != opaque) { int copy = opaque; }
	byte[] bytes = new byte[list.size()];
	for(int i=constants[1]; i<bytes.length; i++) {
	  bytes[i]=Byte.parseByte((String)list.elementAt(i));
    }
	return bytes;
  }

  /**
   * Same as drawFrame, but it draws the current frame's first list, which holds the frames whose
   * mode byte was 0.
   */
  public final void drawLayer(ScaledGraphics scaled, int originX, int originY) {
	  if (opaque != opaque) { int copy = opaque; }
    try {
      if (!isAvailable()) return;
		if (paused) return;
		if (currentFrame>=layers.size()) {
		  return;
	    }
		ObjectList lista = ( (ListPair) layers.elementAt(currentFrame)).first;
      for (int i = constants[1]; i < lista.size(); i++) {
         SpriteFrame g = (SpriteFrame) lista.elementAt(i);
         SpriteCache cache = tileRecords[g.depth];
         ImageRecord recordRef = null;
         if ((recordRef = ImageCache.getImage(pageId)) == null) continue;
           if (recordRef.image != null) {
             short offsetX = g.originX;
	         short offsetY = g.originY;
             int columns=cache.clipWidth, height=cache.clipHeight, baseX=cache.clipX, baseY=cache.clipY;
			 //Recorta la region a los limites de la imagen
			 if (baseX > recordRef.image.getWidth()) {
			   baseX = constants[1]; }
			 if (baseY > recordRef.image.getHeight()) {
			   baseY = constants[1]; }
			 if (baseX + columns > recordRef.image.getWidth()) {
			   columns = (recordRef.image.getWidth() - baseX); }
			 if (baseY + height > recordRef.image.getHeight()) {
			   height = recordRef.image.getHeight() - baseY;	}
             scaled.drawRegion(recordRef.image,
					  baseX,
					  baseY,
					  columns,
					  height,
					  g.flags==constants[9]?constants[2]:constants[1],
					  originX + offsetX, originY + offsetY,
					  constants[1]
                        );
           }
      }
	  } catch (Exception e) {e.printStackTrace(); System.err.println(stringDrawError+pageId );}
  }

  /**
   * Draws a caller-chosen layer instead of the current frame, ignoring pause. It uses the layer's
   * second list, and only a stack trace is printed on failure.
   */
  public final void drawLayerTransformed(ScaledGraphics scaled, int originX, int originY, int layerNumber, int method){
	if (opaque != opaque) { int copy = opaque; }
    if (!isAvailable()) return;
	if (layerNumber>=layers.size() ) {
	  return;
    }
	ListPair contenido = (ListPair) layers.elementAt(layerNumber);
	try {
      ObjectList lista = contenido.second;
      for (int i = constants[1]; i < lista.size(); i++) {
         SpriteFrame g = (SpriteFrame) lista.elementAt(i);
         SpriteCache cache = tileRecords[g.depth];
         ImageRecord recordRef = null;
         if ((recordRef = ImageCache.getImage(pageId)) == null) continue;
           if (recordRef.image != null) {
             int offsetX = g.originX;
	         short offsetY = g.originY;
             int columns=cache.clipWidth, height=cache.clipHeight, baseX=cache.clipX, baseY=cache.clipY;
   		     int imgWidth = recordRef.image.getWidth();
             int imgHeight = recordRef.image.getHeight();
			 //Recorta la region a los limites de la imagen
			 if (baseX > imgWidth) {
			   baseX = constants[1]; }
			 if (baseY > imgHeight) {
			   baseY = constants[1]; }
			 if (baseX + columns > imgWidth) {
			   columns = (imgWidth - baseX); }
			 if (baseY + height > imgHeight) {
			   height = imgHeight - baseY;	}

			 int renderFlags = g.flags == constants[9] ? constants[2] : constants[1];
			 // For the two mirroring methods, toggles the render transform and reflects the
			 // position about the origin. A frame at offsetX 10 with width 20 spans 10..30 and
			 // ends up at -30, spanning -30..-10.
			 if (method==constants[2]||method==constants[6]) {
				 //Flipping across Y axis (horizontal flip)
				 renderFlags = renderFlags == constants[2] ? constants[1] : constants[2];
				 offsetX = -(offsetX + columns);
			 }
             scaled.drawRegion(recordRef.image,
					  baseX,
					  baseY,
					  columns,
					  height,
					  renderFlags,
					  originX + offsetX, originY + offsetY,
					  constants[1]
                        );
           }
      }
	  } catch (Exception e) {e.printStackTrace();}
  }

  /**
   * Mirror counterpart of drawLayerTransformed that draws the chosen layer's first list, whose
   * frames had mode 0. A layer number past the end draws nothing.
   */
  public final void drawAltLayerTransformed(ScaledGraphics scaled, int originX, int originY, int layerNumber, int method){
	if (opaque != opaque) { int copy = opaque; }
    if (!isAvailable()) return;
    if (layerNumber<layers.size()) {
	ListPair contenido = ( (ListPair) layers.elementAt(layerNumber));
	try {
      ObjectList lista = contenido.first;
      for (int i = constants[1]; i < lista.size(); i++) {
         SpriteFrame g = (SpriteFrame) lista.elementAt(i);
         SpriteCache cache = tileRecords[g.depth];
         ImageRecord recordRef = null;
         if ((recordRef = ImageCache.getImage(pageId)) == null) continue;
           if (recordRef.image != null) {
             int offsetX = g.originX;
	         short offsetY = g.originY;
             int columns=cache.clipWidth, height=cache.clipHeight, baseX=cache.clipX, baseY=cache.clipY;
   		     int imgWidth = recordRef.image.getWidth();
             int imgHeight = recordRef.image.getHeight();
			 //Recorta la region a los limites de la imagen
			 if (baseX > imgWidth) {
			   baseX = constants[1]; }
			 if (baseY > imgHeight) {
			   baseY = constants[1]; }
			 if (baseX + columns > imgWidth) {
			   columns = (imgWidth - baseX); }
			 if (baseY + height > imgHeight) {
			   height = imgHeight - baseY;	}

   		     int renderFlags = g.flags == constants[9] ? constants[2] : constants[1];
			 if (method==constants[2]||method==constants[6]) {
				 //Flipping across Y axis (horizontal flip)
				 renderFlags = renderFlags == constants[2] ? constants[1] : constants[2];
		         offsetX = -(offsetX + columns );
			 }
             scaled.drawRegion(recordRef.image,
					  baseX,
					  baseY,
					  columns,
					  height,
					  renderFlags,
					  originX + offsetX, originY + offsetY,
					  constants[1]
                        );
           }
      }
	  } catch (Exception e) {e.printStackTrace();}
    }
  }

  /**
   * Maps timing to a play mode the same way as the second constructor. It does not reset
   * scriptPos, finished or the pause state.
   */
  public final void setTiming(long timing) {
    if (opaque != opaque) { int copy = opaque; }
	  if (timing == -1) playMode = (byte) constants[4];
	  else if (timing == 0) playMode = (byte) constants[9];
	  else { expireTime = timing + System.currentTimeMillis(); playMode = (byte) constants[2]; }
  }

  // Cada grupo de cuatro caracteres forma un entero
  private static void initConstants() {
    // Packs every four characters into one int, most significant first. For example, the
    // characters 0, 0, 1, 2 give 258. Leftover characters beyond a multiple of four are dropped,
    // and a character above 255 overlaps the bits of its neighbour.
    if (opaque != opaque) { int copy = opaque; }
	String str = stringConstants;
	int numInts = str.length() / 4;
	constants = new int[numInts];
	for (int i = 0; i < numInts; i++) {
	  constants[i] = ((int)(str.charAt(i * 4)) << 24) | ((int)(str.charAt(i * 4 + 1)) << 16)
			        |((int)(str.charAt(i * 4 + 2)) << 8) | ((int)(str.charAt(i * 4 + 3)));
	}
  }

  static {
	// Strings come first because initConstants parses one of them. Both must finish before any
	// instance is created.
	initStrings();
	initConstants();
	// Constructed and discarded, so only the effects of its constructor remain.
	new KeyValueStore();
  }

  private void load() {
	if (opaque != opaque) { int copy = opaque; }
    try {
		Payload prc;
		byte[] imageData = null;
		// The cache key is the page id as a decimal string. An entry may exist without data while
		// a request is still pending.
		if ((prc = (Payload) ImageCache.spareCache.get(pageId+"")) != null) {
			if (prc.data!=null)
				imageData = prc.data;
		}
		if (prc == null) {
			// Aun no hay datos: registra una entrada vacia y los solicita
			prc = new Payload();
			// The empty entry stops later calls from requesting the same page again. The request
			// itself goes out through MessageSender with the page id.
			ImageCache.spareCache.put(pageId+"", prc);
			MessageSender.getInstance().sendDebugShort(pageId);
			System.currentTimeMillis();
		}
		if (imageData != null) {
			// Parsing happens only once non-empty bytes have arrived. Until then the layer stays
			// not ready, and isAvailable keeps retrying.
			if (imageData.length <=0) return;
			parseData(imageData);
		}
	} catch (Exception e) {
	}
  }

  private void parseData(byte[] imageData) {
	if (opaque != opaque) { int copy = opaque; }
    if (imageData == null) return;
    DataInputStream dis = null;
    byte[] sequenceArray;
    try {
      // The stream layout is: a picture count, then five unsigned bytes per picture; a short layer
      // count, with a byte frame count per layer; and per frame two shorts, a byte, a flags byte
      // and a mode byte.
      dis = new DataInputStream(new ByteArrayInputStream(imageData));
      byte numPictures, numFrames, sequenceLength;
      short keys, scriptLength;
      // Clearing first lets a repeated parse replace the layers instead of appending to them.
      layers.removeAllElements();

     // Recortes de la imagen usados por los frames
     tileRecords = null;
     numPictures = dis.readByte();
       tileRecords = new SpriteCache[numPictures];
       for (int i = constants[1]; i < numPictures; i++) {
     tileRecords[i]=   new SpriteCache( dis.readUnsignedByte(),dis.readUnsignedByte(),dis.readUnsignedByte(),dis.readUnsignedByte(),dis.readUnsignedByte() );
     }

     // Capas: cada una separa sus frames segun el modo
     keys = dis.readShort();
      for (int i = constants[1]; i < keys; i++) {
       numFrames = dis.readByte();
       ObjectList frames = new ObjectList(), efectos = new ObjectList();
       for (int j = constants[1]; j < numFrames; j++) {
        SpriteFrame g;
		  g = new SpriteFrame(dis.readShort(),dis.readShort(),dis.readByte());
          g.flags=(dis.readByte());
          g.mode=(dis.readByte());
          // Mode 0 frames go to the first list, which drawLayer and drawAltLayerTransformed use.
          // Every other mode goes to the second list, used by drawFrame and drawLayerTransformed.
          if (g.mode==0) frames.addElement(g);
          else efectos.addElement(g);
	 }
     layers.addElement(new ListPair(frames, efectos));
	}

      // Script de reproduccion; con paleta, el valor constants[3] separa los grupos
      scriptLength = (short)dis.readUnsignedByte();
      script = new byte[scriptLength]; int sellection=constants[1];
      for (int i = constants[1]; i < scriptLength; i++) {
       script[i] = (byte) dis.readShort();
      if (hasPalette) {
       // With a palette, a value equal to constants[3] is a separator that moves to the next
       // group. Each non-separator value is stored in the list for the group currently selected.
       if (sellection == constants[2] && script[i] != constants[3]) sizeValues.addElement(String.valueOf(script[i]));
       if (sellection == constants[4] && script[i] != constants[3]) coordValues.addElement(String.valueOf(script[i]));
       if (sellection == constants[0] && script[i] != constants[3]) widthValues.addElement(String.valueOf(script[i]));
       if (sellection == constants[5] && script[i] != constants[3]) heightValues.addElement(String.valueOf(script[i]));
       if (sellection == constants[6] && script[i] != constants[3]) this.xValues.addElement(String.valueOf(script[i]));
	   if (sellection == constants[7] && script[i] != constants[3]) yValues.addElement(String.valueOf(script[i]));
	   if (sellection == constants[8] && script[i] != constants[3]) zValues.addElement(String.valueOf(script[i]));
	   if (script[i] == constants[3]) sellection++;
      }
	 }
      if (hasPalette) {
       // The header values are fixed script positions, read from the raw script including any
       // separators.
       arrayLength = script[constants[1]];
	   flags = script[constants[2]];
	   rowCount = script[constants[4]];

       colorCodes = toByteArray(sizeValues);
       widths = toByteArray(coordValues);
       depths = toByteArray(widthValues);
	   palette = toByteArray(heightValues);
       yCoords = toByteArray(xValues);
       dimensions = toByteArray(yValues);
       // Groups absent from the data become zero-filled arrays sized by arrayLength, so callers
       // always get an array.
       if (dimensions == null || dimensions.length == 0) dimensions = new byte[arrayLength];
	   heights = toByteArray(zValues);
       if (heights == null || heights.length == 0) heights = new byte[arrayLength];

	   // Emptied so that the next parse starts its groups from nothing.
	   sizeValues.removeAllElements();
	   coordValues.removeAllElements();
	   widthValues.removeAllElements();
       heightValues.removeAllElements();
	   xValues.removeAllElements();
	   yValues.removeAllElements();
       zValues.removeAllElements();
	 }
      // Consumes one byte that is not used.
      dis.readByte();
      //Secuencia principal
      sequenceLength = dis.readByte();
      // Each sequence is prefixed by a signed length byte. A value above 127 makes the allocation
      // fail, and the parse ends in the outer catch.
      sequenceArray = new byte[sequenceLength];
      for (int i = constants[1]; i < sequenceLength; i++) {
       sequenceArray[i] = (byte)dis.readByte();
      }
      sequences[constants[1]] = sequenceArray;

      //Secuencia secundaria
      (sequenceArray) = new byte[ dis.readByte() ];
      for (int i = constants[1]; i < sequenceArray.length; i++) {
       sequenceArray[i] = (byte)dis.readByte();
      }
      sequences[constants[9]] = sequenceArray;

      //Secuencia terciaria
      (sequenceArray) = new byte[dis.readByte()];
      for (int i = constants[1]; i < sequenceArray.length; i++) {
       sequenceArray[i] = (byte)dis.readByte();
      }
      sequences[constants[4]] = sequenceArray;
	  // ready is set once all three sequences are read, before the trailing length bytes. A
	  // failure after this point still leaves the layer drawable.
	  ready = constants[9] != 0;

	  try {
         // Any failure here, such as a missing sequence, is ignored so the trailing bytes can
         // still be read.
         sequenceLengths[constants[1]] = (byte)(sequences[constants[1]].length - constants[7]);
         sequenceLengths[constants[9]] = (byte)(sequences[constants[9]].length - constants[7]);
         sequenceLengths[constants[2]] = (byte)(sequences[constants[4]].length - constants[7]);
         sequenceLengths[constants[4]] = (byte)(sequences[constants[4]].length - constants[7]);
      } catch (Exception e) {
      }

	  // The values read from the stream replace the derived ones. The last slot copies the entry
	  // just read.
	  sequenceLengths[constants[1]]     = dis.readByte();
	  sequenceLengths[constants[9]]       = dis.readByte();
	  sequenceLengths[constants[2]]         = dis.readByte();
	  sequenceLengths[constants[4]]     = sequenceLengths[constants[2]];

      if (TraceLog.debugFlag) TraceLog.logDebug(stringLoadPrefix+pageId+stringCountSuffix+layers.size()+stringSizeSuffix+(tileRecords==null?constants[1]:tileRecords.length));
	  } catch (Exception e) {
        // The failure log records whether ready was already set, which shows whether the failure
        // came before or after the sequences were read.
        if (TraceLog.debugFlag) TraceLog.logDebug(stringFailPrefix
                  + (ready ? stringReady : stringNormal)+stringFailPageLabel+pageId+stringFailLengthLabel+imageData.length+stringFailSuffix);
	  }
	  finally {try { dis.close();} catch (Exception e) {}}
  }

}
