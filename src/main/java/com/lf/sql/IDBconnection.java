/*
 * Single-method abstraction for anything that can supply a JDBC Connection.
 */
package com.lf.sql;

public interface IDBconnection {
	java.sql.Connection getConnection() throws java.sql.SQLException;
}
