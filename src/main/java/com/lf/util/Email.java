/*
 * Sends one message by filling the public fields of an EMailSender with fixed sender, server and
 * login values plus the given recipient, subject and body, then calling start; exceptions are
 * printed, not thrown.
 */
package com.lf.util;

//===================================================================================================
//发送邮件
public class Email {
	public static void send(String to, String subject, String messageText) throws Exception {
		try {
			EMailSender themailsender = new EMailSender();
			// 发件人
			themailsender.from = "mailer@mail.example";
			themailsender.to = to;
			themailsender.bcc = "";
			// 标题
			themailsender.subject = subject;
			// 内容
			themailsender.messageText = messageText;
			// SMTP主机
			themailsender.host = "smtp.sina.com";
			// 用户名
			themailsender.user = "mailer@mail.example";
			// 密码
			themailsender.password = "PASSWORD_PLACEHOLDER";
			themailsender.start();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
}
