package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Adapts Callback to LineListener: onEvent goes to onLine and onEventWithValue goes to onLinePair.
 */
class ForwardingCallback2
    implements Callback {

  ForwardingCallback2(CallbackRegistrar registrar, LineListener l) {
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
