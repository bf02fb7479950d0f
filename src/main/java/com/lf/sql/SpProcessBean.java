/*
 * Calls stored procedures through CallableStatement on connections from GetJdbcConnection and
 * converts their results to String arrays through getResult. execSp reads a single result set.
 * execSp1 and execSpForGetPage walk every consecutive result set and return one flattened array
 * per set. execSpForGetPage always calls getPage and passes the caller's SQL text, the page index
 * and the page size as its three parameters. Each method closes its result set, statement and
 * connection in finally.
 */
package com.lf.sql;

import com.lf.lfbase.service.Api;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class SpProcessBean {

    /**
     * execSp
     * 
     * @param strSql
     *            String
     * @return String[]
     */
    public static String[] execSp(String strSql) throws Exception {
        Connection conn = null;
        CallableStatement csmt = null;
        ResultSet rs = null;

        if (Api.debug.equalsIgnoreCase("1"))
            System.out.println("begin of sp");
        try {
            conn = GetJdbcConnection.getConnection();
            csmt = conn.prepareCall(strSql);
            // executeQuery expects the call to produce exactly one result set, and its cells come
            // back flattened row by row.
            rs = csmt.executeQuery();
            return getResult(rs);
        } catch (SQLException sqe) {
            throw sqe;
        } catch (Exception e) {
            throw e;
        } finally {
            if (rs != null)
                rs.close();
            if (csmt != null)
                csmt.close();
            if (conn != null)
                conn.close();
            if (Api.debug.equalsIgnoreCase("1"))
                System.out.println("end of sp");
        }
    }

    public static String[][] execSp1(String strSql)
            throws Exception {
        Connection conn = null;
        CallableStatement csmt = null;
        ResultSet rs = null;
        String[] oneR = null;
        // Has room for 50 result sets; the filled prefix is copied into an array of exact size
        // before returning.
        String[][] sectionTotalR = new String[50][];
        if (Api.debug.equalsIgnoreCase("1"))
            System.out.println("begin of sp");
        try {
            conn = GetJdbcConnection.getConnection();
            csmt = conn.prepareCall(strSql);
            csmt.execute();

            int i = 0;
            // skip update counts until the first result set
            while (csmt.getUpdateCount() != -1)
                csmt.getMoreResults();
            // If the procedure produced no result set at all, getResultSet returns null and
            // getResult turns it into an empty array, so the output still has one entry.
            rs = csmt.getResultSet();
            oneR = getResult(rs);
            sectionTotalR[i] = oneR;
            i++;

            // getMoreResults returns false both at the end and when the next result is an update
            // count, so collection stops at the first update count after a result set; by default
            // it also closes the previous result set, which leaves only the last one for finally
            // to close.
            while (csmt.getMoreResults()) {
                rs = csmt.getResultSet();
                oneR = getResult(rs);
                sectionTotalR[i] = oneR;
                i++;
            }
            String[][] result1 = new String[i][];
            if (Api.debug.equalsIgnoreCase("1"))
                System.out.println("spProcessBean:[result count:]" + i);
            for (int ii = 0; ii < i; ii++) {
                result1[ii] = sectionTotalR[ii];

            }

            if (Api.debug.equalsIgnoreCase("1"))
                System.out.println("end of sp");
            return result1;
        } catch (SQLException sqe) {
            throw sqe;
        } catch (Exception e) {
            throw e;
        } finally {
            if (rs != null)
                rs.close();
            if (csmt != null)
                csmt.close();
            if (conn != null)
                conn.close();
        }
    }

    /**
     * execSpForGetPage
     * 
     * @param strSql
     *            String
     * @param pageIndex
     *            int
     * @param pageSize
     *            int
     * @return String[][]
     */
    public static String[][] execSpForGetPage(String strSql, int pageIndex,
            int pageSize) throws Exception {
        // The call text is fixed: the caller's SQL, the page index and the page size fill its
        // three placeholders in that order.
        String callSql = "{call getPage (?, ? ,?)}";
        Connection conn = null;
        CallableStatement csmt = null;
        ResultSet rs = null;
        String[] oneR = null;
        String[][] sectionTotalR = new String[50][];
        if (Api.debug.equalsIgnoreCase("1"))
            System.out.println(strSql);

        if (Api.debug.equalsIgnoreCase("1"))
            System.out.println("begin of sp");
        try {
            conn = GetJdbcConnection.getConnection();
            csmt = conn.prepareCall(callSql);
            csmt.setString(1, strSql);
            csmt.setInt(2, pageIndex);
            csmt.setInt(3, pageSize);
            csmt.execute();
            int i = 0;
            // skip update counts until the first result set
            while (csmt.getUpdateCount() != -1)
                csmt.getMoreResults();
            rs = csmt.getResultSet();
            oneR = getResult(rs);
            sectionTotalR[i] = oneR;
            i++;

            while (csmt.getMoreResults()) {
                rs = csmt.getResultSet();
                oneR = getResult(rs);
                sectionTotalR[i] = oneR;
                i++;
            }
            // For example, three result sets give i = 3, so result1 holds entries 0 to 2 of
            // sectionTotalR.
            String[][] result1 = new String[i][];
            if (Api.debug.equalsIgnoreCase("1"))
                System.out.println("spProcessBean:[result count:]" + i);
            for (int ii = 0; ii < i; ii++) {
                result1[ii] = sectionTotalR[ii];

            }

            if (Api.debug.equalsIgnoreCase("1"))
                System.out.println("end of sp");
            return result1;
        } catch (SQLException sqe) {

            throw sqe;
        } catch (Exception e) {

            throw e;
        } finally {
            if (rs != null)
                rs.close();
            if (csmt != null)
                csmt.close();
            if (conn != null)
                conn.close();
        }
    }

    /**
     * getResult
     * 
     * @param rs
     *            ResultSet
     * @return String[]
     */
    private static String[] getResult(ResultSet rs) throws SQLException {

        if (Api.debug.equalsIgnoreCase("1"))
            System.out.println(rs == null);
        // A null result set, as from a procedure that returned none, yields a zero-length array.
        if (rs == null) {
            return new String[0];
        }
        int i = 0;
        String tmp = null;
        Vector result = new Vector();
        String[] r = null;
        int columnCount = rs.getMetaData().getColumnCount();
        if (Api.debug.equalsIgnoreCase("1"))
            System.out.println("---- col number :" + columnCount);
        while (rs.next()) {
            for (i = 1; i < columnCount + 1; i++) {
                // String.valueOf turns a SQL NULL into the text "null", and the next step maps
                // that to "", together with empty values and any stored value spelled null in any
                // case.
                tmp = String.valueOf(rs.getObject(i));
                if (Api.debug.equalsIgnoreCase("1"))
                    System.out.println("-----------------------" + tmp);
                tmp = (tmp.equalsIgnoreCase("null") || tmp.equalsIgnoreCase(""))
                        ? ""
                        : tmp;
                // Values are appended row by row, so 2 rows of 4 columns give 8 entries; the
                // column count is not returned, so callers must know it to rebuild the rows.
                result.addElement(tmp);
            }
        }
        r = new String[result.size()];
        if (result.size() > 0) {
            if (Api.debug.equalsIgnoreCase("1"))
                System.out.println("返回的结果集为："
                        + result.toString() + "getValue" + "SelectProcessBean");
        }
        result.copyInto(r);

        result = null;
        return r;
    }

}
