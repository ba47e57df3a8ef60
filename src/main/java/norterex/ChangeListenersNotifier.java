/*
 * Runnable that passes a ChangeListeners task's owner to fire() on that task's changeListeners, so
 * the notification can be queued and run later.
 */
package norterex;

/**
 * When run, tells the change listeners of the stored owner, the source of their events.
 */
class ChangeListenersNotifier implements Runnable {

  final ChangeListeners task;

  ChangeListenersNotifier(ChangeListeners task) {

    this.task = task;
  }

  @Override
  public void run() {
    task.changeListeners.fire(task.owner);
  }
}
