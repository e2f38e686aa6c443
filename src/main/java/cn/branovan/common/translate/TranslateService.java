/*
 * Resolves messages from Spring's MessageSource for the thread's current locale or a given one,
 * and returns the key itself when no message is found. The same lookup picks date formats per
 * locale. It reads the translated text of an InputFormatKeys or OutputFormatKeys constant, turns
 * that text into a DateStringUtil format enum by exact constant name, and hands the formatter to
 * java.time. A missing or misspelled format resource therefore fails in valueOf with
 * IllegalArgumentException, since the fallback key is never a constant name.
 */
package cn.branovan.common.translate;

import cn.branovan.common.exception.AppException;
import cn.branovan.common.message.MasterExcelMessage;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.MissingResourceException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

/**
 * 实现国际化翻译服务，用于根据实体类/enum获取相应的资源信息。
 */
@Service
public class TranslateService {

    /**
     * 自动注入消息资源
     */
    @Autowired
    private MessageSource msg;

    /**
     * Resolves the object's own resource key in the locale held by LocaleContextHolder for this
     * thread; null in gives null out.
     */
    public String translate(Translatable tr) {
        if (tr == null) {
            return null;
        }

        return translate(tr.getResourceKey());
    }

    public String translate(Translatable tr, Object[] args) {
        if (tr == null) {
            return null;
        }

        return translate(tr.getResourceKey(), args);
    }

    /**
     * The message is looked up twice, once in checkContainsResource to test presence and once to
     * return it. A missing key comes back unchanged, so an untranslated constant shows as
     * 'cn.branovan.common.translate.InputFormatKeys.Date'.
     */
    public String translate(String key) {
        if (checkContainsResource(key, LocaleContextHolder.getLocale())) {
            return msg.getMessage(key, null, LocaleContextHolder.getLocale());
        }
        return key;
    }

    /**
     * The arguments fill placeholders only in the second lookup; the presence check runs with null
     * arguments.
     */
    public String translate(String key, Object[] args) {
        if (checkContainsResource(key, LocaleContextHolder.getLocale())) {
            return msg.getMessage(key, args, LocaleContextHolder.getLocale());
        }
        return key;
    }

    public String translate(String key, Locale locale) {
        if (checkContainsResource(key, locale)) {
            return msg.getMessage(key, null, locale);
        }
        return key;
    }

    public String translate(String key, Object[] args, Locale locale) {
        if (checkContainsResource(key, locale)) {
            return msg.getMessage(key, args, locale);
        }
        return key;
    }

    /**
     * Translates the exception's message body with its arguments through one of the two-argument
     * overloads above.
     */
    public String translate(AppException ex) {
        if (ex == null) {
            return null;
        }

        return translate(ex.getMessageBody(), ex.getArgs());
    }

    public LocalDateTime toDateTime(String dateString) {
        return toDateTime(dateString, LocaleContextHolder.getLocale());
    }

    /**
     * Null or empty input gives null. With the locale's InputFormatKeys.Date resource set to DMY,
     * '28/1/2011 10:15:30' becomes '28-1-2011T10:15:30' and parses to 2011-01-28T10:15:30.
     */
    public LocalDateTime toDateTime(String dateTimeString, Locale locale) {
        if (dateTimeString == null || dateTimeString.isEmpty()) {
            return null;
        }

        String s = dateTimeString.replace("/", "-").replace(" ", "T");

        String key = InputFormatKeys.Date.getResourceKey();
        // The resource value must be exactly YMD, MDY or DMY. Any other text, including the key
        // returned when the resource is missing, makes valueOf throw IllegalArgumentException,
        // which is not converted to AppException.
        String type = translate(key, locale);
        DateStringUtil.DateInputFormatType dateInputFormatType =
                DateStringUtil.DateInputFormatType.valueOf(type);
        DateTimeFormatter dateFormatter = dateInputFormatType.getLocaleDateTimeFormatter();

        try {
            return LocalDateTime.parse(s, dateFormatter);
        } catch (DateTimeParseException ex) {
            throw new AppException(MasterExcelMessage.NOT_DATE_VALUE, dateTimeString);
        }
    }

    public LocalDate toDate(String dateString) {
        return toDate(dateString, LocaleContextHolder.getLocale());
    }

    public LocalDate toDate(String dateString, Locale locale) {
        // A null locale falls back to Locale.CHINA before the lookup.
        if (locale == null) {
            locale = Locale.CHINA;
        }

        // dateString must be non-null because replace is called on it directly; an empty string
        // fails the parse and becomes AppException.
        String s = dateString.replace("/", "-");

        String key = InputFormatKeys.Date.getResourceKey();
        String type = translate(key, locale);
        DateStringUtil.DateInputFormatType dateInputFormatType =
                DateStringUtil.DateInputFormatType.valueOf(type);
        // Date-only parser for the same order code, so '28/1/2011' under DMY gives 2011-01-28 and
        // an attached time part is rejected.
        DateTimeFormatter dateFormatter = dateInputFormatType.getLocaleDateFormatter();

        try {
            return LocalDate.parse(s, dateFormatter);
        } catch (DateTimeParseException ex) {
            throw new AppException(MasterExcelMessage.NOT_DATE_VALUE, dateString);
        }
    }

    public YearMonth toYM(String yearMonthString) {
        return toYM(yearMonthString, LocaleContextHolder.getLocale());
    }

    /**
     * Same flow with the YearMonth key, whose value must be YM or MY; '1/2011' under MY becomes
     * '1-2011' and parses to 2011-01.
     */
    public YearMonth toYM(String yearMonthString, Locale locale) {
        if (yearMonthString == null || yearMonthString.isEmpty()) {
            return null;
        }

        String s = yearMonthString.replace("/", "-");

        String key = InputFormatKeys.YearMonth.getResourceKey();
        String type = translate(key, locale);
        DateStringUtil.YearMonthInputFormatType yearMonthInputFormatType =
                DateStringUtil.YearMonthInputFormatType.valueOf(type);
        DateTimeFormatter yearMonthFormatter = yearMonthInputFormatType.getYearMonthFormatter();

        try {
            return YearMonth.parse(s, yearMonthFormatter);
        } catch (DateTimeParseException ex) {
            throw new AppException(MasterExcelMessage.NOT_DATE_VALUE, yearMonthString);
        }
    }

    public String toYMString(YearMonth yearMonth) {
        return toYMString(yearMonth, LocaleContextHolder.getLocale());
    }

    /**
     * A null yearMonth still goes through the resource lookup and valueOf, and then
     * DateStringUtil.toString returns null.
     */
    public String toYMString(YearMonth yearMonth, Locale locale) {

        String key = OutputFormatKeys.YearMonth.getResourceKey();
        String type = translate(key, locale);
        DateStringUtil.YearMonthOutputFormatType yearMonthOutputFormatType =
                DateStringUtil.YearMonthOutputFormatType.valueOf(type);

        return DateStringUtil.toString(yearMonth, yearMonthOutputFormatType);
    }

    public String toYMDString(LocalDate date, Locale locale) {

        // All three date outputs read the same OutputFormatKeys.Date resource, so one YMD, MDY or
        // DMY value sets the field order for each of them.
        String key = OutputFormatKeys.Date.getResourceKey();
        String type = translate(key, locale);
        DateStringUtil.YMDOutputFormatType dateOutputFormatType =
                DateStringUtil.YMDOutputFormatType.valueOf(type);

        return DateStringUtil.toString(date, dateOutputFormatType);
    }

    /**
     * Prints down to seconds via YMDHMSOutputFormatType: 2011-01-28T10:15:30 under YMD gives
     * '2011/01/28 10:15:30'.
     */
    public String toYMDHMString(LocalDateTime date, Locale locale) {

        String key = OutputFormatKeys.Date.getResourceKey();
        String type = translate(key, locale);
        DateStringUtil.YMDHMSOutputFormatType dateOutputFormatType =
                DateStringUtil.YMDHMSOutputFormatType.valueOf(type);

        return DateStringUtil.toString(date, dateOutputFormatType);
    }

    /**
     * Adds milliseconds: the same value under DMY gives '28/01/2011 10:15:30.000'.
     */
    public String toYMDHMSString(LocalDateTime date, Locale locale) {

        String key = OutputFormatKeys.Date.getResourceKey();
        String type = translate(key, locale);
        DateStringUtil.YMDHMSSOutputFormatType dateOutputFormatType =
                DateStringUtil.YMDHMSSOutputFormatType.valueOf(type);

        return DateStringUtil.toString(date, dateOutputFormatType);
    }

    /**
     * Tests presence by attempting the lookup and discarding the result. Any exception, including
     * Spring's NoSuchMessageException for an unknown code, counts as absent.
     */
    private Boolean checkContainsResource(String key, Locale locale) {
        try {
            msg.getMessage(key, null, locale);
            return true;

        } catch (MissingResourceException ex) {
            return false;

        } catch (Exception ex) {
            return false;
        }
    }
}
