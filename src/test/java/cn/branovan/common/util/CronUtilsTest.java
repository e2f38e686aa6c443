/*
 * Builds CronUtils rule strings for one-off, daily, weekly, monthly and yearly repeats. Each check
 * asks validateCron whether a rule started on one date runs on another, with no end date unless
 * one is given.
 */
package cn.branovan.common.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class CronUtilsTest {

    private static boolean runs(String start, String date, String rule) {
        return CronUtils.validateCron(LocalDate.parse(start), LocalDate.parse(date), null, rule);
    }

    @Test
    void onceAndEveryNDays() {
        assertTrue(runs("2026-01-05", "2026-01-05", CronUtils.buildDefult()));
        assertFalse(runs("2026-01-05", "2026-01-06", CronUtils.buildDefult()));

        String everyThirdDay = CronUtils.buildDays(3);
        // Three days after the start runs and four days does not; a date before the start never
        // runs.
        assertTrue(runs("2026-01-01", "2026-01-04", everyThirdDay));
        assertFalse(runs("2026-01-01", "2026-01-05", everyThirdDay));
        assertFalse(runs("2026-01-04", "2026-01-01", everyThirdDay));
        // The 7th is two intervals after the 1st, but it comes after the end date, the 6th.
        assertFalse(CronUtils.validateCron(LocalDate.parse("2026-01-01"), LocalDate.parse("2026-01-07"),
                LocalDate.parse("2026-01-06"), everyThirdDay));
    }

    @Test
    void chosenWeekdaysEveryNWeeksCountWeeksFromMonday() {
        String everySecondWeek = CronUtils.buildWeeks(2, "1", "1", "1", "1", "1", "1", "1");
        assertTrue(runs("2026-01-04", "2026-01-04", everySecondWeek));
        // Weeks start on Monday. From Monday the 5th, Sunday the 11th is still week 0, Sunday the
        // 18th falls in skipped week 1, and Monday the 19th opens week 2.
        assertTrue(runs("2026-01-05", "2026-01-11", everySecondWeek));
        assertFalse(runs("2026-01-05", "2026-01-18", everySecondWeek));
        assertTrue(runs("2026-01-05", "2026-01-19", everySecondWeek));

        // The flags run from Monday to Sunday, so setting the first and third picks Monday and
        // Wednesday: the 14th runs, Tuesday the 13th does not.
        String mondaysAndWednesdays = CronUtils.buildWeeks(1, "1", "0", "1", "0", "0", "0", "0");
        assertTrue(runs("2026-01-05", "2026-01-14", mondaysAndWednesdays));
        assertFalse(runs("2026-01-05", "2026-01-13", mondaysAndWednesdays));
    }

    @Test
    void monthlyByDayShiftsAWeekendDate() {
        // 2026-02-15 is a Sunday
        assertTrue(runs("2026-01-15", "2026-02-15", CronUtils.buildMonths(1, "D", "Y")));
        // With Q, Sunday the 15th moves back to Friday the 13th, and the Sunday itself no longer
        // runs.
        assertTrue(runs("2026-01-15", "2026-02-13", CronUtils.buildMonths(1, "D", "Q")));
        assertFalse(runs("2026-01-15", "2026-02-15", CronUtils.buildMonths(1, "D", "Q")));
        // With C, the same Sunday moves forward to Monday the 16th.
        assertTrue(runs("2026-01-15", "2026-02-16", CronUtils.buildMonths(1, "D", "C")));
        assertFalse(runs("2026-01-15", "2026-02-15", CronUtils.buildMonths(2, "D", "Y")));

        // With L, the rule runs only on the month's last day.
        assertTrue(runs("2026-01-10", "2026-02-28", CronUtils.buildMonths(1, "L", "Y")));
        assertFalse(runs("2026-01-10", "2026-02-27", CronUtils.buildMonths(1, "L", "Y")));

        // the 31st falls on a shorter month's last day; no weekend shift given
        assertTrue(runs("2026-01-31", "2026-02-28", CronUtils.buildMonths(1, "D", "")));
        // 2026-01-05 is January's first Monday, in the calendar's second week
        assertTrue(runs("2026-01-05", "2026-02-02", CronUtils.buildMonths(1, "W", "Y")));
        // 2026-03-15 is a Sunday, moved back to Friday the 13th
        assertTrue(runs("2026-01-15", "2026-03-13", CronUtils.buildMonths(2, "D", "Q")));
    }

    @Test
    void everyNYearsSkipsTheYearsBetween() {
        String everySecondYear = CronUtils.buildYears(2, "Y", "");
        assertTrue(runs("2024-03-15", "2026-03-15", everySecondYear));
        assertFalse(runs("2024-03-15", "2025-03-15", everySecondYear));
        assertFalse(runs("2024-03-15", "2026-03-16", everySecondYear));
        // February 29th falls on the 28th in a common year
        assertTrue(runs("2024-02-29", "2026-02-28", CronUtils.buildYears(2, "", "")));
    }
}
