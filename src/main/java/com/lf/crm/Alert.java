/*
 * Creates, lists and updates per-user alert rows in xt_alert, and copies alert text into
 * rc_schedule rows. Each method builds its SQL as a string from request parameters and the
 * session's userId or userDepId, then runs it through UpdateProcessBean or SelectProcessBean.
 * Every statement that reads or changes existing xt_alert rows filters on receiver equal to the
 * session user id. In most methods, when Api.debug is "1", the SQL text or the exception message
 * is printed, and the exception is then rethrown. getAlertList fills a PageBean that
 * PageBean.getBar turns into page links.
 */
package com.lf.crm;

import com.lf.lfbase.service.Api;
import com.lf.sql.SelectProcessBean;
import com.lf.sql.UpdateProcessBean;
import com.lf.util.Util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class Alert {
	/**
	 * Only prints the current date from Util.getDate, and only in debug mode.
	 */
	public void test(){
		String date=Util.getDate();
		if(Api.debug.equalsIgnoreCase("1")){
			System.out.println(date);
		}
		
	}
	/**
	 * Inserts one alert for each enabled xt_users row picked by receiver_type, using INSERT ...
	 * SELECT so that each selected user's id becomes the receiver.
	 */
	public void insertAlert(HttpServletRequest request,HttpSession session)throws Exception{
		String sql="";		
		String receiver_type=request.getParameter("receiver_type");		
		// A missing receiver_type becomes "1", which falls to the last branch, so the alert goes
		// only to the current user.
		if(receiver_type==null) receiver_type="1";
		String selvalue="  and ";
		String[] selvalues=null;
		if(receiver_type.equalsIgnoreCase("5")){
			selvalues=request.getParameterValues("receiver_user");
			// The list starts with '' so the IN clause is never empty; receiver_user values a and
			// b give " id in ('','a','b')", and no values match only id=''.
			selvalue+=" id in (''";
			for(int i=0;selvalues!=null&&i<selvalues.length;i++){
				selvalue+=",'"+Util.checkForSql(selvalues[i])+"'";
			}
			selvalue+=")";
		}else if(receiver_type.equalsIgnoreCase("4")){
			selvalues=request.getParameterValues("receiver_dep");
			selvalue+=" department_dm in (''";
			for(int i=0;selvalues!=null&&i<selvalues.length;i++){
				selvalue+=",'"+Util.checkForSql(selvalues[i])+"'";
			}
			selvalue+=")";
		}else if(receiver_type.equalsIgnoreCase("3")){
			// Type "3" targets the current user's department, and type "2" targets every enabled
			// user through 1=1.
			selvalue+=" department_dm ='" +session.getAttribute("userDepId")+"'";		
		}else if(receiver_type.equalsIgnoreCase("2")){
			selvalue+=" 1=1";
		}else{
			selvalue+=" id ='" +session.getAttribute("userId")+"'";
		}
		sql="insert into xt_alert (alert_type_dm,send_type,alert_date,alert_content,receiver,state,receipt,crt_user,crt_time) ";
		sql+="select ";
	
		sql+="'"+Util.checkForSql(request.getParameter("alert_type_dm"))+"',";
		sql+="'"+Util.checkForSql(request.getParameter("send_type"))+"',";
		// send_type "0" stamps the current datetime; any other value joins alert_date with
		// alert_time1 and alert_time2, so 9 and 30 append " 9:30:00". A missing send_type throws
		// NullPointerException before any SQL runs.
		if(request.getParameter("send_type").equalsIgnoreCase("0")){
			sql+="'"+Util.getDateTime()+"',";
		}else{
			sql+="'"+Util.checkForSql(request.getParameter("alert_date"))+" "+Util.checkForSql(request.getParameter("alert_time1"))+":"+Util.checkForSql(request.getParameter("alert_time2"))+":00',";
		}
		sql+="'"+Util.checkForSql(request.getParameter("alert_content"))+"',";
		// id here is the xt_users column of the selected row, and state '1' is the pending state
		// that getAlert reads.
		sql+=" id,'1',";
		// A missing receipt is stored as "0".
		sql+="'"+Util.checkForSql((request.getParameter("receipt")==null?"0":request.getParameter("receipt")))+"',";
		sql+="'"+session.getAttribute("userId")+"',";
		sql+="'"+Util.getDateTime()+"' ";
		
		// selvalue begins with " and ", so it extends the enabled='1' filter.
		sql+=" from xt_users where enabled='1' "+selvalue;
		
		try{
			if(Api.debug.equalsIgnoreCase("1")){
				System.out.println(sql);
			}
			UpdateProcessBean.execUpdate(sql);
		}catch(Exception e){
			if(Api.debug.equalsIgnoreCase("1")){
				System.out.println(e.getMessage());
			}
			throw e ;
		}finally{
		}
	}
	/**
	 * The values are positional, so their order must match the column order of rc_schedule; the
	 * first value is a new key from Util.getSequence.
	 */
	public void insertSchedule(HttpServletRequest request,HttpSession session)throws Exception{
		String sql="";
		sql="insert into rc_schedule values( ";
		sql+="'"+Util.getSequence()+"',";
		sql+="'"+Util.checkForSql(request.getParameter("schedule_date"))+"',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'日程安排来自提醒',";
		sql+="'"+Util.checkForSql(request.getParameter("alert_content"))+"',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'"+session.getAttribute("userId")+"',";
		sql+="'"+Util.getDateTime()+"',";
		sql+="'"+Util.getDateTime()+"',";
		sql+="'',";
		sql+="''";			
		sql+=")";
	
		
		try{
			if(Api.debug.equalsIgnoreCase("1")){
				System.out.println(sql);
			}
			UpdateProcessBean.execUpdate(sql);
		}catch(Exception e){
			if(Api.debug.equalsIgnoreCase("1")){
				System.out.println(e.getMessage());
			}
			e.printStackTrace();
			throw e ;
		}finally{
		}
	}
	/**
	 * Deletes the row only when it belongs to the current user; any other id deletes nothing.
	 */
	public void  deleteAlert(String id,HttpSession session)throws Exception{
		String sql="delete from xt_alert where id='"+Util.checkForSql(id)+"' and receiver='"+session.getAttribute("userId")+"'";
		
		try{
			if(Api.debug.equalsIgnoreCase("1")){
				System.out.println(sql);
			}
			UpdateProcessBean.execUpdate(sql);
		}catch(Exception e){

			if(Api.debug.equalsIgnoreCase("1")){
				System.out.println(e.getMessage());
			}
			throw e ;
		}finally{
			
		}


	}
	/**
	 * 关闭已读的提醒
	 * @param request
	 * @param session
	 * @throws Exception
	 */
	public void clickAlert(HttpServletRequest request,HttpSession session)throws Exception{

		// The main statement in sql always runs, and subsql holds an optional follow-up alert sent
		// back to the original sender.
		String sql="",subsql="";
		String clickType=request.getParameter("clickType");
		String reply=request.getParameter("reply");
		String receipt=request.getParameter("receipt");
		// A missing clickType becomes "nopop", which uses the last branch and sets state to '0'.
		if(clickType==null) clickType="nopop";

		if(clickType.equalsIgnoreCase("realert")){
			// "realert" makes the alert pending again, clears receipt and sets a new alert_date,
			// so getAlert returns it again once that time has passed.
			sql="update xt_alert set state='1',receipt='0',alert_date='"+Util.checkForSql(request.getParameter("alert_date"))+" "+
			Util.checkForSql(request.getParameter("alert_time1"))+":"+Util.checkForSql(request.getParameter("alert_time2"))+":00'";
			sql+=" where  id='"+Util.checkForSql(request.getParameter("id"))+"' and receiver='"+session.getAttribute("userId")+"'";
		}else if(clickType.equalsIgnoreCase("delete")){
			sql="delete from xt_alert ";
			sql+=" where  id='"+Util.checkForSql(request.getParameter("id"))+"' and receiver='"+session.getAttribute("userId")+"'";
		}else{
			sql="update xt_alert set state='0' ";
			sql+=" where  id='"+Util.checkForSql(request.getParameter("id"))+"' and receiver='"+session.getAttribute("userId")+"'";
		}

		// A reply takes priority over a receipt: a reply creates an immediate type '04' alert for
		// sender, and only when there is no reply does receipt="1" create a type '05' confirmation
		// that quotes old_alert_content.
		if(reply!=null){//有回复
			subsql="insert into xt_alert (alert_type_dm,send_type,alert_date,alert_content,receiver,state,receipt,crt_user,crt_time) values( ";
			subsql+=" '04','0',";
			subsql+="'"+Util.getDateTime()+"',";
			subsql+="'"+Util.checkForSql(request.getParameter("reply_alert_content"))+"',";
			subsql+="'"+Util.checkForSql(request.getParameter("sender"))+"',";
			subsql+="'1','0',";
			subsql+="'"+session.getAttribute("userId")+"',";
			subsql+="'"+Util.getDateTime()+"') ";

		}else if(receipt!=null&&receipt.equalsIgnoreCase("1")){ //发送回执
			subsql="insert into xt_alert (alert_type_dm,send_type,alert_date,alert_content,receiver,state,receipt,crt_user,crt_time) values( ";
			subsql+=" '05','0',";
			subsql+="'"+Util.getDateTime()+"',";
			subsql+="'"+"*****  "+"确认已收到了如下信息："+"******\r\n"+Util.checkForSql(request.getParameter("old_alert_content"))+"',";
			subsql+="'"+Util.checkForSql(request.getParameter("sender"))+"',";
			subsql+="'1','0',";
			subsql+="'"+session.getAttribute("userId")+"',";
			subsql+="'"+Util.getDateTime()+"') ";
		}
		
		try{
			if(Api.debug.equalsIgnoreCase("1")){
				System.out.println(sql);
			}
			if(Api.debug.equalsIgnoreCase("1")){
				System.out.println(subsql);
			}		
			UpdateProcessBean.execUpdate(sql);
			// subsql stays empty when there is neither a reply nor a receipt, and it runs only
			// after the main statement succeeds, because an exception from the main statement
			// skips it.
			if(subsql.length()>0){
				UpdateProcessBean.execUpdate(subsql);
			}
		}catch(Exception e){

			if(Api.debug.equalsIgnoreCase("1")){
				System.out.println(e.getMessage());
			}
			throw e ;
		}finally{
		}
	}
	public void insertreceiverSchedule(HttpServletRequest request,HttpSession session)throws Exception{
		String sql="";
		String oldcontent=request.getParameter("old_alert_content");
		String replycontent=request.getParameter("reply_alert_content");
		
		String content="";
		// Joins the original alert text and the reply with an HTML line break; a missing parameter
		// appears as the text "null" through string concatenation.
		content="提醒："+oldcontent+"<br>回复："+replycontent;
		sql="insert into rc_schedule values( ";
		sql+="'"+Util.getSequence()+"',";
		sql+="'"+Util.checkForSql(request.getParameter("schedule_date"))+"',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'日程安排来自提醒',";
		sql+="'"+Util.checkForSql(content)+"',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'',";
		sql+="'"+session.getAttribute("userId")+"',";
		sql+="'"+Util.getDateTime()+"',";
		sql+="'"+Util.getDateTime()+"',";
		sql+="'',";
		sql+="''";			
		sql+=")";
		
		try{
			if(Api.debug.equalsIgnoreCase("1")){
				System.out.println(sql);
			}
			UpdateProcessBean.execUpdate(sql);
		}catch(Exception e){
			if(Api.debug.equalsIgnoreCase("1")){
				System.out.println(e.getMessage());
			}
			e.printStackTrace();
			throw e ;
		}finally{
		}
	}
	/**
	 * 列出所有当前用户的即时提醒和日期提醒
	 * @param session
	 * @return
	 * @throws Exception
	 */
	public String[] getAlert(HttpSession session)throws Exception{
		// Returns pending alerts (state '1') that are either immediate (send_type '0') or
		// scheduled (send_type '1') with alert_date at or before the current datetime, in
		// alert_date order.
		String sql=" select * from xt_alert";
		sql+=" where state='1' and (send_type='0' or (send_type='1' ";
		sql+=" and alert_date<='"+Util.getDateTime()+"'))";
		sql+="  and receiver='"+session.getAttribute("userId")+"'";
		sql+=" order by alert_date  ";
		
		try{
			return  SelectProcessBean.execSelect(sql) ;
		}catch(Exception e){
			throw e ;
		}finally{
		}
	}
	/**
	 * 列出所有当前用户代办等详细信息
	 * @param request
	 * @param session
	 * @return
	 * @throws Exception
	 */
	public String[] getAlertDetail(HttpServletRequest request,HttpSession session)throws Exception{
		String sql=" select * from xt_alert";
		// Returns the row only if it is addressed to the current user.
		sql+=" where id='"+Util.checkForSql(request.getParameter("id"))+"'";
		sql+="  and receiver='"+session.getAttribute("userId")+"'";
		
		try{
			if(Api.debug.equalsIgnoreCase("1")){
				System.out.println(sql);
			}
			return  SelectProcessBean.execSelect(sql) ;
		}catch(Exception e){
			throw e ;
		}finally{
		}
	}
	/**
	 * 将提醒标记为已处理
	 * @param request
	 * @param session
	 * @throws Exception
	 */
	public void updateAlertstate(HttpServletRequest request,HttpSession session)throws Exception{
		String sql="";
		// Has the same effect as the default branch of clickAlert, without the reply or receipt
		// handling.
		sql="update xt_alert set state='0' where id='"+Util.checkForSql(request.getParameter("id"))+"' and receiver='"+session.getAttribute("userId")+"'";
	
		try{
			if(Api.debug.equalsIgnoreCase("1")){
				System.out.println(sql);
			}
			UpdateProcessBean.execUpdate(sql);
		}catch(Exception e){
			if(Api.debug.equalsIgnoreCase("1")){
				System.out.println(e.getMessage());
			}
			throw e ;
		}finally{
		}
	}

	public static PageBean getAlertList(HttpServletRequest request,HttpSession session )throws Exception {
		String countsql="",selectsql="" ,basewhere="",sql="";
		PageBean pagebean=new PageBean();
		pagebean.rowsPerPage=20;
		pagebean.resultCols=10;
		// page_start is the row offset and page_count is the total carried over from an earlier
		// page; a non-numeric value throws NumberFormatException.
		pagebean.start=(request.getParameter("page_start")==null  ? 0 : Integer.valueOf(request.getParameter("page_start")).intValue());
		pagebean.rowCount=(request.getParameter("page_count")==null  ? -1: Integer.valueOf(request.getParameter("page_count")).intValue());
		countsql="select count(*) ";
		selectsql="select * ";
		// With page_start=40 this gives "limit 40,20", which is the third page of 20 rows.
		sql+=" order by alert_date desc limit "+pagebean.start+","+pagebean.rowsPerPage  +" ";
		basewhere+=" from xt_alert where  receiver='"+session.getAttribute("userId")+"'";
		
		try{
			String[] result=null;
			// The total is counted only when page_count was not passed, so later pages reuse the
			// count that earlier page links carried.
			if(pagebean.rowCount==-1){
				if(Api.debug.equalsIgnoreCase("1")){
					System.out.println(countsql+basewhere);
				}				
				result=SelectProcessBean.execSelect(countsql+basewhere) ;
				// The first element of the count result is taken as the total, and an empty result
				// gives 0.
				pagebean.rowCount=Integer.valueOf(result.length==0?"0":result[0]);
			}
			if(Api.debug.equalsIgnoreCase("1")){
				System.out.println(selectsql+basewhere+sql);
			}
			pagebean.result=SelectProcessBean.execSelect(selectsql+basewhere+sql) ;
		}catch(Exception e){
			throw e ;
		}finally{
		}
		return pagebean;
	}	
}
