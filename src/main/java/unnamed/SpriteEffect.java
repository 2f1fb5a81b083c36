/*
 * Plays a Pose template as a short-lived effect in activeEffects, either at a fixed position or
 * following an owning Unit. Each spawn method takes the template from GameState.templates, sets a
 * repeat count or an expiry time, and registers the effect. update advances frameIndex and removes
 * the effect when its repeats run out, its time passes or its owner leaves GameState.units. render
 * draws the current frame's cell relative to the owner or the fixed offset.
 */
package unnamed;

public final class SpriteEffect extends Entity {
  private Pose sprite;
  private Unit owner;
  private int frameIndex;
  /**
   * 0 selects repeat-count mode in update; any other value is the clock time after which the
   * effect ends.
   */
  private long expireTime;
  /**
   * Base position; on every render it is overwritten from the owner's posX and posY when an owner
   * is set.
   */
  private int offsetX;
  private int offsetY;
  /**
   * Plays of the frame list left in repeat mode; spawn arguments are narrowed to short, so larger
   * values wrap.
   */
  private short repeats;
  /**
   * Multiplies each frame point's x offset and selects which value render passes to drawCell.
   */
  private int stride;
  private static String encodedConstants;
  private static int[] constantTable;

  static {
    initStrings();
    initConstants();
  }

  public SpriteEffect() {
    this.stride = constantTable[0];
    this.repeats = (short) constantTable[1];
    this.expireTime = 0L;
  }

  /**
   * Follows owner and plays a fixed number of times; from here on the effect is driven through
   * activeEffects.
   */
  public static void spawn(int animId, Unit owner, int repeats) {
    SpriteEffect effect = new SpriteEffect();
    effect.sprite = GameState.templates[animId];
    effect.owner = owner;
    effect.repeats = (short) repeats;
    activeEffects.addElement(effect);
  }

  /**
   * Uses the same byte transform and 16-bit checksum as PathFollower, returning an empty string on
   * checksum or UTF-8 failure.
   */
  private static String decodeString(byte[] encoded) {
    int l = encoded.length - 2;
    byte[] bOut = new byte[l];
    byte[] key = {};

    for (int i = 0; i < l; i++) {
      bOut[i] = (byte) ((((encoded[i] & 255) ^ (i * 13 & 255) ^ (key[(i * 7 + 3) & 15] & 255))
          - (key[i & 15] & 255)) & 255);
    }

    // the last two bytes hold a checksum of the decoded text
    int hash = 0;
    for (int j = 0; j < l; j++)
      hash = (hash * 31 + (bOut[j] & 255)) & 0xffff;

    if (hash != (((encoded[l] & 255) << 8) | (encoded[l + 1] & 255))) {
      return "";
    }
    try {
      return new String(bOut, 0, l, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  @Override
  public final void render(ScaledGraphics g) {
    if (this.owner != null) {
      this.offsetX = this.owner.posX;
      this.offsetY = this.owner.posY;
    }
    // The screen position is the base offset plus the current point's x scaled by stride and its
    // unscaled y; the point's z goes to drawCell.
    int x = this.offsetX + (this.sprite.points[this.frameIndex].x * this.stride);
    int y = this.offsetY + (this.sprite.points[this.frameIndex].y);
    if (!GameScreen.isVisibleAt(x, y)) {
      return;
    }
    SpriteCache.drawCell(g, this.sprite.points[this.frameIndex].z, x, y,
        this.stride == constantTable[0] ? constantTable[1] : constantTable[3],
        constantTable[4]);
  }

  /**
   * A nonzero expireTime switches update to time-based mode, in which the frames loop until the
   * time passes and repeats is ignored.
   */
  public static void spawnTimed(int animId, Unit owner, int seconds) {
    SpriteEffect effect = new SpriteEffect();
    effect.sprite = GameState.templates[animId];
    effect.owner = owner;
    effect.expireTime = System.currentTimeMillis() + seconds * constantTable[2];
    activeEffects.addElement(effect);
  }

  /**
   * Without an owner the position stays fixed, and the owner check in update never removes the
   * effect.
   */
  public static void spawnAt(int animId, int x, int y, int repeats) {
    SpriteEffect effect = new SpriteEffect();
    effect.sprite = GameState.templates[animId];
    effect.offsetX = x;
    effect.offsetY = y;
    effect.repeats = (short) repeats;
    activeEffects.addElement(effect);
  }

  // unpacks four chars per int into the constant table
  private static void initConstants() {
    String raw = encodedConstants;
    int count = raw.length() / 4;
    constantTable = new int[count];
    for (int v = 0; v < count; v++) {
      int idx = v * 4;
      constantTable[v] = (raw.charAt(idx) << 24) | (raw.charAt(idx + 1) << 16) |
          (raw.charAt(idx + 2) << 8) | raw.charAt(idx + 3);
    }
  }

  @Override
  public final void update() {
    // Timed mode: the frame index wraps, and the effect is removed once the current time passes
    // expireTime.
    if (this.expireTime != 0L) {
      this.frameIndex += constantTable[0];
      if (this.frameIndex >= this.sprite.points.length) {
        this.frameIndex = constantTable[1];
      }
      if (System.currentTimeMillis() - this.expireTime > 0L) {
        // When a template's frameCount equals constantTable[5], its ending also sets
        // GameScreen.hideActive from constantTable[1].
        if (this.sprite.frameCount == constantTable[5]) {
          GameScreen.hideActive = constantTable[1] != 0;
        }
        activeEffects.removeElement(this);
      }
    } else {
      // Repeat mode: each wrap past the last point uses up repeats; at zero or below the effect is
      // removed, otherwise playback restarts.
      this.frameIndex += constantTable[0];
      if (this.frameIndex >= this.sprite.points.length) {
        this.repeats -= constantTable[0];
        if (this.repeats <= 0) {
          if (this.sprite.frameCount == constantTable[5]) {
            GameScreen.hideActive = constantTable[1] != 0;
          }
          activeEffects.removeElement(this);
        } else {
          this.frameIndex = constantTable[1];
        }
      }
    }
    // Every constantTable[6] frames, an owned effect whose owner is neither the Unit.getInstance()
    // object nor in GameState.units is removed.
    if (GameScreen.frameTick % constantTable[6] == 0)
      if (this.owner != null)
        if (this.owner != Unit.getInstance())
          if (!GameState.units.contains(this.owner))
            activeEffects.removeElement(this);
  }

  /**
   * Like spawnAt but with a caller-chosen stride; a negative byte is sign-extended into the int
   * field.
   */
  public static void spawnWithStride(int animId, int x, int y, int repeats, byte stride) {
    SpriteEffect effect = new SpriteEffect();
    effect.sprite = GameState.templates[animId];
    effect.offsetX = x;
    effect.offsetY = y;
    effect.repeats = (short) repeats;
    effect.stride = stride;
    activeEffects.addElement(effect);
  }

  /**
   * Runs before initConstants, which unpacks the string stored here.
   */
  private static void initStrings() {
    byte[] data = { };
    encodedConstants = decodeString(data);
  }
}
