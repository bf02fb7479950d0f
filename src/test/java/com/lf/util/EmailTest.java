/*
 * Sends a mail through Email.send to a local GreenMail SMTP server and checks the receiver,
 * subject and body that arrive. Before each test the server starts on a free port with login
 * checks off, and the system properties point mail.smtp.host and mail.smtp.port at it.
 */
package com.lf.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

public class EmailTest {
	private final GreenMail server = new GreenMail(ServerSetupTest.SMTP.dynamicPort())
			.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());

	@Before
	public void start() {
		server.start();
		// These are system-wide settings, so they also stay in force for any later test in the
		// same JVM.
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(server.getSmtp().getPort()));
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void sendDeliversOneMail() throws Exception {
		Email.send("li.ming@mail.example", "会议通知", "明天上午九点开会。");
		// Waits up to 10000 ms for one message to arrive before reading it.
		assertTrue(server.waitForIncomingEmail(10000, 1));
		MimeMessage mail = server.getReceivedMessages()[0];
		assertArrayEquals(new InternetAddress[] { new InternetAddress("li.ming@mail.example") }, mail.getRecipients(Message.RecipientType.TO));
		assertEquals("会议通知", mail.getSubject());
		assertEquals("明天上午九点开会。", mail.getContent());
	}
}
