/*
 * Executes data-changing statements on connections from GetJdbcConnection in three ways: a single
 * raw SQL statement, a batch run as one transaction, or one statement whose typed parameters are
 * bound through getDataType codes. A statement executes only while update_des equals GBK, ignoring
 * case; otherwise nothing runs and the counts keep their initial values. Statements and
 * connections are closed in finally blocks.
 */
package com.lf.sql;

import com.lf.lfbase.service.Api;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

public class UpdateProcessBean {
    /**
     * Public and mutable, so any caller can change it, and every method checks it before
     * executing.
     */
    public static String update_des = "GBK";

    /**
     * execUpdate
     * 
     * @param strSql
     *            String
     * @return int
     */
    public static int execUpdate(String strSql) throws Exception {
        Connection conn = null;
        PreparedStatement psmt = null;
        int rtn = 0;

        if (Api.debug.equalsIgnoreCase("1"))
            System.out.println(strSql);
        if (Api.debug.equalsIgnoreCase("1"))
            System.out.println(update_des);
        try {
            conn = GetJdbcConnection.getConnection();
            psmt = conn.prepareStatement(strSql);

            if (update_des.equalsIgnoreCase("GBK")) {
                rtn = psmt.executeUpdate();
            }

            // Returns the affected row count, or 0 when update_des is not GBK.
            return rtn;
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, SQLException included, is printed and rethrown as a plain Exception
            // that carries only the message, so the SQL state and error code are not passed on.
            throw new Exception(e.getMessage());
        } finally {
            if (psmt != null)
                psmt.close();
            if (conn != null)
                conn.close();
        }
    }

    /**
     * execUpdateTransaction
     * 
     * @param strSql
     *            String[]
     */
    public static void execUpdateTransaction(String strSql[]) throws Exception {

        if (Api.debug.equalsIgnoreCase("1"))
            System.out.println(Arrays.asList(strSql));
        Connection conn = null;
        Statement stmt = null;
        // Counts start at -1, so if the batch never executes, because of an exception or because
        // of update_des, the finally block sees a failure and rolls back.
        int[] rtn = new int[strSql.length];

        for (int ii = 0; ii < rtn.length; ii++) {
            rtn[ii] = -1;
        }

        try {
            conn = GetJdbcConnection.getConnection();

            // Auto-commit is off so that the whole batch commits or rolls back together in
            // finally.
            conn.setAutoCommit(false);
            stmt = conn.createStatement();

            stmt.clearBatch();

            for (int i = 0; i < strSql.length; i++) {
                stmt.addBatch(strSql[i]);
            }

            if (update_des.equalsIgnoreCase("GBK")) {
                rtn = stmt.executeBatch();
            }

        } catch (SQLException sqe) {
            throw sqe;
        } catch (Exception e) {

            throw e;
        } finally {
            boolean update_result = true;
            int x = 0;

            // -2 marks a statement that succeeded without a row count
            for (x = 0; x < rtn.length; x++) {
                // Any negative count other than SUCCESS_NO_INFO triggers rollback, such as
                // EXECUTE_FAILED (-3) or the initial -1: {1, -2, 0} commits, while {1, -3} rolls
                // back. An empty statement array leaves nothing to check and commits.
                if (rtn[x] < 0 && rtn[x] != Statement.SUCCESS_NO_INFO) {
                    update_result = false;
                    break;
                }
            }
            try {
                // conn is null when getConnection threw, so there is nothing to commit or roll
                // back.
                if (conn != null) {
                    if (!update_result) {
                        conn.rollback();
                    } else {
                        conn.commit();
                    }
                }
            } finally {
                if (stmt != null)
                    stmt.close();
                if (conn != null)
                    conn.close();
                stmt = null;
            }
        }
    }

    /**
     * execUpdate
     * 
     * @param strSql
     *            String
     * @param values
     *            String[][]
     * @return int
     */
    public static int execUpdate(String strSql, String values[][])
            throws Exception {
        Connection conn = null;
        PreparedStatement psmt = null;

        if (strSql == null)throw new IllegalArgumentException("sql语句为空");
        if (values == null || values.length < 1)throw new IllegalArgumentException("values参数错误");

        int rtn = 0;
        if (Api.debug.equalsIgnoreCase("1"))
            System.out.println(strSql);

        try {
            conn = GetJdbcConnection.getConnection();
            psmt = conn.prepareStatement(strSql);

            // Row i of values is a {type, value} pair that binds parameter i + 1.
            int length = values.length;
            for (int i = 0; i < length; i++) {
                int type;

                type = getDataType(values[i][0]);

                switch (type) {
                case 1:
                    psmt.setInt(i + 1, Integer.parseInt(values[i][1]));
                    break;

                case 0:
                    psmt.setString(i + 1, values[i][1]);
                    break;

                case 2:
                    // Parses the char value as a decimal byte, so "7" binds 7, while "A" or "200"
                    // throws NumberFormatException.
                    psmt.setByte(i + 1, Byte.parseByte(values[i][1]));
                    break;

                default:
                    throw new IllegalArgumentException("不支持的数据类型");
                }
            }

            if (update_des.equalsIgnoreCase("GBK")) {
                rtn = psmt.executeUpdate();
            }

        } catch (SQLException sqe) {
            throw sqe;

        } catch (Exception e) {
            throw e;

        } finally {
            {
                if (psmt != null)
                    psmt.close();
                if (conn != null)
                    conn.close();
            }
        }

        return rtn;
    }

    /**
     * getDataType
     * 
     * @param type
     *            String
     * @return int
     */
    private static int getDataType(String type) {
        // Uses the same mapping as SelectProcessBean, ignoring case: String to 0, int to 1, char
        // to 2; any other name, null or empty text throws, and an unknown name appears in the
        // message.
        int dataType = -1;
        if (type == null || type.length() == 0)
            throw new IllegalArgumentException("数据类型为空");
        else if (type.equalsIgnoreCase("String"))
            dataType = 0;
        else if (type.equalsIgnoreCase("int"))
            dataType = 1;
        else if (type.equalsIgnoreCase("char"))
            dataType = 2;
        else
            throw new IllegalArgumentException("不支持的数据类型:"
                    + type);
        return dataType;
    }
}
