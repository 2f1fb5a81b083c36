/*
 * Checks, through an anonymous BaseTask whose execute does nothing, the base rules the bot tasks
 * share. A task is suspended when the bot is stopped or the player has no hit points, and a target
 * with no health counts as gone. A task tied to a map accepts only monsters on that map, and
 * rounds come at most once per period. setUp and tearDown reset the static state the rules read.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Rules every bot task rests on (BaseTask): when a task may act, which monsters it may take, and the
// pace of the rounds of a task that acts on its own (party support, PathWalker).
public class BaseTaskTest {
    private BaseTask task;

    @Before
    public void setUp() {
        Unit.instance = null;
        Config.currentMapId = -1;
        // Because execute does nothing, only the rules inherited from BaseTask are exercised.
        task = new BaseTask() {
            protected void execute() {
            }
        };
    }

    @After
    public void tearDown() {
        Unit.instance = null;
        Config.currentMapId = -1;
        // BaseTask.active is static and one test switches it off, so it is set back here.
        // Otherwise it would stay suspended for the tests that follow.
        BaseTask.active = true;
    }

    @Test
    public void taskWaitsWhileStoppedOrPlayerDownAndDropsDeadTargets() {
        Unit player = Unit.getInstance();
        player.hitPoints = 50;
        assertFalse(task.isSuspended());
        player.hitPoints = 0;
        assertTrue(task.isSuspended());
        player.hitPoints = 50;
        BaseTask.active = false;
        assertTrue(task.isSuspended());

        Creature monster = new Creature();
        monster.health = 10;
        player.targetCreature = monster;
        assertSame(monster, task.currentTarget());
        monster.health = 0;
        assertNull(task.currentTarget());
    }

    @Test
    public void taskWithASpotTakesMonstersOfItsMapOnly() {
        Creature monster = new Creature();
        Config.currentMapId = 5;
        // With no targetMapId set, the task accepts a monster on any map.
        assertTrue(task.accepts(0, monster));
        task.targetMapId = 5;
        assertTrue(task.accepts(0, monster));
        task.targetMapId = 4;
        assertFalse(task.accepts(0, monster));
    }

    @Test
    public void roundsComeOncePerPeriod() throws InterruptedException {
        // A fresh task with no period (modeConfig) is not triggered.
        assertFalse(task.isTriggered());
        task.modeConfig = 300;
        assertTrue(task.isTriggered());
        // The round was taken by the call just before, so an immediate second call waits.
        assertFalse(task.isTriggered());
        // Sleeping 350, which is more than the period of 300, makes the next round due.
        Thread.sleep(350);
        assertTrue(task.isTriggered());
    }
}
