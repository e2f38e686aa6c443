/*
 * Imports rows from an uploaded .xlsx workbook and marks each row's outcome in the same workbook.
 * importByRow opens the upload, and readWorkbook finds the configured data sheet, blanks the
 * result column and removes every cell comment. readSheet then hands each row, from the data start
 * row up to the first missing row, to the subclass's importRow. Subclasses read typed values
 * through the getters or through setValue, which fills a bean by reflection and comments bad
 * cells, and report each row through importSuccess or importFail. Config indexes are treated as
 * 1-based and reduced by one for POI; when any row failed, the annotated workbook is returned as
 * Base64.
 */
package cn.branovan.common.excel;

import cn.branovan.common.exception.AppException;
import cn.branovan.common.message.MasterExcelMessage;
import cn.branovan.common.translate.TranslateService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.servlet.http.Part;
import javax.validation.ConstraintViolation;
import javax.validation.Path;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Value;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFComment;
import org.apache.poi.xssf.usermodel.XSSFCreationHelper;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * T is whatever the caller passes to importByRow; it is forwarded unchanged to importRow and the
 * clear methods.
 */
public abstract class MasterExcelImporter<T> {

    /**
     * Supplies the sheet name, the row and column indexes and the locale cell position; it is held
     * by reference, not copied.
     */
    private AbsMasterExcelExportConfig config;
    /**
     * @Field translate service
     */
    private TranslateService ts;
    /**
     * Counts of rows reported through importSuccess and importFail; they are never reset here, so
     * they add up across every importByRow call on the same instance.
     */
    private int importSuccess = 0;
    private int importFail = 0;

    //------------------------------------------------------------
    // constructor
    //------------------------------------------------------------
    public MasterExcelImporter(AbsMasterExcelExportConfig config, TranslateService ts) {
        this.config = config;
        this.ts = ts;
    }


    /**
     * imports every data row of the excel file and writes the result of each row into the result column
     *
     * @param excelFilePart uploaded excel file
     * @return import result excel file base64, or null when no row failed
     */
    public String importByRow(Part excelFilePart, T callBackParam) {
        // Opening, clearing and reading must all happen before the failure check, because
        // importFail is only incremented while importRow runs.
        XSSFWorkbook wb = openWorkbook(excelFilePart);
        readWorkbook(wb, callBackParam);
        String xlsString = null;
        // Only importFail counts here: comments written by setErrorMessage alone do not make a
        // file come back.
        if (importFail > 0) {
            xlsString = toBase64(wb);
        }
        // The Base64 bytes are taken from the in-memory workbook before closing; a close failure
        // is only printed and the result is still returned.
        try {
            wb.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return xlsString;
    }

    public void importSuccess(XSSFRow row) {
        // Writes to the existing cell without creating one; clearResultColumn has already created
        // the result cell for every row that readSheet visits.
        row.getCell(this.getResultColumnIndex() - 1).setCellValue("IMPORTED");
        importSuccess++;
    }

    public void importFail(XSSFRow row) {
        this.importFail(row, "");
    }

    public boolean hasFail() {
        return importFail > 0;
    }

    public void importFail(XSSFRow row, String message) {
        // Example: message "duplicate code" gives "FAIL : duplicate code", and an empty message
        // gives just "FAIL".
        String spacer = message == null || message.isEmpty() ? "" : " : ";
        XSSFCell cell = row.getCell(this.getResultColumnIndex() - 1);
        if (cell == null) {
            cell = row.createCell(this.getResultColumnIndex() - 1);
        }
        cell.setCellValue("FAIL" + spacer + message);
        importFail++;
    }

    public void clearResultColumn(XSSFSheet sheet, T callBackParam) {
        // Walks the same rows readSheet will visit, from the data start row to the first missing
        // row, and sets the result cell to an empty string, creating it where absent, so old
        // results vanish and later writes find a cell.
        int rowIndex = this.getDataStartRowIndex() - 1;
        while (true) {
            XSSFRow row = sheet.getRow(rowIndex);
            if (row == null) {
                break;
            }
            XSSFCell cell = row.getCell(this.getResultColumnIndex() - 1);
            if (cell == null) {
                cell = row.createCell(this.getResultColumnIndex() - 1);
            }
            cell.setCellValue("");
            rowIndex++;
        }
    }

    public void clearComment(XSSFSheet sheet, T callBackParam) {
        if (!sheet.hasComments()) {
            return;
        }
        // Every comment on the sheet is removed, not only error comments; missing rows and cells
        // are created only to reach each comment's cell address.
        Map<CellAddress, XSSFComment> commentMap = sheet.getCellComments();
        commentMap.entrySet().stream().forEach(cellAddressXSSFCommentEntry -> {
            CellAddress cellAddress = cellAddressXSSFCommentEntry.getKey();
            XSSFRow row = sheet.getRow(cellAddress.getRow());
            if (row == null) {
                row = sheet.createRow(cellAddress.getRow());
            }
            XSSFCell cell = row.getCell(cellAddress.getColumn());
            if (cell == null) {
                cell = row.createCell(cellAddress.getColumn());
            }
            cell.removeCellComment();
        });
    }

    /**
     * get string value from cell{row, column}, handles string, formula, blank and boolean cells.
     * numeric cells are rejected.
     */
    protected String getStringValue(XSSFRow row, int columnIndex) {
        // columnIndex is 1-based, so column 1 reads POI cell 0; a missing cell becomes null.
        XSSFCell cell = row.getCell(columnIndex - 1);
        return getStringValue(cell);
    }


    public String getStringValue(XSSFCell cell) {
        // toString() is checked first, so a cell whose text is empty returns null before the type
        // switch runs.
        if (cell == null || cell.toString().isEmpty()) {
            return null; // cell with value ""
        }
        switch (cell.getCellType()) {
            // Numbers are rejected rather than converted, so a String column holding 123 fails
            // with NOT_STRING_VALUE; the column must hold text.
            case Cell.CELL_TYPE_NUMERIC:
                throw new AppException(MasterExcelMessage.NOT_STRING_VALUE, cell.toString());
            case Cell.CELL_TYPE_STRING: {
                String val = cell.getStringCellValue();
                return "".equals(val) ? null : val;
            }
            case Cell.CELL_TYPE_FORMULA:
                // evaluateInCell replaces the formula with its computed value in the cell itself
                // and the method recurses on that plain cell, so a text result is returned and a
                // numeric one is rejected; the returned workbook then holds the value instead of
                // the formula.
                XSSFWorkbook workbook = cell.getSheet().getWorkbook();
                XSSFCreationHelper helper = workbook.getCreationHelper();
                XSSFFormulaEvaluator evaluator = helper.createFormulaEvaluator();
                return getStringValue(evaluator.evaluateInCell(cell));
            case Cell.CELL_TYPE_BLANK:
                return null;
            case Cell.CELL_TYPE_BOOLEAN:
                // Booleans become "true" or "false".
                return String.valueOf(cell.getBooleanCellValue());
            case Cell.CELL_TYPE_ERROR:
            default:
                throw new AppException(MasterExcelMessage.NOT_STRING_VALUE, cell.toString());
        }
    }


    protected YearMonth getYearMonthValue(XSSFRow row, int columnIndex) {
        XSSFCell cell = row.getCell(columnIndex - 1);
        return getYearMonthValue(cell);
    }

    /**
     * date value is only accepted as a string cell, parsed with the sheet locale
     */
    protected YearMonth getYearMonthValue(XSSFCell cell) {
        if (cell == null) {
            return null;
        }
        String stringValue = cell.toString();
        if (stringValue == null || stringValue.isEmpty()) {
            return null; // cell with value "" is equals to null
        }
        // Same rules as getStringValue, except that text is parsed into a year-month; numeric
        // cells, which include values Excel stores as real dates, fail with
        // DATE_FORMAT_UNSUPPORTED, and booleans and errors fail with NOT_DATE_VALUE.
        switch (cell.getCellType()) {
            case Cell.CELL_TYPE_NUMERIC:
                throw new AppException(MasterExcelMessage.DATE_FORMAT_UNSUPPORTED, stringValue);
            case Cell.CELL_TYPE_STRING: {
                String value = cell.getStringCellValue();
                // The locale is re-read from the sheet on every call and is null when the
                // configured locale row is absent.
                return ts.toYM(value, getLocale(cell.getSheet()));
            }
            case Cell.CELL_TYPE_FORMULA:
                XSSFWorkbook workbook = cell.getSheet().getWorkbook();
                XSSFCreationHelper helper = workbook.getCreationHelper();
                XSSFFormulaEvaluator evaluator = helper.createFormulaEvaluator();
                return getYearMonthValue(evaluator.evaluateInCell(cell));
            case Cell.CELL_TYPE_BLANK:
                return null;
            case Cell.CELL_TYPE_BOOLEAN:
                throw new AppException(MasterExcelMessage.NOT_DATE_VALUE, stringValue);
            case Cell.CELL_TYPE_ERROR:
            default:
                throw new AppException(MasterExcelMessage.NOT_DATE_VALUE, cell.toString());
        }
    }


    protected LocalDateTime getLocalDateTimeValue(XSSFRow row, int columnIndex) {
        XSSFCell cell = row.getCell(columnIndex - 1);
        return getLocalDateTimeValue(cell);
    }

    /**
     * date value is only accepted as a string cell, parsed with the sheet locale
     */
    protected LocalDateTime getLocalDateTimeValue(XSSFCell cell) {
        if (cell == null) {
            return null;
        }
        String stringValue = cell.toString();
        if (stringValue == null || stringValue.isEmpty()) {
            return null; // cell with value "" is equals to null
        }
        switch (cell.getCellType()) {
            case Cell.CELL_TYPE_NUMERIC:
                throw new AppException(MasterExcelMessage.DATE_FORMAT_UNSUPPORTED, stringValue);
            case Cell.CELL_TYPE_STRING: {
                String value = cell.getStringCellValue();
                // Parsed with the same sheet locale as the other date getters; formula cells are
                // first evaluated in place, as in getStringValue.
                return ts.toDateTime(value, getLocale(cell.getSheet()));
            }
            case Cell.CELL_TYPE_FORMULA:
                XSSFWorkbook workbook = cell.getSheet().getWorkbook();
                XSSFCreationHelper helper = workbook.getCreationHelper();
                XSSFFormulaEvaluator evaluator = helper.createFormulaEvaluator();
                return getLocalDateTimeValue(evaluator.evaluateInCell(cell));
            case Cell.CELL_TYPE_BLANK:
                return null;
            case Cell.CELL_TYPE_BOOLEAN:
                throw new AppException(MasterExcelMessage.NOT_DATE_VALUE, stringValue);
            case Cell.CELL_TYPE_ERROR:
            default:
                throw new AppException(MasterExcelMessage.NOT_DATE_VALUE, cell.toString());
        }
    }

    protected LocalDate getLocalDateValue(XSSFRow row, int columnIndex) {
        XSSFCell cell = row.getCell(columnIndex - 1);
        return getLocalDateValue(cell);
    }

    /**
     * date value is only accepted as a string cell, parsed with the sheet locale
     */
    protected LocalDate getLocalDateValue(XSSFCell cell) {
        if (cell == null) {
            return null;
        }
        String stringValue = cell.toString();
        if (stringValue == null || stringValue.isEmpty()) {
            return null; // cell with value "" is equals to null
        }
        switch (cell.getCellType()) {
            case Cell.CELL_TYPE_NUMERIC:
                throw new AppException(MasterExcelMessage.DATE_FORMAT_UNSUPPORTED, stringValue);
            case Cell.CELL_TYPE_STRING: {
                String value = cell.getStringCellValue();
                // Only text cells reach the parser; a value entered as a real Excel date arrives
                // as a numeric cell and fails above.
                return ts.toDate(value, getLocale(cell.getSheet()));
            }
            case Cell.CELL_TYPE_FORMULA:
                XSSFWorkbook workbook = cell.getSheet().getWorkbook();
                XSSFCreationHelper helper = workbook.getCreationHelper();
                XSSFFormulaEvaluator evaluator = helper.createFormulaEvaluator();
                return getLocalDateValue(evaluator.evaluateInCell(cell));
            case Cell.CELL_TYPE_BLANK:
                return null;
            case Cell.CELL_TYPE_BOOLEAN:
                throw new AppException(MasterExcelMessage.NOT_DATE_VALUE, stringValue);
            case Cell.CELL_TYPE_ERROR:
            default:
                throw new AppException(MasterExcelMessage.NOT_DATE_VALUE, cell.toString());
        }
    }


    protected BigDecimal getBigDecimalValue(XSSFRow row, int columnIndex) {
        XSSFCell cell = row.getCell(columnIndex - 1);
        if (cell == null) {
            return null;
        }
        String stringValue = cell.toString();
        if (stringValue == null || stringValue.isEmpty()) {
            return null; //cell with value "" equals to null value
        }
        try {
            // getNumericCellValue throws IllegalStateException for text cells, which becomes
            // NOT_NUMERIC_VALUE. BigDecimal.valueOf goes through the double's shortest decimal
            // string, so 1.1 stays 1.1 rather than its binary expansion.
            return BigDecimal.valueOf(row.getCell(columnIndex - 1).getNumericCellValue());
        } catch (IllegalStateException ex) {
            throw new AppException(MasterExcelMessage.NOT_NUMERIC_VALUE, ex, stringValue);
        }
    }

    protected Integer getIntValue(XSSFRow row, int columnIndex) {
        XSSFCell cell = row.getCell(columnIndex - 1);
        if (cell == null) {
            return null;
        }
        String stringValue = cell.toString();
        if (stringValue == null || stringValue.isEmpty()) {
            return null; //cell with value "" equals to null value
        }
        try {
            // The cast truncates toward zero, so 3.9 becomes 3 and -2.7 becomes -2; values beyond
            // the int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
            return (int) row.getCell(columnIndex - 1).getNumericCellValue();
        } catch (IllegalStateException ex) {
            throw new AppException(MasterExcelMessage.NOT_NUMERIC_VALUE, ex, stringValue);
        }
    }

    //------------------------------------------------------------
    // EXCEL WORKBOOK ABSTRACT METHOD
    //------------------------------------------------------------

    /**
     * each data row will be callBack
     */
    public abstract void importRow(XSSFRow row, T callBackParam);

    /**
     * read all data from workbook
     * throw AppException if data sheet not found
     */
    protected void readWorkbook(XSSFWorkbook wb, T callBackParam) {
        // A missing data sheet fails the whole import before any row is read.
        XSSFSheet sheet = wb.getSheet(getDataSheetName());
        if (sheet == null) {
            throw new AppException(MasterExcelMessage.EXCEL_IMPORT_SHEET_NOT_FOUND, getDataSheetName());
        }
        // Clearing must come before readSheet: importRow writes results and comments into the same
        // cells, and clearing afterwards would erase them.
        clearResultColumn(sheet, callBackParam);
        clearComment(sheet, callBackParam);
        this.readSheet(sheet, callBackParam);
    }


    /**
     * read data for each row of sheet, stops at the first missing row
     */
    protected void readSheet(XSSFSheet sheet, T callBackParam) {
        int rowIndex = getDataStartRowIndex() - 1;
        while (true) {
            // The first absent row ends the import, so data rows after a gap are never read; rows
            // that exist but are empty still reach importRow.
            XSSFRow row = sheet.getRow(rowIndex);
            if (row == null) {
                return;
            }
            importRow(row, callBackParam);
            rowIndex++;
        }
    }


    /**
     * open uploaded excel file and return workbook
     */
    protected XSSFWorkbook openWorkbook(Part excelFilePart) {
        try {
            // The whole upload is parsed into memory; a read failure becomes an unchecked
            // exception rather than an AppException.
            return new XSSFWorkbook(excelFilePart.getInputStream());
        } catch (IOException e) {
            throw new RuntimeException("cannot open excel file", e);
        }
    }

    /**
     * setter function name : set***, only one parameter
     * target class must have matched setter function
     *
     * @param columnConfigList (setter name, column index)
     */
    protected SetValueResult setValue(Object target, XSSFRow row, ColumnConfig[] columnConfigList) {
        // errorCount counts columns that failed and notNullCount counts columns whose read value
        // was non-null, so a row with every mapped cell empty yields 0 and 0.
        int errorCount = 0;
        int notNullCount = 0;
        for (ColumnConfig columnConfig : columnConfigList) {
            Method setterMethod = null;
            try {
                // The setter must be public and take exactly the configured type; a mismatch is
                // treated as a programming error and aborts the import.
                setterMethod = target.getClass().getMethod(columnConfig.getSetterName(), columnConfig.getParameterType());
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("reflection error(NoSuchMethodException) : " + columnConfig.getSetterName(), e);
            }
            // A conversion AppException skips the setter, leaving the property at its previous
            // value, and puts the translated message as a comment on the offending cell instead of
            // aborting.
            if (columnConfig.getParameterType() == String.class) {
                try {
                    String value = getStringValue(row, columnConfig.getColumnIndex());
                    if (value != null) {
                        notNullCount++;
                    }
                    setterMethod.invoke(target, value);
                } catch (AppException e) {
                    setErrorMessage(row, columnConfig.getColumnIndex(), ts.translate(e));
                    errorCount++;
                } catch (InvocationTargetException e) {
                    // In this branch an AppException thrown by the setter itself is also turned
                    // into a cell comment; any other setter exception aborts.
                    Throwable throwable = e.getTargetException();
                    if (throwable instanceof AppException) {
                        AppException appException = (AppException) throwable;
                        setErrorMessage(row, columnConfig.getColumnIndex(), ts.translate(appException));
                        errorCount++;
                    } else {
                        throw new RuntimeException(e);
                    }
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            } else if (columnConfig.getParameterType() == LocalDate.class) {
                try {
                    LocalDate value = getLocalDateValue(row, columnConfig.getColumnIndex());
                    if (value != null) {
                        notNullCount++;
                    }
                    setterMethod.invoke(target, value);
                } catch (AppException e) {
                    setErrorMessage(row, columnConfig.getColumnIndex(), ts.translate(e));
                    errorCount++;
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new RuntimeException(e);
                }
            } else if (columnConfig.getParameterType() == LocalDateTime.class) {
                try {
                    LocalDateTime value = getLocalDateTimeValue(row, columnConfig.getColumnIndex());
                    if (value != null) {
                        notNullCount++;
                    }
                    setterMethod.invoke(target, value);
                } catch (AppException e) {
                    setErrorMessage(row, columnConfig.getColumnIndex(), ts.translate(e));
                    errorCount++;
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new RuntimeException(e);
                }
            } else if (columnConfig.getParameterType() == YearMonth.class) {
                try {
                    YearMonth value = getYearMonthValue(row, columnConfig.getColumnIndex());
                    if (value != null) {
                        notNullCount++;
                    }
                    setterMethod.invoke(target, value);
                } catch (AppException e) {
                    setErrorMessage(row, columnConfig.getColumnIndex(), ts.translate(e));
                    errorCount++;
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new RuntimeException(e);
                }
            } else if (columnConfig.getParameterType() == Integer.class) {
                try {
                    Integer value = getIntValue(row, columnConfig.getColumnIndex());
                    if (value != null) {
                        notNullCount++;
                    }
                    setterMethod.invoke(target, value);
                } catch (AppException e) {
                    setErrorMessage(row, columnConfig.getColumnIndex(), ts.translate(e));
                    errorCount++;
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // For Integer and BigDecimal, reflection failures, including any exception
                    // thrown by the setter, are recorded as "Illegal Value" on the cell and
                    // counted as errors instead of aborting.
                    setErrorMessage(row, columnConfig.getColumnIndex(), "Illegal Value");
                    errorCount++;
                    e.printStackTrace();
                }
            } else if (columnConfig.getParameterType() == BigDecimal.class) {
                try {
                    BigDecimal value = getBigDecimalValue(row, columnConfig.getColumnIndex());
                    if (value != null) {
                        notNullCount++;
                    }
                    setterMethod.invoke(target, value);
                } catch (AppException e) {
                    setErrorMessage(row, columnConfig.getColumnIndex(), ts.translate(e));
                    errorCount++;
                } catch (IllegalAccessException | InvocationTargetException e) {
                    setErrorMessage(row, columnConfig.getColumnIndex(), "Illegal Value");
                    errorCount++;
                    e.printStackTrace();
                }
            } else {
                // Supported types are String, LocalDate, LocalDateTime, YearMonth, Integer and
                // BigDecimal; any other type aborts at that column.
                throw new RuntimeException("unknown class : " + columnConfig.getParameterType().toString());
            }
        }
        return new SetValueResult(errorCount, notNullCount);
    }

    protected <S> void setErrorMessage(XSSFRow row, ColumnConfig[] columnConfigList, Set<ConstraintViolation<S>> constraintViolationSet) {
        // Each bean validation violation is placed by its property path string, so a nested path
        // such as "address.city" only lands on a column whose propertyPath is exactly that string.
        constraintViolationSet.stream().forEach(constraintViolation -> {
            Path path = constraintViolation.getPropertyPath();
            setErrorMessage(row, columnConfigList, path.toString(), constraintViolation.getMessage());
        });
    }

    protected void setErrorMessage(XSSFRow row, ColumnConfig[] columnConfigList, String property, String message) {
        // Example: a violation on "name" with ColumnConfig("name", 3, String.class) comments cell
        // index 2, while a path that matches no config goes to the result column; only the first
        // matching config is used.
        int columnIndex = Arrays.stream(columnConfigList).filter(conf -> Objects.equals(conf.getPropertyPath(), property)).findFirst().map(ColumnConfig::getColumnIndex).orElse(config.getResultColumnIndex());
        setErrorMessage(row, columnIndex, message);
    }

    protected void setErrorMessage(XSSFSheet sheet, int rowNumber, int columnIndex, String errMessage) {
        // rowNumber is 1-based like the column index, and the row must exist, since getRow returns
        // null for absent rows.
        XSSFRow row = sheet.getRow(rowNumber - 1);
        setErrorMessage(row, columnIndex, errMessage);
    }

    protected void setErrorMessage(XSSFRow row, int columnIndex, String errMessage) {
        XSSFCell targetCell = row.getCell(columnIndex - 1);
        if (targetCell == null) {
            targetCell = row.createCell(columnIndex - 1);
        }
        XSSFSheet sheet = row.getSheet();
        XSSFCreationHelper richTextFactory = sheet.getWorkbook().getCreationHelper();
        XSSFComment comment = targetCell.getCellComment();
        // A new comment gets a fixed box spanning columns 0 to 10 and rows 5 to 15 from the
        // anchor; setCellComment below ties it to the target cell.
        if (comment == null) {
            XSSFDrawing patriarch = sheet.createDrawingPatriarch();
            XSSFClientAnchor anchor = patriarch.createAnchor(0, 0, 0, 0, 0, 5, 10, 15);
            comment = patriarch.createCellComment(anchor);
            comment.setString(richTextFactory.createRichTextString(errMessage));
        } else {
            // An existing comment is extended, so several errors on one cell show one per line,
            // such as a conversion error followed by a validation message.
            comment.setString(richTextFactory.createRichTextString(comment.getString() + "\n" + errMessage));
        }
        targetCell.setCellComment(comment);
    }


    //------------------------------------------------------------
    // CONFIGURATION
    //------------------------------------------------------------


    /**
     * excel file path
     */

    public String getExcelFilePath() {
        // Every configuration accessor delegates to the config object; the setters change that
        // object, so anything else holding it sees the change.
        return config.getExcelFilePath();
    }

    /**
     * data sheet name
     */
    public String getDataSheetName() {
        return config.getDataSheetName();
    }



    // sheet export template row index
    public int getTemplateRowIndex() {
        return config.getTemplateRowIndex();
    }

    // data start row index
    public int getDataStartRowIndex() {
        return config.getDataStartRowIndex();
    }

    // result column index
    public int getResultColumnIndex() {
        return config.getResultColumnIndex();
    }

    // auto filter row index
    public int getAutoFilterRowIndex() {
        return config.getAutoFilterRowIndex();
    }

    // auto filter column index
    public int getAutoFilterColumnIndex() {
        return config.getAutoFilterColumnIndex();
    }

    // data sheet name
    public void setDataSheetName(String dataSheetName) {
        this.config.setDataSheetName(dataSheetName);
    }

    // sheet export template row index
    public void setTemplateRowIndex(int templateRowIndex) {
        this.config.setTemplateRowIndex(templateRowIndex);
    }

    // data start row index
    public void setDataStartRowIndex(int dataStartRowIndex) {
        this.config.setDataStartRowIndex(dataStartRowIndex);
    }

    // result column index
    public void setResultColumnIndex(int resultColumnIndex) {
        this.config.setResultColumnIndex(resultColumnIndex);
    }

    // auto filter row index
    public void setAutoFilterRowIndex(int autoFilterRowIndex) {
        this.config.setAutoFilterRowIndex(autoFilterRowIndex);
    }

    // auto filter column index
    public void setAutoFilterColumnIndex(int autoFilterColumnIndex) {
        this.config.setAutoFilterColumnIndex(autoFilterColumnIndex);
    }

    // excel file path
    public void setExcelFilePath(String excelFilePath) {
        this.config.setExcelFilePath(excelFilePath);
    }

    public void setLocaleRowIndex(Integer localeRowIndex) {
        this.config.setLocaleRowIndex(localeRowIndex);
    }

    public void setLocaleColumnIndex(Integer localeColumnIndex) {
        this.config.setLocaleColumnIndex(localeColumnIndex);
    }

    public Integer getLocaleRowIndex() {
        return this.config.getLocaleRowIndex();
    }

    public Integer getLocaleColumnIndex() {
        return this.config.getLocaleColumnIndex();
    }

    protected Locale getLocale(XSSFSheet sheet) {
        // The locale is read as text such as "en_US" from a data sheet cell at a 1-based row and
        // column taken from the config; both indexes must be set, since they are unboxed for the
        // arithmetic.
        Integer rowIndex = this.config.getLocaleRowIndex();
        Integer colIndex = this.config.getLocaleColumnIndex();
        XSSFRow row = sheet.getRow(rowIndex - 1);
        if (row == null) {
            return null;
        }
        String localeStr = this.getStringValue(row, colIndex);
        return toLocale(localeStr);
    }

    protected Locale toLocale(String localeStr) {
        if (localeStr == null) {
            return null;
        }
        // Example: "en_US" gives Locale("en", "US"), "ja" gives Locale("ja"), and "ja_JP_JP" uses
        // all three parts; any part after the third is ignored.
        String[] strings = localeStr.split("_");
        // split drops trailing empty strings, so an input such as "_" yields an empty array and
        // null here.
        if (strings.length == 0) {
            return null;
        }
        if (strings.length == 1) {
            return new Locale(strings[0]);
        }
        if (strings.length == 2) {
            return new Locale(strings[0], strings[1]);
        }
        return new Locale(strings[0], strings[1], strings[2]);
    }

    protected String toBase64(XSSFWorkbook wb) {
        // The whole workbook, including result text and comments, is serialized to a byte array
        // and encoded as standard Base64 without line breaks.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            wb.write(baos);
        } catch (IOException e) {
            throw new RuntimeException("ByteArrayOutputStreamError", e);
        }
        return Base64.getEncoder().encodeToString(baos.toByteArray());
    }

    @Value
    public static class SetValueResult {
        private final int errorCount;
        private final int notNullCount;
    }

    @AllArgsConstructor
    @Getter
    public static class ColumnConfig {
        /**
         * propertyPath also serves as the key matched against constraint violation paths, and
         * columnIndex is 1-based like every column index here; the Lombok all-args constructor
         * accepts an explicit setter name.
         */
        private final String propertyPath;
        private final int columnIndex;
        private final Class parameterType;
        private final String setterName;

        public ColumnConfig(String propertyPath, int columnIndex, Class parameterType) {
            this.propertyPath = propertyPath;
            this.columnIndex = columnIndex;
            this.parameterType = parameterType;
            // Derives the setter from the path, so "userName" gives "setUserName" and "x" gives
            // "setX"; the path must be non-empty, since substring(0, 1) throws otherwise.
            String setter = "set" + propertyPath.substring(0, 1).toUpperCase();
            if (propertyPath.length() > 1) {
                setter += propertyPath.substring(1);
            }
            this.setterName = setter;
        }
    }
}
