/*
 * Returns true only when the given string is non-null and non-empty.
 */
package com.alnenia.eye.util;

public class StringHelper {
	/**
	 * @Description:判断字符串是否为null和是否为空
	 * @Return:boolean类型，为空返回false，不为空返回true
	 */
	public static boolean isNullorEmpty(String str) {
		return !(str == null || str.equals("") );
	}
}
