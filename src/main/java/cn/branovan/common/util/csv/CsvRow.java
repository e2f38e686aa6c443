package cn.branovan.common.util.csv;

import cn.branovan.common.util.DateUtils;

import java.util.Date;
import java.util.List;

public class CsvRow {

	private List<String> rowData;

	public CsvRow(List<String> rowData) {
		this.rowData = rowData;
	}

	public int csvColStrToNum(String column) {
		int result = 0;
		int length = column.length();
		for (int i = 0; i < length; i++) {
			char ch = column.charAt(length - i - 1);
			int num = (int) (ch - 'A' + 1);
			num *= Math.pow(26, i);
			result += num;
		}
		return result;
	}

	public Object getValue(String colunmStr) {
		int colunm = csvColStrToNum(colunmStr);
		if (colunm > rowData.size()) {
			return null;
		}
		return rowData.get(colunm - 1);
	}

	public String getStringValue(String colunmStr) {
		Object obj = getValue(colunmStr);
		if (obj != null) {
			return obj.toString();
		}

		return null;
	}

	public Integer getIntValue(String colunmStr) {
		try {
			return Integer.valueOf(getStringValue(colunmStr));
		} catch (Exception e) {
			Double doubleInt = getDoubleValue(colunmStr);
			return doubleInt != null ? doubleInt.intValue() : null;
		}
	}

	public Double getDoubleValue(String colunmStr) {
		try {
			return Double.valueOf(getStringValue(colunmStr));
		} catch (Exception e) {
			return null;
		}
	}

	public Date getDateValue(String colunmStr, String formatStr) {
		try {
			return DateUtils.parseDate(getStringValue(colunmStr), formatStr);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 判断csv数据行是否为空
	 */
	public boolean isEmpty(){
		for(Object obj: rowData){
			if(obj != null && !obj.toString().equals("")){
				return false;
			}
		}

		return true;
	}
}
