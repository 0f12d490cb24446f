/*
 * Signs content by delegating to RequestUtils.md5, giving its lowercase hex digest.
 */
package com.almevio.htw.context;

import com.tellerel.sdk2.utils.RequestUtils;

public class SignUtil {

	/** 签名: 原始内容的32位小写MD5 */
	public static String sign(String content) {
		return RequestUtils.md5(content);
	}
}
