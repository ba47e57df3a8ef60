/*
 * Runnable that ScanTask posts to the SWT thread to show a refresh error dialog, with
 * RefreshProgressListener handling the result; ScanTask creates one only when task.window is set.
 */
package norterex;

class ErrorReporter implements Runnable {
  final ProcessException error;
  final Throwable cause;
  final ScanTask task;

  ErrorReporter(final ScanTask task, final ProcessException error, final Throwable cause) {
    this.task = task;
    this.error = error;
    this.cause = cause;
  }

  @Override
  public void run() {

    final DialogBase dialog = ErrorDialogs.createErrorDialog(error, "Refreshing", false, task.window);

    dialog.open(new RefreshProgressListener(this));
  }

}
