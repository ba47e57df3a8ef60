/*
 * Cuts a line into plain-text and address pieces and forwards them, in order, to a
 * LineEventForwarder; an empty line produces no calls.
 */
package norterex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Splits a line into its plain text and the web and mail addresses in it: plain text goes to
 * onEvent, an address to onEventWithValue with the address as shown and as its target.
 */
final class LineDispatcher {
  static final Pattern ADDRESS = Pattern.compile("(?:https?|ftp)://[^\\s<>\"']*[^\\s<>\"'.,;:!?)\\]]|mailto:[^\\s<>\"']+");

  /**
   * The action whose lines are dispatched.
   */
  final AbstractMessageAction handler;

  LineDispatcher(@NotNull AbstractMessageAction handler) {
    this.handler = handler;
  }

  public void handleLine(@NotNull String line, @NotNull LineEventForwarder callback) {
    final Matcher matcher = ADDRESS.matcher(line);
    int pos = 0;
    while (matcher.find()) {
      if (matcher.start() > pos) {
        callback.onEvent(line.substring(pos, matcher.start()));
      }
      callback.onEventWithValue(matcher.group(), matcher.group());
      pos = matcher.end();
    }
    if (pos < line.length()) {
      callback.onEvent(line.substring(pos));
    }
  }
}
