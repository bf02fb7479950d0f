/*
 * Obtains a JDBC connection through the factory, retries while the DataSource yields null, and
 * throws a generic Exception when no connection is obtained.
 */
package com.lf.sql;

import com.lf.lfbase.service.Api;

import java.sql.Connection;
import java.sql.SQLException;

public class GetJdbcConnection {
    public static Connection getConnection() throws  Exception {
        int cnt=0;
        Connection connstatu=createConnection();
        String maxNum="3";
        if (maxNum==null || maxNum==""){
            maxNum="3";
        }
        
        // One attempt runs before the loop and up to three more run inside it, each followed by a
        // 20 ms sleep; an SQLException from a retry is printed and the loop continues, whereas one
        // from the first attempt propagates to the caller.
        while(cnt<Integer.parseInt(maxNum) && connstatu==null ){
            try {
                connstatu=createConnection();
                Thread.sleep(20);
            } catch (SQLException e) {
                if (Api.debug.equalsIgnoreCase("1")){
                    System.out.println("SQL State :"+ e.getSQLState());
                }
                if (Api.debug.equalsIgnoreCase("1")){
                    System.out.println("Error Code :"+e.getErrorCode());
                    
                }
                e.printStackTrace();
             
            }catch (InterruptedException inerruptedException) {
                inerruptedException.printStackTrace();
                }
            cnt++;
        }
        
        if (connstatu == null) throw new  Exception("服务器数据库忙，请稍后再试！");
        return connstatu;
    }
    
    private static Connection createConnection() throws SQLException{
        IDBconnection iDBcon;
        iDBcon = DBconnectionFactory.createDBconnection();
        return iDBcon.getConnection();
    }

}
