/*
 * Converts between strings and java.time values: fixed output patterns turn dates into text,
 * static parsers read year-first strings, and the input enums give TranslateService day-first or
 * month-first parsers. Each input enum maps an order code (YMD, MDY, DMY, or YM, MY) to
 * builder-made formatters whose numeric fields accept any digit count, so '2011-1-8' parses as
 * well as '2011-01-08'. Each parsing method here first rewrites '/' to '-', and for date-times a
 * space to 'T'. Any parse failure becomes an AppException carrying NOT_DATE_VALUE and the caller's
 * original string. The output enums all implement DateFormatterHolder, so the three toString
 * overloads accept any of them.
 */
package cn.branovan.common.translate;

import cn.branovan.common.exception.AppException;
import cn.branovan.common.message.MasterExcelMessage;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;

import lombok.AllArgsConstructor;
import lombok.Getter;

import static java.time.temporal.ChronoField.DAY_OF_MONTH;
import static java.time.temporal.ChronoField.HOUR_OF_DAY;
import static java.time.temporal.ChronoField.MINUTE_OF_HOUR;
import static java.time.temporal.ChronoField.MONTH_OF_YEAR;
import static java.time.temporal.ChronoField.SECOND_OF_MINUTE;
import static java.time.temporal.ChronoField.YEAR;

/** 文字列 <-> 日付相互变换用工具 */
public class DateStringUtil {

    /**
     * Maps a field order to one date-time parser and one date-only parser; TranslateService
     * expects a locale's resource value to equal one of these constant names. Each formatter
     * matches numbers between '-' and ':' literals with a literal 'T' before the hour. Seconds are
     * required, and fractions or trailing text are rejected, so '28-1-2011T9:05:00' parses under
     * DMY but '28-1-2011T9:05' does not.
     */
    public enum DateInputFormatType {
        YMD {
            @Override
            public DateTimeFormatter getLocaleDateTimeFormatter() {
                return LOCALE_TIME_DATE_YMD;
            }

            @Override
            public DateTimeFormatter getLocaleDateFormatter() {
                return LOCALE_DATE_YMD;
            }
        },
        MDY {
            @Override
            public DateTimeFormatter getLocaleDateTimeFormatter() {
                return LOCALE_TIME_DATE_MDY;
            }

            @Override
            public DateTimeFormatter getLocaleDateFormatter() {
                return LOCALE_DATE_MDY;
            }
        },
        DMY {
            @Override
            public DateTimeFormatter getLocaleDateTimeFormatter() {
                return LOCALE_TIME_DATE_DMY;
            }

            @Override
            public DateTimeFormatter getLocaleDateFormatter() {
                return LOCALE_DATE_DMY;
            }
        };

        /**
         * The overrides read the static formatter fields declared below the constants when they
         * are called, after those fields are initialized; reading them from an enum constructor
         * would see null.
         */
        public abstract DateTimeFormatter getLocaleDateTimeFormatter();
        public abstract DateTimeFormatter getLocaleDateFormatter();

        /** yyyy-MM-ddTHH:mm:ss [2011-01-28T10:15:30] */
        private static DateTimeFormatter LOCALE_TIME_DATE_YMD = new DateTimeFormatterBuilder()
                .appendValue(YEAR)
                .appendLiteral("-")
                .appendValue(MONTH_OF_YEAR)
                .appendLiteral("-")
                .appendValue(DAY_OF_MONTH)
                .appendLiteral("T")
                .appendValue(HOUR_OF_DAY)
                .appendLiteral(":")
                .appendValue(MINUTE_OF_HOUR)
                .appendLiteral(":")
                .appendValue(SECOND_OF_MINUTE)
                .toFormatter();

        /** MM-dd-yyyyTHH:mm:ss [01-28-2011T10:15:30] */
        private static DateTimeFormatter LOCALE_TIME_DATE_MDY = new DateTimeFormatterBuilder()
                .appendValue(MONTH_OF_YEAR)
                .appendLiteral("-")
                .appendValue(DAY_OF_MONTH)
                .appendLiteral("-")
                .appendValue(YEAR)
                .appendLiteral("T")
                .appendValue(HOUR_OF_DAY)
                .appendLiteral(":")
                .appendValue(MINUTE_OF_HOUR)
                .appendLiteral(":")
                .appendValue(SECOND_OF_MINUTE)
                .toFormatter();

        /** dd-MM-yyyyTHH:mm:ss [28-01-2011T10:15:30] */
        private static DateTimeFormatter LOCALE_TIME_DATE_DMY = new DateTimeFormatterBuilder()
                .appendValue(DAY_OF_MONTH)
                .appendLiteral("-")
                .appendValue(MONTH_OF_YEAR)
                .appendLiteral("-")
                .appendValue(YEAR)
                .appendLiteral("T")
                .appendValue(HOUR_OF_DAY)
                .appendLiteral(":")
                .appendValue(MINUTE_OF_HOUR)
                .appendLiteral(":")
                .appendValue(SECOND_OF_MINUTE)
                .toFormatter();

        /** yyyy-MM-dd [2011-01-28] */
        private static DateTimeFormatter LOCALE_DATE_YMD = new DateTimeFormatterBuilder()
                .appendValue(YEAR)
                .appendLiteral("-")
                .appendValue(MONTH_OF_YEAR)
                .appendLiteral("-")
                .appendValue(DAY_OF_MONTH)
                .toFormatter();

        /** MM-dd-yyyy [01-28-2011] */
        private static DateTimeFormatter LOCALE_DATE_MDY = new DateTimeFormatterBuilder()
                .appendValue(MONTH_OF_YEAR)
                .appendLiteral("-")
                .appendValue(DAY_OF_MONTH)
                .appendLiteral("-")
                .appendValue(YEAR)
                .toFormatter();

        /** dd-MM-yyyy [28-01-2011] */
        private static DateTimeFormatter LOCALE_DATE_DMY = new DateTimeFormatterBuilder()
                .appendValue(DAY_OF_MONTH)
                .appendLiteral("-")
                .appendValue(MONTH_OF_YEAR)
                .appendLiteral("-")
                .appendValue(YEAR)
                .toFormatter();

    }

    /**
     * Same scheme for year-month strings: YM reads year then month and MY the reverse, split by
     * one '-', so '2011-1' under YM and '1-2011' under MY both give 2011-01.
     */
    public enum YearMonthInputFormatType {
        YM {
            @Override
            public DateTimeFormatter getYearMonthFormatter() {
                return YEAR_MONTH_YM;
            }
        },
        MY {
            @Override
            public DateTimeFormatter getYearMonthFormatter() {
                return YEAR_MONTH_MY;
            }
        };

        public abstract DateTimeFormatter getYearMonthFormatter();

        /** yyyy-MM [2011-01] */
        private static DateTimeFormatter YEAR_MONTH_YM = new DateTimeFormatterBuilder()
                .appendValue(YEAR)
                .appendLiteral("-")
                .appendValue(MONTH_OF_YEAR)
                .toFormatter();

        /** MM-yyyy [01-2011] */
        private static DateTimeFormatter YEAR_MONTH_MY = new DateTimeFormatterBuilder()
                .appendValue(MONTH_OF_YEAR)
                .appendLiteral("-")
                .appendValue(YEAR)
                .toFormatter();
    }

    // 输出类型
    interface DateFormatterHolder {
        /**
         * Every output enum below satisfies this through Lombok's generated getter for its
         * dateFormatter field, which keeps the toString overloads independent of the concrete
         * enum.
         */
        DateTimeFormatter getDateFormatter();
    }

    /**
     * Full timestamp with milliseconds and zero-padded fields: 2011-01-28T10:15:30 prints as
     * '2011/01/28 10:15:30.000' under YMD or '28/01/2011 10:15:30.000' under DMY.
     */
    @Getter
    @AllArgsConstructor
    public enum YMDHMSSOutputFormatType implements DateFormatterHolder {
        YMD(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss.SSS")),
        MDY(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss.SSS")),
        DMY(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss.SSS"));

        private final DateTimeFormatter dateFormatter;
    }

    /**
     * Same orders down to seconds with no fraction; the value above gives '01/28/2011 10:15:30'
     * under MDY.
     */
    @Getter
    @AllArgsConstructor
    public enum YMDHMSOutputFormatType implements DateFormatterHolder {
        YMD(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")),
        MDY(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss")),
        DMY(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"));

        private final DateTimeFormatter dateFormatter;
    }

    /**
     * Stops at minutes; seconds are omitted, not rounded, so 10:15:59 prints as '10:15'.
     */
    @Getter
    @AllArgsConstructor
    public enum YMDHMOutputFormatType implements DateFormatterHolder {
        YMD(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm")),
        MDY(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm")),
        DMY(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"));

        private final DateTimeFormatter dateFormatter;
    }

    /**
     * Date-only patterns with '-' instead of '/': 2011-01-28 prints as '2011-01-28', '01-28-2011'
     * or '28-01-2011', and getLocalDateValue reads the YMD form back.
     */
    @Getter
    @AllArgsConstructor
    public enum YMDOutputFormatType implements DateFormatterHolder {
        YMD(DateTimeFormatter.ofPattern("yyyy-MM-dd")),
        MDY(DateTimeFormatter.ofPattern("MM-dd-yyyy")),
        DMY(DateTimeFormatter.ofPattern("dd-MM-yyyy"));

        private final DateTimeFormatter dateFormatter;
    }

    /**
     * Year-month patterns with '/': 2011-01 prints as '2011/01' or '01/2011'.
     */
    @Getter
    @AllArgsConstructor
    public enum YearMonthOutputFormatType implements DateFormatterHolder {
        YM(DateTimeFormatter.ofPattern("yyyy/MM")),
        MY(DateTimeFormatter.ofPattern("MM/yyyy"));

        private final DateTimeFormatter dateFormatter;
    }

    /**
     * 日付 -> 文字列 相互変換
     *
     * @param date 変換したい日付
     * @param type 変換类型
     * @return 変換結果
     */
    public static String toString(LocalDateTime date, DateFormatterHolder type) {
        // Null in either argument gives null instead of throwing.
        if (date == null || type == null) {
            return null;
        }
        DateTimeFormatter formatter = type.getDateFormatter();
        // A LocalDateTime has both date and time fields, so any holder here can format it.
        return date.format(formatter);
    }

    /**
     * 日付 -> 文字列 相互変換
     *
     * @param date 変換したい日付
     * @param type 変換类型
     * @return 変換結果
     */
    public static String toString(LocalDate date, DateFormatterHolder type) {
        if (date == null || type == null) {
            return null;
        }
        DateTimeFormatter formatter = type.getDateFormatter();
        // A holder whose pattern prints hours, such as YMDHMSOutputFormatType, makes
        // LocalDate.format throw UnsupportedTemporalTypeException; YMDOutputFormatType and
        // YearMonthOutputFormatType fit.
        return date.format(formatter);
    }

    /**
     * 日付 -> 文字列 相互変換
     *
     * @param yearMonth 変換したい日付
     * @param type 変換类型
     * @return 変換結果
     */
    public static String toString(YearMonth yearMonth, DateFormatterHolder type) {
        if (yearMonth == null || type == null) {
            return null;
        }
        DateTimeFormatter formatter = type.getDateFormatter();
        // A YearMonth has no day, so among these holders only YearMonthOutputFormatType fits; the
        // others throw UnsupportedTemporalTypeException.
        return yearMonth.format(formatter);
    }

    /** yyyy-MM-ddTHH:mm:ss [2011-01-28T10:15:30] */
    public static DateTimeFormatter dateTimeFormatter = new DateTimeFormatterBuilder()
            .appendValue(YEAR)
            .appendLiteral("-")
            .appendValue(MONTH_OF_YEAR)
            .appendLiteral("-")
            .appendValue(DAY_OF_MONTH)
            .appendLiteral("T")
            .appendValue(HOUR_OF_DAY)
            .appendLiteral(":")
            .appendValue(MINUTE_OF_HOUR)
            .appendLiteral(":")
            .appendValue(SECOND_OF_MINUTE)
            .toFormatter();

    /**
     *     NOTE:日付データを日付型の値に変換
     *
     * @param value 日付文字列(例:2019/1/1 0:00:00)
     *
     * @return LocalDateTime
     * */
    public static LocalDateTime getLocalDateTimeValue(String value) {
        LocalDateTime result = null;
        // Null or empty input returns null; a blank string such as ' ' is not caught here and
        // fails the parse instead.
        if (value == null || value.isEmpty()) {
            return result;
        }

        // '2019/1/1 0:00:00' becomes '2019-1-1T0:00:00', which parses to 2019-01-01T00:00. Every
        // space becomes 'T', so two spaces between date and time make the parse fail.
        String s = value.replace("/", "-").replace(" ", "T");

        try {
            result = LocalDateTime.parse(s, dateTimeFormatter);
        } catch (DateTimeParseException ex) {
            // Out-of-range fields such as month 13 also arrive as DateTimeParseException and are
            // rethrown as AppException with the untouched input.
            throw new AppException(MasterExcelMessage.NOT_DATE_VALUE, value);
        }

        return result;
    }

    /** yyyy-MM-dd [2011-01-28] */
    public static DateTimeFormatter dateFormatter = new DateTimeFormatterBuilder()
            .appendValue(YEAR)
            .appendLiteral("-")
            .appendValue(MONTH_OF_YEAR)
            .appendLiteral("-")
            .appendValue(DAY_OF_MONTH)
            .toFormatter();

    /**
     *     NOTE:日付データを日付型の値に変換
     *
     * @param value 日付値(例:2019/1/1)
     *
     * @return LocalDate
     * */
    public static LocalDate getLocalDateValue(String value) {
        LocalDate result = null;
        if (value == null || value.isEmpty()) {
            return result;
        }

        // '2019/1/1' becomes '2019-1-1' and parses to 2019-01-01; text with a time part attached
        // fails because the formatter must consume the whole string.
        String s = value.replace("/", "-");

        try {
            result = LocalDate.parse(s, dateFormatter);
        } catch (DateTimeParseException ex) {
            throw new AppException(MasterExcelMessage.NOT_DATE_VALUE, value);
        }

        return result;
    }

    /** yyyy-MM [2011-01] */
    public static DateTimeFormatter yearMonthFormatter = new DateTimeFormatterBuilder()
            .appendValue(YEAR)
            .appendLiteral("-")
            .appendValue(MONTH_OF_YEAR)
            .toFormatter();

    /**
     *     NOTE:日付データを日付型の値に変換
     *
     * @param value 日付文字列(例:2019/1)
     *
     * @return YearMonth
     * */
    public static YearMonth getYearMonthValue(String value) {
        YearMonth result = null;
        if (value == null || value.isEmpty()) {
            return result;
        }

        // '2019/1' becomes '2019-1' and parses to 2019-01; a full date such as '2019/1/1' is
        // rejected because of the trailing '-1'.
        String s = value.replace("/", "-");

        try {
            result = YearMonth.parse(s, yearMonthFormatter);
        } catch (DateTimeParseException ex) {
            throw new AppException(MasterExcelMessage.NOT_DATE_VALUE, value);
        }

        return result;
    }
}
