/*
 * Adapts LineDispatcher's callbacks to a LineListener, passing each piece straight on; the shown
 * and target strings of an address go to onLinePair unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Passes a LineDispatcher's pieces to a LineListener: onEvent to onLine, onEventWithValue to onLinePair.
 */
class LineEventForwarder {

  LineEventForwarder(CallbackRegistrar registrar, LineListener l) {
    register = registrar;
    listener = l;
  }

  public void onEvent(@NotNull String event) {
    listener.onLine(event);
  }

  public void onEventWithValue(@NotNull String event, @NotNull String value) {
    listener.onLinePair(event, value);
  }

  final LineListener listener;
  final CallbackRegistrar register;
}
