package cn.branovan.common.util;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Builds and checks a seven-field rule string separated by single spaces: second, minute, hour,
 * day, week, month, year. A field of "0" means unset.
 */
public class CronUtils {
    private static final int SecondIndex = 0;
    private static final int MinutesIndex = 1;
    private static final int HoursIndex = 2;
    private static final int DayIndex = 3;
    private static final int WeekIndex = 4;
    private static final int MonthIndex = 5;
    private static final int YearIndex = 6;
    public static final String Space = " ";
    public static final String Suffix = "/";
    public static final String SuffixWeeks = ",";
    public static final String Standard_D = "D";
    public static final String Standard_W = "W";
    public static final String Standard_L = "L";
    public static final String Non_Working_Day_Y = "Y";
    public static final String Non_Working_Day_Q = "Q";
    public static final String Non_Working_Day_C = "C";
    public static final String DefultCorn="0";
    /**
     * Every builder splits this template and fills exactly one field, so the other six stay "0".
     */
    private static final String CronStr="0 0 0 0 0 0 0";
    public static String buildDefult(){
        return CronStr;
    }
    /**
     * Example: buildDays(3, "8", "12") sets the day field to "8,12/3", giving "0 0 0 8,12/3 0 0
     * 0". validateDay reads only the interval after "/".
     */
    public static String buildDays(int day, String... hours) {
        String[] cronArr = CronStr.split(Space);
        cronArr[DayIndex] = String.join(SuffixWeeks, hours) + Suffix + day;
        return String.join(Space, cronArr);
    }

    /**
     * The weeks are seven "0"/"1" flags, Monday first, because dayInWeek indexes them by ISO
     * day-of-week minus one. Example: buildWeeks(2, "1","0","1","0","1","0","0") gives
     * "1,0,1,0,1,0,0/2".
     */
    public static String buildWeeks(int intervalWeeks, String... weeks) {
        String[] cronArr = CronStr.split(Space);
        cronArr[WeekIndex] = String.join(SuffixWeeks, weeks) + Suffix + intervalWeeks;
        return String.join(Space, cronArr);
    }

    /**
     * The month field becomes "months/interval/standard/nonWorkingDay", e.g. "/2/D/Q".
     * validateMonth reads positions 1 to 3.
     */
    public static String buildMonths(int intervalMonths, String standard, String non_Working_Day, String... months) {
        String[] cronArr = CronStr.split(Space);
        cronArr[MonthIndex] = String.join(SuffixWeeks, months) + Suffix +
                String.join(Suffix, intervalMonths + "", standard, non_Working_Day);
        return String.join(Space, cronArr);
    }

    /**
     * The year field becomes "months/interval/nonWorkingDay"; validateYear reads positions 1 and
     * 2.
     */
    public static String buildYears(int intervalYears, String non_Working_Day, String... months) {
        String[] cronArr = CronStr.split(Space);
        cronArr[YearIndex] = String.join(SuffixWeeks, months) + Suffix +
                String.join(Suffix, intervalYears + "", non_Working_Day);
        return String.join(Space, cronArr);
    }

    /**
     * A null end date means open-ended, and a date equal to the end date still passes.
     */
    public static boolean checkEndDate(LocalDate paramDate, LocalDate endDate) {
        if (endDate != null && paramDate.compareTo(endDate) > 0) {
            return false;
        }
        return true;
    }

    public static boolean checkStartDate(LocalDate paramDate, LocalDate startDate) {
        if (startDate != null && paramDate.compareTo(startDate) < 0) {
            return false;
        }
        return true;
    }

    /**
     * The first field that is not "0", in the order day, week, month, year, decides. With none
     * set, the rule matches only the start date.
     */
    public static boolean validateCron(LocalDate startDate, LocalDate paramDate, LocalDate endDate, String cron) {
        String dayRule = getCronRuleByIndex(cron, CronUtils.DayIndex);
        if (!StringUtils.isEmpty(dayRule)&&!dayRule.equals(DefultCorn)) {
            return validateDay(startDate, paramDate, endDate, cron);
        }
        String weekRule = getCronRuleByIndex(cron, CronUtils.WeekIndex);
        if (!StringUtils.isEmpty(weekRule)&&!weekRule.equals(DefultCorn)) {
            return validateWeek(startDate, paramDate, endDate, cron);
        }
        String monthRule = getCronRuleByIndex(cron, CronUtils.MonthIndex);
        if (!StringUtils.isEmpty(monthRule)&&!monthRule.equals(DefultCorn)) {
            return validateMonth(startDate, paramDate, endDate, cron);
        }
        String yearRule = getCronRuleByIndex(cron, CronUtils.YearIndex);
        if (!StringUtils.isEmpty(yearRule)&&!yearRule.equals(DefultCorn)) {
            return validateYear(startDate, paramDate, endDate, cron);
        }
        return LocalDateUtils.isSameDay(startDate,paramDate);
    }

    public static boolean validateDay(LocalDate startDate, LocalDate paramDate, LocalDate endDate, String cron) {
        if (!checkEndDate(paramDate, endDate) || !checkStartDate(paramDate, startDate)) {
            return false;
        }
        // The count starts at the start date, and interval 0 accepts every day in range. Example:
        // start Jan 1 with interval 3 matches Jan 1, 4, 7.
        int diff = LocalDateUtils.calcDayOffset(startDate, paramDate);
        String[] dayInterval = getCronRuleByIndex(cron, CronUtils.DayIndex).split(CronUtils.Suffix);
        int interval = Integer.valueOf(dayInterval[1]);
        if (interval != 0 && diff % interval != 0) {
            return false;
        }
        return true;
    }

    public static boolean validateWeek(LocalDate startDate, LocalDate paramDate, LocalDate endDate, String cron) {
        if (!checkEndDate(paramDate, endDate) || !checkStartDate(paramDate, startDate)) {
            return false;
        }
        // Counting from the Monday of the start week makes interval 2 match alternate calendar
        // weeks, whatever weekday the start is.
        LocalDate weekStart = LocalDateUtils.getFirstDayOfWeek(startDate);
        int diff = LocalDateUtils.calcWeekOffset(weekStart, paramDate);
        String[] weekInterval = getCronRuleByIndex(cron, CronUtils.WeekIndex).split(CronUtils.Suffix);
        int interval = Integer.valueOf(weekInterval[1]);
        if (interval != 0 && diff % interval != 0) {
            return false;
        }
        return dayInWeek(paramDate, weekInterval[0]);
    }

    private static boolean dayInWeek(LocalDate paramDate, String weekInterval) {
        String[] weekDays = weekInterval.split(CronUtils.SuffixWeeks);
        if (weekDays.length==0){
            return true;
        }
        List<String> list = Arrays.asList(weekDays);
        return list.get(LocalDateUtils.getDayOfWeek(paramDate)-1).equals("1");
    }

    public static boolean validateMonth(LocalDate startDate, LocalDate paramDate, LocalDate endDate, String cron) {
        if (!checkEndDate(paramDate, endDate) || !checkStartDate(paramDate, startDate)) {
            return false;
        }
        // Both dates are moved to day 1 so whole calendar months are counted. Jan 31 to Feb 1
        // gives 1, where the raw dates would give 0.
        int diff = LocalDateUtils.calcMonthOffset(startDate.withDayOfMonth(1), paramDate.withDayOfMonth(1));
        // The -1 limit keeps trailing empty fields, so "/1/D/" still has position 3.
        String[] monthInterval = getCronRuleByIndex(cron, CronUtils.MonthIndex).split(CronUtils.Suffix, -1);
        int interval = Integer.valueOf(monthInterval[1]);
        LocalDate targetDate = null;
        if (interval != 0 && diff % interval != 0) {
            return false;
        }
        String standard = monthInterval[2];
        if (!StringUtils.isEmpty(standard)) {
            targetDate = standardGet(startDate, paramDate, standard);
        }
        // This runs after the standard day is chosen: Y keeps a weekend date, Q moves it back to
        // Friday, C moves it forward to Monday.
        String nonWorkingDay = monthInterval[3];
        if (!StringUtils.isEmpty(nonWorkingDay)) {
            targetDate = nonWorkingGet(targetDate, nonWorkingDay);
        }
        return LocalDateUtils.isSameDay(targetDate, paramDate);
    }

    public static boolean validateYear(LocalDate startDate, LocalDate paramDate, LocalDate endDate, String cron) {
        if (!checkEndDate(paramDate, endDate) || !checkStartDate(paramDate, startDate)) {
            return false;
        }
        // Truncating to Jan 1 counts calendar years rather than full 365-day spans.
        int diff = LocalDateUtils.calcYearOffset(startDate.withDayOfYear(1), paramDate.withDayOfYear(1));
        String[] yearInterval = getCronRuleByIndex(cron, CronUtils.YearIndex).split(CronUtils.Suffix, -1);
        int interval = Integer.valueOf(yearInterval[1]);
        // This keeps the start's month and day in the param's year. A Feb 29 start becomes Feb 28
        // in non-leap years.
        LocalDate targetDate = LocalDateUtils.getDayOfSameYear(startDate, paramDate);
        if (interval == 0 || diff % interval == 0) {
            String nonWorkingDay = yearInterval[2];
            if (!StringUtils.isEmpty(nonWorkingDay)) {
                targetDate = nonWorkingGet(targetDate, nonWorkingDay);
            }
        } else {
            return false;
        }
        return LocalDateUtils.isSameDay(targetDate, paramDate);
    }

    private static boolean dayInMonth(LocalDate paramDate, String monthInterval) {
        String[] month = monthInterval.split(CronUtils.SuffixWeeks);
        if (month.length==0){
            return true;
        }
        List<String> list = Arrays.asList(month);
        return list.contains(LocalDateUtils.getDayOfMonth(paramDate)+"");
    }
    /**
     * D: same day of month, clamped to the month's length. W: same nth weekday. L: last day. Any
     * other value gives null.
     */
    private static LocalDate standardGet(LocalDate startDate, LocalDate paramDate, String standard) {
        switch (standard) {
            case CronUtils.Standard_D:
                return LocalDateUtils.getDayOfSameMonth(startDate, paramDate);
            case CronUtils.Standard_W:
                return LocalDateUtils.getDayOfSameWeek(startDate, paramDate);
            case CronUtils.Standard_L:
                return LocalDateUtils.getLastDayOfMonth(paramDate);
            default:
        }
        return null;
    }

    /**
     * Day shifts by ISO weekday: Q gives Sat -1 and Sun -2 (both Friday); C gives Sat +2 and Sun
     * +1 (both Monday). Y, unknown codes and weekdays give 0.
     */
    private static LocalDate nonWorkingGet(LocalDate date, String nonWorkingDay) {
        int intervalTime = 0;
        if (isNoWorkingDay(date)) {
            switch (nonWorkingDay) {
                case CronUtils.Non_Working_Day_Y:
                    intervalTime = 0;
                    break;
                case CronUtils.Non_Working_Day_Q:
                    intervalTime = getBeforeNoWorkingDay(date);
                    break;
                case CronUtils.Non_Working_Day_C:
                    intervalTime = getAfterNoWorkingDay(date);
                    break;
                default:
            }
        }
        return LocalDateUtils.getDateByNumber(date, intervalTime);
    }

    private static boolean isNoWorkingDay(LocalDate paramDate) {
        int weeks = LocalDateUtils.getDayOfWeek(paramDate);
        return weeks == 6 || weeks == 7;
    }

    private static int getBeforeNoWorkingDay(LocalDate date) {
        int weeks = LocalDateUtils.getDayOfWeek(date);
        return 5 - weeks;
    }

    private static int getAfterNoWorkingDay(LocalDate date) {
        int weeks = LocalDateUtils.getDayOfWeek(date);
        return 8 - weeks;
    }

    /**
     * Splits on single spaces only, so a doubled space shifts every later field.
     */
    private static String getCronRuleByIndex(String cronStr, int index) {
        String[] cronArr = cronStr.split(CronUtils.Space);
        return cronArr[index];
    }
}
