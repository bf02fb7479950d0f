/*
 * Lets the Alert operations be tried over HTTP. main starts an embedded container whose naming
 * context holds the data source the beans look up. Each request to /alert goes through one
 * servlet: it first copies userId and userDepId from the parameters into the session, then runs
 * the action that the action parameter names, and finally answers with the current alert list as
 * tab-separated text followed by the page bar.
 */
package com.lf.crm;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.ContextResource;

/**
 * The README's example: an embedded Tomcat 9 does the servlet container's part. It binds
 * java:comp/env/jdbc/lfDS to the database of the setting db.url through a tomcat-dbcp pool and
 * serves /alert on the port of the setting port, doing for each request what the pages would.
 */
public class AlertServer {
	public static void main(String[] args) throws Exception {
		Tomcat tomcat = new Tomcat();
		// Each run gets a fresh temporary base directory, so nothing carries over from earlier
		// runs.
		tomcat.setBaseDir(Files.createTempDirectory("lf-tomcat").toString());
		tomcat.setPort(Integer.getInteger("port", 8080));
		// Asking for the connector creates the default HTTP connector on the port set above;
		// without this call the server would listen on no port.
		tomcat.getConnector();
		// Naming must be switched on before the context is added, or the jdbc/lfDS resource cannot
		// be looked up.
		tomcat.enableNaming();
		Context context = tomcat.addContext("", null);
		// The context loads classes through the launching class loader, so the servlet can reach
		// the application's beans and the MariaDB driver.
		context.setParentClassLoader(AlertServer.class.getClassLoader());
		ContextResource dataSource = new ContextResource();
		dataSource.setName("jdbc/lfDS");
		dataSource.setType("javax.sql.DataSource");
		dataSource.setProperty("driverClassName", "org.mariadb.jdbc.Driver");
		dataSource.setProperty("url", System.getProperty("db.url", "jdbc:mariadb://127.0.0.1:3306/test?user=root"));
		context.getNamingResources().addResource(dataSource);
		Tomcat.addServlet(context, "alert", new AlertServlet());
		context.addServletMappingDecoded("/alert", "alert");
		tomcat.start();
		// Blocks main until the server is shut down.
		tomcat.getServer().await();
	}

	static class AlertServlet extends HttpServlet {
		protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
			request.setCharacterEncoding("UTF-8");
			HttpSession session = request.getSession();
			// the application's login keeps the user in the session
			if (request.getParameter("userId") != null) {
				session.setAttribute("userId", request.getParameter("userId"));
			}
			if (request.getParameter("userDepId") != null) {
				session.setAttribute("userDepId", request.getParameter("userDepId"));
			}
			// A missing or unknown action changes nothing and only lists the alerts.
			String action = request.getParameter("action");
			Alert alert = new Alert();
			try {
				if ("insertAlert".equals(action)) {
					alert.insertAlert(request, session);
				} else if ("clickAlert".equals(action)) {
					alert.clickAlert(request, session);
				} else if ("deleteAlert".equals(action)) {
					alert.deleteAlert(request.getParameter("id"), session);
				} else if ("updateAlertstate".equals(action)) {
					alert.updateAlertstate(request, session);
				} else if ("insertSchedule".equals(action)) {
					alert.insertSchedule(request, session);
				} else if ("insertreceiverSchedule".equals(action)) {
					alert.insertreceiverSchedule(request, session);
				}
				PageBean page = Alert.getAlertList(request, session);
				response.setContentType("text/plain;charset=UTF-8");
				PrintWriter out = response.getWriter();
				// page.result is one flat array holding resultCols values per row, so each pass
				// prints one row; 20 rows of 10 values (200 entries) print 20 lines.
				for (int i = 0; i < page.result.length; i += page.resultCols) {
					out.println(String.join("\t", Arrays.copyOfRange(page.result, i, i + page.resultCols)));
				}
				out.println(page.getBar(request));
			} catch (Exception e) {
				// Any failure, including a database error, becomes a servlet error for the
				// container to report.
				throw new ServletException(e);
			}
		}
	}
}
