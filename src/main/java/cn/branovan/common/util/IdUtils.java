/*
 * Generates random UUIDs with hyphens stripped, leaving lowercase hex.
 */
package cn.branovan.common.util;

import java.util.UUID;

/**
 * 唯一ID生成工具
 */
public class IdUtils {

	/**
	 * @return 去掉横线的UUID，32位
	 */
	public static String getUniqueId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
