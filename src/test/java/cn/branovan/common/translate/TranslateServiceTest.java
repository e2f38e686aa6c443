/*
 * Checks TranslateService message lookup and its locale-dependent date parsing and formatting,
 * using the test message bundle. The US formats accept unpadded slash text and write a different
 * separator or precision for each value type.
 */
package cn.branovan.common.translate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import cn.branovan.common.TestContexts;
import cn.branovan.common.exception.AppException;
import cn.branovan.common.message.MasterExcelMessage;

class TranslateServiceTest {

    /**
     * JUnit creates a new instance for each test method, so each test builds its own context here.
     */
    private final TranslateService ts = TestContexts.withTranslation().getBean(TranslateService.class);

    @Test
    void translatesKeysAndExceptions() {
        assertEquals("Not a date", ts.translate(MasterExcelMessage.NOT_DATE_VALUE.getMessageSubject()));
        // A key missing from the bundle comes back unchanged.
        assertEquals("no.such.key", ts.translate("no.such.key"));
        // The exception's argument fills the message placeholder.
        assertEquals("abc is not a number.", ts.translate(new AppException(MasterExcelMessage.NOT_NUMERIC_VALUE, "abc")));
    }

    @Test
    void parsesAndFormatsByTheLocaleFormats() {
        Locale locale = Locale.US;
        LocalDateTime time = ts.toDateTime("2026/1/5 9:30:00", locale);
        assertEquals(LocalDateTime.of(2026, 1, 5, 9, 30), time);
        assertEquals(LocalDate.of(2026, 1, 5), ts.toDate("2026/1/5", locale));
        assertEquals(YearMonth.of(2026, 1), ts.toYM("2026/1", locale));

        assertEquals("2026/01", ts.toYMString(YearMonth.of(2026, 1), locale));
        assertEquals("2026-01-05", ts.toYMDString(time.toLocalDate(), locale));
        // The expected YMDHM text still includes seconds, and YMDHMS adds milliseconds.
        assertEquals("2026/01/05 09:30:00", ts.toYMDHMString(time, locale));
        assertEquals("2026/01/05 09:30:00.000", ts.toYMDHMSString(time, locale));

        AppException bad = assertThrows(AppException.class, () -> ts.toDateTime("2026/1/5", locale));
        // A failed date-time parse carries NOT_DATE_VALUE as its error.
        assertSame(MasterExcelMessage.NOT_DATE_VALUE, bad.getError());
        assertThrows(AppException.class, () -> ts.toDate("5 Jan 2026", locale));
        assertThrows(AppException.class, () -> ts.toYM("2026/13", locale));

        // the German bundle reads day-month-year
        assertEquals(LocalDate.of(2026, 1, 5), ts.toDate("5/1/2026", Locale.GERMANY));
    }
}
