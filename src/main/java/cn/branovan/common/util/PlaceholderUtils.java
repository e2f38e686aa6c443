/*
 * Scans text one character at a time for placeholders between a start and an end symbol. It either
 * collects their keys or substitutes values from a map. Both methods use the same two-state loop:
 * a start symbol begins key capture and the end symbol finishes it.
 */
package cn.branovan.common.util;

import java.util.LinkedHashSet;
import java.util.Map;

public class PlaceholderUtils {
	/**
	 * 获取占位符列表
	 * 
	 * @param startSymbol
	 *            占位符起始标识
	 * @param endSymbol
	 *            占位符结束标识
	 * @param text
	 *            需要匹配文本
	 */
	public static LinkedHashSet<String> findPlaceholder(char startSymbol, char endSymbol, String text) {
		// With '{' and '}', "a{x}b{y}{x}" yields [x, y] in first-seen order, with the duplicate
		// dropped.
		char[] chars = text.toCharArray();
		Boolean isPlac = false;
		LinkedHashSet<String> placList = new LinkedHashSet<>();
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			char currentChar = chars[i];
			if (isPlac) {
				if (currentChar == endSymbol) {
					isPlac = false;
					placList.add(stringBuffer.toString());
					stringBuffer.setLength(0);
				} else {
					// A start symbol seen during capture becomes part of the key, and a key left
					// unterminated at the end is discarded.
					stringBuffer.append(chars[i]);
				}
			} else {
				if (currentChar == startSymbol) {
					isPlac = true;
					continue;
				}
			}
		}
		return placList;
	}

	/**
	 * 匹配替换占位符
	 * 
	 * @param startSymbol
	 *            占位符起始标识
	 * @param endSymbol
	 *            占位符结束标识
	 * @param text
	 *            需要匹配文本
	 * @param params
	 *            替换参数，key:占位符中的key value:需要替换的value
	 */
	public static String replacePlaceholder(char startSymbol, char endSymbol, String text, Map<String, Object> params) {
		char[] chars = text.toCharArray();
		Boolean isPlac = false;
		StringBuffer finalVal = new StringBuffer();
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			char currentChar = chars[i];
			if (isPlac) {
				if (currentChar == endSymbol) {
					isPlac = false;
					String key = stringBuffer.toString();
					// A missing or null value puts the placeholder back unchanged, so "Hi {name}"
					// with an empty map stays "Hi {name}".
					finalVal.append(params.get(key) != null ? params.get(key).toString() : startSymbol + key + endSymbol);
					stringBuffer.setLength(0);
				} else {
					stringBuffer.append(chars[i]);
				}
			} else {
				if (currentChar == startSymbol) {
					isPlac = true;
				} else {
					finalVal.append(chars[i]);
				}
			}
		}
		// An unterminated placeholder is dropped along with its start symbol, so "ab{c" becomes
		// "ab".
		return finalVal.toString();
	}
}
