/*
 * Loads a sprite's part rectangles, frame layouts and frame order from a cached byte payload,
 * steps through that frame order over time, and draws either the current layout or a chosen one by
 * cutting clipped regions out of the sprite's cached image. Both constructors call loadFromCache.
 * It either parses a payload already held in ImageCache.secondaryCache, or stores an empty Packet
 * there and asks NetworkSender for the data. Each draw call goes through isReady, which retries
 * that load until parse sets ready. advance moves stepIndex through frameSequence according to
 * playMode and sets sequenceIndex, which drawCurrent and drawCurrentAlt then render.
 */
package app.strings;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SpriteAnimation
{
    /**
     * Filled once by initNumbers in the static block; several instance field initializers index
     * it, so it must be populated before any instance is created.
     */
    private static int[] numericConstants;
    private static String logHeader;
    private static String logErrorPrefix;
    private static String logCountLabel;
    private static String logSizeLabel;
    private static String drawErrorPrefix;
    private static String logLabelAlt;
    private static int opaqueFlag;
    private static String logLabelNormal;
    private static String logSeparator;
    private static String logSuffixA;
    private static String logTailSuffix;
    /**
     * Key for both the image lookup in ImageCache.getCachedImage and the payload lookup in
     * secondaryCache, and the value sent in the network request.
     */
    public short spriteId;
    /**
     * Source rectangles read by parse, indexed by each Vec3's partIndex; an out-of-range partIndex
     * throws inside the draw methods' try blocks.
     */
    private TileMap[] parts;
    /**
     * One Pair per layout: first holds the elements whose group byte was 0, second holds all
     * others.
     */
    public ElementList sequences = new ElementList();
    public boolean ready;
    public byte[] paddingD;
    public byte[] paddingL;
    public byte frameCount;
    public byte offsetI;
    public byte frameRate;
    public byte[] pixelKeys;
    /**
     * Scratch list, filled during parse only when collectEnabled is set and emptied again once its
     * bytes are copied out.
     */
    private ElementList groupOValues = new ElementList();
    public byte[] groupGBytes;
    private ElementList groupPValues = new ElementList();
    public byte[] groupHBytes;
    private ElementList groupQValues = new ElementList();
    public byte[] groupJBytes;
    private ElementList groupSValues = new ElementList();
    public byte[] sizeData;
    private ElementList groupRValues = new ElementList();
    private ElementList groupTValues = new ElementList();
    private ElementList groupUValues = new ElementList();
    /**
     * When set, parse splits frameSequence into separator-delimited groups and fills the public
     * byte fields from them.
     */
    private boolean collectEnabled;
    /**
     * In timed play this is an absolute deadline, current time plus the requested duration, so
     * advance compares it directly with System.currentTimeMillis().
     */
    public long endTime;
    /**
     * Order in which advance visits layouts; each byte is an index into sequences.
     */
    public byte[] frameSequence;
    /**
     * Holds the three length-prefixed byte blocks read near the end of parse.
     */
    private byte[][] animationData =
            new byte[numericConstants[0]][];
    /**
     * Position inside frameSequence; advance resets it when it reaches the array length.
     */
    private short stepIndex;
    /**
     * Index into sequences that drawCurrent and drawCurrentAlt render; both return early when it
     * is not below sequences.size().
     */
    private byte sequenceIndex;
    private byte[] frameLengths =
            new byte[numericConstants[0]];
    public int timeoutMs;
    /**
     * Absolute time until which a finished animation stays finished before advance calls setPaused
     * again.
     */
    private long expireTime;
    /**
     * While set, advance does not step frames and both drawCurrent methods draw nothing.
     */
    private boolean finished;
    public long lastTickTime;
    /**
     * Selects the branch of the switch in advance; set by the timed constructor and setDelay from
     * the duration value.
     */
    private byte playMode =
            (byte) numericConstants[1];
    private static String numericStringB;
    public boolean looping =
            numericConstants[1] != 0;
    /**
     * Set by advance when the walk through frameSequence wraps or, in timed mode, when endTime has
     * passed.
     */
    public boolean wrapped;

    static {
        // Must run before initNumbers, because initNumbers reads numericStringB, which initStrings
        // assigns.
        initStrings();
        initNumbers();
        new KeyValueStore();
    }

    /**
     * Builds an animation with no timing data; collect is stored before loadFromCache so that any
     * parse it triggers already knows whether to fill the grouped byte fields.
     */
    public SpriteAnimation(short card, boolean collect) {
        this.spriteId = (short) numericConstants[1];
        this.playMode = (byte) numericConstants[1];
        this.looping = numericConstants[1] != 0;
        this.spriteId = card;
        this.collectEnabled = collect;
        loadFromCache(null);
    }

    /**
     * Same mapping as setDelay: a duration of -1 and a duration of 0 each pick a fixed play mode,
     * and any other value becomes an absolute deadline. For example, duration 2000 at time 50000
     * gives endTime 52000. Loading happens before endTime is adjusted, but parse does not read
     * endTime.
     */
    public SpriteAnimation(short card, long duration, int timeout, boolean loop) {
        this.spriteId = (short) numericConstants[1];
        this.playMode = (byte) numericConstants[1];
        this.looping = numericConstants[1] != 0;
        this.spriteId = card;
        this.endTime = duration;
        this.timeoutMs = timeout;
        this.looping = loop;
        loadFromCache(null);
        if (duration == -1L) {
            this.playMode = (byte) numericConstants[4];
        }
        else if (duration == 0L) {
            this.playMode = (byte) numericConstants[9];
        }
        else {
            this.endTime += System.currentTimeMillis();
            this.playMode = (byte) numericConstants[2];
        }
    }

    /**
     * Does nothing until parse has added at least one layout. Each branch adds the step constant
     * to stepIndex, wraps it to the start value once it reaches frameSequence.length, and loads
     * the new sequenceIndex. The branches differ only in what happens on wrap: setting wrapped, or
     * finishing through setPaused.
     */
    public final void advance() {
        if (SpriteAnimation.opaqueFlag != SpriteAnimation.opaqueFlag) {
            final int opaqueFlag = SpriteAnimation.opaqueFlag;
        }
        // Any exception here, for example from indexing frameSequence, is dropped, leaving
        // stepIndex and the flags as they were at that point.
        if (this.sequences.size() > 0) {
            try {
                if (!this.finished) {
                    switch (this.playMode) {
                        case 0: {
                            // Compound assignment narrows the sum back to short without an
                            // explicit cast.
                            this.stepIndex += numericConstants[9];
                            if (this.stepIndex >= this.frameSequence.length) {
                                this.wrapped = (numericConstants[9] != 0);
                                this.stepIndex = (byte) numericConstants[1];
                            }
                            this.sequenceIndex = this.frameSequence[this.stepIndex];
                            return;
                        }
                        case 1: {
                            this.stepIndex += numericConstants[9];
                            if (this.stepIndex >= this.frameSequence.length) {
                                this.stepIndex = (byte) numericConstants[1];
                                this.wrapped = (numericConstants[9] != 0);
                            }
                            this.sequenceIndex = this.frameSequence[this.stepIndex];
                            return;
                        }
                        case 2: {
                            this.stepIndex += numericConstants[9];
                            // Unlike the other branches, wrapped here depends on the wall clock
                            // passing endTime, not on reaching the end of frameSequence; the index
                            // still wraps so playback keeps cycling.
                            if (this.endTime - System.currentTimeMillis() < 0L) {
                                this.wrapped = (numericConstants[9] != 0);
                            }
                            if (this.stepIndex >= this.frameSequence.length) {
                                this.stepIndex = (byte) numericConstants[1];
                            }
                            this.sequenceIndex = this.frameSequence[this.stepIndex];
                            return;
                        }
                        case 3: {
                            this.stepIndex += numericConstants[9];
                            if (this.stepIndex >= this.frameSequence.length) {
                                this.stepIndex = (byte) numericConstants[1];
                                // On wrap this branch finishes the animation rather than marking
                                // it wrapped; with a positive timeoutMs that also starts the
                                // expiry countdown.
                                this.setPaused(numericConstants[9] != 0);
                            }
                            this.sequenceIndex = this.frameSequence[this.stepIndex];
                            return;
                        }
                        default:
                            return;
                    }
                }
                else if (this.expireTime - System.currentTimeMillis() >= 0L) {
                    return;
                }
                this.setPaused(numericConstants[1] != 0);
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Each of the first length minus two bytes is XORed with (i*13)&0xFF mixed with one key byte,
     * then has a second key byte subtracted modulo 256.
     */
    private static String decodeString(final byte[] enc) {
        if (SpriteAnimation.opaqueFlag != SpriteAnimation.opaqueFlag) {
            final int opaqueFlag = SpriteAnimation.opaqueFlag;
        }
        final int len = enc.length - 2; // last 2 bytes are checksum
        final byte[] raw = new byte[len];
        final byte[] key = {};
        for (int i = 0; i < len; i++) {
            int v1 = enc[i];
            int v2 = (i * 0x0D) & 0xFF;
            int keyIdx = (v2 ^ (key[(i * 7 + 3) & 0x0F] & 0xFF));
            v1 = (v1 & 0xFF) ^ keyIdx;
            v1 = (v1 - (key[i & 0x0F] & 0xFF)) & 0xFF;
            raw[i] = (byte)v1;
        }
        // checksum
        int ck = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits; for example decoded bytes 0x41,0x42 give 65, then
            // 65*31+66 = 2081 = 0x0821, so the input must end with 0x08,0x21.
            ck = (ck * 31 + (raw[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian: the first trailing byte is the high byte.
        int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (ck != expected) {
            // checksum mismatch – return empty string
            return "";
        }
        try {
            // Decoding uses UTF-8 on the verified bytes only; a charset failure also yields an
            // empty string.
            return new String(raw, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Assigns every log and error label used by parse and the draw methods, plus numericStringB,
     * each through decodeString.
     */
    private static void initStrings()
    {
        if ( SpriteAnimation.opaqueFlag != SpriteAnimation.opaqueFlag)
        {
            int opaqueFlag = SpriteAnimation.opaqueFlag;
        }

        SpriteAnimation.logHeader = decodeString(new byte[]{});
        SpriteAnimation.logCountLabel = decodeString(new byte[]{});
        SpriteAnimation.logSizeLabel = decodeString(new byte[]{});
        SpriteAnimation.logErrorPrefix = decodeString(new byte[]{});
        SpriteAnimation.logLabelAlt = decodeString(new byte[]{});
        SpriteAnimation.logLabelNormal = decodeString(new byte[]{});
        SpriteAnimation.logSeparator = decodeString(new byte[]{});
        SpriteAnimation.logSuffixA = decodeString(new byte[]{});
        SpriteAnimation.logTailSuffix = decodeString(new byte[]{});
        SpriteAnimation.drawErrorPrefix = decodeString(new byte[]{(byte)0x29, (byte)0x3A, (byte)0xFD, (byte)0x51, (byte)0x00, (byte)0x7D, (byte)0x70, (byte)0x3A, (byte)0x79, (byte)0xC5, (byte)0x16, (byte)0x7B, (byte)0x23, (byte)0x4E, (byte)0x37, (byte)0xB0, (byte)0x22, (byte)0x18, (byte)0x0F, (byte)0xC2, (byte)0x6F, (byte)0xDA, (byte)0x20, (byte)0xAB, (byte)0x4D, (byte)0xFC, (byte)0x33, (byte)0xAE, (byte)0xD2, (byte)0x9E, (byte)0x07, (byte)0xE0, (byte)0xB4, (byte)0x65, (byte)0x25});
        SpriteAnimation.numericStringB = decodeString(new byte[]{});
    }

    /**
     * With a positive timeoutMs, the argument becomes finished, and a true value schedules
     * expireTime; for example, timeout 500 at time 10000 keeps it finished until 10500. With
     * timeoutMs of zero or less the argument is ignored and finished takes the value derived from
     * numericConstants[1].
     */
    private void setPaused(final boolean b) {
        if (SpriteAnimation.opaqueFlag != SpriteAnimation.opaqueFlag) {
            final int opaqueFlag = SpriteAnimation.opaqueFlag;
        }
        if (this.timeoutMs > 0) {
            if (this.finished = b) {
                this.expireTime = System.currentTimeMillis() + this.timeoutMs;
            }
        }
        else {
            this.finished = (numericConstants[1] != 0);
        }
    }

    /**
     * If not yet ready, this retries loadFromCache so a payload that arrived after construction
     * gets parsed. The value returned on that call comes from numericConstants[1], not from
     * whether the retry succeeded; a successful parse only sets ready for later calls.
     */
    private boolean isReady() {
        if (SpriteAnimation.opaqueFlag != SpriteAnimation.opaqueFlag) {
            final int opaqueFlag = SpriteAnimation.opaqueFlag;
        }
        if (this.ready) {
            return numericConstants[9] != 0;
        }
        byte[] s = null;
        loadFromCache(s);
        return numericConstants[1] != 0;
    }

    /**
     * Renders the second list (non-zero group) of the layout chosen by advance at x,y.
     */
    public final void drawCurrent(final ScaledGraphics g, final int x, final int y) {
        if (SpriteAnimation.opaqueFlag != SpriteAnimation.opaqueFlag) {
            final int opaqueFlag = SpriteAnimation.opaqueFlag;
        }
        try {
            if (!this.isReady()) {
                return;
            }
            if (this.finished) {
                return;
            }
            if (this.sequenceIndex >= this.sequences.size()) {
                return;
            }
            // Pair.second holds the non-zero-group elements collected in parse.
            final ElementList elements = ((Pair) this.sequences.elementAt(this.sequenceIndex)).second;
            for (int i = numericConstants[1]; i < elements.size(); ++i) {
                final Vec3 si = (Vec3)elements.elementAt(i);
                final TileMap part = this.parts[si.partIndex];
                // The image is looked up per element and skipped when absent, so parts drawn
                // before the image arrives are simply omitted.
                final ImageSlot slot = ImageCache.getCachedImage(this.spriteId);
                if (slot != null && slot.image != null) {
                    final short offsetX = si.offsetX;
                    final int partWidth = part.width;
                    final int partHeight = part.height;
                    int srcX = part.srcX;
                    int srcY = part.srcY;
                    // A source origin beyond the image edge is moved to the start value instead of
                    // drawing outside the image.
                    if (srcX > slot.image.getWidth()) {
                        srcX = numericConstants[1];
                    }
                    if (srcY > slot.image.getHeight()) {
                        srcY = numericConstants[1];
                    }
                    int clipWidth = partWidth;
                    // Trims the part to the image edge; for example, image width 100, srcX 90 and
                    // width 20 give clipWidth 10.
                    if (srcX + partWidth > slot.image.getWidth()) {
                        clipWidth = slot.image.getWidth() - srcX;
                    }
                    int clipHeight = partHeight;
                    if (srcY + partHeight > slot.image.getHeight()) {
                        clipHeight = slot.image.getHeight() - srcY;
                    }
                    // Elements whose flip byte equals numericConstants[9] get the transform
                    // numericConstants[2]; all others use numericConstants[1].
                    g.drawRegion(slot.image, srcX, srcY, clipWidth, clipHeight, (si.flip == numericConstants[9]) ? numericConstants[2] : numericConstants[1], x + offsetX, y + si.offsetY, numericConstants[1]);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Failures are printed with the sprite id so the broken animation can be identified.
            System.err.println(String.valueOf(SpriteAnimation.drawErrorPrefix) + this.spriteId);
        }
    }

    /**
     * Reverses the String.valueOf(byte) conversion done in parse, so every element parses within
     * the byte range; an empty list gives an empty array, not null.
     */
    private static byte[] toByteArray(final ElementList e) {
        if (SpriteAnimation.opaqueFlag != SpriteAnimation.opaqueFlag) {
            final int opaqueFlag = SpriteAnimation.opaqueFlag;
        }
        final byte[] b = new byte[e.size()];
        for (int i = numericConstants[1]; i < b.length; ++i) {
            b[i] = Byte.parseByte((String)e.elementAt(i));
        }
        return b;
    }

    /**
     * Identical to drawCurrent except that it renders Pair.first, the elements whose group byte
     * was 0.
     */
    public final void drawCurrentAlt(final ScaledGraphics g, final int x, final int y) {
        if (SpriteAnimation.opaqueFlag != SpriteAnimation.opaqueFlag) {
            final int opaqueFlag = SpriteAnimation.opaqueFlag;
        }
        try {
            if (!this.isReady()) {
                return;
            }
            if (this.finished) {
                return;
            }
            if (this.sequenceIndex >= this.sequences.size()) {
                return;
            }
            final ElementList elements = ((Pair) this.sequences.elementAt(this.sequenceIndex)).first;
            for (int i = numericConstants[1]; i < elements.size(); ++i) {
                final Vec3 si = (Vec3)elements.elementAt(i);
                final TileMap part = this.parts[si.partIndex];
                final ImageSlot slot = ImageCache.getCachedImage(this.spriteId);
                if (slot != null && slot.image != null) {
                    final short offsetX = si.offsetX;
                    final int partWidth = part.width;
                    final int partHeight = part.height;
                    int srcX = part.srcX;
                    int srcY = part.srcY;
                    if (srcX > slot.image.getWidth()) {
                        srcX = numericConstants[1];
                    }
                    if (srcY > slot.image.getHeight()) {
                        srcY = numericConstants[1];
                    }
                    int clipWidth = partWidth;
                    if (srcX + partWidth > slot.image.getWidth()) {
                        clipWidth = slot.image.getWidth() - srcX;
                    }
                    int clipHeight = partHeight;
                    if (srcY + partHeight > slot.image.getHeight()) {
                        clipHeight = slot.image.getHeight() - srcY;
                    }
                    g.drawRegion(slot.image, srcX, srcY, clipWidth, clipHeight, (si.flip == numericConstants[9]) ? numericConstants[2] : numericConstants[1], x + offsetX, y + si.offsetY, numericConstants[1]);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            System.err.println(String.valueOf(SpriteAnimation.drawErrorPrefix) + this.spriteId);
        }
    }

    /**
     * Packs each consecutive group of four chars of numericStringB into one int, first char in the
     * top bits. A length not divisible by four drops the leftover chars; for example, 10 chars
     * give two ints and the last two chars are ignored.
     */
    private static void initNumbers()
    {
        if ( SpriteAnimation.opaqueFlag != SpriteAnimation.opaqueFlag)
        {
            int opaqueFlag = SpriteAnimation.opaqueFlag;
        }

        String s = numericStringB;
        int count = s.length() / 4;
        SpriteAnimation.numericConstants = new int[count];
        for (int j = 0; j < count; ++j)
        {
            // Shifts of 24, 16, 8 and 0 place each char in its own byte when its value is below
            // 256.
            numericConstants[j] = (s.charAt(j * 4) << 24) |
                (s.charAt(j * 4 + 1) << 16) |
                (s.charAt(j * 4 + 2) << 8) |
                s.charAt(j * 4 + 3);
        }
    }

    /**
     * The argument is only a fallback; a payload already stored in secondaryCache replaces it.
     */
    private void loadFromCache(byte[] payload) {
        if (SpriteAnimation.opaqueFlag != SpriteAnimation.opaqueFlag) {
            final int opaqueFlag = SpriteAnimation.opaqueFlag;
        }
        try {
            Packet entry = (Packet) ImageCache.secondaryCache.get(String.valueOf(this.spriteId));
            if (entry != null && entry.payload != null) {
                payload = entry.payload;
            }
            // Storing an empty Packet before sending the request means later calls find a non-null
            // entry and do not send the request again while the payload is pending.
            if (entry == null) {
                Packet newEntry = new Packet();
                ImageCache.secondaryCache.set(String.valueOf(this.spriteId), newEntry);
                NetworkSender.getInstance().sendSwitchShort(this.spriteId);
                System.currentTimeMillis();
            }
            // A null or zero-length payload leaves the animation unparsed, so ready stays false
            // and isReady keeps retrying.
            if (payload != null && payload.length > 0) {
                this.parse(payload);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Stream layout in order: a part count, then five unsigned bytes per part; a short layout
     * count, then for each layout an element count and per element two shorts, one byte, a flip
     * byte and a group byte; an unsigned frame count, then one short per frame; one skipped byte;
     * three length-prefixed byte blocks; and three frame-length bytes.
     */
    private void parse(byte[] arr) {
        if (SpriteAnimation.opaqueFlag != SpriteAnimation.opaqueFlag) {
            final int opaqueFlag = SpriteAnimation.opaqueFlag;
        }
        if (arr != null) {
            DataInputStream in = null;
            try {
                // Clearing first means a failed parse does not leave layouts from an earlier
                // payload mixed with new ones.
                this.sequences.removeAllElements();
                this.parts = null;
                in = new DataInputStream(new ByteArrayInputStream(arr));
                // The part count is read as a signed byte, so a value above 127 turns negative and
                // the array allocation throws into the catch below.
                short partCount = in.readByte();
                this.parts = new TileMap[partCount];
                int i = numericConstants[1];
                while (i < partCount) {
                    this.parts[i] = new TileMap(
                        in.readUnsignedByte(),
                        in.readUnsignedByte(),
                        in.readUnsignedByte(),
                        in.readUnsignedByte(),
                        in.readUnsignedByte());
                    i++;
                }
                short sequenceCount = in.readShort();
                int j = numericConstants[1];
                while (j < sequenceCount) {
                    byte subCount = in.readByte();
                    ElementList first = new ElementList();
                    ElementList second = new ElementList();
                    int k = numericConstants[1];
                    while (k < subCount) {
                        // The two shorts and the byte go to the Vec3 constructor; flip and group
                        // are separate fields read afterwards.
                        Vec3 vec = new Vec3(in.readShort(), in.readShort(), in.readByte());
                        vec.flip = in.readByte();
                        vec.group = in.readByte();
                        if (vec.group == 0) {
                            first.addElement(vec);
                        } else {
                            second.addElement(vec);
                        }
                        k++;
                    }
                    this.sequences.addElement(new Pair(first, second));
                    j++;
                }
                short frameCount = (short) in.readUnsignedByte();
                this.frameSequence = new byte[frameCount];
                int count = numericConstants[1];
                int n = numericConstants[1];
                while (n < frameCount) {
                    // Each frame is stored as a short but truncated to a byte, so only its low
                    // eight bits are kept.
                    this.frameSequence[n] = (byte) in.readShort();
                    if (this.collectEnabled) {
                        // count increases at every frame equal to the separator
                        // numericConstants[3], so each group list receives the non-separator
                        // values of one separator-delimited section.
                        if (count == numericConstants[2] && this.frameSequence[n] != numericConstants[3]) {
                            this.groupOValues.addElement(String.valueOf(this.frameSequence[n]));
                        }
                        if (count == numericConstants[4] && this.frameSequence[n] != numericConstants[3]) {
                            this.groupPValues.addElement(String.valueOf(this.frameSequence[n]));
                        }
                        if (count == numericConstants[0] && this.frameSequence[n] != numericConstants[3]) {
                            this.groupQValues.addElement(String.valueOf(this.frameSequence[n]));
                        }
                        if (count == numericConstants[5] && this.frameSequence[n] != numericConstants[3]) {
                            this.groupRValues.addElement(String.valueOf(this.frameSequence[n]));
                        }
                        if (count == numericConstants[6] && this.frameSequence[n] != numericConstants[3]) {
                            this.groupSValues.addElement(String.valueOf(this.frameSequence[n]));
                        }
                        if (count == numericConstants[7] && this.frameSequence[n] != numericConstants[3]) {
                            this.groupTValues.addElement(String.valueOf(this.frameSequence[n]));
                        }
                        if (count == numericConstants[8] && this.frameSequence[n] != numericConstants[3]) {
                            this.groupUValues.addElement(String.valueOf(this.frameSequence[n]));
                        }
                        if (this.frameSequence[n] == numericConstants[3]) {
                            count++;
                        }
                    }
                    n++;
                }
                if (this.collectEnabled) {
                    // The first few raw frame values are copied into the public single-byte
                    // fields, indexed through the constant table.
                    this.frameCount = this.frameSequence[numericConstants[1]];
                    this.offsetI = this.frameSequence[numericConstants[2]];
                    this.frameRate = this.frameSequence[numericConstants[4]];
                    this.pixelKeys = toByteArray(this.groupOValues);
                    this.groupGBytes = toByteArray(this.groupPValues);
                    this.groupHBytes = toByteArray(this.groupQValues);
                    this.sizeData = toByteArray(this.groupRValues);
                    this.groupJBytes = toByteArray(this.groupSValues);
                    this.paddingD = toByteArray(this.groupTValues);
                    // An empty group falls back to a zero-filled array of frameCount entries, so
                    // readers of these fields always get frameCount bytes.
                    if (this.paddingD == null || this.paddingD.length == 0) {
                        this.paddingD = new byte[this.frameCount];
                    }
                    this.paddingL = toByteArray(this.groupUValues);
                    if (this.paddingL == null || this.paddingL.length == 0) {
                        this.paddingL = new byte[this.frameCount];
                    }
                    // The lists are instance fields appended during parse, so clearing them keeps
                    // a later parse from accumulating old values.
                    this.groupOValues.removeAllElements();
                    this.groupPValues.removeAllElements();
                    this.groupQValues.removeAllElements();
                    this.groupRValues.removeAllElements();
                    this.groupSValues.removeAllElements();
                    this.groupTValues.removeAllElements();
                    this.groupUValues.removeAllElements();
                }
                // This byte is read and discarded to keep the stream aligned with the blocks that
                // follow.
                in.readByte();
                // Each block length is a signed byte, so a block can hold at most 127 bytes.
                byte len0 = in.readByte();
                this.animationData[numericConstants[1]] = new byte[len0];
                int p = numericConstants[1];
                while (p < len0) {
                    this.animationData[numericConstants[1]][p] = in.readByte();
                    p++;
                }
                byte len1 = in.readByte();
                this.animationData[numericConstants[9]] = new byte[len1];
                int q = numericConstants[1];
                while (q < len1) {
                    this.animationData[numericConstants[9]][q] = in.readByte();
                    q++;
                }
                byte len2 = in.readByte();
                this.animationData[numericConstants[4]] = new byte[len2];
                int r = numericConstants[1];
                while (r < len2) {
                    this.animationData[numericConstants[4]][r] = in.readByte();
                    r++;
                }
                // ready is set before the trailing frame-length bytes are read, so a payload that
                // ends here is still marked ready even though the catch logs an error.
                this.ready = numericConstants[9] != 0;
                // These derived lengths are wrapped in their own try so that an index failure here
                // does not stop the reads that follow.
                try {
                    this.frameLengths[numericConstants[1]] = (byte) (this.animationData[numericConstants[1]].length - numericConstants[7]);
                    this.frameLengths[numericConstants[9]] = (byte) (this.animationData[numericConstants[9]].length - numericConstants[7]);
                    this.frameLengths[numericConstants[2]] = (byte) (this.animationData[numericConstants[4]].length - numericConstants[7]);
                    this.frameLengths[numericConstants[4]] = (byte) (this.animationData[numericConstants[4]].length - numericConstants[7]);
                } catch (Exception ex) {
                }
                this.frameLengths[numericConstants[1]] = in.readByte();
                this.frameLengths[numericConstants[9]] = in.readByte();
                this.frameLengths[numericConstants[2]] = in.readByte();
                // Only three frame-length bytes are in the stream; the fourth slot repeats the
                // third.
                this.frameLengths[numericConstants[4]] = this.frameLengths[numericConstants[2]];
                if (Logger.debugEnabled) {
                    Logger.logDebug(SpriteAnimation.logHeader + this.spriteId + SpriteAnimation.logCountLabel + this.sequences.size() + SpriteAnimation.logSizeLabel + ((this.parts == null) ? numericConstants[1] : this.parts.length));
                }
            } catch (Exception e) {
                if (Logger.debugEnabled) {
                    // The label chosen by ready shows whether the failure came after the blocks
                    // were fully read.
                    Logger.logDebug(SpriteAnimation.logErrorPrefix + (this.ready ? SpriteAnimation.logLabelAlt : SpriteAnimation.logLabelNormal) + SpriteAnimation.logSeparator + this.spriteId + SpriteAnimation.logSuffixA + arr.length + SpriteAnimation.logTailSuffix);
                }
            } finally {
                // Closed in finally so the stream is released whether parsing succeeds or fails.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * Draws the non-zero-group elements of any layout by index, without the finished check used by
     * drawCurrent. An element whose image is missing is skipped with continue, and failures print
     * only a stack trace.
     */
    public final void drawSequence(final ScaledGraphics g, final int x, final int y, final int index, final int trans) {
        if (SpriteAnimation.opaqueFlag != SpriteAnimation.opaqueFlag) {
            final int opaqueFlag = SpriteAnimation.opaqueFlag;
        }
        if (this.isReady() && index < this.sequences.size()) {
            final Pair seq = (Pair) this.sequences.elementAt(index);
            try {
                final ElementList elements = seq.second;
                for (int i = numericConstants[1]; i < elements.size(); ++i) {
                    final Vec3 s = (Vec3)elements.elementAt(i);
                    final TileMap part = this.parts[s.partIndex];
                    final ImageSlot slot = ImageCache.getCachedImage(this.spriteId);
                    if (slot == null || slot.image == null) {
                        continue;
                    }
                    final int xOff = s.offsetX;
                    final int width = part.width;
                    final int height = part.height;
                    int gVal = part.srcX;
                    int bVal = part.srcY;
                    final int imgW = slot.image.getWidth();
                    final int imgH = slot.image.getHeight();
                    if (gVal > imgW) gVal = numericConstants[1];
                    if (bVal > imgH) bVal = numericConstants[1];
                    int actualW = width;
                    if (gVal + width > imgW) actualW = imgW - gVal;
                    int actualH = height;
                    if (bVal + height > imgH) actualH = imgH - bVal;
                    int flip = (s.flip == numericConstants[9]) ? numericConstants[2] : numericConstants[1];
                    int sX = xOff;
                    // For these two trans values the part is mirrored: the flip transform is
                    // toggled and x is reflected. For example, xOff 5 and actualW 12 give sX -17,
                    // so the part's right edge lands 5 pixels left of x.
                    if (trans == numericConstants[2] || trans == numericConstants[6]) {
                        if (flip == numericConstants[2]) {
                            flip = numericConstants[1];
                        } else {
                            flip = numericConstants[2];
                        }
                        sX = -(xOff + actualW);
                    }
                    g.drawRegion(slot.image, gVal, bVal, actualW, actualH,
                            flip, x + sX, y + s.offsetY, numericConstants[1]);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same as drawSequence, but renders Pair.first, the group-0 elements of the chosen layout.
     */
    public final void drawAltSequence(final ScaledGraphics g, final int x, final int y, final int index, final int trans) {
        if (SpriteAnimation.opaqueFlag != SpriteAnimation.opaqueFlag) {
            final int opaqueFlag = SpriteAnimation.opaqueFlag;
        }
        if (this.isReady() && index < this.sequences.size()) {
            final Pair seq = (Pair) this.sequences.elementAt(index);
            try {
                final ElementList elements = seq.first;
                for (int i = numericConstants[1]; i < elements.size(); ++i) {
                    final Vec3 s = (Vec3)elements.elementAt(i);
                    final TileMap part = this.parts[s.partIndex];
                    final ImageSlot slot = ImageCache.getCachedImage(this.spriteId);
                    if (slot == null || slot.image == null) {
                        continue;
                    }
                    final int xOff = s.offsetX;
                    final int width = part.width;
                    final int height = part.height;
                    int gVal = part.srcX;
                    int bVal = part.srcY;
                    final int imgW = slot.image.getWidth();
                    final int imgH = slot.image.getHeight();
                    if (gVal > imgW) gVal = numericConstants[1];
                    if (bVal > imgH) bVal = numericConstants[1];
                    int actualW = width;
                    if (gVal + width > imgW) actualW = imgW - gVal;
                    int actualH = height;
                    if (bVal + height > imgH) actualH = imgH - bVal;
                    int flip = (s.flip == numericConstants[9]) ? numericConstants[2] : numericConstants[1];
                    int sX = xOff;
                    if (trans == numericConstants[2] || trans == numericConstants[6]) {
                        if (flip == numericConstants[2]) {
                            flip = numericConstants[1];
                        } else {
                            flip = numericConstants[2];
                        }
                        sX = -(xOff + actualW);
                    }
                    g.drawRegion(slot.image, gVal, bVal, actualW, actualH,
                            flip, x + sX, y + s.offsetY, numericConstants[1]);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Uses the same mapping as the timed constructor: -1 and 0 select fixed modes, and any other
     * value sets an absolute deadline. For example, d 3000 at time 1000000 gives endTime 1003000,
     * after which the timed branch of advance sets wrapped.
     */
    public final void setDelay(final long d) {
        if (SpriteAnimation.opaqueFlag != SpriteAnimation.opaqueFlag) {
            final int opaqueFlag = SpriteAnimation.opaqueFlag;
        }
        if (d == -1L) {
            this.playMode = (byte) numericConstants[4];
        }
        else if (d == 0L) {
            this.playMode = (byte) numericConstants[9];
        }
        else {
            this.endTime = d + System.currentTimeMillis();
            this.playMode = (byte) numericConstants[2];
        }
    }
}
