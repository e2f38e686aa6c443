/*
 * Fills an Excel template with rows of data and returns it as an Apache POI workbook or as a
 * Base64 string. An export copies the template, found through the configured path, into a uniquely
 * named file under a temp subdirectory, opens that copy, deletes it, and then fills the data
 * sheet: an optional locale cell, one row per item styled from the template row and written by the
 * subclass, optional blank styled rows, an auto filter and the active cell. Row and column
 * positions from the config are 1-based and turned into POI's 0-based indexes. The work file path
 * and name, the template URL and each sheet's template row are cached on the instance after first
 * use.
 */
package cn.branovan.common.excel;

import cn.branovan.common.exception.AppException;
import cn.branovan.common.message.MasterExcelMessage;
import cn.branovan.common.translate.TranslateService;
import cn.branovan.common.util.IdUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * Subclasses fix T and write each item's cells in setupExportRow; the protected steps below can be
 * overridden to filter data, change the filter range, the active cell or the locale output.
 */
public abstract class MasterExcelExporter<T> {
    /**
     * Holds every sheet name, path and 1-based row and column position; the setters at the end of
     * the class write straight into this object.
     */
    private final AbsMasterExcelExportConfig config;
    private final TranslateService translateService;

    private static final Logger logger = LoggerFactory.getLogger(MasterExcelExporter.class);

    /**
     * Cache of the template row per sheet, created on first use by getTemplateRow; a null row is
     * cached too once looked up.
     */
    private Map<XSSFSheet, XSSFRow> templateRowMap;

    /**
     * Lazily built by getWorkFilePath and kept for the instance's life, so every export on one
     * instance copies to, reads and deletes the same file.
     */
    private Path workFilePath;
    private String workFileName;
    private URL templateFileUrl;

    /**
     * Writes the current locale's string form, such as "en_US", into the cell at the configured
     * 1-based row and column; with row 1 and column 2 it lands in POI row 0, cell 1. The row is
     * created when the template has none there.
     */
    protected void outputLocale(XSSFSheet sheet) {
        Integer rowIndex = this.config.getLocaleRowIndex();
        Integer columnIndex = this.config.getLocaleColumnIndex();

        XSSFRow row = sheet.getRow(rowIndex - 1);
        if(row == null){
          row = sheet.createRow(rowIndex - 1);
        }

        setStringValue(row,columnIndex - 1,getLocale().toString());

    }

    public MasterExcelExporter(AbsMasterExcelExportConfig config, TranslateService translateService){
      this.config = config;
      this.translateService = translateService;
    }

    /**
     * Called once per exported item with a row that already carries the template's cell styles, so
     * implementations only set values, usually through the typed setters below.
     */
    public abstract void setupExportRow(T exportData, XSSFRow row);


    /**
     * The workbook is closed here after encoding, so the caller only receives the string.
     */
    public String exportBase64(List<T> exportData) {

        XSSFWorkbook workbook = exportWorkbook(exportData);
        String encoded = toBase64(workbook);
        closeWorkBook(workbook);
        return encoded;
    }

    /**
     * The copied template is read fully into memory by the XSSFWorkbook constructor, which lets
     * the work file be deleted before the data is written. The caller owns the returned workbook
     * and must close it.
     */
    public XSSFWorkbook exportWorkbook(List<T> exportData) {
        createWorkFile();
        XSSFWorkbook workbook = openWorkbook(getWorkFilePath());
        exportWorkbook(workbook, exportData);
        deleteWorkFile();
        return workbook;
    }

    /**
     * Returns the unfilled template, as a fresh copy, without touching any sheet.
     */
    public XSSFWorkbook exportWorkbook() {
        createWorkFile();
        XSSFWorkbook workbook = openWorkbook(getWorkFilePath());
        deleteWorkFile();
        return workbook;
    }


    public void exportWorkbook(XSSFWorkbook workbook, List<T> exportData) {

        setupWorkbook(exportData, workbook);

    }

    /**
     * Serialises the whole workbook into memory before encoding, so the result's size grows with
     * the workbook; an IOException is rethrown unchecked.
     */
    public static String toBase64(XSSFWorkbook workbook){

        try(ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()){
            workbook.write(byteArrayOutputStream);
            return  Base64.getEncoder().encodeToString(byteArrayOutputStream.toByteArray());
        } catch (IOException e) {
            throw new RuntimeException("ByteArrayOutputStreamError", e);
        }
    }

    protected Locale getLocale(){
        return LocaleContextHolder.getLocale();
    }



    /**
     * A missing data sheet stops the export with an AppException that carries the configured sheet
     * name.
     */
    protected void setupWorkbook(List<T> exportData, XSSFWorkbook workbook) {
        XSSFSheet sheet = workbook.getSheet(getDataSheetName());
        if(sheet == null){
            throw new AppException(MasterExcelMessage.EXCEL_IMPORT_SHEET_NOT_FOUND, getDataSheetName());
        }
        setupSheet(exportData, sheet);
    }


    /**
     * Order matters: the locale cell and filtering come first, then each data row gets the
     * template's styles before its values are written, because copying styles creates fresh cells
     * that would wipe any value already set. Example: with data start row 3 and two items, rows 2
     * and 3 are filled and the next free index is 4.
     */
    protected void setupSheet(List<T> exportData, XSSFSheet sheet) {

        if(this.config.isOutputLocale()){
            outputLocale(sheet);
        }

        exportData = outputFilter(exportData, sheet);

        // Config positions are 1-based, so start row 3 becomes POI index 2.
        int newRowIndex = getDataStartRowIndex() - 1;

        for (int i = 0; i < exportData.size(); i++) {
            XSSFRow newRow = getNewTemplateRow(sheet, newRowIndex);
            setupExportRow(exportData.get(i), newRow);
            newRowIndex++;
        }

        // With five extra rows in the example above, indexes 4 to 8 get template styles but no
        // values.
        if(this.config.needsInsertEmptyRows()){
            // append empty rows styled like the template row
            for(int i=0; i< 5; ++i){
                getNewTemplateRow(sheet, newRowIndex);
                newRowIndex++;
            }
        }
        // Runs after all rows exist, since the filter range reaches down to the sheet's last row
        // number.
        setAutoFilter(sheet);
        setInitActiveCell(sheet);
    }

    protected void setInitActiveCell(XSSFSheet sheet) {
        sheet.setActiveCell(new CellAddress(0,0));
    }

    /**
     * Skipped when the configured filter row or column is 0 or less, or when the header row is
     * absent. Otherwise the range spans from the header row to the sheet's last row and from the
     * configured column to the header row's last cell number.
     */
    protected void setAutoFilter(XSSFSheet sheet) {
        int firstRowNum = config.getAutoFilterRowIndex() -1;
        if(firstRowNum >= 0){
            int lastRowNum = sheet.getLastRowNum();

            int firstColumnNum = config.getAutoFilterColumnIndex() - 1;
            if (firstColumnNum >= 0) {
                XSSFRow row = sheet.getRow(firstRowNum);

                if(row != null){
                    int lastCellNum = row.getLastCellNum();

                    sheet.setAutoFilter(new CellRangeAddress(firstRowNum,lastRowNum,firstColumnNum,lastCellNum));

                }

            }
        }
    }

    /**
     * Hook for subclasses; the list it returns is what gets written, and the default writes every
     * item unchanged.
     */
    protected List<T> outputFilter(List<T> exportData, XSSFSheet sheet) {
        return exportData;
    }

    /**
     * The template row is read at the configured 1-based index once per sheet and reused for every
     * new row.
     */
    protected XSSFRow getTemplateRow(XSSFSheet sheet){
        if(templateRowMap == null){
            templateRowMap = new HashMap<>();
        }

        if(templateRowMap.containsKey(sheet)){
            return templateRowMap.get(sheet);
        } else {
            XSSFRow templateRow = sheet.getRow(getTemplateRowIndex() - 1);
            if (templateRow == null) {
                templateRow = sheet.getRow(getTemplateRowIndex() - 1);
            }
            templateRowMap.put(sheet, templateRow);
            return templateRow;
        }
    }




    /**
     * Reuses a row already present at that 0-based index, otherwise creates it, then applies the
     * template styles.
     */
    protected XSSFRow getNewTemplateRow(XSSFSheet sheet, int newRowIndex) {

        XSSFRow newRow = sheet.getRow(newRowIndex);
        if (newRow == null) {
            newRow = sheet.createRow(newRowIndex);
        }
        copyStyleFromTemplate(newRow, getTemplateRow(sheet));
        return newRow;
    }

    protected XSSFRow getRow(XSSFSheet sheet, int newRowIndex) {
        XSSFRow newRow = sheet.getRow(newRowIndex);
        if (newRow == null) {
            newRow = sheet.createRow(newRowIndex);
        }
        return newRow;
    }

    /**
     * Nothing is copied when the target is the template row itself. For other rows each template
     * cell that exists is recreated at the same column with the same style and cell type, so
     * values already in those cells are lost; empty template columns are left alone.
     */
    protected void copyStyleFromTemplate(XSSFRow newRow, XSSFRow templateRow) {
        if (newRow.getRowNum() != templateRow.getRowNum()) {
            for (int i = 0; i <= templateRow.getLastCellNum(); i++) {
                XSSFCell originalCell = templateRow.getCell(i);
                if (originalCell == null)
                    continue;

                XSSFCell newCell = newRow.createCell(i);

                newCell.setCellStyle(originalCell.getCellStyle());
                newCell.setCellType(originalCell.getCellType());
            }
        }
    }

    /**
     * Null is written as an empty string, which every typed setter below also does, so those cells
     * end up holding text.
     */
    protected void setStringValue(XSSFRow targetRow, int columnIndex, String value) {
        XSSFCell cell = targetRow.getCell(columnIndex);
        if (cell == null) {
            cell = targetRow.createCell(columnIndex);
        }
        if (value == null) {
            cell.setCellValue("");
        } else {
            cell.setCellValue(value);
        }
    }

    /**
     * Formats through the translate service for the current locale, so the cell holds text rather
     * than an Excel date value.
     */
    protected void setYMDHMSValue(XSSFRow targetRow, int columnIndex, LocalDateTime value) {
        XSSFCell cell = targetRow.getCell(columnIndex);
        if (cell == null) {
            cell = targetRow.createCell(columnIndex);
        }
        if (value == null) {
            cell.setCellValue("");
        } else {
            String stringValue = getTranslateService().toYMDHMString(value, getLocale());
            cell.setCellValue(stringValue);
        }
    }

    /**
     * Same pattern as setYMDHMSValue, using the service's year-month-day format.
     */
    protected void setDateValue(XSSFRow targetRow, int columnIndex, LocalDate value) {
        XSSFCell cell = targetRow.getCell(columnIndex);
        if (cell == null) {
            cell = targetRow.createCell(columnIndex);
        }
        if (value == null) {
            cell.setCellValue("");
        } else {
            String stringValue = getTranslateService().toYMDString(value, getLocale());
            cell.setCellValue(stringValue);
        }
    }
    /**
     * Same pattern, using the service's year-month format.
     */
    protected void setYearMonthValue(XSSFRow targetRow, int columnIndex, YearMonth value) {
        XSSFCell cell = targetRow.getCell(columnIndex);
        if (cell == null) {
            cell = targetRow.createCell(columnIndex);
        }
        if (value == null) {
            cell.setCellValue("");
        } else {
            String stringValue = getTranslateService().toYMString(value, getLocale());
            cell.setCellValue(stringValue);
        }
    }

    protected void setLongValue(XSSFRow targetRow, int columnIndex, Long value) {
        XSSFCell cell = targetRow.getCell(columnIndex);
        if (cell == null) {
            cell = targetRow.createCell(columnIndex);
        }
        if (value == null) {
            cell.setCellValue("");
        } else {
            cell.setCellValue(value.longValue());
        }
    }

    protected void setIntValue(XSSFRow targetRow, int columnIndex, Integer value) {
        XSSFCell cell = targetRow.getCell(columnIndex);
        if (cell == null) {
            cell = targetRow.createCell(columnIndex);
        }
        if (value == null) {
            cell.setCellValue("");
        } else {
            cell.setCellValue(value.intValue());
        }
    }

    /**
     * Stores the number through doubleValue, so the cell holds a binary double, not the exact
     * decimal.
     */
    protected void setDoubleValue(XSSFRow targetRow, int columnIndex, BigDecimal value) {
        XSSFCell cell = targetRow.getCell(columnIndex);
        if (cell == null) {
            cell = targetRow.createCell(columnIndex);
        }
        if (value == null) {
            cell.setCellValue("");
        } else {
            cell.setCellValue(value.doubleValue());
        }
    }

    /**
     * Any IOException, including a missing file, is rethrown unchecked with the path in the
     * message.
     */
    public XSSFWorkbook openWorkbook(Path excelFilePath) {
        try (FileInputStream in = new FileInputStream(excelFilePath.toString())) {
            return new XSSFWorkbook(in);
        } catch (IOException e) {
            throw new RuntimeException("cannot open excel file : " + excelFilePath, e);
        }
    }


    /**
     * A failure to close is printed and otherwise ignored, so it never hides the export result.
     */
    protected void closeWorkBook(XSSFWorkbook workbook) {
        try {
            workbook.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Already-deleted files are fine; other failures are only printed.
     */
    protected void deleteWorkFile() {
        Path workFilePath = getWorkFilePath();
        try {
            Files.deleteIfExists(workFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the template byte by byte into the work file, overwriting it if present. The inner
     * catch covers opening or writing the output; the outer one covers opening or reading the
     * template URL.
     */
    protected void createWorkFile() {
        URL templateFileUrl = getTemplateFileUrl();

        Path workFilePath = getWorkFilePath();
        try (InputStream inputStream = templateFileUrl.openStream()) {

            int c;
            try (FileOutputStream out = new FileOutputStream(workFilePath.toString())) {
                while ((c = inputStream.read()) != -1) {
                    out.write(c);
                }
            } catch (IOException e) {
                throw new RuntimeException("cannot create work file " + workFilePath, e);
            }

        } catch (IOException e) {
            throw new RuntimeException("can not create work file " + workFilePath, e);
        }
    }

    protected Path getWorkFilePath() {
        if (workFilePath == null) {
            Path tempDir = getTempDir();
            workFilePath = new File(tempDir.toString(), getWorkFileName()).toPath();
        }
        return workFilePath;
    }

    /**
     * Creates a "zdwl" directory under java.io.tmpdir on every call; createDirectories does
     * nothing when it already exists.
     */
    protected Path getTempDir() {
        Path systemTempDir = new File(System.getProperty("java.io.tmpdir")).toPath();

        Path workTempPath;
        try {
            workTempPath = Files.createDirectories(Paths.get(systemTempDir.toString(), "zdwl"));
        } catch (IOException e) {
            throw new RuntimeException("cannot create work directory", e);
        }
        return workTempPath;
    }

    /**
     * Takes the template's file name, drops the text after its last dot and adds a unique id:
     * "Orders.xlsx" becomes "Orders_<id>.xlsx". A name without a dot makes substring fail with an
     * exception.
     */
    protected String getWorkFileName() {
        if (workFileName == null) {
            File templateFile = new File(getExcelFilePath());
            String templateFileName = templateFile.getName();

            String fName = templateFileName.substring(0, templateFileName.lastIndexOf("."));

            fName += "_" + IdUtils.getUniqueId() + ".xlsx";

            workFileName = fName;

            logger.debug("workFileName : " + fName);
        }
        return workFileName;
    }

    /**
     * An absolute path becomes a file URL. A relative path is resolved against the code source
     * location of the runtime subclass: with location file:/app/classes/ and path templates/a.xlsx
     * the URL is file:/app/classes/templates/a.xlsx. A null path throws before any lookup.
     */
    protected URL getTemplateFileUrl() {
        if (templateFileUrl == null) {
            String excelFilePath = getExcelFilePath();
            if (excelFilePath == null)
                throw new RuntimeException("excelFilePath is not defined");

            File file = new File(getExcelFilePath());
            if (file.isAbsolute()) {
                try {
                    templateFileUrl = file.toURI().toURL();
                } catch (MalformedURLException e) {
                    throw new IllegalArgumentException("excelFilePath is invalid : " + getExcelFilePath(), e);
                }
            } else {
                ProtectionDomain pd = this.getClass().getProtectionDomain();
                CodeSource cs = pd.getCodeSource();
                URL location = cs.getLocation();

                try {
                    templateFileUrl = new URL(location, getExcelFilePath());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    throw new IllegalArgumentException("excelFilePath is invalid : " + getExcelFilePath() + " / " + location.toString(), e);
                }

            }
            logger.debug("templateFileUrl : " + templateFileUrl);
        }
        return templateFileUrl;
    }


    public TranslateService getTranslateService() {
        return translateService;
    }

    public String getExcelFilePath() {
        return config.getExcelFilePath();
    }
    public String getDataSheetName() {
        return config.getDataSheetName();
    }
    public int getTemplateRowIndex() {
        return config.getTemplateRowIndex();
    }
    public int getDataStartRowIndex() {
        return config.getDataStartRowIndex();
    }
    public int getResultColumnIndex() {
        return config.getResultColumnIndex();
    }
    public int getAutoFilterRowIndex() {
        return config.getAutoFilterRowIndex();
    }
    public int getAutoFilterColumnIndex() {
        return config.getAutoFilterColumnIndex();
    }
    /**
     * These setters change the config object given to the constructor, so the new values stay on
     * that object; changing the excel path after the first export has no effect on this instance,
     * because the template URL and work file name are already cached.
     */
    public void setDataSheetName(String dataSheetName) {
        this.config.setDataSheetName(dataSheetName);
    }
    public void setTemplateRowIndex(int templateRowIndex) {
        this.config.setTemplateRowIndex(templateRowIndex);
    }
    public void setDataStartRowIndex(int dataStartRowIndex) {
        this.config.setDataStartRowIndex(dataStartRowIndex);
    }
    public void setResultColumnIndex(int resultColumnIndex) {
        this.config.setResultColumnIndex(resultColumnIndex);
    }
    public void setAutoFilterRowIndex(int autoFilterRowIndex) {
        this.config.setAutoFilterRowIndex(autoFilterRowIndex);
    }
    public void setAutoFilterColumnIndex(int autoFilterColumnIndex) {
        this.config.setAutoFilterColumnIndex(autoFilterColumnIndex);
    }
    public void setExcelFilePath(String excelFilePath) {
        this.config.setExcelFilePath(excelFilePath);
    }

    public void setLocaleRowIndex(Integer localeRowIndex){
        this.config.setLocaleRowIndex(localeRowIndex);
    }

    public void setLocaleColumnIndex(Integer localeColumnIndex){
        this.config.setLocaleColumnIndex(localeColumnIndex);
    }

    public Integer getLocaleRowIndex(){
        return this.config.getLocaleRowIndex();
    }

    public Integer getLocaleColumnIndex(){
        return this.config.getLocaleColumnIndex();
    }
}
