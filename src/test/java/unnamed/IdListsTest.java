package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

// The item-ID lists of the bot: the ID-list form saves its lists as "p1;0;ids;ids" with comma-separated
// IDs, and the pick-up list of the bot options (SaveManager) names the item kinds the hunt collects.
public class IdListsTest {

    /**
     * Clears the static list after every test so a list set in one test never reaches the next.
     */
    @After
    public void clearLists() {
        Logger.itemIds = new short[0];
    }

    @Test
    public void idListIsSavedCommaSeparated() {
        assertEquals("7,1200,35", Logger.formatValues(new int[] {7, 1200, 35}));
        // An empty list is saved as an empty string, not as a lone comma.
        assertEquals("", Logger.formatValues(new int[0]));
        // the lookup key of a list is closed by commas, so ",7," matches 7 and not 17 or 70
        assertEquals(",7,1200,", Logger.encodeValue(new int[] {7, 1200}));
    }

    @Test
    public void pickUpListMatchesOnlyListedKinds() {
        // The list holds a 0 to show that an empty place must not count as kind 0.
        Logger.itemIds = new short[] {0, 120, 45};
        assertTrue(Logger.isSet(120));
        assertTrue(Logger.isSet(45));
        assertFalse(Logger.isSet(121));
        // an empty place of the list (0) is no item kind
        assertFalse(Logger.isSet(0));
    }
}
