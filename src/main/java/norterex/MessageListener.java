package norterex;

/**
 * Told the messages of a task to show the user: a title, the text and flags whose low two bits
 * give the kind of message.
 */
public interface MessageListener {
  void onMessage(String title, String message, int flags);
}
