/*
 * Tests Unit: walking to a destination, what a player with no hit points is kept from doing, and
 * the lookups the bots make on the player's quests and bag. Each test starts and ends with the
 * player singleton cleared, so getInstance gives a fresh Unit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Characters on the map (Unit): how they walk, what a player without hit points can't do, and the
// lookups the bots make on the player (quests, free bag places).
public class UnitTest {

    /**
     * The method runs both before and after each test, so a player built in one test never reaches
     * another.
     */
    @Before
    @After
    public void dropPlayer() {
        Unit.instance = null;
    }

    @Test
    public void walkingHalvesTheGapThenStopsOnTheSpot() {
        Unit unit = new Unit();
        unit.posX = 0;
        unit.posY = 0;
        unit.destX = 10;
        unit.destY = 6;
        unit.update();
        // (10 - 0) / 2 = 5 and (6 - 0) / 2 = 3.
        assertEquals(5, unit.posX);
        assertEquals(3, unit.posY);
        // Traced from (5,3): (7,4) with gaps 3 and 2, then (8,5), then (9,5). Both gaps are now at
        // most 1, so update snaps to (10,6) and clears the destination, which ends the loop after
        // 3 more calls. The limit of 10 only stops a loop that never arrives.
        for (int step = 0; step < 10 && unit.destX != 0; step++) {
            unit.update();
        }
        assertEquals(10, unit.posX);
        assertEquals(6, unit.posY);
        assertEquals(0, unit.destX);
        assertEquals(0, unit.destY);
        // With the destination at 0,0, update returns at once and the unit stays put.
        unit.update();
        assertEquals(10, unit.posX);
    }

    @Test
    public void playerWithoutHitPointsSendsNoMoveAndLosesDeadTargets() {
        Unit player = Unit.getInstance();
        player.hitPoints = 0;
        player.posX = 3;
        player.posY = 4;
        // no move request goes out: the request API is not touched
        Unit.moveTo(9, 9);
        // At 0 hit points isInCombat is true, so moveTo returns before it changes the position or
        // sends anything.
        assertEquals(3, player.posX);
        assertEquals(4, player.posY);

        Creature monster = new Creature();
        monster.health = 1;
        player.targetCreature = monster;
        player.updateTargetList();
        // Health 1 is still alive, so the target is kept; at 0 it is dropped.
        assertSame(monster, player.targetCreature);
        monster.health = 0;
        player.updateTargetList();
        assertNull(player.targetCreature);
    }

    @Test
    public void questOfAKindIsFoundOrNull() {
        // The player's quest list is still null here, so findQuest returns null without walking
        // anything.
        assertNull(Unit.findQuest(2));
        SpriteInfo first = new SpriteInfo((byte) 1, 0, 0, "", "", 0, 0);
        SpriteInfo second = new SpriteInfo((byte) 2, 0, 0, "", "", 0, 0);
        Unit.getInstance().quests = new ObjectList();
        Unit.getInstance().quests.addElement(first);
        Unit.getInstance().quests.addElement(second);
        assertSame(second, Unit.findQuest(2));
        assertNull(Unit.findQuest(3));
    }

    @Test
    public void freeBagPlacesAreTheEmptySlots() {
        // With slots null the count is 0. Four empty slots count as 4 free places.
        assertEquals(0, Logger.getCount());
        Unit.getInstance().slots = new TrackedItem[4];
        assertEquals(4, Logger.getCount());
        // Every slot is null, so indexOfUnitType finds nothing and returns -1, and findItemById
        // turns that into null.
        assertNull(Unit.findItemById(7));
        assertTrue(Unit.getInstance().indexOfUnitType(7) < 0);
    }
}
