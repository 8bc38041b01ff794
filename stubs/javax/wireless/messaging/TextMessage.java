package javax.wireless.messaging;

/**
 * Stand-in for the WMA (JSR 120) TextMessage interface: a message whose payload is text.
 */
public interface TextMessage extends Message {

	void setPayloadText(String data);

	String getPayloadText();
}
