package norterex;

/**
 * When run, dispatches the stored event to the stored listeners.
 */
class RunnableTask3 implements Runnable {

  final ChangeListeners task;

  RunnableTask3(ChangeListeners task) {

    this.task = task;
  }

  @Override
  public void run() {
    task.listeners.dispatch((Object)task.event);
  }
}
