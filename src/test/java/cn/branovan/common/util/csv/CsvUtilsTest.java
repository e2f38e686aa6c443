/*
 * Writes a small CSV file and reads it into rows, then checks typed lookups by spreadsheet-style
 * column letters. Columns that are missing or won't parse come back as null. The test also checks
 * that a row converter returns the event's result.
 */
package cn.branovan.common.util.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cn.branovan.common.util.LocalDateUtils;

class CsvUtilsTest {

    @Test
    void readsRowsByColumnLetters(@TempDir File dir) throws Exception {
        File csv = new File(dir, "users.csv");
        // With Tom, 12 and 1.5 in columns A to C, the 23 filler cells take D through Z, so the
        // date lands in column 27, which is AA.
        String filler = String.join(",", Collections.nCopies(23, "x"));
        Files.write(csv.toPath(), Arrays.asList("name,age,rate,...",
                "Tom,12,1.5," + filler + ",2026-01-05", "Ann,abc"));
        List<CsvRow> rows = new ArrayList<>();
        CsvUtils.readCsv(csv, rows);

        // Three lines are written but only two rows come back, so the header line is skipped.
        assertEquals(2, rows.size());
        CsvRow tom = rows.get(0);
        assertEquals("Tom", tom.getStringValue("A"));
        assertEquals(Integer.valueOf(12), tom.getIntValue("B"));
        // Reading the text 1.5 as an integer yields 1, while the double lookup on the same cell
        // keeps 1.5.
        assertEquals(Integer.valueOf(1), tom.getIntValue("C"));
        assertEquals(Double.valueOf(1.5), tom.getDoubleValue("C"));
        assertEquals("2026-01-05", LocalDateUtils.parser(tom.getDateValue("AA", "yyyy-MM-dd")).toString());
        // A cell that is not a date in the given pattern gives null rather than an exception.
        assertNull(tom.getDateValue("A", "yyyy-MM-dd"));
        assertNull(rows.get(1).getIntValue("B"));
        // Ann's row has only two cells, so asking for column AA gives null instead of failing.
        assertNull(rows.get(1).getStringValue("AA"));

        String upper = CsvUtils.convertToObject(tom, new CsvRowEvent<String>() {
            @Override
            public String doEvent(CsvRow row) {
                return row.getStringValue("A").toUpperCase();
            }
        });
        assertEquals("TOM", upper);
    }
}
