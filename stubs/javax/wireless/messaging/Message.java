package javax.wireless.messaging;

/**
 * Stand-in for the WMA (JSR 120) Message interface, which no registry serves: a message that a
 * MessageConnection sends.
 */
public interface Message {
}
