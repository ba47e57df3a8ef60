/*
 * Copies the history's current message into the editor whenever CommitMessageHistory reports a
 * change. A call made off the SWT thread is re-posted as a HistoryUpdateTask, which runs
 * applyHistory again on the SWT thread.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;

class HistoryChangeListener implements com.miratra.core.gui.ObservableListener {

  final Shell shell;
  final CommitMessageHistoryControl owner;

  HistoryChangeListener(CommitMessageHistoryControl owner, Shell shell) {
    this.owner = owner;
    this.shell = shell;
  }

  public void applyHistory(CommitMessageHistory history) {
    if(!com.miratra.core.gui.SwtThreads.isSwtThread()) {
      com.miratra.core.gui.SwtThreads.runAsync(new HistoryUpdateTask(this, history));
    } else {
      // Posted tasks may run after the window has closed; this check keeps them from touching
      // disposed widgets.
      if(this.shell.isDisposed()) {
        return;
      }

      String message = history.getMessage();
      // Text the editor already shows is not set again.
      if(!ObjectUtil.equal(this.owner.messageText.getCurrentText(), message)) {
        this.owner.messageText.setText(message);
      }
    }

  }

  @Override
  public void onChanged(Object source) {
    this.applyHistory((CommitMessageHistory)source);
  }
}
