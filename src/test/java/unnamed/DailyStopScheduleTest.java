package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

// Scheduled daily stop (LevelSelectScreen): each stop time fires at most once a day, a time already past
// when the schedule is switched on counts as fired today, and the times of the skip list never stop the game.
public class DailyStopScheduleTest {

    @Test
    public void timesPastWhenSwitchedOnCountAsFiredToday() {
        // the game's zone, not the device's: a UTC device must still mark by the game's clock
        String zone = "GMT+07:00";
        Calendar before = Calendar.getInstance(TimeZone.getTimeZone(zone));
        // Minutes since midnight in the game's zone: 13:45 gives 825.
        int now = before.get(Calendar.HOUR_OF_DAY) * 60 + before.get(Calendar.MINUTE);

        // 24 * 60 = 1440 is a minute no day reaches, so it is never already past.
        int[] marks = Logger.createDayMarks(new int[] {0, now, 24 * 60}, zone);

        int day = before.get(Calendar.DAY_OF_MONTH);
        // Skips the check if midnight passed during the test, because the marks would then hold
        // the previous day.
        assumeTrue(Calendar.getInstance(TimeZone.getTimeZone(zone)).get(Calendar.DAY_OF_MONTH) == day);
        // midnight and the current minute have passed: marked as fired today; a time still to come is not
        assertArrayEquals(new int[] {day, day, -1}, marks);
    }

    @Test
    public void skipListHoldsOnlyItsTimes() {
        int[] skipped = {6 * 60, 12 * 60 + 30, 23 * 60};
        assertTrue(Logger.contains(skipped, 6 * 60));
        assertTrue(Logger.contains(skipped, 23 * 60));
        // The match must be exact: 12:00 (720) is absent even though 12:30 (750) is listed. An
        // empty list holds nothing.
        assertFalse(Logger.contains(skipped, 12 * 60));
        assertFalse(Logger.contains(new int[0], 0));
    }
}
