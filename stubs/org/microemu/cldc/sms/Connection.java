package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for the phone network, which this machine lacks: MicroEmulator opens "sms://" through
 * this class. It sends nothing. The network answers unpaid, so every send fails, unless a test's
 * own call to answerPaid(true) makes it accept; it then counts what it accepted.
 */
public final class Connection implements ClosedConnection, MessageConnection {

	private static boolean paid;

	private static int accepted;

	/** For a test alone: makes the network accept (true) or refuse (false) what is sent. */
	public static synchronized void answerPaid(boolean answer) {
		paid = answer;
	}

	/** How many messages the network accepted. */
	public static synchronized int accepted() {
		return accepted;
	}

	public javax.microedition.io.Connection open(String name) throws IOException {
		return new Connection();
	}

	/**
	 * Any type gives a text message here; WMA throws IllegalArgumentException for an unknown type.
	 */
	public Message newMessage(String type) {
		return new TextMessage() {
			private String text;

			public void setPayloadText(String data) {
				text = data;
			}

			public String getPayloadText() {
				return text;
			}
		};
	}

	public void send(Message msg) throws IOException {
		synchronized (Connection.class) {
			if (!paid) {
				throw new IOException("unpaid");
			}
			accepted++;
		}
	}

	public void close() {
	}
}
