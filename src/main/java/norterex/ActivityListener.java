/*
 * Four callbacks with no arguments, so a listener learns only when work begins and ends, not what
 * the work is.
 */
package norterex;

/**
 * Told when a root starts and finishes an activity or a batch of them; each start is followed by
 * its finish.
 */
public interface ActivityListener {
  void activityStarted();

  void activityFinished();

  void batchStarted();

  void batchFinished();
}
