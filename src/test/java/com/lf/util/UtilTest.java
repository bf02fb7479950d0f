/*
 * Tests Util's date arithmetic, sequence numbers, text escaping for pages and SQL, URL parameter
 * editing and input format checks, with expected values worked out by hand, including across
 * month, year and leap-year edges and under concurrent calls.
 */
package com.lf.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class UtilTest {
	@Test
	public void datesCountDaysAcrossMonthsAndYears() throws Exception {
		// Adding 20 days to 2020-12-15 crosses into the next year: the 16 days left in December
		// plus 4 give 2021-01-04.
		assertEquals("2021-01-04", Util.getDate("2020-12-15", 20));
		assertEquals("2020-11-25", Util.getDate("2020-12-15", -20));
		assertEquals(Util.getDate(Util.getDate(), 3), Util.getDate(3));
		assertTrue(Util.getDateTime(-2).startsWith(Util.getDate(-2) + " "));
		assertEquals(Util.getDate(), Util.getDateTime().substring(0, 10));
		assertEquals(Util.getDate(), Util.getYear() + "-" + Util.getMonth() + Util.getDate().substring(7));
		// The time is cut to whole seconds because the formatted text carries no milliseconds.
		long now = System.currentTimeMillis() / 1000 * 1000;
		assertEquals(now, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Util.getDateTimeByLong(now)).getTime());

		// 2020-12-15 was a Tuesday, and element 4 holds its weekday as "2".
		String[] tuesday = Util.getCalendar("2020-12-15");
		assertArrayEquals(new String[] { "2020", "12", "15", "2" },
				new String[] { tuesday[0], tuesday[1], tuesday[2], tuesday[4] });
		assertEquals(Util.getDate(), String.join("-", Util.getCalendar()[0], Util.getCalendar()[1], Util.getCalendar()[2]));
		// Weeks run from Sunday to Saturday, so a week can start or end in the other year.
		assertEquals("2020-12-13", Util.getWeekStart("2020-12-15"));
		assertEquals("2020-12-19", Util.getWeekEnd("2020-12-15"));
		assertEquals("2020-12-27", Util.getWeekStart("2021-01-01"));
		assertEquals("2021-01-02", Util.getWeekEnd("2020-12-30"));
		assertEquals("2020-12-01", Util.getFirstDay("2020-12-15"));
		assertEquals("2020-12-31", Util.getLastDay("2020-12-15"));
		assertEquals("2020-02-29", Util.getLastDay("2020-02-10"));
		assertEquals("2021-10-31", Util.getLastDay("2021-10-05"));
		// A date without its day, or null, gives "" instead of an exception.
		assertEquals("", Util.getFirstDay("2020-12"));
		assertEquals("", Util.getLastDay(null));
	}

	@Test
	public void sequenceNumbersAreDistinct() {
		Set<String> seen = new HashSet<String>();
		// 1000 quick calls must yield 1000 different values.
		for (int i = 0; i < 1000; i++) {
			seen.add(Util.getSequence());
		}
		assertEquals(1000, seen.size());
	}

	@Test
	public void datesStayRightUnderConcurrentCalls() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<String>> days = new ArrayList<Future<String>>();
		// Eight threads each add one day to their own date 5000 times; a thread returns its date
		// on the first wrong answer, so any non-empty result marks a clash.
		for (int t = 0; t < 8; t++) {
			final String day = "2020-12-1" + t, next = "2020-12-1" + (t + 1);
			days.add(pool.submit(() -> {
				for (int i = 0; i < 5000; i++) {
					if (!Util.getDate(day, 1).equals(next)) {
						return day;
					}
				}
				return "";
			}));
		}
		for (Future<String> day : days) {
			assertEquals("", day.get());
		}
		pool.shutdown();
	}

	@Test
	public void textIsPreparedForPagesAndSql() throws Exception {
		assertEquals("a&nbsp;b<br>c", Util.getChangeLine("a b\r\nc"));
		assertNull(Util.getChangeLine(null));
		// Leading spaces and blank lines are dropped and each CRLF becomes the literal \r\n; a
		// lone LF is left as it is.
		assertEquals("a b\\r\\nc\\r\\n", Util.getChangeLineForTextInput(" a b\r\n\r\nc\r\n"));
		assertEquals("a\nb", Util.getChangeLineForTextInput("a\nb"));
		assertEquals("O''Brien", Util.checkForSql("O'Brien"));
		assertNull(Util.checkForSql(null));
		assertEquals("1.5", Util.checkForSqlForFloat("1.5"));
		// A value that is not a number becomes "0".
		assertEquals("0", Util.checkForSqlForFloat("1.5'"));
		// The parameter is replaced where it is, appended when missing, and matched only by its
		// exact name, so xpage stays untouched.
		assertEquals("a=1&page=5&b=2", Util.setUrlParameter("a=1&page=2&b=2", "page", "5"));
		assertEquals("a=1&page=5", Util.setUrlParameter("a=1&page=2", "page", "5"));
		assertEquals("a=1&page=5", Util.setUrlParameter("a=1", "page", "5"));
		assertEquals("xpage=1&page=5", Util.setUrlParameter("xpage=1&page=2", "page", "5"));
		assertEquals("page=5", Util.setUrlParameter(null, "page", "5"));
		assertEquals("1000", Util.getTenNCF(3));
		// In these cases each trailing zero becomes a 9, so 120000 becomes 129999, and a code
		// without trailing zeros stays the same.
		assertEquals("129999", Util.getQXDepartmentEnd("120000"));
		assertEquals("100199", Util.getQXDepartmentEnd("100100"));
		assertEquals("12", Util.getQXDepartmentEnd("12"));
		assertEquals("9999", Util.getQXDepartmentEnd("0000"));
	}

	@Test
	public void inputChecksAcceptAndRefuse() throws Exception {
		assertTrue(Util.checkEmailFormat("li.ming@mail.example.com"));
		// An address whose domain has no dot is refused.
		assertFalse(Util.checkEmailFormat("li.ming@localhost"));
		assertTrue(Util.checkZIP("100080"));
		assertFalse(Util.checkZIP("10008"));
		assertTrue(Util.checkPhoneNumber("010-6275"));
		assertFalse(Util.checkPhoneNumber("010-6"));
		assertTrue(Util.checkMobileNumber("13912345678"));
		// A 13 prefix is accepted and a 15 prefix refused.
		assertFalse(Util.checkMobileNumber("15912345678"));
		assertTrue(Util.checkMoney("12.50"));
		assertFalse(Util.checkMoney("12元"));
		assertTrue(Util.checkInteger("-12"));
		assertFalse(Util.checkInteger("1.5"));
	}
}
