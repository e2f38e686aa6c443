package cn.branovan.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * @param value   日期文本
	 * @param pattern SimpleDateFormat的格式，比如：yyyy-MM-dd
	 * @return 日期，文本不符合格式时抛出ParseException
	 */
	public static Date parseDate(String value, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(value);
	}
}
