/*
 * Static helpers for a web layer: date strings from two shared formatters, a per-process sequence
 * string, text changes for HTML and SQL output, query-string editing, regex and number checks on
 * form input, and week and month boundary dates. Dates use the yyyy-MM-dd layout throughout.
 * getWeekStart, getWeekEnd and getLastDay get their result by calling getDate(String, int), and
 * getYear and getMonth slice the output of getDate().
 */
package com.lf.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class Util {
	/**
	 * SimpleDateFormat is not thread-safe, so the methods that use these shared instances are
	 * synchronized.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Digit 0 to 9 appended to the next sequence value; it wraps to 0 after 9.
	 */
	private static long sequence = 0;
	/**
	 * Millisecond part of the last sequence value issued.
	 */
	private static long sequenceTime = 0;

	/*===================================
	 * 序列号
	 ===================================*/
	public static String getSN() {
		return "";
	}

	/**
	 * 获取日期yyyy-MM-dd
	 */
	public static synchronized String getDate() {
		return dateFormat.format(new Date());
	}

	/**
	 * 获取今天开始的天数之前的日期
	 * 
	 * @param days
	 *            天数，可为负值
	 */
	public static synchronized String getDate(int days) {
		Date date = new Date();
		// The long cast keeps days times milliseconds per day from overflowing int; 2 days adds
		// 172800000 ms, and a negative count moves back.
		date.setTime(new Date().getTime() + ((long) days) * 24l * 3600l * 1000l);
		return dateFormat.format(date);
	}

	/**
	 * 获取指定日期开始的天数之前的日期
	 * 
	 * @param fromday
	 *            基准日期
	 * @param days
	 *            天数，可为负值
	 */
	public static synchronized String getDate(String fromday, int days) {
		Date date = new Date();
		Date fday = null;
		try {
			fday = dateFormat.parse(fromday);
		} catch (Exception ex) {
			// An unparseable fromday, an empty string included, counts from the current moment
			// instead.
			fday = new Date();
		}
		date.setTime(fday.getTime() + ((long) days) * 24l * 3600l * 1000l);
		return dateFormat.format(date);
	}

	/**
	 * 获取日期时间yyyy-MM-dd HH:mm:ss
	 */
	public static synchronized String getDateTime() {
		return dateTimeFormat.format(new Date());
	}

	/**
	 * 获取今天开始的天数之前的日期时间
	 * 
	 * @param days
	 *            天数，可为负值
	 */
	public static synchronized String getDateTime(int days) {
		Date date = new Date();
		date.setTime(new Date().getTime() + ((long) days) * 24l * 3600l * 1000l);
		return dateTimeFormat.format(date);
	}

	/**
	 * 获取年'yyyy'
	 */
	public static String getYear() {
		// getDate() is yyyy-MM-dd, so characters 0 to 4 are the year and 5 to 7 the month.
		return getDate().substring(0, 4);
	}

	/**
	 * 获取月'MM'
	 */
	public static String getMonth() {
		return getDate().substring(5, 7);
	}

	/**
	 * 获取一个各实例唯一的序列号
	 */
	public static synchronized String getSequence() {
		// Millis plus one digit 0-9; each round of ten digits starts on a later millisecond than the
		// last value, borrowing the next one when the clock has not moved on.
		sequenceTime = Math.max(new Date().getTime(), sequence == 0 ? sequenceTime + 1 : sequenceTime);
		// Three calls within one millisecond T give T0, T1 and T2; after T9 the next call uses at
		// least T+1 with digit 0.
		String lSeq = sequenceTime + String.valueOf(sequence++);
		if (sequence > 9) {
			sequence = 0;
		}

		return lSeq;
	}

	/**
	 * 转换换行
	 */
	public static String getChangeLine(String str) {
		if (str == null) {
			return (null);
		}
		// Each CRLF pair becomes <br> and each space &nbsp;; a lone LF is left as is.
		return (str.replaceAll("\r\n", "<br>")).replaceAll(" ", "&nbsp;");
	}

	// 格式化文本框的输入内容，即使在字符中间有空字符也不会被删掉
	public static String getChangeLineForTextInput(String s) {
		// Only text holding both a CR and an LF is changed.
		if (s == null || s.length() == 0 || s.indexOf("\r") < 0 || s.indexOf("\n") < 0) {
			return s;
		}
		StringTokenizer t = new StringTokenizer(s.trim(), "\r\n");
		String s1 = "";
		while (t.hasMoreTokens()) {
			s1 += t.nextToken();
			// Appends a literal backslash-r-backslash-n marker after every line, the last
			// included; empty lines vanish because the tokenizer skips them.
			s1 += "\\r\\n";
		}
		return s1;
	}

	/**
	 * 把输入的字符串中的一个单引号变成两个单引号
	 */
	public static String checkForSql(String str) {
		if (str == null) {
			return (null);
		}
		// Doubles each single quote, so "it's" becomes "it''s" inside a single-quoted SQL literal.
		return (str.replaceAll("'", "''"));
	}

	public static int check() {
		return (0);
	}

	public static String setUrlParameter(String sqs, String paramName, String paramValue) {
		if (sqs == null || sqs.length() == 0) {
			return (paramName + "=" + paramValue);
		}
		int x = -1;
		// Same replace-or-append logic as ObjPageBean.setUrlParm; the "&" prefix lets the first
		// parameter match, and x then indexes the name inside sqs.
		x = ("&" + sqs).indexOf("&" + paramName + "=");

		if (x < 0) {
			return (sqs + "&" + paramName + "=" + paramValue);

		} else {
			int y = sqs.indexOf("&", x);
			if (y < 0) {
				return ((sqs.substring(0, x)) + (paramName + "=" + paramValue));

			} else {
				return ((sqs.substring(0, x)) + (paramName + "=" + paramValue) + (sqs.substring(y)));
			}

		}
	}

	// 检测email
	public static boolean checkEmailFormat(String str) throws Exception {
		// matches() takes the whole of str, so surrounding text fails; the same holds for the checks
		// below.
		Pattern p = Pattern.compile("([\\w\\-_\\.])+\\@(([\\w\\-_])+\\.)+[a-zA-Z]{2,}");
		return p.matcher(str).matches();
	}

	// 检测ZIP
	public static boolean checkZIP(String str) throws Exception {
		Pattern p = Pattern.compile("\\d{6}");
		return p.matcher(str).matches();
	}

	// 检测PhoneNumber
	public static boolean checkPhoneNumber(String str) throws Exception {
		Pattern p = Pattern.compile("[\\d\\-]{6,}");
		return p.matcher(str).matches();
	}

	// 检测MobileNumber
	public static boolean checkMobileNumber(String str) throws Exception {
		// Exactly 11 digits, starting with 13.
		Pattern p = Pattern.compile("13([\\d]{9})");
		return p.matcher(str).matches();
	}

	// 检测Money
	public static boolean checkMoney(String str) throws Exception {
		try {
			// Accepts anything Float.valueOf parses, such as "12.5", "-3" or "1e3"; null and other
			// text return false.
			Float.valueOf(str).floatValue();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// 检测是否为整数
	public static boolean checkInteger(String str) throws Exception {
		try {
			// Accepts only values in int range, so "2147483648" returns false.
			Integer.valueOf(str).intValue();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// 获取日期信息
	public static String[] getCalendar() throws Exception {
		return getCalendar("");
	}

	public static String[] getCalendar(String cal) throws Exception {
		Calendar calendar = Calendar.getInstance();
		if (!cal.equalsIgnoreCase("")) {
			// cal is read by fixed positions as yyyy-MM-dd; Calendar months are 0-based, hence the
			// -1.
			calendar.set(Integer.valueOf(cal.substring(0, 4)).intValue(), Integer.valueOf(cal.substring(5, 7)).intValue() - 1, Integer.valueOf(cal.substring(8, 10))
					.intValue());
		}
		String ss[] = new String[5];
		ss[0] = String.valueOf(calendar.get(Calendar.YEAR));
		ss[1] = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		if (ss[1].length() == 1) {
			ss[1] = "0" + ss[1];
		}
		ss[2] = String.valueOf(calendar.get(Calendar.DATE));
		if (ss[2].length() == 1) {
			ss[2] = "0" + ss[2];
		}
		ss[3] = String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR));
		if (ss[3].length() == 1) {
			ss[3] = "0" + ss[3];
		}
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this gives 0 to 6 with Sunday
		// as 0.
		ss[4] = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK) - 1);

		return ss;
	}

	public static String getWeekStart(String cal) throws Exception {
		Calendar calendar = Calendar.getInstance();
		// Not lenient, so an out-of-range month or day makes the field read below throw.
		calendar.setLenient(false);
		if (!cal.equalsIgnoreCase("")) {
			calendar.set(Integer.valueOf(cal.substring(0, 4)).intValue(), Integer.valueOf(cal.substring(5, 7)).intValue() - 1, Integer.valueOf(cal.substring(8, 10))
					.intValue());
		}

		// Moves back by the weekday index to that week's Sunday; a Wednesday (index 3) goes back 3
		// days. An empty cal works on today through getDate's fallback.
		return getDate(cal, 0 - (calendar.get(Calendar.DAY_OF_WEEK) - 1));
	}

	public static String getTenNCF(int n) {

		int max = 1;
		// n of 0 or less leaves 1; n of 3 gives "1000".
		for (int i = 0; i < n; i++) {
			max *= 10;
		}

		return Integer.toString(max);
	}

	public static String getWeekEnd(String cal) throws Exception {
		Calendar calendar = Calendar.getInstance();
		calendar.setLenient(false);
		if (!cal.equalsIgnoreCase("")) {
			calendar.set(Integer.valueOf(cal.substring(0, 4)).intValue(), Integer.valueOf(cal.substring(5, 7)).intValue() - 1, Integer.valueOf(cal.substring(8, 10))
					.intValue());
		}

		// Moves forward to that week's Saturday; a Wednesday goes forward 6 - 3 = 3 days.
		return getDate(cal, 6 - (calendar.get(Calendar.DAY_OF_WEEK) - 1));
	}

	public static String getFirstDay(String ss) {
		String tt = "";
		if (ss != null && ss.length() == 10) {
			// Any string of length 10 is taken as yyyy-MM-dd; other input gives an empty string.
			tt = ss.substring(0, 7) + "-01";
		}
		return tt;
	}

	public static String getLastDay(String ss) {
		String tt = "";
		if (ss != null && ss.length() == 10) {
			int i = Integer.valueOf(ss.substring(0, 4));
			int j = Integer.valueOf(ss.substring(5, 7));
			j++;
			// Month 12 rolls to January of the next year; the first of the next month minus one
			// day gives the last day whatever the month's length.
			if (j == 13) {
				i++;
				j = 1;
			}
			if (j > 9) {
				tt = String.valueOf(i) + "-" + String.valueOf(j) + "-01";
			} else {
				tt = String.valueOf(i) + "-" + "0" + String.valueOf(j) + "-01";
			}
			tt = Util.getDate(tt, -1);
		}
		return tt;
	}

	// 把末尾成对的"00"换成"99"
	public static String getQXDepartmentEnd(String str) throws Exception {
		try {
			int length = str.length();
			int i = str.length() - 2;
			while (i >= 0) {
				// Steps back two characters at a time while the pair is "00"; for "110000" it
				// stops at i 0 on "11".
				if (str.substring(i, i + 2).equalsIgnoreCase("00")) {
					i -= 2;
				} else {
					break;
				}
			}
			// i now marks where the trailing zero pairs begin, so "110000" keeps "11" and becomes
			// "119999"; null input throws and is returned unchanged.
			i += 2;
			String prefix = str.substring(0, i);
			String s = "";
			for (int j = 0; j < length - i; j++) {
				s += "9";
			}

			s = prefix + s;

			return s;
		} catch (Exception e) {
			return str;
		}
	}

	/**
	 * 不是数字时返回"0"
	 */
	public static String checkForSqlForFloat(String a) {
		try {
			Float.valueOf(a).floatValue();
			return a;
		} catch (Exception e) {
			// Any text that Float.valueOf rejects, null included, becomes "0".
			return "0";
		}
	}

	public static synchronized String getDateTimeByLong(long date) {
		Date d = new Date();
		d.setTime(date);

		return dateTimeFormat.format(d);
	}
}
