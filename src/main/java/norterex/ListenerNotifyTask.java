/*
 * Runnable posted by setBusy to the SWT thread, where it refreshes the panel's listeners.
 */
package norterex;

class ListenerNotifyTask implements Runnable {

  final AbstractViewPanel host;

  ListenerNotifyTask(AbstractViewPanel host) {
    this.host = host;
  }

  @Override
  public void run() {
    this.host.fireListeners();
  }
}
