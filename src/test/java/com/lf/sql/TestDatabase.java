package com.lf.sql;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.mariadb.jdbc.MariaDbDataSource;

/**
 * Does the servlet container's part for the tests: binds java:comp/env/jdbc/lfDS to the MariaDB
 * database named by the setting db.url, by default the machine's database test.
 */
public class TestDatabase {
	public static void bind() throws Exception {
		// Tomcat's naming classes make java: names resolve outside a container.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.naming.java.javaURLContextFactory");
		System.setProperty(Context.URL_PKG_PREFIXES, "org.apache.naming");
		InitialContext ic = new InitialContext();
		// Each parent context must exist before the name below it is bound.
		ic.createSubcontext("java:comp");
		ic.createSubcontext("java:comp/env");
		ic.createSubcontext("java:comp/env/jdbc");
		ic.bind("java:comp/env/jdbc/lfDS", new MariaDbDataSource(System.getProperty("db.url", "jdbc:mariadb://127.0.0.1:3306/test?user=root")));
	}

	/** Binds each value as a "String" for the beans' (sql, values) forms. */
	public static String[][] strings(String... values) {
		// Each value becomes a pair of type and value.
		String[][] typed = new String[values.length][];
		for (int i = 0; i < values.length; i++) {
			typed[i] = new String[] { "String", values[i] };
		}
		return typed;
	}
}
