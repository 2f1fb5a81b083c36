/*
 * Moves a homing projectile each frame and draws it, hitting an Actor or setting a Target's flag
 * when it gets close enough or its age passes a limit. spawn() and spawnTargeted() add a new
 * Missile to Effect.activeEffects, and that list's update() and render() calls then drive it. Each
 * update turns the heading in bounded steps and moves by a shifted sum of the remaining gap and
 * the velocity. It also picks a direction slot that selects the sprite row and drawRegion
 * transform, and appends a trail sprite to a list shared by all missiles. Every tuning number
 * comes from constTable, which the static initializer builds from a decoded byte array before
 * filling the lookup tables; the instance field initializers read constTable, which Java class
 * initialization makes safe.
 */
package app.menu;

import java.util.Vector;

/**
 * Projectile effect that steers toward an actor or a target and leaves a trail of sprites.
 */
public final class Missile extends Effect {

    // Passed on to the hit and used to pick the effect sprite
    private int kind;

    /**
     * Set from the attackerTier argument and passed as the second argument to
     * destination.takeDamage on arrival.
     */
    private int sourceId;
    /**
     * Used only by the Target branch of update(); that branch reads the Target's width and height
     * fields as its X and Y.
     */
    private Target target;

    private static int[] frameTable;        // per-direction value passed to drawRegion
    private static int sentinel = 0;  // always equal to itself, so the checks on it never fire
    /**
     * Static, so it holds the transform chosen by whichever missile last ran its direction pick,
     * and render() draws every missile with that one value.
     */
    private static int currentFrame;
    /**
     * Indexed by direction slot; render() multiplies the chosen entry by constTable[45] to get the
     * source Y offset in the top tier.
     */
    private static byte[] scaleTable;
    private static String encodedConstants;
    /**
     * Instance field initializers run after the static block, so constTable is already filled when
     * speed, scale and animStep read it.
     */
    private short speed = (short) constTable[1];
    private static int[] constTable;
    /**
     * Copied from scaleTable each time update() picks a direction slot.
     */
    private int scale = constTable[3];

    /**
     * Holds the bounds between direction slots: slot s covers moveAngles from thresholds[s] to
     * thresholds[s + 1], both ends included.
     */
    private static int[] thresholds;
    /**
     * velocityX and velocityY are recomputed from speed and heading whenever the heading is set or
     * speed changes, so they never need updating separately.
     */
    private int velocityX;
    private static int tier;   // set by spawn(); picks the trail sprite and drawn size
    private int posY;
    /**
     * Shared by every Missile: each update() appends to it and ticks all of its sprites, and each
     * render() draws all of them.
     */
    private static Vector children = new Vector();
    /**
     * The direction slot from the last pick; it indexes both scaleTable and frameTable.
     */
    private int frameIndex;
    /**
     * Advanced only by the effect constructor, so each new missile starts from the initializer
     * value.
     */
    private int animStep = constTable[2];
    private int velocityY;
    private int posX;

    /**
     * Updated only through setHeading or the turn steps in update(), which wrap it with
     * TrigMath.normalizeDegrees.
     */
    private int heading;

    /**
     * Null for missiles from spawnTargeted, so the first steering block in update() runs only for
     * Actor missiles.
     */
    private Actor destination;
    /**
     * Chooses between the animated effect sprites and the tier-sized drawRegion in render(), and
     * is passed on to takeDamage.
     */
    private boolean isEffect;

    private int age;    // grows each update until the projectile gives up

    private int mode;   // set by the constructor; selects actor or target homing in update()
    /**
     * Set from the velocityZY argument and passed as the first argument to takeDamage.
     */
    private int variant;
    static {
        // The bytes must be decoded before initConstants packs them, and every line after this
        // reads constTable, so these two calls must stay first.
        initEncodedBytes();
        initConstants();
        currentFrame = constTable[3];

        // Maps each direction slot to a scale row; slots not listed keep Java's default 0.
        byte[] arr = new byte[constTable[47]];
        arr[constTable[3]] = (byte) constTable[3];
        arr[constTable[2]] = (byte) constTable[2];
        arr[constTable[10]] = (byte) constTable[10];
        arr[constTable[5]] = (byte) constTable[2];
        arr[constTable[14]] = (byte) constTable[3];
        arr[constTable[12]] = (byte) constTable[2];
        arr[constTable[48]] = (byte) constTable[10];
        arr[constTable[23]] = (byte) constTable[2];
        arr[constTable[30]] = (byte) constTable[3];
        arr[constTable[49]] = (byte) constTable[2];
        arr[constTable[0]] = (byte) constTable[10];
        arr[constTable[50]] = (byte) constTable[2];
        arr[constTable[32]] = (byte) constTable[3];
        arr[constTable[51]] = (byte) constTable[2];
        arr[constTable[22]] = (byte) constTable[10];
        arr[constTable[18]] = (byte) constTable[2];
        arr[constTable[15]] = (byte) constTable[3];
        arr[constTable[35]] = (byte) constTable[2];
        arr[constTable[52]] = (byte) constTable[10];
        arr[constTable[53]] = (byte) constTable[2];
        arr[constTable[28]] = (byte) constTable[3];
        arr[constTable[54]] = (byte) constTable[2];
        arr[constTable[55]] = (byte) constTable[10];
        arr[constTable[45]] = (byte) constTable[2];
        arr[constTable[56]] = (byte) constTable[3];
        scaleTable = arr;

        // Maps each direction slot to the value render() passes to drawRegion, so the sprite turns
        // with the direction of travel.
        int[] ft = new int[constTable[15]];
        ft[constTable[3]] = constTable[3];
        ft[constTable[2]] = constTable[3];
        ft[constTable[10]] = constTable[3];
        ft[constTable[5]] = constTable[23];
        ft[constTable[14]] = constTable[48];
        ft[constTable[12]] = constTable[48];
        ft[constTable[48]] = constTable[48];
        ft[constTable[23]] = constTable[10];
        ft[constTable[30]] = constTable[10];
        ft[constTable[49]] = constTable[5];
        ft[constTable[0]] = constTable[5];
        ft[constTable[50]] = constTable[14];
        ft[constTable[32]] = constTable[12];
        ft[constTable[51]] = constTable[12];
        ft[constTable[22]] = constTable[12];
        ft[constTable[18]] = constTable[2];
        frameTable = ft;

        // Must hold one more entry than the number of slots the search in update() can return,
        // because slot s also reads thresholds[s + 1].
        int[] th = new int[constTable[52]];
        th[constTable[3]] = constTable[3];
        th[constTable[2]] = constTable[18];
        th[constTable[10]] = constTable[57];
        th[constTable[5]] = constTable[58];
        th[constTable[14]] = constTable[59];
        th[constTable[12]] = constTable[60];
        th[constTable[48]] = constTable[61];
        th[constTable[23]] = constTable[62];
        th[constTable[30]] = constTable[63];
        th[constTable[49]] = constTable[64];
        th[constTable[0]] = constTable[65];
        th[constTable[50]] = constTable[66];
        th[constTable[32]] = constTable[67];
        th[constTable[51]] = constTable[68];
        th[constTable[22]] = constTable[69];
        th[constTable[18]] = constTable[70];
        th[constTable[15]] = constTable[71];
        th[constTable[35]] = constTable[72];
        thresholds = th;
    }

    /**
     * Creates a projectile that flies toward an actor and hits it on arrival.
     *
     * @param startX   initial X position
     * @param startY   initial Y position
     * @param visualProjectileParam  draw the animated effect sprite instead of the trail
     * @param animation  not used here; spawn() stores it as the tier
     * @param id  kind, passed on to the hit
     * @param velocityZY  first value passed to takeDamage
     * @param attackerTier  second value passed to takeDamage
     * @param target  the actor to fly toward
     */
    private Missile(int startX, int startY, boolean visualProjectileParam, short animation, int id, int velocityZY, int attackerTier, Actor target) {
        // Marks this as the Actor variant; update() runs the Actor branch only when mode is zero.
        this.mode = constTable[3];
        this.posX = startX;
        this.posY = startY;
        this.isEffect = visualProjectileParam;
        this.kind = id;
        this.variant = velocityZY;
        this.sourceId = attackerTier;
        this.destination = target;
        // The effect sprite sets its heading from animStep times constTable[4], then advances
        // animStep and wraps it back to constTable[2] once it passes constTable[5].
        if(visualProjectileParam) {
            this.setHeading(this.animStep * constTable[4]);
            this.animStep += constTable[2];
            if(this.animStep > constTable[5]) this.animStep = constTable[2];
        } else {
            // A plain projectile faces constTable[6] when it starts to the right of the target and
            // constTable[7] otherwise.
            if(startX > target.posX) {
                this.setHeading(constTable[6]);
            } else {
                this.setHeading(constTable[7]);
            }
        }
    }

    /**
     * Creates a projectile that homes in on a target.
     */
    private Missile(int startX, int startY, Target targetActor) {
        this.mode = constTable[2];
        this.posX = startX;
        this.posY = startY;
        this.target = targetActor;

        // The Target's width field is compared with startX as its X position.
        if(startX > targetActor.width) {
            this.setHeading(constTable[6]);
        } else {
            this.setHeading(constTable[7]);
        }

        // This replaces the speed, heading and velocity that setHeading just set, so a targeted
        // missile always starts at heading constTable[8].
        this.speed = (short) constTable[1];
        this.heading = constTable[8];
        this.velocityX = (speed * TrigMath.sin(heading)) >> constTable[0];
        this.velocityY = (speed * TrigMath.cos(heading)) >> constTable[0];
    }

    @Override
    public final void update() {
        Sprite sprite;
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        // Trail sprite size follows the tier
        if (tier > constTable[9]) {
            // The branches are tested from the highest tier down, each with an upper bound, so
            // only one trail sprite is added per update; a tier that falls in none of the ranges
            // adds none.
            Sprite trail = new Sprite(this.posX, this.posY, constTable[10]);
            Missile.children.addElement(trail);
        }
        else if (tier > constTable[11] && tier <= constTable[9]) {
            Sprite trail = new Sprite(this.posX, this.posY, constTable[12]);
            Missile.children.addElement(trail);
        }
        else if (tier > constTable[13] && tier <= constTable[11]) {
            Sprite trail = new Sprite(this.posX, this.posY, constTable[14]);
            Missile.children.addElement(trail);
        }
        else if (tier > 0 && tier <= constTable[13]) {
            Sprite trail = new Sprite(this.posX, this.posY, constTable[5]);
            Missile.children.addElement(trail);
        }
        // For Actor missiles this block turns the heading, ramps up speed, moves the missile and
        // picks its direction slot before the mode branch below runs.
        if(this.destination != null) {
            int dx = this.destination.posX - this.posX;
            // Aims above the actor's position by half its baseOffset (a right shift by
            // constTable[2]).
            int dy = this.destination.posY - (this.destination.baseOffset >> constTable[2]) - this.posY;
            this.age += constTable[2];
            // Steering stops once both gaps are below constTable[15] or age passes constTable[16];
            // the arrival test below then ends the missile.
            if((TrigMath.abs(dx) >= constTable[15] || TrigMath.abs(dy) >= constTable[15]) && this.age <= constTable[16]) {
                int targetAngle = TrigMath.angleOf(dx, dy);
                // The missile turns only when the target lies within constTable[4] of its heading
                // or the squared distance exceeds constTable[17]; otherwise it keeps its current
                // heading.
                if(Math.abs(targetAngle - this.heading) < constTable[4] || dx * dx + dy * dy > constTable[17]) {
                    if(Math.abs(targetAngle - this.heading) < constTable[18]) {
                        this.heading = targetAngle;
                    }
                    else {
                        // A gap below constTable[18] snaps the heading straight to the target.
                        // Larger gaps move it by constTable[18] per update: up when the gap is
                        // zero or more and below constTable[8], or below constTable[19], and down
                        // in every other case.
                        if(targetAngle - this.heading >= 0 && targetAngle - this.heading < constTable[8] || targetAngle - this.heading < constTable[19]) {
                            this.heading = TrigMath.normalizeDegrees(this.heading + constTable[18]);
                        }
                        else {
                            this.heading = TrigMath.normalizeDegrees(this.heading - constTable[18]);
                        }
                    }
                }

                // Speed grows by constTable[21] per update until it is no longer below
                // constTable[20], and the velocity is then recomputed from it.
                if(this.speed < constTable[20]) {
                    this.speed += constTable[21];
                }

                this.velocityX = (this.speed * TrigMath.sin(this.heading)) >> constTable[0];
                this.velocityY = (this.speed * TrigMath.cos(this.heading)) >> constTable[0];
                // Addition binds tighter than the shift, so the sum of gap and velocity is
                // shifted; an arithmetic shift rounds down, so a sum of -1 still moves -1, not 0.
                int stepX = dx + this.velocityX >> constTable[0];
                this.posX += stepX;
                int stepY = dy + this.velocityY >> constTable[0];
                this.posY += stepY;
                // Y is negated here, unlike the other angleOf calls, so the direction slot follows
                // the on-screen direction of the step.
                int moveAngle = TrigMath.angleOf(stepX, -stepY);

                // Pick the direction slot whose angle range holds the move angle
                int slot = constTable[3];
                int direction;
                while(true) {
                    // If no range matches before the last usable slot, the direction falls back to
                    // constTable[3].
                    if(slot >= Missile.thresholds.length - constTable[2]) {
                        direction = constTable[3];
                        break;
                    }
                    // Because the search runs upward and both ends are inclusive, an angle equal
                    // to a shared bound thresholds[s + 1] matches slot s before slot s + 1.
                    if(moveAngle >= Missile.thresholds[slot] && moveAngle <= Missile.thresholds[slot + constTable[2]]) {
                        direction = slot >= constTable[15] ? constTable[3] : slot;
                        break;
                    }
                    ++slot;
                }
                this.frameIndex = direction;
                // currentFrame is static, so this choice also applies to every other missile's
                // next render.
                this.scale = Missile.scaleTable[this.frameIndex];
                Missile.currentFrame = Missile.frameTable[this.frameIndex];
            }
        }
        int dx = constTable[3];
        int dy = constTable[3];
        // Both branches set dx and dy; a mode matching neither leaves them at constTable[3] and
        // still steers with those values.
        if(this.mode != 0) {
            if(this.mode == constTable[2]) {
                dx = this.target.width - this.posX;
                dy = this.target.height - constTable[0] - this.posY;
                this.age += constTable[2];
                // Arrival means both gaps are below constTable[15], or age has passed
                // constTable[16]; the missile then removes itself and returns before moving or
                // ticking the trail.
                if(TrigMath.abs(dx) < constTable[15] && TrigMath.abs(dy) < constTable[15] || this.age > constTable[16]) {
                    // Sets the Target's flag to true whenever constTable[2] is non-zero.
                    this.target.flagged = constTable[2] != 0;
                    Effect.activeEffects.removeElement(this);
                    return;
                }
            }
        }
        else {
            dx = this.destination.posX - this.posX;
            dy = this.destination.posY - constTable[0] - this.posY;
            this.age += constTable[2];
            // While the destination is in state constTable[12] or constTable[22], the missile also
            // jumps by the gap divided by constTable[10]. Integer division truncates, so a gap
            // smaller than the divisor adds no move.
            if(this.destination.state == constTable[12] || this.destination.state == constTable[22]) {
                this.posX += (this.destination.posX - this.posX)/constTable[10];
                this.posY += (this.destination.posY - this.posY)/constTable[10];
            }
            // Damage is applied at most once, because the missile leaves activeEffects on the same
            // call.
            if(TrigMath.abs(dx) < constTable[15] && TrigMath.abs(dy) < constTable[15] || this.age > constTable[16]) {
                this.destination.takeDamage(variant, sourceId, isEffect, kind);
                Effect.activeEffects.removeElement(this);
                return;
            }
        }
        // This second turn uses the gaps from the mode branch, so an Actor missile can turn twice
        // in one update.
        int targetAngle = TrigMath.angleOf(dx, dy);
        if(Math.abs(targetAngle - this.heading) < constTable[4] || dx * dx + dy * dy > constTable[17]) {
            if(Math.abs(targetAngle - this.heading) < constTable[18]) {
                this.heading = targetAngle;
            }
            else {
                if(targetAngle - this.heading >= 0 && targetAngle - this.heading < constTable[8] || targetAngle - this.heading < constTable[19]) {
                    this.heading = TrigMath.normalizeDegrees(this.heading + constTable[18]);
                }
                else {
                    this.heading = TrigMath.normalizeDegrees(this.heading - constTable[18]);
                }
            }
        }

        // This move uses the velocity computed earlier, without the speed ramp, and adds to any
        // move made in the first block.
        int stepX = dx + this.velocityX >> constTable[0];
        this.posX += stepX;
        int stepY = dy + this.velocityY >> constTable[0];
        this.posY += stepY;
        // Every missile's update ticks the whole shared list, and a sprite is removed once its
        // frame passes constTable[5].
        for(int i = constTable[3]; i < Missile.children.size(); ++i) {
            (sprite = (Sprite)Missile.children.elementAt(i)).tick();
            if(sprite.frame > constTable[5]) {
                Missile.children.removeElementAt(i);
            }
        }
    }

    /**
     * The only way to create an Actor missile, because the constructor is private.
     */
    public static void spawn(int posX, int posY, boolean isEffect, short animation, int id, int velocity, int attackerTier, Actor target) {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        // tier is static, so this sets the trail and drawn size for every live missile, including
        // ones made by spawnTargeted.
        Missile.tier = animation;
        Effect.activeEffects.addElement(new Missile(posX, posY, isEffect, animation, id, velocity, attackerTier, target));
    }

    /**
     * Velocity depends on speed, so speed must already hold its value; the constructors rely on
     * the field initializer for that.
     */
    private void setHeading(int heading) {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        this.heading = heading;
        this.velocityX = (this.speed * TrigMath.sin(heading)) >> constTable[0];
        this.velocityY = (this.speed * TrigMath.cos(heading)) >> constTable[0];
    }

    @Override
    public final void render(ScaledGraphics sg) {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        // Effect sprites are chosen by kind and by the global animation frame, so missiles of the
        // same kind flash in step.
        if (this.isEffect) {
            // Used only by the constTable[24] kind, which switches between two sprites at
            // constTable[14].
            int animFrame = GameScreen.animFrame % constTable[23];

            if (this.kind == constTable[24]) {
                if (animFrame < constTable[14]) {
                    SpriteCache.drawSprite(sg, constTable[25], this.posX, this.posY, constTable[3], constTable[5]);
                } else {
                    SpriteCache.drawSprite(sg, constTable[26], this.posX, this.posY, constTable[3], constTable[5]);
                }
                return;
            }

            // Each animated kind splits its cycle into bands ending at constTable[14], [30], [32]
            // and [15]; a frame past the last band draws nothing.
            if (this.kind == constTable[27]) {
                int effectFrame = GameScreen.animFrame % constTable[28];
                if (effectFrame < constTable[14]) {
                    SpriteCache.drawSprite(sg, constTable[29], this.posX, this.posY, constTable[3], constTable[5]);
                } else if (effectFrame < constTable[30]) {
                    SpriteCache.drawSprite(sg, constTable[31], this.posX, this.posY, constTable[3], constTable[5]);
                } else if (effectFrame < constTable[32]) {
                    SpriteCache.drawSprite(sg, constTable[29], this.posX, this.posY, constTable[3], constTable[5]);
                } else if (effectFrame < constTable[15]) {
                    SpriteCache.drawSprite(sg, constTable[33], this.posX, this.posY, constTable[3], constTable[5]);
                }
                return;
            }

            if (this.kind == constTable[34]) {
                int effectFrame = GameScreen.animFrame % constTable[35];
                if (effectFrame < constTable[14]) {
                    SpriteCache.drawSprite(sg, constTable[36], this.posX, this.posY, constTable[3], constTable[5]);
                } else if (effectFrame < constTable[30]) {
                    SpriteCache.drawSprite(sg, constTable[37], this.posX, this.posY, constTable[3], constTable[5]);
                } else if (effectFrame < constTable[32]) {
                    SpriteCache.drawSprite(sg, constTable[38], this.posX, this.posY, constTable[3], constTable[5]);
                } else if (effectFrame < constTable[15]) {
                    SpriteCache.drawSprite(sg, constTable[39], this.posX, this.posY, constTable[3], constTable[5]);
                }
                return;
            }

            if (this.kind == constTable[40]) {
                int effectFrame = GameScreen.animFrame % constTable[28];
                if (effectFrame < constTable[14]) {
                    SpriteCache.drawSprite(sg, constTable[41], this.posX, this.posY, constTable[3], constTable[5]);
                } else if (effectFrame < constTable[30]) {
                    SpriteCache.drawSprite(sg, constTable[31], this.posX, this.posY, constTable[3], constTable[5]);
                } else if (effectFrame < constTable[32]) {
                    SpriteCache.drawSprite(sg, constTable[42], this.posX, this.posY, constTable[3], constTable[5]);
                } else if (effectFrame < constTable[15]) {
                    SpriteCache.drawSprite(sg, constTable[33], this.posX, this.posY, constTable[3], constTable[5]);
                }
                return;
            }

            // These two kinds draw exactly the same sequence as the constTable[40] kind.
            if (this.kind == constTable[43] || this.kind == constTable[44]) {
                int effectFrame = GameScreen.animFrame % constTable[28];
                if (effectFrame < constTable[14]) {
                    SpriteCache.drawSprite(sg, constTable[41], this.posX, this.posY, constTable[3], constTable[5]);
                } else if (effectFrame < constTable[30]) {
                    SpriteCache.drawSprite(sg, constTable[31], this.posX, this.posY, constTable[3], constTable[5]);
                } else if (effectFrame < constTable[32]) {
                    SpriteCache.drawSprite(sg, constTable[42], this.posX, this.posY, constTable[3], constTable[5]);
                } else if (effectFrame < constTable[15]) {
                    SpriteCache.drawSprite(sg, constTable[33], this.posX, this.posY, constTable[3], constTable[5]);
                }
                return;
            }
            // A kind with no matching branch draws nothing, and the shared trail is also skipped
            // for effect missiles.
            return;
        }
        // Drawn size follows the tier
        if(tier > constTable[9]) {
            // Only the top tier uses scale to choose a source row; lower tiers always draw the
            // region at the origin, in two sizes.
            sg.drawRegion(GameState2.spriteSheet, constTable[3], this.scale * constTable[45], constTable[46], constTable[45], Missile.currentFrame, this.posX, this.posY, constTable[3]);
        } else if(tier > constTable[11] && tier <= constTable[9]) {
            sg.drawRegion(GameState2.spriteSheet, constTable[3], constTable[3], constTable[22], constTable[22], Missile.currentFrame, this.posX, this.posY, constTable[3]);
        } else if(tier > constTable[13] && tier <= constTable[11]) {
            sg.drawRegion(GameState2.spriteSheet, constTable[3], constTable[3], constTable[30], constTable[30], Missile.currentFrame, this.posX, this.posY, constTable[3]);
        } else if(tier > 0 && tier <= constTable[13]) {
            sg.drawRegion(GameState2.spriteSheet, constTable[3], constTable[3], constTable[30], constTable[30], Missile.currentFrame, this.posX, this.posY, constTable[3]);
        }
        Sprite child;
        // The trail is drawn after the missile, so it paints over it; null entries are skipped.
        for(int i = constTable[3]; i < Missile.children.size(); ++i) {
            if((child = (Sprite)Missile.children.elementAt(i)) != null) {
                child.draw(sg);
            }
        }
    }

    /**
     * Does not change tier, so the new missile's trail and size follow whatever spawn() last set.
     */
    public static void spawnTargeted(int posX, int posY, Target target) {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        Effect.activeEffects.addElement(new Missile(posX, posY, target));
    }

    // Decodes the packed constant string; returns "" when the checksum fails
    private static String decodeString(byte[] data) {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        // The last two bytes are the checksum and are not decoded.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] dk = {};
        // Each byte is XORed with a position byte (i * 13) and a key byte, and then a second key
        // byte is subtracted, all modulo 256.
        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xFF;
            int p = (i * 13) & 0xFF;
            int k = dk[(i * 7 + 3) & 15] & 0xFF;
            int r = (b ^ p ^ k) & 0xFF;
            r = (r - (dk[i & 15] & 0xFF)) & 0xFF;
            out[i] = (byte) r;
        }
        int chk = 0;
        // A 16-bit rolling hash with multiplier 31: for decoded bytes 1 and 2 it gives (0 * 31 +
        // 1) * 31 + 2 = 33.
        for (int i = 0; i < len; i++) chk = (chk * 31 + (out[i] & 0xFF)) & 0xFFFF;
        // The stored checksum is read big-endian from the final two bytes.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (chk != expected) return "";
        // UTF-8 is a standard charset, so the catch covers only an unexpected decoding exception.
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception ex) { return ""; }
    }

    // Builds constTable from four chars per int
    private static void initConstants() {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        String s = encodedConstants;
        // Four chars make one int; integer division drops any leftover chars, so a 10-char string
        // gives 2 ints.
        int count = s.length() / 4;
        constTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Packs the chars big-endian: chars 0, 0, 1, 2 give 1 << 8 | 2 = 258.
            constTable[i] = (s.charAt(i*4)<<24) | (s.charAt(i*4+1)<<16) | (s.charAt(i*4+2)<<8) | s.charAt(i*4+3);
        }
    }

    private static void initEncodedBytes() {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        // The last two of the 310 bytes are the checksum that decodeString compares; the other 308
        // decode to the text that initConstants splits into ints.
        byte[] e = new byte[310];
        e[0] = 37; e[1] = 59; e[2] = 63; e[3] = -83;
        e[4] = 37; e[5] = -38; e[6] = 88; e[7] = 116;
        e[8] = -16; e[9] = 98; e[10] = -122; e[11] = -77;
        e[12] = 28; e[13] = 88; e[14] = 53; e[15] = 125;
        e[16] = -11; e[17] = -21; e[18] = -49; e[19] = 45;
        e[20] = 21; e[21] = -118; e[22] = -9; e[23] = 27;
        e[24] = -96; e[25] = 82; e[26] = 86; e[27] = -95;
        e[28] = 92; e[29] = -120; e[30] = 5; e[31] = 44;
        e[32] = -79; e[33] = -101; e[34] = -97; e[35] = 71;
        e[36] = -121; e[37] = 6; e[38] = 7; e[39] = -44;
        e[40] = -112; e[41] = -26; e[42] = 38; e[43] = 18;
        e[44] = -68; e[45] = -74; e[46] = -43; e[47] = -35;
        e[48] = 85; e[49] = -67; e[50] = -81; e[51] = 23;
        e[52] = -75; e[53] = 39; e[54] = 87; e[55] = -28;
        e[56] = 64; e[57] = -36; e[58] = -10; e[59] = -62;
        e[60] = -116; e[61] = -28; e[62] = -91; e[63] = -115;
        e[64] = 101; e[65] = 107; e[66] = 127; e[67] = -25;
        e[68] = 101; e[69] = -34; e[70] = 103; e[71] = -76;
        e[72] = 32; e[73] = -94; e[74] = -58; e[75] = -14;
        e[76] = 92; e[77] = 43; e[78] = 56; e[79] = -30;
        e[80] = -8; e[81] = 106; e[82] = 80; e[83] = 72;
        e[84] = -103; e[85] = -54; e[86] = -73; e[87] = 100;
        e[88] = -32; e[89] = -110; e[90] = -106; e[91] = -90;
        e[92] = 44; e[93] = 72; e[94] = 69; e[95] = 109;
        e[96] = -45; e[97] = -37; e[98] = -33; e[99] = -121;
        e[100] = 12; e[101] = -70; e[102] = -57; e[103] = 20;
        e[104] = 98; e[105] = 66; e[106] = 102; e[107] = 87;
        e[108] = -45; e[109] = 120; e[110] = 21; e[111] = 24;
        e[112] = -80; e[113] = -117; e[114] = -17; e[115] = 87;
        e[116] = 64; e[117] = 106; e[118] = 23; e[119] = 36;
        e[120] = -108; e[121] = 50; e[122] = 54; e[123] = 7;
        e[124] = 51; e[125] = -88; e[126] = -27; e[127] = -51;
        e[128] = -83; e[129] = -69; e[130] = -65; e[131] = 34;
        e[132] = 1; e[133] = 90; e[134] = 39; e[135] = -12;
        e[136] = 124; e[137] = -30; e[138] = 6; e[139] = 55;
        e[140] = 102; e[141] = -40; e[142] = -75; e[143] = -3;
        e[144] = 9; e[145] = 107; e[146] = 79; e[147] = -9;
        e[148] = -122; e[149] = 10; e[150] = 119; e[151] = -103;
        e[152] = -105; e[153] = -46; e[154] = -42; e[155] = -25;
        e[156] = -28; e[157] = 8; e[158] = -123; e[159] = -88;
        e[160] = 126; e[161] = 27; e[162] = 31; e[163] = -62;
        e[164] = -1; e[165] = -6; e[166] = -121; e[167] = 84;
        e[168] = -46; e[169] = 63; e[170] = -90; e[171] = -110;
        e[172] = 33; e[173] = -10; e[174] = 40; e[175] = 93;
        e[176] = -43; e[177] = -48; e[178] = 113; e[179] = 98;
        e[180] = 53; e[181] = -86; e[182] = -41; e[183] = 58;
        e[184] = 80; e[185] = 114; e[186] = 118; e[187] = 66;
        e[188] = 82; e[189] = -57; e[190] = 37; e[191] = 13;
        e[192] = -27; e[193] = 18; e[194] = -1; e[195] = 103;
        e[196] = -27; e[197] = 125; e[198] = -25; e[199] = 52;
        e[200] = -80; e[201] = 9; e[202] = 70; e[203] = 114;
        e[204] = -36; e[205] = -110; e[206] = -11; e[207] = 61;
        e[208] = -75; e[209] = -76; e[210] = -113; e[211] = 55;
        e[212] = -43; e[213] = 65; e[214] = 55; e[215] = -60;
        e[216] = 96; e[217] = 45; e[218] = 22; e[219] = 34;
        e[220] = -84; e[221] = -10; e[222] = -59; e[223] = -19;
        e[224] = 69; e[225] = 78; e[226] = 95; e[227] = 7;
        e[228] = -123; e[229] = 39; e[230] = 71; e[231] = -108;
        e[232] = 80; e[233] = -12; e[234] = -26; e[235] = -46;
        e[236] = 124; e[237] = -64; e[238] = -107; e[239] = -99;
        e[240] = 21; e[241] = -16; e[242] = 111; e[243] = -41;
        e[244] = 117; e[245] = 22; e[246] = -105; e[247] = -92;
        e[249] = 79; e[250] = -74; e[251] = -126;
        e[252] = 76; e[253] = 65; e[254] = 101; e[255] = 77;
        e[256] = 37; e[257] = -70; e[258] = 63; e[259] = -89;
        e[260] = 37; e[261] = -104; e[262] = -43; e[263] = 116;
        e[264] = -16; e[265] = 98; e[266] = -60; e[267] = 87;
        e[268] = 28; e[269] = 88; e[270] = 53; e[271] = 62;
        e[272] = 120; e[273] = -21; e[274] = -49; e[275] = 119;
        e[276] = 80; e[277] = 19; e[278] = -9; e[279] = 4;
        e[280] = -96; e[281] = 23; e[282] = 14; e[283] = 98;
        e[284] = -20; e[285] = -120; e[286] = 72; e[287] = 114;
        e[288] = -123; e[289] = -101; e[290] = -98; e[291] = 90;
        e[292] = -59; e[293] = 122; e[294] = -8; e[295] = 27;
        e[296] = -112; e[297] = 2; e[298] = 37; e[299] = 80;
        e[300] = -68; e[301] = -72; e[302] = -38; e[303] = 100;
        e[304] = 85; e[305] = 75; e[306] = -82; e[307] = -91;
        e[308] = 110; e[309] = -60;
        // Must finish before initConstants runs, since that method reads encodedConstants.
        encodedConstants = decodeString(e);
    }
}
