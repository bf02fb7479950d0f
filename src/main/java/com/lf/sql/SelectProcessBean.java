/*
 * Runs SELECT queries on a connection from GetJdbcConnection and flattens every result cell into
 * one String array in row-major order. The plain form executes raw SQL. The parameterised form
 * binds typed values through setValues, which relies on getDataType, and then reads the rows
 * through loadData. Both forms turn null, empty text and the text "null" into "" and close the
 * result set, statement and connection in finally. Callers must know the column count to split the
 * array back into rows.
 */
package com.lf.sql;

import com.lf.lfbase.service.Api;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

public class SelectProcessBean {

    /**
     * execute select statement
     * 
     * @param strSql
     *            String
     */
    public static String[] execSelect(String strSql, int Engine)
            throws  Exception {
        // Delegates to the one-argument form.
        return SelectProcessBean.execSelect(strSql);

    }

    /**
     * execSelect
     * 
     * @param strSql
     *            String
     * @return String[]
     */
    public static String[] execSelect(String strSql) throws
            Exception {
        Connection conn = null;
        PreparedStatement psmt = null;
        ResultSet rs = null;
        Vector vtResult = null;
        String[] strResult = null;
        if (Api.debug.equalsIgnoreCase("1"))
            System.out.println(strSql);
        try {
            conn = GetJdbcConnection.getConnection();
            psmt = conn.prepareStatement(strSql);
            rs = psmt.executeQuery();
            vtResult = new Vector();
            String strTmp = "";
            String rtnValue = "";
            // Cells are appended row by row, so 2 rows of 3 columns yield a 6-element array with
            // the first row at indices 0 to 2; a query with no rows returns a zero-length array.
            int colNumber = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                for (int j = 1; j < colNumber + 1; j++) {
                    strTmp = rs.getString(j);
                    // A SQL NULL, an empty string and any casing of the word null all become "",
                    // so callers cannot tell them apart.
                    rtnValue = (strTmp != null
                            && !strTmp.equalsIgnoreCase("null") && !strTmp
                            .equalsIgnoreCase("")) ? strTmp : "";
                    vtResult.addElement(rtnValue);
                }
            }

            strResult = new String[vtResult.size()];
            vtResult.copyInto(strResult);
            vtResult = null;

        } catch (SQLException sqe) {
            throw sqe;
        } catch (Exception e) {
            throw e;
        } finally {
            // Resources close in reverse order of opening, after both success and failure.
            if (rs != null)
                rs.close();
            if (psmt != null)
                psmt.close();
            if (conn != null)
                conn.close();
        }
        return strResult;
    }

    /**
     * execSelect
     * 
     * @param strSql
     *            String
     * @param values
     *            String[][]
     * @return String[]
     */
    public static String[] execSelect(String strSql, String values[][])
            throws Exception {
        Connection conn = null;
        PreparedStatement psmt = null;
        ResultSet rs = null;

        // A null SQL string or an empty values array is rejected before any connection is taken,
        // so values must hold at least one pair.
        if (strSql == null)throw new IllegalArgumentException("sql语句为空");
        
        if (values == null || values.length < 1)throw new IllegalArgumentException("values参数错误");

        
        if (Api.debug.equalsIgnoreCase("1"))
            System.out.println(strSql);
        try {
            conn = GetJdbcConnection.getConnection();
            psmt = conn.prepareStatement(strSql);
            setValues(psmt, values);
            rs = psmt.executeQuery();
            return loadData(rs);
        } catch (SQLException sqe) {
            throw sqe;
        } catch (Exception e) {
            throw e;
        } finally {
            if (rs != null)
                rs.close();
            if (psmt != null)
                psmt.close();
            if (conn != null)
                conn.close();
        }
    }

    /**
     * getDataType
     * 
     * @param type
     *            String
     * @return int
     */
    private static int getDataType(String type) {
        // Maps type names to codes, ignoring case: String to 0, int to 1 and char to 2; any other
        // name, null or empty text throws IllegalArgumentException.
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
            throw new IllegalArgumentException("不支持的数据类型");
        return dataType;
    }

    /**
     * loadData
     * 
     * @param rs
     *            ResultSet
     * @return String[]
     */
    private static String[] loadData(ResultSet rs) throws SQLException {
        // A null result set yields an empty array rather than an exception.
        if (rs == null) {
            return new String[0];
        }
        ArrayList al = new ArrayList();
        int colNumber = rs.getMetaData().getColumnCount();
        String strTmp = "";
        String rtnValue = "";
        while (rs.next()) {
            for (int j = 1; j < colNumber + 1; j++) {
                strTmp = rs.getString(j);
                rtnValue = (strTmp != null
                        && !strTmp.equalsIgnoreCase("null") && !strTmp
                        .equalsIgnoreCase("")) ? strTmp : "";
                al.add(rtnValue);
            }
        }
        String[] result = new String[al.size()];
        al.toArray(result);
        return result;
    }

    /**
     * setValues
     * 
     * @param psmt
     *            PreparedStatement
     * @param values
     *            String[][]
     */
    private static void setValues(PreparedStatement psmt, String values[][])
            throws Exception {
        // Each row of values is a {type, value} pair, and row i binds JDBC parameter i + 1, so
        // {{"int","5"},{"String","a"}} sets ?1 to 5 and ?2 to "a".
        int length = values.length;
        for (int i = 0; i < length; i++) {
            int type;
            type = getDataType(values[i][0]);

            switch (type) {
            case 1:
                // A non-numeric value throws NumberFormatException from Integer.parseInt before
                // the query runs.
                psmt.setInt(i + 1, Integer.parseInt(values[i][1]));
                break;

            case 0:
                psmt.setString(i + 1, values[i][1]);
                break;

            case 2:
                // Binds the code of the first character cast to a byte, so "A" binds 65; an empty
                // value throws StringIndexOutOfBoundsException.
                psmt.setByte(i + 1, (byte) values[i][1].charAt(0));
                break;

            default:
                throw new IllegalArgumentException("不支持的数据类型:"
                        + type);
            }

        }
    }

}
