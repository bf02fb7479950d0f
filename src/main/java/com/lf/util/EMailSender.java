/*
 * Sends one plain-text mail on a thread of its own: the caller fills the public fields and then
 * starts the thread, and run builds the message from them and hands it to the SMTP transport with
 * user and password as the login.
 */
package com.lf.util;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

//===================================================================================================
//邮件发送线程
public class EMailSender extends Thread {
	public String from = "";
	public String to = "";
	public String bcc = "";
	public String subject = "";
	public String messageText = "";
	public String host = "";
	public String user = "";
	public String password = "";

	/**
	 * Sends one plain-text mail; the system properties mail.smtp.host and mail.smtp.port, when
	 * set, take the place of host and of port 25.
	 */
	public void run() {
		try {
			// The system properties are only defaults of the new Properties, so any mail.smtp
			// setting made system-wide, such as the port, is still seen by the session.
			Properties props = new Properties(System.getProperties());
			props.setProperty("mail.smtp.host", System.getProperty("mail.smtp.host", host));
			props.setProperty("mail.smtp.auth", "true");
			MimeMessage msg = new MimeMessage(Session.getInstance(props));
			msg.setFrom(new InternetAddress(from));
			// InternetAddress.parse takes a comma-separated list, so to may name several
			// receivers.
			msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			if (bcc != null && bcc.length() > 0) {
				msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc));
			}
			msg.setSubject(subject, "UTF-8");
			msg.setText(messageText, "UTF-8");
			Transport.send(msg, user, password);
		} catch (Exception e) {
			// A failed send is only printed; the thread ends and the caller is never told.
			e.printStackTrace();
		}
	}
}
