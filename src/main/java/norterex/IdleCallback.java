/*
 * Implementations are notified through onIdle and shut down through stop.
 */
package norterex;

/**
 * Told when a view has gone idle; stopped when the view closes, after which it does nothing more.
 */
public interface IdleCallback {

  void onIdle();

  void stop();
}
