/*
 * Implementations get the command itself, so one listener can follow several commands.
 */
package norterex;

/**
 * Told by a task queue when it starts and ends each task, and when it has run out of tasks.
 */
interface QueueListener {

  void onStart(Runnable command);

  void onEnd(Runnable command);

  void onIdle();
}
