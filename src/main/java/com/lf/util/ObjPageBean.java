/*
 * Holds the paging state for one list page and renders it. getLimitStart and getLimitNum give the
 * offset and count for a limit-style query, and getBar builds an HTML bar of first, previous, next
 * and last links. rows times cols items make one page, start_page counts from 1, and sum_count is
 * the total item count, which the caller sets before getBar. Each link rewrites the current query
 * string through setUrlParm, so other parameters survive and sum_count travels with the link.
 */
package com.lf.util;

import javax.servlet.http.HttpServletRequest;

public class ObjPageBean {
	public String lan = "";

	public int rows = 20;
	public int cols = 1;
	public int start_page = 1;
	public int sum_count = 0;

	public Object[] r = null;

	public int resultCols = 1;

	public String getLimitStart() throws Exception {
		// Offset of the first item on the current page; with 20 rows, 1 column and start_page 3 it
		// gives 40.
		return String.valueOf((rows * cols) * (start_page - 1));
	}

	public String getLimitNum() throws Exception {
		return String.valueOf(rows * cols);
	}

	public String getBar(HttpServletRequest request) throws Exception {
		// Rounded-up page count; 45 items at 20 per page gives 3.
		int total_page = (int) Math.ceil((double) sum_count / (rows * cols));

		String sqs = setUrlParm(request.getQueryString(), "sum_count", String.valueOf(sum_count));
		String url = request.getRequestURI() + "?";

		String pageBar = "";

		// Zero or one page shows no bar, so a sum_count of 0 returns an empty string.
		if (total_page <= 1) {
			return "";
		}

		// On the first and last pages the links that would leave the range are shown as plain
		// text; the middle branch links all four.
		if (start_page == 1) {
			pageBar = "<div class='turntopage'>" + " 首页 上一页 " + "<a href='" + escapeHtml(url
					+ setUrlParm(sqs, "start_page", String.valueOf(start_page + 1))) + "'" + " class='turntopage" + "'>下一页"
					+ "</a>" + " <a href='" + escapeHtml(url + setUrlParm(sqs, "start_page", String.valueOf(total_page))) + "'>尾页" + "</a> "
					+ "";
		} else if (start_page == total_page) {
			pageBar = "" + "<a href='" + escapeHtml(url + setUrlParm(sqs, "start_page", "1")) + "'>首页" + "</a> "

					+ " <a href='" + escapeHtml(url + setUrlParm(sqs, "start_page", String.valueOf(start_page - 1))) + "'>上一页" + "</a>"

					+ " 下一页 尾页 " + "";
		} else {
			pageBar = "" + "<a href='" + escapeHtml(url + setUrlParm(sqs, "start_page", "1")) + "'>首页" + "</a> "

					+ " <a href='" + escapeHtml(url + setUrlParm(sqs, "start_page", String.valueOf(start_page - 1))) + "'>上一页" + "</a>"

					+ " <a href='" + escapeHtml(url + setUrlParm(sqs, "start_page", String.valueOf(start_page + 1))) + "'>下一页" + "</a>"

					+ " <a href='" + escapeHtml(url + setUrlParm(sqs, "start_page", String.valueOf(total_page))) + "'>尾页" + "</a> " + "";

		}
		pageBar += "" + " 总共" + String.valueOf(start_page) + "/" + String.valueOf(total_page) + "页" + "</div>";

		return pageBar;
	}

	/**
	 * Escapes the five characters that could end or break the single-quoted href attribute that
	 * the bar writes URLs into.
	 */
	public static String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces the first "name=" parameter, or appends it; a longer name ending in the same text, like
	 * "xstart_page=", does not match.
	 */
	public static String setUrlParm(String sqs, String paramName, String paramValue) {
		if (sqs == null || sqs.length() == 0) {
			return (paramName + "=" + paramValue);
		}
		int x = -1;
		// The "&" prefix lets the first parameter match too, and since it shifts the text by one,
		// x lands on the parameter name within sqs. For "a=1&start_page=2&b=3", x is 4 and y is
		// 16, and setting 5 gives "a=1&start_page=5&b=3".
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
}
