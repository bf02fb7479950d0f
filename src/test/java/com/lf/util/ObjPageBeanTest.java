/*
 * Tests ObjPageBean's limit values and the HTML paging bar that getBar builds from the request's
 * path and query string, with 41 rows split into three pages.
 */
package com.lf.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ObjPageBeanTest {
	private static String bar(int startPage, int sumCount) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/list.jsp");
		// The apostrophe and the look-alike xstart_page check that the bar escapes the query
		// string and replaces only the exact start_page parameter.
		request.setQueryString("q=a'b&xstart_page=9&start_page=" + startPage);
		ObjPageBean page = new ObjPageBean();
		page.rows = 10;
		page.cols = 2;
		page.start_page = startPage;
		page.sum_count = sumCount;
		return page.getBar(request);
	}

	@Test
	public void limitsFollowThePage() throws Exception {
		ObjPageBean page = new ObjPageBean();
		page.start_page = 3;
		// Page 3 starts at row 40 with 20 rows: (3 - 1) * 20.
		assertEquals("40", page.getLimitStart());
		assertEquals("20", page.getLimitNum());
	}

	@Test
	public void barLinksTheOtherPages() throws Exception {
		String link = "/list.jsp?q=a&#39;b&amp;xstart_page=9&amp;start_page=%d&amp;sum_count=41";
		// 41 rows make 3 pages; on the first page Home and Previous are plain text, and each link
		// carries sum_count=41.
		assertEquals("<div class='turntopage'> 首页 上一页 <a href='" + String.format(link, 2) + "' class='turntopage'>下一页</a> <a href='"
				+ String.format(link, 3) + "'>尾页</a>  总共1/3页</div>", bar(1, 41));
		assertEquals("<a href='" + String.format(link, 1) + "'>首页</a>  <a href='" + String.format(link, 1) + "'>上一页</a> <a href='"
				+ String.format(link, 3) + "'>下一页</a> <a href='" + String.format(link, 3) + "'>尾页</a>  总共2/3页</div>", bar(2, 41));
		assertEquals("<a href='" + String.format(link, 1) + "'>首页</a>  <a href='" + String.format(link, 2) + "'>上一页</a> 下一页 尾页  总共3/3页</div>",
				bar(3, 41));
		// 20 rows fit on one page, so no bar is built at all.
		assertEquals("", bar(1, 20));
	}
}
