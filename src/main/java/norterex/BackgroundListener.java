/*
 * Callbacks marking the start and end of the runner's background work.
 */
package norterex;

/**
 * Told on the SWT thread when the background task runner starts work and when it has finished it.
 */
interface BackgroundListener {
  void onStarted();

  void onFinished();
}
