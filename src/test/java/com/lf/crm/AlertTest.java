/*
 * Checks the alert operations against a real database bound through TestDatabase. Before each test
 * the alert, schedule and user tables are emptied and four users are set up, and the session plays
 * user u1 of department A. The tests insert rows directly or through Alert and then read the
 * tables back with SelectProcessBean, so each assertion compares flat string arrays of column
 * values.
 */
package com.lf.crm;

import static com.lf.sql.TestDatabase.strings;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import com.lf.lfbase.service.Api;
import com.lf.sql.SelectProcessBean;
import com.lf.sql.TestDatabase;
import com.lf.sql.UpdateProcessBean;
import com.lf.util.Util;

public class AlertTest {
	/**
	 * Column prefix shared by the direct inserts; the values lists that follow must keep this
	 * column order.
	 */
	private static final String INSERT = "insert into xt_alert (alert_type_dm,send_type,alert_date,alert_content,receiver,state,receipt,crt_user,crt_time) ";

	private final Alert alert = new Alert();
	private final MockHttpSession session = new MockHttpSession();

	@BeforeClass
	public static void bind() throws Exception {
		TestDatabase.bind();
	}

	@Before
	public void clear() throws Exception {
		// Every test starts from empty tables, so the row counts and max(id) lookups below see
		// only that test's rows.
		UpdateProcessBean.execUpdate("delete from xt_alert");
		UpdateProcessBean.execUpdate("delete from rc_schedule");
		UpdateProcessBean.execUpdate("delete from xt_users");
		// Each entry is id, department and enabled; u4 is disabled, and the expected receiver
		// lists show that disabled users receive nothing.
		String[][] users = { { "u1", "A", "1" }, { "u2", "A", "1" }, { "u3", "B", "1" }, { "u4", "B", "0" } };
		for (String[] user : users) {
			UpdateProcessBean.execUpdate("insert into xt_users (id, department_dm, enabled) values (?, ?, ?)", strings(user));
		}
		session.setAttribute("userId", "u1");
		session.setAttribute("userDepId", "A");
	}

	private static MockHttpServletRequest request(String... namesAndValues) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/alert");
		// Arguments come in name/value pairs; a repeated name adds a second value, as the
		// receiver_user case needs.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			request.addParameter(namesAndValues[i], namesAndValues[i + 1]);
		}
		return request;
	}

	private static String[] select(String sql, String... values) throws Exception {
		// With no values the plain form is used; otherwise each value is bound as a String.
		return values.length == 0 ? SelectProcessBean.execSelect(sql) : SelectProcessBean.execSelect(sql, strings(values));
	}

	private static String insertFor(String receiver, String content) throws Exception {
		UpdateProcessBean.execUpdate(INSERT + "values ('01','0',now(),?,?,'1','1','u2',now())", strings(content, receiver));
		// The highest id for that receiver is taken as the id of the row just inserted.
		return select("select max(id) from xt_alert where receiver = ?", receiver)[0];
	}

	/**
	 * Each call in one test uses its own content, so the query picks out only the rows that this
	 * insert made.
	 */
	private String[] receiversOf(String content, String... namesAndValues) throws Exception {
		MockHttpServletRequest request = request(namesAndValues);
		request.addParameter("alert_type_dm", "01");
		request.addParameter("send_type", "0");
		request.addParameter("alert_content", content);
		alert.insertAlert(request, session);
		return select("select receiver from xt_alert where alert_content = ? order by receiver", content);
	}

	@Test
	public void insertAlertReachesTheChosenReceivers() throws Exception {
		// With no receiver_type only the sender, u1, gets the alert.
		assertArrayEquals(new String[] { "u1" }, receiversOf("self"));
		// Type 2 reaches every enabled user (u4 is left out), type 3 reaches the sender's
		// department A, type 4 the departments named, and type 5 the users named.
		assertArrayEquals(new String[] { "u1", "u2", "u3" }, receiversOf("all", "receiver_type", "2"));
		assertArrayEquals(new String[] { "u1", "u2" }, receiversOf("department", "receiver_type", "3"));
		assertArrayEquals(new String[] { "u3" }, receiversOf("departments", "receiver_type", "4", "receiver_dep", "B"));
		assertArrayEquals(new String[] { "u2", "u3" },
				receiversOf("users", "receiver_type", "5", "receiver_user", "u2", "receiver_user", "u3"));
	}

	@Test
	public void insertAlertSendsNowOrAtTheGivenTime() throws Exception {
		// send_type 1 joins alert_date, alert_time1 and alert_time2 into 2021-03-04 08:30:00; the
		// apostrophe checks that the content is stored unchanged.
		alert.insertAlert(request("alert_type_dm", "02", "send_type", "1", "alert_date", "2021-03-04", "alert_time1", "08",
				"alert_time2", "30", "alert_content", "定时 O'Brien", "receipt", "1"), session);
		alert.insertAlert(request("alert_type_dm", "01", "send_type", "0", "alert_content", "now"), session);
		// Ordering by send_type desc puts the timed row first; the immediate row's time is the
		// send moment, so only its first 10 characters (the date) are compared.
		assertArrayEquals(new String[] { "02", "1", "2021-03-04 08:30:00", "定时 O'Brien", "u1", "1", "1", "u1",
				"01", "0", Util.getDate(), "now", "u1", "1", "0", "u1" },
				select("select alert_type_dm, send_type, left(alert_date, if(send_type = '0', 10, 19)), alert_content,"
						+ " receiver, state, receipt, crt_user from xt_alert order by send_type desc"));
	}

	@Test
	public void clickAlertAnswersTheAlert() throws Exception {
		String id = insertFor("u1", "first");
		// A plain click sets state to 0; realert sets state 1, receipt 0 and the new date and
		// time; delete with reply removes the alert and sends u2 a type 04 reply from u1.
		alert.clickAlert(request("id", id), session);
		assertArrayEquals(new String[] { "0" }, select("select state from xt_alert where id = ?", id));

		alert.clickAlert(request("id", id, "clickType", "realert", "alert_date", "2022-01-02", "alert_time1", "09", "alert_time2", "15"), session);
		assertArrayEquals(new String[] { "1", "0", "2022-01-02 09:15:00" }, select("select state, receipt, alert_date from xt_alert where id = ?", id));

		alert.clickAlert(request("id", id, "clickType", "delete", "reply", "1", "reply_alert_content", "收到", "sender", "u2"), session);
		assertEquals(0, select("select id from xt_alert where id = ?", id).length);
		assertArrayEquals(new String[] { "04", "收到", "1", "u1" },
				select("select alert_type_dm, alert_content, state, crt_user from xt_alert where receiver = 'u2'"));

		String other = insertFor("u1", "second");
		// With receipt 1 the click sends the sender a type 05 confirmation whose text ends with
		// the quoted old content.
		alert.clickAlert(request("id", other, "receipt", "1", "old_alert_content", "second", "sender", "u3"), session);
		String[] receipt = select("select alert_type_dm, alert_content from xt_alert where receiver = 'u3'");
		assertEquals("05", receipt[0]);
		assertTrue(receipt[1].endsWith("确认已收到了如下信息：******\r\nsecond"));
	}

	@Test
	public void alertsAreDeletedAndMarkedHandledOnlyByTheirReceiver() throws Exception {
		String mine = insertFor("u1", "mine");
		String theirs = insertFor("u2", "theirs");
		// u1 may not delete or click u2's alert, so only u1's own alert disappears and u2's keeps
		// state 1.
		alert.deleteAlert(theirs, session);
		alert.clickAlert(request("id", theirs), session);
		alert.deleteAlert(mine, session);
		assertArrayEquals(new String[] { theirs, "1" }, select("select id, state from xt_alert"));

		// updateAlertstate changes nothing for u1, who is not the receiver, and sets state 0 once
		// the session user is u2.
		alert.updateAlertstate(request("id", theirs), session);
		assertArrayEquals(new String[] { "1" }, select("select state from xt_alert where id = ?", theirs));
		session.setAttribute("userId", "u2");
		alert.updateAlertstate(request("id", theirs), session);
		assertArrayEquals(new String[] { "0" }, select("select state from xt_alert where id = ?", theirs));
	}

	@Test
	public void alertsGoIntoTheSchedule() throws Exception {
		alert.insertSchedule(request("schedule_date", "2021-05-06", "alert_content", "开会"), session);
		alert.insertreceiverSchedule(request("schedule_date", "2021-05-07", "old_alert_content", "开会", "reply_alert_content", "好的"), session);
		assertArrayEquals(new String[] { "2021-05-06", "日程安排来自提醒", "开会", "u1",
				"2021-05-07", "日程安排来自提醒", "提醒：开会<br>回复：好的", "u1" },
				select("select schedule_date, title, content, crt_user from rc_schedule order by schedule_date"));
	}

	@Test
	public void alertListPagesNewestFirst() throws Exception {
		// 25 timed alerts for u1 dated 2021-01-02 to 2021-01-26; the single alert for u2 must not
		// be counted.
		for (int i = 1; i <= 25; i++) {
			UpdateProcessBean.execUpdate(INSERT + "values ('01','1',date_add('2021-01-01', interval ? day),?,'u1','1','0','u2',now())",
					new String[][] { { "int", String.valueOf(i) }, { "String", "n" + i } });
		}
		insertFor("u2", "theirs");

		MockHttpServletRequest first = request();
		PageBean page = Alert.getAlertList(first, session);
		assertEquals(25, page.rowCount);
		// The first page holds 20 of the 25 rows at 10 values each, making 200 entries; index 4 of
		// the newest row is its content, n25.
		assertEquals(200, page.result.length);
		assertEquals("n25", page.result[4]);
		String bar = page.getBar(first);
		assertTrue(bar, bar.contains("<Strong>1</Strong>&nbsp;<a href='/alert?page_count=25&amp;page_start=20' class='linkPage'>2</a>"));
		assertTrue(bar, bar.contains("<a href='/alert?page_count=25&amp;page_start=20'  style='text-decoration:none;'>下一页〉</a>"));

		MockHttpServletRequest second = request("page_start", "20", "page_count", "25");
		// The query string holds an apostrophe and the look-alike xpage_start; the bar escapes the
		// first, keeps the second, and replaces only page_start (20 becomes 0 in the previous-page
		// link).
		second.setQueryString("q=a'b&xpage_start=7&page_start=20&page_count=25");
		page = Alert.getAlertList(second, session);
		// page_start 20 leaves rows 21 to 25, that is 5 rows of 10 values each, beginning with n5.
		assertEquals(50, page.result.length);
		assertEquals("n5", page.result[4]);
		bar = page.getBar(second);
		assertTrue(bar, bar.contains("<a href='/alert?q=a&#39;b&amp;xpage_start=7&amp;page_start=0&amp;page_count=25' style='text-decoration:none;'>〈上一页</a>"));
		assertTrue(bar, bar.contains("<Strong>2</Strong>&nbsp;页 下一页〉"));
	}

	@Test
	public void testPrintsTodayOnlyInDebugMode() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// The first call runs with debug "0" and must print nothing; the second prints today's
			// date once, so the captured output is exactly one date line.
			alert.test();
			Api.debug = "1";
			alert.test();
		} finally {
			// debug and System.out are static and shared, so they are restored even when the calls
			// fail.
			Api.debug = "0";
			System.setOut(out);
		}
		assertEquals(Util.getDate() + System.lineSeparator(), printed.toString());
	}
}
