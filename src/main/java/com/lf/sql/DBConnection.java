/*
 * Looks up a JNDI DataSource once when the class loads and hands out connections from it; if that
 * lookup failed, every getConnection call returns null instead of throwing.
 */
package com.lf.sql;

import java.sql.Connection;

import javax.naming.Context;
import javax.naming.InitialContext;

public class DBConnection implements IDBconnection {
	private static javax.sql.DataSource ds = null;
	
	static {
		try {
			Context ic = new InitialContext();
			ds = (javax.sql.DataSource) ic
					.lookup("java:comp/env/jdbc/lfDS");

		} catch (Exception e) {
			e.printStackTrace();
			ds = null;
		}
	};

	public Connection getConnection() throws java.sql.SQLException {
		java.sql.Connection con = null;

		if (ds == null)
			con = null;
		else
			con = ds.getConnection();

		return con;

	}

}
