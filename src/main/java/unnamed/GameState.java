package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The game world screen: the map's camera and view, the lists of what stands on the map, the world's
// data tables and the requests the bots make through it. Its tables, images and lists are the game's
// data, filled by the packet handler and the map loader; their resource names and values are hidden,
// so nothing here gives them values.
public class GameState extends HudScreen implements Listener {

    // The world screen; GameScreen compares its current screen with it.
    public static GameState gameScreen;

    // Visible part of the map: left/top in map pixels and size in screen pixels. On the menu screens
    // viewX is the scroll position of the backdrop that GameScreen.drawBackground draws.
    public static int viewX;
    public static int viewY;
    public static int viewWidth;
    public static int viewHeight;
    // Bottom line of the map's ground, used by GameScreen.setLayout.
    public static int viewTop;
    public static int cameraX;
    public static int cameraY;

    // Panel box of the character-creation screen (GameScene).
    public static int originX;
    public static int originY;
    public static int width;
    public static int height;

    // What stands on the map.
    public static ObjectList units = new ObjectList();
    public static ObjectList npcs = new ObjectList();
    public static ObjectList creatures = new ObjectList();
    public static ObjectList markers = new ObjectList();
    public static ObjectList movers = new ObjectList();
    public static ObjectList entities = new ObjectList();
    public static ObjectList seekers = new ObjectList();
    public static ObjectList messages = new ObjectList();
    public static ObjectList messageQueue = new ObjectList();
    public static ObjectList pending = new ObjectList();

    // Data tables of the game.
    public static SlotTable[] slotTables;
    public static Pose[] templates;
    public static CodedName[] levels;
    public static long[] levelTable;
    public static long[] slotWeights;
    public static int[] widthA;
    public static int[] widthB;
    public static int[] widthC;
    public static int[] costA;
    public static int[] costB;
    public static int[] costC;

    // Item slots exchanged with the server and the quest runner's current selection.
    public static TrackedItem[] trackedItems;
    public static TrackedItem[] pendingBatch;
    public static TrackedItem selectedItem;
    public static int itemCount;

    // Images of the world screen.
    public static Image spriteSheet;
    public static Image markerOn;
    public static Image markerOff;
    public static Image normalImage;
    public static Image selectedImage;
    public static Image anchorMarker;
    public static Image curMarker;
    public static Image effectImageSmall;
    public static Image effectImageMedium;
    public static Image effectImageWide;
    public static Image effectImageLarge;
    public static Image effectImageLargeAlt;
    public static Image effectImageSquare;
    // Cached overlay; the menu screens drop it when they are entered.
    public static Image overlay;

    // True while the player is in the world; bots that run "while in game" stop when it goes false.
    public static boolean active;
    // Player input is locked (while the world loads).
    public static boolean actionLocked;
    public static boolean connected;
    public static boolean bannerHidden;
    // Message log: shown, and the index of the last line on view.
    public static boolean isLogging;
    public static int lastLineIndex;
    public static byte stateCode;
    public static byte currentMapId;
    // Flag of the last NPC request; RepeatRunner sets it after each request it repeats.
    public static int requestFlag;

    // Skills put into the key slots (SettingsForm5).
    private static Animation[] keySlots = new Animation[0];
    // '#' / '*' pressed in the world: the bot menu / the world map opens on the next frame (see onEvent).
    private static boolean menuKeyLatched;
    private static boolean mapKeyLatched;

    public int mode;
    public int requestedPhase;
    public int confirmedPhase;

    static {
        // The camera starts at the map corner, with the screen size as read when the class loads;
        // enter() reads the size again.
        resetCamera();
    }

    /**
     * Made on first use and kept in gameScreen, the screen GameScreen compares against.
     */
    public static GameState getInstance() {
        if (gameScreen == null) {
            gameScreen = new GameState();
        }
        return gameScreen;
    }

    public static void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public static void setActive(boolean on) {
        active = on;
    }

    public static void setLoading(boolean loading) {
        actionLocked = loading;
    }

    public static boolean isActionLocked() {
        return actionLocked;
    }

    // Empties the map: everything standing on it and the item slots.
    public static void resetWorld() {
        units.removeAllElements();
        npcs.removeAllElements();
        creatures.removeAllElements();
        markers.removeAllElements();
        movers.removeAllElements();
        entities.removeAllElements();
        seekers.removeAllElements();
        pending.removeAllElements();
        messages.removeAllElements();
        // The item slots are dropped, not emptied: they stay null until set again.
        trackedItems = null;
        pendingBatch = null;
        selectedItem = null;
        overlay = null;
    }

    public static void resetCamera() {
        cameraX = 0;
        cameraY = 0;
        viewX = 0;
        viewY = 0;
        viewWidth = GameScreen.screenWidth;
        viewHeight = GameScreen.screenHeight;
    }

    // Puts the camera on the player's own character.
    public static void refresh() {
        // Without a player character the camera stays where it is.
        Unit self = Unit.getInstance();
        if (self == null) {
            return;
        }
        viewWidth = GameScreen.screenWidth;
        // Centres the player, clamped at the map's top-left only; e.g. a player at x 100 on a
        // 240-wide screen gives 100 - 120 = -20, so cameraX is 0. viewHeight is not read again
        // here; enter() and resetCamera() set it.
        cameraX = self.posX - viewWidth / 2;
        cameraY = self.posY - viewHeight / 2;
        if (cameraX < 0) {
            cameraX = 0;
        }
        if (cameraY < 0) {
            cameraY = 0;
        }
        // The view follows the camera at once, with no easing.
        viewX = cameraX;
        viewY = cameraY;
    }

    public final void updateView() {
        refresh();
    }

    // Keeps the message log on its last line after a line was added to the open page.
    public static void refreshLines() {
        MenuItem page = Menu.getInstance().current();
        if (page != null) {
            // An empty page gives -1.
            lastLineIndex = page.lines.size() - 1;
        }
    }

    // Sorts the NPCs top to bottom, the order they are drawn in.
    public static void sortNpcs() {
        // Insertion sort on posY. The strict > keeps NPCs with equal posY in their old order. NPCs
        // higher on the map are drawn first, and lower ones over them.
        for (int i = 1; i < npcs.size(); i++) {
            Unit u = (Unit) npcs.elementAt(i);
            int j = i - 1;
            while (j >= 0 && ((Unit) npcs.elementAt(j)).posY > u.posY) {
                npcs.setElementAt(npcs.elementAt(j), j + 1);
                j--;
            }
            npcs.setElementAt(u, j + 1);
        }
    }

    // Another character on the map by its id.
    public static Unit findUnitById(int id) {
        // First match. Null entries are skipped. Null when nobody has the id.
        for (int i = 0; i < units.size(); i++) {
            Unit u = (Unit) units.elementAt(i);
            if (u != null && u.unitId == id) {
                return u;
            }
        }
        return null;
    }

    // An NPC of the map by its template id.
    public static MovingEntity findNpc(int npcId) {
        // First NPC whose template matches; NPCs without a template never match.
        for (int i = 0; i < npcs.size(); i++) {
            MovingEntity npc = (MovingEntity) npcs.elementAt(i);
            if (npc != null && npc.template != null && npc.template.templateId == npcId) {
                return npc;
            }
        }
        return null;
    }

    // Template id of the NPC the player talks to, -1 when none.
    public static byte talkNpcId() {
        Unit self = Unit.getInstance();
        MovingEntity npc = self == null ? null : self.controller;
        if (npc == null || npc.template == null) {
            // The cast keeps the low 8 bits, so a template id above 127 comes back negative (200
            // gives -56).
            return (byte) -1;
        }
        return (byte) npc.template.templateId;
    }

    // Map of the player's school, where the quest runner (StateMachine) reports: ItemState's map of each
    // class, for the player's class (Unit.animation2.index).
    public static byte schoolMapId() {
        // Needs a player character: unlike refresh(), there is no null check here.
        return (byte) ItemState.pieceCosts[Unit.getInstance().animation2.index];
    }

    // NPC of the player's school (the one MovingEntity marks when the quest is done): ItemState's
    // school NPC of each class, for the player's class.
    public static byte schoolNpcId() {
        return (byte) ItemState.rangeTable[Unit.getInstance().animation2.index];
    }

    // World map: the node of the map the player is on.
    public static int currentMapId() {
        return Config.currentMapId;
    }

    // Makes the NPC the one the player talks to (the request itself is sent by the caller).
    public static void selectNpc(int npcId, int menuId, int optionId) {
        Unit self = Unit.getInstance();
        if (self != null) {
            // When the NPC isn't on the map, the player's NPC becomes null. menuId and optionId
            // are not used here.
            self.controller = findNpc(npcId);
        }
    }

    // Picks an entry of an NPC's menu: the NPC, the menu and the option.
    public static void chooseNpcOption(int npcId, int menuId, int optionId) {
        // The NPC is chosen before the request goes out.
        selectNpc(npcId, menuId, optionId);
        ActionSender.instanceOf().sendBytePairExtra(npcId, menuId, optionId);
    }

    // Switches the world to one of its item panels (the panel mode LoginScript also sets).
    public final void openPanel(int panelMode) {
        mode = panelMode;
    }

    // Skill in key slot index.
    public static Animation slotItem(int index) {
        // Null for an index out of range, or for a slot that was never filled.
        if (index < 0 || index >= keySlots.length) {
            return null;
        }
        return keySlots[index];
    }

    public static void drawOverlay(ScaledGraphics g) {
        if (overlay != null) {
            g.drawImage(overlay, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    // World actions chosen from menus and soft keys. A skill handed in as {skill, "slot"} goes into
    // that key slot; the other actions' ids are hidden.
    public void handleMessage(int action, Object data) {
        if (data instanceof Object[]) {
            Object[] args = (Object[]) data;
            // Other data is ignored, and the action id is never read.
            if (args.length >= 2 && args[0] instanceof Animation && args[1] instanceof String) {
                // The slot number must be a non-negative decimal; other text throws.
                int index = Integer.parseInt((String) args[1]);
                // The array grows just enough to fit the index; e.g. with 2 slots, "4" makes 5,
                // and slots 2 and 3 stay null.
                if (index >= keySlots.length) {
                    Animation[] grown = new Animation[index + 1];
                    System.arraycopy(keySlots, 0, grown, 0, keySlots.length);
                    keySlots = grown;
                }
                keySlots[index] = (Animation) args[0];
            }
        }
    }

    // Text typed in the chat bar (ScreenController) for the given target.
    public final void submit(String text, String label) {
        // KeywordFilter.isAllowed is true when the text holds one of the server's bad words.
        if (KeywordFilter.isAllowed(text)) {
            return;
        }
        ActionSender.instanceOf().sendTwoStrings(label, text);
    }

    public void enter() {
        active = true;
        actionLocked = false;
        // The screen size is read again before centring, since it may differ from the size at
        // class load.
        viewWidth = GameScreen.screenWidth;
        viewHeight = GameScreen.screenHeight;
        refresh();
        // The base enter runs last, after the camera is placed.
        super.enter();
    }

    // GameScreen.onKeyPressed hands every key pressed in the world here. '#' opens the bot menu, '*' the
    // world map (GameScreen2, which comes back here); the soft keys are HudScreen's. '0' types the first character into the chat bar (ScreenController)
    // and opens it; while the bar is open every key goes to its text field.
    public void onEvent(int key) {
        ScreenController chat = ScreenController.getInstance();
        // While the bar is open, or on '0', the key goes to the chat, and '#'/'*' are not latched.
        if (chat.active || key == Canvas.KEY_NUM0) {
            chat.panel.handleKey(key);
            chat.startSession(0, this, "");
            return;
        }
        if (key == Canvas.KEY_POUND) {
            // Only latched here; the menu and the map open from reset() on the next frame.
            menuKeyLatched = true;
        } else if (key == Canvas.KEY_STAR) {
            mapKeyLatched = true;
        }
    }

    // One frame of the world: everything on the map moves, then the camera follows the player.
    public void reset() {
        if (menuKeyLatched) {
            // Cleared first, so the menu opens once per press.
            menuKeyLatched = false;
            Logger.openMenu();
        }
        if (mapKeyLatched) {
            mapKeyLatched = false;
            GameScreen2.getInstance().enter();
            // The frame ends here: nothing moves and the camera stays until the world screen is
            // back.
            return;
        }
        if (ScreenController.getInstance().active) {
            ScreenController.getInstance().panel.tick();
        }
        // Walking from the end means an update that removes its own element doesn't make the loop
        // skip the next one.
        for (int i = units.size() - 1; i >= 0; i--) {
            ((Unit) units.elementAt(i)).update();
        }
        for (int i = npcs.size() - 1; i >= 0; i--) {
            ((Unit) npcs.elementAt(i)).update();
        }
        for (int i = entities.size() - 1; i >= 0; i--) {
            ((Monster) entities.elementAt(i)).update();
        }
        for (int i = seekers.size() - 1; i >= 0; i--) {
            ((Seeker) seekers.elementAt(i)).update();
        }
        // The camera moves after everything else, so it uses this frame's positions.
        refresh();
        super.reset();
    }

    public void draw(ScaledGraphics g) {
        GameScreen.drawBackground(g);
        // Map things are drawn in map pixels by shifting the canvas. Draw order is NPCs, then
        // characters, then monsters; later ones go on top.
        g.translate(-viewX, -viewY);
        for (int i = 0; i < npcs.size(); i++) {
            ((Unit) npcs.elementAt(i)).draw(g);
        }
        for (int i = 0; i < units.size(); i++) {
            ((Unit) units.elementAt(i)).draw(g);
        }
        for (int i = 0; i < entities.size(); i++) {
            ((Monster) entities.elementAt(i)).draw(g);
        }
        // Shifted back before the HUD and the chat bar, which use screen pixels.
        g.translate(viewX, viewY);
        super.draw(g);
        ScreenController.getInstance().paint(g);
    }
}
