/*
 * Loads a CSV file into CsvRow objects after skipping its header line, then hands single rows to a
 * CsvRowEvent for conversion.
 */
package cn.branovan.common.util.csv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.List;

public class CsvUtils {

	/**
	 * 读csv文件转为对象
	 *
	 * @param csvfile
	 */
	public static void readCsv(File csvfile, List<CsvRow> list){
		try {
			FileReader filereader = new FileReader(csvfile);
			BufferedReader reader = new BufferedReader(filereader);
			// 读取标题行
			reader.readLine();
			String line = null;

			while ((line = reader.readLine()) != null) {
				// Fields are split on every comma, and String.split drops trailing empty fields,
				// so such cells read as null.
				list.add(new CsvRow(Arrays.asList(line.split(","))));
			}
			filereader.close();
			reader.close();
		} catch (Exception e) {
			// On failure the error is printed, and rows already added stay in the list.
			e.printStackTrace();
		}
	}

	public static <T> T convertToObject(CsvRow data, CsvRowEvent<T> event) {
		return event.doEvent(data);
	}
}
