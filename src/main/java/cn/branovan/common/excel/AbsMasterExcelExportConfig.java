/*
 * Abstract Excel export layout for master data: sheet name, template, data, result and filter
 * positions, and a per-locale file path. Lombok @Data generates accessors except the hand-written
 * path getter, and locale cell positions come from Spring properties.
 */
package cn.branovan.common.excel;

import java.text.MessageFormat;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.i18n.LocaleContextHolder;

import lombok.Data;

/**
 * 描述: excel 输出配置
 *
 */
@Data
public abstract class AbsMasterExcelExportConfig {

    /**
     * worksheet 名称
     */
    private String dataSheetName;

    /**
     * 模版行索引
     */
    private int templateRowIndex;

    /**
     * 数据开始行索引
     */
    private int dataStartRowIndex;

    /**
     * 错误信息列索引
     */
    private int resultColumnIndex;

    /**
     * 筛选开始行索引
     */
    private int autoFilterRowIndex;

    /**
     * 筛选结束列索引
     */
    private int autoFilterColumnIndex;

    /**
     * Excel 文件路径
     */
    private String excelFilePath;

    /**
     * Fills {0} in the stored path with the current locale, e.g. "master_{0}.xlsx" under zh_CN
     * gives "master_zh_CN.xlsx".
     */
    public String getExcelFilePath() {
        return MessageFormat.format(excelFilePath, LocaleContextHolder.getLocale().toString());
    }

    /**
     * 语言信息 行
     */
    @Value("${cn.branovan.excel.master.localeSettingRowIndex}")
    private Integer localeRowIndex;

    /**
     * 语言信息 列
     */
    @Value("${cn.branovan.excel.master.localeSettingColumnIndex}")
    protected Integer localeColumnIndex;

    /**
     * Subclasses override this to return false when they do not want locale output.
     */
    protected boolean isOutputLocale() {
        return true;
    }

    /**
     * Subclasses override this to return false when they do not want empty rows inserted.
     */
    protected boolean needsInsertEmptyRows() {
        return true;
    }
}
