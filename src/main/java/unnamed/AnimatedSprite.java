/*
 * Holds one animated sprite whose description arrives as bytes through ImageCache.spareCache,
 * keyed by the sprite id; if no entry exists yet, an empty Packet is stored and the data is
 * requested from ActionSender. parseData turns those bytes into frame crop rectangles, sequences
 * of positioned parts split into two lists, a step script, optional value arrays and three byte
 * segments. advance moves a cursor through the script according to mode and pause state, and the
 * byte under the cursor selects which sequence drawLayer and drawOverlayLayer paint.
 * drawSequenceFrame and drawSequenceOverlay paint a caller-chosen sequence instead, with optional
 * horizontal mirroring. Every draw trims the frame's crop rectangle to the cached image before
 * calling drawRegion, and loading stays lazy: isLoaded keeps retrying loadData until a parse sets
 * loaded.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class AnimatedSprite {

    /**
     * Printed to standard error, followed by spriteId, when drawLayer or drawOverlayLayer catches
     * an exception.
     */
    private static String errorPrefix;
    /**
     * Fragments of the debug messages parseData builds for Log.logDebugOn; this and the next two
     * are used on success, and logFailPrefix through logFailSuffix are used on failure.
     */
    private static String logOkPrefix;
    private static String logCountLabel;
    private static String logFrameLabel;
    private static String logFailPrefix;
    private static String logStateLoaded;
    private static String logStateIdle;
    private static String logIdSeparator;
    private static String logLengthLabel;
    private static String logFailSuffix;

    static {
        // initStrings must run before initNumbers, because initNumbers reads numericSource, which
        // initStrings assigns; both constructors then index numericConstants, so both steps must
        // finish before any instance exists.
        initStrings();
        initNumbers();
        // The instance is not kept; the line runs only for whatever DataMap's construction does.
        new DataMap();
    }

    /**
     * Filled from valueListD by parseData, only when hasHeaderLists is set.
     */
    public byte[] pixelData;
    /**
     * Three inner arrays, each read from the stream with a byte length prefix near the end of
     * parseData; they are stored at indexes numericConstants[1], [9] and [4] of an outer array of
     * length numericConstants[0].
     */
    private byte[][] segmentData;
    /**
     * First derived from the segment lengths in parseData, then overwritten by bytes read from the
     * stream, with the slot at numericConstants[4] copied from the slot at numericConstants[2].
     */
    private byte[] frameOffsets;
    public boolean looping;
    /**
     * Each element is a ListPair: first holds the parts whose kind is 0, and second holds every
     * other part. The layout is rebuilt on each parse.
     */
    public ObjectList sequences = new ObjectList();
    /**
     * valueListA through valueListG collect script values as decimal strings, one list per script
     * phase, when hasHeaderLists is set; parseData converts them to byte arrays and then clears
     * them.
     */
    private ObjectList valueListA;
    private ObjectList valueListB;
    private ObjectList valueListC;
    private ObjectList valueListD;
    private ObjectList valueListE;
    private ObjectList valueListF;
    private ObjectList valueListG;
    /**
     * Copied from script[numericConstants[1]]; it also sets the length of the zero-filled arrays
     * used when the fallbackIndex or altIndexMap lists come out empty.
     */
    public byte headerLength;
    public byte anchorY;
    public boolean finished;
    public boolean loaded;
    /**
     * After a positive time limit this holds an absolute deadline in milliseconds since the epoch,
     * not a length of time.
     */
    public long durationMs;
    public long startTime;
    /**
     * Index into sequences, taken from the script at scriptPos by advance; the two layer draws
     * skip when it is not below sequences.size().
     */
    private byte currentOp;
    /**
     * Each entry is the low byte of a short read from the stream.
     */
    public byte[] script;
    /**
     * Cursor into script. It is reset to numericConstants[1] once it reaches script.length.
     */
    private short scriptPos;
    /**
     * Chooses which branch of advance runs; values outside 0–3 make advance do nothing while
     * unpaused.
     */
    private byte mode;
    public short spriteId;
    public byte [] maskData;
    public byte secondaryFlag;
    public int delayMs;
    private boolean paused;
    /**
     * Absolute time after which advance clears paused; it is set only by setPaused when a pause
     * begins with a positive delayMs.
     */
    private long pauseUntil;
    /**
     * Crop rectangles indexed by Position3.depth; null until parseData reads the frame count.
     */
    private SpriteCache[] frames;
    public byte[] indexMap;
    public byte[] altIndexMap;
    public byte[] fallbackIndex;
    public byte[] keyMap;
    public byte[] frameTable;
    /**
     * When true, parseData also splits the script into the seven value lists and fills the public
     * arrays from them.
     */
    private boolean hasHeaderLists;

    // Unpacked from numericSource, four chars per value.
    private static int[] numericConstants;

    /**
     * Packed source for numericConstants; its length divided by four, rounded down, is how many
     * constants exist.
     */
    private static String numericSource;

    /**
     * Sets defaults from numericConstants, then the real id, then tries to load. loadData(null)
     * parses only a payload that is already cached; otherwise it registers a placeholder and
     * requests the data, and a later isLoaded call picks the payload up.
     */
    public AnimatedSprite(short spriteId, boolean hasHeaderLists) {
        this.segmentData = new byte[numericConstants[0]][];
        this.spriteId = (short) numericConstants[1];
        this.mode = (byte) numericConstants[1];
        this.frameOffsets = new byte[numericConstants[0]];
        this.looping = numericConstants[1] != 0;
        this.valueListA = new ObjectList();
        this.valueListB = new ObjectList();
        this.valueListC = new ObjectList();
        this.valueListD = new ObjectList();
        this.valueListE = new ObjectList();
        this.valueListF = new ObjectList();
        this.valueListG = new ObjectList();
        this.spriteId = spriteId;
        this.hasHeaderLists = hasHeaderLists;
        loadData(null);
    }

    /**
     * Same setup as the other constructor, plus a timing policy; the looping argument replaces the
     * default set a few lines earlier.
     */
    public AnimatedSprite(
            short spriteId,
            long durationMs,
            int delayMs,
            boolean looping) {
        this.segmentData = new byte[numericConstants[0]][];
        this.spriteId = (short) numericConstants[1];
        this.mode = (byte) numericConstants[1];
        this.frameOffsets = new byte[numericConstants[0]];
        this.looping = numericConstants[1] != 0;
        this.valueListA = new ObjectList();
        this.valueListB = new ObjectList();
        this.valueListC = new ObjectList();
        this.valueListD = new ObjectList();
        this.valueListE = new ObjectList();
        this.valueListF = new ObjectList();
        this.valueListG = new ObjectList();
        this.spriteId = spriteId;
        this.durationMs = durationMs;
        this.delayMs = delayMs;
        this.looping = looping;
        loadData(null);
        // The mapping matches setTimeLimit: -1 gives mode numericConstants[4], 0 gives
        // numericConstants[9], and any other value becomes a deadline. For example, 5000 passed at
        // time T leaves durationMs = T + 5000 and mode numericConstants[2].
        if (durationMs == -1L) {
            this.mode = (byte) numericConstants[4];
        } else if (durationMs == 0L) {
            this.mode = (byte) numericConstants[9];
        } else {
            this.durationMs += System.currentTimeMillis();
            this.mode = (byte) numericConstants[2];
        }
    }

    /**
     * Steps the animation once and does nothing until sequences holds data. While unpaused, each
     * known mode moves scriptPos by numericConstants[9], wraps it to numericConstants[1] past the
     * end of script, and loads currentOp from the new position. Each branch returns, so the pause
     * expiry check below runs only while paused. Any exception, such as a null script, is
     * swallowed.
     */
    public final void advance() {
        if (this.sequences.size() <= 0) {
            return;
        } else {
            try {
                if (!this.paused) {
                    switch (this.mode) {
                        // Modes 0 and 1 both mark finished on each wrap and keep cycling; they
                        // differ only in the order of the two assignments.
                        case 0:
                            this.scriptPos += numericConstants[9];
                            if (this.scriptPos >= this.script.length) {
                                this.finished = numericConstants[9]
                                        != 0;
                                this.scriptPos = (byte) numericConstants[1];
                            }
                            this.currentOp = this.script[this.scriptPos];
                            return;
                        case 1:
                            this.scriptPos += numericConstants[9];
                            if (this.scriptPos >= this.script.length) {
                                this.scriptPos = (byte) numericConstants[1];
                                this.finished = numericConstants[9]
                                        != 0;
                            }
                            this.currentOp = this.script[this.scriptPos];
                            return;
                        // Here finished depends on the deadline in durationMs, not on wrapping;
                        // the script keeps cycling after the time is up.
                        case 2:
                            this.scriptPos += numericConstants[9];
                            if ((this.durationMs - System.currentTimeMillis())
                                    < 0L) {
                                this.finished = numericConstants[9]
                                        != 0;
                            }
                            if (this.scriptPos >= this.script.length) {
                                this.scriptPos = (byte) numericConstants[1];
                            }
                            this.currentOp = this.script[this.scriptPos];
                            return;
                        // On wrap this mode asks setPaused to pause, so with a positive delayMs
                        // the animation holds for delayMs after each full pass.
                        case 3:
                            this.scriptPos += numericConstants[9];
                            if (this.scriptPos >= this.script.length) {
                                this.scriptPos = (byte) numericConstants[1];
                                setPaused(numericConstants[9]
                                        != 0);
                            }
                            this.currentOp = this.script[this.scriptPos];
                            return;
                        default:
                            return;
                    }
                }
                // Once the clock passes pauseUntil, setPaused is called with numericConstants[1]
                // != 0.
                if (((this.pauseUntil - System.currentTimeMillis()) < 0L)) {
                    setPaused(numericConstants[1]
                            != 0);
                }
            } catch (Exception e) {
            }
            return;
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the result.
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] output = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each output byte mixes the input byte, a position term (i * 13) % 256 and two key
            // bytes, then subtracts another key byte, all masked to 0–255. For i = 2 the position
            // term is 26 and the key indexes are (2 * 7 + 3) & 15 = 1 and 2 & 15 = 2.
            output[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) % 256
                    & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - 
                    (key[i & 15] & 0xFF)) & 0xFF);
        }
        // A rolling hash with multiplier 31, kept to 16 bits; a mismatch with the stored value
        // yields the empty string instead of the decoded text.
        int hash = 0;
        for (int i = 0; i < length; i++) {
            hash = (hash * 31 + (output[i] & 0xFF)) & 65535;
        }
        // The checksum is stored big-endian in the last two bytes, which are excluded from the
        // decoded text.
        int stored = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (hash != stored) {
            return "";
        }
        try {
            return new String(output, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Assigns every static string through decodeString. numericSource must be set here before
     * initNumbers unpacks it.
     */
    private static void initStrings() {
        logOkPrefix = decodeString(new byte[] {});
        logCountLabel = decodeString(new byte[] {});
        logFrameLabel = decodeString(new byte[] {});
        logFailPrefix = decodeString(new byte[] {});
        logStateLoaded = decodeString(new byte[] {});
        logStateIdle = decodeString(new byte[] {});
        logIdSeparator = decodeString(new byte[] {});
        logLengthLabel = decodeString(new byte[] {});
        logFailSuffix = decodeString(new byte[] {});
        errorPrefix = decodeString(new byte[] {
            41, 58, -3, 81, 0, 125, 112, 58, 121, -59, 22, 123,
            35, 78, 55, -80, 34, 24, 15, -62, 111, -38, 32, -85,
            77, -4, 51, -82, -46, -98, 7, -32, -76, 101, 37
        });
        numericSource = decodeString(new byte[] {});
    }

    /**
     * A pause can take effect only when delayMs is positive. Starting a pause stamps pauseUntil;
     * for example, delayMs 300 at time T lets advance resume after T + 300. With delayMs zero or
     * negative the argument is ignored and paused becomes numericConstants[1] != 0.
     */
    private void setPaused(boolean paused) {
        if (this.delayMs > 0) {
            this.paused = paused;
            if (this.paused) {
                this.pauseUntil = System.currentTimeMillis() + this.delayMs;
            }
        } else {
            this.paused = numericConstants[1] != 0;
        }
    }

    /**
     * When not yet loaded, this retries loadData so a payload that arrived in spareCache since the
     * last call gets parsed. It still returns numericConstants[1] != 0 on that call, so drawing
     * starts only on the following call.
     */
    private boolean isLoaded() {
        if (this.loaded) {
            return numericConstants[9] != 0;
        }
        loadData(null);
        return numericConstants[1] != 0;
    }

    /**
     * Paints the second part list of the sequence chosen by currentOp at an offset from (baseX,
     * baseY). It is skipped when the data is not loaded, while paused, or when currentOp is out of
     * range.
     */
    public final void drawOverlayLayer(
            ScaledGraphics g, int baseX, int baseY) {
        try {
            if (!isLoaded()) {
                return;
            }
            if (this.paused) {
                return;
            }
            if (this.currentOp >= this.sequences.size()) {
                return;
            }
            ObjectList parts = ((ListPair) this.sequences
                    .elementAt(this.currentOp)).second;
            for (int i = numericConstants[1];
                    i < parts.size();
                    i++) {
                Position3 part = (Position3) parts
                        .elementAt(i);
                // part.depth must be a valid index into frames; otherwise the exception ends the
                // whole draw in the catch below, not just this part.
                SpriteCache frame = this.frames[part.depth];
                CachedImage cached;
                // The image is looked up for each part by spriteId; a part is skipped while that
                // image is absent, so the sprite can be parsed before its image is available.
                if ((cached = ImageCache.getImage(this.spriteId))
                               == null
                        || cached.image == null) {
                    continue;
                }
                int drawX = part.posX;
                int fw = frame.cropW;
                int fh = frame.cropH;
                int sx = frame.cropX;
                int sy = frame.cropY;
                // Clips the crop to the image: an origin past the edge resets to
                // numericConstants[1], and the width and height are cut so the crop ends at the
                // edge. For example, an image 64 wide with cropX 50 and cropW 20 gives fw 14.
                if (sx > cached.image.getWidth()) {
                    sx = numericConstants[1];
                }
                if (sy > cached.image.getHeight()) {
                    sy = numericConstants[1];
                }
                if (sx + fw > cached.image.getWidth()) {
                    fw = cached.image.getWidth() - sx;
                }
                if (sy + fh > cached.image.getHeight()) {
                    fh = cached.image.getHeight() - sy;
                }
                // A part whose flags equal numericConstants[9] is drawn with transform
                // numericConstants[2]; any other value uses numericConstants[1].
                int flip = part.flags == numericConstants[9]
                        ? numericConstants[2] : numericConstants[1];
                g.drawRegion(
                        cached.image,
                        sx,
                        sy,
                        fw,
                        fh,
                        flip,
                        baseX + drawX,
                        baseY + part.posY,
                        numericConstants[1]);
            }
        } catch (Exception exception) {
            // Errors are reported and swallowed, so one bad part stops only this frame's drawing
            // and later calls still run.
            exception.printStackTrace();
            System.err.println(new StringBuilder().append(errorPrefix).append(this.spriteId).toString());
            return;
        }
    }

    /**
     * Each element must be a decimal string within byte range; Byte.parseByte throws otherwise,
     * which aborts parseData into its catch. An empty list gives an empty array.
     */
    private static byte[] toByteArray(ObjectList list) {
        byte[] out = new byte[list.size()];
        for (int i = numericConstants[1];
                i < out.length;
                i++) {
            out[i] = Byte.parseByte((String) list.elementAt(i));
        }
        return out;
    }

    /**
     * Same as drawOverlayLayer but paints the first part list (parts of kind 0) of the current
     * sequence.
     */
    public final void drawLayer(ScaledGraphics g, int baseX, int baseY) {
        try {
            if (!isLoaded()) {
                return;
            }
            if (this.paused) {
                return;
            }
            if (this.currentOp >= this.sequences.size()) {
                return;
            }
            ObjectList parts = ((ListPair) this.sequences
                    .elementAt(this.currentOp)).first;
            for (int i = numericConstants[1];
                    i < parts.size();
                    i++) {
                Position3 part = (Position3) parts
                        .elementAt(i);
                SpriteCache frame = this.frames[part.depth];
                CachedImage cached;
                if ((cached = ImageCache.getImage(this.spriteId))
                               == null
                        || cached.image == null) {
                    continue;
                }
                int drawX = part.posX;
                int fw = frame.cropW;
                int fh = frame.cropH;
                int sx = frame.cropX;
                int sy = frame.cropY;
                if (sx > cached.image.getWidth()) {
                    sx = numericConstants[1];
                }
                if (sy > cached.image.getHeight()) {
                    sy = numericConstants[1];
                }
                if (sx + fw > cached.image.getWidth()) {
                    fw = cached.image.getWidth() - sx;
                }
                if (sy + fh > cached.image.getHeight()) {
                    fh = cached.image.getHeight() - sy;
                }
                int flip = part.flags == numericConstants[9]
                        ? numericConstants[2] : numericConstants[1];
                g.drawRegion(
                        cached.image,
                        sx,
                        sy,
                        fw,
                        fh,
                        flip,
                        baseX + drawX,
                        baseY + part.posY,
                        numericConstants[1]);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            System.err.println(new StringBuilder().append(errorPrefix).append(this.spriteId).toString());
            return;
        }
    }

    /**
     * Packs each run of four chars into one int by shifting them 24, 16, 8 and 0 bits and OR-ing
     * them, so chars 0, 0, 1, 2 give 258. Trailing chars beyond a multiple of four are ignored,
     * and a char above 255 overlaps its neighbour's bits.
     */
    private static void initNumbers() {
        String data = numericSource;
        int count = data.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++) {
            numericConstants[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | data.charAt(i * 4 + 3);
        }
    }

    /**
     * The cache key is spriteId as a decimal string. A cached payload replaces the data argument.
     * With no entry, an empty Packet is stored before requesting, so later calls find the
     * placeholder and do not request again. Failures are swallowed, leaving loaded unchanged.
     */
    private void loadData(byte[] data) {
        try {
            Packet packet;
            if ((packet = (Packet) ImageCache.spareCache
                          .get(new StringBuilder().append(this.spriteId).toString()))
                    != null && packet.payload != null) {
                data = packet.payload;
            }
            if (packet == null) {
                packet = new Packet();
                ImageCache.spareCache
                        .put(new StringBuilder().append(this.spriteId).toString(), packet);
                ActionSender.instanceOf().requestSpriteData(this.spriteId);
                System.currentTimeMillis();
            }
            // While the placeholder has no payload and the argument is null, nothing is parsed and
            // isLoaded will retry.
            if (data != null && data.length > 0) {
                parseData(data);
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Reads, in order: a frame count and five unsigned bytes per frame; a short sequence count,
     * then per sequence a part count and per part two shorts, a byte, flags and kind; a script of
     * up to 255 entries; one skipped byte; three length-prefixed segments; and three offset bytes.
     * Any read or format error goes to the catch, which only logs.
     */
    private void parseData(byte[] input) {
        if (input == null) {
            return;
        }
        DataInputStream in = null;
        try {
            try {
                // Resets the sequences and frames first so a reparse does not append to earlier
                // results; a failure partway leaves whatever was read up to that point.
                this.sequences.removeAllElements();
                this.frames = null;
                in = new DataInputStream(
                        new ByteArrayInputStream(input));
                // The count is a signed byte, so a stored value above 127 reads as negative and
                // the array allocation throws.
                int frameCount = in.readByte();
                this.frames = new SpriteCache[frameCount];
                for (int i = numericConstants[1];
                        i < frameCount;
                        i++) {
                    this.frames[i] = new SpriteCache(
                            in.readUnsignedByte(),
                            in.readUnsignedByte(),
                            in.readUnsignedByte(),
                            in.readUnsignedByte(),
                            in.readUnsignedByte());
                }
                int seqCount = in.readShort();
                for (int i = numericConstants[1];
                        i < seqCount;
                        i++) {
                    int partCount = in.readByte();
                    ObjectList overlays = new ObjectList();
                    ObjectList extras = new ObjectList();
                    for (int j = numericConstants[1];
                            j < partCount;
                            j++) {
                        Position3 part = new Position3(
                                in.readShort(),
                                in.readShort(),
                                in.readByte());
                        part.flags = in.readByte();
                        part.kind = in.readByte();
                        // Kind 0 goes to the first list of the ListPair and any other kind to the
                        // second, which decides which draw method paints the part.
                        if (part.kind == 0) {
                            overlays.addElement(part);
                        } else {
                            extras.addElement(part);
                        }
                    }
                    this.sequences.addElement(
                            new ListPair(overlays, extras));
                }
                this.script = new byte[(short) in.readUnsignedByte()];
                int phase = numericConstants[1];
                for (int i = numericConstants[1];
                        i < this.script.length;
                        i++) {
                    // Only the low eight bits of each short survive, so 0x0105 is stored as 5.
                    this.script[i] = (byte) in.readShort();
                    if (this.hasHeaderLists) {
                        // The value numericConstants[3] works as a separator: it is never stored
                        // in a list and moves phase on by one after the checks. Other values go to
                        // the list whose phase index they match, and values in any other phase
                        // stay only in script.
                        if (phase == numericConstants[2]
                                && this.script[i] != numericConstants[3]) {
                            this.valueListA.addElement(
                                    String.valueOf(this.script[i]));
                        }
                        if (phase == numericConstants[4]
                                && this.script[i] != numericConstants[3]) {
                            this.valueListB.addElement(
                                    String.valueOf(this.script[i]));
                        }
                        if (phase == numericConstants[0]
                                && this.script[i] != numericConstants[3]) {
                            this.valueListC.addElement(
                                    String.valueOf(this.script[i]));
                        }
                        if (phase == numericConstants[5]
                                && this.script[i] != numericConstants[3]) {
                            this.valueListD.addElement(
                                    String.valueOf(this.script[i]));
                        }
                        if (phase == numericConstants[6]
                                && this.script[i] != numericConstants[3]) {
                            this.valueListE.addElement(
                                    String.valueOf(this.script[i]));
                        }
                        if (phase == numericConstants[7]
                                && this.script[i] != numericConstants[3]) {
                            this.valueListF.addElement(
                                    String.valueOf(this.script[i]));
                        }
                        if (phase == numericConstants[8]
                                && this.script[i] != numericConstants[3]) {
                            this.valueListG.addElement(
                                    String.valueOf(this.script[i]));
                        }
                        if (this.script[i] == numericConstants[3]) {
                            phase++;
                        }
                    }
                }
                if (this.hasHeaderLists) {
                    // These fixed positions must exist in script; a shorter script throws here, so
                    // this pass does not set loaded.
                    this.headerLength = this.script[numericConstants[1]];
                    this.secondaryFlag = this.script[numericConstants[2]];
                    this.anchorY = this.script[numericConstants[4]];
                    this.indexMap = toByteArray(
                            this.valueListA);
                    this.frameTable = toByteArray(
                            this.valueListB);
                    this.keyMap = toByteArray(
                            this.valueListC);
                    this.pixelData = toByteArray(
                            this.valueListD);
                    this.maskData = toByteArray(
                            this.valueListE);
                    this.fallbackIndex = toByteArray(
                            this.valueListF);
                    // An empty list is replaced by a zero-filled array of headerLength entries; a
                    // negative headerLength throws and aborts the parse.
                    if (this.fallbackIndex == null
                            || this.fallbackIndex.length == 0) {
                        this.fallbackIndex = new byte[this.headerLength];
                    }
                    this.altIndexMap = toByteArray(
                            this.valueListG);
                    if (this.altIndexMap == null
                            || this.altIndexMap.length == 0) {
                        this.altIndexMap = new byte[this.headerLength];
                    }
                    // Clearing the buckets keeps a later parse from adding to stale values.
                    this.valueListA.removeAllElements();
                    this.valueListB.removeAllElements();
                    this.valueListC.removeAllElements();
                    this.valueListD.removeAllElements();
                    this.valueListE.removeAllElements();
                    this.valueListF.removeAllElements();
                    this.valueListG.removeAllElements();
                }
                // One byte is read and discarded to keep the stream aligned with the segment data.
                in.readByte();
                // Each segment length is a signed byte, so a stored value above 127 reads as
                // negative and the array allocation throws.
                int segLen = in.readByte();
                this.segmentData[numericConstants[1]] = new byte[segLen];
                for (int i = numericConstants[1];
                        i < segLen;
                        i++) {
                    this.segmentData[numericConstants[1]][i] = in
                            .readByte();
                }
                segLen = in.readByte();
                this.segmentData[numericConstants[9]] = new byte[segLen];
                for (int i = numericConstants[1];
                        i < segLen;
                        i++) {
                    this.segmentData[numericConstants[9]][i] = in
                            .readByte();
                }
                segLen = in.readByte();
                this.segmentData[numericConstants[4]] = new byte[segLen];
                for (int i = numericConstants[1];
                        i < segLen;
                        i++) {
                    this.segmentData[numericConstants[4]][i] = in
                            .readByte();
                }
                // loaded is set before the offsets are read, so a failure below still counts as
                // loaded, and the failure log reports that state.
                this.loaded = numericConstants[9] != 0;
                // These values are derived from the segment lengths minus numericConstants[7],
                // with their own errors ignored. They remain only if the byte reads below fail,
                // because those reads overwrite them.
                try {
                    this.frameOffsets[numericConstants[1]] = (byte) (this.segmentData[numericConstants[1]].length
                            - numericConstants[7]);
                    this.frameOffsets[numericConstants[9]] = (byte) (this.segmentData[numericConstants[9]].length
                            - numericConstants[7]);
                    this.frameOffsets[numericConstants[2]] = (byte) (this.segmentData[numericConstants[4]].length
                            - numericConstants[7]);
                    this.frameOffsets[numericConstants[4]] = (byte) (this.segmentData[numericConstants[4]].length
                            - numericConstants[7]);
                } catch (Exception exception) {
                }
                this.frameOffsets[numericConstants[1]] = in.readByte();
                this.frameOffsets[numericConstants[9]] = in.readByte();
                this.frameOffsets[numericConstants[2]] = in.readByte();
                this.frameOffsets[numericConstants[4]] = this
                        .frameOffsets[numericConstants[2]];
                // On success, logs the id with the sequence and frame counts when debugging is on.
                if (Log.debugEnabled) {
                    Log.logDebugOn(
                            new StringBuilder().append(logOkPrefix).append(this.spriteId).append(logCountLabel)
                                    .append(this.sequences.size()).append(logFrameLabel)
                                    .append(this.frames == null
                                    ? numericConstants[1]
                                    : this.frames.length).toString());
                }
            } catch (Exception ex) {
                // On failure, logs the loaded state, the id and the input length instead of
                // rethrowing.
                if (Log.debugEnabled) {
                    final String state = this.loaded
                            ? logStateLoaded
                            : logStateIdle;
                    Log.logDebugOn(
                            new StringBuilder().append(logFailPrefix)
                                    .append(state).append(logIdSeparator).append(this.spriteId)
                                    .append(logLengthLabel).append(input.length).append(logFailSuffix)
                                    .toString());
                }
            }
        } finally {
            // Close errors are ignored, including the case where the stream was never opened.
            try {
                in.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Paints the second part list of an explicit sequence at (x, y), ignoring pause and currentOp.
     * sequenceIndex must be non-negative, because its lookup runs before the try. Unlike the layer
     * draws, errors here only print a stack trace.
     */
    public final void drawSequenceFrame(
            ScaledGraphics g,
            int x,
            int y,
            int sequenceIndex,
            int mirrorMode) {
        if (!(!isLoaded() || sequenceIndex >= this.sequences.size())) {
            ListPair entry = (ListPair) this.sequences
                    .elementAt(sequenceIndex);
            try {
                ObjectList parts = entry.second;
                for (int i = numericConstants[1];
                        i < parts.size();
                        i++) {
                    Position3 part = (Position3) parts
                            .elementAt(i);
                    SpriteCache frame = this.frames[part.depth];
                    CachedImage cached;
                    if ((cached = ImageCache.getImage(this.spriteId))
                                   == null
                            || cached.image == null) {
                        continue;
                    }
                    int offsetX = part.posX;
                    int cropW = frame.cropW;
                    int cropH = frame.cropH;
                    int cropX = frame.cropX;
                    int cropY = frame.cropY;
                    int imgW = cached.image.getWidth();
                    int imgH = cached.image.getHeight();
                    if (cropX > imgW) {
                        cropX = numericConstants[1];
                    }
                    if (cropY > imgH) {
                        cropY = numericConstants[1];
                    }
                    if (cropX + cropW > imgW) {
                        cropW = imgW - cropX;
                    }
                    if (cropY + cropH > imgH) {
                        cropH = imgH - cropY;
                    }
                    int transform = part.flags == numericConstants[9]
                            ? numericConstants[2] : numericConstants[1];
                    // A mirrorMode equal to numericConstants[2] or [6] swaps the transform between
                    // numericConstants[2] and [1] and reflects the part around x. For example,
                    // posX 10 with cropW 16 becomes -26, so the part spans -26 to -10 instead of
                    // 10 to 26.
                    if (mirrorMode == numericConstants[2]
                            || mirrorMode == numericConstants[6]) {
                        transform = transform == numericConstants[2]
                                ? numericConstants[1] : numericConstants[2];
                        offsetX = -(offsetX + cropW);
                    }
                    g.drawRegion(
                            cached.image,
                            cropX,
                            cropY,
                            cropW,
                            cropH,
                            transform,
                            x + offsetX,
                            y + part.posY,
                            numericConstants[1]);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
    }

    /**
     * Same as drawSequenceFrame, including mirroring, but paints the first part list (parts of
     * kind 0) of the chosen sequence.
     */
    public final void drawSequenceOverlay(
            ScaledGraphics g, int x, int y, int sequenceIndex, int mirrorMode) {
        if ((!isLoaded()
                || sequenceIndex >= this.sequences.size())) {
            return;
        } else {
            ListPair entry = (ListPair) this.sequences
                    .elementAt(sequenceIndex);
            try {
                ObjectList parts = entry.first;
                for (int i = numericConstants[1];
                        i < parts.size();
                        i++) {
                    Position3 part = (Position3) parts
                            .elementAt(i);
                    SpriteCache frame = this.frames[part.depth];
                    CachedImage cached;
                    if ((cached = ImageCache.getImage(this.spriteId))
                                   == null
                            || cached.image == null) {
                        continue;
                    }
                    int offsetX = part.posX;
                    int cropW = frame.cropW;
                    int cropH = frame.cropH;
                    int cropX = frame.cropX;
                    int cropY = frame.cropY;
                    int imgW = cached.image.getWidth();
                    int imgH = cached.image.getHeight();
                    if (cropX > imgW) {
                        cropX = numericConstants[1];
                    }
                    if (cropY > imgH) {
                        cropY = numericConstants[1];
                    }
                    if (cropX + cropW > imgW) {
                        cropW = imgW - cropX;
                    }
                    if (cropY + cropH > imgH) {
                        cropH = imgH - cropY;
                    }
                    int transform = part.flags == numericConstants[9]
                            ? numericConstants[2] : numericConstants[1];
                    if (mirrorMode == numericConstants[2]
                            || mirrorMode == numericConstants[6]) {
                        transform = transform == numericConstants[2]
                                ? numericConstants[1] : numericConstants[2];
                        offsetX = -(offsetX + cropW);
                    }
                    g.drawRegion(
                            cached.image,
                            cropX,
                            cropY,
                            cropW,
                            cropH,
                            transform,
                            x + offsetX,
                            y + part.posY,
                            numericConstants[1]);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
    }

    /**
     * Changes the timing policy after construction, using the same mapping as the timed
     * constructor. -1 and 0 leave durationMs untouched; for example, 2000 at time T sets the
     * deadline to T + 2000.
     */
    public final void setTimeLimit(long ms) {
        if (ms == -1L) {
            this.mode = (byte) numericConstants[4];
        } else if (ms == 0L) {
            this.mode = (byte) numericConstants[9];
        } else {
            this.durationMs = ms + System.currentTimeMillis();
            this.mode = (byte) numericConstants[2];
        }
    }
}
