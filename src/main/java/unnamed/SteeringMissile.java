/*
 * Runs a homing projectile effect: each instance moves toward either a Unit or an ItemType point,
 * turns its heading a bounded amount per update, and removes itself from Entity.activeEffects when
 * it arrives or times out. The static initializer decodes a byte blob to a string, packs that
 * string into the int table constants, and builds three lookup tables from it; every tuning value
 * in the class reads from that table, so this order is required. spawn and spawnHoming create
 * instances; update moves them, applies hits and ages the shared debris list, and render draws
 * either an animated cell or a sprite-sheet region. The static fields distance, spriteFrame and
 * projectiles are shared, so the most recent spawn and the most recent update affect every live
 * missile.
 */
package unnamed;

import java.util.Vector;

/**
 * Both constructors are private, so instances come only from spawn (chasing a Unit) or spawnHoming
 * (chasing an ItemType point); each instance is driven by the update and render overrides of
 * Entity.
 */
public final class SteeringMissile extends Entity {
    /**
     * Filled once by initConstants; array sizes, indices, thresholds and sprite ids below are all
     * read from it, so changing or reordering an entry changes behavior across the class.
     */
    private static int[] constants;
    /**
     * Result of decodeString; when the checksum fails it is "", initConstants then builds an empty
     * table, and the first constants read in the static block throws, failing class
     * initialization.
     */
    private static String encodedConstants;
    /**
     * Position in the same coordinate space as Unit.posX and ItemType.width; update adds stepX to
     * it and render draws at it.
     */
    private int posX;
    private int posY;
    /**
     * kind, type and phase are stored unchanged and handed to player.takeDamage on a hit; type
     * also selects the enemy animation in render.
     */
    private int kind;
    /**
     * Angle in the units TrigUtil uses; setHeading and update derive velocityX and velocityY from
     * it.
     */
    private int heading;
    /**
     * Fixed-point components: speed times sin or cos of heading, shifted right by constants[0].
     */
    private int velocityX;
    private int velocityY;
    /**
     * Starts at constants[1]; the player-steering block adds constants[21] per update while it is
     * below constants[20].
     */
    private short speed;
    /**
     * Update counter compared against constants[16]; a missile with a player gains two per update
     * (steering block and chase branch), a homing missile gains one.
     */
    private int age;
    /**
     * Set to constants[2] in both constructors; the enemy constructor multiplies it by
     * constants[4] to get the starting heading.
     */
    private int frame;
    /**
     * Homing destination; its width and height fields are read as x and y of the point to reach,
     * and solid is set on arrival.
     */
    private ItemType target;
    /**
     * Unit chased and damaged; spawn-created missiles read it unconditionally in update, while
     * homing missiles leave it null.
     */
    private Unit player;
    /**
     * constants[3] for spawn-created missiles and constants[2] for homing ones; update chases the
     * player when it is 0, the target when it equals constants[2], and for any other value runs no
     * arrival check.
     */
    private int mode;
    /**
     * Copied from frameDurations by direction bucket; render multiplies it by constants[45] to
     * pick the source row in the far distance band.
     */
    private int frameDuration;
    /**
     * Direction bucket found by searching angleBounds for the latest movement angle.
     */
    private int tableIndex;
    private boolean fromEnemy;
    private int type;
    private int phase;
    /**
     * Consecutive pairs form inclusive angle ranges; update takes the first pair that contains the
     * movement angle.
     */
    private static int[] angleBounds;
    /**
     * Debris sprites shared by all instances: every update of every missile appends one and
     * advances the whole list, and each non-enemy render draws the whole list.
     */
    private static Vector projectiles;
    /**
     * Shared frame value from frameIndices; the last instance to steer sets it for every
     * instance's render.
     */
    private static int spriteFrame;
    private static int[] frameIndices;
    private static byte[] frameDurations;
    /**
     * Written by each spawn call, so the newest spawn's value picks the debris sprite and draw
     * region for all live missiles; homing missiles created before any spawn see the default 0 and
     * add no debris.
     */
    private static int distance;
    private static int debugFlag;

    static {
        // initEncodedBytes must run first because initConstants reads the string it produces, and
        // both must finish before any constants entry is used below.
        initEncodedBytes();
        initConstants();
        SteeringMissile.projectiles = new Vector<>();
        SteeringMissile.spriteFrame = SteeringMissile.constants[3];
        // Length constants[47] must exceed each index written below or initialization throws; the
        // stored values cycle through constants[3], constants[2], constants[10], constants[2] in
        // write order.
        byte[] durations = new byte[SteeringMissile.constants[47]];
        durations[SteeringMissile.constants[3]] = (byte)SteeringMissile.constants[3];
        durations[SteeringMissile.constants[2]] = (byte)SteeringMissile.constants[2];
        durations[SteeringMissile.constants[10]] = (byte)SteeringMissile.constants[10];
        durations[SteeringMissile.constants[5]] = (byte)SteeringMissile.constants[2];
        durations[SteeringMissile.constants[14]] = (byte)SteeringMissile.constants[3];
        durations[SteeringMissile.constants[12]] = (byte)SteeringMissile.constants[2];
        durations[SteeringMissile.constants[48]] = (byte)SteeringMissile.constants[10];
        durations[SteeringMissile.constants[23]] = (byte)SteeringMissile.constants[2];
        durations[SteeringMissile.constants[30]] = (byte)SteeringMissile.constants[3];
        durations[SteeringMissile.constants[49]] = (byte)SteeringMissile.constants[2];
        durations[SteeringMissile.constants[0]] = (byte)SteeringMissile.constants[10];
        durations[SteeringMissile.constants[50]] = (byte)SteeringMissile.constants[2];
        durations[SteeringMissile.constants[32]] = (byte)SteeringMissile.constants[3];
        durations[SteeringMissile.constants[51]] = (byte)SteeringMissile.constants[2];
        durations[SteeringMissile.constants[22]] = (byte)SteeringMissile.constants[10];
        durations[SteeringMissile.constants[18]] = (byte)SteeringMissile.constants[2];
        durations[SteeringMissile.constants[15]] = (byte)SteeringMissile.constants[3];
        durations[SteeringMissile.constants[35]] = (byte)SteeringMissile.constants[2];
        durations[SteeringMissile.constants[52]] = (byte)SteeringMissile.constants[10];
        durations[SteeringMissile.constants[53]] = (byte)SteeringMissile.constants[2];
        durations[SteeringMissile.constants[28]] = (byte)SteeringMissile.constants[3];
        durations[SteeringMissile.constants[54]] = (byte)SteeringMissile.constants[2];
        durations[SteeringMissile.constants[55]] = (byte)SteeringMissile.constants[10];
        durations[SteeringMissile.constants[45]] = (byte)SteeringMissile.constants[2];
        durations[SteeringMissile.constants[56]] = (byte)SteeringMissile.constants[3];
        SteeringMissile.frameDurations = durations;
        // Length constants[15], which is also the clamp update applies to the bucket index;
        // several buckets share the same frame value, for example three entries hold constants[48]
        // and three hold constants[12].
        int[] indices = new int[SteeringMissile.constants[15]];
        indices[SteeringMissile.constants[3]] = SteeringMissile.constants[3];
        indices[SteeringMissile.constants[2]] = SteeringMissile.constants[3];
        indices[SteeringMissile.constants[10]] = SteeringMissile.constants[3];
        indices[SteeringMissile.constants[5]] = SteeringMissile.constants[23];
        indices[SteeringMissile.constants[14]] = SteeringMissile.constants[48];
        indices[SteeringMissile.constants[12]] = SteeringMissile.constants[48];
        indices[SteeringMissile.constants[48]] = SteeringMissile.constants[48];
        indices[SteeringMissile.constants[23]] = SteeringMissile.constants[10];
        indices[SteeringMissile.constants[30]] = SteeringMissile.constants[10];
        indices[SteeringMissile.constants[49]] = SteeringMissile.constants[5];
        indices[SteeringMissile.constants[0]] = SteeringMissile.constants[5];
        indices[SteeringMissile.constants[50]] = SteeringMissile.constants[14];
        indices[SteeringMissile.constants[32]] = SteeringMissile.constants[12];
        indices[SteeringMissile.constants[51]] = SteeringMissile.constants[12];
        indices[SteeringMissile.constants[22]] = SteeringMissile.constants[12];
        indices[SteeringMissile.constants[18]] = SteeringMissile.constants[2];
        SteeringMissile.frameIndices = indices;
        // Eighteen entries read as range bounds; update stops searching at length minus
        // constants[2] because it reads the entry one step ahead.
        int[] bounds = new int[SteeringMissile.constants[52]];
        bounds[SteeringMissile.constants[3]] = SteeringMissile.constants[3];
        bounds[SteeringMissile.constants[2]] = SteeringMissile.constants[18];
        bounds[SteeringMissile.constants[10]] = SteeringMissile.constants[57];
        bounds[SteeringMissile.constants[5]] = SteeringMissile.constants[58];
        bounds[SteeringMissile.constants[14]] = SteeringMissile.constants[59];
        bounds[SteeringMissile.constants[12]] = SteeringMissile.constants[60];
        bounds[SteeringMissile.constants[48]] = SteeringMissile.constants[61];
        bounds[SteeringMissile.constants[23]] = SteeringMissile.constants[62];
        bounds[SteeringMissile.constants[30]] = SteeringMissile.constants[63];
        bounds[SteeringMissile.constants[49]] = SteeringMissile.constants[64];
        bounds[SteeringMissile.constants[0]] = SteeringMissile.constants[65];
        bounds[SteeringMissile.constants[50]] = SteeringMissile.constants[66];
        bounds[SteeringMissile.constants[32]] = SteeringMissile.constants[67];
        bounds[SteeringMissile.constants[51]] = SteeringMissile.constants[68];
        bounds[SteeringMissile.constants[22]] = SteeringMissile.constants[69];
        bounds[SteeringMissile.constants[18]] = SteeringMissile.constants[70];
        bounds[SteeringMissile.constants[15]] = SteeringMissile.constants[71];
        bounds[SteeringMissile.constants[35]] = SteeringMissile.constants[72];
        SteeringMissile.angleBounds = bounds;
    }

    /**
     * Used by spawn; distance is kept in the static field by spawn, not by this constructor.
     */
    private SteeringMissile(int x, int y, boolean fromEnemy, short distance, int type, int phase, int kind, Unit player) {
        super();
        // speed and frame must be set before setHeading, which multiplies speed into the velocity
        // and reads frame for the enemy heading.
        this.speed = ((short)SteeringMissile.constants[1]);
        this.frame = SteeringMissile.constants[2];
        this.frameDuration = SteeringMissile.constants[3];
        this.mode = SteeringMissile.constants[3];
        this.posX = x;
        this.posY = y;
        this.fromEnemy = fromEnemy;
        this.type = type;
        this.phase = phase;
        this.kind = kind;
        this.player = player;
        // Enemy missiles take a heading from frame; other missiles face constants[6] or
        // constants[7] depending on which side of the player they start, which requires a non-null
        // player.
        if(fromEnemy) {
            this.setHeading(this.frame * SteeringMissile.constants[4]);
            this.frame += SteeringMissile.constants[2];
            if(this.frame > SteeringMissile.constants[5]) {
                this.frame = SteeringMissile.constants[2];
            }
        }
        else if(x > player.posX) {
            this.setHeading(SteeringMissile.constants[6]);
        }
        else {
            this.setHeading(SteeringMissile.constants[7]);
        }
    }

    /**
     * Used by spawnHoming; target must be non-null because its width is read immediately.
     */
    private SteeringMissile(int x, int y, ItemType target) {
        super();
        this.speed = ((short)SteeringMissile.constants[1]);
        this.frame = SteeringMissile.constants[2];
        this.frameDuration = SteeringMissile.constants[3];
        this.mode = SteeringMissile.constants[2];
        this.posX = x;
        this.posY = y;
        this.target = target;
        if(x > target.width) {
            this.setHeading(SteeringMissile.constants[6]);
        }
        else {
            this.setHeading(SteeringMissile.constants[7]);
        }

        this.speed = ((short)SteeringMissile.constants[1]);
        // Heading is then set to constants[8] and velocity recomputed from it, so each homing
        // missile begins its first update with that heading.
        this.heading = SteeringMissile.constants[8];
        this.velocityX = this.speed * TrigUtil.sin(this.heading) >> SteeringMissile.constants[0];
        this.velocityY = this.speed * TrigUtil.cos(this.heading) >> SteeringMissile.constants[0];
    }

    @Override
    public final void update() {
        if(SteeringMissile.debugFlag != SteeringMissile.debugFlag) {
            int flag = SteeringMissile.debugFlag;
        }

        // distance falls in one of four bands bounded by constants[9], constants[11],
        // constants[13] and 0, each adding debris with a different third argument; a distance of 0
        // or below adds none.
        if(SteeringMissile.distance > SteeringMissile.constants[9]) {
            Sprite debris = new Sprite(this.posX, this.posY, SteeringMissile.constants[10]);
            SteeringMissile.projectiles.addElement(debris);
        }
        else if(SteeringMissile.distance > SteeringMissile.constants[11] && SteeringMissile.distance <= SteeringMissile.constants[9]) {
            Sprite debris = new Sprite(this.posX, this.posY, SteeringMissile.constants[12]);
            SteeringMissile.projectiles.addElement(debris);
        }
        else if(SteeringMissile.distance > SteeringMissile.constants[13] && SteeringMissile.distance <= SteeringMissile.constants[11]) {
            Sprite debris = new Sprite(this.posX, this.posY, SteeringMissile.constants[14]);
            SteeringMissile.projectiles.addElement(debris);
        }
        else if(SteeringMissile.distance > 0 && SteeringMissile.distance <= SteeringMissile.constants[13]) {
            Sprite debris = new Sprite(this.posX, this.posY, SteeringMissile.constants[5]);
            SteeringMissile.projectiles.addElement(debris);
        }

        // Steer toward the player, accelerate and pick the sprite row for the flight direction
        if(this.player != null) {
            int dx = this.player.posX - this.posX;
            // The aim point is raised above player.posY by spriteHeight shifted right by
            // constants[2], so the missile heads for a point inside the sprite instead of its
            // base.
            int dy = this.player.posY - (this.player.spriteHeight >> SteeringMissile.constants[2]) - this.posY;
            this.age += SteeringMissile.constants[2];
            // Steering runs only while the gap on at least one axis is constants[15] or more and
            // age has not passed constants[16]; inside that box or after timeout the missile keeps
            // its last heading and speed here.
            if((TrigUtil.absValue(dx) >= SteeringMissile.constants[15] || TrigUtil.absValue(dy) >= SteeringMissile.constants[15]) && this.age <= SteeringMissile.constants[16]) {
                int angle = TrigUtil.angleOf(dx, dy);
                // A turn happens when the heading is already within constants[4] of the target
                // angle or the squared distance exceeds constants[17], comparing squares to avoid
                // a square root. A gap under constants[18] snaps exactly; otherwise the heading
                // moves by constants[18]. With a step of 10 and a gap of 25, it moves 10, then 10,
                // then snaps on the third update.
                if(Math.abs(angle - this.heading) < SteeringMissile.constants[4] || dx * dx + dy * dy > SteeringMissile.constants[17]) {
                    if(Math.abs(angle - this.heading) < SteeringMissile.constants[18]) {
                        this.heading = angle;
                    }
                    else if(angle - this.heading >= 0 && angle - this.heading < SteeringMissile.constants[8] || angle - this.heading < SteeringMissile.constants[19]) {
                        this.heading = TrigUtil.normalizeAngle(this.heading + SteeringMissile.constants[18]);
                    }
                    else {
                        this.heading = TrigUtil.normalizeAngle(this.heading - SteeringMissile.constants[18]);
                    }
                }

                if(this.speed < SteeringMissile.constants[20]) {
                    this.speed += SteeringMissile.constants[21];
                }

                // Velocity is rebuilt after turning and accelerating so this update's move uses
                // the new heading and speed.
                this.velocityX = this.speed * TrigUtil.sin(this.heading) >> SteeringMissile.constants[0];
                this.velocityY = this.speed * TrigUtil.cos(this.heading) >> SteeringMissile.constants[0];
                // Addition binds tighter than the shift, so the step is (gap plus velocity)
                // shifted right by constants[0]; with a shift of 3, a gap of 80 and a velocity of
                // 16 give 96 >> 3 = 12. An arithmetic shift rounds toward negative infinity, so -1
                // >> 3 stays -1.
                int stepX = dx + this.velocityX >> SteeringMissile.constants[0];
                this.posX += stepX;
                int stepY = dy + this.velocityY >> SteeringMissile.constants[0];
                this.posY += stepY;
                // stepY is negated before taking the angle so the bucket search measures the angle
                // with y pointing the other way from screen y.
                int moveAngle = TrigUtil.angleOf(stepX, -stepY);
                int boundIndex = SteeringMissile.constants[3];
                int index;
                // Linear search for the bucket. If no pair contains the angle, or the match is at
                // or beyond constants[15], index falls back to constants[3], which each table is
                // indexed by in the static block, so the lookups below stay in range.
                while(true) {
                    if(boundIndex >= SteeringMissile.angleBounds.length - SteeringMissile.constants[2]) {
                        index = SteeringMissile.constants[3];
                        break;
                    }

                    if(moveAngle >= SteeringMissile.angleBounds[boundIndex] && moveAngle <= SteeringMissile.angleBounds[boundIndex + SteeringMissile.constants[2]]) {
                        index = boundIndex >= SteeringMissile.constants[15] ? SteeringMissile.constants[3] : boundIndex;
                        break;
                    }

                    ++boundIndex;
                }

                this.tableIndex = index;
                this.frameDuration = SteeringMissile.frameDurations[this.tableIndex];
                SteeringMissile.spriteFrame = SteeringMissile.frameIndices[this.tableIndex];
            }
        }

        // This stage runs after the steering block on every update, so a spawn-created missile can
        // move twice per update: once with its velocity above and once here.
        int dx = SteeringMissile.constants[3];
        int dy = SteeringMissile.constants[3];
        if(this.mode != 0) {
            if(this.mode == SteeringMissile.constants[2]) {
                // Homing case: the destination is target.width and target.height minus
                // constants[0], and arrival or timeout sets target.solid to (constants[2] != 0)
                // and removes the missile before it moves or advances debris.
                dx = this.target.width - this.posX;
                dy = this.target.height - SteeringMissile.constants[0] - this.posY;
                this.age += SteeringMissile.constants[2];
                if(TrigUtil.absValue(dx) < SteeringMissile.constants[15] && TrigUtil.absValue(dy) < SteeringMissile.constants[15] || this.age > SteeringMissile.constants[16]) {
                    this.target.solid = SteeringMissile.constants[2] != 0;
                    Entity.activeEffects.removeElement(this);
                    return;
                }
            }
        }
        else {
            // Player case: dx and dy are taken before the extra pull below, so the hit test uses
            // the gap from the start of this update.
            dx = this.player.posX - this.posX;
            dy = this.player.posY - SteeringMissile.constants[0] - this.posY;
            this.age += SteeringMissile.constants[2];
            // While the player's state equals constants[12] or constants[22], the missile also
            // closes the gap by the gap divided by constants[10]; integer division truncates
            // toward zero, so a gap of 7 with a divisor of 2 moves 3.
            if(this.player.state == SteeringMissile.constants[12] || this.player.state == SteeringMissile.constants[22]) {
                this.posX += (this.player.posX - this.posX) / SteeringMissile.constants[10];
                this.posY += (this.player.posY - this.posY) / SteeringMissile.constants[10];
            }

            // Being within constants[15] on both axes counts as a hit, and so does passing the age
            // limit, so a timed-out missile still calls takeDamage before it is removed.
            if(TrigUtil.absValue(dx) < SteeringMissile.constants[15] && TrigUtil.absValue(dy) < SteeringMissile.constants[15] || this.age > SteeringMissile.constants[16]) {
                this.player.takeDamage(this.phase, this.kind, this.fromEnemy, this.type);
                Entity.activeEffects.removeElement(this);
                return;
            }
        }

        // Same turning rule as the steering block, applied to this stage's gap; velocity is not
        // rebuilt here, so a homing missile keeps the velocity its constructor set.
        int angle = TrigUtil.angleOf(dx, dy);
        if(Math.abs(angle - this.heading) < SteeringMissile.constants[4] || dx * dx + dy * dy > SteeringMissile.constants[17]) {
            if(Math.abs(angle - this.heading) < SteeringMissile.constants[18]) {
                this.heading = angle;
            }
            else if(angle - this.heading >= 0 && angle - this.heading < SteeringMissile.constants[8] || angle - this.heading < SteeringMissile.constants[19]) {
                this.heading = TrigUtil.normalizeAngle(this.heading + SteeringMissile.constants[18]);
            }
            else {
                this.heading = TrigUtil.normalizeAngle(this.heading - SteeringMissile.constants[18]);
            }
        }

        // Moves by the blended step; in the non-zero, non-homing mode dx and dy stay at
        // constants[3], so only velocity contributes.
        int stepX = dx + this.velocityX >> SteeringMissile.constants[0];
        this.posX += stepX;
        int stepY = dy + this.velocityY >> SteeringMissile.constants[0];
        this.posY += stepY;
        // The shared debris list is advanced once per live missile per update, so with three
        // missiles each piece advances three times per frame; a piece is removed once its frame
        // passes constants[5].
        for(int i = SteeringMissile.constants[3]; i < SteeringMissile.projectiles.size(); ++i) {
            Sprite debris = ((Sprite)SteeringMissile.projectiles.elementAt(i));
            debris.advance();
            if(debris.frame > SteeringMissile.constants[5]) {
                SteeringMissile.projectiles.removeElementAt(i);
            }
        }
    }

    /**
     * Stores distance in the shared field before queueing the missile, so every missile already in
     * flight switches to the new band at once; player must be non-null because the constructor and
     * update read it.
     */
    public static void spawn(int x, int y, boolean fromEnemy, short distance, int type, int phase, int kind, Unit player) {
        if(SteeringMissile.debugFlag != SteeringMissile.debugFlag) {
            int flag = SteeringMissile.debugFlag;
        }

        SteeringMissile.distance = distance;
        Entity.activeEffects.addElement(new SteeringMissile(x, y, fromEnemy, distance, type, phase, kind, player));
    }

    /**
     * Keeps velocity consistent with the heading; speed must already hold its current value, since
     * the velocity is speed times sin or cos shifted right by constants[0].
     */
    private void setHeading(int heading) {
        if(SteeringMissile.debugFlag != SteeringMissile.debugFlag) {
            int flag = SteeringMissile.debugFlag;
        }

        this.heading = heading;
        this.velocityX = this.speed * TrigUtil.sin(heading) >> SteeringMissile.constants[0];
        this.velocityY = this.speed * TrigUtil.cos(heading) >> SteeringMissile.constants[0];
    }

    /**
     * Enemy missiles draw one animated cell chosen by type and GameScreen.frameTick and return
     * early, so they never draw debris; other missiles draw a sprite-sheet region chosen by
     * distance and then the shared debris list.
     */
    @Override
    public final void render(ScaledGraphics graphics) {
        int tick;
        if(SteeringMissile.debugFlag != SteeringMissile.debugFlag) {
            int flag = SteeringMissile.debugFlag;
        }

        if(this.fromEnemy) {
            // The frame tick modulo a per-type period picks a cell by comparing against ascending
            // thresholds; a tick at or past the last threshold draws nothing for that frame.
            tick = GameScreen.frameTick % SteeringMissile.constants[23];
            // Type constants[24] alternates two cells, switching at tick constants[14] within a
            // period of constants[23].
            if(this.type == SteeringMissile.constants[24]) {
                if(tick < SteeringMissile.constants[14]) {
                    SpriteCache.drawCell(graphics, SteeringMissile.constants[25], this.posX, this.posY, SteeringMissile.constants[3], SteeringMissile.constants[5]);
                }
                else {
                    SpriteCache.drawCell(graphics, SteeringMissile.constants[26], this.posX, this.posY, SteeringMissile.constants[3], SteeringMissile.constants[5]);
                }

                return;
            }

            // Nested inequality tests route types: constants[27] falls through to the last block,
            // constants[34] to the block with cells constants[36] to constants[39], constants[40]
            // to the block above it, constants[43] and constants[44] to the innermost block, and
            // any other type draws nothing.
            if(this.type != SteeringMissile.constants[27]) {
                if(this.type != SteeringMissile.constants[34]) {
                    if(this.type != SteeringMissile.constants[40]) {
                        if(this.type == SteeringMissile.constants[43] || this.type == SteeringMissile.constants[44]) {
                            tick = GameScreen.frameTick % SteeringMissile.constants[28];
                            if(tick < SteeringMissile.constants[14]) {
                                SpriteCache.drawCell(graphics, SteeringMissile.constants[41], this.posX, this.posY, SteeringMissile.constants[3], SteeringMissile.constants[5]);
                                return;
                            }

                            if(tick < SteeringMissile.constants[30]) {
                                SpriteCache.drawCell(graphics, SteeringMissile.constants[31], this.posX, this.posY, SteeringMissile.constants[3], SteeringMissile.constants[5]);
                                return;
                            }

                            if(tick < SteeringMissile.constants[32]) {
                                SpriteCache.drawCell(graphics, SteeringMissile.constants[42], this.posX, this.posY, SteeringMissile.constants[3], SteeringMissile.constants[5]);
                                return;
                            }

                            if(tick < SteeringMissile.constants[15]) {
                                SpriteCache.drawCell(graphics, SteeringMissile.constants[33], this.posX, this.posY, SteeringMissile.constants[3], SteeringMissile.constants[5]);
                                return;
                            }

                            return;
                        }

                        return;
                    }

                    // Type constants[40] uses the same four-cell sequence as types constants[43]
                    // and constants[44].
                    tick = GameScreen.frameTick % SteeringMissile.constants[28];
                    if(tick < SteeringMissile.constants[14]) {
                        SpriteCache.drawCell(graphics, SteeringMissile.constants[41], this.posX, this.posY, SteeringMissile.constants[3], SteeringMissile.constants[5]);
                        return;
                    }

                    if(tick < SteeringMissile.constants[30]) {
                        SpriteCache.drawCell(graphics, SteeringMissile.constants[31], this.posX, this.posY, SteeringMissile.constants[3], SteeringMissile.constants[5]);
                        return;
                    }

                    if(tick < SteeringMissile.constants[32]) {
                        SpriteCache.drawCell(graphics, SteeringMissile.constants[42], this.posX, this.posY, SteeringMissile.constants[3], SteeringMissile.constants[5]);
                        return;
                    }

                    if(tick < SteeringMissile.constants[15]) {
                        SpriteCache.drawCell(graphics, SteeringMissile.constants[33], this.posX, this.posY, SteeringMissile.constants[3], SteeringMissile.constants[5]);
                        return;
                    }

                    return;
                }

                tick = GameScreen.frameTick % SteeringMissile.constants[35];
                if(tick < SteeringMissile.constants[14]) {
                    SpriteCache.drawCell(graphics, SteeringMissile.constants[36], this.posX, this.posY, SteeringMissile.constants[3], SteeringMissile.constants[5]);
                    return;
                }

                if(tick < SteeringMissile.constants[30]) {
                    SpriteCache.drawCell(graphics, SteeringMissile.constants[37], this.posX, this.posY, SteeringMissile.constants[3], SteeringMissile.constants[5]);
                    return;
                }

                if(tick < SteeringMissile.constants[32]) {
                    SpriteCache.drawCell(graphics, SteeringMissile.constants[38], this.posX, this.posY, SteeringMissile.constants[3], SteeringMissile.constants[5]);
                    return;
                }

                if(tick < SteeringMissile.constants[15]) {
                    SpriteCache.drawCell(graphics, SteeringMissile.constants[39], this.posX, this.posY, SteeringMissile.constants[3], SteeringMissile.constants[5]);
                    return;
                }

                return;
            }

            // Type constants[27] shows cell constants[29] twice in its cycle, with constants[31]
            // between and constants[33] last.
            tick = GameScreen.frameTick % SteeringMissile.constants[28];
            if(tick < SteeringMissile.constants[14]) {
                SpriteCache.drawCell(graphics, SteeringMissile.constants[29], this.posX, this.posY, SteeringMissile.constants[3], SteeringMissile.constants[5]);
                return;
            }

            if(tick < SteeringMissile.constants[30]) {
                SpriteCache.drawCell(graphics, SteeringMissile.constants[31], this.posX, this.posY, SteeringMissile.constants[3], SteeringMissile.constants[5]);
                return;
            }

            if(tick < SteeringMissile.constants[32]) {
                SpriteCache.drawCell(graphics, SteeringMissile.constants[29], this.posX, this.posY, SteeringMissile.constants[3], SteeringMissile.constants[5]);
                return;
            }

            if(tick < SteeringMissile.constants[15]) {
                SpriteCache.drawCell(graphics, SteeringMissile.constants[33], this.posX, this.posY, SteeringMissile.constants[3], SteeringMissile.constants[5]);
                return;
            }

            return;
        }

        // The far band picks its source row by frameDuration times constants[45] and draws a
        // constants[46] by constants[45] region; the nearer bands draw from a fixed origin with
        // square sizes, and the two nearest bands draw the same region. A distance of 0 or below
        // draws no missile sprite.
        if(SteeringMissile.distance > SteeringMissile.constants[9]) {
            graphics.drawRegion(GameState.spriteSheet, SteeringMissile.constants[3], this.frameDuration * SteeringMissile.constants[45], SteeringMissile.constants[46], SteeringMissile.constants[45], SteeringMissile.spriteFrame, this.posX, this.posY, SteeringMissile.constants[3]);
        }
        else if(SteeringMissile.distance > SteeringMissile.constants[11] && SteeringMissile.distance <= SteeringMissile.constants[9]) {
            graphics.drawRegion(GameState.spriteSheet, SteeringMissile.constants[3], SteeringMissile.constants[3], SteeringMissile.constants[22], SteeringMissile.constants[22], SteeringMissile.spriteFrame, this.posX, this.posY, SteeringMissile.constants[3]);
        }
        else if(SteeringMissile.distance > SteeringMissile.constants[13] && SteeringMissile.distance <= SteeringMissile.constants[11]) {
            graphics.drawRegion(GameState.spriteSheet, SteeringMissile.constants[3], SteeringMissile.constants[3], SteeringMissile.constants[30], SteeringMissile.constants[30], SteeringMissile.spriteFrame, this.posX, this.posY, SteeringMissile.constants[3]);
        }
        else if(SteeringMissile.distance > 0 && SteeringMissile.distance <= SteeringMissile.constants[13]) {
            graphics.drawRegion(GameState.spriteSheet, SteeringMissile.constants[3], SteeringMissile.constants[3], SteeringMissile.constants[30], SteeringMissile.constants[30], SteeringMissile.spriteFrame, this.posX, this.posY, SteeringMissile.constants[3]);
        }

        // tick is reused as the loop index; since each non-enemy missile draws the whole shared
        // list, N such missiles draw every debris piece N times.
        tick = SteeringMissile.constants[3];
        while(true) {
            if(tick >= SteeringMissile.projectiles.size()) {
                break;
            }

            Sprite debris = ((Sprite)SteeringMissile.projectiles.elementAt(tick));
            if(debris != null) {
                debris.draw(graphics);
            }

            ++tick;
        }
    }

    /**
     * Queues a missile in the homing mode with no player; target must be non-null because the
     * constructor reads target.width.
     */
    public static void spawnHoming(int x, int y, ItemType target) {
        if(SteeringMissile.debugFlag != SteeringMissile.debugFlag) {
            int flag = SteeringMissile.debugFlag;
        }

        Entity.activeEffects.addElement(new SteeringMissile(x, y, target));
    }

    // Decodes the payload and verifies its trailing 2-byte checksum; returns "" on mismatch
    private static String decodeString(byte[] data) {
        if (debugFlag != debugFlag) {
            int flag = debugFlag;
        }
        // The last two bytes hold the checksum, so the 310-byte blob yields 308 payload bytes;
        // input shorter than two bytes makes a negative array size and throws.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        int i = 0;
        while (i < len) {
            buf[i] = (byte) (((i * 13 & 0xFF) ^ (data[i] & 0xFF)) ^ (key[(i * 7 + 3) & 15] & 0xFF));
            buf[i] = (byte) (buf[i] - (key[i & 15] & 0xFF));
            i++;
        }
        // Checksum is a base-31 rolling hash kept to 16 bits; payload bytes 1 and 2 give 1*31 + 2
        // = 33.
        int expected = 0;
        int j = 0;
        while (j < len) {
            expected = (expected * 31 + (buf[j] & 0xFF)) & 65535;
            j++;
        }
        // Stored checksum is big-endian: trailing bytes 0x01 and 0x21 read as 289.
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (expected != stored) {
            return "";
        }
        try {
            // Bytes become a string as UTF-8; any exception yields the same "" as a checksum
            // mismatch, so callers cannot tell the two apart.
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the decoded string into one int
    private static void initConstants() {
        if (debugFlag != debugFlag) {
            int flag = debugFlag;
        }
        String s = encodedConstants;
        // Characters past the last full group of four are ignored, so a 10-character string gives
        // 2 ints and drops the final 2 characters.
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Big-endian packing, first character highest: characters 0, 0, 1, 2 give 258. Shifts
            // are applied to 16-bit chars without masking, so a character above 0xFF would overlap
            // the neighboring byte through the OR.
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    // encoded blob: 308 payload bytes followed by a 2-byte checksum
    private static void initEncodedBytes() {
        if (debugFlag != debugFlag) {
            int flag = debugFlag;
        }
        byte[] encoded = new byte[310];
        encoded[0] = (byte) 37;
        encoded[1] = (byte) 59;
        encoded[2] = (byte) 63;
        encoded[3] = (byte) 173;
        encoded[4] = (byte) 37;
        encoded[5] = (byte) 218;
        encoded[6] = (byte) 88;
        encoded[7] = (byte) 116;
        encoded[8] = (byte) 240;
        encoded[9] = (byte) 98;
        encoded[10] = (byte) 134;
        encoded[11] = (byte) 179;
        encoded[12] = (byte) 28;
        encoded[13] = (byte) 88;
        encoded[14] = (byte) 53;
        encoded[15] = (byte) 125;
        encoded[16] = (byte) 245;
        encoded[17] = (byte) 235;
        encoded[18] = (byte) 207;
        encoded[19] = (byte) 45;
        encoded[20] = (byte) 21;
        encoded[21] = (byte) 138;
        encoded[22] = (byte) 247;
        encoded[23] = (byte) 27;
        encoded[24] = (byte) 160;
        encoded[25] = (byte) 82;
        encoded[26] = (byte) 86;
        encoded[27] = (byte) 161;
        encoded[28] = (byte) 92;
        encoded[29] = (byte) 136;
        encoded[30] = (byte) 5;
        encoded[31] = (byte) 44;
        encoded[32] = (byte) 177;
        encoded[33] = (byte) 155;
        encoded[34] = (byte) 159;
        encoded[35] = (byte) 71;
        encoded[36] = (byte) 135;
        encoded[37] = (byte) 6;
        encoded[38] = (byte) 7;
        encoded[39] = (byte) 212;
        encoded[40] = (byte) 144;
        encoded[41] = (byte) 230;
        encoded[42] = (byte) 38;
        encoded[43] = (byte) 18;
        encoded[44] = (byte) 188;
        encoded[45] = (byte) 182;
        encoded[46] = (byte) 213;
        encoded[47] = (byte) 221;
        encoded[48] = (byte) 85;
        encoded[49] = (byte) 189;
        encoded[50] = (byte) 175;
        encoded[51] = (byte) 23;
        encoded[52] = (byte) 181;
        encoded[53] = (byte) 39;
        encoded[54] = (byte) 87;
        encoded[55] = (byte) 228;
        encoded[56] = (byte) 64;
        encoded[57] = (byte) 220;
        encoded[58] = (byte) 246;
        encoded[59] = (byte) 194;
        encoded[60] = (byte) 140;
        encoded[61] = (byte) 228;
        encoded[62] = (byte) 165;
        encoded[63] = (byte) 141;
        encoded[64] = (byte) 101;
        encoded[65] = (byte) 107;
        encoded[66] = (byte) 127;
        encoded[67] = (byte) 231;
        encoded[68] = (byte) 101;
        encoded[69] = (byte) 222;
        encoded[70] = (byte) 103;
        encoded[71] = (byte) 180;
        encoded[72] = (byte) 32;
        encoded[73] = (byte) 162;
        encoded[74] = (byte) 198;
        encoded[75] = (byte) 242;
        encoded[76] = (byte) 92;
        encoded[77] = (byte) 43;
        encoded[78] = (byte) 56;
        encoded[79] = (byte) 226;
        encoded[80] = (byte) 248;
        encoded[81] = (byte) 106;
        encoded[82] = (byte) 80;
        encoded[83] = (byte) 72;
        encoded[84] = (byte) 153;
        encoded[85] = (byte) 202;
        encoded[86] = (byte) 183;
        encoded[87] = (byte) 100;
        encoded[88] = (byte) 224;
        encoded[89] = (byte) 146;
        encoded[90] = (byte) 150;
        encoded[91] = (byte) 166;
        encoded[92] = (byte) 44;
        encoded[93] = (byte) 72;
        encoded[94] = (byte) 69;
        encoded[95] = (byte) 109;
        encoded[96] = (byte) 211;
        encoded[97] = (byte) 219;
        encoded[98] = (byte) 223;
        encoded[99] = (byte) 135;
        encoded[100] = (byte) 12;
        encoded[101] = (byte) 186;
        encoded[102] = (byte) 199;
        encoded[103] = (byte) 20;
        encoded[104] = (byte) 98;
        encoded[105] = (byte) 66;
        encoded[106] = (byte) 102;
        encoded[107] = (byte) 87;
        encoded[108] = (byte) 211;
        encoded[109] = (byte) 120;
        encoded[110] = (byte) 21;
        encoded[111] = (byte) 24;
        encoded[112] = (byte) 176;
        encoded[113] = (byte) 139;
        encoded[114] = (byte) 239;
        encoded[115] = (byte) 87;
        encoded[116] = (byte) 64;
        encoded[117] = (byte) 106;
        encoded[118] = (byte) 23;
        encoded[119] = (byte) 36;
        encoded[120] = (byte) 148;
        encoded[121] = (byte) 50;
        encoded[122] = (byte) 54;
        encoded[123] = (byte) 7;
        encoded[124] = (byte) 51;
        encoded[125] = (byte) 168;
        encoded[126] = (byte) 229;
        encoded[127] = (byte) 205;
        encoded[128] = (byte) 173;
        encoded[129] = (byte) 187;
        encoded[130] = (byte) 191;
        encoded[131] = (byte) 34;
        encoded[132] = (byte) 1;
        encoded[133] = (byte) 90;
        encoded[134] = (byte) 39;
        encoded[135] = (byte) 244;
        encoded[136] = (byte) 124;
        encoded[137] = (byte) 226;
        encoded[138] = (byte) 6;
        encoded[139] = (byte) 55;
        encoded[140] = (byte) 102;
        encoded[141] = (byte) 216;
        encoded[142] = (byte) 181;
        encoded[143] = (byte) 253;
        encoded[144] = (byte) 9;
        encoded[145] = (byte) 107;
        encoded[146] = (byte) 79;
        encoded[147] = (byte) 247;
        encoded[148] = (byte) 134;
        encoded[149] = (byte) 10;
        encoded[150] = (byte) 119;
        encoded[151] = (byte) 153;
        encoded[152] = (byte) 151;
        encoded[153] = (byte) 210;
        encoded[154] = (byte) 214;
        encoded[155] = (byte) 231;
        encoded[156] = (byte) 228;
        encoded[157] = (byte) 8;
        encoded[158] = (byte) 133;
        encoded[159] = (byte) 168;
        encoded[160] = (byte) 126;
        encoded[161] = (byte) 27;
        encoded[162] = (byte) 31;
        encoded[163] = (byte) 194;
        encoded[164] = (byte) 255;
        encoded[165] = (byte) 250;
        encoded[166] = (byte) 135;
        encoded[167] = (byte) 84;
        encoded[168] = (byte) 210;
        encoded[169] = (byte) 63;
        encoded[170] = (byte) 166;
        encoded[171] = (byte) 146;
        encoded[172] = (byte) 33;
        encoded[173] = (byte) 246;
        encoded[174] = (byte) 40;
        encoded[175] = (byte) 93;
        encoded[176] = (byte) 213;
        encoded[177] = (byte) 208;
        encoded[178] = (byte) 113;
        encoded[179] = (byte) 98;
        encoded[180] = (byte) 53;
        encoded[181] = (byte) 170;
        encoded[182] = (byte) 215;
        encoded[183] = (byte) 58;
        encoded[184] = (byte) 80;
        encoded[185] = (byte) 114;
        encoded[186] = (byte) 118;
        encoded[187] = (byte) 66;
        encoded[188] = (byte) 82;
        encoded[189] = (byte) 199;
        encoded[190] = (byte) 37;
        encoded[191] = (byte) 13;
        encoded[192] = (byte) 229;
        encoded[193] = (byte) 18;
        encoded[194] = (byte) 255;
        encoded[195] = (byte) 103;
        encoded[196] = (byte) 229;
        encoded[197] = (byte) 125;
        encoded[198] = (byte) 231;
        encoded[199] = (byte) 52;
        encoded[200] = (byte) 176;
        encoded[201] = (byte) 9;
        encoded[202] = (byte) 70;
        encoded[203] = (byte) 114;
        encoded[204] = (byte) 220;
        encoded[205] = (byte) 146;
        encoded[206] = (byte) 245;
        encoded[207] = (byte) 61;
        encoded[208] = (byte) 181;
        encoded[209] = (byte) 180;
        encoded[210] = (byte) 143;
        encoded[211] = (byte) 55;
        encoded[212] = (byte) 213;
        encoded[213] = (byte) 65;
        encoded[214] = (byte) 55;
        encoded[215] = (byte) 196;
        encoded[216] = (byte) 96;
        encoded[217] = (byte) 45;
        encoded[218] = (byte) 22;
        encoded[219] = (byte) 34;
        encoded[220] = (byte) 172;
        encoded[221] = (byte) 246;
        encoded[222] = (byte) 197;
        encoded[223] = (byte) 237;
        encoded[224] = (byte) 69;
        encoded[225] = (byte) 78;
        encoded[226] = (byte) 95;
        encoded[227] = (byte) 7;
        encoded[228] = (byte) 133;
        encoded[229] = (byte) 39;
        encoded[230] = (byte) 71;
        encoded[231] = (byte) 148;
        encoded[232] = (byte) 80;
        encoded[233] = (byte) 244;
        encoded[234] = (byte) 230;
        encoded[235] = (byte) 210;
        encoded[236] = (byte) 124;
        encoded[237] = (byte) 192;
        encoded[238] = (byte) 149;
        encoded[239] = (byte) 157;
        encoded[240] = (byte) 21;
        encoded[241] = (byte) 240;
        encoded[242] = (byte) 111;
        encoded[243] = (byte) 215;
        encoded[244] = (byte) 117;
        encoded[245] = (byte) 22;
        encoded[246] = (byte) 151;
        encoded[247] = (byte) 164;
        encoded[249] = (byte) 79;
        encoded[250] = (byte) 182;
        encoded[251] = (byte) 130;
        encoded[252] = (byte) 76;
        encoded[253] = (byte) 65;
        encoded[254] = (byte) 101;
        encoded[255] = (byte) 77;
        encoded[256] = (byte) 37;
        encoded[257] = (byte) 186;
        encoded[258] = (byte) 63;
        encoded[259] = (byte) 167;
        encoded[260] = (byte) 37;
        encoded[261] = (byte) 152;
        encoded[262] = (byte) 213;
        encoded[263] = (byte) 116;
        encoded[264] = (byte) 240;
        encoded[265] = (byte) 98;
        encoded[266] = (byte) 196;
        encoded[267] = (byte) 87;
        encoded[268] = (byte) 28;
        encoded[269] = (byte) 88;
        encoded[270] = (byte) 53;
        encoded[271] = (byte) 62;
        encoded[272] = (byte) 120;
        encoded[273] = (byte) 235;
        encoded[274] = (byte) 207;
        encoded[275] = (byte) 119;
        encoded[276] = (byte) 80;
        encoded[277] = (byte) 19;
        encoded[278] = (byte) 247;
        encoded[279] = (byte) 4;
        encoded[280] = (byte) 160;
        encoded[281] = (byte) 23;
        encoded[282] = (byte) 14;
        encoded[283] = (byte) 98;
        encoded[284] = (byte) 236;
        encoded[285] = (byte) 136;
        encoded[286] = (byte) 72;
        encoded[287] = (byte) 114;
        encoded[288] = (byte) 133;
        encoded[289] = (byte) 155;
        encoded[290] = (byte) 158;
        encoded[291] = (byte) 90;
        encoded[292] = (byte) 197;
        encoded[293] = (byte) 122;
        encoded[294] = (byte) 248;
        encoded[295] = (byte) 27;
        encoded[296] = (byte) 144;
        encoded[297] = (byte) 2;
        encoded[298] = (byte) 37;
        encoded[299] = (byte) 80;
        encoded[300] = (byte) 188;
        encoded[301] = (byte) 184;
        encoded[302] = (byte) 218;
        encoded[303] = (byte) 100;
        encoded[304] = (byte) 85;
        encoded[305] = (byte) 75;
        encoded[306] = (byte) 174;
        encoded[307] = (byte) 165;
        encoded[308] = (byte) 110;
        encoded[309] = (byte) 196;
        // initConstants reads this field next, so it must be assigned before that call.
        encodedConstants = decodeString(encoded);
    }
}
