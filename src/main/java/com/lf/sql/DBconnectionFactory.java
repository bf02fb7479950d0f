/*
 * Creates one shared DBConnection lazily on the first call and returns that same instance on every
 * later call.
 */
package com.lf.sql;

import java.sql.SQLException;

public class DBconnectionFactory {

	private static IDBconnection iDBcon = null;

	public static IDBconnection createDBconnection() throws SQLException {

		try {
			if (iDBcon == null)
				// 获取数据库连接
				iDBcon = new DBConnection();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return iDBcon;
	}

}
