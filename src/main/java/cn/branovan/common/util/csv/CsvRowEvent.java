/*
 * Converts one CsvRow into a T; CsvUtils.convertToObject invokes it.
 */
package cn.branovan.common.util.csv;

public abstract class CsvRowEvent<T> {

	public abstract T doEvent(CsvRow rowData);
}
