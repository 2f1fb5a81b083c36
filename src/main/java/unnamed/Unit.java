package unnamed;

import javax.microedition.lcdui.Graphics;

// A character on the map. getInstance() is the player's own character; the other players are Units
// too (GameState.units, GameState.players), and MovingEntity (the map's NPCs) extends it.
// The static flags and numbers are the bot's options, saved and loaded by SaveManager.
public class Unit {

    /**
     * Tests set this back to null so the next getInstance() builds a fresh character. resetAll()
     * does nothing while it is null.
     */
    public static Unit instance;

    // Body parts per animation frame, [frame][part][...]: the slot of the part's SlotTable and its x and
    // y offsets. A table of the game's hidden data: nothing here fills it and no values are given.
    public static int[][][] animTables;

    // Options saved by SaveManager.saveState() / loaded by SaveManager.loadState().
    public static boolean hardMode;
    public static int baseDelay;
    public static boolean logEvents;
    public static int deltaOffset;
    public static boolean hintsShown;
    public static int mapCount;
    public static boolean pauseOnFocusLoss;
    public static boolean bodyDyn;
    public static boolean alive;
    public static int levelCap;
    public static boolean bodyOffsetY;
    public static int liveCount;
    public static boolean canJump;
    public static int maxLevel;
    public static boolean fullscreen;
    public static int totalScore;
    public static boolean isHidden;
    public static boolean debugFlag;
    public static boolean autoReset;
    public static boolean musicEnabled;
    public static boolean autoSelect;
    public static boolean dirty;
    public static boolean reversed;
    public static boolean bossMode;
    public static boolean blinking;
    public static boolean interpolate;
    public static boolean debugMode;
    public static boolean showHud;
    public static boolean bouncy;
    public static boolean debugMode2;
    public static boolean autoPlay;
    public static boolean blocked;
    public static boolean autoSave;
    public static boolean canFly;
    public static boolean autoRepeat;
    public static boolean compact;

    // Options that are not saved.
    public static boolean canRetarget;
    public static boolean stageHint;
    public static boolean traceMode;
    public static int dropAmount;

    public int unitId;
    public String label;
    public int state;
    public int team;

    public int posX;
    public int posY;
    // Where the character is walking to; 0,0 when it stands.
    public int destX;
    public int destY;
    // Height of the sprite above posY and its width; half width and half height of its hit box.
    public int spriteHeight;
    public int spriteWidth;
    public int hitHalfWidth;
    public int hitHalfHeight;
    // The way the character faces (sent with a skill, mirrors the drawing).
    public int facing;

    // Hit points and their maximum, mana and its maximum.
    public int hitPoints;
    public int maxHitPoints;
    public int mana;
    public int maxMana;

    // Level, experience and the rest of the character sheet.
    public int level;
    public long startTime;
    public long elapsedTime;
    public long totalTime;
    public int quality;
    public int decayRate;
    public int dropTimer;
    public int cooldown2;

    // The current task: its number, its progress (step index and steps), and the number pair
    // (index, state) the task bots check with it.
    public int taskId;
    public StepList taskProgress;
    public Mode animation2;
    // Grows each time the server updates the player's data; CountingTask compares it before and after
    // an NPC request to see whether the request went through.
    public int updateCount;

    public TrackedItem[] slots;
    public TrackedItem[] extraParts;
    // Quests (SpriteInfo), timed effects (Piece), skills (Animation) and the skill list findSprite()
    // looks in.
    public ObjectList quests;
    public ObjectList effects;
    public ObjectList skills;
    public ObjectList skillList;
    // The selected skill.
    public Animation selectedSkill;
    public Animation brush;

    // What the character has in focus: a monster, another character, an NPC, an item on the ground.
    public Creature targetCreature;
    public Unit followTarget;
    public MovingEntity controller;
    public TileMover owner;
    public TilePoint focusTarget;
    public TilePoint currentTile;
    public boolean active;
    public boolean active3;
    public Unit childState;

    public SpeechBubble table;

    // The effect drawn over the character and the frame of it shown.
    public Pose currentFrame;
    public int combatLevel;
    public int bodyFrame;

    /**
     * Builds the character on first use, so the result is never null.
     */
    public static Unit getInstance() {
        if (instance == null) {
            instance = new Unit();
        }
        return instance;
    }

    // Walks the player to (x, y): the server is told the new place, and the character stands there.
    public static void moveTo(int x, int y) {
        // Returns without sending when the player's hit points are 0 or less.
        if (isInCombat()) {
            return;
        }
        Unit self = getInstance();
        self.posX = x;
        self.posY = y;
        // 0,0 marks a standing character, so update() leaves it in place. A real destination of
        // 0,0 is read as standing too.
        self.destX = 0;
        self.destY = 0;
        // The new place is stored before it is sent.
        ActionSender.instanceOf().sendBytePairAlt(x, y);
    }

    // A player who has lost all hit points can't walk: no move is sent for it.
    public static boolean isInCombat() {
        // True exactly when hitPoints is 0 or less.
        return !getInstance().isActive();
    }

    // How many items of one kind the player carries.
    public static int countUnitsOfKind(int kind) {
        TrackedItem[] items = getInstance().slots;
        int count = 0;
        if (items == null) {
            return 0;
        }
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].kindCode == kind) {
                // Adds the countO of every matching slot, not the number of slots: stacks of 3 and
                // 5 give 8.
                count += items[i].countO;
            }
        }
        return count;
    }

    // The first item of one kind in the player's bag, or null.
    public static TrackedItem findItemById(int kind) {
        int index = getInstance().indexOfUnitType(kind);
        // -1 from indexOfUnitType becomes null here.
        return index < 0 ? null : getInstance().slots[index];
    }

    // The player's quest of one kind, or null.
    public static SpriteInfo findQuest(int kind) {
        ObjectList quests = getInstance().quests;
        if (quests == null) {
            return null;
        }
        for (int i = 0; i < quests.size(); i++) {
            SpriteInfo quest = (SpriteInfo) quests.elementAt(i);
            if (quest != null && quest.kind == kind) {
                return quest;
            }
        }
        return null;
    }

    public static boolean isOnScreen(Unit unit) {
        return unit != null && unit.isOnScreen();
    }

    // Drops what the player has in focus; called when the game is reset, before the player goes.
    public static void resetAll() {
        // Returns early so that a reset never creates a player.
        if (instance == null) {
            return;
        }
        // Only the focus and the effect are dropped. Position, hit points and the bag are kept.
        instance.targetCreature = null;
        instance.followTarget = null;
        instance.controller = null;
        instance.owner = null;
        instance.focusTarget = null;
        instance.currentTile = null;
        instance.table = null;
        instance.currentFrame = null;
    }

    // Index in the bag of the first item of one kind, -1 when there is none.
    public int indexOfUnitType(int kind) {
        if (this.slots == null) {
            return -1;
        }
        for (int i = 0; i < this.slots.length; i++) {
            if (this.slots[i] != null && this.slots[i].kindCode == kind) {
                return i;
            }
        }
        return -1;
    }

    // The skill with the given id, or null.
    public Animation findSprite(int id) {
        if (this.skillList == null) {
            return null;
        }
        for (int i = 0; i < this.skillList.size(); i++) {
            Animation skill = (Animation) this.skillList.elementAt(i);
            if (skill != null && skill.sprite != null && skill.sprite.id == id) {
                return skill;
            }
        }
        return null;
    }

    // Body parts of the character, the default table of a sort of body when its own isn't loaded.
    public SlotTable getFrameTable(byte variant) {
        // Indexes GameState.slotTables directly; a negative variant throws
        // ArrayIndexOutOfBoundsException.
        return GameState.slotTables[variant];
    }

    public boolean isActive() {
        return this.hitPoints > 0;
    }

    public boolean isOnScreen() {
        return GameScreen.isVisibleAt(this.posX, this.posY);
    }

    // Drops the NPC in focus.
    public void clearOverlay() {
        this.controller = null;
    }

    // A missile reached the character: its hit effect plays over it.
    public void takeDamage(int effect, int kind, boolean fromEnemy, int type) {
        SpriteEffect.spawn(effect, this, 1);
    }

    // Drops from the focus what can no longer be aimed at: a dead monster, a character gone from the map.
    public void updateTargetList() {
        if (this.targetCreature != null && this.targetCreature.health <= 0) {
            this.targetCreature = null;
        }
        if (this.followTarget != null && !GameState.units.contains(this.followTarget)) {
            this.followTarget = null;
        }
    }

    // Puts the nearest living monster in focus when nothing is.
    public void updateTarget() {
        // Any existing focus, whether a monster, a followed character or an NPC, is kept as it is.
        if (this.targetCreature != null || this.followTarget != null || this.controller != null) {
            return;
        }
        Creature best = null;
        // Starting at MAX_VALUE, the first living monster always wins. With none, targetCreature
        // stays null.
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < GameState.creatures.size(); i++) {
            Creature c = (Creature) GameState.creatures.elementAt(i);
            if (c == null || c.health <= 0) {
                continue;
            }
            // Distance is dx plus dy: a monster 3 tiles across and 4 down is 7 away. On a tie the
            // earlier monster is kept, because the test is strict.
            int distance = Math.abs(c.posX - this.posX) + Math.abs(c.posY - this.posY);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = c;
            }
        }
        this.targetCreature = best;
    }

    // Starts an effect over the character (a skill just used) at the given frame.
    public void setOwner(Pose effect, int frame) {
        this.currentFrame = effect;
        // combatLevel holds the frame index that draw() advances. A negative frame keeps the
        // effect from being drawn or cleared.
        this.combatLevel = frame;
    }

    // Moves the character a step nearer to where it is walking.
    public void update() {
        if (this.destX == 0 && this.destY == 0) {
            return;
        }
        // Halves the remaining gap each call, truncating. From 0 toward 10 it goes 5, 7, 8, 9.
        this.posX += (this.destX - this.posX) / 2;
        this.posY += (this.destY - this.posY) / 2;
        // A gap of 1 halves to 0 and would never close, so within 1 on both axes the character
        // snaps to the destination.
        if (Math.abs(this.destX - this.posX) <= 1 && Math.abs(this.destY - this.posY) <= 1) {
            this.posX = this.destX;
            this.posY = this.destY;
            this.destX = 0;
            this.destY = 0;
        }
    }

    // Draws the character's effect, a frame further each time until it has played, and its name over
    // its head.
    public void draw(ScaledGraphics g) {
        // Off screen nothing is drawn and the frame does not advance, so an effect waits until the
        // character is visible.
        if (!isOnScreen()) {
            return;
        }
        if (this.currentFrame != null && this.currentFrame.points != null && this.combatLevel >= 0) {
            // Each draw shows one frame. The call after the last frame clears the effect, so it
            // lasts points.length + 1 draws.
            if (this.combatLevel < this.currentFrame.points.length) {
                Point3 p = this.currentFrame.points[this.combatLevel];
                SpriteCache.drawCell(g, p.z, this.posX + p.x, this.posY + p.y,
                        javax.microedition.lcdui.game.Sprite.TRANS_NONE, Graphics.HCENTER | Graphics.BOTTOM);
                this.combatLevel++;
            } else {
                this.currentFrame = null;
                this.combatLevel = 0;
            }
        }
        if (this.label != null) {
            BitmapFont font = BitmapFont.fontWhite;
            // The name is centred on posX and sits one line height above the top of the sprite.
            font.drawOutlinedString(g, this.label, this.posX - font.measureWidth(this.label) / 2,
                    this.posY - this.spriteHeight - font.getLineHeight(), 0, BitmapFont.fontBlack);
        }
    }

    // The task the character is on: its kind, the step reached and its steps.
    public static final class StepList {
        public int kind;
        public int index;
        public int[] frames;
    }

    public static final class Mode {
        public int index;
        public int state;
    }

    // A place on the map, in tiles.
    public static final class TilePoint {
        public int tileX;
        public int tileY;
    }
}
