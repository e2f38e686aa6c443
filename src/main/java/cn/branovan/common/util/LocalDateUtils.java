/*
 * Date helpers built on java.time. They convert a legacy Date to a LocalDate in the system zone
 * and carry a start date's day-of-month, week-of-month slot or day-of-year into another period.
 * They also measure whole-unit distances between two dates. The week-start helper uses
 * Monday-first weeks taken from the French locale.
 */
package cn.branovan.common.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.TemporalField;
import java.time.temporal.WeekFields;
import java.util.Date;
import java.util.Locale;

public class LocalDateUtils {
	public static LocalDate parser(Date date) {
		// Null in, null out; the system default zone decides which calendar day the instant falls
		// on.
		if (date == null) {
			return null;
		}
		Instant instant = date.toInstant();
		ZoneId zoneId = ZoneId.systemDefault();
		return instant.atZone(zoneId).toLocalDate();
	}

	public static LocalDate getDateByNumber(LocalDate date, int days) {
		// Negative days move backwards, and zero returns the same instance untouched.
		if (days == 0) {
			return date;
		}
		return date.plusDays(days);
	}

	public static boolean isSameDay(LocalDate date1, LocalDate date2) {
		return date1.compareTo(date2) == 0;
	}

	/**
	 * 获取目标时间同月的某天日期
	 */
	public static LocalDate getDayOfSameMonth(LocalDate startDate, LocalDate paramDate) {
		// The day is clamped to the target month's length; for example, a start of 31 Jan with a
		// date in Feb 2023 gives 28 Feb 2023.
		return LocalDate.of(paramDate.getYear(), paramDate.getMonth(), Math.min(startDate.getDayOfMonth(), paramDate.lengthOfMonth()));
	}

	/**
	 * French weeks start on Monday, so locale day-of-week 1 is Monday.
	 */
	private static final WeekFields weekFields = WeekFields.of(Locale.FRANCE);
	private static final TemporalField fieldISO = weekFields.dayOfWeek();

	/**
	 * 获取目标时间同月的某一周的某天
	 */
	public static LocalDate getDayOfSameWeek(LocalDate startDate, LocalDate paramDate) {
		// Days 1 to 7 are week 1 and days 8 to 14 week 2, so day 15 gives 14/7+1 = 3. Days 29 to
		// 31 give 5, and dayOfWeekInMonth then moves into the next month when the target month has
		// only four of that weekday.
		int weekNumber= (startDate.getDayOfMonth() - 1) / 7 + 1;
		return paramDate.with(TemporalAdjusters.dayOfWeekInMonth(weekNumber, startDate.getDayOfWeek()));
	}

	/**
	 * 获取当前日期所在周的首日
	 */
	public static LocalDate getFirstDayOfWeek(LocalDate startDate) {
		// Setting the locale day-of-week to 1 returns the Monday on or before the given date.
		return startDate.with(fieldISO, 1L);
	}

	/**
	 * 获取目标时间同年的某一天
	 */
	public static LocalDate getDayOfSameYear(LocalDate startDate, LocalDate paramDate) {
		// withYear turns 29 Feb into 28 Feb when the target year is not a leap year.
		return startDate.withYear(paramDate.getYear());
	}

	/**
	 * 计算offset周
	 */
	public static int calcWeekOffset(LocalDate date1, LocalDate date2) {
		// until counts only complete units and truncates toward zero, so 13 days is 1 week, and a
		// date2 earlier than date1 gives a negative result.
		return new Long(date1.until(date2, ChronoUnit.WEEKS)).intValue();
	}

	public static int calcDayOffset(LocalDate date1, LocalDate date2) {
		return new Long(date1.until(date2, ChronoUnit.DAYS)).intValue();
	}

	public static int calcMonthOffset(LocalDate date1, LocalDate date2) {
		return new Long(date1.until(date2, ChronoUnit.MONTHS)).intValue();
	}

	public static int calcYearOffset(LocalDate date1, LocalDate date2) {
		return new Long(date1.until(date2, ChronoUnit.YEARS)).intValue();
	}

	public static int getDayOfMonth(LocalDate date) {
		return date.getDayOfMonth();
	}

	public static LocalDate getLastDayOfMonth(LocalDate date) {
		return date.with(TemporalAdjusters.lastDayOfMonth());
	}

	/**
	 * 周几
	 */
	public static int getDayOfWeek(LocalDate date) {
		// ISO numbering: Monday is 1, Sunday is 7.
		return date.getDayOfWeek().getValue();
	}
	public static String dateToStr(LocalDate date,String fmt) {
		// fmt is a DateTimeFormatter pattern such as "yyyy-MM-dd"; an invalid pattern throws
		// IllegalArgumentException.
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern(fmt);
		return date.format(formatter);
	}

	
}
