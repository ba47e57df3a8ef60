/*
 * Drives the window's busy indicator from background-work events. Start and stop both run on the
 * SWT thread and share the window's busyFlag. The flag ensures the indicator is switched on once,
 * and switched off only when the window is no longer busy.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

class BusyStateListener extends ToggleBase implements BackgroundListener {

  final ProgressTask task;
  final ProgressHandle callback;
  final HgLogWindow owner;

  BusyStateListener(HgLogWindow owner, final ProgressTask task, final ProgressHandle callback) {
    this.owner = owner;
    this.task = task;
    this.callback = callback;
  }


  @Override
  public void onStart() {
    SwtThreads.checkSwtThread();
    // A window that is already busy, or a flag that is already set, leaves the indicator
    // untouched, so repeated starts are ignored.
    if (owner.isBusy()) {
      return;
    }
    if (owner.busyFlag.isSet()) {
      return;
    }
    owner.busyFlag.set(true);
    task.setMessage("Please wait");
    callback.setBusy(true);
  }


  @Override
  public void onStop() {
    SwtThreads.checkSwtThread();
    if (!owner.busyFlag.isSet()) {
      return;
    }
    // The task is finished whenever the flag was set. If the window is still busy, the flag stays
    // set and the indicator stays on.
    task.finish();
    if (owner.isBusy()) {
      return;
    }
    owner.busyFlag.set(false);
    callback.setBusy(false);
  }


  /**
   * The window's task runner starts a batch of work.
   */
  @Override
  public void onStarted() {
    onStart();
  }


  @Override
  public void onFinished() {
    onStop();
  }
}
