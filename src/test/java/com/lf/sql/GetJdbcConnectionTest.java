package com.lf.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Runs in a JVM of its own where nothing binds jdbc/lfDS. */
public class GetJdbcConnectionTest {
	@Test
	public void failsWithItsOwnMessageWhenNoDataSourceIsBound() {
		try {
			GetJdbcConnection.getConnection();
			fail();
		} catch (Exception e) {
			// The message is the bean's own, not that of the naming failure.
			assertEquals("服务器数据库忙，请稍后再试！", e.getMessage());
		}
	}
}
