/*
 * Holds one page of query results together with its offset, page size and total row count, and
 * renders an HTML bar with previous, numbered and next links. Each link reuses the current query
 * string with page_start and page_count replaced, so the next request can skip recounting the
 * rows.
 */
package com.lf.crm;

import com.lf.util.ChartsetConvertBean;
import com.lf.util.ObjPageBean;

import javax.servlet.http.HttpServletRequest;

public class PageBean {
	public int rowsPerPage=20;
	public int rowCount=0;
	public int start=0;
	public String[] result=null;
	public int resultCols=1;
	public PageBean(){

	}
	public String getBar(HttpServletRequest request)throws Exception{
		String bar="";
		// No bar is drawn when the first page already shows every row.
		if(start==0 && rowCount<=rowsPerPage){

		}else{
			bar+="<table width='100%'><tr><td  height='20' align='right' > ";
			// Rounds up; rowCount=45 with rowsPerPage=20 gives 3 pages.
			int pages=(int)Math.ceil((float)rowCount/rowsPerPage);
			String rediretUrl="";
			int tempstart=0;
			// Converts the query string from ISO8859_1 to GBK before the links are built from it.
			String newstr= ChartsetConvertBean.convert(request.getQueryString(),"ISO8859_1","GBK");
			tempstart=start-rowsPerPage;
			if(tempstart>=0){
				rediretUrl=PageBean.setUrlParameter(PageBean.setUrlParameter(newstr,"page_count",String.valueOf(rowCount)),"page_start",String.valueOf(tempstart));
				bar+="<a href='"+ObjPageBean.escapeHtml(request.getRequestURI()+"?"+rediretUrl)+"' style='text-decoration:none;'>〈上一页</a>";
			}else{
				bar+="〈上一页 ";
			}
			bar+=" 第 ";

			for(int i=1;i<=pages;i++){
				// A page is shown in bold when its offset matches start; start=20 bolds page 2.
				if(((i-1)*rowsPerPage)==start){
					bar+="<Strong>"+i+"</Strong>";
				}else{
					rediretUrl=PageBean.setUrlParameter(PageBean.setUrlParameter(newstr,"page_count",String.valueOf(rowCount)),"page_start",String.valueOf((i-1)*rowsPerPage));
					bar+="<a href='"+ObjPageBean.escapeHtml(request.getRequestURI()+"?"+rediretUrl)+"' class='linkPage'>"+i+"</a> ";
				}
				bar+="&nbsp;";
			}
			bar+="页 ";
			tempstart=start+rowsPerPage;
			// The next link appears only when the next offset is still below rowCount.
			if(tempstart<rowCount){
				rediretUrl=PageBean.setUrlParameter(PageBean.setUrlParameter(newstr,"page_count",String.valueOf(rowCount)),"page_start",String.valueOf(tempstart));
				bar+="<a href='"+ObjPageBean.escapeHtml(request.getRequestURI()+"?"+rediretUrl)+"'  style='text-decoration:none;'>下一页〉</a>";
			}else{
				bar+="下一页〉";
			}
			bar+="</td> </tr> </table>";
		}
		return bar;
	}

	/*
	 * 在原url上设置参数
	 * url
	 * name 参数名
	 * value 参数值
	 */
	public static String setUrlParameter(String url,String name,String value){
		String ret=null;
		int end,pos;
		if(url==null || url.length()==0) return (name +"="+ value);
		end=0; pos=0;
		// Putting "&" in front lets the first parameter match as well, and the extra character
		// makes pos equal to the name's index in url itself; for "a=1&page_start=20", pos is 4.
		pos=("&"+url).indexOf("&"+name+"=");
		if(pos<0) {
				ret= (url +"&"+name +"="+ value);
		}else{
			// Everything from the following "&" onward is kept, so setting page_start to 40 gives
			// "a=1&page_start=40".
			end=url.indexOf("&",pos);
			if(end<0) ret=(url.substring(0,pos) +name +"="+ value);
			else ret=(url.substring(0,pos) + name +"="+ value+url.substring(end));
		}
		return ret;
	}

}
