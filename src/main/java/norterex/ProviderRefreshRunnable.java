/*
 * Runnable handed to the SWT thread; it calls refresh on the sync controller that owns the
 * listener.
 */
package norterex;

class ProviderRefreshRunnable implements Runnable {

  final ProviderChangeListener listener;

  ProviderRefreshRunnable(ProviderChangeListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.owner.refresh();
  }
}
