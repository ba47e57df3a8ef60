/*
 * Retry dialog for the project loader: it opens an EditAccountDialog on the loader's account with
 * initialName shown as its error. Closing it with result -1 also cancels the project selection
 * dialog.
 */
package norterex;

class ConnectivityProgressDialog extends DialogFactory {
  final String initialName;
  final RemoteProjectLoader task;

  ConnectivityProgressDialog(RemoteProjectLoader task, String initialName) {
    this.task = task;
    this.initialName = initialName;
  }

  @Override
  protected Dialog createDialog() {
    EditAccountDialog page = new EditAccountDialog(this.task.provider, this.task.account, this.task.providers, this.initialName, this.task.environment, this.task.owner);
    if (page == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return page;
    }
  }

  @Override
  public void close(int result) {
    super.close(result);
    if (result == -1) {
      this.task.listener.cancelSelection();
    }

  }
}
