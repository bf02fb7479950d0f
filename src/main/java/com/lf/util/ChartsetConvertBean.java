/*
 * Re-decodes a string by encoding it to bytes with fromEncoding and building a new string from
 * them with toEncoding; either encoding falls back to the platform default when null or empty.
 */
package com.lf.util;

//=======================================================================================
//中英文字符串转换bean
 public class ChartsetConvertBean {
	public static String convert(String str, String fromEncoding, String toEncoding) {
		String buffer = null;
		// Null or blank input is returned as is; an unsupported encoding prints a trace and yields
		// null.
		if (str==null||str.trim().equalsIgnoreCase("")) {
			return str;
		} else {
			try {
				byte[] bytes = null;
				if (fromEncoding == null || "".equals(fromEncoding)) {
					bytes = str.getBytes();
				} else {
					bytes = str.getBytes(fromEncoding);
				}
				if (toEncoding == null || "".equals(toEncoding)) {
					buffer = new String(bytes);
				} else {
					buffer = new String(bytes, toEncoding);
				}
			} 
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return buffer;
	}
}
