/*
 * Checks that DateStringUtil parses slash-separated text without zero padding into date-time, date
 * and year-month values. It also checks formatting by the output-type enums, and that text it
 * cannot parse raises AppException.
 */
package cn.branovan.common.translate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;

import org.junit.jupiter.api.Test;

import cn.branovan.common.exception.AppException;

class DateStringUtilTest {

    @Test
    void parsesSlashSeparatedTextAndFormatsByType() {
        // Date-time text must include the time part; the same date without it fails in the test
        // below.
        LocalDateTime time = DateStringUtil.getLocalDateTimeValue("2019/1/1 0:00:00");
        assertEquals(LocalDateTime.of(2019, 1, 1, 0, 0), time);
        assertEquals(LocalDate.of(2019, 1, 1), DateStringUtil.getLocalDateValue("2019/1/1"));
        assertEquals(YearMonth.of(2019, 1), DateStringUtil.getYearMonthValue("2019/1"));
        // Empty text gives null rather than an exception.
        assertNull(DateStringUtil.getLocalDateValue(""));

        // MDY uses slashes and DMY uses dashes, each with zero-padded fields.
        assertEquals("01/01/2019 00:00", DateStringUtil.toString(time, DateStringUtil.YMDHMOutputFormatType.MDY));
        assertEquals("01-01-2019", DateStringUtil.toString(time.toLocalDate(), DateStringUtil.YMDOutputFormatType.DMY));
        assertEquals("01/2019", DateStringUtil.toString(YearMonth.of(2019, 1), DateStringUtil.YearMonthOutputFormatType.MY));
    }

    @Test
    void badTextGivesAppException() {
        assertThrows(AppException.class, () -> DateStringUtil.getLocalDateTimeValue("2019/1/1"));
        // Month 13 fails instead of rolling over into the next year.
        assertThrows(AppException.class, () -> DateStringUtil.getLocalDateValue("2019/13/1"));
        assertThrows(AppException.class, () -> DateStringUtil.getYearMonthValue("Jan 2019"));
    }
}
