/*
 * Text sink that forwards each progress line to the model as its status message, which fires a
 * refresh event.
 */
package norterex;

class ProviderStatusListener implements TextSink {

  final ProviderCommentsTask task;

  ProviderStatusListener(ProviderCommentsTask task) {
    this.task = task;
  }

  @Override
  public void log(String message) {
    task.provider.setStatusMessage(message);
  }
}
