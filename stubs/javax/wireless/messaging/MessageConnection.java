package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in for the WMA (JSR 120) MessageConnection interface: what Connector.open("sms://...")
 * returns.
 */
public interface MessageConnection extends Connection {

	/**
	 * WMA also defines binary messages, receive and listeners; none exist here.
	 */
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message msg) throws IOException;
}
