/*
 * Normalizes each incoming line with Strings.normalize, then hands it to a LineDispatcher built
 * from the handler, wrapping the callback in a LineEventForwarder bound to this registrar.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CallbackRegistrar
    implements LineHandler {

  public CallbackRegistrar(@NotNull AbstractMessageAction handler) {
    delegate = new LineDispatcher(handler);
  }

  public void handleLine(@NotNull String line, @NotNull LineListener callback) {
    String normalized = Strings.normalize(line);
    delegate.handleLine(normalized, new LineEventForwarder(this, callback));
  }

  private final LineDispatcher delegate;
}
