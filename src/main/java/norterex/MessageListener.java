/*
 * Callback for the messages that a task reports to the user.
 */
package norterex;

/**
 * Told the messages of a task to show the user: a headline, its details and flags whose low two
 * bits give the kind of message.
 */
public interface MessageListener {
  void onMessage(String headline, String details, int flags);
}
