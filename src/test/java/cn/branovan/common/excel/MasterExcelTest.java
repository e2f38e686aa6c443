/*
 * Exercises the master-Excel exporter and importer against in-memory workbooks, in a fresh
 * translation context for each test with the US locale. A small bean maps to four columns.
 * ItemConfig places data on sheet Data using one-based rows and columns, so its row 3 is POI row 2
 * and its result column 6 is cell index 5. Export fills a saved template file and returns Base64
 * text. Import reads an uploaded part and fills a list the caller supplies; it returns the marked
 * workbook only when some row failed.
 */
package cn.branovan.common.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.mock.web.MockPart;

import cn.branovan.common.TestContexts;
import cn.branovan.common.exception.AppException;
import cn.branovan.common.message.MasterExcelMessage;
import cn.branovan.common.translate.TranslateService;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

class MasterExcelTest {

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Item {
        private String name;
        private Integer count;
        private BigDecimal price;
        private LocalDate day;
    }

    /** Sheet "Data": the locale in E1, a header in row 2, data from row 3 (the template row), results in F */
    public static class ItemConfig extends AbsMasterExcelExportConfig {
        public ItemConfig() {
            setDataSheetName("Data");
            setTemplateRowIndex(3);
            setDataStartRowIndex(3);
            setResultColumnIndex(6);
            setAutoFilterRowIndex(2);
            setAutoFilterColumnIndex(1);
        }
    }

    static class ItemExporter extends MasterExcelExporter<Item> {
        ItemExporter(AbsMasterExcelExportConfig config, TranslateService ts) {
            super(config, ts);
        }

        @Override
        public void setupExportRow(Item item, XSSFRow row) {
            // Export cells are addressed by zero-based index, unlike the one-based column numbers
            // of ColumnConfig below.
            setStringValue(row, 0, item.getName());
            setIntValue(row, 1, item.getCount());
            setDoubleValue(row, 2, item.getPrice());
            setDateValue(row, 3, item.getDay());
        }
    }

    static class ItemImporter extends MasterExcelImporter<List<Item>> {
        /**
         * Column numbers are one-based: name in column 1 is read from cell 0 and count in column 2
         * from cell 1, which is where the failure comment is expected.
         */
        private static final ColumnConfig[] COLUMNS = {
                new ColumnConfig("name", 1, String.class),
                new ColumnConfig("count", 2, Integer.class),
                new ColumnConfig("price", 3, BigDecimal.class),
                new ColumnConfig("day", 4, LocalDate.class) };

        ItemImporter(AbsMasterExcelExportConfig config, TranslateService ts) {
            super(config, ts);
        }

        @Override
        public void importRow(XSSFRow row, List<Item> imported) {
            Item item = new Item();
            // A row is added and marked a success only when no column produced an error. Any
            // conversion error leaves the bean out and marks the row failed.
            if (setValue(item, row, COLUMNS).getErrorCount() == 0) {
                imported.add(item);
                importSuccess(row);
            } else {
                importFail(row);
            }
        }
    }

    private AnnotationConfigApplicationContext ctx;
    private AbsMasterExcelExportConfig config;
    private TranslateService ts;

    @BeforeEach
    void setUp() {
        // Each test gets its own context, so changes to the config bean, such as the sheet name
        // set below, stay within that test.
        ctx = TestContexts.withTranslation(ItemConfig.class);
        config = ctx.getBean(ItemConfig.class);
        ts = ctx.getBean(TranslateService.class);
        // The en_US text expected in E1 after export, and the US date formats used for the day
        // column, rely on this locale.
        LocaleContextHolder.setLocale(Locale.US);
    }

    @AfterEach
    void tearDown() {
        // Clears the thread-bound locale so it does not carry into later tests on the same thread.
        LocaleContextHolder.resetLocaleContext();
        ctx.close();
    }

    /**
     * Writes en_US into E1 (POI row 0, cell 4), then the given rows from POI row 1 on. Numbers are
     * stored as doubles, so 3 becomes the numeric cell 3.0; every other value is cast to String.
     */
    private static XSSFWorkbook book(Object[]... rows) {
        XSSFWorkbook wb = new XSSFWorkbook();
        XSSFSheet sheet = wb.createSheet("Data");
        sheet.createRow(0).createCell(4).setCellValue("en_US");
        for (int r = 0; r < rows.length; r++) {
            XSSFRow row = sheet.createRow(r + 1);
            for (int c = 0; c < rows[r].length; c++) {
                if (rows[r][c] instanceof Number) {
                    row.createCell(c).setCellValue(((Number) rows[r][c]).doubleValue());
                } else {
                    row.createCell(c).setCellValue((String) rows[r][c]);
                }
            }
        }
        return wb;
    }

    private static byte[] bytes(XSSFWorkbook wb) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        return out.toByteArray();
    }

    @Test
    void exportFillsTheTemplate(@TempDir File dir) throws Exception {
        // Header in POI row 1, plus an empty template row in POI row 2 whose wrap style the
        // exported rows should carry.
        XSSFWorkbook template = book(new Object[] {"Name", "Count", "Price", "Day"}, new Object[] {"", "", "", ""});
        XSSFCellStyle style = template.createCellStyle();
        style.setWrapText(true);
        template.getSheet("Data").getRow(2).forEach(cell -> cell.setCellStyle(style));
        // Blanking E1 lets the assertion below show that export writes the locale code itself.
        template.getSheet("Data").getRow(0).getCell(4).setCellValue("");
        File file = new File(dir, "items.xlsx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            template.write(out);
        }
        config.setExcelFilePath(file.getAbsolutePath());

        String base64 = new ItemExporter(config, ts).exportBase64(Arrays.asList(
                new Item("Pen", 3, new BigDecimal("1.25"), LocalDate.of(2026, 1, 5)),
                new Item("Ink", null, null, null)));
        XSSFSheet sheet = new XSSFWorkbook(new ByteArrayInputStream(Base64.getDecoder().decode(base64))).getSheet("Data");

        assertEquals("en_US", sheet.getRow(0).getCell(4).getStringCellValue());
        assertEquals("Pen", sheet.getRow(2).getCell(0).getStringCellValue());
        assertEquals(3.0, sheet.getRow(2).getCell(1).getNumericCellValue());
        // The day is written as text in the US date format, the same form TranslateServiceTest
        // expects from toYMDString.
        assertEquals("2026-01-05", sheet.getRow(2).getCell(3).getStringCellValue());
        assertEquals("Ink", sheet.getRow(3).getCell(0).getStringCellValue());
        // The template style reaches POI row 8, five rows past the last item in row 3, and row 9
        // is never created.
        assertTrue(sheet.getRow(8).getCell(3).getCellStyle().getWrapText());
        assertNull(sheet.getRow(9));
        // One-based auto-filter row 2 and column 1 give a filter range that starts at A2.
        assertTrue(sheet.getCTWorksheet().getAutoFilter().getRef().startsWith("A2:"));

        config.setDataSheetName("Missing");
        // An empty item list still goes through the sheet lookup, and a missing data sheet fails
        // with EXCEL_IMPORT_SHEET_NOT_FOUND.
        AppException ex = assertThrows(AppException.class, () -> new ItemExporter(config, ts).exportBase64(new ArrayList<>()));
        assertSame(MasterExcelMessage.EXCEL_IMPORT_SHEET_NOT_FOUND, ex.getError());
    }

    @Test
    void importFillsBeansAndMarksEachRow() throws Exception {
        Object[] header = {"Name", "Count", "Price", "Day", "", "Result"};
        // The first data row converts fully. The second has text where count needs a number.
        XSSFWorkbook upload = book(header, new Object[] {"Pen", 3, 1.25, "2026/1/5"}, new Object[] {"Ink", "abc", 2, "2026/1/6"});
        List<Item> imported = new ArrayList<>();
        String result = new ItemImporter(config, ts).importByRow(new MockPart("file", "items.xlsx", bytes(upload)), imported);

        // Only the valid row is collected. BigDecimal equality also compares scale, so the price
        // must come back as 1.25 with scale 2.
        assertEquals(Arrays.asList(new Item("Pen", 3, new BigDecimal("1.25"), LocalDate.of(2026, 1, 5))), imported);
        assertNotNull(result);
        XSSFSheet sheet = new XSSFWorkbook(new ByteArrayInputStream(Base64.getDecoder().decode(result))).getSheet("Data");
        assertEquals("IMPORTED", sheet.getRow(2).getCell(5).getStringCellValue());
        assertEquals("FAIL", sheet.getRow(3).getCell(5).getStringCellValue());
        // The failed cell gets a comment with the translated reason, and the result column of that
        // row gets FAIL.
        assertEquals("abc is not a number.", sheet.getRow(3).getCell(1).getCellComment().getString().getString());

        XSSFWorkbook good = book(header, new Object[] {"Pen", 3, 1.25, "2026/1/5"});
        // When every row imports, no workbook is returned.
        assertNull(new ItemImporter(config, ts).importByRow(new MockPart("file", "ok.xlsx", bytes(good)), new ArrayList<>()));
    }
}
