/*
 * Wraps one parsed CSV line and reads its cells by spreadsheet-style column letters, returning
 * text, numbers or dates, or null when the cell is past the row's end or cannot be parsed.
 */
package cn.branovan.common.util.csv;

import cn.branovan.common.util.DateUtils;

import java.util.Date;
import java.util.List;

public class CsvRow {

	private List<String> rowData;

	public CsvRow(List<String> rowData) {
		this.rowData = rowData;
	}

	/**
	 * Reads the letters as base-26 digits with A=1, rightmost least significant: "AB" gives 2*1 +
	 * 1*26 = 28.
	 */
	public int csvColStrToNum(String column) {
		int result = 0;
		int length = column.length();
		for (int i = 0; i < length; i++) {
			char ch = column.charAt(length - i - 1);
			int num = ch - 'A' + 1;
			num *= Math.pow(26, i);
			result += num;
		}
		return result;
	}

	/**
	 * Column numbers are 1-based, so "A" maps to list index 0.
	 */
	public Object getValue(String columnStr) {
		int column = csvColStrToNum(columnStr);
		if (column > rowData.size()) {
			return null;
		}
		return rowData.get(column - 1);
	}

	public String getStringValue(String columnStr) {
		Object obj = getValue(columnStr);
		if (obj != null) {
			return obj.toString();
		}

		return null;
	}

	public Integer getIntValue(String columnStr) {
		// Integer parsing is tried first; text such as "3.7" fails it and falls back to the double
		// path, which truncates to 3, while a missing cell stays null.
		try {
			return Integer.valueOf(getStringValue(columnStr));
		} catch (Exception e) {
			Double doubleInt = getDoubleValue(columnStr);
			return doubleInt != null ? doubleInt.intValue() : null;
		}
	}

	public Double getDoubleValue(String columnStr) {
		try {
			return Double.valueOf(getStringValue(columnStr));
		} catch (Exception e) {
			return null;
		}
	}

	public Date getDateValue(String columnStr, String formatStr) {
		try {
			return DateUtils.parseDate(getStringValue(columnStr), formatStr);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 判断csv数据行是否为空
	 */
	public boolean isEmpty(){
		// A row is blank only if every cell is null or empty; whitespace counts as content.
		for(Object obj: rowData){
			if(obj != null && !obj.toString().equals("")){
				return false;
			}
		}

		return true;
	}
}
