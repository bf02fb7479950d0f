/*
 * Exercises the shared SQL beans against the bound database: a scratch table and a procedure
 * returning two result sets are created once, and the table is emptied before each test. Values
 * are passed as {type, value} pairs and results come back as one flat String array per result set,
 * row after row.
 */
package com.lf.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SqlBeansTest {
	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.bind();
		UpdateProcessBean.execUpdate("create table if not exists lf_sql_test (id int primary key, name varchar(20), code int)");
		UpdateProcessBean.execUpdate("drop procedure if exists lf_sql_test_two");
		// The procedure returns two result sets: the rows ordered by id, then their count.
		UpdateProcessBean.execUpdate("create procedure lf_sql_test_two() begin "
				+ "select id, name from lf_sql_test order by id; select count(*) from lf_sql_test; end");
	}

	@Before
	public void clear() throws Exception {
		UpdateProcessBean.execUpdate("delete from lf_sql_test");
	}

	private static void insert(int id, String name) throws Exception {
		// execUpdate returns the number of affected rows, so each insert must report exactly 1.
		assertEquals(1, UpdateProcessBean.execUpdate("insert into lf_sql_test (id, name) values (?, ?)",
				new String[][] { { "int", String.valueOf(id) }, { "String", name } }));
	}

	private static String[] ids() throws Exception {
		return SelectProcessBean.execSelect("select id from lf_sql_test order by id");
	}

	@Test
	public void connectionComesFromTheBoundDataSource() throws Exception {
		Connection conn = GetJdbcConnection.getConnection();
		try {
			assertTrue(conn.isValid(2));
		} finally {
			conn.close();
		}
	}

	@Test
	public void execSelectFlattensRowsInItsThreeForms() throws Exception {
		insert(1, "甲");
		insert(2, "null");
		// Both the text "null" in row 2 and the SQL nulls in code read back as "".
		String[] rows = { "1", "甲", "", "2", "", "" };
		assertArrayEquals(rows, SelectProcessBean.execSelect("select id, name, code from lf_sql_test order by id"));
		// The form with an int argument returns the same flat array for this query.
		assertArrayEquals(rows, SelectProcessBean.execSelect("select id, name, code from lf_sql_test order by id", 1));
		assertArrayEquals(new String[] { "2" }, SelectProcessBean.execSelect("select id from lf_sql_test where id > ? and name = ?",
				new String[][] { { "int", "1" }, { "String", "null" } }));
	}

	@Test
	public void execUpdateCountsRowsAndBindsTypedValues() throws Exception {
		insert(1, "a");
		insert(2, "b");
		assertEquals(2, UpdateProcessBean.execUpdate("update lf_sql_test set name = 'c'"));
		// "char" is a byte number for updates and a character's code for selects
		assertEquals(1, UpdateProcessBean.execUpdate("update lf_sql_test set code = ? where id = ?",
				new String[][] { { "char", "65" }, { "int", "2" } }));
		assertArrayEquals(new String[] { "2" }, SelectProcessBean.execSelect("select id from lf_sql_test where code = ?",
				new String[][] { { "char", "A" } }));

		// update_des is static, so it is set back to GBK in finally; with UTF-8 the delete removes
		// no rows, as the unchanged ids show.
		UpdateProcessBean.update_des = "UTF-8";
		try {
			assertEquals(0, UpdateProcessBean.execUpdate("delete from lf_sql_test"));
		} finally {
			UpdateProcessBean.update_des = "GBK";
		}
		assertArrayEquals(new String[] { "1", "2" }, ids());
	}

	@Test
	public void unsupportedValueTypesAreRefused() throws Exception {
		// Both beans refuse "long", each with its own message; the update bean also names the
		// type.
		String[][] values = { { "long", "1" } };
		try {
			SelectProcessBean.execSelect("select id from lf_sql_test where id = ?", values);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("不支持的数据类型", e.getMessage());
		}
		try {
			UpdateProcessBean.execUpdate("delete from lf_sql_test where id = ?", values);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("不支持的数据类型:long", e.getMessage());
		}
	}

	@Test
	public void transactionCommitsAllOrNothing() throws Exception {
		UpdateProcessBean.execUpdateTransaction(new String[] { "insert into lf_sql_test (id, name) values (1, 'a')",
				"insert into lf_sql_test (id, name) values (2, 'b')" });
		assertArrayEquals(new String[] { "1", "2" }, ids());
		try {
			// The second statement repeats key 1, so the whole batch fails and row 3 from the same
			// batch must not stay.
			UpdateProcessBean.execUpdateTransaction(new String[] { "insert into lf_sql_test (id, name) values (3, 'c')",
					"insert into lf_sql_test (id, name) values (1, 'again')" });
			fail();
		} catch (SQLException expected) {
		}
		assertArrayEquals(new String[] { "1", "2" }, ids());
	}

	@Test
	public void storedProceduresReturnTheirResultSets() throws Exception {
		for (int i = 1; i <= 5; i++) {
			insert(i, "n" + i);
		}
		String[] all = { "1", "n1", "2", "n2", "3", "n3", "4", "n4", "5", "n5" };
		// execSp flattens only the first result set, while execSp1 returns one array per result
		// set.
		assertArrayEquals(all, SpProcessBean.execSp("{call lf_sql_test_two()}"));
		assertArrayEquals(new String[][] { all, { "5" } }, SpProcessBean.execSp1("{call lf_sql_test_two()}"));
		// With page 2 of size 2 the result is rows 3 and 4 plus the total 5; page 3 holds only row
		// 5.
		assertArrayEquals(new String[][] { { "3", "4" }, { "5" } },
				SpProcessBean.execSpForGetPage("select id from lf_sql_test order by id", 2, 2));
		assertArrayEquals(new String[][] { { "5" }, { "5" } },
				SpProcessBean.execSpForGetPage("select id from lf_sql_test order by id", 3, 2));
	}
}
