package norterex;

/**
 * When run, tells the change listeners of the stored owner, the source of their events.
 */
class RunnableTask3 implements Runnable {

  final ChangeListeners task;

  RunnableTask3(ChangeListeners task) {

    this.task = task;
  }

  @Override
  public void run() {
    task.changeListeners.fire(task.owner);
  }
}
