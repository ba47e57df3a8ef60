/*
 * Reacts to the closing of a scan error dialog, whichever button was pressed.
 */
package norterex;

class RefreshProgressListener implements DialogOption {

  final ErrorReporter reporter;

  RefreshProgressListener(final ErrorReporter reporter) {
    this.reporter = reporter;
  }

  @Override
  public void onResult(final int result) {
    // Navigate to executable configuration
    if ((reporter.cause instanceof ExecutableException && ((ExecutableException) reporter.cause).isUserFacing())) {
      final CategoryHandler executor = reporter.task.executor;

      executor.selectCategory(SettingsCategory.EXECUTABLE, reporter.task.window);
    }
  }
}
